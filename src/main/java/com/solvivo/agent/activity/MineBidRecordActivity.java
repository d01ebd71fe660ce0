/*
 * Shows the signed-in agent's orders for one bid as a timeline list. onCreate reads the bid id and
 * tag from the launching intent, then MineAsyncTask sends them with the user's city, agent id and
 * verify code as a GetOrderListByBidId request, parsing each xfbbidordermodel element into a
 * BidRecordEntity. When the reply's result is "1", the returned list replaces mDatas, which
 * MyAdapter reads on every call; any other result only shows the server message. A null reply
 * reveals ll_error, and tapping it runs the same request again, while a progress dialog covers
 * each request.
 */
package com.solvivo.agent.activity;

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
import com.solvivo.agent.entity.BidRecordEntity;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineBidRecordActivity extends BaseActivity {

	/**
	 * Progress dialog of the latest request; each MineAsyncTask replaces it in onPreExecute, and
	 * onPostExecute or onDestroy dismisses it if it is still showing.
	 */
	private Dialog mDialog;
	private MyAdapter adpater;
	private ListView bid_record_list;
	private LinearLayout ll_error;
	private RelativeLayout rl_no_data;
	private String bidid;
	/**
	 * Rows read by MyAdapter; onPostExecute replaces this reference with the server's list rather
	 * than filling it, and the adapter picks up the new list because it reads the field on each
	 * call.
	 */
	private List<BidRecordEntity> mDatas = new ArrayList<BidRecordEntity>();
	/**
	 * Sent as the tag request parameter; initDatas overwrites this default with the intent's tag
	 * extra, which getStringExtra gives as null when the extra is absent.
	 */
	private String Tag = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_mine_bid_record);
		setTitle("我的出价记录");
		initView();
		// initDatas must run before getDatas, because doInBackground reads bidid and Tag when it
		// builds the request.
		initDatas();
		getDatas();
	}
	
	private void initView(){
		bid_record_list = (ListView)findViewById(R.id.bid_record_list);
		ll_error = (LinearLayout)findViewById(R.id.ll_error);
		rl_no_data = (RelativeLayout)findViewById(R.id.rl_no_data);
		
		adpater = new MyAdapter();
		bid_record_list.setAdapter(adpater);
		
		// Retry path: runs a new request with the same bidid and Tag after a failed load.
		ll_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	new MineAsyncTask().execute();
            }
        });
		
	}

	private void initDatas(){
		bidid = getIntent().getStringExtra("bidid");
		Tag = getIntent().getStringExtra("tag");
	}
	
	private void getDatas(){
		new MineAsyncTask().execute();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-新房-我的出价记录页");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog!=null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * Renders mDatas as a timeline: the first row gets a large marker without a connector, and
	 * only the last row is labelled as the current bid.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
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
			ViewHolder holder = null;
			// Inflates a row only when there is no view to recycle and caches its children in a
			// ViewHolder on the view's tag; recycled views keep earlier text, so each field is set
			// again for every position.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.minerecord_listview_item, null);
				holder.image_icon= (ImageView) convertView.findViewById(R.id.bid_record_iv_icon);
				holder.image= (View) convertView.findViewById(R.id.bid_record_iv);
				holder.createTime = (TextView) convertView.findViewById(R.id.bid_record_create_time);
				holder.price = (TextView) convertView.findViewById(R.id.bid_record_price);
				holder.addPrice = (TextView) convertView.findViewById(R.id.bid_record_add_price);
				holder.oncePrice = (TextView) convertView.findViewById(R.id.bid_record_once_price);
				holder.payStatue = (TextView) convertView.findViewById(R.id.bid_record_paystatus);
				holder.orderNumber  = ((TextView)convertView.findViewById(R.id.bid_record_order_number));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			BidRecordEntity entity = mDatas.get(position);
			
			// Shows the bid's total price, for example totalprice "500" gives 我的出价500元.
			holder.price.setText("我的出价"+entity.totalprice+"元");
			// Both amounts count only when present and not the literal "0"; "0.00" still counts as
			// an amount. If neither counts, the text is cleared.
			if (!StringUtils.isNullOrEmpty(entity.bgivenpay)&&!"0".equals(entity.bgivenpay)&&(!StringUtils.isNullOrEmpty(entity.balancepay)&&!"0".equals(entity.balancepay))) {
				holder.oncePrice.setText(entity.bgivenpay+"元 (红包) +"+entity.balancepay+"元 (余额)");
			}else if (!StringUtils.isNullOrEmpty(entity.bgivenpay)&&!"0".equals(entity.bgivenpay)){
				holder.oncePrice.setText(entity.bgivenpay+"元 (红包)");
			}else if (!StringUtils.isNullOrEmpty(entity.balancepay)&&!"0".equals(entity.balancepay)){
				holder.oncePrice.setText(entity.balancepay+"元 (余额)");
			}else {
				holder.oncePrice.setText("");
			}
			// Maps the pay status code to its label: 0 unpaid, 1 paid, 2 transaction failed, 3
			// refunded, 4 refund failed.
			if ("1".equals(entity.paystatus)) {
				holder.payStatue.setText("支付成功");
			}else if ("2".equals(entity.paystatus)) {
				holder.payStatue.setText("交易失败");
			}else if ("0".equals(entity.paystatus)) {
				holder.payStatue.setText("未支付");
			}else if ("3".equals(entity.paystatus)) {
				holder.payStatue.setText("退款成功");
			}else if ("4".equals(entity.paystatus)) {
				holder.payStatue.setText("退款失败");
			}
			
			// The first row gets a 35 by 35 selected marker with the connector view hidden; every
			// other row shows the connector and a 20 by 20 marker indented 24, all in raw pixels
			// as LinearLayout.LayoutParams takes them.
			if (position==0) {
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(35, 35);
				llp.setMargins(15, 20, 0, 0); 
				holder.image.setVisibility(View.GONE);
				holder.image_icon.setLayoutParams(llp);
				holder.image_icon.setImageDrawable(getResources().getDrawable(R.drawable.bid_roller_selected));
			}else{
				holder.image.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(20, 20);
				llp.setMargins(24, 0, 0, 0); 
				holder.image_icon.setLayoutParams(llp);
				holder.image_icon.setImageDrawable(getResources().getDrawable(R.drawable.ad_switcher_btn_selected));
			}
			
			// Only the last row is labelled; other rows clear this text, so a recycled view
			// does not carry the label onto another row.
			if (position==mDatas.size()-1) {
				holder.addPrice.setText("本次出价");
			} else {
				holder.addPrice.setText("");
			}
			
			holder.createTime.setText(entity.createtimestr);
			holder.orderNumber.setText(entity.econtractcode);
			return convertView;
		}
		class ViewHolder{
			TextView createTime;
			TextView price;
			TextView addPrice;
			TextView oncePrice;
			TextView payStatue;
			TextView orderNumber;
			ImageView image_icon;
			View image;
		}
	}
	/**
	 * One load of the bid's order list: the dialog is shown before the request, the network call
	 * runs in the background, and the views are updated after it returns.
	 */
	class MineAsyncTask extends AsyncTask<Void, Void, QueryResult2<BidRecordEntity>>{

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(MineBidRecordActivity.this, "正在加载...");
			super.onPreExecute();
		}
		
		@Override
		protected QueryResult2<BidRecordEntity> doInBackground(Void... params) {
			// Stays null if the request throws, and onPostExecute treats null as a network
			// failure.
			QueryResult2<BidRecordEntity> bidRecordList = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("bidid", bidid);
				map.put("tag", Tag);
				map.put("messagename", "GetOrderListByBidId");
				bidRecordList = AgentApi.getQueryResult2ByPullXml(
						map, "xfbbidordermodel", BidRecordEntity.class);
				
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(),StringUtils.getCause(e));
			}
			
			return bidRecordList;
		}
		
		@Override
		protected void onPostExecute(QueryResult2<BidRecordEntity> bidRecordList) {
			super.onPostExecute(bidRecordList);
			if (mDialog!=null&&mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (bidRecordList!=null) {
				ll_error.setVisibility(View.GONE);
				// Only result "1" replaces the rows; any other code keeps the previous rows and
				// shows the server's message.
				if (bidRecordList.result.equals("1")) {
					mDatas = bidRecordList.getList();
			    	// An empty list shows the no-data view; otherwise the no-data view is hidden
			    	// and the adapter is notified so the list redraws from the new mDatas.
			    	if(mDatas.size() == 0){
			    		rl_no_data.setVisibility(View.VISIBLE);
			    	}else{
			    		rl_no_data.setVisibility(View.GONE);
			    		adpater.notifyDataSetChanged();
			    	}
				}else{
					Utils.toast(MineBidRecordActivity.this, bidRecordList.message);
				}
			}else{
				ll_error.setVisibility(View.VISIBLE);
				Utils.toastFailNet(MineBidRecordActivity.this);
			}
		}
		
	}
}
