/*
 * Shows an order summary for a product picked on an earlier screen, lets the user set an opening
 * date and a service adviser, and submits the order, passing a successful one on to
 * CheckstandActivity with the trade code the server returns. The intent's "category" extra decides
 * which field holds the product (xfProduct, wirelessProduct or product) and which message name and
 * product id each request carries. init fills the views and starts GetOrderHouseCoinUseTask, which
 * may supply a default adviser; the submit button runs GetHouseAdviserPayAppTask only once the
 * needed date and adviser are set. The date picker is a dialog of three wheels whose listeners
 * share the static START_/END_ bounds and the wheel fields, rebuild the month and day ranges as
 * the year or month moves, and write the date into the dialog's text, which OK copies into
 * openTime for the submit task to read. Both tasks keep their progress dialog in the one mDialog
 * field.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.CanBuyProductEntity;
import com.solvivo.agent.entity.HouseAdviserEntity;
import com.solvivo.agent.entity.HouseCoinUseEntity;
import com.solvivo.agent.entity.Product;
import com.solvivo.agent.entity.SalerItemEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SubmitOrderWithoutPayActivity extends BaseActivity {

	/**
	 * Bounds of the selectable date range, in calendar numbers (month 1 to 12). showDatePicker
	 * sets them each time it opens, and the wheel listeners and updatePopText read them to turn
	 * wheel indexes back into dates. Being static, they are shared by every instance of this
	 * activity.
	 */
	private static int END_DAY;
	private static int END_MONTH;
	private static int END_YEAR;
	private static int START_DAY;
	private static int START_MONTH;
	private static int START_YEAR;

	/**
	 * Holds the selected product when category is neither "xfdk" nor "wireless"; the order tasks
	 * read its id and price.
	 */
	private HouseAdviserEntity product;
	/**
	 * datenow is the earliest opening date and seeds the date picker; it may carry a time after a
	 * space, which the picker drops.
	 */
	private String category, datenow;
	/**
	 * xfProduct is set only for category "xfdk" and wirelessProduct only for "wireless"; in each
	 * case the other one stays null.
	 */
	private Product xfProduct, wirelessProduct;// 新房端口

	private TextView orderName;// 产品名称
	private TextView orderPrice;// 开通价格
	private TextView orderRelease;// 楼盘数
	private TextView openTime;// 开通时间
	private TextView serverAdviser;
	/**
	 * Adviser sent as "saler" on submit. It is set either by the SalerSelectActivity result or by
	 * the default that GetOrderHouseCoinUseTask fills in, and submit refuses to run while it is
	 * null.
	 */
	private SalerItemEntity selectedSaler;
	private LinearLayout serverLayout;// 选择服务顾问
	private LinearLayout openTimeLayout;// 开通时间
	/**
	 * Progress dialog shared by both tasks; each task overwrites this reference when it shows its
	 * own.
	 */
	private Dialog mDialog;
	private Button submit;// 提交订单
	private LinearLayout errorLayout;// 加载失败

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_submit_order_without_pay);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-购买产品-提交订单");
		setTitle("提交订单");
		// init runs after setView so that the findViewById lookups it makes find the inflated
		// views.
		init();
	}

	private void init() {
		orderName = (TextView) findViewById(R.id.activity_submit_order_without_pay_ordername);
		orderPrice = (TextView) findViewById(R.id.activity_submit_order_without_pay_orderamount);
		orderRelease = (TextView) findViewById(R.id.activity_submit_order_without_pay_release_count);
		openTimeLayout = (LinearLayout) findViewById(R.id.activity_submit_order_without_pay_open_time_layout);
		openTime = (TextView) findViewById(R.id.activity_submit_order_without_pay_open_time);
		serverAdviser = (TextView) findViewById(R.id.activity_submit_order_without_pay_server_adviser);
		serverLayout = (LinearLayout) findViewById(R.id.activity_submit_order_without_pay_server_adviser_layout);
		submit = (Button) findViewById(R.id.activity_submit_order_without_pay_submit);
		errorLayout = (LinearLayout) findViewById(R.id.activity_submit_order_without_pay_error);
		// The activity itself handles these clicks in onClick, which also forwards every click to
		// BaseActivity first.
		serverLayout.setOnClickListener(this);
		submit.setOnClickListener(this);
		openTimeLayout.setOnClickListener(this);
		errorLayout.setOnClickListener(this);
		category = getIntent().getStringExtra("category");
		// For "xfdk" the opening date is fixed to the product's begin date and the adviser row is
		// hidden, so the adviser can only come from the default that GetOrderHouseCoinUseTask
		// supplies; onClick also ignores taps on the date row for this category.
		if ("xfdk".equals(category)) {
			xfProduct = (Product) getIntent().getSerializableExtra("selected");// 新房
			orderName.setText(xfProduct.productname + "    "
					+ xfProduct.producttype);// 产品名称
			orderPrice.setText(xfProduct.price);
			orderRelease
					.setText("开通新房端口后，不能同时再开通任何版本的搜房帮或租房帮");
			datenow = xfProduct.begindate;
			serverLayout.setVisibility(View.GONE);
			openTime.setText(datenow);
		} else if ("wireless".equals(category)) {
			wirelessProduct = (Product) getIntent().getSerializableExtra(
					"selected");
			orderName.setText(wirelessProduct.productname);
			orderPrice.setText(wirelessProduct.price);
			orderRelease.setText("推广量" + wirelessProduct.housemax + " 推广时长"
					+ wirelessProduct.servicetime + "个月");
			// openTime is left empty for "wireless", which is why submit demands a date for this
			// category before it goes on.
			datenow = wirelessProduct.createtime;
		} else {
			product = (HouseAdviserEntity) getIntent().getSerializableExtra(
					"selected");
			// Every other category takes the start date from the separate "datenow" extra instead
			// of from the product.
			datenow = getIntent().getStringExtra("datenow");
			// Only "fygw" and "zbgw" get a name here; for any other category the name view keeps
			// whatever the layout gives it.
			if ("fygw".equals(category)) {
				orderName.setText("房源顾问");// 选中产品的名称
			} else if ("zbgw".equals(category)) {
				orderName.setText("周边顾问");// 选中产品的名称
			}
			orderPrice.setText(product.price);// 开通价格
			orderRelease.setText(product.projnum + "个楼盘，" + product.servicetime
					+ "个月推广时长");
			openTime.setText(datenow);
		}

		// Started only after the product fields are set, because its background work reads the
		// price and id of the product that matches the category.
		new GetOrderHouseCoinUseTask().execute();// 查询额外的搜房币购买对象
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_submit_order_without_pay_submit:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-提交订单", "点击", "提交订单");
			// Checks run in this order: a missing date (only for "wireless") is reported first,
			// then a missing adviser; the order task starts only when both pass.
			if ("wireless".equals(category)
					&& StringUtils.isNullOrEmpty(openTime.getText().toString())) {
				Utils.toast(SubmitOrderWithoutPayActivity.this, "请选择开通时间");
				return;
			}
			if (selectedSaler == null) {
				Utils.toast(SubmitOrderWithoutPayActivity.this, "请选择服务顾问");
				return;
			}
			new GetHouseAdviserPayAppTask().execute();
			break;
		case R.id.activity_submit_order_without_pay_open_time_layout:
			// The "xfdk" date is fixed in init, so the picker never opens for it.
			if("xfdk".equals(category)){
				return;
			}
			showDatePicker();
			break;
		case R.id.activity_submit_order_without_pay_server_adviser_layout:
			Intent intent = new Intent(mContext, SalerSelectActivity.class);
			if ("xfdk".equals(category)) {
				intent.putExtra("isxf", "1");
			}
			// Request code 5 is the one onActivityResult matches to read the chosen adviser back.
			startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}

	/** 选择服务顾问结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked: any returned intent for request 5 replaces selectedSaler
		// with its "saler" extra and shows its name.
		if (data != null) {
			if (5 == requestCode) {
				selectedSaler = (SalerItemEntity) data
						.getSerializableExtra("saler");
				serverAdviser.setText(selectedSaler.salername);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the shared progress dialog; it does not dismiss it.
		mDialog = null;
	}

	//******************************getDate  Start*******************************

	TextView tv_set_time_pop = null;
	WheelView wheel_year = null, wheel_month = null, wheel_day = null;
	/**
	 * months_big lists the 31-day months and months_little the 30-day ones; a month in neither
	 * list is February, whose length comes from the leap-year test. Months are compared as
	 * strings, so a number n is looked up as n + "".
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	/**
	 * Screen density, refreshed in showDatePicker and used to turn the dialog width from dp into
	 * pixels.
	 */
	float density = 1;
	/**
	 * Pads month and day to two digits when the date text is built, e.g. 3 becomes "03".
	 */
	DecimalFormat decimal = new DecimalFormat("00");
	// 弹出日期时间选择器
	PopupWindow popupWindow = null;

	/**
	 * Builds and shows the date dialog. It picks the starting date, sets the static bounds from
	 * datenow and the fixed end 2050-12-31, gives each wheel a numeric range for the current year
	 * and month and points it at the matching index, and wires OK and Cancel.
	 */
	private void showDatePicker() {
		density = getResources().getDisplayMetrics().density;// 获取设备的像素密度
		Utils.hideSoftKeyBoard(this);
		final Dialog dialog = new Dialog(mContext,R.style.Theme_Light_Dialog);

		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.choose_date_type_picker, null);

		tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		// strings_start is the date part of datenow and strings_datenow is datenow. The split(" ")
		// keeps only the date part when datenow also carries a time.
		String strings_start = datenow.split(" ")[0], strings_end = "2050-12-31", strings_datenow = datenow;
		// Both parsed dates come from the date part of datenow, so every branch below ends with
		// the same rule: choosedate is the text already in openTime if there is any, and otherwise
		// the date part of datenow. A parse failure leads to the same result.
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date1, date2, date3;
		String choosedate;
		try {
			date1 = sdf.parse(strings_start);
			date2 = sdf.parse(strings_datenow.split(" ")[0]);
			date3 = sdf.parse(strings_end);
			if (date1.getTime() < date2.getTime()
					&& date2.getTime() <= date3.getTime()) {
				if (openTime.getText().toString().equals("")) {
					// 日期在选择范围内
					choosedate = strings_datenow.split(" ")[0];
				} else {
					choosedate = openTime.getText().toString();
				}
			} else {
				if (openTime.getText().toString().equals("")) {
					// 不在选择范围内
					choosedate = strings_start;
				} else {
					choosedate = openTime.getText().toString();
				}
			}
		} catch (Exception e1) {
			if (openTime.getText().toString().equals("")) {
				choosedate = strings_start;
			} else {
				choosedate = openTime.getText().toString();
			}
		}
		tv_set_time_pop.setText(choosedate);
		// Each date string must be of the form yyyy-MM-dd: fewer than three parts after splitting
		// on "-" throws, and Integer.valueOf reads "05" as 5.
		String year_start = strings_start.split("-")[0], month_start = strings_start
				.split("-")[1], day_start = strings_start.split("-")[2], year_end = strings_end
				.split("-")[0], month_end = strings_end.split("-")[1], day_end = strings_end
				.split("-")[2], year_current = choosedate.split("-")[0], month_current = choosedate
				.split("-")[1], day_current = choosedate.split("-")[2];
		START_YEAR = Integer.valueOf(year_start);
		START_MONTH = Integer.valueOf(month_start);
		START_DAY = Integer.valueOf(day_start);
		END_YEAR = Integer.valueOf(year_end);
		END_MONTH = Integer.valueOf(month_end);
		END_DAY = Integer.valueOf(day_end);
		final int year = Integer.valueOf(year_current), month = Integer
				.valueOf(month_current), day = Integer.valueOf(day_current);
		wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
		wheel_year.setViewAdapter(new NumericWheelAdapter(mContext, START_YEAR,
				END_YEAR));
		// The year wheel starts at START_YEAR, so its index is the year minus that; e.g. a start
		// year of 2016 and a chosen year of 2017 give index 1.
		wheel_year.setCurrentItem(year - START_YEAR);
		wheel_year.addChangingListener(wheelListener_year);
		wheel_year.addScrollingListener(scrolledListener);

		wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
		// The month range is START_MONTH to END_MONTH when the range lies in one year, START_MONTH
		// to 12 in the start year, 1 to END_MONTH in the end year and 1 to 12 otherwise. The index
		// subtracts the adapter's first value; e.g. START_MONTH 5 and month 7 give index 2.
		if (END_YEAR - START_YEAR == 0) {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,
					START_MONTH, END_MONTH));
			wheel_month.setCurrentItem(month - START_MONTH);
		} else if (year == START_YEAR) {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,
					START_MONTH, 12));
			wheel_month.setCurrentItem(month - START_MONTH);
		} else if (year == END_YEAR) {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1,
					END_MONTH));
			wheel_month.setCurrentItem(month - 1);
		} else {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
			wheel_month.setCurrentItem(month - 1);
		}
		wheel_month.addChangingListener(wheelListener_month);
		wheel_month.addScrollingListener(scrolledListener);

		wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
		// The day range starts at START_DAY only in the start month of the start year and at 1
		// otherwise; it ends at END_DAY in the end month and at the month's length otherwise. E.g.
		// a start of 2016-02-10 gives 10 to 29, since 2016 is a leap year.
		if (END_YEAR - START_YEAR == 0) {
			if (END_MONTH == START_MONTH) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
						START_DAY, END_DAY));
				wheel_day.setCurrentItem(day - START_DAY);
			} else if (month - START_MONTH == 0) {
				if (list_big.contains(month + ""))// 判断本月天数
				{
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							START_DAY, 31));
				} else if (list_little.contains(month + "")) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							START_DAY, 30));
				} else {
					// Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by
					// 400, so 2000 is a leap year and 1900 is not.
					if (((year % 4 == 0) && (year % 100 != 0))
							|| (year % 400 == 0)) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 29));
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 28));
					}
				}
				// The index is counted from START_DAY because this adapter starts there; e.g.
				// START_DAY 10 and day 15 give index 5.
				wheel_day.setCurrentItem(day - START_DAY);
			} else if (month == END_MONTH) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						END_DAY));
				wheel_day.setCurrentItem(day - 1);
			} else {
				if (list_big.contains(month + ""))// 判断本月天数
				{
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
				} else if (list_little.contains(month + "")) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
				} else {
					if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
							|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 29));
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 28));
					}
				}
				wheel_day.setCurrentItem(day - 1);
			}
		} else {
			if (year == START_YEAR) {
				if (month - START_MONTH == 0) {
					if (list_big.contains(month + ""))// 判断本月天数
					{
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 31));
					} else if (list_little.contains(month + "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 30));
					} else {
						if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 28));
						}
					}
					wheel_day.setCurrentItem(day - START_DAY);
				} else {
					if (list_big.contains(month + ""))// 判断本月天数
					{
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 31));
					} else if (list_little.contains(month + "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 30));
					} else {
						if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 28));
						}
					}
					wheel_day.setCurrentItem(day - 1);
				}
			} else if (wheel_year.getCurrentItem()+START_YEAR == END_YEAR) {
				// Index END_MONTH - 1 is END_MONTH itself, so the day range stops at END_DAY
				// instead of the month's length.
				if (wheel_month.getCurrentItem() == END_MONTH - 1) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
							END_DAY));
					wheel_day.setCurrentItem(day - 1);
				} else {
					if (list_big.contains((wheel_month.getCurrentItem() + 1) + ""))// 判断本月天数
					{
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
					} else if (list_little.contains((wheel_month
							.getCurrentItem() + 1)
							+ "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
					} else {
						if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 28));
						}
					}
					wheel_day.setCurrentItem(day - 1);
				}
			} else {
				if (list_big.contains((wheel_month.getCurrentItem() + 1) + ""))// 判断本月天数
				{
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
				} else if (list_little.contains((wheel_month
						.getCurrentItem() + 1)
						+ "")) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
				} else {
					if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
							|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
								1, 29));
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
								1, 28));
					}
				}
				wheel_day.setCurrentItem(day - 1);
			}
		}
		// The day wheel only refreshes the date text; the year and month listeners also rebuild
		// the ranges of the wheels after them.
		wheel_day.addChangingListener(changedListener);
		wheel_day.addScrollingListener(scrolledListener);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only OK copies the picked date into openTime, which the submit task reads;
				// Cancel leaves openTime as it was.
				openTime.setText(tv_set_time_pop.getText().toString());
				dialog.dismiss();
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
		// 300 dp turned into pixels; e.g. density 2.0 gives 600.
		lp.width = (int) (300 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * On a year change, rebuilds the month range for the new year (START_MONTH to 12 in the start
	 * year, 1 to END_MONTH in the end year, 1 to 12 otherwise) and the day range for the month
	 * index, then moves month and day back to index 0 and refreshes the text. When the range lies
	 * within one year, only the month range is reset.
	 */
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (END_YEAR - START_YEAR == 0) {
				wheel_month.setViewAdapter(new NumericWheelAdapter(
						mContext, START_MONTH, END_MONTH));
			} else {
				if ((wheel_year.getCurrentItem()+START_YEAR) == START_YEAR) {
					wheel_month.setViewAdapter(new NumericWheelAdapter(
							mContext, START_MONTH, 12));
					// Month index 0 in the start year is START_MONTH, so the day range must begin
					// at START_DAY there.
					if (wheel_month.getCurrentItem() == 0) {
						if (list_big.contains((wheel_month.getCurrentItem() + START_MONTH)
								+ "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 31));
						} else if (list_little.contains((wheel_month
								.getCurrentItem() + START_MONTH)
								+ "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 30));
						} else {
							if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, START_DAY, 29));
							} else {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, START_DAY, 28));
							}
						}
					} else {
						if (list_big.contains((wheel_month.getCurrentItem() + START_MONTH)
								+ "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 31));
						} else if (list_little.contains((wheel_month
								.getCurrentItem() + START_MONTH)
								+ "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 30));
						} else {
							if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, 1, 29));
							} else {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, 1, 28));
							}
						}
					}
				} else if ((wheel_year.getCurrentItem()+START_YEAR) == END_YEAR) {
					wheel_month.setViewAdapter(new NumericWheelAdapter(
							mContext, 1, END_MONTH));
					// Index END_MONTH - 1 on this 1-based month range is the end month, whose days
					// stop at END_DAY.
					if (wheel_month.getCurrentItem() == END_MONTH - 1) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, END_DAY));
					} else {
						if (list_big.contains((wheel_month.getCurrentItem() + 1)
								+ "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 31));
						} else if (list_little.contains((wheel_month
								.getCurrentItem() + 1)
								+ "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 30));
						} else {
							if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, 1, 29));
							} else {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, 1, 28));
							}
						}
					}
				} else {
					wheel_month.setViewAdapter(new NumericWheelAdapter(
							mContext, 1, 12));
					if (list_big.contains((wheel_month.getCurrentItem() + 1)
							+ "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 31));
					} else if (list_little.contains((wheel_month
							.getCurrentItem() + 1)
							+ "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 30));
					} else {
						if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 28));
						}
					}
				}
				// The old indexes may point past the new ranges, so both wheels restart at their
				// first allowed value.
				wheel_month.setCurrentItem(0);
				wheel_day.setCurrentItem(0);
			}
			updatePopText(wheel);
		}
	};

	/**
	 * On a month change, rebuilds the day range for the new month and resets the day to index 0.
	 * month_num adds START_MONTH to the index, which gives the calendar month only where the month
	 * range starts at START_MONTH (the start year); the branches for later years use the index
	 * plus 1 instead.
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month_num = newValue + START_MONTH;
			if (END_YEAR - START_YEAR == 0) {
				// Within a single-year range, index 0 is the start month (days from START_DAY) and
				// index END_MONTH - START_MONTH is the end month (days up to END_DAY).
				if (wheel_month.getCurrentItem() == 0) {
					if (list_big.contains(month_num + "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 31));
					} else if (list_little.contains(month_num + "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 30));
					} else {
						if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 28));
						}
					}
				} else if (wheel_month.getCurrentItem() == END_MONTH
						- START_MONTH) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, END_DAY));
				} else {
					if (list_big.contains(month_num + "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 31));
					} else if (list_little.contains(month_num + "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 30));
					} else {
						if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 28));
						}
					}
				}
				wheel_day.setCurrentItem(0);
			} else {
				// Year index 0 is the start year, whose month range starts at START_MONTH.
				if (wheel_year.getCurrentItem() == 0) {
					if (wheel_month.getCurrentItem() == 0) {
						if (list_big.contains(month_num + "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 31));
						} else if (list_little.contains(month_num + "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 30));
						} else {
							if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, START_DAY, 29));
							} else {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, START_DAY, 28));
							}
						}
					} else {
						if (list_big.contains(month_num + "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 31));
						} else if (list_little.contains(month_num + "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 30));
						} else {
							if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, 1, 29));
							} else {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, 1, 28));
							}
						}
					}
				} else if (wheel_year.getCurrentItem()+START_YEAR == END_YEAR) {
					if (wheel_month.getCurrentItem() == END_MONTH - 1) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, END_DAY));
					} else {
						if (list_big.contains((wheel_month.getCurrentItem() + 1)
								+ "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 31));
						} else if (list_little.contains((wheel_month
								.getCurrentItem() + 1)
								+ "")) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 30));
						} else {
							if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, 1, 29));
							} else {
								wheel_day.setViewAdapter(new NumericWheelAdapter(
										mContext, 1, 28));
							}
						}
					}
				} else {
					if (list_big.contains((wheel_month.getCurrentItem() + 1)
							+ "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 31));
					} else if (list_little.contains((wheel_month
							.getCurrentItem() + 1)
							+ "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 30));
					} else {
						if ((((wheel_year.getCurrentItem()+START_YEAR) % 4 == 0) && ((wheel_year.getCurrentItem()+START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem()+START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 28));
						}
					}
				}
				wheel_day.setCurrentItem(0);
			}
			updatePopText(wheel);
		}
	};

	/**
	 * Refreshes the date text once a wheel stops scrolling, on top of the change listeners.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			updatePopText(wheel);
		}
	};

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * Turns the three wheel indexes back into yyyy-MM-dd, adding the same offsets the adapters
	 * start from: START_MONTH and START_DAY in the start month of the start year, START_MONTH and
	 * 1 in other months of the start year, and 1 and 1 in later years. E.g. with a start of
	 * 2016-05-20, indexes 0, 0, 3 give "2016-05-23" and indexes 1, 2, 4 give "2017-03-05".
	 */
	private void updatePopText(WheelView wheel) {

		if (wheel_year.getCurrentItem() == 0) {
			if (wheel_month.getCurrentItem() == 0) {
				tv_set_time_pop.setText((wheel_year.getCurrentItem()+START_YEAR) + "-"
						+ decimal.format(wheel_month.getCurrentItem()
								+ START_MONTH)
						+ "-"
						+ decimal.format(wheel_day.getCurrentItem() + START_DAY));
			} else {
				tv_set_time_pop.setText((wheel_year.getCurrentItem()+START_YEAR) + "-"
						+ decimal.format(wheel_month.getCurrentItem() + START_MONTH)
						+ "-"
						+ decimal.format(wheel_day.getCurrentItem() + 1));
			}
		} else {
			tv_set_time_pop.setText((wheel_year.getCurrentItem()+START_YEAR) + "-"
					+ decimal.format(wheel_month.getCurrentItem() + 1) + "-"
					+ decimal.format(wheel_day.getCurrentItem() + 1));
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.update();
				}
			}
		}
	}

	//******************************getDate  End*******************************

	class GetHouseAdviserPayAppTask extends
			AsyncTask<Void, Void, CanBuyProductEntity> {
		/**
		 * Read when the task is constructed in onClick, on the main thread, so the request carries
		 * the date shown when submit was pressed and doInBackground does not touch the view.
		 */
		String beginTime = openTime.getText().toString();

		public GetHouseAdviserPayAppTask() {
		}

		@Override
		protected void onPreExecute() {
			// Overwrites the shared mDialog, so onPostExecute dismisses this task's dialog.
			mDialog = Utils.showProcessDialog(SubmitOrderWithoutPayActivity.this, "正在加载...");
			super.onPreExecute();
		}

		@Override
		protected CanBuyProductEntity doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			// Each known category sends its own message name; the adviser products send their id
			// field and the Product-based ones their pid. Any other category sends only the shared
			// keys below.
			if ("fygw".equals(category)) {
				pairs.put("messagename", "HouseAdviserPayApp");
				pairs.put("productid", product.id);
				pairs.put("price", product.price);
			} else if ("zbgw".equals(category)) {
				pairs.put("messagename", "CircumAdviserPayApp");
				pairs.put("productid", product.id);
				pairs.put("price", product.price);
			} else if ("xfdk".equals(category)) {
				pairs.put("messagename", "XFPortPayApp");
				pairs.put("productid", xfProduct.pid);
				pairs.put("price", xfProduct.price);
			} else if ("wireless".equals(category)) {
				pairs.put("messagename", "WSFBPayApp");
				pairs.put("productid", wirelessProduct.pid);
				pairs.put("price", wirelessProduct.price);
			}
			// 公共部分
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			pairs.put("BeginDate", beginTime);
			// selectedSaler cannot be null here, because onClick runs this task only after
			// checking it.
			pairs.put("saler", selectedSaler.ssousername);
			CanBuyProductEntity result = null;
			// Any failure is logged and leaves result null, which onPostExecute reports as a
			// network failure.
			try {
				result = AgentApi.getBeanByPullXml(pairs,
						CanBuyProductEntity.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(CanBuyProductEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// result "1" means the request was handled; returncode then picks the outcome.
				// Code "1" opens the checkout screen with the product, trade code and category and
				// closes this screen; "2" sends the user to their order list to cancel a pending
				// order; "3" and "4" only show a message, and any other code does nothing.
				if ("1".equals(result.result)) {
					if ("1".equals(result.returncode)) {
						Intent intent = new Intent(
								SubmitOrderWithoutPayActivity.this,
								CheckstandActivity.class);
						if ("xfdk".equals(category)) {
							intent.putExtra("selected", xfProduct);
						} else if ("wireless".equals(category)) {
							intent.putExtra("selected", wirelessProduct);
						} else {
							intent.putExtra("selected", product);
						}
						intent.putExtra("tradecode", result.tradecode);
						intent.putExtra("category", category);
						startActivity(intent);// 进入选择支付方式的界面
						finish();
					} else if ("2".equals(result.returncode)) {
						new AlertDialog.Builder(SubmitOrderWithoutPayActivity.this)
								.setTitle("购买失败")
								.setMessage("您的交易中有等待确认付款的订单，请您取消该订单再次购买！")
								.setPositiveButton( "确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) { // 取消订单
												Intent intent = new Intent(SubmitOrderWithoutPayActivity.this,
														MyOrderListActivity.class);
												intent.putExtra("have_cancel_order", 1);
												startActivity(intent);
												finish();
											}
										}).setCancelable(false).show();
					} else if ("3".equals(result.returncode)) {
						Utils.toast(SubmitOrderWithoutPayActivity.this, "暂不支持多次购买，请移步PC端");
					} else if ("4".equals(result.returncode)) {
						Utils.toast(SubmitOrderWithoutPayActivity.this, "无法购买，端口的开通时间不能超过1年");
					}
				} else {
					// When the request was not handled, the server's own message is shown.
					Utils.toast(SubmitOrderWithoutPayActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(SubmitOrderWithoutPayActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/**
	 * Fetches the coin-use data for the order, using a serviceType code and the product price and
	 * id chosen by category, and on success fills in the service adviser the server names unless
	 * the user has already picked one.
	 */
	class GetOrderHouseCoinUseTask extends
			AsyncTask<Void, Void, HouseCoinUseEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A finishing activity gets no dialog. Dismissing the dialog cancels this task, so
			// closing it while loading stops the request and onCancelled shows the error layout.
			if (!isFinishing()) {
				mDialog = Utils.showProcessDialog(SubmitOrderWithoutPayActivity.this, "正在加载...");
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetOrderHouseCoinUseTask.this.cancel(true);
					}
				});
			}

		}

		@Override
		protected HouseCoinUseEntity doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetOrderHouseCoinUse");
			// 公共部分
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			// Sent as given on every call; the category-specific keys below differ only in
			// serviceType and in where price and id are read from.
			pairs.put("isUseCGiven", "1");
			if ("fygw".equals(category)) {
				pairs.put("Price", product.price);
				pairs.put("productid", product.id);
				pairs.put("serviceType", "40");
			} else if ("zbgw".equals(category)) {
				pairs.put("serviceType", "41");
				pairs.put("Price", product.price);
				pairs.put("productid", product.id);
			} else if ("xfdk".equals(category)) {
				pairs.put("serviceType", "42");
				pairs.put("Price", xfProduct.price);
				pairs.put("productid", xfProduct.pid);
			} else if ("wireless".equals(category)) {
				pairs.put("serviceType", "43");
				pairs.put("Price", wirelessProduct.price);
				pairs.put("productid", wirelessProduct.pid);
			}

			HouseCoinUseEntity result = null;
			try {
				result = AgentApi.getBeanByPullXml(pairs, HouseCoinUseEntity.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(HouseCoinUseEntity result) {
			super.onPostExecute(result);
			// UI updates are skipped when the activity is already finishing.
			if (!isFinishing()) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				if (result != null) {
					// Any response hides the error layout, even one whose result is not "1"; only
					// a null result, from a failed call, shows it.
					errorLayout.setVisibility(View.GONE);
					if ("1".equals(result.result)) {
						// Keeps an adviser the user chose in SalerSelectActivity before this task
						// finished; otherwise builds one from the response's adviser name and user
						// name, which submit later sends.
						if(selectedSaler==null){
							selectedSaler = new SalerItemEntity();
							selectedSaler.salername = result.servicesaler;
							selectedSaler.ssousername = result.ssousername;
						}
						serverAdviser.setText(selectedSaler.salername);
					} else {
						Utils.toast(SubmitOrderWithoutPayActivity.this, result.message);
					}
				} else {
					Utils.toastFailNet(SubmitOrderWithoutPayActivity.this);
					errorLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load shows the error layout, as a failed one does.
			errorLayout.setVisibility(View.VISIBLE);
		}
	}
}
