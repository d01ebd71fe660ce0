/*
 * Shows the user's invite code and offers two actions: scanning a code and inviting by text
 * message. Each onResume runs GetInvitecodeAsy, which sends the user id to 105.aspx off the main
 * thread and parses the reply into InviteCodeInfo. Back on the UI thread, the code is shown in
 * tv_myinvitenum and kept in invite_code, which the message-invite screen receives as an extra.
 * Long-pressing the code opens a one-item dialog that copies the shown text to the clipboard.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xfb.entity.InviteCodeInfo;
import solrinor.app.xfb.net.HttpApi;

public class InviteActivity extends BaseActivity {

	private RelativeLayout rl_messageinvite;
	private RelativeLayout rl_scan;
	private TextView tv_myinvitecode;
	Toast toast;
	/**
	 * Null until a fetch succeeds; the message-invite click passes whatever value it holds at that
	 * moment.
	 */
	private String invite_code;
	private TextView tv_myinvitenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_invite);
		Analytics.showPageView("新房帮app-2.6.1-邀请");
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The code is fetched again on every resume, so returning to the screen refreshes it.
		new GetInvitecodeAsy().execute();
	}

	private void registerListener() {
		rl_messageinvite.setOnClickListener(this);
		rl_scan.setOnClickListener(this);
		tv_myinvitenum.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				copyshow();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_scan:
			Analytics.trackEvent("新房帮app-2.6.1-邀请", "点击", "扫描二维码");
			intent.setClass(mContext, ScanningActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_messageinvite:
			Analytics.trackEvent("新房帮app-2.6.1-邀请", "点击", "短信邀请");
			intent.setClass(mContext, MessageInviteActivity.class);
			intent.putExtra("invite_code", invite_code);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void initView() {
		rl_messageinvite = (RelativeLayout) findViewById(R.id.rl_messageinvite);
		rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
		tv_myinvitecode = (TextView) findViewById(R.id.tv_myinvitecode);
		tv_myinvitenum = (TextView) findViewById(R.id.tv_myinvitenum);
	}

	protected void copyshow() {
		String[] items = new String[] { "复制" };
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Copies the displayed text, which is the "暂无" placeholder when no code was
				// fetched.
				final String msg = tv_myinvitenum.getText().toString();
				copy(msg, getBaseContext());
				toast = Toast.makeText(getApplicationContext(), "邀请码已复制", 2000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}).show();
	}

	/**
	 * 复制内容到剪贴板
	 * 
	 * @param content
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Leading and trailing whitespace is trimmed before the text is stored on the clipboard.
		cmb.setText(content.trim());
	}

	class GetInvitecodeAsy extends AsyncTask<Void, Void, InviteCodeInfo> {

		@Override
		protected InviteCodeInfo doInBackground(Void... params) {

			// Any exception during the request leaves this null, which onPostExecute shows as the
			// placeholder.
			InviteCodeInfo beanByPullXml = null;

			HashMap<String, String> map = new HashMap<String, String>();
			try {

				map.put("userid", mApp.getUserInfo_Xfb().userid);
				beanByPullXml = HttpApi.getBeanByPullXml("105.aspx", map, InviteCodeInfo.class);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(InviteCodeInfo result) {
			super.onPostExecute(result);

			if (result != null) {
				// Only a result field equal to "5000" counts as success; any other value, or a
				// null response, shows "暂无" instead.
				if (result.result.equals("5000")) {
					invite_code = result.invite_code;
					tv_myinvitenum.setText(invite_code);
				} else {
					tv_myinvitenum.setText("暂无");
				}
			} else {
				tv_myinvitenum.setText("暂无");
			}
		}
	}
}
