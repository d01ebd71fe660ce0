/*
 * Runs a property bidding form. onStart fetches the bidding window and the account balance on
 * background tasks, and the window result decides which panel is shown: the form with a countdown,
 * a closed-hours notice, or a retry panel. Choosing a project returns through onActivityResult
 * into initData, which sets up the PC and app price rows from each platform's state. Text watchers
 * keep the checkboxes, the running total and the submit button in step. Submitting asks for
 * confirmation and then posts the bid. newCode, pcState/appState, isHome and isJingtouquan are
 * shared between these steps and the bid request.
 */
package com.solvivo.agent.activity;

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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.BidDateInfoEntity;
import com.solvivo.agent.entity.BidProjInfoEntity;
import com.solvivo.agent.entity.FloorEntity;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.CountdownTextView;
import com.solvivo.agent.ui.ExtensionBombBox;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the listener for the header pop-up menu; its five go* callbacks open the pages that
 * menu offers.
 */
public class BiddingPromotionFormActivity extends BaseActivity implements ExtensionBombBox.HeaderBombBoxOnclick {
	private EditText et_pcmoney;
	private EditText et_appmoney;
	private ImageView im_pcClose;
	private ImageView im_appClose;
	private CheckBox pc_cb;
	private CheckBox app_cb;

	private TextView tv_agreement;
	/**
	 * Gate for the submit click. It is written only by isTrue, isFalse and the fallback branch of
	 * isButtOnListion, so it always matches the button's colours.
	 */
	private boolean isCan = false;
	/**
	 * Becomes true only when a project with a non-empty name comes back from the search page. It
	 * is required before submit can be enabled, and initialization resets it after a successful
	 * bid.
	 */
	private boolean isHome = false;
	private Button bu_extension;
	private Button bt_noPromotionform;
	private ExtensionBombBox extensionBombBox;
	private TextView tv_now_pmoney;
	private TextView tv_properties;
	private RelativeLayout rl_properties;
	/**
	 * Request codes let onActivityResult tell which page returned. Only FLOORCALLBACK carries
	 * data; the other four only trigger a balance refresh.
	 */
	private int FLOORCALLBACK = 20223;// 选择项目
	private int RECHARGECALLBACK = 2033;// 充值
	private int BIDSUCCESS = 2053;// 竞价成功
	private int TODAYCOMPETITIVE = 201612141;// 今日竞标
	private int AGENTBIDAPPOINT = 201612142;// 我的预约

	private RelativeLayout rl_now_pmoney;
	private ScrollView sl_content;
	private LinearLayout ll_no_time;
	private LinearLayout ll_error;
	private TextView tv_goPromotion;
	private TextView tv_noKnow;
	private TextView fangbi_tv;
	private TextView buy_fangbi_tv;
	private CheckBox xieyi_cb;
	private RelativeLayout jingtou_times_rl;
	private TextView jingtou_times_price_tv;
	/**
	 * Project code taken from the chosen project's info and sent as "newcode" in the bid. It stays
	 * empty until a project with info has been picked.
	 */
	private String newCode = "";

	/**
	 * While true, the back key and the header's left area ask for confirmation before leaving. The
	 * date-info task sets it false on failure or outside bidding hours, so the user can leave
	 * directly.
	 */
	private boolean isHowPage = true;
	/**
	 * Server flag from the date-info request, forwarded to the today's-bidding list page.
	 */
	private String sIsbidtime = "true";
	private AlertDialog.Builder backDialog;
	private Dialog mDialog;
	private RelativeLayout highPrice_rl;
	private String myBalance = "0.00";
	/**
	 * Date-only pattern ending in a space, so appending the end hour plus ":0:0" gives a string
	 * that sdf can parse.
	 */
	private SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd ");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 当前时间
	private long currentDate;
	// 过期时间
	private long longDate;

	private String jingtouStr = "";
	/**
	 * Decides the IsUseBGiven field of the bid. The balance task sets it false only when
	 * money_bgiven is exactly "0.00".
	 */
	private boolean isJingtouquan = true;
	private CountdownTextView countdown_time_tv;
	private String startTime = "";
	private String currentTime = "";
	private String endTime = "";
	private TextView pc_danwei_tv;
	private TextView app_danwei_tv;
	private TextView high_price_pc_tv;
	private TextView high_price_app_tv;
	private AlertDialog.Builder determinePaymentDialog;
	/**
	 * Per-platform status from the chosen project's info. "-1" is the only value that lets
	 * isButtOnListion enable submit for a platform bid on its own.
	 */
	private String pcState = "";
	private String appState = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_bidding_promotionform);
		// intViews declares ParseException; it is caught here so setOnListion still runs.
		try {
			intViews();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		setOnListion();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so coming back from the recharge, success
		// or list pages re-fetches both the bidding window and the balance.
		getBidDateInfo();
		GetAgentAccountBalance();
	}

	/**
	 * 刷新
	 */
	private void initialization() {
		// isHome is cleared before the fields are emptied. Each setText("") fires the text
		// watchers, and with isHome already false their isButtOnListion calls land in the disabled
		// branch while the checkboxes uncheck.
		highPrice_rl.setVisibility(View.GONE);
		jingtou_times_rl.setVisibility(View.GONE);
		tv_properties.setText("");
		isHome = false;
		et_pcmoney.setText("");
		et_appmoney.setText("");
		et_pcmoney.setHint("");
		et_appmoney.setHint("");
		et_pcmoney.clearFocus();
		et_appmoney.clearFocus();
	}

	/**
	 * Finds every view and hides the form, closed-hours and countdown areas, so nothing shows
	 * until BidDateInfoAsyncTask picks a panel.
	 */
	private void intViews() throws ParseException {
		setTitle("楼盘竞标");
		baseLayout.setmRight(R.drawable.icon_settings, R.drawable.description_document);
		isHowPage = true;
		sl_content = (ScrollView) findViewById(R.id.sl_content);
		sl_content.setVisibility(View.GONE);
		ll_no_time = (LinearLayout) findViewById(R.id.ll_no_time);
		ll_no_time.setVisibility(View.GONE);
		tv_properties = (TextView) findViewById(R.id.tv_properties);
		rl_properties = (RelativeLayout) findViewById(R.id.rl_properties);
		et_pcmoney = (EditText) findViewById(R.id.et_pcmoney);
		et_appmoney = (EditText) findViewById(R.id.et_appmoney);
		im_pcClose = (ImageView) findViewById(R.id.im_pcClose);
		im_appClose = (ImageView) findViewById(R.id.im_appClose);
		im_pcClose.setVisibility(View.GONE);
		im_appClose.setVisibility(View.GONE);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		rl_now_pmoney = (RelativeLayout) findViewById(R.id.rl_now_pmoney);
		tv_now_pmoney = (TextView) findViewById(R.id.tv_now_pmoney);
		bu_extension = (Button) findViewById(R.id.bu_extension);
		bt_noPromotionform = (Button) findViewById(R.id.bt_noPromotionform);
		tv_goPromotion = (TextView) findViewById(R.id.tv_goPromotion);
		tv_noKnow = (TextView) findViewById(R.id.tv_noKnow);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		fangbi_tv = (TextView) findViewById(R.id.promotionform_loupan_fangbi_tv);
		buy_fangbi_tv = (TextView) findViewById(R.id.promotionform_loupan_goumai_fangbi_tv);
		jingtou_times_rl = (RelativeLayout) findViewById(R.id.promotionform_loupan_jingbiao_renshu_rl);
		jingtou_times_price_tv = (TextView) findViewById(R.id.promotionform_loupan_jingbiao_renshu_tv);
		highPrice_rl = (RelativeLayout) findViewById(R.id.promotionform_highprice_rl);
		highPrice_rl.setVisibility(View.GONE);
		pc_danwei_tv = (TextView) findViewById(R.id.promotion_pc_danwei_text_tv);
		app_danwei_tv = (TextView) findViewById(R.id.promotion_app_danwei_text_tv);
		high_price_pc_tv = (TextView) findViewById(R.id.tv_price_range_pc_tv);
		high_price_app_tv = (TextView) findViewById(R.id.tv_price_range_app_tv);
		pc_cb = (CheckBox) findViewById(R.id.promotionform_pc_checkbox);
		app_cb = (CheckBox) findViewById(R.id.promotionform_app_checkbox);
		xieyi_cb = (CheckBox) findViewById(R.id.promotionform_xieyi_checkbox);
		// Unchecking a platform clears its price. The text watcher then hides the close icon and
		// recomputes the total; its own setChecked(false) on the already unchecked box does not
		// fire this listener again, so there is no loop.
		pc_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					et_pcmoney.setText("");
				}
			}
		});
		app_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					et_appmoney.setText("");
				}
			}
		});
		// The agreement checkbox is one of the submit conditions, so any toggle re-evaluates the
		// button.
		xieyi_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isButtOnListion();
			}
		});
		countdown_time_tv = (CountdownTextView) findViewById(R.id.promotionform_time_tv);
		countdown_time_tv.setVisibility(View.GONE);
	}

	/**
	 * 获取倒计时终止时间
	 */
	private void countDownText() {
		// This runs on every successful date-info refresh, so the previous countdown is cancelled
		// before a new one is started.
		countdown_time_tv.cancel();
		countdown_time_tv.setVisibility(View.VISIBLE);
		Date now = new Date();
		String time = myFmt.format(now);
		// Combines the device's current date with the server's end hour. With endTime "11", the
		// string is the date followed by "11:0:0", which sdf reads as 11:00:00.
		time = time + endTime + ":0:0";
		try {
			Date date = sdf.parse(time);
			longDate = date.getTime();
			// If either parse fails, longDate and currentDate keep their earlier values (0 the
			// first time), and the comparison below then gives a zero countdown.
			Date cdate = sdf.parse(currentTime);
			currentDate = cdate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Example: end at 11:00:00 and server time 10:30:00 on the same day gives 1,800,000 ms, so
		// the countdown starts at 1800 seconds. A past end time starts it at 0.
		if (longDate > currentDate) {
			long seconds = longDate - currentDate;
			countdown_time_tv.init(seconds / 1000);
		} else {
			countdown_time_tv.init(0L);
		}
	}

	/**
	 * 当前需要支付的房币
	 */
	private void setZhifuText() {
		// Adds up the prices of the checked platforms only. Example: PC "300" and app "200", both
		// checked, shows 500. Text that fails StringUtils.isAllNumber, or is too large for
		// Integer.valueOf, adds nothing because the exception is swallowed.
		int now = 0;
		if (pc_cb.isChecked()) {
			String nows = et_pcmoney.getText().toString();
			if (StringUtils.isAllNumber(nows))
				try {
					now += Integer.valueOf(nows.trim());
				} catch (Exception e) {

				}
		}
		if (app_cb.isChecked()) {
			String nows = et_appmoney.getText().toString();
			if (StringUtils.isAllNumber(nows))
				try {
					now += Integer.valueOf(nows.trim());
				} catch (Exception e) {

				}
		}
		tv_now_pmoney.setText("" + now);
	}

	/**
	 * 判断底部报名按钮是否可以点击
	 */
	private void isButtOnListion() {
		// Submit needs a chosen project, a ticked agreement, at least one checked platform, and
		// non-empty prices for every checked platform. A platform whose state is not "-1" never
		// enables the button on its own.
		if (isHome && xieyi_cb.isChecked()) {
			if (!app_cb.isChecked() && !pc_cb.isChecked()) {
				isFalse();
			} else if (!app_cb.isChecked() && pc_cb.isChecked()) {
				if (StringUtils.isNullOrEmpty(et_pcmoney.getText().toString()) || !"-1".equals(pcState)) {
					isFalse();
				} else {
					isTrue();
				}
			} else if (app_cb.isChecked() && !pc_cb.isChecked()) {
				if (StringUtils.isNullOrEmpty(et_appmoney.getText().toString()) || !"-1".equals(appState)) {
					isFalse();
				} else {
					isTrue();
				}
			} else if (app_cb.isChecked() && pc_cb.isChecked()) {
				// Both boxes can be checked while one row is locked, because its "已竞标" text makes
				// the watcher tick its box. Accepting either "-1" state lets the open platform
				// still be submitted.
				if (StringUtils.isNullOrEmpty(et_pcmoney.getText().toString())
						|| StringUtils.isNullOrEmpty(et_appmoney.getText().toString())) {
					isFalse();
				} else {
					if ("-1".equals(pcState) || "-1".equals(appState)) {
						isTrue();
					} else {
						isFalse();
					}
				}
			}
		} else {
			// Same effect as isFalse: without a project or the agreement tick the button is always
			// disabled.
			bu_extension.setBackgroundColor(getResources().getColor(R.color.ddd));
			bu_extension.setTextColor(getResources().getColor(R.color.visitor_tv_light));
			isCan = false;
		}
	}

	/** 可用 */
	private void isTrue() {
		bu_extension.setBackgroundColor(getResources().getColor(R.color.bt_blue));
		bu_extension.setTextColor(getResources().getColor(R.color.white));
		isCan = true;
	}

	/** 不可用 */
	private void isFalse() {
		bu_extension.setBackgroundColor(getResources().getColor(R.color.ddd));
		bu_extension.setTextColor(getResources().getColor(R.color.visitor_tv_light));
		isCan = false;
	}

	/**
	 * 设置监听
	 */
	private void setOnListion() {
		// The two header icons open the action pop-up and the rules page.
		baseLayout.im_mRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExtensionBombBox();
			}
		});
		baseLayout.im_mRight2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inten = new Intent(mContext, BangBrowserActivity.class);
				inten.putExtra("title", "楼盘竞标规则");
				inten.putExtra("wapUrl", "http://m.bidding.example/zt/xfb/bidrule.html");
				startActivity(inten);
			}
		});
		// Mirrors onKeyDown so the header's back area and the hardware back key behave the same.
		baseLayout.ll_header_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isHowPage)
					createrBackDialog();
				else
					finish();
			}
		});
		// These views use the activity itself as their listener, and the onClick switch dispatches
		// on the view id.
		rl_properties.setOnClickListener(this);
		im_pcClose.setOnClickListener(this);
		im_appClose.setOnClickListener(this);
		et_pcmoney.addTextChangedListener(new PCEditChangedListener());
		et_appmoney.addTextChangedListener(new APPEditChangedListener());
		String sTv_agreement = "我已阅读并同意《云居网充值与购买协议》";
		// The span forwards taps to this activity's onClick with the agreement TextView, which
		// reaches the tv_agreement case.
		tv_agreement.setText(getClickableSpan(sTv_agreement, "《云居网充值与购买协议》", this));
		// Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, and
		// the agreement link would not respond.
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		bu_extension.setOnClickListener(this);
		bt_noPromotionform.setOnClickListener(this);
		tv_noKnow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inten = new Intent(mContext, BangBrowserActivity.class);
				inten.putExtra("title", "楼盘预约规则");
				inten.putExtra("wapUrl", "http://m.bidding.example/zt/xfb/appointrule.html");
				startActivity(inten);
			}
		});
		// Tapping the error panel retries both requests that onStart makes.
		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBidDateInfo();
				GetAgentAccountBalance();

			}
		});

		buy_fangbi_tv.setOnClickListener(this);
	}

	/**
	 * 将 s 末尾的 link 部分设为可点击
	 */
	private SpannableString getClickableSpan(final String s, String link,
			View.OnClickListener listener) {
		// Precondition: link must be the exact tail of s. Example: the 19-character agreement
		// sentence with a 12-character link marks characters 7 to 19. A link longer than s gives a
		// negative start, and setSpan throws.
		SpannableString spanableInfo = new SpannableString(s);
		int sLenth = s.length();
		int slink = link.length();
		int start = sLenth - slink;
		int end = sLenth;
		spanableInfo.setSpan(new Clickable(listener), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	// 可点击的内容类
	class Clickable extends ClickableSpan implements View.OnClickListener {
		public Clickable(View.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void onClick(View view) {
			mListener.onClick(view);
		}

		private final View.OnClickListener mListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the form page is active; otherwise default handling finishes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && isHowPage) {
			createrBackDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the project search returns data and is checked for RESULT_OK. The other codes
		// refresh the balance whatever their result code.
		if (requestCode == FLOORCALLBACK) {
			if (resultCode == RESULT_OK && data != null) {
				initData(data);
			}
		} else if (requestCode == RECHARGECALLBACK) {
			GetAgentAccountBalance();
		} else if (requestCode == BIDSUCCESS) {
			GetAgentAccountBalance();
		} else if (requestCode == TODAYCOMPETITIVE) {
			GetAgentAccountBalance();
		} else if (requestCode == AGENTBIDAPPOINT) {
			GetAgentAccountBalance();
		}

	}

	/**
	 * Caller guarantees data is non-null. Fills the project name, the price hints and the history
	 * text, then enables or locks each platform row from its state.
	 */
	private void initData(Intent data) {
		String bidpersontimeStr;
		String bidmaxpriceStr;

		// isHome is raised only here. A result without a name hides the price panels but does not
		// lower an isHome set by an earlier choice.
		if (!StringUtils.isNullOrEmpty(data.getStringExtra("projName"))) {
			isHome = true;
			highPrice_rl.setVisibility(View.VISIBLE);
			jingtou_times_rl.setVisibility(View.VISIBLE);
		} else {
			highPrice_rl.setVisibility(View.GONE);
			jingtou_times_rl.setVisibility(View.GONE);
		}
		String myProjName = data.getStringExtra("projName");
		// Names longer than 15 characters are cut. A 20-character name shows its first 15
		// characters followed by "...".
		if (myProjName != null && myProjName.length() > 15) {
			myProjName = myProjName.substring(0, 15) + "...";
		}
		tv_properties.setText(myProjName);
		BidProjInfoEntity bidProjInfoEntity = null;
		try {
			// A missing or mistyped extra leaves the entity null. The rows then keep their earlier
			// setup, but the button is still re-evaluated at the end.
			bidProjInfoEntity = (BidProjInfoEntity) data.getSerializableExtra("bidProInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bidProjInfoEntity == null)
			;
		else {
			newCode = bidProjInfoEntity.newcode;
			if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.bidpersontime))
				bidpersontimeStr = bidProjInfoEntity.bidpersontime;
			else
				bidpersontimeStr = "0";
			if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.bidmaxprice)) {
				// Splitting on a literal dot keeps the integer part, so "1200.50" is shown as
				// "1200". The average prices below are shown exactly as received.
				bidmaxpriceStr = bidProjInfoEntity.bidmaxprice.split("\\.")[0];
			} else
				bidmaxpriceStr = "0";
			jingtou_times_price_tv.setText(Html.fromHtml("本楼盘近3月竞标人次<font color='#ff6666'>" + bidpersontimeStr
					+ "人  </font>最高出价<font color='#ff6666'>" + bidmaxpriceStr + "元</font>"));
			String pcStr;
			if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.pchighprice)) {
				pcStr = bidProjInfoEntity.pchighprice.split("\\.")[0];
			} else
				pcStr = "0";
			String pcAerageStr;
			if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.pcaverageprice)) {
				pcAerageStr = bidProjInfoEntity.pcaverageprice;
			} else
				pcAerageStr = "0";
			String appStr;
			if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.apphighprice)) {
				appStr = bidProjInfoEntity.apphighprice.split("\\.")[0];
			} else
				appStr = "0";
			String appAerageStr;
			if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.appaverageprice)) {
				appAerageStr = bidProjInfoEntity.appaverageprice;
			} else
				appAerageStr = "0";
			high_price_pc_tv.setText(Html.fromHtml("当前云居网pc端最高出价<font color='#ff6666'>" + pcStr
					+ "元  </font>近3月中标均价<font color='#ff6666'>" + pcAerageStr + "元</font>"));
			high_price_app_tv.setText(Html.fromHtml("当前云居网移动端最高出价<font color='#ff6666'>" + appStr
					+ "元  </font>近3月中标均价<font color='#ff6666'>" + appAerageStr + "元</font>"));

			pcState = bidProjInfoEntity.pcishavebid;
			appState = bidProjInfoEntity.appishavebid;
			// Open row: enabled, emptied, hinted with the base price, and given a 55dp right
			// margin that leaves room for the unit label. Emptying the text fires the watcher,
			// which unchecks the box.
			if ("-1".equals(pcState)) {
				pc_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
				pc_cb.setEnabled(true);
				pc_cb.setClickable(true);
				et_pcmoney.setFocusable(true);
				et_pcmoney.setFocusableInTouchMode(true);
				et_pcmoney.setText("");
				et_pcmoney.setHint("最低出价" + bidProjInfoEntity.pcbaseprice);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(185), dip2px(2), dip2px(55), 0);
				et_pcmoney.setLayoutParams(lp);
				et_pcmoney.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				pc_danwei_tv.setVisibility(View.VISIBLE);
			} else if ("0".equals(pcState)) {
				pc_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton_unselected);
				pc_cb.setEnabled(false);
				pc_cb.setClickable(false);
				et_pcmoney.setFocusable(false);
				et_pcmoney.setFocusableInTouchMode(false);
				et_pcmoney.setText("已竞标");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(185), dip2px(2), dip2px(16), 0);
				et_pcmoney.setLayoutParams(lp);
				et_pcmoney.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				pc_danwei_tv.setVisibility(View.GONE);
				im_pcClose.setVisibility(View.GONE);
			} else if ("1".equals(pcState)) {
				pc_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton_unselected);
				pc_cb.setClickable(false);
				pc_cb.setEnabled(false);
				et_pcmoney.setFocusable(false);
				et_pcmoney.setFocusableInTouchMode(false);
				et_pcmoney.setText("已竞标");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(185), dip2px(2), dip2px(16), 0);
				et_pcmoney.setLayoutParams(lp);
				et_pcmoney.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				pc_danwei_tv.setVisibility(View.GONE);
				im_pcClose.setVisibility(View.GONE);
			} else {
				pc_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
				pc_cb.setClickable(true);
				pc_cb.setEnabled(true);
				et_pcmoney.setFocusable(true);
				et_pcmoney.setFocusableInTouchMode(true);
				et_pcmoney.requestFocus();
				et_pcmoney.setText("");
				et_pcmoney.setHint("最低出价" + bidProjInfoEntity.pcbaseprice);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(185), dip2px(2), dip2px(55), 0);
				et_pcmoney.setLayoutParams(lp);
				et_pcmoney.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				pc_danwei_tv.setVisibility(View.VISIBLE);
			}
			// The app row follows the same four-way rule as the PC row, with a 195dp left margin.
			// If both rows take the fallback branch, the app row's requestFocus runs last and
			// keeps the focus.
			if ("-1".equals(appState)) {
				app_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
				app_cb.setClickable(true);
				app_cb.setEnabled(true);
				et_appmoney.setFocusable(true);
				et_appmoney.setFocusableInTouchMode(true);
				et_appmoney.setText("");
				et_appmoney.setHint("最低出价" + bidProjInfoEntity.appbaseprice);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(195), dip2px(2), dip2px(55), 0);
				et_appmoney.setLayoutParams(lp);
				et_appmoney.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				app_danwei_tv.setVisibility(View.VISIBLE);
			} else if ("0".equals(appState)) {
				app_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton_unselected);
				app_cb.setClickable(false);
				app_cb.setEnabled(false);
				et_appmoney.setFocusable(false);
				et_appmoney.setFocusableInTouchMode(false);
				et_appmoney.setText("已竞标");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(195), dip2px(2), dip2px(16), 0);
				et_appmoney.setLayoutParams(lp);
				et_appmoney.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				im_appClose.setVisibility(View.GONE);
				app_danwei_tv.setVisibility(View.GONE);
			} else if ("1".equals(appState)) {
				app_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton_unselected);
				app_cb.setClickable(false);
				app_cb.setEnabled(false);
				et_appmoney.setFocusable(false);
				et_appmoney.setFocusableInTouchMode(false);
				et_appmoney.setText("已竞标");
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(195), dip2px(2), dip2px(16), 0);
				et_appmoney.setLayoutParams(lp);
				et_appmoney.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				app_danwei_tv.setVisibility(View.GONE);
				im_appClose.setVisibility(View.GONE);
			} else {
				app_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
				app_cb.setClickable(true);
				app_cb.setEnabled(true);
				et_appmoney.setFocusable(true);
				et_appmoney.setFocusableInTouchMode(true);
				et_appmoney.requestFocus();
				app_danwei_tv.setVisibility(View.VISIBLE);
				et_appmoney.setText("");
				et_appmoney.setHint("最低出价" + bidProjInfoEntity.appbaseprice);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dip2px(195), dip2px(2), dip2px(55), 0);
				et_appmoney.setLayoutParams(lp);
				et_appmoney.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
		}
		// Row states and texts have just changed, so the submit button is recomputed from the new
		// values.
		isButtOnListion();
	}

	/**
	 * 根据手机分辨率从dp的单位 转成为px
	 */
	private int dip2px(float dpValue) {
		// Rounds to the nearest pixel. At density 1.5, 185dp gives 277.5 + 0.5, which becomes
		// 278px.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Keeps the PC checkbox ticked exactly when its field has text, then refreshes the total and
	 * the button, so typing alone is enough to select a platform.
	 */
	private class PCEditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				im_pcClose.setVisibility(View.VISIBLE);
				pc_cb.setChecked(true);
			} else {
				im_pcClose.setVisibility(View.GONE);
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
	 * App counterpart of the PC watcher, with the same checkbox, total and button updates.
	 */
	private class APPEditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				im_appClose.setVisibility(View.VISIBLE);
				app_cb.setChecked(true);
			} else {
				im_appClose.setVisibility(View.GONE);
				app_cb.setChecked(false);
			}
			setZhifuText();
			isButtOnListion();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * 点击跳转
	 */
	@Override
	public void onClick(View v) {
		// The base class handles its own ids first; the switch covers only this page's views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_agreement:
			Intent inten = new Intent(mContext, BangBrowserActivity.class);
			inten.putExtra("isUseWapTitle", true);
			inten.putExtra("wapUrl", "http://m.bidding.example/zt/indexProtocol.html");
			startActivity(inten);
			break;
		case R.id.bu_extension:
			// While isCan is false the tap does nothing, so the confirmation and the bid run only
			// after isButtOnListion has allowed them.
			if (isCan) {
				// The builder is created once and reused, so each tap shows a fresh dialog with
				// the same buttons.
				if (determinePaymentDialog == null) {
					determinePaymentDialog = new AlertDialog.Builder(mContext);
					determinePaymentDialog.setTitle("提示");
					determinePaymentDialog.setMessage("是否确定出价？");
					determinePaymentDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							putXfbBid();
						}
					});
					determinePaymentDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
				determinePaymentDialog.show();
			}
			break;
		case R.id.rl_properties:
			// Opens project search with type "ksjp". Its result comes back under FLOORCALLBACK and
			// reaches initData.
			Intent intent2 = new Intent(mContext, SearchProListActivity.class);
			intent2.putExtra("type", "ksjp");
			startActivityForResult(intent2, FLOORCALLBACK);
			break;
		case R.id.im_pcClose:
			et_pcmoney.setText("");
			break;
		case R.id.im_appClose:
			et_appmoney.setText("");
			break;
		case R.id.promotionform_loupan_goumai_fangbi_tv:
			// Recharge is started for a result so that the balance is refreshed on return.
			Intent intent1 = new Intent(mContext, FBRechargeActivity.class);
			startActivityForResult(intent1, RECHARGECALLBACK);
			break;
		case R.id.bt_noPromotionform:
			Intent intent3 = new Intent(this, AppointmentExtensionActivity.class);
			startActivity(intent3);
			break;
		}
	}

	private void showExtensionBombBox() {
		// The pop-up is built and wired once, then reused and anchored to the right header icon.
		if (extensionBombBox == null) {
			extensionBombBox = new ExtensionBombBox(this);
			extensionBombBox.create();
			extensionBombBox.setHeaderBombBoxOnclick(this);
		}
		extensionBombBox.showAtLocation(baseLayout.im_mRight);

	}

	@Override
	public void goAppointmentBid() {
		Intent intent = new Intent(this, AppointmentExtensionActivity.class);
		startActivity(intent);

	}

	@Override
	public void goAppointment() {
		Intent intent = new Intent(this, AgentBidAppointListActivity.class);
		startActivityForResult(intent, AGENTBIDAPPOINT);

	}

	@Override
	public void goBiddingToday() {
		Intent intent = new Intent(this, TodayCompetitiveListActivity.class);
		// Passes on the server's bidding-time flag from the last date-info result ("true" until
		// the first one arrives).
		intent.putExtra("sIsbidtime", sIsbidtime);
		startActivityForResult(intent, TODAYCOMPETITIVE);

	}

	@Override
	public void goShowRealEstate() {
		Intent intent = new Intent(this, AgentBidShowListActivity.class);
		startActivity(intent);

	}

	@Override
	public void goBiddingRecord() {
		Intent intent = new Intent(this, AgentBidHistoryListActivity.class);
		startActivity(intent);

	}

	/**
	 * 获得开始日期 结束日期 是否可竞标
	 */
	private void getBidDateInfo() {
		new BidDateInfoAsyncTask().execute();
	}

	/**
	 * 获得账户余额
	 */
	private void GetAgentAccountBalance() {
		new GetAgentAccount().execute();
	}

	/**
	 * 竞标提交数据
	 */
	private void putXfbBid() {
		String pcprice = et_pcmoney.getText().toString();
		String appprice = et_appmoney.getText().toString();
		// An empty price, the locked label "已竞标", or the text "已预约", is sent as "0" for that platform.
		if (StringUtils.isNullOrEmpty(pcprice) || "已竞标".equals(pcprice) || "已预约".equals(pcprice))
			pcprice = "0";
		if (StringUtils.isNullOrEmpty(appprice) || "已竞标".equals(appprice) || "已预约".equals(appprice))
			appprice = "0";
		// Only the prices are captured here. The task reads the checkbox and field states itself
		// when it builds Platforms.
		new XfbBidAsyncTask(pcprice, appprice).execute();
	}

	private void createrBackDialog() {
		// Built once and reused. Confirming finishes the activity without sending anything.
		if (backDialog == null) {
			backDialog = new AlertDialog.Builder(mContext);
			backDialog.setTitle("提示");
			backDialog.setMessage("您的信息填写未保存，确认退出吗？");
			backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		backDialog.show();
	}

	/**
	 * Shows a progress dialog, fetches the day's bidding window for the user's city, and then
	 * shows exactly one of the error, closed-hours or form panels.
	 */
	public class BidDateInfoAsyncTask extends AsyncTask<String, Void, BidDateInfoEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(BiddingPromotionFormActivity.this, "正在加载...");
		}

		@Override
		protected BidDateInfoEntity doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "BidDateInfo");
			map.put("city", BiddingPromotionFormActivity.this.mApp.getUserInfo().city);
			BidDateInfoEntity biddateinfoentity = null;
			try {
				biddateinfoentity = AgentApi.getBeanByPullXml(map, BidDateInfoEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return biddateinfoentity;
		}

		@Override
		protected void onPostExecute(BidDateInfoEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A null result or any result other than "1" shows the retry panel. The server message
			// is used when present, otherwise a generic network error.
			if (result == null || !"1".equals(result.result)) {
				isHowPage = false;
				sl_content.setVisibility(View.GONE);
				countdown_time_tv.setVisibility(View.GONE);
				ll_no_time.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				if (result != null && !StringUtils.isNullOrEmpty(result.message))
					Utils.toast(mContext, result.message);
				else
					Utils.toast(mContext, "网络链接异常！请稍后再试！");
			} else {
				ll_error.setVisibility(View.GONE);
				sIsbidtime = result.isbidtime;
				// Missing fields fall back to the device clock in milliseconds and to hours 9 and
				// 11, so countDownText always has non-empty inputs.
				if (!StringUtils.isNullOrEmpty(result.dbdatetimestr))
					currentTime = result.dbdatetimestr;
				else
					currentTime = System.currentTimeMillis() + "";
				if (!StringUtils.isNullOrEmpty(result.xfbbidstarthour))
					startTime = result.xfbbidstarthour;
				else
					startTime = "9";
				if (!StringUtils.isNullOrEmpty(result.xfbbidendhour))
					endTime = result.xfbbidendhour;
				else
					endTime = "11";
				// Only the exact string "false" shows the closed-hours panel, and its text uses
				// the raw hour fields rather than the defaults above. Any other value, including
				// null, shows the form.
				if ("false".equals(result.isbidtime)) {
					isHowPage = false;
					sl_content.setVisibility(View.GONE);
					countdown_time_tv.setVisibility(View.GONE);
					ll_no_time.setVisibility(View.VISIBLE);
					tv_goPromotion.setText("现在为非竞标时段\n竞标时段为每日的 " + result.xfbbidstarthour + " 到 " + result.xfbbidendhour
							+ " 点");
				} else {
					isHowPage = true;
					sl_content.setVisibility(View.VISIBLE);
					countdown_time_tv.setVisibility(View.VISIBLE);
					// Must run after currentTime and endTime are set above, because the countdown
					// is computed from them.
					countDownText();
					ll_no_time.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			this.cancel(true);
			super.onCancelled();
		}
	}

	/**
	 * Fetches the agent's balance without a progress dialog, so it can run alongside the date-info
	 * request.
	 */
	public class GetAgentAccount extends AsyncTask<String, Void, MyWallet> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MyWallet doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getAgentAccountBalance");
			map.put("city", BiddingPromotionFormActivity.this.mApp.getUserInfo().city);
			map.put("agentid", BiddingPromotionFormActivity.this.mApp.getUserInfo().agentid);
			map.put("verifyCode", BiddingPromotionFormActivity.this.mApp.getUserInfo().verifycode);
			MyWallet result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, MyWallet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(MyWallet result) {
			super.onPostExecute(result);
			// On success the balance text is updated. On failure both amounts reset to "0.00", the
			// balance label keeps its old text, and isJingtouquan is left unchanged.
			if (result != null && !StringUtils.isNullOrEmpty(result.money_cash)) {
				BiddingPromotionFormActivity.this.myBalance = result.money_cash;
				BiddingPromotionFormActivity.this.jingtouStr = result.money_bgiven;
				if (!StringUtils.isNullOrEmpty(BiddingPromotionFormActivity.this.myBalance)) {
					BiddingPromotionFormActivity.this.fangbi_tv.setText("房币余额："
							+ BiddingPromotionFormActivity.this.myBalance + "元（优先扣除推广币）");
				} else {
					BiddingPromotionFormActivity.this.fangbi_tv.setText("房币余额：0元（优先扣除推广币）");
				}
				// Only the exact text "0.00" turns off the promotion balance; "0" or an empty
				// value keeps it on.
				if ("0.00".equals(BiddingPromotionFormActivity.this.jingtouStr)) {
					isJingtouquan = false;
				} else {
					isJingtouquan = true;
				}
			} else {
				BiddingPromotionFormActivity.this.jingtouStr = "0.00";
				BiddingPromotionFormActivity.this.myBalance = "0.00";
			}
		}

		@Override
		protected void onCancelled() {
			this.cancel(true);
			super.onCancelled();
		}

	}

	/**
	 * Sends the bid with the two prices captured by putXfbBid, the chosen project code and the
	 * IsUseBGiven flag.
	 */
	public class XfbBidAsyncTask extends AsyncTask<String, Void, FloorEntity> {
		private String spcprice = "";
		private String appprice;

		public XfbBidAsyncTask(String spcprice, String appprice) {
			this.spcprice = spcprice;
			this.appprice = appprice;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(BiddingPromotionFormActivity.this, "提交数据...");
		}

		@Override
		protected FloorEntity doInBackground(String... url) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "Bid");
			map.put("city", BiddingPromotionFormActivity.this.mApp.getUserInfo().city);
			map.put("agentid", BiddingPromotionFormActivity.this.mApp.getUserInfo().agentid);
			map.put("newcode", BiddingPromotionFormActivity.this.newCode);
			map.put("verifyCode", BiddingPromotionFormActivity.this.mApp.getUserInfo().verifycode);
			map.put("pcprice", spcprice);
			map.put("appprice", appprice);
			if (isJingtouquan)
				map.put("IsUseBGiven", "1");
			else
				map.put("IsUseBGiven", "0");
			// Lists the platforms that are checked and hold a real price: PC only gives "0", app
			// only gives "1", both give "0,1". If neither qualifies, "0" is sent.
			String splatforms = "";
			if (pc_cb.isChecked() && !StringUtils.isNullOrEmpty(et_pcmoney.getText().toString())
					&& !"已竞标".equals(et_pcmoney.getText().toString())) {
				splatforms = "0";
			}
			if (app_cb.isChecked() && !StringUtils.isNullOrEmpty(et_appmoney.getText().toString())
					&& !"已竞标".equals(et_appmoney.getText().toString())) {
				if (!StringUtils.isNullOrEmpty(splatforms))
					splatforms = splatforms + ",1";
				else
					splatforms = "1";
			}
			if (StringUtils.isNullOrEmpty(splatforms))
				splatforms = "0";
			map.put("Platforms", splatforms);

			FloorEntity feed = null;
			try {
				feed = AgentApi.getBeanByPullXml(map, FloorEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return feed;
		}

		@Override
		protected void onPostExecute(FloorEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// "1" clears the form and opens the success page; "-402" offers a recharge; any other
			// code shows the server message. A null result always shows the network error.
			if (result != null)
				if ("1".equals(result.result)) {
					initialization();
					Intent intent = new Intent(mContext, BidSucceedActivity.class);
					startActivityForResult(intent, BIDSUCCESS);
				} else if ("-402".equals(result.result)) {
					AlertDialog pdialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账户余额不足，是否确定充值？")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(mContext, FBRechargeActivity.class);
									startActivityForResult(intent, RECHARGECALLBACK);
									dialog.dismiss();
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					pdialog.show();
				} else {
					if (!StringUtils.isNullOrEmpty(result.message))
						Utils.toast(mContext, result.message);
					else
						Utils.toast(mContext, "网络链接异常！请稍后再试！");
				}
			else {
				Utils.toast(mContext, "网络链接异常！请稍后再试！");
			}
		}

		@Override
		protected void onCancelled() {
			this.cancel(true);
			super.onCancelled();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The countdown is stopped on pause, stop and destroy. It starts again only through
		// countDownText, after the date-info request that onStart issues succeeds.
		countdown_time_tv.cancel();
	}

	@Override
	protected void onStop() {
		super.onStop();
		countdown_time_tv.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		countdown_time_tv.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
