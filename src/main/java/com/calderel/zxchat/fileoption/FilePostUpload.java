/*
 * Uploads a local file to a URL on a background thread through VideoNetManager.uploadFile and
 * passes the server reply to a FileBackDataI callback. params[0] is the URL and params[1] the file
 * path. type stays 1 unless the three-argument constructor sets it. A non-empty reply counts as
 * success, and a null or empty one as failure.
 */
package com.calderel.zxchat.fileoption;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calderel.zxchat.interfaces.FileBackDataI;

import java.io.File;

public class FilePostUpload extends AsyncTask<String, Void, String> {
	private FileBackDataI mBackData;
	private final String TAGS = "FilePostUpload";
	private int type = 1;
	private View mProgressBar;

	public FilePostUpload(FileBackDataI mBackData) {
		this.mBackData = mBackData;
	}

	public FilePostUpload(FileBackDataI mBackData, View mProgressBar, int type) {
		this.type = type;
		this.mBackData = mBackData;
		this.mProgressBar = mProgressBar;
	}

	@Override
	protected String doInBackground(String... params) {
		// With fewer than two parameters or an empty one, no upload runs and the callback gets
		// failure.
		if (params.length >= 2 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
			File dataFile = new File(params[1]);
			if (!dataFile.exists()) {
				dataFile.mkdirs();
			}
			String data = VideoNetManager.uploadFile(dataFile, params[0], type);
			return data;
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
		if (!TextUtils.isEmpty(result)) {
			mBackData.onPostBack(result, true);
		} else {
			mBackData.onPostBack(result, false);
		}

		super.onPostExecute(result);
	}
}
