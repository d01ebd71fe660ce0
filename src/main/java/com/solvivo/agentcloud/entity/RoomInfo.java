/*
 * Serializable room record made only of public string fields, each null until set, with no logic.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RoomInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String danyuan ;//单元
	public String floor ; //楼层
	public String num; //户数
	public String roomno; //房间号
	public String display;//显示
	public String num_added;
	public String roomid;
	public String param_room;
}
