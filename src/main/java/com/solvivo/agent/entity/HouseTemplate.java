package com.solvivo.agent.entity;


/**
 * The agent program's HouseTemplate: the same as com.solvivo.agentcloud.entity.HouseTemplate.
 */
public class HouseTemplate extends com.solvivo.agentcloud.entity.HouseTemplate {
}
