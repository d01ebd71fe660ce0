/*
 * Group chat settings screen. It loads one group's members into a grid of tiles, lets the host
 * rename the group and remove members, lets users add members, and lets a member leave or the host
 * dissolve the group. Loading starts from the group id in the intent: a getgrouplist socket
 * request syncs the local group table, then getgroupuserlist fetches the member roster, which is
 * diffed against local rows, enriched by an HTTP lookup and stored, after which GetData reloads
 * everything from the database. A worker thread turns the rows into tiles, and a main-thread
 * Handler applies every view change, so background code and socket callbacks post message codes
 * rather than touching views. Each socket request is registered on the app event bus under its
 * command name and a fresh UUID key, and the public methods named after those commands with Start
 * and End suffixes parse reply JSON carrying the matching _ret command.
 */
package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.CursorJoiner;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.AgentInfo;
import com.solvivo.agent.entity.ImChatGroup;
import com.solvivo.agent.entity.ImChatGroupMember;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ChatDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.bean.ChatUser;
import com.solvivo.zxchat.comment.bean.ChatUsers;
import com.solvivo.zxchat.comment.manage.net.ChatHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements the click listener itself, so every clickable view on the screen is routed through
 * one onClick switch keyed on view id.
 */
public class ZX_ChatGroupDetailActivity extends BaseActivity implements OnClickListener{

	/** *****************************CMD_BEGIN******************************* */
	private static final String COMMAND_KICK = "kick";
	/**
	 * Command names used both as the command field of socket requests and as event bus
	 * registration names; their replies come back as the same name with a _ret suffix.
	 */
	private static final String COMMAND_DELETEGROUP = "deletegroup";
	private static final String COMMAND_EXITGROUP = "exitgroup";
	private static final String COMMAND_IGNORESTATE = "setGroupFlag";
	/** *****************************CMD_END******************************* */

	public static final int CODE_CHAT_GROUP_ADDMEMBER = 300;
	/**
	 * What-codes for the main-thread handler; worker threads and socket callbacks send these
	 * instead of touching views. The _CONTENT and _TITLE strings are Bundle keys carried with the
	 * matching code.
	 */
	static final int HANDLER_SHOW_NODATA = 105;
	static final int HANDLER_TOAST = 103;
	static final String HANDLER_TOAST_CONTENT = "toast_content";
	static final int HANDLER_PROGRESSDIALOG = 104;
	static final String HANDLER_PROGRESSDIALOG_CONTENT = "progressdialog_content";
	static final int HANDLER_DIALOG = 107;
	static final String HANDLER_DIALOG_TITLE = "dialog_title";
	static final String HANDLER_DIALOG_CONTENT = "dialog_content";
	static final int HANDLER_INIT_ADAPTER = 106;
	static final int HANDLER_DIALOG_2BTN = 108;
	static final int HANDLER_SETCHECKBOX = 109;

	/**
	 * Request code for the add-member screen; onActivityResult asks for the roster again only when
	 * that screen returns result code 1.
	 */
	static final int CODE_TO_ADD_MEMBER = 684;

	/**
	 * Codes sent after the tile list is rebuilt: DATA_DONE when an adapter already exists and only
	 * needs the new list, ADAPTER_DONE when the grid adapter must be created first.
	 */
	static final int HANDLER_INIT_DATA_DONE = 100;
	static final int HANDLER_INIT_ADAPTER_DONE = 101;
	static final int HANDLER_INIT_TIMES_UP = 102;
	/**
	 * Intent extra key holding the group's server id; initData shows the no-data screen when it is
	 * missing or empty.
	 */
	public static final String INTENT_GROUPID = "serverid";
    /**
     * Member rows of the current group as last loaded from the database, written by GetData and
     * kickStart and read by the tile-building runnable and timesUp. Being static it is shared by
     * all instances; onCreate resets it to an empty list.
     */
    private static List<ImChatGroupMember> memberList_1;
    
	private TextView tv_back, tv_title;
	private Activity context;
	private ImDbManager db;
	private ImChatGroup groupinfo;
	private String serverid;
	private MyGridView gv_member;
	private MemberAdapter adapter;
	private TextView tv_groupname;
	private RelativeLayout rl_groupname;
	private Button btn_quitgroup;
	/**
	 * True when the signed-in IM user name equals the group's host id; decides the quit button
	 * text, whether the delete tile is added and whether renaming is allowed.
	 */
	private boolean isgrouphost = false;
	/**
	 * Delete mode: while true, member tiles show their remove badge. showDelete toggles it; onStop
	 * and deleteMember turn it off.
	 */
	private boolean isDeleting = false;
	/**
	 * Grid data in display order, replaced by a new list each time the runnable runs; the adapter
	 * is pointed at this list, so a grid position is also an index here, which deleteMember relies
	 * on.
	 */
	private List<myMember> myMemberList;
	private ScrollView sv_main;
	private RelativeLayout rl_chat_message_history,rl_nodata;
	/**
	 * Local member rows keyed by name; after guolv runs it holds only the members missing from the
	 * server roster, which AsycnTaskForBatchImN then deletes.
	 */
	private HashMap<String, ImChatGroupMember> maps;
	/**
	 * Server roster entries keyed by member name with their online flag; AsycnTaskForBatchImN
	 * removes each key once it has stored an enriched row for it.
	 */
	private HashMap<String, ImChatGroupMember> pair;
	private Dialog mProcessDialog;
	/**
	 * Member awaiting a kick reply; set by deleteMember, read and cleared by kickStart.
	 */
	private myMember kickMember;
	private String do_ignore_status = "0";
	private String not_ignore_status = "1";
	private ImageView iv_nodata;
	private RefreshGroupMemberReceiver refreshGroupMemberReceiver;

	private void doGA(final String action, final String label) {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The static list is reset so rows from an earlier instance are not shown before this
        // group's members load.
        memberList_1 = new ArrayList<ImChatGroupMember>();
		setContentView(R.layout.zxchat_chat_group_chat_detail);
		initView();
		registerListner();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends delete mode and redraws, so the remove badges are gone when the
		// user returns.
		isDeleting = false;
		if(adapter!=null){
			adapter.setList(myMemberList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelDialog();
		// The receiver field is set only by registerReceiver; the null check keeps
		// unregisterReceiver from being called for a receiver that was never registered, which the
		// platform rejects with an exception.
		if (refreshGroupMemberReceiver != null) {
			unregisterReceiver(refreshGroupMemberReceiver);
		}
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	private void initView() {
		context = this;
		db = new ImDbManager(context);
		tv_back = (TextView) findViewById(R.id.chat_group_chat_detail_tv_header_left);
		tv_title = (TextView) findViewById(R.id.chat_group_chat_detail_tv_title);
		gv_member = (MyGridView) findViewById(R.id.chat_group_chat_detail_gv);
		tv_groupname = (TextView) findViewById(R.id.chat_group_chat_detail_tv_groupname);
		btn_quitgroup = (Button) findViewById(R.id.chat_group_chat_detail_btn_quitgroup);
		rl_groupname = (RelativeLayout) findViewById(R.id.chat_group_chat_detail_rl_groupname);
		rl_chat_message_history = (RelativeLayout) findViewById(R.id.rl_chat_message_history);
		sv_main = (ScrollView) findViewById(R.id.chat_group_chat_detail_main);
		iv_nodata = (ImageView) findViewById(R.id.chat_group_chat_detail_chat_nodata);
		rl_nodata = (RelativeLayout) findViewById(R.id.chat_group_chat_detail_chat_ll_nodata);
	}
	
	/**
	 * Routes the no-data switch through the handler so it can be called from worker threads such
	 * as GetData.doInBackground.
	 */
	private void toShowNoData(){
		Message msger = new Message();
		msger.what = HANDLER_SHOW_NODATA;
		handler.sendMessage(msger);
	}
	
	private void showNoData(){
		UtilsLog.e("duoduo", "showNoData");
		// Swaps the scroll content for the error image and makes the whole no-data area clickable;
		// a tap there reaches onClick, which requests the roster again.
		sv_main.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setBackgroundResource(R.drawable.loading_error);
		rl_nodata.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		cancelDialog();
	}

	/** 初始化 serverid 和 groupinfo，并请求群列表 */
	private void initData() {
		// The local group row is read at once; getGroupIds then runs on a separate thread, keeping
		// its socket send off the main thread.
		serverid = getIntent().getStringExtra(INTENT_GROUPID);
        if (!StringUtils.isNullOrEmpty(serverid)) {
            groupinfo = db.getChatGroupByID(serverid);
            UtilsLog.e("duoduo","initData->groupinfo:"+groupinfo);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getGroupIds();
                }
            }).start();
        }else{
			toShowNoData();
        }
	}
	
    /**
     * Reloads the group row and its member rows from the local database, then hands off to setData
     * and initAdapter. doInBackground always returns null, so onPostExecute works only from the
     * fields it set. Started after each roster reply and by the refresh broadcast.
     */
    class GetData extends
            AsyncTask<Void, Void, CursorJoiner.Result> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UtilsLog.e("duoduo", "GetData->onPreExecute()");
            // Goes through the handler like the other UI calls; showDialog does nothing if a
            // progress dialog is already showing.
            toShowDialog("加载数据...");
        }

        @Override
        protected CursorJoiner.Result doInBackground(Void... arg0) {
            UtilsLog.e("duoduo", "GetData-> doInBackground()");
            groupinfo = db.getChatGroupByID(serverid);
            UtilsLog.e("duoduo", "GetData->serverid->" + serverid);
            UtilsLog.e("duoduo", "GetData->groupinfo->" + groupinfo);
            // A group missing locally, or one without a server id, is treated as gone.
            if (groupinfo != null && !StringUtils.isNullOrEmpty(groupinfo.serverid)) {
                UtilsLog.e("duoduo", "GetData->groupinfo" + groupinfo);
                memberList_1 = db.ZX_getListChatGroupMember(serverid);
                UtilsLog.e("duoduo", "initData->memberList_1" + memberList_1);
            } else {
                // Cancelling from inside doInBackground makes AsyncTask call onCancelled instead
                // of onPostExecute, and onCancelled closes the progress dialog; the no-data view
                // is queued through the handler.
                this.cancel(true);
                toShowNoData();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CursorJoiner.Result result) {
            super.onPostExecute(result);
            UtilsLog.e("duoduo", "GetData-> onPostExecute()");
            // An empty member list also ends on the no-data screen.
            if (memberList_1 == null || memberList_1.size() < 1) {
                this.cancel(true);
                toShowNoData();
            } else {
                if (groupinfo != null) {
                    // Host status is recomputed from fresh data: an empty host id, or one that
                    // differs from the signed-in IM user name, means not host. A null groupinfo
                    // keeps the previous value.
                    if (!StringUtils.isNullOrEmpty(groupinfo.grouphost_agentid)
                            && ChatInit.getImusername().equals(groupinfo.grouphost_agentid)) {
                        isgrouphost = true;
                    } else {
                        isgrouphost = false;
                    }
                }
                // setData fills the header and button text now; initAdapter builds the tiles on a
                // worker thread and reports back through the handler.
                setData();
                initAdapter();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancelDialog();
        }
    }

	/** 初始化动态信息 */
	private void setData() {
		tv_title.setText("聊天设置");
		// Everything below runs only with a loaded group, so a null groupinfo leaves the screen as
		// it is, including any open progress dialog.
		if (groupinfo != null) {
			if (!StringUtils.isNullOrEmpty(groupinfo.name)) {
				tv_groupname.setText(groupinfo.name);
			}
			// Hosts see the dissolve wording; quitGroup sends the same exit command in both cases.
			if (isgrouphost) {
				btn_quitgroup.setText("退出并解散群聊");
			} else {
				btn_quitgroup.setText("退出群聊");
			}
			sv_main.setVisibility(View.VISIBLE);
			iv_nodata.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.cancel();
			}
		}
	}
	
	/**
	 * Handler-routed form of showDialog_1btn, so callers need not be on the main thread.
	 */
	private void toShowDialog_1btn(String title,String content){
		Message msg = new Message();
		msg.what = HANDLER_DIALOG;
		Bundle bundle = new Bundle();
		bundle.putString(HANDLER_DIALOG_TITLE, title);
		bundle.putString(HANDLER_DIALOG_CONTENT, content);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void showDialog_1btn(final String title, final String message) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(ZX_ChatGroupDetailActivity.this);
		// An empty or null title falls back to a default title.
		builder.setTitle(StringUtils.isNullOrEmpty(title) ? "提示" : title);
		builder.setMessage(message);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This exact text is what exitgroupStart and deletegroupStart show for reply code
				// 2, so confirming it removes the group's local chat history, group row and
				// my-group row on a worker thread, then leaves the screen.
				if(message!=null && "已退出群".equals(message)){
					new Thread(new Runnable() {
						@Override
						public void run() {
							ChatDbManager cdm = new ChatDbManager(mContext);
							// The history key is the IM user name, an underscore, the group server
							// id and then chat_; exitgroupStart and deletegroupStart build the
							// same key.
							cdm.deleteUserChat(ChatInit.getImusername()+"_"+groupinfo.serverid+"chat_");
							db.deleteChatGroup(groupinfo.serverid);
							db.deleteChatGroupMy(groupinfo.serverid);
						}
					}).start();
					dialog.dismiss();
					goBackAnother();
				}else{
					dialog.dismiss();
				}
			}
		}).show();
	}
	
	private void goBackAnother() {
		UtilsLog.e("duoduo", "isFromHome====" + ZX_ChatTabCoustomerListActivity.isFromHome);
		// The target screen depends on the static flag of the customer list screen: when false,
		// the main screen is brought forward with the switchId extra; otherwise the customer list
		// opens with ishome set to home. CLEAR_TOP drops the screens above the target from the
		// task.
		if (!ZX_ChatTabCoustomerListActivity.isFromHome) {
			Intent openintent = new Intent(mContext, MainActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openintent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("switchId", 119);
			startActivity(openintent);
		} else {
			Intent openintent = new Intent(mContext, ZX_ChatTabCoustomerListActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("ishome", "home");
			startActivity(openintent);
		}
		// This screen finishes in both branches.
		finish();
	}

	private void toast(String content){
		Message msg = new Message();
		msg.what = HANDLER_TOAST;
		Bundle bundle = new Bundle();
		bundle.putString(HANDLER_TOAST_CONTENT, content);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	private void timesUp() {
		// Closes the progress dialog, then shows the loaded data or the no-data view depending on
		// whether any member rows are held.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
		UtilsLog.e("duoduo", "timesUp->memberlist:" + db.getListChatGroupMember(serverid));
		if (memberList_1 == null || memberList_1.size() < 1) {
			toShowNoData();
		} else {
			setData();
		}
	}

	protected void settitle() {
			tv_title.setText("聊天设置");
	}

	/** 在子线程中整理成员数据，完成后通知主线程刷新UI */
	private void initAdapter() {
		// Each call starts a new thread; the runnable replaces myMemberList rather than editing
		// it.
		new Thread(runnable).start();
	}

	/**
	 * Created on the main thread with the no-argument constructor, so it is bound to the main
	 * looper and every case below runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_INIT_ADAPTER:
				initAdapter();
				break;
			case HANDLER_INIT_DATA_DONE:
				// An existing adapter just gets the new list. Without one, the header is refreshed
				// and the tiles are rebuilt, and that runnable then answers with ADAPTER_DONE.
				if (adapter != null) {
					adapter.setList(myMemberList);
					adapter.notifyDataSetChanged();
					settitle();
				} else {
					setData();
					initAdapter();
				}
				break;
			case HANDLER_INIT_ADAPTER_DONE:
				// Listeners are set again once the grid has its adapter; setting the same listener
				// again has no extra effect.
				setGVAdapter();
				registerListner();
				break;
			case HANDLER_INIT_TIMES_UP:
				timesUp();
				break;
			case HANDLER_TOAST:
				String content = msg.getData().getString(HANDLER_TOAST_CONTENT);
				if(!StringUtils.isNullOrEmpty(content)){
					Utils.toast(context, content);
				}else{
					Utils.toast(context, "正在加载...");
				}
				break;
			case HANDLER_PROGRESSDIALOG:
				String dialog_content = msg.getData().getString(HANDLER_PROGRESSDIALOG_CONTENT);
				UtilsLog.e("duoduo", "HANDLER_PROGRESSDIALOG->dialog_content:"+dialog_content);
				if(!StringUtils.isNullOrEmpty(dialog_content)){
					showDialog(dialog_content);
				}else{
					showDialog("正在操作...");
				}
				break;
			case HANDLER_SHOW_NODATA:
				showNoData();
				break;
			case HANDLER_DIALOG:
				String title = msg.getData().getString(HANDLER_DIALOG_TITLE);
				String dialog_content2 = msg.getData().getString(HANDLER_DIALOG_CONTENT);
				showDialog_1btn(title, dialog_content2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the grid tiles from memberList_1: slot 0 is reserved for the host, other members
	 * follow in database order, then an add tile and, for the host, a delete tile. Example: host h
	 * with members a and b, seen by the host, gives [h, a, b, add, delete]. If no row matches the
	 * host id, the empty slot 0 is dropped and a non-host sees [a, b, add].
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int maxlength = memberList_1.size();
			myMemberList = new ArrayList<myMember>();
			myMemberList.add(null);
			for (int i = 0; i < maxlength; i++) {
				myMember member = new myMember(memberList_1.get(i));
				// The loop stops at the first member without a name, so rows after it are not
				// shown.
				if (member != null && !StringUtils.isNullOrEmpty(member.name)) {// 群主添加到第一位
					// A member counts as host when its name equals the group's host id; a later
					// match would overwrite slot 0.
					if (member.name.equals(groupinfo.grouphost_agentid)) {
						member.control = myMember.HOSTCONTROL;
						myMemberList.set(0, member);
					} else {
						member.control = myMember.NORMALMEMBER;
						myMemberList.add(member);
					}
				} else {
					break;
				}
			}
			// The limit also counts slot 0, before it may be removed: with 298 members the list is
			// 299 long and still gets the add tile, while 299 members give 300 and no add tile.
			if (myMemberList.size() <= 299) {
				myMember member = new myMember();
				member.control = myMember.ADDMEMBER;
				myMemberList.add(member);
			}
			if (isgrouphost) {
				myMember member = new myMember();
				member.control = myMember.DELETEMEMBER;
				myMemberList.add(member);
			}
			// The reserved slot stays null only when no member matched the host id.
			if (myMemberList.get(0) == null) {
				myMemberList.remove(0);
			}
			Message msg = new Message();
			// The done-code depends on whether the grid adapter exists yet; the handler then
			// either swaps in the list or creates the adapter.
			if (adapter != null) {
				msg.what = HANDLER_INIT_DATA_DONE;
			} else {
				msg.what = HANDLER_INIT_ADAPTER_DONE;
			}
			handler.sendMessage(msg);
		}
	};

	private void setGVAdapter() {
		// The adapter holds the same list object as myMemberList, so grid positions index that
		// list directly.
		adapter = new MemberAdapter(myMemberList);
		gv_member.setAdapter(adapter);
	}

	/** 监听 */
	private void registerListner() {
		tv_back.setOnClickListener(this);
		btn_quitgroup.setOnClickListener(this);
		rl_groupname.setOnClickListener(this);
		rl_chat_message_history.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chat_group_chat_detail_tv_header_left://返回上一级界面
			goBack();
			break;
		case R.id.chat_group_chat_detail_chat_ll_nodata:
			// Retry from the no-data screen: host status is recomputed from whatever group row is
			// held, then the roster is requested again, and its reply restarts GetData.
			if(groupinfo!=null && !StringUtils.isNullOrEmpty(groupinfo.grouphost_agentid) && 
					ChatInit.getImusername().equals(groupinfo.grouphost_agentid)){
				isgrouphost = true;
			}else{
				isgrouphost = false;
			}
			getUsernames();
			break;
		case R.id.chat_group_chat_detail_rl_groupname://修改群名
			if (isgrouphost) {
				// The rename row stays disabled until onActivityResult re-enables it, so repeated
				// taps open only one rename screen.
				rl_groupname.setOnClickListener(null);
				changeGroupName();
			}
			break;
		case R.id.chat_group_chat_detail_btn_quitgroup://解散群聊或退出群聊
			quitGroup();
			break;
		case R.id.rl_chat_message_history:
			// The history screen receives the group id and a chat_group type.
			Intent intent = new Intent(context,ZX_ChatMessagesHistoryActivity.class);
			intent.putExtra("groupid", serverid);
			intent.putExtra("chat_type", "chat_group");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void changeGroupName() {
		Intent intent = new Intent();
		intent.setClass(context, ZX_ChatGroupChangeNameActivity.class);
		// Hands the whole group object to the rename screen; the result arrives in
		// onActivityResult.
		intent.putExtra("groupinfo", groupinfo);
		context.startActivityForResult(intent, ZX_ChatGroupChangeNameActivity.CODE_CHAT_GROUP_CHANGENAME_ACTIVITY);
	}

	private void goBack() {
		context.finish();
	}
	
	//点击按钮，解散或退出群
	private void quitGroup() {
		// Offline users only get a toast, and nothing is sent.
		if (!Utils.isNetworkAvailable(context)) {
			toast("无网络连接");
		} else {
			SolvivoDialog d = new SolvivoDialog.Builder(mContext).setMessage("确定退出该群?")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A fresh UUID key ties this request to its event bus registration;
							// the payload's message field is the group id.
							String messagekey = getMessageKey();
							HashMap<String, String> map = getMap(COMMAND_EXITGROUP, messagekey, null);
							// The payload always carries the exitgroup command; only the name
							// registered on the event bus changes for the host, to deletegroup,
							// the name used by deletegroupStart and deletegroupEnd.
							if (isgrouphost) {
								AgentApp.getSelf().eBus.register(context, COMMAND_DELETEGROUP, messagekey);
							} else {
								AgentApp.getSelf().eBus.register(context, COMMAND_EXITGROUP, messagekey);
							}
							sendSocket(map);
							dialog.dismiss();
						}
					}).create();
			d.show();
		}
	}

	private void toShowDialog(String content) {
		Message msg = new Message();
		// Asks the handler to open the progress dialog with this text; an empty text falls back to
		// a default message.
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
		case ZX_ChatGroupChangeNameActivity.CODE_CHAT_GROUP_CHANGENAME_ACTIVITY:
			// Restored for every result, since changeGroupName cleared it.
			rl_groupname.setOnClickListener(this);
			// The rename screen reports success with CHANGE_GROUPNAME_SUCCES; any other result
			// code keeps the old name.
			if (resultCode == ZX_ChatGroupChangeNameActivity.CHANGE_GROUPNAME_SUCCES) {
				String groupname = data.getStringExtra("groupname");
				// Only a non-empty name replaces the held group name and the label.
				if (!StringUtils.isNullOrEmpty(groupname)) {
					groupinfo.name = groupname;
					tv_groupname.setText(groupname);
				}
			}
			break;
		case CODE_TO_ADD_MEMBER:
			// Only result code 1 triggers a new roster request.
			if (resultCode == 1) {
				getUsernames();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Grid adapter over tiles; each tile's control code picks its look and its click action.
	 */
	class MemberAdapter extends BaseAdapter {
		private List<myMember> mymemberlist;

		MemberAdapter(List<myMember> mymemberlist) {
			this.mymemberlist = mymemberlist;
		}

		public void setList(List<myMember> mymemberlist) {
			// Replaces the backing list; callers follow with notifyDataSetChanged.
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
			if (position < mymemberlist.size()) {
				final myMember member = mymemberlist.get(position);
				ViewHolder holder;
				// ViewHolder pattern: the item layout is inflated once per recycled view, and its
				// child views are cached in the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.zxchat_chat_group_chat_detail_gv_item, null);
					holder.iv_avater = (ImageView) convertView.findViewById(R.id.chat_group_chat_detail_gvitem_avater);
					holder.iv_delete = (ImageView) convertView.findViewById(R.id.chat_group_chat_detail_gvitem_delete);
					holder.tv_username = (TextView) convertView.findViewById(R.id.chat_group_chat_detail_gvitem_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (member != null) {
					switch (member.control) {
					case myMember.NORMALMEMBER:
						// Remove badges appear only in delete mode and never at position 0. The
						// host tile has its own case, so this only hides the badge of a first
						// member when no host tile exists.
						if (isDeleting) {
							if (position == 0) {// 群主不显示删除图标
								holder.iv_delete.setVisibility(View.INVISIBLE);
							} else {
								holder.iv_delete.setVisibility(View.VISIBLE);
							}
						} else {
							holder.iv_delete.setVisibility(View.INVISIBLE);
						}
						holder.tv_username.setText(Tools.getShowName(member,mContext));
						// The avatar is reloaded on every bind in this case, unlike the host case,
						// and photourl is updated for that comparison.
						if (!StringUtils.isNullOrEmpty(member.LogoUrl)) {
							holder.photourl = member.LogoUrl;
							UtilsLog.e("tt",member.LogoUrl);
							ImageUtils.setImage(member.LogoUrl, R.drawable.zxchat_user_avater_default, holder.iv_avater);
						} else {
							holder.iv_avater.setImageResource(R.drawable.zxchat_user_avater_default);
						}
						holder.iv_avater.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoMemberDetail(member);
							}
						});
						holder.tv_username.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoMemberDetail(member);
							}
						});
						/** 设置监听 */
						holder.iv_delete.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The grid position doubles as the index into myMemberList for the
								// member to kick.
								deleteMember(position);
							}
						});
						break;
					case myMember.ADDMEMBER:
						// The add tile clears photourl, so a recycled view later bound to the host
						// tile reloads its avatar.
						holder.iv_avater.setImageResource(R.drawable.zxchat_chat_add_friend);
						holder.photourl = "";
						holder.tv_username.setText("");
						holder.iv_delete.setVisibility(View.GONE);
						holder.iv_avater.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								toAddMember();
							}
						});
						break;
					case myMember.DELETEMEMBER:
						// The delete tile only toggles delete mode; it is added only for the host.
						holder.iv_avater.setImageResource(R.drawable.zxchat_chat_delete_friend);
						holder.photourl = "";
						holder.tv_username.setText("");
						holder.iv_delete.setVisibility(View.GONE);
						holder.iv_avater.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showDelete();
							}
						});
						break;
					// 群主：显示群主名称和头像
					case myMember.HOSTCONTROL:
						// Name fallback order: true name, nickname, Solvivo name, then the raw
						// name passed through StringUtils.deleteMH.
						if(!StringUtils.isNullOrEmpty(member.TrueName)){
							holder.tv_username.setText(member.TrueName);
						}
						else if (!StringUtils.isNullOrEmpty(member.nickname)) {
							holder.tv_username.setText(member.nickname);
						} else if(!StringUtils.isNullOrEmpty(member.SolvivoName    )){
							holder.tv_username.setText(member.SolvivoName);
						}else if (!StringUtils.isNullOrEmpty(member.name)) {
							holder.tv_username.setText(StringUtils.deleteMH(member.name));
						} 
						if (!StringUtils.isNullOrEmpty(member.chat_group_potrait)) {
							// The image loads only when the URL differs from the one already on
							// this view, so binding the same view again does not reload it.
							if (!member.chat_group_potrait.equals(holder.photourl)) {
								holder.photourl = member.chat_group_potrait;
								ImageUtils.setImage(member.chat_group_potrait,R.drawable.zxchat_user_avater_default , holder.iv_avater);
							}
						} else {
							holder.iv_avater.setImageResource(R.drawable.zxchat_user_avater_default);
						}
						holder.iv_avater.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoMemberDetail(member);
							}
						});
						holder.tv_username.setOnClickListener(new OnClickListener() {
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

	private void gotoMemberDetail(ImChatGroupMember member) {
		Intent intent = new Intent();
		// Opens the member's contact page with the member name, this group's id and a fixed
		// contact group label.
		intent.setClass(context, ZX_ChatContactDetailActivity.class);
		intent.putExtra("imusername", member.name);
		intent.putExtra("groupid", serverid);
		intent.putExtra("contactgroupid", "我的好友");
		context.startActivity(intent);
	}

	/**
	 * photourl remembers the last avatar URL loaded into iv_avater.
	 */
	class ViewHolder {
		ImageView iv_avater, iv_delete;
		TextView tv_username;
		String photourl = "";
	}

	/**
	 * Member row plus a control code telling the adapter which tile kind it is; the no-argument
	 * form serves the add and delete tiles, which carry no member data.
	 */
	class myMember extends ImChatGroupMember {
		static final int NORMALMEMBER = 0;
		static final int ADDMEMBER = 1;
		static final int DELETEMEMBER = 2;
		static final int HOSTCONTROL = 3;
		/**
		 * Defaults to NORMALMEMBER.
		 */
		int control = 0;

		myMember() {
			super();
		}

		myMember(ImChatGroupMember member) {
			super();
			this.contact_id = member.contact_id;
			this.chat_group_id = member.chat_group_id;
			this.name = member.name;
			this.nickname = member.nickname;
			this.chat_group_potrait = member.chat_group_potrait;
			this.SolvivoId = member.SolvivoId;
			this.SolvivoName = member.SolvivoName;
			this.LogoUrl = member.LogoUrl;
			this.CityName = member.CityName;
			this.OrgName = member.OrgName;
			this.Phone = member.Phone;
			this.TrueName = member.TrueName;
			this.Introduction = member.Introduction;
			// Ensures TrueName is filled, from nickname first and then name. Example: with empty
			// true name and nickname and name u1, TrueName and nickname both become u1; with
			// nickname n1, TrueName becomes n1.
			if(StringUtils.isNullOrEmpty(this.TrueName)){
				this.TrueName = this.nickname;
				if(StringUtils.isNullOrEmpty(this.TrueName)){
					this.TrueName = this.name;
					this.nickname = this.name;
				}
			}
			this.RemarksName = member.RemarksName;
		}

		@Override
		public String toString() {
			return "name:" + nickname + ",";
		}
	}

	private void deleteMember(int position) {
		// The progress message is queued before the network check, so it is shown in both
		// branches.
		toShowDialog("正在移出群成员...");
		if (!Utils.isNetworkAvailable(context)) {
			toast("无网络连接");
			isDeleting = false;
			Message msg = new Message();
			msg.what = HANDLER_INIT_DATA_DONE;
			handler.sendMessage(msg);
			// Posted after the dialog message, so the handler opens the dialog first and this
			// cancel then closes it.
			handler.post(new Runnable() {
				@Override
				public void run() {
					cancelDialog();
				}
			});
		} else {
			// Remembered for kickStart, which removes this object from myMemberList on success.
			kickMember = myMemberList.get(position);
			isDeleting = false;
			// Leaves delete mode before the reply arrives, so the badges vanish at once.
			adapter.notifyDataSetChanged();
			String messagekey = getMessageKey();
			// The kicked member's name goes in msgContent; message carries the group id.
			HashMap<String, String> map = getMap(COMMAND_KICK, messagekey, kickMember.name);
			AgentApp.getSelf().eBus.register(context, COMMAND_KICK, messagekey);
			sendSocket(map);
		}
	}

	private void showDelete() {
		// Tapping the delete tile twice leaves the mode; the redraw goes through the handler.
		isDeleting = !isDeleting;
		Message msg = new Message();
		msg.what = HANDLER_INIT_DATA_DONE;
		handler.sendMessage(msg);
	}

	private void toAddMember() {
		Intent intent = new Intent();
		intent.setClass(context, ZX_ChatGroupMemberAddActivity.class);
		// The add screen gets the whole group and reports back in onActivityResult under
		// CODE_TO_ADD_MEMBER.
		intent.putExtra("groupinfo", groupinfo);
		context.startActivityForResult(intent, CODE_TO_ADD_MEMBER);
	}

	public void socketEnd(String content) {
		Log.e("aaaa", "end=====" + content);
	}

	private String getMessageKey() {
		// Random UUID, so each request's event bus registration has its own key.
		return UUID.randomUUID().toString();
	}

	public void kickStart(String content) {
		// Parses a kick reply whose message is groupid,code; replies for another group or another
		// command are ignored. Code 1 updates the database and tiles, codes 2 and 3 show a failure
		// dialog, and anything else toasts. The finally block closes the progress dialog on every
		// path, early returns included.
		Log.e("duoduo", "kickStart_json:"+content);
		try {
			Chat bean = new Chat(content);
			if (bean.command == null || StringUtils.isNullOrEmpty(bean.command)) {
				return;
			}
			if (!"kick_ret".equals(bean.command)) {
				return;
			}
			String[] stemp = (bean.message).split(",");
			UtilsLog.e("tt", "-----------"+bean.message);
			if (stemp == null || stemp.length < 2) {
				return;
			}
			if (!stemp[0].equals(groupinfo.serverid)) {
				return;
			}
			if ("1".equals(stemp[1])) {
				UtilsLog.e("duoduo","kickmember:"+kickMember);
				if (kickMember != null) {
					db.deleteMemeberFromChatGroup(groupinfo.serverid, kickMember.name);
					// The stored count is a string: "12" becomes "11" and is saved back; a
					// non-numeric count throws into the catch below.
					groupinfo.count = Integer.parseInt(groupinfo.count) - 1 + "";
					db.updateChatGroupCount(groupinfo.count, groupinfo.serverid);
					// Rows are reread from the database so memberList_1 matches the deletion when
					// tiles are rebuilt.
					memberList_1 =db.getListChatGroupMember(groupinfo.serverid);
					boolean done = myMemberList.remove(myMemberList.indexOf(kickMember)) != null;
					if (done) {
						Message msg = new Message();
						// With exactly 299 rows left, the tiles are rebuilt from memberList_1 so
						// the add and delete tiles are recomputed; otherwise the trimmed list is
						// just redrawn.
						if (memberList_1.size() == 299){
							msg.what = HANDLER_INIT_ADAPTER;
						} else {
							msg.what = HANDLER_INIT_DATA_DONE;
						}
						handler.sendMessage(msg);
					} else {
						initData();
					}
					kickMember = null;
				} else {
					// A success reply with no pending member restarts the whole load through
					// initData.
					initData();
				}
			} else if ("2".equals(stemp[1])) {
				toShowDialog_1btn("操作失败", "非群主不可进行此操作");
			} else if ("3".equals(stemp[1])) {
				toShowDialog_1btn("操作失败", "此群已不存在");
			} else {
				toast("操作失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			toast("操作失败");
			UtilsLog.e("tt", "--------------"+e);
		} finally {
			cancelDialog();
		}
	}

	public void kickEnd(String content) {
		// End callback for a kick: closes the dialog, reports failure and logs the content.
		cancelDialog();
		toast("操作失败");
		socketEnd(content);
	}

	public void exitgroupStart(String content) {
		// Parses an exit reply of the form groupid,code. Code 1 removes local data and leaves the
		// screen; code 2 shows the already-left dialog, whose confirm button runs the same
		// cleanup; other codes toast a failure.
		cancelDialog();
		Log.e("aaaa", "start=====" + content);
		try {
			Chat bean = new Chat(content);
			if (bean.command == null || StringUtils.isNullOrEmpty(bean.command)) {
				return;
			}
			if (!"exitgroup_ret".equals(bean.command)) {
				return;
			}
			String[] stemp = (bean.message).split(",");
			UtilsLog.e("duoduo","-----------"+bean.message);
			UtilsLog.e("duoduo","-----------"+stemp[0]);
			if (stemp == null || stemp.length < 2) {
				return;
			}
			if (!stemp[0].equals(groupinfo.serverid)) {
				return;
			}

			if ("1".equals(stemp[1])) {
				cancelDialog();
				// Cleanup runs on a worker thread while goBackAnother finishes the screen, so the
				// deletes are not awaited.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ChatDbManager cdm = new ChatDbManager(mContext);
						cdm.deleteUserChat(ChatInit.getImusername()+"_"+groupinfo.serverid+"chat_");
						db.deleteChatGroup(groupinfo.serverid);
						db.deleteChatGroupMy(groupinfo.serverid);
					}
				}).start();
				goBackAnother();
			} else if ("2".equals(stemp[1])) {
				toShowDialog_1btn("操作失败", "已退出群");
			} else if ("0".equals(stemp[1])) {
				toast("操作失败，请稍后再试");
			} else {
				toast("操作失败，请稍后再试");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "--------------"+e);
		} finally {
			cancelDialog();
		}
	}

	public void exitgroupEnd(String content) {
		// Treated as a failure of the exit request.
		UtilsLog.e("duoduo", "exitgroupEnd:"+content);
		toast("操作失败，请稍后再试");
		socketEnd(content);
		cancelDialog();
	}

	public void deletegroupStart(String content) {
		// Same parsing and cleanup as exitgroupStart, for a deletegroup_ret reply; code 0 and
		// unknown codes show different toasts.
		UtilsLog.e("duoduo","start=====" + content);
		try {
			Chat bean = new Chat(content);
			if (bean.command == null || StringUtils.isNullOrEmpty(bean.command)) {
				return;
			}
			if (!bean.command.equals("deletegroup_ret")) {
				return;
			}
			String[] stemp = (bean.message).split(",");
			UtilsLog.e("duoduo","-----------"+bean.message);
			UtilsLog.e("duoduo","-----------"+stemp[0]);
			if (stemp == null || stemp.length < 2) {
				return;
			}
			if (!stemp[0].equals(groupinfo.serverid)) {
				return;
			}
			if ("1".equals(stemp[1])) {
				cancelDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						ChatDbManager cdm = new ChatDbManager(mContext);
						cdm.deleteUserChat(ChatInit.getImusername()+"_"+groupinfo.serverid+"chat_");
						db.deleteChatGroup(groupinfo.serverid);
						db.deleteChatGroupMy(groupinfo.serverid);
					}
				}).start();
				goBackAnother();
			} else if ("2".equals(stemp[1])) {
				toShowDialog_1btn("操作失败", "已退出群");
			} else if ("0".equals(stemp[1])) {
				toast("操作失败");
			} else {
				toast("操作异常");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("duoduo", "--------------"+e);
		} finally {
			cancelDialog();
		}
	}
	
	public void deletegroupEnd(String content) {
		// Failure path for a dissolve request.
		UtilsLog.e("duoduo", "deletegroupEnd:"+content);
		toast("操作异常");
		socketEnd(content);
		cancelDialog();
	}

	private HashMap<String, String> getMap(String command, String messagekey, String msgContent) {
		// Builds the common socket payload: the sender is the IM user name, message is always this
		// group's id, and msgContent is added only when given. Example: getMap("kick", key, "u1")
		// carries command kick, message serverid and msgContent u1.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", serverid);
		map.put("agentname", ChatInit.getUserInfo().agentname);
		map.put("messagekey", messagekey);
		if (!StringUtils.isNullOrEmpty(msgContent)) {
			map.put("msgContent", msgContent);
		}
		return map;
	}

	private void sendSocket(HashMap<String, String> map) {
		try {
			// Serialises the map to JSON and sends it through ZX_ChatActivity; any exception is
			// dropped without a toast or log.
			ZX_ChatActivity.send(Tools.getJsonForMap(map));
		} catch (Exception e) {
		}
	}

	private void showDialog(String content) {
		// Opens a progress dialog only when none is showing and the activity is not finishing; an
		// empty text uses the helper's form without a message.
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
			if (mProcessDialog != null) {
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

						mProcessDialog.cancel();
					}
				});
			}
		}
	}

	private void cancelDialog() {
		// Cancels only a dialog that is showing, so the repeated calls from several reply paths
		// have no further effect.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {

			mProcessDialog.cancel();
		}
	}

	// 注册广播
	private void registerReceiver() {
		// Stored in the field so onDestroy can unregister it; broadcasts with the group action
		// below trigger a reload.
		refreshGroupMemberReceiver = new RefreshGroupMemberReceiver();
		IntentFilter intentFilter = new IntentFilter("com.solvivo.agent.im.group");
		mContext.registerReceiver(refreshGroupMemberReceiver, intentFilter);
	}

	// 刷新群成员的广播接收器
	private class RefreshGroupMemberReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			UtilsLog.e("duoduo", "RefreshGroupMemberReceiver");
            // Every broadcast starts a new GetData reload from the local database; it does not ask
            // the server.
            GetData getData = new GetData();
            getData.execute();
		}
	}

	private void getGroupIds() {
		// Asks the server for the user's group list with an empty message; the registration is
		// made before the send, so the key is in place before any reply.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getgrouplist");
		map.put("form", mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", "");
		map.put("agentname", AgentApp.getSelf().getUserInfo().agentname);
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			AgentApp.getSelf().eBus.register(this, "getgrouplist", messagekey);
			ZX_ChatActivity.send(Tools.getJsonForMap(map));
		} catch (Exception e) {

		}
	}



	// *******************************************// get group list
	// 群组列表
	public void getgrouplistStart(String json) {
		// Syncs the local group table with the server list. Each state is written to its group,
		// ids missing locally are fetched with getgroupinfo, local groups absent from the server
		// lose their my-group row, and then the member roster is requested.
		UtilsLog.i("aaaa", "getgrouplistStart:start==getgrouplist===" + json);
		try {
			Chat bean = new Chat(json);
			List<String> list = new ArrayList<String>();
			HashMap<String, ImChatGroup> maps = new HashMap<String, ImChatGroup>();
			String[] arry = bean.message.split(",");
			// The i-th state belongs to the i-th id; fewer states than ids throws and ends the
			// sync in the outer catch.
			String[] state = bean.msgContent.split(",");
			UtilsLog.e("tt", "-----------"+bean.message);
			UtilsLog.e("tt", "-----arry[0]------"+arry[0]);
			for (int i = 0; i < arry.length; i++) {
				if (StringUtils.isNullOrEmpty(arry[i])) {
					continue;
				}
				ImChatGroup imChatGroup = new ImChatGroup();
				imChatGroup.serverid = arry[i];
				imChatGroup.notifyState = state[i];
				try {
					// A failed state update is ignored so the remaining groups still sync.
					db.updateQunState(imChatGroup.notifyState, imChatGroup.serverid);
				} catch (Exception e) {

				}
				list.add(arry[i]);
			}

			// guolvQ consumes this map, leaving only the stale groups in it.
			maps = db.getMapChatGroup();
			HashMap<String, ArrayList<String>> hashMap = guolvQ(list, maps);
			List<String> add = hashMap.get("add");
			List<String> delete = hashMap.get("delete");
			for (int i = 0; i < delete.size(); i++) {
				db.deleteChatGroupMy(delete.get(i));
			}
			for (int i = 0; i < add.size(); i++) {
				getGroupNames(add.get(i));
			}
			// The roster request gets its own thread; the steps above ran on the caller's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					getUsernames();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getgrouplistEnd(String content) {
		UtilsLog.i("aaaa", "getgrouplistEnd:end=====" + content);
	}

	// 过滤函数
	private static HashMap<String, ArrayList<String>> guolvQ(List<String> usernames, HashMap<String, ImChatGroup> maps) {
		// Splits ids into add (on the server, not local) and delete (local, not on the server),
		// removing every matched key from maps. Example: server [a, b, c] and local {b, d}: at
		// i=1, b is found and removed from the copy at index 1-0, z becomes 1; the result is add
		// [a, c], delete [d].
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int j = 0; j < usernames.size(); j++) {
			arrayList.add(usernames.get(j));
		}

		// z counts removals so far, so item i of usernames sits at i - z in the shrinking copy. A
		// repeated id matches only once, since its key is gone the second time, so the repeat
		// stays in add.
		int z = 0;
		for (int i = 0; i < usernames.size(); i++) {
			if (maps.get(usernames.get(i)) != null) {
				arrayList.remove(i - z);
				z++;
				maps.remove(usernames.get(i)); // 去掉本地已有的，maps 中剩下的就是要删除的
			}
		}

		/** 需要删除的群id */
		ArrayList<String> arrayList2 = new ArrayList<String>();
		for (Map.Entry<String, ImChatGroup> entry : maps.entrySet()) {
			arrayList2.add(entry.getKey());
		}
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		hashMap.put("add", arrayList);
		hashMap.put("delete", arrayList2);
		return hashMap;
	}

	private void getGroupNames(String servied) {
		// Requests the name and host for one group id; getgroupinfoStart, named after the same
		// command, inserts the resulting row.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getgroupinfo");
		map.put("form", mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", servied);
		map.put("agentname", AgentApp.getSelf().getUserInfo().agentname);
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			AgentApp.getSelf().eBus.register(this, "getgroupinfo", messagekey);
			ZX_ChatActivity.send(Tools.getJsonForMap(map));
		} catch (Exception e) {

		}
	}

	// *******************************************// get group list

	// *******************************************// get group info
	// 群组名称
	public void getgroupinfoStart(String json) {
		// The reply message is serverid,name,host; fewer than three fields throws, and no group is
		// inserted.
		UtilsLog.e("tt", "getgroupinfoStart:start==getgroupinfo===" + json);
		try {
			Chat bean = new Chat(json);
			List<String> list = new ArrayList<String>();
			HashMap<String, ImChatGroup> maps = new HashMap<String, ImChatGroup>();
			String[] arry = bean.message.split(",");
			UtilsLog.e("tt", "getgroupinfoStart"+bean.message);
			ImChatGroup imChatGroup = new ImChatGroup();
			imChatGroup.serverid = arry[0];
			imChatGroup.name = arry[1];
			imChatGroup.grouphost_agentid = arry[2];
			db.insertChatGroup(imChatGroup);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getgroupinfoEnd(String content) {
		UtilsLog.i("aaaa", "getgroupinfoEnd:end=====" + content);
	}

	// *******************************************// get group info

	// *******************************************// get users

	public void getUsernames() {
		// Requests this group's member roster; unlike the other requests, the group id goes in
		// msgContent and message stays empty.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getgroupuserlist");
		map.put("form", mApp.getUserInfo().username);
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", "");
		map.put("msgContent", serverid);
		map.put("agentname", AgentApp.getSelf().getUserInfo().agentname);
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		try {
			AgentApp.getSelf().eBus.register(this, "getgroupuserlist", messagekey);
			ZX_ChatActivity.send(Tools.getJsonForMap(map));
		} catch (Exception e) {

		}
	}

	// 群成员
	public void getgroupuserlistStart(String json) {

		// Roster reply with tab-separated name,online entries. The group count is set to the
		// number of named entries, the roster is diffed against local rows, new names are looked
		// up and stored, stale rows are deleted, remark names are copied on a worker thread, and
		// GetData then reloads from the database.
		UtilsLog.e("wang", "getgroupuserlistStart=====string" + json);
		try {
			Chat bean = new Chat(json);
			List<String> list = new ArrayList<String>();
			pair = new HashMap<String, ImChatGroupMember>();
			String[] entries = bean.message.split("\\t");
			UtilsLog.e("wang", "getgroupuserlistStart=====chat.message" + bean.message);
			UtilsLog.e("wang", "getgroupuserlistStart=====string1[0]" + entries[0]);
			for (int i = 0; i < entries.length; i++) {
				String[] usernames = entries[i].split(",");
				UtilsLog.e("wang", usernames.length + "--for---string1[i]" + entries[i]);
				// Entries with an empty name are skipped; an entry without a comma has no online
				// field, and reading it throws, ending the whole reply.
				if (StringUtils.isNullOrEmpty(usernames[0])) {
					continue;
				}
				UtilsLog.e("wang", usernames[1] + "------if-----" + i);
				ImChatGroupMember imChatGroupMember = new ImChatGroupMember();
				imChatGroupMember.name = usernames[0];
				imChatGroupMember.online = usernames[1];
				list.add(imChatGroupMember.name);
				// A repeated name keeps its last entry in pair but is counted twice in list.
				pair.put(imChatGroupMember.name,imChatGroupMember);
			}
			db.updateChatGroupCount(list.size() + "", serverid);
			maps = db.ZX_getMapChatgroupMember(serverid);
			UtilsLog.e("wang", "getgroupuserlistStart=====maps" + maps);
			// guolv strips matched names from the maps field, which then keeps only the members to
			// delete.
			HashMap<String, ArrayList<String>> hashMap = guolv(list, maps);
			UtilsLog.e("wang", "getgroupuserlistStart=====hashMap" + hashMap);
            // Runs on the calling thread, HTTP lookup included, before GetData starts.
            AsycnTaskForBatchImN(hashMap);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    remarkNameContacts2GroupMembers(serverid);
                }
            }).start();

            // GetData starts at once, so it reads the database after the inserts and deletes above
            // but possibly before the remark-name thread finishes.
            GetData getData = new GetData();
            getData.execute();
		} catch (Exception e) {
			UtilsLog.e("wang", "SynchImService:" + "----Exception----" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Same split as guolvQ but for member names: add holds server names with no local row, delete
	 * the local names not on the server, and maps is left holding only those stale rows.
	 */
	private static HashMap<String, ArrayList<String>> guolv(List<String> usernames, HashMap<String, ImChatGroupMember> maps) {
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int j = 0; j < usernames.size(); j++) {
			arrayList.add(usernames.get(j));
		}

		int z = 0;
		for (int i = 0; i < usernames.size(); i++) {
			String key = usernames.get(i);
			if (maps.get(key) != null) {
				arrayList.remove(i - z);
				z++;
				maps.remove(usernames.get(i)); // 去掉本地已有的，maps 中剩下的就是要删除的
			}
		}

		/** 需要删除的群成员 */
		ArrayList<String> arrayList2 = new ArrayList<String>();
		for (Map.Entry<String, ImChatGroupMember> entry : maps.entrySet()) {
			arrayList2.add(entry.getKey());
		}
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		hashMap.put("add", arrayList);
		hashMap.put("delete", arrayList2);
		return hashMap;
	}
	
	/**
	 * 用联系人的备注名更新群成员的备注名
	 */
	private void remarkNameContacts2GroupMembers(String groupdId)
	{
		// For each member name of the group in serverid, passes the remark name of a contact with
		// that name to ZX_updateGroupMemberRemarksName; names with no contact or no contact IM
		// username are skipped.
		List<String> nameList = db.ZX_getNameListChatGroupMember(serverid);
		if(nameList != null && nameList.size() > 0)
		{
			for(String name : nameList)
			{
				ImContact contact = db.ZX_getContact(name);
				if(contact == null || StringUtils.isNullOrEmpty(contact.imusername))
					continue;
				db.ZX_updateGroupMemberRemarksName(contact.RemarksName, name);
			}
		}
	}

	public void getgroupuserlistEnd(String content) {
	}

    /**
     * Stores new roster members and deletes stale ones, synchronously. New names, each passed
     * through StringUtils.deleteMH, are joined with commas and posted over HTTP with the city and
     * the message name IM_BlockUser. Each returned user becomes an AgentInfo, and only a result of
     * "1" puts those users to use.
     */
    public void AsycnTaskForBatchImN(HashMap<String, ArrayList<String>> hashMap) {
        List<AgentInfo> list = new ArrayList<AgentInfo>();
        UtilsLog.e("wang", "hashMap.get('add').size()" + hashMap.get("add").size() + "-----------" + "hashMap.get('delete').size()" + hashMap.get("delete").size());
        // 组装请求参数
        String usernames = "";
        for (int i = 0; i < hashMap.get("add").size(); i++) {
            if (i == 0) {
                usernames = StringUtils.deleteMH(hashMap.get("add").get(i));
            } else {
                usernames = usernames + "," + StringUtils.deleteMH(hashMap.get("add").get(i));
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("SolvivoNames", usernames);
        map.put("city", AgentApp.getSelf().getUserInfo().city);
        map.put("messagename", "IM_BlockUser");
        try {
            // No HTTP call is made when nothing is new; the deletions below still run.
            if (hashMap.get("add").size() > 0) {
                ChatUsers chatUsers = ChatHttpApi.HttpPost(map,ChatUsers.class);
                QueryResult<AgentInfo> result = new QueryResult<AgentInfo>();
                ArrayList<AgentInfo> list1 = new ArrayList<AgentInfo>();
                result.result = chatUsers.IsSuccess;
                if (chatUsers.getData() != null && chatUsers.getData().size() > 0) {
                    for (int i = 0; i < chatUsers.getData().size(); i++) {
                        AgentInfo agentInfo = new AgentInfo();
                        ChatUser chatUser2 = chatUsers.getData().get(i);
                        agentInfo.SolvivoId = chatUser2.SolvivoId;
                        agentInfo.SolvivoName = chatUser2.SolvivoName;
                        agentInfo.LogoUrl = chatUser2.LogoUrl;
                        agentInfo.CityName = chatUser2.CityName;
                        agentInfo.OrgName = chatUser2.OrgName;
                        agentInfo.Phone = chatUser2.Phone;
                        agentInfo.TrueName = chatUser2.TrueName;
                        agentInfo.Introduction = chatUser2.Introduction;
                        list1.add(agentInfo);
                    }
                }
                result.setList(list1);
                if (result != null && ("1").equals(result.result)) {
                    list = result.getList();
                    UtilsLog.e("wang", "AsycnTaskForBatchImN=====result.getList()" + list);
                    // When some but not all names came back, each new name matching no returned
                    // user, by username either exactly or as a suffix after a colon, is stored as
                    // a placeholder whose nickname is the raw name. Example: p:alice matches
                    // username alice.
                    if (list.size() > 0 && list.size() < hashMap.get("add").size()) {
                        ArrayList<String> strings = hashMap.get("add");
                        for (int i = 0; i < strings.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                String SolvivoName = strings.get(i);
                                if (SolvivoName.equals(list.get(j).username) || SolvivoName.matches("(.*?):" + list.get(j).username + "$")) {
                                    break;
                                } else {
                                    // The placeholder is written only after the last returned user
                                    // fails to match; a match breaks the inner loop first.
                                    if (j == list.size() - 1) {
                                        ImChatGroupMember imChatGroupMember = new ImChatGroupMember();
                                        imChatGroupMember.name = strings.get(i);
                                        imChatGroupMember.nickname = strings.get(i);
                                        imChatGroupMember.chat_group_id = serverid;
                                        db.ZX_insertChatGroupMember(imChatGroupMember);
                                    }
                                }
                            }
                        }

                    }
                    // Each returned user is paired with every roster key equal to its Solvivo name
                    // or ending in a colon plus that name; the enriched row keeps the roster's raw
                    // name and online flag. Example: user alice matches key p:alice.
                    for (int j = 0; j < list.size(); j++) {
                        String strings = list.get(j).SolvivoName;

                        if (pair != null && pair.size() > 0) {
                            List<String> keys = new ArrayList<>();
                            keys.clear();
                            Iterator<String> iterator = pair.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // The name goes into the pattern unescaped; a name that makes an
                                // invalid pattern throws here, and the catch skips that key.
                                try {
                                    if (key.matches("(.*?):" + strings + "$") || key.equals(strings)) { // 用户名可能带有以冒号分隔的前缀

                                        ImChatGroupMember imChatGroupMember = null;
                                        imChatGroupMember = new ImChatGroupMember(list.get(j), pair.get(key).name, pair.get(key).online,
                                                serverid);
                                        db.ZX_insertChatGroupMember(imChatGroupMember);
                                        UtilsLog.e("fan",
                                                "拿到insertChatGroupMember_ZX: " + imChatGroupMember.toString());
                                        // Matched keys are collected and removed after the loop,
                                        // since removing from the key set while its iterator is
                                        // open would make the iterator throw.
                                        keys.add(key);
                                    }
                                } catch (Exception ex) {//拦截正则表达式匹配的异常
                                }
                            }
                            if (keys.size() > 0) {
                                Iterator<String> iterator1 = keys.iterator();
                                while (iterator1.hasNext()) {
                                    String key = iterator1.next();
                                    pair.remove(key);
                                }
                            }
                        }
                    }
                }
                // list is still the empty starting list when the call failed or returned no users;
                // every new name then becomes a placeholder through insertChatGroupMember.
                if (list.size() == 0) {
                    ArrayList<String> strings = hashMap.get("add");
                    for (int i = 0; i < strings.size(); i++) {
                        ImChatGroupMember imChatGroupMember = new ImChatGroupMember();
                        imChatGroupMember.name = strings.get(i);
                        imChatGroupMember.nickname = strings.get(i);
                        imChatGroupMember.chat_group_id = serverid;
                        db.insertChatGroupMember(imChatGroupMember);
                    }
                }
            }
            for (int i = 0; i < hashMap.get("delete").size(); i++) {
                // Stale rows are looked up in the maps field, which guolv left holding only them.
                db.daleteChatGroupMember(maps.get(hashMap.get("delete").get(i)));
            }
            if (hashMap.get("delete").size() > 0 || list.size() > 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilsLog.e("wang", "AsycnTaskForBatchIm.doInBackground:" + "------Exception------" + e);
        }
    }

}
