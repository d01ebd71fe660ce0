/*
 * An Android screen that creates a new calendar reminder or edits an existing one; which mode it
 * uses depends on whether a serialized CalendarRemindInfo arrives in the launching Intent.
 * onCreate binds the views, initData fills the header, the date-time label and the weekday label,
 * and only then does registerListener attach the click and text listeners. The date-time label
 * tv_date_time holds the chosen moment. The five-wheel time dialog reads it and writes it back,
 * and the save task copies it into the stored record. Quick-phrase buttons splice their labels
 * into the content box under a 1000-character cap. Saving runs PutRemindToDB on a background
 * thread, which inserts or updates through CalendarRemindInfoDbManager and then finishes the
 * screen.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.database.CalendarRemindInfoDbManager;
import com.solvivo.agentcloud.entity.CalendarRemindInfo;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agentcloud.utils.CalendarUtils;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 创建或编辑日程的页面
 * 
 */

public class CalendarAddOrUpdateRemindActivity extends BaseActivity implements OnClickListener {
	private View header_bar, ll_header_left, ll_header_right, ll_header_right2;
	private TextView tv_header_left, tv_header_middle, tv_header_right, tv_header_right2, tv_week_chinesedate,
			tv_date_time, tv_input_content;
	private Button btn_set_time, btn_delete, btn_interview, btn_telephone, btn_sign_contract, btn_look_house,
			btn_meet_customer;
	/**
	 * Alias of the activity, used as the Context for dialogs, toasts and the database manager.
	 */
	private CalendarAddOrUpdateRemindActivity mContext = this;
	/**
	 * Created in onCreate before initData runs; the save task and the delete dialog both use it
	 * for insert, update, delete and query.
	 */
	private CalendarRemindInfoDbManager dcm;
	/**
	 * Last trimmed content that reached exactly maxInputLength characters; afterTextChanged
	 * restores it when later typing pushes the text past the cap.
	 */
	private String mostMsg;
	String remindChineseDate;
	/**
	 * The "00" pattern makes decimal pad every date part to two digits, so month index 2 plus 1 is
	 * formatted as "03" and minute 7 as "07".
	 */
	String parten = "00";
	/**
	 * Holds the selected day; both weekday-label writers pass it to
	 * CalendarUtils.getCurrentWeekChineseDay.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	/**
	 * Set while any wheel is being dragged and cleared when the drag ends, by scrolledListener.
	 */
	private boolean wheelScrolled = false;
	private final int maxInputLength = 1000;
	private EditText et_input_content;
	/**
	 * Non-null while a save task exists, which makes saveOrUpdate ignore repeated save taps;
	 * onCancelled and the cancelled branch of onPostExecute reset it to null.
	 */
	private PutRemindToDB mPutRemindToDB;
	/**
	 * Record being edited; null means the screen is in add mode.
	 */
	private CalendarRemindInfo infos;
	String getCurrentTime;
	String getCalSelectDate;
	String remindDate;
	String lastDate;
	String dateAndTime;
	ArrayList<String> alArrayList;
	String remindTime;
	String remindContent;
	DecimalFormat decimal = new DecimalFormat(parten);
	TextView tv_set_time_pop = null;

	WheelView wheel_Year = null;
	WheelView wheel_Month = null;
	WheelView wheel_Day = null;
	WheelView wheel_Hour = null;
	WheelView wheel_Minute = null;
	PopupWindow popupWindow = null;
	/**
	 * Screen density from onCreate, used to convert the dialog width from dp to pixels.
	 */
	float density = 1.0f;

	/**
	 * Month numbers kept as strings and checked with contains(String.valueOf(month)) to choose the
	 * day-wheel range; February is in neither list, so it falls through to the leap-year test.
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };

	final List<String> list_Big = Arrays.asList(months_big);
	final List<String> list_Little = Arrays.asList(months_little);

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, which writes into the views. registerListener runs
		// last, so the title text that initData puts into the EditText does not pass through the
		// length watcher.
		setContentView(R.layout.calendar_add_or_update_remind);
		StatusBarUtil.addTranslucentBar(this, true);
		density = getResources().getDisplayMetrics().density;
		dcm = new CalendarRemindInfoDbManager(mContext);

		initView();
		initData();
		registerListener();
	}

	private void initView() {
		header_bar = findViewById(R.id.header_bar);
		header_bar.setVisibility(View.VISIBLE);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right2 = findViewById(R.id.ll_header_right2);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_right2 = (TextView) findViewById(R.id.tv_header_right2);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_date_time = (TextView) findViewById(R.id.tv_date_time);
		tv_week_chinesedate = (TextView) findViewById(R.id.tv_week_chinesedate);
		btn_set_time = (Button) findViewById(R.id.btn_set_time);
		et_input_content = (EditText) findViewById(R.id.et_input_content);
		tv_input_content = (TextView) findViewById(R.id.tv_input_content);
		btn_interview = (Button) findViewById(R.id.btn_interview);
		btn_telephone = (Button) findViewById(R.id.btn_telephone);
		btn_sign_contract = (Button) findViewById(R.id.btn_sign_contract);
		btn_look_house = (Button) findViewById(R.id.btn_look_house);
		btn_meet_customer = (Button) findViewById(R.id.btn_meet_customer);
		btn_delete = (Button) findViewById(R.id.btn_delete);
	}

	private void initData() {
		Date date = new Date();

		// A record passed under "calendarRemindInfo" switches the screen to edit mode; without one
		// it creates a new reminder.
		infos = (CalendarRemindInfo) getIntent().getSerializableExtra("calendarRemindInfo");
		if (infos == null) {
			// 新建日程，获取当前时间
			flag = ADD;
			tv_header_middle.setText("新建提醒");
			tv_header_right.setText("保存");
			tv_header_left.setText("返回");
			btn_delete.setVisibility(View.GONE);
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-提醒-新建提醒页");
			getCurrentTime = CalendarUtils.getTime(date);// 获取当前时间
			// Uses the day remembered in CalendarRemindActivity.calSelectDate, and falls back to
			// today when nothing is stored there.
			if (CalendarRemindActivity.calSelectDate == null) {
				getCalSelectDate = CalendarUtils.getDay(Calendar.getInstance());
			} else {
				getCalSelectDate = CalendarRemindActivity.calSelectDate;
			}
			// A "user_name" extra shows a read-only customer line and pins the date to today,
			// overriding the remembered day.
			if (getIntent().getStringExtra("user_name") != null) {
				String content = getIntent().getStringExtra("user_name");
				SpannableString sp = new SpannableString("预约客户" + "  " + content);
				// Offset 6 is the four-character prefix plus two spaces, so both spans cover
				// exactly the name; a 3-character name is styled over indices 6 to 9.
				sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.calendar_nongli_textcolor)), 6, 6 + content.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new RelativeSizeSpan(1.1f), 6, 6 + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_input_content.setVisibility(View.VISIBLE);
				tv_input_content.setText(sp);
				getCalSelectDate = CalendarUtils.getDay(Calendar.getInstance());
			}
			// showDialog later splits this label on one space and on ":", so it must read as day
			// part, a space, then hour:minute.
			dateAndTime = getCalSelectDate + " " + getCurrentTime;
			// Rebuilds the "yyyy-MM-dd" day as year 年 month 月 day 日, the form that
			// CalendarUtils.getChineseDate parses.
			remindChineseDate = getCalSelectDate.split("-")[0] + "年" + getCalSelectDate.split("-")[1] + "月" + getCalSelectDate.split("-")[2] + "日";
		} else {
			flag = UPDATE;
			tv_header_middle.setText("编辑");
			tv_header_right.setText("确认修改");
			tv_header_left.setText("返回");
			btn_delete.setVisibility(View.VISIBLE);
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-编辑-编辑提醒页");
			// In edit mode the day is the part of beginDate before the first space, and the full
			// beginDate becomes the label.
			getCalSelectDate = infos.beginDate.split(" ")[0];
			dateAndTime = infos.beginDate;// 获取传递过来的时间
			remindChineseDate = getCalSelectDate.split("-")[0] + "年" + getCalSelectDate.split("-")[1] + "月" + getCalSelectDate.split("-")[2] + "日";
			if (infos.customerName != null) {
				SpannableString sp = new SpannableString("预约客户" + "  " + infos.customerName);
				sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.calendar_nongli_textcolor)), 6, 6 + infos.customerName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new RelativeSizeSpan(1.1f), 6, 6 + infos.customerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_input_content.setVisibility(View.VISIBLE);
				tv_input_content.setText(sp);
			}
			// Loads the saved title and moves the cursor to its end so that typing continues after
			// the existing text.
			et_input_content.setText(infos.title);
			CharSequence text2 = et_input_content.getText();
			if (text2 instanceof Spannable) {
				Spannable spanText = (Spannable) text2;
				Selection.setSelection(spanText, text2.length());
			}
		}
		// If parsing fails, calStartDate keeps the current time, so the weekday label shows
		// today's weekday.
		try {
			calStartDate.setTime(CalendarUtils.getChineseDate(remindChineseDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_date_time.setText(dateAndTime);
		tv_week_chinesedate.setText(CalendarUtils.getCurrentWeekChineseDay(calStartDate));
	}

	private void registerListener() {
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		btn_set_time.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_interview.setOnClickListener(new MyOnCheckedChangeListener());
		btn_telephone.setOnClickListener(new MyOnCheckedChangeListener());
		btn_sign_contract.setOnClickListener(new MyOnCheckedChangeListener());
		btn_look_house.setOnClickListener(new MyOnCheckedChangeListener());
		btn_meet_customer.setOnClickListener(new MyOnCheckedChangeListener());
		// Enforces the 1000-character cap on typed or pasted text and keeps the cursor right after
		// each edit.
		et_input_content.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// start + count is the position just past the inserted characters; pasting 5
				// characters at index 3 puts the cursor at 8.
				et_input_content.setSelection(start + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Length is measured on trimmed text, so leading and trailing whitespace does not
				// count toward the cap.
				String msg = s.toString().trim();
				if (msg.length() == maxInputLength) {
					mostMsg = msg;
				} else if (msg.length() > maxInputLength) {
					if (mostMsg != null) {
						et_input_content.setText(mostMsg);
					} else {
						mostMsg = msg.substring(0, maxInputLength - 1);
						et_input_content.setText(mostMsg);
					}
					et_input_content.setSelection(mostMsg.length());
					Utils.toast(CalendarAddOrUpdateRemindActivity.this, "最多可以输入1000字，您已超出范围！", 0);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back in the header asks for confirmation only when the content box is not empty.
		// Pressing the back key while the dialog is open discards and finishes the same way as the
		// confirm button.
		case R.id.ll_header_left:
			remindContent = et_input_content.getText().toString();
			if (!StringUtils.isNullOrEmpty(remindContent)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							finish();
							return true;
						}
						return false;
					}
				});
				builder.setTitle("提示");
				builder.setMessage("是否确认放弃当前编辑的内容？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			} else {
				finish();
			}
			break;
		case R.id.ll_header_right:
			saveOrUpdate();
			break;
		// Opens the wheel dialog, which edits tv_date_time in place.
		case R.id.btn_set_time:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-提醒-提醒列表页", "点击", "时间设置");
			showDialog(v);
			break;
		// After confirmation this deletes by eventId, closes the detail screen through its static
		// reference if that screen is open, refreshes CalendarRemindActivity.listAllRecords and
		// finishes. It relies on infos, which is non-null only in edit mode, where this button is
		// shown.
		case R.id.btn_delete:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-编辑-编辑提醒页", "点击", "删除");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						finish();
						return true;
					}
					return false;
				}
			});
			builder.setTitle("提示").setMessage("确定要删除此日程？一经删除无法恢复！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dcm.deleteRemind("eventId", String.valueOf(infos.eventId));
					if (CalendarRemindContentDetailActivity.activity != null) {
						CalendarRemindContentDetailActivity.activity.finish();
					}
					CalendarRemindActivity.listAllRecords = dcm.queryAllRecords();
					finish();
					dialog.dismiss();
					
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();

			break;
		}
	}

	private void saveOrUpdate() {
		// Stores the label's day before validation, so initData offers this day as the default for
		// the next new reminder even when this save is rejected.
		CalendarRemindActivity.calSelectDate = tv_date_time.getText().toString().split(" ")[0];
		remindContent = et_input_content.getText().toString();

		if (StringUtils.isNullOrEmpty(remindContent)) {
			Toast.makeText(mContext, "提示内容不能为空！", 1000).show();
		} else {
			// Only the first tap starts a task. After a successful save the screen finishes, so
			// the field is not cleared.
			if (mPutRemindToDB == null) {
				mPutRemindToDB = new PutRemindToDB();
				mPutRemindToDB.execute();
			}
		}
	}

	/**
	 * Builds a modal dialog of five wheels seeded from the current label; OK writes the choice
	 * back, and Cancel leaves the label unchanged.
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.calendar_type_picker, null);
		tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		tv_set_time_pop.setText(tv_date_time.getText().toString());
		// Expects exactly "day time"; for a time part of "09:07", hour becomes 9 and minute
		// becomes 7.
		String[] strings = tv_set_time_pop.getText().toString().split(" ");
		String yearMonthDay = strings[0];
		String hourMinute = strings[1];
		String year1 = yearMonthDay.split("-")[0];
		String month1 = yearMonthDay.split("-")[1];
		String day1 = yearMonthDay.split("-")[2];
		String hour1 = hourMinute.split(":")[0];
		String minute1 = hourMinute.split(":")[1];
		int year = Integer.valueOf(year1);
		// Wheel items are zero-based, so month "03" becomes index 2.
		int month = Integer.valueOf(month1) - 1;
		int day = Integer.valueOf(day1);
		int hour = Integer.valueOf(hour1);
		int minute = Integer.valueOf(minute1);

		wheel_Year = (WheelView) popView.findViewById(R.id.wheel_year);
		// The year wheel lists START_YEAR through END_YEAR, and the item index is year -
		// START_YEAR; for example, 2000 is index 10.
		wheel_Year.setViewAdapter(new NumericWheelAdapter<String>(mContext, START_YEAR, END_YEAR));
		wheel_Year.setCyclic(true);
		wheel_Year.setCurrentItem(year - START_YEAR);
		wheel_Year.addChangingListener(wheelListener_year);
		wheel_Year.addScrollingListener(scrolledListener);

		wheel_Month = (WheelView) popView.findViewById(R.id.wheel_month);
		wheel_Month.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 12));
		wheel_Month.setCyclic(true);
		wheel_Month.setCurrentItem(month);
		wheel_Month.addChangingListener(wheelListener_month);
		wheel_Month.addScrollingListener(scrolledListener);

		wheel_Day = (WheelView) popView.findViewById(R.id.wheel_day);
		wheel_Day.setCyclic(true);
		// Chooses the day range for the seeded month. February gets 29 days in leap years: 2000 is
		// divisible by 400, so it gets 29, while 2100 is divisible by 100 but not by 400, so it
		// gets 28.
		if (list_Big.contains(String.valueOf(month + 1))) {
			wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 31));
		} else if (list_Little.contains(String.valueOf(month + 1))) {
			wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 29));
			} else {
				wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 28));
			}
		}
		// Day 1 is index 0.
		wheel_Day.setCurrentItem(day - 1);
		wheel_Day.addChangingListener(changedListener);
		wheel_Day.addScrollingListener(scrolledListener);

		wheel_Hour = (WheelView) popView.findViewById(R.id.wheel_hour);
		wheel_Hour.setViewAdapter(new NumericWheelAdapter<String>(mContext, 0, 23));
		wheel_Hour.setCyclic(true);
		wheel_Hour.setCurrentItem(hour);
		wheel_Hour.addChangingListener(changedListener);
		wheel_Hour.addScrollingListener(scrolledListener);

		wheel_Minute = (WheelView) popView.findViewById(R.id.wheel_minute);
		// "%02d" shows minute labels such as "05".
		wheel_Minute.setViewAdapter(new NumericWheelAdapter<String>(mContext, 0, 59, "%02d"));
		wheel_Minute.setCyclic(true);
		wheel_Minute.setCurrentItem(minute);
		wheel_Minute.addChangingListener(changedListener);
		wheel_Minute.addScrollingListener(scrolledListener);

		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the label in the format that showDialog parses, with every part after
				// the year padded to two digits.
				tv_date_time.setText((wheel_Year.getCurrentItem() + START_YEAR) + "-" + decimal.format((wheel_Month.getCurrentItem() + 1)) + "-"
						+ decimal.format(((wheel_Day.getCurrentItem() + 1))) + " " + decimal.format(wheel_Hour.getCurrentItem()) + ":"
						+ decimal.format(wheel_Minute.getCurrentItem()));
				// The same day is rebuilt in the year/month/day form, so the weekday can be
				// recomputed for the new date.
				remindChineseDate = (wheel_Year.getCurrentItem() + START_YEAR) + "年" + decimal.format((wheel_Month.getCurrentItem() + 1)) + "月"
						+ decimal.format(((wheel_Day.getCurrentItem() + 1))) + "日";

				Date dates;
				try {
					dates = CalendarUtils.getChineseDate(remindChineseDate);
					calStartDate.setTime(dates);
					String week = CalendarUtils.getCurrentWeekChineseDay(calStartDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// If the weekday text comes back empty, the date is parsed again and whatever the
				// util returns is shown.
				if (!StringUtils.isNullOrEmpty(CalendarUtils.getCurrentWeekChineseDay(calStartDate))) {
					tv_week_chinesedate.setText(CalendarUtils.getCurrentWeekChineseDay(calStartDate));
				} else {
					try {
						calStartDate.setTime(CalendarUtils.getChineseDate(remindChineseDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					tv_week_chinesedate.setText(CalendarUtils.getCurrentWeekChineseDay(calStartDate));
				}
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 300 dp wide; on a density of 2.0 that is 600 pixels.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * A year change matters only for February, where it switches between 28 and 29 days. The other
	 * months are simply reset to their fixed ranges.
	 */
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year_num = newValue + START_YEAR;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_Big.contains(String.valueOf(wheel_Month.getCurrentItem() + 1))) {
				wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 31));
			} else if (list_Little.contains(String.valueOf(wheel_Month.getCurrentItem() + 1))) {
				wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 30));
			} else {
				if ((year_num % 4 == 0 && year_num % 100 != 0) || (year_num % 400 == 0))
					wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 29));
				else
					wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 28));
			}

			updatePopText(wheel);
		}

	};
	/**
	 * Rebuilds the day range for the newly selected month, using the year wheel for the February
	 * leap test.
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month_num = newValue + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_Big.contains(String.valueOf(month_num))) {
				wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 31));
			} else if (list_Little.contains(String.valueOf(month_num))) {
				wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 30));
			} else {
				if (((wheel_Year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_Year.getCurrentItem() + START_YEAR) % 100 != 0)
						|| ((wheel_Year.getCurrentItem() + START_YEAR) % 400 == 0))
					wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 29));
				else
					wheel_Day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 28));
			}

			// 从大月切到下一个非大月时，日重置为第一天
			if (oldValue != newValue) {
				// Resets to day 1 when the old month has 31 days and the following month number
				// does not. Leaving January (old index 0, months 1 and 2) resets the day, and
				// leaving December (months 12 and 13) does too. Leaving July (months 7 and 8) does
				// not.
				if (list_Big.contains(String.valueOf(oldValue + 1)) && !list_Big.contains(String.valueOf(oldValue + 2))) {
					wheel_Day.setCurrentItem(0);
				}
			}
			updatePopText(wheel);
		}
	};

	/**
	 * Mirrors all five wheels into the dialog's preview text in the same padded format that OK
	 * writes into tv_date_time.
	 */
	private void updatePopText(WheelView wheel) {
		tv_set_time_pop.setText((wheel_Year.getCurrentItem() + START_YEAR) + "-" + decimal.format((wheel_Month.getCurrentItem() + 1)) + "-"
				+ decimal.format(((wheel_Day.getCurrentItem() + 1))) + " " + decimal.format(wheel_Hour.getCurrentItem()) + ":"
				+ decimal.format(wheel_Minute.getCurrentItem()));

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Refreshes the preview when a drag settles, in addition to the per-step change listeners.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};
	/**
	 * Shared by the day, hour and minute wheels, whose changes need only a preview refresh.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			UtilsLog.i("tag", "newValue====" + newValue);
			updatePopText(wheel);
		}
	};
	/**
	 * Gives 111 selectable years; the wheel is cyclic, so scrolling past END_YEAR wraps back to
	 * START_YEAR.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	public final int ADD = 1;
	public final int UPDATE = 2;

	/**
	 * Set by initData and read by doInBackground to choose between insert and update.
	 */
	private int flag = ADD;
	public final int CUSTOMER = 3;

	/**
	 * Handles the five quick-phrase buttons. Each one splices its own label into the content at
	 * the cursor, separated by "、", and rejects the result if it would exceed 1000 characters.
	 */
	class MyOnCheckedChangeListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-提醒-提醒列表页", "点击", "快捷模块");
			switch (v.getId()) {
			case R.id.btn_interview:
				StringBuffer content = new StringBuffer();
				// The end of the selection is the insertion point. A cursor equal to length - 1
				// takes the append branch; any other position keeps the text after the cursor
				// behind the inserted label.
				int selection = et_input_content.getSelectionEnd();
				if (selection == et_input_content.getText().toString().length() - 1) {
					content.append(et_input_content.getText().toString());
					// The separator is added only when the box already has text, so an empty box
					// receives just the label.
					if (!StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
						content.append("、");
					}
					content.append(btn_interview.getText().toString());
				} else {
					content.append(et_input_content.getText().toString().substring(0, selection));
					if (!StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
						content.append("、");
					}
					content.append(btn_interview.getText().toString());
					content.append(et_input_content.getText().toString().substring(selection));
				}
				int selection2 = et_input_content.getSelectionEnd();
				// This cap counts the untrimmed result. When it would overflow, the current text
				// is set again and the cursor moves to its end.
				if (content.length() > 1000) {
					Utils.toast(CalendarAddOrUpdateRemindActivity.this, "最多可以输入1000字，您已超出范围！", 0);
					et_input_content.setText(et_input_content.getText());
					et_input_content.setSelection(et_input_content.getText().length());
				} else {
					// setText passes through the length watcher, and the cursor is then moved to
					// the end of the new text.
					et_input_content.setText(content);
					et_input_content.setSelection(et_input_content.getText().length());
				}
				break;
			// Same splice and cap as the interview case, using the telephone button's label.
			case R.id.btn_telephone:
				StringBuffer content1 = new StringBuffer();
				int selection1 = et_input_content.getSelectionEnd();
				if (selection1 == et_input_content.getText().toString().length() - 1) {
					content1.append(et_input_content.getText().toString());
					if (!StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
						content1.append("、");
					}
					content1.append(btn_telephone.getText().toString());
				} else {
					content1.append(et_input_content.getText().toString().substring(0, selection1));
					if (!StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
						content1.append("、");
					}
					content1.append(btn_telephone.getText().toString());
					content1.append(et_input_content.getText().toString().substring(selection1));
				}
				int selection3 = et_input_content.getSelectionEnd();
				if (content1.length() > 1000) {
					Utils.toast(CalendarAddOrUpdateRemindActivity.this, "最多可以输入1000字，您已超出范围！", 0);
					et_input_content.setText(et_input_content.getText());
					et_input_content.setSelection(et_input_content.getText().length());
				} else {
					et_input_content.setText(content1);
					et_input_content.setSelection(et_input_content.getText().length());
				}
				break;
			// Same splice and cap, using the sign-contract button's label.
			case R.id.btn_sign_contract:
				StringBuffer content2 = new StringBuffer();
				int selection4 = et_input_content.getSelectionEnd();
				if (selection4 == et_input_content.getText().toString().length() - 1) {
					content2.append(et_input_content.getText().toString());
					if (!StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
						content2.append("、");
					}
					content2.append(btn_sign_contract.getText().toString());
				} else {
					content2.append(et_input_content.getText().toString().substring(0, selection4));
					if (!StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
						content2.append("、");
					}
					content2.append(btn_sign_contract.getText().toString());
					content2.append(et_input_content.getText().toString().substring(selection4));
				}
				int selection5 = et_input_content.getSelectionEnd();
				if (content2.length() > 1000) {
					Utils.toast(CalendarAddOrUpdateRemindActivity.this, "最多可以输入1000字，您已超出范围！", 0);
					et_input_content.setText(et_input_content.getText());
					et_input_content.setSelection(et_input_content.getText().length());
				} else {
					et_input_content.setText(content2);
					et_input_content.setSelection(et_input_content.getText().length());
				}
				break;
			// Same splice and cap, using the look-house button's label.
			case R.id.btn_look_house:
				StringBuffer content3 = new StringBuffer();
				int selection6 = et_input_content.getSelectionEnd();
				if (selection6 == et_input_content.getText().toString().length() - 1) {
					content3.append(et_input_content.getText().toString());
					if (!StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
						content3.append("、");
					}
					content3.append(btn_look_house.getText().toString());
				} else {
					content3.append(et_input_content.getText().toString().substring(0, selection6));
					if (!StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
						content3.append("、");
					}
					content3.append(btn_look_house.getText().toString());
					content3.append(et_input_content.getText().toString().substring(selection6));
				}
				int selection7 = et_input_content.getSelectionEnd();
				if (content3.length() > 1000) {
					Utils.toast(CalendarAddOrUpdateRemindActivity.this, "最多可以输入1000字，您已超出范围！", 0);
					et_input_content.setText(et_input_content.getText());
					et_input_content.setSelection(et_input_content.getText().length());
				} else {
					et_input_content.setText(content3);
					et_input_content.setSelection(et_input_content.getText().length());
				}
				break;
			// Same splice and cap, using the meet-customer button's label.
			case R.id.btn_meet_customer:
				StringBuffer content4 = new StringBuffer();
				int selection8 = et_input_content.getSelectionEnd();
				if (selection8 == et_input_content.getText().toString().length() - 1) {
					content4.append(et_input_content.getText().toString());
					if (!StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
						content4.append("、");
					}
					content4.append(btn_meet_customer.getText().toString());
				} else {
					content4.append(et_input_content.getText().toString().substring(0, selection8));
					if (!StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
						content4.append("、");
					}
					content4.append(btn_meet_customer.getText().toString());
					content4.append(et_input_content.getText().toString().substring(selection8));
				}
				int selection9 = et_input_content.getSelectionEnd();
				if (content4.length() > 1000) {
					Utils.toast(CalendarAddOrUpdateRemindActivity.this, "最多可以输入1000字，您已超出范围！", 0);
					et_input_content.setText(et_input_content.getText());
					et_input_content.setSelection(et_input_content.getText().length());
				} else {
					et_input_content.setText(content4);
					et_input_content.setSelection(et_input_content.getText().length());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Writes the reminder off the UI thread while a progress dialog is showing. Dismissing that
	 * dialog cancels the task.
	 */
	private class PutRemindToDB extends AsyncTask<Void, Void, Boolean> {

		private Dialog mProcessDialog;

		/**
		 * The progress dialog is created only while the activity is not finishing. Its dismissal
		 * cancels this task.
		 */
		protected void onPreExecute() {
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					PutRemindToDB.this.cancel(true);
				}
			});

		};

		/**
		 * Clearing the field lets a later tap on save start a new task.
		 */
		protected void onCancelled() {
			super.onCancelled();
			mPutRemindToDB = null;
			mProcessDialog.dismiss();
		};

		@Override
		protected Boolean doInBackground(Void... params) {

			if (params != null) {
				try {
					if (flag == ADD) {

						CalendarRemindInfo remindInfo = new CalendarRemindInfo();
						remindInfo.type = String.valueOf(1);
						remindInfo.title = et_input_content.getText().toString();
						remindInfo.content = et_input_content.getText().toString();
						remindInfo.username = AgentApp.getSelf().getUserInfo().username;
						remindInfo.customerId = getIntent().getStringExtra("position");
						remindInfo.customerName = getIntent().getStringExtra("user_name");
						remindInfo.state = 1;
						remindInfo.beginDate = tv_date_time.getText().toString();
						remindInfo.enddate = tv_date_time.getText().toString();
						remindInfo.setEventId(UUID.randomUUID().toString());
						dcm.insert(remindInfo);
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-提醒-提醒列表页", "点击", "保存");

					} else if (flag == UPDATE) {
						infos.title = et_input_content.getText().toString();
						infos.content = et_input_content.getText().toString();
						infos.beginDate = tv_date_time.getText().toString();
						infos.enddate = tv_date_time.getText().toString();
						dcm.updateRemind("eventId", String.valueOf(infos.eventId), infos);
						CalendarRemindActivity.listAllRecords = dcm.queryAllRecords();
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-编辑-编辑提醒页", "点击", "确认修改");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		/**
		 * When the task was not cancelled, it closes the progress dialog and reports success with
		 * RESULT_OK before finishing. The failure branch resets the field so that save can be
		 * retried.
		 */
		protected void onPostExecute(Boolean result) {
			if (isCancelled()) {
				mPutRemindToDB = null;
			} else {
				mProcessDialog.dismiss();
				if (result != null && result) {
					Toast.makeText(mContext, "操作成功", 2000).show();
					setResult(RESULT_OK);
					finish();
				} else {
					mPutRemindToDB = null;
					Toast.makeText(mContext, "操作失败", 2000).show();
				}
				super.onPostExecute(result);
			}
		}
	}

}
