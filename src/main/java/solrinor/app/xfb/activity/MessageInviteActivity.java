/*
 * Builds a form in code with a phone number field, an editable invitation message that embeds the
 * invite code from the intent, and a send button. Sending normalises the numbers and hands them,
 * with the message, to an SMS app through an ACTION_SENDTO intent. The screen closes only if an
 * app accepts that intent.
 */
package solrinor.app.xfb.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.agent.activity.BaseActivity;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;

/**
 * 短信邀请: the user's invite code ("invite_code") goes by SMS to the numbers entered; the phone's
 * SMS app is opened with the numbers and the invitation text.
 */
public class MessageInviteActivity extends BaseActivity {
	private EditText et_phones;
	private EditText et_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String inviteCode = getIntent().getStringExtra("invite_code");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tv_title = new TextView(this);
		tv_title.setText("短信邀请");
		et_phones = new EditText(this);
		et_phones.setHint("请输入手机号，多个号码用逗号隔开");
		et_phones.setInputType(InputType.TYPE_CLASS_PHONE);
		et_message = new EditText(this);
		// A missing or empty invite code leaves the code out of the message rather than inserting
		// null.
		et_message.setText("我正在使用新房帮，注册时填写我的邀请码"
				+ (StringUtils.isNullOrEmpty(inviteCode) ? "" : inviteCode) + "，一起来吧！");
		Button btn_send = new Button(this);
		btn_send.setText("发送");
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInvite();
			}
		});
		root.addView(tv_title);
		root.addView(et_phones);
		root.addView(et_message);
		root.addView(btn_send);
		setContentView(root);
	}

	private void sendInvite() {
		// Full-width Chinese commas become ASCII commas, and then every comma becomes a semicolon,
		// the separator in the smsto address; "a，b" turns into "a;b".
		String phones = et_phones.getText().toString().trim().replace('，', ',').replace(',', ';');
		if (StringUtils.isNullOrEmpty(phones)) {
			Utils.toast(mContext, "请输入手机号");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
		intent.putExtra("sms_body", et_message.getText().toString());
		try {
			startActivity(intent);
			// finish runs only after startActivity returns, so the form stays open with its input
			// when no SMS app is found.
			finish();
		} catch (ActivityNotFoundException e) {
			Utils.toast(mContext, "没有可以发送短信的应用");
		}
	}
}
