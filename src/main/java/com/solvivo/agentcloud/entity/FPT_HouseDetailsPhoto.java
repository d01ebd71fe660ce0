/*
 * Serializable photo entry tying a house and agent to full-size and thumbnail URLs; orderindex is
 * text, so numeric ordering needs parsing.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class FPT_HouseDetailsPhoto implements Serializable {
	public String houseid;
	public String photoname;// 照片标注
	public String uploadtime;// 上传时间
	public String photourl;// 大图
	public String sphotourl;// 缩略图
	public String orderindex;// 排序
	public String agentid;// 经纪人id
}
