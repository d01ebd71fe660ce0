/*
 * Crops an image file in place: the file named by the intent extra "path" is loaded through
 * ImageUtils and shown in a crop view locked to a 20:15 aspect ratio. The right header button
 * writes the cropped bitmap back over the same file, returns that path with RESULT_OK and closes.
 */
package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.cropper.CropImageView;

/**
 * 图片编辑页面裁剪模块
 */
public class EB_Sale_ImageEditCropActivity extends BaseActivity {
	private CropImageView crop_cropimageview;
	private String imagePath;
	private Bitmap cropBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_imageeditcrop_activity);
		setLeft("取消");
		setTitle("裁剪");
		setRight1("完成");
		initViews();
		initData();
	}

	private void initViews() {
		crop_cropimageview=(CropImageView) findViewById(R.id.crop_cropimageview);
	}

	private void initData() {
		imagePath=getIntent().getStringExtra("path");
		cropBitmap=ImageUtils.compressAndGetImageFromFile(imagePath);
		crop_cropimageview.setImageBitmap(cropBitmap);
		crop_cropimageview.setFixedAspectRatio(true);//设置比例
		crop_cropimageview.setAspectRatio(20, 15);
	}
	
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
	}
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// The cropped bitmap is put into the view and read back, and that bitmap is what gets
		// saved, so the caller receives the original path now holding the cropped image.
		cropBitmap = crop_cropimageview.getCroppedImage();
		crop_cropimageview.setImageBitmap(cropBitmap);
		cropBitmap = crop_cropimageview.getImageBitmap();
		ImageUtils.saveBitmapForFile(mContext, cropBitmap, imagePath);
		Intent intent=new Intent();
		intent.putExtra("path", imagePath);
		setResult(RESULT_OK, intent);
		finish();
	}
}
