/*
 * Builds category and label strings for house-listing click events and sends them through
 * Analytics with the value 1. Each category starts with "搜房帮-" plus the app version and "-A-".
 * After that comes a sale or rent label, chosen by whether housetype equals "cs".
 */
package com.solvivo.agentcloud.utils.analytics;

import com.solvivo.agentcloud.utils.UtilsLog;

public class HouseMrgAnalytics {
	/** 管理房源 统计方法 */
	public static void mrgTrack(String housetype, int falg, String tag) {
		// Example: housetype "cs", falg 1 and tag "x" give category "搜房帮-<version>-A-管理出售房源列表页"
		// and label "在线房源-x".
		Analytics.trackEvent(getTitle(housetype, falg) + "房源列表页", "点击",
				getContent(falg) + tag, 1);
	}

	/** 房源搜索 统计方法 */
	public static void mrgSearchTrack(String housetype, int falg, String tag) {
		Analytics.trackEvent(getSearchTitle(housetype, falg) + "房源搜索页", "点击", tag, 1);
	}

	private static String getSearchTitle(String housetype, int falg) {
		StringBuffer sb = new StringBuffer();
		sb.append("搜房帮-" + UtilsLog.version + "-A-");
		// Only the exact string "cs" means sale. Null or any other value falls to rent.
		if ("cs".equals(housetype)) {
			sb.append("出售");
		} else {
			sb.append("出租");
		}
		return sb.toString();
	}

	/**
	 * Values 1, 2 and 5 map through the first chain and 3 and 4 through the second. Any other
	 * value gives an empty prefix, so the label is just the tag.
	 */
	private static String getContent(int falg) {
		StringBuffer sb = new StringBuffer();
		if (falg == 1) {
			sb.append("在线房源-");
		} else if (falg == 2) {
			sb.append("待发房源-");
		}else if(falg == 5){
			sb.append("违规房源-");
		}
		if (falg == 3) {
			sb.append("无线搜房帮-在线房源-");
		} else if (falg == 4) {
			sb.append("无线搜房帮-待发房源-");
		}
		return sb.toString();
	}

	/**
	 * 根据出售/出租生成统计标题
	 * 
	 * @param housetype
	 *            "cs" 出售，其他 出租
	 *            
	 */
	public static String getTitle(String housetype, int falg) {
		StringBuffer sb = new StringBuffer();
		sb.append("搜房帮-" + UtilsLog.version + "-A-");
		if ("cs".equals(housetype)) {
			sb.append("管理出售");
		} else {
			sb.append("管理出租");
		}
		return sb.toString();
	}
}
