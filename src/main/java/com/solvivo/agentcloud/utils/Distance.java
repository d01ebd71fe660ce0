/*
 * Computes the distance between two coordinate pairs and formats it for display. The string
 * overloads parse their inputs with getDouble and hand them to the double versions. distance and
 * distanceDouble combine a haversine angle with an ellipsoid radius of curvature; newDistance and
 * GetDistance use a plain spherical haversine. Every method that reads DEF_DISTINCT first assigns
 * it itself, so its value always comes from the current call.
 */
package com.solvivo.agentcloud.utils;

import com.solvivo.agentcloud.net.Apn;

/**
 * 根据经纬度得到直线距离
 */
public class Distance {
	public static final double PI = 3.14159265354;
	private static final double D2R = 0.017453;
	/**
	 * Shared threshold that each method overwrites before it reads it: 10 for the formatted-km
	 * methods, 10000 for distanceDouble, and 20 or 50 for the current-location overload.
	 */
	private static int DEF_DISTINCT = 20;
	private static final double a2 = 6378137;
	private static final double e2 = 0.006739496742337;
	private static double EARTH_RADIUS2 = 6378.137;
	private static final double EARTH_RADIUS = 6378.137;//地球半径(单位：公里)

	
	/**
	 * Ignores no flag of its own: it passes false on, and any exception is turned into "".
	 */
	public static String distance(String x1,String y1,String x2,String y2){
		String s = "";
		try {
			s= distance(x1, y1, x2, y2, false);
		} catch (Exception e) {
		}
		return s;
	}
	public static String distance(String x1, String y1,String x2,
			String y2, boolean isXF) {
		String s = "";
		try {
			s= distance(getDouble(x1), getDouble(y1), getDouble(x2), getDouble(y2));
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * Returns 0 for a null, empty or unparsable string. Because of that, bad input lands in the
	 * zero-coordinate branch of the callers, for example ">10km", and never throws.
	 */
	public static double getDouble(String x){
		double d = 0;
		if (!StringUtils.isNullOrEmpty(x)) {
			try {
				d = Double.valueOf(x);
			} catch (Exception e) {
			}
		}
		return d;
	}
	
	public static String distance(double lat1, double lng1, double lat2, double lng2) {
		return distance(lat1, lng1, lat2, lng2, false);
	}
	
	public static Double distanceDouble(double lat1, double lng1, double lat2, double lng2) {
		return distanceDouble(lat1, lng1, lat2, lng2, false);
	}
	
	/**
	 * Returns metres, because there is no division by 1000 here. If any coordinate is exactly 0,
	 * it returns 10000; if both points are equal, it returns 0.0.
	 */
	public static Double distanceDouble(double lat1, double lng1, double lat2, double lng2,boolean isXF) {
		if (isXF)
			DEF_DISTINCT = 10000;
		else
			DEF_DISTINCT = 10000;
		double d = DEF_DISTINCT;
		if ((lat1 == 0) || (lng1 == 0) || (lat2 == 0) || (lng2 == 0))
			return d;
		else if ((lng1 == lng2) && (lat1 == lat2))
			return 0.0;
		else {
			// Angles are scaled by D2R before the trig calls. rho and nu are the two radii of
			// curvature at the mean latitude, z is the haversine central angle, and r blends rho
			// and nu by the azimuth alpha before it is multiplied by z.
			double dLambda = (lng1 - lng2) * D2R;
			double dPhi = (lat1 - lat2) * D2R;
			double phiMean = (lat1 + lat2) / 2.0 * D2R;
			double temp = 1.0 - e2 * Math.pow(Math.sin(phiMean), 2.0D);
			double rho = a2
					* (1.0 - e2)
					/ Math.pow(temp, 1.5);
			double nu = a2
					/ Math
							.sqrt(1.0 - e2
									* (Math.sin(phiMean) * Math.sin(phiMean)));
			double z = 2.0 * Math.asin(Math.sqrt(Math.pow(Math.sin(dPhi / 2.0), 2.0D)
					+ Math.cos(D2R * lat2) * Math.cos(D2R * lat1) * Math.pow(Math.sin(dLambda / 2.0), 2.0D)));
			double alpha = Math.cos(D2R * lat2) * Math.sin(dLambda) * 1.0	/ Math.sin(z);
			alpha = Math.asin(alpha);
			double r = rho * nu
					/ (Math.pow(Math.sin(alpha), 2.0) * rho + Math.pow(Math
							.cos(alpha), 2.0) * nu);
			double distance = z * r;
			return distance;
		}
	}

	public static String distance(double lat1, double lng1, double lat2, double lng2,boolean isXF) {
		if (isXF)
			DEF_DISTINCT = 10;
		else
			DEF_DISTINCT = 10;
		// Returned unchanged when any coordinate is exactly 0, which is also the result getDouble
		// produces for a bad string.
		String s = ">" + DEF_DISTINCT + "km";
		if ((lat1 == 0) || (lng1 == 0) || (lat2 == 0) || (lng2 == 0))
			return s;
		else if ((lng1 == lng2) && (lat1 == lat2))
			return "0.0km";
		else {
			double dLambda = (lng1 - lng2) * D2R;
			double dPhi = (lat1 - lat2) * D2R;
			double phiMean = (lat1 + lat2) / 2.0 * D2R;
			double temp = 1.0 - e2 * Math.pow(Math.sin(phiMean), 2.0D);
			double rho = a2
					* (1.0 - e2)
					/ Math.pow(temp, 1.5);
			double nu = a2
					/ Math
							.sqrt(1.0 - e2
									* (Math.sin(phiMean) * Math.sin(phiMean)));
			double z = 2.0 * Math.asin(Math.sqrt(Math.pow(Math.sin(dPhi / 2.0), 2.0D)
					+ Math.cos(D2R * lat2) * Math.cos(D2R * lat1) * Math.pow(Math.sin(dLambda / 2.0), 2.0D)));
			double alpha = Math.cos(D2R * lat2) * Math.sin(dLambda) * 1.0	/ Math.sin(z);
			alpha = Math.asin(alpha);
			double r = rho * nu
					/ (Math.pow(Math.sin(alpha), 2.0) * rho + Math.pow(Math
							.cos(alpha), 2.0) * nu);
			// The result is in km. Above the 10 km threshold it is truncated, so 12.7 becomes
			// "12km"; at or below it, StringUtils.formatNumber formats the value, as in 3.456
			// becoming formatNumber(3.456) + "km".
			double distance = z * r / 1000.0;
			return (distance > DEF_DISTINCT) ? (int) distance + "km"
					: StringUtils.formatNumber(distance) + "km";
		}
	}

	public static String newDistance(double lat1, double lng1, double lat2, double lng2, boolean isXF){
		String s = "";
		if (isXF)
			DEF_DISTINCT = 10;
		else
			DEF_DISTINCT = 10;
		s = ">" + DEF_DISTINCT + "km";
		if ((lng1 == 0) || (lat1 == 0) || (lng2 == 0) || (lat2 == 0))
			return s;
		else if ((lat1 == lat2) && (lng1 == lng2))
			return "0.0km";
		else{
			// A spherical haversine over the arguments as given, scaled by EARTH_RADIUS2 in km,
			// with the same 10 km truncate-or-format rule as distance.
			double radLat1 = rad(lng1);
			double radLat2 = rad(lng2);
			double a = radLat1 - radLat2;
			double b = rad(lat1) - rad(lat2);
			
			double s1 = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
					Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
			s1 = s1 * EARTH_RADIUS2;
			
			s = (s1 > DEF_DISTINCT) ? (int) s1 + "km" : StringUtils.formatNumber(s1) + "km";
			
			return s;
		}
	}
	
	private static double rad(double d){
		return Math.PI * d / 180.0;
	}
	
	// 可使用if判断，过滤掉两个都输入都不合法的输入的情况
	public static String distance(String x1, String y1) {
		return distance(x1, y1, false);
	}

	// 可使用if判断，过滤掉两个都输入都不合法的输入的情况
	public static String distance(String x1, String y1, boolean isXF) {
		// Returns ">20km" or ">50km" without any arithmetic when Apn.ispos is not 1. Otherwise it
		// measures from (x1, y1) to the point parsed from UtilsVar.LOCATION_X and LOCATION_Y.
		if (isXF) {
			DEF_DISTINCT = 50;
		} else {
			DEF_DISTINCT = 20;
		}
		String s = "";
		if (Apn.ispos != 1) {
			s = ">" + DEF_DISTINCT + "km";
			return s;
		}
		Double x = getDouble(UtilsVar.LOCATION_X);
		if(x == null){
			x = 0.0;
		}
		Double y = getDouble(UtilsVar.LOCATION_Y);
		if(y == null){
			y = 0.0;
		}
		s = newDistance(getDouble(x1), getDouble(y1), x, y, isXF);	
		return s;
	}
	
		
	/**
	 * Returns whole metres. For s = 1.23456 km, 10000 * s gives 12345.6, which Math.round makes
	 * 12346, and the long division by 10 gives 1234, returned as 1234.0.
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2.0 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2.0), 2.0)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2.0), 2.0)));
		s = s * EARTH_RADIUS;
		return Math.round(10000 * s) / 10;
	}

}
