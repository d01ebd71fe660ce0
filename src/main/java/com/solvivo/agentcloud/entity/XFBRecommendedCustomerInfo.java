package com.solvivo.agentcloud.entity;

/**
 * Recommended customer row; fields ending in 0 and 1 are two parallel sets of district, room type
 * and feature.
 */
public class XFBRecommendedCustomerInfo {
	public String isonline; //是否在线
	public String zygw_projname; // 战役新房楼盘名称
	public String visited_position_new; // 访问楼盘号与名称
	public String zygw_newcode; // 战役楼盘编号
	public String user_operastion; // 操作
	public String work_position; // 所在城市
	public String user_projname2; // 未用
	public String district_0; // 区域0
	public String huxing_0; // 房型0
	public String character_0; // 特征0
	public String district_1; // 区域1
	public String huxing_1; // 户型1
	public String character_1; // 特征1
	public String dataid; // 页面展示角标的ID
	public String level; // 星级
	public String user_tempname; // 客户真实姓名
	public String user_tempname1; // 客户真实姓名1
	public String user_mobile; // 电话号码
	/**
	 * Noted unused, as user_projname2 is.
	 */
	public String user_projname; // 未使用
	public String user_price; // 价格
	public String user_district; // 区域
	public String visited_position; // 访问楼盘号与名称
	public String live_position; // 居住
	public String customer_footprint; // 客户足迹
	public String visited_num; // 访问楼盘个数
	public String if_send; // 是否发送短信
	public String send_time; // 发送时间
	public String if_answer; // 是否抢单
	public String work_lng_lat;//工作地址坐标
	public String live_lng_lat;//居住地址坐标
	public String user_imei;//IMEI
	public String answer_time; // 抢单时间
	public String add_time; // 推荐时间
}
