/*
 * Serializable profile of the logged-in user, with every value held as a public string field that
 * callers fill and read directly. Identity rests on userid alone: equals and hashCode both read
 * only that field, so two objects with the same userid act as the same key in a HashMap or HashSet
 * whatever their other fields hold. toString writes a chosen subset of fields on one line for
 * logging, with both password fields replaced by asterisks. Counts, flags and amounts are all
 * strings, so any arithmetic or comparison needs parsing first.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 当前登录人信息 <br />
 * 
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized UserInfo objects fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2875637482826888812L;
	/**
	 * Printed first by toString; it is a different thing from the local int named result inside
	 * hashCode.
	 */
	public String result;
	/**
	 * Bulk-declared string fields; none of them appear in toString, so their values show only when
	 * read directly.
	 */
	public String ecommercemobile, insurancestatus, servicename, servicephone, eb_usertype, housemax, url, ebstatus, iscityofshop, money_cash, money_cgiven, givensum, urlstr, certificationispay, validdate, messagecount, ebuserid, cznewaddbuttonisopen, sendmessageisopen, czsendmessageisopen, money_wgiven, money_dgiven, money_given, isemailvalid;
	public String message;
	public String usertype;// 用户类型 单独的经纪人 0 经纪人挂到家装公司下面 1 公盘的客户经理 2 --是否公盘客户经理
	public String isvideo;// 是否通过视频认证 视频认证是bbs的功能，该字段废弃 --是否通过视频认证
	public String userid;// 外网用户ID --个人经纪人用户ID,userid等于四个值之一
	public String username;// 外网用户名 --userid==username,
	public String agentid;// 经纪人ID --userid,agentid,sellerid,loginid一样
	public String agentname;// 经纪人姓名 --经纪人名称 发布房源的人的真实名称
	public String agenttype;// 经纪人类型 （0是租房经纪人，1是售房经纪人，2是出租售经纪人，3是点添加的经纪人）
	public String agentversiontype;// 监控中租房提供的套餐类型 --agentversiontype= 0 ?ispay == 1 ?
									// 12 : 0 : agentversiontype==1 ? 1 : 2;
	public String city;// 城市 --城市名称中文 北京(免费数据)
	/**
	 * Left out of toString, as is housecount further down.
	 */
	public String cityshort;
	public String ispay;// 是否付满底价 --是否是底薪的
	public String idcardstatus;// 身份证绑定状态 --身份证绑定状态
	public String agentcardstatus;// 经纪人证绑定状态 --经纪人证绑定状态
	public String callcardstatus;// 呼叫中心绑定状态 --呼叫中心绑定状态
	public String cardunpassreason;// 未审核通过原因 --未审核通过原因
	public String verifycode;// 随机码 --验证码
	public String photourl;// 头像URl --头像URL
	/**
	 * Counts like this one are strings; Integer.parseInt on a null or non-numeric value throws
	 * NumberFormatException, so callers must guard before doing arithmetic.
	 */
	public String housecurrent;// 出售当前房源数 --在售房源数
	public String houselimit;// 出售房源上限 --在售房源上限
	public String housecurrent_wireless;
	public String houselimit_wireless;
	public String allcount;
	public String housecount;
	public String registdate;// 注册日期 --注册日期
	/**
	 * toString prints '***' for this field and the next one whatever they hold, null included;
	 * keep that masking if the output is edited.
	 */
	public String password;// 密码 （仅3.3 以前的版本使用）
	public String nomd5password;// 密码 （仅3.3及3.3以后的版本使用）
	public String rentadd;// 出租新增房源
	public String comname;
	public String loginid;
	public String AgentMobile;
	public String isopenwireless;
	public String mobilecode;
	public String ishaswsfb;// 是否有无双房板权限
	public String ishavenewhousepower;// 是否有添加新房权限
	public String hasalipayapprecharge;// 是否有支付宝充值权限
	public String companyname;
	public String cookiestring;
	public String leasedelegatemaxid;
	public String saledelegatemaxid;

	public String qk_point;
	public String quyuid;// 所属区域id
	public String district;// 所属区域名称

	public String comarea;
	public String isopenopt;

	public String universityflag;
	public String agentrole;// 促销促租版块显示 1显示，0不显示

	public String mobileisvalidate;
	public String idcardisvalidate;
	public String bankcardisvalidate;
	public String passwordisvalidate;
	public String bindmobilephone;// 本机号码用来绑定
	public String issmallcity;
	public String issupportavgref;
	public String isopenmendianpartner;
	public String email;// 驿站
	public String mendianname;
	public String logintype;// 对应提示信息访问不了交易流程

	public String realphone;// 用户本机信息
	public String isriskagent;// 是否存在风险（红色皇冠）
	public String risktip;// 红色皇冠1提示，为了统计用的

	public String rolenames;// 权限列表
	public String rolenamesnow;

	public String useridentity;// 专业认证标记 专业认证标志--SOSO回话工具用来判断用户是否是经纪人

	public String isdlgcity;// 中介超市处于“退订”状态的房源显示处理
	public String sellerid;// 经纪人编号，sellerid=agentid=userid
	public String sfut_cookie;
	public String shopwapurlshare;
	public String isxfbcity;
	public String isshopcity;
	public String isofficecity;
	public String ismustuseinnerid;
	public String hqhouse;
	/**
	 * This field and the five after it are left out of toString.
	 */
	public String houseadviser;
	public String ispayhouseadviser;
	public String iscityopenlistwsfb;
	public String isopenlistingwsfb;
	public String isopennewhouse;
	public String isinvoice;

	public String yesterdaysalecurrent;// 昨日新增在售
	public String yesterdayrentcurrent;// 昨日新增在租
	public String yesterdaysalehits;// 昨日的在售点击量
	public String yesterdayrenthits;// 昨日的在租点击量

	public String salecurrent;// 在售房源总数
	public String rentcurrent; // 在租房源总数

	public String saleadd; // 昨日新增在售
	public String mobile;
	public String overduehousenumsale; // 出售到期房源数
	public String overduehousenumlease; // 出租到期房源数

	/**
	 * 系统通知
	 */
	public String hasnewpromotion;

	/**
	 * 性别
	 */
	public String sexuality;
	/**
	 * 职业
	 */
	public String jobskill;
	/**
	 * 爱好
	 */
	public String interest;
	public String motto;

	public String imusername;

	/**
	 * 随信通 ，对应着数据库的NickName的信息
	 */
	public String nickname;

	/**
	 * 上级经纪人名称
	 */
	public String salername;
	/**
	 * 上级经纪人电话
	 */
	public String salertel;
	/**
	 * 上级经纪人随聊信息
	 */
	public String salerimusername;

	/**
	 * 领导名称
	 */
	public String leadername;
	/**
	 * 领导电话
	 */
	public String leadertel;
	/**
	 * 领导随聊信息
	 */
	public String leaderimusername;

	/**
	 * 上级经纪人是否在线
	 */
	public String salerisonline;
	/**
	 * 领导是否在线
	 */
	public String leaderisonline;
	/**
	 * 对应数据库里的OwnerName字段
	 */
	public String ssousername;
	/**
	 * 中国房地产客服电话
	 */
	public String servicetel;
	/**
	 * 公盘经纪人账号类型（接口里的 视频认证字段替换，注册驿站）
	 */
	public String openagentcustomer;
	/**
	 * 公盘客户经理经纪人 是否允许使用装修宝
	 */
	public String shopwapurl;
	/**
	 * 是否开通微店经纪人 是否可以看到服务分字段
	 */
	public String favorablerate;

	/**
	 * These capitalized fields use a different naming style from the rest; all nine are printed,
	 * in this order, at the end of toString.
	 */
	public String SolvivoId;
	public String SolvivoName;
	public String LogoUrl;
	public String CityName ;
	public String OrgName ;
	public String Phone ;
	public String TrueName ;
	public String Introduction ;
	public String RemarksName ;  //签名
	/**
	 * Only accessor method in the class; it returns the public agentid field as is, so reading the
	 * field directly gives the same value.
	 */
	public String getAgentid() {
		return agentid;
	}
	/**
	 * Builds a single-line dump in a fixed order, quoting each value in single quotes; null fields
	 * print as 'null' through string concatenation, e.g. result=null gives result='null'. Fields
	 * are listed by hand, so a newly added field does not appear until it is appended here.
	 */
	@Override
	public String toString() {
		return "UserInfo{" +
				"result='" + result + '\'' +
				", message='" + message + '\'' +
				", usertype='" + usertype + '\'' +
				", isvideo='" + isvideo + '\'' +
				", userid='" + userid + '\'' +
				", username='" + username + '\'' +
				", agentid='" + agentid + '\'' +
				", agentname='" + agentname + '\'' +
				", agenttype='" + agenttype + '\'' +
				", agentversiontype='" + agentversiontype + '\'' +
				", city='" + city + '\'' +
				", ispay='" + ispay + '\'' +
				", idcardstatus='" + idcardstatus + '\'' +
				", agentcardstatus='" + agentcardstatus + '\'' +
				", callcardstatus='" + callcardstatus + '\'' +
				", cardunpassreason='" + cardunpassreason + '\'' +
				", verifycode='" + verifycode + '\'' +
				", photourl='" + photourl + '\'' +
				", housecurrent='" + housecurrent + '\'' +
				", housecurrent_wireless='" + housecurrent_wireless + '\'' +
				", houselimit='" + houselimit + '\'' +
				", houselimit_wireless='" + houselimit_wireless + '\'' +
				", allcount='" + allcount + '\'' +
				", registdate='" + registdate + '\'' +
				", password='***'" +
				", nomd5password='***'" +
				", comname='" + comname + '\'' +
				", loginid='" + loginid + '\'' +
				", AgentMobile='" + AgentMobile + '\'' +
				", isopenwireless='" + isopenwireless + '\'' +
				", mobilecode='" + mobilecode + '\'' +
				", ishaswsfb='" + ishaswsfb + '\'' +
				", ishavenewhousepower='" + ishavenewhousepower + '\'' +
				", hasalipayapprecharge='" + hasalipayapprecharge + '\'' +
				", companyname='" + companyname + '\'' +
				", cookiestring='" + cookiestring + '\'' +
				", leasedelegatemaxid='" + leasedelegatemaxid + '\'' +
				", saledelegatemaxid='" + saledelegatemaxid + '\'' +
				", qk_point='" + qk_point + '\'' +
				", quyuid='" + quyuid + '\'' +
				", district='" + district + '\'' +
				", comarea='" + comarea + '\'' +
				", isopenopt='" + isopenopt + '\'' +
				", universityflag='" + universityflag + '\'' +
				", agentrole='" + agentrole + '\'' +
				", mobileisvalidate='" + mobileisvalidate + '\'' +
				", idcardisvalidate='" + idcardisvalidate + '\'' +
				", bankcardisvalidate='" + bankcardisvalidate + '\'' +
				", passwordisvalidate='" + passwordisvalidate + '\'' +
				", bindmobilephone='" + bindmobilephone + '\'' +
				", issmallcity='" + issmallcity + '\'' +
				", issupportavgref='" + issupportavgref + '\'' +
				", isopenmendianpartner='" + isopenmendianpartner + '\'' +
				", email='" + email + '\'' +
				", mendianname='" + mendianname + '\'' +
				", logintype='" + logintype + '\'' +
				", realphone='" + realphone + '\'' +
				", isriskagent='" + isriskagent + '\'' +
				", risktip='" + risktip + '\'' +
				", rolenames='" + rolenames + '\'' +
				", rolenamesnow='" + rolenamesnow + '\'' +
				", useridentity='" + useridentity + '\'' +
				", isdlgcity='" + isdlgcity + '\'' +
				", sellerid='" + sellerid + '\'' +
				", sfut_cookie='" + sfut_cookie + '\'' +
				", shopwapurlshare='" + shopwapurlshare + '\'' +
				", isxfbcity='" + isxfbcity + '\'' +
				", isshopcity='" + isshopcity + '\'' +
				", isofficecity='" + isofficecity + '\'' +
				", ismustuseinnerid='" + ismustuseinnerid + '\'' +
				", hqhouse='" + hqhouse + '\'' +
				", yesterdaysalecurrent='" + yesterdaysalecurrent + '\'' +
				", yesterdayrentcurrent='" + yesterdayrentcurrent + '\'' +
				", yesterdaysalehits='" + yesterdaysalehits + '\'' +
				", yesterdayrenthits='" + yesterdayrenthits + '\'' +
				", salecurrent='" + salecurrent + '\'' +
				", rentcurrent='" + rentcurrent + '\'' +
				", saleadd='" + saleadd + '\'' +
				", rentadd='" + rentadd + '\'' +
				", mobile='" + mobile + '\'' +
				", overduehousenumsale='" + overduehousenumsale + '\'' +
				", overduehousenumlease='" + overduehousenumlease + '\'' +
				", hasnewpromotion='" + hasnewpromotion + '\'' +
				", sexuality='" + sexuality + '\'' +
				", jobskill='" + jobskill + '\'' +
				", interest='" + interest + '\'' +
				", motto='" + motto + '\'' +
				", imusername='" + imusername + '\'' +
				", nickname='" + nickname + '\'' +
				", salername='" + salername + '\'' +
				", salertel='" + salertel + '\'' +
				", salerimusername='" + salerimusername + '\'' +
				", leadername='" + leadername + '\'' +
				", leadertel='" + leadertel + '\'' +
				", leaderimusername='" + leaderimusername + '\'' +
				", salerisonline='" + salerisonline + '\'' +
				", leaderisonline='" + leaderisonline + '\'' +
				", ssousername='" + ssousername + '\'' +
				", servicetel='" + servicetel + '\'' +
				", openagentcustomer='" + openagentcustomer + '\'' +
				", shopwapurl='" + shopwapurl + '\'' +
				", favorablerate='" + favorablerate + '\'' +
				", SolvivoId='" + SolvivoId + '\'' +
				", SolvivoName='" + SolvivoName + '\'' +
				", LogoUrl='" + LogoUrl + '\'' +
				", CityName='" + CityName + '\'' +
				", OrgName='" + OrgName + '\'' +
				", Phone='" + Phone + '\'' +
				", TrueName='" + TrueName + '\'' +
				", Introduction='" + Introduction + '\'' +
				", RemarksName='" + RemarksName + '\'' +
				'}';
	}

	 /**
	  * Hash taken from userid alone so it stays consistent with equals: a null userid gives 31*1+0
	  * = 31, any other gives 31 + userid.hashCode(), with int overflow wrapping silently.
	  */
	 @Override
	 public int hashCode() {
	 final int prime = 31;
	 int result = 1;
	 result = prime * result + ( ( userid == null ) ? 0 : userid.hashCode() );
	 return result;
	 }
	
	 /**
	  * Equality by userid only, where two null userids also count as equal.
	  */
	 @Override
	 public boolean equals( Object obj ) {
	 // The same reference returns true at once, without reading any field.
	 if ( this == obj )
	 return true;
	 if ( obj == null )
	 return false;
	 // The classes must match exactly, so a subclass instance never equals a plain UserInfo even
	 // when the userid is the same.
	 if ( getClass() != obj.getClass() )
	 return false;
	 UserInfo other = ( UserInfo ) obj;
	 // Null-safe comparison: null matches only null, and otherwise String.equals decides.
	 if ( userid == null ) {
	 if ( other.userid != null )
	 return false;
	 } else if ( !userid.equals( other.userid ) )
	 return false;
	
	 // All other fields are ignored, so objects that differ in everything except userid are still
	 // equal.
	 return true;
	 }
}
