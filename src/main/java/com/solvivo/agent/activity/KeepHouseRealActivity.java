/*
 * Shows an authenticity-guarantee agreement and an amount field, then pays that amount through
 * Alipay. On create, GetAgreementAsync fetches item "16" and renders it as HTML in the WebView,
 * then chains a second fetch, "17", whose text pre-fills the amount. Ticking the checkbox reveals
 * the payment section, and every resume unticks it again. The pay button stores the typed amount
 * and runs BaozhenPayAsync, which asks the server for order fields and builds signedOrderInfo from
 * them. secureAliPay then launches the pay screen, and onActivityResult turns its resultStatus
 * into a toast or a jump to the detail page.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.android.app.pay.PayTask;
import com.solvivo.R;
import com.solvivo.agent.entity.HouseBaozhen;
import com.solvivo.agent.entity.RealHouseAgreement;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.pay.OrderSign;

import java.util.HashMap;

public class KeepHouseRealActivity extends BaseActivity {
	private EditText tag_money;
	private CheckBox agreement_cb;
	private LinearLayout ll_baozhen;
	private Button bt_pay;
	private WebView tv_webview;
	private RelativeLayout rl_keepreal;

	private Dialog proDialog;
	private  String agreementString;
	private String needpaymoney;
	private String signedOrderInfo;
	/**
	 * Stays true only for the first agreement fetch; it is cleared before the chained "17" fetch
	 * so that the second request opens no loading dialog.
	 */
	private boolean isshowdialog=true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-房源保真申请页");
		setView(R.layout.keephousereal);
		setTitle("房源保真申请");
		initView();
		registerListener();
		isshowdialog=true;
		// Item "16" is the agreement text; its onPostExecute starts the "17" fetch, so the two
		// requests always run one after the other.
		new GetAgreementAsync().execute("16");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Through the checkbox listener this hides ll_baozhen again, so the agreement must be
		// re-accepted after returning to the page.
		agreement_cb.setChecked(false);
	}

	private void initView() {
		tag_money = (EditText) findViewById(R.id.tag_money);
		agreement_cb = (CheckBox) findViewById(R.id.agreement_cb);
		ll_baozhen = (LinearLayout) findViewById(R.id.ll_baozhen);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		tv_webview = (WebView) findViewById(R.id.tv_webview);
		rl_keepreal = (RelativeLayout)findViewById(R.id.rl_keepreal);
	}

	private void registerListener() {
		bt_pay.setOnClickListener(this);

		agreement_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-房源保真申请页", "点击", "同意协议");
							ll_baozhen.setVisibility(View.VISIBLE);
						} else {
							ll_baozhen.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_pay:
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-房源保真申请页", "点击", "确认支付");
			// Only emptiness is checked here; the text is not parsed as a number before being
			// sent.
			if (!StringUtils.isNullOrEmpty(tag_money.getText().toString())) {
				// Kept in a field because both the background request and the later OrderSign call
				// read it.
				needpaymoney=tag_money.getText().toString();
				new BaozhenPayAsync().execute();

			} else {
				Utils.toast(mContext, "请输入购买条数！");
			}
			break;
		}
	}


	/**
	 * Reads signedOrderInfo, so it must be called only after onPostExecute has set that field;
	 * parent receives the partner value from the server reply.
	 */
	private void secureAliPay(String parent) {
		//保证安全支付宝支付
		PayTask.initialization(getApplicationContext(),parent);
		Intent i = new Intent();
		// Restricting the intent to this app's own package keeps the action from resolving to
		// another app.
		i.setPackage(getPackageName());
		i.setAction("com.alipay.mobilepay.android");
		i.putExtra("order_info",signedOrderInfo);
		startActivityForResult(i, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int result, Intent data) {
		super.onActivityResult(requestCode, result, data);
		// A null reply returns quietly, with no toast.
		if (data == null) {
			return;
		}
		String action = data.getAction();//具备端外支付的唯一标识
		String resultStatus = data.getStringExtra("resultStatus");//操作状态
		String memo = data.getStringExtra("memo");//结果描述
		String resultString = data.getStringExtra("result");//商户签名的真实支付结果
		UtilsLog.e("juhe", "resultStatus--"+resultStatus+"--memo--"+memo+"---resultString-"+resultString);
		//解析收银宝的交易状态码;
		if("9000".equals(resultStatus)){
			Toast.makeText(getApplicationContext(), "购买成功", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, AmountfrozenDetail.class);//跳转至详细信息页
			startActivity(intent);
			finish();
		}else if("6001".equals(resultStatus)){
			Toast.makeText(getApplicationContext(), memo, Toast.LENGTH_LONG).show();
		}else if("4000".equals(resultStatus)){
			Toast.makeText(getApplicationContext(), "购买失败", Toast.LENGTH_LONG).show();
		}else if("6002".equals(resultStatus)){
			Toast.makeText(getApplicationContext(), "网络连接出错", Toast.LENGTH_LONG).show();
		}
	}


	class BaozhenPayAsync extends AsyncTask<Void, Void, HouseBaozhen> {
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected HouseBaozhen doInBackground(Void... arg0) {

			HouseBaozhen houseBaozhen = null;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("messagename", "DepositPayment");
				params.put("agentid", mApp.getUserInfo().agentid);
				params.put("verifyCode", mApp.getUserInfo().verifycode);
				params.put("city", mApp.getUserInfo().city);
				params.put("requestSource", "1");
				params.put("amount",needpaymoney);

				houseBaozhen = AgentApi.getBeanByPullXml(params,
						HouseBaozhen.class);

			} catch (Exception e) {
				// Any failure leaves the result null, and onPostExecute then does nothing.
				e.printStackTrace();
			}
			return houseBaozhen;
		}


		protected void onPostExecute(HouseBaozhen result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					if ("1".equals(result.result)) {
						// Every order field must be present; if even one is null, no payment is
						// started and a failure toast appears instead.
						if (result.tradeno!=null && result.subject!=null && result.body!=null && result.notifyurl!=null && result.partner!=null && result.seller_id!=null && result.sign!=null&&needpaymoney!=null) {
							 // The amount signed is the user's typed value, not a value from the
							 // reply.
							 signedOrderInfo = new OrderSign(result.tradeno, result.subject, result.body, needpaymoney, result.notifyurl,result.partner, result.seller_id, result.sign).getServerSignOrders();
							UtilsLog.e("juhe", "订单信息："+signedOrderInfo);
							secureAliPay(result.partner);//保证安全
						}
						else {
							Utils.toast(mContext, "获取订单信息失败！");
						}
					} else {
						// Any result other than "1" shows the server's message instead.
						Utils.toast(mContext, result.message);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}


		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	class GetAgreementAsync extends AsyncTask<String, Void, RealHouseAgreement> {
		private String agreementnumber;
		protected void onPreExecute() {
			super.onPreExecute();
			if (isshowdialog) {
			if (proDialog == null || !proDialog.isShowing()) {
				if (!isFinishing())
					proDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// Dismissing the loading dialog cancels the task, so onPostExecute does not run for
			// it.
			if (proDialog != null && proDialog.isShowing()) {
				proDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								GetAgreementAsync.this.cancel(true);
							}
						});
			}
			}
		}
		@Override
		protected RealHouseAgreement doInBackground(String... params) {
			RealHouseAgreement agreement = null;
			try {
				// Remembered so onPostExecute can tell the agreement reply from the amount reply.
				agreementnumber=params[0];
				HashMap<String, String> par = new HashMap<String, String>();
				par.put("messagename", "GetSFBInstructionr");
				par.put("city", mApp.getUserInfo().city);
				par.put("verifycode", mApp.getUserInfo().verifycode);
				par.put("isid", params[0]);//16 房源保真协议显示
				agreement = AgentApi.getBeanByPullXml(par, RealHouseAgreement.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return agreement;
		}


		protected void onPostExecute(RealHouseAgreement result) {
			super.onPostExecute(result);
			try {
				proDialog.dismiss();
				if(result!=null){
				if(result.returnmsgs!=null){
				// The form stays hidden until some returnmsgs arrives.
				rl_keepreal.setVisibility(View.VISIBLE);
				if("16".equals(agreementnumber)) {
					isshowdialog=false;
					agreementString=result.returnmsgs;
					tv_webview.loadDataWithBaseURL(null, agreementString, "text/html", "utf-8",null);
					new GetAgreementAsync().execute("17");
				}else {
					// For "17", the trimmed reply becomes the default amount.
					tag_money.setText(result.returnmsgs.trim());
				}
			}else{
				// A reply without returnmsgs closes the page; a null reply leaves it as it is.
				finish();
			}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
