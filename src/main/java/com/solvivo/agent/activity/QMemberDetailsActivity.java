/*
 * Shows one user's profile and lets the user message them, recommend them, add them as a friend or
 * delete them. The user is identified by a serialized member extra, or by a name extra when there
 * is none. A member's locally stored fields are shown at once. In every case MyAsycnTaskForDetails
 * then requests the profile over the network, fills the same views, refreshes the local rows, and
 * on failure falls back to the member or to an error panel. Add and delete requests go out as maps
 * through ChatService.client, keyed by a random messagekey registered on mApp.eBus. The public
 * addbuddy and deletebuddy Start/End methods, not called within the class, post what codes to
 * handler, which changes views and shows toasts.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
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
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyPopupWindow;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Implements OnClickListener so that a single onClick serves the page's own views and the popup
 * menu's buttons.
 */
public class QMemberDetailsActivity extends BaseActivity implements View.OnClickListener {

	private RemoteImageView image;
	private TextView tv_name, tv_idValue, tv_registerTime, tv_company, tv_shangquan, tv_tel, tv_techang, tv_hobby,
			tv_motto;
	private Button btn_sendMessage, btn_recommend, btn_addFriend;
	private LinearLayout ll_header_left, ll_header_right, ll_bottom, ll_details, ll_all, ll_error;
	/**
	 * title部分的左中右
	 */
	private TextView tv_header_left, tv_header_right, tv_header_middle;
	/**
	 * Rebuilt on each tap of the header's right area; the popup-button cases in onClick call
	 * dismiss on it, so they rely on showPopupWindow having run first.
	 */
	private MyPopupWindow popupWindow;
	private ImageView imageView;
	/**
	 * Null until a detail request returns result "1", then the first item of its list.
	 */
	private AgentInfo agentInfo;
	/**
	 * Optional intent extra; when it is null, name is the only key to the user throughout the
	 * class.
	 */
	private ImChatGroupMember member;
	private ImChatGroup group;
	private ImDbManager manager;
	/**
	 * Shared by the progress dialogs and showDialog_1btn, so the handler's dismiss closes
	 * whichever was assigned last.
	 */
	private Dialog dialog;
	private Button btn_delete;
	private View view_backgray, view_bottom;
	private Handler handler;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-消息盒子-个人资料详情页");
		Intent intent = getIntent();
		// getSerializableExtra gives null when the extra is absent, which sends every later branch
		// to the name path.
		member = (ImChatGroupMember) intent.getSerializableExtra("member");
		if (member != null) {
			UtilsLog.e("info", "成员信息：" + member.toString());
		}
		name = intent.getStringExtra("name");
		group = (ImChatGroup) intent.getSerializableExtra("group");

		// Must precede initView, whose findViewById calls need the inflated layout.
		setContentView(R.layout.qun_member_detail);
		manager = new ImDbManager(this);
		initView();
		tv_header_right.setText("· · ·");
		// Runs after initView and after manager is created, because initDBData and onPreExecute
		// use both.
		initData();
		addListener();
		// Created in onCreate, so handleMessage runs on the main thread; the reply callbacks post
		// codes here instead of touching views themselves.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each code first closes the pending progress dialog.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Code 1 means the friend was deleted; the friend actions are hidden and the page
				// closes.
				if (1 == msg.what) {
					ll_header_right.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.GONE);
					btn_addFriend.setVisibility(View.VISIBLE);
					Utils.toast(mContext, "删除成功");
					finish();
				} else if (msg.what == 0) {
					ll_header_right.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
					btn_addFriend.setVisibility(View.GONE);
					Utils.toast(mContext, "添加成功");
				} else if (2 == msg.what) {
					Utils.toast(mContext, "添加失败，请稍后再试");
				} else if (3 == msg.what) {
					// This assigns dialog, so the next handler message dismisses the limit notice
					// too.
					showDialog_1btn("", "添加好友人数已经达到300人上限，不能继续添加");
				} else if (4 == msg.what) {
					Utils.toast(mContext, "删除失败，请稍后再试");
				} else if (5 == msg.what) {
					Utils.toast(mContext, "您不能重复添加好友");
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 内容为空时显示"-"，否则显示内容
	 * 
	 * @param content
	 * @param textview
	 */
	private void detailWhetherNull(String content, TextView textview) {
		if (StringUtils.isNullOrEmpty(content)) {
			textview.setText("-");
		} else {
			textview.setText(content);
		}
	}

	/**
	 * Fills the views from member, so it needs a non-null member with a non-null name.
	 */
	private void initDBData() {
		image.setYxdCacheImage4Chat(member.chat_group_potrait, R.drawable.agent_icon);
		detailWhetherNull(member.nickname, tv_name);
		detailWhetherNull(member.contact_id, tv_idValue);
		// A non-empty joinTime needs at least ten characters, because substring(0, 10) throws on a
		// shorter one.
		if (StringUtils.isNullOrEmpty(member.joinTime)) {
			tv_registerTime.setText("-");
		} else {
			detailWhetherNull(member.joinTime.substring(0, 10), tv_registerTime);
		}
		detailWhetherNull(member.company, tv_company);
		detailWhetherNull(member.comarea, tv_shangquan);
		detailWhetherNull(member.tel, tv_tel);

		if (StringUtils.isNullOrEmpty(member.jobskill)) {
			tv_techang.setText("-");
		} else {
			tv_techang.setText(splitSkillAndInterest(member.jobskill));
		}

		if (StringUtils.isNullOrEmpty(member.interest)) {
			tv_hobby.setText("-");
		} else {
			tv_hobby.setText(splitSkillAndInterest(member.interest));
		}

		if (StringUtils.isNullOrEmpty(member.motto)) {
			tv_motto.setText("-");
		} else {
			// A 30-character motto shows only its characters 0 to 24; at 25 or fewer it shows in
			// full.
			if (member.motto.length() <= 25) {
				tv_motto.setText(member.motto);
			} else {
				String str = member.motto.substring(0, 25);
				UtilsLog.e("info", "str====" + str.length());
				UtilsLog.e("info", "str====" + str.toString());
				tv_motto.setText(str);
			}
		}
		// Hides ll_all when the member is the logged-in user.
		if (member.name.equals(mApp.getUserInfo().username)) {
			UtilsLog.e("info", "数据库中数据");
			ll_all.setVisibility(View.GONE);
		}
		// Being in the "我的好友" contact group decides between the menu and bottom actions and the
		// add button; views are only set visible here, never hidden.
		if (manager.isMyContact(member.name,
				"我的好友")) {
			ll_header_right.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
		} else {
			btn_addFriend.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// Local data is shown first so the page is filled while the request runs; the request
		// starts in both branches.
		if (member != null) {
			initDBData();
			// 网络请求
			new MyAsycnTaskForDetails().execute();
		} else if (member == null) {
			// 网络请求
			new MyAsycnTaskForDetails().execute();
		}
	}

	private void initView() {
		image = (RemoteImageView) findViewById(R.id.imageview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_idValue = (TextView) findViewById(R.id.tv_idValue);
		tv_registerTime = (TextView) findViewById(R.id.tv_registerTime);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_shangquan = (TextView) findViewById(R.id.tv_shangquan);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_techang = (TextView) findViewById(R.id.tv_techang);
		tv_hobby = (TextView) findViewById(R.id.tv_hobby);
		tv_motto = (TextView) findViewById(R.id.tv_motto);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		btn_sendMessage = (Button) findViewById(R.id.btn_sendMessage);
		btn_recommend = (Button) findViewById(R.id.btn_recommend);
		btn_addFriend = (Button) findViewById(R.id.btn_addFriend);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		ll_details = (LinearLayout) findViewById(R.id.ll_details);

		view_bottom = (View) findViewById(R.id.view_bottom);

		ll_all = (LinearLayout) findViewById(R.id.ll_all);

		ll_error = (LinearLayout) findViewById(R.id.ll_error);

		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_left.setText("返回");
		ll_header_left.setVisibility(View.VISIBLE);

		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setText("· · ·");

		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_middle.setText("详细资料");

		view_backgray = (View) findViewById(R.id.back_gray);
		// ARGB black with alpha 0xb0 of 0xff, a dim layer shown behind the popup menu.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		view_backgray.setBackgroundDrawable(dw);

		imageView = (ImageView) this.findViewById(R.id.imageView_error);
	}

	private void addListener() {
		// The popup's buttons are not set here; they exist only once showPopupWindow builds them
		// in initViews.
		btn_sendMessage.setOnClickListener(this);
		btn_recommend.setOnClickListener(this);
		btn_addFriend.setOnClickListener(this);
		imageView.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
	}

	/** 弹出框 */
	private void showPopupWindow() {
		// The dim layer shows before the popup and is hidden again in onDismiss, so every dismiss
		// call clears it.
		view_backgray.setVisibility(View.VISIBLE);
		popupWindow = new MyPopupWindow(this, R.layout.chat_detail_edit) {
			@Override
			public void initViews(View mMenuView) {
				Button btn_history = (Button) mMenuView.findViewById(R.id.chat_detail_edit_btn_checkhistory);
				Button btn_blacklist = (Button) mMenuView.findViewById(R.id.chat_detail_edit_btn_blacklist);
				Button btn_delete = (Button) mMenuView.findViewById(R.id.chat_detail_edit_btn_deletefriends);
				Button btn_cancel = (Button) mMenuView.findViewById(R.id.chat_detail_edit_btn_cancel);
				// Hides the blacklist entry, leaving history, delete and cancel.
				btn_blacklist.setVisibility(View.GONE);
				btn_history.setOnClickListener(QMemberDetailsActivity.this);
				btn_delete.setOnClickListener(QMemberDetailsActivity.this);
				btn_cancel.setOnClickListener(QMemberDetailsActivity.this);
			}
		};
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				view_backgray.setVisibility(View.GONE);
			}
		});
		// Anchored to the decor view at the bottom centre with no offset.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_error:
			// The error image retries the request; with no member, onPreExecute hides the error
			// panel again.
			new MyAsycnTaskForDetails().execute();
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_header_right:
			showPopupWindow();
			break;
		case R.id.chat_detail_edit_btn_deletefriends:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-个人详细资料页", "点击", "删除好友");
			// The popup is dismissed before the confirmation dialog opens.
			popupWindow.dismiss();

			deleteFromGroup();
			break;
		case R.id.chat_detail_edit_btn_checkhistory:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-个人详细资料页", "点击", "查看七天内的聊天记录");
			popupWindow.dismiss();
			Intent intent = new Intent(this, ChatHistoryActivity.class);
			// Chat history is looked up by member.name, or by the name extra when there is no
			// member.
			if (member != null) {
				intent.putExtra("name", member.name);
			} else {
				intent.putExtra("name", name);
			}
			startActivity(intent);
			break;
		case R.id.chat_detail_edit_btn_cancel:
			popupWindow.dismiss();
			break;

		case R.id.btn_sendMessage:
			// 微聊发送消息
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-个人详细资料页", "点击", "发消息");
			intent = new Intent(mContext, ChatActivity.class);
			if (member != null) {
				intent.putExtra("form", member.name);
			} else {
				// With no member, agentInfo comes from the detail request. The bottom actions can
				// be shown before that request returns, so agentInfo may still be null when this
				// runs; the name extra is used then.
				intent.putExtra("form", agentInfo != null ? agentInfo.username : name);
			}
			startActivity(intent);
			break;
		case R.id.btn_recommend:
			// 把他推荐给朋友
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-个人详细资料页", "点击", "把他推荐给朋友");
			intent = new Intent(this, AddRecommendActivity.class);
			// The card joins portrait, username, nickname and id with ";" and a trailing "0", e.g.
			// "p;u2;nick;42;0".
			if (member != null) {
				intent.putExtra("card", member.chat_group_potrait + ";" + member.name + ";" + member.nickname + ";"
						+ member.contact_id + ";0");
			} else if (agentInfo == null) {
				break;
			} else {
				intent.putExtra("card", agentInfo.photourl + ";" + agentInfo.username + ";" + agentInfo.agentname + ";"
						+ agentInfo.agentid + ";0");
			}
			startActivity(intent);
			break;
		case R.id.btn_addFriend:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-个人详细资料页", "点击", "加为好友");
			// The button stays visible; addConmact itself checks the network.
			addConmact();
			break;
		}
	}

	private void deleteFromGroup() {
		// Without a connection only a toast is shown and no dialog opens.
		if (!Utils.isNetConn(this)) {
			Utils.toast(this, "无网络连接");
		} else {
			SolvivoDialog d = new SolvivoDialog.Builder(mContext)
					.setMessage("将联系人删除，同时删除与该好友的聊天记录")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("删除好友", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UtilsLog.e("yxd", "33");
							// No progress dialog is shown if the activity is already finishing.
							if (!QMemberDetailsActivity.this.isFinishing()) {
								QMemberDetailsActivity.this.dialog = Utils.showProcessDialog(QMemberDetailsActivity.this,
										"正在删除好友...");
							}
							HashMap<String, String> map = new HashMap<String, String>();
							// A fresh UUID per request is registered with eBus alongside the
							// command name.
							String messagekey = UUID.randomUUID().toString();
							// For deletebuddy the target goes in sendto and message is empty.
							map = getMap("deletebuddy", "", messagekey);
							ChatService.client.send(Tools.getJsonForMap(map));
							mApp.eBus.register(QMemberDetailsActivity.this,
									"deletebuddy", messagekey);
						}

					}).create();
			d.show();
		}
	}

	/**
	 * Removes the member from the local group tables and drops the chat table named own username,
	 * "_", other username and "chat_", e.g. "u1_u2chat_", then posts code 1.
	 */
	public void deletebuddyStart(String result) {
		UtilsLog.e("aaaa", "start=====" + result);
		if (member != null) {
			// 删除群员，删除好友
			manager.deleteMemeberFromGroup(member.name);
			manager.deleteMemeberFromGroup(member.name);
			// 实际删除好友的时候，将用户的相应的chat表清空
			new ChatDbManager(mContext).deleteUserChat(mApp.getUserInfo().username + "_"
					+ member.name + "chat_");
		} else {
			// Without a member this branch reads agentInfo.username, so it depends on a profile
			// having been fetched.
			manager.deleteMemeberFromGroup(agentInfo.username);
			// 实际删除好友的时候，将用户的相应的chat表清空
			new ChatDbManager(mContext).deleteUserChat(mApp.getUserInfo().username + "_"
					+ agentInfo.username + "chat_");
		}
		UtilsLog.e("yxd", "22");
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);

	}

	/**
	 * Closes the progress dialog and posts code 4, which shows the delete failure toast.
	 */
	public void deletebuddyEnd(String result) {
		UtilsLog.e("aaaa", "end=====" + result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Message message = new Message();
		message.what = 4;
		handler.sendMessage(message);
	}

	/**
	 * Sends an addbuddy request into the "我的好友" group; any exception while building or sending
	 * posts code 2 so a failure toast appears.
	 */
	private void addConmact() {
		try {
			if (!Utils.isNetConn(this)) {
				Utils.toast(this, "无网络连接");
			} else {
				UtilsLog.e("yxd", "11");
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(this, "正在添加好友...");
				}
				HashMap<String, String> map = new HashMap<String, String>();
				String messagekey = UUID.randomUUID().toString();
				map = getMap("addbuddy", "我的好友", messagekey);
				ChatService.client.send(Tools.getJsonForMap(map));
				mApp.eBus.register(this, "addbuddy", messagekey);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Builds the request fields; form is the logged-in username. For addbuddy the target goes in
	 * msgContent, for other commands in sendto. Adding "u2" gives command=addbuddy, form=self,
	 * msgContent=u2, message="我的好友".
	 */
	private HashMap<String, String> getMap(String command, String message, String messagekey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		map.put("form", mApp.getUserInfo().username);
		if (command.equals("addbuddy")) {
			if (member != null) {
				map.put("msgContent", member.name);
			} else {
				map.put("msgContent", name);
			}
		} else {
			if (member != null) {
				map.put("sendto", member.name);
			} else {
				map.put("sendto", name);
			}
		}
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", message);
		map.put("agentname", mApp.getUserInfo().agentname);
		map.put("messagekey", messagekey);
		return map;
	}

	/**
	 * Reads the status code from the second comma-separated field of the reply message: "x,1"
	 * splits to ["x","1"], giving 1.
	 */
	public void addbuddyStart(String result) {
		UtilsLog.e("aaaa", "start=====" + result);
		try {
			Chat chat = new Chat(result);
			switch (Integer.valueOf(chat.message.split(",")[1])) {
			// Codes map to handler codes 0→2, 1→0 after saving the contact, 2→3 and 4→5; any other
			// value posts nothing.
			case 0:// 添加失败
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
				return;
			case 1:// 添加成功
				// 添加到数据库中
				ImContact imContact;
				// 未取到网络资料时用群成员信息，否则用网络返回的资料
				if (agentInfo == null) {
					imContact = new ImContact(member, "我的好友");
				} else {
					imContact = new ImContact(agentInfo, agentInfo.username, "0", "我的好友");
				}
				imContact.isdelete = "1";
				// The new contact is stored before code 0 is posted, so isMyContact already finds
				// it on a later check.
				manager.insertContact(imContact);
				message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				break;
			case 2:// 好友人数已达上限
				message = new Message();
				message.what = 3;
				handler.sendMessage(message);
				break;
			case 4: // 重复添加
				message = new Message();
				message.what = 5;
				handler.sendMessage(message);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes the progress dialog and posts code 2, which shows the add failure toast.
	 */
	public void addbuddyEnd(String result) {
		UtilsLog.e("aaaa", "end=====" + result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Message message = new Message();
		message.what = 2;
		handler.sendMessage(message);
	}

	/**
	 * 拆分掉技能、兴趣标签中中间的符号，转换成空格分隔开的，并设置到控件中，同时截取前5个
	 * 
	 * @param content
	 * @param tv
	 */
	private void splitSkillAndInterest(String content, TextView tv) {
		if (StringUtils.isNullOrEmpty(content)) {
			tv.setText("-");
		} else {
			UtilsLog.e("info", "before:" + content);
			String s = content.replace(",", " ");
			String[] arraySkill = s.split(" ");

			if (arraySkill != null && arraySkill.length > 5) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < 5; i++) {
					sb.append(arraySkill[i]);
					sb.append(" ");
				}
				// Drops the trailing space added after the fifth token.
				String s1 = sb.deleteCharAt(sb.length() - 1).toString();
				UtilsLog.e("info", "after:" + s1);
				tv.setText(s1);
			} else {
				tv.setText(s);
			}
		}
	}

	/**
	 * 拆分掉兴趣技能标签符号，并截取前5个
	 * 
	 * @param content
	 * @return
	 */
	private String splitSkillAndInterest(String content) {
		UtilsLog.e("info", "before:" + content);
		String s = content.replace(",", " ");
		String[] arraySkill = s.split(" ");

		if (arraySkill != null && arraySkill.length > 5) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 5; i++) {
				sb.append(arraySkill[i]);
				sb.append(" ");
			}
			String s1 = sb.deleteCharAt(sb.length() - 1).toString();
			UtilsLog.e("info", "after:" + s1);
			s = s1;
		}
		return s;
	}

	/**
	 * 带有1个按钮的弹出框，按钮文字只有确认
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            弹出框内容
	 */
	public void showDialog_1btn(String title, String message) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		dialog = builder
				.setTitle(StringUtils.isNullOrEmpty(title) ? "提示" : title)
				.setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * 请求网络
	 */
	public class MyAsycnTaskForDetails extends AsyncTask<Void, Void, QueryResult<AgentInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UtilsLog.e("yxd", "55");
			// Replaces the shared dialog reference with this request's progress dialog.
			dialog = Utils.showProcessDialog(QMemberDetailsActivity.this);
			if (member != null) {
				if (member.name.equals(mApp.getUserInfo().username)) {
					UtilsLog.e("info", "异步任务中if执行");
					ll_all.setVisibility(View.GONE);
				}
				if (manager.isMyContact(member.name,
						"我的好友")) {
					ll_header_right.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
				} else {
					btn_addFriend.setVisibility(View.VISIBLE);
				}
			} else {
				// Resets the page from an earlier error state so a retry shows the detail views
				// again.
				ll_error.setVisibility(View.GONE);
				ll_details.setVisibility(View.VISIBLE);
				ll_all.setVisibility(View.VISIBLE);
				if (manager.isMyContact(name,
						"我的好友")) {
					ll_header_right.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
				} else {
					btn_addFriend.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected QueryResult<AgentInfo> doInBackground(Void... params) {
			try {
				HashMap<String, String> params1 = new HashMap<String, String>();
				// Requests the simple profile by username, with the logged-in agent's id, city and
				// verify code.
				params1.put("messagename", "GetAgentSimpleInfoListByUsername");
				if (member != null) {
					params1.put("username", member.name);
				} else {
					params1.put("username", name);
				}
				params1.put("agentid", mApp.getUserInfo().agentid);
				params1.put("city", mApp.getUserInfo().city);
				params1.put("verifyCode", mApp.getUserInfo().verifycode);

				QueryResult<AgentInfo> list = AgentApi.getQueryResultByPullXml(params1, "magentsimpleinfo",
						AgentInfo.class);
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<AgentInfo> result) {
			super.onPostExecute(result);
			UtilsLog.e("yxd", "44");
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Only result "1" counts as success; the list's first item is read, so it must be
			// non-empty then.
			if (result != null && "1".equals(result.result)) {
				ArrayList<AgentInfo> list = (ArrayList<AgentInfo>) result.getList();
				agentInfo = list.get(0);

				UtilsLog.e("info++++++++++++", "" + list.size());
				image.setYxdCacheImage4Chat(agentInfo.photourl, R.drawable.agent_icon);
				detailWhetherNull(agentInfo.agentname, tv_name);
				detailWhetherNull(agentInfo.agentid, tv_idValue);
				if (StringUtils.isNullOrEmpty(agentInfo.registdate)) {
					tv_registerTime.setText("-");
				} else {
					// As with joinTime, a non-empty registdate needs at least ten characters.
					detailWhetherNull(agentInfo.registdate.substring(0, 10), tv_registerTime);
				}
				detailWhetherNull(agentInfo.companyname, tv_company);
				detailWhetherNull(agentInfo.comarea, tv_shangquan);
				detailWhetherNull(agentInfo.mobile, tv_tel);

				String skill = agentInfo.jobskill;
				UtilsLog.e("info", "==" + skill);
				// The TextView overload handles null or empty values itself, showing "-".
				splitSkillAndInterest(skill, tv_techang);

				String interest = agentInfo.interest;
				UtilsLog.e("info", "==" + interest);
				splitSkillAndInterest(interest, tv_hobby);

				String mo = agentInfo.motto;
				UtilsLog.e("info", "==" + mo);
				UtilsLog.e("info", "mo.length()====" + (mo == null ? 0 : mo.length()));
				UtilsLog.e("info", "mo.toString()====" + mo);
				if (StringUtils.isNullOrEmpty(mo)) {
					tv_motto.setText("-");
				} else {
					if (mo.length() <= 25) {
						tv_motto.setText(mo);
					} else {
						String str = mo.substring(0, 25);
						UtilsLog.e("info", "str====" + str.length());
						UtilsLog.e("info", "str====" + str.toString());
						tv_motto.setText(str);
					}
				}

				// Fetched data refreshes local rows only when a member was passed. A friend's
				// contact and group-member rows are updated; otherwise the chat group member row
				// is updated under member.chat_group_id.
				if (member != null) {
					if (manager.isMyContact(member.name,
							"我的好友")) {
						ImContact imContact = new ImContact(agentInfo, agentInfo.username, "0", "我的好友");
						UtilsLog.e("info", "是好友，即将重新保存");
						// 好友则修改好友中的该人的数据
						manager.updateContactInfo(imContact);
						// 群成员中的该人的数据
						manager.updateGroupMember(imContact);
						UtilsLog.e("info", "是好友，重新保存到数据库成功");
					} else {
						ImChatGroupMember imChatGroupMember = new ImChatGroupMember(agentInfo, agentInfo.username, "0",
								member.chat_group_id);
						UtilsLog.e("info", "不是好友，即将重新保存");
						manager.updateChatGroupMember(imChatGroupMember);
						UtilsLog.e("info", "不是好友，重新保存到数据库成功");
					}
				}
			} else {
				// On failure a member's stored data is shown again; with only a name, the details
				// are hidden and the error panel shown.
				if (member != null) {
					initDBData();
				} else {
					ll_details.setVisibility(View.GONE);
					ll_all.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
