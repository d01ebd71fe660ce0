package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 新房管理相关的实体
 *新房详情
 */

public class NewHouseInfo implements Serializable {

	public String danyuan;/*栋座*/
	public String louceng;/* 楼层*/
	public String fanghao; /*房号*/
	public String fanghao_s; /*房号*/
	public String huxing_s; /*户型*/
	public String shimian; /*实测面积*/
	public String jianmian; /*建面面积*/
	public String chu; /*厨*/
	public String direction; /*朝向*/
	public String wei; /*卫*/
	public String purposefee; /*套内面积*/
	public String purposefee_type;
	
	public String arearate; /*公摊面积*/
	public String huid; /*户型ID*/
	public String ting; /*厅*/
	/**
	 * Values listed after the field are the expected sale states; any other string is passed
	 * through unchanged.
	 */
	public String salestatus; /*玻璃牌申请房屋状态 */// 售卖状态，值：待售、待租、待看房、已售、已租、未售、未租、已预定
	public String danyuan_s; /*栋座*/
	public String room; /*室*/
	public String louceng_s; /*楼层*/
	public String price_tn; /*参考单价*/
	public String price_tn_type; //单价类型
	public String sale_info; // 是否参与了打折  值  有  或 空
	public String sale_info_price_s; //打折计算后的参考单价
	public String sale_info_price_s_type;
	public String sale_info_price_t; //打折计算后的房屋总价
	public String sale_info_price_t_type;
	public String price_s; /*参考总价*/
	public String price_s_type;
	public String price_t; /* 售价*/
	public String price_t_type;
	public String fangid; /*房号ID*/

	public String tao_operastion;/*排列顺序*/
	public String tao_right_year; /*产权年限*/

	public String picid;// 图片ID
	public String picurl;// 图片地址

}
