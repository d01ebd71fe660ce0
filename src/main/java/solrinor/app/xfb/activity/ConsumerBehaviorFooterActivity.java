/*
 * Shows a customer's recorded actions, fetched by the phone number passed in the launching intent.
 * onCreate binds the views and starts ConsumerBehaviorFooterListAsy, which posts the phone to a
 * server page and stores each non-empty list from four response roots in map under keys "0" to
 * "3". It then calls initData, which counts the map entries and fills one to four column
 * containers by calling addData0 to addData3. Each of those appends a title and one TextView line
 * per entry. Tapping the error panel re-runs the same fetch.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import solrinor.app.xfb.entity.AllAction;
import solrinor.app.xfb.entity.ListBeanResult;
import solrinor.app.xfb.net.HttpApi;

/**
 * T is used only to type the AsyncTask result and the ListBeanResult it carries; the lists read
 * from it are cast to ArrayList<AllAction>.
 */
public class ConsumerBehaviorFooterActivity<T> extends BaseActivity {
	/**
	 * Both come from intent extras in initView: name is shown in the header, and phone is sent as
	 * the Mobile request parameter.
	 */
	private String name, phone;
	private LinearLayout ll_footer_left1, ll_footer_right2, ll_footer_left3, ll_footer_right4,
			ll_linearlayout1, ll_linearlayout2, ll_linearlayout3, ll_linearlayout4, ll_huoyuedu,
			ll_null1, ll_null2, ll_null3, ll_error;
	private TextView tv_huoyuedu, tv_consumerName;
	private View shuxian_gray, shuxian_gray2, shuxian_gray3;
	private ScrollView sv_all;
	/**
	 * Two separate but identical parameter sets, each with a 7 px top and 10 px left margin;
	 * callers pass layoutparams for left-hand columns and layoutparams1 for right-hand ones.
	 */
	private LinearLayout.LayoutParams layoutparams, layoutparams1;
	private String cityName = null;
	private String newCode = null;
	/**
	 * Key "0" holds the apply_action list, "1" call_action, "2" exploreArea_action and "3"
	 * exporeHouse_action. Only non-empty lists are put here, so map.size() equals the number of
	 * columns initData shows.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * These four fields are overwritten with the server lists in onPostExecute; initData reads the
	 * lists only through map.
	 */
	ArrayList<AllAction> applyinfos = new ArrayList<AllAction>();
	ArrayList<AllAction> callinfos = new ArrayList<AllAction>();
	ArrayList<AllAction> areainfos = new ArrayList<AllAction>();
	ArrayList<AllAction> houseinfos = new ArrayList<AllAction>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_consumerbehaviorfooter);
		setTitle("大数据分析");
		Analytics.showPageView("新房帮app-2.6.1-大数据分析");
		// Keeps the soft keyboard hidden on entry and lets the window resize if it ever opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();
		// initView must run before the task, because doInBackground reads phone and onPostExecute
		// uses the views that initView binds.
		new ConsumerBehaviorFooterListAsy().execute();
	}

	private void initView() {
		sv_all = (ScrollView) findViewById(R.id.sv_all);
		ll_linearlayout1 = (LinearLayout) findViewById(R.id.ll_linearlayout1);
		ll_linearlayout2 = (LinearLayout) findViewById(R.id.ll_linearlayout2);
		ll_linearlayout3 = (LinearLayout) findViewById(R.id.ll_linearlayout3);
		ll_linearlayout4 = (LinearLayout) findViewById(R.id.ll_linearlayout4);
		ll_footer_left1 = (LinearLayout) findViewById(R.id.ll_footer_left1);
		ll_footer_left3 = (LinearLayout) findViewById(R.id.ll_footer_left3);
		ll_footer_right2 = (LinearLayout) findViewById(R.id.ll_footer_right2);
		ll_footer_right4 = (LinearLayout) findViewById(R.id.ll_footer_right4);
		ll_huoyuedu = (LinearLayout) findViewById(R.id.ll_huoyuedu);
		ll_null1 = (LinearLayout) findViewById(R.id.ll_null1);
		ll_null2 = (LinearLayout) findViewById(R.id.ll_null2);
		ll_null3 = (LinearLayout) findViewById(R.id.ll_null3);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		shuxian_gray = findViewById(R.id.shuxian_gray);
		shuxian_gray2 = findViewById(R.id.shuxian_gray2);
		shuxian_gray3 = findViewById(R.id.shuxian_gray3);
		LayoutInflater inflater = LayoutInflater.from(this);
		layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// LayoutParams margins are raw pixels, so the spacing differs with screen density.
		layoutparams.topMargin = 7;
		layoutparams.leftMargin = 10;
		layoutparams1.topMargin = 7;
		layoutparams1.leftMargin = 10;
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		tv_consumerName = (TextView) findViewById(R.id.tv_consumer_name);
        tv_huoyuedu = (TextView) findViewById(R.id.tv_huoyuedu);
		tv_consumerName.setText(name);
		
		// The error panel doubles as a retry button and launches a fresh task, since an AsyncTask
		// instance can only execute once.
		ll_error.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new ConsumerBehaviorFooterListAsy().execute();
			}
			
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void initData(){
		// n counts the non-empty action lists and selects the one-, two-, three- or four-column
		// layout below; with n of 0 no branch runs and no column is made visible.
		int n = map.size();
		Set<String> set = map.keySet();
		ArrayList<AllAction> list1 = null;
		ArrayList<AllAction> list2 = null;
		ArrayList<AllAction> list3 = null;
		ArrayList<AllAction> list0 = null;
		// Pulls each list out by its key; any key other than "0" to "3" is ignored, and a missing
		// key leaves its local list null.
		Iterator<String> iter = set.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if(key.equals("0"))
				list0 = (ArrayList<AllAction>) map.get(key);
			if(key.equals("1"))
				list1 = (ArrayList<AllAction>) map.get(key);
			if(key.equals("2"))
				list2 = (ArrayList<AllAction>) map.get(key);
			if(key.equals("3"))
				list3 = (ArrayList<AllAction>) map.get(key);
			}
		
		//1列
		if(n ==1){
			// With a single list present, only one of the four checks below passes, so that list
			// alone fills the left column.
			ll_linearlayout1.setVisibility(View.VISIBLE);
			ll_footer_left1.setVisibility(View.VISIBLE);
			if(list0 != null &&
					!StringUtils.isNullOrEmpty(list0.toString())){
	 			addData0(list0, ll_footer_left1, layoutparams);  
	 			ll_null1.setVisibility(View.VISIBLE);
	 			shuxian_gray.setVisibility(View.VISIBLE);
	 		}
			if(list1 != null &&
					!StringUtils.isNullOrEmpty(list1.toString())){
	 			addData1(list1, ll_footer_left1, layoutparams);  
	 			ll_null1.setVisibility(View.VISIBLE);
	 			shuxian_gray.setVisibility(View.VISIBLE);
	 		}
			if(list2 != null &&
					!StringUtils.isNullOrEmpty(list2.toString())){
	 			addData2(list2, ll_footer_left1, layoutparams);  
	 			ll_null1.setVisibility(View.VISIBLE);
	 			shuxian_gray.setVisibility(View.VISIBLE);
	 		}
			if(list3 != null &&
					!StringUtils.isNullOrEmpty(list3.toString())){
	 			addData3(list3, ll_footer_left1, layoutparams);
	 			ll_null1.setVisibility(View.VISIBLE);
	 			shuxian_gray.setVisibility(View.VISIBLE);
	 		}
		}
		
		//2列
		if(n ==2){
			// With two keys present, exactly one of the six pair checks below matches. The lower
			// key goes left and the higher key right; for keys "1" and "3", addData1 fills the
			// left column and addData3 the right.
			ll_linearlayout1.setVisibility(View.VISIBLE);
			ll_linearlayout2.setVisibility(View.VISIBLE);
			ll_footer_left1.setVisibility(View.VISIBLE);
			ll_footer_right2.setVisibility(View.VISIBLE);
			
			if(list0 != null && !StringUtils.isNullOrEmpty(list0.toString()) && 
					list1 != null && !StringUtils.isNullOrEmpty(list1.toString())){
	 			addData0(list0, ll_footer_left1, layoutparams);
	 			addData1(list1, ll_footer_right2, layoutparams1);
	 			ll_null2.setVisibility(View.VISIBLE);
	 			shuxian_gray2.setVisibility(View.VISIBLE);
	 		}
			
			if(list0 != null && !StringUtils.isNullOrEmpty(list0.toString()) && 
					list2 != null && !StringUtils.isNullOrEmpty(list2.toString())){
	 			addData0(list0, ll_footer_left1, layoutparams);
	 			addData2(list2, ll_footer_right2, layoutparams1);
	 			ll_null2.setVisibility(View.VISIBLE);
	 			shuxian_gray2.setVisibility(View.VISIBLE);
	 		}
			
			if(list0 != null && !StringUtils.isNullOrEmpty(list0.toString()) && 
					list3 != null && !StringUtils.isNullOrEmpty(list3.toString())){
	 			addData0(list0, ll_footer_left1, layoutparams);
	 			addData3(list3, ll_footer_right2, layoutparams1);
	 			ll_null2.setVisibility(View.VISIBLE);
	 			shuxian_gray2.setVisibility(View.VISIBLE);
	 		}
			
			if(list1 != null && !StringUtils.isNullOrEmpty(list1.toString()) && 
					list2 != null && !StringUtils.isNullOrEmpty(list2.toString())){
	 			addData1(list1, ll_footer_left1, layoutparams);
	 			addData2(list2, ll_footer_right2, layoutparams1);
	 			ll_null2.setVisibility(View.VISIBLE);
	 			shuxian_gray2.setVisibility(View.VISIBLE);
	 		}
			
			if(list1 != null && !StringUtils.isNullOrEmpty(list1.toString()) && 
					list3 != null && !StringUtils.isNullOrEmpty(list3.toString())){
	 			addData1(list1, ll_footer_left1, layoutparams);
	 			addData3(list3, ll_footer_right2, layoutparams1);
	 			ll_null2.setVisibility(View.VISIBLE);
	 			shuxian_gray2.setVisibility(View.VISIBLE);
	 		}
			
			if(list2 != null && !StringUtils.isNullOrEmpty(list2.toString()) && 
					list3!= null && !StringUtils.isNullOrEmpty(list3.toString())){
	 			addData2(list2, ll_footer_left1, layoutparams);
	 			addData3(list3, ll_footer_right2, layoutparams1);
	 			ll_null2.setVisibility(View.VISIBLE);
	 			shuxian_gray2.setVisibility(View.VISIBLE);
	 		}
		}
		
//		3列
		if(n ==3){
			// With three keys, exactly one key is missing, so exactly one of the four triple
			// checks matches. The two lowest keys fill the top row left and right, and the highest
			// fills left3. For example, when "1" is missing, the second block puts 0 in left1, 2
			// in right2 and 3 in left3.
			ll_linearlayout1.setVisibility(View.VISIBLE);
			ll_linearlayout2.setVisibility(View.VISIBLE);
			ll_linearlayout3.setVisibility(View.VISIBLE);
			ll_footer_left1.setVisibility(View.VISIBLE);
			ll_footer_left3.setVisibility(View.VISIBLE);
			ll_footer_right2.setVisibility(View.VISIBLE);
			
			if(list1 != null && list1.size() > 0 && 
					list2 != null && list2.size() > 0 &&
							list3 != null && list3.size() > 0){
				addData1(list1, ll_footer_left1, layoutparams);
	 			addData2(list2, ll_footer_right2, layoutparams1);
	 			addData3(list3, ll_footer_left3, layoutparams);
	 			ll_null3.setVisibility(View.VISIBLE);
	 			shuxian_gray3.setVisibility(View.VISIBLE);
	 		}
			
			if(list0 != null && list0.size() > 0 && 
					list2 != null && list2.size() > 0 &&
							list3 != null && list3.size() > 0){
				addData0(list0, ll_footer_left1, layoutparams);
	 			addData2(list2, ll_footer_right2, layoutparams1);
	 			addData3(list3, ll_footer_left3, layoutparams);
	 			ll_null3.setVisibility(View.VISIBLE);
	 			shuxian_gray3.setVisibility(View.VISIBLE);
	 		}
			
			if(list1 != null && list1.size() > 0 && 
					list0 != null && list0.size() > 0 &&
							list3 != null && list3.size() > 0){
				addData0(list0, ll_footer_left1, layoutparams);
	 			addData1(list1, ll_footer_right2, layoutparams1);
	 			addData3(list3, ll_footer_left3, layoutparams);
	 			ll_null3.setVisibility(View.VISIBLE);
	 			shuxian_gray3.setVisibility(View.VISIBLE);
	 		}
			
			if(list1 != null && list1.size() > 0 && 
					list2 != null && list2.size() > 0 &&
							list0 != null && list0.size() > 0){
				addData0(list0, ll_footer_left1, layoutparams);
	 			addData1(list1, ll_footer_right2, layoutparams1);
	 			addData2(list2, ll_footer_left3, layoutparams);
	 			ll_null3.setVisibility(View.VISIBLE);
	 			shuxian_gray3.setVisibility(View.VISIBLE);
	 		}
		}
	
//		4列
		if(n ==4){
			// All four keys are present and every list in map is non-empty, so no null checks are
			// needed here and each list gets its own container.
			ll_linearlayout1.setVisibility(View.VISIBLE);
			ll_linearlayout2.setVisibility(View.VISIBLE);
			ll_linearlayout3.setVisibility(View.VISIBLE);
			ll_linearlayout4.setVisibility(View.VISIBLE);
			ll_footer_left1.setVisibility(View.VISIBLE);
			ll_footer_left3.setVisibility(View.VISIBLE);
			ll_footer_right2.setVisibility(View.VISIBLE);
			ll_footer_right4.setVisibility(View.VISIBLE);
				addData0(list0, ll_footer_left1, layoutparams);
	 			addData1(list1, ll_footer_right2, layoutparams1);
	 			addData2(list2, ll_footer_left3, layoutparams);
	 			addData3(list3, ll_footer_right4, layoutparams1);
	 		}
	}

	/**
	 * Builds the column for the exporeHouse_action list: a title with the total entry count, then
	 * one line per entry that has a project name.
	 */
	private void addData3(ArrayList<AllAction> list3, LinearLayout linearlayout,
			LinearLayout.LayoutParams layoutparams) {
		TextView[] a = null;
		// The array holds the created TextViews by entry index; slots for entries without a name
		// stay null.
		if (list3 != null && list3.size() > 0) {
			a = new TextView[list3.size()];
		}
		for (int i = 0; i < list3.size(); i++) {
			// The title is added once, before the first entry, and its count includes entries that
			// have no name and therefore get no line.
			if (i == 0) {
				TextView tv_title3 = new TextView(this);
				tv_title3.setText("30天内浏览" + list3.size() + "个楼盘");
				tv_title3.setTextColor(Color.rgb(255, 255, 255));
				tv_title3.setTextSize(14);
				linearlayout.addView(tv_title3, layoutparams);
			}
			if (!StringUtils.isNullOrEmpty(list3.get(i).projname)) {
				a[i] = new TextView(this);
				a[i].setText(list3.get(i).projname);
				a[i].setTextColor(Color.rgb(255, 255, 255));
				a[i].setTextSize(12);
				linearlayout.addView(a[i], layoutparams);
				
				// A line becomes clickable only when the entry has both a city and a Newcode,
				// because the detail screen needs both.
				if(!StringUtils.isNullOrEmpty(list3.get(i).city) && (!StringUtils.isNullOrEmpty(list3.get(i).Newcode))){
					 addlisner(a[i], i, list3.get(i).city, list3.get(i).Newcode);
				}
			}
		}
	}

	/**
	 * Attaches a click handler that opens ScoreRulesActivity with the city and new code as extras,
	 * marked as coming from "loupandetail".
	 */
	private void addlisner(TextView tv, final int i, final String city, final String newcode) {
			tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(ConsumerBehaviorFooterActivity.this, ScoreRulesActivity.class);
						mIntent.putExtra("city", city);
						mIntent.putExtra("bindnewcode", newcode);
						mIntent.putExtra("from", "loupandetail");
						startActivity(mIntent);
					}
	    	});
	}

	/**
	 * Builds the column for the exploreArea_action list: a fixed title, then one line for each
	 * entry that has an area.
	 */
	private void addData2(ArrayList<AllAction> list2, LinearLayout linearlayout,
			LinearLayout.LayoutParams layoutparams) {
			for(int i=0;i<list2.size();i++)
			{
				StringBuilder sb = new StringBuilder();
 				TextView tv_area = null;
 				if (!StringUtils.isNullOrEmpty(list2.get(i).area)) {
 					// A fresh builder is made for each entry, so the separator appended here is
 					// always the last character and is removed again below. For example, area "X"
 					// becomes "X、" and is then shown as "X".
 					sb.append(list2.get(i).area + "、");
 				    tv_area = new TextView(this);
 				}
 				// The title is added on the first pass even when that entry has no area, so the
 				// header appears whenever the list is non-empty.
 				if (i == 0) {
 					TextView tv_title2 = new TextView(this);
 					tv_title2.setText("浏览区域");
 					tv_title2.setTextColor(Color.rgb(255, 255, 255));
 					tv_title2.setTextSize(14);
 					linearlayout.addView(tv_title2, layoutparams);
 				}
 				// entries without an area get no line
 				if (tv_area == null) {
 					continue;
 				}
 				CharSequence strs = null;
 				sb.deleteCharAt(sb.length() - 1);
 				strs = sb.toString();
 				tv_area.setText(strs);
 				tv_area.setTextColor(Color.rgb(255, 255, 255));
 				tv_area.setTextSize(12);
 				linearlayout.addView(tv_area, layoutparams);
 			}
	}

	/**
	 * Builds the column for the call_action list: a title with the total entry count, then for
	 * each entry its project name and, when a time is also present, that time reformatted.
	 */
	@SuppressLint("SimpleDateFormat")
	private void addData1(ArrayList<AllAction> list1, LinearLayout linearlayout,
			LinearLayout.LayoutParams layoutparams) {
			TextView[] tv1 = null;
			if (list1 != null && list1.size() > 0) {
				tv1 = new TextView[list1.size()];
			}
			for(int i = 0; i < list1.size(); i++){
	 			if (i == 0) {
	 				TextView tv_title1 = new TextView(this);
	 				tv_title1.setText("拨打电话" + list1.size() + "次");
	 				tv_title1.setTextColor(Color.rgb(255, 255, 255));
	 				tv_title1.setTextSize(14);
	 				linearlayout.addView(tv_title1, layoutparams1);
	 			}
	 			if (!StringUtils.isNullOrEmpty(list1.get(i).projname)) {
	 				tv1[i] = new TextView(this);
	 				tv1[i].setText(list1.get(i).projname);
	 				tv1[i].setTextColor(Color.rgb(255, 255, 255));
	 				tv1[i].setTextSize(12);
	 				linearlayout.addView(tv1[i], layoutparams1);
	 			}
	 			TextView tv_time= null;
	 			// The time line is tied to the name: an entry with a time but no project name
	 			// shows neither.
	 			if (!StringUtils.isNullOrEmpty(list1.get(i).projname) && !StringUtils.isNullOrEmpty(list1.get(i).time)) {
	 				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			        try {
			     		tv_time = new TextView(this);
			     		// Parsing and re-formatting with the same pattern normalises the text.
			     		// Lenient parsing accepts a month written as 1 and re-formatting outputs
			     		// it as 01, while any text after the seconds is dropped because
			     		// parse(String) need not consume the whole string.
			     		tv_time.setText(dateFormat.format((dateFormat.parse(list1.get(i).time))));
					} catch (ParseException e) {
						e.printStackTrace();
					}
			     	// Styling and adding happen outside the try, so they run for every entry that
			     	// reaches the time branch.
			     	tv_time.setTextColor(Color.rgb(255, 255, 255));
			     	tv_time.setTextSize(11);
			     	linearlayout.addView(tv_time, layoutparams1);
	 			} 
	 		}
	}

	/**
	 * Builds the column for the apply_action list in the same shape as addData1: a counted title,
	 * then the project name and formatted time of each entry.
	 */
	@SuppressLint("SimpleDateFormat")
	private void addData0(ArrayList<AllAction> list0, LinearLayout linearlayout,
			LinearLayout.LayoutParams layoutparams) {
		TextView[] tv0 = null;
		if (list0 != null && list0.size() > 0) {
			tv0 = new TextView[list0.size()];
		}
		for(int i = 0; i < list0.size(); i++){
 			if (i == 0) {
 				TextView tv_title0 = new TextView(this);
 				tv_title0.setText("报名" + list0.size() + "次");
 				tv_title0.setTextColor(Color.rgb(255, 255, 255));
 				tv_title0.setTextSize(14);
 				linearlayout.addView(tv_title0, layoutparams);
 			}
 			if (!StringUtils.isNullOrEmpty(list0.get(i).projname)) {
 				tv0[i] = new TextView(this);
 				tv0[i].setText(list0.get(i).projname);
 				tv0[i].setTextColor(Color.rgb(255, 255, 255));
 				tv0[i].setTextSize(12);
 				linearlayout.addView(tv0[i], layoutparams);
 			}
 			TextView tv_time= null;
 			if (!StringUtils.isNullOrEmpty(list0.get(i).projname) && !StringUtils.isNullOrEmpty(list0.get(i).time)) {
 				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		        try {
		     		tv_time = new TextView(this);
		     		// The same parse-then-format normalisation as in addData1 is applied to the
		     		// entry's time.
		     		tv_time.setText(dateFormat.format((dateFormat.parse(list0.get(i).time))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
		     	tv_time.setTextColor(Color.rgb(255, 255, 255));
		     	tv_time.setTextSize(11);
		     	linearlayout.addView(tv_time, layoutparams);
 			} 
 		}
	}
	
	/**
	 * Loads all four action lists in one request, with a progress dialog shown for the whole load.
	 */
	private class ConsumerBehaviorFooterListAsy extends AsyncTask<String, Void, ListBeanResult<T>> {
		/**
		 * The dialog is created in onPreExecute and dismissed either in onCancelled or in
		 * onPostExecute.
		 */
		Dialog dialog = null;
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so this is
			// the only place the dialog is closed on that path.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中，请稍候...");
			// Dismissing the dialog, for example with the back key, cancels the task, so no result
			// is applied.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ConsumerBehaviorFooterListAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected ListBeanResult<T> doInBackground(String... params) {
			ListBeanResult<T> customerPullXml2 = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("Mobile", phone);
				// roots and obj are parallel arrays, with one AllAction prototype per root name.
				// onPostExecute reads the result map back by these same root names.
				String[] roots = { "apply_action", "call_action", "exploreArea_action", "exporeHouse_action" };
				Object[] obj = { new AllAction(), new AllAction(), new AllAction(), new AllAction() };
				// Any exception is caught and null is returned, which onPostExecute handles as a
				// connection failure.
				customerPullXml2 = HttpApi.getCustomerPullXml2("475.aspx",pairs, roots, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return customerPullXml2;
		}

		@Override
		protected void onPostExecute(ListBeanResult<T> result) {
			super.onPostExecute(result);
			// Dismissing here also fires the listener's cancel(true), but the task has already
			// finished at this point, so that call has no effect.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(result != null){
				ll_error.setVisibility(View.GONE);
				// Data is applied only when the base result code is exactly "21000". Any other or
				// empty code shows a toast and swaps the scroll view for the error panel.
				if(!StringUtils.isNullOrEmpty(result.getBaseBean().result) && "21000".equals(result.getBaseBean().result)){
					 // If the code matches but the map is null, nothing further changes: the error
					 // panel stays hidden and the scroll view keeps its current visibility.
					 if(result.getMap() != null){
						    sv_all.setVisibility(View.VISIBLE);
						    applyinfos = (ArrayList<AllAction>) result.getMap().get("apply_action");
							// Empty or absent lists are left out of map, which keeps map.size()
							// equal to the column count that initData uses.
							if (applyinfos != null && applyinfos.size() > 0) {
								map.put("0", applyinfos);
							}
							callinfos = (ArrayList<AllAction>) result.getMap().get("call_action");
							if (callinfos != null && callinfos.size() > 0) {
								map.put("1", callinfos);
							}
							areainfos = (ArrayList<AllAction>) result.getMap().get("exploreArea_action");
							if (areainfos != null && areainfos.size() > 0) {
								map.put("2", areainfos);
							}
							houseinfos = (ArrayList<AllAction>) result.getMap().get("exporeHouse_action");
							if (houseinfos != null && houseinfos.size() > 0) {
								map.put("3", houseinfos);
							}
							// An isLogin of "1" shows one label, and any other non-empty value
							// shows the other; an empty value leaves the text unchanged.
							if(!StringUtils.isNullOrEmpty(result.getBaseBean().isLogin)){
								if("1".equals(result.getBaseBean().isLogin))   
							         tv_huoyuedu.setText("活跃");
								else
									tv_huoyuedu.setText("不活跃");
							}
							// Runs last, after every list has been stored, because initData picks
							// its layout from the final map size.
							initData();
					   }
				}else{
					Utils.toast(mContext, "客户暂无行为足迹");
					sv_all.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
				}
			}else{
				// A null result comes only from a failure inside doInBackground; the error panel
				// shown here retries when tapped.
				Utils.toast(mContext, "网络连接失败，请重试！");
				sv_all.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}
}
