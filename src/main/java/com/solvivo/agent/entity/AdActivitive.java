package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 活动页面Entity
 */
public class AdActivitive implements Serializable{

	/**
	 * Fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = 1L;
	public String result;
	public String eventid;// id
	public String event;// 标题
	public String begintime;// 开始时间
	public String endtime;// 结束时间
	/**
	 * Kept as text like every other field here.
	 */
	public String porcount;// 推送数量
	public String message;
	public String createtime; // 创建时间
	public String imgurl; //显示的图片
	public String wapurl;//wap跳转的地址
	/**
	 * Flag held as a string, not a boolean.
	 */
	public String isappredirect;//是否全屏显示

}
