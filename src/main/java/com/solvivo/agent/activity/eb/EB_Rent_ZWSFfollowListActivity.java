/*
 * Lists contract follow-up records page by page from the agent API, filtered by lease style,
 * rented status, a start-date range and the criteria returned by EB_Rent_ZWSFfollowSearchActivity.
 * The filter fields and currentPage are shared state: the pop-up menus, the two date TextWatchers
 * and onActivityResult write them, reset currentPage to 1 and call getData. getData cancels any
 * running FollowListAsync and starts a new one that reads the same fields. FollowListAsync clears
 * followList on page 1, appends each later page, advances currentPage and shows or removes the
 * "load more" footer based on the total count. FollowListAdapter renders followList; a row tap
 * opens the contract detail screen and the row's button opens the follow-info screen.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.entity.FollowItemBean;
import com.solvivo.agent.entity.FollowSearchBean;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.fragment.MenuItem;
import com.solvivo.agent.widget.fragment.PopMenuFragment;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EB_Rent_ZWSFfollowListActivity extends
		BaseFragmentActivity implements MainActivity.OnClickRightBtnListener {

	private RelativeLayout rlRentType, rlIfRent, rlStartDate, rlEndDate;
	private NewPullToRefreshListView listView;
	private TextView tvRentType, tvIfRent, tvStartDate, tvEndDate;
	private ArrayList<FollowItemBean> followList = new ArrayList<FollowItemBean>();
	/**
	 * Rows requested per page; also the threshold that decides whether a returned page was the
	 * last one.
	 */
	private int pageSize = 10;
	/**
	 * allCount holds the server's total for the current filters; currentPage is the next page to
	 * request, starting at 1 and advanced only after a full page arrives.
	 */
	private int allCount,currentPage = 1;
	/**
	 * Menu labels whose array index is also the code sent as LeaseStyle: 0, 1 or 2.
	 */
	private String[] rentType = {"全部", "整租", "分租"};
	/**
	 * Same scheme for IsRented: the index of the chosen label is the code sent.
	 */
	private String[] ifRent = {"全部", "是", "否"};
	private FollowListAdapter adapter;
	private View footmore,ll_report_zhezhao;
	private TextView tv_more;
	private ProgressBar pb_loading;
	private Dialog dialog;
	private FollowListAsync followListAsync;
	private LinearLayout llError,llNoData;
	/**
	 * Only flag[0] and flag[1] are used; they hold the selected index in rentType and ifRent.
	 */
	private int flag[] = new int[5];
	private PopMenuFragment popMenuFragment = null;
	/**
	 * Two-element selection lists handed to the pop-up menu; element 0 mirrors the chosen index so
	 * the menu opens on the current choice.
	 */
	private ArrayList<Integer> select1, select2;
	/**
	 * Line id of the open pop-up menu (4 for rent type, 5 for rented status), or 0 when none is
	 * open; showFragmentMenu uses it to toggle.
	 */
	private int currentLine = 0;
	private FragmentTransaction fragmentTransaction;
	
	String contractCode = "", contractID = "", houseID = "";
	/**
	 * Filter values sent with every request; empty strings go out as empty parameters, and "0" in
	 * sRentType or sIfRent is the 全部 option.
	 */
	String sRentType = "0", sIfRent = "0", projCode = "", delegateUserName = "",delegatePhone = "";
	String startDate = "",endDate = "",district = "",comArea = "",projName = "";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the home entry ("ishome" equal to "home") gets the base layout with a title and
		// search icon; other callers get the bare layout.
		String ishome = this.getIntent().getStringExtra("ishome");
		if (ishome != null && "home".equals(ishome)) {
			setView(R.layout.eb_rent_zwsf_follow_list_activity);
			setRight1Drawable(R.drawable.dianshang_title_fangdajing);
			setTitle("收房跟进");
		} else {
			setContentView(R.layout.eb_rent_zwsf_follow_list_activity);
		}
		// Views must be bound before listeners are attached, and initData fires the first request,
		// so this order is required.
		init();
		setListener();
		initData();
	}

	/**
	 * 视图初始化
	 */
	private void init() {
		rlRentType = (RelativeLayout) findViewById(R.id.followList_rentType);
		rlIfRent = (RelativeLayout) findViewById(R.id.followList_ifRent);
		rlStartDate = (RelativeLayout) findViewById(R.id.followList_startDate);
		rlEndDate = (RelativeLayout) findViewById(R.id.followList_endDate);
		listView = (NewPullToRefreshListView) findViewById(R.id.followList_listview);
		tvRentType = (TextView) findViewById(R.id.followList_tv_rentType);
		tvIfRent = (TextView) findViewById(R.id.followList_tv_ifRent);
		tvStartDate = (TextView) findViewById(R.id.followList_tv_startDate);
		tvEndDate = (TextView) findViewById(R.id.followList_tv_endDate);
		ll_report_zhezhao = findViewById(R.id.ll_report_zhezhao);
		footmore = LayoutInflater.from(mContext).inflate(
				R.layout.zf_more, null);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		llError = (LinearLayout) findViewById(R.id.followList_ll_err);
		llNoData = (LinearLayout) findViewById(R.id.followList_ll_nodata);
	}

	/**
	 * 监听设置
	 */
	public void setListener() {
		rlRentType.setOnClickListener(listener);
		rlIfRent.setOnClickListener(listener);
		rlStartDate.setOnClickListener(listener);
		rlEndDate.setOnClickListener(listener);
		ll_report_zhezhao.setOnClickListener(listener);
		tv_more.setOnClickListener(listener);
		llError.setOnClickListener(listener);
		
		tvStartDate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// CheckTimeDialog writes the picked date into this TextView, so this watcher is
				// what turns a pick into a reload; the placeholder text is copied into startDate
				// as well, but it does not trigger a request.
				startDate = tvStartDate.getText().toString().trim();
				if(!"收房起期".equals(startDate)){
					currentPage = 1;
					getData();
				}
			}
		});
		
		tvEndDate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the start-date watcher for the end of the range, with its own
				// placeholder.
				endDate = tvEndDate.getText().toString().trim();
				if(!"收房止期".equals(endDate)){
					currentPage = 1;
					getData();
				}
			}
		});
	}
	
	/**
	 * 设置数据
	 */
	public void initData(){
		// Both pop-up filters start on index 0 (全部), matching the initial sRentType and sIfRent of
		// "0".
		flag[0] = 0;
		flag[1] = 0;
		getSelect();
		// The adapter is created after the request starts; this works because onPostExecute runs
		// later on the main thread, after this method has returned.
		getData();
		adapter = new FollowListAdapter(mContext, followList);
		listView.setAdapter(adapter);
		
		// 点击item事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext,EB_Rent_ZWSFfollowContractDetailActivity.class);
				if(followList != null && followList.size() > 0){
					// Positions arrive shifted by one, so the list row at index n is reached as
					// position n+1 and followList.get(position-1) is used. A position of 0 is the
					// header row and is ignored.
					if(position >= 1 && position <= followList.size()){
						intent.putExtra("contractID", followList.get(position-1).contractid);
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * 点击事件
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Loads currentPage. After a full page it already points at the next page; after a
			// failed page it still points at the same page, so this tap also serves as a retry.
			case R.id.tv_more:// 点击更多
				tv_more.setText("正在加载更多...");
				pb_loading.setVisibility(View.VISIBLE);
				getData();
				break;
			case R.id.ll_report_zhezhao:// 弹出框消失
				dismissPopFragment();
				break;
			case R.id.followList_rentType:// 出租类型
				showDialog(rentType, flag[0], "出租类型");
				break;
			case R.id.followList_ifRent:// 是否出房
				showDialog(ifRent, flag[1], "是否出房");
				break;
			case R.id.followList_startDate:// 选择收房起期
				CheckTimeDialog.Builder ikfTime = new CheckTimeDialog.Builder(
						mContext, tvStartDate, CheckTimeDialog.ONLY_DATE,
						"yyyy-MM-dd");
				ikfTime.show();
				break;
			case R.id.followList_endDate:// 选择收房止期
				CheckTimeDialog.Builder ikfTime2 = new CheckTimeDialog.Builder(
						mContext, tvEndDate, CheckTimeDialog.ONLY_DATE,
						"yyyy-MM-dd");
				ikfTime2.show();
				break;
			// Retries with currentPage as it stands, so a first-page failure reloads page 1.
			case R.id.followList_ll_err:// 断网点击
				getData();
				break;
			}

		}
	};

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// Closes any open menu before leaving for the search screen, so it is not still showing
		// over the list on return.
		dismissPopFragment();
		Intent intent = new Intent(mContext, EB_Rent_ZWSFfollowSearchActivity.class);
		startActivityForResult(intent, SEARCH_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful search result overwrites the filters; the reload at the end runs for
		// any result.
		if(requestCode == SEARCH_CODE&&resultCode == RESULT_OK){
			FollowSearchBean bean = new FollowSearchBean();
			bean = (FollowSearchBean) data.getSerializableExtra("followSearchBean");
			contractCode = bean.contractCode;
			contractID = bean.contractId;
			houseID = bean.houseId;
			projCode = bean.projectCode;
			delegateUserName = bean.delegateName;
			delegatePhone = bean.delegatePhone;
			startDate = bean.startDate;
			endDate = bean.endDate;
			district = bean.district;
			comArea = bean.comArea;
			projName = bean.projectName;
			// Search results carry option labels. Each label maps to the same code as its index in
			// rentType; any other value clears the filter, restores the placeholder label and
			// selects index 0 in the menu.
			if ("全部".equals(bean.rentType)) {
				sRentType = "0";
				tvRentType.setText("全部");
			} else if ("整租".equals(bean.rentType)) {
				sRentType = "1";
				tvRentType.setText("整租");
			} else if ("分租".equals(bean.rentType)) {
				sRentType = "2";
				tvRentType.setText("分租");
			} else {
				tvRentType.setText("出租类型");
				sRentType = "";
			}
			if(!StringUtils.isNullOrEmpty(sRentType)){
				select1.set(0, Integer.parseInt(sRentType));
			}else{
				select1.set(0, 0);
			}
			
			if ("全部".equals(bean.ifRent)) {
				sIfRent = "0";
				tvIfRent.setText("全部");
			} else if ("是".equals(bean.ifRent)) {
				sIfRent = "1";
				tvIfRent.setText("是");
			} else if ("否".equals(bean.ifRent)) {
				sIfRent = "2";
				tvIfRent.setText("否");
			} else {
				tvIfRent.setText("是否出房");
				sIfRent = "";
			}
			
			if(!StringUtils.isNullOrEmpty(sIfRent)){
				select2.set(0, Integer.parseInt(sIfRent));
			}else{
				select2.set(0, 0);
			}
			
			if(!StringUtils.isNullOrEmpty(startDate)){
				// Setting the text fires the date TextWatcher, which copies the text back into
				// startDate and may start its own request.
				tvStartDate.setText(startDate);
			}else{
				tvStartDate.setText("收房起期");
				// Resets the filter after the watcher has copied the placeholder label into
				// startDate.
				startDate = "";
			}
			
			if(!StringUtils.isNullOrEmpty(endDate)){
				tvEndDate.setText(endDate);
			}else{
				tvEndDate.setText("收房止期");
				endDate = "";
			}
		}
		// Runs after any return to this screen, including a cancelled search; getData cancels a
		// request the watchers above may still have running.
		currentPage = 1;
		getData();
	}

	/**
	 * 隐藏弹框
	 */
	private void dismissPopFragment() {
		if (null != popMenuFragment) {
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			// commitAllowingStateLoss lets the menu close even after the activity state has been
			// saved.
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			ll_report_zhezhao.setVisibility(View.GONE);
			popMenuFragment = null;
			// Clearing currentLine makes the next tap on either row open its menu instead of
			// closing it.
			currentLine = 0;
		}
	}
	
	@Override
	public void handlerRightBtn() {
		
	}

	@Override
	public void handlerMiddle() {

	}
	
	/**
	 * 默认需要显示的序列head为0
	 */
	private void getSelect() {
		// Element 0 is the selected option index; element 1 is never changed from 0 here.
		select1 = new ArrayList<Integer>();
		select1.add(0, 0);
		select1.add(1, 0);
		select2 = new ArrayList<Integer>();
		select2.add(0, 0);
		select2.add(1, 0);
	}
	
	/**
	 * 参数配置
	 */
	private void showDialog(String[] content,int flags, String title) {
		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
		for (int i = 0; i < content.length; i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.setName(content[i]);
			menuItems.add(menuItem);
		}

		SparseArray<Integer> backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);

		// The title selects both the selection list and the line id (4 or 5) that getValue later
		// switches on.
		if ("出租类型".equals(title)) {
			showFragmentMenu(menuItems, 6, backgrounds, title, select1, 4);
		} else if ("是否出房".equals(title)) {
			showFragmentMenu(menuItems, 6, backgrounds, title, select2, 5);
		}

	}

	/**
	 * 选择框定义
	 */
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num,
			SparseArray<Integer> backgrounds, String title,
			ArrayList<Integer> popSelects, int line) {
		// Tapping the row whose menu is open closes it; tapping the other row swaps one menu for
		// the other.
		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;

			try {
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in,
						R.anim.short_menu_pop_out);
				if (null == popMenuFragment) {
					popMenuFragment = PopMenuFragment.getInstance_zm();
					popMenuFragment.setMenuItems(menuItems, num, backgrounds,
							title, line);
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment
							.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment)
							.commitAllowingStateLoss();
					ll_report_zhezhao.setVisibility(View.VISIBLE);
				} else {
					// An open menu is removed and a fresh instance is placed in the same
					// transaction, so switching between filters needs a single commit.
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment = PopMenuFragment.getInstance_zm();
					popMenuFragment.setMenuItems(menuItems, num, backgrounds,
							title, line);
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment
							.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment)
							.commitAllowingStateLoss();
					ll_report_zhezhao.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}

		}
	}
	
	/**
	 * 选择监听
	 */
	class MyPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {
		@SuppressWarnings("rawtypes")
		@Override
		public void getValue(ArrayList allName, String title, int line) {
			// The menu is closed first, so currentLine is back to 0 before the filter is applied.
			dismissPopFragment();
			switch (line) {
			case 4:
				// 出租类型
				UtilsLog.e("info", "===" + (String) allName.get(0));
				// allName holds the chosen label at index 0, and its position in rentType becomes
				// the code; for example, 分租 gives 2 and sRentType "2". A label not in the array
				// gives -1, which is stored in flag[0] and select1 while sRentType keeps its old
				// value.
				String allNames1 = (String) allName.get(0);
				flag[0] = Arrays.asList(rentType).indexOf(allNames1);
				select1.set(0, flag[0]);
				if(flag[0] == 0){
					sRentType = "0";
				}else if(1 == flag[0]){
					sRentType = "1";
				}else if(2 == flag[0]){
					sRentType = "2";
				}
				tvRentType.setText(allNames1);
				break;
			case 5:
				// 是否出房
				UtilsLog.e("info", "===" + (String) allName.get(0));
				// Same lookup against ifRent; for example, 否 gives index 2 and sIfRent "2".
				String allNames = (String) allName.get(0);
				flag[1] = Arrays.asList(ifRent).indexOf(allNames);
				select2.set(0, flag[1]);
				if(flag[1] == 0){
					sIfRent = "0";
				}else if(1 == flag[1]){
					sIfRent = "1";
				}else if(2 == flag[1]){
					sIfRent = "2";
				}
				tvIfRent.setText(allNames);
				break;
			default:
				break;
			}
			// Any selection, even a repeat of the current one, restarts the list from page 1.
			currentPage = 1;
			getData();
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line, String selectName) {

		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {

		}
	}
	
	/**
	 * 独立搜索接口
	 */
	@Override
	public void handlerRightBtn2() {
		// Uses the same request code as the title icon, so onActivityResult handles results from
		// both entry points.
		Intent intent = new Intent(mContext, EB_Rent_ZWSFfollowSearchActivity.class);
		startActivityForResult(intent, SEARCH_CODE);
	}
	
	/**
	 * 数据加载
	 */
	public void getData(){
		// Only one request runs at a time. A newer filter or page request cancels the one in
		// flight, and a cancelled AsyncTask delivers onCancelled instead of onPostExecute.
		if(null != followListAsync && AsyncTask.Status.RUNNING == followListAsync.getStatus()){
			followListAsync.cancel(true);
		}
		followListAsync = new FollowListAsync();
		followListAsync.execute();
	}
	
	private class FollowListAsync extends AsyncTask<String, Void, QueryResult2<FollowItemBean>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer is attached once, hidden, before the first load.
			if (listView.getFooterViewsCount() < 1) {
				listView.addFooterView(footmore);
				footmore.setVisibility(View.GONE);
			}
			// Only page-1 loads show the blocking progress dialog; later pages show progress in
			// the footer.
			if(currentPage == 1){
				// 判断弹出框是否展示，是否已挂掉，为了防止出现异常
				if (!(dialog != null && dialog.isShowing()) && !isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
			// Dismissing the progress dialog cancels this task, so backing out of the dialog
			// abandons the load.
			if(dialog != null && dialog.isShowing()){
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}
		
		@Override
		protected QueryResult2<FollowItemBean> doInBackground(String... params) {
			// Stays null if the call throws, and onPostExecute then reports a network error.
			QueryResult2<FollowItemBean> result2 = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "GetStatisticsList");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("verifycode", mApp.getUserInfo().verifycode);
			maps.put("ContractCode", contractCode);
			maps.put("ContractID", contractID);
			maps.put("HouseID", houseID);
			maps.put("LeaseStyle", sRentType);
			maps.put("IsRented", sIfRent);
			maps.put("ProjCode", projCode);
			maps.put("DelegateUserName", delegateUserName);
			maps.put("DelegatePhone", delegatePhone);
			maps.put("DelegateStartDateFrom", startDate);
			maps.put("DelegateStartDateTo", endDate);
			// PageIndex is read here, off the main thread, from the shared currentPage.
			maps.put("PageIndex", Integer.toString(currentPage));
			maps.put("PageSize", Integer.toString(pageSize));
			maps.put("District", district);
			maps.put("ComArea", comArea);
			maps.put("ProjName", projName);
			try {
				result2 = AgentApi.getQueryResult2ByPullXml(maps,
						"contractfollowstatisticslistitemapidto", FollowItemBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result2;
		}
		
		@Override
		protected void onPostExecute(QueryResult2<FollowItemBean> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				// isFinishing keeps the dismiss from running against an activity that is going
				// away.
				if (!isFinishing()) {
					dialog.dismiss();
				}
			}
			UtilsLog.log("result", "" + result);
			if(null != result){
				String userNo = result.result;
				// A result of "1" marks success; anything else is a server-side failure that
				// carries a message.
				if("1".equals(userNo)){
					// A page-1 response replaces the list; later pages are appended.
					if (followList != null && 1 == currentPage) {
						followList.clear();
					}
					try {
						// An unparsable total becomes 0, which shows the no-data panel below even
						// if rows came back.
						allCount = Integer.parseInt(result.totalcount);
					} catch (Exception e) {
						allCount = 0;
					}
					// Fewer rows than pageSize means the last page, so the footer is removed.
					// Example with allCount 25: pages 1 and 2 return 10 rows each, 25 > 10 and 25
					// > 20 keep the footer, and currentPage reaches 3; page 3 returns 5 rows and
					// the footer is removed.
					if (result.getList().size() < pageSize) {
						// 移除foot view
						listView.removeFooterView(footmore);
					} else {// 如果大于每页限制数量
						if ((listView.getFooterViewsCount() < 1)
								&& (allCount > pageSize * currentPage)) {
							listView.addFooterView(footmore);
						} else if (allCount <= pageSize * currentPage) {
							listView.removeFooterView(footmore);
						}
						// Advanced only for full pages, so currentPage now names the next page to
						// fetch.
						currentPage++;
						tv_more.setText("点击加载");
						footmore.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
					}
					followList.addAll(result.getList());
					// followList is the adapter's own list object, so update only has to refresh
					// the views.
					adapter.update(followList);
					// Panel visibility follows the server total, not the size of followList.
					if(allCount > 0){
						llError.setVisibility(View.GONE);
						llNoData.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}else{
						llError.setVisibility(View.GONE);
						llNoData.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}else{
					// A first-page failure replaces the list with the error panel; a later-page
					// failure keeps the loaded rows and turns the footer into a retry button.
					if(currentPage == 1){
						Utils.toast(mContext, result.message);
						llError.setVisibility(View.VISIBLE);
						llNoData.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					}else{
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			}else{
				// A null result (the request threw or returned nothing) shows the error panel on
				// any page and hides rows already loaded.
				Utils.toast(mContext, "网络连接异常!");
				llError.setVisibility(View.VISIBLE);
				llNoData.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
		}
		
		@Override
		protected void onCancelled(QueryResult2<FollowItemBean> result) {
			super.onCancelled(result);
		}
		
	}
	
	/**
	 * 列表
	 */
	private class FollowListAdapter extends BaseAdapter {
		Context context;
		List<FollowItemBean> list;

		public FollowListAdapter(Context context, List<FollowItemBean> list) {

			this.context = context;
			// Keeps a reference to the caller's list, so it sees every change the task makes to
			// followList.
			this.list = list;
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
			ViewHolder holder = null;
			// Rows are inflated once and then reused through the ViewHolder stored in the view
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.follow_list_item, null);
				holder.btFollow = (Button) convertView.findViewById(R.id.follow_item_goFollow);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.follow_item_address);
				holder.tvRentType = (TextView) convertView.findViewById(R.id.follow_item_rentType);
				holder.tvStartDate = (TextView) convertView.findViewById(R.id.follow_item_satrtDate);
				holder.tvIfRent = (TextView) convertView.findViewById(R.id.follow_item_ifRent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final FollowItemBean followItem = list.get(position);
			if(followItem != null){
				holder.tvAddress.setText(followItem.address);
				holder.tvRentType.setText(followItem.leasestylestr);
				holder.tvStartDate.setText(followItem.delegatestartdate);
				holder.tvIfRent.setText(followItem.rentedstatusstr);
				
				// A new listener is attached on each bind and captures this row's item, so a
				// recycled view opens the contract it currently shows. The button leads to the
				// follow-info screen, while a row tap leads to the detail screen.
				holder.btFollow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,EB_Rent_ZWSFfollowInfoActivity.class);
						intent.putExtra("contractID", followItem.contractid);
						startActivity(intent);
					}
				});
			}
			
			return convertView;
		}
		
		class ViewHolder {
			Button btFollow;
			TextView tvAddress, tvRentType, tvStartDate,tvIfRent;
		}

		public void update(List<FollowItemBean> values) {
			list = values;
			notifyDataSetInvalidated();
			notifyDataSetChanged();
		}
	}

	/**
	 * Request code shared by both search entry points and checked in onActivityResult.
	 */
	private final int SEARCH_CODE = 111;
}
