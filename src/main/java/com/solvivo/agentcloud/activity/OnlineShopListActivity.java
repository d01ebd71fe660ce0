/*
 * Shows the shops the current user has already bought, reloading them from the server each time
 * the screen resumes. A GetOnlineShopListTask sends the user's customerid and city, then refills
 * the shared list that the adapter was given in initData and notifies the adapter. Exactly one of
 * three views is left visible: the list, the no-data layout or the error layout. Tapping the error
 * layout retries the fetch, and tapping a row opens OnlineShopActivity with that row's mallid.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.OnlineShopEntity;
import com.solvivo.agentcloud.entity.QueryResult4;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineShopListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Progress dialog for the current fetch. onPreExecute creates one only when this is null, and
	 * dismissDialog sets it back to null so the next fetch builds a new dialog.
	 */
	private Dialog dialog;
	private ListView mBoughtList;
	private LinearLayout mLayoutNoData;
	private LinearLayout mLayoutError;
	/**
	 * The adapter receives this same list object in initData. Fetches must refill it with
	 * clear/addAll rather than assign a new list, or the adapter would keep reading the old one.
	 */
	private List<OnlineShopEntity> list = new ArrayList<OnlineShopEntity>();
	private OnlineShoopListAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_online_shop_list,true);
		setTitle("房天下网店");
		setRight1("购买");
		initView();
		initData();
		registerLister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on first creation, so coming back from another screen
		// reloads the list. THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of
		// queuing behind them on the default serial executor.
		new GetOnlineShopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog = null;
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
	}
	
	private void registerLister() {
		mLayoutError.setOnClickListener(this);
		mBoughtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OnlineShopListActivity.this, OnlineShopActivity.class);
				// position indexes the same list the adapter draws from, so the mallid sent
				// matches the tapped row.
				intent.putExtra("MallId", list.get(position).mallid);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// This layout is visible only after a fetch returned null, so tapping it serves as a
		// retry.
		case R.id.ll_online_shop_list_error:
			new GetOnlineShopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Must run after initView, because mBoughtList is looked up there.
	 */
	private void initData() {
		adapter = new OnlineShoopListAdapter(this, list);
		mBoughtList.setAdapter(adapter);
	}
	
	private void initView() {
		mBoughtList = (ListView) findViewById(R.id.online_shop_list_bought_list);
		mLayoutNoData = (LinearLayout) findViewById(R.id.ll_online_shop_list_nodata);
		mLayoutError = (LinearLayout) findViewById(R.id.ll_online_shop_list_error);
	}
	
	/**
	 * A dialog that exists but is not showing is left untouched and keeps its reference.
	 */
	private void dismissDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	class GetOnlineShopListTask extends AsyncTask<Void, Void, QueryResult4<OnlineShopEntity>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog =Utils.showProcessDialog(OnlineShopListActivity.this, "正在加载...");
			}
			// Any dismissal cancels this task, including the dismissal done by dismissDialog in
			// onPostExecute.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected QueryResult4<OnlineShopEntity> doInBackground(Void... params) {
			
			QueryResult4<OnlineShopEntity> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_GetMallPowerRecordList");
			map.put("BUserId", mApp.getUserInfo().customerid);
			map.put("City", mApp.getUserInfo().city);
			try {
				result = AgentApi.getQueryResult4ByPullXml(map, "mallpowerrecorddto", OnlineShopEntity.class);
			} catch (Exception e) {}
			return result;
		}
		
		@Override
		protected void onPostExecute(QueryResult4<OnlineShopEntity> result) {
			super.onPostExecute(result);
			// This check must stay before dismissDialog. Dismissing fires the listener set in
			// onPreExecute, which calls cancel(true), and isCancelled would then report true.
			if (isCancelled()) {
				return;
			}
			dismissDialog();
			
			if (result != null) {
				mLayoutError.setVisibility(View.GONE);
				// "1" is the success code. A non-null list replaces the entries in place; a null
				// list keeps whatever was shown before, while the list view is still made visible.
				if ("1".equals(result.code)) {
					if (result.getList() != null) {
						list.clear();
						list.addAll(result.getList());
						UtilsLog.i("GetOnlineShopListTask---onPostExecute", ""+list.size());
						adapter.notifyDataSetChanged();
					}
					mBoughtList.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
					mLayoutNoData.setVisibility(View.GONE);
				} else {
					// Any other code counts as "no data" and toasts the server's message.
					mBoughtList.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
					mLayoutNoData.setVisibility(View.VISIBLE);
					Utils.toast(OnlineShopListActivity.this, result.message, 0);
				}
			} else {
				// A null result means the request failed or threw.
				mBoughtList.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.VISIBLE);
				mLayoutNoData.setVisibility(View.GONE);
				Utils.toastFailNet(OnlineShopListActivity.this);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog!= null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Reads the activity's list by reference, so its row count follows every clear/addAll done by
	 * the fetch.
	 */
	class OnlineShoopListAdapter extends BaseAdapter{
		private Context context;
		private List<OnlineShopEntity> list;
		
		public OnlineShoopListAdapter(Context context, List<OnlineShopEntity> list){
			this.context = context;
			this.list = list;
		}
		
		public void setData(List<OnlineShopEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Views are inflated and looked up once per row view and cached in a Holder on its
			// tag. Recycled views reuse those lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.online_shop_list_item, null);
				convertView.setTag(holder);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_online_shop_item_name);
				holder.tv_kind = (TextView) convertView.findViewById(R.id.tv_online_shop_item_kind);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_online_shop_item_type);
				holder.tv_indate = (TextView) convertView.findViewById(R.id.tv_online_shop_item_indate);
				holder.iv_set = (ImageView) convertView.findViewById(R.id.iv_online_shop_item_set);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_online_shop_item_num);
			}else {
				holder = (Holder) convertView.getTag();
			}
			
			OnlineShopEntity shop = list.get(position);
			holder.tv_name.setText(shop.identityname);
			// malltype "1", "2" or "3" picks the badge's background drawable, its label and a
			// matching text colour. An empty or null malltype leaves the badge as it is.
			if (!StringUtils.isNullOrEmpty(shop.malltype)) {
				if ("1".equals(shop.malltype)) {
					holder.tv_kind.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_online_kind_color_golden));
					holder.tv_kind.setText("楼盘网店");
					holder.tv_kind.setTextColor(0xfff2a12f);
				}else if ("2".equals(shop.malltype)) {
					holder.tv_kind.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_online_kind_color_blue));
					holder.tv_kind.setText("商圈网店");
					holder.tv_kind.setTextColor(0xff008aff);
				}else if ("3".equals(shop.malltype)) {
					holder.tv_kind.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_online_kind_color_green));
					holder.tv_kind.setText("轨道网店");
					holder.tv_kind.setTextColor(0xff33be85);
				}
			}
			// saleorlease "1", "2" or "3" picks the type label.
			if (!StringUtils.isNullOrEmpty(shop.saleorlease)) {
				if ("1".equals(shop.saleorlease)) {
					holder.tv_type.setText("类型:出售");
				}else if ("2".equals(shop.saleorlease)) {
					holder.tv_type.setText("类型:出租");
				}else if ("3".equals(shop.saleorlease)) {
					holder.tv_type.setText("类型:商用");
				}
			}
			String paydate = "", validdate = "";
			// Keeps only the part before the first "T", so a value shaped like
			// "yyyy-MM-ddThh:mm:ss" shows as "yyyy-MM-dd". A value with no T is shown whole, and a
			// null or empty value leaves that side of the range blank.
			if (!StringUtils.isNullOrEmpty(shop.paydate)) {
				if (shop.paydate.split("T").length > 1) {
					paydate = shop.paydate.split("T")[0];
				}else {
					paydate = shop.paydate;
				}
			}
			if (!StringUtils.isNullOrEmpty(shop.validdate)) {
				if (shop.validdate.split("T").length > 1) {
					validdate = shop.validdate.split("T")[0];
				}else {
					validdate = shop.validdate;
				}
			}
			holder.tv_indate.setText("期限："+paydate+"至"+validdate);
			// housecount is printed over the literal 5.
			holder.tv_num.setText("已设房源: "+shop.housecount+"/5");
			return convertView;
		}
		
		class Holder{
			private TextView tv_name;
			private TextView tv_kind;
			private TextView tv_type;
			private TextView tv_indate;
			private ImageView iv_set;
			private TextView tv_num;
		}
	}
}
