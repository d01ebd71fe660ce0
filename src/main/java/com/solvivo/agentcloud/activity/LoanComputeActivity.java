/*
 * Mortgage calculator screen for commercial, provident-fund and combined loans. Rate tables are
 * stored as comma-separated parallel lists in private SharedPreferences. On first run they are
 * seeded from the asset loan_info.xml, and a network fetch replaces them when they are older than
 * a day. initRateData copies the set flagged "1" into the commerce_* and reserve_* strings.
 * onRadioChanged and compute both pick a rate by the bucket that loanMonth falls in. compute
 * builds equal-installment or equal-principal figures and hands them as formatted strings to
 * LoanResultActivity. RateAndYearActivity returns a new term or rate set through onActivityResult.
 */
package com.solvivo.agentcloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.LoanRateInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.XmlParserManager;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class LoanComputeActivity extends BaseActivity {
	/**
	 * Preference keys for the stored rate table. Every value except the time is a comma-separated
	 * list, and position i in each list belongs to the same rate set.
	 */
	private static final String LOAN_NAME = "loan_name";
	private static final String LOAN_STATE = "loan_state";
	private static final String LOAN_TIME = "loan_time";
	private static final String COMMERCE_1 = "commerce_1";
	private static final String RESERVE_1_5 = "reserve_1_5";
	private static final String COMMERCE_1_3 = "commerce_1_3";
	private static final String COMMERCE_3_5 = "commerce_3_5";
	private static final String COMMERCE_5_30 = "commerce_5_30";
	private static final String RESERVE_5_30 = "reserve_5_30";
	private static final String LOAN_INFO = "loan_info_new";

	/**
	 * Set only when the user is logged in. display() compares it with fixed names to choose the
	 * starting tab.
	 */
	private String loanTypeName;
	/**
	 * Never read here; it is passed unchanged to LoanResultActivity.
	 */
	private String fromXFB;
	/**
	 * Passed on to LoanResultActivity. When true, compute() also finishes this screen after
	 * starting the result page.
	 */
	private boolean isFromOnlineLoanActivity;
	/** 当前选中的个贷类型 0商业贷款，1公积金贷款，2组合贷款 */
	private int type = 0;
	/** 选择页类型：0贷款年限，1利率 */
	public static final int YEAR = 0, RATE = 1;
	/** 贷款期限默认20年*12月=240月 */
	private int loanMonth = 240;
	/** 标签：0商业贷款，1公积金贷款，2组合贷款 */
	public static final int RADIO_S = 0, RADIO_G = 1, RADIO_M = 2;
	private RadioGroup rg_switch;
	private RadioButton rb_loan_s, rb_loan_g, rb_loan_mix;
	/** 商业贷款或者公积金贷款 */
	private LinearLayout ll_single;
	/** 组合贷款 */
	private LinearLayout ll_mix;

	private RelativeLayout rl_pay_method_s,rl_pay_method_m,rl_pay_year_s,rl_pay_year_m;
	/**
	 * et_total_s is shared by the commercial and fund tabs. et_total_ss and et_total_g hold the
	 * commercial and fund parts of a combined loan. Amounts are in units of ten thousand yuan,
	 * because the getComputeResult overloads multiply them by 10000.
	 */
	private EditText et_total_s, et_total_ss, et_total_g;
	private TextView tv_rate_s, tv_rate_ss, tv_rate_g;
	private TextView tv_pay_method_s,tv_pay_method_m,tv_pay_year_s,tv_pay_year_m;
	private RelativeLayout rl_select_rate_s,rl_select_rate_m;
	private TextView tv_select_rate_s,tv_select_rate_m;
	private Button btn_compute;

	private DisplayMetrics metrics;
	/**
	 * One third of the screen width in pixels: the indicator's offset per tab index.
	 */
	private int position_one;
	private ImageView iv_bottom_line;
	
	/** 还款方式：等额本息 还款额（元）不变、等额本金还款额（元）越来越小 */
	public static final int BENXI = 0, BENJIN = 1;
	/**
	 * Indexed by loanType, so BENXI and BENJIN must stay 0 and 1 to match the dialog items.
	 */
	public static final String[] PAY_METHOD = { "等额本息", "等额本金" };
	/** 贷款方式 */
	private int loanType = BENXI;
	private int totalMoney_s = 0;
	private int totalMoney_g = 0;
	/** 当前利率名称 */
	private String rate_text = "11年7月6日基准利率";
	private SharedPreferences loanRateShare;

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the indicator at tab 0 and slides it to the current tab. Because fillAfter is
		// set, it stays under the selected tab when the screen comes back into view.
		TranslateAnimation anim = new TranslateAnimation(0, type
				* position_one, 0, 0);
		anim.setDuration(300);
		anim.setFillAfter(true);
		iv_bottom_line.startAnimation(anim); // 执行动画
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both branches load the same layout. Intent extras are read only for a logged-in user, so
		// otherwise loanTypeName stays null and display() picks the commercial tab.
		if(AgentApp.isLogin()){
			getIntent().getStringExtra("ishome");
			loanTypeName=getIntent().getStringExtra("loanTypeName");
			fromXFB=getIntent().getStringExtra("fromXFB");
			isFromOnlineLoanActivity = getIntent().getBooleanExtra("isFromOnlineLoanActivity", false);
			setView(R.layout.loan_compute);
			setTitle("房贷计算器");
		} else {
			setView(R.layout.loan_compute);
			setTitle("房贷计算器");
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Order matters: initView binds the views that registerListener and display use. initData
		// may start RequestRateAsy, but its onPostExecute runs on the main thread only after
		// onCreate returns, so the views it refreshes are already bound.
		initData();
		initView();
		registerListener();
		display();
	}

	private void typeChangeAnim(int checkedId, int i) {
		// Slides from the old tab index to the new one. With position_one = 360, going from tab 0
		// to tab 2 moves from x = 0 to x = 720.
		TranslateAnimation animation = new TranslateAnimation(position_one * checkedId,
				position_one * i, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}

	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		// Example: on a 1080 px wide screen, position_one = 360. The line is then 288 px wide and
		// 3 px high, with a 36 px margin on each side, centring it under one tab.
		position_one = (int) (screenW / 3.00);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				position_one * 4 / 5, 3);
		params.setMargins(position_one / 10, 0, position_one / 10, 0);
		iv_bottom_line.setLayoutParams(params);
	}
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-贷款计算器录入页");
	}

	// 初始化基础数据
	private void initData() {
		// loan_info:name,state/1|0,commerce_1,reserve_1_5,commerce_1_3,
		// commerce_3_5,commerce_5_30,reserve_5_30
		loanRateShare = mContext.getSharedPreferences(LOAN_INFO, MODE_PRIVATE);
		// loadRateFromShare always leaves a LoanRateInfo object. On first run the preferences lack
		// LOAN_STATE, so the defaults are read from the asset file instead.
		loadRateFromShare();
		if (loanRateShare == null || loanRateInfo == null || !loanRateShare.contains(LOAN_STATE))
			loadRateFromXml();
		initRateData();

		// Refreshes from the network when the stored time is more than 86,400,000 ms (one day) in
		// the past. An empty or null time counts as 0, which always triggers a refresh.
		if (loanRateInfo == null
				|| (System.currentTimeMillis() - Long.parseLong(loanRateInfo.time != null && !"".equals(loanRateInfo.time) ? loanRateInfo.time:"0") > 1000 * 60 * 60 * 24))
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetLoanRate");
			new RequestRateAsy().execute(map);
		}
	}
	/**
	 * Missing keys read as empty strings. A missing time reads as "1000" ms, which is far more
	 * than a day old, so initData then requests fresh rates.
	 */
	private void loadRateFromShare() {
		loanRateInfo = new LoanRateInfo();
		try {
			loanRateInfo.name = loanRateShare.getString(LOAN_NAME, "");
			loanRateInfo.state = loanRateShare.getString(LOAN_STATE, "");
			loanRateInfo.time = loanRateShare.getString(LOAN_TIME, "1000");
			loanRateInfo.commerce_1 = loanRateShare.getString(COMMERCE_1, "");
			loanRateInfo.commerce_1_3 = loanRateShare.getString(COMMERCE_1_3, "");
			loanRateInfo.commerce_3_5 = loanRateShare.getString(COMMERCE_3_5, "");
			loanRateInfo.commerce_5_30 = loanRateShare.getString(COMMERCE_5_30, "");
			loanRateInfo.reserve_1_5 = loanRateShare.getString(RESERVE_1_5, "");
			loanRateInfo.reserve_5_30 = loanRateShare.getString(RESERVE_5_30, "");
			UtilsLog.i("info", "loanRateInfo share= " + loanRateInfo.toString());
		} catch(Exception e){
            e.printStackTrace();
		}
	}

	/**
	 * Reads and parses the bundled rate file and persists it. If parsing yields null, the screen
	 * shows a message and closes. Any exception is only logged, and the object from
	 * loadRateFromShare stays in place.
	 */
	private void loadRateFromXml()
	{
		UtilsLog.i("info", "251 from xml  ");
		InputStream inStream = null;
		try {
			inStream = this.getResources().getAssets().open("loan_info.xml");
			if (inStream == null)
			{
				Utils.toast(mContext, "打开利率文件失败!");
				finish();
				return;
			}
			String xmls = StringUtils.getStringByStream(inStream);
			loanRateInfo = XmlParserManager.getBean(xmls, LoanRateInfo.class);
			if (loanRateInfo == null)
			{
				Utils.toast(mContext, "初始化利率失败!");
				finish();
				return;
			}
			UtilsLog.i("info", "267 from xml = " + loanRateInfo.toString());
			// Persisting writes LOAN_STATE, so the next launch reads from preferences and skips
			// the asset file.
			saveLoanInfo();
		} catch (Exception e) {
			UtilsLog.log("info", "loanC---eee---");
            e.printStackTrace();
		}
		finally
		{
			if (inStream != null)
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	private void saveLoanInfo()
	{
		try {
			// Clears all keys before writing, so no stale entry survives. LOAN_TIME is the moment
			// of saving, not loanRateInfo.time, so the one-day age check counts from the last
			// save.
			SharedPreferences.Editor editor = loanRateShare.edit();
			editor.clear();
			editor.commit();
            UtilsLog.i("info", "296 "+loanRateInfo.toString());
			editor.putString(LOAN_NAME, loanRateInfo.name);
			editor.putString(LOAN_STATE, loanRateInfo.state );
			editor.putString(LOAN_TIME, System.currentTimeMillis() + "");
			editor.putString(COMMERCE_1, loanRateInfo.commerce_1);
			editor.putString(COMMERCE_1_3, loanRateInfo.commerce_1_3);
			editor.putString(COMMERCE_3_5, loanRateInfo.commerce_3_5);
			editor.putString(COMMERCE_5_30, loanRateInfo.commerce_5_30);

			editor.putString(RESERVE_1_5, loanRateInfo.reserve_1_5);
			editor.putString(RESERVE_5_30, loanRateInfo.reserve_5_30);

			editor.commit();

	    }
		catch(Exception e)
		{
            e.printStackTrace();
		}
	}



	/**
	 * The active rate set, one string per term bucket, for example "4.9%". The last character is
	 * cut off before parsing in getComputeResult. These start empty, and they change through
	 * initRateData and the rate picker's result.
	 */
	String commerce_1 = "", commerce_1_3 = "", commerce_3_5 = "",
			commerce_5_30  = "", reserve_1_5 = "",reserve_5_30 = "";

	private LoanRateInfo loanRateInfo = null;
	/**
	 * Removes spaces and splits every list on commas, then takes the first index whose state is
	 * "1" into the active fields and rate_text. If no entry is "1", the earlier values stay. If a
	 * list is shorter than the states list, the index error is caught after some fields have
	 * already been assigned. Trailing commas do not add entries, because split drops trailing
	 * empty strings.
	 */
	private void initRateData() {
		UtilsLog.i("info", "initRateData 初始化 350 " + (loanRateInfo==null?"null":loanRateInfo.toString()));
		try {
			if(loanRateInfo!=null) {
				String[] names = loanRateInfo.name.replaceAll(" ", "").split(",");
				String[] states = loanRateInfo.state.replaceAll(" ", "").split(",");
				String[] commerce_1s = loanRateInfo.commerce_1.replaceAll(" ", "").split(",");
				String[] commerce_1_3s = loanRateInfo.commerce_1_3.replaceAll(" ", "").split(",");
			    String[] commerce_3_5s = loanRateInfo.commerce_3_5.replaceAll(" ", "").split(",");
			    String[] commerce_5_30s = loanRateInfo.commerce_5_30.replaceAll(" ", "").split(",");
			    String[] reserve_1_5s = loanRateInfo.reserve_1_5.replaceAll(" ", "").split(",");
			    String[] reserve_5_30s = loanRateInfo.reserve_5_30.replaceAll(" ", "").split(",");
                UtilsLog.i("info", "initRateData 初始化 = " + loanRateInfo.toString());
				for (int i = 0; i < states.length; i++) {
					if (!"1".equals(states[i]))
						continue;
					commerce_1 = commerce_1s[i];
					commerce_1_3 = commerce_1_3s[i];
					commerce_3_5 = commerce_3_5s[i];
					commerce_5_30 = commerce_5_30s[i];
					reserve_1_5 = reserve_1_5s[i];
					reserve_5_30 = reserve_5_30s[i];
					rate_text = names[i];
					break;
				}
				UtilsLog.i("info", "initRateData 初始化 = reserve_5_30" + reserve_5_30);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		rg_switch = (RadioGroup) findViewById(R.id.rg_switch);
		rb_loan_s = (RadioButton) findViewById(R.id.rb_loan_s);
		rb_loan_g = (RadioButton) findViewById(R.id.rb_loan_g);
		rb_loan_mix = (RadioButton) findViewById(R.id.rb_loan_mix);

		ll_single = (LinearLayout) findViewById(R.id.ll_single);
		ll_mix = (LinearLayout) findViewById(R.id.ll_mix);

		rl_pay_method_s = (RelativeLayout) findViewById(R.id.rl_pay_method_s);
		tv_pay_method_s = (TextView) findViewById(R.id.tv_pay_method_s);
		et_total_s = (EditText) findViewById(R.id.et_total_s);
		rl_pay_year_s = (RelativeLayout) findViewById(R.id.rl_pay_year_s);
		tv_pay_year_s = (TextView) findViewById(R.id.tv_pay_year_s);
		rl_select_rate_s = (RelativeLayout) findViewById(R.id.rl_select_rate_s);
		tv_select_rate_s = (TextView) findViewById(R.id.tv_select_rate_s);
		tv_rate_s = (TextView) findViewById(R.id.tv_rate_s);

		rl_pay_method_m = (RelativeLayout) findViewById(R.id.rl_pay_method_m);
		tv_pay_method_m = (TextView) findViewById(R.id.tv_pay_method_m);
		// The combined-loan commercial field and rate label use the ids et_total_m and tv_rate_m.
		et_total_ss = (EditText) findViewById(R.id.et_total_m);
		et_total_g = (EditText) findViewById(R.id.et_total_g);
		rl_pay_year_m = (RelativeLayout) findViewById(R.id.rl_pay_year_m);
		tv_pay_year_m = (TextView) findViewById(R.id.tv_pay_year_m);
		rl_select_rate_m = (RelativeLayout) findViewById(R.id.rl_select_rate_m);
		tv_select_rate_m = (TextView) findViewById(R.id.tv_select_rate_m);
		tv_rate_ss = (TextView) findViewById(R.id.tv_rate_m);
		tv_rate_g = (TextView) findViewById(R.id.tv_rate_g);

		btn_compute = (Button) findViewById(R.id.btn_compute);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		// Must come after iv_bottom_line is bound, because it sets that view's layout params.
		initWidth();
	}

	private void registerListener() {

		rg_switch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			 if (checkedId == rb_loan_s.getId()) {
				 Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-贷款计算器页", "点击", "商业贷款tab");
				 // The animation has to read the old type before type is overwritten, so it can
				 // start from the previous tab.
				 typeChangeAnim(type, RADIO_S);
					type = RADIO_S;
					onRadioChanged(type);
				} else if (checkedId == rb_loan_g.getId()) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-贷款计算器页", "点击", "公积金贷款tab");
					typeChangeAnim(type, RADIO_G);
					type = RADIO_G;
					onRadioChanged(type);
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-贷款计算器页", "点击", "组合贷款tab");
					typeChangeAnim(type, RADIO_M);
					type = RADIO_M;
					onRadioChanged(type);
				}
			}
		});
		btn_compute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				compute();
			}
		});
		// checkText may call setText, which fires this watcher again. The corrected text passes
		// every check on that second pass, so the recursion stops.
		et_total_s.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkText(s,et_total_s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_total_ss.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkText(s,et_total_ss);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_total_g.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkText(s,et_total_g);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// All six rows are handled by this activity's onClick(View).
		rl_pay_method_s.setOnClickListener(this);
		rl_pay_year_s.setOnClickListener(this);
		rl_select_rate_s.setOnClickListener(this);
		rl_pay_method_m.setOnClickListener(this);
		rl_pay_year_m.setOnClickListener(this);
		rl_select_rate_m.setOnClickListener(this);
	}
	
	private void checkText(CharSequence s, EditText et){
		String text = s.toString();
		// Allows at most 5 digits after the point by dropping the last typed character. For
		// example, "12.123456" becomes "12.12345".
		if(text.indexOf(".") != -1 && text.indexOf(".") != text.length()-1){
			String temp = text.substring(text.indexOf(".")+1, text.length());
			if(temp.length() > 5){
				text = text.substring(0, text.length()-1);
				et.setText(text);
				et.setSelection(text.length());
			}
		}
		// Empty input and a lone "." are not parsed. A lone "." becomes "0.", so the next digit
		// forms a decimal.
		if(!("").equals(text.trim()) && !(".").equals(text.trim())){
			double value = Double.parseDouble(text);
			if(value > 99999999){
				et.setText("99999999");
				et.setSelection("99999999".length());
				Utils.toast(mContext, "超出最大值99999999");
			}else if(value < 0){
				et.setText("0");
				et.setSelection("0".length());
				Utils.toast(mContext, "超出最小值0");
			}else if(value == 0 && text.lastIndexOf("0") != 0){
				et.setText("0");
				et.setSelection("0".length());
			}
		}else if((".").equals(text)) {
			et.setText("0.");
			et.setSelection("0.".length());
		}
	}

	/**
	 * 按贷款类型刷新利率、还款方式和期限的显示
	 *
	 * @param tempType
	 */
	private void onRadioChanged(int tempType) {
		String commerce_rate ;
		String reserve_rate;
		// Term buckets: exactly 12 months uses commerce_1, 13–36 uses commerce_1_3 and 37–60 uses
		// commerce_3_5. The fund rate is reserve_1_5 for all three of these. Any other month count
		// uses commerce_5_30 and reserve_5_30, so the default 240 months falls into this last
		// bucket.
		if (loanMonth == 12)
		{
			commerce_rate = commerce_1;
			reserve_rate = reserve_1_5;
		}
		else if (loanMonth > 12 && loanMonth <= 36)
		{
			commerce_rate = commerce_1_3;
			reserve_rate = reserve_1_5;
		}
		else if (loanMonth > 36 && loanMonth <= 60)
		{
			commerce_rate = commerce_3_5;
			reserve_rate = reserve_1_5;
		}
		else
		{
			commerce_rate = commerce_5_30;
			reserve_rate = reserve_5_30;
		}
		UtilsLog.i("info", " 591= onRadioChanged " + commerce_rate + "-" + PAY_METHOD[loanType] + "-" + rate_text);
		UtilsLog.i("info", " 591= onRadioChanged " + commerce_rate + "-" + PAY_METHOD[loanType] + "-" + rate_text);
		// The commercial and fund tabs share the single panel and tv_rate_s. They differ only in
		// which rate string is shown.
		if (tempType == RADIO_S)
		{
			ll_single.setVisibility(View.VISIBLE);
			ll_mix.setVisibility(View.GONE);
			tv_rate_s.setText(commerce_rate);
			tv_pay_method_s.setText(PAY_METHOD[loanType]);
			// Shows whole years and months, for example 240 gives "20年(240)期".
			tv_pay_year_s.setText(loanMonth / 12 + "年(" + loanMonth + ")期");
			tv_select_rate_s.setText(rate_text);
			UtilsLog.i("info", "599 = onRadioChanged " + commerce_rate + "-" + PAY_METHOD[loanType] + "-" + rate_text);
		}
		else if (tempType == RADIO_G)
		{
			ll_single.setVisibility(View.VISIBLE);
			ll_mix.setVisibility(View.GONE);
			tv_rate_s.setText(reserve_rate);
			tv_pay_method_s.setText(PAY_METHOD[loanType]);
			tv_pay_year_s.setText(loanMonth / 12 + "年(" + loanMonth + ")期");
			tv_select_rate_s.setText(rate_text);
		}
		else
		{
			ll_single.setVisibility(View.GONE);
			ll_mix.setVisibility(View.VISIBLE);
			tv_rate_ss.setText(commerce_rate);
			tv_rate_g.setText(reserve_rate);
			tv_pay_method_m.setText(PAY_METHOD[loanType]);
			tv_pay_year_m.setText(loanMonth / 12 + "年(" + loanMonth + ")期");
			tv_select_rate_m.setText(rate_text);
		}
	}

	/**
	 * 初始显示：按传入的贷款类型名选中对应的贷款类型
	 */
	private void display() {
		// Defaults to the commercial tab. Fund or combined is chosen only when loanTypeName equals
		// one of the four fixed names.
		type = RADIO_S;
		if (StringUtils.equals(loanTypeName,
				"市管公积金") || StringUtils.equals(loanTypeName,
				"国管公积金")) {
			type = RADIO_G;
		} else if (StringUtils.equals(loanTypeName,
				"市管组合贷") || StringUtils.equals(loanTypeName,
				"国管组合贷")) {
			type = RADIO_M;
		}
		onRadioChanged(type);
	}

	// 计算结果
	class ComputeResult {
		/**
		 * avg holds the monthly payments: one element for equal installments, one per month for
		 * equal principal. total is the sum repaid and loanCeiling the principal, both in yuan.
		 */
		public double[] avg = null;
		public double total = 0;
		public double loanCeiling = 0;

		public ComputeResult(int month){
			avg = new double[month];
		}
	}

	private ComputeResult getComputeResult(int month, double total, double rate) {
		ComputeResult cr = new ComputeResult(month);
		// Equal principal: the principal is converted to yuan, and the annual percentage is turned
		// into a monthly fraction. Each month repays P/n plus interest on what is still owed. For
		// 12 (120,000 yuan) at 6% over 12 months, the first payment is 10,600 and the last 10,050,
		// and total comes to 123,900.
		double loanCeiling = total * 10000;
		double lilv_month = rate / 1200;
		double money = loanCeiling * 1.0 / month;
		for (int i = 0; i < month; i++) {
			try {
				cr.avg[i] = getMonthMoney2(lilv_month, loanCeiling, money, i);
				cr.total += cr.avg[i];
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		cr.loanCeiling = loanCeiling;
		return cr;
	}

	private ComputeResult getComputeResult(int month, double total, double rate, boolean annuity) {
		// Equal installments: A = P·r·(1+r)^n / ((1+r)^n − 1), and total = A·n. For 120,000 yuan
		// at 6% over 12 months, r = 0.005 and A ≈ 10,327.97. The boolean only selects this
		// overload; its value is never read.
		ComputeResult cr = new ComputeResult(1);
		double loanCeiling = total * 10000;
		double lilv_month = rate / 1200;
		cr.avg[0] = loanCeiling * lilv_month
				* Math.pow(1 + lilv_month, month)
				/ (Math.pow(1 + lilv_month, month) - 1);
        UtilsLog.e("msg",""+Math.pow(1 + lilv_month, month));
        UtilsLog.e("msg",""+(loanCeiling * lilv_month
                * Math.pow(1 + lilv_month, month)));
        UtilsLog.e("msg",""+(Math.pow(1 + lilv_month, month) - 1));
		cr.loanCeiling = loanCeiling;
		cr.total = cr.avg[0] * month;
		return cr;
	}
	private ComputeResult getComputeResult(int month, EditText et_total, String strRate){
		String text = et_total.getText().toString();
		// A trailing dot is removed, so "12." parses as 12. An empty field throws
		// NumberFormatException, which compute catches; compute also checks for empty input first.
		if(text.lastIndexOf(".") == text.length()-1){
			text = text.replaceAll("\\.", "");
		}
		double total = Double.parseDouble(text);
		// Drops the rate string's last character, so "4.9%" becomes 4.9. An empty rate string
		// makes substring throw, which leads to compute's failure message.
		double rate = Double.valueOf(strRate.substring(0, strRate.length() - 1));
		return getComputeResult(month,total,rate);
	}
	private ComputeResult getComputeResult(int month, EditText et_total, String strRate, boolean b){
		String text = et_total.getText().toString();
		if(text.lastIndexOf(".") == text.length()-1){
			text = text.replaceAll("\\.", "");
		}
		double total = Double.parseDouble(text);
		double rate = Double.valueOf(strRate.substring(0, strRate.length() - 1));
		return getComputeResult(month,total,rate,b);
	}

	/**
	 * 计算结果
	 */
	private void compute() {
		String commerce_rate;
		String reserve_rate;
		// Uses the same term buckets as onRadioChanged, so the rate used here matches the one on
		// screen.
		if (loanMonth == 12) {
			commerce_rate = commerce_1;
			reserve_rate = reserve_1_5;
		} else if (loanMonth > 12 && loanMonth <= 36) {
			commerce_rate = commerce_1_3;
			reserve_rate = reserve_1_5;
		} else if (loanMonth > 36 && loanMonth <= 60) {
			commerce_rate = commerce_3_5;
			reserve_rate = reserve_1_5;
		} else {
			commerce_rate = commerce_5_30;
			reserve_rate = reserve_5_30;
		}
		String payTotalMoney = "",loanTotalMoney = "",interest = "";
		ArrayList<String> avg = new ArrayList<String>();
		try {
			// The fund tab reads et_total_s as well, because both single tabs share that field.
			if(type == RADIO_S){
				if (("").equals(et_total_s.getText().toString().trim())) {
					Utils.toast(mContext, "请填写贷款总额!");
					et_total_s.requestFocus();
					Utils.showSoftKeyBroad(mContext, et_total_s);
					return;
				}
				ComputeResult cr;
				if (loanType == BENXI) {
					cr = getComputeResult(loanMonth, et_total_s, commerce_rate, false);
					// Equal installments add one "x元" entry. Equal principal adds one labelled
					// entry per month.
					for (int i = 0; i < cr.avg.length; i++) {
						avg.add(formatNumber(cr.avg[i]) + "元");
					}
				} else {
					cr = getComputeResult(loanMonth, et_total_s, commerce_rate);
					for (int i = 0; i < cr.avg.length; i++) {
						avg.add((i + 1) + "月："+ formatNumber(cr.avg[i]) + "（元）");
					}
				}
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-贷款计算器页", "点击", "商业贷款-计算");
				payTotalMoney = formatNumber(cr.total);
				loanTotalMoney = formatNumber(cr.loanCeiling);
				interest = formatNumber(cr.total - cr.loanCeiling);
			}else if(type == RADIO_G){
				if (("").equals(et_total_s.getText().toString().trim())) {
					Utils.toast(mContext, "请填写贷款总额!");
					et_total_s.requestFocus();
					Utils.showSoftKeyBroad(mContext, et_total_s);
					return;
				}
				ComputeResult cr;
				if (loanType == BENXI) {
					cr = getComputeResult(loanMonth, et_total_s, reserve_rate, false);
					for (int i = 0; i < cr.avg.length; i++) {
						avg.add(formatNumber(cr.avg[i]) + "元");
					}
				} else {
					cr = getComputeResult(loanMonth, et_total_s, reserve_rate);
					for (int i = 0; i < cr.avg.length; i++) {
						avg.add((i + 1) + "月："+ formatNumber(cr.avg[i]) + "（元）");
					}
				}
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-贷款计算器页", "点击", "公积金贷款-计算");
				payTotalMoney = formatNumber(cr.total);
				loanTotalMoney = formatNumber(cr.loanCeiling);
				interest = formatNumber(cr.total - cr.loanCeiling);
			}else{
				if (("").equals(et_total_ss.getText().toString().trim())) {
					Utils.toast(mContext, "请填写商业贷款总额!");
					et_total_ss.requestFocus();
					Utils.showSoftKeyBroad(mContext, et_total_ss);
					return;
				}
				if (("").equals(et_total_g.getText().toString().trim())) {
					Utils.toast(mContext, "请填写公积金贷款总额!");
					et_total_g.requestFocus();
					Utils.showSoftKeyBroad(mContext, et_total_g);
					return;
				}
				ComputeResult cr_1;
				ComputeResult cr_2;
				if (loanType == BENXI) {
					cr_1 = getComputeResult(loanMonth, et_total_ss, commerce_rate, false);
					cr_2 = getComputeResult(loanMonth, et_total_g, reserve_rate, false);
					// Both parts use the same loanMonth, so their avg arrays have equal length and
					// are summed element by element.
					for (int i = 0; i < cr_1.avg.length; i++) {
						avg.add(formatNumber(cr_1.avg[i]+cr_2.avg[i]) + "元");
					}
				} else {
					cr_1 = getComputeResult(loanMonth, et_total_ss, commerce_rate);
					cr_2 = getComputeResult(loanMonth, et_total_g, reserve_rate);
					for (int i = 0; i < cr_1.avg.length; i++) {
						avg.add((i + 1) + "月："+ formatNumber(cr_1.avg[i]+cr_2.avg[i]) + "（元）");
					}
				}
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-贷款计算器页", "点击", "组合贷款-计算");
				payTotalMoney = formatNumber(cr_1.total+cr_2.total);
				loanTotalMoney = formatNumber(cr_1.loanCeiling + cr_2.loanCeiling);
				interest = formatNumber(cr_1.total + cr_2.total - (cr_1.loanCeiling + cr_2.loanCeiling));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toast(mContext, "计算失败，请检查利率或贷款总额!");
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, LoanResultActivity.class);

		intent.putExtra("payTotalMoney", payTotalMoney);
		intent.putExtra("loanTotalMoney", loanTotalMoney);
		intent.putExtra("interest", interest);
		// The month count is sent as a string, while avg is sent as a string list.
		intent.putExtra("month", loanMonth+"");
		intent.putStringArrayListExtra("avg", avg);
		intent.putExtra("fromXFB", fromXFB);
		intent.putExtra("isFromOnlineLoanActivity", isFromOnlineLoanActivity);
		startActivity(intent);
		if (isFromOnlineLoanActivity) {
			finish();
		}
	}

	public String formatNumber(double d) throws Exception {
		// Groups thousands and keeps two decimals, for example 10327.9686 becomes "10,327.97". It
		// declares Exception, so callers run it inside compute's try block.
		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format(d);
	}

	/**
	 * 等额本金计算
	 *
	 * @param lilv_month
	 * @param total
	 * @param benjin_money
	 * @param cur_month
	 * @return
	 * @throws Exception
	 */
	private double getMonthMoney2(double lilv_month, double total,double benjin_money, int cur_month) throws Exception {
		// cur_month is zero-based. Month 0 owes interest on the full principal, and each later
		// month owes interest on benjin_money less per month already repaid.
		return (total - cur_month * benjin_money) * lilv_month + benjin_money;
	}

	public void onClick(View v) {
		super.onClick(v);
		// The single and combined panels share these handlers, since the same state backs both.
		switch (v.getId())
		{
		case R.id.rl_pay_method_s:
		case R.id.rl_pay_method_m:
			showMyDialog();
			break;
		case R.id.rl_pay_year_s:
		case R.id.rl_pay_year_m:
			Intent intent = new Intent();
			intent.putExtra("type", 0);
			// The picker receives whole years, for example 20 for 240 months, with request code 0.
			intent.putExtra("data", loanMonth / 12);
			intent.setClass(this, RateAndYearActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_select_rate_s:
		case R.id.rl_select_rate_m:
			intent = new Intent();
			intent.putExtra("type", 1);
			// The rate picker receives the current rate-set name, with request code 1.
			intent.putExtra("data", rate_text);
			intent.setClass(this, RateAndYearActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 is applied; anything else, such as backing out, keeps the current
		// term and rates. The returned "data" is used directly as the month count, defaulting to
		// 12.
		if (requestCode == 0
				&& resultCode == 100) {
			loanMonth = data.getIntExtra("data", 12);
			onRadioChanged(type);
		} else if (requestCode == 1
				&& resultCode == 100) {
			// Replaces all six active rates and the name at once. A missing extra becomes null
			// here.
			commerce_1 = data.getStringExtra("commerce_1");
			commerce_1_3 = data.getStringExtra("commerce_1_3");
			commerce_3_5 = data.getStringExtra("commerce_3_5");
			commerce_5_30 = data.getStringExtra("commerce_5_30");
			reserve_1_5 = data.getStringExtra("reserve_1_5");
			reserve_5_30 = data.getStringExtra("reserve_5_30");
			rate_text = data.getStringExtra("name_new");
			onRadioChanged(type);
		}
	}
	public void showMyDialog(){
		// The current loanType is preselected. Choosing an item stores it for compute and
		// onRadioChanged, and updates the label on the visible panel.
		new AlertDialog.Builder(this).setSingleChoiceItems(
				PAY_METHOD,
				loanType,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
						loanType = which;
						if(type == RADIO_S || type ==RADIO_G){
							tv_pay_method_s.setText(PAY_METHOD[loanType]);
						}else {
							tv_pay_method_m.setText(PAY_METHOD[loanType]);
						}
					}
				}).create().show();
	}

	public void changeNewRateToOld(ArrayList<LoanRateInfo> list)
	{
		// Converts the fetched records into the comma-separated lists that initRateData and
		// saveLoanInfo expect. It writes into the current loanRateInfo and leaves its time
		// unchanged.
		StringBuilder state = new StringBuilder("");
		StringBuilder commerce_1 = new StringBuilder("");
		StringBuilder commerce_1_3 = new StringBuilder("");
		StringBuilder commerce_3_5 = new StringBuilder("");
		StringBuilder commerce_5_30 = new StringBuilder("");
		StringBuilder reserve_1_5 = new StringBuilder("");
		StringBuilder reserve_5_30 = new StringBuilder("");
		StringBuilder name = new StringBuilder("");
		for (LoanRateInfo info : list)
		{
			// Every record adds a state entry, "0" when the record has no defaultshow value, so
			// the states list has one entry per record.
			if (!StringUtils.isNullOrEmpty(info.defaultshow))
			{
				state.append(info.defaultshow);
			}
			else
			{
				state.append("0");
			}
			state.append(",");

			// Each rate is added only when present. changeString adds its own trailing comma, and
			// it returns "" for values without a decimal point.
			if (!StringUtils.isNullOrEmpty(info.commercefirst))
			{
				commerce_1.append(changeString(info.commercefirst));
			}

			if (!StringUtils.isNullOrEmpty(info.commercesecond))
			{
				commerce_1_3.append(changeString(info.commercesecond));
			}

			if (!StringUtils.isNullOrEmpty(info.commerceone))
			{
				commerce_3_5.append(changeString(info.commerceone));
			}

			if (!StringUtils.isNullOrEmpty(info.commerceten))
			{
				commerce_5_30.append(changeString(info.commerceten));
			}

			if (!StringUtils.isNullOrEmpty(info.fundone))
			{
				reserve_1_5.append(changeString(info.fundone));
			}

			if (!StringUtils.isNullOrEmpty(info.fundten))
			{
				reserve_5_30.append(changeString(info.fundten));
			}

			if (!StringUtils.isNullOrEmpty(info.calculatename))
			{
				name.append(info.calculatename + ",");
			}

		}
		loanRateInfo.state = state.toString();
		loanRateInfo.commerce_1 = commerce_1.toString();
		loanRateInfo.commerce_1_3 = commerce_1_3.toString();
		loanRateInfo.commerce_3_5 = commerce_3_5.toString();
		loanRateInfo.commerce_5_30 = commerce_5_30.toString();
		loanRateInfo.reserve_1_5 = reserve_1_5.toString();
		loanRateInfo.reserve_5_30 = reserve_5_30.toString();
		loanRateInfo.name = name.toString();
	}

	public String changeString(String text)
	{
		String result = "";
		// Turns a fraction into a percent entry. For example, "0.049" times 100 is 4.900, which
		// trims to "4.9" and returns "4.9%,". Likewise "0.05" gives 5.00, then "5.", then "5%,".
		// Input without "." returns "".
		if (!StringUtils.isNullOrEmpty(text) && text.contains("."))
		{
			BigDecimal a = new BigDecimal(text);
			a = a.multiply(new BigDecimal(100));
			StringBuilder sb = new StringBuilder(a.toString());
			for (int i = sb.length(); i > 0; i--)
			{
				// Deletes only trailing '0' characters, so the integer part survives: "100.0"
				// stops at "100.".
				if (sb.charAt(sb.length() - 1) == '0')
					sb.deleteCharAt(sb.length() - 1);
			}

			if (sb.indexOf(".") == sb.length() - 1) {
				sb.deleteCharAt(sb.length() - 1);
			}
			result = sb.append("%,").toString();
		}
		return result;
	}

	/**
	 * Fetches "item" records for the GetLoanRate request in the background. A null result,
	 * including when an exception was caught, leaves the current rates as they are.
	 */
	class RequestRateAsy extends AsyncTask<HashMap<String, String>, Void, QueryResult<LoanRateInfo>> {

		@Override
		protected void onPostExecute(QueryResult<LoanRateInfo> result) {
			if (result != null)
			{
				ArrayList<LoanRateInfo> list = (ArrayList<LoanRateInfo>) result.getList();
				// Converts, persists with a new timestamp, and reselects the flagged set, then
				// redraws. This replaces any rate set picked earlier on this screen.
				changeNewRateToOld(list);
				saveLoanInfo();
				initRateData();
				onRadioChanged(type);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<LoanRateInfo> doInBackground(
				HashMap<String, String>... params) {
			QueryResult<LoanRateInfo> result = null;
			try {
				Thread.sleep(80);
				result = AgentApi.getQueryResultByPullXml(params[0], "item", LoanRateInfo.class);
			} catch (Exception e) {
                e.printStackTrace();
			}
			return result;
		}
	}

}
