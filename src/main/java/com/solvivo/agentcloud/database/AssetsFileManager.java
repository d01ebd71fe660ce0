/*
 * Prepares bundled data at startup. initFile starts a background thread that loads the company
 * identifier into Apn.APP_COMPANY. It then, on the calling thread, makes sure two prebuilt SQLite
 * files exist in the app database folder before getting their managers. A database file is
 * unpacked from its zip asset only when it is missing. Because the company lookup runs on its own
 * thread, APP_COMPANY may still be unset when initFile returns.
 */
package com.solvivo.agentcloud.database;

import android.content.Context;
import android.os.Environment;

import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class AssetsFileManager {

	private Context mContext;

	public AssetsFileManager(Context context) {
		mContext = context;
	}

	/**
	 * 初始化文件
	 */
	public void initFile() {
		initCompany();
		initDB();
		initDB2();
	}

	/***
	 * 初始化数据库
	 */
	private void initDB() {
		try {
			String path = mContext.getDatabasePath("db").getAbsolutePath() + "/";

			// getDatabasePath("db") plus "/" ends in "db/". Cutting the last 3 characters leaves
			// the databases folder, and "solvivo_agent.db" is appended to that.
			path = path.substring(0, path.length() - 3) + "solvivo_agent.db";
			File file = new File(path);
			if (!file.exists()) {
				// File.delete removes a directory only when it is empty, and its result is ignored
				// here.
				file.getParentFile().delete();
				Utils.UnZipFolder("solvivo_agent.zip", mContext);

			}
			// Called whether or not an unpack happened, so the manager opens whatever file is now
			// present.
			DatabaseManager.getInstance(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initDB2() {
		try {
			String path = mContext.getDatabasePath("db").getAbsolutePath() + "/";

			path = path.substring(0, path.length() - 3) + "solvivo_city.db";
			File file = new File(path);
			if (!file.exists()) {
				file.getParentFile().delete();
				Utils.UnZipFolder("solvivo_city.zip", mContext);
			}
			CityInfoDatabaseManager.getInstance(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化公司ID
	 */
	private void initCompany() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String saveDir;
					String state = Environment.getExternalStorageState();
					// Uses a hidden folder on external storage when it is mounted, and the app
					// cache folder otherwise.
					if (Environment.MEDIA_MOUNTED.equals(state)) {// 是否有SD卡
						saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.solvivo/agent";// 保存到SD卡
					} else {
						saveDir = mContext.getCacheDir().getAbsolutePath() + "/";// 保存到机器内存里
					}
					String companyFileName = "company.txt";
					try {
						InputStream inputStream = mContext.getAssets().open(companyFileName);
						String assetText = StringUtils.getContentByString(inputStream);
						// If the asset is missing or unreadable, the exception is swallowed and
						// APP_COMPANY keeps its previous value.
						Apn.APP_COMPANY = assetText.trim();
					} catch (Exception e) {
					}
					// Falls back to a previously saved copy when the asset value is blank or
					// equals "-10000".
					if (StringUtils.isNullOrEmpty(Apn.APP_COMPANY) || "-10000".equals(Apn.APP_COMPANY)) {
						File saveFile = new File(saveDir + "/" + companyFileName);
						if (saveFile.exists()) {
							byte[] temp = new byte[1024];
							FileInputStream is = new FileInputStream(saveFile);
							// Reads at most 1024 bytes. trim then removes the zero bytes left in
							// the unused part of the buffer, because it strips every character at
							// or below a space.
							is.read(temp);
							is.close();
							String savedText = new String(temp, "UTF-8");
							Apn.APP_COMPANY = savedText.trim();
						}
					} else {
						// Otherwise passes the asset name and save folder to
						// Utils.retrieveApkFromAssets. Any error on this thread is silently
						// ignored.
						Utils.retrieveApkFromAssets(companyFileName, saveDir, mContext);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

}
