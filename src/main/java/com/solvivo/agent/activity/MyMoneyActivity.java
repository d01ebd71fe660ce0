/*
 * Shows the agent's wallet screen: balances, a profile header, a product-purchase grid and a
 * promotion grid, plus a banner image. Each onResume starts GetAgentAccountBalance, which fills
 * the labels, picks the product list and then starts GetAdactivitive to load promotions. The
 * banner is downloaded on a plain thread and handed to MyHandler for display. Tapping the header
 * runs a chain of four tasks (phone, identity, bank card, pay password). They share the mobile,
 * mobilenumber, idcard, bankcard, password, success and dialog fields, write their results into
 * the app's user info, and open SecuritySettingActivity once the last one succeeds.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.ActivityAdapter;
import com.solvivo.agent.adapter.FunctionsAdapter;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.AdActivitive;
import com.solvivo.agent.entity.Authentication;
import com.solvivo.agent.entity.BankCard;
import com.solvivo.agent.entity.Function;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.entity.Passport;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.DES;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.RemotePhotoImageView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 我的钱
 * 
 */
public class MyMoneyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * True until the first balance fetch returns result "1"; while true, each fetch shows the
	 * full-page loading container.
	 */
	private boolean first = true;
	private RemotePhotoImageView ipiv_photo;
	private ImageView riv_guanggao;
	private TextView tv_name, tv_id, tv_keyong, tv_dongjie, tv_tuiguang, tv_hongbao, tv_score;
	private RelativeLayout rl_header, rl_keyong, rl_dongjie, rl_tuiguang, rl_hongbao, rl_score, rl_trade, rl_buy_product;
	/**
	 * Progress dialog shared by the verification chain: IsPhoneConfirmTask creates it and later
	 * steps dismiss it. GetAgentAccountBalance keeps its own dialog instead.
	 */
	private Dialog dialog;
	/**
	 * success starts as "10000". Each verification step sets it to "1" on a reply and "0" on
	 * failure. The final step opens the security screen only when it reads "1", then resets it to
	 * "0". mobile, mobilenumber, idcard and bankcard carry earlier steps' results into later
	 * setValidateSatates calls.
	 */
	public String success = "10000", mobile, mobilenumber, idcard, password, bankcard;
	private LinearLayout clickReloadLayer;
	private RelativeLayout pageloadingContainer;
	/**
	 * Starts as an empty MyWallet, so the header tap's withdraw check sees no "1" until a
	 * successful fetch replaces it with the server reply.
	 */
	private MyWallet myWalletInfo = new MyWallet();
	private MyGridView gv_function;
	/**
	 * Backs gv_function. It is rebuilt by the init methods and indexed by onItemClick, so it must
	 * be set before the grid can be tapped.
	 */
	private List<Function> functions;
	private FunctionsAdapter mAdapter;
	private ImageView iv_buy;
	private View line_short, line_long1, line_long2;
	private MyHandler myHandler;
	private MyGridView gv_activity;
	ActivityAdapter adapter;
	/**
	 * Replaced by GetAdactivitive with the list shown in gv_activity, so AdOnItemClick's position
	 * indexes the same list the adapter renders.
	 */
	private List<AdActivitive> adActivitiveList = new ArrayList<AdActivitive>();
	/**
	 * Held so getData can cancel a fetch still running before starting a new one.
	 */
	GetAgentAccountBalance mGetAgentAccountBalance = new GetAgentAccountBalance();
	/**
	 * Written by the download thread in updateByMessage and read on the main thread by MyHandler
	 * after the message arrives.
	 */
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "ishome" equal to "home" uses setView with a title, presumably inside the base
		// activity's frame; any other value, or none, uses the bare layout.
		String fromhome = getIntent().getStringExtra("ishome");
		if (!StringUtils.isNullOrEmpty(fromhome) && "home".equals(fromhome)) {
			setView(R.layout.mymoney_layout);
			setTitle("我的钱");
		} else {
			setContentView(R.layout.mymoney_layout);
		}
		// Created here on the main thread, so its messages are handled on that thread and may
		// touch views.
		myHandler = new MyHandler();
		initView();
		registListeners();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to this screen, so balances reflect changes made in the
		// screens opened from here.
		getData();
	}

	private void getData() {
		// Only a RUNNING task is cancelled. A PENDING or FINISHED one is simply replaced, because
		// an AsyncTask can run only once.
		if (mGetAgentAccountBalance != null && mGetAgentAccountBalance.getStatus() == AsyncTask.Status.RUNNING) {
			mGetAgentAccountBalance.cancel(true);
		}
		mGetAgentAccountBalance = new GetAgentAccountBalance();
		mGetAgentAccountBalance.execute();
	}

	private void initView() {
		ipiv_photo = (RemotePhotoImageView) findViewById(R.id.ipiv_photo);
		riv_guanggao = (ImageView) findViewById(R.id.riv_guanggao);
		iv_buy = (ImageView) findViewById(R.id.iv_buy);
		rl_header = (RelativeLayout) findViewById(R.id.rl_header);
		rl_keyong = (RelativeLayout) findViewById(R.id.rl_keyong);
		rl_dongjie = (RelativeLayout) findViewById(R.id.rl_dongjie);
		rl_tuiguang = (RelativeLayout) findViewById(R.id.rl_tuiguang);
		rl_hongbao = (RelativeLayout) findViewById(R.id.rl_hongbao);
		rl_score = (RelativeLayout) findViewById(R.id.rl_score);
		rl_buy_product = (RelativeLayout) findViewById(R.id.rl_buy_product);
		rl_trade = (RelativeLayout) findViewById(R.id.rl_trade);
		pageloadingContainer = (RelativeLayout) findViewById(R.id.pageloadingContainer);
		clickReloadLayer = (LinearLayout) findViewById(R.id.clickReloadLayer);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_keyong = (TextView) findViewById(R.id.tv_keyong);
		tv_dongjie = (TextView) findViewById(R.id.tv_dongjie);
		tv_tuiguang = (TextView) findViewById(R.id.tv_tuiguang);
		tv_hongbao = (TextView) findViewById(R.id.tv_hongbao);
		tv_score = (TextView) findViewById(R.id.tv_score);
		gv_function = (MyGridView) findViewById(R.id.gv_function);
		gv_activity = (MyGridView) findViewById(R.id.gv_activity);
		line_short = findViewById(R.id.line_short);
		line_long1 = findViewById(R.id.line_long1);
		line_long2 = findViewById(R.id.line_long2);
		initWidth();
	}

	private DisplayMetrics metrics;

	private void initWidth() {
		// 获取屏幕对象
		metrics = new DisplayMetrics();
		// 取得窗口属性
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Banner height is a quarter of the screen width; for example a 1080-pixel-wide screen
		// gives a 1080 by 270 banner.
		int screenW = metrics.widthPixels;
		riv_guanggao.setLayoutParams(new LinearLayout.LayoutParams(screenW, screenW / 4));
	}

	private void registListeners() {
		rl_header.setOnClickListener(onClickListener);
		rl_keyong.setOnClickListener(onClickListener);
		rl_dongjie.setOnClickListener(onClickListener);
		rl_tuiguang.setOnClickListener(onClickListener);
		rl_hongbao.setOnClickListener(onClickListener);
		rl_score.setOnClickListener(onClickListener);
		rl_buy_product.setOnClickListener(onClickListener);
		rl_trade.setOnClickListener(onClickListener);
		// Tapping the loading or error layer retries the balance fetch.
		pageloadingContainer.setOnClickListener(onClickListener);
		gv_function.setOnItemClickListener(this);
		gv_activity.setOnItemClickListener(new AdOnItemClick());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the current functions list, which holds either 129 and 135, or 129, 130
		// and 135, depending on the wallet reply.
		Function function = functions.get(position);

		// Routed by windowId, not position. Any id other than 129, 130 or 137, which here means
		// 135, falls to the university branch.
		if (function.windowId == 129) {
			// 搜房帮
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页", "点击", "购买产品-搜房帮");
			Intent intent = new Intent(mContext, SureServicePlans.class);
			startActivity(intent);
		} else if (function.windowId == 130) {
			// 无线搜房帮
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页", "点击", "购买产品-无线搜房帮");
			Intent intent = new Intent(mContext, ChooseServicePlans.class);
			startActivity(intent);
		} else if (function.windowId == 137) {
			// 房源保真
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页", "点击", "购买产品-房源保真 ");
			Intent intent = new Intent(mContext, KeepHouseRealActivity.class);
			startActivity(intent);
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页", "点击", "购买产品-经纪人大学点券");
			// Only a universityflag of exactly "1" opens the university screen; anything else,
			// including null, shows the hint dialog.
			if ("1".equals(mApp.getUserInfo().universityflag)) {
				Intent intent = new Intent(mContext, UniversityOAgentActivity.class);
				startActivity(intent);
			} else {
				setDialog("您还未加入经纪人大学，请在pc端进行认证");
			}
		}
	}

	/**
	 * 经纪人大学提示
	 * 
	 * @param message
	 */
	private void setDialog(String message) {
		// One-button dialog whose button only dismisses it.
		SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();

	}

	/**
	 * 创建一个消息处理类来控制控件显示
	 */
	private class MyHandler extends Handler {
		// 子类必须重写此函数，接收消息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 shows the downloaded bitmap; what 0 hides the banner. Other values are
			// ignored.
			switch (msg.what) {
			case 0:
				riv_guanggao.setVisibility(View.GONE);
				break;
			case 1:
				riv_guanggao.setImageBitmap(bitmap);
				riv_guanggao.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private void updateByMessage(final String url) {
		// Runs off the main thread because getImage blocks on the network. The result goes back
		// through myHandler instead of touching views here.
		new Thread() {
			public void run() {
				bitmap = getImage(url);
				Message msg = new Message();
				// A null bitmap, from any failed download or decode, hides the banner rather than
				// showing an empty view.
				if (bitmap != null) {
					msg.what = 1;
				} else {
					msg.what = 0;
				}
				myHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Blocking GET that returns null on a non-200 status, on any exception, or when decoding runs
	 * out of memory. Only the connect phase has a 5000 ms timeout set.
	 */
	public Bitmap getImage(String urlpath) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlpath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			// The body is decoded only for status 200; redirects and errors leave bitmap null.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					bitmap = null;
					System.gc();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}
		return bitmap;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击个人信息
			case R.id.rl_header:
				// Withdrawal must be enabled ("1") in the last successful wallet reply before the
				// verification chain starts; otherwise a toast is shown and nothing runs.
				if (myWalletInfo != null && "1".equals(myWalletInfo.withdraw)) {
					new IsPhoneConfirmTask().execute();
				} else {
					Utils.toast(mContext, "当前城市未开通提现功能！");
					return;
				}
				break;
			// 点击可用余额
			case R.id.rl_keyong:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页", "点击",
						"可用余额");
				Intent mIntent = new Intent(mContext, WalletBalanceActivity.class);
				// Passes the wallet object from the last successful fetch, or the empty initial
				// one if no fetch has succeeded.
				mIntent.putExtra("walletInfo", myWalletInfo);
				startActivity(mIntent);
				break;
			// 点击冻结余额
			case R.id.rl_dongjie:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页", "点击",
						"冻结余额");
				Intent otherIntent = new Intent(mContext, AmountfrozenDetail.class);
				startActivity(otherIntent);
				break;

			// 点击推广余额
			case R.id.rl_tuiguang:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页", "点击",
						"推广余额");
				break;
			// 点击我的红包
			case R.id.rl_hongbao:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页", "点击",
						"我的红包");
				Intent intent = new Intent(mContext, WalletRedPacketsActivity.class);
				startActivity(intent);
				break;
			// 点击我的积分
			case R.id.rl_score:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页", "点击",
						"我的积分");
				Intent intent1 = new Intent(mContext, WalletPointActivity.class);
				startActivity(intent1);
				break;
			// 点击购买产品
			case R.id.rl_buy_product:
				// Toggles the product grid. When it opens, the short divider is swapped for the
				// two long ones and the arrow points up; closing reverses all four views.
				if (gv_function.getVisibility() == View.GONE) {
					line_short.setVisibility(View.GONE);
					gv_function.setVisibility(View.VISIBLE);
					line_long1.setVisibility(View.VISIBLE);
					line_long2.setVisibility(View.VISIBLE);
					iv_buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.up_arrow));
				} else {
					line_short.setVisibility(View.VISIBLE);
					gv_function.setVisibility(View.GONE);
					line_long1.setVisibility(View.GONE);
					line_long2.setVisibility(View.GONE);
					iv_buy.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_arrow));
				}
				break;
			// 点击交易记录
			case R.id.rl_trade:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页", "点击",
						"交易记录");
				Intent intent2 = new Intent(mContext, RechargeRecordsActivity.class);
				intent2.putExtra("type", "0");
				startActivity(intent2);
				break;
			case R.id.pageloadingContainer:
				getData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Two products: 129 and 135.
	 */
	private void initializeDataNew() {
		functions = new ArrayList<Function>();
		functions.add(new Function("搜房帮", 129, R.drawable.sfb_logo));
		functions.add(new Function("大学点券", 135, R.drawable.university_icon));
	}

	/**
	 * Four products: 129, 130, 135 and 137.
	 */
	private void initializeData() {
		functions = new ArrayList<Function>();
		functions.add(new Function("搜房帮", 129, R.drawable.sfb_logo));
		functions.add(new Function("无线搜房帮", 130, R.drawable.wxsfb_logo));
		functions.add(new Function("大学点券", 135, R.drawable.university_icon));
		functions.add(new Function("房源保真", 137, R.drawable.house_baozhen_icon));
	}

	/**
	 * 初始化有保真
	 */
	private void initHaveBaoZhen() {
		// Three products: 129, 135 and 137.
		functions = new ArrayList<Function>();
		functions.add(new Function("搜房帮", 129, R.drawable.sfb_logo));
		functions.add(new Function("大学点券", 135, R.drawable.university_icon));
		functions.add(new Function("房源保真", 137, R.drawable.house_baozhen_icon));
	}

	/**
	 * 初始化无保真
	 */
	private void initNoBaoZhen() {
		// Three products: 129, 130 and 135. The balance reply picks this list when ishaswsfb is
		// "1".
		functions = new ArrayList<Function>();
		functions.add(new Function("搜房帮", 129, R.drawable.sfb_logo));
		functions.add(new Function("无线搜房帮", 130, R.drawable.wxsfb_logo));
		functions.add(new Function("大学点券", 135, R.drawable.university_icon));
	}

	/* 判断各个认证状态的异步任务：手机、实名制、银行卡、支付密码依次查询 */
	/* 判断是否实名制认证 */
	class IsIdentityConfirmTask extends AsyncTask<Void, Void, Authentication> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			Authentication authentications = null;
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("messagename", "IsUserIdCardVerified");
			map.put("accreditid", "YOUR_ACCREDIT_ID");
			map.put("calltime", getCallTme());
			// Random salt between 0 and 9999.
			map.put("salt", getRandom() + "");
			map.put("passportid", mApp.getUserInfo().userid);
			try {
				map1.put("param", DES.encodeDES(Tools.getJsonStr(map), DES.password, DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				authentications = AgentApi.getBeanByPullXml(map1, Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return authentications;
		}

		@Override
		protected void onPostExecute(Authentication result) {
			if (result != null) {
				success = "1";
				// Only the exact content "true" counts as verified; "True", empty or null all give
				// idcard "0".
				if (!StringUtils.isNullOrEmpty(result.content) && "true".equals(result.content)) {
					idcard = "1";
					// Pay-password and bank-card states are written as "0" here; the next two
					// steps overwrite them.
					setValidateSatates(mobile, mobilenumber, idcard, "0", "0");
					UtilsLog.e("juhe", "2--" + result.content);
				} else {
					UtilsLog.e("juhe", "4--" + result.content);
					idcard = "0";
					setValidateSatates(mobile, mobilenumber, "0", "0", "0");
				}
				// Started from onPostExecute so the steps run strictly one after another, each
				// seeing the fields the previous one set.
				new IsBankCardConfirmTask().execute();
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
				// A failed step dismisses the shared dialog and ends the chain, so later steps
				// never run and the security screen is not opened.
				dialog.dismiss();
				success = "0";
			}
		}
	}

	/* 判断是否手机认证 */
	class IsPhoneConfirmTask extends AsyncTask<Void, Void, Passport> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog already showing; otherwise it creates one unless the activity is
			// finishing.
			if (dialog == null || !dialog.isShowing()) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
			if (dialog != null && dialog.isShowing()) {
				// Dismissing the dialog, for example with back, cancels this task, so
				// onPostExecute and the rest of the chain do not run.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						IsPhoneConfirmTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected Passport doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			Passport passports = null;
			map.put("messagename", "getUserInfoByIdOrName");
			// This first step sends userid in clear, with no encrypted "param" block, unlike the
			// later steps.
			map.put("userid", mApp.getUserInfo().userid);
			try {
				passports = AgentApi.getBeanByPullXml(map, Passport.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return passports;
		}

		@Override
		protected void onPostExecute(Passport result) {
			if (result != null) {
				success = "1";
				// Only "1" counts as a validated phone. The number from the reply is kept in
				// mobilenumber for the later setValidateSatates calls.
				if ("1".equals(result.ismobilevalid)) {
					mobile = "1";
					mobilenumber = result.mobilephone;
					UtilsLog.e("juhe", "1--" + mobilenumber + "--" + result.ismobilevalid);
					// Resets identity, password and bank-card states to "0" before the later steps
					// fill them in.
					setValidateSatates("1", result.mobilephone, "0", "0", "0");
				} else {
					mobile = "0";
					mobilenumber = "0";
					setValidateSatates("0", "0", "0", "0", "0");
				}
				new IsIdentityConfirmTask().execute();
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
				dialog.dismiss();
				success = "0";
			}
		}
	}

	/* 判断是否绑定银行卡 */
	class IsBankCardConfirmTask extends AsyncTask<Void, Void, QueryResult<BankCard>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult<BankCard> passports = null;
			Map<String, String> map1 = new HashMap<String, String>();
			// Field names here use a different case (AccreditID, PassportID, CallTime) from the
			// identity step (accreditid, passportid, calltime).
			map.put("AccreditID", "YOUR_ACCREDIT_ID");
			map.put("PassportID", mApp.getUserInfo().userid);
			map.put("CallTime", getCallTme());
			map.put("salt", getRandom() + "");
			UtilsLog.e("juhe", "rr---" + map.toString());
			try {
				map1.put("param", DES.encodeDES(Tools.getJsonStr(map), DES.password, DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			map1.put("messagename", "GetUserBankCardList");
			try {
				// Parses each "item" element of the reply into a BankCard.
				passports = AgentApi.getQueryResultByPullXml(map1, "item", BankCard.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return passports;
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			if (result != null) {
				success = "1";
				// At least one card in the list marks bankcard "1"; a null or empty list marks
				// "0".
				if (result.getList() != null && result.getList().size() > 0) {
					bankcard = "1";
					// Pay-password state is written as "0" here because the next step decides it.
					setValidateSatates(mobile, mobilenumber, idcard, "0", "1");
					UtilsLog.e("juhe", "4--" + result.getList().size());
				} else {
					bankcard = "0";
					setValidateSatates(mobile, mobilenumber, idcard, "0", "0");
				}
				try {
					new IsPayPwdConfirmTask().execute();
				} catch (Exception e) {
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
				dialog.dismiss();
				success = "0";
			}
		}
	}

	/* 判断是否设置支付密码 */
	class IsPayPwdConfirmTask extends AsyncTask<Void, Void, Authentication> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			Authentication passports = null;
			Map<String, String> map1 = new HashMap<String, String>();
			map.put("AccreditID", "YOUR_ACCREDIT_ID");
			map.put("PassportID", mApp.getUserInfo().userid);
			map.put("CallTime", getCallTme());
			map.put("salt", getRandom() + "");
			try {
				map1.put("param", DES.encodeDES(Tools.getJsonStr(map), DES.password, DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			map1.put("messagename", "GetUserPayPasswordIsSet");
			try {
				passports = AgentApi.getBeanByPullXml(map1, Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return passports;
		}

		@Override
		protected void onPostExecute(Authentication result) {
			if (result != null) {
				success = "1";
				if (!StringUtils.isNullOrEmpty(result.content) && "true".equals(result.content)) {
					password = "1";
					// Final write of all five states. For example, a validated phone, no identity,
					// one card and a set password store "1", the number, "0", "1", "1".
					setValidateSatates(mobile, mobilenumber, idcard, "1", bankcard);
					UtilsLog.e("juhe", "3--" + result.content);
				} else {
					UtilsLog.e("juhe", "6--" + result.content);
					password = "0";
					setValidateSatates(mobile, mobilenumber, idcard, "0", bankcard);
				}
				// Passes the same user-info object back through setUserInfo after the fields were
				// changed in place, presumably to persist them.
				mApp.setUserInfo(mApp.getUserInfo());
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
				success = "0";
			}
			// Runs on both reply and failure, so the dialog always closes when the chain ends
			// here.
			dialog.dismiss();
			UtilsLog.e("juhe", "--A----" + mApp.getUserInfo().mobileisvalidate + "--B--"
					+ mApp.getUserInfo().idcardisvalidate + "--C---" + mApp.getUserInfo().bankcardisvalidate + "---D----"
					+ mApp.getUserInfo().passwordisvalidate + "---E----" + mApp.getUserInfo().bindmobilephone);
			// success is reset before opening the screen, so a later chain that fails early cannot
			// reuse this value.
			if ("1".equals(success)) {
				success = "0";
				Intent otherIntent = new Intent(mContext, SecuritySettingActivity.class);
				startActivity(otherIntent);
			}
		}
	}

	private String getCallTme() {
		// Local time as a 19-character "yyyy-MM-dd HH:mm:ss" string, sent as the call time in
		// encrypted requests. A new formatter is built on each call.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	private int getRandom() {
		Random r = new Random();
		// Uniform integer from 0 to 9999 inclusive.
		int i = r.nextInt(10000);
		UtilsLog.e("juhe", "--E---" + i);
		return i;
	}

	/**
	 * Writes the five states straight into the shared user-info object, overwriting whatever an
	 * earlier step stored.
	 */
	private void setValidateSatates(String mobileisvalidate, String bindmobilephone, String idcardisvalidate,
			String passwordisvalidate, String bankcardisvalidate) {
		mApp.getUserInfo().mobileisvalidate = mobileisvalidate;
		mApp.getUserInfo().bindmobilephone = bindmobilephone;
		mApp.getUserInfo().idcardisvalidate = idcardisvalidate;
		mApp.getUserInfo().passwordisvalidate = passwordisvalidate;
		mApp.getUserInfo().bankcardisvalidate = bankcardisvalidate;
	}

	// 获取经纪人帐户余额
	class GetAgentAccountBalance extends AsyncTask<Void, Void, MyWallet> {
		/**
		 * Separate from the activity's dialog field, so this fetch and the verification chain
		 * manage their own progress dialogs.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The full-page loading layer appears only until the first successful load; later
			// refreshes show just the dialog.
			if (first) {
				pageloadingContainer.setVisibility(View.VISIBLE);
			}
			if (dialog == null || !dialog.isShowing()) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing the loading dialog cancels the fetch, so onPostExecute does
						// not run and the previous values stay shown.
						GetAgentAccountBalance.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected MyWallet doInBackground(Void... params) {
			MyWallet myWallet = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "getAgentAccountBalance");
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("housetype", "cs");
				pairs.put("pagesize", "20");
				pairs.put("pageindex", "1");
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				myWallet = AgentApi.getBeanByPullXml(pairs, MyWallet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return myWallet;
		}

		@Override
		protected void onPostExecute(final MyWallet result) {
			// The dialog is cleared before results are handled, so a later reuse of this task
			// object would build a new one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				// "1" is success, "-910" shows zero balances but still loads promotions, and any
				// other code shows the tap-to-reload layer.
				if ("1".equals(result.result)) {
					first = false;
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					myWalletInfo = result;
					// ishaswsfb "1" selects the three-item list with product 130; anything else
					// selects the two-item list.
					if ("1".equals(result.ishaswsfb)) {
						initNoBaoZhen();
					} else {
						initializeDataNew();
					}
					try {
						mAdapter = new FunctionsAdapter(mContext, functions);
						gv_function.setAdapter(mAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().photourl)) {
						ipiv_photo.setIsRounded(true);
						ipiv_photo.setImage(mApp.getUserInfo().photourl, -1, 1.0f);
					}
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().agentname)) {
						tv_name.setText(mApp.getUserInfo().agentname);
					} else {
						tv_name.setText("");
					}
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().agentid)) {
						tv_id.setText("ID:" + mApp.getUserInfo().agentid);
					} else {
						tv_id.setText("");
					}
					try {
						// All three amounts must be non-empty. A non-numeric money_cash or
						// givensum makes the BigDecimal constructor throw; the throw is caught
						// below, before user info or labels change.
						if (!StringUtils.isNullOrEmpty(result.money_cash) && !StringUtils.isNullOrEmpty(result.money_wgiven)
								&& !StringUtils.isNullOrEmpty(result.money_dgiven)) {
							BigDecimal b1 = new BigDecimal(result.money_cash);
							BigDecimal b2 = new BigDecimal(result.givensum);
							mApp.getUserInfo().money_cash = result.money_cash;
							mApp.getUserInfo().money_wgiven = result.money_wgiven;
							mApp.getUserInfo().money_dgiven = result.money_dgiven;
							mApp.getUserInfo().money_given = result.money_given;
							mApp.getUserInfo().money_cgiven = result.money_cgiven;
							mApp.getUserInfo().givensum = result.givensum;
							tv_keyong.setText("￥" + b1);
							// Frozen cash is shown as received, without numeric parsing.
							tv_dongjie.setText("￥" + result.freeze_cash);
							tv_hongbao.setText("￥" + b2.toString());
						} else {
							tv_keyong.setText("￥ 0");
							tv_dongjie.setText("￥ 0");
							tv_hongbao.setText("￥ 0");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!StringUtils.isNullOrEmpty(result.promotionimg)) {
						String urlpath = result.promotionimg;
						// A non-empty image path starts the background download; the banner is
						// shown or hidden when it ends.
						updateByMessage(urlpath);
					} else {
						riv_guanggao.setVisibility(View.GONE);
					}
					// Promotions load only after a "1" or "-910" reply, never after a failed
					// fetch.
					new GetAdactivitive().execute();
				} else if ("-910".equals(result.result)) {
					tv_keyong.setText("￥ 0");
					tv_dongjie.setText("￥ 0");
					tv_hongbao.setText("￥ 0");
					new GetAdactivitive().execute();
				} else {
					// Showing both layers lets the user tap the container to call getData again.
					pageloadingContainer.setVisibility(View.VISIBLE);
					clickReloadLayer.setVisibility(View.VISIBLE);
				}
			} else {
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络链接异常！请稍后再试！");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取活动列表
	 */
	class GetAdactivitive extends AsyncTask<Void, Void, QueryResult<AdActivitive>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<AdActivitive> doInBackground(Void... params) {
			QueryResult<AdActivitive> activities = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetValidPromotion");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("version", UtilsLog.version);
				map.put("os", "android");
				activities = AgentApi.getQueryResultByPullXml(map, "promotionevententity", AdActivitive.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return activities;
		}

		@Override
		protected void onPostExecute(QueryResult<AdActivitive> result) {
			super.onPostExecute(result);
			try {
				// The grid is shown only when the reply code is "1" and the list has at least one
				// entry. A null result, another code or an empty list all hide it.
				if (result != null && "1".equals(result.result)) {
					int counts = 0;
					if (result.getList() != null) {
						counts = result.getList().size();
					}
					if (counts > 0) {// 有活动就显示
						gv_activity.setVisibility(View.VISIBLE);
						adapter = new ActivityAdapter(mContext, result.getList());
						gv_activity.setAdapter(adapter);
						// Kept only when non-empty, so after an empty reply the click listener
						// still indexes the previously shown list.
						adActivitiveList = result.getList();
					} else {// 活动无就隐藏
						gv_activity.setVisibility(View.GONE);
					}
				} else {
					gv_activity.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 活动列表点击监听器
	 * 
	 */
	class AdOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// isappredirect "1" opens mobile recharge, "2" opens the house-source plan, and
				// any other value opens the promotion's web page.
				if ("1".equals(adActivitiveList.get(position).isappredirect)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页",
							"点击", "话费充值");
					Intent intent = new Intent(mContext, MobileRechargeActivity.class);
					startActivity(intent);
				} else if ("2".equals(adActivitiveList.get(position).isappredirect)) {
					Intent intent = new Intent(mContext, SFBHouseSourcePlanActivity.class);
					startActivity(intent);
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的钱页",
							"点击", "卖新房刮奖活动");
					// The city is percent-encoded using GBK before it is appended to the query
					// string.
					String citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
					// Appends agent, city, app version, OS, device model and location to the
					// promotion's wapurl, which is assumed to already contain a query string since
					// the first addition starts with "&".
					String waPurl = adActivitiveList.get(position).wapurl + "&agentid=" + mApp.getUserInfo().agentid
							+ "&city=" + citynew + "&ver=" + Apn.version + "&os=android&vrn=" + Apn.model + "&coord_b="
							+ UtilsVar.LOCATION_X + "&coord_l=" + UtilsVar.LOCATION_Y;
					Intent intent = new Intent(mContext, HuodongWebActivity.class);
					intent.putExtra("wapUrl", waPurl);
					intent.putExtra("title", "活动详情");
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
