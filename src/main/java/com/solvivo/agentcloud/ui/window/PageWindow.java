/*
 * Abstract base for full-page views used as IWindow objects: it keeps the context, an inflater,
 * the application singleton and the screen size read at construction, and offers empty hooks
 * (menu, theme, right button, activity result, close) for subclasses to override. Data handed in
 * through passData is stored in mBundle for the subclass to read later.
 */
package com.solvivo.agentcloud.ui.window;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solvivo.agentcloud.AgentApp;

public abstract class PageWindow extends LinearLayout implements IWindow {

	public static int WND_BROWSER_COUNT = 100;
	/**
	 * Stays -1 until a subclass or host assigns an id; getWindowIdNew returns it unchanged.
	 */
	public int mWindowId = -1;
	public String mWndTitle = "";
	public int mWndWidth = 0;
	public int mWndHeight = 0;
	public AgentApp mApp;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected Bundle mBundle;
	private IWindowEventListener mListener;

	public PageWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mApp = AgentApp.getSelf();

		WindowManager windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		mWndWidth = windowManager.getDefaultDisplay().getWidth();
		mWndHeight = windowManager.getDefaultDisplay().getHeight();
	}

	public PageWindow(Context context) {
		this(context, null);
	}
	
	public boolean isMenuShowing() {
		return false;
	}

	public void handlerRightBtn(){
		
	}

	public int getWindowIdNew() {
		return mWindowId;
	}

	public void showMenu() {

	}

	public void switchTheme(int themeID) {
	}

	/**
	 * Takes two arguments, so it is not View's four-argument onSizeChanged and layout never calls
	 * it; an explicit call replaces the display size read in the constructor.
	 */
	public void onSizeChanged(int w, int h) {
		mWndWidth = w;
		mWndHeight = h;
	}

	public void passData(Bundle bundle) {
		mBundle = bundle;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
	}

	public void setListener(IWindowEventListener listener) {
		mListener = listener;
	}

	public void onClose() {
	}

	public int getWndHeight() {
		
		return mWndHeight;
	}
	
	public int getWndWidth()
	{
		return mWndWidth;
	}
}
