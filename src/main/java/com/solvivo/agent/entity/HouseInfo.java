package com.solvivo.agent.entity;


/**
 * The agent program's HouseInfo: the same as com.solvivo.agentcloud.entity.HouseInfo.
 */
public class HouseInfo extends com.solvivo.agentcloud.entity.HouseInfo {
}
