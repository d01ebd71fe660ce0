/*
 * Shows a red packet report split into four pages, one per packet type, each page showing counts
 * and amounts from the server. The RadioGroup and ViewPager mirror each other. Swiping to a page
 * checks its radio button, and that button's listener sets tab, moves the pager, shows the
 * matching underline and starts a fetch. Each fetch is an AsyncTask that posts redTypes[tab] with
 * the user's tokens, parses the JSON with Gson and fills one page. A null result hides the pager
 * behind a network-error panel, and clicking that panel fetches again.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.json.RedPacketsReportRootEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包报告
 *
 */
public class RedPacketsReportActivity extends BaseActivity {
	private RadioGroup rgRedPacketsReport;
	private RadioButton rbAll, rbCommon, rbSpread, rbDirectional;
	/**
	 * tab indexes lines, mList and redTypes alike, so it must stay within 0..3.
	 */
	private int tab;// 0:全部；1：通用类；2：推广类 ；3：定向类
	private View vLineOne, vLineTwo, vLineThree, vLineFour;
	private List<View> lines = new ArrayList<View>();
	private ViewPager mVp;
	private MyPagerAdapter mAdapter;
	private View viewOne, viewTwo, viewThree, viewFour;
	private List<View> mList = new ArrayList<View>();
	// 交易类型：全部:0 通用类:5 推广类:6 定向类:2
	private int redTypes[];
	/**
	 * Data from the last response with code "1"; updateView(..., true) reads it, so it must be set
	 * first.
	 */
	private RedPacketsReportRootEntity.RedPacketsReportEntity entity;
	private RelativeLayout rlNetError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_red_packets_report, true);
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-红包报告页");
		setTitle("赠送定向房币报告");
		// initData must run before initView, because initView starts the first fetch, which reads
		// redTypes[tab].
		initData();
		initView();
		registListener();
	}

	private void initData() {
		tab = 0;
		redTypes = new int[] { 0, 5, 6, 2 };
	}

	private void initView() {
		rgRedPacketsReport = (RadioGroup) findViewById(R.id.rg_redpackets_report);
		rbAll = (RadioButton) findViewById(R.id.rb_all);
		rbCommon = (RadioButton) findViewById(R.id.rb_common);
		rbSpread = (RadioButton) findViewById(R.id.rb_spread);
		rbDirectional = (RadioButton) findViewById(R.id.rb_directional);
		rlNetError = (RelativeLayout) findViewById(R.id.rl_net_error);
		vLineOne = findViewById(R.id.view_line_one);
		vLineTwo = findViewById(R.id.view_line_two);
		vLineThree = findViewById(R.id.view_line_three);
		vLineFour = findViewById(R.id.view_line_four);
		lines.add(vLineOne);
		lines.add(vLineTwo);
		lines.add(vLineThree);
		lines.add(vLineFour);
		mVp = (ViewPager) findViewById(R.id.vp_redpackets_report);
		// Inflating the same layout four times gives each page its own views, so filling one tab's
		// numbers leaves the other pages untouched.
		viewOne = LayoutInflater.from(mContext).inflate(
				R.layout.item_redpackets_report, null);
		viewTwo = LayoutInflater.from(mContext).inflate(
				R.layout.item_redpackets_report, null);
		viewThree = LayoutInflater.from(mContext).inflate(
				R.layout.item_redpackets_report, null);
		viewFour = LayoutInflater.from(mContext).inflate(
				R.layout.item_redpackets_report, null);
		mList.add(viewOne);
		mList.add(viewTwo);
		mList.add(viewThree);
		mList.add(viewFour);
		mAdapter = new MyPagerAdapter(mList);
		mVp.setAdapter(mAdapter);
		// Loads the initial tab 0 page here, because the check listener that normally triggers
		// fetches is only registered afterwards in registListener.
		new RedPacketsReportTask().execute();
	}

	private void registListener() {
		rgRedPacketsReport
				.setOnCheckedChangeListener(mOnCheckChangeListener);
		mVp.setOnPageChangeListener(mOnPageChangeListener);
		rlNetError.setOnClickListener(mOnclick);
	}

	View.OnClickListener mOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_net_error:
				// Retries the request for the tab that is currently selected.
				new RedPacketsReportTask().execute();
				break;

			default:
				break;
			}
		}
	};

	RadioGroup.OnCheckedChangeListener mOnCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_all:
				Analytics.trackEvent("经纪云-" + UtilsLog.version
						+ "-A-红包报告页", "点击", "全部");
				tab = 0;
				break;
			case R.id.rb_common:
				Analytics.trackEvent("经纪云-" + UtilsLog.version
						+ "-A-红包报告页", "点击", "通用类");
				tab = 1;
				break;
			case R.id.rb_spread:
				Analytics.trackEvent("经纪云-" + UtilsLog.version
						+ "-A-红包报告页", "点击", "推广类");
				tab = 2;
				break;
			case R.id.rb_directional:
				Analytics.trackEvent("经纪云-" + UtilsLog.version
						+ "-A-红包报告页", "点击", "定向类");
				tab = 3;
				break;
			default:
				break;
			}
			// This fires onPageSelected, which re-checks the same button; setChecked(true) on an
			// already-checked button makes no change, so the two listeners do not loop. An unknown
			// id leaves tab unchanged.
			mVp.setCurrentItem(tab);
			for (int i = 0; i < lines.size(); i++) {
				lines.get(i).setVisibility(View.INVISIBLE);
			}
			lines.get(tab).setVisibility(View.VISIBLE);
			// Every tab change fetches again, even for a page that was loaded earlier.
			new RedPacketsReportTask().execute();
		}
	};

	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swipes are routed through mOnCheckChangeListener, so a swipe and a tap share one
			// path for tab, underline and fetch.
			switch (position) {
			case 0:
				rbAll.setChecked(true);
				break;
			case 1:
				rbCommon.setChecked(true);
				break;
			case 2:
				rbSpread.setChecked(true);
				break;
			case 3:
				rbDirectional.setChecked(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Serves the fixed pre-inflated views; instantiateItem returns the view itself, so
	 * isViewFromObject can compare by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> mValues = new ArrayList<View>();

		public MyPagerAdapter(List<View> list) {
			mValues = list;
		}

		@Override
		public int getCount() {
			return mValues.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching the view lets it be added again when the pager brings the page back.
			container.removeView(mValues.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mValues.get(position));
			return mValues.get(position);
		}
	}

	/**
	 * Switches the page at position between the no-data text and the data block, filling eight
	 * fields from entity in the data case.
	 */
	private void updateView(int position, boolean hasData) {
		View view = mList.get(position);
		TextView tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
		LinearLayout llData = (LinearLayout) view
				.findViewById(R.id.ll_redpackets_data);
		if (hasData) {
			tvNoData.setVisibility(View.GONE);
			llData.setVisibility(View.VISIBLE);
			TextView tv_ffnumber = (TextView) view
					.findViewById(R.id.tv_ffnumber);
			tv_ffnumber.setText(entity.getTotalcount());
			TextView tv_kynumber = (TextView) view
					.findViewById(R.id.tv_kynumber);
			tv_kynumber.setText(entity.getAvaliablecount());
			TextView tv_ssnumber = (TextView) view
					.findViewById(R.id.tv_ssnumber);
			tv_ssnumber.setText(entity.getNoeffectcount());
			TextView tv_ffprice = (TextView) view.findViewById(R.id.tv_ffprice);
			tv_ffprice.setText(entity.getTotalamount());
			TextView tv_kyprice = (TextView) view.findViewById(R.id.tv_kyprice);
			tv_kyprice.setText(entity.getAvaliableamount());
			TextView tv_djprice = (TextView) view.findViewById(R.id.tv_djprice);
			tv_djprice.setText(entity.getFrozenamount());
			TextView tv_ssprice = (TextView) view.findViewById(R.id.tv_ssprice);
			tv_ssprice.setText(entity.getNoeffectamount());
			TextView tv_xfprice = (TextView) view.findViewById(R.id.tv_xfprice);
			tv_xfprice.setText(entity.getUsedamount());
		} else {
			tvNoData.setVisibility(View.VISIBLE);
			llData.setVisibility(View.GONE);
		}
	}

	private class RedPacketsReportTask extends
			AsyncTask<Void, Void, RedPacketsReportRootEntity> {

		/**
		 * Each task owns its own progress dialog.
		 */
		private Dialog mProcessDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is shown while the activity is finishing; the null check below then skips
			// the listener.
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext);
			if (mProcessDialog != null)
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the dialog cancels the task, so onPostExecute then leaves the
					// views alone.
					RedPacketsReportTask.this.cancel(true);
				}
			});
		};

		@Override
		protected RedPacketsReportRootEntity doInBackground(Void... voids) {
			RedPacketsReportRootEntity result = null;
			String response;
			Gson gson;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("messagename", "jjy_redPacketDetailByBidJSON");
				params.put("sfyt", mApp.getUserInfo().sfyt);
				params.put("sfut", mApp.getUserInfo().sfut_cookie);
				// tab is read on the background thread; for example, tab 3 sends rptype "2".
				params.put("rptype", redTypes[tab] + "");
				response = AgentApi.getString(params);
				// An empty response leaves result null, and so does any exception, including a
				// parse failure; onPostExecute shows both as a network error.
				if (!StringUtils.isNullOrEmpty(response)) {
					gson = new Gson();
					result = gson.fromJson(response,
							RedPacketsReportRootEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(RedPacketsReportRootEntity result) {
			if (!isCancelled()) {
				if (mProcessDialog != null)
					mProcessDialog.dismiss();
				if (result != null) {
					mVp.setVisibility(View.VISIBLE);
					rlNetError.setVisibility(View.GONE);
					// Code "1" means success. Any other code shows the server message and the
					// no-data view, but the pager stays visible.
					if ("1".equals(result.getCode())) {
						entity = result.getData();
						// Fills the page for the tab selected when the response arrives, which may
						// differ from the tab that was requested.
						updateView(tab, true);
					} else {
						Utils.toast(mContext, result.getMessage());
						updateView(tab, false);
					}
				} else {
					mVp.setVisibility(View.GONE);
					rlNetError.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Cancelling only dismisses the dialog; the pages keep whatever they showed before.
		 */
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
		}
	};
}
