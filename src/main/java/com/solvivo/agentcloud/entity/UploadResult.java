/*
 * Serializable reply to a picture upload, with result code, message and the returned ids as
 * strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class UploadResult implements Serializable{
	/**
	 * result:0成功，-1不成功
	 * message:提示消息
	* pictureid:图片id
	* vinfoid:房源id
	*/
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String pictureid;
	public String vinfoid;
}
