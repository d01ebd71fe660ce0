/*
 * Two public strings: a given amount and its prompt text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 红包赠送
 *
 */
public class RedPackageInfo implements Serializable{
	public String givenbalance;//赠送金额
	public String givenname;//赠送红包的提示
}
