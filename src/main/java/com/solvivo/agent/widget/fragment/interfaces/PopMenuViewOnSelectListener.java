/*
 * Callbacks a pop-up menu view uses to report chosen values, or selected positions within a group
 * with an optional type string.
 */
package com.solvivo.agent.widget.fragment.interfaces;

import java.util.ArrayList;

/**
 * 筛选自定义接口
 */
public interface PopMenuViewOnSelectListener {

	public void getValue(ArrayList arrValues, String strType, int iPositon);

	public void getSelects(ArrayList<Integer> arrSelectsPosition, int iGroupPostion);

	public void getSelects(ArrayList<Integer> arrSelectsPosition, int iGroupPostion,
			String strType);
}
