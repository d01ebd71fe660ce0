/*
 * Shows a paged list of sale listings for the logged-in agent, fetched from AgentApi with a
 * "GetHouseSaleList" request and bound to an XListView through MyAdapter. Pull-to-refresh resets
 * pageIndex to 1, load-more keeps it, and the reload views call getData, which replaces any
 * running MyAsyncTask. The task's onPostExecute merges the page into the shared dataList, moves
 * pageIndex on, refreshes the adapter and stops the list's refresh and load indicators. The views,
 * list and adapter must be set up by initViews and initData before getData runs.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private RelativeLayout pageloadingContainer;
	private LinearLayout clickReloadLayer;
	private XListView xlv;
	private TextView tv_nodata;
	private MyAsyncTask myAsyncTask;
	private MyAdapter myAdapter;
	private List<DianShang_MyFangYuan> dataList;
	/**
	 * One-based number of the next page to request; onPostExecute advances it, and onRefresh
	 * resets it to 1.
	 */
	private int pageIndex;
	private boolean isEnd;
	/**
	 * Loading dialog shown only for first-page loads; dismissing it cancels the task that opened
	 * it.
	 */
	private Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		pageloadingContainer = (RelativeLayout) findViewById(R.id.pageloadingContainer);
		clickReloadLayer = (LinearLayout) findViewById(R.id.clickReloadLayer);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
	}

	/**
	 * Creates the list and the adapter before loading, because onPostExecute adds to dataList and
	 * calls myAdapter.update without null checks.
	 */
	private void initData() {
		isEnd = false;
		pageIndex = 1;
		dataList = new ArrayList<DianShang_MyFangYuan>();
		myAdapter = new MyAdapter(mContext, dataList);
		xlv.setAdapter(myAdapter);
		xlv.setXListViewListener(this);
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
	}

	private void registerListeners() {
		pageloadingContainer.setOnClickListener(this);
		clickReloadLayer.setOnClickListener(this);
	}

	/**
	 * Only one load runs at a time, so an older result cannot overwrite the list. Cancelling the
	 * old task still runs its onCancelled, which shows the reload views until the new task
	 * succeeds and hides them.
	 */
	private void getData() {
		if (myAsyncTask != null && myAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			myAsyncTask.cancel(true);
		}
		myAsyncTask = new MyAsyncTask();
		myAsyncTask.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pageloadingContainer:
		case R.id.clickReloadLayer:
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing also fires the dismiss listener set in
		// onPreExecute, which cancels the running task.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
			mProcessDialog = null;
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	private void onLoad() {
		xlv.stopRefresh();
		xlv.stopLoadMore();
	}

	class MyAdapter extends BaseListAdapter<DianShang_MyFangYuan> {

		public MyAdapter(Context context, List<DianShang_MyFangYuan> values) {
			super(context, values);
		}

		/**
		 * Views are recycled through the ViewHolder tag, so every branch below sets each view's
		 * visibility explicitly; otherwise a reused row would keep a flag from an earlier item.
		 */
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_sale_fangyuanguanli_item, null);
				holder.ll_item_text = (LinearLayout) convertView.findViewById(R.id.ll_item_text);
				holder.riv_pic = (RemoteImageView) convertView.findViewById(R.id.riv_pic);
				holder.btn_tushu = (Button) convertView.findViewById(R.id.btn_tushu);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_details = (TextView) convertView.findViewById(R.id.tv_details);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_shiting = (TextView) convertView.findViewById(R.id.tv_shiting);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_louceng = (TextView) convertView.findViewById(R.id.tv_louceng);
				holder.tv_forword = (TextView) convertView.findViewById(R.id.tv_forword);
				holder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
				holder.tv_alone = (TextView) convertView.findViewById(R.id.tv_alone);
				holder.tv_shikan = (TextView) convertView.findViewById(R.id.tv_shikan);
				holder.tv_notshikan = (TextView) convertView.findViewById(R.id.tv_notshikan);
				holder.tv_focus = (TextView) convertView.findViewById(R.id.tv_focus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DianShang_MyFangYuan fangYuan = mValues.get(position);
			if (StringUtils.isNullOrEmpty(fangYuan.photourl)) {
				holder.riv_pic.setCacheImageForBG("", R.drawable.dianshang_nopic);
			} else {
				// 多张图片时只取第一张
				if (fangYuan.photourl.contains(",")) {
					// The first URL is written back into the entity, so later rebinds of this row
					// skip the split.
					fangYuan.photourl = fangYuan.photourl.split(",")[0];
				}

				try {
					String img = StringUtils.getImgPath(fangYuan.photourl, 200, 150, true);
					holder.riv_pic.setCacheImageForBG(img, R.drawable.dianshang_nopic);
				} catch (Exception e) {
					holder.riv_pic.setCacheImageForBG("", R.drawable.dianshang_nopic);
				}
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.projname)) {
				holder.tv_address.setText(fangYuan.projname);
				holder.tv_address.setVisibility(View.VISIBLE);
			} else {
				holder.tv_address.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.price)) {
				String s = "";
				// Falls back to a fixed unit suffix when the item has no pricetype of its own.
				if (!StringUtils.isNullOrEmpty(fangYuan.pricetype)) {
					s = fangYuan.pricetype;
				} else {
					s = "万";
				}
				holder.tv_price.setText(fangYuan.price + s);
				holder.tv_price.setTextColor(getResources().getColor(R.color.red));
				holder.tv_price.setVisibility(View.VISIBLE);
			} else {
				holder.tv_price.setVisibility(View.GONE);
			}

			String shi = "";
			String ting = "";
			String chu = "";
			String wei = "";
			String yangtai = "";
			// Each count that is present gets its unit character, and the parts are joined in
			// order; for example, room "3" and hall "2" with the rest empty give "3室2厅". The view
			// is hidden only when all five are empty.
			if (!StringUtils.isNullOrEmpty(fangYuan.room)) {
				shi = fangYuan.room + "室";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.hall)) {
				ting = fangYuan.hall + "厅";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.kitchen)) {
				chu = fangYuan.kitchen + "厨";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.toilet)) {
				wei = fangYuan.toilet + "卫";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.balcony)) {
				yangtai = fangYuan.balcony + "阳台";
			}
			if (!StringUtils.isNullOrEmpty(shi + ting + chu + wei + yangtai)) {
				holder.tv_shiting.setText(shi + ting + chu + wei + yangtai);
				holder.tv_shiting.setVisibility(View.VISIBLE);
			} else {
				holder.tv_shiting.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.buildingarea)) {
				String s = "";
				if (!StringUtils.isNullOrEmpty(fangYuan.areatype)) {
					s = fangYuan.areatype;
				} else {
					s = "m²";
				}
				holder.tv_area.setText(fangYuan.buildingarea + s);
				holder.tv_area.setVisibility(View.VISIBLE);
			} else {
				holder.tv_area.setVisibility(View.GONE);
			}

			String floorm = "";
			String floorx = "";
			if (!StringUtils.isNullOrEmpty(fangYuan.floor)) {
				floorm = fangYuan.floor;
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.totalfloor)) {
				floorx = fangYuan.totalfloor;
			}
			// The view shows if either value is present, and the slash is always written; for
			// example, floor "5" with no totalfloor shows "5/层".
			if (!StringUtils.isNullOrEmpty(floorm + floorx)) {
				holder.tv_louceng.setText(floorm + "/" + floorx + "层");
				holder.tv_louceng.setVisibility(View.VISIBLE);
			} else {
				holder.tv_louceng.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.forward)) {
				holder.tv_forword.setText(fangYuan.forward);
				holder.tv_forword.setVisibility(View.VISIBLE);
			} else {
				holder.tv_forword.setVisibility(View.GONE);
			}

			// Each flag is shown only when it equals "1"; any other value, empty or null, hides
			// it.
			if (!StringUtils.isNullOrEmpty(fangYuan.isunique)) {
				if ("1".equals(fangYuan.isunique)) {
					holder.tv_alone.setVisibility(View.VISIBLE);
					holder.tv_alone.setTextColor(getResources().getColor(R.color.blue));
				} else {
					holder.tv_alone.setVisibility(View.GONE);
				}
			} else {
				holder.tv_alone.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.iskey)) {
				if ("1".equals(fangYuan.iskey)) {
					holder.tv_key.setVisibility(View.VISIBLE);
					holder.tv_key.setTextColor(getResources().getColor(R.color.green));
				} else {
					holder.tv_key.setVisibility(View.GONE);
				}
			} else {
				holder.tv_key.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.shikanstatus)) {
				if ("1".equals(fangYuan.shikanstatus)) {
					holder.tv_shikan.setVisibility(View.VISIBLE);
					holder.tv_shikan.setTextColor(getResources().getColor(R.color.ll_stand_light_red));
				} else {
					holder.tv_shikan.setVisibility(View.GONE);
				}
			} else {
				holder.tv_shikan.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.isfocus)) {
				if ("1".equals(fangYuan.isfocus)) {
					holder.tv_focus.setVisibility(View.VISIBLE);
					holder.tv_focus.setTextColor(getResources().getColor(R.color.b3));
				} else {
					holder.tv_focus.setVisibility(View.GONE);
				}
			} else {
				holder.tv_focus.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ViewHolder {
			LinearLayout ll_item_text;
			RemoteImageView riv_pic;
			Button btn_tushu;
			TextView tv_address;
			TextView tv_details;
			TextView tv_price;
			TextView tv_shiting;
			TextView tv_area;
			TextView tv_louceng;
			TextView tv_forword;
			TextView tv_key;
			TextView tv_alone;
			TextView tv_shikan;
			TextView tv_notshikan;
			TextView tv_focus;
		}
	}

	class MyAsyncTask extends AsyncTask<Void, Void, QueryResult2<DianShang_MyFangYuan>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 只有第一页时才显示加载框
			if (pageIndex == 1) {
				// The isFinishing check avoids showing a dialog over an activity that is closing.
				if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				// Dismissing the dialog cancels the request and runs onCancelled, which offers the
				// reload views.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			pageloadingContainer.setVisibility(View.VISIBLE);
			clickReloadLayer.setVisibility(View.VISIBLE);
		}

		@Override
		protected QueryResult2<DianShang_MyFangYuan> doInBackground(Void... params) {
			// Stays null if building the request or calling the API throws, and onPostExecute
			// treats null as a network failure.
			QueryResult2<DianShang_MyFangYuan> list = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			try {
				// Only the city, agent id, page size and page index come from state; the other
				// filters are fixed values.
				maps.put("messagename", "GetHouseSaleList");
				maps.put("city", mApp.getUserInfo().city);
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("Pagesize", String.valueOf(AgentConstants.PAGE_SIZE));
				maps.put("Pageindex", String.valueOf(pageIndex));
				maps.put("Param", "");
				maps.put("GroupBy", "4");
				maps.put("District", "");
				maps.put("Comarea", "");
				maps.put("RoleBy", "");
				maps.put("PriceFrom", "");
				maps.put("PriceTo", "");
				maps.put("Room", "");
				maps.put("Forward", "");
				maps.put("AreaFrom", "");
				maps.put("AreaTo", "");
				maps.put("IsUnique", "");
				maps.put("IsKey", "");
				maps.put("IsShiKan", "");
				maps.put("FloorFrom", "");
				maps.put("FloorTo", "");
				maps.put("HouseStatus", "1");
				maps.put("OrderBy", "");
				maps.put("LocationX", "");
				maps.put("LocationY", "");
				maps.put("Distance", "");
				maps.put("HouseId", "");
				maps.put("ProjCode", "");
				maps.put("BuildIngNumber", "");
				maps.put("HouseNumber", "");
				list = AgentApi.getQueryResult2ByPullXml(maps, "housesaledetaildto", DianShang_MyFangYuan.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryResult2<DianShang_MyFangYuan> result) {

			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Only result "1" counts as success; its message is shown as a toast even then.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					// 做分页的判断
					int count = Integer.valueOf(result.count);
					if (count == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
					} else {
						tv_nodata.setVisibility(View.GONE);
						// Page 1 replaces the list, so refresh drops old rows. Later pages are
						// added only while the list is smaller than the total, so a repeated
						// request for the last page adds no duplicates.
						if (pageIndex == 1) {
							dataList.clear();
							dataList.addAll(result.getList());
						} else if (dataList.size() < count) {
							dataList.addAll(result.getList());
						}

						// For example, with a total of 25 and 10 items per page: page 1 gives 10
						// and moves to page 2, page 2 gives 20 and moves to 3, and page 3 gives
						// 25, so the toast shows and pageIndex stays at 3. A first page that
						// already holds every item still moves pageIndex to 2.
						if (dataList.size() == count && 1 != pageIndex) {
							Utils.toast(mContext, "全部加载完成");
						} else {
							pageIndex++;
						}
						myAdapter.update(dataList);
					}
				} else {
					Utils.toast(mContext, result.message);
					if (pageIndex == 1) {
						onPageLoadError();// 只有第一页时才显示错误界面
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (pageIndex == 1) {
					onPageLoadError();// 只有第一页时才显示错误界面
				}
			}
			// Runs for every outcome, so the list's refresh and load-more indicators always stop.
			onLoad();
		}
	}

	/**
	 * Shows the reload views and hides the no-data text; any exception here is swallowed.
	 */
	protected void onPageLoadError() {
		try {
			pageloadingContainer.setVisibility(View.VISIBLE);
			clickReloadLayer.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
}
