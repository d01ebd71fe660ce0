package com.solvivo.agent.entity;

//经纪人申请信息及申请状态

public class Reward {
	public String applycode;
	public String applyuser;
	public String settlestatus;
	public String loupanname;
	public String applyproduct;//需求种类
	public String loanlimit;//贷款期限

	public String loanreward;//贷款成功的奖励
	/**
	 * The unit applies to loanlimit, so a loanlimit of 2 with unit "02" means two months.
	 */
	public String unitterm;//贷款期限单位 01为年，02为月

	
}
