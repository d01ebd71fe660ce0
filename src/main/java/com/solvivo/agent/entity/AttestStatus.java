package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Agent certification record; times and status are kept as strings from the server.
 */
public class AttestStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	//是否成功
	public String result;
	//消息
	public String message;
	//id
	public String id;
	//Agentid
	public String agentId;
	//名字
	public String agentname;
	//城市
	public String city;
	//楼盘
	public String projname;
	//新房编号
	public String newcode;
	//楼盘经理人
	public String managername;
	//楼盘经理人ID
	public String managerid;
	//名片照片路径
	public String callingcardphoto;
	//工作证照片路径
	public String workphoto;
	//未通过原因
	public String unpassreason;
	//状态
	public String status;
	//创建时间
	public String createtime;
	//更改时间
	public String opttime;
	//手机
	public String prefixtel;
	//400
	public String phone400;

}
