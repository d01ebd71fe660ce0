/*
 * Serializable floor-plan record combining the project, room layout, prices and detail and share
 * links, plus the status, id, result and message fields that are filled when a plan is published.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class XFBApartmentInfo implements Serializable  {
	public String newcode;
	public String projname;
	public String district;
	public String picid;//描述
	public String hxid;
	public String title;
	public String room;
	public String hall;
	public String kitchen;
	public String toilet;
	public String fitment;
	public String buildingarea;
	public String price;
	public String totalprice;
	public String unitname;
	public String intro;
	public String url; // 详情页面
	public String wapurl;// 分享页面
	public String added;
	public String area;
	public String uniturl ;     //分享url	公盘是房源详情，无双也是，只有新房是分享url
	public String uniturlwap ;    //wapurl就是分享的url，公盘和无双的不传
	public String hxxqurl ;
	public String modifytimestr;
	public String createtimestr;
	public String unitremark; //无双用到的，公盘传""
	public String unitphoto; //无双用到的
	public String unitphotoid; 	//无双用到的
	// 发布时返回
	public String status;
	public String id;
	public String result;
	public String message;

 	/**
 	 * Static, so one value is shared by every instance, and it is not written out when an instance
 	 * is serialized.
 	 */
 	public static boolean isStatus=true;

	/**
	 * Delegates to Object.toString, so the output is the class name and a hash code, not field
	 * values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
