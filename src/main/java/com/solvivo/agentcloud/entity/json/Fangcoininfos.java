/*
 * Pair of a quantity and a target customer id, listed in HouseCoinBean.
 */
package com.solvivo.agentcloud.entity.json;

public class Fangcoininfos {
	private Double quantity;
	private int tocustomerid;
	public void setQuantity(Double quantity){
	    this.quantity = quantity;
	}
	/**
	 * Unboxes the Double, so it throws NullPointerException if quantity was never set or was set
	 * to null.
	 */
	public double getQuantity(){
	    return quantity;
	}
	public void setTocustomerid(int tocustomerid){
	    this.tocustomerid = tocustomerid;
	}
	public int getTocustomerid(){
	    return tocustomerid;
	}
}
