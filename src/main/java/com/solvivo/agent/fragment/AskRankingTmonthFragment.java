/*
 * Loads a ranking from the server and shows it as a pull-to-refresh list, with the signed-in
 * user's own name, company, answer count and rank in a separate header area. onCreateView binds
 * the views and marks the fragment prepared, then lazyLoad calls initData once the fragment is
 * also visible. initData builds a fresh list and adapter and starts TodayListAsync. That task's
 * onPostExecute fills the header through setToday, stores the user's id and refills the shared
 * list, which TodayListAdapter renders and uses to highlight the user's own row. Tapping the error
 * layout runs the task again.
 */
package com.solvivo.agent.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class AskRankingTmonthFragment extends BaseFragment {
	private LinearLayout ll_today;
	private LinearLayout ll_foot_today;
	private LinearLayout ll_err_today;
	private NewPullToRefreshListView lv_today;
	private TextView tv_nodata_today1;
	private TextView tv_nodata_today2;
	private ImageView iv_noimage_today;
	private TextView tv_last_month1;
	private View view_today;
	/**
	 * Backing list shared by the fragment and the adapter; onPostExecute clears and refills it in
	 * place, so the adapter keeps seeing the same object.
	 */
	private ArrayList<AskRankingList> list;
	private TodayListAdapter adapter;
	private RemoteImageView iv_image_today;
	private TextView tv_name_today;
	private TextView tv_shuxian2_today;
	private TextView tv_company_today;
	private TextView tv_answer_account_today;
	private TextView tv_shuxian_today;
	private TextView tv_my_ranking_today;
	private TextView tv_mendian_today;
	/**
	 * Current user's id from the last successful result; starts empty, so no row is highlighted or
	 * reset until a result arrives.
	 */
	private String id="";
	/**
	 * Progress dialog shared by every task run and by onDestroy, which dismisses it if it is still
	 * showing.
	 */
	private Dialog dialog;
	/**
	 * Set only after initView has bound the views, so lazyLoad cannot touch null views.
	 */
	private boolean isPrepared;
	/**
	 * Footer row that shows the result's content text; it is inflated once and added to the list
	 * after each non-empty load.
	 */
	private View lmonth_foot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ask_ranking_list, container, false);

		initView(view);
		registerListener(view);
		// isPrepared must be set before this call, or lazyLoad would return early and the first
		// load would depend on a later visibility change.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	private void initView(View v) {
		ll_today = (LinearLayout) v.findViewById(R.id.ll_today);
		ll_foot_today = (LinearLayout) v.findViewById(R.id.ll_foot_today);
		ll_err_today = (LinearLayout) v.findViewById(R.id.ll_err_today);
		lv_today = (NewPullToRefreshListView) v.findViewById(R.id.lv_today);
		tv_nodata_today1 = (TextView) v.findViewById(R.id.tv_nodata_today1);
		tv_nodata_today2 = (TextView) v.findViewById(R.id.tv_nodata_today2);
		iv_noimage_today = (ImageView) v.findViewById(R.id.iv_noimage_today);
		view_today = v.findViewById(R.id.view_today);
		iv_image_today = (RemoteImageView) v.findViewById(R.id.iv_image_today);
		tv_name_today = (TextView) v.findViewById(R.id.tv_name_today);
		tv_shuxian_today = (TextView) v.findViewById(R.id.tv_shuxian_today);
		tv_shuxian2_today = (TextView) v.findViewById(R.id.tv_shuxian2_today);
		tv_company_today = (TextView) v.findViewById(R.id.tv_company_today);
		tv_answer_account_today = (TextView) v.findViewById(R.id.tv_answer_account_today);
		tv_my_ranking_today = (TextView) v.findViewById(R.id.tv_my_ranking_today);
		// Inflated with no parent because the list view receives it later as a footer, not as part
		// of this layout.
		lmonth_foot = LayoutInflater.from(getActivity()).inflate(		R.layout.ask_rank_lmonth_foot, null);
		tv_last_month1 = (TextView) lmonth_foot.findViewById(R.id.tv_last_month1);
	}

	/**
	 * Creates a new list and adapter on each call, so every lazy load starts from an empty list
	 * before the request finishes.
	 */
	private void initData() {
		list = new ArrayList<AskRankingList>();
		adapter = new TodayListAdapter(getActivity(),list);
		lv_today.setAdapter(adapter);
		ll_today.setVisibility(View.VISIBLE);
		lv_today.setVisibility(View.VISIBLE);
		ll_foot_today.setVisibility(View.VISIBLE);
		 new TodayListAsync().execute();
	}

	/**
	 * The retry path reuses the existing list and adapter; only a new task is started.
	 */
	private void registerListener(View v) {
		ll_err_today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TodayListAsync().execute();
			}
		});
	}

	/**
	 * Loads only when the views are bound and the fragment is visible; isVisible comes from
	 * BaseFragment.
	 */
	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
    /**查询排行榜数据*/
	class TodayListAsync extends AsyncTask<Void, Void, QueryResult3<AskRankingList>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is shown only if none is showing and the activity is not finishing. The
			// list and footer are hidden only in that case, so a retry that overlaps a showing
			// dialog leaves them as they are.
			if ((dialog == null || !dialog.isShowing())
					&& !getActivity().isFinishing()) {
				dialog = Utils.showProcessDialog(getActivity(), "正在加载...");
				ll_foot_today.setVisibility(View.GONE);
				lv_today.setVisibility(View.GONE);
			}
		}

		@Override
		protected QueryResult3<AskRankingList> doInBackground(Void... params) {
			// Stays null if the request throws, which onPostExecute treats as the error state.
			QueryResult3<AskRankingList> result=null;
			try {
				// Request parameters: the message name, the user's city and id, and fixed group
				// and sort values passed as strings.
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "SFBangrankinglist");
				map.put("city", mApp.getUserInfo().city);
				map.put("UserId", mApp.getUserInfo().userid);
				map.put("groupid", "0");
				map.put("sort", "2");


				// Tag names, each flagged true, handed to the XML parser along with the record tag
				// "userinfo" and the AskRankingList item type.
				Map<String,Boolean> isName=new HashMap<String, Boolean>();
				isName.put("myagentname", true);
				isName.put("mycomname", true);
				isName.put("mymendianname", true);
				isName.put("myanswercount", true);
				isName.put("myranking", true);
				isName.put("myphotourl", true);
				isName.put("myuserid", true);
				isName.put("myusername", true);
				isName.put("messages", true);
				isName.put("content", true);
				result = AgentApi.getQueryResultByPullXmlByYxd1(map, "userinfo",AskRankingList.class,isName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult3<AskRankingList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A non-null result means the request succeeded, even if the list is empty; null leads
			// to the retry layout below.
			if (result!=null) {
				ll_today.setVisibility(View.VISIBLE);
				view_today.setVisibility(View.VISIBLE);
				ll_foot_today.setVisibility(View.VISIBLE);
				lv_today.setVisibility(View.VISIBLE);
				ll_err_today.setVisibility(View.GONE);
				iv_noimage_today.setVisibility(View.GONE);
				tv_nodata_today1.setVisibility(View.GONE);
				tv_nodata_today2.setVisibility(View.GONE);
				// setToday fills the header before the list is updated.
				setToday(result);
				// The id is stored before adapter.update, so the rows drawn by that update compare
				// against the new id.
				id = result.myuserid;
				// Assumes the parser returns an ArrayList; the cast fails for any other List type.
				ArrayList<AskRankingList> questionList = (ArrayList<AskRankingList>) result.getList();
				if (questionList.size() > 0) {
					list.clear();
					list.addAll(questionList);
					adapter.update(list);
					// Removing before adding keeps exactly one footer when the load repeats, for
					// example after a retry.
					lv_today.removeFooterView(lmonth_foot);
					lv_today.addFooterView(lmonth_foot);
				} else if(!StringUtils.isNullOrEmpty(result.messages)){
					ll_today.setVisibility(View.GONE);
					ll_foot_today.setVisibility(View.GONE);
					// The fragment may already be detached by the time the task finishes, so the
					// activity is checked before it is used.
					if (getActivity() == null) {
						return;
					}
					Utils.toast(getActivity(), result.messages);
					Intent intent = new Intent();
					intent.setClass(getActivity(), HouseQuestionListActivity.class);
					getActivity().finish();

				}else{
					ll_today.setVisibility(View.VISIBLE);
					iv_noimage_today.setVisibility(View.VISIBLE);
					tv_nodata_today1.setVisibility(View.VISIBLE);
					tv_nodata_today2.setVisibility(View.VISIBLE);
					ll_foot_today.setVisibility(View.VISIBLE);
					lv_today.setVisibility(View.GONE);
					ll_err_today.setVisibility(View.GONE);
					tv_nodata_today1.setText("还没有人上榜哦");
					tv_nodata_today2.setText("贡献优质回答，有机会获得现金奖励哦~");
				}
			} else {
				ll_today.setVisibility(View.VISIBLE);
				ll_err_today.setVisibility(View.VISIBLE);
				lv_today.setVisibility(View.GONE);
				iv_noimage_today.setVisibility(View.GONE);
				tv_nodata_today1.setVisibility(View.GONE);
				tv_nodata_today2.setVisibility(View.GONE);
				ll_foot_today.setVisibility(View.GONE);
			}

		}
	}
	/**设置当前用户的排名信息*/
	private void setToday(QueryResult3<AskRankingList> questionList){
		tv_last_month1.setText(questionList.content);
		ll_foot_today.setVisibility(View.VISIBLE);
		tv_shuxian_today.setText("|");
		tv_shuxian2_today.setText("|");
		if(!StringUtils.isNullOrEmpty(questionList.myphotourl)){
			iv_image_today.setImage(questionList.myphotourl,12);
		}else{
			iv_image_today.setImageResource(R.drawable.chat_default_icon);
		}
		// The agent name wins; the user name is the fallback, and a fixed placeholder is shown
		// when both are empty.
		if(!StringUtils.isNullOrEmpty(questionList.myagentname)){
			if(questionList.myagentname.length()>6){
				tv_name_today.setText(questionList.myagentname.substring(0, 6)+"...");
			}else{
				tv_name_today.setText(questionList.myagentname);
			}
		}else if(!StringUtils.isNullOrEmpty(questionList.myusername)){
			if(questionList.myusername.length()>6){
				tv_name_today.setText(questionList.myusername.substring(0, 6)+"...");
			}else{
				tv_name_today.setText(questionList.myusername);
			}
		}else{
			tv_name_today.setText("暂无信息");
		}
		if(!StringUtils.isNullOrEmpty(questionList.mycomname)){
			if(questionList.mycomname.length()>8){
				tv_company_today.setText(questionList.mycomname.substring(0,8)+"...");
			}else{
				tv_company_today.setText(questionList.mycomname);
			}
		}else{
			tv_company_today.setText("暂无信息");
		}
		if(!StringUtils.isNullOrEmpty(questionList.myanswercount)){
			tv_answer_account_today.setText("精品回答数："+questionList.myanswercount);
			// An answer count of exactly "0" shows no rank even if myranking is set; an empty
			// count shows 0 answers and no rank.
			if("0".equals(questionList.myanswercount)){
				tv_my_ranking_today.setText("我的排名：暂无");
			}else{
				if(!StringUtils.isNullOrEmpty(questionList.myranking)){
					tv_my_ranking_today.setText("我的排名："+questionList.myranking);
				}else{
					tv_my_ranking_today.setText("我的排名：暂无");
				}
			}
		}else{
			tv_answer_account_today.setText("精品回答数：0");
			tv_my_ranking_today.setText("我的排名：暂无");
		}
	}
	/**
	 * Draws one row per entry in the fragment's list field, which is the same list initData hands
	 * to this adapter.
	 */
	class TodayListAdapter extends BaseListAdapter<AskRankingList>{

		public TodayListAdapter(Context context, List<AskRankingList> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			// Each new row is inflated once and its child views are cached in a ViewHolder tag;
			// recycled rows reuse that holder.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ask_ranking_list_item, null);
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
				holder.tv_shuxian = (TextView) convertView.findViewById(R.id.tv_shuxian);
				holder.tv_mendian = (TextView) convertView.findViewById(R.id.tv_mendian);
				holder.iv_image = (RemoteImageView) convertView.findViewById(R.id.iv_image);
				holder.iv_number = (ImageView) convertView.findViewById(R.id.iv_number);
				holder.view_shangbang = convertView.findViewById(R.id.view_shangbang);
				holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
				holder.rl_answer_today = (RelativeLayout) convertView.findViewById(R.id.rl_answer_today);
				holder.rl_answer_lmonth = (RelativeLayout) convertView.findViewById(R.id.rl_answer_lmonth);
				holder.tv_answer_account_today = (TextView) convertView.findViewById(R.id.tv_answer_account_today);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads from the fragment's list rather than from the values passed to the
			// constructor.
			AskRankingList today = list.get(position);
			if(today != null){
				int color = getResources().getColor(R.color.light_gray);
				holder.tv_shuxian.setText("|");
				holder.rl_answer_today.setVisibility(View.VISIBLE);
				holder.rl_answer_lmonth.setVisibility(View.GONE);
				// Positions 0 to 2 show a medal image; every later position shows its number
				// counted from one, so position 3 shows "4".
				if(position == 0){
					holder.iv_number.setVisibility(View.VISIBLE);
					holder.iv_number.setImageResource(R.drawable.ask_rank_01);
					holder.tv_number.setVisibility(View.GONE);
				}else if(1 == position){
					holder.iv_number.setVisibility(View.VISIBLE);
					holder.iv_number.setImageResource(R.drawable.ask_rank_02);
					holder.tv_number.setVisibility(View.GONE);
				}else if(2 == position){
					holder.iv_number.setVisibility(View.VISIBLE);
					holder.iv_number.setImageResource(R.drawable.ask_rank_03);
					holder.tv_number.setVisibility(View.GONE);
				}else{
					holder.iv_number.setVisibility(View.GONE);
					holder.tv_number.setVisibility(View.VISIBLE);
					holder.tv_number.setText((position + 1) + "");
				}
				if(!StringUtils.isNullOrEmpty(today.photourl)){
					holder.iv_image.setYxdCacheImageNew(today.photourl,position,position);
				}else{
					holder.iv_image.setImageResource(R.drawable.chat_default_icon);
				}
				if(!StringUtils.isNullOrEmpty(today.agentname)){
					if(today.agentname.length()>6){
						holder.tv_name.setText(today.agentname.substring(0, 6)+"...");
					}else{
						holder.tv_name.setText(today.agentname);
					}
				}else if(!StringUtils.isNullOrEmpty(today.username)){
					if(today.username.length()>6){
						holder.tv_name.setText(today.username.substring(0, 6)+"...");
					}else{
						holder.tv_name.setText(today.username);
					}
				}else{
					holder.tv_name.setText("暂无信息");
				}
				if(!StringUtils.isNullOrEmpty(today.comname)){
					// Row company names are cut at 10 characters, while the header cuts at 8.
					if(today.comname.length()>10){
						holder.tv_company.setText(today.comname.substring(0,10)+"...");
					}else{
						holder.tv_company.setText(today.comname);
					}
				}else{
					holder.tv_company.setText("暂无信息");
				}
				if(!StringUtils.isNullOrEmpty(today.answercount)){
					holder.tv_answer_account_today.setText("精品回答数："+ today.answercount);
				}else{
					holder.tv_answer_account_today.setText("精品回答数：0");
				}
				// Rows are compared with the current user only when both ids are non-empty;
				// otherwise the background and marker are left as the row last had them.
				if(!StringUtils.isNullOrEmpty(today.userid) && !StringUtils.isNullOrEmpty(id)){
					// The user's own row gets a light gray background and a visible marker view,
					// on top of the same number or medal chosen above.
					if(today.userid.equals(id)){

						if(position == 0){
							holder.iv_number.setVisibility(View.VISIBLE);
							holder.iv_number.setImageResource(R.drawable.ask_rank_01);
							holder.tv_number.setVisibility(View.GONE);
							holder.ll_top.setBackgroundColor(color);
							holder.view_shangbang.setVisibility(View.VISIBLE);
						}else if(1 == position){
							holder.iv_number.setVisibility(View.VISIBLE);
							holder.iv_number.setImageResource(R.drawable.ask_rank_02);
							holder.tv_number.setVisibility(View.GONE);
							holder.ll_top.setBackgroundColor(color);
							holder.view_shangbang.setVisibility(View.VISIBLE);
						}else if(2 == position){
							holder.iv_number.setVisibility(View.VISIBLE);
							holder.iv_number.setImageResource(R.drawable.ask_rank_03);
							holder.tv_number.setVisibility(View.GONE);
							holder.ll_top.setBackgroundColor(color);
							holder.view_shangbang.setVisibility(View.VISIBLE);
						}else{
							holder.tv_number.setVisibility(View.VISIBLE);
							holder.tv_number.setText((position + 1) + "");
							holder.ll_top.setBackgroundColor(color);
							holder.view_shangbang.setVisibility(View.VISIBLE);
						}
					}else{
						holder.view_shangbang.setVisibility(View.INVISIBLE);
						// -1 as an ARGB int is 0xFFFFFFFF, opaque white. The marker is set to
						// INVISIBLE rather than GONE, so it still takes up its space in the
						// layout.
						holder.ll_top.setBackgroundColor(-1);
					}
				}
			}
			return convertView;
		}

		/**
		 * Caches a row's child views so getItemView does not call findViewById again on recycled
		 * rows.
		 */
		class ViewHolder{
			private TextView tv_number;
			private TextView tv_name;
			private TextView tv_shuxian;
			private TextView tv_company;
			private TextView tv_mendian;
			private RemoteImageView iv_image;
			private View view_shangbang;
			private ImageView iv_number;
			private LinearLayout ll_top;
			private RelativeLayout rl_answer_today;
			private RelativeLayout rl_answer_lmonth;
			private TextView tv_answer_account_today;
		}

	}

}
