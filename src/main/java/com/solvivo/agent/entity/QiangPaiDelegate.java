package com.solvivo.agent.entity;

import java.io.Serializable;

public class QiangPaiDelegate implements Serializable{

	/**
	 * This ID is fixed at 1. saleorlease uses "0" for lease and "1" for sale, both as text.
	 */
	private static final long serialVersionUID = 1L;

	public String id;// 查看详情接口 委托ID 【字符串】
	public String projcode;// 小区代码
	public String projname;// 小区名称
	public String photourl;// 图片地址
	public String guapai;// 是否挂牌：1：是，0：否。
	public String backupimg;// 备注信息第一个图片
	public String price;// 委托价格 【字符串】
	public String linkman;// 委托人姓名 【字符串】 注意，现改为经纪人姓名
	public String room;// 室
	public String hall;// 厅
	public String potentialcounts;// 多少经纪人有意向
	public String assessprice;// 买此房源有意向的报价（经纪人的报价）
	public String buildingarea;// 建筑面积
	public String shopdelegatecount;// 买家已委托的套数
	public String maxdelegatenum;// 抢客源功能的买家最大委托数
	public String currentdelegatenum;// 当前委托数
	public String qualitylevel;// 精品看房程度 【字符串】
	public String district;// 区域 【字符串】
	public String toilet;// 卫 【字符串】
	public String floor;// 楼层 【字符串】
	public String totlefloor;// 总楼层 【字符串】
	public String forward;// 朝向
	public String purpose;// 用途： 普通住宅，商品房，别墅
	public String saleorlease;// 销售/租赁 （0：租赁 1：销售）
	public String comarea;// 商圈 【字符串】
	/**
	 * The pricetype unit applies only to leases. Read it together with saleorlease.
	 */
	public String pricetype;// 1     月（租赁）     2    次（租赁）    3   年（租赁）
	public String sex;// 买家性别 【字符串】
	public String guapaihuxing;// 中介挂牌户型图返回地址
	public String havechecked;// 是否勘查过 1 表示 已勘查，0表示没有勘查
	public String insertdate;// 入库时间

}
