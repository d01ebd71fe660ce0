package fang.transaction.entity;

import java.io.Serializable;

/** The city's new-house deal figures (the server's datalist element); the home page also hands a note's title and text in it. */
public class PingGuCityXFCJ implements Serializable {
	/**
	 * Both fields are plain strings and stay null until they are set.
	 */
	private static final long serialVersionUID = 1L;
	public String tv_i_title;
	public String tv_i_content;
}
