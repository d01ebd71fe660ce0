/*
 * One room type with its stock rate and search rate strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class BieChatRoomItems implements Serializable{
	public String roomtype;
	public String roomstockrate;
	public String roomsearchrate;
}
