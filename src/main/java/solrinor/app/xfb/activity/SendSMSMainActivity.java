/*
 * Collects a group SMS notice: the recipients chosen in SendSMSActivity, a gathering time picked
 * on wheel dialogs, and a gathering place typed by the user. Pressing send validates these three
 * inputs and runs GetContent, which fetches a template from "518.aspx" and fills in the time and
 * place. The preview dialog then shows the filled text. Confirming it runs SendSMS, which posts
 * that text with lid, sellerid and userstate to "517.aspx". The shared field content links the two
 * tasks, so GetContent must succeed before a send can start.
 */
package solrinor.app.xfb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.AsyncTask;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.OnWheelScrollListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.NumericWheelAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.entity.XmlBean;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;

/**
 * 群发短信通知
 * 
 */
public class SendSMSMainActivity extends BaseActivity {
	/**
	 * Request code for the recipient picker; onActivityResult accepts its reply only when the
	 * result code is 100.
	 */
	public static final int SENDER_REQUESTCODE = 1;
	private View iv_addsmser;
	private String lid;
	private String sellerid;
	private TextView xfb_tv_addsmser;
	private EditText sfb_et_sendsmsJh;
	private RelativeLayout sfb_sendsms_rl_time;
	private TextView sfb_sendsms_tv_time;
	private Button btn_send;
	private Dialog mProcessDialog;
	private Dialog sendDialog;
	/**
	 * Stays null until the recipient picker returns; SendSMS sends whatever value it holds.
	 */
	String userstate;
	/**
	 * Template text after GetContent has replaced its placeholders; both the preview dialog and
	 * SendSMS read it.
	 */
	private String content;
	TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.xfb_activity_sendsmsmain);
		initView();
		initData();
	}

	private void initView() {
		setTitle("群发短信通知");
		iv_addsmser = findViewById(R.id.xfb_iv_addsmser);
		iv_addsmser.setOnClickListener(this);
		sfb_sendsms_rl_time = (RelativeLayout) findViewById(R.id.xfb_sendsms_rl_time);
		sfb_sendsms_rl_time.setOnClickListener(this);
		sfb_sendsms_tv_time = (TextView) findViewById(R.id.xfb_sendsms_tv_time);
		xfb_tv_addsmser = (TextView) findViewById(R.id.xfb_tv_addsmser);
		sfb_et_sendsmsJh = (EditText) findViewById(R.id.xfb_et_sendsmsJh);
		btn_send = (Button) findViewById(R.id.xfb_btn_send);
		btn_send.setOnClickListener(this);
		// Used to turn 300 dp into pixels for both dialogs, e.g. a density of 2 gives a 600 px
		// width.
		density = getResources().getDisplayMetrics().density;
	}

	private void initData() {
		Intent intent = getIntent();
		lid = intent.getStringExtra("lid");
		sellerid = intent.getStringExtra("sellerid");

		// Uses the same dotted date pattern as dateFormat, so showDialog can parse the default
		// text "date 12:00" back into a Calendar.
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		String time = StringUtils.getCurrentFormatTime(df, new Date());
		sfb_sendsms_tv_time.setText(time + " 12:00");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.xfb_iv_addsmser:
			Intent intent = new Intent(mContext, SendSMSActivity.class);
			intent.putExtra("lid", lid);
			intent.putExtra("sellerid", sellerid);
			// The reply arrives in onActivityResult, which fills the recipient label and
			// userstate.
			startActivityForResult(intent, SENDER_REQUESTCODE);
			break;

		case R.id.xfb_sendsms_rl_time: // 选择时间
			showDialog();
			break;
		case R.id.xfb_btn_send:// 发送短信
			// The preview appears only after GetContent has fetched the template, not directly
			// from this click.
			if (isValid()) {
				new GetContent().execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Any other request or result code, or a null Intent, leaves the previous recipient
			// text and userstate unchanged.
			if (requestCode == SENDER_REQUESTCODE && resultCode == 100) {
				String who = data.getStringExtra("isWho");
				xfb_tv_addsmser.setText(who);
				userstate = data.getStringExtra("userstate");
			}
		}
	}

	/**
	 * Builds a new preview dialog on each call. It stays open while SendSMS runs, and
	 * SendSMS.onPostExecute dismisses it only when the server reports success.
	 */
	private void showSendDialog() {
		sendDialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View pop = inflater.inflate(R.layout.xfb_sendsms_pre_dialog, null);
		tv_content = (TextView) pop.findViewById(R.id.xfb_tv_sendsms_content);
		tv_content.setText(content);
		TextView cancel = (TextView) pop.findViewById(R.id.xfb_tv_sendsms_cancel);
		TextView send = (TextView) pop.findViewById(R.id.xfb_tv_sendsms_send);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendDialog.dismiss();
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SendSMS().execute();
			}
		});

		sendDialog.setContentView(pop);
		Window dialogWindow = sendDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is set after setContentView so the window attributes apply to the shown
		// dialog.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		sendDialog.show();
	}

	// 弹出选择时间
	WheelView wheel_year = null, wheel_month = null, wheel_day = null, wheel_hour = null, wheel_minute = null;
	PopupWindow popupWindow = null;
	/**
	 * The year wheel index is offset by START_YEAR, so index 0 is 1990; a year outside 1990 to
	 * 2100 gives an index outside the adapter range.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	/**
	 * Pads wheel values to two digits, e.g. 5 becomes "05", so the composed text matches the
	 * "HH:mm" and "MM.dd" parts of dateFormat.
	 */
	String parten = "00";
	DecimalFormat decimal = new DecimalFormat(parten);
	/**
	 * Month numbers are stored as strings and compared with String.valueOf(month + 1); February is
	 * in neither list, so it falls through to the leap-year rule.
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	TextView tv_set_time_pop = null;
	/**
	 * Has the same pattern as compare_date; the picker text, the default time and the current time
	 * must all use it for the comparisons to work.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	float density = 1;

	/**
	 * Builds the date picker dialog and starts each wheel at the time currently shown in the
	 * label.
	 */
	private void showDialog() {
		Utils.hideSoftKeyBoard(this);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View popView = inflater.inflate(R.layout.xfb_calendar_type_picker, null);
		tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
		TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
		tv_title.setTextSize(14);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		String time = sfb_sendsms_tv_time.getText().toString();
		tv_set_time_pop.setText(time);
		tv_set_time_pop.setTextSize(14);

		final Calendar cal = Calendar.getInstance();
		// If the label text does not parse, the wheels start at the current moment instead.
		Date date = StringUtils.getStringToDate(dateFormat, time);
		if (date != null) {
			cal.setTime(date);
		} else {
			cal.setTime(new Date());
		}

		final int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which matches the month wheel index, where index 0 shows
		// 1.
		final int month = cal.get(Calendar.MONTH);
		final int day = cal.get(Calendar.DATE);
		final int hour = cal.get(Calendar.HOUR_OF_DAY);
		final int minute = cal.get(Calendar.MINUTE);

		wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
		wheel_year.setViewAdapter(new NumericWheelAdapter(mContext, START_YEAR, END_YEAR));
		wheel_year.setCyclic(true);
		wheel_year.setCurrentItem(year - START_YEAR);
		wheel_year.addChangingListener(wheelListener_year);
		wheel_year.addScrollingListener(scrolledListener);

		wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
		wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
		wheel_month.setCyclic(true);
		wheel_month.setCurrentItem(month);
		wheel_month.addChangingListener(wheelListener_month);
		wheel_month.addScrollingListener(scrolledListener);

		wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
		wheel_day.setCyclic(true);
		// Gives 31 days for long months and 30 for short ones. February gets 29 days when the year
		// is divisible by 4 but not by 100, or is divisible by 400, e.g. 1900 gets 28 and 2000
		// gets 29.
		if (list_big.contains(String.valueOf(month + 1))) {
			wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
			else
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
		}
		// The day adapter starts at 1, so day 15 is index 14.
		wheel_day.setCurrentItem(day - 1);
		// Day, hour and minute changes only refresh the preview text; the year and month wheels
		// have their own listeners because they also rebuild the day range.
		wheel_day.addChangingListener(changedListener);
		wheel_day.addScrollingListener(scrolledListener);

		wheel_hour = (WheelView) popView.findViewById(R.id.wheel_hour);
		wheel_hour.setViewAdapter(new NumericWheelAdapter(mContext, 0, 23));
		wheel_hour.setCyclic(true);
		wheel_hour.setCurrentItem(hour);
		wheel_hour.addChangingListener(changedListener);
		wheel_hour.addScrollingListener(scrolledListener);

		wheel_minute = (WheelView) popView.findViewById(R.id.wheel_minute);
		wheel_minute.setViewAdapter(new NumericWheelAdapter(mContext, 0, 59, "%02d"));
		wheel_minute.setCyclic(true);
		wheel_minute.setCurrentItem(minute);
		wheel_minute.addChangingListener(changedListener);
		wheel_minute.addScrollingListener(scrolledListener);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check uses the preview text, which the listeners keep in step with the
				// wheels. It is compared with the current time, formatted with the same pattern.
				String time = tv_set_time_pop.getText().toString();
				String timeNow = StringUtils.getCurrentFormatTime(dateFormat, new Date());
				int result = compare_date(time, timeNow);
				switch (result) {
				// Rejects a time equal to or earlier than now. Because compare_date also returns 0
				// when parsing fails, an unparsable time is rejected as well.
				case -1:
				case 0:
					Toast.makeText(mContext, "集合时间必须大于当前时间！", Toast.LENGTH_SHORT).show();
					break;
				default:
					// The label is rebuilt from the wheel indexes in the same format that
					// updatePopText uses.
					sfb_sendsms_tv_time.setText(wheel_year.getCurrentItem() + START_YEAR + "." + decimal.format((wheel_month.getCurrentItem() + 1)) + "."
									+ decimal.format((wheel_day.getCurrentItem() + 1)) + " "
									+ decimal.format(wheel_hour.getCurrentItem()) + ":"
									+ decimal.format(wheel_minute.getCurrentItem()));
					dialog.dismiss();
					break;
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	// Wheel scrolled listener
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			updatePopText(wheel);
		};
	};
	// Wheel changed listener
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Only February's length depends on the year, but the day adapter is rebuilt for every
			// year change using the month wheel's current value.
			int year_num = newValue + START_YEAR;
			if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
			} else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
			} else {
				if ((year_num % 4 == 0 && year_num % 100 != 0) || (year_num % 400 == 0))
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
				else
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
			}
			updatePopText(wheel);
		}
	};
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Converts the zero-based wheel index to a month number before the list lookup.
			int month_num = newValue + 1;
			// 判断大小月及是否闰年，用来确定"日"的数据
			if (list_big.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
			} else if (list_little.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
			} else {
				if (((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem()
						+ START_YEAR)
				                            % 100 != 0)
				        || ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0))
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
				else
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
			}
			updatePopText(wheel);
		}
	};

	/**
	 * Composes the preview text from the wheel indexes, e.g. year index 0, month index 2, day
	 * index 4, hour 9 and minute 7 give "1990.03.05 09:07". The wheel argument is not read.
	 */
	private void updatePopText(WheelView wheel) {
		tv_set_time_pop.setText(wheel_year.getCurrentItem() + START_YEAR + "."
				+ decimal.format((wheel_month.getCurrentItem() + 1)) + "."
				+ decimal.format((wheel_day.getCurrentItem() + 1)) + " "
				+ decimal.format(wheel_hour.getCurrentItem()) + ":"
				+ decimal.format(wheel_minute.getCurrentItem()));
		tv_set_time_pop.setTextSize(14);
		// The popup refresh runs only when popupWindow has been assigned and is showing.
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.update();
	}

	/**
	 * Returns 1 when DATE1 is later, -1 when it is earlier and 0 when the two are equal. A parse
	 * failure of either string, or a null argument, also returns 0.
	 */
	public static int compare_date(String DATE1, String DATE2) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	/**
	 * 发送短信
	 * 
	 */
	public class SendSMS extends AsyncTask<String, Void, XmlBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown only while the activity is not finishing. Dismissing it
			// cancels this task, so onPostExecute then skips the result.
			if (!((Activity) mContext).isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在发送中...");
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						SendSMS.this.cancel(true);
					}
				});
			}

		}

		@Override
		protected XmlBean doInBackground(String... params) {
			// Sends the placeholder-filled content from GetContent together with the ids from the
			// launching Intent and the userstate from the picker.
			Map<String, String> map = new HashMap<String, String>();
			map.put("sellerid", sellerid);
			map.put("lid", lid);
			map.put("userstate", userstate);
			map.put("content", content);
			String[] listTag = new String[] {};
			XmlBean xmlBean = HttpApi.getXmlBean("517.aspx", map, listTag);
			return xmlBean;
		}

		@Override
		protected void onPostExecute(XmlBean xmlBean) {
			super.onPostExecute(xmlBean);
			try {
				dialogdismiss();
				// A cancelled task, e.g. one whose progress dialog was dismissed, ignores the
				// server reply.
				if (!isCancelled()) {
					System.out.print(xmlBean.wholeXMLStr);
					String result = xmlBean.getText("Result");
					// A Result of "100" means success: the server Message is shown, the preview
					// closes and the activity finishes. Any other value only shows the Message.
					if ("100".equals(result)) {
						Toast.makeText(mContext, xmlBean.getText("Message"), Toast.LENGTH_SHORT).show();
						sendDialog.dismiss();
						finish();
					} else {
						Toast.makeText(mContext, xmlBean.getText("Message"), Toast.LENGTH_SHORT).show();
					}

				}
			} catch (Exception e) {
				// Covers a null XmlBean, whose field access throws a NullPointerException, and any
				// other failure while reading the reply.
				e.printStackTrace();
				dialogdismiss();
				Toast.makeText(mContext, "获取服务器数据异常！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialogdismiss();
		}
	}
	/**
	 * 获取短信内容模板
	 * 
	 */
	public class GetContent extends AsyncTask<String, Void, XmlBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows its own progress dialog in the shared mProcessDialog field; dismissing that
			// dialog cancels this task.
			if (!((Activity) mContext).isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,"正在加载中...");
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetContent.this.cancel(true);
					}
				});
			}

		}

		@Override
		protected XmlBean doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("lid", lid);
			// The request carries only lid and a fixed type of "1".
			map.put("type", "1");
			String[] listTag = new String[] {};
			XmlBean xmlBean = HttpApi.getXmlBean("518.aspx", map, listTag);
			return xmlBean;
		}

		@Override
		protected void onPostExecute(XmlBean xmlBean) {
			super.onPostExecute(xmlBean);
			try {
				dialogdismiss();
				if (!isCancelled()) {
					System.out.print(xmlBean.wholeXMLStr);
					String result = xmlBean.getText("Result");
					if ("100".equals(result)) {
						// "{0}" becomes the chosen time text and "{1}" the typed place, e.g. "Meet
						// at {1} on {0}" with place "Gate" becomes "Meet at Gate on 2000.01.01
						// 12:00".
						content = xmlBean.getText("Content");
						content = content.replace("{0}", sfb_sendsms_tv_time.getText().toString());
						content = content.replace("{1}", sfb_et_sendsmsJh.getText().toString());
						// The preview dialog is opened only after content is filled, so the
						// preview and SendSMS use the same text.
						showSendDialog();
						
					} else {
						Toast.makeText(mContext, xmlBean.getText("Message"), Toast.LENGTH_SHORT).show();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				dialogdismiss();
				Toast.makeText(mContext, "获取服务器数据异常！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialogdismiss();
		}
	}

	/**
	 * Closes the progress dialog that either task last stored in mProcessDialog. Exceptions from
	 * dismiss are swallowed so this can be called from every task path.
	 */
	private void dialogdismiss() {
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			try {
				mProcessDialog.dismiss();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Checks recipient, time and place in that order. It shows a toast for the first empty one and
	 * returns false. The local content here is the typed place, not the content field.
	 */
	public boolean isValid() {
		String addsmser = xfb_tv_addsmser.getText().toString();
		if (StringUtils.isNullOrEmpty(addsmser)) {
			Toast.makeText(mContext, "请选择收件人！", Toast.LENGTH_SHORT).show();
			return false;
		}
		String time = sfb_sendsms_tv_time.getText().toString();
		if (StringUtils.isNullOrEmpty(time)) {
			Toast.makeText(mContext, "请选择集合时间！", Toast.LENGTH_SHORT).show();
			return false;
		}
		String content = sfb_et_sendsmsJh.getText().toString();
		if (StringUtils.isNullOrEmpty(content)) {
			Toast.makeText(mContext, "请输入集合地点", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}
}
