package com.solvivo.agent.utils;


/**
 * The agent program's Callback_activity: the same as com.solvivo.agentcloud.utils.Callback_activity.
 */
public interface Callback_activity extends com.solvivo.agentcloud.utils.Callback_activity {
}
