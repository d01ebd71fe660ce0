/*
 * Hosts a web view that shows a news list and a knowledge list, with header buttons that follow
 * whichever page is loaded. onCreate reads extras, binds views, sets the id defaults and installs
 * listeners, then loads either raw HTML or the list URL. Navigation inside the page goes through
 * shouldOverrideUrlLoading, which sends web links back into display, where tracking parameters are
 * added before loadUrl. Every page start runs judegeButtons, which stores a drawable id as the
 * right button's tag, and onClick dispatches on that tag. load_url, the checked flags and firstIn
 * are shared by the page callbacks, the category popup and the loaders.
 */
package fang.transaction.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.activity.DynamicStateListActivity;
import com.solvivo.agentcloud.activity.LoginNewActivity;
import com.solvivo.agentcloud.activity.PublishDynamicActivity;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.ui.DynamicPopupWindow;
import com.solvivo.agentcloud.ui.window.DynamicSelectPopupWindow;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xft.net.Apn;

/**
 * Also serves as the category popup's callback: selectSure reloads the current page so the new
 * category choice is applied to its id parameter.
 */
public class SolviVoBrowserActivity extends BaseActivity implements View.OnClickListener, DynamicSelectPopupWindow.CallBackForSelect {
	private ProgressBar progressBar;
	private TextView tv_dynamic_title;
	private ImageView title_iv_right,title_iv_refresh,title_iv_left;
	private LinearLayout ll_btn_back;
	private RelativeLayout rl_dynamic_title;
	/**
	 * Filled from the layout, or created in code when the layout has no such view; all later calls
	 * assume it is non-null.
	 */
	private MyWebView wv_content;
	/**
	 * url is the dynamic list page and urlKnowlege the knowledge list page; the radio group
	 * switches between them, and isOwnHost compares hosts against url.
	 */
	private String url,urlKnowlege;
	private boolean isSecond;// 是否二次分享
	private RadioGroup rg;
	private String type;
	private final int WV_DESTORY = 131;
	private String from = "";
	private String headerTitle = "";// 用来接收wap中的title
	private boolean useWapTitle = false;// 是否使用wap端的title
	/**
	 * The last URL sent to or finished in the web view; shouldOverrideUrlLoading compares against
	 * it, and selectSure reloads it.
	 */
	private String load_url = "";// webview中的url

	private Boolean forcedReturn = false;// 判断是否强制返回url，true则表示强制返回
	private String htmlData;
	private int sysVersion;
	private Boolean isDestory = false;
	private Boolean destoryOk = false;// 当webview被销毁的时候值为true，否则值为false
	private String right1Type = "";
	private String firstUrl = "";// 第一张页面的url
	/**
	 * Stays true until the first onPageFinished, so every load before that overwrites firstUrl.
	 */
	private Boolean firstIn = true;// 是否是第一次进入activity
	private ShareRealization shareRealization;
	/**
	 * Parallel to checkedIds: when checked[i] is true, checkedIds[i] becomes part of the id
	 * parameter.
	 */
	private boolean[] checked;
	private int[] checkedIds;
	private DynamicSelectPopupWindow dynamicSelectPopupWindow;
	private DynamicPopupWindow dynamicPopupWindow;

	/**
	 * The order is needed: initData copies url, which fetchIntents sets, and registerListener uses
	 * views that initViews binds. A non-empty htmlData is shown as a page instead of loading url.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solvivo_browser);
		fetchIntents();
		initViews();
		initData();
		registerListener();
		if (!StringUtils.isNullOrEmpty(htmlData)) {
			diaplayHtml(htmlData);
		} else {
			display(url);
		}
	}

	/**
	 * Whatever "url" extra arrives, url is then replaced by the list page for the current build
	 * mode, with the city code from UtilsVar.CITYJIANPIN in its path.
	 */
	private void fetchIntents() {
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		url = intent.getStringExtra("url");
		htmlData = intent.getStringExtra("htmlData");
		type = intent.getStringExtra("type");
		useWapTitle = intent.getBooleanExtra("useWapTitle", false);
		if (UtilsLog.isCeshi) {
			url="http://m.test.portal.example/news/"+UtilsVar.CITYJIANPIN+"/clouds.html";
			urlKnowlege="http://m.test.portal.example/news/bj/cloudknowledge.html";
		} else {
			url="https://m.portal.example/news/"+UtilsVar.CITYJIANPIN+"/clouds.html";
			urlKnowlege="https://m.portal.example/news/bj/cloudknowledge.html";
		}
	}

	private void initViews() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		wv_content = (MyWebView) findViewById(R.id.wv_content);
		// Fallback so the listeners below never see a null web view.
		if (wv_content == null) {
			wv_content = new MyWebView(this);
		}
		RelativeLayout ll_content = (RelativeLayout) findViewById(R.id.rl_content);
		wv_content.requestFocusFromTouch();
		wv_content.setDownloadListener(new MyWebViewDownLoadListener());
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ll_btn_back = (LinearLayout) findViewById(R.id.ll_btn_back);
		title_iv_right = (ImageView) findViewById(R.id.title_iv_right);
		title_iv_refresh = (ImageView) findViewById(R.id.title_iv_refresh);
		rl_dynamic_title = (RelativeLayout) findViewById(R.id.rl_dynamic_title);
		title_iv_left = (ImageView) findViewById(R.id.title_iv_left);
		rg=(RadioGroup)findViewById(R.id.rg);
		tv_dynamic_title = (TextView)findViewById(R.id.tv_dynamic_title);
	}

	/**
	 * The defaults select only the middle category, so the first list load gets the id 5.
	 */
	private void initData() {
		load_url = url;
		checked = new boolean[]{false,true,false};
		checkedIds = new int[]{4,5,6};
	}

	private void registerListener() {
		ll_btn_back.setOnClickListener(this);
		title_iv_right.setOnClickListener(this);
		title_iv_refresh.setOnClickListener(this);
		wv_content.requestFocus();
		wv_content.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Page navigation is routed here so list pages hide the back button and every page
		// refreshes the header.
		wv_content.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (firstIn)
					firstIn = false;
				// The URL actually finished replaces load_url, so a later click on the same link
				// is recognised as a repeat.
				load_url = url;
				forcedReturn = false;
				if ("chat".equals(right1Type)) {
					right1Type = "";
				}
				// When the caller asked for the page's own title, it is captured once loading
				// finishes.
				if (useWapTitle) {
					headerTitle = view.getTitle();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// List pages are the top of navigation, so the back button is hidden there.
				if (matchDynamicListPage(url) || matchKnowlegeListPage(url)) {
					ll_btn_back.setVisibility(View.GONE);
				} else {
					ll_btn_back.setVisibility(View.VISIBLE);
				}
				judegeButtons(url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// 证书校验失败时不继续加载
				sslErrorHandler.cancel();
			}

			// Returning true means the activity handled the link; returning false lets the web
			// view load it itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (matchDynamicListPage(url) || matchKnowlegeListPage(url)) {
					ll_btn_back.setVisibility(View.GONE);
				} else {
					ll_btn_back.setVisibility(View.VISIBLE);
				}
				// A click on the same URL as load_url falls through to return false, so the web
				// view reloads it without display adding parameters again.
				if (StringUtils.isNullOrEmpty(load_url) || !load_url.equals(url)) {// 判断url是否和上一个一样
					load_url = url;
					forcedReturn = false;
					// Phone links open the dialer instead of loading, and the page stays where it
					// is.
					if (url.startsWith("tel:")) {
						// 把【转】字符替换为逗号
						url = url.replace("转", ",");
						// 启动拨打电话
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
						return true;
					} else if (url.startsWith("wtai:")) {
						// 适用于未添加<a href="tel:..."> 行为
						// 启动拨打电话
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.replace("wtai://wp/mc;", "tel:")));
						startActivity(intent);
						return true;
					} else if (url.startsWith("http:") || url.startsWith("https:")) {
						// Web links are not loaded as they are: display adds the tracking and id
						// parameters and loads the new URL, and the true below stops the original
						// load.
						display(url);
					} else {
						// Other schemes go to any app that can open them; when none can,
						// startActivity throws, the exception is only printed, and the page stays
						// put.
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception e) {
							e.printStackTrace();
						}

						return true;
					}
					return true;
				}
				return false;
			}

		});

		wv_content.setWebChromeClient(new WebChromeClient() {

			// Returning false lets the web view show the alert itself.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				return false;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
									   String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
									  String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			// The bar is hidden at 100 and shown again as soon as a new load reports a lower
			// value.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 显示网页加载进度
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
			}
		});
		// Switching tabs loads the other list page through display, so it gets the same parameters
		// as any other load.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.dynatic:
						display(url);
						break;
					case R.id.knowlege:
						display(urlKnowlege);
						break;
				}
			}
		});
		title_iv_left.setOnClickListener(this);
	}

	/**
	 * The header is rebuilt from the web view's current URL, since login state may have changed
	 * while the activity was paused; a new ShareRealization is also made on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wv_content.onResume();
		}
		String urlCurrent = wv_content.getUrl();
		judegeButtons(urlCurrent);
		shareRealization = new ShareRealization(this);
	}

	/**
	 * 判断当前页面，以改变头部按钮
	 */
	private void judegeButtons(String currentUrl) {
		// The tag is cleared first so onClick never acts on a button meaning left from the
		// previous page.
		title_iv_right.setTag(null);
		// The checks run in order, and a URL takes the first branch that matches. Knowledge detail
		// must come before dynamic detail, because a path like /news/bj/05_123.html matches both
		// patterns.
		if (matchDynamicListPage(currentUrl)) {// 当前为动态列表页面
			rg.setVisibility(View.VISIBLE);
			tv_dynamic_title.setVisibility(View.GONE);
			if (!AgentApp.isLogin()) {
				title_iv_right.setImageResource(R.drawable.visitor_status_login);
				title_iv_right.setTag(R.drawable.visitor_status_login);
				title_iv_refresh.setVisibility(View.GONE);
				title_iv_left.setVisibility(View.GONE);
			} else {
				// A logged-in user with authstatus "1" gets the publish button and the category
				// selector; other logged-in users see neither.
				if (AgentApp.isLogin() && "1".equals(mApp.getUserInfo().authstatus)) {
					title_iv_right.setVisibility(View.VISIBLE);
					title_iv_right.setImageResource(R.drawable.ic_add_white);
					title_iv_right.setTag(R.drawable.ic_add_white);
					title_iv_refresh.setVisibility(View.GONE);
					title_iv_left.setVisibility(View.VISIBLE);
				} else {
					title_iv_right.setVisibility(View.GONE);
					title_iv_refresh.setVisibility(View.GONE);
					title_iv_left.setVisibility(View.VISIBLE);
				}
			}
		}else if (matchKnowlegeListPage(currentUrl)) {// 当前为知识列表页面
			rg.setVisibility(View.VISIBLE);
			tv_dynamic_title.setVisibility(View.GONE);
			title_iv_left.setVisibility(View.GONE);
			if (!AgentApp.isLogin()) {
				title_iv_right.setImageResource(R.drawable.visitor_status_login);
				title_iv_right.setTag(R.drawable.visitor_status_login);
				title_iv_refresh.setVisibility(View.GONE);
			} else {
				title_iv_right.setVisibility(View.GONE);
				title_iv_refresh.setVisibility(View.GONE);
			}
		} else if (matchKnowlegeDetailPage(currentUrl)) {// 当前为知识详情页面
			// Detail pages hide the tabs, show a fixed title, and offer share and refresh.
			rg.setVisibility(View.GONE);
			tv_dynamic_title.setVisibility(View.VISIBLE);
			tv_dynamic_title.setText("知识");
			title_iv_left.setVisibility(View.GONE);
			title_iv_right.setVisibility(View.VISIBLE);
			title_iv_right.setImageResource(R.drawable.share_wap_white);
			title_iv_right.setTag(R.drawable.share_wap);
			title_iv_refresh.setVisibility(View.VISIBLE);
		} else if (matchDynamicDetailPage(currentUrl)) {// 当前为动态详情页面
			rg.setVisibility(View.GONE);
			tv_dynamic_title.setVisibility(View.VISIBLE);
			tv_dynamic_title.setText("动态");
			title_iv_left.setVisibility(View.GONE);
			title_iv_right.setVisibility(View.VISIBLE);
			title_iv_right.setImageResource(R.drawable.share_wap_white);
			title_iv_right.setTag(R.drawable.share_wap);
			title_iv_refresh.setVisibility(View.VISIBLE);
		} else {
			// Any page that matches no pattern gets share and refresh with no title.
			rg.setVisibility(View.GONE);
			tv_dynamic_title.setVisibility(View.GONE);
			title_iv_left.setVisibility(View.GONE);
			title_iv_right.setVisibility(View.VISIBLE);
			title_iv_right.setImageResource(R.drawable.share_wap_white);
			title_iv_right.setTag(R.drawable.share_wap);
			title_iv_refresh.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Matches paths of the form /news/<letters>/<digits>_<digits>.html anywhere in the URL; null
	 * or empty gives false.
	 */
	private boolean matchDetailPage(String url) {
		boolean isMatch = false;
		if (!StringUtils.isNullOrEmpty(url)) {
			Pattern pattern = Pattern.compile("/news/([a-zA-Z]+)/([0-9]+)_([0-9]+).html");
			Matcher m = pattern.matcher(url);
			if (m.find()) {
				isMatch = true;
			}
		}
		return isMatch;
	}

	/**
	 * True for either list page, by checking both the clouds.html and cloudknowledge.html paths.
	 */
	private boolean matchListPage(String url) {
		boolean isMatch = false;
		if (!StringUtils.isNullOrEmpty(url)) {
			Pattern pattern = Pattern.compile("/news/([a-z]+)/clouds.html");
			Pattern pattern2 =Pattern.compile("/news/([a-z]+)/cloudknowledge.html");
			Matcher m = pattern.matcher(url);
			Matcher m2=pattern2.matcher(url);
			if (m.find()||m2.find()) {
				isMatch = true;
			}
		}
		return isMatch;
	}

	/**
	 * 判断是否是【动态】列表页面
	 * @param url
	 * @return
     */
	private boolean matchDynamicListPage(String url) {
		boolean isMatch = false;
		if (!StringUtils.isNullOrEmpty(url)) {
			Pattern pattern = Pattern.compile("/news/([a-z]+)/clouds.html");
			Matcher m = pattern.matcher(url);
			if (m.find()) {
				isMatch = true;
			}
		}
		return isMatch;
	}

	/**
	 * 判断是否是【知识】列表页面
	 * @param url
	 * @return
	 */
	private boolean matchKnowlegeListPage(String url) {
		boolean isMatch = false;
		if (!StringUtils.isNullOrEmpty(url)) {
			Pattern pattern2=Pattern.compile("/news/([a-z]+)/cloudknowledge.html");
			Matcher m2=pattern2.matcher(url);
			if (m2.find()) {
				isMatch = true;
			}
		}
		return isMatch;
	}

	/**
	 * 判断是否是【知识】详情页面
	 * @param url
	 * @return
	 */
	private boolean matchKnowlegeDetailPage(String url) {
		boolean isMatch = false;
		if (!StringUtils.isNullOrEmpty(url)) {
			Pattern pattern2=Pattern.compile("/news/bj/05_");
			Matcher m2=pattern2.matcher(url);
			if (m2.find()) {
				isMatch = true;
			}
		}
		return isMatch;
	}

	/**
	 * 判断是否是【动态】详情页面
	 * @param url
	 * @return
	 */
	private boolean matchDynamicDetailPage(String url) {
		boolean isMatch = false;
		if (!StringUtils.isNullOrEmpty(url)) {
			// Any digits directly after /news/<letters>/ followed by an underscore match, so
			// knowledge detail URLs match too.
			Pattern pattern = Pattern.compile("/news/([a-z]+)/([0-9]+)_");
			Matcher m = pattern.matcher(url);
			if (m.find()) {
				isMatch = true;
			}
		}
		return isMatch;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wv_content.onPause();
		}
		// When set, a background thread waits 500 ms and, if onDestroy has not destroyed the web
		// view by then, asks the main-thread handler to destroy it.
		if (isDestory) {
			// 线程睡眠500ms，判断wv_content是否被销毁
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						// destoryOk is written on the main thread and read here after the sleep; a
						// true value means onDestroy already ran.
						if (destoryOk != null && !destoryOk) {
							mHandler.sendEmptyMessage(WV_DESTORY);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * The decor view's children are removed before destroy, so the web view is detached from the
	 * window first.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		if (wv_content != null) {
			wv_content.destroy();
			// Marks the destroy as done so a pending onPause thread does not send WV_DESTORY.
			destoryOk = true;
		}
	}

	/**
	 * Created while the activity is being constructed, so its messages run on the main thread,
	 * where the web view must be destroyed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case WV_DESTORY:
					if (wv_content != null) {
						wv_content.destroy();
					}
					break;
			}
		}
	};

	/**
	 * Null or empty URLs are ignored. Unless from is "jiajuTag", URLs that pass the host checks
	 * get src=client5 once; every URL then goes through addIdsForUrl and loadUrl.
	 */
	private void display(String currentUrl) {
		if (!StringUtils.isNullOrEmpty(currentUrl)) {
			// The first branch is taken for URLs that contain one of four listed host names.
			if (!"jiajuTag".equals(from)
					&& (currentUrl.contains("mshow.portal.example") || currentUrl.contains("mshow.legacy.example")
					|| currentUrl.contains("adshow.portal.example") || currentUrl.contains("adshow.legacy.example"))) {
				if (!currentUrl.contains("src=client5")) {
					// The last piece after "://" is the URL without its scheme, and that is what
					// isSolvivoUrl is given. A URL with no "://" is passed whole.
					String[] arr = currentUrl.split("://");
					if (StringUtils.isSolvivoUrl(arr[arr.length - 1])) {
						// The parameter is joined by what is already there: "a?x=1" becomes
						// "a?x=1&src=client5", "a?" becomes "a?src=client5", and "a" becomes
						// "a?src=client5".
						if (arr[arr.length - 1].contains("&") || arr[arr.length - 1].contains("?")) {
							if (currentUrl.endsWith("?")) {
								currentUrl += "src=client5";
							} else {
								currentUrl += "&src=client5";
							}
						} else {
							currentUrl += "?src=client5";
						}
					}
				}
				loadUrl(addIdsForUrl(currentUrl));
			} else if (!"jiajuTag".equals(from) && StringUtils.isSolvivoUrl(currentUrl)) {
				// Same rule as above, but the host check is given the whole URL.
				if (!currentUrl.contains("src=client5")) {
					if (currentUrl.contains("&") || currentUrl.contains("?")) {
						if (currentUrl.endsWith("?")) {
							currentUrl += "src=client5";
						} else {
							currentUrl += "&src=client5";
						}
					} else {
						currentUrl += "?src=client5";
					}
				}
				loadUrl(addIdsForUrl(currentUrl));
			} else {
				// When from is "jiajuTag", or the URL passes no host check, no src parameter is
				// added, but list pages still get their id.
				loadUrl(addIdsForUrl(currentUrl));
			}
		}
	}

	/**
	 * This only changes dynamic list pages. Everything from the first "&id=" or "?id=" onward is cut off,
	 * and the selected ids are appended as one run of digits. The default {false,true,false} gives
	 * "&id=5", all checked gives "&id=456", and none checked gives "&id=".
	 */
	private String addIdsForUrl(String s) {
		// Example: ".../clouds.html?src=client5&id=5" is cut to ".../clouds.html?src=client5", and
		// with all boxes checked it becomes "...?src=client5&id=456".
		if (matchDynamicListPage(s)) {
			if (s.contains("&id=")) {
				int index = s.indexOf("&id=");
				s = s.substring(0, index);
			} else if (s.contains("?id=")) {
				s = s.substring(0, s.indexOf("?id="));
			}
			String ids = "";
			for (int i = 0; i < checked.length; i++) {
				if (checked[i]) {
					ids += checkedIds[i];
				}
			}
			// "&" is used when the URL already has a query, otherwise "?" starts one.
			String idContent = (s.contains("?") ? "&id=" : "?id=") + ids;
			s += idContent;
		}
		return s;
	}

	/**
	 * 直接加载HTML内容
	 *
	 * @param data
	 */
	private void diaplayHtml(String data) {
		// The string is shown as the page itself; no URL is loaded and display is not called.
		wv_content.loadData(data, "text/html", "utf-8");
	}

	/**
	 * Uses the extra request headers only when the user is logged in, the SDK level is above 8,
	 * and the target host passes isOwnHost; otherwise it does a plain load.
	 */
	private void loadUrl(String url) {
		// 判断android版本.
		sysVersion=Integer.parseInt(android.os.Build.VERSION.SDK);
		// 如果已经登录，则需要添加请求头.

		if (AgentApp.isLogin() && sysVersion > 8 && isOwnHost(url)) {
			// Headers come from Apn.getHeadsNoZip; the map is then changed in place by the put
			// below.
			Map<String, String> map = Apn.getHeadsNoZip();
			// The Referer is the page still shown, because the new load has not begun yet.
			map.put("Referer", wv_content.getUrl());
			wv_content.loadUrl(url, map);
		} else {
			wv_content.loadUrl(url);
		}
		// firstUrl ends as the last URL loaded before the first page finished.
		if (firstIn) {
			firstUrl = url;
		}

	}

	/**
	 * A URL with no host, such as one with no scheme, gives a null host and false; otherwise the
	 * host must equal url's host or pass the StringUtils host check.
	 */
	private boolean isOwnHost(String target) {
		String host = Uri.parse(target).getHost();
		return host != null && (host.equals(Uri.parse(url).getHost()) || StringUtils.isSolvivoUrl(host));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_iv_right:// 发布、分享或登录
				// The tag set by judegeButtons picks the action: publish menu, share, or login.
				int tag = (Integer) v.getTag();
				if (tag == R.drawable.ic_add_white) {
					// The popup offers publishing a new post or opening the user's own post list;
					// either choice closes it first.
					dynamicPopupWindow = new DynamicPopupWindow(SolviVoBrowserActivity.this, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dynamicPopupWindow.dismiss();
							Intent intent = new Intent();
							switch (v.getId()) {
								case R.id.tv_free:
									intent.setClass(SolviVoBrowserActivity.this, PublishDynamicActivity.class);
									startActivity(intent);
									break;

								case R.id.tv_my:
									intent.setClass(SolviVoBrowserActivity.this.mContext, DynamicStateListActivity.class);
									startActivity(intent);
									break;
							}
						}
					});
					dynamicPopupWindow.showAsDropDown(rl_dynamic_title);
					dynamicPopupWindow.update();
				} else if (tag == R.drawable.share_wap) {
					// Shares the page now shown: its title as content and its URL as the link.
					Share share = new Share();
					share.subject = "经纪云";
					share.content = wv_content.getTitle();
					share.imageurl = "";
					share.shareurl=wv_content.getUrl();
					share.content1 = "我发现了一条不错的知识动态，" + share.shareurl;
					shareRealization.setShareInfo(share);
					shareRealization.shareDetail("");
					// Marks that the next activity result belongs to the share flow.
					isSecond = true;
				} else if (tag == R.drawable.visitor_status_login){
					startActivity(new Intent(this, LoginNewActivity.class));
				}
				break;
			case R.id.ll_btn_back:
				// Goes back only when the web view has history; otherwise the click does nothing.
				if (wv_content.canGoBack()) {
					wv_content.goBack();
				}
				break;
			case R.id.title_iv_left:// 切换分类
				// The popup gets the same checked array that addIdsForUrl reads, and reports back
				// through selectSure.
				dynamicSelectPopupWindow = new DynamicSelectPopupWindow(SolviVoBrowserActivity.this, SolviVoBrowserActivity.this, checked);
				dynamicSelectPopupWindow.showAsDropDown(rl_dynamic_title);
				dynamicSelectPopupWindow.update();
				break;
			case R.id.title_iv_refresh:// 刷新
				wv_content.reload();
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that follow a share click are passed to ShareRealization; the flag is then
		// cleared for any result.
		if (isSecond) {
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
		isSecond = false;
	}

	/**
	 * Reloads the last page through display, so addIdsForUrl rebuilds the id parameter from the
	 * current checked flags.
	 */
	@Override
	public void selectSure() {
		display(load_url);
	}

	/**
	 * Passes each download URL to whichever app handles ACTION_VIEW for it, instead of downloading
	 * inside the web view.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

}
