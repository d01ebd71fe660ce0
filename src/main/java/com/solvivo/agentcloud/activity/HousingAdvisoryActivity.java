/*
 * Builds an advisor home screen that shows count tiles, the list of opened packages or versions,
 * and yesterday's exposure and click figures, with a guide overlay shown on first use. On every
 * resume, initData fills the grid with "--" placeholders and starts two background requests. One
 * loads the package list. The other loads the PV/UV figures and, when it finishes, starts the
 * bind-count request, which reads the exposure and pv fields that the PV/UV request wrote. Layout,
 * labels, grid rows and some click targets depend on the user's isclaimhouseadviser value being
 * "0" or "1"; any other value leaves both sections at their layout defaults and the grid empty.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.HousingPowerGridAdapter;
import com.solvivo.agentcloud.adapter.PowerRecordAdapter;
import com.solvivo.agentcloud.entity.AdviserProjectBind;
import com.solvivo.agentcloud.entity.HomeInfoEntity;
import com.solvivo.agentcloud.entity.PowerRecord;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.json.GetPVUVRoot;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.XmlParserManager;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.ScroListView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 房源顾问首页
 * */
public class HousingAdvisoryActivity extends BaseActivity{
	/**
	 * Rows backing the grid. It is replaced by a new list in initializeData and in
	 * GetHADataAsyc.onPostExecute, and the item-click handler indexes it by position, so it must
	 * stay the same list the adapter was last given.
	 */
	private ArrayList<HomeInfoEntity> infos;
	private HousingPowerGridAdapter mHomeGridAdapter;
	private MyGridView gridview_data;
	private TextView tv_header_right;
	private LinearLayout ll_header_right;
	private LinearLayout  ll_1,ll_2,ll_all_view;
	private ImageView iv_sfbzf_intro;
	private ImageView veil_tip;
	private LinearLayout set,house,allHouse,ll_advisory_set_new,ll_claim_house,ll_show_house_info,ll_jingdui_house;
	private TextView my_verson;
	RelativeLayout rl_power;
	TextView tv_power;//已开通套餐、版本
	ImageView iv_power;//打开关闭箭头
	private ScroListView slv_adv;
	private List<PowerRecord> mList;
	private Bitmap veil_bm;
	/**
	 * Yesterday's figures start as "--" and are overwritten only when the PV/UV response has at
	 * least one house entry. GetHADataAsyc reads them when it builds its rows, so a failed later
	 * request keeps the previous values.
	 */
	private String exposure = "--"; // 昨日曝光量
	private String pv = "--".toString(); // 昨日点击量
	/**
	 * Counts taps on the guide overlay: taps 1 to 3 swap its image, and the fourth removes it.
	 */
	private int isClick = 0;

	@Override   
	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_housing_advisory);
		// initView must run before registerListener, which dereferences the views it looks up;
		// veil_tip is found here because onKeyDown reads it even when the overlay is not shown.
		initImageView();
		initView();
		registerListener();
		
	}

	private void initImageView(){
		// The flag defaults to true, so the overlay appears on first launch; it is set to false as
		// soon as the overlay is shown, so leaving before finishing the steps still means it never
		// shows again.
		SharedPreferences sp=getSharedPreferences("guide", MODE_PRIVATE);
		boolean isFirst=sp.getBoolean("house_veil", true);
		veil_tip = (ImageView) findViewById(R.id.veil_tip); 
		if(isFirst){
			// The overlay gets a click listener only when it is shown; otherwise it never reaches
			// the veil_tip case in onClick.
			veil_tip.setOnClickListener(this);
			veil_tip.setVisibility(View.VISIBLE);
			veil_bm = ImageUtils.getBitmapByResource(R.drawable.veil_1,mContext);
			veil_tip.setImageBitmap(veil_bm);
			SharedPreferences.Editor editor=sp.edit();
			editor.putBoolean("house_veil", false);
			editor.commit();
		}
	}
	
	private void registerListener(){
		iv_sfbzf_intro.setOnClickListener(this);
		rl_power.setOnClickListener(this);
		set.setOnClickListener(this);
		house.setOnClickListener(this);
		allHouse.setOnClickListener(this);
		ll_advisory_set_new.setOnClickListener(this);
		ll_claim_house.setOnClickListener(this);
		ll_show_house_info.setOnClickListener(this);
		ll_jingdui_house.setOnClickListener(this);
		gridview_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only the two rows labelled as yesterday's figures show an explanation toast;
				// taps on the other rows do nothing. Both label strings match rows built in
				// initializeData and in GetHADataAsyc.
				if(infos!=null && infos.size()>0){
					HomeInfoEntity info=infos.get(position);
					if("昨日曝光量".equals(info.name)){
						Utils.showToast2(mContext, "", "昨日曝光量指经纪人昨日被浏览到的次数");
					}else if("昨日点击量".equals(info.name)){
						Utils.showToast2(mContext, "", "昨日点击量指经纪人昨日被点击查看的次数");
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs a page view each time the screen becomes visible, including on return from the
		// screens it opens.
		Analytics.showPageView("搜房帮-"+ UtilsLog.version + "-A-房源-房源顾问页");
	}

	private void initView() {
		setTitle("房源顾问");
		
		ll_header_right=(LinearLayout) findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		// The header container is shown but not clickable and its text is hidden, so taps are
		// handled only by the icon registered in registerListener.
		ll_header_right.setClickable(false);
		tv_header_right=(TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setVisibility(View.GONE);
		iv_sfbzf_intro=(ImageView) findViewById(R.id.iv_sfbzf_intro);
		iv_sfbzf_intro.setImageResource(R.drawable.adviser_more_icon);
		iv_sfbzf_intro.setVisibility(View.VISIBLE);
		
		rl_power=(RelativeLayout) findViewById(R.id.rl_housing_adv_power);
		tv_power=(TextView) findViewById(R.id.tv_housing_adv_power);
		iv_power=(ImageView) findViewById(R.id.iv_housing_adv_power);
		set=(LinearLayout) findViewById(R.id.ll_advisory_set);
		house=(LinearLayout) findViewById(R.id.ll_advisory_house);
		allHouse=(LinearLayout) findViewById(R.id.ll_advisory_all_house);
		ll_advisory_set_new=(LinearLayout) findViewById(R.id.ll_advisory_set_new);
		ll_claim_house=(LinearLayout) findViewById(R.id.ll_claim_house);
		ll_show_house_info=(LinearLayout) findViewById(R.id.ll_show_house_info);
		ll_jingdui_house=(LinearLayout) findViewById(R.id.ll_jingdui_house);
		
		ll_1=(LinearLayout) findViewById(R.id.ll_1); //设置楼盘
		ll_2=(LinearLayout) findViewById(R.id.ll_2); //认领房源
		ll_all_view=(LinearLayout) findViewById(R.id.ll_all_view);
		my_verson=(TextView) findViewById(R.id.my_verson);
		
		// With "0" only the first section shows and the caption reads as packages; with "1" only
		// the second shows and it reads as versions.
		if("0".equals(mApp.getUserInfo().isclaimhouseadviser)){
			ll_1.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.GONE);
			my_verson.setText("我的套餐");
		}else if("1".equals(mApp.getUserInfo().isclaimhouseadviser)){
			ll_1.setVisibility(View.GONE);
			ll_2.setVisibility(View.VISIBLE);
			my_verson.setText("我的版本");
		}
		
		slv_adv=(ScroListView) findViewById(R.id.slv_adv);
		gridview_data = (MyGridView) findViewById(R.id.gridview_housing_adv_data);
	}

	/**
	 * Called from onResume, so the adapter is recreated and all requests run again each time the
	 * user comes back to this screen.
	 */
	private void initData() {
		initializeData();
		mHomeGridAdapter = new HousingPowerGridAdapter(mContext, infos);
		gridview_data.setAdapter(mHomeGridAdapter);
		// The package request runs on its own, while getPVUVTask starts GetHADataAsyc when it
		// finishes; that task calls mHomeGridAdapter.update in onPreExecute, so the adapter must
		// be created first, as on the lines above.
		new GetTCDataAsyc().execute();//获取我的套餐
		new getPVUVTask().execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_housing_adv_power:
			//打开/关闭已开通的套餐栏
			if(slv_adv.getVisibility()==View.GONE){
				slv_adv.setVisibility(View.VISIBLE);
				iv_power.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_up));
			}else{
				slv_adv.setVisibility(View.GONE);
				iv_power.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_down));
			}
			break;
		case R.id.ll_advisory_set://设置楼盘
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-房源-房源顾问", "点击", "设置楼盘");
			// The same tile opens a different settings screen for each isclaimhouseadviser value;
			// any other value opens nothing.
			if("0".equals(mApp.getUserInfo().isclaimhouseadviser)){
				Intent intentFy = new Intent(this, HouseAdviserSettingActivity.class);
				startActivity(intentFy);
				
			}else if("1".equals(mApp.getUserInfo().isclaimhouseadviser)){
				Intent intentFy = new Intent(this, SetHousesActivity.class);
				startActivity(intentFy);
			}
			break;
		case R.id.ll_advisory_house:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-房源-房源顾问", "点击", "展示房源");
			Intent intent = new Intent(mContext, PolymerizationHouseActivity.class);
			// Both tiles open the same activity, and the flag extra (0 here, 1 below) tells it
			// which house list to show.
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;
		case R.id.ll_advisory_all_house:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-房源-房源顾问", "点击", "全网房源");
			Intent intents = new Intent(mContext, PolymerizationHouseActivity.class);
			intents.putExtra("flag", 1);
			startActivity(intents);
			break;
		case R.id.ll_advisory_set_new: //设置楼盘
			Intent intent1 = new Intent(mContext, SetHousesActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_claim_house: //认领房源
			Intent intent2 = new Intent(mContext, ClaimHouseListActivity.class);
			startActivity(intent2);
			break;
			
		case R.id.ll_show_house_info: //展示房源
			Intent intent3 = new Intent(mContext, ShowHouseListActivity.class);
			intent3.putExtra("from","展示房源");
			startActivity(intent3);
			break;
		case R.id.ll_jingdui_house:  //竞对房源
			Intent intent4 = new Intent(mContext, ShowHouseListActivity.class);
			intent4.putExtra("from","竞对房源");
			startActivity(intent4);
			break;
		case R.id.veil_tip:
				// For example, the first tap makes isClick 1 and shows veil_2, the third shows
				// veil_4, and the fourth falls to the else branch and dismisses the overlay.
				isClick++;
				if (isClick==1) {
					veil_tip.setImageDrawable(getResources().getDrawable(R.drawable.veil_2));
				}else if (isClick==2) {
					veil_tip.setImageDrawable(getResources().getDrawable(R.drawable.veil_3));
				}else if (isClick==3) {
					veil_tip.setImageDrawable(getResources().getDrawable(R.drawable.veil_4));
				}else {
					ll_all_view.setVisibility(View.VISIBLE);
					veil_tip.setVisibility(View.GONE);
					// The drawable is cleared before the bitmap is recycled so the view no longer
					// draws it. Only veil_bm needs recycling, because the later images are set
					// from resources.
					veil_tip.setImageDrawable(null);
					if (veil_bm != null) {
						veil_bm.recycle();
					}
					veil_bm = null;
				}
			
			break;

		case R.id.iv_sfbzf_intro: //房源顾问介绍
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-房源-房源顾问", "点击", "什么是房源顾问");
			Intent mintent = new Intent(mContext, BangBrowserActivity.class);
		    mintent.putExtra("title", "房源顾问");
		    mintent.putExtra("wapUrl", "http://a.wap.host.example/zt/HouseAdviser/indexwap20180315.html");
			startActivity(mintent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the overlay is visible, any key press dismisses it and returns without calling
		// super, so a back press closes the overlay and not the screen.
		if (veil_tip.getVisibility() == View.VISIBLE) {
			ll_all_view.setVisibility(View.VISIBLE);
			veil_tip.setVisibility(View.GONE);
			veil_tip.setImageDrawable(null);
			if (veil_bm != null) {
				veil_bm.recycle();
			}
			veil_bm = null;
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Placeholder rows with "--" values: two rows for "0" and six for "1". These are shown until
	 * GetHADataAsyc delivers real counts.
	 */
	private void initializeData() {
		infos = new ArrayList<HomeInfoEntity>();
		
		if("0".equals(mApp.getUserInfo().isclaimhouseadviser)){
			infos.add(new HomeInfoEntity("--", "可设置楼盘数"));
			infos.add(new HomeInfoEntity("--", "未设置楼盘数"));
		}else if("1".equals(mApp.getUserInfo().isclaimhouseadviser)){
			infos.add(new HomeInfoEntity("--", "可设置楼盘数"));
			infos.add(new HomeInfoEntity("--", "未设置楼盘数"));
			infos.add(new HomeInfoEntity("--", "可认领房源数"));
			infos.add(new HomeInfoEntity("--", "未认领房源数"));
			infos.add(new HomeInfoEntity("--", "昨日曝光量"));
			infos.add(new HomeInfoEntity("--", "昨日点击量"));
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
			
	}
	
	/**
	 * Loads the set-up and claim counts. It is started only by getPVUVTask, so the exposure and pv
	 * fields it reads are already updated.
	 */
	class GetHADataAsyc extends AsyncTask<Void, Void, AdviserProjectBind> {
		String xmls = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resets the grid to placeholders before the request so counts from a previous resume
			// are not shown while loading.
			initializeData();
			mHomeGridAdapter.update(infos);
		}

		@Override
		protected AdviserProjectBind doInBackground(Void... params) {
			// Stays null if the request or XML parsing throws; onPostExecute treats null as a
			// network failure.
			AdviserProjectBind bean=null;
			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetProjectBindList");
				map.put("city", mApp.getUserInfo().city);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("agentid", mApp.getUserInfo().agentid);
				xmls = AgentApi.getString(map);
				bean = XmlParserManager.getBean(xmls, AdviserProjectBind.class);
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(AdviserProjectBind result) {
			super.onPostExecute(result);
			// Each count falls back to "--" when its field is null or empty. For example, bindmax
			// "5" and unbind "" give the rows "5" and "--".
			String bindmax="--", unbind="--", claimmax="--", unclaim="--";
			if (result != null) {
				if ("1".equals(result.result)) {
					// A fresh list is built on success; if isclaimhouseadviser is neither "0" nor
					// "1", it stays empty and the grid is cleared.
					infos=new ArrayList<HomeInfoEntity>();
					if(!StringUtils.isNullOrEmpty(result.bindmax)){
						bindmax=result.bindmax;
					}
					if(!StringUtils.isNullOrEmpty(result.unbind)){
						unbind=result.unbind;
					}
					if(!StringUtils.isNullOrEmpty(result.claimmax)){
						claimmax=result.claimmax;
					}
					if(!StringUtils.isNullOrEmpty(result.unclaim)){
						unclaim=result.unclaim;
					}
				
					if("0".equals(mApp.getUserInfo().isclaimhouseadviser)){
						infos.add(new HomeInfoEntity(bindmax, "可设置楼盘"));
						infos.add(new HomeInfoEntity(unbind, "未设置楼盘"));
					}else if("1".equals(mApp.getUserInfo().isclaimhouseadviser)){
						infos.add(new HomeInfoEntity(bindmax, "可设置楼盘"));
						infos.add(new HomeInfoEntity(unbind, "未设置楼盘"));
						infos.add(new HomeInfoEntity(claimmax, "可认领房源"));
						infos.add(new HomeInfoEntity(unclaim, "未认领房源"));
						infos.add(new HomeInfoEntity(exposure, "昨日曝光量"));
						infos.add(new HomeInfoEntity(pv, "昨日点击量"));
					}
					mHomeGridAdapter.update(infos);
					
				} else {
					// Shows the server's message when present, and otherwise a generic failure
					// text.
					if (result.message != null) {
						Utils.toast(mContext, result.message);
					} else {
						Utils.toast(mContext, "获取房源顾问关键数据失败！");
					}
				}
			} else {
				Utils.toast(mContext, "网络请求失败！");
			}
		}
	}
	
	/**
	 * Loads the opened package or version records and fills the collapsible list and its caption.
	 */
	class GetTCDataAsyc extends AsyncTask<Void, Void, QueryResult<PowerRecord>> {
		String xmls;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<PowerRecord> doInBackground(Void... params) {
			QueryResult<PowerRecord> queryResult = null;
			try {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetHouseAdviserPowerRecordList");
				map.put("city", mApp.getUserInfo().city);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("agentid", mApp.getUserInfo().agentid);
				xmls = AgentApi.getString(map);
				queryResult = XmlParserManager.getQueryResult(xmls, "powerrecord",PowerRecord.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<PowerRecord> result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					// For example, three records with "0" set the caption to "已开通3个套餐". When the
					// list is null or empty, only the caption changes, so the list keeps any
					// adapter set on an earlier resume.
					mList = result.getList();
					if("0".equals(mApp.getUserInfo().isclaimhouseadviser)){
						if(mList!=null && mList.size()>0){
							tv_power.setText("已开通"+mList.size()+"个套餐");
							PowerRecordAdapter adapter = new PowerRecordAdapter(mContext, mList, mApp.getUserInfo().isclaimhouseadviser);
							slv_adv.setAdapter(adapter);
						}else{
							tv_power.setText("已开通0个套餐");
						}
					}else if("1".equals(mApp.getUserInfo().isclaimhouseadviser)){
						if(mList!=null && mList.size()>0){
							tv_power.setText("已开通"+mList.size()+"个版本");
							PowerRecordAdapter adapter = new PowerRecordAdapter(mContext, mList, mApp.getUserInfo().isclaimhouseadviser);
							slv_adv.setAdapter(adapter);
						}else{
							tv_power.setText("已开通0个版本");
						}
					}
				} else {
					if (result.message != null) {
						Utils.toast(mContext, result.message);
					} else {
						Utils.toast(mContext, "获取套餐列表失败！");
					}
				}
			} else {
				Utils.toast(mContext, "网络请求失败！");
			}
		}
	}
	
	/**
	 * Fetches yesterday's exposure and click figures for the user, then always starts the
	 * bind-count request.
	 */
	class getPVUVTask extends AsyncTask<Void, Void, GetPVUVRoot> {
		private String dateBegin = "";
		private String dateEnd = "";
		private SimpleDateFormat dateNoHms;
		private Calendar cal ;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dates are formatted as yyyyMMdd, e.g. 20240101 for yesterday when today is 20240102.
			dateNoHms = new SimpleDateFormat("yyyyMMdd");
			cal = Calendar.getInstance();
			// dateBegin and dateEnd both hold yesterday, so the request asks for yesterday's
			// figures alone.
			cal.add(Calendar.DAY_OF_MONTH, -1);
			dateBegin = dateNoHms.format(cal.getTime());
			// The calendar is recreated so this subtraction starts from today again; reusing it
			// would give two days back instead of yesterday.
			cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, -1);
			dateEnd = dateNoHms.format(cal.getTime());
		}

		@Override
		protected GetPVUVRoot doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "jjy_getEsfMediaProductPVUV");
				map.put("type", "agent");
				// This request identifies the user by userid, while the other two requests send
				// agentid.
				map.put("managerid", mApp.getUserInfo().userid);
				map.put("dateBegin", dateBegin);
				map.put("dateEnd", dateEnd);
				String s = AgentApi.getString(map);
				Gson gson = new Gson();
				// This response is parsed as JSON with Gson, unlike the XML parsing in the other
				// tasks; any parse or network exception returns null.
				GetPVUVRoot root = gson.fromJson(s, GetPVUVRoot.class);
				return root;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(GetPVUVRoot result) {
			super.onPostExecute(result);
			// Only the first house entry is used; a null or empty response leaves exposure and pv
			// unchanged.
			if (result != null && result.content != null
					&& result.content.house != null
					&& result.content.house.size() > 0) {
				exposure = result.content.house.get(0).exposure;
				pv = result.content.house.get(0).pv;

			}
			// Started even when the PV/UV request failed, so the counts still load with whatever
			// exposure and pv values are already held.
			new GetHADataAsyc().execute();
		}
	}

}
