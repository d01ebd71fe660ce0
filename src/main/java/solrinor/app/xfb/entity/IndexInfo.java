package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 主页Bean
 * 
 * xfbUserType 用户类型 B是置业顾问   C是案场人员 D是团队负责人 E为电商 检查字段 userType    其他的是非法用户
 * */
public class IndexInfo implements Serializable {

	/**
	 * xfbUserType is a raw code string; per the class note only B, C, D and E are valid user
	 * types.
	 */
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String username;
	public String realname;
	public String xfbUserType;
	public String xfbUserTypeCn;
	public String license_url;
	public String city;
	public String isApproved;
	public String approveStatus;
	/**
	 * NewisApproved is a separate field from isApproved and is not kept in sync with it.
	 */
	public String NewisApproved;
	public String isSubmited;
	public String service_name;
	public String service_phone ;
	public String myinfo_frozen_money;
	/** 0 未激活 1 已激活 3 已冻结*/
	public String wallet_info_wallet_status;
	/** 积分*/
	public String wallet_info_score;
	/** 可用余额 蜂币*/
	public String wallet_info_avaliable_money;
	/** 可用余额 红包*/
	public String wallet_info_avaliable_money_hb;
	/** 冻结 红包*/
	public String wallet_info_frozen_money_hb;
	/** E端的二维码*/
	public String ds_qrcode;
	/** E端二维码的有效期*/
	public String ds_wuxiao;
	/** 顾问服务渠道 0 或者 null表示专员服务 1表示sass产品接单*/
	public String guwen_channel;
	/** 是否签到多商--1是签到多商--0否*/
	public String is_qdds;
	
}
