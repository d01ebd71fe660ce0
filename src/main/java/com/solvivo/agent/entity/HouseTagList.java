package com.solvivo.agent.entity;


/**
 * The agent program's HouseTagList: the same as com.solvivo.agentcloud.entity.HouseTagList.
 */
public class HouseTagList extends com.solvivo.agentcloud.entity.HouseTagList {
}
