package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Detail response. result and message come with the payload, and the flags are strings rather than
 * booleans.
 */
public class HouseDetailEntity implements Serializable {
	public String commenttoast;
	public String result;// 结果
	public String message;// 提示信息
	public String status;// 房源状态
	public String areablock;// 面积段
	public String priceblock;// 价格段
	public String ownername;// 业主姓名
	public String followcount;// 关注量
	public String lookcount;// 看房量
	public String cancount;// 预约看房人数
	public String createtime;// 创建时间
	public String hall;// 厅
	public String room;// 室
	public String projname;// 楼盘名称
	public String forward;// 朝向
	/**
	 * The is* flags are strings. Their true and false spellings are whatever the response sends.
	 */
	public String ishot;// 是否低价格房源
	public String istg;// 是否是图片房源
	public String iskey;// 是否是精品
	public String isdj;// 是否是降价
	public String delegateid;// 置业顾问
	public String issk;// 是否是特殊房源
	public String commentcount;// 周点评量
	public String dialtoast;// 提示文字
	/**
	 * Phone numbers are kept as strings so leading digits and formatting survive.
	 */
	public String agentphone400;// 400电话
	public String phone;// 置业顾问手机号
	/**
	 * Call window start and end are raw strings with no parsing or checks here.
	 */
	public String callstarttime;// 呼叫开始时间
	public String callendtime;// 呼叫截止时间
	public String toast;// 提示文字
	public String claimtoast;// 认领提示文字
	public String photo;// 头像
	public String agenttitleimg;// 封面
	/**
	 * The image-list fields are single Strings, not collections.
	 */
	public String agentoutdoorimgs;
	public String agentindoorimgs;
	public String agentsuctureimgs;
	public String phonetoast; // 拨打电话提示语
	public String agentphoto;
	public String comarea;// 商圈
	public String district;// 区域
	public String floorblock;// 楼层段
}
