/*
 * Serializable reply to an image upload, giving the result, a message and the ids returned for the
 * picture and vinfoid.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

//上传图片返回结果封装类
public class UploadResult implements Serializable{
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String pictureid;
	public String vinfoid;
}
