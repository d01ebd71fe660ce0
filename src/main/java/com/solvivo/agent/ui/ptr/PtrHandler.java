package com.solvivo.agent.ui.ptr;


/**
 * The agent program's PtrHandler: the same as com.solvivo.agentcloud.ui.ptr.PtrHandler.
 */
public interface PtrHandler extends com.solvivo.agentcloud.ui.ptr.PtrHandler {
}
