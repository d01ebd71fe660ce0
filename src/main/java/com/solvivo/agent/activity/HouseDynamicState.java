/*
 * Shows a paged list of dynamic events for one house, whose id comes from the launching intent's
 * "houseId" extra. onCreate wires the views and listeners, then starts getHouseDate for page 1.
 * Each later page is fetched by tapping the list footer, and tapping the no-network image restarts
 * from page 1. The task reads and advances the shared pageIndex, fills the shared listAll and
 * attaches or removes the footer, while HouseAdapter renders listAll. The adapter is created only
 * after a successful first page, so handling of later pages relies on that first load having
 * happened.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.HouseStateEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房源动态状态
 */
public class HouseDynamicState extends BaseActivity {
	private TextView tv_more, tv_change_null;
	private ProgressBar pb_loading;
	private ImageView im_change_nonet;
	private ListView lv_house_state;
	private View footmore;
	/**
	 * Backing list for the adapter; a first page replaces its contents and later pages append to
	 * it, so it holds every row fetched since the last reload.
	 */
	private ArrayList<HouseStateEntity> listAll = new ArrayList<HouseStateEntity>();
	private String houseId;
	private Dialog mProcessDialog;

	/**
	 * 1-based page that the next request sends; onPostExecute increments it only when it decides
	 * more rows remain, so the next footer tap fetches the following page.
	 */
	private int pageIndex = 1;
	private HouseAdapter adapter;
	/**
	 * Total row count reported by the server, compared against PAGE_SIZE * pageIndex to decide
	 * whether more pages remain.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.house_dynamic_state);
		setTitle("房源动态");

		initView();
		initData();
		registerListener();
		new getHouseDate().execute();
	}

	public void initView() {
		lv_house_state = (ListView) findViewById(R.id.lv_house_state);
		// Load-more footer, inflated without a parent; it is attached to the list only while more
		// pages are expected.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_change_null = (TextView) findViewById(R.id.tv_change_null);
		tv_change_null.setVisibility(View.GONE);
		im_change_nonet = (ImageView) findViewById(R.id.iv_change_nonet);
		im_change_nonet.setVisibility(View.GONE);

	}

	private void initData() {
		houseId = getIntent().getStringExtra("houseId");
	}

	private void registerListener() {
		im_change_nonet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset paging and rows so the retry behaves like a fresh first load.
				pageIndex = 1;
				listAll.clear();
				new getHouseDate().execute();
			}
		});

		lv_house_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the footer row triggers a load; taps on ordinary rows do nothing.
				if (footmore == view) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载更多...");
					new getHouseDate().execute();
				}
			}

		});
	}

	class HouseAdapter extends BaseListAdapter<HouseStateEntity> {

		public HouseAdapter(Context context, List<HouseStateEntity> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			HolderView holderView = null;
			// View holder: the findViewById lookups run once per inflated row and are reused
			// through the tag when the list recycles a view.
			if (convertView == null) {
				holderView = new HolderView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.house_dynamic_state_item, null);
				holderView.tv_house_visit_time = (TextView) convertView.findViewById(R.id.tv_house_visit_time);
				holderView.tv_house_visit_name = (TextView) convertView.findViewById(R.id.tv_house_visit_name);
				holderView.view_line = convertView.findViewById(R.id.view_line);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			HouseStateEntity houseDetailBrokeEntity = mValues.get(position);
			if (houseDetailBrokeEntity != null) {
				if (!StringUtils.isNullOrEmpty(houseDetailBrokeEntity.inserttime)) {
					holderView.tv_house_visit_time.setText(houseDetailBrokeEntity.inserttime);
				} else {
					holderView.tv_house_visit_time.setText("");
				}

				if (!StringUtils.isNullOrEmpty(houseDetailBrokeEntity.content)) {
					holderView.tv_house_visit_name.setText(houseDetailBrokeEntity.content);
				} else {
					holderView.tv_house_visit_name.setText("");
				}
				// The divider is hidden under the last row only.
				if (position == mValues.size() - 1) {
					holderView.view_line.setVisibility(View.GONE);
				} else {
					holderView.view_line.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		class HolderView {
			public TextView tv_house_visit_time, tv_house_visit_name;
			public View view_line;
		}
	}

	class getHouseDate extends AsyncTask<Void, Void, QueryResult<HouseStateEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tv_more.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.VISIBLE);
			im_change_nonet.setVisibility(View.GONE);
			tv_change_null.setVisibility(View.GONE);
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载数据");
			}
		}

		@Override
		protected QueryResult<HouseStateEntity> doInBackground(Void... params) {
			QueryResult<HouseStateEntity> houseDetailBrokeList = null;
			HashMap<String, String> params1 = new HashMap<String, String>();
			try {
				params1.put("messagename", "HouseDynamic");
				params1.put("city", mApp.getUserInfo().city);
				params1.put("agentid", mApp.getUserInfo().agentid);
				params1.put("pageindex", pageIndex + "");
				params1.put("pagesize", AgentConstants.PAGE_SIZE + "");
				params1.put("HouseID", houseId + "");
				// Any exception leaves the result null, which onPostExecute treats as a network
				// failure.
				houseDetailBrokeList = AgentApi.getQueryResultByPullXml(params1, "dynamicitem", HouseStateEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return houseDetailBrokeList;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseStateEntity> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				try {
					mProcessDialog.setOnDismissListener(null);
					mProcessDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The views are not touched once the task is cancelled or the activity is finishing.
			if (isCancelled() || isFinishing())
				return;
			if (result != null) {
				if (result.getList().size() > 0) {
					// allcount is parsed as the total number of rows used by the paging checks
					// below.
					count = Integer.valueOf(result.allcount);
					if (pageIndex == 1) {
						listAll.clear();
						listAll.addAll(result.getList());
						// Example with a page size of 20 and allcount 45: page 1 returns 20 rows,
						// so the footer is added and pageIndex becomes 2; if allcount equals
						// exactly one page, no footer is shown.
						if (listAll.size() >= AgentConstants.PAGE_SIZE && count != AgentConstants.PAGE_SIZE) {
							// The footer is added before setAdapter, which older ListView versions
							// require for a footer to appear.
							lv_house_state.addFooterView(footmore);
							pageIndex = pageIndex + 1;
						} else {
							if (lv_house_state.getFooterViewsCount() > 0) {
								lv_house_state.removeFooterView(footmore);
							}
						}
						// A new adapter is built for each first page; later pages reuse it through
						// notifyDataSetChanged.
						adapter = new HouseAdapter(mContext, listAll);
						lv_house_state.setAdapter(adapter);
					} else {
						listAll.addAll(result.getList());
						// Continuing the example: after page 2 there are 40 rows and 45 > 40, so
						// pageIndex becomes 3; after page 3, 45 <= 60 and the footer is removed.
						if (count > AgentConstants.PAGE_SIZE * pageIndex) {
							if (lv_house_state.getFooterViewsCount() < 1) {
								lv_house_state.addFooterView(footmore);
							}
							pageIndex = pageIndex + 1;
						} else if (count <= (AgentConstants.PAGE_SIZE * pageIndex)) {
							lv_house_state.removeFooterView(footmore);
						}
						adapter.notifyDataSetChanged();
					}
					tv_more.setText("点击加载");
					pb_loading.setVisibility(View.GONE);
				} else {
					// A successful but empty list shows the no-dynamics text.
					tv_change_null.setVisibility(View.VISIBLE);
					tv_change_null.setText("该房源还没有动态！");
				}
			} else {
				// A null result on the first page shows the retry image; on later pages the
				// fetched rows stay and the footer is reset so the user can tap it again.
				if (pageIndex == 1) {
					tv_change_null.setVisibility(View.GONE);
					im_change_nonet.setVisibility(View.VISIBLE);
				} else {
					Utils.toast(mContext, "加载失败");
					tv_more.setText("点击加载");
					pb_loading.setVisibility(View.GONE);
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
