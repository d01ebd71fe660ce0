package com.solvivo.agent.entity;


/**
 * The agent program's QueryResult: the same as com.solvivo.agentcloud.entity.QueryResult.
 */
public class QueryResult<T> extends com.solvivo.agentcloud.entity.QueryResult<T> {
}
