/*
 * Lets a logged-in user top up an account balance with Alipay or WeChat Pay. A tap on a payment
 * row first checks the amount through getOutMoney and checks the agreement toggle. PayAsycTask
 * then posts the amount, the user and payType to the server and parses an XML Pay order. The
 * order's postContent goes either to the Alipay PayTask on a worker thread, whose result comes
 * back through payHandler, or is parsed as JSON into a WeChat PayReq. The fields amount, payType
 * and info carry state between these steps, so each must be set before the next step reads it.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONObject;

import solrinor.app.xfb.entity.Pay;
import solrinor.app.xfb.entity.XFBPayResult;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {

	private RelativeLayout rl_app_pay, rl_bank;// 支付宝支付，银行卡支付
	private EditText et_money;// 充值金额
	private IWXAPI api;
	/**
	 * Lowest amount getOutMoney accepts; it is compared with both the whole value and its integer
	 * part.
	 */
	private static final double MinNumber = 2;
	Dialog preDialog;
	private static final int ALI_PAY_FLAG = 10001;// 阿里支付返回码
	private Handler mHandler;
	/**
	 * Starts true, so the agreement counts as accepted until the user taps iv_agree; the payment
	 * rows refuse to go on while it is false.
	 */
	private Boolean isagree = true;
	private ImageView iv_agree;
	private RelativeLayout rl_weixin_pay;
	/**
	 * Set in onClick just before each PayAsycTask starts and read again in onPostExecute to pick
	 * the payment branch: "1" is Alipay and "9" is WeChat.
	 */
	String payType = "1";
	private TextView tv_protocol;

	//初始化界面
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_recharge);
		setTitle("充值");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// initView must run before registerListener and initData, because both use the views it
		// looks up.
		initView();
		registerListener();
		initData();
		// This handle is used both for the install check in onClick and for sendReq in
		// onPostExecute.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		Analytics.showPageView("新房帮app-2.6.1-充值页");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String text = "示例网上支付协议";
		SpannableString ss = new SpannableString(text);
		String szm_city = "";
		try {
			// The city initials go into the agreement link; if the user info or its city is
			// missing, the exception is swallowed and the city parameter stays blank.
			szm_city = getPinYinHeadChar(mApp.getUserInfo_Xfb().city);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://m.agreement-site.example/my/?c=my&a=xieYi&city=" + szm_city;
		// The span covers the whole text, so any tap on tv_protocol opens the URL;
		// LinkMovementMethod below is what makes the span react to taps.
		ss.setSpan(new URLSpan(url), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_protocol.setText(ss);
		tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());

	}
	   /**
     * 输入汉字返回一个拼音字符串
     * @param str
     * @return
     */
    private  String getPinYinHeadChar(String str) {
 
        // Builds one output character per input character: the first letter of the first pinyin
        // reading for a Chinese character, or the character itself otherwise, so a two-character
        // Chinese name gives two letters and digits pass through.
        String convert = "";
        for (int j = 0; j < str.length(); j++) {
            char word = str.charAt(j);
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyinArray != null) {
                // Only the first reading is used, so for a character with several readings the
                // initial depends on pinyin4j's order.
                convert += pinyinArray[0].charAt(0);
            } else {
                convert += word;
            }
        }
        return convert;
    }
 
	/**
	 * 注册监听
	 */
	private void registerListener() {
		rl_app_pay.setOnClickListener(this);
		rl_bank.setOnClickListener(this);
		rl_weixin_pay.setOnClickListener(this);
		iv_agree.setOnClickListener(this);
		// 限制金额最多两位小数
		et_money.addTextChangedListener(new TextWatcher() {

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

				String tempCash = s.toString().trim();
				if (!StringUtils.isNullOrEmpty(tempCash)
						&& tempCash.contains(".")) {
					String ss[] = tempCash.split("\\.");
					// For "3.456" this gives "3.45" and moves the cursor to the end; setText fires
					// this watcher again, but the shortened text then passes unchanged, so it does
					// not loop.
					if (ss.length > 1 && ss[1].length() > 2) {
						tempCash = ss[0] + "." + ss[1].substring(0, 2);
						et_money.setText(tempCash);
						et_money.setSelection(tempCash.length());
					}
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// All three payment rows, including the bank row that only shows a notice, must pass the
		// amount check and the agreement check first; getOutMoney shows its own toast when it
		// rejects.
		if (v.getId() == R.id.rl_app_pay || v.getId() == R.id.rl_bank
				|| v.getId() == R.id.rl_weixin_pay) {
			// The checked value stays in the field amount, which PayAsycTask reads on its
			// background thread as sAmount.
			amount = getOutMoney();// 检查输入框是否合法
			if (amount == -1) {
				return;
			}
			if (isagree == false) {
				Utils.toast(mContext, "请您勾选《示例网网上支付协议》");
				return;
			}
		}

		switch (v.getId()) {
		case R.id.rl_app_pay:// app支付
			payType = "1";
			Analytics.trackEvent("新房帮app-2.6.1-充值", "点击", "支付宝支付");
			// The first argument is the endpoint for the order request and the second is sent as
			// its payType parameter.
			new PayAsycTask().execute("123.aspx",payType);
			break;
		case R.id.rl_bank:
			AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
					.setMessage("由于支付合作伙伴调整，银行卡支付升级中，请选择支付宝或者微信支付")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
			
			break;
		case R.id.rl_weixin_pay:
			Analytics.trackEvent("新房帮app-2.6.1-充值", "点击", "微信支付");
			// WeChat payment starts only when the installed app reports an API level at or above
			// this threshold; otherwise a toast says WeChat is not installed.
			boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
			if (isPaySupported) {
				payType = "9";
				new PayAsycTask().execute("123.aspx",payType);
			} else {
				Utils.toast(mContext, "您没有安装微信，所以不能进行微信支付！");
			}
			break;
		case R.id.iv_agree:
			Analytics.trackEvent("新房帮app-2.6.1-充值", "点击", "已阅读并同意房天下网上支付协议");
			// Flips isagree and swaps the checkbox drawable together, so the image always matches
			// the flag.
			if (isagree == false) {
				iv_agree.setBackgroundResource(R.drawable.xfb_checkbox_bg_s);
				isagree = true;
			} else {
				iv_agree.setBackgroundResource(R.drawable.xfb_checkbox_bg_n);
				isagree = false;
			}
			break;
		default:
			break;
		}

	}


	private void initView() {
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		et_money = (EditText) findViewById(R.id.et_money);
		rl_app_pay = (RelativeLayout) findViewById(R.id.rl_app_pay);
		rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);
		rl_weixin_pay = (RelativeLayout) findViewById(R.id.rl_weixin_pay);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
	}

	/**
	 * 获取输入的充值金额
	 */
	double amount;
	/**
	 * Returns the checked amount, or -1 after a toast, and callers treat -1 as a rejection. For
	 * example, "5" gives 5.0, "1.5" is below MinNumber, ".5" fails the leading-dot test and
	 * "10000000" fails the upper bound. "2." splits into one part, so reading contents[1] throws
	 * and the catch shows the format toast.
	 */
	public double getOutMoney() {
		double returnAmount = -1;
		try {
			// Text that is not a number makes parseDouble throw, which ends in the catch below.
			if (et_money.getText() == null
					|| StringUtils.isNullOrEmpty(et_money.getText().toString())
					|| ".".equals(et_money.getText().toString().trim()
							.substring(0, 1))
					|| !(Double.parseDouble(et_money.getText().toString().trim()) < 10000000)) {
				if (et_money.getText() != null
						&& StringUtils.isNullOrEmpty(et_money.getText()
								.toString())) {
					Utils.toast(this, "充值金额不能为空！");

				} else {
					Utils.toast(this, "你输入的金额格式有错，请修改！");
				}
				return -1;
			}
			String money = et_money.getText().toString().trim();
			if (Double.parseDouble(money) >= MinNumber) {
				if (money.contains(".")) {
					String[] contents = money.split("\\.");
					// At most two decimals are accepted, the same limit the text watcher enforces.
					if (contents[1].length() <= 2
							&& Double.valueOf(contents[0]) >= MinNumber) {
						returnAmount = Double.parseDouble(money);
					} else {
						Utils.toast(this, "你输入的金额格式有错，请修改！");
						return -1;
					}
				} else {
					returnAmount = Double.parseDouble(money);
				}
			} else {
				Utils.toast(this, "你输入的金额有错，请修改！");
				return -1;
			}
			return returnAmount;
		} catch (Exception e) {
			Utils.toast(this, "你输入的金额格式有错，请修改！");
			return -1;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 充值
	 */
	private final class PayAsycTask extends AsyncTask<String, Void, Pay> {

		private Exception mException;
		/**
		 * Set in onCancelled; doInBackground and onPostExecute both return early while it is true.
		 */
		boolean isCancel;

		private PayAsycTask() {
		}

		@Override
		protected Pay doInBackground(String... params) {
			Pay pay = null;
			if (isCancel) {
				return pay;
			}

			if (params == null || params[0] == null) {
				return pay;
			}
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				// amount is the field set by onClick, joined as a double, so an entry of 5 is sent
				// as "5.0".
				maps.put("sAmount", amount + "");
				maps.put("cCode", "1005");
				maps.put("userName", mApp.getUserInfo_Xfb().username);
				maps.put("userId", mApp.getUserInfo_Xfb().userid);
				if (params[1] != null) {
					maps.put("payType", params[1]);
				}
				// Any network or parse failure leaves pay null, which onPostExecute reports with a
				// generic toast.
				String xml = HttpApi.getString(params[0], maps);
				pay = (Pay) XmlParserManager.getBean(xml, Pay.class);
			} catch (Exception e) {
				e.printStackTrace();
				mException = e;
			}

			return pay;
		}

		@Override
		protected void onPreExecute() {
			preDialog = Utils.showProcessDialog_XFB(RechargeActivity.this,
					"订单获取中,请稍候...");
		}

		@Override
		protected void onPostExecute(final Pay result) {
			if (null != preDialog && preDialog.isShowing()) {
				preDialog.dismiss();
			}
			if (isCancel) {
				return;
			}
			if (null != result) {
				// An order can be used only when resultCode is "100" and postContent is present;
				// any other response shows the server's resultMsg.
				if ("100".equals(result.resultCode)
						&& result.postContent != null) {
					// 支付宝支付
					if ("1".equals(payType)) {
						// The branch follows the payType field, not the task's own argument, so it
						// reflects the last button pressed; postContent reaches secureAliPay's
						// worker thread through the info field.
						info = result.postContent;
						secureAliPay();
					} else if ("9".equals(payType)) { // 微信支付
						PayReq req = new PayReq();
						JSONObject json;
						try {
							// For WeChat, postContent is a JSON object whose seven string fields
							// are copied one to one into the PayReq before it is sent through api.
							json = new JSONObject(result.postContent);
							req.appId = json.getString("appId");
							req.partnerId = json.getString("partnerId");
							req.prepayId = json.getString("prepayId");
							req.nonceStr = json.getString("nonceStr");
							req.timeStamp = json.getString("timeStamp");
							req.packageValue = json.getString("packageValue");
							req.sign = json.getString("sign");
						} catch (Exception e) {
							UtilsLog.e("d", "wrong");
						}
						api.sendReq(req);
					}
				} else {
					Utils.toast(RechargeActivity.this.mContext,
							result.resultMsg);
				}
			} else {
				Utils.toast(mContext, "数据获取失败,请稍后再试!");
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			preDialog.dismiss();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * 调用支付宝支付
	 * 
	 */
	String info;

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result string
	 * is posted to payHandler, which was created on the main thread together with the activity.
	 */
	private void secureAliPay() {
		Runnable payRunnable = new Runnable() {

			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(RechargeActivity.this);
				// 调用支付接口
				String result = payTask.pay(info,true);

				Message msg = new Message();
				msg.what = ALI_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 支付宝异步处理
	 * 
	 */
	private Handler payHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALI_PAY_FLAG: {
				// XFBPayResult splits the raw result string, so resultStatus can be matched
				// against the codes below.
				XFBPayResult payResult = new XFBPayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功，跳转到财务列表
					Intent intent = new Intent(RechargeActivity.this,
							FinancialListActivity.class);
					// After a successful payment the user goes to the financial list, and this
					// screen is finished so Back does not return to it.
					startActivity(intent);
					RechargeActivity.this.finish();
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Utils.toast(mContext, "用户中途取消");
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Utils.toast(mContext, "充值失败");
				} else if (TextUtils.equals(resultStatus, "6002")) {
					Utils.toast(mContext, "网络连接出错");
				} else {
					// 其他状态结果未知
					Utils.toast(mContext,
							"结果未知，请查询商户订单列表中订单的支付状态");
				}
				break;
			}
			default:
				break;

			}
		}
	};

}
