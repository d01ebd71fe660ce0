/*
 * Shows and edits the user's message-notification settings: four local switches and a push time
 * window kept through the settings manager, plus up to three server-side switches read and changed
 * over HTTP. onCreate binds the views, fills the spinners and checkboxes from stored settings,
 * attaches the listeners, then starts the fetch tasks; the on-sale switch is shown and fetched
 * only when mApp.isQudaoDianShang() is true. Each server switch is a "1"/"0" string flag shared by
 * its click handler and its tasks: a click flips the flag, a set task sends it, and the task flips
 * it back on failure. The push window is stored as an "hour-hour" string by saveData on every
 * change and in onPause.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.entity.AnswerSettingInfo;
import solrinor.app.xfb.entity.OnsaleProjSet;
import solrinor.app.xfb.net.HttpApi;

/**
 * 消息通知设置
 * 
 */
public class MessageNotificationActivity extends BaseActivity {

	/**
	 * Holds the 24 labels "00:00" to "23:00"; an index here is both the spinner position and the
	 * hour number that gets stored.
	 */
	String[] arrayTime = new String[24];
	public String timeStr;
	private CheckBox cb_message_setting;
	private CheckBox cb_remind;
	private CheckBox cb_shock;
	private CheckBox cb_sound;
	private LinearLayout ll_onsale_notify;
	private Spinner beginTime;
	private Spinner endTime;
	private Button btn_onsale_notify;
	/**
	 * Default spinner positions used when no window is stored; the spinner listeners then keep
	 * them equal to the current selections.
	 */
	int beginFlag = 9;
	int endFlag = 21;
	private Button btn_answer;
	private Button btn_peer;
	/**
	 * Each flag is "1" for on and "0" for off, and stays "1" until a server reply or a click
	 * changes it.
	 */
	private String sendflag = "1";
	private String peerflag = "1";
	private String onsaleflag = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_message_notification);
		setTitle("消息通知设置");
		initViews();
		initdata();
		registerListener();
		// Each fetch task runs on its own and updates only its own flag and button, so the order
		// of their replies does not matter.
		new GetAnswerAsy().execute();
		new GetPushStatusAsy().execute();
		if (mApp.isQudaoDianShang()) {
			ll_onsale_notify.setVisibility(View.VISIBLE);
			new GetOnsaleProjAsy().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends a logged-out user to the login screen; this activity is not finished, so it
		// remains underneath.
		Intent intent = new Intent();
		if (!mApp.isLogined()) {
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		// Saves before super.onPause so the window chosen in the spinners is stored whenever the
		// screen is left.
		saveData();
		super.onPause();
	}

	private void saveData() {
		String begin = (String) beginTime.getSelectedItem();
		String end = (String) endTime.getSelectedItem();
		// Keeps only the hour before the colon, so "09:00" and "21:00" are stored as "09-21";
		// initdata later parses "09" back to position 9.
		String start = begin.split(":")[0];
		String endStr = end.split(":")[0];
		String timeStr = start + "-" + endStr;
		mApp.getSettingManager_Xfb().setMsgSetTime(timeStr);
	}

	private void initdata() {
		timeStr = mApp.getSettingManager_Xfb().getMsgSetTime();
		List<String> timeList = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			// Pads single-digit hours: 5 gives "05:00" while 10 gives "10:00", so every label is
			// the same width.
			if (i <= 9) {
				timeList.add("0" + i + ":00");
			} else {
				timeList.add(i + ":" + "00");
			}
		}

		// The list has exactly 24 items, so toArray fills arrayTime in place instead of allocating
		// a new array.
		timeList.toArray(arrayTime);

		// A single adapter backs both spinners, so they always offer the same 24 positions.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, arrayTime);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		beginTime.setAdapter(adapter);
		if (timeStr != null && timeStr.length() > 0) {
			// Uses the stored hour directly as a position; a stored "9-21" selects positions 9 and
			// 21. With nothing stored, the defaults 9 and 21 are used.
			beginTime.setSelection(Integer.valueOf(timeStr.split("-")[0]));
		} else {
			beginTime.setSelection(beginFlag);
		}

		endTime.setAdapter(adapter);
		if (timeStr != null && timeStr.length() > 0) {
			endTime.setSelection(Integer.valueOf(timeStr.split("-")[1]));
		} else {
			endTime.setSelection(endFlag);
		}

		boolean isMsgOn = mApp.getSettingManager_Xfb().isMsgBoxOn();
		cb_message_setting.setChecked(isMsgOn);
		boolean isShakeOn = mApp.getSettingManager_Xfb().isMsgShakeOn();
		cb_shock.setChecked(isShakeOn);
		boolean isSoundOn = mApp.getSettingManager_Xfb().isMsgSoundOn();
		cb_sound.setChecked(isSoundOn);
		boolean isRemindOn = mApp.getSettingManager_Xfb().isRemindOn();
		cb_remind.setChecked(isRemindOn);
	}

	/**
	 * Shared by the four checkboxes: each case logs an analytics event and writes the new state to
	 * the settings manager, and every change also stores the time window again.
	 */
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cb_message_setting:
				Analytics.trackEvent("新房帮app-2.6.1-消息通知设置", "点击", "推送开关");
				mApp.getSettingManager_Xfb().setMsgBox(isChecked);
				boolean isMsgOn = mApp.getSettingManager_Xfb().isMsgBoxOn();
				break;
			case R.id.cb_remind:
				Analytics.trackEvent("新房帮app-2.6.1-消息通知设置", "点击", "日程提醒");
				mApp.getSettingManager_Xfb().setRemindOn(isChecked);
				boolean isRemindOn = mApp.getSettingManager_Xfb().isRemindOn();
				break;
			case R.id.cb_answer:
				Analytics.trackEvent("新房帮app-2.6.1-消息通知设置", "点击", "应答请求");
				if (isChecked) {
					sendflag = "1";
				} else {
					sendflag = "0";
				}
				new SetAnswerAsy().execute();
				break;
			case R.id.cb_shock:
				Analytics.trackEvent("新房帮app-2.6.1-消息通知设置", "点击", "震动");
				mApp.getSettingManager_Xfb().setMsgShakeOn(isChecked);
				boolean isShockOn = mApp.getSettingManager_Xfb().isMsgShakeOn();
				break;
			case R.id.cb_sound:
				Analytics.trackEvent("新房帮app-2.6.1-消息通知设置", "点击", "声音");
				mApp.getSettingManager_Xfb().setMsgSoundOn(isChecked);
				boolean isSoundOn = mApp.getSettingManager_Xfb().isMsgShakeOn();
				break;
			}
			saveData();
		}
	};

	private void initViews() {
		cb_message_setting = (CheckBox) findViewById(R.id.cb_message_setting);
		cb_remind = (CheckBox) findViewById(R.id.cb_remind);
		cb_shock = (CheckBox) findViewById(R.id.cb_shock);
		cb_sound = (CheckBox) findViewById(R.id.cb_sound);
		btn_answer = (Button) findViewById(R.id.cb_answer);
		btn_onsale_notify = (Button) findViewById(R.id.cb_onsale_notify);
		beginTime = (Spinner) findViewById(R.id.beginTime);
		endTime = (Spinner) findViewById(R.id.endTime);
		ll_onsale_notify = (LinearLayout) findViewById(R.id.ll_onsale_notify);
		btn_peer = (Button) findViewById(R.id.btn_peer);
	}

	private void registerListener() {
		cb_message_setting.setOnCheckedChangeListener(changeListener);
		cb_remind.setOnCheckedChangeListener(changeListener);
		cb_shock.setOnCheckedChangeListener(changeListener);
		cb_sound.setOnCheckedChangeListener(changeListener);
		btn_peer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag before sending; any value other than "1" or "0" is left
				// unchanged, and the set task sends "n" for it.
				if ("1".equals(peerflag)) {
					peerflag = "0";
				} else if ("0".equals(peerflag)) {
					peerflag = "1";
				}
				new SetPushStatusAsy().execute();
			}
		});
		btn_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(sendflag)) {
					sendflag = "0";
				} else if ("0".equals(sendflag)) {
					sendflag = "1";
				}
				new SetAnswerAsy().execute();
			}
		});
		btn_onsale_notify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(onsaleflag)) {
					onsaleflag = "0";
				} else if ("0".equals(onsaleflag)) {
					onsaleflag = "1";
				}
				new SetOnsaleProjAsy().execute();
			}
		});
		// Keeps the window consistent after a new start. Picking position 23 moves the end to 0,
		// giving 23-0. Otherwise an end before the start is pushed one past it: start 15, end 12
		// becomes end 16. The first branch leaves endFlag to the end spinner's own listener.
		beginTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Analytics.trackEvent("新房帮app-2.6.1-消息通知设置", "点击", "推送时间段");
				beginFlag = beginTime.getSelectedItemPosition();
				if ((arrayTime.length - 1) == beginFlag && endFlag != 0) {
					endTime.setSelection(0);
				} else if (endFlag < beginFlag && (arrayTime.length - 1) != beginFlag) {
					endFlag = beginFlag + 1;
					endTime.setSelection(endFlag);
				}
				saveData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		endTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Analytics.trackEvent("新房帮app-2.6.1-消息通知设置", "点击", "推送时间段");
				endFlag = endTime.getSelectedItemPosition();
				// An end of 0 forces the start to 23. Otherwise a start after the end is pulled
				// one before it: end 8, start 10 becomes start 7.
				if (endFlag == 0) {
					beginTime.setSelection(arrayTime.length - 1);
				} else if (beginFlag > endFlag) {
					beginFlag = endFlag - 1;
					beginTime.setSelection(beginFlag);
				}
				saveData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	}

	/**
	 * Sends the on-sale switch as Type 1 or 0 while a progress dialog shows; outcode "100" is
	 * success, and any other reply or no reply turns the flag back.
	 */
	class SetOnsaleProjAsy extends AsyncTask<String, Void, OnsaleProjSet> {

		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在提交您的设置...");
			super.onPreExecute();
		}

		@Override
		protected OnsaleProjSet doInBackground(String... params) {
			try {
				Map<String, String> enpty_pairs = new HashMap<String, String>();
				enpty_pairs.put("UserID", mApp.getUserInfo_Xfb().userid);
				if (onsaleflag.equals("1")) {
					enpty_pairs.put("Type", "1");
				} else {
					enpty_pairs.put("Type", "0");
				}
				// Any exception during the request or parsing is printed and yields null, which
				// onPostExecute reports as a connection failure.
				return HttpApi.getBeanByPullXml("370.aspx", enpty_pairs, OnsaleProjSet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(OnsaleProjSet result) {
			dialog.dismiss();
			if (result != null) {
				// On success the button image is redrawn from the flag. On failure only the flag
				// is turned back, because the click did not change the image.
				if (!StringUtils.isNullOrEmpty(result.outcode) && result.outcode.equals("100")) {
					Utils.toast(mContext, "设置成功");
					if ("1".equals(onsaleflag)) {
						btn_onsale_notify.setBackgroundResource(R.drawable.xfb_checkpwd_s);
					} else if ("0".equals(onsaleflag)) {
						btn_onsale_notify.setBackgroundResource(R.drawable.xfb_checkpwd_n);
					}
				} else {
					Utils.toast(mContext, "设置失败");
					if (onsaleflag.equals("0")) {
						onsaleflag = "1";
					} else {
						onsaleflag = "0";
					}
				}
			} else {
				Utils.toast(mContext, "网络连接失败");
				if (onsaleflag.equals("0")) {
					onsaleflag = "1";
				} else {
					onsaleflag = "0";
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Reads the on-sale switch: outcode "100" with "have" sets the flag to "0", and "101" with
	 * "no" sets it to "1". Any other reply keeps the default "1" and leaves the button image as it
	 * was.
	 */
	class GetOnsaleProjAsy extends AsyncTask<String, Void, OnsaleProjSet> {
		@Override
		protected OnsaleProjSet doInBackground(String... params) {
			Map<String, String> enpty_pairs = new HashMap<String, String>();
			enpty_pairs.put("userid", mApp.getUserInfo_Xfb().userid);
			OnsaleProjSet result = null;
			try {
				result = HttpApi.getBeanByPullXml("371.aspx", enpty_pairs, OnsaleProjSet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(OnsaleProjSet result) {
			if (result != null) {
				if ("100".equals(result.outcode)) {
					if (result.outmessage.equals("have")) {
						onsaleflag = "0";
						btn_onsale_notify.setBackgroundResource(R.drawable.xfb_checkpwd_n);
					}
				} else if ("101".equals(result.outcode)) {
					if (result.outmessage.equals("no")) {
						onsaleflag = "1";
						btn_onsale_notify.setBackgroundResource(R.drawable.xfb_checkpwd_s);
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the peer-message switch for item "tonghang_newmsg" as "y" or "n" while a progress
	 * dialog shows.
	 */
	class SetPushStatusAsy extends AsyncTask<String, Void, solrinor.app.xfb.entity.Result> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在提交您的设置...");
			super.onPreExecute();
		}

		@Override
		protected solrinor.app.xfb.entity.Result doInBackground(String... params) {
			try {
				Map<String, String> enpty_pairs = new HashMap<String, String>();
				enpty_pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				enpty_pairs.put("itemname", "tonghang_newmsg");
				if (peerflag.equals("1")) {
					enpty_pairs.put("itemvalue", "y");
				} else {
					enpty_pairs.put("itemvalue", "n");
				}
				return HttpApi.getBeanByPullXml("247.aspx", enpty_pairs, solrinor.app.xfb.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(solrinor.app.xfb.entity.Result result) {
			dialog.dismiss();
			if (result != null) {
				// Only result code "11600" counts as success; every other code, and a null reply,
				// turns peerflag back so that it matches the server again.
				if (result.result.equals("11600")) {
					Utils.toast(mContext, "设置成功");
					if ("1".equals(peerflag)) {
						btn_peer.setBackgroundResource(R.drawable.xfb_checkpwd_s);
					} else if ("0".equals(peerflag)) {
						btn_peer.setBackgroundResource(R.drawable.xfb_checkpwd_n);
					}
				} else {
					Utils.toast(mContext, "设置失败");
					if (peerflag.equals("0")) {
						peerflag = "1";
					} else {
						peerflag = "0";
					}
				}
			} else {
				Utils.toast(mContext, "网络连接失败");
				if (peerflag.equals("0")) {
					peerflag = "1";
				} else {
					peerflag = "0";
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Reads the peer-message switch: code "11500" with configvalue "y" or "n" sets the flag and
	 * the image; any other reply changes nothing.
	 */
	class GetPushStatusAsy extends AsyncTask<String, Void, solrinor.app.xfb.entity.Result> {
		@Override
		protected solrinor.app.xfb.entity.Result doInBackground(String... params) {
			Map<String, String> enpty_pairs = new HashMap<String, String>();
			enpty_pairs.put("userid", mApp.getUserInfo_Xfb().userid);
			enpty_pairs.put("itemname", "tonghang_newmsg");
			solrinor.app.xfb.entity.Result result = null;
			try {
				result = HttpApi.getBeanByPullXml("246.aspx", enpty_pairs, solrinor.app.xfb.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(solrinor.app.xfb.entity.Result result) {
			if (result != null) {
				if (result.result.equals("11500")) {
					if (result.configvalue.equals("y")) {
						peerflag = "1";
						btn_peer.setBackgroundResource(R.drawable.xfb_checkpwd_s);
					} else if (result.configvalue.equals("n")) {
						peerflag = "0";
						btn_peer.setBackgroundResource(R.drawable.xfb_checkpwd_n);
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends the answer switch with messagename "setConfig" along with the user's id, name and
	 * city; the request names no page, unlike the other tasks.
	 */
	class SetAnswerAsy extends AsyncTask<Void, Void, AnswerSettingInfo> {

		Dialog dialog = null;

		@Override
		protected AnswerSettingInfo doInBackground(Void... params) {
			AnswerSettingInfo info = null;
			try {
				Map<String, String> enpty_pairs = new HashMap<String, String>();
				enpty_pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				enpty_pairs.put("username", mApp.getUserInfo_Xfb().username);
				enpty_pairs.put("city", mApp.getUserInfo_Xfb().city);
				enpty_pairs.put("sendflag", sendflag);
				enpty_pairs.put("messagename", "setConfig");
				info = HttpApi.getBeanByPullXml(enpty_pairs, AnswerSettingInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		/**
		 * The dialog is created here, before doInBackground runs, so that onPostExecute can
		 * dismiss it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在提交您的设置,请稍等...");
		}

		@Override
		protected void onPostExecute(AnswerSettingInfo result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// root "1" is success and root "0" is failure; any other root value dismisses the
				// dialog but changes neither the flag nor the image and shows no toast.
				if ("1".equals(result.root)) {
					Utils.toast(mContext, "设置成功");
					if ("1".equals(sendflag)) {
						btn_answer.setBackgroundResource(R.drawable.xfb_checkpwd_s);
					} else if ("0".equals(sendflag)) {
						btn_answer.setBackgroundResource(R.drawable.xfb_checkpwd_n);
					}
				} else if ("0".equals(result.root)) {
					if (sendflag.equals("0")) {
						sendflag = "1";
					} else {
						sendflag = "0";
					}
					Utils.toast(mContext, "设置失败");
				}
			} else {
				// No reply turns the flag back as a failure does, but the toast asks the user to
				// check the network.
				if (sendflag.equals("0")) {
					sendflag = "1";
				} else {
					sendflag = "0";
				}
				Utils.toast(mContext, "请检查您的网络");
			}
		}

	}

	/**
	 * Reads the answer switch with messagename "getConfig"; on a null reply the flag and the
	 * button keep their current state.
	 */
	class GetAnswerAsy extends AsyncTask<Void, Void, AnswerSettingInfo> {

		@Override
		protected AnswerSettingInfo doInBackground(Void... params) {
			AnswerSettingInfo info = null;
			try {
				Map<String, String> enpty_pairs = new HashMap<String, String>();
				enpty_pairs.put("userid", mApp.getUserInfo_Xfb().userid);
				enpty_pairs.put("city", mApp.getUserInfo_Xfb().city);
				enpty_pairs.put("messagename", "getConfig");
				info = HttpApi.getBeanByPullXml(enpty_pairs, AnswerSettingInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(AnswerSettingInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Takes the server value as it stands when one is sent. The image changes only for "1" or "0", so
				// any other value keeps the current image while the flag holds that value.
				if (result.sendflag != null) {
					sendflag = result.sendflag;
				}
				if ("1".equals(sendflag)) {
					btn_answer.setBackgroundResource(R.drawable.xfb_checkpwd_s);
				} else if ("0".equals(sendflag)) {
					btn_answer.setBackgroundResource(R.drawable.xfb_checkpwd_n);
				}
			}
		}

	}
}
