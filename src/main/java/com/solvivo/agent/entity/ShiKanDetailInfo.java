/*
 * Serializable detail record for one ShiKan review: review, applicant and status strings, a house
 * id and price, one string per photo category, and timing, description and fitment text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ShiKanDetailInfo implements Serializable {
	
	/**
	 * 实勘审批详情页面的Entity
	 */
	public String reviewtype="";
	public String projname="";
	public String applicant="";
	public String applytime="";
	public String reviewstatus="";
	public String id="";
	public String message;
	public String sequencenumber="";
	public String reason;
	public String result;
	public String houseid; //房源id
	public String price;//房源总价
	public String titleimg;//封面图片
	public String communityphoto;//小区照片
	public String hallphoto;//客厅照片
	public String roomphoto;//卧室照片
	public String toiletphoto;//卫生间照片
	public String balconyphoto;	//阳台照片
	public String checkphoto;	//质检照片
	public String kitchenphoto; //厨房照片
	public String housetypephoto;//户型图照片
	public String isseertificate;//指定的房源？
	public String shikantime;	//实勘完成时间
	public String description;	//实勘说明
	public String status;//房源是否是手动审核
	public String ishousingonly;	
	public String housenotetime;//实勘需要的房源笔记时间
	public String fitment;//装修标准
}
