/*
 * Response wrapper holding the success flag, error message and a single ChatUser under Data;
 * ChatUsers is the list form.
 */
package com.solvivo.zxchat.comment.bean;

import java.io.Serializable;

public class ChatUserInfo  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String IsSuccess;
	public String ErrMsg;
	private ChatUser Data;
	
	public ChatUser getData() {
		return Data;
	}
	public void setData(ChatUser data) {
		Data = data;
	}
	@Override
	public String toString() {
		return "ChatUserInfo [IsSuccess=" + IsSuccess + ", ErrMsg=" + ErrMsg
				+ ", Data=" + Data + "]";
	}
	
	
}
