package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 房源信息实体
 * 
 * 
 */
public class HouseDetailEntity implements Serializable {
	/** result：0失败，1成功，-1出错，会显示出错信息(message) */
	public String result;
	/** 当前状态 */
	public String message;
	/** 提问人 */
	public String ownername;
	/**
	 * Caller's phone; unlike most fields here it has no description of its own.
	 */
	public String phone;
	/** 产证使用性质 */
	public String forward;
	/** 是否低价 */
	public String isdj;
	/** 是否钥匙 */
	public String iskey;
	/** 是否收藏 */
	public String issk;
	/** 是否热点 */
	public String ishot;
	/** 点赞数 */
	public String followcount;
	/** 评论数 */
	public String commentcount;
	/** 点赞提示 */
	public String toast;
	/** 电话提示 */
	public String phonetoast;
	/** 答疑时间 */
	public String callstarttime;
	/**
	 * End of the call window; it pairs with callstarttime.
	 */
	public String callendtime;
	/** 创建时间 */
	public String createtime;
	/** 项目名字 */
	public String projname;
	/** 区域 */
	public String district;
	/** 商圈 */
	public String comarea;
	/** 获取次数 */
	public String lookcount;
	/** 认领次数 */
	public String cancount;
	/** 跟进次数 */
	public String status;
	/** 认领提示 */
	public String claimtoast;
	/** 委托id */
	public String delegateid;
	/** 评论提示 */
	public String commenttoast;
	/** 是推广吗 */
	public String istg;
	/** 拨打提示 */
	public String dialtoast;
	/** 户型 */
	public String room;
	/**
	 * Hall count; it pairs with room to give the layout.
	 */
	public String hall;
	/** 价格 */
	public String priceblock;
	/** 面积 */
	public String areablock;
	/** 楼层 */
	public String floorblock;
	/**
	 * These three image fields have no documented meaning, so check each use before changing them.
	 */
	public String photo;
	public String agenttitleimg;
	public String agentphoto;
	/** 门牌图 */
	public String agentsuctureimgs;
	/** 室内图 */
	public String agentindoorimgs;
	/** 室外图 */
	public String agentoutdoorimgs;
	/** 电话号码 */
	public String agentphone400;

}
