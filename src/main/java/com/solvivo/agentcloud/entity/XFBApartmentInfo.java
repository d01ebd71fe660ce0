package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 首页 楼盘户型
 */
public class XFBApartmentInfo implements Serializable {
	/**
	 * result and message describe the reply; the fields below describe one floor plan.
	 */
	public String result;
	public String message;

	public String title;// 楼盘
	public String price;// 价格
	public String totalprice;// 总价
	public String room;// 室
	public String hall;// 厅
	public String kitchen;// 厨
	public String toilet;// 卫
	public String wapurl;// 户型链接
	public String area;// 户型区域
	public String district;// 区县
	public String url;// 楼盘链接
	public String fitment;// 装修
	public String projname;// 楼盘
	public String newcode;// 楼盘编号

	public String picid;// 图片编号
	public String added;
	public String modifytimestr;
	public String createtimestr;
	public String buildingarea;
	public String intro;
	public String id;
	public String hxid;// 户型图编号
	public String status;// 楼盘的状态 公盘、自盘的区别
	public String hxxqurl;// 户型详情url
	public String uniturl;
	public String uniturlwap;
	public String unitremark;
	public String unitname;
	public String unitphoto;
	public String unitphotoid;

	/**
	 * Static, so this one flag is shared by every instance and the whole process, not held per
	 * object.
	 */
	public static boolean isStatus = true;

	@Override
	public String toString() {
		// Gives only the Object default of class name and hash, not the field values.
		return super.toString();
	}
}
