/*
 * Shows one chat customer's profile and lets the agent message, recommend, befriend or blacklist
 * them. onCreate binds the views, then initData reads a serialized RecommendCustomer or a bare
 * username from the launching Intent. It looks up the nickname and group membership in the local
 * IM database, then either fills the card through setData or switches to the error screen. Menu
 * actions build a command map, send it as JSON over the shared chat socket under a fresh UUID key,
 * and register that key on the app event bus. The public ...Start/...End methods then update the
 * database, post toasts and close the progress dialog, with view changes routed through the
 * Handler.
 */
package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Chat;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.RecommendCustomer;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyPopupWindow;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.zxchat.comment.ChatInit;

import java.util.HashMap;
import java.util.UUID;

/**
 * Implements View.OnClickListener so one onClick switch serves the header, the bottom buttons, the
 * no-data area and the buttons of both popups.
 */
public class ZX_ChatUserDetailCustomerActivity extends BaseActivity implements
		View.OnClickListener

{
	/**
	 * Values for the "command" field. The event-bus registrations use the same strings, which are
	 * also the name prefixes of the public addbuddy/deletebuddy/movetoteam callback methods.
	 */
	private final String COMMAND_ADDFRIEND = "addbuddy";
	private final String COMMAND_DELETEFRIEND = "deletebuddy";
	private final String COMMAND_MOVETOTEAM = "movetoteam";
	/**
	 * Contact group names. They serve both as the "message" payload of group commands and as the
	 * contact_group_id stored in the local database.
	 */
	private final String GROUPNAME_MYCUSTOMER = "我的客户";
	private final String GROUPNAME_BLACKLIST = "黑名单";
	private TextView tv_header_back;
	private TextView tv_username;
	private TextView tv_imei;
	private TextView tv_interest;
	private TextView tv_visitcount;
	private TextView tv_edit;
	private ImageView iv_avater;
	private ImageView iv_intention_rank;
	private Button btn_recommend;
	private Button btn_sendmsg;
	private LinearLayout ll_main;
	private RelativeLayout rl_bottom;
	private RelativeLayout rl_nodata;
	private ImageView iv_nodata;
	private Activity context;
	private MyPopupWindow menuWindow;
	private MyPopupWindow agreeWindow;
	/**
	 * Mirrors whether customerName is in the my-customer group. It is re-read after loading, after
	 * updateInfo and on a tap of the no-data area, and it picks between deleteFriends and
	 * addFriends.
	 */
	private boolean isMyCustomer;
	/**
	 * Starts false and is flipped only by editBlackList's local branch or by a successful
	 * movetoteam reply.
	 */
	private boolean isBlacklist;
	private String customerName;
	private String showName;
	private ImDbManager imDB;
	private RecommendCustomer customer;
	/**
	 * Set to true in initData. While true, setData gives the two bottom buttons equal weight and
	 * the edit menu hides the friend button.
	 */
	private boolean isTemporary;
	/**
	 * Message codes for handler: toast, no-data screen and the automatic send-message click.
	 */
	private static final int HANDLER_TOAST = 654;
	private static final int HANDLER_SHOW_NODATA = 655;
	private static final int HANDLER_SENDMSG = 656;
	private View v_backgray;
	private Dialog mProcessDialog;
	private static final String HANDLER_TOAST_CONTENT = "toast_content";
	/**
	 * Public Intent extra keys for launching this screen. sendMsg forwards the same Intent, so
	 * these extras also reach the chat screen.
	 */
	public static final String INTENT_CUSTOMERINFO = "RecommendCustomer";
	public static final String INTENT_CUSTOMERNAME = "customerName";
	public static final String INTENT_FROMACTIVITY = "fromActivity";
	public static final String INTENT_ISTEMPORARY = "isTemporary";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxchat_chat_user_userdetail_info_customer);
		// initView must run before initData, because initData ends in setData or showNoData, which
		// use the views bound there.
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
		// Set first because popups, dialogs and the database manager all take it later.
		context = ZX_ChatUserDetailCustomerActivity.this;
		tv_header_back = (TextView) findViewById(R.id.chat_user_userdetail_info_notfriends_tv_header_left);
		tv_edit = (TextView) findViewById(R.id.chat_user_userdetail_info_notfriends_tv_edit);
		tv_imei = (TextView) findViewById(R.id.chat_user_userdetail_notfriends_info_tv_imei);
		tv_interest = (TextView) findViewById(R.id.chat_user_userdetail_info_notfriends_tv_interest);
		tv_username = (TextView) findViewById(R.id.chat_user_userdetail_notfriends_info_tv_name);
		tv_visitcount = (TextView) findViewById(R.id.chat_user_userdetail_info_notfriends_tv_times);
		iv_avater = (ImageView) findViewById(R.id.chat_user_userdetail_info_iv_avater);
		iv_intention_rank = (ImageView) findViewById(R.id.chat_user_userdetail_info_notfriends_iv_intention);
		btn_recommend = (Button) findViewById(R.id.chat_user_userdetail_info_notfriends_btn_recommend);
		btn_sendmsg = (Button) findViewById(R.id.chat_user_userdetail_info_notfriends_btn_sendmsg);
		ll_main = (LinearLayout) findViewById(R.id.chat_main);
		rl_bottom = (RelativeLayout) findViewById(R.id.chat_user_userdetail_info_bottom);
		iv_nodata = (ImageView) findViewById(R.id.chat_user_userdetail_info_chat_nodata);
		rl_nodata = (RelativeLayout) findViewById(R.id.chat_user_userdetail_info_ll_nodata);
		v_backgray = findViewById(R.id.back_gray);
		// Translucent black scrim shown behind popups; each popup's dismiss listener hides it
		// again.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		v_backgray.setBackgroundDrawable(dw);
	}

	/**
	 * Posts through the handler instead of calling showNoData directly, so the view changes run on
	 * the handler's looper.
	 */
	private void toShowNoData() {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_NODATA;
		handler.sendMessage(msg);
	}

	/**
	 * Error state: hides the profile, the bottom bar and the edit action, and shows the
	 * loading-error image. Only the error area and the back header stay wired, so the user can
	 * retry or leave.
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
	 * There are three cases. A full RecommendCustomer fills the card. A username alone fetches the
	 * nickname and membership but leaves the card unfilled. Neither posts the no-data screen. With
	 * a customer object, its username overrides any customerName extra.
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
		} else if (!StringUtils.isNullOrEmpty(customerName)) {
			getShowName();
			isMyCustomer = imDB.isMyContact(customerName, GROUPNAME_MYCUSTOMER);
		} else {
			toShowNoData();
		}
	}

	/**
	 * Resets showName to empty and then always asks the database for customerName's nickname.
	 * setData falls back to the username when the nickname comes back empty or null.
	 */
	private void getShowName() {
		showName = "";
		if (StringUtils.isNullOrEmpty(showName)) {
			showName = imDB.getCustomerNickName(customerName);
		}
	}

	/**
	 * Returns true only when every listed field is null or empty; a single filled field makes it
	 * false.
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

	/**
	 * Fills the card from customer, which must be non-null. It then swaps from the error state to
	 * the normal layout and wires the clickable views.
	 */
	private void setData() {
		if (!StringUtils.isNullOrEmpty(customer.photo_avater)) {
			ImageUtils.setImage(customer.photo_avater,
					R.drawable.zxchat_user_avater_default, iv_avater);
		} else {
			iv_avater.setImageResource(R.drawable.zxchat_user_avater_default);
		}
		if (!StringUtils.isNullOrEmpty(showName)) {
			tv_username.setText(showName);
		} else {
			tv_username.setText(customer.username);
		}
		if (!StringUtils.isNullOrEmpty(customer.imei)) {
			// Masks the IMEI to at most five leading characters. "8612345678" shows as
			// "imei:86123***", and a short "123" shows as "imei:123***" thanks to Math.min.
			tv_imei.setText("imei:" + customer.imei.substring(0, Math.min(5, customer.imei.length())) + "***");
		} else {
			tv_imei.setText("imei: - ");
		}
		if (!StringUtils.isNullOrEmpty(customer.num_nearby)) {
			tv_visitcount.setText(customer.num_nearby + "次");
		} else {
			tv_visitcount.setText("-");
		}
		// Builds the interest line from optional parts, each ending in a space. For example,
		// projname "A", purpose "B", room "3", buildingarea "90", pricemin "100" and no pricemax
		// give "A【B】 3居 90平 100万以上".
		String interest = "";
		interest += (!StringUtils.isNullOrEmpty(customer.projname) ? customer.projname
				+ "【" + customer.purpose + "】 "
				: "");
		interest += (!StringUtils.isNullOrEmpty(customer.room) ? customer.room
				+ "居 " : "");
		interest += (!StringUtils.isNullOrEmpty(customer.buildingarea) ? customer.buildingarea
				+ "平 "
				: "");
		// price range in units of 10,000
		if (StringUtils.isNullOrEmpty(customer.pricemax)) {
			// A minimum alone gets "and above" wording, a maximum alone "and below", both give a
			// range, and neither adds nothing.
			if (!StringUtils.isNullOrEmpty(customer.pricemin)) {
				interest += customer.pricemin + "万以上";
			}
		} else if (StringUtils.isNullOrEmpty(customer.pricemin)) {
			interest += customer.pricemax + "万以下";
		} else {
			interest += customer.pricemin + "万-" + customer.pricemax + "万";
		}
		// An empty string means no part applied, so a dash placeholder is shown instead.
		if (!StringUtils.isNullOrEmpty(interest)) {
			tv_interest.setText(interest);
		} else {
			tv_interest.setText(" - ");
		}
		if (isTemporary) {
			// -1 is MATCH_PARENT for width and height; weight 1.0 on both buttons splits the
			// bottom bar equally.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1,
					1.0F);
			btn_recommend.setLayoutParams(lp);
			btn_sendmsg.setLayoutParams(lp);
		}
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
	 * Public so other code can push fresh data. It compares toString forms and redraws only when
	 * they differ, so a repeated identical result causes no redraw. result must be non-null.
	 */
	public void updateInfo(RecommendCustomer result) {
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
		// Popup buttons dismiss their window before acting, which also lets the dismiss listener
		// hide the gray scrim.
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
		case R.id.chat_detail_edit_btn_blacklist:
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			// The blacklist menu item only opens a confirmation popup; the popup's agree button is
			// what calls editBlackList.
			showAgreementPopup();
			break;
		case R.id.chat_detail_edit_btn_deletefriends:
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			// The same menu button adds or deletes depending on current membership.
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
		// Tapping the error area clears the error image and re-reads membership; it does not
		// reload the profile.
		case R.id.chat_user_userdetail_info_ll_nodata:
			iv_nodata
					.setBackgroundResource(R.color.zx_chat_white);
			isMyCustomer = imDB.isMyContact(customerName, GROUPNAME_MYCUSTOMER);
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
	 * Joining the blacklist is a server round trip: a movetoteam command carrying the blacklist
	 * name, answered by movetoteamStart or movetoteamEnd. Leaving it only rewrites the local
	 * contact back into the my-customer group and flips the flag, without sending anything.
	 */
	private void editBlackList() {
		if (!Utils.isNetworkAvailable(context)) {
			toast("无网络连接");
		} else {
			if (!isBlacklist) {
				// The UUID key ties the sent command to its event-bus registration.
				String messagekey = getMessageKey();
				HashMap<String, String> map = getMap(COMMAND_MOVETOTEAM,
						GROUPNAME_BLACKLIST, messagekey);
				sendSocket(map);
				AgentApp.getSelf().eBus.register(context, COMMAND_MOVETOTEAM, messagekey);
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

	/**
	 * Handles the movetoteam reply, whose message is split on commas into group and status. The
	 * blacklist name with status "1" or "2" counts as success; status "0" or any other reply
	 * toasts a failure. On success the contact is rewritten into the blacklist group on a new
	 * thread, the flag flips, and HANDLER_SENDMSG clicks the send button. A null message, or the
	 * blacklist name with no status part, throws into the catch. The finally block closes the
	 * progress dialog in every case.
	 */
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
					&& parts[0].equals(GROUPNAME_BLACKLIST)
					&& (parts[1].equals("1") || parts[1].equals("2"))) {
				// The database write runs on a separate thread and reads customer, so customer
				// must still be set when it runs.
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
				// Flips the flag to match the contact's new group.
				isBlacklist = isBlacklist ? false : true;
				Message msg1 = new Message();
				msg1.what = HANDLER_SENDMSG;
				handler.sendMessage(msg1);
			} else if (command.equals("movetoteam_ret")
					&& parts[0].equals(GROUPNAME_BLACKLIST)
					&& parts[1].equals("0")) {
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
	 * End callback for movetoteam: posts the failure toast, then closes the dialog through
	 * socketEnd.
	 */
	public void movetoteamEnd(String data) {
		toast("设置黑名单失败，请稍后再试");
		socketEnd(data);
	}

	/**
	 * Created during field initialization with the no-argument constructor, so it is bound to the
	 * looper of the thread that builds the activity. toast, showNoData and the automatic click all
	 * reach the views through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch runs first, then the switch handles this class's codes. An empty
			// toast text falls back to the loading text.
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
				// Simulates a tap, so onClick runs sendMsg and opens the chat screen after the
				// blacklist move succeeds.
				btn_sendmsg.performClick();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Builds a fresh confirmation popup on each call. Its title depends on isBlacklist, and both
	 * buttons route back to onClick.
	 */
	private void showAgreementPopup() {
		v_backgray.setVisibility(View.VISIBLE);
		agreeWindow = new MyPopupWindow(context,
				R.layout.zxchat_bottom_popup_agreement) {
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
				btn_agree.setOnClickListener(ZX_ChatUserDetailCustomerActivity.this);
				btn_denial.setOnClickListener(ZX_ChatUserDetailCustomerActivity.this);
			}
		};

		agreeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 设置弹窗的消失监听，用于灰暗窗口的隐藏
			public void onDismiss() {
				v_backgray.setVisibility(View.GONE);
			}
		});

		// Also resets menuWindow's listener; menuWindow is the edit menu that opened this popup.
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 设置弹窗的消失监听，用于灰暗窗口的隐藏
			public void onDismiss() {
				v_backgray.setVisibility(View.GONE);
			}
		});
		agreeWindow.showAtLocation((View) context.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The parameter shadows the field, so the menu uses the blacklist state at the moment it
	 * opens. Each call replaces menuWindow with a new popup.
	 */
	private void showEditPopup(final boolean isBlacklist) {
		v_backgray.setVisibility(View.VISIBLE);
		menuWindow = new MyPopupWindow(context,
				R.layout.zxchat_chat_detail_edit) {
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

				// In blacklist state the blacklist button is relabeled and also hidden.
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
						.setOnClickListener(ZX_ChatUserDetailCustomerActivity.this);
				btn_blacklist
						.setOnClickListener(ZX_ChatUserDetailCustomerActivity.this);
				btn_delete
						.setOnClickListener(ZX_ChatUserDetailCustomerActivity.this);
				btn_cancel
						.setOnClickListener(ZX_ChatUserDetailCustomerActivity.this);
				btn_delete.setVisibility(View.GONE);
			}
		};
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 设置弹窗的消失监听，用于灰暗窗口的隐藏
			public void onDismiss() {
				v_backgray.setVisibility(View.GONE);
			}
		});
		menuWindow.showAtLocation((View) context.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Wraps the text in a Bundle and posts it, so callers need not be on the handler's thread.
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
	 * Asks for confirmation first. Only the positive button sends deletebuddy and registers its
	 * key, and no progress dialog is shown.
	 */
	private void deleteFriends() {
		if (!Utils.isNetConn(context)) {
			toast("无网络连接");
		} else {
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(context);
			builder.setMessage("将联系人删除");
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String messageKey = getMessageKey();
							HashMap<String, String> map = getMap(
									COMMAND_DELETEFRIEND, "", messageKey);
							sendSocket(map);
							AgentApp.getSelf().eBus.register(context, COMMAND_DELETEFRIEND,
									messageKey);
							dialog.dismiss();

						}
					});
			SolvivoDialog d = builder.create();
			d.show();
		}
	}

	/**
	 * End callback for deletebuddy: closes the dialog and posts the failure toast.
	 */
	public void deletebuddyEnd(String data) {
		socketEnd(data);
		toast("删除失败，请稍后再试");
	}

	/**
	 * Reports RESULT_CANCELED to any caller that started this screen for a result.
	 */
	private void goBack() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Shows a progress dialog before sending; addbuddyStart or addbuddyEnd closes it.
	 */
	private void addFriends() {
		if (!Utils.isNetConn(context)) {
			toast("无网络连接");
		} else {
			showDialog("正在添加好友...");
			String messageKey = getMessageKey();
			HashMap<String, String> map = getMap(COMMAND_ADDFRIEND,
					GROUPNAME_MYCUSTOMER, messageKey);
			sendSocket(map);
			AgentApp.getSelf().eBus.register(context, COMMAND_ADDFRIEND, messageKey);
		}
	}

	/**
	 * Handles the addbuddy reply, split on commas. The first part is the contact name and the
	 * third the online state. For example, "u1,x,1" inserts contact u1 with group id "1", online
	 * "1" and isdelete "0". A null message, or a non-empty first part with fewer than three parts,
	 * ends in the catch. The finally block always closes the dialog.
	 */
	public void addbuddyStart(String data) {
		Log.e("aaaa", "start=====" + data);
		try {
			Chat chat = new Chat(data);
			String msg = chat.message;
			UtilsLog.e("tt", "-----------" + msg);
			String[] strings = msg.split(",");
			if (!StringUtils.isNullOrEmpty(strings[0])) {
				ImContact imContact = new ImContact();
				imContact.name = strings[0];
				imContact.contact_group_id = "1";
				imContact.online = strings[2];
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

	public void addbuddyEnd(String data) {
		socketEnd(data);
		toast("添加失败，请稍后再试");
	}

	/**
	 * Passes a semicolon-joined card string (photo;username;showName;imei;1) to the recommend
	 * screen, then finishes this one. Null fields appear as "null" inside the string.
	 */
	private void recommendFriends() {
		Intent intent = new Intent();
		intent.setClass(context, ZX_AddRecommendActivity.class);
		intent.putExtra("card", customer.photo_avater + ";" + customer.username
				+ ";" + showName + ";" + customer.imei + ";1");
		context.startActivity(intent);
		finish();
	}

	/**
	 * Reuses the launching Intent with a new target class, so all its original extras, including
	 * the customer, reach the chat screen.
	 */
	private void sendMsg() {
		Intent intent = getIntent();
		intent.setClass(ZX_ChatUserDetailCustomerActivity.this,
				ZX_ChatActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds the socket command map. A message containing a comma or the literal backslash-t
	 * sequence triggers a toast, and null is returned instead of a map.
	 */
	private HashMap<String, String> getMap(String command, String message,
			String messagekey) {
		HashMap<String, String> map = null;
		if (message.contains(",") || message.contains("\\t")) {
			toast("分组名称不合法");
		} else {
			map = new HashMap<String, String>();
			map.put("command", command);
			// "form" carries this agent's IM username and "sendto" the customer's, so customer
			// must be non-null here.
			map.put("form", ChatInit.getImusername());
			map.put("sendto", customer.username);
			map.put("clienttype", "phone");
			map.put("type", "agent");
			map.put("message", message);
			map.put("agentname", ChatInit.getUserInfo().agentname);
			map.put("messagekey", messagekey);
		}
		return map;
	}

	private String getMessageKey() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Sends the map as JSON over the shared chat client; any exception only closes the progress
	 * dialog.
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
	 * Opens a dialog only if none is showing, and uses the loading text when the message is empty.
	 * Its dismiss listener rewires the back header.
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
							tv_header_back
									.setOnClickListener(ZX_ChatUserDetailCustomerActivity.this);

						}
					});
		}
	}

	/**
	 * Does nothing unless a dialog is showing, so every callback and onDestroy can call it.
	 */
	private void cancelDialog() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}
}
