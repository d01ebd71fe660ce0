package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * Holds the result code and message of a feedback submission; both stay as strings exactly as
 * received.
 */
public class FeedBackResult implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	// 反馈结果 1成功 0失败 2意见类型不能为空 3反馈内容不能为空
	public String result;
	/**
	 * Text to show alongside the result code.
	 */
	public String message;// 反馈结果提示

}
