/*
 * Extends Result with many more public string fields, all null until set; both constructors make
 * sure result and message start as empty strings unless a message is given.
 */
package com.solvivo.agentcloud.entity;

public class ResultMsg extends Result{
	private static final long serialVersionUID = 1L;
	public String code;
	public String url;
	public String id;
	public String projname;
	public String houseid;
	public String isnoticesuccess;//0砍价失败，可以再次砍价；1砍价成功，不可以再次砍价。
	public String iswangxiao;//0不是网销的砍价2是网销的砍价
	public String purposeid;
	public String sequencenumber;
	public String customerid;
	public String count;
	public String serviceman;
	public String errno;
	public String wapurl;
	public String servicephone;
	public String phonelist;//抢客经纪人电话
	public String commenttitle;
	public String comment;
	public String housestatus;
	public String cardarea;
	public String room;
	public String hall;
	public String city;
	/**
	 * Reassigns the same empty-string values that the inherited field initializers already give.
	 */
	public ResultMsg(){
		result = "";
		message = "";
	}
	/**
	 * Message is taken as passed, so null stays null, while result is always reset to an empty
	 * string.
	 */
	public ResultMsg(String message){
		this.message=message;
		result="";
	}
}
