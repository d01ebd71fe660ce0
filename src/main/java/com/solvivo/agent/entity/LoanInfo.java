package com.solvivo.agent.entity;

/**
 * 
 * 金开来贷款流程查询
 * 
 */
public class LoanInfo {
	/**
	 * 房产证
	 */
	public String propertyright;
	/**
	 * 楼盘
	 */
	public String projectname;
	/**
	 * 贷款条数，和订单号对应
	 */
	public String loanlimit;
	/**
	 * 贷款单位
	 */
	public String loanlimitunit;
	/**
	 * 付款方式
	 */
	public String loanpercentage;
	/**
	 * 申请人姓名
	 */
	public String appname;
	/**
	 * 申请金额
	 */
	public String appmoney;
	/**
	 * 订单号
	 */
	public String orderno;
	/**
	 * 申请产品编号
	 */
	public String applyproduct;
	/**
	 * 订单状态
	 */
	public String orderstatus;
	/**
	 * 是否是退回贷款订单
	 */
	public String tuihui;
	/**
	 * 是否显示订单，0：不显示，1：显示
	 */
	public String isdisplay;
	/**
	 * 最新跟进时间
	 */
	public String applyprogresstime;
	/**
	 * 当前状态名称
	 */
	public String currentstatusname;
	/**
	 * 房款（建筑面积*每平米单价）
	 */
	public String fangjiaamount;
	/**
	 * 首付款（房款*首付款百分比）
	 */
	public String shoufumoney;
	/**
	 * 按揭贷款（房款*按揭贷款百分比）
	 */
	public String diyamoney;
	/**
	 * 附加款
	 */
	public String remark;
	/**
	 * 联系电话
	 */
	public String phone;
	/**
	 * 城市
	 */
	public String city;
	/**
	 * 面签预约状态
	 */
	public String ismianqian;
	/**
	 * 是否可以面签
	 */
	public String isablemianqian;
	/**
	 * 是否抵押过
	 */
	public String isdiyabefore;
	/**
	 * 是否主流程
	 */
	public String iswangxiao;
	/**
	 * 创建时间
	 */
	public String createtime;
	/**
	 * 最近一次修改时间
	 */
	public String updatetime;
	/**
	 * 建筑面积
	 */
	public String buildingarea;
	/**
	 * 申请信息
	 */
	public String applyinfo;
	/**
	 * 业务
	 */
	public String opname;
	/**
	 * 业务电话
	 */
	public String opphone;
	/**
	 * 推荐人，经纪人姓名
	 */
	public String recommandpersonname;
	/**
	 * 首次审核状态
	 */
	public String ispass;
	/**
	 * 审核后修改提示
	 */
	public String isperfectapplyinfo;
	/**
	 * 退回原因
	 */
	public String tuihuireason;
	/**
	 * 申请单编号
	 */
	public String applycode;
	/**
	 * 产品一级
	 */
	public String optypename;
	/**
	 * 操作人名称
	 */
	public String opusername;
	/**
	 * 操作时间
	 */
	public String opcreatetime;
	/**
	 * 订单返款状态，订单返款状态:0未返款，1已返款，2返款处理中
	 */
	public String orderbackstatus;
	/**
	 * 理由1
	 */
	public String refusereason1;
	/**
	 * 理由2
	 */
	public String refusereason2;
	/**
	 * 业务员电话
	 */
	public String optelephone;
	/**
	 * 经纪人姓名
	 */
	public String nodename;
	/**
	 * 经纪人电话
	 */
	public String customerphone;
	/**
	 * No meaning is given for this field, so treat the value as opaque.
	 */
	public String nodesortid;
	/**
	 * 新贷经理姓名
	 */
	public String xindaijingliname;
	/**
	 * 新贷经理电话
	 */
	public String xindaijingliphone;
	/**
	 * 贷款顾问姓名
	 */
	public String loanadvisorname;
	/**
	 * 贷款顾问电话
	 */
	public String loanadvisorphone;
	
}
