package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 用户信息类
 * 
 */
public class UserNewInfo implements Serializable{

	/**
	 * The same serialVersionUID value as UserInfo.
	 */
	private static final long serialVersionUID = -2875637482826888812L;
	/**
	 * return_result takes the place of the result field used in UserInfo; the two classes are not
	 * interchangeable.
	 */
	public String return_result; /*	1	是否登录成功	1:成功；-1:失败*/
    public String interfacename;/*12	提示信息*/
    public String userid;/* 14	经纪人Id*/
    public String username;/* 15	用户名*/
    public String usertype;/*10	用户类型	1个人2经纪人3：SFC 4：公司*/
    public String email;/*邮箱*/
    public String baidubind;/*百度昵称*/
    public String qqbind;/*qq昵称*/
    public String sinabind;/*新浪昵称*/
    public String avatar;/* 16	经纪人头像*/
    public String ismobilevalid;/*是否手机认证  0：未认证 1：已认证*/
    public String mobilephone;/*手机号*/
    public String isemailvalid;/*是否邮箱认证*/
    public String registerdate;/*时间*/
    public String nickname;/*昵称*/
    public String password;/*密码*/
    /**
     * islimited uses "0" for limited and "1" for not limited, the opposite of most flags here.
     */
    public String islimited;/*是否限制登录   0限制  1不限制*/
    public String errorcount;/*登录失败次数*/
    public String sfut_cookie;
    public String isvalid;/*是否有效  1有效 0无效 */
    public String error_reason;/*错误原因*/

}
