package com.solvivo.agent.entity;


/**
 * The agent program's ResultMsg: the same as com.solvivo.agentcloud.entity.ResultMsg.
 */
public class ResultMsg extends com.solvivo.agentcloud.entity.ResultMsg {
	public ResultMsg() {
		super();
	}
	public ResultMsg(String message) {
		// Hands the message to the base class unchecked.
		super(message);
	}
}
