package com.solvivo.agent.entity;

/**
 * One filled-in row of the sale transaction form: its title and the text entered for it.
 */
public class CSTransactionSubmin {
	/**
	 * Both fields stay null until set; nothing here checks or trims them.
	 */
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
