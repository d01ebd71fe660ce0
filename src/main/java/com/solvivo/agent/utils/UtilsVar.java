package com.solvivo.agent.utils;


/**
 * The agent program's UtilsVar: the same as com.solvivo.agentcloud.utils.UtilsVar.
 */
public class UtilsVar extends com.solvivo.agentcloud.utils.UtilsVar {
}
