/*
 * Shows a web page for sending a red bag in a WebView, signing the request with an MD5 vcode built
 * from the logged-in user's profile and from intent extras. onCreate clears all cookies and reads
 * the extras. GetURL then builds wap_url and stores an sfut session cookie for it. Next the views
 * are bound, and startThreadLoad loads the page behind a progress dialog. That dialog is closed by
 * whichever comes first: onPageFinished or the page's call to the "app" bridge's ready(). The back
 * key and the header button step back through WebView history before finishing the activity.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.net.URLEncoder;

import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.view.MyWebView;

public class XfWapSolvivoGuWenActivity extends BaseActivity{

	private LinearLayout ll_header_left;
	private TextView tv_header_middle;
	private LinearLayout ll_load_error;
	private Dialog dialog;
	private  MyWebView wv;

	/**
	 * Fields ending in UTF8 are URL-encoded query values; the plain copies mirror the profile
	 * values.
	 */
	String zhcityUTF8,zhcity,groupUTF8,sendPidUTF8,
			sendPid,sendPhoneUTF8,sendPhone,sendUnameUTF8,sendUname,acceptPhoneUTF8,
			acceptPidUTF8,acceptUnameUTF8,bizIDUTF8,OriginUTF8,Md5Str;
	/**
	 * Set only by GetURL; it stays empty if an exception is thrown before either branch assigns
	 * it.
	 */
	String wap_url="";//新房帮红包接口
	String key="YOUR_SIGN_KEY";
	String bizID="YOUR_BIZ_ID";
	String Origin="新房帮";
	String group="新房";
	
	private String from;
	private String url;
	
	private String customerphone,acceptPid,acceptUname;
	
	CookieManager cookieManager;
	@SuppressLint("JavascriptInterface") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_guwenwebview);
		// Wipes cookies from any earlier session before GetURL stores a fresh sfut cookie.
		removeCookie(this);
		
		from=getIntent().getStringExtra("from");
		url=getIntent().getStringExtra("url");
		customerphone=getIntent().getStringExtra("customerphone");
		acceptPid=getIntent().getStringExtra("acceptPid");
		acceptUname=getIntent().getStringExtra("acceptUname");
		
		// Must run before startThreadLoad, which loads wap_url. It also sets cookieManager, which
		// the WebViewClient below reads.
		GetURL();
		
		wv = (MyWebView) findViewById(R.id.wv_guwenhongbao);
		wv.setScrollBarStyle(0);
		wv.setDrawingCacheEnabled(true);
		wv.setScrollbarFadingEnabled(true);
		// Page scripts reach runJavaScript as the global object app, for example app.showBack() or
		// app.ready().
		wv.addJavascriptInterface(new runJavaScript(),"app");
		wv.requestFocus();
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		// Binds ll_load_error before startThreadLoad uses it, and ll_header_left before
		// registerListener uses it.
		initView();
		
		startThreadLoad();


		wv.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing "payment" has the sfut cookie written again before it loads.
				if (url.contains("payment")) {
					cookieManager.setCookie(url, "sfut="+ mApp.getUserInfo_Xfb().sfut_cookie);
				}
				// With no cookie stored for the target and no "from" extra, every cookie is
				// dropped and only sfut is set again.
				if (StringUtils.isNullOrEmpty(cookieManager.getCookie(url))&& StringUtils.isNullOrEmpty(from)) {
					cookieManager.removeAllCookie();
					cookieManager.setCookie(url, "sfut="+ mApp.getUserInfo_Xfb().sfut_cookie);
				}
				// Loads the link in this same WebView; returning true stops the default handling
				// of the link.
				view.loadUrl(url);
				return true;
			}

			
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.requestFocus();
				// Null-checked because ready() may already have dismissed it, and the dialog is
				// created only after loadUrl is called.
				if (dialog!=null) {
					dialog.dismiss();
				}
				
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			

		});

		registerListener();
		wv.requestFocus();
		wv.setWebChromeClient(new WebChromeClient());
		wv.setWebChromeClient(MwebChromeClient);
	
	}
	
	
	
	private void GetURL() {
		try {
			// A profile value that is absent leaves its UTF8 field null. String concatenation then
			// writes that as the text "null" in the URL.
			if (mApp.getUserInfo_Xfb() != null&& !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().city)) {
				zhcityUTF8=URLEncoder.encode(mApp.getUserInfo_Xfb().city, "UTF-8");
				zhcity=mApp.getUserInfo_Xfb().city.toString();
			}
			groupUTF8=URLEncoder.encode(group,"UTF-8");
			if (mApp.getUserInfo_Xfb() != null&& !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().userid)) {
				sendPidUTF8=URLEncoder.encode( mApp.getUserInfo_Xfb().userid, "UTF-8");
				sendPid=mApp.getUserInfo_Xfb().userid;
			}
			if (mApp.getUserInfo_Xfb() != null&& !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().telephone)) {
				sendPhoneUTF8=URLEncoder.encode(mApp.getUserInfo_Xfb().telephone, "UTF-8");
				sendPhone=mApp.getUserInfo_Xfb().telephone;
			}
			if (mApp.getUserInfo_Xfb() != null&& !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().username)) {
				sendUnameUTF8=URLEncoder.encode(
						mApp.getUserInfo_Xfb().username, "UTF-8");
				sendUname=mApp.getUserInfo_Xfb().username;
			}
			// Recipient values default to an empty string, so their query parameters are sent
			// empty rather than as "null".
			if(!StringUtils.isNullOrEmpty(customerphone)){
				acceptPhoneUTF8=URLEncoder.encode(customerphone, "UTF-8");
			}else{
				acceptPhoneUTF8="";
			}
			if(!StringUtils.isNullOrEmpty(acceptPid)){
				acceptPidUTF8=URLEncoder.encode(acceptPid, "UTF-8");
			}else{
				acceptPidUTF8="";
			}
			if(!StringUtils.isNullOrEmpty(acceptUname)){
				acceptUnameUTF8=URLEncoder.encode(acceptUname, "UTF-8");
			}else{
				acceptUnameUTF8="";
			}
			
			bizIDUTF8=URLEncoder.encode(bizID, "UTF-8");
			OriginUTF8=URLEncoder.encode(Origin, "UTF-8");
			
			// For from equal to "itme", the signature and URL include the recipient fields.
			// Otherwise both leave them out and send empty accept parameters.
			if("itme".equals(from)){
				// Hashes the raw values, not the encoded ones, in a fixed order. For example, with
				// city "C", telephone "1", userid "2" and username "u", the input is
				// "C"+group+key+"1"+"2"+"u"+key followed by the recipient values, then Origin and
				// bizID. Changing this order changes vcode.
				String TEMPmd5=mApp.getUserInfo_Xfb().city+group+key+mApp.getUserInfo_Xfb().telephone+mApp.getUserInfo_Xfb().userid+mApp.getUserInfo_Xfb().username+key+customerphone+acceptPid+acceptUname+Origin+bizID;
				Md5Str=URLEncoder.encode(StringUtils.getMD5Str(TEMPmd5), "UTF-8");
				// The UtilsLog.isCeshi flag only picks which host the same query is sent to.
				if (UtilsLog.isCeshi) {
					wap_url ="http://m.test.example/my/?c=my&a=sendRedBag&zhcity="+zhcityUTF8+"&group="+groupUTF8+"&sendPid="+sendPidUTF8+"&sendPhone="+sendPhoneUTF8+"&sendUname="+sendUnameUTF8+"&acceptPid="+acceptPidUTF8+"&acceptPhone="+acceptPhoneUTF8+"&acceptUname="+acceptUnameUTF8+"&bizId="+bizIDUTF8+"&origin="+OriginUTF8+"&vcode="+Md5Str;
				}else {
					wap_url ="http://m.example/my/?c=my&a=sendRedBag&zhcity="+zhcityUTF8+"&group="+groupUTF8+"&sendPid="+sendPidUTF8+"&sendPhone="+sendPhoneUTF8+"&sendUname="+sendUnameUTF8+"&acceptPid="+acceptPidUTF8+"&acceptPhone="+acceptPhoneUTF8+"&acceptUname="+acceptUnameUTF8+"&bizId="+bizIDUTF8+"&origin="+OriginUTF8+"&vcode="+Md5Str;
				}
			}else {
				String TEMPmd5=mApp.getUserInfo_Xfb().city+group+key+mApp.getUserInfo_Xfb().telephone+mApp.getUserInfo_Xfb().userid+mApp.getUserInfo_Xfb().username+key+Origin+bizID;
				Md5Str=URLEncoder.encode(StringUtils.getMD5Str(TEMPmd5), "UTF-8");
				if (UtilsLog.isCeshi) {
					// The query carries the same parameters in a different order, with the accept
					// fields left empty.
					wap_url ="http://m.channelsales.tao.test.example/SendRedBag/Search.do?acceptPid=&a=sendRedBag&sendPhone="+sendPhoneUTF8+"&sendUname="+sendUnameUTF8+"&acceptUname=&c=my&bizId="+bizIDUTF8+"&zhcity="+zhcityUTF8+"&acceptPhone=&sendPid="+sendPidUTF8+"&origin="+OriginUTF8+"&group="+groupUTF8+"&vcode="+Md5Str;
				}else {
					wap_url ="http://m.channelsales.tao.example/SendRedBag/Search.do?acceptPid=&a=sendRedBag&sendPhone="+sendPhoneUTF8+"&sendUname="+sendUnameUTF8+"&acceptUname=&c=my&bizId="+bizIDUTF8+"&zhcity="+zhcityUTF8+"&acceptPhone=&sendPid="+sendPidUTF8+"&origin="+OriginUTF8+"&group="+groupUTF8+"&vcode="+Md5Str;
				}
			}
		} catch (Exception e) {
			// Whatever wap_url held when the exception was thrown is used for the cookie and for
			// the load.
			e.printStackTrace();
		}
		
		CookieSyncManager.createInstance(mContext);
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Ties the sfut cookie to the trimmed start URL, then syncs it so the first request sends
		// it.
		cookieManager.setCookie(wap_url.toString().trim(), "sfut=" + mApp.getUserInfo_Xfb().sfut_cookie);
		CookieSyncManager.getInstance().sync();
	}
	
	private void initView() {
		ll_header_left = (LinearLayout)findViewById(R.id.ll_header_left);
		tv_header_middle = (TextView)findViewById(R.id.tv_header_middle);
		ll_load_error = (LinearLayout) findViewById(R.id.ll_load_error);
		
		// Any non-empty "from" picks the first title; only a missing or empty extra gives the
		// second.
		if(!StringUtils.isNullOrEmpty(from)){
			tv_header_middle.setText("发现金红包");
		}else{
			tv_header_middle.setText("发红包给TA");
		}
		
	}
	

	private void registerListener() {
		ll_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one history entry, and closes the activity only when there is no
				// history left.
				if (wv.canGoBack()) {
					wv.goBack();
				} else {
					finish();
				}
			}
		});
		
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void startThreadLoad() {
			ll_load_error.setVisibility(View.GONE);
			wv.setVisibility(View.VISIBLE);
			wv.loadUrl(wap_url);
			dialog = Utils.showProcessDialog_XFB(mContext, "正在加载...");
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back fall through to the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (wv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			// On a file: page it skips back two entries instead of one. Returning true below marks
			// the back key as handled.
			if (wv.getUrl().startsWith("file:")) {
				wv.goBackOrForward(-2);
			} else {
				wv.goBack();
			}
		} else {
			finish();
		}
		return true;
	}
	
	private void removeCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie(); 
		CookieSyncManager.getInstance().sync();
	}

	
	final class runJavaScript {
		@JavascriptInterface
        public void showBack() {
            finish();
        }
		
		@JavascriptInterface//js跟java的交互接口
        public void ready() {
			if (dialog!=null) {
				dialog.dismiss();
			}
			// Posting moves loadUrl onto the WebView's own thread.
			wv.post(new Runnable() {
				@Override
				public void run() {
					// Sets two global flags in the page and then calls the page's appsub.ready().
					wv.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';" + "appsub.ready();");  
				}
			});
        }
		
	}
	

	WebChromeClient MwebChromeClient = new WebChromeClient() {

		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// Releases the drawing cache and the WebView when the page closes its window.
			window.destroyDrawingCache();
			window.destroy();
		}

		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		};
	};

}
