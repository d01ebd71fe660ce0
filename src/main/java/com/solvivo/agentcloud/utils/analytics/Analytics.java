/*
 * Sends page views and events to a Google Analytics tracker held in a static field. The
 * constructor must run once before any static method does anything; until then every call is a
 * no-op. Each page view or event starts a new thread, so sends happen off the caller's thread and
 * in no guaranteed order. dispatch flushes queued data and stopSession closes the tracker.
 */
package com.solvivo.agentcloud.utils.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.solvivo.agentcloud.utils.StringUtils;

/**
 * google分析 
 *
 */
public class Analytics {
	public static final String GOOGLE_TRACKER_ID="UA-000000000-0";
	private GoogleAnalytics mGaInstance;
	public static Tracker mGaTracker = null;
	public static final boolean falg = true;

	// 初始化Tracker
	public Analytics(Context mContext) {
		// Each construction replaces the shared static tracker.
		mGaInstance = GoogleAnalytics.getInstance(mContext);
		mGaTracker = mGaInstance.getTracker(GOOGLE_TRACKER_ID);
	}

	/**
	 * 页面浏览统计
	 */
	public static void showPageView(final String name) {

		if (!StringUtils.isNullOrEmpty(name) && mGaTracker != null) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					mGaTracker.sendView(name);
				}
			}).start();

		}
	}
	

	/**
	 * 事件统计，label只取第一个逗号之前的部分
	 */
	public static void trackEvent(String strCategory, String strAction, String strLabel) {
		// Only the part before the first comma is kept. For example, "a,b" becomes "a" and ",x"
		// becomes "".
		if(strLabel.indexOf(",")>-1){
			strLabel=strLabel.split(",")[0];
		}
		if (!StringUtils.isNullOrEmpty(strCategory) && mGaTracker != null) {
			final String la = strLabel;
			final String strCa = strCategory;
			new Thread(new Runnable() {
				@Override
				public void run() {
					mGaTracker.sendEvent(strCa, strAction, la, (long) 1);
				}
			}).start();

		}
	}

	/**
	 * 带数值的事件统计
	 */
	public static void trackEvent(final String Category, final String Action,
			final String Label, final int value) {

		if (!StringUtils.isNullOrEmpty(Category) && mGaTracker != null) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The int value is widened to long by adding it to 0.
						long v = 0;
						v = value + v;
						mGaTracker.trackEvent(Category, Action, Label, v);

					} catch (Exception e) {
					}
				}
			}).start();

		}
	}

	/**
	 * 发送缓存的统计数据
	 */
	public static void dispatch() {
		// Sending is skipped until a tracker has been created.
		if (mGaTracker != null)
			GAServiceManager.getInstance().dispatch();
	}

	public static void stopSession() {
		if (mGaTracker != null)
			mGaTracker.close();
	}

}
