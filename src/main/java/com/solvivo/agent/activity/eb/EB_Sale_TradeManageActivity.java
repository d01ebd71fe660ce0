/*
 * Shows a paged list of trade contracts loaded from AgentApi, with district and handling-status
 * filters and a keyword search. onCreate wires the views and adapter and starts the first load.
 * getData runs MyTradeAsync, which sends pageindex and the filter fields keyWord, qxString and
 * ztString and appends the rows to list; it also starts MyStatusAsync while the HTStu status map
 * is still missing. Filter choices come from PopMenuFragment menus opened by showFragmentMenu, and
 * the search and detail screens report back through onActivityResult with request codes 102 and
 * 600. Each new query resets the shared pageindex to 1, and it is advanced only after a full page
 * has arrived.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.SearchProNamActivity;
import com.solvivo.agent.entity.EsfbgRemindEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.TMList;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.fragment.MenuItem;
import com.solvivo.agent.widget.fragment.PopMenuFragment;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 线上跟进  交易管理
 *
 */
public class EB_Sale_TradeManageActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		MainActivity.OnClickRightBtnListener {
	/**
	 * Pull-to-refresh list that shows the rows in list; footmore is added to or removed from it as
	 * a footer.
	 */
	private NewPullToRefreshListView list_trade;
	private MyTradeAdapter TradeAdapter;
	private MyTradeAsync tradetask;
	private Context mContext = this;
	private Dialog mDialog;
	/**
	 * Next page to request; 1 means a fresh query, which clears list and shows the blocking
	 * dialog.
	 */
	private int pageindex = 1;
	private View footmore;
	private TextView tv_more, tv_tm_notexit;
	private ProgressBar pb_loading;
	private TextView tv_quxian1, tv_title_dianshang, tv_zhuangtai1;
	// 筛选菜单
	private LinearLayout ll_tm_errornet, ll_header_left_dianshang, ll_header_right_dianshang, ll_sift_trade;
	private RelativeLayout rl_zhuangtai1, rl_quxian1, rl_middle, title;
	private View ll_zhezhao;
	private EditText et_middle;
	/**
	 * list holds the loaded trade rows for the adapter; statusList collects every status row that
	 * MyStatusAsync has received.
	 */
	private List<TMList> list = new ArrayList<TMList>(), statusList = new ArrayList<TMList>();
	/**
	 * District filter; null means no district filter.
	 */
	private String qxString = null;
	/**
	 * Status code filter, read from HTStu; "-1" is sent after the "不限" entry is picked, and null
	 * is sent before any pick.
	 */
	private String ztString = null;
	/**
	 * Search text from SearchProNamActivity; null until a search returns.
	 */
	private String keyWord = null;
	/**
	 * 是否显示办理状态
	 **/
	private boolean ShowStatus = false;
	// 合同状态
	private LinkedHashMap<String, String> HTStu;
	/**
	 * Total count from the last response; both async tasks write to it.
	 */
	private int count;
	private ImageView iv_header_right_dianshang;
	private String fromhome = "";

	// 筛选
	private FragmentTransaction fragmentTransaction;
	private PopMenuFragment popMenuFragment = null;
	/**
	 * The backgrounds and menuItems fields are not read here, because showDialog builds local
	 * copies with the same names.
	 */
	private SparseArray<Integer> backgrounds;
	private ArrayList<MenuItem> menuItems;
	/**
	 * Holds the line id (5 or 6) of the open menu, or 0 when no menu is open, so that tapping the
	 * same filter twice closes it.
	 */
	private int currentLine = 0; // 该值为了在显示或者隐藏pop时作对比，
	/**
	 * Selection lists passed to the menus, created lazily by selectnull with a leading 0.
	 */
	private ArrayList<Integer> select1 = null, select2 = null;
	/**
	 * flag[0] and flag[1] are passed to showDialog as the selected index for district and status.
	 */
	private int[] flag = new int[2];
	/**
	 * District names for the user's city, filled by setData from CityDbManager.
	 */
	private List<String> districtList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromhome = getIntent().getStringExtra("ishome");
		if (!StringUtils.isNullOrEmpty(fromhome) && "home".equals(fromhome)) {
			setContentView(R.layout.eb_dianshang_trade_list);
		} else {
			setContentView(R.layout.eb_dianshang_trade_list);
		}

		// The order matters: initView must bind the views before setData attaches the adapter, and
		// the adapter must exist before getData's results arrive.
		initView();
		setData();
		getData();
		initData();
		registerListenter();
	}

	private void initData() {
		flag[0] = 0;
		flag[1] = 0;
	}

	/**
	 * Every view registered here calls this activity's onClick, which dispatches on the view id.
	 */
	private void registerListenter() {
		ll_tm_errornet.setOnClickListener(this);
		list_trade.setOnItemClickListener(this);
		rl_quxian1.setOnClickListener(this);
		rl_zhuangtai1.setOnClickListener(this);
		ll_zhezhao.setOnClickListener(this);
		rl_middle.setOnClickListener(this);
		et_middle.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_quxian1:
			showDialog(districtList.toArray(new String[districtList.size()]), flag[0], "区县");
			break;
		case R.id.rl_zhuangtai1:
			// The status menu needs HTStu. If HTStu is still null, this fetches it instead of
			// opening the menu, so the user must tap again once the fetch has finished.
			if (HTStu != null) {
				showDialog(new ArrayList<String>(HTStu.keySet()).toArray(new String[HTStu.size()]), flag[1], "办理状态");
			} else {
				new MyStatusAsync().execute();
			}
			break;
		case R.id.ll_zhezhao:
			dismissPopFragment();
			break;
		case R.id.ll_tm_errornet:
			getData();
			break;
		case R.id.rl_middle:
		case R.id.et_middle:
			dismissPopFragment();
			// Request code 102 is handled in onActivityResult, which uses the returned project
			// name as keyWord.
			Intent intent = new Intent(mContext, SearchProNamActivity.class);
			intent.putExtra("iseb", true);
			intent.putExtra("ebtype", "sale");
			intent.putExtra("typeeb", "quanzhengtrade");
			intent.putExtra("showrecords", true);
			intent.putExtra("isuserdefined", true);
			startActivityForResult(intent, 102);
			break;
		case R.id.ll_header_left_dianshang:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Tapping the footer loads the next page. Any other row opens the trade detail screen
			// with request code 600.
			if (!footmore.equals(view)) {
				Intent intent = new Intent(mContext, EB_Sale_CSTransactionInfoActivity.class);
				Bundle bundle = new Bundle();
				// The position is reduced by one to skip the list's leading row, so position 1
				// maps to list.get(0).
				intent.putExtra("tradeid", list.get(position - 1).tradeid);
				startActivityForResult(intent, 600);
			} else {
				// getData reuses the current pageindex, so a retry after a failed page asks for
				// the same page again.
				tv_more.setText("正在加载更多...");
				pb_loading.setVisibility(View.VISIBLE);
				getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only one trade query runs at a time. A running task is cancelled before the new one starts,
	 * so its results can no longer reach list.
	 */
	private void getData() {
		if (tradetask != null && tradetask.getStatus() == AsyncTask.Status.RUNNING) {
			tradetask.cancel(true);
		}
		tradetask = new MyTradeAsync();
		tradetask.execute();
		// While the status map is missing, every reload starts another status fetch.
		if (HTStu == null) {
			new MyStatusAsync().execute();
		}

	}

	/**
	 * Loads the district names for the logged-in user's city and attaches the adapter once,
	 * creating it only if it doesn't exist yet.
	 */
	private void setData() {
		districtList = new CityDbManager(mContext).getDistrict(mApp.getUserInfo().city);
		if (TradeAdapter == null) {
			TradeAdapter = new MyTradeAdapter();
		}
		list_trade.setAdapter(TradeAdapter);
	}

	private void initView() {
		list_trade = (NewPullToRefreshListView) findViewById(R.id.list_trade);
		tv_tm_notexit = (TextView) findViewById(R.id.tv_tm_notexit);
		ll_tm_errornet = (LinearLayout) findViewById(R.id.ll_tm_errornet);
		// The footer view is built here but added to the list only in MyTradeAsync, once more
		// pages are known to exist.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		rl_quxian1 = (RelativeLayout) findViewById(R.id.rl_quxian1);
		tv_quxian1 = (TextView) findViewById(R.id.tv_quxian1);
		rl_zhuangtai1 = (RelativeLayout) findViewById(R.id.rl_zhuangtai1);
		tv_zhuangtai1 = (TextView) findViewById(R.id.tv_zhuangtai1);
		ll_zhezhao = findViewById(R.id.ll_zhezhao);
		ll_sift_trade = (LinearLayout) findViewById(R.id.ll_sift_trade);
		ll_sift_trade.setVisibility(View.GONE);
		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
		tv_title_dianshang.setVisibility(View.GONE);
		rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
		rl_middle.setVisibility(View.VISIBLE);
		et_middle = (EditText) findViewById(R.id.et_middle);
		et_middle.setHint("楼盘名称/业主姓名/客户姓名/权证姓名");

		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);

		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		ll_header_right_dianshang.setVisibility(View.INVISIBLE);

		// The title bar is shown only when the intent extra "ishome" equals "home".
		title =  (RelativeLayout) findViewById(R.id.dianshang_title);
		if (!StringUtils.isNullOrEmpty(fromhome) && "home".equals(fromhome)) {
			title.setVisibility(View.VISIBLE);
		}else {
			title.setVisibility(View.GONE);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning OK from the detail screen resets every filter and the labels, then reloads
		// from page 1.
		if (requestCode == 600 && resultCode == RESULT_OK) {
			pageindex = 1;
			qxString = null;
			ztString = null;
			keyWord = null;
			// selectnull makes sure both lists exist before add(0,0) prepends a 0 to each of them.
			selectnull();
			select1.add(0,0);
			select2.add(0,0);
			tv_quxian1.setText("区县");
			tv_zhuangtai1.setText("办理状态");
			getData();
		}
		// Only a search result that carries data changes keyWord. The district and status filters
		// stay as they are, and paging restarts at 1.
		if (data != null && requestCode == 102 && resultCode == RESULT_OK) {
			// When the extra "isuserdefined" is true, projname is typed text; otherwise the result
			// holds an EsfbgRemindEntity whose projname is used.
			boolean isUserDefined = data.getBooleanExtra("isuserdefined", true);
			if (isUserDefined) {
				keyWord = data.getStringExtra("projname");
			} else {
				EsfbgRemindEntity esfbgremindentity = (EsfbgRemindEntity) data
						.getSerializableExtra("esfbgremindentity");
				keyWord = esfbgremindentity.projname;
			}
			pageindex = 1;
			getData();
		}
	}
	private void showDialog(String[] content, int flags, String title) {
		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
			for(int i = 0; i < content.length; i ++){
				MenuItem menuItem = new MenuItem();
				menuItem.setName(content[i]);
				menuItems.add(menuItem);
			}
			SparseArray<Integer> backgrounds = new SparseArray<Integer>();
			backgrounds.put(0, R.drawable.line_null);
			backgrounds.put(1, R.drawable.line_null);
			backgrounds.put(2, R.drawable.line_null);

		// The selection lists must exist before they are handed to the fragment.
		selectnull();
		if("区县".equals(title)) {
			showFragmentMenu( menuItems, 1, backgrounds, title, select1, 5);
		}else if ("办理状态".equals(title)) {
			showFragmentMenu( menuItems, 1, backgrounds, title, select2, 6);
		}
	}

	private void selectnull() {
		if (select1 == null) {
			select1 = new ArrayList<Integer>();
			select1.add(0,0);
		}
		if (select2 == null) {
			select2 = new ArrayList<Integer>();
			select2.add(0,0);
		}
	}

	/**
	 * Toggles the filter menu. If the same line is already open it is closed; otherwise a new
	 * PopMenuFragment replaces whatever is in ll_popFragment and the overlay ll_zhezhao is shown.
	 * For example, tapping district (5) and then status (6) swaps the menu, while tapping district
	 * twice closes it.
	 */
	public void showFragmentMenu( ArrayList<MenuItem> menuItems, int num, SparseArray<Integer> backgrounds,
						 String title, ArrayList<Integer> popSelects, int line) {

		if(currentLine == line){
			dismissPopFragment();
		}else{
			currentLine = line;
			try {
				fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
				// Both branches build and show a new fragment the same way; the else branch first
				// removes the old fragment in the same transaction.
				if (popMenuFragment == null) {
					popMenuFragment =PopMenuFragment.getInstance_zm();
					popMenuFragment.setMenuItems( menuItems, num, backgrounds, title, line);
					if(popSelects == null){
						popMenuFragment.setSelection(null);
					}else{
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.ll_popFragment, popMenuFragment).commitAllowingStateLoss();
					ll_zhezhao.setVisibility(View.VISIBLE);
				} else {
					// Removal and replacement share one transaction, so only a single menu is ever
					// attached.
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment =PopMenuFragment.getInstance_zm();
					popMenuFragment.setMenuItems( menuItems, num, backgrounds, title, line);
					if(popSelects == null){
						popMenuFragment.setSelection(null);
					}else{
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.ll_popFragment, popMenuFragment).commitAllowingStateLoss();
					ll_zhezhao.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 点击其他区域，弹窗消失
	 */
	private void dismissPopFragment(){
		// Does nothing when no menu is open; otherwise it removes the fragment, hides the overlay,
		// and clears the references the toggle logic uses.
		if(popMenuFragment != null){
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			ll_zhezhao.setVisibility(View.GONE);
			popMenuFragment = null;
			currentLine = 0; // 该值为了在显示或者隐藏pop时作对比，
		}
	}
	//pop确定的接口实现类
	class MyPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {
		/**
		 * Called when a menu entry is confirmed; allName.get(0) is the chosen name. The menu is
		 * closed first, then the filter for that line is updated and page 1 is reloaded.
		 */
		@Override
		public void getValue( ArrayList allName, String title, int line) {
			dismissPopFragment();
			switch (line) {
			case 5:
				// "不限" clears the district filter and puts back the placeholder label.
				if(allName.get(0).toString().equals("不限")){
					qxString = null;
					tv_quxian1.setText("区县");
				}else{
					qxString = allName.get(0).toString();
					tv_quxian1.setText(qxString);
				}
				break;
			case 6:
				// "不限" sends status "-1" rather than null, unlike the district filter.
				if(allName.get(0).toString().equals("不限")){
					ztString = "-1";
					tv_zhuangtai1.setText("办理状态");
				}else{
					// The label shown is the status description; the value sent is the code HTStu
					// maps it to.
					ztString= HTStu.get(allName.get(0).toString());
					tv_zhuangtai1.setText(allName.get(0).toString());
				}
				break;
			default:
				break;
			}
			pageindex = 1;
			getData();
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line, String selectName) {
		}
	}
	/**
	 * listView适配器
	 */
	private class MyTradeAdapter extends BaseAdapter {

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
		 * Reuses row views through ViewHolder tags, so recycled rows skip inflate and
		 * findViewById. Every field is set on every call so that a recycled row shows none of its
		 * old values.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_dianshang_trademanger_item, null);
				holder.ll_trade_include = (LinearLayout) convertView.findViewById(R.id.ll_trade_include);
				holder.tv_tradeNum = (TextView) convertView.findViewById(R.id.tv_tradeNum);
				holder.tv_tradeStatus = (TextView) convertView.findViewById(R.id.tv_tradeStatus);
				holder.tv_trade_customer = (TextView) convertView.findViewById(R.id.tv_trade_customer);
				holder.tv_trade_owner = (TextView) convertView.findViewById(R.id.tv_trade_owner);
				holder.tv_tradePro = (TextView) convertView.findViewById(R.id.tv_tradePro);
				holder.tv_trade_warrant = (TextView) convertView.findViewById(R.id.tv_trade_warrant);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TMList myTradeList = list.get(position);
			if (!StringUtils.isNullOrEmpty(myTradeList.warrantname)) {
				holder.tv_trade_warrant.setText(myTradeList.warrantname);
			} else {
				holder.tv_trade_warrant.setText("--");
			}
			if (!StringUtils.isNullOrEmpty(myTradeList.tradenumber)) {
				holder.tv_tradeNum.setText(myTradeList.tradenumber);
			} else {
				holder.tv_tradeNum.setText("--");
			}
			if (!StringUtils.isNullOrEmpty(myTradeList.tradestatus)) {
				holder.tv_tradeStatus.setText("[" + myTradeList.tradestatus + "]");
			} else {
				holder.tv_tradeStatus.setText("--");
			}
			if (!StringUtils.isNullOrEmpty(myTradeList.ownername)) {
				holder.tv_trade_owner.setText(myTradeList.ownername);
			} else {
				holder.tv_trade_owner.setText("--");
			}
			if (!StringUtils.isNullOrEmpty(myTradeList.customername)) {
				holder.tv_trade_customer.setText(myTradeList.customername);
			} else {
				holder.tv_trade_customer.setText("--");
			}
			// The summary joins the non-empty parts, for example projname "A", room "3", hall "2",
			// buildarea "89" and dealmoney "300" give "A   3室2厅   89㎡   300万".
			StringBuilder sBuilder = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(myTradeList.projname)) {
				sBuilder.append(myTradeList.projname).append("   ");
			}
			if (!StringUtils.isNullOrEmpty(myTradeList.room)) {
				sBuilder.append(myTradeList.room).append("室");
			}
			if (!StringUtils.isNullOrEmpty(myTradeList.hall)) {
				sBuilder.append(myTradeList.hall).append("厅").append("   ");
			}
			if (!StringUtils.isNullOrEmpty(myTradeList.buildarea)) {
				sBuilder.append(myTradeList.buildarea).append("㎡").append("   ");
			}
			if (!StringUtils.isNullOrEmpty(myTradeList.dealmoney)) {
				sBuilder.append(myTradeList.dealmoney).append("万");
			}
			// If every part is empty the row shows blanks, unlike the "--" used by the other
			// fields.
			if (!StringUtils.isNullOrEmpty(sBuilder.toString())) {
				holder.tv_tradePro.setText(sBuilder.toString());
			} else {
				holder.tv_tradePro.setText("   ");
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_trade_include;
			TextView tv_tradeNum, tv_tradeStatus, tv_trade_customer, tv_trade_owner, tv_tradePro,
					tv_trade_warrant;
		}
	}

	/**
	 * Fetches one page of trades on a background thread and updates list, the footer and the
	 * visibility of the empty, error and filter views on the UI thread.
	 */
	private class MyTradeAsync extends AsyncTask<Void, Void, QueryResult<TMList>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog is shown only for page 1; later pages show progress in the
			// footer.
			if (pageindex == 1) {
				if (!EB_Sale_TradeManageActivity.this.isFinishing())
					mDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<TMList> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAdminTradeList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("pageIndex", "" + pageindex);
			map.put("keyWord", keyWord);
			map.put("district", qxString);
			map.put("tradeStatus", ztString);
			// The page size sent is 20, while the paging checks in onPostExecute compare against
			// AgentConstants.PAGE_SIZE.
			map.put("pageSize", "20");
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			QueryResult<TMList> clist = null;
			try {
				// Any exception leaves clist null, and onPostExecute treats null as a network
				// error.
				clist = AgentApi.getQueryResultByPullXml(map, "admintradelistdetaildto", TMList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return clist;
		}

		@Override
		protected void onPostExecute(QueryResult<TMList> result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// count is the server's total number of matches, not the number of rows in
					// this page.
					count = Integer.valueOf(result.count);
					if (count > 0) {
						// For a fresh query the old rows are cleared only after a successful
						// reply, so a failed reload keeps the earlier list.
						if (pageindex == 1) {
							Utils.toast(mContext, "为您找到" + count + "个合同");
							if (list != null) {
								list.clear();
							}
						}

						// A short page removes the footer. A full page keeps the footer only while
						// count exceeds PAGE_SIZE*pageindex. For example, if PAGE_SIZE matched the
						// 20 requested, count 45 on page 2 gives 45 > 40, so the footer stays and
						// pageindex becomes 3; page 3 then brings 5 rows and the footer is
						// removed.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							list_trade.removeFooterView(footmore);
						} else {
							if (count <= AgentConstants.PAGE_SIZE*pageindex) {
								list_trade.removeFooterView(footmore);
							} else if (count > AgentConstants.PAGE_SIZE) {
								if (list_trade.getFooterViewsCount() < 1) {
									list_trade.addFooterView(footmore);
								}
							}
							tv_more.setText("点击加载更多");
							// pageindex advances only after a full page, so the next getData call
							// asks for the page that follows.
							pageindex++;
							footmore.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
						}

						if (result.getList().size() > 0) {
							list.addAll(result.getList());
							TradeAdapter.notifyDataSetChanged();
						}

						list_trade.setVisibility(View.VISIBLE);
						ll_sift_trade.setVisibility(View.VISIBLE);
						tv_tm_notexit.setVisibility(View.GONE);
						ll_tm_errornet.setVisibility(View.GONE);

					} else {
						if (result.message != null) {
							// The server message is shown for an empty result only when a keyword,
							// status or district filter has been set.
							if (keyWord != null || ztString != null || qxString != null) {
								Utils.toast(mContext, result.message);
							}
						}

						ll_tm_errornet.setVisibility(View.GONE);
						tv_tm_notexit.setVisibility(View.VISIBLE);
						ll_sift_trade.setVisibility(View.VISIBLE);
						tv_tm_notexit.setText("暂无记录");
						list_trade.setVisibility(View.GONE);
					}
					// After the first successful reply, later status fetches show their dialog and
					// error toasts.
					if (!ShowStatus) {
						ShowStatus = true;
					}
				} else {// 加载失败
					// A failed first page replaces the list with the retry view ll_tm_errornet; a
					// failed later page keeps the list and turns the footer into a retry button.
					if (pageindex == 1) {
						Utils.toast(mContext, "加载失败");
						ll_tm_errornet.setVisibility(View.VISIBLE);
						list_trade.setVisibility(View.GONE);
						ll_sift_trade.setVisibility(View.GONE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
						ll_sift_trade.setVisibility(View.VISIBLE);
					}
				}
			} else {// 网络连接异常
				if (pageindex == 1) {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					ll_tm_errornet.setVisibility(View.VISIBLE);
					tv_tm_notexit.setVisibility(View.GONE);
					list_trade.setVisibility(View.GONE);
					ll_sift_trade.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
					ll_sift_trade.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

	}

	/**
	 * 办理状态
	 */
	private class MyStatusAsync extends AsyncTask<Void, Void, QueryResult2<TMList>> {
		/**
		 * A separate dialog from mDialog, so that this task and MyTradeAsync can each close only
		 * their own dialog.
		 */
		private Dialog statusDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Keeps its own dialog reference so it never replaces the one used by MyTradeAsync.
			if (!EB_Sale_TradeManageActivity.this.isFinishing() && ShowStatus) {
				statusDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}
		@Override
		protected QueryResult2<TMList> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAdminTradeStatusList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);

			QueryResult2<TMList> clist = null;
			try {
				clist = AgentApi.getQueryResult2ByPullXml(map, "tradestatusdetaildto", TMList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return clist;
		}

		/**
		 * Rebuilds HTStu from all collected statuses, mapping each description to its code. Errors
		 * are reported only after a trade list has loaded, so the silent first fetch shows no
		 * toast.
		 */
		@Override
		protected void onPostExecute(QueryResult2<TMList> result) {
			super.onPostExecute(result);
			if (statusDialog != null && statusDialog.isShowing()) {
				statusDialog.dismiss();
			}
			if (result != null) {
				if (("1").equals(result.result)) {
					// This also overwrites count, the field that MyTradeAsync uses for the trade
					// total.
					count = Integer.valueOf(result.count);
					if (result.getList().size() > 0) {
						// statusList is not cleared, so a second successful fetch appends its rows
						// to the first.
						statusList.addAll(result.getList());
						// LinkedHashMap keeps the server order, which is the order the menu shows.
						// A repeated description keeps its first position but takes the last code.
						HTStu = new LinkedHashMap<String, String>();
						for (TMList stu : statusList) {
							if (stu != null) {
								HTStu.put(stu.statusdes, stu.status);
							}
						}
					}
				} else {// 获取办理状态失败
					if (ShowStatus) {
						Utils.toast(mContext, "获取办理状态失败");
					}
				}

			} else {// 网络连接异常
				if (ShowStatus) {
					Utils.toastFailNet(mContext);

				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (statusDialog != null && statusDialog.isShowing()) {
				statusDialog.dismiss();
			}
		}

	}

	@Override
	public void handlerRightBtn() {

	}

	@Override
	public void handlerRightBtn2() {

	}

	/**
	 * Opens the same search screen as the header search field, with the same extras and request
	 * code 102.
	 */
	@Override
	public void handlerMiddle() {
		Intent intent = new Intent(mContext, SearchProNamActivity.class);
		intent.putExtra("iseb", true);
		intent.putExtra("ebtype", "sale");
		intent.putExtra("typeeb", "quanzhengtrade");
		intent.putExtra("showrecords", true);
		intent.putExtra("isuserdefined", true);
		startActivityForResult(intent, 102);
	}

	//键盘按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a menu is open, any key press only closes the menu and is consumed; otherwise the
		// key goes to the default handling.
		if(popMenuFragment != null){
			dismissPopFragment();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	//触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity closes any open menu and is then passed on.
		dismissPopFragment();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		// The menu is closed on pause, so it is not left open when the screen comes back.
		super.onPause();
		dismissPopFragment();
	}
}
