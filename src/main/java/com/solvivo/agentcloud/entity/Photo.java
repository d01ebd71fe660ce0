/*
 * Groups arrays of image descriptions and image URLs with one heading text for an album.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 相册
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = 3518489100918401256L;
	
	// 房源图片的描述
	public String[] details;
	// 图片地址
	public String[] urls;
	// 图片片头描述
	public String describe;
}
