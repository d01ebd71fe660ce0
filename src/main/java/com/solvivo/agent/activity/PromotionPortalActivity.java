/*
 * Shows six of the agent's statistics for yesterday in a grid, starting as "--" placeholders and
 * refreshed from the server each time the screen resumes. onCreate binds the views and wires the
 * listeners, then builds the adapter over a placeholder list; onResume then starts GetXFDataAsyc.
 * That task resets the placeholders on the UI thread, fetches and parses XML in the background,
 * then rebuilds the list from the single returned record. The infos field is shared with the grid
 * click listener, which reads it by position, so its order must match what the adapter shows.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvivo.R;
import com.solvivo.agent.adapter.PromotionGridAdapter;
import com.solvivo.agent.entity.HomeInfoEntity;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.XFBusinessEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.XmlParserManager;
import com.solvivo.agent.ui.EntryBarView;
import com.solvivo.agent.ui.MyGridView;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionPortalActivity extends BaseActivity {
	private EntryBarView ebv_building_manger,houses_promotion;
	private MyGridView gridview_xf_data;
	private PromotionGridAdapter mHomeGridAdapter;
	private ArrayList<HomeInfoEntity> infos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_promotion_portal);
		intViews();
		setOnListion();
		// Runs after intViews because setData needs gridview_xf_data, and it must create
		// mHomeGridAdapter before onResume, whose task calls update on it.
		setData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-搜房帮首页-周边顾问页");
	}
	
	private void intViews(){
		setTitle("周边顾问");
		baseLayout.setmRight(R.drawable.description_document, 0);
		houses_promotion= (EntryBarView) findViewById(R.id.houses_promotion);
		ebv_building_manger =(EntryBarView) findViewById(R.id.ebv_building_manger);
		gridview_xf_data=(MyGridView) findViewById(R.id.gridview_xf_data);
	}
	
	private void setData(){
		initializeBusinessData();
		// The adapter starts with the placeholder list that initializeBusinessData has just
		// assigned to infos.
		mHomeGridAdapter = new PromotionGridAdapter(mContext, infos);
		gridview_xf_data.setAdapter(mHomeGridAdapter);
		
	}
	
	private void setOnListion(){
		houses_promotion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null status or any value outside 1 to 4 falls to the last branch, which asks
				// the user to submit identity verification.
				String mIdcardstatus = mApp.getUserInfo().idcardstatus;
				// 1/4: under review, 2: approved, 3: rejected
				if("1".equals(mIdcardstatus)||"4".equals(mIdcardstatus)){
					Utils.toast(mContext, "身份认证审核中，请等待");
				}else if("2".equals(mIdcardstatus)){
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-首页-周边顾问", "点击", "楼盘竞标");
					startActivity(new Intent(PromotionPortalActivity.this, BiddingPromotionFormActivity.class));
				}else if("3".equals(mIdcardstatus)){
					Utils.toast(mContext, "审核未通过，请重新提交身份认证");
				}else{
					Utils.toast(mContext, "使用此功能前请先提交身份认证");
				}				
				
			}
		});
		ebv_building_manger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-首页-周边顾问", "点击", "楼盘管理");
				Intent intent = new Intent(PromotionPortalActivity.this, XFBHousesManageActivity.class);
				startActivity(intent);	
			}
		});
		baseLayout.im_mRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-首页-周边顾问", "点击", "周边顾问wap页");
				Intent inten = new Intent(mContext, BangBrowserActivity.class);
				inten.putExtra("title", "周边顾问");
				inten.putExtra("wapUrl", "http://wap.app.example/zt/xfbintrowap2.html");
				startActivity(inten);
			}
		});
		gridview_xf_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only two of the six labels show an explanation toast; tapping any other cell
				// does nothing.
				if(infos != null && infos.size() > 0){
					HomeInfoEntity info = infos.get(position);
					if ("绑定楼盘数".equals(info.name)) {
						Utils.showToast2(mContext, "绑定楼盘数", "当前账号免费认证绑定和付费绑定的楼盘数的合计");
					}else if ("昨日展示量".equals(info.name)) {
						Utils.showToast2(mContext, "昨日展示量", "昨日竞标展示数、绑定的新房楼盘数、绑定的二手房楼盘数的合计");
					}
				}
			}
		});
	}
	
	/**
	 * Replaces infos with a new list of six "--" entries; this order sets the grid order and must
	 * match the list built in onPostExecute.
	 */
	private void initializeBusinessData() {
		infos = new ArrayList<HomeInfoEntity>();
		infos.add(new HomeInfoEntity("--","绑定楼盘数"));
		infos.add(new HomeInfoEntity("--","昨日竞标量"));
		infos.add(new HomeInfoEntity("--","昨日展示量"));
		infos.add(new HomeInfoEntity("--","昨日中标量"));
		infos.add(new HomeInfoEntity("--","昨日400电话量"));
		infos.add(new HomeInfoEntity("--","昨日IM咨询量"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Creates a new task on every resume, since an AsyncTask instance can run only once, so
		// the figures reload whenever the user returns here.
		new GetXFDataAsyc().execute();
	}
	
	class GetXFDataAsyc extends AsyncTask<Void, Void, QueryResult2<XFBusinessEntity>> {
		
		String xmls = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears values left from the last load, so stale figures are not shown while the
			// request runs.
			initializeBusinessData();
			mHomeGridAdapter.update(infos);
		}
		
		@Override
		protected QueryResult2<XFBusinessEntity> doInBackground(Void... params) {
			// Stays null if building the request, the call or the parse throws; onPostExecute then
			// leaves the placeholders in place.
			QueryResult2<XFBusinessEntity> list = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "XfbGetUserYeserterdayBidInfo");
				map.put("city", mApp.getUserInfo().city);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("agentid", mApp.getUserInfo().agentid);

				xmls = AgentApi.getString(map);
				// Parses the response into XFBusinessEntity records, using
				// "xfbagentbidstatisticmodel" as the element name.
				list = XmlParserManager.getQueryResult2(xmls, "xfbagentbidstatisticmodel", XFBusinessEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(QueryResult2<XFBusinessEntity> result) {
			super.onPostExecute(result);
			String bidcount = "--";// 昨日竞标量
			String bidsuccesscount = "--";// 昨日中标量
			String phone400count = "--";// 昨日400电话量
			String userimmessagecount = "--";// 昨日IM咨询量
			String userprojcount = "--";// 绑定的楼盘数
			String showcount = "--";// 昨日展示量
			// The grid is updated only when result is "1" and the list holds exactly one record;
			// with two records, for example, the placeholders from onPreExecute stay.
			if (result != null && "1".equals(result.result)) {
				if (result.getList() != null && result.getList().size() == 1) {
					XFBusinessEntity info = result.getList().get(0);
					// Assigns a new list to the field, so the item click listener reads these
					// entries from now on.
					infos = new ArrayList<HomeInfoEntity>();
					// If the record is null, all six values stay "--", but the list is still
					// rebuilt and pushed to the adapter.
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.bidcount)) {
							bidcount = info.bidcount;
						}
						if (!StringUtils.isNullOrEmpty(info.bidsuccesscount)) {
							bidsuccesscount = info.bidsuccesscount;
						}
						if (!StringUtils.isNullOrEmpty(info.phone400count)) {
							phone400count = info.phone400count;
						}
						if (!StringUtils.isNullOrEmpty(info.userimmessagecount)) {
							userimmessagecount = info.userimmessagecount;
						}
						if (!StringUtils.isNullOrEmpty(info.userprojcount)) {
							userprojcount = info.userprojcount;
						}
						if (!StringUtils.isNullOrEmpty(info.showcount)) {
							showcount = info.showcount;
						}
					}
					// Same order as initializeBusinessData, so grid positions and labels stay the
					// same after a refresh.
					infos.add(new HomeInfoEntity(userprojcount, "绑定楼盘数"));
					infos.add(new HomeInfoEntity(bidcount, "昨日竞标量"));
					infos.add(new HomeInfoEntity(showcount, "昨日展示量"));
					infos.add(new HomeInfoEntity(bidsuccesscount, "昨日中标量"));
					infos.add(new HomeInfoEntity(phone400count, "昨日400电话量"));
					infos.add(new HomeInfoEntity(userimmessagecount, "昨日IM咨询量"));
					mHomeGridAdapter.update(infos);
				}
			}
		}
	}
}
