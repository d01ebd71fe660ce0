/*
 * Shows the listings whose promotion bids are currently on display. Each resume, pull-refresh,
 * load-more or tap on the error panel starts a new GetShowListTask. The task sends the logged-in
 * user's city, agent id and verify code through AgentApi, then on the UI thread switches between
 * the list, the no-data panel and the error panel according to the result code and count.
 * BidShowListAdapter renders the same list object the task fills in place, and tapping a row opens
 * BidDetailsActivity. The pageindex field decides whether a reply replaces the list or is appended
 * to it.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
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
 * 推广展示中的楼盘列表
 * */
public class AgentBidShowListActivity extends BaseActivity {
	private XListView xlv;
	private LinearLayout rl_1;
	/**
	 * The same list object is handed to the adapter in initData; onPostExecute changes it in place
	 * and then calls adapter.update.
	 */
	List list;
	Dialog dialog;
	BidShowListAdapter adapter;
	private TextView tv_nodata;
	private LinearLayout ll_nodata,ll_error;
	private RelativeLayout rl_pagecontainer;
	/**
	 * A value of 1 makes the next reply replace the list, and any other value appends to it; it is
	 * set to 1 on resume and on pull-refresh.
	 */
	private int pageindex;
	private EditText et_keyword;
	private ImageView iv_delete;
	private String title;
	private Integer count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_today_competitive_list);
		setTitle("推广展示中的楼盘");
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to 1 before loading makes every return to this screen rebuild the list instead
		// of appending to it.
		pageindex = 1;
		getData();
	}

	private void initView() {
		xlv = (XListView) findViewById(R.id.xlv);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_pagecontainer=(RelativeLayout)findViewById(R.id.rl_pagecontainer);
	}

	private void initData() {
		list = new ArrayList();
		UtilsLog.i("agentcloud", "initData中list=======" + list.toString());
		adapter = new BidShowListAdapter(mContext, list);
		xlv.setAdapter(adapter);
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(false);

	}

	private void registerListener() {
	
		// Retrying from the error panel leaves pageindex unchanged, so the reply is handled under
		// the last page value set.
		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();

			}
		});
		xlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageindex = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				// Unlike onRefresh, this leaves pageindex as it is.
				getData();
			}
		});
	}

	private void getData() {
		// A fresh task is created on every call because an AsyncTask instance can execute only
		// once; overlapping calls each write the shared dialog field.
		new GetShowListTask().execute();
	}

	class GetShowListTask extends AsyncTask<String, Void, QueryResult<CompetitiveInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No progress dialog is shown once the activity is finishing, so dialog keeps its
			// previous value, which may be null.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载……");

			}
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						dialogInterface.cancel();

					}
				});
			}

		}

		@Override
		protected QueryResult<CompetitiveInfo> doInBackground(String... params) {
			// The map, the element name "agentbidshowmodel" and CompetitiveInfo.class are passed
			// to getQueryResultByPullXml to build the typed result.
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetShowList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentId", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			QueryResult<CompetitiveInfo> QueryResultByPullXml;
			try {
				QueryResultByPullXml = AgentApi.getQueryResultByPullXml(map, "agentbidshowmodel", CompetitiveInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				QueryResultByPullXml = null;
			}
			return QueryResultByPullXml;
		}

		@Override
		protected void onPostExecute(QueryResult<CompetitiveInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// The code "1" means success; any other code toasts the server's message and shows
				// only the error panel.
				if ("1".equals(result.result)) {
					ll_error.setVisibility(View.GONE);
					int count = 0;
					// A missing or empty count is treated as 0, while a non-numeric value throws
					// from Integer.valueOf on the UI thread.
					if (!StringUtils.isNullOrEmpty(result.count)) {
						count = Integer.valueOf(result.count);
					}
					if (count == 0) {
						ll_nodata.setVisibility(View.VISIBLE);
						xlv.setVisibility(View.GONE);
					} else if (count > 0) {
						ll_nodata.setVisibility(View.GONE);
						xlv.setVisibility(View.VISIBLE);
						// Example: with count 25 and pageindex 1, the page replaces the list; with
						// pageindex 2 and 20 items already held, the page is appended, and the
						// all-loaded toast appears only when the size is exactly 25. A negative
						// count matches neither branch and leaves the panels untouched.
						if (pageindex == 1) {
							list.clear();
							list.addAll(result.getList());
						} else if (list.size() < count) {
							list.addAll(result.getList());
						}
						if (list.size() == count && pageindex != 1) {
							Utils.toast(mContext, "全部加载完成");
						}
						adapter.update(list);
					}

				} else {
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
			// This runs on every outcome, so both the refresh and the load-more indicators are
			// stopped.
			stopLoadMore();
		}
	}

	private void stopLoadMore() {
		xlv.stopLoadMore();
		xlv.stopRefresh();
	}

	class BidShowListAdapter extends BaseListAdapter<CompetitiveInfo> {

		/**
		 * mValues points at the activity's own list, so adapter.update(list) renders its current
		 * contents.
		 */
		public BidShowListAdapter(Context context, List values) {
			super(context, values);
			this.mValues = values;
			UtilsLog.i("agentcloud", "mValues=====" + mValues + "");
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_bidshow, null);
				holder = new ViewHolder();
				holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
				holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_competitivetime = (TextView) convertView.findViewById(R.id.tv_competitivetime);
				holder.tv_opentime = (TextView) convertView.findViewById(R.id.tv_opentime);
				holder.tv_displaytime = (TextView) convertView.findViewById(R.id.tv_displaytime);// 展示时间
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The titles and the hidden rl_jiajia row are set on every bind because recycled rows
			// reuse these views.
			holder.tv_displaytime_title.setText("展示时间");
			holder.tv_mybid_titile.setText("中标金额");
			holder.tv_highestbidtitle.setText("最高出价");
			holder.rl_jiajia.setVisibility(View.GONE);
			final CompetitiveInfo competitiveInfo = mValues.get(position);
			// Platform "1" shows the appwap icon and "0" the pc icon; any other value leaves
			// whatever image the recycled row already had.
			if ("1".equals(competitiveInfo.platform)) {
				holder.iv1.setImageResource(R.drawable.appwap);
			} else if ("0".equals(competitiveInfo.platform)) {
				holder.iv1.setImageResource(R.drawable.pc);
			}
			holder.tv_name.setText(competitiveInfo.projname);
			holder.tv_state.setText(Html.fromHtml("<font color='#ff8b23'>展示中</font>"));
			StringBuilder sb = new StringBuilder();
			// The area reads district-comarea when both are present and only the non-empty one
			// otherwise. Example: district "A" with comarea "B" gives "A-B", and district "A" with
			// comarea "" gives "A".
			if (StringUtils.isNullOrEmpty(competitiveInfo.district) && StringUtils.isNullOrEmpty(competitiveInfo.comarea)) {
				holder.tv_area.setText("");
			} else if (!StringUtils.isNullOrEmpty(competitiveInfo.district) && !StringUtils.isNullOrEmpty(competitiveInfo.comarea)) {
				holder.tv_area.setText(competitiveInfo.district + "-" + competitiveInfo.comarea);
			} else {
				sb.append(competitiveInfo.district).append(competitiveInfo.comarea);
				holder.tv_area.setText(sb.toString());
			}
			holder.tv_competitivetime.setText(competitiveInfo.bidtimestr);
			holder.tv_displaytime.setText(competitiveInfo.showdatestr);
			holder.tv_highestbid.setText(competitiveInfo.highprice + "房币");
			// Example: price 300 and bidcount 2 give "300房币  出价2次  " followed by bidmodestr.
			holder.tv_mybid.setText(competitiveInfo.price + "房币  出价" + competitiveInfo.bidcount + "次  " + competitiveInfo.bidmodestr);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item travels as a Serializable under the key "competitiveInfo", along
					// with the int extra "flag" set to 3.
					Intent intentdetail = new Intent(AgentBidShowListActivity.this, BidDetailsActivity.class);
					Bundle bundle = new Bundle();//创建Bundle对象
					bundle.putSerializable("competitiveInfo", competitiveInfo);
					intentdetail.putExtras(bundle);
					intentdetail.putExtra("flag", 3);
					startActivity(intentdetail);
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views in the view tag, so a recycled convertView skips the
		 * findViewById lookups.
		 */
		class ViewHolder {
			ImageView iv1, iv2;
			TextView tv_name, tv_mybid_titile, tv_highestbidtitle, tv_displaytime_title, tv_opentime_title, tv_bidtime_title, tv_quxian_title, tv_mybid, tv_opentime, tv_competitivetime, tv_area,
					tv_displaytime, tv_highestbid, tv_state;
			LinearLayout ll_top, ll_bottom;
			RelativeLayout rl_jiajia;
			Button bt_up;
		}

	}

}
