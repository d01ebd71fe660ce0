package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** Data of LocationInfo, with the fields its users read and write. */
public class LocationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private double longitude;
	private double latitude;
	private String city;
	private String locationDesc;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocationDesc() {
		return locationDesc;
	}

	public void setLocationDesc(String locationDesc) {
		this.locationDesc = locationDesc;
	}

}
