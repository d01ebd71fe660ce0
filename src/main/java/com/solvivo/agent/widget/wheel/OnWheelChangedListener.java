package com.solvivo.agent.widget.wheel;

/**
 * 滚轮改变时监听器
 */
public interface OnWheelChangedListener {
	
    /**
     * 当滚轮改变时调用
     * @param wheel 
     *            滚轮视图
     * @param oldValue 
     *            旧的值
     * @param newValue 
     *            新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
