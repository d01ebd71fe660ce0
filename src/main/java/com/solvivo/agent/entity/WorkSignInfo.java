package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Times are strings in HH:mm:ss form and are not parsed here.
 */
public class WorkSignInfo implements Serializable {
	/**
	 * 上班签到信息
	 */
	private static final long serialVersionUID = 1L;
	public String message;
	public String result;
	public String onworksignplace;
	public String offworksignplace;
	public String onworktime; // 上班时间 08:00:00
	public String offworktime; // 下班时间 18:00:00
	public String onworkexceptionreason;
	public String offworkexceptionreason;
	public String onworksigntime; // 上班实际签到时间 格式 09:16:00
	public String offworksigntime; // 下班实际签到时间 格式 18:37:00
	public String currentdate; // 今天日期
	public String currentdayofweek; // 当前星期几中午
	public String departureplace;
	public String backplace;
	public String offworksignstatus;
	public String onworksignstatus;
	public String isonworksigned; // 是否上班签到 0 未签到 1已签到
	public String isoffworksigned; // 是否下班签到 0 未签到 1已签到
	public String storesaddress; // 门店名
	/**
	 * Distance in meters, kept as text.
	 */
	public String allowdeviation; // 位置误差范围 单位米
	/**
	 * Pairs with currentmonthtotaldays, e.g. 20 of 31 days.
	 */
	public String currentmonthsigncount;// 本月上班时间合格打卡签到天数
	public String currentmonthtotaldays;// 本月公历天数

}
