/*
 * Holds one response whose fields mirror the XML elements shown in the comment on result. Every
 * value is kept as text, so numeric elements such as allclickmoney or ordercount need parsing
 * before any arithmetic.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class OptimizationEntity implements Serializable{
	
	/**
	 * <result>true</result>
	 * <message>返回成功</message>
 	 * <allclickmoney>0</allclickmoney>
 	 * <allclickcount>0</allclickcount>
 	 * <yesterdaycost>0</yesterdaycost>
 	 * <yesterdayclickcount>0</yesterdayclickcount>
 	 * <ordercount>0</ordercount>
 	 * <clicklistingcount>0</clicklistingcount>
	 */
	public String result;
	public String message;
	public String allclickmoney;
	public String allclickcount;
	public String yesterdaycost;
	public String yesterdayclickcount;
	public String ordercount;
	public String clicklistingcount;

}
