/*
 * Holds shop and agent profile text, project pricing, and comment and evaluation counts, next to a
 * result flag and message. All values are strings and nothing here computes one value from
 * another.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 店铺信息的类
 */
public class XFBShop implements Serializable {
	/**
	 * 服务端返回标识
	 */
	public String result;
	/**
	 * 服务端返回的消息
	 */
	public String message;
	/**
	 * 联系人电话
	 */
	public String count;
	/**
	 * 店铺图片
	 */
	public String picurl;
	/**
	 * 店铺名称
	 */
	public String agentname;

	public String realname;

	public String introduction;

	public String username;

	public String beginjobtime;

	public String city;

	public String agentid;

	public String photourl;
	public String projname;
	public String comarea;

	public String district;
	public String url;
	public String pricemin;// 最低价
	public String priceaverage;// 均价
	/**
	 * One field is used for both average and total price, so the reader must know which one a
	 * project fills in.
	 */
	public String projPrice;// 根据不同的项目情况，显示均价或总价
	/**
	 * 评论数量
	 */
	public String comment_count;

	public String newcode;// 楼盘编号


	public String totalcount;



	/**
	 * The rate is stored on its own. Nothing here derives it from the good, middle and bad counts
	 * below.
	 */
	public String goodevaluaterate;// 好评率

	public String goodevaluatecount;// 好评数量
	public String middleevaluatecount;// 中评数量
	public String badevaluatecount;// 差评数量
}
