/*
 * Declares a view that accepts a single PopMenuViewOnSelectListener for menu selections.
 */
package com.solvivo.agentcloud.ui.fragment.interfaces;

/**
 * 弹出的菜单显示控件接口
 */
public interface PopMenuView {
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener poplistener);
}
