/*
 * Shows one calendar reminder read-only. onCreate reads an event id from the intent, and each
 * onResume rebuilds the views, reloads the reminder and reattaches the header listeners. The
 * reminder is looked up by id in the reminder database or, failing that, taken from a serialized
 * "message" extra; when neither yields one the page closes. Its begin date fills the date and
 * weekday lines, and a customer name, when present, becomes a tappable span that opens that
 * customer's details. The edit header passes the loaded reminder to the add-or-update screen with
 * request code 100.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.solvivo.agentcloud.database.CalendarRemindInfoDbManager;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.CalendarRemindInfo;
import com.solvivo.agentcloud.utils.CalendarUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.Calendar;

/*
 * 日历消息提醒显示输出Activity
 */
public class CalendarRemindContentDetailActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_set_time;
	private View header_bar;
    private CalendarRemindInfoDbManager dcm;
    private EditText et_input_content;

    private View ll_header_left;
    private TextView tv_header_left;
    private TextView tv_header_middle;
    private View ll_header_right;
    private TextView tv_header_right;
    private LinearLayout ll_buttom_buttons;
   
    String getCalSelectDate;
    String remindChineseDate;
    private TextView tv_input_content;
    private TextView tv_week_chinesedate;
    private TextView tv_date_time;
    /**
     * Static reference set to the newest instance in onCreate, so other classes can reach it
     * without holding an instance.
     */
    public static Activity activity ;
    private Calendar calStartDate = Calendar.getInstance();
    /**
     * Set true when the reminder comes from the intent extra rather than the id lookup; reset in
     * onCreate and not read elsewhere in this class.
     */
    private Boolean isFromNotify = false; 
    private View ll_header_right2;
    private TextView tv_header_right2;
    /**
     * Screen density read in onCreate; not used elsewhere in this class.
     */
    float density = 1;
    CalendarRemindInfo infos;
    String eventId;
    public CalendarRemindContentDetailActivity(){
    	super();
    	// Assigns the inherited context field before onCreate so the database manager and intents
    	// built later can use it.
    	this.mContext = this;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isFromNotify = false; 
	
		setContentView(R.layout.calendar_add_or_update_remind);
		activity = this;
		density = getResources().getDisplayMetrics().density;
		dcm = new CalendarRemindInfoDbManager(mContext);
		// The id may be absent; initData then falls back to the "message" extra.
		eventId = (String) getIntent().getSerializableExtra("eventId");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so after returning from the editor the page shows the reminder as
		// it is now stored.
		initView();

		initData();
		
		registerListener();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-提醒详情页");
	}
	
	
	/**
	 * Reuses the add-or-update layout in read-only form by hiding the time button, the text input
	 * and the bottom buttons, and showing a plain text view for the content.
	 */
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

		tv_date_time = ((TextView) findViewById(R.id.tv_date_time));
		tv_week_chinesedate = ((TextView) findViewById(R.id.tv_week_chinesedate));

		btn_set_time = ((Button) findViewById(R.id.btn_set_time));
		btn_set_time.setVisibility(View.GONE);

		et_input_content = (EditText) findViewById(R.id.et_input_content);
		et_input_content.setVisibility(View.GONE);

		ll_buttom_buttons = (LinearLayout) findViewById(R.id.ll_buttom_buttons);
		ll_buttom_buttons.setVisibility(View.GONE);
		
		tv_input_content = (TextView) findViewById(R.id.tv_input_content);
		tv_input_content.setVisibility(View.VISIBLE);
        
	}

	private void initData() {
		if(!StringUtils.isNullOrEmpty(eventId))
			infos = dcm.queryForEventId(eventId);
		// not found by id: the reminder comes with the notification intent
		if(infos == null)
		{
			isFromNotify = true;
			infos = (CalendarRemindInfo) getIntent().getSerializableExtra("message");
			if (infos == null) {
				// With no reminder from either source there is nothing to show; the return stops
				// the rest of the method from dereferencing a null reminder.
				finish();
				return;
			}
			eventId = infos.eventId;
		}
		// The reminder is re-read from the database by id even after taking it from the
		// notification extra, so the page shows the stored row; if that row is gone, the object
		// from the extra is kept.
		CalendarRemindInfo stored = dcm.queryForEventId(eventId);
		if (stored != null) {
			infos = stored;
		}
		
		// beginDate is split on spaces and only the text before the first space, the date, is
		// kept.
		getCalSelectDate = infos.beginDate.split(" ")[0];
		
		if (!StringUtils.isNullOrEmpty(getCalSelectDate)) {
			// Turns the dash-separated date into year年month月day日 form for
			// CalendarUtils.getChineseDate, so it needs three dash-separated parts.
			remindChineseDate = getCalSelectDate.split("-")[0] + "年"
					+ getCalSelectDate.split("-")[1] + "月"
					+ getCalSelectDate.split("-")[2] + "日";
		}
		
		// On a parse failure the trace is printed and calStartDate keeps its previous value, which
		// on first load is the creation time, so the weekday line may not match the reminder date.
		try {
			calStartDate.setTime(CalendarUtils.getChineseDate(remindChineseDate));
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_date_time.setText(infos.beginDate);
		tv_week_chinesedate.setText(CalendarUtils.getCurrentWeekChineseDay(calStartDate));
		
		if(infos.customerName!=null){
			// The prefix "预约客户" plus two spaces is six characters, so the name runs from index 6
			// to 6 plus its length; the three spans below use that range, so changing the prefix
			// means changing the offset.
			SpannableString ss=new SpannableString("预约客户  "+infos.customerName+"\n"+infos.title);
			ss.setSpan(new ClickableSpan(){
					@Override
					public void onClick(View widget) {
						// Checks whether the customer still exists at tap time; a missing record
						// gives a toast instead of opening the detail page.
						if(new CustomerDbManager(CalendarRemindContentDetailActivity.this).getCRDAndClientStatus(infos.customerId)!=null){
							Intent itm=new Intent(CalendarRemindContentDetailActivity.this,CustomerDetailActivity.class);
							itm.putExtra("position", infos.customerId);
							startActivity(itm);
						}else{
							Utils.toast(CalendarRemindContentDetailActivity.this, "此客户已被删除", 1000);
						}
					}
				}, 6, 6+infos.customerName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.calendar_nongli_textcolor)), 6,6+infos.customerName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new RelativeSizeSpan(1.1f),6,6+infos.customerName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_input_content.setText(ss); 
			// Without LinkMovementMethod the ClickableSpan would not receive taps.
			tv_input_content.setMovementMethod(LinkMovementMethod.getInstance()); 
		}else{
			tv_input_content.setText(infos.title);
		}
	}

	private void registerListener() {
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left :
			finish();
			break;
		case R.id.ll_header_right:		//编辑
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-提醒详情页", "点击", "编辑");
			Intent intent = new Intent(mContext, CalendarAddOrUpdateRemindActivity.class);
			// Passes the reminder currently shown, which is the stored row whenever the database
			// has one.
			intent.putExtra("calendarRemindInfo", this.infos);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	
}
