/*
 * Shows a two-tab (house / villa) list of property projects to choose for a valuation, and opens
 * AssessInputActivity with the tapped project. Rows come from two sources: a nearby search built
 * from the device location, and a keyword search typed by the user. Location starts in initData;
 * locationSuccess picks the query city and checks whether it is supported, then requestLocate runs
 * a LocationAsy that fills that tab's nearby list. Keyword searches go through requestSearch and
 * SearchProjAsy into that tab's search list. Each tab and source keeps its own list, adapter,
 * next-page index and server total, so paging continues independently, while visibility of the two
 * lists, the empty text and the error layout is set by hand at each step.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.Assess;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.manager.SolvivoLocationManager;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class AssessListActivity extends BaseActivity implements View.OnClickListener,
		SolvivoLocationManager.SolvivoLocationListener {

	/**
	 * One adapter per tab and source. Each is created in the matching task's onPostExecute when
	 * page 1 arrives, so it stays null until that tab's first result for that source.
	 */
	private AssessAdapter adapterHouseSearch;
	private AssessAdapter adapterVillaSearch;
	private AssessAdapter adapterHouseLocate;
	private AssessAdapter adapterVillaLocate;

	private LayoutInflater inflater;
	private RadioGroup rg_switch;
	private RadioButton rb_accessHouse;
	private RadioButton rb_accessVilla;
	private EditText et_search;
	private TextView tv_search, tv_search_none, tv_cancel;
	private LinearLayout ll_search_error;// 出错时的布局
	private ImageView iv_search_error, iv_cancel, iv_bottom_line;
	private ListView lv_locate, lv_search;
	/**
	 * These are the lists the adapters wrap by reference, so an addAll followed by
	 * notifyDataSetChanged shows new rows without rebinding. They are cleared only when page 1 is
	 * requested or arrives.
	 */
	private ArrayList<Assess> searchListForHouse, searchListForVilla,
			locateListForHouse, locateListForVilla;
	private DisplayMetrics metrics;
	/**
	 * Half the screen width in pixels. Multiplied by HOUSE (0) or VILLA (1), it gives the
	 * underline's horizontal offset for that tab.
	 */
	private int position_one;

	private SolvivoLocationManager locationManager = null;
	private LocationInfo locationInfo;
	/**
	 * 查询所用的城市
	 */
	private String city = null;
	/**
	 * The latest keyword task, kept so location() can cancel it while it runs.
	 */
	private SearchProjAsy mSearchProjAsy;
	// 关键字查询
	private String key = "";
	/**
	 * Set by whichever list's onScroll sees its last row, and shared by both lists. It is cleared
	 * after a next-page request so that one arrival at the bottom fetches one page.
	 */
	Boolean isLastRow = false;
	/**
	 * The next 1-based page to request per tab and source. It only advances after a result that
	 * leaves the accumulated list non-empty, so a retry after a failure asks for the same page.
	 */
	private int indexForSearchHouse = 1, indexForSearchVilla = 1,
			indexForLocateHouse = 1, indexForLocateVilla = 1;
	/**
	 * Totals parsed from the server's count field. A scroll to the bottom loads another page only
	 * while the adapter holds fewer rows than this.
	 */
	private int countForSearchHouse = 0, countForSearchVilla = 0,
			countForLocateHouse = 0, countForLocateVilla = 0;

	/**
	 * 代表房产and别墅等
	 */
	private int currentType = 0;
	/**
	 * HOUSE and VILLA double as the 0/1 multiplier for the underline offset; LOCATE and SEARCH are
	 * only the values stored in errorType.
	 */
	private static final int HOUSE = 0;
	private static final int VILLA = 1;
	private static final int LOCATE = 11;
	private static final int SEARCH = 10;
	// 最近一次失败的请求类型（LOCATE 或 SEARCH）
	private int errorType = SEARCH;
	// 坐标/关键字查询开关
	private boolean isSuccessForSearch = false, isSuccessForLocate = false,
			isSupport = false;
	/**
	 * One progress dialog shared by the location wait (display) and by LocationAsy.onPreExecute.
	 */
	private Dialog dialog = null;

	/**
	 * 是否首次请求别墅定位数据
	 */
	private boolean isFirstRequest = true;
	/**
	 * Set to true when locationSuccess itself starts requestLocate, so LocationAsy.onPreExecute
	 * does not open a second dialog while the locating dialog is still up. It is cleared when
	 * LocationAsy dismisses a dialog or when display() shows a new one.
	 */
	private boolean isClick = false;

	/**
	 * 判断assess.Activity中的城市
	 */
	public static boolean getCity(String citys2) {
		// Linear scan with an exact String.equals against AssessActivity.citys, stopping at the
		// first match. citys2 must be non-null because equals is called on it.
		boolean ret = false;
		for (int i = 0; i < AssessActivity.citys.length; i++) {
			String c = AssessActivity.citys[i];
			if (citys2.equals(c)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The reference is dropped whether or not dismiss ran. Dismiss is only attempted while the
		// activity is not finishing.
		if (dialog != null && dialog.isShowing()) {
			if (!isFinishing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A TranslateAnimation does not move the view itself, so the underline is re-placed on
		// each resume. fillAfter keeps it at currentType * position_one; for example, on the villa
		// tab of a 1080-pixel screen it ends 540 pixels to the right.
		TranslateAnimation at = new TranslateAnimation(0, currentType
				* position_one, 0, 0);
		at.setDuration(300);
		at.setFillAfter(true);
		iv_bottom_line.startAnimation(at);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView must find the views before registerLinster attaches listeners to
		// them, and display() shows the locating dialog that the location callbacks later dismiss.
		setView(R.layout.assess_list);
		setTitle("选择要评估的楼盘");
		initData();
		initView();
		registerLinster();
		display();

		Analytics.showPageView("搜房帮" + "-" + UtilsLog.version
				+ "-A-列表-房产评估评估历史列表页");
	}

	private void initData() {
		// Makes this activity the listener and starts locating. The outcome arrives in
		// locationSuccess or locationError.
		locationManager = mApp.getSolvivoLocationManager();
		locationManager.setSolvivoLocationListener(this);
		locationManager.startLocation();

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		searchListForHouse = new ArrayList<Assess>();
		searchListForVilla = new ArrayList<Assess>();
		locateListForHouse = new ArrayList<Assess>();
		locateListForVilla = new ArrayList<Assess>();
	}

	private void initView() {
		rg_switch = (RadioGroup) findViewById(R.id.rg_switch);
		rb_accessHouse = (RadioButton) findViewById(R.id.rb_accessHouse);
		rb_accessVilla = (RadioButton) findViewById(R.id.rb_accessVilla);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_search_none = (TextView) findViewById(R.id.tv_search_none);
		ll_search_error = (LinearLayout) findViewById(R.id.ll_search_error);
		iv_search_error = (ImageView) findViewById(R.id.iv_search_error);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		lv_locate = (ListView) findViewById(R.id.lv_locate);
		lv_search = (ListView) findViewById(R.id.lv_search);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		// initWidth sizes iv_bottom_line, so it must run after that view is found.
		initWidth();
	}

	private void registerLinster() {
		rg_switch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// typeChangeAnim receives the multiplier of the tab being left (1 when moving to
				// house, 0 when moving to villa) as the animation's start offset.
				if (checkedId == rb_accessHouse.getId()) {
					currentType = HOUSE;
					typeChangeAnim(1);
				} else {
					currentType = VILLA;
					typeChangeAnim(0);
				}
				// 更新定位信息
				if (locationInfo == null) {
					locationManager = mApp.getSolvivoLocationManager();
					locationManager.setSolvivoLocationListener(AssessListActivity.this);
					locationManager.startLocation();
					display();
				} else {
					onRadioChange(currentType);
				}
			}
		});

		lv_locate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				try {
					Assess assess;
					// position indexes the current tab's nearby list directly, because lv_locate's
					// adapter wraps that same list. Any exception, such as an index out of range,
					// is printed and the tap is ignored.
					if (currentType == HOUSE) {
						assess = locateListForHouse.get(position);
					} else {
						assess = locateListForVilla.get(position);
					}
					Intent intent = new Intent();
					// The target screen receives "from" and the Assess itself, which putExtra only
					// accepts as a Serializable or Parcelable value.
					intent.putExtra("from", "AssessList");
					intent.setClass(mContext, AssessInputActivity.class);
					intent.putExtra("assess", assess);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				try {
					Assess assess;
					// Same lookup as the nearby list, against the current tab's keyword results
					// shown in lv_search.
					if (currentType == HOUSE) {
						assess = searchListForHouse.get(position);
					} else {
						assess = searchListForVilla.get(position);
					}
					Intent intent = new Intent();
					intent.putExtra("from", "AssessList");
					intent.setClass(mContext, AssessInputActivity.class);
					intent.putExtra("assess", assess);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		lv_locate.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A next page is fetched only when the last row was seen, scrolling has stopped,
				// and fewer rows are loaded than the server total. Example with count 23 and pages
				// of 10: 10 < 23 fetches page 2, 20 < 23 fetches page 3, and at 23 no more
				// requests are made.
				if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
					if (currentType == HOUSE) {
						if (adapterHouseLocate.getCount() < countForLocateHouse) {
							isSuccessForLocate = true;
							requestLocate(HOUSE);
							isLastRow = false;
						}
					} else if (currentType == VILLA) {
						if (adapterVillaLocate.getCount() < countForLocateVilla) {
							isSuccessForLocate = true;
							requestLocate(VILLA);
							isLastRow = false;
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The last row is visible when first plus visible equals total, e.g. 5 + 5 == 10.
				// The totalItemCount > 0 check stops an empty list from arming the flag.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true;
				}
			}
		});

		lv_search.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
					if (currentType == HOUSE) {
						// The same paging rule as the nearby list, applied to the keyword totals
						// and search adapters.
						if (adapterHouseSearch.getCount() < countForSearchHouse) {
							isSuccessForSearch = true;
							requestSearch(HOUSE);
							isLastRow = false;
						}
					} else if (currentType == VILLA) {
						if (adapterVillaSearch.getCount() < countForSearchVilla) {
							isSuccessForSearch = true;
							requestSearch(VILLA);
							isLastRow = false;
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true;
				}
			}
		});
		tv_search.setOnClickListener(this);
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to Enter on ACTION_DOWN, so the key-up of the same press does not
				// search twice. Spaces are stripped, and the current tab's page, total and list
				// are reset so the response is treated as page 1. Returning false lets the
				// EditText handle the key as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					String key = et_search.getText().toString()
							.replaceAll(" ", "");
					if (null != key && !"".equals(key)) {
						Utils.hideSoftKeyBroad(mContext, et_search);
						if (currentType == HOUSE) {
							indexForSearchHouse = 1;// 重置刷新页数
							countForSearchHouse = 0;
							searchListForHouse.clear();
						} else {
							indexForSearchVilla = 1;
							countForSearchVilla = 0;
							searchListForVilla.clear();
						}
						requestSearch(currentType);
					}
				}
				return false;
			}
		});
		et_search.setOnClickListener(this);
		et_search.addTextChangedListener(new TextListener());

		iv_search_error.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
	}

	/**
	 * 点击切换房产或是别墅时的底下的线的动画效果
	 */
	private void typeChangeAnim(int checkedId) {
		// The animation starts at the previous tab's offset and ends at currentType's. For
		// example, moving to villa slides from 0 to position_one.
		tv_cancel.setVisibility(View.GONE);
		TranslateAnimation animation = new TranslateAnimation(position_one
				* checkedId, currentType * position_one, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}

	/**
	 * 设置那条线的长度
	 */
	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;// 获取分辨率宽度
		position_one = (int) (screenW / 2.0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1 * position_one / 2, 3);
		params.setMargins(position_one / 4, 0, position_one / 4, 0);
		iv_bottom_line.setLayoutParams(params);
	}

	/**
	 * 关键字查询
	 * 
	 * @param type
	 */
	private void requestSearch(int type) {
		// The keyword is re-read from the field with spaces removed. city is the query city chosen
		// in locationSuccess and is still null before any location succeeds. The page size is
		// fixed at 10, and the page number comes from the tab's keyword index. Both requests use
		// the same messagename; the parameters set here are what tell a keyword query apart from a
		// nearby one.
		HashMap<String, String> pairs = new HashMap<String, String>();
		pairs.put("city", city); // 城市
		String key = et_search.getText().toString().replaceAll(" ", "");
		pairs.put("keyword", key); // 关键字
		pairs.put("pagesize", "10");
		if (type == HOUSE) {
			pairs.put("purpose", "住宅");
			pairs.put("page", indexForSearchHouse + "");
		} else {
			pairs.put("page", indexForSearchVilla + "");
			pairs.put("purpose", "别墅");
		}
		pairs.put("messagename", "getlpsearch");
		mSearchProjAsy = new SearchProjAsy(currentType);
		mSearchProjAsy.execute(pairs);
	}

	/**
	 * 经纬度查询
	 */
	private void requestLocate(int type) {
		// Searches within distance "1" of the current position, sending longitude as X1 and
		// latitude as Y1 along with the located city. Without a location, every content view is
		// hidden and no request is sent.
		if (locationInfo != null) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("city", locationInfo.getCity()); // 城市
			pairs.put("distance", "1");
			pairs.put("X1", locationInfo.getLongitude() + "");
			pairs.put("Y1", locationInfo.getLatitude() + "");
			pairs.put("pagesize", "10");
			if (type == HOUSE) {
				pairs.put("purpose", "住宅");
				pairs.put("page", indexForLocateHouse + "");
			} else {
				pairs.put("page", indexForLocateVilla + "");
				pairs.put("purpose", "别墅");
			}
			pairs.put("messagename", "getlpsearch");
			new LocationAsy(currentType).execute(pairs);
		} else {
			if (type == HOUSE) {
				lv_search.setVisibility(View.GONE);
				lv_locate.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			} else {
				lv_search.setVisibility(View.GONE);
				lv_locate.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			}
		}
	}

	private void display() {
		if (!isFinishing()) {
			// The dialog is shown only while the activity is not finishing. isClick is reset so
			// that a later LocationAsy may show its own dialog.
			dialog = Utils.showProcessDialog(mContext, "正在定位...");
		}
		isClick = false;
	}

	private void onRadioChange(int type) {
		if (type == HOUSE) {
			// Display priority for the house tab: keyword results first, then nearby results. If
			// both are empty, nearby page 1 is requested, but only when the city is supported and
			// the user is either logged out or located in their account city. locationInfo is
			// non-null here, because this method is only reached once a location exists.
			if (searchListForHouse.size() > 0) {
				lv_search.setAdapter(adapterHouseSearch);
				adapterHouseSearch.notifyDataSetChanged();
				lv_search.setVisibility(View.VISIBLE);
				lv_locate.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			} else if (locateListForHouse.size() > 0) {
				lv_locate.setAdapter(adapterHouseLocate);
				adapterHouseLocate.notifyDataSetChanged();
				lv_locate.setVisibility(View.VISIBLE);
				lv_search.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			} else if (locateListForHouse.size() == 0) {
				lv_search.setVisibility(View.GONE);
				lv_locate.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
				if(isSupport && (!AgentApp.isLogin() || locationInfo.getCity().equals(mApp.getUserInfo().city))){
					indexForLocateHouse = 1;// 重置刷新页数
					requestLocate(currentType);
				}
			} else {
				lv_search.setVisibility(View.GONE);
				lv_locate.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			}
		} else {
			// On the villa tab, the first visit fires one nearby request, guarded by
			// isFirstRequest, before the cached lists are checked. The views set below are then
			// replaced when LocationAsy finishes.
			if (isFirstRequest && isSupport) {
				isFirstRequest = false;
				if(!AgentApp.isLogin() || locationInfo.getCity().equals(mApp.getUserInfo().city)){
					indexForLocateVilla = 1;// 重置刷新页数
					requestLocate(currentType);
				}
			}
			if (searchListForVilla.size() > 0) {
				lv_search.setAdapter(adapterVillaSearch);
				adapterVillaSearch.notifyDataSetChanged();
				lv_search.setVisibility(View.VISIBLE);
				lv_locate.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			} else if (locateListForVilla.size() > 0) {
				lv_locate.setAdapter(adapterVillaLocate);
				adapterVillaLocate.notifyDataSetChanged();
				lv_locate.setVisibility(View.VISIBLE);
				lv_search.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			} else {
				lv_search.setVisibility(View.GONE);
				lv_locate.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Cancel discards both tabs' keyword results and falls back to whatever nearby list is
		// cached, via location().
		case R.id.tv_cancel:
			tv_cancel.setVisibility(View.GONE);
			searchListForHouse.clear();
			searchListForVilla.clear();
			location();
			break;
		case R.id.et_search:
			// TextListener hides tv_search only when the field is empty, so tapping an empty field
			// hides the nearby list and offers cancel.
			if (tv_search.getVisibility() == View.GONE) {
				lv_locate.setVisibility(View.GONE);
				tv_cancel.setVisibility(View.VISIBLE);
			}
			et_search.setError(null);
			break;
		case R.id.iv_cancel:
			// Setting empty text fires TextListener, which swaps the clear icon for the cancel
			// link.
			et_search.setText("");
			break;
		case R.id.tv_search:
			String key = et_search.getText().toString().replaceAll(" ", "");
			// toString never returns null, so the empty-string test is the check that matters.
			if (null == key || "".equals(key)) {
				Utils.toast(mContext, "关键字不能为空");
			} else {
				Utils.hideSoftKeyBroad(mContext, et_search);
				if (currentType == HOUSE) {
					indexForSearchHouse = 1;// 重置刷新页数
					countForSearchHouse = 0;
					searchListForHouse.clear();
				} else {
					indexForSearchVilla = 1;
					countForSearchVilla = 0;
					searchListForVilla.clear();
				}
				requestSearch(currentType);
			}
			break;
		case R.id.iv_search_error:
			// Retry repeats the last failed kind of request for the current tab. Because page
			// indexes only advance on success, the same page is asked for again.
			if (errorType == LOCATE) {
				requestLocate(currentType);
			} else {
				requestSearch(currentType);
			}
			ll_search_error.setVisibility(View.GONE);
			break;
		}
	}

	public void location() {
		// Cancels a running keyword task so its result cannot replace the list being shown. Once
		// cancelled, the AsyncTask calls onCancelled instead of onPostExecute, and SearchProjAsy
		// does not override that.
		if (mSearchProjAsy != null
				&& mSearchProjAsy.getStatus() == AsyncTask.Status.RUNNING) {
			mSearchProjAsy.cancel(true);
		}
		// Only redisplays the cached nearby list; no new request is made here.
		if (currentType == HOUSE) {
			if (locationInfo != null && locateListForHouse.size() > 0) {
				lv_locate.setAdapter(adapterHouseLocate);
				lv_locate.setVisibility(View.VISIBLE);
				lv_search.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			} else {
				lv_locate.setVisibility(View.GONE);
				lv_search.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			}
		} else if (currentType == VILLA) {
			if (locationInfo != null && locateListForVilla.size() > 0) {
				lv_locate.setAdapter(adapterVillaLocate);
				lv_locate.setVisibility(View.VISIBLE);
				lv_search.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			} else {
				lv_locate.setVisibility(View.GONE);
				lv_search.setVisibility(View.GONE);
				tv_search_none.setVisibility(View.GONE);
				ll_search_error.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void locationSuccess(LocationInfo l) {
		locationInfo = l;
		// Logged out, the query city is the located city; logged in, it is the account's city.
		// Support is then checked for that city.
		if(!AgentApp.isLogin()){
			city = l.getCity();
		}else{
			city = mApp.getUserInfo().city;
		}
		isSupport = getCity(city);
		if (isSupport) {
			if(AgentApp.isLogin()){
				// A logged-in user gets a nearby search only when the located city matches the
				// account city. Otherwise content is hidden and the dialog closed, while keyword
				// search still uses the account city. isClick keeps LocationAsy from opening a
				// second dialog over the locating one.
				if(l.getCity().equals(mApp.getUserInfo().city)){
					isClick = true;
					requestLocate(currentType);
				}else{
					lv_locate.setVisibility(View.GONE);
					lv_search.setVisibility(View.GONE);
					tv_search_none.setVisibility(View.GONE);
					ll_search_error.setVisibility(View.GONE);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}else{
				isClick = true;
				requestLocate(currentType);
			}
			
		} else {
			Utils.toast(mContext, "定位城市不支持房产评估");
			lv_locate.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
			tv_search_none.setVisibility(View.GONE);
			ll_search_error.setVisibility(View.GONE);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void locationError() {
		// isSupport false stops onRadioChange from requesting nearby data. locationInfo keeps any
		// earlier value, so it stays null if no fix ever arrived, and a tab switch will then
		// restart locating.
		isSupport = false;
		Utils.toast(mContext, "定位失败");
		lv_locate.setVisibility(View.GONE);
		lv_search.setVisibility(View.GONE);
		tv_search_none.setVisibility(View.GONE);
		ll_search_error.setVisibility(View.GONE);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Wraps an activity list by reference and shows each project's name. getItem and getItemId
	 * carry no data, so the click listeners index the activity's lists by position instead.
	 */
	class AssessAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Assess> list;

		public AssessAdapter(Context context, ArrayList<Assess> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// View-holder reuse: a row is inflated only when no recycled view is offered, and the
			// found TextView travels in the view's tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.assess_list_item, null);
				holder.tv_projname = (TextView) convertView
						.findViewById(R.id.tv_projname);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Assess assess = list.get(position);
			holder.tv_projname.setText(assess.projname);
			return convertView;
		}

		class Holder {
			TextView tv_projname;
		}
	}

	/**
	 * 关键字查询
	 */
	class SearchProjAsy extends AsyncTask<HashMap<String, String>, Void, QueryResult<Assess>> {
		/**
		 * The tab chosen when the task is created. It decides which tab's list receives the
		 * result, even if the user switches tabs before the result arrives.
		 */
		int type;

		public SearchProjAsy(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<Assess> doInBackground(HashMap<String, String>... params) {
			isSuccessForSearch = true;
			QueryResult<Assess> queryResult = null;
			if (params[0] == null) {
				return null;
			}
			try {
				queryResult = (QueryResult<Assess>) AgentApi.getQueryResultByPullXml(params[0], "houseinfo",Assess.class);
				isSuccessForSearch = false;
			} catch (Exception e) {
				e.printStackTrace();
				isSuccessForSearch = false;
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<Assess> searchresult) {
			if (type == HOUSE) {
				if (searchresult != null) {
					isSuccessForSearch = false;
					// Page 1 means a fresh search: the list is cleared and a new adapter is bound
					// to lv_search. Later pages append to the same list and adapter.
					if (indexForSearchHouse == 1) {
						searchListForHouse.clear();
						adapterHouseSearch = new AssessAdapter(mContext,searchListForHouse);
						lv_search.setAdapter(adapterHouseSearch);
					}
					countForSearchHouse = Integer
							.parseInt(searchresult.count);
					searchListForHouse.addAll(searchresult.getList());
					// The list only grows after page 1, so an empty list here means the first page
					// returned nothing, and the empty-result text is shown.
					if (searchListForHouse.size() == 0) {
						lv_search.setVisibility(View.GONE);
						lv_locate.setVisibility(View.GONE);
						tv_search_none.setText("没有搜索到楼盘");
						tv_search_none.setVisibility(View.VISIBLE);
						ll_search_error.setVisibility(View.GONE);
					} else {
						// The page index advances only when rows were received, and it points at
						// the next page to fetch on scroll.
						indexForSearchHouse++;
						adapterHouseSearch.notifyDataSetChanged();
						lv_search.setVisibility(View.VISIBLE);
						lv_locate.setVisibility(View.GONE);
						tv_search_none.setVisibility(View.GONE);
						ll_search_error.setVisibility(View.GONE);
					}
				} else {
					// On failure, errorType is set so that retry repeats the keyword search. If
					// earlier rows exist they stay visible, shown together with the error layout.
					isSuccessForSearch = true;
					errorType = SEARCH;
					if (searchListForHouse.size() > 0) {
						lv_locate.setVisibility(View.GONE);
						lv_search.setVisibility(View.VISIBLE);
						isSuccessForSearch = false;
						tv_search_none.setVisibility(View.GONE);
						ll_search_error.setVisibility(View.VISIBLE);
					} else {
						lv_locate.setVisibility(View.GONE);
						lv_search.setVisibility(View.GONE);
						tv_search_none.setVisibility(View.GONE);
						ll_search_error.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (searchresult != null) {
					isSuccessForSearch = false;
					// Same page-1 reset as the house tab, using the villa list, adapter and index.
					if (indexForSearchVilla == 1) {
						searchListForVilla.clear();
						adapterVillaSearch = new AssessAdapter(mContext,
								searchListForVilla);
						lv_search.setAdapter(adapterVillaSearch);
					}
					countForSearchVilla = Integer.parseInt(searchresult.count);
					searchListForVilla.addAll(searchresult.getList());
					if (searchListForVilla.size() == 0) {
						lv_search.setVisibility(View.GONE);
						lv_locate.setVisibility(View.GONE);
						tv_search_none.setText("没有搜索到楼盘");
						tv_search_none.setVisibility(View.VISIBLE);
						ll_search_error.setVisibility(View.GONE);
					} else {
						indexForSearchVilla++;
						adapterVillaSearch.notifyDataSetChanged();
						lv_search.setVisibility(View.VISIBLE);
						lv_locate.setVisibility(View.GONE);
						tv_search_none.setVisibility(View.GONE);
						ll_search_error.setVisibility(View.GONE);
					}
				} else {
					// Villa failure: the error layout is shown only when no earlier villa results
					// exist; otherwise the existing rows stay in view.
					isSuccessForSearch = true;
					errorType = SEARCH;
					if (searchListForVilla.size() > 0) {
						lv_locate.setVisibility(View.GONE);
						lv_search.setVisibility(View.VISIBLE);
						isSuccessForSearch = false;
						tv_search_none.setVisibility(View.GONE);
						ll_search_error.setVisibility(View.GONE);
					} else {
						lv_locate.setVisibility(View.GONE);
						lv_search.setVisibility(View.GONE);
						tv_search_none.setVisibility(View.GONE);
						ll_search_error.setVisibility(View.VISIBLE);
					}
				}
			}
			super.onPostExecute(searchresult);
		}
	}

	/**
	 * 定位查询
	 */
	class LocationAsy extends AsyncTask<HashMap<String, String>, Void, QueryResult<Assess>> {
		/**
		 * The tab the result belongs to, fixed at creation just like SearchProjAsy.type.
		 */
		private int type;

		public LocationAsy(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a searching dialog only when locationSuccess did not start this request
			// (isClick false) and no dialog is already up.
			if(!isClick){
				if (dialog == null || !dialog.isShowing()) {
					if (!isFinishing()) {
						dialog = Utils.showProcessDialog(mContext, "正在搜索...");
					}
				}	
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				if (!isFinishing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
		}

		@Override
		protected QueryResult<Assess> doInBackground(HashMap<String, String>... params) {
			// Mirrors SearchProjAsy: a null parameter map or any exception returns null, which is
			// reported as a failure.
			isSuccessForLocate = true;
			QueryResult<Assess> queryResult = null;
			if (params[0] == null) {
				return null;
			}
			try {
				queryResult = (QueryResult<Assess>) AgentApi.getQueryResultByPullXml(params[0], "houseinfo",Assess.class);
				isSuccessForLocate = false;
			} catch (Exception e) {
				e.printStackTrace();
				isSuccessForLocate = false;
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<Assess> locateresult) {
			// Closes whichever dialog is open, from the location wait or from onPreExecute, and
			// clears isClick so later requests may show their own dialog.
			if (dialog != null && dialog.isShowing()) {
				isClick = false;
				if (!isFinishing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
			if (locateresult != null) {
				isSuccessForLocate = false;
				if (type == HOUSE) {
					// Page 1 clears the house nearby list and binds a fresh adapter; later pages
					// append to it.
					if (indexForLocateHouse == 1) {
						locateListForHouse.clear();
						adapterHouseLocate = new AssessAdapter(mContext,locateListForHouse);
						lv_locate.setAdapter(adapterHouseLocate);
					}
					// This total caps paging in lv_locate's scroll listener.
					countForLocateHouse = Integer.parseInt(locateresult.count);
					locateListForHouse.addAll(locateresult.getList());
					if (locateListForHouse.size() == 0) {
						lv_search.setVisibility(View.GONE);
						lv_locate.setVisibility(View.GONE);
						tv_search_none.setText("附近没有搜索到信息");
						tv_search_none.setVisibility(View.VISIBLE);
						ll_search_error.setVisibility(View.GONE);
					} else {
						indexForLocateHouse++;
						adapterHouseLocate.notifyDataSetChanged();
						lv_search.setVisibility(View.GONE);
						lv_locate.setVisibility(View.VISIBLE);
						tv_search_none.setVisibility(View.GONE);
						ll_search_error.setVisibility(View.GONE);
					}
				} else {
					// The same page-1 reset for the villa nearby list and adapter.
					if (indexForLocateVilla == 1) {
						locateListForVilla.clear();
						adapterVillaLocate = new AssessAdapter(mContext,
								locateListForVilla);
						lv_locate.setAdapter(adapterVillaLocate);
					}
					countForLocateVilla = Integer.parseInt(locateresult.count);
					locateListForVilla.addAll(locateresult.getList());
					if (locateListForVilla.size() == 0) {
						lv_search.setVisibility(View.GONE);
						lv_locate.setVisibility(View.GONE);
						tv_search_none.setText("附近没有搜索到信息");
						tv_search_none.setVisibility(View.VISIBLE);
						ll_search_error.setVisibility(View.GONE);
					} else {
						indexForLocateVilla++;
						adapterVillaLocate.notifyDataSetChanged();
						lv_search.setVisibility(View.GONE);
						lv_locate.setVisibility(View.VISIBLE);
						tv_search_none.setVisibility(View.GONE);
						ll_search_error.setVisibility(View.GONE);
					}
				}
			} else {
				// errorType LOCATE makes the retry button call requestLocate again for the
				// unchanged page. Existing rows for the task's tab stay visible if there are any.
				isSuccessForLocate = true;
				errorType = LOCATE;
				if (type == HOUSE && locateListForHouse.size() > 0) {
					lv_locate.setVisibility(View.VISIBLE);
					isSuccessForLocate = false;
					lv_search.setVisibility(View.GONE);
					tv_search_none.setVisibility(View.GONE);
					ll_search_error.setVisibility(View.GONE);
				} else if (type == VILLA && locateListForVilla.size() > 0) {
					lv_locate.setVisibility(View.VISIBLE);
					isSuccessForLocate = false;
					lv_search.setVisibility(View.GONE);
					tv_search_none.setVisibility(View.GONE);
					iv_search_error.setVisibility(View.VISIBLE);
				} else {
					lv_locate.setVisibility(View.GONE);
					lv_search.setVisibility(View.GONE);
					tv_search_none.setVisibility(View.GONE);
					ll_search_error.setVisibility(View.VISIBLE);
				}
			}
			super.onPostExecute(locateresult);
		}
	}

	private class TextListener implements TextWatcher {

		public TextListener() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Stores the trimmed text. A non-empty field shows the search button and clear icon;
			// an empty one shows cancel instead, and onClick reads that state from tv_search's
			// visibility.
			key = s.toString().trim();
			if (key.length() > 0) {
				tv_search.setVisibility(View.VISIBLE);
				tv_cancel.setVisibility(View.GONE);
				iv_cancel.setVisibility(View.VISIBLE);
			} else {
				tv_search.setVisibility(View.GONE);
				tv_cancel.setVisibility(View.VISIBLE);
				iv_cancel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Public list of city names kept with this screen; getCity reads AssessActivity.citys rather
	 * than this array.
	 */
	public static final String[] citys = new String[] { "北京", "上海", "深圳", "广州", "天津",
			"苏州", "成都", "重庆", "杭州", "南京", "武汉", "东莞", "石家庄", "南昌", "郑州", "济南", "无锡 ",
			"大连", "太原", "福州", "昆明", "青岛", "厦门", "宁波", "常州", "西安" };

}
