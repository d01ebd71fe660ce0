/*
 * Lets an agent pick projects to refresh and returns their codes to the caller. onCreate reads the
 * mode from the "style" extra. GetProjectTask loads the project list in the background. setData
 * then attaches EstateAdapter and restores earlier choices from the "selectedProjectCodes" and
 * "selectedNum" extras. Row taps and the select-all box both write each item's isNewCheckProject
 * flag. MARK lets code change the box without its listener rewriting every item. Confirming
 * gathers the codes of checked items into the "projectcodes" extra with RESULT_OK.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.SelRefreshHouseItem;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择刷新楼盘
 *
 */
public class SelRefreshEstateActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_header_left;
	private TextView tv_header_left;
	private LinearLayout ll_header_right;
	private TextView tv_header_middle, tv_header_right;
	
	private Dialog dialog;
	private TextView or_tv_error;
	private ImageView or_iv_nonet;
	private LinearLayout liContent;
	private CheckBox sre_cb_total;
	private ListView sre_lv;
	private EstateAdapter estateAdapter;
	
	/**
	 * Null until a load succeeds with a non-empty list; the adapter and the listeners read it
	 * without a null check, and submitData checks it.
	 */
	private List<SelRefreshHouseItem> projectItems;

	/**
	 * Used as a set: each code from the caller is stored as both key and value, so duplicates
	 * collapse and containsKey gives membership.
	 */
	private Map<String, String> tempSelectedProjectCodes = new HashMap<String, String>();
	
	/**
	 * Set to 1 right before a programmatic setChecked; the listener's next callback sees it and
	 * sets it back to 0 without touching items.
	 */
	private int MARK = 0;//1表示忽略下一次由代码触发的全选框状态变化

	/**
	 * Mode from the "style" extra; the code branches on "预约刷新" and "委托刷新", which choose the
	 * request message, the success code and which item fields are read.
	 */
	private String refreshType,selectedNum;

    private String[] selectedProjectCodes;

	/**
	 * Number of items whose isrescheck is "1", counted in setData only in 预约刷新 mode.
	 */
	private int resCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selrefresh_estate);
		StatusBarUtil.addTranslucentBar(this, true);
		refreshType = getIntent().getStringExtra("style");
		initView();
		initListener();
		getData();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-选择刷新楼盘页");
	}
	
	private void initView() {
		ll_header_left = (LinearLayout) this.findViewById(R.id.ll_header_left);
		tv_header_left = (TextView) this.findViewById(R.id.tv_header_left);
		ll_header_left.setVisibility(View.VISIBLE);
		tv_header_left.setText("返回");
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_middle.setText("选择刷新楼盘");
		ll_header_right = (LinearLayout) this.findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setText("确定");

		liContent = (LinearLayout) findViewById(R.id.liContent);
		or_tv_error = (TextView) findViewById(R.id.or_tv_error);
		or_iv_nonet = (ImageView) findViewById(R.id.or_iv_nonet);
		
		sre_cb_total = (CheckBox) findViewById(R.id.sre_cb_total);
		sre_lv = (ListView) findViewById(R.id.sre_lv);
		
		
	}
	
	private void initListener() {
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		or_iv_nonet.setOnClickListener(this);
		sre_cb_total.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//用户点击时全选或取消全选，代码触发时只复位MARK
				if (MARK == 0) {
				    if (isChecked) {
                        Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-选择刷新楼盘页", "点击", "全选");
						sre_cb_total.setText("  全选 选择楼盘");
						// Rows with a "1" flag keep the grey icon whatever isNewCheckProject
						// holds, so only "0" rows visibly change.
						for (SelRefreshHouseItem pItem : projectItems) {
							pItem.isNewCheckProject = true;
						}
					} else {
						sre_cb_total.setText("  全选 选择楼盘");
						for (SelRefreshHouseItem pItem : projectItems) {
							pItem.isNewCheckProject = false;
						}
					}
					estateAdapter.notifyDataSetChanged();
				} else {
					MARK = 0;
				}
			}
		});
		sre_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelRefreshHouseItem pItem = projectItems.get(position);
				// Only rows whose ischeck or isrescheck is "0" can be toggled; other rows ignore
				// taps.
				if (pItem.ischeck.equals("0") || pItem.isrescheck.equals("0")) {
					ImageView iv = (ImageView) view.findViewById(R.id.rli_iv_check);
					// The current state is read from the icon's visibility in the tapped row,
					// which getView keeps in step with the item flags.
					if (iv.getVisibility() == View.VISIBLE) {
						iv.setVisibility(View.INVISIBLE);
						pItem.isNewCheckProject = false;
						if (sre_cb_total.isChecked()) {
							sre_cb_total.setText("  全选 选择楼盘");
							// MARK is set before unchecking, so the listener resets it instead of
							// clearing every item's flag.
							MARK = 1;
							sre_cb_total.setChecked(false);
						}
					} else if (iv.getVisibility() == View.INVISIBLE) {
						iv.setVisibility(View.VISIBLE);
						iv.setImageResource(R.drawable.pop_selected_img);
						pItem.isNewCheckProject = true;
						// Counts items selected now or flagged "1" by the server; e.g. with 4
						// items, 1 flagged and 3 tapped, i reaches 4 and the box is checked
						// without rewriting items.
						int i=0;
						for (SelRefreshHouseItem houseItem : projectItems) {
							if(houseItem.isNewCheckProject||houseItem.ischeck.equals("1")||houseItem.isrescheck.equals("1")){
								i++;
							}
						}
						if(i==projectItems.size()){
							sre_cb_total.setText("  全选 选择楼盘");
							MARK = 1;
							sre_cb_total.setChecked(true);
						}
					}
				}
			}
		});
	}
	private void getData() {
		// The task starts before the extras are read, but onPostExecute runs on this main thread
		// only after onCreate returns, so the codes and selectedNum are ready for setData.
		new GetProjectTask().execute();
		selectedNum = getIntent().getStringExtra("selectedNum");
		selectedProjectCodes=getIntent().getStringArrayExtra("selectedProjectCodes");
        if (selectedProjectCodes != null && selectedProjectCodes.length>0) {
            for (int i = 0; i < selectedProjectCodes.length; i++) {
                tempSelectedProjectCodes.put(selectedProjectCodes[i],selectedProjectCodes[i]);
            }
        }

	}
	/**
	 * Called only with a non-empty list; the adapter is attached first because the select-all
	 * listener calls notifyDataSetChanged on it.
	 */
	private void setData() {
		estateAdapter = new EstateAdapter();
		sre_lv.setAdapter(estateAdapter);
		if("预约刷新".equals(refreshType)){
			for (SelRefreshHouseItem pItem : projectItems) {
				if("1".equals(pItem.isrescheck)){
					resCount++;
				}
			}
		}
		if (tempSelectedProjectCodes.size() > 0) {
			// If the caller passed as many distinct codes as there are items, the box is checked;
			// MARK is 0 here, so the listener also flags every item.
			if (tempSelectedProjectCodes.size() == projectItems.size()) {
				sre_cb_total.setText("  全选 选择楼盘");
				sre_cb_total.setChecked(true);
			}
			for (SelRefreshHouseItem pItem : projectItems) {
				// Saved codes are matched on projcode in 预约刷新 mode and on projectcode otherwise,
				// the same fields submitData returns.
				if("预约刷新".equals(refreshType)){
					if (tempSelectedProjectCodes.containsKey(pItem.projcode)) {
						pItem.isNewCheckProject = true;
					}
				}else{
					if (tempSelectedProjectCodes.containsKey(pItem.projectcode)) {
						pItem.isNewCheckProject = true;
					}
				}				
			}
		} else {
			// With no saved codes, select-all is checked when selectedNum equals the item count as
			// text (e.g. "6" with 6 items) or when every item is already reserved. MARK=1 leaves
			// the item flags unchanged.
			if(selectedNum.equals(""+projectItems.size())||(resCount==projectItems.size()&&resCount>0)) {
				MARK = 1;
				sre_cb_total.setChecked(true);
			}
		}
	}
	/**
	 * Returns null from doInBackground on any exception, which onPostExecute treats as a network
	 * failure.
	 */
	class GetProjectTask extends AsyncTask<Void, Void, QueryResult<SelRefreshHouseItem>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//关闭仍在显示的加载对话框
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// Content and both error views stay hidden until onPostExecute chooses which to show.
			liContent.setVisibility(View.GONE);
			or_tv_error.setVisibility(View.GONE);
			or_iv_nonet.setVisibility(View.GONE);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load shows the retry icon, whose click starts a new task.
			if (isCancelled()) {
				or_tv_error.setVisibility(View.GONE);
				or_iv_nonet.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected QueryResult<SelRefreshHouseItem> doInBackground(Void... params) {
			try {
				// 预约刷新 requests GetHouseProjectList and adds the user's verifyCode; any other mode
				// requests GetProjectInfo.
				Map<String, String> paris = new HashMap<String, String>();
				if("预约刷新".equals(refreshType)){
					paris.put("messagename", "GetHouseProjectList");
					paris.put("verifyCode", mApp.getUserInfo().verifycode);
				}else{
					paris.put("messagename", "GetProjectInfo");
				}
				paris.put("city", mApp.getUserInfo().city);
				paris.put("agentid", mApp.getUserInfo().agentid);	
			
				return AgentApi.getQueryResultByPullXml(paris, "project", SelRefreshHouseItem.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(QueryResult<SelRefreshHouseItem> result) {
			super.onPostExecute(result);
			if(isCancelled()){
				return;
			}
			if (dialog != null && dialog.isShowing() && !isFinishing()){
				try {
					// The dismiss listener is cleared first, so no dismiss callback runs for this
					// close.
					dialog.setOnDismissListener(null);
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (result != null) {
				// && binds tighter than ||, so success is result "1" in 预约刷新 mode or "0" in 委托刷新
				// mode. E.g. "0" in 预约刷新 mode falls to the else branch and shows result.message.
				if ("1".equals(result.result)&& "预约刷新".equals(refreshType)
						|| result.result.equals("0") && "委托刷新".equals(refreshType)) {
					ll_header_right.setVisibility(View.VISIBLE);
					liContent.setVisibility(View.VISIBLE);
					
					projectItems = result.getList();
					// An empty list shows a fixed message and hides the confirm button, so
					// submitData cannot be reached.
					if(projectItems != null &&projectItems.size() == 0){
						ll_header_right.setVisibility(View.GONE);
						liContent.setVisibility(View.GONE);
						or_tv_error.setVisibility(View.VISIBLE);
						or_iv_nonet.setVisibility(View.GONE);
						or_tv_error.setText("您还没有任何楼盘信息");
						return;
					}
					setData();
				} else {
					ll_header_right.setVisibility(View.GONE);
					liContent.setVisibility(View.GONE);
					or_tv_error.setVisibility(View.VISIBLE);
					or_iv_nonet.setVisibility(View.GONE);
					or_tv_error.setText(result.message);
				}
			} else {
				// A null result shows a toast and the retry icon and hides the confirm button.
				Utils.toastFailNet(mContext);
				ll_header_right.setVisibility(View.GONE);
				liContent.setVisibility(View.GONE);
				or_tv_error.setVisibility(View.GONE);
				or_iv_nonet.setVisibility(View.VISIBLE);
			}
		}
	}
	class EstateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return projectItems.size();
		}
		@Override
		public Object getItem(int position) {
			return projectItems.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.refresh_loupan_item, null);
				holder = new ViewHolder();
				holder.rli_iv_check = (ImageView) convertView.findViewById(R.id.rli_iv_check);
				holder.rli_tv_name = (TextView) convertView.findViewById(R.id.rli_tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SelRefreshHouseItem projectItem = projectItems.get(position);
			// 委托刷新 reads projectname and ischeck; any other mode reads projname and isrescheck. A
			// "1" flag draws the grey icon, and a "0" flag draws the normal icon only when
			// isNewCheckProject is set.
			if("委托刷新".equals(refreshType)){
				holder.rli_tv_name.setText(projectItem.projectname);
				if(projectItem.ischeck.equals("1")){
					holder.rli_iv_check.setVisibility(View.VISIBLE);
					holder.rli_iv_check.setImageResource(R.drawable.pop_selected_img_grey);
				}
				if(projectItem.ischeck.equals("0") && projectItem.isNewCheckProject){
					holder.rli_iv_check.setVisibility(View.VISIBLE);
					holder.rli_iv_check.setImageResource(R.drawable.pop_selected_img);
				}else if(projectItem.ischeck.equals("0")){
					holder.rli_iv_check.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.rli_tv_name.setText(projectItem.projname);
				if(projectItem.isrescheck.equals("1")){
					holder.rli_iv_check.setVisibility(View.VISIBLE);
					holder.rli_iv_check.setImageResource(R.drawable.pop_selected_img_grey);
				}
				if(projectItem.isrescheck.equals("0") && projectItem.isNewCheckProject){
					holder.rli_iv_check.setVisibility(View.VISIBLE);
					holder.rli_iv_check.setImageResource(R.drawable.pop_selected_img);
				}else if(projectItem.isrescheck.equals("0")){
					holder.rli_iv_check.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}
		class ViewHolder {
			TextView rli_tv_name;
			ImageView rli_iv_check;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.or_iv_nonet:
			new GetProjectTask().execute();
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_header_right:
            Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-选择刷新楼盘页", "点击", "确定");
			submitData();
			break;

		default:
		}
	}
	/**
	 * Collects items that are newly checked or have "1" in either flag, taking projcode in 预约刷新
	 * mode and projectcode otherwise.
	 */
	private void submitData() {
		List<String> projectcodesList = new ArrayList<String>();
		if (projectItems != null && projectItems.size() > 0) {
			for (SelRefreshHouseItem pItem : projectItems) {
				if (pItem.isNewCheckProject || pItem.ischeck.equals("1") || pItem.isrescheck.equals("1")) {
					if("预约刷新".equals(refreshType)){
						projectcodesList.add(pItem.projcode);
					}else{
						projectcodesList.add(pItem.projectcode);
					}
				}
			}
		}
		String[] projectcodes = projectcodesList.toArray(new String[] {});
		// An empty selection shows a toast and keeps the page open.
		if (projectcodes == null || projectcodes.length == 0) {
			Utils.toast(mContext, "选择楼盘不能为空");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("projectcodes", projectcodes);
		setResult(RESULT_OK, intent);
		finish();
	}
}
