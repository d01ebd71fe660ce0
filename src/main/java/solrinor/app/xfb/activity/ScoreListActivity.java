/*
 * Shows a ranked list of names and scores for the project code bound to the signed-in user, with
 * two tabs that fetch different ranking lists. onCreate reads the "from" extra, finds the views,
 * checks the binding, attaches listeners and shows the project name. Each network request runs as
 * an AsyncTask whose onPostExecute refills the shared list1 and switches visibility among the
 * list, its title row, the no-data text and the retry area. Requests start only when "from" is 1;
 * otherwise the tabs only change styling and the binding button opens the project-change screen.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.LoupanInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.ScoreRanking;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 查看排行页面
 * 
 */
public class ScoreListActivity extends BaseActivity {
	private LayoutInflater mInflater;
	public TextView tv_projname;
	private ListView lv_list1;
	private TextView tv_nodata;
	private LinearLayout ll_error;
	private LinearLayout ll_loupan_rank;	//楼盘排行Button
	private LinearLayout ll_today_rank;//今日排行Button
	private TextView tv_loupan_rank;
	private TextView tv_today_rank;
	private RelativeLayout ll_bangding_loupan;//绑定或更换楼盘Button
	private LinearLayout ll_list_title;
	private UserInfo user;
	private ArrayList<ScoreRanking> list1 = new ArrayList<ScoreRanking>();
	private ScoreAdapter rankAdapter;
	/**
	 * Selected tab as read by requestData when retrying: 0 is the project ranking and 1 is today's
	 * ranking.
	 */
	private int click_position = 0;
	/**
	 * Value of the "from" intent extra, defaulting to 0; only the value 1 enables the ranking
	 * requests and the project-info lookup.
	 */
	private int from = 0;
	private String LoupanUrl;
	/**
	 * Set by the two tab listeners and read only by getDianshangLoupanRankAsy to pick which list
	 * element to parse.
	 */
	private boolean isDay =false;
	/**
	 * Filled by display() and read by getDianshangLoupanRankAsy as its newcode parameter.
	 */
	private ProjnameList shop_projname = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-列表页-查看积分列表页");
		setView(R.layout.xfb_score_list);
		setTitle("查看排行");
		// Must be read before initData and registerListener, since both branch on it.
		from = getIntent().getIntExtra("from", 0);
		// initView has to run before initData, because initData changes the visibility of
		// ll_list_title.
		initView();
		initData();
		registerListener();
		display();
	}

	/**
	 * 未绑定楼盘时提示并关闭页面，否则显示列表标题（from为1时加载楼盘排行）
	 * 
	 */
	private void initData() {
		user = mApp.getUserInfo_Xfb();
		// The dialog appears only for a non-null user with an empty bound code, and its button
		// finishes the activity.
		if (user != null && StringUtils.isNullOrEmpty(user.bindnewcode)) {
			SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext)
					.setMessage("对不起，您还没有绑定楼盘！").setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
			builder.show();
		} else {
			// With from == 1 the project ranking loads at once, matching the default tab
			// (click_position 0); otherwise nothing is fetched and only the title row is shown.
			if (from == 1) {
				if (!StringUtils.isNullOrEmpty(user.bindnewcode)) {
					ll_list_title.setVisibility(View.VISIBLE);
					new getLoupanRankAsy().execute("68.aspx");
				}
			} else {
				if (!StringUtils.isNullOrEmpty(user.bindnewcode)) {
					ll_list_title.setVisibility(View.VISIBLE);
				}
			}
		}
 
	}

	private void initView() {
		// Used by ScoreAdapter to inflate each row.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		lv_list1 = (ListView) findViewById(R.id.lv_list1);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);

		ll_loupan_rank = (LinearLayout) findViewById(R.id.ll_loupan_rank);
		ll_today_rank = (LinearLayout) findViewById(R.id.ll_today_rank);
		tv_loupan_rank = (TextView) findViewById(R.id.tv_loupan_rank);
		tv_today_rank = (TextView) findViewById(R.id.tv_today_rank);
		ll_bangding_loupan = (RelativeLayout) findViewById(R.id.ll_bangding_loupan);
		ll_list_title = (LinearLayout) findViewById(R.id.ll_list_title);

	}

	private void registerListener() {
		ll_loupan_rank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting this tab resets click_position so a later retry repeats the project
				// ranking request.
				isDay = false;
				click_position = 0;
				lv_list1.setVisibility(View.VISIBLE);
				ll_bangding_loupan.setVisibility(View.VISIBLE);
				ll_list_title.setVisibility(View.VISIBLE);
				ll_loupan_rank.setBackgroundResource(R.drawable.xfb_btn_score_selected);
				ll_today_rank.setBackgroundResource(R.drawable.xfb_btn_score_unselect);
				tv_loupan_rank.setTextColor(Color.WHITE);
				tv_today_rank.setTextColor(Color.BLACK);
				// The request runs only when a code is bound and from == 1; for other callers
				// tapping the tab only restyles the buttons.
				if (!StringUtils.isNullOrEmpty(user.bindnewcode) && from == 1) {
					new getLoupanRankAsy().execute("68.aspx");
				}
			}
		});
		ll_today_rank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDay = true;
				click_position = 1;
				lv_list1.setVisibility(View.VISIBLE);
				ll_bangding_loupan.setVisibility(View.VISIBLE);
				ll_list_title.setVisibility(View.VISIBLE);
				// The today tab uses its own selected1/unselect1 drawables, unlike the project
				// tab.
				ll_today_rank.setBackgroundResource(R.drawable.xfb_btn_score_selected1);
				ll_loupan_rank.setBackgroundResource(R.drawable.xfb_btn_score_unselect1);
				tv_loupan_rank.setTextColor(Color.BLACK);
				tv_today_rank.setTextColor(Color.WHITE);
				if (!StringUtils.isNullOrEmpty(user.bindnewcode) && from == 1) {
					new getTodayScoreRankAsy().execute("68.aspx");
				}
			}
		});
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats whichever request matches the last selected tab, so it relies on the tab
				// listeners keeping click_position current.
				requestData(click_position);
			}
		});
		ll_bangding_loupan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a bound code and from == 1 the button looks up the project's URL; in every
				// other case it opens the project-change activity.
				if (!StringUtils.isNullOrEmpty(user.bindnewcode) && from == 1) {
					// 查询url根据新代码（newcode）
					new GetLoupanUrlAsy().execute("70.aspx");
				} else {// 更换楼盘
					Intent intent = new Intent();
					intent.setClass(mContext, MyShopProjnameChangeActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	// 显示当前楼盘名称
	private void display() {
		// The project name replaces the label text only when it is non-empty; otherwise the label
		// keeps its layout text.
		shop_projname = mApp.getShop_projname(mApp.getUserInfo_Xfb());
		if (!StringUtils.isNullOrEmpty(shop_projname.projname)) {
			tv_projname.setText(shop_projname.projname);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void requestData(int click_position) {
		// Only 0 and 1 are handled; any other value leaves the screen unchanged.
		if (click_position == 0) {
			new getLoupanRankAsy().execute("68.aspx");
		} else if (click_position == 1) {
			new getTodayScoreRankAsy().execute("68.aspx");
		}
	}

	class GetLoupanUrlAsy extends AsyncTask<String, Void, LoupanInfo> {
		/**
		 * Kept so onPostExecute can close the progress dialog it opened.
		 */
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在获取楼盘信息。。。");
		}

		@Override
		protected LoupanInfo doInBackground(String... params) {
			LoupanInfo mLoupanInfo = null;

			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// The only request parameter is newcode, set to the user's bound code; params[0]
				// names the endpoint.
				map.put("newcode", user.bindnewcode);
				mLoupanInfo = (LoupanInfo) HttpApi.getBeanByPullXml(params[0], map, LoupanInfo.class);
			} catch (Exception e) {
				// Any exception leaves the result null, which onPostExecute reports with a failure
				// toast.
				e.printStackTrace();
			}
			return mLoupanInfo;

		}

		@Override
		protected void onPostExecute(LoupanInfo result) {
			super.onPostExecute(result);
			// The dialog is dismissed only while the activity is not finishing.
			if (dialog != null && !ScoreListActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// The returned Url is passed to LoupanInfoWapActivity as the "LoupanUrl" extra.
				LoupanUrl = result.Url;
				Intent intent = new Intent();
				intent.setClass(mContext, LoupanInfoWapActivity.class);
				intent.putExtra("LoupanUrl", LoupanUrl);
				startActivity(intent);
			} else {
				Utils.toast(mContext, "获取信息失败！");
			}
		}

	}

	/**
	 * Requests the ranking for the user's bound code and parses the elements named "list_day7_one"
	 * into ScoreRanking rows.
	 */
	class getLoupanRankAsy extends AsyncTask<String, Void, QueryScoreResult<ScoreRanking>> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据，请稍等...");
		}

		@Override
		protected QueryScoreResult<ScoreRanking> doInBackground(String... params) {
			QueryScoreResult<ScoreRanking> queryResult = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("newcode", user.bindnewcode);
				queryResult = HttpApi.getQueryScoreResultByPullXml(params[0], map, "list_day7_one",
						ScoreRanking.class);
			} catch (Exception e) {
				// Any exception yields null, which onPostExecute treats as a lost connection.
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<ScoreRanking> result) {
			super.onPostExecute(result);
			if (dialog != null && !ScoreListActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			// Both message views are hidden first, so that only the one chosen by the branch below
			// ends up visible.
			tv_nodata.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			if (result != null) {
				// Old rows are cleared and the adapter notified before the result code is checked,
				// so a reply with any code other than "4300" leaves an empty list and keeps the
				// current list and title visibility.
				list1.clear();
				if (rankAdapter != null) {
					rankAdapter.notifyDataSetChanged();
				}
				// Only the code "4300" fills the list: zero rows show the no-data text, while for
				// example three rows get a new adapter and display ranks 1 to 3.
				if (result.result.equals("4300")) {
					list1.addAll(result.getList());
					if (result.getList().size() == 0) {
						lv_list1.setVisibility(View.GONE);
						ll_list_title.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("未找到本楼盘积分排行信息！");
					} else {
						lv_list1.setVisibility(View.VISIBLE);
						ll_list_title.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						// A fresh adapter is set on every non-empty load; its row count reads
						// list1 directly.
						rankAdapter = new ScoreAdapter();
						lv_list1.setAdapter(rankAdapter);
					}
					return;
				}
			} else {// 网络断开
				// A null result shows only the retry area, whose click repeats the request through
				// requestData.
				lv_list1.setVisibility(View.GONE);
				ll_list_title.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Follows the same flow as getLoupanRankAsy, but keys the request on shop_projname.newcode
	 * rather than the user's bound code.
	 */
	class getDianshangLoupanRankAsy extends AsyncTask<String, Void, QueryScoreResult<ScoreRanking>> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据，请稍等...");
		}

		@Override
		protected QueryScoreResult<ScoreRanking> doInBackground(String... params) {
			QueryScoreResult<ScoreRanking> queryResult = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("newcode", shop_projname.newcode);
				// isDay true parses "list_today_one"; false parses "list_day14_one".
				if(isDay){
					queryResult =HttpApi.getQueryScoreResultByPullXml(params[0], map, "list_today_one",
							ScoreRanking.class);
				}else{
					queryResult = HttpApi.getQueryScoreResultByPullXml(params[0], map, "list_day14_one",
							ScoreRanking.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<ScoreRanking> result) {
			super.onPostExecute(result);
			if (dialog != null && !ScoreListActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			tv_nodata.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			if (result != null) {
				list1.clear();
				if (rankAdapter != null) {
					rankAdapter.notifyDataSetChanged();
				}
				if (result.result.equals("4300")) {
					list1.addAll(result.getList());
					if (result.getList().size() == 0) {
						lv_list1.setVisibility(View.GONE);
						ll_list_title.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("未找到本楼盘积分排行信息！");
					} else {
						lv_list1.setVisibility(View.VISIBLE);
						ll_list_title.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						rankAdapter = new ScoreAdapter();
						lv_list1.setAdapter(rankAdapter);
					}
					return;
				}
			} else {// 网络断开
				lv_list1.setVisibility(View.GONE);
				ll_list_title.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Uses the same endpoint with "list_today_one" and reads the bound code from mApp at request
	 * time rather than from the user field.
	 */
	class getTodayScoreRankAsy extends AsyncTask<String, Void, QueryScoreResult<ScoreRanking>> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据，请稍等...");
		}

		@Override
		protected QueryScoreResult<ScoreRanking> doInBackground(String... params) {
			QueryScoreResult<ScoreRanking> queryResult = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("newcode", mApp.getUserInfo_Xfb().bindnewcode);
				queryResult = HttpApi.getQueryScoreResultByPullXml(params[0], map, "list_today_one",
						ScoreRanking.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<ScoreRanking> result) {
			super.onPostExecute(result);
			// As in the other tasks, the progress dialog is dismissed only while this activity is
			// still alive. The result may arrive after the page has been closed, and dismissing a
			// dialog then would touch a window that is already gone.
			if (dialog != null && ScoreListActivity.this != null && !ScoreListActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			tv_nodata.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			if (result != null) {
				list1.clear();
				// There is no result-code check here: any non-null result is copied row by row, so
				// the size of the returned list alone decides between the list and the no-data
				// text.
				if (result.getList().size() > 0) {
					for (int i = 0; i < result.getList().size(); i++) {
						list1.add(result.getList().get(i));
					}
				}
				if (result.getList().size() == 0) {
					lv_list1.setVisibility(View.GONE);
					ll_list_title.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("未找到今日积分排行信息！");
				} else {
					lv_list1.setVisibility(View.VISIBLE);
					ll_list_title.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					rankAdapter = new ScoreAdapter();
					lv_list1.setAdapter(rankAdapter);
				}
			} else {
				// 网络断开
				lv_list1.setVisibility(View.GONE);
				ll_list_title.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	class ScoreAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count comes straight from the shared list1, so clearing it and then calling
			// notifyDataSetChanged empties the visible list.
			return list1 == null ? 0 : list1.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads rows from list1 by position, so getItem and getItemId carry no data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so rows cannot be selected or clicked.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The row layout is inflated only when no recycled view is supplied; recycled views
			// reuse the TextViews cached in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.xfb_score_item, null);
				viewHolder.tv_item_rank = (TextView) convertView.findViewById(R.id.tv_item_rank);
				viewHolder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
				viewHolder.tv_item_score = (TextView) convertView.findViewById(R.id.tv_item_score);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ScoreRanking s = list1.get(position);
			// A row whose realname equals the signed-in user's realname is drawn in red, and an
			// empty name never matches. The else branch resets the color to black because a
			// recycled view keeps its last color.
			if (!StringUtils.isNullOrEmpty(s.realname) && s.realname.equals(mApp.getUserInfo_Xfb().realname)) {// 记录自己的成绩
				viewHolder.tv_item_rank.setTextColor(Color.RED);
				viewHolder.tv_item_name.setTextColor(Color.RED);
				viewHolder.tv_item_score.setTextColor(Color.RED);
			} else {
				viewHolder.tv_item_rank.setTextColor(Color.BLACK);
				viewHolder.tv_item_name.setTextColor(Color.BLACK);
				viewHolder.tv_item_score.setTextColor(Color.BLACK);
			}
			// The rank comes from list position, not from any field, so the server's order decides
			// it; for example, the third row shows 3.
			viewHolder.tv_item_rank.setText(String.valueOf(position + 1));
			viewHolder.tv_item_name.setText(s.realname);
			viewHolder.tv_item_score.setText(s.score);
			return convertView;
		}

		/**
		 * Caches the three TextViews of a row so getView does not look them up again for recycled
		 * views.
		 */
		public class ViewHolder {
			public TextView tv_item_rank;
			public TextView tv_item_name;
			public TextView tv_item_score;
		}
	}

}
