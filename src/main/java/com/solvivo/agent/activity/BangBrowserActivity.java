/*
 * Hosts an in-app WebView browser that opens a page passed in the launching Intent, with the
 * signed-in user's cookies and extra request headers attached. onCreate reads the extras, wipes
 * old cache and cookies, writes the session cookies, then builds the views and listeners. Every
 * link the page follows is caught in shouldOverrideUrlLoading and reloaded by hand so that the
 * headers go with it; phone, pay and app-scheme links are sent to other activities instead. Page
 * scripts can start a checkout via the "app" JavaScript object, and image picks, shares and
 * checkout results all return through onActivityResult.
 */
package com.solvivo.agent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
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
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.Share;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.agent.service.SynchService;
import com.solvivo.agent.ui.MyWebView;
import com.solvivo.agent.utils.DES;
import com.solvivo.agent.utils.InsertHouseWapShareTask;
import com.solvivo.agent.utils.ShareRealization;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.EncodingUtils;

public class BangBrowserActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout frame;
	private String from = "";
	private boolean isBackToHome = false;
	private boolean isUseWapTitle = false;
	private String view_url = "";
	/**
	 * Counts the loads started from shouldOverrideUrlLoading; it goes up by one per intercepted
	 * navigation.
	 */
	private int i;
	private int sysVersion;
	private String app_name;
	UserInfo mUserInfo;
	private SimpleDateFormat formatter;
	private String time;
	// 分享需要参数
	private String sharetype;
	private int loadCount = 0;
	String[] packageNames = new String[] { "com.sina.weibo", "com.tencent.WBlog", "com.qzone", "com.tencent.mm",
			"com.tencent.mm", "sms" };

	private ShareRealization shareRealization;
	private String title;
	private String share_content = "";
	private String share_url = "";
	private String share_logourl = "";
	private Button btn_cancel_share;
	private LinearLayout ll_sms, ll_line2;
	private ImageView iv_wechat_friends;
	private ImageView iv_wechat_friends_circle;
	private FrameLayout fl_share_pop_bg;
	private PopupWindow popupWindow;
	private View shareinviteView;
	private MyWebView wView;
	private ProgressBar progressBar;
	private ImageView iv_left;
	private ImageView iv_right;
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	private ImageView iv_refresh;
	private LinearLayout ll_header_right, ll_header_right_middle;
	private ImageView img_right1, img_right2;
	/**
	 * Request code for the gallery pick started by the file-chooser callbacks; onActivityResult
	 * uses it to tell that result apart from share results and from checkout (request code 100).
	 */
	private final int TO_SELECT_IMAGE = 1003;
	private String channel;
	private String url;
	String params;
	CookieManager cookieManager;
	InsertHouseWapShareTask insertHouseWapShareTask;
	private ImageView iv_header_left;
	String secondhandHouseUsername;

	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This local holds the "isMainLeft" extra and only picks the layout; the field of the same
		// name is filled from the "from" extra inside fetchIntents.
		String from = getIntent().getStringExtra("isMainLeft");
		// The wipe has to come before synCookies; if it ran afterwards, the sfut and passport
		// cookies written below would be erased again.
		deleteWebbViewCatch();
		// Must run before setTitle, synCookies and initViews, since they read title, cookieStr and
		// url from the fields set here.
		fetchIntents();
		if ("yes".equals(from)) {
			// With "yes", the bare layout is used without the base header, so no title is set and
			// onPageFinished leaves the header icons alone.
			setContentView(R.layout.bang_browser_layout);
		} else {
			setView(R.layout.bang_browser_layout);
			setTitle(title);
		}
		synCookies();
		initViews();
		registerListener();
		if ("统计分析".equals(title)) {
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-统计分析页");
		}
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// The share popup content is inflated once here and kept in shareinviteView; the SMS entry
		// is hidden and the second row removed.
		shareinviteView = LayoutInflater.from(BangBrowserActivity.this).inflate(R.layout.xfb_shop_recommend_share,
				null);
		btn_cancel_share = (Button) shareinviteView.findViewById(R.id.btn_cancel_share);
		iv_wechat_friends = (ImageView) shareinviteView.findViewById(R.id.iv_wechat_friends);
		iv_wechat_friends_circle = (ImageView) shareinviteView.findViewById(R.id.iv_wechat_friends_circle);
		ll_sms = (LinearLayout) shareinviteView.findViewById(R.id.ll_sms);
		ll_sms.setVisibility(View.INVISIBLE);
		ll_line2 = (LinearLayout) shareinviteView.findViewById(R.id.ll_line2);
		ll_line2.setVisibility(View.GONE);

		frame = (LinearLayout) findViewById(R.id.frame);
		fl_share_pop_bg = (FrameLayout) findViewById(R.id.fl_share_pop_bg);
		iv_header_left = (ImageView)findViewById(R.id.iv_header_left);
		iv_header_left.setImageResource(R.drawable.close);
		ll_header_right_middle = (LinearLayout) baseLayout.findViewById(R.id.ll_header_right_middle);
		// The negative right margins move the two header icon groups further right by the px_18
		// and px_22 dimensions.
		android.widget.RelativeLayout.LayoutParams lp_middle=(RelativeLayout.LayoutParams) ll_header_right_middle.getLayoutParams();
		lp_middle.rightMargin=-getResources().getDimensionPixelOffset(R.dimen.px_18);
		ll_header_right_middle.setLayoutParams(lp_middle);
		ll_header_right = (LinearLayout) baseLayout.findViewById(R.id.ll_header_right);
		android.widget.RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) ll_header_right.getLayoutParams();
		lp.rightMargin=-getResources().getDimensionPixelOffset(R.dimen.px_22);
		ll_header_right.setLayoutParams(lp);
		wView = (MyWebView) findViewById(R.id.wv_content);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		// Exposes runJavaScript to page scripts as the global "app", so a page can call
		// app.invokePay(...); it is registered before any load so the first page already sees it.
		wView.addJavascriptInterface(new runJavaScript(), "app");
		WebSettings webSettings = wView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 减少WebView使用缓存
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		if (!(url.indexOf("http://") >= 0) && !(url.indexOf("https://") >= 0)) {
			url = "http://" + url;
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Set before the POST branch so that sysVersion is ready for shouldOverrideUrlLoading even
		// when the early return below skips the header code.
		sysVersion = Integer.parseInt(android.os.Build.VERSION.SDK);

		// When "params" is given, the first page is sent as a UTF-8 POST body and the method
		// returns, so this first request gets none of the custom headers; only later links go
		// through the header code.
		if (params != null && !params.isEmpty()) {
			try {
				byte[] postData = EncodingUtils.getBytes(params, "UTF-8");
				wView.postUrl(url, postData);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sysVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		// On API level 9 and up the page is loaded with the shared header map; below that, loadUrl
		// is called without headers.
		if (sysVersion > 8) {
			// 给webview添加头信息
			Map<String, String> map = AgentHttpClient.getHeadrs();
			// The mall flow adds the shop project and the DES-encoded user string, while the
			// rent-detail flow adds the URL-encoded agent auth code.
			if ("jifenshangcheng".equals(from)) {
				map.put("shop-project", app_name);
				map.put("userinfo", getUserInfo());
			}
			else if("renthousedetail".equals(from)){
				map.put("X-SFAgentAuthCode",getInfo());
			}
			UtilsLog.i("BangBrowserActivity", "map keys ===" + map.keySet());
			wView.loadUrl(url, map);
		} else {
			wView.loadUrl(url);
		}
	}

	private void fetchIntents() {
		// Intent Data
		Intent intent = getIntent();
		url = intent.getStringExtra("wapUrl");
		title = getIntent().getStringExtra("title");
		sharetype = getIntent().getStringExtra("sharetype");
		from = intent.getStringExtra("from");
		app_name = intent.getStringExtra("app_name");
		isBackToHome = getIntent().getBooleanExtra("isbacktohome", false);
		isUseWapTitle = getIntent().getBooleanExtra("isUseWapTitle", false);
		mUserInfo = mApp.getUserInfo();
		params = intent.getStringExtra("params");
		// cookieStr stays null when not logged in, and synCookies then writes no cookies.
		if (AgentApp.isLogin()) {// 已经登录进入
			cookieStr = "sfut=" + mUserInfo.sfut_cookie;
		}
		// The username is kept only for the splash-ad flow, where executeJump passes it on to
		// MainTabActivity.
		if("Splash_AD".equals(from)){
			secondhandHouseUsername=getIntent().getStringExtra("secondhandHouseUsername");
		}
	}

	/**
	 * Session cookie in "sfut=<value>" form, filled by fetchIntents and read only by synCookies.
	 */
	private String cookieStr;

	/**
	 * 同步Cookies
	 */

	private void synCookies() {
		// Each cookie is written twice, once for the full page url and once for the host string
		// getHttpYuMing derives from it, so other pages on that host get it too.
		if (!StringUtils.isNullOrEmpty(cookieStr)) {
			CookieSyncManager.createInstance(mContext);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, cookieStr);
			String str = StringUtils.getHttpYuMing(url);
			if (!StringUtils.isNullOrEmpty(str))
				cookieManager.setCookie(str, cookieStr);
			// The stored cookie string has each ';' turned into '&' and one '&' put in front, e.g.
			// "a=1;b=2" becomes "&a=1&b=2", saved as passport="&a=1&b=2".
			String cookie = "&" + mApp.getUserInfo().cookiestring.replaceAll(";", "&");
			cookieManager.setCookie(url, "passport=\"" + cookie + "\"");
			str = StringUtils.getHttpYuMing(url);
			if (!StringUtils.isNullOrEmpty(str))
				cookieManager.setCookie(str, "passport=\"" + cookie + "\"");
			// sync() flushes the cookie store before initViews starts the first load, so the first
			// request already has these cookies.
			CookieSyncManager.getInstance().sync();
		}
	}
	private void registerListener() {
		iv_wechat_friends.setOnClickListener(this);
		iv_wechat_friends_circle.setOnClickListener(this);
		btn_cancel_share.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		wView.setWebViewClient(new WebViewClient() {
			// Runs after every page; share_content and share_url are cleared so a share always
			// reads the current page's title and url.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(isUseWapTitle&&!StringUtils.isNullOrEmpty(view.getTitle())){
					setTitle(view.getTitle().toString().trim());
				}
				share_content = null;
				share_url = null;
				UtilsLog.i("BangBrowserActivity", "view.getTitle() === " + view.getTitle());
				// The header icons change by title: three titles get only a middle refresh icon,
				// and every other title except the monthly-report one gets share plus refresh.
				if (!"yes".equals(from)&&!"经纪人月报".equals(title)) {
					if ("金融报单".equals(title)||"我的评价".equals(title)||"赚外快".equals(title)) {
						setShowMiddleDrawable(R.drawable.refresh_wap);
					}else{
						setRight1Drawable(R.drawable.share_wap);
						setRightMiddleDrawable(R.drawable.refresh_wap);
					}
				}
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 页面开始加载
				super.onPageStarted(view, url, favicon);
				UtilsLog.i("BangBrowserActivity", "onPageStarted!");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 加载错误
				UtilsLog.i("BangBrowserActivity", "onReceivedError!");
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				UtilsLog.i("BangBrowserActivity", "on load resource:" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every certificate error cancels the load, so the page simply stops and no prompt
				// is shown.
				handler.cancel();
			}

			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilsLog.i("BangBrowserActivity", "shouldOverrideUrlLoading:" + url);
				// The refresh icon stays hidden until onProgressChanged reports 100 for the new
				// page.
				iv_refresh.setVisibility(View.GONE);
				if (url.startsWith("tel:")) {
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
					BangBrowserActivity.this.startActivity(intent);
				} else if (url.startsWith("wtai:")) {// wtai://wp/mc;
					// number
					// 强行跳转到拨号界面
					String url2 = url;
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url2.replace("wtai://wp/mc;",
							"tel:")));
					BangBrowserActivity.this.startActivity(intent);
				} else if(!StringUtils.isNullOrEmpty(url)&&url.contains("soufunagent://openpay/buyreport/passportid=")){
					UtilsLog.i("BangBrowserActivity", "userid:"+mApp.getUserInfo().userid);
					// The buy link is accepted only when it matches exactly the current user's id;
					// the activity finishes whether it matched or not.
					String buyUrl="soufunagent://openpay/buyreport/passportid="+mApp.getUserInfo().userid;
					if(url.equals(buyUrl)){
						Intent intent=new Intent(mContext,PurchasePackageActivity.class);
						intent.putExtra("buy_product", "sfb");
						startActivity(intent);
					}else{
						Utils.toast(mContext, "通行证id验证失败!");
					}
					finish();
				}else if(!StringUtils.isNullOrEmpty(url)&&url.startsWith("alipays:")){
					// Starting the Alipay app throws when nothing handles the alipays: scheme, and
					// the catch then offers a dialog to install it.
					try {
						mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					}catch (Exception e) {
						new AlertDialog.Builder(mContext).setMessage("未检测到支付宝客户端,请安装后重试.")
						.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								Uri alipayUrl = Uri.parse("https://d.alipay.com");
								mContext.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
							}
						}).setNegativeButton("取消", null).show();
					 }
				}
				else {
					view_url = url;
					try {
						if ("jifenshangcheng".equals(from)) {
							if (!StringUtils.isNullOrEmpty(view_url)
									&& !view_url.contains("https://mclient.alipay.com/home/exterfaceAssign.htm")) {
								if ((url.indexOf("?")) > -1) {
									view_url += "&src=client";
									UtilsLog.i("BangBrowserActivity", "====" + view_url);
								} else {
									view_url += "?src=client";
									UtilsLog.i("BangBrowserActivity", "====" + view_url);
								}
							}

							// The same header set as the first load in initViews is built again,
							// since a plain navigation would not carry the custom headers.
							if (sysVersion > 8) {
								// 添加头信息
								Map<String, String> map = AgentHttpClient.getHeadrs();
								map.put("shop-project", app_name);
								map.put("userinfo", getUserInfo());
								UtilsLog.i("BangBrowserActivity", "map keys === " + map.keySet());
								wView.loadUrl(view_url, map);
								i += 1;
							} else {
								wView.loadUrl(view_url);
								i += 1;

							}
							
						}else{
							if (sysVersion > 8) {
								// 给webview添加头信息
								Map<String, String> map = AgentHttpClient.getHeadrs();
								if("renthousedetail".equals(from)){
									map.put("X-SFAgentAuthCode",getInfo());
								}
								UtilsLog.i("BangBrowserActivity", "map keys === " + map.keySet());
								wView.loadUrl(view_url, map);
								i += 1;
							} else {
								wView.loadUrl(url);
								i += 1;
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return true;
			}
		});
		wView.setWebChromeClient(new WebChromeClient() {

			// alert弹出框的实现
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(BangBrowserActivity.this).setTitle("提示")
							.setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
									dialog.cancel();
								}
							});
					builder.create();
					builder.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				result.cancel();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the bar is hidden and refresh shown; for any lower value the bar is made
				// visible again if a previous load had hidden it.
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
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Path for newer WebViews: the Uri[] callback is saved and a gallery pick started;
				// onActivityResult must answer it once, even with null.
				mUploadCallbackAboveL = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, TO_SELECT_IMAGE);
				return true;
			}

			// These public overloads are not part of the documented WebChromeClient API; they are
			// the signatures older WebView versions look up, and each keeps the single-Uri
			// callback.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, TO_SELECT_IMAGE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, TO_SELECT_IMAGE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, TO_SELECT_IMAGE);
			}
		});
	}

	/**
	 * Methods here are called from page JavaScript on a WebView thread, not the UI thread.
	 */
	final class runJavaScript {
		@JavascriptInterface
		public void invokePay(String outputArgs) {
			UtilsLog.i("msg", "outputArgs=======" + outputArgs);
			if (!StringUtils.isNullOrEmpty(outputArgs)) {
				Intent intent = new Intent(BangBrowserActivity.this.mContext, CheckstandActivity.class);
				intent.putExtra("orderMessages", outputArgs);
				startActivityForResult(intent, 100);
			} else {
				Utils.toast(BangBrowserActivity.this.mContext, "订单提交失败，请稍候再试");
			}
		}
	}

	/**
	 * Builds "android|imei|userid|username|city|mobile|key", with "null" in the four user fields
	 * when there is no user info, where key is the DES-encoded IMEI, then DES-encodes the whole
	 * line; it returns null when any step throws.
	 */
	private String getUserInfo() {
		String userinfo = null;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		try {
			String key = DES.encodeDES(imei, "YOUR_DES_KEY", "YOUR_DES_IV");
			String user_value = "android|" + imei;
			if (mUserInfo == null) {
				user_value += "|null|null|null|null|" + key;
			} else {
				user_value += "|" + mUserInfo.userid + "|" + mUserInfo.username + "|" + mUserInfo.city + "|"
						+ mUserInfo.AgentMobile + "|" + key;
			}
			userinfo = DES.encodeDES(user_value, "YOUR_DES_KEY", "YOUR_DES_IV");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userinfo;
	}

	/**
	 * The whole query string is URL-encoded as one value, e.g. "agentid=7&city=x&verifycode=y"
	 * becomes "agentid%3D7%26city%3Dx%26verifycode%3Dy"; with no user info it returns "".
	 */
	private String getInfo() {
		String str = "";
		if(mUserInfo!=null){
			try {
				str = URLEncoder.encode("agentid="+mUserInfo.agentid+"&city="+mUserInfo.city+"&verifycode="+mUserInfo.verifycode, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
	/**
	 * Set when a share is started, so the next activity result is handed to shareRealization;
	 * onActivityResult clears it after every result.
	 */
	private boolean isSecond;

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh ShareRealization is made on every resume and used by the header share button.
		shareRealization = new ShareRealization(BangBrowserActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		deleteWebbViewCatch();

	}

	/**
	 * 删除所有的缓存和Cookie
	 */
	private void deleteWebbViewCatch() {
		try {
			// Passing the current time as the cutoff makes clearCacheFolder delete every cache
			// entry modified before this call; errors are ignored so the activity still opens.
			clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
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
	 * Walks the tree depth first: a folder's children are removed before the folder itself,
	 * because File.delete only removes empty directories. It returns how many entries were
	 * removed.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					// 首先清空当前目录
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					// 然后删除已有的cache文件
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
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// The right header view starts a share; any other view sent here reloads the page.
		if (view == baseLayout.ll_header_right) {
			// For the two rule-page titles the title passed in the Intent is shared; for all
			// others the WebView's current page title replaces the field and is shared.
			if ("楼盘竞标规则".equals(title) || "楼盘预约规则".equals(title)) {
				// 竞标和预约规则标题显示问题
				share_content = title;
			} else {
				title = wView.getTitle();
				share_content = title;
			}
			share_url = wView.getUrl();
			Share share = new Share();
			share.subject = "搜房帮";
			share.content = share_content;
			share.imageurl = share_logourl;
			share.shareurl = share_url;
			share.content1 = "搜房帮" + share.shareurl;
			shareRealization.setShareInfo(share);
			shareRealization.shareDetail("");
			// Set after starting the share so its result, coming back through onActivityResult, is
			// passed to shareRealization.
			isSecond = true;
		} else {
			wView.reload();
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		// Back steps through page history first; the activity closes only when no history is left.
		if (wView.canGoBack()) {
			wView.goBack();
		} else {
			// When the activity was opened from the splash ad, leaving it starts the main screen
			// first, because the normal start path was skipped.
			if("Splash_AD".equals(from)){
				executeJump();
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it goes back in page history, or closes the activity in
		// the same way as the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wView.canGoBack()) {
				wView.goBack();
				return true;
			} else {
				if("Splash_AD".equals(from)){
					executeJump();
				}
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void executeJump() {
		// The main screen is opened only when auto-login is on and user info exists; otherwise
		// finishing just closes this screen.
		if (!mApp.getSettingManager().isAutoLogin() || mApp.getUserInfo() == null) {
			return;
		}
		mApp.setLogin(true);
		Intent intent = new Intent(mContext, MainTabActivity.class);
		intent.putExtra("secondhandHouseUsername", secondhandHouseUsername);
		startActivity(intent);
		mApp.startChatService(mContext);
		startService(new Intent(mContext, SynchService.class));
	}
	
	public void exit() {
		// Sends a synthetic back-key press, so page scripts or callers get the same result as the
		// device back button.
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isSecond) {
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
		// Cleared for every result, so a later image pick or checkout result is never passed to
		// the share handler.
		isSecond = false;
		if (requestCode == TO_SELECT_IMAGE) {
			// A cancelled pick or missing data leaves result null, and the waiting callback then
			// gets null, which ends the chooser request in the WebView.
			Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
			Uri result = null;
			Cursor cursor = uri == null ? null : this.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The content Uri is resolved to its file path in the DATA column and wrapped as a
				// file Uri; "getColumnIndexOrThrow" throws if the provider has no such column.
				String real_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				result = Uri.fromFile(new File(real_path));
			}
			if (cursor != null) {
				cursor.close();
			}
			// Only one callback is answered, the Uri[] one first; both are then cleared so a later
			// pick cannot reach a finished request.
			if (mUploadCallbackAboveL != null) {
				mUploadCallbackAboveL.onReceiveValue(result != null ? new Uri[] { result } : null);
			} else if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
			}
			mUploadCallbackAboveL = null;
			mUploadMessage = null;
		} else if (requestCode == 100) {
			// After returning from checkout, the page moves one entry back in the WebView's
			// history.
			wView.goBackOrForward(-1);
		}
	}
}
