/*
 * Holds one project binding record for an agent: codes, location names in two forms, bind type,
 * and bind and unbind time strings.
 */
package com.solvivo.agentcloud.entity;

/**
 * This class is not Serializable, unlike most entities next to it, so it cannot be written with
 * Java object serialization.
 */
public class XFBBindProjEntity {
	public String agentid;
	public String newcode;// newcode
	public String projname;
	public String district;
	public String districtstr;
	public String area;
	public String areastr;
	public String purpose;
	public String bindtype;
	public String createtime;
	public String opttype;
	public String city;
	public String createtimestr;// 绑定时间
	public String unbindtimestr;// 解绑时间
	public String projurlwap;// 楼盘地址链接
}
