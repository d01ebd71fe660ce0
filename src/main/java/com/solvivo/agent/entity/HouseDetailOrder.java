/*
 * Serializable record of a house's layout, price, location and owner contact, plus result and
 * message strings, with a fixed serialVersionUID.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 对应房源列表中查看房源电话，返回的房源信息实体
 * 
 */
public class HouseDetailOrder implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable after compatible changes, such as adding a
	 * field.
	 */
	private static final long serialVersionUID = -4697698381261425486L;
	public String projname;
	public String price;
	public String buildarea;
	public String district;
	public String room;
	public String hall;
	public String toilet;
	public String kitchen;
	public String floor;
	public String totalfloor;
	public String propertytype;
	public String creattime;
	public String forward;
	public String fitment; // 装修
	public String ownername; // 业主姓名
	public String ownerphone; // 业主电话
	public String pricetype;
	public String result;
	public String message;
	public String comarea;

	@Override
	public String toString() {
		// Labels use capitalised names and the prefix HouseDetail rather than the class name.
		// pricetype and balcony are not printed.
		return "HouseDetail [ProjName=" + projname + ", Price=" + price
				+ ", BuildArea=" + buildarea + ", District=" + district
				+ ", comarea=" + comarea + ", Room=" + room + ", Hall=" + hall
				+ ", Toilet=" + toilet + ", Kitchen=" + kitchen + ", Floor="
				+ floor + ", totalfloor=" + totalfloor + ", PropertyType="
				+ propertytype + ", CreatTime=" + creattime + ", Forward="
				+ forward + ", Fitment=" + fitment + ", BaseService="
				+ baseservice + ", OwnerName=" + ownername + ", OwnerPhone="
				+ ownerphone + ", result=" + result + ", message=" + message
				+ "]";
	}

	/**
	 * These fields are declared after toString, but Java field order does not matter, so
	 * baseservice is still printed above.
	 */
	public String baseservice; // 基础服务费下限
	public String balcony;// 阳台数
}
