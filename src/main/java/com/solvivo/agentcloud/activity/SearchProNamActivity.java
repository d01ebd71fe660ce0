/*
 * Lets an agent pick a property project, either by typing a name or from nearby projects and saved
 * templates, and returns the choice to the caller through setResult(RESULT_OK) and finish(). Each
 * keyword edit runs search(): a non-empty keyword starts GetEsfbgRemindListTask, whose rows fill
 * list_client through KeyAdapter2. An empty keyword instead reloads nearby projects with
 * GetCommunityListTask, but only once a location fix in the user's city exists, and refreshes
 * templates with GetHouseTemplateTask. Templates appear as a header on mLvSurroundinglist, and
 * nearby rows fill it through SurroungdingAdapter. GetTemplateOnlyTask refreshes the per-purpose
 * city arrays, which decide user_defined, the flag that lets the typed text itself be returned.
 * All tasks share the paging counters, loading flags and result lists held in fields, and each
 * task object runs once and is then replaced.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.Community;
import com.solvivo.agentcloud.entity.ConfigEntity;
import com.solvivo.agentcloud.entity.ConfigList;
import com.solvivo.agentcloud.entity.EsfbgRemindEntity;
import com.solvivo.agentcloud.entity.HouseTemplate;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.manager.SolvivoLocationManager;
import com.solvivo.agentcloud.manager.SolvivoLocationManager.SolvivoLocationListener;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives location callbacks through SolvivoLocationListener and template-row taps through
 * OnClickListener, whose view ids are assigned as 100+i in addTemplateHeader.
 */
public class SearchProNamActivity extends Activity implements
		SolvivoLocationListener, OnClickListener {
	private UserInfo userInfo;
	private List<EsfbgRemindEntity> list = new ArrayList<EsfbgRemindEntity>();
	/**
	 * Backing list for keyword suggestions; onPostExecute of GetEsfbgRemindListTask replaces this
	 * reference with the server list, so the adapter must be rebound with setData after each
	 * change.
	 */
	private List<EsfbgRemindEntity> searchResult = new ArrayList<EsfbgRemindEntity>();
	/**
	 * Nearby-project rows, replaced or appended by GetCommunityListTask and cleared by
	 * setSurroundingEmpty; SurroundingScrollListener compares its size to sAnyTotal.
	 */
	private List<EsfbgRemindEntity> surroundingResult = new ArrayList<EsfbgRemindEntity>();
	private EditText et_keyword;
	private ListView list_client;
	private ListView mLvSurroundinglist;
	private TextView tv_cancel;
	private ImageView iv_delete;
	private TextView tv_search_result;
	/**
	 * Only ever switched to true, by getIFtemplate, when the agent's city lacks a template list
	 * for the current purpose; it gates the row that returns the typed keyword.
	 */
	private boolean user_defined = false;
	/**
	 * Taken from the extra and also forced true when rentalType is "cz"; when true the suggestion
	 * request adds category 3.
	 */
	private boolean isRent = false;
	/**
	 * Trimmed keyword captured by search(); read by both request tasks and by the user-defined
	 * row's click handler.
	 */
	private String key;
	/**
	 * Purpose name sent to the suggestion and nearby requests and matched by getIFtemplate; set by
	 * setTitle and overridden by the agentPurpose extra when entering from the market.
	 */
	private String purpose;
	private String city;
	/**
	 * Numeric purpose for the template request: 住宅 0, 别墅 1, 商铺 2, 写字楼 3; type 5 leaves the default
	 * 0.
	 */
	private int integerPurpose;
	private String rentalType;
	private KeyAdapter2 adapter2;
	private SurroungdingAdapter mSurroungdingAdapter;
	private LinearLayout ll_user_defined;
	private TextView tv_user_defined;
	HashMap<String, String> pairs;
	/**
	 * Modes for GetCommunityListTask: TAG_LOCATION queries by X1/Y1 within a distance, any other
	 * tag queries by keyword.
	 */
	public static final String TAG_SEARCH = "search";
	public static final String TAG_LOCATION = "location";

	int lastItem;
	/**
	 * The suggestion request asks for page*pageSize rows, so page 2 asks for the first 40 rather
	 * than rows 21 to 40.
	 */
	private int pageSize = 20;
	/**
	 * sPageSize and sPage go to the nearby request as pagesize and page, one page per request.
	 */
	private int sPageSize = 20;
	private int page = 1;
	private int sPage = 1;
	private int type = 1;
	private String input_type = "cs";

	/**
	 * True while a suggestion request is between onPreExecute and onPostExecute; blocks
	 * SelectScrollListener from stacking another load.
	 */
	private boolean isLoading = false;
	private boolean isSLoading = false;

	protected boolean isAdditional = false;
	/**
	 * When set by SurroundingScrollListener, the next nearby result is appended instead of
	 * replacing the list; GetCommunityListTask resets it.
	 */
	protected boolean isSAdditional = false;
	Boolean isLastRow = false;
	Boolean isSLastRow = false;
	/**
	 * Total suggestion count from the last response; if a response lacks it or it fails to parse,
	 * the previous value stays.
	 */
	protected int anyTotal = 0;
	protected int sAnyTotal = 0;
	int sLastItem;
	/**
	 * Computed as sAnyTotal / sPageSize + 1, for example 45 / 20 + 1 = 3.
	 */
	int sTotalPage = 0;
	private GetEsfbgRemindListTask getEsfbgRemindListTask;
	private GetCommunityListTask mCommunityListTask;
	LayoutInflater lif;
	Dialog mProcessDialog;
	/**
	 * Longitude (x) and latitude (y) from the last fix, sent as X1 and Y1 in location mode.
	 */
	private double x;
	private double y;
	private SolvivoLocationManager solvivoLocationManager;
	AgentApp mApp;
	private GetHouseTemplateTask mGetHouseTemplateTask;
	/**
	 * Built by gettemplateCityList from the *_TEMPLATE_ONLY arrays; membership of regCity decides
	 * user_defined.
	 */
	List<String> house_only_list; // 住宅模板城市列表
	List<String> villa_only_list; // 别墅模板城市列表
	List<String> shop_only_list; // 商铺
	List<String> building_only_list; // 写字楼
	/**
	 * Agent's city from user info, read in onCreate before any lookup against the template city
	 * lists.
	 */
	String regCity; // 坐席分支城市
	/**
	 * Filtered templates for the current type; onClick indexes it by view id minus 100.
	 */
	private List<HouseTemplate> mHouseTemplateList;// 模板集合
	LinearLayout templateTitleView;// 模板title
	private String mBindHousenewcode;// 绑定的楼盘id
	/**
	 * Passed back unchanged with each picked project row, together with mBindHousenewcode.
	 */
	private int mHouse_position;// 是否绑定房源，-1代表未绑定，>=0代表绑定
	private boolean isFromMarket = false;// 是否从市场入
	/**
	 * Null until locationSuccess; search() loads nearby projects only when this equals the user's
	 * city.
	 */
	private String locationCity = null;
	public LocationInfo locationInfo0;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are read before setTitle because it derives purpose from type and input_type;
		// with no input_type extra none of the sale/rent branches match.
		type = getIntent().getIntExtra("type", 1);
		input_type = getIntent().getStringExtra("input_type");
		isRent = getIntent().getBooleanExtra("isRent", false);
		rentalType = getIntent().getStringExtra("rentalType");
		isFromMarket = getIntent().getBooleanExtra("isFromMarket", false);
		mBindHousenewcode = getIntent().getStringExtra("bindHousenewcode");
		mHouse_position = getIntent().getIntExtra("position", -1);

		// The layout must be set before initView looks up views, and initView must precede
		// registerLister, which attaches listeners to them.
		setContentView(R.layout.search_projname);

		StatusBarUtil.addTranslucentBar(SearchProNamActivity.this, false);
		mApp = AgentApp.getSelf();
		regCity = mApp.getUserInfo().city;
		setTitle();
		initView();
		// Unless entering from the market, this starts location and the first template request,
		// whose callbacks later fill the nearby list.
		initData();
		registerLister();

		Utils.showKeyBoardLater(this, et_keyword);
		// Until this config task finishes and calls gettemplateCityList, user_defined stays false
		// and the typed-name row never appears.
		new GetTemplateOnlyTask().execute();

		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-搜索-客户管理输入楼盘名称");
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-搜索-楼盘搜索页");
	}

	/**
	 * Maps type and input_type to a title, purpose and integerPurpose; for example type 3 with
	 * "cz" gives the rent title, purpose 写字楼 and 3.
	 */
	private void setTitle() {
		if (type == 1 && "cs".equals(input_type)) {
			setTitle("选择住宅出售楼盘");
			purpose = "住宅";
			integerPurpose = 0;
		} else if (type == 2 && "cs".equals(input_type)) {
			setTitle("选择别墅出售楼盘");
			purpose = "别墅";
			integerPurpose = 1;
		} else if (type == 3 && "cs".equals(input_type)) {
			setTitle("选择写字楼出售楼盘");
			purpose = "写字楼";
			integerPurpose = 3;
		} else if (type == 4 && "cs".equals(input_type)) {
			setTitle("选择商铺出售楼盘");
			purpose = "商铺";
			integerPurpose = 2;
		} else if (type == 1 && "cz".equals(input_type)) {
			setTitle("选择住宅出租楼盘");
			purpose = "住宅";
			integerPurpose = 0;
		} else if (type == 2 && "cz".equals(input_type)) {
			setTitle("选择别墅出租楼盘");
			purpose = "别墅";
			integerPurpose = 1;
		} else if (type == 3 && "cz".equals(input_type)) {
			setTitle("选择写字楼出租楼盘");
			purpose = "写字楼";
			integerPurpose = 3;
		} else if (type == 4 && "cz".equals(input_type)) {
			setTitle("选择商铺出租楼盘");
			purpose = "商铺";
			integerPurpose = 2;
		}
		// Type 4 gets the shop purpose even when input_type is neither "cs" nor "cz".
		if (type == 4) {
			purpose = "商铺";
			integerPurpose = 2;
		}
		// Type 5 uses a generic title and an empty purpose, so getIFtemplate matches no branch and
		// user_defined stays false.
		if (type == 5) {
			setTitle("选择楼盘");
			purpose = "";
		}
	}

	private void initData() {
		city = getIntent().getStringExtra("city");
		userInfo = mApp.getUserInfo();
		// Market entry overrides the purpose with the caller's choice; getStringExtra yields null
		// if the extra is absent.
		if (isFromMarket) {// 从市场入，使用选择的purpose
			purpose = getIntent().getStringExtra("agentPurpose");
		}
		if (!StringUtils.isNullOrEmpty(rentalType) && "cz".equals(rentalType)) {
			isRent = true;
		}
		// Market entry skips location and templates, so the nearby list and template header stay
		// empty there.
		if (!isFromMarket) {
			solvivoLocationManager = mApp.getSolvivoLocationManager();
			solvivoLocationManager.setSolvivoLocationListener(this);
			solvivoLocationManager.startLocation();
			getTemplate();
		}
	}

	/**
	 * Converts the arrays to lists; a null or empty array becomes an empty list, so contains()
	 * fails and the purpose is treated as user-defined. Arrays.asList returns a fixed-size view
	 * backed by the array.
	 */
	private void gettemplateCityList() {
		if (HOUSE_TEMPLATE_ONLY == null || HOUSE_TEMPLATE_ONLY.length == 0) {
			house_only_list = new ArrayList<String>();
		} else {
			house_only_list = Arrays.asList(HOUSE_TEMPLATE_ONLY);// 转化为List处理
		}
		if (VILLA_TEMPLATE_ONLY == null || VILLA_TEMPLATE_ONLY.length == 0) {
			villa_only_list = new ArrayList<String>();
		} else {
			villa_only_list = Arrays.asList(VILLA_TEMPLATE_ONLY);
		}
		if (SHOP_TEMPLATE_ONLY == null || SHOP_TEMPLATE_ONLY.length == 0) {
			shop_only_list = new ArrayList<String>();
		} else {
			shop_only_list = Arrays.asList(SHOP_TEMPLATE_ONLY);
		}
		if (BUILDING_TEMPLATE_ONLY == null
				|| BUILDING_TEMPLATE_ONLY.length == 0) {
			building_only_list = new ArrayList<String>();
		} else {
			building_only_list = Arrays.asList(BUILDING_TEMPLATE_ONLY);
		}
		getIFtemplate();// 坐席所在城市是否有模板
	}

	/**
	 * For example regCity 北京 with purpose 写字楼 is in the building list, so user_defined stays
	 * false; an agent city missing from the list sets it true.
	 */
	private void getIFtemplate() {
		if ("住宅".equals(purpose)) {
			if (!house_only_list.contains(regCity)) {
				user_defined = true;
			}
		} else if ("别墅".equals(purpose)) {
			if (!villa_only_list.contains(regCity)) {
				user_defined = true;
			}
		} else if ("写字楼".equals(purpose)) {
			if (!building_only_list.contains(regCity)) {
				user_defined = true;
			}
		} else if ("商铺".equals(purpose)) {
			if (!shop_only_list.contains(regCity)) {
				user_defined = true;
			}
		}
	}

	private void initView() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		list_client = (ListView) findViewById(R.id.list_client);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_search_result = (TextView) findViewById(R.id.tv_search_result);
		ll_user_defined = (LinearLayout) findViewById(R.id.ll_user_defined);
		tv_user_defined = (TextView) findViewById(R.id.tv_user_defined);
		mLvSurroundinglist = (ListView) findViewById(R.id.lv_surroundinglist);
		// Inflater used for the template header and the surrounding title row.
		lif = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void registerLister() {
		// Every text change, including clearing the field, runs search() through TextListener.
		et_keyword.addTextChangedListener(new TextListener());
		et_keyword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list_client.setVisibility(View.GONE);
			}
		});
		mLvSurroundinglist.setOnScrollListener(new SurroundingScrollListener());
		list_client.setOnScrollListener(new SelectScrollListener());
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_search_result.setVisibility(View.GONE);
				et_keyword.setText("");
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchProNamActivity.this.finish();
			}
		});
	}

	// 添加下面的模板view.setOnClickListener()
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case 100:
			HouseTemplate templateX = mHouseTemplateList.get(0);

			returnToPreviousPage(templateX);
			break;
		case 101:
			HouseTemplate templateY1 = mHouseTemplateList.get(1);

			returnToPreviousPage(templateY1);
			break;
		case 102:
			HouseTemplate templateY2 = mHouseTemplateList.get(2);

			returnToPreviousPage(templateY2);
			break;
		case 103:
			HouseTemplate templateY3 = mHouseTemplateList.get(3);

			returnToPreviousPage(templateY3);
			break;
		case 104:
			HouseTemplate templateY4 = mHouseTemplateList.get(4);

			returnToPreviousPage(templateY4);
			break;
		case 105:
			HouseTemplate templateY5 = mHouseTemplateList.get(5);

			returnToPreviousPage(templateY5);
			break;
		case 106:
			HouseTemplate templateY6 = mHouseTemplateList.get(6);

			returnToPreviousPage(templateY6);
			break;
		case 107:
			HouseTemplate templateY7 = mHouseTemplateList.get(7);

			returnToPreviousPage(templateY7);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns a template pick, marked istemplate true and isuserdefined false, distinguishing it
	 * from a project pick, which carries esfbgremindentity.
	 */
	private void returnToPreviousPage(HouseTemplate template) {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("isuserdefined", false);
		mBundle.putBoolean("istemplate", true);
		mBundle.putSerializable("housetemplate", template);
		intent.putExtras(mBundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void search() {
		// Both pages reset so a new keyword or a cleared field starts paging from the first page.
		page = 1;
		sPage = 1;
		key = et_keyword.getText().toString().trim();
		if (!StringUtils.isNullOrEmpty(key)) {
			// Both lists are cleared and running tasks cancelled before the new request, so a late
			// reply from an earlier query cannot show under the new keyword.
			setSurroundingEmpty();
			setEmpty();
			mLvSurroundinglist.setVisibility(View.GONE);
			if (getEsfbgRemindListTask != null
					&& getEsfbgRemindListTask.getStatus() == Status.RUNNING) {
				getEsfbgRemindListTask.cancel(true);
			}
			if (mCommunityListTask != null
					&& mCommunityListTask.getStatus() == Status.RUNNING) {
				mCommunityListTask.cancel(true);
			}
			if (mGetHouseTemplateTask != null
					&& mGetHouseTemplateTask.getStatus() == Status.RUNNING) {
				mGetHouseTemplateTask.cancel(true);
			}
			// An AsyncTask instance can execute only once, so each request creates a new task
			// object.
			getEsfbgRemindListTask = new GetEsfbgRemindListTask();
			getEsfbgRemindListTask.execute();
			list_client.setVisibility(View.VISIBLE);
		} else {
			// With an empty keyword, nearby projects reload only for a fix in the user's own city;
			// otherwise the suggestion list is just emptied.
			if (!isFromMarket) {// 从市场入没有周边楼盘
				if (!StringUtils.isNullOrEmpty(locationCity)
						&& locationCity.equals(userInfo.city)) {
					if (getEsfbgRemindListTask != null
							&& getEsfbgRemindListTask.getStatus() == Status.RUNNING) {
						getEsfbgRemindListTask.cancel(true);
					}
					if (mCommunityListTask != null
							&& mCommunityListTask.getStatus() == Status.RUNNING) {
						mCommunityListTask.cancel(true);
					}
					mCommunityListTask = new GetCommunityListTask();
					mCommunityListTask.currentTag = TAG_LOCATION;
					mCommunityListTask.execute();
				} else {
					setEmpty();
				}
				// Templates are refetched on every clear, after setSurroundingEmpty may have
				// removed the header, so addTemplateHeader can add it again.
				getTemplate();
			}
			list_client.setVisibility(View.GONE);
		}

	}

	/**
	 * Cancels a running template request so only the newest reply updates the header.
	 */
	private void getTemplate() {
		if (mGetHouseTemplateTask != null
				&& mGetHouseTemplateTask.getStatus() == Status.RUNNING) {
			mGetHouseTemplateTask.cancel(true);
		}
		mGetHouseTemplateTask = new GetHouseTemplateTask();
		mGetHouseTemplateTask.execute();
	}

	/**
	 * Clears the current suggestion list object, rebinds the adapter, and hides the result label
	 * and the typed-name row.
	 */
	private void setEmpty() {
		searchResult.clear();
		if (adapter2 == null) {
			adapter2 = new KeyAdapter2(SearchProNamActivity.this, searchResult);
			list_client.setAdapter(adapter2);
		} else {
			adapter2.setData(searchResult);
		}
		adapter2.notifyDataSetChanged();
		list_client.invalidate();
		tv_search_result.setVisibility(View.GONE);
		ll_user_defined.setVisibility(View.GONE);
		tv_user_defined.setText("");
	}

	/**
	 * Also removes the template header, which addTemplateHeader re-adds only when the list has no
	 * headers.
	 */
	private void setSurroundingEmpty() {
		surroundingResult.clear();
		if (mSurroungdingAdapter == null) {
			mSurroungdingAdapter = new SurroungdingAdapter(
					SearchProNamActivity.this, surroundingResult);
			mLvSurroundinglist.setAdapter(mSurroungdingAdapter);
		} else {
			mSurroungdingAdapter.setData(surroundingResult);
		}
		mLvSurroundinglist.removeHeaderView(templateTitleView);
		mSurroungdingAdapter.notifyDataSetChanged();
		mLvSurroundinglist.invalidate();
	}

	/**
	 * The not-found message is centered; a results title is left aligned. The typed-name row is
	 * then re-evaluated.
	 */
	private void showResult(String str) {
		tv_search_result.setText(str);
		if (str.contains("不存在")) {
			tv_search_result.setGravity(Gravity.CENTER);
		} else {
			tv_search_result.setGravity(Gravity.LEFT);
		}
		tv_search_result.setVisibility(View.VISIBLE);
		showUserdefined();
		if (adapter2 == null) {
			adapter2 = new KeyAdapter2(SearchProNamActivity.this, searchResult);
			list_client.setAdapter(adapter2);
		} else {
			adapter2.setData(searchResult);
		}
		adapter2.notifyDataSetChanged();
		list_client.invalidate();
	}

	/**
	 * The row shows only with a non-empty keyword and user_defined true; its click returns the
	 * keyword as projname with isuserdefined set, and the listener is re-attached on each call.
	 */
	private void showUserdefined() {
		if (StringUtils.isNullOrEmpty(key) || !user_defined) {
			ll_user_defined.setVisibility(View.GONE);
		} else {
			tv_search_result.setVisibility(View.VISIBLE);
			ll_user_defined.setVisibility(View.VISIBLE);
			tv_user_defined.setText(key);
			ll_user_defined.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("isuserdefined", user_defined);
					intent.putExtra("projname", key);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}

	// 添加模板view和模板view的点击事件
	private void addTemplateHeader(List<HouseTemplate> list) {
		// Adds at most one header: a list that already has one is left alone, so repeated calls do
		// not stack headers.
		if (mLvSurroundinglist.getHeaderViewsCount() == 0) {
			if (list != null && list.size() > 0) {
				templateTitleView = (LinearLayout) lif.inflate(
						R.layout.search_header_templatetitle,
						mLvSurroundinglist, false);
				LinearLayout ll_item = (LinearLayout) templateTitleView
						.findViewById(R.id.ll_item);
				for (int i = 0; i < list.size(); i++) {
					LinearLayout templateItemView;
					// The last row uses the layout without a divider; with three templates, ids
					// are 100, 101 and 102 and the third uses search_template_item.
					if (i != list.size() - 1) {
						templateItemView = (LinearLayout) lif.inflate(
								R.layout.search_template_itemhasline, null);
					} else {
						templateItemView = (LinearLayout) lif.inflate(
								R.layout.search_template_item, null);
					}
					TextView tvProname = (TextView) templateItemView
							.findViewById(R.id.tv_name);
					tvProname.setText(list.get(i).projname);
					templateItemView.setId(100 + i);
					templateItemView.setOnClickListener(this);
					ll_item.addView(templateItemView);
				}
				// A click listener makes the header container clickable, so taps on it outside the
				// template rows do nothing.
				templateTitleView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				mLvSurroundinglist.addHeaderView(templateTitleView);
				mLvSurroundinglist.invalidate();
			}
		}
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		// Stores the fix for later nearby requests; unlike search(), this path starts its request
		// without cancelling a running one.
		y = locationInfo.getLatitude();
		x = locationInfo.getLongitude();
		locationInfo0 = locationInfo;
		locationCity = locationInfo.getCity();
		if (!isFromMarket) {
			// Nearby projects are requested here only when the located city equals the user's
			// city.
			if (!StringUtils.isNullOrEmpty(locationCity)
					&& locationCity.equals(userInfo.city)) {
				mCommunityListTask = new GetCommunityListTask();
				mCommunityListTask.currentTag = TAG_LOCATION;
				mCommunityListTask.execute();
			}
		}
	}

	@Override
	public void locationError() {
	}

	private class GetTemplateOnlyTask extends
			AsyncTask<Void, Void, ConfigEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is skipped when the activity is already finishing.
			if (!SearchProNamActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(
						SearchProNamActivity.this, "正在加载...");
			}
		}

		@Override
		protected ConfigEntity doInBackground(Void... arg0) {
			ConfigEntity configEntity = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetAllConfig");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("verifyCode", "YOUR_VERIFY_CODE");
			try {
				// Any exception leaves a null result, and onPostExecute then keeps the built-in
				// city arrays.
				configEntity = AgentApi.getQueryResultConfigByPullXml(pairs,
						"add");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return configEntity;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ConfigEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			List<ConfigList> configlist = new ArrayList<ConfigList>();
			// Only a result of "1" is applied; each recognised entry's value is split on commas
			// into its array, so "北京,上海" becomes two cities.
			if (result != null && "1".equals(result.result)) {
				configlist = result.getList();
				if (configlist != null) {
					if (configlist.size() > 0) {
						for (int i = 0; i < configlist.size(); i++) {
							ConfigList mConfigList = configlist.get(i);
							if ("house_template_only"
									.equals(mConfigList.name)) {
								HOUSE_TEMPLATE_ONLY = mConfigList.value
										.split(",");
							} else if ("villa_template_only"
									.equals(mConfigList.name)) {
								VILLA_TEMPLATE_ONLY = mConfigList.value
										.split(",");
							} else if ("shop_template_only"
									.equals(mConfigList.name)) {
								SHOP_TEMPLATE_ONLY = mConfigList.value
										.split(",");
							} else if ("building_template_only"
									.equals(mConfigList.name)) {
								BUILDING_TEMPLATE_ONLY = mConfigList.value
										.split(",");
							}
						}
					}
				}
			}
			// Runs whether or not the config loaded, so user_defined is always derived from the
			// arrays as they now stand.
			gettemplateCityList();
		}
	}

	/**
	 * 获取联想楼盘列表
	 * 
	 */
	private final class GetEsfbgRemindListTask extends
			AsyncTask<Void, Void, QueryResult<EsfbgRemindEntity>> {
		public String currentTag = SearchProNamActivity.TAG_SEARCH;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}

		@Override
		protected QueryResult<EsfbgRemindEntity> doInBackground(Void... params) {
			QueryResult<EsfbgRemindEntity> querylist = null;
			if (isCancelled()) {
				isLoading = false;
			} else {
				Map<String, String> pairs = new HashMap<String, String>();
				try {
					pairs.put("messagename", "esfbgRemind");
					pairs.put("q", key);
					// For example page 3 with pageSize 20 requests amount 60.
					pairs.put("amount", (page * pageSize) + "");
					pairs.put("of", "xml");
					pairs.put("city", userInfo.city);
					pairs.put("purpose", purpose);
					if (isRent) {
						pairs.put("category", "3");
					}
					querylist = AgentApi.getQueryResultByPullXml(pairs, "hit",
							EsfbgRemindEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return querylist;
		}

		@Override
		protected void onPostExecute(QueryResult<EsfbgRemindEntity> result) {
			isLoading = false;
			// A cancelled task clears the list instead of showing stale rows.
			if (isCancelled()) {
				setEmpty();
				return;
			}
			if (result != null) {
				if (result.allreusltnum != null) {
					try {
						anyTotal = Integer.valueOf(result.allreusltnum);
					} catch (Exception exception) {
						UtilsLog.w(getClass().getSimpleName(),
								exception.getMessage());
					}

				}
				// A zero total shows the not-found message; otherwise the list is replaced with
				// the full reply, which matches the growing page*pageSize amount.
				if (anyTotal == 0) {
					setEmpty();
					showResult("您搜索的楼盘不存在");
				} else {
					searchResult.clear();
					searchResult = result.getList();
					showResult("楼盘搜索结果");
				}
			} else {
				setEmpty();
				showUserdefined();
				Utils.toast(SearchProNamActivity.this, "网络连接异常，请检查网络！");
			}
		}
	}

	/**
	 * Loads nearby projects by coordinates within distance 10 in location mode, or by keyword in
	 * any other mode; each caller shown sets TAG_LOCATION before execute.
	 */
	private final class GetCommunityListTask
			extends
			AsyncTask<Void, Void, QueryResult<Community>> {
		public String currentTag = SearchProNamActivity.TAG_SEARCH;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isSLoading = true;
		}

		@Override
		protected QueryResult<Community> doInBackground(Void... params) {
			QueryResult<Community> querylist = null;
			if (isCancelled()) {
				isSLoading = false;
			} else {
				Map<String, String> pairs = new HashMap<String, String>();
				try {
					pairs.put("messagename", "getlpsearch");
					pairs.put("city", userInfo.city);
					pairs.put("purpose", purpose);
					pairs.put("pagesize", sPageSize + "");
					pairs.put("page", sPage + "");// CurrentPage
					if (TAG_LOCATION.equals(currentTag)) {
						pairs.put("X1", x + "");
						pairs.put("Y1", y + "");
						pairs.put("distance", "10");
					} else {
						pairs.put("keyword", key);
					}

					querylist = AgentApi.getQueryResultByPullXml(pairs,
							"houseinfo", Community.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return querylist;
		}

		@Override
		protected void onPostExecute(QueryResult<Community> result) {
			isSLoading = false;
			if (isCancelled()) {
				return;
			}
			// A failed request is ignored silently, with no toast, leaving the current rows.
			if (result == null) {
				return;
			}
			// A missing or unparsable count keeps the previous sAnyTotal, and a zero total leaves
			// the list untouched.
			if (result.count != null) {
				try {
					sAnyTotal = Integer.valueOf(result.count);
				} catch (Exception exception) {
				}
			}
			if (sAnyTotal == 0) {
				return;
			}

			// Each Community is copied into an EsfbgRemindEntity, mapping projcode to newcode, so
			// both adapters and the returned result share one type.
			ArrayList<Community> list = (ArrayList<Community>) result.getList();
			ArrayList<EsfbgRemindEntity> esfbgremindlist = new ArrayList<EsfbgRemindEntity>();
			for (int i = 0; i < result.getList().size(); i++) {
				EsfbgRemindEntity entity = new EsfbgRemindEntity();
				entity.projname = list.get(i).projname;
				entity.address = list.get(i).address;
				entity.district = list.get(i).district;
				entity.newcode = list.get(i).projcode;
				entity.purpose = list.get(i).purpose;
				entity.comarea = list.get(i).comarea;
				esfbgremindlist.add(entity);
			}
			if (isSAdditional) {
				// Appends the page unless all its rows are already present, judged by the entries'
				// equality.
				if (!surroundingResult.containsAll(esfbgremindlist)) {
					surroundingResult.addAll(esfbgremindlist);
				}
				isSAdditional = false;
				sTotalPage = sAnyTotal / sPageSize + 1;
			} else {
				surroundingResult = esfbgremindlist;
			}
			// The header is added before setAdapter, which older Android versions require for
			// header views.
			if (mSurroungdingAdapter == null) {
				addTemplateHeader(mHouseTemplateList);
				mSurroungdingAdapter = new SurroungdingAdapter(
						SearchProNamActivity.this, surroundingResult);
				mLvSurroundinglist.setAdapter(mSurroungdingAdapter);
			} else {
				mSurroungdingAdapter.setData(surroundingResult);
			}
			mSurroungdingAdapter.notifyDataSetChanged();
			mLvSurroundinglist.setVisibility(View.VISIBLE);
			mLvSurroundinglist.invalidate();
		}
	}

	/**
	 * Requests the agent's templates for input_type and integerPurpose, then keeps only those
	 * whose purpose matches type.
	 */
	private class GetHouseTemplateTask extends
			AsyncTask<Void, Void, QueryResult<HouseTemplate>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<HouseTemplate> doInBackground(Void... params) {
			QueryResult<HouseTemplate> mQueryResult = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("verifycode", mApp.getUserInfo().verifycode);
				pairs.put("housetype", input_type);
				pairs.put("messagename", "gethousetemplates");
				pairs.put("purpose", integerPurpose + "");
				mQueryResult = AgentApi.getQueryResultByPullXml(pairs,
						"housetemplatelist", HouseTemplate.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mQueryResult;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(QueryResult<HouseTemplate> result) {
			if (isCancelled()) {
				return;
			}
			if (result != null) {
				List<HouseTemplate> array_list = result.getList();
				ArrayList<HouseTemplate> al1 = new ArrayList<HouseTemplate>();
				for (Iterator<HouseTemplate> it = array_list.iterator(); it
						.hasNext();) {

					HouseTemplate mHouseTemplate = it.next();
					String projpurpose = mHouseTemplate.purpose;
					String mpurpose = "住宅";
					// Type 5 or any other value keeps the default 住宅, so only residential
					// templates are kept for it.
					switch (type) {
					case 1:
						mpurpose = "住宅";
						break;
					case 2:
						mpurpose = "别墅";
						break;
					case 3:
						mpurpose = "写字楼";
						break;
					case 4:
						mpurpose = "商铺";
						break;

					}

					if (mpurpose.equals(projpurpose)) {
						al1.add(mHouseTemplate);
					}

				}

				// When no template matches, mHouseTemplateList keeps its previous value and the
				// header is not touched.
				if (al1 == null || al1.size() <= 0) {
					return;
				}
				mHouseTemplateList = al1;
				// Without an adapter, the header goes in first and an empty adapter follows;
				// otherwise addTemplateHeader adds a header only if none is present.
				if (mSurroungdingAdapter == null) {
					addTemplateHeader(mHouseTemplateList);
					surroundingResult.clear();
					mSurroungdingAdapter = new SurroungdingAdapter(
							SearchProNamActivity.this, surroundingResult);
					mLvSurroundinglist.setAdapter(mSurroungdingAdapter);
				} else {
					addTemplateHeader(mHouseTemplateList);
				}
				mLvSurroundinglist.setVisibility(View.VISIBLE);
				mLvSurroundinglist.invalidate();
			} else {
				// A null template result shows the network toast.
				Utils.toast(SearchProNamActivity.this, "网络连接异常，请检查网络！");
			}
		}
	}

	/**
	 * Position 0 is a title row, so three entries give a count of 4; an empty list gives 0, which
	 * hides the title too.
	 */
	class SurroungdingAdapter extends BaseAdapter {
		private Context context;
		private List<EsfbgRemindEntity> list;

		public SurroungdingAdapter(Context context,
				List<EsfbgRemindEntity> list) {
			this.context = context;
			this.list = list;
		}

		public void setData(List<EsfbgRemindEntity> data) {
			this.list = data;
		}

		@Override
		public int getCount() {
			return list.size() == 0 ? 0 : list.size() + 1;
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

			View memberView = null;
			// Position 0 always shows the surrounding title layout, and each later position shows
			// the entry at the index one below it.
			if (position == 0) {
				RelativeLayout layout = (RelativeLayout) lif.inflate(
						R.layout.search_header_surroundingtitle, null);
				memberView = layout;
			} else {
				Holder holder = null;
				// Only LinearLayout views are recycled as entries, so the RelativeLayout title row
				// never receives a holder; a recycled view keeps the divider layout it was first
				// inflated with.
				if (convertView == null
						|| !(convertView instanceof LinearLayout)) {
					if (position != getCount() - 1) {// 若不是最后个一条目，添加分割线
						memberView = View.inflate(SearchProNamActivity.this,
								R.layout.search_template_itemhasline, null);
					} else {
						memberView = View.inflate(SearchProNamActivity.this,
								R.layout.search_template_item, null);
					}
					holder = new Holder();
					holder.tv_name = (TextView) memberView
							.findViewById(R.id.tv_name);
					holder.tv_name_middle = (TextView) memberView
							.findViewById(R.id.tv_middle_name);
					holder.hide_triangle = (ImageView) memberView
							.findViewById(R.id.hide_triangle);
					memberView.setTag(holder);
				} else {
					memberView = convertView;
					holder = (Holder) memberView.getTag();
				}
				EsfbgRemindEntity ci = list.get(position - 1);
				holder.tv_name.setText(ci.projname);
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_name_middle.setVisibility(View.GONE);
				holder.hide_triangle.setVisibility(View.GONE);
				handle(memberView, holder, ci, position);
			}
			return memberView;
		}

		private void handle(View convertView, Holder holder,
				final EsfbgRemindEntity entity, int position) {
			// A tap returns the project plus the bound house id and position received in the
			// intent.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putBoolean("isuserdefined", false);
					mBundle.putSerializable("esfbgremindentity", entity);
					mBundle.putInt("position", mHouse_position);
					mBundle.putString("housenewcode", mBindHousenewcode);
					intent.putExtras(mBundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

		class Holder {
			TextView tv_name, tv_name_middle;
			public View ll_pop;
			private ImageView hide_triangle;
		}
	}

	/**
	 * Maps suggestions one-to-one to rows, with the triangle icon shown, unlike the surrounding
	 * rows.
	 */
	class KeyAdapter2 extends BaseAdapter {
		private Context context;
		private List<EsfbgRemindEntity> list;

		public KeyAdapter2(Context context, List<EsfbgRemindEntity> list) {
			this.context = context;
			this.list = list;
		}

		public void setData(List<EsfbgRemindEntity> data) {
			this.list = data;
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

			View memberView = null;
			Holder holder = null;
			// New views get a holder in their tag; recycled views reuse it and are rebound to the
			// new entry.
			if (convertView == null) {
				holder = new Holder();
				memberView = LayoutInflater.from(context).inflate(
						R.layout.search_keyword_item, null);
				memberView.setTag(holder);
				holder.tv_name = (TextView) memberView
						.findViewById(R.id.tv_name);
				holder.tv_name_middle = (TextView) memberView
						.findViewById(R.id.tv_middle_name);
				holder.hide_triangle = (ImageView) memberView
						.findViewById(R.id.hide_triangle);
			} else {
				memberView = convertView;
				holder = (Holder) memberView.getTag();
			}

			EsfbgRemindEntity ci = list.get(position);
			holder.tv_name.setText(ci.projname);
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name_middle.setVisibility(View.GONE);
			holder.hide_triangle.setVisibility(View.VISIBLE);
			handle(memberView, holder, ci, position);
			return memberView;
		}

		private void handle(View convertView, Holder holder,
				final EsfbgRemindEntity entity, int position) {
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putBoolean("isuserdefined", false);
					mBundle.putSerializable("esfbgremindentity", entity);
					mBundle.putInt("position", mHouse_position);
					mBundle.putString("housenewcode", mBindHousenewcode);
					intent.putExtras(mBundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}

		class Holder {
			TextView tv_name, tv_name_middle;
			public View ll_pop;
			private ImageView hide_triangle;
		}
	}

	private class TextListener implements TextWatcher {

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
			// The delete icon is hidden without giving up its layout space while the field is
			// empty.
			if (s.length() > 0) {
				iv_delete.setVisibility(View.VISIBLE);
			} else {
				iv_delete.setVisibility(View.INVISIBLE);
			}
			search();
		}
	}

	class SelectScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more when the last row is visible, scrolling has stopped, fewer rows than
			// anyTotal are shown and no request is running; with 20 rows and anyTotal 55, page
			// becomes 2 and 40 rows are requested.
			if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& adapter2.getCount() < anyTotal
					&& !isLoading) {
				page++;
				isAdditional = true;
				if (!StringUtils.isNullOrEmpty(key)) {// 按输入的关键字查询
					if (getEsfbgRemindListTask != null
							&& getEsfbgRemindListTask.getStatus() == Status.RUNNING) {
						getEsfbgRemindListTask.cancel(true);
					}
					if (mCommunityListTask != null
							&& mCommunityListTask.getStatus() == Status.RUNNING) {
						mCommunityListTask.cancel(true);
					}
					getEsfbgRemindListTask = new GetEsfbgRemindListTask();
					getEsfbgRemindListTask.execute();
				} else if (!isFromMarket) {
					if (getEsfbgRemindListTask != null
							&& getEsfbgRemindListTask.getStatus() == Status.RUNNING) {
						getEsfbgRemindListTask.cancel(true);
					}
					if (mCommunityListTask != null
							&& mCommunityListTask.getStatus() == Status.RUNNING) {
						mCommunityListTask.cancel(true);
					}
					mCommunityListTask = new GetCommunityListTask();
					mCommunityListTask.currentTag = TAG_LOCATION;
					mCommunityListTask.execute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount;// 获取最后一个元素位置
			int current_page = totalItemCount / pageSize;
			// Marks the last row as reached when the visible range ends at the item count, which
			// includes any header rows.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				isLastRow = true;
			} else {
				isLastRow = false;
			}
		}

	}

	class SurroundingScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// This mirrors the keyword list's rule for the surrounding list: last row visible,
			// scroll idle, fewer rows than sAnyTotal, and no surrounding request in flight. sPage
			// is raised here before the request starts.
			if (isSLastRow
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& surroundingResult.size() < sAnyTotal
					&& !isSLoading) {
				sPage++;
				isSAdditional = true;
				if (getEsfbgRemindListTask != null
						&& getEsfbgRemindListTask.getStatus() == Status.RUNNING) {
					getEsfbgRemindListTask.cancel(true);
				}
				if (mCommunityListTask != null
						&& mCommunityListTask.getStatus() == Status.RUNNING) {
					mCommunityListTask.cancel(true);
				}
				if (!isFromMarket) {
					mCommunityListTask = new GetCommunityListTask();
					mCommunityListTask.currentTag = TAG_LOCATION;
					mCommunityListTask.execute();
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			sLastItem = firstVisibleItem + visibleItemCount;// 获取最后一个元素位置
			// Here totalItemCount includes the template header and the title row, so the end is
			// reached only when the last project row is visible.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				isSLastRow = true;
			} else {
				isSLastRow = false;
			}
		}

	}

	/**
	 * Default residential template cities, kept until GetTemplateOnlyTask replaces them from
	 * config; each activity instance starts with these values.
	 */
	public String[] HOUSE_TEMPLATE_ONLY = new String[] { "北京", "上海", "广州",
			"深圳", "苏州", "天津", "成都", "杭州", "重庆", "南京", "武汉", "石家庄", "济南", "无锡",
			"东莞", "郑州", "南昌", "厦门", "珠海", "长沙", "大连", "青岛", "昆明", "长春", "福州", "南京",
			"沈阳", "佛山", "西安", "南宁", "烟台", "合肥", "洛阳", "泉州", "海南", "呼和浩特", "威海",
			"保定", "江门", "唐山", "贵阳", "宁波", "南通", "徐州", "扬州", "中山", "桂林", "太原",
			"哈尔滨", "潍坊", "昆山", "宜昌", "三亚", "惠州", "秦皇岛", "兰州", "常州", "泰州", "银川" };

	public String[] VILLA_TEMPLATE_ONLY = new String[] { "北京", "上海", "广州",
			"深圳", "苏州", "天津", "成都", "杭州", "重庆", "南京", "武汉", "石家庄", "济南", "无锡",
			"东莞", "郑州", "南昌", "厦门", "珠海", "长沙", "大连", "青岛", "昆明", "长春", "福州", "南京",
			"沈阳", "佛山", "西安", "南宁", "烟台", "合肥", "洛阳", "泉州", "海南", "呼和浩特", "威海",
			"保定", "江门", "唐山", "贵阳", "宁波", "南通", "徐州", "扬州", "中山", "桂林", "太原",
			"哈尔滨", "潍坊", "昆山", "宜昌", "三亚", "惠州", "秦皇岛", "兰州", "常州", "泰州", "银川" };

	/**
	 * Empty by default, so the shop purpose is treated as user-defined in every city unless config
	 * supplies shop_template_only.
	 */
	public String[] SHOP_TEMPLATE_ONLY = new String[] {};

	/**
	 * Office template cities; an agent city outside this list enables the typed-name row for 写字楼.
	 */
	public String[] BUILDING_TEMPLATE_ONLY = new String[] { "北京", "上海", "广州",
			"深圳", "苏州", "天津", "成都", "杭州", "重庆", "南京", "武汉" };

}
