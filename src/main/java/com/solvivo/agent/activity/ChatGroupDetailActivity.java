/*
 * Shows a group chat's detail screen: a title with the member count, the group name, a
 * do-not-disturb switch, a grid of members with add and remove tiles, and a button to leave the
 * group or, for the host, to dissolve it. Group and member data come from the local ImDbManager
 * store; when no members are stored, a SynchImService sync is started, and the group broadcast
 * makes GetData reload from the store. Background threads do no view work themselves but post
 * numbered messages to the handler field, which runs that work on the main thread. Leave and kick
 * requests go out as JSON over ChatService.client, each with a fresh random key registered on
 * mApp.eBus, and the public ...Start and ...End methods below parse the replies. The
 * do-not-disturb flag is read and written over HTTP through AgentApi.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.QResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.service.SynchImService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatGroupDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 群聊改名返回码
	 * */
	public static final int CODE_CHAT_GROUP_ADDMEMBER = 300;
	/**
	 * 群聊群聊标识
	 * */
	public static final String INTENT_GROUPID = "serverid";
	/**
	 * The first three names tag socket operations registered on mApp.eBus, and the reply commands
	 * checked in the ...Start methods add a _ret suffix to them; the last two are HTTP command
	 * values for reading and writing the do-not-disturb flag.
	 */
	private static final String COMMAND_DELETEGROUP = "deletegroup";
	private static final String COMMAND_EXITGROUP = "exitgroup";
	private static final String COMMAND_KICK = "kick";
	private static final String COMMAND_GETGROUPFLAG = "getGroupFlag";
	private static final String COMMAND_IGNORESTATE = "setGroupFlag";
	/**
	 * Bundle keys under which the helper methods pass text to handler along with a message code.
	 */
	static final String HANDLER_DIALOG_TITLE = "dialog_title";
	static final String HANDLER_DIALOG_CONTENT = "dialog_content";
	static final String HANDLER_PROGRESSDIALOG_CONTENT = "progressdialog_content";
	static final String HANDLER_TOAST_CONTENT = "toast_content";
	/**
	 * Message codes that handler dispatches on; HANDLER_INIT_DATA_DONE builds or refreshes the
	 * grid, and HANDLER_INIT_ADAPTER_DONE installs the first adapter and the click listeners.
	 */
	static final int HANDLER_INIT_DATA_DONE = 100;
	static final int HANDLER_INIT_ADAPTER_DONE = 101;
	static final int HANDLER_INIT_TIMES_UP = 102;
	static final int HANDLER_TOAST = 103;
	static final int HANDLER_PROGRESSDIALOG = 104;
	static final int HANDLER_SHOW_NODATA = 105;
	static final int HANDLER_INIT_ADAPTER = 106;
	static final int HANDLER_DIALOG = 107;
	static final int HANDLER_DIALOG_2BTN = 108;
	static final int HANDLER_SETCHECKBOX = 109;
	/**
	 * Request code for GroupMemberAddActivity; onActivityResult starts a new sync when that screen
	 * returns result code 1.
	 */
	static final int CODE_TO_ADD_MEMBER = 684;

	private Activity context;
	private MyGridView gv_member;
	private MemberAdapter adapter;
	/**
	 * Members as read from the store; myMemberList is the grid's list built from it, with the host
	 * first and add/delete tiles at the end.
	 */
	private List<ImChatGroupMember> memberList_1;
	private List<myMember> myMemberList;
	/**
	 * True when the current username equals groupinfo.grouphost_agentid; it controls the quit
	 * button text, the delete tile and whether the name row opens the rename screen.
	 */
	private boolean isgrouphost = false;
	/**
	 * Flipped by the delete tile; while true, every normal member tile shows its delete badge.
	 */
	private boolean isDeleting = false;
	private TextView tv_groupname, tv_title, tv_back;
	private ImageView iv_ignoremsg;
	/**
	 * setIgnoreState always sends the value opposite to groupinfo.notifyState, and any state other
	 * than "0" counts as the second value, so it sends "0".
	 */
	private final String do_ignore_status = "0";// 要设置成该状态使进行免打扰
	private final String not_ignore_status = "1";// 要设置成该状态使取消免打扰
	private RelativeLayout rl_groupname, rl_nodata;
	private Dialog mProcessDialog;
	/**
	 * Kept so onDestroy can cancel the flag request if it is still running.
	 */
	private GetGroupFlagTask getGroupFlagTask;
	/** 群ID */
	private String serverid;
	/**
	 * The member named in the last kick request; kickStart takes it out of the grid on success and
	 * then clears it.
	 */
	private myMember kickMember;
	private Button btn_quitgroup;
	private ImDbManager db;
	private RefreshGroupMemberReceiver refreshGroupMemberReceiver;
	private ImageView iv_nodata;
	private ScrollView sv_main;
	/**
	 * Loaded once in initData and reloaded by GetData; while it is null the screen shows the
	 * no-data view.
	 */
	private ImChatGroup groupinfo;

	/**
	 * Sends the analytics event on a new thread so the tracking call does not hold up the UI
	 * thread.
	 */
	private void doGA(final String action, final String label) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-群聊聊天信息页", action, label, 1);
			}
		}).start();
	}

	@Override
	protected void onStart() {
		// Records a page view each time the activity becomes visible, before the superclass call.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-消息盒子-群资料详情页");
		super.onStart();
	}

	@Override
	protected void onResume() {
		UtilsLog.e("duoduo", "onResume");
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_chat_detail);
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		UtilsLog.e("duoduo", "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		UtilsLog.e("duoduo", "onStop");
		super.onStop();
		// Leaving the screen ends delete mode and redraws the grid, so the badges are hidden when
		// the user comes back.
		isDeleting = false;
		if (adapter != null) {
			adapter.setList(myMemberList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any progress dialog, unregisters the receiver only when registerReceiver has run,
		// and stops a running flag request.
		super.onDestroy();
		cancelDialog();
		if (refreshGroupMemberReceiver != null)
			unregisterReceiver(refreshGroupMemberReceiver);
		if (getGroupFlagTask != null && getGroupFlagTask.getStatus() == AsyncTask.Status.RUNNING)
			getGroupFlagTask.cancel(true);
	}

	private void initView() {
		// The activity is kept in context for dialogs and startActivityForResult; db must exist
		// before initData reads from it.
		context = this;
		db = new ImDbManager(context);

		tv_back = (TextView) findViewById(R.id.chat_group_chat_detail_tv_header_left);
		tv_title = (TextView) findViewById(R.id.chat_group_chat_detail_tv_title);
		gv_member = (MyGridView) findViewById(R.id.chat_group_chat_detail_gv);
		tv_groupname = (TextView) findViewById(R.id.chat_group_chat_detail_tv_groupname);
		btn_quitgroup = (Button) findViewById(R.id.chat_group_chat_detail_btn_quitgroup);
		rl_groupname = (RelativeLayout) findViewById(R.id.chat_group_chat_detail_rl_groupname);
		sv_main = (ScrollView) findViewById(R.id.chat_group_chat_detail_main);
		iv_nodata = (ImageView) findViewById(R.id.chat_group_chat_detail_chat_nodata);
		rl_nodata = (RelativeLayout) findViewById(R.id.chat_group_chat_detail_chat_ll_nodata);
		iv_ignoremsg = (ImageView) findViewById(R.id.chat_group_chat_detail_cb_newmsg_alert);
	}

	/**
	 * Goes through handler so that background threads and AsyncTask work can ask for the no-data
	 * view.
	 */
	private void toShowNoData() {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_NODATA;
		handler.sendMessage(msg);
	}

	/**
	 * Replaces the main scroll view with the error image; the area then retries on tap, and the
	 * back link gets its listener here because registerListner does not run when loading fails.
	 */
	private void showNoData() {
		UtilsLog.e("duoduo", "showNoData");
		sv_main.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setBackgroundResource(R.drawable.loading_error);
		rl_nodata.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		cancelDialog();
	}

	/**
	 * The group id is read from the intent only when not already set, so calls to initData from
	 * kickStart keep the current group.
	 */
	private void initData() {
		if (StringUtils.isNullOrEmpty(serverid))
			serverid = getIntent().getStringExtra(INTENT_GROUPID);

		if (!StringUtils.isNullOrEmpty(serverid)) {
			// The group row is read only when not already loaded; GetData refreshes it later.
			if (groupinfo == null)
				groupinfo = db.getChatGroupByID(serverid);

			if (groupinfo != null) {
				// With no stored members, a sync starts with the loading dialog; otherwise a
				// silent sync starts and the grid is built at once from the stored members.
				new Thread(new Runnable() {

					public void run() {
						toShowDialog("");
						registerReceiver();
						memberList_1 = db.getListChatGroupMember(serverid);
						UtilsLog.e("duoduo", "initData:" + memberList_1);
						if (memberList_1 == null || memberList_1.size() <= 0) {
							// 去加群的信息
							startService(true);

						} else {
							// 更新群成员
							startService(false);
							// 加群中的群成员信息
							initAdapter();

						}
					}
				}).start();

				// Fetches the do-not-disturb flag from the server while the members load.
				getGroupFlagTask = new GetGroupFlagTask();
				getGroupFlagTask.execute();
			}

			if (groupinfo != null) {
				// Host status is decided by matching the logged-in username against the group's
				// host id.
				if (!StringUtils.isNullOrEmpty(groupinfo.grouphost_agentid) && mApp.getUserInfo().username.equals(groupinfo.grouphost_agentid)) {
					isgrouphost = true;
				} else {
					isgrouphost = false;
				}
				// memberList_1 may still be null here, in which case setData takes the title count
				// from groupinfo.count.
				setData();
			} else {
				toShowNoData();
			}
		} else {
			toShowNoData();
		}
	}

	/**
	 * Without network, HANDLER_INIT_TIMES_UP is posted at once, so timesUp either keeps what is
	 * shown or switches to the no-data view.
	 */
	private void startService(boolean isShowDialog) {
		if (!Utils.isNetworkAvailable(context)) {
			Message msg = new Message();
			msg.what = HANDLER_INIT_TIMES_UP;
			handler.sendMessage(msg);
		} else {
			if (isShowDialog)
				toShowDialog("加载数据...");

			new Thread(new Runnable() {

				@Override
				public void run() {
					// SynchImService is handed the group id through this static field, so it is
					// set before the service is started.
					SynchImService.serverid = serverid;
					ChatGroupDetailActivity.this.startService(new Intent(context, SynchImService.class));
					try {
						// Waits a fixed 10 * 1000 ms = 10 seconds; members that arrive sooner come
						// in through the broadcast receiver, and the timeout only closes the
						// dialog or shows no-data.
						Thread.sleep(10 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = HANDLER_INIT_TIMES_UP;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * The title count comes from the loaded members when there are any, e.g. 5 members give
	 * "聊天信息(5)", else from groupinfo.count, else no count; with neither members nor group it
	 * returns without touching any view.
	 */
	private void setData() {
		if (memberList_1 != null && memberList_1.size() > 0) {
			tv_title.setText("聊天信息(" + memberList_1.size() + ")");
		} else if (groupinfo != null) {
			if (StringUtils.isNullOrEmpty(groupinfo.count))
				tv_title.setText("聊天信息");
			else
				tv_title.setText("聊天信息(" + groupinfo.count + ")");
		} else {
			return;
		}
		if (groupinfo != null) {
			if (!StringUtils.isNullOrEmpty(groupinfo.name)) {
				tv_groupname.setText(groupinfo.name);
			}

			if (isgrouphost)
				btn_quitgroup.setText("退出并解散群聊");
			else
				btn_quitgroup.setText("退出群聊");

			// "1" shows checkpwd_s, "0" shows checkpwd_n, and an empty or unknown state falls back
			// to checkpwd_s.
			if (!StringUtils.isNullOrEmpty(groupinfo.notifyState) && "1".equals(groupinfo.notifyState))
				iv_ignoremsg.setBackgroundResource(R.drawable.checkpwd_s);
			else if (!StringUtils.isNullOrEmpty(groupinfo.notifyState) && "0".equals(groupinfo.notifyState))
				iv_ignoremsg.setBackgroundResource(R.drawable.checkpwd_n);
			else
				iv_ignoremsg.setBackgroundResource(R.drawable.checkpwd_s);

			// Shows the main content and hides the error view, then closes the loading dialog.
			sv_main.setVisibility(View.VISIBLE);
			iv_nodata.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
			if (mProcessDialog != null && mProcessDialog.isShowing())
				mProcessDialog.cancel();
		}
	}

	/**
	 * Posts HANDLER_DIALOG so the one-button dialog can be asked for from code that is not on the
	 * main thread.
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
	 * 显示只有一个按钮的提示框
	 * 
	 * @param title
	 * @param message
	 */
	public void showDialog_1btn(String title, final String message) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		// An empty title falls back to the default prompt title.
		builder.setTitle(StringUtils.isNullOrEmpty(title) ? "提示" : title).setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// This exact text is what exitgroupStart and deletegroupStart show for
						// reply code 2; on OK the local chat, group and membership rows are
						// deleted on a thread and the screen leaves as after a normal exit.
						if (message != null && "已退出群".equals(message)) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									// The chat key is username + "_" + group id + "chat_", e.g.
									// user "u1" and group "g9" give "u1_g9chat_".
									new ChatDbManager(mContext).deleteUserChat(mApp.getUserInfo().username + "_" + groupinfo.serverid + "chat_");
									db.deleteChatGroup(groupinfo.serverid);
									db.deleteChatGroupMy(groupinfo.serverid);
								}
							}).start();
							dialog.dismiss();

							goBackAnother();
						} else {
							dialog.dismiss();
						}
					}
				}).show();
	}

	/**
	 * Clears the current chat activity in ChatService, then, based on the static isFromHome flag,
	 * returns either to MainActivity with switchId 119 or to ChatTabCoustomerListActivity with
	 * ishome "home"; CLEAR_TOP drops the activities above the target, and this one finishes.
	 */
	private void goBackAnother() {
		ChatService.CurrentChatActivity = null;
		UtilsLog.e("dddd", "isFromHome===="+ChatTabCoustomerListActivity.isFromHome);
		if(ChatTabCoustomerListActivity.isFromHome == false){
			Intent openintent = new Intent(mContext, MainActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("switchId", 119);
			startActivity(openintent);
		}else{
			Intent openintent = new Intent(mContext, ChatTabCoustomerListActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("ishome", "home");
			startActivity(openintent);
		}
		finish();
	}

	/**
	 * Posts HANDLER_TOAST; the handler shows the default loading text when content is empty.
	 */
	private void toast(String content) {
		Message msg = new Message();
		msg.what = HANDLER_TOAST;
		Bundle data = new Bundle();
		data.putString(HANDLER_TOAST_CONTENT, content);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Runs when the sync wait ends or there is no network; the no-data view is shown only if the
	 * group or its members are still missing.
	 */
	private void timesUp() {
		if (mProcessDialog != null && mProcessDialog.isShowing())
			mProcessDialog.cancel();
		UtilsLog.e("duoduo", "timesUp memberlist:" + db.getListChatGroupMember(serverid));
		// 如果群信息或成员信息加载失败，显示无数据
		if (groupinfo == null || memberList_1 == null || memberList_1.size() < 1)
			toShowNoData();
	}

	/**
	 * Title count taken from memberList_1 alone, as used after the grid is refreshed.
	 */
	protected void settitle() {
		if (memberList_1 == null || memberList_1.size() == 0)
			tv_title.setText("聊天信息");
		else
			tv_title.setText("聊天信息(" + memberList_1.size() + ")");

	}

	private void initAdapter() {
		// 耗时操作，放线程里
		new Thread(runnable).start();
	}

	/**
	 * Builds myMemberList off the main thread. Slot 0 is reserved for the host, found by name
	 * equal to grouphost_agentid, and other members follow in stored order. Host plus a, b, c
	 * gives [host, a, b, c, add], with a delete tile after it when the user is host.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int maxlength = memberList_1.size();
			myMemberList = new ArrayList<myMember>();
			// Placeholder for the host; removed below if no member matched the host id.
			myMemberList.add(null);
			myMember member;
			for (int i = 0; i < maxlength; i++) {
				member = new myMember(memberList_1.get(i));
				// A member with an empty name ends the scan, so members stored after it are not
				// shown.
				if (member != null && !StringUtils.isNullOrEmpty(member.name)) {
					if (member.name.equals(groupinfo.grouphost_agentid)) {
						member.control = myMember.HOSTCONTROL;

						myMemberList.set(0, member);
					} else {
						member.control = myMember.NORMALMEMBER;

						myMemberList.add(member);
					}
				} else
					break;
			}
			// The count includes the host slot even while it is empty; e.g. a host and 299 others
			// give 300 entries and no add tile, while 299 entries get one.
			if (myMemberList.size() <= 299) {
				member = new myMember();
				member.control = myMember.ADDMEMBER;
				myMemberList.add(member);
			}
			if (isgrouphost) {
				member = new myMember();
				member.control = myMember.DELETEMEMBER;
				myMemberList.add(member);
			}
			if (myMemberList.get(0) == null)
				myMemberList.remove(0);
			// With an adapter already in place the list is just swapped in; otherwise the first
			// adapter and listeners are installed.
			Message msg = new Message();
			if (adapter != null)
				msg.what = HANDLER_INIT_DATA_DONE;
			else
				msg.what = HANDLER_INIT_ADAPTER_DONE;
			handler.sendMessage(msg);
		}
	};

	/**
	 * The adapter holds the same list object as myMemberList until setList gives it another.
	 */
	private void setGVAdapter() {
		adapter = new MemberAdapter(myMemberList);
		gv_member.setAdapter(adapter);
	}

	/**
	 * Runs only once the first adapter is installed, so these controls ignore taps until members
	 * load.
	 */
	private void registerListner() {
		// 注册退出事件
		tv_back.setOnClickListener(this);
		// 注册退出并解散群聊/退出群聊事件
		btn_quitgroup.setOnClickListener(this);
		// 注册修改群名称事件
		rl_groupname.setOnClickListener(this);
		// 注册免打扰
		iv_ignoremsg.setOnClickListener(this);
	}

	/**
	 * Posts a ChatInterface command with the username, group id and flag; it returns true only
	 * when the result value is "1", and any exception from the request gives false.
	 */
	private boolean sendHTTP(String command, String flag) {
		boolean success = false;
		Map<String, String> map = new HashMap<String, String>();
		map.put("messagename", "ChatInterface");
		map.put("command", command);
		map.put("username", mApp.getUserInfo().username);
		map.put("groupid", groupinfo.serverid);
		map.put("flag", flag);
		map.put("OOO", "1");
		try {
			QResult result = AgentApi.getBeanByPullXml(map, QResult.class);
			UtilsLog.e("duoduo", "http result:" + result.value);
			if (result != null && !StringUtils.isNullOrEmpty(result.value) && "1".equals(result.value)) {
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chat_group_chat_detail_tv_header_left:
			goBack();
			break;
		case R.id.chat_group_chat_detail_chat_ll_nodata:

			// Clears the error image, works out host status again and retries the sync with the
			// loading dialog.
			iv_nodata.setBackgroundResource(R.color.white);

			if (groupinfo != null && !StringUtils.isNullOrEmpty(groupinfo.grouphost_agentid) && mApp.getUserInfo().username.equals(groupinfo.grouphost_agentid)) {
				isgrouphost = true;
			} else {
				isgrouphost = false;
			}

			startService(true);

			break;
		case R.id.chat_group_chat_detail_rl_groupname:
			// Only the host may open the rename screen; for others the tap does nothing.
			if (isgrouphost)
				changeGroupName();
			break;
		case R.id.chat_group_chat_detail_cb_newmsg_alert:
			// The flag toggle needs a connection; otherwise only a toast is shown.
			if (Utils.isNetConn(context)) {
				setIgnoreState task = new setIgnoreState();
				task.execute();
			} else {
				toast("无网络连接");
			}
			break;
		case R.id.chat_group_chat_detail_btn_quitgroup:
			quitGroup();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改群名
	 */
	private void changeGroupName() {
		// Passes the current group to the rename screen; request code 400 is handled in
		// onActivityResult.
		Intent intent = new Intent();
		intent.setClass(context, ChatGroupChangeNameActivity.class);
		intent.putExtra("groupinfo", groupinfo);
		context.startActivityForResult(intent, 400);
	}

	/**
	 * Closes this screen without opening another, unlike goBackAnother.
	 */
	private void goBack() {
		context.finish();
	}

	/**
	 * 退出群聊/退出并解散群聊
	 */
	private void quitGroup() {
		// 判断网络
		if (!Utils.isNetworkAvailable(context)) {
			// Leaving needs the network; otherwise only a toast appears and no dialog opens.
			toast("无网络连接");
		} else {
			SolvivoDialog d;
			d = new SolvivoDialog.Builder(mContext).setMessage("确定退出该群?").setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, int which) {
					// The same exitgroup request is sent for host and member; only the name
					// registered with the key on mApp.eBus differs, matching the deletegroupStart
					// and exitgroupStart reply handlers below.
					String messagekey = getMessageKey();
					HashMap<String, String> map = getMap(COMMAND_EXITGROUP, messagekey, null);
					sendSocket(map);
					if (isgrouphost) {
						// 是群主,执行退出并解散群聊
						mApp.eBus.register(context, COMMAND_DELETEGROUP, messagekey);
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-群聊聊天信息页", "点击", "退出并解散群聊", 1);
					} else {
						// 执行普通退群
						mApp.eBus.register(context, COMMAND_EXITGROUP, messagekey);
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-群聊聊天信息页", "点击", "退出群聊", 1);
					}
					dialog.dismiss();
				}
			}).create();
			d.show();

		}
	}

	/**
	 * Posts HANDLER_PROGRESSDIALOG; the handler uses generic operation text when content is empty.
	 */
	private void toShowDialog(String content) {
		Message msg = new Message();
		msg.what = HANDLER_PROGRESSDIALOG;
		Bundle bundle = new Bundle();
		bundle.putString(HANDLER_PROGRESSDIALOG_CONTENT, content);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 400:
			if (resultCode == ChatGroupChangeNameActivity.CHANGE_GROUPNAME_SUCCES) {
				String groupname = data.getStringExtra("groupname");
				if (!StringUtils.isNullOrEmpty(groupname)) {
					groupinfo.name = groupname;
					tv_groupname.setText(groupname);
				}
			}
			break;
		case CODE_TO_ADD_MEMBER:
			if (resultCode == 1) {
				startService(true);
			}
		default:
			break;
		}

	}

	/**
	 * 显示可删除图标
	 */
	private void showDelete() {
		// Each tap on the delete tile toggles delete mode; with an adapter in place,
		// HANDLER_INIT_DATA_DONE just redraws the grid.
		isDeleting = !isDeleting;

		Message msg = new Message();
		msg.what = HANDLER_INIT_DATA_DONE;
		handler.sendMessage(msg);
	}

	/**
	 * Opens the member's profile, passing the member name both as agentName and as form.
	 */
	private void gotoMemberDetail(ImChatGroupMember member) {
		Intent intent = new Intent();
		intent.setClass(context, ChatUserDetailAgentActivity.class);
		intent.putExtra("agentName", member.name);
		intent.putExtra("form", member.name);
		intent.putExtra("group_name", "我的好友");
		intent.putExtra("fromActivity", "群聊天信息");
		context.startActivity(intent);
	}

	/**
	 * position is the index into myMemberList as drawn by the adapter, so it names the member to
	 * kick.
	 */
	private void deleteMember(int position) {
		toShowDialog("正在移出群成员...");
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-群聊聊天信息页", "点击", "移出-群聊成员", 1);

		if (!Utils.isNetworkAvailable(context)) {
			toast("无网络连接");
			isDeleting = false;
			Message msg = new Message();
			msg.what = HANDLER_INIT_DATA_DONE;
			handler.sendMessage(msg);
			// Posted after the message queued by toShowDialog, so the dialog is closed only after
			// it has been shown.
			handler.post(new Runnable() {
				@Override
				public void run() {
					cancelDialog();
				}
			});
		} else {

			// Kept so kickStart can remove this entry when the server confirms.
			kickMember = myMemberList.get(position);

			isDeleting = false;
			adapter.notifyDataSetChanged();

			// The kick carries the member name as msgContent, and the key is registered under the
			// kick name so the reply can be paired with this request.
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap(COMMAND_KICK, messagekey, kickMember.name);
			sendSocket(map);
			mApp.eBus.register(context, COMMAND_KICK, messagekey);
		}
	}

	private void toAddMember() {
		// Opens the add-member screen for this group; a result of 1 triggers a sync in
		// onActivityResult.
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-群聊聊天信息页", "点击", "添加-群聊成员", 1);
		Intent intent = new Intent();
		intent.setClass(context, GroupMemberAddActivity.class);
		intent.putExtra("groupinfo", groupinfo);
		context.startActivityForResult(intent, CODE_TO_ADD_MEMBER);
	}

	/**
	 * Logs the content that the ...End handlers receive.
	 */
	public void socketEnd(String content) {
		Log.e("aaaa", "end=====" + content);
	}

	/**
	 * A new random UUID per request, so each socket reply can be matched to the request that
	 * caused it.
	 */
	private String getMessageKey() {
		String messagekey = UUID.randomUUID().toString();
		return messagekey;
	}

	/**
	 * Handles a kick reply only when its command is kick_ret. The message is "groupId,code", e.g.
	 * "g9,1" means success for group g9, and replies for any other group are ignored. The finally
	 * block closes the dialog on every path, including the early returns.
	 */
	public void kickStart(String json) {
		Log.e("duoduo", "kickStart_json:" + json);
		try {
			Chat chat = new Chat(json);
			if (chat.command != null && !StringUtils.isNullOrEmpty(chat.command)) {
				if (!"kick_ret".equals(chat.command))
					return;
			} else {
				return;
			}
			String[] parts = chat.message.split(",");
			UtilsLog.e("tt", "-----------" + chat.message);
			if (parts == null || parts.length < 2 || !parts[0].equals(groupinfo.serverid))
				return;

			if ("1".equals(parts[1])) {
				UtilsLog.e("duoduo", "kickmember:" + kickMember);
				if (kickMember != null) {
					db.deleteMemeberFromChatGroup(groupinfo.serverid, kickMember.name);
					// Lowers the stored count by one, e.g. "12" becomes "11"; a count that is not
					// a number throws and ends in the failure toast.
					db.updateChatGroupCount(Integer.parseInt(groupinfo.count) - 1 + "", groupinfo.serverid);
					memberList_1 = db.getListChatGroupMember(groupinfo.serverid);
					if (myMemberList.remove(myMemberList.indexOf(kickMember)) != null) {
						Message msg = new Message();
						// With 300 members there was no add tile; after a kick leaves 299, the
						// grid is rebuilt so the add tile comes back, otherwise it is only
						// redrawn.
						if (memberList_1.size() == 299)
							msg.what = HANDLER_INIT_ADAPTER;
						else
							msg.what = HANDLER_INIT_DATA_DONE;
						handler.sendMessage(msg);
					} else {
						initData();
					}
					kickMember = null;
				} else {
					initData();
				}
			} else if ("2".equals(parts[1])) {
				// Code 2 means the user is not host and code 3 that the group no longer exists;
				// any other code gives a plain failure toast.
				toShowDialog_1btn("操作失败", "非群主不可进行此操作");
			} else if ("3".equals(parts[1])){
				toShowDialog_1btn("操作失败", "此群已不存在");
			}else {
				toast("操作失败");
			}
		} catch (Exception e) {
			toast("操作失败");
			e.printStackTrace();
			UtilsLog.e("tt", "--------------" + e);
		} finally {
			cancelDialog();
		}
	}

	/**
	 * Closes the dialog and reports failure for a kick that did not get a normal reply.
	 */
	public void kickEnd(String content) {
		cancelDialog();
		toast("操作失败");
		socketEnd(content);
	}

	/**
	 * Handles an exitgroup_ret reply in the same "groupId,code" format as kickStart.
	 */
	public void exitgroupStart(String json) {
		cancelDialog();
		Log.e("aaaa", "start=====" + json);
		try {
			Chat chat = new Chat(json);
			if (chat.command != null && !StringUtils.isNullOrEmpty(chat.command)) {
				if (!"exitgroup_ret".equals(chat.command))
					return;
			} else {
				return;
			}
			String[] parts = chat.message.split(",");
			UtilsLog.e("tt", "-----------" + chat.message);
			UtilsLog.e("tt", "-----------" + parts[0]);
			if (parts == null || parts.length < 2 || !parts[0].equals(groupinfo.serverid))
				return;

			// On code 1, the local chat history, group row and membership row are deleted on a
			// thread while the screen navigates away at once.
			if ("1".equals(parts[1])) {
				cancelDialog();
				new Thread(new Runnable() {

					@Override
					public void run() {
						new ChatDbManager(mContext).deleteUserChat(mApp.getUserInfo().username + "_" + groupinfo.serverid + "chat_");
						db.deleteChatGroup(groupinfo.serverid);
						db.deleteChatGroupMy(groupinfo.serverid);
					}
				}).start();
				goBackAnother();
			} else if ("2".equals(parts[1])) {
				// Code 2 shows the text that showDialog_1btn treats as already left, so OK also
				// cleans up and leaves.
				toShowDialog_1btn("操作失败", "已退出群");
			} else {
				toast("操作失败，请稍后再试");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "--------------" + e);
		} finally {
			cancelDialog();
		}
	}

	/**
	 * Reports failure when the exit request gets no normal reply.
	 */
	public void exitgroupEnd(String content) {
		UtilsLog.e("duoduo", "exitgroupEnd:" + content);
		toast("操作失败，请稍后再试");
		socketEnd(content);
		cancelDialog();
	}

	/**
	 * Handles the host's reply, registered under the delete-group name; only deletegroup_ret is
	 * accepted.
	 */
	public void deletegroupStart(String json) {
		Log.e("aaaa", "start=====" + json);
		try {
			Chat chat = new Chat(json);
			if (chat.command != null && !StringUtils.isNullOrEmpty(chat.command)) {
				if (!chat.command.equals("deletegroup_ret"))
					return;
			} else {
				return;
			}
			String[] parts = chat.message.split(",");
			UtilsLog.e("tt", "-----------" + chat.message);
			UtilsLog.e("tt", "-----------" + parts[0]);
			if (parts == null || parts.length < 2 || !parts[0].equals(groupinfo.serverid))
				return;

			// Code 1 cleans up and leaves as in exitgroupStart, code 2 shows the already-left
			// dialog, code 0 gives a failure toast, and any other code gives an error toast.
			if ("1".equals(parts[1])) {
				cancelDialog();
				new Thread(new Runnable() {

					@Override
					public void run() {
						new ChatDbManager(mContext).deleteUserChat(mApp.getUserInfo().username + "_" + groupinfo.serverid + "chat_");
						db.deleteChatGroup(groupinfo.serverid);
						db.deleteChatGroupMy(groupinfo.serverid);
					}
				}).start();
				goBackAnother();
			} else if ("2".equals(parts[1])) {
				toShowDialog_1btn("操作失败", "已退出群");
			} else if ("0".equals(parts[1])) {
				toast("操作失败");
			} else {
				toast("操作异常");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "--------------" + e);
		} finally {
			cancelDialog();
		}
	}

	/**
	 * Reports an error when the dissolve request gets no normal reply.
	 */
	public void deletegroupEnd(String content) {
		UtilsLog.e("duoduo", "deletegroupEnd:" + content);
		toast("操作异常");
		socketEnd(content);
		cancelDialog();
	}

	/**
	 * The message field carries the group id from serverid and sendto stays empty; msgContent is
	 * added only when non-empty, so kicks carry a member name and exits carry none.
	 */
	private HashMap<String, String> getMap(String command, String messagekey, String msgContent) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		map.put("form", mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", serverid);
		map.put("agentname", mApp.getUserInfo().agentname);
		map.put("messagekey", messagekey);
		if (!StringUtils.isNullOrEmpty(msgContent))
			map.put("msgContent", msgContent);
		return map;
	}

	/**
	 * Serializes the map to JSON and sends it on the shared ChatService.client; any exception is
	 * dropped without a message.
	 */
	private void sendSocket(HashMap<String, String> map) {
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
		} catch (Exception e) {
		}
	}

	/**
	 * Created while the activity is built on the main thread, so every case below runs on the main
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_DIALOG:
				showDialog_1btn(msg.getData().getString(HANDLER_DIALOG_TITLE),
						msg.getData().getString(HANDLER_DIALOG_CONTENT));
				break;
			case HANDLER_SHOW_NODATA:
				showNoData();
				break;
			case HANDLER_INIT_TIMES_UP:
				timesUp();
				break;
			case HANDLER_TOAST:
				String content = msg.getData().getString(HANDLER_TOAST_CONTENT);
				if (!StringUtils.isNullOrEmpty(content))
					Utils.toast(context, content);
				else
					Utils.toast(context, "正在加载...");
				break;
			case HANDLER_PROGRESSDIALOG:
				String dialog_content = msg.getData().getString(HANDLER_PROGRESSDIALOG_CONTENT);
				UtilsLog.e("duoduo", "dialog_content:" + dialog_content);
				if (!StringUtils.isNullOrEmpty(dialog_content))
					showDialog(dialog_content);
				else
					showDialog("正在操作...");
				break;
			case HANDLER_INIT_DATA_DONE:
				// Before the first adapter exists this fills the header and builds the list, which
				// then posts HANDLER_INIT_ADAPTER_DONE; afterwards it swaps in myMemberList and
				// refreshes the title.
				if (adapter == null) {
					setData();
					initAdapter();
				} else {
					adapter.setList(myMemberList);
					adapter.notifyDataSetChanged();
					settitle();
				}
				break;
			case HANDLER_INIT_ADAPTER:
				initAdapter();
				break;
			case HANDLER_INIT_ADAPTER_DONE:
				// The first adapter and the screen's click listeners are installed together.
				setGVAdapter();
				registerListner();
				break;
			// Redraws the switch from groupinfo.notifyState after setIgnoreState has flipped it.
			case HANDLER_SETCHECKBOX:
				if ("1".equals(groupinfo.notifyState))
					iv_ignoremsg.setBackgroundResource(R.drawable.checkpwd_s);
				else if ("0".equals(groupinfo.notifyState))
					iv_ignoremsg.setBackgroundResource(R.drawable.checkpwd_n);
				else
					iv_ignoremsg.setBackgroundResource(R.drawable.checkpwd_s);
			default:
				break;
			}

		}
	};

	/**
	 * A new progress dialog is made only when none is showing, and never while the activity is
	 * finishing.
	 */
	private void showDialog(String content) {
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (!StringUtils.isNullOrEmpty(content)) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(context, content);
				}
			} else {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(context);
				}
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.cancel();
				}
			});
		}
	}

	/**
	 * Closes the progress dialog only when it is showing, so calling this twice is harmless.
	 */
	private void cancelDialog() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	/**
	 * 成员对象，带浮标
	 * */
	class myMember extends ImChatGroupMember {
		/**
		 * control picks how a grid cell is drawn: a member, the add tile, the delete tile, or the
		 * host.
		 */
		static final int NORMALMEMBER = 0;
		static final int ADDMEMBER = 1;
		static final int DELETEMEMBER = 2;
		static final int HOSTCONTROL = 3;
		int control = NORMALMEMBER;

		myMember() {
		}

		/**
		 * Copies the five fields the grid needs from a stored member.
		 */
		myMember(ImChatGroupMember member) {
			super();
			contact_id = member.contact_id;
			chat_group_id = member.chat_group_id;
			name = member.name;
			nickname = member.nickname;
			chat_group_potrait = member.chat_group_potrait;
		}

		/**
		 * Only the nickname appears, as in the log output of kickStart.
		 */
		@Override
		public String toString() {
			return "name:" + nickname + ",";
		}

	}

	/**
	 * Draws myMemberList into the member grid; the list is set through the constructor or setList,
	 * and getCount follows its size.
	 */
	class MemberAdapter extends BaseAdapter {
		private List<myMember> mymemberlist;

		MemberAdapter(List<myMember> mymemberlist) {
			this.mymemberlist = mymemberlist;
		}

		public void setList(List<myMember> mymemberlist) {
			this.mymemberlist = mymemberlist;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mymemberlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mymemberlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Positions past the end fall through and return convertView unchanged.
			if (position < mymemberlist.size()) {// 可以不判断，已经判断过了
				final myMember member = mymemberlist.get(position);
				final ViewHolder holder;
				// New cells inflate the item layout and keep their child views in a ViewHolder
				// tag; recycled cells reuse it.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.chat_group_chat_detail_gv_item, null);
					holder.iv_avater = (RemoteImageView) convertView.findViewById(R.id.chat_group_chat_detail_gvitem_avater);
					holder.iv_delete = (ImageView) convertView.findViewById(R.id.chat_group_chat_detail_gvitem_delete);
					holder.tv_username = (TextView) convertView.findViewById(R.id.chat_group_chat_detail_gvitem_name);
					convertView.setTag(holder);
				} else
					holder = (ViewHolder) convertView.getTag();
				if (member != null) {
					switch (member.control) {
					case myMember.NORMALMEMBER:
						// Delete badges appear only on normal members in delete mode; the host
						// tile never gets one.
						if (isDeleting) {
							holder.iv_delete.setVisibility(View.VISIBLE);
						} else {
							holder.iv_delete.setVisibility(View.INVISIBLE);
						}

						if (!StringUtils.isNullOrEmpty(member.nickname))
							holder.tv_username.setText(member.nickname);
						else
							holder.tv_username.setText(" - ");
						if (!StringUtils.isNullOrEmpty(member.chat_group_potrait)) {
							// photourl remembers the image already loaded into a recycled cell, so
							// the same avatar is not requested again.
							if (!member.chat_group_potrait.equals(holder.photourl)) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										handler.post(new Runnable() {

											@Override
											public void run() {
												holder.photourl = member.chat_group_potrait;
												holder.iv_avater.setYxdCacheImage4Chat(member.chat_group_potrait, R.drawable.chat_user_avater_default);
											}
										});
									}
								}).start();
							}
						} else {
							holder.iv_avater.setImageResource(R.drawable.chat_user_avater_default);
						}
						holder.iv_avater.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								gotoMemberDetail(member);
							}
						});
						holder.tv_username.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								gotoMemberDetail(member);
							}
						});
						// The badge passes this cell's position to deleteMember, which reads the
						// member from myMemberList at that index.
						holder.iv_delete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteMember(position);
							}
						});
						break;
					case myMember.ADDMEMBER:
						holder.iv_avater.setImageResource(R.drawable.chat_add_friend);
						// Clears photourl so a cell later reused for a member loads that member's
						// avatar.
						holder.photourl = "";
						holder.tv_username.setText("");
						holder.iv_delete.setVisibility(View.GONE);
						holder.iv_avater.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								toAddMember();
							}
						});
						break;
					case myMember.DELETEMEMBER:
						holder.iv_avater.setImageResource(R.drawable.chat_delete_friend);
						holder.photourl = "";
						holder.tv_username.setText("");
						holder.iv_delete.setVisibility(View.GONE);
						holder.iv_avater.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The delete tile toggles delete mode on or off.
								showDelete();
							}
						});
						break;
					case myMember.HOSTCONTROL:
						if (!StringUtils.isNullOrEmpty(member.nickname))
							holder.tv_username.setText(member.nickname);
						else
							holder.tv_username.setText(" - ");
						if (!StringUtils.isNullOrEmpty(member.chat_group_potrait)) {
							if (!member.chat_group_potrait.equals(holder.photourl)) {
								// The host's avatar is loaded straight away on the main thread,
								// with no extra thread.
								holder.photourl = member.chat_group_potrait;
								holder.iv_avater.setYxdCacheImage4Chat(member.chat_group_potrait, R.drawable.chat_user_avater_default);
							}
						} else {
							holder.iv_avater.setImageResource(R.drawable.chat_user_avater_default);
						}
						holder.iv_avater.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								gotoMemberDetail(member);
							}
						});
						holder.tv_username.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								gotoMemberDetail(member);
							}
						});
						break;
					default:
						break;
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Child views of one grid cell, plus the avatar URL last loaded into it.
	 */
	class ViewHolder {
		RemoteImageView iv_avater;
		String photourl = "";
		ImageView iv_delete;
		TextView tv_username;
	}

	/**
	 * 设置免打扰状态
	 */
	class setIgnoreState extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An empty text makes showDialog use the default progress dialog.
			showDialog("");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Sends the state opposite to the current one: "0" sends "1", while "1" or anything
			// else sends "0".
			return sendHTTP(COMMAND_IGNORESTATE, do_ignore_status.equals(groupinfo.notifyState) ? not_ignore_status : do_ignore_status);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			cancelDialog();
			if (result) {
				// Flips the local state by the same rule only after the server agreed, saves it on
				// a thread, and has handler redraw the switch.
				groupinfo.notifyState = do_ignore_status.equals(groupinfo.notifyState) ? not_ignore_status : do_ignore_status;
				new Thread(new Runnable() {

					@Override
					public void run() {
						db.updateQunState(groupinfo.notifyState, groupinfo.serverid);
					}
				}).start();
				new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = HANDLER_SETCHECKBOX;
						handler.sendMessage(msg);
					}
				}).start();
				// The analytics event fires only when the switch has just turned do-not-disturb
				// on, i.e. the state is now "0".
				if (do_ignore_status.equals(groupinfo.notifyState))
					doGA("点击", "开关");
			} else {
				toast("操作失败");
			}
		}
	}

	/** 请求接口获得群免打扰状态 */
	private class GetGroupFlagTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map1 = new HashMap<String, String>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ChatInterface");
			map.put("command", COMMAND_GETGROUPFLAG);
			map.put("username", mApp.getUserInfo().username);
			map.put("groupid", groupinfo.serverid);
			String notifyState = "-1";
			try {
				QResult result = AgentApi.getBeanByPullXml(map, QResult.class);
				notifyState = result.value;
			} catch (Exception e) {
				UtilsLog.e("tt", e.getMessage());
			}
			return notifyState;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only "0" or "1" is taken, stored in groupinfo, drawn on the switch and saved on a
			// thread; "-1" and any other value leave everything as it is.
			if (StringUtils.equals("-1", result)) {
				// 请求失败
			} else if (StringUtils.equals("0", result) || StringUtils.equals("1", result)) {
				groupinfo.notifyState = result;
				if ("1".equals(groupinfo.notifyState))
					iv_ignoremsg.setBackgroundResource(R.drawable.checkpwd_s);
				else if ("0".equals(groupinfo.notifyState))
					iv_ignoremsg.setBackgroundResource(R.drawable.checkpwd_n);
				else
					// 数据有误
					iv_ignoremsg.setBackgroundResource(R.drawable.checkpwd_s);
				new Thread(new Runnable() {

					@Override
					public void run() {
						db.updateQunState(groupinfo.notifyState, groupinfo.serverid);
					}
				}).start();
			} else {
				// 数据有误
			}

		}
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		// Listens for the group broadcast action so members synced later refresh this screen.
		refreshGroupMemberReceiver = new RefreshGroupMemberReceiver();
		IntentFilter intentFilter = new IntentFilter("com.solvivo.agent.im.group");
		mContext.registerReceiver(refreshGroupMemberReceiver, intentFilter);
	}

	/**
	 * 刷新群成员的广播
	 */
	private class RefreshGroupMemberReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			UtilsLog.e("duoduo", "RefreshGroupMemberReceiver");
			// Each broadcast starts a new GetData reload from the local store.
			GetData getData = new GetData();
			getData.execute();
		}
	}

	/**
	 * 更新群成员
	 */
	class GetData extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a group id the task is cancelled and the no-data view is shown.
			if (StringUtils.isNullOrEmpty(serverid)) {
				this.cancel(true);
				toShowNoData();
			}
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {

			// Reloads the group and its members from the store; if the group is missing, the task
			// is cancelled, so onCancelled runs instead of onPostExecute.
			groupinfo = db.getChatGroupByID(serverid);
			if (groupinfo != null && !StringUtils.isNullOrEmpty(groupinfo.serverid)) {
				UtilsLog.e("duoduo", groupinfo.toString());

				memberList_1 = db.getListChatGroupMember(serverid);
			} else {
				this.cancel(true);
				toShowNoData();
			}
			return null;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			// 如果群成员加载失败，显示无数据
			if (memberList_1 == null || memberList_1.size() < 1) {
				this.cancel(true);
				toShowNoData();
			} else {
				if (!StringUtils.isNullOrEmpty(groupinfo.grouphost_agentid) && mApp.getUserInfo().username.equals(groupinfo.grouphost_agentid)) {
					isgrouphost = true;
				} else {
					isgrouphost = false;
				}

				if (groupinfo == null || memberList_1 == null) {
					toShowNoData();
					this.cancel(true);
				} else {
					cancelDialog();
					setData();
					initAdapter();
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Closes the progress dialog for any cancelled reload.
			cancelDialog();
		}
	}

}
