package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** 类描述：身份认证 */
public class IdentifyEntity implements Serializable {
	/**
	 * Fixed serialVersionUID; code is a string, so compare it as text against the listed codes.
	 */
	private static final long serialVersionUID = 1L;
	/**消息*/
	public String message;
	/** 500000:发生异常 400000: 未经过身份认证 200000: 通过身份认证 100000: 正在进行身份认证 */
	public String code;
	/** 其他信息 */
	public String data;
}
