/*
 * Screen for viewing, adding or editing either one proxy-period record or one payment record,
 * chosen by the "isfrom" intent extra. onCreate runs in a fixed order: bind views, read extras,
 * set visibility and enabled state for the mode, attach listeners, then fill fields from the
 * passed entity when viewing. Date rows open a CheckTimeDialog that writes yyyy-MM-dd text into a
 * TextView, and a TextWatcher on the two mianzu dates recomputes the inclusive day count. Confirm
 * takes a snapshot of the views, validates it and returns a new AgentInputOrEditEntity with
 * dataaction "addData". The backup button returns "removeData" with the record number.
 */
package com.solvivo.agent.activity.eb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.AgentInputOrEditEntity;
import com.solvivo.agent.entity.DelegateInfo;
import com.solvivo.agent.entity.PayRecordInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.widget.CheckTimeDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 代理期输入修改  付款记录输入修改 
 * 
 * */
public class EB_Rent_SFContractAgentInputOrEditActivity extends BaseActivity implements OnClickListener {
	private LinearLayout ll_proxy_record_list;
	private LinearLayout ll_proxy_start_date;
	private LinearLayout ll_proxy_stop_date;
	private LinearLayout ll_mianzu_start_date;
	private LinearLayout ll_mianzu_stop_date;
	private LinearLayout ll_mianzu_day;
	private LinearLayout ll_monthly_rent_amount;
	private LinearLayout ll_proxy_record;

	private LinearLayout ll_payment_record_list;
	private LinearLayout ll_payment_record;
	private LinearLayout ll_payment_date;
	private LinearLayout ll_states;
	private LinearLayout ll_payment_amount;
	private LinearLayout ll_btn_all;

	private Button btn_confirm;
	private Button btn_backup;
	private TextView tv_proxy_start_date_title;
	private TextView tv_proxy_stop_date_title;
	private TextView tv_mianzu_start_date_title;
	private TextView tv_mianzu_stop_date_title;
	private TextView tv_monthly_rent_amount_title;
	private EditText et_monthly_rent_amount;
	private TextView tv_payment_record_title;
	private TextView tv_payment_amount_title;
	private TextView tv_payment_date_title;
	private TextView tv_shuoming_title;
	private TextView et_states;

	private TextView tv_payment_date;
	private EditText et_payment_amount;
	private EditText et_shuoming;

	private TextView tv_proxy_start_date;
	private TextView tv_proxy_stop_date;
	private TextView tv_mianzu_start_date;
	private TextView tv_mianzu_stop_date;
	private TextView tv_proxy_record_num;
	private TextView tv_mianzuqi_num;
	private TextView tv_payment_record_num;
	private TextView tv_proxy_record_title;
	private TextView tv_payment_amount_yuan;
	private TextView tv_monthly_rent_amount_yuan;

	private ImageView iv_proxy_start_date_arrow;
	private ImageView iv_proxy_stop_date_arrow;
	private ImageView iv_mianzu_start_date_arrow;
	private ImageView iv_mianzu_stop_date_arrow;
	private ImageView iv_payment_date_arrow;

	/**
	 * Mode taken from the "isfrom" extra and compared with "interruptdailiqi",
	 * "interruptfukuanjilu", "dailiqi" and "fukuanjilu"; any other value leaves both sections as
	 * the layout defines them, and checkInput then returns true.
	 */
	private String isFrom = "";
	private String FROM_DAILIQI = "dailiqi";
	private String FROM_FUKUANJILU = "fukuanjilu";
	/**
	 * Record number of the last row, used by showView to decide whether the backup button shows.
	 */
	private String max = "";
	/**
	 * In add mode this is the text shown as the new record number, and for dailiqi a value other
	 * than "1" also locks the start date; checkInput treats "1" as the first payment.
	 */
	private String add = "";
	/**
	 * Reference date from the caller: in dailiqi add mode it prefills the start date, and in
	 * fukuanjilu add mode the new payment date must be later than it.
	 */
	private String date = "";
	/**
	 * Values sent under the "dataaction" key so the caller can tell a saved record from a cleared
	 * one.
	 */
	private String addData = "addData";
	private String removeData = "removeData";
	/**
	 * "add" selects new-entry behaviour and "see" selects view/edit behaviour; the value is echoed
	 * back in the confirm result.
	 */
	private String see = "";
	/**
	 * Record number of the row being viewed; it is shown in both number fields and compared with
	 * "1" and max.
	 */
	private String position = "";
	/**
	 * Shown as the record number in interrupt modes, and returned under "ID" on confirm only when
	 * see is "see".
	 */
	private String ID = "";
	/**
	 * Same object as this; used as the toast Context inside checkViewIsInput.
	 */
	private Context activity = this;

	/**
	 * Replaced in initData by the "agentInputOrEditEntity" extra, so showView needs the caller to
	 * pass it whenever see is "see".
	 */
	private AgentInputOrEditEntity agentInputOrEditEntity = new AgentInputOrEditEntity();

	/**
	 * Snapshot fields filled by readView just before validation; checkInput compares these
	 * strings, not the live views.
	 */
	private String proxyStartDate = "";
	private String proxyRecordNum = "";
	private String ProxyStopDate = "";
	private String mianzuStartDate = "";
	private String mianzuStopDate = "";
	private String freeDays = "";
	private String monthlyRentAmount = "";
	private String paymentRecordNum = "";
	private String paymentAmount = "";
	private String paymentDate = "";
	private String shuoming = "";
	/**
	 * Only read in the two interrupt modes, where their fields are dereferenced, so the caller
	 * must pass the matching object in those modes.
	 */
	private DelegateInfo delegateInfo;
	private PayRecordInfo payRecordInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_sfcontract_agent_input_edit);
		// Order matters: controlViewByAction needs both the bound views and the extras, and the
		// TextWatcher is attached before showView so filling the mianzu dates there also runs it.
		initViews();
		initData();
		controlViewByAction();
		registerLisener();
		showView();
	}

	/**
	 * 初始化View
	 * */
	private void initViews() {
		// 代理期
		ll_proxy_record_list = (LinearLayout) findViewById(R.id.ll_proxy_record_list);
		ll_proxy_record = (LinearLayout) findViewById(R.id.ll_proxy_record);
		tv_proxy_record_title = (TextView) findViewById(R.id.tv_proxy_record_title);
		tv_proxy_record_num = (TextView) findViewById(R.id.tv_proxy_record_num);
		ll_proxy_start_date = (LinearLayout) findViewById(R.id.ll_proxy_start_date);
		tv_proxy_start_date_title = (TextView) findViewById(R.id.tv_proxy_start_date_title);
		tv_proxy_start_date = (TextView) findViewById(R.id.tv_proxy_start_date);
		iv_proxy_start_date_arrow = (ImageView) findViewById(R.id.iv_proxy_start_date_arrow);
		ll_proxy_stop_date = (LinearLayout) findViewById(R.id.ll_proxy_stop_date);
		tv_proxy_stop_date_title = (TextView) findViewById(R.id.tv_proxy_stop_date_title);
		tv_proxy_stop_date = (TextView) findViewById(R.id.tv_proxy_stop_date);
		iv_proxy_stop_date_arrow = (ImageView) findViewById(R.id.iv_proxy_stop_date_arrow);
		ll_mianzu_start_date = (LinearLayout) findViewById(R.id.ll_mianzu_start_date);
		tv_mianzu_start_date_title = (TextView) findViewById(R.id.tv_mianzu_start_date_title);
		tv_mianzu_start_date = (TextView) findViewById(R.id.tv_mianzu_start_date);
		iv_mianzu_start_date_arrow = (ImageView) findViewById(R.id.iv_mianzu_start_date_arrow);
		ll_mianzu_stop_date = (LinearLayout) findViewById(R.id.ll_mianzu_stop_date);
		tv_mianzu_stop_date_title = (TextView) findViewById(R.id.tv_mianzu_stop_date_title);
		tv_mianzu_stop_date = (TextView) findViewById(R.id.tv_mianzu_stop_date);
		iv_mianzu_stop_date_arrow = (ImageView) findViewById(R.id.iv_mianzu_stop_date_arrow);
		ll_monthly_rent_amount = (LinearLayout) findViewById(R.id.ll_monthly_rent_amount);
		tv_monthly_rent_amount_title = (TextView) findViewById(R.id.tv_monthly_rent_amount_title);
		tv_monthly_rent_amount_yuan = (TextView) findViewById(R.id.tv_monthly_rent_amount_yuan);
		et_monthly_rent_amount = (EditText) findViewById(R.id.et_monthly_rent_amount);

		// 付款记录
		ll_payment_record_list = (LinearLayout) findViewById(R.id.ll_payment_record_list);
		ll_payment_record = (LinearLayout) findViewById(R.id.ll_payment_record);
		tv_payment_record_title = (TextView) findViewById(R.id.tv_payment_record_title);
		tv_payment_record_num = (TextView) findViewById(R.id.tv_payment_record_num);
		ll_payment_amount = (LinearLayout) findViewById(R.id.ll_payment_amount);
		tv_payment_amount_title = (TextView) findViewById(R.id.tv_payment_amount_title);
		tv_payment_amount_yuan = (TextView) findViewById(R.id.tv_payment_amount_yuan);
		et_payment_amount = (EditText) findViewById(R.id.et_payment_amount);
		ll_payment_date = (LinearLayout) findViewById(R.id.ll_payment_date);
		tv_payment_date_title = (TextView) findViewById(R.id.tv_payment_date_title);
		tv_payment_date = (TextView) findViewById(R.id.tv_payment_date);
		tv_mianzuqi_num = (TextView) findViewById(R.id.tv_mianzuqi_num);
		iv_payment_date_arrow = (ImageView) findViewById(R.id.iv_payment_date_arrow);
		tv_shuoming_title = (TextView) findViewById(R.id.tv_shuoming_title);
		et_shuoming = (EditText) findViewById(R.id.et_shuoming);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_backup = (Button) findViewById(R.id.btn_backup);
		ll_payment_date = (LinearLayout) findViewById(R.id.ll_payment_date);
		ll_mianzu_day = (LinearLayout) findViewById(R.id.ll_mianzu_day);
		ll_states = (LinearLayout) findViewById(R.id.ll_states);
		et_states = (TextView) findViewById(R.id.et_states);
		ll_btn_all = (LinearLayout) findViewById(R.id.ll_btn_all);

		Utils.setWatcherDecimalPlaces2(et_monthly_rent_amount);
		Utils.setWatcherDecimalPlaces2(et_payment_amount);
	}

	/**
	 * 初始化数据
	 * 
	 * */
	private void initData() {
		// getStringExtra gives null for a missing key; comparisons are written as
		// "literal".equals(value) so null just fails to match, but showView calls position.equals,
		// so position must be present when viewing a dailiqi record.
		isFrom = getIntent().getStringExtra("isfrom");

		// Overwrites the default instance; the result is null if the extra is absent.
		agentInputOrEditEntity = (AgentInputOrEditEntity) getIntent().getSerializableExtra("agentInputOrEditEntity");
		max = getIntent().getStringExtra("max");
		add = getIntent().getStringExtra("add");
		date = getIntent().getStringExtra("date");

		see = getIntent().getStringExtra("see");
		position = getIntent().getStringExtra("position");
		ID = getIntent().getStringExtra("ID");
		delegateInfo = (DelegateInfo) getIntent().getSerializableExtra("DelegateInfo");
		payRecordInfo = (PayRecordInfo) getIntent().getSerializableExtra("PayRecordInfo");

	}

	/**
	 * 中断修改 初始化代理期信息
	 * */
	private void intViewDele() {
		// Fills the proxy section from delegateInfo for read-only display; an empty source field
		// leaves that view's layout text unchanged.
		if (!StringUtils.isNullOrEmpty(ID)) {
			tv_proxy_record_num.setText(ID);
		}
		if (!StringUtils.isNullOrEmpty(delegateInfo.begindate)) {
			tv_proxy_start_date.setText(delegateInfo.begindate);
		}
		if (!StringUtils.isNullOrEmpty(delegateInfo.enddate)) {
			tv_proxy_stop_date.setText(delegateInfo.enddate);
		}
		if (!StringUtils.isNullOrEmpty(delegateInfo.freebegindate)) {
			tv_mianzu_start_date.setText(delegateInfo.freebegindate);
		}
		if (!StringUtils.isNullOrEmpty(delegateInfo.freeenddate)) {
			tv_mianzu_stop_date.setText(delegateInfo.freeenddate);
		}
		if (!StringUtils.isNullOrEmpty(delegateInfo.price)) {
			et_monthly_rent_amount.setText(delegateInfo.price);
		}
	}

	/**
	 * 中断信息修改 初始化付款信息
	 * */
	private void intViewPay() {
		if (!StringUtils.isNullOrEmpty(ID)) {
			tv_payment_record_num.setText(ID);
		}
		// Amount, date and description come from payRecordInfo; an empty description is shown as
		// "--" so the disabled field is not blank.
		if (!StringUtils.isNullOrEmpty(payRecordInfo.payamount)) {
			et_payment_amount.setText(payRecordInfo.payamount);
		}
		if (!StringUtils.isNullOrEmpty(payRecordInfo.paydate)) {
			tv_payment_date.setText(payRecordInfo.paydate);
		}
		if (!StringUtils.isNullOrEmpty(payRecordInfo.description)) {
			et_shuoming.setText(payRecordInfo.description);
		} else {
			et_shuoming.setText("--");
		}
		if (!StringUtils.isNullOrEmpty(payRecordInfo.status)) {
			// Status "1" shows the paid label in red; any other non-empty status shows the unpaid
			// label in the default colour, and an empty status leaves the field untouched.
			if ("1".equals(payRecordInfo.status)) {
				et_states.setText("已支付");
				et_states.setTextColor(Color.parseColor("#ff0000"));
			} else {
				et_states.setText("未支付");
			}
		}
	}

	/**
	 * 根据不同的action，让view进行不同的设置
	 * 
	 * */
	private void controlViewByAction() {
		// 中断修改代理期
		if ("interruptdailiqi".equals(isFrom)) {
			// Read-only proxy view: buttons and picker arrows are hidden, and the date rows are
			// disabled, so their click listeners never fire and no picker opens.
			setTitle("代理期");
			ll_proxy_record_list.setVisibility(View.VISIBLE);
			ll_payment_record_list.setVisibility(View.GONE);
			ll_mianzu_day.setVisibility(View.GONE);
			ll_btn_all.setVisibility(View.GONE);
			iv_proxy_start_date_arrow.setVisibility(View.GONE);
			iv_proxy_stop_date_arrow.setVisibility(View.GONE);
			iv_mianzu_start_date_arrow.setVisibility(View.GONE);
			iv_mianzu_stop_date_arrow.setVisibility(View.GONE);
			iv_payment_date_arrow.setVisibility(View.GONE);
			ll_proxy_start_date.setEnabled(false);
			ll_proxy_stop_date.setEnabled(false);
			ll_mianzu_start_date.setEnabled(false);
			ll_mianzu_stop_date.setEnabled(false);
			et_monthly_rent_amount.setEnabled(false);
			intViewDele();
		}

		// 中断修改付款记录
		if ("interruptfukuanjilu".equals(isFrom)) {
			// Read-only payment view: same as above, plus the status row is made visible for
			// intViewPay to fill.
			setTitle("付款记录");
			ll_proxy_record_list.setVisibility(View.GONE);
			ll_payment_record_list.setVisibility(View.VISIBLE);
			ll_states.setVisibility(View.VISIBLE);
			ll_btn_all.setVisibility(View.GONE);
			iv_proxy_start_date_arrow.setVisibility(View.GONE);
			iv_proxy_stop_date_arrow.setVisibility(View.GONE);
			iv_mianzu_start_date_arrow.setVisibility(View.GONE);
			iv_mianzu_stop_date_arrow.setVisibility(View.GONE);
			iv_payment_date_arrow.setVisibility(View.GONE);
			et_payment_amount.setEnabled(false);
			ll_payment_date.setEnabled(false);
			et_shuoming.setEnabled(false);
			intViewPay();
		}

		// The plain modes only choose which section shows; interrupt modes do not match here, so
		// their settings above stand.
		if ("dailiqi".equals(isFrom)) {
			setTitle("代理期");
			ll_proxy_record_list.setVisibility(View.VISIBLE);
			ll_payment_record_list.setVisibility(View.GONE);
		}
		if ("fukuanjilu".equals(isFrom)) {
			setTitle("付款记录");
			ll_proxy_record_list.setVisibility(View.GONE);
			ll_payment_record_list.setVisibility(View.VISIBLE);
		}

		// 新增
		if ("add".equals(see)) {
			// For a dailiqi record that is not the first (add is not "1"), the start date cannot
			// be picked; when a date was passed it is prefilled and add becomes the number, e.g.
			// add "3" shows record 3 starting on the passed date.
			if (FROM_DAILIQI.equals(isFrom) && !"1".equals(add)) {
				ll_proxy_start_date.setEnabled(false);
				if (!StringUtils.isNullOrEmpty(date)) {
					tv_proxy_record_num.setText(add);
					tv_proxy_start_date.setText(date);
				}
			}
			// A new payment record shows add as its number, with no prefilled date.
			if (FROM_FUKUANJILU.equals(isFrom)) {
				tv_payment_record_num.setText(add);
			}
		}
	}

	/**
	 * 显示已有信息
	 * */
	private void showView() {
		// Acts only when see is "see"; it fills both sections from the entity whatever the mode,
		// which is harmless because the other section is hidden.
		if ("see".equals(see)) {// 查看数据
			if (FROM_DAILIQI.equals(isFrom)) {
				/**
				 * 代理期的查看效果
				 * */
				if (position.equals("1") || position.equals(max)) {
					btn_backup.setVisibility(View.VISIBLE);
				} else {
					btn_backup.setVisibility(View.GONE);
				}
				// Proxy dates cannot be changed when viewing an existing dailiqi record; mianzu
				// dates and the rent can.
				ll_proxy_start_date.setEnabled(false);
				ll_proxy_stop_date.setEnabled(false);
			}
			if (FROM_FUKUANJILU.equals(isFrom)) {
				/**
				 * 付款记录的查看效果
				 * */
				btn_backup.setVisibility(View.VISIBLE);
			}

			if (!StringUtils.isNullOrEmpty(position)) {
				tv_payment_record_num.setText(position);
			}

			if (!StringUtils.isNullOrEmpty(agentInputOrEditEntity.entity_paymentAmount)) {
				et_payment_amount.setText(agentInputOrEditEntity.entity_paymentAmount);
			}

			if (!StringUtils.isNullOrEmpty(agentInputOrEditEntity.entity_paymentDate)) {
				tv_payment_date.setText(agentInputOrEditEntity.entity_paymentDate);
			}
			if (!StringUtils.isNullOrEmpty(agentInputOrEditEntity.entity_shuoming)) {
				et_shuoming.setText(agentInputOrEditEntity.entity_shuoming);
			}

			if (!StringUtils.isNullOrEmpty(agentInputOrEditEntity.entity_proxyStartDate)) {
				tv_proxy_start_date.setText(agentInputOrEditEntity.entity_proxyStartDate);
			}
			if (!StringUtils.isNullOrEmpty(agentInputOrEditEntity.entity_proxyStopDate)) {
				tv_proxy_stop_date.setText(agentInputOrEditEntity.entity_proxyStopDate);
			}

			if (!StringUtils.isNullOrEmpty(position)) {
				tv_proxy_record_num.setText(position);
			}

			if (!StringUtils.isNullOrEmpty(agentInputOrEditEntity.entity_mianzuStartDate)) {
				tv_mianzu_start_date.setText(agentInputOrEditEntity.entity_mianzuStartDate);
			}
			if (!StringUtils.isNullOrEmpty(agentInputOrEditEntity.entity_mianzuStopDate)) {
				tv_mianzu_stop_date.setText(agentInputOrEditEntity.entity_mianzuStopDate);
			}

			if (!StringUtils.isNullOrEmpty(agentInputOrEditEntity.entity_monthlyRentAmount)) {
				et_monthly_rent_amount.setText(agentInputOrEditEntity.entity_monthlyRentAmount);
			}

			// Recomputes the mianzu day count after filling; the string comparison works as a date
			// comparison because zero-padded yyyy-MM-dd text sorts in date order, and a
			// ParseException from unparsable text is only printed.
			if (tv_mianzu_start_date.getText().toString() != null
					|| !tv_mianzu_start_date.getText().toString().equals("")) {
				if (tv_mianzu_stop_date.getText().toString() != null
						|| !tv_mianzu_stop_date.getText().toString().equals("")) {

					if (tv_mianzu_start_date.getText().toString()
							.compareTo(tv_mianzu_stop_date.getText().toString()) > 0) {
						Utils.toast(mContext, "免租起始日期不能晚于免租终止日期");
					} else {
						try {
							tv_mianzuqi_num.setText(getTimeDif(tv_mianzu_start_date, tv_mianzu_stop_date));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 读取输入框内容
	 * */
	private void readView() {
		// Snapshot of every input, taken before checkInput and before the entity is built, so both
		// use the same values.
		proxyStartDate = tv_proxy_start_date.getText().toString();
		proxyRecordNum = tv_proxy_record_num.getText().toString();
		ProxyStopDate = tv_proxy_stop_date.getText().toString();
		mianzuStartDate = tv_mianzu_start_date.getText().toString();
		mianzuStopDate = tv_mianzu_stop_date.getText().toString();
		freeDays = tv_mianzuqi_num.getText().toString();
		monthlyRentAmount = et_monthly_rent_amount.getText().toString();
		paymentRecordNum = tv_payment_record_num.getText().toString();
		paymentAmount = et_payment_amount.getText().toString();
		paymentDate = tv_payment_date.getText().toString();
		shuoming = et_shuoming.getText().toString();

		Utils.setWatcherDecimalPlaces2(et_monthly_rent_amount);
		Utils.setWatcherDecimalPlaces2(et_payment_amount);
	}

	/**
	 * 注册点击监听
	 * 
	 * */
	private void registerLisener() {
		btn_confirm.setOnClickListener(clickListener);
		btn_backup.setOnClickListener(clickListener);
		ll_proxy_start_date.setOnClickListener(clickListener);
		ll_proxy_stop_date.setOnClickListener(clickListener);
		ll_mianzu_start_date.setOnClickListener(clickListener);
		ll_mianzu_stop_date.setOnClickListener(clickListener);
		ll_payment_date.setOnClickListener(clickListener);

		// Both mianzu date views share one watcher, so the day count updates whichever date is
		// changed by the picker or by showView.
		tv_mianzu_start_date.addTextChangedListener(mianzuTextWatcher);
		tv_mianzu_stop_date.addTextChangedListener(mianzuTextWatcher);
	}

	/**
	 * 时间选择器的事件
	 * */
	TextWatcher mianzuTextWatcher = new TextWatcher() {
		String textBeforeChanged = "";
		String textAfterChanged = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textBeforeChanged = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			textAfterChanged = s.toString();
			// Acts only when both dates are set; if the start sorts after the stop, a toast
			// appears and the previous day count stays, otherwise the inclusive count is written.
			if (!tv_mianzu_start_date.getText().toString().equals("")
					&& !tv_mianzu_stop_date.getText().toString().equals("")) {
				if (tv_mianzu_start_date.getText().toString().compareTo(tv_mianzu_stop_date.getText().toString()) > 0) {
					Utils.toast(mContext, "免租起始日期不能晚于免租终止日期");
				} else {
					try {
						tv_mianzuqi_num.setText(getTimeDif(tv_mianzu_start_date, tv_mianzu_stop_date));
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_confirm:// 新增保存 确定修改
				// readView must come first because checkInput compares the snapshot fields, not
				// the views.
				readView();
				if (checkInput()) {
					Intent intent = new Intent();
					if (FROM_DAILIQI.equals(isFrom)) {
						// A fresh entity is built so values from the other section are not carried
						// back; freeDays is whatever tv_mianzuqi_num currently shows.
						agentInputOrEditEntity = new AgentInputOrEditEntity();
						agentInputOrEditEntity.entity_proxyStartDate = proxyStartDate;
						agentInputOrEditEntity.entity_proxyStopDate = ProxyStopDate;
						agentInputOrEditEntity.entity_mianzuStartDate = mianzuStartDate;
						agentInputOrEditEntity.entity_mianzuStopDate = mianzuStopDate;
						agentInputOrEditEntity.entity_freeDays = freeDays;
						agentInputOrEditEntity.entity_monthlyRentAmount = monthlyRentAmount;
						// "position" carries the displayed record number, which the caller uses to
						// place the record.
						intent.putExtra("position", tv_proxy_record_num.getText().toString());
						intent.putExtra("agentInputOrEditEntity", agentInputOrEditEntity);
						if ("see".equals(see)) {
							intent.putExtra("ID", ID);
						}
					}
					if (FROM_FUKUANJILU.equals(isFrom)) {
						agentInputOrEditEntity = new AgentInputOrEditEntity();
						agentInputOrEditEntity.entity_paymentAmount = paymentAmount;
						agentInputOrEditEntity.entity_paymentDate = paymentDate;
						agentInputOrEditEntity.entity_shuoming = shuoming;
						intent.putExtra("position", tv_payment_record_num.getText().toString());
						intent.putExtra("agentInputOrEditEntity", agentInputOrEditEntity);

						if ("see".equals(see)) {
							intent.putExtra("ID", ID);
						}
					}
					// Both new and edited records report "addData"; the caller can tell them apart
					// by "see" and by whether "ID" is present.
					intent.putExtra("dataaction", addData);
					intent.putExtra("see", see);
					setResult(RESULT_OK, intent);
					finish();
				}

				break;
			case R.id.btn_backup:// 清除、撤销
				clearinfo();
				break;
			case R.id.ll_proxy_start_date:
				// Each picker writes the chosen date into its TextView as yyyy-MM-dd, the same
				// pattern getTimeDif parses and the string comparisons rely on.
				new CheckTimeDialog.Builder(mContext, tv_proxy_start_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd")
						.show();
				break;
			case R.id.ll_proxy_stop_date:
				new CheckTimeDialog.Builder(mContext, tv_proxy_stop_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd")
						.show();
				break;

			case R.id.ll_mianzu_start_date:
				new CheckTimeDialog.Builder(mContext, tv_mianzu_start_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd")
						.show();
				break;

			case R.id.ll_mianzu_stop_date:
				new CheckTimeDialog.Builder(mContext, tv_mianzu_stop_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd")
						.show();
				break;

			case R.id.ll_payment_date:
				new CheckTimeDialog.Builder(mContext, tv_payment_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 清除信息按钮
	 * 
	 * */
	private void clearinfo() {
		// The entity is blanked only inside this activity; the result intent carries just
		// "recordnum" and "dataaction", so the caller finds the record by its number.
		Intent intent = new Intent();
		if (FROM_DAILIQI.equals(isFrom)) {
			agentInputOrEditEntity.entity_proxyStartDate = "";
			agentInputOrEditEntity.entity_proxyStopDate = "";
			agentInputOrEditEntity.entity_mianzuStartDate = "";
			agentInputOrEditEntity.entity_mianzuStopDate = "";
			agentInputOrEditEntity.entity_monthlyRentAmount = "";
			intent.putExtra("recordnum", tv_proxy_record_num.getText().toString());
		}
		if (FROM_FUKUANJILU.equals(isFrom)) {
			agentInputOrEditEntity.entity_paymentAmount = "";
			agentInputOrEditEntity.entity_paymentDate = "";
			agentInputOrEditEntity.entity_shuoming = "";
			intent.putExtra("recordnum", tv_payment_record_num.getText().toString());
		}
		intent.putExtra("dataaction", removeData);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 确认输入内容的正确性
	 * */
	private boolean checkInput() {
		// Required proxy and mianzu dates are checked first, then their order: proxy start ≤ proxy
		// stop, proxy start ≤ mianzu start, mianzu start ≤ mianzu stop, mianzu stop ≤ proxy stop.
		// Equal dates pass each test, and the rent is checked last.
		if (FROM_DAILIQI.equals(isFrom)) {
			/**
			 * 检测输入代理期的正确性
			 * */
			if (!checkViewIsInput(tv_proxy_start_date, "代理起始日期")) {
				return false;
			}
			if (!checkViewIsInput(tv_proxy_stop_date, "代理终止日期")) {
				return false;
			}
			if (!checkViewIsInput(tv_mianzu_start_date, "免租起始日期")) {
				return false;
			}
			if (!checkViewIsInput(tv_mianzu_stop_date, "免租终止日期")) {
				return false;
			}
			if (proxyStartDate.compareTo(ProxyStopDate) > 0) {
				Utils.toast(mContext, "代理终止日期不能早于代理起始日期");
				return false;
			}
			if (proxyStartDate.compareTo(mianzuStartDate) > 0) {
				Utils.toast(mContext, "免租起始日期不能早于代理起始日期");
				return false;
			}
			if (mianzuStartDate.compareTo(mianzuStopDate) > 0) {
				Utils.toast(mContext, "免租起始日期不能晚于免租终止日期");
				return false;
			}
			if (mianzuStopDate.compareTo(ProxyStopDate) > 0) {
				Utils.toast(mContext, "免租终止日期不能晚于代理终止日期");
				return false;
			}
			if (!checkViewIsInput(et_monthly_rent_amount, "月租金")) {
				return false;
			}

		}
		if (FROM_FUKUANJILU.equals(isFrom)) {
			/**
			 * 检测输入付款记录的正确性
			 * */
			if (!checkViewIsInput(et_payment_amount, "付款金额")) {
				return false;
			}
			if (!checkViewIsInput(tv_payment_date, "付款时间")) {
				return false;
			}
			/**
			 * 新增时，检测新增的付款记录时间是否晚于上一次付款时间,
			 * */
			if ("add".equals(see)) {
				// For a payment that is not the first, a displayed number of "1" is accepted at
				// once; otherwise the new date must sort strictly after date, so the same day as
				// the previous payment is rejected.
				if (!"1".equals(add)) {// 不是第一笔付款
					if (tv_payment_record_num.getText().toString().equals("1")) {
						return true;
					}
					if (date.compareTo(paymentDate) > 0 || date.equals(paymentDate)) {
						Utils.toast(mContext, "本次付款时间应晚于上次付款时间");
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 检查栏位是否填 写
	 * */
	private boolean checkViewIsInput(View view, String reminder) {
		// Uses an exact runtime-class match, not instanceof; a null view or a view of any other
		// class returns false with no toast.
		boolean canbedone = false;
		if (view != null) {
			if (TextView.class.equals(view.getClass())) {
				TextView tv = (TextView) view;
				// Text that is empty after trimming counts as missing, so a field of only spaces
				// fails.
				if (StringUtils.isNullOrEmpty(tv.getText().toString().trim())) {
					Utils.toast(activity, "请选择" + reminder);
				} else {
					canbedone = true;
				}
			} else if (EditText.class.equals(view.getClass())) {
				EditText et = (EditText) view;
				if (StringUtils.isNullOrEmpty(et.getText().toString().trim())) {
					Utils.toast(activity, "请输入" + reminder);
					// Only EditText fields take focus on failure; TextView date fields just show
					// the "please select" prompt.
					et.requestFocus();
				} else {
					canbedone = true;
				}
			}

		}
		return canbedone;
	}

	/**
	 * 时间计算，并返回天数
	 * */
	private String getTimeDif(TextView t1, TextView t2) throws ParseException {
		// Parses both texts as yyyy-MM-dd and returns the whole-day difference plus one, so the
		// count includes both ends; a ParseException on unparsable text goes to the caller.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String s1 = t1.getText().toString();
		String s2 = t2.getText().toString();
		Date d1 = df.parse(s1);
		Date d2 = df.parse(s2);
		// Integer division by 86,400,000 ms drops partial days, e.g. the same day gives 0 + 1 = 1,
		// and a stop date ten days after the start gives 10 + 1 = 11.
		long difTime = (d2.getTime() - d1.getTime()) / (3600 * 24 * 1000) + 1;
		String difDay = String.valueOf(difTime);
		return difDay;// 天数
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
