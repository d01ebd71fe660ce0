/*
 * Shows another agent's profile and lets the user add or delete them as a friend, message them,
 * recommend them, start a group chat or open the chat history. initData gets the profile from the
 * intent's AgentInfo or from the local contact database and renders it with setData. When a
 * username is known, it also runs the getData AsyncTask to fetch a server copy, which updateInfo
 * merges and writes back to the database on a new thread. Friend add and delete requests go out as
 * JSON over the chat service's socket, each with a random message key registered on the app event
 * bus. Replies come back through the public addbuddy and deletebuddy Start and End methods. Worker
 * threads and those methods change the UI only by posting to the shared handler, and the shared
 * isMyContact flag decides which buttons appear.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyPopupWindow;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 显示经纪人的详细信息页面
 */
public class ChatUserChatDetail_Agent extends BaseActivity implements View.OnClickListener {

	/**
	 * Dimming overlay shown behind either bottom popup and hidden again by that popup's dismiss
	 * listener.
	 */
	private View v_backgray;
	/**
	 * Set to this activity in initView and used as the Context for dialogs, database managers,
	 * popups and intents.
	 */
	private Activity context;

	// top
	private TextView tv_back, tv_edit;
	/**
	 * Divider next to the edit link; every branch that shows or hides tv_edit does the same to
	 * this view.
	 */
	private ImageView iv_editline;
	// main
	// main--1
	private RemoteImageView iv_avater1;
	/**
	 * Tapping it opens GroupMemberAddActivity with the current info. Its listener is attached only
	 * in registerListner, so it does nothing until a profile has been rendered.
	 */
	private ImageView iv_addtogroup;
	private TextView tv_username;
	// main--2
	private RemoteImageView iv_avater2;
	private TextView tv_username1;
	private TextView tv_id;
	private TextView tv_signuptime;
	// main--3
	private TextView tv_company;
	// main--4
	private TextView tv_comarea;
	// main--5
	private TextView tv_phone;
	// main--6
	private TextView tv_speciality;
	// main--7
	private TextView tv_hobit;
	// main--8
	private TextView tv_motto;

	// bottom
	private Button btn_sendmsg, btn_recommend, btn_add_delete;
	/**
	 * Profile body; showNoData hides it and setData shows it again.
	 */
	private RelativeLayout rl_main;
	/**
	 * Action button bar; setData hides it when the profile is the signed-in user's own.
	 */
	private LinearLayout ll_bottom;

	// 载入失败
	private ImageView iv_nodata;
	/**
	 * Error panel; the click listener attached in showNoData makes a tap here retry the server
	 * fetch.
	 */
	private RelativeLayout rl_nodata;

	/**
	 * Edit menu popup, built anew on each tap of the edit link.
	 */
	private MyPopupWindow menuWindow;
	/**
	 * agentName is the username used for database lookups and the server query; online becomes "0"
	 * when the intent has none.
	 */
	private String agentName, online;
	/**
	 * Profile on display. It stays null until it comes from the intent, the database or the
	 * server, and updateInfo replaces it when the server copy differs.
	 */
	private AgentInfo info;

	/**
	 * Blacklist confirmation popup built by showAgreementPopup.
	 */
	private MyPopupWindow agreeWindow;
	/**
	 * Changed only by editBlackList; it picks popup labels and is not sent anywhere.
	 */
	private boolean isBlacklist;
	/**
	 * Whether agentName is in the friend group. It is written by the main thread, the polling
	 * thread, getData and the socket reply methods, and read whenever the friend buttons are
	 * chosen.
	 */
	private boolean isMyContact;
	private ImDbManager db;
	/**
	 * Progress dialog; showDialog creates one only when none is showing, so repeated calls do not
	 * stack dialogs.
	 */
	private Dialog mProcessDialog;
	/**
	 * Message codes for the handler, which let background threads and socket callbacks request UI
	 * work on the main thread.
	 */
	private static final int HANDLER_REFRESHVIEW = 654;
	private static final int HANDLER_TOAST = 655;
	private static final int HANDLER_SHOW_NODATA = 656;
	private static final int HANDLER_DIALOG = 657;
	/**
	 * Bundle keys that toast and toShowDialog_1btn use to pass text to the handler.
	 */
	private static final String HANDLER_TOAST_CONTENT = "toast_content";
	private static final String HANDLER_DIALOG_TITLE = "dialog_title";
	private static final String HANDLER_DIALOG_CONTENT = "dialog_content";
	/**
	 * Friend group name used in every friend lookup and in the add request; the add reply must
	 * repeat it as its first field.
	 */
	private static final String GROUPNAME_MYFRIEND = "我的好友";
	/**
	 * Socket command names; the add reply is expected to carry this command with "_ret" appended.
	 */
	private static final String COMMAND_ADDFRIENDS = "addbuddy";
	private static final String COMMAND_DELETEBUDDY = "deletebuddy";

	/**
	 * Intent extra keys read by initData. Because sendMsg forwards this activity's own intent,
	 * these extras also reach ChatActivity.
	 */
	public static final String INTENT_AGENTNAME = "agentName";
	public static final String INTENT_AGENTINFO = "agentInfo";
	public static final String INTENT_ONLINE = "onLine";

	/**
	 * Created on the main thread with no Looper argument, so it binds to the main looper and every
	 * case runs on the UI thread, whichever thread sent the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Switches only the friend-dependent controls. Unlike setData, it neither changes
			// ll_bottom nor checks whether the profile is the user's own.
			case HANDLER_REFRESHVIEW:
				if (isMyContact) {
					btn_recommend.setVisibility(View.VISIBLE);
					btn_sendmsg.setVisibility(View.VISIBLE);
					btn_add_delete.setText("删除好友");
					btn_add_delete.setVisibility(View.GONE);
					iv_editline.setVisibility(View.VISIBLE);
					tv_edit.setVisibility(View.VISIBLE);
				} else {
					btn_add_delete.setText("加为好友");
					btn_add_delete.setVisibility(View.VISIBLE);
					btn_recommend.setVisibility(View.GONE);
					btn_sendmsg.setVisibility(View.GONE);
					iv_editline.setVisibility(View.GONE);
					tv_edit.setVisibility(View.GONE);
				}
				break;
			case HANDLER_TOAST:
				// A missing or empty text falls back to the loading message.
				String content = msg.getData().getString(HANDLER_TOAST_CONTENT);
				if (!StringUtils.isNullOrEmpty(content))
					Utils.toast(context, content);
				else
					Utils.toast(context, "正在加载...");
				break;
			case HANDLER_SHOW_NODATA:
				showNoData();
				break;
			case HANDLER_DIALOG:
				// A null or empty title is replaced with the default title inside showDialog_1btn.
				showDialog_1btn(msg.getData().getString(HANDLER_DIALOG_TITLE),
						msg.getData().getString(HANDLER_DIALOG_CONTENT));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		// Sends a page-view analytics event, with the app version in the page name, each time the
		// activity becomes visible.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-消息盒子-个人聊天详情页");
		super.onStart();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_user_chatdetail_agent);
		// initView must run first, because initData, and through it setData, use context and the
		// views it looks up.
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog and any open popup so that none of them outlive the window.
		cancelDialog();
		if (menuWindow != null && menuWindow.isShowing())
			menuWindow.dismiss();
		if (agreeWindow != null && agreeWindow.isShowing())
			agreeWindow.dismiss();
	}

	private void initView() {
		// Assigned before anything else, since every later step uses it as the Context.
		context = this;
		tv_back = (TextView) findViewById(R.id.chat_user_detail_friends_tv_header_left);
		tv_edit = (TextView) findViewById(R.id.chat_user_detail_friends_tv_edit);
		iv_editline = (ImageView) findViewById(R.id.chat_user_detail_friends_iv_edit_line);
		iv_avater1 = (RemoteImageView) findViewById(R.id.chat_user_detail_friends_iv_avater1);
		iv_addtogroup = (ImageView) findViewById(R.id.chat_user_detail_friends_iv_addtogroup);
		iv_avater2 = (RemoteImageView) findViewById(R.id.chat_user_detail_friends_iv_avater2);
		tv_username = (TextView) findViewById(R.id.chat_user_detail_friends_tv_username);

		tv_username1 = (TextView) findViewById(R.id.chat_user_detail_friends_tv_username1);
		tv_id = (TextView) findViewById(R.id.chat_user_detail_friends_tv_id);
		tv_signuptime = (TextView) findViewById(R.id.chat_user_detail_friends_tv_signuptime);
		tv_company = (TextView) findViewById(R.id.chat_user_detail_friends_tv_company);
		tv_comarea = (TextView) findViewById(R.id.chat_user_detail_friends_tv_comarea);
		tv_phone = (TextView) findViewById(R.id.chat_user_detail_friends_tv_phone);
		tv_speciality = (TextView) findViewById(R.id.chat_user_detail_friends_tv_speciality);
		tv_hobit = (TextView) findViewById(R.id.chat_user_detail_friends_tv_hobit);
		tv_motto = (TextView) findViewById(R.id.chat_user_detail_friends_tv_motto);

		btn_sendmsg = (Button) findViewById(R.id.chat_user_detail_friends_btn_sendmsg);
		btn_recommend = (Button) findViewById(R.id.chat_user_detail_friends_btn_recommend);
		btn_add_delete = (Button) findViewById(R.id.chat_user_detail_friends_btn_delete);
		rl_main = (RelativeLayout) findViewById(R.id.chat_main);

		iv_nodata = (ImageView) findViewById(R.id.chat_user_detail_friends_chat_nodata);
		rl_nodata = (RelativeLayout) findViewById(R.id.chat_user_detail_friends_chat_ll_nodata);
		ll_bottom = (LinearLayout) findViewById(R.id.chat_user_detail_friends_llbottom);

		v_backgray = findViewById(R.id.back_gray);
		// The alpha byte 0xb0 makes the black overlay semi-transparent.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		v_backgray.setBackgroundDrawable(dw);
	}

	/**
	 * Posts a message instead of calling showNoData directly, so it works from any thread; the
	 * panel appears when the main looper handles the message.
	 */
	private void toShowNoData() {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_NODATA;
		handler.sendMessage(msg);
	}

	/**
	 * Swaps the profile for the error image and makes the panel tappable for a retry. Back gets
	 * its listener here as well, because registerListner may never have run.
	 */
	private void showNoData() {
		tv_edit.setVisibility(View.GONE);
		iv_editline.setVisibility(View.GONE);
		rl_main.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setBackgroundResource(R.drawable.loading_error);
		tv_back.setOnClickListener(this);
		rl_nodata.setOnClickListener(this);
		cancelDialog();
	}

	private void initData() {
		// A progress dialog opens before any lookup; setData, getData's onPostExecute or
		// showNoData later closes it.
		showDialog("");
		db = new ImDbManager(context);
		agentName = getIntent().getStringExtra(INTENT_AGENTNAME);
		info = (AgentInfo) getIntent().getSerializableExtra(INTENT_AGENTINFO);
		online = getIntent().getStringExtra(INTENT_ONLINE);
		if (StringUtils.isNullOrEmpty(online))
			online = "0";
		// Lookup order: first the intent's AgentInfo, whose username fills in a missing name; then
		// the stored contact, where an _id of 0 counts as not found; otherwise nothing, which
		// leaves it to the server fetch. Example: with only agentName "a1" and no stored row, info
		// stays null and getData(true) runs.
		if (info != null) {
			agentName = StringUtils.isNullOrEmpty(agentName) ? info.username
					: agentName;
			isMyContact = db.isMyContact(agentName, GROUPNAME_MYFRIEND);
		} else {
			if (StringUtils.isNullOrEmpty(agentName)) {
				toShowNoData();
				return;
			}
			ImContact contact = db.getContact(agentName);
			if (contact != null && contact._id != 0) {
				info = contact.toAgentInfo();
				isMyContact = db.isMyContact(agentName, GROUPNAME_MYFRIEND);
			} else {
				info = null;
			}
		}
		// With a local copy the page renders at once and a silent refresh follows. Without one,
		// the fetch keeps a progress dialog up and the page renders from its result.
		if (info == null) {
			if (StringUtils.isNullOrEmpty(agentName)) {
				toShowNoData();
				return;
			} else {
				getData getdata = new getData(true);
				getdata.execute();
			}
		} else {
			setData();
			getData getdata = new getData(false);
			getdata.execute();
		}

		// Polling starts after either fetch path, but not after the early returns that show the
		// error panel.
		threadCheckIsMyContact();
	}

	/** 轮询本地库，好友状态变化时刷新界面 */
	private void threadCheckIsMyContact() {
		// Reads the database every 300 ms for at most 20 rounds, about six seconds, and stops at
		// the first difference from the field. It posts one refresh, so a change to the stored
		// friend state made while the page is open shows up.
		new Thread(new Runnable() {

			int count = 0;
			// Seeded from the field when the thread starts. Each round compares against the
			// current field, so a change this activity has already applied to isMyContact does not
			// trigger a refresh.
			boolean isMyContact_remote = isMyContact;

			public void run() {
				try {
					while (count < 20) {
						Thread.sleep(300);
						isMyContact_remote = db.isMyContact(agentName,
								GROUPNAME_MYFRIEND);
						UtilsLog.e("duoduo", "thread:" + isMyContact_remote);
						count++;
						if (isMyContact != isMyContact_remote) {
							isMyContact = isMyContact_remote;
							Message msg = new Message();
							msg.what = HANDLER_REFRESHVIEW;
							handler.sendMessage(msg);
							break;
						}
					}
				} catch (InterruptedException e) {
					UtilsLog.e("duoduo", "InterruptedException");
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Fetches the profile from the server in the background; the flag decides whether onPreExecute
	 * opens a progress dialog first.
	 */
	class getData extends AsyncTask<Void, Void, AgentInfo> {

		private boolean isShowDialog;

		getData(boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowDialog) {
				showDialog("");
			}
		};

		@Override
		protected AgentInfo doInBackground(Void... params) {
			// Runs off the main thread so the network call does not block the UI;
			// getInfoFromHtmlByUsername catches exceptions and returns null.
			return getInfoFromHtmlByUsername(agentName);
		}

		protected void onPostExecute(AgentInfo result) {
			super.onPostExecute(result);
			cancelDialog();
			// No result and no local copy shows the error panel. No result with a local copy keeps
			// the shown data and only re-reads the friend state. A result is merged by updateInfo
			// and rendered again.
			if (result == null && info == null) {
				toShowNoData();
			} else {
				if (result == null) {
					isMyContact = db.isMyContact(info.username,
							GROUPNAME_MYFRIEND);
					Message msg = new Message();
					msg.what = HANDLER_REFRESHVIEW;
					handler.sendMessage(msg);
				} else {
					updateInfo(result);
					setData();
				}
			}
		}

		protected void onCancelled() {
			super.onCancelled();
			// A cancelled fetch still closes the progress dialog opened for it.
			cancelDialog();
		}
	}

	/**
	 * Merges a server profile into info. If there was no info, the result is adopted and saved on
	 * a new thread as a contact in the friend group. If the result's toString differs from the
	 * held copy, it replaces info, and both the contact row and the group membership are rewritten
	 * under the group the database reports for that username.
	 */
	private void updateInfo(AgentInfo info_remote) {
		UtilsLog.e("duoduo", "info_remote" + info_remote);
		if (info_remote != null) {
			if (info == null) {
				isMyContact = db.isMyContact(agentName, GROUPNAME_MYFRIEND);
				info = info_remote;
				new Thread(new Runnable() {
					public void run() {
						ImContact imContact = new ImContact(info, agentName,
								online, GROUPNAME_MYFRIEND);
						// The stored row is marked with isdelete "0".
						imContact.isdelete = "0";
						db.updateContactInfo(imContact);
					}
				}).start();
			}
			// Differences count only through toString, so only fields in AgentInfo's string form
			// are compared. Right after a first copy is adopted, the two strings match and this
			// branch is skipped.
			if (!info.toString().equals(info_remote.toString())) {
				info = info_remote;
				new Thread(new Runnable() {

					@Override
					public void run() {
						db.updateContactInfo(new ImContact(info,
								info.username, online, db
										.getGroupName(info.username)));
						db.updateGroupMember(new ImContact(info,
								info.username, online, db
										.getGroupName(info.username)));
					}
				}).start();
			}
		}
	}

	/**
	 * Builds a GetAgentSimpleInfoListByUsername query with the signed-in user's agent id, city and
	 * verify code. The parsed result is accepted only when its result code is "1"; any other code,
	 * or any exception, returns null.
	 */
	private AgentInfo getInfoFromHtmlByUsername(String agentName) {
		AgentInfo info = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("messagename", "GetAgentSimpleInfoListByUsername");
		map.put("username", agentName);
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("sendto", agentName);
		map.put("verifyCode", mApp.getUserInfo().verifycode);
		try {
			UtilsLog.e("duoduo", "map:" + map);
			QueryResult<AgentInfo> result = AgentApi.getQueryResultByPullXml(
					map, "magentsimpleinfo", AgentInfo.class);
			if (result != null && !StringUtils.isNullOrEmpty(result.result)
					&& result.result.equals("1")) {
				info = setInfo(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Returns the first entry of the parsed list, or null when the result or its list is null.
	 */
	private AgentInfo setInfo(QueryResult<AgentInfo> result) {
		UtilsLog.e("duoduo", "queryresult" + result.getList());
		AgentInfo info = null;
		if (result != null && result.getList() != null) {
			UtilsLog.e("duoduo",
					"agentinfo_setinfo:" + result.getList().get(0));
			info = result.getList().get(0);
		}
		return info;
	}

	/**
	 * Requires info to be non-null. Each text field shows " - " when its value is null or empty.
	 */
	private void setData() {
		if (!StringUtils.isNullOrEmpty(info.photourl)) {
			iv_avater1.setYxdCacheImage4Chat(info.photourl,
					R.drawable.chat_user_avater_default);
			iv_avater2.setYxdCacheImage4Chat(info.photourl,
					R.drawable.chat_user_avater_default);
		} else {
			iv_avater1.setImageResource(R.drawable.chat_user_avater_default);
			iv_avater2.setImageResource(R.drawable.chat_user_avater_default);
		}
		if (!StringUtils.isNullOrEmpty(info.agentname)) {
			tv_username1.setText(info.agentname);
			if (!StringUtils.isNullOrEmpty(info.sexuality)) {
				tv_username.setText(info.agentname + " " + info.sexuality);
			} else {
				tv_username.setText(info.agentname);
			}
		} else {
			tv_username.setText(" - ");
			tv_username1.setText(" - ");
		}
		if (!StringUtils.isNullOrEmpty(info.agentid)) {
			tv_id.setText("ID:" + info.agentid);
		} else {
			tv_id.setText("ID: - ");
		}
		if (!StringUtils.isNullOrEmpty(info.registdate)) {
			// Keeps only the date part of a timestamp such as yyyy-MM-ddTHH:mm:ss, which becomes
			// yyyy-MM-dd; a value without "T" is shown whole.
			String[] arr = info.registdate.split("T");
			tv_signuptime.setText(arr[0]);
		} else {
			tv_signuptime.setText(" - ");
		}
		if (!StringUtils.isNullOrEmpty(info.companyname))
			tv_company.setText(info.companyname);
		else
			tv_company.setText(" - ");
		if (!StringUtils.isNullOrEmpty(info.comarea)) {
			tv_comarea.setText(info.comarea);
		} else {
			tv_comarea.setText(" - ");
		}
		if (!StringUtils.isNullOrEmpty(info.mobile))
			tv_phone.setText(info.mobile);
		else
			tv_phone.setText(" - ");
		if (!StringUtils.isNullOrEmpty(info.motto))
			tv_motto.setText(info.motto);
		else
			tv_motto.setText(" - ");
		if (!StringUtils.isNullOrEmpty(info.interest)) {
			// 设置为５个兴趣
			String[] hobits = info.interest.split(" ");
			// Keeps only the first five space-separated interests. For example, "a b c d e f g" is
			// shown as "a b c d e " with a trailing space.
			if (hobits.length > 5) {
				hobits = new String[] { hobits[0], hobits[1], hobits[2],
						hobits[3], hobits[4] };
			}
			int max_length = hobits.length;
			String str_hobit = "";
			for (int i = 0; i < max_length; i++) {
				str_hobit += hobits[i] + " ";
			}
			tv_hobit.setText(str_hobit);
		} else {
			tv_hobit.setText(" - ");
		}
		if (!StringUtils.isNullOrEmpty(info.jobskill))
			tv_speciality.setText(info.jobskill.replace(",", " "));
		else
			tv_speciality.setText(" - ");

		rl_main.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);

		UtilsLog.e("duoduo", "ismycontact:" + isMyContact);
		// Your own profile hides the bar and the edit link, a friend gets message and recommend,
		// and anyone else gets only add. Only the friend branch sets ll_bottom visible; the last
		// branch leaves it as it is.
		if (mApp.getUserInfo().username.equals(info.username)) {
			ll_bottom.setVisibility(View.GONE);
			iv_editline.setVisibility(View.GONE);
			tv_edit.setVisibility(View.GONE);
		} else if (isMyContact) {
			ll_bottom.setVisibility(View.VISIBLE);
			btn_add_delete.setText("删除好友");
			btn_add_delete.setVisibility(View.GONE);
			btn_recommend.setVisibility(View.VISIBLE);
			btn_sendmsg.setVisibility(View.VISIBLE);
			iv_editline.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.VISIBLE);
		} else {
			btn_add_delete.setText("加为好友");
			btn_add_delete.setVisibility(View.VISIBLE);
			btn_recommend.setVisibility(View.GONE);
			btn_sendmsg.setVisibility(View.GONE);
			iv_editline.setVisibility(View.GONE);
			tv_edit.setVisibility(View.GONE);
		}

		// Listeners are attached only after a profile is rendered, so the action buttons cannot
		// act while info is null.
		registerListner();
		cancelDialog();
	}

	private void registerListner() {
		tv_edit.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_addtogroup.setOnClickListener(this);
		btn_sendmsg.setOnClickListener(this);
		btn_recommend.setOnClickListener(this);
		btn_add_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first. Each popup button then dismisses its own popup
		// before doing its action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bottom_popup_agreement_btn_agree:
			if (agreeWindow != null && agreeWindow.isShowing()) {
				agreeWindow.dismiss();
			}
			// Confirming only flips the local isBlacklist flag.
			editBlackList();
			break;
		case R.id.bottom_popup_agreement_btn_denial:
			if (agreeWindow != null && agreeWindow.isShowing()) {
				agreeWindow.dismiss();
			}
			break;
		case R.id.chat_detail_edit_btn_blacklist:
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			showAgreementPopup();
			break;
		case R.id.chat_detail_edit_btn_deletefriends:
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			if (isMyContact) {
				deleteFriends();
			} else {
				addFriends();
			}
			break;
		case R.id.chat_detail_edit_btn_checkhistory:
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			checkChatHistory();
			break;
		case R.id.chat_detail_edit_btn_cancel:
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			break;
		case R.id.chat_user_detail_friends_tv_header_left:
			goBack();
			break;
		case R.id.chat_user_detail_friends_tv_edit:
			showEditPopup(isBlacklist);
			break;
		case R.id.chat_user_detail_friends_chat_ll_nodata:
			// Clears the error image and retries the fetch with a progress dialog showing.
			iv_nodata.setBackgroundResource(R.color.white);
			getData getdata = new getData(true);
			getdata.execute();
			break;
		case R.id.chat_user_detail_friends_iv_addtogroup:
			toAddGroup();
			break;
		case R.id.chat_user_detail_friends_btn_sendmsg:
			sendMsg();
			break;
		case R.id.chat_user_detail_friends_btn_recommend:
			recommendFriends();
			break;
		case R.id.chat_user_detail_friends_btn_delete:
			if (isMyContact)
				deleteFriends();
			else
				addFriends();
			break;
		}
	}

	/** 黑名单 */
	private void editBlackList() {
		isBlacklist = !isBlacklist;
	}

	/** agreement[黑名单确认] */
	private void showAgreementPopup() {
		// Dims the screen; the dismiss listener removes the dim whichever button closes the popup.
		v_backgray.setVisibility(View.VISIBLE);
		agreeWindow = new MyPopupWindow(context,
				R.layout.bottom_popup_agreement) {

			@Override
			public void initViews(View menuView) {
				TextView tv_title = (TextView) menuView
						.findViewById(R.id.bottom_popup_agreement_tv_title);
				Button btn_agree = (Button) menuView
						.findViewById(R.id.bottom_popup_agreement_btn_agree);
				Button btn_denial = (Button) menuView
						.findViewById(R.id.bottom_popup_agreement_btn_denial);
				if (isBlacklist)
					tv_title.setText("确定移出黑名单");
				else
					tv_title.setText("加入黑名单，您将不再收到对方的消息");
				btn_agree.setOnClickListener(ChatUserChatDetail_Agent.this);
				btn_denial.setOnClickListener(ChatUserChatDetail_Agent.this);
			}
		};
		agreeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				v_backgray.setVisibility(View.GONE);
			}
		});
		// Shown at the bottom centre, anchored to the view with id main.
		agreeWindow.showAtLocation((View) context.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** edit [编辑] */
	private void showEditPopup(final boolean isBlacklist) {
		v_backgray.setVisibility(View.VISIBLE);
		// The isBlacklist parameter shadows the field, so the blacklist label reflects the state
		// when the menu was opened.
		menuWindow = new MyPopupWindow(context, R.layout.chat_detail_edit) {

			@Override
			public void initViews(View menuView) {
				Button btn_blacklist = (Button) menuView
						.findViewById(R.id.chat_detail_edit_btn_blacklist);
				Button btn_delete = (Button) menuView
						.findViewById(R.id.chat_detail_edit_btn_deletefriends);
				Button btn_history = (Button) menuView
						.findViewById(R.id.chat_detail_edit_btn_checkhistory);
				Button btn_cancel = (Button) menuView
						.findViewById(R.id.chat_detail_edit_btn_cancel);
				// 根据是否为黑名单修改文字显示
				if (isBlacklist)
					btn_blacklist.setText("移出黑名单");
				else
					btn_blacklist.setText("添加黑名单");
				// Your own profile hides add/delete; otherwise the label follows the friend state
				// at the time the menu is built.
				if (mApp.getUserInfo().username.equals(info.username)) {
					btn_delete.setVisibility(View.GONE);
				} else if (isMyContact)
					btn_delete.setText("删除好友");
				else
					btn_delete.setText("加为好友");
				btn_history.setOnClickListener(ChatUserChatDetail_Agent.this);
				btn_blacklist.setOnClickListener(ChatUserChatDetail_Agent.this);
				btn_delete.setOnClickListener(ChatUserChatDetail_Agent.this);
				btn_cancel.setOnClickListener(ChatUserChatDetail_Agent.this);

				if (isMyContact)
					btn_blacklist.setVisibility(View.VISIBLE);
				else
					btn_blacklist.setVisibility(View.GONE);
				// 隐藏黑名单按钮
				btn_blacklist.setVisibility(View.GONE);
			}
		};
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				v_backgray.setVisibility(View.GONE);
			}
		});
		menuWindow.showAtLocation((View) context.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 添加好友 */
	private void addFriends() {
		// Sends an addbuddy request tagged with a fresh message key and registers this activity on
		// the event bus under that command and key. The public addbuddyStart and addbuddyEnd
		// methods carry the command's name.
		if (!Utils.isNetConn(context))
			toast("无网络连接");
		else {
			showDialog("正在添加好友...");
			// A new UUID for each request ties the bus registration to this one reply.
			String messageKey = getMessageKey();
			HashMap<String, String> map = getMap(COMMAND_ADDFRIENDS,
					GROUPNAME_MYFRIEND, messageKey);
			sendSocket(map);
			mApp.eBus.register(context, COMMAND_ADDFRIENDS, messageKey);
		}
	}

	/**
	 * Parses the reply as a Chat, which must have command addbuddy_ret and a message of the form
	 * group,code. Codes 1 and 4 store the contact in the friend group, set the flag and refresh
	 * the buttons. Code 2 (limit reached) and code 3 (refused) show a dialog, and anything else
	 * shows a failure toast. For example, GROUPNAME_MYFRIEND + ",1" succeeds. The finally block
	 * closes the progress dialog on every path.
	 */
	public void addbuddyStart(String string) {
		UtilsLog.e("duoduo", "json_addbuddy  start:" + string);
		if (StringUtils.isNullOrEmpty(string))
			toast("添加失败");
		else
			try {
				Chat chat = new Chat(string);
				if (chat == null || StringUtils.isNullOrEmpty(chat.command)
						|| StringUtils.isNullOrEmpty(chat.message)) {
					toast("添加失败");
					return;
				}
				if (!(COMMAND_ADDFRIENDS + "_ret").equals(chat.command)) {
					toast("添加失败");
					return;
				}
				String[] arr = chat.message.split(",");
				if (arr == null || arr.length < 2
						|| !GROUPNAME_MYFRIEND.equals(arr[0])) {
					toast("添加失败");
					return;
				}
				if ("1".equals(arr[1]) || "4".equals(arr[1])) {// 1、4：添加成功
					db.insertContact(new ImContact(info, info.username, online,
							GROUPNAME_MYFRIEND));
					cancelDialog();
					toast("添加成功");
					isMyContact = true;
					Message msg = new Message();
					msg.what = HANDLER_REFRESHVIEW;
					handler.sendMessage(msg);
					return;
				} else if ("2".equals(arr[1])) {
					toShowDialog_1btn("添加失败", "添加好友人数已经达到300人上限，不能继续添加");
					return;
				} else if ("3".equals(arr[1])) {// 对方拒绝添加好友
					toShowDialog_1btn("添加失败", "对方拒绝添加好友");
					return;
				} else if ("0".equals(arr[1])) {
					toast("添加失败");
					return;
				}
				toast("添加失败");
			} catch (Exception e) {
				e.printStackTrace();
				toast("添加失败");
				UtilsLog.e("duoduo", "exception_addbuddy:" + e);
			} finally {
				cancelDialog();
			}
	}

	/**
	 * Failure callback for the add request; it closes the progress dialog and shows a retry-later
	 * toast.
	 */
	public void addbuddyEnd(String string) {
		socketEnd(string);
		toast("添加失败，请稍后再试");
	}

	/**
	 * Goes through the handler, so the dialog is built on the main thread whichever thread calls
	 * this.
	 */
	private void toShowDialog_1btn(String title, String content) {
		Message msg = new Message();
		msg.what = HANDLER_DIALOG;
		Bundle data = new Bundle();
		data.putString(HANDLER_DIALOG_TITLE, title);
		data.putString(HANDLER_DIALOG_CONTENT, content);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * An empty title becomes the default title; the single button only dismisses the dialog.
	 */
	public void showDialog_1btn(String title, String message) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(ChatUserChatDetail_Agent.this);
		builder.setTitle(StringUtils.isNullOrEmpty(title) ? "提示" : title)
				.setMessage(message)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Logs the text and, like toShowDialog_1btn, hands it to the handler so the toast is shown on
	 * the main thread.
	 */
	private void toast(String content) {
		UtilsLog.e("duoduo", "toast:" + content);
		Message msg = new Message();
		msg.what = HANDLER_TOAST;
		Bundle data = new Bundle();
		data.putString(HANDLER_TOAST_CONTENT, content);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 返回
	 */
	private void goBack() {
		finish();
	}

	/**
	 * 加入群
	 */
	private void toAddGroup() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version + "-A-消息盒子-个人消息聊天详情页", "点击",
				"添加-发起群聊", 1);
		Intent intent = new Intent();
		intent.setClass(context, GroupMemberAddActivity.class);
		// The AgentInfo is passed under the "imcontact" extra together with the online flag.
		intent.putExtra("imcontact", info);
		intent.putExtra("onLine", online);
		startActivity(intent);
	}

	/**
	 * 发送消息
	 */
	private void sendMsg() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version + "-A-消息盒子-个人消息聊天详情页", "点击",
				"发消息", 1);
		// Reuses this activity's intent, with its agentName, agentInfo and onLine extras, and
		// retargets it at ChatActivity.
		Intent intent = getIntent();
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
	}

	/**
	 * 推荐朋友
	 */
	private void recommendFriends() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version + "-A-消息盒子-个人消息聊天详情页", "点击",
				"把他推荐给朋友", 1);
		UtilsLog.e("duoduo", "agentinfo:" + info);
		UtilsLog.e("duoduo", info.photourl + ";" + info.username + ";"
				+ info.agentname + ";" + info.agentid + ";0");
		// A null agent id becomes empty so the card does not contain the text "null". The card is
		// photo;username;name;agentid;0.
		if (info.agentid == null)
			info.agentid = "";
		Intent intent = new Intent();
		intent.setClass(context, AddRecommendActivity.class);
		intent.putExtra("card", info.photourl + ";" + info.username + ";"
				+ info.agentname + ";" + info.agentid + ";0");
		startActivity(intent);
	}

	/**
	 * 删除好友
	 */
	private void deleteFriends() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version + "-A-消息盒子-个人消息聊天详情页", "点击",
				"删除好友", 1);
		// Checks the network before asking, so no confirmation appears while offline.
		if (!Utils.isNetConn(context)) {
			toast("无网络连接");
			return;
		}
		SolvivoDialog d = new SolvivoDialog.Builder(
				mContext)
				.setMessage("将联系人删除，同时删除与该好友的聊天记录")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("删除好友", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request is sent only after the user confirms; "cancel" just closes
						// the dialog. The delete message is empty, and getMap adds msgContent only
						// for add.
						showDialog("正在删除好友...");
						String messagekey = getMessageKey();
						HashMap<String, String> map = getMap(
								COMMAND_DELETEBUDDY, "", messagekey);
						sendSocket(map);
						mApp.eBus.register(context, COMMAND_DELETEBUDDY,
								messagekey);
						dialog.dismiss();
					}
				}).create();
		d.show();
	}

	/**
	 * Logs the reply and does not inspect it further. It clears the stored chat under the key made
	 * of the user's username, "_", the other username and "chat_", removes that username from the
	 * group, refreshes the buttons, and then leaves through goBackAnother.
	 */
	public void deletebuddyStart(String string) {
		UtilsLog.e("duoduo", "deletebuddyStart:" + string);
		new ChatDbManager(mContext).deleteUserChat(this.mApp.getUserInfo().username
				+ "_" + info.username + "chat_");
		db.deleteMemeberFromGroup(info.username);
		isMyContact = false;
		cancelDialog();
		toast("删除成功");
		Message msg = new Message();
		msg.what = HANDLER_REFRESHVIEW;
		handler.sendMessage(msg);
		UtilsLog.e(
				"duoduo",
				"contact_list:"
						+ db.getListContact(GROUPNAME_MYFRIEND, 0L));
		goBackAnother();
	}

	/**
	 * Failure callback for delete; it shows a retry toast and closes the progress dialog.
	 */
	public void deletebuddyEnd(String string) {
		toast("删除失败，请稍后再试");
		socketEnd(string);
		cancelDialog();
	}

	/** 删除好友后返回列表页 */
	private void goBackAnother() {
		// Clears the chat service's static current-activity reference before navigating away.
		ChatService.CurrentChatActivity = null;
		UtilsLog.e("dddd", "isFromHome===="
				+ ChatTabCoustomerListActivity.isFromHome);
		// Depending on the static isFromHome flag, this opens MainActivity with switchId 119 or
		// the customer list with ishome "home". CLEAR_TOP removes activities stacked above the
		// target, and this activity finishes in both cases.
		if (!ChatTabCoustomerListActivity.isFromHome) {
			Intent openintent = new Intent(mContext, MainActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("switchId", 119);
			startActivity(openintent);
		} else {
			Intent openintent = new Intent(mContext,
					ChatTabCoustomerListActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("ishome", "home");
			startActivity(openintent);
		}
		finish();
	}

	private String getMessageKey() {
		return UUID.randomUUID().toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the socket payload. The sender is the signed-in user and the target is info.username;
	 * only addbuddy repeats the target as msgContent. Requires info to be non-null.
	 */
	private HashMap<String, String> getMap(String command, String message,
			String messagekey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		if (command.equals(COMMAND_ADDFRIENDS)) {
			map.put("msgContent", info.username);
		}
		map.put("form", mApp.getUserInfo().username);
		map.put("sendto", info.username);
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", message);
		map.put("agentname", mApp.getUserInfo().agentname);
		map.put("messagekey", messagekey);
		return map;
	}

	/**
	 * If sending fails, only the progress dialog is closed; no toast is shown, and the caller
	 * still registers on the event bus afterwards.
	 */
	private void sendSocket(HashMap<String, String> map) {
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
		} catch (Exception e) {
			cancelDialog();
		}
	}

	/**
	 * Shared failure step for both requests; it logs the reply and closes the progress dialog.
	 */
	public void socketEnd(String string) {
		Log.e("aaaa", "end=====" + string);
		cancelDialog();
	}

	/**
	 * An empty text uses the loading message. No dialog opens once the activity is finishing, and
	 * the dismiss listener also cancels the dialog.
	 */
	private void showDialog(String string) {
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (StringUtils.isNullOrEmpty(string)) {
				if (!isFinishing())
					mProcessDialog = Utils.showProcessDialog(context, "正在加载...");
			} else {
				if (!isFinishing())
					mProcessDialog = Utils.showProcessDialog(context,
							string);
			}
			if (mProcessDialog != null) {
				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								mProcessDialog.cancel();
							}
						});
			}
		}
	}

	/**
	 * Does nothing when no dialog is showing, so the many overlapping paths that call it do no
	 * harm.
	 */
	private void cancelDialog() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	/** 查看七天内的聊天记录 */
	private void checkChatHistory() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version + "-A-消息盒子-个人消息聊天详情页", "点击",
				"查看七天内的聊天记录", 1);
		Intent intent = new Intent();
		intent.setClass(this, ChatHistoryActivity.class);
		// Passes agentName, which can differ from info.username only when the intent supplied
		// both.
		intent.putExtra("name", agentName);
		startActivity(intent);
	}
}
