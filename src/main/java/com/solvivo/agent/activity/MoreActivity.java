/*
 * Builds the More screen, where one onClick switch logs an analytics event for each row and then
 * opens another screen, a share popup, a market page, a password-checked cache clear or a
 * recommended app. On creation, a background request fetches a semicolon-separated download list;
 * when that list has more than ten entries it replaces the static default in url. For a
 * recommended app that is not installed, getPackage picks a file name from that list and builds a
 * progress dialog and its handler. A worker thread then runs downLoadWithHandlerFromUrl, which
 * reports progress through the handler with the DOWNLOAD* codes. The static isStop flag is how the
 * dialog's cancel reaches the running download.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.entity.UrlInfo;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.window.SharePopupWindow;
import com.solvivo.agent.utils.DES;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 更多页面：账号管理、推送设置、清除缓存、软件分享、推荐应用下载等
 */
public class MoreActivity extends BaseActivity {
	private View rl_account_manager;// 账号管理
	private View rl_push;// 推送
	private View rl_fabu;// 发布提醒
	private View rl_feedback;// 意见反馈
	private View rl_update;// 检查更新
	private View rl_about;// 关于我们
	private View rl_help;// 系统帮助
	/**
	 * Recommended-app rows; each one's click passes a fixed index to getPackage, which uses it in
	 * packageNames, recommend and url.
	 */
	private View rl_youtx, rl_solvivo, rl_rent, rl_zhuangxiu, rl_community, rl_evaluate, rl_fangzx, rl_aos, rl_txdai, rl_ftudi,
			rl_hkfang, rl_newhouse;
	/**
	 * Rebuilt for every download in getPackage after mDialog, because IntentUtils builds it from
	 * installFileName and that dialog; the worker thread reads this field when it calls the
	 * download.
	 */
	private Handler mHandler;
	private ProgressDialog mDialog;
	private PackageManager mPackageManager;
	String[] markets;
	/**
	 * Index-aligned with recommend and, for 0 to 10, with the entries of url; for example rl_rent
	 * passes 4, which selects com.solvivo.zf here, the fifth url entry and 租房帮 in recommend.
	 */
	private static final String[] packageNames = { "com.solvivo.app", "com.solvivo.travel", "com.solvivo.shequ",
			"com.solvivo.pinggu", "com.solvivo.zf", "com.solvivo.decoration.app", "com.solvivo.txdai",
			"com.solvivo.app.tudi", "com.solvivo.app.hk", "com.solvivo.solrinor", "com.solvivo.home", "com.solvivo.aos" };
	/**
	 * Split on ';' each time it is read, so entry order is the index order; it is static, so a
	 * list taken from the server stays in force for later instances of this screen.
	 */
	private static String url = "http://download.app-portal.example/solvivo_android_-30000_5.2.0.apk;"
			+ "http://download.app-portal.example/Android_Travel_2.0.1_4000.apk;"
			+ "http://client.app-portal.example/SheQu_1.1.0.apk;"
			+ "http://client.app-portal.example/PingGu_1.0.1.apk;"
			+ "http://download.app-portal.example/soufunrent_android_3.1.0_-30000.apk;"
			+ "http://download.app-portal.example/ftxzx_android_60001_2.0.0.apk;"
			+ "http://files.loan-partner.example/appdownload/Solvivo_TXDai_930009.apk;"
			+ "http://static.app-portal.example/industry/land/appupdate/soufunland_android_20001_2.4.1.apk;"
			+ "http://client.app-portal.example/SolviVo_HK_1.1.0.apk;"
			+ "http://download.app-portal.example/soufunxfb_android_0_1.3.6.apk;"
			+ "http://mirror.app-portal.example/zxb_android_30000_2.2.0.apk";// 默认地址，可由服务器返回的地址替换
	/**
	 * Either the last path segment of the chosen url entry or the fixed AOS name; the progress
	 * handler and the stale-file delete both use it.
	 */
	private String installFileName = "";// 安装文件的名称
	private String recommendName = "";// 推荐应用，组合的文件名称
	private String[] recommend = { "搜房", "游天下-短租", "搜房社区生活", "周边房价", "租房帮", "房天下装修", "天下贷_投资理财", "搜房土地",
			"香港房天下", "新房帮", "装修帮", "AOS" };
	private ProgressDialog progressDialog;
	private RelativeLayout rl_mycode;
	public static boolean isShared = false;
	private static boolean isPyq = false;// 是否调用的是朋友圈
	private TextView tv_versionnum, tv_mycode;
	private String password = "";
	private Dialog progressdialog;
	/**
	 * Set once the update request returns a non-null result; later runs of UpdateByAndroidTask
	 * then skip the request and return null.
	 */
	private boolean isRequestReturn = false;
	/**
	 * Static because the static download loop reads it from its worker thread; a download choice
	 * resets it to false and the dialog's cancel sets it to true.
	 */
	public static boolean isStop = false;// 是否取消下载
	private View rl_like;// 喜欢搜房帮
	private View rl_rmcache;// 清除缓存
	private View rl_costomer_msg, rl_share, rl_scan, rl_capture;
	private ImageView iv_mycode;
	private String[] soufunclient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solvivo_more);
		// Views and listeners must exist before onResume touches iv_mycode and tv_mycode.
		initViews();
		// Needed by getPackage to build a launch intent for installed recommended apps.
		mPackageManager = getPackageManager();

		// Fires the request for the server's download list; its result arrives later, so a click
		// before then uses the default url.
		initDatas();
	}

	private void initDatas() {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("messagename", "updateByAndroid");
		new UpdateByAndroidTask().execute(mapParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the QR image only if the setting says one was made for this agent and the file
		// holds more than 2048 bytes; a missing file has length 0 and falls back to the text
		// label. Rechecked on every resume so a newly made code shows on return.
		File file = new File(mApp.getSettingManager().getEWM(mApp.getUserInfo().agentid));
		if (mApp.getSettingManager().getHadEWM(mApp.getUserInfo().agentid) && (file.length() > 2048)) {
			iv_mycode.setVisibility(View.VISIBLE);
			tv_mycode.setVisibility(View.GONE);
		} else {
			tv_mycode.setVisibility(View.VISIBLE);
			iv_mycode.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		tv_versionnum = (TextView) findViewById(R.id.tv_versionnum);
		tv_versionnum.setText("本地版本" + Utils.getAppVersionName(mContext));

		rl_account_manager = findViewById(R.id.rl_account_manager);
		rl_account_manager.setOnClickListener(this);

		rl_rmcache = findViewById(R.id.rl_rmcache);
		rl_rmcache.setOnClickListener(this);

		rl_costomer_msg = findViewById(R.id.rl_costomer_msg);
		rl_costomer_msg.setOnClickListener(this);

		rl_push = findViewById(R.id.rl_push);
		rl_push.setOnClickListener(this);

		rl_fabu = findViewById(R.id.rl_fabu);
		rl_fabu.setOnClickListener(this);

		rl_feedback = findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);

		rl_update = findViewById(R.id.rl_update);
		rl_update.setOnClickListener(this);

		rl_about = findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);

		rl_help = findViewById(R.id.rl_help);
		rl_help.setOnClickListener(this);

		rl_share = findViewById(R.id.rl_share);
		rl_share.setOnClickListener(this);

		rl_like = findViewById(R.id.rl_like);
		rl_like.setOnClickListener(this);

		rl_solvivo = findViewById(R.id.rl_solvivo);
		rl_solvivo.setOnClickListener(this);
		rl_aos = findViewById(R.id.rl_aos);
		rl_aos.setOnClickListener(this);
		rl_youtx = findViewById(R.id.rl_youtx);
		rl_youtx.setOnClickListener(this);
		rl_community = findViewById(R.id.rl_community);
		rl_community.setOnClickListener(this);
		rl_evaluate = findViewById(R.id.rl_evaluate);
		rl_evaluate.setOnClickListener(this);
		rl_rent = findViewById(R.id.rl_rent);
		rl_rent.setOnClickListener(this);
		rl_mycode = (RelativeLayout) findViewById(R.id.rl_mycode);
		rl_mycode.setOnClickListener(this);
		rl_capture = findViewById(R.id.rl_capture);
		rl_capture.setOnClickListener(this);
		iv_mycode = (ImageView) findViewById(R.id.iv_mycode);
		tv_mycode = (TextView) findViewById(R.id.tv_mycode);

		rl_scan = findViewById(R.id.rl_scan);
		rl_scan.setOnClickListener(this);
		rl_fangzx = findViewById(R.id.rl_fangzx);
		rl_fangzx.setOnClickListener(this);

		rl_txdai = findViewById(R.id.rl_txdai);
		rl_txdai.setOnClickListener(this);
		rl_ftudi = findViewById(R.id.rl_ftudi);
		rl_ftudi.setOnClickListener(this);
		rl_hkfang = findViewById(R.id.rl_hkfang);
		rl_hkfang.setOnClickListener(this);
		rl_newhouse = findViewById(R.id.rl_newhouse);
		rl_newhouse.setOnClickListener(this);
		rl_zhuangxiu = findViewById(R.id.rl_zhuangxiu);
		rl_zhuangxiu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Used only by the rows that fill it with setClass; the other rows build their own
		// intents.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_capture:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "扫一扫");
			startActivity(new Intent(this, CaptureActivity.class));
			break;
			
		// This and the iv_* share icons belong to the SharePopupWindow, which gets this activity
		// as its click listener; they rely on popupWindow having been created by the rl_share
		// case.
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
			
			/************** 应用推荐 **********************************/
		case R.id.rl_zhuangxiu:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-装修帮");
			getPackage(10);
			break;
		case R.id.iv_sina:
			IntentUtils.shareUtil(mContext, packageNamess[0], "", content, "", "");
			popupWindow.dismiss();
			break;

		case R.id.iv_txwb:
			IntentUtils.shareUtil(mContext, packageNamess[1], "", content, "", "");
			popupWindow.dismiss();
			break;

		case R.id.iv_qzone:
			IntentUtils.shareUtil(mContext, packageNamess[2], "", content, "", "");
			popupWindow.dismiss();
			break;

		case R.id.iv_wxhy:
			// Both WeChat targets share one package name, so a suffix ';3' or ';4' tells them
			// apart; they also get a title and the urls field, while the other targets get only
			// content.
			IntentUtils.shareUtil(mContext, packageNamess[3] + ";3", "搜房帮客户端", content, "", urls);
			popupWindow.dismiss();
			break;

		case R.id.iv_pyquan:
			IntentUtils.shareUtil(mContext, packageNamess[4] + ";4", "搜房帮客户端", content, "", urls);
			popupWindow.dismiss();
			break;

		case R.id.iv_share_sms:
			IntentUtils.shareUtil(mContext, packageNamess[5], "", content, "", "");
			popupWindow.dismiss();
			break;

		case R.id.iv_email:
			IntentUtils.shareUtil(mContext, packageNamess[6], "", content, "", "");
			popupWindow.dismiss();
			break;

		case R.id.rl_share:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "软件分享");
			// Plain description followed by the HTML-decoded link, so the shared text carries no
			// markup.
			content = this.getResources().getString(R.string.share_desc)
					+ Html.fromHtml(this.getResources().getString(R.string.share_url));
			// A new popup on each click, anchored to the bottom centre of the frame view.
			popupWindow = new SharePopupWindow(this, 0, this);
			popupWindow.showAtLocation((View) findViewById(R.id.frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.update();
			break;

		case R.id.rl_rent:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-租房帮");
			getPackage(4);
			break;

		case R.id.rl_account_manager:// 账号管理
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "账号管理");
			Intent inten = new Intent(mContext, AccountEditActivity.class);
			startActivity(inten);
			break;
		case R.id.rl_fabu:// 发布提醒
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "发布提醒设置");
			Intent intent2 = new Intent(mContext, PushSetActivity.class);
			intent2.putExtra("isMoreActivity", "yes");
			startActivity(intent2);
			break;
		case R.id.rl_costomer_msg:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "客户同步设置");
			startActivity(new Intent(this, CustomerSetActivity.class));
			break;
		case R.id.rl_push:// 推送
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "消息通知设置");
			intent.setClass(mContext, MsgBoxSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_mycode:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "我的二维码");

			startActivity(new Intent(this, MyQRCodeActivity.class));
			break;
		case R.id.rl_scan:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "扫描二维码，下载手机搜房帮APP");
			startActivity(new Intent(this, QRDownloadAppActivity.class));
			break;
		case R.id.rl_help:// 帮助
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "使用帮助");
			intent.setClass(mContext, IntroductActivity.class);
			intent.putExtra("start", false);
			startActivity(intent);
			break;
		case R.id.rl_about: // 关于我们
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "关于我们");
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_update:// 检查更新
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "检查更新");
			Utils.toast(this, "正在检测新版本...");
			// The result of the check is shown by the update manager, not by this screen.
			mApp.getUpdateManager().checkForUpDate(false);
			break;
		case R.id.rl_feedback:// 用户反馈
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "用户反馈");
			intent.setClass(mContext, FeedbackActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_like:// 手机应用市场喜欢搜房帮
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "喜欢搜房帮");
			Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			if (this.getPackageManager().resolveActivity(marketIntent, 0) == null) {
				Utils.toast(this, "打开市场失败");
				return;
			}
			this.startActivity(marketIntent);
			break;

		case R.id.rl_rmcache: // 清除缓存
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "清除缓存");
			// Reuses the login input layout with its username views hidden, so only a password is
			// asked for before the cache is cleared.
			View dialogview = (View) LayoutInflater.from(mContext).inflate(R.layout.dialog_login_input, null);
			dialogview.findViewById(R.id.tv_username).setVisibility(View.GONE);
			dialogview.findViewById(R.id.et_username).setVisibility(View.GONE);
			final EditText et_password = (EditText) dialogview.findViewById(R.id.et_password);
			AlertDialog dialogBuilder = new AlertDialog.Builder(mContext)
			
					.setTitle(R.string.dialog_title)
					.setView(dialogview)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击",
									"清除缓存-确定输入密码");
							dialog.dismiss();
							// Stored in the field because LoginAsyncTask reads it on its
							// background thread; the task clears it again in both of its
							// callbacks.
							password = et_password.getText().toString().trim();
							LoginAsyncTask mAsyncTask = new LoginAsyncTask();
							mAsyncTask.execute();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击",
									"清除缓存-取消输入密码");
						}
					}).create();
			;
			dialogBuilder.show();
			break;

		case R.id.rl_solvivo:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-搜房");
			getPackage(0);
			break;
		case R.id.rl_fangzx:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-房天下装修");
			getPackage(5);
			break;
		case R.id.rl_aos:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-AOS");
			getPackage(11);
			break;

		case R.id.rl_youtx:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-游天下");
			getPackage(1);
			break;
		case R.id.rl_txdai:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-天下贷_投资理财");
			getPackage(6);
			break;
		case R.id.rl_ftudi:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-搜房土地");
			getPackage(7);
			break;
		case R.id.rl_hkfang:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-香港房天下");
			getPackage(8);
			break;
		case R.id.rl_newhouse:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-新房帮");
			getPackage(9);
			break;
		case R.id.rl_community:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-搜房社区生活");
			getPackage(2);
			break;
		case R.id.rl_evaluate:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-房产评估");
			getPackage(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 已安装则打开推荐应用，否则提示下载
	 * 
	 * @param position
	 *            推荐应用在 packageNames 中的下标
	 * */
	private void getPackage(int position) {
		// Installed apps are launched directly; otherwise the user chooses between downloading the
		// APK and opening the store page.
		if (IntentUtils.isInstall(mContext, packageNames[position])) {
			Intent intent = mPackageManager.getLaunchIntentForPackage(packageNames[position]);
			startActivity(intent);
		} else {
			markets = new String[] { "从搜房下载", "从市场下载" };
			// AOS (index 11) has no entry in url and no market choice, so it uses a fixed file
			// name and a fixed address.
			if (position == 11) {
				markets = new String[] { "从搜房下载" };
				installFileName = "Solvivo_AOS_1.0.2_205001.apk";
			} else {
				// 动态url
				if (position == 3) {
					// Takes the text after the last '/', for example 'a/b/Name_1.0.apk' gives
					// 'Name_1.0.apk'; entry 3 keeps its raw text while the other entries are
					// trimmed.
					installFileName = url.split(";")[position].substring(url.split(";")[position].lastIndexOf("/") + 1);
				} else {
					installFileName = url.split(";")[position]
							.substring(url.split(";")[position].lastIndexOf("/") + 1).trim();
				}
			}

			// Inserted into the progress dialog's message.
			recommendName = recommend[position];

			// Same directory that openFileOutput writes to, so a file left by an earlier or
			// cancelled download is removed before a new one starts.
			File file = new File(mContext.getFilesDir() + "/" + installFileName);
			if (file.exists()) {
				file.delete();// 将之前下载的文件预先删除
			}
			// Cleared here and rebuilt below once the new dialog exists, because the handler is
			// bound to that dialog and to the current installFileName.
			mHandler = null;
			mDialog = getDownProgress(mContext, "软件下载", "正在下载" + recommendName + "中，请稍后...",
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Back on the dialog stops the worker at its next chunk, because
							// isStop makes the loop close the file and send DOWNLOADINTERRUPT.
							dialog.dismiss();
							mHandler = null;
							isStop = true;
						}
					});

			if (mHandler == null) {
				initDownloadHandler();
			}

			new AlertDialog.Builder(mContext).setTitle("提示信息")
					.setItems(markets, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int which) {
							switch (which) {
							case 0:
								// Reset before starting, otherwise a cancel from an earlier
								// download would stop this one at its first chunk.
								isStop = false;
								mDialog.show();
								// Network work runs off the UI thread; progress comes back through
								// mHandler.
								new Thread(new Runnable() {
									@Override
									public void run() {
										// The file name is derived from the entry again rather
										// than taken from installFileName; for index 11 it equals
										// the fixed name set above.
										if (position == 11) {/* AOS 应用 */
											downLoadWithHandlerFromUrl(mContext,
													"http://api.erp-portal.example/down.myapp.com.aspx/205004",
													"Solvivo_AOS_1.0.2_205001.apk", mHandler);
										} else {
											if (position == 3) {
												String[] strs = url.split(";");
												downLoadWithHandlerFromUrl(
														mContext,
														strs[position],
														strs[position]
																.substring(strs[position].lastIndexOf("/") + 1),
														mHandler);
											} else {
												String[] strs = url.split(";");
												downLoadWithHandlerFromUrl(
														mContext,
														strs[position],
														strs[position]
																.substring(strs[position].lastIndexOf("/") + 1),
														mHandler);
											}
										}
									}
								}).start();
								break;
							case 1:
								// Store page of the recommended package, behind the same
								// resolveActivity check as rl_like so a device without a market
								// does not throw.
								Uri uri = Uri.parse("market://details?id=" + packageNames[position]);
								Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
								if (getPackageManager().resolveActivity(marketIntent, 0) == null) {
									Utils.toast(mContext, "打开市场失败");
									return;
								}
								startActivity(marketIntent);
								break;
							default:
								break;
							}
						}
					}).show();
		}
	}

	/**
	 * 初始化下载进程；利用handler的特性实时更新进度条
	 * */
	private void initDownloadHandler() {
		mHandler = IntentUtils.getDownLoadHandler(mContext, installFileName, mDialog);
	}

	/**
	 * 下载进度条
	 * */
	public static ProgressDialog getDownProgress(Context context, String title, String message,
			DialogInterface.OnCancelListener onCancelListener) {
		// Horizontal bar from 0 to 100, matching the percentage carried by DOWNLOADING messages;
		// cancelable, so the back key triggers onCancelListener.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(onCancelListener);
		progressDialog.setMax(100);
		return progressDialog;
	}

	/**
	 * 下载安装包
	 * */
	public static void downLoadWithHandlerFromUrl(Context context, String url, String fileName, Handler handler) {
		// The HttpClient request supplies only the content length; the bytes are read from a
		// second stream opened on the same URL, so two connections are made.
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url.trim());
		try {
			URL urlCon = new URL(url.trim());
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = urlCon.openStream(); // 下载
			// A missing length comes back as -1, and values above Integer.MAX_VALUE wrap on the
			// cast; when the result is not positive nothing is written, yet DOWNLOADOVER is still
			// sent.
			int filesize = (int) entity.getContentLength();
			if (filesize > 0) {
				// Written to the app's files directory under the trimmed name, and made readable
				// by other apps through MODE_WORLD_READABLE.
				FileOutputStream os = context.openFileOutput(fileName.trim(), Context.MODE_WORLD_READABLE);
				int downloadfilesize = 0;
				byte[] data = new byte[1024]; // 定义一个容量为1024字节
												// 的Byte数组，可看成缓存区且每次最多可以缓存1024字节。
				int len = 0;
				while ((len = inputStream.read(data)) != -1) {
					// Checked once per chunk of at most 1024 bytes, so a cancel takes effect after
					// at most one more read.
					if (!isStop) {
						os.write(data, 0, len);
						downloadfilesize += len;
						Message message = new Message();
						message.what = DOWNLOADING; // 标志是正在下载

						Bundle bundle = new Bundle();
						// The multiply is done in long so it cannot overflow past about 21 million
						// bytes; for example 512000 of 1024000 bytes gives 51200000 / 1024000 =
						// 50.
						bundle.putInt("len", (int) ((downloadfilesize * 100L) / filesize)); // 百分比
						message.setData(bundle);
						// One message per chunk, so a 1 MB file sends about a thousand updates.
						handler.sendMessage(message);
					} else {
						// The partial file stays on disk; getPackage deletes it before the next
						// attempt.
						os.close();
						Message message = new Message();
						message.what = DOWNLOADINTERRUPT; // 下载被中断

						handler.sendMessage(message);
						return;
					}
				}
				os.close();
			}
			Message message = new Message();
			message.what = DOWNLOADOVER; // 下载结束

			handler.sendMessage(message);
		} catch (Exception e) {
			// 发生异常
			e.printStackTrace();

			// Any failure, such as a bad URL or an I/O error mid-stream, ends with DOWNLOADERROR
			// instead of DOWNLOADOVER.
			Message message = new Message();
			message.what = DOWNLOADERROR; // 标志下载错误

			handler.sendMessage(message);
		}
	}

	/**
	 * Sent as Message.what by downLoadWithHandlerFromUrl and read by the handler from IntentUtils.
	 */
	public static final int DOWNLOADING = 0;// 正在下载
	public static final int DOWNLOADINTERRUPT = 1;// 下载中断
	public static final int DOWNLOADOVER = 2;// 下载结束
	public static final int DOWNLOADERROR = 3;// 下载错误

	/**
	 * 清除缓存前的密码验证
	 */
	private class LoginAsyncTask extends AsyncTask<Void, UserInfo, UserInfo> {
		private Exception mException;

		@Override
		protected UserInfo doInBackground(Void... params) {
			UserInfo userInfo = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "login");
				map.put("username", AgentApp.getSelf().getUserInfo().username);
				// The typed password is DES-encoded before it is sent as pwd.
				String codePass = DES.encodeDES(password, "YOUR_KEY", "YOUR_KEY");
				map.put("pwd", codePass);
				map.put("isMobileValid", "0");
				// A result field of '1' in the returned UserInfo counts as success; the callbacks
				// treat every other value as a wrong password.
				userInfo = AgentApi.getBeanByPullXml(map, UserInfo.class);
				// Published before the one-second sleep, so onProgressUpdate shows the clearing
				// dialog on the UI thread while this thread waits.
				publishProgress(userInfo);
				Thread.sleep(1000);
			} catch (Exception e) {
				// 异常不记录，请求失败时 userInfo 为 null
			}
			return userInfo;
		}


		protected void onProgressUpdate(UserInfo... result) {
			super.onProgressUpdate(result);
			password = "";
			// The dialog is shown only after a successful check and while the activity is still
			// alive; onPostExecute dismisses it.
			if (mException == null && result[0] != null && "1".equals(result[0].result) && !isFinishing()) {
				progressdialog = Utils.showProcessDialog(mContext, "清除缓存中...");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			password = "";
			// 取消对话框
			if (mException == null && result != null) {
				if (!"1".equals(result.result)) {
					Utils.toast(mContext, "密码错误！！！");
				} else {
					// Stores the login and user ids returned by the check, then drops the chat
					// tables, which is the cache being cleared.
					mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
					ChatDbManager manager = new ChatDbManager(MoreActivity.this);
					manager.deleteTableByName();
					progressdialog.dismiss();
					Utils.toast(mContext, "缓存清除成功");
				}
			} else {
				// A null result, produced by any exception in doInBackground, is reported as a
				// timeout.
				Utils.toast(mContext, "网络连接超时，请稍后再试！");
			}
		}
	}

	private class UpdateByAndroidTask extends AsyncTask<HashMap<String, String>, Void, UrlInfo> {
		private boolean isCancel;

		@Override
		protected UrlInfo doInBackground(HashMap<String, String>... params) {
			UrlInfo url = null;
			// Returns null without a request once an earlier run has succeeded.
			if (!isCancel && !isRequestReturn) {
				try {
					url = AgentApi.getBeanByPullXml(params[0], UrlInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return url;
		}

		@Override
		protected void onPostExecute(UrlInfo result) {
			super.onPostExecute(result);
			if (null != result) {
				String[] urls = result.url.split(";");
				// The server list is accepted only with more than ten entries, so indices 0 to 10
				// used by getPackage exist; eleven entries replace url, ten leave the default.
				if (urls.length > 10) {
					url = result.url;
				}
				// Set only on a non-null result, so a failed request leaves the flag clear.
				isRequestReturn = true;
			}
		}
	}
	/**
	 * Share text built by the rl_share case and sent by each share icon.
	 */
	String content;
	String urls;
	/**
	 * Created in the rl_share case; btn_cancel and every share icon dismiss it.
	 */
	PopupWindow popupWindow;
	String[] packageNamess = new String[] { "com.sina.weibo", "com.tencent.WBlog", "com.qzone",
			"com.tencent.mm", "com.tencent.mm", "sms", ".email" };// 代表新浪微博、腾讯微博、QQ空间、微信好友、朋友圈、短信、邮件

	private String type = "";
	private String activity_title = "房天下APP春节送话费  100%中奖";

}
