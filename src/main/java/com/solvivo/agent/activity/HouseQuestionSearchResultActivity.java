/*
 * Shows paged search results for the keyword passed in the "keyword" extra. initData fills the
 * edit box and starts the first SearchResultAsync. Each run posts an askSearch request with the
 * current start offset and pagesize. Its onPostExecute appends the hits to list, advances page and
 * start, and decides whether the "load more" footer stays. The fields start, page, isloading and
 * list are shared by these runs and by the footer and retry handlers, so each new task continues
 * from where the last successful one stopped. Submitting from the keyboard reopens this same
 * screen with the new text, saves it to the shared history and finishes the current one.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.AskSearchResult;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseQuestionSearchResultActivity extends BaseActivity{
	private ImageView iv_delete;
	private EditText et_keyword;
	private NewPullToRefreshListView lv_search_result;
	private String keyword;
	private TextView tv_more,tv_header_left;
	private ProgressBar pb_loading;
	private TextView tv_nodata;
	private LinearLayout ll_err;
	private Dialog dialog;
	private int pagesize = AgentConstants.PAGE_SIZE;
	private ArrayList<AskSearchResult> list;
	private SearchResultAdapter adapter;
	private View footView;
	/**
	 * start is the item offset sent to the server and page is the 1-based number of the next page;
	 * both advance only after a result with a positive count.
	 */
	private int start = 0,page = 1;
	/**
	 * When true, the next task shows a blocking progress dialog; the footer sets it false so
	 * paging shows only the footer spinner, and any non-null result sets it back.
	 */
	private boolean isloading = true;
	/**
	 * Same preference name and key as in HouseQuestionSearchActivity, so both screens share one
	 * history.
	 */
	public static final String SEARCH_HISTORY="search_history";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.ask_search_result);
		setTitle("搜索");
		initView();
		initData();
		registerListener();
	}

	private void initView(){
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		lv_search_result = (NewPullToRefreshListView) findViewById(R.id.lv_search_result);
		footView = View.inflate(mContext, R.layout.zf_more, null);
		tv_more = (TextView) footView.findViewById(R.id.tv_more);
		tv_more.setText("点击加载更多");
		pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_err = (LinearLayout) findViewById(R.id.ll_err);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
	}
	private void initData(){
		// A missing or empty extra leaves keyword null, and it is sent as the q parameter as it
		// is.
		if(!StringUtils.isNullOrEmpty(getIntent().getStringExtra("keyword"))){
			keyword = getIntent().getStringExtra("keyword").toString();
		}
		list = new ArrayList<AskSearchResult>();
		adapter = new HouseQuestionSearchResultActivity.SearchResultAdapter(mContext, list);
		lv_search_result.setAdapter(adapter);
		
		et_keyword.setText(keyword);
		if(keyword != null){
			et_keyword.setSelection(keyword.length());
		}
		// Requests the first page; isloading is still true here, so the dialog is shown.
		new HouseQuestionSearchResultActivity.SearchResultAsync().execute();

	}
	private void registerListener(){
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the box goes back to the search entry screen instead of searching here.
				et_keyword.setText("");
				Intent intent = new Intent();
				intent.setClass(mContext, HouseQuestionSearchActivity.class);
				startActivity(intent);
				finish();
			}
		});
		footView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载...");
				isloading = false;
				// Uses the current start and page, so a retry after a failed page asks for the
				// same offset again.
				new HouseQuestionSearchResultActivity.SearchResultAsync().execute();
			}
		});
		ll_err.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retries with the unchanged start offset, since a failed load does not advance
				// it.
				new HouseQuestionSearchResultActivity.SearchResultAsync().execute();
			}
		});
		tv_header_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, HouseQuestionListActivity.class);
				finish();
			}
		});
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			    // Fires on the IME send action or on a hardware Enter key-down; returning false
			    // lets the editor continue its default handling.
			    if (actionId == EditorInfo.IME_ACTION_SEND 
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
			    	Intent intent = new Intent();
					intent.setClass(mContext, HouseQuestionSearchResultActivity.class);
					// The text is passed untrimmed here, while saveSearchHistory stores the
					// trimmed form.
					intent.putExtra("keyword", et_keyword.getText().toString());
					startActivity(intent);
					saveSearchHistory();
					finish();
                }
				return false;
			}
		});
	}
	class SearchResultAsync extends AsyncTask<Void, Void, QueryResult2<AskSearchResult>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skipped while a dialog is already showing or the activity is finishing, so repeated
			// taps do not stack dialogs or attach one to a closing window.
			if (isloading && (dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult2<AskSearchResult> doInBackground(Void... params) {
			QueryResult2<AskSearchResult> queryResult2ByPullXml = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "askSearch");
			// messagename, state and sort are fixed; only city, start, limit and q vary between
			// calls.
			map.put("city", mApp.getUserInfo().city);
			map.put("state", "0");
			map.put("start", start + "");
			map.put("limit", pagesize+"");
			map.put("sort", 5+"");
			map.put("q",keyword);

			try {
				// Any exception is printed and leaves the result null, which onPostExecute treats
				// as a failed load.
				queryResult2ByPullXml = AgentApi.getQueryResult2ByPullXml(map, "hit", AskSearchResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult2ByPullXml;
		}
		
		@Override
		protected void onPostExecute(QueryResult2<AskSearchResult> result) {
			super.onPostExecute(result);
			lv_search_result.onRefreshComplete();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				isloading = true;
				// count is the server's total number of hits, not the size of this page; a
				// negative value falls through to the error branch below.
				int count = Integer.parseInt(result.count);
				if (count == 0) {
					tv_nodata.setVisibility(View.VISIBLE);
					ll_err.setVisibility(View.GONE);
				} else if (count > 0) {
					tv_nodata.setVisibility(View.GONE);
					ll_err.setVisibility(View.GONE);
					// Footer rule, e.g. with pagesize 20 and count 45: pages 1 and 2 are full and
					// 20*1 and 20*2 are below 45, so the footer stays; page 3 returns 5 items and
					// the footer is removed. With count 40, page 2 is full but 40 is not below 40,
					// so the last branch removes it.
					if (result.getList().size() < pagesize) {
						lv_search_result.removeFooterView(footView);
					} else if (pagesize * page < count) {
						if (lv_search_result.getFooterViewsCount() < 1) {
							lv_search_result.addFooterView(footView);
						}
						tv_more.setText("点击加载更多");
						pb_loading.setVisibility(View.GONE);
					} else {
						lv_search_result.removeFooterView(footView);
					}
					list.addAll(result.getList());
					adapter.update(list);
					lv_search_result.onRefreshComplete();
					page++;
					// The offset advances by 20 each time, regardless of pagesize or of how many
					// items arrived.
					start += 20;
				} else {
					ll_err.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
				}
			} else {
				// A failure on the first page shows the error view; later failures keep the loaded
				// rows and turn the footer into a retry prompt.
				if (page == 1) {
					ll_err.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}
	
	class SearchResultAdapter extends BaseListAdapter<AskSearchResult>{

		public SearchResultAdapter(Context context, List<AskSearchResult> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			// Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs
			// only when a new row is inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ask_search_result_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_answercount = (TextView) convertView.findViewById(R.id.tv_answercount);
				holder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
				holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
				holder.iv_answercount = (ImageView) convertView.findViewById(R.id.iv_answercount);
				holder.iv_answer = (ImageView) convertView.findViewById(R.id.iv_answer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the activity's list field directly.
			final AskSearchResult ask = list.get(position);
			if (ask == null) {
				return convertView;
			}
			if(!StringUtils.isNullOrEmpty(ask.title)){
				holder.tv_title.setText(ask.title);
			}else{
				holder.tv_title.setText("");
			}
			if(!StringUtils.isNullOrEmpty(ask.tag)){
				holder.iv_tag.setVisibility(View.VISIBLE);
				// Show at most the first three tags
				String tag = "";
				// Tags are separated by ';' and at most three are shown, each followed by two
				// spaces: "a;b;c;d" shows "a  b  c  ".
				String newstr = new String(ask.tag.toString());
				String[] newstr2 = newstr.split(";");
				for(int i=0;i<(newstr2.length>3?3:newstr2.length);i++){
					tag = tag+newstr2[i]+"  ";
					holder.tv_tag.setText(tag);
				}
				// A tag of just ";" splits into no parts, so nothing was written above; the tag
				// icon is hidden and the text cleared.
				if(";".equals(ask.tag)){
					holder.iv_tag.setVisibility(View.GONE);
					holder.tv_tag.setText("");
				}
			}else{
				holder.iv_tag.setVisibility(View.GONE);
				holder.tv_tag.setText("");			
			}
			if(!StringUtils.isNullOrEmpty(ask.date)){
				// Keeps the first 16 characters, so a non-empty date must be at least that long.
				String newdate = ask.date.substring(0,16);
				holder.tv_date.setText(newdate);
			}else{
				holder.tv_date.setText("");
			}
			if(!StringUtils.isNullOrEmpty(ask.answercount)){
				holder.tv_answercount.setText(ask.answercount);
			}else{
				holder.tv_answercount.setText("");
			}
			convertView.setBackgroundResource(R.drawable.shape_middle);
			// Listeners are set again on every bind so a recycled row opens the item it currently
			// shows; the row opens details with nowanswer "list", and the answer button uses
			// "now".
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String askid = ask.id.toString();
					Intent intent = new Intent();
					intent.setClass(mContext, HouseQuestionDetailActivity.class);
					intent.putExtra("askid", askid);
					intent.putExtra("nowanswer", "list");
					startActivity(intent);
				}
			});
			holder.tv_answer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String askid = ask.id.toString();
					Intent intent = new Intent();
					intent.setClass(mContext, HouseQuestionDetailActivity.class);
					intent.putExtra("askid", askid);
					intent.putExtra("nowanswer", "now");
					startActivity(intent);
				}
			});
			return convertView;
		}		
		class ViewHolder {
			private TextView tv_title,tv_tag,tv_date,tv_answercount,tv_answer;
			private ImageView iv_tag,iv_answercount,iv_answer;
		}
	}
	
	// Moves the current keyword to the front of the comma-separated history
	private void saveSearchHistory(){
		// Same logic as in HouseQuestionSearchActivity: stored "a,b," with text "a" stays [a, b]
		// and is rewritten as "a,b,", while a new text "c" gives "c,a,b,".
		String text = et_keyword.getText().toString().trim();
		if(text.length()>=1){
			SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
			String[] tmpHistory = sp.getString(SEARCH_HISTORY, "").split(",");
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
			if(history.size()>0){
				for(int i=0;i<history.size();i++){
					if(text.equals(history.get(i))){
						history.remove(i);
						break;
					}
				}
				
				history.add(0, text);
			}
			if(history.size()>0){
				StringBuilder sb = new StringBuilder();
				for(int i=0;i<history.size();i++){
					sb.append(history.get(i)+",");
				}
				sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
			}else{
				sp.edit().putString(SEARCH_HISTORY, text+",").commit();
			}
			
		}
	}
}
