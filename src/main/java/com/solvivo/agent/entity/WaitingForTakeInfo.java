package com.solvivo.agent.entity;

/**
 * datafrom2 and datafrom3 are numeric codes stored as text.
 */
public class WaitingForTakeInfo {
	public String code;
	public String message;
	public String loupanname;//需求楼盘
	public String applytelephone;	//经纪人电话
	public String applyuser;//经纪人姓名
	public String houseprice;	//房子总价
	public String sfcontact;	//专家联系电话
	public String datafrom2;//素材清单是否提交 0 未读 1提交 不能修改
	public String product;
	public String productparent;
	/**
	 * Defaults to "0", meaning initialized; any other code means a review step has happened.
	 */
	public String datafrom3;//素材清单审核状态 默认为0 0初始化 1通过 2拒绝 3待审
	public String loanmoney;   //贷款金额
	public String loanmonth;
	
}
