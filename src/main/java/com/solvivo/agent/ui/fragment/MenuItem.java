package com.solvivo.agent.ui.fragment;

import java.util.ArrayList;
/**
 * The agent program's MenuItem: the same as com.solvivo.agentcloud.ui.fragment.MenuItem.
 */
public class MenuItem extends com.solvivo.agentcloud.ui.fragment.MenuItem {
	public MenuItem(boolean hasChild, String name, ArrayList<MenuItem> childs) {
		super(hasChild, name, childs);
	}
}
