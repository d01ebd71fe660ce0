/*
 * Shows one user's stored new-prospect reminder messages as a list, paged out of the local chat
 * database. onCreate reads user_key and the total message count, then loads page 0 with
 * GetTXQKMessageListTask. Each non-empty page the task returns is added to chats and moves
 * currentPage forward. The scroll listener notes whether the last row is visible; when scrolling
 * stops there while fewer than allCount messages are loaded, it requests the next page. Tapping
 * any row opens CustomerRecommendActivity.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 新潜客提醒消息列表
 * 
 */
public class TXQKMessageListActivity extends BaseActivity {

	private ListView mLvchatList;
	private TextView mTvNodata;// 暂无消息
	private GetTXQKMessageListTask task;
	private ChatDbManager mChatDbManager;
	private List<Chat> chats = new ArrayList<Chat>();
	/**
	 * Index of the next page to load; it grows only when a page comes back non-empty, so an empty
	 * or failed load is retried at the same page.
	 */
	private int currentPage = 0;
	/**
	 * Counted once when the screen opens, so messages stored later do not extend the paging limit
	 * until the screen is reopened.
	 */
	private long allCount = 0;
	private boolean isBottom = false;
	/**
	 * Created on the first non-empty page and reused for later pages.
	 */
	private AnswersChatAdapter adapter;
	private String user_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_answers_chat);
		setTitle("新潜客提醒");
		initView();
		initData();
		getData();
		registerListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mLvchatList = (ListView) findViewById(R.id.lv_answerchat_list);
		mTvNodata = (TextView) findViewById(R.id.tv_answerschat_nodata);
	}

	private void initData() {
		user_key = getIntent().getStringExtra("user_key");
		mChatDbManager = new ChatDbManager(this);
		allCount = mChatDbManager.getAllTXQKMessageCount(user_key);
	}

	private void getData() {
		// A running task is cancelled before a new one starts, so two loads of the same page never
		// both add their results; AsyncTask skips onPostExecute for a cancelled task.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new GetTXQKMessageListTask();
		task.execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void registerListener() {
		mLvchatList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Paging triggers only when scrolling stops at the bottom and fewer rows than
					// allCount are loaded; if the loaded rows reach allCount, no further page is
					// requested.
					if (isBottom && (chats.size() < allCount)) {
						getData();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The sum equals totalItemCount exactly when the last row is on screen, including
				// when the whole list fits on screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isBottom = true;
				} else {
					isBottom = false;
				}
			}
		});
		mLvchatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row opens the same screen, with no data from the tapped message.
				Intent intent = new Intent(TXQKMessageListActivity.this, CustomerRecommendActivity.class);
				startActivity(intent);
			}
		});
	}

	private class GetTXQKMessageListTask extends AsyncTask<Void, Void, ArrayList<Chat>> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No progress dialog is shown while the activity is finishing, since there would be no
			// window to show it on.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext);
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Chat> result) {
			super.onPostExecute(result);
			if ((dialog != null) && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				// An empty first page switches to the no-data text. An empty later page changes
				// nothing, so the rows already shown stay visible.
				if (result.size() == 0) {
					if (currentPage == 0) {
						mLvchatList.setVisibility(View.GONE);
						mTvNodata.setVisibility(View.VISIBLE);
					}
				} else {
					// Page 0 replaces the list with the returned one; later pages are appended to
					// it.
					if (currentPage == 0) {
						chats = new ArrayList<Chat>();
						chats = result;
					} else {
						chats.addAll(result);
					}

					if (adapter == null) {
						adapter = new AnswersChatAdapter(mContext, chats);
						mLvchatList.setAdapter(adapter);
					} else {
						adapter.update(chats);
					}
					currentPage++;
					mLvchatList.setVisibility(View.VISIBLE);
					mTvNodata.setVisibility(View.GONE);
				}
			} else {
				Utils.toast(mContext, "请求出错");
			}
		}

		@Override
		protected ArrayList<Chat> doInBackground(Void... params) {
			ArrayList<Chat> chatTXQKMessageList = null;
			try {
				chatTXQKMessageList = mChatDbManager.getChatTXQKMessageList(currentPage);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			}
			return chatTXQKMessageList;
		}

		@Override
		protected void onCancelled() {
			if ((dialog != null) && dialog.isShowing()) {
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
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.announcement_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_massage = (TextView) convertView.findViewById(R.id.tv_massage);
				viewHolder.rl_imnotice_attached = (RelativeLayout) convertView.findViewById(R.id.rl_imnotice_attached);
				viewHolder.tv_attached_renewnow = (TextView) convertView.findViewById(R.id.tv_attached_renewnow);
				viewHolder.tv_attached_managehouse = (TextView) convertView.findViewById(R.id.tv_attached_managehouse);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The attached panel is hidden on every bind because rows are recycled and this list
			// never uses it.
			viewHolder.rl_imnotice_attached.setVisibility(View.GONE);
			Chat chat = mValues.get(position);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (!StringUtils.isNullOrEmpty(chat.messagetime)) {
				try {
					// Parsing and then formatting with the same pattern rewrites a leniently
					// parsed time into the fixed zero-padded form. If parsing fails, the time view
					// keeps its previous text.
					String messagetime = sdf.format(sdf.parse(chat.messagetime));
					viewHolder.tv_time.setText(messagetime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				viewHolder.tv_time.setText("");
			}
			// An empty title or message leaves the corresponding view unchanged.
			if (!StringUtils.isNullOrEmpty(chat.housetitle)) {
				viewHolder.tv_title.setText(chat.housetitle);
			}
			if (!StringUtils.isNullOrEmpty(chat.message)) {
				viewHolder.tv_massage.setText(chat.message);
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_time;
			public TextView tv_title;
			public TextView tv_massage;
			public RelativeLayout rl_imnotice_attached;
			public TextView tv_attached_renewnow;
			public TextView tv_attached_managehouse;
		}
	}

}
