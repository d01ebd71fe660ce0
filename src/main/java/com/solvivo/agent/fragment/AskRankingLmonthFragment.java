/*
 * Shows a monthly ranking list of users by count of top-rated answers, with a header for the
 * current user's own figures and a footer line, all fetched from the server in one request.
 * onCreateView binds the views, sets the retry listener, marks the fragment prepared and calls
 * lazyLoad, which leads to initData and a background TodayListAsync. The task's onPostExecute
 * switches the screen to one of four states, fills the header through setToday and refills the
 * shared list that TodayListAdapter renders. The fragment and its inner classes share list,
 * adapter, dialog and id, the current user's id that the adapter uses to highlight that user's
 * row.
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

public class AskRankingLmonthFragment extends BaseFragment{
private LinearLayout ll_today,ll_err_today,ll_foot_today;
private NewPullToRefreshListView lv_today;
private TextView tv_nodata_today1,tv_nodata_today2;
private ImageView iv_noimage_today;
private View view_today; 
private RemoteImageView iv_image_today;
private TextView tv_name_today,tv_shuxian_today,tv_shuxian2_today,tv_company_today,tv_answer_account_today,tv_my_ranking_today;
private TextView tv_last_month1;
/**
 * Shared by every task run, so a retry started while the dialog shows does not open a second one.
 */
private Dialog dialog; 
/**
 * Inflated once and reused, so refreshes can detach and reattach the same footer view.
 */
private View lmonth_foot; 
/**
 * Set only after initView has bound every field, so lazyLoad never runs against unbound views.
 */
private boolean isPrepared;
private ArrayList<AskRankingList> list;
/**
 * Holds myuserid from the last non-null result; it stays empty until the first load, and while it
 * is empty no row is checked for highlighting.
 */
private String id = "";
private TodayListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ask_ranking_list, container, false); 
		initView(v);
		registerListener(v);
		// isPrepared must be set before lazyLoad is called, or that call returns without loading
		// anything.
		isPrepared = true;
        lazyLoad();
		return v;
	}
	
	
	private void initView(View view) {
		ll_today=(LinearLayout)view.findViewById(R.id.ll_today);
		ll_foot_today=(LinearLayout)view.findViewById(R.id.ll_foot_today);
		ll_err_today=(LinearLayout)view.findViewById(R.id.ll_err_today);
		lv_today=(NewPullToRefreshListView)view.findViewById(R.id.lv_today);
		tv_nodata_today1=(TextView)view.findViewById(R.id.tv_nodata_today1);
		tv_nodata_today2=(TextView)view.findViewById(R.id.tv_nodata_today2);
		iv_noimage_today=(ImageView)view.findViewById(R.id.iv_noimage_today);
		view_today=(View)view.findViewById(R.id.view_today);
		
		iv_image_today=(RemoteImageView)view.findViewById(R.id.iv_image_today);
		tv_name_today=(TextView)view.findViewById(R.id.tv_name_today);
		tv_shuxian_today=(TextView)view.findViewById(R.id.tv_shuxian_today);
		tv_shuxian2_today=(TextView)view.findViewById(R.id.tv_shuxian2_today);
		tv_company_today=(TextView)view.findViewById(R.id.tv_company_today);
		tv_answer_account_today=(TextView)view.findViewById(R.id.tv_answer_account_today);
		tv_my_ranking_today=(TextView)view.findViewById(R.id.tv_my_ranking_today);
		
		// Inflated with no parent; it gets its place in the list only when onPostExecute adds it
		// as a footer.
		lmonth_foot=LayoutInflater.from(getActivity()).inflate(R.layout.ask_rank_lmonth_foot, null);
		tv_last_month1=(TextView)lmonth_foot.findViewById(R.id.tv_last_month1);
	}
	/**
	 * Each call builds a new list and adapter, replacing any earlier pair, and starts a new
	 * request.
	 */
	private void initData() {
		list = new ArrayList<AskRankingList>();
		adapter = new TodayListAdapter(getActivity(), list);
		lv_today.setAdapter(adapter);
		ll_today.setVisibility(View.VISIBLE);
    	lv_today.setVisibility(View.VISIBLE);
    	ll_foot_today.setVisibility(View.VISIBLE);
		// The views made visible above may be hidden again at once by onPreExecute while the
		// loading dialog shows.
		new TodayListAsync().execute();
		
	}
	private void registerListener(View view) {
		ll_err_today.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A retry reuses the current list and adapter; onPostExecute replaces their
				// contents on success.
				new TodayListAsync().execute();
			}
		});
		
	}
	@Override
	protected void lazyLoad() {
		// Loads only when the views are bound and the inherited isVisible flag is set.
		if (!isPrepared || !isVisible) {  
            return;  
        } 
		initData();
	}
	/**
	 * Runs the ranking request off the main thread and applies the outcome to the fragment's
	 * views.
	 */
	class TodayListAsync extends AsyncTask<Void, Void,QueryResult3<AskRankingList>>{
		@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// The list and footer are hidden only when a new dialog is opened; if one is already
    		// showing, the views stay as they are.
    		if((dialog == null || !dialog.isShowing()) && !getActivity().isFinishing()){
        		dialog = Utils.showProcessDialog(getActivity(), "正在加载...");
        		ll_foot_today.setVisibility(View.GONE);
            	lv_today.setVisibility(View.GONE);
    		}
    	}
		@Override
		protected com.solvivo.agent.entity.QueryResult3<AskRankingList> doInBackground(
				Void... params) {
			// Stays null if building the request or the call throws, and onPostExecute treats null
			// as the error state.
			QueryResult3<AskRankingList> questionList = null;
			try {
            	Map<String, String> values = new HashMap<String, String>();
            	values.put("messagename", "SFBangrankinglist");
            	// City and user id come from the user info held by mApp.
            	values.put("city", mApp.getUserInfo().city);
            	values.put("UserId", mApp.getUserInfo().userid);
            	values.put("groupid", "0");
            	values.put("sort", "3");
            	// The flagged names match the result fields that setToday and onPostExecute read,
            	// such as myranking, messages and content.
            	Map<String,Boolean> fieldFlags=new HashMap<String,Boolean>();
            	fieldFlags.put("myagentname", true);
            	fieldFlags.put("mycomname", true);
            	fieldFlags.put("mymendianname", true);
            	fieldFlags.put("myanswercount", true);
            	fieldFlags.put("myranking", true);
            	fieldFlags.put("myphotourl", true);
            	fieldFlags.put("myuserid", true);
            	fieldFlags.put("myusername", true);
            	fieldFlags.put("messages", true);
            	fieldFlags.put("content", true);
            	questionList = AgentApi.getQueryResultByPullXmlByYxd1(values,"userinfo", AskRankingList.class,fieldFlags);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            return questionList;
		}
		@Override
		protected void onPostExecute(QueryResult3<AskRankingList> result) {
			super.onPostExecute(result);
			// The dialog is closed before any of the result states below is applied.
			if(dialog != null && dialog.isShowing()){
        		dialog.dismiss();
        	}
			// Null means failure; otherwise a non-empty list, an empty list with a message, or an
			// empty list with no message each select their own state.
			if (result != null) {
				ll_today.setVisibility(View.VISIBLE);
				view_today.setVisibility(View.VISIBLE);
				ll_foot_today.setVisibility(View.VISIBLE);
				lv_today.setVisibility(View.VISIBLE);
				ll_err_today.setVisibility(View.GONE);
				iv_noimage_today.setVisibility(View.GONE);
				tv_nodata_today1.setVisibility(View.GONE);
				tv_nodata_today2.setVisibility(View.GONE);
				setToday(result);
				// id is updated before adapter.update so the rebuilt rows compare against the new
				// user id.
				id=result.myuserid;
				ArrayList<AskRankingList> questionList = (ArrayList<AskRankingList>) result.getList();
				if (questionList.size() > 0) {
					list.clear();
					list.addAll(questionList);
					adapter.update(list);
					// Removing first keeps the footer from being added twice when the list is
					// refreshed.
					lv_today.removeFooterView(lmonth_foot);
					lv_today.addFooterView(lmonth_foot);
				}else if (!StringUtils.isNullOrEmpty(result.messages)){
					ll_today.setVisibility(View.GONE);
					ll_foot_today.setVisibility(View.GONE);
					// getActivity returns null once the fragment is detached, so the toast and
					// finish are skipped then.
					if (getActivity() == null) {
						return;
					}
					Utils.toast(getActivity(), result.messages);
					Intent intent = new Intent();
		            intent.setClass(getActivity(), HouseQuestionListActivity.class);
					getActivity().finish();
	            }else {
	            	// Empty list and no message: shows the no-data image and two prompt lines in
	            	// place of the list.
	            	ll_today.setVisibility(View.VISIBLE);
					iv_noimage_today.setVisibility(View.VISIBLE);
					tv_nodata_today1.setVisibility(View.VISIBLE);
					tv_nodata_today2.setVisibility(View.VISIBLE);
					ll_foot_today.setVisibility(View.VISIBLE);
					lv_today.setVisibility(View.GONE);
					ll_err_today.setVisibility(View.GONE);
					tv_nodata_today1.setText("每个月贡献精品回答数前5名的用户");
					tv_nodata_today2.setText("将会获得丰厚奖励哦~");
				}
			}else{
				// Error state: only the error panel shows, and tapping it reruns the task through
				// the listener set in registerListener.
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
	/**
	 * Fills the current user's header from the result's my* fields and sets the footer text from
	 * content.
	 */
	private void setToday(QueryResult3<AskRankingList> result) {
		tv_last_month1.setText(result.content);
		ll_foot_today.setVisibility(View.VISIBLE);
		tv_shuxian_today.setText("|");
		tv_shuxian2_today.setText("|");
		if(!StringUtils.isNullOrEmpty(result.myphotourl)){
			iv_image_today.setImage(result.myphotourl,12);
		}else {
			iv_image_today.setImageResource(R.drawable.chat_default_icon);
		}
		if(!StringUtils.isNullOrEmpty(result.myagentname)){
			// Names longer than 6 characters are cut and marked, e.g. an 8-character name keeps
			// its first 6 characters plus "...".
			if (result.myagentname.length() > 6) {
				tv_name_today.setText(result.myagentname.substring(0, 6) + "...");
			} else {
				tv_name_today.setText(result.myagentname);
			}
		} else if(!StringUtils.isNullOrEmpty(result.myusername)){
			if (result.myusername.length() > 6) {
				tv_name_today.setText(result.myusername.substring(0, 6) + "...");
			} else {
				tv_name_today.setText(result.myusername);
			}
		} else {
			tv_name_today.setText("暂无信息");
		}
		if(!StringUtils.isNullOrEmpty(result.mycomname)){
			// Company names keep up to 8 characters, so a 10-character name becomes its first 8
			// plus "...".
			if (result.mycomname.length() > 8) {
				tv_company_today.setText(result.mycomname.substring(0, 8) + "...");
			} else {
				tv_company_today.setText(result.mycomname);
			}
		} else {
			tv_company_today.setText("暂无信息");
		}
		// tv_my_ranking_today receives the answer count and tv_answer_account_today the ranking.
		if(!StringUtils.isNullOrEmpty(result.myanswercount)){
			tv_my_ranking_today.setText("精品回答数：" + result.myanswercount);
			// A count of "0" shows no ranking even if one is sent, e.g. count "0" with ranking
			// "15" still shows the no-ranking text.
			if ("0".equals(result.myanswercount)) {
				tv_answer_account_today.setText("我的排名：暂无");
			} else if (!StringUtils.isNullOrEmpty(result.myranking)) {
				tv_answer_account_today.setText("我的排名：" + result.myranking);
			} else {
				tv_answer_account_today.setText("我的排名：暂无");
			}
		} else {
			tv_my_ranking_today.setText("精品回答数：0");
			tv_answer_account_today.setText("我的排名：暂无");
		}
	}
	/**
	 * Renders one ranking row per entry, with medal images for the first three places and a
	 * highlight on the current user's row.
	 */
	class TodayListAdapter extends BaseListAdapter<AskRankingList>{
		public TodayListAdapter(Context context, List<AskRankingList> values) {
			super(context, values);
		}
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			// A new row builds a ViewHolder and stores it as the tag; recycled rows reuse it and
			// skip the lookups.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ask_ranking_list_item, null);
				holder.tv_number=(TextView)convertView.findViewById(R.id.tv_number);
				holder.tv_name_lmonth=(TextView)convertView.findViewById(R.id.tv_name_lmonth);
				holder.tv_company_lmonth=(TextView)convertView.findViewById(R.id.tv_company_lmonth);
				holder.tv_shuxian2_lmonth=(TextView)convertView.findViewById(R.id.tv_shuxian2_lmonth);
				holder.tv_mendian=(TextView)convertView.findViewById(R.id.tv_mendian);
				holder.iv_image=(RemoteImageView)convertView.findViewById(R.id.iv_image);
				holder.iv_number=(ImageView)convertView.findViewById(R.id.iv_number);
				holder.view_shangbang=(View)convertView.findViewById(R.id.view_shangbang);
				holder.ll_top=(LinearLayout)convertView.findViewById(R.id.ll_top);
				holder.rl_answer_today=(RelativeLayout)convertView.findViewById(R.id.rl_answer_today);
				holder.rl_answer_lmonth=(RelativeLayout)convertView.findViewById(R.id.rl_answer_lmonth);
				
				holder.tv_answer_account_lmonth=(TextView)convertView.findViewById(R.id.tv_answer_account_lmonth);
				holder.tv_reward_account_lmonth=(TextView)convertView.findViewById(R.id.tv_reward_account_lmonth);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the fragment's list field, the list initData passed to this adapter and
			// onPostExecute refills.
			AskRankingList today = list.get(position);
            if (today != null) {
            	// This gray is applied only to the current user's highlighted row.
            	int color_gray=getResources().getColor(R.color.light_gray);
            	holder.tv_shuxian2_lmonth.setText("|");
            	// Each row shows only the monthly answer block and hides the other one.
            	holder.rl_answer_today.setVisibility(View.GONE);
            	holder.rl_answer_lmonth.setVisibility(View.VISIBLE);
            	
            	// Positions 0 to 2 get medal images and the text number is hidden; any later
            	// position shows its 1-based rank as text, e.g. position 4 shows "5".
            	if (position==0) {
            		holder.iv_number.setVisibility(View.VISIBLE);
            		holder.iv_number.setImageResource(R.drawable.ask_rank_01);
            		holder.tv_number.setVisibility(View.GONE);
            	}else if(1==position){
            		holder.iv_number.setVisibility(View.VISIBLE);
            		holder.iv_number.setImageResource(R.drawable.ask_rank_02);
            		holder.tv_number.setVisibility(View.GONE);
            	}else if (2==position) {
            		holder.iv_number.setVisibility(View.VISIBLE);
            		holder.iv_number.setImageResource(R.drawable.ask_rank_03);
            		holder.tv_number.setVisibility(View.GONE);
            	} else {
            		holder.iv_number.setVisibility(View.GONE);
            		holder.tv_number.setVisibility(View.VISIBLE);
            		holder.tv_number.setText(""+(position+1));
            	}
            	
            	// Rows with no photo url fall back to the default chat icon.
            	if(!StringUtils.isNullOrEmpty(today.photourl)){
            		holder.iv_image.setYxdCacheImageNew(today.photourl, position,position);
        		}else {
        			holder.iv_image.setImageResource(R.drawable.chat_default_icon);
        		}
            	// Names and companies follow the same 6- and 8-character truncation rules as the
            	// header in setToday.
            	if(!StringUtils.isNullOrEmpty(today.agentname)){
            		if (today.agentname.length() > 6) {
            			holder.tv_name_lmonth.setText(today.agentname.substring(0, 6) + "...");
            		} else {
            			holder.tv_name_lmonth.setText(today.agentname);
            		}
        		} else if(!StringUtils.isNullOrEmpty(today.username)){
        			if (today.username.length() > 6) {
        				holder.tv_name_lmonth.setText(today.username.substring(0, 6) + "...");
        			} else {
        				holder.tv_name_lmonth.setText(today.username);
        			}
        		} else {
        			holder.tv_name_lmonth.setText("暂无信息");
        		}
            	if(!StringUtils.isNullOrEmpty(today.comname)){
            		if (today.comname.length() > 8) {
            			holder.tv_company_lmonth.setText(today.comname.substring(0, 8) + "...");
            		} else {
            			holder.tv_company_lmonth.setText(today.comname);
            		}
        		} else {
        			holder.tv_company_lmonth.setText("暂无信息");
        		}
            	if(!StringUtils.isNullOrEmpty(today.answercount)){
            		holder.tv_answer_account_lmonth.setText("精品回答数：" + today.answercount);
            	}else {
            		holder.tv_answer_account_lmonth.setText("精品回答数：0");
            	}
            	// An empty reward string is written explicitly so a recycled row does not keep an
            	// earlier row's reward.
            	if(!StringUtils.isNullOrEmpty(today.reward)){
            		holder.tv_reward_account_lmonth.setText(today.reward);
            	} else {
            		holder.tv_reward_account_lmonth.setText("");
            	}
            	// Highlight the current user's own row
            	if(!StringUtils.isNullOrEmpty(today.userid)&&(!StringUtils.isNullOrEmpty(id))){
            		// A matching row keeps the same medal or number choice as above, and also gets
            		// the gray background and a visible view_shangbang.
            		if (today.userid.equals(id)) {
						if (position==0) {
							holder.iv_number.setVisibility(View.VISIBLE);
		            		holder.iv_number.setImageResource(R.drawable.ask_rank_01);
		            		holder.tv_number.setVisibility(View.GONE);
		            		holder.ll_top.setBackgroundColor(color_gray);
		            		holder.view_shangbang.setVisibility(View.VISIBLE);
		            	}else if(1==position){
		            		holder.iv_number.setVisibility(View.VISIBLE);
		            		holder.iv_number.setImageResource(R.drawable.ask_rank_02);
		            		holder.tv_number.setVisibility(View.GONE);
		            		holder.ll_top.setBackgroundColor(color_gray);
		            		holder.view_shangbang.setVisibility(View.VISIBLE);
		            	}else if (2==position) {
		            		holder.iv_number.setVisibility(View.VISIBLE);
		            		holder.iv_number.setImageResource(R.drawable.ask_rank_03);
		            		holder.tv_number.setVisibility(View.GONE);
		            		holder.ll_top.setBackgroundColor(color_gray);
		            		holder.view_shangbang.setVisibility(View.VISIBLE);
		            	} else {
		            		// iv_number was already hidden by the first position check, so only
		            		// the text number is set here.
		            		holder.tv_number.setVisibility(View.VISIBLE);
		            		holder.tv_number.setText(""+(position+1));
		            		holder.ll_top.setBackgroundColor(color_gray);
		            		holder.view_shangbang.setVisibility(View.VISIBLE);
		            	}
					} else {
						// Non-matching rows are reset to white with view_shangbang invisible,
						// because a recycled view may still show a highlight from an earlier row.
						holder.view_shangbang.setVisibility(View.INVISIBLE);
						holder.ll_top.setBackgroundColor(Color.WHITE);
					}
            	}
            }
			return convertView;
		}
		/**
		 * Caches the row's child views so each bind skips findViewById.
		 */
		class ViewHolder {
			private RelativeLayout rl_answer_today,rl_answer_lmonth;
			private TextView tv_number,tv_name_lmonth,tv_company_lmonth,tv_shuxian2_lmonth,tv_mendian,tv_answer_account_lmonth,tv_reward_account_lmonth;
			private RemoteImageView iv_image;
			private LinearLayout ll_top;
			private ImageView iv_number;
			private View view_shangbang;
		}
	}
}
