package com.solvivo.agent.entity;


/**
 * The agent program's ProjName: the same as com.solvivo.agentcloud.entity.ProjName.
 */
public class ProjName extends com.solvivo.agentcloud.entity.ProjName {
	public ProjName() {
		super();
	}
	/**
	 * The name goes to the base class unchecked.
	 */
	public ProjName(String name) {
		super(name);
	}
}
