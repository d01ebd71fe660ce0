package solrinor.app.xfb.activity;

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
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.view.MyWebView;

public class ScanResultActivity extends BaseActivity {
	TextView tv_wap;
	MyWebView wv_wap;
	String url;
	Context mContext;
	ImageView iv_left;
	ImageView iv_right;
	ImageView iv_refresh;
	private ProgressBar progressBar3;
	/**
	 * Set once progress reaches 90 and cleared when it drops below, so only one hide-spinner
	 * message is posted per load.
	 */
	private boolean isLoader_90 = false;
	/**
	 * Its task runs on a background thread, so it only posts a message; the handler changes the
	 * views on the UI thread.
	 */
	private Timer timer = new Timer();
	private String last_url = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_scan_result_new);
		setTitle("详细资料");
		mContext = this;

		initViews();

		url = getIntent().getStringExtra("url");
		tv_wap = (TextView) findViewById(R.id.tv_wap);
		wv_wap = (MyWebView) findViewById(R.id.wv_wap);
		// The visibility switch runs only for a non-empty url, and the load block below runs for
		// any non-empty url, including non-http text.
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
		// Downloads are not saved here; the download URL goes to whatever app takes ACTION_VIEW.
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

		if (!StringUtils.isNullOrEmpty(url)) {
			// Apn headers are sent only when the SDK level string parses above 8; older levels
			// load the URL without headers.
			int sysVersion = Integer.parseInt(Build.VERSION.SDK);
			UtilsLog.d("url", url);
			if (sysVersion > 8) {
				wv_wap.loadUrl(url, Apn.getHeads());
			} else {
				wv_wap.loadUrl(url);
			}
			wv_wap.setWebViewClient(new WebViewClient() {
				// 如果直接返回true，则新的页面跳转则在本WebView中显示；false则打开系统浏览器或下载网页
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					UtilsLog.i("result", "shouldOverrideUrlLoading-->" + url);
					// Returning true below means the WebView never follows a link on its own;
					// every branch here decides what happens.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						startActivity(intent);
					} else if (url.startsWith("wtai:")) {
						String u = url;
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(u.replace("wtai://wp/mc;", "tel:")));
						startActivity(intent);
					} else if (("soufunandroid://solvivo.a").equals(url.trim())) {

					} else {
						// Shows the spinner before the manual load; onProgressChanged hides it
						// again.
						iv_refresh.setVisibility(View.GONE);
						progressBar3.setVisibility(View.VISIBLE);
						int sysVersion = Integer.parseInt(Build.VERSION.SDK);
						if (sysVersion > 8) {
							view.loadUrl(url, Apn.getHeads());
						} else {
							view.loadUrl(url);
						}
					}
					return true;
				}

				@Override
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

		wv_wap.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Example: progress 30, 80, 92, 100 schedules one task at 92; the flag stops a
				// second task at 100, and the next load's early progress resets it.
				if (newProgress >= 90) {
					if (!isLoader_90) {
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						}, 10l);
					}
					isLoader_90 = true;
				} else {
					isLoader_90 = false;
				}
				super.onProgressChanged(view, newProgress);
			}

		});
	}

	private void initViews() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
	}

	/**
	 * Message 1 from the timer task hides the spinner and shows the refresh icon; other message
	 * codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				iv_refresh.setVisibility(View.VISIBLE);
				progressBar3.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	private class OnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				// Goes back only when history allows it.
				if(wv_wap.canGoBack()){
					wv_wap.goBack();
				}
				break;
			case R.id.iv_right:
				wv_wap.goForward();
				break;
			case R.id.iv_refresh:
				// Shows the spinner now; the progress callback restores the icon when the reload
				// passes 90.
				iv_refresh.setVisibility(View.GONE);
				progressBar3.setVisibility(View.VISIBLE);
				wv_wap.reload();
				break;

			}
		}

	}
}
