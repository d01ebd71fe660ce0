/*
 * One score list entry: score, operation, action, points, times, customer name, phone and project,
 * all strings.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 积分列表
 */
public class Score implements Serializable
{
	public String score;
	public String operation;
	public String action;
	
	public String points;
	public String createtime;
	public String custname;
	
	public String operatime;
	public String telephone;
	public String projname;
}
