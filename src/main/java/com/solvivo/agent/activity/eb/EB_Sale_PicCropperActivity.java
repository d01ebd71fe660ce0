package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.fenbao.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 功能：实勘图片裁剪. Shows the picture "path" and, on 确定, cuts the largest centred 4:3 part out
 * of it (3:4 for an upright picture), saves it as a new JPEG and returns its "path" with the
 * caller's "position" and "leixing" and RESULT_OK.
 */
public class EB_Sale_PicCropperActivity extends BaseActivity {
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_pic_cropper);
		setTitle("裁剪图片");
		setRight1("确定");
		ImageView iv_picture = (ImageView) findViewById(R.id.iv_picture);
		String path = getIntent().getStringExtra("path");
		// A missing path or an undecodable file closes the screen at once, so
		// handleHeaderEventRight1 never sees a null bitmap.
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			Utils.toast(mContext, "图片不存在");
			finish();
			return;
		}
		iv_picture.setImageBitmap(bitmap);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int cw = w, ch = h;
		if (w >= h) {
			// Landscape: 4:3, e.g. 1600x1000 becomes 1333x1000.
			if (w * 3 > h * 4) {
				cw = h * 4 / 3;
			} else {
				ch = w * 3 / 4;
			}
		} else if (h * 3 > w * 4) {
			ch = w * 4 / 3;
		} else {
			cw = h * 3 / 4;
		}
		// The offsets centre the crop; e.g. 1600x1000 cut to 1333x1000 starts at x 133, y 0.
		Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// The millisecond stamp gives each crop its own file name.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Utils.toast(mContext, "保存图片失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		// position and leixing go back unchanged (0 when absent), so the caller can tell which
		// picture was cropped.
		data.putExtra("position", getIntent().getIntExtra("position", 0));
		data.putExtra("leixing", getIntent().getIntExtra("leixing", 0));
		setResult(RESULT_OK, data);
		finish();
	}
}
