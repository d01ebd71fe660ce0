package com.solvivo.agent.ui.fragment;


/**
 * The agent program's PopMenuFragment: the same as com.solvivo.agentcloud.ui.fragment.PopMenuFragment.
 */
public class PopMenuFragment extends com.solvivo.agentcloud.ui.fragment.PopMenuFragment {
}
