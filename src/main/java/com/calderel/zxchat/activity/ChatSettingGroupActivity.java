/*
 * Shows and edits the settings of one group chat, whose id arrives as the "groupid" intent extra.
 * On each resume, GetDataAsyncTask reads the group, the user's own card and the members from the
 * local database into the activity's fields. SynchSingleGroupManager then syncs the group and
 * reloads on success. Renaming and quitting send socket messages keyed by a random messagekey, and
 * the reply callbacks post results to UIHandler, which updates the screen and database on the main
 * thread. Card edits and the mute switch go over HTTP in AsyncTasks whose onPostExecute applies
 * the result.
 */
package com.calderel.zxchat.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.adapter.ChatSettingGroupAdapter;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.comment.manage.net.ChatHttpApi;
import com.calderel.zxchat.entity.ChatGroupNameCardInfo;
import com.calderel.zxchat.entity.GroupFlag;
import com.calderel.zxchat.entity.ImChatGroup;
import com.calderel.zxchat.entity.ImChatGroupMember;
import com.calderel.zxchat.manager.ChatDbManager;
import com.calderel.zxchat.manager.ImDbManager;
import com.calderel.zxchat.manager.SynchSingleGroupManager;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;
import com.calderel.zxchat.widget.ChatCustomDialog;
import com.calderel.zxchat.widget.ChatCustomEditDialog;
import com.calderel.zxchat.widget.ChatCustomSingleButtonDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ChatSettingGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Message codes shared by the socket reply callbacks and UIHandler; msg.obj carries the toast
	 * text only for the two quit codes.
	 */
	private static final int HANDLER_CHANGENAMEFAILED = 0;
	private static final int HANDLER_CHANGENAMESUCCEED = 1;
	private static final int HANDLER_QUITGROUPFAILED = 2;
	private static final int HANDLER_QUITGROUPSUCCEED = 3;
	private String groupid;
	private ChatSettingGroupAdapter adapter;
	private ArrayList<ChatSettingGroupAdapter.ChatSettingGroupMember> list = new ArrayList<>();
	private TextView tv_quitgroup, tv_namecard, tv_groupname, tv_notice;
	private ImageView iv_ignore;
	/**
	 * True when notifications are muted; GetDataAsyncTask sets it from notifyState "0", and
	 * SetGroupFlag flips it only after the server confirms.
	 */
	private boolean ignore = false; // 免打扰
	private boolean isHost = false;	// 是否为群主
	private String namecard;	// 群名片
	private String groupname;	// 群名称
	private String notice;		// 群公告
	private UIHandler handler;
	/**
	 * Loaded by GetDataAsyncTask and passed to the member screens; UIHandler reads its name to
	 * undo or commit a rename, so it must be loaded before any rename reply arrives.
	 */
	private ImChatGroup groupinfo;
	private Dialog mProcessDialog;
	/**
	 * The user's own membership row, holding the group card that UpdateAsyncTask rewrites and
	 * saves.
	 */
	private ImChatGroupMember self;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_activity_settinggroup);
		setTitle("聊天设置");
		setLeft("");
		groupid = getIntent().getStringExtra("groupid");
		handler = new UIHandler(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Local data is shown at once, then the server sync runs and a second load refreshes the
		// screen if it succeeds; on failure the locally loaded view stays as it is.
		new GetDataAsyncTask(this).execute();
		
		new SynchSingleGroupManager(mContext, groupid, new SynchSingleGroupManager.SynchListener() {
			
			@Override
			public void succeed(String groupid) {
				new GetDataAsyncTask(ChatSettingGroupActivity.this).execute();		
			}
			
			@Override
			public void failed(String groupid) {
				
			}
		}).execute();
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each branch matches a view id registered in initView; any other id falls through and
		// only the base class handles it.
		if (R.id.rl_groupmember == v.getId()) { // 群成员
			Intent intent = new Intent();
			intent.setClass(mContext, ChatGroupMemberListActivity.class);
			intent.putExtra("groupinfo", groupinfo);
			mContext.startActivity(intent);
		} else if (R.id.rl_namecard == v.getId()) { // 群名片
			// 弹出对话框，在对话框中修改群名片，发送修改群名片信息，并且本地数据库修改此群名片信息，显示到界面上
			showEditDialog(namecard, 10, new ChatCustomEditDialog.OnCustomDialogClickListener() {
				
				@Override
				public void onRightClick(ChatCustomEditDialog dialog, String editMessage) {
					// Checks run in order: empty, forbidden comma or tab text, no network,
					// unchanged value; only a changed, valid card reaches the server, and the
					// dialog closes in every case.
					if (ZxChatStringUtils.isNullOrEmpty(editMessage)) {
						toast("群名片不能为空");
					} else if (contains(editMessage, ",") || contains(editMessage, "\\t")) {
						toast("群名片不合法");
					} else {
						if (!ZxChatUtils.isNetConn(mContext)) {
							toast("无网络连接");
						} else {
							if (!editMessage.equals(namecard)) {
								new UpdateAsyncTask(ChatSettingGroupActivity.this).execute(editMessage, groupid);
							}
						}
					}
					dialog.dismiss();
				}
				
				@Override
				public void onLeftClick(ChatCustomEditDialog dialog, String editMessage) {
					dialog.dismiss();
				}
			});
		} else if (R.id.rl_groupname == v.getId()) { // 群名称
			// 群主可在对话框中修改群名称，发送修改群名称信息，并且本地数据库修改此群名称信息，显示到界面上
			if (isHost) {
				showEditDialog(groupname, 10, new ChatCustomEditDialog.OnCustomDialogClickListener() {
					
					@Override
					public void onRightClick(ChatCustomEditDialog dialog, String editMessage) {
						if (ZxChatStringUtils.isNullOrEmpty(editMessage)) {
							toast("群名称不能为空");
						} else if (contains(editMessage, ",") || contains(editMessage, "\\t")) {
							toast("群名称不合法");
						} else {
							if (!ZxChatUtils.isNetConn(mContext)) {
								toast("无网络连接");
							} else {
								if (!editMessage.equals(groupname)) {
									changeGroupName(editMessage);
								}
							}
						}
						dialog.dismiss();
					}
					
					@Override
					public void onLeftClick(ChatCustomEditDialog dialog, String editMessage) {
						dialog.dismiss();
					}
				});
			} else {
				new ChatCustomSingleButtonDialog(mContext, "只有群主才可修改群名称", "确定").setDialogClickListener(new ChatCustomSingleButtonDialog.OnCustomDialogClickListener() {
					
					@Override
					public void onRightClick(ChatCustomSingleButtonDialog dialog) {
						dialog.dismiss();
					}
				});
			}
		} else if (R.id.rl_recorder == v.getId()) { // 聊天记录
			Intent intent = new Intent(this, ChatMessagesActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("chat_type", "chat_group");
			startActivity(intent);
		} else if (R.id.rl_notice == v.getId()) { // 群公告
			// 弹出对话框，显示群公告内容
			showEditDialog(notice, 120, new ChatCustomEditDialog.OnCustomDialogClickListener() {
				
				@Override
				public void onRightClick(ChatCustomEditDialog dialog, String editMessage) {
					dialog.dismiss();
				}
				
				@Override
				public void onLeftClick(ChatCustomEditDialog dialog, String editMessage) {
					dialog.dismiss();
				}
			});
		} else if (R.id.iv_ignore == v.getId()) { // 消息免打扰
			// The actual toggle happens in SetGroupFlag.onPostExecute, so the icon changes only
			// after the server answers.
			if (ZxChatUtils.isNetworkAvailable(this)) {
				new SetGroupFlag(this).execute();
			} else {
				toast("无网络连接，请检查网络设置");
			}
		} else if (R.id.tv_quitgroup == v.getId()) { // 退群/解散群聊
			// 群主退群即解散群
			ChatCustomDialog dialog = new ChatCustomDialog(mContext, "", "确定退出该群？", "取消", "确认");
			dialog.setDialogClickListener(new ChatCustomDialog.OnCustomDialogClickListener() {
				
				// The confirm dialog closes before quitGroup shows its progress dialog.
				@Override
				public void onRightClick() {
					dialog.dismiss();
					quitGroup();
				}
				
				@Override
				public void onLeftClick() {
					dialog.dismiss();					
				}
			});
			dialog.show();
		}
	}

	/**
	 * Callback method to be invoked when an item in this AdapterView has been
	 * clicked.
	 * <p>
	 * Implementers can call getItemAtPosition(position) if they need to access
	 * the data associated with the selected item.
	 *
	 * @param parent   The AdapterView where the click happened.
	 * @param view     The view within the AdapterView that was clicked (this will be a
	 *                 view provided by the adapter)
	 * @param position The position of the view in the adapter.
	 * @param id       The row id of the item that was clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes the same list the adapter displays, so the control value of
		// that entry decides whether the tap adds members, deletes members or opens a member's
		// profile.
		switch (list.get(position).control) {
		case ChatSettingGroupAdapter.ChatSettingGroupMember.ADDMEMBER: // 添加群成员
			Intent intent = new Intent();
			intent.setClass(mContext, ChatGroupMemberAddActivity.class);
			intent.putExtra("groupinfo", groupinfo);
			mContext.startActivity(intent);
			break;
		case ChatSettingGroupAdapter.ChatSettingGroupMember.DELETEMEMBER: // 删除群成员
			Intent intent2 = new Intent();
			intent2.setClass(mContext, ChatGroupMemberDeleteActivity.class);
			intent2.putExtra("groupinfo", groupinfo);
			mContext.startActivity(intent2);
			break;
		case ChatSettingGroupAdapter.ChatSettingGroupMember.NORMALMEMBER:
		case ChatSettingGroupAdapter.ChatSettingGroupMember.HOSTCONTROL: // 群成员
			Intent intent3 = new Intent();
			// The profile screen class comes from the chat configuration; the member name goes
			// both as "agentName" and as "form".
			intent3.setClass(mContext, ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity());
			intent3.putExtra("agentName", list.get(position).member.name);
			intent3.putExtra("form", list.get(position).member.name);
			intent3.putExtra("group_name", "我的好友");
			intent3.putExtra("fromActivity", "群聊天信息");
			mContext.startActivity(intent3);
			break;
		default:
			break;
	}
	}

	/**
	 * 初始化所有View
	 */
	private void initView() {
		RelativeLayout rl_groupmember = (RelativeLayout) findViewById(R.id.rl_groupmember);	// 群成员
		RelativeLayout rl_namecard = (RelativeLayout) findViewById(R.id.rl_namecard); // 群名片
		RelativeLayout rl_groupname = (RelativeLayout) findViewById(R.id.rl_groupname); // 群名称
		RelativeLayout rl_recorder = (RelativeLayout) findViewById(R.id.rl_recorder); // 聊天记录
		RelativeLayout rl_notice = (RelativeLayout) findViewById(R.id.rl_notice); // 群公告
		iv_ignore = (ImageView) findViewById(R.id.iv_ignore); // 消息免打扰
		tv_quitgroup = (TextView) findViewById(R.id.tv_quitgroup); // 退出/解散群聊
		tv_namecard = (TextView) findViewById(R.id.tv_namecard); // 群名片
		tv_groupname = (TextView) findViewById(R.id.tv_groupname); // 群名称
		tv_notice = (TextView) findViewById(R.id.tv_notice); // 群公告
		GridView gv_member = (GridView) findViewById(R.id.gv_member);//用户展示
		
		adapter = new ChatSettingGroupAdapter(this, list);
		gv_member.setAdapter(adapter);
		gv_member.setOnItemClickListener(this);
		
		rl_groupmember.setOnClickListener(this);
		rl_namecard.setOnClickListener(this);
		rl_groupname.setOnClickListener(this);
		rl_recorder.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		iv_ignore.setOnClickListener(this);
		tv_quitgroup.setOnClickListener(this);
	}
	
	/**
	 * 将数据映射到View上
	 */
	private void initData() {
		adapter.notifyDataSetChanged();
		// The quit button text reflects that a host quitting dissolves the group.
		tv_quitgroup.setText(isHost?"退出并解散群聊":"退出群聊");
		if (ZxChatStringUtils.isNullOrEmpty(groupname)) {
			tv_groupname.setText("");
		} else if (groupname.length() > 15) {
			tv_groupname.setText(groupname.substring(0, 15)+"...");
		} else {
			tv_groupname.setText(groupname);
		}
		tv_namecard.setText(ZxChatStringUtils.isNullOrEmpty(namecard) ? "" : namecard);
		tv_notice.setText(ZxChatStringUtils.isNullOrEmpty(notice) ? "" : notice);
		iv_ignore.setImageResource(ignore?R.drawable.qchat_message_on:R.drawable.qchat_message_off);
	}
	
	/**
	 * 显示修改信息的对话框
	 * @param	show	需要显示的信息
	 * @param	maxlen	最大长度
	 * @param	ccl		点击确认或者取消之后的回调
	 */
	private void showEditDialog(String show, int maxlen, ChatCustomEditDialog.OnCustomDialogClickListener ccl) {
		ChatCustomEditDialog dialog = new ChatCustomEditDialog(mContext, show, "取消", "确认", maxlen);
		dialog.setDialogClickListener(ccl)
			.show();		
	}
	
	/**
	 * 判断string是否包含subString
	 * @param	string		字符串
	 * @param	subString	字符串
	 * @return	string是否包含subString
	 */
	private boolean contains(String string, String subString) {
		return string == null ? false : string.contains(subString);
	}
	
	/**
	 * 弹出提示Toast
	 * @param	content	提示内容
	 */
	private void toast(final String content) {
		// Posting through runOnUiThread lets the socket callbacks and background code call toast
		// from any thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ZxChatUtils.showToast(mContext, content);		
			}
		});
	}
	
	/**
	 * 显示对话框
	 * @param	content				显示内容
	 */
	private void showDialog(String content) {
		// An already visible dialog is reused, so overlapping requests share one spinner and the
		// first cancelDialog closes it for all.
		if (mProcessDialog != null && mProcessDialog.isShowing())
			return;
		if (!ZxChatStringUtils.isNullOrEmpty(content)) {
			if (!isFinishing())
				mProcessDialog = ZxChatUtils.showProcessDialog(mContext, content);
		} else {
			if (!isFinishing())
				mProcessDialog = ZxChatUtils.showProcessDialog(mContext);
		}
		mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mProcessDialog.cancel();
			}
		});
	}
	
	/**
	 * 取消对话框
	 */
	private void cancelDialog() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}
	
	/**
	 * 返回到相关的其他Activity
	 */
	private void goBackAnother() {
		// When the chat list was opened from home, control jumps to the chat or tab screen before
		// this screen finishes.
		if (ChatTabCoustomerListActivity.isFromHome) {
			ChatManager.getInstance().getChatInterFaces().jumpChatOrTabActivity(mContext);
		}
		finish();
	}

	/**
	 * Sends the quit request over the socket; the host's request goes out as "deletegroup" and
	 * everyone else's as "exitgroup", with identical payloads.
	 */
	protected void quitGroup() {
		showDialog("正在修改...");
		// The random key is registered together with the command so the reply to this request can
		// be told apart from others.
		String messagekey = UUID.randomUUID().toString();
		HashMap<String, String> map = new HashMap<>();
		map.put("command", "exitgroup");
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", ChatInit.getUserType());
		map.put("message", groupid);
		map.put("agentname", ChatInit.getNickname());
		map.put("messagekey", messagekey);
		if (isHost) {
			ChatManager.getInstance().geteBus().register(mContext, "deletegroup", messagekey);
			ChatManager.getInstance().sendSocketMessage(map, "deletegroup");
		} else {
			ChatManager.getInstance().geteBus().register(mContext, "exitgroup", messagekey);
			ChatManager.getInstance().sendSocketMessage(map, "exitgroup");
		}
	}
	
	/**
	 * Runs with a raw reply for "exitgroup" and hands it to dealquitResult, which expects the
	 * "exitgroup_ret" command.
	 */
	public void exitgroupStart(String string) {
		dealquitResult("exitgroup_ret", string);
		
	}
	
	/**
	 * Every call reports failure unconditionally, closing the progress dialog through UIHandler.
	 */
	public void exitgroupEnd(String string) {
		Message msg = new Message();
		msg.what = HANDLER_QUITGROUPFAILED;
		msg.obj = "操作失败，请稍后再试";
		handler.sendMessage(msg);
		return;
	}

	
	public void deletegroupStart(String string) {
		dealquitResult("deletegroup_ret", string);
		
	}
	
	public void deletegroupEnd(String string) {
		Message msg = new Message();
		msg.what = HANDLER_QUITGROUPFAILED;
		msg.obj = "操作失败，请稍后再试";
		handler.sendMessage(msg);
		return;
	}

	/**
	 * Parses a quit reply and posts the outcome to UIHandler; the reply's message is
	 * "groupid,status", e.g. for group "88" the text "88,1" or "88,2" counts as success and "88,0"
	 * as failure.
	 */
	private void dealquitResult(String command, String string) {
		try {
			ZxChat chat = new ZxChat(string);
			// Replies for another command or another group are dropped without posting anything,
			// so the progress dialog stays open until a matching reply or an End call.
			if (chat.command == null || ZxChatStringUtils.isNullOrEmpty(chat.command) || !command.equals(chat.command))
				return;
			String[] fields = chat.message.split(",");
			if (fields.length < 2 || !fields[0].equals(groupid))
				return;
			if ("1".equals(fields[1])) {
				Message msg = new Message();
				msg.what = HANDLER_QUITGROUPSUCCEED;
				msg.obj = "退群成功";
				handler.sendMessage(msg);
			} else if ("2".equals(fields[1])) {
				Message msg = new Message();
				msg.what = HANDLER_QUITGROUPSUCCEED;
				msg.obj = "已退出群";
				handler.sendMessage(msg);
			} else if ("0".equals(fields[1])) {
				Message msg = new Message();
				msg.what = HANDLER_QUITGROUPFAILED;
				msg.obj = "操作失败，请稍后再试";
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = HANDLER_QUITGROUPFAILED;
				msg.obj = "操作异常，请稍后再试";
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = HANDLER_QUITGROUPFAILED;
			msg.obj = "操作失败，请稍后再试";
			handler.sendMessage(msg);
		}
	}

	/**
	 * The new name is stored in groupname before the reply; UIHandler writes it into groupinfo on
	 * success or restores groupinfo.name on failure.
	 */
	protected void changeGroupName(String editMessage) {
		groupname = editMessage;
		showDialog("正在修改...");
		HashMap<String, String> map = new HashMap<>();
		map.put("command", "modifygroup");
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		// The type is fixed to "agent" here, while quitGroup takes it from ChatInit.getUserType().
		map.put("type", "agent");
		map.put("message", groupid);
		map.put("agentname", ChatInit.getNickname());
		map.put("msgContent", editMessage);
		String messagekey = UUID.randomUUID().toString();
		map.put("messagekey", messagekey);
		ChatManager.getInstance().geteBus().register(mContext, "modifygroup", messagekey);
		ChatManager.getInstance().sendSocketMessage(map, "modifygroup");
	}
	
	/**
	 * Unlike dealquitResult, a reply for another group or a status other than "1" is posted as a
	 * failure rather than ignored; only a wrong command is dropped.
	 */
	public void modifygroupStart(String string) {
		try {
			ZxChat chat = new ZxChat(string);
			if (chat.command == null || !chat.command.equals("modifygroup_ret"))
				return;
			String[] fields = chat.message.split(",");
			if (fields.length >= 2 && fields[1].equals("1") && groupid.equals(fields[0])) {
				// 通过handler交给主线程刷新界面
				Message msg = new Message();
				msg.what = HANDLER_CHANGENAMESUCCEED;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = HANDLER_CHANGENAMEFAILED;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = HANDLER_CHANGENAMEFAILED;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Reports a failed rename unconditionally, which also restores the old name.
	 */
	public void modifygroupEnd(String string) {
		Message msg = new Message();
		msg.what = HANDLER_CHANGENAMEFAILED;
		handler.sendMessage(msg);
		return;
	}
	
	
	private static class GetDataAsyncTask extends AsyncTask<Void, Void, ArrayList<ChatSettingGroupAdapter.ChatSettingGroupMember>> {

		WeakReference<ChatSettingGroupActivity> reference;

		private GetDataAsyncTask(ChatSettingGroupActivity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		protected ArrayList<ChatSettingGroupAdapter.ChatSettingGroupMember> doInBackground(Void... voids) {
			ChatSettingGroupActivity activity = reference.get();
			if (activity != null) {
				ImDbManager db = new ImDbManager(activity);
				ImChatGroup groupinfo = db.getChatGroupByID(activity.groupid);
				activity.groupinfo = groupinfo;
				activity.groupname = groupinfo.name;
				// The user is host when the group's host id equals the user's IM name; this
				// decides the quit label, rename rights and the delete tile.
				activity.isHost = groupinfo.grouphost_agentid.equals(ChatInit.getImusername());
				activity.ignore = "0".equals(groupinfo.notifyState);
				activity.self = db.getChatGroupNameCard(activity.groupid);
				activity.namecard = activity.self.chat_group_name_card;
				// The second argument is 13 for the host and 14 for others.
				List<ImChatGroupMember> members = db.getListChatGroupMember(activity.groupid, activity.isHost?13:14);

				// A new list is built on the background thread, and the shared list is replaced
				// on the main thread in onPostExecute before initData calls notifyDataSetChanged.
				// onResume starts this task twice, once directly and once after the group sync
				// succeeds, so two runs can overlap.
				ArrayList<ChatSettingGroupAdapter.ChatSettingGroupMember> newList = new ArrayList<>();
				for (ImChatGroupMember member1 : members) {
					if (member1 != null) {
						// 群主排在第一位
						if (member1.name.equals(groupinfo.grouphost_agentid)) {
							newList.add(0, new ChatSettingGroupAdapter.ChatSettingGroupMember(member1, ChatSettingGroupAdapter.ChatSettingGroupMember.HOSTCONTROL));
						} else {
							newList.add(new ChatSettingGroupAdapter.ChatSettingGroupMember(member1, ChatSettingGroupAdapter.ChatSettingGroupMember.NORMALMEMBER));
						}
					}
				}
				// The action tiles carry a null member, and onItemClick uses their control value
				// instead of a member.
				newList.add(new ChatSettingGroupAdapter.ChatSettingGroupMember(null, ChatSettingGroupAdapter.ChatSettingGroupMember.ADDMEMBER));
				if (activity.isHost) {
					newList.add(new ChatSettingGroupAdapter.ChatSettingGroupMember(null, ChatSettingGroupAdapter.ChatSettingGroupMember.DELETEMEMBER));
				}
				return newList;
			}
			// With the activity gone the task yields null, so onPostExecute keeps the old list.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ChatSettingGroupAdapter.ChatSettingGroupMember> arrayList) {
			super.onPostExecute(arrayList);
			ChatSettingGroupActivity activity = reference.get();
			if (activity != null) {
				if (arrayList != null) {
					activity.list.clear();
					activity.list.addAll(arrayList);
				}
				// initData runs even when no new list arrived, redrawing from the current fields.
				activity.initData();
			}
		}
	}

	/**
	 * Created in onCreate on the main thread, so every message posted from the socket callbacks is
	 * handled on the main thread; the weak reference lets the activity be collected.
	 */
	private static class UIHandler extends Handler {

		WeakReference<ChatSettingGroupActivity> reference;

		UIHandler(ChatSettingGroupActivity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ChatSettingGroupActivity activity = reference.get();
			if (activity != null) {
				switch (msg.what) {
				case HANDLER_CHANGENAMEFAILED:
					activity.groupname = activity.groupinfo.name;
					activity.cancelDialog();
					activity.toast("群名称修改失败");
					break;
				case HANDLER_CHANGENAMESUCCEED:
					// A confirmed rename is copied into groupinfo and saved to the database before
					// the label is updated.
					activity.groupinfo.name = activity.groupname;
					new ImDbManager(activity).updateGroupName(activity.groupinfo);
					activity.tv_groupname.setText(activity.groupname);
					activity.cancelDialog();
					activity.toast("群名称修改成功");
					break;
				case HANDLER_QUITGROUPFAILED:
					activity.cancelDialog();
					activity.toast(msg.obj.toString());
					break;
				case HANDLER_QUITGROUPSUCCEED:
					activity.cancelDialog();
					// Local chat records and group rows are deleted on a separate thread, and the
					// screen is left at once without waiting for that to finish.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The chat key is the user's IM name, "_", the group id and "chat_",
							// e.g. "u1_88chat_" for user u1 in group 88.
							new ChatDbManager(activity).deleteUserChat(ChatInit.getImusername()+"_"+activity.groupid+"chat_");
							ImDbManager db = new ImDbManager(activity);
							db.deleteChatGroup(activity.groupid);
							db.deleteChatGroupMy(activity.groupid);
						}
					}).start();

					activity.goBackAnother();
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Asks the server to invert the mute flag and toggles local state only when it confirms.
	 */
	private static class SetGroupFlag extends AsyncTask<Void, Void, GroupFlag> {
		
		WeakReference<ChatSettingGroupActivity> reference;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ChatSettingGroupActivity activity = reference.get();
			if (activity != null) {
				activity.showDialog("正在加载…");
			}
		}

		SetGroupFlag(ChatSettingGroupActivity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		protected GroupFlag doInBackground(Void... strings) {
			ChatSettingGroupActivity activity = reference.get();
			if (activity != null) {
				HashMap<String, String> map = new HashMap<>();
				map.put("command", "setGroupFlag");
				map.put("groupid", activity.groupid);
				map.put("username", ChatInit.getImusername());
				// Sends "1" to turn muting on when it is currently off and "0" to turn it off;
				// ignore itself is not touched until the reply.
				map.put("flag", !activity.ignore?"1":"0");
				try {
					GroupFlag flag = ChatHttpApi.setGroupFlag(map);
					return flag;
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(GroupFlag groupFlag) {
			ChatSettingGroupActivity activity = reference.get();
			if (activity != null) {
				activity.cancelDialog();
				// Only a returned value of "1" counts as success; a null result or any other value
				// leaves the icon unchanged.
				if (groupFlag != null && "1".equals(groupFlag.value)) {
					activity.ignore = !activity.ignore;
					activity.iv_ignore.setImageResource(activity.ignore?R.drawable.qchat_message_on:R.drawable.qchat_message_off);
				} else {
					activity.toast("设置失败");
				}
			}
		}
	}
	
	/**
	 * Updates the user's own group card over HTTP; params are the new card then the group id, as
	 * passed from the card dialog.
	 */
	private static class UpdateAsyncTask extends AsyncTask<String, Void, ChatGroupNameCardInfo> {

		String newNamecard;
		WeakReference<ChatSettingGroupActivity> reference;
		
		UpdateAsyncTask(ChatSettingGroupActivity activity) {
			reference = new WeakReference<>(activity);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ChatSettingGroupActivity activity = reference.get();
			if (activity != null) {
				activity.showDialog("正在加载…");
			}
		}

		@Override
		protected ChatGroupNameCardInfo doInBackground(String... params) {
			// Kept in a field so onPostExecute can apply the same value; AsyncTask makes the write
			// in doInBackground visible there.
			newNamecard = params[0];
			HashMap<String, String> map = new HashMap<>();
			map.put("command", "updategroupcard");
			map.put("im_username", ChatInit.getImusername());
			map.put("cardname", params[0]);
			map.put("groupid", params[1]);
			// The sign is the MD5 of the fields in key order, cardname, command then groupid,
			// followed by ChatInit.publickey and a fixed suffix.
			map.put("sign", ZxChatStringUtils.getMD5Str("cardname="+params[0]+"command=updategroupcard"+"groupid="+params[1]+ChatInit.publickey+"key_2015-09-07 16:34:05"));
			return ChatHttpApi.getGroupNameCard(map);
		}

		@Override
		protected void onPostExecute(ChatGroupNameCardInfo cardinfo) {
			ChatSettingGroupActivity activity = reference.get();
			if (activity != null) {
				activity.cancelDialog();
				// Success needs all three: the "updategroupcard_ret" command, ret_code 0 and data
				// "true"; only then are the field, own row, database and label updated.
				if (cardinfo != null && "updategroupcard_ret".equals(cardinfo.command) && cardinfo.ret_code == 0 && "true".equals(cardinfo.data)) {
					// 修改成功,更新
					activity.namecard = newNamecard;
					activity.self.chat_group_name_card = newNamecard;
					ImDbManager db2 = new ImDbManager(activity);
					db2.updateGroupNameCard(activity.self);
					activity.tv_namecard.setText(newNamecard);
					activity.toast("修改成功");
				} else {
					activity.toast("修改失败");
				}
			}
			super.onPostExecute(cardinfo);
		}
	}
}
