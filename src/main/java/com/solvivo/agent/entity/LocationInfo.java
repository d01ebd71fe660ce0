/*
 * Agent-package LocationInfo whose three constructors pass coordinates, and optionally city and
 * description, unchanged to the matching agentcloud constructors.
 */
package com.solvivo.agent.entity;


/**
 * The agent program's LocationInfo: the same as com.solvivo.agentcloud.entity.LocationInfo.
 */
public class LocationInfo extends com.solvivo.agentcloud.entity.LocationInfo {
	public LocationInfo() {
		super();
	}
	public LocationInfo(double latitude, double longitude) {
		super(latitude, longitude);
	}
	public LocationInfo(double latitude, double longitude, String city, String locationDesc) {
		super(latitude, longitude, city, locationDesc);
	}
}
