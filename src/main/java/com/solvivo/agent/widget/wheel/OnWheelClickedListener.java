package com.solvivo.agent.widget.wheel;

/**
 * Wheel clicked listener interface
 */
public interface OnWheelClickedListener {
	
    /**
     * 当滚轮项目被点击时调用
     * @param wheel 
     *          滚轮视图
     * @param itemIndex 
     *          Item索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
