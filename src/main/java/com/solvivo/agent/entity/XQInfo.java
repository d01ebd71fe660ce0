/*
 * Serializable detail record made of many public string fields. Its identity rests only on city
 * and newcode, so equals and hashCode ignore every other field. Two records with the same city and
 * newcode but different names or prices compare equal and hash alike, and they collapse in a set
 * or map.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * @Description:楼盘详情的实体
 */
public class XQInfo implements Serializable {
	private static final long serialVersionUID = 7998543283739202402L;
	public String city, newcode; // 楼盘的城市+新家代码常用来判断是否是同一个楼盘
	public String _ID, HouseFeature, TotalDoor, PartTotalDoor, PROPERTYADDITION, address, developer, propertymanage;
	public String layout, Round_oracle, carinfo, buildingdes, groundArea, college, bustext;
	public String swatchprice, virescencerate, other, type, coord_x, coord_y, projtype;
	public String sijutuurl, erjutuurl;
	public String createtime, sanjutuurl, property, projname, district, comarea;
	public String wujutuurl, yijutuurl, dimension, item, qitatuurl;
	public String nurseryschool, postoffice, hospital, highschool, market, projdesc;
	public String purposeArea, buildcategory;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field adds 0: with both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result + ((this.city == null) ? 0 : this.city.hashCode());
		result = prime * result + ((this.newcode == null) ? 0 : this.newcode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Unlike instanceof, the getClass check makes a subclass instance unequal to a plain
		// XQInfo, even when the keys match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		XQInfo other = (XQInfo) obj;
		if (this.city == null) {
			if (other.city != null) {
				return false;
			}
		} else if (!this.city.equals(other.city)) {
			return false;
		}
		if (this.newcode == null) {
			if (other.newcode != null) {
				return false;
			}
		} else if (!this.newcode.equals(other.newcode)) {
			return false;
		}
		return true;
	}
}
