package com.solvivo.agent.widget.wheel;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {
	
    /**
     * 滚轮开始滚动时调用
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滚轮停止滚动时被调用。
     */
    void onScrollingFinished(WheelView wheel);
}
