/*
 * Serializable reply to an appeal: result, optinfo, message, chat status, owner phone, and a
 * commission-slip flag where 0 means uploaded and 1 means not.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AppealInfo implements Serializable{
	/**
	 * 返回结果
	 */
	public String result;
	public String optinfo;
	/**
	 * 消息
	 */
	public String message;
	/**
	 * 聊聊状态
	 */
	public String status;
	/**
	 * 业主电话
	 */
	public String landlordphone;
	/**
	 * 是否已上传佣金单（0已上传，1未上传）
	 */
	public String commissionphoto;
}
