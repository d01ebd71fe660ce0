/*
 * Single-field holder whose shortname starts as an empty string, not null.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ShortNameInfo implements Serializable {
	public String shortname = "";
}
