package com.solvivo.agent.utils;


/**
 * The agent program's Distance: the same as com.solvivo.agentcloud.utils.Distance.
 */
public class Distance extends com.solvivo.agentcloud.utils.Distance {
}
