/*
 * One ranking row: rank position, real name and score, kept as strings.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 积分排行 实体类
 */
public class ScoreRanking implements Serializable
{

	private static final long serialVersionUID = 1L;

	public String rank;
	public String realname;
	public String score;
	
}
