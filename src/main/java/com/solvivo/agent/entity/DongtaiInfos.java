/*
 * One post entry: dtid, title, add_time, content and pics, all strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class DongtaiInfos implements Serializable
{
	public String dtid;
	public String title;
	public String add_time;
	public String content;
	public String pics;
}
