/*
 * Serializable answer record with public String fields only and no logic.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RecommendAnswerInfo implements Serializable {
	/**
	 * A fixed serialVersionUID stops the JVM from deriving one from the class shape, so adding or
	 * removing fields does not by itself stop older serialized instances from being read.
	 */
	private static final long serialVersionUID = 1L;
	public String AgentName;
	public String AgentUrl;
	public String AgentId;
	public String AgentType;
	public String AdvisorCity;
	public String ComName;
	public String GroupId;
	public String Title;
	public String PhotoUrl;
	public String Content;
	public String Level;
	public String IsDingCai;
	public String Id;
	public String UserName;
	public String UserId;
	public String Date;
	public String Ding;
	public String Cai;
	public String MobileCode;

}
