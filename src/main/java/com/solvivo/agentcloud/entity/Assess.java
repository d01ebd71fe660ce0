/*
 * Serializable project record that sorts by distance from one current location shared by every
 * instance in the static location_x and location_y.
 */
package com.solvivo.agentcloud.entity;

import android.location.Location;

import com.solvivo.agentcloud.utils.Distance;

import java.io.Serializable;

public class Assess implements Serializable,Comparable<Assess>{
	public String category;//项目个数
	public String newcode;//任务code
	public String projcode;
	public String projname;
	public String district;
	public String finishdate;
	public String coordx;
	public String coordy;
	public String purpose;
	public String city;
	public String price;
	public String address;
	public String distance;
	/**
	 * Both fields default to 0 and must be set before sorting, because every comparison reads
	 * them.
	 */
	public static double location_x=0.00;
	public static double location_y=0.00;
	
	/**
	 * 按与当前位置的距离比较
	 */
	public int compareTo(Assess another) {
		
		// An empty coordinate counts as 0. coordy is passed first and coordx second, after the
		// current location given as (location_y, location_x).
		double thisx =Double.parseDouble("".equals(coordy)?"0":coordy);
		double thisy =Double.parseDouble("".equals(coordx)?"0":coordx);
		double anotherx=Double.parseDouble("".equals(another.coordy)?"0":another.coordy);
		double anothery=Double.parseDouble("".equals(another.coordx)?"0":another.coordx);
		double distance0 = Distance.distanceDouble(location_y, location_x,thisx, thisy);
		double distance1 = Distance.distanceDouble(location_y,location_x,anotherx, anothery);
		// A negative result means this item is nearer, so an ascending sort puts the closest
		// project first.
		return distance0>distance1?1:(distance0<distance1?-1:0);
	}

	private static float getDistance(double startX, double startY, double endX,
			double endY) {
		float[] results = new float[1];
		Location.distanceBetween(startX, startY, endX, endY, results);
		return results[0];
	}
}
