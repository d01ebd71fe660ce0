/*
 * Serializable snapshot of notification and display settings, each kept as a String rather than a
 * boolean so callers compare text; toString prints all eight fields.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/** 工具类把xml配置文件的值转化成Config对象 */
public class Config implements Serializable {
	private static final long serialVersionUID = 1L;
	public String voicetips;// 来新信息语音提醒
	public String shaketips;// 来新信息震动提醒
	public String timeflag;// 静音时段标记
	public String isopen;// 静音时段是否开启
	public String dnd;// 免打扰
	public String remind;// 提醒
	public String weather;// 天气显示
	public String agent_switch; // 经纪人监管开关

	@Override
	public String toString() {
		return "Config [voicetips=" + voicetips + ", shaketips=" + shaketips
				+ ", timeflag=" + timeflag + ", isopen=" + isopen + ", dnd="
				+ dnd + ", remind=" + remind + ", weather=" + weather
				+ ", agent_switch=" + agent_switch + "]";
	}

}
