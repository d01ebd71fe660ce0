package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 合同详情实体
 */
public class ContractInformationEntity implements Serializable
{
	/**
	 * Most fields default to "" and so never hold null unless a null is assigned.
	 */
	public String result = "";// 返回结果
	public String message = "";// 错误信息提示

	public String tradeid = "";// 交易编号
	public String tradenumber = "";// 交易流水号
	public String inserttime = "";// 添加时间
	public String tradestatus = "";// 交易状态
	public String address = "";// 地址
	public String room = "";// 室
	public String hall = "";// 厅
	public String toilet = "";// 卫
	public String kitchen = "";// 厨
	public String balcony = "";// 阳台
	public String livearea = ""; // 建面
	public String propertyfive = "";// 房产证
	public String onlyhouse = "";// 唯一
	public String ismort = "";// 抵押或查封
	public String ownername = "";// 业主
	public String ownertype = "";// 业主类型
	public String ownerphone = "";// 业主电话
	public String customername = "";// 客户名称
	public String customerid = "";// 客户编号
	public String customerphone = "";// 购房人电话
	public String loantype = "";// 贷款类型
	public String dealmoney = "";// 成交总价
	public String netsignmoney = "";// 网签合同价
	public String firstmoney = "";// 首付款
	public String loanmoney = "";// 贷款额
	public String moneytransfertype = "";// 资金划转方式
	public String commission = "";// 预计佣金/居间费
	public String hasloanentrance = "";// 是否有贷款入口
	public String hasajdentrance = "";// 是否有安居贷申请入口
	public String hascollectionbtn = "";// 是否有收款按钮
	public String count = "";// 收款次数
	public String projcode = "";// 楼盘编号
	public String projname = "";// 楼盘名称
	public String phone = "";// 电话
	public String financeordernumber = "";// 财务单编号
	public String hasmodifybtn = "";// 是否修改
	public String hasecontract = "";// 是否有电子合同
	public String econtractpdfpath = "";// 电子合同的pdf地址
	public String econtracthtmlpath = "";// 电子合同的html地址
	public String housenumber = "";// 房源编号
	/**
	 * This field and the ones that follow without an initializer start as null, unlike the fields
	 * above.
	 */
	public String houseid;// 房源ID
	public String customernumber = "";// 客户编号
	public String buildarea;// 建筑面积
	public String tradesource = "";// 交易来源
	/**
	 * Left null until assigned; check it before iterating.
	 */
	public List<TradeProcessDetail> tradeprocesslist;// 交易流程
	public String otherdeservelist;// 其他费用
	public String ajdordernumber;// 安居贷单号

}
