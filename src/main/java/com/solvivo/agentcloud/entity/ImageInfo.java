package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 上传图片实体
 */
public class ImageInfo implements Serializable {
	/**
	 * Fixed serialVersionUID; isSelected and isNetImage start false, and status defaults to 0, the
	 * first listed position.
	 */
	private static final long serialVersionUID = 1L;

	/** 是否被选中 true 被选中 false没被选中 */
	public boolean isSelected = false;
	/** 图片名称 */
	public String name;
	/** 网络地址 */
	public String url;
	/** 图片id */
	public String imageId;
	/** 图片位置 0：内景图 1：周边配套 5：灾备 6：效果图 8：样板间 */
	public int status;
	/** 是否是网络图片 true是网上的图片 false是本地的图片 */
	public boolean isNetImage = false;
	/** 图片宽度 */
	public String imagewidth;
	/** 图片高度 */
	public String imageheight;
	/** 文件大小:大小,单位是byte */
	public String filesize;
	/** 修改时间 */
	public String updateTime;
	/** 缓存地址 */
	public String imagePath;
	/** 缩略图地址 */
	public String thumbnailPath;

	/**
	 * Separate from imagePath and url; this entity sets none of these paths itself.
	 */
	public String imagePathNet;

}
