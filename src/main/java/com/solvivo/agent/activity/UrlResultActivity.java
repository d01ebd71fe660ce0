/*
 * Loads the "url" extra in a WebView with JavaScript on and swaps the "详情" header for each page's
 * title as it arrives; Back walks the WebView's history before leaving the screen.
 */
package com.solvivo.agent.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvivo.R;

/**
 * 公告中的链接：shows the page of the "url" extra, with the page title in the header.
 */
public class UrlResultActivity extends BaseActivity {
	private WebView wv_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.url_result);
		setTitle("详情");
		wv_url = (WebView) findViewById(R.id.wv_url);
		wv_url.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView.
		wv_url.setWebViewClient(new WebViewClient());
		wv_url.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// An empty or missing title keeps the header it had.
				if (title != null && title.length() > 0) {
					setTitle(title);
				}
			}
		});
		wv_url.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (wv_url.canGoBack()) {
			wv_url.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
