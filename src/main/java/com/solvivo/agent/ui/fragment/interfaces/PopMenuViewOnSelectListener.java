package com.solvivo.agent.ui.fragment.interfaces;

import java.util.ArrayList;

/**
 * Callback for menu picks; which overload fires depends on the menu implementation.
 */
public interface PopMenuViewOnSelectListener {
	/**
	 * 
	 * @param Menu
	 *            点击选择的下标列表
	 * @param ListIndex
	 *            list的下标
	 */
	public void getSelects(ArrayList<Integer> Menu, int ListIndex);

	/**
	 * 
	 * @param values
	 *            LineAttention 默认 0 所有大于0的都可以用来辨别点击到了自定义的想法
	 *            否则默认弹出的是，浏览,评论,时间选项
	 * @param value
	 *            自定义的String类型
	 * @param isSelect
	 *            选择的下标
	 */
	public void getValue(ArrayList values, String value, int isSelect);

	/**
	 * 
	 * @param Menu
	 *            点击选择的下标列表
	 * @param ListIndex
	 *            list的下标
	 * @param Name
	 *            1,2,3,4 分别对应，浏览,评论,时间 关注,选择...
	 */
	public void getSelects(ArrayList<Integer> Menu, int ListIndex, String Name);
}
