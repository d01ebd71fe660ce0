/*
 * Builds a scrolling column in code: the title at 18sp, then the time and content texts from the
 * extras, then one full-width image per picture address. The "photo" extra is trimmed and split on
 * commas, and each entry is trimmed. Only entries starting with "http" get an ImageView, loaded
 * through LoaderImageExpandUtil.
 */
package com.solvivo.agentcloud.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.StringUtils;

/**
 * 新房帮 我的店铺 动态详情: shows the shop dynamic that the list hands in ("title", "time",
 * "content" and "photo", a comma-separated list of picture addresses); "newcode" and "id" name it.
 */
public class XFBShopInfoDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scroll = new ScrollView(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(root);
		TextView tv_title = new TextView(this);
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_title.setTextSize(18);
		TextView tv_time = new TextView(this);
		tv_time.setText(getIntent().getStringExtra("time"));
		TextView tv_content = new TextView(this);
		tv_content.setText(getIntent().getStringExtra("content"));
		root.addView(tv_title);
		root.addView(tv_time);
		root.addView(tv_content);
		String photo = getIntent().getStringExtra("photo");
		if (!StringUtils.isNullOrEmpty(photo)) {
			// Entries that are blank or lack the "http" prefix are skipped; for "pic1.jpg, ,http…"
			// only the last entry makes an image.
			for (String url : photo.trim().split(",")) {
				if (url.trim().startsWith("http")) {
					ImageView iv = new ImageView(this);
					// Full width with wrap_content height and adjustViewBounds lets each image
					// keep its aspect ratio.
					iv.setAdjustViewBounds(true);
					root.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					LoaderImageExpandUtil.displayImage(url.trim(), iv);
				}
			}
		}
		setContentView(scroll);
	}
}
