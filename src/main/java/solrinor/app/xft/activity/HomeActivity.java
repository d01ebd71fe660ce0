/*
 * Shows the home screen: a paged list of listings for the user's city, with a rotating banner, a
 * search entry and a sort popup in a header that scrolls with the list. onCreate sets up the
 * location client, views and adapter, then initData starts the seller-id, listing and user-check
 * tasks while GetTopPicAsy loads the banner. AsyGetLouPan builds the request from city, page and
 * sort fields, tries AllCache under a key from buildUrl, falls back to the network, then fills
 * list_luoPanInfos and advances mCurrentPage when a full page arrives. Scrolling to the bottom
 * reaches upDateAction and upDateRefresh, which request the next page. The fields mCurrentPage,
 * page, touchstate, isLoading and isPull hold the paging state that these callbacks share.
 */
package solrinor.app.xft.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.DetailGalleryAdapter;
import solrinor.app.xft.adapter.HomeAdapter;
import solrinor.app.xft.adapter.HouseListPaixuAdapter;
import solrinor.app.xft.cache.AllCache;
import solrinor.app.xft.entity.BaseEntity;
import solrinor.app.xft.entity.LoupantopInfo;
import solrinor.app.xft.entity.LuoPanInfo;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.fenbao.ShareUtils;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.net.NetManager;
import solrinor.app.xft.utils.SelleridAsyncTask;
import solrinor.app.xft.view.ChoiceDialog;
import solrinor.app.xft.view.PageLoadingView;
import solrinor.app.xft.view.PhotoGallery;
import solrinor.app.xft.view.PullToRefreshListView;
import solrinor.app.xft.view.RemoteImageView;

/**
 * 首页
 * 
 */
public class HomeActivity extends BaseActivity implements PullToRefreshListView.UpDate {
	/**
	 * Banner auto-advance delay in ms. The first post in setHeadPic, every re-post in mHandler and
	 * the restart after a touch all use it, so changing it changes rotation speed everywhere.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;// 头条图片切换事件ms
	/** 自动切换图片 */
	private final int AUTO_MSG=1;
	/** 处理操作 */
	private final int HANDLE_MSG=2;
	
	private PullToRefreshListView lv_home_list;
	private HomeAdapter adapter;
	
	/** 每页显示的个数 */
	int mPagesize = 20;
	/** 楼盘列表 */
	 List<LuoPanInfo> list_luoPanInfos=new ArrayList<LuoPanInfo>();
	/** 定位返回的信息 */
	private BDLocation location;
	private String city;
	private LinearLayout ll_nodata;
	private Dialog dialog;
	public boolean isLoading;
	/**
	 * Cache key of the latest listing request. doInBackground builds it, onPostExecute stores the
	 * result under it, and a pull-to-refresh evicts it.
	 */
	private String key="";//缓存接口key
	private AllCache mallcache;//缓存对象
	private NetManager manager;
	/** headerview */
	private View headview;
	private EditText  xft_loupan_et_keyword;
	private EditText  xft_houselist_et_keyword;
	private RelativeLayout rl_headpic;//头条Layout
	private  PopupWindow window ;
	private LinearLayout ll_imgswitch;//图片轮播位置
	private LinearLayout xft_loupan_llpaixu;
	private TextView xft_loupan_tv_paixulable;
	private TextView xft_houselist_tv_paixulable;
	private ImageView xft_loupan_iv_paixu;
	private ImageView xft_houselist_iv_paixu;
	private ImageView iv_city_entrance;
	private LinearLayout xft_houselist_llpaixu;
	private PhotoGallery  pg_headpic;//画廊
	List<LoupantopInfo> list_toppic = new ArrayList<LoupantopInfo>();// 头条
	List<LoupantopInfo> list_picList  = new ArrayList<LoupantopInfo>();// 头条
	ShareUtils shareUtils=new ShareUtils(mContext);
	int  tempPosition=0;//中间变量
	private LinearLayout ll_header_left_my;
	private RelativeLayout rl_city;
	private TextView head_right_my;
	public TextView tv_city_header;

	/** 加载更多 */
	private View more;
	private ProgressBar pb_progress;
	private LinearLayout ll_message_loading;
	private TextView tv_last_item;// 最后一条数据不足一页 或没有数据时的提示
	
	public PageLoadingView plv_loading;
	public TextView tv_load_error;
	public TextView tv_des1;
	public TextView tv_des2;
	public Button btn_refresh;
	private View progressbg;
	/**
	 * 1-based page number sent as pageStr. It goes up only after a response holds exactly pagesize
	 * items, so the next load-more asks for the following page.
	 */
	private int mCurrentPage = 1;// 设置当前页为1
	/**
	 * True when the last response was a full page, so more may exist; upDateRefresh uses it once
	 * and sets it back to false.
	 */
	private boolean page = false;
	/**
	 * True when the last scroll report showed the end of the list.
	 */
	private boolean touchstate = false;
	/**
	 * Page size sent to the server and compared with the returned count to decide whether another
	 * page may exist.
	 */
	private int pagesize = 20;
	private int currentTag ;//楼盘排行榜搜索类型
	UserInfo userinfo;//用户信息
	private TextView tv_title;
	private TextView tv_title2;
	private TextView tv_dept;
	private TextView tv_dept2;
	private TextView tv_project;
	private TextView tv_project2;
	private ImageView currentImg;//选中图片
	private TextView  loadMoreButton;
	private String cityName;
	
	private String toptype;
	private String toptitle;
	private String topmessage;
	private String toptime;
	private String count;
	private RemoteImageView riv_home;
	private TextView tv_name;
	private LinearLayout ll_headview1;
	private LinearLayout ll_heronodate;
	private LinearLayout ll_agentnodate;
	private RemoteImageView riv_home2;
	private TextView tv_name2;
	private LinearLayout ll_headview2;
	protected static boolean is_switchcity=false;//标记是否切换城市
	/**
	 * Limits the automatic retry of a failed first page; once set to true, nothing in this class
	 * sets it back, so later failures show the error view directly.
	 */
	private boolean isReload=false;
	private DetailGalleryAdapter galleryAdapter = null;
	/**
	 * Toggled by each tap on either sort bar; false after the toggle means the popup shown for
	 * that tap is dismissed at once.
	 */
	private boolean isOpenTrainangle;
	private GetTopPicAsy getGalleryAsy = null;
	private SelleridAsyncTask getSelleridAsync = null;
	private int imgPage=0;
	/**
	 * Default gallery width; onCreate replaces it with the display width before any gallery
	 * adapter is built.
	 */
	private int mwidth=640;
	private View banckpanxu;
	private TextView tv_home_ishint;
	/** The permission hint's visibility as initView set it, given back when the loading ends. */
	private int ishintVisibility;
	private int visibleItemCount;
	private int visibleLastIndex;
	
	/**
	 * Reused buffers for getLocationOnScreen; index 1 holds the y coordinate compared in
	 * showSearchCallback.
	 */
	private int[] locationSearchjing=new int[2];
	private int[] locationSearchdong=new int[2];
	private ListView xft_houselist_lv_paixu;
	private HouseListPaixuAdapter paixuAdapter = null;
	/** 排序类型 */ 
	private String[] paixuItem=new String[]{"默认排序","成交最多","百分比佣金最高","数字佣金最高","价格最低","价格最高","参与经纪人最多","意向客户最多"};
	/**
	 * Both stay empty for the default order; any other choice sets searchType "1" and an orderType
	 * code. Both go into the request and so into the cache key.
	 */
	private String searchType="";
	private String orderType="";
	private LinearLayout xft_houselist_ll_search;
	private LocationClient mLocClient;
	AsyGetLouPan asyGetLouPan ;
	private AsyCheckUserInfo asyCheckUserInfo = null;
	private LinearLayout xft_loupan_ll_searchdong;
	/**
	 * Set before a pull-triggered reload. AsyGetLouPan.onPreExecute then skips its own loading UI
	 * and clears the flag.
	 */
	private boolean isPull=false;
	private View touchView=null;
	
	/**
	 * Removes, in place, every later element whose TID equals an earlier one, keeping the first.
	 * The inner loop runs from the end down, so a removal never shifts an index it has yet to
	 * visit. Example [A,B,A2,C] with A2.TID equal to A.TID: for i=0, j=3 (C) is kept and j=2 (A2)
	 * is removed, giving [A,B,C]. It returns the same list object, and TID must not be null.
	 */
	public static List removeDuplicate(List<LuoPanInfo>  list) {
	for ( int  i  =   0 ; i  <  list.size()  -   1 ; i ++ ){
	for ( int  j =  list.size() - 1 ; j > i; j -- ){
	if (list.get(j).TID.equals(list.get(i).TID)){
		list.remove(j);
	}
	}

	}
	return list;
	}
	
	/**
	 * Order matters here: initView must assign lv_home_list before the adapter is set on it. The
	 * tasks started by initData deliver results on the main thread later, so registerListener
	 * still runs before any result is handled.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 百度地图定位初始化开始
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息,返回百度坐标系bd09ll
		option.setCoorType("bd09ll");
		option.setScanSpan(300000);
		option.disableCache(false);
		mLocClient.setLocOption(option);
		// 百度地图定位初始化结束
		manager = new NetManager();
		mallcache = AllCache.get(mContext);	
		setView(R.layout.xft_homelist, 0);// 初始化自己的布局
		setActivityType((byte) 0);// 设置Activity的类型
		Analytics.showPageView("卖新房" + "-" + UtilsLog.version + "-" + "A" + "-" + "楼盘列表页");

		userinfo = mApp.getUserInfo();
		mwidth=getWindowManager().getDefaultDisplay().getWidth();
		initView();
		list_luoPanInfos=removeDuplicate(list_luoPanInfos);
		adapter=new HomeAdapter(mContext,list_luoPanInfos);
		// location is still null unless a fix has already arrived; BDLocationListenerImpl passes
		// later fixes to whichever adapter is current.
		adapter.setLocation(location);
		lv_home_list.setAdapter(adapter);
		initData();
		registerListener();		
		dialog = new Dialog(this,R.style.Dialog_Fullscreen);
		
		getGalleryAsy = new GetTopPicAsy();
		getGalleryAsy.execute("358.aspx");
	}
	/**
	 * 头条图片切换
	 */
	private  Handler mHandler = new  Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AUTO_MSG:
					// A simulated right d-pad press moves the gallery to its next item.
					pg_headpic.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
					break;
				case HANDLE_MSG:
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
					break;

				default:
					break;
				}
			}
	};

	/**
	 * 初始化数据
	 */
	private void initData(){
		// The previous seller task is cancelled so that two callbacks cannot both write count.
		if(getSelleridAsync!=null){
			getSelleridAsync.cancel(true);
		}
		getSelleridAsync=new SelleridAsyncTask(this,false);
		getSelleridAsync.setCallbackListener(new SelleridAsyncTask.CallbackListener() {

			public void updateData(boolean result, String msgCount) {
				count = msgCount;
			}
		});
		getSelleridAsync.execute();
		// After the list is cleared and mCurrentPage is set to 1, the next response replaces the
		// list rather than extending it.
		if(list_luoPanInfos!=null&&list_luoPanInfos.size()>0){
			list_luoPanInfos.clear();
			mCurrentPage=1;
		}
		// The profile city is used when set; otherwise the default city "北京" is used. A city saved
		// per seller in shared preferences still takes priority inside AsyGetLouPan.
		if(mApp!=null&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().city)){
			city=mApp.getUserInfo().city;
			UtilsLog.i("getUserInfo", mApp.getUserInfo().toString());
		}else{
			city="北京";
		}

		// Only a running task is cancelled; the new task then reads the freshly reset page and
		// sort fields.
		if (asyGetLouPan != null
				&& asyGetLouPan.getStatus() == AsyncTask.Status.RUNNING) {
			asyGetLouPan.cancel(true);
		}
		asyGetLouPan = new AsyGetLouPan();
		asyGetLouPan.execute("113.aspx");
		asyCheckUserInfo = new AsyCheckUserInfo();//判断该账号是否是新用户
		asyCheckUserInfo.execute();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		// 头部信息
		ll_header_left_my = (LinearLayout) findViewById(R.id.ll_header_left_my);
		rl_city=(RelativeLayout) findViewById(R.id.rl_city);
		
		head_right_my=(TextView) findViewById(R.id.head_right_my);
		
		// 加载中
		progressbg = findViewById(R.id.home_progressbg);
		plv_loading = (PageLoadingView) progressbg.findViewById(R.id.plv_loading);
		tv_load_error = (TextView) progressbg.findViewById(R.id.tv_load_error);
		tv_des1 = (TextView) progressbg.findViewById(R.id.tv_des1);
		tv_des2 = (TextView) progressbg.findViewById(R.id.tv_des2);
		btn_refresh = (Button) progressbg.findViewById(R.id.btn_refresh);
		//排序列表
		LinearLayout layoutpaixu = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.xft_houselist_paixu, null);
		// The sort popup fills the screen and is not focusable. Tapping its background,
		// banckpanxu, closes it (see initWindow).
		window = new PopupWindow(layoutpaixu,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
		banckpanxu = layoutpaixu.findViewById(R.id.xft_houselist_sale_pop);
		xft_houselist_lv_paixu = (ListView)layoutpaixu.findViewById(R.id.xft_houselist_lv_paixu);
		// 筛选
		headview = LayoutInflater.from(mContext).inflate(R.layout.xft_loupan_pic,null);
		iv_city_entrance= (ImageView)findViewById(R.id.iv_city_entrance);
		xft_loupan_llpaixu = (LinearLayout) headview.findViewById(R.id.xft_loupan_llpaixu);
		xft_loupan_iv_paixu = (ImageView) headview.findViewById(R.id.xft_loupan_iv_paixu);
		xft_loupan_tv_paixulable = (TextView) headview.findViewById(R.id.xft_loupan_tv_paixulable);
		xft_loupan_et_keyword = (EditText) headview.findViewById(R.id.xft_loupan_et_keyword);
		xft_loupan_ll_searchdong = (LinearLayout) headview.findViewById(R.id.xft_loupan_ll_searchdong);
		// 头条
		ll_imgswitch = (LinearLayout) headview.findViewById(R.id.ll_imgswitch);
		ll_imgswitch.setVisibility(View.GONE);
		pb_progress = (ProgressBar) headview.findViewById(R.id.pb_headpic);
		rl_headpic = (RelativeLayout) headview.findViewById(R.id.rl_headpic);
		pg_headpic = (PhotoGallery) headview.findViewById(R.id.pg_headpic);
		// 下拉列表
		lv_home_list = (PullToRefreshListView) findViewById(R.id.lv_home_list);
		// more 页面
		setMoreView();
		lv_home_list.addHeaderView(headview);
		// bottom页面
		more = getLayoutInflater().inflate(R.layout.xft_message_bottom, null);
		ll_message_loading = (LinearLayout) more.findViewById(R.id.ll_message_loading);
		loadMoreButton=(TextView) more.findViewById(R.id.loadMoreButton);
		tv_last_item = (TextView) more.findViewById(R.id.tv_last_item);
		lv_home_list.addFooterView(more);
		// 其他
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		tv_home_ishint=(TextView) findViewById(R.id.tv_home_ishint);
		// The permission hint is hidden only when ishavenewhousepower is exactly "true". The
		// visibility chosen here is saved so the loading overlay can hide the hint and later put
		// it back.
		if(mApp.getUserInfo()!=null&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().ishavenewhousepower)&&"true".equals(mApp.getUserInfo().ishavenewhousepower)){
			tv_home_ishint.setVisibility(View.GONE);
		}else{
			tv_home_ishint.setVisibility(View.VISIBLE);
		}
		ishintVisibility = tv_home_ishint.getVisibility();
		
		xft_houselist_ll_search=(LinearLayout) findViewById(R.id.xft_houselist_ll_searchjing);
		xft_houselist_et_keyword=(EditText) findViewById(R.id.xft_houselist_et_keyword);
		xft_houselist_iv_paixu=(ImageView) findViewById(R.id.xft_houselist_iv_paixu);
		xft_houselist_tv_paixulable=(TextView) findViewById(R.id.xft_houselist_tv_paixulable);
		xft_houselist_llpaixu=(LinearLayout) findViewById(R.id.xft_houselist_llpaixu);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mLocClient != null)
			mLocClient.start();
		UtilsLog.e("blj\t", "----onResume----------");
		// A stored "1" under isRefresh is set back to "0" here.
		String isrefresh=shareUtils.getStringForShare("isRefresh","isRefresh");
		if(!StringUtils.isNullOrEmpty(isrefresh)&&isrefresh.equals("1")){
			shareUtils.setStringForShare("isRefresh", "isRefresh", "0");
		}
	}
	/**
	 * 请求网络
	 */
	private void onrefresh() {
		if (asyGetLouPan != null
				&& asyGetLouPan.getStatus() == AsyncTask.Status.RUNNING) {
			asyGetLouPan.cancel(true);
		}
		asyGetLouPan = new AsyGetLouPan();
		asyGetLouPan.execute("113.aspx");
	}

	/**
	 * Starts over from page 1 with a new list object; the page-1 response then builds a new
	 * adapter around that list.
	 */
	private void onrefreshDown(){
		list_luoPanInfos = new ArrayList<LuoPanInfo>();
		mCurrentPage = 1;
		onrefresh();
	}
	
	@SuppressWarnings("deprecation")
	private void registerListener() {
		ll_header_left_my.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		xft_houselist_et_keyword.setOnClickListener(this);
		iv_city_entrance.setOnClickListener(this);
		xft_loupan_et_keyword.setOnClickListener(this);
		xft_loupan_llpaixu.setOnClickListener(this);
		xft_houselist_llpaixu.setOnClickListener(this);
		lv_home_list.setShowSearchCallback(new PullToRefreshListView.ShowSearchCallback() {
			
			@Override
			public void showSearchCallback() {
				// Compares the y of the header's search row with the y of the fixed bar. When the
				// header row has scrolled up to or above the fixed bar, for example 180 against
				// 200, the fixed bar is shown so search and sort stay reachable.
				xft_loupan_ll_searchdong.getLocationOnScreen(locationSearchdong);
				xft_houselist_ll_search.getLocationOnScreen(locationSearchjing);
				if(locationSearchdong[1]<= (locationSearchjing[1])){
					xft_houselist_ll_search.setVisibility(View.VISIBLE);
				}else{
					xft_houselist_ll_search.setVisibility(View.GONE);
				}
			}
		});
		lv_home_list.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The cache entry is evicted before reloading, so the reload goes to the network.
				// The eviction also happens while a load is running, even though the reload itself
				// is then skipped.
				mallcache.remove(key);
				if(!isLoading){
					isPull=true;
					onrefreshDown();
				}
			}
		});
		lv_home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Analytics.trackEvent("卖新房" + "-" + UtilsLog.version+ "-A-楼盘列表页", "点击", "楼盘详情");
				// The list's own adapter is used because position counts header and footer rows.
				// Those views are added without data, so their rows give null, which the info
				// check skips.
				ListAdapter listadapter = (ListAdapter) lv_home_list.getAdapter();
				if (list_luoPanInfos != null && list_luoPanInfos.size()>=position-1) {
					LuoPanInfo info = (LuoPanInfo) listadapter.getItem(position);
					Intent intent = new Intent();
					intent.setClass(mContext, HouseDetailActivity.class);
					
					if (info != null && !StringUtils.isNullOrEmpty(info.TID)) {
						intent.putExtra("tid", info.TID);
						
						startActivityForAnima(intent);
					}
				}
			}
		});
		
		lv_home_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves long presses unconsumed.
				return false;
			}
		});

		// 头条点击跳转监听事件
		pg_headpic.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dragging the banner stops the rotation and lifting the finger restarts it after
				// the delay, but only with two or more pictures. Returning false lets the gallery
				// still scroll and click.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mHandler.removeMessages(AUTO_MSG);// 清除消息
					mHandler.removeMessages(HANDLE_MSG);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if(list_picList!=null&&list_picList.size()>1){
						mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);// 重新发送消息
					}
				}
				return false;
			}
			
		});
		pg_headpic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(list_picList!=null&&list_picList.size()>0)
				{
					// Reduces any gallery position into the picture range. Example: with 5
					// pictures, position 12 becomes 2, and that dot is highlighted.
					position = position%list_picList.size();
					changePosition(position);
					imgPage=position;
					tempPosition=position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		pg_headpic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(list_picList!=null&&list_picList.size()>0){
					// An open sort popup is closed first, so it is not left over the detail
					// screen.
					if( window!=null && window.isShowing()){
						window.dismiss();
						changeTraniangleDown();
					}
					position = position % list_picList.size();
					LoupantopInfo item = (LoupantopInfo) ((DetailGalleryAdapter)pg_headpic.getAdapter()).getItem(position);
					if (item != null) {
						Intent intent = new Intent(mContext, HouseSpecialPriceDetailActivity.class);
						intent.putExtra("type",3);
						intent.putExtra("url", item.ProjUrl);
						intent.putExtra("title",item.title);
						Analytics.trackEvent("卖新房" + "-" + UtilsLog.version+ "-A-楼盘列表页", "点击", "轮播广告"+item.title);
						startActivityForAnima(intent,(Activity)mContext);
					}
				}
			}
		});

	}
	
	/**
	 * 解析json
	 */
	private void Getjson (String json){
		try {
			JSONArray jsonarray = new JSONArray(json);
			JSONObject jsonObject = (JSONObject)jsonarray.get(0);
			toptype = jsonObject.getString("type");
			toptitle = jsonObject.getString("title");
			topmessage = jsonObject.getString("message");
			toptime = jsonObject.getString("time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 跳转到排行榜界面
	 */
	private void jumprank(){
		Intent intent = new Intent();
		intent.setClass(mContext, RankActivity.class);
		intent.putExtra("currentTag", currentTag);
		startActivityForAnima(intent);
	}
	
	/**
	 * Puts the previously highlighted dot back to normal, then highlights the dot at position.
	 * When there are fewer than two pictures no dots exist, so getChildAt gives null and nothing
	 * is highlighted.
	 */
	protected void changePosition( int position) {
		if(currentImg != null){
			currentImg.setImageResource(R.drawable.xft_home_pic_pos);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if( currentImg != null){
			currentImg.setImageResource(R.drawable.xft_home_pic_pos_sel);
		}
	}
	
	/**
	 * 加载图片
	 */
	public void setHeadPic(){
		imgPage=0;
		rl_headpic.setVisibility(View.VISIBLE);
		if(list_picList!=null&&list_picList.size()>0){
			pg_headpic.setVisibility(View.VISIBLE);
			rl_headpic.setVisibility(View.VISIBLE);
			if (galleryAdapter == null) {
				galleryAdapter = new DetailGalleryAdapter(this, list_picList,false, mwidth);
				pg_headpic.setAdapter(galleryAdapter);
			} else {
				galleryAdapter.update(list_picList);
			}
			pg_headpic.setSelection(imgPage);
		}else{
			pg_headpic.setVisibility(View.GONE);
			rl_headpic.setVisibility(View.GONE);
		}
		//显示
		initImgNum(list_picList);
		if (list_picList.size()>1) {
			mHandler.removeMessages(AUTO_MSG);
			mHandler.removeMessages(HANDLE_MSG);
			mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);// 重新发送消息
		}
		
	}
	/**
	 * Adds one dot per picture, but only when there are at least two; with a single picture the
	 * indicator row stays hidden.
	 */
	private void initImgNum(List<LoupantopInfo> picList){
		int num=picList.size();
		
		ll_imgswitch.removeAllViews();
		if(num>1){
			ll_imgswitch.setVisibility(View.VISIBLE);
			for (int i = 0; i < num; i++) {
				ImageView img = new ImageView(mContext);
				img.setPadding(15, 0, 0, 10);
				img.setImageResource(R.drawable.xft_home_pic_pos);
				ll_imgswitch.addView(img);
				
			}
		}else{
			ll_imgswitch.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void handleOnClickMoreView() {
		ll_message_loading.setVisibility(View.VISIBLE);
		loadMoreButton.setText("正在努力加载中·······");
		tv_last_item.setVisibility(View.GONE);
		onrefresh();
	}
	
	/**
	 * 显示城市名
	 */
	protected void initHomeCity(String homeCity){
		rl_city.setVisibility(View.VISIBLE);
		head_right_my.setBackgroundResource(R.drawable.loupan_right1_bg);
		head_right_my.setBackgroundDrawable(null);
		head_right_my.setText(homeCity);
		head_right_my.setTextSize(18);
		head_right_my.getPaint().setFakeBoldText(true);
		head_right_my.setTextColor(getResources().getColor(R.color.white));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_refresh:
			handleOnClickProgress();
			break;
		case R.id.ll_location:
			if(mApp.isLogin()){
			   
			}
			break;
		// Opens the city chooser with request code 100; a result of 1001 is handled in
		// onActivityResult.
		case R.id.rl_city:
			if( window!=null && window.isShowing()){
				window.dismiss();
				changeTraniangleDown();
			}
			Intent cityIntent = new Intent(mContext, ChangeCityActivity.class);
			if(location!=null){
				cityIntent.putExtra("city", location.getCity());
			}
			startActivityForResultAndAnima(cityIntent, 100);
			break;
		case R.id.ll_header_left_my:
			handleHeaderEvent(0);
			break;
		case R.id.xft_houselist_llpaixu :
			// Each tap flips the flag and shows the popup. If the flag is now false, the popup is
			// dismissed at once. Example: first tap, closed to true, popup stays; second tap, true
			// to false, popup is shown and then closed.
			isOpenTrainangle = !isOpenTrainangle;
			changeTraniangleUp();
			initWindow();
			window.showAsDropDown(xft_houselist_ll_search, 0, 0);
			if( !isOpenTrainangle){
				if( window!=null && window.isShowing()){
					window.dismiss();
					changeTraniangleDown();
				}
			}
			break;
		case R.id.xft_houselist_et_keyword :
		case R.id.xft_loupan_et_keyword :
			Analytics.trackEvent("卖新房" + "-" + UtilsLog.version+ "-A-楼盘列表页", "点击", "楼盘搜索按钮");
			Intent intent=new Intent();
			intent.setClass(mContext,SearchOfHomeActivity.class);
			startActivity(intent);
			// getParent() must be non-null, meaning this activity runs inside a parent activity;
			// the parent is used to turn off the transition animation.
			getParent().overridePendingTransition(0, 0);
			break;
		case R.id.xft_loupan_llpaixu:
			isOpenTrainangle = !isOpenTrainangle;
			changeTraniangleUp();
			initWindow();
			window.showAsDropDown(xft_loupan_ll_searchdong, 0, 0);
			if( !isOpenTrainangle){
				if( window!=null && window.isShowing()){
					window.dismiss();
					changeTraniangleDown();
				}
			}
			break;

		default:
			break;
		}
	
	}
	
	/**
	 * Shows the up arrow on both sort bars; the arrow is blue while a non-default order is active.
	 */
	private  void changeTraniangleUp() {
		if(StringUtils.isNullOrEmpty(orderType)){
			xft_houselist_iv_paixu.setImageResource(R.drawable.xft_group_up);
			xft_loupan_iv_paixu.setImageResource(R.drawable.xft_group_up);
		}else{
			xft_houselist_iv_paixu.setImageResource(R.drawable.xft_group_up_blue);
			xft_loupan_iv_paixu.setImageResource(R.drawable.xft_group_up_blue);
		}
	}
	/**
	 * Builds "?k=v&..." from the non-empty values, URL-encoded as UTF-8, drops the trailing '&',
	 * then appends wirelesscode, the MD5 of the query without its '?' plus a fixed suffix. Example
	 * {pageStr:"2", orderType:""} gives "?pageStr=2&wirelesscode=<md5 of pageStr=2 plus suffix>".
	 * An empty map, or one whose values are all empty, gives "", because deleteCharAt removes the
	 * lone '?' and no signature is added.
	 */
	private String buildUrl(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			if (map.size() > 0) {
				sb.append("?");
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String value = entry.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						value = URLEncoder.encode(value, "UTF-8");
						sb.append(entry.getKey()).append("=").append(value).append("&");
					}
				}
				sb.deleteCharAt(sb.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!StringUtils.isNullOrEmpty(sb.toString()) || sb.toString().length() > 0) {
			// substring(1) drops the leading '?', so only the key=value part is signed.
			String str = sb.toString().substring(1,sb.toString().length());
			str = StringUtils.getMD5Str(str + "soufunhttp");
			sb.append("&wirelesscode=" + str);
		}
		return sb.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 200 && data != null) {
			initData();
		}
		if (requestCode == 100 && resultCode == 1001) {
			xft_houselist_ll_search.setVisibility(View.GONE);
			mCurrentPage = 1;
			asyGetLouPan = new AsyGetLouPan();
			asyGetLouPan.execute("113.aspx");

			getGalleryAsy = new GetTopPicAsy();
			getGalleryAsy.execute("358.aspx");
		}
	}

	
	@Override
	public void upDateRefresh() {
		if (page && !isLoading && touchstate ) {
			handleOnClickMoreView();//加载更多
			page = false;
		}
	}

	
	@Override
	public void upDateAction(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		touchstate = false;
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			touchstate = true;
		}
	}
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		initData();
	}

	/**
	 * 弹出对话框
	 */
	private void showDialog(){
		String comname = "";
		if(mApp!=null&&mApp.getUserInfo()!=null&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().comname)){
			comname = mApp.getUserInfo().comname;
		}
		new SolvivoDialog.Builder(this).setTitle("提示")
		.setMessage("您的公司"+comname+"未开通新房帮，如有疑问请联系客服热线\n400-000-0000")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		
		mHandler.removeMessages(AUTO_MSG);
		
		if (asyGetLouPan != null
				&& asyGetLouPan.getStatus() != AsyncTask.Status.FINISHED) {
			asyGetLouPan.cancel(true);
		}

		if (asyCheckUserInfo != null
				&& asyCheckUserInfo.getStatus() != AsyncTask.Status.FINISHED) {
			asyCheckUserInfo.cancel(true);
		}
		if (getGalleryAsy != null
				&& getGalleryAsy.getStatus() != AsyncTask.Status.FINISHED) {
			getGalleryAsy.cancel(true);
		}
		if (getSelleridAsync!=null&&getSelleridAsync.getStatus()!=AsyncTask.Status.FINISHED)
			getSelleridAsync.cancel(true);
	
	}
	
	/**
	 * 初始化排序弹出框
	 * 
	 */
	private void initWindow() {

		if (paixuAdapter == null) {
			paixuAdapter = new HouseListPaixuAdapter(mContext, paixuItem);
		} else {
			paixuAdapter.update(paixuItem);
		}
		xft_houselist_lv_paixu.setAdapter(paixuAdapter);
		xft_houselist_lv_paixu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		View listitemView = paixuAdapter.getView(0, null,
				xft_houselist_lv_paixu);
		listitemView.measure(0, 0);
		// 列表高度按5个item(含分隔线)计算
		int totalHeight = (listitemView.getMeasuredHeight() + xft_houselist_lv_paixu
				.getDividerHeight()) * 5;
		xft_houselist_lv_paixu.getLayoutParams().height = totalHeight;
		xft_houselist_lv_paixu.setSelection(paixuAdapter.getCur_pos());
		xft_houselist_lv_paixu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// isPull is set back to false before the request starts, so a sort change
						// shows the full-page loading overlay.
						isPull=true;
						String value = ((HouseListPaixuAdapter) adapterView.getAdapter()).getItem(position);
						((HouseListPaixuAdapter) adapterView.getAdapter()).setCurPos(position);
						// Default clears both fields and grey styling returns; every other label
						// sets searchType "1" and orderType "0" to "6", styles both bars blue and
						// restarts from page 1.
						if ("默认排序".equals(value)) {
							mCurrentPage=1;
							searchType="";
							orderType="";
							xft_houselist_tv_paixulable.setTextColor(Color.parseColor("#b5b5b5"));
							xft_loupan_iv_paixu.setImageResource(R.drawable.xft_groups);
							xft_houselist_iv_paixu.setImageResource(R.drawable.xft_groups);
							xft_loupan_tv_paixulable.setTextColor(Color.parseColor("#b5b5b5"));
						} else if("百分比佣金最高".equals(value)){
							mCurrentPage=1;
							searchType="1";
							orderType = "0";
							xft_loupan_iv_paixu.setImageResource(R.drawable.xft_groupn);
							xft_loupan_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_iv_paixu.setImageResource(R.drawable.xft_groupn);
						} else if("数字佣金最高".equals(value)){
							mCurrentPage=1;
							searchType="1";
							orderType = "1";
							xft_loupan_iv_paixu.setImageResource(R.drawable.xft_groupn);
							xft_loupan_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_iv_paixu.setImageResource(R.drawable.xft_groupn);
						} else if("价格最低".equals(value)){
							mCurrentPage=1;
							searchType="1";
							orderType = "2";
							xft_loupan_iv_paixu.setImageResource(R.drawable.xft_groupn);
							xft_loupan_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_iv_paixu.setImageResource(R.drawable.xft_groupn);
						} else if("价格最高".equals(value)){
							mCurrentPage=1;
							searchType="1";
							orderType = "3";
							xft_loupan_iv_paixu.setImageResource(R.drawable.xft_groupn);
							xft_loupan_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_iv_paixu.setImageResource(R.drawable.xft_groupn);
						} else if("成交最多".equals(value)){
							mCurrentPage=1;
							searchType="1";
							orderType = "4";
							xft_loupan_iv_paixu.setImageResource(R.drawable.xft_groupn);
							xft_loupan_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_iv_paixu.setImageResource(R.drawable.xft_groupn);
						} else if("参与经纪人最多".equals(value)){
							mCurrentPage=1;
							searchType="1";
							orderType = "5";
							xft_loupan_iv_paixu.setImageResource(R.drawable.xft_groupn);
							xft_loupan_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_iv_paixu.setImageResource(R.drawable.xft_groupn);
						} else if("意向客户最多".equals(value)){
							mCurrentPage=1;
							searchType="1";
							orderType = "6";
							xft_loupan_iv_paixu.setImageResource(R.drawable.xft_groupn);
							xft_loupan_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_tv_paixulable.setTextColor(Color.parseColor("#228CE2"));
							xft_houselist_iv_paixu.setImageResource(R.drawable.xft_groupn);
						}
						window.dismiss();
						isOpenTrainangle = false;
						isPull=false;
						// A running listing request is cancelled so its older-sort result cannot
						// arrive after the new one.
						if (asyGetLouPan != null
								&& asyGetLouPan.getStatus() == AsyncTask.Status.RUNNING) {
							asyGetLouPan.cancel(true);
						}
						asyGetLouPan = new AsyGetLouPan();
						asyGetLouPan.execute("113.aspx");
					}
				});
		// A tap outside the list closes the popup and restores the down arrow.
		banckpanxu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				window.dismiss();
				isOpenTrainangle = false;
				changeTraniangleDown();
			}
		});
	}

	/**
	 * Shows the down arrow on both bars; the highlighted arrow marks a non-default order.
	 */
	private void changeTraniangleDown() {
		if(StringUtils.isNullOrEmpty(orderType)){
			xft_houselist_iv_paixu.setImageResource(R.drawable.xft_groups);
			xft_loupan_iv_paixu.setImageResource(R.drawable.xft_groups);
		}else{
			xft_houselist_iv_paixu.setImageResource(R.drawable.xft_groupn);
			xft_loupan_iv_paixu.setImageResource(R.drawable.xft_groupn);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 退出时停止定位
		if (mLocClient != null)
			mLocClient.stop();
	}
	
	@Override
	protected void onPreExecuteProgress() {
		tv_home_ishint.setVisibility(View.GONE);
		progressbg.setVisibility(View.VISIBLE);
		plv_loading.setVisibility(View.VISIBLE);
		tv_load_error.setVisibility(View.INVISIBLE);
		btn_refresh.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onExecuteProgressError() {
		plv_loading.stopAnimation();
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(100);
		btn_refresh.setVisibility(View.VISIBLE);
		tv_load_error.setVisibility(View.VISIBLE);
		btn_refresh.startAnimation(animation);
		tv_load_error.startAnimation(animation);
		rl_city.setVisibility(View.GONE);
	}
	
	@Override
	protected void onPostExecuteProgress() {
		tv_home_ishint.setVisibility(ishintVisibility);
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(100);
		progressbg.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				progressbg.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Stores each non-null fix and passes it to the current adapter.
	 */
	public class BDLocationListenerImpl implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				HomeActivity.this.location = location;
				if (adapter != null)
					adapter.setLocation(location);
				location.getLatitude();
				location.getLongitude();
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {

		}
	}

	
	/**
	 * 获取图片列表
	 * 
	 *
	 */
	class GetTopPicAsy extends AsyncTask<String, Void, ArrayList<LoupantopInfo>> {

		private boolean isCancel = false;

		@Override
		protected ArrayList<LoupantopInfo> doInBackground(String... params) {
			ArrayList<LoupantopInfo> list = null;
			if (!isCancel) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sellerid", mApp.getUserInfo().sellerid);
				// A city saved per seller, keyed by sellerid plus "xft_cityName", takes priority
				// over the profile city.
				cityName = shareUtils.getStringForShare(mApp.getUserInfo().sellerid+"xft_cityName", "cityName");
				if (!StringUtils.isNullOrEmpty(cityName)) {
					map.put("city", cityName);
				} else {
					if (mApp.getUserInfo()!=null&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().city)) {
						map.put("city", mApp.getUserInfo().city);
					}
				}
				if (map.size() != 0) {
					try {
						list = HttpApi.getListByPullXml(params[0],map,"InfoC", LoupantopInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return list;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPostExecute(ArrayList<LoupantopInfo> result) {
			super.onPostExecute(result);
			// list_picList is the same object the gallery adapter holds, so clearing and refilling
			// it updates the adapter's data in place.
			if(list_picList!=null)list_picList.clear();
			if (result != null && result.size() > 0) {
				list_picList.addAll(result);
			}
			setHeadPic();
		}
	}
	
	/**
	 * 获取楼盘列表异步
	 * 
	 * 
	 */
	class AsyGetLouPan extends AsyncTask<String, Void, QueryResult<LuoPanInfo>> {
		/**
		 * True only when this run fetched from the network, so only fresh results are written to
		 * the cache.
		 */
		private boolean openCache=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isPull) {//下拉刷新时 不调用
				if (mCurrentPage == 1) {
					onPreExecuteProgress();
				} else {
					onScrollMoreView();
				}
			}
			isLoading=true;
			isPull=false;
		}

		@Override
		protected QueryResult<LuoPanInfo> doInBackground(String... params) {
			if (isCancelled()) {
				return null;
			}
			// 0.参数
			Map<String, String> map = new HashMap<String, String>();
			// The city saved per seller wins; otherwise the city picked in initData is used.
			cityName = shareUtils.getStringForShare(mApp.getUserInfo().sellerid+"xft_cityName", "cityName");
			if (!StringUtils.isNullOrEmpty(cityName)) {
				map.put("city", cityName);
			} else {
				map.put("city", city);
			}
			map.put("versionType", "1");
			map.put("pageSizeStr", "" + pagesize);
			map.put("pageStr", "" + mCurrentPage);
			map.put("searchType",searchType);
			map.put("orderType", orderType);
			if(mApp.getUserInfo() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid))  {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}

			//1.从缓存中读取数据
			key=params[0]+buildUrl(map);
			QueryResult<LuoPanInfo> cacheresult = (QueryResult<LuoPanInfo>)mallcache.getAsObject(key);
			// A miss or an empty cached list goes to the network. If that call throws, the value
			// returned is whatever the cache gave: null, or the empty result.
			if(cacheresult == null||cacheresult.getList().size()==0){//2.缓存未取到，从网络读取
				try {
					mallcache.remove(key);
					openCache=true;
					cacheresult = HttpApi.getQueryResultByPullXml(params[0], map,"Proj", LuoPanInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return cacheresult;
		}

		@Override
		protected void onPostExecute(QueryResult<LuoPanInfo> result) {
			super.onPostExecute(result);
			ll_nodata.setVisibility(View.GONE);
			if (result != null) {
				// Result codes handled: "100" has data, "104" has no data, "000" is an XML parse
				// failure, and "101", "102", "103" show the matching toast after the error view.
				if (result.result.equals("100")) {
					cityName = shareUtils.getStringForShare(mApp.getUserInfo().sellerid+"xft_cityName", "cityName");
					if (!StringUtils.isNullOrEmpty(cityName)) {
						initHomeCity(cityName);
					} else {
						initHomeCity(city);
					}
					if (mCurrentPage == 1) {
						// On page 1 the list is cleared so the response replaces it, and the
						// loading overlay is faded out.
						list_luoPanInfos.clear();
						onPostExecuteProgress();
					}
					if (result != null && result.getList().size() > 0) {
						if(openCache==true){
							openCache=false;
							// Only network results with items are cached, under the key built in
							// doInBackground, with 180 as the lifetime argument to AllCache.
							mallcache.put(key, result,180);
						}
						list_luoPanInfos.addAll(result.getList());
						lv_home_list.setVisibility(View.VISIBLE);
						if(list_luoPanInfos!=null&&list_luoPanInfos.size()>0){
							// removeDuplicate works in place, so its return value is not needed.
							// Registering this activity as the list's UpDate turns on the paging
							// callbacks; page 1 also gets a new adapter carrying the latest
							// location.
							removeDuplicate(list_luoPanInfos);
							lv_home_list.setUpDate((PullToRefreshListView.UpDate)mContext);
							if (mCurrentPage == 1) {
								adapter=new HomeAdapter(mContext,list_luoPanInfos);
								adapter.setLocation(location);
								lv_home_list.setAdapter(adapter);
							}
						}
					} else {
						// An empty result leaves the list as it is, except that page 1 also shows
						// the no-data view.
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
						if (mCurrentPage == 1) {
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}
				} else if (result.result.equals("104")) {
					lv_home_list.setVisibility(View.GONE);
					cityName = shareUtils.getStringForShare(mApp.getUserInfo().sellerid+"xft_cityName", "cityName");
					if (!StringUtils.isNullOrEmpty(cityName)) {
						initHomeCity(cityName);
					} else {
						initHomeCity(city);
					}
					ll_nodata.setVisibility(View.VISIBLE);
					onPostExecuteProgress();
				} else if (result.result.equals("000")) {//请求失败，解析XML错误
					// Only a first-page failure is retried, and only once per activity; later
					// failures show the error view.
					if (mCurrentPage == 1) {
						if(!isReload){
							onrefresh();//加载失败重新加载一次
							isReload=true;
						}else{
							onExecuteProgressError();
						}
					}
				}else if (result.result.equals("101")) {
					onExecuteProgressError();
					toast("参数为空");
				}else if (result.result.equals("102")) {
					onExecuteProgressError();
					toast("本接口未给调用的系统开通此projectid");
				}else if (result.result.equals("103")) {
					onExecuteProgressError();
					toast("MD5验证错误");
				}
			} else {//result为null，也就是接口请求的数据为null
				if (mCurrentPage == 1) {
					if(!isReload){
						onrefresh();//加载失败重新加载一次
						isReload=true;
					}else{
						onExecuteProgressError();
					}
				}
			}
			// The footer is removed and added again so it stays after the newest rows.
			if(lv_home_list.getFooterViewsCount()>0){
				if(more!=null){
					lv_home_list.removeFooterView(more);
				}
			}
			// With pagesize 20, a response of 20 items moves mCurrentPage from 1 to 2 and keeps
			// the loader visible; 7 items leaves the page as it is and marks the end with an empty
			// footer.
			if (result != null&&  result.getList().size() == pagesize) {
				lv_home_list.addFooterView(more);
				mCurrentPage++;
				page = true;// 已经不是最后一页
				ll_message_loading.setVisibility(View.VISIBLE);
				loadMoreButton.setText("正在努力加载中·······");
				tv_last_item.setVisibility(View.GONE);
			} else {
				lv_home_list.addFooterView(more);
				tv_last_item.setVisibility(View.GONE);
				ll_message_loading.setVisibility(View.GONE);
				page = false;// 最后一页
			}
			// Ends the load and any pull-refresh indicator, allowing the next load-more.
			isLoading=false;
			lv_home_list.onRefreshComplete();
			if(mCurrentPage==1&&result!=null){
				xft_houselist_ll_search.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 查询用户状态
	 * 
	 * 
	 */
	class AsyUpdateUserState extends AsyncTask<Void, Void, BaseEntity> {
		@Override
		protected BaseEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo()!=null)
				map.put("sellerid", mApp.getUserInfo().sellerid);
			BaseEntity entity;
			try {
				entity = HttpApi.getBeanByPullXml("412.aspx", map, BaseEntity.class);
			} catch (Exception e) {
				entity = null;
				e.printStackTrace();
			}

			return entity;
		}
		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				// Saves identity under checkUser plus the seller id, along with phone and the two
				// URLs, in the "checkUser" store.
				shareUtils.setStringForShare("checkUser", "checkUser"+mApp.getUserInfo().sellerid, result.identity);
				shareUtils.setStringForShare("checkUser", "phone", result.phone);
				shareUtils.setStringForShare("checkUser", "agencyUrl", result.agencyUrl);
				shareUtils.setStringForShare("checkUser", "independentUrl", result.independentUrl);
				if("0".equals(result.identity)||"1".equals(result.identity)||"2".equals(result.identity)){

				}else if("-1".equals(result.identity)){

				}

			}
		}
	}
	/**
	 * 判断是否是新用户。
	 * 
	 * 
	 */
	class AsyCheckUserInfo extends AsyncTask<Void, Void, BaseEntity> {
		@Override
		protected BaseEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo()!=null)
				map.put("sellerid", mApp.getUserInfo().sellerid);
			BaseEntity manager;
			try {
				manager = HttpApi.getBeanByPullXml("412.aspx", map, BaseEntity.class);
			} catch (Exception e) {
				manager = null;
				e.printStackTrace();
			}
			return manager;
		}
		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				shareUtils.setStringForShare("checkUser","checkUser"+mApp.getUserInfo().sellerid, result.identity);
				shareUtils.setStringForShare("checkUser", "phone", result.phone);
				shareUtils.setStringForShare("checkUser", "agencyUrl", result.agencyUrl);
				shareUtils.setStringForShare("checkUser", "independentUrl", result.independentUrl);
				if("0".equals(result.identity)||"1".equals(result.identity)||"2".equals(result.identity))
				{
				}else if("-1".equals(result.identity)){//该经纪人未开通新房帮
					new ChoiceDialog(mContext).builder()
					.setPersonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentPersonal = new Intent(mContext,ToBePartnerActivity.class);
							startActivityForAnima(intentPersonal);
						}
					})
					.setCompanyClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(mContext,CorporationActivity.class);
							startActivityForAnima(in);
						}
					}).setAfterClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
					}).show();

				}
			}
		}
	}
	

}
