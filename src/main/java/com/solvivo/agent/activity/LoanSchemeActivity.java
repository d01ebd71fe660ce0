/*
 * Shows a loan scheme screen that loads the user's city rate terms and draws the calculated
 * repayment as a pie breakdown. At startup GetDatas fetches the terms, fills the tab labels and
 * stores the monthly rate in entity, then starts a Calculating request with a one-month term;
 * Calculating writes its totals back into entity and calls drawPie. The user can rerun the
 * calculation with a typed amount of 1 to 9999 and a term of 1 to 3 months chosen from a picker.
 * The share button copies an asset image to external storage on a background thread and opens a
 * popup. Some channels launch their share directly, while others launch only after
 * SendShareInfoTask has logged the share.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.CalculateResultEntity;
import com.solvivo.agent.entity.LoanSchemeEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.PieSerie;
import com.solvivo.agent.widget.SharePopupWindow;
import com.solvivo.agent.widget.SolvivoPieGraphView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * 赎楼贷款方案
 */
public class LoanSchemeActivity extends BaseActivity {
	private ScrollView sv;
	private Button btStartCalculate, btApplyForLoan;
	private TextView tvLoanSchemeTime, tvLoanSchemeIntroduction,
			tvTabLimit, tvTabSchemeRate, tvTabHuankuanfangshi,
			tvTabEdu;
	private EditText etLoanAmount;
	/**
	 * Index into arr of the chosen term, passed back to the picker as the checked item; it starts
	 * at 0 to match arr[0], which initView shows.
	 */
	public int selectedId;
	private LoanSchemeListener listener;
	private LinearLayout llNoData;
	/**
	 * mProcessDialog belongs to GetDatas and mProcessDialog2 to Calculating; both are dismissed in
	 * onDestroy.
	 */
	private Dialog mProcessDialog,mProcessDialog2;
	private SendShareInfoTask mSendShareInfoTask;
	private RelativeLayout rlLoanSchemeTime;
	private LinearLayout llPie,ll_toloan;
	/**
	 * Shared by GetDatas, Calculating and drawPie: the tasks write into it and drawPie reads it.
	 */
	PieDataEntity entity;
	/**
	 * Cleared and refilled on every drawPie call, so rows never pile up across calculations.
	 */
	List<PieSerie> series = new ArrayList<PieSerie>();
	private SolvivoPieGraphView pieView;
	private SharePopupWindow popupWindow;
	/**
	 * Term labels; the digits before "个" are sent as the loan term in months.
	 */
	String[] arr;
	/**
	 * Indexes used by the share code: 0 to 2 and 6 in the popup handler, 5 for SMS, and 3 and 4
	 * (the same package) with the suffixes ";3" and ";4".
	 */
	String[] packageNames = new String[] { "com.sina.weibo",
			"com.tencent.WBlog", "com.qzone", "com.tencent.mm",
			"com.tencent.mm", "sms", ".email" };
	private String share_content_sinaweibo = "搜房金融赎楼贷--为您贴身定制专业的贷款方案，超低月息, 结清贷款，助您快速卖房，过户无忧。点此了解更多：";
	private String share_content_qqweibo = "搜房金融赎楼贷--为您贴身定制专业的贷款方案，超低月息, 结清贷款，助您快速卖房，过户无忧。点此了解更多：";
	private String share_title_pyq = "搜房金融赎楼贷--为您贴身定制专业的贷款方案，超低月息, 结清贷款，助您快速卖房，过户无忧。点此了解更多：";
	private String share_title_weixin = "搜房金融贷款服务";
	private String share_content_weixin = "搜房金融赎楼贷--为您贴身定制专业的贷款方案，超低月息, 结清贷款，助您快速卖房，过户无忧。点此了解更多：";
	private String share_content_sms = "搜房金融赎楼贷--为您贴身定制专业的贷款方案，超低月息, 结清贷款，助您快速卖房，过户无忧。点此了解更多：";
	private String share_content_qzone = "搜房金融赎楼贷--为您贴身定制专业的贷款方案，超低月息, 结清贷款，助您快速卖房，过户无忧。点此了解更多：";
	private String share_content_email = "搜房金融赎楼贷--为您贴身定制专业的贷款方案，超低月息, 结清贷款，助您快速卖房，过户无忧。点此了解更多：";
	private String share_address = "http://m.loanservice.example/dk/";
	/**
	 * Same path as filePath + "/sfjr.jpg", which write() and isExist() build on their own.
	 */
	String file = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/solvivo_agent/res/cache/sfjr.jpg";
	String filePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/solvivo_agent/res/cache";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.loan_scheme);
		setTitle("贷款方案");
		 setRight1("分享");

		// initData must run before initView, because initView reads entity.loantotal and arr.
		// GetDatas' onPostExecute runs on the main thread after onCreate returns, so the views are
		// bound by the time it touches them.
		initData();
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a showing progress dialog from outliving the activity window.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
		if (mProcessDialog2 != null && mProcessDialog2.isShowing()) {
			mProcessDialog2.dismiss();
		}
	}

	/**
	 * Rebuilds the pie from scratch: it empties llPie, inflates a fresh graph view and adds rows
	 * from entity. Example: loantotal "100", interesttotal "1.5" and interestrate "1.2" give the
	 * rows refund (-1), 100.0, 1.5 and rate (-1).
	 */
	private void drawPie() {
		series.clear();
		if (llPie.getChildCount() > 0) {
			llPie.removeAllViews();
		}
		pieView = (SolvivoPieGraphView) View.inflate(this,
				R.layout.loan_scheme_pie_view, null);
		// Returning here leaves llPie empty, because the old view was already removed above.
		if (StringUtils.isNullOrEmpty(entity.loantotal)
				|| StringUtils.isNullOrEmpty(entity.interesttotal)) {
			return;
		}
		double num1 = Double.valueOf(entity.loantotal);
		double num2 = Double.valueOf(entity.interesttotal);
		if (!StringUtils.isNullOrEmpty(entity.loantotal)
				&& !StringUtils.isNullOrEmpty(entity.interesttotal)) {

			// The refund and rate rows carry the value -1 with a text caption, while the amount
			// and interest rows carry their parsed numbers.
			series.add(new PieSerie(-1, "还款总额 :" + entity.refund + "万"));
		}

		if (!StringUtils.isNullOrEmpty(entity.loantotal)) {
			series.add(new PieSerie(num1, "贷款金额 : " + entity.loantotal + "万"));
		}
		if (!StringUtils.isNullOrEmpty(entity.interesttotal)) {
			series.add(new PieSerie(num2, "支付利息 : " + entity.interesttotal + "万"));
		}

		if (entity != null) {
			if (!StringUtils.isNullOrEmpty(entity.interestrate)) {
				series.add(new PieSerie(-1,
						"月  利  率: " + entity.interestrate + "%"));
			}
			// The header and footer captions are fixed texts; the last two arguments are empty.
			pieView.setSeries(series, "贷款明细", "以上计算结果仅供参考", "", "");
		}
		llPie.addView(pieView);
		// Added before animating, so the new view is attached when the animation starts.
		pieView.ShowAndStartAnimation();
	}

	/**
	 * Keeps every value as the text received from the intent or server; drawPie parses the two
	 * totals.
	 */
	class PieDataEntity {
		// 还款总额
		String refund;
		// 贷款金额
		String loantotal;
		// 利息总额
		String interesttotal;
		// 月利率
		String interestrate;
	}

	private void initData() {
		entity = new PieDataEntity();
		// refund and interesttotal stay "0" until a calculation succeeds; interestrate stays null
		// until GetDatas sets it.
		entity.refund = "0";
		entity.loantotal = "0";
		entity.interesttotal = "0";
		entity.loantotal = "0";
		Intent intent = getIntent();
		// Overwrites the "0" default with the "price" extra, so loantotal is null if the caller
		// passed none.
		entity.loantotal = intent.getStringExtra("price");

		arr = new String[] { "1个月", "2个月", "3个月" };

		// Started here rather than in onResume, so the terms load once per activity creation; a
		// tap on llNoData loads them again.
		new GetDatas().execute();
	}

	private void initView() {

		etLoanAmount = (EditText) findViewById(R.id.tv_loan_scheme_money_input);
		// Pre-fills the amount box with the price passed in by the caller.
		etLoanAmount.setText(entity.loantotal);
		btStartCalculate = (Button) findViewById(R.id.btn_start_calculate);
		btApplyForLoan = (Button) findViewById(R.id.btn_shenqingdaikuan);
		rlLoanSchemeTime = (RelativeLayout) findViewById(R.id.rl_loan_scheme_qixian);
		tvLoanSchemeTime = (TextView) findViewById(R.id.tv_loan_scheme_qixian_input);
		tvLoanSchemeTime.setText(arr[0]);
		// Replaced by the view inflated in drawPie once a calculation succeeds.
		pieView = (SolvivoPieGraphView) findViewById(R.id.loanSchemePieView);
		llPie = (LinearLayout) findViewById(R.id.llPie);
		llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
		tvLoanSchemeIntroduction = (TextView) findViewById(R.id.tv_loan_scheme_introduction);
		tvTabLimit = (TextView) findViewById(R.id.tv_tab_limit);
		tvTabSchemeRate = (TextView) findViewById(R.id.tv_tab_rate);
		tvTabHuankuanfangshi = (TextView) findViewById(R.id.tv_tab_huankuanfangshi);
		tvTabEdu = (TextView) findViewById(R.id.tv_tab_edu);
		sv = (ScrollView) findViewById(R.id.sv);
		ll_toloan = (LinearLayout) findViewById(R.id.ll_toloan);
	}

	private void registerListener() {
		listener = new LoanSchemeListener();
		btStartCalculate.setOnClickListener(listener);
		btApplyForLoan.setOnClickListener(listener);
		rlLoanSchemeTime.setOnClickListener(listener);
		// llNoData is made clickable so the user can retry a failed fetch.
		llNoData.setOnClickListener(listener);
	}

	class LoanSchemeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Runs before every action so the keyboard never covers a dialog or the result.
			hidSoftKeyboard();
			switch (v.getId()) {
			case R.id.ll_no_data:
				new GetDatas().execute();
				break;
			case R.id.btn_start_calculate:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-录入-金融贷款-赎楼贷贷款方案页", "点击", "开始计算");
				// Made visible on any tap, even when the validation below then fails.
				ll_toloan.setVisibility(View.VISIBLE);
				String s = etLoanAmount.getText().toString();
				if (StringUtils.isNullOrEmpty(s)) {
					Utils.toast(mContext, "请输入贷款金额");
				} else if (Integer.valueOf(s) > 9999
						|| Integer.valueOf(s) < 1) {
					Utils.toast(mContext, "贷款金额为1~9999万");
				} else {
					// Passing the text through Integer drops leading zeros, so "050" is stored as
					// "50".
					entity.loantotal = String.valueOf(Integer.valueOf(s));
					// ScrollView clamps the oversized offset, so this scrolls to the bottom, where
					// the result is drawn.
					sv.scrollTo(0, 10000);
					// 贷款金额 / 贷款期限（月）
					new Calculating()
							.execute(entity.loantotal, tvLoanSchemeTime
									.getText().toString().split("个")[0]);
				}
				break;
			case R.id.rl_loan_scheme_qixian:
				new AlertDialog.Builder(LoanSchemeActivity.this)
						.setTitle("")
						.setSingleChoiceItems(arr, selectedId,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Updates the label and remembers the index, so the next
										// open of the picker shows this choice checked.
										tvLoanSchemeTime.setText(arr[which]);
										selectedId = which;
										dialog.dismiss();
									}

								}).show();

				break;
			case R.id.btn_shenqingdaikuan:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-录入-金融贷款-赎楼贷贷款方案页", "点击", "申请贷款");
				// Only records the event and closes the screen.
				LoanSchemeActivity.this.finish();
				break;
			}

		}
	}

	/**
	 * Sends the amount and term as params[0] and params[1], with the stored monthly rate, to the
	 * calculation request, then redraws the pie from the result.
	 */
	class Calculating extends
			AsyncTask<String, Void, CalculateResultEntity> {

		@Override
		protected void onPreExecute() {
			// Reuses a dialog that is already showing and creates one only when none is showing
			// and the activity is not finishing.
			if ((mProcessDialog2 == null || !mProcessDialog2.isShowing())
					&& !LoanSchemeActivity.this.isFinishing())
				mProcessDialog2 = Utils.showProcessDialog(mContext,
						"正在计算.....");
			// Dismissing the dialog cancels the task, so a user who closes it also stops the
			// calculation.
			mProcessDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog2.dismiss();
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected CalculateResultEntity doInBackground(
				String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			CalculateResultEntity calculateResultEntity = null;
			try {
				map.put("messagename", "SldJsqJiSuan");
				map.put("loanmoney", params[0]);
				map.put("loanlimit", params[1]);
				// The rate is stored as percent text, so "1.2" becomes 0.012. If no rate was
				// loaded, valueOf throws, the catch leaves the result null, and onPostExecute
				// shows the connection-error toast.
				String rate = String.valueOf(Double.valueOf(entity.interestrate) / 100);
				map.put("monthrate", rate);
				calculateResultEntity = AgentApi
						.getBeanByPullXml(map,
								CalculateResultEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return calculateResultEntity;
		}

		@Override
		protected void onPostExecute(
				CalculateResultEntity calculateResultEntity) {
			mProcessDialog2.dismiss();
			if (calculateResultEntity != null) {
				// Code "100" marks success; any other code shows the server's msg.
				if ("100".equals(calculateResultEntity.code)) {
					// Both fields must be present; otherwise drawPie redraws with the totals left
					// from the previous result.
					if (!StringUtils.isNullOrEmpty(calculateResultEntity
							.payrate)
							&& !StringUtils.isNullOrEmpty(calculateResultEntity
									.repaymoney)) {
						// payrate is shown in the pie as the interest paid.
						entity.interesttotal = calculateResultEntity
								.payrate;
						entity.refund = String.valueOf(calculateResultEntity
								.repaymoney);
					}

					drawPie();
				} else {
					Utils.toast(mContext,
							"提交失败 请重新提交！\n 失败原因" + calculateResultEntity.msg);
				}
			} else {
				Utils.toast(mContext, "网络连接错误");
			}
		}
	}

	private void hidSoftKeyboard() {
		/* 隐藏软键盘 */
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hides the keyboard using the decor view's token, so it works whichever field has
			// focus.
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		hidSoftKeyboard();
		finish();
	}

	/**
	 * Loads the city's loan terms; on success it fills the tabs, stores the rate and starts the
	 * first calculation.
	 */
	class GetDatas extends
			AsyncTask<Void, Void, LoanSchemeEntity> {

		@Override
		protected void onPreExecute() {
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !LoanSchemeActivity.this.isFinishing())
				mProcessDialog = Utils
						.showProcessDialog(mContext,
								"正在获取信息.......");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected LoanSchemeEntity doInBackground(
				Void... params) {

			HashMap<String, String> map = new HashMap<String, String>();
			LoanSchemeEntity loanSchemeEntity = null;
			try {
				map.put("messagename", "SldJsqRateList");
				// The city comes from the logged-in user's info, so it differs per agent.
				map.put("city", mApp.getUserInfo().city);
				map.put("procode", "ESFsld");

				loanSchemeEntity = AgentApi
						.getBeanByPullXml(map,
								LoanSchemeEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return loanSchemeEntity;
		}

		@Override
		protected void onPostExecute(LoanSchemeEntity loanSchemeEntity) {
			mProcessDialog.dismiss();
			if (loanSchemeEntity != null) {
				if ("100".equals(loanSchemeEntity.code)) {
					llNoData.setVisibility(View.GONE);

					if (!StringUtils.isNullOrEmpty(loanSchemeEntity
							.introduceone)) {
						tvLoanSchemeIntroduction.setText(loanSchemeEntity
								.introduceone);
					}
					if (!StringUtils.isNullOrEmpty(loanSchemeEntity
							.loanlimit)) {
						tvTabLimit.setText(loanSchemeEntity
								.loanlimit);
					}
					if (!StringUtils.isNullOrEmpty(loanSchemeEntity
							.loanrate)) {
						tvTabSchemeRate.setText(loanSchemeEntity
								.loanrate);
						// Keeps the text before "%", so "1.2%" is stored as "1.2" for Calculating
						// to divide by 100.
						entity.interestrate = loanSchemeEntity
								.loanrate.split("%")[0];
					}
					if (!StringUtils.isNullOrEmpty(loanSchemeEntity
							.loanrepay)) {
						tvTabHuankuanfangshi.setText(loanSchemeEntity
								.loanrepay);
					}
					if (!StringUtils.isNullOrEmpty(loanSchemeEntity
							.loanmoney)) {
						tvTabEdu.setText(loanSchemeEntity
								.loanmoney);
					}
					// The first calculation uses the intent amount and a one-month term, the first
					// label in arr.
					new Calculating().execute(entity.loantotal, "1");
				} else {
					// The no-data layout doubles as the retry button that registerListener wired.
					llNoData.setVisibility(View.VISIBLE);
				}
			} else {
				llNoData.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
			cancel(true);
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		hidSoftKeyboard();
		WriteToSD();
		popupWindow = new SharePopupWindow(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancel:
					popupWindow.dismiss();
					break;
				case R.id.iv_sina:
					// Direct channels launch their share at once and log it separately through
					// dealShare.
					IntentUtils.shareUtil(mContext, packageNames[0], "",
							share_content_sinaweibo + share_address, file, "");
					dealShare("新浪微博");
					popupWindow.dismiss();
					break;
				case R.id.iv_txwb:
					IntentUtils.shareUtil(mContext, packageNames[1], "",
							share_content_qqweibo + share_address, file, "");
					popupWindow.dismiss();
					break;
				case R.id.iv_qzone:
					IntentUtils.shareUtil(mContext, packageNames[2], "",
							share_content_qzone + share_address, file, "");
					dealShare("QQ空间");
					popupWindow.dismiss();
					break;
				case R.id.iv_wxhy:
					// Chat and SMS channels only start the log here; the share itself launches in
					// SendShareInfoTask.onPostExecute after the log request returns.
					dealShare("微信好友");
					popupWindow.dismiss();
					break;
				case R.id.iv_pyquan:
					dealShare("微信朋友圈");
					break;
				case R.id.iv_share_sms:// 短信
					dealShare("短信");
					break;
				case R.id.iv_email:
					IntentUtils.shareUtil(mContext, packageNames[6], "搜房金融贷款服务",
							share_content_email + share_address, file, "");
					dealShare("邮件分享");
					popupWindow.dismiss();
					break;

				default:
					break;
				}
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.loan_scheme),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.update();
	}

	/**
	 * Cancels a still-running log task, so at most one log request from this screen is running at
	 * a time.
	 */
	private void dealShare(String channel) {
		if (mSendShareInfoTask != null
				&& mSendShareInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSendShareInfoTask.cancel(true);
		}
		mSendShareInfoTask = new SendShareInfoTask();
		mSendShareInfoTask.execute(channel);
	}

	class SendShareInfoTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Returns the channel only when the log request did not throw; a null result sends
		 * onPostExecute to the failure toast.
		 */
		@Override
		protected String doInBackground(String... params) {
			String channel = null;
			try {
				HashMap<String, String> paramMaps = new HashMap<String, String>();
				paramMaps.put("messagename", "AddAgentShareLog");
				paramMaps.put("city", mApp.getUserInfo().city);
				paramMaps.put("AgentID", mApp.getUserInfo().agentid);
				paramMaps.put("Verifycode", mApp.getUserInfo().verifycode);
				paramMaps.put("Channel", params[0]);
				paramMaps.put("Imei", Apn.imei);
				// Reports the first usable local address, or null when none is found.
				paramMaps.put("Ip", getLocalIpAddress());
				AgentApi.getInputStream(paramMaps);
				channel = params[0];
			} catch (Exception e) {

			}
			return channel;
		}

		@Override
		protected void onPostExecute(String channel) {
			// Only the SMS and the two chat channels act here, because the others already launched
			// in the popup handler.
			if (!StringUtils.isNullOrEmpty(channel)) {

				if ("短信".equals(channel)) {
					IntentUtils.shareUtil(mContext, packageNames[5], "",
							share_content_sms + share_address, file, "");
					popupWindow.dismiss();
				}
				if ("微信朋友圈".equals(channel)) {
					// Both chat channels pass the same package entry, told apart by the suffix
					// ";4" or ";3", and put the link in the last argument instead of the text.
					IntentUtils.shareUtil(mContext, packageNames[4] + ";4",
							share_title_pyq, "", file, share_address);
					popupWindow.dismiss();
				}
				if ("微信好友".equals(channel)) {
					IntentUtils.shareUtil(mContext, packageNames[3] + ";3",
							share_title_weixin, share_content_weixin, file,
							share_address);
					popupWindow.dismiss();
				}
			} else {
				Utils.toast(mContext, "分享失败，请重试");
			}
		}
	}

	/**
	 * Walks every interface in the order the system returns them and returns the first address
	 * that is neither loopback nor link-local, IPv4 or IPv6. It returns null when none matches or
	 * listing the interfaces throws SocketException.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			UtilsLog.e("tag", ex.toString());
		}
		return null;
	}

	/**
	 * Copies the asset only when the target file is missing, so later shares reuse it; the copy
	 * runs on its own thread to keep disk work off the main thread.
	 */
	public void WriteToSD() {
		new Thread() {

			public void run() {
				if (!isExist()) {
					write();
				}
			}
		}.start();
	}

	private void write() {

		try {
			InputStream is = getResources().getAssets().open("sfjr.jpg");

			File filepath = new File(filePath);
			if (!filepath.exists()) {
				// mkdirs creates any missing parent folders as well.
				filepath.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(filePath + "/sfjr.jpg");

			byte[] buffer = new byte[512];
			int count = 0;
			// read returns -1 at the end of the stream, which ends the loop; each pass copies up
			// to 512 bytes.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private boolean isExist() {
		// Checks only that the file exists, not its size or content.
		File file = new File(filePath + "/sfjr.jpg");
		return file.exists();
	}

}
