/*
 * Serializable purchase-eligibility reply made of four strings. tradecode is empty when no trade
 * was created.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class CanBuyProductEntity implements Serializable{
	/**
	 * result:"1"(0:购买失败，1：操作成功)
	 * message:"操作成功"
	 * returncode:"0"(1:交易生成失败，2：租房业务未开通，3：购买条件不满足,4:其他错误)
	 * tradecode:"8888"(交易单号，获取成功的前提下是交易单号，获取失败是交易单号为“”)
	 */
	public String result,message,returncode,tradecode;

}
