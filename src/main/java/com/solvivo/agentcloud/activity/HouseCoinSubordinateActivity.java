/*
 * Lets a user grant house coins to, or take them back from, one subordinate. The intent supplies
 * the subordinate id, coin type, total and available amounts, and name; a radio group picks the
 * operation; and an edit box takes the amount. The amount is clamped while typing and checked
 * again on submit. After a confirmation dialog, SubmitHouseCoinTask posts the operation as JSON
 * and opens OperateActivity with a result flag. The radio listener sets operatetype, checkSubmit
 * sets quantity, and the task reads both, so initData must run before initView, which displays the
 * intent values.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.Fangcoininfos;
import com.solvivo.agentcloud.entity.json.GetFangCoinInfo;
import com.solvivo.agentcloud.entity.json.HouseCoinBean;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	下属管理页
 */
public class HouseCoinSubordinateActivity extends BaseActivity {
	//fangcoinTypeId totalQuantity availableQuantity name 房币类型ID 总额 可用额度 名字
	private String fangcoinTypeId, totalQuantity, availableQuantity, name, groupName;
	/**
	 * Parsed copies of the intent strings, used only by the text watcher; each stays 0 when its
	 * extra is missing or empty.
	 */
	private double totalQuantityDouble,availableQuantityDouble;
	// 操作类型 ：1分配；2回收
	private int operatetype = 1;
	// 下属id
	private int customerid = 0;
	private Button btSumitHouseCoin;
	private RelativeLayout rlBack;
	// 0~分配 1~收回
	private RadioGroup rgHouseCoin;
	private RadioButton rbDistribution, rbTakeBack;
	// 控制line显示，0~分配 1~收回 0~可见 4~消失
	private View lineDis, lineBack;
	/**
	 * The list index equals operatetype - 1, so index 0 is the grant line and index 1 the
	 * take-back line.
	 */
	private List<View> lines = new ArrayList<View>();
	// 可修改items
	private TextView tvTitle, tvName, tvHouseCoin, tvStore;
	private EditText etPrice;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subordinate_manage);
		Analytics.showPageView("经纪云-"+UtilsLog.version+"-A-下属管理页");
		initData();
		initView();
		// Runs after initView because it attaches listeners to views that initView looks up.
		registListener();
	}

	private void registListener() {
		btSumitHouseCoin.setOnClickListener(mOnclick);
		rlBack.setOnClickListener(mOnclick);
		// 房币最多2位小数
		Utils.setWatcherDecimalPlaces2(etPrice);
		etPrice.addTextChangedListener(mTextWatcher);
		rgHouseCoin.setOnCheckedChangeListener(mOncheckedChangeListener);
	};

	private void initData() {
		userInfo = mApp.getUserInfo();
		String cusid = getIntent().getStringExtra("customerId");
		if (!StringUtils.isNullOrEmpty(cusid)) {
			// The extra must be a decimal integer string, or parseInt throws.
			customerid=Integer.parseInt(cusid);
		}
		fangcoinTypeId = getIntent().getStringExtra("fangcoinTypeId");
		
		availableQuantity = getIntent().getStringExtra("availableQuantity");
		if (!StringUtils.isNullOrEmpty(availableQuantity)) {
			availableQuantityDouble = Double.valueOf(availableQuantity);
		}
		
		totalQuantity = getIntent().getStringExtra("totalQuantity");
		if (!StringUtils.isNullOrEmpty(totalQuantity)) {
			totalQuantityDouble = Double.valueOf(totalQuantity);
		}
		
		name = getIntent().getStringExtra("name");
	}

	private void initView() {
		rlBack = (RelativeLayout) findViewById(R.id.rl_back_img);
		// 以下4个id为RadioGroup里的items
		rgHouseCoin = (RadioGroup) findViewById(R.id.rg_housecoin_manage);
		rbDistribution = (RadioButton) findViewById(R.id.rb_distribution);
		rbTakeBack = (RadioButton) findViewById(R.id.rb_takeback);
		lineDis = findViewById(R.id.view_line_dis);// item分配后面的line
		lineBack = findViewById(R.id.view_line_back);// item收回后面的line
		lines.add(lineDis);
		lines.add(lineBack);
		// 以下5项可变更内容
		tvTitle = (TextView) findViewById(R.id.tv_housecoin_way);
		etPrice = (EditText) findViewById(R.id.et_housecoin_way);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvHouseCoin = (TextView) findViewById(R.id.tv_housecoin);
		tvStore = (TextView) findViewById(R.id.tv_store);
		btSumitHouseCoin = (Button) findViewById(R.id.bt_submit_housecoin);
		tvName.setText(name);
		tvHouseCoin.setText(availableQuantity+"房币");
	}

	// 更新分界线
	private void updateLines(int position) {
		for (int i = 0; i < lines.size(); i++) {
			lines.get(i).setVisibility(View.INVISIBLE);
		}
		lines.get(position).setVisibility(View.VISIBLE);
	}

	// 提交前校验输入
	private boolean checkSubmit() {

		boolean isCanSubmit = false;
		String price = etPrice.getText().toString();
		if (StringUtils.isNullOrEmpty(price)) {
			Utils.toast(mContext, "请输入房币");
			return isCanSubmit;
		} else {
			quantity = Double.parseDouble(price);
			if (0 == quantity) {
				Utils.toast(mContext, "输入房币不能为0");
				return isCanSubmit;
			}else {
				// Take-back is limited by the available amount and grant by the total, the same
				// pairing the text watcher uses.
				if (2 == operatetype) {
					
					Double dAvailable = Double.parseDouble(availableQuantity);
					if (quantity>dAvailable) {
						Utils.toast(mContext, "输入房币大于可回收房币");
						return isCanSubmit;
					}
				}else {
					Double dTotal = Double.parseDouble(totalQuantity);
					if (quantity>dTotal) {
						Utils.toast(mContext, "输入房币大于可分配房币");
						return isCanSubmit;
					}
				}
				isCanSubmit = true;
			}
		}
		return isCanSubmit;

	};

	// 监控输入框变化
	TextWatcher mTextWatcher = new TextWatcher() {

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
			String priceStr = "";
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				double price = Double.valueOf(s.toString());
				if (1 == operatetype) {
					// 是否大于了可分配金额
					if (price > totalQuantityDouble) {
						Utils.toast(mContext, "输入金额不能多于最大可分配金额");
						priceStr = totalQuantityDouble + "";
						if (!StringUtils.isNullOrEmpty(priceStr)) {
							etPrice.setText(priceStr);
							etPrice.setSelection(priceStr.length());// 定位光标到结尾
						}
					}
					
				} else {// 是否大于了可收回金额
					if (price > availableQuantityDouble) {
						Utils.toast(mContext, "输入金额不能多于最大可收回金额");
						priceStr = availableQuantityDouble + "";
						if (!StringUtils.isNullOrEmpty(priceStr)) {
							etPrice.setText(priceStr);
							etPrice.setSelection(priceStr.length());// 定位光标到结尾
						}
					}
				}
			}

		}
	};

	// 分配 收回 状态改变
	RadioGroup.OnCheckedChangeListener mOncheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Clearing first means a value typed under the old mode is never checked against the
			// new limit; the empty text passes through the watcher unchanged.
			etPrice.setText("");
			// 分配
			if (checkedId == R.id.rb_distribution) {
				operatetype = 1;
				tvTitle.setText("分配金额（房币）");
				etPrice.setHint("请输入分配房币数量");
			}
			// 收回
			else if (checkedId == R.id.rb_takeback) {
				operatetype = 2;
				tvTitle.setText("收回金额（房币）");
				etPrice.setHint("请输入收回房币数量");
			}
			updateLines(operatetype - 1);

		}
	};

	View.OnClickListener mOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_back_img:
				Analytics.trackEvent("经纪云-"+UtilsLog.version+"-A-下属管理页", "点击", "退出");
				finish();
				break;
			case R.id.bt_submit_housecoin:
				Analytics.trackEvent("经纪云-"+UtilsLog.version+"-A-下属管理页", "点击", "确定");
				// The confirmation dialog is built only after validation passes, and the task
				// starts only from its positive button, so quantity is always set before the task
				// reads it.
				if (checkSubmit()) {
					String title;
					if (1 == operatetype) {
						title="分配";
					}else {
						title="收回";
					}
					new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage("即将"+title+String.valueOf(quantity) + "房币")
							.setPositiveButton(title,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											new SubmitHouseCoinTask().execute();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();

										}
									}).show();

				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Written by checkSubmit and read by the dialog message and by SubmitHouseCoinTask on its
	 * background thread.
	 */
	private Double quantity;

	/**
	 * Sends one grant or take-back request and hands the result to OperateActivity. The progress
	 * dialog and the task are tied: dismissing the dialog cancels the task, and cancelling the
	 * task dismisses the dialog.
	 */
	private class SubmitHouseCoinTask extends
			AsyncTask<Void, Void, GetFangCoinInfo> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
			// Dismissing the progress dialog, for example with the back key, cancels the request.
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							SubmitHouseCoinTask.this.cancel(true);
						}
					});
		}

		@Override
		protected GetFangCoinInfo doInBackground(Void... params) {
			// Stays null on an empty response or any exception, which onPostExecute reports as a
			// network failure.
			GetFangCoinInfo housecoin = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "jjyqg_fangcoinGrantOrTakebackJSON");
				maps.put("sfut", userInfo.sfut_cookie);
				maps.put("sfyt", userInfo.sfyt);

				// The request carries a single entry, pairing the amount with the subordinate id.
				List<Fangcoininfos> list = new ArrayList<Fangcoininfos>();
				Fangcoininfos fangcoininfos = new Fangcoininfos();
				fangcoininfos.setQuantity(quantity);
				fangcoininfos.setTocustomerid(customerid);
				list.add(fangcoininfos);

				HouseCoinBean fangcoin = new HouseCoinBean();
				fangcoin.setFangcointypeid(fangcoinTypeId);
				fangcoin.setOperatetype(operatetype);
				fangcoin.setSource("经纪云");
				fangcoin.setFangcoininfos(list);

				Gson gson = new Gson();
				String json = gson.toJson(fangcoin).toString();

				maps.put("json", json);
				String result = AgentApi.getStringPost(maps);
				if (!StringUtils.isNullOrEmpty(result)) {
					housecoin = new Gson().fromJson(result,GetFangCoinInfo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return housecoin;
		}

		@Override
		protected void onPostExecute(GetFangCoinInfo result) {
			// A cancelled task does not reach this branch; onCancelled dismisses the dialog
			// instead.
			if (!this.isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					
					Intent mIntent = new Intent(mContext,OperateActivity.class);
					// Response code "1" maps to operate "1"; any other code maps to "2". finish()
					// then removes this page from the back stack.
					if ("1".equals(result.code)) {
						mIntent.putExtra("operate", "1");
					}else {
						mIntent.putExtra("operate", "2");
					}
					
					startActivity(mIntent);
					finish();
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
	}

}
