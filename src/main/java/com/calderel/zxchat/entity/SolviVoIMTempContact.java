package com.calderel.zxchat.entity;

import java.io.Serializable;

/**
 * A temporary contact (someone who chatted without being a friend), listed under the time
 * category of the last chat.
 */
public class SolviVoIMTempContact implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userName;
	public String nickName;
	public String remark;
	public String logoUrl;
	/**
	 * A text label of the group the contact is listed under, not a time to compare.
	 */
	public String timecategory;
}
