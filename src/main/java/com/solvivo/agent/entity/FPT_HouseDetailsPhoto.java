/*
 * Serializable record of one house photo: its name, large and small image URLs, ordering and
 * upload time, and the owning house and agent ids.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 *  房源详情的不同类型的图片信息
 *
 */
public class FPT_HouseDetailsPhoto implements Serializable{

	public String photoname; //信息名称
	public String photourl; //大图
	public String sphotourl; //小图
	public String orderindex;
	public String uploadtime;
	public String houseid; //房源ID
	public String agentid; //经纪人ID
	
}
