/*
 * Lets an agent collect money on one trade and obtain a POS order code for it, in intent-money,
 * deposit or commission mode chosen by the "isfrom" extra. In commission mode, startup runs
 * MySerialTask to load past payment records into list, and on success it chains
 * GetContractListTask to add fee items to listdeserve. Each PriceAdapter row lets the user type an
 * amount for one fee, which is stored back into that item's thismoney. The POS button sums those
 * amounts (or, in intent and deposit modes, takes the single input field), and MyPayCodeTask sends
 * them to the server. On success the code is shown and ISGETPOS is set, and in the three named
 * modes leaving by back key or header returns that flag to the caller.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.DeserveDetail;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.TMList;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POS支付
 */
public class EB_Sale_CommCollectActivity extends BaseActivity {
	private Context mContext = EB_Sale_CommCollectActivity.this;
	private EditText tv_commPrice;
	private TextView tv_commPrice_title;
	private LinearLayout ll_listrecord, ll_pay_code, ll_1_1,
			ll_tc_errornet/* 网络出错啦 */;
	private RelativeLayout ll_commcut;
	private ScrollView sv_trade_noerror;
	private Button bt_pos_code, bt_removePay;
	private LinearLayout ll_ivcode;// POS码界面
	private TextView tv_this_payNum, tv_warn/* 缴费成功后提示 */, tv_tc_nodata,
			tv_this_paycode;
	private MyListView list_payment, lv_comm_otherfees;
	private EditText tv_inputcommPrice; // 编辑本次支付
	private Dialog mProcessDialog, mProcessDialog1;
	private MyListAdapter payAdapter;
	private PriceAdapter priceAdapter;
	private int price = 0;
	private TextView tv_commNum;
	/**
	 * Holds the amount string sent as money by MyPayCodeTask, the trade id from the intent used by
	 * all three requests, the raw total from the intent, and the trade number shown at the top.
	 */
	private String thisMoney = "", tradeid = "", allMoney = "", tradeNum = "";
	private List<TMList> list = new ArrayList<TMList>();
	private List<DeserveDetail> listdeserve = new ArrayList<DeserveDetail>();
	/**
	 * Last value successfully parsed from the single amount field; a failed parse leaves the
	 * previous value, starting at 0, in place.
	 */
	private float collectPrice;
	private LinearLayout ll_this_title; // 本次支付title
	private String isfrom = ""; // 判断数据来自哪里
	/**
	 * Rebuilt on each POS click as itemtype,amount pairs joined by "|", e.g. "A,100|B,50.5"; it
	 * stays empty in intent and deposit modes.
	 */
	private String feeItemStr = ""; // 费用类型
	/**
	 * Set once a POS code has been issued, and handed back to the caller as the GETPOS extra when
	 * the screen is left.
	 */
	private boolean ISGETPOS = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_trade_commission);
		// isfrom must be read before initView, which picks labels and visible sections from it.
		isfrom = getIntent().getStringExtra("isfrom");
		if ("FROM_PURPOSE".equals(isfrom)) {
			setTitle("收意向金");
		} else if ("FROM_EARNEST".equals(isfrom)) {
			setTitle("收定金");
		} else {
			setTitle("收佣金");
		}
		initView();
		// getData may start the record request before setData runs; onPostExecute runs on the main
		// thread only after onCreate returns, so both adapters exist by then.
		getData();
		setData();
		registerListenter();
	}

	private void getData() {
		Utils.setWatcherDecimalPlaces2(tv_inputcommPrice);
		tradeid = getIntent().getStringExtra("tradeid");
		allMoney = getIntent().getStringExtra("allMoney");
		tradeNum = getIntent().getStringExtra("tradenumber");
		// Intent and deposit modes fetch nothing: the form is shown at once and the record list
		// hidden. Every other mode, commission included, loads payment records, which then load
		// the fee list.
		if ("FROM_PURPOSE".equals(isfrom) || "FROM_EARNEST".equals(isfrom)) {
			sv_trade_noerror.setVisibility(View.VISIBLE);
			ll_tc_errornet.setVisibility(View.GONE);
			ll_listrecord.setVisibility(View.GONE);
		} else {
			new MySerialTask().execute();
		}
	}

	private void registerListenter() {
		bt_removePay.setOnClickListener(this);
		bt_pos_code.setOnClickListener(this);
		ll_tc_errornet.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_pos_code:
			// Cleared on every click so entries from earlier attempts do not pile up.
			feeItemStr = "";
			Utils.hideSoftKeyBoard(EB_Sale_CommCollectActivity.this);
			// collectPrice only gates the intent and deposit modes; in commission mode the per-fee
			// amounts are checked instead.
			try {
				collectPrice = Float.parseFloat(tv_inputcommPrice.getText()
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Commission mode passes whatever the single field holds. Intent and deposit need a
			// positive typed amount, and so does any other mode before it falls into the fee-sum
			// branch.
			if ((collectPrice > 0 || "FROM_COMMISSION".equals(isfrom))) {
				if (!"FROM_PURPOSE".equals(isfrom)
						&& !"FROM_EARNEST".equals(isfrom)) {
					float price = 0.0f;
					// Sums each fee row's typed amount; a row whose amount is empty, null or not a
					// number adds nothing to the total or to feeItemStr. Example: amounts 100 and
					// 50.5 for types A and B give price 150.5 and feeItemStr "A,100|B,50.5".
					for (int i = 0; i < listdeserve.size(); i++) {
						try {
							if (!"".equals(listdeserve.get(i).thismoney)
									&& listdeserve.get(i).thismoney != null) {
								price += Float.valueOf(listdeserve.get(i).thismoney);
								feeItemStr += listdeserve.get(i).itemtype+ ",";
								feeItemStr += listdeserve.get(i).thismoney;
								if (i < listdeserve.size() - 1)
								feeItemStr += "|";
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// Float concatenation gives strings such as "150.5" or "100.0"; decimal()
					// later pads these to two places for display.
					thisMoney = price + "";
					if (price <= 0.00f) {
						Utils.toast(mContext, "请输入支付金额");
						// This break leaves the switch, so no POS request is sent when the fees
						// total zero or less.
						break;
					}
				} else {
					// The typed text is sent unchanged; collectPrice having been positive is the
					// only check on it.
					thisMoney = tv_inputcommPrice.getText().toString();
				}
				new MyPayCodeTask().execute();
			} else {
				Utils.toast(mContext, "请输入支付金额");
			}
			break;

		case R.id.ll_tc_errornet:
			// Retrying reloads both lists; on success the results replace list and are appended
			// to listdeserve.
			getData();
			break;
		}
	}

	/**
	 * Called at startup and again after the fee list loads. The adapters are created only on the
	 * first call, then re-bound to their lists together with the trade number and the formatted
	 * total, e.g. allMoney "2000" shows as "2000.00元".
	 */
	private void setData() {
		if (payAdapter == null)
			payAdapter = new MyListAdapter();
		if (priceAdapter == null)
			priceAdapter = new PriceAdapter();
		lv_comm_otherfees.setAdapter(priceAdapter);
		list_payment.setAdapter(payAdapter);
		tv_commNum.setText(tradeNum);
		decimal(allMoney, tv_commPrice, "元");
	}

	private void initView() {
		sv_trade_noerror = (ScrollView) findViewById(R.id.sv_trade_noerror);
		tv_commNum = (TextView) findViewById(R.id.tv_commNum);
		tv_commPrice = (EditText) findViewById(R.id.tv_commPrice);
		ll_pay_code = (LinearLayout) findViewById(R.id.ll_pay_code);
		ll_tc_errornet = (LinearLayout) findViewById(R.id.ll_tc_errornet);
		bt_pos_code = (Button) findViewById(R.id.bt_pos_code);
		ll_ivcode = (LinearLayout) findViewById(R.id.ll_ivcode);
		tv_inputcommPrice = (EditText) findViewById(R.id.tv_inputcommPrice);
		tv_tc_nodata = (TextView) findViewById(R.id.tv_tc_nodata);
		bt_removePay = (Button) findViewById(R.id.bt_removePay);
		tv_this_paycode = (TextView) findViewById(R.id.tv_this_paycode);
		tv_this_payNum = (TextView) findViewById(R.id.tv_this_payNum);
		ll_1_1 = (LinearLayout) findViewById(R.id.ll_1_1);
		list_payment = (MyListView) findViewById(R.id.list_payment);
		tv_warn = (TextView) findViewById(R.id.tv_warn);
		tv_commPrice_title = (TextView) findViewById(R.id.tv_commPrice_title);
		ll_listrecord = (LinearLayout) findViewById(R.id.ll_listrecord);
		ll_commcut = (RelativeLayout) findViewById(R.id.ll_commcut);
		lv_comm_otherfees = (MyListView) findViewById(R.id.lv_comm_otherfees);
		ll_this_title = (LinearLayout) findViewById(R.id.ll_this_title);

		// Intent and deposit modes keep the single amount row and hide the per-fee list. Every
		// other mode shows the per-fee list with its title and hides the single amount row and
		// ll_commcut.
		if ("FROM_PURPOSE".equals(isfrom)) {
			tv_commPrice_title.setText("意向金额:");
			lv_comm_otherfees.setVisibility(View.GONE);
		} else if ("FROM_EARNEST".equals(isfrom)) {
			tv_commPrice_title.setText("定金金额:");
			lv_comm_otherfees.setVisibility(View.GONE);
		} else {
			ll_this_title.setVisibility(View.VISIBLE);
			ll_1_1.setVisibility(View.GONE);
			ll_commcut.setVisibility(View.GONE);
			lv_comm_otherfees.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Swaps the form for the error panel; tapping that panel calls getData to retry.
	 */
	private void setFailView() {// 网络出错啦！
		sv_trade_noerror.setVisibility(View.GONE);
		ll_tc_errornet.setVisibility(View.VISIBLE);
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// In the three named modes the caller receives success plus GETPOS before the screen
		// closes; any other mode closes without setting a result.
		if ("FROM_COMMISSION".equals(isfrom)
				|| "FROM_PURPOSE".equals(isfrom)
				|| "FROM_EARNEST".equals(isfrom)) {
			Intent i = new Intent();
			i.putExtra("success", true);
			i.putExtra("GETPOS", ISGETPOS);
			setResult(RESULT_OK, i);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// Back in the three named modes is consumed here and delivers the same result as the
		// header handler; other keys and modes go to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& ("FROM_COMMISSION".equals(isfrom)
						|| "FROM_PURPOSE".equals(isfrom) || "FROM_EARNEST"
							.equals(isfrom))) {
			Intent i = new Intent();
			i.putExtra("success", true);
			i.putExtra("GETPOS", ISGETPOS);
			setResult(RESULT_OK, i);
			finish();
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	/**
	 * 保留小数
	 */
	private void decimal(CharSequence s, TextView v, String unit) {
		// A null input leaves the view unchanged.
		if (s != null) {
			String str = s.toString();
			// Values with a dot keep at most two fraction digits, cut rather than rounded:
			// "12.345" shows "12.34元" and "12.3" shows "12.30元". Values without a dot get ".00",
			// so "12" shows "12.00元".
			if (!StringUtils.isNullOrEmpty(str) && str.contains(".")
					&& str.length() > 1) {
				String strs[] = str.split("\\."); // 按小数点分割字符串
				int length = strs[0].length();
				// str becomes the text after the first dot; for "12." it is empty, and the view is
				// left unchanged.
				str = str.substring(length + 1);
				if (!"".equals(str)) {
					length = str.length();
					if (length > 2) {
						String text = strs[0] + "." + strs[1].substring(0, 2);
						v.setText(text + unit);
					} else if (length == 2) {
						String text = strs[0] + "." + strs[1].substring(0, 2);
						v.setText(text + unit);
					} else {
						if ("0".equals(s.toString())) {
							v.setText("0");
						} else {
							v.setText(s.toString() + "0" + unit);
						}
					}
				}
			} else {
				v.setText(s.toString() + ".00" + unit);
			}
		}
	}

	/**
	 * Binds the payment records in list one row per record, writing "--" for any empty field and
	 * formatting receivetime through StringUtils.getStringForDate.
	 */
	private class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused; the holder cached in the view tag spares repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.eb_trade_comm_item, null);
				holder.tv_trade_paytype = (TextView) convertView
						.findViewById(R.id.tv_trade_paytype);
				holder.tv_payStatus = (TextView) convertView
						.findViewById(R.id.tv_payStatus);
				holder.tv_paymoney = (TextView) convertView
						.findViewById(R.id.tv_paymoney);
				holder.tv_trade_time = (TextView) convertView
						.findViewById(R.id.tv_trade_time);
				holder.tv_trade_serial = (TextView) convertView
						.findViewById(R.id.tv_trade_serial);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TMList myList = list.get(position);
			if (!StringUtils.isNullOrEmpty(myList.title)) {
				holder.tv_trade_paytype.setText(myList.title);
			} else {
				holder.tv_trade_paytype.setText("--");
			}
			if (!StringUtils.isNullOrEmpty(myList.billnumber)) {
				holder.tv_trade_serial.setText(myList.billnumber);
			} else {
				holder.tv_trade_serial.setText("--");
			}
			if (!StringUtils.isNullOrEmpty(myList.payresult)) {
				holder.tv_payStatus.setText(myList.payresult);
			} else {
				holder.tv_payStatus.setText("--");
			}
			if (!StringUtils.isNullOrEmpty(myList.realreceive)) {
				holder.tv_paymoney.setText(myList.realreceive);
			} else {
				holder.tv_paymoney.setText("--");
			}
			if (!StringUtils.isNullOrEmpty(myList.receivetime)) {
				holder.tv_trade_time.setText(StringUtils
						.getStringForDate(myList.receivetime));
			} else {
				holder.tv_trade_time.setText("--");
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_trade_paytype;
			TextView tv_payStatus;
			TextView tv_paymoney;
			TextView tv_trade_time;
			TextView tv_trade_serial;
		}
	}

	/**
	 * Binds the fee items in listdeserve to editable rows; each row's EditText writes its text
	 * back into the item's thismoney, which onClick later sums. A row view is reused for different
	 * positions, so the position is read from the EditText tag rather than captured when the row
	 * is built.
	 */
	private class PriceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listdeserve.size();
		}

		@Override
		public Object getItem(int i) {
			return listdeserve.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		private Integer index = -1;

		@Override
		public View getView(final int i, View convertview, ViewGroup viewGroup) {
			ViewHolder holder;
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = LayoutInflater.from(mContext).inflate(
						R.layout.eb_sale_comminfo_item, null);
				holder.et_thisother_price = (EditText) convertview
						.findViewById(R.id.et_thisother_price);
				holder.tv_comminfo_title = (TextView) convertview
						.findViewById(R.id.tv_comminfo_title);
				holder.tv_other_allprice = (TextView) convertview
						.findViewById(R.id.tv_other_allprice);
				// The tag is set here and again on every getView call, so the watcher writes to
				// the position the row currently shows.
				holder.et_thisother_price.setTag(i);
				holder.et_thisother_price
						.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View view, MotionEvent me) {
								if (me.getAction() == MotionEvent.ACTION_UP) {
									index = (Integer) view.getTag();
								}
								return false;
							}
						});
				// One watcher is attached per inflated row and keeps that row's holder, so it
				// always edits the field it is attached to.
				class MyTextWatcher implements TextWatcher {

					private ViewHolder mHolder;

					public MyTextWatcher(ViewHolder holder) {
						mHolder = holder;
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// The row position comes from the EditText tag, updated on every getView
						// call to the position the row currently shows.
						int position = (Integer) mHolder.et_thisother_price
								.getTag();
						// Empty text and a lone dot skip the limit check but are still stored.
						// Example: with itemmoney "100", typing "1000" shows the toast and setText
						// trims the text to "100"; that setText re-enters this watcher, which
						// stores "100".
						if (s != null && !"".equals(s.toString())&&!".".equals(s.toString())) {
							if(Float.valueOf(s.toString())>Float.valueOf(listdeserve.get(position).itemmoney)){
								Utils.toast(mContext, "本次支付金额不能大于应收金额");
								mHolder.et_thisother_price.setText(s.toString().substring(0, s.length()-1));
								mHolder.et_thisother_price.setSelection(s.toString().length() - 1);
							}
						}
						// Runs on every change, including the one caused by getView's setText, so
						// thismoney tracks what the field shows.
						listdeserve.get(position).thismoney = mHolder.et_thisother_price.getText().toString();
					}
				}
				holder.et_thisother_price
						.addTextChangedListener(new MyTextWatcher(holder));
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}

			holder.tv_comminfo_title
					.setText(listdeserve.get(i).itemtypename);
			holder.tv_other_allprice
					.setText(listdeserve.get(i).itemmoney);
			// The tag must be updated before the setText below: setText fires the watcher, which
			// would otherwise store this row's amount into the item the view showed before.
			holder.et_thisother_price.setTag(i);
			holder.et_thisother_price.setText(listdeserve.get(i).thismoney);
			Utils.setWatcherDecimalPlaces2(holder.et_thisother_price);
			return convertview;
		}

		class ViewHolder {
			TextView tv_comminfo_title, tv_other_allprice;
			EditText et_thisother_price;
		}
	}

	/**
	 * 获取支付记录
	 */
	private class MySerialTask extends AsyncTask<Void, Void, QueryResult3<TMList>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// mProcessDialog is shared with MyPayCodeTask; no dialog is shown if the activity is
			// already finishing.
			if (!EB_Sale_CommCollectActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult3<TMList> doInBackground(Void... params) {
			QueryResult3<TMList> result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetPayRecord");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("tradeID", tradeid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// Field names handed to the parser alongside the payrecord element name and the TMList
			// class.
			Map<String, Boolean> pairs = new HashMap<String, Boolean>();
			pairs.put("result", true);
			pairs.put("message", true);
			pairs.put("watingpayment", true);
			try {
				result = AgentApi.getQueryResultByPullXmlByYxd1(map, "payrecord",
						TMList.class, pairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult3<TMList> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success needs result "1" and a non-empty message; anything else shows the error
				// panel.
				if ("1".equals(result.result)
						&& !StringUtils.isNullOrEmpty(result.message)) {
					// list is replaced rather than appended, so a retry does not duplicate
					// records.
					list.clear();
					list.addAll(result.getList());
					float wait = 0;
					// A non-numeric watingpayment leaves wait at 0, so a non-empty value that
					// cannot be parsed counts as nothing left to pay.
					try {
						wait = Float.valueOf(result.watingpayment); // 剩余金额
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
					// When nothing remains to be paid, the POS input area, the fee title and the
					// fee list are hidden.
					if (!StringUtils.isNullOrEmpty(result.watingpayment)
							&& wait <= 0) {
						ll_pay_code.setVisibility(View.GONE);
						ll_this_title.setVisibility(View.GONE);
						lv_comm_otherfees.setVisibility(View.GONE);
					}
					if (list.size() == 0) {
						tv_tc_nodata.setVisibility(View.VISIBLE);
						list_payment.setVisibility(View.GONE);
					} else {
						list_payment.setVisibility(View.VISIBLE);
						tv_tc_nodata.setVisibility(View.GONE);
					}
					// The fee list is requested only after the records load successfully, so a
					// failure here never shows fees.
					new GetContractListTask().execute();
				} else {
					setFailView(); // 网络出错
				}
			} else {
				Utils.toastFailNet(mContext);
				setFailView(); // 网络出错
			}
			// The dialog is dismissed on every outcome, after the chained task has been started.
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
	}

	// 获取费用列表
	private class GetContractListTask extends
			AsyncTask<Void, Void, QueryResult<DeserveDetail>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!EB_Sale_CommCollectActivity.this.isFinishing()) {
				mProcessDialog1 = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<DeserveDetail> doInBackground(Void... params) {
			QueryResult<DeserveDetail> result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetDeserveList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("tradeID", tradeid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				result = AgentApi.getQueryResultByPullXml(map,
						"deservedetaildto", DeserveDetail.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<DeserveDetail> result) {
			super.onPostExecute(result);
			// Dismissed before any branch, so the error paths close it too.
			if (mProcessDialog1 != null && mProcessDialog1.isShowing()) {
				mProcessDialog1.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)
						&& !StringUtils.isNullOrEmpty(result.message)) {
					listdeserve.addAll(result.getList());
					sv_trade_noerror.setVisibility(View.VISIBLE);
					ll_tc_errornet.setVisibility(View.GONE);
					// setData re-binds both lists and refreshes the header texts, after which both
					// adapters are notified to redraw.
					setData();
					payAdapter.notifyDataSetChanged();
					priceAdapter.notifyDataSetChanged();
				} else {
					setFailView();
				}
			} else {
				Utils.toastFailNet(mContext);
				setFailView();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog1 != null && mProcessDialog1.isShowing()) {
				mProcessDialog1.dismiss();
			}
		}
	}

	/**
	 * 获取POS码
	 */
	private class MyPayCodeTask extends AsyncTask<String, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!EB_Sale_CommCollectActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected Result doInBackground(String... params) {
			Result result = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "PosPay");
			map.put("city", mApp.getUserInfo().city);
			map.put("orderId", tradeid);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("mallUserId", mApp.getUserInfo().userid);
			map.put("userName", mApp.getUserInfo().username);
			// thisMoney and feeItemStr were filled by onClick just before this task started.
			map.put("money", thisMoney);
			map.put("feeItem", feeItemStr);
			// payType is 1 for FROM_PURPOSE, 2 for FROM_EARNEST, and 0 for commission and any
			// other mode.
			if ("FROM_PURPOSE".equals(isfrom)) {
				map.put("payType", "1");
			} else if ("FROM_EARNEST".equals(isfrom)) {
				map.put("payType", "2");
			} else {
				map.put("payType", "0");
			}

			try {
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// On success the input widgets give way to the issued code (posorderid) and the
				// amount, e.g. thisMoney "150.5" shown as "150.50元".
				if ("1".equals(result.result)) {
					ll_this_title.setVisibility(View.GONE);
					lv_comm_otherfees.setVisibility(View.GONE);
					ll_1_1.setVisibility(View.INVISIBLE);
					bt_pos_code.setVisibility(View.GONE);
					ll_ivcode.setVisibility(View.VISIBLE);
					setTitle("POS支付");
					tv_this_paycode.setText(result.posorderid);
					decimal(thisMoney, tv_this_payNum, "元");
					tv_warn.setVisibility(View.VISIBLE);
					// Remembered so the exit paths can tell the caller that a code was issued.
					ISGETPOS = true;
				} else {
					// A failure with no server message shows nothing.
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
	}

}
