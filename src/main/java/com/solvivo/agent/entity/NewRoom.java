/*
 * Describes a single rental room as returned by the room-detail interface, with status codes,
 * price and a result and message pair, all kept as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 房间详情(接口)
 */
public class NewRoom implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across rebuilds as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 房间id
	 */
	public String roomid;
	/**
	 * 房源id
	 */
	public String houseid;
	/**
	 * 户型
	 */
	public String roomtype;
	/**
	 * 面积
	 */
	public String roomarea;
	/**
	 * 房间报名费/定金
	 */
	public String paydetail;
	/**
	 * 房间状态（1：待租；2：锁定；4：已租1段；5：已租2段）
	 */
	public String roomstatus;
	/**
	 * 入住状态（1:出租；2：将空；3：空房）
	 */
	public String livestatus;
	/**
	 * 居住限制（1、男生；2、女生；3、不限）
	 */
	public String sexlimit;
	/**
	 * 房间描述
	 */
	public String description;
	/**
	 * 房间价格
	 */
	public String roomprice;
	/**
	 * 结果
	 */
	public String result;
	/**
	 * 自定义message里面的内容
	 */
	public String message;
	/**
	 * forward户型朝向
	 */
	public String forward;
	/**
	 * price价格
	 */
	public String price;
	/**
	 * pricetype价格类型
	 */
	public String pricetype;
}
