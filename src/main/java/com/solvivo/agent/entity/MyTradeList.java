/*
 * Holds one trade record for the trade list as public strings, covering listing ids, contract,
 * payment and audit status, so no field is typed, converted or checked here. Status and flag
 * fields hold whatever text the server sends, and callers compare them as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class MyTradeList implements Serializable{

	public String tradeid;
	public String houserentid;
	public String houserentidnew;
	public String purposeid;
	public String purposeidnew;
	public String roomid;
	public String tradestatusdesc;
	public String propertyaddress;
	public String inserttime;
	public String delegationtype;
	public String agentevidencefirst;
	public String agentevidencesecond;
	public String leaseevidencefirst;
	public String leaseevidencesecond;
	public String contractnumber;
	public String contractstatus;
	public String money;
	public String paytime;
	public String paystatus;
	public String paytype;
	public String canmodify;
	public String insertdesc;
	public String paynumber;
	public String traderentcontractid;
	public String gosign;
	public String rentevidencefirst;
	public String rentevidencesecond;
	public String ownername;
	public String customername;
	public String htmlurl;
	/**
	 * result and message come back in the same object as the trade data, so callers read them to
	 * decide whether the rest is usable.
	 */
	public String result;
	public String message;
	public String signtype;
	public String isaudit;
	/**
	 * 申请单号
	 */
	public String poscode;
	/**
	 * 是否可修改
	 */
	public String ismodify;
	/**
	 * 申请单id
	 */
	public String orderid;
	public String projname;
	public String payment;
	
}
