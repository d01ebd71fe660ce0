/*
 * Shows the detail of one rental customer lead, chosen by the "purposeId" intent extra. onCreate
 * binds the views and then calls getData, which starts GetFormalOrReadyCustomerInfoTask to fetch
 * the record off the UI thread. On success the task hands the record to fillDatas; on failure it
 * shows the reload layer. The fetched record is kept in mCustomerDetailFormalOrReady, and the
 * review button and phone-image handlers read it, so they depend on a load having started first.
 * onActivityResult sends a dial result on to a forced follow-up screen, reloads after a successful
 * follow-up or modification, and finishes with result 1000 after a successful review or
 * conversion.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.entity.CustomerDetailFormalOrReady;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 产生新增客源详情
 */
public class EB_Rent_CustomerDetailReadyActivity extends BaseActivity implements android.view.View.OnClickListener {
	/** 是否加载中 */
// 加载中布局
 	private RelativeLayout pageloadingContainer;
 	/** 重新加载画面 */
 	private LinearLayout clickReloadLayer;
 	
 	private TextView tv_customer_Nod,tv_customer_No,tv_state,tv_price,//发布时间、价格 ,审核状态
 	 					tv_room,//户型
 					 	tv_orien, //朝向
 					 	tv_area, //面积
 					 	tv_floor, //楼层
 					 	tv_decorate, //装修
     		            tv_extrad,
                          tv_customername,tv_customerphone, // 联系人、联系人电话
                          tv_district_ready,//地区商圈	
                          tv_open,	//收起,更多
                          tv_projname_ready;//意向小区
 	private ImageView iv_open;// 更多、收起图标
 	private Button bt_privateCus,bt_checkcus,bt_dialphone1,bt_dialphone2;//转私客,审核，拨打电话
 	private LinearLayout ll_2button, ll_readycus_btbelow, ll_customername,ll_open;//控制两个按钮的布局 	,联系人的布局，控制更多收起的布局 
 	private RelativeLayout rl_open,rl_customerphone,rl_inputphone;//收起更多的布局
 	private View line_btnup,line_inputphonedown;//两个按钮上的横线
 	private LinearLayout.LayoutParams  llp ;
    private LayoutInflater mInflater;
    private ArrayList<InternalFollow> interFollowList;
    private Dialog mProcessDialog;
    private CustomerDetailFormalOrReady mCustomerDetailFormalOrReady;//详情实体类
    private GetFormalOrReadyCustomerInfoTask mGetFormalOrReadyCustomerInfoTask;
    private SolvivoTextView tv_extra;//描述
    private ImageView iv_customerphone;//联系电话
 	private String customerType_Ready = "ready";
 	/**
 	 * Stays true until a load succeeds. onPreExecute shows the full-page loading layer only while
 	 * it is true, so later refreshes show just the progress dialog over the existing content.
 	 */
 	private boolean first = true;//首次加载时显示加载布局
 	private EditText et_inputphone;//输入
 	
 	/**
 	 * Request codes matched in onActivityResult. The switch there picks the next action by value
 	 * alone, so each code must stay distinct.
 	 */
 	private final static int DIALPHONE = 100;//拨打电话
    private static final int ADD_CUSTOMER = 101;//转私客
 	private static final int MODIFY_CUSTOMER = 102;
 	private static final int WRITE_FOLLOW = 103;//填写跟进
    private final static int CHECK_CUSTOMER = 104;//审核
    private String customerID = "";//客源ID和跟进时需要使用
    /**
     * Set from the intent in initIntentData. It is sent as PurposeID in the detail request and
     * passed on to the review and follow-up screens.
     */
    private String purposeID = "";//客源类型ID
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_customer_detail_ready_layout);
		setTitle("客源详情");
		// Order matters here. initIntentData must run before getData because the request reads
		// purposeID, and initViews must run before registerListeners and getData because both use
		// the bound views.
		initIntentData();
		initViews();
		initDatas();
		registerListeners();

		getData();
	}
  
	private void initIntentData() {
		// This extra is only logged and plays no other part in the screen.
		String custom_source_top  = getIntent().getStringExtra("checkid_top");
		UtilsLog.e("cj", custom_source_top);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-客源详情页-租赁");
		// If the extra is absent, getStringExtra returns null, and that null goes into the request
		// map as PurposeID.
		purposeID = getIntent().getStringExtra("purposeId");
	}
 
	private void initViews() {
		                                            //编号、状态
        tv_customer_Nod = (TextView)findViewById(R.id.tv_customer_Nod);
		tv_customer_No = (TextView) findViewById(R.id.tv_customer_No);
		tv_state = (TextView) findViewById(R.id.tv_state);
		
		                                          //预算，房型，朝向，面积，楼层，装修，位置情况
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_orien = (TextView) findViewById(R.id.tv_orien);
	 	tv_area = (TextView) findViewById(R.id.tv_area);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_decorate = (TextView) findViewById(R.id.tv_decorate);
        tv_extrad = (TextView) findViewById(R.id.tv_extrad);
        tv_extra = (SolvivoTextView) findViewById(R.id.tv_extra); 
        
        tv_open = (TextView) findViewById(R.id.tv_open);
	
      //联系人部分控件
 		tv_customername = (TextView) findViewById(R.id.tv_customername);
 		tv_customerphone = (TextView) findViewById(R.id.tv_customerphone);    //联系电话  		
 		iv_open = (ImageView) findViewById(R.id.iv_open);                   //展开更多
 		iv_customerphone = (ImageView) findViewById(R.id.iv_customerphone);// 联系电话图片
 		
 		//审核
  		bt_privateCus = (Button) findViewById(R.id.bt_privateCus); // 转私客
 		bt_checkcus = (Button) findViewById(R.id.bt_checkcus);     //  审核
 		bt_dialphone1 = (Button) findViewById(R.id.bt_dialphone1);    //  直接拨打电话
 		bt_dialphone2 = (Button) findViewById(R.id.bt_dialphone2);    //  直接拨打电话
 		
 		clickReloadLayer = (LinearLayout) findViewById(R.id.clickReloadLayer);// 重新加载画面
 		
 		 		
 		// 展开更多、收起布局
 		ll_open = (LinearLayout) findViewById(R.id.ll_open);  		
 		ll_2button = (LinearLayout) findViewById(R.id.ll_2button);     //  审批按钮的布局
 		ll_readycus_btbelow = (LinearLayout) findViewById(R.id.ll_readycus_btbelow);
 		ll_customername = (LinearLayout) findViewById(R.id.ll_customername);// 联系人的布局   		
 		tv_district_ready = (TextView) findViewById(R.id.tv_district_ready); //商圈地区
 		tv_projname_ready = (TextView) findViewById(R.id.tv_projname_ready); //意向小区

 		pageloadingContainer = (RelativeLayout) findViewById(R.id.pageloadingContainer);
 		
 		rl_open = (RelativeLayout) findViewById(R.id.rl_open);
 		rl_customerphone = (RelativeLayout) findViewById(R.id.rl_customerphone);
 		rl_inputphone = (RelativeLayout) findViewById(R.id.rl_inputphone);
 		et_inputphone = (EditText) findViewById(R.id.et_inputphone);
 		line_btnup = findViewById(R.id.line_btnup);
 		line_inputphonedown = findViewById(R.id.line_inputphonedown);
	}
 
	private void initDatas() {
		llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        interFollowList = new ArrayList<InternalFollow>();

	}
 
	private void getData() {
		// A running task is cancelled before a new one starts. A cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so only the newest request fills the views and
		// sets the held record.
		if (mGetFormalOrReadyCustomerInfoTask != null
				&& mGetFormalOrReadyCustomerInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetFormalOrReadyCustomerInfoTask.cancel(true);
		}
		mGetFormalOrReadyCustomerInfoTask = new GetFormalOrReadyCustomerInfoTask();
		mGetFormalOrReadyCustomerInfoTask.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	private void registerListeners() {
		bt_checkcus.setOnClickListener(this);
		bt_dialphone1.setOnClickListener(this);
		bt_dialphone2.setOnClickListener(this);
		iv_customerphone.setOnClickListener(this);
	    rl_open.setOnClickListener(this);
	    ll_open.setOnClickListener(this);
	    // Both loading layers are clickable, and a tap on either one reloads through onClick.
	    pageloadingContainer.setOnClickListener(this);
	    clickReloadLayer.setOnClickListener(this);
	}
	
	/**
	 * 转私客，审核，跟进回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any result for this code, whatever its resultCode, opens the follow-up form with isforce
		// set to true. The form's own result comes back under WRITE_FOLLOW.
		case DIALPHONE:
			Intent intent = new Intent(mContext,
					EB_Rent_KeYuanGuanLi_WriteFollowUpActivity.class);
			intent.putExtra("customerID", customerID);
			intent.putExtra("purposeID", purposeID);
			intent.putExtra("isforce", true);
			startActivityForResult(intent, WRITE_FOLLOW);
			break;
		case WRITE_FOLLOW:
			// A reload happens only when data carries success=true. The toggle label and arrow are
			// reset to the collapsed state first, so they match the description that fillDatas
			// lays out again.
			if (data != null) {
				boolean refresh = data.getBooleanExtra("success", false);
				if (refresh) {
					tv_open.setText("更多");
					iv_open.setBackgroundResource(R.drawable.down_arrow);
	 				getData();
				}
			}
			break;
		// On success the screen sets result 1000 and closes, so the caller can react to the
		// conversion. A null data is only logged, and the screen stays open.
		case ADD_CUSTOMER:
			if (data != null) {
				UtilsLog.e("cj",  (data == null) + "finish()"
						+ data.getBooleanExtra("success", false));
				if (data.getBooleanExtra("success", false)) {
					setResult(1000);
					finish();
				}
			} else {
				UtilsLog.e("cj",  (data == null) + "finish()");
			}
			break;
		case MODIFY_CUSTOMER:
			if (data != null) {
				boolean refresh = data.getBooleanExtra("success", false);
				if (refresh) {
					tv_open.setText("更多");
					iv_open.setBackgroundResource(R.drawable.down_arrow);
					getData();
				}
			}
			break;
		// Same pattern as ADD_CUSTOMER: a successful review sets result 1000 and finishes. Without
		// success=true nothing changes.
		case CHECK_CUSTOMER:
			if (data != null) {

				boolean refresh = data.getBooleanExtra("success", false);
				if (refresh) {
					UtilsLog.e("cj",  "" + data.getBooleanExtra("success", false));
					setResult(1000);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pageloadingContainer:
		case R.id.clickReloadLayer:
			// Same cancel-then-restart sequence as getData, used when the user taps a loading or
			// reload layer.
			if (mGetFormalOrReadyCustomerInfoTask != null
					&& mGetFormalOrReadyCustomerInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				mGetFormalOrReadyCustomerInfoTask.cancel(true);
			}
			mGetFormalOrReadyCustomerInfoTask = new GetFormalOrReadyCustomerInfoTask();
			mGetFormalOrReadyCustomerInfoTask.execute();
			break;
			
			
		case R.id.iv_customerphone:
			// 客源联系电话大图 
			if (iv_customerphone.getDrawable() != null && iv_customerphone.getDrawable().getConstantState() == getResources()
					.getDrawable(R.drawable.pic_loading_offline).getConstantState()) {
				mApp.getRemoteImageManager().download(
						mCustomerDetailFormalOrReady.phoneimg,
						iv_customerphone, R.drawable.pic_loading_offline, null, true);
			} else {
				Intent intentP = new Intent(mContext, ShowBigPicActivity.class);
				intentP.putExtra("path", mCustomerDetailFormalOrReady.phoneimg);
				startActivity(intentP);
			}
			break;
		
			
		case R.id.rl_open:
		case R.id.ll_open:// 更多
			// The current label text decides the direction. The expand branch passes -1 to
			// SetLines and the collapse branch passes 4, the same limit fillDatas uses.
			if ("更多".equals(tv_open.getText().toString())) {
				tv_extra.SetLines(-1); 
				tv_open.setText("收起");
				iv_open.setBackgroundResource(R.drawable.up_arrow);
			} else {
				tv_extra.SetLines(4);
				tv_open.setText("更多");
				iv_open.setBackgroundResource(R.drawable.down_arrow);
			}
			break;
		// 审核客源
		case R.id.bt_checkcus:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源详情页",
					"点击", "审核");
			Intent mIntent = new Intent(mContext,
					EB_Rent_KeYuanKaiFa_ShenHeActivity.class);
			// The whole loaded record is passed to the review screen, which returns its outcome
			// under CHECK_CUSTOMER.
			mIntent.putExtra("customerInfo", mCustomerDetailFormalOrReady);
			mIntent.putExtra("purposeID", purposeID);
			startActivityForResult(mIntent, CHECK_CUSTOMER);
			break;
			
		
		// 拨打电话1，界面自带的
		case R.id.bt_dialphone1:
			// Dials the number shown as text. This button is visible only when the record has a
			// text phone and no phone image.
			IntentUtils.dialPhone(mContext, tv_customerphone.getText().toString().trim());
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-客源详情页-租赁", "点击", "拨打电话");
			break;
		// 拨打电话
		case R.id.bt_dialphone2:
			// Dials whatever is in the editable field. The field is prefilled with the text phone
			// when both a phone and an image exist; when only an image exists it starts empty and
			// the number must be typed.
			IntentUtils.dialPhone(mContext, et_inputphone.getText().toString().trim());
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-客源详情页-租赁", "点击", "拨打电话");
			break;
		default:
			break;
		}
	}

 
	
	/**
	 * 填入数据
	 * 
	 * @param hdfor
	 */
	private void fillDatas(CustomerDetailFormalOrReady hdfor) {

			
		// Every text field is set on each branch, so a reload overwrites earlier values, and a
		// missing value shows "- -".
		tv_customer_Nod.setText("发布时间：");    
		if (!StringUtils.isNullOrEmpty(hdfor.formatdetailtime)) {  //发布时间
 			tv_customer_No.setText(hdfor.formatdetailtime);
		} else {
 			tv_customer_No.setText("");
		}
		
		//审核状态
		if (!StringUtils.isNullOrEmpty(hdfor.reviewstatus)) {
			if ("0".equals(hdfor.reviewstatus)) {// 0未审核   1通过， 2未通过
				tv_state.setText("[未审核]");
			} else if ("1".equals(hdfor.reviewstatus)) {
				tv_state.setText("[审核通过]");
			} else if ("2".equals(hdfor.reviewstatus)) {
				tv_state.setText("[审核未通过]");

			} else {
				// Status codes other than 0, 1 and 2 clear the label instead of showing a stale
				// status.
				tv_state.setText("");
			}
		} else {
			tv_state.setText("");
		}
		

		//审核  
    	  
		if (!StringUtils.isNullOrEmpty(hdfor.reviewstatus) && "0".equals(hdfor.reviewstatus)) {     
			if("1".equals(hdfor.isexist)){
				ll_2button.setVisibility(View.GONE);
			    line_btnup.setVisibility(View.GONE);   
 			}else{
 				ll_2button.setVisibility(View.VISIBLE);//审核
 			}
		} else {
			//隐藏两个按钮
			ll_2button.setVisibility(View.GONE);
			line_btnup.setVisibility(View.GONE);
		}

		
		// 商圈
		if (StringUtils.isNullOrEmpty(hdfor.districtandcomarea)) {
			tv_district_ready.setText("- -");
		} else {
			tv_district_ready.setText(hdfor.districtandcomarea);
		}
						
		// 意向小区
		if (StringUtils.isNullOrEmpty(hdfor.projname)) {
			tv_projname_ready.setText("- -");
		} else {
			tv_projname_ready.setText(hdfor.projname);
		}
					
		if (StringUtils.isNullOrEmpty(hdfor.price)) {			
			tv_price.setText("- -");
		} else {
			tv_price.setText(hdfor.price);
		}
						
		if (StringUtils.isNullOrEmpty(hdfor.area)) {
			tv_area.setText("- -");
		} else {
			tv_area.setText(hdfor.area);
		}
						
		if (StringUtils.isNullOrEmpty(hdfor.roomandhall)) {
			tv_room.setText("- -");
		} else {
			tv_room.setText(hdfor.roomandhall);
		}
	
		if (StringUtils.isNullOrEmpty(hdfor.floor)) {
			tv_floor.setText("- -");
		} else {
			tv_floor.setText(hdfor.floor);
		}
					
		if (StringUtils.isNullOrEmpty(hdfor.forward)) {
			tv_orien.setText("- -");
		} else {
			tv_orien.setText(hdfor.forward);
		}
					
		if (StringUtils.isNullOrEmpty(hdfor.fitment)) {
			tv_decorate.setText("- -");
		} else {
			tv_decorate.setText(hdfor.fitment);
		}

		//描述
		if (!StringUtils.isNullOrEmpty(hdfor.description)) {
			// The HTML description is converted to plain text. If it takes more than 4 lines it is
			// capped at 4 and the more/less toggle is shown; otherwise the toggle is hidden.
			tv_extra.SetText(Html.fromHtml(hdfor.description).toString().trim());
			if (tv_extra.getLines() > 4) {
				tv_extra.SetLines(4);
				ll_open.setVisibility(View.VISIBLE);
			} else {
				ll_open.setVisibility(View.GONE);
			}
		} else {
			tv_extra.SetText("- -");
			tv_extra.SetLines(1);
			ll_open.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(hdfor.contactperson)) {              //联系人
			tv_customername.setText(hdfor.contactperson);
		} else {
			tv_customername.setText("- -");
		}
						
		// Four phone cases are handled. Neither value: "- -" is shown and both dial controls are
		// hidden. Both values: the image is shown and the input is prefilled with the text. Text
		// only: the text dial button is shown. Image only: the image is shown with an empty input.
		if (StringUtils.isNullOrEmpty(hdfor.phone) && StringUtils.isNullOrEmpty(hdfor.phoneimg)) {     
  			//电话和电话图片都没有，文字号码隐藏
 			tv_customerphone.setText("- -");
			bt_dialphone1.setVisibility(View.GONE);    //文字拨打电话按钮
			rl_inputphone.setVisibility(View.GONE);		//输入电话按钮	
			line_inputphonedown.setVisibility(View.GONE);
		} else{
			if (!StringUtils.isNullOrEmpty(hdfor.phone) && !StringUtils.isNullOrEmpty(hdfor.phoneimg)) {	
  					//电话和电话图片都有时
 					bt_dialphone1.setVisibility(View.GONE);    //文字拨打电话按钮
					iv_customerphone.setVisibility(View.VISIBLE);
					rl_inputphone.setVisibility(View.VISIBLE);		//输入电话按钮	
					et_inputphone.setText("" + hdfor.phone);
					// Loads with pic_loading_offline as the placeholder, the same drawable onClick
					// checks to decide whether a tap retries the download.
					mApp.getRemoteImageManager().download(hdfor.phoneimg,
							iv_customerphone, R.drawable.pic_loading_offline, null, true);
 			} else {
				if (!StringUtils.isNullOrEmpty(hdfor.phone)){
 					//有电话 无电话图片
 					tv_customerphone.setText("" + hdfor.phone);
 					rl_inputphone.setVisibility(View.GONE);	
	 				line_inputphonedown.setVisibility(View.GONE);	
 					bt_dialphone1.setVisibility(View.VISIBLE);                //文字拨打电话按钮
  				} else{
  					//只有电话图片
  					iv_customerphone.setVisibility(View.VISIBLE);
					rl_inputphone.setVisibility(View.VISIBLE);		//输入电话按钮	
 					mApp.getRemoteImageManager().download(hdfor.phoneimg,
							iv_customerphone, R.drawable.pic_loading_offline, null, true);
				}
					
			}
		}	

	}

 
 // 销毁对话框
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed here so that a dialog still showing is not left attached to a
		// destroyed activity's window.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
			mProcessDialog = null;
		}
 
	}
	
	
	/**
	 * 获取客源详情
	 * 
	 */
	private class GetFormalOrReadyCustomerInfoTask extends
			AsyncTask<Void, Void, CustomerDetailFormalOrReady> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (first) {
				pageloadingContainer.setVisibility(View.VISIBLE);
			} else {
				pageloadingContainer.setVisibility(View.GONE);
			}
			clickReloadLayer.setVisibility(View.GONE);

			// No dialog is shown while the activity is finishing, since it would open on a window
			// being torn down.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// The held record is replaced with an empty one before the request. Handlers that read
			// it during loading see empty fields rather than the previous record.
			mCustomerDetailFormalOrReady = new CustomerDetailFormalOrReady();
		}

		@Override
		protected CustomerDetailFormalOrReady doInBackground(Void... params) {
			// The request names the message type and the purpose ID, and adds the city, agent id
			// and verify code taken from the app's current user info.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "CustomerCollectDetail");
			pairs.put("PurposeID",purposeID);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
          CustomerDetailFormalOrReady customer = null;
			// Any exception is printed and leaves customer null. onPostExecute treats null the
			// same as a network failure.
			try {
				customer = AgentApi.getBeanByPullXml(pairs,
						CustomerDetailFormalOrReady.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return customer;
 		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(CustomerDetailFormalOrReady result) {
			super.onPostExecute(result);
			if (result != null) {
				// A result of "1" means success. Any other value shows the server message and the
				// reload layer. first stays true on failure, so the next attempt shows the full
				// loading layer again.
				if ("1".equals(result.result)) {
					mCustomerDetailFormalOrReady = result;
					first = false;
  					if(mProcessDialog!=null){
						mProcessDialog.dismiss();
					}
					fillDatas(mCustomerDetailFormalOrReady);
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
 				} else {
 					pageloadingContainer.setVisibility(View.VISIBLE);
					clickReloadLayer.setVisibility(View.VISIBLE);
 					Utils.toast(mContext, result.message);
 					if(mProcessDialog!=null){
						mProcessDialog.dismiss();
					}
 				}
			} else {
    			// A null result, whether from an exception or an empty response, shows the reload
    			// layer and a network-error toast.
    			pageloadingContainer.setVisibility(View.VISIBLE);
 				clickReloadLayer.setVisibility(View.VISIBLE);
 				Utils.toast(mContext, " 网络状况不好，请稍后再试！");
				if(mProcessDialog!=null){
					mProcessDialog.dismiss();
 				}
			}

		}
	}

 
}
