/*
 * A search entry with an id and content.
 */
package com.solvivo.agent.entity;

public class AskSearchData {
	/**
	 * 我的提问搜索实体类
	 */
	public AskSearchData(){
	}
	private String id = "";
	private String content = "";
	
	public String getId() {
		return id;
	}
	/**
	 * Setters return this so calls chain, as in new AskSearchData().setId(a).setContent(b); both
	 * fields start empty, not null.
	 */
	public AskSearchData setId(String id) {
		this.id = id;
		return this;
	}
	public String getContent() {
		return content;
	}
	public AskSearchData setContent(String content) {
		this.content = content;
		return this;
	}
	
}
