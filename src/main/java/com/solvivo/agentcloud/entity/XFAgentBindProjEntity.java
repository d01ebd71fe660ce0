/*
 * Describes one project that an agent is bound to, using text fields for location, name, purpose,
 * code and times.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class XFAgentBindProjEntity implements Serializable {
	public String district;// 地区
	public String area;// 板块
	public String projname;// 楼盘名称
	public String phone400;// 400电话
	public String purpose;// 用途
	public String newcode;// 楼盘编号
	/**
	 * Holds the reason text when a binding did not pass.
	 */
	public String unpassreason;
	public String opttime;// 操作时间
	public String createtime;
}
