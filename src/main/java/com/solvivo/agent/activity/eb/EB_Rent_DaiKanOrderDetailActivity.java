/*
 * Shows one viewing-appointment order and lets the agent act on it. On create it reads the order
 * id and `isfrom` from the intent, then loads the order with a network task chosen by `isfrom`
 * ("zu" or "dian"). The response decides which status label, detail rows and action buttons
 * appear. Sign-in and finish clicks first request a location, and `locationSuccess` then starts
 * the task chosen by the `isQianDao`/`isWancheng` flags. Other actions open a manage or contract
 * screen for a result. Fields such as `role`, `location`, `houseId`, `customerId` and `purposeid`
 * carry values from the load and from clicks into later requests.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.DianshangCZHouseDetailEntity;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.CheckTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the location listener so that `locationSuccess` and `locationError` receive the fix
 * requested by the sign-in and finish buttons.
 */
public class EB_Rent_DaiKanOrderDetailActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener{
	private LinearLayout ll_detail_button1,ll_detail_button2,ll_detail_button3;
	private Button bt_detail_save,bt_detail_wuxiao,bt_detail_jingjiren_qiandao,bt_detail_xiedankan,bt_detail_gaishijian,
	bt_detail_quxiaodaikan,bt_detail_kehu_qiandao,bt_detail_kehu_wancheng,bt_detail_kehu_send_ems,bt_hetong;
	private ImageView iv_detail_customer_call,iv_right;
	private TextView tv_detail_id,tv_detail_state,tv_detail_customer_name,tv_detail_customer_phone,tv_detail_customer_time;
	private TextView tv_detail_build_name,tv_detail_build_pay,tv_detail_build_detail,tv_detail_daikan_time,
	tv_detail_build_state,tv_time_title,tv_time,tv_reason_title,tv_reason,tv_reason_detail,tv_detail_pingjia;
	private TextView tv_daikan_ren;
	private EditText et_detail_genjin;
	/**
	 * Shared by the click handler's branches, each of which builds a fresh intent here before
	 * `startActivityForResult`; `initData` uses its own local variable instead.
	 */
	private Intent intent;
	/**
	 * `orderNumber` comes from the intent. `role` is set by a sign-in click. `location` is written
	 * by `locationSuccess` as "longitude,latitude". Most of the rest are filled from the loaded
	 * order and passed on as extras to other screens.
	 */
	private String orderNumber,isFrom,role,location,customerPhone,customerName,customerId,purposeid,sequencenumber,houseId,
	houseState,customernumber,housenumber;
	private RelativeLayout rl_detail_time,rl_detail_home_detail,rl_detail_time_reason,rl_genjin;
	private LinearLayout ll_loading_error;
	private SolvivoLocationManager  locationManager;
	private Dialog mProcessDialog;
	/**
	 * Set when the loaded order reports the agent as signed in, or after a successful agent
	 * sign-in request; `setDaikanButton` needs both sign flags true before it enables write and
	 * finish.
	 */
	private boolean agentSign = false;
	private boolean customersign = false;
	private View view1,view2,view3,view4;
	/**
	 * One-shot flags set by the click that started a location request; `locationSuccess` runs the
	 * matching task and clears the flag.
	 */
	private boolean isQianDao = false;
	private boolean isWancheng = false;
	/**
	 * Same order as `btIsShow`, so `setBtView` can style `btList[i]` from `btIsShow[i]`.
	 */
	private Button[] btList;
	/**
	 * Each entry says whether the button at the same index in `btList` is drawn blue and
	 * clickable; `initList` resets all six to false before each render.
	 */
	private boolean[] btIsShow = {false,false,false,false,false,false};//0="经纪人签到",1="客户签到",2="完成带看",3="写带看",4="改时间",5="取消带看",
	/**
	 * Parallel label/id arrays loaded per flow in `initData`; `getStringById` turns a server id
	 * into the label at the same index.
	 */
	private String[] quXiaolistData,quXiaolistDataId,wuXiaolistData,wuXiaolistDataId,daiKanlistData,daiKanlistDataId;
	private String CZagentId;
	/**
	 * Read from the intent; it only picks the prefix written before the person's name in
	 * `tv_daikan_ren`.
	 */
	private boolean isFuZe;
	/**
	 * Holds the last successful "zu" order load so the contract button can pass it on as the
	 * "daikaninfo" extra.
	 */
	private DianshangCZHouseDetailEntity dianShangCZHouseDetailEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-详情-预约带看订单详情页");
		// The layout must be set before `initView` looks up views. `initData` writes to
		// `tv_detail_id`, so it must run after `initView`.
		setView(R.layout.eb_rent_daikanorder_detail);
		setTitle("订单详情");
		initView();
		initData();
		registerListener();
	}
	private void initView(){
		tv_detail_id = (TextView) findViewById(R.id.tv_detail_id);
		tv_detail_state = (TextView) findViewById(R.id.tv_detail_state);
		tv_detail_customer_name = (TextView) findViewById(R.id.tv_detail_customer_name);
		tv_detail_customer_phone = (TextView) findViewById(R.id.tv_detail_customer_phone);
		tv_detail_customer_time = (TextView) findViewById(R.id.tv_detail_customer_time);
		tv_detail_build_name = (TextView) findViewById(R.id.tv_detail_build_name);
		tv_detail_build_pay = (TextView) findViewById(R.id.tv_detail_build_pay);
		tv_detail_build_detail = (TextView) findViewById(R.id.tv_detail_build_detail);
		tv_detail_daikan_time = (TextView) findViewById(R.id.tv_detail_daikan_time);
		tv_daikan_ren = (TextView)findViewById(R.id.tv_daikan_ren);
		tv_detail_build_state = (TextView) findViewById(R.id.tv_detail_build_state);
		tv_time_title = (TextView) findViewById(R.id.tv_time_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_reason_title = (TextView) findViewById(R.id.tv_reason_title);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_reason_detail = (TextView) findViewById(R.id.tv_reason_detail);
		tv_detail_pingjia = (TextView) findViewById(R.id.tv_detail_pingjia);
		iv_detail_customer_call = (ImageView) findViewById(R.id.iv_detail_customer_call);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		et_detail_genjin = (EditText) findViewById(R.id.et_detail_genjin);
		bt_detail_save = (Button) findViewById(R.id.bt_detail_save);
		bt_detail_wuxiao = (Button) findViewById(R.id.bt_detail_wuxiao);
		bt_detail_jingjiren_qiandao = (Button) findViewById(R.id.bt_detail_jingjiren_qiandao);
		bt_detail_kehu_qiandao = (Button) findViewById(R.id.bt_detail_kehu_qiandao);
		bt_detail_xiedankan = (Button) findViewById(R.id.bt_detail_xiedankan);
		bt_detail_gaishijian = (Button) findViewById(R.id.bt_detail_gaishijian);
		bt_detail_quxiaodaikan = (Button) findViewById(R.id.bt_detail_quxiaodaikan);
		bt_detail_kehu_wancheng = (Button) findViewById(R.id.bt_detail_kehu_wancheng);
		bt_detail_kehu_send_ems=(Button) findViewById(R.id.bt_detail_kehu_send_ems);
		bt_hetong = (Button) findViewById(R.id.bt_hetong);
		ll_detail_button1 = (LinearLayout) findViewById(R.id.ll_detail_button1);
		ll_detail_button2 = (LinearLayout) findViewById(R.id.ll_detail_button2);
		ll_detail_button3 = (LinearLayout) findViewById(R.id.ll_detail_button3);
		ll_loading_error = (LinearLayout) findViewById(R.id.ll_loading_error);
		rl_detail_time = (RelativeLayout) findViewById(R.id.rl_detail_time);
		rl_detail_home_detail = (RelativeLayout) findViewById(R.id.rl_detail_home_detail);
		rl_detail_time_reason = (RelativeLayout) findViewById(R.id.rl_detail_time_reason);
		rl_genjin = (RelativeLayout) findViewById(R.id.rl_genjin);
		view1 = (View) findViewById(R.id.view1);
		view2 = (View) findViewById(R.id.view2);
		view3 = (View) findViewById(R.id.view3);
		view4 = (View) findViewById(R.id.view4);
		// Index order here must match the meaning of each `btIsShow` slot: agent sign-in, customer
		// sign-in, finish, write, change time, cancel.
		btList = new Button[] {
				bt_detail_jingjiren_qiandao, bt_detail_kehu_qiandao, bt_detail_kehu_wancheng,
				bt_detail_xiedankan, bt_detail_gaishijian, bt_detail_quxiaodaikan};
	}
	
	private void initData(){
		// Local variable that shadows the `intent` field; only this method reads the launch
		// intent.
		Intent intent = getIntent();
		orderNumber = intent.getStringExtra("orderid");
		isFrom = intent.getStringExtra("isfrom");
		isFuZe = intent.getBooleanExtra("isFuZe", false);
		// When an order id is present but `isfrom` is neither value, neither branch runs and
		// `tv_detail_id` keeps its layout text.
		if(!StringUtils.isNullOrEmpty(orderNumber)){
			if("zu".equals(isFrom)){
				tv_detail_id.setText("订单编号:"+orderNumber);
			}else if("dian".equals(isFrom)){
				tv_detail_id.setText("带看单号:"+orderNumber);
			}
		}else{
			tv_detail_id.setText("带看单号：--");
		}
		// The listener is also set again before each `startLocation` in the click handler, so
		// results keep coming to this activity.
		locationManager=mApp.getSolvivoLocationManager();
		locationManager.setSolvivoLocationListener(this);
		// The load is started before the arrays below are read. Its `onPostExecute` runs later on
		// the main thread, after `initData` returns, so the arrays are loaded by then. With an
		// unknown `isfrom`, nothing is loaded and the arrays stay null.
		if("zu".equals(isFrom)){
			new GetHouseDetailAsyncTask().execute();
		}else if("dian".equals(isFrom)){
			new MaiMaiGetOrderDetailAsy().execute();
		}
		// The two flows use different resource arrays, so the same reason id can map to different
		// labels in each flow.
		if("zu".equals(isFrom)){//租房流程获取数组
			quXiaolistData = getResources().getStringArray(R.array.dianshang_CZ_manage_quxiao);
			quXiaolistDataId = getResources().getStringArray(R.array.dianshang_CZ_manage_quxiao_ID);
			wuXiaolistData = getResources().getStringArray(R.array.dianshang_CZ_manage_wuxiao);
			wuXiaolistDataId = getResources().getStringArray(R.array.dianshang_CZ_manage_wuxiao_ID);
			daiKanlistData = getResources().getStringArray(R.array.dianshang_CZ_manage_xiedaikan);
			daiKanlistDataId = getResources().getStringArray(R.array.dianshang_CZ_manage_xiedaikan_ID);
		}else if("dian".equals(isFrom)){//店商流程获取数组
			quXiaolistData = getResources().getStringArray(R.array.dianshang_CS_manage_quxiao);
			quXiaolistDataId = getResources().getStringArray(R.array.dianshang_CS_manage_quxiao_ID);
			wuXiaolistData = getResources().getStringArray(R.array.dianshang_CS_manage_wuxiao);
			wuXiaolistDataId = getResources().getStringArray(R.array.dianshang_CS_manage_wuxiao_ID);
			daiKanlistData = getResources().getStringArray(R.array.dianshang_CS_manage_xiedaikan);
			daiKanlistDataId = getResources().getStringArray(R.array.dianshang_CS_manage_xiedaikan_ID);
		}
	}
	
	private void registerListener(){
		bt_detail_save.setOnClickListener(onClickListener);
		bt_detail_wuxiao.setOnClickListener(onClickListener);
		bt_detail_jingjiren_qiandao.setOnClickListener(onClickListener);
		bt_detail_kehu_qiandao.setOnClickListener(onClickListener);
		bt_detail_xiedankan.setOnClickListener(onClickListener);
		bt_detail_gaishijian.setOnClickListener(onClickListener);
		bt_detail_quxiaodaikan.setOnClickListener(onClickListener);
		bt_detail_kehu_wancheng.setOnClickListener(onClickListener);
		bt_hetong.setOnClickListener(onClickListener);
		bt_detail_kehu_send_ems.setOnClickListener(onClickListener);
		iv_detail_customer_call.setOnClickListener(onClickListener);
		rl_detail_time.setOnClickListener(onClickListener);
		rl_detail_home_detail.setOnClickListener(onClickListener);
		ll_loading_error.setOnClickListener(onClickListener);
	}
	
	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Retry for the error panel: "dian" reloads with the "dian" task; any other `isfrom`
			// value uses the "zu" task.
			case R.id.ll_loading_error:
				if("dian".equals(isFrom)){
					new MaiMaiGetOrderDetailAsy().execute();
				}else{
					new GetHouseDetailAsyncTask().execute();
				}
				break;
			case R.id.rl_detail_time://选择时间
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-预约带看订单详情页", "点击", "选择带看时间");
				// The dialog writes the picked date and time into `tv_detail_daikan_time`, which
				// `checkDate` and `SaveHouseDetailAsyncTask` later read.
				new CheckTimeDialog.Builder(mContext,tv_detail_daikan_time,CheckTimeDialog.DATE_AND_DTAE, "yyyy-MM-dd HH:mm").show();
				break;
			case R.id.iv_detail_customer_call:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-预约带看订单详情页", "点击", "拨打电话-客户");
				// `customerPhone` is set only when the loaded order is the agent's own customer
				// and has a phone number.
				Utils.showPhoneDialog(customerPhone, mContext, mProcessDialog);
				break;
			case R.id.rl_detail_home_detail:
				// An empty `houseId` or "0" counts as having no house, and the user gets a data
				// error toast instead of a new screen.
				if(!StringUtils.isNullOrEmpty(houseId) && !"0".equals(houseId)){
					if("zu".equals(isFrom)){
						// The "zu" house screen takes a list plus a position, so the single house
						// is wrapped in a one-item list at position 0.
						ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
						DianShang_MyFangYuan item = new DianShang_MyFangYuan();
						item.houseid = houseId;
						list_My.add(item);
						Intent intent=new Intent(mContext, EB_Rent_HouseDetailActivity.class);
						intent.putExtra("checkid_top","我的房源");
						intent.putExtra("houselist",list_My);
						intent.putExtra("position",0);
						intent.putExtra("fromlist", false);
						startActivity(intent);
					}else if("dian".equals(isFrom)){
						Intent intent = new Intent(mContext, EB_Sale_HouseDetailReadyActivity.class);
						intent.putExtra("houseId", houseId);
						intent.putExtra("checkid_top","本区域房源");
						intent.putExtra("fromList", false);
						startActivity(intent);						
					}
				}else{
					Utils.toast(mContext, "数据异常");
				}
				break;
			case R.id.bt_detail_save:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-预约带看订单详情页", "点击", "保存");
				// Saving starts only when both the time and the text field are non-empty.
				if(checkDate()){
					new SaveHouseDetailAsyncTask().execute();
				}
				break;
			case R.id.bt_detail_wuxiao:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-预约带看订单详情页", "点击", "无效预约");
				// Request code 100 routes the result to the branch in `onActivityResult` that may
				// close this screen. The type value 1 to 4 tells the shared manage screen which of
				// the four buttons opened it.
				intent = new Intent(mContext, EB_Rent_DaiKanOrderManageActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("isfrom", isFrom);
				intent.putExtra("orderid", orderNumber);
				intent.putExtra("clientname", customerName);
				intent.putExtra("clientphone", customerPhone);
				intent.putExtra("customerid", customerId);
				intent.putExtra("purposeid", purposeid);
				startActivityForResult(intent, 100);
				break;
			case R.id.bt_detail_jingjiren_qiandao://经纪人签到
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-预约带看订单详情页", "点击", "我已到");
				// Only the flag and `role` are set here. The sign-in request itself is sent from
				// `locationSuccess` once a location arrives. `QiandaoAsyncTask` treats `role` "3"
				// as the agent button.
				isQianDao = true;
				role = "3";
				locationManager.setSolvivoLocationListener(EB_Rent_DaiKanOrderDetailActivity.this);
				locationManager.startLocation();
				break;
			case R.id.bt_detail_kehu_qiandao://客户签到
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-预约带看订单详情页", "点击", "客户已到");
				isQianDao = true;
				// `role` "1" makes `QiandaoAsyncTask` grey the customer sign-in button on success.
				role = "1";
				locationManager.setSolvivoLocationListener(EB_Rent_DaiKanOrderDetailActivity.this);
				locationManager.startLocation();
				break;
			case R.id.bt_detail_kehu_wancheng:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-预约带看订单详情页", "点击", "完成带看");
				// Finish sends no `role`; it needs only the location, which `FinshLookAsyncTask`
				// reads from the field.
				isWancheng = true;
				locationManager.setSolvivoLocationListener(EB_Rent_DaiKanOrderDetailActivity.this);
				locationManager.startLocation();
				break;
			case R.id.bt_detail_kehu_send_ems:
				// Sending runs at once with no location step.
				new SendEmsAsyncTask().execute();
				break;
			case R.id.bt_detail_xiedankan://写带看
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-预约带看订单详情页", "点击", "写带看跟进");
				intent = new Intent(mContext, EB_Rent_DaiKanOrderManageActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("orderid", orderNumber);
				intent.putExtra("isfrom", isFrom);
				intent.putExtra("customerid", customerId);
				intent.putExtra("houseid", houseId);
				intent.putExtra("purposeid", purposeid);
				startActivityForResult(intent, 100);
				break;
			case R.id.bt_detail_gaishijian://改时间
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-预约带看订单详情页", "点击", "改时间");
				intent = new Intent(mContext, EB_Rent_DaiKanOrderManageActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("isfrom", isFrom);
				intent.putExtra("orderid", orderNumber);
				startActivityForResult(intent, 100);
				break;
			case R.id.bt_detail_quxiaodaikan://取消带看
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-预约带看订单详情页", "点击", "取消带看");
				intent = new Intent(mContext, EB_Rent_DaiKanOrderManageActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("isfrom", isFrom);
				intent.putExtra("orderid", orderNumber);
				intent.putExtra("customerid", customerId);
				intent.putExtra("purposeid", purposeid);
				intent.putExtra("clientname", customerName);
				intent.putExtra("clientphone", customerPhone);
				intent.putExtra("houseState", houseState);
				intent.putExtra("houseid", houseId);
				intent.putExtra("sequencenumber", sequencenumber);
				startActivityForResult(intent, 100);
				break;
			// Request code 101 makes `onActivityResult` reload the order instead of closing this
			// screen.
			case R.id.bt_hetong://跳到签合同页面
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-预约带看订单详情页", "点击", "录入合同");
				intent=new Intent(mContext,EB_Rent_InputContractActivity.class);
				intent.putExtra("orderId", orderNumber);
				intent.putExtra("houseId", houseId);
				intent.putExtra("customerno", customernumber);
				intent.putExtra("houseno", housenumber);
				intent.putExtra("purposeId", purposeid);
				intent.putExtra("isfrom", "daikan");
				intent.putExtra("action", "input");
				intent.putExtra("daikaninfo", dianShangCZHouseDetailEntity);
				startActivityForResult(intent, 101);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The manage screen reports success through the "is_ok" extra. In that case this screen
		// closes with `RESULT_OK`; otherwise it stays open unchanged.
		if(requestCode==100 && resultCode==RESULT_OK && data!=null){
			if(data.getBooleanExtra("is_ok", false)){
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		// After the contract screen returns `RESULT_OK`, the order is reloaded with the "zu" task.
		if (requestCode == 101 && resultCode == RESULT_OK) {// 从合同页返回后刷新带看详情
			new GetHouseDetailAsyncTask().execute();
		}
	}
	
	/**
	 * Returns true only when both trimmed fields are non-empty. The time is checked first, so with
	 * both fields empty only the time toast appears.
	 */
	public boolean checkDate(){
		boolean isOK = false;
		if(StringUtils.isNullOrEmpty(tv_detail_daikan_time.getText().toString().trim())){
			Utils.toast(mContext, "带看时间不能为空");
		}else if(StringUtils.isNullOrEmpty(et_detail_genjin.getText().toString().trim())){
			Utils.toast(mContext, "外部跟进不能为空");
		}else{
			isOK = true;
		}
		return isOK;
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		double latitude = locationInfo.getLatitude();
		double longitude =locationInfo.getLongitude();
		UtilsLog.e("info","维度 y latitude=="+latitude);
		UtilsLog.e("info","经度 x longitude=="+longitude);
		// Formatted longitude first. For example, latitude 39.9 and longitude 116.4 give
		// "116.4,39.9", sent as the "location" parameter.
		location = longitude+","+latitude;
		// The two flags are checked separately. If both were set before a fix arrived, one
		// location would start both requests.
		if(isQianDao){
			new QiandaoAsyncTask().execute();
			isQianDao = false;
		}
		if(isWancheng){
			new FinshLookAsyncTask().execute();
			isWancheng = false;
		}
	}

	@Override
	public void locationError() {
		// 定位错误
		Utils.toast(mContext, "定位失败，请稍后再试");
	}
/**
 * 变换带看button 状态
 */
	public void setDaikanButton(DianshangCZHouseDetailEntity result){
		// Write and finish become usable only when both agent and customer are signed in;
		// otherwise both are greyed and unclickable. The `result` argument is not read.
		if(customersign && agentSign){
			bt_detail_xiedankan.setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_blue));
			bt_detail_xiedankan.setTextColor(getResources().getColor(R.color.bt_blue));
			bt_detail_xiedankan.setClickable(true);
			bt_detail_kehu_wancheng.setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_blue));
			bt_detail_kehu_wancheng.setTextColor(getResources().getColor(R.color.bt_blue));
			bt_detail_kehu_wancheng.setClickable(true);
		}else{
			bt_detail_kehu_wancheng.setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_gray));
			bt_detail_kehu_wancheng.setTextColor(getResources().getColor(R.color.bt_gray));
			bt_detail_xiedankan.setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_gray));
			bt_detail_xiedankan.setTextColor(getResources().getColor(R.color.bt_gray));
			bt_detail_kehu_wancheng.setClickable(false);
			bt_detail_xiedankan.setClickable(false);
		}
	}
	/**
	 * 在listId中查找id，返回listString中对应的文本，找不到返回空串
	 */
	private String getStringById(String[] listId,String[] listString,String id){

		// Linear search that returns the label of the first matching id. `listString` must have at
		// least as many entries as `listId`. A null or unknown `id` matches nothing, and the
		// method returns "".
		for(int i=0;i<listId.length;i++){
			if(listId[i].equals(id)){
				return listString[i];
			}
		}
		return "";
	}
	/**
	 * Cancelled state: shows the cancel time, the reason label from the flow's cancel arrays and
	 * the free-text detail, then locks the time picker and the text field.
	 */
	private void setQuxiaoView(DianshangCZHouseDetailEntity result){
		tv_detail_state.setText("[已取消]");
		tv_detail_state.setTextColor(getResources().getColor(R.color.graycolor));
		rl_detail_time_reason.setVisibility(View.VISIBLE);
		view2.setVisibility(View.VISIBLE);
		tv_time_title.setText("取消时间:");
		tv_time.setText(result.canceltime);
		tv_reason_title.setText("取消原因:");
		tv_reason.setText(getStringById(quXiaolistDataId,quXiaolistData, result.cancelid));
		if(!StringUtils.isNullOrEmpty(result.canceldesc)){
			tv_reason_detail.setText(result.canceldesc);
		}else{
			tv_reason_detail.setText("未录入详细说明");
		}
		// The same four locking steps (time row, text field, arrow icon) recur in every finished
		// state, so the row cannot open the time dialog and the field cannot be edited.
		rl_detail_time.setClickable(false);
		et_detail_genjin.setFocusable(false);
		et_detail_genjin.setEnabled(false);
		et_detail_genjin.setFocusableInTouchMode(false);
		iv_right.setVisibility(View.GONE);
	}
	/**
	 * Not-yet-viewed state: shows the two action rows and enables buttons through `btIsShow`.
	 * `initList` must have cleared the flags first.
	 */
	private void setWeiDaikanView(DianshangCZHouseDetailEntity result){
		tv_detail_state.setText("[未带看]");
		tv_detail_state.setTextColor(getResources().getColor(R.color.undeal));
		ll_detail_button2.setVisibility(View.VISIBLE);
		ll_detail_button3.setVisibility(View.VISIBLE);
		rl_detail_time.setClickable(false);
		et_detail_genjin.setFocusable(false);
		et_detail_genjin.setEnabled(false);
		et_detail_genjin.setFocusableInTouchMode(false);
		iv_right.setVisibility(View.GONE);
		// Change time and cancel are enabled in this state whatever the sign-in status.
		btIsShow[4] = true;
		btIsShow[5] = true;
		// "0" means not signed, so the sign-in button is enabled. Any other non-empty value counts
		// as signed and sets `agentSign`. An empty value leaves the button disabled without
		// setting the flag.
		if(!StringUtils.isNullOrEmpty(result.agentsignined)){
			if("0".equals(result.agentsignined)){
				btIsShow[0] = true;
			}else{
				btIsShow[0] = false;
				agentSign = true;
			}
		}
		if(!StringUtils.isNullOrEmpty(result.customersignined)){
			if("0".equals(result.customersignined)){
				btIsShow[1] = true;
			}else{
				btIsShow[1] = false;	
				customersign = true;
			}
		}
		// Finish and write are enabled only when neither sign-in button is. For example, agent "1"
		// and customer "0" give {false,true,false,false,true,true}: customer sign-in, change time
		// and cancel are active.
		if(btIsShow[0] == false && btIsShow[1] == false){
			btIsShow[2] = true;
			btIsShow[3] = true;
		}
		setBtView();
	}
	/**
	 * Viewed state: locks editing, then branches on whether follow-up content has been written. A
	 * value other than "0" or "1" leaves the label text and action rows as they were.
	 */
	private void setYidaikanView(DianshangCZHouseDetailEntity result){
		rl_detail_time.setClickable(false);
		et_detail_genjin.setFocusable(false);
		et_detail_genjin.setEnabled(false);
		et_detail_genjin.setFocusableInTouchMode(false);
		iv_right.setVisibility(View.GONE);
		tv_detail_state.setTextColor(getResources().getColor(R.color.bt_gray));
		// "0" means no follow-up yet: a red mark is added to the label and only the write button
		// (index 3) is enabled.
		if(!StringUtils.isNullOrEmpty(result.iscontentfollowed) && "0".equals(result.iscontentfollowed)){
			tv_detail_state.setText(Html.fromHtml("<font color='#ff0000'> ! </font><font color='#888888'>[已带看]</font>"));
			ll_detail_button2.setVisibility(View.VISIBLE);
			ll_detail_button3.setVisibility(View.VISIBLE);
			btIsShow[3] = true;
			setBtView();
		}else if("1".equals(result.iscontentfollowed)){
			tv_detail_state.setText("[已带看]");
			ll_detail_button2.setVisibility(View.GONE);
			ll_detail_button3.setVisibility(View.GONE);
			// The contract button is shown only in the "zu" flow once a follow-up exists.
			if("zu".equals(isFrom)){
				bt_hetong.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setBtView(){
		// Relies on `btList` and `btIsShow` both having six entries; each button gets the blue or
		// grey style and matching clickability.
		for(int i = 0; i < btIsShow.length; i++){
			if(btIsShow[i]){
				btList[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_blue));
				btList[i].setTextColor(getResources().getColor(R.color.bt_blue));
				btList[i].setClickable(true);
			}else{
				btList[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_gray));
				btList[i].setTextColor(getResources().getColor(R.color.bt_gray));
				btList[i].setClickable(false);
			}
		}
	}
	
	private void initList(){
		// Clears the button flags before each render so states from an earlier load do not carry
		// over. `agentSign` and `customersign` are not reset here.
		for(int i = 0; i < btIsShow.length; i++){
			btIsShow[i] = false;
		}
	}
	/**
	 * 初始化当前页面
	 */
	public void setHouseDetail(DianshangCZHouseDetailEntity result){
		if(!StringUtils.isNullOrEmpty(result.customername)){
			customerName = result.customername;
			tv_detail_customer_name.setText(result.customername);
		}else{
			tv_detail_customer_name.setText("--");
		}
		// The phone number and call icon appear only when `ismycustomer` is "1"; otherwise both
		// are hidden.
		if(!StringUtils.isNullOrEmpty(result.ismycustomer) && "1".equals(result.ismycustomer)){
			if(!StringUtils.isNullOrEmpty(result.customerphone)){
				tv_detail_customer_phone.setText("("+result.customerphone+")");
			}else{
				tv_detail_customer_phone.setText("--");
			}
			if(!StringUtils.isNullOrEmpty(result.customerphone)){
				customerPhone = result.customerphone;
				iv_detail_customer_call.setBackgroundDrawable(getResources().getDrawable(R.drawable.dianshang_phone_up));
			}else{
				iv_detail_customer_call.setBackgroundDrawable(getResources().getDrawable(R.drawable.weituo_telephone_no));
				// With no number, the call icon stays visible but its click listener is removed,
				// so tapping does nothing.
				iv_detail_customer_call.setOnClickListener(null);
			}
		}else{
			tv_detail_customer_phone.setVisibility(View.GONE);
			iv_detail_customer_call.setVisibility(View.GONE);
		}
		if(!StringUtils.isNullOrEmpty(result.comarea) && !StringUtils.isNullOrEmpty(result.projname)){
			tv_detail_build_name.setText(result.comarea+"-"+result.projname);
		}else if(StringUtils.isNullOrEmpty(result.comarea) && !StringUtils.isNullOrEmpty(result.projname)){
			tv_detail_build_name.setText(result.projname);
		}else if(!StringUtils.isNullOrEmpty(result.comarea) && StringUtils.isNullOrEmpty(result.projname)){
			tv_detail_build_name.setText(result.comarea);
		}else{
			tv_detail_build_name.setText("--");
		}
		// Reads back the text just set, so truncation applies to whichever of the four name forms
		// was chosen.
		String text = tv_detail_build_name.getText().toString();
		// Text longer than 11 characters is cut to its first 10 plus "...". A 12-character name
		// becomes 13 characters; one of exactly 11 is left as is.
		if(!StringUtils.isNullOrEmpty(text) && text.length() > 11){
			tv_detail_build_name.setText(text.substring(0,10)+"...");
		}
		// A unit sent by the server wins. Otherwise the unit depends on the flow. With neither a
		// unit nor a known flow, the price label keeps its previous text.
		if(!StringUtils.isNullOrEmpty(result.price)){
			if(!StringUtils.isNullOrEmpty(result.pricetype)){
				tv_detail_build_pay.setText("("+result.price+result.pricetype+")");
			}else if("zu".equals(isFrom)){
				tv_detail_build_pay.setText("("+result.price+"元/月"+")");
			}else if("dian".equals(isFrom)){
				tv_detail_build_pay.setText("("+result.price+"万元/套"+")");
			}
		}else{
			tv_detail_build_pay.setText("--");
		}
		// Builds the summary piece by piece. For example, area "89", unit "m2", room "3", hall "2"
		// and facing "south" give "89m2  3室2厅  south". The two spaces after the hall part are
		// added even with no hall, so the facing stays separated.
		String detail="";
		if(!StringUtils.isNullOrEmpty(result.cardarea)){
			detail = detail + result.cardarea;
		}
		if(!StringUtils.isNullOrEmpty(result.cardareaunit)){
			detail = detail + result.cardareaunit;
			detail = detail + "  ";
		}
		if(!StringUtils.isNullOrEmpty(result.room)){
			detail = detail + result.room;
			detail = detail + "室";
		}
		if(!StringUtils.isNullOrEmpty(result.hall)){
			detail = detail + result.hall;
			detail = detail + "厅";
			detail = detail + "  ";
		}else{
			detail = detail + "  ";
		}
		if(!StringUtils.isNullOrEmpty(result.forward)){
			detail = detail + result.forward;
		}
		tv_detail_build_detail.setText(detail);
		// This is the same view the save request reads as "SeeTime", so a loaded time is sent back
		// unchanged unless it is re-picked.
		if(!StringUtils.isNullOrEmpty(result.seetime)){
			tv_detail_daikan_time.setText(result.seetime);
		}else{
			tv_detail_daikan_time.setText("");
		}
		// The loaded text goes into the editable field that the save request sends as "Content".
		if(!StringUtils.isNullOrEmpty(result.meetingplace)){
			et_detail_genjin.setText(result.meetingplace);
		}else{
			et_detail_genjin.setText("");
		}
	}
	
	//获取是否可以发送ems的状态
	class GetSendEmsStateAsyncTask extends AsyncTask<Void, Void, DianshangCZHouseDetailEntity>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All tasks share the one `mProcessDialog` field. A new dialog is created only when
			// none is showing and the activity is not finishing.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !EB_Rent_DaiKanOrderDetailActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
		}
		
		@Override
		protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
			DianshangCZHouseDetailEntity result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Asks the server whether the message may be sent again for this order; only the
			// button state depends on the answer.
			map.put("messagename", "CanResendCommentSms");
			map.put("leaseOrderId", orderNumber);
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);

			try {
				result = AgentApi.getBeanByPullXml(map, DianshangCZHouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(DianshangCZHouseDetailEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (null != result) {
				// A result of "1" enables the send button; any other value greys it out.
				if ("1".equals(result.result)) {
					bt_detail_kehu_send_ems.setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_blue));
					bt_detail_kehu_send_ems.setTextColor(getResources().getColor(R.color.bt_blue));
					bt_detail_kehu_send_ems.setClickable(true);
				} else {
					bt_detail_kehu_send_ems.setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_gray));
					bt_detail_kehu_send_ems.setTextColor(getResources().getColor(R.color.bt_gray));
					bt_detail_kehu_send_ems.setClickable(false);
					
				}
			} else {
				Utils.toast(mContext, "网络连接错误");
			}
		}
		
	}
	//发送ems
	class SendEmsAsyncTask extends AsyncTask<Void, Void, DianshangCZHouseDetailEntity>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !EB_Rent_DaiKanOrderDetailActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
		}
		
		@Override
		protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
			DianshangCZHouseDetailEntity result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Sends the message for this order. The button state afterwards reflects the outcome.
			map.put("messagename", "ResendCommentSms");
			map.put("leaseOrderId", orderNumber);
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);

			try {
				result = AgentApi.getBeanByPullXml(map, DianshangCZHouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(DianshangCZHouseDetailEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (null != result) {
				// On success the button is greyed so it cannot be sent again. On failure it stays
				// enabled and the server's message is shown.
				if ("1".equals(result.result)) {
					bt_detail_kehu_send_ems.setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_gray));
					bt_detail_kehu_send_ems.setTextColor(getResources().getColor(R.color.bt_gray));
					bt_detail_kehu_send_ems.setClickable(false);
				} else {
					bt_detail_kehu_send_ems.setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_blue));
					bt_detail_kehu_send_ems.setTextColor(getResources().getColor(R.color.bt_blue));
					bt_detail_kehu_send_ems.setClickable(true);
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接错误");
			}
		}
		
	}
	
	//完成带看
	class FinshLookAsyncTask extends AsyncTask<Void, Void, DianshangCZHouseDetailEntity>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !EB_Rent_DaiKanOrderDetailActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
		}
		
		@Override
		protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
			DianshangCZHouseDetailEntity result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The message name depends on the flow. With any other `isfrom`, no message name is
			// put in the request.
			if("zu".equals(isFrom)){
				map.put("messagename", "FinishLook");
			}else if("dian".equals(isFrom)){
				map.put("messagename", "FinishLook_esfds");
			}
			// `location` was just written by `locationSuccess`, which is the only place this task
			// is started.
			map.put("location", location);
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("orderID", orderNumber); 
			map.put("verifycode", mApp.getUserInfo().verifycode);
			try {
				result = AgentApi.getBeanByPullXml(map, DianshangCZHouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(DianshangCZHouseDetailEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if(result!=null){
				// On success the whole order is reloaded for the current flow so status and
				// buttons are redrawn from the server.
				if ("1".equals(result.result)) {
					if("zu".equals(isFrom)){
						new GetHouseDetailAsyncTask().execute();
					}else if("dian".equals(isFrom)){
						new MaiMaiGetOrderDetailAsy().execute();
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext, "网络连接异常");
			}
			
		}
	}
	
	//签到
	class QiandaoAsyncTask extends AsyncTask<Void, Void, DianshangCZHouseDetailEntity>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !EB_Rent_DaiKanOrderDetailActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
		}
		
		@Override
		protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
			DianshangCZHouseDetailEntity result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			if("zu".equals(isFrom)){
				map.put("messagename", "Signin");
			}else if("dian".equals(isFrom)){
				map.put("messagename", "Signin_esfds");
			}
			// `role` was set by whichever sign-in button started the location request.
			map.put("role", role);
			map.put("location", location);
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("orderID", orderNumber);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			try {
				result = AgentApi.getBeanByPullXml(map, DianshangCZHouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(DianshangCZHouseDetailEntity result) {
			super.onPostExecute(result);
			if (null != result) {
				if ("1".equals(result.result)) {
					// Any role other than "3" is treated as the customer button, so only the
					// pressed button is greyed and its sign flag set.
					if("3".equals(role)){
						bt_detail_jingjiren_qiandao.setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_gray));
						bt_detail_jingjiren_qiandao.setTextColor(getResources().getColor(R.color.bt_gray));
						bt_detail_jingjiren_qiandao.setClickable(false);
						agentSign = true;
					}else{
						bt_detail_kehu_qiandao.setBackgroundDrawable(getResources().getDrawable(R.drawable.qiandao_gray));
						bt_detail_kehu_qiandao.setTextColor(getResources().getColor(R.color.bt_gray));
						bt_detail_kehu_qiandao.setClickable(false);
						customersign = true;
					}
					// Re-checks whether both parties are now signed so write and finish can be
					// enabled without a reload.
					setDaikanButton(result);
					Utils.toast(mContext, result.message);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常");
			}
			
			// The dialog is dismissed only after the result is handled, and only if one is
			// showing.
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
	}
	
	//保存带看具体信息
	class SaveHouseDetailAsyncTask extends AsyncTask<Void, Void, DianshangCZHouseDetailEntity>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !EB_Rent_DaiKanOrderDetailActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
		}
		
		@Override
		protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
			DianshangCZHouseDetailEntity result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Sends the picked time and the follow-up text for this order.
			map.put("messagename", "ConfirmOrder");
			map.put("SeeTime", tv_detail_daikan_time.getText().toString());
			map.put("Content", et_detail_genjin.getText().toString());
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("orderID", orderNumber);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			try {
				result = AgentApi.getBeanByPullXml(map, DianshangCZHouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(DianshangCZHouseDetailEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if(result!=null){
				// On success this screen closes with `RESULT_OK` after showing the server message.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					Intent intent = new Intent();
					EB_Rent_DaiKanOrderDetailActivity.this.setResult(RESULT_OK, intent);
					EB_Rent_DaiKanOrderDetailActivity.this.finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext, "网络连接异常");
			}
			
		}
	}
		
	//店商-获取订单详情
	class MaiMaiGetOrderDetailAsy extends AsyncTask<Void, Void, DianshangCZHouseDetailEntity>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !EB_Rent_DaiKanOrderDetailActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息...");
			}
		}
		
		@Override
		protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
			DianshangCZHouseDetailEntity result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The "dian" order load uses "OrderID", while the "zu" load below uses "orderID".
			map.put("messagename", "getorder_esfds");
			map.put("OrderID", orderNumber);
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			try {
				result = AgentApi.getBeanByPullXml(map, DianshangCZHouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(DianshangCZHouseDetailEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if(result!=null){
				if ("1".equals(result.result)) {
					ll_loading_error.setVisibility(View.GONE);
					setHouseDetail(result);
					// The button flags are reset after the common fields and before any status
					// view sets them again.
					initList();
					// The ids, person, house state and status views below are applied only when
					// the sale status is non-empty.
					if(!StringUtils.isNullOrEmpty(result.saleorderstatus)){
						if(!StringUtils.isNullOrEmpty(result.sequencenumber)){
							sequencenumber = result.sequencenumber;
						}
						if(!StringUtils.isNullOrEmpty(result.purposeid)){
							purposeid = result.purposeid;
						}
						if(!StringUtils.isNullOrEmpty(result.customerid)){
							customerId = result.customerid;
						}
						if(!StringUtils.isNullOrEmpty(result.houseid)){
							houseId = result.houseid;
						}
						if(!StringUtils.isNullOrEmpty(result.salername)){
							tv_daikan_ren.setVisibility(View.VISIBLE);
							if(isFuZe){
								tv_daikan_ren.setText("订单负责人:"+result.salername);
							}else{
								tv_daikan_ren.setText("带看人:"+result.salername);
							}
						}
						if(!StringUtils.isNullOrEmpty(result.housestatusdesc)){
							tv_detail_build_state.setVisibility(View.VISIBLE);
							tv_detail_build_state.setText(result.housestatusdesc);
						}
						// Status "1", "2" and "-1" choose the not-viewed, viewed and cancelled
						// views. Any other value leaves the status label untouched.
						if("1".equals(result.saleorderstatus)){//未带看
							setWeiDaikanView(result);
						}else if("2".equals(result.saleorderstatus)){//已带看
							setYidaikanView(result);
						}else if("-1".equals(result.saleorderstatus)){//已取消
							setQuxiaoView(result);
						}
						if(!StringUtils.isNullOrEmpty(result.ordertime)){
							tv_detail_customer_time.setText("下单时间:"+result.ordertime);
						}else{
							tv_detail_customer_time.setText("--");
						}
						if(!StringUtils.isNullOrEmpty(result.iscommented) && "1".equals(result.iscommented)){
							tv_detail_pingjia.setVisibility(View.VISIBLE);
						}
						// Runs after the status views, so it overrides their visible action rows.
						// A null `salerid` also fails the comparison and hides the rows.
						if(!mApp.getUserInfo().agentid.equals(result.salerid)){//不是负责人和接单经纪人
							ll_detail_button2.setVisibility(View.GONE);
							ll_detail_button3.setVisibility(View.GONE);
						}
					}
				} else {
					ll_loading_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
				}
			}else{
				ll_loading_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接异常");
			}
		}
	}
	
	//获取详情
	class GetHouseDetailAsyncTask extends AsyncTask<Void, Void, DianshangCZHouseDetailEntity>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !EB_Rent_DaiKanOrderDetailActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息...");
			}
		}
		
		@Override
		protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
			DianshangCZHouseDetailEntity result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The "zu" order load; its status codes are handled below with more states than the
			// "dian" load.
			map.put("messagename", "getorder");
			map.put("orderID", orderNumber);
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			try {
				result = AgentApi.getBeanByPullXml(map, DianshangCZHouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(DianshangCZHouseDetailEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if(result!=null){
				ll_loading_error.setVisibility(View.GONE);
				if ("1".equals(result.result)) {
					// Kept only on success, for the contract screen's "daikaninfo" extra.
					dianShangCZHouseDetailEntity = result;
					ll_loading_error.setVisibility(View.GONE);
					setHouseDetail(result);
					initList();
					if(!StringUtils.isNullOrEmpty(result.customerid)){
						customerId = result.customerid;
					}
					if(!StringUtils.isNullOrEmpty(result.purposeid)){
						purposeid = result.purposeid;
					}
					if(!StringUtils.isNullOrEmpty(result.houseid)){
						houseId = result.houseid;
					}
					if(!StringUtils.isNullOrEmpty(result.customernumber)){
						customernumber = result.customernumber;
					}
					if(!StringUtils.isNullOrEmpty(result.housenumber)){
						housenumber = result.housenumber;
					}
					if(!StringUtils.isNullOrEmpty(result.housestatus)){
						houseState = result.housestatus;
					}
					if(!StringUtils.isNullOrEmpty(result.agentrealname)){
						tv_daikan_ren.setVisibility(View.VISIBLE);
						if(isFuZe){
							tv_daikan_ren.setText("订单负责人:"+result.agentrealname);
						}else{
							tv_daikan_ren.setText("带看人:"+result.agentrealname);
						}
					}
					// The house state is shown only when it is non-empty and differs from the
					// literal "有效" value.
					if(!StringUtils.isNullOrEmpty(result.housestatus) && !"有效".equals(result.housestatus)){
						tv_detail_build_state.setVisibility(View.VISIBLE);
						tv_detail_build_state.setText(result.housestatus);
					}
					if(!StringUtils.isNullOrEmpty(result.orderstatus)){
						// "0" is the untreated state and is the only one that shows the first
						// button row, which holds save and invalid.
						if("0".equals(result.orderstatus)){
							tv_detail_state.setText("[未处理]");
							tv_detail_state.setTextColor(getResources().getColor(R.color.undeal));
							ll_detail_button1.setVisibility(View.VISIBLE);
						}else if("1".equals(result.orderstatus)){
							setWeiDaikanView(result);
						}else if("-1".equals(result.orderstatus)){
							setQuxiaoView(result);
						}else if("2".equals(result.orderstatus)){
							setYidaikanView(result);
							// In the viewed state of this flow, the finish button is replaced by
							// the send button. Its enabled state is then fetched with a separate
							// request.
							bt_detail_kehu_wancheng.setVisibility(View.GONE);
							bt_detail_kehu_send_ems.setVisibility(View.VISIBLE);
							//获取是否可以发送ems的状态
							new GetSendEmsStateAsyncTask().execute();
						}else if("-2".equals(result.orderstatus)){
							// Invalid order: hides the time and follow-up rows and their dividers,
							// and shows the handling time plus the reason label from the flow's
							// invalid arrays.
							tv_detail_state.setText("[无效订单]");
							tv_detail_state.setTextColor(getResources().getColor(R.color.graycolor));
							view2.setVisibility(View.VISIBLE);
							view3.setVisibility(View.GONE);
							view4.setVisibility(View.GONE);
							rl_detail_time.setVisibility(View.GONE);
							rl_genjin.setVisibility(View.GONE);
							view1.setVisibility(View.GONE);
							rl_detail_time_reason.setVisibility(View.VISIBLE);
							tv_time_title.setText("处理时间:");
							tv_time.setText(result.invalidedtime);
							tv_reason_title.setText("无效原因:");
							tv_reason.setText(getStringById(wuXiaolistDataId,wuXiaolistData, result.invalidedid));
							if(!StringUtils.isNullOrEmpty(result.invalideddesc)){
								tv_reason_detail.setText(result.invalideddesc);
							}else{
								tv_reason_detail.setText("未录入详细说明");
							}
							rl_detail_time.setClickable(false);
							iv_right.setVisibility(View.GONE);
							et_detail_genjin.setFocusable(false);
							et_detail_genjin.setEnabled(false);
							et_detail_genjin.setFocusableInTouchMode(false);
						}else if("4".equals(result.orderstatus)){//待付佣金
							rl_detail_time.setClickable(false);
							iv_right.setVisibility(View.GONE);
							et_detail_genjin.setFocusable(false);
							et_detail_genjin.setEnabled(false);
							et_detail_genjin.setFocusableInTouchMode(false);
							tv_detail_state.setText("[待付佣金]");
							bt_hetong.setVisibility(View.GONE);
							tv_detail_state.setTextColor(getResources().getColor(R.color.undeal));
						}else if("5".equals(result.orderstatus)){//已付佣金
							rl_detail_time.setClickable(false);
							et_detail_genjin.setFocusable(false);
							et_detail_genjin.setEnabled(false);
							et_detail_genjin.setFocusableInTouchMode(false);
							iv_right.setVisibility(View.GONE);
							tv_detail_state.setText("[已付佣金]");
							tv_detail_state.setTextColor(getResources().getColor(R.color.green_2));
							bt_hetong.setVisibility(View.GONE);
						}
						else{
							tv_detail_state.setText("[--]");
						}
						// Statuses "4" and "5" reuse the reason row to show the finish date, the
						// customer's feeling label from the write-follow-up arrays, and the
						// follow-up text.
						if(("4").equals(result.orderstatus)||("5").equals(result.orderstatus)){
							rl_detail_time_reason.setVisibility(View.VISIBLE);
							view2.setVisibility(View.VISIBLE);
							tv_time_title.setText("带看时间:");
							tv_time.setText(result.finishdate);
							tv_reason_title.setText("客户感受:");
							tv_reason.setText(getStringById(daiKanlistDataId,daiKanlistData, result.customerintent));
							if(!StringUtils.isNullOrEmpty(result.followcontent)){
								tv_reason_detail.setText(result.followcontent);
							}else{
								tv_reason_detail.setText("未录入详细说明");
							}
							rl_detail_time.setClickable(false);
							iv_right.setVisibility(View.GONE);
							et_detail_genjin.setFocusable(false);
							et_detail_genjin.setEnabled(false);
							et_detail_genjin.setFocusableInTouchMode(false);
						}
					}
					if(!StringUtils.isNullOrEmpty(result.iscommented) && "1".equals(result.iscommented)){
						tv_detail_pingjia.setVisibility(View.VISIBLE);
					}
					// Only the "zu" load reads `inserttime` here; the "dian" load uses
					// `ordertime`.
					if(!StringUtils.isNullOrEmpty(result.inserttime)){
						tv_detail_customer_time.setText("下单时间:"+result.inserttime);
					}else{
						tv_detail_customer_time.setText("--");
					}
					// Unlike the "dian" check, an empty `agentid` leaves the action rows as the
					// status views set them; only a different non-empty id hides them.
					if(!StringUtils.isNullOrEmpty(result.agentid) && !result.agentid.equals(mApp.getUserInfo().agentid) ){//不是负责人和接单经纪人
						ll_detail_button2.setVisibility(View.GONE);
						ll_detail_button3.setVisibility(View.GONE);
					}
				} else {
					ll_loading_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
				}
			}else{
				ll_loading_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接异常");
			}
			
		}
	}
	
}
