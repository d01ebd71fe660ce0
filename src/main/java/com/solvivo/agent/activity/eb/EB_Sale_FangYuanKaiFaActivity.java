/*
 * Shows a paged list of sale listings, switched between three source tabs and narrowed by search
 * filters returned from a search screen. Filter fields, page, tab label and initSource are shared
 * state read by WeiTuoAsyncTask, which fetches one page in the background and either replaces the
 * adapter's list (page 1) or appends to it. Tab changes, search results, detail-screen results,
 * the error panel and the footer row all start a new task. A sequence counter makes only the
 * newest task's result update the screen. The order in onCreate matters: views are bound before
 * data setup and listeners, and the first load runs last.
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

/**放盘-->房源开发
 * 
 */
public class EB_Sale_FangYuanKaiFaActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {
	//更多
	private View footmore;
	/**
	 * Footer row label; reset to the tap-to-load text after each successful page and set to a
	 * retry text when a later page fails.
	 */
	private TextView tv_more;
	private ProgressBar pb_loading;
	//导航相关
	private View in_diangshang_title;
	private LinearLayout ll_header_left_dianshang;// 左上角返回键
	private LinearLayout ll_header_right_dianshang;// 右上角搜索键
	private TextView tv_title_dianshang;
	private ImageView iv_bottom_line;
	private RadioGroup rg;
	private RadioButton rbtn1,rbtn2,rbtn3;
	private LinearLayout ll_nodata,ll_error;
	/**
	 * Holds the listing rows plus the footer row, which is added only while more pages remain.
	 */
	private NewPullToRefreshListView lv_data;
	private TextView tv_nodata;
	private DisplayMetrics metrics;// 度量值
	/**
	 * Set from the "ishome" extra; when null, onResume re-applies the highlighted tab.
	 */
	String fromHome;
	/**委托房源-成员变量**/
	private MyAdapter weituoAdapter;
	/**
	 * Page 1 replaces this reference with the server's list, and later pages append to that same
	 * list object.
	 */
	private List<DianShang_FangYuanKaiFa> list_WeiTuo;
	/**搜索条件**/
	private String checkId_TOP = "委托房源";
	/**
	 * Width of one tab in pixels, a third of the screen; also the step the underline moves per tab
	 * index.
	 */
	private int position_One;//一个下标长度
	private Dialog dialog;
	/**
	 * Sent as InitSource and kept in step with checkId_TOP: "1", "2" or "4".
	 */
	private String initSource;//初始来源（1：委托，2：采集，4：导入）
	/**
	 * Next page to request; reset to 1 by initMoRen and initSearch, and raised only after a
	 * non-empty successful load.
	 */
	private int page = 1;
	/**
	 * Server total from the last successful response; if parsing fails, the previous value is
	 * kept.
	 */
	private int count = 0;//数量
	/**
	 * While false, a tab change made in code from a search result moves the tab but does not reset
	 * filters or start its own load.
	 */
	private boolean isFresh = true;//委托，采集，导入，切换刷新
	/**
	 * Only changes the empty-state text between a no-search-results and a no-records message.
	 */
	private boolean isSearch = false;//true 为搜索 false不为搜索
	/**
	 * Bumped by every new WeiTuoAsyncTask so that only the last one created may touch the screen.
	 */
	private int loadSeq = 0;//最近一次请求的序号
	
	/**
	 * Filter values sent with every request; an empty string is passed for a filter that is not
	 * set.
	 */
	private String district,comArea,priceFrom,priceTo,areaFrom,
							areaTo,room,projName,isReview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_fangyuankaifa);
		initView();
		fromHome = getIntent().getStringExtra("ishome");
		if(fromHome != null && "home".equals(fromHome)){
			in_diangshang_title.setVisibility(View.VISIBLE);
		}else{
			in_diangshang_title.setVisibility(View.GONE);
		}
		initData();
		initMoRen();
		registerListener();
		// checkId_TOP is still at its initial value here, so the first load uses source "1".
		if("委托房源".equals(checkId_TOP)){
			initSource = "1";
		}else if("采集房源".equals(checkId_TOP)){
			initSource = "2";
		}else{
			initSource = "4";
		}
		new WeiTuoAsyncTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/**非首页进入时**/
		if(fromHome== null){
			/**用来dialog跳到fangyuankaifa时 定位到该页，否则记忆默认**/
			if("委托房源".equals(checkId_TOP)){
				typeChangeAnim(0, 0);
				rbtn1.setChecked(true);
			}else if("采集房源".equals(checkId_TOP)){
				typeChangeAnim(1, 1);
				rbtn2.setChecked(true);
			}else if("导入房源".equals(checkId_TOP)){
				typeChangeAnim(2, 2);
				rbtn3.setChecked(true);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog!=null&& dialog.isShowing()){
			dialog.dismiss();
		}
		// Puts the tab, source and filters back to their defaults as the screen closes.
		checkId_TOP = "委托房源";//回到默认
		initSource = "1";
		initMoRen();/**清除筛选条件**/
	}
	
	private void initView() {
		/**更多**/
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		
		/**店商title**/
		in_diangshang_title = findViewById(R.id.in_diangshang_title);
		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
		tv_title_dianshang.setText("房源开发");
		
		/**中下部**/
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
	private void initData() {
		/**横线动画**/
		metrics = new DisplayMetrics();
		// Screen width must be known before initWidth sizes the underline.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initWidth();
		
		list_WeiTuo = new ArrayList<DianShang_FangYuanKaiFa>();
		weituoAdapter = new MyAdapter(mContext,list_WeiTuo);
		// The adapter keeps its own list reference, which setData swaps on each page-1 load.
		lv_data.setAdapter(weituoAdapter);
	}
	/**
	 * Clears every filter and sets page back to 1, so the next load starts a fresh, unfiltered
	 * list. isReview resets to "0", not to an empty string.
	 */
	private void initMoRen() {
		isSearch = false;
		page = 1;//默认第一页
		district = ""; // 行政区
		comArea = ""; // 商圈
		priceFrom = ""; // 售价from
		priceTo = ""; // 售价to
		areaFrom = ""; // 建面from
		areaTo = ""; // 建面to
		room = ""; // 房型
		projName = ""; // 楼盘
		isReview = "0"; // 审核状态
	}
	private void registerListener() {
		lv_data.setOnItemClickListener(listener);
		ll_header_right_dianshang.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);
	}
	
	/**滑动界面监听**/
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtn1:
				Analytics.showPageView("搜房帮-"+ UtilsLog.version+"-A-列表-委托房源页");
				// The tab-click event is logged only when leaving the 采集房源 tab; it is read before
				// checkId_TOP is overwritten below.
				if("采集房源".equals(checkId_TOP)){
					Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-电商-采集房源列表页", "点击", "委托房源tab");
				}
				typeChangeAnim(0, 0);
				checkId_TOP = "委托房源";//全局保存状况值
				initSource = "1";
				if(isFresh){
					initMoRen();
					new WeiTuoAsyncTask().execute();
				}
				break;
			case R.id.rbtn2:
				Analytics.showPageView("搜房帮-"+ UtilsLog.version+"-A-列表-采集房源页");
				if("委托房源".equals(checkId_TOP)){
					Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-电商-委托房源页", "点击", "采集房源tab");
				}
				typeChangeAnim(1, 1);
				checkId_TOP = "采集房源";//全局保存状况值
				initSource = "2";
				if(isFresh){
					initMoRen();
					new WeiTuoAsyncTask().execute();
				}
				break;
			case R.id.rbtn3:
				Analytics.showPageView("搜房帮-"+ UtilsLog.version+"-A-列表-导入房源页");
				if("委托房源".equals(checkId_TOP)){
					Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-电商-委托房源页", "点击", "导入房源tab");
				}else if("采集房源".equals(checkId_TOP)){
					Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-电商-采集房源列表页", "点击", "导入房源tab");
				}
				typeChangeAnim(2, 2);
				checkId_TOP = "导入房源";//全局保存状况值
				initSource = "4";
				if(isFresh){
					initMoRen();
					new WeiTuoAsyncTask().execute();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**监听条目点击**/
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the footer row starts a load; page already points at the next page because the
			// last success raised it.
			if(footmore.equals(view)){
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				new WeiTuoAsyncTask().execute();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code the child screen returns: 13 brings search filters and 1003
		// asks for a reload.
		switch (resultCode) {
		case 13://筛选条件
			isSearch = true;
			Bundle bundle = data.getExtras();
			String choose = bundle.getString("fenlei");
			// If the search picked the tab already shown, setChecked below causes no change and
			// the listener stays idle, so isFresh is left true. If the search picked another tab,
			// isFresh goes false so the listener does not wipe the filters or start a second load.
			if(choose.equals(checkId_TOP)){
				isFresh = true;
			}else{
				isFresh = false;
			}
			if("委托房源".equals(choose)){
				rbtn1.setChecked(true);
				initSource = "1";
			}else if("采集房源".equals(choose)){
				rbtn2.setChecked(true);
				initSource = "2";
			}else if("导入房源".equals(choose)){
				rbtn3.setChecked(true);
				initSource = "4";
			}
			// Filters are read only after the tab and initSource are set, and before the single
			// load that uses both.
			initSearch(bundle);
			new WeiTuoAsyncTask().execute();
			/**若本次选择的是三个里的一个则需要恢复刷新，否则：不刷新**/
			isFresh = true;
			checkId_TOP = choose;//全局保存状况值
			break;
		case 1003://房源详情变化回调，刷新数据
			// Filters are cleared and initSource is worked out again from the current tab, so the
			// list reloads from page 1 unfiltered.
			initMoRen();
			if("委托房源".equals(checkId_TOP)){
				initSource = "1";
			}else if("采集房源".equals(checkId_TOP)){
				initSource = "2";
			}else{
				initSource = "4";
			}
			new WeiTuoAsyncTask().execute();
			break;
		default:
			break;
		}
	}
	/**
	 * Turns the display strings from the search screen into request filters. A value that matches
	 * no branch leaves the earlier filter in place.
	 */
	private void initSearch(Bundle bundle) {
		//区域直接赋值
		page = 1;//默认第一页
		String quyu = bundle.getString("quyu");
		// Region comes as "district-area"; for example "A-不限" gives district "A" and comArea "",
		// and the two placeholder values clear both.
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
		String price = bundle.getString("jiage");//价格
		if ("全部".equals(price)) {
			priceFrom = "";
			priceTo = "";
		} else if (price.endsWith("以下")) {
			priceFrom = "0";
			priceTo = price.split("万元")[0];
		} else if(price.contains("-")){
			priceFrom = price.split("-")[0];
			priceTo = (price.split("-")[1]).split("万元")[0];
		} else if(price.endsWith("以上")){
			priceFrom = price.split("万元")[0];
			priceTo = "";
		}
		String area = bundle.getString("mianji");//面积
		if ("全部".equals(area)) {
			areaFrom = "";
			areaTo = "";
		} else if (area.endsWith("以下")) {
			areaFrom = "0";
			areaTo = area.split("平米")[0];
		} else if(area.contains("-")){
			areaFrom = area.split("-")[0];
			areaTo = (area.split("-")[1]).split("平米")[0];
		} else if(area.endsWith("以上")){
			areaFrom = area.split("平米")[0];
			areaTo = "";
		}
		String huxing = bundle.getString("huxing");//户型
		if ("全部".equals(huxing)) {
			room = ("");
		}else if("一居".equals(huxing)){
			room = ("OneRoom");
		}else if("两居".equals(huxing)){
			room = ("TwoRoom");
		}else if("三居".equals(huxing)){
			room = ("ThreeRoom");
		}else if("四居".equals(huxing)){
			room = ("FourRoom");
		}else if("四居以上".equals(huxing)){
			// The open-ended "四居以上" choice is sent as FiveRoom.
			room = ("FiveRoom");
		}
		projName = bundle.getString("sousuo");//楼盘
		String zhuangtai = bundle.getString("zhuangtai");
		// Maps review status to the codes noted in the request: 0 pending, 1 approved, 2 rejected.
		if ("待审核".equals(zhuangtai)) {
			isReview = ("0");
		}else if("已审核".equals(zhuangtai)){
			isReview = ("1");
		}else if("审核不通过".equals(zhuangtai)){
			isReview = ("2");
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left_dianshang://返回
			finish();
			break;
		case R.id.ll_header_right_dianshang://搜索
			if("委托房源".equals(checkId_TOP)){
				Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-电商-委托房源页", "点击", "搜索");
			}else if("采集房源".equals(checkId_TOP)){
				Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-电商-采集房源列表页", "点击", "搜索");
			}
			Intent intent = new Intent(mContext,EB_FangYuan_SearchActivity.class);
			intent.putExtra("checked", checkId_TOP);
			intent.putExtra("type", "房源开发");
			intent.putExtra("whereFrom", "sale_FangYuanKaiFaList");
			// Request code 13 matches the result code that onActivityResult reads for returned
			// filters.
			startActivityForResult(intent, 13);
			break;
		// Retries with the current page and filters.
		case R.id.ll_error:
			ll_error.setVisibility(View.GONE);
			new WeiTuoAsyncTask().execute();
			break;
		default:
			break;
		}
	}
	
	/**全部隐藏**/
	private void getAllGone() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
	}
	/**加载失败**/
	private void getErrorVisible() {
		ll_error.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
	}
	/**无数据**/
	private void getNoDataVisible() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		lv_data.setVisibility(View.GONE);
	}
	/**横线动画**/
	private void typeChangeAnim(int checkedId, int toIndex) {
		// Moves the underline from checkedId × position_One to toIndex × position_One pixels;
		// fillAfter keeps it there after the 300 ms animation.
		TranslateAnimation animation = new TranslateAnimation(position_One * checkedId, 
				position_One * toIndex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}
	/**
	  * 给游标标识所占的布局（图片控制的）进行了设定，宽度为屏宽的三分之一
	  */
	private void initWidth() {
		int screenW = metrics.widthPixels;
		// For example, a 1080-pixel-wide screen gives 360 pixels per tab, and the underline is
		// that wide and 8 pixels high.
		position_One = (int) (screenW / 3.0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(position_One, 8);
		iv_bottom_line.setLayoutParams(lp);
	}

	/**更多**/
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
	}
	@Override
	public void handlerRightBtn() {
		// Opens the grabbed-customer list with request code 102, which onActivityResult has no
		// case for.
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-抢客户列表页", "点击", "已抢客户");
		Intent intent =new Intent(this,GrabbedCustormerActivity.class);
		startActivityForResult(intent, 102);
	}
	@Override
	public void handlerMiddle() {
	}	
	@Override
	public void handlerRightBtn2() {
		if("委托房源".equals(checkId_TOP)){
			Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-电商-委托房源页", "点击", "搜索");
		}else if("采集房源".equals(checkId_TOP)){
			Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-电商-采集房源列表页", "点击", "搜索");
		}
		Intent intent = new Intent(mContext,EB_FangYuan_SearchActivity.class);
		intent.putExtra("checked", checkId_TOP);
		intent.putExtra("type", "房源开发");
		intent.putExtra("whereFrom", "sale_FangYuanKaiFaList");
		startActivityForResult(intent, 13);
	}
	
	/** 委托房源** */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List list;
		public void setData(List list) {
			// Replaces the list the adapter reads; the caller must then call notifyDataSetChanged.
			this.list = list;
		}
		public MyAdapter(Context context, List list_weituo) {
			this.context = context;
			this.list = list_weituo;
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
			ViewHolder holder;
			if (convertView == null) {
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
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DianShang_FangYuanKaiFa keYuan = (DianShang_FangYuanKaiFa) list.get(position);
			/**图片**/
			if (!StringUtils.isNullOrEmpty(keYuan.titleimg)) {
				// Only the first of several comma-separated image paths is shown. The entity field
				// is overwritten, so later redraws of the same item skip the split.
				if(keYuan.titleimg.contains(",")){
					keYuan.titleimg = keYuan.titleimg.split(",")[0];
				}
				// If building the sized 200×150 path throws, the placeholder image is shown
				// instead.
				try {
					String imagePath = StringUtils.getImgPath(keYuan.titleimg, 200, 150,true);
					holder.riv_ybfy.setCacheImageForBG(imagePath,R.drawable.dianshang_nopic);
				} catch (Exception e) {
					holder.riv_ybfy.setCacheImageForBG("", R.drawable.dianshang_nopic);
				}
			} else {
				holder.riv_ybfy.setCacheImageForBG("", R.drawable.dianshang_nopic);
			}
			/**图数**/
			if (!StringUtils.isNullOrEmpty(keYuan.photonum)) {
				// Alpha 100 of 255 makes the photo-count badge background partly see-through.
				holder.btn_tushu.getBackground().setAlpha(100);
				holder.btn_tushu.invalidate();//刷新
				holder.btn_tushu.setVisibility(View.VISIBLE);
				holder.btn_tushu.setText(keYuan.photonum + "图");
			} else {
				holder.btn_tushu.setVisibility(View.INVISIBLE);
			}
			/**楼盘**/
			if (!StringUtils.isNullOrEmpty(keYuan.projname)) {
				holder.tv_address.setText(keYuan.projname);
				holder.tv_address.setVisibility(View.VISIBLE);
			} else {
				holder.tv_address.setVisibility(View.INVISIBLE);
			}
			/**价格单位，默认万元/套**/
			String danwei = "";
			// The unit defaults to 万元/套 when the item gives none.
			if(!StringUtils.isNullOrEmpty(keYuan.pricetype)){
				danwei = keYuan.pricetype;
			}else{
				danwei = "万元/套";
			}
			String jiage = "";
			// A price of "0" or "0.00" counts as missing, so such rows show no price part.
			if (!StringUtils.isNullOrEmpty(keYuan.price)&& !"0".equals(keYuan.price) && !"0.00".equals(keYuan.price)) {
				jiage = keYuan.price+danwei;
			}
			/**面积**/
			String mianji = "";
			if (!StringUtils.isNullOrEmpty(keYuan.buildingarea)
					&& !"0".equals(keYuan.buildingarea) && !"0.00".equals(keYuan.buildingarea)) {
				mianji = keYuan.buildingarea+"㎡";
			}
			/**户型**/
			String shi = "";
			if (!StringUtils.isNullOrEmpty(keYuan.room)&& !"0".equals(keYuan.room)) {
				shi = keYuan.room + "室";
			}
			String ting = "";
			if (!StringUtils.isNullOrEmpty(keYuan.hall)&& !"0".equals(keYuan.hall)) {
				ting = keYuan.hall + "厅";
			}
			/**价格，面积，户型都为空，就隐藏**/
			holder.tv_details.setVisibility(View.VISIBLE);
			if(!StringUtils.isNullOrEmpty(jiage) && !StringUtils.isNullOrEmpty(mianji)
					&& !StringUtils.isNullOrEmpty(shi+ting)){
				holder.tv_details.setText(jiage+"/"+mianji+"/"+shi+ting);
			}else if(!StringUtils.isNullOrEmpty(jiage) && !StringUtils.isNullOrEmpty(mianji)
					&& StringUtils.isNullOrEmpty(shi+ting)){
				holder.tv_details.setText(jiage+"/"+mianji);
			}else if(!StringUtils.isNullOrEmpty(jiage) && StringUtils.isNullOrEmpty(mianji)
					&& !StringUtils.isNullOrEmpty(shi+ting)){
				holder.tv_details.setText(jiage+"/"+shi+ting);
			}else if(StringUtils.isNullOrEmpty(jiage) && !StringUtils.isNullOrEmpty(mianji)
					&& !StringUtils.isNullOrEmpty(shi+ting)){
				holder.tv_details.setText(mianji+"/"+shi+ting);
			}else if(!StringUtils.isNullOrEmpty(jiage) && StringUtils.isNullOrEmpty(mianji)
					&& StringUtils.isNullOrEmpty(shi+ting)){
				holder.tv_details.setText(jiage);
			}else if(StringUtils.isNullOrEmpty(jiage) && !StringUtils.isNullOrEmpty(mianji)
					&& StringUtils.isNullOrEmpty(shi+ting)){
				holder.tv_details.setText(mianji);
			}else if(StringUtils.isNullOrEmpty(jiage) && StringUtils.isNullOrEmpty(mianji)
					&& !StringUtils.isNullOrEmpty(shi+ting)){
				holder.tv_details.setText(shi+ting);
			}else{
				holder.tv_details.setVisibility(View.INVISIBLE);
			}
			/**区域**/
			/**区域商区之间的空格**/
			String quxian = "";
			if (!StringUtils.isNullOrEmpty(keYuan.district)) {
				quxian = keYuan.district;
			}
			String shangquan = "";
			if (!StringUtils.isNullOrEmpty(keYuan.comarea)) {
				shangquan = keYuan.comarea;
			}
			// District and business area are split by two spaces; the line is hidden only when
			// both are empty.
			if(!StringUtils.isNullOrEmpty(quxian+shangquan)){
				holder.tv_weizhi.setText(quxian + "  "+ shangquan);
				holder.tv_weizhi.setVisibility(View.VISIBLE);
			}else{
				holder.tv_weizhi.setVisibility(View.INVISIBLE);
			}
			/**时间**/
			if (!StringUtils.isNullOrEmpty(keYuan.inserttime)) {
				holder.tv_time.setText(keYuan.inserttime);
				holder.tv_time.setVisibility(View.VISIBLE);
			} else {
				holder.tv_time.setText(keYuan.inserttime);
				holder.tv_time.setVisibility(View.INVISIBLE);
			}
			
			// A new listener is set on every bind so that it captures this row's item. It opens
			// the detail screen with request code 1003, which matches the reload case in
			// onActivityResult.
			holder.ll_include.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if("委托房源".equals(checkId_TOP)){
						Intent intent = new Intent(EB_Sale_FangYuanKaiFaActivity.this,EB_Sale_HouseDetailReadyActivity.class);
						intent.putExtra("houseId", keYuan.id);
						intent.putExtra("checkid_top", "委托房源");
						startActivityForResult(intent, 1003);
					}else if("采集房源".equals(checkId_TOP)){
						Intent intent = new Intent(EB_Sale_FangYuanKaiFaActivity.this,EB_Sale_HouseDetailReadyActivity.class);
						intent.putExtra("houseId", keYuan.id);
						intent.putExtra("checkid_top", "采集房源");
						startActivityForResult(intent, 1003);
					}else{//导入房源
						Intent intent = new Intent(EB_Sale_FangYuanKaiFaActivity.this,EB_Sale_HouseDetailReadyActivity.class);
						intent.putExtra("houseId", keYuan.id);
						intent.putExtra("checkid_top", "导入房源");
						startActivityForResult(intent, 1003);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_include;
			RemoteImageView riv_ybfy;
			Button btn_tushu;
			TextView tv_address,tv_details,tv_weizhi,tv_time;
		}
	}
	/**请求委托房源信息**/
	public class WeiTuoAsyncTask extends 
		AsyncTask<Void, Void, QueryResult2<DianShang_FangYuanKaiFa>> {
		/**
		 * Runs when the task object is created on the UI thread, so each newer task makes earlier
		 * ones stale.
		 */
		private final int seq = ++loadSeq;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Page 1 shows a blocking progress dialog and hides all panels; later pages keep the
			// list visible while the footer shows progress.
			if (page == 1) {
				if (!EB_Sale_FangYuanKaiFaActivity.this.isFinishing()) {
					dialog = Utils.showProcessDialog(EB_Sale_FangYuanKaiFaActivity.this.mContext, "正在加载...");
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
			if (dialog!=null && dialog.isShowing()) {
				dialog.dismiss();
			}
			getErrorVisible();
		}
		
		@Override
		protected QueryResult2<DianShang_FangYuanKaiFa> doInBackground(Void... params) {
			
			QueryResult2<DianShang_FangYuanKaiFa> queryResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Sends the current filters, source and page with a page size of 20. Any exception is
			// caught and the task returns null, which onPostExecute treats as a network failure.
			try {
				map.put("messagename", "GetSaleRawList");//接口名
				map.put("city", mApp.getUserInfo().city);//城市
				map.put("agentid", mApp.getUserInfo().agentid);//经纪人id
				map.put("InitSource", initSource);//初始来源 1：委托，2：采集，4：导入
				map.put("District", district);//行政区
				map.put("ComArea", comArea);//商圈
				map.put("PriceFrom", priceFrom);//售价from
				map.put("PriceTo", priceTo);//售价to
				map.put("AreaFrom", areaFrom);//建面from
				map.put("AreaTo", areaTo);//建面to
				map.put("Room", room);//房型
				map.put("ProjName", projName);//楼盘
				map.put("IsReview", isReview);//审核状态 0：待审核，1：已审核，2：审核不通过
				map.put("PageIndex", page+"");//页数
				map.put("PageSize", "20");//每页条数

				queryResult = AgentApi.getQueryResult2ByPullXml(map, "apisalerawlistdto",DianShang_FangYuanKaiFa.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult2<DianShang_FangYuanKaiFa> result) {
			super.onPostExecute(result);
			// A newer task has been created, so this result is dropped without changing the list.
			if(seq != loadSeq){
				return;
			}
			if(isCancelled()){
				if(page == 1){
					getErrorVisible();
				}
			}else{
				if (dialog!=null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				if(null!=result){
					// Only "1" counts as success; any other value shows the server's message.
					if("1".equals(result.result)){
						try {
							count = Integer.valueOf(result.count);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(count>0){
							ll_error.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.GONE);
							lv_data.setVisibility(View.VISIBLE);
							lv_data.setAdapter(weituoAdapter);
							
							// A short page means nothing is left, so the footer is removed. A full
							// page keeps or adds the footer only while count exceeds the rows
							// loaded so far. Say PAGE_SIZE is 20 and count is 45: page 1 adds it
							// (45 > 20), page 2 keeps it (45 > 40), and page 3 returns 5 rows and
							// removes it.
							if(result.getList().size() < AgentConstants.PAGE_SIZE){
								if(lv_data.getFooterViewsCount()>0){
									lv_data.removeFooterView(footmore);
								}
							}else{
								if(lv_data.getFooterViewsCount()<1 && count>AgentConstants.PAGE_SIZE*page){
									lv_data.addFooterView(footmore);
								}else if(count<=AgentConstants.PAGE_SIZE*page){
									lv_data.removeFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							
							// Page 1 repeats the footer check and then swaps in the new list.
							// Later pages append to the list that page 1 installed.
							if(page == 1){
								if(result.getList().size() < AgentConstants.PAGE_SIZE){
									if(lv_data.getFooterViewsCount()>0){
										lv_data.removeFooterView(footmore);
									}
								}else{
									if(lv_data.getFooterViewsCount()<1 && count>AgentConstants.PAGE_SIZE*page){
										lv_data.addFooterView(footmore);
									}
									tv_more.setText("点击加载");
									pb_loading.setVisibility(View.GONE);
								}
								list_WeiTuo = result.getList();
								weituoAdapter.setData(list_WeiTuo);
								lv_data.onRefreshComplete();
								
							}else if(page > 1){
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
								list_WeiTuo.addAll(result.getList());
							}
							weituoAdapter.notifyDataSetChanged();
							if(page == 1){
								lv_data.setSelection(0);
							}else{
								// Scrolls to just past the rows that were there before; for
								// example, page 2 with a page size of 20 selects position 21.
								lv_data.setSelection((page-1)*AgentConstants.PAGE_SIZE+1);
							}
							// Raised only here, so a failed or empty load leaves page unchanged
							// and a retry asks for the same page.
							page++;
						}else if(count == 0){//数量为空
							getNoDataVisible();
							if(isSearch){
								tv_nodata.setText("无搜索结果");
							}else{
								tv_nodata.setText("暂无记录");
							}
						}
					}else{
						Utils.toast(mContext, result.message);
						// A failed first page shows the error panel. A failed later page keeps the
						// loaded rows and turns the footer into a retry row.
						if(page == 1){
							getErrorVisible();
						}else{
							tv_more.setText("加载失败，点击重试");
							pb_loading.setVisibility(View.GONE);
						}
					}
				}else{
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					if(page == 1){
						getErrorVisible();
					}else{
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
