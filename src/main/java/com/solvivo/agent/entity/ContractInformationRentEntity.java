package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：租房合同
 * 
 * 
 */

public class ContractInformationRentEntity<T> implements Serializable {

	/**
	 * Element type is set by the caller; the list stays null until setList is called.
	 */
	private List<T> list;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	/** 结果 */
	public String result = "";
	/** 消息 */
	public String message = "";
	/** 收款单编号 */
	public String orderid;
	/** 房源ID */
	public String houseid;
	public String houserentid;
	public String houserentidnew;
	/** 签约类型 */
	public String signtype;
	/** 签约日期 */
	public String contractdate;
	/** 签约编号 */
	public String contractnumber;
	/** 楼盘名称 */
	public String projname;
	/** 现房可交付时间 */
	public String deliveryhousetime;
	/** 租赁用途 */
	public String leasepurpose;
	/** 套内可用面积 */
	public String livearea;
	/** 租金 */
	public String rental;
	/** 付款类型 */
	public String paytype;
	/** 付款方式 */
	public String paymentmethod;
	/** 付款周期 */
	public String paymentcycle;
	/** 首期租金交付 */
	public String firstpaymentdate;
	/** 入住人群数 */
	public String checkincount;
	/** 押金 */
	public String depositmoney;
	/** 押金 */
	public String yacount;
	/** 付款 */
	public String paycount;
	public String payment;
	/** 租赁开始时间 */
	public String startdate;
	/** 到期时间 */
	public String expirationdate;
	/** 租期 */
	public String renttype;
	/** 合同附件个数 */
	public String deserveinfocount;
	/** 合同附件 */
	public String deserve;
	/** 产权状态(ownershipstatus)TypeId分值: 0：全产权 1：委托；产权人身份证扫描件（单一/共有） 2：委托；委托编号 3：共有产证；共有人委托书或声明及身份证扫描件 4：公房；公房租赁 5：私搭乱建；身份证明 6：小产权；身份证明 */
	public String ownershipstatus;
	/** 产证编号 */
	public String propertynumber;
	/** 产证地址 */
	public String propertyaddress;
	/** 建筑面积 */
	public String buildarea;
	/** 产证楼盘名称 */
	public String ownershipname;
	/** 产权人姓名 */
	public String ownername;
	/** 产权人身份证号 */
	public String ownercardnumber;
	/** 委托人证件类型 */
	public String leaseproxycardtype;
	/** 委托人姓名 */
	public String leaseproxyname;
	/** 委托人手机号 */
	public String leaseproxyphone;
	/** 委托人身份证号码 */
	public String leaseproxycardnumber;
	/** 承租代理人证件类型 */
	public String rentproxytype;
	/** 承租代理人姓名 */
	public String rentproxyname;
	/** 承租代理人手机号 */
	public String rentproxyphone;
	/** 承租代理人证件号码 */
	public String rentproxycardnumber;
	/** 乙方姓名 */
	public String customername;
	/** 乙方手机 */
	public String customerphone;
	/** 乙方身份证号 */
	public String customercardnumber;
	/** 租金说明 */
	public String rentaldesc;
	/** 到期时间说明 */
	public String expirationdatedesc;
	/** 甲方承担费用说明 */
	public String jiatakechargedesc;
	/** 甲方承担费用 */
	public String jiatakecharge;
	/** 最多居住人数 */
	public String maxpeople;
	/** 卫生费 */
	public String healthfee;
	public String issublet;
	public String isallcommission;
	public String commissionpayer;
	public String commissionratio;
	public String commission;
	public String handledelegationtype;
	public String delegationtype;
	public String issubmit;
	/** 是否抵押 */
	public String ismortgage;
	/** 电子签约1：开启电子签约，非1：非电子签约	  */
	public String isonlinepay;
	/** 乙方证件类型 */
	public String customercardtype;
	/** 产权人证件类型 */
	public String ownercardtype;
	/** 产权人手机 */
	public String ownerphone;
	/** 签约日期说明 */
	public String contractdatedesc;
	/** 经纪人姓名 */
	public String userrealname;
	/** 经纪人手机号 */
	public String phone;
	public String importtype;
	public String deserveInfo;
	/** 供暖方式 */
	public String heatingmode;
	public String roomid;
	public String roomtype;
	public String purposeid;
	public String purposeidnew;
	public String tradetype;
	public String electronichousetype;
	public String electronicwyaddress;

}
