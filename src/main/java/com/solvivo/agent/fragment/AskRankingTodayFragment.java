/*
 * Shows today's question-answer ranking: a header with the current user's own name, company,
 * answer count and rank, above a list of ranked users. Loading is lazy: onCreateView binds the
 * views, marks the fragment prepared and calls lazyLoad, which runs initData only when the
 * inherited isVisible flag is also set. initData builds a fresh list and adapter and starts
 * TodayListAsync. That task shows a progress dialog, fetches the ranking off the main thread
 * through AgentApi, and in onPostExecute switches between the list, empty-state, message and error
 * layouts. It also stores the user's id so the adapter can highlight the user's own row. The list
 * field is shared state: onPostExecute fills it, and the adapter reads rows from it by position.
 */
package com.solvivo.agent.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.AsyncTask;
import com.solvivo.R;
import com.solvivo.agent.activity.HouseQuestionListActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.AskRankingList;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.BaseFragment;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答排行榜今日
 * 
 */
public class AskRankingTodayFragment extends BaseFragment {
	private LinearLayout ll_today;
	private LinearLayout ll_foot_today;
	private LinearLayout ll_err_today;
	private RemoteImageView iv_image_today;
	/**
	 * Header views for the current user's own entry, filled by setToday; the two shuxian views
	 * only ever receive a "|" separator.
	 */
	private TextView tv_name_today, tv_shuxian_today, tv_shuxian2_today,
			tv_company_today, tv_answer_account_today, tv_my_ranking_today;
	private NewPullToRefreshListView lv_today;
	private View view_today;
	private TextView tv_nodata_today1;// 无数据展示1
	private TextView tv_nodata_today2;// 无数据展示2
	private ImageView iv_noimage_today;// 无数据标记
	private TextView tv_mendian_today;
	/**
	 * Footer views inflated in initView; this class only ever removes them from the list, after a
	 * non-empty result.
	 */
	private View tmonth_foot;
	private View lmonth_foot;
	private TodayListAdapter adapter;
	/**
	 * Backing rows for the list; getItemView reads from this field directly, so it must hold the
	 * same rows the adapter reports.
	 */
	private ArrayList<AskRankingList> list;
	/**
	 * Progress dialog shared by onPreExecute, which creates it, and onPostExecute, which dismisses
	 * it.
	 */
	private Dialog dialog;
	/**
	 * Filled from result.myuserid after each non-null result. While it is empty no row gets the
	 * own-row highlight or its reset.
	 */
	private String id = ""; // 自己的id。
	/**
	 * Guards lazyLoad so that initData never runs before initView has bound the views it touches.
	 */
	private boolean isPrepared;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ask_ranking_list, container,
				false);
		initView(view);
		registerListener(view);
		// Must be set before lazyLoad is called; otherwise the first load is skipped even when the
		// fragment is already visible.
		isPrepared = true ;
		lazyLoad() ;
		return view;
	}
	private void initView(View v) {
		ll_today = (LinearLayout) v.findViewById(R.id.ll_today);// 今日及排行的布局
		ll_foot_today = (LinearLayout) v.findViewById(R.id.ll_foot_today);// 底部的布局
		ll_err_today = (LinearLayout) v.findViewById(R.id.ll_err_today);// 异常布局
		lv_today = (NewPullToRefreshListView) v.findViewById(R.id.lv_today);
		tv_nodata_today1 = (TextView) v.findViewById(R.id.tv_nodata_today1);// 无数据文字1
		tv_nodata_today2 = (TextView) v.findViewById(R.id.tv_nodata_today2);// 无数据文字2
		iv_noimage_today = (ImageView) v
				.findViewById(R.id.iv_noimage_today);// 无数据标志

		view_today = v.findViewById(R.id.view_today);
		iv_image_today = (RemoteImageView) v.findViewById(R.id.iv_image_today);// 头像
		tv_name_today = (TextView) v.findViewById(R.id.tv_name_today);// 名称
		tv_shuxian_today = (TextView) v.findViewById(R.id.tv_shuxian_today);// 竖线
		tv_shuxian2_today = (TextView) v.findViewById(R.id.tv_shuxian2_today);// 竖线
		tv_company_today = (TextView) v.findViewById(R.id.tv_company_today);// 公司
		tv_answer_account_today = (TextView) v
				.findViewById(R.id.tv_answer_account_today);// 回答数量
		tv_my_ranking_today = (TextView) v
				.findViewById(R.id.tv_my_ranking_today);// 我的排名
		// Inflated with a null parent so they can be passed to the list as footer views.
		tmonth_foot = LayoutInflater.from(getActivity()).inflate(R.layout.ask_rank_tmonth_foot, null);// 底部内容
		lmonth_foot = LayoutInflater.from(getActivity()).inflate(R.layout.ask_rank_lmonth_foot, null);
	}
	/**
	 * Each call replaces both list and adapter, so any rows from an earlier load are dropped
	 * before the new fetch starts.
	 */
	private void initData() {
		list = new ArrayList<AskRankingList>();
		adapter = new TodayListAdapter(getActivity(), list);
		lv_today.setAdapter(adapter);
	
		ll_today.setVisibility(View.VISIBLE);
		lv_today.setVisibility(View.VISIBLE);
		ll_foot_today.setVisibility(View.VISIBLE);
		new TodayListAsync().execute();

	}
	private void registerListener(View v) {
		// A tap on the error area reruns the fetch but reuses the existing list and adapter
		// instead of calling initData.
		ll_err_today.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new TodayListAsync().execute();

			}
		});
	}
	@Override
	protected void lazyLoad() {
		// Both flags are needed: isPrepared means the views exist, and isVisible means the page is
		// actually showing.
		if(isPrepared && isVisible)
		{
			initData();
		}
	}
	/**
	 * 设置今日内容
	 * 
	 * @param result
	 */
	private void setToday(QueryResult3<AskRankingList> result) {
		// Names longer than 6 characters are cut to 6 plus "...". For example, a 9-character agent
		// name shows its first 6 characters followed by "...". The agent name wins over the user
		// name, and "暂无信息" is shown when both are empty.
		ll_foot_today.setVisibility(View.VISIBLE);
		tv_shuxian_today.setText("|");
		tv_shuxian2_today.setText("|");
		if (!StringUtils.isNullOrEmpty(result.myphotourl)) {
			iv_image_today.setImage(result.myphotourl, 12);
		} else {
			iv_image_today.setImageResource(R.drawable.chat_default_icon);
		}
		if (!StringUtils.isNullOrEmpty(result.myagentname)) {
			if (result.myagentname.length() > 6) {
				tv_name_today.setText(result.myagentname.substring(0, 6) + "...");
			} else {
				tv_name_today.setText(result.myagentname);
			}

		} else {
			if (!StringUtils.isNullOrEmpty(result.myusername)) {
				if (result.myusername.length() > 6) {
					tv_name_today.setText(result.myusername.substring(0, 6)
							+ "...");
				} else {
					tv_name_today.setText(result.myusername);
				}

			} else {
				tv_name_today.setText("暂无信息");
			}
		}
		// Company names use a limit of 8 here, while list rows allow 10.
		if (!StringUtils.isNullOrEmpty(result.mycomname)) {
			if (result.mycomname.length() > 8) {
				tv_company_today
						.setText(result.mycomname.substring(0, 8) + "...");
			} else {
				tv_company_today.setText(result.mycomname);
			}

		} else {
			tv_company_today.setText("暂无信息");
		}
		if (!StringUtils.isNullOrEmpty(result.myanswercount)) {
			tv_answer_account_today.setText("回答数：" + result.myanswercount);
			// An answer count of "0" forces "暂无" as the rank, even if myranking holds a value.
			if ("0".equals(result.myanswercount)) {
				tv_my_ranking_today.setText("我的排名：暂无");
			} else {
				if (!StringUtils.isNullOrEmpty(result.myranking)) {
					tv_my_ranking_today.setText("我的排名：" + result.myranking);
				} else {
					tv_my_ranking_today.setText("我的排名：暂无");
				}
			}

		} else {
			// When the answer count is missing, the header shows 0 answers and no rank.
			tv_answer_account_today.setText("回答数：0");
			tv_my_ranking_today.setText("我的排名：暂无");
		}

	}
	class TodayListAdapter extends BaseListAdapter<AskRankingList> {
		public TodayListAdapter(Context context, List<AskRankingList> list) {
			super(context, list);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			// Child views are looked up once per inflated row and cached in the tag. A recycled
			// row reuses them, so every field must be set again below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ask_ranking_list_item,
						null);
				holder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_company = (TextView) convertView
						.findViewById(R.id.tv_company);
				holder.tv_shuxian = (TextView) convertView
						.findViewById(R.id.tv_shuxian);
				holder.tv_mendian = (TextView) convertView
						.findViewById(R.id.tv_mendian);
				holder.iv_image = (RemoteImageView) convertView
						.findViewById(R.id.iv_image);
				holder.iv_number = (ImageView) convertView
						.findViewById(R.id.iv_number);
				holder.view_shangbang = (View) convertView
						.findViewById(R.id.view_shangbang);
				holder.ll_top = (LinearLayout) convertView
						.findViewById(R.id.ll_top);
				
				holder.rl_answer_today = (RelativeLayout)convertView
						.findViewById(R.id.rl_answer_today);
				holder.rl_answer_lmonth = (RelativeLayout)convertView
						.findViewById(R.id.rl_answer_lmonth);
				
				holder.tv_answer_account_today = (TextView)convertView.findViewById(R.id.tv_answer_account_today);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AskRankingList today = AskRankingTodayFragment.this.list.get(position);

			if (today != null) {
				// 设置item内容
				int color = getResources().getColor(R.color.light_gray);
				holder.tv_shuxian.setText("|");
				// The today layout shows only the answer count, so the last-month block is hidden.
				holder.rl_answer_today.setVisibility(View.VISIBLE); //今日页面，只显示回答数量，没有活动回答数
				holder.rl_answer_lmonth.setVisibility(View.GONE);
				
				// Positions 0 to 2 show medal images. Later positions show position + 1 as text,
				// so position 3 shows "4".
				if (position == 0) {
					holder.iv_number.setVisibility(View.VISIBLE);
					holder.iv_number.setImageResource(R.drawable.ask_rank_01);
					holder.tv_number.setVisibility(View.GONE);

				} else if (1 == position) {
					holder.iv_number.setVisibility(View.VISIBLE);
					holder.iv_number.setImageResource(R.drawable.ask_rank_02);
					holder.tv_number.setVisibility(View.GONE);

				} else if (2 == position) {
					holder.iv_number.setVisibility(View.VISIBLE);
					holder.iv_number.setImageResource(R.drawable.ask_rank_03);
					holder.tv_number.setVisibility(View.GONE);
				} else {
					holder.iv_number.setVisibility(View.GONE);
					holder.tv_number.setVisibility(View.VISIBLE);
					holder.tv_number.setText(position + 1 + "");
				}

				if (!StringUtils.isNullOrEmpty(today.photourl)) {
					holder.iv_image.setYxdCacheImageNew(today.photourl,
							position, position);
				} else {
					holder.iv_image
							.setImageResource(R.drawable.chat_default_icon);
				}

				// 经纪人为空则显示用户名
				if (StringUtils.isNullOrEmpty(today.agentname)) {
					if (!StringUtils.isNullOrEmpty(today.username)) {
						if (today.username.length() > 6) {
							holder.tv_name.setText(today.username.substring(0, 6)
									+ "...");
						} else {
							holder.tv_name.setText(today.username);
						}

					} else {
						holder.tv_name.setText("暂无信息");
					}
				} else {
					if (today.agentname.length() > 6) {
						holder.tv_name.setText(today.agentname.substring(0, 6)
								+ "...");
					} else {
						holder.tv_name.setText(today.agentname);
					}

				}

				if (!StringUtils.isNullOrEmpty(today.comname)) {
					// Longer than 10 characters is cut to 10 plus "..."; an 11-character name
					// shows 10 characters and "...".
					if (today.comname.length() > 10) {
						holder.tv_company.setText(today.comname.substring(0,
								10) + "...");
					} else {
						holder.tv_company.setText(today.comname);
					}

				} else {
					holder.tv_company.setText("暂无信息");
				}
				if (!StringUtils.isNullOrEmpty(today.answercount)) {
					holder.tv_answer_account_today.setText("回答数：" + today.answercount);
				} else {
					holder.tv_answer_account_today.setText("回答数：0");
				}
				// 自己上榜时高亮显示
				if(!StringUtils.isNullOrEmpty(today.userid) && !StringUtils.isNullOrEmpty(id)){
					
					if(today.userid.equals(id)){
						// For the user's own row, the rank display is set again and the row gets
						// the light gray background with view_shangbang shown.
						if (position == 0) {
							holder.iv_number.setVisibility(View.VISIBLE);
							holder.iv_number.setImageResource(R.drawable.ask_rank_01);
							holder.tv_number.setVisibility(View.GONE);
							holder.ll_top.setBackgroundColor(color);
							holder.view_shangbang.setVisibility(View.VISIBLE);

						} else if (1 == position) {
							holder.iv_number.setVisibility(View.VISIBLE);
							holder.iv_number.setImageResource(R.drawable.ask_rank_02);
							holder.tv_number.setVisibility(View.GONE);
							holder.ll_top.setBackgroundColor(color);
							holder.view_shangbang.setVisibility(View.VISIBLE);

						} else if (2 == position) {
							holder.iv_number.setVisibility(View.VISIBLE);
							holder.iv_number.setImageResource(R.drawable.ask_rank_03);
							holder.tv_number.setVisibility(View.GONE);
							holder.ll_top.setBackgroundColor(color);
							holder.view_shangbang.setVisibility(View.VISIBLE);
						} else {
							holder.tv_number.setVisibility(View.VISIBLE);
							holder.tv_number.setText(position + 1 + "");
							holder.ll_top.setBackgroundColor(color);
							holder.view_shangbang.setVisibility(View.VISIBLE);
						}
					}else {
						// Other rows get a white background and an invisible, not gone,
						// view_shangbang, so their layout height matches the highlighted rows.
						holder.view_shangbang.setVisibility(View.INVISIBLE);
						holder.ll_top.setBackgroundColor(Color.WHITE);
						
					}
				}
			}
			return convertView;
		}

		class ViewHolder {
		
			private TextView tv_number;
			private TextView tv_name;
			private TextView tv_company;
			private TextView tv_mendian;
			private RemoteImageView iv_image;
			private TextView tv_shuxian;
			private ImageView iv_number;
			private LinearLayout ll_top;
			private View view_shangbang;
			
			private RelativeLayout rl_answer_today;
			private RelativeLayout rl_answer_lmonth;
			private TextView tv_answer_account_today;
		}
	}
	class TodayListAsync extends AsyncTask<Void, Void, QueryResult3<AskRankingList>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created only if none is showing. The list and footer are hidden
			// while loading, and onPostExecute shows them again.
			if (dialog == null || !dialog.isShowing()) {
				if (!getActivity().isFinishing()) {
					dialog = Utils.showProcessDialog(getActivity(), "正在加载...");
					ll_foot_today.setVisibility(View.GONE);
					lv_today.setVisibility(View.GONE);
				}
			}

		}

		@Override
		protected QueryResult3<AskRankingList> doInBackground(Void... params) {
			// Stays null if the request throws; onPostExecute treats null as a load error.
			QueryResult3<AskRankingList> queryResult =null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// The request sends fixed values for messagename, groupid and sort, plus the
				// logged-in user's city and userid.
				map.put("messagename", "SFBangrankinglist");
				map.put("city", mApp.getUserInfo().city);
				map.put("UserId", mApp.getUserInfo().userid);
				map.put("groupid", "0");
				map.put("sort", "1");
				// Marks with true the summary fields requested alongside the "userinfo" row items.
				// These keys match the fields that setToday and onPostExecute read from the
				// result.
				Map<String, Boolean> maps = new HashMap<String, Boolean>();
				maps.put("myagentname", true);
				maps.put("mycomname", true);
				maps.put("mymendianname", true);
				maps.put("myanswercount", true);
				maps.put("myranking", true);
				maps.put("myphotourl", true);
				maps.put("myuserid", true);
				maps.put("myusername", true);
				maps.put("messages", true);
				queryResult = AgentApi.getQueryResultByPullXmlByYxd1(map, "userinfo", AskRankingList.class, maps);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;

		}

		@Override
		protected void onPostExecute(QueryResult3<AskRankingList> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any outcome is handled, including a null result.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				ll_today.setVisibility(View.VISIBLE);
				view_today.setVisibility(View.VISIBLE);// 今日的排名与列表之间的横线
				ll_foot_today.setVisibility(View.VISIBLE);
				lv_today.setVisibility(View.VISIBLE);
				ll_err_today.setVisibility(View.GONE);// 错误提示区域隐藏
				iv_noimage_today.setVisibility(View.GONE); // 无数据标记隐藏
				tv_nodata_today1.setVisibility(View.GONE);
				tv_nodata_today2.setVisibility(View.GONE);
				setToday(result);
				// Stored before the list is updated, so that rows built by adapter.update already
				// compare against this result's id.
				id = result.myuserid;
				ArrayList<AskRankingList> questionList = (ArrayList<AskRankingList>) result.getList();
				// Three outcomes for a non-null result: rows present fills the list and removes
				// both footers; no rows with a message hides the ranking, shows the message as a
				// toast and finishes the host activity; no rows and no message shows the
				// empty-state texts.
				if (questionList.size() > 0) {
					list.clear();
					list.addAll(questionList);
					adapter.update(list);
					lv_today.removeFooterView(tmonth_foot);//不显示底部内容
					lv_today.removeFooterView(lmonth_foot);
				}else if(!StringUtils.isNullOrEmpty(result.messages)){
					ll_today.setVisibility(View.GONE);
					ll_foot_today.setVisibility(View.GONE);
					// Without an attached activity, the method returns before the toast and the
					// finish.
					if (getActivity() == null) {
						return;
					}
					Utils.toast(getActivity(), result.messages);
					Intent intent = new Intent();
					intent.setClass(getActivity(), HouseQuestionListActivity.class);
					getActivity().finish();
				} else {
					ll_today.setVisibility(View.VISIBLE);
					iv_noimage_today.setVisibility(View.VISIBLE); // 无数据标记显示
					tv_nodata_today1.setVisibility(View.VISIBLE);
					tv_nodata_today2.setVisibility(View.VISIBLE);
					ll_foot_today.setVisibility(View.VISIBLE);// 底部显示
					lv_today.setVisibility(View.GONE);// 排行列表隐藏
					ll_err_today.setVisibility(View.GONE);// 错误提示区域隐藏
					tv_nodata_today1.setText("还没有人上榜哦");
					tv_nodata_today2.setText("快去回答问题，让大家看到你~");
				}
			} else {
				// A null result shows the tappable error area, which reruns the task. The list,
				// footer and empty-state views stay hidden.
				ll_today.setVisibility(View.VISIBLE);
				ll_err_today.setVisibility(View.VISIBLE);// 错误提示区域显示
				lv_today.setVisibility(View.GONE);// 排行列表隐藏
				iv_noimage_today.setVisibility(View.GONE); // 无数据标记隐藏
				tv_nodata_today1.setVisibility(View.GONE);
				tv_nodata_today2.setVisibility(View.GONE);
				ll_foot_today.setVisibility(View.GONE);
			}
		}
	}
}
