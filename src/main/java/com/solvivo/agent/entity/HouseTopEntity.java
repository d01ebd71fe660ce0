package com.solvivo.agent.entity;


/**
 * The agent program's HouseTopEntity: the same as com.solvivo.agentcloud.entity.HouseTopEntity.
 */
public class HouseTopEntity extends com.solvivo.agentcloud.entity.HouseTopEntity {
}
