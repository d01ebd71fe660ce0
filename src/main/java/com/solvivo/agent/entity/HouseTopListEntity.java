package com.solvivo.agent.entity;


/**
 * The agent program's HouseTopListEntity: the same as com.solvivo.agentcloud.entity.HouseTopListEntity.
 */
public class HouseTopListEntity extends com.solvivo.agentcloud.entity.HouseTopListEntity {
}
