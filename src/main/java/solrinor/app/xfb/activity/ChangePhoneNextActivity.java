/*
 * Second step of changing the phone number: takes a new number, has the server send a code to it,
 * then submits the code together with the number. GetNewPhoneCodeAsy copies the typed number into
 * newPhone and requests the code under a 60-second countdown; SendCodeNextAsy later sends that
 * copied newPhone with the entered code. On a "100" result, the stored user info gets the new
 * number. The screen then finishes with result 100 and a "new_phone" extra, which
 * ChangePhoneActivity passes on.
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

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.entity.PhoneCodeEntity;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.CountDownTimerUtils;

public class ChangePhoneNextActivity extends BaseActivity {
	private LinearLayout ll_newphone, ll_modified;
	private TextView et_get_newcold,tv_get_newcode,tv_again_newcode;
	private Button bt_sure_modified;
	private UserInfo u;
	private EditText et_user_newphone;
	private String newPhone_code,newPhone;
	private View header_bar;
	private View ll_header_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_change_phone_next);
		setTitle("修改手机号");
		u= mApp.getUserInfo_Xfb();
		initView();
	}
	private void initView() {
		header_bar = findViewById(R.id.header_bar);
		ll_header_left = header_bar.findViewById(R.id.ll_header_left);
		ll_newphone=(LinearLayout)findViewById(R.id.ll_newphone);
		et_user_newphone=(EditText)findViewById(R.id.et_user_newphone);
		et_get_newcold=(EditText)findViewById(R.id.et_get_newcold);
		tv_get_newcode=(TextView)findViewById(R.id.tv_get_newcode);
		tv_again_newcode=(TextView)findViewById(R.id.tv_again_newcode);
		ll_modified=(LinearLayout)findViewById(R.id.ll_modified);
		bt_sure_modified=(Button)findViewById(R.id.bt_sure_modified);
		tv_get_newcode.setOnClickListener(this);
		tv_again_newcode.setOnClickListener(this);
		bt_sure_modified.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.tv_get_newcode:
			// A code is requested only for a non-empty number that passes isMobileNumber; for
			// example, "1381234567a" gets the bad-format toast.
			if(StringUtils.isNullOrEmpty(et_user_newphone.getText().toString().trim())){
				Utils.toast(mContext, "请输入手机号码");
			}else if(!StringUtils.isNullOrEmpty(et_user_newphone.getText().toString().trim())&&!isMobileNumber(et_user_newphone.getText().toString().trim())){
				Utils.toast(mContext, "手机号码格式不正确");
			}else{
				tv_get_newcode.setVisibility(View.GONE);
				tv_again_newcode.setVisibility(View.VISIBLE);
				CountDownTimerUtils countdowntime1=new CountDownTimerUtils(tv_get_newcode, tv_again_newcode, 60 * 1000, 1000);
				countdowntime1.start();
				new GetNewPhoneCodeAsy().execute();
			}
			break;
			case R.id.bt_sure_modified:
				new SendCodeNextAsy().execute();
				break;
		}
	}
	
	
	/**
	 * Returns true only for exactly 11 characters that are all digits: "13812345678" passes, while
	 * "138123456" (9 characters) and "1381234567a" fail.
	 */
	private boolean isMobileNumber(String mobiles) {
		boolean flag = false;
		if(mobiles.length()==11){
			Pattern p = Pattern.compile("[0-9]*");  
			Matcher m = p.matcher(mobiles); 
			flag=m.matches();
		}
		return flag;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				// Back closes without setting a result, so ChangePhoneActivity receives no data
				// and finishes as well.
				finish();
			}
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	class SendCodeNextAsy extends AsyncTask<Void, Void, PhoneCodeEntity> {
		private Dialog mDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog_XFB(mContext, "正在验证验证码是否正确");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					SendCodeNextAsy.this.cancel(true);
				}
			});
			// The code is read on the UI thread before the background step, which uses this
			// snapshot.
			newPhone_code=et_get_newcold.getText().toString().trim();
		}
		
		@Override
		protected PhoneCodeEntity doInBackground(Void... params) {
			HashMap<String, String> map =new HashMap<String, String>();
				map.put("userid", u.userid);
				// A missing or wrong-length code, or a missing or invalid new number, only
				// triggers a toast; the request still goes out without the rejected field.
				if(!StringUtils.isNullOrEmpty(newPhone_code)&&newPhone_code.length()==4){
					map.put("vcode", newPhone_code);
				}else{
					Utils.toast(mContext, "请输入4位验证码");
				}
				// newPhone is set only when a code is requested, so the number submitted is the
				// one the code was sent to, even if the field was edited afterwards; if no code
				// was requested, it is null and no mobilephone is sent.
				if(!StringUtils.isNullOrEmpty(newPhone)&&isMobileNumber(newPhone)){
					map.put("mobilephone", newPhone);
				}else{
					Utils.toast(mContext, "请输入11位新手机号");
				}
			PhoneCodeEntity phoneCodeEntity = null;
			try {
				phoneCodeEntity = HttpApi.getBeanByPullXml("607.aspx", map,PhoneCodeEntity.class);
			} catch (Exception e) {
			}
			return phoneCodeEntity;
		}

		@Override
		protected void onPostExecute(PhoneCodeEntity result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if (result != null) {
				if (result.return_result.equals("100")) {
					Utils.toast(mContext, "验证码验证成功");
					// The new number is written into the user info and stored back through mApp
					// before the result is returned.
					u.telephone=newPhone;
					mApp.setUserInfo_Xfb(u);
					Intent intent =new Intent();
					intent.putExtra("new_phone", newPhone);
					setResult(100, intent);
					finish();
				} else {
					Utils.toast(mContext, result.error_reason);
				}
			} else {
				//网络连接超时 
				Utils.toast(mContext,"网络连接超时，请稍后再试!", 1000);
			}
		}
	}
	
	//获取验证码
		class GetNewPhoneCodeAsy extends AsyncTask<Void, Void, PhoneCodeEntity> {
			private Dialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = Utils.showProcessDialog_XFB(mContext, "正在获取验证码");
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						GetNewPhoneCodeAsy.this.cancel(true);
					}
				});
				newPhone=et_user_newphone.getText().toString().trim();
			}
			
			@Override
			protected PhoneCodeEntity doInBackground(Void... params) {
				HashMap<String, String> map =new HashMap<String, String>();
					map.put("userid", u.userid);
					// newPhone was checked in onClick before this task was started.
					map.put("mobilephone", newPhone);
				PhoneCodeEntity phoneCodeEntity = null;
				try {
					phoneCodeEntity = HttpApi.getBeanByPullXml("606.aspx", map,PhoneCodeEntity.class);
				} catch (Exception e) {
				}
				return phoneCodeEntity;
			}

			@Override
			protected void onPostExecute(PhoneCodeEntity result) {
				super.onPostExecute(result);
				// The dialog is dismissed only while the activity is still alive, because the
				// result may arrive after the screen has closed.
				if(mDialog!=null &&ChangePhoneNextActivity.this!=null && !ChangePhoneNextActivity.this.isFinishing() ){
					mDialog.dismiss();
				}
				if (result != null) {
					if (result.return_result.equals("100")) {
						Utils.toast(mContext, "验证码获取成功");
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					//网络连接超时 
					Utils.toast(mContext,"网络连接超时，请稍后再试!", 1000);
				}
			}
		}
}
