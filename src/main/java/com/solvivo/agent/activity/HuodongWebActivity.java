/*
 * Shows a web page named by the launching intent in a WebView and attaches the signed-in user's
 * cookie string as a passport cookie before the first load and before each in-app link to the
 * starting URL's host. The chrome client turns JS alerts into a dialog and swaps the progress bar
 * for the refresh button once loading reaches 100. Each finished page resets the share fields, and
 * the header share action rebuilds them from the current page before toggling a bottom popup whose
 * WeChat buttons call IntentUtils.shareUtil. On destroy the cache folder and every cookie are
 * cleared.
 */
package com.solvivo.agent.activity;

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
import com.solvivo.agent.manager.image.BitmapCacheUtils;
import com.solvivo.agent.ui.MyWebView;
import com.solvivo.agent.ui.dialog.SolvivoDialog;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 活动页面
 */
public class HuodongWebActivity extends BaseActivity implements View.OnClickListener {
	private MyWebView wView;
	private FrameLayout fl_share_pop_bg;
	private LinearLayout frame;
	private ImageView iv_left, iv_right, iv_refresh;
	private ImageView iv_wechat_friends,iv_wechat_friends_circle;
	private LinearLayout ll_sms, ll_line2;
	private Button btn_cancel_share;
	private PopupWindow popupWindow;
	private ProgressBar progressBar;

	private View shareinviteView;
	private Bitmap btm;
	/**
	 * Only entries 3 and 4 are read here; both hold the same package, so the ";3" or ";4" suffix
	 * added in onClick is the only difference in shareUtil's first argument.
	 */
	String[] packageNames = { "com.sina.weibo", "com.tencent.WBlog", 
			  "com.qzone","com.tencent.mm","com.tencent.mm","sms" };
	/**
	 * Set only in handleHeaderEventRight1 from the WebView's current page; onCreate uses
	 * same-named locals, so these stay null until share is pressed.
	 */
	private String title, url;
	/**
	 * share_content and share_url are nulled on every page finish so the next share takes the new
	 * page's title and URL; share_logourl becomes "share_logo" once and then keeps that value.
	 */
	private String share_content = "", share_url = "", share_logourl = "";
	/**
	 * Host of the starting URL, taken after the scheme is added in onCreate; only links to this
	 * host get the passport cookie.
	 */
	private String passportHost;

	private boolean isPassportHost(String target) {
		if (passportHost == null || target == null) {
			return false;
		}
		return passportHost.equalsIgnoreCase(Uri.parse(target).getHost());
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
	 * Exceptions are swallowed so onDestroy always completes; the whole cookie store is emptied,
	 * and the next launch sets the passport cookie again in onCreate.
	 */
	private void deleteWebbViewCatch() {
		try {
			// The cutoff is the current time, so any file last changed before now qualifies; a
			// file modified ten seconds ago has lastModified below the cutoff and is deleted.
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
	 * 删除缓存,返回总共删除的文件个数
	 * 
	 * @param dir 当前程序缓存的根目录
	 * @param numDays 当前的时间
	 */
	private int clearCacheFolder(File dir, long numDays) {
		// Returns the count of deleted entries across the whole tree, children included.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// If listFiles returns null the loop throws, the catch logs it, and the count so
				// far is returned.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						// Children are removed first so an emptied subdirectory can then pass the
						// delete below, as File.delete fails on a non-empty directory.
						deletedFiles += clearCacheFolder(child, numDays);
					}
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.bang_browser_layout);
		// wapUrl must be present; the indexOf check below dereferences it.
		String url = getIntent().getStringExtra("wapUrl");
		String title = getIntent().getStringExtra("title");
		setTitle(title);

		initViews();

		WebSettings webSettings = wView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);
		// 添加一个对象, 让JS可以访问该对象的方法, 参数2 : 在JS中调用对象的名字简称
		wView.addJavascriptInterface(goRecharge(), "jsObj");
		// 不使用缓存, 总是从网络加载
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
			url = "http://" + url;
		}
		// Parsed after prefixing because a URL without a scheme yields a null host.
		passportHost = Uri.parse(url).getHost();
		wView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Refresh stays hidden until onProgressChanged reports 100.
				iv_refresh.setVisibility(View.GONE);
				try {
					if (isPassportHost(url)) {
						CookieSyncManager.createInstance(mContext);
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.setAcceptCookie(true);
						// Semicolons become ampersands with a leading one, so "a=1;b=2" is sent as
						// passport="&a=1&b=2".
						String cookie = "&" + mApp.getUserInfo().cookiestring.replaceAll(";", "&");
						// 发送cookie
						cookieManager.setCookie(url, "passport=\"" + cookie + "\"");
						// When StringUtils yields a non-empty value for the link, that value gets
						// the same cookie too.
						String str = StringUtils.getHttpYuMing(url);
						if (!StringUtils.isNullOrEmpty(str)) {
							cookieManager.setCookie(str, "passport=\"" + cookie + "\"");
						}
						CookieSyncManager.getInstance().sync();
					}
					// Every link loads in this WebView, and returning true stops the WebView
					// loading it a second time.
					view.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 返回true : 你自己实现跳转逻辑, wView不会跳转
				// 如果返回值是false : 直接在wView上加载这个链接
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Clearing here forces handleHeaderEventRight1 to refill both fields from the
				// newly loaded page.
				share_content = null;
				share_url = null;
				setRight1("分享");
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		wView.setWebChromeClient(new WebChromeClient() {
		
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				try {
					// Returning true suppresses the default alert; JsResult is confirmed only by
					// the button, so the page's script waits until it is pressed.
					SolvivoDialog.Builder builder = new SolvivoDialog.Builder(HuodongWebActivity.this).setTitle("提示").setMessage(message);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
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

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 当进度条加载完的时候，让进度条消失
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					iv_refresh.setVisibility(View.VISIBLE);
				} else {
					// 如果进度条未加载完，就让进度条显示并设置相应的进度
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
			}
		});

		// The first load does not pass through shouldOverrideUrlLoading, so the cookie is set here
		// in the same form before loadUrl.
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String cookie = "&" + mApp.getUserInfo().cookiestring.replaceAll(";", "&");
		// 发送cookie
		cookieManager.setCookie(url, "passport=\"" + cookie + "\"");
		String str = StringUtils.getHttpYuMing(url);
		if (!StringUtils.isNullOrEmpty(str)) {
			cookieManager.setCookie(str, "passport=\"" + cookie + "\"");
		}
		CookieSyncManager.getInstance().sync();

		wView.loadUrl(url);
	}

	private void initViews() {

		// Inflated once; every popup made in showSharePop reuses this same view.
		shareinviteView = LayoutInflater.from(this).inflate(R.layout.xfb_shop_recommend_share, null);
		btn_cancel_share = (Button) shareinviteView.findViewById(R.id.btn_cancel_share);
		iv_wechat_friends = (ImageView) shareinviteView.findViewById(R.id.iv_wechat_friends);
		iv_wechat_friends_circle = (ImageView) shareinviteView.findViewById(R.id.iv_wechat_friends_circle);
		ll_sms = (LinearLayout) shareinviteView.findViewById(R.id.ll_sms);
		// INVISIBLE keeps the SMS slot's space in the row, while GONE removes the second row
		// entirely.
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
	 * The returned object is exposed to page script as jsObj; its HtmlcallJava opens
	 * FBRechargeActivity with fromHuodong set to "yes".
	 */
	public Object goRecharge() {
		Object Obj = new Object() {
			public void HtmlcallJava() {
				Intent intent = new Intent(HuodongWebActivity.this, FBRechargeActivity.class);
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
			// Back and forward move only within this WebView's history and do nothing at either
			// end.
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

		// The friends target sends a fixed title, whereas the circle target sends share_content as
		// both title and text.
		case R.id.iv_wechat_friends:
			// 朋友
			IntentUtils.shareUtil(mContext, packageNames[3]+";3",
					 "搜房帮", share_content, share_logourl, share_url);
			// These buttons live only in the popup's view, so popupWindow is non-null when they
			// are clicked.
			popupWindow.dismiss();
			break;
		case R.id.iv_wechat_friends_circle:
			// 朋友圈
			IntentUtils.shareUtil(mContext, packageNames[4]+";4",
					 share_content, share_content, share_logourl, share_url);
			popupWindow.dismiss();
			break;
		case R.id.btn_cancel_share:
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);

		title = wView.getTitle();
		url = wView.getUrl();
		// Empty fields fall back to the page title and current URL; with share_content nulled on
		// page finish this always uses the visible page.
		if (StringUtils.isNullOrEmpty(share_content))
			share_content = title;
		if (StringUtils.isNullOrEmpty(share_url))
			share_url = url;
		// Runs only on the first press: the app icon is written to the external cache folder under
		// the hash of "share_logo", after which share_logourl is non-empty and this is skipped.
		if (StringUtils.isNullOrEmpty(share_logourl)) {
			btm = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			try {
				share_logourl = "share_logo";
				BitmapCacheUtils.saveImage(
						Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solvivo_Agent/cache/pic_cache",
						String.valueOf(share_logourl.hashCode()), btm);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		showSharePop();
	}

	private void showSharePop() {

		// Three cases: no popup creates and shows one, a showing popup is dismissed and dropped so
		// the action toggles, and a hidden leftover is replaced by a fresh one.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(shareinviteView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(frame, Gravity.BOTTOM, 0, 0);
			fl_share_pop_bg.setVisibility(View.VISIBLE);
			popupWindow.update();
		} else if (popupWindow.isShowing()) {
			// The dismiss listener set on an earlier call hides the dim background here.
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			popupWindow = null;
			popupWindow = new PopupWindow(shareinviteView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(frame, Gravity.BOTTOM, 0, 0);
			fl_share_pop_bg.setVisibility(View.VISIBLE);
			popupWindow.update();
		}
		if (popupWindow != null) {
			// Covers every dismissal, including outside touches and the share buttons, so the dim
			// background never stays behind an absent popup.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					fl_share_pop_bg.setVisibility(View.GONE);
				}
			});
		}

	}
}
