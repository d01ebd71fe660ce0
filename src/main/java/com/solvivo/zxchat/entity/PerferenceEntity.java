package com.solvivo.zxchat.entity;

import java.io.Serializable;

/**
 * 用户偏好
 *
 */
public class PerferenceEntity implements Serializable {

	/**
	 * 类型
	 */
	public String type;
	/**
	 * 户型
	 */
	public String room;
	/**
	 * 城区
	 */
	public String district;
	/**
	 * 价格
	 */
	public String price;
	/**
	 * 图
	 */
	public String photoUrl;
}
