package com.solvivo.agent.entity;


/**
 * The agent program's HousePubish: the same as com.solvivo.agentcloud.entity.HousePubish.
 */
public class HousePubish extends com.solvivo.agentcloud.entity.HousePubish {
}
