/*
 * Serializable holder for one rental listing, with public fields and no methods. Most fields are
 * Strings, plus an int result and a list of RoomInfo entries. Nothing keeps roomdtocount in step
 * with the size of roomdtolist.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaseHouseDetail implements Serializable {
	public String houseid,
			housenumber,
			partitionnumber,
			buildingnumber,
			unitnumber,
			projCode,
			price,
			pricetype,
			housestatusdesc,
			room,
			hall,
			toilet,
			buildarea,
			buildareaunit,
			emptyorfiredays,
			floor,
			pictureurls,
			isshowcallowner,
			delegationtype,
			ownername;
	public String ownerphone;
	public String purpose;// 物业类型
	public String comArea; // 小区名称
	public String district;// 区县
	public String address;// 地址
	public String forward;
	public String haskey;
	public String cantakelook;// 是否可以带看（1可以带看，2不可以带看）
	/**
	 * result is an int, so it defaults to 0 when never set, while every other scalar field
	 * defaults to null.
	 */
	public int result;// 返回状态
	public ArrayList<RoomInfo> roomdtolist;
	public String roomdtocount;
	/**
	 * 月支付方式
	 */
	public String paydetail;
	public String sequencenumber; // 顺序号
	public String leasestyle; // 租赁方式
	public String macthingfacilities; // 配套设备
	public String totalfloor; // 总楼层  
	public String elevator; // 有无电梯
	public String partition; // 有无隔断
	public String projName;
	public String housedetailwapurl;
	/**
	 * isshowcallOwner is a separate field from isshowcallowner above, since Java names are
	 * case-sensitive; setting one leaves the other unchanged.
	 */
	public String isshowcallOwner;
	public String boardcontent;
	public String ismustfollow,  canupdateroom, canupdatehouse, canaddhousephoto,
			  canshowfollow, canupdatefollow,isshowshikanbutton;
	public String message;
	public String fitment;// 装修
	public String livestatus;// 居住状况
	public String housestatus;// 出租状态

}
