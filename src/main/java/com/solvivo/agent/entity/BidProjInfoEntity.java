/*
 * Serializable bidding details for one project. It holds starting, highest and average prices
 * split into PC and app sources, whether each source already has bids or appointments, the
 * appointment start, domain and local maximum price. Every field is public, and most are also
 * reachable through getters and setters that read or assign the field directly, with no checks.
 * Only agentid is an int and ishavebid a boolean; every other field is a string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class BidProjInfoEntity implements Serializable {

		public String result;
		public String message;
		public String city;
		public String newcode;
		public String pcbaseprice;
		public String pchighprice;
		public String apphighprice;
		public boolean ishavebid;///<是否已有一口价
		public String appbaseprice;
		/**
		 * bidpersontime, pcaverageprice, appaverageprice and bidmaxprice have no getter or setter,
		 * so they are read and written only as public fields.
		 */
		public String bidpersontime;///<竞价人数
		public String pcaverageprice;///<PC源均价
		public String appaverageprice;///<app源均价
		/**
		 * This yes/no value and the three like it below are strings, unlike the boolean ishavebid.
		 */
		public String pcishaveappoint;///<pc源是否已经有人预约
		public String appishaveappoint;///<app源是否已经有人预约
		public String pcishavebid;///<pc源是否已经有人竞价
		public String appishavebid;///<app源是否已经有人竞价
		public String appointbegindatestr;///<预约开始时间
		public String domain;///<域名
		public String bidmaxprice; // 本地最高价
	    /**
	     * agentid is an int here, so setAgentid takes a number and getAgentid returns 0 until it
	     * is set.
	     */
	    public int  agentid;


	/**
	 * Each accessor below only reads or assigns its matching public field. Setting a value through
	 * the field or through the setter has the same effect.
	 */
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
	 * This getter returns the boolean ishavebid under the field's own name, with no get or is
	 * prefix.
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
