package com.calderel.zxchat.comment.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to a look-up of several users: IsSuccess "1" and the users in Data.
 */
public class ChatUsers implements Serializable {
	private static final long serialVersionUID = 1L;

	public String IsSuccess;
	public String ErrMsg;
	/**
	 * May be null; nothing here fills it in, so check it before use.
	 */
	public List<ChatUser> Data;

	public List<ChatUser> getData() {
		return Data;
	}

	public void setData(List<ChatUser> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "ChatUsers [IsSuccess=" + IsSuccess + ", ErrMsg=" + ErrMsg + ", Data=" + Data + "]";
	}
}
