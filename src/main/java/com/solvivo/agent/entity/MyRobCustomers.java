/*
 * Wraps a reply whose customers are grouped into MySection entries, with the total count kept as
 * text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyRobCustomers implements Serializable {
	public String agenelevel;
	public String allcount;// 总数
	public ArrayList<MySection> sections;
	public String message;
	public String result;

}
