/*
 * Serializable record of one project bound to an agent, with its timestamps, phone, rejection
 * reason, area and district.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class  XFAgentBindProjEntity implements Serializable {
	

	public String projname;
	public String newcode;
	public String purpose;
	public String opttime;
	public String createtime;
	public String phone400;
	public String unpassreason;
	public String area;//面积
	public String district;//区域
}
