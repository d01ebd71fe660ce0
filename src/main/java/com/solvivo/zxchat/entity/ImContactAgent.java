/*
 * Contact record that can be built from raw fields, from a UserInfo or from an ImChatGroupMember.
 * Every constructor except the no-argument one copies its inputs and then calls transform, which
 * fills missing display names and the IM user name from whatever is set. toAgentInfo maps a
 * contact back to a UserInfo, and getImContact rewrites a given contact's display fields from its
 * agent fields. Equality and hashing use name as the key, or managername when name is null.
 */
package com.solvivo.zxchat.entity;

import com.solvivo.agentcloud.entity.ImChatGroupMember;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.Serializable;

public class ImContactAgent implements Serializable {

	public int _id;
	
	public String name;
	public String nickname;
	public String RemarksName;
	public String sortFirstLetters;
	public String contact_group_id;
	public String online;
	public String potrait;
	public String agentid;
	public String company;
	public String tel;
	public String district;
	public String comarea;
	public String city;
	public String interest;
	public String jobskill;
	public String motto;
	public String usertype;
	public String username;
	public String imusername;

	public String platform;
	public String isdelete;

	public String agenttype;
	public String certificationstatus;
	public String paystatus;
	public String dealcount;
	public String entrancecount;
	public String managerid;
	public String currentlevel;
	public String managername;
	public String photourl;
	public String agentname;
	public String comname;
	public String allcomarea;
	public String mobilecode;
	public String agentlevel;
	public String agentscore;
	public String idcardflag;
	public String agentcardflag;
	public String callingcardflag;
	public String registdate;
	public String lastlogindate;
	public String ispay;
	public String provelevelnum;
	public String address;
	public String birthplace;
	
	public String SolvivoId;
	public String SolvivoName;
	public String LogoUrl;
	public String CityName;
	public String OrgName;
	public String Phone;
	public String TrueName;
	public String Introduction;
	public ImContactAgent(){
	}
	
	/**
	 * photourl is given the same value as potrait so both image fields agree; imusername stays
	 * unset until transform copies name into it.
	 */
	public ImContactAgent(String name, String nickname, String potrait, String online,
			String company, String tel, String district, String comarea,
			String city, String platform, String isdelete,
			String contact_group_id) {
		this.name = name;
		this.nickname = nickname;
		this.potrait = potrait;
		this.photourl = potrait;
		this.online = online;
		this.company = company;
		this.tel = tel;
		this.district = district;
		this.comarea = comarea;
		this.city = city;
		this.platform = platform;
		this.isdelete = isdelete;
		this.contact_group_id = contact_group_id;
		transform();
	}
	/**
	 * Same as the constructor above, with RemarksName also stored.
	 */
	public ImContactAgent(String name, String nickname, String potrait, String online,
			String company, String tel, String district, String comarea,
			String city, String platform, String isdelete,
			String contact_group_id,String RemarksName) {
		this.name = name;
		this.nickname = nickname;
		this.potrait = potrait;
		this.photourl = potrait;
		this.online = online;
		this.company = company;
		this.tel = tel;
		this.district = district;
		this.comarea = comarea;
		this.city = city;
		this.platform = platform;
		this.isdelete = isdelete;
		this.contact_group_id = contact_group_id;
		this.RemarksName = RemarksName;
		transform();
	}
	
	/**
	 * agentInfo must be non-null. Fields are copied, isdelete is fixed to 1, and empty usertype,
	 * imusername and nickname fall back to agent, name and TrueName before transform runs.
	 */
	public ImContactAgent(UserInfo agentInfo, String name, String online, String group){
		this.nickname = agentInfo.agentname;
		this.name = name;
		this.potrait = agentInfo.photourl;
		this.photourl = agentInfo.photourl;
		this.online = online;
		this.comarea = agentInfo.comarea;
		this.company = agentInfo.companyname;
		this.district = agentInfo.district;
		this.tel = agentInfo.mobile;
		this.city = agentInfo.city;
		this.contact_group_id = group;
		this.agentid = agentInfo.agentid;
		this.isdelete = "1";
		this.jobskill = agentInfo.jobskill;
		this.interest = agentInfo.interest;
		this.motto = agentInfo.motto;
		this.username = agentInfo.username;
		this.imusername = agentInfo.imusername;
		this.usertype = agentInfo.usertype;
		this.SolvivoId = agentInfo.SolvivoId;
		this.SolvivoName = agentInfo.SolvivoName;
		this.LogoUrl = agentInfo.LogoUrl;
		this.CityName = agentInfo.CityName;
		this.OrgName = agentInfo.OrgName;
		this.Phone = agentInfo.Phone;
		this.TrueName = agentInfo.TrueName;
		this.Introduction = agentInfo.Introduction;
		if(StringUtils.isNullOrEmpty(usertype)){
			usertype = "agent";
		}
		if(StringUtils.isNullOrEmpty(imusername)){
			imusername = name;
		}
		// When agentname and TrueName are both empty, nickname stays empty here and transform
		// later sets it to name.
		if(StringUtils.isNullOrEmpty(nickname)){
			nickname= TrueName;
		}
		transform();
	}
	/**
	 * Identical to the constructor above apart from also storing remarkName as RemarksName.
	 */
	public ImContactAgent(UserInfo agentInfo, String name, String online, String group,String remarkName){
		this.nickname = agentInfo.agentname;
		this.name = name;
		this.potrait = agentInfo.photourl;
		this.photourl = agentInfo.photourl;
		this.online = online;
		this.comarea = agentInfo.comarea;
		this.company = agentInfo.companyname;
		this.district = agentInfo.district;
		this.tel = agentInfo.mobile;
		this.city = agentInfo.city;
		this.contact_group_id = group;
		this.agentid = agentInfo.agentid;
		this.isdelete = "1";
		this.jobskill = agentInfo.jobskill;
		this.interest = agentInfo.interest;
		this.motto = agentInfo.motto;
		this.username = agentInfo.username;
		this.imusername = agentInfo.imusername;
		this.usertype = agentInfo.usertype;
		this.SolvivoId = agentInfo.SolvivoId;
		this.SolvivoName = agentInfo.SolvivoName;
		this.LogoUrl = agentInfo.LogoUrl;
		this.CityName = agentInfo.CityName;
		this.OrgName = agentInfo.OrgName;
		this.Phone = agentInfo.Phone;
		this.TrueName = agentInfo.TrueName;
		this.Introduction = agentInfo.Introduction;
		this.RemarksName = remarkName;
		if(StringUtils.isNullOrEmpty(usertype)){
			usertype = "agent";
		}
		if(StringUtils.isNullOrEmpty(imusername)){
			imusername = name;
		}
		if(StringUtils.isNullOrEmpty(nickname)){
			nickname= TrueName;
		}
		transform();
	}
	/**
	 * photourl is left unset here, unlike in the other constructors.
	 */
	public ImContactAgent(ImChatGroupMember member, String contact_group_id) {
		this.nickname = member.nickname;
		this.name = member.name;
		this.potrait = member.chat_group_potrait;
		this.online = "0";//默认离线状态
		this.comarea = member.comarea;
		this.company = member.company;
		this.district = member.district;
		this.tel = member.tel;
		this.city = member.city;
		this.RemarksName = member.RemarksName;
		this.contact_group_id = contact_group_id;
		this.isdelete = "1";
		// A null contact_group_id throws NullPointerException here, before transform runs.
		UtilsLog.i("tt", "--------ImContact-------"+(contact_group_id.equals("我的好友")));
		transform();
	}
	
	/**
	 * Fills gaps so TrueName, nickname and imusername are set whenever name is. Example: TrueName
	 * empty, nickname empty, name u1 gives TrueName u1, nickname u1 and, if imusername was empty,
	 * imusername u1; TrueName T with empty nickname gives nickname T.
	 */
	private void transform(){
		if(StringUtils.isNullOrEmpty(TrueName)){
			TrueName= nickname;
			if(StringUtils.isNullOrEmpty(TrueName)){
				TrueName =name;
				// nickname is replaced by name only in the branch where both TrueName and nickname
				// were empty.
				nickname = name;
			}
		}else{
			if(StringUtils.isNullOrEmpty(nickname)){
				nickname = TrueName;
			}
		}
		// For the raw-field constructors this is the only place imusername gets a value, equal to
		// name.
		if(StringUtils.isNullOrEmpty(imusername)){
			imusername = name;
		}
	}
	
	/**
	 * Maps name to username, nickname to agentname and potrait to photourl, plus the fields of the
	 * same meaning; photourl, agentid and usertype of this contact are not copied. this is never
	 * null, so a new UserInfo is always built.
	 */
	public UserInfo toAgentInfo(){
		UserInfo info=this==null?null:new UserInfo();
		info.username = this.name;
		info.agentname = this.nickname;
		info.photourl = this.potrait;
		info.comarea = this.comarea;
		info.companyname = this.company;
		info.district = this.district;
		info.mobile = this.tel;
		info.city = this.city;
		info.jobskill = this.jobskill;
		info.interest = this.interest;
		info.motto = this.motto;
		info.imusername = this.imusername;
		info.SolvivoId = this.SolvivoId;
		info.SolvivoName = this.SolvivoName;
		info.LogoUrl = this.LogoUrl;
		info.CityName = this.CityName;
		info.OrgName = this.OrgName;
		info.Phone = this.Phone;
		info.TrueName = this.TrueName;
		info.Introduction = this.Introduction;
		info.RemarksName = this.RemarksName;
		return info;
	}
	
	/**
	 * Works on the argument, not on this, and returns that same object changed in place. name
	 * becomes managername when one is set, while nickname, potrait and company are overwritten
	 * from agentname, photourl and comname even when those are null.
	 */
	public ImContactAgent getImContact(ImContactAgent agent) {
		if (!StringUtils.isNullOrEmpty(agent.managername)) {
			agent.name = agent.managername;
		}
		agent.agentid = agent.agentid;
		agent.nickname = agent.agentname;
		agent.potrait = agent.photourl;
		agent.company = agent.comname;
		return agent;
	}

	/**
	 * Prints most fields for logging under the label ImContact; null fields appear as null because
	 * string concatenation writes them that way.
	 */
	@Override
	public String toString() {
		return "ImContact [_id=" + _id + ", name=" + name + ", nickname="
				+ nickname + ", sortFirstLetters=" + sortFirstLetters
				+ ", potrait=" + potrait + ", online=" + online + ", company="
				+ company + ", tel=" + tel + ", district=" + district
				+ ", comarea=" + comarea + ", city=" + city + ", platform="
				+ platform + ", isdelete=" + isdelete + ", contact_group_id="
				+ contact_group_id + ", agentId=" + agentid + ", agenttype="
				+ agenttype + ", certificationstatus=" + certificationstatus
				+ ", paystatus=" + paystatus + ", dealcount=" + dealcount
				+ ", entrancecount=" + entrancecount + ", managerid="
				+ managerid + ", currentlevel=" + currentlevel
				+ ", managername=" + managername + ", photourl=" + photourl
				+ ", agentname=" + agentname + ", comname=" + comname
				+ ", allcomarea=" + allcomarea + ", mobilecode=" + mobilecode
				+ ", agentlevel=" + agentlevel + ", agentscore=" + agentscore
				+ ", idcardflag=" + idcardflag + ", agentcardflag="
				+ agentcardflag + ", callingcardflag=" + callingcardflag
				+ ", registdate=" + registdate + ", lastlogindate="
				+ lastlogindate + ", ispay=" + ispay + ", provelevelnum="
				+ provelevelnum + ", address=" + address + ", birthplace="
				+ birthplace + ",imusername=" + imusername + ",username="
				+ username + ",usertype=" + usertype + ",SolvivoId="
				+ SolvivoId + ",SolvivoName=" + SolvivoName + ",LogoUrl="
				+ LogoUrl + ",CityName=" + CityName + ",OrgName=" + OrgName
				+ ",Phone=" + Phone + ",TrueName=" + TrueName
				+ ",Introduction=" + Introduction+",RemarksName="+RemarksName+"]";
	}

	/**
	 * Hashes name, or managername when name is null, which is the same key that equals compares.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With name and managername both null the result is 31 times 1 plus 0, that is 31.
		result = prime * result + ((name == null) ? ((managername == null) ? 0 : managername.hashCode()) : name.hashCode());
		return result;
	}

	/**
	 * Each side's key is name, or managername when name is null, and the keys are compared; a
	 * contact with name null and managername m equals one with name m, and both hash alike.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ImContactAgent))
			return false;
		ImContactAgent other = (ImContactAgent) obj;
		if (name == null) {
			if (managername != null) {
				return other.name != null
						? managername.equals(other.name)
						: (other.managername != null)
								&& managername.equals(other.managername);
			} else {
				// Two contacts with neither name nor managername count as equal.
				return other.name == null && other.managername == null;
			}
		} else {
			// If other has neither key, equals receives null and the result is false.
			return name.equals(other.name == null ? other.managername : other.name);
		}
		
	}
}
