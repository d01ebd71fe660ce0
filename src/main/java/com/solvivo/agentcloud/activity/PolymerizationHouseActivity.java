/*
 * Shows a paged list of house listings for the agent's bound projects, filtered by property type
 * and room count. On resume it fetches the company's standard name if it is still unknown. It then
 * either reloads page 1 for the current project codes or fetches the bound project list, which
 * joins those codes and starts the house request. The project picker (request 100) and the two
 * filter popups write newcode, purpose and room, which the house task reads from the activity's
 * fields. A scroll listener requests the next page once the last row shows. The static
 * shareRealization and isSecond are consumed by the next onResume or non-100 activity result.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.PolymerizationHouseAdapter;
import com.solvivo.agentcloud.entity.FYSearchLoupan;
import com.solvivo.agentcloud.entity.PolymerizationHouseEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.StandardCompanyEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.window.SelectPopupWindow;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聚发房源
 */
public class PolymerizationHouseActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds only the two filter tabs; setSelected and clearSelected walk it to toggle each tab's
	 * is_selected tag.
	 */
	private LinearLayout[] linearLayouts;
	private ListView lv_list_house;
	private LinearLayout ll_huxing, ll_propertytype,ll_choose_top;
	private RelativeLayout ll_choosehouse;
	private TextView tv_choosehouse, tv_propertytype, tv_huxing;
	private LinearLayout ll_error, ll_nohouse;
	private View view_line;
	private ImageView iv_propertytype_arrow, iv_huxing_arrow;
	private SelectPopupWindow selectPopupWindow;
	/**
	 * Index 0 of each array means no filter; showPop turns the other positions into the purpose
	 * and room request values.
	 */
	private String[] propertytypestrs = { "不限", "住宅", "别墅" };
	/**
	 * Positions 1 to 5 become room "1" to "5", and position 6 becomes "99".
	 */
	private String[] huxingstrs = { "不限", "1室", "2室", "3室", "4室", "5室", "5室以上" };
	/**
	 * Parsed from allcount of the latest house response and compared with the adapter count before
	 * loading another page.
	 */
	private int totalcount;
	private PolymerizationHouseAdapter houseAdapter;
	private List<PolymerizationHouseEntity> houselist = new ArrayList<PolymerizationHouseEntity>();
	/**
	 * Set by onScroll whenever the last list item is on screen.
	 */
	private Boolean isLastRow = false;// 是否最后一条数据了
	/**
	 * Set true when a house request starts and cleared only when a non-empty page arrives.
	 */
	private boolean isLoading = false;// 是否正在加载数据
	/**
	 * Next page to request: reset to 1 before each fresh load and advanced after each page unless
	 * everything has been loaded.
	 */
	private int currentPage = 1;
	private String pageSize = "20";
	/**
	 * Read from the intent; 0 is the "展示房源" mode, which also sends companynormname, and any other
	 * value is "全网房源".
	 */
	public static int flag;
	private PolymerizationHouseAsyc polymerizationHouseTask;
	/**
	 * Comma-separated project codes sent as projcodes; while empty, onResume and the error view
	 * fetch the project list instead of houses.
	 */
	private String newcode = "";// projcodes
	private String projname;
	private String purpose = "";
	private String room = "";
	// 获取楼盘列表接口返回的newcode 用于显示不限时请求房源列表
	private String newcodes = "";

	/**
	 * Filled from GetCompanyTask; if still empty when a flag-0 house request runs, the user's
	 * companyname is used instead.
	 */
	private String standardCompany = "";
	/**
	 * When isSecond is true, the next onResume or non-100 onActivityResult forwards to
	 * shareRealization, and isSecond is then reset.
	 */
	public static ShareRealization shareRealization;
	public static boolean isSecond  = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new GetCompanyTask().execute();
		setView(R.layout.activity_polymerizationhouse);
		initData();
		initViews();
		regiserListener();
	}

	private void initData(){
		// Defaults to 0 when the intent carries no flag.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			setTitle("展示房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-展示房源");
		} else {
			setTitle("全网房源");
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-全网房源");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isSecond){
			shareRealization.onResume();
		}
		isSecond = false;
		if (StringUtils.isNullOrEmpty(standardCompany)) {
			new GetCompanyTask().execute();
		}
		// Runs after onActivityResult, so a project chosen in the picker is applied here by
		// reloading from page 1.
		if (!StringUtils.isNullOrEmpty(newcode)) {
			currentPage = 1;
			loadHouseData();
		}else {
			new GetLoupanListTask().execute();
		}
	}

	/**
	 * 请求房源数据
	 */
	public void loadHouseData() {
		// Cancelling the previous task lets only the latest request update the list; its
		// onCancelled dismisses its own dialog.
		if (polymerizationHouseTask != null) {
			polymerizationHouseTask.cancel(true);
		}
		// An AsyncTask instance can run only once, so each load builds a new task.
		polymerizationHouseTask = new PolymerizationHouseAsyc(flag);
		polymerizationHouseTask.execute();
	}

	private void initViews() {
		ll_choose_top = (LinearLayout) findViewById(R.id.ll_choose_top);
		ll_choosehouse = (RelativeLayout) findViewById(R.id.ll_choosehouse);
		ll_propertytype = (LinearLayout) findViewById(R.id.ll_propertytype);
		ll_huxing = (LinearLayout) findViewById(R.id.ll_huxing);
		iv_propertytype_arrow = (ImageView) findViewById(R.id.iv_propertytype_arrow);
		iv_huxing_arrow = (ImageView) findViewById(R.id.iv_huxing_arrow);

		tv_choosehouse = (TextView) findViewById(R.id.tv_choosehouse);
		tv_propertytype = (TextView) findViewById(R.id.tv_propertytype);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);

		ll_error = (LinearLayout) findViewById(R.id.ll_error);

		ll_nohouse = (LinearLayout) findViewById(R.id.ll_nohouse);
		lv_list_house = (ListView) findViewById(R.id.lv_list_house);
		view_line = findViewById(R.id.view_line);
		houseAdapter = new PolymerizationHouseAdapter(mContext, houselist);
		lv_list_house.setAdapter(houseAdapter);

		linearLayouts = new LinearLayout[] { ll_propertytype, ll_huxing };
	}

	private void regiserListener() {
		baseLayout.header_bar.setOnClickListener(this);
		ll_choosehouse.setOnClickListener(this);
		ll_propertytype.setOnClickListener(this);
		ll_huxing.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		lv_list_house.setOnScrollListener(new MyOnScrollListener());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// setSelected runs first so the tag read below already holds the new state: a first tap
		// opens the popup, and a second tap closes the highlight via initSelectContent("").
		setSelected(v);
		switch (v.getId()) {
		case R.id.ll_error:
			if (StringUtils.isNullOrEmpty(standardCompany)) {
				new GetCompanyTask().execute();
			}
			if (!StringUtils.isNullOrEmpty(newcode)) {
				currentPage = 1;
				loadHouseData();
			}else {
				new GetLoupanListTask().execute();
			}
			break;
		case R.id.ll_choosehouse:
			Intent intent = new Intent(mContext, FYSearchLoupanActivity.class);
			// Handled in onActivityResult, where result code 1110000 carries projname and newcode.
			startActivityForResult(intent, 100);
			break;
		case R.id.ll_propertytype:
			// setSelected has just set this tag, so it is never null here.
			if ((Boolean) v.getTag(R.id.is_selected)) {
				showPop(tv_propertytype, propertytypestrs, "1");
			} else {
				initSelectContent("");
			}
			break;
		case R.id.ll_huxing:
			if ((Boolean) v.getTag(R.id.is_selected)) {
				showPop(tv_huxing, huxingstrs, "2");
			} else {
				initSelectContent("");
			}
			break;
		case R.id.header_bar:
			clearSelected();
			break;
		default:
			break;
		}
	}

	private void setSelected(View view) {
		for (LinearLayout v : linearLayouts) {
			// A tab becomes selected only if it is the tapped view and was not already selected;
			// every other tab, including an already-selected tapped one, is unselected.
			if (v.equals(view) && (null == view.getTag(R.id.is_selected) || !(Boolean) view.getTag(R.id.is_selected))) {
				v.setTag(R.id.is_selected, true);
			} else {
				v.setTag(R.id.is_selected, false);
			}
		}
	}

	public void clearSelected() {
		for (LinearLayout v : linearLayouts) {
			v.setTag(R.id.is_selected, false);
		}
	}

	/**
	 * strType "1" edits property type (purpose) and "2" edits room count (room).
	 */
	private void showPop(final TextView textView, final String[] strs, final String strType) {
		selectPopupWindow = new SelectPopupWindow(this, strs, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPopupWindow.dismiss();
				// Resets both tabs so the next tap on either one opens a popup again.
				clearSelected();
				if (position != 0) {
					textView.setText(strs[position]);
					if ("1".equals(strType)) {
						purpose = strs[position];
					} else {
						// For example, position 3 gives room "3" and position 6 ("5室以上") gives
						// "99".
						if (position > 5) {
							room = "99";
						} else {
							room = "" + position;
						}
					}
				} else {
					if ("1".equals(strType)) {
						textView.setText("物业类型");
						purpose = "";
					} else if ("2".equals(strType)) {
						textView.setText("户型");
						room = "";
					}
				}
				// Reloads only when project codes are known; otherwise the new filter applies to
				// the next load.
				if (!StringUtils.isNullOrEmpty(newcode)) {
					currentPage = 1;
					loadHouseData();
				}

			}
		});
		// Highlights the opened tab with blue text and an up arrow, and resets the other tab to
		// grey with a down arrow.
		initSelectContent(strType);
		if (selectPopupWindow.isShowing()) {
			selectPopupWindow.update();
		} else {
			// The popup is anchored below view_line, under the filter bar.
			selectPopupWindow.showAsDropDown(view_line);
		}
	}

	public void initSelectContent(String strType) {
		tv_propertytype.setText(tv_propertytype.getText().toString());
		tv_huxing.setText(tv_huxing.getText().toString());
		if ("1".equals(strType)) {
			tv_propertytype.setTextColor(Color.parseColor("#228ce2"));
			iv_propertytype_arrow.setBackgroundResource(R.drawable.house_up);
		} else {
			tv_propertytype.setTextColor(Color.parseColor("#212121"));
			iv_propertytype_arrow.setBackgroundResource(R.drawable.house_down);
		}
		if ("2".equals(strType)) {
			tv_huxing.setTextColor(Color.parseColor("#228ce2"));
			iv_huxing_arrow.setBackgroundResource(R.drawable.house_up);
		} else {
			tv_huxing.setTextColor(Color.parseColor("#212121"));
			iv_huxing_arrow.setBackgroundResource(R.drawable.house_down);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100){
			if (resultCode == 1110000) {
				projname = data.getStringExtra("projname");
				// "不限" restores the full code list from the project-list response so that every
				// bound project is queried.
				if ("不限".equals(projname)) {
					tv_choosehouse.setText("选择楼盘");
					newcode = newcodes;
				} else {
					tv_choosehouse.setText(projname);
					newcode = data.getStringExtra("newcode");
				}
			}
		}else {
			// Other request codes reach shareRealization only while a share flow has set isSecond.
			if(isSecond&&shareRealization!=null){
				shareRealization.onActivityResult(requestCode, resultCode, data);
			}
			isSecond = false;
		}
	}
	
	/**
	 * 获取经纪人所在公司 标准名称
	 */
	class GetCompanyTask extends AsyncTask<Void, Void, QueryResult<StandardCompanyEntity>>{

		@Override
		protected QueryResult<StandardCompanyEntity> doInBackground(Void... arg0) {
			// Returns null on any exception; onPostExecute then leaves standardCompany unchanged.
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAgentCityComMapDetail");
			map.put("city", mApp.getUserInfo().city);
			map.put("nickname", mApp.getUserInfo().companyname);
			map.put("agentid",mApp.getUserInfo().agentid );
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			QueryResult<StandardCompanyEntity> result = null ;
			try {
				result = AgentApi.getQueryResultByPullXml(map, "agentcitycommap", StandardCompanyEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result ;
		}

		@Override
		protected void onPostExecute(QueryResult<StandardCompanyEntity> result) {
			super.onPostExecute(result);
			if(null != result){
				if("1".equals(result.result)){
					if(null != result.getList() && result.getList().size()>0){
						// Only the first entry's simplename is kept, and only when result is "1"
						// with a non-empty list.
						standardCompany = result.getList().get(0).simplename;
					}
				}
			}
		}
		
	}
	
	/**
	 * 获取绑定楼盘列表（“不限”楼盘，newcode用于下面请求该用户所有楼盘房源）
	 * */
	class GetLoupanListTask extends AsyncTask<Void, Void, QueryResult2<FYSearchLoupan>>{
		private Dialog mDialog;
		StringBuffer sb ;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!PolymerizationHouseActivity.this.isFinishing()) {
				// The dialog is skipped while the activity is finishing, so onPostExecute checks
				// it for null.
				mDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult2<FYSearchLoupan> doInBackground(Void... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetProjectBindList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid",mApp.getUserInfo().agentid );
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			QueryResult2<FYSearchLoupan> result = null ;
			try {
				result = AgentApi.getQueryResult2ByPullXml(map, "projectbindlist", FYSearchLoupan.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result ;
		}

		@Override
		protected void onPostExecute(QueryResult2<FYSearchLoupan> result) {
			super.onPostExecute(result);
			if(null != mDialog && mDialog.isShowing() && !PolymerizationHouseActivity.this.isFinishing()){
				mDialog.dismiss();
			}
			// All views are hidden first. A null result shows the error view, and result "1" with
			// codes starts the house load. An empty list shows the no-house view, and any other
			// result only toasts its message above the filter bar.
			ll_error.setVisibility(View.GONE);
			ll_nohouse.setVisibility(View.GONE);
			lv_list_house.setVisibility(View.GONE);
			ll_choose_top.setVisibility(View.GONE);
			if(null != result){
				ll_choose_top.setVisibility(View.VISIBLE);
				if("1".equals(result.result)){
					if(null != result.getList() && result.getList().size()>0){
						sb = new StringBuffer();
						for (int i = 0; i < result.getList().size(); i++) {
							// The last code gets no trailing comma: codes 101, 102 and 103 give
							// "101,102,103".
							if (i == result.getList().size() - 1) {
								sb.append(result.getList().get(i).newcode);
							} else {
								sb.append(result.getList().get(i).newcode + ",");
							}
						}
						newcodes = sb.toString();
						// Also resets any project picked earlier, because the list is reloaded for
						// all bound projects.
						newcode = newcodes ; 
						if(!StringUtils.isNullOrEmpty(newcodes)){
							currentPage = 1;
							loadHouseData();
						}else {
							ll_nohouse.setVisibility(View.VISIBLE);
						}
						
					}else {
						ll_nohouse.setVisibility(View.VISIBLE);
					}
				}else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
				}
			}else {
				Utils.toastFailNet(mContext);
				ll_error.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(null != mDialog && mDialog.isShowing() && !PolymerizationHouseActivity.this.isFinishing()){
				mDialog.dismiss();
			}
		}
		
	}

	/**
	 * 获取展示房源和全网房源数据
	 * */
	class PolymerizationHouseAsyc extends AsyncTask<Void, Void, QueryResult<PolymerizationHouseEntity>> {
		private Dialog mProcessDialog;
		private int flag;

		public PolymerizationHouseAsyc(int flag) {
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog appears only for page 1, so later pages load under the visible
			// list.
			if (!PolymerizationHouseActivity.this.isFinishing() && currentPage == 1) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			isLoading = true;
		}

		@Override
		protected QueryResult<PolymerizationHouseEntity> doInBackground(Void... arg0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "houseSaleSearch");
			map.put("city", mApp.getUserInfo().city);
			map.put("groupedmode", "3");
			map.put("projcodes", newcode);
			map.put("purpose", purpose);
			map.put("room", room);
			if (flag == 0) {
				// Runs on the background thread and writes the activity's standardCompany field.
				if(StringUtils.isNullOrEmpty(standardCompany)){
					standardCompany = mApp.getUserInfo().companyname;
				}
				map.put("companynormname", standardCompany);
			}
			map.put("page", currentPage + "");
			map.put("pagesize", pageSize);
			QueryResult<PolymerizationHouseEntity> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(map, "houseinfo", PolymerizationHouseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<PolymerizationHouseEntity> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !PolymerizationHouseActivity.this.isFinishing()) {
				mProcessDialog.dismiss();
			}
			ll_error.setVisibility(View.GONE);
			ll_nohouse.setVisibility(View.GONE);
			lv_list_house.setVisibility(View.GONE);
			ll_choose_top.setVisibility(View.VISIBLE);
			if (result != null) {
				// When allcount is empty, totalcount keeps its value from the previous response.
				if (!StringUtils.isNullOrEmpty(result.allcount)) {
					totalcount = Integer.valueOf(result.allcount);
				}
				if (null != result.getList() && result.getList().size() > 0) {
					lv_list_house.setVisibility(View.VISIBLE);
					if (currentPage == 1) {
						// Page 1 replaces the list with the response's list, later pages are
						// appended to it, and the adapter receives the result.
						houselist = result.getList();
					} else {
						houselist.addAll(result.getList());
					}
					houseAdapter.update(houselist);
					// With totalcount 45 and pageSize 20: page 1 holds 20 items, so the next page
					// is 2. Page 2 holds 40, so the next page is 3. Page 3 holds 45, which equals
					// the total, so a toast shows and currentPage stays 3.
					if (houselist.size() == totalcount && 1 != currentPage) {
						Utils.toast(mContext, "全部加载完成");
					} else {
						currentPage++;
					}
					// On an empty or null response isLoading stays true, and the scroll listener
					// requests no more pages until this branch runs again.
					isLoading = false;
				} else {
					// An empty response hides the list and shows the no-house view, even when it
					// comes from a later page.
					ll_nohouse.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toastFailNet(mContext);
				ll_error.setVisibility(View.VISIBLE);
				ll_choose_top.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing() && !PolymerizationHouseActivity.this.isFinishing()) {
				mProcessDialog.dismiss();
			}
		}
	}
	
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Requests the next page only when the last row is visible, scrolling has stopped, no
			// request is marked loading, and fewer items are shown than totalcount.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && houseAdapter.getCount() < totalcount) {
				loadHouseData();
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// For example, first visible 15 plus 6 visible makes 21, which is at least 20 total,
			// so the last row is visible.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}
}
