/*
 * Shows one chat contact's profile and lets the user call them, message them, open the chat
 * history, add them as a friend or delete them. onCreate reads the contact from Intent extras: an
 * optional ImChatGroupMember plus several name strings. It fills the views from the local member
 * record when there is one, then MyAsycnTaskForDetails fetches the profile over HTTP, redraws the
 * views and writes the result back through ImDbManager. Add and delete requests go out as JSON
 * over ChatService.client, with AgentApp's eBus registered under the same command and a random
 * messagekey. The public addbuddyStart/End and deletebuddyStart/End methods turn the reply content
 * into integer codes posted to handler, which shows feedback and picks the friend or non-friend
 * layout.
 */
package com.solvivo.zxchat.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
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
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyPopupWindow;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.zxchat.comment.ChatInit;
import com.solvivo.zxchat.comment.bean.ChatUserInfo;
import com.solvivo.zxchat.comment.manage.net.ChatHttpApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * Every click on this screen, including the buttons inside both popups, goes to the one onClick
 * below, which branches on the view id.
 */
public class ZX_QMemberDetailsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_header_left;
	private TextView tv_header_left;
	private TextView tv_header_middle;
	private LinearLayout ll_header_right;
	private TextView tv_header_right;
	private ImageView image, imageView;
	private TextView tv_name, tv_dq, tv_gsbm, tv_grjj, tv_techang, tv_registerTime, tv_idValue, tv_tel, tv_hobby,
			tv_motto, tv_shangquan;
	private TextView tv_company;
	private Button btn_call, btn_addFriend, btn_history;
	/**
	 * Starts from a lookup of username in the "我的好友" contact group. handler rewrites it for each
	 * result code and then uses it to decide which controls are shown.
	 */
	public boolean isMyFriend = false;
	private Button btn_recommend;
	private LinearLayout ll_details;
	private LinearLayout ll_all;
	private LinearLayout ll_bottom;
	private LinearLayout ll_error;
	private Button btn_sendMessage;
	private View view_backgray;
	/**
	 * Rebuilt on each showPopupWindow call; onClick dismisses it for the delete and cancel ids,
	 * which exist only inside that popup's layout.
	 */
	private MyPopupWindow popupWindow;
	private Button btn_delete;
	private View view_bottom;
	/**
	 * Toggled by showPopNew; it is set back to null when a click closes it.
	 */
	private PopupWindow mPopView;
	/**
	 * A single slot shared by the add, delete and profile-fetch progress dialogs and by the
	 * one-button alert. Whichever was assigned last is the one that handler, onPostExecute, the
	 * End callbacks and onDestroy dismiss.
	 */
	private Dialog dialog;

	private View refresh_pop;
	private ListView lv_refresh_pop;
	private SimpleAdapter popAdapter;
	/**
	 * Held per screen, so each member opened starts without a number.
	 * initDBData only falls back to member.Phone when this is still empty.
	 */
	private String phnumber;
	private Handler handler;
	private String imname;
	private String name;
	private String nickname;
	private String usertype;
	private String username;
	/**
	 * Optional. When present, its imusername is the target of add and delete requests, and its
	 * fields fill the screen before the network answers.
	 */
	private ImChatGroupMember member;
	private ImDbManager manager;
	private ImChatGroup group;
	/**
	 * Starts as an empty AgentInfo, so addbuddyStart and the failure branch of onPostExecute can
	 * read it before any profile arrives. A successful fetch replaces it with the fetched profile.
	 */
	private AgentInfo agentInfo = new AgentInfo();
	/**
	 * Set only after a successful fetch. addbuddyStart copies the profile fields onto member only
	 * when this is true, so a failed fetch leaves the stored member data as it was.
	 */
	private boolean profileLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		member = (ImChatGroupMember) intent.getSerializableExtra("member");
		if (member != null) {
			UtilsLog.e("info", "成员信息：" + member.toString());
		}
		name = intent.getStringExtra("name");
		imname = intent.getStringExtra("imname");
		nickname = intent.getStringExtra("nickname");
		usertype = intent.getStringExtra("usertype");
		username = intent.getStringExtra("username");
		UtilsLog.e("info", "成员信息：" + username);
		group = (ImChatGroup) intent.getSerializableExtra("group");
		setContentView(R.layout.zxchat_qun_member_detail);
		manager = new ImDbManager(this);
		// Sets the first friend state from username only. initDBData and the task later check
		// imname, member.imusername and name as well.
		isMyFriend = manager.isMyContact(username, "我的好友");
		initView();
		tv_header_right.setText("· · ·");
		// Only starts drawing and async work here. handler is assigned after this, and every path
		// that posts to it runs later, from a click or a reply.
		initData();
		addListener();
		// A Handler built this way on the UI thread runs handleMessage on that thread, so replies
		// that post codes can update views safely. Codes: 0 add ok, 1 delete ok, 2 add failed, 3
		// friend list full, 4 delete failed, 5 already a friend.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (1 == msg.what) {// 删除成功
					ll_header_right.setVisibility(View.VISIBLE);
					btn_addFriend.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
					Utils.toast(mContext, "删除成功");
					isMyFriend = false;
					// After a successful delete the screen closes, because the contact and its
					// chat table are already gone.
					finish();
				} else if (msg.what == 0) {// 添加成功
					ll_header_right.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.GONE);
					btn_addFriend.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.GONE);
					Utils.toast(mContext, "添加成功");
					isMyFriend = true;
				} else if (2 == msg.what) {// 添加失败
					Utils.toast(mContext, "添加失败，请稍后再试");
					isMyFriend = false;
				} else if (3 == msg.what) {// 好友已满
					showDialog_1btn("", "添加好友人数已经达到300人上限，不能继续添加");
					isMyFriend = false;
				} else if (4 == msg.what) {// 删除失败
					Utils.toast(mContext, "删除失败，请稍后再试");
					isMyFriend = true;
				} else if (5 == msg.what) {// 不能重复添加好友
					Utils.toast(mContext, "您不能重复添加好友");
					isMyFriend = true;
				}
				// This final step overrides what each branch set. For example, code 2 sets
				// isMyFriend to false, so the add button stays visible and the menu and bottom bar
				// stay hidden.
				if (isMyFriend) {
					ll_header_right.setVisibility(View.VISIBLE);
					btn_addFriend.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
				} else {
					ll_header_right.setVisibility(View.GONE);
					btn_addFriend.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.GONE);
				}
			};
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a progress or alert dialog from outliving the window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Shows "-" for null or empty text, so an empty profile field reads as a dash rather than a
	 * blank.
	 */
	private void detailWhetherNull(String content, TextView textView) {
		if (StringUtils.isNullOrEmpty(content)) {
			textView.setText("-");
		} else {
			textView.setText(content);
		}
	}

	/**
	 * Requires member to be non-null, as initData and onPostExecute ensure. It fills the views
	 * from the locally stored member and sets the friend controls and the call button.
	 */
	private void initDBData() {
		// 设置头像
		ImageUtils.setImage(member.LogoUrl, R.drawable.zxchat_user_avater_default, image);
		// 昵称
		detailWhetherNull(member.TrueName, tv_name);
		// 地区
		detailWhetherNull(member.CityName, tv_dq);
		// 所属部门
		detailWhetherNull(member.OrgName, tv_gsbm);
		// 个人简介
		detailWhetherNull(member.Introduction, tv_grjj);
		// 根据聊天对象初始化操作
		if (manager.isMyContact(imname, "我的好友")) {
			ll_header_right.setVisibility(View.VISIBLE);
			btn_addFriend.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.VISIBLE);
		} else if (manager.isMyContact(member.imusername, "我的好友")) {
			ll_header_right.setVisibility(View.VISIBLE);
			btn_addFriend.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.VISIBLE);
		} else if (manager.isMyContact(name, "我的好友")) {
			ll_header_right.setVisibility(View.VISIBLE);
			btn_addFriend.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.VISIBLE);
		} else {
			ll_header_right.setVisibility(View.GONE);
			btn_addFriend.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.GONE);
		}
		if (StringUtils.isNullOrEmpty(phnumber)) {// 因为phnumber是静态变量，而且是通过数据请求返回的才能得到，所以这里的判断顺序是先静态，后数据库。
			phnumber = member.Phone;
		}
		UtilsLog.e("xyxyxyxyx", phnumber + "");
		// The call button appears only when a number came from the fetch or from member.Phone.
		if (StringUtils.isNullOrEmpty(phnumber)) {
			btn_call.setVisibility(View.GONE);
		} else {
			btn_call.setVisibility(View.VISIBLE);
		}
		// 判断是不是自己对自己发消息，是则隐藏操作区和右上角菜单
		if (ChatInit.getImusername().equals(imname)) {
			ll_all.setVisibility(View.GONE);
			ll_header_right.setVisibility(View.GONE);
		}
		if (ChatInit.getImusername().equals(name)) {
			ll_all.setVisibility(View.GONE);
			ll_header_right.setVisibility(View.GONE);
		}

	}

	/**
	 * Both branches start the fetch. With a member, the local data is drawn first so the screen is
	 * not empty while the request runs.
	 */
	private void initData() {
		if (member != null) {
			initDBData();
			new MyAsycnTaskForDetails().execute();
		} else {
			new MyAsycnTaskForDetails().execute();
		}
	}

	private void initView() {
		image = (ImageView) findViewById(R.id.imageview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_dq = (TextView) findViewById(R.id.tv_dq);
		tv_gsbm = (TextView) findViewById(R.id.tv_gsbm);
		tv_grjj = (TextView) findViewById(R.id.tv_grjj);
		btn_call = (Button) findViewById(R.id.btn_call);
		// Hidden until a phone number is known; initDBData and onPostExecute turn it on.
		btn_call.setVisibility(View.GONE);
		btn_call.setOnClickListener(this);
		btn_history = (Button) findViewById(R.id.btn_history);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		btn_sendMessage = (Button) findViewById(R.id.btn_sendMessage);
		btn_addFriend = (Button) findViewById(R.id.btn_addFriend);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_details = (LinearLayout) findViewById(R.id.ll_details);
		view_bottom = findViewById(R.id.view_bottom);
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
		view_backgray = findViewById(R.id.back_gray);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		view_backgray.setBackgroundDrawable(dw);
		imageView = (ImageView) findViewById(R.id.imageView_error);
		// Inflated once and reused as the content of every PopupWindow that showPopNew builds.
		refresh_pop = LayoutInflater.from(this).inflate(R.layout.zxchat_im_show_pop, null);
		lv_refresh_pop = (ListView) refresh_pop.findViewById(R.id.lv_refresh_pop);
		// A single-row list whose row at position 0 is the delete-friend entry, handled in the
		// item click below.
		popAdapter = new SimpleAdapter(getBaseContext(), Arrays.asList(new HashMap<String, Object>() {
			{
				put("icon", R.drawable.zxchat_add_friend_icon);
				put("title", "删除好友");
			}
		}), R.layout.zxchat_chat_add_pop_item, new String[] { "icon", "title" }, new int[] { R.id.iv_pop_add_icon,
				R.id.iv_pop_add_title });
		lv_refresh_pop.setAdapter(popAdapter);
		// 设置IOS分割线
		lv_refresh_pop.setDivider(getResources().getDrawable(R.drawable.zxchat_new_line));
		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					deleteFromGroup();// 删除好友
					break;
				}
			}
		});
		// Stored in a static field and read by showPopNew to place the popup.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	private void addListener() {
		btn_sendMessage.setOnClickListener(this);
		btn_addFriend.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btn_history.setOnClickListener(this);
		imageView.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
	}

	/**
	 * Works as a toggle. The first call creates and shows the popup. A later call closes it if it
	 * is showing, or builds a fresh one if it is not. The first x offset is screenWidth/2 minus
	 * the content width; for example, 1080/2 - 300 = 240.
	 */
	public void showPopNew() {
		if (mPopView == null) {
			mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(ll_header_right, screenWidth / 2 - refresh_pop.getWidth(), 0);
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(refresh_pop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				mPopView.setOutsideTouchable(false);
				mPopView.showAsDropDown(ll_header_right, screenWidth / 2, 0);
				mPopView.update();
			}
		}
	}

	public static int screenWidth;

	/**
	 * Shows a bottom menu over a dimmed background. The blacklist button is hidden, the other
	 * buttons route to onClick, and dismissing the menu hides the dim view again.
	 */
	private void showPopupWindow() {
		view_backgray.setVisibility(View.VISIBLE);
		popupWindow = new MyPopupWindow(ZX_QMemberDetailsActivity.this, R.layout.zxchat_chat_detail_edit) {
			@Override
			public void initViews(View mMenuView) {
				Button btn_history = (Button) mMenuView.findViewById(R.id.chat_detail_edit_btn_checkhistory);
				Button btn_blacklist = (Button) mMenuView.findViewById(R.id.chat_detail_edit_btn_blacklist);
				Button btn_delete = (Button) mMenuView.findViewById(R.id.chat_detail_edit_btn_deletefriends);
				Button btn_cancel = (Button) mMenuView.findViewById(R.id.chat_detail_edit_btn_cancel);
				btn_blacklist.setVisibility(View.GONE);
				btn_history.setOnClickListener(ZX_QMemberDetailsActivity.this);
				btn_delete.setOnClickListener(ZX_QMemberDetailsActivity.this);
				btn_cancel.setOnClickListener(ZX_QMemberDetailsActivity.this);
			}
		};
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				view_backgray.setVisibility(View.GONE);
			}
		});
		popupWindow.showAtLocation(ZX_QMemberDetailsActivity.this.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_error:// 错误图片，点击重新请求网络加载数据
			new MyAsycnTaskForDetails().execute();
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_header_right:
			showPopNew();
			break;
		// popupWindow is non-null here, because this id exists only in the layout that
		// showPopupWindow inflates.
		case R.id.chat_detail_edit_btn_deletefriends:
			// 删除好友
			popupWindow.dismiss();
			deleteFromGroup();
			break;
		case R.id.chat_detail_edit_btn_cancel:
			popupWindow.dismiss();
			break;
		case R.id.btn_call:
			UtilsLog.e("xyxyxyxyx", phnumber + "");
			// The button is hidden when there is no number, but the check keeps a stale click from
			// dialling nothing.
			if (!StringUtils.isNullOrEmpty(phnumber)) {
				IntentUtils.dialPhone(mContext, phnumber, true);
			}
			break;
		case R.id.btn_sendMessage:
			// The chat screen gets imname under "form" and, when available, the full member
			// record.
			Intent intent = new Intent(mContext, ZX_ChatActivity.class);
			intent.putExtra("form", imname);
			if (member != null) {
				intent.putExtra("member", member);
			}
			startActivity(intent);
			break;
		case R.id.btn_addFriend:
			addConmact();
			break;
		case R.id.btn_history:
			// The history screen is keyed by imname alone, even when member is set.
			Intent historyIntent = new Intent();
			historyIntent.setClass(this, ZX_ChatHistoryActivity.class);
			// 聊天对象
			historyIntent.putExtra("name", imname);
			startActivity(historyIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 删除好友
	 */
	private void deleteFromGroup() {
		// Without a network it only shows a toast. Otherwise it asks for confirmation before
		// sending a deletebuddy request.
		if (!Utils.isNetConn(this)) {
			Utils.toast(this, "无网络连接");
		} else {
			SolvivoDialog deleteDialog = new SolvivoDialog.Builder(mContext)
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
							// 如果有网，先删除自己大库中的好友关系
							UtilsLog.e("yxd", "33");
							// The lambda parameter named dialog hides the field, so the field is
							// written through the outer instance. No progress dialog is shown
							// while the activity is finishing.
							if (!isFinishing()) {
								ZX_QMemberDetailsActivity.this.dialog = Utils.showProcessDialog(
										ZX_QMemberDetailsActivity.this, "正在删除好友...");
							}
							HashMap<String, String> map = new HashMap<String, String>();
							// A new key per request ties this send to the eBus registration three
							// lines below.
							String messagekey = UUID.randomUUID().toString();
							// Delete sends an empty message; getMap puts the target in sendto and
							// msgContent.
							HashMap<String, String> map2 = getMap("deletebuddy", "", messagekey);
							ChatService.client.send(Tools.getJsonForMap(map2));
							// Registered under the same command name and messagekey as the request
							// just sent.
							AgentApp.getSelf().eBus.register(ZX_QMemberDetailsActivity.this, "deletebuddy", messagekey);
						}
					}).create();
			deleteDialog.show();
		}
	}

	/**
	 * Success reply for deletebuddy. It removes the group-member row and the chat table keyed as
	 * "<me>_<other>chat_", for example "me_bobchat_". Without a member it uses imname, the same
	 * name the request was sent for.
	 */
	public void deletebuddyStart(String content) {
		UtilsLog.e("aaaa", "start=====" + content);
		if (member != null) {
			manager.deleteMemeberFromGroup(member.imusername);
			manager.deleteMemeberFromGroup(member.imusername);
			new ChatDbManager(mContext).deleteUserChat(ChatInit.getImusername() + "_" + member.imusername + "chat_");
		} else {
			manager.deleteMemeberFromGroup(imname);
			new ChatDbManager(mContext).deleteUserChat(ChatInit.getImusername() + "_" + imname + "chat_");
		}
		UtilsLog.e("yxd", "22");
		// Code 1 makes handler toast, clear isMyFriend and finish the screen.
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	/**
	 * Failure reply for deletebuddy. It closes the progress dialog and posts code 4, which keeps
	 * the friend layout.
	 */
	public void deletebuddyEnd(String content) {
		UtilsLog.e("aaaa", "end=====" + content);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Message message = new Message();
		message.what = 4;
		handler.sendMessage(message);
	}

	/**
	 * 将聊天对象添加为好友
	 */
	private void addConmact() {

		// Any exception while building or sending the request is caught and posts code 2, so the
		// user sees the add-failed toast.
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
				UtilsLog.e("yxd", "22");
				// For addbuddy, the message field carries the contact group name the new friend is
				// filed under.
				HashMap<String, String> map2 = getMap("addbuddy", "我的好友", messagekey);
				UtilsLog.e("yxd", "33----");
				ChatService.client.send(Tools.getJsonForMap(map2));
				UtilsLog.e("yxd", "33---------------");
				AgentApp.getSelf().eBus.register(this, "addbuddy", messagekey);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Builds the request map for a command. The target is member.imusername when member is set,
	 * otherwise imname. For example, with no member and imname "bob", deletebuddy gives sendto=bob
	 * and msgContent=bob, with message "".
	 */
	private HashMap<String, String> getMap(String command, String message, String messagekey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		map.put("form", ChatInit.getImusername());
		// addbuddy names the target in msgContent; every other command names it in sendto.
		if (command.equals("addbuddy")) {
			if (member != null) {
				map.put("msgContent", member.imusername);
			} else {
				map.put("msgContent", imname);
			}
		} else {
			if (member != null) {
				map.put("sendto", member.imusername);
			} else {
				map.put("sendto", imname);
			}
		}
		map.put("clienttype", "phone");
		map.put("type", "home");
		map.put("message", message);
		map.put("agentname", ChatInit.getUserInfo().agentname);
		map.put("messagekey", messagekey);
		// This runs for every command, so msgContent carries the target name whichever branch
		// above ran.
		if (member != null) {
			map.put("msgContent", member.imusername);
		} else {
			map.put("msgContent", imname);
		}
		return map;
	}

	/**
	 * The result code is the second comma-separated field of chat.message; for example, "x,1"
	 * gives 1. A message with no comma or a field that is not a number throws and lands in the
	 * catch, which posts code 2.
	 */
	public void addbuddyStart(String content) {
		UtilsLog.e("yxdyxd", "start=====" + content);
		try {

			Chat chat = new Chat(content);
			switch (Integer.valueOf(chat.message.split(",")[1])) {
			// Server code 0 means the add was refused and maps to handler code 2.
			case 0:
				Message message0 = new Message();
				message0.what = 2;
				handler.sendMessage(message0);
				break;
			case 1:
				ImContact imContact;
				// Fills agentInfo's identity from the Intent extras, so a contact built from it
				// has the chat name even if no profile was fetched.
				if (agentInfo != null) {
					agentInfo.imusername = imname;
					agentInfo.username = imname;
					agentInfo.usertype = usertype;
					agentInfo.nickname = nickname;
				}
				if (member != null) {
					// Copies the fetched profile onto member only when the fetch succeeded;
					// otherwise member's stored values are kept.
					if (profileLoaded) {
						member.SolvivoId = agentInfo.SolvivoId;
						member.SolvivoName = agentInfo.SolvivoName;
						member.LogoUrl = agentInfo.LogoUrl;
						member.CityName = agentInfo.CityName;
						member.OrgName = agentInfo.OrgName;
						member.Phone = agentInfo.Phone;
						member.TrueName = agentInfo.TrueName;
						member.Introduction = agentInfo.Introduction;
					}
					imContact = new ImContact(member, "我的好友");
					// When member has an IM name, it becomes both the contact's imusername and
					// name.
					if (!StringUtils.isNullOrEmpty(member.imusername)) {
						imContact.imusername = member.imusername;
						imContact.name = member.imusername;
					}
				} else {
					// Without a member, the contact is built from agentInfo, whose username was
					// just set to imname.
					imContact = new ImContact(agentInfo, agentInfo.username, "0", "我的好友");
				}
				imContact.isdelete = "1";
				// The contact is stored locally before code 0 is posted, so later isMyContact
				// checks see the new friend.
				manager.insertContact(imContact);

				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				break;
			// Server code 2 maps to handler code 3, which shows the friend-limit dialog.
			case 2:
				Message message1 = new Message();
				message1.what = 3;
				handler.sendMessage(message1);
				break;
			// Server code 4 maps to handler code 5, which shows the already-added toast.
			case 4:
				Message message2 = new Message();
				message2.what = 5;
				handler.sendMessage(message2);
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}

	}

	/**
	 * Failure reply for addbuddy. It closes the progress dialog and posts code 2.
	 */
	public void addbuddyEnd(String content) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Message message = new Message();
		message.what = 2;
		handler.sendMessage(message);

	}

	/**
	 * 把逗号分隔的内容转为空格分隔，最多保留前5项
	 */
	private void splitSkillAndInterest(String content, TextView tv) {
		// For example, "a,b c,d,e,f,g" becomes seven tokens and shows "a b c d e". Adjacent
		// separators make empty tokens that count toward the five. Null or empty text shows "-".
		if (!StringUtils.isNullOrEmpty(content)) {
			UtilsLog.e("info", "before:" + content);
			String s = content.replace(",", " ");
			String[] arraySkill = s.split(" ");
			if (arraySkill != null && arraySkill.length > 5) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < 5; i++) {
					sb.append(arraySkill[i]);
					sb.append(" ");
				}
				// Removes the trailing space left by the loop.
				String s1 = sb.deleteCharAt(sb.length() - 1).toString();
				UtilsLog.e("info", "after:" + s1);
				tv.setText(s1);
			} else {
				tv.setText(s);
			}
		} else {
			tv.setText("-");
		}
	}

	/**
	 * Same trimming as the TextView version but returns the text. content must be non-null,
	 * because replace is called on it directly.
	 */
	private String splitSkillAndInterest(String content) {
		UtilsLog.e("info", "before:" + content);
		String content1 = content.replace(",", " ");
		String[] arraySkill = content1.split(" ");
		if (arraySkill != null && arraySkill.length > 5) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 5; i++) {
				sb.append(arraySkill[i]);
				sb.append(" ");
			}
			content1 = sb.deleteCharAt(sb.length() - 1).toString();
			UtilsLog.e("info", "after:" + content1);
		}
		return content1;
	}

	/**
	 * 带有一个确认按钮的对话框
	 */
	public void showDialog_1btn(String title, String message) {
		// An empty title falls back to "提示". Storing the alert in the dialog field lets the
		// handler and onDestroy dismiss it.
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		dialog = builder.setTitle(StringUtils.isNullOrEmpty(title) ? "提示" : title).setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	// ==========================AsycnTask==========================
	/**
	 * 互联网获取联系人详细信息
	 */
	public class MyAsycnTaskForDetails extends AsyncTask<Void, Void, QueryResult<AgentInfo>> {
		/**
		 * Runs on the UI thread before the request. It shows the progress dialog and sets the
		 * friend controls from local data, so buttons are usable during the fetch.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UtilsLog.e("yxd", "55");
			dialog = Utils.showProcessDialog(ZX_QMemberDetailsActivity.this);
			// 异步任务中1.判断是否是自己对自己发消息
			if (member != null) {
				// When the member is the logged-in user, the action area is hidden.
				if (member.name.equals(ChatInit.getImusername())) {
					UtilsLog.e("info", "异步任务中if执行");
					ll_all.setVisibility(View.GONE);
				}
				if (manager.isMyContact(member.name, "我的好友")) {
					btn_addFriend.setVisibility(View.GONE);
					ll_header_right.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
				} else {
					btn_addFriend.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.GONE);
				}
			} else {
				// With no member, any earlier error view is cleared and the details are shown, so
				// a retry from the error image starts from a visible layout.
				ll_error.setVisibility(View.GONE);
				ll_details.setVisibility(View.VISIBLE);
				ll_all.setVisibility(View.VISIBLE);
				if (manager.isMyContact(name, "我的好友")) {
					btn_addFriend.setVisibility(View.GONE);
					ll_header_right.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
				} else {
					btn_addFriend.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.GONE);
				}

			}

		}

		@Override
		protected QueryResult<AgentInfo> doInBackground(Void... params) {
			QueryResult<AgentInfo> result = null;
			try {
				// The lookup key is name passed through deleteMH. A non-empty member.SolvivoName
				// replaces it.
				HashMap<String, String> map = new HashMap<String, String>();
				// 根据用户名去查用户信息
				map.put("SolvivoName", StringUtils.deleteMH(name));
				if (member != null && !StringUtils.isNullOrEmpty(member.SolvivoName)) {
					map.put("SolvivoName", member.SolvivoName);
				}
				map.put("messagename", "IM_UserInfo");
				map.put("city", AgentApp.getSelf().getUserInfo().city);
				ChatUserInfo chatUserInfo = (ChatUserInfo) ChatHttpApi.HttpGet(map, ChatUserInfo.class);
				// A null reply throws here and reaches the catch, which returns null, so
				// onPostExecute takes the failure branch.
				Log.e("yxdyxd", "chatUserInfo===" + chatUserInfo.toString() + "=====" + chatUserInfo.IsSuccess);
				result = new QueryResult<AgentInfo>();
				ArrayList<AgentInfo> lists = new ArrayList<AgentInfo>();
				AgentInfo agentInfo = new AgentInfo();
				// Only IsSuccess "1" sets result.result. Any other reply still returns a one-item
				// list holding a blank AgentInfo, which onPostExecute treats as a failure.
				if (chatUserInfo != null && "1".equals(chatUserInfo.IsSuccess)) {
					Log.e("yxdyxd", "11111");
					result.result = "1";
					agentInfo.SolvivoId = chatUserInfo.getData().SolvivoId;
					agentInfo.SolvivoName = chatUserInfo.getData().SolvivoName;
					agentInfo.LogoUrl = chatUserInfo.getData().LogoUrl;
					agentInfo.CityName = chatUserInfo.getData().CityName;
					agentInfo.OrgName = chatUserInfo.getData().OrgName;
					agentInfo.Phone = chatUserInfo.getData().Phone;
					agentInfo.TrueName = chatUserInfo.getData().TrueName;
					agentInfo.Introduction = chatUserInfo.getData().Introduction;
					if (imname != null) {
						agentInfo.username = imname;
					}
					// Written on the worker thread; onPostExecute sets phnumber again on the UI
					// thread from the same profile.
					phnumber = chatUserInfo.getData().Phone;
					UtilsLog.e("xyxy", phnumber + "===" + chatUserInfo.getData().Phone);
				}
				lists.add(agentInfo);
				result.setList(lists);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<AgentInfo> result) {
			super.onPostExecute(result);
			UtilsLog.e("yxd", "44");
			// Closes whatever dialog the field holds; normally the progress dialog shown in
			// onPreExecute.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Success needs a non-null result whose result field is "1"; anything else falls
			// through to the local or placeholder display.
			if (result != null && !StringUtils.isNullOrEmpty(result.result) && "1".equals(result.result)) {
				ArrayList<AgentInfo> list = (ArrayList<AgentInfo>) result.getList();
				agentInfo = list.get(0);
				// From here on, addbuddyStart copies this profile onto member.
				profileLoaded = true;
				Log.e("yxdyxd", "agentInfo====" + agentInfo.TrueName + "======" + agentInfo.OrgName);
				phnumber = agentInfo.Phone;
				UtilsLog.e("xyxyxyxyx", phnumber + "");
				ImageUtils.setImage(agentInfo.LogoUrl, R.drawable.zxchat_user_avater_default, image);
				detailWhetherNull(agentInfo.agentname, tv_name);
				String jobskill = agentInfo.jobskill;
				String interest = agentInfo.interest;
				String motto = agentInfo.motto;
				// Overwrites the agentname just written, so TrueName is the name that stays shown
				// (or "-" when it is empty).
				detailWhetherNull(agentInfo.TrueName, tv_name);
				detailWhetherNull(agentInfo.CityName, tv_dq);
				detailWhetherNull(agentInfo.OrgName, tv_gsbm);
				detailWhetherNull(agentInfo.Introduction, tv_grjj);
				// 根据聊天对象初始化操作
				if (manager.isMyContact(imname, "我的好友")) {
					ll_header_right.setVisibility(View.VISIBLE);
					btn_addFriend.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
				} else if ((member != null && manager.isMyContact(member.imusername, "我的好友"))
						|| manager.isMyContact(name, "我的好友")) {
					ll_header_right.setVisibility(View.VISIBLE);
					btn_addFriend.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
				} else if (manager.isMyContact(name, "我的好友")) {
					ll_header_right.setVisibility(View.VISIBLE);
					btn_addFriend.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
				} else {
					ll_header_right.setVisibility(View.GONE);
					btn_addFriend.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.GONE);
				}

				if (StringUtils.isNullOrEmpty(phnumber)) {
					UtilsLog.e("info", phnumber);
					btn_call.setVisibility(View.GONE);
				} else {
					btn_call.setVisibility(View.VISIBLE);
				}

				// 判断是不是自己对自己发消息，是则隐藏操作区和右上角菜单
				if (!StringUtils.isNullOrEmpty(agentInfo.SolvivoName)) {
					// Compares SolvivoName with the part after the last ":" of the IM user name.
					// For example, "x:bob" is compared with "bob". A name with no ":" is compared
					// whole.
					String[] strs = ChatInit.getImusername().split(":");
					if (agentInfo.SolvivoName.equals(strs[strs.length - 1])) {
						// 聊天对象是自己就隐藏发消息和添加好友按钮
						ll_all.setVisibility(View.GONE);
						ll_header_right.setVisibility(View.GONE);
					}
				}
				// Compares the whole IM user name with imname and name as well, so either match
				// also hides the action area and menu.
				if (!StringUtils.isNullOrEmpty(imname)) {
					if (ChatInit.getImusername().equals(imname)) {
						// 聊天对象是自己就隐藏发消息和添加好友按钮
						ll_all.setVisibility(View.GONE);
						ll_header_right.setVisibility(View.GONE);
					}
				}
				if (!StringUtils.isNullOrEmpty(name)) {
					if (ChatInit.getImusername().equals(name)) {
						// 聊天对象是自己就隐藏发消息和添加好友按钮
						ll_all.setVisibility(View.GONE);
						ll_header_right.setVisibility(View.GONE);
					}
				}

				// 更新成员数据库信息
				if (member != null) {
					if (manager.isMyContact(member.name, "我的好友")) {
						ImContact imContact = new ImContact(agentInfo, agentInfo.username, "0", "我的好友");
						UtilsLog.e("info", "是好友，即将重新保存");
						manager.updateContactInfo(imContact);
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
				// On failure with a member, the screen is redrawn from the stored member record.
				if (member != null) {
					initDBData();
				} else {
					// Without a profile, the name falls back to nickname, then username. The other
					// fields show "-" and the avatar shows the default image.
					if (StringUtils.isNullOrEmpty(agentInfo.agentname) && StringUtils.isNullOrEmpty(agentInfo.TrueName)) {
						if (!StringUtils.isNullOrEmpty(nickname)) {
							detailWhetherNull(nickname, tv_name);
						} else {
							detailWhetherNull(username, tv_name);
						}
					}
					detailWhetherNull("", tv_dq);
					detailWhetherNull("", tv_gsbm);
					detailWhetherNull("", tv_grjj);
					ImageUtils.setImage("", R.drawable.zxchat_user_avater_default, image);
				}

			}
		}
	}
}
