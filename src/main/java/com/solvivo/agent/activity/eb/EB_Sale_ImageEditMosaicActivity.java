/*
 * Mosaic editor: it decodes the image named by the "path" extra, scaled down to about the screen
 * size, and hands it to a Mosaicview for the user to paint over. On the header's right button the
 * view saves the result. A saved path is returned to the caller as the "path" extra with
 * RESULT_OK, while a null or "failed" answer shows a toast and keeps the screen open.
 */
package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.widget.Mosaicview;

public class EB_Sale_ImageEditMosaicActivity extends BaseActivity {

	private LinearLayout mosaicll;
	private Mosaicview mosaicview;
	private Bitmap bitmap;
	private String path; // 得到的图片地址
	private Handler handler;
	private TextView tishi;
	private Uri uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_imagezoneandmosaic_layout);
		setTitle("马赛克");
		setLeft("取消");
		setRight1("完成");
		path = getIntent().getStringExtra("path");
		bitmap = fitSizeImg(path); // 解析path所表示的图片
		mosaicll = (LinearLayout) findViewById(R.id.mosaicll);
		mosaicll.setVisibility(View.VISIBLE);
		mosaicview = (Mosaicview) findViewById(R.id.mosaicview);
		mosaicview.setVisibility(View.VISIBLE);
		tishi = (TextView) findViewById(R.id.mosaic_tishitext);
		tishi.setVisibility(View.VISIBLE);
		mosaicview.setresbitmap(bitmap);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// save reports three outcomes: null, the string "failed", or the path to return; only the
		// last ends the activity.
		String savepath = mosaicview.save(path);
		if (savepath == null) {
			Utils.toast(this, "图片未发生变化或处理失败，请重试");
		} else if (savepath.equals("failed")) {
			Utils.toast(this, "保存失败，请重试");
		} else {
			Intent intent = new Intent();
			intent.putExtra("path", savepath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private Bitmap fitSizeImg(String imgpath) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthpx = metric.widthPixels;
		int heightpx = metric.heightPixels;
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the sample
		// size can be chosen before the real decode.
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgpath, option); // 此时返回的bitmap为null
		int widthratio = (int) Math.ceil(option.outWidth / (float) widthpx);
		int heightratio = (int) Math.ceil(option.outHeight / (float) heightpx);
		int finalratio;
		// Takes the larger ratio so both sides fit the screen; e.g. a 3000x4000 image on a
		// 1080x1920 display gives ceil(2.78)=3 and ceil(2.08)=3, so 3.
		if (widthratio > heightratio) {
			finalratio = widthratio;
		} else {
			finalratio = heightratio;
		}
		// Ratios above 2 are reduced more sharply: a ratio of 3 becomes a sample size of 6, and 4
		// becomes 12.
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
		return BitmapFactory.decodeFile(path, option);
	}

}
