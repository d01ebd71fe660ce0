package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solvivo.agentcloud.utils.Utils;

import java.io.File;

/**
 * 安装新版本：hands the package that UpdateActivity downloaded ("update_apk_path" folder,
 * "apk_name" file) to the system installer and closes. A forced update ("force_update") also
 * closes the app's screens, so the old version can't be used on.
 */
public class InstallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("update_apk_path");
		String name = getIntent().getStringExtra("apk_name");
		// With no "apk_name", "update_apk_path" is the package file itself. String.valueOf keeps a
		// missing path from throwing, and that file then does not exist.
		File apk = name == null ? new File(String.valueOf(path)) : new File(path, name);
		if (apk.exists()) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// If no installer can take the package, a toast says so and the screen still closes.
			try {
				startActivity(install);
			} catch (Exception e) {
				Utils.toast(mContext, "无法安装新版本");
			}
		} else {
			Utils.toast(mContext, "安装包不存在");
		}
		// The broadcast goes out whether or not the installer started.
		if (getIntent().getBooleanExtra("force_update", false)) {
			sendBroadcast(new Intent("finish"));
		}
		finish();
	}
}
