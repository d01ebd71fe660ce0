/*
 * Outer payment response holding status strings and a results object; the path getResults() then
 * getItem() reaches the ThirdPartyPaymentItemEntity. issuccess is a String rather than a boolean,
 * so a check compares it as text, such as "true".
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/**
 * 	response	回应资讯参数
 *
 */
public class ThirdPartyPaymentDataEntity implements Serializable {
    /**
     * servertime	接口处理时服务器的时间戳
     */
	private String servertime;
	
	/**
	 * code	错误代码
	 */
	private String code;
	
	/**
	 * message	 详细信息
	 */
	private String message;
	
	/**
	 * issuccess	是否呼叫成功（true/false）
	 */
	private String issuccess;
	
	/**
	 * Null until set, so callers reading getResults().getItem() check both levels for null.
	 */
	private ThirdPartyPaymentResultsEntity results;
	
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setIssuccess(String issuccess) {
		this.issuccess = issuccess;
	}
	
	public String getIssuccess() {
		return issuccess;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setResults(ThirdPartyPaymentResultsEntity results) {
		this.results = results;
	}
	
	public ThirdPartyPaymentResultsEntity getResults() {
		return results;
	}
	
	public void setServertime(String servertime) {
		this.servertime = servertime;
	}
	
	public String getServertime() {
		return servertime;
	}
}
