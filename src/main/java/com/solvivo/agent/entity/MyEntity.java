/*
 * Wraps a reply with result and message plus lists of MyItem, BieChatComarea and TimeRateOutNode.
 * Each list stays null if it is never assigned.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyEntity implements Serializable {

	private static final long serialVersionUID = -2875637482826888812L;
	public String result;
	public String message;
	public ArrayList<MyItem> items;
	public ArrayList<BieChatComarea> bieChatComarea;
	public ArrayList<TimeRateOutNode> timeRateOutNode;
}
