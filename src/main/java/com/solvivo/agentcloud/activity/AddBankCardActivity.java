/*
 * Adds a bank card in three network steps that run in a set order. The user first picks a bank
 * from BankListActivity. GetVerifyCodeTask then sends a code to the bound phone and starts a
 * 30-second countdown. On submit, ConfirmerifyCodeTask checks the entered code, and only a "true"
 * reply starts AddBakCardTask, which posts the card. Each task builds a field map, turns it into
 * JSON, DES-encodes it as "param" next to a "messagename", and parses the XML reply into
 * Authentication. Results reach the UI through the shared handler as message codes 1 to 5.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Authentication;
import com.solvivo.agentcloud.entity.BankCard;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//添加银行卡
public class AddBankCardActivity extends BaseActivity {
	
	private RelativeLayout rl_select_bank;
	private EditText et_number;
	private EditText et_verify,et_name;
	private TextView tv_selected;
	private Button btn_verify;
	private Button btn_submit;
	private String selectedBank;
	private BankCard card;
	private Dialog dialog;
	private String cardNumber;
	private String verify;
	private Handler handler;
	private String msgg;
	private String bankid;
	// 验证码
	private int num;
	private Timer timer;
	private TimerTask timerTask;
	private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.addbankcard);
		setTitle("添加银行卡");
		initView();
		initData();
		registerListener();
		// Every message, countdown ticks included, first dismisses any showing progress dialog.
		// The handler is built in onCreate, so its messages, including those from the timer
		// thread, are handled on the main thread.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
				switch (msg.what) {
				case 1:
					// 刷新
					if (num>=0) {
						btn_verify.setText(num+"秒后重新发送");
						btn_verify.setClickable(false);
					} else {
						timer.cancel();
						btn_verify.setText("获取验证码");
						btn_verify.setClickable(true);
					}
					break;
				case 2:
					// 未成功获取到数据
					Utils.toast(mContext, "请稍后再试");
					break;
				case 3:
					Utils.toast(mContext, "验证码确认失败");
					break;
				case 4:
					// Shows only the text after the first full-width colon. If there is none,
					// indexOf gives -1, the start index becomes 0, and the whole message is shown.
					Utils.toast(mContext, msgg.substring(msgg.indexOf('：')+1, msgg.length()));
					break;
				case 5:
					Utils.toast(mContext, "添加银行卡成功");
					break;
				}
			}
		};
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-5.0.0-A-我的-设置-安全设置-添加银行卡页");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the dialog here stops it outliving its window when the screen is destroyed while
		// a task is still running.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initView() {
		rl_select_bank = (RelativeLayout) findViewById(R.id.rl_select_bank);
		et_number = (EditText) findViewById(R.id.et_number);
		et_verify = (EditText) findViewById(R.id.et_verify);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_selected = (TextView) findViewById(R.id.tv_selected);
		et_name = (EditText) findViewById(R.id.et_name);
	}

	/**
	 * Empty values make the submit checks report that no bank has been chosen until a selection
	 * comes back.
	 */
	private void initData() {
		card=null;
		selectedBank="";
		cardNumber="";
		verify="";
		bankid="";
	}

	private void registerListener() {
		rl_select_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddBankCardActivity.this,
						BankListActivity.class);
				// The request code is 100; the chosen bank comes back through onActivityResult.
				startActivityForResult(intent, 100);
			}
		});
		btn_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version  + "-A-提现安全设置页-添加银行卡页", "点击","获取验证码");
				new GetVerifyCodeTask().execute();
			}
			
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version  + "-A-提现安全设置页-添加银行卡页", "点击","提交");
				// The fields are trimmed and then checked in order: bank, card number, name and
				// code. The first empty one shows its toast, and no request is sent.
				cardNumber=et_number.getText().toString().trim();
				verify=et_verify.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(selectedBank)) {
					Utils.toast(mContext, "您还没有选择银行");
				}else if(StringUtils.isNullOrEmpty(cardNumber)){
					Utils.toast(mContext, "卡号不能为空");
				}else if(StringUtils.isNullOrEmpty(et_name.getText().toString().trim())){
					Utils.toast(mContext, "姓名不能为空");
				} else if(StringUtils.isNullOrEmpty(verify)){
					Utils.toast(mContext, "验证码不能为空");
				} else {
					// The code is confirmed before anything else; the add request is sent only
					// from the confirm task's success branch.
					new ConfirmerifyCodeTask().execute();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch depends on the result code being 100, not on the request code. It stores the
		// bank's name and id, and the non-empty name is what unlocks submit.
		if (resultCode==100) {
			card = (BankCard) data.getSerializableExtra("selectedbank");
			selectedBank=card.name;
			bankid=card.bankid;
			tv_selected.setText(StringUtils.isNullOrEmpty(selectedBank)?"":selectedBank);
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	// add bank card task
	class AddBakCardTask extends AsyncTask<Void, Void, Authentication> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			Authentication result=null;
			Map<String, String> app_json = new HashMap<String, String>();
			Map<String, String> requestMap = new HashMap<String, String>();
			app_json.put("accreditid", "YOUR_ACCREDIT_ID");
			app_json.put("passportid", mApp.getUserInfo().userid);
			app_json.put("calltime", format.format(new Date()));
			app_json.put("name",et_name.getText().toString().trim());
			app_json.put("bankid",card.id);
			app_json.put("cardnumber", cardNumber);
			UtilsLog.i("zzzz", app_json.toString());
			try {
				// If encoding throws, "param" is left out and the request is still sent without
				// it.
				requestMap.put("param", DES.encodeDES(Utils.getJsonStr(app_json), DES.password, DES.password));
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestMap.put("messagename", "UserBankCardAdd");
			try {
				// Any parsing or network exception leaves result null, and onPostExecute turns
				// that into message 2.
				result = AgentApi.getBeanByPullXml(requestMap,Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Authentication result) {
			if (result==null) {
				handler.sendEmptyMessage(2);
			} else {
				// On "success", the card is returned to the caller under "add" with RESULT_OK. The
				// in-memory user is marked as having a validated card before the screen finishes.
				if ("success".equals(result.content)) {
					handler.sendEmptyMessage(5);
				card.cardnumber=et_number.getText().toString().trim();
				UtilsLog.i("info", card.toString()+"======");
				Intent intent=new Intent();
				intent.putExtra("add", card);
				setResult(RESULT_OK, intent);
				//更新用户银行卡是否通过验证字段
				mApp.getUserInfo().bankcardisvalidate="1";
				finish();
				}else{
					// msgg must be set before message 4 is sent, because the handler reads the
					// field when it handles that message.
					msgg=result.message;
					handler.sendEmptyMessage(4);
				}
			}
		}
	}

	// 验证 验证码
	class ConfirmerifyCodeTask extends AsyncTask<Void, Void, Authentication> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No handler message is sent when the code is accepted, so the dialog stays up during
			// AddBakCardTask. It closes when that task posts 2, 4 or 5, or when the screen is
			// destroyed.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在添加");
			}
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			Authentication result=null;
			Map<String, String> app_json = new HashMap<String, String>();
			Map<String, String> requestMap = new HashMap<String, String>();
			app_json.put("accreditid", "YOUR_ACCREDIT_ID");
			app_json.put("passportid", mApp.getUserInfo().userid);
			app_json.put("calltime", format.format(new Date()));
			app_json.put("mobilephone",  mApp.getUserInfo().bindmobilephone);
			app_json.put("code", et_verify.getText().toString().trim());
			try {
				requestMap.put("param", DES.encodeDES(Utils.getJsonStr(app_json), DES.password, DES.password));
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestMap.put("messagename", "VerifyCodeConfirm");
			try {
				result = AgentApi.getBeanByPullXml(requestMap,Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Authentication result) {
			if (result==null) {
				handler.sendEmptyMessage(2);
			} else {
				UtilsLog.i("info", result.content);
				UtilsLog.i("info", result.message);
				// Only the exact string "true" counts as a confirmed code. Any other content,
				// including null, gives message 3.
				if ("true".equals(result.content)) {
					new AddBakCardTask().execute();
				}else{
					handler.sendEmptyMessage(3);
				}
			}
		}
	}
	
		//获取验证码
		class GetVerifyCodeTask extends AsyncTask<Void, Void, Authentication> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The countdown starts before the request is sent and keeps running whatever the
				// request returns. Each click resets num to 30 and creates a new Timer.
				num=30;
				timer=new Timer();
				timerTask=new TimerTask() {
					@Override
					public void run() {
						num--;
						handler.sendEmptyMessage(1);
					}
				};
				timer.schedule(timerTask,0, 1000);
			}

			@Override
			protected Authentication doInBackground(Void... params) {
				Authentication result=null;
				Map<String, String> app_json = new HashMap<String, String>();
				Map<String, String> requestMap = new HashMap<String, String>();
				app_json.put("accreditid", "YOUR_ACCREDIT_ID");
				app_json.put("passportid", mApp.getUserInfo().userid);
				app_json.put("calltime", format.format(new Date()));
				app_json.put("mobilephone", mApp.getUserInfo().bindmobilephone);
				UtilsLog.i("info", "33333333===="+mApp.getUserInfo().bindmobilephone);
				requestMap.put("messagename", "VerifyCodeSend");
				try {
					requestMap.put("param", DES.encodeDES(StringUtils.getJsonStr(app_json), DES.password, DES.password));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					result = AgentApi.getBeanByPullXml(requestMap,Authentication.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			//content: success
			//错误 error
			@Override
			protected void onPostExecute(Authentication result) {
				if (result==null) {
					Utils.toast(mContext, "获取验证码失败");
				} else {
					UtilsLog.i("info", result.content+"===");
					UtilsLog.i("info", result.message+"===");
					// Both "success" and "error" show the server's message. Any other content
					// value shows nothing.
					if ("success".equals(result.content)) {
						Utils.toast(mContext, result.message);
					}else if("error".equals(result.content)){
						Utils.toast(mContext, result.message);
					}
				}
			}
		}
	
}
