/*
 * Serializable reply to a video save, with result, message and vinfoid, the identifier of the
 * video record.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class CSVedioResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 是否成功
	 */
	public String result;
	/**
	 * 消息
	 */
	public String message;
	/**
	 * 视频记录的唯一标识
	 */
	public String vinfoid;
}
