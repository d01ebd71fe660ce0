/*
 * Shows the logged-in agent's received evaluations as a paged list, filtered by level: all, bad,
 * middle or good. Tab clicks and onResume go through requestData, which empties the shared
 * appraiseInfo list, resets page to 1, sets the level code and starts ShopMyAppraiseListAsy.
 * Tapping the footer "more" view raises page and starts the same task without clearing, so the new
 * page is appended. The task shows a progress dialog and queries the server in the background. On
 * the UI thread it then updates the count labels, adds or removes the footer by comparing
 * page*pagesize with the total, and appends the rows that the adapter displays.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.ShopMyAppraiseAdapter;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ShopMyAppraiseInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class XFBShopMyAppraiseActivity extends BaseActivity {
	private TextView tv_myappraise_all, tv_myappraise_good, tv_myappraise_middle, tv_myappraise_bad,
			tv_myappraise_nodata, tv_more_text;
	private ListView lv_myappraiselist;
	private LinearLayout ll_myappraise_all, ll_myappraise_good, ll_myappraise_middle, ll_myappraise_bad,
			ll_myappraise_all_head, ll_myappraise_leixing;
	private RelativeLayout rl_myappraise_all, rl_myappraise_good, rl_myappraise_middle, rl_myappraise_bad;
	private LayoutInflater mInflater;
	// 0-全部 1-差评 2-中评 3-好评
	private int checked_position = 0;
	/**
	 * Holds every page loaded for the current tab. It is emptied on a tab change or on resume and
	 * appended to in onPostExecute, and the adapter is built on this same list.
	 */
	ArrayList<ShopMyAppraiseInfo> appraiseInfo = new ArrayList<ShopMyAppraiseInfo>();
	// 0:默认(全部);1:差评;2:中评;3:好评
	private String isgood = "2";
	/**
	 * 1-based page index, sent as pageindex; reset to 1 on each tab change and on resume, raised
	 * by one per footer tap.
	 */
	private int page = 1;
	private int pagesize = 10;
	ShopMyAppraiseAdapter appraise_adapter;
	/**
	 * Footer row inflated once in initview; the list item listener compares clicked rows against
	 * it.
	 */
	private View moreView;
	private String mycount;
	/**
	 * allcount holds the parsed evaluatetotalcount and drives the footer logic in onPostExecute.
	 */
	private int allcount, count, badNum, middleNum, goodNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_shop_myappraise);
		setTitle("我的评价");
		// The inflater must exist before initview, because initview inflates moreView with it.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initview();
		registerListener();
		Analytics.showPageView("新房帮app我的评价页");
		mycount = this.getIntent().getStringExtra("myreply");
	}

	/**
	 * Starts a fetch without clearing appraiseInfo or resetting page, so the result is appended;
	 * only the footer tap uses it.
	 */
	private void onrefresh() {
		new ShopMyAppraiseListAsy().execute();
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		ll_myappraise_all.setOnClickListener(onClicker);
		ll_myappraise_good.setOnClickListener(onClicker);
		ll_myappraise_middle.setOnClickListener(onClicker);
		ll_myappraise_bad.setOnClickListener(onClicker);

		lv_myappraiselist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Only the footer reacts. page is raised before the fetch so the request asks for
				// the next page, and isgood is set again from checked_position so the level still
				// matches the visible tab.
				if (v.equals(moreView)) {
					tv_more_text.setText("数据获取中,请稍候...");
					page++;
					if (checked_position == 0) {
						isgood = "0";
						onrefresh();
					} else if (checked_position == 1) {
						isgood = "1";
						onrefresh();
					} else if (checked_position == 2) {
						isgood = "2";
						onrefresh();
					} else if (checked_position == 3) {
						isgood = "3";
						onrefresh();
					}
				}
			}
		});
	}

	/**
	 * Each case gives the tapped pill the xfb_shape_round_s background and the other three
	 * xfb_shape_round_n, then reloads page 1 for its level: good maps to 3, middle to 2, bad to 1,
	 * all to 0.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_myappraise_all:
					Analytics.trackEvent("新房帮app我的评价页", "点击", "全部评价");
					rl_myappraise_all.setBackgroundResource(R.drawable.xfb_shape_round_s);
					rl_myappraise_good.setBackgroundResource(R.drawable.xfb_shape_round_n);
					rl_myappraise_middle.setBackgroundResource(R.drawable.xfb_shape_round_n);
					rl_myappraise_bad.setBackgroundResource(R.drawable.xfb_shape_round_n);
					checked_position = 0;
					requestData(checked_position);
					break;
				case R.id.ll_myappraise_good:
					Analytics.trackEvent("新房帮app我的评价页", "点击", "好评");
					rl_myappraise_all.setBackgroundResource(R.drawable.xfb_shape_round_n);
					rl_myappraise_good.setBackgroundResource(R.drawable.xfb_shape_round_s);
					rl_myappraise_middle.setBackgroundResource(R.drawable.xfb_shape_round_n);
					rl_myappraise_bad.setBackgroundResource(R.drawable.xfb_shape_round_n);
					checked_position = 3;
					requestData(checked_position);
					break;
				case R.id.ll_myappraise_middle:
					Analytics.trackEvent("新房帮app我的评价页", "点击", "差评");
					rl_myappraise_all.setBackgroundResource(R.drawable.xfb_shape_round_n);
					rl_myappraise_good.setBackgroundResource(R.drawable.xfb_shape_round_n);
					rl_myappraise_middle.setBackgroundResource(R.drawable.xfb_shape_round_s);
					rl_myappraise_bad.setBackgroundResource(R.drawable.xfb_shape_round_n);
					checked_position = 2;
					requestData(checked_position);
					break;
				case R.id.ll_myappraise_bad:
					Analytics.trackEvent("新房帮app我的评价页", "点击", "差评");
					rl_myappraise_all.setBackgroundResource(R.drawable.xfb_shape_round_n);
					rl_myappraise_good.setBackgroundResource(R.drawable.xfb_shape_round_n);
					rl_myappraise_middle.setBackgroundResource(R.drawable.xfb_shape_round_n);
					rl_myappraise_bad.setBackgroundResource(R.drawable.xfb_shape_round_s);
					checked_position = 1;
					requestData(checked_position);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including first launch after onCreate, so the
		// list always restarts at page 1 of the current tab; requestData clears the list again as
		// well.
		if (appraiseInfo != null && appraiseInfo.size() > 0) {
			appraiseInfo.clear();
		}
		page = 1;
		requestData(checked_position);
	}

	private void initview() {
		ll_myappraise_all = (LinearLayout) findViewById(R.id.ll_myappraise_all);
		ll_myappraise_good = (LinearLayout) findViewById(R.id.ll_myappraise_good);
		ll_myappraise_middle = (LinearLayout) findViewById(R.id.ll_myappraise_middle);
		ll_myappraise_bad = (LinearLayout) findViewById(R.id.ll_myappraise_bad);

		tv_myappraise_all = (TextView) findViewById(R.id.tv_myappraise_all);
		tv_myappraise_good = (TextView) findViewById(R.id.tv_myappraise_good);
		tv_myappraise_middle = (TextView) findViewById(R.id.tv_myappraise_middle);
		tv_myappraise_bad = (TextView) findViewById(R.id.tv_myappraise_bad);
		lv_myappraiselist = (ListView) findViewById(R.id.lv_myappraiselist);
		tv_myappraise_nodata = (TextView) findViewById(R.id.tv_myappraise_nodata);
		rl_myappraise_all = (RelativeLayout) findViewById(R.id.rl_myappraise_all);
		rl_myappraise_good = (RelativeLayout) findViewById(R.id.rl_myappraise_good);
		rl_myappraise_middle = (RelativeLayout) findViewById(R.id.rl_myappraise_middle);
		rl_myappraise_bad = (RelativeLayout) findViewById(R.id.rl_myappraise_bad);
		ll_myappraise_all_head = (LinearLayout) findViewById(R.id.ll_myappraise_all_head);
		// Inflated with no parent; it is attached to the list only when more rows exist than one
		// page holds.
		moreView = mInflater.inflate(R.layout.xfb_more, null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
		ll_myappraise_leixing = (LinearLayout) findViewById(R.id.ll_myappraise_leixing);
	}

	/**
	 * Every case clears the list, sets isgood to the position as a string and resets page to 1
	 * before fetching; positions outside 0 to 3 do nothing.
	 */
	private void requestData(int click_position) {
		switch (click_position) {
			case 0:
				// 全部tab
				if (appraiseInfo != null) {
					appraiseInfo.clear();
				}
				isgood = "0";
				page = 1;
				new ShopMyAppraiseListAsy().execute();
				break;
			case 1:
				// 差评tab
				if (appraiseInfo != null) {
					appraiseInfo.clear();
				}
				isgood = "1";
				page = 1;
				new ShopMyAppraiseListAsy().execute();
				break;
			case 2:
				// 中评tab
				if (appraiseInfo != null) {
					appraiseInfo.clear();
				}
				isgood = "2";
				page = 1;
				new ShopMyAppraiseListAsy().execute();
				break;
			case 3:
				// 好评tab
				if (appraiseInfo != null) {
					appraiseInfo.clear();
				}
				isgood = "3";
				page = 1;
				new ShopMyAppraiseListAsy().execute();
				break;
			default:
				break;
		}
	}

	/**
	 * Reads page, pagesize and isgood from the activity when doInBackground runs, so these fields
	 * must be set before execute is called.
	 */
	class ShopMyAppraiseListAsy extends AsyncTask<String, Void, QueryResult<ShopMyAppraiseInfo>> {

		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "数据获取中，请稍候...");
			// Dismissal by the user cancels the task. onPostExecute also dismisses the dialog, but
			// by then the task has finished, and cancelling a finished AsyncTask has no effect.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ShopMyAppraiseListAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<ShopMyAppraiseInfo> doInBackground(String... params) {
			// Any exception leaves the result null; onPostExecute then skips every update except
			// resetting the footer text.
			QueryResult<ShopMyAppraiseInfo> queryResult = null;
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				// 门店经纪人
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("city", mApp.getUserInfo().city);
				maps.put("verifycode", mApp.getUserInfo().verifycode);
				maps.put("messagename", "XfbGetXfbEvaluateList");// 新房帮获得新房帮评价
				// Page index and size go as strings; with page 2 and size 10 the server is asked
				// for rows 11 to 20.
				maps.put("pageindex", String.valueOf(page));
				maps.put("pagesize", String.valueOf(pagesize));
				maps.put("evaluationLevel", isgood);
				queryResult = AgentApi
						.getQueryResultByPullXml(maps, "xfbevaluatedto", ShopMyAppraiseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<ShopMyAppraiseInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Visibility is reset to the list-shown state first, then changed below only when the
			// server reports zero evaluations.
			lv_myappraiselist.setVisibility(View.VISIBLE);
			tv_myappraise_nodata.setVisibility(View.GONE);
			if (result != null) {
				// Only a result code of "1" updates the screen; any other code leaves the list and
				// labels as they were.
				if ("1".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.evaluatetotalcount)
							&& Integer.valueOf(result.evaluatetotalcount) == 0) {
						ll_myappraise_leixing.setVisibility(View.GONE);
						tv_myappraise_nodata.setVisibility(View.VISIBLE);
						tv_myappraise_nodata.setText("还没有人评价您哦！");
						ll_myappraise_all_head.setVisibility(View.GONE);
					}
					// 正常的情况
					else if (!StringUtils.isNullOrEmpty(result.evaluatetotalcount)
							&& Integer.valueOf(result.evaluatetotalcount) != 0) {
						ll_myappraise_leixing.setVisibility(View.VISIBLE);
						ll_myappraise_all_head.setVisibility(View.VISIBLE);
						allcount = Integer.valueOf(result.evaluatetotalcount);
						UtilsLog.d("www", "www=" + allcount);
						tv_myappraise_nodata.setVisibility(View.GONE);
						tv_myappraise_all.setText("全部评价(" + allcount + ")");
					}
					// A missing count is shown as 0 rather than left blank.
					if (!StringUtils.isNullOrEmpty(result.goodevaluatecount)) {
						tv_myappraise_good.setText("好评(" + result.goodevaluatecount + ")");
					} else {
						tv_myappraise_good.setText("好评(" + "0" + ")");
						goodNum = 1;
					}
					if (!StringUtils.isNullOrEmpty(result.middleevaluatecount)) {
						tv_myappraise_middle.setText("中评(" + result.middleevaluatecount + ")");
					} else {
						tv_myappraise_middle.setText("中评(" + "0" + ")");
						middleNum = 1;
					}

					if (!StringUtils.isNullOrEmpty(result.badevaluatecount)) {
						tv_myappraise_bad.setText("差评(" + result.badevaluatecount + ")");
					} else {
						tv_myappraise_bad.setText("差评(" + "0" + ")");
						badNum = 1;
					}

					// With pagesize 10 and allcount 25, page 1 adds the footer. At page 3, 30 >=
					// 25, so it is removed. The footer-count checks stop it being added twice or
					// removed when absent.
					if (page == 1 && pagesize < allcount && lv_myappraiselist.getFooterViewsCount() < 1) {
						if (moreView != null) {
							lv_myappraiselist.addFooterView(moreView);
						}
					} else if (pagesize * page >= allcount && lv_myappraiselist.getFooterViewsCount() > 0) {
						lv_myappraiselist.removeFooterView(moreView);
					}

					// An empty page leaves appraiseInfo unchanged. The adapter is created on the
					// first non-empty page and afterwards only given the grown list through
					// update.
					if (result.getList() != null && result.getList().size() > 0) {
						appraiseInfo.addAll(result.getList());
						if (appraise_adapter == null) {
							appraise_adapter = new ShopMyAppraiseAdapter(mContext, appraiseInfo);
							lv_myappraiselist.setAdapter(appraise_adapter);
						} else {
							appraise_adapter.update(appraiseInfo);
						}
						lv_myappraiselist.postInvalidate();
					} else {
						lv_myappraiselist.postInvalidate();
					}
				}
			}
			// Runs after every response, including a null one, so the "loading" text set by a
			// footer tap is always replaced.
			tv_more_text.setText("点击查看更多");
		}

	}
}
