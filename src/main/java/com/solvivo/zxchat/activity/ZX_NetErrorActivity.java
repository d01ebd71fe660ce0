/*
 * Shows a no-internet notice: the base layout gets a back label and a title, and a WebView renders
 * a bundled HTML page with JavaScript on, form and password saving off and zoom off.
 */
package com.solvivo.zxchat.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

public class ZX_NetErrorActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_net_error);
		baseLayout.setLeft("返回");
		setTitle("未能连接到互联网");
		WebView wView = (WebView) findViewById(R.id.wv_1);
		WebSettings wSet = wView.getSettings();

		wSet.setJavaScriptEnabled(true);

		wSet.setJavaScriptEnabled(true);
		wSet.setSaveFormData(false);
		wSet.setSavePassword(false);
		wSet.setSupportZoom(false);
		wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
		wView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The page comes from the app's assets, so it loads without a network.
		wView.loadUrl("file:///android_asset/network_warning.htm");
	}
}
