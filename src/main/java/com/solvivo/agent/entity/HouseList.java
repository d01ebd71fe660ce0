package com.solvivo.agent.entity;


/**
 * The agent program's HouseList: the same as com.solvivo.agentcloud.entity.HouseList.
 */
public class HouseList extends com.solvivo.agentcloud.entity.HouseList {
}
