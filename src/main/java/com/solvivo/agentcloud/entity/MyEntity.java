/*
 * Groups a response message and result with three lists of comarea entries, time-rate nodes and
 * MyItem items, each null until assigned.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyEntity implements Serializable{

	private static final long serialVersionUID = -2875637482826888812L;
	public String message;
	public String result;
	public ArrayList<BieChatComarea> bieChatComarea ;
	public ArrayList<TimeRateOutNode> timeRateOutNode;
	public ArrayList<MyItem> items;

}
