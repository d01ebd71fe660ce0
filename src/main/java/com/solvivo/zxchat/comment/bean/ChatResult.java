/*
 * Minimal response holding only the success flag and error message, both as strings.
 */
package com.solvivo.zxchat.comment.bean;

import java.io.Serializable;

/**
 * 接口返回结果
 * 
 */
public class ChatResult implements Serializable{
	
	public String IsSuccess;
	public String ErrMsg;
	
}
