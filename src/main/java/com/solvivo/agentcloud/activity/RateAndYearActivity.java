/*
 * Shows a pick list for either a mortgage term or a named set of loan rates, chosen by the "type"
 * extra, and hands the pick back to the caller with result code 100. In term mode the rows come
 * from R.array.mortgage and the result is a month count. In rate mode the rate sets come from the
 * "loan_info_new" preferences, or from the bundled loan_info.xml asset when no name is stored
 * there. Each comma-separated field is split into parallel arrays indexed by list position, and
 * the tapped position picks one value from each. onCreate must run initData before display,
 * because display branches on the type that initData reads.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.LoanRateInfo;
import com.solvivo.agentcloud.net.XmlParserManager;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class RateAndYearActivity extends BaseActivity {
	private SharedPreferences loanRateShare;
	private LoanRateInfo loanRateInfo = null;
	private ListView lv;
	private MyArrayAdapter adapter = null;
	/**
	 * Values of the "type" extra; initData falls back to RATE when the caller sends none.
	 */
	public final static int YEAR = 0, RATE = 1;
	private int type = 0;// 0：年数 1：利率
	private String[] arr;
	/**
	 * Row that shows the check icon in term mode, taken from the caller's "data" extra.
	 */
	private int checkItem;
	private static final String LOAN_INFO = "loan_info_new";// 贷款信息最新文件
	private static final String LOAN_NAME = "loan_name";
	private static final String LOAN_STATE = "loan_state";
	private static final String LOAN_TIME = "loan_time";
	private static final String COMMERCE_1 = "commerce_1";
	private static final String COMMERCE_1_3 = "commerce_1_3";
	private static final String COMMERCE_3_5 = "commerce_3_5";
	private static final String COMMERCE_5_30 = "commerce_5_30";
	private static final String RESERVE_1_5 = "reserve_1_5";
	private static final String RESERVE_5_30 = "reserve_5_30";

	/**
	 * Parallel arrays filled by initRateData: entry i of each belongs to the rate set named
	 * names[i], so the click handler reads all of them at the same position.
	 */
	private String[] names = null;
	private String[] commerce_1s = null;
	private String[] commerce_1_3s = null;
	private String[] commerce_3_5s = null;
	private String[] commerce_5_30s = null;
	private String[] reserve_1_5s = null;
	private String[] reserve_5_30s = null;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.rate_and_year);
		initData();
		initView();
		registerListener();
		display();
	}



	private void initData() {
		loanRateShare = mContext.getSharedPreferences(LOAN_INFO, MODE_PRIVATE);
		// The default of 1 means a caller that omits "type" gets the rate list.
		type = getIntent().getIntExtra("type", 1);
	}



	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
	}

	private void registerListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (type == YEAR) {
					Intent intent = new Intent();
					// Position 0 gives 12 months and position 2 gives 36, so the result is always
					// a multiple of 12.
					int year = (position + 1) * 12;
					// 存放的都是月
					intent.putExtra("data", year);
					setResult(100, intent);
					finish();
				}else{
					// Every rate field and the name come from the same index, so the caller
					// receives one consistent rate set.
					Intent intent = new Intent();
					intent.putExtra("commerce_1", commerce_1s[position]);
					intent.putExtra("commerce_1_3", commerce_1_3s[position]);
					intent.putExtra("commerce_3_5", commerce_3_5s[position]);
					intent.putExtra("commerce_5_30", commerce_5_30s[position]);
					intent.putExtra("reserve_1_5", reserve_1_5s[position]);
					intent.putExtra("reserve_5_30", reserve_5_30s[position]);
					intent.putExtra("name_new", names[position]);
					setResult(100, intent);
					finish();
				}
			}
		});

	}

	private void display() {
		if (type == YEAR) {
			setTitle("请选择按揭年数");
			// The incoming "data" is read as a 1-based row number: 3 gives checkItem 2, and the
			// default of 1 gives row 0.
			checkItem = getIntent().getIntExtra("data", 1) - 1;
			arr = getResources().getStringArray(R.array.mortgage);
			adapter = new MyArrayAdapter(RateAndYearActivity.this, arr,checkItem);
			lv.setAdapter(adapter);
			// Scrolls the list so the pre-checked row is visible when the screen opens.
			lv.setSelection(checkItem);
		} else {
			setTitle("请选择利率");

			// loadRateFromShare always leaves a non-null object with empty-string defaults, so the
			// XML fallback below also runs when no rate name has been stored yet.
			loadRateFromShare();
			if (loanRateInfo == null || !loanRateShare.contains(LOAN_NAME)) {
				loadRateFromXml();
			}
				initRateData();
		}
	}

	
	/**
	 * 获取利率名称所在的位置，找不到时返回0
	 * @param name
	 * @return
	 */
	private int getIndex(String name){
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}
	
	
	/**
	 * 初始化利率信息
	 */
	private void initRateData() {
		try {
			// Spaces are removed before splitting, so "A, B" becomes ["A","B"]. An empty stored
			// string becomes a one-element array holding "".
			names = loanRateInfo.name.replaceAll(" ", "").split(",");
			commerce_1s = loanRateInfo.commerce_1.replaceAll(" ", "").split(",");
			commerce_1_3s = loanRateInfo.commerce_1_3
					.replaceAll(" ", "").split(",");
			commerce_3_5s = loanRateInfo.commerce_3_5
					.replaceAll(" ", "").split(",");
			commerce_5_30s = loanRateInfo.commerce_5_30
					.replaceAll(" ", "").split(",");
			reserve_1_5s = loanRateInfo.reserve_1_5.replaceAll(" ", "").split(
					",");
			reserve_5_30s = loanRateInfo.reserve_5_30
					.replaceAll(" ", "").split(",");
			// The checked row is the one whose name equals the caller's "data" string, not a row
			// number as in term mode.
			adapter = new MyArrayAdapter(RateAndYearActivity.this, names, getIndex(getIntent().getStringExtra("data")));
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 初始化界面数据时加载SharedPreferences中相关贷款数据
	 */
	private void loadRateFromShare() {
		loanRateInfo = new LoanRateInfo();
		try {
		loanRateInfo.name = loanRateShare.getString(LOAN_NAME, "");
		loanRateInfo.state = loanRateShare.getString(LOAN_STATE, "");
		loanRateInfo.time = loanRateShare.getString(LOAN_TIME, "1000");

		loanRateInfo.commerce_1 = loanRateShare.getString(COMMERCE_1, "");
		loanRateInfo.commerce_1_3 = loanRateShare
				.getString(COMMERCE_1_3, "");
		loanRateInfo.commerce_3_5 = loanRateShare
				.getString(COMMERCE_3_5, "");
		loanRateInfo.commerce_5_30 = loanRateShare.getString(
				COMMERCE_5_30, "");
		loanRateInfo.reserve_1_5 = loanRateShare.getString(RESERVE_1_5,
				"");
		loanRateInfo.reserve_5_30 = loanRateShare.getString(
				RESERVE_5_30, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载Xml文件数据
	 */
	private void loadRateFromXml() {
		InputStream inputStream = null;
		try {
			inputStream = getResources().getAssets().open("loan_info.xml");
			if (inputStream == null) {
				Utils.toast(mContext, "打开文件利率失败!");
				finish();
				return;
			}
			// The whole asset is read into one string before XmlParserManager turns it into a
			// LoanRateInfo.
			String xmls = StringUtils.getStringByStream(inputStream);
			/**
			 * 执行XML的解析
			 */
			loanRateInfo = XmlParserManager.getBean(xmls, LoanRateInfo.class);

			/**
			 * 判断LoanRateInfo是否为空
			 */
			if (loanRateInfo == null) {
				Utils.toast(mContext, "初始化利率失败!");
				finish();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Single-choice row adapter. The first row gets a top-rounded background, the last a bottom
	 * one and the rest a middle one. Only the row at checkItem shows the icon.
	 */
	class MyArrayAdapter extends BaseAdapter {
		ArrayList<String> list = null;
		LayoutInflater inflater = null;
		/**
		 * A value outside 0..count-1, such as -1 from a "data" extra of 0, marks no row.
		 */
		int checkItem = 0;

		public MyArrayAdapter(Context mContext, ArrayList<String> list, int index) {
			this.list = list;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.checkItem = index;
		}
		
		public MyArrayAdapter(Context mContext, String[] mstrs, int index) {
			// Wraps the array in a new ArrayList, so the adapter's list is separate from the array
			// it was built from.
			this.list = new ArrayList<String>(Arrays.asList(mstrs));
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.checkItem = index;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.rate_year_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_text);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
			// In a one-row list, position 0 matches here first, so that single row gets the top
			// shape.
			if (position == 0) {
				view.setBackgroundResource(R.drawable.shape_top);
			} else if (position == list.size() - 1) {
				view.setBackgroundResource(R.drawable.shape_bottom);
			} else {
				view.setBackgroundResource(R.drawable.shape_middle);
			}
			if (position == checkItem)
				iv.setVisibility(View.VISIBLE);
			else
				iv.setVisibility(View.GONE);
			tv.setText(list.get(position));
			return view;
		}
	}
}
