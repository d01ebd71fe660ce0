package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 直播厅草根房源
 * 
 */
public class FangYuanHall implements Serializable {
	/**
	 * Fixed at 1, so a serialized copy stays readable only while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**缩略图*/
	public String titleimg;
	/**户型*/
	public String housetype;
	/**楼层*/
	public String floor;
	/**户型*/
	public String floortype;
	/**楼层总数*/
	public String totalfloor;
	/**室*/
	public String room;
	/**厅*/
	public String hall;
	/**价格类型(1:月租   2 :总价) */
	public String pricetype;
	/**金额   1.非0的纯数字。当priceperiod =3时,为字典格式{"seprice":"20","ftprice":"100","ttprice":"400","brprice":"1500"} 
	 * priceperiod为0或2时,为租赁商业房屋1周 2周1个月 3个月3年,单位 元/㎡/天 2.不修改价格不传本字段,视为不修改*/
	public String price;
	/**建筑面积*/
	public String buildarea;
	/**是否标签房源1.标签房源  0.非标签房源*/
	public String tags;
	/**房源编码*/
	public String houseid;
	/**经度*/
	public String coord_x;
	/**维度*/
	public String coord_y;
	/**区域*/
	public String district;
	/**商圈*/
	public String comarea;
	/**用途 商业，写字楼*/
	public String purpose;
	/**预约看房状态     1.可以是指定时间 2.可以是指定时间，会打电话确认 3.随时可看 4.紧急出售请尽快预约*/
	public String overduedate;
	/**p项目编码*/
	public String projcode;
	/**v值*/
	public String viewmax;
	/**项目名字*/
	public String projname;
	/**注册时间*/
	public String registdate;
	/**城市名字*/
	public String city;
	/**看房码范围：4,11,23   和当前时间一起使用*/
	public String takecount;
	/**看房码对应房源的情况   1,房源   2,数据未准备好  为0   有就是1*/
	public String takelock;
	/**房源的照片编码,前端需要给出默认图切本字段没值时候要使用默认的图*/
	public String photocount;
	/**扩展字段,对应数据的相关情况(3000组人均留电)  返回一个数字*/
	public String distances;
	/**剩余的时间*/
	public String timeremaining;

}
