/*
 * Runs the home screen of the agent app: it shows a rotating activity banner, a grid of feature
 * entries with red notification dots, and sends each tap either to a feature screen or to an
 * identity-approval prompt. onCreate builds the views, wires the listeners, shows an approval
 * reminder and syncs the server's client list into the local DB once. Each onResume checks for a
 * logged-in user, then starts AsyncTasks whose results update either the shared AgentApp state
 * (user info, wallet, bidding, approved project) or the red dots and banner. The banner advances
 * itself through mHandler messages, which are paused while the user drags and are cleared in
 * onStop and onDestroy. onClick reads the user type and approval fields written by IndexAsy to
 * decide whether a restricted entry may open.
 */
package solrinor.app.xfb.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import solrinor.app.xfb.adapter.HomeADAdapter;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.AdInfo;
import solrinor.app.xfb.entity.Customer;
import solrinor.app.xfb.entity.CustomerInfo;
import solrinor.app.xfb.entity.IndexInfo;
import solrinor.app.xfb.entity.PeerInfoRed;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.BiddingInfo;
import solrinor.app.xfb.fenbao.MyWalletInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.service.RemindService_XFB;
import solrinor.app.xfb.view.PhotoGallery;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 新房帮首页
 */
public class IndexActivity extends BaseActivity {
	/**
	 * Public JSON holder; nothing in this class reads or writes it after creation.
	 */
	public JSONObject object = new JSONObject();
	/**
	 * Last client list returned by getCustomersAsy; it is replaced on each successful sync.
	 */
	private List<CustomerInfo> clientlist;
	private DB db;
	/** 状态栏高度 */
	private int statusbarHeight = 48;

	/**
	 * Message codes for handler: success carries a "count,count_qianke" string in msg.obj, while
	 * failure carries no payload and triggers another refresh_chat.
	 */
	public static final int C_GET_NEW_MESSAGE = 10;
	public static final int C_GET_NEW_MESSAGE_FAIL = 11;
	private RelativeLayout rl_ad;
	private PhotoGallery ad_gallery;
	private LinearLayout ll_imgswitch;
	private LinearLayout ll_topbid_pt, ll_recommed_pt, ll_customer_pt, ll_peercircle_pt, ll_ask_pt;
	private LinearLayout ll_sign_pt, ll_getform_pt, ll_toolbox_pt;
	private RelativeLayout ll_heroestop_pt, ll_invite_pt, ll_loan_pt;
	private RelativeLayout ll_dongtai_pt;
	private ImageView iv_recommed_red_pt;
	private ImageView iv_qiangdan_red_pt;
	private ImageView iv_message_red_pt;
	private ImageView iv_ask_red_pt;
	private ImageView iv_cs_phone, iv_cs_message;
	private ImageView iv_cs_function;
	private LinearLayout ll_cs_phone, ll_cs_message;
	private ImageView iv_sign_red_pt;
	private ImageView iv_peercircle_red_pt;
	private PopupWindow mPopView;
	private View index_pop;
	private View iv_customerservice;
	public String approve_house;
	public String approve_house_name;

	private LinearLayout ll_header_right;
	private ImageView iv_header_right;
	private TextView tv_projname;
	private LayoutInflater mInflater;

	private ShareUtils shareutil;

	private List<AdInfo> adInfoList;
	ImageView currentImg;

	/**
	 * Delay in milliseconds between automatic banner advances and before auto-advance resumes
	 * after a drag.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;
	/**
	 * AUTO_MSG moves the banner one step and schedules itself again; HANDLE_MSG only schedules the
	 * next AUTO_MSG after a drag.
	 */
	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;
	/**
	 * Screen width in pixels, taken from the display in onCreate; widths of 480 or less get
	 * narrower padding on the banner indicator dots.
	 */
	private int mwidth = 640;
	/**
	 * Set to false when a request-100 screen returns; refresh_Qiangdan then hides the grab-order
	 * dot while no max_did is stored.
	 */
	private boolean isShowRed = true;
	private int mheight;

	/**
	 * 首页的顶部 我的钱包和积分
	 */
	private RelativeLayout rl_topping, rl_wallet, rl_score;
	private LinearLayout ll_body;
	private LinearLayout ll_level;
	private RelativeLayout rl_setting;
	private RelativeLayout rl_message;
	private RelativeLayout rl_roleswitch;
	private RelativeLayout rl_store;
	private RelativeLayout rl_top_attest,rl_attest;
	private LinearLayout ll_top_wallet, ll_top_score;
	private TextView tv_header_middle;
	private RemoteImageView iv_portrait;
	private ImageView iv_gender;
	private TextView tv_name;
	private TextView tv_top_wallet, tv_top_score;
	private TextView tv_city;
	private TextView tv_attest;
	private LinearLayout isshow;
	private View line;
	private LinearLayout ll_shop_pt;
	private LinearLayout ll_message_pt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before registerListener because the listeners are attached to views
		// that initView looks up.
		setContentView(R.layout.xfb_index_new);
		shareutil = new ShareUtils(mContext);
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		db = mApp.getDb_Xfb();
		mwidth = this.getWindowManager().getDefaultDisplay().getWidth();
		mheight = this.getWindowManager().getDefaultDisplay().getHeight();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The update check is posted 2000 ms later on the main thread, so it does not delay the
		// first drawing of this screen.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mApp.getUpdateManager().checkForUpDate();
			}
		}, 2000);
		startService(new Intent(mContext, RemindService_XFB.class));
		// 非 dianshang 渠道且未认证通过的用户 提示去认证
		if (mApp.getUserInfo_Xfb() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isApproved)
				&& "N".equals(mApp.getUserInfo_Xfb().isApproved)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().guwen_channel)
				&& !"dianshang".equals(mApp.getUserInfo_Xfb().guwen_channel)) {
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().approveStatus)) {
				if (mApp.getUserInfo_Xfb().approveStatus.equals("deny")) {
					Utils.toast(mContext, "欢迎您使用新房帮，请尽快进行身份认证", 10000);
				} else if (mApp.getUserInfo_Xfb().approveStatus.equals("approving")) {
					Utils.toast(mContext, "身份认证审核中，请留意“消息盒子”里“新房帮小秘书”的消息", 10000);
				}
			} else {
				Utils.toast(mContext, "欢迎您使用新房帮，请尽快进行身份认证", 10000);
			}
		}
		// 统计页面浏览
		Analytics.showPageView("新房帮app-2.6.1-首页");
		initView();
		registerListener();
		// The client sync runs once per creation, not on every resume like the tasks in onResume.
		new getCustomersAsy().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no stored user id the screen opens the login page and finishes itself, so none of
		// the refresh tasks below run.
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().userid)) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			mApp.setLogined(true);
			// These tasks run in parallel with one another, and each one writes its own result in
			// onPostExecute on the main thread.
			new GetMoneyLoanAsy().execute();
			// 活动轮播图
			new getADAsyc().execute();
			// 刷新同行圈的新消息条数
			new GetPeerRedAsy().execute();
			// The endpoint name is passed as the task parameter because IndexAsy is static and
			// receives the endpoint from its caller.
			new IndexAsy().execute("169.aspx");
			new GetApproveHouseAsy().execute();
			// Because && binds tighter than ||, bidding data is fetched when the user info is
			// non-null with type "1", "3" or "4", or when isApproved is "Y".
			if (mApp.getUserInfo_Xfb() != null
					&& (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().xfbUserType) && ("1".equals(mApp
							.getUserInfo_Xfb().xfbUserType) || "3".equals(mApp.getUserInfo_Xfb().xfbUserType) || "4"
							.equals(mApp.getUserInfo_Xfb().xfbUserType)))
					|| (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isApproved) && mApp.getUserInfo_Xfb().isApproved
							.equals("Y"))) {
				new GetBiddingAsy().execute();
			}
			new FristInSignInAsy().execute();
			// 刷新聊天信息
			refresh_chat();
			//判断问答是否显示小红点
			boolean isclick=shareutil.getBooleanForShare("askinfo", mApp.getUserInfo_Xfb().userid+"isclick");
			if (isclick) {
				iv_ask_red_pt.setVisibility(View.INVISIBLE);
			}else {
				iv_ask_red_pt.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 判断chatservice是否在运行 */
	public static boolean isServiceRunning(Context mContext) {
		// Scans every running service and returns true at the first one whose class name matches
		// the chat service; an empty service list gives false.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < serviceList.size(); i++) {
			String string = serviceList.get(i).service.getClassName();
			if ("solrinor.app.xfb.service.ChatService_XFB".equals(string)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The top of the visible display frame marks where the status bar ends, and
		// statusbarHeight is updated from it on every focus change.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
	}

	/**
	 * Receives results from the worker thread started by refresh_chat; its count fields keep their
	 * last parsed values between messages.
	 */
	Handler handler = new Handler() {
		long count = 0;
		long count_qianke = 0;
		private String count_str;

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case C_GET_NEW_MESSAGE:
				count_str = (String) msg.obj;
				// msg.obj has the form "a,b": the first part becomes count and the second
				// count_qianke, and an empty part leaves the earlier value unchanged, so "5,"
				// updates only count.
				if (!StringUtils.isNullOrEmpty(count_str.split(",")[0])) {
					count = Long.valueOf(count_str.split(",")[0]);
				}
				if (!StringUtils.isNullOrEmpty(count_str.split(",")[1])) {
					count_qianke = Long.valueOf(count_str.split(",")[1]);
				}
				break;
			case C_GET_NEW_MESSAGE_FAIL:
				refresh_chat();
				break;
			}
		}
	};

	/** 刷新未读聊天消息数 */
	public void refresh_chat() {
		// The work runs on a new thread and the result goes back through handler, so the UI thread
		// only receives a finished Message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				long count = 0;
				long count_qianke = 0;

				try {
					if (mApp.getUserInfo_Xfb() != null
							&& !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().username)) {
					}
					msg.what = C_GET_NEW_MESSAGE;
					msg.obj = count + "," + count_qianke;
				} catch (Exception e) {
					msg.what = C_GET_NEW_MESSAGE_FAIL;
				}
				// Both the success path and the exception path reach this line, so exactly one
				// message is sent per refresh.
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Drives banner auto-advance: a simulated right-arrow key press moves the gallery one item,
	 * and each AUTO_MSG posts the next one, forming a loop until the messages are removed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "活动切换");
				ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case HANDLE_MSG:
				Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "活动切换");
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 刷新是否领取抢单的状态
	 */
	public void refresh_Qiangdan() {
		// Compares the newest pushed grab-order id with the largest id the user has seen, both
		// stored per user id, and shows the dot only when something newer exists; for example,
		// push_id 12 with max_did 10 shows it, while push_id 12 with max_did 0 after a request-100
		// return hides it.
		long max_did = 0;
		long push_id = 0;
		// 需确保 取本地的max_did值与用户帐号对应
		String max_did_s = new ShareUtils(mContext).getStringForShare("qiangdaninfo", mApp.getUserInfo_Xfb().userid
				+ "max_did");
		String push_id_s = new ShareUtils(mContext).getStringForShare("qiangdaninfo", mApp.getUserInfo_Xfb().userid
				+ "push_id");
		// A missing stored value counts as 0, so a stored push_id with no stored max_did always
		// compares as newer.
		if (!StringUtils.isNullOrEmpty(max_did_s)) {
			max_did = Long.valueOf(max_did_s);
		}
		if (!StringUtils.isNullOrEmpty(push_id_s)) {
			push_id = Long.valueOf(push_id_s);
		}
		// max_did 为 0 且已从请求码 100 的页面返回时 不显示小红点
		if (push_id > max_did) {
			iv_qiangdan_red_pt.setVisibility(View.VISIBLE);
			if (max_did == 0 && !isShowRed) {
				iv_qiangdan_red_pt.setVisibility(View.INVISIBLE);
			}
		} else {
			iv_qiangdan_red_pt.setVisibility(View.INVISIBLE);
		}
	}

	private void initView() {
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_middle.setText("搜房帮工作台");
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		ad_gallery = (PhotoGallery) findViewById(R.id.ad_gallery);
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		ll_customer_pt = (LinearLayout) findViewById(R.id.ll_customer_pt);
		iv_recommed_red_pt = (ImageView) findViewById(R.id.iv_recommed_red_pt);
		ll_recommed_pt = (LinearLayout) findViewById(R.id.ll_recommed_pt);
		ll_topbid_pt = (LinearLayout) findViewById(R.id.ll_topbid_pt);
		ll_peercircle_pt = (LinearLayout) findViewById(R.id.ll_peercircle_pt);
		iv_peercircle_red_pt = (ImageView) findViewById(R.id.iv_peercircle_red_pt);
		ll_ask_pt = (LinearLayout) findViewById(R.id.ll_ask_pt);
		iv_ask_red_pt = (ImageView) findViewById(R.id.iv_ask_red_pt);
		ll_sign_pt = (LinearLayout) findViewById(R.id.ll_sign_pt);
		iv_sign_red_pt = (ImageView) findViewById(R.id.iv_sign_red_pt);
		ll_getform_pt = (LinearLayout) findViewById(R.id.ll_getform_pt);
		iv_qiangdan_red_pt = (ImageView) findViewById(R.id.iv_qiangdan_red_pt);
		ll_toolbox_pt = (LinearLayout) findViewById(R.id.ll_toolbox_pt);
		ll_heroestop_pt = (RelativeLayout) findViewById(R.id.ll_heroestop_pt);
		ll_invite_pt = (RelativeLayout) findViewById(R.id.ll_invite_pt);
		ll_loan_pt = (RelativeLayout) findViewById(R.id.ll_loan_pt);
	}

	private void registerListener() {
		ad_gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Gallery positions can run past the list size, so the position is reduced modulo
				// the ad count; for example, position 152 with 3 ads selects indicator 2.
				if (adInfoList != null && adInfoList.size() > 0) {
					int i = position % adInfoList.size();
					changePosition(i);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		ad_gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Each drag removes pending advances and restarts the delay, so the banner does
				// not jump while the user is swiping; returning false lets the gallery still
				// handle the touch.
				if (action == MotionEvent.ACTION_MOVE) {
					mHandler.removeMessages(AUTO_MSG);
					mHandler.removeMessages(HANDLE_MSG);
					mHandler.sendEmptyMessageDelayed(HANDLE_MSG, PHOTO_CHANGE_TIME);
				}
				return false;
			}
		});

		ad_gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "活动详情");
				// Uses the same modulo mapping as selection so that a click on a far position
				// opens the matching ad's link.
				AdInfo info = adInfoList.get(arg2 % adInfoList.size());
				startActivity(new Intent(mContext, XfWapDetailActivity.class).putExtra("xf_url", info.link).putExtra(
						"from", "活动详情"));
			}
		});

		// Every entry routes to this activity's onClick, where the permission checks run before
		// the switch.
		ll_customer_pt.setOnClickListener(this);
		ll_topbid_pt.setOnClickListener(this);
		ll_ask_pt.setOnClickListener(this);
		ll_recommed_pt.setOnClickListener(this);
		ll_peercircle_pt.setOnClickListener(this);
		ll_heroestop_pt.setOnClickListener(this);
		ll_invite_pt.setOnClickListener(this);
		ll_sign_pt.setOnClickListener(this);
		ll_toolbox_pt.setOnClickListener(this);
		ll_getform_pt.setOnClickListener(this);
		ll_loan_pt.setOnClickListener(this);
	}

	/**
	 * Resets the previously highlighted indicator and highlights the child at position; when no
	 * indicators exist (a single ad gets none), getChildAt returns null and nothing is
	 * highlighted.
	 */
	protected void changePosition(int position) {
		if (null != currentImg) {
			currentImg.setImageResource(R.drawable.xfb_ad_switcher_btn);
		}

		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (null != currentImg) {
			currentImg.setImageResource(R.drawable.xfb_ad_switcher_btn_selected);
		}
	}

	/**
	 * Returns true for the six entries that need an approved consultant identity: top bid,
	 * recommend, invite, Q&A, project info and customers; every other id returns false.
	 */
	public boolean isShowClose(int id) {
		boolean b = false;
		if (id == R.id.ll_topbid_pt) {
			b = true;
		} else if (id == R.id.ll_recommed_pt) {
			b = true;
		} else if (id == R.id.ll_invite_pt) {
			b = true;
		} else if (id == R.id.ll_ask_pt) {
			b = true;
		} else if (id == R.id.ll_getform_pt) {
			b = true;
		} else if (id == R.id.ll_customer_pt) {
			b = true;
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		UserInfo userinfo = mApp.getUserInfo_Xfb();
		// Restricted entries are blocked for non-members and for members with no user type; type
		// "0" members who are not approved and type "2" members get a review toast or the upgrade
		// dialog; types "1", "3" and "4" get an unsupported toast. Unrestricted entries fall
		// through to the switch, so, for example, a type "0" user with isApproved "N" gets the
		// dialog for customers but still opens sign-in.
		if (!StringUtils.isNullOrEmpty(userinfo.isXfbUser) && "1".equals(userinfo.isXfbUser)) {
			if (!StringUtils.isNullOrEmpty(userinfo.xfbUserType)) {
				if (("0".equals(userinfo.xfbUserType) && !StringUtils.isNullOrEmpty(userinfo.isApproved) && !"Y"
						.equals(userinfo.isApproved)) || ("0".equals(userinfo.xfbUserType) && StringUtils.isNullOrEmpty(userinfo.isApproved))
						|| "2".equals(userinfo.xfbUserType)) {
					// The review-in-progress toast takes priority over the dialog only when
					// approveStatus is "approving"; any other status on a restricted entry shows
					// the upgrade dialog.
					if (!StringUtils.isNullOrEmpty(userinfo.isApproved)
							&& !StringUtils.isNullOrEmpty(userinfo.approveStatus)
							&& userinfo.approveStatus.equals("approving") && isShowClose(v.getId())) {
						Utils.toast(mContext, "身份认证审核中，请留意“消息盒子”里“新房帮小秘书”的消息", 10000);
						return;
					} else if (isShowClose(v.getId())) {
						showDialog();
						return;
					}
				} else if (!StringUtils.isNullOrEmpty(userinfo.xfbUserType)
						&& ("1".equals(userinfo.xfbUserType) || "3".equals(userinfo.xfbUserType) || "4"
								.equals(userinfo.xfbUserType))) {
					// 这些身份不支持的功能 给出提示
					if (isShowClose(v.getId())) {
						Utils.toast(mContext, "您的身份暂不支持该功能哦", 10000);
						return;
					} else if ("3".equals(userinfo.xfbUserType) && v.getId()==R.id.rl_attest) {
						Utils.toast(mContext, "您的身份暂不支持该功能哦", 10000);
						return;
					}
				}
			} else {
				if (isShowClose(v.getId())) {
					showDialog();
					return;
				}
			}
		} else {
			if (isShowClose(v.getId())) {
				showDialog();
				return;
			}
		}
		switch (v.getId()) {
		case R.id.ll_recommed_pt:// 客户推荐页
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "潜客推荐");
			Intent intent_recommed = new Intent(mContext, TabCustomerActivity.class);
			startActivity(intent_recommed);
			break;
		case R.id.ll_topbid_pt: // 榜首竞标
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "榜首竞标");
			// Bidding opens only when isAllowBid is exactly "Y"; otherwise a toast points the user
			// to the other role.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isAllowBid)&&"Y".equals(mApp.getUserInfo_Xfb().isAllowBid)) {
				Intent intent_msg = new Intent(mContext, BiddingActivity.class);
				startActivity(intent_msg);
			}else{
				Utils.toast(mContext, "榜首竞标功能升级，请从“我的”切换至经纪人-新房帮中参与竞标");
			}
			break;
		case R.id.ll_sign_pt:// 签到
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "签到");
			Intent intent4 = new Intent(mContext, SignInActivity.class);
			// 传入认证楼盘编号 没有时使用绑定的楼盘编号
			if (!StringUtils.isNullOrEmpty(approve_house)) {
				intent4.putExtra("approve_house", approve_house);
			} else {
				intent4.putExtra("approve_house", mApp.getUserInfo_Xfb().bindnewcode);
			}
			startActivity(intent4);
			break;
		case R.id.ll_customer_pt:// 客户管理
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "客户管理");
			Intent intent_customerinfo = new Intent(mContext, MyCustomersActivity.class);
			startActivity(intent_customerinfo);
			break;
		case R.id.ll_peercircle_pt:
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "同行圈");
			Intent intent_peercircle = new Intent(mContext, PeerActivity.class);
			startActivity(intent_peercircle);
			break;
		case R.id.ll_toolbox_pt:
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "工具箱");
			Intent intent_toolbox = new Intent(mContext, ToolBoxActivity.class);
			startActivity(intent_toolbox);
			break;
		case R.id.ll_ask_pt:
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "问答");
			// Recording the click here is what makes onResume hide the Q&A dot from now on for
			// this user.
			shareutil.setBooleanForShare("askinfo", mApp.getUserInfo_Xfb().userid+"isclick", true);
			Intent intent_ask=new Intent(mContext,ScoreRulesActivity.class);
			intent_ask.putExtra("from", "房产问答");
			startActivity(intent_ask);
		break;
		case R.id.ll_getform_pt:
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "楼盘信息");
			boolean home_family=false;
			// Project info requires a bound project: it is refused when the server lists "newcode"
			// among the empty fields or when bindnewcode is empty.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().emptyFieldStr)
					&&mApp.getUserInfo_Xfb().emptyFieldStr.indexOf("newcode")>-1) {
				home_family=true;
			}
			if (home_family||StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().bindnewcode)) {
				Utils.toast(mContext, "请先绑定楼盘");
				return;
			}
			Intent intent_getform=new Intent(mContext,HousesInformationActivity.class);
			startActivity(intent_getform);
			break;
		case R.id.ll_invite_pt:
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "邀请");
			Intent intent_invite = new Intent(mContext, InviteTabActivity.class);
			startActivity(intent_invite);
			break;
		case R.id.ll_heroestop_pt:
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "排行榜");
			Intent intent_heroestop = new Intent(mContext, MyRankActivity.class);
			startActivity(intent_heroestop);
			break;
		case R.id.ll_loan_pt:
			Analytics.trackEvent("新房帮app-2.6.1-首页", "点击", "天下贷");
			Intent intent_ask1=new Intent(mContext,LoanWebViewActivity.class);
			startActivity(intent_ask1);
		break;
		default:
			break;
		}
	}
	public void showDialog() {
		// The positive button sends the user to the attestation status screen, and both buttons
		// dismiss the dialog.
		new SolvivoDialog.Builder(this).setTitle(" 提示").setMessage("升级为置业顾问才能使用哦").setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("去认证", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(mContext, AttestStatusActivity.class));
				dialog.dismiss();
			}
		}).show();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removing both message types breaks the self-rescheduling AUTO_MSG loop while the screen
		// is hidden; getADAsyc starts it again on the next resume.
		mHandler.removeMessages(AUTO_MSG);
		mHandler.removeMessages(HANDLE_MSG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(AUTO_MSG);
		mHandler.removeMessages(HANDLE_MSG);
	}

	public void exit() {
		// Sends the user to the launcher home screen without finishing this activity, so it stays
		// in its task.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 changes state; isShowRed is never set back to true within this
		// activity.
		if (requestCode == 100) {
			isShowRed = false;
		}
	}

	/**
	 * 获取用户的楼盘列表 记录置业顾问所属楼盘
	 */
	class GetApproveHouseAsy extends AsyncTask<Void, Void, QueryResult<ProjnameList>> {

		@Override
		protected QueryResult<ProjnameList> doInBackground(Void... params) {
			QueryResult<ProjnameList> qr = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			try {
				qr = HttpApi.getQueryResultByPullXml("50.aspx", map, "usernewcode", ProjnameList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return qr;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjnameList> result) {
			super.onPostExecute(result);
			// Result code "2500" means success; the whole list is stored in the app, and the first
			// project with is_zygw_house "1" becomes the approved project for this screen and the
			// app.
			if (result != null && result.result.equals("2500")) {// 成功取回数据
				ArrayList<ProjnameList> listprojs = result.getList();
				if (listprojs != null && listprojs.size() > 0) {
					mApp.setListprojs(listprojs);
					for (int i = 0; i < listprojs.size(); i++) {
						if (listprojs.get(i) != null
								&& !StringUtils.isNullOrEmpty(listprojs.get(i).is_zygw_house)
								&& listprojs.get(i).is_zygw_house.equals("1")) {
							approve_house = listprojs.get(i).newcode;
							approve_house_name = listprojs.get(i).projname;
							mApp.setApprove_house(approve_house);
							mApp.setApprove_house_name(approve_house_name);
							break;
						}
					}

				}
			}
		}
	}

	class getADAsyc extends AsyncTask<Void, Void, QueryResult<AdInfo>> {

		@Override
		protected QueryResult<AdInfo> doInBackground(Void... params) {
			QueryResult<AdInfo> result = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userid", mApp.getUserInfo_Xfb().userid);
			try {
				result = HttpApi.getQueryResultByPullXml("211.aspx", hashMap, "one", AdInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(QueryResult<AdInfo> result) {
			super.onPostExecute(result);
			// Only result code "11300" with a non-empty list shows the banner; a null result,
			// another code or an empty list hides it.
			if (result != null && "11300".equals(result.result)) {
				adInfoList = result.getList();
				if (adInfoList.size() > 0) {// 成功取回数据
					// 有活动的时候就显示首页活动海报
					rl_ad.setVisibility(View.VISIBLE);
					HomeADAdapter hh = new HomeADAdapter(mContext, adInfoList, mwidth);
					ad_gallery.setAdapter(hh);
					// Indicators and auto-advance are set up only for two or more ads; the old
					// indicators are removed first so that repeated resumes do not pile up
					// duplicates.
					if (adInfoList.size() > 1) {
						ll_imgswitch.removeAllViews();
						for (int i = 0; i < adInfoList.size(); i++) {
							ImageView img = new ImageView(mContext);
							img.setImageResource(R.drawable.xfb_ad_switcher_btn);
							if (mwidth <= 480)
								img.setPadding(10, 0, 0, 10);
							else
								img.setPadding(16, 0, 0, 10);
							ll_imgswitch.addView(img);
						}
						// Starting at size × 50 leaves room to scroll left; the modulo mapping
						// sends it back to the first ad, for example 3 ads give position 150 and
						// 150 % 3 = 0.
						ad_gallery.setSelection(adInfoList.size() * 50);
						// Each resume with two or more ads posts another AUTO_MSG, while onStop
						// removes all pending ones before the next resume.
						mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
					}
				} else {
					// 没活动的时候 隐藏首页活动海报
					rl_ad.setVisibility(View.GONE);
				}
			}else {
				// 没活动的时候 隐藏首页活动海报
				rl_ad.setVisibility(View.GONE);
			}
		};

	}

	class FristInSignInAsy extends AsyncTask<Void, Void, solrinor.app.xfb.entity.Result> {
		@Override
		protected solrinor.app.xfb.entity.Result doInBackground(Void... arg0) {
			// Asks the server whether the user may sign in, sending only the user id.
			solrinor.app.xfb.entity.Result resultInfo = null;
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("userid", mApp.getUserInfo_Xfb().userid);
			try {
				resultInfo = HttpApi.getBeanByPullXml("79.aspx", pairs, solrinor.app.xfb.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultInfo;
		}

		@Override
		protected void onPostExecute(solrinor.app.xfb.entity.Result result) {
			super.onPostExecute(result);
			// Only result code "4700" changes the sign-in dot; any other result or a null result
			// leaves its visibility as it was.
			if (result != null && result.result.equals("4700")) {
				// allowdate 不为空时显示签到小红点
				if (StringUtils.isNullOrEmpty(result.allowdate)) {
					iv_sign_red_pt.setVisibility(View.INVISIBLE);
				} else {
					iv_sign_red_pt.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * 获取首页用户信息 更新本地保存的用户信息 (also asked by ChatService_XFB as it starts)
	 */
	public static class IndexAsy extends AsyncTask<String, Void, IndexInfo> {
		/**
		 * The task is static, so it reaches user state through the app singleton rather than
		 * through an enclosing activity.
		 */
		private final AgentApp mApp = AgentApp.getSelf();

		@Override
		protected IndexInfo doInBackground(String... params) {
			IndexInfo u = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// With no user info the request is still sent, just without a userid parameter.
				if (mApp.getUserInfo_Xfb() != null) {
					map.put("userid", mApp.getUserInfo_Xfb().userid);
				}
				u = (IndexInfo) HttpApi.getBeanByPullXml(params[0], map, IndexInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return u;
		}

		@Override
		protected void onPostExecute(IndexInfo u) {
			UserInfo userinfo = mApp.getUserInfo_Xfb();
			// On result code "8500" the server values are copied onto the shared user info;
			// isApproved and city change only when the server sends a non-empty value, while the
			// other fields are overwritten even with null or empty values.
			if (u != null && !StringUtils.isNullOrEmpty(u.result) && "8500".equals(u.result)) {
				userinfo.realname = u.realname;
				userinfo.username = u.username;
				userinfo.score = u.wallet_info_score;
				userinfo.license_url = u.license_url;
				if (!StringUtils.isNullOrEmpty(u.NewisApproved)) {
					userinfo.isApproved = u.NewisApproved;
				}
				// These type and approval fields are the ones onClick and onCreate use to gate
				// entries and show reminders.
				userinfo.xfbUserType = u.xfbUserType;
				userinfo.xfbUserTypeCn = u.xfbUserTypeCn;
				userinfo.approveStatus = u.approveStatus;
				userinfo.is_qdds = u.is_qdds;
				userinfo.guwen_channel = u.guwen_channel;
				userinfo.ds_wuxiao = u.ds_wuxiao;
				userinfo.ds_qrcode = u.ds_qrcode;
				userinfo.service_phone = u.service_phone;
				userinfo.service_name = u.service_name;
				if (!StringUtils.isNullOrEmpty(u.city)) {
					userinfo.city = u.city;
				}
				mApp.setUserInfo_Xfb(userinfo);
			}
			super.onPostExecute(u);
		}
	}

	

	class GetPeerRedAsy extends AsyncTask<String, Void, PeerInfoRed> {
		@Override
		protected PeerInfoRed doInBackground(String... arg0) {
			PeerInfoRed pt = null;
			try {
				// The largest peer-circle topic id already seen is stored per user and sent as
				// tid, so the server counts only newer posts.
				String max_tid = new ShareUtils(mContext).getStringForShare("peerinfo",
						mApp.getUserInfo_Xfb().userid + "max_tid");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				map.put("tid", max_tid);
				pt = (PeerInfoRed) HttpApi.getBeanByPullXml("208.aspx", map, PeerInfoRed.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pt;
		}

		@Override
		protected void onPostExecute(PeerInfoRed result) {
			// The peer dot shows only for result code "11000" with a newcount above 0; for
			// example, newcount "3" shows it, while "0", an empty value or any failure hides it
			// with GONE.
			if (result != null && !StringUtils.isNullOrEmpty(result.result) && "11000".equals(result.result)) {
				if (!StringUtils.isNullOrEmpty(result.newcount)) {
					if (Long.valueOf(result.newcount) > 0) {
						iv_peercircle_red_pt.setVisibility(View.VISIBLE);
					} else {
						iv_peercircle_red_pt.setVisibility(View.GONE);
					}
				} else {
					iv_peercircle_red_pt.setVisibility(View.GONE);
				}
			} else {
				iv_peercircle_red_pt.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}

	class GetMoneyLoanAsy extends AsyncTask<String, Void, MyWalletInfo> {

		@Override
		protected MyWalletInfo doInBackground(String... params) {
			MyWalletInfo result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// The user id is sent under the key PassportID for this endpoint.
				map.put("PassportID", mApp.getUserInfo_Xfb().userid);
				result = HttpApi.getBeanByPullXml("272.aspx", map, MyWalletInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(MyWalletInfo result) {
			// Any non-null response is stored without checking a result code.
			if (result != null) {
				mApp.setMyWalletInfo(result);
			}
			super.onPostExecute(result);
		}
	}

	class GetBiddingAsy extends AsyncTask<Void, Void, BiddingInfo> {

		@Override
		protected BiddingInfo doInBackground(Void... params) {
			BiddingInfo result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				// The user id and bound project code are sent; the caller in onResume decides
				// which users run this task.
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				map.put("newcode", mApp.getUserInfo_Xfb().bindnewcode);
				result = HttpApi.getBeanByPullXml("120.aspx", map, BiddingInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BiddingInfo result) {
			super.onPostExecute(result);
			// On result code "5200" the bidding info is stored, and a non-empty myinfo_score_all
			// replaces the user's score; IndexAsy also writes the score, so whichever task
			// finishes later leaves its value.
			if (result != null && result.result.equals("5200")) {// 成功取回数据
				mApp.setBiddingInfo(result);
				if (!StringUtils.isNullOrEmpty(result.myinfo_score_all)) {
					UserInfo userinfo = mApp.getUserInfo_Xfb();
					userinfo.score=result.myinfo_score_all;
					mApp.setUserInfo_Xfb(userinfo);
				}

			}
		};

	}
	class getCustomersAsy extends AsyncTask<Void, Void, QueryScoreResult<CustomerInfo>> {
		/**
		 * Local rows for this user, loaded from the DB when the result arrives.
		 */
		private List<Customer> customerlist;
		private boolean isAdd = false;
		/**
		 * Server clients with no matching local customerID; it is filled during one run, so each
		 * task instance is used once.
		 */
		private List<CustomerInfo> diffList = new ArrayList<CustomerInfo>();
		@Override
		protected QueryScoreResult<CustomerInfo> doInBackground(Void... params) {
			QueryScoreResult<CustomerInfo> result = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// The consultant id is sent as zygwid to fetch that consultant's clients.
			hashMap.put("zygwid", mApp.getUserInfo_Xfb().userid);
			try {
				result = HttpApi.getQueryScoreResultByPullXml("376.aspx", hashMap, "client", CustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(QueryScoreResult<CustomerInfo> result) {
			super.onPostExecute(result);
			// Only result code "19401" triggers the merge; the DB work runs in onPostExecute on
			// the main thread, and any exception during it is printed and ends the merge.
			if (result != null && "19401".equals(result.result)) {
				try {
					clientlist = result.getList();
					// The filter is built by joining "userid=" with the current user id, so it
					// selects only this user's stored customers.
					customerlist = db.queryAll(Customer.class, "userid=" + mApp.getUserInfo_Xfb().userid);
					if (clientlist != null && clientlist.size() > 0) {
						// With no local rows, every server client is inserted as a Customer.
						if (customerlist == null || customerlist.size() == 0) {
							for (int i = 0; i < clientlist.size(); i++) {
								Customer customer = new Customer();
								customer.customerID = clientlist.get(i).clientid;
								customer.userid = clientlist.get(i).zygwid;
								customer.name = clientlist.get(i).realname;
								customer.str1 = clientlist.get(i).chatusername;
								customer.input_time = clientlist.get(i).add_time;
								customer.last_fllow_time = clientlist.get(i).update_time;
								customer.userstate = clientlist.get(i).status;
								customer.phone = clientlist.get(i).mobile;
								customer.sex = clientlist.get(i).sex;
								db.add(customer);
							}
						} else {
							// Otherwise each server client is compared with every local row by id;
							// for example, server ids A, B, C against local A give diffList B, C.
							// A client with an empty clientid never matches, so it is always
							// added.
							for (int i = 0; i < clientlist.size(); i++) {
								isAdd = true;
								for (int j = 0; j < customerlist.size(); j++) {
									if (!StringUtils.isNullOrEmpty(clientlist.get(i).clientid)
											&& !StringUtils.isNullOrEmpty(customerlist.get(j).customerID)
											&& clientlist.get(i).clientid.equals(customerlist.get(j).customerID)) {
										isAdd = false;
										break;
									}
								}
								if (isAdd) {
									diffList.add(clientlist.get(i));
								}
							}
							if (diffList != null && diffList.size() > 0) {
								// Only the unmatched clients are inserted, using the same field
								// mapping as the first-sync branch.
								for (int i = 0; i < diffList.size(); i++) {
									Customer customer = new Customer();
									customer.customerID = diffList.get(i).clientid;
									customer.userid = diffList.get(i).zygwid;
									customer.name = diffList.get(i).realname;
									customer.str1 = diffList.get(i).chatusername;
									customer.input_time = diffList.get(i).add_time;
									customer.last_fllow_time = diffList.get(i).update_time;
									customer.userstate = diffList.get(i).status;
									customer.phone = diffList.get(i).mobile;
									customer.sex = diffList.get(i).sex;
									db.add(customer);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}
}
