/*
 * Serializable coin balance record whose int counts default to 0 when not populated.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class FangConisEntity implements Serializable {
	public String alias;
	public int customerId;
	public int fangcoinsFrozen;//房链币冻结数
	public int fangcoinsTotal;
}
