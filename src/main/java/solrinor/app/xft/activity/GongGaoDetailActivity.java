/*
 * Shows one notice (an announcement, a good-news report or a news item) by loading its page into a
 * WebView, with a bottom bar for read count, a "say good" toggle and a share sheet. initData reads
 * the "noticeid" extra and runs GetNoticeAsync against "160.aspx". On success the result fills
 * resultDetail and url, startThreadLoad posts the page load, and initDatas works out the notice
 * type, screen title and project link, then starts GetDynamicDetail for the bar. GetDynamicDetail
 * and SayGoodAsyn both query "450.aspx" with the same id, seller and publish date; the latter also
 * sends admireSign. Page scripts call back through runJavaScript, registered as "app", and page
 * alert/confirm calls are shown in SolvivoDialog.
 */
package solrinor.app.xft.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.DynamicDetail;
import solrinor.app.xft.entity.SolvivoNotice;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.SelleridAsyncTask;
import solrinor.app.xft.view.MyWebView;
import solrinor.app.xft.view.SolvivoDialog;

/**
 * 公告详情
 * 
 */
public class GongGaoDetailActivity extends BaseActivity implements View.OnClickListener{
	public static final int CHOOSE_ALBUM = 11;
	public static final int CHOOSE_COMERA = 10;
	protected boolean isFristPage;
	private RotateAnimation rotateAnimation;
	private TranslateAnimation translateAnimation;
	private ImageView btn_share, iv_learn, iv_more;
	private ImageView btn_say_good;
	private TextView tv_say_good_number;
    private RelativeLayout rl_bottom;
    /**
     * Notice returned by GetNoticeAsync; it stays null until that succeeds, and while it is null
     * the share button does nothing.
     */
    private SolvivoNotice resultDetail;
	/**
	 * Share texts built in onClick: the Microletter text is "project:title" or just the title, and
	 * the Message text adds the web link.
	 */
	private String MessageShareContent, MicroletterShareContent;
	/**
	 * Indexed by the share buttons in onClick, so the order must match those cases. Entries 3 and
	 * 4 are the same package; onClick appends ";3" or ";4" to tell the two targets apart.
	 */
	String[] packageNames = { "com.sina.weibo", "com.tencent.WBlog",
			"com.qzone", "com.tencent.mm", "com.tencent.mm", "sms", ".email" };
	/**
	 * Link passed only to the targets at index 3 and 4; if ActivityWebUrl is empty it keeps
	 * whatever value it had before.
	 */
	private String wapurl;
	SharePopupWindow popupWindow;
	private Button image_gonggaodetail_projname;
	/**
	 * Notice id from the intent with every "G" removed; it is sent as "id" to 160.aspx and as
	 * "bulletinId" to 450.aspx.
	 */
	public String noticeid;
	/**
	 * When this is "HouseDetail", initDatas hides the project button.
	 */
	private String from;
    private TextView tv_read_number, tv_name,tv_read;
	/**
	 * 0 is a notice with a project id, 1 an in-site notice, 2 good news and 3 news; if isBullet
	 * matches none of "0", "1" or "2", the previous value stays (0 at start).
	 */
	private int  type;
	/**
	 * tid and projname are set only for type 0; tid is what the project button opens.
	 */
	private String tid, projname;
	private VelocityTracker mVelocityTracker;
	private String Title;
    /**
     * Date part of publicTime with "/" turned into "-", e.g. "x/y/z hh:mm" becomes "x-y-z"; both
     * 450.aspx tasks send it as bulletinTime.
     */
    private String pTime;
	private String time;
	private View vv_null;
	/**
	 * Both are rebuilt on every page alert or confirm.
	 */
	SolvivoDialog.Builder builder;
	SolvivoDialog dialog;
	ImageView fresh;
	String imagePath;
	/**
	 * Share title chosen by type in initDatas; the target at index 3 receives it.
	 */
	String maintitle;
	ImageView next;
	ImageView pb;
	ImageView pre;
	ImageView stop;
	String rightButton;
	/**
	 * Page address (ActivityAppUrl) that startThreadLoad loads.
	 */
	String url;
	MyWebView wv;
	public String CityLocation = null;
	/**
	 * Created with the activity on the main thread, so runnables posted by startThreadLoad run on
	 * the UI thread.
	 */
	private Handler h = new Handler();
	File tempFile = null;
	String indexId = "0";
	/**
	 * Read in runJavaScript.goLogin for the stored city.
	 */
	ShareUtils share = new ShareUtils(mContext);

	/**
	 * 右上角弹出窗体
	 */
	private PopupWindow window;

	private final static int XDISTANCE_MIN = 400; // 滑动的最小距离
	private final static int XSPEED_MIN = 200; // 滑动的最小速度

	private float xDown, xMove;
	/** 标题,日期 */
	private CharSequence title, date;
	/**
	 * Progress dialog shown while ShareAsycnTask downloads the share image.
	 */
	private Dialog shareDialog;
	/**
	 * Local path from getImage. It is empty until the first download finishes and null if a
	 * download failed; the SMS and email targets are passed "" instead.
	 */
	private String shareImgUrl = "";

	/**
	 * Sets the layout and the JavaScript bridge before any page is loaded, so the page can see
	 * "app" on its first load. initView must run before initData and registerListener because both
	 * use the views it looks up.
	 */
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_gonggao, 3);
		setTitle("返回", "", "");
		Analytics.trackEvent("卖新房-" + UtilsLog.version+ "-A-公告-喜报-资讯页", "", "");
		wv = (MyWebView) findViewById(R.id.wv);
		wv.setScrollBarStyle(0);
		wv.setDrawingCacheEnabled(true);
		wv.requestFocus();
		wv.setScrollbarFadingEnabled(true);
		// Exposes runJavaScript to page scripts as window.app.
		wv.addJavascriptInterface(new runJavaScript(), "app");
		initView();
		initData();
		registerListener();
		initShare();
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each followed link in this same WebView; returning true tells the WebView
				// the app has handled the navigation.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Checks the network at every navigation: with no network it shows the error state
				// with retry texts, otherwise it hides the progress.
				onPreExecuteProgress();
				if (!Utils.isNetworkAvailable(mContext)) {
					// 点击按钮重新加载
					baseLayout.tv_load_error
							.setText("点击按钮重新加载");
					baseLayout.btn_refresh
							.setText("重试");
					onExecuteProgressError();
				} else {
					onPostExecuteProgress();
					super.onPageStarted(view, url, favicon);
				}
			}
		});
		// The field below, which shows page alert and confirm calls in SolvivoDialog.
		wv.setWebChromeClient(WebChromeClient);// 获得alertDialog显示Html中
	}

	/**
	 * Despite the name, no thread is created: the runnable is posted to the main-thread Handler.
	 * Because GetNoticeAsync calls this from onPostExecute, the page load runs only after
	 * initDatas has finished.
	 */
	private void startThreadLoad() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				onPreExecuteProgress();
				if (!Utils.isNetworkAvailable(mContext)) {
					// 点击按钮重新加载
					baseLayout.tv_load_error
							.setText("点击按钮重新加载");
					baseLayout.btn_refresh
							.setText("重试");
					onExecuteProgressError();
				} else {
					onPostExecuteProgress();
					wv.loadUrl(url);
				}

			}
		};
		h.post(runnable);
	}

	/**
	 * Chains three slide-in animations: iv_learn moves in from 400 px to the right, and in its
	 * onAnimationEnd tv_name moves in from 300 px, then iv_more from 200 px. Each view is made
	 * visible as its animation starts. The rotation is built but only stored.
	 */
	private void StratAnimation() {
		image_gonggaodetail_projname.setVisibility(View.VISIBLE);
		translateAnimation = new TranslateAnimation(400, 0, 0, 0);
		translateAnimation.setInterpolator(new BounceInterpolator());
		translateAnimation.setDuration(1000);
		translateAnimation.setRepeatCount(0);
		// 旋转动画效果
		rotateAnimation = new RotateAnimation(0, 360f);
		rotateAnimation.setDuration(1000);
		// 启动动画效果 //旋转
		iv_learn.setAnimation(translateAnimation);
		translateAnimation.start();
		iv_learn.setVisibility(View.VISIBLE);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reassigning the field is safe here because the new listener is attached to the
				// new instance.
				translateAnimation = new TranslateAnimation(300, 0, 0, 0);
				translateAnimation.setInterpolator(new BounceInterpolator());
				translateAnimation.setDuration(800);
				translateAnimation.setRepeatCount(0);
				tv_name.setAnimation(translateAnimation);
				translateAnimation.start();
				tv_name.setVisibility(View.VISIBLE);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						translateAnimation = new TranslateAnimation(200, 0, 0,
								0);
						translateAnimation
								.setInterpolator(new BounceInterpolator());
						translateAnimation.setDuration(800);
						translateAnimation.setRepeatCount(0);
						iv_more.setAnimation(translateAnimation);
						translateAnimation.start();
						iv_more.setVisibility(View.VISIBLE);
						translateAnimation
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
									}

								});
					}

				});
			}

		});
	}

	/**
	 * 初始化分享点击窗体
	 */
	protected void initShare() {
		// 右上角弹出的功能按钮
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.xft_housedetail_toolwindow, null);
		// Builds a focusable popup from the tool-window layout. It is called from onCreate and
		// again from initDatas, and each call replaces window.
		window = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable, here fully transparent, lets PopupWindow dismiss itself on an
		// outside touch.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * Routes the three buttons to onClick below.
	 */
	private void registerListener() {
		image_gonggaodetail_projname.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_say_good.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// super.onClick handles clicks that belong to the base layout before the local cases.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_share:	//分享
			// Sharing needs the loaded notice; before GetNoticeAsync succeeds, the tap is ignored.
			if (resultDetail != null) {
				Analytics.trackEvent("卖新房-" + UtilsLog.version+ "-A-楼盘详情页", "点击", "分享");
				// E.g. projName "A" and btitle "B" give "A:B"; with no projName the text is just
				// "B".
				if (!StringUtils.isNullOrEmpty(resultDetail.projName)) {
					MicroletterShareContent = resultDetail.projName + ":"+ resultDetail.btitle;
				} else {
					MicroletterShareContent = resultDetail.btitle;
				}
				if (!StringUtils.isNullOrEmpty(resultDetail.projName)) {
					MessageShareContent = resultDetail.projName + ":"+ resultDetail.btitle + "。查看详细“" + resultDetail.ActivityWebUrl + "”【房天下】";
				} else {
					MessageShareContent = resultDetail.btitle+ "。查看详细“" + resultDetail.ActivityWebUrl + "”【房天下】";
				}
				// The project image is preferred over Picurl. The download is asynchronous, so a
				// target picked before it completes gets the previous shareImgUrl.
				if (!StringUtils.isNullOrEmpty(resultDetail.projURL)) {
					new ShareAsycnTask().execute(resultDetail.projURL);
				} else if (!StringUtils.isNullOrEmpty(resultDetail.Picurl)) {
					new ShareAsycnTask().execute(resultDetail.Picurl);
				}
				if (!StringUtils.isNullOrEmpty(resultDetail.ActivityWebUrl)) {
					wapurl = resultDetail.ActivityWebUrl;
				}
				// Each button launches one target by its index into packageNames and then closes
				// the sheet.
				popupWindow = new SharePopupWindow(this, 0, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						switch (arg0.getId()) {
						case R.id.btn_cancel:// 取消
							popupWindow.dismiss();
							break;
						case R.id.iv_sina:// 新浪微博
							IntentUtils.shareUtil(mContext, packageNames[0], "", MessageShareContent, shareImgUrl, "");
							popupWindow.dismiss();
							break;
						case R.id.iv_txwb:// 腾讯微博
							UtilsLog.i("HouseDetail", wapurl);
							IntentUtils.shareUtil(mContext, packageNames[1], "", MessageShareContent, shareImgUrl, "");
							popupWindow.dismiss();
							break;
						case R.id.iv_qzone:// qq空间
							IntentUtils.shareUtil(mContext, packageNames[2], "", MessageShareContent, shareImgUrl, "");
							popupWindow.dismiss();
							break;
						case R.id.iv_wxhy:// 微信好友
							UtilsLog.i("HouseDetail", "微信好友");
							// This target receives maintitle as title, the short text as body, and
							// the link.
							IntentUtils.shareUtil(mContext, packageNames[3] + ";3", maintitle, MicroletterShareContent, shareImgUrl,wapurl);
							popupWindow.dismiss();
							break;
						case R.id.iv_pyquan:// 微信朋友圈
							UtilsLog.i("HouseDetail", "微信朋友圈");
							// Here the short text goes in the title slot with an empty body.
							IntentUtils.shareUtil(mContext, packageNames[4] + ";4",MicroletterShareContent, "", shareImgUrl, wapurl);
							popupWindow.dismiss();
							break;
						case R.id.iv_share_sms:// 短信
							UtilsLog.i("iv_wxhy", "短信分享");
							// SMS and email get only the text, with no image or link.
							IntentUtils.shareUtil(mContext, packageNames[5], "", MessageShareContent, "", "");
							popupWindow.dismiss();
							break;
						case R.id.iv_email:// 邮箱
							IntentUtils.shareUtil(mContext, packageNames[6], "", MessageShareContent, "", "");
							popupWindow.dismiss();
							break;

						default:
							break;
						}
					}

				});
				// Anchored to the bottom centre of the rl_gonggao view.
				popupWindow.showAtLocation((View) findViewById(R.id.rl_gonggao), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popupWindow.update();
			}
			break;
		// Opens project detail with CLEAR_TOP. Nothing happens when tid is empty, which is the
		// case for every type other than 0.
		case R.id.image_gonggaodetail_projname:	//楼盘图标的点击事件
			Analytics.trackEvent("卖新房-" + UtilsLog.version+ "-动态详情页", "点击", "楼盘详情页入口");
			Intent intent = new Intent();
			intent.setClass(mContext, MXF_HouseDetailActivity.class);
			if (!StringUtils.isNullOrEmpty(tid)) {
				intent.putExtra("tid", tid);	//漫选房楼盘详情ID
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForAnima(intent);
			}
			break;
		// Each tap sends admireSign=1, and the reply then sets the counts and icon.
		case R.id.btn_say_good://获取“说好”按钮资源
			new SayGoodAsyn().execute();
			break;
		default:
			break;
		}
	}
	/**
	 * Kept so that a repeated initData call cancels the pending lookup first.
	 */
	private SelleridAsyncTask getSelleridAsync = null;// 获取经纪人id

	/**
	 * 初始化数据获取公告内容
	 */
	private void initData() {
		// A missing or "0" seller id triggers a background lookup. GetNoticeAsync starts at the
		// same time and reads sellerid when it runs, so it may still send the old value.
		String serllerid = mApp.getUserInfo().sellerid;
		if (StringUtils.isNullOrEmpty(serllerid) || "0".equals(serllerid)) {
			if (getSelleridAsync != null) {
				getSelleridAsync.cancel(true);
			}
			getSelleridAsync = new SelleridAsyncTask(this, false);
			getSelleridAsync.execute();
		}
		noticeid = getIntent().getStringExtra("noticeid");// 获取公告ID
		from = getIntent().getStringExtra("from");

		if (noticeid != null) {
			try {
				// Removes every "G", e.g. "G123" becomes "123".
				if (noticeid.contains("G")) {
					noticeid = noticeid.replace("G", "");
				}
			} catch (Exception e) {
			}
			// With no id the error state is shown instead of a request.
			new GetNoticeAsync().execute("160.aspx");
		} else {
			onExecuteProgressError();
		}
	}

	/**
	 * 设置数据（标题，日期，网路内容，判断isproject）
	 */
	private void initDatas() {
		// The whole body is guarded, so any exception skips the remaining steps but still reaches
		// onPostExecuteProgress.
		try {
			if (resultDetail != null) {
				// Takes the first space-separated token of publicTime. If publicTime is null, the
				// exception skips the title setup and the second initShare call.
				String[] pTimes = resultDetail.publicTime.trim().split(" ");
				pTime = pTimes[0].replace("/", "-");
                // Started only after pTime is set, because the task reads pTime in the background.
                new GetDynamicDetail().execute();

				if ("0".equals(resultDetail.isBullet)) {
					if (!StringUtils.isNullOrEmpty(resultDetail.tid) && !"0".equals(resultDetail.tid)) {
						type = 0;// 系统类型  公告
					} else {
						type = 1;// 系统类型  站內类型
					}
				} else if ("1".equals(resultDetail.isBullet)) {
					type = 2;// 系统类型 喜报
				} else if ("2".equals(resultDetail.isBullet)) {
					type = 3;// 系统类型 资讯
				}
				// 公告有楼盘id
				if (type == 0) {
					tid = resultDetail.tid;
				}
				// 公告项目名称
				if (type == 0) {
					projname = resultDetail.projName;
				}
				// 公告有楼盘图标，且能跳转到楼盘详情
				if (type == 0) {
					// The button is shown only when Isproj is "1" and the screen was not opened
					// from HouseDetail; otherwise, for type 0, its layout default stays.
					if (!StringUtils.isNullOrEmpty(resultDetail.Isproj) && resultDetail.Isproj.equals("1")) {
						if (!StringUtils.isNullOrEmpty(from) && from.equals("HouseDetail")) {
							image_gonggaodetail_projname.setVisibility(View.GONE);
						} else {
							image_gonggaodetail_projname.setVisibility(View.VISIBLE);
						}
					}
				} else {
					image_gonggaodetail_projname.setVisibility(View.GONE);
				}
			}
			// Types 0 and 1 both use the notice title.
			if (type == 2) {
				setTitle("返回", "喜报详情", "");
				maintitle = "卖新房-喜报";
			} else if (type == 3) {
				setTitle("返回", "资讯详情", "");
				maintitle = "卖新房-资讯";
			} else {
				setTitle("返回", "公告详情", "");
				maintitle = "卖新房-公告";
			}
			initShare();
		} catch (Exception e) {
		}
		// Runs even when parsing failed, so the progress view never stays up.
		onPostExecuteProgress();
	}

	/**
	 * 实体按键处理事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back go to the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// With history, a file: page goes back two entries and any other page closes the screen
		// with a slide. Without history the screen closes without that slide. The back key is
		// always consumed.
		if (wv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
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

	/**
	 * Closes the screen with the right-slide transition.
	 */
	public void goFinish() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/** 布局文件的初始化 */
	private void initView() {
		// Looks up the views that the listeners and async callbacks later use.
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		image_gonggaodetail_projname = (Button) findViewById(R.id.image_gonggaodetail_projname);// 楼盘的小图标
		btn_say_good = (ImageView) findViewById(R.id.btn_say_good);// 说好
		btn_share = (ImageView) findViewById(R.id.btn_share);// 分享
		tv_say_good_number = (TextView) findViewById(R.id.tv_say_good_number);//说好 楼盘详情
		tv_read = (TextView) findViewById(R.id.tv_read);//楼盘详情 楼盘阅读
		tv_read_number=(TextView) findViewById(R.id.tv_read_number);//楼盘详情 楼盘阅读数量
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 下载推广图片到本地缓存目录
	 *
	 * @param urlpath 推广图片的网络地址
	 * @return 图片的本地文件路径
	 */
	public String getImage(String urlpath) {
		// 图片加载对象
		BitmapManager bitmapManager = new BitmapManager(mContext);
		// 图片的名字
		String filename = getUrlHashCodeName(urlpath) + ".jpg";
		// 图片的全路径
		String qrcode_url = bitmapManager.getRootPath(false)+ File.separator + filename;
		// 文件类对象
		File file = new File(bitmapManager.getRootPath(false));
		// 如果路径不存在 则创建
		if (!file.exists()) {
			// Creates the cache root if needed. The file name is the URL's hashCode plus ".jpg",
			// so the same URL reuses the file without a network call.
			file.mkdirs();
		}
		// 图片的文件类对象
		File file1 = new File(bitmapManager.getRootPath(false), filename);
		// 如果文件不存在 则网络请求
		if (!file1.exists()) {
			// Downloads only when the file is absent; an existing file's path is returned at once.
			try {
				URL url = new URL(urlpath);// 根据地址建立网络连接
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// A plain GET with a 5-second connect timeout. Any status other than 200 returns
				// null without writing a file.
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5 * 1000);
				if (conn.getResponseCode() == 200) {
					// 向文件中写入内容的对象
					FileOutputStream fos = new FileOutputStream(file1);
					// 将流全部转化为字节
					InputStream is = conn.getInputStream();
					// 缓存输出流
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					// 缓存读取流 初始化大小
					byte[] buffer = new byte[1024];
					int len = 0;
					int currentLength = 0;
					// 读取图片流
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
						currentLength += len;
					}
					// The whole body is buffered in memory, then written to the file in one call.
					fos.write(outStream.toByteArray());// 将字节写入文件
					outStream.close();
					is.close();
					fos.close();
				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();// 在控制台输出异常
				// On any exception the partly written file is deleted, so a later call retries the
				// download.
				file1.delete();
				return null;
			}
		}

		// Same path whether the file was downloaded now or already cached.
		return qrcode_url;
	}

	/**
	 * 获取URL地址哈希值作为文件名
	 *
	 * @param filePath
	 * @return 地址哈希值字符串
	 */
	public static String getUrlHashCodeName(String filePath) {
		// Null or empty input yields "", e.g. "abc" gives "96354", but an empty URL gives the file
		// name ".jpg". Negative hash codes keep their sign.
		String name = "";
		if (StringUtils.isNullOrEmpty(filePath)) {
			return name;
		}
		int hashCode = filePath.hashCode();
		name = String.valueOf(hashCode);
		return name;
	}

	/**
	 * 实现错误重试方法
	 */
	@Override
	protected void handleOnClickProgress() {
		// Retry fetches the notice again, which restarts the whole load chain.
		super.handleOnClickProgress();
		new GetNoticeAsync().execute("160.aspx");
	}

	/** 获取公告异步任务 */
	class GetNoticeAsync extends AsyncTask<String, Void, SolvivoNotice> {
		/**
		 * Shows the progress view, fetches the notice by noticeid, and hands a non-null result to
		 * startThreadLoad and initDatas.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected SolvivoNotice doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			SolvivoNotice notice = null;
			map.put("id", noticeid);
			map.put("sellerid", mApp.getUserInfo().sellerid);
			try {
				// A failure in the request or the parsing leaves notice null, which onPostExecute
				// turns into the error state.
				notice = HttpApi.getBeanByPullXml1(params[0], map,
						SolvivoNotice.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return notice;
		}

		@Override
		protected void onPostExecute(SolvivoNotice result) {
			super.onPostExecute(result);
			if (result != null) {
				// An empty id gives the error state even when a reply came back.
				if (StringUtils.isNullOrEmpty(noticeid)) {
					onExecuteProgressError();
				} else {
					resultDetail = result;
					// The load is posted first but runs after initDatas, because startThreadLoad
					// only queues it.
					url=result.ActivityAppUrl;
					startThreadLoad();
					initDatas();
				}
			} else {
				onExecuteProgressError();
			}
		}
	}
    /**
     * Same query as GetDynamicDetail plus admireSign "1". It always toasts the server message and
     * does not reveal rl_bottom.
     */
    class SayGoodAsyn extends AsyncTask<String, Void, DynamicDetail> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected DynamicDetail doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<String, String>();
            // Each parameter is added only when it has a value.
            if (mApp.getUserInfo() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
                params.put("sellerId", mApp.getUserInfo().sellerid);
            }
            if (!StringUtils.isNullOrEmpty(noticeid)) {
                params.put("bulletinId", noticeid);
            }
            if (!StringUtils.isNullOrEmpty(pTime)) {
                params.put("bulletinTime", pTime);
            }
            params.put("admireSign", "1");
            DynamicDetail dynamicDetail = null;
            try {
                dynamicDetail = HttpApi.getBeanByPullXml("450.aspx", params, DynamicDetail.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dynamicDetail;
        }

        @Override
        protected void onPostExecute(DynamicDetail dynamicDetail) {
            super.onPostExecute(dynamicDetail);
            if (dynamicDetail != null) {
                // "100" is the success code in the reply; other codes only show the message.
                if ("100".equals(dynamicDetail.result)) {
                    if (!StringUtils.isNullOrEmpty(dynamicDetail.clickTimes)) {
                        tv_read.setVisibility(View.VISIBLE);
                        tv_read_number.setText(dynamicDetail.clickTimes);
                    }
                    if (!StringUtils.isNullOrEmpty(dynamicDetail.admireTimes)) {
                        tv_say_good_number.setText(dynamicDetail.admireTimes);
                    }
                    // "1" sets the selected icon and "0" the default one; any other state leaves
                    // the icon as it is.
                    if ("1".equals(dynamicDetail.admireState)) {
                        btn_say_good.setImageResource(R.drawable.xft_bottom_say_good_yes);
                    }
                    if ("0".equals(dynamicDetail.admireState)) {
                        btn_say_good.setImageResource(R.drawable.xft_bottom_say_good_default);
                    }
                    toast(dynamicDetail.message);
                } else {
                    toast(dynamicDetail.message);
                }
            } else {
                toast("网络异常，请稍候重试");
            }

        }
    }
    /**
     * Read-only query for read and like counts. The bottom bar is shown only on a "100" reply.
     */
    class GetDynamicDetail extends AsyncTask<String, Void, DynamicDetail> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected DynamicDetail doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<String, String>();
            if (mApp.getUserInfo() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
                params.put("sellerId", mApp.getUserInfo().sellerid);
            }
            if (!StringUtils.isNullOrEmpty(noticeid)) {
                params.put("bulletinId", noticeid);
            }
            if (!StringUtils.isNullOrEmpty(pTime)) {
                params.put("bulletinTime", pTime);
            }
            DynamicDetail dynamicDetail = null;
            try {
                dynamicDetail = HttpApi.getBeanByPullXml("450.aspx", params, DynamicDetail.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dynamicDetail;
        }

        @Override
        protected void onPostExecute(DynamicDetail dynamicDetail) {
            super.onPostExecute(dynamicDetail);
            if (dynamicDetail != null) {
                if ("100".equals(dynamicDetail.result)) {
                    rl_bottom.setVisibility(View.VISIBLE);
                    if (!StringUtils.isNullOrEmpty(dynamicDetail.clickTimes)) {
                        tv_read.setVisibility(View.VISIBLE);
                        tv_read_number.setText(dynamicDetail.clickTimes);
                    }
                    if (!StringUtils.isNullOrEmpty(dynamicDetail.admireTimes)) {
                        tv_say_good_number.setText(dynamicDetail.admireTimes);
                    }
                    if ("1".equals(dynamicDetail.admireState)) {
                        btn_say_good.setImageResource(R.drawable.xft_bottom_say_good_yes);
                    }
                    if ("0".equals(dynamicDetail.admireState)) {
                        btn_say_good.setImageResource(R.drawable.xft_bottom_say_good_default);
                    }
                } else {
                    // Uses a fixed text when the server sends no message.
                    toast(StringUtils.isNullOrEmpty(dynamicDetail.message) ? "请求失败，请重试！" : dynamicDetail.message);
                }
            } else {
                toast("网络异常，请稍候重试！");
            }
        }
    }

	/**
	 * Downloads the share image in the background behind a progress dialog and stores its local
	 * path for the share targets.
	 */
	public class ShareAsycnTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			shareDialog = Utils.showProcessDialog_xft(mContext, "");
		}

		@Override
		protected String doInBackground(String... params) {
			// getImage does network and file I/O, so it runs here off the UI thread.
			return getImage(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (shareDialog != null && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			// Null when the download failed.
			shareImgUrl = result;
		}
	}
    WebChromeClient WebChromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // Frees the closing WebView's drawing cache, then destroys it.
            window.destroyDrawingCache();
            window.destroy();
        };
        /**
         * 截获alert，在此代理方法中用dialog显示
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final android.webkit.JsResult result) {
            // The dialog cannot be cancelled, so its only exit is the button. That button calls
            // result.confirm, which lets the page's alert() return.
            dialog = new SolvivoDialog(GongGaoDetailActivity.this);
            builder = new SolvivoDialog.Builder(GongGaoDetailActivity.this);
            dialog = builder
                    .setTitle("提示信息")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            dialog.dismiss();
                        }
                    }).create();
            builder.setCancelable(false);
            builder.show();

            // Returning true stops the WebView from showing its own dialog.
            return true;// 这里选择return
            // true。不调用系统自己的alert()之类的函数，实际上，当你不覆盖onJsAlert()函数时，系统会调用onJsAlert()的。写成false就会系统内置Alertview。
        }

        // 截获confirm信息
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // "取消" calls result.cancel, so the page's confirm() returns false; "确定" calls
            // result.confirm, so it returns true.
            dialog = new SolvivoDialog(GongGaoDetailActivity.this);
            builder = new SolvivoDialog.Builder(GongGaoDetailActivity.this);
            dialog = builder
                    .setTitle("确认")
                    .setMessage(message)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whi) {
                            result.cancel();
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whi) {
                            result.confirm();
                            dialog.dismiss();
                        }
                    }).create();
            builder.setCancelable(false);
            builder.show();
            return true;
        }
    };
    /**
     * Methods called from page scripts, which run on the WebView's bridge thread rather than the
     * UI thread. For that reason every call back into the page is posted through wv.post.
     */
    final class runJavaScript {
		private Intent intent;

		@JavascriptInterface
		public void CheckLogin() {
			// When logged in, it sets the page's sellerid global to the agent id and calls
			// appsub.CheckedLogin(); otherwise it calls appsub.goLogin().
			if (AgentApp.isLogin()) {
				wv.post(new Runnable() {
					@Override
					public void run() {
						wv.loadUrl("javascript:sellerid='"
								+ mApp.getUserInfo().agentid
								+ "';"
								+ "appsub.CheckedLogin()");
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

		@JavascriptInterface
		public void goLogin() {
			// Opens the login screen with a return address whose query is chosen by title, then
			// closes this screen.
			intent = new Intent(mContext, LoginNewActivity.class);
			String city = share.getStringForShare("city", "city");
			
			try {
				// The stored city is encoded as GB2312, and a null city becomes an empty
				// parameter.
				String ucode = URLEncoder.encode(city == null ? "" : city, "gb2312");
				if ("一周排行榜".equals(title)) {
					intent.putExtra(
							"fromtype",
							"http://jktuan.tao.fang.com/xftapp/paihanglist.aspx?state=2&city="
									+ ucode + "&sellerid=");
					intent.putExtra("week", true);
				} else {
					intent.putExtra(
							"fromtype",
							"http://jktuan.tao.fang.com/xftapp/paihanglist.aspx?state=0&city="
									+ ucode);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			intent.putExtra("title", title);
			startActivityForAnima(intent);
			finish();
		}

		@JavascriptInterface
		public void Copy(String outputArgs) {
			// Uses the legacy android.text.ClipboardManager to put the page's text on the
			// clipboard.
			ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clip.setText(outputArgs);
		}

		@JavascriptInterface
		public void goHouseDetail(String outputArgs) {
			// Opens project detail with the id the page passes, without the CLEAR_TOP flag that
			// the native button uses.
			Intent intent = new Intent();
			intent.setClass(mContext, MXF_HouseDetailActivity.class);
			intent.putExtra("tid", outputArgs);
			startActivityForAnima(intent);
		}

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
							wv.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';sellerid='"
									+ mApp.getUserInfo().agentid
									+ "';appsub.ready();");
						}
					});
				}
			}
		}
	}
}
