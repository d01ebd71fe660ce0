package com.solvivo.agent.entity;


/**
 * The agent program's HouseTitleSensitiveWordEntity: the same as com.solvivo.agentcloud.entity.HouseTitleSensitiveWordEntity.
 */
public class HouseTitleSensitiveWordEntity extends com.solvivo.agentcloud.entity.HouseTitleSensitiveWordEntity {
}
