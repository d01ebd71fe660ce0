/*
 * Wraps a project name so it can serve as a value key. Equality and hashing depend only on
 * projname, so two instances with the same name match in a HashSet or as HashMap keys.
 */
package com.solvivo.agentcloud.entity;

public class XFProjName {
	public String projname;


	public XFProjName() {
	}

	public XFProjName(String projname) {
		this.projname = projname;
	}

	/**
	 * With projname null the result is 31*1+0 = 31. Otherwise it is 31 plus the String hash, which
	 * matches what equals treats as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((projname == null) ? 0 : projname.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The instanceof check lets a subclass instance equal an XFProjName that has the same
		// name.
		if (!(obj instanceof XFProjName))
			return false;
		XFProjName other = (XFProjName) obj;
		// Two null names count as equal, and a null name never equals a non-null one.
		if (projname == null) {
			if (other.projname != null)
				return false;
		} else if (!projname.equals(other.projname))
			return false;
		return true;
	}
}
