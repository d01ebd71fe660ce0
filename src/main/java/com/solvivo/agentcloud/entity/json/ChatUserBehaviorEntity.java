/*
 * Models a reply made of a return code, a message and one nested DataBean that holds two string
 * values.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of ChatUserBehaviorEntity (the server's JSON answer), with the fields its users read and write. */
public class ChatUserBehaviorEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ret_code;
	private String msg;
	private DataBean data;

	public String getRet_code() {
		return ret_code;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static nested and Serializable, so it can be built without an outer instance and serialized
	 * along with its parent.
	 */
	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * days and logintime stay strings, and no number or date parsing happens here.
		 */
		private String days;
		private String logintime;

		public String getDays() {
			return days;
		}

		public void setDays(String days) {
			this.days = days;
		}

		public String getLogintime() {
			return logintime;
		}

		public void setLogintime(String logintime) {
			this.logintime = logintime;
		}
	}
}
