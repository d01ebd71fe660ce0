package com.solvivo.agent.utils;

import com.solvivo.agent.entity.LocationInfo;


/**
 * The agent program's UtilsVar: the same as com.solvivo.agentcloud.utils.UtilsVar.
 */
public class UtilsVar extends com.solvivo.agentcloud.utils.UtilsVar {
	/** The user name of the last login. */
	public static String LOGIN_USER_NAME = "";
	/** The last location (the agent's own LocationInfo). */
	public static LocationInfo locationInfo = new LocationInfo(0.0, 0.0);
}
