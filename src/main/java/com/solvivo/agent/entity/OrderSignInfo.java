/*
 * Serializable holder for a sign-up result: code and message carry the status, the other public
 * Strings carry address and contact details, and nothing validates them.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 指定的Message实例 保存message信息，json解析的时候使用
 * 
 * 
 */
public class OrderSignInfo implements Serializable {

	/**
	 * code 为1， id为signid
	 */
	public String code;
	public String message;
	public String id;
	public String subscribetime;
	public String provincename;
	public String cityname;
	public String districtname;
	public String address;
	public String customphone;
	public String manageman;
	public String managetelphone;

}
