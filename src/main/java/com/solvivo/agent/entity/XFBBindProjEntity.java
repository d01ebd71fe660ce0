/*
 * Plain record of an agent binding or unbinding a project, with raw and formatted times and
 * display strings for district and area; not Serializable.
 */
package com.solvivo.agent.entity;

public class XFBBindProjEntity {

	public String newcode;
	public String projname;
	public String bindtype;
	public String agentid;
	public String city;
	public String opttype;
	public String createtime;
	public String createtimestr;
	public String district;
	public String area;
	public String unbindtimestr;
	public String projurlwap;
	public String districtstr;
	public String areastr;
	public String purpose;

}
