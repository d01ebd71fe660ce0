/*
 * Models a detail reply: a code, a total kept as text, and a list of DataBean rows that each hold
 * jdata and serviceDateStart strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of DistributionAgentDetailEntity (the server's JSON answer), with the fields its users read and write. */
public class DistributionAgentDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	/**
	 * total is a String and is not computed from the list, so it may differ from data's size.
	 */
	private String total;
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * jdata is stored as a plain string, and any structure inside it is not parsed here.
		 */
		private String jdata;
		private String serviceDateStart;

		public String getJdata() {
			return jdata;
		}

		public void setJdata(String jdata) {
			this.jdata = jdata;
		}

		public String getServiceDateStart() {
			return serviceDateStart;
		}

		public void setServiceDateStart(String serviceDateStart) {
			this.serviceDateStart = serviceDateStart;
		}
	}
}
