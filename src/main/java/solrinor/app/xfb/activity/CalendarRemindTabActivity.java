/*
 * Hosts two child activities as tabs of a TabHost, a month view and a reminder list, and switches
 * between them with two radio buttons that slide the outgoing and incoming tab pages with left or
 * right animations. Each child receives this activity itself through the "activity" Intent extra,
 * which the Serializable interface allows. The today button calls into the public child fields,
 * which this class never assigns, so they stay null unless set from outside. A hint image covers
 * the screen until touched, and its shown state lives in the "hint" shared preferences. Back
 * presses go to a parent activity when there is one.
 */
package solrinor.app.xfb.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.solvivo.R;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.Serializable;

/**
 * tab 类，管理2个tab
 * 日程提醒 包含“月视图”、“提醒列表”
 */
public class CalendarRemindTabActivity extends TabActivity  implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,Serializable {

	private static final long serialVersionUID = 1L;
    /**
     * These tags serve as both tab tag and indicator label; the order in which the tabs are added,
     * not the tags, gives the indexes 0 and 1 used elsewhere.
     */
    public static final String TAB_MONTH_VIEW = "tab_month_view";  
    public static final String TAB_REMIND_LIST = "tab_remind_list";  
	private Intent mIntent1 ,mIntent2;  
	private TabHost host; 
	private Animation animationRightIn;
	private Animation animationRightOut;
	private Animation animationLeftIn;
	private Animation animationLeftOut;
	private RadioButton rbtn_month_view;
	private RadioButton rbtn_remind_list;
	private Button btn_today;
	private ImageView iv_hint_remind;
	/**
	 * onClick calls onTodayButton on one of these depending on the current tab index.
	 */
	public CalendarRemindListActivty calendarRemindListActivty;
	public CalendarRemindActivity calendarRemindActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_calendar_remind_tab);
		// Runs before the tabs are built so the hint overlay's visibility is set from the stored
		// flag right away.
		setHintView();
		mIntent1 = new Intent(this, CalendarRemindActivity.class);
		mIntent1.putExtra("activity", this);//把自己包括在参数里传递给子activity
		
		mIntent2 = new Intent(this, CalendarRemindListActivty.class);
		mIntent2.putExtra("activity", this);
		
		host = getTabHost();
		// Added first, so the month view is tab index 0 and the reminder list is index 1, matching
		// setCurrentTab and getCurrentTab checks below.
		host.addTab(host.newTabSpec(TAB_MONTH_VIEW)
				.setIndicator(TAB_MONTH_VIEW)
				.setContent(mIntent1));
		host.addTab(host.newTabSpec(TAB_REMIND_LIST)
				.setIndicator(TAB_REMIND_LIST)
				.setContent(mIntent2));
		
		// Runs after the tabs exist because the radio button listeners switch tabs through host.
		initView();
	} 
	
	
	/**
	 * 是否显示提示界面
	 */
	private void setHintView(){
		iv_hint_remind = (ImageView)findViewById(R.id.iv_hint_remind);
		iv_hint_remind.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iv_hint_remind.setVisibility(View.GONE);
				setIsHintView();
				// Returning true consumes the touch so it does not fall through to the tab content
				// underneath.
				return true;
			}
		});
		
		SharedPreferences perferences = getSharedPreferences("hint", Context.MODE_APPEND);
		
		// The default of true means the hint shows on every visit until setIsHintView writes
		// false.
		boolean isCalendarRemindHint = perferences.getBoolean("isCalendarRemindHint", true);
		if(!isCalendarRemindHint){
			iv_hint_remind.setVisibility(View.GONE);
		}else {
			iv_hint_remind.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void initView() {
		animationRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		animationRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		animationLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		animationLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		
		rbtn_month_view = (RadioButton) findViewById(R.id.rbtn_month_view);
		rbtn_month_view.setOnClickListener(this);
		rbtn_month_view.setOnCheckedChangeListener(this);
		rbtn_remind_list = (RadioButton) findViewById(R.id.rbtn_remind_list);
		rbtn_remind_list.setOnClickListener(this);
		rbtn_remind_list.setOnCheckedChangeListener(this);
		btn_today = (Button) findViewById(R.id.btn_today);
		btn_today.setOnClickListener(this);
	}
	
	
	/**
	 * 如果是第一次进入日程提醒，则隐藏提示图片，并记录已提示过
	*/
	private void setIsHintView(){
		SharedPreferences perferences = getSharedPreferences("hint", Context.MODE_APPEND);
		boolean isCalendarRemindHint = perferences.getBoolean("isCalendarRemindHint", true);
		// Writes the flag only once; once it is false, later touches change nothing.
		if (isCalendarRemindHint) {
			iv_hint_remind.setVisibility(View.GONE);
			SharedPreferences.Editor editor = perferences.edit();
			editor.putBoolean("isCalendarRemindHint", false);
			editor.commit();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_today:
			Analytics.trackEvent("新房帮app-2.6.1-日程提醒", "点击", "今天");
			// Index 0 is the month view and 1 the list; any other index does nothing.
			if (host.getCurrentTab()==0) {
				calendarRemindActivity.onTodayButton();
			}else if (host.getCurrentTab()==1) {
				calendarRemindListActivty.onTodayButton();
			}
			break;
		case R.id.rbtn_month_view:
			Analytics.trackEvent("新房帮app-2.6.1-日程提醒", "点击", "月视图");
			// onClick only restyles the two buttons; the actual tab switch happens in
			// onCheckedChanged.
			rbtn_month_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_calendar_month_view_blue));
			rbtn_month_view.setTextColor(getResources().getColor(R.color.white));
			rbtn_remind_list.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_calendar_remind_list_gray));
			rbtn_remind_list.setTextColor(getResources().getColor(R.color.six_three));
			break;
		case R.id.rbtn_remind_list:
			Analytics.trackEvent("新房帮app-2.6.1-日程提醒", "点击", "提醒列表");
			rbtn_month_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_calender_month_view_gray));
			rbtn_month_view.setTextColor(getResources().getColor(R.color.six_three));
			rbtn_remind_list.setBackgroundDrawable(getResources().getDrawable(R.drawable.xfb_calendar_remind_list_blue));
			rbtn_remind_list.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other radio button also fires this listener, so only the newly checked
		// button triggers the switch.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rbtn_month_view:
				// getCurrentView returns the outgoing page before setCurrentTab and the incoming
				// page after it, so the out and in animations land on different views.
				host.getCurrentView().startAnimation(animationRightOut);
				host.setCurrentTab(0);
				host.getCurrentView().startAnimation(animationRightIn);
				break;
			case R.id.rbtn_remind_list:
				host.getCurrentView().startAnimation(animationLeftOut);
				host.setCurrentTab(1);
				host.getCurrentView().startAnimation(animationLeftIn);
				break;
			}
		}
	}
	
	/**
	 * 在子activity点击Back，将关闭子Activity的Back事件 交给父Activity处理
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean flag;
		// When hosted inside a parent activity, back is handed to the parent and reported as
		// handled; otherwise default handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK&&getParent()!=null) {
			getParent().onKeyDown(keyCode, event);
			flag = true;
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
