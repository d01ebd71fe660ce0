/*
 * Lets the user pick a project by keyword search and returns the pick to the calling screen once
 * the server says it can be bid on. Each edit to the search box with non-empty text runs
 * MySearchAsyncTask, which replaces mDatas and refreshes MyAdapter. Tapping a row stores newcode
 * and mainnames and runs IsBidAsyncTask, whose request name comes from messagename, set by
 * getDatas from the intent's "type" extra. The result either finishes the screen with RESULT_OK,
 * shows the unsupported-project dialog, or shows a toast.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.BidProjInfoEntity;
import com.solvivo.agent.entity.EsfbgRemindEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择楼盘
 */
public class SearchProListActivity extends BaseActivity {
	private EditText et_keyword_search;
	private ImageView iv_icon_back;
	private ListView search_list_client;
	private ImageView search_iv_delete;
	/**
	 * Trimmed keyword written by search() on the UI thread and read by MySearchAsyncTask in the
	 * background.
	 */
	private String key;
	
    private RelativeLayout rl_no_data;

	/**
	 * The adapter reads this field on every call, so replacing the reference after a search is
	 * enough for the next notifyDataSetChanged to show the new list.
	 */
	private List<EsfbgRemindEntity> mDatas = new ArrayList<EsfbgRemindEntity>();

	private MyAdapter adapter;
	/**
	 * Set from the tapped row just before the bid check; mainnames goes back to the caller as
	 * "projName".
	 */
	private String newcode;
	private String mainnames;
	private String messagename;//用于区分请求接口。
	/**
	 * Progress dialog owned by IsBidAsyncTask, dismissed when it completes or when the activity is
	 * destroyed.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_prolist);
		initView();
		setOnListener();
		// Must run before any row tap, because IsBidAsyncTask sends messagename as its request
		// name.
		getDatas();
	}
	/**
	 * 注册监听器
	 */
	private void setOnListener() {
		iv_icon_back.setOnClickListener(this);
		search_iv_delete.setOnClickListener(this);// 清除按钮
		et_keyword_search.addTextChangedListener(new TextListener());
	}
	private void initView() {
		iv_icon_back = (ImageView) findViewById(R.id.iv_icon_back);
		et_keyword_search = (EditText) findViewById(R.id.et_keyword_search);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		search_iv_delete = (ImageView) findViewById(R.id.search_iv_delete);
		search_list_client = (ListView) findViewById(R.id.search_list_client);
		
		adapter = new MyAdapter();
		search_list_client.setAdapter(adapter);
	}
	private void getDatas() {
		String flag = getIntent().getStringExtra("type");
		// "yyjp" maps to GetAppointSelProjInfo and "ksjp" to GetBidSelProjInfo; a missing or other
		// value leaves messagename null.
		if((!StringUtils.isNullOrEmpty(flag)) && "yyjp".equals(flag)){
			messagename="GetAppointSelProjInfo";
		}else if((!StringUtils.isNullOrEmpty(flag)) && "ksjp".equals(flag)){
			messagename="GetBidSelProjInfo";
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-详情-新房推广楼盘搜索页");
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_icon_back:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-详情-新房推广楼盘搜索页", "点击", "返回上个页面");
			finish();
			break;
		case R.id.search_iv_delete:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-详情-新房推广楼盘搜索页", "点击", "请客搜索楼盘的关键字");
			// 清空搜索输入框
			et_keyword_search.setText("");
			break;

		default:
			break;
		}
	}
	// 搜索
	private void search() {
		// The watcher checks the untrimmed length, so input of only spaces still searches here
		// with an empty key.
		key = et_keyword_search.getText().toString().trim();
		new MySearchAsyncTask().execute();
	}
	
	/**
	 * Shown when the chosen project is flagged as already having a bid or the server answers
	 * "-1201".
	 */
	private void popupMethod() {
		new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您选择的楼盘暂时不支持竞标推\n广，请选择其它楼盘;")
			.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
	}
	/**
	 * 是否可以参加竞标
	 *
	 */
	class IsBidAsyncTask extends AsyncTask<String, Void, BidProjInfoEntity> {
		@Override
		protected void onPreExecute() {
			// 数据查询进度条
			super.onPreExecute();
			mDialog=Utils.showProcessDialog(SearchProListActivity.this, "正在加载...");
		}

		@Override
		protected BidProjInfoEntity doInBackground(String... params) {
			BidProjInfoEntity entity = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", messagename);
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("newcode", params[0]);
				
				entity = AgentApi.getBeanByPullXml(map, BidProjInfoEntity.class);

			} catch (Exception e) {
				// Any failure yields null, which onPostExecute reports as a network failure.
				entity = null;
				UtilsLog.w(this.getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return entity;

		}

		@Override
		protected void onPostExecute(BidProjInfoEntity result) {
			super.onPostExecute(result);
			// 数据查询进度条
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			// Trace: result "1" with ishavebid false returns the project; "1" with ishavebid true,
			// or "-1201", shows the dialog; any other code toasts the server message.
			if (result != null) {
				if ("1".equals(result.result)) {
					if(result.ishavebid){
						popupMethod();
					}else{
						Intent intent = new Intent();
						intent.putExtra("projName", mainnames);
						intent.putExtra("date", result.appointbegindatestr);
						// The whole entity travels back in the intent, which compiles only because
						// its type is Serializable or Parcelable.
						intent.putExtra("bidProInfo", result);
						
						setResult(RESULT_OK, intent);
						finish();
							
					}
				}else if("-1201".equals(result.result)){
					popupMethod();
				}else {
					Utils.toast(SearchProListActivity.this, result.message);
				}
					
			} else {
				Utils.toastFailNet(SearchProListActivity.this);
			}
		}

	}

	// 适配器
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when convertView is null, and its
			// TextView is cached in the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.search_prolist_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv_search_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			} 
			EsfbgRemindEntity info = mDatas.get(position);
			
			// isuse "0" turns the row grey and adds a suffix, e.g. mainnames "A" and aliasnames
			// "B" give "A ( B )  暂不支持竞标"; any other value, null included, shows the normal dark
			// text.
			if ("0".equals(info.isuse)) {//不可用楼盘置灰
				holder.textView.setTextColor(Color.parseColor("#757575"));
				if (!StringUtils.isNullOrEmpty(info.aliasnames)) {
					holder.textView.setText(info.mainnames+" ( " + info.aliasnames+" )"+"  暂不支持竞标");
				} else {
					holder.textView.setText(info.mainnames+"  暂不支持竞标");
				}
			}else{
				holder.textView.setTextColor(Color.parseColor("#212121"));
				if (!StringUtils.isNullOrEmpty(info.aliasnames)) {
					holder.textView.setText(info.mainnames+" ( " + info.aliasnames+" )");
				} else {
					holder.textView.setText(info.mainnames);
				}
			}
			// A new listener is bound each time the view is reused so it captures the current
			// position; greyed rows stay clickable and still run the bid check.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					newcode = mDatas.get(position).newcode;
					mainnames = mDatas.get(position).mainnames;
					new IsBidAsyncTask().execute(newcode,mainnames);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	// 搜索
	private final class MySearchAsyncTask extends
			AsyncTask<Void, Void, QueryResult<EsfbgRemindEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<EsfbgRemindEntity> doInBackground(Void... params) {
			QueryResult<EsfbgRemindEntity> pList = null;
			Map<String, String> paramMap = new HashMap<String, String>();
			try {

				paramMap.put("messagename","GetXfbSearchProj");
				paramMap.put("city", mApp.getUserInfo().city);
				paramMap.put("projkey", key);
								
				// Parses each "xfbsearchprojmodel" element of the XML reply into an
				// EsfbgRemindEntity.
				pList = AgentApi.getQueryResultByPullXml(paramMap, "xfbsearchprojmodel", EsfbgRemindEntity.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return pList;
		}

		@Override
		protected void onPostExecute(QueryResult<EsfbgRemindEntity> results) {
		

			if (results != null) {

				// The old list is replaced, not merged, so each search shows only its own matches.
				mDatas = results.getList();
				adapter.notifyDataSetChanged();
				if (mDatas.size()==0) {
					rl_no_data.setVisibility(View.VISIBLE);
				} else {
					rl_no_data.setVisibility(View.GONE);
				}
			} else {
				// On a failed request the previous list stays on screen.
				Utils.toastFailNet(SearchProListActivity.this);
			}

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
			int count = s.length();
			// 长度大于0时进行搜索 
			if (count > 0 ) {
				search();
			} else {
				// Empty box: the current list is cleared in place and no request is made.
				mDatas.clear();
				adapter.notifyDataSetChanged();
				rl_no_data.setVisibility(View.GONE);
				
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A bid check still pending at destroy time would otherwise leave its progress dialog
		// attached to a finished activity.
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

}
