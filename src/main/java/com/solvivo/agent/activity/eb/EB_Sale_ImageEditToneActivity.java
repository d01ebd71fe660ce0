/*
 * Lets the user adjust the brightness, contrast, saturation and sharpness of the image file named
 * by the "path" extra, then writes the result back over that file. onCreate decodes a screen-sized
 * copy of the image. Releasing any of the four seek bars turns its progress into a parameter field
 * and starts a background task that runs compose on that copy. compose keeps one colour matrix per
 * colour slider across calls and chains them, so each adjustment keeps the latest values of the
 * others. The newest result lands in newbmp and is shown in the image view; the done button saves
 * it and returns its path.
 */
package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.image.BitmapManager;

import java.io.FileOutputStream;
import java.io.IOException;

public class EB_Sale_ImageEditToneActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener {
	private LinearLayout seekbarll;
	private ImageView zone_imageview;
	private SeekBar liangdu_seekbar;
	private ImageView liangdu_imageview;
	private Bitmap bitmap;
	private Uri uri;
	private ImageView duibidu_imageview;
	private SeekBar duibidu_seekbar;
	private SeekBar baohedu_seekbar;
	private SeekBar qingxidu_seekbar;
	private ImageView baohedu_imageview;
	private ImageView qingxidu_imageview;
	/**
	 * Latest composed result, written on the background thread by doInBackground and read by the
	 * done button; it stays null until a task has finished compose.
	 */
	private Bitmap newbmp;
	private String path;
	/**
	 * Midpoint of the slider range: the brightness offset and the contrast and saturation factors
	 * are measured against it.
	 */
	private int Med_value = 127;
	private int Max_value = 255;
	private float liangdu;
	private float duibidu;
	private float baohedu;
	private float qingxidu;
	private ColorMatrix liangduMatrix;
	private ColorMatrix duibiduMatrix;
	private ColorMatrix baoheduMatrix;
	private ColorMatrix qingxiduMatrix;
	private ColorMatrix allMatrix;
	/**
	 * Last sharpened copy of the source, which later colour changes draw onto once firsttime is
	 * false.
	 */
	private Bitmap newbmp2;
	private boolean firsttime = true;
	private MyAsynctask myAsynctask;

	/**
	 * initview must run before the image is shown and the listeners are attached, since both use
	 * the views it looks up. bitmap can be null if decoding fails, which the done button checks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_imagezoneandmosaic_layout);
		path = getIntent().getStringExtra("path");
		bitmap = fitSizeImg(path);
		setTitle("色调");
		setRight1("完成");
		setLeft("取消");
		initview();
		zone_imageview.setImageBitmap(bitmap);
		initlistener();
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		if (bitmap == null) {
			Toast.makeText(this, "图片加载出错，请返回重试", Toast.LENGTH_LONG).show();
		}
		// newbmp is null until at least one slider release has produced a result, so tapping done
		// without adjusting anything saves nothing.
		if (newbmp == null) {
			Utils.toast(this, "图片未发生变化或处理失败，请重试");
		} else {
			// save returns null, "failed" or the written path, and each case is told apart here.
			// On success the result carries the same path the activity was started with.
			String imgpath = save(newbmp);
			if (imgpath == null) {
				Utils.toast(this, "保存出错请重试");
			} else if (imgpath.equals("failed")) {
				Utils.toast(this, "保存失败，请重试");
			} else {
				Intent intent = new Intent();
				intent.putExtra("path", imgpath);
				this.setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private void initview() {
		seekbarll = (LinearLayout) findViewById(R.id.seekbarll);
		zone_imageview = (ImageView) findViewById(R.id.zone_imageview);
		liangdu_imageview = (ImageView) findViewById(R.id.liangdu_imageview);
		duibidu_imageview = (ImageView) findViewById(R.id.duibidu_imageview);
		baohedu_imageview = (ImageView) findViewById(R.id.baohedu_imageview);
		qingxidu_imageview = (ImageView) findViewById(R.id.qingxidu_imageview);

		seekbarll.setVisibility(View.VISIBLE);
		zone_imageview.setVisibility(View.VISIBLE);

		liangdu_seekbar = (SeekBar) findViewById(R.id.liangdu_seekbar);
		duibidu_seekbar = (SeekBar) findViewById(R.id.duibidu_seekbar);
		baohedu_seekbar = (SeekBar) findViewById(R.id.baohedu_seekbar);
		qingxidu_seekbar = (SeekBar) findViewById(R.id.qingxidu_seekbar);

	}

	private void initlistener() {
		liangdu_seekbar.setOnSeekBarChangeListener(this);
		duibidu_seekbar.setOnSeekBarChangeListener(this);
		baohedu_seekbar.setOnSeekBarChangeListener(this);
		qingxidu_seekbar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// flag stays 0 for an unrecognised id, which makes compose return the source unchanged.
		int flag = 0;
		int progress = seekBar.getProgress();
		switch (seekBar.getId()) {
		case R.id.liangdu_seekbar:
			flag = 1;
			// Brightness is an additive offset: progress 200 gives 73, and progress 127 gives 0.
			liangdu = progress * 1f - Med_value;
			break;
		case R.id.duibidu_seekbar:
			flag = 2;
			// Contrast is a multiplier: progress 254 gives 2.0, and progress 127 gives 1.0, which
			// leaves the image unchanged.
			duibidu = progress * 1f / Med_value;
			break;
		case R.id.baohedu_seekbar:
			flag = 3;
			baohedu = progress * 1f / Med_value;
			break;
		case R.id.qingxidu_seekbar:
			flag = 4;
			// Sharpness is centred on 50: progress 50 gives 0, progress 100 gives 0.5, and values
			// under 50 give a negative scale.
			qingxidu = (progress - 50) * 1f / 100;
			break;
		}
		// cancel stops the earlier task's onPostExecute from showing a stale image, but it does
		// not halt compose, which checks no cancel flag. Every task starts again from the decoded
		// source bitmap.
		if (myAsynctask != null) {
			myAsynctask.cancel(true);
		}
		myAsynctask = new MyAsynctask(flag);
		myAsynctask.execute(bitmap);

	}

	/**
	 * Rebuilds only the matrix for the slider that moved and reuses the stored matrices for the
	 * others, so a brightness change keeps the last contrast and saturation settings.
	 */
	public Bitmap compose(Bitmap bmp, int index) {
		Bitmap newbitmap = null;
		if (index == 0) {
			newbitmap = bmp;
		} else {
			newbitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newbitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			if (liangduMatrix == null) {
				liangduMatrix = new ColorMatrix();
			}
			if (duibiduMatrix == null) {
				duibiduMatrix = new ColorMatrix();
			}
			if (baoheduMatrix == null) {
				baoheduMatrix = new ColorMatrix();
			}
			if (allMatrix == null) {
				allMatrix = new ColorMatrix();
			}

			// Once a sharpen has run, colour changes are drawn onto the sharpened copy in newbmp2
			// rather than the source. Sharpening always restarts from the source, so repeated
			// releases do not stack the sharpening; only this task's thread touches that state.
			Bitmap old = null;
			if (true == firsttime || index == 4) {
				old = bmp;
			} else {
				old = newbmp2;
			}
			if (index == 4) {
				newbmp2 = null;
				old = sharpenImageAmeliorate(old, qingxidu);
				newbmp2 = old;
				firsttime = false;
			}
			if (index == 1) {
				liangduMatrix.reset();
				// The fifth column adds liangdu to each of R, G and B and leaves alpha alone.
				liangduMatrix.set(new float[] { 1, 0, 0, 0, liangdu, 0, 1, 0,
						0, liangdu, 0, 0, 1, 0, liangdu, 0, 0, 0, 1, 0 });
			}
			if (index == 2) {
				duibiduMatrix.reset();
				// Contrast scales R, G and B with no offset, so it stretches away from black
				// rather than mid-grey: a channel of 100 at 2.0 becomes 200.
				duibiduMatrix.set(new float[] { duibidu, 0, 0, 0, 0, 0,
						duibidu, 0, 0, 0, 0, 0, duibidu, 0, 0, 0, 0, 0, 1, 0 });
			}
			if (index == 3) {
				// setSaturation at 0 gives greyscale and at 1 leaves colours as they are.
				baoheduMatrix.setSaturation(baohedu);
			}

			// postConcat applies the matrices in this order: brightness, then contrast, then
			// saturation. Contrast therefore also scales the brightness offset; an offset of 73 at
			// contrast 2.0 adds 146 in the end.
			allMatrix.reset();
			allMatrix.postConcat(liangduMatrix);
			allMatrix.postConcat(duibiduMatrix);
			allMatrix.postConcat(baoheduMatrix);

			paint.setColorFilter(new ColorMatrixColorFilter(allMatrix));
			canvas.drawBitmap(old, 0, 0, paint);
		}

		return newbitmap;
	}

	// Sharpens the image with a Laplacian kernel scaled by num
	public Bitmap sharpenImageAmeliorate(Bitmap bmp, float num) {

		int[] laplacian = new int[] { -1, -1, -1, -1, 8, -1, -1, -1, -1 };
		int pixR = 0;
		int pixG = 0;
		int pixB = 0;

		int pixColor = 0;

		int newR = 0;
		int newG = 0;
		int newB = 0;

		int idx = 0;
		float alpha = num;

		int width = bmp.getWidth();
		int height = bmp.getHeight();

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);

		int[] pixels = new int[width * height];
		int[] newpixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);

		int nowColor;
		int nowR;
		int nowG;
		int nowB;
		for (int i = 0; i <= height - 1; i++) {

			for (int k = 0; k <= width - 1; k++) {

				// idx walks the kernel separately for each pixel, while the colour sums are reset
				// at the bottom of the loop.
				idx = 0;
				for (int m = -1; m <= 1; m++) {

					if ((m + k < width) && (m + k >= 0)) {

						for (int n = -1; n <= 1; n++) {

							if ((n + i < height) && (n + i >= 0)) {

								pixColor = pixels[(i + n) * width + k + m];
								pixR = Color.red(pixColor);
								pixG = Color.green(pixColor);
								pixB = Color.blue(pixColor);

								// Each term is truncated to int on its own. For a centre of 100
								// with eight neighbours of 80 at alpha 0.5, the sum is 400 - 8×40
								// = 80.
								newR = newR + (int) (pixR * laplacian[idx] * alpha);
								newG = newG + (int) (pixG * laplacian[idx] * alpha);
								newB = newB + (int) (pixB * laplacian[idx] * alpha);

								idx++;

							}
						}
					}
				}

				nowColor = pixels[i * width + k];
				nowR = Color.red(nowColor);
				nowG = Color.green(nowColor);
				nowB = Color.blue(nowColor);

				// Adding the original pixel turns the filtered edge response into a sharpened
				// image; in the example, 100 + 80 = 180.
				newR += nowR;
				newG += nowG;
				newB += nowB;

				newR = Math.min(255, Math.max(0, newR));
				newG = Math.min(255, Math.max(0, newG));
				newB = Math.min(255, Math.max(0, newB));

				// Output is always opaque, and the target bitmap is RGB_565, which holds no alpha.
				newpixels[i * width + k] = Color.argb(255, newR, newG, newB);

				newR = 0;
				newG = 0;
				newB = 0;

			}
		}

		bitmap.setPixels(newpixels, 0, width, 0, 0, width, height);

		return bitmap;
	}

	private Bitmap fitSizeImg(String imgpath) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthpx = metrics.widthPixels;
		int heightpx = metrics.heightPixels;
		BitmapFactory.Options option = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, with no pixel memory, so the scale
		// can be chosen before the real decode.
		option.inJustDecodeBounds = true;
		Bitmap result = null;
		BitmapFactory.decodeFile(imgpath, option);
		// For a 4000×3000 image on a 1080×1920 screen, the ratios are ceil(3.70) = 4 and
		// ceil(1.56) = 2, and the larger one, 4, is used.
		int widthratio = (int) Math.ceil(option.outWidth * 1.0f / widthpx);
		int heightratio = (int) Math.ceil(option.outHeight * 1.0f / heightpx);

		int finalratio = 1;
		if (widthratio > heightratio) {
			finalratio = widthratio;
		} else {
			finalratio = heightratio;
		}

		// Ratios up to 2 are used as they are, 3 becomes 6, and larger ratios are tripled, so the
		// example's 4 becomes an inSampleSize of 12.
		if (finalratio <= 2) {
			option.inSampleSize = finalratio;
		} else if (finalratio <= 3) {
			option.inSampleSize = finalratio * 2;
		} else if (finalratio > 3) {
			option.inSampleSize = finalratio * 3;
		}
		option.inJustDecodeBounds = false;
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		option.inPurgeable = true;
		option.inInputShareable = true;
		result = BitmapFactory.decodeFile(path, option);

		return result;
	}

	/**
	 * Returns null for a null image, "failed" if writing throws IOException, and otherwise the
	 * path that was written.
	 */
	private String save(Bitmap img) {
		String imgpath = null;
		if (img == null) {
			imgpath = null;
		} else {
			try {
				@SuppressWarnings("unused")
				BitmapManager bitmapManager = new BitmapManager(this);
				imgpath = path;
				// Overwrites the original file in place, at JPEG quality 100.
				FileOutputStream fos = new FileOutputStream(imgpath);
				img.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("tag", "failed to write image content");
				imgpath = "failed";
			}
		}
		return imgpath;
	}

	private class MyAsynctask extends AsyncTask<Bitmap, Integer, Bitmap> {

		int numflag;

		public MyAsynctask(int i) {
			numflag = i;
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			Bitmap bitmap = params[0];
			// Stores the result in the outer field as well, so the done button can save whatever
			// this task produced.
			newbmp = compose(bitmap, numflag);
			return newbmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the UI thread, and only for a task that was not cancelled.
			zone_imageview.setImageBitmap(result);
		}
	}
}
