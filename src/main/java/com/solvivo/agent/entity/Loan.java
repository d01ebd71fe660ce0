package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * The field comments list the server keys in their original case; the Java fields are the
 * lower-cased forms.
 */
public class Loan implements Serializable {
	// ApplyProduct	申请贷款产品
	// ApplyMoney	申请贷款金额(万元)
	// ApplyName	申请人姓名
	// ApplyCode	申请单编号
	// InstanceID	流程id
	// AgentName	经纪人
	// CreateTime	创建日期(yyyy-MM-dd HH:mm:ss)
	// StatusTxt	状态描述

	/**
	 * 申请贷款产品
	 */
	public String applyproduct;
	/**
	 * 申请贷款金额(万元)
	 */
	public String applymoney;
	/**
	 * 产品一级
	 */
	public String productparent;
	/**
	 * 申请人姓名
	 */
	public String applyname;
	/**
	 * 申请单编号
	 */
	public String applycode;
	/**
	 * 流程id
	 */
	public String instanceid;
	/**
	 * 经纪人
	 */
	public String agentname;
	/**
	 * 创建日期(yyyy-MM-dd HH:mm:ss)
	 */
	public String createtime;
	public String orderno;

	/**
	 * 状态描述
	 */
	public String statustxt;

	public String wfid;

	public String loanlimit;

	public String loanlimitunit;
}
