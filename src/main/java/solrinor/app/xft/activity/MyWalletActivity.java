/*
 * Shows the agent's wallet totals and routes taps to fund details, bank cards, recharge and
 * withdrawal. Each onResume starts GetMyWalletAsy, which posts "128.aspx" with the user's
 * sellerid, parses the XML reply into a MyWalletInfo and, on result code "100", stores it in info
 * and fills the total, withdrawn and balance views. The withdrawal listener reads that stored info
 * together with the user's idcardstatus to pick a dialog or a target screen. Because it depends on
 * info, withdrawal does nothing until a fetch has succeeded.
 */
package solrinor.app.xft.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.AttestActivity;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.MyWalletInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;

public class MyWalletActivity extends BaseActivity {

	private TextView tv_per,tv_city,tv_leftmoney,tv_tixian,tv_totalcount;
	private float mPrecent = (float) 0.0;
	private LinearLayout ll_cash,ll_mywallet_charge;
	private LinearLayout ll_mywallet_moneydetail,ll_mywallet_mycash;
	/**
	 * Last successful wallet reply; null until GetMyWalletAsy gets result "100", and replaced on
	 * each later success.
	 */
	private MyWalletInfo info;
	/**
	 * Balance handed to the recharge screen; stays "0" unless a reply carries a non-empty balance.
	 */
	private String leftMoney = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_mywallet, 3);
		setTitle("返回", "钱包", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX +"-A-我的钱包页");
		initView();
		registerListener();
	}

	/**
	 * Must run after initView, since every listener is set on a layout looked up there.
	 */
	private void registerListener() {
		//资金明细
		ll_mywallet_moneydetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX +"-A-我的钱包页","点击","资金明细");
				Intent intent = new Intent();
				intent.setClass(mContext, CapitalSubsidiaryAcitivity.class);
				startActivityForAnima(intent);
			}
		});
		//我的银行卡
		ll_mywallet_mycash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX +"-A-我的钱包页","点击","我的银行卡");
				Intent intent = new Intent();
				intent.setClass(mContext, MyBankCardActivity.class);
				intent.putExtra("type", "0");
				startActivityForAnima(intent);
			}
		});
		//提现
		ll_cash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX +"-A-我的钱包页","点击","提现");
				Intent intent = new Intent();
				// Withdrawal first needs identity status "2". The statuses "0", "1" and "3" each
				// show a dialog, and any other value does nothing.
				if (mApp!=null&&mApp.getUserInfo()!=null) {
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().idcardstatus))
					{
						if ("2".equals(mApp.getUserInfo().idcardstatus)) {//等于2为已通过
							// With no stored reply yet, or an empty isbindingbank, the tap is
							// silently ignored.
							if (info!=null&&!StringUtils.isNullOrEmpty(info.isbindingbank)) {
								if ("true".equals(info.isbindingbank)) {
									//可提现金额，为空时按0处理
									float cangetcash = 0;
									// An empty cangetcash counts as 0 and leads to the "nothing to
									// withdraw" toast, while a non-numeric value makes parseFloat
									// throw.
									if (StringUtils.isNullOrEmpty(info.cangetcash)) {
										cangetcash = 0;
									}else {
										cangetcash = Float.parseFloat(info.cangetcash);
									}
									if (cangetcash > 0) {
										//判断是否绑定银行卡
                                        if(info.isbindingbank.equals("true")){
                                        	int daygetcashnum = 0;
        									if (StringUtils.isNullOrEmpty(info.daygetcashnum)) {
        										daygetcashnum = 0;
        									}else {
        										daygetcashnum = Integer.parseInt(info.daygetcashnum);
        									}
        									// An empty daygetcashnum also counts as 0, so it
        									// blocks withdrawal with the over-limit toast. For
        									// example, "0" stops here and "2" passes through.
        									if (daygetcashnum <= 0) {
        										toast("当天提现超过三次");
        										return;
        									}
        									intent.setClass(mContext, RecommandOfClient.class);
        									intent.putExtra("daygetcashnum", info.daygetcashnum);// 剩余提现次数
        									// Caps the amount sent on. For example, 12500.5 sends
        									// "10000", while "350" is forwarded unchanged as its
        									// original string.
        									if (cangetcash >= 10000) {
        										// 可提现金额
        										intent.putExtra("cangetcash","10000");
        									} else {
        										// 可提现金额
        										intent.putExtra("cangetcash",info.cangetcash);
        									}
                                        }else{
                                        	intent.putExtra("cash", 1);
                                        	intent.putExtra("type", "2");
        									intent.setClass(mContext, MyBankCardActivity.class);
        									intent.putExtra("daygetcashnum", info.daygetcashnum);// 剩余提现次数
        									intent.putExtra("cangetcash", info.cangetcash);// 可提现金额
                                        }
                                        startActivityForAnima(intent);
									}else {
										toast("没有可提现金额");
									}
								}else {
									// The account has no bound bank card, so open the card screen
									// with type "1" instead of withdrawing.
									Intent intent2 = new Intent(mContext, MyBankCardActivity.class);
									intent2.putExtra("type", "1");
									startActivityForAnima(intent2);
								}
							}
						}else if("0".equals(mApp.getUserInfo().idcardstatus)){
							// Status "0" means no identity check has been submitted. The dialog
							// offers to start one.
							Log.i("MyWallet", mApp.getUserInfo().toString());
							String content = "提现前，必须进行经纪人身份验证！";
							showDialog(content);
						}else if("1".equals(mApp.getUserInfo().idcardstatus)){
							String content = "身份认证待审核中，请耐心等待！";
							showDialog2(content);
						}else if("3".equals(mApp.getUserInfo().idcardstatus)){
							String content = "身份认证待审核未通过";
							showDialog2(content);
						}
					}
				
					
				}
				
			}
			
		});
		ll_mywallet_charge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX +"-A-我的钱包页","点击","充值搜房帮");
				Intent intent = new Intent(mContext,RechargeSolvivoActivity.class);
				// Passes the most recently fetched balance, or "0" if none has arrived yet.
				intent.putExtra("leftMoney", leftMoney);
				startActivityForAnima(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from recharge or withdrawal refreshes the figures.
		new GetMyWalletAsy().execute("128.aspx");
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void initView() {
		ll_cash = (LinearLayout) findViewById(R.id.ll_cash);
		tv_leftmoney = (TextView) findViewById(R.id.tv_left);
		tv_tixian = (TextView) findViewById(R.id.tv_tixian);
		tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
		ll_mywallet_moneydetail = (LinearLayout) findViewById(R.id.ll_mywallet_moneydetail);
		ll_mywallet_mycash = (LinearLayout) findViewById(R.id.ll_mywallet_mycash);
		ll_mywallet_charge = (LinearLayout) findViewById(R.id.ll_mywallet_charge);
	}

	/**
	 * Two-button dialog. On confirm it re-reads idcardstatus and opens AttestActivity with flag
	 * "id" only if the status is still "0".
	 */
	private void showDialog(String content) {
		new com.solvivo.agentcloud.ui.dialog.SolvivoDialog.Builder(this)
				.setTitle("提示").setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mApp!=null&&mApp.getUserInfo()!=null) {
							if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().idcardstatus)) {
								if ("0".equals(mApp.getUserInfo().idcardstatus)) {
									Intent intent = new Intent();
									intent.setClass(mContext,AttestActivity.class);
									intent.putExtra("flag", "id");
									startActivityForAnima(intent);
								}
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Single-button notice whose only action is to dismiss itself.
	 */
	private void showDialog2(String content){
		new com.solvivo.agentcloud.ui.dialog.SolvivoDialog.Builder(this)
		.setTitle("提示").setMessage(content)
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * Loads the wallet off the UI thread. The first execute argument is the request path, and the
	 * progress helpers bracket the request.
	 */
	class GetMyWalletAsy extends AsyncTask<String, Void, MyWalletInfo>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UtilsLog.i("mywalet", "---------onPreExecute");
			onPreExecuteProgress();
		}
		@Override
		protected MyWalletInfo doInBackground(String... params) {
			MyWalletInfo info = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The sellerid is sent only when it is non-empty; otherwise the request goes out with
			// an empty map.
			if (mApp.getUserInfo()!=null&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			// Any request or parse exception is swallowed and leaves info null, which
			// onPostExecute treats as an error.
			try {
				info = HttpApi.getBeanByPullXml(params[0],map,MyWalletInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}
		@Override
		protected void onPostExecute(MyWalletInfo result) {
			super.onPostExecute(result);
			
			if(result != null){
				onPostExecuteProgress();
				// Only code "100" updates the screen and the stored info. Other codes just close
				// the progress and keep the earlier values.
				if (result.result.equals("100")) {
					
					info = result;
					if (!StringUtils.isNullOrEmpty(result.allmoney)) {
						tv_totalcount.setText(result.allmoney);
					}
					if (!StringUtils.isNullOrEmpty(result.alreadycash)) {
						tv_tixian.setText(result.alreadycash);
					}
					// Empty fields leave their views and leftMoney showing whatever they held
					// before.
					if (!StringUtils.isNullOrEmpty(result.balance)) {
						leftMoney = result.balance;
						tv_leftmoney.setText(result.balance);
					}
				}
			}else{
				// A null result covers both network and parsing failures.
				onExecuteProgressError();
			}
		}
		
	}
}
