/*
 * Shows one rental customer's detail screen: header fields, a paged list of internal follow-ups or
 * viewings, and actions for phone, SMS, follow-up, new viewing, editing and house recommendation.
 * onCreate reads the customer and purpose IDs from the intent, then
 * GetFormalOrReadyCustomerInfoTask fetches the detail. Its success path reads the customerauth
 * string to decide which tabs and buttons appear, then starts GetFormalCustomerInterFollowTask,
 * whose first-page result fills the header through fillDatas. Paging state lives in pageIndex and
 * type, which the list task, the tab listener and the load-more footer all share. Phone actions go
 * through ScanPhoneTask, which either fills a popup list or hands off to showPopViewSecondStep,
 * depending on flag, and child screens come back through onActivityResult, which reloads the page
 * on success.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.SendMsgMultiActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.adapter.eb.EB_Rent_CustomerFollowAdapter;
import com.solvivo.agent.entity.CustomerDetailFormalOrReady;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.ResultMsg;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.SolvivoTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the RadioGroup listener so switching between the follow and viewing tabs resets
 * paging and reloads through onCheckedChanged; button clicks arrive through the overridden
 * onClick.
 */
public class EB_Rent_CustomerDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private TextView tv_state;//客户的客户状态
	private TextView tv_name; //客户姓名
	private TextView tv_sex;// 客户性别
	private Button btn_check_phone;// 查看号码的按钮
	private TextView tv_first_tel;// 客户的首选电话号码；
	private ImageView iv_error;// 加载失败。整个页面都不显示；
	private TextView tv_price;//意向价格
	private TextView tv_house_style;//户型房型
	private TextView tv_block; //意向区域
	private TextView tv_comerea;//意向片区
	private TextView tv_district;//意向小区
	private TextView tv_area;// 面积
	private TextView tv_floor;//  楼层
	private TextView tv_direction; //朝向
	private TextView tv_decoration; // 装修
	private TextView tv_cutoffroom;//隔段
	private SolvivoTextView tv_descri; // 描述
	private RelativeLayout rl_open;
	private LinearLayout ll_open;
 	private TextView tv_open; // 描述中间的文字按钮;
 	private ImageView iv_open;// 描述中的文字按钮的图片
 	private Button bt_new_build;// 新拓按钮
 	private Button bt_write_follow; // 写跟进按钮
 	private Button bt_recomend_house;// 推荐房源按钮;
	private LinearLayout ll_loading_error;
	/**
	 * Half the screen width in pixels, set by initWidth; used as the tab underline's width, as the
	 * underline's slide offset and as the viewing tab's width when the follow tab is hidden.
	 */
	private int position_one;
	private RadioGroup rg;
	private RadioButton rb_follow;
	private RadioButton rb_daikan;
	private ImageView iv_bottom_line;
	/**
	 * Popup listing phone numbers after the check-phone button; showPopNew rebuilds it on each
	 * show and sets it to null when a tap dismisses it.
	 */
	private PopupWindow mPopView;
	private DisplayMetrics metrics;
	private MyListView lv_inter;
	/**
	 * Backing list of the current adapter: page 1 replaces the reference, later pages append to
	 * it, and onItemClick reads houseid from it by position.
	 */
	private ArrayList<InternalFollow> interFollowList;
	private TextView tv_nodata_inter;
	private RelativeLayout pageloadingContainer_inter;// 点击刷新的按钮；
	private View pop_views;
	private ListView lv_bottom_pop_left;
	private ImageView iv_bottom_pop_left;
	private ImageView iv_bottom_pop_middle;
	private EB_Rent_CustomerFollowAdapter adapter;
	private LinearLayout ll_clickmore;
	private ProgressBar pb_clickmore;
	private TextView tv_clickmore;
	
	/**
	 * Replaced with an empty object when a reload starts and with the server result on success, so
	 * click handlers that read its fields while loading see default values.
	 */
	private CustomerDetailFormalOrReady mCustomerDetailFormalOrReady;
	private GetFormalOrReadyCustomerInfoTask mGetFormalOrReadyCustomerInfoTask;
	private String customerType_Formal = "formal";
	private String customerType_Ready = "ready";
	/**
	 * Set only by initIntentData; while it is null, fillDatas and the formal-only branches of the
	 * header task do nothing.
	 */
	private String customerType;
	/**
	 * Anchor view that the phone popup drops down from in showPopNew.
	 */
	private View view;
	private View refresh_pop;
	private View bottom_line;
	private String customerID = "";
	private String purposeID = "";
	/**
	 * True until the first successful detail load; decides whether ll_loading_error stays visible
	 * while the header task runs.
	 */
	private boolean first = true;
	private static final int DIAL_PHONE = 100;// 拨打已经确认好的电话；
	private static final int MODIFY_CUSTOMER = 101;//编辑客户的跳转;
	private static final int WRITE_FOLLOW = 102;//写跟进返回结果;
	private static final int ADD_NEW_DAIKAN = 103;//新拓之后的返回结果;
	private static String TYPE_LEFT = "left";
	private static String TYPE_MIDDLE = "middle";
	/**
	 * TYPE_LEFT for SMS or TYPE_MIDDLE for call; set by the contact radio buttons and read by
	 * showPopViewSecondStep once ScanPhoneTask finishes.
	 */
	private String clickType;
	private Dialog mProcessDialog;
	/**
	 * Numbers from the last successful ScanPhoneTask, split from its comma-separated phonelist.
	 */
	private List<String> listPhone;
	private PhoneAdapter mPhoneAdapter;
	private RadioGroup rg_contact;
	private RadioButton rb_sms;
	private RadioButton rb_dail;
	private ArrayAdapter<String> telAdapter;// 电话adapter
	private ListView lv_tel_pop;
	private Button btn_sure;
	
	
	
	private String FOLLOW="follow";
	private String DAIKAN="daikan";
	/**
	 * Set by the check-phone button so ScanPhoneTask's result opens the popup list instead of the
	 * SMS or call flow; cleared once that popup is shown.
	 */
	private boolean flag = false;
	/**
	 * Only ever assigned from FOLLOW or DAIKAN, so it holds the very same string object, and the
	 * == comparisons elsewhere depend on that.
	 */
	private String type;// 当前列表类型：跟进或带看
	
	/**
	 * Next page to request, starting at 1; raised only after a non-empty page arrives, and reset
	 * to 1 on a tab change or a new header load.
	 */
	private int pageIndex = 1;
	private int pageSize =AgentConstants.PAGE_SIZE;
	private GetFormalCustomerInterFollowTask mGetFormalCustomerInterFollowTask;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initIntentData must run before getData because the tasks read customerID and purposeID,
		// and initView must run before initData because initWidth resizes iv_bottom_line.
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_customerdetail);
		setTitle("客源详情");
		initIntentData();
		initView();
		initData();
		getData();
		registerListener();

	}

	/**
	 * Cancels a running detail task and starts a fresh one, since an AsyncTask instance can
	 * execute only once; a cancelled task does not get onPostExecute.
	 */
	private void getData() {
		if (mGetFormalOrReadyCustomerInfoTask != null
				&& mGetFormalOrReadyCustomerInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetFormalOrReadyCustomerInfoTask.cancel(true);
		}
		mGetFormalOrReadyCustomerInfoTask = new GetFormalOrReadyCustomerInfoTask();
		mGetFormalOrReadyCustomerInfoTask.execute();
		
	}
	/**
	 * The type goes in as the task parameter and is copied into the shared type field by
	 * doInBackground.
	 */
	private void getFollowData(String type) {
		if (mGetFormalCustomerInterFollowTask != null
				&& mGetFormalCustomerInterFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetFormalCustomerInterFollowTask.cancel(true);
		}
		mGetFormalCustomerInterFollowTask = new GetFormalCustomerInterFollowTask();
		mGetFormalCustomerInterFollowTask.execute(type);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels both tracked tasks and dismisses the progress dialog, the popup and the dialog
		// so that no window stays attached to the finished activity.
		if (mGetFormalOrReadyCustomerInfoTask != null) {
			mGetFormalOrReadyCustomerInfoTask.cancel(true);
		}
		if (mGetFormalCustomerInterFollowTask != null) {
			mGetFormalCustomerInterFollowTask.cancel(true);
		}
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
		if (mPopView != null && mPopView.isShowing()) {
			mPopView.dismiss();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Toggles the phone popup: with no popup it builds and shows one, a showing popup is dismissed
	 * and dropped, and a hidden one is rebuilt and shown. Each build dims the window to 0.5, and
	 * the dismiss listener restores 1, so the dim always ends when the popup does.
	 */
	public void showPopNew() {

		if (mPopView == null) {
			// view 点击哪个控件显示popupwindow，就传这个控件,这里传自定义的标题栏
			mPopView = new PopupWindow(refresh_pop, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			// 这里要setBackgroundDrawable上背景图片，不然不好使哦。
			mPopView.setBackgroundDrawable(new ColorDrawable(0));// 设置背景透明
			mPopView.setOutsideTouchable(true);// 触摸外部 取消
			mPopView.setFocusable(true);// 获取焦点 及 点击屏幕其他地方 取消
			// Drops the popup 20 pixels below the anchor view.
			mPopView.showAsDropDown(view, 0, 20);
			mPopView.update();

			// 这里设置背景半透明
			backgroundAlpha(0.5f);
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(refresh_pop,
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						true);
				mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				// 这里要setBackgroundDrawable上背景图片，不然不好使哦。
				mPopView.setBackgroundDrawable(new ColorDrawable(0));// 设置背景透明
				mPopView.setOutsideTouchable(true);// 触摸外部 取消
				mPopView.setFocusable(true);// 获取焦点 及 点击屏幕其他地方 取消
				mPopView.showAsDropDown(view, 0, 20);
				mPopView.update();

				// 这里设置背景半透明
				backgroundAlpha(0.5f);

			}

		}

	}

	/**
	 * Changes the alpha of the whole activity window; 0.5 dims the page behind the popup and 1
	 * restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Hides the error layout and retries the detail request; on success the header task then
		// reloads the list as well.
		case R.id.ll_loading_error:
			ll_loading_error.setVisibility(View.GONE);
			getData();
			break;
		// btn_sure sits inside the popup content, so this only closes the popup.
		case R.id.btn_sure:
			if (mPopView != null && mPopView.isShowing()) {
				mPopView.dismiss();// 取消
			}
			break;
			
		case R.id.rl_open:
			// The label text holds the toggle state: "更多" means collapsed, so the tap expands by
			// passing -1 to SetLines and flips the label and arrow; otherwise it collapses to 2
			// lines.
			if ("更多".equals(tv_open.getText().toString())) {
				tv_descri.SetLines(-1);
				tv_open.setText("收起");
				iv_open.setBackgroundResource(R.drawable.eb_up_arrow);

			}else {
				tv_descri.SetLines(2);
				tv_open.setText("更多");
				iv_open.setBackgroundResource(R.drawable.eb_down_arrow);
			}
			break;
			
		case R.id.btn_check_phone:
			flag = true;  //判断是不是点击查看按钮；
			// The result reaches ScanPhoneTask's flag branch, which fills lv_tel_pop and opens the
			// popup.
			new ScanPhoneTask().execute();
			break;
		case R.id.bt_new_build:// 监听响应新拓
			addNewDaikan();
			break;
		case R.id.bt_write_follow:// 写跟进
			// isforce is false for a manual follow-up, while the post-call path in
			// onActivityResult sends true; the WRITE_FOLLOW result brings the reload.
			Intent intent = new Intent(mContext,EB_Rent_KeYuanGuanLi_WriteFollowUpActivity.class);
			intent.putExtra("customerID", customerID);
			intent.putExtra("purposeID", purposeID);
			intent.putExtra("isforce", false);
			startActivityForResult(intent, WRITE_FOLLOW);
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-客源详情页-租赁",
					"点击", "写跟进");
			
			break;
		case R.id.bt_recomend_house:
			//推荐房源
			if(customerType_Formal.equals(customerType)){
				// Only formal customers whose hasbind is "1" open recommendations, the same
				// condition the header task uses to show the button; the whole detail object
				// travels as an extra.
				if (!StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.hasbind) && "1".equals(mCustomerDetailFormalOrReady.hasbind)) {
					Intent mIntent =new Intent(mContext,EB_Rent_FangYuanTuiJianActivity.class);
				
					mIntent.putExtra("customerInfo", mCustomerDetailFormalOrReady);
					startActivity(mIntent);
				}
				
			}
			break;
		case R.id.pageloadingContainer_inter:// 点击重新加载跟进列表
		case R.id.ll_clickmore:
		      // Both the first-page retry area and the load-more footer reuse the current type and
		      // pageIndex; after a failure pageIndex has not moved, so the same page is requested
		      // again, and only the footer shows the spinner.
		      if (v.getId() == R.id.ll_clickmore) {
		    	  pb_clickmore.setVisibility(View.VISIBLE);
		    	  tv_clickmore.setText("正在加载...");
		      }
			getFollowData(type);
			break;
		case R.id.rb_sms://发短信 
			// Types 1 and 2 fetch the server phone list; tapping the same button while pop_views
			// shows hides it. clickType is set after showPopView returns but before the task's
			// onPostExecute runs on the main thread, so the second step sees the new value.
			if("1".equals(mCustomerDetailFormalOrReady.viewphonetype) || "2".equals(mCustomerDetailFormalOrReady.viewphonetype)){
				if (pop_views.getVisibility() == View.VISIBLE&&clickType.equals(TYPE_LEFT)) {  //如果在展示状态，并且已经展示了发短信的pop,再次点击直接隐藏;
					hidePopView();
				}else {
					showPopView(TYPE_LEFT);
				}
				clickType = TYPE_LEFT;
			}else if("3".equals(mCustomerDetailFormalOrReady.viewphonetype)){
				// For type 3 the listener is removed, so later taps on this button do nothing.
				rb_sms.setOnClickListener(null);
				
			}
			break;
		case R.id.rb_dail:
			if("1".equals(mCustomerDetailFormalOrReady.viewphonetype) || "2".equals(mCustomerDetailFormalOrReady.viewphonetype)){
				if (pop_views.getVisibility() == View.VISIBLE&&clickType.equals(TYPE_MIDDLE)) {  //如果在展示状态，并且已经展示了打电话的pop,再次点击直接隐藏;
					hidePopView();
				}else {
					showPopView(TYPE_MIDDLE);
				}
				clickType = TYPE_MIDDLE;
			}else if("3".equals(mCustomerDetailFormalOrReady.viewphonetype)){
				rb_dail.setOnClickListener(null);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the new-viewing screen with this customer preset, passing hasclient and an isfrom
	 * marker; the ADD_NEW_DAIKAN result triggers the reload.
	 */
	private void addNewDaikan() {
		Intent mIntent = new Intent(mContext,EB_Rent_AddNewOrderActivity.class);
		mIntent.putExtra("hasclient", true);
		mIntent.putExtra("customerid", customerID);//客户id;
		mIntent.putExtra("purposeid", purposeID);//意向id
		mIntent.putExtra("clientname", mCustomerDetailFormalOrReady.customername);  //name
		mIntent.putExtra("clientphone", mCustomerDetailFormalOrReady.customerphone);  //电话号码
		mIntent.putExtra("isfrom", "zu");//来自租赁的标示
		
		startActivityForResult(mIntent, ADD_NEW_DAIKAN);
	}

	private void hidePopView() {
		if (pop_views.getVisibility() == View.VISIBLE) {
			pop_views.setVisibility(View.GONE);
		}
	}

	/**
	 * Only fetches the numbers; whether SMS or call follows is chosen from clickType in
	 * showPopViewSecondStep, not from this argument.
	 */
	private void showPopView(String type) {
		new ScanPhoneTask().execute();
	}
	
	

	/**
	 * 获取号码后：只有一个号码直接发短信或打电话，有多个号码则在pop中列出供选择
	 */
	private void showPopViewSecondStep() {
		// Example: one number with clickType TYPE_MIDDLE hides pop_views and dials it at once; two
		// numbers fill lv_bottom_pop_left for the user to pick from, with the middle arrow shown.
		if (listPhone !=null&&listPhone.size() > 0) { 
			//如果标记的电话只有一个，直接发短信或者打电话
			if (listPhone.size() ==1) { 
				pop_views.setVisibility(View.GONE);
				if (TYPE_LEFT.equals(clickType)) { //如果点击发短信，直接给这个发短信
					sendSms(listPhone.get(0));
				}else if(TYPE_MIDDLE.equals(clickType)){ //点击打电话，直接给这个打电话
					dialSinglePhone(listPhone.get(0));
				}
				
			}else if (listPhone.size() >1) { //如果集合电话不止一个，在pop中显示可选择的电话
				pop_views.setVisibility(View.VISIBLE);
				lv_bottom_pop_left.setVisibility(View.VISIBLE);
				//填充popu中的listView
				if (TYPE_LEFT.equals(clickType)) {
					// Adapter mode 1 makes each row send an SMS and mode 0 makes it dial; the left
					// or middle arrow marks which button opened the list.
					mPhoneAdapter = new PhoneAdapter(mContext, listPhone,1);
					iv_bottom_pop_left.setVisibility(View.VISIBLE);
					iv_bottom_pop_middle.setVisibility(View.GONE);
				}else if (TYPE_MIDDLE.equals(clickType)) {
					mPhoneAdapter = new PhoneAdapter(mContext, listPhone,0);
					
					iv_bottom_pop_left.setVisibility(View.GONE);
					iv_bottom_pop_middle.setVisibility(View.VISIBLE);
				}
				lv_bottom_pop_left.setAdapter(mPhoneAdapter);
				
			}
		}else {//没有电话号码
			Utils.toast(mContext, "没有电话");
		}
	
	}


	/**
	 * 打电话
	 * @param phone
	 */
	private void dialSinglePhone(String phone) {
		// When customerauth contains "-2", an ACTION_DIAL intent is also started for result, so
		// returning from the dialer reaches the DIAL_PHONE case and forces a follow-up; without it
		// no result comes back.
		if (!StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.customerauth)
				&& mCustomerDetailFormalOrReady.customerauth.contains("-2")) {
			IntentUtils.dialPhone(mContext, phone);
			String action = Intent.ACTION_DIAL;
			Uri data = Uri.parse("tel:" + phone);
			Intent intent = new Intent(action, data);
			startActivityForResult(intent, DIAL_PHONE);
		} else {
			IntentUtils.dialPhone(mContext, phone);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any return from the dialer, whatever the resultCode, opens the forced follow-up form,
		// and its WRITE_FOLLOW result then reloads the page.
		case DIAL_PHONE:
			// 先弹出跟进界面进行跟进；
			Intent intent = new Intent(mContext,EB_Rent_KeYuanGuanLi_WriteFollowUpActivity.class);
			intent.putExtra("customerID", customerID);
			intent.putExtra("purposeID", purposeID);
			intent.putExtra("isforce", true);
			startActivityForResult(intent, WRITE_FOLLOW);
			break;
		case MODIFY_CUSTOMER:  //返回编辑的结果;
		case WRITE_FOLLOW://返回写跟进的结果；
			// Reloads only when the child reports success in its "success" extra. If the viewing
			// tab was checked, setChecked fires onCheckedChanged and starts a follow-list load
			// before getData runs.
			if (data != null && data.getBooleanExtra("success", false)) {
				tv_open.setText("更多");
				iv_open.setBackgroundResource(R.drawable.down_arrow);
				rb_follow.setChecked(true);
				//刷新请求，跟进请求；
				getData();
			} 
			break;
		case ADD_NEW_DAIKAN:  //返回新拓带看的结果；
			// -1 is Activity.RESULT_OK; a null data intent also counts as no change.
			if ((data != null) && -1 == resultCode) {
				tv_open.setText("更多");
				iv_open.setBackgroundResource(R.drawable.down_arrow);
				rb_follow.setChecked(true);
				getData();
			}
			break;
		default:
			break;
		}

	}
	
	
	
	// 发短信
	private void sendSms(String phone) {
		// Hands one number to SendMsgMultiActivity together with an isfrom value; nothing comes
		// back from it.
		Intent intent1 = new Intent(mContext, SendMsgMultiActivity.class);
		// 发送给单个人
		intent1.putExtra("phone", phone);
		intent1.putExtra("isfrom", 2001);
		startActivity(intent1);
	
	}
	/**
	 * 获取上期列表传过来的值 .
	 */
	private void initIntentData() {
		// Only a checkid_top of "我的客户" marks the customer as formal, logs the page view and reads
		// both IDs. Any other value leaves customerType null and the IDs empty, so the detail
		// request is sent without a messagename or IDs.
		String temp = getIntent().getStringExtra("checkid_top");
		if (!StringUtils.isNullOrEmpty(temp) && "我的客户".equals(temp)) {
			customerType = customerType_Formal;
			Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-详情-客源详情页-租赁");
			customerID = getIntent().getStringExtra("customerId");
			purposeID = getIntent().getStringExtra("purposeId");
		}
	}
	
	
	private void registerListener() {
		// Task results are delivered on the main thread only after onCreate returns, so
		// registering the listeners after getData still comes before any result or tap.
		btn_check_phone.setOnClickListener(this);
		rl_open.setOnClickListener(this);
		bt_new_build.setOnClickListener(this);
		bt_write_follow.setOnClickListener(this);
		bt_recomend_house.setOnClickListener(this);
		rb_dail.setOnClickListener(this);
		rb_sms.setOnClickListener(this);
		ll_loading_error.setOnClickListener(this);
		pageloadingContainer_inter.setOnClickListener(this);
		ll_clickmore.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
		btn_sure.setOnClickListener(this);
		lv_inter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only viewing rows open a house. A one-item list holding just the houseid is
				// passed with position 0, so the detail screen opens that house directly.
				if (type== DAIKAN) {
					Intent intent =new Intent(EB_Rent_CustomerDetailActivity.this,EB_Rent_HouseDetailActivity.class);
					ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
					DianShang_MyFangYuan item = new DianShang_MyFangYuan();
					item.houseid = interFollowList.get(position).houseid;
					list_My.add(item);
					
					intent.putExtra("checkid_top","我的房源"); //过来的标示
					intent.putExtra("houselist", list_My);
					intent.putExtra("position", 0);
					intent.putExtra("fromlist",false);//是不是从房源点击；
					startActivity(intent);
				}
				
			}
		});
		
	}
	
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		  // The edit button is set only when customerauth contains "25"; otherwise setRight1(null)
		  // clears it. A successful MODIFY_CUSTOMER result reloads the page.
		  Intent mIntent1 = new Intent(mContext,EB_Rent_NewOrUpdateClientInfoActivity.class);
		  mIntent1.putExtra("customerInfo", mCustomerDetailFormalOrReady);
		  mIntent1.putExtra("isnew", false);
		  startActivityForResult(mIntent1, MODIFY_CUSTOMER);
	}
	
	private void initData() {
		// metrics must be filled before initWidth reads widthPixels; interFollowList starts empty
		// so onCheckedChanged can clear it before any list has arrived.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initWidth();
		interFollowList = new ArrayList<InternalFollow>();
	}

	private void initView() {
		ll_loading_error = (LinearLayout) findViewById(R.id.ll_loading_error);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_first_tel = (TextView) findViewById(R.id.tv_first_tel);
		btn_check_phone = (Button) findViewById(R.id.btn_check_phone);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);
		tv_block = (TextView) findViewById(R.id.tv_block);
		tv_comerea = (TextView) findViewById(R.id.tv_comerea);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_direction = (TextView) findViewById(R.id.tv_direction);
		tv_decoration = (TextView) findViewById(R.id.tv_decoration);
		tv_cutoffroom = (TextView) findViewById(R.id.tv_cutoffroom);
		tv_descri = (SolvivoTextView) findViewById(R.id.tv_descri);
		rl_open = (RelativeLayout) findViewById(R.id.rl_open);
		ll_open = (LinearLayout) findViewById(R.id.ll_open);
		tv_open = (TextView) findViewById(R.id.tv_open);
		iv_open = (ImageView) findViewById(R.id.iv_open);
		bt_new_build = (Button) findViewById(R.id.bt_new_build);
		bt_write_follow = (Button) findViewById(R.id.bt_write_follow);
		bt_recomend_house = (Button) findViewById(R.id.bt_recomend_house);
		rg = (RadioGroup) findViewById(R.id.rg);
		rb_follow = (RadioButton) findViewById(R.id.rb_follow);
		rb_daikan = (RadioButton) findViewById(R.id.rb_daikan);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		lv_inter = (MyListView) findViewById(R.id.lv_inter);
		tv_nodata_inter = (TextView) findViewById(R.id.tv_nodata_inter);
		pageloadingContainer_inter = (RelativeLayout) findViewById(R.id.pageloadingContainer_inter);
		pop_views = findViewById(R.id.pop_views);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		ll_clickmore = (LinearLayout) findViewById(R.id.ll_clickmore);
		pb_clickmore = (ProgressBar) findViewById(R.id.pb_clickmore);
		tv_clickmore = (TextView) findViewById(R.id.tv_clickmore);
		// These three live inside pop_views, the in-page number chooser that the SMS and call
		// buttons use.
		iv_bottom_pop_left = (ImageView) pop_views.findViewById(R.id.iv_bottom_pop_left);
		iv_bottom_pop_middle = (ImageView) pop_views.findViewById(R.id.iv_bottom_pop_middle);
		lv_bottom_pop_left = (ListView) pop_views.findViewById(R.id.lv_bottom_pop_left);
		// refresh_pop is inflated without a parent and becomes the PopupWindow's content;
		// lv_tel_pop and btn_sure are found inside it, not in the activity layout.
		refresh_pop = View.inflate(mContext, R.layout.popup_window_tel, null);
		lv_tel_pop = (ListView) refresh_pop.findViewById(R.id.lv_tel_pop);
		btn_sure = (Button) refresh_pop.findViewById(R.id.btn_sure);
		bottom_line = findViewById(R.id.bottom_line);
		rg_contact = (RadioGroup) findViewById(R.id.rg_contact);
		rb_sms = (RadioButton) findViewById(R.id.rb_sms);
		rb_dail = (RadioButton) findViewById(R.id.rb_dail);
		view = findViewById(R.id.view);
	}
	 
	
	/**
	 * Clears the empty text, the retry area and the footer before each list request, so
	 * onPostExecute can show only the one that applies.
	 */
	private void getAllViewsGone(){
		tv_nodata_inter.setVisibility(View.GONE);
		pageloadingContainer_inter.setVisibility(View.GONE);
		ll_clickmore.setVisibility(View.GONE);
		pb_clickmore.setVisibility(View.GONE);
	}
	
	
	

	// 填充数据的方法;
	private void fillDatas(CustomerDetailFormalOrReady hdfor) {
		// Only formal customers are drawn, and every missing field becomes "- -".
		if (customerType_Formal.equals(customerType)) { //正式客户的展示
			//客户状态
			if (!StringUtils.isNullOrEmpty(hdfor.customerstatus)) {
				tv_state.setText("[" + hdfor.customerstatus + "]");
			}else {
				tv_state.setText("");
			}
			// 第一填充客户名称
			String customername = "";
			if (!StringUtils.isNullOrEmpty(hdfor.customername)) {
				customername = hdfor.customername;
			} else {
				customername = "- -";
			}
			tv_name.setText(customername);
			
			String customer_sex = "";
			if (!StringUtils.isNullOrEmpty(hdfor.customersex)) {
				customer_sex = hdfor.customersex;
			} else {
				customer_sex = "- -";
			}
			// Example: "1" gives "女士", "0" gives "先生", and anything else, empty included, gives "-
			// -".
			if ("1".equals(customer_sex)) {
				customer_sex = "女士";
			} else if ("0".equals(customer_sex)) {
				customer_sex = "先生";
			} else {
				customer_sex = "- -";
			}
			tv_sex.setText(customer_sex);
			
			//填充首选电话,注意：如果返回给的是查看号码按钮，需要显示一个按钮，并且监听按钮的事件去查询号码
			if (!StringUtils.isNullOrEmpty(hdfor.viewphonetype)) { //首选电话不为空;
				if ("1".equals(hdfor.viewphonetype)) { //显示号码的情况
					tv_first_tel.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(hdfor.customerphone)) {
						tv_first_tel.setText(hdfor.customerphone);
					}else {
						tv_first_tel.setText("- -");
					}
					
				}else if ("2".equals(hdfor.viewphonetype)) {//显示按钮的情况
					tv_first_tel.setVisibility(View.GONE);
					btn_check_phone.setVisibility(View.VISIBLE);
				}else if ("3".equals(hdfor.viewphonetype)) { //显示“您无权查看该客户电话”
					tv_first_tel.setVisibility(View.VISIBLE);
					tv_first_tel.setText("您无权查看该客户电话");
				}else {
					tv_first_tel.setVisibility(View.INVISIBLE);
				}
			}else {
				tv_first_tel.setVisibility(View.INVISIBLE);
			}
			
			
			//填充意向区域
			if (!StringUtils.isNullOrEmpty(hdfor.projnamelist)) {
				tv_block.setText(hdfor.projnamelist);
			}else {
				tv_block.setText("- -");
			}
			
			//填充意向片区
			if (!StringUtils.isNullOrEmpty(hdfor.purposecomarea)) {
				tv_comerea.setText(hdfor.purposecomarea);
			}else {
				tv_comerea.setText("- -");
			}
			
			//填充意向板块
			if (!StringUtils.isNullOrEmpty(hdfor.purposedistrict)) {
				tv_district.setText(hdfor.purposedistrict);
			}else {
				tv_district.setText("- -");
			}
			
			//填充意向价格
			if (!StringUtils.isNullOrEmpty(hdfor.pricepurpose)) {
				tv_price.setText(hdfor.pricepurpose);
			}else {
				tv_price.setText("- -");
			}
			
			//填充户型房型
			String leasetype = "";
			if (!StringUtils.isNullOrEmpty(hdfor.leasetype)) {
				leasetype = hdfor.leasetype;
			}else {
				leasetype = "- -";
			}
			String roompurpose = "";
			if (!StringUtils.isNullOrEmpty(hdfor.roompurpose)) {
				roompurpose = hdfor.roompurpose;
			}else {
				roompurpose = "- -";
			}
			// Codes 1 and 2 become lease words and 0 becomes "- -", while other codes stay as
			// given; for example, leasetype "5" with roompurpose "A" shows "[5]A", and an empty
			// leasetype shows "[- -]".
			if ("1".equals(leasetype)) {
				leasetype = "整租";
			}else if ("2".equals(leasetype)) {
				leasetype = "合租";
			}else if ("0".equals(leasetype)) {
				leasetype = "- -";
			}
			tv_house_style.setText("["+leasetype+"]"+roompurpose);
			
			
			//填充面积
			if (!StringUtils.isNullOrEmpty(hdfor.areapurpose)) {
				tv_area.setText(hdfor.areapurpose);
			}else {
				tv_area.setText("- -");
			}
			
			//填充楼层
			if (!StringUtils.isNullOrEmpty(hdfor.floorpurpose)) {
				// Html.fromHtml paints the label grey (#888888) and leaves the value in the view's
				// own colour; orientation, fitment and partition use the same pattern.
				tv_floor.setText(Html.fromHtml("<font color='#888888'>楼层：</font>"+hdfor.floorpurpose));
			}else {
				tv_floor.setText(Html.fromHtml("<font color='#888888'>楼层：</font>"+"- -"));
			}
			
			//填充朝向
			if (!StringUtils.isNullOrEmpty(hdfor.forward)) {
				tv_direction.setText(Html.fromHtml("<font color='#888888'>朝向：</font>"+hdfor.forward));
			}else {
				tv_direction.setText(Html.fromHtml("<font color='#888888'>朝向：</font>"+"- -"));
			}
			
			//填充装修
			if (!StringUtils.isNullOrEmpty(hdfor.fitment)) {
				tv_decoration.setText(Html.fromHtml("<font color='#888888'>装修：</font>"+hdfor.fitment));
			}else {
				tv_decoration.setText(Html.fromHtml("<font color='#888888'>装修：</font>"+"- -"));
			}
			
			//填充隔断
			String geduan = "";
			if (!StringUtils.isNullOrEmpty(hdfor.geduan)) {
				geduan = hdfor.geduan;
			}else {
				geduan = "- -";
			}
			
			// Unlike leasetype, any unknown partition code falls through to "- -".
			if ("0".equals(geduan)) {
				geduan = "未知";
			}else if ("1".equals(geduan)) {
				geduan = "有隔断";
			}else if ("2".equals(geduan)) {
				geduan = "无隔断";
			}else {
				geduan = "- -";
			}
			tv_cutoffroom.setText(Html.fromHtml("<font color='#888888'>隔断：</font>"+geduan));
			
			
			//填充描述
		
			if (!StringUtils.isNullOrEmpty(hdfor.purposememo)) {
				// The memo is parsed as HTML and reduced to trimmed plain text. If the view then
				// reports more than 4 lines, it is clamped to 4 and the expand row appears.
				tv_descri.SetText(Html.fromHtml(hdfor.purposememo).toString().trim());
				int size = tv_descri.getLines();
				if (size>4) {
					tv_descri.SetLines(4);
					ll_open.setVisibility(View.VISIBLE);
				}else {
					ll_open.setVisibility(View.GONE);
				}
				
			}else {
				// An empty memo shows a single line and hides the expand row.
				tv_descri.SetText("- -");
				tv_descri.SetLines(1);
				ll_open.setVisibility(View.GONE);
			}
			
			
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Clears the shared list and notifies the old adapter so stale rows vanish at once, then
		// resets pageIndex so the next result replaces the adapter instead of appending to it.
		interFollowList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pageIndex = 1; //只要切换，就要还原
		switch (checkedId) {
		case R.id.rb_follow:// 跟进
			// The same index is passed twice, so the underline does not travel; with fill-after it
			// rests at 0 for follow or at position_one for viewing.
			typeChangeAnim(0,0);
			getFollowData(FOLLOW);
			break;
		case R.id.rb_daikan:// 带看
			typeChangeAnim(1,1);
			getFollowData(DAIKAN);
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * Moves the underline along x from checkedId×position_one to toIndex×position_one; for
	 * example, on a 1080-pixel screen, (1,1) puts it at 540.
	 */
	private void typeChangeAnim(int checkedId,int toIndex) {
		TranslateAnimation animation = new TranslateAnimation(position_one
				* (checkedId), position_one*(toIndex), 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);// 执行动画
	}

	

	/**
	 * Example: widthPixels 1080 gives position_one 540, so the underline is 540 by 8 pixels, one
	 * tab wide.
	 */
	private void initWidth() {
		int screenW = metrics.widthPixels;
		position_one = (int) (screenW / 2.0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				position_one, 8);
		iv_bottom_line.setLayoutParams(params);

	}

	/**
	 * Greys the whole text, then makes the first str1.length() characters black at 48 pixels; for
	 * example, ("12","套") shows a large black "12" followed by a grey "套".
	 */
	private void textColorStyle(String str1, String str2, TextView tv) {
		tv.setTextColor(Color.GRAY);
		Spannable span = new SpannableString(str1 + str2);
		span.setSpan(new AbsoluteSizeSpan(48), 0, str1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span);
	}
	
	
	
	/**
	 * 电话号码列表，type 0：打电话，1：发短信
	 */
	public class PhoneAdapter extends BaseListAdapter<String> {
		/**
		 * The two-argument form leaves type at 0, so its rows dial.
		 */
		public PhoneAdapter(Context context, List<String> values) {
			super(context, values);
			this.mValues = values;
		}
		public PhoneAdapter(Context context, List<String> values,int type) {
			super(context, values);
			this.mValues = values;
			this.type = type;
		}
		public int type;
		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.text_blue_color, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv.setVisibility(View.GONE);
			holder.tv_name.setVisibility(View.VISIBLE);
			String mOwner = mValues.get(position);
			if (mOwner != null) {
				if (!StringUtils.isNullOrEmpty(mOwner)) {
					holder.tv_name.setText(mOwner);
				} else {
					holder.tv_name.setText("");
				}
			}
			// The listener is set again on every bind, so a recycled row always acts on its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (type) {
					case 0:
						dialSinglePhone(mValues.get(position));
						break;
					case 1:
						sendSms(mValues.get(position));
						break;
					default:
						break;
					}
					
				}
			});
			
			return convertView;
		}
		
		private class ViewHolder{
			private TextView tv_name;
			private TextView tv;
		}
	}

	class ScanPhoneTask extends AsyncTask<Void, Void, ResultMsg> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			// Asks for the customer's numbers by purposeID, with the user's city, agent ID and
			// verify code.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetRentCustomerPhone");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("purposeID", purposeID);
			ResultMsg mResultMsg = null;
			try {
				// Any exception leaves the result null, which onPostExecute reports as a network
				// failure.
				mResultMsg = AgentApi.getBeanByPullXml(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResultMsg;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {  //返回正确的结果;
					// A fresh list on every success. For example, phonelist "p1,p2" gives two
					// entries, while an empty phonelist gives an empty list and then the no-phone
					// toast.
					listPhone  = new ArrayList<String>();
					if (!StringUtils.isNullOrEmpty(result.phonelist)) {
						String[] phones = result.phonelist.split(",");
						listPhone.addAll(Arrays.asList(phones));
					}
					
					
					// flag picks the popup path for the check-phone button; otherwise the SMS or
					// call flow continues with clickType.
					if (flag) { //如果点击查看号码
						if (listPhone !=null&&listPhone.size() > 0) {
							telAdapter = new ArrayAdapter<String>(mContext, R.layout.text_blue_color, R.id.tv, listPhone);
							lv_tel_pop.setAdapter(telAdapter);
							flag = false;
							showPopNew();
						}else {
							Utils.toast(mContext, "没有电话");
						}
						
					}else {
						showPopViewSecondStep();
					}
					
				} else {
					Utils.toast(mContext, result.message);
				}

			} else {
				Utils.toastFailNet(mContext);
			}

		}
	}
	
	//更新正式客户的顶部的客户信息
	private class GetFormalOrReadyCustomerInfoTask extends
	AsyncTask<Void, Void, CustomerDetailFormalOrReady> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// On the first load the ll_loading_error layout covers the page while loading; later
			// reloads keep it hidden.
			if (first) {
				ll_loading_error.setVisibility(View.VISIBLE);
			} else {
				ll_loading_error.setVisibility(View.GONE);
			}
			iv_error.setVisibility(View.GONE);
			rg_contact.setVisibility(View.GONE);
			if (!isFinishing()) {
			mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			 // Starts from an empty object, so handlers reading its fields during loading get
			 // defaults rather than the previous result.
			 mCustomerDetailFormalOrReady = new CustomerDetailFormalOrReady();

		}

		@Override
		protected CustomerDetailFormalOrReady doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			// Only formal customers get the messagename and both IDs; every request carries the
			// user's city, agent ID and verify code.
			if (customerType_Formal.equals(customerType)) { // 如果点击的是我的客户,调用新接口
				pairs.put("messagename", "GetCustomerDetail_dszl");
				pairs.put("customerID", customerID);
				pairs.put("purposeID", purposeID);
			}
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			CustomerDetailFormalOrReady mFormalCustomerDetail_One = null;
			try {
				mFormalCustomerDetail_One = AgentApi.getBeanByPullXml(pairs,
						CustomerDetailFormalOrReady.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mFormalCustomerDetail_One;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		// 填充数据
		@Override
		protected void onPostExecute(CustomerDetailFormalOrReady result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					rg_contact.setVisibility(View.VISIBLE);
					// first turns false only here, so later reloads no longer cover the page with
					// ll_loading_error.
					mCustomerDetailFormalOrReady = result;
					first = false;
					if (customerType_Formal.equals(customerType)) {
						if (!StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.customerauth)) {
							// customerauth is checked by substring. With "23" the follow list
							// loads; otherwise only viewings load, the follow tab is hidden, and
							// the viewing tab is set to half the screen width and made
							// unclickable.
							if (mCustomerDetailFormalOrReady.customerauth.contains("23")) { //判断是不是能看跟进权限；
								pageIndex = 1;
								// The progress dialog from onPreExecute stays up on this path; the
								// list task's onPostExecute dismisses it and calls fillDatas for
								// page 1.
								getFollowData(FOLLOW);
							}else {
								pageIndex = 1;
								getFollowData(DAIKAN);
								ll_loading_error.setVisibility(View.GONE);
								iv_error.setVisibility(View.GONE);
								rb_follow.setVisibility(View.GONE);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
											params.width = position_one;
								rb_daikan.setLayoutParams(params);
								rb_daikan.setClickable(false);
							}
							if (mCustomerDetailFormalOrReady.customerauth.contains("25")) { //判断是不是有修改资料权限；
								setRight1Drawable(R.drawable.edit);
							}else {
								setRight1(null);
							}
							if (mCustomerDetailFormalOrReady.customerauth.contains("26") ||
									mCustomerDetailFormalOrReady.customerauth.contains("27")
									) {
								bt_write_follow.setVisibility(View.VISIBLE);
							}else {
								bt_write_follow.setVisibility(View.GONE);
							}
							if (mCustomerDetailFormalOrReady.customerauth.contains("32")) {
								bt_new_build.setVisibility(View.VISIBLE);
							}else {
								bt_new_build.setVisibility(View.GONE);
							}
						}else {   //看不到跟进权限时，去执行带看
							// With no customerauth at all, the header is filled here at once, and
							// every auth-gated action is hidden before viewings load.
							if (mProcessDialog != null) {
								mProcessDialog.dismiss();
							}
							fillDatas(mCustomerDetailFormalOrReady);
							ll_loading_error.setVisibility(View.GONE);
							iv_error.setVisibility(View.GONE);
							rb_follow.setVisibility(View.GONE);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
								params.width = position_one;
							rb_daikan.setLayoutParams(params);
							rb_daikan.setClickable(false);
							getFollowData(DAIKAN);
							setRight1(null); //如果在右上角没有写跟进权限的时候不显示右上角的编辑资料;
							bt_write_follow.setVisibility(View.GONE);
							bt_new_build.setVisibility(View.GONE);
						}
						
						
						// The recommend button follows hasbind, matching the check in onClick.
						if (!StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.hasbind) && "1".equals(mCustomerDetailFormalOrReady.hasbind)) {
								bt_recomend_house.setVisibility(View.VISIBLE);
						}else {
							bt_recomend_house.setVisibility(View.GONE);
						}
					}
				} else {
					// Shows the error layout with its icon; tapping it retries through onClick.
					ll_loading_error.setVisibility(View.VISIBLE);
					iv_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
				}

			} else {
				ll_loading_error.setVisibility(View.VISIBLE);
				iv_error.setVisibility(View.VISIBLE);
				Utils.toastFailNet(mContext);
				if (mProcessDialog != null) {
					mProcessDialog.dismiss();
				}

			}
		}
		
		
	}
	//客户后部分的异步任务post
	private class GetFormalCustomerInterFollowTask extends AsyncTask<String, Void, QueryResult2<InternalFollow>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getAllViewsGone();
			
		}

		@Override
		protected QueryResult2<InternalFollow> doInBackground(String... params) {
			// type is written on the worker thread; onPostExecute and the click handlers read it
			// afterwards on the main thread.
			type = params[0]; //follow：内部跟进；daikan：带看
			HashMap<String, String> map = new HashMap<String, String>();
			// Follow lists also send purposeID and are parsed from innerfollowdetaildto elements,
			// while viewing lists are parsed from customerorderdetail; both send the customer ID
			// and paging values.
			if (FOLLOW.equals(type)) {
				map.put("messagename", "GetInnerFollowList_dszl");
				map.put("purposeID", purposeID);
			}else if (DAIKAN.equals(type)) {
				map.put("messagename", "GetLeaseOrderList");
			}
			
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("customerID", customerID);
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));
			if (FOLLOW.equals(type)) {
				try {
					return AgentApi.getQueryResult2ByPullXml(map, "innerfollowdetaildto",InternalFollow.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(DAIKAN.equals(type)){
				try {
					return AgentApi.getQueryResult2ByPullXml(map, "customerorderdetail",InternalFollow.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// An unknown type or a caught exception returns null, which onPostExecute handles as a
			// network failure.
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult2<InternalFollow> qr) {
			super.onPostExecute(qr);
			// The dialog dismissed here may be the one the header task opened, which leaves it
			// showing until this list load ends.
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			ll_loading_error.setVisibility(View.GONE);
			if (qr != null) {
				if (!StringUtils.isNullOrEmpty(qr.result) && "1".equals(qr.result)) {
					// fillDatas runs only for page 1, so loading more pages does not redraw the
					// header.
					if (1  ==  pageIndex) { //填充第一页的内容;
						fillDatas(mCustomerDetailFormalOrReady);
					}
					//获取集合的数据总数，跟进使用count，带看使用totalcount
					int count = 0;
					if (FOLLOW.equals(type)) {
						count = Integer.parseInt(qr.count);
					}else if (DAIKAN.equals(type)) {
						count = Integer.parseInt(qr.totalcount);
						rb_daikan.setText(Html.fromHtml("带看"+"<font color='#888888'>("+count+")</font>"));
					}
					
					if (qr.getList().size() > 0) {
						lv_inter.setVisibility(View.VISIBLE);
						bottom_line.setVisibility(View.VISIBLE);
						//判断是否加载完全
						ll_clickmore.setVisibility(View.VISIBLE);
						// Example with a page size of 20 and count 45: pages 1 and 2 each return
						// 20 and 20×page stays below 45, so the footer offers more; page 3 returns
						// 5 and shows all loaded. A full page once count is reached, such as count
						// 40 after page 2, matches neither branch, so the footer keeps its
						// previous text.
						if (qr.getList().size() == AgentConstants.PAGE_SIZE && pageIndex*AgentConstants.PAGE_SIZE<count ) {
							tv_clickmore.setText("点击加载");
							ll_clickmore.setClickable(true);
						}else if(qr.getList().size() < AgentConstants.PAGE_SIZE){
							tv_clickmore.setText("已加载全部");
							ll_clickmore.setClickable(false);
						}
						
						if (1 ==pageIndex) {
							// Page 1 adopts the returned list and builds a new adapter, in mode 0
							// for follow or 1 for viewing; later pages append and notify.
							interFollowList = (ArrayList<InternalFollow>) qr.getList();
							if (adapter != null) {
								adapter.notifyDataSetInvalidated();
							}
							if (type == FOLLOW) {
								adapter = new EB_Rent_CustomerFollowAdapter(mContext, interFollowList, 0);
							}else if(type == DAIKAN){
								adapter = new EB_Rent_CustomerFollowAdapter(mContext, interFollowList, 1);
							}
							lv_inter.setAdapter(adapter);
						}else {
							interFollowList.addAll((ArrayList<InternalFollow>) qr.getList());
							adapter.notifyDataSetChanged();
						}
						// Moves on only after a non-empty page, so an empty or failed load leaves
						// the next request on the same page.
						pageIndex ++;
					}else {
						// An empty first page shows the no-data text for the current type; an
						// empty later page marks the footer as fully loaded.
						if (pageIndex ==1) {
							ll_clickmore.setVisibility(View.GONE);
							tv_nodata_inter.setVisibility(View.VISIBLE);
							lv_inter.setVisibility(View.GONE);
							if (FOLLOW.equals(type)) {
								tv_nodata_inter.setText("该客户暂时没有内部跟进！");
							}else if (DAIKAN.equals(type)){
								tv_nodata_inter.setText("该客户暂时没有带看记录！");
							}
						}else {
							tv_clickmore.setText("已加载全部");
							ll_clickmore.setClickable(false);
						}
					}
				} else {
					// On a server error, page 1 still fills the header and shows the tap-to-retry
					// area, while later pages turn the footer into a retry button; the server
					// message is toasted in both cases.
					if (pageIndex ==1) {
						fillDatas(mCustomerDetailFormalOrReady);
						ll_clickmore.setVisibility(View.GONE);
						// 第一次加载失败的时候按钮特殊点；
						pageloadingContainer_inter.setVisibility(View.VISIBLE);
						lv_inter.setVisibility(View.GONE);
						Utils.toastFailNet(mContext);
					}else {
						tv_clickmore.setText("加载失败，点击重试");
						pb_clickmore.setVisibility(View.GONE);
						ll_clickmore.setClickable(true);
					}
						Utils.toast(mContext, qr.message);
				}
			} else {
				// A null result, from a network failure or exception, is handled like a server
				// error but with the network-failure toast only.
				if (pageIndex ==1) {
					fillDatas(mCustomerDetailFormalOrReady);
					ll_clickmore.setVisibility(View.GONE);
					// 第一次加载失败的时候按钮特殊点；
					pageloadingContainer_inter.setVisibility(View.VISIBLE);
					lv_inter.setVisibility(View.GONE);
					Utils.toastFailNet(mContext);
				}else {
					tv_clickmore.setText("加载失败，点击重试");
					pb_clickmore.setVisibility(View.GONE);
					ll_clickmore.setClickable(true);
				}
			}
			
		}
		
		
	}
	


}
