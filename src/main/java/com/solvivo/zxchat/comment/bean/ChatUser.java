/*
 * User profile record: ID, name, logo URL, city, organization, phone, real name and introduction,
 * all public strings that Gson fills by field name.
 */
package com.solvivo.zxchat.comment.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class ChatUser  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String SolvivoId;
	public String SolvivoName;
	public String LogoUrl;
	public String CityName;
	public String OrgName;
	public String Phone;
	
	public String TrueName;
	public String Introduction;
	@Override
	public String toString() {
		return "ChatUser [SolvivoId=" + SolvivoId + ", SolvivoName=" + SolvivoName
				+ ", LogoUrl=" + LogoUrl + ", CityName=" + CityName
				+ ", OrgName=" + OrgName + ", Phone=" + Phone + ", TrueName="
				+ TrueName + ", Introduction=" + Introduction + "]";
	}
	
}
