package com.solvivo.agent.entity;


/**
 * The agent program's CustomQueryResult: the same as com.solvivo.agentcloud.entity.CustomQueryResult.
 */
public class CustomQueryResult<T> extends com.solvivo.agentcloud.entity.CustomQueryResult<T> {
}
