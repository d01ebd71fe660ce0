/*
 * Holds the title, image address, room counts and building and living areas shown on a floor-plan
 * image upload detail view, all as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 户型图上传图片详情页面
 * 
 */
public class HuXingPicInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 标题 */
	public String housetitle;
	/** 房源图片地址 */
	public String houseimageurl;
	/** 室 */
	public String room;
	/** 厅 */
	public String hall;
	/** 厨 */
	public String kitchen;
	/** 卫 */
	public String toilet;
	/** 建筑面积 */
	public String buildingarea;
	/** 居住面积 */
	public String livingarea;

}
