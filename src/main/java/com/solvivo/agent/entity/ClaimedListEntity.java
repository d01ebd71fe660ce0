/*
 * Flat serializable holder of one listing's attributes as public strings: location, size, room,
 * hall and toilet counts, price, photo URL, status, owner, comment counts and several timestamps.
 * It has no methods or validation, so numeric values such as buildingarea or price stay as text
 * and are null if never assigned.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 用于我的认领最新一套房子的网络请求时的房源实体方式不做二次封装
 * 
 *
 */
public class ClaimedListEntity implements Serializable {

	public String district;
	public String projname;
	public String purpose;
	public String comarea;
	public String address;
	public String buildingarea;
	public String floor;
	public String totalfloor;
	public String forward;
	public String price;
	public String feature;
	public String room;
	public String hall;
	public String toilet;
	public String baseservice;
	public String extensiondata;
	public String projcode;
	public String buildingtime;
	public String photourl;
	public String status;
	public String houseid;
	public String houseid_eb;
	public String livearea;
	public String ownername;
	public String phone400;
	public String createtime;
	public String comment;
	public String commentcount;
	public String commenttime;
	public String paicount;
	public String delegatetime;
	public String lookhousetype;
	public String refreshtime;
}
