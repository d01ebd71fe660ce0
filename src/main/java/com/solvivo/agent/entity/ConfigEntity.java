/*
 * Serializable response wrapper with result and message strings and a private list of name/value
 * entries.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.List;

/** 经纪人查询是否开通智能门禁权限、智能语音默认权限返回实体 */
public class ConfigEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public String result;  //结果
	public String message; //消息
	private List<ConfigList> list;  //系統配置信息表

	public List<ConfigList> getList() {
		return list;
	}

	public void setList(List<ConfigList> list) {
		this.list = list;
	}

	/**
	 * The list prints through List.toString, and ConfigList has no toString, so each entry shows
	 * as a class name and hash.
	 */
	@Override
	public String toString() {
		return "ConfigEntity{" +
				"result='" + result + '\'' +
				", message='" + message + '\'' +
				", list=" + list +
				'}';
	}
}
