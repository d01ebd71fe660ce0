package com.solvivo.agent.entity;


/**
 * The agent program's HousePromotionRecordListEntity: the same as com.solvivo.agentcloud.entity.HousePromotionRecordListEntity.
 */
public class HousePromotionRecordListEntity extends com.solvivo.agentcloud.entity.HousePromotionRecordListEntity {
}
