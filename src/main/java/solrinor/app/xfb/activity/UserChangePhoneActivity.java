/*
 * Collects a new mobile number for the current user, showing the stored number when there is one
 * and a placeholder view otherwise. The next-step header items validate the entry as eleven
 * digits, then SendCodeAsy asks the server to send a verification code to it. On a success code
 * the verification screen opens with request code 100, carrying the number, name and sex; when it
 * returns, this screen passes the new number back with result code 200 and closes. Back
 * navigation, by header or key, instead returns result 300 with the number it was started with.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.entity.Projname;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;

public class UserChangePhoneActivity extends BaseActivity {
	private TextView tv_old_phone;
	private EditText et_new_phone;
	private LinearLayout ll_oldphone;// 换具体哪个手机号
	/**
	 * All three come from the starting intent; new_phone is only echoed back on back navigation,
	 * while realname and sex are forwarded to the verification screen.
	 */
	private String new_phone, realname, sex;
	private UserInfo u;
	private View view;// 原手机号为空时显示
	private LinearLayout ll_header_right,ll_header_left;
	private ImageView iv_header_right;//右上角的下一步
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the window opens and resizes the layout around it when it
		// is shown.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
		setContentView(R.layout.xfb_changephone);
		realname = getIntent().getStringExtra("realname");
		sex = getIntent().getStringExtra("sex");
		new_phone = getIntent().getStringExtra("new_phone");
		// 获取用户信息
		u = mApp.getUserInfo_Xfb();
		initView();
		if (StringUtils.isNullOrEmpty(u.telephone)) {// 手机如果为空
			ll_oldphone.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
			ll_oldphone.setVisibility(View.VISIBLE);
			tv_old_phone.setText(u.telephone);
		}
		Utils.showKeyBoardLater(mContext, et_new_phone);
	}

	private void initView() {
		view = (View) findViewById(R.id.view);
		
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		
		ll_oldphone = (LinearLayout) findViewById(R.id.ll_oldphone);
		tv_old_phone = (TextView) findViewById(R.id.tv_old_phone);
		et_new_phone = (EditText) findViewById(R.id.et_new_phone);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		
		ll_header_left.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			Intent intent = new Intent();
			intent.putExtra("new_phone", new_phone);
			setResult(300, intent);// 如果按手机返回键或者导航栏返回
			finish();
			break;
		case R.id.ll_header_right:
		case R.id.iv_header_right://下一步
			// Checks run on the trimmed text: empty input asks for a number, a non-mobile format
			// is rejected, and only a valid number starts the code request.
			if (StringUtils.isNullOrEmpty(et_new_phone.getText().toString().trim())) {
				Utils.toast(mContext, "请输入手机号码");
			} else if (!StringUtils.isNullOrEmpty(et_new_phone.getText().toString().trim())
					&& !isMobileNumber(et_new_phone.getText().toString().trim())) {
				Utils.toast(mContext, "手机号码格式不正确");
			} else {
				new SendCodeAsy().execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any return from the verification screen closes this one; only when it sends data back is
		// result 200 set with the number it reports.
		case 100:// 获取验证码页面返回
			if (data != null) {
				String new_phone = data.getStringExtra("new_phone");// 新手机号
				Intent intent = new Intent();
				intent.putExtra("new_phone", new_phone);
				setResult(200, intent);// 修改手机提交信息成功后
			}
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果按返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first key-down event acts, so holding back does not finish twice; returning
			// true consumes every back press so the default handling never runs.
			if (event.getRepeatCount() == 0) {
				Intent intent = new Intent();
				intent.putExtra("new_phone", new_phone);
				setResult(300, intent);// 如果按手机返回键或者导航栏返回
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Accepts exactly 11 characters that are all digits: "12345678901" passes, while a 10-digit
	 * entry or "1234567890a" fails; the leading digits are not checked.
	 */
	private boolean isMobileNumber(String mobiles) {
		boolean flag = false;
		if (mobiles.length() == 11) {
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		}
		return flag;
	}
	
	/***
	 * 发送验证码网络交互
	 */
	class SendCodeAsy extends AsyncTask<Void, Void, Projname> {
		private Dialog mDialog;

		@Override
		protected Projname doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("username", u.username);// 用户名
			pairs.put("telephone", et_new_phone.getText().toString().trim());
			Projname mprojnameinfo = null;
			try {
				// An exception yields null, which onPostExecute reports as a timeout toast.
				mprojnameinfo = HttpApi.getBeanByPullXml("45.aspx", pairs, Projname.class);
			} catch (Exception e) {
				mprojnameinfo = null;
			}
			return mprojnameinfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog_XFB(mContext, "正在获取验证码");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the dialog cancels the request, so onPostExecute and the
					// navigation it starts do not run.
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if (result != null) {
				// Only "2600" opens the verification screen; any other code shows the server
				// message.
				if (result.result.equals("2600")) {
					Utils.toast(mContext, "发送成功");
					Intent intent = new Intent();
					intent.setClass(mContext, UserVerificationActivity.class);
					intent.putExtra("new_phone", et_new_phone.getText().toString().trim()); // 发送的手机号
					intent.putExtra("realname", realname);
					intent.putExtra("sex", sex);
					startActivityForResult(intent, 100);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!", 1000);
			}
		}
	}
}
