/*
 * Shows another agent's profile and lets the current user add or delete them as a friend,
 * recommend them, message them or open their chat history. initData resolves the profile in this
 * order: the AgentInfo passed in the intent, then the local contact database by name, then the
 * server through the getData task, whose result updateInfo writes back to the database before
 * setData redraws the screen. Friend add and delete send a JSON command over ChatService.client
 * with a fresh UUID key registered on mApp.eBus; the public addbuddy/deletebuddy Start and End
 * methods handle the replies. Those replies and other off-thread paths reach the views only
 * through handler messages. The shared state is info, isMyFriend, agentName and the single
 * progress dialog.
 */
package com.solvivo.agent.activity;

import android.annotation.SuppressLint;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
 * 经纪人个人资料详情页
 * 
 */
public class ChatUserDetailAgentActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra keys read in initData; the whole intent, these extras included, is forwarded
	 * unchanged to ChatActivity by sendMsg.
	 */
	public static final String INTENT_AGENTNAME = "agentName";
	public static final String INTENT_ONLINE = "onLine";
	public static final String INTENT_FROMACTIVITY = "fromActivity";
	/**
	 * Expected values of INTENT_FROMACTIVITY; deletebuddyStart simply finishes for these two
	 * callers and navigates elsewhere for any other.
	 */
	public static final String INTENT_FROMACTIVITY_GROUPDETAIL = "群聊天信息";
	public static final String INTENT_FROMACTIVITY_FRIENDSLIST = "联系人列表";
	private String agentName;
	/**
	 * Stays "0" unless the intent carries a non-empty value, and is copied into every ImContact
	 * this screen writes.
	 */
	private String online = "0";
	/**
	 * Decides which bottom buttons and edit controls appear; set from the database and set to true
	 * or false by the add and delete replies.
	 */
	private boolean isMyFriend = false;
	public static final String INTENT_AGENTINFO = "agentInfo";
	/**
	 * Profile being shown; null until resolved, and replaced by updateInfo when the server copy
	 * differs.
	 */
	private AgentInfo info;
	private ImDbManager db;
	private Activity context;
	private ImageView iv_nodata, iv_editline;
	private RemoteImageView iv_avater;
	private RelativeLayout rl_bottom, rl_nodata;
	private Button btn_sendmsg, btn_recommend, btn_add_delete;
	private ScrollView sv_main;
	private TextView tv_back, tv_edit, tv_username, tv_id, tv_signupdate,
			tv_company, tv_comarea, tv_mobile, tv_speciality, tv_hobit,
			tv_motto;
	/**
	 * Only one progress dialog at a time: showDialog does nothing while this one is showing.
	 */
	private Dialog mProcessDialog;
	private MyPopupWindow menuWindow, agreeWindow;
	/**
	 * Flipped by editBlackList and read only to pick the popup labels.
	 */
	private boolean isBlacklist;
	private View v_backgray;
	private String fromActivity;

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		// Logged on every start, so returning from ChatActivity or another screen counts as
		// another page view.
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-详情-消息盒子-个人资料详情页");
		super.onStart();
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
		// Closes the dialog and any open popup so none stays attached to the window of the
		// destroyed activity.
		cancelDialog();
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
		if (agreeWindow != null && agreeWindow.isShowing()) {
			agreeWindow.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_user_userdetail_info_agent);
		// Views and context must exist before initData, which shows the dialog and may call
		// setData right away.
		initView();
		initData();
	}

	private void initView() {
		context = this;
		tv_back = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_header_left);
		tv_edit = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_edit);
		iv_avater = (RemoteImageView) findViewById(R.id.chat_user_userdetail_info_friends_iv_avater);
		tv_username = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_username);
		tv_id = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_id);
		tv_signupdate = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_signupdate);
		tv_company = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_company);
		tv_comarea = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_comarea);
		tv_mobile = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_mobile);
		tv_speciality = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_speciality);
		tv_hobit = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_hobit);
		tv_motto = (TextView) findViewById(R.id.chat_user_userdetail_info_friends_tv_motto);
		btn_sendmsg = (Button) findViewById(R.id.chat_user_userdetail_info_friends_btn_sendmsg);
		btn_recommend = (Button) findViewById(R.id.chat_user_userdetail_info_friends_btn_recommend);
		btn_add_delete = (Button) findViewById(R.id.chat_user_userdetail_info_friends_btn_delete);
		sv_main = (ScrollView) findViewById(R.id.chat_main);
		rl_bottom = (RelativeLayout) findViewById(R.id.chat_user_userdetail_info_friends_bottom);
		iv_nodata = (ImageView) findViewById(R.id.chat_user_userdetail_info_friends_chat_nodata);
		iv_editline = (ImageView) findViewById(R.id.chat_user_userdetail_info_friends_iv_editline);
		rl_nodata = (RelativeLayout) findViewById(R.id.chat_user_userdetail_info_friends_ll_nodata);
		v_backgray = findViewById(R.id.back_gray);
		// ARGB colour with alpha 0xb0 (176 of 255), a mostly opaque black used as the dim layer
		// behind the popups.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		v_backgray.setBackgroundDrawable(dw);
	}

	private void toShowNoData() {
		// Goes through the handler so callers on background or socket threads can still switch to
		// the error view on the UI thread.
		Message msg = new Message();
		msg.what = HANDLER_SHOW_NODATA;
		handler.sendMessage(msg);
	}

	/**
	 * Hides content and edit controls and shows the error image; tapping rl_nodata retries the
	 * fetch in onClick. Listeners are set here because setData, which normally sets them, has not
	 * run on this path.
	 */
	private void showNoData() {
		iv_editline.setVisibility(View.GONE);
		tv_edit.setVisibility(View.GONE);
		sv_main.setVisibility(View.GONE);
		rl_bottom.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setBackgroundResource(R.drawable.loading_error);
		rl_nodata.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		cancelDialog();
	}

	private void initData() {
		// Shown first on every path; getData.onPostExecute or showNoData closes it.
		showDialog("");
		db = new ImDbManager(context);
		Intent intent = getIntent();
		agentName = intent.getStringExtra(INTENT_AGENTNAME);
		info = (AgentInfo) intent.getSerializableExtra(INTENT_AGENTINFO);
		online = intent.getStringExtra(INTENT_ONLINE);
		fromActivity = intent.getStringExtra(INTENT_FROMACTIVITY);
		if (StringUtils.isNullOrEmpty(online)) {
			online = "0";
		}
		// Example: an intent with only agentName that matches a stored contact with a non-zero _id
		// gets info from that contact, draws it at once, then refreshes quietly with
		// getData(false).
		if (info != null) {
			UtilsLog.e("duoduo", "agentname:" + agentName);
			// A name given in the intent wins over the username inside the passed profile.
			agentName = StringUtils.isNullOrEmpty(agentName) ? info.username
					: agentName;
		} else if (StringUtils.isNullOrEmpty(agentName)) {
			toShowNoData();
			return;
		} else {
			ImContact c = db.getContact(agentName);
			// A contact with _id 0 counts as not stored.
			if (c != null && c._id != 0) {
				info = c.toAgentInfo();
			} else {
				info = null;
			}
		}
		if (info == null) {
			if (!StringUtils.isNullOrEmpty(agentName)) {
				// No local data, so the fetch runs with the dialog; showDialog skips creating
				// another because the first is still showing.
				getData getdata = new getData(true);
				getdata.execute();
			} else {
				toShowNoData();
			}
		} else {
			// Local data is drawn immediately; the background refresh still closes the initial
			// dialog when it finishes.
			isMyFriend = db.isMyContact(agentName, GROUPNAME_MYFRIENDS);
			setData();
			getData getdata = new getData(false);
			getdata.execute();
		}
	}

	/**
	 * Message codes for handler; each path that touches views from a callback posts one of these.
	 */
	private final static int HANDLER_REFRESHVIEW = 654;
	private final static int HANDLER_TOAST = 655;
	private final static int HANDLER_SHOW_NODATA = 656;
	private final static int HANDLER_DIALOG = 657;
	private final static int HANDLER_EDIT_POPUP = 658;
	private final static String HANDLER_TOAST_CONTENT = "toast_content";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Repeats only the friend and non-friend button layout of setData, without redrawing
			// fields and without the own-profile check.
			case HANDLER_REFRESHVIEW: {
				if (isMyFriend) {
					btn_recommend.setVisibility(View.VISIBLE);
					btn_sendmsg.setVisibility(View.VISIBLE);
					btn_add_delete.setVisibility(View.GONE);
					btn_add_delete.setText("删除好友");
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
			}
				break;
			case HANDLER_TOAST:
				String content = msg.getData().getString(HANDLER_TOAST_CONTENT);
				if (!StringUtils.isNullOrEmpty(content)) {
					Utils.toast(context, content);
				} else {
					// An empty or missing toast text shows the loading text instead.
					Utils.toast(context, "正在加载...");
				}
				break;
			case HANDLER_SHOW_NODATA:
				showNoData();
				break;
			case HANDLER_DIALOG:
				showDialog_1btn(msg.getData().getString(HANDLER_DIALOG_TITLE),
						msg.getData().getString(HANDLER_DIALOG_CONTENT));
				break;
			case HANDLER_EDIT_POPUP:
				// Opens menuWindow at the bottom centre of the root view; showEditPopup builds the
				// window before posting this code.
				menuWindow.showAtLocation((View) context.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			default:
				break;
			}
		}
	};

	/**
	 * 更新数据库中的 信息
	 * 
	 * @param info_remote
	 */
	private void updateInfo(final AgentInfo info_remote) {
		// A null server result changes nothing. Changes are detected by comparing toString output,
		// so equality depends on what AgentInfo.toString includes. Database writes run on a new
		// thread to keep them off the UI thread; the first fill also marks the contact not
		// deleted, and a later change also updates group member rows.
		if (info_remote != null) {
			if (info == null) {// 如果当前info==null,那么就直接赋值
				info = info_remote;
				new Thread(new Runnable() {
					public void run() {
						ImContact c = new ImContact(info, agentName, online,
								GROUPNAME_MYFRIENDS);
						c.isdelete = "0";
						db.updateContactInfo(c);
					}
				}).start();

			} else if (!info.toString().equals(info_remote.toString())) {
				info = info_remote;
				new Thread(new Runnable() {
					public void run() {
						db.updateContactInfo(new ImContact(info, agentName,
								online, GROUPNAME_MYFRIENDS));
						db.updateGroupMember(new ImContact(info, agentName,
								online, GROUPNAME_MYFRIENDS));
					}
				}).start();
			}
		}
	}

	/**
	 * An empty message uses the loading text; nothing is shown while the activity is finishing.
	 * The dismiss listener calls cancel so a dismissed dialog ends the same way as a cancelled
	 * one.
	 */
	public void showDialog(String message) {
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (StringUtils.isNullOrEmpty(message)) {
				if (!this.isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(context, "正在加载...");
				}
			} else {
				if (!this.isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(context, message);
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
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	/**
	 * Runs from doInBackground. The request carries the current user's agentid, city and
	 * verifyCode, and the reply is parsed with the element name "magentsimpleinfo". Only a result
	 * field equal to "1" yields a profile; any other result or any exception returns null.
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
			UtilsLog.e("duoduo", "username:" + agentName);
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
	 * Takes only the first entry of the returned list.
	 */
	private AgentInfo setInfo(QueryResult<AgentInfo> result) {
		AgentInfo info = null;
		UtilsLog.e("duoduo", "queryresult" + result.getList());
		if (result != null && result.getList() != null) {
			UtilsLog.e("duoduo",
					"agentinfo_setinfo:" + result.getList().get(0));
			info = result.getList().get(0);
		}
		return info;
	}

	/**
	 * Requires info to be non-null. Each empty field shows " - " instead.
	 */
	private void setData() {
		if (!StringUtils.isNullOrEmpty(info.photourl)) {
			iv_avater.setYxdCacheImage4Chat(info.photourl,
					R.drawable.chat_user_avater_default);
		} else {
			iv_avater.setImageResource(R.drawable.chat_user_avater_default);
		}
		// 姓名
		if (!StringUtils.isNullOrEmpty(info.agentname)) {
			tv_username.setText(info.agentname);
		}
		// id
		if (!StringUtils.isNullOrEmpty(info.agentid)) {
			tv_id.setText("ID: " + info.agentid);
		} else {
			tv_id.setText("ID: - ");
		}
		// 注册日期
		if (!StringUtils.isNullOrEmpty(info.registdate)) {
			// Keeps the text before the first "T", so a value such as "aaaTbbb" shows "aaa".
			String[] strs = info.registdate.split("T");
			tv_signupdate.setText(strs[0]);
		} else {
			tv_signupdate.setText(" - ");
		}
		// 所属公司
		if (!StringUtils.isNullOrEmpty(info.companyname)) {
			tv_company.setText(info.companyname);
		} else {
			tv_company.setText(" - ");
		}
		// 所在区域
		if (!StringUtils.isNullOrEmpty(info.comarea)) {
			tv_comarea.setText(info.comarea);
		} else {
			tv_comarea.setText(" - ");
		}
		// 手机
		if (!StringUtils.isNullOrEmpty(info.mobile)) {
			tv_mobile.setText(info.mobile);
		} else {
			tv_mobile.setText(" - ");
		}
		// 擅长
		if (!StringUtils.isNullOrEmpty(info.jobskill)) {
			// Commas become spaces, so "a,b" shows "a b".
			tv_speciality.setText(info.jobskill.replace(",", " "));
		} else {
			tv_speciality.setText(" - ");
		}
		// 爱好
		if (!StringUtils.isNullOrEmpty(info.interest)) {
			// Interests are split on single spaces and capped at five; "a b c d e f g" shows "a b
			// c d e " with a trailing space.
			String[] hobits = info.interest.split(" ");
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
		// 座右铭
		if (!StringUtils.isNullOrEmpty(info.motto)) {
			tv_motto.setText(info.motto);
		} else {
			tv_motto.setText(" - ");
		}
		// 标识有数据
		iv_nodata.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		sv_main.setVisibility(View.VISIBLE);
		rl_bottom.setVisibility(View.VISIBLE);
		// 判断当前用户是否是该经纪人本人，是则隐藏掉最下面一栏
		if (mApp.getUserInfo().username.equals(info.username)) {
			rl_bottom.setVisibility(View.GONE);
			iv_editline.setVisibility(View.GONE);
			tv_edit.setVisibility(View.GONE);
		} else {
			if (isMyFriend) {
				btn_recommend.setVisibility(View.VISIBLE);
				btn_sendmsg.setVisibility(View.VISIBLE);
				btn_add_delete.setVisibility(View.GONE);
				btn_add_delete.setText("删除好友");
				iv_editline.setVisibility(View.VISIBLE);
				tv_edit.setVisibility(View.VISIBLE);
			} else {
				btn_recommend.setVisibility(View.GONE);
				btn_sendmsg.setVisibility(View.GONE);
				btn_add_delete.setText("加为好友");
				btn_add_delete.setVisibility(View.VISIBLE);
				iv_editline.setVisibility(View.GONE);
				tv_edit.setVisibility(View.GONE);
			}
		}
		// Listeners are set again after each redraw.
		registerListner();
	}

	private void registerListner() {
		tv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		btn_add_delete.setOnClickListener(this);
		btn_recommend.setOnClickListener(this);
		btn_sendmsg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Calls the BaseActivity handler before dispatching on the view id.
		super.onClick(v);
		switch (v.getId()) {
		// Agree button of the confirmation popup: closes it, then flips the blacklist flag.
		case R.id.bottom_popup_agreement_btn_agree:
			if (agreeWindow != null && agreeWindow.isShowing()) {
				agreeWindow.dismiss();
			}
			editBlackList();
			break;
		case R.id.bottom_popup_agreement_btn_denial:
			if (agreeWindow != null && agreeWindow.isShowing()) {
				agreeWindow.dismiss();
			}
			break;
		// Blacklist button of the edit menu opens the confirmation popup; showEditPopup hides this
		// button.
		case R.id.chat_detail_edit_btn_blacklist:// 更改是否黑名单状态
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			showAgreementPopup();
			break;
		// The menu's friend button adds or deletes depending on isMyFriend, like the bottom
		// button.
		case R.id.chat_detail_edit_btn_deletefriends:// 删除好友
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			if (isMyFriend) {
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
		case R.id.chat_user_userdetail_info_friends_tv_header_left:
			goBack();
			break;
		case R.id.chat_user_userdetail_info_friends_tv_edit:
			showEditPopup(isBlacklist);
			break;
		// Retry from the error view: clears the error image and fetches again with the dialog.
		case R.id.chat_user_userdetail_info_friends_ll_nodata:
			iv_nodata.setBackgroundResource(R.color.white);
			getData getdata = new getData(true);
			getdata.execute();
			break;
		// 发消息
		case R.id.chat_user_userdetail_info_friends_btn_sendmsg:
			sendMsg();
			break;
		// 推荐
		case R.id.chat_user_userdetail_info_friends_btn_recommend:
			doRecommend();
			break;
		case R.id.chat_user_userdetail_info_friends_btn_delete:
			if (isMyFriend) {
				deleteFriends();
			} else {
				addFriends();
			}
			break;
		default:
			break;
		}
	}

	private void editBlackList() {
		isBlacklist = !isBlacklist;
	}

	/**
	 * Shows the dim layer, which the dismiss listener hides again. The popup's buttons send clicks
	 * back to onClick, and the title depends on the current flag.
	 */
	private void showAgreementPopup() {
		v_backgray.setVisibility(View.VISIBLE);
		agreeWindow = new MyPopupWindow(context,
				R.layout.bottom_popup_agreement) {
			@Override
			public void initViews(View mMenuView) {
				TextView tv_title = (TextView) mMenuView
						.findViewById(R.id.bottom_popup_agreement_tv_title);
				Button btn_agree = (Button) mMenuView
						.findViewById(R.id.bottom_popup_agreement_btn_agree);
				Button btn_denial = (Button) mMenuView
						.findViewById(R.id.bottom_popup_agreement_btn_denial);
				if (isBlacklist) {
					tv_title.setText("确定移出黑名单");
				} else {
					tv_title.setText("加入黑名单，您将不再收到对方的消息");
				}
				btn_agree.setOnClickListener(ChatUserDetailAgentActivity.this);
				btn_denial.setOnClickListener(ChatUserDetailAgentActivity.this);
			}
		};
		agreeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				v_backgray.setVisibility(View.GONE);
			}
		});
		agreeWindow.showAtLocation((View) context.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The parameter takes the value of the field at call time; labels are chosen when the popup
	 * builds its views.
	 */
	private void showEditPopup(final boolean isBlacklist) {
		v_backgray.setVisibility(View.VISIBLE);
		menuWindow = new MyPopupWindow(context, R.layout.chat_detail_edit) {
			@Override
			public void initViews(View mMenuView) {
				Button btn_blacklist = (Button) mMenuView
						.findViewById(R.id.chat_detail_edit_btn_blacklist);
				Button btn_delete = (Button) mMenuView
						.findViewById(R.id.chat_detail_edit_btn_deletefriends);
				Button btn_cancel = (Button) mMenuView
						.findViewById(R.id.chat_detail_edit_btn_cancel);
				Button btn_history = (Button) mMenuView
						.findViewById(R.id.chat_detail_edit_btn_checkhistory);
				if (isBlacklist) {
					btn_blacklist.setText("移出黑名单");
				} else {
					btn_blacklist.setText("添加黑名单");
				}
				// Own profile: the friend button is hidden rather than relabelled.
				if (mApp.getUserInfo().username.equals(info.username)) {
					btn_delete.setVisibility(View.GONE);
				} else {
					if (isMyFriend) {
						btn_delete.setText("删除好友");
					} else {
						btn_delete.setText("加为好友");
					}
				}
				// 目前不加入黑名单
				btn_history.setOnClickListener(ChatUserDetailAgentActivity.this);
				btn_blacklist.setOnClickListener(ChatUserDetailAgentActivity.this);
				btn_delete.setOnClickListener(ChatUserDetailAgentActivity.this);
				btn_cancel.setOnClickListener(ChatUserDetailAgentActivity.this);
				// Hidden after its listener is set, so the blacklist action is not reachable from
				// this menu.
				btn_blacklist.setVisibility(View.GONE);
			}
		};
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				v_backgray.setVisibility(View.GONE);
			}
		});
		// Shown through the handler, so it opens after the current click has been handled.
		Message msg = new Message();
		msg.what = HANDLER_EDIT_POPUP;
		handler.sendMessage(msg);
	}

	public void showDialog_1btn(String title, String message) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		// An empty title falls back to the default prompt title.
		builder.setTitle(StringUtils.isNullOrEmpty(title) ? "提示" : title)
				.setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Socket commands; a valid add reply must carry the command name followed by "_ret".
	 */
	private final static String COMMAND_ADDFRIEND = "addbuddy";
	private final static String COMMAND_DELETEFRIEND = "deletebuddy";

	private void addFriends() {
		Analytics.trackEvent("搜房帮-"
				+ UtilsLog.version
				+ "-A-消息盒子-个人详细资料页", "点击",
				"加为好友", 1);
		// With no network only a toast appears and nothing is sent.
		if (!Utils.isNetConn(context)) {
			Utils.toast(context, "无网络连接");
		} else {
			// 加为好友
			showDialog("正在添加好友...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap(COMMAND_ADDFRIEND,
					GROUPNAME_MYFRIENDS, messagekey);
			sendSocket(map);
			// The same UUID sent in the request is registered on mApp.eBus with the command name.
			mApp.eBus.register(context, COMMAND_ADDFRIEND, messagekey);
		}
	}

	/**
	 * Toasts through the handler because the reply callbacks may not be on the UI thread.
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
	 * Reply message is "group,code". Codes "1" or "4" store the contact under that group and set
	 * isMyFriend; "2" (friend limit) and "3" (refused) open a dialog; anything else toasts a
	 * failure. Example: "g,1" stores the contact in group g. The finally block closes the dialog
	 * on every path, exceptions included.
	 */
	public void addbuddyStart(String response) {
		Log.e("duoduo", "addbuddyStart:" + response);
		try {
			Chat chat = new Chat(response);
			if (chat == null || chat.command == null
					|| StringUtils.isNullOrEmpty(chat.command)) {
				toast("添加失败");
				return;
			}
			if (!chat.command.equals(COMMAND_ADDFRIEND + "_ret")) {
				toast("添加失败");
				return;
			}
			String[] parts = chat.message.split(",");
			if (parts == null || parts.length < 2) {
				toast("添加失败");
				return;
			}
			UtilsLog.e("tt", "-----------" + chat.message);
			UtilsLog.e("tt", "-----------" + parts[0]);
			if ("1".equals(parts[1]) || "4".equals(parts[1])) {
				ImContact c = new ImContact(info, info.username, online, parts[0]);
				db.insertContact(c);
				cancelDialog();
				isMyFriend = true;
				Message msg = new Message();
				msg.what = HANDLER_REFRESHVIEW;
				handler.sendMessage(msg);
				toast("添加成功");
			} else if ("2".equals(parts[1])) {
				toShowDialog_1btn("添加失败", "添加好友人数已经达到300人上限，不能继续添加");
			} else if ("3".equals(parts[1])) {
				toShowDialog_1btn("添加失败", "对方拒绝添加好友");
			} else if ("0".equals(parts[1])) {
				toast("添加失败");
			} else {
				toast("添加失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			toast("添加失败");
			UtilsLog.e("tt", "--------------" + e);
		} finally {
			cancelDialog();
		}
	}

	private final static String HANDLER_DIALOG_TITLE = "dialog_title";
	private final static String HANDLER_DIALOG_CONTENT = "dialog_content";

	/**
	 * Builds the one-button dialog through the handler so it can be requested from a reply
	 * callback.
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
	 * End callback of an add request: treated as a failed operation.
	 */
	public void addbuddyEnd(String response) {
		UtilsLog.e("duoduo", "addbuddyEnd:" + response);
		socketEnd(response);
	}

	/**
	 * Nothing is sent until the user confirms; the confirmation warns that chat records are
	 * deleted too.
	 */
	private void deleteFriends() {
		Analytics.trackEvent("搜房帮-"
				+ UtilsLog.version
				+ "-A-消息盒子-个人详细资料页", "点击",
				"删除好友", 1);
		if (!Utils.isNetConn(context)) {
			Utils.toast(context, "无网络连接");
		} else {
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(context);
			builder.setMessage("将联系人删除，同时删除与该好友的聊天记录");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("删除好友",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 删除好友
							showDialog("正在删除好友...");
							String messagekey = getMessageKey();
							// Delete sends an empty message field, while add sends the friends
							// group name.
							HashMap<String, String> map = getMap(COMMAND_DELETEFRIEND,
									"", messagekey);
							sendSocket(map);
							mApp.eBus.register(context, COMMAND_DELETEFRIEND,
									messagekey);
							dialog.dismiss();
						}
					});
			SolvivoDialog d = builder.create();
			d.show();
		}
	}

	/**
	 * Does not parse the reply: it deletes the stored chat keyed "<own username>_<their
	 * username>chat_", removes the group membership, redraws the buttons, then leaves the screen.
	 */
	public void deletebuddyStart(String response) {
		new ChatDbManager(mContext).deleteUserChat(mApp.getUserInfo().username + "_" + info.username + "chat_");
		db.deleteMemeberFromGroup(info.username);
		isMyFriend = false;
		cancelDialog();
		toast("删除成功");
		Message msg = new Message();
		msg.what = HANDLER_REFRESHVIEW;
		handler.sendMessage(msg);

		if (INTENT_FROMACTIVITY_FRIENDSLIST.equals(fromActivity)
				|| INTENT_FROMACTIVITY_GROUPDETAIL.equals(fromActivity)) {
			context.finish();
		} else {
			goBackAnother();
		}
	}

	/**
	 * End callback of a delete request: treated as a failed operation.
	 */
	public void deletebuddyEnd(String response) {
		socketEnd(response);
	}

	private void goBackAnother() {
		// Clears the current chat screen reference in ChatService before navigating.
		ChatService.CurrentChatActivity = null;
		UtilsLog.e("dddd", "isFromHome====" + ChatTabCoustomerListActivity.isFromHome);
		// Depends on the static flag in ChatTabCoustomerListActivity: without it MainActivity is
		// reopened with switchId 119, with it the customer list is reopened with ishome "home";
		// this screen then finishes either way.
		if (!ChatTabCoustomerListActivity.isFromHome) {
			Intent openintent = new Intent(mContext, MainActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("switchId", 119);
			startActivity(openintent);
		} else {
			Intent openintent = new Intent(mContext,ChatTabCoustomerListActivity.class);
			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("ishome", "home");
			startActivity(openintent);
		}
		finish();
	}

	/**
	 * 把他推荐给朋友
	 */
	private void doRecommend() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version + "-A-消息盒子-个人详细资料页",
				"点击", "把他推荐给朋友", 1);
		UtilsLog.e("duoduo", info.photourl + ";" + info.username + ";"
				+ info.agentname + ";" + info.agentid + ";0");
		// photourl;username;agentname;agentid;0
		// 把他推荐给朋友
		if(info.agentid==null){
			info.agentid="";
		}
		Intent intent = new Intent();
		intent.setClass(context, AddRecommendActivity.class);
		// Card format is photourl;username;agentname;agentid;0.
		intent.putExtra("card", info.photourl + ";" + info.username + ";"
				+ info.agentname + ";" + info.agentid + ";0");
		startActivity(intent);
	}

	/**
	 * 发消息
	 */
	private void sendMsg() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version + "-A-消息盒子-个人详细资料页",
				"点击", "发消息", 1);
		// Reuses this activity's own intent, so every extra it received goes to ChatActivity.
		Intent intent = getIntent();
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
	}

	/**
	 * 返回
	 */
	private void goBack() {
		finish();
	}

	private final static String GROUPNAME_MYFRIENDS = "我的好友";

	/**
	 * 获得消息key
	 */
	private String getMessageKey() {
		// A fresh UUID per request links the reply to the request registered on mApp.eBus.
		return UUID.randomUUID().toString();
	}

	/**
	 * 组装socket请求参数
	 */
	private HashMap<String, String> getMap(String command, String message,
			String messagekey) {
		// msgContent is set only for "addbuddy"; the "form" key carries the sender's username, and
		// sendto is always info.username, so info must be non-null.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		if (command.equals("addbuddy")) {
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
	 * 发送socket
	 */
	private void sendSocket(HashMap<String, String> map) {
		try {
			// A send failure only closes the dialog; no message is shown.
			ChatService.client.send(Tools.getJsonForMap(map));
		} catch (Exception e) {
			cancelDialog();
		}
	}

	/**
	 * socket请求结束，提示操作失败
	 * 
	 * @param response
	 */
	public void socketEnd(String response) {
		cancelDialog();
		Utils.toast(context, "操作失败，请稍后再试");
		Log.e("aaaa", "end=====" + response);
	}

	private void checkChatHistory() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version + "-A-消息盒子-个人详细资料页",
				"点击", "查看七天内的聊天记录", 1);
		Intent intent = new Intent();
		intent.setClass(this, ChatHistoryActivity.class);
		// Uses agentName, which initData resolved from the intent or from info.username.
		intent.putExtra("name", agentName);
		startActivity(intent);
	}

	/**
	 * Fetches the profile off the UI thread; isShowDialog decides whether onPreExecute shows the
	 * progress dialog.
	 */
	class getData extends AsyncTask<Void, Void, AgentInfo> {
		private boolean isShowDialog;

		getData(boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowDialog) {
				showDialog("");
				UtilsLog.e("duoduo", "getData showdialog");
			}
		}

		@Override
		protected AgentInfo doInBackground(Void... params) {
			return getInfoFromHtmlByUsername(agentName);
		}

		@Override
		protected void onPostExecute(AgentInfo result) {
			super.onPostExecute(result);
			cancelDialog();
			// A null result with existing info keeps the current display; only when both are null
			// does the error view appear.
			if (result != null || info != null) {// 即使没有更新到数据，本地数据库如果有数据的话，那么即使显示原先数据，不显示nodata
				if (result != null) {
					updateInfo(result);
					// Rechecked with info.username because updateInfo may just have replaced info.
					isMyFriend = db.isMyContact(info.username, GROUPNAME_MYFRIENDS);
					setData();
				}
			} else {// 更新不到数据，而且本地数据库也没有数据，这时候显示nodata
				toShowNoData();
			}
		}

		@Override
		protected void onCancelled() {
			// Also closes the dialog when the task is cancelled.
			super.onCancelled();
			cancelDialog();
		}
	}
}
