/*
 * Shows one scheduled-refresh log entry, read from the "houselist" extra that OrderLogListActivity
 * puts on its intent. onCreate sets the layout and title, binds the views, fills them, then makes
 * the header's left text close the screen. Each field is shown only when its source values are
 * non-empty; otherwise the view is cleared to "". onStart records a page view tagged with the app
 * version.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.SelRefreshHouseList;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

public class OrderLogDetailActivity extends BaseActivity{

	private TextView tv_projectname,tv_room_hall,tv_buildarea,tv_price,tv_set_time,tv_refresh_date,tv_time,tv_refresh_type;
	private Dialog mProcessDialog;
	private TextView tv_header_left;
	private LinearLayout ll_loading_error;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.order_log_detail);
		setTitle("查看预约日志");
		initView();
		setData();
		registerListener();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-详情-预约刷新-预约日志详情页");
	}
	private void initView() {
		tv_projectname =(TextView) findViewById(R.id.tv_projectname);
		tv_room_hall =(TextView) findViewById(R.id.tv_room_hall);
		tv_buildarea =(TextView) findViewById(R.id.tv_buildarea);
		tv_price =(TextView) findViewById(R.id.tv_price);
		tv_set_time =(TextView) findViewById(R.id.tv_set_time);
		tv_refresh_date =(TextView) findViewById(R.id.tv_refresh_date);
		tv_time =(TextView) findViewById(R.id.tv_time);
		tv_refresh_type =(TextView) findViewById(R.id.tv_refresh_type);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		ll_loading_error = (LinearLayout) findViewById(R.id.ll_loading_error);
	}
	private void setData() {
		SelRefreshHouseList houselist = (SelRefreshHouseList) getIntent().getSerializableExtra("houselist");
		// The title line needs all three of project name, purpose and house id; e.g. name "X",
		// purpose "住宅" and id "123" give "X[住宅] [ID:123]".
		if(!StringUtils.isNullOrEmpty(houselist.projname)&&!StringUtils.isNullOrEmpty(houselist.purpose)&&!StringUtils.isNullOrEmpty(houselist.houseid)){
			tv_projectname.setText(houselist.projname + "[" + houselist.purpose + "] [ID:" + houselist.houseid + "]");
		}else{
			tv_projectname.setText("");
		}
		// Room and hall appear as "N室M厅" except for offices (写字楼) and shops (商铺), where the row is
		// hidden.
		if (!StringUtils.isNullOrEmpty(houselist.room) && !StringUtils.isNullOrEmpty(houselist.hall)) {
			if ("写字楼".equals(houselist.purpose)) {
				tv_room_hall.setVisibility(View.GONE);
			}
			if ("商铺".equals(houselist.purpose)) {
				tv_room_hall.setVisibility(View.GONE);
			} else {
				tv_room_hall.setText(houselist.room + "室" + houselist.hall + "厅");
			}
		}else{
			tv_room_hall.setText("");
		}
		if(!StringUtils.isNullOrEmpty(houselist.buildingarea)){
			tv_buildarea.setText(houselist.buildingarea + "平");
		}else{
			tv_buildarea.setText("");
		}
		if(!StringUtils.isNullOrEmpty(houselist.price) && !StringUtils.isNullOrEmpty(houselist.pricetype)){
			tv_price.setText(houselist.price + houselist.pricetype);
		}else {
			tv_price.setText("");
		}
		if (!StringUtils.isNullOrEmpty(houselist.settime)) {
			// The date plus hours and minutes (the first 16 characters) of settime are shown, or
			// the whole value when it is shorter.
			String newdate = houselist.settime.substring(0, Math.min(16, houselist.settime.length()));
			tv_set_time.setText(newdate);
		} else {
			tv_set_time.setText("");
		}
		if (!StringUtils.isNullOrEmpty(houselist.startdate)&&!StringUtils.isNullOrEmpty(houselist.enddate)) {
			// Only the part before the first space is kept, so a value holding a date and a time
			// shows just the date, and the range reads "start至end".
			String startdate = houselist.startdate.split(" ")[0];
			String enddate = houselist.enddate.split(" ")[0];
			tv_refresh_date.setText(startdate+"至"+enddate);
		}else {
			tv_refresh_date.setText("");
		}
		if(!StringUtils.isNullOrEmpty(houselist.reftimes)){
			String rtime = "";
			// Times are comma-separated. Each is followed by a space, then "|" unless it is the
			// last, then another space. E.g. "8:00,12:00" becomes "8:00 | 12:00  " with two
			// trailing spaces. The text is reset on every pass, so the last pass leaves the full
			// string.
			String[] newstr = new String(houselist.reftimes.toString()).split(",");
			for (int i=0;i<newstr.length;i++) {
				rtime = rtime + newstr[i] + " " +((newstr.length - 1==i)?"":"|")+" ";
				tv_time.setText(rtime);
			}
		}else{
			tv_time.setText("");
		}
		// The refresh type is always shown as automatic, whatever the entry holds.
		tv_refresh_type.setText("自动");
	
	}
	private void registerListener() {
		tv_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
