/*
 * Hosts a house-selection screen for a quick-shot picture. It reads the picture, housetype and tab
 * index from the launching intent, initialises SSPHouseManageLogic with "cz" and the picture, and
 * asks it to request the chosen tab. At the same time GetVideoUrlTask asks the server for video
 * information about the picture's URL. The video url and id are passed to the logic twice: right
 * after the task starts, when these fields still hold their earlier values, and again from
 * onPostExecute once the reply is parsed. onResume is forwarded to the logic, and the header's
 * left button closes the screen.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

/*
 * 随手拍选择房源页面
 */
public class SSPHoulistRent extends BaseActivity {
	private TextView tv_title, tv_header_right;
	private LinearLayout ll_header_left, ll_header_right;
	private View header;
	private int tab_index;
	private String housetype;
	SSPHouseManageLogic logic;
	Picture picture;
	public String videourl, videoid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssp_house_manage);
		init();
	}

	private void init() {
		header = findViewById(R.id.header);
		ll_header_left = (LinearLayout) header
				.findViewById(R.id.ll_header_left);
		ll_header_left.setVisibility(View.VISIBLE);
		tv_title = (TextView) header.findViewById(R.id.tv_header_middle);
		ll_header_right = (LinearLayout) header
				.findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right = (TextView) header.findViewById(R.id.tv_header_right);
		tv_title.setText("选择房源");
		tv_header_right.setText("");
		// The right header ends up hidden with empty text, so only the left (back) button is
		// usable.
		ll_header_right.setVisibility(View.GONE);
		ll_header_left.setOnClickListener(listener);
		ll_header_right.setOnClickListener(listener);
		Intent intent = getIntent();
		picture = (Picture) intent.getSerializableExtra("picture");
		Analytics
				.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-随手拍列表-选择房源页");
		logic = new SSPHouseManageLogic(this, mContext);
		if (null != intent) {
			picture = (Picture) intent.getSerializableExtra("picture");
			housetype = intent.getStringExtra("housetype");
			// Defaults to tab 1 when the intent carries no tab_index.
			tab_index = intent.getIntExtra("tab_index", 1);
			new GetVideoUrlTask().execute();
			logic.init("cz", mApp, picture);
			// The task runs asynchronously, so at this point videourl and videoid still hold their
			// earlier values; onPostExecute overwrites them later.
			logic.videourl = videourl;
			logic.videoid = videoid;
			logic.request_cc(tab_index);
		} else {
			picture = (Picture) intent.getSerializableExtra("picture");
			new GetVideoUrlTask().execute();
			logic.init("cs", mApp, picture);
			logic.videourl = videourl;
			logic.videoid = videoid;
		}
	}

	class GetVideoUrlTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("messagename", "getVideoInfo");
			mHashMap.put("url", picture.pictureurl);
			String str = null;
			// Any request failure is swallowed and null is returned; onPostExecute then leaves the
			// video fields untouched.
			try {
				str = AgentApi.getString(mHashMap);
			} catch (Exception e) {

			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The reply is comma-separated and must have at least 9 fields, because index 8 is
			// read. For fields a0..a8, videourl becomes a6 and videoid becomes a8; a shorter or
			// empty reply changes nothing.
			if (!StringUtils.isNullOrEmpty(result)
					&& result.split(",").length >= 9) {
				videourl = result.split(",")[6];
				videoid = result.split(",")[8];
				logic.videourl = videourl;
				logic.videoid = videoid;

			}
		}
	}

	/**
	 * 点击事件监听
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the left header button is handled; any other view falls through to default and
			// does nothing.
			switch (v.getId()) {
			case R.id.ll_header_left:
				SSPHoulistRent.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the logic refresh itself whenever the screen returns to the foreground.
		logic.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics
				.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-管理出租房源页");
	}

}
