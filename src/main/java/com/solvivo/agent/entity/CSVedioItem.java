/*
 * Serializable video record for a project: video id, newcode, thumbnail, name, short, list and
 * full addresses, description, play count, length, upload time, and sourcefile. sourcefile holds
 * "true" or "false" as a string. toString prints only the id, addresses, name, length and time,
 * leaving out newcode, description, playnum and sourcefile.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/*
 *  视频信息实体类
 */
public class CSVedioItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 视频id
	 */
	public String videoid;
	// 视频信息id
	public String newcode;
	/**
	 * 视频缩略图地址
	 */
	public String vimageurl;
	/**
	 * 视频名称
	 */
	public String vname;
	/**
	 * 小视频地址
	 */
	public String vsurl;
	/**
	 * 视频列表地址
	 */
	public String vlisturl;
	/**
	 * 视频地址
	 */
	public String vurl;
	/**
	 * 视频描述
	 */
	public String description;
	/**
	 * 播放次数
	 */
	public String playnum;
	/**
	 * 时长
	 */
	public String timelen;
	/**
	 * 上传时间
	 */
	public String addedtime;
	// true表示为文件，false表示为流
	public String sourcefile;

	@Override
	public String toString() {
		return "CSVedioItem [videoid=" + videoid + ", vimageurl=" + vimageurl
				+ ", vname=" + vname + ", vsurl=" + vsurl + ", vlisturl="
				+ vlisturl + ", vurl=" + vurl + ", timelen=" + timelen
				+ ", addedtime=" + addedtime + "]";
	}
}
