/*
 * Shows a customer's report or follow-up web page in a WebView and lets that page call native
 * features through a JavaScript bridge named "app". The bridge covers sharing, dialing, wait
 * dialogs, alerts, picking photos and recording voice. onCreate chooses the page set from the
 * "selPage" extra, initView wires the bridge and clients, and startThreadLoad builds the query
 * string and loads it. Photos return through onActivityResult, UploadTask uploads them, and their
 * URLs go back to the page through appsub.cameraInvoked; voice clips go through sendMessage and
 * appsub.voiceGet. The loading, upload and recording flows share mProcessDialog, so each flow
 * dismisses or replaces it in turn.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.fileoption.FilePostUpload_XFB;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.entity.GenjintagInfo;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.ListGenjintagInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.Apn;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.VoiceDecoder;
import solrinor.app.xfb.utils.VoiceEncoder;
import solrinor.app.xfb.view.MyWebView;
import solrinor.app.xfb.view.SharePopupWindow;
import solrinor.app.xfb.view.SolvivoDialog;

public class CloudCustomerGenjinWebActivity extends BaseActivity {

	/**
	 * Test and production base URLs, copied from the report or follow-up pair in onCreate;
	 * UtilsLog.isCeshi decides which one is loaded and which host isPageHost keeps inside the
	 * WebView.
	 */
	private String ceshi_url;
	private String zhengshi_url;

	private MyWebView wv;
	private String inputstr;
	StringBuilder urlsBuilder;
	private Dialog mProcessDialog;
	private SharePopupWindow popupWindow;

	/**
	 * onClick reads index 4 with the suffix ";4", index 3 with ";3", and index 5 on its own; this
	 * class reads no other index.
	 */
	String[] packageNames = { "com.sina.weibo", "com.tencent.WBlog",
			"com.qzone", "com.tencent.mm", "com.tencent.mm", "sms" };

	/**
	 * Each base URL ends with "?", so startThreadLoad can append its parameters directly.
	 */
	private String genjin_zhengshi_url = "http://m.channelsales.example/CustomerFollowUp/FollowUp.html?";
	private String genjin_ceshi_url = "http://m.channelsales.test.example/CustomerFollowUp/FollowUp.html?";

	private String baobei_zhengshi_url = "http://m.channelsales.example/CustomerFollowUp/Report.html?";
	private String baobei_ceshi_url = "http://m.channelsales.test.example/CustomerFollowUp/Report.html?";

	Bitmap bitmap;
	private String share_content = "";
	private String share_url = "";
	private String share_logourl = "";
	String imagePath;
	/**
	 * Set to 10 minus the page's canUpco in choosePicDialog and handed to the album picker as
	 * "picnum".
	 */
	private int picNum = 0;

	/**
	 * Images waiting for upload. Cleared when the chooser opens and after an upload result is
	 * handled, and replaced outright by an album result.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	/**
	 * Retry state for decoding the camera photo: error holds the last OutOfMemoryError and size is
	 * the inSampleSize, reset to 1 after each successful decode.
	 */
	private Error error = null;
	BitmapFactory.Options options = new BitmapFactory.Options();
	float density = 1;
	private int size = 1;

	private MyCustomerInfo info = null;
	private String tagGenjin = "";
	private String tagGenjins = "";
	private Display display = null;
	private DisplayMetrics metrics;
	private VoiceEncoder voiceEncoder = null;
	/**
	 * Path of the current recording, created in getVoice's delayed callback and read by playVoice,
	 * the stop button and sendvoice.
	 */
	private String cVoiceFilePath = null;
	/**
	 * File size of the recording in whole kilobytes.
	 */
	private int viiceSize = 0;
	/**
	 * Recording length in whole seconds, also sent to the page after a successful voice upload.
	 */
	private int voiceTime = 0;

	private FilePostUpload_XFB filePostUpload = null;

	public static final int C_SEND_FAIL = 0X01;
	/**
	 * Location fields that become the last two parts of the voice descriptor; both default to
	 * "0.0".
	 */
	public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";

	/**
	 * Set to 1 once getVoice's delayed callback starts recording; sendvoice sends the file only in
	 * state 1, and in state 0 it just closes the dialog.
	 */
	private int state;
	private UpdateTimeThreadTouch updateTimeThreadTouch;
	private Thread threadTouch;
	/**
	 * Seconds left in the recording countdown; UpdateTimeThreadTouch resets it to 60 each time it
	 * starts.
	 */
	int iTouch = 60;
	private Integer time;

	/**
	 * Keeps the countdown loop running; the stop button and sendvoice clear it to end the thread.
	 */
	boolean closeThreadTouch = true;
	/**
	 * Message codes handled by handler: DONGHUA shows the last-seconds toasts, SHENGYIN is a plain
	 * tick, and AUTOSEND ends the recording.
	 */
	public static final int DONGHUA = 10000;
	public static final int SHENGYIN = 10001;
	public static final int AUTOSEND = 10005;

	/**
	 * Taken in getVoice before the 600 ms start delay; tup is taken when the stop button is
	 * pressed.
	 */
	long tdown = 0;
	long tup;

	/**
	 * Makes sure one recording is uploaded once, whether by the stop button or by the countdown;
	 * cleared when a new recording starts.
	 */
	private boolean issend = false;
	private VoiceDecoder voiceDecoder;
	private String voiceNetPath = null;
	private String TAG = "blj";
	float Y1=0;
	float Y2=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_loanwebview);

		Intent intent = getIntent();
		// startThreadLoad reads info.mainid, so this extra must be present.
		info = (MyCustomerInfo) intent.getSerializableExtra("info");
		tagGenjin = intent.getStringExtra("selPage");

		// Only "baobei" selects the report pages; any other value, null included, selects the
		// follow-up pages and collects the tag list.
		if ("baobei".equals(tagGenjin)) {
			this.ceshi_url = baobei_ceshi_url;
			this.zhengshi_url = baobei_zhengshi_url;
		} else {
			this.ceshi_url = genjin_ceshi_url;
			this.zhengshi_url = genjin_zhengshi_url;
			initGenJinData(intent);
		}
		// The loading dialog comes up after loading has started; onPageFinished or the page's
		// ready or closeWaitView calls dismiss it.
		initView();

		if (!this.isFinishing()) {
			mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在加载...");
		}
	}

	/**
	 * Joins the st_key of every tag except "baobei" into tagGenjins, separated by commas. For keys
	 * "a", "baobei", "b" the loop builds "a,b," and the trim leaves "a,b". A missing list leaves
	 * the string empty.
	 */
	private void initGenJinData(Intent intent) {
		ListGenjintagInfo listGenjin = (ListGenjintagInfo) intent
				.getSerializableExtra("taglist");
		if (listGenjin != null && listGenjin.taglist != null) {
			for (GenjintagInfo temp : listGenjin.taglist) {
				if (!"baobei".equals(temp.st_key)) {
					tagGenjins += temp.st_key + ",";
				}
			}
			// The trailing comma is removed only when at least one key was added, so an empty
			// result stays empty.
			if (!StringUtils.isNullOrEmpty(tagGenjins))
				tagGenjins = tagGenjins.substring(0, tagGenjins.length() - 1);
		}

		UtilsLog.i("blj", "tagGenjins = " + tagGenjins);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared here so that later callbacks find null.
		if (!this.isFinishing() && mProcessDialog != null
				&& mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
			mProcessDialog = null;
		}
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		WindowManager wwm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = wwm.getDefaultDisplay();

		wv = (MyWebView) findViewById(R.id.wv);
		wv.setScrollBarStyle(0);
		wv.setScrollbarFadingEnabled(true);

		// The page reaches this object as window.app; only methods marked @JavascriptInterface can
		// be called from script.
		wv.addJavascriptInterface(new runJavaScript(), "app");

		startThreadLoad();

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Same-host http or https links load inside this WebView. Any other link, such as
				// tel: or a foreign host, goes to an external app, and a failure such as no
				// matching app is only logged.
				if (isPageHost(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Always returning true means the WebView never navigates by itself; in-page loads
				// go through view.loadUrl above.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.requestFocus();
				// Unlike closeWaitView, this keeps the dialog reference after dismissing it.
				if (!CloudCustomerGenjinWebActivity.this.isFinishing() && mProcessDialog != null
						&& mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});
		wv.requestFocus();
		// This is the WebChromeClient field declared further down; field initializers run before
		// onCreate, so it is already set here.
		wv.setWebChromeClient(WebChromeClient);

	}

	private boolean isPageHost(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(UtilsLog.isCeshi ? ceshi_url : zhengshi_url);
		String scheme = target.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& base.getHost() != null
				&& base.getHost().equalsIgnoreCase(target.getHost());
	}

	/**
	 * Adds ordersource=3, mainid, followuptype, userid, realname and appversion to the active base
	 * URL. For example, mainid 42 and selPage "genjin" give
	 * "...FollowUp.html?ordersource=3&mainid=42&followuptype=genjin&userid=...".
	 */
	private void startThreadLoad() {
		String url = "";
		if (UtilsLog.isCeshi) {
			url = ceshi_url;
		} else {
			url = zhengshi_url;
		}
		String method = url + "ordersource=3&mainid=" + info.mainid
				+ "&followuptype=" + tagGenjin + "&userid="
				+ mApp.getUserInfo_Xfb().userid + "&realname="
				+ mApp.getUserInfo_Xfb().realname + "&appversion="
				+ Apn.version;
		// followuptypes is added only when initGenJinData found at least one tag, so report pages
		// never carry it.
		if (!StringUtils.isNullOrEmpty(tagGenjins)) {
			method += "&followuptypes=" + tagGenjins;
		}
		UtilsLog.i("url", method);
		wv.loadUrl(method);
	}

	/**
	 * The page's script calls these methods on the WebView's bridge thread, not the main thread,
	 * which is why calls back into the page are posted through wv.post.
	 */
	final class runJavaScript {
		
		/**
		 * Set by showMessageAlert when the message carries the "1" flag, so that alert's OK button
		 * finishes the activity; nothing in the class sets it back to false.
		 */
		boolean isclose = false;

		@JavascriptInterface
		public void invokeShare(String outputArgs) {
			UtilsLog.i("msg", "invokeShare");
			UtilsLog.i("msg", "invokeShare=======" + outputArgs);
			String url = "";
			String title = "";

			if (!StringUtils.isNullOrEmpty(outputArgs)) {
				String outputstrs[] = outputArgs.split(";;");
				if (outputstrs.length == 2) {
					url = outputstrs[0];
					title = outputstrs[1];
				} else if (outputstrs.length == 1) {
					url = outputstrs[0];
				}
			}

			share_url = url;
			share_content = title;

			popupWindow = new SharePopupWindow(CloudCustomerGenjinWebActivity.this,
					CloudCustomerGenjinWebActivity.this);
			popupWindow.showAtLocation(
					(View) CloudCustomerGenjinWebActivity.this.findViewById(R.id.frame),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.setCopyLinkVisibility(View.VISIBLE);
			popupWindow.update();
		}

		@JavascriptInterface
		public void invokeCamera(int canUpco) {
			UtilsLog.i("msg", "invokeCamera " + canUpco);
			choosePicDialog(canUpco);
		}

		@JavascriptInterface
		public void dailPhone(String phone) {
			UtilsLog.i("msg", phone);
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			startActivity(intent);
		}

		@JavascriptInterface
		public void showBack() {
			CloudCustomerGenjinWebActivity.this.finish();
			UtilsLog.i("msg", "showBack");
		}

		@JavascriptInterface
		public void closeWaitView() {
			UtilsLog.i("msg", "closeWaitView ");
			if (!CloudCustomerGenjinWebActivity.this.isFinishing() && mProcessDialog != null
					&& mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}
		}

		@JavascriptInterface
		public void showWaitView() {
			UtilsLog.i("msg", "showWaitView ");
			if (!CloudCustomerGenjinWebActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在处理，请稍候...");
				mProcessDialog.setCancelable(false);
			}
		}

		@JavascriptInterface
		public void ready() {
			UtilsLog.i("msg", "ready()");
			if (!CloudCustomerGenjinWebActivity.this.isFinishing() && mProcessDialog != null
					&& mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (wv != null) {
				wv.post(new Runnable() {
					@Override
					public void run() {
						wv.loadUrl("javascript:IsOnAPP='adfasfa';"
								+ "IsAndroid='adfasfa';appsub.ready();");
					}
				});
			}
		}

		@JavascriptInterface
		public void showMessageAlert(String showessage) {
			String message = showessage;
			if (!StringUtils.isNullOrEmpty(showessage)
					&& showessage.contains("|")) {
				String[] split = showessage.split("\\|");
				message = split[0];
				if (split.length > 1 && "1".equals(split[1])) {
					isclose = true;
				}
			}
			UtilsLog.i("msg", "showMessageAlert " + showessage);
			SolvivoDialog.Builder solvivoDialog = new SolvivoDialog.Builder(
					mContext);
			solvivoDialog.setMessage(message);
			solvivoDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (isclose) {
								CloudCustomerGenjinWebActivity.this.finish();
							}

						}
					});
			if (!CloudCustomerGenjinWebActivity.this.isFinishing()) {
				solvivoDialog.show();
			}

		}

		@JavascriptInterface
		public void playVoice() {
			UtilsLog.i("msg", "playVoice");
			if (Utils.checkSDCardPresent()
					&& !StringUtils.isNullOrEmpty(cVoiceFilePath)) {
				UtilsLog.i("msg", "playVoice  " + cVoiceFilePath);
				if (voiceDecoder != null) {
					voiceDecoder.stopPlay();
				}
				voiceDecoder = null;
				voiceDecoder = new VoiceDecoder(cVoiceFilePath);
				voiceDecoder.startPlay();
			} else {
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			}
		}

		@JavascriptInterface
		public void getVoice() {
			UtilsLog.i(TAG , "getVoice");
			if (!CloudCustomerGenjinWebActivity.this.isFinishing() && mProcessDialog != null
					&& mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}
			if (voiceDecoder != null) {
				voiceDecoder.stopPlay();
			}
			
			mProcessDialog = new Dialog(mContext, R.style.xfb_MyDialog);
			View dialogView = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_cloud_genjin_voice_dialog, null);
			final Button btn_video_submit = (Button) dialogView
					.findViewById(R.id.btn_video_submit);
			btn_video_submit.setText("结束录音");
			btn_video_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					try {
						Thread.sleep(10);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (!CloudCustomerGenjinWebActivity.this.isFinishing() && mProcessDialog != null
							&& mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					
					// Ends the countdown loop before the recorder is stopped, so no AUTOSEND
					// follows a manual stop.
					closeThreadTouch = false;
					threadTouch = null;

					if (voiceEncoder != null) {// 隐藏窗口发送录音
						try {
							voiceEncoder.stopRecord();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					tup = System.currentTimeMillis();

					// tdown was taken before the 600 ms start delay, so the gap includes that
					// delay.
					if (tup - tdown < 600) {// 抬起时间与按下时间差,小于600毫秒不执行
						Utils.toast(mContext, "录入时间过短");
					} else {
						if (!issend) {
							// Integer division cuts off the fraction: 7400 ms becomes 7. A result
							// over 60 is not sent here, because the countdown's auto send covers
							// that case.
							voiceTime = (int) ((tup - tdown) / 1000);
							if (voiceTime <= 60) {
								issend = true;
								File f = new File(cVoiceFilePath);
								viiceSize = (int) (f.length() / 1024);// 录音文件大小
								// Builds "size;seconds;x;y", for example "35;7;0.0;0.0" for a 35
								// KB, 7-second clip.
								StringBuffer sbuffer = new StringBuffer();
								sbuffer.append(viiceSize);
								sbuffer.append(";");
								sbuffer.append(voiceTime);
								sbuffer.append(";");
								String lan = LOCATION_X;
								String lng = LOCATION_Y;
								sbuffer.append(lan);
								sbuffer.append(";");
								sbuffer.append(lng);

								sendMessage(sbuffer.toString(), cVoiceFilePath);// 录音完成.开始上传录音到服务器
							}
						}
						
					}

				}
			});

			mProcessDialog.setContentView(dialogView);
			mProcessDialog.setCanceledOnTouchOutside(false);
			mProcessDialog.setCancelable(false);

			if (!Utils.checkSDCardPresent()) {// 检查SD卡
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			}

			tdown = System.currentTimeMillis();

			Handler h = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {

					// A new recording resets the send guard and marks state 1, so the stop button
					// or sendvoice can send it.
					closeThreadTouch = true;// 开启显示线程
					issend = false;
					state = 1;

					updateTimeThreadTouch = new UpdateTimeThreadTouch();// 开始录音后实时显示
					threadTouch = new Thread(updateTimeThreadTouch);
					threadTouch.start();

					String cVoiceName = ChatFileCacheManager.getInstance()
							.createVoiceFile();
					cVoiceFilePath = ChatFileCacheManager.getInstance()
							.getVoicePath() + File.separator + cVoiceName;
					voiceEncoder = new VoiceEncoder(cVoiceFilePath);

					try {
						UtilsLog.i(TAG, "准备录制cVoiceFilePath="+cVoiceFilePath);
						if (!CloudCustomerGenjinWebActivity.this.isFinishing()) {
							mProcessDialog.show();
						}
						voiceEncoder.startRecord();// 开始录制
					} catch (Exception e) {
						e.printStackTrace();
					}

					return true;
				}
			});
			// Recording starts 600 ms after the page's call.
			h.sendEmptyMessageDelayed(0, 600);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (wv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			String url = wv.getUrl();
			if (url.startsWith("file:")) {
				wv.goBackOrForward(-2);
				UtilsLog.i("msg", "goBackOrForward");
			} else {
				wv.goBack();
				UtilsLog.i("msg", "goBack");
			}
			return true;
		} else {
			UtilsLog.i("msg", "onKeyDown  else");
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Confirm dialogs are handed to the base class's alert handling, and a window that closes
	 * itself has its WebView destroyed.
	 */
	WebChromeClient WebChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			window.destroyDrawingCache();
			window.destroy();
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_pyquan:// 朋友圈
			// Index 4 with the suffix ";4", using share_content as both title and text.
			IntentUtils.shareUtil(mContext, packageNames[4] + ";4",
					share_content, share_content, share_logourl, share_url);
			popupWindow.dismiss();
			break;
		case R.id.iv_wxhy:// 微信好友
			IntentUtils.shareUtil(mContext, packageNames[3] + ";3", "新房帮",
					share_content, share_logourl, share_url);
			popupWindow.dismiss();
			break;

		case R.id.iv_share_sms:// 短信
			// The SMS body is the share text followed directly by the URL.
			IntentUtils.shareUtil(mContext, packageNames[5], "", share_content
					+ share_url, "", "");
			popupWindow.dismiss();
			break;

		case R.id.iv_copylink:// 复制链接
			ClipboardManager cmb = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(share_url);
			Utils.toast(mContext, "已复制链接");
			popupWindow.dismiss();
			break;
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;

		}
	}

	/**
	 * Output file for the camera shot; onActivityResult reads it, or rebuilds it from the saved
	 * path when it is null.
	 */
	public File tempFile;

	private void choosePicDialog(int canUpco) {
		UtilsLog.i("msg", "choosePicDialog" + "  +canUpco =" + canUpco);

		if (!isFinishing()) {
			if (infos != null)
				infos.clear();
			// For example, canUpco 3 gives picNum 7. The camera uses request code 101 and the
			// album picker uses 1 with a limit of 10.
			picNum = 10 - canUpco;
			String[] items = { "拍照", "相册" };
			new AlertDialog.Builder(mContext).setTitle("请选择")
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								tempFile = AlbumAndComera.getTempPath();
								if (tempFile != null) {
									startActivityForResult(IntentUtils
											.createShotIntent(tempFile),
											101);
								} else {
									Utils.toast(mContext, "sd卡不可用");
								}
							} else if (which == 1) {
								Intent intent = new Intent(
										mContext,
										AblumsListActivity.class);
								intent.putExtra("picnum", picNum);
								intent.putExtra("picturelist", infos);
								intent.putExtra("isreselect", 1);
								intent.putExtra("speech", 1);
								intent.putExtra("maxpic", 10);
								startActivityForResult(
										intent,
										1);
							}
						}
					}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UtilsLog.i("msg", resultCode + "");
		// A camera result with any code other than 0 is re-encoded and queued. The album picker
		// returns code 2 with its list in "imageinfo". Any non-empty queue then starts UploadTask.
		if (requestCode == 101 && resultCode != 0) {
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {
					bitmap = null;
					if (tempFile == null) {
						ShareUtils util = new ShareUtils(mContext);
						photourl = util.getStringForShare("tempfilepath",
								"tempFiepath");
						tempFile = new File(photourl);
						UtilsLog.i("msg", tempFile.getAbsolutePath());
					}
					if (tempFile.length() > 0) {
						// Files over 1 MB start with a larger sample size: a 2.5 MB file gives
						// ceil(2.5) = 3.
						if (tempFile.length() > 1048576L) {
							size = (int) Math.ceil(1.0f * tempFile.length()
									/ 1048576f);
						}

						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// Each OutOfMemoryError raises the sample size by one and tries again;
						// after a successful decode size goes back to 1 and the loop exits.
						while (true) {
							try {
								options.inSampleSize = size;
								try {
									AlbumAndComera.rotate90(tempFile
											.getAbsolutePath());
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								bitmap = ImageUtils.fitSizeImg(tempFile
										.getAbsolutePath());
								bitmap = BitmapFactory.decodeFile(tempFile
										.getAbsolutePath(), options);

								error = null;
								size = 1;

							} catch (OutOfMemoryError e) {
								error = e;
								size++;
							}
							if (error == null) {
								break;
							}
						}

						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(tempFile);
							// Writes the photo back over the same file as JPEG at quality 80, and
							// that file is the one uploaded.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			});
			ImageInfo info = new ImageInfo();
			info.imagePath = imagePath;
			infos.add(info);

		} else if (resultCode == 2) {
			// The album result replaces the queue rather than adding to it.
			infos = (ArrayList<ImageInfo>) data
					.getSerializableExtra("imageinfo");
		}

		if (infos != null && infos.size() > 0) {
			new UploadTask().execute();
		}
	}

	/**
	 * Returns the local paths in queue order, or an empty list when infos is null.
	 */
	private ArrayList<String> getUrls() {
		ArrayList<String> urlsList = new ArrayList<String>();
		if (infos != null) {
			for (ImageInfo info : infos) {
				urlsList.add(info.imagePath);
			}
		}
		return urlsList;
	}

	private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {
		private boolean isCancel;

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> list = null;
			if (!isCancel) {
				try {
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("city", mApp.getUserInfo_Xfb().city);
					pairs.put("agentid", mApp.getUserInfo_Xfb().userid);
					list = HttpApi.uploadFiles(pairs, CloudCustomerGenjinWebActivity.this.getUrls(),
							true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!CloudCustomerGenjinWebActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在上传图片...");
				// Dismissing the progress dialog cancels the task; onPostExecute's own dismiss
				// comes after the work has finished.
				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								cancel(true);
							}
						});
			}
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			if (!CloudCustomerGenjinWebActivity.this.isFinishing() && mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (!isCancel && !CloudCustomerGenjinWebActivity.this.isFinishing()) {
				if (result != null && !result.equals("") && result.size() != 0) {
					urlsBuilder = new StringBuilder();
					boolean isAllsuccess = true;
					for (int i = 0; i < result.size(); i++) {
						if (!result.get(i).startsWith("http://")) {
							isAllsuccess = false;
						}
						if (i == 0)
							urlsBuilder.append("[");
						if (i == result.size() - 1) {
							urlsBuilder.append("'" + result.get(i) + "']");
						} else {
							urlsBuilder.append("'" + result.get(i) + "'" + ",");
						}
					}
					if (!isAllsuccess) {
						Utils.toast(mContext, "图片上传失败");
						// Returning here leaves infos uncleared, so the same images stay queued.
						return;
					} else {
						CloudCustomerGenjinWebActivity.this.inputstr = urlsBuilder
								.toString();
						if (wv != null) {
							wv.post(new Runnable() {
								@Override
								public void run() {
									// The array text is placed inside double quotes as inputArgs
									// before the page's cameraInvoked runs.
									wv.loadUrl("javascript:inputArgs=\"" + inputstr
											+ "\";appsub.cameraInvoked();");
								}
							});
						}
						UtilsLog.i("msg", inputstr + "===" + result.size());
					}
				} else {
					mProcessDialog.dismiss();
					Utils.toast(mContext, "上传图片失败");
				}
				// Reached after a successful upload or an empty result, so the next chooser starts
				// with an empty queue.
				infos.clear();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Runs when the countdown sends AUTOSEND. If the stop button already sent the clip, issend
	 * makes this a no-op; otherwise it stops the countdown and the recorder.
	 */
	private void sendvoice() {
		if (!issend) {
			closeThreadTouch = false;// 关闭显示线程
			threadTouch = null;

			if (voiceEncoder != null) {
				try {

					UtilsLog.i( TAG , " sendvoice  = stopRecord");
					voiceEncoder.stopRecord();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// In state 0 recording never started, so it only closes the dialog after 800 ms.
			if (state == 0) {
				UtilsLog.i( TAG , " sendvoice  = state == 0");
				Handler h = new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						UtilsLog.i( TAG , " sendvoice  = state == 0  Handler");
						if (!CloudCustomerGenjinWebActivity.this.isFinishing() && mProcessDialog != null
								&& mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
						state = 1;
						return true;
					}
				});
				h.sendEmptyMessageDelayed(0, 800);
			} else {
				if (state == 1) {

					UtilsLog.i( TAG , " sendvoice  = state == 1" + "  cVoiceFilePath="
									+ cVoiceFilePath);

					issend = true;
					UtilsLog.i("bai", issend + "state=1");
					// Auto send happens only when the full countdown has run out, so the length is
					// fixed at 60 seconds.
					voiceTime = 60;
					File f = new File(cVoiceFilePath);
					viiceSize = (int) (f.length() / 1024);// 录音文件大小

					StringBuffer sbuffer = new StringBuffer();
					sbuffer.append(viiceSize);
					sbuffer.append(";");
					sbuffer.append(voiceTime);
					sbuffer.append(";");
					String lan = LOCATION_X;
					String lng = LOCATION_Y;
					sbuffer.append(lan);
					sbuffer.append(";");
					sbuffer.append(lng);

					// 发送
					sendMessage(sbuffer.toString(), cVoiceFilePath);// 录音完成.开始上传录音到服务器
				}
				state = 1;
			}
		}
	}

	/**
	 * Counts down once a second from 59. Ticks 5 to 1 send DONGHUA for the "seconds left" toasts,
	 * tick 0 sends AUTOSEND, and every other tick sends SHENGYIN. The loop runs until
	 * closeThreadTouch is cleared by the stop button or by sendvoice.
	 */
	private class UpdateTimeThreadTouch implements Runnable {
		@Override
		public void run() {
			iTouch = 60;
			UtilsLog.i(TAG , " UpdateTimeThreadTouch  ");
			while (closeThreadTouch) {

				iTouch--;
				Message newMessage = new Message();
				newMessage.what = DONGHUA;

				if (iTouch == 5) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 4) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 3) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 2) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 1) {
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
				} else if (iTouch == 0) {
					newMessage.obj = String.valueOf(iTouch);
					newMessage.what = AUTOSEND;
					handler.sendMessage(newMessage);
					UtilsLog.i(TAG , " UpdateTimeThreadTouch  newMessage.what = AUTOSEND");
				} else {
					newMessage.what = SHENGYIN;
					newMessage.obj = String.valueOf(iTouch);
					handler.sendMessage(newMessage);
					UtilsLog.i(TAG , " UpdateTimeThreadTouch  newMessage.what = SHENGYIN");

				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Created with the activity on the main thread, so the countdown thread's messages are handled
	 * on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case DONGHUA:
				String itouch = (String)msg.obj;
				UtilsLog.i(TAG , "handler  DONGHUA itouch= " + itouch);
				// Ticks 5 through 1 show the remaining seconds; tick 0 arrives as AUTOSEND, not
				// DONGHUA.
				if("5".equals(itouch)){
					Utils.toast(mContext, "剩余说话时间"+itouch+"s");
				}else{
					if("0".equals(itouch)){
						if (!CloudCustomerGenjinWebActivity.this.isFinishing() && mProcessDialog != null
								&& mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}						
					}else{
						Utils.toast(mContext, "剩余说话时间"+itouch+"s");
					}
				}
				break;
			case SHENGYIN:
				String itouchVoice = (String)msg.obj;
				UtilsLog.i(TAG , "handler  SHENGYIN itouchVoice= " + itouchVoice);
				break;
			case AUTOSEND:
				UtilsLog.i(TAG , "handler  AUTOSEND ");
				sendvoice();
				break;
			case C_SEND_FAIL:
				UtilsLog.i(TAG , "handler  C_SEND_FAIL ");
				Utils.toast(mContext, "语音发送失败，请稍后重试！");
				break;
			}
		}
	};

	/**
	 * Shows a non-cancellable upload dialog and posts the recording with the network headers and
	 * the user's city; msg is only logged. On success the page receives inputArgs set to
	 * "returned|seconds" followed by appsub.voiceGet(); on failure handler shows a retry toast.
	 */
	private void sendMessage(String msg, String cVoiceFilePath) {
		UtilsLog.i(TAG , "sendMessage  msg = " + msg);
		if (!CloudCustomerGenjinWebActivity.this.isFinishing()) {
			mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在上传语音...");
			mProcessDialog.setCancelable(false);
		}
		filePostUpload = new FilePostUpload_XFB(new FileBackDataI() {
			@Override
			public void onPostBack(final String arg0, boolean arg1, Object object) {
				// The upload dialog is dismissed and cleared before the result is handled,
				// whatever the outcome.
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
					mProcessDialog = null;
				}
				UtilsLog.i(TAG , "FilePostUpload_XFB   arg0="+ arg0);
				final String temp0 = arg0;
				if (arg1) {
					UtilsLog.i(TAG , "录音成成   Path="+ arg0);
					UtilsLog.i(TAG , "录音成成   voiceTime="+ voiceTime);
					if (wv != null) {
						wv.post(new Runnable() {
							@Override
							public void run() {
								wv.loadUrl("javascript:inputArgs=\""
										+ temp0 + "|" + voiceTime
										+ "\";javascript:appsub.voiceGet();");
							}
						});
					}
				} else {
					handler.sendEmptyMessage(C_SEND_FAIL);
				}
			}

		}, Apn.getHeadsNoZip(), mApp.getUserInfo_Xfb().city);
		// The uploader takes the endpoint URL first and the local file path second.
		filePostUpload.execute(new String[] {
				solrinor.app.xfb.net.NetConstants.HTTP_URL_XF + "267.aspx",
				cVoiceFilePath });
	}

}
