/*
 * Declares the setter through which a pop-up menu view takes its selection listener.
 */
package com.solvivo.agent.widget.fragment.interfaces;

/**
 * 筛选自定义接口
 */
public interface PopMenuView {

	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener popMenuViewOnSelectListener);
}
