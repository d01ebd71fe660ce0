/*
 * Shows up to two lecture cards fetched from the server, and each card opens its course URL in
 * BangBrowserActivity when tapped. onCreate binds the views and starts getCoursesyc, which sends
 * GetCourseData with the user's city, agentid and verifyCode and parses the "course" XML items
 * into a QueryResult. On success the list replaces courseInfoList and initData starts getBitmap,
 * which loads the first cover to size both banners and then fills one or two cards. courseInfoList
 * is shared by the course task that writes it and by the click handler and getBitmap that read it.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.CourseInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ScreenUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpLectureActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_skill_header_top, tv_skill_header_bottom;
	private ImageLoader imageLoader;
	private ScrollView scrollView;
	private RemoteImageView iv_skill_banner_top, iv_skill_banner_bottom;
	private TextView tv_skill_content_top, tv_skill_content_bottom, tv_error;
	private LinearLayout ll_top, ll_bottom;
	private Dialog dialog;
	/**
	 * Replaced as a whole by the server list on success; index 0 feeds the top card and index 1
	 * the bottom card.
	 */
	private List<CourseInfo> courseInfoList = new ArrayList<CourseInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_help_lecture);
		setTitle("帮课堂");
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-帮课堂");
		imageLoader = ImageLoader.getInstance();
		initView();
		registerListener();
		new getCoursesyc().execute();
	}

	/**
	 * 注册事件
	 */
	private void registerListener() {
		ll_top.setOnClickListener(this);
		ll_bottom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both cards pass isUseWapTitle true; any other clicked id matches no case and starts
		// nothing.
		Intent intent = new Intent(this, BangBrowserActivity.class);
		switch (v.getId()) {
		case R.id.ll_skill_top:
			intent.putExtra("wapUrl", courseInfoList.get(0).url);
			intent.putExtra("isUseWapTitle", true);
			startActivity(intent);
			break;
		case R.id.ll_skill_bottom:
			intent.putExtra("wapUrl", courseInfoList.get(1).url);
			intent.putExtra("isUseWapTitle", true);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ll_top = (LinearLayout) findViewById(R.id.ll_skill_top);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_skill_bottom);
		iv_skill_banner_top = (RemoteImageView) findViewById(R.id.iv_skill_banner_top);
		iv_skill_banner_bottom = (RemoteImageView) findViewById(R.id.iv_skill_banner_bottom);
		tv_skill_header_top = (TextView) findViewById(R.id.tv_skill_header_top);
		tv_skill_header_bottom = (TextView) findViewById(R.id.tv_skill_header_bottom);
		tv_skill_content_top = (TextView) findViewById(R.id.tv_skill_content_top);
		tv_skill_content_bottom = (TextView) findViewById(R.id.tv_skill_content_bottom);
		tv_error = (TextView) findViewById(R.id.tv_error);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Only the first course's cover is fetched, and its proportions are applied to both banners.
	 */
	private void initData() {
		new getBitmap().execute(courseInfoList.get(0).photocover);
	}

	class getBitmap extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the main thread because loadImageSync blocks. A null bitmap leaves the
			// banner sizes as laid out.
			return imageLoader.loadImageSync(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				int bWeight = result.getWidth();
				int bHeight = result.getHeight();
				// The width is the screen width minus 30 px. For example, on a 1080 px screen with
				// a 750x300 cover: width 1050, height 1050*300/750 = 420, using integer division.
				int width = ScreenUtils.getScreenPix(HelpLectureActivity.this).widthPixels - 30;
				// keep the image's aspect ratio
				int height = width * bHeight / bWeight;
				ViewGroup.LayoutParams para = iv_skill_banner_top.getLayoutParams();
				para.height = height;
				iv_skill_banner_top.setLayoutParams(para);
				// The same LayoutParams object is given to both banners, so they share the
				// computed height.
				iv_skill_banner_bottom.setLayoutParams(para);
			}
			// The content is shown whether or not the bitmap loaded.
			scrollView.setVisibility(View.VISIBLE);
			// Only lists of exactly one or two courses set card text and images. A single course
			// hides the bottom card, which also keeps its click from reaching index 1.
			if (courseInfoList.size() == 1) {
				tv_skill_header_top.setText(courseInfoList.get(0).title);
				tv_skill_content_top.setText(courseInfoList.get(0).des);
				iv_skill_banner_top.setImage(courseInfoList.get(0).photocover);
				ll_bottom.setVisibility(View.GONE);
			} else if (courseInfoList.size() == 2) {
				tv_skill_header_top.setText(courseInfoList.get(0).title);
				tv_skill_content_top.setText(courseInfoList.get(0).des);
				iv_skill_banner_top.setImage(courseInfoList.get(0).photocover);
				tv_skill_header_bottom.setText(courseInfoList.get(1).title);
				tv_skill_content_bottom.setText(courseInfoList.get(1).des);
				iv_skill_banner_bottom.setImage(courseInfoList.get(1).photocover);
			}

		}

	}

	class getCoursesyc extends AsyncTask<Void, Void, QueryResult<CourseInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips creating a second dialog while one is already showing.
			if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(HelpLectureActivity.this);
			}
		}

		@Override
		protected QueryResult<CourseInfo> doInBackground(Void... params) {
			QueryResult<CourseInfo> queryResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetCourseData");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				// Any parse or network exception is swallowed, leaving null, which onPostExecute
				// reports as "加载失败".
				queryResult = AgentApi.getQueryResultByPullXml(map, "course", CourseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<CourseInfo> result) {
			super.onPostExecute(result);
			// Cleared to null so the next onPreExecute creates a fresh dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				// A result code of "1" with a non-empty course list means success. Anything else shows
				// "暂无消息", while a null result (a failed request) shows "加载失败".
				if ("1".equals(result.result) && result.getList() != null && !result.getList().isEmpty()) {
					courseInfoList = result.getList();
					initData();
				} else {
					scrollView.setVisibility(View.GONE);
					tv_error.setVisibility(View.VISIBLE);
					tv_error.setText("暂无消息");
				}
			} else {
				scrollView.setVisibility(View.GONE);
				tv_error.setVisibility(View.VISIBLE);
				tv_error.setText("加载失败");
			}
		}

	}
}
