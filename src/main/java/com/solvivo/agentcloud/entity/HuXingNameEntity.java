/*
 * Carries one floor-plan record as sixteen public string fields, each with a plain setter, and a
 * toString that renders all of them. Fields can be read or written directly, and the setters only
 * assign. They do no validation or trimming, so null and empty strings pass through unchanged.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 户型命名entity
 */
public class HuXingNameEntity implements Serializable {
	/**
	 * Fixed serialization version. Changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Public and mutable, so a direct write has the same effect as calling the matching setter.
	 */
	public String hxid;
	public String title;
	public String hx_housedesp;
	public String url;
	public String room;
	public String hall;
	public String kitchen;
	public String toilet;
	public String area;
	public String area_type;
	public String livingarea;
	public String huxing_price;
	public String huxing_pricetype;
	public String price;
	public String saling;
	public String ispic;

	public void setHxid(String hxid) {
		this.hxid = hxid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHx_housedesp(String hx_housedesp) {
		this.hx_housedesp = hx_housedesp;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public void setHall(String hall) {
		this.hall = hall;
	}

	public void setKitchen(String kitchen) {
		this.kitchen = kitchen;
	}

	public void setToilet(String toilet) {
		this.toilet = toilet;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setArea_type(String area_type) {
		this.area_type = area_type;
	}

	public void setLivingarea(String livingarea) {
		this.livingarea = livingarea;
	}

	public void setHuxing_price(String huxing_price) {
		this.huxing_price = huxing_price;
	}

	public void setHuxing_pricetype(String huxing_pricetype) {
		this.huxing_pricetype = huxing_pricetype;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSaling(String saling) {
		this.saling = saling;
	}

	public void setIspic(String ispic) {
		this.ispic = ispic;
	}

	@Override
	public String toString() {
		// Lists fields in declaration order with each value in single quotes. A null field prints
		// as 'null' and an empty one as '', so the two cases can be told apart.
		return "HuXingNameEntity{" +
				"hxid='" + hxid + '\'' +
				", title='" + title + '\'' +
				", hx_housedesp='" + hx_housedesp + '\'' +
				", url='" + url + '\'' +
				", room='" + room + '\'' +
				", hall='" + hall + '\'' +
				", kitchen='" + kitchen + '\'' +
				", toilet='" + toilet + '\'' +
				", area='" + area + '\'' +
				", area_type='" + area_type + '\'' +
				", livingarea='" + livingarea + '\'' +
				", huxing_price='" + huxing_price + '\'' +
				", huxing_pricetype='" + huxing_pricetype + '\'' +
				", price='" + price + '\'' +
				", saling='" + saling + '\'' +
				", ispic='" + ispic + '\'' +
				'}';
	}
}
