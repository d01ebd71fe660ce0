/*
 * Shows the result of a scan: a web address opens in an embedded web view and any other text is
 * displayed as plain text. onCreate reads the "url" extra, chooses which of the two views to show,
 * and wires up the web view. Page loads run through the web view client, which also sends phone
 * links to the dialer. A background timer posts message 1 to the handler, which swaps the progress
 * bar back for the refresh icon. The back, forward and refresh buttons share one click listener.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.MyWebView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 扫一扫内部页面
 * 
 */
public class ScanResultActivity extends BaseActivity {
	MyWebView wv_wap;
	Context mContext;
	TextView tv_wap;
	ImageView iv_left, iv_right, iv_refresh;
	String url;
	private ProgressBar progressBar3;
	/**
	 * True once the current load has reached 90% progress, so the progress bar is hidden only once
	 * per load.
	 */
	private boolean isLoader_90 = false;
	private Timer timer = new Timer();
	private String last_url = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.scan_result_ew);
		setTitle("详细资料");
		mContext = this;
		initViews();
		url = getIntent().getStringExtra("url");
		tv_wap = (TextView) findViewById(R.id.tv_wap);
		wv_wap = (MyWebView) findViewById(R.id.wv_wap);
		if (!StringUtils.isNullOrEmpty(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				tv_wap.setVisibility(View.VISIBLE);
				tv_wap.setText(url);
				wv_wap.setVisibility(View.GONE);

			} else {
				tv_wap.setVisibility(View.GONE);
				wv_wap.setVisibility(View.VISIBLE);
			}
		}
		// Downloads are not handled in the app; the link is passed to the system with a VIEW
		// intent.
		wv_wap.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		// With a null or empty url nothing loads and no WebViewClient is installed, so the link
		// handling below never runs.
		if (!StringUtils.isNullOrEmpty(url)) {
			int sysVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
			UtilsLog.i("url", url);
			if (sysVersion > 8) {
				wv_wap.loadUrl(url);
			} else {
				wv_wap.loadUrl(url);
			}
			wv_wap.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					UtilsLog.i("result", "shouldOverrideUrlLoading-->" + url);
					if (url.startsWith("tel:")) {
						Intent intent = new Intent("android.intent.action.DIAL",
								Uri.parse(url));
						startActivity(intent);

					} else if (url.startsWith("wtai:")) {
						String u = url;
						u = u.replace("wtai://wp/mc;", "tel:");
						Intent intent = new Intent("android.intent.action.DIAL",
								Uri.parse(u));
						startActivity(intent);
					} else if ("soufunandroid://solvivo.a".equals(url.trim())) {
					} else {
						// Hides refresh and shows the progress bar before the new page starts
						// loading; the progress callback later reverses this.
						iv_refresh.setVisibility(View.GONE);
						progressBar3.setVisibility(View.VISIBLE);
						int sysVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
						if (sysVersion > 8) {
							view.loadUrl(url);
						} else {
							view.loadUrl(url);
						}
					}
					// Always returns true, so the WebView never navigates by itself and every load
					// comes from the explicit calls above.
					return true;
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					UtilsLog.i("result", "onPageFinished-->" + url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}
			});
		}

		View.OnClickListener OnListener1 = new OnListener();
		iv_left.setOnClickListener(OnListener1);
		iv_right.setOnClickListener(OnListener1);
		iv_refresh.setOnClickListener(OnListener1);
		wv_wap.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// With progress 40, 95, 100, only the 95 step schedules the task. Progress below
				// 90 clears the flag, so the next load can schedule it again.
				if (newProgress >= 90) {
					if (!isLoader_90) {
						// The task runs on the Timer's background thread, so it posts to the
						// handler to change views on the UI thread.
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						}, 10);
					}
					isLoader_90 = true;
				} else {
					isLoader_90 = false;
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		Analytics.showPageView("搜房帮-"
				+ UtilsLog.version + "-A-" + "扫描结果页");
	}

	/**
	 * 初始化所有组件的方法
	 */
	private void initViews() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
	}

	/**
	 * Created while the activity is being built, so it handles messages on that thread's looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 1) {
				iv_refresh.setVisibility(View.VISIBLE);
				progressBar3.setVisibility(View.GONE);
			}
		};
	};

	/**
	 * 内部监听器
	 * 
	 */
	private class OnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				if (wv_wap.canGoBack()) {
					wv_wap.goBack();
				}
				break;
			case R.id.iv_right:
				// Unlike back, there is no canGoForward check before this call.
				wv_wap.goForward();
				break;
			case R.id.iv_refresh:
				iv_refresh.setVisibility(View.GONE);
				progressBar3.setVisibility(View.VISIBLE);
				wv_wap.reload();
				break;
			}
		}

	}

}
