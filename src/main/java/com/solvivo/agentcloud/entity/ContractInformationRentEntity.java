package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Rent contract form carrying the fields sent when a contract is saved or submitted. Most codes
 * and amounts are kept as strings, so callers parse them where a number is needed.
 */
public class ContractInformationRentEntity<T> implements Serializable {
	/**
	 * The client-generated id stays fixed for the draft. houserentidnew holds the number used when
	 * the data is submitted, so keep the two apart.
	 */
	public String houserentid;// 租赁合同编号(客户端生成ID)
	public String houserentidnew;// 租赁合同编号(提交数据时实际的租赁合同编号)
	public String orderid;// 订单编号
	public String houseid;// 房源编号
	public String renttype;// 租赁方式 1：整租（非独立房间）5：合租 （如果合租，表示合租（独立房间））6：整套
	public String tradetype;// 租赁类别 0：租房, 1：招商
	public String yacount;// 押金-数量
	public String paycount;// 付款方式
	public String purposeid;// 物业类型id
	public String purposeidnew;// 物业类型id(提交数据时使用)
	public String livearea;// 使用面积
	public String handledelegationtype;// 经办人委托书选择
	public String isallcommission;// 佣金是否全款1：即时收取0：每月
	public String ownershipstatus;// 所有权人委托书选择
	public String ownername;// 所有权人姓名
	public String ownerphone;// 所有权人电话
	public String ownercardtype;// 所有权人证件类型
	public String ownercardnumber;// 所有权人证件号码
	public String leaseproxyname;// 出租代理人姓名
	public String leaseproxyphone;// 出租代理人电话
	public String leaseproxycardtype;// 出租代理人证件类型
	public String leaseproxycardnumber;// 出租代理人证件号码
	public String rentproxyname;// 承租代理人姓名
	public String rentproxyphone;// 承租代理人电话
	public String rentproxytype;// 承租代理人证件类型
	public String rentproxycardnumber;// 承租代理人证件号码
	public String propertynumber;// 产证号
	public String signtype;// 电子签类型1:电子签合同,0:模板合同
	public String customername;// 乙方代表姓名
	public String customerphone;// 乙方代表电话
	public String customercardtype;// 乙方代表证件类型
	public String customercardnumber;// 乙方代表证件号码
	public String ismortgage;// 是否抵押( 0：否 1:是)
	public String issubmit;// 是否已提交( 0：否 1:是)
	public String issublet;// 是否允许转租( 0：否 1:是)
	public String roomid;// 房间的id
	public String depositmoney;// 定金(交易时使用)
	public String commissionratio;// 佣金比例(交易时使用)
	public String commission;// 全款佣金(交易时使用)
	public String commissionpayer;// 佣金支付人 0：出租方，1：承租方，2：双方同意(交易时使用)
	public String projname;// 小区名称(交易时使用)
	public String buildarea;// 建筑面积(交易时使用)
	public String contractnumber;// 合同编号(交易时使用)
	public String contractdate;// 合同起始日期(交易时使用)
	public String contractdatedesc;// 合同起始日期显示(交易时使用)
	public String expirationdate;// 合同截止日期(交易时使用)
	public String expirationdatedesc;// 合同截止日期显示(交易时使用)
	public String checkincount;// 入住人数(交易时使用)
	public String paymentcycle;// 付款周期(交易时使用)
	public String paymentmethod;// 付款方式(交易时使用)
	public String paytype;// 1：押金 6：定金(交易时使用)
	public String deserveinfocount;// 应收信息总金额(交易时使用)
	public String deserveInfo;// 应收信息(交易时使用)
	public String delegationtype;// 委托书选择(交易时使用)
	public String importtype;// 导入方式(交易时使用)
	public String deliveryhousetime;// 交易时间(交易时使用)
	public String rental;// 租金(交易时使用)
	public String rentaldesc;// 租金描述(交易时使用)
	public String maxpeople;// 居住人数(交易时使用)
	public String heatingmode;// 采暖方式(交易时使用)
	public String firstpaymentdate;// 首次缴费日期(交易时使用)
	public String isonlinepay;// 是否线上代缴(交易时使用)
	public String propertyaddress;// 物业地址(交易时使用)
	public String deserve;// 应收(交易时使用)
	public String healthfee;// 保洁费(交易时使用)
	public String jiatakecharge;// 服务费(交易时使用)
	public String jiatakechargedesc;// 服务费描述(交易时使用)
	public String electronichousetype;// 电子签合同选择的合同模板类型
	public String phone;// 手机号
	public String userrealname;// 用户名
	/**
	 * Starts as an empty string rather than null, so callers can compare result and message
	 * without a null check.
	 */
	public String result = "";// 结果
	public String message = "";// 消息
	/**
	 * Java serialization of this object only succeeds if the list and each element of type T are
	 * serializable. Otherwise writing it throws NotSerializableException.
	 */
	private List<T> list;
	public String electronicwyaddress;// 物业地址

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
