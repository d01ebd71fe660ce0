package com.solvivo.agent.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口。
 */
public interface WheelViewAdapter {
	
    /**
     * 获取项目数
     * 
     * @return item s count
     */
    public int getItemsCount();

    /**
     * 获取项目视图
     * 
     * @param index 
     * 		the item index
     * @param convertView
     * 		the old view to reuse if possible
     * @param parent
     * 		the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * 
     * @param observer the observer to be registered
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter via
     * registerDataSetObserver.
     * 
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     * 获取空项目视图
     * 
     * @param convertView
     * 		the old view to reuse if possible
     * @param parent
     * 		the parent that this view will eventually be attached to
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
}
