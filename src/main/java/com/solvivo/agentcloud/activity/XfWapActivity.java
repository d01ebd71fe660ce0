/*
 * Acts as an in-app browser for the URL passed as "xf_url", with a title chosen from the "from"
 * extra. When a URL is present, the WebViewClient keeps links inside the view and sends tel: and
 * wtai: links to the dialer. Each load swaps the refresh icon for a progress bar. A page finish or
 * load error schedules a Timer task that, after 500 ms, posts message 1 to the Handler, which
 * swaps them back on the main thread. JavaScript alerts are shown as SolvivoDialog prompts,
 * downloads go to an ACTION_VIEW intent, and the bottom buttons go back, forward or reload.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.MyWebView;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class XfWapActivity extends BaseActivity {

	private ProgressBar progressBar3;
	ImageView iv_left;
	ImageView iv_right;
	ImageView iv_refresh;
	RelativeLayout rlayout_bottom;
	MyWebView wv_wap;

	Context mContext;
	String xf_url;
	String title;

	String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_xf_wap);
		xf_url = getIntent().getStringExtra("xf_url");
		from = getIntent().getStringExtra("from");

		setTitle("活动详情");
		// Title rule: with no "from" the default title stays; "IM" clears the title; any other
		// value becomes the title itself.
		if (!StringUtils.isNullOrEmpty(from)) {
			setTitle(from);
			if ("IM".equals(from)) {
				setTitle("");
			}
		}

		wv_wap = (MyWebView) findViewById(R.id.wv_wap);
		title = "";
		mContext = XfWapActivity.this;

		// Must run before the URL branch, which already uses iv_refresh and progressBar3.
		initViews();
		if (!StringUtils.isNullOrEmpty(xf_url)) {
			iv_refresh.setVisibility(View.GONE);
			progressBar3.setVisibility(View.VISIBLE);
			wv_wap.loadUrl(xf_url);
			wv_wap.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Phone links open the dialer and are not loaded in the page.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						startActivity(intent);
					} else if (url.startsWith("wtai:")) {
						String u = url;
						u = u.replace("wtai://wp/mc;", "tel:");
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(u));
						startActivity(intent);
					} else {
						// Other links load in this view and show the progress bar until
						// onPageFinished or onReceivedError hides it again.
						iv_refresh.setVisibility(View.GONE);
						progressBar3.setVisibility(View.VISIBLE);
						view.loadUrl(url);
					}
					return true;// 点击网页里面的链接还是在当前的webview里跳转，不用新开启一个浏览器
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The Timer task runs on a background thread, so it only posts a message, and
					// the Handler changes the views.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}, 500);

					// After each page, the back and forward arrows are enabled and given their
					// active icon only when the WebView history allows that step.
					if (wv_wap.canGoBack()) {
						iv_left.setEnabled(true);
						iv_left.setImageResource(R.drawable.xfb_left);
					} else {
						iv_left.setEnabled(false);
						iv_left.setImageResource(R.drawable.left_liulan);
					}

					if (wv_wap.canGoForward()) {
						iv_right.setEnabled(true);
						iv_right.setImageResource(R.drawable.xfb_right);
					} else {
						iv_right.setEnabled(false);
						iv_right.setImageResource(R.drawable.right_liulan);
					}

				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// An error also restores the refresh icon after 500 ms, so a failed load can
					// be retried.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}, 500);
				}

			});
		}

		wv_wap.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				// The alert's JsResult is confirmed only when OK is tapped; returning true tells
				// the WebView that the app shows the alert itself.
				SolvivoDialog.Builder b = new SolvivoDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage(message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
										dialog.cancel();
									}
								});

				b.create();
				b.show();

				return true;
			}
		});

		wv_wap.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not fetched here; the URL goes to whichever app handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// One listener serves all three buttons and dispatches on the view id.
		OnListener onListener = new OnListener();
		iv_left.setOnClickListener(onListener);
		iv_right.setOnClickListener(onListener);
		iv_refresh.setOnClickListener(onListener);
	}

	private void initViews() {
		progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		rlayout_bottom = (RelativeLayout) findViewById(R.id.rlayout_bottom);
	}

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
				// There is no history check here; iv_right is disabled in onPageFinished when
				// there is no forward page.
				wv_wap.goForward();
				break;
			case R.id.iv_refresh:
				// Reload shows the progress bar, and the next finish or error hides it.
				iv_refresh.setVisibility(View.GONE);
				progressBar3.setVisibility(View.VISIBLE);
				wv_wap.reload();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * One Timer serves all loads; each page finish or error adds a one-shot task to it.
	 */
	private Timer timer = new Timer();
	/**
	 * Created with the field initializers while the activity is built on the main thread, so
	 * handleMessage runs where the views may be changed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				iv_refresh.setVisibility(View.VISIBLE);
				progressBar3.setVisibility(View.GONE);
			}
		}

	};

}
