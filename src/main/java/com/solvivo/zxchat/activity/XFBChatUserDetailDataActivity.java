/*
 * Shows one chat contact's profile and lets the user add or delete them as a friend, add or remove
 * them from the blacklist, edit a remark name, or open a chat with them. onCreate binds views and
 * listeners, reads intent extras and local contact state from ImDbManager in initData, then starts
 * the getData task, whose onPostExecute stores the profile in info and calls setData to fill the
 * screen and set control visibility. Friend and blacklist actions go through ChatManager's
 * send-callback manager, and replies come back to detailObserver, which updates isMyFriend and
 * isBlacklist or closes the screen. Remark edits run in UpdateRemarkNameRequest and are written
 * back to the contact database.
 */
package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.XFBFriendAgentInfo;
import com.solvivo.agent.entity.XFBQueryScoreResult;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.entity.RemarksNameInfo;
import com.calderel.zxchat.manager.ImDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class XFBChatUserDetailDataActivity extends BaseActivity {
	private LinearLayout ll_no_data, ll_header_left, ll_header_right,
			ll_edit_remarkname;
	private ImageView iv_header_right, iv_pic_V, iv_gender;
	private RemoteImageView iv_pic;
	private TextView tv_realname, tv_userid, tv_time, tv_city, tv_loupan;
	private Button btn_add, btn_send;
	/**
	 * Filled in setData by splitting info.license_url on commas, then handed to DetailPic when the
	 * avatar is tapped.
	 */
	private String[] pics;
	/**
	 * username is imusername with everything up to its first colon removed by deleteMH; userid may
	 * later be replaced by the profile's user_id.
	 */
	private String userid, username;
	private XFBFriendAgentInfo info;
	/**
	 * nameFromIntent keeps the agent name exactly as received, prefix included, because
	 * isshowaddfriend decides which controls to show by that prefix.
	 */
	private String nameFromIntent, from, realname, remarkName;
	public static final String INTENT_FROMACTIVITY = "fromActivity";
	private boolean isMyFriend = false;
	public static final String INTENT_AGENTNAME = "agentName";
	public static final String INTENT_ONLINE = "onLine";
	public static final String INTENT_AGENTINFO = "agentInfo";
	private String isDeleteFriend;
	private String isStopMessage;
	/** 是否拉黑 */
	private boolean isBlacklist = false;
	/**
	 * Defaults to "0" when the extra is missing or empty; it is passed along with addbuddy and
	 * moveToBlackList requests.
	 */
	private String online = "0";
	/** 当前 的context */
	private Activity context;
	// 弹出框
	private PopupWindow mPopView;
	private View refresh_pop;
	// 弹出框的ListView
	private ListView lv_refresh_pop;
	/** 备注名 */
	private AlertDialog editremark_dialog;
	/**
	 * Used for the popup's horizontal offset and for the remark dialog width, which is four fifths
	 * of it (1080 gives 864).
	 */
	private int screenWidth;
	/** 根据 用户名 获取的ImContact */
	private ImContact imContact;
	private ImDbManager db;
	/**
	 * Prefixed IM name; onPostExecute rewrites it to "x:" plus the stripped profile username, and
	 * every later database lookup and request uses that value.
	 */
	private String imusername;
	private String sex = "";
	/** 是否是我和自己的聊天 */
	private boolean isMe = false;
	/** 交互dialog */
	private Dialog mProcessDialog;
	/** 是否是游客 */
	private boolean isCoustomer;

	// 必要的请求参数
	private static final String COMMAND_ADDFRIEND = "addbuddy";
	private static final String COMMAND_DELETEFRIEND = "deletebuddy";
	private static final String GROUPNAME_MYFRIENDS = "我的好友";
	private static final int HANDLER_ADD = 654;
	private static final int HANDLER_DELETE = 655;

	// 备注名修改
	private String remarkNameEtStr;

	/**
	 * Receives maps with "command", "result" and "resultMsg" keys from ChatManager's send-callback
	 * manager; it is registered only in onResume.
	 */
	private Observer detailObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_chat_detaildata);
		context = this;
		initView();
		registerLister();
		initData();
		// The observer is created at the end of onCreate, and onResume always runs after onCreate,
		// so the field is set before it is registered.
		detailObserver = new Observer() {

			@SuppressWarnings("unchecked")
			@Override
			public void update(Observable observable, Object data) {
				Map<String, String> result = (Map<String, String>) data;
				String command = result.get("command");
				String reslutCode = result.get("result");
				String resultMsg = result.get("resultMsg");
				// A reply with no command only closes the progress dialog and shows resultMsg.
				if (command != null) {
					if ("addbuddy".equals(command)) {
						// Only the exact result text "添加成功" counts as success; any other text is
						// shown as a toast and the friend state and buttons stay as they were.
						if (("添加成功").equals(reslutCode)) {
							Utils.toast(mContext, reslutCode);
							cancelDialog();
							isMyFriend = true;
							// setPopData reads friend and blacklist membership from the database,
							// so the menu only gains "删除好友" once the contact is stored in the
							// friends group there.
							setPopData();
							btn_add.setVisibility(View.GONE);
							ll_edit_remarkname.setVisibility(View.VISIBLE);
							if (info != null) {
								updateInfo(changeEntity(info));
							}
						} else {
							Utils.toast(mContext, reslutCode);
						}
						cancelDialog();
					} else if (("deletebuddy").equals(command)) {
						isMyFriend = false;
						cancelDialog();
						Utils.toast(mContext, reslutCode);
						finish();

					} else if ("movetoteam".equals(command)) {
						Utils.toast(mContext, reslutCode);
						isMyFriend = false;
						isBlacklist = true;
						finish();
					}
				} else {
					cancelDialog();
					Utils.toast(mContext, resultMsg);
				}
			}
		};
	}

	private void initData() {
		db = new ImDbManager(mContext);
		Intent intent = getIntent();
		userid = getIntent().getStringExtra("userid");
		imusername = intent.getStringExtra(INTENT_AGENTNAME);

		nameFromIntent = imusername;
		// deleteMH strips the prefix, so an agent name "x:1234" gives username "1234".
		username = deleteMH(imusername);
		from = intent.getStringExtra(INTENT_FROMACTIVITY);
		online = intent.getStringExtra(INTENT_ONLINE);
		// 在线离线判断
		if (StringUtils.isNullOrEmpty(online)) {
			online = "0";
		}
		// The local friend flag and contact are read only when the stripped name is non-empty,
		// before the network task starts.
		if (!StringUtils.isNullOrEmpty(username)) {

			isMyFriend = db.isMyContact(imusername, GROUPNAME_MYFRIENDS);
			imContact = db.getContact(imusername);
		}
		new getData().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every observer on the shared manager is removed before this one is added, so while this
		// screen is in front, only it reacts to these replies.
		ChatManager.getInstance().getChatSendCallBackManager()
				.deleteObservers();
		ChatManager.getInstance().getChatSendCallBackManager()
				.addObserver(detailObserver);
	}

	// 封装数据
	private void setData() {
		if (!StringUtils.isNullOrEmpty(imusername)) {

			isMyFriend = db.isMyContact(imusername, GROUPNAME_MYFRIENDS);
			imContact = db.getContact(imusername);
		}
		// The flags are reloaded from the database on each call, because imusername may have been
		// rewritten from the profile and the stored contact may have changed since initData.
		if (!StringUtils.isNullOrEmpty(imusername)) {
			isMyFriend = db.isMyContact(imusername, GROUPNAME_MYFRIENDS);
			isBlacklist = db.isMyContact(imusername, "黑名单");
			// isMe is true when imusername equals the logged-in IM name either as stored or with
			// its prefix stripped.
			isMe = (ChatInit.getImusername().equals(imusername) || StringUtils
					.deleteMH(ChatInit.getImusername()).equals(imusername));
			imContact = db.getContact(imusername);
			// 判断如果数据库的数据不存在，让title 可以显示网络请求回来的值
			if (StringUtils.isNullOrEmpty(imContact.imusername)) {
				imContact.imusername = "x:" + deleteMH(imusername);
				imContact.name = "x:" + deleteMH(username);
			}
			isshowaddfriend();
			setPopData();

			ll_no_data.setVisibility(View.GONE);
			// The remark is read again from the database so that showEditDialog can prefill it and
			// it can take precedence as the displayed name.
			remarkName = db.getContact(imusername).RemarksName;
			if (info != null) {
				// 头像
				if (!StringUtils.isNullOrEmpty(info.license_url)) {
					iv_pic.setNewImage(info.license_url, false);
					pics = info.license_url.split(",");

				}
				// 姓名
				if (!StringUtils.isNullOrEmpty(remarkName)) {
					tv_realname.setText(remarkName);
				} else if (!StringUtils.isNullOrEmpty(info.realname)) {
					tv_realname.setText(info.realname);
				} else {
					tv_realname.setText(username);
				}
				// 性别
				if (!StringUtils.isNullOrEmpty(info.sex)) {
					// A sex value of "0" picks the female drawable and any other non-empty value
					// the male one; an empty value leaves the layout's default.
					if ("0".equals(info.sex)) {
						iv_gender
								.setBackgroundResource(R.drawable.xfb_userinfo_femail);

					} else {
						iv_gender
								.setBackgroundResource(R.drawable.xfb_userinfo_mail);

					}
				}
				// 加入聊聊时间
				if (!StringUtils.isNullOrEmpty(info.addtime)) {
					tv_time.setText(info.addtime);
				} else {
					tv_time.setText(" - ");
				}
				// 工作位置
				if (!StringUtils.isNullOrEmpty(info.city)) {
					tv_city.setText(info.city);
					if (!StringUtils.isNullOrEmpty(info.district)) {
						tv_city.setText(info.city + "  " + info.district);
					}
				} else {
					tv_city.setText(" - ");
				}
				// 项目名楼盘
				if (!StringUtils.isNullOrEmpty(info.projname)) {
					tv_loupan.setText(info.projname);
				} else {
					tv_loupan.setText(" - ");
				}
			}
			// UserID
			if (info != null && !StringUtils.isNullOrEmpty(info.user_id)) {
				tv_userid.setText("ID: " + info.user_id);
			} else {
				tv_userid.setText("ID: - ");
			}
			// 如果是游客隐藏添加好友按钮
			if (isCoustomer) {
				btn_add.setVisibility(View.GONE);
				ll_header_right.setVisibility(View.GONE);
				ll_edit_remarkname.setVisibility(View.GONE);
			}

		}

	}

	/** 判断是否添加好友标题 */
	private void isshowaddfriend() {
		// The order of checks decides visibility: the user's own profile hides everything, names
		// starting with "客户" or "l:" hide the friend controls and return early, and other names
		// without the "x:" prefix hide them but do not return, so the friend check below still
		// sets btn_add and ll_edit_remarkname.
		if (isMe) {
			// 我和自己聊天 取消添加好友
			btn_add.setVisibility(View.GONE);
			ll_edit_remarkname.setVisibility(View.GONE);
			btn_send.setVisibility(View.GONE);
			ll_header_right.setVisibility(View.GONE);
		} else {
			ll_header_right.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(nameFromIntent)) {

				// 如果是客户不添加好友
				if (nameFromIntent.startsWith("客户")
						|| nameFromIntent.startsWith("l:")) {
					ll_edit_remarkname.setVisibility(View.GONE);
					btn_add.setVisibility(View.GONE);
					ll_header_right.setVisibility(View.GONE);
					return;
				} else if (!nameFromIntent.startsWith("x:")) {
					// 非 x: 用户隐藏好友相关操作
					ll_edit_remarkname.setVisibility(View.GONE);
					btn_add.setVisibility(View.GONE);
					ll_header_right.setVisibility(View.GONE);
				}
			}

			if (isMyFriend) {
				ll_edit_remarkname.setVisibility(View.VISIBLE);
				btn_add.setVisibility(View.GONE);

			} else {
				btn_add.setVisibility(View.VISIBLE);
				ll_edit_remarkname.setVisibility(View.GONE);
			}
		}
	}

	private void registerLister() {
		btn_add.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		ll_edit_remarkname.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_edit_remarkname:// 设置备注
			showEditDialog();
			break;
		case R.id.iv_pic:
			DetailPic(1, pics, userid);
			break;
		case R.id.btn_send:
			Intent intent = new Intent();
			// The prefixed name is sent when it has a non-empty part after the colon; a bare "x:"
			// strips to empty and falls back to username.
			if (!StringUtils.isNullOrEmpty(StringUtils.deleteMH(imusername))) {
				intent.putExtra("form", imusername);
			} else if (!StringUtils.isNullOrEmpty(username)) {
				intent.putExtra("form", username);
			}
			intent.putExtra("sendtowhere", db.username);
			intent.setClass(mContext, ChatActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_header_right:
			showPopNew();
			break;
		case R.id.btn_add:
			addFriends();
			break;
		default:
			break;
		}
	}

	/** 添加好友 */
	private void addFriends() {
		// The progress dialog opened here is closed by detailObserver when the addbuddy reply
		// arrives.
		if (!Utils.isNetworkAvailable(mContext)) {
			Utils.toast(mContext, "请检查网络");
		} else {
			showDialog("正在添加好友...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap("addbuddy", "我的好友", messagekey);
			// The target is always rebuilt as "x:" plus the stripped name, so an unprefixed name
			// and an "x:" name give the same target.
			ChatManager.getInstance().getChatSendCallBackManager()
					.addbuddy(map, "x:" + deleteMH(imusername), online, imContact);
		}
	}

	/** 获取唯一消息标识 */
	private String getMessageKey() {
		// A new random UUID for each request, used as the request's messagekey.
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/** 获取请求map */
	private HashMap<String, String> getMap(String command, String message,
			String messagekey) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		// msgContent is only added for the add-friend command; form always carries the logged-in
		// user's name with an "x:" prefix.
		if (command.equals(COMMAND_ADDFRIEND))
			map.put("msgContent", "x:" + username);
		map.put("form", "x:" + mApp.getUserInfo().username);
		map.put("sendto", "x:" + username);
		map.put("clienttype", "phone");
		map.put("type", "xf");
		map.put("message", message);
		map.put("messagekey", messagekey);
		return map;
	}

	private void initView() {
		// 暂无数据
		ll_no_data = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		iv_pic = (RemoteImageView) findViewById(R.id.iv_pic);

		tv_realname = (TextView) findViewById(R.id.tv_realname);
		tv_userid = (TextView) findViewById(R.id.tv_userid);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_loupan = (TextView) findViewById(R.id.tv_loupan);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_send = (Button) findViewById(R.id.btn_send);
		iv_pic_V = (ImageView) findViewById(R.id.iv_pic_V);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		ll_edit_remarkname = (LinearLayout) findViewById(R.id.ll_edit_remarkname);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// 右上角的弹出layout
		refresh_pop = LayoutInflater.from(this).inflate(
				R.layout.zxchat_z_im_show_pop, null);
		lv_refresh_pop = (ListView) refresh_pop
				.findViewById(R.id.lv_refresh_pop);
		// Menu items are told apart by their visible title text, so these strings must match the
		// titles built in setPopData exactly.
		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String title = ((TextView) view
						.findViewById(R.id.iv_pop_add_title)).getText()
						.toString();
				if ("删除好友".equals(title)) {
					deleteFriends();
				} else if ("加入黑名单".equals(title)) {
					// Both blacklist items open the same confirmation; isBlacklist decides there
					// whether the contact is added or removed.
					if (mPopView != null && mPopView.isShowing())
						mPopView.dismiss();
					showAgreementPopup();
				} else if ("移除黑名单".equals(title)) {
					if (mPopView != null && mPopView.isShowing())
						mPopView.dismiss();
					showAgreementPopup();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any progress dialog still showing, since the observer branches that call finish()
		// do not all close it.
		cancelDialog();
	}

	public void showDialog(String message) {
		// A new dialog is created only when none is showing, so a second call while one is open
		// keeps the first message; a null or empty message shows "正在加载...".
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (StringUtils.isNullOrEmpty(message)) {
				mProcessDialog = Utils.showProcessDialog_XFB(context, "正在加载...");
			} else {
				mProcessDialog = Utils.showProcessDialog_XFB(context, message);
			}
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mProcessDialog.cancel();
						}
					});
		}
	}

	/** 取消加载框 */
	private void cancelDialog() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	/**
	 * Each picture is stored under "picture" plus its index, so ["a","b"] gives length 2, picture0
	 * "a" and picture1 "b".
	 */
	private void DetailPic(int position, String[] pics, String userId) {
		Bundle bundle = new Bundle();
		bundle.putString("c_userid", userId);
		if (pics != null && pics.length > 0) {
			bundle.putInt("length", pics.length);
			bundle.putInt("position", position);
			for (int i = 0; i < pics.length; i++) {
				bundle.putString("picture" + i, pics[i]);
			}
		}
	}

	/**
	 * Keeps the text after the first colon, so "x:alice" gives "alice"; with no colon indexOf
	 * returns -1 and substring(0) returns the whole name, and null or empty input gives "".
	 */
	public String deleteMH(String name) {
		String result;
		if (StringUtils.isNullOrEmpty(name)) {
			result = "";
		} else {
			int index = name.indexOf(":");
			result = name.substring(index + 1);
		}
		return result;
	}

	/** 网络数据请求 */
	class getData extends
			AsyncTask<Void, Void, XFBQueryScoreResult<XFBFriendAgentInfo>> {
		private String method;
		/** 加载框 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (XFBChatUserDetailDataActivity.this != null
					&& !XFBChatUserDetailDataActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
			}
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		}

		@Override
		protected XFBQueryScoreResult<XFBFriendAgentInfo> doInBackground(
				Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The request is keyed by user id when one came from the intent, otherwise by the
			// stripped username.
			if (!StringUtils.isNullOrEmpty(userid)) {// 必须的参数
				method = "199.aspx";
				map.put("userids", userid);
			} else {
				map.put("usernames", username);
			}
			return null;
		}

		@Override
		protected void onPostExecute(XFBQueryScoreResult<XFBFriendAgentInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				if (XFBChatUserDetailDataActivity.this != null
						&& !XFBChatUserDetailDataActivity.this.isFinishing()) {
					dialog.dismiss();
				}
			}
			// Only result codes "10100" and "10000" are accepted, and only the first entry of the
			// list is used.
			if (result != null) {

				if (result.result.equals("10100")
						|| result.result.equals("10000")) {
					if (result.getList() != null && result.getList().size() > 0) {
						info = result.getList().get(0);
						UtilsLog.i("jcc", "id:" + info.user_id + " name: "
								+ info.username);
						if (info != null) {
							realname = info.realname;
							userid = info.user_id;
							// imusername is rebuilt from the profile's username, so later database
							// lookups and requests use the server's name.
							imusername = "x:"
									+ StringUtils.deleteMH(info.username);
							// Local contact data is refreshed only for someone already in the
							// friends group.
							if (isMyFriend) {
								updateInfo(changeEntity(info));
							}
							// A user type of "5" shows the badge image; any other or empty value
							// hides it.
							if(!StringUtils.isNullOrEmpty(info.xfbUserType)&&"5".equals(info.xfbUserType)){
								iv_pic_V.setVisibility(View.VISIBLE);
							}else{
								iv_pic_V.setVisibility(View.GONE);
							}
						}
					}
				}
			}
			// userid may have been filled from the profile above; if it is still empty the contact
			// is treated as a guest.
			if (StringUtils.isNullOrEmpty(userid)) {
				isCoustomer = true;
			}
			// setData runs even when no profile came back, so the page is still filled from the
			// intent and the database.
			setData();

		}
	}

	private void updateInfo(final ImContact remoteContact) {
		UtilsLog.e("qyz", remoteContact.toString());
		// With no local contact, the remote one is inserted with isdelete "0"; otherwise it
		// replaces the local one only when their toString forms differ.
		if (remoteContact != null) {
			if (imContact == null) {
				imContact = remoteContact;
				imContact.isdelete = "0";
				db.insertContact(imContact);
			} else if (!imContact.toString().equals(remoteContact.toString())) {
				// The local remark name and group are kept across the replacement, because the
				// converted profile carries neither.
				String remarkName = imContact.RemarksName;
				String groupName = imContact.contact_group_id;
				imContact = remoteContact;
				imContact.RemarksName = remarkName;
				// An empty group with isdelete "1" becomes the friends group, and each of the
				// three known groups is kept as it was; any other group name leaves the remote
				// entry's value.
				if (StringUtils.isNullOrEmpty(groupName)
						&& ("1").equals(imContact.isdelete)) {
					imContact.contact_group_id = "我的好友";
				} else {
					if ("临时客户".equals(groupName)) {
						imContact.contact_group_id = "临时客户";
					} else if ("黑名单".equals(groupName)) {
						imContact.contact_group_id = "黑名单";
					} else if ("我的好友".equals(groupName)) {
						imContact.contact_group_id = "我的好友";
					}
				}
				// 在子线程中更新数据库
				new Thread(new Runnable() {
					@Override
					public void run() {
						db.updateContactInfo(imContact);
						db.updateGroupMember(imContact);
					}
				}).start();
			}
		}
	}

	public ImContact changeEntity(XFBFriendAgentInfo info) {
		ImContact imContact = new ImContact();
		// name and imusername both become "x:" plus the stripped profile username, while agentname
		// is this screen's stripped username rather than the profile's.
		imContact.name = "x:" + deleteMH(info.username);
		String nickname = info.realname;
		imContact.agentname = this.username;
		imContact.nickname = nickname;
		imContact.SolvivoId = info.user_id;
		imContact.LogoUrl = info.license_url;
		imContact.CityName = info.city;
		imContact.OrgName = info.projname;
		imContact.TrueName = nickname;
		imContact.imusername = "x:" + deleteMH(info.username);
		if (isMyFriend) {// 删除好友的逻辑
			imContact.isdelete = "1";
		} else {
			imContact.isdelete = "0";
		}
		return imContact;
	}

	/** 删除好友 */
	private void deleteFriends() {
		if (!Utils.isNetConn(mContext)) {
			Utils.toast(mContext, "无网络连接");
			return;
		} else {
			showDialog("正在删除好友...");
			// The same prefixed name is passed as both arguments; the reply reaches
			// detailObserver's deletebuddy branch, which closes the screen.
			ChatManager.getInstance().getChatSendCallBackManager()
					.deletebuddy(imusername, imusername);
		}
	}

	/** 设置弹出菜单数据 */
	private void setPopData() {
		// The menu is rebuilt from database state on each call: "删除好友" appears only for a stored
		// friend, then exactly one of the two blacklist items, so it holds one or two entries.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (db.isMyContact(this.imusername, "我的好友"))
			list.add(new HashMap<String, Object>() {
				{
					put("icon", null);
					put("title", "删除好友");
				}
			});
		if (db.isMyContact(this.imusername, "黑名单")) {
			list.add(new HashMap<String, Object>() {
				{
					put("icon", null);
					put("title", "移除黑名单");
				}
			});
		} else {
			list.add(new HashMap<String, Object>() {
				{
					put("icon", null);
					put("title", "加入黑名单");
				}
			});
		}

		popAdapter = new SimpleAdapter(getBaseContext(), list,
				R.layout.zxchat_z_chat_add_pop_item, new String[] { "icon",
						"title" }, new int[] { R.id.iv_pop_add_icon,
						R.id.iv_pop_add_title });
		lv_refresh_pop.setAdapter(popAdapter);
		lv_refresh_pop.setDivider(getResources().getDrawable(
				R.drawable.zxchat_new_line));
	}

	private SimpleAdapter popAdapter;

	public void showPopNew() {
		// Three states: no window creates and shows one that closes on outside touch; a showing
		// window is dismissed and dropped; a window that was closed elsewhere is replaced by a new
		// one with outside touch turned off.
		if (mPopView == null) {
			mPopView = new PopupWindow(refresh_pop, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			// The horizontal offset is screenWidth minus 280 pixels, so a 1080-pixel screen shifts
			// the popup 800 pixels right of the header.
			mPopView.showAsDropDown(ll_header_right, screenWidth - 280, 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(refresh_pop, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(ll_header_right, screenWidth - 280, 0);
			mPopView.update();
		}
	}

	/** 加入或移出黑名单的确认框 */
	private void showAgreementPopup() {
		// The analytics event is sent each time the confirmation is requested, before the network
		// check.
		Analytics.trackEvent("搜房帮"
				+ "-"
				+ UtilsLog.version
				+ "-"
				+ "A-消息盒子-个人详细资料页", "点击", "删除好友", 1);
		if (!Utils.isNetConn(mContext)) {// 无网络连接
			Utils.toast(mContext, "无网络连接");
		} else {
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
			if (isBlacklist) {
				builder.setMessage("确定移出黑名单");
			} else {
				builder.setMessage("加入黑名单，您将不再收到对方的消息");
			}
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isBlacklist) {
								showDialog("正在移除黑名单...");
								ChatManager
										.getInstance()
										.getChatSendCallBackManager()
										.deletebuddy(imusername, imusername);
								dialog.dismiss();
							} else {
								showDialog("正在加入黑名单...");
								ChatManager
										.getInstance()
										.getChatSendCallBackManager()
										.moveToBlackList(imusername, online,
												imContact);
								dialog.dismiss();
							}
							// The flag is toggled as soon as the request is sent, before any
							// reply; the movetoteam reply in detailObserver then sets it to true
							// and closes the screen.
							isBlacklist = !isBlacklist;
						}
					});
			SolvivoDialog d = builder.create();
			d.show();
		}
	}

	/** 编辑提示框 修改备注名称 */
	private void showEditDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.zxchat_z_dialog_edit_info, null);
		final EditText infoET = (EditText) view.findViewById(R.id.dialog_info_et);
		Button confirmBtn = (Button) view.findViewById(R.id.dialog_confirm_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel_btn);
		// 之前已设置过备注名
		if (!StringUtils.isNullOrEmpty(remarkName)) {
			infoET.setText(remarkName);
		}
		// The dialog is shown first so its window exists, then its width and content view are set
		// on that window.
		editremark_dialog = new AlertDialog.Builder(this).create();
		editremark_dialog.show();
		WindowManager.LayoutParams params = editremark_dialog.getWindow()
				.getAttributes();
		params.width = screenWidth * 4 / 5;
		editremark_dialog.getWindow().setAttributes(params);
		editremark_dialog.getWindow().setContentView(view);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText placed in the AlertDialog's window
		// receive keyboard input.
		editremark_dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editremark_dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isNetConn(mContext)) {// 无网络连接
					Utils.toast(mContext, "无网络连接");
				} else {// 有网络连接
					remarkNameEtStr = infoET.getText().toString();
					// Up to 10 characters are accepted and an empty string is allowed, which
					// clears the remark; a non-empty string of only spaces such as "   " is
					// rejected.
					if (remarkNameEtStr != null
							&& remarkNameEtStr.length() <= 10) {
						// 不能全是空格
						if (remarkNameEtStr.length() > 0
								&& isAllEmpty(remarkNameEtStr)) {
							Toast.makeText(mContext, "您设置的备注名不规范", Toast.LENGTH_SHORT).show();
						} else {
							UpdateRemarkNameRequest execute = new UpdateRemarkNameRequest();
							execute.execute(remarkNameEtStr);
						}
					} else {
						Toast.makeText(mContext, "备注名最多不能超过10个字符",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// After a 150 ms delay, on the timer's thread, the soft keyboard is toggled so it opens
		// once the dialog is on screen.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 150);
	}

	/**
	 * 是否全部是空格
	 */
	private boolean isAllEmpty(String remarkName) {
		// Only the space character counts as blank, so a tab makes the result false; an empty
		// string returns true, which is why the caller checks length first.
		boolean isemtyp = true;
		char[] data = remarkName.toCharArray();
		for (char c : data) {
			if (c != ' ') {
				isemtyp = false;
			}
		}
		return isemtyp;
	}

	// 修改备注名
	class UpdateRemarkNameRequest extends
			AsyncTask<String, Void, RemarksNameInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected RemarksNameInfo doInBackground(String... params) {
			// The remark is sent from the background thread with the prefixed IM name.
			return ChatManager.getInstance().setRemarkName(imusername,
					params[0]);
		}

		@Override
		protected void onPostExecute(RemarksNameInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success needs both data true and ret_code 0; only then is the name on screen and
				// in the database changed, using the remarkNameEtStr field as it is when the reply
				// arrives.
				if (result.data && result.ret_code == 0) {
					remarkName = remarkNameEtStr;
					if (!StringUtils.isNullOrEmpty(remarkName)) {// 有备注名
						tv_realname.setText(remarkName);
					} else if (info != null) {
						tv_realname.setText(info.realname);
					}
					db.updateImContactRemarksName(remarkNameEtStr, imusername);

					// An empty remark falls back to true name, then nickname without prefix, then
					// SolvivoName, then the IM name without prefix.
					if (remarkNameEtStr.length() == 0) {// 备注名清空
						tv_realname.setText("");
						if (!StringUtils.isNullOrEmpty(imContact.TrueName)) {
							tv_realname.setText(imContact.TrueName);
						} else if (!StringUtils.isNullOrEmpty(imContact.nickname)) {
							tv_realname.setText(StringUtils
									.deleteMH(imContact.nickname));
						} else if (!StringUtils
								.isNullOrEmpty(imContact.SolvivoName)) {
							tv_realname.setText(imContact.SolvivoName);
						} else {
							tv_realname.setText(StringUtils
									.deleteMH(imusername));
						}
					}
				}

				// The server message is shown and the dialog closed whenever a result came back,
				// success or not; a null result leaves the dialog open.
				if (!StringUtils.isNullOrEmpty(result.msg)) {
					Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT)
							.show();
				}

				editremark_dialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
