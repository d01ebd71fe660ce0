/*
 * Non-serializable holder of simplename, city, nickname and mapid strings.
 */
package com.solvivo.agent.entity;

public class StandardCompanyEntity {
	public String simplename;
	public String city;
	public String nickname;
	public String mapid;
}
