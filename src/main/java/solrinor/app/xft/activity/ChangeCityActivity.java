/*
 * Lets the user pick a city and saves the choice. AsyGetChangeCity downloads the grouped city list
 * and fills a pinned-header list. That list has a current-city section, a located-city section and
 * then one section per label. A quick index bar beside it jumps to label sections. Typing in the
 * search box runs AsearchDynamic against the same endpoint with the keyword. Either path stores
 * the picked city through ShareUtils under the seller-prefixed key, returns result 1001 and
 * finishes. When no "city" extra is passed in, the Baidu location client fills the static nowCity,
 * which the located-city row shows and the click handler tests.
 */
package solrinor.app.xft.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvivo.R;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.ChangeCityAdapter;
import solrinor.app.xft.adapter.ChangeCityDynamicSearchAdapter;
import solrinor.app.xft.entity.OptGroupInfo;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.entity.SearchOfChangeCityDynamicInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.PinnedHeaderListView;
import solrinor.app.xft.view.QuickIndexBar;

/*
 * 切换城市　
 */
public class ChangeCityActivity extends BaseActivity {
	private PinnedHeaderListView listView;
	private Handler mHandler = new Handler();
	private QuickIndexBar mQib;
	private TextView tv_center;
	private ChangeCityAdapter sectionedAdapter;
	/**
	 * Flat city list from the server, after getOptGroupInfos has dropped the entries whose Lable
	 * equals City; the list click indexes into it with countPosition(section) + position.
	 */
	private ArrayList<OptGroupInfo> optGroupInfos;
	private Message msg;
	private int currentPageIndex = 1;
	/**
	 * Copied from the edit box on every text change and read by AsearchDynamic on its background
	 * thread as the "city" parameter.
	 */
	private String mContextOfSearch;// 文字输入框内容
	private View view_load_moreData;
	private EditText etSearchDynamicKeyword;// 文字输入框
	private LinearLayout ll_search_dynamic_no_data;
	private ImageView ivSearchDynamciDelete;// 删除内容按钮
	private ListView listView_house_dynamic;// 搜索结果列表
	private LinearLayout searche_changeCity_content;

	private ChangeCityDynamicSearchAdapter mHouseDynamicSearchAdapter;

	/**
	 * Shared backing list of the search adapter; it is cleared and refilled in place so that
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<SearchOfChangeCityDynamicInfo> houseDynamicSearchResultList = new ArrayList<SearchOfChangeCityDynamicInfo>();

	private String sellerid;
	private String city;
	private LocationClient mLocClient;
	/**
	 * Used two ways: on its own as the store for "allCity", and prefixed with the seller id as the
	 * store for the chosen "cityName".
	 */
	private static final String XFT_CITYNAME = "xft_cityName";
	/**
	 * Static, so it outlives the activity; holds the located city, the placeholder "正在定位..." or a
	 * failure text containing "失败", and the click handler branches on those substrings.
	 */
	public static String nowCity;
	private ShareUtils shareUtils;
	HashMap<String, String> map;
	HashMap<String, Integer> cityList;
	ArrayList<String> heards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData and initListener, since both use the views it looks
		// up.
		setView(R.layout.xft_changecity, 3);
		setTitle("返回", "切换城市", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-切换城市");
		setActivityType((byte) 1);
		shareUtils = new ShareUtils(this);
		initView();
		city = getIntent().getStringExtra("city");
		// The client is only configured here; it starts only through locationGps, and onStop or
		// the first fix stop it.
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 5 * 60 * 1000 = 300000 ms between requests while the client runs.
		option.setScanSpan(5 * 60 * 1000);// 每5分钟发起一次定位请求
		option.disableCache(false);// 允许使用缓存定位
		mLocClient.setLocOption(option);
		// Read before initData so the download task has the seller id to send.
		sellerid = mApp.getUserInfo().sellerid;
		UtilsLog.i("ChangeActivity", "sellerid--->" + sellerid);
		initData();
		initListener();
		ivSearchDynamciDelete.setVisibility(View.GONE);
		ll_search_dynamic_no_data.setVisibility(View.GONE);
		Utils.showSoftKeyBroad(ChangeCityActivity.this.mContext, etSearchDynamicKeyword);
		// After 100 ms, starts locating if no city was passed in; otherwise uses the passed city
		// with a trailing 市 removed.
		ll_search_dynamic_no_data.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (StringUtils.isNullOrEmpty(city)) {
					locationGps();
				} else {
					nowCity = getFormatCity(city);
				}

			}
		}, 100);
	}

	@Override
	protected void handleOnClickProgress() {
		// Reruns the same city-list download as initData.
		new AsyGetChangeCity().execute();
		mQib.invalidate();
	}

	private void locationGps() {
		// The guard avoids restarting a client that is already running when the user retries.
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
	}

	private void initListener() {

		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
				// Section 0 takes the user-info city, section 1 the located city after its guards,
				// and any other section a city from optGroupInfos; all three then fall through to
				// the save below.
				String city = mApp.getUserInfo().city;
				String requestCity = null;
				switch (section) {
				case 0:// 当前城市
					city = mApp.getUserInfo().city;
					requestCity = mApp.getUserInfo().city;
					break;
				case 1:// 定位城市
					long millis = System.currentTimeMillis();
					// Ignores taps within 2000 ms of the last accepted one: taps at 1000 and 2500
					// ms differ by 1500, so the second returns.
					if (millis - lastClick < 2000) {
						return;
					}
					lastClick = millis;
					if (!Utils.isNetConn(mContext)) {
						return;
					}
					if (!StringUtils.isNullOrEmpty(nowCity) && nowCity.contains("正在定位")) {
						UtilsLog.i("正在定位", "!StringUtils.isNullOrEmpty(nowCity) && nowCity.contains(正在定位))");
						return;
					}
					// A failed location is not selectable; tapping shows the placeholder and
					// starts locating again instead.
					if (!StringUtils.isNullOrEmpty(nowCity) && nowCity.contains("失败")) {
						nowCity = "正在定位...";
						if (sectionedAdapter != null) {
							sectionedAdapter.setGpsCity(nowCity);
							sectionedAdapter.notifyDataSetChanged();
						}
						locationGps();
						return;
					} else {
						city = nowCity;
						requestCity = nowCity;
						// Checks the located city against the "-"-joined list saved by
						// AsyGetChangeCity: "北京-上海-" splits to [北京, 上海], and selection goes on
						// only when one entry equals the city.
						String stringForShare = shareUtils.getStringForShare(XFT_CITYNAME, "allCity");
						String[] split = stringForShare.split("-");
						ArrayList<String> list2 = new ArrayList<String>();
						for (int i = 0; i < split.length; i++) {
							list2.add(split[i]);
						}
						for (int i = 0; i < list2.size(); i++) {
							if (!StringUtils.isNullOrEmpty(city) && list2.get(i).equals(city)) {
								isEquals = true;
							}
						}
						UtilsLog.i("是否开通城市", "开通城市了");
						if (!isEquals)
							return;
						break;
					}
				default:// 其他城市
					// Example: if sections 0 and 1 hold one row each and section 2 holds three, a
					// tap on section 3, position 0 gives (1+1+3) − 2 + 0 = 3, the fourth entry of
					// optGroupInfos.
					int item = countPosition(section) + position;
					requestCity = optGroupInfos.get(item).getCity();
					UtilsLog.i("click", "section:" + section + "position---" + (item) + "cityName:" + requestCity);
					break;
				}
				// Saved under the seller-prefixed key so each seller keeps a separate choice;
				// result 1001 tells the caller a city was picked.
				shareUtils.setStringForShare(mApp.getUserInfo().sellerid + XFT_CITYNAME, "cityName", requestCity);
				setResult(1001);
				UtilsLog.i("selectcity", "按下的选择保存的城市是:" + requestCity);
				finish();
			}

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
			}
		});
		// 快速索引右方索引
		mQib.setOnLetterUpdateListener(new QuickIndexBar.OnLetterUpdateListener() {

			@Override
			public void onLetterUpdate(String letter, int position) {
				ChangeCityAdapter adapter = (ChangeCityAdapter) listView.getAdapter();
				// position indexes the letters list, whose entry 0 is the added " ", so letter
				// position p maps to list section p + 1. Adding realPosition − 1 counts one header
				// row per earlier section. Example: with sections 0 and 1 holding one row each, p
				// = 1 gives count 2 and selection 4, the header of section 2.
				int realPosition = position + 1 + 1;
				int count = 0;
				for (int i = 0; i < realPosition - 1; i++) {
					count += adapter.getCountForSection(i);
				}
				int selection = count + realPosition - 1;
				if (StringUtils.isNullOrEmpty(letter) && letter.equals(" ")) {
					listView.setSelection(0);
				} else {
					listView.setSelection(selection);// 定位到指定位置
				}
			}
		});

		// 输入框关键字
		etSearchDynamicKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty box hides the results and clears them; any text starts a fresh search.
				mContextOfSearch = etSearchDynamicKeyword.getText().toString();
				if (StringUtils.isNullOrEmpty(mContextOfSearch.toString())) {
					// 清空查询，隐藏列表
					searche_changeCity_content.setVisibility(View.GONE);
					ivSearchDynamciDelete.setVisibility(View.GONE);
					ll_search_dynamic_no_data.setVisibility(View.VISIBLE);
					listView_house_dynamic.setVisibility(View.GONE);
					houseDynamicSearchResultList.clear();

					if (mHouseDynamicSearchAdapter == null) {

						mHouseDynamicSearchAdapter = new ChangeCityDynamicSearchAdapter(mContext, houseDynamicSearchResultList);
						listView_house_dynamic.setAdapter(mHouseDynamicSearchAdapter);
					} else {
						mHouseDynamicSearchAdapter.notifyDataSetChanged();
					}

					// Drops the load-more footer if it was ever added, so an empty query leaves a
					// bare list.
					if (listView_house_dynamic.getFooterViewsCount() > 0) {
						listView_house_dynamic.removeFooterView(view_load_moreData);
					}

					ll_search_dynamic_no_data.setVisibility(View.GONE);

				} else {

					searche_changeCity_content.setVisibility(View.VISIBLE);
					ll_search_dynamic_no_data.setVisibility(View.GONE);
					listView_house_dynamic.setVisibility(View.VISIBLE);
					ivSearchDynamciDelete.setVisibility(View.VISIBLE);
					// Cancelling an unfinished search makes AsyncTask skip its onPostExecute, so
					// only the newest keyword fills the list.
					if (mSearchDynamic != null && mSearchDynamic.getStatus() != AsyncTask.Status.FINISHED) {
						mSearchDynamic.cancel(true);
					}
					mSearchDynamic = new AsearchDynamic();
					mSearchDynamic.execute();
				}
			}
		});

		// 检索内容删除
		ivSearchDynamciDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearchDynamicKeyword.setText("");
				searche_changeCity_content.setVisibility(View.GONE);
			}
		});

		// 输入框内容，listItem点击事件
		listView_house_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String city;
				// Guards against a tap arriving while the result list is empty.
				if (houseDynamicSearchResultList.size() > 0) {
					city = houseDynamicSearchResultList.get(position).option;
					shareUtils = new ShareUtils(ChangeCityActivity.this);
					shareUtils.setStringForShare(mApp.getUserInfo().sellerid + XFT_CITYNAME, "cityName", city);
					setResult(1001);
					UtilsLog.i("selectcity", "按下的选择保存的城市是:" + city);
					finish();
				}
			}
		});
	}

	private boolean isEquals = false;
	private long lastClick;

	private AsearchDynamic mSearchDynamic;// 搜索城市的异步操作

	private void getCityNameFromDatas(ArrayList<OptGroupInfo> list2) {
		for (int i = 0; i < list2.size(); i++) {
			map = new HashMap<String, String>();
			map.put(list2.get(i).getLable(), list2.get(i).getCity());
		}
		heards = new ArrayList<String>();
		cityList = new HashMap<String, Integer>();
		int index = 0;
		for (int i = 0; i < list2.size(); i++) {
			String lable = list2.get(i).getLable();
			String city = list2.get(i).getCity();
			if (map.get(lable) != null && map.containsKey(lable)) {// 当前lable有对应城市时存lable
				if (!map.containsKey(lable)) {// 更新索引
					index = 0;
				}
				cityList.put(lable, ++index);
				heards.add(lable);
			}
		}
	}

	/**
	 * 计算下标
	 * 
	 * @param section
	 *            分组下标
	 */
	private int countPosition(int section) {
		// Sums the row counts of all sections before the given one and subtracts 2 for the two
		// leading sections, giving the offset of that section's first city in optGroupInfos.
		ChangeCityAdapter adapter = (ChangeCityAdapter) listView.getAdapter();
		int position = 0;
		for (int i = 0; i < section; i++) {
			UtilsLog.i("click", "以上总数据:" + adapter.getCountForSection(i));
			position += adapter.getCountForSection(i);
		}
		int returnTop = position - 2;
		UtilsLog.i("click", "以上返回position:" + returnTop);
		return returnTop;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates once the screen is no longer visible.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * Downloads the seller's city groups, then builds the sectioned adapter, the saved "allCity"
	 * string and the index letters.
	 */
	class AsyGetChangeCity extends AsyncTask<Void, Void, QueryResult<OptGroupInfo>> {
		private ArrayList<String> letters;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected QueryResult<OptGroupInfo> doInBackground(Void... params) {
			QueryResult<OptGroupInfo> queryResultByPullXml = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sellerid", sellerid);
			UtilsLog.i("ChangeActivity", "sellerid--->" + sellerid);
			try {
				// Parses "OptGroup" elements from the "462.aspx" response; any exception is
				// printed and leaves the result null, which onPostExecute treats as an error.
				queryResultByPullXml = HttpApi.getQueryResultByPullXml("462.aspx", map, "OptGroup", OptGroupInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultByPullXml;
		}

		@Override
		protected void onPostExecute(QueryResult<OptGroupInfo> optGroupInfo) {
			super.onPostExecute(optGroupInfo);
			if (optGroupInfo != null) {
				onPostExecuteProgress();
				optGroupInfos = optGroupInfo.getList();
				// Strips the label-only entries before the adapter and the letter list are built
				// from the list.
				getOptGroupInfos(optGroupInfos);
				UtilsLog.i("ChangeActivity", "list大小-" + optGroupInfos.size());
				sectionedAdapter = new ChangeCityAdapter(ChangeCityActivity.this, optGroupInfos, mApp.getUserInfo().city);
				// Repeats the onCreate choice, so the located-city row shows either the
				// placeholder or the passed-in city.
				if (StringUtils.isNullOrEmpty(city)) {
					sectionedAdapter.setGpsCity("正在定位...");
					locationGps();
				} else {
					nowCity = getFormatCity(city);
					sectionedAdapter.setGpsCity(nowCity);
				}

				listView.setAdapter(sectionedAdapter);
				letters = new ArrayList<String>();
				// Builds "city-city-…" with a trailing "-", which the located-city check splits
				// on.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < optGroupInfos.size(); i++) {
					String city = optGroupInfos.get(i).getCity() + "-";
					sb.append(city);
					letters.add(optGroupInfos.get(i).Lable);// 获取字母表,分类标记
				}
				shareUtils.setStringForShare(XFT_CITYNAME, "allCity", sb.toString());
				String stringForShare2 = shareUtils.getStringForShare(XFT_CITYNAME, "allCity");
				UtilsLog.i("所有城市", stringForShare2);

				// 去掉重复字母
				for (int i = 0; i < letters.size() - 1; i++) {
					for (int j = letters.size() - 1; j > i; j--) {
						if (letters.get(j).equals(letters.get(i))) {
							letters.remove(j);
						}
					}
				}
				// The leading " " entry is the offset that onLetterUpdate undoes with its extra +
				// 1.
				letters.add(0, " ");
				mQib.setLettes(letters);
				mQib.setVisibility(View.VISIBLE);

				mQib.invalidate();

			} else {
				onExecuteProgressError();
				// Hides the index bar when the download fails, since there are no letters to show.
				mQib.setVisibility(View.GONE);
			}
		}
	}

	// 搜索城市
	class AsearchDynamic extends AsyncTask<Void, Void, QueryResult<SearchOfChangeCityDynamicInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (currentPageIndex == 1) {
			}
		}

		@Override
		protected QueryResult<SearchOfChangeCityDynamicInfo> doInBackground(Void... params) {
			HashMap<String, String> valuesMap = new HashMap<String, String>();
			// Without user info the map stays empty and the request goes out with no parameters.
			if (mApp.getUserInfo() != null) {
				valuesMap.put("sellerid", mApp.getUserInfo().sellerid);
				valuesMap.put("city", mContextOfSearch);
			}
			QueryResult<SearchOfChangeCityDynamicInfo> queryResultOfSearch = null;
			try {
				queryResultOfSearch = HttpApi.getQueryResultByPullXml("462.aspx", valuesMap, "OptGroup",
						SearchOfChangeCityDynamicInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultOfSearch;
		}

		@Override
		protected void onPostExecute(QueryResult<SearchOfChangeCityDynamicInfo> queryResult) {
			super.onPostExecute(queryResult);

			if (queryResult != null) {
				for (int i = 0; i < queryResult.getList().size(); i++) {
					UtilsLog.i("chengshijiekou", "----------------->" + queryResult.getList().get(i).toString());
					UtilsLog.i("chengshijiekou", "----------------->" + queryResult.result);
					UtilsLog.i("chengshijiekou", "----------------->" + queryResult.message);
				}
				// "100" replaces the results and shows the no-data view only when the list is
				// empty; "102" clears the list and hides it; any other code leaves the screen
				// unchanged.
				if ("100".equals(queryResult.result)) {
					houseDynamicSearchResultList.clear();
					houseDynamicSearchResultList.addAll(queryResult.getList());

					if (mHouseDynamicSearchAdapter == null) {
						mHouseDynamicSearchAdapter = new ChangeCityDynamicSearchAdapter(mContext, houseDynamicSearchResultList);
						listView_house_dynamic.setAdapter(mHouseDynamicSearchAdapter);
					} else {
						mHouseDynamicSearchAdapter.notifyDataSetChanged();
					}

					if (houseDynamicSearchResultList.size() > 0) {
						// 有查询结果
						ll_search_dynamic_no_data.setVisibility(View.GONE);

					} else {
						ll_search_dynamic_no_data.setVisibility(View.VISIBLE);

					}

				} else if ("102".equals(queryResult.result)) {
					houseDynamicSearchResultList.clear();
					listView_house_dynamic.setVisibility(View.GONE);
					ll_search_dynamic_no_data.setVisibility(View.VISIBLE);

				}
			} else {
				// 无法连接到服务器
				toast("网络连接失败！");
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		new AsyGetChangeCity().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1001 result from a screen started here closes this one too.
		if (resultCode == 1001) {
			finish();
		}
	}

	private void initView() {
		listView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		mQib = (QuickIndexBar) findViewById(R.id.qib);
		tv_center = (TextView) findViewById(R.id.tv_center);
		msg = Message.obtain();
		// Inflated once without a parent; the text watcher only ever removes it.
		view_load_moreData = LayoutInflater.from(mContext).inflate(R.layout.xft_load_more_house_dynamic, null);// 加载更多
		listView_house_dynamic = (ListView) findViewById(R.id.searche_listView_house_dynamic);

		this.etSearchDynamicKeyword = (EditText) findViewById(R.id.et_search_dynamic_keyword);
		this.ivSearchDynamciDelete = (ImageView) findViewById(R.id.iv_search_dynamci_delete);
		this.ll_search_dynamic_no_data = (LinearLayout) findViewById(R.id.ll_search_dynamic_no_data);
		this.searche_changeCity_content = (LinearLayout) findViewById(R.id.searche_changeCity_content);
	}

	/** 去“市” */
	private String getFormatCity(String cityGPS) {
		if (cityGPS != null && cityGPS.length() > 0) {
			if (cityGPS.charAt(cityGPS.length() - 1) == '市') {
				return cityGPS.substring(0, cityGPS.length() - 1);
			}
		}
		return cityGPS;
	}

	protected void showLetter(String s) {
		tv_center.setText(s);
		tv_center.setVisibility(View.VISIBLE);
		// Cancels any pending hide first, so the letter stays visible for 2000 ms after the latest
		// call.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				tv_center.setVisibility(View.GONE);
			}
		}, 2000);
	}

	// 去掉list中lable与城市名相同的项
	private ArrayList<OptGroupInfo> getOptGroupInfos(ArrayList<OptGroupInfo> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).Lable.equals(list.get(i).City)) {
				list.remove(i);
			}
		}
		optGroupInfos = list;
		return list;
	}

	/**
	 * Collects the entries of optGroupInfos whose Lable equals the given label, in list order.
	 */
	private ArrayList<OptGroupInfo> getCurrentLableCitys(String lable) {
		ArrayList<OptGroupInfo> list = new ArrayList<OptGroupInfo>();
		for (int i = 0; i < optGroupInfos.size(); i++) {
			if (optGroupInfos.get(i).Lable.equals(lable)) {
				list.add(optGroupInfos.get(i));
			}
		}
		return list;
	}

	/**
	 * True when either the GPS or the network provider is enabled.
	 */
	public static final boolean gPSIsOPen(Context context) {
		LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gps || network;
	}

	/**
	 * 实现定位回调监听
	 */
	public class BDLocationListenerImpl implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				nowCity = getFormatCity(location.getCity());
				if (StringUtils.isNullOrEmpty(nowCity)) {
					nowCity = "定位失败...点击刷新";
				} else {
					nowCity = getFormatCity(location.getCity());
				}
				if (mLocClient != null) {
					mLocClient.stop();
				}
				if (sectionedAdapter != null) {
					sectionedAdapter.setGpsCity(nowCity);
					sectionedAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
