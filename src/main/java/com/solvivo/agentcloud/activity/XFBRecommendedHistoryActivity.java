/*
 * Shows a paged list of customers recommended to the current agent, fetched from a server query
 * ten rows at a time. onCreate builds the views, attaches HistoryAdapter to the shared datas list
 * and starts getHistoryListAsy. Each run of that task reads the shared page counter and fetches
 * that page. It then replaces the rows on page 1 or appends them on later pages, and adds or
 * removes the footer depending on whether more rows remain. Row buttons and areas open chat,
 * location, footprint or dialer screens; gotochat prepares the chat and starts ChatActivity.
 */
package com.solvivo.agentcloud.activity;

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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.agentcloud.entity.XFBRecommendedCustomerInfo;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.net.HttpApi;

/**
 * @category 历史推荐列表
 * 
 */
public class XFBRecommendedHistoryActivity extends BaseActivity {
	private ListView lv_history;
	private LayoutInflater mInflater;
	private HistoryAdapter adapter;
	/**
	 * Row data shared by HistoryAdapter and getHistoryListAsy; it is changed only in
	 * onPostExecute, on the UI thread, followed by notifyDataSetChanged.
	 */
	private ArrayList<XFBRecommendedCustomerInfo> datas = new ArrayList<XFBRecommendedCustomerInfo>();
	/**
	 * One-based page number read by both doInBackground and onPostExecute; only a footer click
	 * increases it, and nothing here resets it.
	 */
	private int page = 1;
	/**
	 * Footer row that onPostExecute removes or re-adds; item clicks are matched against this same
	 * view to tell it apart from data rows.
	 */
	private View moreView;
	private TextView tv_more_text, tv_nodata;
	private LinearLayout ll_error;
	private ImageView iv_nodata, iv_error;
	private ChatDbManager chatDbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xfb_recomended_history);
		// The views must exist before the adapter is attached and before the first task run
		// touches them.
		initViews();
		initData();
		if (chatDbManager == null)
			chatDbManager = new ChatDbManager(mContext);
		adapter = new HistoryAdapter();
		lv_history.setAdapter(adapter);
		// The first run uses page 1, so it shows the blocking progress dialog.
		new getHistoryListAsy().execute();
		super.onCreate(savedInstanceState);
	}

	protected void onResume() {
		super.onResume();
		// getView reads the reply flag from the chat database on every bind, so refreshing here
		// updates the button labels after returning from chat.
		adapter.notifyDataSetChanged();
	}
	
	private void initViews() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lv_history = (ListView) findViewById(R.id.lv_history);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

		// The footer is inflated without a parent and added here, before onCreate sets the
		// adapter.
		moreView = mInflater.inflate(R.layout.zf_more, null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more);
		lv_history.addFooterView(moreView);

		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer shares the item click listener; clicks on data rows fall through and
				// do nothing.
				if (view.equals(moreView)) {
					tv_more_text.setText("数据获取中,请稍候...");
					// page is raised before the task starts, so doInBackground requests the next
					// page.
					page++;
					new getHistoryListAsy().execute();
				}

			}
		});

		iv_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry re-runs the task with the current page value.
				new getHistoryListAsy().execute();
			}
		});
	}

	private void initData() {

	}

	/**
	 * Serves rows straight from datas; the ListView adds the footer itself, so positions here
	 * cover data rows only.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Child views are looked up once per inflated row and cached in its tag; recycled rows
			// reuse that holder.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.xfb_history_item, null);

				holder.tv_time1 = (TextView) convertView
						.findViewById(R.id.tv_time1);
				holder.tv_time2 = (TextView) convertView
						.findViewById(R.id.tv_time2);

				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.tv_interesting = (TextView) convertView
						.findViewById(R.id.tv_interesting);
				holder.tv_distict = (TextView) convertView
						.findViewById(R.id.tv_distict);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_huxing = (TextView) convertView
						.findViewById(R.id.tv_huxing);
				holder.tv_character = (TextView) convertView
						.findViewById(R.id.tv_character);
				holder.btn_recommend = (Button) convertView
						.findViewById(R.id.btn_recommend);

				holder.tv_telephone = (TextView) convertView
						.findViewById(R.id.tv_telephone);
				holder.iv_online = (ImageView) convertView
						.findViewById(R.id.iv_online);
				holder.tv_online = (TextView) convertView
						.findViewById(R.id.tv_online);
				holder.ll_character = (LinearLayout) convertView
						.findViewById(R.id.ll_character);
				holder.iv_star1 = (ImageView) convertView
						.findViewById(R.id.iv_star1);
				holder.iv_star2 = (ImageView) convertView
						.findViewById(R.id.iv_star2);
				holder.iv_star3 = (ImageView) convertView
						.findViewById(R.id.iv_star3);
				holder.iv_star4 = (ImageView) convertView
						.findViewById(R.id.iv_star4);
				holder.iv_star5 = (ImageView) convertView
						.findViewById(R.id.iv_star5);
				holder.ll_location = (LinearLayout) convertView
						.findViewById(R.id.ll_location);
				holder.ll_foot = (LinearLayout) convertView
						.findViewById(R.id.ll_foot);
				holder.tv_foot = (TextView) convertView
						.findViewById(R.id.tv_foot);
				holder.ll_line = (LinearLayout) convertView
						.findViewById(R.id.ll_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final XFBRecommendedCustomerInfo info = datas.get(position);

			if (info != null) {

				// 推荐时间
				if (!StringUtils.isNullOrEmpty(info.add_time)) {
					// Splits the time on spaces, e.g. "A B" gives "A" in tv_time1 and "B" in
					// tv_time2; if there is no space, both views keep their earlier text.
					String[] strs = info.add_time.split(" ");
					if (strs.length > 1) {
						holder.tv_time1.setText(strs[0]);
						holder.tv_time2.setText(strs[1]);
					}
				}
				// 客户信息
				if (!StringUtils.isNullOrEmpty(info.user_tempname)
						&& info.user_tempname.contains("l:")
						&& info.user_tempname.indexOf("l:") == 0) {
					holder.tv_username.setText(info.user_tempname.substring(2));
				} else
					holder.tv_username.setText("客户" + info.user_tempname);

				if (StringUtils.isNullOrEmpty(info.user_mobile)) {
					holder.tv_telephone.setVisibility(View.GONE);
				} else {
					holder.tv_telephone.setVisibility(View.VISIBLE);
					// Masks the middle of the number: "12345678901" becomes "123****8901". This
					// assumes at least seven characters.
					String before = info.user_mobile.substring(0, 3);
					String end = info.user_mobile.substring(7);
					holder.tv_telephone.setText(before + "****" + end);
				}
				// Only "1" counts as online; null, empty or any other value shows the gray offline
				// state.
				if (!StringUtils.isNullOrEmpty(info.isonline)
						&& "1".equals(info.isonline)) {
					holder.iv_online
							.setBackgroundResource(R.drawable.xfb_qianke_green_round);
					holder.tv_online.setTextColor(0xff86ce18);
					holder.tv_online.setText("在线");
				} else {
					holder.iv_online
							.setBackgroundResource(R.drawable.xfb_qianke_gray_round);
					holder.tv_online.setTextColor(getResources().getColor(
							R.color.gray_text));
					holder.tv_online.setText("离线");
				}

				// 楼盘信息
				holder.tv_interesting.setText(info.user_projname + "  "
						+ info.user_projname2);
				// 感兴趣区域
				if (StringUtils.isNullOrEmpty(info.district_0)
						&& StringUtils.isNullOrEmpty(info.district_1)) {
					holder.tv_distict.setVisibility(View.GONE);
				} else {
					holder.tv_distict.setVisibility(View.VISIBLE);
					holder.tv_distict.setText("感兴趣区域：" + info.district_0 + "  "
							+ info.district_1);
				}
				// 感兴趣价格
				if (StringUtils.isNullOrEmpty(info.user_price)) {
					holder.tv_price.setVisibility(View.GONE);
				} else {
					holder.tv_price.setVisibility(View.VISIBLE);
					holder.tv_price.setText("感兴趣价格：" + info.user_price);
				}
				// 感兴趣户型
				if (StringUtils.isNullOrEmpty(info.huxing_0)
						&& StringUtils.isNullOrEmpty(info.huxing_1)) {
					holder.tv_huxing.setVisibility(View.GONE);
				} else {
					holder.tv_huxing.setVisibility(View.VISIBLE);
					holder.tv_huxing.setText("感兴趣户型：" + info.huxing_0 + "  "
							+ info.huxing_1);
				}

				// 特征属性
				if (StringUtils.isNullOrEmpty(info.character_0)
						&& StringUtils.isNullOrEmpty(info.character_1)) {
					holder.ll_character.setVisibility(View.GONE);
				} else {
					holder.ll_character.setVisibility(View.VISIBLE);
					holder.tv_character.setText(info.character_0 + "  "
							+ info.character_1);
				}

				// 生活圈
				if (StringUtils.isNullOrEmpty(info.live_position)
						&& StringUtils.isNullOrEmpty(info.work_position)
						&& StringUtils.isNullOrEmpty(info.visited_position)
						|| StringUtils.isNullOrEmpty(info.live_lng_lat)
						&& StringUtils.isNullOrEmpty(info.work_lng_lat)
						&& StringUtils.isNullOrEmpty(info.visited_position_new))
					holder.ll_location.setVisibility(View.GONE);
				else
					holder.ll_location.setVisibility(View.VISIBLE);

				// 客户足迹
				if (StringUtils.isNullOrEmpty(info.customer_footprint))
					holder.ll_foot.setVisibility(View.GONE);
				else {
					holder.ll_foot.setVisibility(View.VISIBLE);
					holder.tv_foot.setText("7天内浏览" + info.visited_num + "个楼盘");
				}

				// The divider is hidden only when the footprint and all three position names are
				// empty.
				if (StringUtils.isNullOrEmpty(info.customer_footprint)
						&& StringUtils.isNullOrEmpty(info.live_position)
						&& StringUtils.isNullOrEmpty(info.work_position)
						&& StringUtils.isNullOrEmpty(info.visited_position))
					holder.ll_line.setVisibility(View.GONE);
				else
					holder.ll_line.setVisibility(View.VISIBLE);

				// 客户等级
				if (!StringUtils.isNullOrEmpty(info.level)) {
					// A level of 0 gives five gray stars and 1 to 4 give that many yellow stars,
					// e.g. "3" gives three yellow and two gray. Any other number, including
					// negatives, gives five yellow; text that is not a number makes
					// Integer.valueOf throw.
					int count = Integer.valueOf(info.level);
					if (count == 0) {
						holder.iv_star1
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star2
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star3
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star4
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					} else if (count == 1) {
						holder.iv_star1
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star3
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star4
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					} else if (count == 2) {
						holder.iv_star1
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star4
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					} else if (count == 3) {
						holder.iv_star1
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star4
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					} else if (count == 4) {
						holder.iv_star1
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star4
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star5
								.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					} else {
						holder.iv_star1
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star4
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star5
								.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
					}
				} else {
					holder.iv_star1
							.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star2
							.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star3
							.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star4
							.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star5
							.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
				}

				// 获取数据库是否已回复标识
				String userkey = mApp.getUserInfo().username + "_;客户"
						+ info.user_tempname + "_chat";
				boolean isanswer = new ChatDbManager(mContext)
						.getUser_iscomMsg_XFB(userkey);
				int send_count = new ChatDbManager(mContext)
						.getQiankeSendCount_XFB(userkey);

				// The label says the customer responded when the database flag is set or if_answer
				// is "1"; otherwise it reports a successful recommendation. The colour and
				// background are the same in every case.
				if (!isanswer) {
					if ("1".equals(info.if_answer)) {
						holder.btn_recommend.setText("已回应，去聊天");
						holder.btn_recommend.setTextColor(getResources()
								.getColor(R.color.white));
						holder.btn_recommend
								.setBackgroundResource(R.drawable.xfb_btn_attest);
					}
					else {
						holder.btn_recommend.setText("已成功推荐，快和他聊天吧");
						holder.btn_recommend.setTextColor(getResources()
								.getColor(R.color.white));
						holder.btn_recommend
								.setBackgroundResource(R.drawable.xfb_btn_attest);
					}
				} else {
					holder.btn_recommend.setText("已回应，去聊天");
					holder.btn_recommend.setTextColor(getResources().getColor(
							R.color.white));
					holder.btn_recommend
							.setBackgroundResource(R.drawable.xfb_btn_attest);
				}

			}

			// Listeners are set on every bind so that each one captures the info of the current
			// position, not that of a recycled row.
			holder.btn_recommend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 获取数据库是否已回复标识
					String userkey = mApp.getUserInfo().username + "_;客户"
							+ info.user_tempname + "_chat";
					// The flag and send count are read again at click time, so counts recorded
					// after the row was bound are included.
					boolean isanswer = new ChatDbManager(mContext)
							.getUser_iscomMsg_XFB(userkey);
					int send_count = new ChatDbManager(mContext)
							.getQiankeSendCount_XFB(userkey);

					/*
					 * 未回复时：if_answer = 0 且 sendCount >= 3 提示等待回复；
					 * if_answer = 1 去聊天；其余情况也去聊天。
					 * if_answer 有时是""，所以判断 if_answer 是否等于1。
					 */
					if (!isanswer) {
						// Trace with the database flag unset: if_answer "0" and a count of 3 shows
						// the wait dialog; "0" and 2 opens chat with type 0; "1" opens chat with
						// type 1.
						if ("0".equals(info.if_answer) && send_count >= 3) {
							SolvivoDialog.Builder solvivoDialog = new SolvivoDialog.Builder(
									mContext).setMessage("请等待客户回复").setPositiveButton(
									"确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							solvivoDialog.show();
						} else if (!StringUtils.isNullOrEmpty(info.if_answer)
								&& info.if_answer.equals("1")) {
							gotochat(info, 1);
						} else {
							gotochat(info, 0);
						}
					} else {
						gotochat(info, 1);
					}
				}
			});

			// Passes all six position and coordinate fields on, whichever of them are empty.
			holder.ll_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext,
							XFBRecommendedLocationActivity.class);
					intent.putExtra("live_position", info.live_position);
					intent.putExtra("work_position", info.work_position);
					intent.putExtra("visited_position", info.visited_position);

					intent.putExtra("live_lng_lat", info.live_lng_lat);
					intent.putExtra("work_lng_lat", info.work_lng_lat);
					intent.putExtra("visited_position_new",
							info.visited_position_new);
					startActivity(intent);
				}
			});

			holder.ll_foot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext,
							XFBRecommendedBrouseActivity.class);
					intent.putExtra("customer_footprint",
							info.customer_footprint);
					startActivity(intent);
				}
			});
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			holder.tv_telephone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent phoneIntent = new Intent();
					phoneIntent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + info.user_mobile));
					startActivity(phoneIntent);
				}
			});

			return convertView;
		}

		/**
		 * Holds the child views of one row so getView can skip repeated findViewById calls.
		 */
		class ViewHolder {
			public TextView tv_time1, tv_time2, tv_username, tv_interesting,
					tv_distict, tv_price, tv_huxing, tv_character,
					tv_telephone, tv_online, tv_foot;

			public Button btn_recommend;

			public LinearLayout ll_character, ll_location, ll_foot, ll_line;

			public ImageView iv_online, iv_star1, iv_star2, iv_star3, iv_star4,
					iv_star5;
		}

	}

	/**
	 * Fetches one page using the activity's page field; the String parameters are not read.
	 */
	class getHistoryListAsy extends
			AsyncTask<String, Void, QueryResult<XFBRecommendedCustomerInfo>> {

		Dialog dialog = null;
		/**
		 * Total row count reported by the server, used to decide whether the footer stays.
		 */
		int count = 0;

		@Override
		protected void onPreExecute() {
			// Only the first page shows a progress dialog; dismissing it cancels the task, and
			// AsyncTask then skips onPostExecute.
			if (page == 1) {
				dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
			super.onPreExecute();
		}

		@Override
		protected QueryResult<XFBRecommendedCustomerInfo> doInBackground(
				String... params) {
			// The fixed pagesize of 10 must match the page * 10 check in onPostExecute.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("userid", mApp.getUserInfo().userid);
			pairs.put("page", page + "");
			pairs.put("pagesize", "10");
			QueryResult<XFBRecommendedCustomerInfo> mResult = null;
			try {
				// Any exception is printed and null is returned, which onPostExecute shows as the
				// error screen with the retry image.
				mResult = HttpApi.getQueryResultByPullXml("177.aspx", pairs,
						"one", XFBRecommendedCustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResult;
		}

		@Override
		protected void onPostExecute(
				QueryResult<XFBRecommendedCustomerInfo> result) {
			// The dialog exists only for page-1 runs, where onPreExecute created it.
			if (page == 1) {
				dialog.dismiss();
			}
			if (result != null) {
				// On "8900" the list is filled; a missing count is taken as 0, and a count of 0
				// leaves the screen unchanged.
				if (result.result.equals("8900")) {
					count = Integer.valueOf(result.count == null ? "0"
							: result.count);
					if (count > 0) {
						iv_error.setVisibility(View.GONE);
						lv_history.setVisibility(View.VISIBLE);
						// The first page replaces the rows, and later pages append to them.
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
						// The footer stays while page * 10 < count: with 25 rows, page 1 (10) and
						// page 2 (20) keep it, and page 3 (30) removes it.
						if (page * 10 < count
								&& lv_history.getFooterViewsCount() < 1) {
							lv_history.addFooterView(moreView);
						} else if (page * 10 >= count
								&& lv_history.getFooterViewsCount() > 0) {
							lv_history.removeFooterView(moreView);
						}
					}

				} else if (result.result.equals("8600")) {
					// 加载出错界面
					ll_error.setVisibility(View.VISIBLE);
					lv_history.setVisibility(View.GONE);
					iv_nodata.setVisibility(View.GONE);
					iv_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
				}
			} else {
				// With a null result the retry image is shown, so the user can run the task again.
				lv_history.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				iv_nodata.setVisibility(View.GONE);
				iv_error.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fills a ZxChat for the customer, then starts ChatActivity with the customer name under
	 * "form" and, for type 1 only, the qianke_reply extra.
	 */
	private void gotochat(XFBRecommendedCustomerInfo info, int type) {
		ZxChat c = new ZxChat();
		c.command = "chat";
		c.form = mApp.getUserInfo().username;
		c.username = c.form;
		// Both branches keep the full name as sendto; only agentname drops the "l:" prefix, so
		// "l:abc" gives agentname "abc".
		if (!StringUtils.isNullOrEmpty(info.user_tempname1)
				&& info.user_tempname1.contains("l:")
				&& info.user_tempname1.indexOf("l:") == 0) {
			c.sendto = info.user_tempname1;
			c.agentname = c.sendto.substring(2);
		} else {
			c.sendto = info.user_tempname1;
			c.agentname = c.sendto;
		}
		c.tousername = c.sendto;
		c.message = "";
		c.type = "xf";

		// The city comes from the location manager when it and its info exist; otherwise the fixed
		// default city is used.
		if (mApp.getSolvivoLocationManager() != null) {
			if (mApp.getSolvivoLocationManager().getInfo() != null) {
				c.City = mApp.getSolvivoLocationManager().getInfo().getCity();
			} else
				c.City = "北京";
		} else
			c.City = "北京";
		c.housetype = "qianke";
		c.agentId = "";
		c.msgContent = c.message;
		c.housetitle = "0";
		c.purpose = "0";
		// Each call gets a fresh random message key.
		c.messagekey = UUID.randomUUID().toString();
		c.falg = "1";

		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("form", c.sendto);
		// Type 1 means the caller found that the customer has responded; for any other type the
		// extra is left out.
		if (type == 1)
			intent.putExtra("qianke_reply", type);
		startActivity(intent);
	}

}
