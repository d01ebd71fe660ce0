package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Many code fields here, such as payinfo and baseservice, are Strings. payinfo "0" means booked
 * and "1" means shown directly.
 */
public class QiangFangYuanDetail implements Serializable {

	/**
	 * This ID is fixed. The class carries many fields, and keeping the ID lets added fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String result;
	public String message;
	/**
	 * 图片地址
	 */
	public String photourl;
	/**
	 * 小区名称
	 */
	public String projname;
	/**
	 * 项目编码
	 */
	public String projcode;
	/**
	 * 房屋地址
	 */
	public String address;
	/**
	 * 房间总数
	 */
	public String housetype;
	/**
	 * 房屋面积
	 */
	public String area;
	/**
	 * 装修情况
	 */
	public String fitment;
	/**
	 * 建筑类型
	 */
	public String buildingtype;
	/**
	 * 房屋产权 : 个人 / 商品房
	 */
	public  String purpose ;
	/**
	 * 楼层信息 : 低/中/高 + 总层数
	 */
	 public  String floor;
	/**
	 * 有无车位
	 */
	 public  String haveparking;
	/**
	 * 有无车库
	 */
	 public  String havegarage;
	/**
	 * 有无花园
	 */
	 public  String havegarden;
	/**
	 * 有无地下室
	 */
	public  String havecellar ;
	/**
	 * 朝向结构
	 */
	public String  forward ;
	/**
	 * 产证年限
	 */
	public  String livearea ;
	/**
	 * 姓名
	 */
	 public  String owonrname;
	/**
	 * 电话
	 */
	 public  String telephone;
	/**
	 * 楼盘地址
	 */
	 public  String disandcom ;
	/**
	 * 户型结构
	 */
	 public  String housestructure ;
	/**
	 * 报价
	 */
	 public  String price ;
	/**
	 * 户型结构图的图片地址
	 */
	 public  String stuctureimgs ;
	/**
	 * 室内实景图的图片地址
	 */
	 public  String indoorimgs ;
	/**
	 * 户外实景图的图片地址
	 */
	 public  String outdoorimgs ;
	
	 /**
	  * 0表示已经预约，1表示直接显示
	  */
	 public String payinfo; 
	 /**
	  * 该房源录入到数据库的时间
	  */
	 public String datetime;
	 /**
	  * 资产评估详情标题
	  */
	 public String assesstitle;
	 /**
	  * 资产评估详情内容
	  */
	 public String assesscontent;
	 /**
	  * 资产评估详情时间
	  */
	 public String assesstime;
	 /**
	  * 楼栋总层数
	  */
	 public String totalfloor;
	 /**
	  * 委托人联系电话
	  */
	 public String callnumber;
	 /**
	  * 客户录入的时间
	  */
	 public String createtime;
	 /**-1 改房源不允许删除,可以操作其他 1为允许删除*/
	 public String baseservice;
}
