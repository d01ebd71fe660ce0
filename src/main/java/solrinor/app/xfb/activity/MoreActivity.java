/*
 * Settings screen whose rows open other screens, check for updates, open the app market, launch or
 * download two recommended apps, and log the user out through a server call. onClick first checks
 * the app's cached user info and, for the customer-backup and message-settings rows only, shows a
 * toast instead of acting when identity approval is missing or pending. The cancel-identity row's
 * visibility is worked out from user info in onCreate and again in IndexAsy.onPostExecute, which
 * runs on every onResume after refreshing that info from the server. A download runs
 * downLoadWithHandlerFromUrl on a plain thread, which posts progress, stop, done or error messages
 * to mHandler. The static isStop flag is set by cancelling the progress dialog and is the only
 * stop signal the copy loop reads.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.Customer;
import solrinor.app.xfb.entity.CustomerLog;
import solrinor.app.xfb.entity.ExitResult;
import solrinor.app.xfb.entity.IndexInfo;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.service.RemindService_XFB;
import solrinor.app.xfb.view.SolvivoDialog;

public class MoreActivity extends BaseActivity {
	private PackageManager mPackageManager;
	/**
	 * Index-aligned with recommend and with the ";"-separated segments of url: getPackage(0) and
	 * getPackage(1) use the same index into all three.
	 */
	private static final String[] packageNames = { "com.solvivo.app", "com.solvivo.app.hk" };
	private String installFileName = "";
	private String recommendName = "";
	/**
	 * String.split(";") drops the trailing empty segment, so splitting yields exactly two URLs, at
	 * indices 0 and 1.
	 */
	private static String url = "http://download.example/solvivo_android_-30000_5.2.0.apk;http://client.example/SolviVo_HK_1.1.0.apk;";
	private String[] recommend = new String[] { "房天下", "香港房天下" };
	private ProgressDialog mDialog;
	private Handler mHandler;
	private View rl_about, rl_update, rl_lovesoufun, rl_recommend, rl_helpcenter, rl_soufunapp, rl_hkfangapp;
	private DB db;
	List<Customer> customer;
	private RelativeLayout rl_message_set;
	private RelativeLayout rl_customer_backup;
	private RelativeLayout rl_change_pwd;
	private RelativeLayout rl_cancle_attest_id;
	/**
	 * Chooser labels shown in getPackage: index 0 downloads directly, index 1 opens the market
	 * page.
	 */
	String[] markets;
	private LinearLayout ll_cancle_attest_id;
	private UserInfo userInfo;
	private List<CustomerLog> customerLog;
	/**
	 * Written by isShowClose as a side effect and read as the toast prefix in onClick, so
	 * isShowClose must run before the text is built.
	 */
	private String message;
	private Button btn_exit1;
	private SolvivoDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_solvivo_more);
		setTitle("设置");
		Analytics.showPageView("新房帮app-2.6.1-设置页");
		initViews();

		db = mApp.getDb_Xfb();
		userInfo = mApp.getUserInfo_Xfb();
		mPackageManager = getPackageManager();

		// The cancel-identity row becomes visible only when xfbUserType is empty or "0" and
		// isApproved is "Y". It keeps its layout default when isApproved is empty, or when
		// isApproved is neither "Y" nor "N" and approveStatus is empty. Every other case reached
		// here hides it.
		if (userInfo != null) {
			if(StringUtils.isNullOrEmpty(userInfo.xfbUserType)||userInfo.xfbUserType.equals("0")){
				if(!StringUtils.isNullOrEmpty(userInfo.isApproved)){
					if(userInfo.isApproved.equals("Y")){
						ll_cancle_attest_id.setVisibility(View.VISIBLE);
					}else if(userInfo.isApproved.equals("N")){
						if (!StringUtils.isNullOrEmpty(userInfo.approveStatus)) {
							if (userInfo.approveStatus.equals("approving")) {
								ll_cancle_attest_id.setVisibility(View.GONE);
							}else {
								ll_cancle_attest_id.setVisibility(View.GONE);
							}
						}else {
							ll_cancle_attest_id.setVisibility(View.GONE);
						}
					}else {
						if (!StringUtils.isNullOrEmpty(userInfo.approveStatus)) {
							if (userInfo.approveStatus.equals("approving")) {
								ll_cancle_attest_id.setVisibility(View.GONE);
							}else {
								ll_cancle_attest_id.setVisibility(View.GONE);
							}
						}
					}

				}
			}else{
				ll_cancle_attest_id.setVisibility(View.GONE);
			}

		}

		// Runs after the rule above and overrides it, hiding the row for the "dianshang" channel
		// even when the user is approved.
		if (userInfo!=null&&!StringUtils.isNullOrEmpty(userInfo.guwen_channel)&&"dianshang".equals(userInfo.guwen_channel)) {
			ll_cancle_attest_id.setVisibility(View.GONE);
		}

	}

	private void initViews() {
		rl_update = findViewById(R.id.rl_update);
		rl_about = findViewById(R.id.rl_about);
		btn_exit1= (Button) findViewById(R.id.btn_exit1);
		rl_recommend = findViewById(R.id.rl_recommend);
		rl_helpcenter = findViewById(R.id.rl_helpcenter);
		rl_lovesoufun = findViewById(R.id.rl_lovesoufun);
		rl_soufunapp = findViewById(R.id.rl_soufunapp);
		rl_hkfangapp = findViewById(R.id.rl_hkfangapp);
		rl_message_set = (RelativeLayout) findViewById(R.id.rl_message_set);
		rl_customer_backup = (RelativeLayout) findViewById(R.id.rl_customer_backup);
		rl_change_pwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);
		rl_cancle_attest_id = (RelativeLayout) findViewById(R.id.rl_cancle_attest_id);
		ll_cancle_attest_id = (LinearLayout) findViewById(R.id.ll_cancle_attest_id);

		// These rows route through this activity's onClick and therefore pass the approval gate
		// there.
		rl_cancle_attest_id.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_lovesoufun.setOnClickListener(this);
		rl_helpcenter.setOnClickListener(this);
		rl_soufunapp.setOnClickListener(this);
		rl_hkfangapp.setOnClickListener(this);
		rl_message_set.setOnClickListener(this);
		rl_customer_backup.setOnClickListener(this);
		// Has its own listener, so the change-password row never passes through onClick's gate or
		// super.onClick.
		rl_change_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Analytics.trackEvent("新房帮app-2.6.1-设置","点击","修改密码");
				Intent intent = new Intent(mContext,UpdatePwdActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Shared by the about and cancel-identity cases, which set only its target class.
		Intent intent = new Intent();
		UserInfo userinfo = mApp.getUserInfo_Xfb();
		// Users whose isXfbUser is not "1" are blocked from the two rows isShowClose flags. All
		// other rows fall through to the switch.
		if(StringUtils.isNullOrEmpty(userinfo.isXfbUser)||!"1".equals(userinfo.isXfbUser)){
			if (isShowClose(v.getId())) {
				Utils.toast(mContext, message+ "功能，需要进行身份认证后才能使用，请尽快进行身份认证；如果已经提交身份认证，我们会在一个工作日内完成审核",10000);
				return;
			}
		}else {
			if(!StringUtils.isNullOrEmpty(userinfo.xfbUserType)){
				// For an isXfbUser "1" user, the gate applies when the type is "0" and isApproved
				// is empty or anything but "Y", or when the type is "2". Example: type "0",
				// isApproved "N", approveStatus "approving" gives the waiting toast. Type "2" with
				// approveStatus empty gives the approval-required toast.
				if(("0".equals(userinfo.xfbUserType)&&!StringUtils.isNullOrEmpty(userinfo.isApproved)&&!"Y".equals(userinfo.isApproved))||("0".equals(userinfo.xfbUserType)&&StringUtils.isNullOrEmpty(userinfo.isApproved))||"2".equals(userinfo.xfbUserType)){
					if (!StringUtils.isNullOrEmpty(userinfo.isApproved)&&!StringUtils.isNullOrEmpty(userinfo.approveStatus)&&userinfo.approveStatus.equals("approving")) {
						if (isShowClose(v.getId())) {
							Utils.toast(mContext, "身份认证审核中，请耐心等待！",10000);
							return;
						}
					}else {
						if (isShowClose(v.getId())) {
							Utils.toast(mContext,message+"功能，需要进行身份认证后才能使用，请尽快进行身份认证；如果已经提交身份认证，我们会在一个工作日内完成审核",10000);
							return;
						}
					}
				}
			}else {
				// An empty xfbUserType always blocks the two flagged rows.
				if (isShowClose(v.getId())) {
					Utils.toast(mContext, message+"功能，需要进行身份认证后才能使用，请尽快进行身份认证；如果已经提交身份认证，我们会在一个工作日内完成审核",10000);
					return;
				}
			}
		}
		// Reached only when the gate did not return. rl_customer_backup has no case here, so an
		// allowed click on it only reaches super.onClick.
		switch (v.getId()) {
		case R.id.rl_about:
			Analytics.trackEvent("新房帮app-2.6.1-设置","点击","关于我们");
			intent.setClass(mContext, com.solvivo.agent.activity.AboutActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_update:
			Analytics.trackEvent("新房帮app-2.6.1-设置","点击","检查更新");
			Utils.toast(this, "正在检测新版本...");
			mApp.getUpdateManager().checkForUpDate(false);
			break;
		case R.id.rl_message_set:
			Analytics.trackEvent("新房帮app-2.6.1-设置","点击","消息通知设置");
			Intent messageintent = new Intent(mContext, MessageNotificationActivity.class);
			startActivity(messageintent);
			break;
		case R.id.rl_helpcenter:
			Analytics.trackEvent("新房帮app-2.6.1-设置","点击","帮助中心");
			Intent intent1 = new Intent(mContext, ScoreRulesActivity.class);
			intent1.putExtra("from", "isfunction");
			intent1.putExtra("value", "12");
			startActivity(intent1);
			break;
		case R.id.rl_lovesoufun:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "喜欢搜房帮");
			// Market URI for this app's own package. A null resolveActivity means nothing handles
			// the market scheme, so a toast replaces startActivity.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent lovesoufun = new Intent(Intent.ACTION_VIEW, uri);
			if (getPackageManager().resolveActivity(lovesoufun, 0) == null)
				Utils.toast(this, "打开市场失败");
			else
				startActivity(lovesoufun);
			break;
		case R.id.rl_cancle_attest_id:
			Analytics.trackEvent("新房帮app-2.6.1-设置","点击","注销置业顾问身份");
			intent.setClass(mContext,CancleConsultantActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_soufunapp:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-搜房");
			getPackage(0);
			break;
		case R.id.rl_hkfangapp:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-更多页", "点击", "推荐应用-香港房天下");
			getPackage(1);
			break;
		}
		// Runs for every click not stopped by the gate, after the case-specific work.
		super.onClick(v);
	}

	/**
	 * Returns true only for the backup and message-settings ids, storing that feature's name in
	 * message. Other ids leave message unchanged.
	 */
	public boolean isShowClose(int id ) {
		boolean b = false;
		if(id == R.id.rl_customer_backup){
			message = "客户备份设置";
			b = true;
		}else if(id == R.id.rl_message_set){
			message = "消息通知设置";
			b = true;
		}
		return b;
	}


	/**
	 * Launches the recommended app when it is installed. Otherwise it prepares a progress dialog
	 * and handler, then offers a direct download or the market page.
	 */
	private void getPackage(final int position) {
		if (IntentUtils.isInstall(mContext, packageNames[position])) {
			Intent intent = mPackageManager.getLaunchIntentForPackage(packageNames[position]);
			// The launch intent is null when the package has no launcher activity; that case is
			// only logged.
			if (intent == null) {
				System.out.println("APP not found!");
			} else {
				startActivity(intent);
			}
		} else {
			markets = new String[] { "从搜房下载", "从市场下载" };
			// Takes the text after the last "/" of this position's URL, so a URL ending in
			// "/name.apk" gives "name.apk".
			installFileName = url.split(";")[position].substring(url.split(";")[position].lastIndexOf("/") + 1).trim();
			recommendName = recommend[position];
			// Deletes any earlier copy in the files directory, the same place openFileOutput later
			// writes, so no old file remains under that name.
			File file = new File(mContext.getFilesDir() + "/" + installFileName);
			if (file.exists()) {
				file.delete();
			}
			// Cleared and then rebuilt below so the handler binds to the new mDialog and
			// installFileName; initDownloadHandler must run after both are set.
			mHandler = null;
			mDialog = getDownProgress(mContext, "软件下载", "正在下载" + recommendName + "中，请稍后...", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling clears the handler field and raises isStop. The copy loop sees
					// the flag on its next chunk and reports DOWNLOADINTERRUPT.
					dialog.dismiss();
					mHandler = null;
					isStop = true;
				}
			});
			if (mHandler == null)
				initDownloadHandler();
			new AlertDialog.Builder(mContext).setTitle("提示信息").setItems(markets, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int which) {
					switch (which) {
					case 0:
						// isStop is static and stays true after an earlier cancel, so it is reset
						// before each new download.
						isStop = false;
						mDialog.show();

						// Network I/O runs off the main thread; the UI learns of progress only
						// through mHandler messages.
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (position == 11) {
									downLoadWithHandlerFromUrl(mContext, "http://api.example/down.myapp.com.aspx/205004", "Solvivo_AOS_1.0.2_205001.apk", mHandler);
								} else if (position == 3) {
									String[] strs = url.split(";");
									downLoadWithHandlerFromUrl(mContext, strs[position], strs[position].substring(strs[position].lastIndexOf("/") + 1), mHandler);
								} else {
									// For positions 0 and 1, this uses the same URL segment and
									// file name that produced installFileName.
									String[] strs = url.split(";");
									downLoadWithHandlerFromUrl(mContext, strs[position], strs[position].substring(strs[position].lastIndexOf("/") + 1), mHandler);
								}
							}
						}).start();
						break;
					case 1:
						// Market fallback for the recommended package, guarded the same way as the
						// own-app market link.
						Uri uri = Uri.parse("market://details?id=" + packageNames[position]);
						Intent lovesoufun = new Intent(Intent.ACTION_VIEW, uri);
						if (getPackageManager().resolveActivity(lovesoufun, 0) == null)
							Utils.toast(mContext, "打开市场失败");
						else
							startActivity(lovesoufun);
						break;
					}
				}
			}).show();
		}
	}

	/**
	 * One flag for the whole process, shared by every download and read without synchronisation.
	 */
	public static boolean isStop = false;
	/**
	 * Values of Message.what sent to the download handler.
	 */
	public static final int DOWNLOADING = 0;
	public static final int DOWNLOADINTERRUPT = 1;
	public static final int DOWNLOADOVER = 2;
	public static final int DOWNLOADERROR = 3;

	/**
	 * Blocks on the network and must be called off the main thread. It sends one DOWNLOADING
	 * message per chunk, then exactly one of DOWNLOADINTERRUPT, DOWNLOADOVER or DOWNLOADERROR.
	 */
	public static void downLoadWithHandlerFromUrl(Context context, String url, String fileName, Handler handler) {
		// 创建一个HttpClient
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url.trim());
		try {
			URL urlCon = new URL(url.trim());
			// 取得相应的信息
			HttpEntity entity = httpClient.execute(request).getEntity();
			// 得到InputStream对象
			InputStream inputStream = urlCon.openStream();
			// getContentLength is -1 when the length is unknown. A non-positive size skips writing
			// entirely but still reports DOWNLOADOVER.
			int filesize = (int) entity.getContentLength();
			if (filesize > 0) {
				// 将数据保存到本地
				// 输出到文件操作
				FileOutputStream os = context.openFileOutput(fileName.trim(), Context.MODE_WORLD_READABLE);
				int downloadfilesize = 0;
				byte[] data = new byte[1024];
				int len;
				while ((len = inputStream.read(data)) != -1) {
					// Checked once per 1024-byte read. On stop, the partial file is closed and
					// left in place, and the return means no DOWNLOADOVER follows.
					if (!isStop) {
						os.write(data, 0, len);
						downloadfilesize += len;
						Message message = new Message();
						message.what = DOWNLOADING;
						Bundle bundle = new Bundle();
						// Percent of the content length. Example: 500,000 of 2,000,000 bytes gives
						// 500000*100/2000000 = 25, matching the dialog's max of 100.
						bundle.putInt("len", downloadfilesize * 100 / filesize);
						message.setData(bundle);
						handler.sendMessage(message);
					} else {
						os.close();
						Message message = new Message();
						message.what = DOWNLOADINTERRUPT;
						handler.sendMessage(message);
						return;
					}
				}
				os.close();
			}
			Message message = new Message();
			message.what = DOWNLOADOVER;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = DOWNLOADERROR;
			handler.sendMessage(message);
		}
	}

	private void initDownloadHandler() {
		mHandler = IntentUtils.getDownLoadHandler(mContext, installFileName, mDialog);
	}

	/**
	 * Horizontal bar from 0 to 100, matching the percent values in DOWNLOADING messages. It is
	 * cancelable, so dismissing it by back press fires onCancelListener.
	 */
	public static ProgressDialog getDownProgress(Context context, String title, String message, DialogInterface.OnCancelListener onCancelListener) {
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

	@Override
	protected void onResume() {
		super.onResume();
		// Closes a download dialog left open when the screen was left, then refreshes user info
		// from the "169.aspx" endpoint.
		if (mDialog != null)
			mDialog.dismiss();
		new IndexAsy().execute("169.aspx");
	}

	/**
	 * Confirmation dialog whose positive button starts ExitTask. It is kept in the dialog field
	 * because ExitTask dismisses it when the request finishes.
	 */
	public void exit() {
		dialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("退出登录，将会收不到网友消息、通知以及提醒，您确认退出？").setPositiveButton("退出", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Analytics.trackEvent("新房帮app-2.6.1-菜单页","点击","退出确定");
				new ExitTask().execute("53.aspx");
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * Fetches index info, sending userid only when user info exists. Any exception is turned into
	 * a null result.
	 */
	class IndexAsy extends AsyncTask<String, Void, IndexInfo> {

		@Override
		protected IndexInfo doInBackground(String... params) {
			IndexInfo beanByPullXml;
			try {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				if (mApp.getUserInfo_Xfb() != null)
					paramMap.put("userid", mApp.getUserInfo_Xfb().userid);
				beanByPullXml = (IndexInfo) HttpApi.getBeanByPullXml(params[0], paramMap, IndexInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}
			return beanByPullXml;

		}

		@Override
		protected void onPostExecute(IndexInfo u) {
			// Copies the selected fields into the app's user info and stores it back; a null
			// result leaves it untouched.
			if (u != null) {
				UserInfo userinfo = mApp.getUserInfo_Xfb();
				userinfo.realname = u.realname;
				userinfo.username = u.username;
				userinfo.score = u.wallet_info_score;
				userinfo.license_url = u.license_url;
				userinfo.isApproved = u.NewisApproved;
				userinfo.xfbUserType = u.xfbUserType;
				userinfo.xfbUserTypeCn = u.xfbUserTypeCn;
				userinfo.approveStatus = u.approveStatus;
				userinfo.is_qdds=u.is_qdds;
				mApp.setUserInfo_Xfb(userinfo);
			}
			// Re-applies the same visibility rule as onCreate, now against the userInfo field. The
			// channel check below reads the app's user info instead.
			if (userInfo != null) {
				if(StringUtils.isNullOrEmpty(userInfo.xfbUserType)||userInfo.xfbUserType.equals("0")){
					if(!StringUtils.isNullOrEmpty(userInfo.isApproved)){
						if(userInfo.isApproved.equals("Y")){
							ll_cancle_attest_id.setVisibility(View.VISIBLE);
						}else if(userInfo.isApproved.equals("N")){
							if (!StringUtils.isNullOrEmpty(userInfo.approveStatus)) {
								if (userInfo.approveStatus.equals("approving")) {
									ll_cancle_attest_id.setVisibility(View.GONE);
								}else {
									ll_cancle_attest_id.setVisibility(View.GONE);
								}
							}else {
								ll_cancle_attest_id.setVisibility(View.GONE);
							}
						}else {
							if (!StringUtils.isNullOrEmpty(userInfo.approveStatus)) {
								if (userInfo.approveStatus.equals("approving")) {
									ll_cancle_attest_id.setVisibility(View.GONE);
								}else {
									ll_cancle_attest_id.setVisibility(View.GONE);
								}
							}
						}

					}
				}else{
					ll_cancle_attest_id.setVisibility(View.GONE);
				}
			}
			if (mApp.getUserInfo_Xfb()!=null&&!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().guwen_channel)&&"dianshang".equals(mApp.getUserInfo_Xfb().guwen_channel)) {
				ll_cancle_attest_id.setVisibility(View.GONE);
			}

			super.onPostExecute(u);
		}
	}
	
	/**
	 * Calls the "53.aspx" logout endpoint behind a progress dialog. Only a result code of "100"
	 * logs the user out.
	 */
	private class ExitTask extends AsyncTask<String, Void, ExitResult> {
		Dialog dialog1 = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog1 = Utils.showProcessDialog_XFB(mContext,"正在退出...");
			// Dismissing the progress dialog cancels the task with interruption. A cancelled
			// AsyncTask skips onPostExecute.
			dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					ExitTask.this.cancel(true);
				}
			});
		}

		@Override
		protected ExitResult doInBackground(String... params) {
			ExitResult beanByPullXml;
			try {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				// Needs existing user info. A null here is caught like a network error and yields
				// a null result.
				paramMap.put("userid", mApp.getUserInfo_Xfb().userid);
				beanByPullXml = (ExitResult) HttpApi.getBeanByPullXml(params[0], paramMap, ExitResult.class);
				
			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}
			return beanByPullXml;
		}
		
		@Override
		protected void onPostExecute(ExitResult result) {
			super.onPostExecute(result);
			// Null means the request failed: both dialogs close and the user stays logged in.
			if(result == null) {
				dialog.dismiss();
				dialog1.dismiss();
				Utils.toast(mContext, "网络连接异常，退出登录失败，请重试");
				
			}else if("100".equals(result.result)) {
				// The logout steps run only when both dialogs exist; otherwise a success result
				// does nothing visible.
				if(dialog != null && dialog1 != null) {
					dialog.dismiss();
					dialog1.dismiss();
					AgentApp.getSelf().chatExit_Xfb();
					stopService(new Intent(mContext, RemindService_XFB.class));
					mApp.stopChatService(mContext);
					// The logged-in flag is cleared 500 ms later on the main thread, after the
					// chat and remind services have been told to stop.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mApp.setLogined(false);
							
						}
					}, 500);
					// Analytics flush and saving login info with a false flag each sit in their
					// own try, so a failure there cannot stop navigation to the login screen.
					try {
						Analytics.dispatch();
					} catch (Exception e) {
					}
					try {
						mApp.getSettingManager().saveLoginInfo(mApp.getUserInfo().username, mApp.getUserInfo().nomd5password, mApp.getUserInfo_Xfb().license_url, false);
					} catch (Exception e) {
					}
					startActivity(new Intent(mContext, LoginActivity.class));
					finish();
				}
			}else {
				// Any result code other than "100" is reported with the same network-failure toast
				// as a null result.
				dialog.dismiss();
				dialog1.dismiss();
				Utils.toast(mContext, "网络连接异常，退出登录失败，请重试");
			}
		}
	}
}
