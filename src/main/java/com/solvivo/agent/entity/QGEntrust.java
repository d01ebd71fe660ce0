/*
 * Serializable holder for a request record. It carries the wanted property's location, layout,
 * age, maximum price and area, plus the requesting user's contact details, remark, delegation
 * counts and status, all as public strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class QGEntrust implements Serializable {

	/**
	 * This has the same value as AgentInfo's serialVersionUID; it only has to stay stable across
	 * serialized forms of this class.
	 */
	private static final long serialVersionUID = 5028633458406217766L;
	public String result, message, attupdate, ID, projcod, projname, address, purpose, district, comarea, kitchen, room, hall, toilet, houseage,
			maxprice, buildingarea, forward, fitment, floor, baseservice;
	public String userid, usertype, username, linkman, sex, telephone, remark, maxdelegatenum, insertdate, registdate, ip, currentdelegatenum,
			status, agentid;

	/**
	 * Lists every declared field in declaration order, so a newly added field must also be added
	 * here to appear in the output.
	 */
	@Override
	public String toString() {
		return "QGEntrust [result=" + result + ", message=" + message + ", attupdate=" + attupdate + ", ID=" + ID + ", projcod=" + projcod
				+ ", projname=" + projname + ", address=" + address + ", purpose=" + purpose + ", district=" + district + ", comarea=" + comarea
				+ ", kitchen=" + kitchen + ", room=" + room + ", hall=" + hall + ", toilet=" + toilet + ", houseage=" + houseage + ", maxprice="
				+ maxprice + ", buildingarea=" + buildingarea + ", forward=" + forward + ", fitment=" + fitment + ", floor=" + floor
				+ ", baseservice=" + baseservice + ", userid=" + userid + ", usertype=" + usertype + ", username=" + username + ", linkman=" + linkman
				+ ", sex=" + sex + ", telephone=" + telephone + ", remark=" + remark + ", maxdelegatenum=" + maxdelegatenum + ", insertdate="
				+ insertdate + ", registdate=" + registdate + ", ip=" + ip + ", currentdelegatenum=" + currentdelegatenum + ", status=" + status
				+ ", agentid=" + agentid + "]";
	}
}
