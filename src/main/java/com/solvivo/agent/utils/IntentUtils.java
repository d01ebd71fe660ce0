package com.solvivo.agent.utils;


/**
 * The agent program's IntentUtils: the same as com.solvivo.agentcloud.utils.IntentUtils.
 */
public class IntentUtils extends com.solvivo.agentcloud.utils.IntentUtils {
}
