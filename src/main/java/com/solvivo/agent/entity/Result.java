package com.solvivo.agent.entity;


/**
 * The agent program's Result: the same as com.solvivo.agentcloud.entity.Result.
 */
public class Result extends com.solvivo.agentcloud.entity.Result {
	/**
	 * Field only this subclass has; it starts null.
	 */
	public String isemailvalid;
	public Result() {
		super();
	}
	public Result(String message) {
		super(message);
	}
}
