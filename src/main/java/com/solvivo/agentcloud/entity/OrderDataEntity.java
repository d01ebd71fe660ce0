/*
 * Holds account totals and frozen amounts as ints, plus a list of FangConisEntity entries
 * reachable directly or through its getter and setter.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDataEntity implements Serializable{
	
	public int fangcoinTotal;
	public int runoTotal;
	public int redTotal;
	public int redFrozen;
	public String isFrozen;
	public int fangcoinFrozen;
	public List<FangConisEntity> fangcoins;
	public List<FangConisEntity> getFangcoins() {
		return fangcoins;
	}
	public void setFangcoins(List<FangConisEntity> fangcoins) {
		this.fangcoins = fangcoins;
	}
	
	
}
