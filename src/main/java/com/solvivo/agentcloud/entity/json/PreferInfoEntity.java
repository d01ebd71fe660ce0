package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of PreferInfoEntity (the server's JSON answer), with the fields its users read and write. */
public class PreferInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String alias;
		private double allcoinamount;
		private List<RedlistBean> redlist;
		private String sourcecustomerid;
		private int type;
		private int fcointamount;

		public String getAlias() {
			return alias;
		}

		public void setAlias(String alias) {
			this.alias = alias;
		}

		public double getAllcoinamount() {
			return allcoinamount;
		}

		public void setAllcoinamount(double allcoinamount) {
			this.allcoinamount = allcoinamount;
		}

		public List<RedlistBean> getRedlist() {
			return redlist;
		}

		public void setRedlist(List<RedlistBean> redlist) {
			this.redlist = redlist;
		}

		public String getSourcecustomerid() {
			return sourcecustomerid;
		}

		public void setSourcecustomerid(String sourcecustomerid) {
			this.sourcecustomerid = sourcecustomerid;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getFcointamount() {
			return fcointamount;
		}

		public void setFcointamount(int fcointamount) {
			this.fcointamount = fcointamount;
		}

		private boolean ischeck;
		
		public boolean ischeck() {
			return ischeck;
		}
		
		public void setIscheck(boolean ischeck) {
			this.ischeck = ischeck;
		}

		public static class RedlistBean implements Serializable {
			private static final long serialVersionUID = 1L;
			private int redtype;
			private double amount;

			public int getRedtype() {
				return redtype;
			}

			public void setRedtype(int redtype) {
				this.redtype = redtype;
			}

			public double getAmount() {
				return amount;
			}

			public void setAmount(double amount) {
				this.amount = amount;
			}
		}
	}
}
