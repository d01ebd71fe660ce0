/*
 * One organization entry from a response: ID, name, type, a has-sub-organizations flag and a local
 * selection flag.
 */
package com.solvivo.zxchat.comment.bean;

import java.io.Serializable;

public class ChatOrgArchInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	public String OrgId;
	
	public String OrgName;
	public String OrgType;
	public String HasSubOrgs;
	/**
	 * Defaults to false and takes no part in equals or hashCode.
	 */
	public boolean isSelect = false;
	
	@Override
	public String toString() {
		return "ChatOrgArchInfo [OrgId=" + OrgId + ", OrgName=" + OrgName
				+ ", OrgType=" + OrgType + ", HasSubOrgs=" + HasSubOrgs
				+ ", isSelect=" + isSelect + "]";
	}
	/**
	 * Hashes only OrgId and OrgType, the same fields equals compares, so equal entries always
	 * share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((OrgId == null) ? 0 : OrgId.hashCode());
		result = prime * result + ((OrgType == null) ? 0 : OrgType.hashCode());
		return result;
	}
	/**
	 * Entries are equal when OrgId and OrgType each match or are both null; OrgName, HasSubOrgs
	 * and isSelect are ignored, so toggling selection leaves set or map membership unchanged.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChatOrgArchInfo other = (ChatOrgArchInfo) obj;
		if (OrgId == null) {
			if (other.OrgId != null)
				return false;
		} else if (!OrgId.equals(other.OrgId))
			return false;
		if (OrgType == null) {
			if (other.OrgType != null)
				return false;
		} else if (!OrgType.equals(other.OrgType))
			return false;
		return true;
	}
	
	
}
