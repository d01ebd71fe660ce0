/*
 * Opens an image file named by the "path" Intent extra full screen, and a tap on the image or the
 * background closes it. setBitmap decodes the file and records the bitmap and screen sizes and
 * their width-to-height ratios. When the image is smaller than the screen in both dimensions, draw
 * makes a scaled copy that fills the screen on the constraining axis; otherwise the decoded bitmap
 * is shown as it is. If decoding yields no bitmap, a default drawable is shown.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.utils.UtilsLog;

public class ShowBigPicNewActivity extends Activity implements View.OnClickListener {
	float imageRatio, screenRatio;
	public static float wScale, hScale;
	/**
	 * Static, so each decoded image overwrites the sizes seen by every instance.
	 */
	public static int screenWidth, screenHeight;
	private ImageView iv;
	private RelativeLayout rl_root;
	private Bitmap bitmap;
	int imgW = 0, imgH = 0, bmpWidth, bmpHeight;
	/**
	 * postScale accumulates onto this matrix; draw runs at most once per instance, so it starts as
	 * identity.
	 */
	private Matrix matrix = new Matrix();
	private Bitmap bmp;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_pic_new);
		iv = (ImageView) findViewById(R.id.iv);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		setBitmap();
	}

	private void setBitmap() {
		try {

			String path = getIntent().getStringExtra("path");
			UtilsLog.e("cj", path);
			bitmap = BitmapFactory.decodeFile(path);
			iv.setOnClickListener(this);
			rl_root.setOnClickListener(this);
			if (bitmap != null) {
				bmpWidth = bitmap.getWidth();
				bmpHeight = bitmap.getHeight();
				imageRatio = ((float) bmpWidth / (float) bmpHeight);
				screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
				screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
				screenRatio = ((float) screenWidth / (float) screenHeight);
				UtilsLog.e("cj", "screenWidth === " + screenWidth + "screenHeight===" + screenHeight + "screenRatio === " + screenRatio + "   bmpWidth==="
						+ bmpWidth + " bmpHeight === " + bmpHeight + " imageRatio === " + imageRatio);
				// 图片小于屏幕时放大显示
				if (bmpWidth < screenWidth && bmpHeight < screenHeight) {
					draw();
				} else {
					iv.setImageBitmap(bitmap);
				}
				// The source bitmap is recycled only when a scaled copy has been made; draw must
				// finish before this line.
				if (bmp != null) {
					bitmap.recycle();
				}
			} else {
				iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_default));
			}
		} catch (Exception ex) {
		}
	}

	private void draw() {
		// A screen ratio at or above the image ratio means height is the limit. For a 720x1280
		// screen (0.5625) and a 300x400 image (0.75) the else branch runs: imgW = 720 and imgH =
		// 400 * 720 / 300 = 960.
		if (screenRatio >= imageRatio) {
			imgH = screenHeight;
			// Multiplying before the integer division keeps precision that dividing first would
			// lose.
			imgW = bmpWidth * screenHeight / bmpHeight;
			matrix.postScale((float) imgW / bmpWidth, (float) imgH / bmpHeight);
			bmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
			iv.setImageBitmap(bmp);
		} else {
			imgW = screenWidth;
			imgH = bmpHeight * screenWidth / bmpWidth;
			matrix.postScale((float) imgW / bmpWidth, (float) imgH / bmpHeight);
			bmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
			iv.setImageBitmap(bmp);
		}
		UtilsLog.e("cj", "imgW === " + imgW + "imgH === " + imgH + "bmpW=== " + bmp.getWidth() + "bmpH===" + bmp.getHeight());
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

}
