/*
 * Serializable list entry of five public String fields with a readable toString.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RecordList implements Serializable
{
	/* RewardRecord中list集合 */
	public String type;
	public String amount;             //充值金额
	public String createtime;
	public String validtime;
	public String giventype;

	/**
	 * The text covers type, amount, createtime and validtime only, so two entries differing only
	 * in giventype print the same.
	 */
	@Override
    public String toString() {
        return "RecordList [type=" + type + ", amount=" + amount + ", createtime=" + createtime + ", validtime="
                + validtime + "]";
    }
}
