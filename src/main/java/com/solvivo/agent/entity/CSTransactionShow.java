/*
 * Serializable snapshot of one trade: status, warrant, parties' names and phones, mortgage and
 * loan data, money figures, house layout and area, party types and two permission strings, all
 * public strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class CSTransactionShow implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String toastmsg;
    public String tradestatus;
	public String warrantname;
	public String warrantid;
	public String tradenumber;
	public String address;
	public String dealusername;
	public String dealuserphone;
	public String ownername;
	public String ownerphone;
	public String customername;
	public String customerphone;
	/**
	 * ismort, loantype and loanmoney are text, so yes/no values and amounts must be compared or
	 * parsed as strings.
	 */
	public String ismort;
	public String loantype;
	public String loanmoney;
	
	/**
	 * Money fields are strings; parse them before arithmetic, since + would concatenate them.
	 */
	public String dealmoney;
	public String netsignmoney;
	public String firstmoney;
	/**
	 * canaddfollow and the two permission fields below are string flags that are null when unset.
	 */
	public String canaddfollow;
	public String firsthouse;
	public String customermarriage;
	public String moneytransfertype;
	public String customerfamilytype;
	public String dealtime;
	public String livearea;
	public String fitment;
	public String room;
	public String hall;
	public String kitchen;
	public String toilet;
	public String balcony;
	public String buildarea;
	public String customertype;
	public String ownermarriage;
	public String ownertype;
	
	/** 是否有修改、查看交易状态的权限 */
	public String haschangestatusauth;
	/** 是否有修改、查看交易知客的权限 */
	public String haschangewarrantauth;
	
	

}
