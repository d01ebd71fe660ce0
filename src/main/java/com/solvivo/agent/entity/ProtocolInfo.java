package com.solvivo.agent.entity;

import java.io.Serializable;

public class ProtocolInfo implements Serializable  {

	/**
	 * This ID is fixed at 1. Keep it when adding fields so that stored copies still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 0 成功  -1失败 */
	public String result; 
	/** 说明信息 */
	public String message;
	/** 0 未同意  1 同意  */
	public String isagree;
	/** 协议小标题 */
	public String title;
	/** 协议内容 */
	public String content;
}
