/*
 * Holds one house listing card with one public string per key, so any field left unset stays null.
 * Numbers, flags and prices all stay strings, and callers must parse them before comparing or
 * computing with them.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 我的房源实体类的捕获类,每个key值都与后台一一对应
 */
public class DianShang_MyFangYuan implements Serializable {
	private static final long serialVersionUID = 1L;

	public String fellowcount;
	public String iscalling;
	public String islock;
	public String isfocus;
	public String linkman;    //联系人
	public String projname; 
	public String forward; //朝向
	public String floor; //楼层
	public String timetags; //A：早 ，M：中  P：晚 S： 随时
	public String flag; //是否绑定房源
	public String roomid;//0是未绑定
	/**
	 * roomnumber, unitnumber and buildingnumber sit beside roomnum, unitnum and buildnum; these
	 * are separate fields, and setting one leaves its twin unchanged.
	 */
	public String roomnumber;
	public String unitnumber;
	public String buildingnumber;
	public String ismine; //是否是我的房源卡片
	public String unitnum;
	public String roomnum;
	public String pricetype;
	public String area;//面积
	public String balcony;//阳台
	public String kitchen;//厨
	public String toilet;//卫
	public String hall;//厅
	public String room;//室
	/**
	 * buildarea, buildingarea and area are likewise separate strings, with no link between them in
	 * this class.
	 */
	public String buildarea;//建筑面积
	public String buildareatype;
	public String totalfloor;//总楼层
	public String comarea;//小区
	public String leasestyle;//租赁方式
	public String mlink;
	public String fitment;//装修
	public String sequencenumber;//房源编号
	public String projcode;//楼盘编号
	public String price;//租金或售价
	public String titleimg;//图片链接
	public String housenumber;//卡片编号
	public String buildnum;
	public String buildingarea;
	public String delegationtype;
	public String district;
	public String block;
	public String partitionnumber;
	public String photonum;
	/**
	 * ishavekey, iskey and haskey are three independent string flags; nothing here keeps them in
	 * agreement.
	 */
	public String ishavekey;
	public String iskey;
	public String housestatus;
	public String housestatusdesc;
	public String ownerphone;
	public String isunique;
	public String hasseen;
	public String lockstatus;
	public String roomarea;
	public String houseid;
	public String projectname;
	public String shikanstatus;
	public String haskey;
	public String areatype;
	public String roomtype;
	public String photourl;
	
	public String lookedtime;
	public String looktime;
	public String hadmessage;
	public String leftmessage;
	public String photocount;//图片数量
	
}
