/*
 * Shows a web page inside an embedded WebView and links that page with the native app. The page
 * address, title and type come from intent extras. onCreate sets up the view, exposes a JavaScript
 * bridge under the name "app", and queues the first load through startThreadLoad. That loader
 * checks the network first and shows a retry state when offline; the base class runs it again when
 * retry is tapped. Links stay inside the view except tel: links, which open the dialer, while page
 * alerts and confirms become native dialogs whose buttons answer the waiting JsResult.
 */
package solrinor.app.xft.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.LoginNewActivity;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.view.MyWebView;
import solrinor.app.xft.view.SolvivoDialog;

public class WebViewActivity extends BaseActivity {
	public static final int CHOOSE_COMERA = 10, CHOOSE_ALBUM = 11;
	public String BindCity, City, CityLocation = null;
	/**
	 * Created while the activity is constructed, so its posted tasks run on the main thread;
	 * startThreadLoad and setTitleOnAndroid use it to touch views.
	 */
	private Handler mainHandler = new Handler();
	private Handler handler;
	File tempFile = null;
	String imagePath;
	String url, indexId = "0";
	private String title;
	private String Title;
	MyWebView wv;
	ShareUtils share = new ShareUtils(mContext);
	/**
	 * Read from the "type" extra with a default of 1; setTitleOnAndroid branches on it.
	 */
	int type = 0;
	long downTime;
	float downXValue;
	private boolean hasMoved = false;
	private boolean isClickable = true;
	public boolean chage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_webview, 3);

		url = getIntent().getStringExtra("url");
		type = getIntent().getIntExtra("type", 1);

		title = getIntent().getStringExtra("title");
		setTitle("返回", title, "");
		wv = (MyWebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);// 可用JS
		wv.setScrollBarStyle(0);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		wv.setDrawingCacheEnabled(true);
		wv.requestFocus();
		wv.setScrollbarFadingEnabled(true);
		baseLayout.ll_header_left.setOnClickListener(onclicker);
		// Page scripts reach the runJavaScript instance as window.app, for example
		// app.CheckLogin() or app.goLogin().
		wv.addJavascriptInterface(new runJavaScript(), "app");
		// The load is only posted here, so it runs after onCreate returns and after both clients
		// below are installed.
		startThreadLoad();
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 当你点击某个网页中的链接时，系统会调用这个方法
				// Any address containing "tel:" goes to the dialer with the text after the first
				// colon, e.g. "tel:12345" dials 12345; every other link is loaded in this same
				// view.
				if (!StringUtils.isNullOrEmpty(url) && url.contains("tel:")) {
					Intent intentcall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url.split(":")[1]));
					startActivityForAnima(intentcall);
				} else {
					view.loadUrl(url); // 读取这个网页 刷新页面
				}

				return true;// true就是表示不执行系统的操作，我们自己来处理就可以了
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start repeats the network check from startThreadLoad; when offline it
				// shows the base layout's error view with a retry button and skips the super call.
				onPreExecuteProgress();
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

		// The field is named like its type; this passes the instance defined below.
		wv.setWebChromeClient(WebChromeClient);
	}

	private void setTitle() {
		// Replaces the header title with a fixed label only when the title extra is "1".
		if (title.equals("1")) {
			setTitle("返回", "排行榜", "");
		}
	}

	private void startThreadLoad() {
		
		// No thread is started; the check and load are posted to the main handler and run later on
		// the main thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onPreExecuteProgress();

				if (!Utils.isNetworkAvailable(mContext)) {
					baseLayout.tv_load_error.setText("点击按钮重新加载");
					baseLayout.btn_refresh.setText("重试");
					onExecuteProgressError();
				} else {
					onPostExecuteProgress();
					wv.loadUrl(url);
				}

			}
		});
	}

	WebChromeClient WebChromeClient = new WebChromeClient() {
		// 如果没有这个WebChromeClient，android的WebView就不支持window.close()方法

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// Frees the drawing cache enabled in onCreate before the closed window's view is
			// destroyed.
			window.destroyDrawingCache();
			window.destroy();
		}

		// 支持javascript alert
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returning true tells WebView the alert is handled here; the page waits until the
			// button calls result.confirm(), and setCancelable(false) stops the dialog closing
			// without an answer.
			dialog = new SolvivoDialog(WebViewActivity.this);
			builder = new SolvivoDialog.Builder(WebViewActivity.this);
			dialog = builder
					.setTitle("提示信息").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
							dialog.dismiss();
						}
					}).create();
			builder.setCancelable(false);
			builder.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// Cancel calls result.cancel(), so the page's confirm() returns false; OK calls
			// result.confirm() and it returns true.
			dialog = new SolvivoDialog(WebViewActivity.this);
			builder = new SolvivoDialog.Builder(WebViewActivity.this);
			dialog = builder
					.setTitle("确认").setMessage(message)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
							dialog.dismiss();
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
							dialog.dismiss();
						}
					}).create();
			builder.setCancelable(false);
			builder.show();
			return true;
		}
	};

	private void simpleDialog(String info) {
		new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(info)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								// OK closes the whole activity with the slide animation; Cancel
								// only closes the dialog.
								goFinish();
							}
						}).setNegativeButton("取消", null).create().show();
	}

	private void simpleDialog1(String info) {
		new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(info)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
							}
						})
				.setNegativeButton("重试",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								// Retry reloads whatever address is held in preurl.
								wv.loadUrl(preurl);
							}
						}).create().show();
	}

	protected String preurl;
	protected boolean isFristPage;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back go to the base class; back is always consumed by returning true.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (wv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			// For file: and http: pages it steps back two history entries when possible, else one,
			// e.g. history A, B, C moves to A; other schemes such as https: close the activity.
			if (wv.getUrl().startsWith("file:")) {
				wv.goBackOrForward(wv.canGoBackOrForward(-2) ? -2 : -1);
			} else if (wv.getUrl().startsWith("http:")) {
				wv.goBackOrForward(wv.canGoBackOrForward(-2) ? -2 : -1);
			} else {
				goFinish();
				isFristPage = false;
			}
		} else {
			// With no history to go back to, the activity finishes without the slide animation.
			isFristPage = false;
			finish();
		}
		return true;
	}

	public void goFinish() {
		finish();
		// Must follow finish() so the slide-right pair applies to this exit.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	String rightButton;

	public void setTitleOnAndroid(final String title, final String right,
			String rightUrl) {
		// Stored here on the calling thread, before the header update is posted to the main
		// thread.
		rightButton = rightUrl;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				String left;
				// All three type branches give an empty left label, so the header's left text is
				// always cleared.
				if (type == 0) {
					left = "";
				} else if (type == 2) {
					left = "";
				} else {
					left = "";
				}

				setTitle(left, title.trim(), right);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	AnimationDrawable animation;

	ImageView pre, next, stop, fresh, pb;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The true argument also clears the disk cache, not only the in-memory one.
		wv.clearCache(true);
		wv.clearHistory();
		wv.clearFormData();
		try {
			// Wrapped in try because dismissing may fail once the window is gone.
			if (dialog != null) {
				dialog.dismiss(); // 如果正在显示，则关闭(不确定是否能关闭)
			}
		} catch (Exception e) {
		}
		try {
			if (builder != null) {
				builder = null;
			}
		} catch (Exception e) {
		}
	}

	SolvivoDialog.Builder builder;
	SolvivoDialog dialog;

	private RelativeLayout show_hide_root;

	@Override
	protected void handleOnClickProgress() {
		// Called by the base class when the retry button is tapped, repeating the network check
		// and load.
		startThreadLoad();
	}

	/**
	 * Swipe-to-close thresholds: a rightward move of more than 400 px while horizontal speed is
	 * above 200 px/s.
	 */
	private static final int XSPEED_MIN = 200;
	private static final int XDISTANCE_MIN = 400;
	private float xDown;
	private float xMove;

	private float lastTouchX;
	private float lastTouchY;
	private boolean isMiss;

	private ImageView iv_null;
	private ViewFlipper flipper;
	private int isIndex;
	private ScrollView sl_feedback;

	private VelocityTracker mVelocityTracker;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event, down, move and up, is fed to the velocity tracker before the switch.
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			// Distance is measured in raw screen pixels from the down point, e.g. down at 100 and
			// move at 550 gives 450, above 400; at 300 px/s the activity closes and the event is
			// consumed. Leftward moves give a negative distance and never close it.
			int distanceX = (int) (xMove - xDown);
			int xSpeed = getScrollVelocity();
			if (distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 创建VelocityTracker对象，并将触摸界面的滑动事件加入到VelocityTracker当中。
	 * 
	 * @param event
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
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * 获取手指在content界面滑动的速度。
	 * 
	 * @return 滑动速度，以每秒钟移动了多少像素值为单位。
	 */
	private int getScrollVelocity() {
		// A unit of 1000 gives pixels per second; the sign is dropped because direction is already
		// checked through distanceX.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	final class runJavaScript {
		private String outputArgs;
		private Intent intent;

		public void CheckLogin() {
			// 通知web是否登录，已经登录提交的是userid
			if (mApp.isLogin()) {
				// Answers the page by running script: when logged in it sets the page variable
				// sellerid to the user's agentid and calls appsub.CheckedLogin(), otherwise it
				// calls appsub.goLogin().
				wv.loadUrl("javascript:sellerid='"+ mApp.getUserInfo().agentid+"';" + "appsub.CheckedLogin()");
			} else {
				wv.loadUrl("javascript:appsub.goLogin()");
			}
		}

		public void goLogin() {
			intent = new Intent(mContext, LoginNewActivity.class);
			// The stored city is URL-encoded as GB2312, or empty when none is stored, and appended
			// to the "fromtype" return address. The weekly-list title picks the state=2 query with
			// an empty sellerid plus week=true; any other title picks state=0.
			String stringForShare = share.getStringForShare("city", "city");
			String ucode = "";
			try {
				ucode = URLEncoder.encode(stringForShare == null ? "" : stringForShare, "gb2312");
				if ("一周排行榜".equals(title)) {
					intent.putExtra("fromtype",
							"http://list-host.example/xftapp/paihanglist.aspx?state=2&city="
									+ ucode + "&sellerid=");
					intent.putExtra("week", true);
				} else {
					intent.putExtra("fromtype",
							"http://list-host.example/xftapp/paihanglist.aspx?state=0&city="
									+ ucode);
				}

			} catch (UnsupportedEncodingException e) {
				// On an encoding failure the "fromtype" extra is never set, but the login screen
				// still opens and this screen still finishes.
				e.printStackTrace();
			}
			intent.putExtra("title", title);
			startActivityForAnima(intent);
			finish();
		};

		public void Copy(String str) {
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Puts the page's text on the system clipboard as plain text.
			clip.setText(str);
		}

		public void goHouseDetail(String userJson) {
			Intent intent = new Intent();
			intent.setClass(mContext, MXF_HouseDetailActivity.class);
			// The string from the page is passed unchanged as the "tid" extra.
			intent.putExtra("tid", userJson);
			startActivityForAnima(intent);
		}

		public void goMyWallet() {
			intent = new Intent();
			// When not logged in nothing opens, though the intent field is still replaced.
			if (mApp.isLogin()) {
				intent.setClass(mContext, MyWalletActivity.class);
				startActivityForAnima(intent);
			}
		};

		public void ready() {
			// 通知web是否登录，已经登录提交的是userid
			if (!mApp.isLogin()) {
				wv.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';" + "appsub.ready();");

			} else {
				if (mApp.getUserInfo() != null) {
					wv.loadUrl("javascript:IsOnAPP='adfasfa';IsAndroid='adfasfa';sellerid='"
							+ mApp.getUserInfo().agentid + "';" + "appsub.ready();");
				}
			}
		}

	}

	View.OnClickListener onclicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the location view's id loads the city change page; any other id does nothing.
			switch (v.getId()) {
			case R.id.ll_location:
				wv.loadUrl("http://app-host.example/app/CityChange.aspx");
				break;

			default:
				break;
			}
		}
	};
}
