/*
 * Serializable entry for one rental room, holding layout, status, price, location, building
 * position, photo and identifier fields as plain Strings with no defaults.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 出租我的房间
 * */
public class Rent_MyFangJian implements Serializable
{
	public String room;
	public String hall;
	public String roomstatus;
	public String roomstatusdesc;
	public String district;
	public String forward;
	public String price;   //租金
	public String pricetype;//租金类型：月租
	public String roomid;
	public String comarea;
	public String housestatus;//房源状态
	public String housestatusdesc;
	public String projcode;
	public String buildingnumber;  //楼栋号
	public String unitnumber;	//单元号
	/**
	 * floor and totalfloor are Strings, so compare them only after parsing to numbers; as text,
	 * "10" sorts before "9".
	 */
	public String floor;	//楼层
	public String totalfloor;//总层高
	public String roomtype;
	public String photourl;	//户型图片的URL
	public String delegationtype;// 委托类型
	public String projname;//楼盘名称
	public String roomarea;//面积
	public String housenumber;//房号
	public String partitionnumber;//分区号
	public String photocount;//图片个数
	public String houseid;
}
