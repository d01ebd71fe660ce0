/*
 * Shows the signed-in agent's bid history as a paged list that loads more on demand, with a filter
 * panel for bid status, platform or a project-name keyword. Click handlers and the back key write
 * the filter fields and pageindex, then getData starts a GetAgentBidHistoryListTask that reads
 * those fields on a background thread to build the request. The task's onPostExecute merges the
 * returned page into the shared list, advances pageindex, switches between the list, no-data and
 * error views, and refreshes the adapter. Each row opens BidDetailsActivity with its entity, and
 * onResume clears all filters and reloads page one.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.CompetitiveInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.XListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史竞标列表界面
 */
public class AgentBidHistoryListActivity extends BaseActivity {
	private XListView xlv;
	private LinearLayout ll_nodata, ll_error, ll_sort, rl_1, rl_2;
	List<CompetitiveInfo> list;
	/**
	 * Next 1-based page to request; onPostExecute advances it after a page is merged, and it is
	 * set back to 1 before every fresh query.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	private String title, bidreslult, price, plat;
	private Button bt_showing, bt_outofdate, bt_bidded, bt_unbid, bt_pc, bt_appwap;
	private int count;
	private EditText et_keyword_sort;
	private ImageView iv_delete_sort;
	private TextView tv_cancel;
	/**
	 * Filter values sent with each request: an empty projName and a Plat of "-1" are what is sent
	 * when no keyword or platform has been chosen.
	 */
	String projName = "", Plat = "-1";
	/**
	 * Status filter sent as bidreslult; the status buttons set it to "2" through "5", and "-1" is
	 * sent otherwise.
	 */
	private String bidResult = "-1";
	private String newCode;
	/**
	 * Loading dialog shared by all tasks: onPreExecute replaces it, while onPostExecute and
	 * onDestroy dismiss it.
	 */
	Dialog dialog;
	AgentBidHistoryListAdapter adapter;
	private RelativeLayout rl_pagecontainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData and registerListener, because both use the views it
		// looks up.
		setView(R.layout.activity_today_competitive_list);
		setTitle("我的竞标");
		setRight1Drawable(R.drawable.bidhistorysort);
		initView();
		initData();
		registerListener();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void handleHeaderEventRight1(View v) {
		// Opening the panel clears every filter and returns to page 1, and it only attaches the
		// panel listeners here, so the filter buttons do nothing before the panel is first opened.
		super.handleHeaderEventRight1(v);
		pageindex = 1;
		baseLayout.header_bar.setVisibility(View.GONE);
		et_keyword_sort.setText("");
		bidResult = "-1";
		Plat = "-1";
		projName = "";
		ll_sort.setVisibility(View.VISIBLE);
		bt_bidded.setOnClickListener(this);
		bt_unbid.setOnClickListener(this);
		bt_showing.setOnClickListener(this);
		bt_outofdate.setOnClickListener(this);
		bt_pc.setOnClickListener(this);
		bt_appwap.setOnClickListener(this);
		et_keyword_sort.setOnClickListener(this);
		et_keyword_sort.addTextChangedListener(new TextListener());
		iv_delete_sort.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this is where the first load happens;
		// returning from the detail screen drops any filter and reloads page 1.
		pageindex = 1;
		bidResult = "-1";
		Plat = "-1";
		projName = "";
		et_keyword_sort.setText("");
		getData();
	}

	private void initView() {
		ll_sort = (LinearLayout) findViewById(R.id.ll_sort);
		bt_showing = (Button) findViewById(R.id.bt_showing);
		bt_outofdate = (Button) findViewById(R.id.bt_outofdate);
		bt_bidded = (Button) findViewById(R.id.bt_bidded);
		bt_unbid = (Button) findViewById(R.id.bt_unbid);
		bt_pc = (Button) findViewById(R.id.bt_pc);
		bt_appwap = (Button) findViewById(R.id.bt_appwap);
		et_keyword_sort = (EditText) findViewById(R.id.et_keyword_sort);
		iv_delete_sort = (ImageView) findViewById(R.id.iv_delete_sort);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);

		rl_2 = (LinearLayout) findViewById(R.id.rl_2);
		xlv = (XListView) findViewById(R.id.xlv);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_pagecontainer = (RelativeLayout) findViewById(R.id.rl_pagecontainer);
	}

	private void initData() {
		// This same list instance is handed to the adapter, and onPostExecute mutates it in place.
		list = new ArrayList<CompetitiveInfo>();
		UtilsLog.i("bidhistory", "initData中list=======" + list.toString());
		adapter = new AgentBidHistoryListAdapter(mContext, list);
		xlv.setAdapter(adapter);
		// Pull-to-refresh is off, so in practice only onLoadMore fires, requesting whatever page
		// pageindex currently holds.
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(true);
		// 设置底部加载显示
		xlv.setFooterView();
	}

	private void registerListener() {
		ll_error.setOnClickListener(this);
		xlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageindex = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the error panel retries with the current filters and page.
		case R.id.ll_error:
			getData();
			break;
		case R.id.et_keyword_sort:
			et_keyword_sort.setFocusable(true);
			et_keyword_sort.requestFocus();
			break;
		case R.id.iv_delete_sort:
			et_keyword_sort.getText().clear();// 清空文字
			break;
		// The button reads "搜索" or "取消" depending on the text, but both apply the trimmed keyword,
		// close the panel and reload.
		case R.id.tv_cancel:
			projName = et_keyword_sort.getText().toString().trim();
			ll_sort.setVisibility(View.GONE);
			baseLayout.header_bar.setVisibility(View.VISIBLE);
			getData();
			break;
		// Every filter action closes the panel, and opening the panel resets all filters, so each
		// opening applies exactly one of keyword, status or platform.
		case R.id.bt_bidded:
			bidResult = "2";
			ll_sort.setVisibility(View.GONE);
			baseLayout.header_bar.setVisibility(View.VISIBLE);
			getData();

			break;
		case R.id.bt_unbid:
			bidResult = "3";
			ll_sort.setVisibility(View.GONE);
			baseLayout.header_bar.setVisibility(View.VISIBLE);
			getData();

			break;
		case R.id.bt_showing:
			bidResult = "4";
			ll_sort.setVisibility(View.GONE);
			baseLayout.header_bar.setVisibility(View.VISIBLE);
			getData();

			break;
		case R.id.bt_outofdate:
			bidResult = "5";
			ll_sort.setVisibility(View.GONE);
			baseLayout.header_bar.setVisibility(View.VISIBLE);
			getData();

			break;
		case R.id.bt_pc:
			// "0" and "1" match the platform values the adapter uses to choose the pc and appwap
			// icons.
			Plat = "0";
			ll_sort.setVisibility(View.GONE);
			baseLayout.header_bar.setVisibility(View.VISIBLE);
			getData();

			break;

		case R.id.bt_appwap:
			Plat = "1";
			ll_sort.setVisibility(View.GONE);
			baseLayout.header_bar.setVisibility(View.VISIBLE);
			getData();

			break;
		default:
			break;
		}
	}

	private void getData() {
		// Each call starts a new task, which reads the filter fields only when doInBackground
		// runs.
		new GetAgentBidHistoryListTask().execute();
	}

	class GetAgentBidHistoryListTask extends AsyncTask<String, Void, QueryResult<CompetitiveInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When the activity is finishing, no new dialog is created, and dialog keeps its
			// earlier reference.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载……");
			}
			if (dialog != null && dialog.isShowing()) {
				// Dismissing the dialog also cancels it, so any cancel listener on it fires as
				// well.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.cancel();
					}
				});
			}
		}

		@Override
		protected QueryResult<CompetitiveInfo> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The request always asks for 20 rows per page and a price of "0"; city, agentId and
			// verifyCode come from the stored user info.
			map.put("messagename", "GetBidResultList");
			map.put("projName", projName);
			map.put("plat", Plat);
			map.put("price", "0");
			map.put("bidreslult", bidResult);
			map.put("pageindex", pageindex + "");
			map.put("pagesize", "20");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentId", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			QueryResult<CompetitiveInfo> CompetitiveInfoList = null;
			// Any parsing or network exception is swallowed, which leaves null and sends
			// onPostExecute into the network-error branch.
			try {
				CompetitiveInfoList = AgentApi.getQueryResultByPullXml(map, "agentbidhistorymodel",
						CompetitiveInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return CompetitiveInfoList;
		}

		@Override
		protected void onPostExecute(QueryResult<CompetitiveInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					int countValue = 0;
					// An empty count is treated as 0, which shows the no-data panel even when a
					// later page was requested.
					if (!StringUtils.isNullOrEmpty(result.count)) {
						countValue = Integer.valueOf(result.count);
					}
					if (countValue == 0) {// 无数据
						xlv.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.GONE);
					} else if (countValue > 0) {// 有数据
						xlv.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
						// Page 1 replaces the list, and later pages append only while fewer than
						// count rows are held.
						if (pageindex == 1) {
							list.clear();
							list.addAll(result.getList());
						} else if (list.size() < countValue) {
							list.addAll(result.getList());
						}
						// With count 25, page 1 adds 20 (20 ≠ 25) and pageindex becomes 2; page 2
						// adds 5 to reach 25 and shows the toast, leaving pageindex at 2. With
						// count 20, page 1 fills the list but skips the toast because pageindex is
						// 1, so only the next load-more shows it.
						if (list.size() == countValue && 1 != pageindex) {// 全部加载完成
							Utils.toast(mContext, "全部加载完成");
						} else {
							pageindex++;
						}
						adapter.update(list);
					}
				} else {
					// A result other than "1" shows the server message and the error panel,
					// whatever page was requested.
					Utils.toast(mContext, result.message);
					ll_error.setVisibility(View.VISIBLE);
					ll_nodata.setVisibility(View.GONE);
					xlv.setVisibility(View.GONE);

				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络");
				ll_error.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				xlv.setVisibility(View.GONE);
			}
			// The list's header and footer loading states are reset on every outcome, including
			// failure.
			stopLoadMore();
		}
	}

	class AgentBidHistoryListAdapter extends BaseListAdapter<CompetitiveInfo> {
		public AgentBidHistoryListAdapter(Context context, List<CompetitiveInfo> values) {
			super(context, values);
			// mValues is the activity's list, so adapter.update with that same list reflects the
			// merged pages.
			mValues = values;
			UtilsLog.i("bidhistory", "mValues=====" + String.valueOf(mValues));
		}

		@Override
		protected View getItemView(View convertView, final int position) {

			ViewHolder holder;
			// New row views get a ViewHolder stored as their tag, and recycled views reuse it,
			// avoiding repeated findViewById calls.
			if (convertView == null) {
				// 取得列表项视图
				convertView = mInflater.inflate(R.layout.item_history_bid_list, null);
				// 初始化viewholder
				holder = new ViewHolder();
				holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);// 图标标记
				holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);

				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_competitivetime = (TextView) convertView.findViewById(R.id.tv_competitivetime);
				holder.tv_opentime = (TextView) convertView.findViewById(R.id.tv_opentime);
				holder.tv_displaytime = (TextView) convertView.findViewById(R.id.tv_displaytime);
				holder.tv_mybid = (TextView) convertView.findViewById(R.id.tv_mybid);
				holder.tv_highestbid = (TextView) convertView.findViewById(R.id.tv_highestbid);
				holder.tv_quxian_title = (TextView) convertView.findViewById(R.id.tv_quxian_title);
				holder.tv_bidtime_title = (TextView) convertView.findViewById(R.id.tv_bidtime_title);
				holder.tv_opentime_title = (TextView) convertView.findViewById(R.id.tv_opentime_title);
				holder.tv_displaytime_title = (TextView) convertView.findViewById(R.id.tv_displaytime_title);
				holder.tv_mybid_titile = (TextView) convertView.findViewById(R.id.tv_mybid_titile);
				holder.tv_highestbidtitle = (TextView) convertView.findViewById(R.id.tv_highestbidtitle);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.rl_jiajia = (RelativeLayout) convertView.findViewById(R.id.rl_jiajia);
				holder.bt_up = (Button) convertView.findViewById(R.id.bt_up);
				holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
				holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
				// 将holder绑定到convertView
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CompetitiveInfo competitiveInfo = mValues.get(position);

			// 图标标记
			if ("1".equals(competitiveInfo.platform)) {
				holder.iv1.setImageResource(R.drawable.appwap);
			} else if ("0".equals(competitiveInfo.platform)) {
				holder.iv1.setImageResource(R.drawable.pc);
			}
			// 楼盘名
			holder.tv_name.setText(competitiveInfo.projname);
			// 竞标状态
			holder.tv_state.setText(competitiveInfo.bidstatus);
			// 展示时间
			holder.tv_displaytime.setText(competitiveInfo.showdatestr);
			// The status text itself chooses the colour: green for won, red for lost, orange for
			// expired or showing; any other text keeps its current colour.
			if ("已中标".equals(competitiveInfo.bidstatus)) {
				holder.tv_state.setTextColor(Color.parseColor("#61cd70"));
			} else if ("未中标".equals(competitiveInfo.bidstatus)) {
				holder.tv_state.setTextColor(Color.parseColor("#ff7575"));
			} else if ("已过期".equals(competitiveInfo.bidstatus) || "展示中".equals(competitiveInfo.bidstatus)) {
				holder.tv_state.setTextColor(Color.parseColor("#ff8b23"));
			}

			// 区县
			StringBuilder sb = new StringBuilder();
			// With both parts present, the area reads "district-comarea"; with only one, the two
			// fields are joined without a separator, so just the present one shows.
			if (StringUtils.isNullOrEmpty(competitiveInfo.district) && StringUtils.isNullOrEmpty(competitiveInfo.comarea)) {
				holder.tv_area.setText("");

			} else if (!StringUtils.isNullOrEmpty(competitiveInfo.district)
					&& !StringUtils.isNullOrEmpty(competitiveInfo.comarea)) {
				holder.tv_area.setText(competitiveInfo.district + "-" + competitiveInfo.comarea);

			} else {
				sb.append(competitiveInfo.district).append(competitiveInfo.comarea);
				holder.tv_area.setText(sb.toString());
			}

			// 竞标成功时间
			holder.tv_opentime.setText(competitiveInfo.bidsuccesstime);
			// 竞标时间文字
			holder.tv_competitivetime.setText(competitiveInfo.bidtimestr);
			// 最高出价
			holder.tv_highestbid.setText(competitiveInfo.highprice + "房币");
			// 我的出价及出价次数
			holder.tv_mybid.setText(competitiveInfo.price + "房币" + "  出价" + competitiveInfo.bidcount + "次" + "  "
					+ competitiveInfo.bidmode);
			// The final competitiveInfo captured here is passed as a Serializable extra, with flag
			// 2, to the detail screen.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentdetail = new Intent(AgentBidHistoryListActivity.this, BidDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("competitiveInfo", competitiveInfo);
					intentdetail.putExtras(bundle);
					intentdetail.putExtra("flag", 2);
					startActivity(intentdetail);

				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView iv1, iv2;
			TextView tv_name, tv_area, tv_competitivetime, tv_opentime, tv_displaytime, tv_mybid, tv_highestbid,
					tv_quxian_title, tv_bidtime_title, tv_opentime_title, tv_displaytime_title, tv_mybid_titile,
					tv_highestbidtitle, tv_state;
			RelativeLayout rl_jiajia;
			Button bt_up;
			LinearLayout ll_top, ll_bottom;
		}
	}

	/**
	 * 搜索框输入监听器
	 */
	private class TextListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Non-empty text shows the clear icon and relabels the button "搜索"; empty text hides
			// the icon but keeps its space (INVISIBLE) and restores "取消".
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				iv_delete_sort.setVisibility(View.VISIBLE);
				tv_cancel.setText("搜索");
			} else {
				iv_delete_sort.setVisibility(View.INVISIBLE);
				tv_cancel.setText("取消");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back while the filter panel is open acts like the search button, applying the keyword
		// and reloading; otherwise it finishes the activity. Both paths consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_sort.isShown()) {
				projName = et_keyword_sort.getText().toString().trim();
				ll_sort.setVisibility(View.GONE);
				baseLayout.header_bar.setVisibility(View.VISIBLE);
				getData();
			} else {
				this.finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 停止刷新
	private void stopLoadMore() {
		// Both calls are made because the list has separate footer (load-more) and header
		// (refresh) loading states.
		xlv.stopLoadMore();
		xlv.stopRefresh();
	}

}
