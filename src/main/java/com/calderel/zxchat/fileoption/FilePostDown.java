/*
 * Downloads a URL to a local file on a background thread and reports the saved path through a
 * FileBackDataI callback. doInBackground takes the URL as params[0] and the target path as
 * params[1]. It writes the file only on HTTP 200. It returns null for a body under 5 bytes or on
 * any exception, and on an exception it also deletes the file. onPostExecute hides the optional
 * progress view, then either calls the callback or, for a chat message with non-zero isComMsg
 * while the static currentChatActivity is a ChatActivity, saves the path into that message's
 * dataname column and refreshes the activity.
 */
package com.calderel.zxchat.fileoption;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.interfaces.FileBackDataI;
import com.calderel.zxchat.manager.ChatDbManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FilePostDown extends AsyncTask<String, Void, String> {
	private FileBackDataI mBackData;
	private final String TAGS = "FilePostDown";
	private View mProgressBar;
	ZxChat mChat;
	/**
	 * Shared by every task; the default plain Activity fails the ChatActivity check in
	 * onPostExecute until code assigns a real chat screen.
	 */
	public static Activity currentChatActivity = new Activity();

	public FilePostDown(FileBackDataI mBackData) {
		this.mBackData = mBackData;
	}

	public FilePostDown(FileBackDataI mBackData, View mProgressBar, ZxChat zxChat) {
		this.mBackData = mBackData;
		this.mProgressBar = mProgressBar;
		this.mChat = zxChat;
	}

	@Override
	protected String doInBackground(String... params) {
		// Both the URL and the target path must be non-empty, otherwise the task returns null
		// without touching the disk.
		if (params.length >= 2 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
			File dataFile = null;
			
			try {
				dataFile = new File(params[1]);
				
				
				// Opening the stream creates or truncates the target file before any network call,
				// which is why the catch block deletes it.
				FileOutputStream fos = new FileOutputStream(dataFile);
				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 设置连接参数
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setConnectTimeout(8000);
				conn.setReadTimeout(30000);
				// Connects here, so the 8 second connect timeout and 30 second read timeout set
				// above apply.
				InputStream is = conn.getInputStream();
				int currentLength = 0;
				Log.e(TAGS, "传递的两个参数为：" + params[0] + "~~~" + params[1]);
				if (conn.getResponseCode() == 200) {
					Log.e(TAGS, "返回OK，准备写入文件");
					// The whole body is held in memory and written in one call, so a read that
					// fails midway leaves the file empty.
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
						currentLength += len;
					}
					fos.write(outStream.toByteArray());
					outStream.close();
					is.close();
					fos.close();
				}
				// A non-200 reply leaves currentLength at 0, so it fails here as well; a 3-byte
				// body also returns null.
				if(currentLength<5)return null;
			} catch (Exception e) {
				if(dataFile!=null && dataFile.exists()){
					dataFile.delete();
				}
				Log.e(TAGS, "下载文件发生异常" + e.toString());
				return null;
			}
			return dataFile.getAbsolutePath();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (currentChatActivity instanceof ChatActivity && mChat != null) {
			// With isComMsg 0 the result goes to the callback, the same as outside a chat screen.
			if (mChat.isComMsg.intValue() == 0) {
				if (!TextUtils.isEmpty(result)) {
					mBackData.onPostBack(result, true);
				} else {
					mBackData.onPostBack(result, false);
				}
			} else {
				if (!TextUtils.isEmpty(result)) {
					mChat.dataname = result;
				} else {
					// On failure "fail" is stored, so the row still changes and refresh redraws
					// it.
					mChat.dataname = "fail";
				}
				ChatDbManager mMdbHelper = new ChatDbManager(currentChatActivity);
				mMdbHelper.updateColum(mChat.messagekey, "dataname", mChat.dataname);
				((ChatActivity) currentChatActivity).refresh();
			}
		} else {
			if (!TextUtils.isEmpty(result)) {
				mBackData.onPostBack(result, true);
			} else {
				mBackData.onPostBack(result, false);
			}
		}
	}
}
