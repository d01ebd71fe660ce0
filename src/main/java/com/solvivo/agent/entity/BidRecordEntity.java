package com.solvivo.agent.entity;


/**
 * The agent program's BidRecordEntity: the same as com.solvivo.agentcloud.entity.BidRecordEntity.
 */
public class BidRecordEntity extends com.solvivo.agentcloud.entity.BidRecordEntity {
}
