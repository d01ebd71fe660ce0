/*
 * Serializable popup list item; isTagName defaults to -1 and isPosition to false.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PortAppliyPopEntity implements Serializable {
	public int id;
	public String name;
	public int isTagName = -1;
	public boolean isPosition = false;
}
