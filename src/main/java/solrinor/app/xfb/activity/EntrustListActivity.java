/*
 * Lists the properties assigned to the current user from 394.aspx, fifty per page, with a search
 * box that filters by the typed mobile text. Every load runs through GetEntrustAsy, which reads
 * the shared page, pagesize and search text. Its onPostExecute either replaces or appends to
 * entrustInfos and decides whether a loading footer and a next page follow. The scroll listener
 * then starts that next page when the list reaches its end. Clearing entrustInfos and resetting
 * page to 1 before a task starts is what turns a load into a fresh first page rather than an
 * append.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.adapter.EntrustListAdapter;
import solrinor.app.xfb.entity.EntrustInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;

/**
 * 帮你买房选房源
 * 
 */
public class EntrustListActivity extends BaseActivity {
	private ListView pull_list_entrust;
	private EditText et_search;
	private LayoutInflater inflater;
	private View moreView;

	private LinearLayout ll_header_left,ll_error,ll_search_entrust;
	private TextView tv_more_text,tv_none_mobile;
	private RelativeLayout rl_search_entrust;
	private RelativeLayout rl_searchs_entrust;
	private TextView tv_cancle;
	/**
	 * Total reported by the server; the previous value is kept when a response carries no count.
	 */
	public int count = 0;
	private boolean isSearch = false;

	private EntrustListAdapter entrustAdapter;
	private ArrayList<EntrustInfo> entrustInfos = new ArrayList<EntrustInfo>();
	/**
	 * Page to request next; onPostExecute increments it when it adds the footer, so it already
	 * points at the following page before that page is fetched.
	 */
	public int page = 1;
	public int pagesize = 50;

	/**
	 * Stays true until a detail screen returns RESULT_OK; after that onResume no longer reloads,
	 * and nothing sets it back to true.
	 */
	private Boolean isFirst = true;
	/**
	 * True while a GetEntrustAsy is running, which keeps the scroll listener from starting a
	 * second page request.
	 */
	public boolean isJudgeLoading = false;
	private boolean isLastRow = false;
	/**
	 * True while the search box is open: loads show no progress dialog, and paging relies on full
	 * pages instead of the server count.
	 */
	private boolean isSearchKuang=false;
	/**
	 * Set when a footer was added, or a later page failed, so that scrolling to the end may
	 * request a further page.
	 */
	private boolean pageLoding=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_entrust_list);

		setTitle("帮你买房");
		initview();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume while isFirst holds, including the first resume
		// after onCreate.
		if (isFirst) {
			entrustInfos.clear();
			page = 1;
			new GetEntrustAsy().execute("394.aspx");
		}
	}

	private void initview() {
		ll_error=(LinearLayout)findViewById(R.id.ll_error);
		pull_list_entrust = (ListView) findViewById(R.id.pull_list_entrust);
		rl_search_entrust = (RelativeLayout) findViewById(R.id.rl_search_entrust);
		rl_searchs_entrust = (RelativeLayout) findViewById(R.id.rl_searchs_entrust);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		moreView = inflater.inflate(R.layout.xfb_more, null);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		moreView.setBackgroundColor(getResources().getColor(R.color.white));
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
		tv_none_mobile=(TextView)findViewById(R.id.tv_none_mobile);
		ll_search_entrust=(LinearLayout)findViewById(R.id.ll_search_entrust);
		pull_list_entrust.setOnScrollListener(onScrollListener);
		entrustAdapter = new EntrustListAdapter(mContext, entrustInfos);
		pull_list_entrust.setAdapter(entrustAdapter);
	}

	private void registerListener() {
		ll_error.setOnClickListener(this);
		rl_search_entrust.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		rl_searchs_entrust.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			// Every edit drops the footer and existing rows and starts a new first-page query,
			// since the request sends the box's text as mobile.
			@Override
			public void afterTextChanged(Editable s) {
				if (pull_list_entrust.getFooterViewsCount() > 0) {
					pull_list_entrust.removeFooterView(moreView);
				}
				entrustInfos.clear();
				isSearch = true;
				page = 1;
				new GetEntrustAsy().execute("394.aspx");
			}
		});
		pull_list_entrust.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Positions at or past the data size belong to the footer row, so tapping it does
				// nothing.
				if (position >= entrustInfos.size()) {
					return;
				}
				Intent intent = new Intent(mContext, EntrustDetailActivity.class);
				intent.putExtra("cid", entrustInfos.get(position).did);
				startActivityForResult(intent, 10);
			}
		});
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error:
			entrustInfos.clear();
			page = 1;
			new GetEntrustAsy().execute("394.aspx");
			break;
		case R.id.rl_search_entrust:
			isSearchKuang=true;
			rl_search_entrust.setVisibility(View.GONE);
			rl_searchs_entrust.setVisibility(View.VISIBLE);
			et_search.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			et_search.setFocusable(true);
			break;
		case R.id.rl_searchs_entrust:
			isSearchKuang=true;
			et_search.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			et_search.setFocusable(true);
			break;
		// Closing search clears the text and hides the keyboard, then reloads page 1 without a
		// filter. isSearchKuang is cleared first, so that load shows the dialog and pages by the
		// server count.
		case R.id.tv_cancle:
			if (pull_list_entrust.getFooterViewsCount() > 0) {
				pull_list_entrust.removeFooterView(moreView);
			}
			isSearchKuang=false;
			et_search.setText("");
			rl_search_entrust.setVisibility(View.VISIBLE);
			rl_searchs_entrust.setVisibility(View.GONE);
			et_search.requestFocus();
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			entrustInfos.clear();
			page = 1;
			new GetEntrustAsy().execute("394.aspx");
			break;
		}
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A new page starts only when the list end is visible, a further page is expected and
			// no task is running. pageLoding is cleared so that one scroll does not queue the same
			// page twice.
			if (isLastRow && pageLoding) {
				if (!isJudgeLoading) {
					new GetEntrustAsy().execute("394.aspx");
					pageLoding=false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// For example, 10 rows visible from index 45 of 55 total (50 items plus footer) gives
			// 55 >= 55, which marks the last row.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			isFirst = false;
			break;

		default:
			break;
		}
	}

	class GetEntrustAsy extends AsyncTask<String, Void, QueryScoreResult<EntrustInfo>> {
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && EntrustListActivity.this != null && !EntrustListActivity.this.isFinishing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isSearchKuang){
				dialog = Utils.showProcessDialog(mContext, "数据获取中，请稍候...");
			}
			isJudgeLoading = true;
		}

		@Override
		protected QueryScoreResult<EntrustInfo> doInBackground(String... params) {
			QueryScoreResult<EntrustInfo> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("zygw_id", mApp.getUserInfo_Xfb().userid);
				// The search text is read when the background work runs, so the request reflects
				// the box's content at that moment, not when the task was created.
				map.put("mobile", et_search.getText().toString());
				map.put("page", page + "");
				map.put("pagesize", pagesize + "");

				result = HttpApi.getQueryScoreResultByPullXml(params[0], map, "one",EntrustInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<EntrustInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && EntrustListActivity.this != null && !EntrustListActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			// pageLoding is cleared on every result; a failed later page sets it again below so
			// scrolling retries that page.
			pageLoding=false;
			if (result != null) {
				if ("20000".equals(result.result)||"2000".equals(result.result)) {
					ll_error.setVisibility(View.GONE);
					if (!StringUtils.isNullOrEmpty(result.count)) {
						count = Integer.valueOf(result.count);
					}
					// Page 1 swaps in the returned list object itself; later pages append to the
					// current list, and the adapter is handed the result through updateDatas.
					if(page == 1){
						entrustInfos = result.getList();
					}else{
						entrustInfos.addAll(result.getList());
					}
					if(entrustInfos != null&&(entrustInfos.size()>0)){
						pull_list_entrust.setVisibility(View.VISIBLE);
						ll_search_entrust.setVisibility(View.VISIBLE);
						tv_none_mobile.setVisibility(View.GONE);
						
						entrustAdapter.updateDatas(entrustInfos);
						// The footer is always removed, then re-added only if another page is
						// expected, so at most one footer exists.
						if (pull_list_entrust.getFooterViewsCount() > 0) {
							pull_list_entrust.removeFooterView(moreView);
						}
						if(isSearchKuang){
							// In search mode a full page of 50 is the only sign that more may
							// follow, so a last page of exactly 50 still adds a footer, and its
							// next request comes back empty.
							if (pull_list_entrust.getFooterViewsCount() == 0 && result.getList().size() == pagesize) {
								pull_list_entrust.addFooterView(moreView);
								tv_more_text.setText("加载中...");
								page++;
								pageLoding=true;
							}
						}else{
							// Outside search the server count decides. With count 120, page 1
							// gives 50 rows and 120 > 50, so page becomes 2. Page 2 gives 100 and
							// 120 > 100, so page becomes 3. Page 3 gives 120, which is not below
							// 120, so no footer follows.
							if (pull_list_entrust.getFooterViewsCount() == 0&&entrustInfos.size() < count&&count>page*pagesize) {
								pull_list_entrust.addFooterView(moreView);
								tv_more_text.setText("加载中...");
								page++;
								pageLoding=true;
							}
						}
					}else{
						// An empty first page shows a message that depends on search mode; an
						// empty later page just removes the footer.
						if(page ==1){
							pull_list_entrust.setVisibility(View.GONE);
							tv_none_mobile.setVisibility(View.VISIBLE);
							if(isSearchKuang){
								ll_search_entrust.setVisibility(View.VISIBLE);
								tv_none_mobile.setText("没有您要搜索的房源，请换个搜索条件试试！");
							}else{
								ll_search_entrust.setVisibility(View.GONE);
								tv_none_mobile.setText("暂时还没有房源哦!");
							}
						}else{
							if (pull_list_entrust.getFooterViewsCount() > 0) {
								pull_list_entrust.removeFooterView(moreView);
							}
						}
						
					}
				} else {
					// Other result codes show the server's message if it has one and change
					// nothing else.
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
				}

			} else {
				// The error panel appears only when the first page fails; a failed later page shows
				// a toast and can be retried by scrolling.
				if(page==1){
					ll_error.setVisibility(View.VISIBLE);
				}else{
					pageLoding=true;
				}
				Utils.toast(mContext, "网络加载失败，请重试！");
			}

			// Cleared last, so the scroll listener can start the next page only after this result
			// has set page and pageLoding.
			isJudgeLoading = false;
			isSearch = false;
		}
	}

}
