/*
 * Shows a chat group's members, read from the local database, so the user can tick members and
 * remove them from the group. On each resume, GetMemberTask loads the members off the main thread
 * and takes the owner out into a header row. Its onPostExecute refills the list and pinyin
 * collections, which the adapter shares, and then calls initData. Tapping a row toggles it in
 * deleteMembers, and the header's right button confirms and sends a batchkick socket command. The
 * reply is handled in batchkickStart or batchkickEnd, which hand the outcome to UIHandler; on
 * success it reloads the list and on failure it shows a toast.
 */
package com.calderel.zxchat.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.adapter.ChatGroupMembersAdapter;
import com.calderel.zxchat.adapter.ChatGroupMembersAdapter.Member;
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.entity.ImChatGroup;
import com.calderel.zxchat.entity.ImChatGroupMember;
import com.calderel.zxchat.manager.ImDbManager;
import com.calderel.zxchat.manager.image.ImageUtils;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;
import com.calderel.zxchat.widget.ChatCustomDialog;
import com.calderel.zxchat.widget.MM_FriendList_SideBar_V2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The ListView has a header row at position 0, so every click position is one ahead of its index
 * in list.
 */
public class ChatGroupMemberDeleteActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView tv_menu_child;
	private ImageView iv_left_icon;
	private ListView lv_groupmembers;

	private static final int HANDLER_KICKMEMBERSFAILED = 0;
	private static final int HANDLER_KICKMEMBERSSUCCEED = 1;
	private UIHandler handler;

	private ImChatGroup groupinfo;
	private String groupid;
	/**
	 * Filled by the background task with the member whose name equals the group's
	 * grouphost_agentid. This member is never added to list and appears only in the header.
	 */
	private ImChatGroupMember host;//群主
	/**
	 * The adapter holds this same instance, so it is only changed in place with clear and addAll
	 * and never reassigned.
	 */
	private ArrayList<Member> list = new ArrayList<Member>();
	/**
	 * Section letters that the sort returns, used by the adapter to find where a letter's section
	 * starts.
	 */
	private List<Character> pinyin = new ArrayList<Character>();
	private ChatGroupMembersAdapter adapter;
	/**
	 * The members currently ticked; each reload empties it, so selections never survive a refresh.
	 */
	private ArrayList<ImChatGroupMember> deleteMembers = new ArrayList<ImChatGroupMember>();
	private Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_activity_groupmember);

		setLeft("");
		setTitle("删除群成员");
		setRight1("");
		// The member query and the socket command both use the group's serverid as its id.
		groupinfo = (ImChatGroup) getIntent().getSerializableExtra("groupinfo");
		groupid = groupinfo.serverid;
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the screen reloads members and drops any ticks.
		new GetMemberTask(this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the owner header and cannot be selected; position 3, for example, maps to
		// list index 2.
		if (position > 0) {
			// 1: selectable, 2: selected
			switch (list.get(position - 1).selectState) {
				case Member.SELECTSTATE_UNCHECKED:
					list.get(position - 1).selectState = Member.SELECTSTATE_CHECKED;
					deleteMembers.add(list.get(position - 1).imChatGroupMember);
					setRight1("删除(" + deleteMembers.size() + ")");
					break;
				case Member.SELECTSTATE_CHECKED:
					list.get(position - 1).selectState = Member.SELECTSTATE_UNCHECKED;
					// Removes the same member object that was added when the row was ticked.
					deleteMembers.remove(list.get(position - 1).imChatGroupMember);
					if (deleteMembers.size() == 0) {
						setRight1("");
					} else {
						setRight1("删除(" + deleteMembers.size() + ")");
					}
					break;
			}
			adapter.notifyDataSetChanged();
		}
	}

	private static class GetMemberTask extends AsyncTask<String, Void, ArrayList<Member>> {

		WeakReference<ChatGroupMemberDeleteActivity> reference;

		GetMemberTask(ChatGroupMemberDeleteActivity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		protected ArrayList<Member> doInBackground(String... params) {
			ChatGroupMemberDeleteActivity activity = reference.get();
			if (activity != null) {
				ImDbManager db = new ImDbManager(activity);
				List<ImChatGroupMember> members = db.searchChatGroupMembers(activity.groupid, null);
				ArrayList<Member> list = new ArrayList<Member>();
				for (ImChatGroupMember member : members) {
					// Only the owner match is pulled out of the list; every other member becomes
					// an unticked row.
					if (member.name.equals(activity.groupinfo.grouphost_agentid)) {
						// This field is written on the background thread and read later by
						// initData on the main thread.
						activity.host = member;
					} else {
						list.add(new Member(member, Member.SELECTSTATE_UNCHECKED));
					}
				}
				return list;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Member> members) {
			super.onPostExecute(members);
			ChatGroupMemberDeleteActivity activity = reference.get();
			if (activity != null) {
				// All three collections are cleared together, so rows, section letters and ticks
				// stay consistent after a reload.
				activity.list.clear();
				activity.pinyin.clear();
				activity.deleteMembers.clear();
				// The sort reorders the loaded list in place and returns the section letters, so
				// the letters are captured before the rows are copied across.
				activity.pinyin.addAll(ZxChatUtils.sortGroupMemberItem(members));
				activity.list.addAll(members);
				activity.initData();
			}
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// The button does nothing while no member is ticked, and its label is empty in that state.
		if (deleteMembers.size() > 0) {
			final ChatCustomDialog dialog = new ChatCustomDialog(mContext, "", "确定删除？", "取消", "确认");
			dialog.setDialogClickListener(new ChatCustomDialog.OnCustomDialogClickListener() {
				@Override
				public void onLeftClick() {
					dialog.dismiss();
				}

				@Override
				public void onRightClick() {
					dialog.dismiss();
					StringBuilder members = new StringBuilder();
					for (ImChatGroupMember deleteMember : deleteMembers) {
						members.append(deleteMember.name).append(",");
					}
					// Drops the trailing separator, so ticked names a and b are sent as "a,b".
					members.deleteCharAt(members.length() - 1);
					doDeleteMembers(members.toString());
				}
			});
			dialog.show();
		}
	}

	private void doDeleteMembers(String msgContent) {
		showDialog("正在删除");
		// A fresh key for each request; the bus registration below is tied to it.
		String messagekey = UUID.randomUUID().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "batchkick");
		map.put("form", ChatInit.getImusername());
		map.put("sendto", "");
		map.put("clienttype", "phone");
		map.put("type", ChatInit.getUserType());
		// The message field carries the group id, and the member names go in msgContent.
		map.put("message", groupid);
		map.put("agentname", ChatInit.getNickname());
		map.put("messagekey", messagekey);
		map.put("msgContent", msgContent);
		// Registers for the batchkick reply before the message is sent.
		ChatManager.getInstance().geteBus().register(mContext, "batchkick", messagekey);
		ChatManager.getInstance().sendSocketMessage(Tools.getJsonForMap(map), "batchkick");
	}

	public void batchkickStart(String content) {
		try {
			ZxChat entity = new ZxChat(content);
			if (entity.command !=null && !ZxChatStringUtils.isNullOrEmpty(entity.command)) {
				if ("batchkick_ret".equals(entity.command)) {
					String[] result = entity.message.split(",");
					// Success needs a reply message that starts with this group's id followed by
					// "1": with groupid g42, "g42,1" succeeds, while "g42,0", "g99,1" or "g42" all
					// report failure.
					if (result == null || result.length < 2 || !result[0].equals(groupid) || !"1".equals(result[1])) {//删除成员失败
						handler.sendEmptyMessage(HANDLER_KICKMEMBERSFAILED);
					} else {
						if (deleteMembers.size() > 0) {
							ImDbManager db = new ImDbManager(mContext);
							for (ImChatGroupMember member : deleteMembers) {
								// Local member rows are removed only after the server has
								// confirmed.
								db.deleteMemeberFromChatGroup(groupid, member.name);
							}
							// The count is kept as a string: "10" with 3 members removed becomes
							// "7". A count that is not a number throws, and the catch below then
							// reports failure.
							groupinfo.count = Integer.parseInt(groupinfo.count) - deleteMembers.size() + "";
							db.updateChatGroupCount(groupinfo.count, groupid);
						}
						// Posted rather than run directly, so the reload and toast run on the
						// handler's thread.
						handler.sendEmptyMessage(HANDLER_KICKMEMBERSSUCCEED);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(HANDLER_KICKMEMBERSFAILED);
		}
	}

	public void batchkickEnd(String content) {
		// Whatever content arrives, this path reports failure.
		handler.sendEmptyMessage(HANDLER_KICKMEMBERSFAILED);
	}

	private void initView() {
		// Created during onCreate, so the handler is bound to the main thread's looper and its
		// messages are handled there.
		handler = new UIHandler(this);
		findViewById(R.id.rl_search).setVisibility(View.GONE);
		// Reuses the add-member row layout for the owner: the extra views are hidden and a "我"
		// label is shown.
		View headerHost = LayoutInflater.from(mContext).inflate(R.layout.zxchat_groupmemberadd_item_layout, null);
		headerHost.findViewById(R.id.tv_head).setVisibility(View.GONE);
		headerHost.findViewById(R.id.iv_added).setVisibility(View.GONE);
		headerHost.findViewById(R.id.line).setVisibility(View.GONE);
		tv_menu_child = (TextView) headerHost.findViewById(R.id.tv_menu_child);
		iv_left_icon = (ImageView) headerHost.findViewById(R.id.iv_left_icon);
		TextView tv_added = (TextView) headerHost.findViewById(R.id.tv_added);
		tv_added.setText("我");
		tv_added.setVisibility(View.VISIBLE);
		lv_groupmembers = (ListView) findViewById(R.id.lv_groupmembers);
		lv_groupmembers.addHeaderView(headerHost);
		adapter = new ChatGroupMembersAdapter(mContext, list, pinyin);
		lv_groupmembers.setAdapter(adapter);
		lv_groupmembers.setOnItemClickListener(this);

		TextView midLetterTextView = (TextView) findViewById(R.id.tv_list_mid_letter);
		MM_FriendList_SideBar_V2 sideBar = (MM_FriendList_SideBar_V2) findViewById(R.id.sideBar);
		// The side bar offers A to Z and "#"; only letters that have a section move the list.
		String[] s = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

		sideBar.setRightCharacter(s);
		sideBar.setTextView(midLetterTextView);
		sideBar.setOnTouchingLetterChangedListener(new MM_FriendList_SideBar_V2.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no section for that letter, so the list stays where it is.
				if (position != -1) {
					lv_groupmembers.setSelection(position);
				}
			}
		});
	}

	private void initData() {
		if (deleteMembers.size() == 0) {
			setRight1("");
		} else {
			setRight1("删除(" + deleteMembers.size() + ")");
		}
		// Adds one to the row count so the owner in the header is counted.
		setTitle("删除群成员(" + (list.size() + 1) + ")");
		// The owner label uses the first non-empty of remark name, true name, nickname, SolvivoName
		// and name.
		if (!ZxChatStringUtils.isNullOrEmpty(host.RemarksName)) {
			tv_menu_child.setText(ZxChatStringUtils.deleteMH(host.RemarksName));
		} else if (!ZxChatStringUtils.isNullOrEmpty(host.TrueName)) {
			tv_menu_child.setText(ZxChatStringUtils.deleteMH(host.TrueName));
		} else if (!ZxChatStringUtils.isNullOrEmpty(host.nickname)) {
			tv_menu_child.setText(ZxChatStringUtils.deleteMH(host.nickname));
		} else if (!ZxChatStringUtils.isNullOrEmpty(host.SolvivoName)) {
			tv_menu_child.setText(ZxChatStringUtils.deleteMH(host.SolvivoName));
		} else if (!ZxChatStringUtils.isNullOrEmpty(host.name)) {
			tv_menu_child.setText(ZxChatStringUtils.deleteMH(host.name));
		}
		// Shows the default avatar drawable when the owner's logo cannot be used.
		ImageUtils.setImage(host.LogoUrl, R.drawable.zxchat_newicon_avatar_default, iv_left_icon);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Holds the activity weakly, so queued results do not keep a closed screen alive; messages
	 * that arrive after it is collected are ignored.
	 */
	private static class UIHandler extends Handler {
		WeakReference<ChatGroupMemberDeleteActivity> reference;

		UIHandler(ChatGroupMemberDeleteActivity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ChatGroupMemberDeleteActivity activity = reference.get();
			if (activity != null) {
				switch (msg.what) {
					case HANDLER_KICKMEMBERSSUCCEED:
						// Reloading also clears deleteMembers and resets the right button through
						// initData.
						new GetMemberTask(activity).execute();
						activity.cancelDialog();
						activity.toast("删除成功");
						break;
					case HANDLER_KICKMEMBERSFAILED:
						activity.cancelDialog();
						activity.toast("删除失败");
						break;
				}

			}
		}
	}

	private void toast(String content) {
		ZxChatUtils.showToast(mContext, content);
	}

	private void showDialog(String content) {
		// A new progress dialog is created only when none exists or the current one is hidden, so
		// repeated calls do not stack dialogs.
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (!ZxChatStringUtils.isNullOrEmpty(content)) {
				if (!isFinishing()) {
					mProcessDialog = ZxChatUtils.showProcessDialog(mContext, content);
				}
			} else {
				if (!isFinishing()) {
					mProcessDialog = ZxChatUtils.showProcessDialog(mContext);
				}
			}
			// Any dismissal of the progress dialog is turned into a cancel.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.cancel();
				}
			});

		}
	}

	private void cancelDialog() {
		// Does nothing when no dialog was ever created or it is already hidden, so both result
		// paths can call it freely.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

}
