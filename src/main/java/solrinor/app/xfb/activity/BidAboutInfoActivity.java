/*
 * Shows the bidding rules page in a WebView, with scripts enabled, when the device is online;
 * otherwise it shows an error layout instead. The connectivity check runs only once, in onCreate.
 */
package solrinor.app.xfb.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import solrinor.app.xfb.chatManager.tools.Tools;

public class BidAboutInfoActivity extends BaseActivity {
	private WebView wb_rule;
	private LinearLayout ll_load_error;
	private String wapUrl = "http://help.example/managerbang/mhelp/bid_about.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records the page view before the base class's onCreate runs.
		Analytics.showPageView("新房帮app-2.6.1-榜首竞标规则页");
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_bid_about_info);
		setTitle("榜首竞标规则");
		initView();

		wb_rule.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = wb_rule.getSettings();
		// The rules page is loaded with JavaScript, geolocation and multiple windows enabled.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSupportMultipleWindows(true);
		wb_rule.setScrollbarFadingEnabled(true);
		wb_rule.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wb_rule.setDrawingCacheEnabled(true);
		setdata();
	}

	private void initView() {
		wb_rule = (WebView) findViewById(R.id.wb_rule);
		ll_load_error = (LinearLayout) findViewById(R.id.ll_load_error);
	}

	private void setdata() {
		// The check runs only when the screen is created; nothing here reloads the page if the
		// connection returns later.
		if (Tools.isNetConn(mContext)) {
			wb_rule.setVisibility(View.VISIBLE);
			ll_load_error.setVisibility(View.GONE);
			wb_rule.loadUrl(wapUrl);
		} else {
			wb_rule.setVisibility(View.GONE);
			ll_load_error.setVisibility(View.VISIBLE);
		}

	}
}
