/*
 * Lists the customer recommendations stored locally, read through CustomerRecommendDbManager on a
 * background thread. The list reloads on every onResume and whenever refresh is called. The
 * activity also publishes itself through a static field of ChatService. Rows whose msgstate is "1"
 * are shown as answered; tapping one opens ChatActivity for that username and closes this screen,
 * while other rows ignore taps.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.RecommendCustomer;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CustomerRecommendDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class CustomerRecommendHistoryActivity extends BaseActivity{
	private ListView customer_recommend_history_lv;
	private TextView no_num;
	/**
	 * Replaced by each non-empty load and indexed by item clicks; it stays null until a load
	 * returns rows.
	 */
	private List<RecommendCustomer> values;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Exposes this instance through a static ChatService field; refresh is the public way to
    	// reload it.
    	ChatService.CurrentCustomerRecommendHistoryActivity = CustomerRecommendHistoryActivity.this;
    	setView(R.layout.customer_recommend_history);
    	setTitle("推荐历史");
    	init();
    	registerListener();
		Analytics.showPageView("经纪助手-" + UtilsLog.version + "-A-列表-潜客-推荐历史列表页");

    }
    
    private void init() {
    	customer_recommend_history_lv=(ListView) findViewById(R.id.customer_recommend_history_lv);
    	no_num=(TextView) findViewById(R.id.no_num);
    	
    }
    
	private void registerListener() {
		customer_recommend_history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up with values because the adapter is built from the same list.
				RecommendCustomer temp=values.get(position);
				// Only answered recommendations ("1") open a chat; others do nothing.
				if(temp.msgstate !=null && temp.msgstate.equals("1")){
					Analytics.trackEvent("经纪助手-" + UtilsLog.version + "-A-潜客-推荐历史列表页", "点击", "去聊天", 1);
					Intent intent=new Intent(CustomerRecommendHistoryActivity.this,ChatActivity.class);
					intent.putExtra("form", temp.username);
					// The static flag is set before starting ChatActivity, and this screen then
					// finishes.
					ChatTabCoustomerListActivity.isFromHome=true;
					startActivity(intent);
					finish();
				}
			}
		});
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloading on each resume shows state changes made while the screen was hidden.
    	new MyAsycnTask().execute();
    }
    
    public void refresh() {
    	new MyAsycnTask().execute();
    }
    
	/**
	 * Shows a dialog and creates the DB manager on the UI thread, queries history in the
	 * background, then binds the result on the UI thread.
	 */
	public class MyAsycnTask extends AsyncTask<Void, Void, ArrayList<RecommendCustomer>> {
		private Dialog dialog;
		private CustomerRecommendDbManager manager;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// If showing the dialog throws, dialog stays null, and onPostExecute skips the
				// dismiss.
				dialog = Utils.showProcessDialog(mContext);
			} catch (Exception e) {
			}
			manager=new CustomerRecommendDbManager(CustomerRecommendHistoryActivity.this);
		}

		@Override
		protected ArrayList<RecommendCustomer> doInBackground(Void... params) {
			return manager.selectHistoryRecommend();
		}

		@Override
		protected void onPostExecute(ArrayList<RecommendCustomer> result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			// A null or empty result shows no_num and hides the list; values keeps its previous
			// contents.
			if(result==null || result.size()==0){
				no_num.setVisibility(View.VISIBLE);
				customer_recommend_history_lv.setVisibility(View.GONE);
			}else{
				no_num.setVisibility(View.GONE);
				customer_recommend_history_lv.setVisibility(View.VISIBLE);
				values=result;
				for(int i=0;i<values.size();i++){
					UtilsLog.e("ly", i+"===="+values.get(i).toString());
				}
				// Each successful load builds a new adapter over the returned list.
				customer_recommend_history_lv.setAdapter(new MyAdapter(CustomerRecommendHistoryActivity.this, result));

			}

		}

	}

	public class MyAdapter extends BaseListAdapter<RecommendCustomer> implements AbsListView.OnScrollListener {
		private List<RecommendCustomer> values;
		private Context context;
		/**
		 * One holder field is reassigned on every getItemView call rather than kept per row.
		 */
		private ViewHower holder;
		public MyAdapter(Context context, List<RecommendCustomer> values) {
			super(context, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		public class ViewHower{
			public TextView customer_recommend_history_item_id;
			public TextView customer_recommend_history_item_time;
			public TextView customer_recommend_history_item_state;
			public TextView customer_recommend_history_item_re;
			public ImageView customer_recommend_history_item_iv;
		}
		
		@Override
		protected View getItemView(View convertView, int position) {

			if (convertView == null) {
				holder=new ViewHower();
				convertView = LayoutInflater.from(CustomerRecommendHistoryActivity.this).inflate(R.layout.customer_recommend_history_item, null);
				holder.customer_recommend_history_item_id=(TextView) convertView.findViewById(R.id.customer_recommend_history_item_id);
				holder.customer_recommend_history_item_re=(TextView) convertView.findViewById(R.id.customer_recommend_history_item_re);
				holder.customer_recommend_history_item_time=(TextView) convertView.findViewById(R.id.customer_recommend_history_item_time);
				holder.customer_recommend_history_item_state=(TextView) convertView.findViewById(R.id.customer_recommend_history_item_state);
				holder.customer_recommend_history_item_iv=(ImageView) convertView.findViewById(R.id.customer_recommend_history_item_iv);
				convertView.setTag(holder);
			}else{
				holder=(ViewHower) convertView.getTag();
			}
			RecommendCustomer tempI=values.get(position);
			// housetype "cs" and "cz" pick the label prefix; any other value leaves the id text as
			// it already was.
			if(tempI.housetype !=null && tempI.housetype.equals("cs")){
				holder.customer_recommend_history_item_id.setText("二手房APP"+tempI.username);
			}else  if(tempI.housetype !=null && tempI.housetype.equals("cz")){
				holder.customer_recommend_history_item_id.setText("租房APP"+tempI.username);
			}
			
			// Joins the parts that are present. A null part is skipped, and room is skipped when
			// empty or "0". For example, projname "A", purpose "住宅", room "2", area "89" and price
			// null give "推荐房源： A【住宅】 2居 89m² ".
			holder.customer_recommend_history_item_re.setText((
					"推荐房源： "
					+(tempI.projname != null ? tempI.projname+"【"+tempI.purpose+"】 " : "")
					+(tempI.room != null && !"".equals(tempI.room) && !"0".equals(tempI.room)? tempI.room+"居 " : "")
					+(tempI.bulidingarea !=null ? tempI.bulidingarea+"m² " : "")
					+(tempI.pricemin !=null ? "价格为"+tempI.pricemin+"的房源" : "")
					)
					);
			holder.customer_recommend_history_item_time.setText(tempI.recommenttime);
			// State text and icon follow msgstate, with "1" meaning answered, the same test that
			// makes the row clickable.
			if(tempI.msgstate !=null && tempI.msgstate.equals("1")){
				holder.customer_recommend_history_item_state.setText("已回应，去聊天");
				holder.customer_recommend_history_item_iv.setBackgroundResource(R.drawable.qk_yes_chat);
				
			}else{
				holder.customer_recommend_history_item_state.setText("等待回应");
				holder.customer_recommend_history_item_iv.setBackgroundResource(R.drawable.qk_no_chat);
			}
			
			return convertView;
		}

	}
}
