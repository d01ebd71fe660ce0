/*
 * Runs a local search of contacts and chat history as the user types, and shows both in one list
 * with a header row before each non-empty group. Each text change calls doSearch, which runs a
 * contact task and a record task on a two-thread pool, waits for both, and merges their rows into
 * the list shared with SearchLocalAdapter. The contact task fills imContactMap keyed by user name,
 * and the record task fills recordMap keyed by the peer's user name or the group id. onItemClick
 * reads these maps back to open a contact page, a chat, or a page of several hits. The database
 * managers are created in onResume, before typing can start a search.
 */
package com.calderel.zxchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.adapter.SearchLocalAdapter;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.entity.ImChatGroup;
import com.calderel.zxchat.entity.SearchLocalResult;
import com.calderel.zxchat.manager.ChatDbManager;
import com.calderel.zxchat.manager.ImDbManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.solvivo.agent.entity.ImContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 外键搜索映射关系list、 通讯录imContactMap（key：用户名，vlaue：ImContact）
 * 、聊天记录recordMap（key：houseid、useranme，value：list<ZxChat>）
 */
public class ChatSearchLocalActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnTouchListener {
	/** 搜索输入框 */
	private EditText et_keyword;
	/** Cancel */
	private RelativeLayout rl_cancel;
	/** 展示List */
	private ListView lv_result;
	private SearchLocalAdapter adapter;
	/**
	 * Rows shown by the adapter and indexed by onItemClick positions: type 0 is a section header,
	 * 1 a contact, 2 a single matching message, 3 several messages from one conversation.
	 */
	private ArrayList<SearchLocalResult> list = new ArrayList<SearchLocalResult>();
	/**
	 * A new pool is made for every search, and any search still running is stopped with
	 * shutdownNow in onPause.
	 */
	private ExecutorService executorService;
	private ImDbManager imDbManager;
	private ChatDbManager chatDbManager;
	/** 展示映射关系结构体list */
	private Map<String, ArrayList<ZxChat>> recordMap = new HashMap<String, ArrayList<ZxChat>>();
	/**
	 * Keyed by contact name, the same value stored as username in type 1 rows. Every contact
	 * search clears and refills it, so a later contact with the same name replaces an earlier one.
	 */
	private Map<String, ImContact> imContactMap = new HashMap<String, ImContact>();
	/**
	 * Shown in place of the list when a finished search yields no rows.
	 */
	private ImageView iv_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_activity_search_local);
		setTitle("搜索");
		setLeft("");
		initView();
	}

	private void initView() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		et_keyword.addTextChangedListener(keywordWatcher);
		rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(this);
		// Stays hidden until the keyword is non-empty; keywordWatcher toggles it.
		rl_cancel.setVisibility(View.GONE);
		lv_result = (ListView) findViewById(R.id.lv_result);
		iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
		iv_no_data.setVisibility(View.GONE);
		adapter = new SearchLocalAdapter(list, this);
		lv_result.setAdapter(adapter);
		lv_result.setOnItemClickListener(this);
		lv_result.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.rl_cancel) {
			// Clearing the text fires keywordWatcher with an empty string, which empties the rows
			// and hides this button again.
			et_keyword.setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both search tasks read these managers, so they must exist before typing begins, which
		// happens once the screen is resumed.
		imDbManager = new ImDbManager(this);
		chatDbManager = new ChatDbManager(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops a search that is still running when the screen leaves the foreground.
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdownNow();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.lv_result) {
			switch (event.getAction()) {
			// 手指按下去的时候隐藏键盘
			case MotionEvent.ACTION_DOWN:
				updateKeyboardState(true);
				break;
			// 其他动作时触发列表点击
			default:
				(lv_result).performClick();
				break;
			}
		}
		// Returns the activity's own touch result; when that is false, the ListView still gets the
		// event and does its normal scrolling and item clicks.
		return super.onTouchEvent(event);
	}

	/**
	 * 根据boolean值对键盘进行展示与隐藏
	 * 
	 * @param flag true隐藏键盘，false展示键盘
	 */
	private void updateKeyboardState(boolean flag) {
		// Focus is requested first so the input method works against the keyword box whether it is
		// shown or hidden.
		et_keyword.setFocusableInTouchMode(true);
		et_keyword.setFocusable(true);
		et_keyword.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			if (flag) {
				inputMethodManager.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
			} else {
				// Moves the cursor after the last character before the keyboard opens; for
				// example, text "abc" gets selection 3.
				et_keyword.setSelection(et_keyword.getText().toString().length());
				inputMethodManager.showSoftInput(et_keyword, 0);
			}
		}
	}

	/**
	 * 执行异步任务
	 * 
	 * @param keyword 搜索关键字
	 */
	private void doSearch(String keyword) {
		// The keyword is handed to the adapter before any results arrive, and onItemClick later
		// reads it back for the multi-result page.
		list.clear();
		adapter.setKeyword(keyword);
		// Only one pool is live at a time, so a pool left from the previous keyword is stopped
		// before the new one is made.
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdownNow();
		}
		// Two threads, one per task, so the contact and record searches run side by side.
		executorService = Executors.newFixedThreadPool(2);
		List<Callable<List<SearchLocalResult>>> tasks = new ArrayList<Callable<List<SearchLocalResult>>>();
		tasks.add(searchContect(keyword));
		tasks.add(searchRecord(keyword));
		try {
			// invokeAll returns only after both tasks have finished or failed, and the futures
			// keep task order: contacts first, then records.
			List<Future<List<SearchLocalResult>>> futures = executorService.invokeAll(tasks);
			for (Future<List<SearchLocalResult>> future : futures) {
				if (future.isDone()) {
					List<SearchLocalResult> locals = future.get();
					// A task that returns no rows adds nothing, not even a header.
					if (locals != null && locals.size() > 0) {
						SearchLocalResult local = new SearchLocalResult();
						local.type = 0;
						// Rows whose first entry has type 1 came from the contact task; that block
						// goes in at index 0, so contacts stay above records. For example, 2
						// contacts and 3 conversations give: header, 2 contacts, header, 3 record
						// rows.
						if (locals.get(0).type == 1) {
							local.name = "通讯录";
							locals.add(0, local);
							list.addAll(0, locals);
						} else {
							local.name = "聊天记录";
							locals.add(0, local);
							list.addAll(locals);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			// A failure, such as a task exception rethrown by get, skips the remaining futures,
			// while rows already added stay.
			e.printStackTrace();
		} finally {
			executorService.shutdown();
			// With no rows, the list is hidden and the empty-state image is shown.
			if (list.size() > 0) {
				lv_result.setVisibility(View.VISIBLE);
				iv_no_data.setVisibility(View.GONE);
			} else {
				lv_result.setVisibility(View.GONE);
				iv_no_data.setVisibility(View.VISIBLE);
			}
		}
	}

	/** The contacts whose names hold the keyword (a program that keeps its contacts elsewhere answers from there). */
	protected List<? extends ImContact> searchImcontact(String keyword) {
		return imDbManager.searchImcontact(keyword);
	}

	/** The contact of that chat user name, or null. */
	protected ImContact getAllContact(String name) {
		return imDbManager.getAllContact(name);
	}

	/** The messages whose text holds the keyword, newest first. */
	protected List<ZxChat> searchLocalChatRecord(String keyword) {
		return chatDbManager.searchLocalChatRecord(keyword);
	}

	/** 异步任务，搜索通讯录 */
	private Callable<List<SearchLocalResult>> searchContect(final String keyword) {
		return new Callable<List<SearchLocalResult>>() {

			@Override
			public List<SearchLocalResult> call() {
				// Runs on a pool thread, alongside the record task.
				List<? extends ImContact> list = searchImcontact(keyword);
				List<SearchLocalResult> locals = new ArrayList<SearchLocalResult>();
				// Cleared here so the map only holds contacts from the latest contact search.
				imContactMap.clear();
				for (ImContact contact : list) {
					SearchLocalResult local = new SearchLocalResult();
					local.username = contact.name;
					local.type = 1;
					// The avatar falls back from potrait to LogoUrl to photourl, and is an empty
					// string when all three are blank.
					local.avatar = ZxChatStringUtils.isNullOrEmpty(contact.potrait) ? (ZxChatStringUtils
							.isNullOrEmpty(contact.LogoUrl) ? (ZxChatStringUtils.isNullOrEmpty(contact.photourl) ? ""
							: contact.photourl) : contact.LogoUrl) : contact.potrait;
					// The label is the first of remark name, nickname, SolvivoName or TrueName that
					// contains the keyword, falling back to name. For example, with keyword "an",
					// a nickname containing "an" and a remark name without it, the nickname is
					// shown.
					local.name = !ZxChatStringUtils.isNullOrEmpty(contact.RemarksName)
							&& contact.RemarksName.contains(keyword) ? contact.RemarksName : (!ZxChatStringUtils
							.isNullOrEmpty(contact.nickname)
							&& contact.nickname.contains(keyword) ? contact.nickname : !ZxChatStringUtils
							.isNullOrEmpty(contact.SolvivoName)
							&& contact.SolvivoName.contains(keyword) ? contact.SolvivoName : !ZxChatStringUtils
							.isNullOrEmpty(contact.TrueName)
							&& contact.TrueName.contains(keyword) ? contact.TrueName : contact.name);
					locals.add(local);
					// Lets onItemClick map a type 1 row back to its full contact.
					imContactMap.put(local.username, contact);
				}
				return locals;
			}
		};
	}

	/** 异步任务，搜索聊天记录 */
	private Callable<List<SearchLocalResult>> searchRecord(final String keyword) {
		return new Callable<List<SearchLocalResult>>() {

			@Override
			public List<SearchLocalResult> call() {
				List<SearchLocalResult> locals = new ArrayList<SearchLocalResult>();
				// Cleared before grouping so message counts start from zero for each keyword.
				recordMap.clear();
				List<ZxChat> zs = searchLocalChatRecord(keyword);
				for (ZxChat chat : zs) {
					String username;
					// For one-to-one messages, the key is the other party: tousername unless that
					// is the logged-in user, then form unless that is also the user, otherwise
					// sendto.
					if ("chat".equals(chat.command)) {
						if (!chat.tousername.equals(ChatInit.getImusername())) {
							username = chat.tousername;
						} else if (!chat.form.equals(ChatInit.getImusername())) {
							username = chat.form;
						} else {
							username = chat.sendto;
						}
						if (recordMap.get(username) == null) {
							ArrayList<ZxChat> li = new ArrayList<ZxChat>();
							li.add(chat);
							recordMap.put(username, li);
						} else {
							recordMap.get(username).add(chat);
						}
					} else if ("group_chat".equals(chat.command)) {
						// Group messages are keyed by houseid. Group messages without a houseid,
						// and messages with any other command, are left out.
						if (!ZxChatStringUtils.isNullOrEmpty(chat.houseid)) {
							if (recordMap.get(chat.houseid) == null) {
								ArrayList<ZxChat> li = new ArrayList<ZxChat>();
								li.add(chat);
								recordMap.put(chat.houseid, li);
							} else {
								recordMap.get(chat.houseid).add(chat);
							}
						}
					}
				}
				// Produces one row per conversation; rows follow HashMap key order, not message
				// time.
				for (String key : recordMap.keySet()) {
					List<ZxChat> li = recordMap.get(key);
					SearchLocalResult local = new SearchLocalResult();
					// The first message stored for a key is the first one the query returned for
					// it. It decides private versus group and supplies the text of a single-hit
					// row.
					ZxChat chat = li.get(0);
					if ("chat".equals(chat.command)) {
						ImContact contact = getAllContact(key);
						if (contact != null) {
							local.username = key;
							// Unlike the contact task, the name takes the first non-blank of
							// remark name, nickname, SolvivoName, TrueName, then name, without
							// checking the keyword.
							local.name = !ZxChatStringUtils.isNullOrEmpty(contact.RemarksName) ? contact.RemarksName
									: (!ZxChatStringUtils.isNullOrEmpty(contact.nickname) ? contact.nickname
											: !ZxChatStringUtils.isNullOrEmpty(contact.SolvivoName) ? contact.SolvivoName
													: !ZxChatStringUtils.isNullOrEmpty(contact.TrueName) ? contact.TrueName
															: contact.name);
							local.avatar = ZxChatStringUtils.isNullOrEmpty(contact.potrait) ? (ZxChatStringUtils
									.isNullOrEmpty(contact.LogoUrl) ? (ZxChatStringUtils.isNullOrEmpty(contact.photourl) ? ""
									: contact.photourl) : contact.LogoUrl) : contact.potrait;
						} else {
							// Without a contact record, the peer's user name is used as the title
							// and no avatar is set.
							local.username = key;
							local.name = key;
						}
					} else {
						// The group title comes from the message's housetitle, else the stored
						// group name, else the group id itself.
						if (ZxChatStringUtils.isNullOrEmpty(chat.housetitle)) {
							ImChatGroup group = imDbManager.getChatGroupByID(key);
							if (group != null && !ZxChatStringUtils.isNullOrEmpty(group.name)) {
								local.name = group.name;
							} else {
								local.name = key;
							}
						} else {
							local.name = chat.housetitle;
						}
						local.groupid = key;
					}
					// One hit gives type 2 with the message text; more hits give type 3 with a
					// count, so 4 hits show "4条相关聊天内容".
					local.type = li.size() == 1 ? 2 : 3;
					local.message = li.size() == 1 ? chat.message : li.size() + "条相关聊天内容";
					locals.add(local);
				}
				return locals;
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows have type 0 and fall through to default, so tapping them does nothing.
		SearchLocalResult local = list.get(position);
		if (local != null) {
			switch (local.type) {
			case 1:
				// Looked up in the map built by the last contact search; when no entry is found,
				// the tap is ignored.
				ImContact contact = imContactMap.get(local.username);
				if (contact != null) {
					Intent intent = new Intent();
					intent.setClass(this, ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity());
					intent.putExtra("agentName", contact.imusername);
					intent.putExtra("onLine", contact.online);
					intent.putExtra("form", contact.name);
					intent.putExtra("group_name", contact.contact_group_id);
					startActivity(intent);
				}
				break;
			case 2:
				// A blank groupid marks a private conversation, found in recordMap by user name;
				// otherwise the conversation is found by group id.
				if (ZxChatStringUtils.isNullOrEmpty(local.groupid)) {
					List<ZxChat> li = recordMap.get(local.username);
					Intent intent = new Intent();
					intent.setClass(this, ChatActivity.class);
					Bundle bundle = new Bundle();
					// A type 2 row holds one message, so the chat opens at that message.
					bundle.putSerializable("chat", li.get(0));
					bundle.putString("fromwhere", "searchLocal");
					bundle.putString("nickname", local.name);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					List<ZxChat> li = recordMap.get(local.groupid);
					Intent intent = new Intent();
					intent.setClass(this, ChatActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("chat", li.get(0));
					bundle.putString("fromwhere", "searchLocal");
					bundle.putString("group_id", local.groupid);
					bundle.putString("group_name", local.name);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			// Several hits open ChatSearchMultiShowActivity with the whole message list and the
			// keyword set by doSearch.
			case 3:
				if (ZxChatStringUtils.isNullOrEmpty(local.groupid)) {
					ArrayList<ZxChat> li = recordMap.get(local.username);
					Intent intent = new Intent();
					intent.setClass(this, ChatSearchMultiShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", li);
					bundle.putString("avatar", local.avatar);
					bundle.putString("name", local.name);
					bundle.putString("keyword", adapter.getKeyword());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					ArrayList<ZxChat> li = recordMap.get(local.groupid);
					Intent intent = new Intent();
					intent.setClass(this, ChatSearchMultiShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", li);
					bundle.putString("groupid", local.groupid);
					bundle.putString("name", local.name);
					// searchRecord sets no avatar for group rows.
					bundle.putString("avatar", local.avatar);
					bundle.putString("keyword", adapter.getKeyword());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	}

	/** 搜索词输入监听 */
	private TextWatcher keywordWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every change, even a single typed character, starts a full search.
			if (!ZxChatStringUtils.isNullOrEmpty(s.toString())) {
				rl_cancel.setVisibility(View.VISIBLE);
				doSearch(s.toString());
			} else {
				// An emptied box clears the rows and hides the cancel button.
				list.clear();
				adapter.notifyDataSetChanged();
				rl_cancel.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
