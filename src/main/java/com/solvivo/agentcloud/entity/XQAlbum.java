/*
 * Holds up to six album groups, each made of a title, a detail and a URL. Five groups are numbered
 * by hall count and the sixth group holds everything else.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class XQAlbum implements Serializable {
	private static final long serialVersionUID = 3928507542138857878L;
	/**
	 * Fields come in groups of three that share one number, so a new group must add the title,
	 * detail and URL together.
	 */
	public String hall_1_title;
	public String hall_1_detail;
	public String hall_1_url;

	public String hall_2_title;
	public String hall_2_detail;
	public String hall_2_url;

	public String hall_3_title;
	public String hall_3_detail;
	public String hall_3_url;

	public String hall_4_title;
	public String hall_4_detail;
	public String hall_4_url;

	public String hall_5_title;
	public String hall_5_detail;
	public String hall_5_url;

	/**
	 * The qita group sits beside the numbered ones and is filled separately from them.
	 */
	public String hall_qita_title;
	public String hall_qita_detail;
	public String hall_qita_url;
}
