/*
 * Holds process-wide mutable state for location, city and screen size, with zero coordinates and
 * "bj" as defaults. Any code may overwrite these fields. Nothing here keeps locationInfo and the
 * LOCATION_X/Y strings in step.
 */
package com.solvivo.agentcloud.utils;

import com.solvivo.agentcloud.entity.LocationInfo;

public class UtilsVar {
	public static int flow_result = 1;
	//定位信息
	public static LocationInfo locationInfo = new LocationInfo(0.0,0.0);
	public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";
	public static String LOCATION_CITY = "";//定位城市
	public static String LOCATION_ADDRESS = "";//定位address
	public static String CITYJIANPIN = "bj";//城市简拼

	public static boolean isStartStatio = false;

	public static int screenWidth = 0;
	public static int screenHeight = 0;
}
