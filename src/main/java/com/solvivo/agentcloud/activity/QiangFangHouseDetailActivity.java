/*
 * Shows one house listing, loads its detail from the server, and lets the agent grab the listing,
 * call the contact, leave feedback or upload photos. onCreate binds the views, reads the house id
 * from the launching Intent and starts GetHouseInfoAsyncTask. That task fills every label, the
 * photo gallery and its indicator dots, and chooses which controls to show from the returned
 * status. All tasks share one progress dialog: each task reuses the dialog if it is already
 * showing, and dismissing the dialog cancels the task that most recently attached its listener. A
 * successful grab, or a successful result from the feedback or upload screens, reloads the detail.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.DetailGalleryAdapter;
import com.solvivo.agentcloud.entity.HouseDetailEntity;
import com.solvivo.agentcloud.entity.InternalFollow;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.gallery.PhotoGallery;
import com.solvivo.agentcloud.ui.window.ButtonPopWindow;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on the inherited mContext, mApp, setView, setRight1, setRight1Drawable and
 * handleHeaderEventRight1, none of which are declared in this class.
 */
public class QiangFangHouseDetailActivity extends BaseActivity {
	/**
	 * Shared by the click listeners; each navigation overwrites it with a new Intent before
	 * starting the next screen.
	 */
	private Intent intent;
	private LinearLayout ll_hezuo_first,ll_hezuo_second,ll_hezuo_third;
	/**
	 * Filled by initList so the three cooperation rows can be reached by index instead of by
	 * separate field names.
	 */
	private LinearLayout[] hezuoList = new LinearLayout[3];
	/**
	 * Indexed as [row][column]: the row matches hezuoList, column 0 holds the name, column 1 the
	 * time and column 2 the detail.
	 */
	private TextView[][] textList = new TextView[3][3];
	private TextView tv_house_name,tv_house_type,tv_house_tishi,tv_house_shangquan,tv_house_area,tv_house_price,tv_house_floor,tv_house_phone,tv_hezuo_num
	,tv_house_pinjia_num,tv_house_genjin_num,tv_pingjia_content,tv_pingjia_time,tv_genjin_name,tv_genjin_type,tv_genjin_content,
	tv_hezuo_first_name,tv_hezuo_first_time,tv_hezuo_first_detail,
	tv_hezuo_second_name,tv_hezuo_second_time,tv_hezuo_second_detail,
	tv_hezuo_third_name,tv_hezuo_third_time,tv_hezuo_third_detail,
	tv_genjin_time,tv_pingjia_name,tv_house_phone_toast,
	tv_phone,tv_house_chaoxiang,tv_headpic_num;
	@SuppressWarnings("unused")
	private PhotoGallery pg_house_photo;
	@SuppressWarnings("unused")
	private ImageView currentImg,iv_phone;
	private RelativeLayout rl_house_genjin,rl_housde_pingjia,rl_headpic;
	private LinearLayout ll_bt_qiangpai,ll_imgswitch;
	private Button bt_qiangpai;
	private DetailGalleryAdapter adapter;
	@SuppressWarnings("unused")
	private String delegateId,houseId,commenttoast;
	/**
	 * The single progress dialog shared by every AsyncTask in this screen; a later task takes over
	 * the dialog instead of opening a second one.
	 */
	private Dialog mProcessDialog;
	private LinearLayout ll_loading_error;
	/**
	 * Holds every photo URL from the last detail load, plain photos first and then decoded agent
	 * photos. The gallery shows at most the first 8, but a click passes the whole list to the
	 * viewer.
	 */
	private List<String> photoList = new ArrayList<String>();
	/**
	 * Never changed here, so the grab request always sends IsClaim as "0".
	 */
	private String isClaim="0";
	/**
	 * True only when the launching Intent carried "hallpush" with that same value. In that case
	 * the status checks are skipped and the owner phone from the Intent is shown.
	 */
	private boolean hallpush;
	/**
	 * The four image strings are normalised to "" after each successful load, so the upload screen
	 * never receives null extras from a completed load.
	 */
	private String ownerphone,agentindoorimgs,agentsuctureimgs,agentoutdoorimgs,agenttitleimg;
	private LinearLayout ll_hezuojingjiren;
	private RelativeLayout rl_phone;
	/**
	 * Text shown in the dial dialog under the number; setYiqiangView sets it, with "--" as the
	 * fallback.
	 */
	private String dialToast;
	private ButtonPopWindow bottomPopWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.house_detail);
		setTitle("房源详情");
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-详情-抢房源-房源详情页");
		initView();
		// Runs after initView because the loading task's callbacks write straight into the views
		// bound there.
		ininDate();
	}
	private void initView() {
		pg_house_photo = (PhotoGallery) findViewById(R.id.pg_house_photo);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		tv_house_tishi = (TextView) findViewById(R.id.tv_house_tishi); 
		tv_house_name = (TextView) findViewById(R.id.tv_house_name); 
		tv_house_shangquan = (TextView) findViewById(R.id.tv_house_shangquan);
		tv_house_area = (TextView) findViewById(R.id.tv_house_area); 
		tv_house_price = (TextView) findViewById(R.id.tv_house_price); 
		tv_house_floor = (TextView) findViewById(R.id.tv_house_floor); 
		tv_house_phone = (TextView) findViewById(R.id.tv_house_phone); 
		
		tv_hezuo_num = (TextView) findViewById(R.id.tv_hezuo_num); 
		tv_house_pinjia_num = (TextView) findViewById(R.id.tv_house_pinjia_num);
		tv_house_genjin_num = (TextView) findViewById(R.id.tv_house_genjin_num);
		tv_pingjia_content = (TextView) findViewById(R.id.tv_pingjia_content); 
		tv_pingjia_time = (TextView) findViewById(R.id.tv_pingjia_time);
		tv_genjin_name = (TextView) findViewById(R.id.tv_genjin_name);
		tv_genjin_type = (TextView) findViewById(R.id.tv_genjin_type); 
		tv_genjin_content = (TextView) findViewById(R.id.tv_genjin_content);
		tv_hezuo_first_name = (TextView) findViewById(R.id.tv_hezuo_first_name); 
		tv_hezuo_first_time = (TextView) findViewById(R.id.tv_hezuo_first_time);
		tv_hezuo_first_detail = (TextView) findViewById(R.id.tv_hezuo_first_detail);
		tv_hezuo_second_name = (TextView) findViewById(R.id.tv_hezuo_second_name); 
		tv_hezuo_second_time = (TextView) findViewById(R.id.tv_hezuo_second_time);
		tv_hezuo_second_detail = (TextView) findViewById(R.id.tv_hezuo_second_detail);
		tv_hezuo_third_name = (TextView) findViewById(R.id.tv_hezuo_third_name); 
		tv_hezuo_third_time = (TextView) findViewById(R.id.tv_hezuo_third_time);
		tv_hezuo_third_detail = (TextView) findViewById(R.id.tv_hezuo_third_detail);
		tv_genjin_time = (TextView) findViewById(R.id.tv_genjin_time); 
		tv_pingjia_name = (TextView) findViewById(R.id.tv_pingjia_name);
		tv_house_phone_toast = (TextView) findViewById(R.id.tv_house_phone_toast);
		tv_phone = (TextView) findViewById(R.id.tv_phone); 
		tv_house_chaoxiang = (TextView) findViewById(R.id.tv_house_chaoxiang); 
		tv_headpic_num = (TextView) findViewById(R.id.tv_headpic_num); 
		
		
		ll_hezuo_first = (LinearLayout) findViewById(R.id.ll_hezuo_first); 
		ll_hezuo_second = (LinearLayout) findViewById(R.id.ll_hezuo_second); 
		ll_hezuo_third = (LinearLayout) findViewById(R.id.ll_hezuo_third); 
		ll_bt_qiangpai = (LinearLayout) findViewById(R.id.ll_bt_qiangpai); 
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch); 
		ll_loading_error = (LinearLayout) findViewById(R.id.ll_loading_error); 
		ll_hezuojingjiren = (LinearLayout) findViewById(R.id.ll_hezuojingjiren);
		
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);; 
		
		rl_housde_pingjia = (RelativeLayout) findViewById(R.id.rl_housde_pingjia);
		rl_house_genjin = (RelativeLayout) findViewById(R.id.rl_house_genjin);
		rl_headpic = (RelativeLayout) findViewById(R.id.rl_headpic);
		bt_qiangpai = (Button) findViewById(R.id.bt_qiangpai);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		
		// Selecting a gallery item moves the highlighted indicator dot; clicking one opens the
		// full-screen image viewer.
		pg_house_photo.setOnItemSelectedListener(itemSelectedListener);
		pg_house_photo.setOnItemClickListener(itemClickListener);
		rl_housde_pingjia.setOnClickListener(onclick);
		rl_house_genjin.setOnClickListener(onclick);
		ll_hezuojingjiren.setOnClickListener(onclick);
		bt_qiangpai.setOnClickListener(onclick);
		ll_loading_error.setOnClickListener(onclick);
		iv_phone.setOnClickListener(onclick);
		// Must run after the findViewById calls above, otherwise the arrays would be filled with
		// nulls.
		initList();
	}
	public void initList(){
		hezuoList[0] = ll_hezuo_first;
		hezuoList[1] = ll_hezuo_second;
		hezuoList[2] = ll_hezuo_third;
		
		textList[0][0] = tv_hezuo_first_name;
		textList[0][1] = tv_hezuo_first_time;
		textList[0][2] = tv_hezuo_first_detail;
		
		textList[1][0] = tv_hezuo_second_name;
		textList[1][1] = tv_hezuo_second_time;
		textList[1][2] = tv_hezuo_second_detail;
		
		textList[2][0] = tv_hezuo_third_name;
		textList[2][1] = tv_hezuo_third_time;
		textList[2][2] = tv_hezuo_third_detail;
	}
	/**
	 * Reads the launch extras and starts the first load; houseId is sent unchanged in every later
	 * request.
	 */
	private void ininDate() {
		Intent intent = getIntent();
		houseId = intent.getStringExtra("houseid");
		//true 表示业主直推
		if("hallpush".equals(intent.getStringExtra("hallpush"))){
			hallpush = true;
			ownerphone = intent.getStringExtra("ownerphone");
		}
		// Starts the load that fills the screen. The other data tasks are reached only through
		// this load or through later user actions.
		new GetHouseInfoAsyncTask().execute();
	}
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// Offers two actions, quality feedback and photo upload; the popup is handled by
		// itemsOnClick below.
		bottomPopWindow = new ButtonPopWindow(QiangFangHouseDetailActivity.this,0,0,itemsOnClick,"","写质量反馈","上传房源图片","取消");
		bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any child screen that returns RESULT_OK with success=true
		// triggers a reload.
		if (resultCode == RESULT_OK) {
			boolean s = data.getBooleanExtra("success", false);
			UtilsLog.i("info", "s====" + s);
			if (s) {
				// Reloading refreshes the counts and the image strings after the feedback or
				// upload screen has changed them.
				new GetHouseInfoAsyncTask().execute();
			}
		}
	}
	View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed before the switch so it closes whichever button was pressed,
			// including the cancel button, which falls to default.
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_7://写质量反馈
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-列表-抢房源-房源详情页", "点击", "写质量反馈");
				intent = new Intent(mContext, HouseHallFeedbackHouseActivity.class);
				intent.putExtra("houseId", houseId);
				intent.putExtra("delegateid", delegateId);
				intent.putExtra("hallpush", hallpush);
				// Request code 500 is shared by both actions; onActivityResult treats them the
				// same way.
				startActivityForResult(intent, 500);
				break;

			case R.id.btn_8://上传房源图片
				intent = new Intent(mContext, HouseHallHouseUploadImageActivity.class);
				intent.putExtra("houseId", houseId);
				intent.putExtra("delegateid", delegateId);
				// These strings come from the last successful detail load, so the upload screen
				// can start from the images the server already has.
				intent.putExtra("agentindoorimgs", agentindoorimgs);
				intent.putExtra("agentsuctureimgs", agentsuctureimgs);
				intent.putExtra("agentoutdoorimgs", agentoutdoorimgs);
				intent.putExtra("agenttitleimg", agenttitleimg);
				startActivityForResult(intent, 500);
				break;			
			default:
				break;
			}
		}
	};
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_housde_pingjia:
				break;

			case R.id.rl_house_genjin:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-列表-抢房源-房源详情页", "点击", "房源质量反馈");
				intent = new Intent(mContext, HouseEvaluateActivity.class);
				intent.putExtra("tag", "follow");
				intent.putExtra("houseId", houseId);
				startActivity(intent);
				break;
				
			case R.id.bt_qiangpai:
				// The grab request reads the number currently shown in tv_house_phone and sends it
				// as phone400.
				new QiangpaiAsyncTask().execute();
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-列表-抢房源-房源详情页", "点击", "抢拍");
				break;
			case R.id.ll_loading_error:
				// The error panel doubles as a retry button by restarting the full detail load.
				new GetHouseInfoAsyncTask().execute();
				break;
				
			case R.id.iv_phone://拨打电话
				// Dials whatever number the phone row shows, which setYiqiangView chose between
				// the owner phone and the cooperating agent number.
				Utils.showPhoneDialog(tv_house_phone.getText().toString(),
						"\n"+dialToast,
						mContext, mProcessDialog);
				break;
			case R.id.ll_hezuojingjiren:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-列表-抢房源-房源详情页", "点击", "已合作经纪人");
				intent = new Intent(mContext, CooperatedAgentsListActivity.class);
				intent.putExtra("houseId", houseId);
				startActivity(intent);
				break;
			
			default:
				break;
			}
		}
	};
	/**
	 * Fetches the first page of up to 3 cooperation records and sets the cooperating-agent count.
	 * On a "1" result it starts GetHousePinjiaAsyncTask, which in turn starts
	 * GetHouseGenjinAsyncTask, the one step of the chain that dismisses the dialog.
	 */
	private class GetHeZuoListAsyncTask extends
	AsyncTask<Void, Void, QueryResult<InternalFollow>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created only when none is showing and the activity is still alive;
			// otherwise the existing dialog is reused and its message is left unchanged.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			// setOnDismissListener replaces the previous listener, so dismissing the shared dialog
			// cancels only the task that ran onPreExecute last.
			mProcessDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					// cancel(true) interrupts doInBackground and stops onPostExecute from running
					// for this task.
					cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<InternalFollow> doInBackground(
				Void... params) {
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("messagename", "HouseViewDetail");
			map.put("pageIndex", "1");
			// pageSize 3 matches the three cooperation rows held in hezuoList.
			map.put("pageSize", "3");
			map.put("houseId", houseId);
			map.put("city", mApp.getUserInfo().city);
			QueryResult<InternalFollow> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(map, "houseviewdetaildto", InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<InternalFollow> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The count uses result.allcount, the server's total, not the size of this page of
				// at most 3 records.
				if ("1".equals(result.result)) {
					UtilsLog.i("info", "size1" + result.getList().size());
					if(result.getList().size() > 0){
						ArrayList<InternalFollow> list = (ArrayList<InternalFollow>) result.getList();
						
						tv_hezuo_num.setText("已合作经纪人("+result.allcount+")");
					}else{
						tv_hezuo_num.setText("已合作经纪人(0)");
					}
					// The dialog stays open here because the next task in the chain reuses it.
					new GetHousePinjiaAsyncTask().execute();
				}
			} else {
				// A null result means the request threw; the dialog is closed and the error panel
				// is shown so the user can retry.
				mProcessDialog.dismiss();
				ll_loading_error.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * Last step of the count chain; it asks for a single record only to learn the total feedback
	 * count.
	 */
	private class GetHouseGenjinAsyncTask extends
	AsyncTask<Void, Void, QueryResult<InternalFollow>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			mProcessDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					cancel(true);
				}
			});
		}
		@Override
		protected QueryResult<InternalFollow> doInBackground(
				Void... params) {
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("messagename", "GetHouseFollowList");
			map.put("HouseId", houseId);
			map.put("city", mApp.getUserInfo().city);
			map.put("pageindex", "1");
			map.put("pageSize", "1");
			QueryResult<InternalFollow> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(map, "followdetail", InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<InternalFollow> result) {
			super.onPostExecute(result);
			// Dismissed before the null check so the chain always ends with the dialog closed,
			// whether the request succeeded or failed.
			mProcessDialog.dismiss();
			if (result != null) {
				UtilsLog.i("info", "size3" + result.getList().size());
				if(result.getList().size()>0){	
					// Shows "--" when records exist but the server sent no total.
					if(!StringUtils.isNullOrEmpty(result.allcount)){
						tv_house_genjin_num.setText("房源质量反馈("+result.allcount+")");
					}else{
						tv_house_genjin_num.setText("房源质量反馈(--)");
					}
				}else{
					tv_house_genjin_num.setText("跟进信息(0)");
				}
			} else {
				ll_loading_error.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * Middle step of the chain; it fetches one description record to read result.count, then
	 * passes control to the feedback-count task.
	 */
	private class GetHousePinjiaAsyncTask extends
	AsyncTask<Void, Void, QueryResult<InternalFollow>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			mProcessDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					cancel(true);
				}
			});
		}
	
		@Override
		protected QueryResult<InternalFollow> doInBackground(
				Void... params) {
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("messagename", "GetHouseEvaluation");
			map.put("houseId", houseId);
			map.put("agentinf", "0");
			map.put("pageindex", "1");
			map.put("pageSize", "1");
			map.put("city", mApp.getUserInfo().city);
			QueryResult<InternalFollow> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(map, "houseevaluationdetaildto", InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(QueryResult<InternalFollow> result) {
			if (result != null) {
				if ("1".equals(result.result)) {
					UtilsLog.i("info", "size2" + result.getList().size());
					if(result.getList().size() > 0){
						if(!StringUtils.isNullOrEmpty(result.count)){
							tv_house_pinjia_num.setText("房源描述("+result.count+")");
						}else{
							tv_house_pinjia_num.setText("房源描述(--)");
						}
					}else{
						tv_house_pinjia_num.setText("房源评价(0)");
					}
					// Only a "1" result continues the chain. Any other non-null result leaves the
					// labels unchanged.
					new GetHouseGenjinAsyncTask().execute();
				}
			} else {
				mProcessDialog.dismiss();
				ll_loading_error.setVisibility(View.VISIBLE);
			}
			// The super call comes after the UI work here, unlike the other tasks; the base
			// AsyncTask implementation does nothing either way.
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Sends the grab request with the logged-in agent's profile fields taken from
	 * mApp.getUserInfo() and the currently displayed phone number.
	 */
	private class QiangpaiAsyncTask extends
	AsyncTask<Void, Void, HouseDetailEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					cancel(true);
				}
			});
		}
		@Override
		protected HouseDetailEntity doInBackground(
				Void... params) {
			HashMap<String,String> map = new HashMap<String,String>();	
			map.put("messagename", "LookHouse");
			map.put("Houseid", houseId);
			map.put("city", mApp.getUserInfo().city);
			map.put("optID", mApp.getUserInfo().agentid);
			map.put("optName", mApp.getUserInfo().agentname);
			map.put("AgentPhone", mApp.getUserInfo().realphone);
			map.put("phone400", tv_house_phone.getText().toString());
			map.put("IsPay", mApp.getUserInfo().ispay);
			map.put("Company", mApp.getUserInfo().companyname);
			map.put("Distrct", mApp.getUserInfo().district);
			map.put("ComArea", mApp.getUserInfo().comarea);
			map.put("Source", "2");
			map.put("IsClaim", isClaim);
			map.put("HouseLimit", mApp.getUserInfo().houselimit);
			HouseDetailEntity result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, HouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HouseDetailEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					// On success the dialog is left open: the reload below finds it showing,
					// reuses it and dismisses it when the detail arrives.
					new GetHouseInfoAsyncTask().execute();
					// Result code 100 tells the calling screen that the listing was grabbed.
					setResult(100);
				} else {
					// The server's message is shown on a business failure; a null result means the
					// request threw, so a fixed network-error toast is used instead.
					mProcessDialog.dismiss();
					Utils.toast(mContext, result.message);
				}
			} else {
				mProcessDialog.dismiss();
				Utils.toast(mContext, "网络连接错误");
			}
			
		}
		
	}
	/**
	 * Main load. Its onPostExecute sets each detail label, the visibility of the grab button, the
	 * phone row and the hint, the photo gallery, and the ids that the feedback and upload screens
	 * need.
	 */
	private class GetHouseInfoAsyncTask extends
		AsyncTask<Void, Void, HouseDetailEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			mProcessDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					cancel(true);
				}
			});
		}
		@Override
		protected HouseDetailEntity doInBackground(
				Void... params) {
			HashMap<String,String> map = new HashMap<String,String>();	
			map.put("messagename", "GetRoomDetail");
			map.put("houseid", houseId);
			map.put("city", mApp.getUserInfo().city);
			map.put("optid", mApp.getUserInfo().agentid);
			map.put("AgentPhone", mApp.getUserInfo().realphone);
			HouseDetailEntity result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, HouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HouseDetailEntity result) {
			super.onPostExecute(result);
			// This task always closes the dialog, including when it reused one left open by
			// QiangpaiAsyncTask.
			mProcessDialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					// These controls start hidden on each load, and the status branch below
					// decides which one to show again, so a reload after a grab doesn't leave the
					// grab button visible.
					ll_bt_qiangpai.setVisibility(View.GONE);
					rl_phone.setVisibility(View.GONE);
					ll_loading_error.setVisibility(View.GONE);
					
					// Not hallpush: "可抢" shows the grab button, "不可抢" shows the hint, "已抢" reveals
					// the phone row. Any other status shows none of them. The first two also clear
					// the right header action, which hides the feedback/upload menu.
					if(!hallpush){
						if(!StringUtils.isNullOrEmpty(result.status)&&"可抢".equals(result.status)){
							setRight1(null);
							ll_bt_qiangpai.setVisibility(View.VISIBLE);
						}else if(!StringUtils.isNullOrEmpty(result.status)&&"不可抢".equals(result.status)){
							setRight1(null);
							tv_house_tishi.setVisibility(View.VISIBLE);
						}else if(!StringUtils.isNullOrEmpty(result.status)&&"已抢".equals(result.status)){
							setYiqiangView(result);
						}
					}else{
						setYiqiangView(result);
					}
					// An empty value is stored as "" instead of keeping the value from an earlier
					// load.
					if(!StringUtils.isNullOrEmpty(result.agentindoorimgs)){
						agentindoorimgs = result.agentindoorimgs; 
					}else{
						agentindoorimgs="";
					}
					
					if(!StringUtils.isNullOrEmpty(result.agentsuctureimgs)){
						agentsuctureimgs = result.agentsuctureimgs; 
					}else{
						agentsuctureimgs="";
					}
					
					if(!StringUtils.isNullOrEmpty(result.agentoutdoorimgs)){
						agentoutdoorimgs = result.agentoutdoorimgs; 
					}else{
						agentoutdoorimgs="";
					}
					
					if(!StringUtils.isNullOrEmpty(result.agenttitleimg)){
						agenttitleimg = result.agenttitleimg; 
					}else{
						agenttitleimg="";
					}
					
					//图片处理
					if(!StringUtils.isNullOrEmpty(result.photo) || !StringUtils.isNullOrEmpty(result.agentphoto)){
						// The photo area is shown if either list has content. Plain photos are
						// kept as sent; each agent photo entry is cut at its first '*' and
						// URL-decoded as UTF-8.
						rl_headpic.setVisibility(View.VISIBLE);
						ArrayList<String> agentPhotoList = new ArrayList<String>();
						String[] photoSList =null;
						String[] agentPhotoIDList = null;
						
						if(!StringUtils.isNullOrEmpty(result.photo)){
							photoSList = result.photo.split(",");
						}

						if(!StringUtils.isNullOrEmpty(result.agentphoto)){
							 agentPhotoIDList = result.agentphoto.split(",");
							for(int i=0; i< agentPhotoIDList.length; i++){
								try {
									// A String's split with a limit of 0 returns at least one
									// element, so index 0 is always present even when the entry
									// contains no '*'.
									agentPhotoList.add(URLDecoder.decode(agentPhotoIDList[i].split("\\*")[0], "utf-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}
						// imgSize adds the raw agent entry count, not the decoded list size, so an
						// entry that fails to decode still gets a dot. For example, 5 photos plus
						// 6 agent entries gives 11.
						int imgSize=0;
						photoList.clear();
						if(photoSList != null && photoSList.length>0){
							photoList.addAll(Arrays.asList(photoSList));
							imgSize = imgSize+photoSList.length;

						}
						if(agentPhotoList!=null && agentPhotoList.size()>0){
							photoList.addAll(agentPhotoList);
							imgSize = imgSize+agentPhotoIDList.length;

						}
						List<String> photoListD = new ArrayList<String>();
						// The count is capped at 8 dots and 8 gallery items. In the 5 + 6 example
						// the gallery shows all 5 photos plus the first 3 agent photos, while
						// photoList keeps all 11 for the viewer.
						if(imgSize > 8){
							imgSize = 8;
							initImgNum(imgSize);
							photoListD = photoList.subList(0, 8);
							adapter = new DetailGalleryAdapter(mContext, photoListD,false,false);
							pg_house_photo.setAdapter(adapter);
						}else{
							initImgNum(imgSize);
							adapter = new DetailGalleryAdapter(mContext, photoList,false,false);
							pg_house_photo.setAdapter(adapter);
						}
					}else{
						rl_headpic.setVisibility(View.GONE);
					}
					
					// Each labelled row is built with Html.fromHtml: the label is black, the value
					// is grey, and "--" is used when the value is empty.
					if(!StringUtils.isNullOrEmpty(result.forward)){
						tv_house_chaoxiang.setText(Html.fromHtml("<font color='#000000'>朝　　向:</font><font color='#888888'>"+result.forward+"</font>"));
					}else{
						tv_house_chaoxiang.setText(Html.fromHtml("<font color='#000000'>朝　　向:</font><font color='#888888'>--</font>"));
					}
					// This check runs after the status branch, so an empty toast hides the hint
					// even when the "不可抢" status has just made it visible.
					if(!StringUtils.isNullOrEmpty(result.toast)){
						tv_house_tishi.setText(result.toast);
					}else{
						tv_house_tishi.setVisibility(View.GONE);
					}
					if(!StringUtils.isNullOrEmpty(result.projname)){
						tv_house_name.setText(result.projname);
					}else{
						tv_house_name.setText("--");
					}
					if(!StringUtils.isNullOrEmpty(result.areablock)){
						tv_house_area.setText(Html.fromHtml("<font color='#000000'>面　　积:</font><font color='#888888'>"+result.areablock+"</font>"));
					}else{
						tv_house_area.setText(Html.fromHtml("<font color='#000000'>面　　积:</font><font color='#888888'>--</font>"));
					}
					if(!StringUtils.isNullOrEmpty(result.priceblock)){
						tv_house_price.setText(Html.fromHtml("<font color='#000000'>价　　格:</font><font color='#888888'>"+result.priceblock+"</font>"));
					}else{
						tv_house_price.setText(Html.fromHtml("<font color='#000000'>价　　格:</font><font color='#888888'>--</font>"));
					}
					if(!StringUtils.isNullOrEmpty(result.floorblock)){
						tv_house_floor.setText(Html.fromHtml("<font color='#000000'>楼　　层:</font><font color='#888888'>"+result.floorblock+"</font>"));
					}else{
						tv_house_floor.setText(Html.fromHtml("<font color='#000000'>楼　　层:</font><font color='#888888'>--</font>"));
					}
					// The four branches cover every combination. For example, district "A" with
					// comarea "B" shows "A-B"; if only one of them is present, that one is shown
					// alone.
					if(!StringUtils.isNullOrEmpty(result.district) && !StringUtils.isNullOrEmpty(result.comarea)){
						tv_house_shangquan.setText(result.district + "-" + result.comarea);
					}else if(!StringUtils.isNullOrEmpty(result.district) && StringUtils.isNullOrEmpty(result.comarea)){
						tv_house_shangquan.setText(result.district);
					}else if(StringUtils.isNullOrEmpty(result.district) && !StringUtils.isNullOrEmpty(result.comarea)){
						tv_house_shangquan.setText(result.comarea);
					}else if(StringUtils.isNullOrEmpty(result.district) && StringUtils.isNullOrEmpty(result.comarea)){
						tv_house_shangquan.setText("--");
					}
					
					// These counts from the detail response replace the texts that the separate
					// count tasks would otherwise set.
					if(!StringUtils.isNullOrEmpty(result.lookcount)){
						tv_hezuo_num.setText("已合作经纪人("+result.lookcount+")");
					}else{
						tv_hezuo_num.setText("已合作经纪人(0)");
					}
					
					if(!StringUtils.isNullOrEmpty(result.commentcount)){
						tv_house_pinjia_num.setText("房源描述("+result.commentcount+")");
					}else{
						tv_house_pinjia_num.setText("房源描述(0)");
					}
					
					if(!StringUtils.isNullOrEmpty(result.followcount)){
						tv_house_genjin_num.setText("房源质量反馈("+result.followcount+")");
					}else{
						tv_house_genjin_num.setText("房源质量反馈(0)");
					}
					
					// "--" is shown when room and hall are both empty, or both are "0". Otherwise,
					// for example room "3" and hall "2" give "3室2厅".
					if((StringUtils.isNullOrEmpty(result.room)&&StringUtils.isNullOrEmpty(result.hall))||
						(!StringUtils.isNullOrEmpty(result.room)&&!StringUtils.isNullOrEmpty(result.hall)&&"0".equals(result.room)&&"0".equals(result.hall))){
						tv_house_type.setText(Html.fromHtml("<font color='#000000'>户　　型:</font><font color='#888888'>--</font>"));
					}else{
						tv_house_type.setText(Html.fromHtml("<font color='#000000'>户　　型:</font><font color='#888888'>"+result.room+"室"+result.hall+"厅</font>"));
					}
					// delegateId is sent with the feedback and upload screens; it keeps the value
					// from the last successful load.
					delegateId = result.delegateid;
					commenttoast = result.commenttoast;
				} else {
					// A non-"1" result shows the server's message and the retry panel; the labels
					// from any earlier load stay as they were.
					Utils.toast(mContext, result.message);
				    ll_loading_error.setVisibility(View.VISIBLE);
				}
			} else {
				ll_loading_error.setVisibility(View.VISIBLE);
			}																
		}
		
}
	/**
	 * 滑动图片时切换指示点位置
	 */
	private void changePosition(int p) {
		// currentImg may still point at a dot that initImgNum removed; resetting it then changes
		// only that detached view.
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn);
		}
		// getChildAt returns null for a position with no dot, in which case nothing is
		// highlighted.
		currentImg = (ImageView) ll_imgswitch.getChildAt(p);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn_selected);
		}
	}
	/**
	 * 初始化图片数量
	 * @param num
	 */
	private void initImgNum(int num){
		// Rebuilds the dots from scratch so a reload with fewer photos leaves no extra dots. All
		// dots start unselected until the gallery reports a selection.
		tv_headpic_num.setText("");
		ll_imgswitch.removeAllViews();
		
		for (int i = 0; i < num; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.image_switcher_btn);
			ll_imgswitch.addView(img);
		}
	}
	
	public OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is read from the gallery itself rather than from the callback argument.
			changePosition(pg_house_photo.getSelectedItemPosition());
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	};
	OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
// Nothing opens while photoList is empty.
if(photoList.size()>0){
				
				Intent intent = new Intent(mContext,
						ShowImagesActivity.class);
				StringBuilder sBuilder = new StringBuilder();
				// Joins the full photoList with commas and no trailing comma, so ["a","b"] becomes
				// "a,b". The index is the clicked gallery position, which falls within the first 8
				// entries.
				for (int i = 0; i < photoList.size(); i++) {
					if (i == photoList.size() - 1) {
						sBuilder.append(photoList.get(i));
					} else {
						sBuilder.append(photoList.get(i) + ",");
					}
				}
				intent.putExtra(
						"housephotourl",
						sBuilder.toString());
				intent.putExtra("index", position);
				startActivity(intent);
			}
			
		}
	};
	/**
     * 已抢拍可见
     * @param result
     */
    private void setYiqiangView(HouseDetailEntity result){
		// Turns the right header action back on, so tapping it opens the feedback/upload popup
		// handled in handleHeaderEventRight1.
		setRight1Drawable(R.drawable.home_right_more_black);
		rl_phone.setVisibility(View.VISIBLE);
		if(!StringUtils.isNullOrEmpty(result.dialtoast)){
			dialToast = result.dialtoast;
		}else{
			dialToast = "--";
		}
		
		// In hallpush mode the owner phone from the launching Intent is always shown, with "--"
		// when it is empty.
		if(hallpush){
			tv_phone.setText("业主电话  : ");
			tv_house_phone.setText(StringUtils.isNullOrEmpty(ownerphone)? "--":ownerphone);
		}else{
			// Otherwise a "是" value in isdj shows the cooperating agent number from agentphone400.
			// If not, the owner phone is shown, or "--" when that is empty too.
			if(!StringUtils.isNullOrEmpty(result.isdj)&&"是".equals(result.isdj)){
				tv_phone.setText("合作经纪人 : ");
				tv_house_phone.setText(result.agentphone400);
			}else if(!StringUtils.isNullOrEmpty(result.phone)){
				tv_phone.setText("业主电话  : ");
				tv_house_phone.setText(result.phone);
			}else{
				tv_phone.setText("业主电话 : ");
				tv_house_phone.setText("--");
			}
		}
		// The phone hint is hidden when empty and is not made visible again here on a later load.
		if(!StringUtils.isNullOrEmpty(result.phonetoast)){
			tv_house_phone_toast.setText(result.phonetoast);
		}else{
			tv_house_phone_toast.setVisibility(View.GONE);
		}
	}
}
