package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Each date is carried twice, as a raw value and as a preformatted display string.
 */
public class RentalPayInfo implements Serializable {
	
	public String photourl1;
	public String photourl2;
	public String photourl3;
	public String signtype;       //签约状态   结算通过：signtype=signed、待审中：signtype=sign
	public String userrealname;
	public String customerphone;
	public String customername;
	public String propertyaddress;
	public String tradeid;
	public String deserveid;
	public String phone;		//经纪人电话
	public String payment;		//支付方式sign支票  
	public String  paytime;		//缴款日期
	public String  memo;		//备注
	public String  payno;		//支票号
	public String  followuserid;//经纪人id
	public String followtime;	//录入时间
	/**
	 * The flag is text, so compare it with "0" or "1" rather than parsing it.
	 */
	public String  isreceiveall;//是否收齐		 0没收齐 1收齐
	public String followusername;//录入人姓名
	public String renttradedeserveid;
	public String  photourl;	//签约时图片地址
	/**
	 * Display-ready text in the form shown, e.g. "2016-07-07 14:13"; the raw form is followtime.
	 */
	public String followtimestr;//录入时间 (2016-07-07 14:13)
	public String paytimestr;   // 缴款日期 2016-07-07
	public String paymentstr;   //支付方式  支票
}
