package solrinor.app.xfb.fenbao;

import java.io.Serializable;

/**
 * Logged-in user profile. It is persisted whole by UserInfoManager, so field changes affect what
 * is read back from storage.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public UserInfo() {
	}
	public int size = 0;
	/**
	 * Defaults to false, so a freshly constructed instance (such as the one written by
	 * clearPassword) reads as logged out.
	 */
	public boolean isLogined = false;
	public String result;
	public String message;
	public String emptyField;
	public String emptyFieldStr;
	public String notEmptyField;

	public String userid;
	public String username;
	public String password;
	public String realname;
	public String telephone;
	public String email;
	public String city;
	public String citysuo;//当前渠道
	public String verifycode;
	public String sex;
	public String type;//渠道限定id
	public String isApproved;

	public String level;//积分等级
	public String score;//积分
	public String scorelevel;//认证等级（级别）
	public String scorelevel_new;//认证等级（级别）
	public String newcode;
	public String projname;//楼盘名
	public String agentid;
	public String service_name;//客服名
	public String service_phone;//客服号
	public String bindprojname;
	public String bindnewcode;
	public String guwen_channel;//渠道限定id
	public String is_qdds;//是否是渠道


	public String ismobilevalid;// 是否验证手机号；0未验证，1已验证(修改密码用)  
	public String sfut_cookie;	

	public String passportResultCode;
	public String passportResultMsg;
	public String license_url; //证书的链接地址
	public String approveStatus; //认证状态code

	public String isAllowBid;//是否允许竞价 1允许；0不允许
	public String ds_qrcode;	//地推收益二维码（默认为空）
	public String ds_wuxiao;	//地推收益文案（默认为空）

	public String isXfbUser;	//易铺用户类型（1 普通用户数据 2易铺用户数据）
	public String xfbUserType;	//找客宝用户类型码（角色id）
	/**
	 * Role codes are listed below; -4 and 6 are both ordinary users, with different
	 * qualifications.
	 */
	public String xfbUserTypeCn;	//找客宝用户类型中文说明（角色id对应的角色名 ；保存级别 主要用于判断 ）
	//-4	找客宝普通用户(无用户身份权限)
	//1	城市经理
	//2	分销经理
	//3	找客宝经纪人（普通个人）
	//4	易铺个人或个人经纪人
	//5	干线经纪人
	//6	找客宝普通用户（未认证、非找客宝、非易铺、非干线用户）
	
}
