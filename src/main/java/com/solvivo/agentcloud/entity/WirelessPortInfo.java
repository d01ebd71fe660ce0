package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 新房添加房源权限信息
 */
public class WirelessPortInfo implements Serializable {
	/**
	 * 总共能上传的房源数量
	 */
	public String housemax;
	/**
	 * 开通日期
	 */
	public String begindate;
	/**
	 * 最后有效期
	 */
	public String validdate;
	/**
	 * 剩余有效天数
	 */
	public String remainday;

}
