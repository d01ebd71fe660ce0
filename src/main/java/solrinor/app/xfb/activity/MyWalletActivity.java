/*
 * Shows the user's wallet balances and the state of a bidding window, and sends wallet actions to
 * other screens. onCreate binds the views and shows any bidding info passed in the intent. It then
 * starts a one-second timer that relabels the bid status, and may prompt for real-name
 * verification. onResume either sends a logged-out user to login and finishes, or starts two
 * background loads whose results are stored on mApp, which showData, the click handlers and the
 * timer all read. A per-user timestamp in shared storage keeps the verification prompt to once per
 * day-long window, and a preference flag drives the red-packet dot.
 */
package solrinor.app.xfb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import solrinor.app.xfb.fenbao.BiddingInfo;
import solrinor.app.xfb.fenbao.MyWalletInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

public class MyWalletActivity extends BaseActivity {

	private RelativeLayout rl_recharge, rl_topbid, rl_financial_details,
			rl_pick_cash, ll_red_packet, rl_mybankcard, rl_paypassword,
			rl_author, rl_cancel, rl_question, rl_bg;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private LinearLayout ll_header_right, ll_all;
	private LinearLayout ll_header_left;
	private TextView tv_total, tv_money_num, tv_red_pac_num, tv_time;
	/**
	 * Filled by showData from the bidding info. An empty source string keeps the previous value
	 * (initially 0), and an unparsable one resets the amount to 0.
	 */
	private float avaliable_money, frozen_money, avaliable_money_hb,
			frozen_money_hb;
	/**
	 * Epoch milliseconds shared by showData and the timer task. Both run on the UI thread and
	 * compare these three values to pick the status label.
	 */
	private long currentTime, begintime, endtime;
	private SimpleDateFormat df;
	private TextView tv_cash_num;
	Timer timer = new Timer();
	private BiddingInfo biddinginfo;
	/**
	 * True when bidding info arrived with the intent. GetBiddingAsy then shows no loading dialog,
	 * and a failed fetch does not close the screen.
	 */
	private boolean isbidding = false;
	/**
	 * Set by showData from the latest bidding info. The timer task only fills them from mApp while
	 * they are still empty.
	 */
	String begin_time = "";
	String end_time = "";
	/**
	 * Backs the "MyWallet" store, which holds each user's next-prompt timestamp under the key
	 * userid + "Tomorrow".
	 */
	ShareUtils shareutils = new ShareUtils(this);
	private Date dNow, dTomorrow;
	/**
	 * Set once the verification check has run in this activity instance, so the wallet load does
	 * not run it a second time.
	 */
	private boolean IsFirst = false;
	private ImageView iv_mywallet_red_point;
	ShareUtils shareUtils = new ShareUtils(AgentApp.getSelf());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_mywallet);
		Analytics.showPageView("新房帮app-2.6.1-我的钱包");
		// When the caller passes bidding info, it is stored on mApp and shown at once, so the
		// timer can label the status before the network load returns.
		biddinginfo = (BiddingInfo) getIntent().getSerializableExtra(
				"biddinginfo");
		initView();
		if (biddinginfo != null) {
			ll_all.setVisibility(View.VISIBLE);
			isbidding = true;
			mApp.setBiddingInfo(biddinginfo);
			showData();

		}
		// Refreshes the bid status label every second after a one second delay. The timer stays
		// scheduled until it is cancelled in onDestroy.
		timer.schedule(timerTask, 1000, 1000);
		// Uses wallet info cached on mApp by an earlier load. The prompt check runs here only when
		// verification is exactly "false".
		if (mApp.getMyWalletInfo() != null
				&& !StringUtils.isNullOrEmpty(mApp.getMyWalletInfo().IsUserIdCardVerified)) {
			if (mApp.getMyWalletInfo().IsUserIdCardVerified.equals("false")) {
				initData();
				IsFirst = true;
			}
		}

		registerListener();
		setHintRedPoint();
	}

	/***
	 * 设置红点提示
	 */
	private void setHintRedPoint() {
		// 添加红点第一次提示
		ll_red_packet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("新房帮app-2.6.1-我的钱包", "点击", "我的红包");
				setIsRedPoint();

				Intent intent = new Intent(mContext, MyBonusActivity.class);
				intent.putExtra("bonus", String.valueOf(avaliable_money_hb
						+ frozen_money_hb));
				startActivity(intent);
				iv_mywallet_red_point.setVisibility(View.GONE);
			}
		});
		// isRedPointHint defaults to true, so the dot stays visible until the first click writes
		// false. redId is stored but only printed here.
		SharedPreferences sharedPreferences = getSharedPreferences("hintPoint",
				Context.MODE_APPEND);
		boolean isRedPointHint = sharedPreferences.getBoolean("isRedPointHint",
				true);
		String redId = sharedPreferences.getString("redId", "");
		System.out.println("ooooo--" + redId);
		System.out.println("ooooo---" + mApp.getUserInfo_Xfb().userid);
		if (!isRedPointHint) {
			iv_mywallet_red_point.setVisibility(View.GONE);
		} else {
			iv_mywallet_red_point.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes the flag only while it is still true. commit is synchronous, so the new value is
	 * saved before the click handler starts the bonus screen and hides the dot.
	 */
	private void setIsRedPoint() {
		SharedPreferences sharedPreferences = getSharedPreferences("hintPoint",
				Context.MODE_APPEND);
		boolean isRedPointHint = sharedPreferences.getBoolean("isRedPointHint",
				true);
		System.out.println("ooooooo---" + isRedPointHint);
		if (isRedPointHint) {
			iv_mywallet_red_point.setVisibility(View.VISIBLE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isRedPointHint", false);
			editor.putString("redId", mApp.getUserInfo_Xfb().userid);
			editor.commit();
		}
	}

	/**
	 * Once the saved timestamp has passed, the "MyWallet" store is cleared. If no timestamp is
	 * stored for this user, a new one a day ahead is saved and the prompt is shown. Reopening
	 * before that time finds the value and shows no prompt; reopening after it clears, prompts and
	 * saves again.
	 */
	private void initData() {
		if (IsTimeout()) {
			shareutils.clearShare("MyWallet");
		}
		if (StringUtils.isNullOrEmpty(shareutils.getStringForShare("MyWallet",
				mApp.getUserInfo_Xfb().userid + "Tomorrow"))) {
			init();
			showDialog();
		}

	}

	/**
	 * True only when a timestamp is stored and the current time is past it. An empty value counts
	 * as not timed out.
	 */
	private Boolean IsTimeout() {
		if (!StringUtils.isNullOrEmpty(shareutils.getStringForShare(
				"MyWallet", mApp.getUserInfo_Xfb().userid + "Tomorrow"))
				&& System.currentTimeMillis() > Long.parseLong(shareutils
				.getStringForShare("MyWallet", mApp.getUserInfo_Xfb().userid + "Tomorrow"))) {
			return true;
		}
		return false;
	}

	//获取明天的时间
	private void init() {
		// Adds one calendar day to the current time in the default time zone. For example, now =
		// 1,000,000 ms stores "87400000" when no daylight-saving shift falls in between.
		dNow = new Date();
		dTomorrow = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dNow);
		calendar.add(Calendar.DATE, 1);
		dTomorrow = calendar.getTime();
		shareutils.setStringForShare("MyWallet", mApp.getUserInfo_Xfb().userid + "Tomorrow", dTomorrow.getTime() + "");
	}

	//弹出框判断是否认证
	public void showDialog() {
		// Cancel only dismisses the dialog. Nothing beyond the timestamp already saved by init
		// records the choice, so the prompt returns after that time passes.
		new SolvivoDialog.Builder(this).setTitle("请进行实名认证！")
				.setMessage("为了给您提供更好的支付和金融服务请您填写正式的身份证信息进行验证")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(mContext, CertificationActivity.class));
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so balances and bid status reload after recharge or
		// cash-out screens close. A logged-out user goes to login with "date" set to "2" and the
		// last username, and this screen finishes.
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent);
			finish();
		} else {
			new GetMoneyLoanAsy().execute();
			new GetBiddingAsy().execute();
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so no more tasks post updates to the views of a destroyed
		// activity.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 界面监听事件
	 */
	private void registerListener() {
		rl_recharge.setOnClickListener(this);
		rl_topbid.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		rl_financial_details.setOnClickListener(this);
		rl_pick_cash.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		rl_mybankcard.setOnClickListener(this);
		rl_paypassword.setOnClickListener(this);
		rl_author.setOnClickListener(this);
		rl_cancel.setOnClickListener(this);
		rl_question.setOnClickListener(this);
		rl_bg.setOnClickListener(this);

	}

	/**
	 * Rows on the main layout and in the popup share this handler, and popup rows also dismiss the
	 * popup. Recharge, cash-out and pay-password actions check that UserPayPasswordIsSet is
	 * "true". Missing wallet info counts as not set, so the user goes to set a password first,
	 * with a "from" tag naming the origin.
	 */
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.ll_header_right:
				showPopup();
				break;
			case R.id.ll_header_left:
				Analytics.trackEvent("新房帮app-2.6.1-我的钱包", "点击", "返回");
				finish();
				break;
			case R.id.rl_bg:
				// rl_bg belongs to the popup layout, so its clicks arrive only while the popup is
				// showing.
				popupWindow.dismiss();
				break;
			case R.id.rl_cancel:
				popupWindow.dismiss();
				break;
			case R.id.rl_recharge:
				Analytics.trackEvent("新房帮app-2.6.1-我的钱包", "点击", "充值");
				if (mApp.getMyWalletInfo() != null
						&& !StringUtils.isNullOrEmpty(mApp.getMyWalletInfo().UserPayPasswordIsSet)
						&& mApp.getMyWalletInfo().UserPayPasswordIsSet.equals("true")) {
					intent = new Intent(mContext, RechargeActivity.class);
				} else {
					Utils.toast(mContext, "为了账户安全，请先设置您的支付密码");
					intent = new Intent(mContext, MyMoneyPayPwdActivity.class);
					intent.putExtra("from", "recharge");
				}
				startActivity(intent);
				break;

			case R.id.rl_topbid:
				Analytics.trackEvent("新房帮app-2.6.1-我的钱包", "点击", "榜首竞标");
				intent = new Intent(mContext, BiddingActivity.class);
				startActivity(intent);

				break;

			case R.id.rl_financial_details:
				Analytics.trackEvent("新房帮app-2.6.1-我的钱包", "点击", "资金明细");
				intent = new Intent(mContext, FinancialListActivity.class);
				startActivity(intent);
				break;

			case R.id.rl_pick_cash:
				Analytics.trackEvent("新房帮app-2.6.1-我的钱包", "点击", "提现");
				if (mApp.getMyWalletInfo() != null
						&& !StringUtils.isNullOrEmpty(mApp.getMyWalletInfo().UserPayPasswordIsSet)
						&& mApp.getMyWalletInfo().UserPayPasswordIsSet.equals("true")) {
					intent = new Intent(mContext,
							MyMoneyTakeCashActivity.class);
					// Passes the available balance exactly as showData formatted it, for example
					// "12.5".
					intent.putExtra("TakeCash", tv_money_num.getText()
							.toString());
				} else {
					Utils.toast(mContext, "为了账户安全，请先设置您的支付密码");
					intent = new Intent(mContext, MyMoneyPayPwdActivity.class);
					intent.putExtra("from", "takecashs");
				}
				startActivity(intent);
				break;
			// intent stays null when verification info is missing or is neither "true" nor
			// "false". No screen is started then.
			case R.id.rl_mybankcard:
				Analytics.trackEvent("新房帮app-2.6.1-我的钱包", "点击", "我的银行卡");
				if (mApp.getMyWalletInfo() != null
						&& !StringUtils.isNullOrEmpty(mApp.getMyWalletInfo().IsUserIdCardVerified)) {
					// "true" opens the rules page tagged for bank-card management, and "false"
					// opens MyBankCardActivity.
					if ("true".equals(mApp.getMyWalletInfo().IsUserIdCardVerified)) {
						intent = new Intent(mContext, ScoreRulesActivity.class);
						intent.putExtra("from", "银行卡管理");
					} else if ("false".equals(mApp.getMyWalletInfo().IsUserIdCardVerified)) {
						intent = new Intent(mContext, MyBankCardActivity.class);
					}
				}
				if (intent != null) {
					startActivity(intent);
				}
				popupWindow.dismiss();
				break;
			case R.id.rl_paypassword:
				Analytics.trackEvent("新房帮app-2.6.1-我的钱包", "点击", "管理支付密码");
				if (mApp.getMyWalletInfo() != null
						&& !StringUtils.isNullOrEmpty(mApp.getMyWalletInfo().UserPayPasswordIsSet)
						&& mApp.getMyWalletInfo().UserPayPasswordIsSet.equals("true")) {
					intent = new Intent(mContext, UpdatePayPwdActivity.class);
				} else {
					intent = new Intent(mContext, MyMoneyPayPwdActivity.class);
					intent.putExtra("from", "setpwd");
				}
				startActivity(intent);
				popupWindow.dismiss();
				break;
			case R.id.rl_author:
				Analytics.trackEvent("新房帮app-2.6.1-我的钱包", "点击", "实名认证");
				if (mApp.getMyWalletInfo() != null
						&& !StringUtils.isNullOrEmpty(mApp.getMyWalletInfo().IsUserIdCardVerified)
						&& mApp.getMyWalletInfo().IsUserIdCardVerified.equals("true")) {
					intent = new Intent(mContext,
							CertificationSuccessActivity.class);
					intent.putExtra("from", "MyWallet");
				} else {
					intent = new Intent(mContext, CertificationActivity.class);
				}
				startActivity(intent);
				popupWindow.dismiss();
				break;
			case R.id.rl_question:
				Analytics.trackEvent("新房帮app-2.6.1-我的钱包", "点击", "常见问题");
				intent = new Intent(mContext, ScoreRulesActivity.class);
				intent.putExtra("from", "常见问题");
				startActivity(intent);
				popupWindow.dismiss();
				break;
		}

	}

	/**
	 * 弹出右上角我的选项
	 */
	private void showPopup() {
		// Toggles on the header button. The first call builds and shows the window. A showing
		// window is dismissed and dropped, so the next call builds a new one; otherwise the kept
		// window is shown again. The background drawable with outside touch lets a tap outside
		// dismiss it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
					true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow
					.setAnimationStyle(R.style.popupAnimationstyle);
			popupWindow.showAtLocation(ll_header_right, Gravity.BOTTOM,
					0, 20);
			popupWindow.update();
		} else if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			popupWindow.showAtLocation(ll_header_right, Gravity.BOTTOM,
					0, 20);
			popupWindow.update();
		}
	}

	// 初始化控件
	private void initView() {

		// Popup rows are looked up in the inflated popup layout and the rest in the activity
		// layout. This must run before registerListener and showData, which use these fields.
		popupWindowView = LayoutInflater
				.from(this)
				.inflate(R.layout.xfb_popup_items,
						null);
		rl_bg = (RelativeLayout) popupWindowView.findViewById(R.id.rl_bg);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		rl_mybankcard = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_mybankcard);
		rl_paypassword = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_paypassword);
		rl_author = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_author);
		rl_question = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_question);
		rl_cancel = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_cancel);
		rl_topbid = (RelativeLayout) findViewById(R.id.rl_topbid);
		rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_money_num = (TextView) findViewById(R.id.tv_money_num);
		tv_red_pac_num = (TextView) findViewById(R.id.tv_red_pac_num);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		rl_financial_details = (RelativeLayout) findViewById(R.id.rl_financial_details);
		rl_pick_cash = (RelativeLayout) findViewById(R.id.rl_pick_cash);
		tv_cash_num = (TextView) findViewById(R.id.tv_cash_num);
		ll_red_packet = (RelativeLayout) findViewById(R.id.ll_red_packet);
		iv_mywallet_red_point = (ImageView) findViewById(R.id.iv_mywallet_red_point);
	}

	/**
	 * 获取竞标数据
	 */
	class GetBiddingAsy extends AsyncTask<Void, Void, BiddingInfo> {
		/**
		 * Created only when no bidding info came with the intent. Dismissing it, for example with
		 * the back key, cancels the task.
		 */
		private Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isbidding) {
				dialog = Utils.showProcessDialog_XFB(mContext,
						"正在加载..");

				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Cancels with interruption, so onCancelled runs instead of onPostExecute
						// and the screen stays open.
						GetBiddingAsy.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (!isbidding) {
				if (dialog != null && dialog.isShowing()
						&& !((Activity) mContext).isFinishing()) {
					dialog.dismiss();
				}
			}
		}

		@Override
		protected BiddingInfo doInBackground(Void... params) {

			// Sends userid and bindnewcode to the "120.aspx" endpoint. Any exception, including
			// missing user info, yields null, which onPostExecute treats as a failure.
			BiddingInfo biddinginfo = null;

			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				map.put("newcode", mApp.getUserInfo_Xfb().bindnewcode);
				biddinginfo = HttpApi.getBeanByPullXml("120.aspx",
						map, BiddingInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return biddinginfo;
		}

		@Override
		protected void onPostExecute(BiddingInfo result) {
			super.onPostExecute(result);
			// The dialog is dismissed only if it is still showing and the activity is not
			// finishing.
			if (!isbidding) {
				if (dialog != null && dialog.isShowing()
						&& !((Activity) mContext).isFinishing()) {
					dialog.dismiss();
				}
			}

			// Only the result code "5200" replaces mApp's bidding info and redraws. Other codes
			// leave the earlier data, and a null result closes the screen only when nothing came
			// with the intent.
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.result) && result.result.equals("5200")) {
					mApp.setBiddingInfo(result);
					ll_all.setVisibility(View.VISIBLE);
					showData();
				}
			} else {
				if (!isbidding) {
					finish();
				}
			}

		}
	}

	/**
	 * 获取钱包数据
	 */
	class GetMoneyLoanAsy extends AsyncTask<Void, Void, MyWalletInfo> {

		@Override
		protected MyWalletInfo doInBackground(Void... params) {

			// Requests wallet info from the "272.aspx" endpoint with the user id as PassportID. A
			// failure returns null.
			MyWalletInfo mywalletinfo = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("PassportID", mApp.getUserInfo_Xfb().userid);
				mywalletinfo = HttpApi.getBeanByPullXml("272.aspx",
						map, MyWalletInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return mywalletinfo;
		}

		protected void onPostExecute(MyWalletInfo result) {
			// A null result keeps any earlier wallet info on mApp, so the check below may use the
			// cached values.
			if (result != null) {
				mApp.setMyWalletInfo(result);
			}
			// Runs the verification prompt check at most once per instance, covering the case
			// where onCreate had no cached wallet info.
			if (!IsFirst && mApp.getMyWalletInfo() != null
					&& !StringUtils.isNullOrEmpty(mApp.getMyWalletInfo().IsUserIdCardVerified)) {
				if (mApp.getMyWalletInfo().IsUserIdCardVerified.equals("false")) {
					initData();
					IsFirst = true;
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 解析获取的数据
	 */
	public void showData() {
		// Each amount is parsed on its own. The total shows available balance plus available
		// red-packet amount, with frozen amounts left out; for example "100.5" and "20" display
		// "120.5".
		String whattimebegin = "";
		if (mApp.getBiddingInfo() != null) {
			try {
				if (!StringUtils.isNullOrEmpty(mApp.getBiddingInfo().myinfo_avaliable_money)) {
					avaliable_money = Float.valueOf(mApp.getBiddingInfo().myinfo_avaliable_money);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				avaliable_money = 0;
			}

			try {
				if (!StringUtils.isNullOrEmpty(mApp.getBiddingInfo().myinfo_frozen_money)) {
					frozen_money = Float.valueOf(mApp.getBiddingInfo().myinfo_frozen_money);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				frozen_money = 0;
			}
			try {
				if (!StringUtils.isNullOrEmpty(mApp.getBiddingInfo().myinfo_avaliable_money_hb)) {
					avaliable_money_hb = Float.valueOf(mApp.getBiddingInfo().myinfo_avaliable_money_hb);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				avaliable_money_hb = 0;
			}

			try {
				if (!StringUtils.isNullOrEmpty(mApp.getBiddingInfo().myinfo_frozen_money_hb)) {
					frozen_money_hb = Float.valueOf(mApp
							.getBiddingInfo().myinfo_frozen_money_hb);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				frozen_money_hb = 0;
			}

			tv_total.setText(avaliable_money + avaliable_money_hb + "");
			tv_money_num.setText(avaliable_money + "");
			tv_red_pac_num.setText(avaliable_money_hb + "");

			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			begin_time = mApp.getBiddingInfo().bidBeginTime;
			end_time = mApp.getBiddingInfo().bidEndTime;
			// An exception skips the remaining assignments, including currentTime. The label
			// choice below then uses whatever the fields already held, and whattimebegin stays
			// empty.
			try {
				Date date1 = df.parse(begin_time);
				begintime = date1.getTime();

				Date date2 = df.parse(end_time);
				endtime = date2.getTime();

				Date date3 = new Date();
				currentTime = date3.getTime();

				SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
				Date date_begin = df.parse(mApp.getBiddingInfo().bidBeginTime);
				whattimebegin = df1.format(date_begin);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Past the end shows the ended label, strictly between shows the in-progress label,
			// and before the start shows "HH:mm" followed by the start suffix. Begin 10:00, end
			// 12:00, now 9:30 gives "10:00开始". A time exactly equal to either bound matches no
			// branch, so the label is left unchanged.
			if (currentTime > endtime) {
				tv_time.setText("已结束");
			} else if (currentTime > begintime && currentTime < endtime) {
				tv_time.setText("进行中");
			} else if (currentTime < begintime) {

				tv_time.setText(whattimebegin + "开始");
			}
		}

	}

	/**
	 * Fires on the timer's own thread and posts the work to the UI thread, so the fields shared
	 * with showData are written only there. Each tick reparses the stored strings and does nothing
	 * until mApp holds bidding info.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (mApp.getBiddingInfo() != null) {
						currentTime = System.currentTimeMillis();
						if (df == null) {
							df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						}
						if (StringUtils.isNullOrEmpty(begin_time))
							begin_time = mApp.getBiddingInfo().bidBeginTime;
						if (StringUtils.isNullOrEmpty(end_time))
							end_time = mApp.getBiddingInfo().bidEndTime;

						SimpleDateFormat sdf= new SimpleDateFormat("HH:mm");
						try {
							begintime = df.parse(begin_time).getTime();
							endtime = df.parse(end_time).getTime();
							if (currentTime > endtime) {
								tv_time.setText("已结束");
							} else if (currentTime > begintime
									&& currentTime < endtime) {
								tv_time.setText("进行中");
							} else if (currentTime < begintime) {
								String whattimebegin = sdf.format(new Date(begintime));
								tv_time.setText(whattimebegin + "开始");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	};

	/**
	 * Parses in the default zone, reads the fields back through a GMT calendar, and rebuilds them
	 * in the default zone. The output is the same instant written as GMT wall-clock time, so a
	 * local 08:00:00 in a UTC+8 zone becomes 00:00:00. Null input returns null, and a
	 * ParseException is passed to the caller.
	 */
	public static String Util_LocalTimeToGMT(String _strLocal)
			throws ParseException {
		String strGMTTime = null;
		if (_strLocal != null) {
			SimpleDateFormat format1 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date data = format1.parse(_strLocal);
			Calendar calendar = Calendar.getInstance();
			/*
			 * 按GMT时区读取时间字段
			 */
			calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
			calendar.setTime(data);
			GregorianCalendar ca = new GregorianCalendar(TimeZone.getDefault());
			ca.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND));

			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			System.out.println("GMT time ="
					+ format.format(ca.getTime()));
			strGMTTime = format.format(ca.getTime());
		}
		return strGMTTime;
	}

	/**
	 * Parses the input as GMT and formats it in the default zone, so 00:00:00 GMT in a UTC+8 zone
	 * gives 08:00:00. Null input or any parse failure returns the current local time instead of
	 * throwing.
	 */
	public static String Util_GMTTimeToLocal(String strGMTTime)
			throws ParseException {
		SimpleDateFormat dspFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String convertTime;
		long result_time;
		if (strGMTTime == null) {
			result_time = System.currentTimeMillis();
		} else {
			try {
				dspFmt.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
				Date result_date = dspFmt.parse(strGMTTime);
				result_time = result_date.getTime();
			} catch (Exception e) {
				result_time = System.currentTimeMillis();
				dspFmt.setTimeZone(TimeZone.getDefault());
				convertTime = dspFmt.format(result_time);
				return convertTime;
			}
		}

		dspFmt.setTimeZone(TimeZone.getDefault());
		convertTime = dspFmt.format(result_time);
		return convertTime;
	}

}
