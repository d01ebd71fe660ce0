package com.solvivo.agent;

/** Constants of the agent screens: the same as com.solvivo.agentcloud.AgentConstants. */
public interface AgentConstants extends com.solvivo.agentcloud.AgentConstants {
	/** Rows asked for a list page (read as an Integer by the agent screens). */
	Integer PAGE_SIZE = 20;
}
