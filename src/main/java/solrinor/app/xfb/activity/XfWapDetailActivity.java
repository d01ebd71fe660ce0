/*
 * Shows the web page named by the "xf_url" extra in a WebView, and sends a user who is not logged
 * in to the login screen instead. Links tapped in the page go through a WebViewClient that
 * rewrites them, and a chrome client swaps the spinner for the refresh icon near the end of each
 * load. After every load, injected JavaScript reads the page's first soufunclient element back
 * through the InJavaScriptLocalObj bridge, which fills page_id and the share fields. The header
 * share button opens a popup whose buttons come back to onClick, and any share field still empty
 * falls back to the page title and URL.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.manager.image.BitmapCacheUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.wxapi.WXEntryActivity;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.view.MyWebView;
import solrinor.app.xfb.view.SharePopupWindow;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 内嵌WebView的活动/资讯详情页
 */
@SuppressLint("NewApi")
public class XfWapDetailActivity extends BaseActivity {

	MyWebView wv_wap;
	String url;
	String title;
	
	private ProgressBar progressBar3; // 刷新
	ImageView iv_left, iv_right, iv_refresh;
	RelativeLayout rlayout_bottom;

	private SharePopupWindow popupWindow;
	private Bitmap btm;

	/**
	 * Set only in display() when xf_url is non-empty; otherwise it stays 0, and link loads in
	 * shouldOverrideUrlLoading then go out without the Apn headers.
	 */
	int sysVersion;
	/**
	 * Read by index in onClick: 3 with ";3" for the friend share, 4 with ";4" for the moments
	 * share, 5 for SMS; the other entries are not read here.
	 */
	String[] packageNames = { "com.sina.weibo", "com.tencent.WBlog",
			"com.qzone", "com.tencent.mm", "com.tencent.mm", "sms" };
	/**
	 * Text of the page's soufunclient element split on '$'; element 0 is the page id and later
	 * elements are share values.
	 */
	private String[] soufunclient;

	Context mContext;
	private Timer timer = new Timer();
	/**
	 * Stays true while progress is at or above 90, so the refresh timer task is scheduled once
	 * each time progress crosses that mark.
	 */
	private boolean isLoader_90 = false;

	/**
	 * The bridge fills these; onPageFinished resets content and URL to null, but share_logourl is
	 * never reset, so it carries over to later pages.
	 */
	private String share_content = "";
	private String share_url = "";
	private String share_logourl = "";
	/**
	 * URL of the last finished page; onResume reloads it with a share flag.
	 */
	private String load_url = "";
	private String page_id = "";
	/**
	 * Last link URL after rewriting in shouldOverrideUrlLoading; the browser popup opens this
	 * value.
	 */
	private String view_url = "";

	String xf_url;
	private String from;
	private int width = 320;
	private float density = 1;
/**
 * Static, so it outlives this activity instance while the share screen is open; the moments button
 * sets it and onResume clears it.
 */
private static boolean isPyq=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!mApp.isLogined()) {
			Intent intent = new Intent(this, LoginActivity.class);
			// Passes "date" = "2" and, when known, the stored username to the login screen; this
			// activity then finishes without building its views.
			intent.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb()!=null) {
				intent.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent);
			finish();
		} else {
			Analytics.showPageView("新房帮app-2.6.1-活动页");
			width = getResources().getDisplayMetrics().widthPixels;

			density = getResources().getDisplayMetrics().density;
			// Popup width in pixels: a 1080 px screen at density 3 gives 1080 - 60 = 1020; a width
			// below 10 falls back to 300 dp, which is 900 px at density 3.
			if (width < 10) {
				width = (int) (300 * density);
			} else {
				width = (int) (width - 20 * density);
			}
			setView(R.layout.xfb_xf_wap);
			xf_url = getIntent().getStringExtra("xf_url");

			from = getIntent().getStringExtra("from");
			if(!StringUtils.isNullOrEmpty(from) && "zixun".equals(from)){
				setTitle("资讯详情");
			}else if(!StringUtils.isNullOrEmpty(from) && "chat".equals(from)){
				setTitle("链接详情");
			}
			else{
				setTitle("活动详情");
			}
			if(!StringUtils.isNullOrEmpty(xf_url) && !xf_url.contains("http://") && !xf_url.contains("https://")){
				xf_url = "http://" + xf_url;
			}
			title = "";
			mContext = this;
			// initViews must run first because registerListener attaches to the views it finds,
			// and display() loads only once the clients are set.
			initViews();
			registerListener();
			display();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after a moments share from a page whose id is "1" and only once the share
		// screen reports success; both flags are cleared so a later resume does not reload again.
		if(page_id!=null &&isPyq&&"1".equals(page_id) && WXEntryActivity.isShared){
			isPyq=false;
			WXEntryActivity.isShared=false;
			// The flag is always joined with '&', so load_url is expected to carry a query
			// already.
			load_url=load_url+"&share=1";
			UtilsLog.i("result", "分享成功后的URL--->"+load_url);
			display_Hot();
		}
	}

	@SuppressLint("NewApi")
	private void display_Hot() {
		if (!StringUtils.isNullOrEmpty(load_url)) {
			// The Apn header map goes with the load only on API levels above 8.
			if (Integer.parseInt(Build.VERSION.SDK) > 8) {
				Map<String, String> map = Apn.getHeads();
				wv_wap.loadUrl(load_url, map);
			} else {
				wv_wap.loadUrl(load_url);
			}
		}
	}

	private void display() {
		if (!StringUtils.isNullOrEmpty(xf_url)) {
			sysVersion = Build.VERSION.SDK_INT;
			// Headers are sent only when "from" is set and is not "活动详情"; an empty "from" loads
			// without them.
			if (sysVersion > 8 && !StringUtils.isNullOrEmpty(from) && !from.equals("活动详情")) {
				wv_wap.loadUrl(xf_url, Apn.getHeads());
			} else {
				wv_wap.loadUrl(xf_url);
			}
		}
	}

	@SuppressLint("JavascriptInterface")
	private void initViews() {
		wv_wap = (MyWebView) findViewById(R.id.wv_wap);
		WebSettings webSettings = wv_wap.getSettings();
		// JavaScript must be on for the local_obj bridge; LOAD_NO_CACHE makes every load fetch
		// fresh.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		rlayout_bottom = (RelativeLayout) findViewById(R.id.rlayout_bottom);
		// The name "local_obj" must match the one used by the script injected in onPageFinished.
		wv_wap.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

	}

	private void registerListener() {

		wv_wap.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Cleared so a previous page's values are not shared; the bridge call below
				// refills them, and if the page has no soufunclient element the script throws, so
				// the fields stay null and sharing falls back to the title and URL.
				share_content = null;
				share_url = null;

				// 执行本地JS
				view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('soufunclient')[0].innerHTML);");
				load_url = url;
				if(!StringUtils.isNullOrEmpty(from) && "zixun".equals(from)){
					setTitle("资讯详情");
					setRight1("分享");
				} else if(!StringUtils.isNullOrEmpty(from) && "chat".equals(from)){
					setTitle("链接详情");
					setRight1("分享");
				}else{
					setTitle("活动详情");
					setRight1("分享");
				}
			
				UtilsLog.i("result", ""+url);

				// 判断控制器是否可以后退
				if (wv_wap.canGoBack()) {
					iv_left.setEnabled(true);
					iv_left.setImageResource(R.drawable.xfb_left);
				} else {
					iv_left.setEnabled(false);
					iv_left.setImageResource(R.drawable.left_liulan);
				}
				if (wv_wap.canGoForward()) {
					iv_right.setEnabled(true);
					iv_right.setImageResource(R.drawable.xfb_right);
				} else {
					iv_right.setEnabled(false);
					iv_right.setImageResource(R.drawable.right_liulan);
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view_url = url;
				// Dial links and the loan page open other activities; every branch returns true,
				// so the WebView never loads a URL itself and every load goes through this
				// rewrite.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("wtai:")) {
					String u = url;
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse(u.replace("wtai://wp/mc;", "tel:")));
					startActivity(intent);
				} else if (url.contains("ChannelPage/Index.html")) {// 跳转房贷
					startActivity(new Intent(mContext,
							LoanWebViewActivity.class));
				} else {
					// 修改过view_url 所以刷新的时候 从view_url 中获得 而不是参数中的url
					iv_refresh.setVisibility(View.GONE);
					progressBar3.setVisibility(View.VISIBLE);
					// 网页跳转本网 增加?src=client
					if (StringUtils.isNullOrEmpty(from)) {
						if (view_url.indexOf("?") > -1) {
							if ((view_url.indexOf("?&src=client") > -1)
									|| (view_url.indexOf("?src=client") > -1)) {
							} else {
								view_url = view_url + "&src=client";
							}
						} else {
							view_url = view_url + "?src=client";
						}
					}
					if(!StringUtils.isNullOrEmpty(view_url) && !view_url.contains("http://") && !view_url.contains("https://")){
						view_url = "http://" + view_url;
					}
					if (sysVersion > 8) {
						Map<String, String> map = Apn.getHeads();
						wv_wap.loadUrl(view_url, map);
					} else {
						wv_wap.loadUrl(view_url);
					}
					return true;
				}
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

		wv_wap.setWebChromeClient(new WebChromeClient() {

			// Replaces the WebView's own alert with an app dialog; result.confirm() on OK releases
			// the page script, and returning true stops the default dialog.
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage(message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
										dialog.cancel();
									}
								});
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The TimerTask runs 10 ms later on the timer thread and posts message 1, so the
				// icon swap happens on the handler's thread and not in the timer.
				if (newProgress >= 90) {
					if (!isLoader_90) {
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						}, 10);
						}
					

					isLoader_90 = true;
				} else
					isLoader_90 = false;
				super.onProgressChanged(view, newProgress);
			}
		});

		// Downloads are handed to whatever app handles ACTION_VIEW for that URL instead of being
		// fetched here.
		wv_wap.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the share ids below come from the
		// SharePopupWindow built with this activity as its listener.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_left:
			if (wv_wap.canGoBack())
				wv_wap.goBack();
			break;
		case R.id.iv_right:
			if (wv_wap.canGoForward())
				wv_wap.goForward();
			break;
		case R.id.iv_refresh:
			iv_refresh.setVisibility(View.GONE);
			progressBar3.setVisibility(View.VISIBLE);
			wv_wap.reload();
			break;
		case R.id.btn_cancel:
			// popupWindow is non-null only after the header share button has been pressed, which
			// is the only way these share buttons appear.
			popupWindow.dismiss();
			break;
		case R.id.iv_wxhy:
			Analytics.trackEvent("搜房帮app-2.6.1-活动页", "点击", "微信好友分享");
			IntentUtils.shareUtil(mContext, packageNames[3] + ";3", "新房帮",
					share_content, share_logourl, share_url);
			popupWindow.dismiss();
			break;
		case R.id.iv_pyquan:
			// Set before sharing so onResume, after returning from the share screen, can reload
			// the page with "&share=1".
			isPyq=true;
			Analytics.trackEvent("搜房帮app-2.6.1-活动页", "点击", "微信朋友圈分享");
			IntentUtils.shareUtil(mContext, packageNames[4] + ";4",
					share_content, share_content, share_logourl, share_url);
			popupWindow.dismiss();
			break;
		case R.id.iv_share_sms:
			Analytics.trackEvent("搜房帮app-2.6.1-活动页", "点击", "短信分享");
			// The SMS body is the share text followed directly by the share URL, with no
			// separator.
			IntentUtils.shareUtil(mContext, packageNames[5], "",
					share_content + share_url, "", "");
			popupWindow.dismiss();
			break;
		case R.id.iv_copylink:
			Analytics.trackEvent("搜房帮app-2.6.1-活动页", "点击", "复制链接");
			ClipboardManager cmb = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(share_url);
			Utils.toast(mContext, "已复制链接");
			popupWindow.dismiss();
			break;
		default:
			break;
		}

	}
	/**
	 * 回退
	 */
	@Override
	protected void handleHeaderEventlift() {
		// Returns result code 1234 with an intent aimed at MyCollectionPageActivity, then closes.
		Intent in=new Intent(this,MyCollectionPageActivity.class);
		setResult(1234,in);
		finish();
	}
	/**
	 * 头部右侧按钮
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {
		Analytics.trackEvent("新房帮app-2.6.1-活动页", "点击", "分享");
		// Trims the page title at "_房产资讯-", so "Title_房产资讯-x" becomes "Title".
		title = wv_wap.getTitle();
		url = wv_wap.getUrl();
		if (!StringUtils.isNullOrEmpty(title)) {
			int index = title.indexOf("_房产资讯-");
			if (index > -1) {
				title = title.substring(0, index);
			}
		}
		popupWindow = new SharePopupWindow(this, this);
		popupWindow.showAtLocation((View) this.findViewById(R.id.frame),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setCopyLinkVisibility(View.VISIBLE);
		popupWindow.update();

		// 分享内容、地址、图片未被赋值时 取WebView中对应的值
		if (StringUtils.isNullOrEmpty(share_content)) {
			share_content = title;
		}

		// 设置资讯 分享图片、资讯分享 地址
		if (StringUtils.isNullOrEmpty(share_url)) {
			share_url = url;
		}
		// When the page gave no logo, the app icon is saved under the external cache path with the
		// hash code of "share_logo" as its file name; a failed write is only logged.
		if (StringUtils.isNullOrEmpty(share_logourl)) {
			btm = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			try {
				share_logourl = "share_logo";
				BitmapCacheUtils.saveImage(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + "xfbang" + "/" + "res" + "/" + "cache"
						+ "/pic_cache", String.valueOf(share_logourl
						.hashCode()), btm);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Created when the activity is built, so it handles messages on the main thread; only what = 1
	 * is sent in this class.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				iv_refresh.setVisibility(View.VISIBLE);
				progressBar3.setVisibility(View.GONE);

			} else {
				showPopDialog();
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Bridge that the WebView calls from injected JavaScript; Html.fromHtml strips tags before the
	 * text is split.
	 */
	final class InJavaScriptLocalObj {
		@SuppressLint("NewApi")
		@JavascriptInterface
		public void showSource(String html) {
			String s = Html.fromHtml(html).toString();
			UtilsLog.i("result", "soufunclient-->"+s);
			// For example, "1$Text$u$img" gives four parts that set page_id, share_content,
			// share_url and share_logourl. More than four parts changes none of them, and one part
			// sets only page_id.
			soufunclient = s.split("\\$");
			if (soufunclient != null && "1".equals(soufunclient[0])) {
				Analytics.showPageView("搜房-5.3.1-抽奖结果页");
			}
			if(soufunclient != null && soufunclient.length != 0){
			    switch (soufunclient.length) {
			    case 1:
			      page_id = soufunclient[0];
				  break;
				case 2:
				  page_id = soufunclient[0];
				  share_content = soufunclient[1];
				  break;
				case 3:
				  page_id = soufunclient[0];
				  share_content = soufunclient[1];
				  share_url = soufunclient[2];
				  break;
				case 4:
				  page_id = soufunclient[0];
				  share_content = soufunclient[1];
				  share_url = soufunclient[2];
				  share_logourl = soufunclient[3];
				  break;	
				default://其他情况
			    break;
     			}
			}
		}
	}

	/**
	 * 弹出用系统浏览器打开当前链接的窗口
	 */
	private void showPopDialog() {
		// Offers to open view_url in an outside browser; the width comes from onCreate, and any
		// error from showing the popup is ignored.
		final PopupWindow win = new PopupWindow(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_news_detail_pop, null);
		TextView tv_view = (TextView) view.findViewById(R.id.tv_view);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				win.dismiss();
				Uri u = Uri.parse(view_url);
				Intent intent = new Intent(Intent.ACTION_VIEW, u);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Utils.toast(mContext, "没有找到系统可用浏览器");
					e.printStackTrace();
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				win.dismiss();
			}
		});

		win.setContentView(view);
		win.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.xfb_pop_window_bg));
		win.setOutsideTouchable(true);
		win.setFocusable(true);
		win.setTouchable(true);
		win.setWidth(width);
		win.setHeight(LayoutParams.WRAP_CONTENT);
		win.setAnimationStyle(R.style.AnimBottom);
		try {
			win.showAtLocation((View) findViewById(R.id.frame), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, -100);
		} catch (Exception e) {
		}

	}

}
