/*
 * Shows a paged list of recommended customers fetched from the server and lets the user message
 * one of them. onResume resets the page to 1 and starts getRecommendedListAsy, whose result fills
 * the shared datas list that HistoryAdapter draws. The footer view loads later pages, and the
 * error image retries the current one. Pressing a row's recommend button copies that row's fields
 * into activity fields, then GetMsgContentAsy fetches a greeting and calls sendMessage.
 * sendMessage sends the greeting over the chat socket and opens ChatActivity. Those fields must be
 * set before the task starts, because the task and sendMessage read them rather than taking
 * arguments.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.manager.ChatDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import solrinor.app.xfb.chatManager.tools.DatabaseManager;
import solrinor.app.xfb.chatManager.tools.Tools;
import solrinor.app.xfb.entity.Attest;
import solrinor.app.xfb.entity.MessageInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.RecommendedCustomerInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;

/**
 * 	@Description: 推荐栏-潜客推荐（新房帮）  
 */

public class DataRecommendedCustomerListActivity extends BaseActivity {
	
	private LayoutInflater mInflater;
	private ListView lv_history;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	private LinearLayout ll_error;
	/**
	 * Total row count reported by the server. It only changes when a response carries a non-empty
	 * count, so otherwise the previous value stays and is used for the footer decision.
	 */
	private int count;
	private TextView tv_more ;
	private ProgressBar pb_loading ;
	/**
	 * Inflated once in initViews and then added to or removed from the list as paging requires;
	 * getFooterViewsCount is checked so it is never attached twice.
	 */
	private View footView ;
	DatabaseManager mDBManager ;
	private ImageView iv_error;
	/**
	 * Backing list for HistoryAdapter. Page 1 replaces its contents and later pages append to it,
	 * so its size grows by at most pagesize per load.
	 */
	ArrayList<RecommendedCustomerInfo> datas = new ArrayList<RecommendedCustomerInfo>();
	
	private ChatDbManager chatDbManager;
	/**
	 * Progress dialog shown by GetMsgContentAsy. The same dialog is dismissed by that task, by
	 * SendMsgAsy and by the handler's C_SEND_FAIL case.
	 */
	private Dialog process_dialog;
	/**
	 * This and the three fields below are copied from the clicked row before a request starts, and
	 * the background tasks and sendMessage read them later.
	 */
	private String recommendID;
	private String tempname;
	private String tuijian_newcode;
	private String tuijian_projname;
	private String msgcontent;
	private View header_bar;
	/**
	 * Page numbers start at 1. The footer raises the number and onResume reloads from the first.
	 */
	private int page = 1;

	private HistoryAdapter adapter;
	ViewHolder holder = null;
	RecommendedCustomerInfo info;
	/**
	 * Rows asked for per request. It is also the unit for the footer rule: pagesize times page is
	 * compared with count.
	 */
	private int pagesize = 10 ;
	
	public final static int C_SEND_FAIL = 1;
	
	/**
	 * Runs on the main thread. On C_SEND_FAIL it closes process_dialog and shows a failure toast;
	 * any other message code is ignored.
	 */
	Handler handler = new Handler(){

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
	

	/**
	 * Views and the inflater are set up before the adapter is created, because getView inflates
	 * rows with mInflater. No data is requested here; the first load comes from onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xfb_recommended_customer_list);
		Analytics.showPageView("新房帮app-2.6.1-数据潜客页");
		initViews();
		initData();
		mDBManager = DatabaseManager.getInstance(mContext);
		adapter = new HistoryAdapter();
		lv_history.setAdapter(adapter);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Runs on first show and on every return to this screen, for example back from a chat. Each
	 * time it reloads from page 1, so the rows reflect the server's current if_send state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		new getRecommendedListAsy().execute();
	}
	
	private void initViews() {
		lv_history = (ListView) findViewById(R.id.lv_history);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		footView = View.inflate(mContext, R.layout.zf_more, null);
		tv_more = (TextView) footView.findViewById(R.id.tv_more);
		tv_more.setText("查看更多");
		pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		
		// Retries with the current page number unchanged. After a failed first load that number is
		// still 1, so this repeats the first request.
		iv_error.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				new getRecommendedListAsy().execute();
				
			}
		});
		
		footView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A visible spinner means a load started from the footer is still running, so
				// further taps are ignored until onPostExecute hides it.
				if (pb_loading.getVisibility() == View.VISIBLE) {
					return;
				}
				if (lv_history.getFooterViewsCount()>0) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载...");
				}
				// page is raised before the request, so the task reads the new page number when it
				// builds its query. A failed load steps it back, so a retry asks for the same page.
				page++;
				new getRecommendedListAsy().execute();
				
			}
		});
	}

	/**
	 * Header right button: logs the tap and opens RecommendedHistoryActivity, then lets the base
	 * class do its own handling.
	 */
	@Override
	protected void handleHeaderEventRight1(View button) {
		Analytics.trackEvent("新房帮app-2.6.1-潜客推荐", "点击", "推荐历史");
		Intent intent = new Intent(mContext,RecommendedHistoryActivity.class);
		startActivity(intent);
		super.handleHeaderEventRight1(button);
	}
	
	/**
	 * The chat database manager is created only once, even if this runs again.
	 */
	private void initData() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (chatDbManager==null) {
			chatDbManager = new ChatDbManager(mContext);
		}
	}
	
	/**
	 * Builds a ZxChat record for the chosen customer, sends it, then opens ChatActivity with
	 * tempname as the "form" extra.
	 */
	private void sendMessage(String message,String command,String dataname) {
		ZxChat c = new ZxChat();
		c.command = "chat";
		c.form = "x:"+mApp.getUserInfo_Xfb().username;
		
		// A tempname that starts with "l:" keeps the prefix in sendto but drops it from agentname.
		// For example "l:c9" gives sendto "l:c9" and agentname "c9"; any other value is used as is
		// for both.
		if (!StringUtils.isNullOrEmpty(tempname)&&tempname.contains("l:")&&tempname.indexOf("l:")==0) {
			c.sendto = tempname ;
			c.agentname = c.sendto.substring(2);
		} else {
			c.sendto = tempname ;
			c.agentname = c.sendto;
		}
		
		c.username = c.form;
		c.tousername = c.sendto;
		// With form "x:u1" and tempname "l:c9" the key becomes "x:u1_;l:c9_chat".
		c.user_key = c.username + "_;" + c.tousername + "_chat";
		c.type = "xf";
		c.clienttype = "phone";
		
		c.housetype = "qianke";
		c.message = message;
		c.msgContent = c.message;
		// A fresh random UUID per message, sent with the payload as messagekey.
		c.messagekey = UUID.randomUUID().toString();
		// Falls back to an empty city when there is no user info or its city is empty.
		if (mApp.getUserInfo_Xfb()!=null) {
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().city)) {
				c.City = mApp.getUserInfo_Xfb().city;
			} else {
				c.City = "";
			}
		} else {
			c.City = "";
		}
		
		c.falg = "1";
		c.sendtime = Tools.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Tools.getDateTime(c.sendtime);
		c.state = "0";
		c.newcount = 0;
		c.isComMsg = 0;
		c.agentId = mApp.getUserInfo_Xfb().userid;
		c.housetitle = "0";
		c.purpose = "0";
		// The chat screen opens right after send returns, whether or not the socket send
		// succeeded, because send catches its own exceptions.
		send(c);
		Intent intent = new Intent();
		intent.setClass(mContext, ChatActivity.class);
		intent.putExtra("form", tempname);
		startActivity(intent);
	}

	/**
	 * Puts eleven of the ZxChat fields into a map and hands it to the chat manager's socket
	 * sender. Fields such as user_key, sendtime and state are set on the ZxChat but are not part
	 * of this map.
	 */
	public void send(ZxChat c) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("agentname", c.agentname);
		map.put("command", c.command);
		map.put("form", c.form);
		map.put("sendto", c.sendto);
		map.put("agentId", c.agentId);
		map.put("clienttype", c.clienttype);
		map.put("message", c.message);
		map.put("type", c.type);
		map.put("city", c.City);
		map.put("housetype", c.housetype);
		map.put("messagekey", c.messagekey);
		// Any exception from the socket send is caught and dropped, so the caller always goes on
		// to open the chat.
		try {
			ChatManager.getInstance().sendSocketMessage(map);
		} catch (Exception e) {

		}
		UtilsLog.i("chat", "发送");
		// A background thread writes a second log entry about ten seconds after the send; it
		// changes no state.
		new Thread(new Runnable() {
			
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (Exception e) {

				}
				UtilsLog.i("chat", "发送判断");
			}
		}).start();
	}
	
	public Integer getNewCount(String key) {
		int newcount = 0;
		Cursor cursor = null;
		if (cursor != null)
			cursor.close();
		return newcount;
	}
	
	/**
	 * Loads one page of recommended customers. Each run shows its own progress dialog, and
	 * onPostExecute decides between filling the list, showing the empty or error views, or rolling
	 * the page back.
	 */
	class getRecommendedListAsy extends AsyncTask<String, Void, QueryResult<RecommendedCustomerInfo>>{
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据，请稍等");
			super.onPreExecute();
		}

		@Override
		protected QueryResult<RecommendedCustomerInfo> doInBackground(String... params) {
			QueryResult<RecommendedCustomerInfo> infolist = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("page", page + "");
			map.put("pagesize", pagesize + "");
			try {
				infolist = HttpApi.getQueryResultByPullXml("176.aspx", map, "one",RecommendedCustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return infolist;
		}
		
		@Override
		protected void onPostExecute(QueryResult<RecommendedCustomerInfo> result) {

			// The dialog is only dismissed while it is still showing and the activity is not
			// finishing.
			if (dialog != null && dialog.isShowing() && DataRecommendedCustomerListActivity.this != null && !DataRecommendedCustomerListActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			
			if(result != null){
				if(result.result.equals("8800")){
					if (!StringUtils.isNullOrEmpty(result.count)) {
						count = Integer.valueOf(result.count);
					}
					// A non-empty page hides the error image and shows the list before the rows
					// are merged.
					if (result.getList() != null && result.getList().size() != 0) {
						iv_error.setVisibility(View.GONE);
						lv_history.setVisibility(View.VISIBLE);
						// Only page 1 replaces the list; later pages append to it. onResume
						// reloads from page 1, which clears the rows first.
						if (page == 1)
							datas.clear();
						datas.addAll(result.getList());
						// With pagesize 10 and count 25, pages 1 and 2 keep the footer (10 and 20
						// are below 25) and page 3 removes it (30 is not). With count 8 the first
						// branch removes it at once.
						if (count < pagesize) {
							lv_history.removeFooterView(footView);
						} else if (pagesize * page < count) {
							if (lv_history.getFooterViewsCount()<1) {
								lv_history.addFooterView(footView);
							}
							tv_more.setText("查看更多");
							pb_loading.setVisibility(View.GONE);
						} else {
							lv_history.removeFooterView(footView);
						}
						adapter.notifyDataSetChanged();
					} else {
						// An empty list on any page, not only the first, hides the list and shows
						// the empty-state image and text.
						iv_nodata.setVisibility(View.VISIBLE);
						lv_history.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						iv_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("您还没有潜客消息可以推荐，\n请耐心等待");
					}
				} else {
					// A response with any other result code shows the server's message both as a
					// toast and in the empty-state text.
					Utils.toast(mContext, result.message);
					iv_nodata.setVisibility(View.VISIBLE);
					lv_history.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					iv_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText(result.message);
				}
			} else {
				// A null result on page 1 shows the retry image in place of the list. On later
				// pages the rows stay and only the footer changes.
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
	 * Posts the chosen recommendID and tempname with type "send". On the success code it marks the
	 * row as sent and restyles the current holder's button; otherwise it shows the server message,
	 * or a network error toast when the result is null.
	 */
	class SendMsgAsy extends AsyncTask<String, Void, Attest> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Attest doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("id", recommendID);
			map.put("type", "send");
			map.put("tempname", tempname);

			Attest result = null;
			try {
				result = HttpApi.getBeanByPullXml("178.aspx", map, Attest.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Attest result) {
			
			if (process_dialog != null&&process_dialog.isShowing()&&DataRecommendedCustomerListActivity.this != null&&!DataRecommendedCustomerListActivity.this.isFinishing()) {
				process_dialog.dismiss();
			}
			if (result != null) {
				if (result.result.equals("9000")) {
					Utils.toast(mContext, "已将楼盘推荐给客户，请耐心等待客户回应");
					// Setting if_send to "1" makes later getView calls draw the sent label and
					// makes the button's click listener ignore further taps on this row.
					info.if_send = "1";
					holder.btn_recommend.setText("已成功推荐");
					adapter.notifyDataSetChanged();
					holder.btn_recommend.setTextColor(getResources().getColor(R.color.btn_buy_score));
					holder.btn_recommend.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接错误，请检查您的网络");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the greeting text for the chosen project. Whether it succeeds or not, it then sends
	 * it and opens the chat through sendMessage.
	 */
	class GetMsgContentAsy extends AsyncTask<String, Void, MessageInfo> {

		@Override
		protected void onPreExecute() {
			process_dialog = Utils.showProcessDialog_XFB(mContext, "请稍等...");
			super.onPreExecute();
		}

		@Override
		protected MessageInfo doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("newcode", tuijian_newcode);

			MessageInfo result = null;
			try {
				result = HttpApi.getBeanByPullXml("191.aspx", map, MessageInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(MessageInfo result) {
			if (process_dialog != null&&process_dialog.isShowing()&&DataRecommendedCustomerListActivity.this != null&&!DataRecommendedCustomerListActivity.this.isFinishing()) {
				process_dialog.dismiss();
			}

			// msgcontent is a field, so a greeting fetched earlier stays in it. A failed fetch
			// then reuses that greeting, and the project-name fallback applies only while nothing
			// has been stored.
			if (result != null) {
				if (result.result.equals("9400")) {
					msgcontent = result.content;
				}
			} 
			if (StringUtils.isNullOrEmpty(msgcontent)) {
				msgcontent = tuijian_projname+"项目置业顾问为您服务";
			}
			// command and dataname are passed as null; sendMessage builds the message only from
			// msgcontent and the activity fields.
			sendMessage(msgcontent, null, null);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * getCount returns 0 when datas is null, and the item id is just the row position.
	 */
	class HistoryAdapter extends BaseAdapter {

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

		/**
		 * Rows are recycled through the ViewHolder kept in each view's tag. Every optional field
		 * sets its view's visibility in both branches, so a recycled row never shows a previous
		 * customer's section.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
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
			
			// holder and info are activity fields that each call overwrites. The click listeners
			// below therefore read datas.get(position) again when tapped instead of using the
			// bound info.
			info = datas.get(position);
			if(info != null){
				if (!StringUtils.isNullOrEmpty(info.add_time)) {
					// The text before the first space goes to tv_time1 and the next piece goes to
					// tv_time2. A value with no space leaves both views with whatever text they
					// had before.
					String[] strs = info.add_time.split(" ");
					if(strs.length > 1){
						holder.tv_time1.setText(strs[0]);
						holder.tv_time2.setText(strs[1]);
					}
				}
				// The same "l:" rule as sendMessage: "l:c9" is shown as "c9", while any other
				// value is shown after the customer label.
				if (!StringUtils.isNullOrEmpty(info.user_tempname) && info.user_tempname.contains("l:")&&info.user_tempname.indexOf("l:") == 0) {
					holder.tv_username.setText(info.user_tempname.substring(2));
				}else{
					holder.tv_username.setText("客户"+info.user_tempname);
				}
				if(StringUtils.isNullOrEmpty(info.user_mobile)){
					holder.tv_telephone.setVisibility(View.GONE);
				}else{
					holder.tv_telephone.setVisibility(View.VISIBLE);
					// The first three characters are kept, characters 3 to 6 become four
					// asterisks, and the rest is kept. For example "12345678901" shows as
					// "123****8901". The mobile string needs at least seven characters for these
					// substrings.
					String before = info.user_mobile.substring(0, 3);
					String end = info.user_mobile.substring(7);
					holder.tv_telephone.setText(before + "****" + end);
				}
				// Only the exact value "1" counts as online; an empty or any other value gets the
				// gray offline style.
				if (!StringUtils.isNullOrEmpty(info.isonline)&&"1".equals(info.isonline)) {//在线
					holder.iv_online.setBackgroundResource(R.drawable.xfb_qianke_green_round);
					holder.tv_online.setTextColor(0xff86ce18);
					holder.tv_online.setText("在线");
				} else {//离线
					holder.iv_online.setBackgroundResource(R.drawable.xfb_qianke_gray_round);
					holder.tv_online.setTextColor(getResources().getColor(R.color.gray_text));
					holder.tv_online.setText("离线");
				}
				holder.tv_interesting.setText(info.user_projname + "  "+ info.user_projname2);
				if (StringUtils.isNullOrEmpty(info.district_0)&& StringUtils.isNullOrEmpty(info.district_1)) {
					holder.tv_distict.setVisibility(View.GONE);
				} else {
					holder.tv_distict.setVisibility(View.VISIBLE);
					holder.tv_distict.setText("感兴趣区域："+info.district_0 + "  " + info.district_1);
				}
				if (StringUtils.isNullOrEmpty(info.user_price)) {
					holder.tv_price.setVisibility(View.GONE);
				} else {
					holder.tv_price.setVisibility(View.VISIBLE);
					holder.tv_price.setText("感兴趣价格："+info.user_price);
				}
				if (StringUtils.isNullOrEmpty(info.huxing_0)&& StringUtils.isNullOrEmpty(info.huxing_1)) {
					holder.tv_huxing.setVisibility(View.GONE);
				} else {
					holder.tv_huxing.setVisibility(View.VISIBLE);
					holder.tv_huxing.setText("感兴趣户型："+info.huxing_0 + "  " + info.huxing_1);
				}
				if (StringUtils.isNullOrEmpty(info.character_0)&& StringUtils.isNullOrEmpty(info.character_1)) {
					holder.ll_character.setVisibility(View.GONE);
				} else {
					holder.ll_character.setVisibility(View.VISIBLE);
					holder.tv_character.setText(info.character_0 + "  " + info.character_1);
				}
				if (StringUtils.isNullOrEmpty(info.live_position)&&
						StringUtils.isNullOrEmpty(info.work_position)&&
						StringUtils.isNullOrEmpty(info.visited_position)) {
					holder.ll_location.setVisibility(View.GONE);
				} else {
					holder.ll_location.setVisibility(View.VISIBLE);
				}
				if (StringUtils.isNullOrEmpty(info.customer_footprint)) {
					holder.ll_foot.setVisibility(View.GONE); 
				} else {
					holder.ll_foot.setVisibility(View.VISIBLE);
					holder.tv_foot.setText("7天内浏览"+info.visited_num+"个楼盘");
				}
				// The separator line is hidden only when both the footprint section and the
				// location section above are hidden.
				if (StringUtils.isNullOrEmpty(info.customer_footprint)
						&& StringUtils.isNullOrEmpty(info.live_position)
						&& StringUtils.isNullOrEmpty(info.work_position)
						&& StringUtils.isNullOrEmpty(info.visited_position)) {
					holder.ll_line.setVisibility(View.GONE);
				} else {
					holder.ll_line.setVisibility(View.VISIBLE);
				}
				// level must parse as an integer. 0 lights no stars, 1 to 4 light that many from
				// the left, and any other value, including 5 or a negative number, lights all
				// five; an empty level lights none.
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
				// Both states use the same white text and background and differ only in the label,
				// which depends on if_send being exactly "1".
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
			
			// A new listener is set on each bind, so it always refers to the position now shown by
			// this recycled row.
			holder.btn_recommend.setOnClickListener(new OnClickListener() {
						
				@Override
				public void onClick(View v) {
					info = datas.get(position);
					// Rows already marked as sent do nothing when tapped, so a customer cannot be
					// recommended twice from the list.
					if(!info.if_send.equals("1")){
						Analytics.trackEvent("新房帮app-2.6.1-潜客推荐", "点击", "向TA推荐我的楼盘");// 统计点击
						recommendID = info.dataid;
						tempname = info.user_tempname1;
						tuijian_newcode = info.zygw_newcode;
						tuijian_projname = info.zygw_projname;
						new GetMsgContentAsy().execute();
					}
				}
			});
			
			holder.ll_location.setOnClickListener(new OnClickListener() {
						
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("新房帮app-2.6.1-潜客推荐页", "点击", "客户定位");// 统计点击
					// Passes the customer's three position texts, the two coordinate strings and
					// visited_position_new to the location screen.
					info = datas.get(position);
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
				
				
			holder.ll_foot.setOnClickListener(new OnClickListener() {
						
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("新房帮app-2.6.1-潜客推荐页", "点击", "客户足迹");// 统计点击
					// Opens the browsing-history screen with the raw customer_footprint value.
					info = datas.get(position);
					Intent intent = new Intent();
					intent.setClass(mContext, RecommendedBrouseActivity.class);
					intent.putExtra("customer_footprint", info.customer_footprint);
					startActivity(intent);
				}
			});
		
			return convertView;
		}
	}

	/**
	 * Holds the views found once per inflated row so that getView can refill them without calling
	 * findViewById again.
	 */
	@SuppressWarnings("unused")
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
		public ImageView iv_star1;
		public ImageView iv_star2;
		public ImageView iv_star3;
		public ImageView iv_star4;
		public ImageView iv_star5;
		public LinearLayout ll_location;
		public LinearLayout ll_foot;
		public TextView tv_foot;
		public LinearLayout ll_line;
	}
}
