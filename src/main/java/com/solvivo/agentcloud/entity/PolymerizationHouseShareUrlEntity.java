/*
 * Holds a result and message with a share URL and a detail URL.
 */
package com.solvivo.agentcloud.entity;

public class PolymerizationHouseShareUrlEntity {
	public String result;
	public String message;
	public String shareurl;
	public String detailurl;
}
