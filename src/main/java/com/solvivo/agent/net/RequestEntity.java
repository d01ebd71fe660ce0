package com.solvivo.agent.net;

/**
 * The agent program's RequestEntity: the same as com.solvivo.agentcloud.net.RequestEntity.
 */
public class RequestEntity extends com.solvivo.agentcloud.net.RequestEntity {
}
