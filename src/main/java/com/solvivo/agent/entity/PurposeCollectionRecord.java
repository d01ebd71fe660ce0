package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape and any field
 * change alters it.
 */
public class PurposeCollectionRecord implements Serializable
{   
	public String operationtime;     //操作时间
	public String applicationtime;   //申请时间
	public String optname;			 //操作人
	public String  drawstatus;       //提取状态  提取申请：drawstatus=applied、已完成：drawstatus=finished、 销毁意向金：drawstatus=destroy
	public String  drawmoney;		 //提交金额
	/**
	 * The status values named here use the key paymentstatus, while this field is paystatus.
	 */
	public String paystatus; 		//支付状态  已支付：paymentstatus=yes、 未支付：paymentstatus=not、 审核中：paymentstatus=audit、支付失败：paymentstatus=failed
	public String paytype;           //支付方式  商城：paytype=mall、 微信：paytype=2
	public String mallpayid;         //商城id
	public String money;             //支付金额
	public String  paytime;          //支付时间
	public String  count;            //已提取次数
	public String result;
	public String message;
}
