package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 订单详情
 */
public class OrderBySalerItem implements Serializable{
	
	/**
	 * houseid maps from PreOrderID and projname's comment says pinyin, so the server key names
	 * differ from these fields.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 *  PreOrderID	房源id
	 */
	public String houseid;
	/**
	 *  OrderStatus	订单状态
	 */
	public String orderstatus;
	/**
	 *  ProjName	拼音
	 */
	public String projname;
	/**
	 *  InsertDate	申请发起时间
	 */
	public String insertdate;
	/**
	 *  CustomerStatus	客户信息图标（无客户：无客户；意向客户：意向客户；业主待查看：业主待查看）
	 */
	public String customerstatus;
	/**
	 *  District	区域
	 */
	public String district;
	/**
	 *  ComArea	商圈
	 */
	public String comarea;
	/**
	 *  Room	房室
	 */
	public String room;
	/**
	 *  Hall	房厅
	 */
	public String hall;
	/**
	 *  Toilet	房厨卫
	 */
	public String toilet;
	/**
	 *  Area	面积
	 */
	public String area;
	/**
	 *  AreaType	房源面积单位
	 */
	public String areatype;
	/**
	 *  Price	房源价格
	 */
	public String price;
	/**
	 *  PriceType	房源价格单位
	 */
	public String pricetype;
	/**
	 *  OrderID	订单id
	 */
	public String orderid;

}
