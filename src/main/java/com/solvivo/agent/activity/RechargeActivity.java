/*
 * Recharges the agent's account balance: it reads an amount, checks it, and sends it with the
 * chosen payment method and an optional salesperson. The server returns an order that is then
 * handed to Alipay or WeChat. Click handling runs the checks in order: amount, then payment
 * method, then agreement, and only then starts PayAsycTask or PaybyWxTask. The Alipay path then
 * runs secureAliPay and payHandler. The fields amount, saler, info and preDialog are shared: the
 * UI thread writes them before the tasks and the payment thread read them. The activity closes
 * itself after a successful Alipay result or whenever a "close" broadcast arrives.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvivo.R;
import com.solvivo.agent.entity.BuyResult;
import com.solvivo.agent.entity.SalerItemEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.pay.OrderSign;
import com.solvivo.pay.Pay;
import com.solvivo.pay.PayResult;
import com.solvivo.pay.WXPay;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

public class RechargeActivity extends BaseActivity {
public boolean isPay;
	 private final String aliPayType = "5";
	 private  String payType = "5";
	/**
	 * Sent as the "paytype" parameter, and only in the Alipay order request.
	 */
	private  int type = 2;
	private  String rechargeType = "0"; // 未选/0 	支付宝/1 	微信/2
	private EditText outmoney; // 输入金额
	private String payhint, fromHuodong;
	private Button gobuy; // 去支付按钮
	private TextView pay_hint,tvHint0;
	private boolean isagree; // 同意接受协议
	private CheckBox agreement; // 同意协议checkBox
	private CheckBox rg_lianlian, rg_alipay,wx_checkbox; // 支付方式checkbox
	/**
	 * Set by onClick from getOutMoney just before a task starts, then read on the task's
	 * background thread. It is -1 when the input was rejected.
	 */
	private double amount; // 支付金额
	private boolean isFromPromotion;
	private CloseSelfCastReceiver closeSelfCastReceiver;// 关闭当前页面广播
	private Dialog preDialog;
	private View ll_safe_lianlian,ll_safe_alipay,ll_safe_wx;
	private TextView header_title, sfb_agreemnet;
	/**
	 * The message "what" code that links the Alipay worker thread to payHandler.
	 */
	private static final int ALI_PAY_FLAG = 10001;
	
	
	private TextView tv_recharge_saler;//充值业务员
	private RelativeLayout rl_saler;//选择业务员
	/**
	 * The SSO user name of the chosen salesperson. It stays null until onActivityResult receives a
	 * choice.
	 */
	private String saler;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-列表-支付-可用余额-充值页");
		setView(R.layout.recharge);
		initView();
		register();

		String ad = getIntent().getStringExtra("ad");
		fromHuodong = getIntent().getStringExtra("fromHuodong");
		isFromPromotion=getIntent().getBooleanExtra("isFromPromotion",false);
		// Any non-empty "ad" extra pre-fills the amount with 1 and focuses the field.
		if (! StringUtils.isNullOrEmpty(ad)) {
			outmoney.setText("1");
			outmoney.requestFocus();
		}
		header_title.setText("充值");
		agreement.setChecked(false);
		sfb_agreemnet.setText(Html.fromHtml("<font color='#0088E7'><u>《好居网开放平台账户在线充值服务协议》</u></font>"));
		pay_hint.setText("充值的现金，现可用于购买无线好居助手、房源定投（针对好居助手付费用户）及经纪人大学点券");
	}
	private void initView() {
		ll_safe_lianlian=findViewById(R.id.ll_safe_lianlian);
		ll_safe_alipay=findViewById(R.id.ll_safe_alipay);
		ll_safe_wx=findViewById(R.id.ll_safe_wx);
		header_title=(TextView) findViewById(R.id.tv_header_middle);
		rg_lianlian = (CheckBox) findViewById(R.id.liallian_checkbox);
		rg_alipay = (CheckBox) findViewById(R.id.alipay_checkbox);
		wx_checkbox=(CheckBox) findViewById(R.id.wx_checkbox);
		sfb_agreemnet = (TextView) findViewById(R.id.sfb_agreemnet);
		outmoney = (EditText) findViewById(R.id.outmoney);
		pay_hint = (TextView) findViewById(R.id.pay_hint);
		agreement = (CheckBox) findViewById(R.id.checkbox);
		gobuy = (Button) findViewById(R.id.gobuy);
		tvHint0 = (TextView) findViewById(R.id.pay_hint1);
		rl_saler=(RelativeLayout) findViewById(R.id.rl_saler);
		tv_recharge_saler= (TextView) findViewById(R.id.tv_recharge_saler);
	}
	
	/**
	 * Registers the "close" receiver, so onDestroy must unregister it. It also sets up the click
	 * and checkbox listeners, which together act as a single-choice group for the payment method.
	 */
	private void register() {
		closeSelfCastReceiver = new CloseSelfCastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("close");
		registerReceiver(closeSelfCastReceiver, myIntentFilter);
		rl_saler.setOnClickListener(this);
		sfb_agreemnet.setOnClickListener(this);
		ll_safe_lianlian.setOnClickListener(this);
		ll_safe_alipay.setOnClickListener(this);
		ll_safe_wx.setOnClickListener(this);
		gobuy.setOnClickListener(this);
		agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) { // 接受协议
							isagree = true;
						} else {
							isagree = false;
						}
					}
				});
		// 连连支付check框监听：提示暂不可用并取消勾选
				rg_lianlian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
						if (isChecked) {
							AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
									.setMessage("由于支付合作伙伴调整，银行卡支付升级中，请选择支付宝或者微信支付")
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
							dialog.show();
						}
						 // This always reverts the box, so the bank card option can never stay
						 // selected. The nested call sees no state change and stops there.
						 rg_lianlian.setChecked(false);

					}

				});
				// 支付宝check框监听
				rg_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
						if (isChecked) {	// 支付宝支付
							Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-支付-可用余额-充值页", "点击", "支付宝支付");
						rg_lianlian.setChecked(false);
						wx_checkbox.setChecked(false);
						// Only checking a box writes rechargeType. Unchecking leaves the last
						// choice in place, but onClick also requires one box to be checked.
						rechargeType = "1";
						}
					}
				});
		wx_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
						if (isChecked) {	// 微信支付
							Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-支付-可用余额-充值页", "点击", "微信支付");
							rg_lianlian.setChecked(false);
							rg_alipay.setChecked(false);
							rechargeType = "2";
						}
					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		// On the pay button, each failed check shows its own toast and stops the flow. For
		// example, a valid amount with no method checked gives "请选择支付方式！" and starts no task.
		if (v.getId()==R.id.gobuy) {
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-支付-可用余额-充值页", "点击", "立即充值");
			amount = getOutMoney();
			// -1 is the rejection sentinel, and getOutMoney has already shown the reason.
			if (amount != -1) {
			if (rg_alipay.isChecked() || rg_lianlian.isChecked()||wx_checkbox.isChecked()) {
				if (isagree) {
					// rechargeType picks the task: "1" starts the Alipay order task and "2" starts
					// the WeChat one.
					if ("1".equals(rechargeType)) { // 选择的支付宝
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-支付-可用余额-充值页", "点击", "支付宝支付-立即充值");
						new PayAsycTask().execute();
					} else if ("2".equals(rechargeType)) { // 选择的微信支付

						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-支付-可用余额-充值页", "点击", "微信支付-立即充值");
						new PaybyWxTask().execute();
					}

				} else {
					Utils.toast(mContext, "请您勾选《好居网开放平台账户在线充值服务协议》");
				}
			} else {
			Utils.toast(mContext, "请选择支付方式！");
			}
		}
		} else if (v.getId()==R.id.ll_safe_lianlian) {
             // Tapping a row's container toggles its checkbox on, so the checkbox listeners above
             // do the rest of the work.
             rg_lianlian.setChecked(true);
		} else if (v.getId()==R.id.ll_safe_alipay) {
			rg_alipay.setChecked(true);
	     }else if(v.getId()==R.id.ll_safe_wx){
	    	 wx_checkbox.setChecked(true);
	     }else if (v.getId() == R.id.sfb_agreemnet) {
			Intent inten = new Intent(mContext, BangBrowserActivity.class);
			inten.putExtra("title", "好居网开放平台账户在线充值服务协议 ");
			inten.putExtra("wapUrl", "http://wap.recharge.example/zt/RechargeProtocol.html");
			startActivity(inten);
		}else if(v.getId()==R.id.rl_saler){
			Intent intent = new Intent(mContext, SalerSelectActivity.class);
			// Request code 5 must match the check in onActivityResult.
			startActivityForResult(intent, 5);
	    }
	}

	// 获取输入金额
	public double getOutMoney() {
		// Returns the parsed amount, or -1 after showing a toast. A parse failure lands in the
		// catch block and also yields -1.
		double amount = -1;
		try {
			// Rejects null or empty text, text starting with ".", and values of 10000000 or more.
			// For ".5" the format toast is shown and amount stays -1 until the final return.
			if (outmoney.getText() == null	|| StringUtils.isNullOrEmpty(outmoney.getText().toString())
					|| ".".equals(outmoney.getText().toString().trim().substring(0, 1))
					|| !(Double.parseDouble(outmoney.getText().toString().trim()) < 10000000)
					) {
				if (outmoney.getText() != null && !StringUtils.isNullOrEmpty(outmoney.getText().toString())) {
					Utils.toast(this, "你输入的金额格式有错，请修改！");
				} else if (outmoney.getText() != null && StringUtils.isNullOrEmpty(outmoney.getText().toString())) {
					Utils.toast(this, "充值金额不能为空！");
					return amount;
				} else {
					Utils.toast(this, "你输入的金额格式有错，请修改！");
					return amount;
				}
			} else {
				String strOutMoney = outmoney.getText().toString().trim();
				// Values below 0.01 are rejected, so "0.001" fails here before the decimal check
				// runs.
				if(StringUtils.isNullOrEmpty(strOutMoney)||Double.parseDouble(strOutMoney)<0.01){
					Utils.toast(this, "你输入的金额格式有错，请修改！");
					return amount;
				}
				// Allows at most two decimals. "12.34" becomes 12.34, while "12.345" splits into
				// decimals "345" of length 3 and is rejected.
				if (strOutMoney.contains(".")) {
					String[] str = strOutMoney.split("\\.");
					String decimals = str[1];
					if (decimals.length() <= 2) {
						amount = Double.parseDouble(strOutMoney);
					} else {
						Utils.toast(this, "你输入的金额格式有错，请修改！");
						return amount;
					}
				} else {
					// A whole number with a leading zero, such as "05" or "0", is refused.
					// Decimals such as "0.5" take the branch above and are accepted.
					if("0".equals(strOutMoney.substring(0, 1))){
						Utils.toast(this, "你输入的金额格式有错，请修改！");
						return amount;
					}
					amount = Double.parseDouble(strOutMoney);
				}
			}
		} catch (Exception e) {
			Utils.toast(this, "你输入的金额格式有错，请修改！");
			return amount;
		}
		return amount;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the salesperson picker are handled. The name shown is salername, while
		// ssousername is what the order requests send.
		if (data!=null&&5==requestCode) {
			SalerItemEntity saler1 = (SalerItemEntity) data.getSerializableExtra("saler");
			saler =  saler1.ssousername;
			tv_recharge_saler.setText(saler1.salername);
		}
	}
	
	/**
	 * The signed Alipay order string. PayAsycTask.onPostExecute sets it just before secureAliPay
	 * reads it on the worker thread.
	 */
	private String info;
	

	/**
	 * Created while the activity is built on the main thread, so its messages are handled on the
	 * UI thread. It turns the raw Alipay result string into a toast for each status. Only "9000"
	 * closes the page.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ALI_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getApplicationContext(), "充值成功", Toast.LENGTH_LONG).show();
					// Callers that passed isFromPromotion get RESULT_OK back. Everyone else is
					// sent to the recharge records screen with type "0". Both paths finish this
					// activity.
					if (isFromPromotion) {
						setResult(RESULT_OK);
					} else {
						Intent intent = new Intent(RechargeActivity.this, RechargeRecordsActivity.class);
						intent.putExtra("type", "0");
						startActivity(intent);
					}
					RechargeActivity.this.finish();
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(getApplicationContext(), "用户中途取消", Toast.LENGTH_LONG).show();
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(getApplicationContext(), "充值失败", Toast.LENGTH_LONG).show();
				} else if (TextUtils.equals(resultStatus, "6002")) {
					Toast.makeText(getApplicationContext(), "网络连接出错", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "结果未知，请查询商户订单列表中订单的支付状态", Toast.LENGTH_LONG).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	private Handler mHandler;

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a separate thread. Its result
	 * string comes back through payHandler as an ALI_PAY_FLAG message.
	 */
	private void secureAliPay() {
			 // 安全支付
	                Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(RechargeActivity.this);
						String result = alipay.pay(info,true);

						Message msg = new Message();
						msg.what = ALI_PAY_FLAG;
						msg.obj = result;
						payHandler.sendMessage(msg);
					}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
			

	}



	// 支付宝支付任务(创建支付宝签名订单任务)
	private final class PayAsycTask extends AsyncTask<Void, Void, Pay> {
		private boolean isCancel;
		@Override
		protected Pay doInBackground(Void... params) {
			// Returns null when the task was cancelled or the request threw an exception.
			// onPostExecute shows the generic failure toast for null.
			Pay res = null;
			if (isCancel) {
				return res;
			}
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("paytype", String.valueOf(type));
				// The "messagename" parameter is added only when the page was not opened from a
				// promotion. Both order tasks handle it the same way.
				if(!isFromPromotion){
					map.put("messagename", "getAlipayRecharge");
				}
				map.put("amount", String.valueOf(amount));
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("deviceinfo", "002");//002安卓
				// If no salesperson was chosen, the map carries a null value under this key.
				map.put("PaySalerSsoUserName", saler);
				res = AgentApi.getBeanByPullXml(map,Pay.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			}

			return res;
		}

		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
			 preDialog = Utils.showProcessDialog(RechargeActivity.this, "订单获取中,请稍候...");
			}
		}

		@Override
		protected void onPostExecute(Pay result) {
			if (isCancel) {
				return;
			}
			if (preDialog != null) {
				preDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// Success also needs all four order fields. A missing field stops the flow
					// with a toast before anything is signed.
					if(result.tradeno==null||result.subject==null||result.body==null||result.notifyurl==null){
					Toast.makeText(getApplicationContext(), "获取订单失败！",Toast.LENGTH_LONG).show();
					return;
					}
					// 完整的符合支付宝参数规范的订单信息
					OrderSign order = new OrderSign(result.tradeno/*订单的ID*/, result.subject/*产品的标题*/, result.body/*描述*/, 
							String.valueOf(amount)/*价格*/, result.notifyurl/*回调地址*/);
					// 对完整的符合支付宝参数规范的订单信息进行签名
					info=order.getSignOrder();
				 // Hands off to the Alipay thread. The final outcome arrives later in payHandler,
				 // not here.
				 secureAliPay();
				}else{
					Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "数据获取失败,请稍后再试!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			preDialog.dismiss();
			this.cancel(true);
			// Marks the task so that doInBackground and onPostExecute return without doing
			// anything.
			isCancel = true;
		}

	}
	// 微信支付任务
		class PaybyWxTask extends AsyncTask<Void, Void, BuyResult> {
			private IWXAPI api;
			private boolean isCancel;

			@Override
			protected void onPreExecute() {
				if (!isFinishing()) {
					preDialog = Utils.showProcessDialog(RechargeActivity.this, "订单获取中,请稍候...");
				}
			}

			@Override
			protected BuyResult doInBackground(Void... params) {
				// Builds the same request as the Alipay task but without "paytype", and parses the
				// reply as BuyResult.
				BuyResult res = null;
				if (isCancel) {
					return res;
				}
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					if(!isFromPromotion){
						map.put("messagename", "WeixinpayRecharge");
					}
					map.put("amount", String.valueOf(amount));
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					map.put("city", mApp.getUserInfo().city);
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("deviceinfo", "002");//001苹果002安卓
					map.put("PaySalerSsoUserName", saler);
					res = AgentApi.getBeanByPullXml(map,BuyResult.class);
				} catch (Exception e) {
					UtilsLog.w(getClass().getSimpleName(), e.getMessage());
				}
				return res;
			}

			@Override
			protected void onPostExecute(BuyResult result) {
				if (isCancel) {
					return;
				}
				if (preDialog != null) {
					preDialog.dismiss();
				}
				if (result != null) {
					if ("1".equals(result.result)) {
						// The whole BuyResult goes to WXPay to launch WeChat. This class handles
						// no WeChat result itself; the page closes only on a "close" broadcast.
						WXPay	wxpay=new WXPay(mContext, result);
						wxpay.toPayByWX();
					} else {
						Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "数据获取失败,请稍后再试!", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				preDialog.dismiss();
				this.cancel(true);
				isCancel = true;
			}

		}
		

	// 关闭该页面的广播
	public class CloseSelfCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "close" broadcast received while this activity is alive finishes it. This is how
			// screens outside this one end the recharge page.
			RechargeActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog still open from either task, so it does not outlive the
		// activity. The receiver registered in register() is released afterward.
		if (preDialog != null && preDialog.isShowing()) {
			preDialog.dismiss();
			preDialog = null;
		}
		// 注销关闭该页面的广播
		unregisterReceiver(closeSelfCastReceiver);
	}

}
