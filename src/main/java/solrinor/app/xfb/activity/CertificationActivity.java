/*
 * Runs a two-step real-name verification screen for the signed-in user. The send-code button asks
 * the server for an SMS code and starts a countdown that blocks a second request. The submit
 * button checks the name and ID entries and the code field, then chains two background tasks:
 * isRightCode checks the code, and only on success does CertificationAsy send the identity data. A
 * verified result opens the success screen and refreshes wallet data, a rejected one opens the
 * failure screen, and both close this activity.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.entity.Certification;
import solrinor.app.xfb.fenbao.MyWalletInfo;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;

/**
 * 新房帮实名认证页面
 */
public class CertificationActivity extends BaseActivity {
	private TextView tv_account,tv_mobile;
	private EditText et_username,et_userID,et_confirmID,et_code;
	private Button bt_send_code,bt_submit;
	/**
	 * Read from mApp in onCreate before initView, which needs username and telephone from it; the
	 * tasks later read userid and city from it.
	 */
	private UserInfo user;
	/**
	 * Created when the activity is built, so it posts the countdown runnable back to the main
	 * thread, where the button can be changed.
	 */
	private Handler handler = new Handler();
	/**
	 * Countdown seconds shared by onClick, which resets it to 60, and runnable, which counts it
	 * down to 0.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setView(R.layout.xfb_namecertification);
		setTitle("实名认证");
		// Must come before initView, which dereferences user to fill the account and mobile
		// labels.
		user = mApp.getUserInfo_Xfb();
		initView();
		registerListener();
		// Prefills the form from the RName, RID01 and RID02 extras; an empty or absent extra
		// leaves its field blank.
		if(getIntent()!=null){
			if(!StringUtils.isNullOrEmpty(getIntent().getStringExtra("RName"))){
				et_username.setText(getIntent().getStringExtra("RName"));
			}
			if(!StringUtils.isNullOrEmpty(getIntent().getStringExtra("RID01"))){
				et_userID.setText(getIntent().getStringExtra("RID01"));
			}
			if(!StringUtils.isNullOrEmpty(getIntent().getStringExtra("RID02"))){
				et_confirmID.setText(getIntent().getStringExtra("RID02"));
			}
		}
	}
	private void initView(){
		this.tv_account = (TextView) findViewById(R.id.tv_account);
		this.et_username = (EditText) findViewById(R.id.et_username);
		this.et_userID = (EditText) findViewById(R.id.et_userID);
		this.et_confirmID = (EditText) findViewById(R.id.et_confirmID);
		this.tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		this.et_code = (EditText) findViewById(R.id.et_code);
		this.bt_send_code = (Button) findViewById(R.id.bt_send_code);
		this.bt_submit = (Button) findViewById(R.id.bt_submit);
		tv_account.setText(user.username);
		tv_mobile.setText(user.telephone);
	}
	private void registerListener(){
		bt_send_code.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_send_code:
			// The button's label doubles as its state: during the countdown it reads "N秒后重新发送", so
			// clicks are ignored until runnable puts back the resend label.
			if (bt_send_code.getText().toString().equals("获取验证码")
					|| bt_send_code.getText().toString().equals("重新发送")) {
				// Resets the counter before the request, so a resend after a finished countdown
				// starts again from 60.
				time=60;
				String mobile=this.tv_mobile.getText().toString().trim();
				if(!StringUtils.isNullOrEmpty(mobile)){
					if(isMobileNumber(mobile)){
						new AcquireCode().execute();
					}else{
						Utils.toast(mContext, "输入手机号码格式不对，请重新填写...!", 5000);
					}
				}else{
					Utils.toast(mContext, "手机号码不能为空!", 5000);
					
				}
				
			}
			break;
		case R.id.bt_submit:
			if(StringUtils.isNullOrEmpty(this.et_username.getText().toString())){
				Utils.toast(mContext, "请输入姓名");
				return;
			}else{
				// Accepts 2 to 6 characters from the CJK range U+4E00–U+9FA5 only; a 1-character
				// name, Latin letters or spaces fail.
				if(!this.et_username.getText().toString().matches("^[\u4E00-\u9FA5]{2,6}$")){
					Utils.toast(mContext, "请您输入正确的名字");
					return;
				}
			}
			if(StringUtils.isNullOrEmpty(this.et_userID.getText().toString())){
				Utils.toast(mContext, "请输入身份证号");
				return;
			}else{
				// matches() needs the whole text to fit one of two forms: 18 characters (6 digits
				// not starting with 0, a 4-digit year, month 00–12, day 00–31, 3 digits, then a
				// digit or X/x) or 15 digits with a 2-digit year.
				if(!this.et_userID.getText().toString().matches("^([1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x))|([1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3})$")){
					Utils.toast(mContext, "身份证号码格式不正确");
					return;
				}
			}
			if(StringUtils.isNullOrEmpty(this.et_confirmID.getText().toString())){
				Utils.toast(mContext, "请再次输入身份证号");
				return;
			}else{
				// The confirmation must equal the first entry exactly, so "x" and "X" as the last
				// character count as different.
				if(!this.et_confirmID.getText().toString().equals(this.et_userID.getText().toString())){
					Utils.toast(mContext, "请重新输入身份证号");
					return;
				}
			}
			if(StringUtils.isNullOrEmpty(this.et_code.getText().toString())){
				Utils.toast(mContext, "请输入验证码");
				return;
			}else{
				// Only the non-empty check happens here; whether the code is right is asked of the
				// server, and isRightCode starts the submission itself.
				new isRightCode().execute();
			}
			break;
		
		default:
			break;
		}
	}
	/**
	 * True only for exactly 11 characters that are all ASCII digits; "12345678901" passes, while a
	 * 10-digit string or one with spaces or a "+" fails.
	 */
	private boolean isMobileNumber(String mobiles) {
		boolean flag = false;
		if (mobiles.length() == 11) {
			Pattern p = Pattern
					.compile("[0-9]*");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		}
		return flag;
	}
	/**
	 * Posted once by AcquireCode after a code is sent, then posts itself every second until time
	 * reaches 0.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// When time is 0 the label goes back to the resend text, which onClick accepts again.
			if (time == 0) {
				handler.removeCallbacks(this);
				bt_send_code.setText("重新发送");
				bt_send_code.setTextColor(Color.WHITE);
				bt_send_code.setBackgroundResource(R.drawable.xfb_againsend_bg);
			} else {
				bt_send_code
						.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
				bt_send_code.setTextColor(0xffcbcbcb);
				// Pre-decrement shows the remaining seconds: from 60 the ticks show 59 down to 0,
				// and the 61st tick takes the time == 0 branch.
				bt_send_code.setText(--time + "秒后重新发送");
				handler.postDelayed(this, 1000);
			}
		}
	};
	/**
	 * 实名认证
	 *
	 */
	class CertificationAsy extends AsyncTask<Void, Void, Certification>{
		private Dialog mDialog;
		@Override
		protected void onPreExecute() {
			if(CertificationActivity.this != null && !CertificationActivity.this.isFinishing()){
				mDialog = Utils.showProcessDialog_XFB(mContext, "正在提交...");
			}
			super.onPreExecute();
		}
		@Override
		protected Certification doInBackground(Void... params) {
			// Keeps insertion order, so the parameters reach HttpApi in the order they are put.
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("PassportID", user.userid);
			map.put("RealName", et_username.getText().toString());
			map.put("IdCardNumber", et_userID.getText().toString());
			map.put("Source", "APP");
			map.put("CityName", user.city.trim());
			map.put("Title", "新房帮");
			
			Certification certification=null;
			// Any exception leaves certification null, which onPostExecute reports as a network
			// error.
			try{
				certification=	HttpApi.getBeanByPullXml("273.aspx", map, Certification.class);
			}catch(Exception e){
				
			}
			return certification;
		}
		@Override
		protected void onPostExecute(Certification result) {
			super.onPostExecute(result);
			if (mDialog != null && CertificationActivity.this!= null && !CertificationActivity.this.isFinishing())
				mDialog.dismiss();
			// Only the exact strings "true" and "false" in VerifyFlag switch screens; any other
			// value keeps this screen open and shows result.Message.
			if(result!=null){
				if(!StringUtils.isNullOrEmpty(result.VerifyFlag)&&"true".equals(result.VerifyFlag)){
					Intent in=new Intent(mContext, CertificationSuccessActivity.class);
					in.putExtra("Name", et_username.getText().toString());
					in.putExtra("ID", et_userID.getText().toString());
					startActivity(in);
					// Started before finish(); it only writes to mApp when it completes, not to
					// this activity's views.
					new GetMoneyLoanAsy().execute();
					finish();
				}else if(!StringUtils.isNullOrEmpty(result.VerifyFlag)&&"false".equals(result.VerifyFlag)){
					Intent in=new Intent(mContext, CertificationFailActivity.class);
					in.putExtra("Name", et_username.getText().toString());
					in.putExtra("ID01", et_userID.getText().toString());
					in.putExtra("ID02", et_confirmID.getText().toString());
					// Passes the server's Counter value through to the failure screen with the
					// entered name and both ID entries.
					in.putExtra("Counter", result.Counter);
					startActivity(in);
					
					finish();
				}else{
					Utils.toast(mContext, result.Message);
				}
			}else{
				Utils.toast(mContext, "网络连接异常,请稍后重新提交...");
			}
		}
		
	}
	/**
	 * Fetches wallet data for the user from 272.aspx and stores a non-null result with
	 * mApp.setMyWalletInfo; failures print a stack trace and leave the stored value as it was.
	 */
	class GetMoneyLoanAsy extends AsyncTask<Void, Void, MyWalletInfo>{

		@Override
		protected MyWalletInfo doInBackground(Void... params) {
			MyWalletInfo myWalletInfo=null;
			try{
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("PassportID", mApp.getUserInfo_Xfb().userid);
				myWalletInfo=HttpApi.getBeanByPullXml("272.aspx", map, MyWalletInfo.class);
			}catch(Exception e){
				e.printStackTrace();
			}
			return myWalletInfo;
		}
		@Override
		protected void onPostExecute(MyWalletInfo result) {
			if (result != null) {
				mApp.setMyWalletInfo(result);
			}
			super.onPostExecute(result);
		}
		
	}
	/**
	 * 判断验证码是否输入正确
	 *
	 */
	class isRightCode extends AsyncTask<Void, Void, Certification>{

		@Override
		protected Certification doInBackground(Void... params) {
			// Sends the trimmed code and the mobile number taken from the label, which onCreate
			// filled from user.telephone.
			Map<String, String> map=new HashMap<String, String>();
			map.put("PassportID", user.userid);
			map.put("Code", et_code.getText().toString().trim());
			map.put("MobilePhone", tv_mobile.getText().toString().trim());

			Certification certification=null;
			try{
				certification=	HttpApi.getBeanByPullXml("289.aspx", map, Certification.class);
			}catch(Exception e){

			}
			return certification;
		}
		@Override
		protected void onPostExecute(Certification result) {
			super.onPostExecute(result);
			if(result==null){
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", 5000);
			}else if(!StringUtils.isNullOrEmpty(result.Content)&&"true".equals(result.Content)){
				new CertificationAsy().execute();
			}else{
				Utils.toast(mContext, result.Message);
			}
		}
		
	}
	/**
	 * 获取验证码
	 *
	 */
	class AcquireCode extends AsyncTask<Void, Void, Certification>{
		private Dialog mDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only while the activity is not finishing, so onPostExecute
			// checks mDialog for null before dismissing it.
			if(CertificationActivity.this != null && !CertificationActivity.this.isFinishing()){
				mDialog = Utils.showProcessDialog_XFB(mContext, "正在获取验证码...");
			}
		}
		@Override
		protected Certification doInBackground(Void... params) {
			Map<String, String> map=new HashMap<String, String>();
			map.put("PassportID", user.userid);
			map.put("MobilePhone", tv_mobile.getText().toString().trim());

			Certification certification=null;
			try{
				certification=	HttpApi.getBeanByPullXml("288.aspx", map, Certification.class);
			}catch(Exception e){

			}
			return certification;
		}
		@Override
		protected void onPostExecute(Certification result) {
			super.onPostExecute(result);
			if (mDialog != null && CertificationActivity.this!= null && !CertificationActivity.this.isFinishing())
				mDialog.dismiss();
			
			if(result==null){
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", 5000);
			}else if(!StringUtils.isNullOrEmpty(result.Content)&&result.Content.equals("success")){
				Utils.toast(mContext, "获取验证码成功");
				bt_send_code.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
				bt_send_code.setTextColor(0xff999999);
				bt_send_code.setText("60秒后重新发送");
				// The first tick comes one second after the label is set to "60秒后重新发送", and that
				// tick changes the label to 59.
				handler.postDelayed(runnable, 1000);
			}else{
				Utils.toast(mContext, result.Message, 5000);
			}
		
			
		}	
	}
}
