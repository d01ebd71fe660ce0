/*
 * Settings screen that shows or hides its entries by the logged-in user's customer type and sends
 * each tap to another screen or to a background task. Account switching logs in again, with the
 * saved password or an SMS code, through NewLoginAsynTask, and opens an identity chooser when the
 * server returns more than one role. Clearing the cache first checks the typed password in
 * LoginAsyncTask and only then deletes the chat tables. A recommended app is launched if it is
 * installed; otherwise it is downloaded on a worker thread that writes to app-private storage and
 * reports percent progress to a Handler, and the static isStop flag stops it. Logout for customer
 * type "1" first notifies the server through ExectTask; other types log out locally at once.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.agentcloud.entity.ExectResult;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.RegisterVerificationCodeEntity;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.UrlInfo;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.service.RemindService;
import com.solvivo.agentcloud.service.SynchService;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.FilePostUpload;
import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.activity.ChatFastReplyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import solrinor.app.xft.net.Apn;

/**
 * 更多-设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sections that onResume shows or hides by customer type; only type "1" and type "2" change
	 * them, and any other type keeps the layout defaults.
	 */
	private LinearLayout ll_publishremind, ll_upload, ll_tongbusetting, ll_anquansetting, ll_my_setoftenusel_view;
	private RelativeLayout soufangwang_rl, hk_soufangwang_rl;
	private TextView zhanghaoguanli_tv, xiugaimima_tv, fabutixing_tv, kehutongbu_tv, xiaoxitongzhi_tv, my_set_oftenusel, qinglihuancun_tv,
			ruanjianfenxiang_tv, guanyuwomen_tv, xihuansfb_tv, tv_exit, tv_saoma;
	private PackageManager mPackageManager;
	/**
	 * pwd is the password saved in the "login_state" preferences. userid starts as the current
	 * username and is replaced by the typed phone number in SMS-code mode. isMobileValid is "0"
	 * for password login and "1" for SMS login, and NewLoginAsynTask reads it.
	 */
	private String pwd, userid, isMobileValid;
	/**
	 * Set from the dialog just before LoginAsyncTask runs, and reset to "" in both
	 * onProgressUpdate and onPostExecute of that task.
	 */
	private String password;// 清除缓存前输入的登录密码
	String content;
	/**
	 * progressdialog is the cache-clearing spinner from LoginAsyncTask, mProcessDialog is the
	 * spinner of NewLoginAsynTask, and dialog is the logout confirmation that ExectTask dismisses;
	 * onDestroy nulls all of them.
	 */
	private Dialog progressdialog, mProcessDialog, dialogm;
	private Dialog dialog;
	private EditText et_phone, et_yzm;
	private TextView tv_yzm;
	/**
	 * SMS-code dialog for account switching; NewLoginAsynTask closes it when the account has only
	 * one role.
	 */
	private SolvivoDialog dialog1;
	/**
	 * A new Timer and task are made for each successful code send; timeHandler cancels the timer
	 * once the countdown passes zero.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * mDialog shows download progress; mHandler receives the DOWNLOAD* messages from the worker
	 * thread and is built by IntentUtils from installFileName and mDialog.
	 */
	private ProgressDialog mDialog;
	private Handler mHandler;
	ShareRealization shareRealization;
	PopupWindow popupWindow;
	/**
	 * Static so the static download loop can see it; the loop reads it on the worker thread before
	 * each 1 KB chunk. Cancelling the progress dialog sets it to true, and choosing a download
	 * resets it to false.
	 */
	public static boolean isStop = false;
	/**
	 * Values of Message.what sent by downLoadWithHandlerFromUrl: progress, user stop, completion
	 * and exception.
	 */
	public static final int DOWNLOADING = 0;
	public static final int DOWNLOADINTERRUPT = 1;
	public static final int DOWNLOADOVER = 2;
	public static final int DOWNLOADERROR = 3;
	/**
	 * Lined up by index with recommend and with the ';'-separated entries of url;
	 * getPackage(position) uses the same index for all three. Index 11 has no url entry and
	 * getPackage handles it with its own file name and address.
	 */
	private final static String[] packageNames = { "com.solvivo.app", "com.solvivo.travel", "com.solvivo.shequ",
			"com.solvivo.pinggu", "com.solvivo.zf", "com.solvivo.decoration.app", "com.solvivo.txdai", "com.solvivo.app.tudi", "com.solvivo.app.hk", "com.solvivo.solrinor", "com.solvivo.home", "com.solvivo.aos"};
	private TextView mUploadreportTv;
	private FilePostUpload filePostUpload = null;
	/**
	 * Eleven download links joined by ';', indexes 0 to 10. UpdateByAndroidTask may replace the
	 * whole string with a server list.
	 */
	private static String url = "http://download.example/home_android_30007.apk;http://download.example/Android_Travel_2.0.1_4000.apk;http://client.example/SheQu_1.1.0.apk;http://client.example/PingGu_1.0.1.apk;http://download.example/rent_android_3.1.0_-30000.apk;" +
			"http://download.example/decoration_android_60001_2.0.0.apk;http://loan.example/appdownload/loan_930009.apk;http://img.example/industry/land/appupdate/land_android_20001_2.4.1.apk;http://client.example/HK_1.1.0.apk;http://download.example/xfb_android_0_1.3.6.apk;http://download2.example/zxb_android_30000_2.2.0.apk";
	/**
	 * Last path segment of the chosen link; it names both the file in getFilesDir() and the file
	 * the download handler is built for.
	 */
	private String installFileName = "";
	private String recommendName = "";
	private String[] recommend = { "搜房", "游天下-短租","搜房社区生活", "周边房价", "租房帮", "房天下装修", "天下贷_投资理财", "搜房土地" , "香港房天下", "新房帮" , "装修帮" , "AOS"};
	String[] markets;
	/**
	 * Becomes true after the first non-null update response; after that UpdateByAndroidTask skips
	 * the request.
	 */
	private boolean isRequestReturn = false;
	public String success = "10000";
	public String bankcard;
	public String idcard;
	public String mobile;
	public String mobilenumber;
	String[] packageNamess = { "com.sina.weibo", "com.tencent.WBlog", "com.qzone", "com.tencent.mm", "com.tencent.mm",
			"sms", ".email" };
	/**
	 * Seconds left before a new code may be requested; reset to 60 on each successful send and
	 * decremented by the timer thread.
	 */
	private int time = 60;
	/**
	 * Runs on the main thread, so timer ticks from a background thread can update the views. what
	 * 1 is a countdown tick and what 2 reports a failed code request. The first tick comes at
	 * delay 0 and brings time from 60 to 59; the 60th tick shows 0, and the 61st brings time to
	 * -1, which cancels the timer and re-enables the button.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Keeps the button unclickable while at least zero seconds remain, so a second
				// request cannot start mid-countdown.
				if (time >= 0) {
					tv_yzm.setText(time + "秒后重新获取");
					tv_yzm.setClickable(false);
				} else {
					timer.cancel();
					tv_yzm.setText("获取验证码");
					tv_yzm.setClickable(true);
				}
				break;
			case 2:
				Utils.toast(mContext, "获取验证码失败");
				break;
			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() must run before onResume, which uses the views it finds.
		setView(R.layout.activity_set);
		setTitle("设置");
		init();
		// Default identity for NewLoginAsynTask in password mode; SMS mode overwrites it.
		userid = mApp.getUserInfo().username;
		// Kept for getPackage, which builds launch intents for installed recommended apps.
		mPackageManager = getPackageManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the visible sections follow the current customer type, for
		// example after a role switch in SwitchingIdentityActivity.
		if("1".equals(mApp.getUserInfo().customertype)){
			fabutixing_tv.setVisibility(View.VISIBLE);
			ll_publishremind.setVisibility(View.VISIBLE);
			kehutongbu_tv.setVisibility(View.VISIBLE);
			ll_anquansetting.setVisibility(View.GONE);
			mUploadreportTv.setVisibility(View.VISIBLE);
			ll_tongbusetting.setVisibility(View.VISIBLE);
			ll_upload.setVisibility(View.VISIBLE);
		}else if("2".equals(mApp.getUserInfo().customertype)){//置业顾问隐藏以下
			fabutixing_tv.setVisibility(View.GONE);
			ll_publishremind.setVisibility(View.GONE);
			// Adds a 16dp top margin to the message-notification entry after the entries above it
			// are hidden.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xiaoxitongzhi_tv.getLayoutParams();
			lp.setMargins(0,Utils.dip2px(16),0,0);
			xiaoxitongzhi_tv.setLayoutParams(lp);
			my_set_oftenusel.setVisibility(View.GONE);
			ll_my_setoftenusel_view.setVisibility(View.GONE);
			kehutongbu_tv.setVisibility(View.GONE);
			mUploadreportTv.setVisibility(View.GONE);
			ll_tongbusetting.setVisibility(View.GONE);
			ll_anquansetting.setVisibility(View.GONE);
			ll_upload.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化控件
	 */
	private void init() {
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		zhanghaoguanli_tv = (TextView) findViewById(R.id.my_set_zhanghaoguanli_tv);
		xiugaimima_tv = (TextView) findViewById(R.id.my_set_xiugaimima_tv);
		fabutixing_tv = (TextView) findViewById(R.id.my_set_fabutixing_tv);
		kehutongbu_tv = (TextView) findViewById(R.id.my_set_kehutongbu_tv);
		xiaoxitongzhi_tv = (TextView) findViewById(R.id.my_set_xiaoxitongzhi_tv);
		my_set_oftenusel = (TextView) findViewById(R.id.my_set_oftenuse_tv);
		qinglihuancun_tv = (TextView) findViewById(R.id.my_set_qinglihuancun_tv);
		guanyuwomen_tv = (TextView) findViewById(R.id.my_set_guanyuwomen_tv);
		ruanjianfenxiang_tv = (TextView) findViewById(R.id.my_set_ruanjianfenxiang_tv);
		xihuansfb_tv = (TextView) findViewById(R.id.my_set_soufangbang_tv);
		soufangwang_rl = (RelativeLayout) findViewById(R.id.my_set_soufangwang_rl);
		hk_soufangwang_rl = (RelativeLayout)findViewById(R.id.my_set_hk_soufangwang_rl);
		mUploadreportTv = (TextView) findViewById(R.id.my_set_uploadreport_tv);
		ll_publishremind = (LinearLayout) findViewById(R.id.ll_publishremind);
		ll_tongbusetting = (LinearLayout) findViewById(R.id.ll_tongbusetting);
		ll_anquansetting = (LinearLayout) findViewById(R.id.ll_anquansetting);
		ll_my_setoftenusel_view = (LinearLayout) findViewById(R.id.my_set_oftenuse_view);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		tv_saoma = (TextView) findViewById(R.id.tv_saoma);
		tv_saoma.setOnClickListener(this);
		zhanghaoguanli_tv.setOnClickListener(this);
		xiugaimima_tv.setOnClickListener(this);
		fabutixing_tv.setOnClickListener(this);
		kehutongbu_tv.setOnClickListener(this);
		xiaoxitongzhi_tv.setOnClickListener(this);
		my_set_oftenusel.setOnClickListener(this);
		qinglihuancun_tv.setOnClickListener(this);
		guanyuwomen_tv.setOnClickListener(this);
		ruanjianfenxiang_tv.setOnClickListener(this);
		xihuansfb_tv.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
		soufangwang_rl.setOnClickListener(this);
		hk_soufangwang_rl.setOnClickListener(this);
		mUploadreportTv.setOnClickListener(this);
		// Long-press asks before uploading the error log. Returning false leaves the event
		// unconsumed; onClick has no case for this view, so a following click does nothing.
		mUploadreportTv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(SetActivity.this).setTitle("提示")
						.setMessage("上传错误日志文件将消耗您不超过80k的流量，是否上传？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								uploadErrorReport();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				return false;
			}
		});

	}

	/**
	 * 添加点击事件
	 */
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.my_set_zhanghaoguanli_tv:// 账号管理
			
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","账号管理");

			// login_state "1" means password login and "2" means SMS-code login; any other value,
			// including the default "0", does nothing.
			SharedPreferences sp = getSharedPreferences("login_state", MODE_PRIVATE);
			String login_state = sp.getString("login_state", "0");
			pwd = sp.getString("password", "");
			if ("1".equals(login_state)) {// 账号密码登录
				isMobileValid = "0";
				// Logs in again with the stored password for the current userid to fetch the role
				// list.
				new NewLoginAsynTask(pwd).execute();
			} else if ("2".equals(login_state)) {// 手机验证码登录
				isMobileValid = "1";
				dialog1 = new SolvivoDialog.Builder(mContext).create();
				View phone_dialog = LayoutInflater.from(this).inflate(R.layout.phone_dialog_input, null);
				et_phone = (EditText) phone_dialog.findViewById(R.id.et_phone);
				et_yzm = (EditText) phone_dialog.findViewById(R.id.et_yzm);
				// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard serve the EditTexts inside
				// this custom dialog.
				dialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				tv_yzm = (TextView) phone_dialog.findViewById(R.id.tv_yzm);
				tv_yzm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The code request needs only the phone number;
						// GetRegisterVerificationCodeTask reads it again in onPreExecute.
						if (StringUtils.isNullOrEmpty(et_phone.getText().toString())) {
							Utils.toast(SetActivity.this, "请输入手机号！");
						} else {
							new GetRegisterVerificationCodeTask().execute();
						}
					}
				});
				Button bt_cancel = (Button) phone_dialog.findViewById(R.id.bt_cancel);
				bt_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
				Button bt_confirm = (Button) phone_dialog.findViewById(R.id.bt_confirm);
				bt_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtils.isNullOrEmpty(et_phone.getText().toString())) {
							Utils.toast(SetActivity.this, "请输入手机号！");
						} else if (StringUtils.isNullOrEmpty(et_yzm.getText().toString())) {
							Utils.toast(SetActivity.this, "请输入验证码！");
						}
						// Both fields must be non-empty; the checks above only toast for the first
						// one that is missing.
						if (!StringUtils.isNullOrEmpty(et_phone.getText().toString()) && !StringUtils.isNullOrEmpty(et_yzm.getText().toString())) {
							// The typed phone number stays in the userid field after this call and
							// replaces the username used later.
							userid = et_phone.getText().toString().trim();
							new NewLoginAsynTask(et_yzm.getText().toString().trim()).execute();
						}
					}
				});
				dialog1.setCanceledOnTouchOutside(true);
				dialog1.show();
				// The custom view is set after show(), so the inflated layout replaces the
				// builder's default content.
				dialog1.setContentView(phone_dialog);
			}
			break;
		case R.id.my_set_xiugaimima_tv:// 修改密码
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","修改密码");

			// Both customer types open the same change-password screen with from "1"; other types
			// do nothing.
			if("1".equals(mApp.getUserInfo().customertype)){//1:经纪人
				Intent intent = new Intent();
				intent.setClass(mContext, FindPassWordActivity.class);
				intent.putExtra("from", "1");//修改密码
				startActivity(intent);
			}else if("2".equals(mApp.getUserInfo().customertype)){//2:置业顾问
				Intent intent = new Intent();
				intent.setClass(mContext, FindPassWordActivity.class);
				intent.putExtra("from", "1");//修改密码
				startActivity(intent);
			}
			break;
		case R.id.tv_saoma:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","扫一扫");
			Intent scanner = new Intent(this, CaptureActivity.class);
			startActivity(scanner);
			break;
		case R.id.my_set_fabutixing_tv:// 发布提醒
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","发布提醒");
			Intent intent2 = new Intent();
			intent2.setClass(mContext, PushSetActivity.class);
			intent2.putExtra("isMoreActivity", "yes");
			startActivity(intent2);
			break;
		case R.id.my_set_kehutongbu_tv:// 客户同步
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","客户同步");
			Intent intent3 = new Intent();
			intent3.setClass(mContext, CustomerSetActivity.class);
			startActivity(intent3);
			break;
		case R.id.my_set_xiaoxitongzhi_tv:// 消息通知
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","消息通知");
			Intent intent4 = new Intent();
			intent4.setClass(mContext, MsgBoxSettingActivity.class);
			startActivity(intent4);
			break;
		case R.id.my_set_oftenuse_tv:// 常用语设置
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","常用语设置");
			Intent intent5 = new Intent(this, ChatFastReplyActivity.class);
			startActivity(intent5);
			break;
		case R.id.my_set_qinglihuancun_tv:// 清理缓存
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","清除缓存");
			// Reuses the login input layout with its username row hidden, so only the password is
			// asked for.
			View dialogview = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_input, null);
			dialogview.findViewById(R.id.tv_username).setVisibility(View.GONE);
			dialogview.findViewById(R.id.et_username).setVisibility(View.GONE);
			final EditText et_password = (EditText) dialogview.findViewById(R.id.et_password);
			new AlertDialog.Builder(mContext).setTitle("请输入当前登录的账号密码").setView(dialogview)
					.setPositiveButton("确认", new AlertDialog.OnClickListener() {// 设定对话框里的确认按钮

								@Override
								public void onClick(DialogInterface dialog, int arg1) {
									Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","清除缓存-确定输入密码");
									if (dialog != null) {
										dialog.dismiss();
									}

									// Stored in a field because LoginAsyncTask reads it from its
									// worker thread.
									password = et_password.getText().toString().trim();
									LoginAsyncTask mAsyncTask = new LoginAsyncTask();
									mAsyncTask.execute();
								}
							}).setNegativeButton("取消", new AlertDialog.OnClickListener() {// 设定对话框里的取消按钮

								@Override
								public void onClick(DialogInterface dialog, int arg1) {
									if (dialog != null) {
										dialog.dismiss();
									}
									Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","清除缓存-取消输入密码");
								}
							}).create().show();
// 创建并显示对话框
			break;
		case R.id.my_set_guanyuwomen_tv:// 关于我们
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","关于我们");
			Intent intent6 = new Intent();
			intent6.setClass(mContext, AboutActivity.class);
			startActivity(intent6);
			break;
		case R.id.my_set_ruanjianfenxiang_tv:// 软件分享
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-我的-设置","点击","软件分享");

			// Html.fromHtml turns the share URL resource into styled text, and string
			// concatenation keeps only its plain text.
			content = getResources().getString(R.string.share_desc)
					+ Html.fromHtml(getResources().getString(R.string.share_url));
			shareRealization = new ShareRealization(this);
			Share shareinfo = new Share();
			shareinfo.subject = "经纪云客户端";
			shareinfo.content = content;
			shareinfo.shareurl = "http://m.example/clientindex.jsp?city=bj&produce=agentapp&os=android";
			// content1 is the same text with the share link appended.
			shareinfo.content1 = content + shareinfo.shareurl;
			shareRealization.setShareInfo(shareinfo);
			shareRealization.shareDetail("");
			break;
		case R.id.my_set_soufangbang_tv:// 喜欢搜房帮
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","喜欢搜房帮");
			// Opens this app's own store page; resolveActivity returns null when no installed app
			// handles the market scheme, and a failure toast is shown instead of a crash.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
			if (getPackageManager().resolveActivity(marketIntent, 0) == null) {
				Utils.toast(this, "打开市场失败");
			} else {
				startActivity(marketIntent);
			}
			break;
		case R.id.tv_exit://退出按钮
			exit();
			break;
		case R.id.my_set_soufangwang_rl:// 推荐应用搜房
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","推荐应用-搜房");
			// Index 0 of packageNames, recommend and url.
			getPackage(0);
			break;
		case R.id.my_set_hk_soufangwang_rl:// 推荐应用香港房天下
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-设置","点击","推荐应用-香港房天下");
			// Index 8 of packageNames, recommend and url.
			getPackage(8);
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录
	 */
	public void exit() {
		// Kept in the dialog field so ExectTask can dismiss it after the server answers. Type "1"
		// users are logged out through the server first; every other type is torn down locally
		// right away.
		dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要退出登录吗?").setPositiveButton("退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if ("1".equals(mApp.getUserInfo().customertype)) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("username", mApp.getUserInfo().username);
							map.put("messagename", "exitapplicationByAndroid");
							// ExectTask sends the logout message and finishes the logout in
							// onPostExecute.
							new ExectTask().execute(map);
						} else {
							if (dialog != null) {
								dialog.dismiss();
							}
							mApp.chatExit();
							// Stops both background services before the session is cleared.
							stopService(new Intent(mApp, SynchService.class));
							stopService(new Intent(mApp, RemindService.class));
							if (CalendarRemindActivity.listAllRecords != null) {
								CalendarRemindActivity.listAllRecords.clear();
							}
							// The city is saved in "register_city" so it is still stored after
							// logout.
							SharedPreferences pre = mApp.getSharedPreferences("register_city", MODE_PRIVATE);
							SharedPreferences.Editor editer_city = pre.edit();
							try {
								// Errors while saving login info are swallowed, so the logout
								// steps below still run.
								mApp.getSettingManager().saveLoginInfo(mApp.getUserInfo().username, mApp.getUserInfo().nomd5password, mApp.getUserInfo().photourl, false);
								UtilsLog.i("msg", "退出登陆===" + mApp.getUserInfo().photourl);
							} catch (Exception e) {
							}
							editer_city.putString("city", mApp.getUserInfo().city);
							editer_city.commit();
							// The login flag is cleared and the app state released before the
							// login screen starts and this activity finishes.
							mApp.setLogin(false);
							mApp.exit();
							startActivity(new Intent(mContext, LoginNewActivity.class));
							finish();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to ShareRealization so share flows it started can finish.
		shareRealization.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 上传错误日志信息
	 */
	private void uploadErrorReport() {
		// Works only when external storage is mounted; otherwise it just logs.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String sdcardPath = Environment.getExternalStorageDirectory().getPath();
			String filePath = sdcardPath + "//Solvivo_Agent/log/UrlAndCrash";
			File file = new File(filePath);
			// When the log file is missing or empty nothing is sent, and the toast depends only on
			// network availability.
			if (file == null || !file.exists() || file.length() <= 0) {
				if (Utils.isNetworkAvailable(mContext)) {
					Utils.toast(mContext, "上传成功，感谢对本产品的支持！");
				} else {
					Utils.toast(mContext, "上传失败，请检查网络");
				}
			} else {
				filePostUpload = new FilePostUpload(new FileBackDataI() {
					@Override
					public void onPostBack(String arg0, boolean success, Object izip) {
						if (success) {
							Utils.toast(mContext, "上传成功，感谢对本产品的支持！");
						}else{
							Utils.toast(mContext, "上传失败，请检查网络");
						}
					}
				}, Apn.getHeadsNoZip(), mApp.getUserInfo().city,
						mApp.getUserInfo().agentid);
				// UtilsLog.isCeshi picks which of the two endpoints receives the file.
				if(UtilsLog.isCeshi){
					filePostUpload.execute("http://203.0.113.10:9000/httpclient/SendErrorMessage",filePath);
				}else{
					filePostUpload.execute("https://jjy.example/httpclient/SendErrorMessage",filePath);
				}
			}
		} else {
			UtilsLog.i("TestFile", "SD card is not avaiable/writeable right now.");
		}
	}

	/**
	 * Writes the five values onto the app-wide UserInfo, so any screen that reads
	 * mApp.getUserInfo() afterwards sees them.
	 */
	private void setValidateSatates(String mobileisvalidate, String bindmobilephone, String idcardisvalidate, String passwordisvalidate, String bankcardisvalidate) {
		mApp.getUserInfo().mobileisvalidate = mobileisvalidate;
		mApp.getUserInfo().bindmobilephone = bindmobilephone;
		mApp.getUserInfo().idcardisvalidate = idcardisvalidate;
		mApp.getUserInfo().passwordisvalidate = passwordisvalidate;
		mApp.getUserInfo().bankcardisvalidate = bankcardisvalidate;
	}

	// 下载安装应用
	private void getPackage(int position) {
		// An installed app is launched through its launch intent and nothing is downloaded.
		if (IntentUtils.isInstall(mContext, packageNames[position])) {// 已安装
			Intent intent = mPackageManager.getLaunchIntentForPackage(packageNames[position]);
			startActivity(intent);
		} else {
			// Position 11 offers only the first choice and uses a fixed file name, since url has
			// no entry for it.
			markets = new String[] { "从搜房下载", "从市场下载" };
			if(position == 11){
				markets = new String[] { "从搜房下载"};
				installFileName = "Solvivo_AOS_1.0.2_205001.apk";
			}else if (position==3) {
				// The file name is the text after the last '/', for example the entry
				// ".../PingGu_1.0.1.apk" gives "PingGu_1.0.1.apk"; the other positions are also
				// trimmed.
				installFileName = url.split(";")[position].substring(url.split(";")[position].lastIndexOf("/") + 1);
			}else {
				installFileName = url.split(";")[position].substring(url.split(";")[position].lastIndexOf("/") + 1).trim();
			}
			recommendName = recommend[position];	
			// Any earlier copy is deleted so the download writes a fresh file.
			File file = new File(mContext.getFilesDir()+"/"+installFileName);
			if(file.exists()){
				file.delete();
			} 
			// 文件未存在，可以进行下载
			mHandler = null;
			// Cancelling the dialog sets isStop so the download loop stops at its next chunk, and
			// drops the handler reference.
			mDialog = getDownProgress(mContext, "软件下载", "正在下载"+recommendName+"中，请稍后...", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (dialog != null) {
						dialog.dismiss();
					}
					mHandler = null;
					isStop = true;
				}
			});
			// mHandler was just set to null, so a new handler is always built here, after
			// installFileName and mDialog are both set, which it depends on.
			if (mHandler == null) {
				initDownloadHandler();
			}
			new AlertDialog.Builder(mContext).setTitle("提示信息")
			.setItems(markets, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int which) {
					switch (which) {
					case 0:
						// isStop is reset before the thread starts; the download runs off the main
						// thread because it does blocking network I/O.
						isStop = false;
						mDialog.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Position 11 downloads from its own fixed address under its fixed
								// file name; every other position takes its link from url and the
								// name from the link's last segment.
								if (position == 11) {
									downLoadWithHandlerFromUrl(SetActivity.this.mContext,
											"http://api.example/down.aspx/205004",
											"Solvivo_AOS_1.0.2_205001.apk", mHandler);
								}else if (position == 3) {
									String[] strs = url.split(";");
									downLoadWithHandlerFromUrl(SetActivity.this.mContext, strs[position],
											 strs[position].substring(strs[position].lastIndexOf("/") + 1), mHandler);
								}else {
									String[] strs = url.split(";");
									downLoadWithHandlerFromUrl(SetActivity.this.mContext, strs[position],
											 strs[position].substring(strs[position].lastIndexOf("/") + 1), mHandler);
								}
							}
						}).start();
						break;
					case 1:
						// Second choice opens the store page of the chosen package, or toasts when
						// no store app can open it.
						Uri uri = Uri.parse("market://details?id="+packageNames[position]);
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
						if (getPackageManager().resolveActivity(marketIntent, 0) == null) {
							Utils.toast(SetActivity.this.mContext, "打开市场失败");
						} else {
							startActivity(marketIntent);
						}
						break;
					default:
						break;
					}
				}
			}).show();
		}
	}
	
	/**
	 * Must run only after installFileName and mDialog are set, because the handler gets both when
	 * it is built.
	 */
	private void initDownloadHandler(){
		mHandler = IntentUtils.getDownLoadHandler(mContext, installFileName, mDialog);
	}
	
	/**
	 * 软件下载进度条
	 */
	public static ProgressDialog getDownProgress(Context context, String title, String message, DialogInterface.OnCancelListener l) {
		// Determinate horizontal bar with a maximum of 100, matching the 0 to 100 percentages in
		// DOWNLOADING messages.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
		progressDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		progressDialog.setOnCancelListener(l);
		progressDialog.setMax(100);
		return progressDialog;
	}
	
	/**
	 * 根据URL下载文件，并通过handler发送下载进度及结果
	 * @param context
	 * @param url 下载地址
	 * @param fileName 保存的文件名
	 * @param handler 接收进度、中断、完成及出错消息
	 */
	public static void downLoadWithHandlerFromUrl(Context context,String url, String fileName, Handler handler) {
		// Blocks the calling thread, so it must be run off the main thread. The content length
		// comes from the HttpClient response, while the bytes are read from a stream opened
		// through java.net.URL.
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url.trim());
		Message msg;
		try {
			URL urlCon = new URL(url.trim());
			HttpResponse response;
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = urlCon.openStream();
			// 文件大小
			int filesize = (int) entity.getContentLength();
			if (filesize > 0) {
				// 创建新文件，并把文件桥接到输出流
				FileOutputStream os = context.openFileOutput(fileName.trim(), Context.MODE_WORLD_READABLE);
				byte[] buffer = new byte[1024];
				int len;
				int downloadfilesize = 0;
				while ((len = is.read(buffer)) != -1) {
					// Checked before each chunk; on a stop the partial file is closed,
					// DOWNLOADINTERRUPT is sent, and DOWNLOADOVER is not.
					if (!isStop) {
						os.write(buffer, 0, len);
						// 记录当前下载的数据大小
						downloadfilesize += len;
						// 计算已经下载的百分比
						int downnum = (int) ((long) downloadfilesize * 100 / filesize);
						// 创建新的消息，并且把当前的下载百分比保存到消息中
						msg = new Message();
						msg.what = DOWNLOADING;
						Bundle bl = new Bundle();
						bl.putInt("len", downnum);
						msg.setData(bl);
						// 发送消息给消息对象
						handler.sendMessage(msg);
					} else {
						os.close();
						msg = new Message();
						msg.what = DOWNLOADINTERRUPT;
						handler.sendMessage(msg);
						return;
					}
				}
				os.close();
			}
			// Sent after the whole body has been written, or when the length was not positive.
			msg = new Message();
			msg.what = DOWNLOADOVER;
			handler.sendMessage(msg);

		} catch (Exception e) {
			// Any failure, including a network or file error, is reported as DOWNLOADERROR.
			e.printStackTrace();
			msg = new Message();
			msg.what = DOWNLOADERROR;
			handler.sendMessage(msg);
		}

	}
	/**
	 * 获取业务更新地址
	 */
	private void initDatas() {
		// Requests the server's download list; UpdateByAndroidTask applies it to url.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "updateByAndroid");
		new UpdateByAndroidTask().execute(map);
	}
	
	private class UpdateByAndroidTask extends AsyncTask<HashMap<String, String>, Void, UrlInfo> {

		private boolean isCancel;

		@Override
		protected UrlInfo doInBackground(HashMap<String, String>... params) {
			UrlInfo urlinfo = null;
			// Returns null without any network call once isRequestReturn is true.
			if (!isCancel) {
				if (!isRequestReturn) {
					try {
						urlinfo = AgentApi.getBeanByPullXml(params[0], UrlInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return urlinfo;
		}

		@Override
		protected void onPostExecute(UrlInfo result) {
			super.onPostExecute(result);
			if (result!=null) {
				String[] urls = result.url.split(";");
				// The list is replaced only when it has more than ten entries, so indexes 0 to 10
				// used by getPackage still exist.
				if (urls.length>10) {
					url = result.url;
				}
				// Set for any non-null response, even one that was too short to replace url.
				isRequestReturn = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops dialog references when the activity is destroyed.
		progressdialog = null;
		mProcessDialog = null;
		dialogm = null;
		dialog = null;
	}

	/**
	 * pwd is either the stored password or the SMS code, and it is sent as "pwd" in both cases.
	 */
	private class NewLoginAsynTask extends AsyncTask<Void, Void, QueryResult2<UserInfo>> {
		String pwd, uid;

		public NewLoginAsynTask(String pwd) {
			this.pwd = pwd;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A spinner is created only when none is showing; dismissing it cancels this task, so
			// onCancelled runs instead of onPostExecute.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(SetActivity.this);
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult2<UserInfo> doInBackground(Void... params) {
			QueryResult2<UserInfo> userlist = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "jjy_loginNew2");
				pairs.put("username", userid);
				// The password or code is DES-encoded before it is put in the request.
				String dESPassword = DES.encodeDES(pwd, "YOUR_KEY", "YOUR_KEY");
				pairs.put("pwd", dESPassword);
				pairs.put("isMobileValid", isMobileValid);
				pairs.put("jkversion", "1");
				// operatetype "1" is sent only in SMS-code mode.
				if ("1".equals(isMobileValid)) {
					pairs.put("operatetype", "1");
				}
				userlist = AgentApi.getQueryResult2ByPullXml(pairs, "data", UserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return userlist;
		}

		@Override
		protected void onPostExecute(QueryResult2<UserInfo> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// "100" is the success code; any other code shows the server's message.
				if ("100".equals(result.result)) {
					List<UserInfo> nowlist = new ArrayList<UserInfo>();
					nowlist = result.getList();
					if (nowlist != null) {
						// With more than one role, the account-level fields of the result are
						// copied onto every entry and the list goes to SwitchingIdentityActivity
						// with the current type and customer id. One role only shows a toast and
						// closes the SMS dialog; an empty list does nothing.
						if (nowlist.size() > 1) {
							Intent mIntent = new Intent(SetActivity.this, SwitchingIdentityActivity.class);
							for (UserInfo mUserInfo : nowlist) {
								mUserInfo.passortavatar = result.passortavatar;
								mUserInfo.passortmobilephone = result.passortmobilephone;
								mUserInfo.passortregisterdate = result.passortregisterdate;
								mUserInfo.issuperlogin = result.issuperlogin;
							}
							mIntent.putExtra("sfut_cookie", result.sfut_cookie);
							mIntent.putExtra("username", result.passortusername);
							mIntent.putExtra("passortuserid", result.passortuserid);
							mIntent.putExtra("UserList", (Serializable) nowlist);
							mIntent.putExtra("from", "shezhi");
							mIntent.putExtra("isCustomerType", mApp.getUserInfo().customertype);
							mIntent.putExtra("isCustomerid", mApp.getUserInfo().customerid);
							startActivity(mIntent);
						} else if (nowlist.size() == 1) {
							Utils.toast(mContext, "非多角色账号无需切换");
							if (dialog1 != null && dialog1.isShowing()) {
								dialog1.dismiss();
							}
						}
					}

				} else {
					Utils.toast(SetActivity.this, result.message);
				}
			} else {
				Utils.toast(SetActivity.this, "网络请求失败");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	@Override
	public String getPageName() {
		// Checks for null user info before reading customertype; type "1" gets one page name and
		// every other case gets the other.
		if(mApp.getUserInfo()!=null&&"1".equals(mApp.getUserInfo().customertype)){
			return "a_set^xq_jingjiapp";
		}else{
			return "c_set^xq_jingjiapp";
		}

	}

	/**
	 * 获取验证码
	 */
	class GetRegisterVerificationCodeTask extends AsyncTask<Void, Void, RegisterVerificationCodeEntity> {
		private String number;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The phone number is read in onPreExecute on the main thread, so doInBackground never
			// touches the view.
			number = et_phone.getText().toString().trim();
		}

		@Override
		protected RegisterVerificationCodeEntity doInBackground(Void... params) {
			RegisterVerificationCodeEntity messagecodeBean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_appSendMobilecode");
			map.put("mobilephone", number);
			map.put("operatetype", "1");
			try {
				messagecodeBean = AgentApi.getBeanByPullXml(map, RegisterVerificationCodeEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return messagecodeBean;
		}

		@Override
		protected void onPostExecute(RegisterVerificationCodeEntity result) {
			super.onPostExecute(result);
			if (result == null) {
				// A null result means the request failed, and timeHandler shows the failure toast.
				timeHandler.sendEmptyMessage(2);
			} else {
				if ("100".equals(result.result)) {
					// Each successful send resets the countdown and starts a new timer.
					time = 60;
					timer = new Timer();
					timerTask = new TimerTask() {
						public void run() {
							time--;
							timeHandler.sendEmptyMessage(1);
						}
					};
					// First tick at once, then one tick every 1000 ms.
					timer.schedule(timerTask, 0, 1000);
					Utils.toast(mContext, "验证码发送成功");
				} else {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}
	
	/**
	 * Checks the typed password for the current username with operatetype "0". Only when it is
	 * correct does it save the login ids and delete the chat tables.
	 */
	private class LoginAsyncTask extends AsyncTask<Void, UserInfo, UserInfo> {
		private Exception mException;
		
		@Override
		protected UserInfo doInBackground(Void... params) {
			
			UserInfo mUserInfo = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "jjy_loginNew2");
				pairs.put("username", AgentApp.getSelf().getUserInfo().username);
				String dESPassword = DES.encodeDES(password, "YOUR_KEY", "YOUR_KEY");
				pairs.put("pwd", dESPassword);
				pairs.put("isMobileValid", "0");
				pairs.put("jkversion", "1");
				pairs.put("operatetype", "0");
				mUserInfo = AgentApi.getBeanByPullXml(pairs, UserInfo.class);
				// publishProgress lets the main thread show the "clearing cache" spinner before
				// onPostExecute deletes the tables. It is skipped if the request throws.
				publishProgress(mUserInfo);
			} catch (Exception e) {
				mException = e;
			}
			return mUserInfo;

		}

		@Override
		protected void onProgressUpdate(UserInfo... result) {
			super.onProgressUpdate(result);
			// The typed password is cleared as soon as the response is known.
			password = "";
			if (mException == null) {
				if (result[0] != null) {
					if ("100".equals(result[0].result)) {//密码正确
						// isFinishing() keeps the spinner from being shown on an activity that is
						// closing.
						if (!SetActivity.this.isFinishing()){
							progressdialog = Utils.showProcessDialog(mContext, "清除缓存中...");
						}
					} 
				}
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
			if (mException == null && result != null) {
				// A non-"100" result means a wrong password and nothing is deleted.
				if (!"100".equals(result.result)) {
					Utils.toast(mContext, "密码错误！！！");
				} else {
					// Login ids are saved before the chat tables are dropped, and the spinner is
					// dismissed after the deletion.
					mApp.getSettingManager().saveLoginId(result.loginid,result.userid);
					ChatDbManager chatDbManager = new ChatDbManager(mContext);
					chatDbManager.deleteTableByName();
					if (progressdialog != null) {
						progressdialog.dismiss();
					}
					Utils.toast(mContext, "缓存清除成功");
				}
			} else {
				// An exception or a null result gives a timeout toast, and nothing is cleared.
				Utils.toast(mContext, "网络连接超时，请稍后再试！");
			}
		}
	}

	/**
	 * 退出app
	 */
	private class ExectTask extends AsyncTask<HashMap<String, String>, Void, ExectResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ExectResult doInBackground(HashMap<String, String>... params) {
			ExectResult extBean = null;

			try {
				extBean = AgentApi.getBeanByPullXml(params[0], ExectResult.class);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return extBean;
		}

		@Override
		protected void onPostExecute(ExectResult result) {
			super.onPostExecute(result);
			// With an empty username the local exit runs without checking the server result.
			if (StringUtils.isNullOrEmpty(mApp.getUserInfo().username)) {
				if (dialog != null) {
					dialog.dismiss();
				}
				mApp.chatExit();
				finish();
				// mApp.exitMainApp() is posted 500 ms after finish(), on a Handler made on the
				// main thread.
				new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Analytics.trackEvent("搜房帮-" + UtilsLog.version +  "-A-左侧导航页","点击","退出登录");
								mApp.exitMainApp();
							}
						}, 500);
				startActivity(new Intent(mContext, LoginNewActivity.class));
			} else {
				// A null result keeps the user logged in and asks them to retry.
				if (result == null) {
					if (dialog != null) {
						dialog.dismiss();
					}
					Utils.toast(mContext, "网络连接异常，退出登录失败，请重试");
					return;
				}
				if (result != null) {
					// Here "1" is the success code, unlike the "100" used by the login tasks. On
					// success the session is torn down, login info is saved and the login screen
					// opens.
					if ("1".equals(result.result)) {
						if (dialog != null) {
							dialog.dismiss();
						}
						mApp.chatExit();
						finish();
						new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version +  "-A-左侧导航页","点击","退出登录");
										mApp.exitMainApp();
									}
								}, 500);

						try {
							mApp.getSettingManager().saveLoginInfo(mApp.getUserInfo().username, mApp.getUserInfo().nomd5password, mApp.getUserInfo().photourl,false);
							UtilsLog.i("msg", "退出登陆===" + mApp.getUserInfo().photourl);
						} catch (Exception e) {
						}
						startActivity(new Intent(mContext,LoginNewActivity.class));
					} else {
						// Any other result keeps the user logged in and shows the same retry
						// toast.
						if (dialog != null) {
							dialog.dismiss();
						}
						Utils.toast(mContext, "网络连接异常，退出登录失败，请重试");
					}
				}
			}
		}
	}
	
}
