package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Each instance holds one operation record in a loan's progress.
 */
public class LoanProcess implements Serializable {
	// OpTypeName	操作名称
	// CreateTime	创建日期(yyyy-MM-dd HH:mm:ss)
	// OpUserName	操作人名称
	// CurrentStatusName	操作状态
	public String optypename;
	public String createtime;
	public String opusername;
	public String currentstatusname;
	/** 业务员电话*/
	public String optelephone;
}
