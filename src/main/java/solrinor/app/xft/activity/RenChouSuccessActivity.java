/*
 * Reads the client's name, phone, project name and pay order from the launching intent and shows
 * the first three. It builds an SMS text that embeds the pay order, and draws a QR code of the
 * order when one is given. A tap on the send button runs a background request that posts the phone
 * and text to an endpoint. While that request runs, a progress dialog shows and the button is
 * disabled. A reply code of "0000" counts as sent.
 */
package solrinor.app.xft.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;

/**
 * 认筹成功
 * 
 * */
public class RenChouSuccessActivity extends BaseActivity {

	private Activity activity = this;
	private ImageView img_er_wei_ma;
	private Button btn_send_message;
	private Dialog prodialog;
	private TextView tv_client_name,
	tv_client_phone,
	tv_projname,
	tv_city;
	private String username,
	userphone,
	projname,
	payorder,
	msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_rc_success,1);
		setTitle("返回","发起认筹","");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+"-A-发起认筹页");
		initView();
		// initView must run first, because initData and registerListener both use the views it
		// looks up.
		initData();
		registerListener();
	}

	private void initData() {
		
		username = activity.getIntent().getStringExtra("username");
		userphone = activity.getIntent().getStringExtra("userphone");
		projname = activity.getIntent().getStringExtra("projname");
		payorder = activity.getIntent().getStringExtra("payorder");
		
		tv_client_name.setText(username);
		tv_client_phone.setText(userphone);
		tv_projname.setText(projname);
		
		// A null or empty pay order leaves its slot blank. projname is joined as it stands, so a
		// missing extra appears as "null".
		msg = "尊敬的示例会员，您申购的"+ projname +"楼盘有一笔待支付订单，在确保信息不被泄露的前提下，请登录示例网站及时完成："+ (StringUtils.isNullOrEmpty(payorder) ? "" : payorder) +" 。回复TD退订";
		
		if(!StringUtils.isNullOrEmpty(payorder)){
			
			// The QR bitmap is requested at 125 by 125. Without an order the image keeps whatever
			// the layout gives it.
			img_er_wei_ma.setImageBitmap(Utils.createQRImage_xft(payorder, 125, 125));
		}
	}

	private void initView() {
		img_er_wei_ma = (ImageView)findViewById(R.id.img_er_wei_ma);
		btn_send_message = (Button)findViewById(R.id.btn_send_message);
		
		tv_client_name = (TextView)findViewById(R.id.tv_client_name);
		tv_client_phone = (TextView)findViewById(R.id.tv_client_phone);
		tv_projname = (TextView)findViewById(R.id.tv_projname);
		tv_city = (TextView)findViewById(R.id.tv_city);
		
		tv_city.setVisibility(View.GONE);
		
		btn_send_message.setClickable(true);
	}
	
	private void registerListener() {
		btn_send_message.setOnClickListener(listener);
	}
	
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_send_message:
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-发起认筹页","点击","发送短信至手机");
				
				// Each tap starts a new task. Repeat taps are blocked only once onPreExecute has
				// disabled the button.
				new SendMsgTask().execute("541.aspx");
				break;
			default:
				break;
			}
		}
	};
	
	class SendMsgTask extends AsyncTask<String, Void, solrinor.app.xft.entity.Result> {

		@Override
		protected solrinor.app.xft.entity.Result doInBackground(String... params) {
			solrinor.app.xft.entity.Result result = null;
			// With no path argument the request is skipped and null is returned, which
			// onPostExecute reports as a network error.
			if (params != null && params[0] != null) {
				Map<String, String> mPhoneParams = new HashMap<String, String>();
				mPhoneParams.put("dst", userphone);
				mPhoneParams.put("msg", msg);

				try {
					result = HttpApi.getBeanByPullXml(params[0],mPhoneParams, solrinor.app.xft.entity.Result.class);
				} catch (Exception e) {
					e.printStackTrace();
					// Any request or parsing failure becomes null, the same outcome as a missing
					// path.
					result = null;
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				// The dialog is created only while the activity is not finishing, so prodialog may
				// stay null. Later code checks for that before dismissing.
				prodialog =Utils.showProcessDialog_xft(mContext, "正在发送短信...");
			}
			btn_send_message.setClickable(false);
		}

		@Override
		protected void onPostExecute(solrinor.app.xft.entity.Result result) {
			super.onPostExecute(result);

			if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
				prodialog.dismiss();
			}

			if (result == null) {
				Utils.toast(mContext, "网络异常，请重试！");
			} else if("0000".equals(result.result_code)){
				Utils.toast(mContext, "发送成功！");
			}else{
				Utils.toast(mContext, "短信发送失败！");
			}
			// The button is re-enabled after every outcome, so the user can retry.
			btn_send_message.setClickable(true);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (prodialog != null && prodialog.isShowing()&& !isFinishing()) {
			prodialog.dismiss();
		}
	}
}
