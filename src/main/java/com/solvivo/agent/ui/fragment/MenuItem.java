/*
 * Holds one menu entry's name, a flag for whether it has children, and its child list; the flag is
 * stored on its own and is not derived from the list.
 */
package com.solvivo.agent.ui.fragment;

import java.util.ArrayList;


/** One entry of the pop-up filter menus; an entry with children opens a second list. */
public class MenuItem {
	private boolean hasChild;
	private String name;
	private ArrayList<MenuItem> childMenuItems;

	public MenuItem() {
		this(false, null, null);
	}

	public MenuItem(boolean hasChild, String name, ArrayList<MenuItem> childs) {
		this.hasChild = hasChild;
		this.name = name;
		// A null list becomes an empty one, so getChildMenuItems is not null after construction;
		// setChildMenuItems can still store null.
		this.childMenuItems = childs != null ? childs : new ArrayList<MenuItem>();
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<MenuItem> getChildMenuItems() {
		return childMenuItems;
	}

	public void setChildMenuItems(ArrayList<MenuItem> childs) {
		this.childMenuItems = childs;
	}
}
