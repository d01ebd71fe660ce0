package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Project the counselor may bind; hadbind and unpassreason come from the server.
 */
public class PeripheralCounselorProj implements Serializable {
	//楼盘名
	public String projname;
	//楼盘编号
	public String newcode;
	//城区
	public String district;
	//区域
	public String area;
	//用途
	public String purpose;
	//400电话
	public String phone400;
	//创建时间
	public String createtime;
	//操作时间
	public String opttime;
	//是否可以绑定
	public String hadbind;
	//未通过理由
	public String unpassreason;
}
