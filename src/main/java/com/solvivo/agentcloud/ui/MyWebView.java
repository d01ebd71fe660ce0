/*
 * Applies the same fixed WebSettings on every constructor path.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** The app's web view: JavaScript, DOM storage and zoom to fit on. */
public class MyWebView extends WebView {
	public MyWebView(Context context) {
		super(context);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Wide viewport plus overview mode lay pages out at their own width and zoom out to fit the
	 * view. Zoom support is turned off.
	 */
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
	}
}
