/*
 * Splash screen run at launch: it schedules a repeating broadcast to ActionBroadCast, starts
 * location and the assets dictionary, adds a home-screen shortcut once, then picks the next
 * screen. A missing or changed stored version name leads to GuideActivity. A remembered login with
 * customertype "1" or "2" shows the user's photo and greeting during a fade, then routes when the
 * fade ends. Every other case goes straight to MainTabActivity logged out. The "appversion" and
 * "ShortCut" preference files hold what is kept between launches.
 */
package com.solvivo.agentcloud.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.enterprise.activity.MainTabEnterpriseActivity;
import com.solvivo.agentcloud.receiver.ActionBroadCast;
import com.solvivo.agentcloud.service.SynchService;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {
	private RemoteImageView iv_photo;
	private TextView tv_welcome;
	/**
	 * Starts empty so the version comparison below never calls equals on null if the package
	 * lookup fails.
	 */
	private String curversion = "";
	private String oldversion;
	private SharedPreferences preferences;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initView();
		initData();
	}

	private void initView() {
		iv_photo = (RemoteImageView) findViewById(R.id.iv_photo);
		tv_welcome = (TextView) findViewById(R.id.tv_welcome);
	}

	private void initData() {
		// 每分钟定时发送广播
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent in = new Intent(WelcomeActivity.this, ActionBroadCast.class);
		// Request code 0 with FLAG_CANCEL_CURRENT makes each launch replace the previous
		// PendingIntent rather than add another. The interval is 1 * 60 * 1000 = 60000 ms, and
		// setInexactRepeating lets the system batch deliveries, so ticks need not be exactly a
		// minute apart.
		PendingIntent pi = PendingIntent.getBroadcast(WelcomeActivity.this, 0,
				in, PendingIntent.FLAG_CANCEL_CURRENT);
		long now = System.currentTimeMillis();
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, now, 1 * 60 * 1000, pi);
		preferences = mContext.getSharedPreferences("appversion",
				Context.MODE_PRIVATE);
		sharedPreferences = getSharedPreferences("ShortCut",
				Context.MODE_PRIVATE);
		// null when no version name has ever been saved, as on a fresh install or after app data
		// is cleared.
		oldversion = preferences.getString("appversion", null);
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			curversion = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		/* 启动定位 */
		mApp.getSolvivoLocationManager().startLocation();
		/* 初始化数据字典 */
		AgentApp.getSelf().getAssetsFileManager().initFile();

		// 配置umeng统计
		MobclickAgent.setSessionContinueMillis(1000);
		// addShortCut sets "ok" after broadcasting. Once it is set, the launcher is never queried
		// again.
		if (sharedPreferences.getBoolean("ok", false)) {
		} else {
			if (!IfaddShortCut()) {
				addShortCut();
			}
		}
		// Fades from 0.1 to full opacity over 3000 ms. Only the end callback acts, so the greeting
		// stays on screen for those three seconds.
		AlphaAnimation animation = new AlphaAnimation((float) 0.1, 1);
		animation.setDuration(3000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// customertype "1" also starts SynchService and opens MainTabActivity, while "2"
				// opens MainTabEnterpriseActivity. finish() keeps Back from returning to the
				// splash.
				if (mApp.getUserInfo() != null) {
					Intent intent = new Intent();
					if ("1".equals(mApp.getUserInfo().customertype)) {
						intent.setClass(WelcomeActivity.this,
								MainTabActivity.class);
						startService(new Intent(mContext, SynchService.class));
					} else if ("2".equals(mApp.getUserInfo().customertype)) {
						intent.setClass(WelcomeActivity.this,
								MainTabEnterpriseActivity.class);
					}
					startActivity(intent);
					mApp.startChatService(mContext);
					finish();
				} else {
					mApp.getSelf().setLogin(false);
					Intent intent = new Intent(mContext, MainTabActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		// The version check runs before the login check. Example: with "1.2" stored and "1.3"
		// installed, "1.3" is saved, login is cleared and GuideActivity opens without any
		// animation.
		if (StringUtils.isNullOrEmpty(oldversion)
				|| !curversion.equals(oldversion)) {// 如果没取到过版本号或者当前版本号跟之前存取的版本号不一致
			preferences.edit().putString("appversion", curversion).commit();
			mApp.getSelf().setLogin(false);
			Intent intent = new Intent(WelcomeActivity.this,
					GuideActivity.class);
			startActivity(intent);
			finish();
		} else {
			// This is the only place the animation starts. Every other branch leaves at once, so
			// onAnimationEnd runs only for a remembered customertype "1" or "2" user.
			if (AgentApp.isLogin() && mApp.getUserInfo() != null) {
				if ("1".equals(mApp.getUserInfo().customertype)) {
					mApp.setLogin(true);
					iv_photo.setImage(mApp.getUserInfo().photourl,
							R.drawable.welcome_icon_person, true);
					tv_welcome.setText(mApp.getUserInfo().username + ",欢迎回来");
					iv_photo.startAnimation(animation);
				} else if ("2".equals(mApp.getUserInfo().customertype)) {
					mApp.setLogin(true);
					iv_photo.setImage(mApp.getUserInfo().photourl,
							R.drawable.welcome_icon_person, true);
					tv_welcome.setText(mApp.getUserInfo().companyname + ",欢迎回来");
					iv_photo.startAnimation(animation);
				} else {
					mApp.getSelf().setLogin(false);
					Intent intent = new Intent(WelcomeActivity.this,
							MainTabActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				mApp.getSelf().setLogin(false);
				Intent intent = new Intent(mContext, MainTabActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void addShortCut() {
		// Uses the launcher's install-shortcut broadcast. The "duplicate" extra set to false asks
		// the launcher not to add a second icon with the same name.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);// 不允许重复创建
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// The shortcut relaunches this splash activity with a MAIN/LAUNCHER intent, the same way
		// the app icon does.
		Intent respondIntent = new Intent(this, this.getClass());
		respondIntent.setAction("android.intent.action.MAIN");
		respondIntent
				.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		respondIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		respondIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, respondIntent);
		sendBroadcast(shortcut);
		// The flag is written right after sending, without any reply from the launcher.
		sharedPreferences.edit().putBoolean("ok", true).commit();

	}

	/**
	 * Searches the launcher settings provider's favorites for a row titled with the app name. The
	 * authority is "com.android.launcher.settings" below FROYO and
	 * "com.android.launcher2.settings" from FROYO on. It returns false when the query gives a null
	 * cursor or no matching row.
	 */
	private boolean IfaddShortCut() {
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		String AUTHORITY;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			AUTHORITY = "com.android.launcher.settings";
		} else {
			AUTHORITY = "com.android.launcher2.settings";
		}
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		Cursor c = cr
				.query(CONTENT_URI,
						new String[] { "title", "iconResource" },
						"title=?",
						new String[] { getString(R.string.app_name) }, null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		return isInstallShortcut;
	}
}
