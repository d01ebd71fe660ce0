/*
 * Builds one chat-group member record, a serializable set of public string fields, from an
 * ImContact, ImContactAgent, UserInfo or AgentInfo. The ImContact and AgentInfo constructors first
 * copy public fields with matching names and types into an ImContactAgent or UserInfo by
 * reflection. They then hand that object to the matching constructor. Those constructors assign
 * fields and call transform as their last step, so empty name, nickname, imusername and portrait
 * fields are filled from each other. The no-argument constructor skips transform.
 */
package com.solvivo.agent.entity;

import com.solvivo.agent.utils.StringUtils;
import com.solvivo.zxchat.entity.ImContactAgent;

import java.io.Serializable;

public class ImChatGroupMember implements Serializable {
	public int _id;// 论坛和小区用ID
	public String contact_id;// 服务器端ID(CaagentID)
	public String chat_group_id;// 群组ID
	public String name;// 昵称(UserName)
	public String nickname;// 我给好友备注的名字
	public String chat_group_name;// 昵称
	public String chat_group_potrait;// 头像
	public String online;// 在线状态
	public String company;// #所在行业
	public String tel;// 电话
	public String district;// 城区
	public String comarea;// 板块
	public String city;// 城市
	public String isdelete;
	public String joinTime;
	public String jobskill;
	public String interest;
	public String motto;
	public String imusername; // 电话(用户名)：手机号/聊天名
	public String username;
	public String usertype;
	public String SolvivoId; // 用户id：聊天搜房id
	public String SolvivoName; // 用户名：聊天用户名
	public String LogoUrl; // 用户头像：聊天头像
	public String CityName; // 所在城市：聊天所属城市
	public String OrgName; // 行业：聊天所属门店
	public String Phone;
	public String TrueName;
	public String Introduction;
	public String RemarksName;

	/** A member from a contact (its fields of the same name, as ImContactAgent has them). */
	public ImChatGroupMember(ImContact contact, String serverId) {
		// Delegation has to be the first statement, so the conversion runs in a static helper
		// before the main constructor.
		this(asContactAgent(contact), serverId);
	}

	private static ImContactAgent asContactAgent(ImContact contact) {
		ImContactAgent agent = new ImContactAgent();
		// Walks ImContact's public fields, inherited ones included. A value is copied only when
		// ImContactAgent has a public, non-static field with the same name and exactly the same
		// type. A missing name throws and is skipped, so that agent field keeps its default.
		for (java.lang.reflect.Field f : ImContact.class.getFields()) {
			try {
				java.lang.reflect.Field a = ImContactAgent.class.getField(f.getName());
				if (a.getType() == f.getType() && !java.lang.reflect.Modifier.isStatic(a.getModifiers())) {
					a.set(agent, f.get(contact));
				}
			} catch (Exception e) {
				// a field ImContactAgent doesn't have
			}
		}
		return agent;
	}

	/**
	 * A non-empty serverId takes chat_group_id, name, nickname and portrait from the group-side
	 * fields. A null or empty serverId takes the portrait from photourl, name from managername and
	 * contact_id from agentid, and leaves chat_group_id null.
	 */
	public ImChatGroupMember(ImContactAgent contactAgent, String serverId) {
		if (!StringUtils.isNullOrEmpty(serverId)) {
			this.chat_group_id = serverId;
			this.name = contactAgent.name;
			this.nickname = contactAgent.nickname;
			this.chat_group_potrait = contactAgent.potrait;
		} else {
			this.chat_group_potrait = contactAgent.photourl;
			this.name = contactAgent.managername;
			this.contact_id = contactAgent.agentid;
		}
		this.jobskill = contactAgent.jobskill;
		this.interest = contactAgent.interest;
		this.motto = contactAgent.motto;
		this.imusername = contactAgent.imusername;
		// This runs after the branch, so nickname ends as contactAgent.nickname whichever branch
		// ran.
		this.nickname = contactAgent.nickname;
		this.username = contactAgent.username;
		this.usertype = contactAgent.usertype;
		this.SolvivoId = contactAgent.SolvivoId;
		this.SolvivoName = contactAgent.SolvivoName;
		this.LogoUrl = contactAgent.LogoUrl;
		this.CityName = contactAgent.CityName;
		this.OrgName = contactAgent.OrgName;
		this.Phone = contactAgent.Phone;
		this.TrueName = contactAgent.TrueName;
		this.Introduction = contactAgent.Introduction;
		this.RemarksName = contactAgent.RemarksName;

		// This must stay last, because it reads the fields set above to fill the empty ones.
		transform();
	}

	/**
	 * Fills gaps in place. An empty TrueName takes nickname, or takes name when nickname is empty
	 * too, and then nickname also takes name. For example, TrueName "", nickname null and name
	 * "li" give TrueName "li" and nickname "li". imusername falls back to name, and
	 * chat_group_potrait and LogoUrl each fill the other when empty.
	 */
	private void transform() {
		if (StringUtils.isNullOrEmpty(TrueName)) {
			TrueName = nickname;
			if (StringUtils.isNullOrEmpty(TrueName)) {
				TrueName = name;
				nickname = name;
			}
		} else {
			if (StringUtils.isNullOrEmpty(nickname))
				nickname = TrueName;
		}
		if (StringUtils.isNullOrEmpty(imusername))
			imusername = name;
		if (StringUtils.isNullOrEmpty(chat_group_potrait))
			chat_group_potrait = LogoUrl;
		else {
			if (StringUtils.isNullOrEmpty(LogoUrl))
				LogoUrl = chat_group_potrait;
		}
	}

	public ImChatGroupMember() {
		super();
	}

	/**
	 * The name parameter is the account, while item.username goes to username. LogoUrl falls back
	 * to photourl and usertype to "agent" before transform runs.
	 */
	public ImChatGroupMember(UserInfo item, String name, String online,
			String chatGroupId) {
		super();
		this.nickname = item.agentname;// 昵称
		this.contact_id = item.agentid;
		this.name = name; // 账号

		this.chat_group_potrait = item.photourl;
		this.online = online;
		this.comarea = item.comarea; // 板块;
		this.company = item.companyname; // #所在行业
		this.district = item.district; // 城区;
		this.tel = item.mobile; // 电话
		this.city = item.city;
		this.chat_group_id = chatGroupId;
		this.joinTime = item.registdate;
		this.jobskill = item.jobskill;
		this.interest = item.interest;
		this.motto = item.motto;
		this.username = item.username; // 电话(用户名)：手机号/聊天名

		this.imusername = item.imusername; // 电话(用户名)：手机号/聊天名
		this.usertype = item.usertype; // 用户类型
		this.SolvivoId = item.SolvivoId; // 用户id：聊天搜房id
		this.SolvivoName = item.SolvivoName; // 用户名：聊天用户名
		this.LogoUrl = item.LogoUrl; // 用户头像：聊天头像
		this.CityName = item.CityName; // 所在城市：聊天所属城市
		this.OrgName = item.OrgName; // 行业：聊天所属门店
		this.Phone = item.Phone;
		this.TrueName = item.TrueName;
		this.Introduction = item.Introduction;
		this.RemarksName = item.RemarksName;// 我给好友备注的名字
		if (StringUtils.isNullOrEmpty(this.LogoUrl)) {
			this.LogoUrl = item.photourl;
		}
		if (StringUtils.isNullOrEmpty(this.usertype)) {
			this.usertype = "agent";
		}
		transform();
	}

	/** A member from an agent's profile (AgentInfo, as the IM sync reads it). */
	public ImChatGroupMember(AgentInfo item, String name, String online, String chatGroupId) {
		this(asUserInfo(item), name, online, chatGroupId);
	}

	/** The profile's fields of the same name (City as city) in a UserInfo. */
	private static UserInfo asUserInfo(AgentInfo agent) {
		UserInfo user = new UserInfo();
		for (java.lang.reflect.Field f : AgentInfo.class.getFields()) {
			try {
				java.lang.reflect.Field u = UserInfo.class.getField(f.getName());
				if (u.getType() == f.getType() && !java.lang.reflect.Modifier.isStatic(u.getModifiers())) {
					u.set(user, f.get(agent));
				}
			} catch (Exception e) {
				// a field UserInfo doesn't have
			}
		}
		// getField is case-sensitive, so the loop never copies City into city. City is copied here
		// only when the loop left city null.
		if (user.city == null) {
			user.city = agent.City;
		}
		return user;
	}

	/**
	 * name comes from username, tel from mobilecode, and both chat_group_potrait and LogoUrl from
	 * photourl. The other fields stay null unless transform fills them.
	 */
	public ImChatGroupMember(UserInfo item, String status, String chatGroupId) {
		super();
		this.chat_group_id = chatGroupId;
		this.nickname = item.agentname; // 昵称
		this.contact_id = item.getAgentid();
		this.name = item.username; // 账号

		this.chat_group_potrait = item.photourl;
		this.LogoUrl = item.photourl;
		this.online = status;
		this.company = item.companyname; // #所在行业
		this.tel = item.mobilecode; // 电话
		this.city = item.city;
		transform();
	}

	@Override
	public String toString() {
		return "ImChatGroupMember [_id=" + _id + ", contact_id=" + contact_id
				+ ", chat_group_id=" + chat_group_id + ", name=" + name
				+ ", nickname=" + nickname + ", chat_group_name="
				+ chat_group_name + ", chat_group_potrait="
				+ chat_group_potrait + ", online=" + online + ", company="
				+ company + ", tel=" + tel + ", district=" + district
				+ ", comarea=" + comarea + ", city=" + city + ", isdelete="
				+ isdelete + ", joinTime=" + joinTime + ",jobskill=" + jobskill
				+ ",interest=" + interest + ",motto=" + motto
				+ ",imusername=" + imusername + ",username=" + username
				+ ",usertype=" + usertype + ",SolvivoId=" + SolvivoId
				+ ",SolvivoName=" + SolvivoName + ",LogoUrl=" + LogoUrl
				+ ",CityName=" + CityName + ",OrgName=" + OrgName + ",Phone="
				+ Phone + ",TrueName=" + TrueName + ",Introduction="
				+ Introduction + ",RemarksName=" + RemarksName + "]";
	}
}
