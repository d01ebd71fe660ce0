/*
 * Shows a paged list of customer records fetched for the user id held by mApp, ten per page, with
 * a "查看更多" footer to load the next page and an error panel that retries. onResume resets page to 1
 * and starts getPhoneHistoryAsy, and the footer click raises page before starting another task.
 * Each task reads the shared page field while it runs, then appends its records to datas (cleared
 * first on page 1) and manages the footer from the total count. PhoneHistoryAdapter renders datas,
 * masking phone numbers and drawing star ratings, and its rows open a location screen, a browsing
 * screen or the phone dialer.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.XFBRecommendedCustomerInfo;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.net.HttpApi;

/**
 * 一键拨号历史
 */
public class XFBPhoneHistoryActivity extends BaseActivity {
	private LayoutInflater mInflater;
	private ListView lv_phone_history;
	/**
	 * page is the 1-based page index sent to the server and read by the task in all three phases;
	 * count holds the total record count from the last successful response.
	 */
	private int page = 1,count;
	private LinearLayout ll_error;
	private ImageView iv_nodata,iv_error;
	private TextView tv_nodata;
	/**
	 * Backing list for the adapter; pages accumulate here in load order and it is cleared only
	 * when a page-1 response succeeds.
	 */
	private ArrayList<XFBRecommendedCustomerInfo> datas=new ArrayList<XFBRecommendedCustomerInfo>();
	private PhoneHistoryAdapter adapter;
	/**
	 * Footer row, attached to the list only while more pages remain; onPostExecute adds or removes
	 * it.
	 */
	private View footView;
	private TextView tv_more;
	private ProgressBar pb_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_phone_history);
		initView();

	}

	@SuppressLint("InflateParams")
	private void initView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		lv_phone_history = (ListView) findViewById(R.id.lv_phone_history);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// Inflated once with no parent so the same view can be attached and detached with
		// addFooterView and removeFooterView.
		footView = View.inflate(mContext,R.layout.zf_more,null);
		tv_more = (TextView) footView.findViewById(R.id.tv_more);
		tv_more.setText("查看更多");
		pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		
		
		// Retry reruns the task with the current page value; it does not reset to page 1.
		ll_error.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new getPhoneHistoryAsy().execute();
			}
		});
		
		
		footView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The spinner and loading text are shown only if the footer is attached. page must
				// be raised before execute because the task reads the field when it starts.
				if (lv_phone_history.getFooterViewsCount() > 0) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载...");
				}
				page++;
				new getPhoneHistoryAsy().execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen and reloads the list from page 1.
		page = 1;
		new getPhoneHistoryAsy().execute();
	}
	
	
	/**
	 * Because page is a shared field, it must not change while a task is in flight, or the dialog
	 * check, request and result handling would disagree on which page this is.
	 */
	class getPhoneHistoryAsy extends AsyncTask<String, Void, QueryResult<XFBRecommendedCustomerInfo>> {

		private Dialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only a first-page load shows the blocking dialog. Dismissing it cancels the task,
			// and per AsyncTask a cancelled task runs onCancelled instead of onPostExecute, so no
			// result is applied.
			if (page == 1) {
				dialog = Utils.showProcessDialog(mContext,"数据获取中,请稍候...");
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						getPhoneHistoryAsy.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<XFBRecommendedCustomerInfo> doInBackground(String... params) {
			// pagesize is fixed at 10, the same figure used in the footer arithmetic in
			// onPostExecute; change both together.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo().userid);
			map.put("page", page + "");
			map.put("pagesize", 10 + "");
			QueryResult<XFBRecommendedCustomerInfo> result = null;
			// Any exception from the request or XML parse is printed and leaves result null, which
			// leads to the error panel.
			try {
				result = HttpApi.getQueryResultByPullXml("629.aspx", map,
						"one", XFBRecommendedCustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<XFBRecommendedCustomerInfo> result) {
			// Mirrors onPreExecute: the dialog exists only when page is 1, so it is dismissed only
			// then.
			if (page == 1) {
				dialog.dismiss();
			}
			if (result != null) {
				// "9000" is handled as success and "8600" as the no-data case. Any other code
				// changes no views.
				if (result.result.equals("9000")) {
					// A missing count is read as 0. When count is 0 nothing on screen changes, so
					// the list keeps whatever it showed before.
					count = Integer.valueOf(result.count == null ? "0" : result.count);
					if (count > 0) {
						iv_error.setVisibility(View.GONE);
						lv_phone_history.setVisibility(View.VISIBLE);
						if (page==1) {
							datas.clear();
						}
						datas.addAll(result.getList());
						// The adapter is created on the first successful load and reused
						// afterwards, since it reads datas directly.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						} else {
							adapter = new PhoneHistoryAdapter();
							lv_phone_history.setAdapter(adapter);
						}
						
						// Example with count 25: page 1 gives 10 < 25, so the footer is added;
						// page 2 gives 20 < 25 and it stays; page 3 gives 30 >= 25 and it is
						// removed. The footer-count checks keep it from being added twice.
						if (page * 10 < count
								&& lv_phone_history.getFooterViewsCount() < 1) {
							lv_phone_history.addFooterView(footView);
							tv_more.setText("查看更多");
							pb_loading.setVisibility(View.GONE);
						}else if(page * 10 >= count && lv_phone_history.getFooterViewsCount() >0){
							lv_phone_history.removeFooterView(footView);
						}
						// Reset after every successful page so the spinner started by the footer
						// click stops even when the footer stays.
						tv_more.setText("查看更多");
						pb_loading.setVisibility(View.GONE);
					
					}
					
				} else if (result.result.equals("8600")) {
					iv_nodata.setVisibility(View.GONE);
					lv_phone_history.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					iv_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
				}
			} else {
				// A null result means the request or parsing failed; the error image and text are
				// shown and ll_error becomes the retry target.
				lv_phone_history.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				iv_nodata.setVisibility(View.GONE);
				iv_error.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}
	
	class PhoneHistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Row count follows datas directly, so notifyDataSetChanged after addAll is enough to
			// show new pages.
			return datas==null?0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are looked up once when a row is inflated and kept in the tag; recycled
			// rows reuse the stored holder.
			ViewHolder holder;
			if (convertView==null) {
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
				// Button text and background are the same for every row, so they are set only when
				// the row is first built.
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
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// final so the click listeners below capture this row's record.
			final XFBRecommendedCustomerInfo info = datas.get(position);
			if (info!=null) {
				if (!StringUtils.isNullOrEmpty(info.add_time)) {
					// add_time is split on spaces, with the first part in tv_time1 and the second
					// in tv_time2, for example "A B" gives "A" and "B". Without a space neither
					// view is set.
					String[] strs = info.add_time.split(" ");
					if (strs.length>1) {
						holder.tv_time1.setText(strs[0]);
						holder.tv_time2.setText(strs[1]);
					}
				}
				
				
				// contains plus indexOf == 0 together mean the name starts with "l:". Such a name
				// shows without the prefix, for example "l:Wang" becomes "Wang", and any other
				// name is shown after "客户".
				if (!StringUtils.isNullOrEmpty(info.user_tempname) && info.user_tempname.contains("l:")
						&& info.user_tempname.indexOf("l:")==0) {
					holder.tv_username.setText(info.user_tempname.substring(2));
				}else {
					holder.tv_username.setText("客户"+info.user_tempname);
				}
				if (StringUtils.isNullOrEmpty(info.user_mobile)) {
					holder.tv_telephone.setVisibility(View.GONE);
				}else {
					holder.tv_telephone.setVisibility(View.VISIBLE);
					// Keeps the first three characters and everything from index 7, so
					// "abcdefghijk" shows as "abc****hijk". The number must be at least seven
					// characters long or substring throws.
					String before = info.user_mobile.substring(0,3);
					String end = info.user_mobile.substring(7);
					holder.tv_telephone.setText(before+"****"+end);
				}
				// Only an isonline value of exactly "1" shows the green online state; anything
				// else, including empty, shows offline.
				if (!StringUtils.isNullOrEmpty(info.isonline) && "1".equals(info.isonline)) {
					holder.iv_online.setBackgroundResource(R.drawable.xfb_qianke_green_round);
					holder.tv_online.setTextColor(0xff86ce18);
					holder.tv_online.setText("在线");
				}else {
					holder.iv_online.setBackgroundResource(R.drawable.xfb_qianke_gray_round);
					holder.tv_online.setTextColor(getResources().getColor(R.color.gray_text));
					holder.tv_online.setText("离线");
				}
				// Both project names are concatenated without null checks.
				holder.tv_interesting.setText(info.user_projname+"  "+info.user_projname2);
				if (StringUtils.isNullOrEmpty(info.district_0) && StringUtils.isNullOrEmpty(info.district_1)) {
					holder.tv_distict.setVisibility(View.GONE);
				}else {
					holder.tv_distict.setVisibility(View.VISIBLE);
					holder.tv_distict.setText("感兴趣区域："+info.district_0+"  "+info.district_1);
				}
				if (StringUtils.isNullOrEmpty(info.user_price)) {
					holder.tv_price.setVisibility(View.GONE);
				}else {
					holder.tv_price.setVisibility(View.VISIBLE);
					holder.tv_price.setText("感兴趣价格："+info.user_price);
				}
				if (StringUtils.isNullOrEmpty(info.huxing_0) && StringUtils.isNullOrEmpty(info.huxing_1)) {
					holder.tv_huxing.setVisibility(View.GONE);
				}else {
					holder.tv_huxing.setVisibility(View.VISIBLE);
					holder.tv_huxing.setText("感兴趣户型："+info.huxing_0+"  "+info.huxing_1);
				}
				if (StringUtils.isNullOrEmpty(info.character_0) && StringUtils.isNullOrEmpty(info.character_1)) {
					holder.ll_character.setVisibility(View.GONE);
				}else {
					holder.ll_character.setVisibility(View.VISIBLE);
					holder.tv_character.setText(info.character_0+"  "+info.character_1);
				}
				// The location row is hidden when all three position texts are empty, or when the
				// live and work coordinates and visited_position_new are all empty. It shows only
				// when both groups hold something.
				if ((StringUtils.isNullOrEmpty(info.live_position) && StringUtils.isNullOrEmpty(info.work_position) 
						&& StringUtils.isNullOrEmpty(info.visited_position)) || 
						(StringUtils.isNullOrEmpty(info.live_lng_lat) && StringUtils.isNullOrEmpty(info.work_lng_lat) 
								&& StringUtils.isNullOrEmpty(info.visited_position_new))) {
					holder.ll_location.setVisibility(View.GONE);
				} else {
					holder.ll_location.setVisibility(View.VISIBLE);
				}
				// Visibility depends on customer_footprint, but the text shows visited_num.
				if (StringUtils.isNullOrEmpty(info.customer_footprint)) {
					holder.ll_foot.setVisibility(View.GONE);
				}else {
					holder.ll_foot.setVisibility(View.VISIBLE);
					holder.tv_foot.setText("7天内浏览"+info.visited_num+"个楼盘");
				}
				// The divider is hidden only when the footprint and all three position texts are
				// empty; the coordinate fields do not affect it.
				if((StringUtils.isNullOrEmpty(info.customer_footprint)) && (StringUtils.isNullOrEmpty(info.live_position))
						&& (StringUtils.isNullOrEmpty(info.work_position)) && (StringUtils.isNullOrEmpty(info.visited_position))){
					holder.ll_line.setVisibility(View.GONE);
				}else {
					holder.ll_line.setVisibility(View.VISIBLE);
				} 
				// level is trimmed and parsed. Values 0 to 4 light that many stars, and any other
				// number, including 5 or above or a negative, lights all five; for example "3"
				// gives three yellow and two gray. An empty level leaves all five gray.
				if (!StringUtils.isNullOrEmpty(info.level)) {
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
			// Listeners are set again on every bind so a recycled row acts on the record it now
			// shows, not the one it was built for.
			holder.ll_location.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, XFBRecommendedLocationActivity.class);
				    intent.putExtra("live_position", info.live_position);
				    intent.putExtra("work_position", info.work_position);
				    intent.putExtra("visited_position", info.visited_position);
				    intent.putExtra("live_lng_lat", info.live_lng_lat);
				    intent.putExtra("work_lng_lat", info.work_lng_lat);
				    intent.putExtra("visited_position_new", info.visited_position_new);
					startActivity(intent);
				}
			});
			holder.ll_foot.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, XFBRecommendedBrouseActivity.class);
					intent.putExtra("customer_footprint", info.customer_footprint);
					startActivity(intent);
				}
			});

			// ACTION_DIAL opens the dialer with the full, unmasked number filled in and does not
			// place the call.
			holder.tv_telephone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + info.user_mobile));
					startActivity(intent);
				}
			});
			return convertView;
		}
	
		/**
		 * Holds the looked-up child views of one row, stored as the row's tag.
		 */
		class ViewHolder {
			public TextView tv_time1,
			tv_time2,tv_username,tv_interesting,tv_distict,tv_price,tv_huxing,tv_character,tv_telephone,tv_online,tv_foot;
			public Button btn_recommend;
			public ImageView iv_online,iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;
			public LinearLayout ll_character,ll_location,ll_foot,ll_line;
		}
	}

}
