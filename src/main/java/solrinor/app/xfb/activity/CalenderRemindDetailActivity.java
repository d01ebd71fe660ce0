/*
 * Shows one calendar reminder read-only. initData finds the eventId in the intent or, failing
 * that, takes it from a CalendarRemindInfo passed as the "message" extra, then reloads the
 * reminder from the database by that id. It fills in the date, weekday and content. When a
 * customer name is known, the name becomes a coloured, slightly larger tappable span that opens
 * the customer detail page if the customer is still in the database. initData runs in onCreate and
 * again in onResume so the page reflects edits made on the edit screen that the header's right
 * button opens.
 */
package solrinor.app.xfb.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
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
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.CalendarUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.Calendar;

import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.CalendarRemindInfo;
import solrinor.app.xfb.entity.Customer;
import solrinor.app.xfb.manager.CalendarRemindInfoDbManager;

/**
 * 日程详情页
 */

public class CalenderRemindDetailActivity extends BaseActivity{

	private Button btn_set_time;
	private TextView tv_date_time;
	private TextView tv_input_content;
	String eventId;
	CalendarRemindInfo infos;
	private TextView tv_week_chinesedate;
	private Calendar calStartDate = Calendar.getInstance();
	String getCalSelectDate;
	String remindChineseDate;
	private EditText et_input_content;
	private LinearLayout ll_buttom_buttons;
	/**
	 * Overwritten with the current instance on each initData run.
	 */
	public static Activity activity;
	/**
	 * Set to true when the reminder came from the "message" extra rather than a database lookup by
	 * eventId.
	 */
	private Boolean isFromNotify = false;
	float density = 1;
	private DB db;
	private CalendarRemindInfoDbManager dcm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_update_add_calender_remder);
		setTitle("内容详情");
		setRight1("编辑");
		initView();
		initData();
	}

	
	private void initView() {
		tv_date_time = (TextView) findViewById(R.id.tv_date_time);
		tv_week_chinesedate = (TextView) findViewById(R.id.tv_week_chinesedate);
		tv_input_content = (TextView) findViewById(R.id.tv_input_content);
		et_input_content = (EditText) findViewById(R.id.et_input_content);
		btn_set_time =(Button) findViewById(R.id.btn_set_time);
		ll_buttom_buttons = (LinearLayout) findViewById(R.id.ll_buttom_buttons);
		
		// Hides the editing controls and shows the plain text view, since this page only displays
		// the reminder.
		btn_set_time.setVisibility(View.GONE);
		et_input_content.setVisibility(View.GONE);
		ll_buttom_buttons.setVisibility(View.GONE);	// 详情页隐藏底部按钮栏
		tv_input_content.setVisibility(View.VISIBLE);
	}	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Because onCreate also calls initData, the data loads twice on first start; reloading
		// here picks up changes after returning from the edit screen.
		initData();
	}
	
	private void initData() {
		dcm = new CalendarRemindInfoDbManager(mContext);
		eventId = (String) getIntent().getSerializableExtra("eventId");
		
		db = mApp.getDb_Xfb();
		activity = this;
		if (!StringUtils.isNullOrEmpty(eventId)) {
			// 从数据库中获取日程提醒信息
			infos = dcm.queryForEventId(eventId);
		}
		
		// Falls back to the object in the "message" extra when no row was found for the intent's
		// eventId.
		if (infos == null) {
			isFromNotify = true;
			// 从通知传入的日程信息中取得eventId
			infos = (CalendarRemindInfo) getIntent().getSerializableExtra("message");
			eventId = infos.eventId;
		}
		// Re-queries even when the object came from the extra, so the page shows the stored row.
		infos = dcm.queryForEventId(eventId);
		
		// The name is filled in from the customer table when the id matches a row; otherwise
		// customerName keeps whatever the reminder carried.
		if (!StringUtils.isNullOrEmpty(infos.customerId)) {
			Customer customer = mApp.getDb_Xfb().queryObj(Customer.class, "customerID="+ DatabaseUtils.sqlEscapeString(infos.customerId));
			if (customer!=null) {
				infos.customerName = customer.name;
			}
		}
		tv_input_content.setText("" + infos.content);
		
		// Takes the part of beginDate before the first space and splits it on "-" into year, month
		// and day, rebuilt as 年/月/日 text for getChineseDate.
		getCalSelectDate = infos.beginDate.split(" ")[0];
		if(!StringUtils.isNullOrEmpty(getCalSelectDate)){
			remindChineseDate = getCalSelectDate.split("-")[0] + "年"+ getCalSelectDate.split("-")[1] + "月"+ getCalSelectDate.split("-")[2]+"日";
		}
		// A parse failure is printed and ignored, leaving calStartDate at the current time, so the
		// weekday shown is then today's.
		try {
			calStartDate.setTime(CalendarUtils.getChineseDate(remindChineseDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_date_time.setText(infos.beginDate);
		tv_week_chinesedate.setText(CalendarUtils.getCurrentWeekChineseDay(calStartDate));
		
		// 如果客户名字不为空，（客户名字 + 客户task）
		if (infos.customerName!=null ) {					// 第一种情况 ：名字和task都有时的显示
			// The prefix "预约客户  " is 6 characters (four Chinese plus two spaces), so the range 6
			// to 6 + name length covers just the name; a 3-character name spans 6 to 9. Changing
			// the prefix means changing every offset below.
			SpannableString sp = new SpannableString("预约客户  " + infos.customerName + "\n"+infos.title);
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// A reminder set for a customer not kept on the phone has a name but no customer id.
					Customer customer = StringUtils.isNullOrEmpty(infos.customerId) ? null : db.queryObj(Customer.class, "customerID="+ DatabaseUtils.sqlEscapeString(infos.customerId.toString()));
					if (customer == null) {
						String customerId = infos.customerId;
						if (!StringUtils.isNullOrEmpty(customerId)) {
						}
					}else {	// 客户存在于db中，点击进入客户详情页
						// A matching row count opens the customer detail page with the object and
						// its id; otherwise the user is told the customer was deleted.
						if (db.getCount(Customer.class, "customerID = "+ DatabaseUtils.sqlEscapeString(infos.customerId)) > 0) {
							Intent intent = new Intent(CalenderRemindDetailActivity.this, CustomerDetailActivity.class);
							intent.putExtra("customer", customer);
							intent.putExtra("cid", customer.customerID);
							startActivity(intent);
						}else {
							Utils.toast(CalenderRemindDetailActivity.this, "此客户已被删除",1000);
						}
					}
				}
			}, 6, 6 + infos.customerName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.calendar_nongli_textcolor)), 6, 6 + infos.customerName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new RelativeSizeSpan(1.1f),6, 6 + infos.customerName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			tv_input_content.setText(sp);
			// LinkMovementMethod is what lets the ClickableSpan receive taps in a TextView.
			tv_input_content.setMovementMethod(LinkMovementMethod.getInstance());
		}else {	// 第二种情况，只有task的时候
			tv_input_content.setText(infos.title);
		}
	}
	
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Intent intent = new Intent(this,CalendarRemindUpdateOrAddActivity.class);
		intent.putExtra("calendarRemindInfo", infos);
		// Request code 100 is not handled here; the refresh after editing comes through onResume.
		startActivityForResult(intent, 100);
	}
	
}
