/*
 * Shows stored property Q&A messages for a user_key as a paged list and opens a tapped entry in
 * the in-app browser. onCreate binds the views, reads the total count, starts the first
 * AnswersChatTask and then registers the listeners. Each task loads page currentPage from
 * ChatDbManager and, on success, appends it and increments the page. onScroll records whether the
 * last row is visible, and onScrollStateChanged uses that flag on idle to load the next page while
 * fewer rows are loaded than allCount. getData cancels a running task before starting a new one.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 房产问答列表页
 */

public class AnswersChatActivity extends BaseActivity {
	private List<Chat> chats = new ArrayList<Chat>();
	private AnswersChatAdapter adapter;
	private ChatDbManager mChatDbManager;
	private String user_key;
	private ListView mLvAnswerchatList;// ListView
	private TextView mTvNodata;// 无数据
	/**
	 * Page number passed to getChatAnswersList, and it is incremented only after a non-empty page
	 * arrives.
	 */
	private int currentPage = 0;// 当前页码
	private long allCount = 0;// 数据库所有信息数目
	private AnswersChatTask task;// AsyncTask
	private boolean isBottom = false;// 判断当前列表是否滚动到底部

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_answers_chat);
		setTitle("房产问答");
		initView();
		initData();
		getData();
		registerListener();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mLvAnswerchatList = (ListView) findViewById(R.id.lv_answerchat_list);
		mTvNodata = (TextView) findViewById(R.id.tv_answerschat_nodata);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		user_key = getIntent().getStringExtra("user_key");
		mChatDbManager = new ChatDbManager(this);
		allCount = mChatDbManager.getAllAnswersCount(user_key);
	}

	/**
	 * 加载数据
	 */
	private void getData() {

		// Cancelling a running task first keeps two loads from running at once; the cancelled
		// task's dialog is closed in onCancelled.
		if (task != null) {
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
		}
		task = new AnswersChatTask();
		task.execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 绑定監聽
	 */
	private void registerListener() {
		mLvAnswerchatList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// isBottom comes from the latest onScroll call, so a load starts only when
					// scrolling stops with the last row on screen.
					if (isBottom && chats.size() < allCount) {
						getData();
					}
					break;
				}
			}

			/*
			 * 定义Listview滚动监听
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, rows 10 to 19 of 20 visible gives 10 + 10 == 20, which sets
				// isBottom.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					isBottom = true;
				} else {
					isBottom = false;
				}
			}
		});

		mLvAnswerchatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String city = null;
				String defaultUrl = "https://m.qa-portal.example/ask/?c=bask&a=index";
				String url = defaultUrl;
				try {
					city = URLEncoder.encode(AgentApp.getSelf().getUserInfo().city, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(mContext, BangBrowserActivity.class);

				// When the message contains "http", the link is taken from its first occurrence to
				// the end of the message; otherwise the default Q&A page is used.
				if (!StringUtils.isNullOrEmpty(chats.get(position).message) && chats.get(position).message.contains("http")) {
					url = chats.get(position).message.substring(chats.get(position).message.indexOf("http"), chats.get(position).message.length());
				}

				// Query parameters are joined with "&" and assume the chosen URL already has a
				// "?".
				intent.putExtra("wapUrl", url + "&city=" + mApp.getUserInfo().cityshort + "&zhcity="
						+ city + "&grouptype=5&userid=" + AgentApp.getSelf().getUserInfo().userid);
				// The session cookie is passed only when the target host equals the default page's
				// host, compared case-insensitively.
				if (isSameHost(url, defaultUrl)) {
					intent.putExtra("cookieStr", "sfut=" + AgentApp.getSelf().getUserInfo().sfut_cookie);
				}
				intent.putExtra("user_key", user_key);
				AnswersChatActivity.this.mContext.startActivity(intent);

			}

		});
	}

	private boolean isSameHost(String url, String baseUrl) {
		String host = Uri.parse(url.trim()).getHost();
		String baseHost = Uri.parse(baseUrl).getHost();
		// A URL that parses to no host, such as a relative path, never counts as the same host.
		return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
	}

	private class AnswersChatTask extends AsyncTask<Void, Void, ArrayList<Chat>> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!AnswersChatActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(mContext);
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Chat> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			if (result != null) {
				// An empty page hides the list only when nothing has been loaded yet; an empty
				// later page leaves the existing rows visible.
				if (result.size() == 0) {
					if (currentPage == 0){
						mLvAnswerchatList.setVisibility(View.GONE);
						mTvNodata.setVisibility(View.VISIBLE);
					}
				} else {

					// Page 0 replaces the list, and later pages are appended to the list the
					// adapter already holds.
					if (currentPage == 0) {
						chats = new ArrayList<Chat>();
						chats = result;
					} else {
						chats.addAll(result);

					}
					if (adapter == null) {
						adapter = new AnswersChatAdapter(mContext, chats);
						mLvAnswerchatList.setAdapter(adapter);
					} else {
						adapter.update(chats);
					}
					currentPage++;
					mLvAnswerchatList.setVisibility(View.VISIBLE);
					mTvNodata.setVisibility(View.GONE);
				}
			} else {
				Utils.toast(mContext, "请求出错");

			}
		}

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {
			ArrayList<Chat> result = null;
			try {
				// Any exception is logged and leaves result null, which onPostExecute reports with
				// a toast.
				result = mChatDbManager.getChatAnswersList(currentPage);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			// onPostExecute does not run for a cancelled task, so the dialog must be dismissed
			// here.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			super.onCancelled();
		}

	}

	class AnswersChatAdapter extends BaseListAdapter<Chat> {

		public AnswersChatAdapter(Context context, List<Chat> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder vHoder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.answerschat_item, null);
				vHoder = new ViewHolder();
				vHoder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_time);
				vHoder.tvMassage = (TextView) convertView.findViewById(R.id.tv_item_message);
				convertView.setTag(vHoder);
			} else {
				vHoder = (ViewHolder) convertView.getTag();
			}

			Chat chat = mValues.get(position);
			// Parsing and re-formatting with the same pattern normalises the time;
			// DateFormat.parse reads only a leading match, so any trailing seconds are dropped,
			// and on failure the raw text is shown.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String messagetime = chat.messagetime;
			try {
				messagetime = sdf.format(sdf.parse(chat.messagetime));
			} catch (ParseException e) {
				e.printStackTrace();

			}
			vHoder.tvTime.setText(messagetime);
			if (!StringUtils.isNullOrEmpty(chat.message)) {
				vHoder.tvMassage.setText(StringUtils.ToDBC(chat.message));
			} else {
				// Clears text left over from a recycled row when the message is null or empty.
				vHoder.tvMassage.setText("");
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView tvTime;
			public TextView tvMassage;
		}

	}

}
