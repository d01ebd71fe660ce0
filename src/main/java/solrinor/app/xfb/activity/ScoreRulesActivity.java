/*
 * Shows one web page inside the app, with both the page and the screen title chosen by the "from"
 * string extra and, as a fallback, the integer "flag" extra. onCreate reads the extras, finds the
 * views, sets the title or hides the header, configures the WebView and then calls setdata.
 * setdata picks the URL, writes the user's sfut session cookie for the payment, store and Q&A
 * pages, and loads the page; with no network it shows an error panel instead. On the help-centre
 * screen, a bottom button builds a ZxChat record and opens ChatActivity. On the usage-help screen,
 * the right header action opens FeedbackActivity.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.view.MyWebView;

/**
 * Suppresses lint's API-level warnings for the whole class, so calls in onCreate and setdata are
 * not flagged against the minimum SDK.
 */
@SuppressLint("NewApi")
public class ScoreRulesActivity extends BaseActivity {

	/**
	 * Renders the chosen page; setdata hides it and shows ll_load_error when there is no network.
	 */
	private MyWebView score_wap;
	/**
	 * Every branch in setdata's online path assigns this before loading, so this initial value is
	 * never what gets loaded.
	 */
	private String wapUrl = "http://jk.wap.site.example/71.aspx";//积分规则
	/**
	 * Drives two separate chains: the title chain in onCreate, skipped when this is null or empty,
	 * and the URL chain in setdata, which always runs and falls through to flag or the default
	 * page.
	 */
	private String from;
	private LinearLayout ll_load_error,ll_bottom;
	private String value;
	private Button btn_online_service;
	/**
	 * Read from the intent; along with bindnewcode, used only to build the "biddingeffect" page
	 * path.
	 */
	private String city;
	private String bindnewcode;
	private View header_bar;
	/**
	 * Defaults to 0 when the extra is absent; a value of 1 selects the Q&A title and page only
	 * when "from" matched none of the earlier cases.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_score_rule_wap);
		from = getIntent().getStringExtra("from");
		value = getIntent().getStringExtra("value");
		try {
			city = getIntent().getStringExtra("city");
			bindnewcode = getIntent().getStringExtra("bindnewcode");
		}catch (Exception e){
			e.printStackTrace();
		}
		// This is read before initView and the title chain, which both depend on it.
		flag = getIntent().getIntExtra("flag", 0);
		// Must run before the title chain, because that chain touches header_bar and ll_bottom.
		initView();
		// An empty or null "from" leaves whatever title the layout or base class sets; even flag
		// is not checked here in that case.
		if (!StringUtils.isNullOrEmpty(from)) {
			if ("isregister".equals(from)) {
				setTitle("优居服务协议");
			} else if ("ishelp".equals(from)) {
				setTitle("使用帮助");
				setRight1("意见反馈");
			} else if ("常见问题".equals(from)) {
				setTitle("常见问题");
			} else if ("实名认证".equals(from)) {
				setTitle("实名认证");
			} else if ("忘记密码".equals(from)) {
				// These payment-flow entries set no title and hide the native header bar entirely.
				header_bar.setVisibility(View.GONE);
			} else if ("提现".equals(from)) {
				header_bar.setVisibility(View.GONE);
			} else if ("未实名认证".equals(from)) {
				header_bar.setVisibility(View.GONE);
			} else if ("修改支付密码".equals(from)) {
				header_bar.setVisibility(View.GONE);
			} else if ("设置支付密码".equals(from)) {
				header_bar.setVisibility(View.GONE);
			} else if ("银行卡管理".equals(from)) {
				header_bar.setVisibility(View.GONE);
			} else if ("添加银行卡".equals(from)) {
				header_bar.setVisibility(View.GONE);
			} else if ("isfunction".equals(from)) {
				setTitle("帮助中心");
				// Only the help-centre entry shows the bottom bar, which holds the online-service
				// button wired in initView.
				ll_bottom.setVisibility(View.VISIBLE);
			}else if("hongbao".equals(from)){
				setTitle("红包使用规则");
			}else if("biddingeffect".equals(from)){
				setTitle("竞标效果");
			}else if("积分商城".equals(from)){
				setTitle("积分商城");
			}else if("loupandetail".equals(from)){
				setTitle("楼盘详情");
			}else if("身份认证".equals(from)){
				setTitle("审核认证标准");
			}else if("客户资源".equals(from)){
				setTitle("客户资源获取");
			}else if("指标数据".equals(from)){
				setTitle("指标数据说明");
			}else if("applyoutbound".equals(from)){
				setTitle("申请分配规则");
			}else if("楼盘动态录入说明".equals(from)){
				setTitle("楼盘动态录入说明");
			}else if("楼盘信息使用说明".equals(from)){
				setTitle("楼盘信息使用说明");
			}else if ("房产问答".equals(from)){
				setTitle("房产问答");
			}else if (flag == 1){
				setTitle("房产问答");
			} else {
				setTitle("积分规则说明");
			}
		}
		score_wap.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = score_wap.getSettings();
		// Scripts must run for the loaded pages; with it off, the "/javascript_showBack"
		// navigation checked in the client below would not be triggered from script.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSupportMultipleWindows(true);
		score_wap.setScrollbarFadingEnabled(true);
		score_wap.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		score_wap.setDrawingCacheEnabled(true);

		// Runs last, so the WebView settings are already applied when the page starts loading.
		setdata();
	}

	private void initView() {
		score_wap = (MyWebView) findViewById(R.id.score_wap);
		ll_load_error = (LinearLayout) findViewById(R.id.ll_load_error);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		btn_online_service = (Button) findViewById(R.id.btn_online_service);
		header_bar = findViewById(R.id.header_bar);

		btn_online_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotochat();
			}
		});
	}

	/**
	 * Builds the chat header from the logged-in user's info; service_name "A" gives form "x:A" and
	 * nickname "客服A", while sendto and tousername are the user's own username.
	 */
	private void gotochat() {
		ZxChat zxChat = new ZxChat();
		zxChat.command = "chat";
		zxChat.form = "x:" + mApp.getUserInfo_Xfb().service_name;
		zxChat.sendto = mApp.getUserInfo_Xfb().username;
		zxChat.username = "x:" + zxChat.sendto;
		zxChat.tousername = zxChat.sendto;
		zxChat.nickname = "客服" + mApp.getUserInfo_Xfb().service_name;
		zxChat.agentname = zxChat.nickname;
		zxChat.type = "agent_xf";
		zxChat.clienttype = "phone";
		// sendtime and messagetime share a single timestamp, and datetime is derived from that
		// same value, so the three always agree.
		zxChat.sendtime = Tools.getDate();
		zxChat.messagetime = zxChat.sendtime;
		zxChat.datetime = Tools.getDateTime(zxChat.sendtime);
		zxChat.state = "0";
		zxChat.newcount = 0;
		zxChat.isComMsg = 1;
		// Falls back to the fixed city when either the location manager or its info is null.
		if (mApp.getSolvivoLocationManager() != null) {
			if (mApp.getSolvivoLocationManager().getInfo() != null) {
				zxChat.City = mApp.getSolvivoLocationManager().getInfo().getCity();
			} else {
				zxChat.City = "北京";
			}
		} else {
			zxChat.City = "北京";
		}
		zxChat.purpose = "0";
		// A fresh random key is generated on every tap, so each opened chat gets a distinct
		// message key.
		zxChat.messagekey = UUID.randomUUID().toString();
		zxChat.falg = "1";
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("chat", zxChat);
		intent.putExtra("form", "x:" + mApp.getUserInfo_Xfb().service_name);
		startActivity(intent);
	}

	private void setdata() {

		// Connectivity is checked once, at call time; going online later does not reload anything.
		if (Tools.isNetConn(mContext)) {
			score_wap.setVisibility(View.VISIBLE);
			ll_load_error.setVisibility(View.GONE);
				if ("isregister".equals(from)) {
					wapUrl = "http://passport.site.example/serviceinfo.aspx";
				} else if ("ishelp".equals(from)) {
					wapUrl = "http://www.site.example/portal/mhelp/xfbhelp.html";
				} else if ("常见问题".equals(from) || "实名认证".equals(from)) {
					wapUrl = "http://m.site.example/my/?c=my&a=cjwt&city=bj&src=client";
				} else if ("提现".equals(from)) {
					// Cookie setup order matters: createInstance must come before
					// CookieSyncManager.getInstance, and the sfut cookie is set for this exact URL
					// so the page gets the session on its first request. sync then flushes it to
					// the store.
					wapUrl = "https://payment.site.example/m/withdraw.html?city=" + mApp.getUserInfo_Xfb().citysuo+"&from=xfb";
					// Cookie操作
					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.setCookie(wapUrl, "sfut=" + mApp.getUserInfo_Xfb().sfut_cookie);
					CookieSyncManager.getInstance().sync();
				} else if ("未实名认证".equals(from)) {
					wapUrl = "https://payment.site.example/M/VerifyIndex.html?city=" + mApp.getUserInfo_Xfb().citysuo+"&jumpfrom=mymoney&from=xfb";
					// Cookie操作
					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.setCookie(wapUrl, "sfut=" + mApp.getUserInfo_Xfb().sfut_cookie);
					CookieSyncManager.getInstance().sync();
					
				} else if ("添加银行卡".equals(from)) {
					wapUrl = "https://payment.site.example/m/bankcardadd.html?city=" + mApp.getUserInfo_Xfb().citysuo+"&from=xfb";
					// Cookie操作
					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.setCookie(wapUrl, "sfut=" + mApp.getUserInfo_Xfb().sfut_cookie);
					CookieSyncManager.getInstance().sync();
				} else if ("银行卡管理".equals(from)) {
					wapUrl = "https://payment.site.example/m/bankcardcontrol.html?city=" + mApp.getUserInfo_Xfb().citysuo+"&from=xfb";;
					// Cookie操作
					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.setCookie(wapUrl, "sfut=" + mApp.getUserInfo_Xfb().sfut_cookie);
					CookieSyncManager.getInstance().sync();
				} else if ("设置支付密码".equals(from)) {
					// The set-password and forgot-password pages get no city parameter, unlike the
					// other payment pages.
					wapUrl = "https://payment.site.example/M/PwdResetIndex.html"+"?from=xfb";
				
					// Cookie操作
					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.setCookie(wapUrl, "sfut=" + mApp.getUserInfo_Xfb().sfut_cookie);
					CookieSyncManager.getInstance().sync();
				} else if ("修改支付密码".equals(from)) {
					wapUrl = "https://payment.site.example/M/PwdIndex.html?city=" + mApp.getUserInfo_Xfb().citysuo+"&from=xfb";;
					// Cookie操作
					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.setCookie(wapUrl, "sfut=" + mApp.getUserInfo_Xfb().sfut_cookie);
					CookieSyncManager.getInstance().sync();

				} else if ("忘记密码".equals(from)) {
					wapUrl = "https://payment.site.example/M/PwdResetIndex.html"+"?from=xfb";

					// Cookie操作
					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.setCookie(wapUrl, "sfut=" + mApp.getUserInfo_Xfb().sfut_cookie);
					CookieSyncManager.getInstance().sync();
				} else if ("积分商城".equals(from)) {
					wapUrl = "http://m.store.site.example/index.html";
					// Cookie操作
					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.setCookie(wapUrl, "sfut=" + mApp.getUserInfo_Xfb().sfut_cookie);
					CookieSyncManager.getInstance().sync();
				}else if ("身份认证".equals(from)) {
					wapUrl = "http://www.site.example/portal/mhelp/ckreadme.html";
					UtilsLog.i("wapUrl",wapUrl);
				}else if ("楼盘动态录入说明".equals(from)) {
					wapUrl = "http://admin.site.example/managerbang/mhelp/artics.html";
				}else if ("楼盘信息使用说明".equals(from)) {
					wapUrl = "http://admin.site.example/managerbang/mhelp/articst.html";
				}else if ("客户资源".equals(from)) {
					wapUrl = "http://channelsales.site.example/shuomingye/explain.html";
					UtilsLog.i("wapUrl",wapUrl);
				}else if ("指标数据".equals(from)) {
					// The isCeshi switch in UtilsLog picks the test host over the production host;
					// the same pattern is used for the help centre and the default rules page.
					if (UtilsLog.isCeshi){
						wapUrl = "http://channelsales.test.site.example/shuomingye/indexdata.html";
					}else {
						wapUrl = "http://channelsales.site.example/shuomingye/indexdata.html ";
					}
				}else if ("房产问答".equals(from)) {
					// This local variable hides the city field; the user's profile city is
					// percent-encoded as GB2312 bytes before being placed in the query.
					String city = null;
					try {
						city = URLEncoder.encode(mApp.getUserInfo_Xfb().city,"gb2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					wapUrl = "http://m.site.example/ask/?c=bask&a=index&zhcity=" + city + "&grouptype=5&src=client&useid=" + mApp.getUserInfo_Xfb().userid;
					CookieSyncManager.createInstance(mContext);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);
					cookieManager.setCookie(wapUrl, "sfut=" + mApp.getUserInfo_Xfb().sfut_cookie);
					CookieSyncManager.getInstance().sync();

				} else if("isfunction".equals(from)){
					if (UtilsLog.isCeshi) {
						wapUrl = "http://jk.test.site.example/386.aspx";
					} else {
						wapUrl = "http://jk.wap.site.example/386.aspx";
					}
				}else if("hongbao".equals(from)){
					wapUrl = "http://www.site.example/portal/moneyrules.html";
				}else if("biddingeffect".equals(from)){
					// The path is the city and bindnewcode intent extras joined as
					// city/bindnewcode.html.
					wapUrl = "http://m.site.example/xf/" + city + "/" + bindnewcode + ".html";
				}else if("applyoutbound".equals(from)){
					wapUrl = "http://www.site.example/portal/mhelp/fpreadme.html";
				}else if(flag == 1){
					wapUrl = "http://www.site.example/portal/mhelp/jfreadme.html";
				}else {
					if (UtilsLog.isCeshi) {
						wapUrl = "http://jk.test.site.example/71.aspx";//积分规则
					} else {
						wapUrl = "http://jk.wap.site.example/71.aspx";//积分规则
					}

				}
				// Extra headers from Apn.getHeads are sent only when SDK_INT is above 8; older
				// platforms load the page without them.
				int sysVersion = Build.VERSION.SDK_INT;
				if (sysVersion > 8) {
					Map<String, String> map = Apn.getHeads();
					score_wap.loadUrl(wapUrl, map);
				} else {
					score_wap.loadUrl(wapUrl);
				}
		} else {
			// Offline path: the web view is hidden and the error panel shown. The clients below
			// are still attached, so a later load would use them.
			score_wap.setVisibility(View.GONE);
			ll_load_error.setVisibility(View.VISIBLE);
		}
		// Attached after loadUrl has been called, in both the online and offline paths.
		score_wap.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every link is loaded in this same view, and returning true tells the WebView the
				// app handled it, so no external browser is opened.
				view.loadUrl(url);
				System.out.println("uri------" + Uri.parse(url));
				// the page asks to close this screen
				if (url.contains("/javascript_showBack")) {
					finish();
				}
				return true;

			}

			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Logs each page start to standard output.
				System.out.println("uri123---" + Uri.parse(url));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		score_wap.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

				// Leaves JavaScript alerts to the default WebChromeClient handling.
				return super.onJsAlert(view, url, message, result);
			}
		});

	}

	/**
	 * The right header action exists only on the usage-help screen, because setRight1 is called
	 * only in that branch.
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {
		startActivity( new Intent(mContext, FeedbackActivity.class));
	}
}
