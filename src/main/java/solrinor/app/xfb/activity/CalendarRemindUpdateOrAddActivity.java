/*
 * Screen for creating a new calendar reminder or editing an existing one, stored through
 * CalendarRemindInfoDbManager. The mode comes from the launching intent: a serialized
 * CalendarRemindInfo selects editing, and otherwise a new reminder is created, optionally tied to
 * a serialized Customer. The date and time are held as "yyyy-MM-dd HH:mm" text in tv_date_time,
 * which the wheel picker dialog reads from and writes back to. The save header button turns that
 * text and the editor contents into a stored record. Five template buttons insert their own label
 * at the caret. The code also reads and writes static state on CalendarRemindActivity and
 * CalenderRemindDetailActivity.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agent.utils.CalendarUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import solrinor.app.xfb.entity.CalendarRemindInfo;
import solrinor.app.xfb.entity.Customer;
import solrinor.app.xfb.manager.CalendarRemindInfoDbManager;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * Lifecycle order matters: onCreate must bind the views in initview before registerListener
 * attaches handlers and initData fills them. Later, showDialog creates the wheel fields that the
 * wheel listeners and updatePopText read.
 */
public class CalendarRemindUpdateOrAddActivity extends BaseActivity {
	private TextView tv_date_time, tv_week_chinesedate;
	private Button btn_set_time, btn_interview, btn_telephone,
			btn_sign_contract, btn_look_house, btn_meet_customer, btn_delete;
	private EditText et_input_content;
	private CalendarRemindInfoDbManager dcm;
	private CalendarRemindInfo infos;
	private Customer customer;
	/**
	 * Bounds of the year wheel. START_YEAR is also the offset between a wheel index and a year, so
	 * 2024 sits at index 34.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	TextView tv_set_time_pop = null;
	WheelView wheel_year = null;
	WheelView wheel_month = null;
	WheelView wheel_day = null;
	WheelView wheel_hour = null;
	WheelView wheel_minute = null;
	/**
	 * Set true when any wheel starts scrolling and false when it stops.
	 */
	private boolean wheelScrolled = false;
	/**
	 * Upper bound in characters, checked by both the text watcher and the template insertion.
	 */
	private final int MaxInputLength = 500;
	/**
	 * Holds the chosen day, parsed from remindChineseDate, so that its weekday and Chinese
	 * calendar text can be shown.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	/**
	 * Date in the "yyyy年MM月dd日" form expected by CalendarUtils.getChineseDate.
	 */
	String remindChineseDate;
	String parten = "00";
	private TextView tv_input_content;
	String dateAndTime;
	String getCalSelectDate;
	String getCurrentTime;

	/**
	 * Pads to two digits, so month 3 prints as "03" and minute 0 as "00".
	 */
	DecimalFormat decimal = new DecimalFormat(parten);
	/**
	 * Months with 31 and 30 days, kept as strings and matched through String.valueOf(month). Any
	 * month in neither list is February.
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	public final int ADD = 1;// 新建状态
	public final int UPDATE = 2;// 编辑状态
	public final int CUSTOMER = 3;
	/**
	 * Mode switch read on save and on back. initData sets it to UPDATE only when an existing
	 * reminder was passed in.
	 */
	private int flag = ADD;
	PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must exist before initview looks them up, so the layout is set first.
		setView(R.layout.xfb_update_add_calender_remder);
		setTitle("新建提醒");
		initview();
		registerListener();
		initData();

	}

	/**
	 * Decides the mode from the intent extras, fills the views to match, and sets up tv_date_time
	 * and calStartDate for the picker and the save handler. The date strings are assumed to split
	 * on " " and "-" into at least three parts; otherwise split indexing throws.
	 */
	private void initData() {
		Date date = new Date();
		// Read here because showDialog later sizes its window as 300 dp times this value.
		density = getResources().getDisplayMetrics().density;
		dcm = new CalendarRemindInfoDbManager(mContext);
		infos = (CalendarRemindInfo) getIntent().getSerializableExtra(
				"calendarRemindInfo");
		customer = (Customer) getIntent().getSerializableExtra("customer");
		if (infos != null) {
			// 编辑状态
			Analytics.showPageView("新房帮app-2.6.1-日程提醒-编辑日程页");
			flag = UPDATE;
			setTitle("编辑");
			setRight1("保存");
			this.et_input_content.setText(infos.content);
			btn_delete.setVisibility(View.VISIBLE);
			// beginDate is split on the space into a date part and a time part. The date part, for
			// example "2024-05-09", becomes "2024年05月09日" below.
			getCalSelectDate = infos.beginDate.split(" ")[0];
			dateAndTime = infos.beginDate;
			remindChineseDate = getCalSelectDate.split("-")[0] + "年"
					+ getCalSelectDate.split("-")[1] + "月"
					+ getCalSelectDate.split("-")[2] + "日";
			// The prefix "预约客户  " is four characters plus two spaces, so both spans run from index
			// 6 to 6 plus the name length. A three-character name is styled from 6 to 9.
			if (infos.customerName != null) {
				SpannableString sp = new SpannableString("预约客户  "
						+ infos.customerName);
				sp.setSpan(
						new ForegroundColorSpan(
								getResources()
										.getColor(
												R.color.calendar_nongli_textcolor)),
						6, infos.customerName.length() + 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new RelativeSizeSpan((float) 1.1), 6,
						infos.customerName.length() + 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_input_content.setVisibility(View.VISIBLE);
				tv_input_content.setText(sp);
			}
			// Setting the title replaces the content set above, so the editor ends up showing the
			// title.
			this.et_input_content.setText(infos.title);

			// Puts the caret after the loaded text so that typing continues at the end.
			CharSequence text2 = et_input_content.getText();
			if (text2 instanceof Spannable) {
				Spannable spanText = (Spannable) text2;
				Selection.setSelection(spanText, text2.length());
			}

		} else {
			// 添加日程页面
			Analytics.showPageView("新房帮app-2.6.1-日程提醒-添加日程页");
			flag = ADD;
			setTitle("新建提醒");
			setRight1("保存");
			btn_delete.setVisibility(View.GONE);
			getCurrentTime = CalendarUtils.getTime(date);
			// Uses the day selected on the calendar screen, kept in a static field, and falls back
			// to today when none was selected.
			if (CalendarRemindActivity.calSelectDate == null) {
				getCalSelectDate = CalendarUtils.getDay(Calendar.getInstance());
			} else {
				getCalSelectDate = CalendarRemindActivity.calSelectDate;
			}

			if (customer != null && customer.name != null) {
				String content = customer.name;
				SpannableString sp = new SpannableString("预约客户  " + content);
				sp.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.calendar_nongli_textcolor)), 6,
						content.length() + 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new RelativeSizeSpan((float) 1.1), 6,
						content.length() + 6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_input_content.setVisibility(View.VISIBLE);
				tv_input_content.setText(sp);
				// When a customer is attached, the date resets to today and ignores any calendar
				// selection.
				getCalSelectDate = CalendarUtils.getDay(Calendar.getInstance());
			}

			// Joins the chosen day with the current time of day to give the text shown in
			// tv_date_time.
			dateAndTime = getCalSelectDate + " " + getCurrentTime;
			remindChineseDate = getCalSelectDate.split("-")[0] + "年"
					+ getCalSelectDate.split("-")[1] + "月"
					+ getCalSelectDate.split("-")[2] + "日";
		}
		// If parsing fails, the stack trace is printed and calStartDate keeps its earlier value,
		// which is the moment the activity was created unless a parse already succeeded.
		try {
			calStartDate.setTime(CalendarUtils.getChineseDate(remindChineseDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_date_time.setText(dateAndTime);
		tv_week_chinesedate.setText(CalendarUtils
				.getCurrentWeekChineseDay(calStartDate));

	}

	private void initview() {
		tv_date_time = (TextView) findViewById(R.id.tv_date_time);
		tv_week_chinesedate = (TextView) findViewById(R.id.tv_week_chinesedate);
		btn_set_time = (Button) findViewById(R.id.btn_set_time);
		btn_interview = (Button) findViewById(R.id.btn_interview);
		btn_telephone = (Button) findViewById(R.id.btn_telephone);
		btn_sign_contract = (Button) findViewById(R.id.btn_sign_contract);
		btn_look_house = (Button) findViewById(R.id.btn_look_house);
		btn_meet_customer = (Button) findViewById(R.id.btn_meet_customer);
		et_input_content = (EditText) findViewById(R.id.et_input_content);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		tv_input_content = (TextView) findViewById(R.id.tv_input_content);

	}

	/**
	 * The two header actions go to this activity's onClick. Each template button gets its own
	 * MyOnCheckedChangeListener, which inserts that button's label.
	 */
	private void registerListener() {

		btn_set_time.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_interview.setOnClickListener(new MyOnCheckedChangeListener());
		btn_telephone.setOnClickListener(new MyOnCheckedChangeListener());
		btn_sign_contract.setOnClickListener(new MyOnCheckedChangeListener());
		btn_look_house.setOnClickListener(new MyOnCheckedChangeListener());
		btn_meet_customer.setOnClickListener(new MyOnCheckedChangeListener());

		// Enforces MaxInputLength on typed text. temp holds the sequence given to
		// beforeTextChanged, and afterTextChanged checks its length.
		et_input_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Moves the caret to the end of the text that was just inserted.
				et_input_content.setSelection(start + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = et_input_content.getSelectionStart();
				selectionEnd = et_input_content.getSelectionEnd();
				// Over the limit, one character before the caret is deleted and the text is set
				// again. Because setText fires this watcher again, the caret is restored
				// afterwards from the saved start.
				if (temp.length() > MaxInputLength) {
					Utils.toast(mContext, "最多可以输入1000字，您已超出范围！");
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					et_input_content.setText(s);
					et_input_content.setSelection(tempSelection);
				}

			}

		});

	}

	@Override
	public void onClick(View v) {
		// The superclass handler runs first, then the ids handled here.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_set_time:// 时间选择
			Analytics.showPageView("新房帮app-2.6.1-时间设置");
			showDialog();
			break;
		case R.id.btn_delete:
					// 删除日程
			View dialogview = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_dialog_return_input, null);
			((TextView) dialogview.findViewById(R.id.et_pw_input))
					.setText("确定要删除此日程？一经删除无法恢复！");
			// Pressing Back while the confirmation is open closes it and also finishes this
			// screen, without deleting anything.
			DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						finish();
						return true;
					}
					return false;
				}
			};
			new AlertDialog.Builder(mContext).setOnKeyListener(keyListener).setTitle("提示")
					.setView(dialogview)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes the row matched on the eventId column. It then closes the
							// detail screen through its static reference, if one is held, and
							// reloads the static list on the calendar screen so it stops showing
							// the deleted reminder.
							dcm.deleteRemind("eventId",
									String.valueOf(infos.eventId));
							if (CalenderRemindDetailActivity.activity != null) {
								CalenderRemindDetailActivity.activity.finish();
							}
							CalendarRemindActivity.listAllRecords = dcm
									.queryAllRecords();
							finish();
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		}
	}

	/**
	 * Opens a modal wheel picker seeded from tv_date_time. tv_date_time must read "yyyy-MM-dd
	 * HH:mm", because the value is split on " ", "-" and ":" and then parsed as integers. Each
	 * wheel index maps to a value: year = index + START_YEAR, month and day = index + 1, and hour
	 * and minute = index. OK writes the wheels back into tv_date_time.
	 */
	private void showDialog() {
		// Hides the soft keyboard so it does not cover the dialog.
		Utils.hideSoftKeyBoard(this);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_calendar_type_picker, null);
		tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
		final Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		final Button btn_cancel = (Button) popView
				.findViewById(R.id.btn_cancel);

		tv_set_time_pop.setText(tv_date_time.getText().toString());
		String[] strings = tv_set_time_pop.getText().toString().split(" ");
		String yearMonthDay = strings[0];
		String hourMinute = strings[1];
		String year1 = yearMonthDay.split("-")[0];
		String month1 = yearMonthDay.split("-")[1];
		String day1 = yearMonthDay.split("-")[2];
		String hour1 = hourMinute.split(":")[0];
		String minute1 = hourMinute.split(":")[1];
		// month is zero-based here so that it can be used directly as the month wheel's index.
		int year = Integer.valueOf(year1), month = Integer.valueOf(month1) - 1, day = Integer
				.valueOf(day1), hour = Integer.valueOf(hour1), minute = Integer
				.valueOf(minute1);
		// wheel_year
		wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
		wheel_year.setViewAdapter(new NumericWheelAdapter(mContext, START_YEAR,
				END_YEAR));// 年份
		wheel_year.setCyclic(true);// 是否可循环滑动
		// For example, 2024 selects index 2024 - 1990 = 34.
		wheel_year.setCurrentItem(year - START_YEAR);
		wheel_year.addChangingListener(wheelListener_year);
		wheel_year.addScrollingListener(scrolledListener);
		// wheel_month
		wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
		wheel_month
				.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
		wheel_month.setCyclic(true);
		wheel_month.setCurrentItem(month);
		wheel_month.addChangingListener(wheelListener_month);
		wheel_month.addScrollingListener(scrolledListener);
		// wheel_day
		wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
		wheel_day.setCyclic(true);
		// Sizes the day wheel for the seeded month. Years divisible by 4 but not by 100, and years
		// divisible by 400, give February 29 days: 2000 and 2024 get 29, and 1900 gets 28.
		if (list_big.contains(String.valueOf(month + 1))) {
			wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
		} else {
			if ((year % 4 == 0) && (year % 100 != 0) || (year % 400) == 0) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						29));
			} else {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						28));
			}
		}
		// Day wheel indexes are zero-based, so day 9 is index 8.
		wheel_day.setCurrentItem(day - 1);
		wheel_day.addChangingListener(changedListener);
		wheel_day.addScrollingListener(scrolledListener);
		// wheel_hour
		wheel_hour = (WheelView) popView.findViewById(R.id.wheel_hour);
		// Hours start at 0, so the index equals the hour. Minutes use "%02d" so that values such
		// as 5 show as "05".
		wheel_hour.setViewAdapter(new NumericWheelAdapter(mContext, 00, 23));
		wheel_hour.setCyclic(true);
		wheel_hour.setCurrentItem(hour);
		wheel_hour.addChangingListener(changedListener);
		wheel_hour.addScrollingListener(scrolledListener);
		// wheel_minute
		wheel_minute = (WheelView) popView.findViewById(R.id.wheel_minute);
		wheel_minute.setViewAdapter(new NumericWheelAdapter(mContext, 00, 59,
				"%02d"));
		wheel_minute.setCyclic(true);
		wheel_minute.setCurrentItem(minute);
		wheel_minute.addChangingListener(changedListener);
		wheel_minute.addScrollingListener(scrolledListener);
		// ok
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the wheel values back in the same "yyyy-MM-dd HH:mm" format that
				// showDialog and initData parse. For indexes 34, 4, 8, 14 and 5 this gives
				// "2024-05-09 14:05".
				tv_date_time
						.setText(wheel_year.getCurrentItem()
								+ START_YEAR
								+ "-"
								+ decimal.format(wheel_month.getCurrentItem() + 1)
								+ "-"
								+ decimal.format(wheel_day.getCurrentItem() + 1)
								+ " "
								+ decimal.format(wheel_hour.getCurrentItem())
								+ ":"
								+ decimal.format(wheel_minute.getCurrentItem()));
				// Rebuilt in the same form as in initData, so the weekday text follows the newly
				// chosen day.
				remindChineseDate = wheel_year.getCurrentItem()
						+ START_YEAR
						+ "年"
						+ decimal.format(wheel_month.getCurrentItem() + 1)
						+ "月"
						+ decimal.format(wheel_day.getCurrentItem() + 1) + "日";
				try {
					Date dates = CalendarUtils
							.getChineseDate(remindChineseDate);
					calStartDate.setTime(dates);
					CalendarUtils.getCurrentWeekChineseDay(calStartDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// If the weekday text is empty, the date is parsed and set once more before the
				// label is updated. Either way, the label ends up set from calStartDate.
				if (!StringUtils.isNullOrEmpty(CalendarUtils
						.getCurrentWeekChineseDay(calStartDate))) {
					tv_week_chinesedate.setText(CalendarUtils
							.getCurrentWeekChineseDay(calStartDate));
				} else {
					try {
						calStartDate.setTime(CalendarUtils
								.getChineseDate(remindChineseDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					tv_week_chinesedate.setText(CalendarUtils
							.getCurrentWeekChineseDay(calStartDate));
				}
				dialog.dismiss();
			}
		});
		// cancel
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Fixes the dialog width at 300 density-independent pixels, for example 900 px at a
		// density of 3.0.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 保存提醒
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// 保存按钮响应事件
		Analytics.showPageView("新房帮app-2.6.1-保存");
		// In ADD mode a new record is built whether or not the content is empty. The record is
		// inserted only when the editor has text.
		if (flag == ADD) {
			CalendarRemindInfo calendarRemindInfo = new CalendarRemindInfo();
			calendarRemindInfo.agentid = mApp.getUserInfo_Xfb().userid; // 经纪人ID
			calendarRemindInfo.username = mApp.getUserInfo_Xfb().username;// 经纪人姓名
			// Start and end both take the single picked time.
			calendarRemindInfo.beginDate = tv_date_time.getText().toString();// 开始时间
			calendarRemindInfo.enddate = tv_date_time.getText().toString();// 结束时间
			calendarRemindInfo.type = "1";// 提醒类型
			calendarRemindInfo.city = mApp.getUserInfo_Xfb().city;
			calendarRemindInfo.content = et_input_content.getText().toString();// 提醒内容
			if (customer != null) {
				calendarRemindInfo.customerId = customer.customerID;
				calendarRemindInfo.customerName = customer.name;
			}
			// Title and content both store the same editor text.
			calendarRemindInfo.title = et_input_content.getText().toString();
			calendarRemindInfo.state = 1;// 提醒状态
			// A random UUID becomes the eventId, which delete and update later use to find the
			// row.
			calendarRemindInfo.setEventId(UUID.randomUUID().toString());
			if (StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
				Utils.toast(mContext, "内容不能为空，请输入提醒内容!");
			} else {
				dcm.insert(calendarRemindInfo);
				Utils.toast(mContext, "添加成功！");
				finish();
			}
		} else {
			// In UPDATE mode the loaded record is changed in memory before the empty check. The
			// database row is rewritten only when the editor has text.
			infos.beginDate = tv_date_time.getText().toString();
			infos.enddate = tv_date_time.getText().toString();
			infos.title = et_input_content.getText().toString();
			infos.content = et_input_content.getText().toString();
			if (StringUtils.isNullOrEmpty(et_input_content.getText().toString())) {
				Utils.toast(mContext, "内容不能为空，请输入提醒内容!");
			} else {
				dcm.updateRemind("eventId", String.valueOf(infos.eventId), infos);
				Utils.toast(mContext, "编辑成功！");
				finish();
			}

		}
	}

	/**
	 * 返回
	 */
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Only edit mode asks for confirmation before dropping unsaved changes. New-reminder mode
		// closes at once.
		if (flag == UPDATE) {
			String title = "是否确认放弃当前编辑的内容";

			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this).setMessage(title)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
					});
			builder.create().show();
		} else {
			finish();
		}
	}
	float density = 1.0F;
	/**
	 * When the year changes, the day wheel is rebuilt for the current month so that February
	 * follows the new year's leap status. A new adapter is set, and the day wheel's current index
	 * is not changed here.
	 */
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year_num = newValue + START_YEAR;
			if (list_big
					.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						31));
			} else if (list_little.contains(String.valueOf(wheel_month
					.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						30));
			} else {
				if ((year_num % 4 == 0) && (year_num % 100 != 0)
						|| (year_num % 400) == 0) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 29));
				} else {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 28));
				}
			}
			updatePopText(wheel);
		}
	};

	/**
	 * Month wheel index 0 is January, so newValue + 1 gives the calendar month. The day range is
	 * chosen as in the year listener, using the year currently on the year wheel.
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month_num = newValue + 1;
			if (list_big.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						31));
			} else if (list_little.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						30));
			} else {
				if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
						&& (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0
						|| (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 29));
				} else {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 28));
				}
			}
			updatePopText(wheel);
		}
	};

	/**
	 * When scrolling ends, the preview text is refreshed as well as the flag being cleared, so the
	 * final position is shown.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};

	/**
	 * Shared by the day, hour and minute wheels, which do not affect the sizes of the other
	 * wheels.
	 */
	OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * Shows the pending selection in the dialog's preview text, in the same format that the OK
	 * button writes. It reads all five wheels, so it must run only after showDialog has created
	 * them.
	 */
	private void updatePopText(WheelView wheel) {
		tv_set_time_pop.setText(wheel_year.getCurrentItem() + START_YEAR + "-"
				+ decimal.format(wheel_month.getCurrentItem() + 1) + "-"
				+ decimal.format(wheel_day.getCurrentItem() + 1) + " "
				+ decimal.format(wheel_hour.getCurrentItem()) + ":"
				+ decimal.format(wheel_minute.getCurrentItem()));
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Inserts the clicked template button's label into the editor at the caret. Each case is the
	 * same except for which button's text is used. Inserting "XY" into "abc" with the caret at 1
	 * gives "aXYbc" with the caret at 3.
	 */
	class MyOnCheckedChangeListener implements View.OnClickListener {
		StringBuffer content;
		@Override
		public void onClick(View v) {
			// 新房帮app_version提醒列表页_点击_模板选择区
			Analytics.trackEvent("新房帮app" + "app_version提醒列表页", "点击",
					"模板选择区");
			switch (v.getId()) {
			case R.id.btn_interview:
				content = new StringBuffer();
				// The end of the selection is used as the insertion point.
				int selection = CalendarRemindUpdateOrAddActivity.this.et_input_content
						.getSelectionEnd();
				// When the caret sits one position before the end, the whole text is kept and the
				// label goes after it. Otherwise the text is split at the caret. With the caret at
				// the very end, the second substring is empty, so the label is appended.
				if (selection == CalendarRemindUpdateOrAddActivity.this.et_input_content
						.getText().toString().length() - 1) {
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString());
					content.append(CalendarRemindUpdateOrAddActivity.this.btn_interview
							.getText().toString());
				} else {
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString().substring(0, selection));
					content.append(CalendarRemindUpdateOrAddActivity.this.btn_interview
							.getText().toString());
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString().substring(selection));
				}
				// Over the limit, the editor keeps its current text and the caret goes back to
				// where it was, so nothing is inserted.
				if (content.length() > MaxInputLength) {
					Utils.toast(CalendarRemindUpdateOrAddActivity.this,
							"最多可以输入1000字，您已超出范围！", Toast.LENGTH_SHORT);
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setText(CalendarRemindUpdateOrAddActivity.this.et_input_content
									.getText());
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setSelection(selection);
				} else {
					// The caret moves past the inserted label, to its old position plus the
					// label's length.
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setText(content);
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setSelection(selection
									+ CalendarRemindUpdateOrAddActivity.this.btn_interview
											.getText().toString().length());
				}
				break;
			// Same insertion as the interview case, using the telephone button's label.
			case R.id.btn_telephone:
				content = new StringBuffer();
				int selections = CalendarRemindUpdateOrAddActivity.this.et_input_content
						.getSelectionEnd();
				if (selections == CalendarRemindUpdateOrAddActivity.this.et_input_content
						.getText().toString().length() - 1) {
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString());
					content.append(CalendarRemindUpdateOrAddActivity.this.btn_telephone
							.getText().toString());
				} else {
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString().substring(0, selections));
					content.append(CalendarRemindUpdateOrAddActivity.this.btn_telephone
							.getText().toString());
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString().substring(selections));

				}
				if (content.length() > MaxInputLength) {
					Utils.toast(CalendarRemindUpdateOrAddActivity.this,
							"最多可以输入1000字，您已超出范围！", Toast.LENGTH_SHORT);
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setText(CalendarRemindUpdateOrAddActivity.this.et_input_content
									.getText());
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setSelection(selections);
				} else {
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setText(content);
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setSelection(selections
									+ CalendarRemindUpdateOrAddActivity.this.btn_telephone
											.getText().toString().length());
				}
				break;
			// Same insertion as the interview case, using the sign-contract button's label.
			case R.id.btn_sign_contract:
				content = new StringBuffer();
				int selections1 = CalendarRemindUpdateOrAddActivity.this.et_input_content
						.getSelectionEnd();
				if (selections1 == CalendarRemindUpdateOrAddActivity.this.et_input_content
						.getText().toString().length() - 1) {
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString());
					content.append(CalendarRemindUpdateOrAddActivity.this.btn_sign_contract
							.getText().toString());
				} else {
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString().substring(0, selections1));
					content.append(CalendarRemindUpdateOrAddActivity.this.btn_sign_contract
							.getText().toString());
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString().substring(selections1));
				}
				if (content.length() > MaxInputLength) {
					Utils.toast(CalendarRemindUpdateOrAddActivity.this,
							"最多可以输入1000字，您已超出范围！", Toast.LENGTH_SHORT);
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setText(CalendarRemindUpdateOrAddActivity.this.et_input_content
									.getText());
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setSelection(selections1);
				} else {
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setText(content);
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setSelection(selections1
									+ CalendarRemindUpdateOrAddActivity.this.btn_sign_contract
											.getText().toString().length());

				}
				break;
			// Same insertion as the interview case, using the look-house button's label.
			case R.id.btn_look_house:
				content = new StringBuffer();
				int selections2 = CalendarRemindUpdateOrAddActivity.this.et_input_content
						.getSelectionEnd();
				if (selections2 == CalendarRemindUpdateOrAddActivity.this.et_input_content
						.getText().toString().length() - 1) {
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString());
					content.append(CalendarRemindUpdateOrAddActivity.this.btn_look_house
							.getText().toString());
				} else {
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString().substring(0, selections2));
					content.append(CalendarRemindUpdateOrAddActivity.this.btn_look_house
							.getText().toString());
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString().substring(selections2));
				}
				if (content.length() > MaxInputLength) {
					Utils.toast(CalendarRemindUpdateOrAddActivity.this,
							"最多可以输入1000字，您已超出范围！", Toast.LENGTH_SHORT);
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setText(CalendarRemindUpdateOrAddActivity.this.et_input_content
									.getText());
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setSelection(selections2);
				} else {
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setText(content);
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setSelection(selections2
									+ CalendarRemindUpdateOrAddActivity.this.btn_look_house
											.getText().toString().length());

				}
				break;
			// Same insertion as the interview case, using the meet-customer button's label.
			case R.id.btn_meet_customer:
				content = new StringBuffer();
				int selections3 = CalendarRemindUpdateOrAddActivity.this.et_input_content
						.getSelectionEnd();
				if (selections3 == CalendarRemindUpdateOrAddActivity.this.et_input_content
						.getText().toString().length() - 1) {
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString());
					content.append(CalendarRemindUpdateOrAddActivity.this.btn_meet_customer
							.getText().toString());
				} else {
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString().substring(0, selections3));
					content.append(CalendarRemindUpdateOrAddActivity.this.btn_meet_customer
							.getText().toString());
					content.append(CalendarRemindUpdateOrAddActivity.this.et_input_content
							.getText().toString().substring(selections3));
				}
				if (content.length() > MaxInputLength) {
					Utils.toast(CalendarRemindUpdateOrAddActivity.this,
							"最多可以输入1000字，您已超出范围！", Toast.LENGTH_SHORT);
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setText(CalendarRemindUpdateOrAddActivity.this.et_input_content
									.getText());
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setSelection(selections3);
				} else {
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setText(content);
					CalendarRemindUpdateOrAddActivity.this.et_input_content
							.setSelection(selections3
									+ CalendarRemindUpdateOrAddActivity.this.btn_meet_customer
											.getText().toString().length());
				}
				break;
			}
		}

	}
}
