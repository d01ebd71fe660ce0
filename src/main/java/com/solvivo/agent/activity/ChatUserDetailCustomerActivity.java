/*
 * Shows the profile of one chat customer and lets the agent act on it. The record either comes
 * from the launching intent or is fetched from the server by the getCustomerInfo task, then drawn
 * by setData. If neither gives usable data, an error view offers a retry. The header's edit button
 * opens a bottom menu for chat history and blacklisting. Blacklisting, adding friends and deleting
 * friends send JSON commands over ChatService.client, tagged with a fresh UUID message key and
 * registered on mApp.eBus. The public callbacks whose names start with the same command strings
 * ("movetoteam", "addbuddy", "deletebuddy") handle the replies. UI work from those callbacks is
 * routed through the handler field.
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

/**
 * One onClick serves the header, the bottom buttons, the error view and the buttons of both popup
 * windows, so every clickable view's id must appear in its switch.
 */
public class ChatUserDetailCustomerActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_header_back, tv_edit, tv_imei, tv_username,
			tv_visitcount, tv_interest;
	private RemoteImageView iv_avater;
	private ImageView iv_intention_rank, iv_nodata;
	private Button btn_recommend, btn_sendmsg;
	private LinearLayout ll_main;
	private RelativeLayout rl_bottom, rl_nodata;
	private View v_backgray;
	/**
	 * The record currently on screen; replaced by a fetched result in onPostExecute and
	 * updateInfo, and read by setData, getMap and the blacklist code.
	 */
	private RecommendCustomer customer;
	/**
	 * customerName is the chat account key used for database lookups, requests and chat history;
	 * showName is the display name found locally, which setData prefers over customer.username.
	 */
	private String customerName, showName;
	private Dialog mProcessDialog;
	/**
	 * True when the local IM database lists customerName in the "我的客户" group; onClick uses it to
	 * choose between deleting and adding a friend.
	 */
	private boolean isMyCustomer;
	/**
	 * Set to true in initData; while true, setData gives both bottom buttons equal width and the
	 * edit menu hides the friend button.
	 */
	private boolean isTemporary;
	private Activity context;
	private MyPopupWindow menuWindow, agreeWindow;
	/**
	 * Set from the contact's local group after each successful fetch and flipped when a blacklist
	 * change succeeds; it picks the wording and action of the blacklist popup.
	 */
	private boolean isBlacklist;

	/**
	 * Each value is sent as the "command" field of a socket request and is also the key passed to
	 * mApp.eBus.register for its reply.
	 */
	private final String COMMAND_ADDFRIEND = "addbuddy";
	private final String COMMAND_DELETEFRIEND = "deletebuddy";
	private final String COMMAND_MOVETOTEAM = "movetoteam";

	/**
	 * Group names compared with those stored in ImDbManager; the blacklist name is also sent as
	 * the message of a movetoteam request.
	 */
	private final String GROUPNAME_MYCUSTOMER = "我的客户";
	private final String GROUPNAME_BLACKLIST = "黑名单";

	/**
	 * Extra keys callers use when starting this screen; INTENT_CUSTOMERINFO carries a serialized
	 * RecommendCustomer.
	 */
	public static final String INTENT_CUSTOMERINFO = "RecommendCustomer";
	public static final String INTENT_CUSTOMERNAME = "customerName";
	public static final String INTENT_FROMACTIVITY = "fromActivity";
	public static final String INTENT_ISTEMPORARY = "isTemporary";
	private ImDbManager imDB;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Logs a page view on every start, including returns from screens opened here.
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-详情-消息盒子-个人资料详情页");
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData because it assigns context, which initData needs for
		// the database managers, and it looks up the views that setData fills.
		setContentView(R.layout.chat_user_userdetail_info_customer);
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
		// Closes the progress dialog and any open popup so no window outlives the activity.
		cancelDialog();
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
		if (agreeWindow != null && agreeWindow.isShowing()) {
			agreeWindow.dismiss();
		}
	}

	private void initView() {
		context = this;
		tv_header_back = (TextView) findViewById(R.id.chat_user_userdetail_info_notfriends_tv_header_left);
		tv_edit = (TextView) findViewById(R.id.chat_user_userdetail_info_notfriends_tv_edit);
		tv_imei = (TextView) findViewById(R.id.chat_user_userdetail_notfriends_info_tv_imei);
		tv_interest = (TextView) findViewById(R.id.chat_user_userdetail_info_notfriends_tv_interest);
		tv_username = (TextView) findViewById(R.id.chat_user_userdetail_notfriends_info_tv_name);
		tv_visitcount = (TextView) findViewById(R.id.chat_user_userdetail_info_notfriends_tv_times);
		iv_avater = (RemoteImageView) findViewById(R.id.chat_user_userdetail_info_iv_avater);
		iv_intention_rank = (ImageView) findViewById(R.id.chat_user_userdetail_info_notfriends_iv_intention);
		btn_recommend = (Button) findViewById(R.id.chat_user_userdetail_info_notfriends_btn_recommend);
		btn_sendmsg = (Button) findViewById(R.id.chat_user_userdetail_info_notfriends_btn_sendmsg);
		ll_main = (LinearLayout) findViewById(R.id.chat_main);
		rl_bottom = (RelativeLayout) findViewById(R.id.chat_user_userdetail_info_bottom);
		iv_nodata = (ImageView) findViewById(R.id.chat_user_userdetail_info_chat_nodata);
		rl_nodata = (RelativeLayout) findViewById(R.id.chat_user_userdetail_info_ll_nodata);
		v_backgray = findViewById(R.id.back_gray);
		// ARGB colour with alpha 0xb0, a translucent black used to dim the screen while a popup is
		// open.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		v_backgray.setBackgroundDrawable(dw);
	}

	/**
	 * Goes through the handler, so showNoData runs later on the main looper rather than
	 * immediately, even when called from onPostExecute.
	 */
	private void toShowNoData() {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_NODATA;
		handler.sendMessage(msg);
	}

	/**
	 * Error state: hides the profile and bottom bar and makes the error area clickable, which
	 * onClick treats as a retry.
	 */
	private void showNoData() {
		ll_main.setVisibility(View.GONE);
		rl_bottom.setVisibility(View.GONE);
		iv_nodata.setVisibility(View.VISIBLE);
		rl_nodata.setVisibility(View.VISIBLE);
		tv_edit.setVisibility(View.GONE);
		iv_nodata.setBackgroundResource(R.drawable.loading_error);
		rl_nodata.setOnClickListener(this);
		tv_header_back.setOnClickListener(this);
		cancelDialog();
	}

	/**
	 * Three cases: a full record in the intent (draw it now, then refresh quietly), only a name
	 * (fetch with a progress dialog), or neither (error view).
	 */
	private void initData() {
		Intent intent = getIntent();

		customer = (RecommendCustomer) intent
				.getSerializableExtra(INTENT_CUSTOMERINFO);
		customerName = intent.getStringExtra(INTENT_CUSTOMERNAME);

		imDB = new ImDbManager(context);

		isTemporary = true;
		if (customer != null) {
			customerName = customer.username;
			getShowName();
			isMyCustomer = imDB.isMyContact(customerName, GROUPNAME_MYCUSTOMER);
			setData();
			// false because data is already on screen, so the refresh needs no progress dialog.
			getCustomerInfo getdata = new getCustomerInfo(false);
			getdata.execute();
		} else if (!StringUtils.isNullOrEmpty(customerName)) {
			getShowName();
			isMyCustomer = imDB.isMyContact(customerName, GROUPNAME_MYCUSTOMER);
			getCustomerInfo getdata = new getCustomerInfo(true);
			getdata.execute();
		} else {
			toShowNoData();
		}
	}

	/**
	 * The name from CustomerDbManager wins; the IM nickname is used only when that lookup gives
	 * null or empty.
	 */
	private void getShowName() {
		CustomerDbManager cDB = new CustomerDbManager(context);
		showName = cDB.queryForChat(customerName);
		if (StringUtils.isNullOrEmpty(showName)) {
			showName = imDB.getCustomerNickName(customerName);
		}
	}

	/**
	 * True only when all thirteen listed fields are null or empty; avatar, rank, num_nearby and
	 * buildingarea are not checked. A server reply with none of the listed fields is treated as no
	 * data.
	 */
	private boolean checkCustomerInfoIsNull(RecommendCustomer info) {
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

	private void setData() {
		if (!StringUtils.isNullOrEmpty(customer.photo_avater)) {
			iv_avater.setYxdCacheImage4Chat(customer.photo_avater,
					R.drawable.chat_user_avater_default);
		} else {
			iv_avater.setImageResource(R.drawable.chat_user_avater_default);
		}
		if (!StringUtils.isNullOrEmpty(showName)) {
			tv_username.setText(showName);
		} else {
			tv_username.setText(customer.username);
		}
		if (!StringUtils.isNullOrEmpty(customer.imei)) {
			// Shows at most the first five characters followed by "***", e.g. "8612345678" becomes
			// "imei:86123***" and "abc" becomes "imei:abc***".
			tv_imei.setText("imei:" + customer.imei.substring(0, Math.min(5, customer.imei.length())) + "***");
		} else {
			tv_imei.setText("imei: - ");
		}
		if (!StringUtils.isNullOrEmpty(customer.num_nearby)) {
			tv_visitcount.setText(customer.num_nearby + "次");
		} else {
			tv_visitcount.setText("-");
		}

		// Joins the optional parts with trailing spaces; e.g. projname "A", purpose "住宅", room
		// "3", buildingarea "90", pricemin "200", empty pricemax gives "A【住宅】 3居 90平 200万以上".
		String interest = "";
		interest += !StringUtils.isNullOrEmpty(customer.projname) ? customer.projname
				+ "【" + customer.purpose + "】 "
				: "";
		interest += !StringUtils.isNullOrEmpty(customer.room) ? customer.room
				+ "居 " : "";
		interest += !StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea
				+ "平 "
				: "";
		if (StringUtils.isNullOrEmpty(customer.pricemin)
				&& StringUtils.isNullOrEmpty(customer.pricemax)) {
			interest += "";
		} else if (StringUtils.isNullOrEmpty(customer.pricemax)) {
			interest += customer.pricemin + "万以上";
		} else if (StringUtils.isNullOrEmpty(customer.pricemin)) {
			interest += customer.pricemax + "万以下";
		} else {
			interest += customer.pricemin + "万-" + customer.pricemax + "万";
		}

		if (!StringUtils.isNullOrEmpty(interest)) {
			tv_interest.setText(interest);
		} else {
			tv_interest.setText(" - ");
		}

		if (!StringUtils.isNullOrEmpty(customer.rank)
				&& !StringUtils.isNullOrEmpty(customer.rank.trim())) {
			// Ranks 1 to 5 select qk_1 to qk_5 and any other integer falls back to qk_1; a
			// non-numeric rank makes Integer.valueOf throw NumberFormatException.
			switch (Integer.valueOf(customer.rank.trim())) {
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
			// Weight 1 on both buttons splits the bottom bar evenly between them.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			btn_recommend.setLayoutParams(lp);
			btn_sendmsg.setLayoutParams(lp);
		}

		// Undoes showNoData, which matters when a retry from the error view succeeds.
		ll_main.setVisibility(View.VISIBLE);
		rl_bottom.setVisibility(View.VISIBLE);
		iv_nodata.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		tv_header_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		btn_recommend.setOnClickListener(this);
		btn_sendmsg.setOnClickListener(this);
	}

	/**
	 * Fetches the customer by name on a background thread and merges the result into the screen on
	 * the main thread.
	 */
	public class getCustomerInfo extends
			AsyncTask<Void, Void, RecommendCustomer> {
		/**
		 * True only when nothing is shown yet (name-only start or retry), so a blocking progress
		 * dialog is wanted.
		 */
		private boolean isShowDialog;

		public getCustomerInfo(boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowDialog) {
				showDialog("");
			}
		}

		@Override
		protected RecommendCustomer doInBackground(Void... params) {
			// A null name yields a null result, which onPostExecute handles as empty data.
			if (customerName == null) {
				return null;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetCustomer_qianke_new");
			map.put("x", UtilsVar.LOCATION_X);
			map.put("y", UtilsVar.LOCATION_Y);
			map.put("tempname",
					customerName.trim().replace("客户", ""));
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);

			RecommendCustomer beanByPullXml = null;
			// Any network or parse failure is only printed, so the task returns null and
			// onPostExecute falls into the no-data path.
			try {
				beanByPullXml = AgentApi.getBeanByPullXml(map,
						RecommendCustomer.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(RecommendCustomer result) {
			// A usable reply is given the name this screen asked for, so later lookups and
			// requests use the same account key.
			if (result != null && !checkCustomerInfoIsNull(result)) {
				result.username = customerName;
			}
			// Outcomes: both records usable, update; reply empty but current usable, keep the
			// screen; both empty, error view; only the reply usable, update.
			if (customer != null && !checkCustomerInfoIsNull(customer)
					&& result != null && !checkCustomerInfoIsNull(result)) {
				updateInfo(result);
			} else {
				if (result == null || checkCustomerInfoIsNull(result)) {
					// keep the data already shown when the new result is empty
					if (customer != null && !checkCustomerInfoIsNull(customer)) {
						return;
					}
					toShowNoData();
					cancelDialog();
					return;
				}
				updateInfo(result);
			}
			// Reached only with a usable result, so customer.username is non-null for the group
			// lookup below.
			customer = result;

			// The blacklist state follows the local contact group, not the server reply.
			isBlacklist = (GROUPNAME_BLACKLIST.equals(imDB
					.getGroupName(customer.username))) ? true : false;

			cancelDialog();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancelDialog();
		}
	}

	public void updateInfo(RecommendCustomer result) {
		// Compares the toString forms of the two records and redraws only when they differ, which
		// also refreshes isMyCustomer.
		if (customer == null || !customer.toString().equals(result.toString())) {
			customer = result;
			setData();
			isMyCustomer = imDB.isMyContact(customerName, GROUPNAME_MYCUSTOMER);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Confirm button of the blacklist popup: close it, then send or apply the change.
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
			// Declining only closes the popup; return has the same effect as break here.
			return;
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
			// The same menu button deletes or adds depending on the current membership.
			if (isMyCustomer) {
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

		case R.id.chat_user_userdetail_info_notfriends_tv_header_left:
			goBack();
			break;
		case R.id.chat_user_userdetail_info_notfriends_tv_edit:
			showEditPopup(isBlacklist);
			break;
		// Retry: clear the error image, re-read membership and fetch again with a progress dialog.
		case R.id.chat_user_userdetail_info_ll_nodata:
			iv_nodata.setBackgroundResource(R.color.white);
			isMyCustomer = imDB.isMyContact(customerName, GROUPNAME_MYCUSTOMER);
			getCustomerInfo getdata = new getCustomerInfo(true);
			getdata.execute();
			break;
		case R.id.chat_user_userdetail_info_notfriends_btn_sendmsg:
			sendMsg();
			break;
		case R.id.chat_user_userdetail_info_notfriends_btn_recommend:
			recommendFriends();
			break;
		default:
			break;
		}
	}

	/**
	 * Adding to the blacklist is a server request whose reply arrives in movetoteamStart or
	 * movetoteamEnd. Removing it only rewrites the local contact into "我的客户" and flips the flag,
	 * with no request.
	 */
	private void editBlackList() {
		if (!Utils.isNetworkAvailable(context)) {
			toast("无网络连接");
		} else {
			Analytics.trackEvent(
					"搜房帮-" + UtilsLog.version
							+ "-A-消息盒子-个人消息聊天详情页", "点击",
					"黑名单-确定", 1);
			if (!isBlacklist) {
				String messagekey = getMessageKey();
				HashMap<String, String> map = getMap(COMMAND_MOVETOTEAM,
						GROUPNAME_BLACKLIST, messagekey);
				sendSocket(map);
				// Registers for the reply under the same message key sent in the request, so the
				// reply can be matched to it.
				mApp.eBus.register(context, COMMAND_MOVETOTEAM, messagekey);
			} else {
				ImContact imContact = new ImContact();
				imContact.name = customer.username;
				imContact.contact_group_id = GROUPNAME_MYCUSTOMER;
				imContact.potrait = customer.photo_avater;
				imContact.district = customer.district;
				imContact.comarea = customer.comarea;
				imContact.online = "0";
				imDB.updateContactInfo(imContact);
				isBlacklist = !isBlacklist;
			}
		}
	}

	// 移入黑名单
	public void movetoteamStart(String data) {
		Log.e("aaaa", "start=====" + data);
		try {
			Chat chat = new Chat(data);
			if (chat == null || StringUtils.isNullOrEmpty(chat.message)
					|| StringUtils.isNullOrEmpty(chat.command)) {
				toast("设置黑名单失败，请稍后再试");
			}
			String msg = chat.message;
			String[] parts = msg.split(",");
			String command = chat.command;
			UtilsLog.e("tt", "-----------" + msg);

			if (command.equals("movetoteam_ret")
					&& parts[0].equals("黑名单")
					&& (parts[1].equals("1") || parts[1]
							.equals("2"))) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						ImContact imContact = new ImContact();
						imContact.name = customer.username;
						imContact.contact_group_id = GROUPNAME_BLACKLIST;
						imContact.potrait = customer.photo_avater;
						imContact.district = customer.district;
						imContact.comarea = customer.comarea;
						imContact.online = "0";
						imDB.updateContactInfo(imContact);
					}
				}).start();
				isBlacklist = !isBlacklist;
				Message msg1 = new Message();
				msg1.what = HANDLER_SENDMSG;
				handler.sendMessage(msg1);
			} else if (command.equals("movetoteam_ret")
					&& parts[0].equals("黑名单") && parts[1].equals("0")) {
				toast("设置黑名单失败，请稍后再试");
			} else {
				toast("设置黑名单失败，请稍后再试");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "--------------" + e);
		} finally {
			cancelDialog();
		}
	}

	/**
	 * Failure path for the blacklist request: toast and close the dialog.
	 */
	public void movetoteamEnd(String data) {
		toast("设置黑名单失败，请稍后再试");
		socketEnd(data);
	}

	/**
	 * The popup text depends on isBlacklist at the moment it opens. The dim overlay is shown now
	 * and hidden by the dismiss listeners below.
	 */
	private void showAgreementPopup() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version
						+ "-A-消息盒子-个人消息聊天详情页", "点击",
				"黑名单", 1);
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
				btn_agree.setOnClickListener(ChatUserDetailCustomerActivity.this);
				btn_denial.setOnClickListener(ChatUserDetailCustomerActivity.this);
			}
		};
		agreeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				v_backgray.setVisibility(View.GONE);
			}
		});
		// menuWindow exists here because this popup is opened only from a button in the edit menu.
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				v_backgray.setVisibility(View.GONE);
			}
		});
		// Anchored to the root view R.id.main at the bottom centre, so the activity's layout must
		// contain that id.
		agreeWindow.showAtLocation((View) context.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The parameter shadows the field, so the menu reflects the blacklist state at the time it
	 * opens. When the contact is blacklisted, the blacklist button is hidden.
	 */
	private void showEditPopup(final boolean isBlacklist) {
		v_backgray.setVisibility(View.VISIBLE);
		menuWindow = new MyPopupWindow(context, R.layout.chat_detail_edit) {

			@Override
			public void initViews(View mMenuView) {
				Button btn_history = (Button) mMenuView
						.findViewById(R.id.chat_detail_edit_btn_checkhistory);
				Button btn_blacklist = (Button) mMenuView
						.findViewById(R.id.chat_detail_edit_btn_blacklist);
				Button btn_delete = (Button) mMenuView
						.findViewById(R.id.chat_detail_edit_btn_deletefriends);
				Button btn_cancel = (Button) mMenuView
						.findViewById(R.id.chat_detail_edit_btn_cancel);
				if (isBlacklist) {
					btn_blacklist.setText("移出黑名单");
					btn_blacklist.setVisibility(View.GONE);
				} else {
					btn_blacklist.setText("添加黑名单");
				}
				if (isTemporary) {
					btn_delete.setVisibility(View.GONE);
				} else {
					btn_delete.setVisibility(View.VISIBLE);
					if (isMyCustomer) {
						btn_delete.setText("删除好友");
					} else {
						btn_delete.setText("加为好友");
					}
				}

				btn_history
						.setOnClickListener(ChatUserDetailCustomerActivity.this);
				btn_blacklist
						.setOnClickListener(ChatUserDetailCustomerActivity.this);
				btn_delete
						.setOnClickListener(ChatUserDetailCustomerActivity.this);
				btn_cancel.setOnClickListener(ChatUserDetailCustomerActivity.this);
				btn_delete.setVisibility(View.GONE);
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

	/**
	 * Message codes for the handler; HANDLER_TOAST_CONTENT is the Bundle key holding a toast's
	 * text.
	 */
	private final static int HANDLER_TOAST = 654;
	private final static int HANDLER_SHOW_NODATA = 655;
	private final static int HANDLER_SENDMSG = 656;
	private final static String HANDLER_TOAST_CONTENT = "toast_content";
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch views even when posted from socket callbacks or the worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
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
				// Simulates a tap, so the click goes through onClick to sendMsg.
				btn_sendmsg.performClick();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Toasts through the handler so it can be called from any thread; empty content shows
	 * "正在加载..." instead.
	 */
	private void toast(String content) {
		Message msg = new Message();
		msg.what = HANDLER_TOAST;
		Bundle data = new Bundle();
		data.putString(HANDLER_TOAST_CONTENT, content);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	// 删除好友时的确认对话框
	private void deleteFriends() {
		if (!Utils.isNetConn(context)) {
			toast("无网络连接");
		} else {
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(context);
			builder.setMessage("将联系人删除");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String messageKey = getMessageKey();
					// Empty message for a delete, so getMap's name check passes.
					HashMap<String, String> map = getMap(COMMAND_DELETEFRIEND,
							"", messageKey);
					sendSocket(map);
					mApp.eBus.register(context, COMMAND_DELETEFRIEND,
							messageKey);
					dialog.dismiss();
				}
			});
			SolvivoDialog d = builder.create();
			d.show();
		}
	}

	// 删除好友的回调
	public void deletebuddyEnd(String data) {
		socketEnd(data);

		toast("删除失败，请稍后再试");
	}

	private void goBack() {
		this.setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * 直接添加好友
	 * */
	private void addFriends() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version
						+ "-A-消息盒子-个人详细资料页",
				"点击", "加为好友", 1);
		if (!Utils.isNetConn(context)) {
			toast("无网络连接");
		} else {
			showDialog("正在添加好友...");
			String messageKey = getMessageKey();
			HashMap<String, String> map = getMap(COMMAND_ADDFRIEND,
					GROUPNAME_MYCUSTOMER, messageKey);
			sendSocket(map);
			mApp.eBus.register(context, COMMAND_ADDFRIEND, messageKey);
		}
	}

	// 添加好友的回调
	public void addbuddyStart(String data) {
		Log.e("aaaa", "start=====" + data);
		String[] parts;
		try {
			Chat chat = new Chat(data);
			String msg = chat.message;
			UtilsLog.e("tt", "-----------" + msg);
			parts = msg.split(",");
			if (!StringUtils.isNullOrEmpty(parts[0])) {
				ImContact imContact = new ImContact();
				imContact.name = parts[0];
				imContact.contact_group_id = "1";
				imContact.online = parts[2];
				imContact.isdelete = "0";
				imDB.insertContact(imContact);
			}
		} catch (Exception e) {
			e.printStackTrace();
			UtilsLog.e("tt", "--------------" + e);
		} finally {
			cancelDialog();
		}
	}

	/**
	 * Failure path for an add: close the dialog and toast.
	 */
	public void addbuddyEnd(String data) {
		socketEnd(data);

		toast("添加失败，请稍后再试");
	}

	/**
	 * Passes the contact as "avatar;username;showName;imei;1", with null fields written as "null".
	 * It then finishes this screen.
	 */
	private void recommendFriends() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version
						+ "-A-消息盒子-个人详细资料页",
				"点击", "把他推荐给朋友", 1);
		Intent intent = new Intent();
		intent.setClass(context, AddRecommendActivity.class);
		intent.putExtra(
				"card",
				customer.photo_avater + ";" + customer.username + ";"
						+ showName + ";" + customer.imei + ";1");
		context.startActivity(intent);
		finish();
	}

	private void sendMsg() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version
						+ "-A-消息盒子-个人详细资料页",
				"点击", "发消息", 1);
		// Reuses the incoming intent, so ChatActivity receives the same extras this screen got.
		Intent intent = getIntent();
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
	}

	// 获取HashMap
	private HashMap<String, String> getMap(String command, String message,
			String messagekey) {
		HashMap<String, String> map = null;
		if (message.contains(",") || message.contains("\\t")) {
			toast("分组名称不合法");
		} else {
			map = new HashMap<String, String>();
			map.put("command", command);
			map.put("form", mApp.getUserInfo().username);
			map.put("sendto", customer.username);
			map.put("clienttype", "phone");
			map.put("type", "agent");
			map.put("message", message);
			map.put("agentname", mApp.getUserInfo().agentname);
			map.put("messagekey", messagekey);
		}
		return map;
	}

	/**
	 * A random UUID per request, used to match a reply to its request through mApp.eBus.
	 */
	private String getMessageKey() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Any send failure only closes the progress dialog; no toast is shown.
	 */
	private void sendSocket(HashMap<String, String> map) {
		try {
			ChatService.client.send(Tools.getJsonForMap(map));
		} catch (Exception e) {
			cancelDialog();
		}
	}

	private void socketEnd(String data) {
		Log.e("aaaa", "end=====" + data);
		cancelDialog();
	}

	/**
	 * Opens at most one progress dialog at a time; an empty message falls back to "正在加载...".
	 * Dismissing it re-attaches the back listener to the header.
	 */
	private void showDialog(String message) {
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (!StringUtils.isNullOrEmpty(message)) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(context, message);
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
							tv_header_back.setOnClickListener(ChatUserDetailCustomerActivity.this);
						}
					});
		}
	}

	/**
	 * Uses cancel, so it can be called when no dialog was ever shown or it is already closed.
	 */
	private void cancelDialog() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	/**
	 * Opens the history screen with customerName as the "name" extra; this screen stays open
	 * underneath.
	 */
	private void checkChatHistory() {
		Analytics.trackEvent(
				"搜房帮-" + UtilsLog.version
						+ "-A-消息盒子-个人详细资料页",
				"点击", "查看七天内的聊天记录", 1);
		Intent intent = new Intent();
		intent.setClass(this, ChatHistoryActivity.class);
		intent.putExtra("name", customerName);
		this.startActivity(intent);
	}
}
