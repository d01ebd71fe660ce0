/*
 * Shows the profile of one chat contact whose name arrives in the starting intent, and lets the
 * user add, delete, blacklist or rename that contact. initData sorts the name by prefix: "fs:" is
 * customer service, "ce:" is a saler, and every other name is tried first as an agent and then as
 * a customer. Each kind has its own AsyncTask, and that task fills and shows the matching panel.
 * Friend and blacklist state comes from the contact's group in the local ImDbManager store. Add,
 * delete and blacklist commands go through the shared ChatManager send-callback manager, and their
 * replies come back to detailObserver, which onResume registers. The tasks share one progress
 * dialog and the fields imContactInfo, isMyFriend, isBlacklist and remarkName.
 */
package com.solvivo.zxchat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.activity.CustomerAddOrUpdateActivity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RecommendCustomer;
import com.solvivo.agentcloud.entity.SalerDetail;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.ChatUserBehaviorEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.net.AgentInputStream;
import com.solvivo.agentcloud.net.RequestEntity;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.window.MyPopupWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.zxchat.utils.HttpApiChat;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.Tools;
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
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 联系人个人信息
 * 
 */
public class ChatUserDetailActivity extends BaseActivity {
	/**
	 * Extra keys for starting this screen. initData reads the extras stored under
	 * INTENT_FROMACTIVITY, INTENT_AGENTNAME and INTENT_ONLINE.
	 */
	public static final String INTENT_FROMACTIVITY = "fromActivity";
	public static final String INTENT_AGENTINFO = "agentInfo";
	public static final String INTENT_AGENTNAME = "agentName";
	public static final String INTENT_ONLINE = "onLine";

	/**
	 * Local contact store. initData and setPopData both look up the contact by agentName here.
	 */
	private ImDbManager db;
	private UserInfo info;
	/**
	 * Starts as the stored contact's imusername. A successful addbuddy reply replaces it with
	 * resultMsg, and deletebuddy requests send whatever value it holds at that time.
	 */
	private String imUserName;// im的username（用户组实体字段）
	/**
	 * agentName with its three-character "ce:" prefix removed, for example "ce:zhang" becomes
	 * "zhang". Only GetSalerDetailTask sends it.
	 */
	private String passportName;// 销售的passportname

	private TextView tv_up_username, tv_down_username, tv_signupdate, tv_company, tv_comarea, tv_mobile, tv_agent_id;
	private RemoteImageView riv_avater;
	private LinearLayout ll_names, ll_agentinfos, ll_edit_remarkname, ll_comarea, ll_mobile, ll_agent_id;
	private Button btn_sendmsg, btn_addfriend;
	private RelativeLayout ll_nodata, rl_head;
	private ImageView iv_nodata;
	private TextView tv_header_left, iv_edit, tv_head;
	private LinearLayout ll_header_right;
	/**
	 * Key for every lookup, request and chat jump on this screen. When it is empty, only the
	 * no-data panel is shown.
	 */
	private String agentName;
	/**
	 * Online flag passed on to addbuddy and moveToBlackList. initData sets it to "0" when the
	 * extra is missing.
	 */
	private String online;
	private String fromActivity;
	private MyPopupWindow menuWindow;
	/**
	 * Derived from contact_group_id, in initData and again in setPopData on every resume.
	 * isBlacklist below is derived the same way.
	 */
	private boolean isMyFriend;
	private ListView lv_refresh_pop;
	private SimpleAdapter popAdapter;
	private MyPopupWindow agreeWindow;
	private PopupWindow mPopView;
	private boolean isBlacklist;
	private View back_gray;
	/**
	 * Cached contact row. setPopData reloads it from db, updateInfo overwrites fields in it, and
	 * the name-rendering code reads RemarksName, nickname, TrueName and SolvivoName from it.
	 */
	private ImContact imContactInfo;
	/**
	 * Command name compared with the "command" key of observer results. The group name below is
	 * compared with contact_group_id and is also sent as the "message" of an add request.
	 */
	private static final String COMMAND_ADDFRIEND = "addbuddy";
	private static final String GROUPNAME_MYFRIENDS = "我的好友";
	private View mainView, refresh_pop;
	/**
	 * The one progress dialog all tasks and commands share. showDialog does not open a second one
	 * while this one is showing, so when several tasks overlap, the first one to call cancelDialog
	 * closes it for all of them.
	 */
	private Dialog mProcessDialog;
	private int screenWidth;
	private LinearLayout ll_add_coustom_manager, ll_coustomerinfos, mCustomerRemarkName;
	private RelativeLayout mRlCustomerFocus, mRlCoustomBehavior;
	private TextView mFocusProjName, mFocusHouseName;
	private TextView mLastLoginTime, mActiveDayNum;
	private LinearLayout mLlSalerinfos, mLlChatdetailLeader;
	private ImageButton mIbLeaderonline;
	private TextView mTvSalerServiceArea, mTvSalerTele, mTvSalerleaderName, mTvSalerleaderTele;
	private boolean isMe;
	private AlertDialog editremark_dialog;
	private String remarkNameEtStr;
	/**
	 * Receives command results from ChatManager's send-callback manager. It is created in onCreate
	 * and attached in onResume.
	 */
	private Observer detailObserver;
	private String remarkName;
	private String salerName;

	private GetSalerDetailTask task;
	/**
	 * Set when adding a friend starts from a remark-name row, so that the edit dialog opens as
	 * soon as the add succeeds.
	 */
	private boolean isNeedRemark = false;// 添加好友是否需要修改备注名

	@Override
	protected void onResume() {
		super.onResume();
		ChatManager.getInstance().getChatSendCallBackManager().deleteObservers();
		ChatManager.getInstance().getChatSendCallBackManager().addObserver(detailObserver);
		setPopData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_chat_user_detail, true);
		setRight1Drawable(R.drawable.zxchat_user_detail_function);
		setTitle("个人资料");
		initViews();
		initData();
		registerLisener();

		detailObserver = new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				// The result is a map with the keys "command", "result" and "resultMsg". The
				// "result" value is the text shown to the user, and it is also compared with the
				// fixed success and failure texts.
				Map<String, String> result = (Map<String, String>) data;
				String command = result.get("command");
				String reslutCode = result.get("result");
				String resultMsg = result.get("resultMsg");
				if (command != null) {
					if (COMMAND_ADDFRIEND.equals(command)) {
						// On a successful add, setPopData rebuilds the menu from db and the remark
						// rows are shown. When the add started from a remark row (isNeedRemark),
						// the edit dialog opens right away.
						if ("添加成功".equals(reslutCode)) {
							setPopData();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ll_edit_remarkname.setVisibility(View.VISIBLE);
									mCustomerRemarkName.setVisibility(View.VISIBLE);
									if(isNeedRemark){
										showEditDialog();
									}
									btn_addfriend.setVisibility(View.GONE);
								}
							});
							Utils.toast(mContext, reslutCode);
							// From now on, delete and remove-from-blacklist requests send this IM
							// username.
							imUserName = resultMsg;
							cancelDialog();
							isMyFriend = true;
							iv_edit.setVisibility(View.VISIBLE);
						} else if ("添加失败".equals(reslutCode) && !StringUtils.isNullOrEmpty(resultMsg)) {
							showDialog_1btn(reslutCode, resultMsg);
						} else {
							Utils.toast(mContext, reslutCode);
						}
						// Runs for every addbuddy outcome, so on success cancelDialog is called
						// twice. The second call does nothing because cancelDialog checks
						// isShowing first.
						cancelDialog();
					} else if ("deletebuddy".equals(command)) {
						UtilsLog.e("qyz", "deletebuddy-" + "------" + result.toString());
						imContactInfo.imusername = imUserName;
						isMyFriend = false;
						isBlacklist = false;
						cancelDialog();
						Utils.toast(mContext, reslutCode);
						finish();
					} else if ("movetoteam".equals(command)) {
						Utils.toast(mContext, reslutCode);
						isMyFriend = false;
						isBlacklist = false;
						finish();
					}
				} else {
					cancelDialog();
					Utils.toast(mContext, resultMsg);
				}
			}

		};
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		showPopNew();
	}
	private void initViews() {
		// 销售
		mLlSalerinfos = (LinearLayout) findViewById(R.id.ll_salerinfos);
		// Looks up every view once. The saler, agent and customer panels share one layout, and the
		// tasks switch them with visibility changes only.
		mTvSalerServiceArea = (TextView) findViewById(R.id.tv_saler_servicearea);
		mTvSalerTele = (TextView) findViewById(R.id.tv_saler_tele);
		mTvSalerleaderName = (TextView) findViewById(R.id.tv_salerleader_name);
		mTvSalerleaderTele = (TextView) findViewById(R.id.tv_salerleader_tele);
		mIbLeaderonline = (ImageButton) findViewById(R.id.ib_leaderonline);
		mLlChatdetailLeader = (LinearLayout) findViewById(R.id.ll_chatdetail_leader);

		mainView = getWindow().getDecorView();
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		tv_head = (TextView) findViewById(R.id.tv_head);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		iv_edit = (TextView) findViewById(R.id.tv_header_right);
		ll_nodata = (RelativeLayout) findViewById(R.id.ll_nodata);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		riv_avater = (RemoteImageView) findViewById(R.id.riv_avater);
		ll_names = (LinearLayout) findViewById(R.id.ll_names);
		tv_up_username = (TextView) findViewById(R.id.tv_up_username);
		tv_down_username = (TextView) findViewById(R.id.tv_down_username);
		ll_agentinfos = (LinearLayout) findViewById(R.id.ll_agentinfos);

		ll_edit_remarkname = (LinearLayout) findViewById(R.id.ll_edit_remarkname);
		tv_signupdate = (TextView) findViewById(R.id.tv_signupdate);
		tv_company = (TextView) findViewById(R.id.tv_company);
		ll_comarea = (LinearLayout) findViewById(R.id.ll_comarea);
		tv_comarea = (TextView) findViewById(R.id.tv_comarea);
		ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		ll_agent_id = (LinearLayout) findViewById(R.id.ll_agent_id);
		tv_agent_id = (TextView) findViewById(R.id.tv_agent_id);

		// c端客户模块
		ll_coustomerinfos = (LinearLayout) findViewById(R.id.ll_coustomerinfos);
		mCustomerRemarkName = (LinearLayout) findViewById(R.id.ll_customer_remarkname);
		mRlCustomerFocus = (RelativeLayout) findViewById(R.id.rl_add_coustom_focus);
		mRlCoustomBehavior = (RelativeLayout) findViewById(R.id.rl_add_coustom_behavior);
		mFocusProjName = (TextView) findViewById(R.id.tv_customer_focus_projname);
		mFocusHouseName = (TextView) findViewById(R.id.tv_customer_focus_housename);
		mLastLoginTime = (TextView) findViewById(R.id.tv_customer_behavior_lastlogintime);
		mActiveDayNum = (TextView) findViewById(R.id.tv_customer_behavior_weekactiveday_num);

		btn_sendmsg = (Button) findViewById(R.id.btn_sendmsg);
		btn_addfriend = (Button) findViewById(R.id.btn_addfriend);
		back_gray = findViewById(R.id.back_gray);

		ll_add_coustom_manager = (LinearLayout) findViewById(R.id.ll_add_coustom_manager);

		// Screen width in pixels. showEditDialog uses it for the dialog width and showPopNew for
		// the menu's x offset.
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// The menu content view is inflated once. Every PopupWindow that showPopNew creates wraps
		// this same view.
		refresh_pop = LayoutInflater.from(this).inflate(R.layout.zxchat_z_im_show_pop, null);
		lv_refresh_pop = (ListView) refresh_pop.findViewById(R.id.lv_refresh_pop);
		lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Menu items are told apart by their title text, not by position, because the list
				// length changes with friend state. These titles must match the ones setPopData
				// puts in.
				String title = ((TextView) view.findViewById(R.id.iv_pop_add_title)).getText().toString();
				if ("删除好友".equals(title)) {
					deleteFriends();
				} else if ("加入黑名单".equals(title)) {
					// Both blacklist items close the menu and any agreeWindow before the
					// confirmation dialog. showAgreementPopup then decides between adding and
					// removing from the current isBlacklist.
					if (mPopView != null) {
						if (mPopView.isShowing()) {
							mPopView.dismiss();
						}
					}
					if (agreeWindow != null) {
						if (agreeWindow.isShowing()) {
							agreeWindow.dismiss();
						}
					}
					showAgreementPopup();
				} else if ("移除黑名单".equals(title)) {
					if (mPopView != null) {
						if (mPopView.isShowing()) {
							mPopView.dismiss();
						}
					}
					if (agreeWindow != null) {
						if (agreeWindow.isShowing()) {
							agreeWindow.dismiss();
						}
					}
					showAgreementPopup();
				}
			}
		});

	}

	private void initData() {
		// Reads the extras, picks the kind of contact and starts the matching fetch.
		db = new ImDbManager(mContext);
		Intent intent = getIntent();
		agentName = intent.getStringExtra(INTENT_AGENTNAME);
		online = intent.getStringExtra(INTENT_ONLINE);
		fromActivity = intent.getStringExtra(INTENT_FROMACTIVITY);
		// Depends only on agentName, so it can run before the online default is applied.
		setBorC();
		if (StringUtils.isNullOrEmpty(online)) {
			online = "0";
		}
		if (!StringUtils.isNullOrEmpty(agentName)) {
			imContactInfo = db.getContact(agentName);
			// 判断是否是好友
			isMyFriend = GROUPNAME_MYFRIENDS.equals(imContactInfo.contact_group_id);
			isBlacklist = "黑名单".equals(imContactInfo.contact_group_id);
			// True when agentName equals the user's own IM username, either as it is or in its
			// StringUtils.deleteMH form.
			isMe = ChatInit.getImusername().equals(agentName)
					|| StringUtils.deleteMH(ChatInit.getImusername()).equals(agentName);
			// A contact with no imusername in the store gets agentName as both imusername and
			// name. Later requests then have an id, and updateInfo's non-empty-name check passes.
			if (StringUtils.isNullOrEmpty(imContactInfo.imusername)) {
				// 判断是否加入到好友，如果是好友直接显示，如果不是好友，通过网络请求，通过用户名获取用户信息，直接显示，
				// 在点添加好友的时候重新更新这个头像姓名
				imContactInfo.imusername = agentName;
				imContactInfo.name = agentName;
			}

			// Built here but only executed in the last branch. A retry from the no-data panel
			// builds a new one.
			getData getdata = new getData(true);// 获取经纪人数据
			// The "fs:" and "ce:" prefixes are checked first. Any other name goes to the agent
			// lookup, and getData falls back to the customer lookup when that finds nothing.
			if (isKF(agentName)) {
				// 请求某个客服的资料
				new GetKeFuDetailTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (isSaler(agentName)) {
				passportName = agentName.substring(3);
				// A saler task that is still running is cancelled before a new one starts. Its
				// onCancelled closes the progress dialog.
				if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
					task.cancel(true);
				}
				task = new GetSalerDetailTask(true);
				// Runs on the default serial executor, while the customer-service task uses
				// THREAD_POOL_EXECUTOR.
				task.execute();
			} else {
				getdata.execute();
			}
			// Runs before any task result comes back, because onPostExecute is posted to the main
			// thread later.
			imUserName = imContactInfo.imusername;
		} else {
			// With no name, nothing is fetched and imContactInfo stays unset.
			showNoData();
		}
	}

	/**
	 * 设置B或C的图标
	 */
	private void setBorC() {
		// Customer names ("l:", "wl:", "ml:", "fl:") get the C icon. All other names, including
		// saler and customer-service names, get the B icon.
		if (!StringUtils.isNullOrEmpty(agentName)) {
			if (isC(agentName)) {
				Drawable drawable = getResources().getDrawable(R.drawable.icon_chat_user_detail_c);
				// Bounds are set by hand because setCompoundDrawables draws a drawable at its own
				// bounds, and a fresh drawable's bounds are empty.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_up_username.setCompoundDrawables(null, null, drawable, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.icon_chat_user_detail_b);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_up_username.setCompoundDrawables(null, null, drawable, null);
			}
		}
	}

	/**
	 * 判断传递过来的用户名是否为经纪人用户名
	 * 
	 * @param agentName
	 * @return
	 */
	private boolean isB(String agentName) {
		boolean flag = false;
		// True for any non-empty name with no colon. For example, "wang" gives true and "l:wang"
		// gives false.
		if (!StringUtils.isNullOrEmpty(agentName) && !agentName.contains(":")) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断传递过来的用户名是否为客户的im用户名
	 * 
	 * @param agentName
	 * @return
	 */
	private boolean isC(String agentName) {
		boolean flag = false;
		// The text up to and including the first colon must be one of four prefixes. For example,
		// "wl:abc" gives "wl:" and returns true, while "ce:abc" gives "ce:" and returns false. A
		// bare "l:" is rejected by the length check.
		if (!StringUtils.isNullOrEmpty(agentName) && agentName.length() > 2 && agentName.contains(":")) {
			String name = agentName.substring(0, agentName.indexOf(":") + 1);
			if("l:".equals(name) || "wl:".equals(name) || "ml:".equals(name) || "fl:".equals(name)){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 判断传递过来的用户名是否为销售
	 * 
	 * @param agentName
	 * @return
	 */
	private boolean isSaler(String agentName) {
		boolean flag = false;
		// The length check (more than 3) guarantees a non-empty remainder when initData cuts with
		// substring(3). For example, "ce:" alone is rejected and "ce:li" is accepted.
		if (!StringUtils.isNullOrEmpty(agentName) && agentName.length() > 3 && agentName.substring(0, 3).equals("ce:")) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 判断传递过来的用户名是否为客服
	 * 
	 * @param agentName
	 * @return
	 */
	private boolean isKF(String agentName) {
		boolean flag = false;
		// Same check as isSaler, for the "fs:" prefix.
		if (!StringUtils.isNullOrEmpty(agentName) && agentName.length() > 3 && agentName.substring(0, 3).equals("fs:")) {
			flag = true;
		}
		return flag;
	}

	private void registerLisener() {
		// The activity itself handles all these clicks in onClick. setData calls this again, which
		// only replaces the same listeners.
		btn_sendmsg.setOnClickListener(this);
		btn_addfriend.setOnClickListener(this);
		ll_edit_remarkname.setOnClickListener(this);
		mCustomerRemarkName.setOnClickListener(this);
		ll_add_coustom_manager.setOnClickListener(this);
		mIbLeaderonline.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the progress dialog from outliving its window. deleteObservers
		// clears every observer on the shared manager, not only this screen's.
		super.onDestroy();
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
			mProcessDialog = null;
		}
		ChatManager.getInstance().getChatSendCallBackManager().deleteObservers();

	}

	public ImContact changeEntity(UserInfo info) {
		// Builds a new ImContact from server data. The nickname falls back to SolvivoName when
		// agentname is empty, and it is also used as TrueName. The agentname field takes this
		// screen's agentName, not the server value.
		ImContact imContact = new ImContact();
		imContact.name = info.username;
		String nickname = info.agentname;
		if (StringUtils.isNullOrEmpty(nickname)) {
			nickname = info.SolvivoName;
		}
		imContact.agentname = agentName;
		imContact.nickname = nickname;
		imContact.SolvivoId = info.SolvivoId;
		imContact.SolvivoName = info.SolvivoName;
		imContact.LogoUrl = info.photourl;
		imContact.CityName = info.district;
		imContact.OrgName = info.companyname;
		imContact.Phone = info.mobile;
		imContact.TrueName = nickname;
		imContact.Introduction = info.Introduction;
		imContact.imusername = info.username;
		// 判断是否是好友(isdelete false为不是好友，0，1)
		if (isMyFriend) {
			imContact.isdelete = "1";
		} else {
			imContact.isdelete = "0";
		}
		return imContact;
	}

	/** 经纪人信息 */
	private void setData() {
		// 头像
		if (!StringUtils.isNullOrEmpty(info.photourl)) {
			// A remote avatar is loaded rounded. Without a URL, a circular crop of the default
			// image is shown instead.
			riv_avater.setIsRounded(true);
			riv_avater.setImage(info.photourl, R.drawable.chat_user_avater_default, (float) 0);

		} else {
			Bitmap defaultBitmap = ImageUtils.getCircleBitmap(
					BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), R.drawable.chat_user_avater_default),
					false);
			riv_avater.setImageBitmap(defaultBitmap);
		}

		// 加入时间
		if (!StringUtils.isNullOrEmpty(info.registdate)) {
			// Only the part before the first "T" is shown, so a timestamp like "dateTtime" shows
			// just its date. A value with no "T" is shown whole.
			String[] strs = info.registdate.split("T");
			tv_signupdate.setText(strs[0]);
		} else {
			// Every empty field shows " - " so the row keeps its height.
			tv_signupdate.setText(" - ");
		}
		// 所在公司
		if (!StringUtils.isNullOrEmpty(info.companyname)) {
			tv_company.setText(info.companyname);
		} else {
			tv_company.setText(" - ");
		}
		// 所在地区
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
		// 经纪人编号
		if (!StringUtils.isNullOrEmpty(info.agentid)) {
			tv_agent_id.setText(info.agentid);
		} else {
			tv_agent_id.setText(" - ");
		}

		// 经纪人的姓名、昵称、im用户名设置
		if (!StringUtils.isNullOrEmpty(agentName)) {
			
			// With a remark name, the top line shows the remark and the bottom line shows the real
			// name plus the nickname in brackets. For example, remark "Boss", agentname "Wang" and
			// nickname "W" give "Boss" over "Wang (W)". Without a remark, the top line shows the
			// real name and the bottom line shows the nickname or nothing. The real name comes
			// from agentname, then SolvivoName, then agentName.
			remarkName = imContactInfo.RemarksName;
			UtilsLog.e("ramarkName", remarkName+"==============>");
			if (!StringUtils.isNullOrEmpty(remarkName)) {
				tv_up_username.setText(remarkName);
				// 姓名
				String downName;
				if (!StringUtils.isNullOrEmpty(info.agentname)) {
					downName = StringUtils.deleteMH(info.agentname);
				} else if (!StringUtils.isNullOrEmpty(imContactInfo.SolvivoName)) {
					downName = StringUtils.deleteMH(imContactInfo.SolvivoName);
				} else {
					downName = StringUtils.deleteMH(agentName);
				}
				// 昵称
				if (!StringUtils.isNullOrEmpty(imContactInfo.nickname)) {
					downName += " (" + StringUtils.deleteMH(imContactInfo.nickname) + ")";
				} 
				tv_down_username.setText(downName);
			} else {
				// 姓名
				String upName;
				if (!StringUtils.isNullOrEmpty(info.agentname)) {
					upName = StringUtils.deleteMH(info.agentname);
				} else if (!StringUtils.isNullOrEmpty(imContactInfo.SolvivoName)) {
					upName = StringUtils.deleteMH(imContactInfo.SolvivoName);
				} else {
					upName = StringUtils.deleteMH(agentName);
				}
				tv_up_username.setText(upName);
				// 昵称
				if (!StringUtils.isNullOrEmpty(imContactInfo.nickname)) {
					tv_down_username.setText(StringUtils.deleteMH(imContactInfo.nickname));
				} else {
					tv_down_username.setText("");
				}
			}
		}
		// Shows the agent panel and hides the no-data and customer panels.
		iv_nodata.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		ll_agentinfos.setVisibility(View.VISIBLE);
		ll_coustomerinfos.setVisibility(View.GONE);

		// On the user's own profile, every action control is hidden. This is decided by comparing
		// the logged-in username with the fetched username.
		if (mApp.getUserInfo().username.equals(info.username)) {
			iv_edit.setVisibility(View.GONE);
			ll_edit_remarkname.setVisibility(View.GONE);
			mCustomerRemarkName.setVisibility(View.GONE);
			btn_sendmsg.setVisibility(View.GONE);
			btn_addfriend.setVisibility(View.GONE);
			ll_header_right.setVisibility(View.GONE);
		} else {
			// Blacklisted contacts and friends get the same controls. Only strangers see the add
			// button, with its label set here.
			if (isBlacklist) {
				btn_addfriend.setVisibility(View.GONE);
				iv_edit.setVisibility(View.VISIBLE);
				ll_edit_remarkname.setVisibility(View.VISIBLE);
				mCustomerRemarkName.setVisibility(View.VISIBLE);
				ll_header_right.setVisibility(View.VISIBLE);
			} else if (isMyFriend) {
				btn_addfriend.setVisibility(View.GONE);
				iv_edit.setVisibility(View.VISIBLE);
				ll_edit_remarkname.setVisibility(View.VISIBLE);
				mCustomerRemarkName.setVisibility(View.VISIBLE);
				ll_header_right.setVisibility(View.VISIBLE);
			} else {
				btn_addfriend.setText("添加到通讯录");
				btn_addfriend.setVisibility(View.VISIBLE);
				iv_edit.setVisibility(View.VISIBLE);
				ll_edit_remarkname.setVisibility(View.VISIBLE);
				mCustomerRemarkName.setVisibility(View.VISIBLE);
				ll_header_right.setVisibility(View.VISIBLE);
			}
		}
		registerLisener();
	}

	/** 根据username获取从后台获取信息的get请求 */
	private UserInfo getInfoFromHtmlByUsername(String agentName) {
		// Runs on getData's worker thread. It returns the first entry only when the result code is
		// "1". Any other code, an exception, or an empty list (which makes setInfo throw inside
		// the try) gives null, and getData takes null to mean "not an agent".
		UserInfo info = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("messagename", "GetAgentSimpleInfoListByUsername");
		map.put("username", agentName);
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("sendto", agentName);
		map.put("verifyCode", mApp.getUserInfo().verifycode);
		try {
			QueryResult<UserInfo> result = AgentApi.getQueryResultByPullXml(map, "magentsimpleinfo", UserInfo.class);
			if (result != null && !StringUtils.isNullOrEmpty(result.result) && result.result.equals("1")) {
				info = setInfo(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;

	}

	private UserInfo setInfo(QueryResult<UserInfo> result) {
		// Takes the first list entry. It is called inside the caller's try block, so an empty list
		// ends in the caller's catch.
		if (result != null && result.getList() != null) {
			return result.getList().get(0);
		} else {
			return null;
		}
	}

	private void showNoData() {
		// Only shows the no-data container. Callers hide the other panels themselves.
		ll_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * 从网络上获取来信息后更新当前的好友信息
	 * 
	 * @param info
	 */
	private void updateInfo(final UserInfo info) {
		// Works only when the cached contact has a name. The server fields are copied into the
		// shared imContactInfo on the main thread, and then the row is written to db on a new
		// thread.
		if (!StringUtils.isNullOrEmpty(imContactInfo.name)) {
			String nickname = info.agentname;
			if (StringUtils.isNullOrEmpty(nickname)) {
				nickname = info.SolvivoName;
			}
			imContactInfo.nickname = nickname;
			imContactInfo.LogoUrl = info.photourl;
			imContactInfo.CityName = info.district;
			imContactInfo.OrgName = info.companyname;
			imContactInfo.Phone = info.mobile;
			imContactInfo.TrueName = nickname;
			imContactInfo.Introduction = info.Introduction;
			new Thread(new Runnable() {
				@Override
				public void run() {
					db.updateImContactInfos2(imContactInfo);
				}
			}).start();
		}
	}

	/**
	 * 去掉第一个冒号及其之前的前缀，空串返回""
	 */
	public static String deleteMH(String str) {
		String s;
		if (StringUtils.isNullOrEmpty(str)) {
			s = "";
		} else {
			// Cuts after the first colon. For example, "l:abc" gives "abc" and "a:b:c" gives
			// "b:c". With no colon, indexOf returns -1 and substring(0) keeps the whole string.
			int i = str.indexOf(":");
			s = str.substring(i + 1);
		}
		return s;
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param msg
	 *            对话框显示内容
	 */

	public void showDialog(String msg) {
		// Opens a new dialog only when none is showing. An empty message uses the default loading
		// text, and nothing is created while the activity is finishing.
		if (mProcessDialog == null || !mProcessDialog.isShowing()) {
			if (StringUtils.isNullOrEmpty(msg)) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			} else {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, msg);
				}
			}
			// Still null when the activity was finishing on the first call, so the listener is not
			// attached.
			if (mProcessDialog == null) {
				return;
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	private AlertDialog remindDialog;

	private void showRemindDialog() {
		// Shown when the user edits the remark of a non-friend. Confirming adds the friend, and
		// because isNeedRemark is already true, the observer opens the edit dialog after the add
		// succeeds.
		remindDialog = new AlertDialog.Builder(mContext).setTitle("提示")
				.setMessage(getResources().getString(R.string.chat_user_detail_add_remind))
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addFriends();
						dialog.dismiss();
					}
				}).create();
		remindDialog.show();
	}

	private void cancelDialog() {
		// Does nothing when no dialog is showing, so the many callers can call it in any order.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first, then this switch works on the view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_nodata:
			// Retrying from the no-data panel runs the agent lookup again, whatever kind of
			// contact was shown first.
			iv_nodata.setBackgroundResource(R.color.white);
			getData getdata = new getData(true);
			getdata.execute();
			break;
		case R.id.tv_saler_tele:
			// This case only fires after GetSalerDetailTask has set a mobile number and registered
			// the listener.
			String teleNum = mTvSalerTele.getText().toString().trim();
			IntentUtils.dialPhone(this, teleNum, true);
			break;
		case R.id.ib_leaderonline:
			Intent chatWithLeader = new Intent(this, ChatActivity.class);
			// The leader's IM name, display name and nickname come from the logged-in user's info,
			// not from the saler response.
			chatWithLeader.putExtra("chat", Tools.getJumpChat(mApp.getUserInfo().leaderimusername, mApp.getUserInfo().leadername));
			chatWithLeader.putExtra("nickname", mApp.getUserInfo().leadername);
			startActivity(chatWithLeader);
			break;
		case R.id.ll_edit_remarkname:
		case R.id.ll_customer_remarkname:
			// A friend's remark is edited directly. For anyone else, the add confirmation comes
			// first, with isNeedRemark set.
			if(isMyFriend){
				showEditDialog();
			}else{
				isNeedRemark = true;
				showRemindDialog();
			}
			break;
		case R.id.ll_add_coustom_manager:
			int fromstate = 1;
			// The customer form is opened with fromstate 1 and this contact's name under "form".
			Intent intent2 = new Intent(this, CustomerAddOrUpdateActivity.class);
			intent2.putExtra("fromstate", fromstate);
			intent2.putExtra("form", agentName);
			startActivity(intent2);
			break;
		case R.id.btn_sendmsg:
			// The saler path needs salerName, which only a successful saler response sets. Every
			// other case reuses this activity's own intent, keeps its extras, adds "form" and
			// "sendtowhere", and points it at ChatActivity.
			if (isSaler(agentName) && !StringUtils.isNullOrEmpty(salerName)) {// 销售走这里
				Intent chatWithSaler = new Intent(this, ChatActivity.class);
				chatWithSaler.putExtra("chat", Tools.getJumpChat(agentName, salerName));
				chatWithSaler.putExtra("nickname", salerName);
				startActivity(chatWithSaler);
			} else {
				Intent intent = getIntent();
				intent.putExtra("form", agentName);
				intent.putExtra("sendtowhere", db.username);
				intent.setClass(this, ChatActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_addfriend:
			// isNeedRemark is cleared so that a plain add does not open the remark dialog.
			if (isMyFriend) {
				deleteFriends();
			} else {
				isNeedRemark = false;
				addFriends();
			}
			break;
		default:
			break;
		}
	}

	private void deleteFriends() {
		// The progress dialog opened on confirm stays up until the observer gets the "deletebuddy"
		// reply.
		Analytics.trackEvent("示例应用" + "-" + UtilsLog.version + "-A-消息盒子-个人详细资料页", "点击", "删除好友", 1);
		if (!Utils.isNetConn(mContext)) {
			Utils.toast(mContext, "无网络连接");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("确认要删除联系人？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("删除好友", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showDialog("正在删除好友...");
					ChatManager.getInstance().getChatSendCallBackManager().deletebuddy(imUserName, agentName);
					dialog.dismiss();
				}
			});
			AlertDialog d = builder.create();
			d.show();
		}
	}

	/**
	 * 添加好友
	 */
	private void addFriends() {
		// The result comes back to detailObserver under the "addbuddy" command.
		Analytics.trackEvent("示例应用" + "-" + UtilsLog.version + "-A-消息盒子-个人详细资料页", "点击", "加为好友", 1);
		if (!Utils.isNetConn(mContext)) {
			Utils.toast(mContext, "无网络连接");
		} else {
			showDialog("正在添加好友...");
			String messagekey = getMessageKey();
			HashMap<String, String> map = getMap(COMMAND_ADDFRIEND,GROUPNAME_MYFRIENDS,messagekey);
			ChatManager.getInstance().getChatSendCallBackManager().addbuddy(map, agentName, online,imContactInfo);
		}
	}

	private String getMessageKey(){
		// A new random key for each request. The reply carries it back so it can be matched to
		// this request.
		return UUID.randomUUID().toString();
	}
	
	private HashMap<String, String> getMap(String command,String message,String messagekey) {
		// For an add, the map holds command "addbuddy", msgContent and sendto both set to
		// agentName, form set to the user's own username, and message set to the friends group
		// name.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", command);
		if (command.equals(COMMAND_ADDFRIEND)) {
			map.put("msgContent", agentName);
		}
		map.put("form", mApp.getUserInfo().username);
		map.put("sendto", agentName);
		map.put("clienttype", "phone");
		map.put("type", "agent");
		map.put("message", message);
		//调用方法的时候必须要生成一个key，命令方法执行返回的时候也会返回这个key，拿到这个key具体是哪个命令方法的请求结果，回调方法好要执行对应的业务逻辑
		map.put("messagekey", messagekey);
		map.put("agentname",mApp.getUserInfo().agentname);
		return map;
	}
	
	
	
	/**
	 * 加入或移出黑名单
	 */
	private void showAgreementPopup() {
		// Logs the same analytics label as deleting a friend. The message and action depend on
		// isBlacklist: removal sends deletebuddy, and adding sends moveToBlackList.
		Analytics.trackEvent("示例应用" + "-" + UtilsLog.version + "-A-消息盒子-个人详细资料页", "点击", "删除好友", 1);
		if (!Utils.isNetConn(mContext)) {
			Utils.toast(mContext, "无网络连接");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			if(isBlacklist){
				builder.setMessage("确定移出黑名单");
			}else {
				builder.setMessage("加入黑名单，您将不再收到对方的消息");
			}
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(isBlacklist){
						showDialog("正在移除黑名单...");
						ChatManager.getInstance().getChatSendCallBackManager().deletebuddy(imUserName, agentName);
						dialog.dismiss();
					}else {
						showDialog("正在加入黑名单...");
						ChatManager.getInstance().getChatSendCallBackManager().moveToBlackList(agentName, online,imContactInfo);
						dialog.dismiss();
					}
					// Flipped as soon as the user confirms, before any reply. The observer and the
					// next setPopData then reset it from their own data.
					isBlacklist = !isBlacklist;
				}
			});
			AlertDialog d = builder.create();
			d.show();
		}
	}

	/**
	 * Limit on String.length(), so it counts UTF-16 units. The error toast repeats the 10.
	 */
	private int REMARKNAME_LENGTH = 10;

	private void showEditDialog() {
		// The field is prefilled from the top line only when a remark exists, so a contact without
		// a remark starts empty.
		final View dialogView = LayoutInflater.from(this).inflate(R.layout.zxchat_z_dialog_edit_info, null);
		final EditText infoET = (EditText) dialogView.findViewById(R.id.dialog_info_et);
		Button confirmBtn = (Button) dialogView.findViewById(R.id.dialog_confirm_btn);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.dialog_cancel_btn);

		if (!StringUtils.isNullOrEmpty(remarkName)) {
			infoET.setText(tv_up_username.getText().toString().trim());
		}
		editremark_dialog = new AlertDialog.Builder(this).create();
		// Shown before the window attributes and content view are set. The custom view replaces
		// the dialog's content, and clearing FLAG_ALT_FOCUSABLE_IM lets the EditText get the
		// keyboard.
		editremark_dialog.show();
		WindowManager.LayoutParams params = editremark_dialog.getWindow().getAttributes();
		// For example, a screen 1080 px wide gives an 864 px dialog.
		params.width = screenWidth * 4 / 5;
		editremark_dialog.getWindow().setAttributes(params);

		editremark_dialog.getWindow().setContentView(dialogView);
		editremark_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editremark_dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isNetConn(mContext)) {
					Utils.toast(mContext, "无网络连接");
				} else {
					remarkNameEtStr = infoET.getText().toString();
					// Up to 10 units is accepted. A non-empty value made only of spaces is
					// rejected. An empty string is sent as is, and UpdateRemarkNameRequest then
					// treats it as clearing the remark.
					if (remarkNameEtStr != null && remarkNameEtStr.length() <= REMARKNAME_LENGTH) {
						if (remarkNameEtStr.length() > 0 && isAllEmpty(remarkNameEtStr)) {
							Toast.makeText(mContext, "您设置的备注名不规范", Toast.LENGTH_SHORT).show();
						} else {
							UpdateRemarkNameRequest request = new UpdateRemarkNameRequest();
							request.execute(remarkNameEtStr);
						}
					} else {
						Toast.makeText(mContext, "备注名最多不能超过10个字符", Toast.LENGTH_SHORT).show();

					}
				}
			}
		});
		// ----------------------- 弹出键盘 --------------------------//
		Timer timer = new Timer();
		// After 150 ms, a Timer thread toggles the soft keyboard so it opens over the new dialog.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 150);
	}

	private boolean isAllEmpty(String transformation) {
		// Only the ' ' character counts as empty, so tabs count as content. An empty string
		// returns true, which is why the caller checks the length first.
		char[] chars = transformation.toCharArray();
		boolean isEmpty = true;
		for (char c : chars) {
			if (c != ' ') {
				isEmpty = false;
			}
		}
		return isEmpty;
	}

	public void showPopNew() {
		// Works as a toggle. If the menu is showing, it is dismissed and dropped. If it is missing
		// or was closed elsewhere, a new window is built. Only the very first window sets outside
		// touch to true.
		if (mPopView == null) {
			mPopView = new PopupWindow(refresh_pop, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopView.setOutsideTouchable(true);
			// The x offset is screenWidth minus 280 pixels from the anchor's left edge. For
			// example, 1080 gives 800.
			mPopView.showAsDropDown(ll_header_right, screenWidth - 280, 0);
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(refresh_pop, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				mPopView.setOutsideTouchable(false);
				mPopView.showAsDropDown(ll_header_right, screenWidth - 280, 0);
				mPopView.update();
			}
		}
	}

	/**
	 * pop窗体设置数据
	 */
	private void setPopData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Reloads the contact and both flags from db, so the menu follows changes made elsewhere.
		imContactInfo = db.getContact(agentName);
		isMyFriend = GROUPNAME_MYFRIENDS.equals(imContactInfo.contact_group_id);
		isBlacklist = "黑名单".equals(imContactInfo.contact_group_id);
		// A friend who is not blacklisted gets two items, "删除好友" and "加入黑名单". A blacklisted
		// contact gets only "移除黑名单", and a stranger gets only "加入黑名单".
		if (isMyFriend) {
			list.add(new HashMap<String, Object>() {
				{
					put("icon", null);
					put("title", "删除好友");
				}
			});
		} 
		if (isBlacklist) {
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
		
		// Maps the keys "icon" and "title" to the row's icon and title views. The click handler
		// reads the title back from that view.
		popAdapter = new SimpleAdapter(getBaseContext(), list, R.layout.zxchat_z_chat_add_pop_item, new String[] { "icon", "title" }, new int[] { R.id.iv_pop_add_icon, R.id.iv_pop_add_title });
		lv_refresh_pop.setAdapter(popAdapter);
		lv_refresh_pop.setDivider(getResources().getDrawable(R.drawable.chat_user_pop_list_divider));
	}
	
	/**
	 * 显示一个按钮确认的提示窗
	 * 
	 * @param title
	 * @param message
	 */
	public void showDialog_1btn(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// An empty title falls back to "提示".
		builder.setTitle(StringUtils.isNullOrEmpty(title) ? "提示" : title).setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	/** 异步任务----获取客服个人详情 */

	public class GetKeFuDetailTask extends AsyncTask<Void, Void, ArrayList<ImContact>> {
		private boolean isShowDialog;

		public GetKeFuDetailTask(boolean isShowDialog) {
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
		protected ArrayList<ImContact> doInBackground(Void... arg0) {
			return HttpApiChat.getKFList();
		}
		@Override
		protected void onPostExecute(ArrayList<ImContact> result) {
			cancelDialog();
			if (result != null && result.size() > 0) {
				boolean hasThisKF = false;
				ImContact kfInfo = new ImContact();
				// The search stops at the first match. Without a match, kfInfo stays an empty
				// ImContact.
				for (ImContact contact : result) {
					if (StringUtils.equals(agentName, contact.name)) {
						kfInfo = contact;
						hasThisKF = true;
						break;
					}
				}

				// Customer-service profiles have no actions. The agent panel is set INVISIBLE, so
				// it keeps its space, while the other panels are set GONE.
				ll_header_right.setVisibility(View.GONE);
				btn_addfriend.setVisibility(View.GONE);
				ll_coustomerinfos.setVisibility(View.GONE);
				ll_agentinfos.setVisibility(View.INVISIBLE);
				mLlSalerinfos.setVisibility(View.GONE);
				if (hasThisKF) {
					iv_nodata.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.GONE);
					// 头像
					if (!StringUtils.isNullOrEmpty(kfInfo.potrait)) {
						riv_avater.setIsRounded(true);
						riv_avater.setImage(kfInfo.potrait, R.drawable.chat_user_avater_default, (float) 0);

					} else {
						Bitmap defaultBitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf()
								.getResources(), R.drawable.chat_user_avater_default), false);
						riv_avater.setImageBitmap(defaultBitmap);
					}

					if (!StringUtils.isNullOrEmpty(kfInfo.nickname)) {
						tv_up_username.setText(kfInfo.nickname);
					} else {
						tv_up_username.setText("客服");
					}
				} else {
					Bitmap defaultBitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf()
							.getResources(), R.drawable.chat_user_avater_default), false);
					riv_avater.setImageBitmap(defaultBitmap);

					tv_up_username.setText("客服");

					iv_nodata.setVisibility(View.VISIBLE);
					ll_nodata.setVisibility(View.VISIBLE);
				}

			} else {
				// A null or empty list is treated as a network failure.
				iv_nodata.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接异常，请检查网络");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancelDialog();
		}
	}
	/** 异步任务----获取经纪人个人详情 */
	class getData extends AsyncTask<Void, Void, UserInfo> {

		private boolean isShowDialog;

		getData(boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowDialog) {
				showDialog("");
				UtilsLog.i("duoduo", "getData showdialog");
			}
		}

		@Override
		protected UserInfo doInBackground(Void... params) {
			return getInfoFromHtmlByUsername(agentName);
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			cancelDialog();
			// Two customer tasks start side by side: the info task on the serial executor and the
			// behavior task on the pool. Only the behavior task opens the progress dialog.
			if (result == null) {
				new getCustomerInfo(false).execute();
				new GetCustomerBehaviorTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (result != null && result.agentid == null) {
				new getCustomerInfo(false).execute();
				new GetCustomerBehaviorTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// Stored before updateInfo and setData, both of which read it.
				// UpdateRemarkNameRequest also reads info.agentname later.
				info = result;
				updateInfo(info);// 更新存入数据库中的联系人信息
				setData();// 渲染经纪人信息
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancelDialog();
		}
	}

	/**
	 * 判断c端用户资料是否有效，判断标准，所有字段都为空则该条资料为无效资料
	 * 
	 * @param info
	 * @return
	 */
	private boolean checkCustomerInfoIsNull(RecommendCustomer info) {
		// True only when every listed field is empty.
		return (StringUtils.isNullOrEmpty(info.username) && StringUtils.isNullOrEmpty(info.autoid)
				&& StringUtils.isNullOrEmpty(info.imei) && StringUtils.isNullOrEmpty(info.room)
				&& StringUtils.isNullOrEmpty(info.projname) && StringUtils.isNullOrEmpty(info.pricemin)
				&& StringUtils.isNullOrEmpty(info.pricemax) && StringUtils.isNullOrEmpty(info.housetype)
				&& StringUtils.isNullOrEmpty(info.district) && StringUtils.isNullOrEmpty(info.comarea)
				&& StringUtils.isNullOrEmpty(info.purpose) && StringUtils.isNullOrEmpty(info.visitcount) && StringUtils
					.isNullOrEmpty(info.recommenttime));
	}

	/**
	 * 经纪人-c端用户信息
	 */
	private void setData_C(RecommendCustomer customer) {
		// Uses the same action-control rules as setData, then fills in the avatar, names, interest
		// and focus rows.
		ll_coustomerinfos.setVisibility(View.VISIBLE);
		btn_addfriend.setVisibility(View.GONE);
		iv_edit.setVisibility(View.VISIBLE);
		if (isBlacklist) {
			btn_addfriend.setVisibility(View.GONE);
			iv_edit.setVisibility(View.VISIBLE);
			ll_edit_remarkname.setVisibility(View.VISIBLE);
			mCustomerRemarkName.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.VISIBLE);
		} else if (isMyFriend) {
			btn_addfriend.setVisibility(View.GONE);
			iv_edit.setVisibility(View.VISIBLE);
			ll_edit_remarkname.setVisibility(View.VISIBLE);
			mCustomerRemarkName.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.VISIBLE);
		} else {
			btn_addfriend.setText("添加到通讯录");
			btn_addfriend.setVisibility(View.VISIBLE);
			iv_edit.setVisibility(View.VISIBLE);
			ll_edit_remarkname .setVisibility(View.VISIBLE);
			mCustomerRemarkName.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.VISIBLE);
		}

		// 头像
		if (!StringUtils.isNullOrEmpty(customer.photo_avater)) {
			riv_avater.setIsRounded(true);
			riv_avater.setImage(customer.photo_avater, R.drawable.chat_user_avater_default, (float) 0);
		} else {
			Bitmap defaultBitmap = ImageUtils.getCircleBitmap(
					BitmapFactory.decodeResource(AgentApp.getSelf().getResources(), R.drawable.chat_user_avater_default),
					false);
			riv_avater.setImageBitmap(defaultBitmap);
		}

		// 姓名（有修改名字时优先显示修改的名字等信息同B端show）
		if (!StringUtils.isNullOrEmpty(agentName)) {
			// Same naming rule as setData, with the customer's username in place of agentname.
			remarkName = imContactInfo.RemarksName;
			UtilsLog.e("ramarkName", remarkName+"==============>");
			if (!StringUtils.isNullOrEmpty(remarkName)) {
				tv_up_username.setText(remarkName);
				// 姓名
				String downName;
				if (!StringUtils.isNullOrEmpty(customer.username)) {
					downName = StringUtils.deleteMH(customer.username);
				} else if (!StringUtils.isNullOrEmpty(imContactInfo.SolvivoName)) {
					downName = StringUtils.deleteMH(imContactInfo.SolvivoName);
				} else {
					downName = StringUtils.deleteMH(agentName);
				}
				// 昵称
				if (!StringUtils.isNullOrEmpty(imContactInfo.nickname)) {
					downName += " (" + StringUtils.deleteMH(imContactInfo.nickname) + ")";
				} 
				tv_down_username.setText(downName);
			} else {
				// 姓名
				String upName;
				if (!StringUtils.isNullOrEmpty(customer.username)) {
					upName = StringUtils.deleteMH(customer.username);
				} else if (!StringUtils.isNullOrEmpty(imContactInfo.SolvivoName)) {
					upName = StringUtils.deleteMH(imContactInfo.SolvivoName);
				} else {
					upName = StringUtils.deleteMH(agentName);
				}
				tv_up_username.setText(upName);
				// 昵称
				if (!StringUtils.isNullOrEmpty(imContactInfo.nickname)) {
					tv_down_username.setText(StringUtils.deleteMH(imContactInfo.nickname));
				} else {
					tv_down_username.setText("");
				}
			}
		}

		// An IMEI replaces the bottom line with at most its first five characters plus "***". For
		// example, "8612345678" gives "imei:86123***" and "abc" gives "imei:abc***". Without one,
		// the bottom line is hidden only when it is empty.
		if (!StringUtils.isNullOrEmpty(customer.imei)) {
			tv_down_username.setVisibility(View.VISIBLE);
			tv_down_username.setText("imei:" + customer.imei.substring(0, Math.min(5, customer.imei.length())) + "***");
		} else {
			if (StringUtils.isNullOrEmpty(tv_down_username.getText().toString())) {
				tv_down_username.setVisibility(View.INVISIBLE);
			} else {
				tv_down_username.setVisibility(View.VISIBLE);
			}
		}

		if (!StringUtils.isNullOrEmpty(customer.projname)) {
			mFocusProjName.setText(customer.projname);
		} else {
			mFocusProjName.setText("-");
		}

		String interest = "";
		// Builds purpose, rooms and price into one line. Only a minimum gives "X万以上", only a
		// maximum gives "X万以下", and both give "X万-Y万". For example, "住宅", "3", 200 and 300 give
		// "住宅  3居 200万-300万".
		interest += StringUtils.isNullOrEmpty(customer.purpose) ? "" : (customer.purpose + "  ");
		interest += StringUtils.isNullOrEmpty(customer.room) ? "" : (customer.room + "居 ");
		if (StringUtils.isNullOrEmpty(customer.pricemin) && StringUtils.isNullOrEmpty(customer.pricemax)) {
			// 均为空不显示
		} else {
			if (StringUtils.isNullOrEmpty(customer.pricemax)) {
				interest += customer.pricemin + "万以上";
			} else if (StringUtils.isNullOrEmpty(customer.pricemin)) {
				interest += customer.pricemax + "万以下";
			} else {
				interest += customer.pricemin + "万-" + customer.pricemax + "万";
			}
		}
		if (!StringUtils.isNullOrEmpty(interest)) {
			mFocusHouseName.setText(interest);
		} else {
			mFocusHouseName.setText("-");
		}

		// The focus block is hidden only when both the project and the interest are empty. No code
		// here shows it again.
		if (StringUtils.isNullOrEmpty(customer.projname) && StringUtils.isNullOrEmpty(interest)) {
			mRlCustomerFocus.setVisibility(View.GONE);
		}
	}

	/**
	 * 异步任务----根据用户名获取客户 信息
	 */
	public class getCustomerInfo extends AsyncTask<Void, Void, RecommendCustomer> {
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
		protected RecommendCustomer doInBackground(Void... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetCustomer_qianke_new");
			map.put("x", UtilsVar.LOCATION_X);
			map.put("y", UtilsVar.LOCATION_Y);
			// Trims the name and removes every "客户" from it. The behavior task sends the same
			// value.
			map.put("tempname", agentName.trim().replace("客户", ""));
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);

			RecommendCustomer beanByPullXml = null;
			try {
				// Any exception is printed and the task returns null, which onPostExecute shows as
				// no data.
				beanByPullXml = AgentApi.getBeanByPullXml(map, RecommendCustomer.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(RecommendCustomer result) {
			if (result == null) {
				showNoData();
			} else {
				// All panels are hidden first. setData_C then shows the customer panel, or
				// showNoData shows the empty state.
				ll_coustomerinfos.setVisibility(View.GONE);
				ll_agentinfos.setVisibility(View.GONE);
				iv_nodata.setVisibility(View.GONE);
				ll_nodata.setVisibility(View.GONE);
				// Forces username to agentName before the validity check and the rendering.
				result.username = agentName;
				if (result == null || checkCustomerInfoIsNull(result)) {
					showNoData();
					cancelDialog();
				} else {
					setData_C(result);
					cancelDialog();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancelDialog();
		}
	}
	/**
	 * 经纪人-销售信息
	 */
	public class GetSalerDetailTask extends AsyncTask<Void, Void, SalerDetail> {
		private boolean isShowDialog;

		public GetSalerDetailTask(boolean isShowDialog) {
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
		protected SalerDetail doInBackground(Void... arg0) {
			Map<String, String> map = new HashMap<String, String>();
            map.put("functionName", "salerinfo");  
            map.put("messagename", "SalerInfo");
            map.put("passportname", passportName);
            
    		String currentDate = StringUtils.getWebDatetime("http://www.house-portal.example"); //用于获取服务器系统的当前时间
    		// The signed text joins the function, passportName, the date string returned by
    		// StringUtils.getWebDatetime and a fixed suffix. Its MD5 becomes verifyCode, so the
    		// request depends on that date string as well as the name.
    		String stringForMd5 = "functionName=salerinfo&passportname="+passportName+currentDate + "SIGN_SALT_PLACEHOLDER";
            String verifyCode = StringUtils.getMD5Str(stringForMd5);
			map.put("verifyCode", verifyCode);
			
			AgentHttpClient mHttpClient = null;
			SalerDetail detail;
			try {
				mHttpClient = new AgentHttpClient();
				RequestEntity requestEntity = new RequestEntity();
				requestEntity.setMethod((byte) 0); 
				// Every map entry becomes a request parameter. HashMap order is not defined.
				Set<Map.Entry<String, String>> entrySet = map.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					requestEntity.addParam(entry.getKey(), entry.getValue());
				}
				AgentInputStream ais = mHttpClient.execute(requestEntity);
				// The early return still runs the finally block, which closes the client.
				if(ais == null){
					return null;
				}
				String jsonString = StringUtils.getStringByStream(ais.getImpl());
				Gson gson = new Gson();
				// Gson maps the JSON into SalerDetail. Any exception is logged and the task falls
				// through to return null.
				detail = gson.fromJson(jsonString, SalerDetail.class);
				return detail;
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			} finally {
				if (mHttpClient != null) {
					mHttpClient.close();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(SalerDetail result) {
			cancelDialog();
			if(result != null){
				// Flag "100" marks success. Any other flag shows no data with the server's
				// Message, and a null result is reported as a network error.
				if("100".equals(result.Flag)){
					ll_coustomerinfos.setVisibility(View.GONE);
					ll_agentinfos.setVisibility(View.GONE);
					iv_nodata.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.GONE);
					btn_addfriend.setVisibility(View.GONE);
					mLlSalerinfos.setVisibility(View.VISIBLE);
					// 头像
					if (!StringUtils.isNullOrEmpty(result.HeadshotImg)) {
						riv_avater.setIsRounded(true);
						riv_avater.setImage(result.HeadshotImg, R.drawable.chat_user_avater_default, (float) 0);
					} else {
						Bitmap defaultBitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf()
								.getResources(), R.drawable.chat_user_avater_default), false);
						riv_avater.setImageBitmap(defaultBitmap);
					}
					// 姓名
					if (!StringUtils.isNullOrEmpty(result.SalerName)) {
						// Set only here, and it enables the direct saler chat in onClick. The
						// leader block is shown when this name differs from the user's own
						// leadername.
						salerName = result.SalerName;
						tv_up_username.setText(result.SalerName);
						if(!result.SalerName.equals(mApp.getUserInfo().leadername)){//不是自己的领导
							mLlChatdetailLeader.setVisibility(View.VISIBLE);
						}else{
							mLlChatdetailLeader.setVisibility(View.GONE);
						}
					}
					//其他细节信息
					if(!StringUtils.isNullOrEmpty(result.RoleName)){
						tv_down_username.setText(result.RoleName);
					}
					if(!StringUtils.isNullOrEmpty(result.ResponsibleArea)){
						mTvSalerServiceArea.setText(result.ResponsibleArea);
					}
					if(!StringUtils.isNullOrEmpty(result.Mobile)){
						// The number is shown in blue and made clickable only when one is present.
						mTvSalerTele.setTextColor(Color.BLUE);
						mTvSalerTele.setOnClickListener(ChatUserDetailActivity.this);
						mTvSalerTele.setText(result.Mobile);
					}
					//领导信息
					if(mLlChatdetailLeader.getVisibility() == View.VISIBLE){//使用当前用户信息中的leader信息
						if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().leadername)){
							mTvSalerleaderName.setText(mApp.getUserInfo().leadername);
							// A leader name of "暂无" means there is no leader. The phone number and
							// the chat button are hidden in that case.
							if(!"暂无".equals(mApp.getUserInfo().leadername)){//无领导的时候显示“暂无”
								mTvSalerleaderTele.setVisibility(View.VISIBLE);
							}else {
								mTvSalerleaderTele.setVisibility(View.GONE);
							}
						}
						if(mTvSalerleaderTele.getVisibility() == View.VISIBLE){
							if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().leadertel)){
								mTvSalerleaderTele.setText(mApp.getUserInfo().leadertel);
							}else{
								mTvSalerleaderTele.setText("");
							}
						}
						if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().leadername) && !"暂无".equals(mApp.getUserInfo().leadername)){
							mIbLeaderonline.setVisibility(View.VISIBLE);
						}else {
							mIbLeaderonline.setVisibility(View.GONE);
						}
						if(!StringUtils.isNullOrEmpty(mApp.getUserInfo().leaderisonline) && mIbLeaderonline.getVisibility() == View.VISIBLE){
							// A leaderisonline value of "1" shows the online icon, and any other
							// non-empty value shows the offline icon.
							if("1".equals(mApp.getUserInfo().leaderisonline)){
								mIbLeaderonline.setBackgroundResource(R.drawable.chat_online);
							}else {
								mIbLeaderonline.setBackgroundResource(R.drawable.chat_offline);
							}
						}
					}
				} else {
					UtilsLog.i("GetSalerDetailTask---result.toString", result.toString());
					ll_coustomerinfos.setVisibility(View.GONE);
					ll_agentinfos.setVisibility(View.GONE);
					mLlSalerinfos.setVisibility(View.GONE);
					iv_nodata.setVisibility(View.VISIBLE);
					ll_nodata.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.Message);
				}
			} else {
				ll_coustomerinfos.setVisibility(View.GONE);
				ll_agentinfos.setVisibility(View.GONE);
				mLlSalerinfos.setVisibility(View.GONE);
				iv_nodata.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接异常，请检查网络");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancelDialog();
		}
	}
	//c端客户行为数据
	private class GetCustomerBehaviorTask extends AsyncTask<Void,Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog("");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			Map<String,String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_UserActionInterface");
			pairs.put("command", "getUserBehavior");
			pairs.put("imusername", agentName.trim().replace("客户", ""));
			String s =null;
			try {
				// Any exception is dropped and null is returned, which onPostExecute reports as a
				// network failure.
				s = AgentApi.getString(pairs);
			} catch (Exception e) {
			}
			return s;
		}
		
		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			cancelDialog();
			if(resultStr != null){
				try {
					Gson gson = new Gson();
					ChatUserBehaviorEntity result = gson.fromJson(resultStr, ChatUserBehaviorEntity.class);
					if (result == null) {
						mRlCoustomBehavior.setVisibility(View.GONE);
					} else {
						// ret_code "1" means success. Any other code shows the server's message
						// and hides the block.
						if("1".equals(result.getRet_code())){
							if(result.getData() == null){
								Utils.toast(mContext, "行为数据异常");
								mRlCoustomBehavior.setVisibility(View.GONE);
							}else{
								mRlCoustomBehavior.setVisibility(View.VISIBLE);
								if(!StringUtils.isNullOrEmpty(result.getData().getDays())){
									// The day count is shown with a "天" suffix, for example "5"
									// becomes "5天". The block is hidden when both values are
									// empty.
									mActiveDayNum.setText(result.getData().getDays()+"天");
								}else{
									mActiveDayNum.setText("-");
								}
								if(!StringUtils.isNullOrEmpty(result.getData().getLogintime())){
									mLastLoginTime.setText(result.getData().getLogintime());
								}else{
									mLastLoginTime.setText("-");
								}
								if(StringUtils.isNullOrEmpty(result.getData().getLogintime()) && StringUtils.isNullOrEmpty(result.getData().getDays())){
									mRlCoustomBehavior.setVisibility(View.GONE);
								}
							}
						}else{
							mRlCoustomBehavior.setVisibility(View.GONE);
							Utils.toast(mContext, result.getMsg());
						}
					}
				} catch (Exception e) {
					// JSON that cannot be parsed only hides the block.
					mRlCoustomBehavior.setVisibility(View.GONE);
				}
			}else{
				Utils.toastFailNet(mContext);
				mRlCoustomBehavior.setVisibility(View.GONE);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancelDialog();
		}
		
		
	}
	

	/** 更新备注名----B端和C端共用 */
	class UpdateRemarkNameRequest extends AsyncTask<String, Void, RemarksNameInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected RemarksNameInfo doInBackground(String... params) {
			// params[0] holds the remark text. An empty string clears the remark.
			return ChatManager.getInstance().setRemarkName(agentName, params[0]);
		}

		@Override
		protected void onPostExecute(RemarksNameInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success needs data to be true and ret_code to be 0. remarkName is updated, so
				// the next edit dialog is prefilled from it.
				if (result.data && result.ret_code == 0) {
					remarkName = remarkNameEtStr;
					tv_up_username.setText(remarkNameEtStr);
					String downName;
					// The real name is taken from info.agentname when an agent was loaded, then
					// TrueName, then SolvivoName, then agentName.
					if(info != null && !StringUtils.isNullOrEmpty(info.agentname)){
						downName = StringUtils.deleteMH(info.agentname);
					}else if(!StringUtils.isNullOrEmpty(imContactInfo.TrueName)){
						downName = StringUtils.deleteMH(imContactInfo.TrueName);
					}else if(!StringUtils.isNullOrEmpty(imContactInfo.SolvivoName)){
						downName = StringUtils.deleteMH(imContactInfo.SolvivoName);
					}else{
						downName = StringUtils.deleteMH(agentName);
					}
					// 昵称
					if (!StringUtils.isNullOrEmpty(imContactInfo.nickname)) {
						downName += " (" + StringUtils.deleteMH(imContactInfo.nickname) + ")";
					}
					tv_down_username.setText(downName);
					// An empty remark brings back the no-remark layout. This fallback does not use
					// info.agentname.
					if(remarkNameEtStr.length() == 0){
						tv_down_username.setText("");
						// 姓名
						String upName;
						if(!StringUtils.isNullOrEmpty(imContactInfo.TrueName)){
							upName = StringUtils.deleteMH(imContactInfo.TrueName);
						}else if(!StringUtils.isNullOrEmpty(imContactInfo.SolvivoName)){
							upName = StringUtils.deleteMH(imContactInfo.SolvivoName);
						}else{
							upName = StringUtils.deleteMH(agentName);
						}
						tv_up_username.setText(upName);
						// 昵称
						if (!StringUtils.isNullOrEmpty(imContactInfo.nickname)) {
							tv_down_username.setText(StringUtils.deleteMH(imContactInfo.nickname));
						}else{
							tv_down_username.setText("");
						}
					}
					if(!StringUtils.isNullOrEmpty(tv_down_username.getText().toString())){
						tv_down_username.setVisibility(View.VISIBLE);
					}
				}
				// Any server message is shown, whether the update succeeded or not.
				if (!StringUtils.isNullOrEmpty(result.msg)) {
					Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
				}
				// Closed only when a result arrives. A null result leaves the dialog open so the
				// user can try again.
				editremark_dialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
