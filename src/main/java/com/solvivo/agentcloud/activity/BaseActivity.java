/*
 * Gives agentcloud screens a common frame: setView wraps a layout in BaseLayout and routes its
 * three header buttons to onClick, which calls overridable handlers. The lifecycle keeps the app's
 * screen stack and analytics in step, pushing the screen on each resume and pulling it on destroy.
 * A receiver registered in onCreate closes the screen on a "finish" broadcast.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fang.usertrack.base.FUTAnalyticsActivity;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.ui.BaseLayout;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the agentcloud screens: the header (BaseLayout) with its left/right buttons, the app's
 * activity stack (AgentApp.push/pull) and the "finish" broadcast, as BaseFragmentActivity does
 * for the fragment screens.
 */
public class BaseActivity extends FUTAnalyticsActivity implements AgentConstants, View.OnClickListener {
	protected Context mContext = this;
	protected AgentApp mApp = AgentApp.getSelf();
	protected BaseLayout baseLayout;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Inside a parent activity, the back key is handed to the parent and consumed here, so the
		// parent decides what back does.
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			getParent().onKeyDown(keyCode, event);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Must run before setTitle, setLeft or the other header setters, which use baseLayout without
	 * a null check.
	 */
	protected void setView(int id) {
		baseLayout = new BaseLayout(this, id);
		setContentView(baseLayout);
		StatusBarUtil.addTranslucentBar(this, false);
		baseLayout.ll_header_left.setOnClickListener(this);
		baseLayout.ll_header_right.setOnClickListener(this);
		baseLayout.ll_header_right_middle.setOnClickListener(this);
	}

	protected void setView(int id, boolean isCloudStyle) {
		if (!isCloudStyle) {
			setView(id);
		} else {
			baseLayout = new BaseLayout(this, id, true);
			// The cloud-style layout pads itself for system bars such as the status bar, which is
			// made translucent below.
			baseLayout.setFitsSystemWindows(true);
			baseLayout.setClipToPadding(true);
			setContentView(baseLayout);
			StatusBarUtil.addTranslucentBar(this, false);
			baseLayout.ll_header_left.setOnClickListener(this);
			baseLayout.ll_header_right.setOnClickListener(this);
			baseLayout.ll_header_right_middle.setOnClickListener(this);
		}
	}

	protected void setTitle(String titleName) {
		baseLayout.setTitle(titleName);
	}

	protected void setLeft(String text, int resid) {
		baseLayout.setLeft(text, resid);
	}

	protected void setRight1(String text) {
		baseLayout.setRight1(text);
	}

	protected void setRight1Drawable(int resid) {
		baseLayout.setRight1Drawable(resid);
	}

	protected void setRightMiddleDrawable(int resid) {
		baseLayout.setRightMiddleDrawable(resid);
	}

	/** Shows the picture in the header's middle-right button. */
	protected void setShowMiddleDrawable(int resid) {
		baseLayout.setRightMiddleDrawable(resid);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		// Each screen registers its own receiver, so any broadcast with the action "finish" closes
		// every screen built on this class that is still alive.
		registerReceiver(mFinishReceiver, filter);
	}

	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("finish".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mApp != null) {
			// Removes this screen from the app's stack, which onResume adds it to.
			mApp.pull((Activity) mContext);
		}
		// Pairs with the registration in onCreate, so the receiver does not outlive the screen.
		unregisterReceiver(mFinishReceiver);
	}

	protected void checkForUpDate() {
		mApp.getUpdateManager().checkForUpDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, before the analytics call and the clearing of
		// notifications.
		mApp.push(this);
		MobclickAgent.onResume(mContext);
		mApp.ClearAllNotify();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A runtime exception from the analytics call is dropped so that pausing still completes.
		try {
			MobclickAgent.onPause(mContext);
		} catch (RuntimeException e) {
		}
	}

	/** The page name the analytics record for this screen. */
	public String getPageName() {
		return getClass().getSimpleName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			handleHeaderEventlift();
			break;
		case R.id.ll_header_right:
			handleHeaderEventRight1(baseLayout.ll_header_right);
			break;
		case R.id.ll_header_right_middle:
			handleHeaderEventRight2(baseLayout.ll_header_right_middle);
			break;
		// Views with other ids do nothing here.
		default:
			break;
		}
	}

	/** 处理右边按钮的点击事件 */
	protected void handleHeaderEventRight1(View view) {
	}

	/** 处理右边第二个按钮的点击事件 */
	protected void handleHeaderEventRight2(View view) {
	}

	/** 处理左边按钮的点击事件 */
	protected void handleHeaderEventlift() {
		// By default the header's left button closes the screen; a subclass overrides this method
		// to change that.
		finish();
	}
}
