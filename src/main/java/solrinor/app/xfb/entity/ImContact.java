/*
 * Serializable contact record made of public String fields, plus an int _id. It can be built
 * empty, from thirteen explicit values, or from a FriendAgentInfo, and toAgentInfo turns it back
 * into a FriendAgentInfo. The FriendAgentInfo conversions map license_url to potrait and user_id
 * to userid, and carry nine fields each way, so those nine survive a round trip while the rest
 * stay null. Identity rests on username, and falls back to userid only when both usernames are
 * null.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class ImContact implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * None of the constructors fill any field in this list except realname, userid, username and
     * potrait, so the rest stay null until set from outside.
     */
    public String agentname, agentlevel, dealcount, comname, provelevelnum, mobilecode, paystatus, photourl, potrait,
            realname, userid, allcomarea, birthplace, managerid, managername, address, username, certificationstatus,
            agentcardflag, idcardflag, callingcardflag, agenttype, agentscore, ispay, currentlevel, registdate,
            entrancecount, lastlogindate;
    public String isdelete, contact_group_id, sort_key, platform, city, online, sex, addtime, newcode, projname;
    /**
     * This is an int with a default of 0, unlike the string identifiers.
     */
    public int _id;
    /**
     * This is set by no constructor and is separate from isdelete, which the FriendAgentInfo
     * constructor sets.
     */
    public String isDeleteFriend;

    public ImContact() {
        super();
    }

    /**
     * The parameter order differs from the field declarations, and all thirteen are Strings, so
     * swapped arguments compile without error.
     */
    public ImContact(String realname, String userid, String username, String potrait, String online, String city,
            String platform, String isdelete, String contact_group_id, String sex, String addtime, String newcode,
            String projname) {
        super();
        this.realname = realname;
        this.userid = userid;
        this.username = username;
        this.potrait = potrait;
        this.online = online;
        this.city = city;
        this.platform = platform;
        this.isdelete = isdelete;
        this.contact_group_id = contact_group_id;
        this.sex = sex;
        this.addtime = addtime;
        this.newcode = newcode;
        this.projname = projname;
    }

    /**
     * isdelete is fixed at "1". online and contact_group_id come from the arguments, and the other
     * fields are copied from agentInfo, with license_url going into potrait.
     */
    public ImContact(FriendAgentInfo agentInfo, String online, String group) {
        super();
        this.online = online;
        this.contact_group_id = group;
        this.isdelete = "1";
        this.userid = agentInfo.user_id;
        this.username = agentInfo.username;
        this.realname = agentInfo.realname;
        this.city = agentInfo.city;
        this.potrait = agentInfo.license_url;
        this.sex = agentInfo.sex;
        this.addtime = agentInfo.addtime;
        this.newcode = agentInfo.newcode;
        this.projname = agentInfo.projname;
    }

    /**
     * Returns a new FriendAgentInfo with the nine mapped fields, potrait going back into
     * license_url. online, contact_group_id and isdelete are not carried over.
     */
    public FriendAgentInfo toAgentInfo() {
        FriendAgentInfo info = null;
        if (this != null) {
            info = new FriendAgentInfo();
            info.username = username;
            info.realname = realname;
            info.license_url = potrait;
            info.city = city;
            info.user_id = userid;
            info.sex = sex;
            info.addtime = addtime;
            info.newcode = newcode;
            info.projname = projname;
        }
        return info;
    }

    /**
     * hashCode uses username alone; contacts that match on userid both have a null username and
     * hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof accepts subclasses of ImContact, while Chat's equals requires the exact same
        // class.
        if (!(obj instanceof ImContact))
            return false;
        ImContact other = (ImContact) obj;
        // When both usernames are null, contacts match on userid. If both userids are null, they match
        // unless the other has a realname.
        if (username == null) {
            // For example, when both usernames are null, userids "7" and "7" compare equal, but
            // "7" against null does not.
            if (other.username != null) {
                return false;
            } else if (userid != null) {
                return userid.equals(other.userid);
            } else if (other.userid != null) {
                return false;
            } else if (other.realname != null) {
                return false;
            }
        } else if (!username.equals(other.username))
            return false;
        return true;
    }
}
