/*
 * Serializable city entry that holds a database id, display name, pinyin, initial key and side-bar
 * partition, filled field by field or through the four-argument constructor.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RegisterCity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int _id; // 数据库中的id
	public String city; // 显示的数据
	public String pinyin; // 汉字对应的拼音
	public String key; // 首字母
	public String sideBarIndex; // 属于哪个分区 0-索引值， 1-空，2-索引值

	public RegisterCity() {
	}

	public RegisterCity(String city, String pinyin, String key, String sideBarIndex) {
		this.city = city;
		this.pinyin = pinyin;
		this.key = key;
		this.sideBarIndex = sideBarIndex;
	}

	@Override
	public String toString() {
		// The key field is left out, so two entries that differ only in initial print the same.
		return "RegisterCity [_id=" + _id + " city=" + city + " pinyin=" + pinyin + " sideBarIndex=" + sideBarIndex + "]";
	}
}
