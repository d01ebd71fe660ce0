/*
 * Searches projects by keyword and returns the chosen one to the calling screen. Every edit to the
 * keyword field starts MySearchAsyncTask, whose result replaces mDatas and is rendered by
 * MyAdapter as a name followed by a colored purpose tag. Tapping a row stores its newcode and
 * mainnames and starts IsBidAsyncTask. That task queries bid info using the request name picked in
 * getDatas from the "type" extra, then either returns the project with RESULT_OK or shows a dialog
 * or toast. Both tasks deliver results on the main thread and share the activity's fields.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.BidProjInfoEntity;
import com.solvivo.agentcloud.entity.EsfbgRemindEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索楼盘页面
 * 
 */
public class SearchProListActivity extends BaseActivity {
	private ImageView iv_icon_back;// 左上角返回;
	private EditText et_keyword_search;// 楼盘关键字搜索；
	private ListView search_list_client;// 查询楼盘列表；
	private RelativeLayout rl_no_data;// 暂无数据；
	private ImageView search_iv_delete;
	/**
	 * Trimmed search text, set by search just before each MySearchAsyncTask runs and sent as
	 * projkey.
	 */
	private String key;
	/**
	 * Request name for the bid lookup, chosen in getDatas from the "type" extra; stays null for
	 * any type other than yyjp or ksjp.
	 */
	private String messagename;
	/**
	 * Rows shown by MyAdapter; replaced wholesale by each search result and cleared when the field
	 * empties.
	 */
	private List<EsfbgRemindEntity> mDatas = new ArrayList<EsfbgRemindEntity>();
	private MyAdapter adapter;
	/**
	 * newcode and mainnames hold the tapped row's values; mainnames is read again in
	 * IsBidAsyncTask.onPostExecute to build the result intent.
	 */
	private String newcode;
	private String mainnames;
	/**
	 * Progress dialog of the running bid lookup, dismissed in onPostExecute or onDestroy.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_prolist);
		initView();
		setOnListener();
		getDatas();
	}

	/**
	 * 绑定监听
	 */
	private void setOnListener() {
		iv_icon_back.setOnClickListener(this);
		search_iv_delete.setOnClickListener(this);
		// Every change to the keyword field goes through TextListener, which starts a search or
		// clears the list.
		et_keyword_search.addTextChangedListener(new TextListener());
	}

	/**
	 * 初始化控件
	 */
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
		String flag = getIntent().getStringExtra("type");// yyjp 预约竞拍，ksjp
															// 开始竞拍
		if (!StringUtils.isNullOrEmpty(flag) && "yyjp".equals(flag)) {
			messagename = "GetAppointSelProjInfo";
		} else if (!StringUtils.isNullOrEmpty(flag) && "ksjp".equals(flag)) {
			messagename = "GetBidSelProjInfo";
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logged on each onStart, so coming back to the screen counts as a new page view.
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
			// Emptying the field fires TextListener with empty text, which clears the list and
			// hides the no-data view.
			et_keyword_search.setText("");
			break;
		}
	}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Holder pattern: a view is inflated only when none is recycled; otherwise the cached
			// TextView is taken from the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.search_prolist_item, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_search_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EsfbgRemindEntity entity = mDatas.get(position);
			String name = new String();
			String pur = new String();
			// The label is name followed by purpose. Example: mainnames "A", aliasnames "B", isuse
			// "1" and purpose "住宅" give name "A ( B ) " of length 8, so the purpose spans run from
			// 8 to 10.
			if (!StringUtils.isNullOrEmpty(entity.purpose)) {
				pur = entity.purpose;
				boolean isFamousProject = true;
				// isuse "0" appends the not-supported notice and selects the second name color
				// below.
				if ("0".equals(entity.isuse)) {
					if (!StringUtils.isNullOrEmpty(entity.aliasnames)) {
						name = entity.mainnames + " ( " + entity.aliasnames
								+ " )  暂不支持竞标和绑定 ";
					} else {
						name = entity.mainnames + "  暂不支持竞标和绑定 ";
					}
					isFamousProject = false;
				} else {
					if (!StringUtils.isNullOrEmpty(entity.aliasnames)) {
						name = entity.mainnames + " ( " + entity.aliasnames
								+ " ) ";
					} else {
						name = entity.mainnames + " ";
					}
					isFamousProject = true;
				}
				SpannableStringBuilder spannableString = new SpannableStringBuilder(
						name + pur);
				// Each of the four known purposes gets its own background color over the purpose
				// text; any other purpose gets none but still gets the size and text color set
				// below.
				switch (entity.purpose) {
				case "住宅":
					spannableString
							.setSpan(new BackgroundColorSpan(0xfff36c60),
									name.length(),
									name.length() + pur.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case "别墅":
					spannableString
							.setSpan(new BackgroundColorSpan(0xffffb74d),
									name.length(),
									name.length() + pur.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case "商铺":
					spannableString
							.setSpan(new BackgroundColorSpan(0xffff7043),
									name.length(),
									name.length() + pur.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case "写字楼":
					spannableString
							.setSpan(new BackgroundColorSpan(0xff4dd0e1),
									name.length(),
									name.length() + pur.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				default:
					break;
				}
				// The name color covers 0 to name.length() - 1, leaving out the name's trailing
				// space.
				if (isFamousProject) {
					spannableString.setSpan(new ForegroundColorSpan(0xff212121),
							0, name.length() - 1,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					spannableString.setSpan(new ForegroundColorSpan(0xff757575),
							0, name.length() - 1,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				// Purpose text is drawn at 12dp (the true flag makes the size density-independent)
				// and in white, over the background chosen above.
				spannableString
						.setSpan(new AbsoluteSizeSpan(12, true), name.length(),
								name.length() + pur.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(0xffffffff),
						name.length(), name.length() + pur.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.textView.setText(spannableString);
			} else {
				// Without a purpose, name was never filled, so the row shows empty text.
				holder.textView.setText(name);
			}

			// The listener is set again on every bind, so a recycled view always acts on its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newcode = mDatas.get(position).newcode;
					mainnames = mDatas.get(position).mainnames;
					IsBidAsyncTask asyncTask = new IsBidAsyncTask();
					asyncTask.execute(newcode, mainnames);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	/**
	 * 查询系统是否已经竞价过楼盘
	 */
	class IsBidAsyncTask extends AsyncTask<String, Void, BidProjInfoEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(SearchProListActivity.this,
					"正在加载...");
		}

		@Override
		protected BidProjInfoEntity doInBackground(String... params) {
			BidProjInfoEntity bidProjInfoEntity = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Request fields come from the logged-in user in mApp; params[0] is the tapped
				// row's newcode.
				map.put("messagename", messagename);
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("newcode", params[0]);
				bidProjInfoEntity = AgentApi.getBeanByPullXml(map,
						BidProjInfoEntity.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return bidProjInfoEntity;
		}

		@Override
		protected void onPostExecute(BidProjInfoEntity bidProjInfoEntity) {
			super.onPostExecute(bidProjInfoEntity);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (bidProjInfoEntity != null) {
				// Result "1" with an existing bid, or result "-1201", shows the not-supported
				// dialog. Result "1" without a bid returns the project name, appointment start
				// date and the whole entity to the caller and closes. Any other result toasts the
				// server's message.
				if ("1".equals(bidProjInfoEntity.result)) {// 成功
					if (bidProjInfoEntity.ishavebid) {
						popupMethod();
						return;
					} else {
						Intent intent = new Intent();
						intent.putExtra("projName", mainnames);
						intent.putExtra("date",
								bidProjInfoEntity.appointbegindatestr);
						intent.putExtra("bidProInfo", bidProjInfoEntity);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else if ("-1201".equals(bidProjInfoEntity.result)) {
					popupMethod();
				} else {
					Utils.toast(SearchProListActivity.this,
							bidProjInfoEntity.message);
				}
			} else {
				Utils.toastFailNet(SearchProListActivity.this);
			}
		}

	}

	private final class MySearchAsyncTask extends
			AsyncTask<Void, Void, QueryResult<EsfbgRemindEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<EsfbgRemindEntity> doInBackground(Void... params) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			QueryResult<EsfbgRemindEntity> orderList = null;
			try {
				// Search request keyed by city and the trimmed keyword; results are parsed from
				// xfbsearchprojmodel elements.
				paramsMap.put("messagename", "GetXfbSearchProj");
				paramsMap.put("city", mApp.getUserInfo().city);
				paramsMap.put("projkey", key);
				orderList = AgentApi.getQueryResultByPullXml(paramsMap,
						"xfbsearchprojmodel", EsfbgRemindEntity.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
				orderList = null;
			}
			return orderList;
		}

		@Override
		protected void onPostExecute(QueryResult<EsfbgRemindEntity> orderList) {
			if (orderList != null) {
				// Replacing the list reference is enough because the adapter reads mDatas on every
				// call; the no-data view shows only for an empty result.
				mDatas = orderList.getList();
				adapter.notifyDataSetChanged();
				if (mDatas.size() == 0) {
					rl_no_data.setVisibility(View.VISIBLE);
				} else {
					rl_no_data.setVisibility(View.GONE);
				}
			} else {
				// A null result, produced by any exception in doInBackground, is reported as the
				// project not existing.
				Utils.toast(SearchProListActivity.this, "您搜索的楼盘不存在");
			}
		}
	}

	/**
	 * 弹出对话框
	 */
	private void popupMethod() {
		// Informational only: the single button just dismisses the dialog and the screen stays
		// open.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您选择的楼盘暂时不支持竞标推\n广，请选择其它楼盘;")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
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
			// Each edit that leaves text starts a new search; whitespace-only text still searches,
			// with an empty key after trimming.
			if (s.length() > 0) {
				search();
			} else {
				mDatas.clear();
				adapter.notifyDataSetChanged();
				rl_no_data.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 搜索楼盘关键字
	 */
	private void search() {
		key = et_keyword_search.getText().toString().trim();
		new MySearchAsyncTask().execute();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a lookup dialog that is still showing so it is not left attached to the
		// destroyed activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
