/*
 * Implements a dropdown panel for choosing a time filter: a list of preset options plus, in some
 * modes, a start and end date that the user sets with year/month/day wheels. init inflates the
 * layout and uses the `line` mode to show the date row with the search button, the date row with
 * the confirm button, or only the list. It also creates the shared `selects` and `allName` lists
 * that the click handlers write into. List clicks and the buttons pass these lists to the
 * PopMenuViewOnSelectListener. Tapping a date field opens showWheelDialog; its wheel listeners
 * keep a preview text in step, and its OK button writes the date back, then clears the view and
 * runs init again with the new time1 and time2.
 */
package com.solvivo.agentcloud.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuView;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agentcloud.utils.CalendarUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class PopTimeMenuView extends LinearLayout implements PopMenuView {
	private Context context;
	private ArrayList<MenuItem> menuItems;
	private ListView firstMenuListView;
	private ListView secondMenuListView;
	private MenuItemAdapter firstMenuListViewAdapter;
	private MenuItemAdapter secondMenuListViewAdapter;
	protected String secondName;
	/**
	 * Receives the getSelects and getValue callbacks. The two confirm buttons call it without a
	 * null check, so setPopMenuViewOnSelectListener must run before they can be pressed.
	 */
	private PopMenuViewOnSelectListener mOnSelectListener;
	/**
	 * Entries 0 and 1 are passed to MenuItemAdapter in init, so this list must be set by then.
	 */
	private SparseArray<Integer> backgrounds;
	private String firstName;
	private String title;
	/**
	 * Layout mode read by init and the list click handler. 2 shows tv_time1/tv_time2 with
	 * btn_search, 3 shows tv_time3/tv_time4 with btn_sure, and 4 and 5 only change which arrow
	 * containers are visible.
	 */
	private int line;
	/**
	 * Selected list positions, with -1 meaning none. Slot 0 belongs to the first list and slot 1
	 * to the second, and setDefaultSelect reads both.
	 */
	private ArrayList<Integer> selects;
	private Button btn_sure;
	private Button btn_search;
	private TextView tv_time1;
	private TextView tv_time2;
	private TextView tv_time3;
	private TextView tv_time4;
	private TextView tv_set_time_pop;
	private TextView tv_title; // 时间点控件标题
	private int selectIndex;

	/**
	 * These wheels and the preview views are reassigned on every showWheelDialog call and read by
	 * the listeners below, so the listeners act on the dialog that is currently open.
	 */
	WheelView wheel_year = null;
	WheelView wheel_month = null;
	WheelView wheel_day = null;
	WheelView wheel_hour = null;
	WheelView wheel_minute = null;
	/**
	 * Months with 31 and 30 days as strings, matched against the one-based month number. A month
	 * in neither list is February.
	 */
	String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = new String[] { "4", "6", "9", "11" };
	String parten = "00";
	/**
	 * Pads month and day to two digits, so month index 2 becomes "03" in updatePopText.
	 */
	DecimalFormat decimal = new DecimalFormat(parten);
	PopupWindow popupWindow = null;
	/**
	 * Today as yyyy-MM-dd, fixed when this view object is created. It is the default dialog date
	 * and the preset date.
	 */
	String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * Year wheel range. A wheel index is the year minus START_YEAR, so index 34 means 2024.
	 */
	private static int START_YEAR = 1990;
	private static int END_YEAR = 2100;
	private RelativeLayout rl_arrow1;
	private RelativeLayout rl_arrow2;
	private RelativeLayout rl_arrow3;
	private RelativeLayout rl_arrow4;
	/**
	 * Values handed to getValue: slot 0 holds the preset marker or name, and slots 1 and 2 hold
	 * the start and end dates.
	 */
	private ArrayList<String> allName;
	/**
	 * Start and end dates that init reads to fill the date fields, so they must be updated before
	 * a rebuild.
	 */
	private String time1 = "";
	private String time2 = "";
	private LinearLayout ll_bottom1;
	private LinearLayout ll_bottom2;
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	/**
	 * Set only when a line-2 preset whose name contains 今天 or 一周内 is clicked.
	 */
	protected String typeTag;

	// 添加change事件主要是为了打开这个控件的时候 更新下标题上显示的值
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		// newValue is a wheel index, so the year is that index plus START_YEAR. The day range is
		// rebuilt from the month wheel so February follows the new year's leap status: index 30
		// gives 2020, a leap year, so February gets 29 days.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year_num = newValue + START_YEAR;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 31));
			} else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 30));
			} else {
				// Gregorian leap rule: a year divisible by 400 is leap, and one divisible by 100
				// but not 400 is not.
				if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 29));
				} else {
					wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 28));
				}
			}
			updatePopText(wheel);
		}
	};

	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		// Applies the same day-range rule as the year listener, but takes the month from newValue
		// and the year from the year wheel.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month_num = newValue + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 31));
			} else if (list_little.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 30));
			} else {
				if (((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR)
						% 100 != 0)
						|| (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 29));
				} else {
					wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 28));
				}
			}
			updatePopText(wheel);
		}
	};

	// 添加滚动结束监听主要是为了框出现时 加载刷新当前内容
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Refreshes the preview once a drag or fling settles, in addition to the change listeners.
		public void onScrollingFinished(WheelView wheel) {
			updatePopText(wheel);
		}
	};

	// 也添加了改变监听 当时间轮改变时 让标题也实时发生改变
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		// Attached only to the day wheel, whose changes never alter any range.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	public PopTimeMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Fields are assigned before init because init reads line, selects, time1, time2, selectIndex,
	 * menuItems and backgrounds.
	 */
	public PopTimeMenuView(Context context, ArrayList<MenuItem> menuList, SparseArray<Integer> backgrounds,
			ArrayList<Integer> selects, String title, int line, String startTime, String endTime, int index) {
		super(context);
		this.context = context;
		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.time1 = startTime;
		this.time2 = endTime;
		this.selectIndex = index;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view with attach set to true, so removeAllViews followed by init
		// replaces the whole content.
		inflater.inflate(R.layout.view_1region_line_daikan, this, true);
		firstMenuListView = (ListView) findViewById(R.id.listView);
		secondMenuListView = (ListView) findViewById(R.id.listView_choose);
		rl_arrow1 = (RelativeLayout) findViewById(R.id.rl_arrow1);
		rl_arrow2 = (RelativeLayout) findViewById(R.id.rl_arrow2);
		rl_arrow3 = (RelativeLayout) findViewById(R.id.rl_arrow3);
		rl_arrow4 = (RelativeLayout) findViewById(R.id.rl_arrow4);

		if (line == 2) {
			// Mode 2 shows the date row confirmed by btn_search. Each view gets its own
			// MyOnClickListener, which dispatches on the view id.
			ll_bottom1 = (LinearLayout) findViewById(R.id.ll_bottom1);
			ll_bottom1.setVisibility(View.VISIBLE);

			tv_time1 = (TextView) findViewById(R.id.tv_time1);
			tv_time1.setEnabled(true);
			tv_time1.setOnClickListener(new MyOnClickListener());

			tv_time2 = (TextView) findViewById(R.id.tv_time2);
			tv_time2.setEnabled(true);
			tv_time2.setOnClickListener(new MyOnClickListener());
			tv_time1.setText(time1);
			tv_time2.setText(time2);

			btn_search = (Button) findViewById(R.id.btn_search);
			btn_search.setOnClickListener(new MyOnClickListener());

		} else if (line == 3) {
			// Mode 3 swaps the arrow containers and shows the second date row, confirmed by
			// btn_sure.
			rl_arrow2.setVisibility(View.INVISIBLE);
			rl_arrow3.setVisibility(View.VISIBLE);
			rl_arrow4.setVisibility(View.GONE);
			ll_bottom2 = (LinearLayout) findViewById(R.id.ll_bottom2);
			ll_bottom2.setVisibility(View.VISIBLE);

			tv_time3 = (TextView) findViewById(R.id.tv_time3);
			tv_time3.setOnClickListener(new MyOnClickListener());

			tv_time4 = (TextView) findViewById(R.id.tv_time4);
			tv_time4.setOnClickListener(new MyOnClickListener());

			tv_time3.setText(time1);
			tv_time4.setText(time2);
			btn_sure = (Button) findViewById(R.id.btn_sure);
			btn_sure.setOnClickListener(new MyOnClickListener());
		} else if (line == 4) {
			rl_arrow1.setVisibility(View.VISIBLE);
			rl_arrow2.setVisibility(View.GONE);
		} else if (line == 5) {
			rl_arrow4.setVisibility(View.GONE);
		}

		// allName: 0 为选项标记, 1 为开始时间, 2 为结束时间
		allName = new ArrayList<String>();
		allName.add(0, "");
		allName.add(1, "");
		allName.add(2, "");
		allName.add(3, "");
		// When no selection list is supplied, four -1 entries mean nothing is selected. A supplied
		// list keeps its values, except that slot 0 is overwritten in modes 2 and 3.
		if (selects == null) {
			selects = new ArrayList<Integer>();
			selects.add(-1);
			selects.add(-1);
			selects.add(-1);
			selects.add(-1);
		} else {
			if (line == 2 || line == 3) {
				selects.set(0, selectIndex);
			}
		}
		this.firstMenuListViewAdapter = new MenuItemAdapter(context, menuItems, backgrounds.get(0), backgrounds.get(1));
		// A non-negative slot 0 preselects that item without notifying the adapter and records its
		// name.
		if (selects.get(0) > -1) {
			firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
			firstName = menuItems.get(selects.get(0)).getName();
		}
		firstMenuListView.setAdapter(firstMenuListViewAdapter);
		firstMenuListViewAdapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
			public void onItemClick(View view, int position) {
				MenuItem menuItem = menuItems.get(position);
				firstName = menuItem.getName();
				selects.set(0, position);
				allName.set(0, firstName);
				// In mode 2 a preset only fills the date fields and reports the selection; the
				// values go out when btn_search is pressed. 一周内 ends six days after today, a
				// seven-day span that includes today.
				if (line == 2) {
					if (firstName.contains("今天")) {
						typeTag = "今天";
						tv_time1.setText(now);
						tv_time2.setText(now);
					} else if (firstName.contains("一周内")) {
						typeTag = "一周内";
						tv_time1.setText(now);
						tv_time2.setText(addDate(now, "6"));
					}
					if (mOnSelectListener != null) {
						mOnSelectListener.getSelects(selects, line);
					}
				} else if (line == 3 || line == 4 || line == 5) {

					// Modes 3 to 5 report both the selection and allName at once, with slot 0
					// holding the clicked item's name.
					if (mOnSelectListener != null) {
						mOnSelectListener.getSelects(selects, line);
						mOnSelectListener.getValue(allName, title, line);
					}
				}
			}
		});
		setDefaultSelect(selects);
	}

	/**
	 * 获取指定天数之后的日期
	 * 
	 * @param data(当前日期)
	 * @param op(第几天后)
	 */
	private String addDate(String data, String op) {
		// Parses data as yyyy-MM-dd and adds op days through Calendar, so months and years roll
		// over: the 28th of a 30-day month plus 6 gives the 4th of the next month. The result is
		// formatted by CalendarUtils.getDay.
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = sim.parse(data);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(d);
		calendar.add(calendar.DATE, Integer.parseInt(op));
		return CalendarUtils.getDay(calendar);
	}

	public void setDefaultSelect(ArrayList<Integer> selects) {
		// selects needs at least two entries here. A value of -1 is passed straight to
		// setSelection.
		firstMenuListView.setSelection(selects.get(0));
		secondMenuListView.setSelection(selects.get(1));
	}

	@Override
	public void setPopMenuViewOnSelectListener(PopMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void setFirstVisible() {
		// Keeps the part of the selected item's name before the first comma and appends
		// secondName, so "A,old" becomes "A," plus secondName. Slot 0 must be a valid position,
		// and btn_search is only looked up in mode 2.
		int index = selects.get(0);
		MenuItem itemF = menuItems.get(index);
		String[] itemFirStrings = itemF.getName().split(",");
		itemF.setName(itemFirStrings[0] + "," + secondName);
		menuItems.set(index, itemF);
		firstMenuListViewAdapter.setData(menuItems);
		firstMenuListViewAdapter.setSelectedPositionNoNotify(selects.get(0));
		firstMenuListView.setVisibility(View.VISIBLE);
		btn_search.setVisibility(View.VISIBLE);
		secondMenuListView.setVisibility(View.GONE);
	}

	/**
	 * One handler serves every date field and button. The fields open the wheel dialog, and the
	 * two buttons check the range and send allName to the listener.
	 */
	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_time1: // 开始时间
				showWheelDialog(tv_time1);
				break;
			case R.id.tv_time2: // 结束时间
				showWheelDialog(tv_time2);
				break;

			case R.id.tv_time3: // 开始时间
				showWheelDialog(tv_time3);
				break;
			case R.id.tv_time4: // 结束时间
				showWheelDialog(tv_time4);
				break;
			case R.id.btn_sure:
				// Mode 3 confirm: with no preset and no dates it only shows a toast, and with both
				// dates it rejects a start after the end. Otherwise it reports slot 0 as "-1" with
				// the dates as entered, which may be empty.
				time1 = tv_time3.getText().toString().trim();
				time2 = tv_time4.getText().toString().trim();
				if (selects.get(0) < 0 && StringUtils.isNullOrEmpty(time1) && StringUtils.isNullOrEmpty(time2)) {
					Utils.toast(getContext(), "请选择约看时间");
				} else if (!StringUtils.isNullOrEmpty(time1) && !StringUtils.isNullOrEmpty(time2)) {
					// Strings are compared directly; when both are zero-padded yyyy-MM-dd, text
					// order equals date order.
					if (time1.compareTo(time2) > 0) {
						Utils.toast(getContext(), "起始日期不能晚于结束日期");
						return;
					}
					allName.set(0, "-1");
					allName.set(1, time1);
					allName.set(2, time2);
					mOnSelectListener.getValue(allName, title, line);
				} else {
					allName.set(0, "-1");
					allName.set(1, time1);
					allName.set(2, time2);
					mOnSelectListener.getValue(allName, title, line);
				}
				break;
			case R.id.btn_search:
				// Mode 2 search compares the parsed dates. Slot 0 gets "0" or "1" only while
				// preset 0 or 1 is still selected, otherwise "-1". A date that fails to parse is
				// printed and nothing is reported.
				time1 = tv_time1.getText().toString().trim();
				time2 = tv_time2.getText().toString().trim();// 将字符串转为时间类型，
				if (!StringUtils.isNullOrEmpty(time1) && !StringUtils.isNullOrEmpty(time2)) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date startDate;
					try {
						startDate = sdf.parse(time1);
						Date endDate = sdf.parse(time2);
						if (startDate.after(endDate)) {
							Utils.toast(getContext(), "起始日期不能晚于结束日期");
							return;
						} else {
							if (selects.get(0) == 0) {
								allName.set(0, "0");
							} else if (selects.get(0) == 1) {
								allName.set(0, "1");
							} else {
								allName.set(0, "-1");
							}
							allName.set(1, time1);
							allName.set(2, time2);
							mOnSelectListener.getValue(allName, title, line);
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					// With either field empty no ordering check is possible, so the dates are sent
					// as they are with marker "-1".
					allName.set(0, "-1");
					allName.set(1, time1);
					allName.set(2, time2);
					mOnSelectListener.getValue(allName, title, line);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 
	 * 显示日期选择对话框
	 * 
	 * @param tv 时间控件
	 */
	private void showWheelDialog(final TextView tv) {
		// context must be an Activity: it is cast here and again for the display width below.
		Utils.hideSoftKeyBoard(((Activity) context));
		final Dialog dialog = new Dialog(context, R.style.Theme_Light_Dialog);
		View popView = LayoutInflater.from(context).inflate(R.layout.calendar_type_picker, null);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
		wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
		wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
		wheel_hour = (WheelView) popView.findViewById(R.id.wheel_hour); // 时
		wheel_minute = (WheelView) popView.findViewById(R.id.wheel_minute); // 分

		// Only a date is picked, so the hour and minute wheels stay hidden.
		wheel_hour.setVisibility(View.GONE);
		wheel_minute.setVisibility(View.GONE);

		tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
		tv_title.setText("约看时间");

		// 如果控件里没有时间则显示系统时间
		if (StringUtils.isNullOrEmpty(tv.getText().toString())) {
			tv_set_time_pop.setText(now);
		} else {
			tv_set_time_pop.setText(tv.getText().toString());
		}

		// The first ten characters must be yyyy-MM-dd. The month is then turned into a zero-based
		// wheel index.
		String yearMonthDay = tv_set_time_pop.getText().toString().substring(0, 10); // 根据pop承载时间确定现在是哪一天
		String yearText = yearMonthDay.split("-")[0];
		String monthText = yearMonthDay.split("-")[1];
		String dayText = yearMonthDay.split("-")[2];
		int year = Integer.valueOf(yearText);
		int month = Integer.valueOf(monthText) - 1;
		int day = Integer.valueOf(dayText);

		// 添加"年"轮的滚动事件
		wheel_year.setViewAdapter(new NumericWheelAdapter(context, START_YEAR, END_YEAR));
		wheel_year.setCyclic(true); // 设置是否可以循环滑动
		// With START_YEAR 1990, year 2024 becomes index 34.
		wheel_year.setCurrentItem(year - START_YEAR); // 设置当前位置
		wheel_year.addChangingListener(wheelListener_year);
		wheel_year.addScrollingListener(scrolledListener);

		// 添加"月"轮的滚动事件
		wheel_month.setViewAdapter(new NumericWheelAdapter(context, 1, 12));
		wheel_month.setCyclic(true);
		wheel_month.setCurrentItem(month);
		wheel_month.addChangingListener(wheelListener_month);
		wheel_month.addScrollingListener(scrolledListener);

		// 添加"日"轮的滚动事件
		wheel_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			// The day range is set before setCurrentItem so the day index falls inside it; day 15
			// becomes index 14.
			wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 30));
		} else { // 二月
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 29));
			} else {
				wheel_day.setViewAdapter(new NumericWheelAdapter(context, 1, 28));
			}
		}
		wheel_day.setCurrentItem(day - 1);
		wheel_day.addChangingListener(changedListener);
		wheel_day.addScrollingListener(scrolledListener);

		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Pairs the newly picked date with the other field's current text, so time1 and
				// time2 hold the start and end for the rebuild.
				if (tv.getId() == R.id.tv_time1) {
					time1 = tv_set_time_pop.getText().toString().trim();
					time2 = tv_time2.getText().toString().trim();
				} else if (tv.getId() == R.id.tv_time2) {
					time1 = tv_time1.getText().toString().trim();
					time2 = tv_set_time_pop.getText().toString().trim();
				} else if (tv.getId() == R.id.tv_time3) {
					time1 = tv_set_time_pop.getText().toString().trim();
					time2 = tv_time4.getText().toString().trim();

				} else if (tv.getId() == R.id.tv_time4) {
					time1 = tv_time3.getText().toString().trim();
					time2 = tv_set_time_pop.getText().toString().trim();
				}
				selectIndex = -1;
				tv.setText(tv_set_time_pop.getText().toString().trim());
				// Rebuilds the view from the current time1/time2 so both date fields and the menu
				// are re-bound; the old views are removed first, so only the new copy shows.
				// selectIndex is set to -1 first, so a manually picked date clears the preset
				// choice for line 2 or 3.
				removeAllViews();
				init(getContext());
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

		// Converts 100dp to pixels. On a 1080 px wide screen at density 3, the dialog is 1080 -
		// 300 = 780 px wide.
		int adPictureHight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
				.getDisplayMetrics());
		lp.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - adPictureHight; // 屏幕宽度减去100dp
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	// 刷新时间
	private void updatePopText(WheelView wheel) {
		// Builds the preview from the wheel indexes, padding month and day but not the year: year
		// index 34, month index 2 and day index 4 give 2024-03-05.
		tv_set_time_pop.setText(wheel_year.getCurrentItem() + START_YEAR + "-"
				+ decimal.format((wheel_month.getCurrentItem() + 1)) + "-"
				+ decimal.format((wheel_day.getCurrentItem() + 1)));

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}

	}
}
