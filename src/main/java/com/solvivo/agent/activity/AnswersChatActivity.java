/*
 * Shows stored question-and-answer chat messages page by page and opens the question-and-answer
 * web page in BangBrowserActivity when any row is tapped. onCreate binds the views, reads the
 * total count for the intent's user key, starts the first AnswersChatTask and registers the
 * listeners. onScroll records whether the last row is in view; when scrolling stops there and
 * fewer rows are loaded than the count, getData starts the next page. Each task reads page
 * currentPage, replaces or extends chats and advances currentPage only on non-empty results.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AnswersChatActivity extends BaseActivity{

	private ListView mLvAnswerchatList;				//问答内容
	private TextView mTvNodata;						//暂无数据
	private ChatDbManager mChatDbManager;
	private String user_key;		//用户userKey
	private AnswersChatAdapter adapter;
	private List<Chat> chats = new ArrayList<Chat>();
	private AnswersChatTask task;		//异步加载
	/**
	 * Index of the next page to request; 0 means the next result replaces the list.
	 */
	private int currentPage = 0;		//当前页数
	/**
	 * Total stored answers for user_key, read once in initData; paging stops when chats reaches
	 * it.
	 */
	private long allCount = 0;			//所有数据条数
	/**
	 * Written by onScroll and read when scrolling stops.
	 */
	private boolean isBottom = false;
	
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

	private void initView() {
		mLvAnswerchatList = (ListView)this.findViewById(R.id.lv_answerchat_list);
		mTvNodata = (TextView)this.findViewById(R.id.tv_answerschat_nodata);
	}
	
	private void initData() {
		user_key = getIntent().getStringExtra("user_key");
		mChatDbManager = new ChatDbManager(this);
		allCount = mChatDbManager.getAllAnswersCount(user_key);
	}
	
	private void getData() {
		// A task still running is cancelled before a new one starts, so two loads do not build the
		// list at once.
		if(task != null && task.getStatus()==AsyncTask.Status.RUNNING){
			task.cancel(true);
		}
		task = new AnswersChatTask();
		task.execute();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void registerListener(){
		mLvAnswerchatList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// With allCount 30 and 20 rows loaded, a stop at the bottom requests the next
					// page.
					if (isBottom && (chats.size() < allCount)) {
						getData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row is visible when first visible index plus visible count reaches the
				// total, e.g. 15 + 5 = 20.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isBottom = true;// 拉到底了
				}else{
					isBottom = false;
				}
			}
		});
		
		mLvAnswerchatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row opens the same page; only city, user id, session cookie and user_key
				// are passed along.
				String city = null;
				try {
					city = URLEncoder.encode(AgentApp.getSelf().getUserInfo().city, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(mContext, BangBrowserActivity.class);
				intent.putExtra("wapUrl", "https://m.agentportal.example/ask/?c=bask&a=index&src=client&zhcity="+city+
						"&grouptype=5&userid="+ AgentApp.getSelf().getUserInfo().userid);
				intent.putExtra("cookieStr", "sfut="+AgentApp.getSelf().getUserInfo().sfut_cookie);
				intent.putExtra("user_key", user_key);
				mContext.startActivity(intent);
			}
		});
	}

	private class AnswersChatTask extends AsyncTask<Void, Void, ArrayList<Chat>> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext);
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Chat> result) {
			super.onPostExecute(result);
			// Clearing dialog after dismissing it keeps onCancelled from dismissing it again.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				// An empty result shows the no-data view only for the first page; an empty later
				// page changes nothing.
				if (result.size()==0) {//没有更多数据了
					if(currentPage==0){//第一页没数据
						mLvAnswerchatList.setVisibility(View.GONE);
						mTvNodata.setVisibility(View.VISIBLE);
					}
				} else {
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
					
					// Advanced only after rows were added, so the next request asks for the
					// following page.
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
			try {
				// Exceptions are logged and turned into null, which onPostExecute reports as a
				// toast.
				return mChatDbManager.getChatAnswersList(currentPage);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			if(dialog !=null && dialog.isShowing()){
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
				convertView = mInflater.inflate(R.layout.answerschat_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_time);
				viewHolder.tvMassage = (TextView) convertView.findViewById(R.id.tv_item_message);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Chat chat = mValues.get(position);
			// Parsing reads the leading part, so a stored value with seconds is shown without
			// them; an unparseable value is shown as stored.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String messagetime = chat.messagetime;
			try {
				messagetime = sdf.format(sdf.parse(chat.messagetime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			viewHolder.tvTime.setText(messagetime);
			// Shown as plain text, without HTML handling.
			viewHolder.tvMassage.setText(chat.message);
			return convertView;
		}

		public class ViewHolder {
			/**
			 * 时间
			 */
			public TextView tvTime;
			/**
			 * 内容
			 */
			public TextView tvMassage;
		}

	}
}
