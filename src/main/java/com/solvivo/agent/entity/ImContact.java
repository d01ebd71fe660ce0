/*
 * Holds one IM contact as public string fields, built from raw values, from an AgentInfo profile
 * or from a chat-group member. Each constructor that takes arguments first copies fields, then
 * calls transform to fill TrueName, nickname and imusername from one another and from name. Only
 * after that does it derive sortFirstLetters from the display name that Tools.getShowName returns
 * for this object. toAgentInfo maps the contact back to an AgentInfo, and getImContact rewrites a
 * given contact from its agent-profile fields. Identity for equals and hashCode is name, falling
 * back to managername when name is null.
 */
package com.solvivo.agent.entity;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.utils.UtilsLog;

import java.io.Serializable;

/**
 * IM 联系人对象
 *
 */
public class ImContact implements Serializable{

    /**
     * No constructor here assigns this field, so it stays 0 unless a caller sets it; toString is
     * the only code shown that reads it.
     */
    public int _id;
    // 用户唯一标识
    public String name;
    // 用户昵称
    public String nickname;
    // 通讯录排序首字母
    public String sortFirstLetters;
    // 头像路径
    public String potrait;
    // 在线状态
    public String online;
    // 公司
    public String company;
    // 电话号码
    public String tel;
    // 区域
    public String district;
    // 商圈
    public String comarea;
    // 城市
    public String city;
    // 平台
    public String platform;
    // 该用户是否已被删除，"1"代表存在，"0"代表删除
    public String isdelete;
    /**
     * Every constructor that takes arguments stores its contact_group_id argument here unchanged;
     * the no-argument constructor leaves it null.
     */
    public String contact_group_id;
    // 以下为经纪人资料显示
    public String agentid;
    /**
     * Apart from agentid, jobskill, interest, motto and photourl, the agent-profile fields from
     * here on are not filled by any constructor. getImContact reads agentname, photourl, comname
     * and managername, and equals and hashCode use managername.
     */
    public String agenttype;
    public String certificationstatus;
    public String paystatus;
    public String dealcount;
    public String entrancecount;
    public String managerid;
    public String currentlevel;
    /**
     * Serves as the identity key in equals and hashCode whenever name is null, and replaces name
     * in getImContact when it is non-empty.
     */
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
    public String motto;
    public String jobskill;
    public String interest;
    // 经纪人属性
    public String imusername;
    public String username;
    public String usertype;
    public String SolvivoId;
    public String SolvivoName;
    public String LogoUrl;
    public String CityName;
    public String OrgName;
    public String Phone;
    /**
     * transform fills this from nickname, or from name when nickname is also empty, so a
     * constructed contact has TrueName set whenever any of those three is non-empty.
     */
    public String TrueName;
    public String Introduction;
    public String RemarksName;

    /**
     * Besides potrait, the portrait argument is also copied into photourl, so both portrait fields
     * hold the same value for contacts built here.
     */
    public ImContact(String name, String nickname, String potrait, String online, String company, String tel, String district, String comarea, String city, String platform,
            String isdelete, String contact_group_id) {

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

        // Must run before getShowName so the display name is computed from the filled-in TrueName
        // and nickname; swapping the order could sort a contact with an empty nickname under an
        // empty key.
        transform();

        // sortFirstLetters is derived from the finished object through StringUtils.getAlpha, so
        // any later change to the name fields leaves it stale until it is recomputed.
        String showName = Tools.getShowName(this, AgentApp.getSelf().getApplicationContext());
        this.sortFirstLetters = StringUtils.getAlpha(showName);
    }

    // 带RemarkName的构造方法
    public ImContact(String name, String nickname, String potrait, String online, String company, String tel, String district, String comarea, String city, String platform,
            String isdelete, String contact_group_id, String remarksName) {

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
        // RemarksName is assigned before getShowName is called, so it is part of the object that
        // call sees; otherwise this constructor matches the one above.
        this.RemarksName = remarksName;

        transform();

        String showName = Tools.getShowName(this, AgentApp.getSelf().getApplicationContext());
        this.sortFirstLetters = StringUtils.getAlpha(showName);
    }

    // 使用经纪人资料
    public ImContact(AgentInfo user, String name, String online, String contact_group_id) {
        // Copies the AgentInfo profile into both the contact fields and the agent fields, mapping
        // agentname to nickname, companyname to company, mobile to tel and City to city.
        this.nickname = user.agentname;
        this.name = name;
        this.potrait = user.photourl;
        this.photourl = user.photourl;
        this.online = online;
        this.comarea = user.comarea;
        this.company = user.companyname;
        this.district = user.district;
        this.tel = user.mobile;
        this.city = user.City;
        this.contact_group_id = contact_group_id;
        this.agentid = user.agentid;
        // Contacts built from an agent profile are marked as existing ("1" per the field's own
        // comment), regardless of any value the profile holds.
        this.isdelete = "1";
        this.jobskill = user.jobskill;
        this.interest = user.interest;
        this.motto = user.motto;

        this.username = user.username;
        this.imusername = user.imusername;
        this.usertype = user.usertype;
        this.SolvivoId = user.SolvivoId;
        this.SolvivoName = user.SolvivoName;
        this.LogoUrl = user.LogoUrl;
        this.CityName = user.CityName;
        this.OrgName = user.OrgName;
        this.Phone = user.Phone;
        this.TrueName = user.TrueName;
        this.Introduction = user.Introduction;
        // 如果usertype为空,就赋值为agent
        if (StringUtils.isNullOrEmpty(usertype)) {
            usertype = "agent";
        }
        // A missing IM user name falls back to the contact name passed in, not to the profile's
        // username.
        if (StringUtils.isNullOrEmpty(imusername)) {
            imusername = name;
        }
        // Example: agentname empty and TrueName "Li" gives nickname "Li"; if TrueName is also
        // empty, transform then sets both TrueName and nickname to name.
        if (StringUtils.isNullOrEmpty(nickname)) {
            nickname = TrueName;
        }
        transform();
        String showName = Tools.getShowName(this, AgentApp.getSelf().getApplicationContext());
        this.sortFirstLetters = StringUtils.getAlpha(showName);

    }

    // 使用经纪人资料，带RemarkName
    public ImContact(AgentInfo user, String name, String online, String contact_group_id, String remarkName) {
        // Same mapping and fallbacks as the constructor above, plus the given remark name stored
        // before the display name is computed.
        this.nickname = user.agentname;
        this.name = name;
        this.potrait = user.photourl;
        this.photourl = user.photourl;
        this.online = online;
        this.comarea = user.comarea;
        this.company = user.companyname;
        this.district = user.district;
        this.tel = user.mobile;
        this.city = user.City;
        this.contact_group_id = contact_group_id;
        this.agentid = user.agentid;
        this.isdelete = "1";
        this.jobskill = user.jobskill;
        this.interest = user.interest;
        this.motto = user.motto;

        this.username = user.username;
        this.imusername = user.imusername;
        this.usertype = user.usertype;
        this.SolvivoId = user.SolvivoId;
        this.SolvivoName = user.SolvivoName;
        this.LogoUrl = user.LogoUrl;
        this.CityName = user.CityName;
        this.OrgName = user.OrgName;
        this.Phone = user.Phone;
        this.TrueName = user.TrueName;
        this.Introduction = user.Introduction;
        this.RemarksName = remarkName;
        // 如果usertype为空,就赋值为agent
        if (StringUtils.isNullOrEmpty(usertype)) {
            usertype = "agent";
        }
        if (StringUtils.isNullOrEmpty(imusername)) {
            imusername = name;
        }
        if (StringUtils.isNullOrEmpty(nickname)) {
            nickname = TrueName;
        }
        transform();
        String showName = Tools.getShowName(this, AgentApp.getSelf().getApplicationContext());
        this.sortFirstLetters = StringUtils.getAlpha(showName);

    }


	/*
     * 使用群帖子发送者的资料
	 */

    public ImContact(ImChatGroupMember imChatGroupMember, String contact_group_id) {
        // Builds a contact from a group member with online set to "0" and isdelete set to "1";
        // photourl is not set here, only potrait.
        this.nickname = imChatGroupMember.nickname;
        this.name = imChatGroupMember.name;
        this.potrait = imChatGroupMember.chat_group_potrait;
        this.online = "0";
        this.comarea = imChatGroupMember.comarea;
        this.company = imChatGroupMember.company;
        this.district = imChatGroupMember.district;
        this.tel = imChatGroupMember.tel;
        this.city = imChatGroupMember.city;

        this.RemarksName = imChatGroupMember.RemarksName;
        this.contact_group_id = contact_group_id;
        this.isdelete = "1";
        // contact_group_id must be non-null here, because equals is called on it directly and a
        // null would throw NullPointerException before transform runs.
        UtilsLog.e("tt", "--------ImContact-------" + contact_group_id.equals("我的好友"));
        transform();
        String showName = Tools.getShowName(this, AgentApp.getSelf().getApplicationContext());
        this.sortFirstLetters = StringUtils.getAlpha(showName);
    }

    /**
     * 三个属性互为补充
     */
    private void transform() {
        // Example: TrueName null, nickname "", name "u1" gives TrueName "u1" and nickname "u1";
        // TrueName "Li" with nickname null gives nickname "Li"; TrueName null with nickname "Ann"
        // gives TrueName "Ann". Non-empty values are never overwritten.
        if (StringUtils.isNullOrEmpty(TrueName)) {
            TrueName = nickname;
            if (StringUtils.isNullOrEmpty(TrueName)) {
                TrueName = name;
                nickname = name;
            }
        } else {
            if (StringUtils.isNullOrEmpty(nickname)) {
                nickname = TrueName;
            }
        }
        // Runs after the name fix-up so imusername always ends up equal to name when it was empty.
        if (StringUtils.isNullOrEmpty(imusername)) {
            imusername = name;
        }
    }

    /**
     *  ImContact 转化为 AgentInfo
     */
    public AgentInfo toAgentInfo() {
        if (this == null) {
            return null;
        }
        // The reverse mapping covers only the fields listed here: name becomes username and
        // potrait becomes photourl, while agentid, usertype and the other agent-profile fields are
        // not carried over.
        AgentInfo info = new AgentInfo();

        info.username = name;
        info.agentname = nickname;
        info.photourl = potrait;
        info.comarea = comarea;
        info.companyname = company;
        info.district = district;
        info.mobile = tel;
        info.City = city;

        info.jobskill = jobskill;
        info.interest = interest;
        info.motto = motto;
        info.imusername = imusername;
        info.SolvivoId = SolvivoId;
        info.SolvivoName = SolvivoName;
        info.LogoUrl = LogoUrl;
        info.CityName = CityName;
        info.OrgName = OrgName;
        info.Phone = Phone;
        info.TrueName = TrueName;
        info.Introduction = Introduction;

        info.RemarksName = RemarksName;
        return info;
    }

    /**
     * Leaves every field at its default, skipping transform and the sortFirstLetters computation,
     * so callers must fill fields themselves.
     */
    public ImContact() {
        super();
    }

    /**
     * Works on the argument, not on this, and returns that same object after mutating it;
     * nickname, potrait and company are overwritten even when the agent fields are null, and
     * neither transform nor the sort key runs again.
     */
    public ImContact getImContact(ImContact imContact) {
        if (!StringUtils.isNullOrEmpty(imContact.managername)) {
            imContact.name = imContact.managername;
        }
        imContact.agentid = imContact.agentid;
        imContact.nickname = imContact.agentname;
        imContact.potrait = imContact.photourl;
        imContact.company = imContact.comname;
        return imContact;
    }

    @Override
    public String toString() {
        return "ImContact [_id=" + _id + ", name=" + name + ", nickname=" + nickname + ", sortFirstLetters=" + sortFirstLetters + ", potrait=" + potrait + ", online=" + online + ", company="
                + company + ", tel=" + tel + ", district=" + district + ", comarea=" + comarea + ", city=" + city + ", platform=" + platform + ", isdelete=" + isdelete + ", contact_group_id="
                + contact_group_id + ", agentId=" + agentid + ", agenttype=" + agenttype + ", certificationstatus=" + certificationstatus + ", paystatus=" + paystatus + ", dealcount="
                + dealcount + ", entrancecount=" + entrancecount + ", managerid=" + managerid + ", currentlevel=" + currentlevel + ", managername=" + managername + ", photourl=" + photourl
                + ", agentname=" + agentname + ", comname=" + comname + ", allcomarea=" + allcomarea + ", mobilecode=" + mobilecode + ", agentlevel=" + agentlevel + ", agentscore=" + agentscore
                + ", idcardflag=" + idcardflag + ", agentcardflag=" + agentcardflag + ", callingcardflag=" + callingcardflag + ", registdate=" + registdate + ", lastlogindate=" + lastlogindate
                + ", ispay=" + ispay + ", provelevelnum=" + provelevelnum + ", address=" + address + ", birthplace=" + birthplace +",imusername="+imusername+",username="+username+",usertype="+
                usertype+",SolvivoId="+SolvivoId+",SolvivoName="+SolvivoName+",LogoUrl="+LogoUrl+",CityName="+CityName+",OrgName="+OrgName+",Phone="+Phone+",TrueName="+TrueName+",Introduction="+Introduction+
                ",RemarksName="+RemarksName + "]";
    }

    @Override
    public int hashCode() {
        // Hashes name, or managername when name is null, which is the same key that equals compares.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? ((managername == null) ? 0 : managername.hashCode()) : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Each side's key is its name, or its managername when name is null, and two contacts are
        // equal when the keys match; all other fields are ignored. Example: {name null,
        // managername "m"} equals {name "m"}.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ImContact))
            return false;
        ImContact other = (ImContact) obj;
        if (name == null) {
            if (managername != null) {
                if (other.name != null)
                    return managername.equals(other.name);
                else if (other.managername != null)
                    return managername.equals(other.managername);
                else
                    return false;
            } else {
                // Both keys null counts as equal, matching hashCode, which returns 31 for such
                // contacts.
                if (other.name != null || other.managername != null)
                    return false;
            }
        } else if (!name.equals(other.name == null ? other.managername : other.name))
            return false;
        return true;
    }
}
