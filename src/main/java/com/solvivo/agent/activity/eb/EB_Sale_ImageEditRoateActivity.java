package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.ImageUtils;

/**
 * Rotates an image in 90-degree steps and writes the result back over the input file.
 */
public class EB_Sale_ImageEditRoateActivity extends BaseActivity {

	private LinearLayout ll_left_rotate, ll_right_rotate;
	private ImageView iv_rotate_image;
	/**
	 * A left turn is 270 degrees clockwise, which keeps the angle positive for the modulo in
	 * rotateImage.
	 */
	private static final int ROTATE_LEFT_DEGREES = 270;
	private static final int ROTATE_RIGHT_DEGREES = 90;

	// Member variables should be saved to allow for reconstruction after an
	// orientation change such that the rotate
	// information is not lost
	// 0 <= mDegreesRotated < 360
	private int mDegreesRotated = 0;
	private String imagePath;
	private Bitmap rotateBitmap;

	// Tag for storing member variable in savedInstanceState
	private static final String DEGREES_ROTATED = "DEGREES_ROTATED";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_imageeditroate_activity);
		setLeft("取消");
		setTitle("旋转");
		setRight1("完成");
		initViews();
		initData();
		registerListener();
	}

	private void initViews() {
		iv_rotate_image = (ImageView) findViewById(R.id.iv_rotate_image);
		ll_left_rotate = (LinearLayout) findViewById(R.id.ll_left_rotate);
		ll_right_rotate = (LinearLayout) findViewById(R.id.ll_right_rotate);
	}

	private void initData() {
		imagePath = getIntent().getStringExtra("path");
		rotateBitmap = ImageUtils.compressAndGetImageFromFile(imagePath);
		iv_rotate_image.setImageBitmap(rotateBitmap);
	}

	private void registerListener() {
		ll_left_rotate.setOnClickListener(this);
		ll_right_rotate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_left_rotate:
			rotateImage(ROTATE_LEFT_DEGREES);
			break;
		case R.id.ll_right_rotate:
			rotateImage(ROTATE_RIGHT_DEGREES);
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the rotation state of the Activity before the Activity is destroyed
	 * during an Activity recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(DEGREES_ROTATED, mDegreesRotated);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Restores the rotation state of the Activity after the Activity is
	 * recreated.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The image is only rotated again once a bitmap has loaded; rotateImage adds the angle to
		// mDegreesRotated, so the saved angle is restored afterwards so it is not counted twice.
		if (rotateBitmap != null) {
			mDegreesRotated = savedInstanceState.getInt(DEGREES_ROTATED);
			int tempDegrees = mDegreesRotated;
			rotateImage(mDegreesRotated);
			mDegreesRotated = tempDegrees;
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// Overwrites the source file, so the caller gets back the same path it passed in, now
		// holding the rotated pixels.
		ImageUtils.saveBitmapForFile(mContext, rotateBitmap, imagePath);
		Intent intent = new Intent();
		intent.putExtra("path", imagePath);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Rotates the bitmap shown in the image view and updates mDegreesRotated.
	 * 
	 * @param degrees
	 *            How many degrees the bitmap should be rotated.
	 */
	public void rotateImage(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Each call rotates the bitmap that is already rotated, so turns add up; the bitmap that
		// is replaced is not recycled here.
		rotateBitmap = Bitmap.createBitmap(rotateBitmap, 0, 0,
				rotateBitmap.getWidth(), rotateBitmap.getHeight(), matrix, true);
		iv_rotate_image.setImageBitmap(rotateBitmap);
		mDegreesRotated += degrees;
		// Keeps the angle between 0 and 359: for example 270 + 270 = 540, which becomes 180.
		mDegreesRotated = mDegreesRotated % 360;
	}
}
