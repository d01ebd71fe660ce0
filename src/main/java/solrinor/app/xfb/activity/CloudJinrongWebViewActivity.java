/*
 * Shows a loan web page inside a WebView and links it to the app through a JavaScript bridge named
 * "app". The page URL is built from intent extras and the logged-in user's data, and a loading
 * dialog stays up until the page calls ready(). The page then calls getUserInfo(), which sends
 * user fields back into the page's inputArgs variable, but only while the WebView is still on the
 * host of the URL first loaded. Bridge methods run off the UI thread, so every WebView call and
 * finish() inside them goes through wv.post.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.view.MyWebView;

public class CloudJinrongWebViewActivity extends BaseActivity {
	private MyWebView wv;
	private String ceshi_baodanUri = "http://wap.test.loan.example//Declaration/Index.html";
	private String baodanUri = "http://wap.loan.example//Declaration/Index.html";
	private String ceshi_jinduUri = "http://wap.test.loan.example//QuerySchedule/Index.html";
	private String jinduUri="http://wap.loan.example//QuerySchedule/Index.html";
	/**
	 * Written by getUserInfo on the bridge thread and read later by the runnable it posts to the
	 * UI thread.
	 */
	private String inputstr;
	/**
	 * 0 selects the declaration page; any other value, including the default -1, selects the
	 * progress page.
	 */
	private int flag=-1;
	/**
	 * Set only in startThreadLoad; isLoanPage compares its host with the current page.
	 */
	private String url=null;
	private MyCustomerInfo info=null;
	private String baodan_str=null;
	private Dialog dialog;
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_loanwebview);

		wv = (MyWebView) findViewById(R.id.wv);
		wv.setScrollBarStyle(0);
		wv.setDrawingCacheEnabled(true);  
		wv.setScrollbarFadingEnabled(true);  
		// Page scripts reach the runJavaScript methods as app.<method>().
		wv.addJavascriptInterface(new runJavaScript(), "app"); 
		startThreadLoad();
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				UtilsLog.i("url", url);
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.requestFocus();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

		wv.requestFocus();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	private void startThreadLoad() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag",-1);
		// Both branches below read info.city, so an intent without an "info" extra ends in a
		// NullPointerException.
		info=(MyCustomerInfo) intent.getSerializableExtra("info");
		// Added to both URLs. ConsultantBelong is "2" for isQudaoDianShang and otherwise "1", the
		// same rule getUserInfo uses.
		baodan_str="&ConsultantBelong=" + (mApp.isQudaoDianShang() ? "2" : "1")
				+ "&ConsultantPhone=" + mApp.getUserInfo_Xfb().telephone;
		// UtilsLog.isCeshi picks the ceshi_ URIs. The query strings are the same in both branches.
		if (UtilsLog.isCeshi) {
			if(flag==0){//报单
				// An empty or null mallid is sent as "&mallid=0".
				url=ceshi_baodanUri+"?pageType=2"+"&city="+info.city+"&loupanID="+info.newcode+
						"&loupanName="+info.require_projname+"&jkrName="
						+ info.realname+"&jkrPhone="+info.mobile+"&ConsultantId="
						+mApp.getUserInfo_Xfb().userid+"&ConsultantName="+mApp.getUserInfo_Xfb().username
						+"&mallid="+(StringUtils.isNullOrEmpty(info.mallid)?"0":info.mallid)
						+"&RealName="+mApp.getUserInfo_Xfb().realname+baodan_str;
			}else{
				url=ceshi_jinduUri+"?ConsultantId="+mApp.getUserInfo_Xfb().userid
						+"&ConsultantName="+mApp.getUserInfo_Xfb().username+"&city="
						+info.city+"&RealName="+mApp.getUserInfo_Xfb().realname
						+baodan_str;
			}
		} else {
			if(flag==0){//报单
				url=baodanUri+"?pageType=2"+"&city="+info.city+"&loupanID="+info.newcode+
						"&loupanName="+info.require_projname+"&jkrName="
						+ info.realname+"&jkrPhone="+info.mobile+"&ConsultantId="
						+mApp.getUserInfo_Xfb().userid+"&ConsultantName="+mApp.getUserInfo_Xfb().username
						+"&mallid="+(StringUtils.isNullOrEmpty(info.mallid)?"0":info.mallid)
						+"&RealName="+mApp.getUserInfo_Xfb().realname+baodan_str;
				
			}else{
				url=jinduUri+"?ConsultantId="+mApp.getUserInfo_Xfb().userid
						+"&ConsultantName="+mApp.getUserInfo_Xfb().username+"&city="
						+info.city+"&RealName="+mApp.getUserInfo_Xfb().realname
						+baodan_str;
				
			}
		}
		// The dialog opens once loading has started and closes only when the page calls ready().
		wv.loadUrl(url);
		dialog = Utils.showProcessDialog_XFB(mContext,
				"正在加载...");
	}

	private boolean isLoanPage(String pageUrl) {
		// Returns false before startThreadLoad sets url and when the WebView reports no URL.
		if (pageUrl == null || url == null) {
			return false;
		}
		// Only the hosts are compared, ignoring case, so any path on the first page's host counts
		// as a match.
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and closes the activity once that history is empty.
		// Other keys get the default handling.
		if (wv.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {
			wv.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	final class runJavaScript {
		@JavascriptInterface
		public void dailPhone(String phone) {
			UtilsLog.i("msg", phone);
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + phone)); // 拨打电话
			startActivity(phoneIntent);
		}

		@JavascriptInterface
		public void showBack() {
			wv.post(new Runnable() {
				@Override
				public void run() {
					UtilsLog.i("msg", "finish+" + wv.getUrl());
					finish();
				}
			});
		}

		@JavascriptInterface
		public void getUserInfo() {
			// Builds an array holding one object and then strips its outer brackets, so
			// [{"realname":"x"}] becomes {"realname":"x"}.
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("realname", mApp.getUserInfo_Xfb().realname);
				jsonObject.put("username", mApp.getUserInfo_Xfb().username);
				jsonObject.put("userid", mApp.getUserInfo_Xfb().userid);
				jsonObject.put("userphone",
						mApp.getUserInfo_Xfb().telephone);
				jsonObject.put("city",
						mApp.getUserInfo_Xfb().city);
				if (mApp.isQudaoDianShang()) {
					jsonObject.put("ConsultantBelong", "2");
				} else {
					jsonObject.put("ConsultantBelong", "1");
				}
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UtilsLog.i("msg",
					""
							+ jsonArray.toString().substring(
									1,
									jsonArray.toString().length() - 1));
			inputstr = jsonArray.toString().substring(1,
					jsonArray.toString().length() - 1);
			wv.post(new Runnable() {
	
	            @Override
	            public void run() {
	            	// Checked on the UI thread, against whatever page is showing when the runnable
	            	// runs.
	            	if (!isLoanPage(wv.getUrl())) {
	            		return;
	            	}
	            	// escape for the single-quoted JavaScript string literal
	    			wv.loadUrl("javascript:inputArgs='"
	    					+ inputstr.replace("\\", "\\\\").replace("'", "\\'")
	    					+ "';appsub.userinfoGeted();");
	            }

	        });
		}

		@JavascriptInterface
		public void ready() {
			UtilsLog.i("msg", "ready()");
			if(dialog!=null){
				dialog.dismiss();
			}
			// loadUrl must run on the UI thread, while this bridge method does not.
			wv.post(new Runnable() {
		           @Override
		           public void run() {
		   			// Sets two page globals and then hands control to the page's appsub.ready().
		   			wv.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';"
							+ "appsub.ready();");
		           }
		    });
			
		}
		
	}
}
