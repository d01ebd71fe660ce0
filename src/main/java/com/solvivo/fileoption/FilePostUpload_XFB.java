package com.solvivo.fileoption;

import android.view.View;

import com.solvivo.interfaces.FileBackDataI;

import java.util.Map;

/**
 * File upload of the xfb screens: as FilePostUpload, but the xfb headers given are sent as they
 * are (with the user's city), and the progress view is shown while the upload runs.
 */
public class FilePostUpload_XFB extends FilePostUpload {

	private View progressView;

	public FilePostUpload_XFB(FileBackDataI backData, Map<String, String> header, String city) {
		super(backData, header, city);
	}

	public FilePostUpload_XFB(FileBackDataI backData, Map<String, String> header, View progressView, Object object, String city) {
		super(backData, withCity(header, city), object);
		this.progressView = progressView;
	}

	private static Map<String, String> withCity(Map<String, String> header, String city) {
		// This writes "city" into the caller's own map, so a null header throws a
		// NullPointerException.
		header.put("city", city);
		return header;
	}

	@Override
	protected void onPreExecute() {
		// The view is shown before the upload starts.
		if (progressView != null)
			progressView.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		// The view is hidden before the result is handed on.
		if (progressView != null)
			progressView.setVisibility(View.GONE);
		super.onPostExecute(result);
	}
}
