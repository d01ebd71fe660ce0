/*
 * Serializable trade record that carries result and message alongside trade, deposit, customer,
 * house and money fields; every field is a public String left null until assigned.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class PurposeContract implements Serializable
{
	public String tradestatus;
	public String inserttime;
	public String depositnumber;
	public String result;
	public String message;
	public String customerphone;
	public String hascollectionbtn;
	public String address;
	public String deservemoney;
	public String customername;
	public String depositmoney;
	public String purposesequence;
	public String tradeid;
	public String projname;
	public String housesequence;
	public String tradenumber;
}
