/*
 * Plain data holder for one recommended customer record: contact details, visit history, home and
 * work locations, and preferences, all kept as public strings with no behaviour of its own.
 */
package com.solvivo.agent.entity;

public class XFBRecommendedCustomerInfo {
	public String dataid, user_mobile, add_time, customer_footprint, user_projname; // 表ID号、客户电话、客户添加时间、客户到访房源
																					// 、楼盘名
	public String visited_position; // 客户到达地点
	public String user_tempname; // 客户姓名
	public String zygw_newcode, zygw_projname; // 项目id别表
	public String user_projname2, user_operastion;
	public String level, user_imei, live_position, work_position, user_district;
	public String district_0, district_1, user_price, huxing_0, huxing_1, character_1;
	public String user_tempname1, character_0; // 客户另一个姓名
	public String visited_position_new;
	public String send_time, if_send, if_answer, answer_time, isonline;
	public String visited_num; // 到访次数
	/**
	 * Each coordinate pair is kept as one string, and nothing here splits or parses it.
	 */
	public String work_lng_lat;
	public String live_lng_lat;

}
