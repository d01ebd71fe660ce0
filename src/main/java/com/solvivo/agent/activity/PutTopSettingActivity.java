/*
 * Lets an agent pick the dates on which a house listing is pinned to the top, prices that choice
 * and hands it to an order confirmation screen. onCreate reads the listing and its rent or sale
 * type from the Intent, then GetDateTask loads the candidate dates into listAll, which DateAdapter
 * shows as a list of checkboxes. Row checkboxes and the select-all box both write the ischecked
 * flag of listAll entries. Row changes also recount count_hascheck and sync the select-all box
 * against count_cancheck. Commit needs a nonzero count_hascheck, and GetPriceTask then asks for
 * the price of that many days before starting the confirmation activity, whose success result
 * resets the count and reloads the dates.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.PlaceDate;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.MyListView;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房源置顶设置页
 */
public class PutTopSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout clickReloadLayer;
	private MyListView lv_date;
	private CheckBox cb_total, cb_protocol;
	private TextView tv_protocol, tv_tip;
	private ScrollView sv_data;
	private Button bt_commit;
	private RelativeLayout pageloadingContainer;
	private DateAdapter mAdapter;
	private GetDateTask mGetDateTask;
	private HouseList houseInfo;
	private String housetype;// 模块类型的标识 cz-出租 cs-出售
	private Dialog dialog;
	private List<PlaceDate> listAll = new ArrayList<PlaceDate>();// 所有数据
	/**
	 * Recomputed from listAll by the row checkbox listener; it gates the commit button and is sent
	 * as the days count of the price request.
	 */
	private int count_hascheck;// 已选择的数量
	private GetPriceTask mGetPriceTask;
	private int count;// 返回数据的总数
	/**
	 * Number of rows whose iscanplace is "1"; when count_hascheck equals it, the select-all box is
	 * shown as checked.
	 */
	private int count_cancheck;// 可以置顶的数据总数
	/**
	 * Stays true until the first successful load; while true, GetDateTask covers the page with the
	 * loading layer instead of leaving current content visible.
	 */
	private boolean first = true;

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
		}
	};
	/**
	 * Holds the price response; only its first entry is read, for price and discount.
	 */
	private List<PlaceDate> list_Price = new ArrayList<PlaceDate>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.put_top_settting_layout);
		initViews();
		setTitle("确认订单");
		// Must run before getData, because GetDateTask reads houseInfo and housetype.
		initDatas();
		registerListeners();
		getData();
	}

	private void initViews() {
		lv_date = (MyListView) findViewById(R.id.lv_date);// 时间列表
		cb_total = (CheckBox) findViewById(R.id.cb_total);// 是否全选
		cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);// 同意协议复选框
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);// 置顶规则与协议
		bt_commit = (Button) findViewById(R.id.bt_commit);// 提交

		pageloadingContainer = (RelativeLayout) findViewById(R.id.pageloadingContainer);
		clickReloadLayer = (LinearLayout) findViewById(R.id.clickReloadLayer);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		sv_data = (ScrollView) findViewById(R.id.sv_data);
	}

	private void initDatas() {
		// Both tasks dereference houseInfo.houseid, so the caller has to supply this extra.
		houseInfo = (HouseList) getIntent().getSerializableExtra("houseInfo");
		housetype = getIntent().getStringExtra("housetype");
		first = true;

		// Any type other than "cz" is logged as the sale page; a null or empty type logs no page
		// view.
		if (!StringUtils.isNullOrEmpty(housetype)) {
			if("cz".equals(housetype)){
				Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-出租房源置顶设置页");
			}else{
				Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-出售房源置顶设置页");
			}
		}
	}

	private void registerListeners() {
		cb_protocol.setOnCheckedChangeListener(this);
		tv_protocol.setOnClickListener(this);
		pageloadingContainer.setOnClickListener(this);
		bt_commit.setOnClickListener(this);

		// 全选
		cb_total.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilsLog.i("cj", cb_total.isChecked() + "");
				// With an empty list the click changes nothing in the data.
				if (listAll.size() > 0) {
					// The label text, not isChecked, decides the mode, because the checkbox has
					// already toggled itself before onClick runs; the checked state is then set
					// explicitly to match the label.
					if ("取消全选".equals(cb_total.getText().toString().trim())) {
						cb_total.setChecked(false);
						cb_total.setText("  全选");
						for (int i = 0; i < listAll.size(); i++) {
							// Deselecting clears only selectable rows; other rows keep their flag.
							if(!StringUtils.isNullOrEmpty(listAll.get(i).iscanplace) && "1".equals(listAll.get(i).iscanplace)){
								listAll.get(i).ischecked = "0";
							}
						}
					} else {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-置顶设置页", "点击", "全选");
						cb_total.setChecked(true);
						cb_total.setText("  取消全选");
						// Selecting marks selectable rows "1" and forces every other row to "0",
						// so disabled dates never count as chosen.
						for (int i = 0; i < listAll.size(); i++) {
							if(!StringUtils.isNullOrEmpty(listAll.get(i).iscanplace) && "1".equals(listAll.get(i).iscanplace)){
								listAll.get(i).ischecked = "1";
							}else{
								listAll.get(i).ischecked = "0";
							}
						}
					}

					// Rebinds the rows so their checkboxes show the new flags.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void getData() {
		// 先判断线程是否还在执行
		if (mGetDateTask != null && mGetDateTask.getStatus() == AsyncTask.Status.RUNNING) {
			// Cancelling the running load means only the newest request updates the screen.
			mGetDateTask.cancel(true);
		}
		mGetDateTask = new GetDateTask();
		mGetDateTask.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_protocol:// 置顶规则与协议
			Intent mIntent = new Intent(mContext, BangBrowserActivity.class);
			mIntent.putExtra("wapUrl", "http://wap.example/zt/KeywordTopRule.html");
			mIntent.putExtra("title", "置顶规则与协议");
			startActivity(mIntent);
			break;
		// Tapping the loading layer retries the load after a failure.
		case R.id.pageloadingContainer:
			getData();
			break;
		case R.id.bt_commit:
			// Without a selected date the price request is never sent.
			if (count_hascheck == 0) {
				Utils.toast(mContext, "必须选择置顶日期后才能提交！");
				return;
			}
			getPrice();
			break;
		default:
			break;
		}
	}

	// 获取置顶价格
	private void getPrice() {
		// 先判断线程是否还在执行
		if (mGetPriceTask != null && mGetPriceTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetPriceTask.cancel(true);
		}
		mGetPriceTask = new GetPriceTask();
		mGetPriceTask.execute();
	}

	/**
	 * Registered only on the protocol checkbox: checking it makes the commit button clickable,
	 * unchecking it disables the button.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			bt_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_wanshan_fangyuan_xinxi));
			bt_commit.setClickable(true);
		} else {
			bt_commit.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tuijianfangyuan_down));
			bt_commit.setClickable(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned Intent with "success" true resets the selection count and reloads the
		// dates; the request code is not checked.
		if (data != null && data.getBooleanExtra("success", false)) {
			count_hascheck = 0;
			getData();
		}

	}

	
	
	/**
	 * Fetches the dates that can be pinned for this listing and shows them, or shows the server
	 * message or a reload layer.
	 */
	private class GetDateTask extends AsyncTask<Void, Void, QueryResult2<PlaceDate>> {

		@SuppressWarnings("unchecked")
		@Override
		protected QueryResult2<PlaceDate> doInBackground(Void... params) {
			QueryResult2<PlaceDate> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetKeywordTopOverallDate");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("houseid", houseInfo.houseid);
			// Issale is "1" only for "cs"; any other type, null included, sends "0".
			if ("cs".equals(housetype)) {
				map.put("Issale", "1");// 是否出售房源 1-是 0-否
			} else {
				map.put("Issale", "0");
			}
			UtilsLog.i("cj", housetype);

			// Any exception leaves result null, which onPostExecute reports as a network failure.
			try {
				result = AgentApi.getQueryResult2ByPullXml(map, "placedate", PlaceDate.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult2<PlaceDate> result) {
			super.onPostExecute(result);

			if (isCancelled()) {
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.VISIBLE);
			}

			// Closes the dialog opened in onPreExecute.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				pageloadingContainer.setVisibility(View.GONE);
				clickReloadLayer.setVisibility(View.GONE);
				// A result of "1" means success; any other value hides the list and shows the
				// server message in tv_tip.
				if ("1".equals(result.result)) {

				
					first = false;
					sv_data.setVisibility(View.VISIBLE);
					tv_tip.setVisibility(View.GONE);

					// listAll is replaced, so the selection flags start from what the server sent.
					listAll = result.getList();
					count = listAll.size();
					// On an empty list the adapter is given the empty list, so no old row stays
					// shown; count_cancheck keeps its previous value.
					if (count > 0) {
						count_cancheck = 0;
						for (int i = 0; i < listAll.size(); i++) {
							if (StringUtils.isNullOrEmpty(listAll.get(i).iscanplace)) {
							} else if ("1".equals(listAll.get(i).iscanplace)) {
								count_cancheck++;
							}
						}
						// A new adapter is created on every non-empty load, wrapping the same list
						// object the row listeners write to.
						mAdapter = new DateAdapter(mContext, listAll);
						lv_date.setAdapter(mAdapter);

					} else if (mAdapter != null) {
						mAdapter.update(listAll);
					}

				} else {
					sv_data.setVisibility(View.GONE);
					tv_tip.setVisibility(View.VISIBLE);
					tv_tip.setText(result.message);
				}

			} else {
				// On a null result the reload layer stays visible so the user can tap it to retry.
				tv_tip.setVisibility(View.GONE);
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// On later reloads the content stays visible and only the dialog shows progress.
			if (first) {
				pageloadingContainer.setVisibility(View.VISIBLE);
			} else {
				pageloadingContainer.setVisibility(View.GONE);
			}
			clickReloadLayer.setVisibility(View.GONE);

			// The dialog is skipped if the activity is finishing, so no window is shown over a
			// closing screen.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}

		}

	}
	/**
	 * Binds each PlaceDate to a row with a date, a description and a selection checkbox.
	 */
	private class DateAdapter extends BaseListAdapter<PlaceDate> {

		public DateAdapter(Context context, List<PlaceDate> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder = null;
			// Reuses the ViewHolder stored in the tag of recycled row views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.put_top_settting_item, null);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				holder.cb_sel = (CheckBox) convertView.findViewById(R.id.cb_sel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final PlaceDate mPlaceDate = mValues.get(position);
			if (mPlaceDate != null) {
				// 时间
				if (!StringUtils.isNullOrEmpty(mPlaceDate.date)) {
					holder.tv_date.setText(mPlaceDate.date);
				} else {
					holder.tv_date.setText("--");
				}
				// 置顶状态：是否可置顶 1-可置顶 0-不可置顶
				if (!StringUtils.isNullOrEmpty(mPlaceDate.iscanplace) && "1".equals(mPlaceDate.iscanplace)) {
					holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.black));
					// 可用
					holder.cb_sel.setClickable(true);
					holder.cb_sel.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.checkbox1));
					// 选中状态：是否已选中 1-选中 0-未选中
					if (!StringUtils.isNullOrEmpty(mPlaceDate.ischecked) && "1".equals(mPlaceDate.ischecked)) {
						holder.cb_sel.setChecked(true);
					} else {
						holder.cb_sel.setChecked(false);
					}
				
				} else {
					holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.gray_888));
					holder.cb_sel.setClickable(false);
					holder.cb_sel.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_gray));
				}
				// 文字描述
				if (!StringUtils.isNullOrEmpty(mPlaceDate.desc)) {
					holder.tv_des.setText(mPlaceDate.desc);
				} else {
					holder.tv_des.setText("--");
				}
			}
			final ViewHolder holderCopy = holder;
			// The listener is replaced on every bind, so it always writes to the entry at the
			// current position.
			holder.cb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						listAll.get(position).ischecked = "1";
					} else {
						listAll.get(position).ischecked = "0";
					}

					// 选中状态：是否已选中 1-选中 0-未选中
					if (!StringUtils.isNullOrEmpty(mPlaceDate.ischecked) && "1".equals(mPlaceDate.ischecked)) {
						holderCopy.cb_sel.setChecked(true);
					} else {
						holderCopy.cb_sel.setChecked(false);
					}
					// Full recount instead of increments: for example 2 checked out of 3
					// selectable gives 2, which differs from count_cancheck, so the select-all box
					// is unchecked.
					count_hascheck = 0;
					for (int i = 0; i < listAll.size(); i++) {
						if (!StringUtils.isNullOrEmpty(listAll.get(i).iscanplace)
								&& "1".equals(listAll.get(i).iscanplace) && !StringUtils.isNullOrEmpty(listAll.get(i).ischecked) && "1".equals(listAll.get(i).ischecked)) {
							count_hascheck++;
						}
					}
					// 全选按钮状态---全选
					if (count_hascheck == count_cancheck) {
						cb_total.setChecked(true);
						cb_total.setText("  取消全选");
					} else {
						cb_total.setChecked(false);
						cb_total.setText("  全选");
					}

				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView tv_date, tv_des;
			private CheckBox cb_sel;
		}

	}
	
	/**
	 * Requests the price for the selected number of days and, on success, opens the confirmation
	 * screen with the dates and amounts.
	 */
	private class GetPriceTask extends AsyncTask<Void, Void, QueryResult2<PlaceDate>> {

		@SuppressWarnings("unchecked")
		@Override
		protected QueryResult2<PlaceDate> doInBackground(Void... params) {
			QueryResult2<PlaceDate> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetKeywordTopOverallPrice");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// Only the number of days is sent, not which dates.
			map.put("days", String.valueOf(count_hascheck));

			try {
				result = AgentApi.getQueryResult2ByPullXml(map, "pricenode", PlaceDate.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult2<PlaceDate> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {

					list_Price = result.getList();

					// An empty price list shows a toast and opens nothing.
					if (list_Price.size() > 0) {
						Intent mIntent = new Intent(mContext, FrontDaysConfirmOrderActivity.class);
						StringBuilder builder = new StringBuilder();
						// Collects the dates that are both selectable and checked, each followed
						// by a comma.
						for (int i = 0; i < listAll.size(); i++) {
							// 可置顶且已选中
							if(!StringUtils.isNullOrEmpty(listAll.get(i).iscanplace) && "1".equals(listAll.get(i).iscanplace)
									&& !StringUtils.isNullOrEmpty(listAll.get(i).ischecked) && "1".equals(listAll.get(i).ischecked)){
								builder.append(listAll.get(i).date + ",");
							}
						}
						String tmp = builder.toString();
						// Cuts the trailing comma, so "d1,d2," becomes "d1,d2".
						mIntent.putExtra("days", builder.toString().substring(0, tmp.lastIndexOf(",")));
						mIntent.putExtra("payMoney", list_Price.get(0).price);
						mIntent.putExtra("discountMoney", list_Price.get(0).discount);
						mIntent.putExtra("houseID", houseInfo.houseid);
						if ("cs".equals(housetype)) {
							mIntent.putExtra("isSale", "1");
						} else {
							mIntent.putExtra("isSale", "0");
						}
						UtilsLog.i("cj", "days===="+ builder.toString()+"   payMoney===="+list_Price.get(0).price+"    discountMoney==="+list_Price.get(0).discount+"    houseID===="+houseInfo.houseid+"    isSale==="+housetype);

						// onActivityResult reads the "success" extra from this screen to decide on
						// a reload.
						startActivityForResult(mIntent, 100);
					} else {
						Utils.toast(mContext, "没有获取定投价格");
					}

				} else {
					Utils.toast(mContext, result.message);
				}

			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on every run and closed in onPostExecute.
			dialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

	}
}
