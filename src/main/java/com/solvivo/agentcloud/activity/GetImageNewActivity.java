package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 手机相册选图：the photo picker of {@link LoadingImage}, which answers with result code 1 and the
 * "imagePaths" and "ids" lists. Its callers name the pictures they already hold "number" and the
 * cap "totalmax"; they are handed on as the picker's "picNum" and "all".
 */
public class GetImageNewActivity extends LoadingImage {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The caller's names are copied into the picker's names before super.onCreate, so they are
		// already in the intent when the picker starts.
		Intent it = getIntent();
		if (it.hasExtra("number")) {
			it.putExtra("picNum", it.getIntExtra("number", 0));
		}
		if (it.hasExtra("totalmax")) {
			// The 30 applies only when "totalmax" is present but not an int.
			it.putExtra("all", it.getIntExtra("totalmax", 30));
		}
		super.onCreate(savedInstanceState);
	}
}
