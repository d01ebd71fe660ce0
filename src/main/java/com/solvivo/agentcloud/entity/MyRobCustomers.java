/*
 * Holds a customer list response whose customers are grouped into dated MySection entries.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyRobCustomers implements Serializable {

	public String message;
	public String agenelevel;
	public String allcount;
	public String result;

	public ArrayList<MySection> sections;

}
