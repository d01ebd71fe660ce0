package com.solvivo.agent.ui.fragment.interfaces;


/**
 * The agent program's PopMenuViewOnSelectListener: the same as com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener.
 */
public interface PopMenuViewOnSelectListener extends com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener {
}
