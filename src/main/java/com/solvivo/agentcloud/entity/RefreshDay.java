/*
 * Carries a refresh-day answer: result and message, plus a refreshmaxday string whose 0 case must
 * be checked separately from a day limit.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RefreshDay implements Serializable {

	public String result;
	public String message;

	/** 0、委托已全部签约，不用再提交刷新 1、非北京-最高15天 */
	public String refreshmaxday;

}
