/*
 * Holds one question list row: id, title, date, tag and answer count as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 最新问答的实体类
 */
public class AskSearchResult implements Serializable {
	public String id;
	public String title;
	public String date;
	public String tag;
	public String answercount;
}
