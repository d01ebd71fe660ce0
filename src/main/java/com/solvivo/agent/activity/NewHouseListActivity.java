/*
 * Lists new-house notice messages read from the local chat database, a page at a time. onCreate
 * registers this screen as ChatService.CurrentChatActivity (cleared again in finish) and reads the
 * Chat extra. If no one is logged in, it opens LoginActivity. If the message belongs to a
 * different account, it rebuilds user_key for the current account and opens a switch-account
 * prompt, then passes that key to chatDbManager.updateState. onResume reloads from page 1,
 * NewHouseInfo appends each page to the shared list, and the scroll listener requests the next
 * page when the user stops at the last row.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.NewHouseAdapter;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.database.ChatDbManager;
import com.solvivo.agent.service.ChatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 新房通
 */
public class NewHouseListActivity extends BaseActivity {
	NewHouseAdapter adapter;
	Chat chat;
	private ListView lv_newhouse;
	private TextView tv_header_left, tv_header_middle, newhouse_nodata;
	private LinearLayout ll_header_left;
	private Dialog mProcessDialog;
	/**
	 * Total row count from the last loaded page's allcount; the scroll listener stops loading once
	 * the list holds this many rows.
	 */
	private int Total = 0;
	private int pageSize = 20;
	private int page = 1;
	/**
	 * Shared with the adapter, which receives this same list on creation and on update.
	 */
	List<Chat> list = new ArrayList<Chat>();
	/**
	 * When true, the next scroll-triggered load restarts from page 1 instead of appending;
	 * reloadData resets it to false.
	 */
	boolean isDelete = false;
	boolean isLastRow = false;
	boolean isLoading = false;
	int lastItem;
	private ChatDbManager chatDbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.new_house);
		// ChatService reaches the open screen through this static field; finish clears it.
		ChatService.CurrentChatActivity = NewHouseListActivity.this;

		initView();
		registerLister();
		tv_header_left.setText("返回");
		tv_header_middle.setText("新房通公告");
		if (chatDbManager == null) {
			chatDbManager = new ChatDbManager(mContext);
		}
		chat = (Chat) getIntent().getSerializableExtra("message");
		if (!mApp.isLogin()) {
			StringUtils.Write("NewHouseListActivity","AutoLoginLog");
			AgentApp.getSelf().MailWrite("NewHouseListActivity-AutoLoginLog");
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("date", "2");
			intent.putExtra("username", chat.username);
			startActivity(intent);
			finish();
		}
		// For another account's message, user_key becomes current username + "_" + chat.form +
		// "_xft_", so updateState below uses the current account's key.
		if (!mApp.getUserInfo().username.equals(chat.username)) {
			chat.user_key = mApp.getUserInfo().username + "_" + chat.form
					+ "_xft_";
			String tip = "账号" + chat.username + "收到一条消息，你当前登录的是账号"
					+ mApp.getUserInfo().username + "如需查看请登录账号";
			Intent intent = new Intent(this, DialogChangeUserInfoActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// setFlags replaces the flags added above, so the intent ends with only CLEAR_TOP and
			// NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("message", tip);
			intent.putExtra("username", chat.username);
			startActivity(intent);
		}
		chatDbManager.updateState(chat.user_key);

	}

	void initView() {
		lv_newhouse = (ListView) findViewById(R.id.lv_newhouse);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		newhouse_nodata = (TextView) findViewById(R.id.newhouse_nodata);
		ll_header_left.setVisibility(View.VISIBLE);
	}

	void registerLister() {
		lv_newhouse.setOnScrollListener(new NewHouseScrollListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		ChatService.CurrentChatActivity = NewHouseListActivity.this;
		// Only this action replaces chat and repeats the account check; any other intent only
		// re-registers the screen.
		if ("com.solvivo.intent.chat.newhouse".equals(intent.getAction())) {
			chat = (Chat) intent.getSerializableExtra("message");
			if (!mApp.getUserInfo().username.equals(chat.username)) {
				chat.user_key = mApp.getUserInfo().username + "_" + chat.form
						+ "_xft_";
				String tip = "账号" + chat.username + "收到一条消息，你当前登录的是账号"
						+ mApp.getUserInfo().username + "如需查看请登录账号";
				Intent intent1 = new Intent(this,
						DialogChangeUserInfoActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.putExtra("message", tip);
				intent1.putExtra("username", chat.username);
				startActivity(intent1);
			}
			chatDbManager.updateState(chat.user_key);
		}
	}

	@Override
	public void finish() {
		super.finish();
		ChatService.CurrentChatActivity = null;
	}

	/**
	 * Prepends a newly arrived chat; adapter must already exist, which happens after the first
	 * successful load.
	 */
	public void refresh(Chat chat) {
		chatDbManager.updateState(chat.user_key);
		list.add(0, chat);
		adapter.update(list);
	}

	void reloadData() {
		// Starts over from the first page with an empty list, so the next load result fills the
		// list instead of appending to old rows.
		page = 1;
		list.clear();
		isDelete = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loadData();
	}

	void loadData() {
		new NewHouseInfo().execute();
	}

	class NewHouseInfo extends AsyncTask<Void, Void, QueryResult<Chat>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Dismissing the dialog, including the dismiss in onPostExecute, cancels the task, and
			// onPostExecute then returns early on cancellation.
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							NewHouseInfo.this.cancel(true);
						}
					});
		}

		@Override
		protected void onPostExecute(QueryResult<Chat> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			mProcessDialog.dismiss();
			if (result != null) {
				list.addAll(result.getList());
				// A null allcount counts as 0, and a Total of 0 stops further scroll loading.
				Total = Integer.parseInt(result.getAllcount() == null ? "0"
						: result.getAllcount());
				// Advanced after each successful load, so the next loadData reads the following
				// page.
				page++;
				// The adapter is created once and updated for later pages, so the scroll position stays.
				if (adapter == null) {
					adapter = new NewHouseAdapter(mContext, list);
					lv_newhouse.setAdapter(adapter);
				} else {
					adapter.update(list);
				}
			} else {
				// A null result hides the list and shows the no-data text.
				lv_newhouse.setVisibility(View.GONE);
				newhouse_nodata.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected QueryResult<Chat> doInBackground(Void... params) {
			// Reads page and pageSize when the task runs on the background thread.
			return chatDbManager.getNHAgent(page, pageSize);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	public final class NewHouseScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// With Total 45 and pageSize 20: 20 and then 40 rows are below 45, so loads
				// continue; at 45 rows they stop.
				if (lv_newhouse.getCount() < Total) {
					isLoading = true;
					if (isDelete) {
						reloadData();
					} else {
						loadData();
					}
					isLastRow = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount;
			// isLastRow is set when the final item becomes visible and is cleared only after
			// onScrollStateChanged starts a load.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				isLastRow = true;
			}
		}
	}

}
