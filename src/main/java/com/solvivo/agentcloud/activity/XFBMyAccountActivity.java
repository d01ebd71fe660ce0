/*
 * Shows the user's new-house account cash balance and integral score, each fetched by its own
 * background task that initData starts once initView has bound the text views. Each task shows a
 * progress dialog. Dismissing that dialog requests cancellation of the task, while cancelling it
 * by the user also closes the activity. Results are written to the views on the UI thread, and
 * failed requests show a toast instead.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.XFBAccountBalance;
import com.solvivo.agentcloud.entity.XfbUserScore;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 新房账户页面
 * 
 */
public class XFBMyAccountActivity extends BaseActivity{
	/**
	 * Cash balance view, filled by the balance task with two decimals and a 元 suffix.
	 */
	private TextView xf_cash_num;
	private TextView xf_redpacket_num;
	/**
	 * Integral score view, shown as a whole number.
	 */
	private TextView xf_integral_num;
	/**
	 * Supplies the calltime value, formatted as year-month-day hour:minute:second, for the balance
	 * request.
	 */
	private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_xfbmy_account);
		setTitle("新房账户");
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-我的-我的账户-新房账户");
		// Views are bound before the tasks start, so both result handlers have fields to write
		// into.
		initView();
		initData();
	}
	

	private void initView() {
		xf_cash_num=(TextView)findViewById(R.id.xf_cash_num);
		xf_redpacket_num=(TextView)findViewById(R.id.xf_redpacket_num);
		xf_integral_num=(TextView)findViewById(R.id.xf_integral_num);
	}


	private void initData() {
		// The two requests run independently, and each task owns its own progress dialog.
		new GetXFBAccountBalanceAsyncTask().execute();
		new GetXfbUserScoreAsyncTask().execute();
	}
	/**
	 * 获取账户积分
	 *
	 */
	class GetXfbUserScoreAsyncTask extends AsyncTask<String,Void,XfbUserScore>{
		private boolean isCancel;
		private Dialog mProcessDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is created while the activity is finishing.
			if (mProcessDialog == null&&!isFinishing()) {
				mProcessDialog =  Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Any dismissal requests cancellation. Once onPostExecute has dismissed the dialog the
			// task is already finished, so the cancel call then has no effect.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			// A user cancel, such as the back key, dismisses the dialog and leaves the screen.
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					finish();
				}
			});
				
		}

		@Override
		protected XfbUserScore doInBackground(String... params) {
			// isCancel is only set in onCancelled, which makes the task skip the network call.
			if (isCancel) {
				return null;
			}
			
			Map<String, String> paramsUC = new HashMap<String, String>();
			// The score request is keyed by the logged-in user's city, agent id and verify code.
			paramsUC.put("city", mApp.getUserInfo().city);
			paramsUC.put("agentId", mApp.getUserInfo().agentid);
			paramsUC.put("verifycode", mApp.getUserInfo().verifycode);
			
			//消息名称
			paramsUC.put("messagename", "XfbGetXfbUserScore");
			
			XfbUserScore scoreResult = null;
			try {
				// Any exception is swallowed, so the task returns null and onPostExecute shows the
				// failure toast.
				scoreResult = AgentApi.getBeanByPullXml(paramsUC, XfbUserScore.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return scoreResult;
		}

		@Override
		protected void onPostExecute(XfbUserScore result) {
			super.onPostExecute(result);
			if (mProcessDialog != null&&mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (isCancel||isFinishing()) {
				return;
			}

			if (result != null) {
				// A result code of "1" means success. Any other code shows the server's message.
				if ("1".equals(result.result)) {
					if(result.score!=null) {
						// The score string is parsed and floored, so "12.8" displays as 12.
						double score = Double.valueOf(result.score);
						int iscore = (int) Math.floor(score);
						xf_integral_num.setText(String.valueOf(iscore));
					}
				}else {
					Utils.toast(mContext, result.message);
				}
			}else {
				Utils.toast(mContext, "请求获取新房账户积分失败!");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Marks the task cancelled so onPostExecute and doInBackground return early.
			cancel(true);
			isCancel=true;
		}
	}
	/**
	 * 获取新房账户账户资金
	 *
	 */
	class GetXFBAccountBalanceAsyncTask extends AsyncTask<String,Void,XFBAccountBalance>{
		private boolean isCancel;
		private Dialog mProcessDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null&&!isFinishing()) {
				mProcessDialog =  Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					finish();
					
				}
			});
				
		}

		@Override
		protected XFBAccountBalance doInBackground(String... params) {
			if (isCancel) {
				return null;
			}

			// These inner parameters are turned into JSON, DES-encoded and sent as the single
			// "param" value.
			Map<String, String> paramsParam=new HashMap<String, String>();//param参数

			Map<String, String> paramsUC = new HashMap<String, String>();
			paramsParam.put("accreditid", "YOUR_ACCREDIT_ID");
			paramsParam.put("calltime", format.format(new Date()));
			paramsParam.put("passportid", mApp.getUserInfo().userid);

			UtilsLog.i("info", "..."+format.format(new Date())+"..."+mApp.getUserInfo().userid+"...");

			//加密key，将其他参数加密组合成param 字符串
			String mParam = "param";

			try {
				// If encoding throws, "param" is left out and the request is still sent.
				paramsUC.put(mParam, DES.encodeDES(Utils.getJsonStr(paramsParam),DES.password, DES.password));
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			paramsUC.put("returntype", "2");;
			
			
			//消息名称
			paramsUC.put("messagename", "GetUserAccount");
			XFBAccountBalance balanceResult = null;
			try {
				  balanceResult = AgentApi.getBeanByPullXml(paramsUC, XFBAccountBalance.class);
				  
			} catch (Exception e) {
				e.printStackTrace();
			}
			return balanceResult;
		}

		@Override
		protected void onPostExecute(XFBAccountBalance result) {
			super.onPostExecute(result);
			if (mProcessDialog != null&&mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (isCancel||isFinishing()) {
				return;
			}

			if (result != null) {
				
				// When both balance and error are null, nothing is shown and the cash view keeps
				// its layout text.
				String blances=result.balance;
				if(blances!=null){
					double blance=Double.valueOf(blances);
					DecimalFormat myformat = new DecimalFormat();
					// With this pattern a balance of 12.3 shows as "12.30" and 0.5 as "0.50".
					myformat.applyPattern("#0.00");
					String bs=myformat.format(blance);
					xf_cash_num.setText(bs+"元");
				}else if(result.error!=null){
					Utils.toast(mContext, result.error);
				}
			}else {
				Utils.toast(mContext, "请求获取新房账号现金金额失败1");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Same cancellation flag handling as the score task.
			cancel(true);
			isCancel=true;
		}
	}
}
