/*
 * Runs a keyword search for agents, page by page, and lists the hits; tapping a hit opens its
 * detail screen. Each real edit of the search field goes through TextListener, which resets
 * searchIndex to 1 and calls requestSearch. requestSearch builds the request parameters and starts
 * a KeyTask. The task's onPostExecute appends the page to friendList, which the adapter reads,
 * switches between the list, no-data and error panels, and advances searchIndex so a tap on the
 * footer row fetches the next page. keyword, searchIndex, searchTask and the footer view are the
 * state these methods share.
 */
package com.solvivo.zxchat.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.entity.ImChatGroupMember;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.zxchat.entity.ImContactAgent;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.manager.ImDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatAddFriendBySearchActivity extends BaseActivity {
	public static String TAG = "ChatAddFriendBySearchActivity";
	private String keyword;
	private String defaultKeyWord;
	private EditText et_keyword;
	private TextView tv_count;
	/**
	 * Backing list handed to every AddfListAdapter created here; it is only cleared and refilled
	 * in place, never replaced.
	 */
	private List<ImContactAgent> friendList = new ArrayList<ImContactAgent>();
	private ImageView iv_delete;
	private List<ImContact> listMyFriend;
	private NewPullToRefreshListView lv_friend;
	private LinearLayout ll_friend, ll_error, ll_no_data, ll_friend_searh,
			ll_add_type;
	private LinearLayout ll_add_same_company;
	private View footmore;
	private TextView tv_more;
	private Button tv_cancel;
	private ProgressBar pb_loading;
	private ImDbManager imDbManager;
	/**
	 * Saved in onPause and reapplied in onResume after the adapter is set again.
	 */
	private Parcelable lv_friend_state;// listView FootViews的状态
	private int pagesize = AgentConstants.PAGE_SIZE;
	/**
	 * One-based page to request next; 1 means the next request starts a fresh result list, and it
	 * only advances after a non-empty page.
	 */
	private int searchIndex = 1;
	private AddfListAdapter fadapter;
	private KeyTask searchTask;
	/**
	 * Total hit count from the last parsed result, -1 before any; if parsing fails the previous
	 * value stays.
	 */
	public int count = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.chat_add_friend_by_search);
		defaultKeyWord = getIntent().getStringExtra("keyword");
		setTitle("添加好友");
		initView();
		initData();
		registerLister();
	}

	private void initView() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_cancel = (Button) findViewById(R.id.tv_cancel);
		tv_cancel.setVisibility(View.GONE);
		tv_count = (TextView) findViewById(R.id.tv_seehouse_count);
		lv_friend = (NewPullToRefreshListView) findViewById(R.id.lv_friend);
		ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
		ll_error = (LinearLayout) findViewById(R.id.my_ll_error);
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		ll_add_type = (LinearLayout) findViewById(R.id.ll_add_type);
		ll_add_same_company = (LinearLayout) findViewById(R.id.ll_add_same_company);
		// The same-company entry is shown only when quyuid is non-empty and not "0".
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().quyuid) && !StringUtils.equals(mApp.getUserInfo().quyuid, String.valueOf(0))) {
			ll_add_same_company.setVisibility(View.VISIBLE);
		} else {
			ll_add_same_company.setVisibility(View.GONE);
		}
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		ll_friend_searh = (LinearLayout) findViewById(R.id.ll_friend_searh);
		ll_add_type = (LinearLayout) findViewById(R.id.ll_add_type);
		ll_friend_searh.setVisibility(View.GONE);
		ll_add_type.setVisibility(View.VISIBLE);
	}

	private void initData() {
		if (imDbManager == null) {
			imDbManager = new ImDbManager(mContext);
		}
		// The text watcher is not registered until registerLister runs, so this setText fires no
		// search and the request is made explicitly.
		if (!StringUtils.isNullOrEmpty(defaultKeyWord)) {
			et_keyword.setText(defaultKeyWord.trim());
			requestSearch(defaultKeyWord.trim());
			ll_friend_searh.setVisibility(View.VISIBLE);
		}
	}

	private void registerLister() {
		et_keyword.addTextChangedListener(new TextListener());
		iv_delete.setOnClickListener(clickListener);
		tv_cancel.setOnClickListener(clickListener);
		ll_error.setOnClickListener(clickListener);
		lv_friend.setOnItemClickListener(listener);
		ll_add_same_company.setOnClickListener(clickListener);
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Clearing the text also runs the watcher's empty branch, which empties the list and
			// drops the footer.
			case R.id.tv_cancel:
				et_keyword.setText("");
				ll_friend_searh.setVisibility(View.GONE);
				ll_add_type.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_delete:
				et_keyword.setText("");
				break;
			case R.id.my_ll_error:
				ll_error.setVisibility(View.GONE);
				pb_loading.setVisibility(View.VISIBLE);
				// searchIndex is not touched, so a retry requests the same page that failed.
				if (!StringUtils.isNullOrEmpty(et_keyword.getText().toString())) {
					requestSearch(et_keyword.getText().toString());
				}
				break;
			case R.id.ll_add_same_company:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-添加朋友列表页", "点击", "添加同公司经纪人");
				Intent intent = new Intent(ChatAddFriendBySearchActivity.this,
						AddfCompanyActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer is a list row, so its click arrives here; a task that has not FINISHED
			// blocks a second request for the same page.
			if (footmore.equals(view)) {
				if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
					return;
				}
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				// Uses the stored keyword, not the field text; searchIndex was already advanced by
				// the last successful page.
				requestSearch(keyword);
			} else {
				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.toast(mContext, "网络链接失败，请联网后查看经纪人详情");
					return;
				}
				// List positions are offset by one from friendList, so position 1 maps to index 0.
				if (mApp.getUserInfo().username
						.equals(friendList.get(position - 1).managername)) {
					Utils.toast(mContext, getResources().getString(R.string.chat_add_self));
					return;
				}
				Intent intent = new Intent(mContext, ChatUserDetailActivity.class);
				// Only the name of the wrapped agent is passed to the detail screen.
				intent.putExtra("agentName",
						new ImChatGroupMember(friendList.get(position - 1), "").name);
				startActivity(intent);
			}
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so the adapter can mark agents that became friends while away.
		listMyFriend = imDbManager.getListContact();

		if (fadapter != null) {
			// The adapter is set again and then the saved position is reapplied; reversing these
			// would lose the scroll state.
			lv_friend.setAdapter(fadapter);
			fadapter.setMyFriends(listMyFriend);
			fadapter.notifyDataSetChanged();
			if (lv_friend_state != null) {
				lv_friend.onRestoreInstanceState(lv_friend_state);
			}
		}
	}

	private void requestSearch(String s) {
		UtilsLog.i(TAG, "requestSearch.searchIndex:" + searchIndex);
		// Page 1 starts a new search: the shared list is emptied and a fresh adapter is bound to
		// it.
		if (1 == searchIndex) {
			friendList.clear();
			UtilsLog.i(TAG, "requestSearch.searchList.clear1");
			fadapter = new AddfListAdapter(this, friendList, listMyFriend);
			lv_friend.setAdapter(fadapter);
		}

		// A different keyword discards whatever pages of the old one are still listed.
		if (!StringUtils.equals(s, keyword)) {
			friendList.clear();
			UtilsLog.i(TAG, "requestSearch.searchList.clear2" + ".keyword:"
					+ keyword + " s:" + s);
			fadapter.notifyDataSetChanged();

		}
		// Set before the task starts; the task keeps its own copy so onPostExecute can drop
		// answers to an older keyword.
		keyword = s;

		HashMap<String, String> pairs = new HashMap<String, String>();
		pairs.put("messagename", "jjrsearch");
		pairs.put("keyword", keyword);
		pairs.put("city", mApp.getUserInfo().city);
		pairs.put("hashousetype", "1");
		pairs.put("pagesize", "" + pagesize);
		pairs.put("page", "" + searchIndex);
		// Earlier tasks are not cancelled; only this reference is kept, for the footer's status
		// check.
		searchTask = new KeyTask(keyword);
		searchTask.execute(pairs);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// A failure here is ignored, so the state saved on an earlier pause stays in use.
			lv_friend_state = lv_friend.onSaveInstanceState();
		} catch (RuntimeException e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		et_keyword.setText("");
		friendList.clear();
		keyword = "";
	}

	private class KeyTask extends
			AsyncTask<HashMap<String, String>, Void, QueryResult<ImContactAgent>> {

		/**
		 * Keyword this task was started for, compared with the current keyword when the result
		 * arrives.
		 */
		private String s = "";

		public KeyTask(String s) {
			this.s = s;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);

			// Only a failed first page replaces the list with the error panel; later pages keep
			// what is shown.
			if (1 == searchIndex) {
				ll_error.setVisibility(View.VISIBLE);
				ll_no_data.setVisibility(View.GONE);
				ll_friend.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer is added at most once; it also serves as the loading indicator for the
			// first page.
			if (lv_friend.getFooterViewsCount() < 1) {
				lv_friend.addFooterView(footmore);
			}
			pb_loading.setVisibility(View.VISIBLE);
			tv_more.setText("正在加载...");
		}

		@Override
		protected QueryResult<ImContactAgent> doInBackground(
				HashMap<String, String>... params) {
			QueryResult<ImContactAgent> agents = null;
			// Stays null when there is no network, the params are null or the request throws;
			// onPostExecute treats null as failure.
			if (params[0] != null) {
				try {
					if (Utils.isNetworkAvailable(mContext)) {
						agents = AgentApi.getQueryResultByPullXml(params[0], "hit", ImContactAgent.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return agents;
		}

		@Override
		protected void onPostExecute(QueryResult<ImContactAgent> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				if (1 == searchIndex) {
					ll_error.setVisibility(View.VISIBLE);
					ll_no_data.setVisibility(View.GONE);
					tv_count.setVisibility(View.GONE);
					ll_friend.setVisibility(View.GONE);
				}

			} else {
				// If the user has typed since, keyword differs from s and the whole result is
				// ignored, leaving the view untouched.
				if (s.equals(keyword)) {
					UtilsLog.i(TAG, "onPostExecute.searchIndex:" + searchIndex);
					UtilsLog.i(TAG, "onPostExecute.keyword:" + keyword);
					UtilsLog.i(TAG, "onPostExecute.EditText:" + et_keyword.getText());

					if (result != null) {
						try {
							count = Integer.valueOf(result.count);
						} catch (Exception e) {
						}

						if (1 == searchIndex && friendList != null) {
							friendList.clear();
							UtilsLog.i(TAG, "onPostExecute.searchList.clear");
						}

						// A short page is the last one. For a full page, with PAGE_SIZE 20 on page
						// 2, a count of 45 (more than 40) keeps the footer, while a count of 40
						// removes it; searchIndex is not yet advanced here.
						if (result.getList().size() < pagesize) {
							lv_friend.removeFooterView(footmore);
						} else {
							if (lv_friend.getFooterViewsCount() < 1
									&& count > AgentConstants.PAGE_SIZE * searchIndex) {
								lv_friend.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE * searchIndex) {
								lv_friend.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						tv_count.setText("共 " + count + " 个经纪人");
						tv_count.setVisibility(View.VISIBLE);
						// Appended, not replaced, so pages accumulate until searchIndex returns to
						// 1.
						friendList.addAll(result.getList());

						// 网络延时时候返回的不是空,但是输入框被清空了，这时需要清空结果
						if ("".equals(et_keyword.getText().toString().trim())) {
							friendList.clear();
							tv_count.setVisibility(View.GONE);
							UtilsLog.i(TAG, "网络延迟.searchList.clear");
							if (lv_friend.getFooterViewsCount() > 0) {
								lv_friend.removeFooterView(footmore);
							}
						}

						// The no-data panel depends on the server's count, not on the list size.
						if (count == 0) {
							ll_error.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
							ll_friend.setVisibility(View.GONE);
						} else {
							ll_error.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.GONE);
							ll_friend.setVisibility(View.VISIBLE);
						}

						fadapter.notifyDataSetChanged();
						lv_friend.onRefreshComplete();
						// An empty page leaves searchIndex unchanged, so the next footer tap asks
						// for the same page.
						if (result.getList().size() > 0) {
							searchIndex++;
						}

					} else {
						if (!Utils.isNetworkAvailable(mContext)) {
							Utils.toastFailNet(ChatAddFriendBySearchActivity.this);
						}
						UtilsLog.i(TAG, "lv_friend.getCount()"
								+ String.valueOf(lv_friend.getCount()));

						// With earlier pages loaded, a failed request keeps the list visible
						// instead of showing the error panel.
						if (friendList.size() == 0) {
							ll_error.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							ll_friend.setVisibility(View.GONE);
						} else {
							ll_error.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.GONE);
							ll_friend.setVisibility(View.VISIBLE);
						}

					}
				}
			}

		}
	}

	private class TextListener implements TextWatcher {
		/**
		 * Text before the current edit, set by beforeTextChanged, which runs before each
		 * onTextChanged call.
		 */
		private String s_before;

		public TextListener() {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reset on every edit, even one that starts no new request below.
			searchIndex = 1;
			if (!StringUtils.isNullOrEmpty(s.toString().trim())) {
				// Compared trimmed, so adding or removing surrounding spaces starts no search,
				// although the request itself uses the untrimmed text.
				if (!StringUtils.equals(s.toString().trim(), s_before.trim())) {
					requestSearch(s.toString());
				}
				iv_delete.setVisibility(View.VISIBLE);
				tv_cancel.setVisibility(View.VISIBLE);
				ll_friend_searh.setVisibility(View.VISIBLE);
				ll_add_type.setVisibility(View.GONE);
				UtilsLog.i(TAG, "TextListener.onTextChanged().is not null");
			} else {
				ll_friend_searh.setVisibility(View.GONE);
				ll_add_type.setVisibility(View.VISIBLE);
				UtilsLog.i(TAG, "TextListener.onTextChanged().is null");
				// This adapter is built without the friends list and is bound to the same shared
				// friendList, which is cleared next.
				fadapter = new AddfListAdapter(ChatAddFriendBySearchActivity.this,
						friendList);
				friendList.clear();
				lv_friend.setAdapter(fadapter);
				if (lv_friend.getFooterViewsCount() > 0) {
					lv_friend.removeFooterView(footmore);
				}
				// The footer is removed so an empty field shows no loading or load-more row.
				lv_friend.invalidate();

				fadapter.notifyDataSetChanged();
				ll_no_data.setVisibility(View.GONE);
				tv_count.setVisibility(View.GONE);
				iv_delete.setVisibility(View.GONE);
				tv_cancel.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			s_before = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
