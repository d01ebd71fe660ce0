/*
 * Holds the details of one house record together with a result flag and message, all as text
 * fields that the caller fills and reads directly. The fields are public and there are no
 * accessors. toString is the only behaviour, and it supports logging.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class VisitorDetailEntity implements Serializable {

    /**
     * Pinning the serial version to 1L keeps earlier serialized copies readable after fields are
     * added. The value must be changed on purpose when old copies should be rejected.
     */
    private static final long serialVersionUID = 1L;
	/**
	 * 返回标识
	 */
	public String result;
	/**
	 * 描述
	 */
	public String message;
	/**
	 * 房源编码
	 */
	public String houseid;
	/**
	 * 房源图片
	 */
	public String photourl;
	/**
	 * 标题
	 */
	public String boardtitle;
	/**
	 * 室
	 */
	public String room;
	/**
	 * 厅
	 */
	public String hall;
	/**
	 * 价格
	 */
	public String price;
	/**
	 * 价格类型
	 */
	public String pricetype;
	/**
	 * 访问时间
	 */
	public String visittime;
	/**
	 * 房屋类型
	 */
	public String housetype;
	/**
	 * 楼盘
	 */
	public String projname;
	/**
	 * 面积
	 */
	public String buildingarea;
	/**
	 * 用途
	 */
	public String purpose;
	/**
	 * 是否无线房源
	 */
	public String iswireless;
	/**
	 * 分享连接
	 */
	public String shareurl;
	/**
	 * 楼盘编码
	 */
	public String projectcode;
	@Override
	public String toString() {
		// Each value is wrapped in single quotes by plain concatenation, so a field that was never
		// set prints as result='null'.
		return "VisitorDetailEntity{" +
				"result='" + result + '\'' +
				", message='" + message + '\'' +
				", houseid='" + houseid + '\'' +
				", photourl='" + photourl + '\'' +
				", boardtitle='" + boardtitle + '\'' +
				", room='" + room + '\'' +
				", hall='" + hall + '\'' +
				", price='" + price + '\'' +
				", pricetype='" + pricetype + '\'' +
				", visittime='" + visittime + '\'' +
				", housetype='" + housetype + '\'' +
				", projname='" + projname + '\'' +
				", buildingarea='" + buildingarea + '\'' +
				", purpose='" + purpose + '\'' +
				", shareurl='" + shareurl + '\'' +
				", projectcode='" + projectcode + '\'' +
				'}';
	}
}
