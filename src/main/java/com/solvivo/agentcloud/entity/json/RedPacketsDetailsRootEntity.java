package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of RedPacketsDetailsRootEntity (the server's JSON answer), with the fields its users read and write. */
public class RedPacketsDetailsRootEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private int total;
	private List<RedPacketsDetailEntity> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<RedPacketsDetailEntity> getData() {
		return data;
	}

	public void setData(List<RedPacketsDetailEntity> data) {
		this.data = data;
	}

	public static class RedPacketsDetailEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		private int optype;
		private String description;
		private String amount;
		private String rptypename;
		private String optypename;
		private String createtime;

		public int getOptype() {
			return optype;
		}

		public void setOptype(int optype) {
			this.optype = optype;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getRptypename() {
			return rptypename;
		}

		public void setRptypename(String rptypename) {
			this.rptypename = rptypename;
		}

		public String getOptypename() {
			return optypename;
		}

		public void setOptypename(String optypename) {
			this.optypename = optypename;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}
	}
}
