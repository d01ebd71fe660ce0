/*
 * Confirms a new phone number with an SMS code before binding it to the cached user. A submitted
 * code goes to IsRightCodeAyc, and its success result "2800" chains into CommitPhoneAsy. A commit
 * result of "2700" or "3400" writes the number into the shared UserInfo, returns it to the caller
 * with result code 100 and closes the screen. The runnable, the field time and the handler form a
 * 60-second resend countdown, which SendCodeAsy restarts after a successful resend. Each request
 * runs in doInBackground, and a null bean from it shows the network-timeout toast.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.entity.Projname;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;

public class UserVerificationActivity extends BaseActivity {
	private UserInfo u;
	private LinearLayout ll_header_left;
	private View iv_header_right, header_bar;
	private TextView tv_new_phone;
	private EditText et_verification;
	private Button btn_again_send_time;
	/**
	 * Seconds left before a resend is accepted. Only the runnable lowers it, and onClick reads it,
	 * so 0 means a resend click is taken.
	 */
	private int time = 60;
	private Handler handler = new Handler();
	private String new_phone, realname, sex;
	private int statusbarHeight;

	/**
	 * Each run lowers time by one and reschedules itself one second later, so from 60 the button
	 * reads 59, 58, … 0. The run after it shows 0 sees time == 0, stops rescheduling and gives the
	 * button its enabled look.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (time == 0) {
				handler.removeCallbacks(this);
				btn_again_send_time.setText("重新发送");
				btn_again_send_time.setTextColor(0xFFFFFFFF);
				btn_again_send_time.setBackgroundResource(R.drawable.xfb_againsend_bg);
			} else {
				btn_again_send_time.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
				btn_again_send_time.setTextColor(0xFF999999);
				btn_again_send_time.setText((--time) + "秒后重新发送");
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden at start and lets the layout shrink when it opens;
		// showKeyBoardLater below then opens it for the code field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.xfb_verification);
		// u is the object held by mApp, and CommitPhoneAsy writes the new telephone into this same
		// object.
		u = mApp.getUserInfo_Xfb();
		// These extras come from the caller. new_phone is displayed, sent with every request and
		// returned on success, while realname and sex are used only by CommitPhoneAsy.
		new_phone = getIntent().getStringExtra("new_phone");
		realname = getIntent().getStringExtra("realname");
		sex = getIntent().getStringExtra("sex");
		initView();
		tv_new_phone.setText(new_phone);
		Utils.showKeyBoardLater(mContext, et_verification);
		btn_again_send_time.setText("60秒后重新发送");
		// Matches the text set just above, so the first tick one second later shows 59.
		handler.postDelayed(runnable, 1000);
	}

	private void initView() {
		header_bar = findViewById(R.id.header_bar);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		iv_header_right = findViewById(R.id.iv_header_right);
		tv_new_phone = (TextView) findViewById(R.id.tv_new_phone);
		et_verification = (EditText) findViewById(R.id.et_verification);
		btn_again_send_time = (Button) findViewById(R.id.btn_again_send_time);
		btn_again_send_time.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_header_left:
			finish();
			setResult(100);
			break;
		case R.id.iv_header_right:
			// A submit is ignored when the entered number equals the one already on the cached
			// user; otherwise it needs a non-empty code before the check starts.
			if (!u.telephone.equals(new_phone)) {
				if (StringUtils.isNullOrEmpty(et_verification.getText().toString())) {
					Utils.toast(mContext, "请填写验证码！");
				} else {// 验证验证码是否正确
					new IsRightCodeAyc().execute();
				}
			}
			break;
		case R.id.btn_again_send_time:
			// A resend is taken only once the countdown has reached 0, so clicks while the timer
			// runs are ignored. time is reset and the timer restarts only when the send succeeds.
			if (time == 0) {
				new SendCodeAsy().execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		UserVerificationActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is the status bar height in pixels. It stays 0 until the first focus change,
		// which lowers showToast's offset.
		statusbarHeight = frame.top;
	}

	private void showToast(String string) {
		Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		// Places the toast below the header at header height plus status bar height plus 45 pixels
		// from the top, for example 96 + 72 + 45 = 213.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, header_bar.getHeight() + statusbarHeight + 45);
		LinearLayout ll = new LinearLayout(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.xfb_toast_view, null);
		TextView tv_name_success = (TextView) view.findViewById(R.id.tv_name_success);
		tv_name_success.setText(string);
		ll.addView(view);
		toast.setView(ll);
		toast.show();

	}

	/**
	 * 用户提交了验证码，再验证
	 * 
	 */
	class IsRightCodeAyc extends AsyncTask<String, Void, Projname> {
		/**
		 * Progress dialog shown while the code is checked. Dismissing it cancels this task, so its
		 * result is dropped and the commit step does not start.
		 */
		private Dialog mProcessDialog;

		@Override
		protected Projname doInBackground(String... params) {
			Map<String, String> maps = new HashMap<String, String>();
			// The code is trimmed here, but the emptiness check in onClick uses the untrimmed
			// text, so a code of only spaces passes that check and is sent as empty.
			maps.put("valcode", et_verification.getText().toString().trim());
			maps.put("userid", u.userid);
			maps.put("username", u.username);
			maps.put("telephone", new_phone);
			Projname bean = null;
			try {
				// Any exception leaves bean null, which onPostExecute reports as a network
				// timeout.
				bean = HttpApi.getBeanByPullXml("49.aspx", maps, Projname.class);
			} catch (Exception e) {
			}
			return bean;
		}

		@Override
		protected void onPreExecute() {
			mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在验证码,请稍后...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					IsRightCodeAyc.this.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			// The isFinishing check skips dismissing the dialog when the activity is already
			// closing.
			if (mProcessDialog != null && UserVerificationActivity.this != null && !UserVerificationActivity.this.isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Only "2800" means the code matched. The commit then goes to 40.aspx when
				// isXfbUser is exactly "1", and to 43.aspx for any other value, including null or
				// empty.
				if (result.result.equals("2800")) {
					// 按是否新房帮用户提交到不同接口
					if (!StringUtils.isNullOrEmpty(u.isXfbUser)&&"1".equals(u.isXfbUser)) {
						new CommitPhoneAsy().execute("40.aspx");
					} else {
						new CommitPhoneAsy().execute("43.aspx");
					}
				} else {
					Utils.toast(mContext, result.message, 1000);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!", 1000);
			}
		}

	}

	/**
	 * 发送验证码异步类
	 * 
	 */
	class SendCodeAsy extends AsyncTask<Void, Void, Projname> {
		/**
		 * Dismissing this dialog cancels the resend and leaves time at 0, so the button can be
		 * pressed again.
		 */
		private Dialog mDialog;

		@Override
		protected Projname doInBackground(Void... params) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("username", u.username);
			maps.put("telephone", new_phone);

			Projname bean = null;
			try {
				bean = HttpApi.getBeanByPullXml("45.aspx", maps, Projname.class);
			} catch (Exception e) {
			}
			return bean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog_XFB(mContext, "正在获取验证码");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					SendCodeAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if (result != null) {
				// Only "2600" counts as sent. It resets time to 60 and restarts the countdown, and
				// the time == 0 guard in onClick keeps a second countdown from starting while one
				// is running.
				if (result.result.equals("2600")) {
					Utils.toast(mContext, "发送成功");
					time = 60;
					btn_again_send_time.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
					btn_again_send_time.setTextColor(0xFF999999);
					btn_again_send_time.setText("60秒后重新发送");
					handler.postDelayed(runnable, 1000);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!", 1000);
			}
		}

	}

	/**
	 * 用户修改手机，绑定手机异步类
	 * 
	 */
	class CommitPhoneAsy extends AsyncTask<String, Void, Projname> {

		/**
		 * The endpoint arrives as params[0], chosen by IsRightCodeAyc. This task shows no progress
		 * dialog of its own.
		 */
		@Override
		protected Projname doInBackground(String... params) {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("username", u.username);
			maps.put("userid", u.userid);
			maps.put("realname", realname);
			maps.put("telephone", new_phone);
			maps.put("city", u.city);
			// Sex is sent as "1" for 男 and "0" for 女. An empty or any other value leaves the sex
			// field out of the request.
			if (!StringUtils.isNullOrEmpty(sex)) {
				if ("男".equals(sex)) {
					maps.put("sex", "1");
				} else if ("女".equals(sex)) {
					maps.put("sex", "0");
				}
			}
			Projname bean = null;
			try {
				bean = HttpApi.getBeanByPullXml(params[0], maps, Projname.class);
			} catch (Exception e) {
			}
			return bean;
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			// Only "2700" or "3400" update the cached telephone, show the success toast, set the
			// result and finish().
			if (result != null && (result.result.equals("2700")||result.result.equals("3400"))) {
				u.telephone = new_phone;
				showToast("成功");
				Intent intent = new Intent();
				intent.putExtra("new_phone", new_phone);
				// The caller gets the new number under new_phone, the same extra key this screen
				// was started with.
				setResult(100,intent);
				finish();
			} else if (result != null) {
				Utils.toast(mContext, result.message);
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!", 1000);
			}
		}
	}

}
