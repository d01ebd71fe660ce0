/*
 * Serializable response for the details of one visited listing: a result/message pair followed by
 * the listing's basic fields.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 访客浏览房源详情
 */
public class VisitorDetailEntity implements Serializable{
	/**
	 * Fixed version id, so older serialized forms stay readable as long as field changes remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/*根*/
	public String result;
	public String message;
	/*房源基础信息*/
	public String houseid;
	public String photourl;
	public String boardtitle;
	public String room;
	public String hall;
	public String price;
	public String pricetype;
	public String visittime;
	public String housetype;
	public String projname;
	public String buildingarea;
	public String purpose;
	public String shareurl;
	public String projectcode;//新房编号
	public String iswireless;

	/**
	 * Lists every field in declaration order except iswireless, each value in single quotes; null
	 * fields print as 'null', so adding a field here is a manual step.
	 */
	@Override
	public String toString() {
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
