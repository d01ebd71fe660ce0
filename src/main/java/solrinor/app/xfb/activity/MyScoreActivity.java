/*
 * Shows the user's total score and, once bidding info is available, a personal score panel, with
 * rows that lead to score details, ranking and rules. Two background tasks feed it: one finds the
 * first approved project and remembers its code and name for the ranking screen, and the other
 * loads bidding info and caches it in the app object. The isbidding flag is set only when cached
 * bidding info exists at startup. It decides whether the bidding task shows a blocking progress
 * dialog and whether a failed load closes the screen.
 */
package solrinor.app.xfb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Iterator;

import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.BiddingInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;

public class MyScoreActivity extends BaseActivity {
	private RelativeLayout rl_score_list, rl_score_rank, rl_rules;
	private TextView tv_all_score, tv_user_score;
	private String approve_house,approve_house_name;
	private RelativeLayout rl_buy_score, rl_binding;
	private LinearLayout ll_all, ll_score_all;
	private boolean isbidding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_my_score);
		setTitle("我的积分");
		Analytics.showPageView("新房帮app-2.6.1-我的积分页");
		// Starting this before the views are bound causes no problem, because its onPostExecute
		// writes only fields and app state, never views.
		new GetApproveHouseAsy().execute(); //获取审核通过楼盘
		initviews();
		registerListener();
		initdata();
	}

	private void initviews() {
		rl_score_list = (RelativeLayout) findViewById(R.id.rl_score_list);
		rl_score_rank = (RelativeLayout) findViewById(R.id.rl_score_rank);
		rl_rules = (RelativeLayout) findViewById(R.id.rl_rules);
		tv_all_score = (TextView) findViewById(R.id.tv_all_score);
		tv_user_score = (TextView) findViewById(R.id.tv_user_score);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_score_all = (LinearLayout) findViewById(R.id.ll_score_all);
	}

	private void registerListener() {
		rl_score_list.setOnClickListener(this);
		rl_score_rank.setOnClickListener(this);
		rl_rules.setOnClickListener(this);
	}

	private void initdata() {
		// When there is no score, the label shows zero rather than an empty value.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().score)) {
			tv_all_score.setText("总积分：" + mApp.getUserInfo_Xfb().score + "分");
		} else {
			tv_all_score.setText("总积分：0分");
		}
		if (mApp.getBiddingInfo() != null) {
			ll_all.setVisibility(View.VISIBLE);
			isbidding = true;
			// The personal score is filled in only when minScore is non-empty, even though the
			// text shown is myinfo_score.
			if (!StringUtils.isNullOrEmpty(mApp.getBiddingInfo().minScore)) {

				tv_user_score.setText(mApp.getBiddingInfo().myinfo_score);
			}

		} else {
			// On a fresh start with no cached info this request runs, and onResume, which Android
			// calls right after onCreate, starts a second one.
			new GetBiddingAsy().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-out user is sent to the login screen with the last known username, if there is
		// one, and this screen is closed.
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("date", "2");
			if (mApp.getUserInfo_Xfb() != null) {
				intent.putExtra("username", mApp.getUserInfo_Xfb().username);
			}
			startActivity(intent);
			finish();
		} else {
			new GetBiddingAsy().execute();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_score_list:
			Analytics.trackEvent("新房帮app-2.6.1-我的积分", "点击", "积分明细");
			Intent intent = new Intent(mContext, ScoreDetailActivity.class);
			intent.putExtra("from", 0);
			startActivity(intent);
			break;
		case R.id.rl_score_rank:
			Analytics.trackEvent("新房帮app-2.6.1-我的积分", "点击", "积分排行");
			Intent intent2 = new Intent(mContext, ScoreListActivity.class);
			intent2.putExtra("from", 1);
			// Both values stay null until the approved-project task finds a match, so an early tap
			// passes null extras.
			intent2.putExtra("approve_house_name", approve_house_name);
			intent2.putExtra("approve_house", approve_house);
			startActivity(intent2);
			break;
		case R.id.rl_rules:
			Intent i = new Intent(mContext, ScoreRulesActivity.class);
			i.putExtra("flag", 0);
			i.putExtra("from", "putongjifenguize");
			startActivity(i);
			break;
		}

	}

	class GetBiddingAsy extends AsyncTask<Void, Void, BiddingInfo> {

		private Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only when no bidding info was cached at startup, and dismissing
			// it, for example with the back button, cancels this task.
			if (!isbidding) {
				dialog = Utils.showProcessDialog_XFB(mContext, "正在加载..");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						GetBiddingAsy.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (!isbidding && dialog != null && dialog.isShowing()
					&& !((Activity) mContext).isFinishing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected BiddingInfo doInBackground(Void... arg0) {
			HashMap<String, String> urlValues = new HashMap<String, String>();
			BiddingInfo beanByPullXml = null;
			try {
				urlValues.put("userid", mApp.getUserInfo_Xfb().userid);
				urlValues.put("newcode", mApp.getUserInfo_Xfb().bindnewcode);
				beanByPullXml = HttpApi.getBeanByPullXml("120.aspx",
						urlValues, BiddingInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(BiddingInfo result) {
			super.onPostExecute(result);
			if (!isbidding && dialog != null && dialog.isShowing()
					&& !((Activity) mContext).isFinishing()) {
				dialog.dismiss();
			}
			// doInBackground swallows network and parsing failures, leaving the result null. A
			// null result closes the screen only when it opened without cached info; a non-null
			// result with a different code leaves the panel as it was.
			if (result != null) {
				if (result.result.equals("5200")) {
					ll_all.setVisibility(View.VISIBLE);
					mApp.setBiddingInfo(result);
					tv_user_score.setText(result.myinfo_score);
				}
			} else if (!isbidding) {
				finish();
			}
		}

	}
	
	class GetApproveHouseAsy extends AsyncTask<Void, Void, QueryResult<ProjnameList>>{

		@Override
		protected QueryResult<ProjnameList> doInBackground(Void... arg0) {
			HashMap<String, String> urlValues = new HashMap<String, String>();
			QueryResult<ProjnameList> beanByPullXml = null;
			try {
				urlValues.put("userid", mApp.getUserInfo_Xfb().userid);
				// Entries are parsed from "usernewcode" elements; any exception is swallowed and
				// leaves the result null, so onPostExecute then does nothing.
				beanByPullXml = HttpApi.getQueryResultByPullXml("50.aspx",
						urlValues, "usernewcode", ProjnameList.class);
			} catch (Exception e) {
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjnameList> result) {
			super.onPostExecute(result);
			if(result != null && result.result.equals("2500")){
				// Takes the first entry whose is_zygw_house is "1". For example, with entries
				// flagged "0", "1", "1", the second entry is stored and the loop stops.
				for (ProjnameList p : result.getList()) {
					if(p != null && !StringUtils.isNullOrEmpty(p.is_zygw_house) && p.is_zygw_house.equals("1")){
						approve_house = p.newcode;
						approve_house_name = p.projname;
						mApp.setApprove_house(approve_house);
						mApp.setApprove_house_name(approve_house_name);
						break;
					}
				}
			}
		}
	}
}
