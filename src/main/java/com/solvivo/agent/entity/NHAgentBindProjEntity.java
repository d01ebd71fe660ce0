/*
 * Holds one new-house project bound to an agent, with its location, times, hotline and rejection
 * reason as text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class NHAgentBindProjEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	//楼盘名
	public String projname;
	//楼盘编号
	public String newcode;
	//楼盘地址
	public String address;
	//城区
	public String district;
	//区域
	public String area;
	//创建时间
	public String createtime;
	//更新时间
	public String opttime;
	//板块
	public String comarea;
	//400电话
	public String phone400;
	//驳回原因
	public String unpassreason;

	/**
	 * Prints newcode before projname, the reverse of their declaration order. Each value is
	 * single-quoted, so a null prints as 'null'.
	 */
	@Override
	public String toString() {
		return "NHAgentBindProjEntity{" +
				"newcode='" + newcode + '\'' +
				", projname='" + projname + '\'' +
				", address='" + address + '\'' +
				", district='" + district + '\'' +
				", area='" + area + '\'' +
				", createtime='" + createtime + '\'' +
				", opttime='" + opttime + '\'' +
				", comarea='" + comarea + '\'' +
				", phone400='" + phone400 + '\'' +
				", unpassreason='" + unpassreason + '\'' +
				'}';
	}
}
