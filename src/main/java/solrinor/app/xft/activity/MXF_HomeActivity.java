/*
 * Drives a paged list of property projects for the seller's chosen city, with an auto-rotating
 * picture gallery and a scrolling commission ticker in the list header. onCreate sets up the
 * location client and the views. initData then makes sure a seller id exists, fetching one with
 * SelleridAsyncTask when it is empty or "0", before initPageData starts the list, broadcast and
 * gallery tasks. AsyGetLouPan reads a page from AllCache or the network, appends it, and advances
 * mCurrentPage when a full page arrives, so the footer or the scroll callbacks can load the next
 * page. Fields such as mCurrentPage, isLoading, page, touchstate, isPull, cityName and key carry
 * state between the tasks, the scroll callbacks and the refresh handlers.
 */
package solrinor.app.xft.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.DetailGalleryAdapter;
import solrinor.app.xft.adapter.HomeAdapter;
import solrinor.app.xft.cache.AllCache;
import solrinor.app.xft.entity.BaseEntity;
import solrinor.app.xft.entity.CommissionBroadcastEntity;
import solrinor.app.xft.entity.DialogInfo;
import solrinor.app.xft.entity.LoupantopInfo;
import solrinor.app.xft.entity.LuoPanInfo;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.net.NetManager;
import solrinor.app.xft.utils.SelleridAsyncTask;
import solrinor.app.xft.view.ChoiceDialog;
import solrinor.app.xft.view.PhotoGallery;
import solrinor.app.xft.view.PullToRefreshListView;
import solrinor.app.xft.view.UPMarqueeView;
import solrinor.app.xft.view.UpdateMsgDialog;

/**
 * 楼盘列表页
 */
public class MXF_HomeActivity extends BaseActivity implements PullToRefreshListView.UpDate {
	/**
	 * Request code for the search screen; onActivityResult reads the search parameters back only
	 * when this code arrives with result code 100.
	 */
	private static final int PAXUE_REQUESTCODE = 0x100;
	/**
	 * Delay in milliseconds between automatic gallery steps; each AUTO_MSG posts the next one with
	 * this delay.
	 */
	private final static int PHOTO_CHANGE_TIME = 3000;
	/**
	 * AUTO_MSG moves the gallery one step and reschedules itself; HANDLE_MSG only schedules an
	 * AUTO_MSG.
	 */
	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;
	private TextView tv_search_homelist;
	private PullToRefreshListView lv_home_list;
	private LinearLayout ll_message_loading;
	private LinearLayout ll_nodata;
	private TextView loadMoreButton;
	private TextView tv_last_item;
	private HomeAdapter adapter;
	/**
	 * Rows shown by HomeAdapter; each loaded page is appended here and later repeats of a TID are
	 * then removed.
	 */
	List<LuoPanInfo> list_luoPanInfos = new ArrayList<LuoPanInfo>();
	/** 轮播图的区域 */
	private RelativeLayout rl_headpic;
	private PhotoGallery pg_headpic;
	private ProgressBar pb_progress;
	private LinearLayout ll_imgswitch;
	/**
	 * Gallery entries; GetTopPicAsy replaces the contents, and the size decides whether rotation
	 * runs (two or more) and is the divisor in the gallery listeners.
	 */
	List<LoupantopInfo> list_picList = new ArrayList<LoupantopInfo>();
	ShareUtils shareUtils = new ShareUtils(mContext);
	private ImageView iv_city_entrance;
	private TextView head_right_my;//城市名称

	int tempPosition = 0;
	/**
	 * 1-based page number sent as pageStr. It is reset to 1 on refresh or city change, and
	 * AsyGetLouPan advances it only after a page of exactly pagesize rows.
	 */
	private int mCurrentPage = 1;
	/**
	 * True from AsyGetLouPan.onPreExecute until its onPostExecute; pull-to-refresh and
	 * upDateRefresh do nothing while it is set.
	 */
	public boolean isLoading;
	/**
	 * Set when the last page was full, so another page may exist; upDateRefresh clears it when it
	 * starts a load-more, so a single scroll gesture triggers one load.
	 */
	private boolean page = false;
	/**
	 * Set by upDateAction when the last visible row reaches the end of the list.
	 */
	private boolean touchstate = false;
	private int pagesize = 20;
	private NetManager manager;
	private AllCache mallcache;
	private View headview;
	private View more;

	/**
	 * Allows one automatic retry of the first page after a null result or result "000". It is
	 * never cleared in this class, so after the first retry later failures go straight to the
	 * error view.
	 */
	private boolean isReload = false;
	private DetailGalleryAdapter galleryAdapter = null;
	private ImageView currentImg;
	private GetTopPicAsy getGalleryAsy = null;

	AsyGetLouPan asyGetLouPan;
	private SelleridAsyncTask getSelleridAsync = null;
	private String count;
	private int imgPage = 0;
	private int currentTag;
	/**
	 * Default width, replaced in onCreate with the display width and passed to the gallery
	 * adapter.
	 */
	private int mwidth = 640;
	/**
	 * Search and order types returned by the search screen and sent with every list request; both
	 * are empty until a search returns.
	 */
	private String searchType = "";
	private String orderType = "";
	private LinearLayout llYongjinCast;
	private RelativeLayout rl_city;
	private UPMarqueeView upView;
	/**
	 * Set by pull-to-refresh so the next AsyGetLouPan skips both the full-screen and the footer
	 * progress; onPreExecute clears it, so it affects only that one load.
	 */
	private boolean isPull;
	private AsyCheckUserInfo asyCheckUserInfo = null;
	/**
	 * Cache key of the latest list request, built in doInBackground; pull-to-refresh removes this
	 * entry before reloading.
	 */
	private String key = "";
	private List<CommissionBroadcastEntity> broadcastList = new ArrayList<CommissionBroadcastEntity>();
	private String cityName;
	UserInfo userinfo;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				// Simulates a right-key press so the gallery advances one item, then schedules the
				// next step, giving a self-repeating loop that runs until AUTO_MSG is removed.
				pg_headpic.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case HANDLE_MSG:
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			default:
				break;
			}
		};
	};
	private BDLocation location;
	private LocationClient mLocClient;

	/**
	 * Removes in place every later entry whose TID equals an earlier one, keeping the first. The
	 * inner loop runs from the end so a removal never shifts an index still to be visited. For
	 * TIDs [a,b,a,c,b], pass i=0 removes index 2 giving [a,b,c,b], pass i=1 removes index 3 giving
	 * [a,b,c]. TIDs must be non-null because equals is called on them, and the same list object is
	 * returned.
	 */
	public static List removeDuplicate(List<LuoPanInfo> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).TID.equals(list.get(i).TID)) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location updates every five minutes (5*60*1000 ms) with GPS enabled; the client is
		// started in onResume and stopped in onStop.
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(5 * 60 * 1000);// 定时定位
		option.disableCache(false);
		mLocClient.setLocOption(option);
		// Later used only through buildUrl, to form the list cache key.
		manager = new NetManager();
		manager.close();
		mallcache = AllCache.get(mContext);
		setStatusBar(false);
		setView(R.layout.xft_homelist, 9, R.layout.xft_home_list_header_bar);
		setTitle("返回", "卖新房", "");
		setActivityType((byte) 0);
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-楼盘列表页");
		userinfo = mApp.getUserInfo();
		mwidth = getWindowManager().getDefaultDisplay().getWidth();
		initView();
		// Shows the loading state before any data arrives. The override hides tv_home_ishint, so
		// initView must run first or that field is still null.
		onPreExecuteProgress();
		removeDuplicate(list_luoPanInfos);
		// The list gets an adapter over the still-empty list at once; each first-page load later
		// replaces it.
		adapter = new HomeAdapter(mContext, list_luoPanInfos);
		adapter.setLocation(location);
		lv_home_list.setAdapter(adapter);
		initData();
		registerListener();
	}

	/**
	 * Rereads the city name stored under the seller id, restarts the list and broadcast requests,
	 * and restarts the gallery request. Cancelling a running gallery task first means it gets
	 * onCancelled instead of onPostExecute, so an older result cannot overwrite newer pictures.
	 */
	private void initPageData() {
		cityName = shareUtils.getStringForShare(mApp.getUserInfo().sellerid + "xft_cityName",
				"cityName");
		refreshPage();
		if (getGalleryAsy != null && getGalleryAsy.getStatus() == AsyncTask.Status.RUNNING) {
			getGalleryAsy.cancel(true);
		}
		getGalleryAsy = new GetTopPicAsy();
		getGalleryAsy.execute("358.aspx");
	}

	/**
	 * A running list task is cancelled before a new one starts, so its stale page is never
	 * appended. The broadcast task is started without keeping a reference.
	 */
	private void refreshPage() {
		if (asyGetLouPan != null && asyGetLouPan.getStatus() == AsyncTask.Status.RUNNING) {
			asyGetLouPan.cancel(true);
		}
		asyGetLouPan = new AsyGetLouPan();
		asyGetLouPan.execute("113.aspx");
		new GetBroadcastTask().execute("608.aspx");
	}

	/**
	 * 判断用户身份
	 */
	private void checkUserInfo() {
		asyCheckUserInfo = new AsyCheckUserInfo();
		asyCheckUserInfo.execute();
	}

	private void initData() {
		String sellerid = mApp.getUserInfo().sellerid;
		cityName = shareUtils.getStringForShare(sellerid + "xft_cityName", "cityName");

		// An empty seller id or "0" means the id is fetched first; the callback keeps the count
		// and then runs initPageData on success or shows the error view on failure.
		if (StringUtils.isNullOrEmpty(sellerid) || "0".equals(sellerid)) {
			if (getSelleridAsync != null) {
				getSelleridAsync.cancel(true);
			}
			getSelleridAsync = new SelleridAsyncTask(this, false);
			getSelleridAsync.setCallbackListener(new SelleridAsyncTask.CallbackListener() {
				@Override
				public void updateData(boolean isSuccess, String count) {
					MXF_HomeActivity.this.count = count;
					if (isSuccess) {
						initPageData();
					} else {
						onExecuteProgressError();
					}
				}
			});
			getSelleridAsync.execute();
		} else {
			initPageData();
		}
		// Runs right after the requests are started and before any result arrives, clearing old
		// rows and resetting to page 1.
		if (list_luoPanInfos != null && list_luoPanInfos.size() > 0) {
			list_luoPanInfos.clear();
			mCurrentPage = 1;
		}
	}

	private void initView() {
		// Title-bar views are found in baseLayout, while gallery and ticker views come from
		// headview, which is inflated separately and added as a list header.
		rl_city = (RelativeLayout) baseLayout.findViewById(R.id.rl_city);
		head_right_my = (TextView) baseLayout.findViewById(R.id.head_right_my);
		tv_search_homelist = (TextView) baseLayout.findViewById(R.id.tv_search_homelist);
		headview = LayoutInflater.from(mContext).inflate(R.layout.xft_loupan_pic, null);
		iv_city_entrance = (ImageView) baseLayout.findViewById(R.id.iv_city_entrance);
		ll_imgswitch = (LinearLayout) headview.findViewById(R.id.ll_imgswitch);
		ll_imgswitch.setVisibility(View.GONE);
		pb_progress = (ProgressBar) headview.findViewById(R.id.pb_headpic);
		rl_headpic = (RelativeLayout) headview.findViewById(R.id.rl_headpic);
		pg_headpic = (PhotoGallery) headview.findViewById(R.id.pg_headpic);

		llYongjinCast = (LinearLayout) headview.findViewById(R.id.ll_yongjin_cast);
		upView = (UPMarqueeView) headview.findViewById(R.id.upview);

		lv_home_list = (PullToRefreshListView) findViewById(R.id.lv_home_list);
		setMoreView();
		lv_home_list.addHeaderView(headview);
		more = getLayoutInflater().inflate(R.layout.xft_message_bottom, null);
		ll_message_loading = (LinearLayout) more.findViewById(R.id.ll_message_loading);
		loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
		tv_last_item = (TextView) more.findViewById(R.id.tv_last_item);
		lv_home_list.addFooterView(more);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		tv_home_ishint = (TextView) findViewById(R.id.tv_home_ishint);
		// The hint is hidden only when ishavenewhousepower is exactly "true"; a missing user, an
		// empty value or any other value shows it.
		if (((null != mApp.getUserInfo()) && !StringUtils.isNullOrEmpty(mApp.getUserInfo().ishavenewhousepower)
				&& "true".equals(mApp.getUserInfo().ishavenewhousepower))) {
			tv_home_ishint.setVisibility(View.GONE);
		} else {
			tv_home_ishint.setVisibility(View.VISIBLE);
		}
		ishintVisibility = tv_home_ishint.getVisibility();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (upView != null) {
			upView.startFlipping();
		}
		if (mLocClient != null) {
			mLocClient.start();
		}
		// A stored "1" is reset to "0"; nothing else here acts on this flag.
		String isrefresh = shareUtils.getStringForShare("isRefresh", "isRefresh");
		if (!StringUtils.isNullOrEmpty(isrefresh) && isrefresh.equals("1")) {
			shareUtils.setStringForShare("isRefresh", "isRefresh", "0");
		}
		// Removing both message kinds first leaves a single pending AUTO_MSG, so returning to the
		// screen does not stack rotation loops.
		if (list_picList.size() > 1) {
			mHandler.removeMessages(AUTO_MSG);
			mHandler.removeMessages(HANDLE_MSG);
			mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Restarts only the list request with the current mCurrentPage, so it fetches the next page
	 * for load-more or repeats the first page, without touching the broadcast or the gallery.
	 */
	private void onrefresh() {
		if (asyGetLouPan != null && asyGetLouPan.getStatus() == AsyncTask.Status.RUNNING) {
			asyGetLouPan.cancel(true);
		}
		asyGetLouPan = new AsyGetLouPan();
		asyGetLouPan.execute("113.aspx");
	}

	/**
	 * 点击刷新
	 */
	private void onrefreshDown() {
		// A new list object replaces the old one. It gets its adapter when page 1 arrives, because
		// onPostExecute builds a new HomeAdapter over list_luoPanInfos whenever mCurrentPage is 1.
		list_luoPanInfos = new ArrayList<LuoPanInfo>();
		mCurrentPage = 1;
		refreshPage();
	}
	
	private void registerListener() {
		rl_city.setOnClickListener(this);
		iv_city_entrance.setOnClickListener(this);

		lv_home_list.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Drops the cached copy of the most recent request before reloading from page 1,
				// unless a list load is already running.
				mallcache.remove(key);
				if (!isLoading) {
					isPull = true;
					onrefreshDown();
				}
			}
		});
		lv_home_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-楼盘列表页", "点击", "楼盘详情");
				// Items are read through the list view's adapter, which accounts for the header
				// rows; headview was added without data, so clicking it gives a null item and the
				// check below skips navigation.
				ListAdapter listadapter = lv_home_list.getAdapter();
				if (null == list_luoPanInfos || list_luoPanInfos.size() < positon - 1)
					return;
				LuoPanInfo info = (LuoPanInfo) listadapter.getItem(positon);
				Intent intent = new Intent();
				intent.setClass(mContext, MXF_HouseDetailActivity.class);
				if (info != null && !StringUtils.isNullOrEmpty(info.TID)) {
					intent.putExtra("tid", info.TID);
					startActivityForAnima(intent);
				}
			}
		});
		lv_home_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				return false;
			}
		});
		// Dragging pauses rotation and releasing resumes it when there are two or more pictures;
		// returning false leaves the gallery's own swipe handling working.
		pg_headpic.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mHandler.removeMessages(AUTO_MSG);
					mHandler.removeMessages(HANDLE_MSG);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (list_picList != null && list_picList.size() > 1) {
						mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
					}
				}
				return false;
			}
		});
		pg_headpic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (list_picList != null && list_picList.size() > 0) {
					// The position is reduced modulo the picture count so any gallery position
					// maps back to a picture; with 3 pictures, position 7 lights indicator 1.
					int i = position % list_picList.size();

					changePosition(i);
					imgPage = i;
					tempPosition = imgPage;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		pg_headpic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (list_picList != null && list_picList.size() > 0) {
					int i = position % list_picList.size();
					// The same modulo selects the entry whose page URL and title are passed to the
					// detail screen.
					LoupantopInfo tempinfo = (LoupantopInfo) ((DetailGalleryAdapter) pg_headpic.getAdapter()).getItem(i);
					if (tempinfo != null) {
						Intent intent = new Intent(mContext, HouseSpecialPriceDetailActivity.class);
						intent.putExtra("type", 3);
						intent.putExtra("url", tempinfo.ProjUrl);
						intent.putExtra("title", tempinfo.title);
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-楼盘列表页", "点击", "轮播广告" + tempinfo.title);
						startActivityForAnima(intent, (Activity) mContext);
					}
				}
			}
		});
	}

	private void jumprank() {
		Intent intent = new Intent();
		intent.setClass(mContext, RankActivity.class);
		intent.putExtra("currentTag", currentTag);
		startActivityForAnima(intent);
	}

	/**
	 * Puts the previous indicator back to the normal image and highlights the one at position; an
	 * index past the child count gives null, so no dot is highlighted.
	 */
	protected void changePosition(int position) {
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.xft_home_pic_pos);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.xft_home_pic_pos_sel);
		}
	}

	/**
	 * Resets to the first picture, creates the gallery adapter once and updates it afterwards,
	 * rebuilds the dots, and restarts rotation only for two or more pictures. An empty list hides
	 * the whole gallery area, even though it was made visible first.
	 */
	public void setHeadPic() {
		imgPage = 0;
		rl_headpic.setVisibility(View.VISIBLE);
		if (list_picList != null && list_picList.size() > 0) {
			pg_headpic.setVisibility(View.VISIBLE);
			rl_headpic.setVisibility(View.VISIBLE);

			if (null == galleryAdapter) {
				galleryAdapter = new DetailGalleryAdapter(this, list_picList, false, mwidth);
				pg_headpic.setAdapter(galleryAdapter);
			} else {
				galleryAdapter.update(list_picList);
			}

			pg_headpic.setSelection(imgPage);
		} else {
			pg_headpic.setVisibility(View.GONE);
			rl_headpic.setVisibility(View.GONE);
		}
		initImgNum(list_picList);
		if (list_picList.size() > 1) {
			mHandler.removeMessages(AUTO_MSG);
			mHandler.removeMessages(HANDLE_MSG);
			mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
		}
	}

	/**
	 * Adds one dot per picture, shown only for two or more. The old dots are removed first, so
	 * repeated reloads do not pile them up.
	 */
	private void initImgNum(List<LoupantopInfo> picList) {
		int num = picList.size();
		ll_imgswitch.removeAllViews();
		if (num > 1) {
			ll_imgswitch.setVisibility(View.VISIBLE);
			for (int i = 0; i < num; i++) {
				ImageView img = new ImageView(mContext);
				// Padding is in pixels: 15 on the left and 10 at the bottom.
				img.setPadding(15, 0, 0, 10);
				img.setImageResource(R.drawable.xft_home_pic_pos);
				ll_imgswitch.addView(img);
			}
		} else {
			ll_imgswitch.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the footer loading text, then requests page mCurrentPage, which onPostExecute already
	 * advanced after the previous full page.
	 */
	@Override
	protected void handleOnClickMoreView() {
		// 点击加载更多
		ll_message_loading.setVisibility(View.VISIBLE);
		loadMoreButton.setText("正在努力加载中······");
		tv_last_item.setVisibility(View.GONE);

		onrefresh();

	}

	/**
	 * Shows the city selector with the given name in bold white 18sp text; an empty name falls
	 * back to a fixed default city label.
	 */
	protected void initHomeCity(String city2) {
		rl_city.setVisibility(View.VISIBLE);
		head_right_my.setBackgroundResource(R.drawable.xft_loupan_right1_bg);
		head_right_my.setBackgroundDrawable(null);
		if (StringUtils.isNullOrEmpty(city2)) {
			head_right_my.setText("北京");
		} else {
			head_right_my.setText(city2);
		}
		head_right_my.setTextSize(18);
		head_right_my.getPaint().setFakeBoldText(true);
		head_right_my.setTextColor(this.getResources().getColor(R.color.white));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_city:
			Intent intent2 = new Intent(mContext, ChangeCityActivity.class);
			// The current location's city, when a fix exists, is passed to the city screen;
			// request code 100 is matched with result 1001 in onActivityResult.
			if (location != null) {
				intent2.putExtra("city", location.getCity());
			}
			startActivityForResultAndAnima(intent2, 100);
			break;
		case R.id.tv_search_homelist:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-楼盘列表页", "点击", "楼盘搜索");
			Intent intent = new Intent();
			intent.setClass(mContext, SearchOfHomeActivity.class);
			startActivityForResult(intent, PAXUE_REQUESTCODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request that returns result 200 with data reruns the full initData.
		if (resultCode == 200 && data != null) {
			initData();
		}
		// After a city change the page is reset; initPageData picks up the new city only through
		// the preference entry it rereads.
		if (requestCode == 100 && resultCode == 1001) {
			mCurrentPage = 1;
			initPageData();
		}
		if (requestCode == PAXUE_REQUESTCODE && resultCode == 100 && data != null) {
			// Page, search type and order type come from the returned intent; a missing string
			// extra becomes null and is then put into the request map as is.
			mCurrentPage = data.getIntExtra("mCurrentPage", 1);
			searchType = data.getStringExtra("searchType");
			orderType = data.getStringExtra("orderType");
			// Cleared so this reload shows the normal progress instead of being treated as a pull.
			isPull = false;
			Utils.hideSoftKeyBoard(this);
			if (asyGetLouPan != null && asyGetLouPan.getStatus() == AsyncTask.Status.RUNNING) {
				asyGetLouPan.cancel(true);
			}
			asyGetLouPan = new AsyGetLouPan();
			asyGetLouPan.execute("113.aspx");
		}
	}

	@Override
	public void upDateRefresh() {
		// Loads the next page only when the previous page was full, nothing is loading and the
		// last row is visible. page is cleared at once, and isLoading is already set by the task's
		// onPreExecute, so a second scroll event cannot start another load.
		if (page && !isLoading && touchstate) {
			handleOnClickMoreView();
			page = false;
		}
	}

	@Override
	public void upDateAction(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		touchstate = false;
		// Reaching the end means first plus count covers the total; for example first 15, count 6,
		// total 21 gives 21 >= 21.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			touchstate = true;
		}

	}

	@Override
	protected void handleOnClickProgress() {
		// 点击下载数据页面时
		super.handleOnClickProgress();
		// Retrying from the error view reruns initData, including the seller-id check.
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Tracked tasks that are still running are cancelled, so their onPostExecute does not
		// update the views of a destroyed screen.
		if (asyGetLouPan != null && asyGetLouPan.getStatus() == AsyncTask.Status.RUNNING) {
			asyGetLouPan.cancel(true);
		}
		if (asyCheckUserInfo != null && asyCheckUserInfo.getStatus() == AsyncTask.Status.RUNNING) {
			asyCheckUserInfo.cancel(true);
		}
		if (getGalleryAsy != null && getGalleryAsy.getStatus() == AsyncTask.Status.RUNNING) {
			getGalleryAsy.cancel(true);
		}
		if (getSelleridAsync != null && getSelleridAsync.getStatus() == AsyncTask.Status.RUNNING) {
			getSelleridAsync.cancel(true);
		}
		new ShareUtils(this).clearShare("HomeSearch");

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the ticker, the location updates and the pending rotation step; onResume starts
		// all three again.
		if (upView != null && upView.isFlipping()) {
			upView.stopFlipping();
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mHandler.removeMessages(AUTO_MSG);
	}

	private TextView tv_home_ishint;
	/** The permission hint's visibility as initView set it. */
	private int ishintVisibility;

	/**
	 * The permission hint is hidden while loading. Its visibility is set once, in initView, and
	 * given back when the loading ends.
	 */
	@Override
	protected void onPreExecuteProgress() {
		tv_home_ishint.setVisibility(View.GONE);
		super.onPreExecuteProgress();
	}

	@Override
	protected void onPostExecuteProgress() {
		tv_home_ishint.setVisibility(ishintVisibility);
		super.onPostExecuteProgress();
	}
	
	@Override
	protected void onExecuteProgressError() {
		// Hides the city selector in the error state; a later initHomeCity call shows it again.
		rl_city.setVisibility(View.GONE);
		super.onExecuteProgressError();
	}

	/**
	 * Loads one page of projects for mCurrentPage. onPreExecute picks the progress display,
	 * doInBackground serves from the cache or the network, and onPostExecute merges rows, branches
	 * on the result code and sets up paging.
	 */
	class AsyGetLouPan extends AsyncTask<String, Void, QueryResult<LuoPanInfo>> {
		/**
		 * True only when this run fetched from the network, so onPostExecute caches fresh results
		 * and never stores a cached one again.
		 */
		private boolean openCache = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isPull) {
				// Page 1 with no full-screen progress showing gets the full-screen progress; other
				// pages, or page 1 while that progress is already visible, use the footer.
				if (mCurrentPage == 1 && baseLayout.progressbg.getVisibility() == View.GONE) {
					onPreExecuteProgress();

				} else {
					onScrollMoreView();
				}
			}
			isLoading = true;
			isPull = false;
		}

		@Override
		protected QueryResult<LuoPanInfo> doInBackground(String... params) {
			QueryResult<LuoPanInfo> cacheresult = null;
			if (isCancelled()) {
				return null;
			}
			Map<String, String> map = new HashMap<String, String>();
			// Preference city first, then the user's city, then a fixed default city.
			if (StringUtils.isNullOrEmpty(cityName)) {
				String city = "北京";
				if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().city)) {
					city = mApp.getUserInfo().city;
				}
				map.put("city", city);
			} else {
				map.put("city", cityName);
			}
			map.put("versionType", "1");
			map.put("pageSizeStr", pagesize + "");
			map.put("pageStr", mCurrentPage + "");
			map.put("searchType", searchType);
			map.put("orderType", orderType);
			if (mApp.getUserInfo() != null) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			// The key joins the endpoint and the query string of every parameter, so each city,
			// page, search and order combination has its own entry.
			key = params[0] + manager.buildUrl(map);
			cacheresult = (QueryResult<LuoPanInfo>) mallcache.getAsObject(key);
			// 如果缓存时间已过期，进行网络连接，否则从缓存中读取
			if (cacheresult == null || cacheresult.getList().size() == 0) {
				try {
					// An empty cached list counts as a miss. If the request throws, cacheresult
					// stays null, and onPostExecute takes its null branch.
					mallcache.remove(key);
					openCache = true;
					cacheresult = HttpApi.getQueryResultByPullXml(params[0], map, "Proj", LuoPanInfo.class);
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
				if ("100".equals(result.result)) {
					// Page 1 replaces the rows and ends the full-screen progress; later pages
					// append.
					if (mCurrentPage == 1) {
						list_luoPanInfos.clear();
						onPostExecuteProgress();
					}
					// 显示提示用户升级弹窗
					if (StringUtils.isNullOrEmpty(shareUtils.getStringForShare("xft_versionDialog", "xft_versionDialog"
							+ mApp.getUserInfo().sellerid + Apn.version))) {
						// The notice flag is stored per seller and app version. Once it holds any
						// value, the notice request is skipped and the identity check runs
						// directly.
						new getDialogMsgTask().execute("563.aspx");
					} else {
						checkUserInfo();
					}

					if (!StringUtils.isNullOrEmpty(cityName)) {
						initHomeCity(cityName);
					} else {
						initHomeCity(mApp.getUserInfo().city);
					}
					if (result != null && result.getList().size() > 0) {
						if (openCache) {
							openCache = false;
							// Only pages that came from the network are cached under key, with
							// lifetime value 180.
							mallcache.put(key, result, 180);
						}
						list_luoPanInfos.addAll(result.getList());

						lv_home_list.setVisibility(View.VISIBLE);
						if (list_luoPanInfos != null && list_luoPanInfos.size() > 0) {
							// Removes TIDs repeated across pages, keeping the first occurrence.
							// setUpDate makes this activity receive the list's scroll callbacks
							// through mContext.
							MXF_HomeActivity.removeDuplicate(list_luoPanInfos);
							lv_home_list.setUpDate((PullToRefreshListView.UpDate) mContext);
							// Page 1 gets a new adapter that wraps the current list object, which
							// onrefreshDown may have replaced.
							if (mCurrentPage == 1) {
								adapter = new HomeAdapter(mContext, list_luoPanInfos);
								adapter.setLocation(location);
								lv_home_list.setAdapter(adapter);
							}
						}
					} else {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (mCurrentPage == 1) {
							// A page 1 with no rows shows the no-data view.
							ll_nodata.setVisibility(View.VISIBLE);
						}
					}

				} else if ("104".equals(result.result)) {
					if (mCurrentPage == 1) {
						lv_home_list.setVisibility(View.GONE);
						if (!StringUtils.isNullOrEmpty(cityName)) {
							initHomeCity(cityName);
						} else {
							initHomeCity(mApp.getUserInfo().city);
						}
						ll_nodata.setVisibility(View.VISIBLE);
						onPostExecuteProgress();
					}
				} else if ("000".equals(result.result)) {
					if (mCurrentPage == 1) {
						// Allows one automatic retry of page 1; if it fails again, the error view
						// is shown.
						if (!isReload) {
							onrefresh();
							isReload = true;
						} else {
							onExecuteProgressError();
						}
						if (!StringUtils.isNullOrEmpty(cityName)) {
							initHomeCity(cityName);
						} else {
							initHomeCity(mApp.getUserInfo().city);
						}
					}
				} else if (result.result.equals("101")) {
					if (mCurrentPage == 1) {
						onExecuteProgressError();
						if (!StringUtils.isNullOrEmpty(cityName)) {
							initHomeCity(cityName);
						} else {
							initHomeCity(mApp.getUserInfo().city);
						}
					}
					// Toasts in these branches appear for any page, while the error view is shown
					// only for page 1.
					toast("参数为空");
				} else if (result.result.equals("102")) {
					if (mCurrentPage == 1) {
						onExecuteProgressError();
						if (!StringUtils.isNullOrEmpty(cityName)) {
							initHomeCity(cityName);
						} else {
							initHomeCity(mApp.getUserInfo().city);
						}
					}
					toast("本接口未给调用的系统开通此projectid");
				} else if (result.result.equals("103")) {
					if (mCurrentPage == 1) {
						onExecuteProgressError();
						if (!StringUtils.isNullOrEmpty(cityName)) {
							initHomeCity(cityName);
						} else {
							initHomeCity(mApp.getUserInfo().city);
						}
					}
					toast("MD5验证错误");
				} else {
					if (mCurrentPage == 1) {
						onExecuteProgressError();
						if (!StringUtils.isNullOrEmpty(cityName)) {
							initHomeCity(cityName);
						} else {
							initHomeCity(mApp.getUserInfo().city);
						}
					}
					toast("加载失败，请重试！");
				}
			} else {
				if (mCurrentPage == 1) {
					if (!isReload) {
						onrefresh();
						isReload = true;
					} else {
						onExecuteProgressError();
					}
					if (!StringUtils.isNullOrEmpty(cityName)) {
						initHomeCity(cityName);
					} else {
						initHomeCity(mApp.getUserInfo().city);
					}
				}
			}
			// The footer is removed if present and added back, so one copy of more stays attached
			// after every load.
			if (lv_home_list.getFooterViewsCount() > 0 && more != null) {
				lv_home_list.removeFooterView(more);
			}
			// A page of exactly pagesize rows means more may exist, so mCurrentPage advances and
			// page enables the scroll trigger. With pagesize 20, 20 rows on page 1 make the next
			// request ask for page 2; 13 rows stop paging and hide the loading row.
			if (result != null && result.getList().size() == pagesize) {
				lv_home_list.addFooterView(more);
				mCurrentPage++;
				page = true;
				ll_message_loading.setVisibility(View.VISIBLE);
				loadMoreButton.setText("正在努力加载中······");
				tv_last_item.setVisibility(View.GONE);
			} else {
				lv_home_list.addFooterView(more);
				tv_last_item.setVisibility(View.GONE);
				ll_message_loading.setVisibility(View.GONE);
				page = false;
			}
			isLoading = false;
			lv_home_list.onRefreshComplete();
			// The search entry works only after a successful load; a failed first page turns it
			// off.
			if (result != null && "100".equals(result.result)) {
				tv_search_homelist.setOnClickListener(MXF_HomeActivity.this);
			} else {
				if (mCurrentPage == 1) {
					tv_search_homelist.setOnClickListener(null);
				}
			}
		}
	}

	/**
	 * Fetches the gallery entries for the seller and the city and hands them to setHeadPic; a null
	 * or failed result leaves the list empty, which hides the gallery.
	 */
	class GetTopPicAsy extends AsyncTask<String, Void, ArrayList<LoupantopInfo>> {

		private boolean isCancel = false;

		@Override
		protected ArrayList<LoupantopInfo> doInBackground(String... params) {
			ArrayList<LoupantopInfo> listLoupantop = null;
			if (!isCancel) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sellerid", mApp.getUserInfo().sellerid);
				if (StringUtils.isNullOrEmpty(cityName)) {
					map.put("city", mApp.getUserInfo().city);
				} else {
					map.put("city", cityName);
				}
				// The map always holds sellerid and city at this point, so the request is always
				// attempted unless the task was cancelled.
				if (map.size() != 0) {
					try {
						listLoupantop = HttpApi.getListByPullXml(params[0], map, "InfoC", LoupantopInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return listLoupantop;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPostExecute(ArrayList<LoupantopInfo> reslut) {
			super.onPostExecute(reslut);
			// Cleared before the new entries are added so a reload replaces rather than appends
			// pictures.
			if (list_picList != null) {
				list_picList.clear();
			}
			if (reslut != null && reslut.size() > 0) {
				list_picList.addAll(reslut);
			}
			setHeadPic();
		}

	}

	/**
	 * Fetches commission broadcast entries for the city; result "100" fills the marquee, and a
	 * null result or any other code hides the ticker area.
	 */
	class GetBroadcastTask extends AsyncTask<String, Void, QueryResult<CommissionBroadcastEntity>> {

		@Override
		protected QueryResult<CommissionBroadcastEntity> doInBackground(String... params) {
			QueryResult<CommissionBroadcastEntity> broadcastInfo = null;
			if (params == null || params[0] == null) {
				return broadcastInfo;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("DisplayType", "1");
			if (StringUtils.isNullOrEmpty(cityName)) {
				map.put("TidCity", mApp.getUserInfo().city);
			} else {
				map.put("TidCity", cityName);
			}
			try {
				broadcastInfo = HttpApi.getQueryResultByPullXml(params[0], map, "info", CommissionBroadcastEntity.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.toString());
			}
			return broadcastInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(QueryResult<CommissionBroadcastEntity> result) {
			super.onPostExecute(result);
			if (null == result) {
				llYongjinCast.setVisibility(View.GONE);
				return;
			}
			if ("100".equals(result.result)) {
				llYongjinCast.setVisibility(View.VISIBLE);
				broadcastList.clear();
				broadcastList.addAll(result.getList());
				setUpViewData(broadcastList);
			} else {
				llYongjinCast.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds one TextView per entry with three colour spans: grey up to the end of the first "佣金",
	 * red for the amount, and grey for the final character. For a name "A" and amount "50" the
	 * text has 12 characters; the part before "佣金" is 7 long, so one is 9 and the red span is 9 to
	 * 11, which is "50". A name containing that word moves the split point into the name.
	 */
	private void setUpViewData(List<CommissionBroadcastEntity> data) {
		List<View> views = new ArrayList<View>();
		for (int i = 0, size = data.size(); i < size; i++) {
			TextView tv = (TextView) LayoutInflater.from(MXF_HomeActivity.this).inflate(R.layout.xft_home_yongjin_list_item, null);
			String bB = "经纪人" + data.get(i).RealName + " 已赚佣金" + data.get(i).TotalPayMoney + "元";
			SpannableString msp = new SpannableString(bB);
			int one = bB.split("佣金")[0].length() + 2;
			int end = bB.length();
			msp.setSpan(new ForegroundColorSpan(0xFFA3ADB7), 0, one, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(0xFFFD8181), one, (end - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(0xFFA3ADB7), (end - 1), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(msp);
			views.add(tv);
		}
		upView.setViews(views);
		// Item clicks on the marquee are given a listener that does nothing.
		upView.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
			}
		});
	}

	/**
	 * Fetches identity data for the seller and stores identity, phone and the two URLs in the
	 * checkUser preference group. It offers a personal or company choice dialog only when identity
	 * is "-1" and the activity is not finishing.
	 */
	class AsyCheckUserInfo extends AsyncTask<Void, Void, BaseEntity> {

		@Override
		protected BaseEntity doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			BaseEntity checkUserInfo = null;
			if (mApp.getUserInfo() != null)
				map.put("sellerid", mApp.getUserInfo().sellerid);
			try {
				checkUserInfo = HttpApi.getBeanByPullXml("412.aspx", map, BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return checkUserInfo;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (null == result) {
				return;
			}
			// Only the identity key includes the seller id; phone and the two URLs use fixed keys.
			shareUtils.setStringForShare("checkUser", "checkUser" + mApp.getUserInfo().sellerid, result.identity);
			shareUtils.setStringForShare("checkUser", "phone", result.phone);
			shareUtils.setStringForShare("checkUser", "agencyUrl", result.agencyUrl);
			shareUtils.setStringForShare("checkUser", "independentUrl", result.independentUrl);
			if (!"0".equals(result.identity) && !"1".equals(result.identity) && !"2".equals(result.identity) && "-1".equals(result.identity) && !isFinishing()) {
				new ChoiceDialog(mContext).builder().setPersonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentPersonal = new Intent(mContext, ToBePartnerActivity.class);// 个人
						startActivityForAnima(intentPersonal);
					}
				}).setCompanyClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(mContext, CorporationActivity.class);// 机构
						startActivityForAnima(in);
					}
				}).setAfterClickListener(null).show();
			}
		}

	}

	/**
	 * Asks whether an upgrade notice exists for this app version. Result "100" shows it; "101"
	 * stores "0" in the per-seller, per-version flag and moves on to the identity check; any other
	 * code toasts the server message, if there is one, and skips the identity check.
	 */
	class getDialogMsgTask extends AsyncTask<String, Void, DialogInfo> {

		@Override
		protected DialogInfo doInBackground(String... params) {
			DialogInfo result = null;
			if (params == null || params[0] == null) {
				return result;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("appversion", Apn.version);
			try {
				result = HttpApi.getBeanByPullXml(params[0], map, DialogInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(DialogInfo result) {
			super.onPostExecute(result);
			if (null == result) {
				return;
			}
			if ("100".equals(result.result)) {// 显示升级提示框并跳转至软件版本更新页面
				setDialog(result.infoTop, result.infoMiddle, result.infoBottom, result.infoBottomLink);
			} else if ("101".equals(result.result)) {// 无需
				shareUtils.setStringForShare("xft_versionDialog", "xft_versionDialog" + mApp.getUserInfo().sellerid + Apn.version, "0");
				checkUserInfo();
			} else {
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				}
			}

		}
	}

	/**
	 * Either button stores "1" in the version flag, so the notice is not requested again for this
	 * seller and version, and then runs the identity check. The message button also opens
	 * dialogurl in a web page whose title is the third argument, fed from infoBottom.
	 */
	private void setDialog(String infotop, String middletv, final String dialogtitle, final String dialogurl) {
		final UpdateMsgDialog dialog = new UpdateMsgDialog(mContext, R.style.AlertDialogStyle, infotop, middletv);
		dialog.setOnCallbackListener(new UpdateMsgDialog.OnCallbackListener() {

			@Override
			public void onclickCancel() {
				shareUtils.setStringForShare("xft_versionDialog", "xft_versionDialog" + mApp.getUserInfo().sellerid + Apn.version, "1");
				checkUserInfo();
			}

			@Override
			public void onclickMsg() {
				shareUtils.setStringForShare("xft_versionDialog", "xft_versionDialog" + mApp.getUserInfo().sellerid + Apn.version, "1");
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("url", dialogurl);
				intent.putExtra("title", dialogtitle);
				startActivity(intent);
				checkUserInfo();
			}
		});

		// The dialog is not shown once the activity is finishing, since it has no live window to
		// attach to.
		if (!isFinishing()) {
			dialog.show();
		}

	}

	/**
	 * Keeps the latest non-null fix in the activity and passes it to the current adapter. onCreate
	 * and page-1 loads also give location to each new adapter, so a fix that arrived earlier is
	 * not lost.
	 */
	public class BDLocationListenerImpl implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				MXF_HomeActivity.this.location = location;
				if (adapter != null) {
					adapter.setLocation(location);
				}
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();

			}
		}
	}

}
