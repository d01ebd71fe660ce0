package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 带看记录实体
 */
public class LookRecordEntity implements Serializable {
	/** 客户姓名 */
	public String custname;
	/** 客户手机号码 */
	public String custphone;
	/** 带看时间 */
	public String visittime;
	/** 客户反馈情况 */
	public String custfeedback;
	/** 开始时分 */
	public String starthour;
	/** 结束时分 */
	public String endhour;

}
