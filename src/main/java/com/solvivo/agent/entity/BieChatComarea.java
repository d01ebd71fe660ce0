/*
 * Serializable group for one area: name, house type, purpose, and two lists of price-band and
 * room-type rate items.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BieChatComarea implements Serializable{
	public String comareaname;
	public String housetype;
	public String purpose;
	public ArrayList<BieChatComareaItems> bieChatComareaItems;
	public ArrayList<BieChatRoomItems> bieChatRoomItems;
}
