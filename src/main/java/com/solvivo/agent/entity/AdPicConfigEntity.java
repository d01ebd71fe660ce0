/*
 * Behaviour-free record of one picture entry's six public string fields.
 */
package com.solvivo.agent.entity;

public class AdPicConfigEntity {
	public String sortno;
	public String picurl;
	public String redirect;
	public String city;
	public String message;
	public String code;//返回参数类型
}
