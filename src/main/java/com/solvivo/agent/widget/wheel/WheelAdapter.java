package com.solvivo.agent.widget.wheel;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	
    /**
     * 获取项目数
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * 获取项目
     * @param index the item index
     * @return the item or null
     */
    public String getItem(int index);
    
    /**
     * 获取最大长度
     * @return the maximum length of items
     */
    public int getMaximumLength();
}
