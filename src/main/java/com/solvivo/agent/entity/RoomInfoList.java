/*
 * Four public String fields for one room entry; the class is not Serializable.
 */
package com.solvivo.agent.entity;

/**
 * 我的房间 界面房号
 * */
public class RoomInfoList
{
	public String roomid;
	public String roomstatusstr;
	public String vacantdays;
	public String roomtype;

}
