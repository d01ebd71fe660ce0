package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of RechargeJsonEntity, with the fields its users read and write. */
public class RechargeJsonEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int coincount;
	private String cointype;
	private String title;
	private String description;
	private String paytype;
	private String trade_type;
	private String biz_id;
	private String cityname;
	private String groupname;
	private String source;

	public int getCoincount() {
		return coincount;
	}

	public void setCoincount(int coincount) {
		this.coincount = coincount;
	}

	public String getCointype() {
		return cointype;
	}

	public void setCointype(String cointype) {
		this.cointype = cointype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getBiz_id() {
		return biz_id;
	}

	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
