/*
 * Serializable holder for five numbered show-room groups plus a qita group, each stored as detail,
 * title and url strings, with no behaviour.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * @Description:楼盘样板房的实体
 */
public class XQAlbum implements Serializable {
	private static final long serialVersionUID = 3928507542138857878L;
	public String hall_1_detail, hall_1_title, hall_1_url;
	public String hall_2_detail, hall_2_title, hall_2_url;
	public String hall_3_detail, hall_3_title, hall_3_url;
	public String hall_4_detail, hall_4_title, hall_4_url;
	public String hall_5_detail, hall_5_title, hall_5_url;
	public String hall_qita_detail, hall_qita_title, hall_qita_url;

}
