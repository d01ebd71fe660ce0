/*
 * Serializable bid and appointment details for one project. It covers base, highest and average
 * prices for the app and PC channels, bid and appointment flags, bid count and domain. Each field
 * is public and also has a plain getter and setter without checks, so writing the field directly
 * and calling the setter change the same state.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class BidProjInfoEntity implements Serializable {
	public String result;
	public String message;

	public String city;//楼盘城市
	/**
	 * agentid is the only int field here and setAgentid takes an int, while BidProjInfo keeps
	 * agentid as a String.
	 */
	public int agentid;
	public String newcode;//楼盘newcode
    public String appbaseprice;//电商通底价
    public String pchighprice;//产业通最高出价
    public String pcbaseprice;//产业通底价
	public String apphighprice;//电商通最高出价
	public String pcishavebid;//产业通 当前用户是否竞价
	/**
	 * The app-channel bid state exists twice, as boolean ishavebid and String appishavebid;
	 * nothing in this class keeps the two in step.
	 */
	public boolean ishavebid;//电商通 当前用户是否竞价
	public String appishavebid;//电商通 当前用户是否竞价
	public String appointbegindatestr;//用户预约时间
    public String domain;//二级域名标识
	/**
	 * Both appointment flags are Strings holding "0" or "1", not booleans.
	 */
	public String appishaveappoint;//电商通 这时的值为："0"或"1" 1：已预约，0未预约
	public String pcishaveappoint;//产业通 的值为："0"或"1" 1：已预约，0未预约
	public String appaverageprice;//预约后平均出价 接口（XFBBidService.ashx）返回字段MaxPrice
	public String pcaverageprice;//预约后平均出价 接口（XFBBidService.ashx）返回字段DevelopMaxPrice
	public String bidpersontime;//竞价人次
	public String bidmaxprice;//走势页面出价
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getAgentid() {
		return agentid;
	}

	public void setAgentid(int agentid) {
		this.agentid = agentid;
	}

	public String getNewcode() {
		return newcode;
	}

	public void setNewcode(String newcode) {
		this.newcode = newcode;
	}

	public String getAppbaseprice() {
		return appbaseprice;
	}

	public void setAppbaseprice(String appbaseprice) {
		this.appbaseprice = appbaseprice;
	}

	public String getPcbaseprice() {
		return pcbaseprice;
	}

	public void setPcbaseprice(String pcbaseprice) {
		this.pcbaseprice = pcbaseprice;
	}

	/**
	 * The boolean getter is named ishavebid() after the field, not in the usual isXxx form.
	 */
	public boolean ishavebid() {
		return ishavebid;
	}

	public void setIshavebid(boolean ishavebid) {
		this.ishavebid = ishavebid;
	}

	public String getPchighprice() {
		return pchighprice;
	}

	public void setPchighprice(String pchighprice) {
		this.pchighprice = pchighprice;
	}

	public String getApphighprice() {
		return apphighprice;
	}

	public void setApphighprice(String apphighprice) {
		this.apphighprice = apphighprice;
	}

	public String getPcishavebid() {
		return pcishavebid;
	}

	public void setPcishavebid(String pcishavebid) {
		this.pcishavebid = pcishavebid;
	}

	public String getAppishavebid() {
		return appishavebid;
	}

	public void setAppishavebid(String appishavebid) {
		this.appishavebid = appishavebid;
	}

	public String getAppointbegindatestr() {
		return appointbegindatestr;
	}

	public void setAppointbegindatestr(String appointbegindatestr) {
		this.appointbegindatestr = appointbegindatestr;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPcishaveappoint() {
		return pcishaveappoint;
	}

	public void setPcishaveappoint(String pcishaveappoint) {
		this.pcishaveappoint = pcishaveappoint;
	}

	public String getAppishaveappoint() {
		return appishaveappoint;
	}

	public void setAppishaveappoint(String appishaveappoint) {
		this.appishaveappoint = appishaveappoint;
	}
}
