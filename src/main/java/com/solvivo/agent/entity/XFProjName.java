/*
 * Wraps a single name string so that instances compare and hash by that value alone. In a set or
 * map key, two instances with the same name therefore collapse into one entry.
 */
package com.solvivo.agent.entity;

/**
 * @Description:楼盘名称实体
 */
public class XFProjName {
	public String projname;

	public XFProjName() {
	}

	public XFProjName(String projname) {
		this.projname = projname;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null name contributes 0, so it hashes to 31, and a null name equals only another null
		// name.
		result = prime * result + ((this.projname == null) ? 0 : this.projname.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Because of instanceof, a subclass instance can equal a plain one when the names match.
		if (!(obj instanceof XFProjName)) {
			return false;
		}
		XFProjName other = (XFProjName) obj;
		if (this.projname == null) {
			if (other.projname != null) {
				return false;
			}
		} else if (!this.projname.equals(other.projname)) {
			return false;
		}
		return true;
	}

}
