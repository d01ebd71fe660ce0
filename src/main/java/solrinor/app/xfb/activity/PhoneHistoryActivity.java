/*
 * Shows a paged list of customer records fetched from the server for the signed-in user, with a
 * footer row that loads the next page. Each resume resets page to 1 and starts getPhoneHistoryAsy.
 * That task sends userid, page and a page size of 10, then in onPostExecute fills the shared datas
 * list that PhoneHistoryAdapter reads, and adds or removes the footer by comparing page*10 with
 * the server's total count. Tapping the footer increments page before starting a new task, because
 * the background step reads the page field when it runs. Each row can open a location screen, a
 * browsing-footprint screen or the phone dialer.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.RecommendedCustomerInfo;
import solrinor.app.xfb.net.HttpApi;

public class PhoneHistoryActivity extends BaseActivity {
	/**
	 * page is the page the next task will request and the running task reads, starting at 1; count
	 * is the total record count from the last successful response, used against page*10 to decide
	 * whether more pages remain.
	 */
	private int page = 1,count;
	private LayoutInflater mInflater;
	private ListView lv_phone_history;
	private LinearLayout ll_error;
	/**
	 * Shared between the fetch task and the adapter: a page-1 response replaces its contents,
	 * later pages are appended, and the adapter reads it directly on every bind.
	 */
	private ArrayList<RecommendedCustomerInfo> datas = new ArrayList<RecommendedCustomerInfo>();
	private ImageView iv_nodata,iv_error;
	private TextView tv_nodata;
	private TextView tv_more;
	private ProgressBar pb_loading;
	/**
	 * Inflated once and reused, so the same footer instance is added to or removed from the list
	 * as the page count changes.
	 */
	private View footView;
	private PhoneHistoryAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_phone_history);
		Analytics.showPageView("新房帮app-2.6.1-电话潜客推荐历史页");
		initView();
	}

	/**
	 * Looks up the views and builds the load-more footer with its spinner hidden; data loading
	 * itself is left to onResume.
	 */
	private void initView() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lv_phone_history = (ListView) findViewById(R.id.lv_phone_history);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		footView = View.inflate(mContext, R.layout.zf_more, null);
		tv_more = (TextView) footView.findViewById(R.id.tv_more);
		tv_more.setText("查看更多");
		pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		
		// The error panel reruns the fetch with the current page value, so a failed load-more
		// retries that same page instead of going back to page 1.
		ll_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new getPhoneHistoryAsy().execute();
			}
		});
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading state is shown only while the footer is attached to the list.
				if (lv_phone_history.getFooterViewsCount() > 0) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载...");
				}
				// page must be incremented before execute(), since doInBackground reads the field
				// rather than taking the page as a parameter.
				page++;
				new getPhoneHistoryAsy().execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, not only on first creation, so the list is
		// refetched from page 1 each time the activity resumes.
		page = 1;
		new getPhoneHistoryAsy().execute();
	}
	
	/**
	 * Has no list of its own; count, items and row data all come from the activity's datas field,
	 * so changes take effect only after notifyDataSetChanged.
	 */
	class PhoneHistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_history_item, null);
				holder.tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
				holder.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_interesting = (TextView) convertView.findViewById(R.id.tv_interesting);
				holder.tv_distict = (TextView) convertView.findViewById(R.id.tv_distict);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_huxing = (TextView) convertView.findViewById(R.id.tv_huxing);
				holder.tv_character = (TextView) convertView.findViewById(R.id.tv_character);
				holder.btn_recommend = (Button) convertView.findViewById(R.id.btn_recommend);
				// The button label and background are the same for every row, so they are set
				// once, when the row is inflated.
				holder.btn_recommend.setText("一键拨号");
				holder.btn_recommend.setBackgroundResource(R.drawable.choose_button_blue);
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
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Held in a final local so the click listeners created below act on this position's
			// record.
			final RecommendedCustomerInfo info = datas.get(position);
			if (info != null) {
				if (!StringUtils.isNullOrEmpty(info.add_time)) {
					// add_time is split on spaces: the first part goes to tv_time1 and the second
					// to tv_time2, and both are written only when there are at least two parts.
					String[] strs = info.add_time.split(" ");
					if (strs.length > 1) {
						holder.tv_time1.setText(strs[0]);
						holder.tv_time2.setText(strs[1]);
					}
				}
				// A name starting with "l:" is shown with those two characters removed, so
				// "l:Wang" displays as "Wang"; any other name, empty included, is shown with a
				// fixed prefix in front.
				if (!StringUtils.isNullOrEmpty(info.user_tempname) &&info.user_tempname.contains("l:") &&info.user_tempname.indexOf("l:") == 0) {
					holder.tv_username.setText(info.user_tempname.substring(2));
				}else {
					holder.tv_username.setText("客户" + info.user_tempname); 
				}
				
				if (StringUtils.isNullOrEmpty(info.user_mobile)) {
					holder.tv_telephone.setVisibility(View.GONE);
				}else {
					holder.tv_telephone.setVisibility(View.VISIBLE);
					// The mobile number is masked by keeping characters 0 to 2 and everything from
					// index 7 onward, so an 11-digit "12345678901" displays as "123****8901".
					String haomaqianwei = info.user_mobile.substring(0, 3);
					String haomahouwei = info.user_mobile.substring(7);
					holder.tv_telephone.setText(haomaqianwei + "****" + haomahouwei);
				}
				// Only the exact value "1" counts as online; 0xff86ce18 is an opaque ARGB color
				// for the online label, and every other value gets the gray dot and gray text.
				if (!StringUtils.isNullOrEmpty(info.isonline) && "1".equals(info.isonline)) {
					holder.iv_online.setBackgroundResource(R.drawable.xfb_qianke_green_round);
					holder.tv_online.setTextColor(0xff86ce18);
					holder.tv_online.setText("在线");
				}else {
					holder.iv_online.setBackgroundResource(R.drawable.xfb_qianke_gray_round);
					holder.tv_online.setTextColor(getResources().getColor(R.color.gray_text));
					holder.tv_online.setText("离线");
				}
				holder.tv_interesting.setText(info.user_projname + "  " + info.user_projname2);
				if (StringUtils.isNullOrEmpty(info.district_0) && StringUtils.isNullOrEmpty(info.district_1)) {
					holder.tv_distict.setVisibility(View.GONE);
				}else {
					holder.tv_distict.setVisibility(View.VISIBLE);
					holder.tv_distict.setText("感兴趣区域：" + info.district_0 + "  " + info.district_1);
				}
				if (StringUtils.isNullOrEmpty(info.user_price)) {
					holder.tv_price.setVisibility(View.GONE);
				}else {
					holder.tv_price.setVisibility(View.VISIBLE);
					holder.tv_price.setText("感兴趣价格：" + info.user_price);
				}
				if (StringUtils.isNullOrEmpty(info.huxing_0) && StringUtils.isNullOrEmpty(info.huxing_1)) {
					holder.tv_huxing.setVisibility(View.GONE);
				}else {
					holder.tv_huxing.setVisibility(View.VISIBLE);
					holder.tv_huxing.setText("感兴趣户型：" + info.huxing_0 + "  " + info.huxing_1);
				}
				if (StringUtils.isNullOrEmpty(info.character_0) && StringUtils.isNullOrEmpty(info.character_1)) {
					holder.ll_character.setVisibility(View.GONE);
				}else {
					holder.ll_character.setVisibility(View.VISIBLE);
					holder.tv_character.setText(info.character_0 + "  " + info.character_1);
				}
				
				// Because && binds tighter than ||, the location entry is hidden when all three
				// position texts are empty, or when all three coordinate fields are empty; it is
				// shown only when at least one of each group is present.
				if ((StringUtils.isNullOrEmpty(info.live_position) && StringUtils.isNullOrEmpty(info.work_position) && StringUtils.isNullOrEmpty(info.visited_position)) || StringUtils.isNullOrEmpty(info.live_lng_lat) && StringUtils.isNullOrEmpty(info.work_lng_lat) && StringUtils.isNullOrEmpty(info.visited_position_new)) {
					holder.ll_location.setVisibility(View.GONE);
				}else {
					holder.ll_location.setVisibility(View.VISIBLE);
				}
				// The footprint row shows visited_num in its label, but whether the row appears
				// depends only on customer_footprint.
				if (StringUtils.isNullOrEmpty(info.customer_footprint)) {
					holder.ll_foot.setVisibility(View.GONE);
				}else {
					holder.ll_foot.setVisibility(View.VISIBLE);
					holder.tv_foot.setText("7天内浏览" + info.visited_num + "个楼盘");
				}
				// The divider is hidden only when there is no footprint and none of the three
				// position texts is present.
				if (StringUtils.isNullOrEmpty(info.customer_footprint) && StringUtils.isNullOrEmpty(info.live_position) && StringUtils.isNullOrEmpty(info.work_position) && StringUtils.isNullOrEmpty(info.visited_position)) {//既没有浏览轨迹也没有楼盘定位信息
					holder.ll_line.setVisibility(View.GONE);
				}else {
					holder.ll_line.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isNullOrEmpty(info.level)) {
					// level is trimmed and parsed: 0 gives five gray stars, 1 to 4 give that many
					// yellow stars followed by gray ones, and any other number gives five yellow
					// stars; an empty level gives five gray stars.
					int count = Integer.valueOf(info.level.trim());
					if (count == 0) {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					}else if (count == 1) {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					}else if (count == 2) {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					}else if (count == 3) {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					}else if (count == 4) {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					}else {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
					}
				}else {
					holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
				}
			}
			// Listeners are assigned again on every bind because rows are recycled, and a listener
			// left from an earlier bind would open a different record.
			holder.ll_location.setOnClickListener(new View.OnClickListener() {
				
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
			holder.ll_foot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the raw footprint string is passed on; the footprint screen works from
					// that value alone.
					Intent intent = new Intent();
					intent.setClass(mContext, RecommendedBrouseActivity.class);
					intent.putExtra("customer_footprint", info.customer_footprint);
					startActivity(intent);
				}
			});
			holder.tv_telephone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// ACTION_DIAL opens the dialer with the full, unmasked number filled in; the
					// user still has to place the call.
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.user_mobile));
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Keeps a row's child views in its tag, so findViewById runs only when a row is first
		 * inflated.
		 */
		class ViewHolder {
			public TextView tv_time1;
			public TextView tv_time2;
			public TextView tv_username;
			public TextView tv_interesting;
			public TextView tv_distict;
			public TextView tv_price;
			public TextView tv_huxing;
			public TextView tv_character;
			public Button btn_recommend;
			public TextView tv_telephone;
			public ImageView iv_online;
			public TextView tv_online;
			public LinearLayout ll_character;
			public ImageView iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;
			public LinearLayout ll_location;
			public LinearLayout ll_foot;
			public TextView tv_foot;
			public LinearLayout ll_line;
		}

	}
	
	/**
	 * Fetches one page on a background thread and applies it to the list on the UI thread; which
	 * page it loads comes from the activity's page field, not from execute() arguments.
	 */
	class getPhoneHistoryAsy extends AsyncTask<String, Void, QueryResult<RecommendedCustomerInfo>> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking progress dialog appears only for a first-page load; the footer spinner
			// covers later pages, and dismissing the dialog cancels this task.
			if (page == 1) {
				dialog = Utils.showProcessDialog_XFB(mContext,"数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						getPhoneHistoryAsy.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<RecommendedCustomerInfo> doInBackground(String... params) {
			// Stays null when the request throws, and onPostExecute treats null as a connection
			// error.
			QueryResult<RecommendedCustomerInfo> queryResult = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			String url = "629.aspx";
			maps.put("userid", mApp.getUserInfo_Xfb().userid);
			maps.put("page", page + "");
			// The page size of 10 matches the page*10 comparisons that decide whether the footer
			// stays attached.
			maps.put("pagesize", "10");
			try {
				queryResult = HttpApi.getQueryResultByPullXml(url, maps, "one",
						RecommendedCustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<RecommendedCustomerInfo> result) {
			// Pairs with onPreExecute, which creates the dialog only on page 1.
			if (page == 1) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only result code "9000" updates the list or the empty state; a response with any
				// other code leaves the screen as it was.
				if (result.result.equals("9000")) {
					// A missing count is treated as "0", which leads to the empty-state branch.
					count = Integer.valueOf(result.count == null ? "0" : result.count);
					if (count  > 0) {
						iv_error.setVisibility(View.GONE);
						lv_phone_history.setVisibility(View.VISIBLE);
						// Clearing on page 1 keeps each resume from appending a second copy of the
						// first page to the rows already held.
						if (page == 1) {
							datas.clear();
						}
						datas.addAll(result.getList());
						// The adapter is created and attached on the first successful response and
						// only notified after that.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}else {
							adapter = new PhoneHistoryAdapter();
							lv_phone_history.setAdapter(adapter);
						}
						// With count 25: after page 1, 10 < 25 adds the footer; after page 2, 20 <
						// 25 keeps it; after page 3, 30 >= 25 removes it.
						if (page*10 < count && lv_phone_history.getFooterViewsCount() < 1) {
							lv_phone_history.addFooterView(footView);
							tv_more.setText("查看更多");
							pb_loading.setVisibility(View.GONE);
						}else if (page*10 >= count &&lv_phone_history.getFooterViewsCount() > 0) {
							lv_phone_history.removeFooterView(footView);
						}
						// Reset on every successful load, so after a load-more the spinner is
						// hidden even when the footer stays attached.
						tv_more.setText("查看更多");
						pb_loading.setVisibility(View.GONE);
						
					}else {
						//显示暂无数据ui
						iv_nodata.setVisibility(View.VISIBLE);
						// Reached when the reported total is zero, including a missing count; the
						// error panel is reused to hold the no-data image and text.
						lv_phone_history.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						iv_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("您还没有推荐过楼盘");
					}
				}
			} else {
				//显示连接错误，点击页面重新获取
				lv_phone_history.setVisibility(View.GONE);
				// A null result means the request threw in doInBackground; the error panel is
				// shown, and tapping it starts the fetch again.
				ll_error.setVisibility(View.VISIBLE);
				iv_nodata.setVisibility(View.GONE);
				iv_error.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
				Utils.toast(mContext, "网络连接错误，请检查您的网络");
			}
			super.onPostExecute(result);
		}
	}
}
