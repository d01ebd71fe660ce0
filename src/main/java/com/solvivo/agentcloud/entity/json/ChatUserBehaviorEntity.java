package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of ChatUserBehaviorEntity, with the fields its users read and write. */
public class ChatUserBehaviorEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ret_code;
	private String data;
	private String msg;

	public String getRet_code() {
		return ret_code;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
