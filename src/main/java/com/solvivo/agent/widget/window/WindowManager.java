/*
 * Creates, caches and switches the page windows shown in a WindowContainer for MainActivity.
 * setWindowContainer must be called before any switch, close or lookup, since all of them go
 * through the container. switchWindow builds a window by id on first use and deactivates the
 * current one. It then hands the target the last known size, listener and bundle, activates it,
 * and lets the container attach it. closeWindow and back pick the next window from the container's
 * most-recent-first id order, and registered listeners get the window count after each close.
 */
package com.solvivo.agent.widget.window;

import android.os.Bundle;
import android.util.TypedValue;

import com.solvivo.agent.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WindowManager {
	private static final String TAG = "WindowManager";
	public static final int MAX_WINDOW_SIZE = 12;
	public static float BRIGHTNESS_LEVEL = 800.0f;
	
	private int mWndWidth;
	private int mWndHeight;
	private WindowContainer mWindowContainer;
	private MainActivity mContext;
	private List<WindowEventListener> eventListeners;

	public WindowManager(MainActivity context){
		this.mContext = context;
	}
	

	/**
	 * 窗口容器
	 */
	public void setWindowContainer(WindowContainer windowContainer) {
		this.mWindowContainer = windowContainer;
	}
	
	public MainActivity getContext(){
		return mContext;
	}
	
	public void addEventListener(WindowEventListener listener){
		// The list is created on the first registration; a listener added twice is notified twice.
		if(eventListeners == null){
			eventListeners = new ArrayList<WindowEventListener>();
		}
		eventListeners.add(listener);
	}
	
	public void removeEventListener(WindowEventListener listener){
		if(eventListeners != null){
			eventListeners.remove(listener);
		}
	}

	public void onSizeChanged(int width, int height) {
		// Forwarded to the active window only when the size changes, but always stored, so windows
		// activated later get the current size from switchWindow or closeWindow.
		if (mWndWidth != width || mWndHeight != height) {
			IWindow activeWnd = getActiveWindow();
			if(activeWnd != null){
				activeWnd.onSizeChanged(width,height);
			}
		}
		mWndWidth = width;
		mWndHeight = height;
	}
	
	private void notifyEventWindowCountChange(){
		if(eventListeners != null){
			for(WindowEventListener listener : eventListeners){
				listener.onWindowCountChanged(getPageWindowSize());
			}
		}
	}
	/**
	 * 窗口切换
	 * @param windowId
	 * @return
	 */
	public IWindow switchWindow(int windowId){
		return switchWindow(windowId, null);
	}
	
	/**
	 * 窗口切换
	 * @param windowId
	 * @param listener
	 * @return
	 */
	public IWindow switchWindow(int windowId, IWindowEventListener listener){
		return switchWindow(windowId, listener, null);
	}
	
	/**
	 * 窗口切换
	 * @param windowId
	 * @param listener
	 * @param bundle
	 * @return
	 */
	public IWindow switchWindow(int windowId, IWindowEventListener listener, Bundle bundle){
		IWindow targetWindow = null;
		int activeWndId = mWindowContainer.getActiveWindowId();

		IWindow activeWindow = getActiveWindow();
		
		// Switching to the already active id returns it as is; the listener and bundle are not
		// applied in that case.
		if(activeWndId != windowId){
			// A window that is not yet cached is built here; every hook below runs before the
			// container attaches it as the visible child.
			targetWindow = getPageWindow(windowId);
			if(targetWindow != null){
				//控制焦点状态切换
				if(activeWindow != null){
					activeWindow.deactive();
				}
				
				//将当前窗口大小初始化给页面
				targetWindow.onSizeChanged(mWndWidth, mWndHeight);
				
				//设置监听器
				targetWindow.setListener(listener);
				
				//传递数据
				targetWindow.passData(bundle);
				
				//控制焦点状态切换
				targetWindow.active();
				
				//窗口切换
				mWindowContainer.setActive(windowId);
			}
		}else{
			targetWindow = activeWindow;
		}
		
		return targetWindow;
	}
	
	/**
	 * 获得窗口
	 * @param windowId
	 * @return
	 */
	private IWindow getPageWindow(int windowId){
		PageWindow window = mWindowContainer.getWindow(windowId);
		if(window == null){
			// Only ids 100, 110, 109, 1012, 1013 and 118 are built here, so a caller must pass one
			// of these or an id already cached; otherwise window stays null.
			switch(windowId){
			case 100:
				window = new HomeWindow(mContext);
				break;
			case 110:
				window = new PriceMsgWindow(mContext);
				break;
			case 109:
				window = new OwnerEntrustWindow(mContext);
				break;
			case 1012:
				window = new HouseMgrSaleWindow(mContext);
				break;
			case 1013:
				window = new HouseMgrRentWindow(mContext);
				break;
			case 118:
				window = new TestWindow(mContext);
				break;
			}
		}
		// Reinserting a cached window also moves its id to the front of the order.
		mWindowContainer.insertWindow(window);
		window.requestFocus();
		return window;
	}
	
	/**
	 * 清除缓存
	 * @param windowId
	 */
	public void clearWindow(int windowId){
		mWindowContainer.remove(windowId);
	}
	
	/**
	 * 主题切换
	 * @param themeID  R.style.xxxx
	 */
	public void switchTheme(int themeID){
		mContext.setTheme(themeID);
		TypedValue attValue = new TypedValue();
		mContext.getTheme().resolveAttribute(android.R.attr.windowBackground, attValue, true);
		// The new theme's windowBackground attribute is resolved to a resource id and set as the
		// activity window's background.
		mContext.getWindow().setBackgroundDrawableResource(attValue.resourceId);
		
		//帧容器中的窗口个数
		int size = mWindowContainer.getWindowSize();
		if(size > 0){
			//设置主题
			IWindow activieWnd = getActiveWindow();
			if(activieWnd != null){
				activieWnd.switchTheme(themeID);
			}
			
			Collection<PageWindow> pageWindows = mWindowContainer.getWindowList();
			for(PageWindow pageWindow : pageWindows){
				if(pageWindow != activieWnd){
					pageWindow.switchTheme(themeID);
				}
			}
		}
	}
	
	/**
	 * 关闭（隐藏）窗口
	 * @param windowId
	 */
	public void closeWindow(int windowId){
		closeWindow(windowId, null);
	}
	
	/**
	 * 关闭（隐藏）窗口
	 * @param windowId
	 */
	public void closeWindow(int windowId, Bundle bundle){
		// Ids below 100 are not closed here.
		if(windowId < 100) return;
		int curActiveWndId = mWindowContainer.getActiveWindowId();
		// Taken before removal: afterwards, the window that followed the closed one sits at
		// closeIndex.
		int closeIndex = mWindowContainer.getWindowIds().indexOf(windowId);
		
		PageWindow toCloseWnd = mWindowContainer.remove(windowId);
		//释放资源
		if(toCloseWnd != null){
			toCloseWnd.onClose();
		}
		
		//通知事件消息-数量变化
		notifyEventWindowCountChange();
		
		//将关闭窗口的下一窗口位置显示出来
		if(windowId == curActiveWndId){
			List<Integer> windowIds = mWindowContainer.getWindowIds();
			if(!windowIds.isEmpty()){
				// Example: order [118, 110, 100] with 118 active; closing it leaves [110, 100],
				// and closeIndex 0 picks 110. Closing index 2 of three clamps to index 1, and an
				// id absent from the order (-1) clamps to 0.
				mWindowContainer.setActive(windowIds.get(Math.max(0, Math.min(closeIndex, windowIds.size() - 1))));
				PageWindow activeWindow = (PageWindow) getActiveWindow();
				// setActive does not run the size and activation hooks that switchWindow runs, so
				// they are called here.
				activeWindow.onSizeChanged(mWndWidth, mWndHeight);
				activeWindow.active();
			}
		}
		
	}
	
	/**
	 * 帧容器中的窗口数量
	 * @return
	 */
	public int getPageWindowSize(){
		return mWindowContainer.getWindowSize();
	}
	
	/**
	 * 加载的窗口
	 * @param windowId
	 * @return
	 */
	public IWindow getWindow(int windowId){
		return mWindowContainer.getWindow(windowId);
	}
	
	/**
	 * 当前活动的窗口
	 * @return
	 */
	public IWindow getActiveWindow(){
		return mWindowContainer.getActiveWindow();
	}
	
	/**
	 * 所有窗口
	 * @return
	 */
	public List<PageWindow> getPageWindows() {
		// Follows the container's order, so the most recently used window comes first.
		List<PageWindow> wins = new ArrayList<PageWindow>(mWindowContainer.getWindowSize());
		List<Integer> windowIds = mWindowContainer.getWindowIds();
		for (Integer winId : windowIds) {
			PageWindow pageWindow = mWindowContainer.getWindow(winId);
			wins.add(pageWindow);
		}
		return wins;
	}
	
	/**
	 * 是否还可以返回
	 * 当前活动的窗口是否是首页
	 * @return
	 * true，则窗口还能返回
	 */
	public boolean isBack(){
		// Id 100 is the one getPageWindow builds as HomeWindow.
		return (mWindowContainer.getActiveWindowId() != 100);
	}
	
	/**
	 * 返回上一个窗口
	 */
	public void back(){
		
		int activeWindowId = mWindowContainer.getActiveWindowId();
		
		if(activeWindowId != 100){
			List<Integer> windowIds = mWindowContainer.getWindowIds();
			int index = windowIds.indexOf(activeWindowId);
			
			// index + 1 is the window used before the active one; the active id must not be last
			// in the order, or get throws IndexOutOfBoundsException.
			Integer windowId = windowIds.get(index + 1);
			// The window left goes to the end of the order, as switching moves the target to the
			// front; so a second back goes further back instead of returning to it.
			windowIds.remove(index);
			windowIds.add(activeWindowId);
			
			//返回上一个窗口
			switchWindow(windowId);
		}
	}
	
	/**
	 * 设置横竖屏
	 * {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE} 横屏
	 * {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT} 竖屏
	 */
	public void requestOrientation(int orientation){
		mContext.setRequestedOrientation(orientation);
	}
	
	/**
	 * 获得横竖屏状态
	 * @return
	 */
	public int getRequestedOrientation(){
		return mContext.getRequestedOrientation();
	}
	
	/**
	 * 退出
	 */
	public void close(){
		List<PageWindow> windows = getPageWindows();
		// Each cached window gets onClose in most-recent-first order.
		for(int i = 0; i<windows.size();i++){
			windows.get(i).onClose();
		}
		
		IWindow homeWindow = getWindow(100);
		if(homeWindow != null)homeWindow.onClose();
	}
	
	public int getWndWidth() {
		return mWndWidth;
	}

	public int getWndHeight() {
		return mWndHeight;
	}
	
	public interface WindowEventListener{
		/**
		 * 窗口数量改变
		 * @param count
		 */
		public void onWindowCountChanged(int count);
	}
}
