/*
 * Serializable room record of eight public string fields, such as floor, roomno and danyuan, with
 * no logic.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RoomInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String floor;
	public String num;
	public String  param_room;
	public String  roomno;
	public String  display;
	public String  num_added;
	public String  danyuan;
	public String roomid;
}
