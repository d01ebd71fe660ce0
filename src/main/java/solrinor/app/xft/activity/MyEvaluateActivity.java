/*
 * Shows a paged list of the seller's evaluations, split into four tabs (all, good, neutral, bad)
 * chosen through a radio group. Tab switches, onResume and the retry button go through getView,
 * which cancels that tab's previous AsyncGetEvaluate and starts a new one. Pull-to-refresh and
 * scrolling to the bottom start a task directly. Each request builds its query from the shared
 * currentTag and currentPage. onPostExecute reads the flags isfirst, ispage and Isrefresh to
 * choose whether a dialog was shown, and whether to replace or append to the single shared list
 * and adapter.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.MyEvaluateAdapter;
import solrinor.app.xft.entity.MyEvaluate;
import solrinor.app.xft.entity.QueryResultMyEvaluate;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.SelleridAsyncTask;
import solrinor.app.xft.view.ProgressView;
import solrinor.app.xft.view.PullToRefreshListView;

/**
 * 我的卖新房评价
 */
public class MyEvaluateActivity extends BaseActivity {
	/**
	 * Number of tabs; each per-tab array below is sized by it and indexed by currentTag (0 to 3).
	 */
	private final int length = 4;
	private RadioButton[] rb = new RadioButton[length];
	/**
	 * Radio button ids in tab order; the index matched here becomes currentTag, which is also sent
	 * to the server as the evaluation type, so this order must match those type codes.
	 */
	private int[] rb_id = { R.id.rb1_evaluste, R.id.rb2_evaluste,
			R.id.rb3_evaluste, R.id.rb4_evaluste };
	private View[] view = new View[length];
	/**
	 * One-based page number per tab. It is reset to 1 on tab switch, refresh and resume,
	 * incremented by load-more, and decremented again when a load-more request fails.
	 */
	private int[] currentPage = new int[length];
	private ProgressView[] progressView = new ProgressView[length];
	private View[] progressbg = new View[length];
	private TextView[] textview_data = new TextView[length];
	private Button[] btn_load_error_refresh = new Button[length];
	private View[] btn_refresh = new Button[length];
	private int[] layout = { R.layout.xft_client_money_list,
			R.layout.xft_client_money_list, R.layout.xft_client_money_list,
			R.layout.xft_client_money_list };
	private String[] rb_name = { "全部", "好评", "中评", "差评" };
	private RadioGroup rg_evaluste;

	private PullToRefreshListView lv_evaluate = null;
	private MyEvaluateAdapter evaluateAdapter = null;

	/**
	 * One backing list shared by all tabs: a first-page result clears it and a load-more result
	 * appends to it.
	 */
	private ArrayList<MyEvaluate> listevaluateall = new ArrayList<MyEvaluate>();
	/**
	 * True while a load-more request is in flight; it suppresses the progress dialog and makes
	 * onPostExecute append instead of replace.
	 */
	private boolean ispage = false;
	private int currentTag = 0;
	private int pageSize = 20;
	/**
	 * Set before a tab-switch or resume load so that onPreExecute shows the blocking dialog;
	 * cleared once a non-refresh result arrives.
	 */
	private boolean isfirst = false;
	/**
	 * Set by pull-to-refresh so that onPostExecute takes the refresh branch and calls
	 * onRefreshComplete.
	 */
	private boolean Isrefresh = false;
	/**
	 * Per tab, true only when the last response held a full page, which lets the scroll listener
	 * request one more page.
	 */
	private boolean[] page = new boolean[length];

	private TextView loadMoreButton;

	private View more;
	private Dialog dialog;
	private View header;
	private TextView tv_listcount;
	private ImageView iv_message_not_one;
	private TextView tv_message_not_one;
	private LinearLayout ll_message_loading;
	private TextView tv_last_item;
	private boolean fir_bool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_myevaluate, 1);

		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-卖新房评价页");

		setTitle("返回", "我的卖新房评价", "规则");

		initView();
		registerListener();
		// A sellerid that is empty or "0" makes this start SelleridAsyncTask; each evaluation
		// request sends sellerid as a query parameter.
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)
				|| "0".equals(mApp.getUserInfo().sellerid)) {
			new SelleridAsyncTask(this, false).execute();
		}
	}

	private void initView() {
		rg_evaluste = (RadioGroup) findViewById(R.id.rg_evaluste);
		lv_evaluate = (PullToRefreshListView) findViewById(R.id.lv_evaluate);
		iv_message_not_one = (ImageView) findViewById(R.id.iv_message_not_one);
		tv_message_not_one = (TextView) findViewById(R.id.tv_message_not_one);
		// Each tab starts on page 1 with paging disabled; only the button at currentTag gets the
		// highlight colour, the rest are black.
		for (int i = 0; i < length; i++) {
			currentPage[i] = 1;
			page[i] = false;

			rb[i] = (RadioButton) findViewById(rb_id[i]);
			view[i] = LayoutInflater.from(mContext).inflate(
					R.layout.xft_evaluateactivity_list, null);
			progressbg[i] = view[i].findViewById(R.id.progressbg);
			btn_load_error_refresh[i] = (Button) progressbg[i]
					.findViewById(R.id.btn_refresh);
			textview_data[i] = (TextView) view[i]
					.findViewById(R.id.rankactivity_tv_no_data);
			textview_data[i].setText("");
			// The retry button inside each tab's inflated view is routed to this activity's
			// onClick.
			btn_load_error_refresh[i].setOnClickListener(this);
			progressView[i] = new ProgressView(progressbg[i]);
			rb[i].setText(rb_name[i]);
			if (i == currentTag) {
				rb[(currentTag)].setTextColor(getResources().getColor(
						R.color.myevalute_text_color));
			} else {
				rb[i].setTextColor(getResources().getColor(R.color.black));
			}
		}
		// Header showing the total count; it is attached to the list only after a non-empty
		// result.
		header = LayoutInflater.from(mContext).inflate(
				R.layout.xft_evaluate_list_count, null);
		tv_listcount = (TextView) header.findViewById(R.id.tv_listcount);
		setMoreView();
	}

	protected void setMoreView() {
		more = LayoutInflater.from(mContext).inflate(
				R.layout.xft_message_bottom, null);
		loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
		tv_last_item = (TextView) more.findViewById(R.id.tv_last_item);
	}

	private void registerListener() {

		// The initial button is checked before changeListener is registered, so this does not
		// trigger a load; the first load comes from onResume.
		rb[currentTag].setChecked(true);
		lv_evaluate.setOnScrollListener(onScrollListener);
		lv_evaluate.setonRefreshListener(refreshListener);
		rg_evaluste.setOnCheckedChangeListener(changeListener);
		baseLayout.head_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						EvaluateRegulateActivity.class);
				startActivityForAnima(intent);
			}
		});
	}

	/**
	 * RadioGroup点击切换
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Recolours every button and stores the checked index in currentTag; isfirst then
			// makes the load below show the dialog.
			for (int i = 0; i < length; i++) {
				if (checkedId == rb_id[i]) {
					currentTag = i;
					rb[(currentTag)].setTextColor(getResources().getColor(
							R.color.myevalute_text_color));
				} else {
					rb[i]
							.setTextColor(getResources().getColor(
									R.color.black));
				}
			}
			isfirst = true;
			currentPage[currentTag] = 1;
			getView();
		}
	};

	/**
	 * 刷新
	 */
	PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		public void onRefresh() {
			// Refresh reloads page 1 of the current tab by starting a task directly rather than
			// through getView.
			Isrefresh = true;
			currentPage[currentTag] = 1;
			new AsyncGetEvaluate().execute("");
		}
	};

	/**
	 * 滚动到底部时加载下一页
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				int itemsLastIndex = view.getLastVisiblePosition();
				int count = view.getCount();
				// Load-more fires only when scrolling stops with the last row visible and the list
				// reports more than 19 rows, header and footer included. page is cleared at once
				// so a second idle event cannot request the same page twice; onPostExecute sets it
				// again.
				if ((view.getLastVisiblePosition()) == view.getCount() - 1&&view.getCount()>19) {
					if (page[currentTag]) {
						page[currentTag] = false;
						ispage = true;
						currentPage[currentTag]++;
						new AsyncGetEvaluate().execute("");
					}
				}
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Each tab keeps its own task field. The selected tab's previous task is cancelled before a
	 * new one starts, and the tab name is then sent as an analytics click event.
	 */
	private void getView() {
		String type="";
		switch (currentTag) {
		// 全部
		case 0:
			type="全部";
			if(Asyall!=null){
				Asyall.cancel(true);
			}
			Asyall = new AsyncGetEvaluate();
			Asyall.execute("");
			break;
		// 好评
		case 1:
			type="好评";
			if(Asyahao!=null){
				Asyahao.cancel(true);
			}
			Asyahao = new AsyncGetEvaluate();
			Asyahao.execute("");
			break;
		// 中评
		case 2:
			type="中评";
			if(Asyazhong!=null){
				Asyazhong.cancel(true);
			}
			Asyazhong = new AsyncGetEvaluate();
			Asyazhong.execute("");
			break;
		// 差评
		case 3:
			type="差评";
			if(Asyacha!=null){
				Asyacha.cancel(true);
			}
			Asyacha = new AsyncGetEvaluate();
			Asyacha.execute("");
			break;
		}
		Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-卖新房评价页", "点击", type);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// 重新加载
		case R.id.btn_refresh:
			getView();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isfirst = true;
		ispage = false;
		currentPage[currentTag] = 1;
		getView();
	}

	/**
	 * 请求数据
	 */
	private AsyncGetEvaluate Asyall=null;
	private AsyncGetEvaluate Asyahao=null;
	private AsyncGetEvaluate Asyazhong=null;
	private AsyncGetEvaluate Asyacha=null;
	class AsyncGetEvaluate extends
			AsyncTask<String, Void, QueryResultMyEvaluate<MyEvaluate>> {
		/**
		 * Set in onCancelled; doInBackground returns null when it is already set.
		 */
		private boolean isCancell = false;
		
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			isCancell = true;
			this.cancel(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(currentTag>=0 && currentTag<=4){
			
			}else{
				return;
			}
			// The dialog appears only for first-page loads from a tab switch or resume, never
			// during load-more or pull-to-refresh.
			if (!ispage && isfirst&&!Isrefresh) {
				dialog = Utils.showProcessDialog_xft(MyEvaluateActivity.this);
				dialog.show();
			}
		}

		@Override
		protected QueryResultMyEvaluate<MyEvaluate> doInBackground(
				String... params) {
			QueryResultMyEvaluate<MyEvaluate> queryResult = null;
			if (isCancell) {
				isCancell = false;
				return null;
			}
			// Query is sellerid, type = tab index, currentPage of that tab, and pageSize 20; the
			// values are read when the background work runs.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sellerid", mApp.getUserInfo().sellerid);
			map.put("type", "" + currentTag);// 评论类型(0全部 1好评 2中评 3差评)
			map.put("currentPage", "" + currentPage[currentTag]);
			map.put("pageSize", pageSize + "");
			try {
				// Any exception is printed and null is returned, which onPostExecute reports as a
				// network failure.
				queryResult = (QueryResultMyEvaluate<MyEvaluate>) HttpApi.getQueryResultByPullXml("343.aspx", map,
						"info", MyEvaluate.class,
						QueryResultMyEvaluate.class);
				return queryResult;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResultMyEvaluate<MyEvaluate> result) {
			super.onPostExecute(result);

			if (Isrefresh) {
				Isrefresh = false;
				lv_evaluate.onRefreshComplete();
				if (result != null)// 说明调用接口的时候没有出现异常
				{
					// In the refresh branch a non-empty result always replaces the whole list.
					if (result.getList().size() > 0) {
						tv_listcount.setText("全部：" + result.count + "条");

						listevaluateall.clear();
						listevaluateall.addAll(result.getList());
						if (evaluateAdapter == null) {
							evaluateAdapter = new MyEvaluateAdapter(mContext,
									listevaluateall);
							lv_evaluate.setAdapter(evaluateAdapter);
						} else {
							evaluateAdapter.update(listevaluateall);
						}
						// The footer is removed before being added back, so the list keeps a
						// single copy of it.
						if(lv_evaluate.getFooterViewsCount()>0&& more!=null){
							lv_evaluate.removeFooterView(more);
						}
						// The header is added only while the list has fewer than two header views,
						// so repeated loads do not stack it.
						if (lv_evaluate.getHeaderViewsCount() < 2) {
							lv_evaluate
									.addHeaderView(header);
						}
						
						// A full page enables load-more: 20 rows sets page true, 7 rows sets it
						// false.
						if (result.getList().size() == 20) {
							page[currentTag] = true;
							lv_evaluate.addFooterView(more);
						} else {
							page[currentTag] = false;
							lv_evaluate.addFooterView(more);
							tv_last_item.setVisibility(View.GONE);
							
						}

						lv_evaluate.setVisibility(View.VISIBLE);
						iv_message_not_one.setVisibility(View.GONE);
						tv_message_not_one.setVisibility(View.GONE);
					} else {
						
						lv_evaluate.setVisibility(View.GONE);
						iv_message_not_one.setVisibility(View.VISIBLE);
						tv_message_not_one.setVisibility(View.VISIBLE);
					}
				} else {
					
					lv_evaluate.setVisibility(View.GONE);
					// 当查询失败时
					Utils.toast(mContext, "加载失败,请检查你的网络");
				}
			} else {

				// Dismisses the dialog that onPreExecute showed for this kind of load.
				if (!ispage && isfirst) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				if (result != null)// 说明调用接口的时候没有出现异常
				{
					if (result.getList().size() > 0) {
						tv_listcount.setText("全部：" + result.count + "条");
						// A load-more result is appended after the rows already shown; any other
						// load clears the list first.
						if (ispage) {
							ispage = false;
						} else {
							listevaluateall.clear();
						}
						listevaluateall.addAll(result.getList());
						if (evaluateAdapter == null) {
							evaluateAdapter = new MyEvaluateAdapter(mContext,
									listevaluateall);
							lv_evaluate.setAdapter(evaluateAdapter);
						} else {
							evaluateAdapter.update(listevaluateall);
						}
						int count = lv_evaluate.getHeaderViewsCount();
						if (lv_evaluate.getHeaderViewsCount() < 2) {
							lv_evaluate
									.addHeaderView(header);
						}
						
						if(lv_evaluate.getFooterViewsCount()>0&& more!=null){
							lv_evaluate.removeFooterView(more);
						}
						// Same full-page test as the refresh branch, against pageSize; the footer
						// text announces that more rows are loading.
						if (result.getList().size() == pageSize) {
							page[currentTag] = true;
							lv_evaluate.addFooterView(more);
							tv_last_item.setVisibility(View.GONE);
							loadMoreButton.setText("正在努力加载中······");
						} else {
							page[currentTag] = false;
							lv_evaluate.addFooterView(more);
							tv_last_item.setVisibility(View.GONE);
						} 

						lv_evaluate.setVisibility(View.VISIBLE);
						iv_message_not_one.setVisibility(View.GONE);
						tv_message_not_one.setVisibility(View.GONE);
					} else if (ispage) {
						ispage = false;
						page[currentTag] = false;
					} else {
						
						lv_evaluate.setVisibility(View.GONE);
						iv_message_not_one.setVisibility(View.VISIBLE);
						tv_message_not_one.setVisibility(View.VISIBLE);
						
					}
				} else if (ispage) {
					ispage = false;
					currentPage[currentTag]--;
					page[currentTag] = true;
					// 当查询失败时
					Utils.toast(mContext, "加载失败,请检查你的网络");
				} else {
					
					lv_evaluate.setVisibility(View.GONE);
					// 当查询失败时
					Utils.toast(mContext, "加载失败,请检查你的网络");
				}
				// Clears isfirst so later loads from scrolling do not show the dialog.
				if (isfirst) {
					isfirst = false;
				}
			}
		}
	}
}
