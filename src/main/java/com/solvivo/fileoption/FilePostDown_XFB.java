/*
 * Downloads one URL to a local file on a background thread and reports the outcome through a
 * callback. An optional view is shown before the work starts and hidden when it ends, both on the
 * UI thread. The callback receives the saved path or null, a success flag, and the object passed
 * at construction.
 */
package com.solvivo.fileoption;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件的类
 */
public class FilePostDown_XFB extends AsyncTask<String, Void, String> {
	
	private final String TAGS="FilePostDown";

	public static Activity currentChatActivity=new Activity();
	Object mChat;//与zxchat对应
	/** 回调函数 */
	private FileBackDataI mBackData;

	/**
	 * 哪个界面回调，或者是你存储的一个临时变量
	 */
	private Object mObject;

	/**
	 * Optional. It stays null with the constructors that do not take it, and then no visibility
	 * changes are made.
	 */
	private View mProgressBar;

	public FilePostDown_XFB(FileBackDataI back) {
		mBackData = back;
	}
	public FilePostDown_XFB(FileBackDataI back,View bar,Object o,Object chat) {
		mBackData = back;
		mObject = o;
		mProgressBar=bar;
		mChat=chat;
	}

	public FilePostDown_XFB(FileBackDataI back,Object o) {
		mBackData = back;
		mObject = o;
	}

	/**
	 * 0--下载资源的url 1--存储的位置
	 */
	@Override
	protected String doInBackground(String... params) {
		String path = null;
		// A missing or empty URL or target path returns null at once, which onPostExecute reports
		// as a failure.
		if (params.length < 2 || TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
			return path;
		}
		File file = null;
		try {
			file = new File(params[1]);
			// Opening the stream creates or truncates the target file before any network call is
			// made.
			FileOutputStream fos = new FileOutputStream(file);

			URL urll = new URL(params[0]);
			HttpURLConnection conn = (HttpURLConnection) urll.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(30000);

			InputStream is = conn.getInputStream();
			// The whole body is held in memory and written to the file in one call after the read
			// loop.
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			int length = 0;

			Log.e(TAGS,"传递的两个参数为："+params[0]+"~~~"+params[1]);
			
			int responseCode=conn.getResponseCode();
						
			if ( responseCode== 200) {
				Log.e(TAGS,"返回OK，准备写入文件");
				
				while ((len = is.read(buffer)) != -1) {
					outstream.write(buffer, 0, len);
					length += len;
				}
				fos.write(outstream.toByteArray());
				path = file.getAbsolutePath();
				outstream.close();
				is.close();
				fos.close();
			
				// 内容过短视为下载失败
				if (length < 5) {
					path = null;
				}
			}
		} catch (Exception e) {
			path = null;
			// Any file created before the failure is deleted.
			if (file != null && file.exists()) {
				file.delete();
			}
			Log.e(TAGS,"下载文件发生异常"+e.toString());
		}
		return path;
	}

	@Override
	protected void onPreExecute() {
		if(mProgressBar!=null)
			mProgressBar.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {

		if(mProgressBar!=null){
					mProgressBar.setVisibility(View.GONE);
	} 	if (!TextUtils.isEmpty(result)) {
			mBackData.onPostBack(result, true,mObject);
		} else {
			mBackData.onPostBack(result, false,mObject);
		}

	}
}
