/*
 * Holds one listing row as public string fields, and its identity depends on houseid alone. equals
 * and hashCode both read only that field, so two rows with the same houseid but different prices
 * or statuses count as equal. Such rows collapse to one entry in a HashSet or as map keys. A null
 * houseid is allowed and matches only another null houseid. toString prints the fields from
 * houseshareurl through appealstatus only.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 新旧房源
 * 
 * 
 */
public class HouseList implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 房源分享链接
	 */
	public String houseshareurl;
	/**
	 * 区
	 */
	public String district;
	/**
	 * 商圈
	 */
	public String comarea;
	/**
	 * 特色
	 */
	public String feature;
	/**
	 * 是否中介超市(1：是)
	 */
	public String isapphousestore;
	/**
	 * 房源编号
	 */
	public String houseid;
	/**
	 * 项目标识
	 */
	public String projcode;
	/**
	 * 项目名称
	 */
	public String projname;
	/**
	 * 用途，0：写字楼
	 */
	public String purpose;
	/**
	 * 价格:出售房源时为售价，出租显示月租金
	 */
	public String price;
	/**
	 * 价格单位，1:元/㎡/天2:元/㎡/月3:元/月
	 */
	public String pricetype;
	/**
	 * 建筑面积
	 */
	public String buildingarea;
	/**
	 * 房间
	 */
	public String room;
	/**
	 * 客厅
	 */
	public String hall;
	/**
	 * 卧室
	 */
	public String washroom;
	/**
	 * 卫生间
	 */
	public String toilet;
	/**
	 * 注册时间
	 */
	public String registdate;
	/**
	 * 录入时间
	 */
	public String inserttime;
	/**
	 * 是否优质房源：0否1是
	 */
	public String isbest;
	/**
	 * 是否带均价参考:0无均价信息1均价由用户设置(房源的优惠字段在此显示)
	 */
	public String isavgref;
	/**
	 * 是否订阅：winwidth：房源能否订阅
	 */
	public String isorder;
	/**
	 * 标签（1，优惠打折，2，优惠积分，4，优惠大礼包）可多值叠加
	 */
	public String tag;
	/**
	 * 是否新房信息（1是）
	 */
	public String isnewhouse;
	/**
	 * 点击数
	 */
	public String hits;
	/**
	 * 标题/描述
	 */
	public String boardtitle;
	/**
	 * 是否有考察攻略
	 */
	public String houseurl;
	/**
	 * 是否有室内图：：isimage 1有室内图，不显示，2没有室内图，显示。
	 */
	public String isimage;
	/**
	 * 是否有保证金：1是
	 */
	public String depositstatus;
	/**
	 * 是否为真房源：：isrealhouse 1真房源，认证标签 2不是真房源，无显示
	 */
	public String isrealhouse;
	/**
	 * 是否有派学生：（不用管了）：：tagschool 1有派学生，显示标签2没有，不显示
	 */
	public String tagschool;
	/**
	 * 室内图数量
	 */
	public String imagecount;
	/**
	 * 是否有视频：：isvideo，视频属性是否标签2的时候显示，是否图片上有视频，在imageurl之后向后延1.5秒2.没有，什么都不干 estate_source
	 */
	public String isvideo;
	/**
	 * 默认图
	 */
	public String photourl;
	/**
	 * 是否重点城市(1是0否)
	 */
	public String iskeywordtopoverall;
	/**
	 * 诉求(申诉)
	 */
	public String appealstatus;

	/**
	 * 已选中
	 */
	public String isSelected;
	/** 服务中家VALUE:1,OTHER:0 */
	public String clicklistingstatus;
	/** 保证金 VALUE:1,OTHER:0 */
	public String crediblehousestatus;

	/**
	 * 是否推广 flag1 升语音 flag2 升查督到房量 flag3进表格 flag10 升置顶显示 flag13 升首页
	 */
	public String promoteproducttype;
	
	/**
	 * 是否是品牌宝  1.是品牌宝 0不是品牌宝
	 */
	public String ispromotebrand;
	/**
	 * 房源状态：
	 * 		- 1  未清理（要清理准备清理信息在这个状态）
	 *  	- 2  未发布（已清理，未发布也就是草稿箱）
	 *  	- 3  审核中（待注册时间）
	 *  	- 4  营销中（发布上架了的在这个状态）
	 * 	  		- 9   [整套]
	 *        	- 10  [失败]拆套短信
	 *        	- 11  拆套 
	 *        	- 17  营销中海景房被拆
	 *        	- 100 合法性  
	 *        	- 101 有注册  
	 *        	- 102 无注册 
	 *        	- 103 留号码
	 *        	- 104 Wifi公寓
	 *  	- 5  无效  (可以一键重发发布中)
	 *  	- 6  满房（租满了）
	 *  	- 7  已卖（售完）
	 *  	- 8  已撤盘 
	 *  	- 12 逾期未改
	 *  	- 15 逾期屏蔽
	 */
	public String housestatus;
	
	/**
	 * 是否推广首页BANNER预览图 0 不显示 1显示
	 */
	public String ispromotesfb;
	
	/**
	 * 是否进入首页列表排16
	 */
	public String ispromoteleaseii;
	
	/**
	 * 是否推广商铺 0 不显示 1显示
	 */
	public String ispromoteshop;
	
	/**
	 *  是否推广写字楼 0 不显示 1显示
	 */
	public String ispromoteoffice;

	public String ispromotewsfb;
	
	/**
	 * 类型
	 * 		- 19 新房
	 * 		- 20 二手房
	 * 		- 21 租房
	 */
	public String flattype;

	/**
	 * 房源是否有效
	 */
	public String isvalid;

	/**
	 * 推广时间
	 */
	public String promotetime;

	/**
	 * 来源
	 */
	public String source;
	
	
	
	
	/**
	 * Must stay consistent with equals, since both use houseid only; changing one without the
	 * other breaks hash-based collections.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts at 1 and mixes in one field with the prime 31. Any field added here must also be
		// added to equals.
		int result = 1;
		// Example: houseid "7" gives 31 * 1 + "7".hashCode() = 31 + 55 = 86, and a null houseid
		// gives 31.
		result = prime * result + ((houseid == null) ? 0 : houseid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of any subclass never equals a
		// plain HouseList, even with the same houseid.
		if (getClass() != obj.getClass())
			return false;
		HouseList other = (HouseList) obj;
		// Null-safe comparison: two null houseids are equal, while null against non-null is not.
		if (houseid == null) {
			if (other.houseid != null)
				return false;
		} else if (!houseid.equals(other.houseid))
			return false;
		return true;
	}

	/**
	 * Leaves out isSelected, the status and promotion fields, housestatus, flattype, isvalid,
	 * promotetime and source, so log output of a row does not show them.
	 */
	@Override
	public String toString() {
		return "HouseList{" +
				"houseshareurl='" + houseshareurl + '\'' +
				", district='" + district + '\'' +
				", comarea='" + comarea + '\'' +
				", feature='" + feature + '\'' +
				", isapphousestore='" + isapphousestore + '\'' +
				", houseid='" + houseid + '\'' +
				", projcode='" + projcode + '\'' +
				", projname='" + projname + '\'' +
				", purpose='" + purpose + '\'' +
				", price='" + price + '\'' +
				", pricetype='" + pricetype + '\'' +
				", buildingarea='" + buildingarea + '\'' +
				", room='" + room + '\'' +
				", hall='" + hall + '\'' +
				", washroom='" + washroom + '\'' +
				", toilet='" + toilet + '\'' +
				", registdate='" + registdate + '\'' +
				", inserttime='" + inserttime + '\'' +
				", isbest='" + isbest + '\'' +
				", isavgref='" + isavgref + '\'' +
				", isorder='" + isorder + '\'' +
				", tag='" + tag + '\'' +
				", isnewhouse='" + isnewhouse + '\'' +
				", hits='" + hits + '\'' +
				", boardtitle='" + boardtitle + '\'' +
				", houseurl='" + houseurl + '\'' +
				", isimage='" + isimage + '\'' +
				", depositstatus='" + depositstatus + '\'' +
				", isrealhouse='" + isrealhouse + '\'' +
				", tagschool='" + tagschool + '\'' +
				", imagecount='" + imagecount + '\'' +
				", isvideo='" + isvideo + '\'' +
				", photourl='" + photourl + '\'' +
				", iskeywordtopoverall='" + iskeywordtopoverall + '\'' +
				", appealstatus='" + appealstatus + '\'' +
				'}';
	}
}
