/*
 * Shows the logged-in user a paged list of recommended customers and lets them send any customer
 * not yet marked as sent an opening chat message. getRecommendedListAsy requests one page at a
 * time using the shared page and pagesize fields. It fills datas and decides whether the "more"
 * footer stays, and HistoryAdapter draws datas as rows. A row's button copies that customer's
 * fields into tempname, tuijian_newcode and tuijian_projname, and then GetMsgContentAsy fetches
 * the text and calls sendMessage. sendMessage builds a ZxChat, passes it to send and opens
 * ChatActivity, so those fields must be set before the task starts.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.XFBMessageInfo;
import com.solvivo.agentcloud.entity.XFBRecommendedCustomerInfo;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.manager.ChatDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.net.HttpApi;

/**
 * 推荐客户列表
 * 
 */
public class XFBDataRecommendedCustomerListActivity extends BaseActivity {
	private ListView lv_history;
	/**
	 * Rows drawn by the adapter; a first-page response that has rows replaces them, and any later
	 * page appends to them.
	 */
	ArrayList<XFBRecommendedCustomerInfo> datas = new ArrayList<XFBRecommendedCustomerInfo>();
	private HistoryAdapter adapter;
	private ImageView iv_error, iv_nodata;
	private LinearLayout ll_error;
	private TextView tv_more, tv_nodata;
	/**
	 * One-based page number read by the list task when its background step runs; the footer click
	 * raises it and onResume resets it to 1.
	 */
	private int page = 1;
	private int pagesize = 10;
	private View footView;
	private ProgressBar pb_loading;
	private LayoutInflater mInflater;
	/**
	 * Shared by every getView call and overwritten on each one, so it only refers to the row
	 * currently being bound.
	 */
	ViewHolder holder = null;
	private View header_bar;
	private ChatDbManager chatDbManager;
	private Dialog process_dialog;
	/**
	 * Total number of rows reported by the server; if a response leaves the count field empty, the
	 * previous value is kept.
	 */
	private int count;
	/**
	 * Overwritten by getView and by each click handler, which re-reads datas at its own position
	 * before using it.
	 */
	XFBRecommendedCustomerInfo info;
	/**
	 * Message code for handler: it dismisses process_dialog and shows a send-failure toast.
	 */
	public static final int C_SEND_FAIL = 1;

	/**
	 * Written by the recommend-button click and read later by GetMsgContentAsy and sendMessage;
	 * they describe the customer chosen last.
	 */
	private String tempname, msgcontent,tuijian_projname;
	private String tuijian_newcode, recommendID;

	/**
	 * Created during activity construction on the main thread, so its messages are handled there;
	 * C_SEND_FAIL dereferences process_dialog, which GetMsgContentAsy sets.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case C_SEND_FAIL:
				process_dialog.dismiss();
				Utils.toast(mContext, "消息发送失败，请稍后重试！");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xfb_recommended_customer_list);

		// initData creates mInflater, which getView needs; the first load starts in onResume,
		// which Android runs after onCreate, so the adapter is already attached.
		initViews();
		initData();

		adapter = new HistoryAdapter();
		lv_history.setAdapter(adapter);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so returning from chat or another screen
		// reloads the list from the first page, replacing the rows already held.
		page = 1;
		new getRecommendedListAsy().execute();// 推荐列表
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		lv_history = (ListView) findViewById(R.id.lv_history);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		// The footer is inflated once here but not attached; onPostExecute adds or removes it
		// depending on whether more pages remain.
		footView = View.inflate(mContext, R.layout.zf_more, null);
		tv_more = (TextView) footView.findViewById(R.id.tv_more);
		tv_more.setText("查看更多");
		pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		// This icon is only made visible after the first page fails, when page is still 1, so a
		// tap reloads the first page.
		iv_error.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new getRecommendedListAsy().execute();
			}
		});
		footView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible spinner means a footer load is running, so further taps are ignored
				// instead of starting a second request.
				if (pb_loading.getVisibility() == View.VISIBLE) {
					return;
				}
				// The spinner and loading text are only shown while the footer is actually
				// attached to the list.
				if (lv_history.getFooterViewsCount() > 0) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载...");
				}
				// The page advances before the request. A failed load steps it back, so
				// tapping the footer to retry asks for the same page.
				page++;
				new getRecommendedListAsy().execute();
			}
		});
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		Intent intent = new Intent(mContext, XFBRecommendedHistoryActivity.class);
		startActivity(intent);
		super.handleHeaderEventRight1(v);
	}

	private void initData() {
		// Used by HistoryAdapter.getView to inflate each new row.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (chatDbManager == null)
			chatDbManager = new ChatDbManager(mContext);

	}

	/**
	 * The recipient comes from tempname, set by the row button, and the text comes from the
	 * caller; the command and dataname parameters are not read here.
	 */
	private void sendMessage(String message, String command, String dataname) {
		ZxChat c = new ZxChat();
		c.command = "chat";
		c.form = mApp.getUserInfo().username;
		// A name starting with "l:" keeps the prefix in sendto but drops it for agentname, so
		// "l:abc" gives sendto "l:abc" and agentname "abc"; any other name is used unchanged for
		// both.
		if (!StringUtils.isNullOrEmpty(tempname) && tempname.contains("l:") && tempname.indexOf("l:") == 0) {
			c.sendto = tempname;
			c.agentname = c.sendto.substring(2);
		} else {
			c.sendto = tempname;
			c.agentname = c.sendto;
		}
		c.username = c.form;
		c.tousername = c.sendto;
		// Joins sender and recipient into one key; for username "u1" and recipient "l:abc" it is
		// "u1_;l:abc_chat".
		c.user_key = c.username + "_;" + c.tousername + "_chat";

		c.type = "xf";
		c.clienttype = "phone";
		c.housetype = "qianke";

		c.message = message;
		c.msgContent = c.message;
		// A fresh random UUID per message, sent to the server in send as messagekey.
		c.messagekey = UUID.randomUUID().toString();

		// City falls back to an empty string when there is no user info or its city is empty.
		if (mApp.getUserInfo() != null) {
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().city)) {
				c.City = mApp.getUserInfo().city;
			} else {
				c.City = "";
			}
		} else {
			c.City = "";
		}
		c.falg = "1";
		// The single timestamp from Utils.getDate serves as both send time and message time, and
		// datetime is derived from it.
		c.sendtime = Utils.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Utils.getDateTime(c.sendtime);
		c.state = "0";
		c.newcount = 0;
		c.isComMsg = 0;
		c.agentId = mApp.getUserInfo().userid;
		c.housetitle = "0";
		c.purpose = "0";
		// ChatActivity is opened after send returns, whatever happened on the socket, because send
		// catches any exception from the send.
		send(c);
		Intent intent = new Intent();
		intent.setClass(mContext, ChatActivity.class);
		// The chat screen gets the full tempname, including any "l:" prefix.
		intent.putExtra("form", tempname);
		startActivity(intent);
	}

	/**
	 * Copies a subset of the ZxChat fields into a map keyed by name and gives it to ChatManager
	 * together with c.command; an exception from that call is caught and dropped, so send returns
	 * normally either way.
	 */
	public void send(ZxChat c) {
		HashMap<String, String> dicsend = new HashMap<String, String>();
		dicsend.put("agentname", c.agentname);
		dicsend.put("command", c.command);

		dicsend.put("form", c.form);
		dicsend.put("sendto", c.sendto);
		dicsend.put("agentId", c.agentId);
		dicsend.put("clienttype", c.clienttype);
		dicsend.put("message", c.message);
		dicsend.put("type", c.type);
		dicsend.put("city", c.City);

		dicsend.put("housetype", c.housetype);
		dicsend.put("messagekey", c.messagekey);
		try {
			ChatManager.getInstance().sendSocketMessage(dicsend, c.command);
		} catch (Exception e) {
		}
		UtilsLog.i("chat", "发送");

		// Starts a background thread that waits ten seconds and then only writes a log line; it
		// changes no state.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(10 * 1000);
				} catch (Exception e) {
				}
				UtilsLog.i("chat", "发送判断");
			}
		}).start();
	}

	/**
	 * 推荐列表
	 */
	class getRecommendedListAsy extends AsyncTask<String, Void, QueryResult<XFBRecommendedCustomerInfo>> {

		/**
		 * Each task instance keeps its own dialog, so overlapping loads each dismiss the dialog
		 * they showed.
		 */
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍等");
			super.onPreExecute();
		}

		@Override
		protected QueryResult<XFBRecommendedCustomerInfo> doInBackground(String... params) {
			QueryResult<XFBRecommendedCustomerInfo> histroyList = null;
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("userid", mApp.getUserInfo().userid);
			params1.put("page", page + "");
			params1.put("pagesize", pagesize + "");
			try {
				// Sends userid, page and pagesize as request parameters and parses the response
				// into a QueryResult of customer rows.
				histroyList = HttpApi.getQueryResultByPullXml("176.aspx",
						params1, "one", XFBRecommendedCustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return histroyList;
		}

		@Override
		protected void onPostExecute(QueryResult<XFBRecommendedCustomerInfo> result) {
			// The dialog is only dismissed while it is still showing and the activity is not
			// finishing.
			if (dialog != null && dialog.isShowing()) {
				if (XFBDataRecommendedCustomerListActivity.this != null
						&& !XFBDataRecommendedCustomerListActivity.this.isFinishing())
					dialog.dismiss();
			}
			if (result != null) {
				// Only result "8800" goes down the list-handling path; any other code shows the
				// server's message in a toast and in the no-data area.
				if (result.result.equals("8800")) {
					if (!StringUtils.isNullOrEmpty(result.count)) {
						// Integer.valueOf throws on a non-numeric count, so this relies on the
						// server sending digits.
						count = Integer.valueOf(result.count);
					}
					if (result.getList() != null && result.getList().size() != 0) {
						iv_error.setVisibility(View.GONE);
						lv_history.setVisibility(View.VISIBLE);
						// The first page replaces the held rows; later pages are added to the end.
						if (page == 1) {
							datas.clear();
						}
						datas.addAll(result.getList());

						// With pagesize 10 and count 25, the footer stays after page 1 (10 < 25)
						// and page 2 (20 < 25) and is removed after page 3 (30 >= 25); with count
						// 7 it is removed at once.
						if (count < pagesize) {
							lv_history.removeFooterView(footView);
						} else {
							if (pagesize * page >= count) {
								lv_history.removeFooterView(footView);
							} else {
								// The footer is added only when it is missing, so a repeated load
								// does not attach it twice.
								if (lv_history.getFooterViewsCount() < 1) {
									lv_history.addFooterView(footView);
								}
								tv_more.setText("查看更多");
								pb_loading.setVisibility(View.GONE);
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						iv_nodata.setVisibility(View.VISIBLE);
						lv_history.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						iv_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("您还没开通潜客推荐功能，如需开通请联系400-555-0100");
					}
				} else {
					Utils.toast(mContext, result.message);
					iv_nodata.setVisibility(View.VISIBLE);
					lv_history.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					iv_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText(result.message);
				}
			} else {
				// A failed first page hides the list and shows the tappable error icon; a failed
				// later page keeps the rows already shown and turns the footer into a retry
				// prompt.
				if (page == 1) {
					lv_history.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					iv_nodata.setVisibility(View.GONE);
					iv_error.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
				} else {
					page--;
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 获取发送消息内容
	 */
	class GetMsgContentAsy extends AsyncTask<String, Void, XFBMessageInfo> {
		@Override
		protected void onPreExecute() {
			// Kept in an activity field, not the task, so the C_SEND_FAIL handler can dismiss it
			// as well.
			process_dialog = Utils.showProcessDialog(mContext, "请稍等...");
			super.onPreExecute();
		}

		@Override
		protected XFBMessageInfo doInBackground(String... params) {
			XFBMessageInfo info = null;
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("userid", mApp.getUserInfo().userid);
			// tuijian_newcode must already hold the clicked row's value; the button click sets it
			// just before execute.
			params1.put("newcode", tuijian_newcode);
			try {
				info = HttpApi.getBeanByPullXml("191.aspx", params1,
						XFBMessageInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return info;
		}

		@Override
		protected void onPostExecute(XFBMessageInfo result) {
			if (process_dialog != null && process_dialog.isShowing()) {
				if (XFBDataRecommendedCustomerListActivity.this != null
						&& !XFBDataRecommendedCustomerListActivity.this.isFinishing())
					process_dialog.dismiss();
			}
			if (result != null) {
				// Only result "9400" provides the message text; any other code, or a null
				// response, leaves msgcontent as it was.
				if (result.result.equals("9400")) {
					msgcontent = result.content;
				}
			}
			// msgcontent is an activity field, so text kept from an earlier send skips this
			// fallback; otherwise for project name "X" the text becomes "X项目置业顾问为您服务".
			if (StringUtils.isNullOrEmpty(msgcontent)) {
				msgcontent = tuijian_projname + "项目置业顾问为您服务";
			}
			// This call sends the message text to the target and then opens ChatActivity with
			// the target name.
			sendMessage(msgcontent, null, null);
			super.onPostExecute(result);

		}

	}

	/**
	 * 推荐客户列表adapter
	 */
	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 if datas is null, so the list draws empty instead of failing.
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
			// New row views are inflated with a new holder; recycled ones reuse the holder stored
			// in their tag.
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
				holder.btn_recommend.setText("一键拨号");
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
			info = datas.get(position);
			if (info != null) {
				if (!StringUtils.isNullOrEmpty(info.add_time)) {
					// The time is split at spaces, so "A B" puts "A" in tv_time1 and "B" in
					// tv_time2; with fewer than two parts both views are left as they were.
					String[] strs = info.add_time.split(" ");
					if (strs.length > 1) {
						holder.tv_time1.setText(strs[0]);
						holder.tv_time2.setText(strs[1]);
					}
				}
				// A temp name starting with "l:" is shown without the prefix ("l:abc" shows
				// "abc"); any other name is shown after "客户", so "42" shows "客户42".
				if (!StringUtils.isNullOrEmpty(info.user_tempname) && info.user_tempname.contains("l:")
						&& info.user_tempname.indexOf("l:") == 0) {
					holder.tv_username.setText(info.user_tempname.substring(2));
				} else {
					holder.tv_username.setText("客户" + info.user_tempname);
				}

				if (StringUtils.isNullOrEmpty(info.user_mobile)) {
					holder.tv_telephone.setVisibility(View.GONE);
				} else {
					holder.tv_telephone.setVisibility(View.VISIBLE);
					// Keeps the first three characters and everything from index 7 on, masking the
					// four in between: "abcdefghijk" shows as "abc****hijk".
					String before = info.user_mobile.substring(0, 3);
					String end = info.user_mobile.substring(7);
					holder.tv_telephone.setText(before + "****" + end);
				}
				// Only the value "1" counts as online and gets the green dot; anything else,
				// including empty, gets the gray dot and offline text.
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
				// The district line is hidden only when both district fields are empty; the same
				// rule applies below to layout and character tags.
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

				// The location row appears when any of the three positions is present; tapping it
				// passes all of them to XFBRecommendedLocationActivity.
				if (StringUtils.isNullOrEmpty(info.live_position)
						&& StringUtils.isNullOrEmpty(info.work_position)
						&& StringUtils.isNullOrEmpty(info.visited_position)) {
					holder.ll_location.setVisibility(View.GONE);
				} else {
					holder.ll_location.setVisibility(View.VISIBLE);
				}

				if (StringUtils.isNullOrEmpty(info.customer_footprint)) {
					holder.ll_foot.setVisibility(View.GONE);
				} else {
					holder.ll_foot.setVisibility(View.VISIBLE);
					holder.tv_foot.setText("7天内浏览" + info.visited_num + "个楼盘");
				}

				// The divider is shown whenever either the footprint row or the location row can
				// be visible.
				if (StringUtils.isNullOrEmpty(info.customer_footprint) && StringUtils.isNullOrEmpty(info.live_position)
						&& StringUtils.isNullOrEmpty(info.work_position)
						&& StringUtils.isNullOrEmpty(info.visited_position)) {
					holder.ll_line.setVisibility(View.GONE);
				} else {
					holder.ll_line.setVisibility(View.VISIBLE);
				}

				// The level sets how many stars are yellow: "3" lights stars 1 to 3 and leaves 4
				// and 5 gray, values 0 to 4 map directly, any other number lights all five, and an
				// empty level leaves all gray.
				if (!StringUtils.isNullOrEmpty(info.level)) {
					int count = Integer.valueOf(info.level);
					if (count == 0) {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					} else if (count == 1) {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					} else if (count == 2) {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					} else if (count == 3) {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					} else if (count == 4) {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					} else {
						holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
						holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_yellow_star);
					}
				} else {
					holder.iv_star1.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star2.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star3.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star4.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
					holder.iv_star5.setBackgroundResource(R.drawable.xfb_qianke_gray_star);
				}
				// Both branches set the same color and background, so only the button text shows
				// whether this customer was already sent a recommendation.
				if (info.if_send.equals("1")) {
					holder.btn_recommend.setText("已成功推荐，快和他聊天吧");
					holder.btn_recommend.setTextColor(getResources().getColor(R.color.white));
					holder.btn_recommend.setBackgroundResource(R.drawable.xfb_btn_attest);
				} else {
					holder.btn_recommend.setText("向TA推荐我的楼盘");
					holder.btn_recommend.setTextColor(getResources().getColor(R.color.white));
					holder.btn_recommend.setBackgroundResource(R.drawable.xfb_btn_attest);
				}
			}

			// Listeners are set again on every bind, with the final position, so a recycled row
			// acts on the customer it currently shows.
			holder.btn_recommend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					info = datas.get(position);
					// Rows already marked "1" in if_send do nothing on tap; other rows load their
					// fields into the activity and start the message task.
					if (!info.if_send.equals("1")) {
						recommendID = info.dataid;
						tempname = info.user_tempname1;
						tuijian_newcode = info.zygw_newcode;
						tuijian_projname=info.zygw_projname;
						// GetMsgContentAsy and sendMessage read the fields set just above, so they
						// must be assigned before execute.
						new GetMsgContentAsy().execute();
					}
				}
			});

			holder.ll_location.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					info = datas.get(position);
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

			// Opens XFBRecommendedBrouseActivity with this row's raw customer_footprint string.
			holder.ll_foot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					info = datas.get(position);
					Intent intent = new Intent();
					intent.setClass(mContext, XFBRecommendedBrouseActivity.class);
					intent.putExtra("customer_footprint", info.customer_footprint);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches each row's child views in the row's tag so getView does not look them up again for
	 * recycled rows.
	 */
	class ViewHolder {

		public TextView tv_time1, tv_time2, tv_username, tv_telephone, tv_online, tv_interesting, tv_distict, tv_price,
				tv_huxing, tv_character, tv_foot;

		public ImageView iv_online, iv_star1, iv_star2, iv_star3, iv_star4, iv_star5;

		public Button btn_recommend;

		public LinearLayout ll_character, ll_location, ll_foot, ll_line;
	}

}
