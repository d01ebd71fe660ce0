/*
 * Runs a screen where an agent bids on a project for a chosen number of days, on the PC platform,
 * the app platform, or both. The agent first picks a project in SearchProListActivity. The
 * returned data (initData) sets the start date, the minimum-bid hints and each platform's state:
 * "0" is open, "1" is locked and shows 已预约. Next the agent picks an end date on three wheel
 * pickers limited to seven days, enters prices and ticks the agreement. Every edit runs
 * setZhifuText, which shows (PC price + app price) × days, and isButtOnListion, which sets isCan.
 * A confirmed submit starts XfbBidAsyncTask, and GetAgentAccount reloads the balance at start and
 * after the recharge screen returns.
 */
package com.solvivo.agent.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.BidProjInfoEntity;
import com.solvivo.agent.entity.FloorEntity;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * BaseActivity.onClick runs before this class's switch, and this activity is the click listener
 * for the project row, both clear icons, the submit button, the recharge link and the agreement
 * span.
 */
public class AppointmentExtensionActivity extends BaseActivity {
	private RelativeLayout rl_mproperties, rl_mappointment_time;
	private TextView tv_mproperties, tv_mselectDay, tv_nowTime, tv_after_pmoney,
			tv_agreement, fangbi_tv, buy_fangbi_tv, pc_average_tv,
			app_average_tv, loupan_times_tv, pc_danwei_tv, app_danwei_tv;
	private EditText et_have_appointment_pcPric, et_have_appointment_appPric;
	private Button bu_extension;
	private ImageView im_havePcClose, im_haveAppClose;
	/**
	 * isHome becomes true once a project with a non-empty name has come back; isCan mirrors the
	 * submit button's colour and is the only gate checked when it is tapped.
	 */
	private boolean isHome = false, isCan = false;
	/**
	 * Set only by the date dialog's OK button and cleared when a different project is picked, so a
	 * date must be confirmed again after switching projects.
	 */
	private boolean isTime = false;
	private CheckBox pc_cb, app_cb, xieyi_cb;
	private RelativeLayout loupan_time_price_rl, average_price_rl;
	private int mWith;
	private Dialog mDialog;
	private AlertDialog.Builder backDialog;
	private AlertDialog.Builder determinePaymentDialog;
	/**
	 * Request codes that onActivityResult uses to tell the recharge screen's return from the
	 * project picker's.
	 */
	private int HRECHARGECALLBACK = 2133, HFLOORCALLBACK = 21223;
	/**
	 * newCode holds the current project's code and is sent with the bid; sNowTime is the first
	 * bookable day as "year-month-day", taken from tomorrow or from the project's
	 * appointbegindatestr.
	 */
	private String newCode = "", sNowTime;
	/**
	 * The wheel selection being edited, as [year, month, day]. The wheel listeners write it and
	 * getCountDays reads it.
	 */
	private int[] WheelChangeData;
	/**
	 * Last selection confirmed with OK, used by Cancel to undo wheel moves made since then.
	 */
	private int[] oldWheelChangeData;
	private WheelView wheel_year, wheel_month, wheel_day;
	/**
	 * iDays is the inclusive day count from the start to the confirmed end date. The START_* and
	 * END_* fields are the first and last selectable dates, filled in by getEndTime.
	 */
	private int iDays = 0, START_YEAR, START_MONTH, START_DAY, END_YEAR,
			END_MONTH, END_DAY;
	private float density = 1;
	/**
	 * pcState and appState hold the project's per-platform booking flags: "0" open, "1" already
	 * booked, any other value editable.
	 */
	private String myBalance = "0.00", money_bgiven = "0.00", pcState = "",
			appState = "";
	/**
	 * Sent as IsUseBGiven. It is false only when the balance response's money_bgiven equals
	 * exactly "0.00".
	 */
	private boolean isJingtouquan = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_appointment_extension);
		intViews();
		// Listeners are wired only after intViews, because setOnListion uses the views that
		// intViews looks up.
		setOnListion();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initialization() {
		tv_mproperties.setText("");
		isHome = false;
		tv_mselectDay.setText("选择截止日期");
		isTime = false;
		et_have_appointment_pcPric.setText("");
		et_have_appointment_appPric.setText("");
		et_have_appointment_pcPric.setHint("最低出价 0 元");
		et_have_appointment_appPric.setHint("最低出价 0 元");
	}

	/**
	 * Turns a split "year-month-day" date into the next day and stores it in sNowTime. For
	 * example, month "4" day 30 gives month 5 day 1, and month "12" day 31 gives year+1, month 1,
	 * day 1. The day is parsed as an int, so a non-numeric day throws NumberFormatException.
	 */
	private void getTomorrowTime(String[] nTime) {
		int dayTime = Integer.valueOf(nTime[2]);
		// Month strings are matched without zero padding. Any other text falls to default and
		// leaves sNowTime unchanged.
		switch (nTime[1]) {
		case "1":
		case "3":
		case "5":
		case "7":
		case "8":
		case "10":
			if (dayTime < 31)
				sNowTime = nTime[0] + "-" + nTime[1] + "-" + (dayTime + 1);
			else
				sNowTime = nTime[0] + "-"
						+ (Integer.valueOf(nTime[1]) + 1) + "-1";
			break;
		case "12":
			if (dayTime < 31)
				sNowTime = nTime[0] + "-" + nTime[1] + "-" + (dayTime + 1);
			else
				sNowTime = Integer.valueOf(nTime[0]) + 1 + "-1-1";
			break;
		case "4":
		case "6":
		case "9":
		case "11":
			if (dayTime < 30)
				sNowTime = nTime[0] + "-" + nTime[1] + "-" + (dayTime + 1);
			else
				sNowTime = nTime[0] + "-"
						+ (Integer.valueOf(nTime[1]) + 1) + "-1";
			break;
		// February has 29 days when StringUtils.judgeYear returns true for the year, otherwise 28.
		// On the last day the date rolls to month 3 day 1.
		case "2":
			if (StringUtils.judgeYear(Integer.valueOf(nTime[0]))) {
				if (dayTime < 29)
					sNowTime = nTime[0] + "-" + nTime[1] + "-" + (dayTime + 1);
				else
					sNowTime = nTime[0] + "-" + 3 + "-1";
			} else {
				if (dayTime < 28)
					sNowTime = nTime[0] + "-" + nTime[1] + "-" + (dayTime + 1);
				else
					sNowTime = nTime[0] + "-" + 3 + "-1";
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the views, hides the clear icons and the start-date label until a project is
	 * chosen, seeds sNowTime with tomorrow, and starts the balance request.
	 */
	private void intViews() {
		setTitle("楼盘预约");
		baseLayout.setmRight(R.drawable.description_document, 0);
		// 获取手机密度
		density = getResources().getDisplayMetrics().density;
		String[] sTime2 = StringUtils.getCurrentDate().split("-");
		// Gives the date picker a start date before any project is chosen. initData may replace it
		// with the project's own start date.
		getTomorrowTime(sTime2);
		rl_mproperties = (RelativeLayout) findViewById(R.id.rl_mproperties);
		tv_mproperties = (TextView) findViewById(R.id.tv_mproperties);
		rl_mappointment_time = (RelativeLayout) findViewById(R.id.rl_mappointment_time);
		tv_nowTime = (TextView) findViewById(R.id.tv_nowTime);
		tv_mselectDay = (TextView) findViewById(R.id.tv_mselectDay);
		tv_nowTime.setVisibility(View.INVISIBLE);
		et_have_appointment_pcPric = (EditText) findViewById(R.id.et_have_appointment_pcPric);
		et_have_appointment_appPric = (EditText) findViewById(R.id.et_have_appointment_appPric);
		im_havePcClose = (ImageView) findViewById(R.id.im_havePcClose);
		im_haveAppClose = (ImageView) findViewById(R.id.im_haveAppClose);
		im_havePcClose.setVisibility(View.GONE);
		im_haveAppClose.setVisibility(View.GONE);
		isTime = isHome = false;
		tv_after_pmoney = (TextView) findViewById(R.id.tv_after_pmoney);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		bu_extension = (Button) findViewById(R.id.bu_extension);
		pc_danwei_tv = (TextView) findViewById(R.id.appointment_pc_danwei_text_tv);
		app_danwei_tv = (TextView) findViewById(R.id.appointment_app_danwei_text_tv);
		loupan_time_price_rl = (RelativeLayout) findViewById(R.id.appointment_loupan_jingbiao_renshu_rl);
		loupan_times_tv = (TextView) findViewById(R.id.appointment_loupan_jingbiao_renshu_tv);
		average_price_rl = (RelativeLayout) findViewById(R.id.appointment_average_price_rl);
		pc_average_tv = (TextView) findViewById(R.id.appointment_tv_price_range_pc_tv);
		app_average_tv = (TextView) findViewById(R.id.tv_price_range_app_tv);
		pc_cb = (CheckBox) findViewById(R.id.appointment_pc_checkbox);
		app_cb = (CheckBox) findViewById(R.id.appointment_app_checkbox);
		xieyi_cb = (CheckBox) findViewById(R.id.appointment_xieyi_checkbox);
		// Unticking a platform empties its price field. The price watcher then also hides the
		// clear icon and recomputes the total and the button.
		pc_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == false) {
					et_have_appointment_pcPric.setText("");
				}
			}
		});
		app_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == false) {
					et_have_appointment_appPric.setText("");
				}
			}
		});
		
		
		// Ticking or unticking the agreement affects only the button state.
		xieyi_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isButtOnListion();
			}
		});
		fangbi_tv = (TextView) findViewById(R.id.appointment_loupan_fangbi_tv);
		buy_fangbi_tv = (TextView) findViewById(R.id.appointment_loupan_goumai_fangbi_tv);
		GetAgentAccountBalance();
	}

	/**
	 * Only a platform that is ticked and has an all-digit price adds to the total. Otherwise it
	 * counts as "0", so 已预约 or partial input never reaches the parser.
	 */
	private void setZhifuText() {
		String pcNows = "0", appNows = "0";
		if (pc_cb.isChecked()
				&& StringUtils.isAllNumber(et_have_appointment_pcPric.getText()
						.toString()))
			pcNows = et_have_appointment_pcPric.getText().toString();
		if (app_cb.isChecked()
				&& StringUtils.isAllNumber(et_have_appointment_appPric
						.getText().toString()))
			appNows = et_have_appointment_appPric.getText().toString();
		int now = setAfterPmoney(pcNows, appNows);
		tv_after_pmoney.setText("" + now);
	}

	/**
	 * Returns (PC price + app price) × iDays. For example, 100 and 50 over 3 days give 450. If
	 * parsing throws, prices already parsed are kept and the rest stay 0. The sum and product use
	 * int arithmetic and wrap on overflow.
	 */
	private int setAfterPmoney(String sAppointpcprice, String sAppointappprice) {
		int pcMoney = 0;
		int appMoney = 0;
		int now = 0;
		try {
			pcMoney = Integer.valueOf(sAppointpcprice.trim());
			appMoney = Integer.valueOf(sAppointappprice.trim());
		} catch (Exception e) {

		}
		now = pcMoney + appMoney;
		return now * iDays;
	}

	/**
	 * Wires the header buttons, the date row, the clear icons, the price watchers, the clickable
	 * agreement text and the submit and recharge clicks.
	 */
	private void setOnListion() {
		baseLayout.im_mRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inten = new Intent(mContext, BangBrowserActivity.class);
				inten.putExtra("title", "楼盘预约规则");
				inten.putExtra("wapUrl", "http://wap.portal.example/zt/xfb/appointrule.html");
				startActivity(inten);
			}
		});
		baseLayout.ll_header_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createrBackDialog();
			}
		});
		rl_mproperties.setOnClickListener(this);
		// A date can be chosen only after a project, because the picker's range depends on the
		// project's start date.
		tv_mselectDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isHome)
					showDayTimeDialog();
				else
					Utils.toast(mContext, "请先选择楼盘");
			}
		});
		im_havePcClose.setOnClickListener(this);
		im_haveAppClose.setOnClickListener(this);
		et_have_appointment_pcPric
				.addTextChangedListener(new PCEditChangedListener());
		et_have_appointment_appPric
				.addTextChangedListener(new APPEditChangedListener());
		String sTv_agreement = "我已阅读并同意《示例平台充值与购买协议》";
		// Only the bracketed title at the end of the sentence becomes a link. Tapping it reaches
		// onClick with the TextView, whose id is tv_agreement.
		tv_agreement.setText(getClickableSpan(sTv_agreement,
				"《示例平台充值与购买协议》", this));
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		bu_extension.setOnClickListener(this);
		buy_fangbi_tv.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			createrBackDialog();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the submit button as active and lets a tap open the confirm dialog.
	 */
	private void isTrue() {
		bu_extension.setBackgroundColor(getResources().getColor(
				R.color.bt_blue));
		bu_extension.setTextColor(getResources().getColor(R.color.white));
		isCan = true;
	}

	/**
	 * Greys the submit button and makes taps on it do nothing.
	 */
	private void isFalse() {
		bu_extension.setBackgroundColor(getResources().getColor(R.color.ddd));
		bu_extension.setTextColor(getResources().getColor(
				R.color.visitor_tv_light));
		isCan = false;
	}

	/**
	 * Recomputes isCan from the current inputs. A project, the agreement and a confirmed date are
	 * all required. Then, with one platform ticked, that platform needs a price and state "0";
	 * with both ticked, both fields must be non-empty and at least one state must be "0".
	 */
	private void isButtOnListion() {
		// Same visual result as isFalse, written inline.
		if (!isHome || !xieyi_cb.isChecked() || !isTime) {// 前置条件未全部满足
			bu_extension
			.setBackgroundColor(getResources().getColor(R.color.ddd));
			bu_extension.setTextColor(getResources().getColor(
					R.color.visitor_tv_light));
		isCan = false;
		return ;
		}
			
		// Neither platform ticked means nothing to bid on.
		if (!app_cb.isChecked()&&!pc_cb.isChecked()){
			isFalse();
			return ;
		}
		// A booked platform's field holds 已预约 and its watcher ticks the box, so the state check
		// keeps a booked-only PC selection from enabling submit.
		if (!app_cb.isChecked() && pc_cb.isChecked()) {// app 不选，pc选中
			if (StringUtils.isNullOrEmpty(et_have_appointment_pcPric.getText()
					.toString())
					|| !"0".equals(pcState)) {
				isFalse();
				return ;
			} 
			
		} 
		if (app_cb.isChecked() && !pc_cb.isChecked()) {// app 选中，pc没选中
				if (StringUtils.isNullOrEmpty(et_have_appointment_appPric
						.getText().toString())
						|| !"0".equals(appState)) {
					isFalse();
					return ;
				}
				
		} 

			// With both ticked, one booked platform is allowed, because putXfbBid and the platform
			// list drop the 已预约 side.
			if (app_cb.isChecked() && pc_cb.isChecked()) {
				// PC 出价
				if (StringUtils.isNullOrEmpty(et_have_appointment_pcPric
						.getText().toString())
						|| StringUtils
								.isNullOrEmpty(et_have_appointment_appPric
										.getText().toString())) {

					isFalse();
					return ;
				} else if (!"0".equals(pcState) && !"0".equals(appState)) {
					isFalse();
					return ;
				}
				// Both earlier checks have already returned unless at least one state is "0", so
				// this branch and the final isTrue both enable the button.
				if ("0".equals(pcState) || "0".equals(appState)) {
					isTrue();
					return ;
				}
		}
			isTrue();
			
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_mproperties:

			Intent intent2 = new Intent(mContext, SearchProListActivity.class);
			// The picker receives "0" or, when the app box is ticked, "0,1". The value starts as
			// "0" and is never empty, so the else branch cannot run.
			String mplatforms = "0";
			if (pc_cb.isChecked())
				mplatforms = "0";
			if (app_cb.isChecked()) {
				if (!StringUtils.isNullOrEmpty(mplatforms))
					mplatforms = mplatforms + ",1";
				else
					mplatforms = "1";
			}
			intent2.putExtra("type", "yyjp");
			intent2.putExtra("platforms", mplatforms);
			// The result is handled in onActivityResult under HFLOORCALLBACK.
			startActivityForResult(intent2, HFLOORCALLBACK);

			break;
		case R.id.im_havePcClose:
			et_have_appointment_pcPric.setText("");
			break;
		case R.id.im_haveAppClose:
			et_have_appointment_appPric.setText("");
			break;
		// Opens recharge for a result, so the balance reloads when the screen returns.
		case R.id.appointment_loupan_goumai_fangbi_tv:
			Intent intent1 = new Intent(mContext, FBRechargeActivity.class);
			startActivityForResult(intent1, HRECHARGECALLBACK);
			break;
		// Reached through the Clickable span on the agreement text, not by a listener set on the
		// TextView.
		case R.id.tv_agreement:
			Intent inten = new Intent(mContext, BangBrowserActivity.class);
			inten.putExtra("isUseWapTitle", true);
			inten.putExtra("wapUrl",
					"http://wap.portal.example/zt/indexProtocol.html");
			startActivity(inten);
			break;
		case R.id.bu_extension:
			// Taps while the button is greyed are ignored. The confirm dialog's builder is created
			// once and reused.
			if (isCan) {
				if (determinePaymentDialog == null) {
					determinePaymentDialog = new AlertDialog.Builder(mContext);
					determinePaymentDialog.setTitle("提示");
					determinePaymentDialog.setMessage("是否确定出价？");
					determinePaymentDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The bid is sent only after the user confirms.
									putXfbBid();
								}
							});
					determinePaymentDialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					} 
				determinePaymentDialog.show();
				}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == HRECHARGECALLBACK)
			GetAgentAccountBalance();
		else if (requestCode == HFLOORCALLBACK) {
			if (resultCode == RESULT_OK && data != null) {
				initData(data);
			}
		}
	}

	/**
	 * Makes the last link.length() characters of s clickable, so link must be a suffix of s. For
	 * the agreement text, 20 characters long with a 13-character title, the span covers 7 to 20.
	 */
	private SpannableString getClickableSpan(String s, String link,
			View.OnClickListener listener) {
		SpannableString spanableInfo = new SpannableString(s);
		int sLenth = s.length();
		int slink = link.length();
		int start = sLenth - slink, end = sLenth;
		spanableInfo.setSpan(new Clickable(listener), start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * Forwards the span's tap to a View.OnClickListener so the activity's onClick switch can
	 * handle it.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View view) {
			mListener.onClick(view);
		}
	}

	/**
	 * Keeps the PC checkbox and clear icon in step with the field. Any text ticks the box and
	 * shows the icon, empty text unticks and hides it. Both are followed by recomputing the total
	 * and the button.
	 */
	private class PCEditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				im_havePcClose.setVisibility(View.VISIBLE);
				// setChecked runs even when initData has disabled the box, so writing 已预约 into the
				// field also ticks it.
				pc_cb.setChecked(true);
			} else {
				im_havePcClose.setVisibility(View.GONE);
				pc_cb.setChecked(false);
			}
			setZhifuText();
			isButtOnListion();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Same behaviour as PCEditChangedListener, applied to the app price field, its checkbox and
	 * its clear icon.
	 */
	private class APPEditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				im_haveAppClose.setVisibility(View.VISIBLE);
				app_cb.setChecked(true);
			} else {
				im_haveAppClose.setVisibility(View.GONE);
				app_cb.setChecked(false);
			}
			setZhifuText();
			isButtOnListion();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	// 获取账户余额
	public class GetAgentAccount extends AsyncTask<String, Void, MyWallet> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends getAgentAccountBalance with the user's city, agent id and verify code. Any
		 * exception is printed and gives a null result.
		 */
		@Override
		protected MyWallet doInBackground(String... params) {
			MyWallet entity = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getAgentAccountBalance");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				entity = AgentApi.getBeanByPullXml(map, MyWallet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(MyWallet result) {
			super.onPostExecute(result);
			// The balance is accepted only when money_cash is present. Otherwise both amounts
			// reset to "0.00", while the balance label and isJingtouquan keep their earlier
			// values.
			if (result != null && !StringUtils.isNullOrEmpty(result.money_cash)) {
				myBalance = result.money_cash;
				money_bgiven = result.money_bgiven;
				if (!StringUtils.isNullOrEmpty(myBalance)) {
					fangbi_tv.setText("房币余额：" + myBalance + "元（优先扣除推广币）");
				} else {
					fangbi_tv.setText("房币余额：0元（优先扣除推广币）");
				}
				// Exact string match: a value such as "0" or null still counts as having promotion
				// credit.
				if ("0.00".equals(money_bgiven)) {
					isJingtouquan = false;
				} else {
					isJingtouquan = true;
				}
			} else {
				myBalance = "0.00";
				money_bgiven = "0.00";
			}
		}

		@Override
		protected void onCancelled() {
			this.cancel(true);
			super.onCancelled();
		}
	}

	/**
	 * Each call starts a new task, so several balance requests can run at once.
	 */
	private void GetAgentAccountBalance() {
		new GetAgentAccount().execute();
	}

	// 新房精标
	public class XfbBidAsyncTask extends AsyncTask<String, Void, FloorEntity> {
		/**
		 * Prices and day count as strings, already normalised by putXfbBid, and sent as given.
		 */
		private String sAppointpcprice = "0", sAppointappprice = "0",
				days = "0";

		public XfbBidAsyncTask(String sAppointpcprice,
				String sAppointappprice, String days) {
			this.sAppointpcprice = sAppointpcprice;
			this.sAppointappprice = sAppointappprice;
			this.days = days;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// mDialog is shared with onPostExecute, which dismisses it once a response or failure
			// arrives.
			mDialog = Utils.showProcessDialog(
					AppointmentExtensionActivity.this, "提交数据...");
		}

		@Override
		protected FloorEntity doInBackground(String... params) {
			FloorEntity entity = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "AppointBid");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("newcode", newCode);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("appointPcprice", sAppointpcprice);
			map.put("appointAppprice", sAppointappprice);
			map.put("appointDays", days);
			if (isJingtouquan)
				map.put("IsUseBGiven", "1");
			else
				map.put("IsUseBGiven", "0");
			// AppointPlatforms lists "0" for PC and "1" for app, only for platforms that are
			// ticked with a real price and not 已预约. An empty list is sent as "0".
			String sappointplatforms = "";
			if (pc_cb.isChecked()
					&& !StringUtils.isNullOrEmpty(et_have_appointment_pcPric
							.getText().toString())
					&& !"已预约".equals(et_have_appointment_pcPric.getText()
							.toString()))
				sappointplatforms = "0";
			if (app_cb.isChecked()
					&& !StringUtils.isNullOrEmpty(et_have_appointment_appPric
							.getText().toString())
					&& !"已预约".equals(et_have_appointment_appPric.getText()
							.toString())) {
				if (!StringUtils.isNullOrEmpty(sappointplatforms))
					sappointplatforms += ",1";
				else
					sappointplatforms = "1";
			}
			if (StringUtils.isNullOrEmpty(sappointplatforms)) {
				sappointplatforms = "0";
			}
			map.put("AppointPlatforms", sappointplatforms);
			try {
				entity = AgentApi.getBeanByPullXml(map, FloorEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(FloorEntity result) {
			super.onPostExecute(result);
			// The progress dialog closes before any outcome is handled.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// "1" opens the success screen and closes this one. "-402" offers a recharge, and
				// any other code shows the server's message or a generic network error.
				if ("1".equals(result.result)) {
					Intent intent = new Intent(mContext,
							SubscribeBidSucceedActivity.class);
					startActivity(intent);
					finish();
				} else if ("-402".equals(result.result)) {
					// The button labelled 确定 is registered as the negative button and opens
					// recharge. The one labelled 取消 is the positive button and only dismisses.
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("提示").setMessage("账户余额不足，是否确定充值？")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent1 = new Intent(mContext,
											FBRechargeActivity.class);
									startActivityForResult(intent1,
											HRECHARGECALLBACK);
									dialog.dismiss();
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				} else {
					// A null result from a failed request gets the same generic network message.
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					} else {
						Utils.toast(mContext, "网络链接异常！请稍后再试！");
					}
				}
			} else {
				Utils.toast(mContext, "网络链接异常！请稍后再试！");
			}
		}

		@Override
		protected void onCancelled() {
			this.cancel(true);
			super.onCancelled();
		}
	}

	/**
	 * Reads both price fields and starts the bid task, turning an empty or 已预约 field into "0" so a
	 * booked platform is sent with price 0.
	 */
	private void putXfbBid() {
		String sAppointpcprice = et_have_appointment_pcPric.getText()
				.toString(), sAppointappprice = et_have_appointment_appPric
				.getText().toString();
		if (StringUtils.isNullOrEmpty(sAppointpcprice)
				|| "已预约".equals(sAppointpcprice))
			sAppointpcprice = "0";
		if (StringUtils.isNullOrEmpty(sAppointappprice)
				|| "已预约".equals(sAppointappprice))
			sAppointappprice = "0";
		// iDays is sent as the appointDays count.
		new XfbBidAsyncTask(sAppointpcprice, sAppointappprice, "" + iDays)
				.execute();
	}

	@SuppressLint("NewApi")
	private void initData(Intent data) {
		// An empty name hides the statistics rows but leaves isHome unchanged.
		if (!StringUtils.isNullOrEmpty(data.getStringExtra("projName"))) {
			isHome = true;
			loupan_time_price_rl.setVisibility(View.VISIBLE);
			average_price_rl.setVisibility(View.VISIBLE);
		} else {
			loupan_time_price_rl.setVisibility(View.GONE);
			average_price_rl.setVisibility(View.GONE);
		}
		String myProjName = data.getStringExtra("projName");
		// Names over 15 characters are cut to the first 15 plus "...", so a 20-character name
		// shows 18 characters.
		if (myProjName != null && myProjName.length() > 15) {
			myProjName = myProjName.substring(0, 15) + "...";
		}
		tv_mproperties.setText(myProjName);
		BidProjInfoEntity bidProjInfoEntity = null;
		try {
			bidProjInfoEntity = (BidProjInfoEntity) data
					.getSerializableExtra("bidProInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bidProjInfoEntity != null) {
			// Switching to a different project drops the chosen date and day count, because the
			// new project may have another start date. The first project, when newCode is still
			// empty, has nothing to reset.
			if (!StringUtils.isNullOrEmpty(newCode)
					&& !newCode.equals(bidProjInfoEntity.newcode)) {
				WheelChangeData = null;
				oldWheelChangeData = null;
				tv_mselectDay.setText("选择截止日期");
				isTime = false;
				iDays = 0;
				setZhifuText();
				isButtOnListion();
			}
			newCode = bidProjInfoEntity.newcode;
			String[] myNowTime = null;
			// A "/"-separated start date with exactly three parts replaces sNowTime as "a-b-c".
			// Otherwise tomorrow's date stays.
			if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.appointbegindatestr)) {
				try {
					myNowTime = bidProjInfoEntity.appointbegindatestr
							.split("/");
				} catch (Exception e) {
				}
			}
			if (myNowTime != null && myNowTime.length == 3) {
				sNowTime = myNowTime[0] + "-" + myNowTime[1] + "-"
						+ myNowTime[2];
			}
			tv_nowTime.setVisibility(View.VISIBLE);
			tv_nowTime.setText(sNowTime + "    至");
			pcState = bidProjInfoEntity.pcishaveappoint;
			appState = bidProjInfoEntity.appishaveappoint;
			String persontimeStr = "0";
			if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.bidpersontime)) {
				persontimeStr = bidProjInfoEntity.bidpersontime;
			}
			String maxpriceStr = "0";
			if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.bidmaxprice)) {
				// Only the integer part before the first dot is shown, so "350.50" displays as
				// 350.
				maxpriceStr = bidProjInfoEntity.bidmaxprice.split("\\.")[0];
			}
			loupan_times_tv
					.setText(Html.fromHtml("本楼盘近3月竞标人次<font color='#ff6666'>"
							+ persontimeStr + "人  </font>最高出价<font color='#ff6666'>"
							+ maxpriceStr + "元</font>"));
			String pcAerageStr = "0";
			if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.pcaverageprice)) {
				pcAerageStr = bidProjInfoEntity.pcaverageprice;
			}
			String appAerageStr = "0";
			if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.appaverageprice)) {
				appAerageStr = bidProjInfoEntity.appaverageprice;
			}
			pc_average_tv
					.setText(Html
							.fromHtml("当前示例平台pc端近3月中标均价<font color='#ff6666'>"
									+ pcAerageStr + "元</font>"));
			app_average_tv
					.setText(Html
							.fromHtml("当前示例平台移动端近3月中标均价<font color='#ff6666'>"
									+ appAerageStr + "元</font>"));
			// State "0" reopens the PC field with a cleared value, the minimum-price hint and a
			// 55dp right margin that leaves room for the unit label.
			if ("0".equals(pcState)) {
				pc_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
				pc_cb.setEnabled(true);
				pc_cb.setClickable(true);
				et_have_appointment_pcPric.setFocusable(true);
				et_have_appointment_pcPric.setFocusableInTouchMode(true);
				et_have_appointment_pcPric.setText("");
				et_have_appointment_pcPric.setHint("最低出价"
						+ bidProjInfoEntity.pcbaseprice);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(185), dip2px(2), dip2px(55), 0);
				et_have_appointment_pcPric.setLayoutParams(lp);
				et_have_appointment_pcPric.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
				pc_danwei_tv.setVisibility(View.VISIBLE);
			} else if ("1".equals(pcState)) {
				// A booked PC platform is disabled and shows 已预约. The unit label is hidden, so the
				// right margin shrinks to 16dp.
				pc_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton_unselected);
				pc_cb.setClickable(false);
				pc_cb.setEnabled(false);
				et_have_appointment_pcPric.setFocusable(false);
				et_have_appointment_pcPric.setFocusableInTouchMode(false);
				et_have_appointment_pcPric.setText("已预约");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(185), dip2px(2), dip2px(16), 0);
				et_have_appointment_pcPric.setLayoutParams(lp);
				et_have_appointment_pcPric.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
				pc_danwei_tv.setVisibility(View.GONE);
				im_havePcClose.setVisibility(View.GONE);
			} else {
				// Any state other than "0" or "1" is laid out like the open state.
				pc_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
				pc_cb.setClickable(true);
				pc_cb.setEnabled(true);
				et_have_appointment_pcPric.setFocusable(true);
				et_have_appointment_pcPric.setFocusableInTouchMode(true);
				pc_danwei_tv.setVisibility(View.VISIBLE);

				et_have_appointment_pcPric.setText("");
				et_have_appointment_pcPric.setHint("最低出价"
						+ bidProjInfoEntity.pcbaseprice);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(185), dip2px(2), dip2px(55), 0);
				et_have_appointment_pcPric.setLayoutParams(lp);
				et_have_appointment_pcPric.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
			}
			// The app side repeats the PC logic with a 195dp left margin instead of 185dp.
			if ("0".equals(appState)) {
				app_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
				app_cb.setClickable(true);
				app_cb.setEnabled(true);
				et_have_appointment_appPric.setFocusable(true);
				et_have_appointment_appPric.setFocusableInTouchMode(true);
				et_have_appointment_appPric.setText("");
				et_have_appointment_appPric.setHint("最低出价"
						+ bidProjInfoEntity.appbaseprice);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(195), dip2px(2), dip2px(55), 0);
				et_have_appointment_appPric.setLayoutParams(lp);
				et_have_appointment_appPric.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
				app_danwei_tv.setVisibility(View.VISIBLE);
			} else if ("1".equals(appState)) {
				app_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton_unselected);
				app_cb.setClickable(false);
				app_cb.setEnabled(false);
				et_have_appointment_appPric.setFocusable(false);
				et_have_appointment_appPric.setFocusableInTouchMode(false);
				et_have_appointment_appPric.setText("已预约");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(195), dip2px(2), dip2px(16), 0);
				et_have_appointment_appPric.setLayoutParams(lp);
				et_have_appointment_appPric.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
				im_haveAppClose.setVisibility(View.GONE);
				app_danwei_tv.setVisibility(View.GONE);
			} else {
				app_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
				app_cb.setClickable(true);
				app_cb.setEnabled(true);
				et_have_appointment_appPric.setFocusable(true);
				et_have_appointment_appPric.setFocusableInTouchMode(true);
				app_danwei_tv.setVisibility(View.VISIBLE);
				et_have_appointment_appPric.setText("");
				et_have_appointment_appPric.setHint("最低出价"
						+ bidProjInfoEntity.appbaseprice);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(195), dip2px(2), dip2px(55), 0);
				et_have_appointment_appPric.setLayoutParams(lp);
				et_have_appointment_appPric.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
			}
		}

		isButtOnListion();
	}

	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation. For example,
	 * 55dp at density 1.5 gives 82.5 + 0.5, which is 83.
	 */
	private int dip2px(float dpValue) {
		final float scale = this.getResources().getDisplayMetrics().density;

		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The builder is created on first use and reused afterwards. Only 确定 closes the screen.
	 */
	private void createrBackDialog() {

		if (backDialog == null) {

			backDialog = new AlertDialog.Builder(mContext);

			backDialog.setTitle("提示");
			backDialog.setMessage("您的信息填写未保存，确认退出吗？");
			backDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			backDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

		}
		backDialog.show();
	}

	/**
	 * @param days
	 *            选择的截止天数
	 */
	private void getEndTime(int days) {
		// sNowTime must be "year-month-day" with numeric parts, or parsing throws.
		String[] sTime = sNowTime.split("-");
		START_YEAR = Integer.valueOf(sTime[0]);
		START_MONTH = Integer.valueOf(sTime[1]);
		START_DAY = Integer.valueOf(sTime[2]);
		// The wheel selection is seeded with the start date only the first time, so a later
		// opening restores the last choice.
		if (WheelChangeData == null) {
			WheelChangeData = new int[3];
			WheelChangeData[0] = START_YEAR;
			WheelChangeData[1] = START_MONTH;
			WheelChangeData[2] = START_DAY;
		}
		// countDays is the last day of the window counted from the start month. For example, start
		// day 28 and 7 days give 34, which in a 30-day month becomes day 4 of the next month.
		int countDays = START_DAY + days - 1;
		if (START_MONTH < 12) {
			END_YEAR = START_YEAR;
			switch (START_MONTH) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
				if (countDays <= 31) {
					END_MONTH = START_MONTH;
					END_DAY = countDays;
				} else {
					END_MONTH = START_MONTH + 1;
					END_DAY = countDays - 31;
				}
				break;
			// February rolls over only when countDays is past 28. The leap check then decides
			// whether 29 or 28 days are taken off.
			case 2:
				if (countDays <= 28) {
					END_MONTH = START_MONTH;
					END_DAY = countDays;
				} else {
					END_MONTH = START_MONTH + 1;
					if (StringUtils.judgeYear(START_YEAR)) {
						END_DAY = countDays - 29;
					} else {
						END_DAY = countDays - 28;
					}
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				if (countDays <= 30) {
					END_MONTH = START_MONTH;
					END_DAY = countDays;
				} else {
					END_MONTH = START_MONTH + 1;
					END_DAY = countDays - 30;
				}
				break;
			default:
				break;
			}
		} else {
			// In December, a window past day 31 moves into month 1 of the next year.
			if (START_MONTH == 12) {
				if (countDays <= 31) {
					END_YEAR = START_YEAR;
					END_MONTH = START_MONTH;
					END_DAY = countDays;
				} else {
					END_YEAR = START_YEAR + 1;
					END_MONTH = 1;
					END_DAY = countDays - 31;
				}
			}
		}
	}

	/**
	 * Builds the end-date dialog. The window runs from the start date through 7 days, each wheel
	 * gets the values that are valid for it, and the wheels are placed at the saved selection.
	 */
	private void showDayTimeDialog() {
		Utils.hideSoftKeyBoard(this);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.choose_date_type_picker, null);
		TextView tv_set_time_pop = (TextView) popView
				.findViewById(R.id.tv_set_time_pop);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
		tv_title.setText("选择预约截止日期");
		tv_set_time_pop.setText("今日以后1至7天");
		
		// Sets START_* and END_*, and seeds WheelChangeData on first use.
		getEndTime(7);

		wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
		wheel_year.setViewAdapter(new NumericWheelAdapter(mContext,
				START_YEAR, END_YEAR));
		// The year wheel has at most two entries, so index 1 means the end year.
		if (WheelChangeData[0] == START_YEAR) {
			wheel_year.setCurrentItem(0);
		} else if (START_YEAR != END_YEAR && WheelChangeData[0] != START_YEAR) {
			wheel_year.setCurrentItem(1);
		}
		wheel_year.addChangingListener(wheelListener_year);
		wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
		// Within one year the month wheel runs from the start month to the end month, at most two
		// entries. Across a year end only one month is offered, and the year wheel decides which.
		if (END_YEAR - START_YEAR == 0) {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,
					START_MONTH, END_MONTH));
			if (WheelChangeData[1] == START_MONTH)
				wheel_month.setCurrentItem(0);
			else
				wheel_month.setCurrentItem(1);
		} else {
			if (WheelChangeData[1] == START_MONTH) {
				wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,
						START_MONTH, 12));
			} else {
				wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,
						END_MONTH, END_MONTH));
			}
			wheel_month.setCurrentItem(0);
		}

		wheel_month.addChangingListener(wheelListener_month);
		wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
		// The day wheel's range depends on the selected month. The start month runs from START_DAY
		// to its last day, the end month runs from 1 to END_DAY, and the index is taken from the
		// saved day.
		if (END_YEAR - START_YEAR == 0) {
			if (END_MONTH == START_MONTH) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
						START_DAY, END_DAY));
				wheel_day.setCurrentItem(WheelChangeData[2] - START_DAY);
			} else {
				// When the window spans two months, the month length for the start-month case
				// comes from the selected month number, with February using the leap check.
				switch (WheelChangeData[1]) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					if (WheelChangeData[1] == START_MONTH) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 31));
						wheel_day.setCurrentItem(WheelChangeData[2]
								- START_DAY);
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, END_DAY));
						wheel_day.setCurrentItem(WheelChangeData[2] - 1);
					}
					break;
				case 2:
					if (StringUtils.judgeYear(START_YEAR)) {
						if (WheelChangeData[1] == START_MONTH) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 29));
							wheel_day.setCurrentItem(WheelChangeData[2]
									- START_DAY);
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, END_DAY));
							wheel_day.setCurrentItem(WheelChangeData[2] - 1);
						}
					} else {
						if (WheelChangeData[1] == START_MONTH) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 28));
							wheel_day.setCurrentItem(WheelChangeData[2]
									- START_DAY);
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, END_DAY));
							wheel_day.setCurrentItem(WheelChangeData[2] - 1);
						}
					}
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					if (WheelChangeData[1] == START_MONTH) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 30));
						wheel_day.setCurrentItem(WheelChangeData[2]
								- START_DAY);
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, END_DAY));
						wheel_day.setCurrentItem(WheelChangeData[2] - 1);
					}
					break;
				default:
					break;
				}
			}
		} else {
			// Across a year end the start year uses days START_DAY to 31, which is December, and
			// the end year uses days 1 to END_DAY.
			if (WheelChangeData[0] == START_YEAR) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
						START_DAY, 31));
				wheel_day.setCurrentItem(WheelChangeData[2] - START_DAY);
			} else {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						END_DAY));
				wheel_day.setCurrentItem(WheelChangeData[2] - 1);
			}
		}
		// The wheel listeners are added only after the initial setCurrentItem calls.
		wheel_day.addChangingListener(changedListener);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// OK saves the selection as the confirmed one, marks the date as chosen, shows it,
				// and recomputes the day count, total and button.
				if (oldWheelChangeData == null)
					oldWheelChangeData = new int[3];
				oldWheelChangeData[0] = WheelChangeData[0];
				oldWheelChangeData[1] = WheelChangeData[1];
				oldWheelChangeData[2] = WheelChangeData[2];
				isTime = true;
				tv_mselectDay.setText(WheelChangeData[0] + "-"
						+ WheelChangeData[1] + "-" + WheelChangeData[2]);
				iDays = getCountDays();
				setZhifuText();
				isButtOnListion();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel restores the last confirmed selection. Before any OK there is nothing to
				// restore, so wheel moves made before the cancel stay in WheelChangeData.
				if (oldWheelChangeData != null && WheelChangeData != null) {
					WheelChangeData[0] = oldWheelChangeData[0];
					WheelChangeData[1] = oldWheelChangeData[1];
					WheelChangeData[2] = oldWheelChangeData[2];
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		// The dialog is sized to 300dp using the density read in intViews.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置布局的宽度
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Each wheel has at most two values, so the direction of change shows which year was picked.
	 * Moving forward selects the end year, starting from month 1 day 1. Moving back restores the
	 * start date and its month and day ranges.
	 */
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (oldValue < newValue) {
				WheelChangeData[0] = END_YEAR;
				WheelChangeData[1] = 1;
				WheelChangeData[2] = 1;
				wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,
						WheelChangeData[1], END_MONTH));
				wheel_month.setCurrentItem(0);
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
						WheelChangeData[2], END_DAY));
				wheel_day.setCurrentItem(0);

			} else if (oldValue > newValue) {
				WheelChangeData[0] = START_YEAR;
				WheelChangeData[1] = START_MONTH;
				WheelChangeData[2] = START_DAY;
				wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,
						START_MONTH, 12));
				wheel_month.setCurrentItem(0);
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
						START_DAY, 31));
				wheel_day.setCurrentItem(0);
			}
		}
	};
	/**
	 * Moving forward selects the end month with day 1 and days 1 to END_DAY. Moving back restores
	 * the start month and START_DAY, with days running to the end of the start month.
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (oldValue < newValue) {
				WheelChangeData[1] = END_MONTH;
				WheelChangeData[2] = 1;
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
						WheelChangeData[2], END_DAY));
				wheel_day.setCurrentItem(0);

			} else if (oldValue > newValue) {
				WheelChangeData[1] = START_MONTH;
				WheelChangeData[2] = START_DAY;
				switch (START_MONTH) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							START_DAY, 31));
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							START_DAY, 30));
					break;
				case 2:
					// The February range ends at 29 when StringUtils.judgeYear is true for the
					// start year, otherwise at 28.
					if (StringUtils.judgeYear(START_YEAR))
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 29));
					else
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 28));
					break;
				default:
					break;
				}
				wheel_day.setCurrentItem(0);
			}
		}
	};
	/**
	 * Turns the day wheel's index back into a day number. In the start month it is START_DAY +
	 * index, so index 2 from day 28 gives 30. In a later month or year it is index + 1.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (WheelChangeData[0] == START_YEAR) {
				if (WheelChangeData[1] == START_MONTH) {
					if (oldValue < newValue)
						WheelChangeData[2] = START_DAY + newValue;
					else if (oldValue > newValue)
						WheelChangeData[2] = START_DAY + newValue;
				} else if (WheelChangeData[1] == END_MONTH) {
					if (END_MONTH != START_MONTH)
						WheelChangeData[2] = newValue + 1;

				}
			} else if (WheelChangeData[0] == END_YEAR) {
				if (END_YEAR != START_YEAR)
					WheelChangeData[2] = newValue + 1;
			}
		}
	};

	/**
	 * 用以根据选择的时间兼容闰月来获取天数
	 * 
	 * @return 天数
	 */
	public int getCountDays() {
		// Counts days from the start date through the selection, both included. For example, start
		// day 28 with day 30 chosen in the same month gives 3.
		int myCountDays = 0;
		if (WheelChangeData[0] == START_YEAR) {
			if (WheelChangeData[1] == START_MONTH) {
				myCountDays = WheelChangeData[2] - START_DAY + 1;
			} else if (END_MONTH != START_MONTH) {
				// For a selection in the following month, the days left in the start month are
				// added to the chosen day. The start month's length is inferred from the chosen
				// month number.
				if (WheelChangeData[1] == END_MONTH) {
					int endDays = WheelChangeData[2];
					int startDays = 0;
					switch (WheelChangeData[1]) {
					case 2:
					case 4:
					case 6:
					case 8:
					case 9:
					case 11:
						// These end months follow a 31-day month. For example, start day 28 in
						// month 8 with day 2 of month 9 gives 4 + 2 = 6.
						startDays = (31 - START_DAY + 1);
						break;
					case 3:
						// Month 3 follows February: 30 - START_DAY counts 29 days when judgeYear
						// is true, and 29 - START_DAY counts 28 days otherwise.
						if (StringUtils.judgeYear(WheelChangeData[0]))
							startDays = (30 - START_DAY);
						else
							startDays = (29 - START_DAY);
						break;
					case 5:
					case 7:
					case 10:
					case 12:
						// These end months follow a 30-day month. For example, start day 28 with
						// day 3 of month 5 gives 3 + 3 = 6.
						startDays = (30 - START_DAY + 1);
						break;
					default:
						break;
					}
					myCountDays = endDays + startDays;
				}
			}
		} else if (START_YEAR != END_YEAR && WheelChangeData[0] != START_YEAR) {
			// Across a year end the start month is December. Start day 29 with day 2 of month 1
			// gives 3 + 2 = 5.
			int endDays = WheelChangeData[2];
			int startDays = 31 - START_DAY + 1;
			myCountDays = endDays + startDays;
		}
		return myCountDays;
	}

}
