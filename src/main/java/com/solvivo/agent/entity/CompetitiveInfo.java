package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 类描述：竞价信息entity
 */
public class CompetitiveInfo implements Serializable {

	/**
	 * Status codes are strings, so compare them by text, for example "4" for a successful bid.
	 */
	public String message;
	public String result;
	public String bidid;// 竞价订单编号
	public String stutas;// 竞价状态（0：推荐中，1：成功被推荐，2：竞价预约中，3：竞价过期,4竞价成功）
	public String bidstatus;// 服务状态（0：预约中，1：推荐中，2：推荐过期）
	public String bidstatusstr;// 服务状态文字描述
	public String bidmode;// 竞价方式（1：固定价格，2：参与竞价）
	public String bidmodestr;// 竞价方式文字描述
	public String newcode;// 楼盘id
	public String projname;// 楼盘名
	public String bidbegindatestr;// 竞价开始时间
	public String bidenddatestr;// 竞价结束时间
	public String price;// 投放价格
	public String averageprice;// 平均价格
	public String highprice;// 最高价格
	public String outbid;// 是否出局
	public String executeddaycount;// 竞价周期
	public String bidcount;// 竞价次数，正在参与文字描述
	public String bidsuccesstime;// 竞胜时间
	public String comarea;// 商圈
	public String district;// 区域
	public String platform;// 生成平台
	public String couldcancel;// 是否能取消
	public String appointdays;// 预约天数
	public String bidtimestr;// 投放时间
	public String createtimestr;// 创建时间
	public String showdatestr;// 开盘时间
	public String id;

	/**
	 * Explicit no-arg constructor leaves every field null.
	 */
	public CompetitiveInfo() {
	}
}
