/*
 * Plain holder for one advertisement's name, window id, GIF source, image link and image path.
 */
package com.solvivo.agent.entity;

public class AdInfo {

	//广告名称
	public String adname;
	public int windowid;
	public String gifsrc;
	// 图片链接
	public String imagelink;
	// 图片路径
	public String imagesrc;
}
