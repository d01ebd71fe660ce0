/*
 * Area setting with district, comarea and plural projcodes and projnames strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ComareaAndProjSetEntity implements Serializable{

	public String district;
	public String comarea;
	public String projcodes;
	public String projnames;
}
