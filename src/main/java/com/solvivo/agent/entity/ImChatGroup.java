package com.solvivo.agent.entity;


/**
 * The agent program's ImChatGroup: the same as com.solvivo.agentcloud.entity.ImChatGroup.
 */
public class ImChatGroup extends com.solvivo.agentcloud.entity.ImChatGroup {
}
