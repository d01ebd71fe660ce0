/*
 * Shows a paged list of rental listings under three tabs, and each tab maps to the source code
 * sent to the server: the first tab sends "1", the second "2" and the third "4". Tab changes,
 * results from the search screen, a return from the detail screen, a tap on the error view and a
 * tap on the load-more footer each start a new WeiTuoAsyncTask. That task reads the shared fields
 * page, initSource and the filter strings while its request runs. On page 1 its result replaces
 * the list, on later pages it is appended, and page then advances. A per-task sequence number
 * makes results from superseded tasks be ignored.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.GrabbedCustormerActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.entity.DianShang_FangYuanKaiFa;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 租房经纪人版----房源开发
 * 
 */
public class EB_Rent_FangYuanKaiFaActivity extends BaseActivity implements
		MainActivity.OnClickRightBtnListener {
	/**
	 * Filled from the default display in initData; only its widthPixels is used, to size the tab
	 * indicator.
	 */
	private DisplayMetrics metrics;
	private ImageView iv_bottom_line;
	private View in_diangshang_title;
	private LinearLayout ll_header_left_dianshang,ll_header_right_dianshang;
	private TextView tv_title_dianshang;
	private NewPullToRefreshListView lv_data;
	private LinearLayout ll_nodata, ll_error;
	private TextView tv_nodata;
	private ProgressBar pb_loading;
	private RadioGroup rg;
	private MyAdapter weituoAdapter;
    private RadioButton rbtn1, rbtn2, rbtn3;
	private View footmore;
	private TextView tv_more;
	/**
	 * One third of the screen width in pixels, so tab index i puts the indicator at x = i *
	 * position_One, for example 360 for the second tab on a 1080-pixel screen.
	 */
	private int position_One;
	/**
	 * Holds the "ishome" intent extra; when it is null, onResume re-syncs the checked radio button
	 * with checkId_TOP.
	 */
	String fromHome;
	/**
	 * Label of the active tab; every branch on the current tab compares against these three
	 * literal labels.
	 */
	private String checkId_TOP = "委托房源";
	private Dialog dialog;
	/**
	 * page is the next page index to request: 1 means a fresh load that replaces the list, and it
	 * is incremented only after a non-empty successful response. count holds the server's total
	 * record count.
	 */
	private int page = 1,count=0;
	private List<DianShang_FangYuanKaiFa> list_WeiTuo;// 房源列表
	/**
	 * Cleared briefly by onActivityResult so that programmatically checking a tab does not reset
	 * filters and start its own load.
	 */
	private boolean isFresh = true;
	/**
	 * Set when the current results come from a search, so an empty result reads as "no search
	 * results" rather than "no records".
	 */
	private boolean isSearch = false;
	/**
	 * Each WeiTuoAsyncTask increments this when constructed and keeps the value; onPostExecute
	 * proceeds only if no newer task has been created since.
	 */
	private int loadSeq = 0;//最近一次请求的序号
	/**
	 * Request parameters copied into the query map by doInBackground; empty strings mean no
	 * restriction, and room and reviewStatus default to "0".
	 */
	private String initSource, district, comArea, projName, priceFrom,
			priceTo, buildAreaFrom, buildAreaTo, room, reviewStatus, keyWords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_fangyuankaifa);
		initView();
		// The custom title bar is shown only when the caller passes "ishome" equal to "home".
		fromHome = getIntent().getStringExtra("ishome");
		if (fromHome != null && "home".equals(fromHome)) {
			in_diangshang_title.setVisibility(View.VISIBLE);
		} else {
			in_diangshang_title.setVisibility(View.GONE);
		}
		// initData must run before any load because it creates the list and adapter that
		// onPostExecute fills.
		initData();
		initMoRen();
		registerListener();
		
		// checkId_TOP still holds its initial first-tab label here, so this resolves to source "1"
		// for the first load.
		if("委托房源".equals(checkId_TOP)){
			initSource="1";
		}else if("采集房源".equals(checkId_TOP)){
			initSource="2";
		}else{
			initSource="4";
		}
		new WeiTuoAsyncTask().execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// If setChecked changes the checked state, the group listener runs and, with isFresh true,
		// resets filters and starts another load; the sequence check then drops the earlier task's
		// result.
		if (fromHome == null) {
			if ("委托房源".equals(checkId_TOP)) {
				typeChangeAnim(0,0);
				rbtn1.setChecked(true);
			} else if ("采集房源".equals(checkId_TOP)){
				typeChangeAnim(1,1);
				rbtn2.setChecked(true);
			}else if ("导入房源".equals(checkId_TOP)){
				typeChangeAnim(2, 2);
				rbtn3.setChecked(true);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		// Resets tab, source and filters back to first-tab defaults as the activity is torn down.
		checkId_TOP = "委托房源";
		initSource="1";
		initMoRen();
	}

	private void initView() {
		// The footer is inflated once and kept in a field, so the item click listener can
		// recognise it by identity and onPostExecute can add or remove that same view.
		footmore = LayoutInflater.from(mContext)
				.inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		in_diangshang_title=findViewById(R.id.in_diangshang_title);
		ll_header_left_dianshang=(LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		ll_header_right_dianshang=(LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		tv_title_dianshang=(TextView) findViewById(R.id.tv_title_dianshang);
		tv_title_dianshang.setText("房源开发");
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn1 = (RadioButton) findViewById(R.id.rbtn1);
		rbtn2 = (RadioButton) findViewById(R.id.rbtn2);
		rbtn3 = (RadioButton) findViewById(R.id.rbtn3);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		lv_data = (NewPullToRefreshListView) findViewById(R.id.lv_data);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
	}

	private void initData(){
		// initWidth reads metrics, so the display metrics must be filled first.
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initWidth();
		list_WeiTuo = new ArrayList<DianShang_FangYuanKaiFa>();
		// The adapter starts on this list; on page-1 loads onPostExecute later replaces both with
		// the server's list.
		weituoAdapter = new MyAdapter(mContext,list_WeiTuo);
		lv_data.setAdapter(weituoAdapter);
	}
	/**
	 * Resets paging to the first page and clears every filter; call it before any load that should
	 * start over rather than append.
	 */
	private void initMoRen() {
		isSearch = false;
		page = 1;
		district = "";
		comArea = "";
		projName = "";
		priceFrom = "";
		priceTo = "";
		buildAreaFrom = "";
		buildAreaTo = "";
		room = "0";
		reviewStatus = "0";
		keyWords = "";
	}
	
	private void registerListener(){
		lv_data.setOnItemClickListener(listener);
		ll_header_right_dianshang.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);
	}
	/**
	 * Each branch logs analytics, moves the indicator, sets checkId_TOP and initSource, and
	 * reloads from page 1 with cleared filters only when isFresh is true.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtn1:// 委托房源
				String pagename1 = "搜房帮-" + UtilsLog.version
						+ "-A-列表-委托房源页";
				Analytics.showPageView(pagename1);
				
				// The click event is recorded only when switching away from a different tab, and
				// the event name depends on which tab was left.
				if ("采集房源".equals(checkId_TOP)) {
					String eventId1 = "搜房帮-" + UtilsLog.version
							+ "-A-电商-采集房源列表页";
					Analytics.trackEvent(eventId1, "点击", "委托房源tab");
				}

				typeChangeAnim(0, 0);
				checkId_TOP = "委托房源";
				initSource="1";
				if (isFresh) {
					initMoRen();
					new WeiTuoAsyncTask().execute();
				}
				break;
			case R.id.rbtn2:// 采集房源
				String pagename2 = "搜房帮-" + UtilsLog.version
						+ "-A-列表-采集房源页";
				Analytics.showPageView(pagename2);
				
				if ("委托房源".equals(checkId_TOP)) {
					String eventId2 = "搜房帮-" + UtilsLog.version
							+ "-A-电商-委托房源页";
					Analytics.trackEvent(eventId2, "点击", "采集房源tab");
				}

				typeChangeAnim(1, 1);
				checkId_TOP = "采集房源";
				initSource="2";
				if (isFresh) {
					initMoRen();
					new WeiTuoAsyncTask().execute();
				}
				break;
				
			case R.id.rbtn3:// 导入房源
				String pagename3 = "搜房帮-" + UtilsLog.version
						+ "-A-列表-导入房源页";
				Analytics.showPageView(pagename3);

				if ("委托房源".equals(checkId_TOP)) {
					String eventId = "搜房帮-" + UtilsLog.version
							+ "-A-电商-委托房源页";
					Analytics.trackEvent(eventId, "点击", "导入房源tab");
				}else if("采集房源".equals(checkId_TOP)){
					String eventId = "搜房帮-" + UtilsLog.version
							+ "-A-电商-采集房源列表页";
					Analytics.trackEvent(eventId, "点击", "导入房源tab");
				}

				typeChangeAnim(2, 2);
				checkId_TOP = "导入房源";
				initSource="4";
				if (isFresh) {
					initMoRen();
					new WeiTuoAsyncTask().execute();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Only taps on the load-more footer act; the request uses the already-advanced page, so it
	 * fetches the next page.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			if (footmore.equals(view)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				new WeiTuoAsyncTask().execute();
			}
		}
	};

	/**
	 * Branches on resultCode, not requestCode: 19 carries search choices, and 1006 reloads the
	 * current tab from page 1 with cleared filters.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 19:
			isSearch=true;
			Bundle bundle = data.getExtras();
			final String choose = bundle.getString("fenlei");
			// A search for a different tab disables isFresh, so setChecked below switches tabs
			// without clearing the filters that initSearch is about to apply.
			if (choose.equals(checkId_TOP)) {
			} else {
				isFresh = false;
			}
			if ("委托房源".equals(choose)) {
				rbtn1.setChecked(true);
				initSource="1";
			} else if ("采集房源".equals(choose)) {
				rbtn2.setChecked(true);
				initSource="2";
			}else if ("导入房源".equals(choose)) {
				rbtn3.setChecked(true);
				initSource="4";
			}
			// Filters are applied before the task is created, so its request carries the search
			// values; isFresh is then restored for later manual tab changes.
			initSearch(bundle);
			new WeiTuoAsyncTask().execute();
			isFresh = true;
			checkId_TOP = choose;
			break;
		case 1006:
			initMoRen();
			if("委托房源".equals(checkId_TOP)){
				initSource="1";
			}else if("采集房源".equals(checkId_TOP)){
				initSource="2";
			}else{
				initSource="4";
			}
			new WeiTuoAsyncTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the search screen's display strings into request parameters; a value of "不限" or "全部"
	 * becomes an empty string, meaning unrestricted.
	 */
	private void initSearch(Bundle bundle) {
		page = 1;
		String quyu = bundle.getString("quyu");
		// Region is "district-area"; for example "不限-Foo" gives district "" and comArea "Foo".
		if ("区县-商圈".equals(quyu) || "不限-不限".equals(quyu)) {
			district = "";
			comArea = "";
		} else {
			if ("不限".equals(quyu.split("-")[0])) {
				district = "";
			} else {
				district = quyu.split("-")[0];
			}
			if ("不限".equals(quyu.split("-")[1])) {
				comArea = "";
			} else {
				comArea = quyu.split("-")[1];
			}
		}
		String price = bundle.getString("jiage");
		if ("全部".equals(price)) {
			priceFrom = "";
			priceTo = "";
		} else if(price.endsWith("以下")){
			priceFrom = "0";
			priceTo = price.split("元")[0];
		}else if(price.contains("-")){
			priceFrom = price.split("-")[0];
			priceTo = price.split("-")[1].split("元")[0];
		}else if(price.endsWith("以上")){
			priceFrom = price.split("元")[0];
			priceTo = "";
		}
		// Area follows the same three forms as price, with "平米" as the unit suffix.
		String area = bundle.getString("mianji");
		if ("全部".equals(area)) {
			buildAreaFrom = "";
			buildAreaTo = "";
		} else if(area.endsWith("以下")){
			buildAreaFrom = "0";
			buildAreaTo = area.split("平米")[0];
		}else if(area.contains("-")){
			buildAreaFrom = area.split("-")[0];
			buildAreaTo = area.split("-")[1].split("平米")[0];
		}else if(area.endsWith("以上")){
			buildAreaFrom = area.split("平米")[0];
			buildAreaTo = "";
		}
		String huxing = bundle.getString("huxing");
		// Room counts map to "0" for all, "1" to "4" for one to four rooms, and "5" for more than
		// four.
		if ("全部".equals(huxing)) {
			room = "0";
		} else if ("一居".equals(huxing)) {
			room = "1";
		} else if ("两居".equals(huxing)) {
			room = "2";
		} else if ("三居".equals(huxing)) {
			room = "3";
		} else if ("四居".equals(huxing)) {
			room = "4";
		} else if ("四居以上".equals(huxing)) {
			room = "5";
		}
		// The single search text is sent both as the project name and as the keywords.
		projName = bundle.getString("sousuo");
		keyWords = bundle.getString("sousuo");
		String zhuangtai = bundle.getString("zhuangtai");
		// Only these two statuses change reviewStatus; any other value keeps the current one.
		if ("待审核".equals(zhuangtai)) {
			reviewStatus = "0";
		} else if ("无效".equals(zhuangtai)) {
			reviewStatus = "2";
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Retrying resubmits with the unchanged page, so a failed first page loads page 1 again.
		case R.id.ll_error:
			ll_error.setVisibility(View.GONE);
			new WeiTuoAsyncTask().execute();
			break;
		case R.id.ll_header_left_dianshang:
			finish();
			break;
		case R.id.ll_header_right_dianshang:
			// 搜索
			if ("委托房源".equals(checkId_TOP)) {
				String eventId = "搜房帮-" + UtilsLog.version
						+ "-A-电商-委托房源页";
				Analytics.trackEvent(eventId, "点击", "搜索");
			}else if("采集房源".equals(checkId_TOP)){
				String eventId = "搜房帮-" + UtilsLog.version
						+ "-A-电商-采集房源列表页";
				Analytics.trackEvent(eventId, "点击", "搜索");
			}
			// Opens the search screen for result code 19, passing the active tab label so the
			// screen can preselect it.
			Intent intent = new Intent(mContext,
					EB_FangYuan_SearchActivity.class);
			intent.putExtra("checked", checkId_TOP);
			intent.putExtra("type", "房源开发");
			intent.putExtra("whereFrom", "rent_FangYuanKaiFaList");
			startActivityForResult(intent, 19);
			break;

		}
		
	}
	/**
	 * Hides all three content states; onPreExecute then decides whether the list stays visible.
	 */
	private void getAllGone() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
	}

	private void getErrorVisible() {
		ll_error.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
	}

	private void getNoDataVisible() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		lv_data.setVisibility(View.GONE);
	}
	/**
	 * Translates the indicator from one tab slot to another and keeps it there with fill-after;
	 * the code passes equal from and to values, so it holds at the target slot.
	 */
	private void typeChangeAnim(int from, int to) {
		// 1. 创建动画对象
		TranslateAnimation translateAnim = new TranslateAnimation(
				position_One * from, position_One * to, 0.0F, 0.0F);
		// 2. 设置动画的运行后状态
		translateAnim.setFillAfter(true);
		// 3.设置动画的持续时间
		translateAnim.setDuration(300);
		iv_bottom_line.startAnimation(translateAnim);
	}

	private void initWidth() {
		int width = metrics.widthPixels;
		// Integer third of the screen width; for example 1080 pixels gives 360, and the indicator
		// is that wide and 8 pixels tall.
		position_One = (int) (width / 3.0);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				position_One, 8);
		iv_bottom_line.setLayoutParams(mParams);
	}
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
	}
	@Override
	public void handlerRightBtn() {
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-抢客户列表页", "点击", "已抢客户");
		Intent qiangKehu = new Intent(this,
				GrabbedCustormerActivity.class);
		startActivityForResult(qiangKehu, 102);
	}

	@Override
	public void handlerMiddle() {
		
	}

	@Override
	public void handlerRightBtn2() {
		if ("委托房源".equals(checkId_TOP)) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-电商-委托房源页", "点击", "搜索");
		}else if("采集房源".equals(checkId_TOP)){
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-电商-采集房源列表页", "点击", "搜索");
		}
		Intent intent = new Intent(mContext,
				EB_FangYuan_SearchActivity.class);
		intent.putExtra("checked", checkId_TOP);
		intent.putExtra("type", "房源开发");
		intent.putExtra("whereFrom", "rent_FangYuanKaiFaList");
		startActivityForResult(intent, 19);
	}

	/**
	 * Renders listing rows; the list reference can be swapped with setData, and the activity calls
	 * notifyDataSetChanged afterwards.
	 */
	class MyAdapter extends BaseAdapter{
		private Context context;
		private List list;
		public MyAdapter(Context context,List list_weituo){
			this.context = context;
			this.list = list_weituo;
		}
		public void setData(List data){
			list = data;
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

		/**
		 * Reuses row views through ViewHolder tags, so every branch below must set each view's
		 * visibility, or recycled rows would keep stale content.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_fangyuankaifa_item, null);
				holder.ll_include = (LinearLayout) convertView.findViewById(R.id.ll_include);
				holder.riv_ybfy = (RemoteImageView) convertView.findViewById(R.id.riv_ybfy);
				holder.btn_tushu = (Button) convertView.findViewById(R.id.btn_tushu);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_details = (TextView) convertView.findViewById(R.id.tv_details);
				holder.tv_weizhi = (TextView) convertView.findViewById(R.id.tv_weizhi);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final DianShang_FangYuanKaiFa keYuan = (DianShang_FangYuanKaiFa) list.get(position);
			// Only the first of several comma-separated image paths is used, and it is written
			// back into the entity, so later binds skip the split; any error building the sized
			// URL falls back to the placeholder image.
			if (!StringUtils.isNullOrEmpty(keYuan.titleimg)) {
				if (keYuan.titleimg.contains(",")) {
					keYuan.titleimg = keYuan.titleimg.split(",")[0];
				}
				try {
					String img = StringUtils.getImgPath(
							keYuan.titleimg, 200, 150, true);
					holder.riv_ybfy.setCacheImageForBG(img,
							R.drawable.dianshang_nopic);
				} catch (Exception e) {
					holder.riv_ybfy.setCacheImageForBG("",
							R.drawable.dianshang_nopic);
				}
			} else {
				holder.riv_ybfy.setCacheImageForBG("",
						R.drawable.dianshang_nopic);
			}
			if (!StringUtils.isNullOrEmpty(keYuan.photocount)) {
				// The photo-count badge gets a translucent background, alpha 100 out of 255.
				holder.btn_tushu.getBackground().setAlpha(100);
				holder.btn_tushu.invalidate();
				holder.btn_tushu.setVisibility(View.VISIBLE);
				holder.btn_tushu.setText(keYuan.photocount + "图");
			} else {
				holder.btn_tushu.setVisibility(View.INVISIBLE);
			}
			
			if (!StringUtils.isNullOrEmpty(keYuan.projname)) {
				holder.tv_address.setText(keYuan.projname);
				holder.tv_address.setVisibility(View.VISIBLE);
			} else {
				holder.tv_address.setVisibility(View.INVISIBLE);
			}
			// Without a price type the unit defaults to monthly yuan; prices of "0" or "0.00"
			// count as missing.
			String danwei = "";
			if (!StringUtils.isNullOrEmpty(keYuan.pricetype)) {
				danwei = keYuan.pricetype;
			} else {
				danwei = "元/月";
			}
			String jiage = "";
			String mianji = "";
			String shi = "";
			String ting = "";
			if (!StringUtils.isNullOrEmpty(keYuan.price)
					&& !"0".equals(keYuan.price)
					&& !"0.00".equals(keYuan.price)) {
				jiage = keYuan.price + danwei;
			}
			if (!StringUtils.isNullOrEmpty(keYuan.buildingarea)
					&& !"0".equals(keYuan.buildingarea)
					&& !"0.00".equals(keYuan.buildingarea)) {
				mianji = keYuan.buildingarea + "㎡";
			}
			if (!StringUtils.isNullOrEmpty(keYuan.room)
					&& !"0".equals(keYuan.room)) {
				shi = keYuan.room + "室";
			}
			if (!StringUtils.isNullOrEmpty(keYuan.hall)
					&& !"0".equals(keYuan.hall)) {
				ting = keYuan.hall + "厅";
			}
			holder.tv_details.setVisibility(View.VISIBLE);
			// Joins the non-empty parts with "/": price "3000" with no unit, area "85", room "2"
			// and hall "1" give "3000元/月/85㎡/2室1厅", and if all are empty the line is hidden.
			if (!StringUtils.isNullOrEmpty(jiage)
					&& !StringUtils.isNullOrEmpty(mianji)
					&& !StringUtils.isNullOrEmpty(shi + ting)) {
				holder.tv_details.setText(jiage + "/" + mianji + "/" + shi
						+ ting);
			} else if (!StringUtils.isNullOrEmpty(jiage)
					&& !StringUtils.isNullOrEmpty(mianji)
					&& StringUtils.isNullOrEmpty(shi + ting)) {
				holder.tv_details.setText(jiage + "/" + mianji);
			} else if (!StringUtils.isNullOrEmpty(jiage)
					&& StringUtils.isNullOrEmpty(mianji)
					&& !StringUtils.isNullOrEmpty(shi + ting)) {
				holder.tv_details.setText(jiage + "/" + shi + ting);
			} else if (StringUtils.isNullOrEmpty(jiage)
					&& !StringUtils.isNullOrEmpty(mianji)
					&& !StringUtils.isNullOrEmpty(shi + ting)) {
				holder.tv_details.setText(mianji + "/" + shi + ting);
			} else if (!StringUtils.isNullOrEmpty(jiage)
					&& StringUtils.isNullOrEmpty(mianji)
					&& StringUtils.isNullOrEmpty(shi + ting)) {
				holder.tv_details.setText(jiage);
			} else if (StringUtils.isNullOrEmpty(jiage)
					&& !StringUtils.isNullOrEmpty(mianji)
					&& StringUtils.isNullOrEmpty(shi + ting)) {
				holder.tv_details.setText(mianji);
			} else if (StringUtils.isNullOrEmpty(jiage)
					&& StringUtils.isNullOrEmpty(mianji)
					&& !StringUtils.isNullOrEmpty(shi + ting)) {
				holder.tv_details.setText(shi + ting);
			} else {
				holder.tv_details.setVisibility(View.INVISIBLE);
			}
			String quxian = "";
			String shangquan = "";
			if (!StringUtils.isNullOrEmpty(keYuan.district)) {
				quxian = keYuan.district;
			}
			if (!StringUtils.isNullOrEmpty(keYuan.comarea)) {
				shangquan = keYuan.comarea;
			}
			// District and area are joined with two spaces, and the line is hidden only if both
			// are empty.
			if (!StringUtils.isNullOrEmpty(quxian + shangquan)) {
				holder.tv_weizhi.setText(quxian + "  " + shangquan);
				holder.tv_weizhi.setVisibility(View.VISIBLE);
			} else {
				holder.tv_weizhi.setVisibility(View.INVISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(keYuan.insertdbtime)) {
				holder.tv_time.setText(keYuan.insertdbtime);
				holder.tv_time.setVisibility(View.VISIBLE);
			} else {
				holder.tv_time.setText(keYuan.insertdbtime);
				holder.tv_time.setVisibility(View.INVISIBLE);
			}
			// The whole row opens the detail screen with request code 1006, passing the listing id
			// and the active tab label.
			holder.ll_include.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(
							EB_Rent_FangYuanKaiFaActivity.this,
							EB_Rent_HouseDetailReadyActivity.class);
					if ("委托房源".equals(checkId_TOP)) {
						intent.putExtra("houseId", keYuan.id);
						intent.putExtra("checkid_top", "委托房源");
						startActivityForResult(intent, 1006);
					} else if ("采集房源".equals(checkId_TOP)) {
						intent.putExtra("houseId", keYuan.id);
						intent.putExtra("checkid_top", "采集房源");
						startActivityForResult(intent, 1006);
					} else {
						intent.putExtra("houseId", keYuan.id);
						intent.putExtra("checkid_top", "导入房源");
						startActivityForResult(intent, 1006);
					}
				}
			});

			return convertView;
		}
		class ViewHolder {
			LinearLayout ll_include;
			RemoteImageView riv_ybfy;
			Button btn_tushu;
			TextView tv_address;
			TextView tv_details;
			TextView tv_weizhi;
			TextView tv_time;
		}
	}
	
	/**
	 * Runs one list request using the activity's fields as they are at execution time; create a
	 * new instance for each load because an AsyncTask runs once.
	 */
	public class WeiTuoAsyncTask extends AsyncTask<Void, Void, QueryResult2<DianShang_FangYuanKaiFa>> {
		/**
		 * Field initialisers run at construction, on the thread that creates the task, so seq
		 * reflects creation order.
		 */
		private final int seq = ++loadSeq;
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// A first-page load shows a modal progress dialog, unless the activity is finishing,
			// and hides the list; later pages keep the list visible under the footer's own
			// spinner.
			if (page == 1) {
				if(!EB_Rent_FangYuanKaiFaActivity.this.isFinishing()){
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
				getAllGone();
			} else {
				getAllGone();
				lv_data.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			getErrorVisible();
		}
		
		@Override
		protected QueryResult2<DianShang_FangYuanKaiFa> doInBackground(Void... arg0) {
			QueryResult2<DianShang_FangYuanKaiFa> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Any exception while building the request or parsing leaves result null, which
			// onPostExecute reports as a network error.
			try {
				map.put("messagename", "GetHouseListHouseCollect");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("VerifyCode",mApp.getUserInfo().verifycode);
				
				map.put("InitSource",initSource);
				map.put("District", district);
				map.put("ComArea", comArea);
				map.put("ProjName", projName);
				map.put("PriceFrom", priceFrom);
				map.put("PriceTo", priceTo);
				map.put("BuildAreaFrom", buildAreaFrom);
				map.put("BuildAreaTo",buildAreaTo);
				map.put("Room", room);
				map.put("ReviewStatus",reviewStatus);
				map.put("KeyWords",keyWords);
				map.put("PageIndex", page + "");
				map.put("PageSize", "20");
				
				result = AgentApi.getQueryResult2ByPullXml(map, "leaserawlistitemapidto",DianShang_FangYuanKaiFa.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(QueryResult2<DianShang_FangYuanKaiFa> result) {
			super.onPostExecute(result);
			// A newer task has been created since this one, so its result is dropped and the UI is
			// left to the newest task.
			if (seq != loadSeq) {
				return;
			}
			if (isCancelled()) {
				if (page == 1) {
					getErrorVisible();
				}
			} else {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				if (result != null) {
					if ("1".equals(result.result)) {
						try {
							// If totalcount fails to parse, count keeps its previous value.
							count=Integer.valueOf(result.totalcount);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(count > 0){
							ll_error.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.GONE);
							lv_data.setVisibility(View.VISIBLE);
							// Re-setting the adapter resets the list's scroll, so setSelection
							// below places it again.
							lv_data.setAdapter(weituoAdapter);
							// A short page means this is the last one and the footer goes;
							// otherwise it stays only while the total exceeds the rows loaded. For
							// example, with a page size of 20 and a total of 45, page 1 keeps the
							// footer and page 3's 5 rows remove it.
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_data.getFooterViewsCount() > 0) {
									lv_data.removeFooterView(footmore);
								}
							} else {
								if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE*page) {
									lv_data.addFooterView(footmore);
								} else if (count <= AgentConstants.PAGE_SIZE*page) {
									lv_data.removeFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							if(page == 1){
								if (result.getList().size() < AgentConstants.PAGE_SIZE) {
									if (lv_data.getFooterViewsCount() > 0) {
										lv_data.removeFooterView(footmore);
									}
								} else {
									if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE*page) {
										lv_data.addFooterView(footmore);
									}
									tv_more.setText("点击加载");
									pb_loading.setVisibility(View.GONE);
								}
								
								// Page 1 replaces the adapter's list, and list_WeiTuo now points
								// at that same list, so later pages append with addAll and the
								// adapter sees them.
								list_WeiTuo = result.getList();
								weituoAdapter.setData(list_WeiTuo);
								lv_data.onRefreshComplete();
							} else if (page > 1) {
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
								list_WeiTuo.addAll(result.getList());
							}
							weituoAdapter.notifyDataSetChanged();
							if (page == 1) {
								lv_data.setSelection(0);
							} else {
								// After appending, scrolls to just past the previous rows; for
								// example, with a page size of 20, page 2 selects position 21.
								lv_data.setSelection((page - 1) * AgentConstants.PAGE_SIZE + 1);
							}
							page++;
						}else if(count == 0){
							getNoDataVisible();
							if(isSearch){
								tv_nodata.setText("无搜索结果");
							}else{
								tv_nodata.setText("暂无记录");
							}
						}
					} else {
						// The server rejected the request: page 1 shows the error view, while
						// later pages keep the list and turn the footer into a retry control.
						Utils.toast(mContext, result.message);
						if (page == 1) {
							getErrorVisible();
						} else {
							tv_more.setText("加载失败，点击重试");
							pb_loading.setVisibility(View.GONE);
						}
					}
				} else {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					if (page == 1) {
						getErrorVisible();
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
