/*
 * Stores a reusable listing template: its id and name, project and location fields, entry date and
 * five blocks of descriptive text, all as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 房源模板
 * 
 * 
 */
public class HouseTemplate implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 模板id
	 */
	public String templateid;
	/**
	 * 模板标题
	 */
	public String templatename;
	/**
	 * 项目表示
	 */
	public String projcode;
	/**
	 * 项目名称
	 */
	public String projname;
	/**
	 * 用途
	 */
	public String purpose;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * 小区
	 */
	public String comarea;
	/**
	 * 区域
	 */
	public String district;
	/**
	 * 录入日期
	 */
	public String inserttime;
	/**
	 * 标题被使用
	 */
	public String boardcontent;
	/**
	 * 标题被使用
	 */
	public String communitymatching;
	/**
	 * 标题被使用
	 */
	public String ownermentality;
	/**
	 * 标题被使用
	 */
	public String serviceintroduction;

	/**
	 * 标题被使用
	 */
	public String taxanalysis;

	/**
	 * Prints the id, name, project, location and inserttime fields, then boardcontent five times.
	 * communitymatching, ownermentality, serviceintroduction and taxanalysis do not appear in the
	 * output, so logs built from it cannot show them.
	 */
	@Override
	public String toString() {
		return "HouseTemplate{" + "templateid='" + templateid + '\''
				+ ", templatename='" + templatename + '\'' + ", projcode='"
				+ projcode + '\'' + ", projname='" + projname + '\''
				+ ", purpose='" + purpose + '\'' + ", address='" + address
				+ '\'' + ", comarea='" + comarea + '\'' + ", district='"
				+ district + '\'' + ", inserttime='" + inserttime + '\''
				+ ", boardcontent='" + boardcontent + '\'' + ", boardcontent='"
				+ boardcontent + '\'' + ", boardcontent='" + boardcontent + '\''
				+ ", boardcontent='" + boardcontent + '\'' + ", boardcontent='"
				+ boardcontent + '\'' + '}';
	}
}
