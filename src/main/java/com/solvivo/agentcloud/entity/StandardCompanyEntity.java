/*
 * Plain record of one company's short name, mapid, city and nickname.
 */
package com.solvivo.agentcloud.entity;

public class StandardCompanyEntity {
	// simplename: 公司简称
	public String simplename;
	// mapid：公司mapid
	public String mapid;
	// city：城市名
	public String city;
	public String nickname;
}
