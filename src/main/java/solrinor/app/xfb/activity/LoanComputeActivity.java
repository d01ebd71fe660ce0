/*
 * Mortgage calculator screen that loads preset loan rates, lets the user pick commercial,
 * provident-fund or combined loans with a term and a discount level, and computes
 * equal-installment or equal-principal repayments. Rates come from a bundled asset on first run
 * and from SharedPreferences afterwards, and a background download may replace them. They pass
 * through initRateData into the tier fields, through onRateChanged and onRadioChanged into the
 * rate fields and description, and through compute into the formulas. All three modes share one
 * amount field and one set of rate fields, so onClick saves the leaving mode's inputs into
 * loandatainfo and restores the next mode's.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.entity.LoanDataSave;
import solrinor.app.xfb.entity.LoanRateInfo;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;

public class LoanComputeActivity extends BaseActivity {
	/**
	 * Chooses equal installment or equal principal; its listener writes loanType and the slot of
	 * the current mode in loandatainfo.
	 */
	private RadioGroup loan_tyle;
	private RadioButton loan_interest;
	private RadioButton loan_captial;
	private View line, line1, line2, line3;
	private Button btn_loan_s;
	private Button btn_loan_g;
	private Button btn_loan_mix;
	private TextView tv_loantotal;
	private EditText et_price_g;
	private EditText et_price_s;
	private RelativeLayout rl_loan_s;
	private Button btn_years;
	private TextView tv_loanrate;
	private TextView tv_loanrate_s;
	private Button btn_rate;
	private EditText et_rate_g;
	private EditText et_rate_s;
	private TextView tv_ratedirection;
	private RelativeLayout ll_rate_s;
	private RelativeLayout ll_rate_g;
	private Button btn_compute;
	private String time;
	private String rate_text;
	private SharedPreferences loanRateShare;
	private List<LoanRateInfo> loanlist;
	private LoanRateInfo loanRateInfo;
	String name_new = "";
	/**
	 * Preset annual commercial rates stored as decimal fractions (0.0510 becomes 5.10 once
	 * multiplied by 100): terms of one year, over one up to three, over three up to five, and
	 * above five years. initRateData overwrites them with loaded values.
	 */
	String commerce_1 = "0.0510";
	String commerce_1_3 = "0.0550";
	String commerce_3_5 = "0.0550";
	String commerce_5_30 = "0.0565";
	/**
	 * Provident-fund rates: the first covers terms up to five years, the second longer terms. No
	 * discount level changes them.
	 */
	String reserve_1_5 = "0.03250";
	String reserve_5_30 = "0.03750";
	/**
	 * Current loan mode, one of RADIO_S, RADIO_G or RADIO_M; every save, restore and per-mode slot
	 * write is keyed on it.
	 */
	private int type = 0;
	/**
	 * Values of loanType; the RADIO_ constants below are the values of type.
	 */
	public final static int BENXI = 0;
	public final static int BENJIN = 1;
	public static final int RADIO_S = 0;// 商贷
	public static final int RADIO_G = 1;// 公积金贷
	public static final int RADIO_M = 2;// 混合
	/**
	 * Term in months. The years dialog sets it to 12 times (position + 1), and the tier branches
	 * in onRadioChanged and compute split it at 12, 36 and 60.
	 */
	private int loanMonth = 240;//默认20年
	/**
	 * Short labels shown on btn_rate. They match the long labels in loanrate entry by entry, so
	 * one dialog position selects both, and onClick compares these texts when it restores checked.
	 */
	private String[] loanrate1 = { "基准利率", "优惠(15%)", "优惠(30%)", "上浮(10%)",
			"自定义" };
	private String[] loanrate = { "基准利率", "首套房优惠(15%)利率", "首套房优惠(30%)利率",
			"第二套房上浮(10%)利率", "自定义利率" };
	private String[] mortgage;
	private int screenHeight;
	private int loanType = BENXI;// 0表示等额本息 1表示等额本金
	/**
	 * Current rates as percent text. onRadioChanged stores them without a percent sign so they can
	 * be compared with the rate fields and written into them; compute rebuilds them with a
	 * trailing % that getComputeResult strips off again.
	 */
	String commerce_rate = "";
	String reserve_rate = "";
	/**
	 * Discounted commercial tiers: _a is 0.85, _b 0.7 and _c 1.1 times the base tier.
	 * onRateChanged computes them, and changeRate and compute reuse them when checked is 1, 2 or
	 * 3.
	 */
	private String commerce_1_a;
	private String commerce_1_3_a;
	private String commerce_3_5_a;
	private String commerce_5_30_a;
	private String commerce_1_b;
	private String commerce_1_3_b;
	private String commerce_3_5_b;
	private String commerce_5_30_b;
	private String commerce_1_c;
	private String commerce_1_3_c;
	private String commerce_3_5_c;
	private String commerce_5_30_c;
	/**
	 * Discount level: 0 base, 1 and 2 the two reductions, 3 the increase, 4 custom. changeRate and
	 * compute fall back to base rates for 4, and onRadioChanged labels it as base.
	 */
	private int checked = 0;
	String rate_type = "";
	private LinearLayout ll_bottom;
	/**
	 * Set only by the years dialog and lasts for one onRadioChanged pass, which then replaces
	 * custom rates with the preset for the new term and clears the flag.
	 */
	private boolean isYear;
	String rate;
	String rate_s = "";
	/**
	 * Per-mode memory of amount, term, months, rate label, rates and repayment method, so a tab
	 * switch can restore what each mode had.
	 */
	private LoanDataSave loandatainfo = new LoanDataSave();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before registerListener, which attaches to the views it finds. The
		// rate request started in initData reports back through the main thread only after
		// onCreate returns, so its onPostExecute can already use the views.
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-房贷计算器页");
		this.setView(R.layout.xfb_loan_compute);
		this.setTitle("房贷计算器");
		Window window = this.getWindow();
		window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		type = RADIO_S;
		initData();
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fills the rate fields and the description each time the screen comes back, including the
		// first display after onCreate, using the tier set that matches checked.
		changeRate();
	}

	/**
	 * Chooses the commercial tier set for the current discount level and passes it to
	 * onRadioChanged. Level 4 and any other value fall through to the base set, and the fund rates
	 * are passed unchanged in every branch.
	 */
	private void changeRate() {
		if (checked == 1) {
			onRadioChanged(type, commerce_1_a, commerce_1_3_a, commerce_3_5_a,
					commerce_5_30_a, reserve_1_5, reserve_5_30);
		} else if (checked == 2) {
			onRadioChanged(type, commerce_1_b, commerce_1_3_b, commerce_3_5_b,
					commerce_5_30_b, reserve_1_5, reserve_5_30);
		} else if (checked == 3) {
			onRadioChanged(type, commerce_1_c, commerce_1_3_c, commerce_3_5_c,
					commerce_5_30_c, reserve_1_5, reserve_5_30);
		} else {
			onRadioChanged(type, commerce_1, commerce_1_3, commerce_3_5,
					commerce_5_30, reserve_1_5, reserve_5_30);
		}
	}

	private void initData() {
		// Term labels for the years dialog, where position i is read as i + 1 years.
		mortgage = getResources().getStringArray(R.array.mortgage);
		loanRateShare = getSharedPreferences("xfb_loan_info", MODE_PRIVATE);
		loanlist = new ArrayList<LoanRateInfo>();
		if (loanRateShare != null && loanlist != null) {
			// getString throws if the stored value has another type; in that case the flag is
			// dropped so the asset is read again.
			try {
				time = loanRateShare.getString("loan_time", "");
			} catch (Exception e) {
				e.printStackTrace();
				time = "";
				loanRateShare.edit().remove("loan_time").commit();
			}
			// Only saveLoanInfo writes the flag, so "1" means an earlier run already copied the
			// rates into preferences. Otherwise the bundled XML asset is parsed and saved.
			if ("1".equals(time)) {
				loadRateFromShare();
			} else {
				loadRateFromXml();
			}
		}
		// Picks the default rate row from whichever source filled loanlist; the download started
		// next may replace it later.
		initRateData();
		new RequestRateAsy().execute(new String[] { "78.aspx" });
	}

	private void registerListener() {
		btn_years.setOnClickListener(this);
		btn_rate.setOnClickListener(this);
		btn_loan_s.setOnClickListener(this);
		btn_loan_g.setOnClickListener(this);
		btn_loan_mix.setOnClickListener(this);
		btn_compute.setOnClickListener(this);
		// Each change also records the method in the slot of the current mode for onClick to
		// restore. The check() calls in onClick re-enter here after type has already switched, so
		// they write the same value back to the new mode.
		loan_tyle
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (checkedId == loan_interest.getId()) {
							Analytics.trackEvent("新房帮app-2.6.1-房贷计算器", "点击",
									"等额本息");
							loanType = 0;
							if (type == RADIO_S) {
								loandatainfo.s_loanType = 0;
							}else if (type == RADIO_G) {
								loandatainfo.g_loanType = 0;
							}else if (type == RADIO_M) {
								loandatainfo.m_loanType = 0;
							}

						} else {
							Analytics.trackEvent("新房帮app-2.6.1-房贷计算器", "点击",
									"等额本金");
							loanType = 1;
							if (type == RADIO_S) {
								loandatainfo.s_loanType = 1;
							}else if (type == RADIO_G) {
								loandatainfo.g_loanType = 1;
							}else if (type == RADIO_M) {
								loandatainfo.m_loanType = 1;
							}
						}
					}
				});
		et_rate_s.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The guard keeps programmatic writes of the preset from counting as custom:
				// onRadioChanged sets commerce_rate before it puts the same text in the field, so
				// the texts match and no refresh loop starts. Any other text relabels the button
				// as custom, is cut to two decimals and refreshes the description.
				String num = s.toString();
				if (!num.equals(commerce_rate)) {
					btn_rate.setText("自定义");
					decimal(s, et_rate_s);
					changeRate();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_rate_g.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Truncating first means a value with more than two decimals is rewritten, which
				// re-enters this watcher once with the shortened text.
				decimal(s, et_rate_g);
				// The same guard for the provident-fund field. Any text that differs from the
				// preset rate triggers a refresh with the selected discount level's commercial rates.
				if (!reserve_rate.equals(et_rate_g.getText().toString())) {
					changeRate();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_price_g.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the amount under the current mode. onClick changes type before it
				// restores a mode's amount into this field, so the restored text lands in the new
				// mode's slot and not in the slot of the mode being left.
				if (type == RADIO_S) {
					loandatainfo.commerce_data = s.toString();
				}else if (type == RADIO_G) {
					loandatainfo.reserve_data = s.toString();
				}else if (type == RADIO_M) {
					loandatainfo.mix_data = s.toString();
				}
			}
		});
	}

	/**
	 * Cuts the text to at most two decimal places and puts the cursor at the end. Example: "5.678"
	 * splits into "5" and "678"; the part after the dot has three characters, so the field becomes
	 * "5.67". ".123" has an empty integer part and becomes "0.12". "5." leaves an empty fraction
	 * and stays as typed.
	 */
	private void decimal(CharSequence s, EditText v) {
		String num = s.toString();
		if (!StringUtils.isNullOrEmpty(num) && num.contains(".")
				&& num.length() > 1) {
			String[] strs = num.split("\\.");
			int intLength = strs[0].length();
			num = num.substring(intLength + 1);
			if (!"".equals(num) && num.length() > 2) {
				if (StringUtils.isNullOrEmpty(strs[0])) {
					num = "0." + strs[1].substring(0, 2);
				} else {
					num = strs[0] + "." + strs[1].substring(0, 2);
				}
				// setText fires the watcher again, but the new text already has two decimals, so
				// this branch is skipped on that second pass.
				v.setText(num);
				v.setSelection(num.length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_compute:
			Analytics.trackEvent("新房帮app-2.6.1-房贷计算器", "点击", "开始计算");
			compute();
			break;
		case R.id.btn_loan_s:
			Analytics.trackEvent("新房帮app-2.6.1-房贷计算器", "点击", "商业贷款");
			btn_loan_s.setSelected(true);
			btn_loan_g.setSelected(false);
			btn_loan_mix.setSelected(false);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			// Saves the rate inputs of the mode being left so they come back when its tab is
			// chosen again.
			if (type == RADIO_M) {
				loandatainfo.mix_rate_s = et_rate_s.getText().toString();
				loandatainfo.mix_rate_g = et_rate_g.getText().toString();
				loandatainfo.mix_rate_type = btn_rate.getText().toString();
			} else if (type == RADIO_G) {
				loandatainfo.reserve_rate = et_rate_g.getText().toString();
			}
			// type must change before the field writes below, so their watchers store values under
			// the new mode.
			type = RADIO_S;
			if (loandatainfo.s_loanType == 0) {
				loan_tyle.check(loan_interest.getId());
				loanType = 0;
			} else {
				loan_tyle.check(loan_captial.getId());
				loanType = 1;
			}
			if (!StringUtils.isNullOrEmpty(loandatainfo.commerce_data)) {
				et_price_g.setText(loandatainfo.commerce_data);
			} else {
				et_price_g.setText("100");
			}
			if (!StringUtils.isNullOrEmpty(loandatainfo.commerce_years)) {
				btn_years.setText(loandatainfo.commerce_years);
			} else {
				btn_years.setText("20年(240)期");
			}
			// Rebuilds checked from the saved short label. A missing or unknown label, including
			// the custom one, maps to base.
			if (!StringUtils.isNullOrEmpty(loandatainfo.commerce_rate_type)) {
				btn_rate.setText(loandatainfo.commerce_rate_type);
				if ("优惠(15%)".equals(loandatainfo.commerce_rate_type)) {
					checked = 1;
				} else if ("优惠(30%)".equals(loandatainfo.commerce_rate_type)) {
					checked = 2;
				} else if ("上浮(10%)".equals(loandatainfo.commerce_rate_type)) {
					checked = 3;
				} else {
					checked = 0;
				}
			} else {
				btn_rate.setText("基准利率");
				checked = 0;
			}
			// changeRate writes the preset for the restored term into et_rate_s. A saved rate is
			// written after it so that it wins, and if it differs from the preset the watcher
			// relabels the button as custom.
			loanMonth = loandatainfo.loanMonth_s;
			changeRate();
			if (!StringUtils.isNullOrEmpty(loandatainfo.commerce_rate)) {
				et_rate_s.setText(loandatainfo.commerce_rate);
			} else {
				et_rate_s.setText(commerce_rate);
			}
			break;
		case R.id.btn_loan_g:
			Analytics.trackEvent("新房帮app-2.6.1-房贷计算器", "点击", "公积金贷款");
			btn_loan_g.setSelected(true);
			btn_loan_s.setSelected(false);
			btn_loan_mix.setSelected(false);
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			if (type == RADIO_S) {
				loandatainfo.commerce_rate = et_rate_s.getText().toString();
				loandatainfo.commerce_rate_type = btn_rate.getText().toString();
			} else if (type == RADIO_M) {
				loandatainfo.mix_rate_s = et_rate_s.getText().toString();
				loandatainfo.mix_rate_g = et_rate_g.getText().toString();
				loandatainfo.mix_rate_type = btn_rate.getText().toString();
			}
			type = RADIO_G;
			if (loandatainfo.g_loanType == 0) {
				loan_tyle.check(loan_interest.getId());
				loanType = 0;
			} else {
				loan_tyle.check(loan_captial.getId());
				loanType = 1;
			}
			if (!StringUtils.isNullOrEmpty(loandatainfo.reserve_data)) {
				et_price_g.setText(loandatainfo.reserve_data);
			} else {
				et_price_g.setText("100");
			}
			if (!StringUtils.isNullOrEmpty(loandatainfo.reserve_years)) {
				btn_years.setText(loandatainfo.reserve_years);
			} else {
				btn_years.setText("20年(240)期");
			}
			// The fund rate is restored before changeRate, so onRadioChanged finds it different
			// from the preset and keeps it as custom unless a term was just picked. With nothing
			// saved, the long-term fund rate is shown: 0.03750 becomes "3.75".
			if (!StringUtils.isNullOrEmpty(loandatainfo.reserve_rate)) {
				et_rate_g.setText(loandatainfo.reserve_rate);
			} else {
				try {
					et_rate_g.setText(formatNumber2(Double
							.valueOf(reserve_5_30) * 100));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loanMonth = loandatainfo.loanMonth_g;
			changeRate();
			break;
		case R.id.btn_loan_mix:
			Analytics.trackEvent("新房帮app-2.6.1-房贷计算器", "点击", "组合贷款");
			btn_loan_mix.setSelected(true);
			btn_loan_s.setSelected(false);
			btn_loan_g.setSelected(false);
			line3.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			if (type == RADIO_S) {
				loandatainfo.commerce_rate = et_rate_s.getText().toString();
				loandatainfo.commerce_rate_type = btn_rate.getText().toString();
			} else if (type == RADIO_G) {
				loandatainfo.reserve_rate = et_rate_g.getText().toString();
			}
			type = RADIO_M;
			if (loandatainfo.m_loanType == 0) {
				loan_tyle.check(loan_interest.getId());
				loanType = 0;
			} else {
				loan_tyle.check(loan_captial.getId());
				loanType = 1;
			}
			if (!StringUtils.isNullOrEmpty(loandatainfo.mix_data)) {
				et_price_g.setText(loandatainfo.mix_data);
			} else {
				et_price_g.setText("100");
			}
			if (!StringUtils.isNullOrEmpty(loandatainfo.mix_years)) {
				btn_years.setText(loandatainfo.mix_years);
			} else {
				btn_years.setText("20年(240)期");
			}
			if (!StringUtils.isNullOrEmpty(loandatainfo.mix_rate_type)) {
				btn_rate.setText(loandatainfo.mix_rate_type);
				if ("优惠(15%)".equals(loandatainfo.mix_rate_type)) {
					checked = 1;
				} else if ("优惠(30%)".equals(loandatainfo.mix_rate_type)) {
					checked = 2;
				} else if ("上浮(10%)".equals(loandatainfo.mix_rate_type)) {
					checked = 3;
				} else {
					checked = 0;
				}
			} else {
				btn_rate.setText("基准利率");
				checked = 0;
			}
			// The fund field is set before changeRate and the commercial field after it. In
			// combined mode onRadioChanged overwrites the fund field only while it still equals
			// the preset, but rewrites the commercial field unless the label is custom.
			try {
				if (!StringUtils.isNullOrEmpty(loandatainfo.mix_rate_g)) {
					et_rate_g.setText(loandatainfo.mix_rate_g);
				} else {
					et_rate_g.setText(formatNumber2(Double
							.valueOf(reserve_5_30) * 100));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			loanMonth = loandatainfo.loanMonth_mix;
			changeRate();
			try {
				if (!StringUtils.isNullOrEmpty(loandatainfo.mix_rate_s)) {
					et_rate_s.setText(loandatainfo.mix_rate_s);
				} else {
					et_rate_s.setText(formatNumber2(Double
							.valueOf(commerce_5_30) * 100));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_years:
			Analytics.trackEvent("新房帮app-2.6.1-房贷计算器", "下拉框选择",
					"按揭年数");
			showDialog("按揭年数", mortgage, btn_years);
			break;
		case R.id.btn_rate:
			Analytics.trackEvent("新房帮app-2.6.1-房贷计算器", "下拉框选择",
					"贷款利率");
			// The dialog lists the long labels while the button keeps the short ones;
			// getItemPosition matches between the two arrays.
			showDialog("贷款利率", loanrate, btn_rate);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the keyboard and opens a single-choice list with the button's current label
	 * preselected. A result of -1 leaves no row checked.
	 */
	private void showDialog(String title, String[] arr, Button btn) {
		Utils.hideSoftKeyBoard(this);
		String str = btn.getText().toString();
		int item = getItemPosition(arr, str, btn);
		showDialog(title, arr, btn, item);
	}

	/**
	 * For btn_rate the search switches to loanrate1, because the button shows the short label
	 * while arr holds the long ones; the loop bound still comes from arr, and both arrays have
	 * five entries. Returns -1 for null input or when nothing matches.
	 */
	public int getItemPosition(String[] arr, String str, Button btn) {
		int position = -1;
		if (arr == null || str == null)
			return position;
		for (int i = 0; i < arr.length; i++) {
			if (btn == btn_rate) {
				arr = loanrate1;
			}
			if (str.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	private void showDialog(String title, final String[] arr, final Button btn,
			final int which) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle(title).setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A rate choice stores the short label and recomputes the
								// discounted tiers. A term choice maps position to months (0 gives
								// 12, 19 gives 240), stores it in the current mode's slot and
								// clears that mode's saved fund rate, so the preset for the new
								// term shows on the next restore.
								if (which > -1) {
									if (btn == btn_rate) {
										btn.setText(loanrate1[which]);
										onRateChanged(which);
									} else {
										if (type == RADIO_S) {
											loandatainfo.commerce_years = arr[which];
											loandatainfo.loanMonth_s = 12*(which+1);
										}else if (type == RADIO_G) {
											loandatainfo.reserve_years = arr[which];
											loandatainfo.reserve_rate = "";
											loandatainfo.loanMonth_g = 12*(which+1);
										}else if (type == RADIO_M) {
											loandatainfo.mix_years = arr[which];
											loandatainfo.mix_rate_g = "";
											loandatainfo.loanMonth_mix = 12*(which+1);
										}
										loanMonth = 12 * (which+1);
										btn.setText(arr[which]);
										// isYear makes the next onRadioChanged replace even custom
										// rates with the preset for the new term; onRadioChanged
										// resets it.
										isYear = true;
										changeRate();
									}
								}
								// The dialog closes for every click, including one with no valid
								// position.
								dialog.dismiss();
							}
						});
		builder.show();
	}

	/**
	 * Derives the discounted commercial tiers from the base ones and refreshes the display; fund
	 * rates pass through unchanged. Example for level 1: 0.0565 × 0.85 = 0.048025, shown as 4.80.
	 * Level 4 keeps the base rates. A tier that is not a number raises, and the exception is
	 * printed and ignored.
	 */
	private void onRateChanged(int item) {
		try {
			if (item > -1 && loanrate1 != null) {
				switch (item) {
				case 0:
					checked = 0;
					onRadioChanged(type, commerce_1, commerce_1_3,
							commerce_3_5, commerce_5_30, reserve_1_5,
							reserve_5_30);
					break;
				case 1:
					checked = 1;
					commerce_1_a = String.valueOf(Double.valueOf(commerce_1)
							* 0.85);
					commerce_1_3_a = String.valueOf(Double
							.valueOf(commerce_1_3) * 0.85);
					commerce_3_5_a = String.valueOf(Double
							.valueOf(commerce_3_5) * 0.85);
					commerce_5_30_a = String.valueOf(Double
							.valueOf(commerce_5_30) * 0.85);
					onRadioChanged(type, commerce_1_a, commerce_1_3_a,
							commerce_3_5_a, commerce_5_30_a, reserve_1_5,
							reserve_5_30);
					break;
				case 2:
					checked = 2;
					commerce_1_b = String.valueOf(Double.valueOf(commerce_1)
							* 0.7);
					commerce_1_3_b = String.valueOf(Double
							.valueOf(commerce_1_3) * 0.7);
					commerce_3_5_b = String.valueOf(Double
							.valueOf(commerce_3_5) * 0.7);
					commerce_5_30_b = String.valueOf(Double
							.valueOf(commerce_5_30) * 0.7);
					onRadioChanged(type, commerce_1_b, commerce_1_3_b,
							commerce_3_5_b, commerce_5_30_b, reserve_1_5,
							reserve_5_30);
					break;
				case 3:
					checked = 3;
					commerce_1_c = String.valueOf(Double.valueOf(commerce_1)
							* 1.1);
					commerce_1_3_c = String.valueOf(Double
							.valueOf(commerce_1_3) * 1.1);
					commerce_3_5_c = String.valueOf(Double
							.valueOf(commerce_3_5) * 1.1);
					commerce_5_30_c = String.valueOf(Double
							.valueOf(commerce_5_30) * 1.1);
					onRadioChanged(type, commerce_1_c, commerce_1_3_c,
							commerce_3_5_c, commerce_5_30_c, reserve_1_5,
							reserve_5_30);
					break;
				case 4:
					checked = 4;
					onRadioChanged(type, commerce_1, commerce_1_3,
							commerce_3_5, commerce_5_30, reserve_1_5,
							reserve_5_30);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats to two decimals with thousands grouping. DecimalFormat rounds half to even, and the
	 * tiny addition lifts values that double arithmetic leaves just below a rounding boundary so
	 * they round up. For example, 0.0565 × 100 may come out a hair under 5.65 and still shows
	 * "5.65".
	 */
	public String formatNumber2(double temp) throws Exception {
		DecimalFormat df = new DecimalFormat("#,##0.00");
		temp += 0.00000001;
		return df.format(temp);
	}

	/**
	 * 计算结果
	 */
	private void compute() {
		// Validation runs first. An empty amount passes here and is reported later, but a lone dot
		// or a value above 10000 is rejected. Rates must be present, not a lone dot, and at most
		// 100. Combined mode checks both amounts and both rates; each single mode checks only its
		// own rate in the block after.
		if (type != RADIO_M) {
			if (!StringUtils.isNullOrEmpty(et_price_g.getText().toString())) {
				if (".".equals(et_price_g.getText().toString())) {
					Utils.toast(mContext, "请输入正确的贷款总额");
					return;
				}
				if (Double.valueOf(et_price_g.getText().toString()) > 10000) {
					Utils.toast(mContext, "您输入的贷款总额太大，请重新输入");
					return;
				}
			}
		} else {
			if (!StringUtils.isNullOrEmpty(et_price_g.getText().toString())) {
				if (".".equals(et_price_g.getText().toString())) {
					Utils.toast(mContext, "请输入正确的贷款总额");
					return;
				}
				if (Double.valueOf(et_price_g.getText().toString()) > 10000) {
					Utils.toast(mContext, "您输入的贷款总额太大，请重新输入");
					return;
				}
			}
			if (!StringUtils.isNullOrEmpty(et_price_s.getText().toString())) {
				if (".".equals(et_price_s.getText().toString())) {
					Utils.toast(mContext, "请输入正确的贷款总额");
					return;
				}
				if (Double.valueOf(et_price_s.getText().toString()) > 10000) {
					Utils.toast(mContext, "您输入的贷款总额太大，请重新输入");
					return;
				}
			}
			if (StringUtils.isNullOrEmpty(et_rate_g.getText().toString())) {
				Utils.toast(mContext, "贷款利率不能为空");
				return;
			}
			if (".".equals(et_rate_g.getText().toString())) {
				Utils.toast(mContext, "请输入正确的利率");
				return;
			}
			if (Double.valueOf(et_rate_g.getText().toString()) > 100) {
				Utils.toast(mContext, "您输入的利率太高,请重新输入");
				return;
			}
			if (StringUtils.isNullOrEmpty(et_rate_s.getText().toString())) {
				Utils.toast(mContext, "贷款利率不能为空");
				return;
			}
			if (".".equals(et_rate_s.getText().toString())) {
				Utils.toast(mContext, "请输入正确的利率");
				return;
			}
			if (Double.valueOf(et_rate_s.getText().toString()) > 100) {
				Utils.toast(mContext, "您输入的利率太高,请重新输入");
				return;
			}
		}
		if (type == RADIO_G) {
			if (StringUtils.isNullOrEmpty(et_rate_g.getText().toString())) {
				Utils.toast(mContext, "贷款利率不能为空");
				return;
			}
			if (".".equals(et_rate_g.getText().toString())) {
				Utils.toast(mContext, "请输入正确的利率");
				return;
			}
			if (Double.valueOf(et_rate_g.getText().toString()) > 100) {
				Utils.toast(mContext, "您输入的利率太高,请重新输入");
				return;
			}
		} else if (type == RADIO_S) {
			if (StringUtils.isNullOrEmpty(et_rate_s.getText().toString())) {
				Utils.toast(mContext, "贷款利率不能为空");
				return;
			}
			if (".".equals(et_rate_s.getText().toString())) {
				Utils.toast(mContext, "请输入正确的利率");
				return;
			}
			if (Double.valueOf(et_rate_s.getText().toString()) > 100) {
				Utils.toast(mContext, "您输入的利率太高,请重新输入");
				return;
			}
		}
		// Rebuilds both rates, now with a % suffix, from the tier loanMonth falls in and the
		// discount level. Example: 240 months at level 0 picks commerce_5_30 and reserve_5_30,
		// which gives "5.65%" and "3.75%" with the field defaults. Level 4 matches no branch and
		// keeps the earlier value, which the custom check below replaces.
		try {
			if (loanMonth == 12) {// 1年期
				if (checked == 0) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_1)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				} else if (checked == 1) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_1_a)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				} else if (checked == 2) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_1_b)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				} else if (checked == 3) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_1_c)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				}
			} else if (loanMonth > 12 && loanMonth <= 36) {// 1-3年
				if (checked == 0) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_1_3)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				} else if (checked == 1) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_1_3_a)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				} else if (checked == 2) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_1_3_b)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				} else if (checked == 3) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_1_3_c)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				}
			} else if (loanMonth > 36 && loanMonth <= 60) {// 3-5年
				if (checked == 0) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_3_5)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				} else if (checked == 1) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_3_5_a)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				} else if (checked == 2) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_3_5_b)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				} else if (checked == 3) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_3_5_c)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100)
							+ "%";
				}
			} else {// 大于5年
				if (checked == 0) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_5_30)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_5_30)*100)
							+ "%";
				} else if (checked == 1) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_5_30_a)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_5_30)*100)
							+ "%";
				} else if (checked == 2) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_5_30_b)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_5_30)*100)
							+ "%";
				} else if (checked == 3) {
					commerce_rate = formatNumber2(Double.valueOf(commerce_5_30_c)*100)
							+ "%";
					reserve_rate = formatNumber2(Double.valueOf(reserve_5_30)*100)
							+ "%";
				}
			}
			// A custom label means the typed commercial rate is used as typed.
			if ("自定义".equals(btn_rate.getText().toString())) {
				commerce_rate = et_rate_s.getText().toString() + "%";
			}
			// reserve_rate now ends in %, which the field text normally lacks. Unless the field
			// holds exactly that text, the typed fund rate with % appended is what reaches the
			// formulas.
			if (!reserve_rate.equals(et_rate_g.getText().toString())) {
				reserve_rate = et_rate_g.getText().toString() + "%";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String payTotalMoney = "";
		String loanTotalMoney = "";
		String interest = "";
		ArrayList<String> avg = new ArrayList<String>();
		try {
			// Amounts are entered in units of 10000: the formulas multiply by 10000 and
			// formatNumber1 divides back. Equal installment gives one monthly figure and equal
			// principal one per month; only the former gets the 元 suffix in the list passed on.
			if (type == RADIO_S) {// 商业贷款
				if ("".equals(et_price_g.getText().toString().trim())) {
					Utils.toast(mContext, "请填写贷款总额!");
					et_price_g.requestFocus();
					Utils.showSoftKeyBroad(mContext, et_price_g);
					return;
				}
				ComputeResult computeResult = null;
				if (loanType == BENXI) {
					computeResult = getComputeResult(loanMonth, et_price_g,
							commerce_rate, false);
					for (int i = 0; i < computeResult.avg.length; i++) {
						avg.add(formatNumber(computeResult.avg[i]) + "元");
					}
				} else {
					computeResult = getComputeResult(loanMonth, et_price_g,
							commerce_rate);
					for (int i = 0; i < computeResult.avg.length; i++) {
						avg.add(formatNumber(computeResult.avg[i]));
					}
				}
				// Totals are shown in the input unit with three decimals; interest is the total
				// repaid minus the principal.
				payTotalMoney = formatNumber1(computeResult.total);
				loanTotalMoney = formatNumber1(computeResult.loanCeiling);
				interest = formatNumber1(computeResult.total
						- computeResult.loanCeiling);
			} else if (type == RADIO_G) {// 公积金贷款
				if ("".equals(et_price_g.getText().toString().trim())) {
					Utils.toast(mContext, "请填写贷款总额!");
					et_price_g.requestFocus();
					Utils.showSoftKeyBroad(mContext, et_price_g);
					return;
				}
				ComputeResult computeResult = null;
				if (loanType == BENXI) {
					computeResult = getComputeResult(loanMonth, et_price_g,
							reserve_rate, false);
					for (int i = 0; i < computeResult.avg.length; i++) {
						avg.add(formatNumber(computeResult.avg[i]) + "元");
					}
				} else {
					computeResult = getComputeResult(loanMonth, et_price_g,
							reserve_rate);
					for (int i = 0; i < computeResult.avg.length; i++) {
						avg.add(formatNumber(computeResult.avg[i]));
					}
				}
				payTotalMoney = formatNumber1(computeResult.total);
				loanTotalMoney = formatNumber1(computeResult.loanCeiling);
				interest = formatNumber1(computeResult.total
						- computeResult.loanCeiling);
			} else {// 混合贷款
				if ("".equals(et_price_g.getText().toString().trim())) {
					Utils.toast(mContext, "请填写公积金贷款总额!");
					et_price_g.requestFocus();
					Utils.showSoftKeyBroad(mContext, et_price_g);
					return;
				}
				if ("".equals(et_price_s.getText().toString().trim())) {
					Utils.toast(mContext, "请填写商业贷款总额!");
					et_price_s.requestFocus();
					Utils.showSoftKeyBroad(mContext, et_price_s);
					return;
				}
				ComputeResult computeResult_g = null;
				ComputeResult computeResult_s = null;
				if (loanType == BENXI) {
					computeResult_g = getComputeResult(loanMonth, et_price_g,
							reserve_rate, false);
					computeResult_s = getComputeResult(loanMonth, et_price_s,
							commerce_rate, false);
					for (int i = 0; i < computeResult_g.avg.length; i++) {
						avg.add(formatNumber(computeResult_g.avg[i]
								+ computeResult_s.avg[i])
								+ "元");
					}
				} else {
					computeResult_g = getComputeResult(loanMonth, et_price_g,
							reserve_rate);
					computeResult_s = getComputeResult(loanMonth, et_price_s,
							commerce_rate);
					for (int i = 0; i < computeResult_g.avg.length; i++) {
						avg.add(formatNumber(computeResult_g.avg[i]
								+ computeResult_s.avg[i]));
					}
				}
				payTotalMoney = formatNumber1(computeResult_g.total
						+ computeResult_s.total);
				loanTotalMoney = formatNumber1(computeResult_g.loanCeiling
						+ computeResult_s.loanCeiling);
				interest = formatNumber1((computeResult_g.total + computeResult_s.total)
						- (computeResult_g.loanCeiling + computeResult_s.loanCeiling));
			}

		} catch (Exception e) {
			e.printStackTrace();
			Utils.toast(mContext, "计算失败，请检查利率或贷款总额!");
			return;
		}
		// Everything is passed as display strings except loanType and type; the rates are sent as
		// the field text plus %.
		Intent intent = new Intent();
		intent.setClass(mContext, LoanResultActivity.class);
		intent.putExtra("payTotalMoney", payTotalMoney);
		intent.putExtra("loanTotalMoney", loanTotalMoney);
		intent.putExtra("interest", interest);
		intent.putExtra("loanType", loanType);
		intent.putExtra("month", loanMonth + "");
		intent.putExtra("rate_g", et_rate_g.getText().toString() + "%");
		intent.putExtra("type", type);
		intent.putExtra("rate_s", et_rate_s.getText().toString() + "%");
		intent.putStringArrayListExtra("avg", avg);
		startActivity(intent);
	}

	/**
	 * Equal principal: each month repays the same share of principal plus interest on what is
	 * still owed, so payments fall month by month. loanCeiling is in units of 10000 and lilv an
	 * annual percent, so dividing by 1200 gives the monthly fraction. Example: 12 at 6% over 12
	 * months gives total 120000 and principal 10000 a month. The first payment is 120000 × 0.005 +
	 * 10000 = 10600; the last is 20000 × 0.005 + 10000 = 10050.
	 */
	private ComputeResult getComputeResult(int months, double loanCeiling,
			double lilv) {
		// 等额本金
		ComputeResult result = new ComputeResult(months);
		double total = loanCeiling * 10000;
		double lilv_month = lilv / 1200;
		double benjin_money = (total * 1L / months);
		try {
			for (int i = 0; i < months; i++) {
				double month_pay = this.getMonthMoney2(lilv_month, total,
						benjin_money, i);
				result.avg[i] = month_pay;
				result.total = result.total + month_pay;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both total and loanCeiling are in yuan, so callers subtract them to get the interest.
		result.loanCeiling = total;
		return result;
	}

	/**
	 * Equal installment: one constant payment from the annuity formula quoted below, stored in
	 * avg[0], with the total equal to that payment times months. Example: 100 at 4.9% over 240
	 * months gives a principal of 1000000, a monthly rate of about 0.0040833 and a payment of
	 * about 6544.44.
	 */
	private ComputeResult getComputeResult(int months, double loanCeiling,
			double lilv, boolean bxjs) {
		// 等额本息
		// 等额本息计算公式:
		// [贷款金额×月利率×(1＋月利率)＾还款期数]
		// ÷
		// {[(1＋月利率)＾还款期数]－1}
		ComputeResult result = new ComputeResult(1);
		double total = loanCeiling * 10000;
		double lilv_month = lilv / 1200;
		result.avg[0] = (total * lilv_month * Math.pow((1 + lilv_month),
				(months)))
				/ (Math.pow((1 + lilv_month), (months)) - 1);
		result.loanCeiling = total;
		result.total = result.avg[0] * months;
		return result;
	}

	/**
	 * Parses the amount field and the rate string for the equal-principal overload. A trailing dot
	 * is dropped ("12." becomes "12"), and the last character of strRate is removed, so the rate
	 * must arrive with the % suffix that compute adds. Parse errors propagate to the catch in
	 * compute.
	 */
	private ComputeResult getComputeResult(int months, EditText price_g,
			String strRate) {
		String et_total = price_g.getText().toString();
		if (et_total.lastIndexOf(".") == et_total.length() - 1) {
			et_total = et_total.replaceAll("\\.", "");
		}
		double loanCeiling = Double.parseDouble(et_total);
		double lilv = Double.valueOf(strRate.substring(0, strRate.length() - 1));
		return getComputeResult(months, loanCeiling, lilv);
	}

	/**
	 * Same parsing, passed on to the equal-installment overload.
	 */
	private ComputeResult getComputeResult(int months, EditText price_g,
			String strRate, boolean bxjs) {
		String et_total = price_g.getText().toString();
		if (et_total.lastIndexOf(".") == et_total.length() - 1) {
			et_total = et_total.replaceAll("\\.", "");
		}
		double loanCeiling = Double.parseDouble(et_total);
		double lilv = Double.valueOf(strRate.substring(0, strRate.length() - 1));
		return getComputeResult(months, loanCeiling, lilv, bxjs);
	}

	/**
	 * Two decimals with grouping; used for each monthly payment in the list passed to the result
	 * screen.
	 */
	public String formatNumber(double temp) throws Exception {
		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format(temp);
	}

	/**
	 * Converts a yuan figure back to units of 10000 with three decimals: 1000000 becomes "100.000"
	 * and 1234567 becomes "123.457".
	 */
	public String formatNumber1(double temp) throws Exception {
		DecimalFormat df = new DecimalFormat("#,##0.000");
		return df.format(temp / 10000);
	}

	/**
	 * 等额本金某月还款额：剩余本金的月利息加上每月应还本金
	 * 
	 * @param lilv_month
	 *            月利率
	 * @param total
	 *            总额
	 * @param benjin_money
	 *            每月应还本金
	 * @param cur_month
	 *            当前月数（从0开始）
	 * @return
	 * @throws Exception
	 */
	private double getMonthMoney2(double lilv_month, double total,
			double benjin_money, int cur_month) throws Exception {
		return (total - cur_month * benjin_money) * lilv_month + benjin_money;
	}

	/**
	 * Result holder. avg has one slot for equal installment and one per month for equal principal;
	 * total and loanCeiling are in yuan.
	 */
	class ComputeResult {
		public double[] avg = null;
		public double total = 0;
		public double loanCeiling = 0;

		public ComputeResult(int month) {
			avg = new double[month];
		}
	}

	/**
	 * Turns the supplied tier set into percent text for the current term, picks the labels for the
	 * discount level, shows the rows for the mode, and fills the rate fields and description. The
	 * parameters shadow the fields of the same names, so the caller chooses base or discounted
	 * tiers. commerce_rate and reserve_rate are set before any setText, so the watchers see
	 * matching text and leave the button label alone.
	 */
	private void onRadioChanged(int type, String commerce_1,
			String commerce_1_3, String commerce_3_5, String commerce_5_30,
			String reserve_1_5, String reserve_5_30) {
		try {
			if (loanMonth == 12) {// 1年期
				commerce_rate = formatNumber2(Double.valueOf(commerce_1)*100);
				reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100);
			} else if (loanMonth > 12 && loanMonth <= 36) {// 1-3年
				commerce_rate = formatNumber2(Double.valueOf(commerce_1_3)*100);
				reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100);
			} else if (loanMonth > 36 && loanMonth <= 60) {// 3-5年
				commerce_rate = formatNumber2(Double.valueOf(commerce_3_5)*100);
				reserve_rate = formatNumber2(Double.valueOf(reserve_1_5)*100);
			} else {// 大于5年
				commerce_rate = formatNumber2(Double.valueOf(commerce_5_30)*100);
				reserve_rate = formatNumber2(Double.valueOf(reserve_5_30)*100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// rate_type is the long label for the description; rate_s is the short label put back on
		// btn_rate after a term change.
		if (checked == 0 || checked == 4) {
			rate_type = "基准利率";
			rate_s = "基准利率";
		} else if (checked == 1) {
			rate_type = "首套房优惠(15%)利率";
			rate_s = "优惠(15%)";
		} else if (checked == 2) {
			rate_type = "首套房优惠(30%)利率";
			rate_s = "优惠(30%)";
		} else if (checked == 3) {
			rate_type = "第二套房上浮(10%)利率";
			rate_s = "上浮(10%)";
		}
		if (type == RADIO_S) {
			line.setVisibility(View.GONE);
			rl_loan_s.setVisibility(View.GONE);
			ll_rate_g.setVisibility(View.GONE);
			ll_rate_s.setVisibility(View.VISIBLE);
			tv_loanrate_s.setText("贷款利率");
			tv_loantotal.setText("贷款总额");
			// A custom commercial rate is kept and described as custom unless a term was just
			// picked; otherwise the preset replaces the field.
			if ("自定义".equals(btn_rate.getText().toString()) && !isYear) {
				tv_ratedirection.setText((loanMonth / 12) + "年商业贷款自定义利率"
						+ et_rate_s.getText().toString() + "%，其他利率请到更多中修改或者直接输入。");
			} else {
				et_rate_s.setText(commerce_rate);
				tv_ratedirection.setText(rate_text + (loanMonth / 12)
						+ "年商业贷款" + rate_type + commerce_rate
						+ "%，其他利率请到更多中修改或者直接输入。");
			}
		} else if (type == RADIO_G) {
			line.setVisibility(View.GONE);
			rl_loan_s.setVisibility(View.GONE);
			ll_rate_s.setVisibility(View.GONE);
			ll_rate_g.setVisibility(View.VISIBLE);
			tv_loanrate.setText("贷款利率");
			tv_loantotal.setText("贷款总额");
			// The fund field has no custom label: any text that differs from the preset counts as
			// custom.
			if (!reserve_rate.equals(et_rate_g.getText().toString())
					&& !isYear) {
				tv_ratedirection.setText((loanMonth / 12) + "年公积金贷款自定义利率"
						+ et_rate_g.getText().toString() + "%，其他利率请到更多中修改或者直接输入。");
			} else {
				et_rate_g.setText(reserve_rate);
				tv_ratedirection.setText(rate_text + (loanMonth / 12)
						+ "年公积金贷款利率" + reserve_rate
						+ "%，其他利率请到更多中修改或者直接输入。");
			}
		} else {
			line.setVisibility(View.VISIBLE);
			ll_rate_g.setVisibility(View.VISIBLE);
			ll_rate_s.setVisibility(View.VISIBLE);
			rl_loan_s.setVisibility(View.VISIBLE);
			tv_loanrate_s.setText("商业贷款利率");
			tv_loanrate.setText("公积金贷款利率");
			tv_loantotal.setText("公积金贷款总额");
			// Combined mode describes both rates in one sentence, choosing custom or preset
			// wording for each field on its own.
			if ("自定义".equals(btn_rate.getText().toString()) && !isYear) {
				if (reserve_rate.equals(et_rate_g.getText().toString())) {
					tv_ratedirection.setText((loanMonth / 12) + "年商业贷款自定义利率"
							+ et_rate_s.getText().toString() + "%、"
							+ rate_text + (loanMonth / 12) + "年公积金贷款利率"
							+ reserve_rate + "%，其他利率请到更多中修改或者直接输入。");
				} else {
					tv_ratedirection.setText((loanMonth / 12) + "年商业贷款自定义利率"
							+ et_rate_s.getText().toString() + "%、公积金贷款自定义利率"
							+ et_rate_g.getText().toString() + "%，其他利率请到更多中修改或者直接输入。");
				}
			} else {
				et_rate_s.setText(commerce_rate);
				if (!reserve_rate.equals(et_rate_g.getText().toString())
						&& !isYear) {
					tv_ratedirection.setText(rate_text + (loanMonth / 12)
							+ "年商业贷款" + rate_type + commerce_rate
							+ "%、公积金贷款自定义利率"
							+ et_rate_g.getText().toString() + "%，其他利率请到更多中修改或者直接输入。");
				} else {
					tv_ratedirection.setText(rate_text + (loanMonth / 12)
							+ "年商业贷款" + rate_type + commerce_rate
							+ "%、公积金贷款利率" + reserve_rate
							+ "%，其他利率请到更多中修改或者直接输入。");
				}
			}
			// The fund field is overwritten only while it still shows the preset or after a term
			// change, so a typed fund rate survives other refreshes.
			if (reserve_rate.equals(et_rate_g.getText().toString()) || isYear) {
				et_rate_g.setText(reserve_rate);
			}
		}
		// After a term change the fields hold presets, so the custom label gives way to the label
		// for checked, and level 4 becomes 0 to match.
		if ("自定义".equals(btn_rate.getText().toString()) && isYear) {
			if (checked == 4) {
				checked = 0;
			}
			btn_rate.setText(rate_s);
		}
		// Cleared on every pass, so the flag covers exactly one refresh.
		isYear = false;
	}

	/**
	 * Copies the rates of the row whose defaultshow is "1" into the tier fields; if several rows
	 * qualify the last one wins, and if none does the current values stay. commerceone feeds the
	 * three-to-five-year tier and commerceten the tier above five years. The rates are assigned
	 * before the substring, so a name shorter than four characters still leaves them set when the
	 * exception is caught.
	 */
	private void initRateData() {
		try {
			for (int i = 0; i < loanlist.size(); i++) {
				if ("1".equals(loanlist.get(i).defaultshow)) {
					commerce_1 = loanlist.get(i).commercefirst;
					commerce_1_3 = loanlist.get(i).commercesecond;
					commerce_3_5 = loanlist.get(i).commerceone;
					commerce_5_30 = loanlist.get(i).commerceten;
					reserve_1_5 = loanlist.get(i).fundone;
					reserve_5_30 = loanlist.get(i).fundten;
					rate_text = loanlist.get(i).calculatename.substring(0,
							loanlist.get(i).calculatename.length() - 4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载本地xml
	 */
	private void loadRateFromXml() {
		// Parses the item elements of the bundled asset into loanlist, falls back to an empty
		// list, and saves it so later launches read preferences instead. The finally block closes
		// the stream on both success and failure.
		InputStream inStream = null;
		try {
			inStream = getResources().getAssets().open("xfb_loan_info.xml");
			String xmls = StringUtils.getContentByString1(inStream);
			loanlist = XmlParserManager.getBeanList(xmls, "item",
					LoanRateInfo.class);
			if (loanlist == null)
				loanlist = new ArrayList<LoanRateInfo>();
			saveLoanInfo();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rebuilds loanlist from the parallel comma-joined strings that saveLoanInfo writes: entry i
	 * of each string forms row i, and split drops the trailing comma. loan_name sets the row
	 * count; if another string is shorter, the index error is caught and the rows built so far
	 * remain.
	 */
	private void loadRateFromShare() {
		try {
			String name = loanRateShare.getString("loan_name", "");
			String[] name_arr = name.split(",");
			String commerce_first = loanRateShare.getString(
					"loan_commerce_first", "");
			String[] commerce_first_arr = commerce_first.split(",");
			String commerce_second = loanRateShare.getString(
					"loan_commerce_second", "");
			String[] commerce_second_arr = commerce_second.split(",");
			String commerce_big = loanRateShare
					.getString("loan_commerce_big", "");
			String[] commerce_big_arr = commerce_big.split(",");
			String commerce_small = loanRateShare.getString(
					"loan_commerce_small", "");
			String[] commerce_small_arr = commerce_small.split(",");
			String reserve_big = loanRateShare
					.getString("loan_reserve_big", "");
			String[] reserve_big_arr = reserve_big.split(",");
			String reserve_small = loanRateShare.getString(
					"loan_reserve_small", "");
			String[] reserve_small_arr = reserve_small.split(",");
			String state = loanRateShare.getString("loan_state", "");
			String[] state_arr = state.split(",");
			for (int i = 0; i < name_arr.length; i++) {
				loanRateInfo = new LoanRateInfo();
				loanRateInfo.calculatename = name_arr[i];
				loanRateInfo.commercefirst = commerce_first_arr[i];
				loanRateInfo.commercesecond = commerce_second_arr[i];
				loanRateInfo.commerceone = commerce_small_arr[i];
				loanRateInfo.commerceten = commerce_big_arr[i];
				loanRateInfo.fundone = reserve_small_arr[i];
				loanRateInfo.fundten = reserve_big_arr[i];
				loanRateInfo.defaultshow = state_arr[i];
				loanlist.add(loanRateInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the whole preference file, then stores each LoanRateInfo column as one comma-joined
	 * string, plus the flag "1" that tells initData to read from here next time. Columns are read
	 * back by position, so a value that contains a comma would shift every later entry of its
	 * string.
	 */
	private void saveLoanInfo() {
		try {
			String name = "";
			String commercefirst = "";
			String commercesecond = "";
			String commerceten = "";
			String commerceone = "";
			String fundten = "";
			String fundone = "";
			String defaultshow = "";
			if (loanRateShare != null && loanlist != null) {
				SharedPreferences.Editor editor = loanRateShare.edit();
				// The clear is committed on its own before the new values are put.
				editor.clear();
				editor.commit();
				for (int i = 0; i < loanlist.size(); i++) {
					name += loanlist.get(i).calculatename + ",";
					commercefirst += loanlist.get(i).commercefirst + ",";
					commercesecond += loanlist.get(i).commercesecond + ",";
					commerceten += loanlist.get(i).commerceten + ",";
					commerceone += loanlist.get(i).commerceone + ",";
					fundten += loanlist.get(i).fundten + ",";
					fundone += loanlist.get(i).fundone + ",";
					defaultshow += loanlist.get(i).defaultshow + ",";
				}
				editor.putString("loan_name", name);
				editor.putString("loan_commerce_first", commercefirst);
				editor.putString("loan_commerce_second", commercesecond);
				editor.putString("loan_commerce_big", commerceten);
				editor.putString("loan_commerce_small", commerceone);
				editor.putString("loan_reserve_big", fundten);
				editor.putString("loan_reserve_small", fundone);
				editor.putString("loan_state", defaultshow);
				editor.putString("loan_time", "1");
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the rate list off the main thread; onPostExecute runs on the main thread and can
	 * touch views.
	 */
	class RequestRateAsy extends AsyncTask<String, Void, List<LoanRateInfo>> {

		@Override
		protected void onPostExecute(List<LoanRateInfo> result) {
			// A null result, from a failed download or parse, leaves the current rates untouched.
			// A non-null one, even an empty one, replaces loanlist and saves it. The refresh
			// always passes the base tier set, whatever checked holds.
			if (result != null) {
				UtilsLog.e("msg", result.size() + "");
				if (!result.isEmpty()) {
					UtilsLog.e("msg", result.get(0).calculatename);
				}
				loanlist = result;
				saveLoanInfo();
				initRateData();
				onRadioChanged(type, commerce_1, commerce_1_3, commerce_3_5,
						commerce_5_30, reserve_1_5, reserve_5_30);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<LoanRateInfo> doInBackground(String... params) {
			// params[0] is the request path given in initData; any exception gives null.
			List<LoanRateInfo> loan = null;
			try {
				loan = (List<LoanRateInfo>) HttpApi.getListByPullXml(
						params[0], null, "item", LoanRateInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return loan;
		}
	}

	/**
	 * Binds the views; must run before registerListener and before the first changeRate in
	 * onResume. Commercial mode starts selected, matching the type set in onCreate.
	 */
	private void initView() {
		btn_loan_s = (Button) findViewById(R.id.btn_loan_s);
		btn_loan_g = (Button) findViewById(R.id.btn_loan_g);
		btn_loan_mix = (Button) findViewById(R.id.btn_loan_mix);
		tv_loantotal = (TextView) findViewById(R.id.tv_loantotal);
		et_price_g = (EditText) findViewById(R.id.et_price_g);
		et_price_s = (EditText) findViewById(R.id.et_price_s);
		rl_loan_s = (RelativeLayout) findViewById(R.id.rl_loan_s);
		btn_years = (Button) findViewById(R.id.btn_years);
		tv_loanrate = (TextView) findViewById(R.id.tv_loanrate);
		tv_loanrate_s = (TextView) findViewById(R.id.tv_loanrate_s);
		btn_rate = (Button) findViewById(R.id.btn_rate);
		et_rate_g = (EditText) findViewById(R.id.et_rate_g);
		et_rate_s = (EditText) findViewById(R.id.et_rate_s);
		tv_ratedirection = (TextView) findViewById(R.id.tv_ratedirection);
		btn_compute = (Button) findViewById(R.id.btn_compute);
		ll_rate_s = (RelativeLayout) findViewById(R.id.ll_rate_s);
		ll_rate_g = (RelativeLayout) findViewById(R.id.ll_rate_g);
		line = findViewById(R.id.line);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		loan_tyle = (RadioGroup) findViewById(R.id.loan_tyle);
		loan_interest = (RadioButton) findViewById(R.id.loan_interest);
		loan_captial = (RadioButton) findViewById(R.id.loan_captial);
		btn_loan_s.setSelected(true);
	}
}
