/*
 * Shows a no-connection screen: onCreate sets the layout and title, configures the WebView to
 * allow JavaScript, save no form data or passwords and disable zoom, then loads the bundled
 * network_warning.htm asset.
 */
package com.solvivo.agentcloud.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solvivo.R;

/**
 * 网络错误提示界面
 *
 */
public class NetErrorActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.net_error);
		setTitle("未能连接到互联网");
		WebView wView = (WebView) findViewById(R.id.wv_1);
		WebSettings wSet = wView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setJavaScriptEnabled(true);
		wSet.setSaveFormData(false);
		wSet.setSavePassword(false);
		wSet.setSupportZoom(false);
		wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
		wView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wView.loadUrl("file:///android_asset/network_warning.htm");
	}

}
