package com.solvivo.agent.utils;


/**
 * The agent program's StatusBarUtil: the same as com.solvivo.agentcloud.utils.StatusBarUtil.
 */
public class StatusBarUtil extends com.solvivo.agentcloud.utils.StatusBarUtil {
}
