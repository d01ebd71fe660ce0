package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 房源视频播放：the player of {@link PlayVideoActivity}. Callers pass the file as "videoFileName"
 * (with its length as "videoTime"); it is handed on as the player's "path".
 */
public class CSInputVideoPlayActivity extends PlayVideoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent it = getIntent();
		// This must run before super.onCreate, which reads "path". A "path" the caller already
		// gave wins over "videoFileName".
		if (!it.hasExtra("path")) {
			it.putExtra("path", it.getStringExtra("videoFileName"));
		}
		super.onCreate(savedInstanceState);
	}
}
