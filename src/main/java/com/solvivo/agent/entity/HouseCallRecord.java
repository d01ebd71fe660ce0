package com.solvivo.agent.entity;

import java.io.Serializable;

public class HouseCallRecord implements Serializable{

	/**
	 * All fields are Strings; the call duration is text, not a number.
	 */
	public String id;//通话ID
	public String pagedrid;//批次ID
	public String callkind;  //录音类型
	public String sourceid;  //源操作的ID
	/**
	 * The source type "1" refers to commission detail and "2" to trade detail.
	 */
	public String sourcetype; //类型 1：佣金明细，2：交易详情
	public String calltime;   //通话时长
	public String callmsg;    //通话状态
	public String callstarttime;  //拨打时间
	public String callingnum;  //主叫客户的号码
	public String callednum;  //被叫客户姓名的号码
	public String recordcontent;  //通话录音的文件ID
	public String source;   //来源
	public String inserttime; //记录插入时间
	public String recordid;   //记录ID
	public String ownername; //呼叫客户姓名 
	public String openstatus;
	public String recordurl; 
}
