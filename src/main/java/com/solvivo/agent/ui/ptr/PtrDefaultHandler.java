package com.solvivo.agent.ui.ptr;


/**
 * The agent program's PtrDefaultHandler: the same as com.solvivo.agentcloud.ui.ptr.PtrDefaultHandler.
 */
public abstract class PtrDefaultHandler extends com.solvivo.agentcloud.ui.ptr.PtrDefaultHandler {
}
