package com.solvivo.agent.entity;


/**
 * The agent program's HouseTags: the same as com.solvivo.agentcloud.entity.HouseTags.
 */
public class HouseTags extends com.solvivo.agentcloud.entity.HouseTags {
}
