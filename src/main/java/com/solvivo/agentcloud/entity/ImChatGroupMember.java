/*
 * Builds a chat-group member or contact profile from one of three sources: a UserInfo with an
 * explicit name, a UserInfo keyed by server id, or an ImContactAgent. Each filling constructor
 * copies the source fields and then calls transform. transform fills gaps between the name fields,
 * the IM user name and the two portrait fields, so a value present in any one of them is
 * propagated. The no-argument constructor leaves every field null and skips transform.
 */
package com.solvivo.agentcloud.entity;

import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.zxchat.entity.ImContactAgent;

import java.io.Serializable;

public class ImChatGroupMember implements Serializable{
	public int _id;
	public String contact_id;
	public String chat_group_id;
	public String name;
	public String nickname;
	public String chat_group_name;
	public String chat_group_potrait;
	public String online;
	public String company;
	public String tel;
	public String district;
	public String comarea;
	public String city;
	public String isdelete;
	public String joinTime;//加入群时间
	public String jobskill;
	public String interest;
	public String motto;

	public String imusername;
	public String username;
	public String usertype;
	public String SolvivoId;
	public String SolvivoName;
	public String LogoUrl;
	public String CityName;
	public String OrgName;
	public String Phone;
	public String TrueName;
	public String Introduction;
	public String RemarksName;

	/**
	 * The name argument, not agentInfo, supplies name. joinTime comes from the registration date.
	 */
	public ImChatGroupMember(UserInfo agentInfo, String name, String online, String group) {
		nickname = agentInfo.agentname;
		contact_id = agentInfo.agentid;
		this.name = name;
		chat_group_potrait = agentInfo.photourl;
		this.online = online;
		comarea = agentInfo.comarea;
		company = agentInfo.companyname;
		district = agentInfo.district;
		tel = agentInfo.mobile;
		city = agentInfo.city;
		chat_group_id = group;
		joinTime = agentInfo.registdate;

		jobskill=agentInfo.jobskill;
		interest=agentInfo.interest;
		motto=agentInfo.motto;
		username=agentInfo.username;
		imusername=agentInfo.imusername;
		usertype=agentInfo.usertype;
		SolvivoId=agentInfo.SolvivoId;
		SolvivoName=agentInfo.SolvivoName;
		LogoUrl=agentInfo.LogoUrl;
		CityName=agentInfo.CityName;
		OrgName=agentInfo.OrgName;
		Phone=agentInfo.Phone;
		TrueName=agentInfo.TrueName;
		Introduction=agentInfo.Introduction;
		RemarksName=agentInfo.RemarksName;
		// These fallbacks run before transform. transform copies LogoUrl into an empty
		// chat_group_potrait, so it sees the filled value.
		if(StringUtils.isNullOrEmpty(LogoUrl)){
			LogoUrl = agentInfo.photourl;
		}
		if(StringUtils.isNullOrEmpty(usertype)){
			usertype = "agent";
		}
		transform();
	}

	/**
	 * Leaves every field at its default; no fallbacks are applied because transform is not called.
	 */
	public ImChatGroupMember() {

	}

	/**
	 * Takes name from username and tel from mobilecode, while district, comarea, TrueName and the
	 * other profile fields stay null. transform therefore sets TrueName from nickname, or from
	 * name when nickname is empty.
	 */
	public ImChatGroupMember(UserInfo userInfo, String online, String serverid) {
		super();
		chat_group_id = serverid;
		nickname = userInfo.agentname;
		this.contact_id = userInfo.getAgentid();
		this.name = userInfo.username;
		this.chat_group_potrait = userInfo.photourl;
		LogoUrl=userInfo.photourl;
		this.online = online;
		this.company = userInfo.companyname;
		this.tel = userInfo.mobilecode;
		this.city = userInfo.city;
		transform();
	}

	@Override
	public String toString() {
		return "ImChatGroupMember [_id=" + _id + ", contact_id=" + contact_id + ", chat_group_id=" + chat_group_id + ", name=" + name + ", nickname="
				+ nickname + ", chat_group_name=" + chat_group_name + ", chat_group_potrait=" + chat_group_potrait + ", online=" + online + ", company="
				+ company + ", tel=" + tel + ", district=" + district + ", comarea=" + comarea + ", city=" + city + ", isdelete=" + isdelete+", joinTime="+joinTime
				+",jobskill="+jobskill+",interest="+interest+",motto="+motto+",imusername="+imusername+",username="+username+",usertype="+usertype+",SolvivoId="+SolvivoId
				+",SolvivoName="+SolvivoName+",LogoUrl="+LogoUrl+",CityName="+CityName+",OrgName="+OrgName+",Phone="+Phone+",TrueName="+TrueName+",Introduction="+Introduction
				+",RemarksName="+RemarksName+"]";
	}

	/**
	 * A non-empty serviedChatGroup selects the group-admin branch, which reads name and potrait.
	 * Otherwise the contact-profile branch reads managername, photourl and agentid. contact_id is
	 * set only in the second branch.
	 */
	public ImChatGroupMember(ImContactAgent imContactAgent,
			String serviedChatGroup) {
		if (!StringUtils.isNullOrEmpty(serviedChatGroup)) {// 接收该信息表示群的管理员
			chat_group_id = serviedChatGroup;
			name = imContactAgent.name;
			nickname = imContactAgent.nickname;
			chat_group_potrait = imContactAgent.potrait;
		} else {// 查看某个联系人资料
			chat_group_potrait = imContactAgent.photourl;
			name = imContactAgent.managername;
			contact_id = imContactAgent.agentid;
		}

		jobskill=imContactAgent.jobskill;
		interest=imContactAgent.interest;
		motto=imContactAgent.motto;
		imusername=imContactAgent.imusername;
		// Repeats the admin-branch assignment and gives the contact branch its nickname, which
		// that branch does not set itself.
		nickname=imContactAgent.nickname;
		username=imContactAgent.username;
		usertype=imContactAgent.usertype;
		SolvivoId=imContactAgent.SolvivoId;
		SolvivoName=imContactAgent.SolvivoName;
		LogoUrl=imContactAgent.LogoUrl;
		CityName=imContactAgent.CityName;
		OrgName=imContactAgent.OrgName;
		Phone=imContactAgent.Phone;
		TrueName=imContactAgent.TrueName;
		Introduction=imContactAgent.Introduction;
		RemarksName=imContactAgent.RemarksName;
		transform();
	}

	/**
	 * 补全真实姓名和昵称
	 * 设置im用户名
	 * 绑定头像
	 */
	private void transform(){
		// Example: with TrueName and nickname empty and name "abc", both become "abc". With
		// TrueName "abc" and nickname empty, nickname becomes "abc". When both are already set,
		// neither changes.
		if (StringUtils.isNullOrEmpty(TrueName)) {//TrueName为空
			TrueName=nickname;
			if(StringUtils.isNullOrEmpty(TrueName)){//确定没有真实姓名，就设置昵称
				// Both fall back to name, which may itself be null, leaving both names null.
				TrueName=name;
				nickname=name;
			}
		} else {//TrueName不为空
			if(StringUtils.isNullOrEmpty(nickname)){
				nickname=TrueName;
			}
		}

		// An empty IM user name falls back to name, so a member still has one as long as name is
		// set.
		if(StringUtils.isNullOrEmpty(imusername)){
			imusername=name;
		}
		// The portrait sync runs one way only. An empty portrait takes LogoUrl, otherwise an empty
		// LogoUrl takes the portrait, and when both are empty both stay unchanged.
		if(StringUtils.isNullOrEmpty(chat_group_potrait)){
			chat_group_potrait = LogoUrl;
		}else if(StringUtils.isNullOrEmpty(LogoUrl)){
			LogoUrl = chat_group_potrait;
		}
	}
}
