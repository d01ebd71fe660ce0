/*
 * Shows a web page in a WebView, with header buttons to share or refresh it and a share popup run
 * through ShareRealization. onCreate reads the intent extras, sets up the WebView and its clients,
 * and loads the URL. Each finished page clears the share text and link and sets the header icons
 * from the "from" extra. A tap on the right header builds a Share from the page's title and URL; a
 * tap on any other header view reloads the page. shareRealization is rebuilt on every onResume,
 * and isSecond makes onActivityResult pass results on only after a share was started.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;

/**
 * 用WebView展示wap页面，并提供本地的分享功能
 * 
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The popup buttons live in shareinviteView, not in the activity layout.
	 */
	private Button btn_cancel_share;
	/**
	 * url and title are filled from the WebView when sharing; onCreate uses its own local url
	 * instead.
	 */
	private String url;
	private String title;
	/**
	 * A non-empty title extra fixes the header title, so titles reported by the page are ignored.
	 */
	private String titles;
	private static final int havPublish = 1;
	private PopupWindow popupWindow;
	private View shareinviteView;
	private LinearLayout frame;
	private FrameLayout fl_share_pop_bg;
	private View header_bar;
	private ImageView iv_header_left;
	private ImageView iv_wechat_friends;
	private ImageView iv_wechat_friends_circle;
	private ImageView iv_left;
	private ImageView iv_right;
	private LinearLayout ll_header_right;
	private LinearLayout ll_header_right_middle;
	private LinearLayout ll_sms;
	private LinearLayout ll_line2;
	/**
	 * Reset to null after every page load, so a share falls back to the page's current title and
	 * URL.
	 */
	private String share_content = "";
	private String share_url = "";
	private String share_logourl = "";
	private ProgressBar progressBar;
	WebView wView;
	ShareRealization shareRealization;
	public String sharetype = "1";
    /**
     * Passed, with housetype and sharetype, to each new ShareRealization in onResume.
     */
    public int currentFalg = havPublish;
	private String housetype = "cs";
	private ImageView iv_refresh;
	private String from;
	String[] packageNames = { "com.sina.weibo", "com.tencent.WBlog",
			"com.qzone", "com.tencent.mm", "com.tencent.mm", "sms" };
	private String hasCookie;

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so it exists before any header tap can reach
		// handleHeaderEventRight1.
		shareRealization = new ShareRealization(this,housetype, currentFalg,sharetype);
	}
	/**
	 * Set true once a share is started; onActivityResult forwards only then and clears it, so
	 * unrelated results are dropped.
	 */
	boolean isSecond;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isSecond) {
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
		isSecond = false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.net_error);
		String url = getIntent().getStringExtra("wapUrl");
		titles = getIntent().getStringExtra("title");
		// Read again in onPageFinished to choose header icons; handleHeaderEventRight1 reads the
		// extra itself.
		from = getIntent().getStringExtra("from");// 决定标题栏显示分享还是刷新按钮
		hasCookie = getIntent().getStringExtra("needCookie");
		if (!StringUtils.isNullOrEmpty(titles)) {
			setTitle(titles);
		}
		initViews();
		iv_wechat_friends.setOnClickListener(this);
		iv_wechat_friends_circle.setOnClickListener(this);
		btn_cancel_share.setOnClickListener(this);
		WebSettings webSettings = wView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		wView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				}else if (url.startsWith("wtai:")) {
					String u=url;
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(u.replace("wtai://wp/mc;", "tel:")));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view,
					String url) {
				super.onPageFinished(view, url);
				share_content = null;// 加载完毕将原来的数据设置为null
				share_url = null;
				// When "from" equals this value, only a refresh icon goes in the middle slot;
				// otherwise share goes in the right slot and refresh in the middle.
				if (!StringUtils.isNullOrEmpty(from)&& "展示房源".equals(from)) {
					setShowMiddleDrawable(R.drawable.refresh_wap);
				}else {
					setRight1Drawable(R.drawable.share_wap);
					setRightMiddleDrawable(R.drawable.refresh_wap);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		wView.loadUrl(url);

		wView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				try {
					SolvivoDialog.Builder builder = new SolvivoDialog.Builder(WebActivity.this)
							.setTitle("提示")
							.setMessage(message)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									result.confirm();
									dialog.cancel();
									finish();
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
				// At 100 the bar is hidden; any lower value shows it again and updates its
				// progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}

			/**
			 * 标题改变
			 * */
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title is used only when no title came from the intent.
				if (StringUtils.isNullOrEmpty(titles)) {
					setTitle(title);
				}
			}

		});
	}

	private void initViews() {
		wView = (WebView) findViewById(R.id.wv_1);
		progressBar = (ProgressBar) findViewById(R.id.progressBars);
		// The share popup view is inflated with no parent. Its SMS cell is set invisible, so it
		// keeps its space, and its second row is removed from layout.
		shareinviteView = LayoutInflater.from(this).inflate(
				R.layout.xfb_shop_recommend_share, null);
		btn_cancel_share = (Button) shareinviteView
				.findViewById(R.id.btn_cancel_share);
		iv_wechat_friends = (ImageView) shareinviteView
				.findViewById(R.id.iv_wechat_friends);
		iv_wechat_friends_circle = (ImageView) shareinviteView
				.findViewById(R.id.iv_wechat_friends_circle);
		ll_sms = (LinearLayout) shareinviteView.findViewById(R.id.ll_sms);
	    ll_sms.setVisibility(View.INVISIBLE);
		ll_line2 = (LinearLayout) shareinviteView.findViewById(R.id.ll_line2);
		ll_line2.setVisibility(View.GONE);
		frame = (LinearLayout) findViewById(R.id.frame);
		fl_share_pop_bg = (FrameLayout) findViewById(R.id.fl_share_pop_bg);
		header_bar = findViewById(R.id.header_bar);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		iv_header_left.setImageResource(R.drawable.close);
		ll_header_right_middle = (LinearLayout) baseLayout.findViewById(R.id.ll_header_right_middle);
		RelativeLayout.LayoutParams lp_middle = (RelativeLayout.LayoutParams) ll_header_right_middle.getLayoutParams();
		// Negative right margins, in pixels, move the middle and right header slots toward the
		// screen edge.
		lp_middle.rightMargin = -18;
		ll_header_right_middle.setLayoutParams(lp_middle);
		ll_header_right = (LinearLayout) baseLayout.findViewById(R.id.ll_header_right);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_header_right.getLayoutParams();
		lp.rightMargin = -22;
		ll_header_right.setLayoutParams(lp);
	}

	/**
	 * 右侧第一个图标
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// Only the right slot starts a share; any other view passed to this handler reloads the
		// page.
		if (v == baseLayout.ll_header_right) {
			title = wView.getTitle();
			url = wView.getUrl();
			// After a page load both fields are null, so the share uses the WebView's title and
			// URL.
			if (StringUtils.isNullOrEmpty(share_content))
				share_content = title;
			if (StringUtils.isNullOrEmpty(share_url))
				share_url = url;
			Share share = new Share();
			share.subject = "搜房帮";
			share.content = share_content;
			share.imageurl = share_logourl;
			share.shareurl = share_url;
			// content1 is the text followed directly by the link, with no separator.
			share.content1 = share_content + share_url;
			shareRealization.setShareInfo(share);
			String from = getIntent().getStringExtra("from");
			// A "from" extra of "microshop" passes "sfb" to shareDetail; any other value passes an
			// empty string.
			if("microshop".equals(from)){
				shareRealization.shareDetail("sfb");
			}else{
				shareRealization.shareDetail("");
			}
			isSecond = true;
		}else {
			wView.reload();
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		// The left header icon and the back key both step back through the WebView history first
		// and close the activity only when there is none.
		if (wView.canGoBack()) {
			wView.goBack();
		}else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wView.canGoBack()) {
				wView.goBack();
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
