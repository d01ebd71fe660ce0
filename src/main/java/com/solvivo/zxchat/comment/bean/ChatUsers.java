/*
 * Response wrapper for several users: the same success and error strings, with Data as a list of
 * ChatUser, public as well as behind accessors.
 */
package com.solvivo.zxchat.comment.bean;

import java.io.Serializable;
import java.util.List;

public class ChatUsers  implements Serializable{

	public String IsSuccess;
	public String ErrMsg;
	public List<ChatUser> Data;
	
	public List<ChatUser> getData() {
		return Data;
	}
	public void setData(List<ChatUser> data) {
		Data = data;
	}
	@Override
	public String toString() {
		return "ChatUsers [IsSuccess=" + IsSuccess + ", ErrMsg=" + ErrMsg
				+ ", Data=" + Data + "]";
	}
	
}
