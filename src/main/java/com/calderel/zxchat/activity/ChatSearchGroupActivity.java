/*
 * Group search screen: each edit of the keyword starts a paged server search, results fill a
 * load-more list, and tapping a result either opens its chat or sends a socket join request.
 * SearchTask fetches pages off the UI thread and discards results whose sequence number is stale,
 * while onLoadingMore requests the next page for the same keyword. A join stores the target
 * position and group id in fields, the outcome arrives through joingroupStart or joingroupEnd, and
 * UIHandler applies it on the UI thread. Both helper classes hold the activity only through a weak
 * reference.
 */
package com.calderel.zxchat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.adapter.SearchGroupAdapter;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.comment.manage.net.ChatHttpApi;
import com.calderel.zxchat.entity.ImChatGroup;
import com.calderel.zxchat.entity.SearchGroup;
import com.calderel.zxchat.entity.SearchGroupInfo;
import com.calderel.zxchat.manager.ImDbManager;
import com.calderel.zxchat.manager.SynchSingleGroupManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;
import com.calderel.zxchat.widget.LoadmoreListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * ChatSearchGroupActivity.java use: 发现更多群组(搜索群)
 */
public class ChatSearchGroupActivity extends BaseActivity implements TextWatcher {
	private EditText et_keyword;
	private RelativeLayout rl_cancel;
	private LoadmoreListView lv_group;
	private ImageView iv_no_data;
	private ArrayList<SearchGroupInfo> list = new ArrayList<SearchGroupInfo>();
	private SearchGroupAdapter adapter;
	/**
	 * Page number of the latest request, starting at 1; reset to 1 on each edit and incremented
	 * before each load-more request.
	 */
	private int page = 1;
	private UIHandler handler;
	private static final int HANDLER_JOINGROUPFAILED = 0;
	private static final int HANDLER_JOINGROUPSUCCEED = 1;
	/**
	 * Index in list of the pending join, or -1 once an outcome has been handled; joingroupStart
	 * ignores replies while it is negative.
	 */
	private int joinPositon;
	private String joinGroupId;
	/**
	 * Bumped on every edit; each SearchTask copies it when created and applies its result only if
	 * it still matches, so load-more tasks for the current keyword pass and older searches are
	 * dropped.
	 */
	private int searchSeq;
	private Dialog mProcessDialog;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_activity_search_group);
		setTitle("添加群");
		setLeft("");
		initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.rl_cancel) {
			et_keyword.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Every edit resets paging to page 1 and empties the list before a new search starts. Results
	 * from a search started before the latest edit are dropped when they arrive.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		page = 1;
		list.clear();
		searchSeq++;
		keyword = s.toString();
		if (!ZxChatStringUtils.isNullOrEmpty(keyword)) {
			rl_cancel.setVisibility(View.VISIBLE);
			new SearchTask(this).execute(keyword, String.valueOf(page));
		} else {
			// Nothing is fetched for empty text: the cleared list is redrawn, but initData is not
			// called, so the list and no-data image keep their previous visibility.
			adapter.notifyDataSetChanged();
			rl_cancel.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void initView() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		et_keyword.addTextChangedListener(this);
		rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(this);
		rl_cancel.setVisibility(View.GONE);
		lv_group = (LoadmoreListView) findViewById(R.id.lv_group);
		lv_group.setOnRefreshListener(onRefreshListener);
		iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
		iv_no_data.setVisibility(View.GONE);
		adapter = new SearchGroupAdapter(this, list, listener);
		lv_group.setAdapter(adapter);
		keyword = getIntent().getStringExtra("keyword");
		if (!ZxChatStringUtils.isNullOrEmpty(keyword)) {
			// Setting the text fires onTextChanged, which starts the first search; the adapter and
			// list view are created above so that search's result has somewhere to go.
			et_keyword.setText(keyword);
		}
		handler = new UIHandler(this);
	}

	private void initData() {
		lv_group.loadMoreComplete();
		adapter.notifyDataSetChanged();
		// An empty result, including a failed first-page request, shows the no-data image instead
		// of the list.
		if (list.size() > 0) {
			lv_group.setVisibility(View.VISIBLE);
			iv_no_data.setVisibility(View.GONE);
		} else {
			lv_group.setVisibility(View.GONE);
			iv_no_data.setVisibility(View.VISIBLE);
		}
	}

	private SearchGroupAdapter.SearchGroupItemButtonListener listener = new SearchGroupAdapter.SearchGroupItemButtonListener() {

		@Override
		public void onClicked(View v, int position) {
			if ("1".equals(list.get(position).isjoin)) { // 已加入
				startChat(list.get(position));
			} else {
				doJoinGroup(position);
			}
		}

	};

	private void doJoinGroup(int position) {
		showDialog("正在加入群聊");
		joinPositon = position;
		joinGroupId = list.get(position).groupid;
		// A fresh random key ties the reply to this request; the bus registration uses the same
		// key and is made before the message is sent.
		String messagekey = UUID.randomUUID().toString();
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("command", "joingroup");
		hashmap.put("form", ChatInit.getImusername());
		hashmap.put("sendto", "");
		hashmap.put("clienttype", "phone");
		hashmap.put("type", ChatInit.getUserType());
		hashmap.put("message", list.get(position).groupid);
		hashmap.put("agentname", ChatInit.getNickname());
		hashmap.put("messagekey", messagekey);
		ChatManager.getInstance().geteBus().register(mContext, "joingroup", messagekey);
		ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(hashmap), "joingroup");
	}

	// 加入群聊操作
	public void joingroupStart(String messagekey) {
		try {
			if (joinPositon < 0) {
				return;
			}
			ZxChat chat = new ZxChat(messagekey);
			// A reply with any other command posts nothing, so the progress dialog stays open.
			if (chat.command != null && !ZxChatStringUtils.isNullOrEmpty(chat.command)
					&& "joingroup_ret".equals(chat.command)) {
				// The reply message is split as groupId,status; only a matching group id with
				// status "1" or "5" counts as joined, and any other reply, or an exception such as
				// the position no longer existing after a new search cleared the list, reports
				// failure.
				String state[] = chat.message.split(",");
				if (state.length >= 2) {
					if (state[0].equals(list.get(joinPositon).groupid)) {
						if ("1".equals(state[1]) || "5".equals(state[1])) {
							// 加入成功
							insertGroup(list.get(joinPositon));
							// The group is saved locally and then synced; success is posted
							// whether the sync succeeds or fails.
							synchGroupInfo(list.get(joinPositon).groupid, new SynchSingleGroupManager.SynchListener() {
								@Override
								public void succeed(String groupID) {
									handler.sendEmptyMessage(HANDLER_JOINGROUPSUCCEED);
								}

								@Override
								public void failed(String groupID) {
									handler.sendEmptyMessage(HANDLER_JOINGROUPSUCCEED);
								}
							});
						} else {
							handler.sendEmptyMessage(HANDLER_JOINGROUPFAILED);
						}
					} else {
						handler.sendEmptyMessage(HANDLER_JOINGROUPFAILED);
					}
				} else {
					handler.sendEmptyMessage(HANDLER_JOINGROUPFAILED);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(HANDLER_JOINGROUPFAILED);
		}
	}

	public void joingroupEnd(String messagekey) {
		// Every call reports a failed join, whatever key is passed.
		handler.sendEmptyMessage(HANDLER_JOINGROUPFAILED);
	}

	private void startChat(final SearchGroupInfo info) {
		// A group not yet in the local database is inserted and synced before the chat opens; if
		// the sync fails only a toast is shown.
		if (new ImDbManager(mContext).getChatGroupByID(info.groupid) == null) {
			showDialog("正在获取群信息");
			insertGroup(info);
			synchGroupInfo(info.groupid, new SynchSingleGroupManager.SynchListener() {
				@Override
				public void succeed(String groupID) {
					cancelDialog();
					// This activity's own intent is reused with a new target class, so its extras,
					// such as keyword, travel along with the group id and name.
					Intent intent = getIntent();
					intent.setClass(mContext, ChatActivity.class);
					intent.putExtra("group_id", info.groupid);
					intent.putExtra("group_name", info.groupname);
					startActivity(intent);
				}

				@Override
				public void failed(String groupID) {
					cancelDialog();
					toast("获取群信息失败，请稍后重试");
				}
			});
		} else {
			Intent intent = getIntent();
			intent.setClass(mContext, ChatActivity.class);
			intent.putExtra("group_id", info.groupid);
			intent.putExtra("group_name", info.groupname);
			startActivity(intent);
		}
	}

	private void synchGroupInfo(String groupID, SynchSingleGroupManager.SynchListener listener) {
		new SynchSingleGroupManager(mContext, groupID, listener).execute();
	}

	private void toast(final String msg) {
		// Posting to the UI thread lets this be called from the handler or from sync callbacks on
		// any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ZxChatUtils.showToast(mContext, msg);
			}
		});
	}

	private void insertGroup(SearchGroupInfo searchGroupInfo) {
		ImChatGroup imChatGroup = new ImChatGroup();
		imChatGroup.serverid = searchGroupInfo.groupid;
		imChatGroup.notifyState = "1";
		imChatGroup.name = searchGroupInfo.groupname;
		// Both member counts are filled from the same search field.
		imChatGroup.num_member = searchGroupInfo.groupusercount;
		imChatGroup.grouphost_agentid = searchGroupInfo.groupowner_imusername;
		imChatGroup.count = searchGroupInfo.groupusercount;
		new ImDbManager(this).insertChatGroup(imChatGroup);
	}

	private void showDialog(String message) {
		// A new dialog is made only when none is showing, so repeated calls do not stack dialogs;
		// a finishing activity gets none.
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (!ZxChatStringUtils.isNullOrEmpty(message)) {
				if (!isFinishing()) {
					mProcessDialog = ZxChatUtils.showProcessDialog(mContext, message);
					mProcessDialog.setCanceledOnTouchOutside(false);
				}
			} else {
				if (!isFinishing()) {
					mProcessDialog = ZxChatUtils.showProcessDialog(mContext);
					mProcessDialog.setCanceledOnTouchOutside(false);
				}
			}
		}
	}

	private void cancelDialog() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	private LoadmoreListView.OnRefreshListener onRefreshListener = new LoadmoreListView.OnRefreshListener() {
		@Override
		public void onLoadingMore() {
			if (!ZxChatStringUtils.isNullOrEmpty(keyword)) {
				// page is incremented before it is sent, so the first load-more after a fresh
				// search asks for page 2.
				new SearchTask(ChatSearchGroupActivity.this).execute(
						keyword, String.valueOf(++page));
			} else {
				lv_group.loadMoreComplete();
			}
		}
	};

	private static class UIHandler extends Handler {
		WeakReference<ChatSearchGroupActivity> reference;

		UIHandler(ChatSearchGroupActivity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ChatSearchGroupActivity activity = reference.get();
			if (activity != null) {
				switch (msg.what) {
				case HANDLER_JOINGROUPFAILED:
					activity.cancelDialog();
					activity.toast("加入失败");
					// Resetting the position makes joingroupStart ignore any later reply for this
					// join.
					activity.joinPositon = -1;
					break;
				case HANDLER_JOINGROUPSUCCEED:
					// The joined group is matched by id, as the list may have changed in between.
					for (SearchGroupInfo info : activity.list) {
						if (info.groupid != null && info.groupid.equals(activity.joinGroupId)) {
							info.isjoin = "1";
						}
					}
					activity.adapter.notifyDataSetChanged();
					activity.cancelDialog();
					activity.toast("加入成功");
					activity.joinPositon = -1;
					break;
				default:
					break;
				}
			}
		}
	}

	private static class SearchTask extends AsyncTask<String, Void, SearchGroup.dataBeam> {
		WeakReference<ChatSearchGroupActivity> reference;
		int seq;

		SearchTask(ChatSearchGroupActivity activity) {
			reference = new WeakReference<>(activity);
			// The sequence is captured when the task is created for an edit or load-more, not when
			// it finishes.
			seq = activity.searchSeq;
		}

		@Override
		protected SearchGroup.dataBeam doInBackground(String... params) {
			Map<String, String> map = new HashMap<>();
			map.put("command", "searchGroup");
			// Runs off the UI thread; a null response or missing data yields null, which
			// onPostExecute treats as no new rows.
			map.put("city", ChatInit.getUserInfo().cityname);
			map.put("key", params[0]);
			map.put("pageSize", "20");
			map.put("page", params[1]);
			map.put("imusername", ChatInit.getImusername());
			SearchGroup response = ChatHttpApi.searchGroup(map);
			if (response != null && response.data != null) {
				return response.data;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(SearchGroup.dataBeam dataBeam) {
			super.onPostExecute(dataBeam);
			ChatSearchGroupActivity activity = reference.get();
			if (activity != null && seq == activity.searchSeq) {
				if (dataBeam != null && dataBeam.grouplist != null) {
					activity.list.addAll(dataBeam.grouplist);
					try {
						// More pages are allowed only while the total exceeds what the pages so
						// far hold at 20 each: with total 45, page 2 gives 45 > 40 and allows
						// more, page 3 gives 45 > 60 and stops; an unparsable total also stops
						// paging.
						int total = Integer.parseInt(dataBeam.total);
						activity.lv_group.setNeedLoad(total > activity.page * 20);
					} catch (Exception e) {
						activity.lv_group.setNeedLoad(false);
					}
				}
				// initData also runs on a null result, so the load-more state is finished either
				// way.
				activity.initData();
			}
		}
	}
}
