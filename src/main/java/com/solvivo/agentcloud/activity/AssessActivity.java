/*
 * Shows a house-price trend chart for the logged-in agent's city, or a list of supported cities
 * when that city is not in the built-in list. On create, the header is set up, the activity
 * registers as the location listener, and display() takes the city from the user info and calls
 * loadData(). loadData() picks the visible layout, then fetches the chart on a background thread:
 * AgentApi.getURL yields the image address, and loadBitmap downloads and decodes it using the HTTP
 * client's headers. The handler applies the result on the main thread and records isSuccess, which
 * controls whether tapping the chart area retries. Location callbacks replace the city and reload,
 * or show an error panel whose tap re-runs display().
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.manager.SolvivoLocationManager;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AssessActivity extends BaseActivity implements
		SolvivoLocationManager.SolvivoLocationListener {

	private ImageView iv_pinggu;
	private LinearLayout ll_pinggu;
	private Button btn_pinggu;
	private TextView tv_pinggu_title;
	/**
	 * Set only by the handler: true after a chart decoded, false after a failed load; the
	 * chart-area tap retries only while this is false.
	 */
	private boolean isSuccess = false;

	/**
	 * Stays null until display() (logged in) or locationSuccess() sets it; the chart-area tap
	 * checks it before calling loadData().
	 */
	private String city = null;

	LinearLayout ll_error;

	// title
	LinearLayout rl_header;
	LinearLayout ll_header_left;
	LinearLayout ll_header_right;
	TextView tv_header_left;
	TextView tv_header_middle;
	TextView tv_header_right;

	/**
	 * Obtained from the application in initData(), with this activity registered as its listener
	 * so locationSuccess/locationError are called here.
	 */
	private SolvivoLocationManager locationManager = null;
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.assess);
		setTitle("房产评估");
		initData();
		initView();
		registerLinster();

		// 首页判断是否登录
		display();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a showing dialog only while the activity is not finishing, and clears the
		// reference whenever it was showing.
		if (dialog != null && dialog.isShowing()) {
			if (!isFinishing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	private void initData() {
		locationManager = mApp.getSolvivoLocationManager();
		locationManager.setSolvivoLocationListener(this);
	}

	private void initView() {
		rl_header = (LinearLayout) findViewById(R.id.header);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);

		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);

		tv_header_middle.setText("房产评估");
		tv_header_right.setText("评估历史");
		tv_header_left.setText("返回");

		ll_header_right.setVisibility(View.VISIBLE);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_pinggu = (ImageView) findViewById(R.id.iv_pinggu);
		ll_pinggu = (LinearLayout) findViewById(R.id.ll_pinggu);
		btn_pinggu = (Button) findViewById(R.id.btn_pinggu);
		tv_pinggu_title = (TextView) findViewById(R.id.tv_pinggu_title);

		ll_error = (LinearLayout) findViewById(R.id.ll_error);

	}

	/**
	 * 注册监听
	 */
	private void registerLinster() {
		// Both header/button handlers log an analytics click event before opening the target
		// screen.
		btn_pinggu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
						+ "A-查房价首页", "点击", "开始评估");
				Intent intent = new Intent();
				intent.setClass(AssessActivity.this, AssessListActivity.class);
				startActivity(intent);
			}
		});
		ll_header_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
						+ "A-查房价首页", "点击", "评估历史");
				Intent intent = new Intent();
				intent.setClass(mContext, AssessHistoryActivity.class);
				startActivity(intent);

			}
		});
		ll_pinggu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry only after a failed load and once a city is known, so a loaded chart is
				// not fetched again and loadData() never runs with a null city from here.
				if (!isSuccess && city != null) {
					loadData();
				}
			}
		});
		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-runs the login-based load; if the user is not logged in this does nothing.
				display();
			}
		});
	}

	private void display() {
		// When not logged in nothing is loaded and the city stays as it was.
		if (AgentApp.isLogin()) {
			// 获取经纪人所在的城市
			rl_header.setVisibility(View.GONE);
			city = mApp.getUserInfo().city;
			loadData();
		}

	}
	//判断当前城市是否开通了查房价服务
	public static boolean getCity(String city){
		boolean b=false;
		for (int i= 0;i<citys.length;i++) {
			String c=citys[i];
			if(city.equals(c)){
				b=true;
				break;
			}
		}
		return b;
	}

	public static final String[] citys = { "北京", "上海", "深圳", "广州", "苏州", "成都",
			 "南京", "杭州", "天津","武汉", "重庆", "大连",
			"青岛", "西安", "石家庄", "东莞", "济南", "南昌", "郑州", "无锡", "昆明",
			"太原", "常州", "福州", "宁波", "厦门", "烟台", "长春", "珠海", "呼和浩特",
			"惠州", "合肥", "徐州", "秦皇岛", "泰州", "扬州", "昆山", "南通", "沈阳", 
			"洛阳", "吉林", "唐山", "威海", "南宁","贵阳","潍坊", "中山", 
			"长沙", "芜湖", "兰州", "佛山" };

	/**
	 * 更新图片
	 */
	private void loadData() {
		HashMap<String, String> map = new HashMap<String, String>();
		ScrollView assessView=(ScrollView)findViewById(R.id.assess);
		ScrollView assessNotOpenLayout=(ScrollView)findViewById(R.id.assessnotopen);
		// Either branch is followed by the chart request below; only the visible layout differs.
		// Example for the list text: {"A","B"} gives "[A, B]" from Arrays.toString, the regex
		// strips brackets and whitespace to "A,B", and the final replace yields "A，B" with a
		// full-width comma.
		if(!getCity(city)){
			assessView.setVisibility(View.GONE);
			assessNotOpenLayout.setVisibility(View.VISIBLE);
			TextView opencities=(TextView)assessNotOpenLayout.findViewById(R.id.opencities);
			opencities.setText(Arrays.toString(citys).replaceAll("[\\[\\]\\s]", "")
					.replace(",", "，"));
		}else {
			assessView.setVisibility(View.VISIBLE);
			assessNotOpenLayout.setVisibility(View.GONE);
		}
		// Shows the loading background until the handler replaces it with the bitmap or the error
		// background.
		iv_pinggu.setBackgroundResource(R.drawable.pinggu_loading);
		tv_pinggu_title.setText(city + "房价走势图");
		map.put("city", city);
		map.put("messagename", "getpiczst");
		map.put("wide", "460");
		// Network work runs off the main thread; the result goes back through handler, since views
		// may only be changed on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String s = null;
				try {
					// If getURL throws, s stays null; loadBitmap then fails on new URL(null),
					// catches it and returns null, so the handler shows the error background.
					s = AgentApi.getURL(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Bitmap b = loadBitmap(s);
				Message msg = handler.obtainMessage();
				msg.obj = b;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on the main thread's looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bitmap b = (Bitmap) msg.obj;
			if (b != null) {
				iv_pinggu.setImageBitmap(b);
				isSuccess = true;
			} else {
				iv_pinggu.setImageBitmap(null);
				iv_pinggu.setBackgroundResource(R.drawable.pinggu_error);
				isSuccess = false;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 加载图片
	 */
	private Bitmap loadBitmap(String urlStr) {
		Bitmap temp = null;
		try {
			URL url = new URL(urlStr);
			URLConnection conn;
			conn = url.openConnection();
			// Copies every header from the shared HTTP client onto this connection before
			// connecting; a null map means no extra headers.
			Map<String, String> headrs = AgentHttpClient.getHeadrs();
			if (headrs != null) {
				for (String key : headrs.keySet()) {
					conn.setRequestProperty(key, headrs.get(key));
				}
			}
			conn.connect();
			InputStream is = conn.getInputStream();
			temp = BitmapFactory.decodeStream(is);
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Repeats the header-right click behaviour: the same analytics event, then opens the history
	 * screen.
	 */
	public void handleHeaderEventRight1() {
		Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A-查房价首页",
				"点击", "评估历史");
		Intent intent = new Intent();
		intent.setClass(this, AssessHistoryActivity.class);
		startActivity(intent);
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		ll_error.setVisibility(View.GONE);
		// The located city replaces the one taken from the user info, and the chart reloads for
		// it.
		city = locationInfo.getCity();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		loadData();
	}

	@Override
	public void locationError() {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Utils.toast(mContext, "定位失败");
		// Shows the error panel; tapping it calls display() again.
		ll_error.setVisibility(View.VISIBLE);
	}

}
