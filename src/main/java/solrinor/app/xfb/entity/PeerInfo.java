/*
 * Serializable record of String fields with one toString for logging. It declares no
 * serialVersionUID, so the JVM computes one from the class shape.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class PeerInfo implements Serializable {

	public String tid;

	public String userid;

	public String username;

	public String realname;

	/**
	 * 头像
	 */
	public String license_url;

	public String sex;

	public String newcode;

	public String projname;

	public String content;

	public String cueusers;

	/**
	 * agree_num and reply_num are text, so callers must parse them before any arithmetic.
	 */
	public String agree_num;

	public String reply_num;

	/**
	 * 我否点过赞
	 */
	public String my_agreed;

	public String picurls;

	public String create_time;
	/**
	 * 出现时间-----更新时描述
	 */
	public String time;
	/**
	 * 原因
	 */
	public String reason;

	public String anonymous;

	public String begintime;
	
	public String endtime;
	
	public String xfbUserType;

	/** 置顶标识 0 非置顶 1置顶 */
	public String is_top;

	public String sharelinkurl;

	/**
	 * Builds the text by concatenation from tid through create_time plus xfbUserType. It leaves
	 * out cueusers, time, reason, anonymous, begintime, endtime, is_top and sharelinkurl, and any
	 * null field prints as the word null.
	 */
	@Override
	public String toString() {
		return "PeerInfo [tid=" + tid + ", userid=" + userid + ", username=" + username + ", realname=" + realname + ", license_url=" + license_url + ", sex=" + sex + ", newcode=" + newcode
				+ ", projname=" + projname + ", content=" + content + ", agree_num=" + agree_num + ", reply_num=" + reply_num + ", my_agreed=" + my_agreed + ", picurls=" + picurls
				+ ", create_time=" + create_time + "], xfbUserType=" + xfbUserType + "]";
	}
}
