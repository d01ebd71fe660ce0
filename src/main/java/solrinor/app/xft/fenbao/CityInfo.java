/*
 * Serializable holder of per-city settings, all kept as strings: isLuodi, isRailway, the English
 * and Chinese city names, support, province, px, py, xp, citycode, zoom, and the esf_tags, zf_tags
 * and newhouseTags groups.
 */
package solrinor.app.xft.fenbao;

import java.io.Serializable;

public class CityInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String isLuodi;
	public String isRailway;
	public String en_city;
	public String cn_city;
	public String support;
	public String province;
	public String px;
	public String py;
	public String xp;
	public String citycode;
	public String zoom;
	public String esf_tags;
	public String esf_tags_v;
	public String esf_tags_s;
	public String esf_tags_x;
	public String zf_tags;
	public  String zf_tags_v;
	public  String zf_tags_s;
	public  String zf_tags_x;
	public  String newhouseTags;

	/**
	 * Prints every instance field as name=value inside "CityInfo [...]", with null fields
	 * appearing as "null". serialVersionUID is static and is not printed.
	 */
	@Override
	public String toString() {
		return "CityInfo [isLuodi=" + isLuodi + ", isRailway=" + isRailway + ", en_city=" + en_city + ", cn_city=" + cn_city + ", support="
		        + support + ", province=" + province + ", px=" + px + ", py=" + py + ", xp=" + xp + ", citycode=" + citycode + ", zoom=" + zoom
		        + ", esf_tags=" + esf_tags + ", esf_tags_v=" + esf_tags_v + ", esf_tags_s=" + esf_tags_s + ", esf_tags_x=" + esf_tags_x + ", zf_tags="
		        + zf_tags + ", zf_tags_v=" + zf_tags_v + ", zf_tags_s=" + zf_tags_s + ", zf_tags_x=" + zf_tags_x + ",newhouseTags="+newhouseTags+"]";
	}

}
