/*
 * Serializable snapshot of a user's account, profile, permission flags, counts and contact data,
 * held almost entirely in public String fields that callers assign directly. Identity rests on
 * userid alone: equals and hashCode read no other field, so two instances with the same userid
 * count as one in sets and maps. toString prints all but six fields and shows *** in place of
 * credential, cookie and token values. The fixed serialVersionUID keeps serialized copies readable
 * when fields are added.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 用户信息类
 * 
 */
public class UserInfo implements Serializable{

    /**
     * Declared ahead of serialVersionUID yet printed near the end of toString; with the UID fixed,
     * source order of fields has no effect on reading serialized copies.
     */
    public String isclaimhouseadviser;//是否可以认领房源
    public String iscanbindesfcircumadviser;//是否可以绑定SFC
    /**
     * Same number as in UserNewInfo, which does not clash because a serialized stream also records
     * the class name; changing it here makes previously serialized UserInfo objects fail with
     * InvalidClassException on read.
     */
    private static final long serialVersionUID = -2875637482826888812L;
    /**
     * Compare as text, for example "1".equals(result), which yields false rather than throwing
     * when result is null; == on strings compares references.
     */
    public String result; /*11	是否登录成功	1:成功；-1:失败*/
    public String message;	/*12	提示信息*/
    /** userinfo */
    public String usertype;/*10	用户类型	1个人2经纪人3：SFC 4：公司*/
    public String isvideo;/*13	是否开启视频看房	1开通0 关闭*/
    /**
     * The only field equals and hashCode use; changing it while the object sits in a HashSet or
     * serves as a HashMap key leaves it in the wrong bucket, so lookups miss it.
     */
    public String userid;/* 14	经纪人Id*/
    public String username;/* 15	用户名*/
    /**
     * Read through getAgentid, the only getter here; every other field is read directly.
     */
    public String agentid;/* 16	经纪人id*/
    public String agentname;/* 17	经纪人姓名*/
    public String agenttype;/* 18	经纪人身份	3 + 角色1 角色2*/
    public String agentversiontype;/* 19	经纪人版本类型	1基础版2加强版3自由版9外门店非数字化版本16网店*/
    public String city;/* 20	租售家配置的城市，如北京*/
    public String cityshort;/* 21	城市货币缩写	12*/
    public String ispay;/* 22	是否付费用户	0:不付费1:付费用户*/
    public String idcardstatus;/* 23	身份认证状态
    							101　待认证 
    							102　已认证 
    							103　不通过*/
    public String agentcardstatus;/* 24	有效认证状态
    							101　待认证 
    							102　已认证 
    							103　不通过*/
    public String callcardstatus;/* 25	点通认证状态	101(和idcardstatus一样)*/
    public String cardunpassreason;/* 26	审核不通过原因*/

    public String verifycode;
    public String photourl;/* 16	用户头像*/

    /** USERSHOWINFO */
    public String housecurrent;/* 30	实际在售房源数*/
    /**
     * Counts like this one arrive as strings, so arithmetic needs Integer.parseInt, which throws
     * NumberFormatException on null, empty or non-numeric text.
     */
    public String housecurrent_wireless;/* 31	实际在售无线房源数*/
    public String houselimit;/* 32	可发布房源数*/
    public String houselimit_wireless;/*	33	可发布无线房源数*/
    public String allcount;/* 34	可下次公开*/
    public String registdate;/*	35	注册日期*/
    public String housecount;/*29	住宅房源总数*/
    /** agentbaseinfo */
    public String password;/* 38	密码*/
    /**
     * toString prints *** for this and password instead of their values; a new credential field
     * needs the same masking there.
     */
    public String nomd5password;/*	39	未加密的密码，判断是否第一次登录时候使用*/
    public String comname;/* 40	公司名称*/
    public String loginid;/* 41	用户名*/
    public String AgentMobile;/* 42	手机号*/
    public String isopenwireless;/* 43	是否开通无线	0:没有1:开通无线 2：是2手版本*/
    public String hasalipayapprecharge;/* 44	查看是否已经开通支付宝充值*/
    public String bindmobilephone;/* 45	绑定的手机号*/
    public String mobilecode;/* 46	绑定号码的校验码*/
    public String ishaswsfb;/* 47	是否有无线发布权限*/
    public String ishavenewhousepower;
    public String hqhouse;/* 48	经纪人后期提升需求,表示以前公司默认楼盘	默认为空*/

    /**
     * Separate from comname; toString prints both.
     */
    public String companyname;
    /** agentuserexp */
    public String cookiestring;/* 49cookie*/
    public String leasedelegatemaxid;/* 50	可添加的最大委托编号*/
    public String saledelegatemaxid;/* 51	可添加的出售委托最大编号*/

    public String qk_point;/* 38	积分 牵客点*/
    public String quyuid;/* 38	区域id*/
    public String district;/* 38	区域string*/
    public String comarea;/* 38	商圈String*/
    public String isopenopt;/* 38	是否开通定时刷新*/
    public String universityflag;
    /**
     * Several roles share one string, so membership tests must split on ':' rather than compare
     * the whole value; "1:2:3" splits into 1, 2 and 3.
     */
    public String agentrole;/* 38	角色列表 如:1:2:3*/

    public String mobileisvalidate;
    public String idcardisvalidate;
    public String bankcardisvalidate;
    public String passwordisvalidate;
    public String issmallcity;/* 1不显示无线地区，0显示无线地区*/
    public String issupportavgref;/* 是否支持秒杀 1是*/
    public String isopenmendianpartner;/* 是否开通团队*/
    public String email;/* 邮箱*/
    public String mendianname;/* 牵客达人对应团队名称*/
    public String logintype;

    public String realphone;
    public String isriskagent; /*风控列表中用户是否在风控列表中	1:在0:不在*/
    public String risktip; /*风控提示	等待维护*/
    public String rolenames;/*角色*/

    public String rolenamesnow;/*上版本角色*/
    public String useridentity;/* 3:SFC 5:SFC-中介 6:SFC-负责人*/
    public String isdlgcity;
    public String sellerid;/* userid*/
    /**
     * Masked as *** in toString, like cookiestring and jjytoken.
     */
    public String sfut_cookie;
    public String issuperlogin;

    public String shopwapurlshare;
    public String isxfbcity;/* 是否是新房宝城市(0不是，1是)*/
    public String isshopcity;/* 是否是商铺城市(0不是，1是)*/
    public String isofficecity;/* 是否是写字楼城市*/
    public String ismustuseinnerid;/* 是否使用ios内部id*/

    public String yesterdaysalecurrent;
    public String yesterdayrentcurrent;
    public String yesterdaysalehits;
    public String yesterdayrenthits;

    public String salecurrent;
    public String rentcurrent;
    public String saleadd;
    public String rentadd;
    public String mobile;
    public String overduehousenumsale;
    public String overduehousenumlease;
    public String hasnewpromotion;
    /**
     * Printed in toString under the label registerName, with a capital N.
     */
    public String registername;

    public String sexuality;/*性别 ：0=保密；1=男；2=女； '*/
    public String jobskill;/* 职业专长	 ( 二手房或租房经纪人专长)'*/
    public String interest;/*兴趣爱好'*/
    public String motto;/*个人感言'*/
    public String imusername;/*imusername'*/
    public String nickname;/*牵客达人用户昵称'*/
    public String salername;/*业务经理姓名'*/
    public String salertel;/*业务经理电话'*/
    public String salerimusername;/*业务经理imusername'*/
    public String leadername;/*地区经理姓名'*/
    public String leadertel;/*地区经理电话'*/
    public String leaderimusername;/*地区经理imusername'*/
    public String salerisonline;/*业务经理是否在线：0=不在线；1=在线 '*/
    public String leaderisonline;/*地区经理是否在线：0=不在线；1=在线'*/
    public String ssousername;/*带小号的loginid'*/
    public String servicetel;/*客服电话'*/
    public String openagentcustomer;/*判断新房客户模式是否开通'*/
    public String customerid;/*客服id'*/
    public String shopwapurl;/*店铺wap链接'*/
    public String favorablerate;/*好评率'*/
    public String houseadviser;/*e贷购房人代码（置业顾问编号）'*/
    public String ispayhouseadviser;/*是否购买无线置业顾问0，1'*/
    public String isopennewhouse;/*是否开通无线新房（0：未开通，1：已开通）'*/
    public String isinvoice;/*isinvoice (Y/N)'*/
    public String iscityopenlistwsfb;/*无线发布4.0城市列表（1城市开通，0城市未开通）'*/
    public String isopenlistingwsfb;/*经纪人是否开通无线发布权限（0=未开通，1=具备开通权限但未开通，2=已开通）'*/
    public String iscityopenleaselisting;/*开通出租的城市列表 0 未开通 1 开通'*/
    public String isopenleaselisting;/*是否可以出租'*/
    /**
     * This and the next three shop and office fields are absent from toString, as are deptname and
     * issuperlogin.
     */
    public String iscityopenshoplisting;
    public String isopenshoplisting;
    public String iscityopenofficelisting;
    public String isopenofficelisting;
    public String iscityopenlistbrandflat;/*无线品牌经纪城市列表'*/
    public String isopenlistingbrandflat;/*是否可以品牌*/
    public String isclicklisting;/*是否可以一键刷新套餐'*/
    /**
     * A separate code table from result and status; compare as text, for example
     * "-1".equals(code).
     */
    public String code; /*	1	状态	1:正常；-1:非法用户；2:过期；3:被禁止；4:用户不存在；5：密码不正确；6：未审核；7：待审核；8：不合格'*/
    public String status; /*	 否	注册用户的状态 	1：正常状态2：密码过期3：用户被禁止4：用户不存在5：密码不正确'*/
    public String sfyt; /*	 否	用户标识 	1：门户用户2：行云用户'*/
    public String deptid; /*	1	deptid'*/
    public String deptname;
    public String customertype; /*	4	用户类型'*/
    public String passportid; /*	4	passportid'*/
    public String jjyuserid;
    public String jjytoken;
    public String passortavatar;
    public String passortregisterdate;
    public String passortmobilephone;
    public String companyid; /*	4		companyid*/
    public String activestatus;
    public String authstatus; /*	4		公司认证状态 0未认证,1认证*/
    public String whiteaccount; /*	4	是否白名单用户  0 正常用户 1 白名单用户'*/

    public String SolvivoId;
    public String SolvivoName;
    public String LogoUrl;
    public String CityName;
    public String OrgName;
    public String Phone;
    public String TrueName;
    public String Introduction;
    public String RemarksName;
    public String authName;
    public String authCompany;
    public String realname;
    /**
     * Leaves every field null; callers or a deserializer assign values afterwards, and until
     * userid is set the object hashes to 31.
     */
    public UserInfo() {

    }

    /**
     * Returns agentid as it stands, null if unset; since the field is public, direct reads and
     * this getter always see the same value.
     */
    public String getAgentid(){
    	return agentid;
    }

	@Override
	public String toString() {
		// Builds one brace-wrapped line of name='value' pairs in an order that differs from
		// declaration order; null fields print as null through concatenation. password,
		// nomd5password, cookiestring, sfut_cookie and jjytoken print as *** with no value, and
		// registername appears under registerName. A new field shows up here only if a pair is
		// appended by hand.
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
				", cityshort='" + cityshort + '\'' +
				", ispay='" + ispay + '\'' +
				", idcardstatus='" + idcardstatus + '\'' +
				", agentcardstatus='" + agentcardstatus + '\'' +
				", callcardstatus='" + callcardstatus + '\'' +
				", cardunpassreason='" + cardunpassreason + '\'' +
				", verifycode='" + verifycode + '\'' +
				", photourl='" + photourl + '\'' +
				", housecount='" + housecount + '\'' +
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
				", cookiestring='***'" +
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
				", sfut_cookie='***'" +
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
				", customerid='" + customerid + '\'' +
				", shopwapurl='" + shopwapurl + '\'' +
				", favorablerate='" + favorablerate + '\'' +
				", houseadviser='" + houseadviser + '\'' +
				", ispayhouseadviser='" + ispayhouseadviser + '\'' +
				", isopennewhouse='" + isopennewhouse + '\'' +
				", isinvoice='" + isinvoice + '\'' +
				", iscityopenlistwsfb='" + iscityopenlistwsfb + '\'' +
				", isopenlistingwsfb='" + isopenlistingwsfb + '\'' +
				", code='" + code + '\'' +
				", sfyt='" + sfyt + '\'' +
				", deptid='" + deptid + '\'' +
				", customertype='" + customertype + '\'' +
				", status='" + status + '\'' +
				", passportid='" + passportid + '\'' +
				", jjyuserid='" + jjyuserid + '\'' +
				", jjytoken='***'" +
				", passortavatar='" + passortavatar + '\'' +
				", passortregisterdate='" + passortregisterdate + '\'' +
				", passortmobilephone='" + passortmobilephone + '\'' +
				", companyid='" + companyid + '\'' +
				", activestatus='" + activestatus + '\'' +
				", authstatus='" + authstatus + '\'' +
				", whiteaccount='" + whiteaccount + '\'' +
				", iscityopenleaselisting='" + iscityopenleaselisting + '\'' +
				", isopenleaselisting='" + isopenleaselisting + '\'' +
				", iscityopenlistbrandflat='" + iscityopenlistbrandflat + '\'' +
				", isopenlistingbrandflat='" + isopenlistingbrandflat + '\'' +
				", isclicklisting='" + isclicklisting + '\'' +
				", SolvivoId='" + SolvivoId + '\'' +
				", SolvivoName='" + SolvivoName + '\'' +
				", LogoUrl='" + LogoUrl + '\'' +
				", CityName='" + CityName + '\'' +
				", OrgName='" + OrgName + '\'' +
				", Phone='" + Phone + '\'' +
				", TrueName='" + TrueName + '\'' +
				", Introduction='" + Introduction + '\'' +
				", RemarksName='" + RemarksName + '\'' +
				", authName='" + authName + '\'' +
				", authCompany='" + authCompany + '\'' +
				", realname='" + realname + '\'' +
				", isclaimhouseadviser='" + isclaimhouseadviser + '\'' +
				", iscanbindesfcircumadviser='" + iscanbindesfcircumadviser + '\'' +
				", registerName='" + registername + '\'' +
				'}';
	}

	@Override
	public int hashCode() {
		// Standard 31-based form over userid only, which keeps hashCode consistent with equals:
		// userid "a" gives 31*1 + 97 = 128, and a null userid gives 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((userid == null) ? 0 : userid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The same reference returns true before any field is read.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// UserInfo even with the same userid, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		UserInfo other = (UserInfo) obj;
		// Two null userids count as equal, and a null and a non-null never do; userids "7" and "7"
		// give true even when every other field differs.
		if (userid == null) {
			if (other.userid != null)
				return false;
		} else if (!userid.equals(other.userid))
			return false;
		return true;
	}

}
