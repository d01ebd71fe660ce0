/*
 * Shows one event's detail and sign-up screen. Each onResume posts the notice id and the seller id
 * to the event query endpoint. A successful reply is stored, its page URL is loaded into the
 * embedded WebView, and initDate uses it to set the join button, the joiner count, the project
 * banner and the joiner grid. Tapping the join button posts to the submit endpoint, and on success
 * a Handler message starts a quiet re-query. The share button builds its text from the last reply,
 * caches a share image in the background and opens a popup of targets. Pages in the WebView call
 * back through a JavaScript bridge named app.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.LoginNewActivity;
import com.solvivo.agentcloud.manager.image.BitmapManager;
import com.solvivo.agentcloud.ui.window.SharePopupWindow;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.JoinerGalleryAdapterOfActivity;
import solrinor.app.xft.entity.EventInfo;
import solrinor.app.xft.entity.QueryResultEventJoin;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.net.HttpClientFactory;
import solrinor.app.xft.utils.SelleridAsyncTask;
import solrinor.app.xft.view.MyWebView;
import solrinor.app.xft.view.SolvivoDialog;

/**
 * 活动报名
 */
public class EventJoin extends BaseActivity {
	private TextView tv_event_num, tv_message, tv_name;
	private Button btn_join ;
	private GridView gl_joiner;
	private LinearLayout rl_bottom_learn ;
	private ImageView iv_learn,iv_more ;
	private String name, noticeid,Title, MessageShareContent, MicroletterShareContent ;
	private TranslateAnimation translateAnimation ;
	private RotateAnimation rotateAnimation ;
	private String from, activityid, tid , baidu_coord_x , baidu_coord_y , address,wapurl ;
	private VelocityTracker mVelocityTracker;
	private HttpClient client;
	/**
	 * Every joiner from the latest reply; initDate clears and refills it, and SetAdapter reads it.
	 */
	private List<EventInfo> urlList = new ArrayList<EventInfo>() ;
	/**
	 * The joiners the grid actually shows: the first 15, or all of them once the more row is
	 * tapped.
	 */
	private List<EventInfo> urlListof15 = new ArrayList<EventInfo>() ;
	private View vv_white ;
	private LinearLayout ll_joiner_more ;
	/**
	 * The last reply whose result was "100"; the share button reads it, and initDate falls back to
	 * it when passed null.
	 */
	private QueryResultEventJoin<EventInfo> resultinfo ;
	private SelleridAsyncTask getSelleridAsync = null;

	protected boolean isFristPage;

	/**
	 * True only for the re-query that follows a successful sign-up, so that query skips the
	 * progress overlay; onResume sets it back to false.
	 */
	private boolean isrefesh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is fetched here, but the requests below go through HttpApi.
		client = HttpClientFactory.getHttpClient();
		// Order matters: initView must run before registerListener, which sets listeners on the
		// views it finds, and initShare must run before the share button is used.
		setView(R.layout.xft_evnet_join, 3);
		setTitle("返回", "活动详情", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+ "-A-公告详情页");
		initView();
		ininMessageId();

		wv = (MyWebView) findViewById(R.id.wv);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.setDrawingCacheEnabled(true);
		wv.requestFocus();
		wv.setScrollbarFadingEnabled(true);
		// Exposes the runJavaScript methods to page script as the global object app; JavaScript is
		// enabled on the next line so the page can call them.
		wv.addJavascriptInterface(new runJavaScript(), "app");
		wv.getSettings().setJavaScriptEnabled(true);
		initShare();
		registerListener();
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this same WebView, and returning true stops the system
				// from opening another app.
				view.loadUrl(url);
				return true;
			}

			// 页面加载结束，延时刷新屏幕
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Redraws the WebView 500 ms after the page finishes, so content that renders late
				// still appears on screen.
				wv.postDelayed(new Runnable() {
					@Override
					public void run() {
						wv.postInvalidate();
					}
				}, 500);
			}

			// 页面加载开始
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Without a network, it shows the retry error view and does not call super, so the
				// base start handling is skipped.
				if (! Utils.isNetworkAvailable(mContext)) {
					baseLayout.tv_load_error
							.setText("点击按钮重新加载");
					baseLayout.btn_refresh.setText("重试");
					onExecuteProgressError();
				} else {
					super.onPageStarted(view, url, favicon);
					System.out
							.println("onPageStarted");
				}
			}
		});
		// This refers to the field declared further down, not the class of the same name; field
		// initializers run when the activity is built, so the field is already set here.
		wv.setWebChromeClient(WebChromeClient);

		from = getIntent().getStringExtra("from");

		String serllerid = mApp.getUserInfo().sellerid;
		// A missing seller id, or one equal to "0", starts a background fetch of it; any earlier
		// fetch is cancelled first so only one runs.
		if (StringUtils.isNullOrEmpty(serllerid) || "0".equals(serllerid)) {
			if (getSelleridAsync != null) {
				getSelleridAsync.cancel(true);
			}
			getSelleridAsync = new SelleridAsyncTask(this, false);
			getSelleridAsync.execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; for every other key the base class decides. For back,
		// the method always returns true, so the key is consumed.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Webview有历史记录时：本地页面后退两步，否则退出；其余情况直接退出该页面
		if (wv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			// A local file: page goes back two history entries; any other page closes the screen
			// with the slide-out animation.
			if (wv.getUrl().startsWith("file:")) {
				wv.goBackOrForward(-2);
			} else {
				goFinish();
			}
			isFristPage = false;
		} else {
			isFristPage = false;
			 finish();
		}
		return true;
	}

	/**执行退出
	 */
	public void goFinish() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Sets the share icon on the right header slot and prepares a focusable popup with a
	 * transparent background; the share button later builds a separate SharePopupWindow.
	 */
	protected void initShare() {
		setRight1(null, R.drawable.xft_housedetail_share2_selector);
		LinearLayout sharehouse = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.xft_housedetail_toolwindow, null);
		window = new PopupWindow(sharehouse,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Reads the notice id from the Intent and strips every "G", so "G1024" becomes "1024"; a
	 * missing extra leaves noticeid null.
	 */
	private void ininMessageId() {
		noticeid = getIntent().getStringExtra("noticeid");
		if (noticeid!=null) {
			try {
				if(noticeid.contains("G"))
					noticeid = noticeid.replace("G", "");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Wires up share, retry, join, show-more and project-banner clicks; it runs after initView
	 * because it uses the views that initView finds.
	 */
	private void registerListener(){
		// 点击分享选项分享链接
		baseLayout.head_right.setOnClickListener(
				new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Nothing happens until an event query has succeeded and resultinfo is
						// set.
						if (resultinfo != null) {
							Analytics.trackEvent
							("卖新房-" + UtilsLog.version + "-A-动态详情页", "点击",
									"分享(公告/喜报/活动)");
							if (!StringUtils.isNullOrEmpty(resultinfo.projname)) {
								// The short text for the two WeChat targets: "projname:Title" when
								// there is a project name, otherwise just the title.
								MicroletterShareContent = resultinfo.projname + ":"
										+ resultinfo.Title;
							} else {
								MicroletterShareContent =resultinfo.Title;
							}

							if (!StringUtils.isNullOrEmpty(resultinfo.projname)) {
								// The long text for the other targets adds the activity web URL
								// after the title, for example "Proj:Spring
								// Fair。查看详细“<url>”【示例网】".
								MessageShareContent = resultinfo.projname + ":"
										+ resultinfo.Title + "。查看详细“"
										+ resultinfo.ActivityWebUrl + "”【示例网】";
							} else {
								MessageShareContent= resultinfo.Title + "。查看详细“"
										+ resultinfo.ActivityWebUrl + "”【示例网】";
							}
							// The project image is preferred over the notice picture; with
							// neither, shareImgUrl keeps its earlier value. The task sets
							// shareImgUrl only when its download finishes.
							if(!StringUtils.isNullOrEmpty(resultinfo.projURL)){
								new ShareAsycnTask().execute(resultinfo.projURL);
							}else if(!StringUtils.isNullOrEmpty(resultinfo.Picurl)){
								new ShareAsycnTask().execute(resultinfo.Picurl);

							}
							// An empty ActivityWebUrl leaves wapurl as it was; only the two WeChat
							// cases pass wapurl.
							if(!StringUtils.isNullOrEmpty(resultinfo.ActivityWebUrl)){
								wapurl = resultinfo.ActivityWebUrl;
							}
							// 弹出分享工具
							popupWindow = new SharePopupWindow(EventJoin.this, 0,new OnClickListener() {
												@Override
												public void onClick(View v) {
													// Each case passes a packageNames entry, by index,
													// to IntentUtils.shareUtil. The two WeChat cases
													// append ";3" and ";4", and the SMS and email cases
													// send no image.
													switch (v.getId()) {
													// 点击sina 分享
													case R.id.iv_sina:
														IntentUtils.shareUtil(
																mContext,
																packageNames[0],
																"",
																MessageShareContent,
																shareImgUrl,"");
														popupWindow.dismiss();
														break;

														// 点击 腾讯微博 分享
													case R.id.iv_txwb:
														UtilsLog.i("HouseDetail", wapurl);
														IntentUtils.shareUtil(
																mContext,
																packageNames[1],
																"",
																MessageShareContent,
																shareImgUrl, "");
														popupWindow.dismiss();
														break;

														// 点击qqzone分享
													case R.id.iv_qzone:
														IntentUtils.shareUtil(
																mContext,
																packageNames[2],
																"",
																MessageShareContent,
																shareImgUrl,"");
														popupWindow.dismiss();
														break;

														// 点击微信好友分享
													case R.id.iv_wxhy:
														UtilsLog.i("HouseDetail", "微信好友");
														IntentUtils
														.shareUtil(
																mContext,
																packageNames[3]+";3",
																"卖新房-活动",
																MicroletterShareContent,
																shareImgUrl,
																wapurl);
														popupWindow.dismiss();
														break;

														// 点击微信朋友圈分享
													case R.id.iv_pyquan:
														UtilsLog.i("HouseDetail", "微信朋友圈");
														IntentUtils.shareUtil(
																mContext,
																packageNames[4]+";4",
																MicroletterShareContent,
																"",
																shareImgUrl,
																wapurl);
														popupWindow.dismiss();
														break;

														// 点击短信分享
													case R.id.iv_share_sms:
														UtilsLog.i("iv_wxhy", "短信分享");
														IntentUtils.shareUtil(mContext,
																packageNames[5],
																"",
																MessageShareContent,
																"",
																"");
														popupWindow.dismiss();
														break;

														// 点击邮件分享
													case R.id.iv_email:
														IntentUtils.shareUtil(mContext,
																packageNames[6],
																"",
																MessageShareContent,
																"",
																"");
														popupWindow.dismiss();
														break;
														// 取消
													case R.id.btn_cancel:

														popupWindow.dismiss();
														break;
													default:
														break;
													}
												}
											});
							popupWindow.showAtLocation(
									(View) findViewById(R.id.sv_activi),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
									0);
							popupWindow.update();
						}

					}

				});

		// Retry from the error view re-runs the whole event query, not just the page load.
		baseLayout.btn_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GetEventAsy getEventAsy = new GetEventAsy() ;
				getEventAsy.execute("175.aspx");
			}
		});

		btn_join.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("卖新房-" + UtilsLog.version + "-A-动态详情页","点击", "活动报名按钮");
				// It submits only while the button reads 我要报名; initDate sets that text only when
				// the event is open, not full and not yet joined.
				if ("我要报名".equals(btn_join.getText())) {
					SubmitEventAsy submitEventAsy = new SubmitEventAsy();
					submitEventAsy.execute("174.aspx");
				}
			}
		});

		ll_joiner_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds the grid with every joiner and hides the more row.
				SetAdapter(true);
			}
		});

		rl_bottom_learn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("卖新房-" + UtilsLog.version + "-A-动态详情页","点击", "楼盘详情页入口");
					Intent intent = new Intent();
					intent.setClass(mContext,
							MXF_HouseDetailActivity.class);
					// The project detail screen opens only when the reply carried a non-empty tid;
					// CLEAR_TOP reuses an existing instance of it in the back stack.
					if(!StringUtils.isNullOrEmpty(tid)){
						intent.putExtra("tid", tid);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForAnima(intent);
					}
			}
		});
	}

	private void initView() {
		tv_event_num = (TextView) findViewById(R.id.tv_event_num) ;
		btn_join = (Button) findViewById(R.id.btn_join) ;
		tv_message = (TextView) findViewById(R.id.tv_message) ;
		gl_joiner = (GridView) findViewById(R.id.gl_joiner) ;
		ll_joiner_more = (LinearLayout) findViewById(R.id.ll_joiner_more) ;
		tv_name = (TextView) findViewById(R.id.tv_name) ;
		iv_learn = (ImageView) findViewById(R.id.iv_learn) ;
		iv_more = (ImageView) findViewById(R.id.iv_more) ;
		rl_bottom_learn = (LinearLayout) findViewById(R.id.rl_bottom_learn) ;
		vv_white = findViewById(R.id.vv_white) ;
	}

	/**
	 * The event is fetched again on every resume, so sign-up state changed elsewhere shows up
	 * here; the progress overlay is shown because isrefesh is reset first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isrefesh = false ;
		if (StringUtils.isNullOrEmpty(noticeid)) {
			ininMessageId();
		}
		GetEventAsy getEventAsy = new GetEventAsy() ;
		getEventAsy.execute("175.aspx");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Set from IsSignUp and passed to the joiner grid adapter; it keeps its old value when
	 * IsSignUp is empty.
	 */
	private boolean isJoin = false;
	/**
	 * 页面展示，数据初始化
	 */
	private void initDate(QueryResultEventJoin<EventInfo> result) {
		if (result == null) {
			result = resultinfo ;
		}

		if (urlList!=null) {
			urlList.clear() ;
		}
		tid = result.tid ;
		//判断是否是楼盘公告,给出提示
		if( !StringUtils.isNullOrEmpty(result.Isproj)
				&& result.Isproj.equals("1")){
			if (!StringUtils.isNullOrEmpty(from) && from.equals("HouseDetail")) {//来源为楼盘详情
				rl_bottom_learn.setVisibility(View.GONE) ;
				vv_white.setVisibility(View.GONE) ;
			}else {
				tv_name.setText(result.projname) ;
				rl_bottom_learn.setVisibility(View.VISIBLE)  ;
				vv_white.setVisibility(View.VISIBLE) ;
				StratAnimation() ;
			}
		}else {
			vv_white.setVisibility(View.GONE); // 不是楼盘公告则隐藏
			rl_bottom_learn.setVisibility(View.GONE);
		}

		if ( !StringUtils.isNullOrEmpty(result.signUpNum)) {
			//改变字体颜色
 			String pre1 = "本活动已报名：" ;
 			String Middle1 = result.signUpNum ;
 			String lastText1 = "人" ;
 			SpannableString WordtoSpan = new SpannableString("") ;
 			WordtoSpan  = new SpannableString(pre1+Middle1+lastText1);
 			// Only the number is coloured: the prefix has 7 characters, so for signUpNum "12" the
 			// span covers characters 7 to 9 of "本活动已报名：12人".
 			WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.event_num)), pre1.length(), pre1.length()+result.signUpNum.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_event_num.setText(WordtoSpan) ;
		}

//		判断是否已经报名  1为报名   0 为没有报名
		if (!StringUtils.isNullOrEmpty(result.IsSignUp)) {
			if ("1".equals(result.IsSignUp)) {
				isJoin = true ;
			}else {
				isJoin = false ;
			}
		}

		// 判断活动状态 0--未开始 2--已结束
		if (!StringUtils.isNullOrEmpty(result.ActivityState)) {
			if (!StringUtils.isNullOrEmpty(result.ActivityState)) {
				if ("0".equals(result.ActivityState)) {
					btn_join.setText("活动还未开始报名");
					btn_join.setBackgroundResource(R.drawable.xft_event_gary_2);
					tv_message.setText("敬请期待~");
					tv_message.setVisibility(View.VISIBLE);
					tv_event_num.setVisibility(View.GONE);
				}else if ("2".equals(result.ActivityState)) {
					btn_join.setText("活动已结束");
					btn_join.setBackgroundResource(R.drawable.xft_event_gary_2);
					if (result.getList().size() == 0) {
						tv_message.setText("请关注我们的下次活动~");
						tv_message.setVisibility(View.VISIBLE);
						tv_event_num.setVisibility(View.GONE);
					}else {
						tv_event_num.setVisibility(View.VISIBLE);
						tv_message.setVisibility(View.GONE);
					}
				}
				else {
					// For states other than 0 and 2 the event is treated as open. IsFull "1" means
					// full, and "0" shows either the join button or the joined state. Other IsFull
					// values leave the button unchanged.
					if (result.IsFull.equals("1")) {
						btn_join.setText("活动已满员");
						btn_join.setBackgroundResource(R.drawable.xft_event_gary_2);
						tv_message.setVisibility(View.GONE);
					}else if(result.IsFull.equals("0")) {
						// IsSignUp "0" enables joining; any other value, including empty, shows
						// the joined state.
						if ("0".equals(result.IsSignUp)) {
							isJoin = false ;
							btn_join.setBackgroundResource(R.drawable.xft_btn_event_bg);
							btn_join.setText("我要报名");
							if (result.getList().size() == 0) {
								tv_message.setText("本活动暂无人报名，请尽快报名，抢占头排位置吧！~");
								tv_message.setVisibility(View.VISIBLE);
								tv_event_num.setVisibility(View.GONE);
							}else {
								tv_message.setVisibility(View.GONE);
								tv_event_num.setVisibility(View.VISIBLE);
							}
						}else {
							tv_message.setVisibility(View.GONE);
							btn_join.setBackgroundResource(R.drawable.xft_event_gary_2);
							btn_join.setText("您已报名");
							tv_event_num.setVisibility(View.VISIBLE);
							tv_message.setVisibility(View.GONE);
							isJoin = true ;
						}
					}
				}
				// urlList was cleared at the top of this method, so the grid shows only this
				// reply's joiners.
				urlList.addAll(result.getList());
				SetAdapter(false);
			}
		}
	}

	/**
	 * tempFile and imagePath are not set anywhere in this class.
	 */
	File tempFile = null;
	String imagePath;
	/**
	 * 下载图片到本地缓存目录，返回本地文件路径
	 */
	public String getImage(String urlpath ) {
		BitmapManager bitmapManager = new BitmapManager(mContext);
		// The file name is the URL's hashCode plus .jpg, so a URL hashing to -42 is stored as
		// -42.jpg; two URLs with equal hashCode map to the same file.
		String filename = getUrlHashCodeName(urlpath) + ".jpg";
		String qrcode_url = bitmapManager.getRootPath(false) + File.separator + filename;

		int currentLength = 0;
		File file = new File(bitmapManager.getRootPath(false));
		if (!file.exists()) {
			file.mkdirs();
		}
		File file1 = new File(bitmapManager.getRootPath(false), filename);
		if (!file1.exists()) {
			try {
				URL url = new URL(urlpath);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Only the connect step has a 5 second limit; no read timeout is set.
				conn.setConnectTimeout(5 * 1000);
				if (conn.getResponseCode() == 200) {
					FileOutputStream fos = new FileOutputStream(file1);
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// The whole body is buffered in memory and written in one call; currentLength
					// counts the bytes but nothing reads it.
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
						currentLength += len;
					}
					fos.write(outStream.toByteArray());
					outStream.close();
					is.close();
					fos.close();
					return qrcode_url;
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				// Deletes any partly written file, so the next attempt downloads again instead of
				// returning a broken cached file.
				file1.delete();
				return null;
			}
		}
		return qrcode_url;
	}

	/**
	 * 根据url生成本地的文件文件名
	 * @param filePath
	 * @return
	 */
	public static String getUrlHashCodeName(String filePath){
		// Null or empty input gives "", so getImage would look for a file named just .jpg.
		return StringUtils.isNullOrEmpty(filePath) ? "" : String.valueOf(filePath.hashCode());
	}

	private PopupWindow window;
	private String shareImgUrl = "";
	String url ;
	private String title ;
	/**
	 * The share popup reads these by index, 0 to 6, in the order its cases use them.
	 */
	String[] packageNames = new String[] { "com.sina.weibo",
			"com.tencent.WBlog", "com.qzone", "com.tencent.mm",
			"com.tencent.mm", "sms", ".email" };

	public String CityLocation = null;
	String indexId = "0";
	ShareUtils share = new ShareUtils(mContext);
	int type = 0;
	// 分享-start----------------------------------------------------------------------
	public class ShareAsycnTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			shareDialog = Utils.showProcessDialog_xft(mContext, "");
		}
		@Override
		protected String doInBackground(String... params) {
			return getImage(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(shareDialog!=null && shareDialog.isShowing()){
				shareDialog.dismiss();
			}
			shareImgUrl = result;
		}

	}

	// 分享-end-------------------------------------------------------------------------
	private Dialog shareDialog;
	private Handler h = new Handler();


	@Override
	protected void onStop() {
		super.onStop();
	}
	private String resultDetail;
	/**
	 * Queries the event with the notice id and seller id. The XML reply is parsed, with each Info
	 * element becoming an EventInfo in the result list. An exception yields null, which shows the
	 * error view.
	 */
	class GetEventAsy extends AsyncTask<String, Void, QueryResultEventJoin<EventInfo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isrefesh) {
				onPreExecuteProgress();
			}
		}
		@Override
		protected QueryResultEventJoin<EventInfo> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>() ;
			map.put("activityid", noticeid) ;
			map.put("sellerid", mApp.getUserInfo().sellerid) ;
			QueryResultEventJoin<EventInfo> eventJoin = null ;
			try { 
				eventJoin = (QueryResultEventJoin<EventInfo>) HttpApi.getQueryResultByPullXml(params[0], map , "Info" , EventInfo.class , QueryResultEventJoin.class) ;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return eventJoin;
		}

		@Override
		protected void onPostExecute(QueryResultEventJoin<EventInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Result "100" is success. It caches the address, the page URL and the reply, then
				// starts the page load and renders the reply. Other codes only show the server
				// message.
				if ("100".equals(result.result)) {
					//成功
					if (!isrefesh) {
						onPostExecuteProgress();
					}
					resultDetail = result.Address ;
					url = result.ActivityAppUrl ;
					resultinfo = result ;
					startThreadLoad();
					initDate(result);
				}else{
					toast(result.message);
				}
			}else{
				onExecuteProgressError();
			}
		}
	}

	/**
	 * Signs the current seller up for the event. On success it marks the button as joined and
	 * queues a refresh through handler.
	 */
	class SubmitEventAsy extends AsyncTask<String, Void, solrinor.app.xft.entity.Result>{
		Dialog dialog = null ;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_xft(mContext, "正在提交。。。");
		}

		@Override
		protected solrinor.app.xft.entity.Result doInBackground(String... params) {
			dialog.show() ;
			// With no logged-in seller id, an empty string is sent as sellerid.
			String sellerid = ""; ;
			HashMap<String, String> map = new HashMap<String, String>() ;
			if (mApp.getUserInfo()!=null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				sellerid = mApp.getUserInfo().sellerid;
			}
			map.put("sellerid", sellerid) ;
			map.put("activityid", noticeid) ;

			solrinor.app.xft.entity.Result resultInfo = null ;
			try {
				resultInfo =  (solrinor.app.xft.entity.Result) HttpApi.getBeanByPullXml(params[0], map, solrinor.app.xft.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultInfo;
		}
		@Override
		protected void onPostExecute(solrinor.app.xft.entity.Result result) {
			super.onPostExecute(result);
			dialog.dismiss() ;
			if (result!=null) {
				if ("100".equals(result.result)) {
					// Success with an empty message changes nothing on screen and does not
					// refresh.
					if (!StringUtils.isNullOrEmpty(result.message)) {
						btn_join.setBackgroundResource(R.drawable.xft_event_gary_2);
						btn_join.setText("您已报名");
						toast(result.message);
						handler.sendEmptyMessage(1) ;
					}
				}else {
					toast(StringUtils.isNullOrEmpty(result.message)?
							"操作失败，请重试！":result.message) ;
				}
			} else {
				toast("网路异常，请重试！");
			}
		}

	}
	/**
	 * Message 1, sent after a successful sign-up, re-queries the event with isrefesh set, so the
	 * joiner list and count update without the progress overlay.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				isrefesh = true ;
				GetEventAsy getEventAsy = new GetEventAsy() ;
				getEventAsy.execute("175.aspx");
			}

		}
	};

	/**
	 * 延时加载网页，无网络时显示错误提示
	 */
	private void startThreadLoad() {
		// Loads the page URL from the last successful query after 100 ms; without a network it
		// shows the retry error view instead.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {// 判断是否有网络进行无网络显示处理
				if (! Utils.isNetworkAvailable(mContext)) {
					baseLayout.tv_load_error
							.setText("点击按钮重新加载");
					baseLayout.btn_refresh.setText("重试");
					onExecuteProgressError();
				} else {
					wv.loadUrl(url);
				}
			}

		}, 100);

	}

	@Override
	protected void handleOnClickProgress() {
		startThreadLoad();
	};

	WebChromeClient WebChromeClient = new WebChromeClient() {

		// 关闭窗口
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			window.destroyDrawingCache();
			window.destroy();
		}

		// 弹出框
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			dialog = new SolvivoDialog(EventJoin.this);
			builder = new SolvivoDialog.Builder(EventJoin.this);
			dialog = builder
					.setTitle("提示信息")
					.setMessage(message)
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
									dialog.dismiss();
								}
							}).create();
			builder.setCancelable(false);
			builder.show();
			return true;
		}

		// 确认对话框
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			dialog = new SolvivoDialog(EventJoin.this);
			builder = new SolvivoDialog.Builder(EventJoin.this);
			dialog = builder
					.setTitle("确认")
					.setMessage(message)
					.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
									dialog.dismiss();
								}
							}).create();
			builder.setCancelable(false);
			builder.show();
			return true;
		}

		public void onReceivedIcon(WebView view, Bitmap icon) {
		}

	};

	OnClickListener onclicker = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the ll_location view has an action; it loads the city change page in the
			// WebView.
			switch (v.getId()) {
				case R.id.ll_location:
					wv.loadUrl("http://city.example/app/CityChange.aspx");
					break;
				default:
					break;
			}
		}
	};



	SharePopupWindow popupWindow;

	String rightButton;

	ImageView pre, next, stop, pb, fresh;


	SolvivoDialog.Builder builder;
	SolvivoDialog dialog;
	MyWebView wv;
	/**
	 * Its methods run on the WebView's JavaBridge thread rather than the main thread, so every
	 * call that touches the WebView is posted back with wv.post.
	 */
	final class runJavaScript {

		private Intent intent;

		@JavascriptInterface
		public void ready() {
			if (!AgentApp.isLogin()) {
				wv.post(new Runnable() {

					@Override
					public void run() {
						wv.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';appsub.ready();");
					}
				});
			} else {
				if (mApp.getUserInfo() != null) {
					wv.post(new Runnable() {

						@Override
						public void run() {
							wv.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';sellerid='" + mApp.getUserInfo().agentid + "';appsub.ready();");
						}
					});
				}
			}
		}
		/**
		 * H5跳转楼盘详情页
		 * @param paramJson
		 */
		@JavascriptInterface
		public void goHouseDetail(String paramJson){
			Intent intent = new Intent();
			intent.setClass(mContext,
					MXF_HouseDetailActivity.class);
			intent.putExtra("tid", paramJson);
			startActivityForAnima(intent);
		}

		/**
		 * h5调用app的复制剪贴板功能
		 * @param outputArgs
		 */
		@JavascriptInterface
		public void Copy(String outputArgs)
		{
			// Uses the older android.text ClipboardManager, whose setText puts plain text on the
			// clipboard.
			ClipboardManager clip=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE); //根据名称获取系统剪切板服务，通过强制类型转换，转成剪切板对象
			clip.setText(outputArgs);
		}
		@JavascriptInterface
		public void goLogin() {
			intent = new Intent(mContext, LoginNewActivity.class);
			String stringForShare = share.getStringForShare("city", "city");

			try {
				String ucode = URLEncoder.encode(stringForShare == null ? "" : stringForShare, "gb2312");
				if ("一周排行榜".equals(title)) {
					intent.putExtra("fromtype",
							"http://rank.example/xftapp/paihanglist.aspx"
									+ "?state=2" + "&city=" + ucode
									+ "&sellerid=");
					intent.putExtra("week", true);
				} else {
					intent.putExtra("fromtype",
							"http://rank.example/xftapp/paihanglist.aspx"
									+ "?state=0" + "&city=" + ucode);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			intent.putExtra("title", title);
			startActivityForAnima(intent);
			finish();
		}
		@JavascriptInterface
		public void CheckLogin() {
			if (AgentApp.isLogin()) {
				wv.post(new Runnable() {
					@Override
					public void run() {
						wv.loadUrl("javascript:sellerid='" + mApp.getUserInfo().agentid + "';appsub.CheckedLogin()");
					}
				});
			} else {
				wv.post(new Runnable() {
					@Override
					public void run() {
						wv.loadUrl("javascript:appsub.goLogin()");
					}
				});
			}
		}
		/**
		 * 去我的钱包
		 */
		@JavascriptInterface
		public void goMyWallet(){
			// Does nothing when the user is not logged in.
			intent = new Intent();
			if(AgentApp.isLogin()) {
				intent.setClass(mContext, MyWalletActivity.class);
				startActivityForAnima(intent);
			}
		}
	}

	/**
	 * Slides the project banner in as a chain: iv_learn from 400 px right, then tv_name from 300
	 * px, then iv_more from 200 px. Each step runs 800 ms with a bounce, and each starts in the
	 * previous step's onAnimationEnd by replacing translateAnimation.
	 */
	private void StratAnimation() {
		rl_bottom_learn.setVisibility(View.VISIBLE) ;
		translateAnimation = new TranslateAnimation(400, 0,0,0);
		translateAnimation.setInterpolator(new BounceInterpolator());
		translateAnimation.setDuration(800);//设置动画持续时间
		translateAnimation.setRepeatCount(0);//动画的重复次数
		rotateAnimation = new RotateAnimation(0, 360) ;
		rotateAnimation.setDuration(1000) ;
		iv_learn.setAnimation(translateAnimation);
		translateAnimation.start() ;
		iv_learn.setVisibility(View.VISIBLE);

		translateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				translateAnimation = new TranslateAnimation(300, 0,0,0);
				translateAnimation.setInterpolator(new BounceInterpolator());
				translateAnimation.setDuration(800);//设置动画持续时间
				translateAnimation.setRepeatCount(0);//动画的重复次数
				tv_name.setAnimation(translateAnimation)  ;
				translateAnimation.start() ;
				tv_name.setVisibility(View.VISIBLE);

	translateAnimation.setAnimationListener(new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
		translateAnimation = new TranslateAnimation(200, 0,0,0);
		translateAnimation.setInterpolator(new BounceInterpolator());
		translateAnimation.setDuration(800);//设置动画持续时间
		translateAnimation.setRepeatCount(0);//动画的重复次数
		iv_more.setAnimation(translateAnimation)  ;
		translateAnimation.start() ;
		iv_more.setVisibility(View.VISIBLE);
		translateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
				});
			}
		});
	}
		});
	}
	AnimationDrawable animation;

	// 触屏速度变量
	private final static int XSPEED_MIN = 200;
	private final static int XDISTANCE_MIN = 400;
	private float xMove;
	private float xDown;
	long downTime;
	float downXValue;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event goes into the tracker, which is created on the first one; on ACTION_UP
		// it is recycled and set to null, so the next gesture starts fresh.
		createVelocityTracker(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				recycleVelocityTracker();
				break;
			default:
				break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 创建VelocityTracker对象，并将触摸内容加入到VelocityTracker中。
	 *
	 * @param event
	 *            触摸事件
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 回收VelocityTracker对象。
	 */
	private void recycleVelocityTracker() {
		// Must follow createVelocityTracker in the same gesture, since it dereferences the tracker
		// without a null check.
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/** 获取手指的横向滑动速度 */
	private int getScrollVelocity() {
		// Units of 1000 give pixels per second; the absolute value drops the direction, so a
		// leftward 350 px/s swipe returns 350. The tracker must still be live when this runs.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}


	/**
	 * 设置报名人列表，默认最多显示15个
	 */
	private void SetAdapter(boolean isAll) {
		if (urlList.size() > 0) {
			if (isAll) { //全部
				urlListof15 = urlList ;
				ll_joiner_more.setVisibility(View.GONE);
				// 限制显示15个数据
			}else if(urlList.size()>15) {
				// subList is a view backed by urlList, not a copy, so it follows changes to
				// urlList.
				urlListof15 = urlList.subList(0, 15) ;
				ll_joiner_more.setVisibility(View.VISIBLE);
			}else {
				urlListof15 = urlList ;
				ll_joiner_more.setVisibility(View.GONE);
			}

			ListAdapter adapter = new JoinerGalleryAdapterOfActivity(mContext,
					urlListof15 , false , isJoin);
			gl_joiner.setAdapter(adapter);
		}else {
			ll_joiner_more.setVisibility(View.GONE);
		}
	}
}
