/*
 * Loads the list of payment records for one bid from the server and shows them in a list. onCreate
 * builds the views, reads the bid id and tag from the launching intent, then starts MineAsyncTask.
 * The task shows a progress dialog, sends a request map built from the logged-in user's info in
 * the background, and on the UI thread either replaces mDatas and refreshes MyAdapter or shows the
 * empty view, a server message or the error layout. Tapping the error layout reruns the same
 * request. MyAdapter styles the first and last rows differently from the rest.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.BidRecordEntity;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.DoubleUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineBidRecordActivity extends BaseActivity {
	private ListView bid_record_list;
	/**
	 * Backing list for MyAdapter. The task reassigns this field rather than filling it, which
	 * works because the adapter reads mDatas on every call.
	 */
	private List<BidRecordEntity> mDatas = new ArrayList<BidRecordEntity>();
	private MyAdapter adpater;
	private String bidid;
	private Dialog mDialog;
	private LinearLayout ll_error;
	private RelativeLayout rl_no_data;
	/**
	 * Holds "1" only until initDatas overwrites it with the intent's "tag" extra, which happens
	 * before the first request sends it as the "tag" parameter.
	 */
	private String Tag="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_mine_bid_record);
		setTitle("我的出价记录");
		// initView must run before getDatas, because the task's onPostExecute uses ll_error,
		// rl_no_data and adpater.
		initView();
		initDatas();
		getDatas();
	}

	private void initView() {
		bid_record_list = (ListView) findViewById(R.id.bid_record_list);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		adpater = new MyAdapter();
		bid_record_list.setAdapter(adpater);
		ll_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry: starts a fresh task with the same bidid and Tag.
				new MineAsyncTask().execute();
			}
		});
	}

	private void initDatas() {
		bidid = getIntent().getStringExtra("bidid");
		 Tag = getIntent().getStringExtra("tag");
	}

	private void getDatas() {
		new MineAsyncTask().execute();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field each time, so a list reassigned by the task is seen after
			// notifyDataSetChanged.
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View-holder reuse: child views are looked up once per inflated row and cached in the
			// tag; recycled rows skip the lookups.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.minerecord_listview_item, null);
				holder.image_icon = (ImageView) convertView
						.findViewById(R.id.bid_record_iv_icon);
				holder.image = convertView.findViewById(R.id.bid_record_iv);
				holder.createTime = (TextView) convertView
						.findViewById(R.id.bid_record_create_time);
				holder.price = (TextView) convertView
						.findViewById(R.id.bid_record_price);
				holder.addPrice = (TextView) convertView
						.findViewById(R.id.bid_record_add_price);
				holder.oncePrice = (TextView) convertView
						.findViewById(R.id.bid_record_once_price);
				holder.payStatue = (TextView) convertView
						.findViewById(R.id.bid_record_paystatus);
				holder.orderNumber = (TextView) convertView
						.findViewById(R.id.bid_record_order_number);
				holder.bid_record_per = (TextView)convertView
						.findViewById(R.id.bid_record_per);
				holder.bid_record_per_price = (TextView)convertView
						.findViewById(R.id.bid_record_per_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BidRecordEntity entity = mDatas.get(position);
			holder.price.setText("我的出价" + entity.totalprice);
			// Total paid is shown only when both payment parts are present, summed by DoubleUtils
			// from their string values.
			if (!StringUtils.isNullOrEmpty(entity.bgivenpay) && !StringUtils.isNullOrEmpty(entity.balancepay)) {
				holder.oncePrice.setText(DoubleUtils.sum(entity.bgivenpay,
						entity.balancepay));
			} else {
				holder.oncePrice.setText("");
			}
			// Maps paystatus codes "0" to "4" to fixed status labels.
			if ("1".equals(entity.paystatus)) {
				holder.payStatue.setText("支付成功");
			} else if ("2".equals(entity.paystatus)) {
				holder.payStatue.setText("交易失败");
			} else if ("0".equals(entity.paystatus)) {
				holder.payStatue.setText("未支付");
			} else if ("3".equals(entity.paystatus)) {
				holder.payStatue.setText("退款成功");
			} else if ("4".equals(entity.paystatus)) {
				holder.payStatue.setText("退款失败");
			}
			// The first row gets a 35×35 highlighted icon with a 20px top margin and hides the
			// connector view. The others get a 20×20 icon with a 24px left margin and show the
			// connector. The sizes are raw pixels, since LayoutParams takes pixels.
			if (position == 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(35, 35);
				lp.setMargins(15, 20, 0, 0);
				holder.image.setVisibility(View.GONE);
				holder.image_icon.setLayoutParams(lp);
				holder.image_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.bid_roller_selected));
			} else {
				holder.image.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
				lp.setMargins(24, 0, 0, 0);
				holder.image_icon.setLayoutParams(lp);
				holder.image_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.ad_switcher_btn_selected));
			}
			// Only the last row gets the "本次出价" label; other rows clear it, so a recycled view
			// does not carry the label onto another row. The fields set conditionally below are
			// cleared too where they do not apply.
			if (position == (mDatas.size() - 1)) {
				holder.addPrice.setText("本次出价" );
			} else {
				holder.addPrice.setText("");
			}
			holder.createTime.setText(entity.createtimestr);
			holder.orderNumber.setText(entity.econtractcode);
			String payname = entity.sourcecustomername;
			// The payer name is shown only for accounttype "2". Names over three characters are
			// cut to the first three plus "...", so a five-character name shows as three
			// characters followed by "...".
			if("2".equals(entity.accounttype)){
				if(3 < payname.length()){
					StringBuilder sb = new StringBuilder();
					String prefix = payname.substring(0, 3);
					sb = sb.append(prefix+"..."); 
					holder.bid_record_per.setText(sb);
				} else {
					holder.bid_record_per.setText(payname);
				}
				
			} else {
				holder.bid_record_per.setText("");
			}
			// Builds the payment breakdown from whichever parts are non-empty. When both are
			// empty, the text is cleared.
			if (!StringUtils.isNullOrEmpty(entity.bgivenpay) && !StringUtils.isNullOrEmpty(entity.balancepay)) {
				holder.bid_record_per_price.setText(entity.bgivenpay+"红包+"+entity.balancepay+"房币");
			} else if (!StringUtils.isNullOrEmpty(entity.bgivenpay) && StringUtils.isNullOrEmpty(entity.balancepay)){
				holder.bid_record_per_price.setText(entity.bgivenpay+"红包");
			} else if (StringUtils.isNullOrEmpty(entity.bgivenpay) && !StringUtils.isNullOrEmpty(entity.balancepay)){
				holder.bid_record_per_price.setText(entity.balancepay+"房币");
			} else {
				holder.bid_record_per_price.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image_icon;
			View image;
			TextView createTime;
			TextView price;
			TextView addPrice;
			TextView oncePrice;
			TextView payStatue;
			TextView orderNumber;
			TextView bid_record_per;
			TextView bid_record_per_price;
		}

	}

	class MineAsyncTask extends
			AsyncTask<Void, Void, QueryResult2<BidRecordEntity>> {

		@Override
		protected void onPreExecute() {
			// Kept in a field so both onPostExecute and onDestroy can dismiss it.
			mDialog = Utils.showProcessDialog(MineBidRecordActivity.this,
					"正在加载...");
			super.onPreExecute();
		}

		@Override
		protected QueryResult2<BidRecordEntity> doInBackground(Void... params) {
			// Stays null when the request throws, which onPostExecute treats as a network failure.
			QueryResult2<BidRecordEntity> bidRecordList = null;
			try {
				// Request parameters: the user's city, agent id and verify code, plus this page's
				// bidid and tag, with the message name selecting the server operation.
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("AgentID", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("bidid", bidid);
				map.put("tag", Tag);
				map.put("messagename", "GetOrderListByBidId");
				// Parses the XML response, turning each "xfbbidordermodel" element into a
				// BidRecordEntity.
				bidRecordList = AgentApi.getQueryResult2ByPullXml(map,
						"xfbbidordermodel", BidRecordEntity.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return bidRecordList;
		}

		@Override
		protected void onPostExecute(QueryResult2<BidRecordEntity> result) {
			super.onPostExecute(result);
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (null != result) {
				ll_error.setVisibility(View.GONE);
				// "1" marks success. On any other result the server's message is toasted and the
				// current list is left as it is.
				if (result.result.equals("1")) {
					mDatas = result.getList();
					// An empty result shows the no-data view instead of refreshing the list.
					if (mDatas.size() == 0) {
						rl_no_data.setVisibility(View.VISIBLE);
					} else {
						rl_no_data.setVisibility(View.GONE);
						adpater.notifyDataSetChanged();
					}
				} else {
					Utils.toast(MineBidRecordActivity.this, result.message);
				}
			} else {//请求失败
				// A null result means the request failed, so the error layout is shown, and
				// tapping it retries.
				ll_error.setVisibility(View.VISIBLE);
				Utils.toastFailNet(MineBidRecordActivity.this);
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports a page view on every onStart, so returning to this screen counts again.
		Analytics.showPageView("搜房帮-" +UtilsLog.version+ "-A-"+"详情-新房-我的出价记录页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress dialog if the activity is destroyed while the task is still
		// running.
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
}
