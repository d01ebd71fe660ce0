/*
 * Shows the matches for one customer's requirement, taken either from the local customer database
 * ("db") or from a remote house-list request ("web"), as chosen by the "from" intent extra.
 * onCreate reads the requirement into fields and builds the SQL query. Each onResume resets paging
 * and calls loadData, which starts MatchHouseAsyc (one local page) or MatchHouseProjAsyc (remote
 * request built into pairs); when the agent's mobile is still unknown, GetMobeilAsyncTask runs
 * first and then starts the remote task. Both loaders append to the shared lists, set anyTotal,
 * advance page and call setData, which rebuilds the adapter and switches between the match and
 * no-match views. The scroll listener asks for the next page once the list rests on its last row
 * while fewer rows are shown than anyTotal.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.MatchLocalHouseAdapter;
import com.solvivo.agentcloud.adapter.MatchWebHouseAdapter;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.Customer;
import com.solvivo.agentcloud.entity.CustomerInfo;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 匹配用户需求的列表
 */
public class MatchHouseActivity2 extends BaseActivity implements View.OnClickListener {
	/**
	 * Adapter for the "web" source, built over houseList; it is recreated by every setData call.
	 */
	private MatchWebHouseAdapter adapter;
	/**
	 * Adapter for the "db" source, built over customerinfos; it is also recreated by every setData
	 * call.
	 */
	private MatchLocalHouseAdapter adapter1;
	private LinearLayout ll_hasMatch;
	private View ll_noNet;
	private View ll_noneMatch;
	private ListView matchhouse_lv;
	private TextView tv_total_num;
	private TextView tv_none;
	private TextView tv_header_left, tv_header_middle, tv_header_right, tv_header_right2;
	private TextView tv_noneMatch;
	private TextView tv_loading;
	private View ll_header_left, ll_header_right, ll_header_right2;

	private CustomerDbManager dcm;
	/**
	 * Remote request parameters built by asycParam; the no-network retry and GetMobeilAsyncTask
	 * reuse whatever was last built here.
	 */
	HashMap<String, String> pairs;
	private int pageSize = 20; // 每页加载多少数量
	/**
	 * One-based page index, reset to 1 by reloadData and raised only after a successful load, so a
	 * failed load retries the same page; it feeds both the SQL limit offset and "pageindex".
	 */
	private int page = 1;
	private int currentTotal = 0; // timeline当前返回的条数
	/**
	 * Total match count; the scroll listener compares it with the adapter count to decide whether
	 * another page exists.
	 */
	private int anyTotal = 0; // timeline查到的总条数
	/**
	 * Computed as anyTotal / pageSize + 1, so 45 matches give 3 and 40 also give 3.
	 */
	private int totalPage = 0; // 总的页数
	private List<CustomerInfo> customerinfos = null;
	private List<HouseList> houseList = null;
	private Customer customer = null;

	private boolean isLoading = false; // 变量isLoading是否正在加载
	private View header_bar;

	/**
	 * setData selects lastItem - 1 after swapping in a new adapter, so the list stays near the row
	 * that was last visible.
	 */
	int lastItem; // 当前滚动的最后一个条目

	Integer type = null; // 整型 (1 出售 2 出租 3 求购 4 求租)
	/**
	 * Info type to search for: the opposite of type, where 1 and 3 pair and 2 and 4 pair; set in
	 * getparams.
	 */
	Integer typeX = null;
	String purpose = null; // 字符型 (商铺 别墅 写字楼 住宅 )
	Double pricemax=0.0,pricemin=0.0; // 需求的最高,最低价格
	/**
	 * Widened bounds used by the local query: 0.8 times the minimum and 1.1 times the maximum.
	 */
	Double pricemaxX=0.0,priceminX=0.0; // 修正最大,最小需求价格
	Integer roomNumber = null; // 需求的房间数
	String projName = null; // 字符型 原中介需求对应得楼盘.
	String city = null;
	String district = null; // 拟定对应得求购,求租 城区
	String comarea = null; // 拟定对应得求购,求租 商圈
	String sql = null; // 客户数据库 表 字段
	/**
	 * Holds only the from/where part, so the total can be counted with "select count(*)" plus this
	 * text while sql adds the columns.
	 */
	String sqlX = null; // 需求数据库 表 字段
	DisplayMetrics metric;
	Context mContext;
	Dialog mProcessDialog;
	String topInfoType = null;
	private boolean isFirstAccess = true;
	/** 标记是否在外部删除和修改了data的数据（取消客户关注，删除客户...） */
	private boolean isDelete = false;
	/**
	 * Either "web" or "db"; asycParam can overwrite it with "web".
	 */
	private String flag = null;

	/**
	 * Set by onScroll when the last row is on screen and cleared once a further page is requested.
	 */
	Boolean isLastRow = false;
	Boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_house_list);
		StatusBarUtil.addTranslucentBar(this, true);
		mContext = this;
		Intent intent = this.getIntent();
		flag = intent.getStringExtra("from");
		customer = (Customer) intent.getSerializableExtra("customer");
		// Must run before any loading: loadData, started from onResume, reads sql, sqlX and the
		// requirement fields filled here.
		getparams(); // 通过customer 来获取它的需求.
		initView();
		initData();
		registerLister();
	}

	private void initData() {
		// Created here so it exists before MatchHouseAsyc or the count query use it.
		dcm = new CustomerDbManager(mContext);

		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		isFirstAccess = true;
		// Lists are created only when null, so loaders and adapters always share the same
		// instances.
		if (houseList == null) {
			houseList = new ArrayList<HouseList>();
		}
		if (customerinfos == null) {
			customerinfos = new ArrayList<CustomerInfo>();
		}

	}

	/**
	 * 初始化android获取的控件 给控件设置属性
	 */
	private void initView() {

		header_bar = (View) findViewById(R.id.header_bar);
		header_bar.setVisibility(View.VISIBLE);
		ll_header_left = (View) findViewById(R.id.ll_header_left);
		ll_header_right2 = (View) findViewById(R.id.ll_header_right2);
		ll_header_right = (View) findViewById(R.id.ll_header_right);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_right2 = (TextView) findViewById(R.id.tv_header_right2);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_right2.setVisibility(View.GONE);
		ll_header_right.setVisibility(View.GONE);

		tv_header_left.setText("返回");
		if (customer != null) {
			switch (customer.getRequireDisposition().getInfoType()) {
			case 1:
				topInfoType = "出售";
				break;
			case 2:
				topInfoType = "出租";
				break;
			case 3:
				topInfoType = "求购";
				break;
			case 4:
				topInfoType = "求租";
				break;
			case 0:
				break;
			default:
				break;
			}
			// Demand types (buy, rent) are matched against customer sources, so the title says 客源;
			// supply types are matched against listings and say 房源.
			if ("求购".equals(topInfoType) || "求租".equals(topInfoType)) {
				tv_header_middle.setText("匹配" + topInfoType + customer.getRequireDisposition().getPurpose() + "客源");
			} else {
				tv_header_middle.setText("匹配" + topInfoType + customer.getRequireDisposition().getPurpose() + "房源");
			}
		} else {
			tv_header_middle.setText("匹配房源列表");
		}

		ll_hasMatch = (LinearLayout) findViewById(R.id.ll_hasMatch);
		ll_noNet = (View) findViewById(R.id.ll_noNet);
		ll_noneMatch = (View) findViewById(R.id.ll_noneMatch);
		matchhouse_lv = (ListView) findViewById(R.id.match_house_lv);
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
		tv_none = (TextView) findViewById(R.id.tv_none);
		tv_noneMatch = (TextView) findViewById(R.id.tv_noneMatch);
		tv_loading = (TextView) findViewById(R.id.tv_loading);

	}

	/**
	 * 注册监听器
	 */
	private void registerLister() {
		ll_header_left.setOnClickListener(this);
		ll_header_right2.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		ll_noNet.setOnClickListener(this);
		matchhouse_lv.setOnScrollListener(new MyOnScrollListener()); // 插入一个监听器.

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		reloadData();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_noNet:
			// Retry from the no-network view: with a known mobile the remote task reruns with the
			// existing pairs; otherwise the mobile lookup runs first and starts it afterwards.
			if (mApp.getUserInfo().AgentMobile != null) {
				new MatchHouseProjAsyc().execute(pairs);
			} else {
				new GetMobeilAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 清空已加载的数据 重新加载数据
	 */
	private void reloadData() {
		page = 1; // 注意这里要恢复成原始状态,因为在加载之后,这个值会改变.
		totalPage = 0;
		tv_total_num.setText("共0套房源");
		// Clears only the list of the active source and notifies its adapter, so no stale rows
		// remain while the first page loads.
		if (flag.equals("web")) {
			if (houseList != null) {
				houseList.clear();
			}
			isDelete = false;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (flag.equals("db")) {
			customerinfos.clear();
			isDelete = false;
			if (adapter1 != null) {
				adapter1.notifyDataSetChanged();
			}
		}

		loadData();
	}

	/**
	 * 异步加载数据
	 */
	private void loadData() {

		// The db path queries the current page directly; the web path rebuilds pairs on every
		// call, so "pageindex" follows the current page.
		if (flag.equals("db")) {
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-客户管理详情页", "点击", "匹配客户");
			new MatchHouseAsyc().execute();
		} else if (flag.equals("web")) {
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-客户管理详情页", "点击", "匹配搜房帮房源");
			asycParam();
			if (mApp.getUserInfo().AgentMobile != null) {
				new MatchHouseProjAsyc().execute(pairs);
			} else {
				new GetMobeilAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * 根据customer对象获取参数.
	 */
	void getparams() {

		try {
			// The whole body is inside the try; any exception, such as a missing requirement, is
			// printed and leaves the remaining fields and sql at their prior values.
			type = customer.getRequireDisposition().getInfoType();
			purpose = customer.getRequireDisposition().getPurpose();
			pricemax = customer.getRequireDisposition().getPricemax();
			pricemin = customer.getRequireDisposition().getPricemin();
			roomNumber = customer.getRequireDisposition().getRoom();
			projName = customer.getRequireDisposition().getProjname();
			city = customer.getRequireDisposition().getInfoCity();
			district = customer.getRequireDisposition().getDistrict();
			comarea = customer.getRequireDisposition().getComarea();

			// 本地数据库数据表的查询.
			sql = "select a.clientId, a.agentId, a.name, a.tel, a.condition, a.fromstate, a.form,"
					+ "b.infoType, b.purpose, b.priceRange, b.price, b.priceType, b.areaRange, b.area, "
					+ "b.room, b.hall, b.toilet, b.rentType, b.modifyTime , b.pricemin, b.pricemax,b.infoCity,b.district,b.comarea";
			// 出售匹配求购,出租匹配求租,反之亦然
			if (type != null && type != 0) {
				// Supply types are matched to demand types and the reverse: 1 (sale) to 3 (buy), 2
				// (let) to 4 (rent).
				switch (type) {
				case 1:
					typeX = 3;
					break;
				case 2:
					typeX = 4;
					break;
				case 3:
					typeX = 1;
					break;
				case 4:
					typeX = 2;
					break;
				case 0:
					break;
				}
				// The parenthesis opened after the status conditions is closed by the purpose
				// clause below.
				sqlX = " from customer a, requireDisposition b where (a.status = 0 and b.status = 0 and a.clientId = b.ccId) and (b.infoType ="
						+ typeX + "";
			}
			// 字符串值中的单引号需转义
			if (!StringUtils.isNullOrEmpty(purpose)) {
				sqlX = sqlX + " and b.purpose ='" + purpose.replace("'", "''") + "')";
			}
			if (roomNumber != null && roomNumber != 0) {
				// The room count is compared only for villas and homes.
				if ("别墅".equals(purpose) || "住宅".equals(purpose)) {
					sqlX = sqlX + " and ( b.room = " + roomNumber + ")";
				}
			}
			// Example: pricemin 100 and pricemax 200 give bounds 80 and 220; a row matches if its
			// pricemin lies in [80,220], its pricemax lies in [80,220], or its range covers
			// [80,220]. SQL AND binds tighter than OR, which keeps each pair together.
			if (pricemax != 0 && pricemin != 0) {
				priceminX = pricemin * 0.8;
				pricemaxX = pricemax * 1.1;
				sqlX = sqlX + " and  ( b.pricemin <= " + pricemaxX
						+ " and b.pricemin >= " + priceminX 
						+ " or b.pricemax <=" + pricemaxX + " and b.pricemax >= " + priceminX 
						+ " or b.pricemax >= " + pricemaxX + " and b.pricemin <= " + priceminX + ")";
			}
			// Only a minimum: 100 gives 80, and a row matches if either of its bounds is at least
			// 80.
			if (pricemin != 0 && pricemax == 0) {
				priceminX = pricemin * 0.8;
				sqlX = sqlX + " and ( b.pricemin >= " + priceminX  
						+ " or  b.pricemax >= " + priceminX + " )";
			}
			// Only a maximum: 200 gives 220, and a row matches if either bound lies between 0 and
			// 220.
			if (pricemin == 0 && pricemax != 0) {
				pricemaxX = pricemax * 1.1;
				sqlX = sqlX + " and ( b.pricemin <= " + pricemaxX + " and b.pricemin >= " + 0.0 + " or b.pricemax <=" + pricemaxX + " and b.pricemax >= " + 0.0 + ")";
			}
			// "不限" means no restriction, so no area clause is added for it.
			if (!StringUtils.isNullOrEmpty(comarea) && !"不限".equals(comarea)) {
				sqlX = sqlX + " and ( b.comarea = '" + comarea.replace("'", "''") + "')";
			}

			if (!StringUtils.isNullOrEmpty(district) && !"不限".equals(district)) {
				sqlX = sqlX + " and ( b.district = '" + district.replace("'", "''") + "')";
			}

			if (!StringUtils.isNullOrEmpty(city)) {
				sqlX = sqlX + " and ( b.infoCity = '" + city.replace("'", "''") + "')";
			}

			// sqlX is kept apart from the column list so the count query in MatchHouseAsyc can
			// reuse it.
			sql = sql + sqlX;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 配置 参数(网络请求)
	 */

	void asycParam() {

		UserInfo userInfo = mApp.getUserInfo();
		String agentid = userInfo.agentid;
		String verifycode = userInfo.verifycode;
		// A fresh map is built on every call, so keys from an earlier call do not carry over.
		pairs = new HashMap<String, String>();
		pairs.put("messagename", "gethouselist");
		pairs.put("agentid", agentid);
		pairs.put("verifycode", verifycode);
		pairs.put("flag", "1");
		if (!StringUtils.isNullOrEmpty(city)) {
			// When the requirement's city differs from the agent's city, no "city" key is added;
			// instead houseList is cleared and setData shows the empty state, and the rest of the
			// map is still built.
			if (city.equals(mApp.getUserInfo().city)) {
				pairs.put("city", city);
			} else {
				flag = "web";
				if (houseList != null) {
					houseList.clear();
				}
				setData();
			}
		} else {
			// A requirement without a city falls back to the agent's own city.
			pairs.put("city", mApp.getUserInfo().city);

		}
		pairs.put("pagesize", pageSize + "");
		pairs.put("pageindex", page + "");
		// Only types 1 and 2 map to a housetype; types 3 and 4 send none.
		if (type != null) {
			if (0 != type) {
				switch (type) {
				case 1:
					pairs.put("housetype", "cs"); // cs 出售， cz 出租
					break;
				case 2:
					pairs.put("housetype", "cz"); // cs 出售， cz 出租
					break;
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(purpose)) {
			if (purpose.equals("住宅")) {
				pairs.put("purpose", "0"); // 0 住宅，1 别墅， 2 商铺， 3 写字楼， 4 厂房
			}
			if (purpose.equals("写字楼")) {
				pairs.put("purpose", "3"); // 0 住宅，1 别墅， 2 商铺， 3 写字楼， 4 厂房
			}
			if (purpose.equals("别墅")) {
				pairs.put("purpose", "1"); // 0 住宅，1 别墅， 2 商铺， 3 写字楼， 4 厂房
			}
			if (purpose.equals("商铺")) {
				pairs.put("purpose", "2"); // 0 住宅，1 别墅， 2 商铺， 3 写字楼， 4 厂房
			}
			if (purpose.equals("厂房")) {
				pairs.put("purpose", "4"); // 0 住宅，1 别墅， 2 商铺， 3 写字楼， 4 厂房
			}
		}
		if ("住宅".equals(purpose) || "别墅".equals(purpose)) {
			if (roomNumber != null && roomNumber != 0) {
				pairs.put("room", roomNumber + "");
			}
		}
		// Only a minimum sends priceMin with pricetype 1; splitting on the dot keeps the integer
		// part, so 150.0 becomes "150".
		if (pricemin != 0 && pricemax == 0) {
			pairs.put("priceMin", pricemin.toString().split("\\.")[0]); // 最低价
			pairs.put("pricetype","1") ; // 价格类型
		}
		if (pricemax != 0 && pricemin == 0) {
			pairs.put("priceMax", pricemax.toString().split("\\.")[0]); // 最高价
			pairs.put("pricetype","1") ; // 价格类型
		}
		// When both bounds are set, both are sent and no pricetype is added.
		if (pricemax != 0 && pricemin != 0) {
			pairs.put("priceMax", pricemax.toString().split("\\.")[0]); // 最高价
			pairs.put("priceMin", pricemin.toString().split("\\.")[0]); // 最低价
		}
		if (!StringUtils.isNullOrEmpty(projName)) {
			pairs.put("projname", projName); // 楼盘名称
		}
		if (!StringUtils.isNullOrEmpty(comarea) && !"不限".equals(comarea)) {
			pairs.put("comarea", comarea); // 商圈名称
		}

		if (!StringUtils.isNullOrEmpty(district) && !"不限".equals(district)) {
			pairs.put("district", district); // 城区
		}
	}

	/**
	 * 显示数据
	 */
	private void setData() {
		if (flag.equals("web")) {
			// A new adapter resets the scroll position, which the setSelection call below
			// restores.
			adapter = new MatchWebHouseAdapter(this, houseList, customer);
			matchhouse_lv.setAdapter(adapter);
			// Shows the server or database total, not the count loaded so far.
			tv_total_num.setText("共" + anyTotal + "套搜房帮房源可匹配给[" + customer.getName() + "]");
			if (houseList == null || houseList.size() < 1) {
				ll_noneMatch.setVisibility(View.VISIBLE);
				ll_hasMatch.setVisibility(View.GONE);
			} else {
				matchhouse_lv.invalidate();
				ll_hasMatch.setVisibility(View.VISIBLE);
				ll_noneMatch.setVisibility(View.GONE);
				tv_none.setVisibility(View.GONE);
				matchhouse_lv.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				matchhouse_lv.setSelection(lastItem - 1);
			}
			// Cleared whichever branch ran, so the next scroll can request a page.
			isLoading = false;
		} else if (flag.equals("db")) {
			adapter1 = new MatchLocalHouseAdapter(this, customerinfos, customer);
			matchhouse_lv.setAdapter(adapter1);
			// An exception here, such as a missing customer, is swallowed and the total text stays
			// unchanged.
			try {
				tv_total_num.setText("共" + anyTotal + "个客源可匹配给  [" + customer.getName() + "]");
			} catch (Exception e) {

			}
			if (customerinfos == null || customerinfos.size() < 1) {
				if (customer != null) {
					// For buy and rent requirements the no-match text is changed to speak of
					// customer sources.
					if (customer.getRequireDisposition().getInfoType() == 3
							|| customer.getRequireDisposition().getInfoType() == 4) {
						tv_noneMatch.setText("没有匹配到合适的客源，您可以更改用户需求重新进行客源匹配!");
					}
				}
				ll_noneMatch.setVisibility(View.VISIBLE);
				ll_hasMatch.setVisibility(View.GONE);
			} else {
				matchhouse_lv.invalidate();
				ll_hasMatch.setVisibility(View.VISIBLE);
				ll_noneMatch.setVisibility(View.GONE);
				tv_none.setVisibility(View.GONE);
				matchhouse_lv.setVisibility(View.VISIBLE);
				adapter1.notifyDataSetChanged();
				matchhouse_lv.setSelection(lastItem - 1);
			}
			isLoading = false;
		}
	}

	/**
	 * 异步加载匹配到的本地客户
	 */
	private final class MatchHouseAsyc extends AsyncTask<Void, Void, List<CustomerInfo>> {
		/**
		 * A separate dialog from the activity field of the same name, owned by this task.
		 */
		private Dialog mProcessDialog;
		private Exception mException;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// Dismissing the dialog, for example with the back key, cancels the task, so its
			// result is dropped and onCancelled runs instead.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					MatchHouseAsyc.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}

		@Override
		protected List<CustomerInfo> doInBackground(Void... params) {
			try {
				// SQLite "limit offset,count": page 3 with pageSize 20 gives "limit 40,20".
				return dcm.getCustomerInfoList(sql + " limit " + (page - 1) * pageSize + "," + pageSize);
			} catch (Exception e) {
				mException = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<CustomerInfo> result) {

			super.onPostExecute(result);
			if (isCancelled()) {

				return;
			}

			mProcessDialog.dismiss();
			if (result != null) {
				customerinfos.addAll(result);
				// The total is counted over the whole match with no limit, so it does not depend
				// on the page.
				anyTotal = dcm.countAllMatch("select count(*)" + sqlX);
				totalPage = anyTotal / pageSize + 1;
				// Raised only after a successful load, so the next scroll asks for the following
				// page.
				page++;
				setData();// 数据加载到ui显示

			}
		}
	}

	private final class MatchHouseProjAsyc extends AsyncTask<HashMap<String, String>, Void, QueryResult<HouseList>> {
		private Dialog mProcessDialog;
		private Exception mException;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					MatchHouseProjAsyc.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}

		@Override
		protected QueryResult<HouseList> doInBackground(HashMap<String, String>... params) {

			try {
				// pairs 中已经配置好了参数 .
				return AgentApi.getQueryResultByPullXml(pairs, "houselist", HouseList.class);
			} catch (Exception e) {
				mException = e;
				return null;
			}

		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			if (isCancelled()) {

				return;
			}

			mProcessDialog.dismiss();
			if (result != null) {
				// A reply with no list shows the no-match view and leaves houseList and page
				// unchanged.
				if (result.getList() != null) {
					ll_noNet.setVisibility(View.GONE);
					List<HouseList> listHouse = new ArrayList<HouseList>();
					listHouse = result.getList();
					if (houseList == null) {
						houseList = new ArrayList<HouseList>();
					}
					houseList.addAll(listHouse);
					// A missing count is treated as 0, so no further page will be requested.
					anyTotal = Integer.parseInt(result.count == null ? "0" : result.count);
					totalPage = anyTotal / pageSize + 1;
					page++;
					setData();
				} else {
					ll_noneMatch.setVisibility(View.VISIBLE);
					ll_hasMatch.setVisibility(View.GONE);
				}
			} else {
				// A null result, meaning the request threw, shows the no-network view, whose click
				// retries the request.
				ll_noNet.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 抓取手机号，抓取房源情况
	 */
	private class GetMobeilAsyncTask extends AsyncTask<Void, Void, UserInfo> {
		private Exception mException;

		@Override
		protected UserInfo doInBackground(Void... params) {
			try {
				// Waits 500 ms before sending the agent-detail request.
				Thread.sleep(500);
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "GetAgentDetailNew");
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("housetype", "cs");
				pairs.put("pagesize", "20");
				pairs.put("pageindex", "1");
				pairs.put("flag", "1");
				pairs.put("verifycode", mApp.getUserInfo().verifycode);
				return AgentApi.getBeanByPullXml(pairs, UserInfo.class);
			} catch (Exception e) {
				mException = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			// The mobile is stored only when the request succeeded and the reply's result is "1".
			if (mException == null && result != null && "1".equals(result.result)) {
				mApp.getUserInfo().AgentMobile = result.mobile;
			}
			// Starts the match request whatever the lookup returned, using the activity's pairs
			// and not the local map above.
			new MatchHouseProjAsyc().execute(pairs);
		}
	}

	public final class MyOnScrollListener implements AbsListView.OnScrollListener {

		public MyOnScrollListener() {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(
		 * android.widget.AbsListView, int)
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滚动到底部并停止时加载下一页
			if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
				// More pages exist only while the adapter shows fewer rows than anyTotal; once
				// they are equal, idle scrolls at the bottom do nothing.
				if (flag.equals("web")) {
					if (adapter.getCount() < anyTotal) {
						isLoading = true;
						// After outside changes to the data, the list is rebuilt from page 1
						// instead of appending the next page.
						if (isDelete) {
							reloadData();
						} else {
							loadData();
						}
						// Cleared so the next load needs onScroll to report the last row again.
						isLastRow = false;
					}
				} else if (flag.equals("db")) {
					if (adapter1.getCount() < anyTotal) {
						isLoading = true;
						if (isDelete) {
							reloadData();
						} else {
							loadData();
						}
						isLastRow = false;
					}
				}
			}
		}

		/*
		 * firstVisibleItem - the index of the first visible cell
		 * visibleItemCount - the number of visible cells
		 * totalItemCount - the number of items in the list adaptor
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 计算最后可见条目的索引
			lastItem = firstVisibleItem + visibleItemCount;
			int loadedPages = (totalItemCount / pageSize);
			// The last row is visible when first plus visible equals the total; for example 15 + 5
			// = 20 rows. The size check keeps an empty list from counting as scrolled to the end.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
				isLastRow = true;

			}
		}

	}

}
