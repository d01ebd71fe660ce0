/*
 * Hub screen for editing an image: it loads the file named by the "path" extra into a preview, and
 * each of four tool rows opens a separate editor activity for that file. Each editor is started
 * for a result under its own request code. When an editor returns RESULT_OK with a non-empty
 * "path", that path replaces the current one and the preview is reloaded, so the next tool opens
 * on the latest edited file. The header's right button ends the screen with RESULT_OK.
 */
package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.utils.ImageUtils;

public class EB_Sale_ImageEditIndexActivity extends BaseActivity {

	private ImageView iv_image_edit;
	private LinearLayout ll_image_edit_rotate, ll_image_edit_crop,
			ll_image_edit_tone, ll_image_edit_mosaic;
	private Bitmap image_edit_bitmap;
	private String imagePath;
	/**
	 * Request codes 100 to 103 only tell the four editors apart in onActivityResult, so they must
	 * stay distinct.
	 */
	private final int ROTATE = 100;
	private final int CROP = 101;
	private final int TONE = 102;
	private final int MOSAIC = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_imageeditindex_activity);
		setLeft("取消");
		setTitle("图片编辑");
		setRight1("完成");
		initViews();
		// initViews must run before initData and registerListener, since both use the views it
		// looks up.
		initData();
		registerListener();
	}

	private void initViews() {
		iv_image_edit = (ImageView) findViewById(R.id.iv_image_edit);
		ll_image_edit_rotate = (LinearLayout) findViewById(R.id.ll_image_edit_rotate);
		ll_image_edit_crop = (LinearLayout) findViewById(R.id.ll_image_edit_crop);
		ll_image_edit_tone = (LinearLayout) findViewById(R.id.ll_image_edit_tone);
		ll_image_edit_mosaic = (LinearLayout) findViewById(R.id.ll_image_edit_mosaic);
	}

	private void initData() {
		// The image path arrives under the "path" key, the same key used to send it to each editor
		// and to read it back from them.
		imagePath = getIntent().getStringExtra("path");
		image_edit_bitmap = ImageUtils.compressAndGetImageFromFile(imagePath);
		iv_image_edit.setImageBitmap(image_edit_bitmap);
	}

	private void registerListener() {
		ll_image_edit_rotate.setOnClickListener(this);
		ll_image_edit_crop.setOnClickListener(this);
		ll_image_edit_tone.setOnClickListener(this);
		ll_image_edit_mosaic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The super call keeps the base class's own click handling; ids not listed here fall to
		// default and do nothing.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_image_edit_rotate:
			Intent intent1 = new Intent(EB_Sale_ImageEditIndexActivity.this,
					EB_Sale_ImageEditRoateActivity.class);
			// Passes the current path, which may already be the output of an earlier editor, so
			// edits build on each other.
			intent1.putExtra("path", imagePath);
			startActivityForResult(intent1, ROTATE);
			break;
		case R.id.ll_image_edit_crop:
			Intent intent2 = new Intent(EB_Sale_ImageEditIndexActivity.this,
					EB_Sale_ImageEditCropActivity.class);
			intent2.putExtra("path", imagePath);
			startActivityForResult(intent2, CROP);
			break;
		case R.id.ll_image_edit_tone:
			Intent intent3 = new Intent(EB_Sale_ImageEditIndexActivity.this,
					EB_Sale_ImageEditToneActivity.class);
			intent3.putExtra("path", imagePath);
			startActivityForResult(intent3, TONE);
			break;
		case R.id.ll_image_edit_mosaic:
			Intent intent4 = new Intent(EB_Sale_ImageEditIndexActivity.this,
					EB_Sale_ImageEditMosaicActivity.class);
			intent4.putExtra("path", imagePath);
			startActivityForResult(intent4, MOSAIC);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ROTATE:
			// If the editor was cancelled, returned no data or returned an empty path, imagePath
			// and the preview stay unchanged; the three cases below apply the same rule.
			if (data != null && resultCode == RESULT_OK
					&& !StringUtils.isNullOrEmpty(data.getStringExtra("path"))) {
				imagePath = data.getStringExtra("path");
				image_edit_bitmap = ImageUtils
						.compressAndGetImageFromFile(imagePath);
				iv_image_edit.setImageBitmap(image_edit_bitmap);
			}
			break;
		case CROP:
			if (data != null && resultCode == RESULT_OK
					&& !StringUtils.isNullOrEmpty(data.getStringExtra("path"))) {
				imagePath = data.getStringExtra("path");
				image_edit_bitmap = ImageUtils
						.compressAndGetImageFromFile(imagePath);
				iv_image_edit.setImageBitmap(image_edit_bitmap);
			}
			break;
		case TONE:
			if (data != null && resultCode == RESULT_OK
					&& !StringUtils.isNullOrEmpty(data.getStringExtra("path"))) {
				imagePath = data.getStringExtra("path");
				image_edit_bitmap = ImageUtils
						.compressAndGetImageFromFile(imagePath);
				iv_image_edit.setImageBitmap(image_edit_bitmap);
			}
			break;
		case MOSAIC:
			if (data != null && resultCode == RESULT_OK
					&& !StringUtils.isNullOrEmpty(data.getStringExtra("path"))) {
				imagePath = data.getStringExtra("path");
				image_edit_bitmap = ImageUtils
						.compressAndGetImageFromFile(imagePath);
				iv_image_edit.setImageBitmap(image_edit_bitmap);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Intent intent = new Intent();
		// The result intent carries no extras, so the caller gets only RESULT_OK.
		setResult(RESULT_OK, intent);
		finish();
	}
}
