/*
 * Shows a web page in a WebView, passing the logged-in user's sfyt cookie to pages on the starting
 * host, with back, forward and refresh controls and a bottom share popup. onCreate reads the URL
 * and title extras, wires the views and clients, then loads the page. Each finished page clears
 * the share text and URL and sets the header button to 分享. Pressing that button refills the share
 * fields from the page and toggles the popup. On destroy, cached files and all WebView cookies are
 * removed.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.manager.image.BitmapCacheUtils;
import com.solvivo.agentcloud.ui.MyWebView;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 活动网页activity
 */
public class HuodongWebActivity extends BaseActivity implements View.OnClickListener {
	private MyWebView wView;
	private LinearLayout frame;
	private FrameLayout fl_share_pop_bg;
	private ProgressBar progressBar;
	private String url, title;
	private ImageView iv_left;
	private ImageView iv_right;
	private ImageView iv_refresh;
	private View shareinviteView;
	private ImageView iv_wechat_friends;
	private ImageView iv_wechat_friends_circle;
	private LinearLayout ll_sms;
	private LinearLayout ll_line2;
	private Button btn_cancel_share;
	private Bitmap btm;
	private PopupWindow popupWindow;
	/**
	 * Stays null when the user is not logged in, so every cookie injection below is skipped.
	 */
	private String sfytCookie;
	/**
	 * Entries 3 and 4 hold the same package name; the click handlers add ";3" or ";4" to tell the
	 * two share targets apart.
	 */
	String[] packageNames = { "com.sina.weibo", "com.tencent.WBlog",
			"com.qzone", "com.tencent.mm", "com.tencent.mm", "sms" };

	/**
	 * Holds the values handed to IntentUtils.shareUtil; onPageFinished resets content and URL to
	 * null, and the share button fills any empty one.
	 */
	private String share_content = "";
	private String share_url = "";
	private String share_logourl = "";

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
	 * Runs after super.onDestroy; it also removes the sfyt cookie, and any exception is swallowed
	 * so teardown goes on.
	 */
	private void deleteWebbViewCatch() {
		try {
			clearCacheFolder(getCacheDir(), System.currentTimeMillis());
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeExpiredCookie();
			cookieManager.removeSessionCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
		}
	}

	/**
	 * Recurses into subdirectories first, so a child's files can go before the child itself is
	 * deleted. It returns the number of entries deleted.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					// The second argument is compared directly with lastModified as a millisecond
					// timestamp, so passing the current time selects every entry modified before
					// now.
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

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.bang_browser_layout);
		// These locals shadow the url and title fields, which are only assigned in
		// handleHeaderEventRight1. The wapUrl extra must be present, because indexOf runs on it
		// without a null check.
		String url = getIntent().getStringExtra("wapUrl");
		String title = getIntent().getStringExtra("title");
		if (AgentApp.isLogin()) {
			sfytCookie = "sfyt=" + mApp.getUserInfo().sfyt;
		}
		setTitle(title);

		initViews();

		WebSettings webSettings = wView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);
		wView.addJavascriptInterface(goRecharge(), "jsObj");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
			url = "http://" + url;
		}
		// Cookie injection on later navigations is limited to URLs whose host equals this one,
		// ignoring case.
		final String startHost = Uri.parse(url).getHost();

		wView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps refresh hidden until onProgressChanged reports 100.
				iv_refresh.setVisibility(View.GONE);
				try {
					CookieSyncManager.createInstance(mContext);
					CookieManager cm = CookieManager.getInstance();
					cm.setAcceptCookie(true);
					if (!StringUtils.isNullOrEmpty(sfytCookie) && startHost != null
							&& startHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
						CookieSyncManager.createInstance(mContext);
						CookieManager cookieManager = CookieManager
								.getInstance();
						cookieManager.setAcceptCookie(true);
						cookieManager.setCookie(url, sfytCookie);
						// The cookie is also set on whatever getHttpYuMing returns for the URL,
						// when that result is not empty.
						String str = StringUtils.getHttpYuMing(url);
						if (!StringUtils.isNullOrEmpty(str)) {
							cookieManager.setCookie(str, sfytCookie);
						}
						CookieSyncManager.getInstance().sync();
					}
					CookieSyncManager.getInstance().sync();
					// The WebView loads the URL here after the cookie is set, and the method
					// returns true so it does not load the same URL a second time.
					view.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 页面加载完成后重置分享内容
				share_content = null;
				share_url = null;
				// Relabels the header button on every finished page, so its handler rebuilds the
				// share data from the current page.
				setRight1("分享");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		wView.setWebChromeClient(new WebChromeClient() {

			// Returning true tells the WebView the alert is handled here. The page's script stays
			// blocked until result.confirm() runs from the dialog button.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				try {
					SolvivoDialog.Builder builder = new SolvivoDialog.Builder(
							HuodongWebActivity.this)
							.setTitle("提示")
							.setMessage(message)
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
											dialog.cancel();
										}
									});
					builder.create();
					builder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the bar hides and refresh appears. Any lower value shows the bar again if
				// it was hidden and updates its progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					iv_refresh.setVisibility(View.VISIBLE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}

		});

		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Sets the same cookie as the navigation handler before the first load, but without a host
		// check, since this URL defines startHost.
		if (!StringUtils.isNullOrEmpty(sfytCookie)) {
			CookieSyncManager.createInstance(mContext);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, sfytCookie);
			String str = StringUtils.getHttpYuMing(url);
			if (!StringUtils.isNullOrEmpty(str)) {
				cookieManager.setCookie(str, sfytCookie);
			}
			CookieSyncManager.getInstance().sync();
		}
		CookieSyncManager.getInstance().sync();
		wView.loadUrl(url);
	}

	private void initViews() {
		shareinviteView = LayoutInflater.from(this).inflate(
				R.layout.xfb_shop_recommend_share, null);
		btn_cancel_share = (Button) shareinviteView
				.findViewById(R.id.btn_cancel_share);
		iv_wechat_friends = (ImageView) shareinviteView
				.findViewById(R.id.iv_wechat_friends);
		iv_wechat_friends_circle = (ImageView) shareinviteView
				.findViewById(R.id.iv_wechat_friends_circle);
		ll_sms = (LinearLayout) shareinviteView.findViewById(R.id.ll_sms);
		// The SMS entry keeps its space (INVISIBLE) while the second row is removed entirely
		// (GONE).
		ll_sms.setVisibility(View.INVISIBLE);
		ll_line2 = (LinearLayout) shareinviteView.findViewById(R.id.ll_line2);
		ll_line2.setVisibility(View.GONE);
		frame = (LinearLayout) findViewById(R.id.frame);
		fl_share_pop_bg = (FrameLayout) findViewById(R.id.fl_share_pop_bg);
		wView = (MyWebView) findViewById(R.id.wv_content);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		iv_wechat_friends.setOnClickListener(this);
		iv_wechat_friends_circle.setOnClickListener(this);
		btn_cancel_share.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	/**
	 * The returned object is registered as jsObj. Its HtmlcallJava method opens FBRechargeActivity
	 * with fromHuodong set to "yes".
	 */
	public Object goRecharge() {
		Object Obj = new Object() {
			public void HtmlcallJava() {
				Intent intent = new Intent(HuodongWebActivity.this,
						FBRechargeActivity.class);
				intent.putExtra("fromHuodong", "yes");
				startActivity(intent);
			}
		};
		return Obj;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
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
			iv_refresh.setVisibility(View.GONE);
			wView.reload();
			break;
		case R.id.iv_wechat_friends:
			// The first target passes a fixed title string, while the second target passes
			// share_content as both title and content.
			IntentUtils.shareUtil(mContext, packageNames[3] + ";3", "搜房帮", share_content,
					share_logourl, share_url);
			// Dismissing here keeps the popupWindow reference, so the next showSharePop call takes
			// the not-showing branch and builds a new window.
			popupWindow.dismiss();
			break;
		case R.id.iv_wechat_friends_circle:
			IntentUtils.shareUtil(mContext, packageNames[4] + ";4", share_content,
					share_content, share_logourl, share_url);
			popupWindow.dismiss();
			break;
		case R.id.btn_cancel_share:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		title = wView.getTitle();
		url = wView.getUrl();
		// After a page finishes, both fields are null, so they take the WebView's current title
		// and URL. Values set in any other way are kept.
		if (StringUtils.isNullOrEmpty(share_content)) {
			share_content = title;
		}

		if (StringUtils.isNullOrEmpty(share_url)) {
			share_url = url;
		}
		// share_logourl is never reset, so the app icon is saved only once per activity instance.
		// It is stored under the hash code of "share_logo" as the file name.
		if (StringUtils.isNullOrEmpty(share_logourl)) {
			btm = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			try {
				share_logourl = "share_logo";
				BitmapCacheUtils.saveImage(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/Solvivo_Agent/cache/pic_cache", share_logourl
						.hashCode() + "", btm);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		showSharePop();
	}

	/**
	 * 显示或关闭分享弹窗
	 */
	private void showSharePop() {
		// Toggles the popup. A missing window, or one not showing, is replaced by a new one
		// anchored at the bottom of frame, with the dimming background shown. A window that is
		// showing is dismissed and dropped.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(shareinviteView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(frame, Gravity.BOTTOM, 0, 0);
			fl_share_pop_bg.setVisibility(View.VISIBLE);
			popupWindow.update();
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				popupWindow = null;
				popupWindow = new PopupWindow(shareinviteView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0));
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAtLocation(frame, Gravity.BOTTOM, 0, 0);
				fl_share_pop_bg.setVisibility(View.VISIBLE);
				popupWindow.update();
			}
		}
		// The listener hides the dimming background whenever the popup closes, whether by toggle,
		// a share button, cancel, or an outside touch.
		if (popupWindow != null) {
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							fl_share_pop_bg.setVisibility(View.GONE);
						}
					});
		}
	}
}
