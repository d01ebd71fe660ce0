package com.solvivo.agent.entity;


/**
 * The agent program's HousePromotionRecordEntity: the same as com.solvivo.agentcloud.entity.HousePromotionRecordEntity.
 */
public class HousePromotionRecordEntity extends com.solvivo.agentcloud.entity.HousePromotionRecordEntity {
}
