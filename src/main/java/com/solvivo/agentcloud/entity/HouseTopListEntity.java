package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 房源置顶列表
 * 
 */
public class HouseTopListEntity implements Serializable {
	/** 价格 */
	public String price;
	/** 附加的价格类型1000元/月2万元/套2000元/月 */
	public String pricetype;
	/** 户型厅 */
	public String hall;
	/** 房源状态 */
	public String promotestatus;
	/** 标题 */
	public String boardtitleshort;
	/** listingdays */
	public String listingdays;
	/** 房源的促销类型 1、续期 2、刷新 3、特价 4、上框 */
	public String newpromotetype;
	/** 折扣价 */
	public String deductprice;
	/**
	 * Inner identifier of the listing, kept apart from houseid; both are carried as strings.
	 */
	public String innerid;
	/** 城市(currentloc) */
	public String currentloc;
	/** 平方拼音 */
	public String area;
	/** 图片数量 */
	public String imagecount;
	/** projname */
	public String projname;
	/** 区域pinyin */
	public String district;
	/** 新促销类型(文字描述) */
	public String newpromotetypestr;
	/** 产权 */
	public String purpose;
	/** 优惠价 */
	public String clickpayprice;
	/** 房源编号 */
	public String houseid;
	/** 户型室 */
	public String room;
	/** 房源的价格类型 */
	public String promoteproducttype;
	/** 图片路径 */
	public String photourl;
	/** 建筑面积 */
	public String buildingarea;
	/** 标题 */
	public String boardtitle;
	/** 商圈 */
	public String comarea;
	/** 预算 */
	public String budget;
	/** 点击量 */
	public String clickcount;
	/**
	 * 是否被选 true 被选中 false 没被选中
	 */
	public String isSelected;

}
