package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Same field layout as DianShang_Rent_FangYuanTuiJian; kept as a separate type, so a change in one
 * is not reflected in the other.
 */
public class EB_Rent_FangYuanTuiJian implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 消息 服务端返回给客户端
	 */
	public String message;
	/**
	 * 0 提交成功 1 失败
	 */
	public String result;
	/**
	 * 房源编号
	 */
	public String housenumber;
	/**
	 * 序列号
	 */
	public String sequencenumber;
	/**
	 * 公司id
	 */
	public String companyid;
	/**
	 * 小区名称
	 */
	public String projname;
	/**
	 * 楼盘代码（顾问App楼盘自动完成中的code）
	 */
	public String projcode;
	/**
	 * 区域名称/城区
	 */
	public String district;
	/**
	 * 板块名称
	 */
	public String comarea;
	/**
	 * 楼栋号
	 */
	public String buildingnumber;
	/**
	 * 单元号
	 */
	public String unitnumber;
	/**
	 * 楼层
	 */
	public String floor;
	/**
	 * 总楼层数
	 */
	public String totalfloor;
	/**
	 * 目的（1住宅，2公寓，3商用）
	 */
	public String purpose;
	/**
	 * 建筑面积
	 */
	public String buildarea;
	/**
	 * 室
	 */
	public String room;
	/**
	 * 厅
	 */
	public String hall;
	/**
	 * 卫
	 */
	public String toilet;
	/**
	 * 阳台
	 */
	public String balcony;
	/**
	 * 厨房
	 */
	public String kitchen;
	/**
	 * 朝向（1上北，2上南,3西北，4西南，5上东，6上西，7东北，8东南）
	 */
	public String forward;
	/**
	 * 装修情况（1豪华装修，2精装修，3中装修，4简单装修；5毛坯）
	 */
	public String fitment;
	/**
	 * 租赁形式 整租1合租2
	 */
	public String leasestyle;
	/**
	 * 租金
	 */
	public String price;
	/**
	 * 租金单位 按月1 按周2按年3
	 */
	public String pricetype;
	/**
	 * 房源状态/竞争力（1,信息不全或不一致，2，真实度较差，3较好，4真实性高）
	 */
	public String housestatus;
	/**
	 * 业主电话
	 */
	public String ownerphone;
	/**
	 * 客户id
	 */
	public String customerid;
	/**
	 * 推荐id
	 */
	public String recommendid;
	/**
	 * 是否推荐
	 */
	public String isrecommended;
	/**
	 * 朝向（1上北，2上南,3西北，4西南，5上东，6上西，7东北，8东南）
	 */
	public String forwardstring;
	/**
	 * 装修情况（1豪华装修，2精装修，3中装修，4简单装修；5毛坯）
	 */
	public String fitmentstring;
	/**
	 * 房源id
	 */
	public String houseid;
	/**
	 * 图片url
	 */
	public String photourl;
}
