/*
 * Serializable reply on whether a scan may proceed; every value, including the result flag, is a
 * String.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Sweep implements Serializable{
	/**
	 *result{0:不允许扫描，1:允许扫描} 
	 *msg{result为0时为错误信息；result为1时为交易ID信息} 
	 *url{usertype=1时url有效}
	 */
	private static final long serialVersionUID = 1L;
	public String result;
	public String url;
	public String msg;
}
