/*
 * Hosts a web page inside a WebView, with optional login cookies, extra request headers, a share
 * action, back/forward/refresh buttons and an image picker for page file inputs. onCreate reads
 * the intent extras, builds the views, writes the cookies, wires the listeners and then loads the
 * URL. Every in-page navigation goes through shouldOverrideUrlLoading, which handles dial, payment
 * and in-app schemes itself and reloads other URLs with the same headers. Leaving the last history
 * entry clears the cache files and all cookies before finishing. onActivityResult sends results
 * either to the share helper or back to the page's pending file-chooser callback.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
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
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.service.SynchService;
import com.solvivo.agentcloud.ui.MyWebView;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.InsertHouseWapShareTask;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.EncodingUtils;

public class BangBrowserActivity extends BaseActivity implements View.OnClickListener {
	// DES 密钥与向量
	private static final String WAP_DES_KEY = "KEY_8CHR";
	private static final String WAP_DES_IV = "IV_8CHRS";

	private MyWebView wView;
	private LinearLayout frame;

	private CookieManager cookieManager;
	private ProgressBar progressBar;
	private PopupWindow popupWindow;
	private View shareinviteView;
	private ImageView iv_wechat_friends;
	private ImageView iv_wechat_friends_circle;
	private LinearLayout ll_sms;
	private LinearLayout ll_line2;
	private Button btn_cancel_share;
	private FrameLayout fl_share_pop_bg;

	private ImageView iv_header_left;
	private LinearLayout ll_header_right;
	private LinearLayout ll_header_right_middle;
	private ImageView img_right1;
	private ImageView img_right2;
	private ImageView iv_left, iv_right, iv_refresh;
	// 分享后需要将onActivityResult转给分享处理
	private boolean isSecond;
	// 分享realization
	private ShareRealization shareRealization;
	private String title;

	private String url;
	// 分享目标包名
	String[] packageNames = { "com.sina.weibo", "com.tencent.WBlog",
			"com.qzone", "com.tencent.mm", "com.tencent.mm", "sms", };
	private String app_name;
	private String channel;
	private String cookieStr, sfytCookie;
	private SimpleDateFormat formatter;
	private int i;
	InsertHouseWapShareTask insertHouseWapShareTask;
	private String time;
	UserInfo mUserInfo;
	private String from = "";
	String params;
	private boolean isBackToHome = false;
	/**
	 * 是否使用wap title
	 */
	private boolean isUseWapTitle = false;
	private int sysVersion;
	private String view_url = "";
	private int loadCount = 0;
	
	String secondhandHouseUsername;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "yes" uses the raw layout without the base header, "daxue" keeps the base layout but
		// hides its header bar, and any other value, including null, shows the base header with
		// the resolved title.
		String isMainLeft = getIntent().getStringExtra("isMainLeft");
		fetchIntents();
		if ("yes".equals(isMainLeft)) {
			setContentView(R.layout.bang_browser_layout);
		} else if ("daxue".equals(isMainLeft)) {
			setView(R.layout.bang_browser_layout);
			baseLayout.header_bar.setVisibility(View.GONE);
		} else {
			setView(R.layout.bang_browser_layout);
			setTitle(title);
		}
		initViews();
		synCookies();
		registerListener();
		// 有自定义Header
		if (sysVersion > 8) {
			// When the SDK level is above 8, the load carries the shared headers from
			// AgentHttpClient plus extras chosen by from: the shop project name and encrypted user
			// info, or the rent-detail auth code.
			Map<String, String> map = AgentHttpClient.getHeadrs();
			if ("jifenshangcheng".equals(from)) {
				map.put("shop-project", app_name);
				map.put("userinfo", getUserInfo());
			} else if ("renthousedetail".equals(from)) {
				map.put("X-SFAgentAuthCode", getInfo());
			}
			UtilsLog.i("BangBrowserActivity", "map.keySet() ===" + map.keySet().toString());
			wView.loadUrl(url, map);
		} else {
			wView.loadUrl(url);
		}
	}

	/**
	 * Inflates the share popup and hides its SMS cell and second row, pulls the header containers
	 * right by px_32, and configures the WebView.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		shareinviteView = LayoutInflater.from(this).inflate(
				R.layout.xfb_shop_recommend_share, null);
		btn_cancel_share = (Button) shareinviteView
				.findViewById(R.id.btn_cancel_share);
		iv_wechat_friends = (ImageView) shareinviteView
				.findViewById(R.id.iv_wechat_friends);
		iv_wechat_friends_circle = (ImageView) shareinviteView
				.findViewById(R.id.iv_wechat_friends_circle);

		// 短信分享
		ll_sms = (LinearLayout) shareinviteView.findViewById(R.id.ll_sms);
		ll_sms.setVisibility(View.INVISIBLE);

		// 第二行
		ll_line2 = (LinearLayout) shareinviteView.findViewById(R.id.ll_line2);
		ll_line2.setVisibility(View.GONE);

		frame = (LinearLayout) findViewById(R.id.frame);
		fl_share_pop_bg = (FrameLayout) findViewById(R.id.fl_share_pop_bg);

		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		iv_header_left.setImageResource(R.drawable.close);
		ll_header_right_middle = (LinearLayout) baseLayout
				.findViewById(R.id.ll_header_right_middle);
		RelativeLayout.LayoutParams lp_middle = (RelativeLayout.LayoutParams) ll_header_right_middle
				.getLayoutParams();
		lp_middle.rightMargin = -getResources().getDimensionPixelOffset(
				R.dimen.px_32);
		ll_header_right_middle.setLayoutParams(lp_middle);
		ll_header_right = (LinearLayout) baseLayout
				.findViewById(R.id.ll_header_right);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_header_right
				.getLayoutParams();
		lp.rightMargin = -getResources().getDimensionPixelOffset(
				R.dimen.px_32);
		ll_header_right.setLayoutParams(lp);

		wView = (MyWebView) findViewById(R.id.wv_content);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);

		// Page scripts reach the methods of runJavaScript under the global name "app".
		wView.addJavascriptInterface(new runJavaScript(), "app");

		//webview中的下载交给外部应用处理
		wView.setDownloadListener(new DownloadListener() {  
            @Override  
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,  
                    long contentLength) {  
                // Downloads are not saved by the WebView; the URL goes to whichever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);  
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
                startActivity(intent);  
            }  
        }); 

		WebSettings webSettings = wView.getSettings();

		// 支持js
		webSettings.setJavaScriptEnabled(true);
		// 设置缩放
		webSettings.setSupportZoom(false);
		// 设置允许访问文件数据
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
			url = "http://" + url;
		}
		// 获取进度条控件
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Build.VERSION.SDK is the API level as a string, so this parses to an int such as 21.
		sysVersion = Integer.parseInt(android.os.Build.VERSION.SDK);

		// When form params are present the page is POSTed as UTF-8 bytes and the method returns
		// early. sysVersion and url have already been set by then.
		if (params != null && !params.isEmpty()) {
			try {
				byte[] data = EncodingUtils.getBytes(params, "UTF-8");
				wView.postUrl(url, data);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取外部传入的值
	 */
	private void fetchIntents() {
		// For the invite page of the current environment (test or production, chosen by
		// UtilsLog.isCeshi), the title is fixed to "邀请下载". Otherwise it comes from the "title"
		// extra. Later header and share logic compares against that exact string.
		Intent intent = getIntent();
		url = intent.getStringExtra("wapUrl");
		if (UtilsLog.isCeshi && !StringUtils.isNullOrEmpty(url) && url.contains("http://m.test.fang.com/bInvite.hd")) {
			title = "邀请下载";
		} else if (!UtilsLog.isCeshi && !StringUtils.isNullOrEmpty(url) && url.contains("http://m.fang.com/bInvite.hd")) {
			title = "邀请下载";
		} else {
			title = getIntent().getStringExtra("title");
		}

		sharetype = getIntent().getStringExtra("sharetype");
		from = intent.getStringExtra("from");
		app_name = intent.getStringExtra("app_name");
		isBackToHome = getIntent().getBooleanExtra("isbacktohome", false);

		isUseWapTitle = getIntent().getBooleanExtra("isUseWapTitle", false);

		mUserInfo = mApp.getUserInfo();
		params = intent.getStringExtra("params");
		// The cookie strings are built only when logged in. If they stay null, synCookies writes
		// nothing.
		if (AgentApp.isLogin()) {
			cookieStr = "sfut=" + mUserInfo.sfut_cookie;
			sfytCookie = "sfyt=" + mUserInfo.sfyt;
		}
		
		if ("Splash_AD".equals(from)) {
			secondhandHouseUsername = getIntent().getStringExtra("secondhandHouseUsername");
		}
	}

	/**
	 * Writes the sfut and then the sfyt cookie, each for the full URL and for the host string
	 * StringUtils.getHttpYuMing derives from it. Each one is skipped when its string is empty or
	 * null.
	 */
	private void synCookies() {
		if (!StringUtils.isNullOrEmpty(cookieStr)) {
			CookieSyncManager.createInstance(mContext);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, cookieStr);
			String str = StringUtils.getHttpYuMing(url);
			if(!StringUtils.isNullOrEmpty(str))
				cookieManager.setCookie(str, cookieStr);

			// 兼容android5
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// From Lollipop on, flush persists the cookies. Older versions sync through
				// CookieSyncManager and then block the UI thread for 500 ms, giving the sync time
				// to finish before loadUrl runs.
				cookieManager.flush();
			} else {
				CookieSyncManager.getInstance().sync();
				SystemClock.sleep(500);
			}
		}
		if (!StringUtils.isNullOrEmpty(sfytCookie)) {
			CookieSyncManager.createInstance(mContext);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, sfytCookie);
			String str = StringUtils.getHttpYuMing(url);
			if(!StringUtils.isNullOrEmpty(str))
				cookieManager.setCookie(str, sfytCookie);

			// 兼容android5
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.flush();
			} else {
				CookieSyncManager.getInstance().sync();
				SystemClock.sleep(500);
			}
		}
	}

	/**
	 * 创建缓存文件
	 */
	public File getTempPath() {
		// Returns null when external storage is not mounted. Otherwise it returns a
		// not-yet-created .jpg file named by the current millisecond, after creating its cache
		// folder if needed.
		File result = null;
		if (checkSDCardE()) {
			File aa = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/solvivo_agent/res/cache");
			result = new File(aa, "" + System.currentTimeMillis() + ".jpg");
			if (!result.getParentFile().exists()) {
				result.getParentFile().mkdirs();
			}
		}
		return result;

	}

	/**
	 * 判断是否有sd卡
	 * 
	 * @return boolean
	 */
	public boolean checkSDCardE() {
		// Only the MEDIA_MOUNTED state counts. Read-only mounts and other states return false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * The share popup buttons and the back, forward and refresh icons all go to onClick. The
	 * WebView and chrome clients are installed here, after initViews has created wView.
	 */
	private void registerListener() {

		iv_wechat_friends.setOnClickListener(this);
		iv_wechat_friends_circle.setOnClickListener(this);
		btn_cancel_share.setOnClickListener(this);

		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);

		// 设置Webview事件监听
		wView.setWebViewClient(new WebViewClient() {

			// With isUseWapTitle set, the header takes the page's own trimmed title. The header
			// icons are then picked from the title: none for the monthly report or from "yes",
			// share and refresh for the invite page only when logged in, refresh only for three
			// fixed titles, and share plus refresh for anything else.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (isUseWapTitle && !StringUtils.isNullOrEmpty(view.getTitle())) {
					setTitle(view.getTitle().toString().trim());
				}
				// Share data from the previous page is cleared on every finished load, so
				// handleHeaderEventRight1 rebuilds it from the current page.
				share_content = null;
				share_url = null;
				UtilsLog.i("BangBrowserActivity", "view.getTitle() === " + view.getTitle());

				if ("yes".equals(from) || "经纪人月报".equals(title)) {
				} else if ("邀请下载".equals(title)) {
					if (mApp.isLogin()) {
						setRight1Drawable(R.drawable.share_wap);
						setRightMiddleDrawable(R.drawable.refresh_wap);
					}
				} else {
					if ("效果数据".equals(title)) {
					} else if ("金融报单".equals(title) || "我的评价".equals(title) || "赚外快".equals(title)) {
						setShowMiddleDrawable(R.drawable.refresh_wap);
					} else {
						setRight1Drawable(R.drawable.share_wap);
						setRightMiddleDrawable(R.drawable.refresh_wap);
					}

				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				UtilsLog.i("BangBrowserActivity", "onPageStarted!");
			}
			
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				UtilsLog.i("BangBrowserActivity", "onReceivedError!");
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				UtilsLog.i("BangBrowserActivity", "on load resource:" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that load; no certificate problem is passed through.
				handler.cancel();
			}

			/**
			 * 当加载页面要重定向的时候调用，url为重定向之后的连接
			 */
			@SuppressLint("NewApi")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true on every path, so the WebView never follows a link by itself. Each
				// case either hands the URL to another activity or reissues loadUrl with the
				// custom headers.
				UtilsLog.i("BangBrowserActivity", "shouldOverrideUrlLoading:" + url);

				// The refresh icon hides at each navigation and returns in onProgressChanged when
				// progress reaches 100.
				iv_refresh.setVisibility(View.GONE);

				if (url.startsWith("tel:")) {
					Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(i);
				} else if (url.startsWith("wtai:")) {
					String u = url;
					Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(u
							.replace("wtai://wp/mc;", "tel:")));
					startActivity(i);
				} else if (!StringUtils.isNullOrEmpty(url) && url.contains("soufunagent://openpay/buyreport/passportid=")) {

					UtilsLog.i("BangBrowserActivity", "userid:" + mApp.getUserInfo().userid);
					// The whole URL must equal the prefix plus the current user's id. Any extra
					// text or another id shows the failure toast. The activity finishes in both
					// cases.
					String strCompare = "soufunagent://openpay/buyreport/passportid=" + mApp.getUserInfo().userid;
					if (url.equals(strCompare)) {
						Intent intent = new Intent(mContext,
								ProductDetailOtherActivity.class);
						intent.putExtra("producttype", "0");
						startActivity(intent);
					} else {
						Utils.toast(mContext, "通行证id验证失败!");
					}
					finish();
				} else if (!StringUtils.isNullOrEmpty(url) && url.startsWith("alipays:")) {
					// If no app handles the URL, startActivity throws, and a dialog offers to open
					// the client's download page in a browser.
					try {
						mContext.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri
										.parse(url)));
					} catch (Exception e) {
						new AlertDialog.Builder(mContext)
								.setMessage("未检测到支付宝客户端,请安装后重试.")
								.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										Uri alipayUrl = Uri.parse("https://d.alipay.com");
										mContext.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
									}
								}).setNegativeButton("取消", null).show();
					}
				} else {
					// view_url keeps the last URL that was reloaded here.
					view_url = url;
					try {
						if ("jifenshangcheng".equals(from)) {
							if (!StringUtils.isNullOrEmpty(view_url)) {
								if (view_url.contains("https://mclient.alipay.com/home/exterfaceAssign.htm")) {
								} else {
									// Shop pages except the exterfaceAssign page get src=client,
									// for example "a?x=1" becomes "a?x=1&src=client" and "a"
									// becomes "a?src=client".
									if (view_url.indexOf("?") > -1) {
										view_url += "&"
												+ "src=client";
										UtilsLog.i("BangBrowserActivity", "====" + view_url);
									} else {
										view_url += "?" + "src=client";
										UtilsLog.i("BangBrowserActivity", "====" + view_url);
									}
								}

							}

							// Headers are rebuilt for every navigation, because loadUrl with a
							// header map applies them only to that request.
							if (sysVersion > 8) {
								Map<String, String> map = AgentHttpClient.getHeadrs();
								map.put("shop-project", app_name);
								map.put("userinfo", getUserInfo());
								UtilsLog.i("BangBrowserActivity", "map.keySet() === " + map.keySet().toString());
								wView.loadUrl(view_url, map);
								i ++;
							} else {
								wView.loadUrl(view_url);
								i ++;
							}

						} else {
							if (sysVersion > 8) {
								Map<String, String> map = AgentHttpClient.getHeadrs();
								if ("renthousedetail".equals(from)) {
									map.put("X-SFAgentAuthCode", getInfo());
								}
								UtilsLog.i("BangBrowserActivity", "map.keySet() === "
										+ map.keySet().toString());
								wView.loadUrl(view_url, map);
								i ++;
							} else {
								wView.loadUrl(url);
								i ++;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return true;
			}
		});
		wView.setWebChromeClient(new MyWebChromeClient());
	}

	/**
	 * 生成DES加密的userinfo请求头
	 * 
	 * @return
	 */

	private String getUserInfo() {
		// Builds "android|imei|userid|username|city|mobile|K", where K is the DES-encrypted IMEI.
		// Without a user the four middle fields are the literal text "null". The whole string is
		// then DES-encrypted with the same key and IV. Returns null if any step throws.
		String userinfo = null;
		String key = "";
		String imei = Utils.getImei(this);
		try {
			key = DES.encodeDES(imei, WAP_DES_KEY, WAP_DES_IV);
			String user_value = "android|" + imei;
			if (mUserInfo == null) {
				user_value += "|null|null|null|null|" + key;
			} else {
				user_value += "|" + mUserInfo.userid + "|" + mUserInfo.username + "|" + mUserInfo.city + "|" + mUserInfo.AgentMobile + "|" + key;
			}
			userinfo = DES.encodeDES(user_value, WAP_DES_KEY, WAP_DES_IV);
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
	 * Returns "" without a user. Otherwise the whole query is URL-encoded, separators included, so
	 * "agentid=5&city=X" becomes "agentid%3D5%26city%3DX".
	 */
	private String getInfo() {

		String str = "";
		if (mUserInfo != null) {
			try {
				String query = "agentid=" + mUserInfo.agentid + "&city="
						+ mUserInfo.city + "&verifycode="
						+ mUserInfo.verifycode;
				str = URLEncoder.encode(query, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	final class runJavaScript {
		/**
		 * Called from page script with the order data string. Non-empty data opens
		 * PersonPayActivity under the extra "orderMessages"; empty or null data shows a toast.
		 */
		@JavascriptInterface // 这个注解api 17里面才有
		public void invokePay(String outputArgs) {
			UtilsLog.i("msg", "outputArgs=======" + outputArgs);
			if (!StringUtils.isNullOrEmpty(outputArgs)) {
				Intent i = new Intent(mContext, PersonPayActivity.class);
				i.putExtra("orderMessages", outputArgs);
				startActivity(i);
			} else {
				Utils.toast(mContext, "订单提交失败，请稍候再试");
			}
		}
		@JavascriptInterface // 这个注解api 17里面才有
		public void gotoMine() {
			finish();
		}
		/**
		 * Same behaviour as the back key: go back in history, or else run the splash-ad jump and
		 * then clear the cache and cookies, which also closes the activity.
		 */
		@JavascriptInterface // 这个注解api 17里面才有
		public void goBack() {
			
			if(wView.canGoBack()){
				wView.goBack();
			}else{
				if ("Splash_AD".equals(from)) {
					executeJump();
				}
				deleteWebbViewCatch();
			}
		}
	}

	/**
	 * Routes page alerts to a native dialog, drives the progress bar and refresh icon, and turns
	 * every file-input request into a gallery image pick.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// While finishing, no dialog is shown. Either way result.cancel runs before returning
			// true, and the OK button later calls confirm.
			if (!isFinishing()) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							BangBrowserActivity.this)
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
			}
			result.cancel();
			return true;
		}

		/**
		 * Below 100 the bar is made visible again if hidden and shows the value. At 100 it hides
		 * and the refresh icon appears.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
				iv_refresh.setVisibility(View.VISIBLE);
			} else {
				if (progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}

		// For Lollipop 5.0+ Devices
		public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// The callback is kept until onActivityResult answers TO_SELECT_IMAGE. The acceptType
			// and capture arguments of the other overloads are ignored, and all of them pick from
			// the external image store.
			mUploadCallbackAboveL = filePathCallback;
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, TO_SELECT_IMAGE);
			return true;
		}

		// openFileChooser for Android < 3.0
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// Older WebViews pass a single-Uri callback, which is stored in mUploadMessage instead
			// of mUploadCallbackAboveL.
			mUploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, TO_SELECT_IMAGE);
		}

		// openFileChooser for other Android versions
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, TO_SELECT_IMAGE);
		}

		// For Android 4.1+
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, TO_SELECT_IMAGE);
		}
	}

	/**
	 * share_content and share_url become null after each page load and are filled only when the
	 * share icon is tapped.
	 */
	private String share_content = "";
	private String share_url = "";
	private String share_logourl = "";
	private String sharetype;

	/**
	 * A new ShareRealization is built on each resume, so handleHeaderEventRight1 relies on
	 * onResume having run first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		shareRealization = new ShareRealization(this);
	}

	/**
	 * Deletes files in the app cache directory that are older than now, removes all cookies and
	 * then finishes. On Lollipop and above, finish waits for the cookie-removal callback. An
	 * exception anywhere is swallowed, and then finish is not reached.
	 */
	private void deleteWebbViewCatch() {
		try {
			clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				// removeAllCookies works asynchronously, so finishing inside the callback keeps
				// the activity alive until removal completes.
				cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
					@Override
					public void onReceiveValue(Boolean value) {
						finish();
					}
				});

			} else {
				cookieManager.removeAllCookie();
				SystemClock.sleep(500);
				finish();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 清除缓存目录中修改时间早于指定时间的文件
	 * 
	 * @param dir
	 * @param numDays
	 * @return 删除的文件数
	 */
	private int clearCacheFolder(File dir, long numDays) {
		// numDays is compared against lastModified, so it is a millisecond timestamp cutoff.
		// Subfolders are emptied first, then the folder itself is tried. A folder that still holds
		// files fails delete and is not counted.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// listFiles returns null on an I/O error; the catch below turns that into a count
				// of zero.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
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

	/**
	 * Back and forward do nothing when there is no history in that direction. Refresh hides its
	 * icon until the reload reaches 100 percent.
	 */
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
		default:
			break;
		}
	}

	/**
	 * 分享
	 * 
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {
		// The header's right container is the share button; any other view passed here reloads the
		// page.
		super.handleHeaderEventRight1(view);
		if (view == baseLayout.ll_header_right) {
			// 楼盘竞标规则、楼盘预约规则、邀请下载页面 分享内容固定
			if ("楼盘竞标规则".equals(title)||"楼盘预约规则".equals(title)||"邀请下载".equals(title)) {
				if ("邀请下载".equals(title)) {
					share_content = "经纪人" + mApp.getUserInfo().agentname + "邀请您下载房天下APP，实时关注我的房源变动";
				} else {
					share_content = title;
				}

			} else {
				// For pages other than the three fixed titles, the title field itself is
				// overwritten with the live page title, which changes later title comparisons in
				// this activity.
				title = wView.getTitle();
				share_content = title;
			}

			// The invite page shares a fixed invite URL for the current environment with bid set
			// to the customer id, or an empty bid when logged out.
			if ("邀请下载".equals(title)) {
				String bid = "";
				if (mApp.isLogin() && mApp.getUserInfo() != null) {
					bid = mApp.getUserInfo().customerid;
				}
				if (UtilsLog.isCeshi) {
					share_url = "http://m.test.fang.com/bInvite.hd?m=share&bid="
							+ bid;
				} else {
					share_url = "http://m.fang.com/bInvite.hd?m=share&bid="
							+ bid;
				}

			} else {
				// Personal-style pages get the customer id appended as bid. Any other page shares
				// its current URL.
				if (!StringUtils.isNullOrEmpty(wView.getUrl()) && wView.getUrl().contains("shakehouse.hd?m=personalStyle")) {
					share_url = wView.getUrl() + "&bid=" + mApp.getUserInfo().customerid;
				} else {
					share_url = wView.getUrl();
				}

			}

			// Builds the Share object for ShareRealization from the page text and URL. content1
			// prefixes the share URL with the app name.
			Share share = new Share();
				share.subject = "经纪云";
				share.content = share_content;
				share.imageurl = share_logourl;
				share.shareurl = share_url;
				share.content1 ="经纪云"+share.shareurl;

			shareRealization.setShareInfo(share);
				shareRealization.shareDetail("");

			// Marks the next onActivityResult as belonging to the share flow.
			isSecond = true;
		} else{
			wView.reload();
		}
	}

	/**
	 * 返回上一页，无法返回时关闭页面
	 */
	@Override
	protected void handleHeaderEventlift() {
		if (wView.canGoBack()) {
			wView.goBack();
		} else {
			if ("Splash_AD".equals(from)) {
				executeJump();
			}
			deleteWebbViewCatch();
		}
	}

	/**
	 * Uses the same back-or-close logic as handleHeaderEventlift and the script goBack.
	 */
	@Override
	public void onBackPressed() {
		if (wView.canGoBack()) {
			wView.goBack();
		} else {
			if ("Splash_AD".equals(from)) {
				executeJump();
			}
			deleteWebbViewCatch();
		}
	}
	
	/**
	 * 实现跳转操作，带给login和home
	 */
	private void executeJump(){
		// The jump happens only with auto-login on and a stored user. It opens MainTabActivity
		// with the splash-ad username and starts the chat and sync services; the caller still
		// closes this activity afterwards.
		if(mApp.getSettingManager().isAutoLogin() && mApp.getUserInfo() != null){//之前已经登录过
			mApp.setLogin(true);
			Intent i = new Intent(mContext, MainTabActivity.class);
			i.putExtra("secondhandHouseUsername", secondhandHouseUsername);
			startActivity(i);
			// 启动即时通讯
			mApp.startChatService(mContext);
			// 启动同步服务
			startService(new Intent(mContext, SynchService.class));
		}
	}

	/**
	 * Sends a synthetic back-key down event through onKeyDown.
	 */
	public void exit() {
		this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.KEYCODE_BACK, 0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		// Only the first result after a share reaches ShareRealization. The flag is cleared on
		// every result, shared or not.
		if (isSecond)
			shareRealization.onActivityResult(requestCode, resultCode, data);
		isSecond = false;
		

		// The picked image's content URI is turned into a file URI through its DATA column. A
		// cancelled pick, missing data or an empty cursor leaves tempUri null.
		if (requestCode == TO_SELECT_IMAGE) {
			Uri tempUri = null;
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {

				Uri selectedImageUri;

				selectedImageUri = data.getData();

				Cursor cursor = getContentResolver().query(selectedImageUri, null, null, null, null );

				if(cursor != null){

					if(cursor.moveToFirst()){

						String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

						tempUri = Uri.fromFile(new File(imagePath));

					}

				}

			}
			// Answers whichever callback is waiting; a null value tells the page the pick was
			// cancelled. Both callbacks are then cleared, so the next file input starts fresh.
			if (mUploadCallbackAboveL != null) {
				mUploadCallbackAboveL.onReceiveValue(tempUri != null ? new Uri[]{tempUri} : null);

			} else if(mUploadMessage != null) {
                mUploadMessage.onReceiveValue(tempUri);
			}
			mUploadCallbackAboveL = null;
			mUploadMessage = null;
		}else if (requestCode == 100) {
			// Request code 100 steps the WebView back one history entry.
			wView.goBackOrForward(-1);
		}
	}
	/**
	 * A single request code serves all chooser overloads, so only one image pick can be pending at
	 * a time.
	 */
	private static final int TO_SELECT_IMAGE = 1003;
	/**
	 * These hold the page's pending upload callbacks between starting the picker and receiving its
	 * result.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
}
