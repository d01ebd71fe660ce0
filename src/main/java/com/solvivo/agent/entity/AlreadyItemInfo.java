/*
 * Serializable listing record for one house. It holds id, status and status consistency rate,
 * phone, project, photo, price, area and floor text, view and comment counts, filing and expiry
 * dates, area names and tip text. Every field is a string, so counts and prices arrive as text and
 * must be parsed before arithmetic.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AlreadyItemInfo implements Serializable {
	/**
	 * 房源id
	 */
	public String houseid;
	/**
	 * 房源状态
	 */
	public String housestatus;
	/**
	 * 房源状态一致率
	 */
	public String housecombinestatus;
	/**
	 * 联系电话
	 */
	public String phone;
	/**
	 * 小区
	 */
	public String projname;
	/**
	 * 图片地址
	 */
	public String photourl;
	/**
	 * 交易金额
	 */
	public String priceblock;
	/**
	 * 面积
	 */
	public String areablock;
	/**
	 * 楼层
	 */
	public String floorblock;
	/**
	 * 访问量
	 */
	public String viewcount;
	/**
	 * 意见数量
	 */
	public String commentcount;
	/**
	 * 备案日期
	 */
	public String registdate;

	public String comarea;
	/**
	 * 城区板块
	 */
	public String district;
	/**
	 * 无效日期
	 */
	public String overduedate;
	/**
	 * 提示文字
	 */
	public String tip;

	public String isphoto;

	public String mycontribution;
}
