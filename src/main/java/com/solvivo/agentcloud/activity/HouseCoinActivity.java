/*
 * Lets the user split a coin balance, passed in through the intent, across brokers picked on
 * another screen, then posts the split to the server. Picked brokers come back through
 * onActivityResult into mCoinList, which HouseCoinAdapter shows. Each row's amount can be typed,
 * or stepped by one with minus/plus buttons routed through mHandler, while the top field writes
 * one amount into every row at once. Each of these edits refreshes the running total through
 * calculateCoin. selectedPosition is shared by the touch, focus and text listeners and picks the
 * row that typed text belongs to. On confirm, amounts are checked against the balance and sent by
 * SubmitHouseCoinTask, whose result picks the outcome screen.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.BrokerDetailEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.Fangcoininfos;
import com.solvivo.agentcloud.entity.json.GetFangCoinInfo;
import com.solvivo.agentcloud.entity.json.HouseCoinBean;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房币分配页面
 */
public class HouseCoinActivity extends BaseActivity {

	private RelativeLayout rlBack, rlAddPerson;
	private TextView tvTotalPrice, tvSurplus;
	private Button btSumitHouseCoin;
	private EditText etDistributionPrice;
	private ListView lvHouseCoin;
	private HouseCoinAdapter myAdapter;
	private List<BrokerDetailEntity> mCoinList;
	private String fangcoinTypeId;
	/**
	 * Fixed operation type written into the request body on every submit.
	 */
	private int operatetype = 1;
	private UserInfo userInfo;
	private int customerid = 0;
	/**
	 * Balance as received in the intent extra, shown as the remaining amount and in the hint;
	 * replaced by the extra in initData, so it can end up null.
	 */
	private String totalQuantity = "0.00";
	/**
	 * Numeric balance, used as the upper bound for the sum of all row amounts at submit time.
	 */
	private double totalQuantityDouble;
	/**
	 * Per-broker cap for the top field: the whole balance before any broker is picked, then the
	 * balance split evenly among the picked brokers.
	 */
	private int averageInt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_coin);
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-分配房币页");
		initData();
		initView();
		registListener();
	}

	private void registListener() {
		btSumitHouseCoin.setOnClickListener(mOnclick);
		rlBack.setOnClickListener(mOnclick);
		rlAddPerson.setOnClickListener(mOnclick);
		etDistributionPrice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the shared field clears the row selection, so row text watchers skip
				// the rows this field rewrites.
				selectedPosition = -1;
				return false;
			}
		});
		etDistributionPrice.addTextChangedListener(distributeTextWatcher);
	}

	/**
	 * Sums every row amount that is neither empty nor exactly "0". Example: "1200.5" and "300"
	 * give 1500.5, which the default DecimalFormat writes as "1,500.5"; removing the grouping
	 * comma yields "1500.5", the form that checkSubmitHouseCoin later parses back.
	 */
	public String calculateCoin() {
		Double houseCoinDouble = 0d;
		if (mCoinList != null && mCoinList.size() > 0) {
			for (int i = 0; i < mCoinList.size(); i++) {
				if (!StringUtils.isNullOrEmpty(mCoinList.get(i).getPrice()) && !"0".equals(mCoinList.get(i).getPrice())) {
					Double priceDouble = Double.parseDouble(mCoinList.get(i).getPrice());
					houseCoinDouble += priceDouble;
				}
			}
		}
		DecimalFormat decimalFormat = new DecimalFormat();// 格式化
		return decimalFormat.format(houseCoinDouble).replace(",", "");
	}

	private void initData() {
		mCoinList = new ArrayList<BrokerDetailEntity>();
		userInfo = mApp.getUserInfo();
		fangcoinTypeId = getIntent().getStringExtra("fangcoinTypeId");
		totalQuantity = getIntent().getStringExtra("totalQuantity");
		if (!StringUtils.isNullOrEmpty(totalQuantity)) {
			totalQuantityDouble = Double.valueOf(totalQuantity);
			// Before any broker is chosen, the per-person cap is the whole balance with its
			// fraction dropped, e.g. 100.75 gives 100.
			averageInt = (int) totalQuantityDouble;
		}
	}

	private void initView() {
		rlBack = (RelativeLayout) findViewById(R.id.rl_back_img);
		rlAddPerson = (RelativeLayout) findViewById(R.id.rl_add);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tvSurplus = (TextView) findViewById(R.id.tv_surplus);
		btSumitHouseCoin = (Button) findViewById(R.id.bt_housecoin_submit);
		etDistributionPrice = (EditText) findViewById(R.id.et_distribution_price);
		lvHouseCoin = (ListView) findViewById(R.id.lv_housecoin);
		// Nothing is distributed yet, so the remaining amount shown is the full balance.
		tvSurplus.setText(totalQuantity);
		etDistributionPrice.setHint("当前最大可分配" + totalQuantity);
		myAdapter = new HouseCoinAdapter(mCoinList);
		lvHouseCoin.setAdapter(myAdapter);
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener mOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_back_img:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-分配房币页", "点击", "退出");
				finish();
				break;
			case R.id.rl_add:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-分配房币页", "点击", "添加经纪人");
				Intent intent = new Intent(mContext, SelectAgentPersonActivity.class);
				// Request code 100 is the one onActivityResult handles to receive the picked
				// brokers.
				startActivityForResult(intent, 100);
				break;
			case R.id.bt_housecoin_submit:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-分配房币页", "点击", "确认");
				checkSubmitHouseCoin();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提交房币
	 */
	private void checkSubmitHouseCoin() {
		// Checks run in order and stop at the first failure: no brokers, then a row equal to "0",
		// then an empty row, then a total that is empty, zero or larger than the balance.
		if (mCoinList == null || mCoinList.size() == 0) {
			Utils.toast(mContext, "请选择经纪人");
			return;
		}
		for (int i = 0; i < mCoinList.size(); i++) {
			if ("0".equals(mCoinList.get(i).getPrice())) {
				Utils.toast(mContext, "分配金额不能为0");
				return;
			}
			if (StringUtils.isNullOrEmpty(mCoinList.get(i).getPrice())) {
				Utils.toast(mContext, "请分配金额（房币）");
				return;
			}

		}
		// The total is read back from the label that calculateCoin fills, so it already has its
		// grouping commas removed and can be parsed.
		String totalPrice = tvTotalPrice.getText().toString();
		if (StringUtils.isNullOrEmpty(totalPrice)) {
			Utils.toast(mContext, "请分配金额（房币）");
			return;
		}
		if (!StringUtils.isNullOrEmpty(totalPrice)) {
			Double priceDouble = Double.parseDouble(totalPrice);
			if (0 == priceDouble) {
				Utils.toast(mContext, "请分配金额（房币）");
				return;
			}
			if (priceDouble > totalQuantityDouble) {
				Utils.toast(mContext, "分配房币总数不能多于房币余额");
				return;
			}
		}
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确认按规则进行分配")
				.setPositiveButton("分配", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The request is sent only after the user confirms in the dialog.
						new SubmitHouseCoinTask().execute();
						return;
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						return;
					}

				}).show();
	}

	// 获取反馈后的处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				// The old selection is dropped and the total label cleared, since the returned
				// list replaces the previous one completely.
				mCoinList.clear();
				tvTotalPrice.setText("");
				mCoinList = (ArrayList<BrokerDetailEntity>) data.getExtras().get("list");
				if (mCoinList != null && mCoinList.size() > 0) {

					// The cast binds before the division, so the integer part of the balance is
					// divided by the broker count with integer division. Example: a balance of
					// 100.5 and 3 brokers gives 100 / 3 = 33.
					averageInt = (int) totalQuantityDouble / mCoinList.size();
					etDistributionPrice.setHint("当前最大可分配" + averageInt);
				}
				// mCoinList now points to a new list, so the adapter must be given the new
				// reference before it redraws.
				myAdapter.update(mCoinList);
				myAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * 提交房币
	 */
	private class SubmitHouseCoinTask extends AsyncTask<Void, Void, GetFangCoinInfo> {
		private Dialog mProcessDialog;

		@Override
		protected GetFangCoinInfo doInBackground(Void... params) {

			GetFangCoinInfo getFangCoinInfo = null;

			// Any exception while building the request, posting it or parsing the reply leaves the
			// result null, which onPostExecute reports as a connection failure.
			try {
				Map<String, String> pairs = new HashMap<String, String>();

				pairs.put("messagename", "jjyqg_fangcoinGrantOrTakebackJSON");
				// Session tokens from the stored user info go along with every request.
				pairs.put("sfut", userInfo.sfut_cookie);
				pairs.put("sfyt", userInfo.sfyt);
				List<Fangcoininfos> list = new ArrayList<Fangcoininfos>();
				for (int i = 0; i < mCoinList.size(); i++) {
					Fangcoininfos fangCoinInfos = new Fangcoininfos();
					Double quantity = 0d;
					String price = mCoinList.get(i).getPrice();
					// A row with no amount is sent as quantity 0, and each quantity is paired with
					// that broker's bcid.
					if (!StringUtils.isNullOrEmpty(price)) {
						quantity = Double.parseDouble(price);
					}
					fangCoinInfos.setQuantity(quantity);
					fangCoinInfos.setTocustomerid(mCoinList.get(i).getBcid());
					list.add(fangCoinInfos);
				}

				HouseCoinBean houseCoinBean = new HouseCoinBean();
				houseCoinBean.setFangcointypeid(fangcoinTypeId);
				houseCoinBean.setOperatetype(operatetype);
				houseCoinBean.setSource("经纪云");
				houseCoinBean.setFangcoininfos(list);

				// The whole distribution is sent as one JSON string in the "json" form field.
				pairs.put("json", new Gson().toJson(houseCoinBean).toString());
				String resultdata = AgentApi.getStringPost(pairs);
				if (!StringUtils.isNullOrEmpty(resultdata)) {
					getFangCoinInfo = new Gson().fromJson(resultdata, GetFangCoinInfo.class);

				}
			} catch (Exception e) {
				e.printStackTrace();
				getFangCoinInfo = null;
			}

			return getFangCoinInfo;
		}

		@Override
		protected void onPostExecute(GetFangCoinInfo result) {
			if (!isCancelled()) {

				mProcessDialog.dismiss();
				if (result != null) {

					Intent intent = new Intent(mContext, OperateActivity.class);
					// Code "1" opens the outcome screen with operate "1" and closes this page. Any
					// other code opens it with operate "2" and keeps this page, so the user can
					// edit and submit again.
					if ("1".equals(result.code)) {
						intent.putExtra("operate", "1");
						startActivity(intent);
						finish();
					} else {
						intent.putExtra("operate", "2");
						startActivity(intent);
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!HouseCoinActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
			}

			// Dismissing the progress dialog cancels the task, so once the user closes it, the
			// isCancelled check in onPostExecute stops the result from being handled.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
	}

	/**
	 * Index of the row whose amount field the user last lifted a finger on; -1 means no row, as
	 * when the shared top field is in use.
	 */
	private int selectedPosition = -1;

	/**
	 * Binds each broker row to an amount field and minus/plus buttons; it reads and writes the
	 * amounts straight on the BrokerDetailEntity objects in mList.
	 */
	public class HouseCoinAdapter extends BaseAdapter {

		List<BrokerDetailEntity> mList;

		public void update(List<BrokerDetailEntity> list) {
			mList = list;
		}

		public HouseCoinAdapter(List<BrokerDetailEntity> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(HouseCoinActivity.this).inflate(R.layout.item_housecoin, null);
				vh = new ViewHolder();
				vh.etPrice = (EditText) convertView.findViewById(R.id.et_price);
				vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tvStore = (TextView) convertView.findViewById(R.id.tv_shop);
				vh.tvMinus = (TextView) convertView.findViewById(R.id.tv_minus);
				vh.tvPlus = (TextView) convertView.findViewById(R.id.tv_plus);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The row index is stored as the field's tag, so the shared touch listener can tell
			// which row was touched.
			vh.etPrice.setOnTouchListener(mOnTouchListener);
			vh.etPrice.setOnFocusChangeListener(mOnFocusChangeListener);
			vh.etPrice.setTag(position);
			// position记录其EditText的位置
			if (selectedPosition != -1 && position == selectedPosition)// 以下是关于虚拟键盘的的处理
			{
				// 如果当前的EditText是所选择的，那么就给它焦点
				vh.etPrice.requestFocus();
			} else {
				vh.etPrice.clearFocus();
			}

			String price = mList.get(position).getPrice();
			if (!StringUtils.isNullOrEmpty(price)) {
				// The cursor goes to the end so that, after a rebind, typing continues after the
				// existing digits.
				vh.etPrice.setText(price);
				vh.etPrice.setSelection(price.length());
			} else {
				vh.etPrice.setText("");
			}
			vh.tvName.setText(mList.get(position).getRealName());
			vh.tvStore.setText(mList.get(position).getDeptName());
			vh.tvMinus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-分配房币页", "点击", "减号");
					// Clicks only post a message holding the row index; mHandler changes the
					// amount and refreshes the list.
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}

			});
			vh.tvPlus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-分配房币页", "点击", "加号");
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}

			});

			return convertView;
		}

		View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 当手指离开的时候
					EditText editText = (EditText) v;
					selectedPosition = (Integer) editText.getTag();// 记录点击了的EditText
				}
				return false;
			}

		};
		/**
		 * Attached only while a row field has focus. It writes the cleaned-up text into the
		 * selected row's entity and refreshes the total.
		 */
		TextWatcher mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (selectedPosition != -1) {
					String temp = s.toString();
					int posDot = temp.indexOf(".");
					// A leading dot becomes "0.", e.g. ".5" becomes "0.5".
					if (posDot == 0) {
						s.insert(0, "0");
					}
					// A third decimal digit is removed. Example: "1.234" has its dot at 1 and 5 -
					// 1 - 1 = 3 decimals, so the character at index 4 is deleted, giving "1.23".
					if (posDot > 0 && temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
					BrokerDetailEntity item = mList.get(selectedPosition);
					item.setPrice("" + s.toString());
					tvTotalPrice.setText(calculateCoin());
				}
			}
		};

		View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 得到焦点的时候就addTextChangedListener，失去焦点的时候就删除
				EditText et = ((EditText) v);
				if (hasFocus) {
					et.addTextChangedListener(mTextWatcher);
				} else {
					et.removeTextChangedListener(mTextWatcher);
				}
			}
		};

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;
		// The Enter key hides the soft keyboard and is consumed here instead of being passed on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			Context mContext = this.mContext;
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive())
				inputMethodManager.hideSoftInputFromWindow(HouseCoinActivity.this.getCurrentFocus().getWindowToken(),
						0);
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	public class ViewHolder {
		EditText etPrice;
		TextView tvName, tvStore, tvPlus, tvMinus;
	}

	/**
	 * what 1 lowers the row at arg1 by one, what 2 raises it by one; both then refresh the total
	 * and the list.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String priceMinus = mCoinList.get(msg.arg1).getPrice();
				if (!StringUtils.isNullOrEmpty(priceMinus)) {
					Double priceDouble = Double.parseDouble(priceMinus);
					// Amounts below 1 are left unchanged, so stepping down never goes below zero.
					// For example, 0.5 stays 0.5.
					if (priceDouble >= 1) {
						priceDouble--;
						DecimalFormat decimalFormat = new DecimalFormat();// 格式化
						priceMinus = decimalFormat.format(priceDouble).replace(",", "");
						mCoinList.get(msg.arg1).setPrice(priceMinus);
					}
				}
				tvTotalPrice.setText(calculateCoin());
				myAdapter.notifyDataSetChanged();
				break;
			case 2:
				String pricePlus = mCoinList.get(msg.arg1).getPrice();
				if (!StringUtils.isNullOrEmpty(pricePlus)) {
					Double priceDouble = Double.parseDouble(pricePlus);
					priceDouble = priceDouble + 1;
					DecimalFormat decimalFormat = new DecimalFormat();// 格式化
					pricePlus = decimalFormat.format(priceDouble).replace(",", "");
					mCoinList.get(msg.arg1).setPrice(pricePlus);
				} else {
					// An empty row starts at 1 when plus is pressed.
					mCoinList.get(msg.arg1).setPrice("1");
				}

				tvTotalPrice.setText(calculateCoin());
				myAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Cleans up the shared amount, caps it at averageInt, then copies it into every picked
	 * broker's row.
	 */
	TextWatcher distributeTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String realPrice = "";
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				try {
					realPrice = s.toString();
					// setText here runs this watcher again with the cleaned text, and that nested
					// pass performs the same row updates.
					if (realPrice.indexOf(".") == 0) {
						realPrice = "0" + realPrice;
						etDistributionPrice.setText(realPrice);
						etDistributionPrice.setSelection(realPrice.length());
					}
					if (!StringUtils.isNullOrEmpty(realPrice)) {
						if (realPrice.contains(".") && realPrice.length() > 1) {
							String[] item = realPrice.split("\\.");
							if (item.length >= 2) {
								if (item[1].length() > 2) {
									// Extra decimals are cut, not rounded. For example, "2.567"
									// becomes "2.56".
									realPrice = item[0] + "." + item[1].substring(0, 2);
									etDistributionPrice.setText(realPrice);
									etDistributionPrice.setSelection(realPrice.length());
								}
							}
						}
					}

				} catch (Exception e) {
				}
				double d = Double.valueOf(realPrice);
				// Over the per-person cap, the field is reset to the cap. For example, with a cap
				// of 33, typing 40 shows a notice and sets "33".
				if (d > averageInt) {
					Utils.toast(mContext, "输入分配金额不能多于最大可分配金额");
					realPrice = averageInt + "";
					if (!StringUtils.isNullOrEmpty(realPrice)) {
						etDistributionPrice.setText(realPrice);
						etDistributionPrice.setSelection(realPrice.length());
					}
				}
			}
			if (mCoinList != null && mCoinList.size() > 0) {
				for (int i = 0; i < mCoinList.size(); i++) {
					// When the field is cleared, every row is set to "", so the total becomes 0.
					mCoinList.get(i).setPrice("" + realPrice);
				}
				myAdapter.notifyDataSetChanged();
				tvTotalPrice.setText(calculateCoin());
			}
		}
	};
}
