package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * payamount holds digits and payamountchinese the same amount in Chinese words; the code keeps no
 * check that the two agree.
 */
public class PayRecordInfo implements Serializable {

	public String id;

	public String Contractid;

	public String description;// 描述

	public String payamount;// 金额 數字化的钱

	public String paydate;// 付款时间

	public String payamountchinese;// 汉转中文的钱 中文的钱

	public String status;// 校验时反馈的值

	public String period;// 第几期回款

	public String statusstr;// 状统一文字

}
