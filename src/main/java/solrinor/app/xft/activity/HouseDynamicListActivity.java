/*
 * Shows a paged, pull-to-refresh list of news items for the user's seller id and current city,
 * filtered by a three-way radio choice kept in dynamicType ("0", "1" or "2"). getData first tries
 * the AllCache entry keyed by mKeyStore plus dynamicType, and falls back to
 * GetHouseDynamicInfoTask, which queries the server and caches non-empty first pages. Paging is
 * anchored on the Pid and Type of the first or last list item; mGetLastOrFirstItemPidAndType
 * copies these into fields that both tasks read later. While type "0" is shown,
 * AgetDynamicLatestNewsNumbers asks for a count of newer items, sends a broadcast, and may show a
 * fading banner whose end triggers a page-1 reload. A full-screen guide dialog appears only while
 * a shared-preference flag is still unset.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.HouseDynamicAdapter;
import solrinor.app.xft.cache.AllCache;
import solrinor.app.xft.entity.DynamicLatestNewsInfo;
import solrinor.app.xft.entity.HouseDynamicInfo;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.PullToRefreshAndLoadListView;

/**
 * 最新动态列表
 */
public class HouseDynamicListActivity extends BaseActivity{
	/**
	 * Banner with the new-item count; the count task shows it, and a successful list load hides it
	 * again.
	 */
	private LinearLayout ll_dynamic_news;//有几条新动态
	private PullToRefreshAndLoadListView listView_house_dynamic;
	private RelativeLayout rl_dynamic_search;//最新动态搜索框
    private RelativeLayout rl_search;//搜全部，搜索框左边的搜索框
	private TextView tv_dynamic_count;//有多少条新动态
	private EditText et_dynamic_keyword;//搜公告，咨询
	private View view_load_moreData,view_line;
	private ProgressBar progress_load_moreData;
    private TextView tv_load_moreData;//加载更多数据
	/**
	 * 1-based page counter; every path that reloads from the top sets it to 1 before starting a
	 * task, and onLoad is the only place it grows.
	 */
	private int currentPageIndex = 1; //当前页数
	/**
	 * Items asked per request; a response with at least this many items sets page to true, so the
	 * next pull-up fetches more.
	 */
	private int pageSize = 20; //每页一共几条数据
	private List<HouseDynamicInfo> houseDynamicInfoList = new ArrayList<HouseDynamicInfo>();
	/**
	 * Base of the cache key; onCreate and onResume append seller id and city, and each cache read
	 * or write adds dynamicType, e.g. "HouseDynamic" + "12" + "CityA" + "1".
	 */
	private String mKeyStore = "HouseDynamic";
	/**
	 * Together with the next three fields this anchors the server request: page 1 sends the first
	 * item's Pid and Type, later pages send the last item's.
	 */
	private String mPidFirst;//第一条id
	private String mTypeFirst;//第一条的type类型
	private String mPidLast;//最后一条id
	private String mTypeLast;//最后一条的type类型
	/**
	 * Set to "2" for a page-1 request and "0" for a later page in the fetch task's onPreExecute.
	 */
	private String mSort;
	private String mLatestNews;
	QueryResult<HouseDynamicInfo> houseDynamicInfoQueryResult = null;
	private AllCache mCache;
	private String mCurrentCity;
	private ShareUtils mShareUtils;
	private HouseDynamicAdapter customAdapter;
	private String oldversion = "";
	private ImageView iv_mengban;
	private Dialog dialog;
	/**
	 * Set by pull-down refresh; the task that finishes with it set calls reflashComplete and
	 * clears it.
	 */
	private boolean Isrefresh = false;//是否刷新
	private boolean Isloadpage = false;//底部是否刷新
	/**
	 * Set by initDate from the size of the latest result; onLoad clears it as soon as it starts a
	 * fetch, so a second pull-up during that request returns false.
	 */
	private boolean page = false; //是否刷新更多，根据查询出来的数据条数是否大于设置好的每页大小
	private String dynamicType = "0";//动态类型，0、全部，1、公告 ，2、资讯
	private String time;//被点击条目的日期
	private RadioGroup rg_information;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setStatusBar(false);
		setView(R.layout.xft_house_dynamic, 6);
		setTitle("返回", "最新动态", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-动态列表页");
		setActivityType((byte) 0);
		// 获取AllCache实例
		mCache = AllCache.get(this);
		mShareUtils = new ShareUtils(mContext);
		// 获取最新城市的城市
		mCurrentCity = mShareUtils.getStringForShare(mApp.getUserInfo().sellerid
				+ "xft_cityName", "cityName");
		// When no city is saved for this seller, the account's own city is used.
		if(StringUtils.isNullOrEmpty(mCurrentCity)){
			mCurrentCity = mApp.getUserInfo().city;
		}
		// Views are bound first because the listener, radio-state and tab-line setup all read
		// these fields.
		initView();
		initListener();
		initCheckState();
		initTabLine();
		// The key must be complete before getData, which reads the cache with it.
		mKeyStore = mKeyStore + mApp.getUserInfo().sellerid;
		mKeyStore = mKeyStore + mCurrentCity;
		dynamicType = "0";
		getData(mKeyStore);
		// The guide dialog is built only while the "flag" preference is empty; the flag is
		// committed before the dialog is shown, so later launches skip it.
		try {
		oldversion = mContext.getSharedPreferences("HouseDynamicfirstin", Context.MODE_PRIVATE).getString("flag", null);

		if (StringUtils.isNullOrEmpty(oldversion)) {
			dialog = new Dialog(HouseDynamicListActivity.this,
					R.style.Dialog_Fullscreen);
			dialog.setContentView(R.layout.xft_housedetail_dialogskin);
			iv_mengban = (ImageView) dialog.findViewById(R.id.iv_mengban);
			iv_mengban.setBackgroundResource(R.drawable.xft_house_dynamic);
			iv_mengban.setVisibility(View.VISIBLE);
			RelativeLayout iv = (RelativeLayout) dialog
					.findViewById(R.id.ivNavigater_clickable);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			mContext.getSharedPreferences("HouseDynamicfirstin",
					Context.MODE_PRIVATE).edit().putString("flag", "flag")
					.commit();
			dialog.show();
        }
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Selects the radio button for dynamicType; any value other than "0" or "1" selects the third
	 * button.
	 */
	private void initCheckState() {
		if (dynamicType.equals("0")) {
			rg_information.check(R.id.rd_whole);
		} else if (dynamicType.equals("1")) {
			rg_information.check(R.id.rd_announcement);
		} else {
			rg_information.check(R.id.rd_infomation);
		}
	}

	/**
	 * Clears the list, then shows cached items for the current type if there are any, otherwise
	 * fetches page 1; the new-item count check runs only while the first button is checked.
	 */
	private void getData(String mKey) {
		onPreExecuteProgress();
		// Clearing before the cache read keeps items of the previous type off the screen while the
		// new ones load.
		if (houseDynamicInfoList.size() > 0) {
			houseDynamicInfoList.clear();
			if (customAdapter != null)
				customAdapter.notifyDataSetChanged();
		}
		try {
			//缓存中获取最新动态
			houseDynamicInfoQueryResult = (QueryResult<HouseDynamicInfo>) mCache
					.getAsObject(mKey+dynamicType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A cache hit makes no network call here; newer data then arrives only through pull-down
		// refresh or the new-item banner reload.
		if (houseDynamicInfoQueryResult != null) {
			if (houseDynamicInfoList != null && houseDynamicInfoList.size() > 0) {// 有数据 并清空动态列表
				houseDynamicInfoList.clear();
			}
			onPostExecuteProgress();
			initDate();
			// Only setSelection depends on the page check; loadComplete runs in both cases.
			if (currentPageIndex == 1)
				listView_house_dynamic.setSelection(0);
				listView_house_dynamic.loadComplete();
		} else {
			// 缓存中没有数据，从网络获取
			onPostExecuteProgress();
			new GetHouseDynamicInfoTask().execute();
		}
		if(rg_information.getCheckedRadioButtonId() == R.id.rd_whole){
			new AgetDynamicLatestNewsNumbers().execute();
		}
	}

	/**
	 * Sizes the underline to a third of the screen width plus one and moves it under the selected
	 * button. With width 1080: width 361, left margin 0, 361 or 721 for types "0", "1", "2".
	 */
	private void initTabLine() {
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_line.getLayoutParams();
		lp.width = width / 3+1;
		if (dynamicType.equals("0")) {
			lp.leftMargin = 0;
		} else if (dynamicType.equals("1")) {
			lp.leftMargin = width / 3+1;
		} else {
			lp.leftMargin = (width * 2) / 3+1;
		}
		view_line.setLayoutParams(lp);
	}

	/**
	 * Rechecks the saved city on each return; if it changed, the list is rebuilt from type "0",
	 * otherwise the new-item count is refreshed while type "0" is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 获取最新城市的城市
		String getLatestCity = mShareUtils.getStringForShare(mApp.getUserInfo().sellerid
				+ "xft_cityName", "cityName");
		//判断两次数据不同的时候进行刷新
		if(!StringUtils.isNullOrEmpty(getLatestCity) && !getLatestCity.equals(mCurrentCity)){
			dynamicType = "0";
			if(customAdapter!=null)
			customAdapter.setDynamicType(dynamicType);
			initCheckState();
			initTabLine();
			mCurrentCity = getLatestCity;
			currentPageIndex = 1;
			// The key is rebuilt from its base; appending to the old value would keep the previous
			// city in it.
			mKeyStore = "HouseDynamic";
			mKeyStore = mKeyStore + mApp.getUserInfo().sellerid;
			mKeyStore = mKeyStore + mCurrentCity;
			getData(mKeyStore);
		}
		//重新回到界面时，获取最新通告
		else if(dynamicType.equals("0"))
		new AgetDynamicLatestNewsNumbers().execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Dismisses the guide dialog if one was created, so it is not left open while the activity
		// is paused.
		super.onPause();
		//如果引导页面正在显示，则dismiss掉引导页面
		if(dialog!=null){
			dialog.dismiss();
		}
	}

	private void initView() {
		view_load_moreData = LayoutInflater.from(mContext).inflate(R.layout.xft_load_more_house_dynamic, null);
		progress_load_moreData = (ProgressBar) view_load_moreData.findViewById(R.id.progress_load_moreData);
		tv_load_moreData = (TextView) view_load_moreData.findViewById(R.id.tv_load_moreData);
		listView_house_dynamic = (PullToRefreshAndLoadListView)findViewById(R.id.listView_house_dynamic);
		ll_dynamic_news = (LinearLayout)findViewById(R.id.ll_dynamic_news);
		rl_dynamic_search = (RelativeLayout)findViewById(R.id.rl_dynamic_search);
		rl_search = (RelativeLayout)findViewById(R.id.rl_search);
		tv_dynamic_count = (TextView)findViewById(R.id.tv_dynamic_count);
		et_dynamic_keyword = (EditText)findViewById(R.id.et_dynamic_keyword);
		rg_information=(RadioGroup) findViewById(R.id.rg_information);
		view_line=findViewById(R.id.view_line);
	}

	/**
	 * Wires the radio tabs, pull-down refresh, pull-up paging, item clicks and the three search
	 * entry points.
	 */
	private void initListener() {
		rg_information.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				switch (checkedId) {
				case R.id.rd_whole:
					dynamicType = "0";
					break;
				case R.id.rd_announcement:
					dynamicType = "1";
					break;
				case R.id.rd_infomation:
					dynamicType = "2";
					break;
				}
				// Each tab switch restarts at page 1 and closes any open refresh or load indicator
				// before getData replaces the list.
				currentPageIndex = 1;
				if(customAdapter!=null)
				customAdapter.setDynamicType(dynamicType);
				initTabLine();
				if (Isrefresh) {
					Isrefresh = false;
					listView_house_dynamic.reflashComplete();
				}
				if (Isloadpage) {
					listView_house_dynamic.loadComplete();
				}
				getData(mKeyStore);
			}
		});
		//下拉刷新
		listView_house_dynamic.setOnReflashListener(new PullToRefreshAndLoadListView.IReflashListener() {
			@Override
			public void onReflash() {
				currentPageIndex = 1;
				// For type "0" the page-1 fetch is chained: the count task starts it in its
				// onPostExecute because Isrefresh is set. The cache entry for this type is removed
				// first so the next getData for it goes to the network.
				Isrefresh = true;
				//下拉刷新将现有该条件下的缓存删除掉
				mCache.remove(mKeyStore + dynamicType);
				if (dynamicType.equals("0")) {
					new AgetDynamicLatestNewsNumbers().execute();
				}
				else{
					//获取最新动态数据
					new GetHouseDynamicInfoTask().execute();
				}
			}
		});
		//上拉加载
		listView_house_dynamic.setOnLoadListener(new PullToRefreshAndLoadListView.ILoadListener() {
			@Override
			public boolean onLoad() {
				// Returns false when the last response was shorter than a page, which tells the
				// list view there is nothing more to load.
				if (page) {
					page = false;
					Isloadpage = true;
					currentPageIndex++;
					//获取最新动态数据
					new GetHouseDynamicInfoTask().execute();
					return true;
				}
				return false;
			}
		});

		// 设置列表中listview的点击事件
		listView_house_dynamic
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					//最新动态列表条目被点击
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int pos, long arg3) {
						// The position is reduced by one before indexing the data list, so a click
						// at position 1 opens the first item. The three notice types open the same
						// detail screen with the text before the first space of the trimmed
						// CreateTime; types other than the four checked are ignored.
						if (houseDynamicInfoList.size() > 0) {
							pos = pos - 1;
							String type = houseDynamicInfoList.get(pos).Type;
							if(type.equals("ActivitieTitle")){//活动
								Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-动态列表页","点击","活动详情入口");
								Intent intent = new Intent();
								intent.setClass(mContext, EventJoin.class);
								intent.putExtra("noticeid", houseDynamicInfoList.get(pos).Pid);
								startActivity(intent);
							}else if(type.equals("BulletinTitle")){//公告
								Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-动态列表页","点击","公告详情入口");
								Intent intent = new Intent();
								intent.putExtra("from", "HouseDynamic");
								time = houseDynamicInfoList.get(pos).CreateTime.trim().split(" ")[0];
								intent.putExtra("time",time);
								intent.setClass(mContext, GongGaoDetailActivity.class);
								intent.putExtra("noticeid", houseDynamicInfoList.get(pos).Pid);
								startActivity(intent);
							}else if(type.equals("xibao")){//喜报
								Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-动态列表页","点击","喜报详情入口");
								Intent intent = new Intent();
								intent.putExtra("from", "HouseDynamic");
								time = houseDynamicInfoList.get(pos).CreateTime.trim().split(" ")[0];
								intent.putExtra("time",time);
								intent.setClass(mContext, GongGaoDetailActivity.class);
								intent.putExtra("noticeid", houseDynamicInfoList.get(pos).Pid);
								startActivity(intent);
							}else if(type.equals("weixin")){//微信
								Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-动态列表页","点击","资讯详情入口");
								Intent intent = new Intent();
								intent.putExtra("from", "HouseDynamic");
								time = houseDynamicInfoList.get(pos).CreateTime.trim().split(" ")[0];
								intent.putExtra("time",time);
								intent.setClass(mContext, GongGaoDetailActivity.class);
								intent.putExtra("noticeid", houseDynamicInfoList.get(pos).Pid);
								startActivity(intent);
							}
						}
					}
				});

		// 搜索全部
		rl_dynamic_search.setOnClickListener(new View.OnClickListener() {
			// The search box, the area beside it and the keyword field all hide the keyboard and
			// open the same search screen.
			public void onClick(View v) {
				Utils.hideSoftKeyBoard(HouseDynamicListActivity.this);
				Intent intent = new Intent(mContext,SearchOfHouseDynamicActivity.class);
				startActivityForAnima(intent);
			}
		});
		//搜全部，EditText的左边的搜索框
		rl_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.hideSoftKeyBoard(HouseDynamicListActivity.this);
				Intent intent = new Intent(mContext,SearchOfHouseDynamicActivity.class);
				startActivityForAnima(intent);
			}
		});
		//搜全部，EditText
		et_dynamic_keyword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.hideSoftKeyBoard(HouseDynamicListActivity.this);
				Intent intent = new Intent(mContext,SearchOfHouseDynamicActivity.class);
				startActivityForAnima(intent);
			}
		});
	}
	
	
	
	/**
	 * Retry from the progress view restarts the fetch with the current page index and type.
	 */
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		new GetHouseDynamicInfoTask().execute();
	}

	
	
	
	/**
	 * 获取第一条或者最后一条的id和动态类型
	 * @param FirstOrLast first 第一条 last 最后一条
	 */
	private void mGetLastOrFirstItemPidAndType(String FirstOrLast) {
		// Needs at least two items because the pinned case reads index 1; with zero or one item
		// the previous anchor values stay as they were.
		if (houseDynamicInfoList != null && houseDynamicInfoList.size() > 1) {
			// Item 0 anchors only when its Sort is non-empty and not "1"; an empty Sort or "1"
			// makes item 1 the anchor.
			if ("first".equals(FirstOrLast)) {// 根据第一条或者最后一条来区分
				// 使用置顶的，判断置顶是第几条，是整个listview的第一条还是第二条
				if (!StringUtils.isNullOrEmpty(houseDynamicInfoList.get(0).Sort)
						&& !houseDynamicInfoList.get(0).Sort.equals("1")) {
					mPidFirst = houseDynamicInfoList.get(0).Pid;
					mTypeFirst = houseDynamicInfoList.get(0).Type;
				} else {
					mPidFirst = houseDynamicInfoList.get(1).Pid;
					mTypeFirst = houseDynamicInfoList.get(1).Type;
				}
			} else if ("last".equals(FirstOrLast)) {
				// The last item anchors the next pull-up request, whatever its Sort.
				mPidLast = houseDynamicInfoList.get(houseDynamicInfoList.size() - 1).Pid;
				mTypeLast = houseDynamicInfoList.get(houseDynamicInfoList.size() - 1).Type;
			}
		} 
	}
	
	
	/**
	 * 绑定数据
	 * 一条数据也没查到的时候也不绑定数据.
	 */
	private void initDate() {
		// Appends rather than replaces; callers clear the list for page 1, so later pages
		// accumulate.
		if (houseDynamicInfoQueryResult != null) {
			houseDynamicInfoList.addAll(houseDynamicInfoQueryResult.getList()); // 添加最新动态列表
			// The first anchor is refreshed after every append so the next count check and refresh
			// use the current top item.
			mGetLastOrFirstItemPidAndType("first");
			// When the top item is pinned, copies of it further down are removed.
			if (houseDynamicInfoList.size() > 0
					&& !StringUtils.isNullOrEmpty(houseDynamicInfoList.get(0).Sort)
					&& houseDynamicInfoList.get(0).Sort.equals("1")) {
				removeDuplicate(houseDynamicInfoList);// 删除置顶重复的数据
			}
			if (customAdapter == null) {
				customAdapter = new HouseDynamicAdapter(mContext,
						houseDynamicInfoList);
				customAdapter.setDynamicType(dynamicType);
				listView_house_dynamic.setAdapter(customAdapter);
			} else {
				customAdapter.notifyDataSetChanged();
			}
		}
		// page is decided by this response's size, not the list total: 20 items gives true, 19
		// gives false.
		int listSize = houseDynamicInfoQueryResult.getList().size();
		if (listSize >= pageSize) {
			page = true;
		} else {
			page = false;
		}
	}
	
	/**
	 * 除去返回两条重复的列表数据，处理置顶的数据
	 */
	@SuppressWarnings("rawtypes")
	public static List removeDuplicate(List<HouseDynamicInfo> list) {
		// Walks backwards from the last index down to 1 so removals never shift indices still to
		// be visited; index 0 is kept, and an item is dropped only if both Pid and Type match it.
		// Example: [A, B, A] becomes [A, B]. The list is changed in place and also returned.
		for (int i = list.size() - 1; i > 0; i--) {
			if (list.get(i).Pid.equals(list.get(0).Pid)&&list.get(i).Type.equals(list.get(0).Type)) {
				list.remove(i);
			}
		}
		return list;
	}
	
	
	/**
	 * 最新动态
	 */
	class GetHouseDynamicInfoTask extends
			AsyncTask<Void, Void, QueryResult<HouseDynamicInfo>> {

		/**
		 * Anchors are read here on the UI thread before doInBackground builds the request; page 1
		 * uses the first item with Sort "2", later pages the last item with Sort "0".
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (currentPageIndex == 1) {
				onPreExecuteProgress();
				mGetLastOrFirstItemPidAndType("first");
				mSort = "2";
			} else {
				mGetLastOrFirstItemPidAndType("last");
				mSort = "0";
			}
		}

		@Override
		protected QueryResult<HouseDynamicInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Copied once so the request and its cache key use the same type even if the tab
			// changes during the request.
			String type = dynamicType;
			if (mApp.getUserInfo() != null) {
				map.put("pageSize", "" + pageSize);
				map.put("sellerid", mApp.getUserInfo().sellerid);
				// With all four anchor fields empty, as before any list has loaded, Sort is "2"
				// regardless of page.
				if (StringUtils.isNullOrEmpty(mPidFirst)
						&& StringUtils.isNullOrEmpty(mTypeFirst)
						&& StringUtils.isNullOrEmpty(mPidLast)
						&& StringUtils.isNullOrEmpty(mTypeLast)) {
					map.put("Sort", "2");
				} else {
					map.put("Sort", mSort);
				}
				if (currentPageIndex == 1) {
					map.put("Pid", mPidFirst);
					map.put("Type", mTypeFirst);
				} else {
					map.put("Pid", mPidLast);
					map.put("Type", mTypeLast);
				}
				map.put("city", mCurrentCity);
				map.put("tagMsg", type);
				// The page number is sent only for types "1" and "2"; type "0" paging relies on
				// the Pid and Type anchor alone.
				if (!type.equals("0")) {
					map.put("CurrentPage", Integer.toString(currentPageIndex));
				}
			}
			QueryResult<HouseDynamicInfo> houseDynamicInfo = null;
			// Only page-1 responses with items are cached under the key for this type, so getData
			// can show them next time; later pages are never cached.
			if (currentPageIndex == 1) {
				try {
					houseDynamicInfo = HttpApi.getQueryResultByPullXml("451.aspx",
							map,"Info",HouseDynamicInfo.class);
					if (houseDynamicInfo != null
							&& houseDynamicInfo.getList().size() > 0) {
						mCache.put(mKeyStore + type, houseDynamicInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					houseDynamicInfo = HttpApi.getQueryResultByPullXml(
							"451.aspx", map,"Info",HouseDynamicInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return houseDynamicInfo;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseDynamicInfo> result) {
			super.onPostExecute(result);
			if (Isloadpage) {
				Isloadpage = false;
			}
			// Each finished fetch ends one list indicator: reflashComplete after a refresh,
			// otherwise loadComplete.
			if (Isrefresh) {
				Isrefresh = false;
				listView_house_dynamic.reflashComplete();
			} else {
				listView_house_dynamic.loadComplete();
			}
			if (result != null) {
				// For type "0" any non-null reply broadcasts "notred", whatever its result code.
				if(dynamicType.equals("0")){
				Intent mIntent=new Intent("com.fang.xing.xing");
				mIntent.putExtra("fangpare","notred");
				sendBroadcast(mIntent);
				}
				if(currentPageIndex == 1){
				onPostExecuteProgress();
				}
				// "100" means success: the list is shown, the banner hidden, and page 1 replaces
				// the list while later pages append through initDate. "101" shows the server
				// message as a toast when there is one.
				if (!StringUtils.isNullOrEmpty(result.result)
						&& result.result.equals("100")) {
					listView_house_dynamic.setVisibility(View.VISIBLE);
					ll_dynamic_news.setVisibility(View.GONE);
					if (currentPageIndex == 1)
						houseDynamicInfoList.clear();
					houseDynamicInfoQueryResult = result;
					initDate();
					if(currentPageIndex == 1)
					listView_house_dynamic.setSelection(0);
				} else if ("101".equals(result.result)) {
					if(!StringUtils.isNullOrEmpty(result.message))
					toast(result.message);
				}
			} else {
				// A failed later page leaves the list as it was; only a failed page 1 hides the
				// list and shows the error view.
				if (currentPageIndex == 1) {
					listView_house_dynamic.setVisibility(View.GONE);
					onExecuteProgressError();
				} 
			}
		}
	}
	
	
	/**
	 * 判断最新是否有新的动态
	 */
	class AgetDynamicLatestNewsNumbers extends AsyncTask<Void, Void, DynamicLatestNewsInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The radio group is marked unclickable until onPostExecute sets it back.
			rg_information.setClickable(false);
		}

		@Override
		protected DynamicLatestNewsInfo doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo() != null) {
				// Sends the current first-item anchor, which is still null before any list has
				// loaded.
				map.put("Pid", mPidFirst);
				map.put("sellerid", mApp.getUserInfo().sellerid);
				map.put("type", mTypeFirst);
				if(!StringUtils.isNullOrEmpty(mCurrentCity)){
					map.put("city", mCurrentCity);
				}else{
					map.put("city", mApp.getUserInfo().city);
				}
			}
			DynamicLatestNewsInfo mDynamicLatestNewsInfo = null;
			try {
				mDynamicLatestNewsInfo = HttpApi.getHouseBeanByPullXml1(
						"449.aspx", map, DynamicLatestNewsInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mDynamicLatestNewsInfo;
		}

		@Override
		protected void onPostExecute(DynamicLatestNewsInfo result) {
			super.onPostExecute(result);
			// A null reply or any code other than "100" changes neither the banner nor the
			// broadcast.
			if (result != null && "100".equals(result.result)) {
				Intent mIntent=new Intent("com.fang.xing.xing");
				mLatestNews = result.number;
				if(!StringUtils.isNullOrEmpty(result.istrue)&&!StringUtils.isNullOrEmpty(mLatestNews)) {
				// The banner shows only when istrue is "1" and the count is not "0". When its
				// 2-second fade ends, the list reloads from page 1.
				if ("1".equals(result.istrue)&&!"0".equals(mLatestNews)) {//istrue 新动态结果
					ll_dynamic_news.setVisibility(View.VISIBLE);
					tv_dynamic_count.setText("有" + mLatestNews + "条新动态");
					mIntent.putExtra("fangpare", "havered");
					sendBroadcast(mIntent);
					AlphaAnimation aa = new AlphaAnimation(1, 0);
					aa.setDuration(2000);
					aa.setFillAfter(true);
					ll_dynamic_news.startAnimation(aa);
					aa.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation arg0) {
						}

						public void onAnimationRepeat(Animation arg0) {
						}

						public void onAnimationEnd(Animation arg0) {
							ll_dynamic_news.setVisibility(View.GONE);
								// The reload forces page 1 and goes straight to the network,
								// bypassing the cache.
								currentPageIndex = 1;
								new GetHouseDynamicInfoTask().execute();
						}
					});
				}else {
					// Without a positive count the broadcast says "notred" and the banner stays
					// hidden.
					mIntent.putExtra("fangpare", "notred");
					sendBroadcast(mIntent);
					ll_dynamic_news.setVisibility(View.GONE);
				}
				}else {
					// Same outcome when istrue or the count is missing.
					mIntent.putExtra("fangpare", "notred");
					sendBroadcast(mIntent);
					ll_dynamic_news.setVisibility(View.GONE);
				}
			}
			// Runs for every reply, including null, so the tabs never stay unclickable.
			rg_information.setClickable(true);
			// During a pull-down refresh of type "0" this is where the page-1 fetch starts,
			// whatever the count reply was.
			if (Isrefresh) {
				new GetHouseDynamicInfoTask().execute();
			}
		}
	}
}
