/*
 * Holds every loaded page window in a map by id and keeps a separate id order with the most
 * recently inserted or activated id first. Only the active window is attached as a child:
 * setActive drops all views and adds that one. WindowManager creates the windows, reads and
 * reorders this order through getWindowIds, and picks the next window from it on close or back.
 */
package com.solvivo.agent.widget.window;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindowContainer extends FrameLayout {
	private Map<Integer, PageWindow> mWindowMap = new HashMap<Integer, PageWindow>();
	private List<Integer> mWindowIds = new ArrayList<Integer>();
	private int mActiveWndId;
	private int mActiveWndPos;
	
	public WindowContainer(Context context) {
		this(context, null);
	}
	
	public WindowContainer(Context context, AttributeSet attrs){
		super(context, attrs);
		
	}
	
	/**
	 * Returns the live list, so a caller's edits (as in WindowManager.back) change the container's
	 * order directly.
	 */
	public List<Integer> getWindowIds(){
		return mWindowIds;
	}
	
	public PageWindow getWindow(int windowId) {
		return mWindowMap.get(windowId);
	}
	
	public int getWindowSize() {
		return mWindowMap.size();
	}
	
	/**
	 * 窗口列表
	 * @return
	 */
	public Collection<PageWindow> getWindowList() {
		return mWindowMap.values();
	}
	
	/**
	 * 窗口ID列表插入窗口ID
	 * 将当前窗口放到列表最前
	 */
	public void insertWindowId(int windowId){
		// Move-to-front: with order [110, 100], inserting 118 gives [118, 110, 100], and inserting
		// 100 then gives [100, 118, 110]; an id never appears twice.
		int index = mWindowIds.indexOf(windowId);
		if(index == -1){
			mWindowIds.add(0,windowId);
		}else{
			mWindowIds.remove(index);
			mWindowIds.add(0,windowId);
		}
	}
	
	public void insertWindow(PageWindow window) {
		// Keyed by the window's getWindowId_2(), so a second window with the same id replaces the
		// cached one.
		mWindowMap.put(window.getWindowId_2(), window);
		insertWindowId(window.getWindowId_2());
	}

	
	public void setActive(int windowId){
		// An id with no cached window is ignored, leaving the active id and the views unchanged.
		PageWindow window = mWindowMap.get(windowId);
		if(window != null){
			mActiveWndId = windowId;
			insertWindowId(windowId);
			removeAllViews();
			addView(window);
			window.onWindowFocusChanged(true);
		}
	}
	
	public int getActiveWindowId(){
		return mActiveWndId;
	}
	
	public PageWindow getActiveWindow(){
		return mWindowMap.get(mActiveWndId);
	}
	
	/**
	 * 获取当前窗口位置
	 * @return
	 */
	public int getActiveWindowPos(){
		int pos = mWindowIds.indexOf(mActiveWndId);
		// If the active id is not in the order, this falls back to the last position; with no
		// windows that is -1.
		if(pos == -1) pos = getWindowSize()-1;
		return pos;
	}
	
	public PageWindow remove(int windowId){
		//窗口移除
		PageWindow removeWnd = mWindowMap.remove(windowId);
		//窗口ID移除
		Integer index = null;
		for(int i = 0; i<mWindowIds.size();i++){
			if(mWindowIds.get(i) == windowId){
				index = i;
				break;
			}
		}
		// intValue() selects remove(int index); passing the Integer would call remove(Object) and
		// look for an element equal to it instead.
		if(index != null) mWindowIds.remove(index.intValue());
		return removeWnd;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
