/*
 * Holds one room type with its stock and search rates as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class BieChatRoomItems implements Serializable{

	public String roomtype;
	public String roomstockrate;
	public String roomsearchrate;
}
