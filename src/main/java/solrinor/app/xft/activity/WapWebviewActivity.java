/*
 * Shows a web page passed in by Intent inside a MyWebView, with back, forward and refresh buttons
 * and a progress bar. onCreate runs in a fixed order: it clears the cache and cookies, reads the
 * Intent extras, builds the sfyt cookie if the user is logged in, writes the cookies, and only
 * then loads the URL. The WebViewClient keeps link clicks inside this view and sends tel: and
 * wtai: links to the dialer. The WebChromeClient swaps page alerts for a SolvivoDialog and drives
 * the progress bar. The cache and all cookies are wiped again in onDestroy.
 */
package solrinor.app.xft.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.ui.MyWebView;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.File;

import solrinor.app.xft.utils.SelleridAsyncTask;

public class WapWebviewActivity extends BaseActivity implements
		View.OnClickListener {

	private MyWebView wView;

	private String url;

	private String title;
	private ImageView iv_left, iv_right, iv_refresh;
	private ProgressBar progressBar;
	CookieManager cookieManager;
	/**
	 * cookieStr comes from the Intent. sfytCookie stays null unless the user is logged in, and
	 * synCookies skips any value that is null or empty.
	 */
	private String cookieStr, sfytCookie;
	/**
	 * 是否将wap页的标题显示在外面的标题栏上，true为显示，false不显示
	 */
	private boolean isUseWapTitle = false;

	/**
	 * Kept in a field so that a task which is still running can be cancelled before a new one
	 * starts.
	 */
	private SelleridAsyncTask getSelleridAsync = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The wipe must run before synCookies, because removeAllCookie would also erase the
		// cookies that synCookies is about to set.
		deleteWebbViewCatch();
		// Must run before synCookies and initViews, since both read url and cookieStr.
		fetchIntents();
		setView(R.layout.xft_bang_browser_layout);
		setTitle(title);
		if (AgentApp.isLogin()) {
			sfytCookie = "sfyt="+mApp.getUserInfo().sfyt;
		}
		synCookies();
		initViews();
		registerListener();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		wView = (MyWebView) findViewById(R.id.wv_content);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		WebSettings webSettings = wView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置JavaScript可用
		webSettings.setSupportZoom(false);// 不支持缩放
		webSettings.setAllowFileAccess(true);// 能够访问file域文件
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 没有协议头时补上http://
		if (!url.contains("http://") && !url.contains("https://")) {
			url = "http://" + url;
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		wView.loadUrl(url);
	}

	private void fetchIntents() {
		url = getIntent().getStringExtra("wapUrl");
		title = getIntent().getStringExtra("title");
		cookieStr = getIntent().getStringExtra("cookieStr");
		isUseWapTitle = getIntent().getBooleanExtra("isUseWapTitle", false);
		String serllerid = mApp.getUserInfo().sellerid;
		// The task starts only when sellerid is empty or "0". The callback uses the result only to
		// toast its message when the call fails.
		if (StringUtils.isNullOrEmpty(serllerid) || "0".equals(serllerid)) {
			if (getSelleridAsync != null) {
				getSelleridAsync.cancel(true);
			}
			getSelleridAsync = new SelleridAsyncTask(this,false);
			getSelleridAsync
					.setCallbackListener(new SelleridAsyncTask.CallbackListener() {
						@Override
						public void updateData(boolean isSuccess, String count) {
							if (!isSuccess && !StringUtils.isNullOrEmpty(count)) {
								Utils.toast(mContext, count);
							}
						}
					});
			getSelleridAsync.execute();
		}
	}

	/**
	 * 同步cookies
	 */
	private void synCookies() {
		if (!StringUtils.isNullOrEmpty(cookieStr)) {
			CookieSyncManager.createInstance(mContext);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, cookieStr);
			CookieSyncManager.getInstance().sync();
		}
		if (!StringUtils.isNullOrEmpty(sfytCookie)) {
			CookieSyncManager.createInstance(mContext);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, sfytCookie);
			// sfyt is also set on the string StringUtils.getHttpYuMing derives from url, so it is
			// stored under that key as well as under the full URL.
			String str = StringUtils.getHttpYuMing(url);
			if (!StringUtils.isNullOrEmpty(str)) {
				cookieManager.setCookie(str, sfytCookie);
			}
			CookieSyncManager.getInstance().sync();
		}
	}

	private void registerListener() {
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		wView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String title_str = view.getTitle();
				// The page title replaces the title from the Intent only when isUseWapTitle is
				// true and the page has a non-empty title.
				if (isUseWapTitle && !StringUtils.isNullOrEmpty(title_str)) {
					setTitle(title_str.trim());
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				UtilsLog.i("WapWebviewActivity", "onPageStarted!");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				UtilsLog.i("WapWebviewActivity", "onReceivedError!");
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				UtilsLog.i("WapWebviewActivity", "on load resource:" + url);
				super.onLoadResource(view, url);
			}

			@Override
			@SuppressLint("NewApi")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilsLog.i("WapWebviewActivity", "shouldOverrideUrlLoading:"
						+ url);
				// Hidden on every navigation. onProgressChanged shows it again only when progress
				// reaches 100.
				iv_refresh.setVisibility(View.GONE);
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("wtai:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url.replace("wtai://wp/mc;", "tel:")));
					startActivity(intent);
				} else {
					wView.loadUrl(url);
				}
				// Returning true after calling loadUrl ourselves keeps every other link inside
				// this WebView instead of handing it to another app.
				return true;
			}

		});
		wView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				try {
					SolvivoDialog.Builder builder = new SolvivoDialog.Builder(
							WapWebviewActivity.this).setTitle("提示")
							.setMessage(message)
							.setNegativeButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											// confirm() is what lets the page's JavaScript, which
											// is waiting on alert(), go on running.
											result.confirm();
											dialog.cancel();
										}
									});
					builder.create();
					builder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true stops the WebView from showing its own alert.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 100 means the page has fully loaded, so the bar is hidden and refresh is
				// offered. Any lower value shows the bar again if it was hidden.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					iv_refresh.setVisibility(View.VISIBLE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		deleteWebbViewCatch();
	}

	/**
	 * 清除webView缓存
	 */
	private void deleteWebbViewCatch() {
		try {
			// 清除缓存
			this.clearCacheFolder(getCacheDir(), System.currentTimeMillis());
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();
			// Removes every cookie, including the cookieStr and sfyt cookies set by synCookies.
			cookieManager.removeAllCookie();
			cookieManager.removeExpiredCookie();
			cookieManager.removeSessionCookie();//清除sessionCookie
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			UtilsLog.e("msg", e.getMessage());
		}
	}

	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// Children are handled first, so a subdirectory is emptied before its own delete()
				// is tried. File.delete fails on a directory that still has files in it.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) { // 递归
						deletedFiles += clearCacheFolder(child, numDays);
					}
					// Files and directories modified before numDays are deleted, and only deletes
					// that succeed are counted. For example, a directory holding two old files
					// returns 3 if the directory itself is then deleted too.
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
			// Back and forward do nothing when the WebView has no history in that direction.
			if (wView.canGoBack()) {
				wView.goBack();
			}
			break;
		case R.id.iv_right:
			if (wView.canGoForward()) {
				wView.goForward();
			}
			break;
		case R.id.iv_refresh:
			// Hidden until onProgressChanged reports 100 for the reload.
			iv_refresh.setVisibility(View.GONE);
			wView.reload();
			break;
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		// The header's left button closes the activity outright, unlike the back arrow in the page
		// toolbar.
		finish();
	}

	/**
	 * 模拟返回键，关闭页面
	 */
	public void exit() {
		// Builds a back-key event with action code 0 (a key press) and hands it to this activity's
		// own onKeyDown.
		this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
				KeyEvent.KEYCODE_BACK, 0));
	}
}
