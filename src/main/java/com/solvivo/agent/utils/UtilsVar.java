package com.solvivo.agent.utils;


/**
 * The agent program's UtilsVar: the same as com.solvivo.agentcloud.utils.UtilsVar.
 */
public class UtilsVar extends com.solvivo.agentcloud.utils.UtilsVar {
	/** The user name of the last login. */
	public static String LOGIN_USER_NAME = "";
}
