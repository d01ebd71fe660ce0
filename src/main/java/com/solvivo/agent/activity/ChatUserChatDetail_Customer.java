/*
 * Shows a detail screen for one chat customer and lets the agent blacklist, befriend, unfriend,
 * recommend or message that customer. The customer comes either as a RecommendCustomer passed in
 * the Intent or by name through the getCustomerInfo AsyncTask. onCreate binds the views first and
 * then runs initData, which binds the passed object at once and refreshes it, or loads by name
 * with a progress dialog, or shows the no-data panel. Contact-group changes go out as JSON maps
 * over ChatService.client, each tagged with a fresh messagekey also given to mApp.eBus. The public
 * *Start and *End methods take the results, update ImDbManager and the isMyCustomer/isBlacklist
 * flags, and close the dialog, while toasts and UI switches go through handler.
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
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.RecommendCustomer;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CustomerDbManager;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyPopupWindow;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ChatUserChatDetail_Customer extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Handler message codes; the switch in handler only needs them to differ from one another.
	 */
	private static final int HANDLER_TOAST = 1435;
	private static final String HANDLER_TOAST_CONTENT = "toast_content";
	private static final int HANDLER_SHOW_NODATA = 1436;
	private static final int HANDLER_SENDMSG = 1437;
	/**
	 * Command names placed in the socket map's "command" entry and passed to eBus.register
	 * together with a messagekey.
	 */
	private static final String COMMAND_ADDBUDDY = "addbuddy";
	private static final String COMMAND_MOVETOTEAM = "movetoteam";
	private static final String COMMAND_DELETEBUDDY = "deletebuddy";
	/**
	 * Contact group names stored through ImDbManager; GROUPNAME_BLACKLIST is also matched against
	 * the first comma field of a movetoteam_ret reply.
	 */
	private static final String GROUPNAME_MYCUSTOMER = "我的客户";
	private static final String GROUPNAME_BLACKLIST = "黑名单";
	public static final String INTENT_CUSTOMERNAME = "customerName";
	public static final String INTENT_CUSTOMERINFO = "customerInfo";
	public static final String INTENT_FROMACTIVITY = "fromActivity";
	public static final String INTENT_ISTEMPORARY = "isTemporary";
	private TextView tv_back, tv_edit, tv_imei, tv_interest, tv_username,
			tv_visitcount;
	private RemoteImageView iv_avater;
	private ImageView iv_intention_rank, iv_nodata;
	private Button btn_sendmsg, btn_recommend;
	private LinearLayout ll_bottom, ll_main;
	private RelativeLayout rl_nodata;
	/**
	 * Customer currently shown, replaced by updateInfo and onPostExecute; setData, getMap,
	 * doRecommend and the blacklist and delete paths dereference it, so they need it non-null.
	 */
	private RecommendCustomer info;
	private Activity context;
	/**
	 * showName is the local or nickname display text; customerName is the IM username used for
	 * database lookups and the server query.
	 */
	private String showName, customerName;
	/**
	 * isMyCustomer chooses delete versus add friend, isBlacklist chooses the blacklist direction
	 * and popup wording, isTemporary makes setData give both bottom buttons equal weight.
	 */
	private boolean isMyCustomer, isBlacklist, isTemporary;
	/**
	 * One tracked progress dialog; showDialog will not replace one that is still showing.
	 */
	private Dialog mProcessDialog;
	private ImDbManager imDB;
	private View v_backgray;
	/**
	 * Bottom popups rebuilt on each show; onDestroy dismisses whichever is still up.
	 */
	private MyPopupWindow menuWindow, agreeWindow;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-消息盒子-个人聊天详情页");
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_user_chatdetail_customer);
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
		// Closing the dialog and popups here keeps none of them attached to the finished
		// activity's window.
		cancelDialog();
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
		if (agreeWindow != null && agreeWindow.isShowing()) {
			agreeWindow.dismiss();
		}
	}

	/** 初始化控件 */
	private void initView() {
		// context must be set before initData, because every helper and the popups use it.
		context = this;
		tv_back = (TextView) findViewById(R.id.chat_user_detail_notfriends_tv_header_left);
		tv_edit = (TextView) findViewById(R.id.chat_user_detail_notfriends_chat_tv_edit);
		tv_imei = (TextView) findViewById(R.id.chat_user_detail_notfriends_tv_id);
		tv_interest = (TextView) findViewById(R.id.chat_user_detail_notfriends_tv_interest);
		tv_username = (TextView) findViewById(R.id.chat_user_detail_notfriends_tv_name);
		tv_visitcount = (TextView) findViewById(R.id.chat_user_detail_notfriends_tv_times);
		iv_avater = (RemoteImageView) findViewById(R.id.chat_user_detail_notfriends_iv_avater);
		iv_intention_rank = (ImageView) findViewById(R.id.chat_user_detail_notfriends_rb_intention);
		btn_sendmsg = (Button) findViewById(R.id.chat_user_detail_notfriends_btn_sendmsg);
		btn_recommend = (Button) findViewById(R.id.chat_user_detail_notfriends_btn_recommend);
		ll_main = (LinearLayout) findViewById(R.id.chat_user_detail_notfriends_userinfo);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_nodata = (ImageView) findViewById(R.id.chat_user_detail_notfriends_chat_nodata);
		rl_nodata = (RelativeLayout) findViewById(R.id.chat_user_detail_notfriends_chat_ll_nodata);
		v_backgray = findViewById(R.id.back_gray);
		// ARGB colour with alpha 0xb0 (176 of 255) over black, a translucent dim layer shown
		// behind the popups.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		v_backgray.setBackgroundDrawable(dw);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only refreshes the fields; nothing is redrawn here, so the screen keeps its old content
		// until setData runs through updateInfo.
		info = (RecommendCustomer) intent.getSerializableExtra(INTENT_CUSTOMERINFO);
		customerName = intent.getStringExtra(INTENT_CUSTOMERNAME);
		isTemporary = intent.getBooleanExtra(INTENT_ISTEMPORARY, false);
	}

	/** 初始化数据 */
	private void initData() {
		Intent intent = getIntent();
		info = (RecommendCustomer) intent.getSerializableExtra(INTENT_CUSTOMERINFO);
		customerName = intent.getStringExtra(INTENT_CUSTOMERNAME);
		isTemporary = intent.getBooleanExtra(INTENT_ISTEMPORARY, false);
		imDB = new ImDbManager(context);
		
		// Overrides the extra read just above, so setData splits the bottom buttons evenly unless
		// onNewIntent later reassigns the flag.
		isTemporary = true;
		
		// With a passed object the screen is drawn at once and refreshed without a dialog; with
		// only a name the fetch shows a dialog; with neither the no-data panel appears.
		if (info != null) {
			// The object's username takes precedence over the name extra.
			customerName = info.username;
			isMyCustomer = imDB.isMyContact(customerName, GROUPNAME_MYCUSTOMER);
			getShowName();
			setData();
			getCustomerInfo getdata = new getCustomerInfo(false);
			getdata.execute();
		} else if (!StringUtils.isNullOrEmpty(customerName)) {
			isMyCustomer = imDB.isMyContact(customerName, GROUPNAME_MYCUSTOMER);
			getShowName();
			getCustomerInfo getdata = new getCustomerInfo(true);
			getdata.execute();
		} else {
			toShowNoData();
		}

	}

	/** 获取显示名称 */
	private void getShowName() {
		// The local customer record's name wins; the IM nickname is used only when that is null or
		// empty.
		showName = new CustomerDbManager(context).queryForChat(customerName);
		if (StringUtils.isNullOrEmpty(showName)) {
			showName = imDB.getCustomerNickName(customerName);
		}
	}

	/** 绑定数据 */
	private void setData() {
		// Requires info non-null; every branch below writes a fallback such as " - " so a reload
		// never leaves stale text.
		if (!StringUtils.isNullOrEmpty(info.photo_avater)) {
			iv_avater.setYxdCacheImage4Chat(info.photo_avater,
					R.drawable.chat_user_avater_default);
		} else {
			iv_avater.setImageResource(R.drawable.chat_user_avater_default);
		}

		if (!StringUtils.isNullOrEmpty(info.imei)) {
			// Shows at most the first five characters, e.g. "abcdefgh" becomes "imei:abcde***" and
			// "abc" becomes "imei:abc***".
			tv_imei.setText("imei:" + info.imei.substring(0, Math.min(5, info.imei.length())) + "***");
		} else {
			tv_imei.setText("imei: - ");
		}

		if (!StringUtils.isNullOrEmpty(showName)) {
			tv_username.setText(showName);
		} else {
			tv_username.setText(customerName);
		}

		if (!StringUtils.isNullOrEmpty(info.num_nearby)) {
			tv_visitcount.setText(info.num_nearby + "次");
		} else {
			tv_visitcount.setText(" - ");
		}

		// Builds one line from the optional parts, e.g. projname P, purpose Q, room 3,
		// buildingarea 90, pricemin 200 and empty pricemax give "P【Q】 3居 90m² 200万以上"; purpose is
		// appended whenever projname is present.
		String interest = "";
		interest += (!StringUtils.isNullOrEmpty(info.projname) ? info.projname
				+ "【" + info.purpose + "】 " : "");
		interest += (!StringUtils.isNullOrEmpty(info.room) ? info.room + "居 "
				: "");
		interest += (!StringUtils.isNullOrEmpty(info.buildingarea) ? info.buildingarea
				+ "m² "
				: "");
		// 现价格区间
		if (StringUtils.isNullOrEmpty(info.pricemin)
				&& StringUtils.isNullOrEmpty(info.pricemax)) {
			interest += "";
		} else if (StringUtils.isNullOrEmpty(info.pricemax)) {
			interest += info.pricemin + "万以上";
		} else if (StringUtils.isNullOrEmpty(info.pricemin)) {
			interest += info.pricemax + "万以下";
		} else {
			interest += (info.pricemin + "万-" + info.pricemax + "万");
		}
		
		if (!StringUtils.isNullOrEmpty(interest)) {
			tv_interest.setText(interest);
		} else {
			tv_interest.setText(" - ");
		}
		
		// The trimmed rank is parsed; 1 to 5 pick their icon, any other integer and a blank rank
		// use the level-1 icon, and non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		if (!StringUtils.isNullOrEmpty(info.rank) && !StringUtils.isNullOrEmpty(info.rank.trim())) {
			switch (Integer.valueOf(info.rank.trim())) {
			case 1:
				iv_intention_rank.setBackgroundResource(R.drawable.qk_1);
				break;
			case 2:
				iv_intention_rank.setBackgroundResource(R.drawable.qk_2);
				break;
			case 3:
				iv_intention_rank.setBackgroundResource(R.drawable.qk_3);
				break;
			case 4:
				iv_intention_rank.setBackgroundResource(R.drawable.qk_4);
				break;
			case 5:
				iv_intention_rank.setBackgroundResource(R.drawable.qk_5);
				break;
			default:
				iv_intention_rank.setBackgroundResource(R.drawable.qk_1);
				break;
			}
		} else {
			iv_intention_rank.setBackgroundResource(R.drawable.qk_1);
		}
		
		if (isTemporary) {
			// Width MATCH_PARENT with weight 1 on both buttons makes them share the bottom bar
			// equally.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1);
			btn_recommend.setLayoutParams(lp);
			btn_sendmsg.setLayoutParams(lp);
		}

		// Shows the content and hides the no-data panel, which undoes showNoData after a
		// successful retry.
		ll_main.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);

		// Listeners are attached only once data is bound, so until then the header and buttons do
		// nothing apart from back, which showDialog and showNoData attach separately.
		registerListner();
	}

	/** 注册监听器 */
	private void registerListner() {
		tv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		btn_recommend.setOnClickListener(this);
		btn_sendmsg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One handler serves the screen's views and the popup buttons, which showEditPopup and
		// showAgreementPopup point at this activity.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chat_user_detail_notfriends_tv_header_left:
			goBack();
			break;
		case R.id.chat_user_detail_notfriends_chat_tv_edit:
			// Passes the current flag, which the popup captures when it is built.
			showEditPopup(isBlacklist);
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
			if (isMyCustomer) {
				deleteFreinds();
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
		// Tapping the no-data panel retries the fetch by name with a dialog, so customerName must
		// be non-null here.
		case R.id.chat_user_detail_notfriends_chat_ll_nodata:
			iv_nodata.setBackgroundResource(R.color.white);
			isMyCustomer = imDB.isMyContact(customerName, GROUPNAME_MYCUSTOMER);
			getCustomerInfo getdata = new getCustomerInfo(true);
			getdata.execute();
			break;
		case R.id.chat_user_detail_notfriends_btn_sendmsg:
			sendMsg();
			break;
		case R.id.chat_user_detail_notfriends_btn_recommend:
			doRecommend();
			break;
		default:
			break;
		}
	}

	/** 编辑黑名单 */
	private void editBlackList() {
		// Adding to the blacklist sends a movetoteam request and waits for movetoteamStart;
		// removing only rewrites the local contact into GROUPNAME_MYCUSTOMER and flips the flag,
		// with no server message.
		if (!Utils.isNetworkAvailable(context)) {
			toast("无网络连接");
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-消息盒子-个人消息聊天详情页", "点击", "黑名单-确定", 1);
			String messagekey;
			if (!isBlacklist) {
				messagekey = getMessageKey();
				HashMap<String, String> map = getMap(COMMAND_MOVETOTEAM,
						GROUPNAME_BLACKLIST, messagekey);
				sendSocket(map);
				mApp.eBus
						.register(context, COMMAND_MOVETOTEAM, messagekey);
			} else {
				ImContact imContact = new ImContact();
				imContact.name = info.username;
				imContact.contact_group_id = GROUPNAME_MYCUSTOMER;
				imContact.potrait = info.photo_avater;
				imContact.district = info.district;
				imContact.comarea = info.comarea;
				imContact.online = "0";
				imDB.updateContactInfo(imContact);
				isBlacklist = !isBlacklist;
			}
		}
	}

	/** 黑名单处理开始 */
	public void movetoteamStart(String obj) {
		// Expects chat.message as "group,status". For example GROUPNAME_BLACKLIST + ",1" succeeds
		// (status 1 or 2): the contact is saved under the blacklist group on a worker thread,
		// isBlacklist flips, and HANDLER_SENDMSG triggers the send-message click. Status 0, any
		// other command or group, a message with one field (index error) or a parse exception
		// gives the failure toast, and finally closes the dialog in all cases.
		Log.e("aaaa", "start=====" + obj);
		try {
			Chat chat = new Chat(obj);
			if (chat == null || StringUtils.isNullOrEmpty(chat.message)
					|| StringUtils.isNullOrEmpty(chat.command)) {
				toast("设置黑名单失败，请稍后再试");
			}
			String msg = chat.message;
			String[] strings = msg.split(",");
			String command = chat.command;
			UtilsLog.e("tt", "-----------" + msg);
			if (command.equals("movetoteam_ret")
					&& strings[0].equals(GROUPNAME_BLACKLIST)
					&& (strings[1].equals("1") || strings[1].equals("2"))) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						ImContact imContact = new ImContact();
						imContact.name = info.username;
						imContact.contact_group_id = GROUPNAME_BLACKLIST;
						imContact.potrait = info.photo_avater;
						imContact.district = info.district;
						imContact.comarea = info.comarea;
						imContact.online = "0";
						imDB.updateContactInfo(imContact);
					}
				}).start();
				isBlacklist = !isBlacklist;
				Message handlerMsg = new Message();
				handlerMsg.what = HANDLER_SENDMSG;
				handler.sendMessage(handlerMsg);
			} else if (command.equals("movetoteam_ret")
					&& strings[0].equals(GROUPNAME_BLACKLIST)
					&& strings[1].equals("0")) {
				toast("设置黑名单失败，请稍后再试");
			} else {
				toast("设置黑名单失败，请稍后再试");
			}
		} catch (Exception e) {
			toast("设置黑名单失败，请稍后再试");
			e.printStackTrace();
			UtilsLog.e("tt", "--------------" + e);
		} finally {
			cancelDialog();
		}
	}

	/** 黑名单处理结束 */
	public void movetoteamEnd(String obj) {
		// Failure path: toast first, then socketEnd logs the payload and closes the dialog.
		toast("设置黑名单失败，请稍后再试");
		socketEnd(obj);
	}

	/** 显示同意弹出框 */
	private void showAgreementPopup() {
		// The title is chosen from isBlacklist when the popup is built; the dim layer shown here
		// is hidden again only by the dismiss listener.
		Analytics.trackEvent("搜房帮-" + UtilsLog.version
				+ "-A-消息盒子-个人消息聊天详情页", "点击", "黑名单", 1);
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
				btn_agree.setOnClickListener(ChatUserChatDetail_Customer.this);
				btn_denial.setOnClickListener(ChatUserChatDetail_Customer.this);
			}
		};
		agreeWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						v_backgray.setVisibility(View.GONE);
					}
				});
		agreeWindow.showAtLocation((View) context.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 显示编辑聊天详情弹出框 */
	private void showEditPopup(final boolean isBlacklist) {
		// The parameter shadows the field and is final so the anonymous popup can read it.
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
				// When the customer is already blacklisted the blacklist button is hidden, so this
				// menu only offers adding.
				if (isBlacklist) {
					btn_blacklist.setText("移出黑名单");
					btn_blacklist.setVisibility(View.GONE);
				} else {
					btn_blacklist.setText("添加黑名单");
				}
				if (isMyCustomer) {
					btn_delete.setText("删除好友");
				} else {
					btn_delete.setText("加为好友");
				}
				btn_blacklist.setOnClickListener(ChatUserChatDetail_Customer.this);
				btn_history.setOnClickListener(ChatUserChatDetail_Customer.this);
				btn_delete.setOnClickListener(ChatUserChatDetail_Customer.this);
				btn_cancel.setOnClickListener(ChatUserChatDetail_Customer.this);
				
				// 隐藏删除功能
				btn_delete.setVisibility(View.GONE);
			}
		};
		menuWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						v_backgray.setVisibility(View.GONE);
					}
				});
		menuWindow.showAtLocation((View) context.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	

	/** 加为好友 */
	private void addFriends() {
		// The dialog opened here is closed by addbuddyStart, addbuddyEnd, or sendSocket when the
		// send throws.
		if (!Utils.isNetConn(context)) {
			toast("无网络连接");
		} else {
			showDialog("正在添加...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap(COMMAND_ADDBUDDY,
					GROUPNAME_MYCUSTOMER, messagekey);
			sendSocket(map);
			mApp.eBus.register(context, COMMAND_ADDBUDDY, messagekey);
		}
	}

	/** 加为好友开始 */
	public void addbuddyStart(String obj) {
		// Splits message on commas, using field 0 as the contact name and field 2 as the online
		// state, e.g. "name,x,1"; with fewer than three fields the exception is caught and
		// isMyCustomer stays unchanged. The contact is inserted with contact_group_id "1", and
		// finally closes the dialog.
		Log.e("aaaa", "start=====" + obj);
		try {
			Chat chat = new Chat(obj);
			String msg = chat.message;
			UtilsLog.e("tt", "-----------" + msg);
			String[] strings = msg.split(",");
			if (!StringUtils.isNullOrEmpty(strings[0])) {
				ImContact imContact = new ImContact();
				imContact.name = strings[0];
				imContact.contact_group_id = "1";
				imContact.online = strings[2];
				imContact.isdelete = "0";
				ImDbManager db = new ImDbManager(context);
				db.insertContact(imContact);
				isMyCustomer = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "--------------" + e);
		} finally {
			cancelDialog();
		}
	}

	/** 加为好友结束 */
	public void addbuddyEnd(String obj) {
		socketEnd(obj);
		toast("添加失败，请稍后再试");
	}

	/** 弹框显示 */
	private void showDialog(String content) {
		// Does nothing while a dialog is showing, so repeated calls do not stack; empty content
		// falls back to the default loading text.
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (!StringUtils.isNullOrEmpty(content)) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(context, content);
				}
			} else {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(context, "正在加载...");
				}
			}
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Reattaches the back listener on dismiss, so back works after a load
							// even when setData never ran.
							tv_back.setOnClickListener(ChatUserChatDetail_Customer.this);
						}
					});
		}
	}

	/** 取消弹框 */
	private void cancelDialog() {
		// Can be called any number of times; it only cancels a dialog that is showing.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	/** 返回消息显示列表 */
	private void goBack() {
		finish();
	}

	/** 删除好友 */
	private void deleteFreinds() {
		Analytics.trackEvent("搜房帮-" + UtilsLog.version
				+ "-A-消息盒子-个人消息聊天详情页", "点击", "删除好友", 1);
		// Only the confirm button registers COMMAND_DELETEBUDDY with eBus and sends the request,
		// with an empty message; cancel just closes the dialog.
		if (!Utils.isNetConn(context)) {
			toast("无网络连接");
		} else {
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(context);
			builder.setMessage("将联系人删除");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String messagekey = getMessageKey();
							HashMap<String, String> map = getMap(
									COMMAND_DELETEBUDDY, "", messagekey);
							mApp.eBus
									.register(context, COMMAND_DELETEBUDDY, messagekey);
							sendSocket(map);
							dialog.dismiss();
						}
					});
			SolvivoDialog d = builder.create();
			d.show();
		}
	}

	/** 删除联系人开始 */
	public void deletebuddyStart(String obj) {
		// Clears the friend flag, removes info.username from its group in the local database and
		// finishes this screen; requires info non-null.
		isMyCustomer = false;
		imDB.deleteMemeberFromGroup(info.username);
		Intent openintent = new Intent(mContext, MainActivity.class);
		openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openintent.putExtra("switchId", 119);
		context.finish();
	}

	/** 删除联系人结束 */
	public void deletebuddyEnd(String obj) {
		// Same failure pattern as addbuddyEnd: close the dialog, then toast.
		socketEnd(obj);
		toast("删除失败，请稍后再试");
	}

	/** 把他推荐给朋友 */
	private void doRecommend() {
		// Packs a semicolon-joined card "avatar;username;showName;imei;1" for AddRecommendActivity
		// and closes this screen; a null field appears as the text "null" through string
		// concatenation.
		Analytics.trackEvent("搜房帮-" + UtilsLog.version
				+ "-A-消息盒子-个人消息聊天详情页", "点击", "把他推荐给朋友", 1);
		Intent intent = new Intent();
		intent.setClass(context, AddRecommendActivity.class);
		intent.putExtra(
				"card",
				info.photo_avater + ";" + info.username + ";" + showName + ";"
						+ info.imei + ";1");
		context.startActivity(intent);
		finish();
	}

	/** 发消息 */
	private void sendMsg() {
		// Reuses the intent that started this activity, with all its extras, and changes only its
		// target to ChatActivity; this screen stays open.
		Analytics.trackEvent("搜房帮-" + UtilsLog.version
				+ "-A-消息盒子-个人消息聊天详情页", "点击", "发消息", 1);
		Intent intent = getIntent();
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns null and toasts when message contains a comma or the two-character text backslash-t;
	 * otherwise fills the sender, recipient (info.username), agent name and messagekey.
	 */
	private HashMap<String, String> getMap(String command, String message,
			String messagekey) {
		HashMap<String, String> map = null;
		if (!message.contains(",") && !message.contains("\\t")) {
			map = new HashMap<String, String>();
			map.put("command", command);
			map.put("form", mApp.getUserInfo().username);
			map.put("sendto", info.username);
			map.put("clienttype", "phone");
			map.put("type", "agent");
			map.put("message", message);
			map.put("agentname", mApp.getUserInfo().agentname);
			map.put("messagekey", messagekey);

		} else {
			toast("分组名称不合法");
		}
		return map;
	}

	private String getMessageKey() {
		// Each request gets a fresh random UUID, which is both sent in the map and passed to
		// eBus.register.
		String messagekey = UUID.randomUUID().toString();
		return messagekey;
	}

	/** 发起socket请求 */
	private void sendSocket(HashMap<String, String> map) {
		// Serializes through Tools.getJsonForMap and sends on the static ChatService.client; any
		// exception, including a null client, only closes the dialog and shows no toast.
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
		} catch (Exception e) {
			cancelDialog();
		}
	}

	/** socket请求结束 */
	private void socketEnd(String obj) {
		Log.e("aaaa", "end=====" + obj);
		cancelDialog();
	}

	/**
	 * Goes through handler so callers off the main thread, such as the worker threads and socket
	 * callbacks, can still show a toast.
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
	 * Built by the default constructor while the activity is constructed on the main thread, so
	 * messages run on the main looper; HANDLER_SENDMSG replays a tap that reaches sendMsg through
	 * onClick.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_TOAST:
				String content = msg.getData().getString(HANDLER_TOAST_CONTENT);
				if (!StringUtils.isNullOrEmpty(content)) {
					Utils.toast(context, content);
				} else {
					Utils.toast(context, "正在加载...");
				}
				break;
			case HANDLER_SHOW_NODATA:
				showNoData();
				break;
			case HANDLER_SENDMSG:
				btn_sendmsg.performClick();
				break;
			}
		}
	};

	/** 判断用户信息是否为空 */
	private boolean checkCustomerInfoIsNull(RecommendCustomer info) {
		// True only when every listed field is null or empty, so one filled field counts as data;
		// photo_avater, rank, buildingarea and num_nearby are not checked.
		return StringUtils.isNullOrEmpty(info.username)
				&& StringUtils.isNullOrEmpty(info.autoid)
				&& StringUtils.isNullOrEmpty(info.imei)
				&& StringUtils.isNullOrEmpty(info.room)
				&& StringUtils.isNullOrEmpty(info.projname)
				&& StringUtils.isNullOrEmpty(info.pricemin)
				&& StringUtils.isNullOrEmpty(info.pricemax)
				&& StringUtils.isNullOrEmpty(info.housetype)
				&& StringUtils.isNullOrEmpty(info.district)
				&& StringUtils.isNullOrEmpty(info.comarea)
				&& StringUtils.isNullOrEmpty(info.purpose)
				&& StringUtils.isNullOrEmpty(info.visitcount)
				&& StringUtils.isNullOrEmpty(info.recommenttime);
	}

	/** 发出无数据 */
	private void toShowNoData() {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_NODATA;
		handler.sendMessage(msg);
	}

	/** 显示无数据界面 */
	private void showNoData() {
		// Hides edit, content and bottom bar, shows the error image, and makes the panel clickable
		// so onClick can retry.
		tv_back.setOnClickListener(this);
		tv_edit.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		ll_main.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.VISIBLE);
		iv_nodata.setBackgroundResource(R.drawable.loading_error);
		rl_nodata.setOnClickListener(this);
		cancelDialog();
	}

	/** 更新存在的联系人信息 */
	private void updateInfo(RecommendCustomer result) {
		// 当info中的值与result中的值不同时，更新界面。
		if (info == null || !info.toString().equals(result.toString())) {
			// Whether an unchanged-looking result redraws depends on what
			// RecommendCustomer.toString includes; when it differs, both flags are reread from
			// ImDbManager before setData.
			info = result;
			isMyCustomer = imDB.isMyContact(customerName, GROUPNAME_MYCUSTOMER);
			isBlacklist = GROUPNAME_BLACKLIST.equals(imDB
					.getGroupName(info.username));
			setData();
		}
	}

	private void checkChatHistory() {
		// Opens ChatHistoryActivity for customerName under the extra "name".
		Analytics.trackEvent("搜房帮-" + UtilsLog.version
				+ "-A-消息盒子-个人消息聊天详情页", "点击", "查看七天内的聊天记录", 1);
		Intent intent = new Intent();
		intent.setClass(this, ChatHistoryActivity.class);
		intent.putExtra("name", customerName);
		startActivity(intent);
	}

	/**
	 * 根据username获取客户信息
	 */
	public class getCustomerInfo extends
			AsyncTask<Void, Void, RecommendCustomer> {
		/**
		 * True for first loads by name, which block with a dialog; background refreshes of data
		 * already shown pass false.
		 */
		private boolean isShowDialog;
		getCustomerInfo(boolean isShowDialog){
			this.isShowDialog = isShowDialog;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isShowDialog){
				showDialog("");
			}
		}

		@Override
		protected RecommendCustomer doInBackground(Void... params) {
			RecommendCustomer recommendCustomer = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetCustomer_qianke_new");
			map.put("x", UtilsVar.LOCATION_X);
			map.put("y", UtilsVar.LOCATION_Y);
			// Trims, then removes every "客户", e.g. " 客户abc " becomes "abc".
			String temp = customerName.trim().replace("客户", "");
			map.put("tempname", temp);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				// 日志中不输出校验码
				Map<String, String> logMap = new HashMap<String, String>(map);
				// The copy keeps the request map unchanged while the logged one lacks the verify
				// code.
				logMap.remove("verifyCode");
				UtilsLog.e("custinfo", "getBeanByPullXml_param:" + logMap);
				recommendCustomer = AgentApi.getBeanByPullXml(map,
						RecommendCustomer.class);
				UtilsLog.e("custinfo", "getBeanByPullXml_result:"
						+ recommendCustomer);
				if (recommendCustomer != null) {
					// Replaces the server's username with customerName, so later ImDbManager
					// lookups and getMap target the same account.
					recommendCustomer.username = customerName;
				}
			} catch (Exception e) {
				recommendCustomer = null;
				e.printStackTrace();
			}
			return recommendCustomer;
		}

		@Override
		protected void onPostExecute(RecommendCustomer result) {
			// Without usable current info, a usable result is applied and anything else shows the
			// no-data panel. With usable info, a null or empty result is ignored and the shown
			// data stays, while a usable one goes through updateInfo.
			if (info == null || checkCustomerInfoIsNull(info)) {
				if (result != null && !checkCustomerInfoIsNull(result)) {
					updateInfo(result);
				} else {
					if (info == null || checkCustomerInfoIsNull(info)) {
						toShowNoData();
						cancelDialog();
						return;
					} else {
						return;
					}
				}
			} else {
				if (result == null || checkCustomerInfoIsNull(result)) {
					return;
				} else {
					updateInfo(result);
				}
			}
			// Reached only with a usable result; stores it even when updateInfo skipped the
			// redraw, then rereads the blacklist flag.
			info = result;
			isBlacklist = GROUPNAME_BLACKLIST.equals(imDB.getGroupName(info.username));
			cancelDialog();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load still closes any dialog opened in onPreExecute.
			cancelDialog();
		}
	}

}
