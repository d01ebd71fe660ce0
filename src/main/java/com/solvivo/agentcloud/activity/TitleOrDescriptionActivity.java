/*
 * Shows one block of text passed in the starting Intent on a single detail page, with the page
 * title chosen from the "fromtitleortext", "htype" and "purpose" extras. In "title" mode the text
 * goes into tv_title. In every other mode that matches, the text goes through viewVisibleControl,
 * which shows either the description or the no-data placeholder. For combinations that match no
 * branch, the title is not set and the views keep their layout defaults. The right header button,
 * labelled "完成", only closes the page.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

/**
 * 智能文案标题详情页和说说文案描述详情页
 */

public class TitleOrDescriptionActivity extends BaseActivity {
	private LinearLayout ll_nodata;
	private TextView tv_describe;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_title_or_description);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		tv_title = (TextView) findViewById(R.id.tv_title);
		setRight1("完成");
		Intent intent = getIntent();
		String text = intent.getStringExtra("text");
		String htype = intent.getStringExtra("htype");
		String purpose = intent.getStringExtra("purpose");
		String fromtitleortext = intent.getStringExtra("fromtitleortext");
		//智能文案标题
		if("title".equals(fromtitleortext)){
			setTitle("标题详情");
			tv_title.setVisibility(View.VISIBLE);
			tv_describe.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.GONE);
			tv_title.setText(text);
		}
		//智能文案描述
		else if("text".equals(fromtitleortext)){
			if ("cs".equals(htype)) {
				// For "cs" houses, purpose "0" or "1" picks the 核心卖点 title and "2" or "3" picks
				// 描述. Any other purpose value sets no title and no text.
				if ("0".equals(purpose) || "1".equals(purpose)) {
					setTitle("核心卖点");
					viewVisibleControl(text);

				}
				else if ("2".equals(purpose) || "3".equals(purpose)) {
					setTitle("描述");
					viewVisibleControl(text);

				}
			}
			else if ("cz".equals(htype)) {
					setTitle("描述");
					viewVisibleControl(text);
			}
		}
		
		//说说 业主心态
		else if("typeOwnerMental".equals(fromtitleortext)){
			setTitle("业主心态");
			viewVisibleControl(text);
		}
		//说说 小区配套
		else if("typeCommunityMatching".equals(fromtitleortext)){
			setTitle("小区配套");
			viewVisibleControl(text);
		}
		//说说 服务介绍
		else if("typeIntroduceService".equals(fromtitleortext)){
			setTitle("服务介绍");
			viewVisibleControl(text);
		}
		//说说 税费分析
		else if("typeTaxAnalysis".equals(fromtitleortext)){
			setTitle("税费介绍");
			viewVisibleControl(text);
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		finish();
	}

	private void viewVisibleControl(String text) {
		tv_title.setVisibility(View.GONE);
		// Null or empty text shows the no-data layout instead of an empty description view. The
		// title view is hidden in both cases.
		if (StringUtils.isNullOrEmpty(text)) {
			ll_nodata.setVisibility(View.VISIBLE);
			tv_describe.setVisibility(View.GONE);
		} else {
			tv_describe.setVisibility(View.VISIBLE);
			tv_describe.setText(text);
			ll_nodata.setVisibility(View.GONE);
		}
	}
}
