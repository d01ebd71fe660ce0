/*
 * Shows a field schedule web page for the project given in the newCode intent extra, inside a
 * MyWebView. onCreate builds the page URL, choosing the test or live host by UtilsLog.isCeshi. It
 * then prepares the view, posts the first load through startThreadLoad and attaches the web
 * clients. Page start, finish and error map onto BaseActivity's progress callbacks, and the retry
 * control reruns startThreadLoad. The back key steps through the WebView history before it closes
 * the screen.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.MyWebView;
import solrinor.app.xft.view.SolvivoDialog;

public class FieldRoasterActivity extends BaseActivity{
	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread.
	 */
	private Handler handler = new Handler();
	MyWebView wv;
	String url; 
	String newCode;
	SolvivoDialog.Builder builder;
	SolvivoDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_fileroaster_activity, 3);
		setTitle("返回", "案场排班表", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+"-A-案场排班表");
		setActivityType((byte) 2);
		
		// Appended to the query as is; a missing extra produces the text NewCode=null.
		newCode=getIntent().getStringExtra("newCode");
		
		if (UtilsLog.isCeshi)
		{
			url = "http://test.schedule.example/newxftapp/SceneService/Index.html?NewCode="+newCode;
		}
		else
		{
			url = "https://api.schedule.example/s/schedule.example/newxftapp/SceneService/Index.html.aspx?NewCode="+newCode;
		}
		UtilsLog.i("url",url);
		initView();
		// startThreadLoad only posts a runnable. That runnable runs after onCreate returns, so by
		// then initListener has attached the clients that the first load needs.
		startThreadLoad();
		initListener();
	}
	private void initListener() {
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilsLog.i("url","url------initListener---->"+url);
				// mailto:, sms: and tel: links are handed to another app through ACTION_VIEW;
				// every other URL stays in this WebView. Returning true means the WebView never
				// opens links on its own.
				if (url.startsWith("mailto:") || url.startsWith("sms:") ||  
	                    url.startsWith("tel:")) { 
					Intent intent1= new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
		            startActivity(intent1); 
				}
				else
				{
					view.loadUrl(url); 
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				onPostExecuteProgress();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				onExecuteProgressError();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each navigation re-checks the network. With no network, the retry text is set
				// and the error state shown; otherwise progress ends as soon as the page starts.
				if (!Utils.isNetworkAvailable(mContext)) {
					baseLayout.tv_load_error.setText("点击按钮重新加载");
					baseLayout.btn_refresh.setText("重试");
					onExecuteProgressError();
				} else {
					onPostExecuteProgress();
					super.onPageStarted(view, url, favicon);
				}
			}

		});
		wv.setWebChromeClient(WebChromeClient);
	}
 
	WebChromeClient WebChromeClient =new WebChromeClient() { 
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result){
			return super.onJsConfirm(view, url, message, result);
		}
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// When the page closes its window, the WebView's drawing cache and the view itself are
			// released.
			window.destroyDrawingCache();
			window.destroy();
		}
	};

	private void initView() {
		wv=(MyWebView) findViewById(R.id.wv);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.setDrawingCacheEnabled(true);
		wv.requestFocus();
		wv.setScrollbarFadingEnabled(true);
	}
	private void startThreadLoad() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Progress is shown before the network check, so the error branch replaces it.
				onPreExecuteProgress();
				if (!Utils.isNetworkAvailable(mContext)) {
					baseLayout.tv_load_error.setText("点击按钮重新加载");
					baseLayout.btn_refresh.setText("重试");
					onExecuteProgressError();
				} else {
					wv.loadUrl(url);
					UtilsLog.i("url","url----wv.loadUrl(url);------>"+url);
				}
			}
		});
	}

	public void goFinish() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void handleOnClickProgress() {
		startThreadLoad();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history. With no history left, goFinish runs, and the key then
		// also goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			wv.goBack(); 
			return true;
		}  else if (keyCode == KeyEvent.KEYCODE_BACK) {
			goFinish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
