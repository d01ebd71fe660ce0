/*
 * Serializable room detail response with result and message plus unit, room number, floor, area,
 * type and uniqcode strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 出租 租约详情 房号信息
 * */
public class RoomDetail implements Serializable
{

	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String danyuan;
	public String roomno;
	public String floor;
	public String totalfloor; // 总层数
	public String buildarea;
	public String housetype;
	public String uniqcode;

	/**
	 * Every field except serialVersionUID and uniqcode is printed, so two rooms differing only in
	 * uniqcode give the same text.
	 */
	@Override
	public String toString() {
		return "RoomDetail [result=" + result + ", message=" + message
				+ ", danyuan=" + danyuan + ", roomno=" + roomno + ", floor="
				+ floor + ", totalfloor=" + totalfloor + ", buildarea="
				+ buildarea + ", housetype=" + housetype + "]";
	}

}
