package com.solvivo.agent.utils;


/**
 * The agent program's UtilsLog: the same as com.solvivo.agentcloud.utils.UtilsLog.
 */
public class UtilsLog extends com.solvivo.agentcloud.utils.UtilsLog {
}
