/*
 * Shows a paged list of red-packet consumption records fetched through AgentApi, with a time-order
 * toggle and two dropdown filters. onCreate builds the views and starts the first
 * RedPacketsConsumeDetailsTask. The task reads the shared fields isDesc, mPostions and pageIndex
 * when it runs, sends them as request parameters, and on return fills the list that the activity
 * and MyRedPacketsAdapter share. Any change of sort or filter sets pageIndex back to 1, so the
 * next result replaces the rows, while the scroll listener fetches further pages, guarded by
 * isLoading and the total count. showPop opens a PopupWindow whose rows are handled by the item
 * listener set in registerListener.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.adapter.MySelectMiddleAdapter;
import com.solvivo.agentcloud.entity.json.RedPacketsDetailsRootEntity;
import com.solvivo.agentcloud.entity.json.RedPacketsDetailsRootEntity.RedPacketsDetailEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经纪云：我的红包-消费明细
 * 
 */
public class RedPacketsDetailsActivity extends BaseActivity {
	private RelativeLayout rlNetError,rlNoData;
	private View vLineRedpackets;

	private LinearLayout ll_screen_1,ll_screen_2,ll_screen_3;
	private TextView tv_screen_1,tv_screen_2,tv_screen_3;
	private ImageView iv_screen_s,iv_screen_x,iv_screen_2,iv_screen_3;
	private View pop_status;
	private ListView pop_lv_status, lvRedpacketsDetails;
	private View pop_view_status;
	private MySelectMiddleAdapter mySelectMidAdapter;

	private PopupWindow mPopView;
	/**
	 * Tells the shared popup item listener which filter is open: 0 for the red-packet type list,
	 * any other value for the consume type list.
	 */
	private int clickType;
	/**
	 * True makes the task send createTimeOrderBy desc and false sends asc; the value is read only
	 * when a task actually runs.
	 */
	private boolean isDesc = true;
	private String createTimeOrderBy;// Y 时间排序方式：asc、desc 默认desc
	/**
	 * Each label here matches the id at the same index in mRedPacketsId, so one selected row
	 * position picks both the label and the request id.
	 */
	private String[] mRedPacketsType = new String[] { "全部类型", "通用红包", "赠送推广房币", "赠送定投房币" };
	//红包类型id：0全部 2赠送定投房币 5通用红包 6赠送推广房币,默认0
	private String[] mRedPacketsId = new String[] { "0", "5", "6", "2" };
	/**
	 * Parallel to mConsumeTypesId in the same way as the red-packet arrays.
	 */
	private String[] mConsumeTypes = new String[]{"全部", "支出", "冻结", "解冻"};
	private String[] mConsumeTypesId = new String[]{"0", "3", "2", "9"};
	/**
	 * Selected row per popup: index 0 for the type list, index 1 for the consume list; 0 is the
	 * first, all-inclusive row.
	 */
	private int[] mPostions;

	/**
	 * Next page to request, starting at 1; onPostExecute advances it only after a non-empty page
	 * is appended.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Total record count from the server, compared against loaded pages to stop paging.
	 */
	private int count;
	/**
	 * The same list object is handed to MyRedPacketsAdapter, so clearing or appending here changes
	 * the adapter's data directly.
	 */
	private List<RedPacketsDetailEntity> list = new ArrayList<RedPacketsDetailEntity>();
	private MyRedPacketsAdapter adapter;
	/**
	 * Set by onScroll when the last row is visible and read when scrolling stops.
	 */
	private Boolean isLastRow = false;
	/**
	 * True from onPreExecute until the task finishes or is cancelled, so scrolling cannot start a
	 * second page load meanwhile.
	 */
	private boolean isLoading = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_redpackets_details, true);
		Analytics
				.showPageView("经纪云-" + UtilsLog.version + "-A-红包消费明细页");
		setTitle("消费明细");
		// initData must come before initView, because initView starts the first task, which
		// indexes mPostions.
		initData();
		initView();
		registerListener();
	}

	private void initData() {
		mPostions = new int[]{0, 0};
	}

	private void initView() {
		rlNetError = (RelativeLayout) findViewById(R.id.rl_net_error);
		rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
		vLineRedpackets = findViewById(R.id.v_line_redpackets);

		ll_screen_1 = (LinearLayout) findViewById(R.id.ll_screen_1);
		ll_screen_2 = (LinearLayout) findViewById(R.id.ll_screen_2);
		ll_screen_3 = (LinearLayout) findViewById(R.id.ll_screen_3);
		tv_screen_1 = (TextView) findViewById(R.id.tv_screen_1);
		tv_screen_2 = (TextView) findViewById(R.id.tv_screen_2);
		tv_screen_3 = (TextView) findViewById(R.id.tv_screen_3);
		iv_screen_s = (ImageView) findViewById(R.id.iv_screen_s);
		iv_screen_x = (ImageView) findViewById(R.id.iv_screen_x);
		iv_screen_2 = (ImageView) findViewById(R.id.iv_screen_2);
		iv_screen_3 = (ImageView) findViewById(R.id.iv_screen_3);

		// The popup content is inflated once and reused by both filters; only its list adapter is
		// swapped per filter.
		pop_status = LayoutInflater.from(this).inflate(R.layout.pop_selector, null);
		pop_lv_status = (ListView) pop_status.findViewById(R.id.pop_lv);
		pop_view_status = pop_status.findViewById(R.id.pop_view);
		lvRedpacketsDetails = (ListView) findViewById(R.id.lv_redpackets_details);

		adapter = new MyRedPacketsAdapter(this, list);
		lvRedpacketsDetails.setAdapter(adapter);
		new RedPacketsConsumeDetailsTask().execute();
	}

	private void registerListener() {
		lvRedpacketsDetails.setOnScrollListener(mOnScrollListener);
		rlNetError.setOnClickListener(this);
		ll_screen_1.setOnClickListener(this);
		ll_screen_2.setOnClickListener(this);
		ll_screen_3.setOnClickListener(this);

		pop_lv_status.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Stores the row for whichever filter is open; row 0 puts back the placeholder
				// header text instead of the all-inclusive label.
				if(clickType==0){
					mPostions[0]=position;
					if (0 == mPostions[0]) {
						tv_screen_2.setText("类型");
					} else {
						tv_screen_2.setText(mRedPacketsType[mPostions[0]]);
					}
				}else{
					mPostions[1]=position;
					if (0 == mPostions[1]) {
						tv_screen_3.setText("消费类型");
					} else {
						tv_screen_3.setText(mConsumeTypes[mPostions[1]]);
					}
				}
				// Back to page 1 so onPostExecute clears the old rows before adding the filtered
				// result.
				pageIndex = 1;
				new RedPacketsConsumeDetailsTask().execute();

				if(mPopView!=null){
					mPopView.dismiss();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Retries the request with the current sort, filters and page.
		case R.id.rl_net_error: {
			new RedPacketsConsumeDetailsTask().execute();
		}
			break;
		case R.id.ll_screen_1:
			Analytics.trackEvent("经纪云-" + UtilsLog.version
					+ "-A-红包消费明细页", "点击", "最近消费");
			// Flips the sort order; the two arrow icons are swapped to show the new direction,
			// then page 1 is reloaded.
			isDesc =! isDesc;
			if(!isDesc){
				iv_screen_s.setImageResource(R.drawable.screen_lan);
				iv_screen_x.setImageResource(R.drawable.screen_hui);
			}else{
				iv_screen_s.setImageResource(R.drawable.screen_hui_temp);
				iv_screen_x.setImageResource(R.drawable.screen_lan_temp);
			}
			pageIndex = 1;
			new RedPacketsConsumeDetailsTask().execute();
			break;
		case R.id.ll_screen_2:
			Analytics.trackEvent("经纪云-" + UtilsLog.version
					+ "-A-红包消费明细页", "点击", "类型");
			clickType = 0;
			// A fresh adapter is built with the stored selection passed as a string, then the
			// popup is opened under the divider line.
			mySelectMidAdapter = new MySelectMiddleAdapter(mContext,
					mRedPacketsType, mPostions[0] + "");
			pop_lv_status.setAdapter(mySelectMidAdapter);
			showPop(pop_status, vLineRedpackets, pop_view_status,iv_screen_2,
					tv_screen_2);
			break;
		case R.id.ll_screen_3:
			Analytics.trackEvent("经纪云-" + UtilsLog.version
					+ "-A-红包消费明细页", "点击", "消费类型");
			clickType = 1;
			mySelectMidAdapter = new MySelectMiddleAdapter(mContext,
					mConsumeTypes, mPostions[1] + "");
			pop_lv_status.setAdapter(mySelectMidAdapter);
			showPop(pop_status, vLineRedpackets, pop_view_status, iv_screen_3,
					tv_screen_3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示筛选下拉框
	 */
	private void showPop(final View popContent, final View anchorView,final View closeView,
			final ImageView screenIcon,final TextView screenText) {

		// Three cases: no popup yet creates and shows one; a showing popup is closed and dropped,
		// so a second tap on a header acts as a toggle; an existing but hidden popup is replaced
		// by a new one.
		if (mPopView == null) {

			if (!StringUtils.isNullOrEmpty(screenText.toString())) {
				screenText.setTextColor(mContext.getResources()
						.getColor(R.color.shape_gradient_background1));
				screenIcon.setImageResource(R.drawable.screen_lan);
			} 
			mPopView = new PopupWindow(popContent,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			
			// Transparent background for the popup window.
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			
			mPopView.showAsDropDown(anchorView, 0, 0);
			mPopView.update();
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopView.dismiss();
				}
			});
			// Whenever the popup closes, by the close view, an item click or an outside touch, the
			// header text and icon return to their grey state.
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					screenText.setTextColor(mContext.getResources()
							.getColor(R.color.textidentity));
					screenIcon.setImageResource(R.drawable.screen_hui);
				}
			});
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			if (!StringUtils.isNullOrEmpty(screenText.toString())) {
				screenText.setTextColor(mContext.getResources()
						.getColor(R.color.shape_gradient_background1));
				screenIcon.setImageResource(R.drawable.screen_lan);
			} 
			// Reached when a popup was closed without clearing the field, such as after an item
			// click; a new window is built rather than reshowing the old one.
			mPopView = null;
			mPopView = new PopupWindow(popContent,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);

			mPopView.showAsDropDown(anchorView, 0, 0);
			mPopView.update();
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mPopView.dismiss();
				}
			});
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					screenText.setTextColor(mContext.getResources()
							.getColor(R.color.textidentity));
					screenIcon.setImageResource(R.drawable.screen_hui);
				}
			});
		}
	}
	/**
	 * Renders one consumption record per row from the list it shares with the activity.
	 */
	class MyRedPacketsAdapter extends BaseListAdapter {

		private List<RedPacketsDetailEntity> list = new ArrayList<RedPacketsDetailEntity>();

		public MyRedPacketsAdapter(Context context,
				List<RedPacketsDetailEntity> list) {
			super(context, list);
			this.list = list;
		}

		@Override
		protected View getItemView(View convertView, int position) {

			ViewHolder holder = null;

			// Inflates and caches the row views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_redpackets_details, null);

				holder.ivRedPackets = (ImageView) convertView
						.findViewById(R.id.iv_redpackets_type);
				holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tvRedPacketsType = (TextView) convertView
						.findViewById(R.id.tv_redpackets_type);
				holder.tvRedPacketsUse = (TextView) convertView
						.findViewById(R.id.tv_redpackets_use);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RedPacketsDetailEntity entity = list.get(position);

			// Icon chosen by operation code; codes other than 2, 3, 9 and 10 leave the image as it
			// is.
			switch (entity.getOptype()) {
			case 2:
				holder.ivRedPackets.setImageResource(R.drawable.billing_detail_frozen);
				break;
			case 3:
				holder.ivRedPackets.setImageResource(R.drawable.house_currency_zhichu);
				break;
			case 9:
				holder.ivRedPackets.setImageResource(R.drawable.billing_detail_unfrozen);
				break;
			case 10:
				holder.ivRedPackets.setImageResource(R.drawable.house_currency_zhichu);
				break;
			default:
				break;
			}
			holder.tvProductName.setText(StringUtils.isNullOrEmpty(entity.getDescription())?"":entity.getDescription());
			if(StringUtils.isNullOrEmpty(entity.getAmount())){
				holder.tvPrice.setText("");
			}else{
				// Only optype 9 is shown as an increase: amount "50" gives "+50" for optype 9 and
				// "-50" for any other code.
				if (entity.getOptype() == 9) {
					holder.tvPrice.setText("+" + entity.getAmount());
				}else{
					holder.tvPrice.setText("-" + entity.getAmount());
				}
		    }
			if(StringUtils.isNullOrEmpty(entity.getRptypename())){
				holder.tvRedPacketsType.setText("");
			}else{
				// A type name such as X is shown as "[X]"; a null or empty name shows nothing.
				holder.tvRedPacketsType.setText("["+entity.getRptypename()+"]");
			}
			holder.tvRedPacketsUse.setText(StringUtils.isNullOrEmpty(entity.getOptypename())?"":entity.getOptypename());
			holder.tvTime.setText(StringUtils.isNullOrEmpty(entity.getCreatetime())?"":transferDate(entity.getCreatetime()));

			return convertView;
		}

		class ViewHolder {
			ImageView ivRedPackets;
			TextView tvProductName,tvPrice,tvRedPacketsType,tvRedPacketsUse,tvTime;
		}
	}

	/**
	 * Reformats a server timestamp from yyyy-MM-dd HH:mm:ss.SSS to yyyy.MM.dd HH:mm, dropping
	 * seconds and milliseconds.
	 */
	private String transferDate(String time) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		Date d = new Date();
		try {
			// If parsing fails, d keeps the current time from new Date(), so the current moment is
			// formatted instead.
			d = sdf1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String result = sdf2.format(d);
		return result;

	}

	/**
	 * Loads one page of records in the background and updates the list, empty view and error view
	 * on the UI thread.
	 */
	private class RedPacketsConsumeDetailsTask extends AsyncTask<Void, Void, RedPacketsDetailsRootEntity> {
		private Dialog mProcessDialog;

		@Override
		protected RedPacketsDetailsRootEntity doInBackground(Void... params) {
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename",
						"jjy_redPacketConsumerDetailByBidJSON");
				if(isDesc){
					createTimeOrderBy = "desc";
				}else{
					createTimeOrderBy = "asc";
				}
				pairs.put("createTimeOrderBy", createTimeOrderBy);
				// The stored row positions index the id arrays; for example, type row 1 and
				// consume row 2 send rptype 5 and optype 2.
				pairs.put("rptype", mRedPacketsId[mPostions[0]]);
				pairs.put("optype", mConsumeTypesId[mPostions[1]]);
				pairs.put("pageIndex", pageIndex + "");
				// This literal matches the pageSize field that the scroll listener uses to decide
				// whether more pages remain.
				pairs.put("pageSize", "10");
				pairs.put("sfyt", mApp.getUserInfo().sfyt);
				pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
				String s = AgentApi.getString(pairs);
				// An empty response, like any exception below, yields null, which onPostExecute
				// shows as the network error view.
				if (!StringUtils.isNullOrEmpty(s)) {
					return new Gson().fromJson(s,
							RedPacketsDetailsRootEntity.class);
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					return null;
				} catch (Exception ex) {
					return null;
				}
			}
		}

		@Override
		protected void onPostExecute(RedPacketsDetailsRootEntity result) {
			// Cleared first so a later scroll can load again even if the activity is finishing.
			isLoading = false;
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					rlNetError.setVisibility(View.GONE);
					// Only code "1" counts as success; count is then taken from the reported
					// total.
					if ("1".equals(result.getCode())) {
						lvRedpacketsDetails.setVisibility(View.VISIBLE);
						rlNoData.setVisibility(View.GONE);
						count = result.getTotal();
						// Page 1 replaces earlier rows; later pages append.
						if (pageIndex == 1) {
							list.clear();
						}

						if (result.getData() != null&&result.getData().size()>0) {
							list.addAll(result.getData());
							adapter.notifyDataSetChanged();
							if (pageIndex == 1) {
								if (list != null && list.size() > 0) {
									lvRedpacketsDetails.setSelection(0);
								}
							}
							// Advanced only when rows arrived, so an empty page leaves the same
							// page to be requested again.
							pageIndex++;
						} else {
							// An empty page hides the list only when nothing is loaded; otherwise
							// the rows already shown stay.
							if (list.size() == 0) {
								lvRedpacketsDetails.setVisibility(View.GONE);
								rlNoData.setVisibility(View.VISIBLE);
							}
						}
					} else {
						if (list.size() == 0) {
							lvRedpacketsDetails.setVisibility(View.GONE);
							rlNoData.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// A null result shows the retry view and leaves any existing rows untouched.
					rlNetError.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext);
			}
			if (mProcessDialog != null) {
				// Dismissing the progress dialog, for example with the back key, cancels the
				// running task.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						RedPacketsConsumeDetailsTask.this.cancel(true);

					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clears the loading flag so a later scroll or retry can start a new task.
			isLoading = false;
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
	}

	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// With count 25 and pageSize 10, pages 1 and 2 leave pageIndex at 3: 20 < 25 loads
				// page 3, after which pageIndex 4 gives 30, which is not below 25, so loading
				// stops.
				if (!isLoading && (pageIndex - 1) * pageSize < count) {
					new RedPacketsConsumeDetailsTask().execute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// True once the last adapter item is on screen, including when every row fits in view.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a popup that is still open when the activity is destroyed.
		if (mPopView != null && mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		}
	}
	
}
