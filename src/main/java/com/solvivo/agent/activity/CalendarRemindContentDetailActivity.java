/*
 * Shows one calendar reminder read-only by reusing the add-or-update layout with its editing
 * controls hidden. onCreate only stores the "eventId" extra and opens the reminder database
 * manager. Each onResume rebuilds the views, reloads the record and reattaches listeners. The
 * record is looked up by id, or else taken from the "message" extra. Its date, weekday and content
 * are then shown, and the edit action hands the record to CalendarAddOrUpdateRemindActivity with
 * request code 100.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.database.CalendarRemindInfoDbManager;
import com.solvivo.agent.database.CustomerDbManager;
import com.solvivo.agent.entity.CalendarRemindInfo;
import com.solvivo.agent.utils.CalendarUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.Calendar;

public class CalendarRemindContentDetailActivity extends BaseActivity implements View.OnClickListener {
	private View header_bar, ll_header_left, ll_header_right, ll_header_right2;
	private CalendarRemindInfoDbManager dcm;
	private TextView tv_header_left, tv_header_middle, tv_header_right,tv_header_right2,tv_date_time,
	tv_week_chinesedate;
	private Button btn_set_time;
	private EditText et_input_content;//标题
	private LinearLayout ll_buttom_buttons;//按钮
	private TextView tv_input_content;//显示标题
	/**
	 * Holds the most recently created instance; it is assigned in onCreate and stays set after
	 * that instance finishes.
	 */
	public static Activity activity;
	String remindChineseDate,getCalSelectDate,eventId;
	private Calendar calStartDate=Calendar.getInstance();
	CalendarRemindInfo infos;
	/**
	 * True only when the record had to be taken from the "message" extra; onCreate resets it to
	 * false.
	 */
	private Boolean isFromNotify=false;
	 float density = 1.0F;
	 
	/**
	 * mContext is set here so the database manager and the edit intent can use it.
	 */
	public CalendarRemindContentDetailActivity() {
		mContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFromNotify=false;
		setContentView(R.layout.calendar_add_or_update_remind);
		activity=this;
		 density = getResources().getDisplayMetrics().density;
		dcm = new CalendarRemindInfoDbManager(mContext);
		// May be null or empty; initData then falls back to the "message" extra.
		eventId=(String) getIntent().getSerializableExtra("eventId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running the setup here rather than in onCreate means the record is read from the
		// database again each time the screen returns, for example after the edit screen closes.
		initView();
		initData();
		registerListener();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-提醒详情页");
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
		tv_header_middle.setText("内容详情");
		tv_header_right.setText("编辑");
		tv_header_left.setText("返回");
		tv_date_time=(TextView) findViewById(R.id.tv_date_time);
		tv_week_chinesedate=(TextView) findViewById(R.id.tv_week_chinesedate);
		
		btn_set_time=(Button) findViewById(R.id.btn_set_time);
		// The time button, input field and bottom buttons belong to editing, so they are hidden
		// and the read-only text view is shown instead.
		btn_set_time.setVisibility(View.GONE);
		et_input_content=(EditText) findViewById(R.id.et_input_content);
		et_input_content.setVisibility(View.GONE);
		ll_buttom_buttons=(LinearLayout) findViewById(R.id.ll_buttom_buttons);
		ll_buttom_buttons.setVisibility(View.GONE);
		tv_input_content=(TextView) findViewById(R.id.tv_input_content);
		tv_input_content.setVisibility(View.VISIBLE);
	}

	private void initData(){
		if(!StringUtils.isNullOrEmpty(eventId)){
			infos=dcm.queryForEventId(eventId);
		}
		// No local row was found for the id (or no id was passed), so the reminder is taken from
		// the "message" extra and its eventId is used. A null extra here closes the screen.
		if(infos==null){
			isFromNotify=true;
			infos=(CalendarRemindInfo) getIntent().getSerializableExtra("message");
			if(infos==null){
				finish();
				return;
			}
	    	eventId=infos.eventId;
	    	
	    }
			// The record is queried again by eventId even when it came from the extra. If it is
			// not in the database, the object from the extra is kept.
			CalendarRemindInfo stored=dcm.queryForEventId(eventId);
			if(stored!=null){
				infos=stored;
			}
				// beginDate is expected to look like "YYYY-MM-DD hh:mm". Only the part before the
				// first space is kept.
				getCalSelectDate=infos.beginDate.split(" ")[0];	
			
			if(!StringUtils.isNullOrEmpty(getCalSelectDate)){
				// Splits the date on "-" and rebuilds it as year年month月day日. This needs at least
				// three dash-separated parts.
				remindChineseDate=getCalSelectDate.split("-")[0]+"年"+getCalSelectDate.split("-")[1]+"月"+getCalSelectDate.split("-")[2]+"日";
			}
			
			// If parsing fails, the error is only printed and calStartDate keeps its earlier
			// value. The weekday shown below then comes from that value.
			try {
				calStartDate.setTime(CalendarUtils.getChineseDate(remindChineseDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_date_time.setText(infos.beginDate);
			tv_week_chinesedate.setText(CalendarUtils.getCurrentWeekChineseDay(calStartDate));
			
			if(infos.customerName!=null){
				// The prefix "预约客户" plus two spaces is six characters, so the name starts at index
				// 6. For a three-character name, each span below covers indexes 6 to 9.
				SpannableString sp = new SpannableString("预约客户  "+infos.customerName+"\n"+infos.title);
				sp.setSpan(new ClickableSpan() {
					
					@Override
					public void onClick(View widget) {
						CustomerDbManager cdm=new CustomerDbManager(CalendarRemindContentDetailActivity.this);
						// The customer detail screen is opened only if the customer still exists
						// locally. Otherwise a toast is shown for 1000 ms.
						if(cdm.getCRDAndClientStatus(infos.customerId)!=null){
                              Intent intent = new Intent(CalendarRemindContentDetailActivity.this,CustomerDetailActivity.class);
    						  intent.putExtra("position", infos.customerId);
    						  startActivity(intent);
                          }else{
                        	  Utils.toast(CalendarRemindContentDetailActivity.this,"此客户已被删除",1000);
                          }
						
					}
				}, 6, 6+infos.customerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.calendar_nongli_textcolor)), 6, 6+infos.customerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new RelativeSizeSpan(1.1f), 6, 6+infos.customerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				tv_input_content.setText(sp);
				// Without LinkMovementMethod, the ClickableSpan would not receive taps.
				tv_input_content.setMovementMethod(LinkMovementMethod.getInstance()); 
			}else{
				// When there is no customer name, only the title is shown, with no spans.
				tv_input_content.setText(infos.title);
			}
	
	}
	/**
	 * Only the back and edit header areas are clickable. Because this runs on every resume, the
	 * same listener is simply set again.
	 */
	private void registerListener() {
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_header_right:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-提醒详情页", "点击", "编辑");
			// The currently loaded record is passed under "calendarRemindInfo". When this screen
			// resumes, onResume reloads the record by its eventId.
			Intent intent = new Intent(mContext,CalendarAddOrUpdateRemindActivity.class);
    		intent.putExtra("calendarRemindInfo", infos);
    		startActivityForResult(intent, 100);
			break;
		default:
			break;
		}

	}
}
