/*
 * Serializable holder for an agent's account, listing-count and profile values, all kept as public
 * strings. Identity rests on agentid alone: equals and hashCode read only that field. So two
 * instances with the same id match in sets and maps whatever their other fields hold, and two
 * instances whose ids are both null are equal.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AgentInfo implements Serializable {

	private static final long serialVersionUID = 5028633458406217766L;
	public String result, message, agentid, agentname, housecurrent, houselimit, housecount, housemax, hqhouse, yesterdaysalecurrent,
			yesterdayrentcurrent, yesterdaysalehits, yesterdayrenthits, salecurrent, rentcurrent, saleadd, rentadd, City, ispay,
			idcardstatus, agentcardstatus, callcardstatus, servicename, servicephone, verifycode, photourl, validdate, district, comarea, registdate,
			companyname, qq, msn, email, overduehousenumsale, overduehousenumlease, allcount, leasedelegatecount, saledelegatecount, messagecount,
			cardunpassreason, creditflag, certificationispay,mobile;
	public String username, imusername, usertype, SolvivoId, SolvivoName, LogoUrl, CityName, OrgName, Phone, TrueName, Introduction, RemarksName, jobskill, interest, motto, sexuality, mendianname, nickname;

	/**
	 * Prints only the first field group up to messagecount. It leaves out cardunpassreason,
	 * creditflag, certificationispay, mobile and the whole second group, and it labels verifycode
	 * as verifyCode.
	 */
	@Override
	public String toString() {
		return "AgentInfo [result=" + result + ", message=" + message + ", agentid=" + agentid + ", agentname=" + agentname + ", housecurrent="
				+ housecurrent + ", houselimit=" + houselimit + ", housecount=" + housecount + ", housemax=" + housemax + ", hqhouse=" + hqhouse
				+ ", yesterdaysalecurrent=" + yesterdaysalecurrent + ", yesterdayrentcurrent=" + yesterdayrentcurrent + ", yesterdaysalehits="
				+ yesterdaysalehits + ", yesterdayrenthits=" + yesterdayrenthits + ", salecurrent=" + salecurrent + ", rentcurrent=" + rentcurrent
				+ ", saleadd=" + saleadd + ", rentadd=" + rentadd + ", City=" + City + ", ispay=" + ispay + ", idcardstatus=" + idcardstatus
				+ ", agentcardstatus=" + agentcardstatus + ", callcardstatus=" + callcardstatus + ", servicename=" + servicename + ", servicephone="
				+ servicephone + ", verifyCode=" + verifycode + ", photourl=" + photourl + ", validdate=" + validdate + ", district=" + district
				+ ", comarea=" + comarea + ", registdate=" + registdate + ", companyname=" + companyname + ", qq=" + qq + ", msn=" + msn + ", email="
				+ email + ", overduehousenumsale=" + overduehousenumsale + ", overduehousenumlease=" + overduehousenumlease + ", allcount=" + allcount
				+ ", leasedelegatecount=" + leasedelegatecount + ", saledelegatecount=" + saledelegatecount + ", messagecount=" + messagecount + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// This works out to 31 plus the id's hash, or 31 for a null id, so objects that equals
		// treats as equal always share a hash.
		result = prime * result + ((agentid == null) ? 0 : agentid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so an instance of a subclass never equals an AgentInfo,
		// even with the same id.
		if (getClass() != obj.getClass())
			return false;
		AgentInfo other = (AgentInfo) obj;
		// A null-safe comparison: two null ids count as equal, and a null id never equals a
		// non-null one.
		if (agentid == null) {
			if (other.agentid != null)
				return false;
		} else if (!agentid.equals(other.agentid))
			return false;
		return true;
	}
}
