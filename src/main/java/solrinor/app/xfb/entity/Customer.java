package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Local customer row: every public field becomes a TEXT column of table Customer.
 */
public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Skipped by createTable because it clashes with the _ID key.
	 */
	public String _id;
	/** 类型：Dc,Sf,Dz*/
	public String type;
	/** 客户ID*/
	public String customerID;
	/** 用户id*/
	public String userid;
	/** 姓名*/
	public String name;
	/** 性别*/
	public String sex;
	/** 电话*/
	public String phone;
	/** 状态：si,ld,fk*/
	public String userstate;
	/** 跟进天数*/
	public String follow;
	/** 户型*/
	public String room;
	/** 楼层*/
	public String floor;
	/** 探案源：wzd,erp*/
	public String str1;
	/** 同步状态：未使用*/
	public String str2;
	/** 意向楼盘*/
	public String str3;
	/** 跟进状态*/
	public String str4;
	/** 第三级别*/
	public String str5;
	/** 客户其他信息*/
	public String content;
	/** 价格（套餐）最小值*/
	public String price_min;
	/** 最大值*/
	public String price_max;
	/** 用户key*/
	public String user_key;
	/** 最后跟进时间*/
	public String last_fllow_time;
	/** 录入时间*/
	public String input_time;
	/** 笔数*/
	public String category;
	/** 是否已回收：0正常，1已回收*/
	public String isback;
}
