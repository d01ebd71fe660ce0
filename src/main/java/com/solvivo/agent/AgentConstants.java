package com.solvivo.agent;

/** Constants of the agent screens: the same as com.solvivo.agentcloud.AgentConstants. */
public interface AgentConstants extends com.solvivo.agentcloud.AgentConstants {
}
