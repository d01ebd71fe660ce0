/*
 * Holds coordinates as doubles plus optional city and address text, each behind plain accessors.
 * The constructors take latitude first, though longitude is declared first. Unset coordinates read
 * 0.0 and unset strings read null.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** A position: latitude, longitude, its city and its address text. */
public class LocationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private double longitude;
	private double latitude;
	private String city;
	private String locationDesc;

	public LocationInfo() {
	}

	/**
	 * The order is latitude, then longitude; swapping the arguments silently swaps the
	 * coordinates.
	 */
	public LocationInfo(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public LocationInfo(double latitude, double longitude, String city, String locationDesc) {
		// Reuses the two-argument constructor for the coordinates, then adds the city and
		// description.
		this(latitude, longitude);
		this.city = city;
		this.locationDesc = locationDesc;
	}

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
