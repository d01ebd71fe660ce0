/*
 * Entry screen with two choices: tapping the camera image opens the camera activity, and tapping
 * the album text opens the image list activity.
 */
package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

public class EB_Sale_FangPPIndexActivity extends BaseActivity implements View.OnClickListener {
	ImageView mCameraImg; // 照相按钮
	TextView mPhotoTv; // 相册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fpp_index_layout);
		setTitle("好房拍");
		initView();
		registListener();

	}

	private void initView() {
		mCameraImg = (ImageView) findViewById(R.id.camear_img);
		mPhotoTv = (TextView) findViewById(R.id.photo_tv);

	}

	/**
	 * Listeners are registered after initView, because the views must be found before handlers can
	 * be attached to them.
	 */
	private void registListener() {
		mCameraImg.setOnClickListener(this);
		mPhotoTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks are dispatched by view id; any other id falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.camear_img:
			//相机
			Intent intent = new Intent(EB_Sale_FangPPIndexActivity.this, EB_Sale_CameraActivity.class);
			startActivity(intent);
			break;
		case R.id.photo_tv:
			//相册
			Intent intentPhoto = new Intent(EB_Sale_FangPPIndexActivity.this, EB_Sale_ImageListActivity.class);
			startActivity(intentPhoto);
			break;
		default:
			break;
		}
	}
}
