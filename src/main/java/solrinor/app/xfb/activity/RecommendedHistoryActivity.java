/*
 * Shows the signed-in user's recommendation history as a paged list of customer records, ten per
 * request. onCreate sets up the views and adapter, then starts getHistoryListAsy. That task posts
 * userid, page and pagesize to the 177.aspx endpoint off the main thread. Back on the main thread
 * it appends the records to the shared datas list, or switches to the empty or error view.
 * HistoryAdapter draws datas and reads local chat state from ChatDbManager for each row; its click
 * handlers open the location, browse, dialer or chat screens. The page field is shared state: the
 * footer click raises it before each further request, and both the task and the footer logic read
 * it.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.RecommendedCustomerInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 推荐历史
 */
public class RecommendedHistoryActivity extends BaseActivity {
	private ListView lv_history;
	private LayoutInflater mInflater;
	/**
	 * Footer row inflated once and reused; it is added or removed from the list as the result
	 * count allows, and clicking it loads the next page.
	 */
	private View moreView;
	private TextView tv_more_text;
	/**
	 * Backing list for HistoryAdapter, which only reads it; page 1 results replace its contents
	 * and later pages are appended.
	 */
	private ArrayList<RecommendedCustomerInfo> datas = new ArrayList<RecommendedCustomerInfo>();
	private HistoryAdapter adapter;
	/**
	 * One-based page number sent with each request; it stays raised after a failed request, so a
	 * retry asks for the same page again.
	 */
	private int page = 1;
	private LinearLayout ll_error;
	private ImageView iv_nodata, iv_error;
	private TextView tv_nodata;
	private ChatDbManager chatDbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView installs the content, so this
		// call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xfb_recomended_history);
		Analytics.showPageView("新房帮app-2.6.1-数据潜客推荐历史页");
		// initViews adds the footer; on older Android versions a footer must be added before
		// setAdapter, so this order matters.
		initViews();
		initData();
		if (chatDbManager == null) {
			chatDbManager = new ChatDbManager(mContext);
		}
		adapter = new HistoryAdapter();
		lv_history.setAdapter(adapter);
		new getHistoryListAsy().execute();
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// getView reads the chat database on every draw, so redrawing here updates the button
		// labels after the user returns from a chat.
		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lv_history = (ListView) findViewById(R.id.lv_history);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		moreView = mInflater.inflate(R.layout.xfb_more, null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
		lv_history.addFooterView(moreView);
		lv_history.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer also reports item clicks, so only a click whose view is the footer
				// row loads more; clicks on data rows do nothing here.
				if (view.equals(moreView)) {
					tv_more_text.setText("数据获取中,请稍候...");
					// page is raised before the task starts because doInBackground reads the field
					// rather than taking it as a parameter.
					page = page + 1;
					new getHistoryListAsy().execute();
				}
			}
		});

		iv_error.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reuses the current page value, which is 1 unless the footer already raised
				// it.
				new getHistoryListAsy().execute();
			}
		});
	}

	private void initData() {

	}

	/**
	 * One instance runs per request and each instance executes only once, so every load or retry
	 * builds a new one.
	 */
	class getHistoryListAsy extends AsyncTask<String, Void, QueryResult<RecommendedCustomerInfo>> {

		/**
		 * Only set for the first page; later pages show the loading text in the footer instead of
		 * a dialog.
		 */
		Dialog dialog = null;
		/**
		 * Total record count reported by the server, used to decide whether another page exists.
		 */
		int count = 0;

		@Override
		protected void onPreExecute() {
			if (page == 1) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing the progress dialog (for example with back) cancels the task;
						// a cancelled AsyncTask skips onPostExecute.
						cancel(true);
					}
				});
			}
			super.onPreExecute();
		}

		@Override
		protected QueryResult<RecommendedCustomerInfo> doInBackground(String... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("userid", mApp.getUserInfo_Xfb().userid);
			pairs.put("page", page + "");
			pairs.put("pagesize", "10");
			QueryResult<RecommendedCustomerInfo> queryResult = null;
			try {
				// Any exception, such as a network or parse failure, is printed and leaves
				// queryResult null, which onPostExecute treats as a connection error.
				queryResult = HttpApi.getQueryResultByPullXml("177.aspx", pairs, "one", RecommendedCustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<RecommendedCustomerInfo> result) {
			// dialog is non-null only when page is 1, and that is the same condition under which
			// it is dismissed.
			if (page == 1)
				dialog.dismiss();
			if (result != null) {
				// Only this result code is handled; any other code leaves the list and error views
				// as they were.
				if (result.result.equals("8900")) {
					// A missing count is read as 0 and shows the empty state; a non-numeric count
					// would throw NumberFormatException here.
					count = Integer.valueOf(result.count == null ? "0" : result.count);
					if (count > 0) {
						iv_error.setVisibility(View.GONE);
						lv_history.setVisibility(View.VISIBLE);
						// Page 1 replaces the list so a first load or retry does not duplicate
						// rows; later pages append.
						if (page == 1) {
							datas.clear();
						}
						datas.addAll(result.getList());
						tv_more_text.setText("查看更多");
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else {
							adapter = new HistoryAdapter();
							lv_history.setAdapter(adapter);
						}
						// The factor 10 must match the pagesize sent in doInBackground. With count
						// 25: page 1 gives 10 < 25 and keeps the footer; page 3 gives 30 >= 25 and
						// removes it.
						if (page * 10 < count && lv_history.getFooterViewsCount() < 1) {
							lv_history.addFooterView(moreView);
						} else if (page * 10 >= count && lv_history.getFooterViewsCount() > 0) {
							lv_history.removeFooterView(moreView);
						}

					} else {
						// ll_error holds both the no-data and error images, so each branch shows
						// the container and picks which child is visible.
						iv_nodata.setVisibility(View.VISIBLE);
						lv_history.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						iv_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("您还没有推荐过楼盘");
					}
				}
			} else {
				// A null result means the request threw. Showing iv_error offers a tap-to-retry.
				lv_history.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				iv_nodata.setVisibility(View.GONE);
				iv_error.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
				Utils.toast(mContext, "网络连接错误，请检查您的网络");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Renders each element of datas as one history row, using a ViewHolder kept in each row view's
	 * tag.
	 */
	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its old contents, so every branch below must set each view, or
			// old values show through on the new position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.xfb_history_item, null);
				holder.tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
				holder.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_interesting = (TextView) convertView.findViewById(R.id.tv_interesting);
				holder.tv_distict = (TextView) convertView.findViewById(R.id.tv_distict);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_huxing = (TextView) convertView.findViewById(R.id.tv_huxing);
				holder.tv_character = (TextView) convertView.findViewById(R.id.tv_character);
				holder.btn_recommend = (Button) convertView.findViewById(R.id.btn_recommend);
				holder.tv_telephone = (TextView) convertView.findViewById(R.id.tv_telephone);
				holder.iv_online = (ImageView) convertView.findViewById(R.id.iv_online);
				holder.tv_online = (TextView) convertView.findViewById(R.id.tv_online);
				holder.ll_character = (LinearLayout) convertView.findViewById(R.id.ll_character);
				holder.iv_star1 = (ImageView) convertView.findViewById(R.id.iv_star1);
				holder.iv_star2 = (ImageView) convertView.findViewById(R.id.iv_star2);
				holder.iv_star3 = (ImageView) convertView.findViewById(R.id.iv_star3);
				holder.iv_star4 = (ImageView) convertView.findViewById(R.id.iv_star4);
				holder.iv_star5 = (ImageView) convertView.findViewById(R.id.iv_star5);
				holder.ll_location = (LinearLayout) convertView.findViewById(R.id.ll_location);
				holder.ll_foot = (LinearLayout) convertView.findViewById(R.id.ll_foot);
				holder.tv_foot = (TextView) convertView.findViewById(R.id.tv_foot);
				holder.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Captured as final so the click listeners created further down can use this row's
			// record.
			final RecommendedCustomerInfo info = datas.get(position);
			if (info != null) {
				// A value with two space-separated parts puts the first in tv_time1 and the second
				// in tv_time2. A value with no space sets neither, so a recycled row keeps the
				// previous times.
				if (!StringUtils.isNullOrEmpty(info.add_time)) {
					String[] strs = info.add_time.split(" ");
					if (strs.length > 1) {
						holder.tv_time1.setText(strs[0]);
						holder.tv_time2.setText(strs[1]);
					}
				}
				// This test is a starts-with check: "l:abc" shows "abc". Any other name is shown
				// after a fixed customer prefix.
				if (!StringUtils.isNullOrEmpty(info.user_tempname) && info.user_tempname.contains("l:") && info.user_tempname.indexOf("l:") == 0) {
					holder.tv_username.setText(info.user_tempname.substring(2));
				} else {
					holder.tv_username.setText("客户" + info.user_tempname);
				}
				//如果渠道为店商，在原先姓名往后加电话掩码
				if (mApp.isQudaoDianShang()) {
					// Masking needs at least seven characters: "12345678901" becomes
					// "123****8901". A shorter non-empty number makes substring throw.
					if (StringUtils.isNullOrEmpty(info.user_mobile)) {
						holder.tv_telephone.setVisibility(View.GONE);
					} else {
						holder.tv_telephone.setVisibility(View.VISIBLE);
						String before = info.user_mobile.substring(0, 3);
						String end = info.user_mobile.substring(7);
						holder.tv_telephone.setText(before + "****" + end);
					}
				} else {
					holder.tv_telephone.setVisibility(View.GONE);
				}
				// Only the exact string "1" counts as online; empty, null or any other value shows
				// the offline style.
				if (!StringUtils.isNullOrEmpty(info.isonline) && "1".equals(info.isonline)) {
					holder.iv_online.setBackgroundResource(R.drawable.xfb_qianke_green_round);
					holder.tv_online.setTextColor(0xff86ce18);
					holder.tv_online.setText("在线");
				} else {
					holder.iv_online.setBackgroundResource(R.drawable.xfb_qianke_gray_round);
					holder.tv_online.setTextColor(getResources().getColor(R.color.gray_text));
					holder.tv_online.setText("离线");
				}
				holder.tv_interesting.setText(info.user_projname + "  " + info.user_projname2);
				// The row is hidden only when both districts are empty. If just one is present,
				// the other prints as "null".
				if (StringUtils.isNullOrEmpty(info.district_0) && StringUtils.isNullOrEmpty(info.district_1)) {
					holder.tv_distict.setVisibility(View.GONE);
				} else {
					holder.tv_distict.setVisibility(View.VISIBLE);
					holder.tv_distict.setText("感兴趣区域：" + info.district_0 + "  " + info.district_1);
				}
				if (StringUtils.isNullOrEmpty(info.user_price)) {
					holder.tv_price.setVisibility(View.GONE);
				} else {
					holder.tv_price.setVisibility(View.VISIBLE);
					holder.tv_price.setText("感兴趣价格：" + info.user_price);
				}
				if (StringUtils.isNullOrEmpty(info.huxing_0) && StringUtils.isNullOrEmpty(info.huxing_1)) {
					holder.tv_huxing.setVisibility(View.GONE);
				} else {
					holder.tv_huxing.setVisibility(View.VISIBLE);
					holder.tv_huxing.setText("感兴趣户型：" + info.huxing_0 + "  " + info.huxing_1);
				}
				if (StringUtils.isNullOrEmpty(info.character_0) && StringUtils.isNullOrEmpty(info.character_1)) {
					holder.ll_character.setVisibility(View.GONE);
				} else {
					holder.ll_character.setVisibility(View.VISIBLE);
					holder.tv_character.setText(info.character_0 + "  " + info.character_1);
				}
				// The location link needs a name and coordinates: it is hidden when all three name
				// fields are empty, or when all three coordinate fields are empty.
				if ((StringUtils.isNullOrEmpty(info.live_position) && StringUtils.isNullOrEmpty(info.work_position) && StringUtils.isNullOrEmpty(info.visited_position)) || (StringUtils.isNullOrEmpty(info.live_lng_lat) && StringUtils.isNullOrEmpty(info.work_lng_lat) && StringUtils.isNullOrEmpty(info.visited_position_new))) {
					holder.ll_location.setVisibility(View.GONE);
				} else {
					holder.ll_location.setVisibility(View.VISIBLE);
				}

				// The row shows visited_num in its text, but only customer_footprint decides
				// whether the row appears at all.
				if (StringUtils.isNullOrEmpty(info.customer_footprint)) {
					holder.ll_foot.setVisibility(View.GONE);
				} else {
					holder.ll_foot.setVisibility(View.VISIBLE);
					holder.tv_foot.setText("7天内浏览" + info.visited_num + "个楼盘");
				}
				
				// The divider is hidden only when the footprint and all three position names are
				// empty. It ignores the coordinate fields, so it can show while the location row
				// is hidden.
				if(StringUtils.isNullOrEmpty(info.customer_footprint) && StringUtils.isNullOrEmpty(info.live_position) && StringUtils.isNullOrEmpty(info.work_position) && StringUtils.isNullOrEmpty(info.visited_position)){
					holder.ll_line.setVisibility(View.GONE);
				}else{
					holder.ll_line.setVisibility(View.VISIBLE);
				}
				
			    if(!StringUtils.isNullOrEmpty(info.level)){
			    	// level must be numeric or Integer.valueOf throws. 0 to 4 lights that many
			    	// stars starting from the first.
			    	int count = Integer.valueOf(info.level);
			    	if(count == 0){
			    		holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    	}else if(count == 1){
			    		holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    	}else if(count == 2){
			    		holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    	}else if(count == 3){
			    		holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    	}else if(count == 4){
			    		holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    	}else{
			    		holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    		holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
			    	}
			    }else{
			    		holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    		holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
			    }
			    
			    // The key joins the agent's username with the customer name shown in the row; the
			    // click handler below builds the same key, so both read the same chat database
			    // entry.
			    String userkey = "x:"+ mApp.getUserInfo_Xfb().username + "_;客户" + info.user_tempname+"_chat"; 
			    boolean isanswer = new ChatDbManager(mContext).getUser_iscomMsg(userkey);
			    int send_count = new ChatDbManager(mContext).getQiankeSendCount(userkey);
				// A local reply flag shows the "replied" label whatever the server's if_answer
				// says; if there is no local reply, the server's if_answer decides. A missing
				// if_answer counts as not replied.
				if(!isanswer){
			    if("1".equals(info.if_answer)){
			    	holder.btn_recommend.setText("已回应，去聊天");
					holder.btn_recommend.setTextColor(getResources().getColor(R.color.white));
	                holder.btn_recommend.setBackgroundResource(R.drawable.xfb_btn_attest);
			    }else{
			    	holder.btn_recommend.setText("已成功推荐，快和他聊天吧");
					holder.btn_recommend.setTextColor(getResources().getColor(R.color.white));
		            holder.btn_recommend.setBackgroundResource(R.drawable.xfb_btn_attest);
			    }
				
				}else{
					holder.btn_recommend.setText("已回应，去聊天");
					holder.btn_recommend.setTextColor(getResources().getColor(R.color.white));
	                holder.btn_recommend.setBackgroundResource(R.drawable.xfb_btn_attest);
				}
				
			}

			// Chat state is read again on click rather than reused from the draw, so the decision
			// uses the database as it is when the user taps.
			holder.btn_recommend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("新房帮app-2.6.1-潜客推荐历史列表页", "点击", "聊天");
					String userkey = "x:"+ mApp.getUserInfo_Xfb().username + "_;客户" + info.user_tempname+"_chat"; 
					boolean isanswer = new ChatDbManager(mContext).getUser_iscomMsg(userkey);
					int send_count = new ChatDbManager(mContext).getQiankeSendCount(userkey);
					//没有回应且已发3条，提示语为请等待客户回复
					if(!isanswer){
						// The wait prompt needs no local reply, if_answer exactly "0" and three or
						// more sent messages. With if_answer null and five sends, the code falls
						// to gotochat(info, 0) instead.
						if("0".equals(info.if_answer)&&send_count>=3){
							SolvivoDialog.Builder solvivoDialog = new SolvivoDialog.Builder(mContext).setMessage("请等待客户回复").setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							solvivoDialog.show();
						}else if (!StringUtils.isNullOrEmpty(info.if_answer) && info.if_answer.equals("1")) {
							gotochat(info, 1);
						} else {
							gotochat(info, 0);
						}
					}else{
						gotochat(info, 1);
					}
					
				}
			});

			// Passes the raw position and coordinate strings; RecommendedLocationActivity does the
			// parsing.
			holder.ll_location.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, RecommendedLocationActivity.class);
					intent.putExtra("live_position", info.live_position);
					intent.putExtra("work_position", info.work_position);
					intent.putExtra("visited_position", info.visited_position);
					intent.putExtra("live_lng_lat", info.live_lng_lat);
					intent.putExtra("work_lng_lat", info.work_lng_lat);
					intent.putExtra("visited_position_new", info.visited_position_new);
					startActivity(intent);
				}
			});

			// Only the footprint string is passed on; visited_num is used just for this row's
			// label.
			holder.ll_foot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, RecommendedBrouseActivity.class);
					intent.putExtra("customer_footprint", info.customer_footprint);
					startActivity(intent);
				}
			});
			
			holder.tv_telephone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent dialIntent = new Intent();
			        // ACTION_DIAL only opens the dialer with the number filled in; the user still
			        // has to place the call.
			        dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.user_mobile));
			        startActivity(dialIntent);
				}
			});

			return convertView;
		}

		/**
		 * Holds the row's child views so findViewById runs once per inflated row rather than on
		 * every redraw.
		 */
		class ViewHolder {
			public TextView tv_time1;
			public TextView tv_time2;
			public Button btn_recommend;
			public TextView tv_username;
			public ImageView iv_online;
			public TextView tv_online;
			public TextView tv_interesting;
			public TextView tv_distict;
			public TextView tv_price;
			public TextView tv_huxing;
			public TextView tv_character;
			public TextView tv_telephone;
			public LinearLayout ll_character;
			public ImageView iv_star1;
			public ImageView iv_star2;
			public ImageView iv_star3;
			public ImageView iv_star4;
			public ImageView iv_star5;
			public LinearLayout ll_location, ll_foot,ll_line;
			public TextView tv_foot;
		}
	}

	/**
	 * Opens ChatActivity for the record's user_tempname1, passing qianke_reply only when type is
	 * 1.
	 */
	private void gotochat(RecommendedCustomerInfo info, int type) {
		ZxChat c = new ZxChat();
		c.command = "chat";
		c.form = mApp.getUserInfo_Xfb().username;
		c.username = "x:" + c.form;
		// Both branches set sendto to the full user_tempname1. agentname drops the "l:" prefix
		// only when the name starts with it.
		if (!StringUtils.isNullOrEmpty(info.user_tempname1) && info.user_tempname1.contains("l:") && info.user_tempname1.indexOf("l:") == 0) {
			c.sendto = info.user_tempname1;
			c.agentname = c.sendto.substring(2);
		} else {
			c.sendto = info.user_tempname1;
			c.agentname = c.sendto;
		}
		c.tousername = c.sendto;
		c.message = "";
		c.type = "xf";
		// City comes from the location manager when it and its info exist; otherwise it falls back
		// to a fixed city name.
		if (mApp.getSolvivoLocationManager() != null) {
			if (mApp.getSolvivoLocationManager().getInfo() != null) {
				c.City = mApp.getSolvivoLocationManager().getInfo().getCity();
			} else {
				c.City = "北京";
			}
		} else {
			c.City = "北京";
		}
		c.housetype = "qianke";
		c.agentId = "";
		c.msgContent = c.message;
		c.housetitle = "0";
		c.purpose = "0";
		// A fresh random UUID is generated on each call, so each chat launch gets a distinct
		// messagekey.
		c.messagekey = UUID.randomUUID().toString();
		c.falg = "1";

		// The intent carries sendto under "form". ChatActivity gets qianke_reply only for type 1,
		// so type 0 sends no such extra.
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("form", c.sendto);
		if (type == 1) {
			intent.putExtra("qianke_reply", type);
		}
		startActivity(intent);
	}

}
