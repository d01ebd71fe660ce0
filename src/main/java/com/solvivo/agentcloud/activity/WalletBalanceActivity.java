/*
 * Shows the cash balance and withdrawable amount from a wallet passed in the starting intent, and
 * sends taps to a withdrawal list, a recharge screen or a withdrawal check. The withdrawal check
 * runs four background requests in a fixed order: phone, ID card, bank card list, then payment
 * password. Each request starts the next one from its onPostExecute and writes the results so far
 * into the user info object held by mApp. One progress dialog spans the whole chain and is
 * dismissed at the first failed request or at the end. After the last request, the withdrawal
 * screen opens only if all four flags are "1"; otherwise a prompt offers the security settings. A
 * "closeself" broadcast finishes the activity.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Authentication;
import com.solvivo.agentcloud.entity.BankCard;
import com.solvivo.agentcloud.entity.MyWallet;
import com.solvivo.agentcloud.entity.Passport;
import com.solvivo.agentcloud.entity.QueryResult;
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
import java.util.Random;

public class WalletBalanceActivity extends BaseActivity{

	private TextView tv_banlance;
	private TextView tv_withdraw_cash;
	
	private RelativeLayout rl_banlance;
	private RelativeLayout rl_withdraw_cash;
	private RelativeLayout rl_recharge;
	private RelativeLayout rl_withdraw;
	private Dialog proDialog;
	
	/**
	 * Holds the balance and withdrawable amount read from walletInfo; they stay null when the
	 * intent carries no wallet.
	 */
	private String banlance;
	private String withdrawCash;
	private MyWallet walletInfo;
	/**
	 * Set to "1" after a non-null server reply and "0" after a failed one, or when the intent has
	 * no "success" extra.
	 */
	private String success;
	
	/**
	 * The fields from mobilenumber through bankcard carry each step's result forward so later
	 * steps can resend earlier flags to setValidateSatates.
	 */
	private String mobilenumber;
	private String mobile;
	private String idcard;
	private String password;
	private String bankcard;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the
	 * activity's.
	 */
	private CloseCurrentReceiver closeCurrentReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.wallet_banlance);
		Analytics.showPageView("搜房帮-5.0.0-A-列表-支付-可用余额页");
		initView();
		setTitle("可提现金额");
		initData();
		registerListener();
		registerReceiver();
	}
	


	public void registerReceiver() {
		closeCurrentReceiver = new CloseCurrentReceiver(); // 创建BroadcastReceiver实例类
		IntentFilter myIntentFilter = new IntentFilter(); // 创建IntentFilter实例
		myIntentFilter.addAction("closeself");
		// 注册一个BroadcastReceiver，该receiver会对myIntentFilter对应的消息进行监听
		registerReceiver(closeCurrentReceiver, myIntentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (proDialog != null&&proDialog.isShowing()) {
			proDialog.dismiss();
		}
		// This relies on registerReceiver having run in onCreate; unregistering a receiver that
		// was never registered throws.
		unregisterReceiver(closeCurrentReceiver);
	}
	
	private void initView() {
		tv_banlance = (TextView) findViewById(R.id.tv_banlance);
		tv_withdraw_cash = (TextView) findViewById(R.id.tv_withdraw_cash);
		
		rl_banlance = (RelativeLayout) findViewById(R.id.rl_banlance);
		rl_withdraw_cash = (RelativeLayout) findViewById(R.id.rl_withdraw_cash);
		rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
		rl_withdraw = (RelativeLayout) findViewById(R.id.rl_withdraw);
	}
	
	private void initData() {
		// walletInfo is also passed on to the withdrawal screen and read by the withdraw click, so
		// it must be set before any click is handled.
		walletInfo = (MyWallet) getIntent().getSerializableExtra("walletInfo");
		if(walletInfo!=null){
			banlance = walletInfo.money_cash;
			withdrawCash = walletInfo.withdraw_cash;
			tv_banlance.setText(banlance);
			tv_withdraw_cash.setText(withdrawCash);
		}
		success = getIntent().getStringExtra("success");
		if(StringUtils.isNullOrEmpty(success)){
			success="0";
		}
	}
	

	private void registerListener() {
		rl_banlance.setOnClickListener(clickListener);
		rl_withdraw_cash.setOnClickListener(clickListener);
		rl_recharge.setOnClickListener(clickListener);
		rl_withdraw.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.rl_banlance:
				Analytics.trackEvent("搜房帮-5.0.0-A-列表-支付-可用余额页","点击","账户余额", 1);
				break;
			case R.id.rl_withdraw_cash:
				Analytics.trackEvent("搜房帮-5.0.0-A-列表-支付-可用余额页","点击","可提现金额", 1);
				intent = new Intent(mContext,TiXianListActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_recharge:
				Analytics.trackEvent("搜房帮-5.0.0-A-列表-支付-可用余额页","点击","充值", 1);
				intent = new Intent(mContext,FBRechargeActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_withdraw:
				Analytics.trackEvent("搜房帮-5.0.0-A-列表-支付-可用余额页","点击","提现", 1);
				// The chain runs only when the wallet's withdraw flag is exactly "1"; a null
				// wallet or any other value shows the "not open in this city" toast.
				if(walletInfo!=null && "1".equals(walletInfo.withdraw)){
					new IsPhoneConfirmTask().execute();
				}else{
					Utils.toast(mContext, "当前城市未开通提现功能！");
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	class IsPhoneConfirmTask extends AsyncTask<Void, Void, Passport> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is shown only if none is already showing and the activity is not
			// finishing, so repeated taps reuse the visible dialog.
			if ((proDialog == null || !proDialog.isShowing())&&!isFinishing()) {
				proDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// The dismiss listener is attached only here, so closing the dialog cancels the phone
			// task but not the tasks that follow it.
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						IsPhoneConfirmTask.this.cancel(true);
					}
				});
			}
		}
		@Override
		protected Passport doInBackground(Void... params) {
			HashMap<String, String> mParams = new HashMap<String, String>();
			mParams.put("messagename", "getUserInfoByIdOrName");
			mParams.put("userid", mApp.getUserInfo().userid);
			Passport result = null;
			try {
				result = AgentApi.getBeanByPullXml(mParams,Passport.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Passport result) {
			// A null result means the request threw; in that case the chain stops here with a
			// toast and does not start the identity check.
			if (result != null ) {
				success="1";
				if("1".equals(result.ismobilevalid)){
					mobile="1";
					mobilenumber=result.mobilephone;
					UtilsLog.i("juhe", "1--"+mobilenumber+"--"+result.ismobilevalid);
					// This first write sets the ID card, password and bank flags to "0". Each
					// later step overwrites the whole set with what is known at that point.
					setValidateSatates("1", result.mobilephone,"0", "0", "0");
				}else{
					mobile="0";
					mobilenumber="0";
					setValidateSatates("0", "0", "0", "0", "0");
				}
				// Starting the next task here keeps the steps in order, because the identity step
				// reads the mobile and mobilenumber fields this step just set.
				new IsIdentityConfirmTask().execute();
			}else {
				proDialog.dismiss();
				success="0";
				Utils.toast(mContext, "网络链接异常！请稍后再试！");
			}
		}
	}
	
	
	
	class IsIdentityConfirmTask extends AsyncTask<Void, Void, Authentication> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			HashMap<String, String> mParams = new HashMap<String, String>();
			Map<String, String> rr = new HashMap<String, String>();
			rr.put("messagename", "IsUserIdCardVerified");
			// The fields are serialized to JSON, DES-encoded into a single "param" value, and sent
			// beside "messagename". A salt from 0 to 9999 and the current time are included in
			// each request.
			mParams.put("accreditid", "YOUR_ACCREDIT_ID");
			mParams.put("calltime",getCallTme());
			mParams.put("salt", ""+getRandom());
			mParams.put("passportid", mApp.getUserInfo().userid);
			try {
				// If encoding throws, "param" is left out and the request is still sent without
				// it.
				rr.put("param", DES.encodeDES(Utils.getJsonStr(mParams),DES.password, DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Authentication result = null;
			try {
				result = AgentApi.getBeanByPullXml(rr, Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Authentication result) {
			if (result != null) {
				success="1";
				// Only the exact string "true" counts as verified; null, empty or any other text
				// sets the ID card flag to "0".
				if(!StringUtils.isNullOrEmpty(result.content)&&"true".equals(result.content)){
					idcard="1";
					setValidateSatates(mobile,mobilenumber,"1","0", "0");
					UtilsLog.i("juhe", "2--"+result.content);
				}else{
					UtilsLog.i("juhe", "4--"+result.content);
					idcard="0";
					setValidateSatates(mobile,mobilenumber,"0", "0", "0");
				}
				// The bank card step needs the idcard field from this step, so it is started only
				// after idcard has been set.
				new IsBankCardConfirmTask().execute();
			} else {
				proDialog.dismiss();
				success="0";
				Utils.toast(mContext, "网络链接异常！请稍后再试！");
			}
		}
	}
	
	
	
	class IsPayPwdConfirmTask extends AsyncTask<Void, Void, Authentication> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			HashMap<String, String> mParams = new HashMap<String, String>();
			Map<String, String> rr = new HashMap<String, String>();
			mParams.put("AccreditID", "YOUR_ACCREDIT_ID");
			mParams.put("PassportID", mApp.getUserInfo().userid);
			mParams.put("CallTime",getCallTme());
			mParams.put("salt", ""+getRandom());
			try {
				rr.put("param", DES.encodeDES(Utils.getJsonStr(mParams),DES.password, DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Here "messagename" is added after encoding and is not part of the DES-encoded
			// payload.
			rr.put("messagename", "GetUserPayPasswordIsSet");
			Authentication result = null;
			try {
				result = AgentApi.getBeanByPullXml(rr, Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Authentication result) {
			// As the last step, this dismisses the dialog whether or not the request succeeded.
			proDialog.dismiss();
			if (result != null) {
				success="1";
				if(!StringUtils.isNullOrEmpty(result.content)&&"true".equals(result.content)){
					password="1";
					setValidateSatates(mobile,mobilenumber,idcard,"1",bankcard);
					UtilsLog.i("juhe", "3--"+result.content);
				}else{
					UtilsLog.i("juhe", "6--"+result.content);
					password="0";
					setValidateSatates(mobile,mobilenumber,idcard,"0",bankcard);
				}
				// This stores the same object back into mApp, so the flags written by
				// setValidateSatates persist on the application object.
				mApp.setUserInfo(mApp.getUserInfo());//更新用户的实体类
				
			} else {
				success="0";
				Utils.toast(mContext, "网络链接异常！请稍后再试！");
			}
			// This check also runs when the request failed. For example, a null result leaves the
			// password flag at "0" from the bank step, so the security prompt is shown after the
			// network toast.
			if("1".equals(mApp.getUserInfo().mobileisvalidate)&&"1".equals(mApp.getUserInfo().idcardisvalidate)&&"1".equals(mApp.getUserInfo().passwordisvalidate)&&"1".equals(mApp.getUserInfo().bankcardisvalidate)){
				Intent intent = new Intent(mContext,WithDrawMoneyActivity.class);
				intent.putExtra("walletInfo", walletInfo);
				startActivity(intent);
			}else{
				showDialog("你的安全设置还不完善,不能提现!是否马上去设置？");
			}
		}
	}
	
	
	class IsBankCardConfirmTask extends AsyncTask<Void, Void, QueryResult<BankCard>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			HashMap<String, String> mParams = new HashMap<String, String>();
			Map<String, String> rr = new HashMap<String, String>();
			mParams.put("AccreditID", "YOUR_ACCREDIT_ID");
			mParams.put("PassportID", mApp.getUserInfo().userid);
			mParams.put("CallTime", getCallTme());
			mParams.put("salt", ""+getRandom());
			try {
				rr.put("param", DES.encodeDES(Utils.getJsonStr(mParams),DES.password, DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			rr.put("messagename", "GetUserBankCardList");
			QueryResult<BankCard> result = null;
			try {
				// The reply is parsed into a list of BankCard entries, one per "item" element; an
				// empty or null list means no card is bound.
				result = AgentApi.getQueryResultByPullXml(rr,"item", BankCard.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			if (result != null) {
				success="1";
				if(result.getList()!=null && result.getList().size()>0){
					bankcard="1";
					// The password flag is written as "0" here for now; the next task sets its
					// real value.
					setValidateSatates(mobile,mobilenumber,idcard,"0","1");
					UtilsLog.i("juhe", "4--"+result.getList().size());
				}else{
					bankcard="0";
					setValidateSatates(mobile,mobilenumber,idcard,"0","0");
				}
				// Any exception thrown while starting the password task is ignored. The chain then
				// ends without dismissing the dialog or checking the flags.
				try {
					new IsPayPwdConfirmTask().execute();
				} catch (Exception e) {}
			} else {
				proDialog.dismiss();
				success="0";
				Utils.toast(mContext, "网络链接异常！请稍后再试！");
			}
		}
	}
	
	
	/**
	 * Skipped when the activity is finishing, since showing a dialog on a finishing activity can
	 * fail.
	 */
	private void showDialog(String message){
		if (!isFinishing()){
			new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage(message)
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(mContext,SecuritySettingActivity.class);
					startActivity(intent);
				}
			})
			.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		}
	}
	
	
	
	/**
	 * Writes all five fields onto the shared user info object each time, so each call replaces
	 * every flag set by earlier steps.
	 */
	private void setValidateSatates(String mobileisvalidate,String bindmobilephone,String idcardisvalidate,String passwordisvalidate,String bankcardisvalidate) {
		mApp.getUserInfo().mobileisvalidate = mobileisvalidate;
		mApp.getUserInfo().bindmobilephone = bindmobilephone;
		mApp.getUserInfo().idcardisvalidate = idcardisvalidate;
		mApp.getUserInfo().passwordisvalidate = passwordisvalidate;
		mApp.getUserInfo().bankcardisvalidate = bankcardisvalidate;
	}


	//获取0到9999的随机数
	private int getRandom(){
		int random = new Random().nextInt(10000);
		return random;
	}
	
	//获取当前系统时间
	private String getCallTme(){
		// The time is formatted as year-month-day hour:minute:second in the device's default time
		// zone, and a new formatter is made on each call.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
		String date = sDateFormat.format(new Date());
		return date;
	}
	
	/**
	 * Finishes the activity on any intent that matches the "closeself" filter, so other screens
	 * can close this one by broadcast.
	 */
	public class CloseCurrentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
