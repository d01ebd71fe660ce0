/*
 * City settings record with twenty public string fields, most of them commented with the key they
 * mirror, and a toString that prints all of them.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class CityInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String isLuodi;// logo url 0否 1是
	public String isRailway;// railway
	public String en_city;// cityname_eng
	public String cn_city;// cityname_cn
	public String support;// web_support
	public String province;// province
	public String px;// px
	public String py;// py
	public String xp;// xp
	public String citycode;// citycode
	/**
	 * zoom and citycode are text like every other field here, so callers must parse them and allow
	 * for null.
	 */
	public String zoom;// zoom
	public String esf_tags;// esf_tags
	public String esf_tags_v;// esf_tags_v
	public String esf_tags_s;// esf_tags_s
	public String esf_tags_x;// esf_tags_x
	public String zf_tags;// zf_tags
	public String zf_tags_v;// zf_tags_v
	public String zf_tags_s;// zf_tags_s
	public String zf_tags_x;// zf_tags_x
	public String newhouseTags;// newhouse_tags

	/**
	 * Each value is wrapped in single quotes, and a null field prints as 'null', so a missing
	 * value looks the same as the literal text null.
	 */
	@Override
	public String toString() {
		return "CityInfo{" + "isLuodi='" + isLuodi + '\'' + ", isRailway='"
				+ isRailway + '\'' + ", en_city='" + en_city + '\''
				+ ", cn_city='" + cn_city + '\'' + ", support='" + support
				+ '\'' + ", province='" + province + '\'' + ", px='" + px
				+ '\'' + ", py='" + py + '\'' + ", xp='" + xp + '\''
				+ ", citycode='" + citycode + '\'' + ", zoom='" + zoom + '\''
				+ ", esf_tags='" + esf_tags + '\'' + ", esf_tags_v='"
				+ esf_tags_v + '\'' + ", esf_tags_s='" + esf_tags_s + '\''
				+ ", esf_tags_x='" + esf_tags_x + '\'' + ", zf_tags='"
				+ zf_tags + '\'' + ", zf_tags_v='" + zf_tags_v + '\''
				+ ", zf_tags_s='" + zf_tags_s + '\'' + ", zf_tags_x='"
				+ zf_tags_x + '\'' + ", newhouseTags='" + newhouseTags + '\''
				+ '}';
	}
}
