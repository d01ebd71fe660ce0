/*
 * Screen shown after a photo is taken: it displays the bitmap passed in the "pic" extra, lets the
 * user pick one of two tags, choose a project through XQListActivity and write a note of at most
 * 200 characters, then packs all of this into a Picture returned to the caller. One shared click
 * listener routes each tap by view id. The project picked comes back through onActivityResult into
 * the assess field, which the send branch reads. Both the header close area and the back key ask
 * for confirmation before finishing without a result.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.entity.Assess;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.analytics.Analytics;

public class SendPicActivity extends BaseActivity {
	private View header;
	private LinearLayout ll_header_left;
	private TextView tv_header_right;
	private TextView tv_title;
	private LinearLayout ll_header_right;
	private RelativeLayout rl_projname;
	private TextView tv_sign;
	private TextView tv_projname;
	private TextView tv_location;
	private ImageView iv_pic;
	private EditText et_comment;
	private RelativeLayout rl_sign;
	private LinearLayout ll_location;
	
	/**
	 * Decoded image taken from the intent; it is recycled in onDestroy, so nothing may draw it
	 * after the activity is destroyed.
	 */
	private Bitmap bitmap;
	/**
	 * Local paths of the small and large image versions, copied unchanged into the Picture sent
	 * back; the large one also feeds the full-size viewer.
	 */
	private String picurl_local_small;
	private String picurl_local_big;
	private Context mContext;

	/**
	 * Choices for the tag dialog; the selected entry is written to tv_sign, whose trimmed text
	 * becomes Picture.tagnames.
	 */
	private String[] signs = { "房产", "生活" };
	/**
	 * Set only in onActivityResult after the picker returns; if the user never picks a project it
	 * stays null and is sent as null.
	 */
	private Assess assess;// 小区相关属性

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendpic);
		mContext = this;
		initViews();
		Intent intent = getIntent();
		// Optional; when absent the image view keeps whatever the layout gives it.
		bitmap = intent.getParcelableExtra("pic");
		picurl_local_small = intent.getStringExtra("picurl_local_small");
		picurl_local_big = intent.getStringExtra("picurl_local_big");
		if (bitmap != null) {
			iv_pic.setImageBitmap(bitmap);
		}

		rl_sign.setOnClickListener(listener);
		rl_projname.setOnClickListener(listener);
		iv_pic.setOnClickListener(listener);
		ll_header_right.setOnClickListener(listener);
		ll_header_left.setOnClickListener(listener);
		et_comment.addTextChangedListener(new TextWatcher() {
			String temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!StringUtils.isNullOrEmpty(s.toString())) {
					if (s.length() > 200) {
						temp = s.toString().substring(0, 200);
						Toast.makeText(SendPicActivity.this, "输入字符在200字符以内", Toast.LENGTH_SHORT).show();
						et_comment.setText(temp);
						et_comment.setSelection(temp.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		Analytics.showPageView("搜房帮-2.4.0-A-随手拍发送图片页");
	}

	/* 点击事件 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Finishes only after the user confirms; no result is set on this path, so the caller
			// gets the default canceled result.
			case R.id.ll_header_left:// 关闭
				new AlertDialog.Builder(mContext).setTitle("取消发送图片？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
				break;
			// Builds the Picture from the current screen: trimmed tag and note, both local paths,
			// the current epoch time in milliseconds as a string, and the picked assess if any,
			// with isupload set to false. Result code 1 is used rather than RESULT_OK, so the
			// caller must test for 1.
			case R.id.ll_header_right:// 发送
				Picture info = new Picture();
				info.tagnames = tv_sign.getText().toString().trim();
				info.description = et_comment.getText().toString().trim();
				info.picurl_loacl_small = picurl_local_small;
				info.picurl_loacl_big = picurl_local_big;
				info.addedtime = String.valueOf(System.currentTimeMillis());
				info.assess = assess;
				info.isupload = false;
				if (!StringUtils.isNullOrEmpty(info.description)) {
					Analytics.trackEvent("搜房帮-2.4.0-A-随手拍发送图片页", "点击", "添加备注");
				}
				Intent data = new Intent();
				data.putExtra("info", info);
				setResult(1, data);
				finish();

				Analytics.trackEvent("搜房帮-2.4.0-A-随手拍发送图片页", "点击", "发送");
				break;
			case R.id.rl_projname:
				// Request code 65 must match the check in onActivityResult, which reads the chosen
				// Assess from the returned "info" extra.
				startActivityForResult(new Intent(mContext, XQListActivity.class).putExtra("frompic", true), 65);
				Analytics.trackEvent("搜房帮-2.4.0-A-随手拍发送图片页", "点击", "选择小区");
				break;
			case R.id.iv_pic:// 图片大图显示
				// A fresh Picture carrying only the large local path, so the viewer receives no
				// other fields.
				Picture picInfo = new Picture();
				Intent intent = new Intent(mContext, SSPPictureActivity.class);
				picInfo.picurl_loacl_big = picurl_local_big;
				intent.putExtra("info", picInfo);
				startActivity(intent);
				break;
			case R.id.rl_sign:
				// The dialog always opens with the first tag checked, whatever tv_sign currently
				// shows; tapping an item updates tv_sign only when it differs, then closes the
				// dialog.
				new AlertDialog.Builder(mContext).setTitle("修改标签")
						.setSingleChoiceItems(signs, 0, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!signs[which].equals(tv_sign.getText().toString())) {
									tv_sign.setText(signs[which]);
								}
								Analytics.trackEvent("搜房帮-2.4.0-A-随手拍发送图片页", "点击", "选择标签");
								dialog.dismiss();
							}
						}).create().show();
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 65 is accepted; any other outcome, such as backing out of
		// the picker, leaves assess and the shown project name unchanged.
		if (requestCode == 65 && resultCode == 1) {
			assess = (Assess) data.getSerializableExtra("info");
			if (assess != null) {
				tv_projname.setText(assess.projname);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmap's pixel memory once the screen is gone; the isRecycled check skips a
		// bitmap that has already been released.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event opens the dialog, so holding the key does not stack
		// dialogs; returning true stops the default back handling from finishing without
		// confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			new AlertDialog.Builder(mContext).setTitle("取消发送图片？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		header = findViewById(R.id.header);
		// Header parts are looked up inside the header view; the left close area is made visible
		// and the right text is labelled as the send button.
		ll_header_left = (LinearLayout) header.findViewById(R.id.ll_header_left);
		ll_header_left.setVisibility(View.VISIBLE);
		tv_title = (TextView) header.findViewById(R.id.tv_title);
		ll_header_right = (LinearLayout) header.findViewById(R.id.ll_header_right);
		tv_header_right = (TextView) header.findViewById(R.id.tv_header_right);
		tv_title.setText("发送图片");
		tv_header_right.setText("发送");

		rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_location = (TextView) findViewById(R.id.tv_location);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		et_comment = (EditText) findViewById(R.id.et_comment);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
	}
}
