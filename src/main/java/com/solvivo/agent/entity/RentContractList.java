/*
 * Serializable rent contract row with identifier, status text, contact, contract number and date
 * strings, all public and null until set.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 签约待审流程
 * */
public class RentContractList implements Serializable
{
	public String houserentid;
	public String tradestatusstr;
	public String customerphone;
	public String customername;
	public String phone;
	public String contractnumber;
	public String startdate;
	public String expirationdate;
	public String userrealname;
	public String roomid;

}
