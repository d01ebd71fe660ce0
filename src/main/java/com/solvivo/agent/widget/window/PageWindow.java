/*
 * Serves as the base LinearLayout for IWindow pages. The constructor captures the context, an
 * inflater, the app singleton and the default display size; subclasses then set mWindowId and
 * inflate their own layout after calling super. Most IWindow callbacks here are empty defaults.
 * onSizeChanged, passData and setListener only store what they are given.
 */
package com.solvivo.agent.widget.window;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solvivo.agent.AgentApp;

public abstract class PageWindow extends LinearLayout implements IWindow
{			
	/**
	 * 窗口ID:起始ID号 参考多窗口ID
	 */
	public int mWindowId = -1;
	public String mWndTitle = "";
	
	private IWindowEventListener mListener;
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected Bundle mBundle;
	
	/**
	 * 窗口宽度
	 */
	public int mWndWidth = 0;
	/**
	 * 窗口高度
	 */
	public int mWndHeight = 0;
	public AgentApp mApp;
	public static int WND_BROWSER_COUNT = 100;
	
	public PageWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);		
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mApp =  AgentApp.getSelf();
		
		// This is the starting size only; onSizeChanged overwrites both values later.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		this.mWndWidth = wm.getDefaultDisplay().getWidth();
		this.mWndHeight = wm.getDefaultDisplay().getHeight();
	}

	public PageWindow(Context context)
	{
		this(context, null);
	}

	@Override
	public int getWindowId_2()
	{
		return this.mWindowId;
	}

	@Override
	public void onSizeChanged(int width, int height)
	{
		this.mWndWidth = width;
		this.mWndHeight = height;
	}

	@Override
	public void onClose()
	{
	}

	@Override
	public int getWndHeight()
	{
		return mWndHeight;
	}

	@Override
	public int getWndWidth()
	{
		return mWndWidth;
	}

	public boolean isMenuShowing(){
		return false;
	}
	
	@Override
	public void showMenu(){
	}
	
	@Override
	public void handlerRightBtn(){
	}
	
	@Override
	public void switchTheme(int themeID)
	{
	}

	@Override
	public void passData(Bundle data)
	{
		// Each call replaces the previous bundle. Subclasses read it from mBundle.
		this.mBundle = data;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void setListener(IWindowEventListener listener)
	{
		this.mListener = listener;
	}
}
