/*
 * Batch that bundles Fangcoininfos entries with one type id, operation type and source shared by
 * the whole batch.
 */
package com.solvivo.agentcloud.entity.json;

import java.util.List;

public class HouseCoinBean {
	private List<Fangcoininfos> fangcoininfos;
	private String fangcointypeid; //（雁过拔毛7，易居联盟11）  
	/**
	 * Plain int with no checked values; reads 0 until setOperatetype is called.
	 */
	private int operatetype;
	private String source;// 交易号
	

	/**
	 * Keeps the caller's list reference itself, so later edits to that list show through
	 * getFangcoininfos.
	 */
	public void setFangcoininfos(List<Fangcoininfos> fangcoininfos) {
		this.fangcoininfos = fangcoininfos;
	}

	public List<Fangcoininfos> getFangcoininfos() {
		return fangcoininfos;
	}

	public void setFangcointypeid(String fangcointypeid) {
		this.fangcointypeid = fangcointypeid;
	}

	public String getFangcointypeid() {
		return fangcointypeid;
	}

	public void setOperatetype(int operatetype) {
		this.operatetype = operatetype;
	}

	public int getOperatetype() {
		return operatetype;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}
}
