/*
 * Shows one appointment (preorder) fetched from the server and lets the agent add a follow-up
 * note, change the viewing time and call the customer. onCreate binds views and starts
 * GetPreOrderAsycnTask. Its result is stored in preOrder, and a Handler message then runs setData,
 * which fills the screen, picks the editable or read-only layout from orderstatus, and only then
 * registers the click and text listeners. Saving goes through doSavePreOrder, which picks the
 * request by the same status and finishes the activity on success. The time picker keeps its five
 * wheels in fields that the wheel listeners and updatePopText read to rebuild the day range and
 * the preview text.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.entity.PreOrder;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.OnWheelScrollListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.NumericWheelAdapter;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPreorder extends BaseActivity implements View.OnClickListener,TextWatcher {
	/**
	 * Bounds of the year wheel. Wheel index 0 is 1990, so a year maps to index year - START_YEAR;
	 * for example, 2024 is index 34.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;

	/**
	 * Null until GetPreOrderAsycnTask succeeds. Most click handlers are registered only by setData
	 * after it is set, while onKeyDown and handleHeaderEventlift test it for null themselves.
	 */
	private PreOrder preOrder;
	private ImageView iv_mobile,iv_arrow,iv_collapse;
	private TextView tv_collapse,tv_outter_followup;
	private EditText et_outter_followup,et_second_followup;
	private LinearLayout ll_header_left,ll_header_right,ll_error;
	private TextView tv_header_left,tv_header_right,tv_orderno,tv_order_state,tv_custo_name,tv_ordertime,
	tv_apart_name,tv_apart_info,tv_showtime;
	private RelativeLayout rl_customer,rl_apartment,rl_showtime,rl_outter,rl_second;
	private ScrollView scrollview;
	
	private String orderID;
	private Activity context;
	
	/**
	 * Progress dialog shared by both network tasks. Each task shows it only when none is already
	 * showing and dismisses it when done; onDestroy dismisses it so it is not left showing over a
	 * finished activity.
	 */
	private Dialog dialog;
	
	/**
	 * Swaps the content for the error panel; tapping the panel reruns the load task through
	 * onClick.
	 */
	protected void showError() {
		scrollview.setVisibility(View.GONE);
		ll_error.setVisibility(View.VISIBLE);
		ll_error.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For a pending ("未处理") order, Back is routed to the same confirmation as the header's
		// cancel button. Returning false without calling super keeps the activity open until the
		// user confirms. Other statuses, or no order loaded yet, get the default Back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && preOrder != null) {
			if ("未处理".equals(preOrder.orderstatus)) {
				handleHeaderEventlift();
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.mypreorder);
		// initView must run before initData because the load result is rendered into the views
		// found there.
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-"+ UtilsLog.version + "-A-市场快报-我的预约详情页");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Looks up every view once; all later methods work through these fields.
	 */
	private void initView() {
		context = this;
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_orderno = (TextView) findViewById(R.id.mypreorder_tv_preorderno);
		tv_order_state = (TextView) findViewById(R.id.mypreorder_tv_handle_state);
		tv_custo_name = (TextView) findViewById(R.id.mypreorder_tv_name_phone);
		tv_ordertime = (TextView) findViewById(R.id.mypreorder_tv_order_time);
		tv_apart_name = (TextView) findViewById(R.id.mypreorder_tv_apartment_name);
		tv_apart_info = (TextView) findViewById(R.id.mypreorder_tv_apartment_info);
		tv_showtime = (TextView) findViewById(R.id.mypreorder_tv_show_time);
		tv_collapse = (TextView) findViewById(R.id.mypreorder_tv_collapse);
		tv_outter_followup = (TextView) findViewById(R.id.mypreorder_tv_outter_followup);
		et_outter_followup = (EditText) findViewById(R.id.mypreorder_et_outter_followup);
		et_second_followup = (EditText) findViewById(R.id.mypreorder_et_second_followup);
		iv_mobile = (ImageView) findViewById(R.id.mypreorder_iv_mobile);
		iv_collapse = (ImageView) findViewById(R.id.mypreorder_iv_collapse);
		iv_arrow = (ImageView) findViewById(R.id.mypreorder_iv_show_time_arrow);
		rl_customer = (RelativeLayout) findViewById(R.id.mypreorder_rl_customer_info);
		rl_apartment = (RelativeLayout) findViewById(R.id.mypreorder_rl_apartment_info);
		rl_showtime = (RelativeLayout) findViewById(R.id.mypreorder_rl_show_time);
		rl_outter = (RelativeLayout) findViewById(R.id.mypreorder_rl_outter_followup);
		rl_second = (RelativeLayout) findViewById(R.id.mypreorder_rl_second_followup);
		scrollview = (ScrollView) findViewById(R.id.mypreorder_sv);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
	}

	private void initData() {
		// Cleared on entry and set back to true only after a successful save, so the list screen
		// can tell whether it has to reload.
		YuyueListActivity.needRefresh = false;
		orderID = getIntent().getStringExtra("orderID");
		// A missing or empty extra falls back to the fixed id "200" instead of stopping.
		if(StringUtils.isNullOrEmpty(orderID))	orderID = "200";
		new GetPreOrderAsycnTask().execute();
	}
	
	/**
	 * Current max line count of the read-only follow-up text: 4 when collapsed and 100 when
	 * expanded. onClick flips it.
	 */
	private int max_outter;
	
	/**
	 * Renders preOrder into the views. It runs only from the handler after a successful load, and
	 * it ends by registering the listeners.
	 */
	private void setData() {
		ll_error.setVisibility(View.GONE);
		scrollview.setVisibility(View.VISIBLE);
		// Each render starts in the collapsed state.
		max_outter = 4;
		setTitle("我的预约");
		tv_header_left.setText("取消");
		if(!StringUtils.isNullOrEmpty(preOrder.id)){
				tv_orderno.setText("预约单号："+preOrder.id);
		}
		if(!StringUtils.isNullOrEmpty(preOrder.orderstatus)){
			// Processed or invalid orders are read-only: the time arrow is hidden and the note is
			// shown as text. MyOpenTask then decides whether the expand control is needed.
			if("已处理".equals(preOrder.orderstatus) || "无效预约".equals(preOrder.orderstatus)){
				iv_arrow.setVisibility(View.GONE);
				if ("已处理".equals(preOrder.orderstatus)) {
					tv_order_state.setText(Html.fromHtml("<font color='#6daa71'>["+preOrder.orderstatus+"]</font>"));
				}else{
					tv_order_state.setText(Html.fromHtml("<font color='#888888'>["+preOrder.orderstatus+"]</font>"));
				}
				et_outter_followup.setVisibility(View.GONE);
				tv_outter_followup.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(preOrder.followcontent)) {
					tv_outter_followup.setText(preOrder.followcontent);
				} else {
					tv_outter_followup.setText("无跟进");
				}
				new MyOpenTask().execute();
			}else if("未处理".equals(preOrder.orderstatus)){
				ll_header_right.setVisibility(View.VISIBLE);
				tv_header_right.setText("保存");
				tv_order_state.setText(Html.fromHtml("<font color='#ff0000'>["+preOrder.orderstatus+"]</font>"));
				et_outter_followup.setVisibility(View.VISIBLE);
				tv_outter_followup.setVisibility(View.GONE);
				iv_collapse.setVisibility(View.GONE);
				tv_collapse.setVisibility(View.GONE);
			}
		}
		if(!StringUtils.isNullOrEmpty(preOrder.visittime)){
			tv_showtime.setText("带看时间："+preOrder.visittime);
		}
		// Four cases: linkman alone, the phone alone in blue, both together, or "暂无" when neither
		// is set.
		if(!StringUtils.isNullOrEmpty(preOrder.linkman)){
			if(!StringUtils.isNullOrEmpty(preOrder.linkphone)){
				tv_custo_name.setText(Html.fromHtml(preOrder.linkman+"<font color='#228ce2'> ("+ preOrder.linkphone+")</font>"));
			}else{
				tv_custo_name.setText(Html.fromHtml(preOrder.linkman));
			}
		}else{
			if(!StringUtils.isNullOrEmpty(preOrder.linkphone)){
				tv_custo_name.setText(Html.fromHtml("<font color='#228ce2'> ("+ preOrder.linkphone+")</font>"));
			}else{
				tv_custo_name.setText("暂无");
			}
		}
		// The tag records whether a number exists; onClick casts it back to Boolean to decide
		// whether to open the call dialog.
		if(!StringUtils.isNullOrEmpty(preOrder.linkphone)){
			iv_mobile.setImageResource(R.drawable.weituo_telephone_up);
			iv_mobile.setTag(true);
		}else{
			iv_mobile.setImageResource(R.drawable.weituo_telephone_no);
			iv_mobile.setTag(false);
		}
		if(!StringUtils.isNullOrEmpty(preOrder.followtime)){
			tv_ordertime.setText(preOrder.followtime);
		}
		// The price is appended only when it parses as a number above zero. For example, "150"
		// gives "name (150万/套)" and "0" gives the name alone. A non-numeric price throws
		// NumberFormatException, which the catch turns into the name alone.
		try {
			if(!StringUtils.isNullOrEmpty(preOrder.projname) && !StringUtils.isNullOrEmpty(preOrder.price)){
				if(Float.valueOf(preOrder.price)>0){
					tv_apart_name.setText(preOrder.projname+" ("+preOrder.price+"万/套)");
				}else{
					if(!StringUtils.isNullOrEmpty(preOrder.projname))	
						tv_apart_name.setText(preOrder.projname);
				}
			}
		} catch (Exception e) {
			if(!StringUtils.isNullOrEmpty(preOrder.projname))	
				tv_apart_name.setText(preOrder.projname);
		}
		// Built from whichever parts are present, skipping "0" and "00". For example, buildarea
		// "89.5", room "3", hall "2", toilet "1" and forward "南" give "89平 3室2厅1卫 南". The area
		// keeps only the part before the decimal point.
		String aparinfo = "";
		if(!StringUtils.isNullOrEmpty(preOrder.buildarea) && !"0".equals(preOrder.buildarea.split("\\.")[0]) && !"00".equals(preOrder.buildarea.split("\\.")[0])){
			aparinfo += preOrder.buildarea.split("\\.")[0] + "平 ";
		}
		if(!StringUtils.isNullOrEmpty(preOrder.room) && !"0".equals(preOrder.room) && !"00".equals(preOrder.room)){
			aparinfo += preOrder.room + "室";
		}
		if(!StringUtils.isNullOrEmpty(preOrder.hall) && !"0".equals(preOrder.hall) && !"00".equals(preOrder.hall)){
			aparinfo += preOrder.hall+ "厅";
		}
		if(!StringUtils.isNullOrEmpty(preOrder.toilet) && !"0".equals(preOrder.toilet) && !"00".equals(preOrder.toilet)){
			aparinfo += preOrder.toilet + "卫 ";
		}
		if(!StringUtils.isNullOrEmpty(preOrder.forward)){
			aparinfo += preOrder.forward;
		}
		// When every part was skipped, the view is left as it is, so the layout's own text stays.
		if(!StringUtils.isNullOrEmpty(aparinfo))	tv_apart_info.setText(aparinfo);
		
		// Listeners are attached only here, after preOrder is set, so the click handlers below
		// always have an order to read.
		registerListner();
	}
	
	private void registerListner() {
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		rl_outter.setOnClickListener(this);
		rl_showtime.setOnClickListener(this);
		iv_mobile.setOnClickListener(this);
		rl_apartment.setOnClickListener(this);
		et_outter_followup.addTextChangedListener(this);
		et_second_followup.addTextChangedListener(this);
		ll_error.setOnClickListener(this);
	}
	
	/**
	 * Dispatches by view id after super.onClick has run for every click.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_error:
				new GetPreOrderAsycnTask().execute();
				break;
			case R.id.ll_header_right:
				new doSavePreOrder().execute();
				break;
			case R.id.mypreorder_iv_mobile:
				// The tag is set in setData and is false when the order has no phone.
				boolean isCanCall = (Boolean) v.getTag();
				if(isCanCall){
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A -预约详情页", "点击", "拨打电话");
					getPhoneDialog(context, preOrder.linkphone, true);
				}
				break;
			case R.id.mypreorder_rl_apartment_info:
				startActivity(new Intent().setClass(context, HouseDetailOrderActivity.class).putExtra("houseid", preOrder.houseid));
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A -预约详情页", "点击", "查看预约房源");
				break;
			case R.id.mypreorder_rl_show_time:
				// The viewing time can be changed only while the order is pending.
				if("未处理".equals(preOrder.orderstatus))	showDialog();
				break;
			case R.id.mypreorder_rl_outter_followup:
				// Toggles between 4 and 100 visible lines, with max_outter remembering which is
				// active. From the collapsed state, a tap sets 100 lines and the label "收起".
				if ("已处理".equals(preOrder.orderstatus) || "无效预约".equals(preOrder.orderstatus)) {
					rl_outter.getLayoutParams();
					if (max_outter <= 4) {
						tv_outter_followup.setMaxLines(100);
						max_outter = 100;
						tv_collapse.setText("收起");
						iv_collapse.setImageResource(R.drawable.my_dianping_zhankai);
					} else {
						tv_outter_followup.setMaxLines(4);
						max_outter = 4;
						tv_collapse.setText("展开");
						iv_collapse.setImageResource(R.drawable.my_dianping_shouqi);
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Reuses a dialog layout with its two balance lines hidden and shows the number as the title.
	 * The positive button is labelled cancel and the negative one dials; Back also dismisses. flag
	 * is passed through to IntentUtils.dialPhone unchanged.
	 */
	private void getPhoneDialog(final Context mContext, final String num,final boolean flag) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View dialogView = inflater.inflate(R.layout.dialog_qiangweituo_money, null);
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView tv_red_balance = (TextView) dialogView.findViewById(R.id.tv_red_balance);
		tv_red_balance.setVisibility(View.GONE);
		TextView tv_account_balance = (TextView) dialogView.findViewById(R.id.tv_account_balance);
		tv_account_balance.setVisibility(View.GONE);
		tv_title.setText(num);
		new AlertDialog.Builder(mContext)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						} else
							return false;
					}
				}).setTitle("").setView(dialogView).setPositiveButton("取消", new DialogInterface.OnClickListener() {// 以自定义的layout为dialog的提示信息的布局
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An extension written with "转" becomes a comma, which dialers treat as a
						// pause before the digits that follow. Spaces are dropped first, so "12
						// 34转5" becomes "1234,5".
						if(num.contains("转")){
							String numother = num.replace(" ", "").replace("转", ",");
							IntentUtils.dialPhone(mContext, numother, flag);
						}else{
							IntentUtils.dialPhone(mContext, num, flag);
						}
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A -预约详情页", "点击", "确认拨打电话");
					}
				}).show();
	}
	
    private TextView tv_set_time_pop = null;
	private WheelView wheel_year = null;
	private WheelView wheel_month = null;
	private WheelView wheel_day = null;
	private WheelView wheel_hour = null;
	private WheelView wheel_minute = null;
	/**
	 * True while any wheel is scrolling and false once it stops.
	 */
	private boolean wheelScrolled = false;

	private float density=1;
	
	/**
	 * Pads month, day and hour to two digits, so 3 formats as "03".
	 */
	private String parten = "00";
	private DecimalFormat decimal = new DecimalFormat(parten);
	/**
	 * Months with 31 and 30 days, compared as strings with the 1-based month. February is the
	 * month that matches neither list.
	 */
	private String[] months_big = new String[] { "1","3", "5", "7", "8", "10","12" };
	private String[] months_little = new String[] { "4","6","9","11" };

	private final List<String> list_big = Arrays.asList(months_big);
	private final List<String> list_little = Arrays.asList(months_little);
	PopupWindow popupWindow = null;
	
	/**
	 * Opens the viewing-time picker in a 300dp-wide dialog. The wheels start from
	 * preOrder.visittime, parsed as "year-month-day hour:minute", or from the current time when it
	 * is empty. OK writes the chosen time to the screen and to preOrder.visittime, which
	 * doSavePreOrder sends as operateDate.
	 */
	private void showDialog(){
		Utils.hideSoftKeyBoard(context);
		final Dialog dialog=new Dialog(mContext, R.style.Theme_Light_Dialog);
        LayoutInflater inflater = LayoutInflater.from(mContext);
		View popView = inflater.inflate(R.layout.calendar_type_picker, null);
        tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
        Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
        tv_set_time_pop.setText(preOrder.visittime);
        int year, month ,day ,hour ,minute;
        // 获取当前时间，并赋予wheelview初始时间的值，这样wheel 就有效地转到这个时间。
		if(!StringUtils.isNullOrEmpty(preOrder.visittime)){
			String[] strings = preOrder.visittime.split(" ");
			String yearMonthDay = strings[0];
			String hourMinute = strings[1];
			String year1 = yearMonthDay.split("-")[0];
			String month1 = yearMonthDay.split("-")[1];
			String day1 = yearMonthDay.split("-")[2];
			String hour1 = hourMinute.split(":")[0];
			String minute1 = hourMinute.split(":")[1];
			year = Integer.valueOf(year1);
			// Month wheel indexes are 0-based, so "03" becomes index 2.
			month = Integer.valueOf(month1) - 1;
			day = Integer.valueOf(day1);
			hour = Integer.valueOf(hour1);
			minute = Integer.valueOf(minute1);
			// (m/10*10 + m%10) equals m for any non-negative m, so this tests minute1 == 0. Minute
			// is the index into the 0,10,...,50 wheel. "00" gives index 0 and every other value
			// gives index m/10. For example, "14:35" selects index 3, shown as "30".
			if((Integer.valueOf(minute1)/10*10 + Integer.valueOf(minute1)%10) == 0){
				minute = 0;
			}else{
				minute = Integer.valueOf(minute1) / 10;
			}
			if(minute >= 60){
				minute = 00;
			}
		}else{
	        // Calendar.MONTH is already 0-based, matching the month wheel index.
	        Calendar calendar = Calendar.getInstance();
	        year = calendar.get(Calendar.YEAR);
	        month = calendar.get(Calendar.MONTH);
	        day = calendar.get(Calendar.DAY_OF_MONTH);
	        hour = calendar.get(Calendar.HOUR_OF_DAY);
	        // This branch divides the calendar minute (0..59) by 10 to get the wheel index, as the
	        // minute wheel has only 6 items (0..50 step 10).
	        minute = calendar.get(Calendar.MINUTE) / 10;
		}
        // 年
		wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
		wheel_year.setViewAdapter(new NumericWheelAdapter(mContext, START_YEAR, END_YEAR));
		// wheel改变监听
		wheel_year.setCyclic(true);
		wheel_year.setCurrentItem(year - START_YEAR);
		wheel_year.addChangingListener(wheelListener_year);
		wheel_year.addScrollingListener(scrolledListener);
		// 月
		wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
		wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
		// wheel改变监听
		wheel_month.setCyclic(true);
		wheel_month.setCurrentItem(month);
		wheel_month.addChangingListener(wheelListener_month);
		wheel_month.addScrollingListener(scrolledListener);
		// 日
		wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
		wheel_day.setCyclic(true);
		//判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
			else
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
		}
		// The day wheel starts at 1, so day 15 is index 14.
		wheel_day.setCurrentItem(day - 1);
		wheel_day.addChangingListener(changedListener);
		wheel_day.addScrollingListener(scrolledListener);
		
		// 时
		wheel_hour = (WheelView) popView.findViewById(R.id.wheel_hour);
		wheel_hour.setViewAdapter(new NumericWheelAdapter(mContext, 0, 23));
		// wheel改变监听
		wheel_hour.setCyclic(true);
		wheel_hour.setCurrentItem(hour);
		wheel_hour.addChangingListener(changedListener);
		wheel_hour.addScrollingListener(scrolledListener);
		// 分
		wheel_minute = (WheelView) popView.findViewById(R.id.wheel_minute);
		// Six items, 00, 10, ..., 50, so the index chosen above times ten is the minute shown.
		wheel_minute.setViewAdapter(new NumericWheelAdapter(mContext, 0, 50, 10, "%02d"));
		// wheel改变监听
		wheel_minute.setCyclic(true);
		wheel_minute.setCurrentItem(minute);
		wheel_minute.addChangingListener(changedListener);
		wheel_minute.addScrollingListener(scrolledListener);
		//确定
		btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A -预约详情页", "点击", "设置带看时间");
				// Uses the same format as updatePopText. For example, year index 34, month 2, day
				// 14, hour 9 and minute item "30" give "2024-03-15 09:30".
				String time = (wheel_year.getCurrentItem() + START_YEAR) + "-"+ decimal.format(wheel_month.getCurrentItem() + 1) + "-"+ decimal.format(wheel_day.getCurrentItem() + 1) + " "+ decimal.format(wheel_hour.getCurrentItem()) + ":"+ wheel_minute.getCurrentValue();
				tv_showtime.setText("带看时间："
				 		+ time);
				preOrder.visittime = time;
				 dialog.dismiss();
			}
		});
		
		// 取消
		btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 300dp converted to pixels; on a density of 2.0 the dialog is 600 px wide.
		lp.width = (int) (300 * getResources().getDisplayMetrics().density);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}
	
	/**
	 * 年wheel改变时监听调用
	 */
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		// Rebuilds the day range for the newly chosen year, since only February depends on the
		// year. For example, with month 2 selected, moving from 2024 to 2023 gives 28 days.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year_num = newValue + START_YEAR;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
			} else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
			} else {
				if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
				else
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
			}
			updatePopText(wheel);
		}
	};
	
	/**
	 * 月wheel改变时监听调用
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		// The new month alone decides between 31 and 30 days; for February, the year wheel is read
		// for the leap-year rule.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month_num = newValue + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
			} else if (list_little.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
			} else {
				if (((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0)
						|| (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
				else {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
				}
			}
			updatePopText(wheel);
		}
	};

	/**
	 * wheelview滚动监听，用来确定用户是否滚动wheelview
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		// Refreshes the preview once scrolling stops, in addition to the per-step updates from the
		// change listeners.
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};
	
	/**
	 * wheel变化时更新pop的text值
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		// Shared by the day, hour and minute wheels, whose changes need no range update.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};
	
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		if(preOrder == null) {
			context.finish();
		} else if ("已处理".equals(preOrder.orderstatus)) {
			context.finish();
		} else if ("未处理".equals(preOrder.orderstatus)) {
			new SolvivoDialog.Builder(this).setTitle("提示").setMessage("尚未完成预约，确定要离开吗")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							context.finish();
						}
					}).show();
		} else {
			context.finish();
		}
	}
	
	/**
	 * wheel变化时更新pop的text值
	 * 
	 * @param wheel
	 */
	private void updatePopText(WheelView wheel) {
		// Rebuilds the preview from all five wheels rather than from the wheel passed in, so it
		// stays correct whichever wheel moved.
		tv_set_time_pop.setText((wheel_year.getCurrentItem() + START_YEAR) + "-"+ decimal.format(wheel_month.getCurrentItem() + 1) + "-"+ decimal.format(wheel_day.getCurrentItem() + 1) + " "+ decimal.format(wheel_hour.getCurrentItem()) + ":"+ wheel_minute.getCurrentValue());
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.update();
	}
	
	/**
	 * Maximum length for both follow-up fields. It is enforced while typing and checked again
	 * before saving.
	 */
	private int max_input = 200;
	private CharSequence temp;
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Cuts overlong text to the first 200 characters in whichever field has focus and puts the
		// cursor at the end; pasting 250 characters keeps 200. The setText call fires this method
		// again, but the new length is no longer above the limit, so it goes no deeper.
		if(!StringUtils.isNullOrEmpty(s.toString()) && s.length() > max_input){
			temp = s.toString().substring(0, max_input);
			if(et_outter_followup.isFocused()){
				et_outter_followup.setText(temp);
				et_outter_followup.setSelection(temp.length());
			} else if(et_second_followup.isFocused()){
				et_second_followup.setText(temp);
				et_second_followup.setSelection(temp.length());
			}
			
		}
	}
	
	/**
	 * Sends the follow-up note for the current status. A pending order posts an external follow-up
	 * with orderId; a processed one posts an internal viewing follow-up with houseId and, when
	 * present, customerfollowid as purposeId. Validation failures return early with a Result built
	 * from the prompt and send no request.
	 */
	class doSavePreOrder extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The return skips only the progress dialog; AsyncTask still goes on to doInBackground
			// afterward.
			if (!Utils.isNetConn(context)) {
				Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			if (dialog == null || !dialog.isShowing()) {
				if(!isFinishing())	dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result orderListFromPullXML  = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("operatorID", mApp.getUserInfo().agentid);
				// The viewing time, possibly changed in the picker, is sent only when set.
				if(!StringUtils.isNullOrEmpty(preOrder.visittime)) map.put("operateDate", preOrder.visittime);
				if("未处理".equals(preOrder.orderstatus)){
					map.put("messagename", "InsertExternalFollow");
					map.put("orderId", orderID);
					if(StringUtils.isNullOrEmpty(et_outter_followup.getText().toString())){
						return new Result("请填写外部跟进");
					}else{
						if(et_outter_followup.getText().toString().length() > max_input){
							return new Result("外部跟进限制字数为"+max_input+"字");
						}else{
							map.put("followContent", et_outter_followup.getText().toString());
							Analytics.trackEvent("搜房帮-" + UtilsLog.version
									+ "-A -预约详情页", "点击", "保存外部跟进");
						}
					}
					
				}else if("已处理".equals(preOrder.orderstatus)){
					map.put("messagename", "InsertInsideFollow");
					map.put("houseId", preOrder.houseid);
					map.put("followType", "带客户看房");
					if(StringUtils.isNullOrEmpty(et_second_followup.getText().toString())){
						return new Result("请填写带看跟进");
					}else{
						// This branch measures length with StringUtils.getCharCount, while the
						// pending branch uses String.length.
						if(StringUtils.getCharCount(et_second_followup.getText().toString()) > max_input){
							return new Result("带看跟进限制字数为"+max_input+"字");
						}else{
							map.put("followContent", et_second_followup.getText().toString());
							if(!StringUtils.isNullOrEmpty(preOrder.customerfollowid)){
								map.put("purposeId", preOrder.customerfollowid);
							}
							Analytics.trackEvent("搜房帮-" + UtilsLog.version
									+ "-A -预约详情页", "点击", "保存内部跟进");
						}
					}
				}
				orderListFromPullXML = (Result) AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null when the request threw; onPostExecute reports that as a failed save.
			return orderListFromPullXML;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(result != null) {
				// "1" marks success: the list is flagged for reload and the screen closes. Any
				// other result shows its message.
				if ("1".equals(result.result)) {
					Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
					YuyueListActivity.needRefresh = true;
					context.finish();
				} else {
					Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/**
	 * Loads the order detail by orderID with the user's city, agent id and verify code. It runs at
	 * start and on each tap of the error panel.
	 */
	public class GetPreOrderAsycnTask extends AsyncTask<Void, Void, PreOrder> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null || !dialog.isShowing()) {
				if(!isFinishing())	dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected PreOrder doInBackground(Void... params) {
			PreOrder orderListFromPullXML  = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetSalerOrderDetail");
				map.put("city", mApp.getUserInfo().city);
				map.put("orderid", orderID);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				orderListFromPullXML = (PreOrder) AgentApi.getBeanByPullXml(map, PreOrder.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return orderListFromPullXML;
		}

		@Override
		protected void onPostExecute(PreOrder result) {
			super.onPostExecute(result);
			// Rendering is posted to the handler as a separate message rather than calling setData
			// or showError directly.
			Message msg = new Message();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			if (result == null) {
				msg.what = HANDLER_SHOWERROR;
				handler.sendMessage(msg);
			} else if(result.message.contains("失败")) {
				msg.what = HANDLER_SHOWERROR;
				handler.sendMessage(msg);
				Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
			} else {
				UtilsLog.e("duoduo", result.toString());
				preOrder = result;
				msg.what = HANDLER_SETDATA;
				handler.sendMessage(msg);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Message codes read by the handler below.
	 */
	private final int HANDLER_SETDATA = 123;
	private final int HANDLER_REGISTERLISTNER = 124;
	private final int HANDLER_SHOWERROR = 125;
	/**
	 * Runs setData, registerListner or showError by message code on the thread that created the
	 * activity. Codes that match no case do nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_SETDATA:
					setData();
					break;
				case HANDLER_REGISTERLISTNER:
					registerListner();
					break;
				case HANDLER_SHOWERROR:
					showError();
					break;
			}
		};
	};
	
	/**
	 * Does no background work. Its onPostExecute runs on the UI thread after setData has returned,
	 * so the line count is read after the text was set rather than during the same call. More than
	 * 4 lines shows the expand control.
	 */
	private class MyOpenTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (tv_outter_followup.getLineCount() > 4) {
				iv_collapse.setVisibility(View.VISIBLE);
				tv_collapse.setVisibility(View.VISIBLE);
			} else {
				iv_collapse.setVisibility(View.GONE);
				tv_collapse.setVisibility(View.GONE);
			}
		}
	}
}
