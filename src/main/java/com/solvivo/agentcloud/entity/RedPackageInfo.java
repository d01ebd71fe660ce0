/*
 * Holds a name and a balance as public strings, with no declared serialVersionUID.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RedPackageInfo implements Serializable {

	public String givenname;
	public String givenbalance;
}
