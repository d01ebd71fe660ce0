package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * The block comment below lists the same seven fields in the same order.
 */
public class HouseAdviserEntity implements Serializable {
	/*
	 * id
		city
		projnum
		begindate
		servicetime
		price
		status
	 */
	public String id;
	/**
	 * All fields are strings, dates included; no format is enforced here.
	 */
	public String city;
	public String projnum;
	public String begindate;
	public String servicetime;
	public String price;
	public String status;
}
