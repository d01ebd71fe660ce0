/*
 * Groups one area's name, house type and purpose with its lists of room-type and price-type rate
 * items.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BieChatComarea implements Serializable{

	public String comareaname;
	public String housetype;
	public String purpose;
	
	public ArrayList<BieChatRoomItems> bieChatRoomItems;
	public ArrayList<BieChatComareaItems> bieChatComareaItems;
}
