package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 新房，二手房 相关推荐问答
 */
public class RelateAsk implements Serializable {
	/**
	 * classid has no description in the field comment below.
	 */
	private static final long serialVersionUID = 1L;
	/** askdate 提问日期 askid 问答编号 answercount 回答数 asktitle
	 * 问题标题 askurl 问题详情页 */
	public String classid, askdate, askid, answercount, asktitle, askurl;
}
