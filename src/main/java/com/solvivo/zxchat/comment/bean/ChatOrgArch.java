/*
 * Response wrapper with string success flag and error message plus a list of ChatOrgArchInfo under
 * Data; field names match the JSON keys so Gson can fill them by name.
 */
package com.solvivo.zxchat.comment.bean;

import java.io.Serializable;
import java.util.List;

public class ChatOrgArch  implements Serializable{
	private static final long serialVersionUID = 1L;

	
	public String IsSuccess;
	public String ErrMsg;
	private List<ChatOrgArchInfo> Data;
	
	public List<ChatOrgArchInfo> getData() {
		return Data;
	}
	public void setData(List<ChatOrgArchInfo> data) {
		Data = data;
	}
	@Override
	public String toString() {
		return "OrgArch [IsSuccess=" + IsSuccess + ", ErrMsg=" + ErrMsg
				+ ", Data=" + Data + "]";
	}
	
	
}
