/*
 * Holds a related agent's profile: the user id, city, names, sex and licence link, plus the
 * project that agent is tied to.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class XFBFriendAgentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
    /**
     * Snake_case names such as user_id are kept as written, so they can match keys in the data
     * exactly.
     */
    public String user_id;//员工ID
    public String city;// 城市
    public String realname;// 真实姓名
    public String sex;// 性别
    public String username;// 用户名
    public String license_url;
    public String district;// 区域
    public String projname;// 楼盘名称
    public String newcode;// 楼盘编号
    public String xfbUserType;// 1经纪人类型提示
    public String addtime;
}
