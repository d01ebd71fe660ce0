/*
 * Collects an internal follow-up note for one house and posts it to the agent API. Intent extras
 * supply the house id, whether the pin-to-top checkbox appears, and whether the follow-up is
 * forced; a forced follow-up hides the left header button and turns the back key into a save
 * prompt. The user picks one follow-up result from a fixed list, whose type code goes into
 * followResult; type "2" reveals a sold-house section that needs a company and a price. Both the
 * right header button and the back-key prompt run checkInput, which copies the form into fields,
 * and then SaveFollowTask sends them. The shared dialog field holds the progress dialog of
 * whichever task is running.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.entity.ShortNameInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EB_FollowHouseActivity extends BaseActivity {
	private Activity activity = this;
	private boolean isforce;// isforce为true时为强制跟进：隐藏标题栏左侧按钮，按返回键时提示是否保存
	/**
	 * houseID and isshowup come from the launching intent; only isshowup equal to "1" shows the
	 * checkbox and enables checkSelect.
	 */
	private String houseID,isshowup="";
	/**
	 * Shared by all three tasks: a task shows its progress dialog here, onPostExecute dismisses
	 * it, and onDestroy dismisses it too.
	 */
	private Dialog dialog;
	private EditText et_follow_content,et_saledprice,et_newownername,et_newownerphone;
	/**
	 * Snapshot fields filled by checkInput on the UI thread and read by
	 * SaveFollowTask.doInBackground, so checkInput must run before the task starts.
	 */
	private String followContent,isUp,companyShortName="",saledPrice="",newOwnerName="",newOwnerPhone="";
	private CheckBox cb_isup;
	private LinearLayout ll_option,ll_house_sold,ll_companyshortname,ll_header_left;
	private MyListView lv_option_follow_result;
	private TextView tv_companyshortname,tv_header_left;
	/**
	 * Type code of the chosen result row, empty until a row is tapped; checkInput rejects the
	 * empty value.
	 */
	private String followResult = "";
	private OptionFollowResultAdapter optionAdapter;
	private List<OptionFollowResultItem> optionResultList;
	private List<ShortNameInfo> shortNameList = new ArrayList<ShortNameInfo>();
	/**
	 * Company names in the same order as shortNameList, rebuilt on each fetch.
	 */
	private String[] item_shortName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_follow_house);
		Analytics.showPageView("搜房帮-"+ UtilsLog.version +"-A-录入-房源管理-写跟进-内部跟进页");
		setTitle("写跟进");
		setRight1("完成");
		// initView must run before initData, which sets visibility on the views it finds.
		initView();
		initData();
		tv_header_left.setText("取消");
		registerListener();
	}

	private void initView() {
		ll_header_left = (LinearLayout)findViewById(R.id.ll_header_left);
		tv_header_left = (TextView)findViewById(R.id.tv_header_left);
		et_follow_content = (EditText) findViewById(R.id.et_follow_content);
		cb_isup = (CheckBox) findViewById(R.id.cb_isup);
		ll_option = (LinearLayout) findViewById(R.id.ll_option);
		lv_option_follow_result = (MyListView) findViewById(R.id.lv_option_follow_result);
		ll_house_sold = (LinearLayout) findViewById(R.id.ll_house_sold);
		ll_companyshortname = (LinearLayout) findViewById(R.id.ll_companyshortname);
		tv_companyshortname = (TextView) findViewById(R.id.tv_companyshortname);
		et_saledprice = (EditText) findViewById(R.id.et_saledprice);
		et_newownername = (EditText) findViewById(R.id.et_newownername);
		et_newownerphone = (EditText) findViewById(R.id.et_newownerphone);

	}

	private void initData() {
		isforce = getIntent().getBooleanExtra("isforce", false);
		houseID = getIntent().getStringExtra("houseID");
		isshowup = getIntent().getStringExtra("isshowup");
		// isshowup may be null when the extra is missing; "1".equals handles that as hidden.
		if ("1".equals(isshowup)) {
			cb_isup.setVisibility(View.VISIBLE);
		}else{
			cb_isup.setVisibility(View.GONE);
		}
		if(isforce){ //强制跟进时隐藏标题栏左侧取消按钮
			ll_header_left.setVisibility(View.GONE);
		}else{
			ll_header_left.setVisibility(View.VISIBLE);
		}
		// The second argument is the code sent as FollowResult; only "1" and "2" get extra checks
		// in checkInput.
		optionResultList = new ArrayList<OptionFollowResultItem>();
		optionResultList.add(new OptionFollowResultItem("无人接听","4",false));
		optionResultList.add(new OptionFollowResultItem("空号/关机/停机","7",false));
		optionResultList.add(new OptionFollowResultItem("不方便接听","5",false));
		optionResultList.add(new OptionFollowResultItem("在售、沟通房屋及业主情况","1",false));
		optionResultList.add(new OptionFollowResultItem("房子不存在","8",false));
		optionResultList.add(new OptionFollowResultItem("房子不卖","3",false));
		optionResultList.add(new OptionFollowResultItem("房子已卖","2",false));
		ll_option.setVisibility(View.VISIBLE);
		optionAdapter = new OptionFollowResultAdapter(activity, optionResultList);
		lv_option_follow_result.setAdapter(optionAdapter);
		optionAdapter.notifyDataSetChanged();
	}
	private void registerListener() {
		ll_companyshortname.setOnClickListener(clickListener);
		cb_isup.setOnClickListener(clickListener);
		et_follow_content.addTextChangedListener(new TextListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog from outliving the window when the activity closes while
		// a task is still running.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For a forced follow-up, the back key shows a save prompt and the event is consumed,
		// so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && isforce) {
			SolvivoDialog dialog = new SolvivoDialog.Builder(activity).setTitle("提示").setMessage("是否保存").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Map<String, String> map = new HashMap<String, String>();
					// A failed check only shows a toast; the prompt closes either way and the
					// activity stays open, while a successful save finishes it from
					// SaveFollowTask.
					if (checkInput()) {
						saveFollow();
					}
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();
			// Returning true consumes the back key, so the activity does not close on its own.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void saveFollow() {
		// Each call starts a new task, so two quick taps send two requests.
		new SaveFollowTask().execute();
	}

	/**
	 * 查询该房源是否已有置顶跟进
	 */
	private class GetIsExistUpInfoTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			if (!Utils.isNetConn(activity)) {
				// The toast does not stop the task: doInBackground still runs, and a failed call
				// comes back as null.
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				// An already showing dialog is reused rather than stacked.
				if (dialog == null || !dialog.isShowing()) {
					if (!isFinishing()) {
						dialog = Utils.showProcessDialog(mContext, "正在加载...");
					}
				}
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			// Any exception leaves result null, which onPostExecute reports as a network failure.
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "IsExistUpInfo");
			map.put("city", mApp.getUserInfo().city);
			map.put("Agentid", mApp.getUserInfo().agentid);
			map.put("HouseID",houseID);
			try {
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if("1".equals(result.result)){
					// With a successful query, a message of "1" makes the user see a warning that
					// this follow-up will replace the existing pinned one.
					if("1".equals(result.message)){
						Utils.toast(activity, "完成该跟进后，您对该房源的置顶跟进将被替换为此条！");
					}
				}else{
					Utils.toast(activity, result.message);
				}
			} else {
				Utils.toastFailNet(activity);
			}
			// The box is left checked after every outcome, including a null result.
			cb_isup.setChecked(true);
		}
	}
	/**
	 * 获取出售公司简称列表
	 */
	private class GetCompanyShortNameTask extends AsyncTask<Void, Void, QueryResult<ShortNameInfo>> {

		@Override
		protected void onPreExecute() {
			// Unlike the other tasks, any showing dialog is dismissed and a new one is opened.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
			}
		}

		@Override
		protected QueryResult<ShortNameInfo> doInBackground(Void... params) {
			QueryResult<ShortNameInfo> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetCompanyShortName");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);

			try {
				result = AgentApi.getQueryResultByPullXml(map, "companyshortnameresultdto", ShortNameInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ShortNameInfo> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try{
				// A null or empty list returns without a picker and keeps the previous
				// shortNameList.
				if (result != null && result.getList() != null && result.getList().size() > 0) {
					shortNameList.clear();
					shortNameList.addAll(result.getList());
				}else{
					return;
				}
				// For example, three companies from the server give a three-element array in
				// server order.
				item_shortName = new String[shortNameList.size()];
				for (int i = 0; i < shortNameList.size(); i++) {
					item_shortName[i] = shortNameList.get(i).shortname;
				}
				// The picker preselects the name already shown in tv_companyshortname, if it is in
				// the list.
				showDialog("请选择出售公司", item_shortName, tv_companyshortname);
			}catch (Exception e) {
			}
		}
	}
	
	/**
	 * 保存跟进
	 *
	 */
	private class SaveFollowTask extends AsyncTask<HouseList, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if (dialog == null || !dialog.isShowing()) {
					if (!isFinishing()) {
						dialog = Utils.showProcessDialog(mContext, "正在保存...");
					}
				}
			}
		}

		@Override
		protected ResultMessage doInBackground(HouseList... params) {
			ResultMessage result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "InsertInsideFollow");
			map.put("city", mApp.getUserInfo().city);
			map.put("Agentid", mApp.getUserInfo().agentid);
			map.put("HouseID", houseID);
			map.put("followContent", followContent);
			// operatorID carries the same agent id as Agentid.
			map.put("operatorID", mApp.getUserInfo().agentid);
			map.put("IsUp", isUp);
			map.put("FollowResult", followResult);
			map.put("CompanyShortName", companyShortName);
			map.put("SaledPrice", saledPrice);
			map.put("NewOwnerName", newOwnerName);
			map.put("NewOwnerPhone", newOwnerPhone);
			
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Success sets result code 103 with success=true for the caller, then closes the
			// screen.
			if (result != null && "1".equals(result.result)) {
				Utils.toast(activity, "保存成功", Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.putExtra("success", true);
				setResult(103, intent);
				activity.finish();
			} else if (result != null) {
				// A non-success reply shows the server's own message.
				Utils.toast(activity, result.message, Toast.LENGTH_SHORT);				
			} else {
				Utils.toast(activity, "保存失败", Toast.LENGTH_SHORT);
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_companyshortname:
				// Each tap fetches the company list again before showing the picker.
				new GetCompanyShortNameTask().execute();
				break;
			case R.id.cb_isup:
				// The click arrives after the toggle, so isChecked is the new state; only checking
				// starts the pinned-follow-up lookup.
				if(((CheckBox) v).isChecked()){
					new GetIsExistUpInfoTask().execute();
				}else{
					((CheckBox) v).setChecked(false);
				}
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * 标题栏左侧监听
	 */
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		Analytics.trackEvent("搜房帮-"+ UtilsLog.version +"-A-电商-写跟进页-房源", "点击", "取消", 1);
	}
	
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-"+ UtilsLog.version +"-A-电商-写跟进页-房源", "点击", "完成", 1);
		// Saving starts only when validation passes; otherwise checkInput has already shown a
		// toast and focused the field.
		if (checkInput()) {
			saveFollow();
		}
	}

	/**
	 * 检查输入内容
	 */
	private boolean checkInput() {
		// Every value is copied before validation, so the fields are updated even when the check
		// fails.
		followContent = et_follow_content.getText().toString();
		isUp = cb_isup.isChecked() ? "1" : "0";
		companyShortName = tv_companyshortname.getText().toString();
		saledPrice = et_saledprice.getText().toString();
		newOwnerName = et_newownername.getText().toString();
		newOwnerPhone = et_newownerphone.getText().toString();
		
		boolean isLegal = true;// 合法性判断,默认合法
		// Checks run in order: a result must be chosen, then rules for that type; codes other than
		// "1" and "2" need nothing more.
		if (StringUtils.isNullOrEmpty(followResult)) {
			Utils.toast(mContext, "请选择一个跟进结果");
			lv_option_follow_result.requestFocus();
			return false;
		}else{
			if(followResult.equals("1")){//选择在售跟进
				// Length is counted after trim, so "  abcdefgh  " has 8 characters and is
				// rejected.
				if (et_follow_content.getText().toString().trim().length() < 10) {
					Utils.toast(mContext, "跟进内容不能少于10字！");
					et_follow_content.requestFocus();
					return false;
				}
			}else if(followResult.equals("2")){//房子已卖，需填写出售公司和出售价格
				 // The company text can only come from the picker dialog, which writes into
				 // tv_companyshortname.
				 if(StringUtils.isNullOrEmpty(companyShortName)){
					 Utils.toast(mContext, "请填写出售公司");
					 tv_companyshortname.requestFocus();
				 	return false;
				}
				 if(StringUtils.isNullOrEmpty(saledPrice)){
					 Utils.toast(mContext, "请填写房源的出售价格");
					 et_saledprice.requestFocus();
					 return false;
					}
			}
		} 
		
		return isLegal;
	}

	/**
	 * 弹出一个列表对话框
	 * @param title 标题
	 * @param arr 要显示的数组
	 * @param tv  要填充的TextView
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		// The soft keyboard is hidden so it does not cover the list dialog.
		Utils.hideSoftKeyBoard(EB_FollowHouseActivity.this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * Returns the index of the first entry equal to s, or -1 if arr or s is null or nothing
	 * matches; for {"A","B"} and "B" it returns 1, and -1 leaves the dialog with nothing
	 * preselected.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr == null || s == null) {
			return position;
		}
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a valid index writes a name and updates the checkbox visibility.
						if (-1 < which) {
							tv.setText(arr[which]);
							checkSelect(tv);
						}
						dialog.dismiss();
					}
				}).show();
	}

	private void checkSelect(TextView tv) {
		// Runs only when the checkbox is enabled; the chosen text hides it if it equals either of
		// two fixed labels and shows it otherwise.
		if ("1".equals(isshowup)) {
			String str = tv.getText().toString();
			if (str.equals("无效沟通") || str.equals("暂不出售")) {
				cb_isup.setVisibility(View.GONE);
			}else{
				cb_isup.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Reverse lookup that returns the first key whose value equals text, or null for empty text, a
	 * null map or no match; with duplicate values the key chosen depends on HashMap iteration
	 * order.
	 */
	private String getIndexByText(String text, HashMap<String, String> map) {
		if (StringUtils.isNullOrEmpty(text) || map == null) {
			return null;
		}

		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		String key = null;
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
			if (StringUtils.equals(text, entry.getValue())) {
				key = entry.getKey();
				break;
			}
		}
		return key;
	}

	/**
	 * Plain lookup by key, returning null for an empty index or a null map.
	 */
	private String getTextByIndex(String index, HashMap<String, String> map) {
		if (StringUtils.isNullOrEmpty(index) || map == null) {
			return null;
		}
		return map.get(index);
	}
	
	/**
	 * 跟进结果适配器
	 *
	 */
	private class OptionFollowResultAdapter extends BaseListAdapter<OptionFollowResultItem>{

		public OptionFollowResultAdapter(Context context,List<OptionFollowResultItem> mValues) {
			super(context, mValues);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			// A new row inflates its layout and keeps its views in a ViewHolder tag; a recycled
			// row reuses them.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.option_follow_result_item, null);
				holder.tv_result = (TextView)convertView.findViewById(R.id.tv_option_title);
				holder.iv_checkmark = (ImageView)convertView.findViewById(R.id.iv_checkmark);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The listener is set again on every bind, so a recycled row always acts on the item
			// it now shows.
			final OptionFollowResultItem item = mValues.get(position);
			holder.tv_result.setText(item.result);
			if(item.isChecked){
				holder.iv_checkmark.setVisibility(View.VISIBLE);
			}else{
				holder.iv_checkmark.setVisibility(View.INVISIBLE);
			}
			final ViewHolder holder1 = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an unchecked row clears every flag and marks itself; the redraw asked
					// for by notifyDataSetChanged happens later, so the flag set next is what the
					// rows show.
					if(holder1.iv_checkmark.getVisibility()!=View.VISIBLE){
						holder1.iv_checkmark.setVisibility(View.VISIBLE);
						clearOptionFollowResultChecked(mValues);
						item.isChecked = true;
					}
					followResult = item.type;
					// Type "2" shows the sold-house section and any other type hides it; values
					// typed there are still read by checkInput.
					if("2".equals(followResult)){
						 ll_house_sold.setVisibility(View.VISIBLE);
					}else{
						ll_house_sold.setVisibility(View.GONE);
					}
				}
			});
			
			
			return convertView;
		}
		public class ViewHolder{
			public TextView tv_result;
			public ImageView iv_checkmark;
		}
		
	}
	
	/**
	 * Holds one result row: a label for display, a type code for the server, and the checkmark
	 * flag, which is set on at most one row after a selection.
	 */
	public class OptionFollowResultItem{
		String result = "";//跟进结果名称
		String type = "";//跟进结果类型
		boolean isChecked;// 是否被选中
		public OptionFollowResultItem(String result,String type,boolean isChecked){
			this.result = result;
			this.type = type;
			this.isChecked = isChecked;
		}
	}
	
	/**
	 * A null list is skipped; otherwise every flag is cleared and the list is redrawn.
	 */
	private void clearOptionFollowResultChecked(List<OptionFollowResultItem> list){
		if(list!=null){
			for(OptionFollowResultItem item : list){
				item.isChecked = false;
			}
			optionAdapter.notifyDataSetChanged();
		}
	}
	private class TextListener implements TextWatcher{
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
			// Logs an analytics event after every edit to the follow-up text.
			Analytics.trackEvent("搜房帮-"+ UtilsLog.version +"-A-电商-写跟进页-房源", "点击", "输入跟进内容", 1);
		}
		
	}

}
