/*
 * Shows the details of one brokerage order: order number, amount in 元, creation day, house facts,
 * client contact, a fee breakdown, a handling comment and two image grids. onCreate binds the
 * views, takes the transaction passed in the Intent, creates empty URL lists with their grid
 * adapters, wires the listeners and then starts OrderDetailTask. The task posts the order number
 * with the user's city, agent id and verify code to AgentApi. When the result code is "1", the
 * first returned item replaces the transaction and initData fills the screen; otherwise an error
 * view is shown, and tapping it repeats the request.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.SolvivoBaoZhangTransation;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.SolvivoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看订单
 */
public class ViewOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Text views filled by initData; rows with no data get "- -" or are hidden together with their
	 * rows.
	 */
	private TextView tv_orderNumber, tv_orderSalary, tv_orderTime,
			tv_houseAddress, tv_houseType, tv_houseArea, tv_housePrice,
			tv_houseNumber, tv_houseRoom, tv_guestName, tv_guestMobile;
	private ImageView image_tel, image_arrow, iv_open;
	private MyGridView myGridView1, myGridView2;
	/**
	 * Starts as the Intent extra "transation" and is replaced by the first item of a successful
	 * server reply; the phone listener and initData both read it.
	 */
	private SolvivoBaoZhangTransation transation;
	private LinearLayout ll_error;
	private LinearLayout ll_house;
	private LinearLayout ll_guest;
	private LinearLayout ll_details;
	private TextView tv_water, tv_tel, tv_electricity, tv_hot, tv_gas,
			tv_health, tv_net, tv_management, tv_television;
	/**
	 * Image URLs for gridView1, split from propertycheckurl; urls2 does the same for gridView2
	 * from refundimgurls.
	 */
	private ArrayList<String> urls1;
	private ArrayList<String> urls2;
	/**
	 * Each adapter holds the same list object as its grid's URL field, so adding to urls1 or urls2
	 * and calling notifyDataSetChanged refreshes the grid.
	 */
	private ViewOrderAdapter adapter1, adapter2;
	private ScrollView scrollView;
	private LinearLayout ll_pic, ll_pic_wuye, ll_pic_jvjue,ll_reason;
	private LinearLayout ll_house_address, ll_house_type, ll_house_area,
			ll_house_price, ll_house_number, ll_house_room, ll_guest_name,
			ll_guest_tel;
	private View view1, view2, view3, view4, view5, 
			view6, view7, view8;
	/**
	 * Progress dialog owned by OrderDetailTask; set in onPreExecute and cleared in onPostExecute
	 * or onDestroy.
	 */
	private Dialog mDialog;
	private TextView tv_status,tv_desc;
	/**
	 * Screen metrics read once in onCreate; their width is the base for the comment text's layout
	 * width.
	 */
	DisplayMetrics dm;
	private SolvivoTextView tv_reason;
	private RelativeLayout rl_open;
	private TextView tv_open;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.view_order);
		setTitle("查看订单");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// initView must run first, because initData1 and registerListener use the views it binds.
		initView();
		initData1();
		registerListener();
		// Fetches fresh details using the order number from the Intent extra, so the screen is
		// filled only after the reply arrives.
		new OrderDetailTask().execute();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The page name sent to Analytics includes UtilsLog.version.
		Analytics.showPageView("搜房帮" + "-" + UtilsLog.version + "-" + "A-详情-查看订单页");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing when the activity is destroyed keeps its
		// window from outliving the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Wires the image-section toggle, both grids, the phone icon, the retry view and the comment
	 * expand toggle.
	 */
	private void registerListener() {
		image_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If either image section is visible, both are collapsed. Otherwise ll_pic is
				// opened and the sections are expanded.
				if (ll_pic_wuye.isShown() || ll_pic_jvjue.isShown()) {
					ll_pic_wuye.setVisibility(View.GONE);
					ll_pic_jvjue.setVisibility(View.GONE);
					image_arrow.setImageResource(R.drawable.my_dianping_shouqi);
				}else{
					ll_pic.setVisibility(View.VISIBLE);
					// Only sections whose URL list has entries are expanded, so an empty grid
					// never appears.
					if (urls1.size()>0) {
						ll_pic_wuye.setVisibility(View.VISIBLE);
					}
					if (urls2.size()>0) {
						ll_pic_jvjue.setVisibility(View.VISIBLE);
					}
					image_arrow.setImageResource(R.drawable.my_dianping_zhankai);
				}
				
			
			}
		});
		
		myGridView1.setOnItemClickListener(this);
		myGridView2.setOnItemClickListener(this);
		
		image_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no telephone the tap only turns the icon unclickable, and no dialog opens.
				if (!StringUtils.isNullOrEmpty(transation.telephone)) {
					image_tel.setClickable(true);
					ViewOrderActivity.getPhoneDialog(mContext, transation.telephone, true);
				}else{
					image_tel.setClickable(false);
					
				}
			}
		});
		
		// The error view is the only retry path; tapping it runs a new OrderDetailTask with the
		// same order number.
		ll_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new OrderDetailTask().execute();
			}
		});
		
		rl_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label text holds the state. "更多" means the comment is collapsed to 4 lines,
				// and SetLines(-1) expands it fully.
				if ("更多".equals(tv_open.getText().toString())) {
					tv_reason.SetLines(-1);
					tv_open.setText("收起");
					iv_open.setBackgroundResource(R.drawable.up_arrow);
				}else {
					tv_reason.SetLines(4);
					tv_open.setText("更多");
					iv_open.setBackgroundResource(R.drawable.down_arrow);
				}
			}
		});
	}
	
	
	/**
	 * 通过一个自定义的dialog来实现拨打电话功能
	 * @param mContext 上下文
	 * @param num 电话号码
	 * @param flag 传给拨号方法的标志
	 */
	public static void getPhoneDialog(final Context mContext,final String num,final boolean flag) {
		// Reuses another dialog layout, hiding its two balance views and putting the number into
		// its title view.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_qiangweituo_money, null);
		TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
		TextView tv_red_balance = (TextView)v.findViewById(R.id.tv_red_balance);
		tv_red_balance.setVisibility(View.GONE);
		TextView tv_account_balance = (TextView)v.findViewById(R.id.tv_account_balance);
		tv_account_balance.setVisibility(View.GONE);
		tv_title.setText(num);
		// The key listener handles BACK by dismissing the dialog and returns true, so the key is
		// consumed. Other keys return false.
		new AlertDialog.Builder(mContext).setOnKeyListener(
				new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode,
							KeyEvent event) {
						boolean r = false;
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							arg0.dismiss();
							r = true;
						}
						return r;
					}
				}).setTitle("").setView(v)
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			// Note the labels: the positive button reads 取消 and only dismisses, while the negative
			// button reads 呼叫 and dials.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "转" marks an extension; dial it as a pause
				if (num.contains("转")) {
					// Spaces are removed and 转 becomes a comma, so "400 123转 45" is dialled as
					// "400123,45". Numbers without 转 are passed unchanged, spaces included.
					String numother = num.replace(" ", "").replace("转", ",");
					IntentUtils.dialPhone(mContext,numother,flag);
				}else {
					IntentUtils.dialPhone(mContext,num,flag);
				}
			}
		}).show();
	}

	/**
	 * Binds every view by id. The view1…view8 fields are row dividers used by initData's
	 * last-divider logic.
	 */
	private void initView() {
		//父布局
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		
		//成交房源布局
		tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumber);
		tv_orderSalary = (TextView) findViewById(R.id.tv_orderSalary);
		tv_orderTime = (TextView) findViewById(R.id.tv_orderTime);
		
		//房屋布局
		tv_houseAddress = (TextView) findViewById(R.id.tv_houseAddress);
		tv_houseType = (TextView) findViewById(R.id.tv_houseType);
		tv_houseArea = (TextView) findViewById(R.id.tv_houseArea);
		tv_housePrice = (TextView) findViewById(R.id.tv_housePrice);
		tv_houseNumber = (TextView) findViewById(R.id.tv_houseNumber);
		tv_houseRoom = (TextView) findViewById(R.id.tv_houseRoom);
		//客户布局
		tv_guestName = (TextView) findViewById(R.id.tv_guestName);
		tv_guestMobile = (TextView) findViewById(R.id.tv_guestMobile);
		
		myGridView1 = (MyGridView) findViewById(R.id.gridView1);
		myGridView2 = (MyGridView) findViewById(R.id.gridView2);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
		tv_water = (TextView) findViewById(R.id.tv_water);
		tv_net = (TextView) findViewById(R.id.tv_net);
		tv_electricity = (TextView) findViewById(R.id.tv_electricity);
		tv_management = (TextView) findViewById(R.id.tv_management);
		tv_gas = (TextView) findViewById(R.id.tv_gas);
		tv_hot = (TextView) findViewById(R.id.tv_hot);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_health = (TextView) findViewById(R.id.tv_health);
		tv_television = (TextView) findViewById(R.id.tv_television);
		
		
	
		image_tel = (ImageView) findViewById(R.id.image_tel);
		image_arrow = (ImageView) findViewById(R.id.image_arrow);
		
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_house = (LinearLayout) findViewById(R.id.ll_house);
		ll_guest = (LinearLayout) findViewById(R.id.ll_guest);
		ll_details = (LinearLayout) findViewById(R.id.ll_details);
		ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
		tv_reason = (SolvivoTextView) findViewById(R.id.tv_reason);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
		ll_house_address = (LinearLayout) findViewById(R.id.ll_house_address);
		view1 = (View) findViewById(R.id.view1);
		ll_house_type = (LinearLayout) findViewById(R.id.ll_house_type);
		view2 = (View) findViewById(R.id.view2);
		ll_house_area = (LinearLayout) findViewById(R.id.ll_house_area);
		view3 = (View) findViewById(R.id.view3);
		ll_house_price = (LinearLayout) findViewById(R.id.ll_house_price);
		view4 = (View) findViewById(R.id.view4);
		ll_house_number = (LinearLayout) findViewById(R.id.ll_house_number);
		view5 = (View) findViewById(R.id.view5);
		ll_house_room = (LinearLayout) findViewById(R.id.ll_house_room);
		view6 = (View) findViewById(R.id.view6);
		ll_guest_name = (LinearLayout) findViewById(R.id.ll_guest_name);
		view7 = (View) findViewById(R.id.view7);
		ll_guest_tel = (LinearLayout) findViewById(R.id.ll_guest_tel);
		view8 = (View) findViewById(R.id.view8);
		ll_pic_wuye = (LinearLayout) findViewById(R.id.ll_pic_wuye);
		ll_pic_jvjue = (LinearLayout) findViewById(R.id.ll_pic_jvjue);
		rl_open = (RelativeLayout) findViewById(R.id.rl_open);
		tv_open = (TextView) findViewById(R.id.tv_open);
		iv_open = (ImageView) findViewById(R.id.iv_open);

	}

	private void initData1() {
		// May be null if the extra is missing. The request then goes out without an order number,
		// and initData does nothing.
		transation = (SolvivoBaoZhangTransation) getIntent().getSerializableExtra("transation");
		
		urls1 = new ArrayList<String>();
		urls2 = new ArrayList<String>();
		
		// Adapters start on empty lists; initData fills the lists later.
		adapter1 = new ViewOrderAdapter(mContext, urls1);
		myGridView1.setAdapter(adapter1);
		
		adapter2 = new ViewOrderAdapter(mContext, urls2);
		myGridView2.setAdapter(adapter2);
	}
	
	/**
	 * Copies the transaction into the views. It runs only from onPostExecute, after the
	 * transaction has been replaced with the server's item.
	 */
	private void initData() {
		
		if (transation != null) {	
			tv_desc.setFocusable(true);
			tv_desc.setFocusableInTouchMode(true);
			tv_desc.requestFocus();
			
			if (!StringUtils.isNullOrEmpty(transation.status_desc)) {
				tv_desc.setText(transation.status_desc);
			}else{
				tv_desc.setText("- -");
			}
			
			
			if (!StringUtils.isNullOrEmpty(transation.orderno)) {
				tv_orderNumber.setText(transation.orderno);
			}else{
				tv_orderNumber.setText("- -");
			}
			
			if (!StringUtils.isNullOrEmpty(transation.brokeragemount)) {
				tv_orderSalary.setText(transation.brokeragemount+"元");
			}else{
				tv_orderSalary.setText("- -");
			}
			
			if (!StringUtils.isNullOrEmpty(transation.createtime)) {
				// Shows only the text before the first space, for example "A B" shows "A"; a value
				// with no space is shown whole.
				int spaceIndex = transation.createtime.indexOf(" ");
				tv_orderTime.setText(spaceIndex >= 0 ? transation.createtime.substring(0, spaceIndex) : transation.createtime);
			}else{
				tv_orderTime.setText("- -");
			}
			
			// The house section is hidden only when all seven fields are empty. Otherwise each row
			// is shown or hidden on its own.
			if (StringUtils.isNullOrEmpty(transation.projname)&&
					StringUtils.isNullOrEmpty(transation.room)&&
					StringUtils.isNullOrEmpty(transation.hall)&&
					StringUtils.isNullOrEmpty(transation.buildingarea)&&
					StringUtils.isNullOrEmpty(transation.price)&&
					StringUtils.isNullOrEmpty(transation.block)&&
					StringUtils.isNullOrEmpty(transation.roomnumber)) {
				ll_house.setVisibility(View.GONE);
			}else{
				ll_house.setVisibility(View.VISIBLE);	
				if (!StringUtils.isNullOrEmpty(transation.projname)) {
					ll_house_address.setVisibility(View.VISIBLE);
					tv_houseAddress.setText(transation.projname);
					// ll_house's tag tracks the divider of the last visible row among view1…view5,
					// because each later visible row overwrites it.
					ll_house.setTag(view1);
				}else{
					ll_house_address.setVisibility(View.GONE);
					view1.setVisibility(View.GONE);
				}
				
				// The type row appears if either room or hall is set; a missing half is shown as
				// "- -室" or "- -厅".
				if (StringUtils.isNullOrEmpty(transation.room)&&StringUtils.isNullOrEmpty(transation.hall)) {
					ll_house_type.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
				}else{
					ll_house_type.setVisibility(View.VISIBLE);
					StringBuilder sb =new StringBuilder();
					if (!StringUtils.isNullOrEmpty(transation.room)) {
						sb.append(transation.room+"室");
					}else{
					sb.append("- -室");
					
					}
					if (!StringUtils.isNullOrEmpty(transation.hall)) {
						sb.append(transation.hall+"厅");
					}else{
						sb.append("- -厅");
					}
					tv_houseType.setText(sb.toString());
					ll_house.setTag(view2);
				}
				
				if (!StringUtils.isNullOrEmpty(transation.buildingarea)) {
					ll_house_area.setVisibility(View.VISIBLE);
					tv_houseArea.setText(transation.buildingarea + "平米");
					ll_house.setTag(view3);
				}else{
					ll_house_area.setVisibility(View.GONE);
					view3.setVisibility(View.GONE);
				}
				
				if (!StringUtils.isNullOrEmpty(transation.price)) {
					ll_house_price.setVisibility(View.VISIBLE);
					tv_housePrice.setText(transation.price + "万元");
					ll_house.setTag(view4);
				}else{
					ll_house_price.setVisibility(View.GONE);
					view4.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(transation.block)) {
					ll_house_number.setVisibility(View.VISIBLE);
					tv_houseNumber.setText(transation.block+"号楼");
					ll_house.setTag(view5);
				}else{
					ll_house_number.setVisibility(View.GONE);
					view5.setVisibility(View.GONE);
				}
				
				// When the room-number row is missing, view6 is hidden, and the check below then
				// hides the tagged divider. For example, with only projname and price set the tag
				// is view4, so view4 is hidden and nothing trails the price row.
				if (!StringUtils.isNullOrEmpty(transation.roomnumber)) {
					ll_house_room.setVisibility(View.VISIBLE);
					tv_houseRoom.setText(transation.roomnumber);
				}else{
					ll_house_room.setVisibility(View.GONE);
					view6.setVisibility(View.GONE);
				}
				
				// the last visible row must not be followed by a divider
				if (!view6.isShown()) {
					((View)ll_house.getTag()).setVisibility(View.GONE);
					view6.setVisibility(View.VISIBLE);
				}
			}
			
			
			// Same pattern for the client section. view7 is tagged when a name exists, and if the
			// phone row is missing, view7 is hidden below.
			if (StringUtils.isNullOrEmpty(transation.linkman) && StringUtils.isNullOrEmpty(transation.telephone)) {
				ll_guest.setVisibility(View.GONE);
			}else{
				ll_guest.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(transation.linkman)) {
					ll_guest_name.setVisibility(View.VISIBLE);
					tv_guestName.setText(transation.linkman);
					ll_guest.setTag(view7);
				}else{
					ll_guest_name.setVisibility(View.GONE);
					view7.setVisibility(View.GONE);
				}
				
				if (!StringUtils.isNullOrEmpty(transation.telephone)) {
					ll_guest_tel.setVisibility(View.VISIBLE);
					tv_guestMobile.setText(transation.telephone);
					// Re-enables the phone icon in case an earlier tap with no number disabled it.
					image_tel.setClickable(true);
				}else{
					ll_guest_tel.setVisibility(View.GONE);
					view8.setVisibility(View.GONE);
				}
				
				if (!view8.isShown()) {
					((View)ll_guest.getTag()).setVisibility(View.GONE);
					view8.setVisibility(View.VISIBLE);
				}
			}
			
			
			// The fee section is hidden only when all nine fees are empty. Otherwise every fee row
			// shows, with "- -" for missing ones.
			if (StringUtils.isNullOrEmpty(transation.waterfee) 
					&& StringUtils.isNullOrEmpty(transation.telephonefee)
					&& StringUtils.isNullOrEmpty(transation.electricfee)
					&& StringUtils.isNullOrEmpty(transation.heatingfee) 
					&& StringUtils.isNullOrEmpty(transation.gasfee)
					&& StringUtils.isNullOrEmpty(transation.healthfee)
					&& StringUtils.isNullOrEmpty(transation.broadbandfee)
					&& StringUtils.isNullOrEmpty(transation.propertyfee)
					&& StringUtils.isNullOrEmpty(transation.cablefee)) {
				ll_details.setVisibility(View.GONE);
			}else{
				ll_details.setVisibility(View.VISIBLE);
				
				if (!StringUtils.isNullOrEmpty(transation.waterfee)) {
					tv_water.setText(transation.waterfee+"元");
				}else{
					tv_water.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(transation.telephonefee)) {
					tv_tel.setText(transation.telephonefee+"元");
				}else{
					tv_tel.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(transation.electricfee)) {
					tv_electricity.setText(transation.electricfee+"元");
				}else{
					tv_electricity.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(transation.heatingfee)) {
					tv_hot.setText(transation.heatingfee+"元");
				}else{
					tv_hot.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(transation.gasfee)) {
					tv_gas.setText(transation.gasfee+"元");
				}else{
					tv_gas.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(transation.healthfee)) {
					tv_health.setText(transation.healthfee+"元");
				}else{
					tv_health.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(transation.broadbandfee)) {
					tv_net.setText(transation.broadbandfee+"元");
				}else{
					tv_net.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(transation.propertyfee)) {
					tv_management.setText(transation.propertyfee+"元");
				}else{
					tv_management.setText("- -");
				}
				if (!StringUtils.isNullOrEmpty(transation.cablefee)) {
					tv_television.setText(transation.cablefee+"元");
				}else{
					tv_television.setText("- -");
				}
			}
			Log.e("lylyly", "llll");
			// The comment is laid out against the screen width, then clipped to 4 lines with an
			// expand toggle if it runs longer.
			if (!StringUtils.isNullOrEmpty(transation.handlecomment)) {
				
				ll_reason.setVisibility(View.VISIBLE);
				Log.e("lylyly", "1111===="+transation.handlecomment);
				// At density 2.0 the padding is (int)(24 + 0.5) = 24 px, so on a 1080 px wide
				// screen the text width is 1056 px.
				float scale=getResources().getDisplayMetrics().density;
				UtilsLog.e("info", "scale========"+scale);
				// 12dp in pixels
				int padding=(int)(12*scale + 0.5f);
				UtilsLog.e("info", "a========"+padding);
				tv_reason.SetTextZM(transation.handlecomment, dm.widthPixels-padding);
				// getLines is read after SetTextZM, so the count reflects the width just given.
				if (tv_reason.getLines()>4) {
					tv_reason.SetLines(4);
					rl_open.setVisibility(View.VISIBLE);
				}else{
					tv_reason.SetLines(-1);
					rl_open.setVisibility(View.GONE);
				}
			}else{ 
				ll_reason.setVisibility(View.GONE);
			}
			
			
			// ll_pic opens if either URL string is set, but both sections start hidden and are
			// opened by the arrow toggle.
			if (StringUtils.isNullOrEmpty(transation.propertycheckurl) && StringUtils.isNullOrEmpty(transation.refundimgurls)) {
				ll_pic.setVisibility(View.GONE);
			}else{
				ll_pic.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(transation.propertycheckurl)) {
					ll_pic_wuye.setVisibility(View.GONE);
					// "a.jpg;b.jpg" gives two entries. Empty pieces between separators stay in the
					// list, and the adapter skips loading them.
					String[] s1 = transation.propertycheckurl.split(";");
					for (int i = 0; i < s1.length; i++) {
						urls1.add(s1[i]);
					}
					adapter1.notifyDataSetChanged();
				}else{
					ll_pic_wuye.setVisibility(View.GONE);
				}
				
				if (!StringUtils.isNullOrEmpty(transation.refundimgurls)) {
					ll_pic_jvjue.setVisibility(View.GONE);
					String[] s2 = transation.refundimgurls.split(";");
					
					for (int i = 0; i < s2.length; i++) {
						urls2.add(s2[i]);
					}
					adapter2.notifyDataSetChanged();
				}else{
					ll_pic_jvjue.setVisibility(View.GONE);
				}
			}
			

		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both grids share this listener, so the grid's id picks which URL list is opened.
		switch (parent.getId()) {
		case R.id.gridView1:
			if (urls1.size() > 0) {
				viewPic(urls1, position);
			}
			break;
			
		case R.id.gridView2:
			if (urls2.size() > 0) {
				viewPic(urls2, position);
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Joins the URLs with commas for ShowImagesActivity, for example [a, b, c] becomes "a,b,c",
	 * and passes the tapped position as "index".
	 */
	private void viewPic(ArrayList<String> urls, int position) {
		Intent intent = new Intent(mContext, ShowImagesActivity.class);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < urls.size(); i++) {
			if (i == urls.size()-1) {
				builder.append(urls.get(i));
			}else{
				builder.append(urls.get(i) + ",");
			}
		}
		intent.putExtra("housephotourl", builder.toString());
		intent.putExtra("index",position);
		startActivity(intent);
	}
	
	


	/**
	 * Grid adapter that shows one remote image per URL in the shared list.
	 */
	class ViewOrderAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> list;

		public ViewOrderAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("lylyly", "getView======="+position);
			ViewHolder holder = null;
			// Standard view-holder reuse: a new view is inflated only when none is recycled, and
			// the holder is kept in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.image_detail, null);
				holder.imageView = (RemoteImageView) convertView.findViewById(R.id.imageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String url = (String) getItem(position);
			// Empty URLs leave the image view as it is, so no load is started for them.
			if (!StringUtils.isNullOrEmpty(url)) {
				holder.imageView.setYxdCacheImage4Chat(url, R.drawable.load_error);
			}
			return convertView;
		}

		private class ViewHolder {
			private RemoteImageView imageView;
		}
	}

	
	
	/**
	 * Loads the order detail off the UI thread and switches between the content and the error
	 * view.
	 */
	class OrderDetailTask extends AsyncTask<Void, Void, QueryResult<SolvivoBaoZhangTransation>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_error.setVisibility(View.GONE);
			// No dialog is created while the activity is finishing; mDialog then stays null and
			// onPostExecute skips the dismiss.
			if (!isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}
		@Override
		protected QueryResult<SolvivoBaoZhangTransation> doInBackground(Void... params) {
			QueryResult<SolvivoBaoZhangTransation> queryResultByPullXml = null;
			try {
				// Request parameters: message name, the logged-in user's city, agent id and verify
				// code, plus the order number when one is known.
				Map<String,String> pairs=new HashMap<String,String>();
				pairs.put("messagename", "GetBrokerageOrderDetail");
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("AgentId", mApp.getUserInfo().agentid);
				if (transation!=null) {
					pairs.put("OrderNo", transation.orderno);
				}
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				queryResultByPullXml = AgentApi.getQueryResultByPullXml(pairs, "order", SolvivoBaoZhangTransation.class);
			} catch (Exception e) {
				UtilsLog.e("hahha", e.toString());
				queryResultByPullXml = null;
			}
			return queryResultByPullXml;
		}

		@Override
		protected void onPostExecute(QueryResult<SolvivoBaoZhangTransation> result) {
			super.onPostExecute(result);
			// The dialog is closed first so it goes away on every outcome.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			// Three outcomes: null shows the error view with a network toast, "1" shows the data,
			// and any other code shows the error view with the server's message.
			if (result == null) {
				ll_error.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				Utils.toast(mContext, "当前网络不可用！", 0);
			}else if("1".equals(result.result)){
				ll_error.setVisibility(View.GONE);
				List<SolvivoBaoZhangTransation> list = result.getList();
				// Only the first item is used. An empty list is shown as the error view.
				if (list == null || list.isEmpty()) {
					ll_error.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
					return;
				}
				// The server item fully replaces the Intent's transaction, including the telephone
				// the phone listener reads.
				transation = list.get(0);
				scrollView.setVisibility(View.VISIBLE);
				initData();
			}else{
				ll_error.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				Utils.toast(mContext, result.message, 0);
			}
		}
		
	}
	

}
