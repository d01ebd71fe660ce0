/*
 * First step of changing the phone number: shows the user's name and the masked current number,
 * sends a verification code to that number and checks the entered code. GetCodeAsy asks the server
 * to send a code while a 60-second countdown runs on the button pair. SendCodeAsy submits the code
 * and, on a "100" result, opens ChangePhoneNextActivity with request code 100. onActivityResult
 * passes the new number back to the caller with result 200, while Back returns the old number with
 * result 300. Both tasks take the user id from the UserInfo u set in onCreate.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;

import java.util.HashMap;

import solrinor.app.xfb.entity.PhoneCodeEntity;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.CountDownTimerUtils;

public class ChangePhoneActivity extends BaseActivity {
	private LinearLayout ll_oldphone, ll_newphone, ll_modified,ll_next;
	private TextView tv_get_oldcode, tv_again_oldcode,tv_user_name,tv_user_oldphone,tv_get_newcode,tv_again_newcode;
	private Button bt_next;
	private UserInfo u;
	private EditText et_get_oldcode,et_user_newphone,et_get_newcode;
	private String realname,old_phone,new_phone,oldphone_code;
	private View header_bar;
	private View ll_header_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_change_phone);
		setTitle("修改手机号");
		// The current number arrives in the "new_phone" extra; when it or "realname" is empty, the
		// value comes from the stored user info, which must then be present.
		realname=getIntent().getStringExtra("realname");
		old_phone=getIntent().getStringExtra("new_phone");
		u= mApp.getUserInfo_Xfb();
		initView();
		if (!StringUtils.isNullOrEmpty(realname)) {
			tv_user_name.setText(realname);
		}else{
			tv_user_name.setText(u.realname);
		}
		if(!StringUtils.isNullOrEmpty(old_phone)){
			// changePhoneString returns an empty string for any number that is not 11 characters
			// long, so such a number shows as blank.
			tv_user_oldphone.setText(changePhoneString(old_phone));
		}else{
			tv_user_oldphone.setText(changePhoneString(u.telephone));
		}
	}
	private void initView() {
		header_bar = findViewById(R.id.header_bar);
		ll_header_left = header_bar.findViewById(R.id.ll_header_left);
		ll_oldphone=(LinearLayout)findViewById(R.id.ll_oldphone);
		tv_user_name=(TextView)findViewById(R.id.tv_user_name);
		tv_user_oldphone=(TextView)findViewById(R.id.tv_user_oldphone);
		et_get_oldcode=(EditText)findViewById(R.id.et_get_oldcode);
		tv_get_oldcode=(TextView)findViewById(R.id.tv_get_oldcode);
		tv_again_oldcode=(TextView)findViewById(R.id.tv_again_oldcode);
		ll_next=(LinearLayout)findViewById(R.id.ll_next);
		bt_next=(Button)findViewById(R.id.bt_next);
		tv_get_oldcode.setOnClickListener(this);
		tv_again_oldcode.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			setResult(300);
			break;
		case R.id.tv_get_oldcode:
			// Swaps the get-code view for the resend view and starts CountDownTimerUtils with both
			// views, a 60000 ms total and 1000 ms steps; the resend view requests a new code
			// without restarting the countdown.
			tv_get_oldcode.setVisibility(View.GONE);
			tv_again_oldcode.setVisibility(View.VISIBLE);
			CountDownTimerUtils countdowntime=new CountDownTimerUtils(tv_get_oldcode, tv_again_oldcode, 60 * 1000, 1000);
			countdowntime.start();
			new GetCodeAsy().execute();
			break;
			case R.id.tv_again_oldcode:
			new GetCodeAsy().execute();
			break;
			case R.id.bt_next:
			new SendCodeAsy().execute();
			break;
		}
	}
	/**
	 * 隐藏中间4位手机号
	 */
	private String changePhoneString(String old_phone) {
		StringBuffer sb = new StringBuffer();
		// Example: "13812345678" becomes "138" + "****" + "5678" = "138****5678".
		if (old_phone.length() == 11) {
			// 前3位 + **** + 后4位
			sb.append(old_phone.substring(0, 3)).append("****").append(old_phone.substring(7, 11));
		}
		return sb.toString();
	}
	
	//用来接受从修改手机号码下一步activity返回的新手机号码
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked. When the next screen returns data, its "new_phone" is
		// passed on with result 200; without data, this screen still finishes but sets no result
		// here.
		if(requestCode==100){
			if(data!=null){
				new_phone=data.getStringExtra("new_phone");
				Intent intent=new Intent();
				intent.putExtra("new_phone", new_phone);
				setResult(200,intent);
			}
			finish();
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the number this screen was opened with, under result 300; repeated events
		// from a held key are consumed without finishing again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				Intent intent=new Intent();
				intent.putExtra("new_phone", old_phone);
				setResult(300, intent);
				finish();
			}
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	//验证旧手机号验证码
	
	class SendCodeAsy extends AsyncTask<Void, Void, PhoneCodeEntity> {
		private Dialog mDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog_XFB(mContext, "正在验证验证码是否正确");
			// Dismissing the progress dialog cancels the task, so a user who closes it abandons
			// the request.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					SendCodeAsy.this.cancel(true);
				}
			});
			// The code is read on the UI thread before doInBackground, so the background step
			// works on this snapshot and not on the live field.
			oldphone_code=et_get_oldcode.getText().toString().trim();
		}
		
		@Override
		protected PhoneCodeEntity doInBackground(Void... params) {
			HashMap<String, String> map =new HashMap<String, String>();
				map.put("userid", u.userid);
				// The code is added only if it is exactly 4 characters; otherwise a toast is shown
				// and the request still goes out with just the user id.
				if(!StringUtils.isNullOrEmpty(oldphone_code)&&oldphone_code.length()==4){
					map.put("vcode", oldphone_code);
				}else{
					Utils.toast(mContext, "请输入4位验证码");
				}
			PhoneCodeEntity phoneCodeEntity = null;
			try {
				phoneCodeEntity = HttpApi.getBeanByPullXml("605.aspx", map,PhoneCodeEntity.class);
			} catch (Exception e) {
			}
			return phoneCodeEntity;
		}

		@Override
		protected void onPostExecute(PhoneCodeEntity result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if (result != null) {
				// "100" is the only value treated as success here; any other value shows the
				// server's message field.
				if (result.return_result.equals("100")) {
					Utils.toast(mContext, "验证码验证成功");
					Intent intent =new Intent();
					intent.setClass(mContext, ChangePhoneNextActivity.class);
					startActivityForResult(intent, 100);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				//网络连接超时 
				Utils.toast(mContext,"网络连接超时，请稍后再试!", 1000);
			}
		}
	}
	
	
	//获取验证码
		class GetCodeAsy extends AsyncTask<Void, Void, PhoneCodeEntity> {
			private Dialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = Utils.showProcessDialog_XFB(mContext, "正在获取验证码");
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						GetCodeAsy.this.cancel(true);
					}
				});
			}
			
			@Override
			protected PhoneCodeEntity doInBackground(Void... params) {
				HashMap<String, String> map =new HashMap<String, String>();
					map.put("userid", u.userid);
					// sendvoice is fixed at "0" for every code requested from this screen.
					map.put("sendvoice", "0");
				PhoneCodeEntity phoneCodeEntity = null;
				try {
					phoneCodeEntity = HttpApi.getBeanByPullXml("604.aspx", map,PhoneCodeEntity.class);
				} catch (Exception e) {
				}
				return phoneCodeEntity;
			}

			@Override
			protected void onPostExecute(PhoneCodeEntity result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result != null) {
					UtilsLog.d("bbb", "===="+result.return_result);
					if (result.return_result.equals("100")) {
						Utils.toast(mContext, "验证码获取成功");
					} else {
						// Failures here show error_reason, while SendCodeAsy shows message.
						Utils.toast(mContext, result.error_reason);
					}
				} else {
					//网络连接超时 
					Utils.toast(mContext,"网络连接超时，请稍后再试!", 1000);
				}
			}
		}

}
