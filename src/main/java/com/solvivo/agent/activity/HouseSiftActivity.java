/*
 * Collects filter criteria for a listing search (property purpose, refresh state, sort order and a
 * project keyword) on two tabs, online and pending listings, and returns them to the calling
 * screen. initData reads city, housetype, the tab flag, hits and an incoming Sift from the intent,
 * and initViews then binds views and shows the Sift stored in siftMap for the current tab. Typing
 * a keyword starts a HouseTask whose comma-separated reply replaces the filter rows with tappable
 * suggestions. Switching tabs saves the visible values under the old flag before loading the other
 * tab's, and confirming returns the flag and Sift with result code 100.
 */
package com.solvivo.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Sift;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.utils.analytics.HouseMrgAnalytics;

import java.util.HashMap;

public class HouseSiftActivity extends BaseActivity {
	public final static int havPublish = 1;// 在线房源
	public final static int noPublish = 2;// 待发房源
	/**
	 * Static, so the value is shared by every instance and survives the activity; initData
	 * overwrites it from the "falg" extra, defaulting to havPublish.
	 */
	public static int currentFalg = havPublish;
	/**
	 * Users whose city equals one of these entries get the purpose arrays ending in "1" when they
	 * open the purpose picker.
	 */
	private static String[] cscity = { "东莞", "深圳", "珠海", "常州", "上海", "广州",
			"中山" };
	/**
	 * One Sift per tab, keyed by havPublish or noPublish, so returning to a tab restores what was
	 * entered there.
	 */
	HashMap<Integer, Sift> siftMap = new HashMap<Integer, Sift>();
	Sift sift = new Sift();
	TextView tv_purpose, tv_fresh, tv_order;
	Button btn_sub;
	ImageView iv_search;
	View ll_order, v_line, rl_purpose, rl_fresh, rl_order;
	EditText et_keyword;
	String[] mResults;
	HouseTask houseTask;
	Context mContext;
	String city;
	String housetype;
	RadioGroup rg;
	RadioButton rb1;
	RadioButton rb2;
	/**
	 * isSearch is set just before a programmatic setText so the watcher skips that one change
	 * instead of requesting suggestions.
	 */
	boolean isSearch, isHits;

	LinearLayout ll_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.house_sift);
		mContext = this;

		// Order matters: initViews and setViewText read currentFalg and siftMap, which initData
		// fills.
		initData();
		initViews();
	}

	private void initData() {
		Intent intent = getIntent();
		city = intent.getStringExtra("city");
		housetype = intent.getStringExtra("housetype");
		if ("cs".equals(housetype)) {
			setTitle("出售房源搜索");
			Analytics.showPageView("搜房帮-2.4.0-A-出售房源搜索页");
		} else {
			setTitle("出租房源搜索");
			Analytics.showPageView("搜房帮-2.4.0-A-出租房源搜索页");
		}
		currentFalg = intent.getIntExtra("falg", havPublish);
		isHits = intent.getBooleanExtra("hits", false);
		// The pending tab never carries the hits flag, whatever the intent says.
		if (currentFalg == noPublish) {
			isHits = false;
		}
		// A missing extra leaves the map empty for this tab, and setViewText then starts from a
		// new Sift.
		sift = (Sift) intent.getSerializableExtra("sift");
		if (sift != null) {
			siftMap.put(currentFalg, sift);
		}
	}

	private void initViews() {
		rg = (RadioGroup) this.findViewById(R.id.rg);
		rb1 = (RadioButton) this.findViewById(R.id.rb1);
		rb2 = (RadioButton) this.findViewById(R.id.rb2);
		et_keyword = (EditText) this.findViewById(R.id.et_keyword);
		iv_search = (ImageView) this.findViewById(R.id.iv_search);
		ll_order = this.findViewById(R.id.ll_order);
		v_line = this.findViewById(R.id.v_line);
		rl_purpose = this.findViewById(R.id.rl_purpose);
		rl_fresh = this.findViewById(R.id.rl_fresh);
		rl_order = this.findViewById(R.id.rl_order);
		ll_search = (LinearLayout) this.findViewById(R.id.ll_search);

		tv_purpose = (TextView) this.findViewById(R.id.tv_purpose);
		tv_fresh = (TextView) this.findViewById(R.id.tv_fresh);
		tv_order = (TextView) this.findViewById(R.id.tv_order);
		btn_sub = (Button) this.findViewById(R.id.btn_sub);

		// The pending tab hides the refresh row and its divider, so the purpose row becomes the
		// last row and takes the bottom-corner background. The radio is checked before onCheck is
		// attached, so this does not trigger a tab switch.
		if (currentFalg == noPublish) {
			rl_fresh.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
			rl_purpose.setBackgroundResource(R.drawable.shape_bottom);
			rb2.setChecked(true);
		} else {
			rl_fresh.setVisibility(View.VISIBLE);
			v_line.setVisibility(View.VISIBLE);
			rl_purpose.setBackgroundResource(R.drawable.shape_middle);
			rb1.setChecked(true);
		}
		// Attached before setViewText, which is why setViewText raises isSearch before filling the
		// keyword.
		et_keyword.addTextChangedListener(watcher);
		setViewText();
		rg.setOnCheckedChangeListener(onCheck);
		btn_sub.setOnClickListener(onClicker);
		iv_search.setOnClickListener(onClicker);
		rl_purpose.setOnClickListener(onClicker);
		rl_fresh.setOnClickListener(onClicker);
		rl_order.setOnClickListener(onClicker);
	}

	private void setViewText() {
		// Points the field at the stored object, so later writes to sift also change the map
		// entry. Empty fields show the labels "全部" or "默认排序" instead.
		sift = siftMap.get(currentFalg);
		if (sift == null)
			sift = new Sift();
		tv_purpose
				.setText(StringUtils.isNullOrEmpty(sift.purpose) ? "全部" : sift.purpose);
		tv_fresh.setText(StringUtils.isNullOrEmpty(sift.refreshtype) ? "全部"
				: sift.refreshtype);
		tv_order
				.setText(StringUtils.isNullOrEmpty(sift.order) ? "默认排序" : sift.order);
		isSearch = true;
		et_keyword.setText(sift.projname);
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Consumes the one-shot skip; for example, restoring "abc" from a saved Sift sends no
			// request.
			if (isSearch) {
				isSearch = false;
				return;
			}
			// Blank or whitespace-only input hides the suggestions and brings back the filter
			// rows.
			if (StringUtils.isNullOrEmpty(s.toString().trim())) {
				viewKeyList(false);
			} else {
				// Cancels an earlier lookup that is still running so that, after the cancel
				// request, its reply is dropped in onPostExecute and only the newest keyword's
				// suggestions appear.
				if (houseTask != null
						&& houseTask.getStatus() == AsyncTask.Status.RUNNING) {
					houseTask.cancel(true);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				houseTask = new HouseTask();
				map.put("messagename", "zidonghouse");
				map.put("city", city);
				map.put("keyword", s.toString().trim());
				houseTask.execute(map);
			}
		}
	};

	/**
	 * true shows the suggestion list and hides every filter row and the button; false restores the
	 * rows laid out for the current tab.
	 */
	private void viewKeyList(boolean isView) {
		if (isView) {
			ll_search.setVisibility(View.VISIBLE);
			rl_purpose.setVisibility(View.GONE);
			rl_fresh.setVisibility(View.GONE);
			btn_sub.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
			ll_order.setVisibility(View.GONE);
		} else {
			ll_search.setVisibility(View.GONE);
			rl_purpose.setVisibility(View.VISIBLE);
			if (currentFalg == havPublish) {
				rl_fresh.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.VISIBLE);
				rl_purpose.setBackgroundResource(R.drawable.shape_middle);
			} else {
				v_line.setVisibility(View.GONE);
				rl_fresh.setVisibility(View.GONE);
				rl_purpose.setBackgroundResource(R.drawable.shape_bottom);
			}
			btn_sub.setVisibility(View.VISIBLE);
			ll_order.setVisibility(View.VISIBLE);
		}
	}

	RadioGroup.OnCheckedChangeListener onCheck = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Saves the visible text under the tab being left, including default labels such as
			// "全部", before currentFalg changes.
			viewKeyList(false);
			sift.order = tv_order.getText().toString();
			sift.refreshtype = tv_fresh.getText().toString();
			sift.purpose = tv_purpose.getText().toString();
			sift.projname = et_keyword.getText().toString();
			siftMap.put(currentFalg, sift);
			switch (checkedId) {
			case R.id.rb1:
				// Returning to the online tab re-reads hits from the original intent.
				isHits = getIntent().getBooleanExtra("hits", false);
				currentFalg = havPublish;// 在线房源
				HouseMrgAnalytics.mrgSearchTrack(housetype, currentFalg,
						"在线房源tab");
				rl_fresh.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.VISIBLE);
				rl_purpose.setBackgroundResource(R.drawable.shape_middle);
				break;

			case R.id.rb2:
				isHits = false;
				currentFalg = noPublish; // 待发房源
				HouseMrgAnalytics.mrgSearchTrack(housetype, currentFalg,
						"待发房源tab");
				rl_fresh.setVisibility(View.GONE);
				v_line.setVisibility(View.GONE);
				rl_purpose.setBackgroundResource(R.drawable.shape_bottom);
				break;
			}
			// Loads the new tab's stored Sift, or a fresh one, into the views.
			setViewText();
		}
	};

	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_search:
			// The search icon and the confirm button both finish with the current criteria.
			case R.id.btn_sub:
				if (currentFalg == havPublish) {
					HouseMrgAnalytics.mrgSearchTrack(housetype, currentFalg,
							"在线房源-确定");
				} else {
					HouseMrgAnalytics.mrgSearchTrack(housetype, currentFalg,
							"待发房源-确定");
				}
				// Unlike the tab switch, the keyword is trimmed before it is returned.
				sift.projname = et_keyword.getText().toString().trim();
				sift.order = tv_order.getText().toString();
				sift.refreshtype = tv_fresh.getText().toString();
				sift.purpose = tv_purpose.getText().toString();
				siftMap.put(currentFalg, sift);
				Intent intent = new Intent();
				intent.putExtra("falg", currentFalg);
				intent.putExtra("sift", sift);
				// The caller receives code 100 with the "falg" and "sift" extras.
				setResult(100, intent);
				finish();
				break;
			case R.id.rl_purpose:
				// Four arrays are possible, chosen by city membership in cscity and whether
				// iscityofshop is "Y"; for example, city "深圳" with "Y" uses purpose_shop1, while
				// another city with "N" uses purpose_no_shop.
				boolean cs = false;
				UtilsLog.i("msg", "iscityofshop:"+mApp.getUserInfo().iscityofshop);
				for (String c : cscity) {
					if (mApp.getUserInfo().city.equals(c)) {
						cs = true;
						break;
					}
				}
				if (cs) {
					if ("Y".equals(mApp.getUserInfo().iscityofshop)) {
						IntentUtils
								.setItems(
										mContext,
										"物业类型",
										getResources().getStringArray(
												R.array.purpose_shop1),
										tv_purpose);
					} else {
						IntentUtils
								.setItems(
										mContext,
										"物业类型",
										getResources().getStringArray(
												R.array.purpose_no_shop1),
										tv_purpose);
					}
				} else {
					if ("Y".equals(mApp.getUserInfo().iscityofshop)) {
						IntentUtils
								.setItems(
										mContext,
										"物业类型",
										getResources().getStringArray(
												R.array.purpose_shop),
										tv_purpose);
					} else {
						IntentUtils
								.setItems(
										mContext,
										"物业类型",
										getResources().getStringArray(
												R.array.purpose_no_shop),
										tv_purpose);
					}
				}
				break;
			case R.id.rl_fresh:
				IntentUtils
						.setItems(mContext, "刷新状态", getResources()
								.getStringArray(R.array.manager_house_fresh),
								tv_fresh);
				break;
			case R.id.rl_order:
				// The online and pending tabs offer different sort options.
				if (currentFalg == havPublish) {
					IntentUtils.setItems(mContext, "排序", getResources()
							.getStringArray(R.array.manager_house_order),
							tv_order);
				} else {
					IntentUtils.setItems(mContext, "排序", getResources()
							.getStringArray(R.array.manager_house_order2),
							tv_order);
				}
				break;

			default:
				break;
			}
		}
	};

	private class HouseTask extends AsyncTask<HashMap<String, String>, Void, String> {

		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			String result = null;
			// Any exception leaves result null, which onPostExecute treats like an empty reply and
			// leaves the view unchanged.
			if (!this.isCancelled())
				try {
					result = AgentApi.getString(params[0]);
				} catch (Exception e) {
				}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Drops replies for superseded lookups or after the activity starts finishing.
			if (this.isCancelled() || isFinishing())
				return;
			if (!StringUtils.isNullOrEmpty(result)) {
				viewKeyList(true);
				ll_search.removeAllViews();
				mResults = null;
				// The reply is comma separated; "A,B,C" yields three rows with two dividers, and
				// only the last row gets the bottom-corner background.
				mResults = result.split(",");
				int length = mResults.length;
				for (int i = 0; i < length; i++) {
					TextView tv = new TextView(mContext);
					tv.setPadding(20, 20, 20, 20);
					tv.setTextColor(mContext.getResources().getColor(
							R.color.black));
					if (i < length - 1) {
						tv.setBackgroundResource(R.drawable.shape_middle);
					} else {
						tv.setBackgroundResource(R.drawable.shape_bottom);
					}
					tv.setTextSize(18);
					final String key = mResults[i];
					tv.setText(mResults[i]);
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Raises isSearch so that putting the chosen suggestion in the field
							// does not start another lookup.
							isSearch = true;
							et_keyword.setText(key);
							viewKeyList(false);
						}
					});
					ll_search.addView(tv);
					if (i < length - 1) {
						View view = new View(mContext);
						// Adds a 1-pixel-high divider after each row except the last.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, 1);
						view.setBackgroundResource(R.drawable.shape_line);
						ll_search.addView(view, params);
					}
				}
			}
		}
	}
}
