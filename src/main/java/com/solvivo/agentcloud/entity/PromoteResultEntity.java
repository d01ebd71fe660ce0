/*
 * Mirrors the response elements listed in the comment on result. Each is kept as text, including
 * the boolean-like promoteresult and the counts and prices.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class PromoteResultEntity implements Serializable{

	/**
	 * <result>0</result> 
 		<message>返回值</message>
 		<promoteresult>true</promoteresult>
 		<nodiscountprice>0</nodiscountprice> 
 		<hasordercount>0</hasordercount>
 		<hasrefreshcount>0</hasrefreshcount>
 		<refreshprice>0</refreshprice>
	 */
	public String result;
	public String message;
	public String promoteresult;
	public String nodiscountprice;
	public String hasordercount;
	public String hasrefreshcount;
	public String refreshprice;
}
