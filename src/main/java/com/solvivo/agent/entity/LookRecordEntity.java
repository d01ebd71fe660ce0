package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 带看记录
 */
public class LookRecordEntity implements Serializable {
	//客户姓名
	public String custname;
	//客户电话
	public String custphone;
	//带看时间
	public String visittime;
	//带看开始时间
	public String starthour;
	//带看结束时间
	public String endhour;
	//客户反馈
	public String custfeedback;
}
