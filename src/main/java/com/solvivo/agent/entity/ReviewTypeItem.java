/*
 * Serializable name and value pair; both fields start as "" rather than null.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ReviewTypeItem implements Serializable {
	public String typename = "";
	public String typevalue = "";
}
