/*
 * Serializable contract summary of ten identity, contact and house strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 获取合同详情
 * 
 * 
 */
public class ContractInfoDetail implements Serializable {

	public String contractcode;
	public String leasestylestr;
	public String clientname;
	public String contractid;
	public String clientphone;
	public String delegateusername;
	public String delegatephone;
	public String houseid;
	public String address;
	public String shareroomcount;

	/**
	 * Starts as an empty string, unlike the null fields above, so it is never null on a fresh
	 * instance.
	 */
	public String result ="";
	public String message ="";
}
