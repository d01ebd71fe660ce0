package com.solvivo.agent.entity;


/**
 * The agent program's ResultMessage: the same as com.solvivo.agentcloud.entity.ResultMessage.
 */
public class ResultMessage extends com.solvivo.agentcloud.entity.ResultMessage {
}
