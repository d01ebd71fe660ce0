/*
 * Serializable holder for one user's account, agent, permission and balance data, kept mostly as
 * public string fields read and written directly. Identity depends only on userid: equals and
 * hashCode both use it and nothing else, so two instances with the same userid are interchangeable
 * in sets and maps. toString prints a fixed subset of fields with password values masked.
 */
package com.solvivo.agent.fenbao;

import java.io.Serializable;

public class UserInfo implements Serializable {

	/**
	 * The fixed serialVersionUID lets serialized instances be read back after compatible field
	 * changes; changing it makes previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = -2875637482826888812L;

	/**
	 * Status codes, counts, flags and amounts are all held as strings, so callers must parse them;
	 * unset fields are null.
	 */
	public String result;// 状态码
	public String message;
	public String usertype; // 用户类型
	public String userid;
	public String username;
	public String agentid;
	public String agentname;
	public String agenttype;// 经纪人类型
	public String city;
	public String ispay; // 是否付费
	public String idcardstatus; // 身份证认证状态
	public String idcardisvalidate;
	public String bankcardisvalidate;
	public String agentcardstatus; // 经纪人认证状态
	public String callcardstatus;// 呼叫认证状态
	public String cardunpassreason; // 未通过原因
	public String verifycode; // 验证码
	public String photourl; // 头像的url
	public String camera;
	public String housecurrent; // 二手房在售
	public String housecurrent_wireless; //无线申请的二手房在售
	public String houselimit;// 新房上传权限
	public String houselimit_wireless;// 无线新房上传权限
	public String wirelesshouselimit;
	public String depositcitystatus;// 存储或是通城认证的状态
	public String deposittagmax;//存储或是通城可发布标签数量
	public String deposittagcount;//存储或是通城已发布标签数量
	public String housecount; // 已发布
	public String housecount_wireless; //已发布的无线权限
	public String housemax; // 可发布
	public String housemax_wireless; //可发布进行无线推广
	public String allcount; // 当前刷新套数
	public String allcount_wireless;//无线申请的当前刷新套数
	public String sumcount;
	public String leasedelegatecount;// 已发布出租求购数量
	public String saledelegatecount;// 已发布出售求购数量
	public String messagecount; // 新消息条数
	public String servicename; // 客服名
	public String servicephone; // 客服电话
	public String validdate; // 有效日期
	public String registdate;
	/**
	 * toString prints "***" in place of this value.
	 */
	public String password; // 密码
	public String iscityofshop;//商铺权限
	/**
	 * Also masked in toString, like password.
	 */
	public String nomd5password;
	public String certificationispay;
	public String comname; // 公司名
	public String companyname;
	public String district;
	public String AgentMobile; // 回访电话
	public String AgentMobile_wireless;//案场的回访电话
	public String email;
	public String isemailvalid;
	public String loginid;
	public String mobile;
	public String mobileisvalidate;
	public String passworddes;
	public String passwordisvalidate;
	public String realphone;
	public String housebank;
	public String sellerid;// 新客户标识
	public String mendianname;
	public String comarea;
	public String logintype;
	public String bindmobilephone;
	public String insurancestatus;
	public String brokeragestatus;
	public String ebuserid;
	public String isdlgcity;//判断城市是否走二房东
	public String quyuid;
	/**
	 * One of the few primitive fields: it defaults to 0 rather than null and is not part of
	 * toString.
	 */
	public int QK_NUM; // 汽客券总数
	/**
	 * Defaults to false; it is neither printed by toString nor used in equals.
	 */
	public boolean isQKChange; // 汽客券发生变化
	public String mobilecode;
	public String url;
	public String risktip;
	public String isriskagent;
	public String switch_qike;
	public String leasedelegatemaxid;// 出租求购数量
	public String saledelegatemaxid;// 出售求购数量
	public String rolenamesnow;
	public String houseapproval;
	public String keyuankaifaisopen;
	public String isopenmendianpartner;
	public String ecommercemobile;
	public String fangyuankaifaisopen;
	public String myperformanceisopen;
	public String eb_usertype;//分销用户类型
	public String xft_sellerImg;//咨询头像id
	public String xft_id;//咨询旺旺号
	public String xft_username;//咨询用户名
	public String xft_name;//咨询人姓名
	public String xft_phone;//咨询电话
	public String xft_city;//咨询城市
	public String xft_isverify;
	public String xft_agencyid;//咨询加盟商id
	public String xft_agencyname;//咨询加盟商名字
	public String ebstatus;//分销审核状态
	public String isopenwireless;//是否有无线申请权限
	public String isvideo;//是否是上传视频用户
	public String trademanage;//是否是带看版本
	public String cooperatehouseisopen;
	public String fangyuanguanliisopen;
	public String cztrademanage;//是否是带看版本
	public String czcooperatehouseisopen;
	public String czfangyuanguanliisopen;
	public String czkeyuanguanliisopen;
	public String czfangyuankaifaisopen;
	public String czkeyuankaifaisopen;
	public String issmallcity;//是否是小城市
	public String sendmessageisopen;
	public String czsendmessageisopen;
	public String czmyyuyue;
	public String czremind;
	public String czrentserviceisopen;
	public String czcontractguanliisopen;//租管情况
	public String rolenames;//员工角色名称
	public String tradesupportisopen;
	public String keyuanguanliisopen;
	
	public String universityflag;//高校经纪人
	public String isopenopt;//是否是OPT经纪人
	public String ishaswsfb;
	/**
	 * Not included in toString output.
	 */
	public String sfut_cookie;//用户信息cookie
	public String urlstr;
	public String qk_point;//汽客积分
	public String haswapurl;//是否参加积分
	public String wapurl;//手机端地址
	public String remind;//是否提醒
	public String proxyownerflag;//是否有客户的权限
	public String givensum;//公司总现金券余额
	public String money_cash;//账户金额
	public String money_wgiven;//违规返还现金券
	public String money_cgiven;//促销赠送现金券
	public String money_dgiven;//抵扣抵用券
	public String money_given;
	public String statistics;
	public String daikancalendar;
	public String rechargeintroduce;//充值页面说明
	/**
	 * A primitive flag that defaults to false, like isQKChange.
	 */
	public boolean isMoneyChange;//账户金额变化
	public String kaoqinisopen;//员工考勤权限
	public String hasalipayapprecharge;//是否支持外部支付宝充值
	public String hasalipay;//是否出现网页支付宝充值
	public String title;
	public String content;
	public String cookiestring;
	public String newaddbuttonisopen;
	public String cznewaddbuttonisopen;
	public String ishavenewhousepower;
	public String daikanrichengisopen;//带看日程
	public String evaluationcount;
	public String issupportavgref;
	public String favorablerate;//商铺好评率

	/**
	 * The only accessor; every other field is read and written directly.
	 */
	public String getAgentid() {
		return agentid;
	}
	
	@Override
	public String toString() {
		// Covers only the listed fields. Both password fields appear as "***". Others such as
		// passworddes, sfut_cookie and cookiestring are left out entirely.
		return "UserInfo [result=" + result + ", message=" + message
				+ ", usertype=" + usertype + ", userid=" + userid
				+ ", username=" + username + ", agentid=" + agentid
				+ ", agentname=" + agentname + ", agenttype=" + agenttype
				+ ", city=" + city + ", ispay=" + ispay + ", idcardstatus="
				+ idcardstatus + ", agentcardstatus=" + agentcardstatus
				+ ", callcardstatus=" + callcardstatus + ", cardunpassreason="
				+ cardunpassreason + ", verifycode=" + verifycode
				+ ", photourl=" + photourl + ", housecurrent=" + housecurrent
				+ ", housecurrent_wireless=" + housecurrent_wireless + ", houselimit="
				+ houselimit + ", houselimit_wireless=" + houselimit_wireless + ",depositcitystatus="+depositcitystatus+
				",deposittagmax="+deposittagmax+",deposittagcount="+deposittagcount+
				", housecount=" + housecount + ", housecount_wireless="
				+ housecount_wireless + ", housemax=" + housemax + ", housemax_wireless="
				+ housemax_wireless + ", allcount=" + allcount + ", allcount_wireless=" + allcount_wireless +", leasedelegatecount="
				+ leasedelegatecount + ", saledelegatecount="
				+ saledelegatecount + ", messagecount=" + messagecount
				+ ", servicename=" + servicename + ", servicephone="
				+ servicephone + ", validdate=" + validdate + ", password="
				+ "***" + ", iscityofshop=" + iscityofshop + ", nomd5password="
				+ "***" + ", certificationispay=" + certificationispay
				+ ", comname=" + comname + ", loginid="
				+ loginid + ", AgentMobile=" + AgentMobile
				+ ", AgentMobile_wireless=" + AgentMobile_wireless 
				+ ", isopenwireless=" + isopenwireless + ", isvideo="+ isvideo+"]";
	}

	@Override
	public int hashCode() {
		// The result is 31 plus the userid hash, or just 31 when userid is null. This matches
		// equals, which also looks only at userid.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((userid == null) ? 0 : userid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Two null userids count as equal. The getClass check means a subclass instance never
		// equals a plain UserInfo.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserInfo other = (UserInfo) obj;
		if (userid == null) {
			if (other.userid != null)
				return false;
		} else if (!userid.equals(other.userid))
			return false;
		return true;
	}

}
