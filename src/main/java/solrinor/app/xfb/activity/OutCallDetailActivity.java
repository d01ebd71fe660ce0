/*
 * Shows one outbound-call task's customer details, lets the advisor edit them, and runs the task's
 * actions through server requests. onCreate reads ids from the launching Intent, binds views and
 * listeners, then starts three requests that run in parallel: the project list, the reward count,
 * and the task detail, whose result fills the form through setData. Each AsyncTask builds its
 * parameter map from activity fields on a background thread, shows a progress dialog while it
 * runs, and updates views in onPostExecute. Four popup windows open and close through toggle-style
 * show methods, and requestNum, set by GetOrderInfoAsy, picks which order popup appears. Every
 * request treats ResultCode "100" as success.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import solrinor.app.xfb.entity.OutDetailInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.view.WuxiaoDialog;

/**
 * 外呼展示详情
 */
public class OutCallDetailActivity extends BaseActivity  {

	private String batchId; //批次id
	/**
	 * Filled only by setData from the detail response, so it stays null until OutCallDetailAsy
	 * succeeds; it is passed as the "cid" extra to CloudCustomerEntryActivity.
	 */
	private String intent_id; //意向卡号
	/**
	 * Read from the launching Intent; it is the key for every task request, sent as "taskId", "ID"
	 * or "TaskID" depending on the endpoint.
	 */
	private String TaskId ; //task_id
	private String UserMobile ; //电话号码
	/**
	 * Set only by setData, so the save and call requests send null here if the detail load has not
	 * succeeded yet.
	 */
	private String CustomerID ; //客户id
	
	private TextView tv_message; //文字信息
	private EditText et_content ; //无效说明
	
	private TextView tv_care_center; //关注重点
	private TextView tv_sex; //性别
	private TextView tv_work ; //职业
	private TextView tv_yixiang ; //意向强度
	private TextView tv_area ; //意向面积
	private TextView tv_projname; //意向楼盘
	private TextView tv_huxing ; //意向户型
	private TextView tv_motivation ; //置业动机
	private EditText et_livedistrict ; //居住所在区
	private EditText et_notes ; //备注
	private EditText et_customername ; //客户名称
	private TextView tv_price_tip ; //意向总价
	private TextView tv_room_Structure;
	private TextView tv_customerid;
	
	
	private Button btn_outcall, btn_wuxiao, btn_order, btn_save ; //底部按钮
	private LinearLayout ll_outcall, ll_wuxiao, ll_order, ll_save ;//底部线性布局
	private LinearLayout ll_sex, ll_yixiang,ll_projname, ll_area , ll_huxing, ll_motivation, ll_work, ll_care_center, ll_yixing_totalprice, ll_room_Structure ; //个人信息条目布局
	private LinearLayout ll_bottom; //底部按钮布局
	/**
	 * Option lists for the single-choice dialogs; all come from resources in initData except
	 * array_yixiang, which is built in code.
	 */
	private String [] choose_sex, array_yixiang, choose_work_type , choose_huxing, choose_motivation  , choose_care_center, choose_count_price, choose_yixiang_area, choose_room_Structure ;//选择值的数组
	/**
	 * Rebuilt from the current care-focus text each time that dialog opens, so the dialog's
	 * preselection always matches what the field shows.
	 */
	private HashSet<String> choiceSet = new HashSet<String>();
	private ImageView iv_error;
	
	
	/**
	 * Each popup field is null while its popup is closed; the show methods create, dismiss and
	 * null it. mPopView_Order is shared by both order popups.
	 */
	private PopupWindow mPopView_Wuxiao, mPopView_Order, mPopView_Wuxiao_Edit;//popupwindow
	/**
	 * Inflated once in initViews and reused by every PopupWindow built later, so buttons found
	 * inside them keep their listeners.
	 */
	private View outcall_wuxiao_pop, outcall_order_pop, outcall_editwuxiao_pop, outcall_order_pop_old;//pop布局
	private Button wuxiao_btn_ok, order_btn_ok, order_btn_common, editwuxiao_btn_ok,order_btn_ok_old;
	private ScrollView sc_top ;
	private LayoutInflater mInflater ;//填充布局
	
	/**
	 * listprojs and arrayprojs are parallel: arrayprojs[i] is listprojs.get(i).projName, and both
	 * are replaced together only when a non-empty list arrives.
	 */
	private ArrayList<ProjnameList> listprojs = null ;
	private String[] arrayprojs = null ;
	/**
	 * Captured on the UI thread before OutCallWuxiaoAsy starts, because that task reads it from
	 * its background thread.
	 */
	private String wuxiaoReason;
	/**
	 * Holds the latest project-list task so getLoupanList can cancel it before starting another;
	 * at most one runs at a time.
	 */
	private GetLouppanListAsy getLouAsy = null ;
	/**
	 * Becomes true once GetOrderInfoAsy sees a reward count above zero; onClick then shows the
	 * direct-order popup instead of the old one.
	 */
	private boolean requestNum = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_outcalldetail);
		setTitle("外呼详情");
		
		// mInflater must be set before initViews, which uses it to inflate the popup layouts.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initData();
		// registerListener must run after initViews, since it calls setOnClickListener on every
		// view found there and would hit null otherwise.
		initViews();
		registerListener();
		
		// false preloads quietly: the list is stored but no selection dialog or error toast
		// appears.
		getLoupanList(false);
		// false means no progress dialog and no toast on network failure; it only fills tv_message
		// and may set requestNum.
		new GetOrderInfoAsy(false).execute();
		new OutCallDetailAsy().execute();
	}

	private void initData() {
		// getStringExtra returns null for a missing extra, and these values are then sent to the
		// server as they are.
		batchId=getIntent().getStringExtra("batchId");
		TaskId=getIntent().getStringExtra("TaskId");
		UserMobile=getIntent().getStringExtra("UserMobile");
		choose_sex = getResources().getStringArray(R.array.sex_1);
		choose_room_Structure = getResources().getStringArray(R.array.choose_room_Structure);
		choose_work_type = getResources().getStringArray(R.array.work_type);
		choose_huxing = getResources().getStringArray(R.array.xfb_wanttype);
		choose_motivation = getResources().getStringArray(R.array.choose_motivation);
		choose_care_center = getResources().getStringArray(R.array.choose_care_center);
		choose_count_price = getResources().getStringArray(R.array.yixiang_count_price);
		choose_yixiang_area = getResources().getStringArray(R.array.yixiang_area);
		
		array_yixiang = new String[4];
		array_yixiang[0] = "强";array_yixiang[1] = "中";array_yixiang[2] = "弱";array_yixiang[3] = "无";
	}
	
	/**
	 * The activity itself handles every click, including the buttons inside the popup layouts, and
	 * onClick dispatches on the view id.
	 */
	private void registerListener() {
		ll_outcall.setOnClickListener(this);
		ll_wuxiao.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_save.setOnClickListener(this);
		
		btn_outcall.setOnClickListener(this);
		btn_wuxiao.setOnClickListener(this);
		btn_order.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		
		ll_sex.setOnClickListener(this);
		ll_room_Structure.setOnClickListener(this);
		ll_work.setOnClickListener(this);
		ll_motivation.setOnClickListener(this);
		ll_care_center.setOnClickListener(this);
		ll_projname.setOnClickListener(this);
		ll_yixiang.setOnClickListener(this);
		ll_huxing.setOnClickListener(this);
		ll_area.setOnClickListener(this);
		ll_yixing_totalprice.setOnClickListener(this);
		iv_error.setOnClickListener(this);
		
		wuxiao_btn_ok.setOnClickListener(this);
		order_btn_ok.setOnClickListener(this);
		editwuxiao_btn_ok.setOnClickListener(this);
		
		order_btn_common.setOnClickListener(this);
		order_btn_ok_old.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first; the switch below handles only ids from this screen
		// and its popups.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_sex:
			showDialog("请选择性别", choose_sex, tv_sex);
			break;
		case R.id.ll_projname:
			// With no project list loaded yet, a fresh request is made with isShow true, so the
			// dialog opens when the list arrives or a toast explains the failure.
			if(listprojs == null || listprojs.size()== 0){
				getLoupanList(true);
			}else{
				showDialog("请选择意向楼盘 ", arrayprojs, tv_projname);
			}
			break;
		case R.id.ll_huxing:
			showDialog("请选择意向户型", choose_huxing, tv_huxing);
			break;
		case R.id.ll_area:
			showDialog("请选择意向面积", choose_yixiang_area, tv_area);
			break;
		case R.id.iv_error:
			// The error icon retries the detail load; a non-null response hides it again.
			new OutCallDetailAsy().execute();
			break;
		case R.id.btn_save:
		case R.id.ll_save:
			new OutCallSaveAsy().execute();
			break;
		case R.id.ll_order:
		case R.id.btn_order:
			// requestNum picks the popup layout, but both popups use mPopView_Order, so either
			// show method closes whichever is open.
			if(requestNum){
				showOrderPop();
			}else{
				showOrderPop_Old();
			}
			break;
		case R.id.ll_yixiang:
			showDialog("请选择意向强度", array_yixiang, tv_yixiang);
			break;
		case R.id.ll_room_Structure:
			showDialog("请选择家庭结构", choose_room_Structure, tv_room_Structure);
			break;
		case R.id.ll_work:
			showDialog("请选择职业", choose_work_type, tv_work);
			break;
		case R.id.ll_motivation:
			showDialog("请选择置业动机", choose_motivation, tv_motivation);
			break;
			
		case R.id.ll_care_center:
			// The field holds the chosen items joined by commas; splitting on the escaped comma
			// rebuilds the set, for example "A,B" gives {"A","B"}, which the dialog preselects.
			String str = tv_care_center.getText().toString();
			if (choiceSet == null) {
				choiceSet = new HashSet<String>();
			} else {
				choiceSet.clear();
			}
			if (!StringUtils.isNullOrEmpty(str)) {
				String[] split = str.split("\\" + ",");
				for (String temp : split) {
					choiceSet.add(temp);
				}
			}
			WuxiaoDialog posDialog = new WuxiaoDialog(OutCallDetailActivity.this, R.style.xfb_MyDialog, Arrays.asList(choose_care_center), choiceSet, true);
			posDialog.setCallbackListener(new WuxiaoDialog.CallbackListener() {
				// The text is only replaced when the dialog reports isRefresh, so cancelling it
				// leaves the field unchanged.
				public void updateTextview(boolean isRefresh, String chociceStr) {
					if (isRefresh)
						tv_care_center.setText(chociceStr);
				}
			});
			posDialog.setTitle("请选择关注重点");
			posDialog.show();
			break;
			
		case R.id.editwuxiao_btn_ok:
			// An empty reason shows a toast and returns early, leaving the reason popup open for
			// another try.
			if (StringUtils.isNullOrEmpty(et_content.getText().toString())) {
				Utils.toast(mContext, "请输入无效原因");
				return;
			}
			wuxiaoReason = et_content.getText().toString();
			// The reason popup is showing at this point, so this toggle call closes it before the
			// request starts.
			showEditWuxiaoPop();
			new OutCallWuxiaoAsy().execute();
			break;
		case R.id.order_btn_common:
		case R.id.order_btn_ok_old://正常流程
			// This path opens the entry screen straight away without any server call; its extras
			// match OutCallOrderAsy's except that no "telephone" is passed.
			Intent in = new Intent(mContext, CloudCustomerEntryActivity.class);
			in.putExtra("cid", intent_id);//意向卡号
			in.putExtra("taskId", TaskId);
			in.putExtra("name", et_customername.getText().toString());
			in.putExtra("sex", tv_sex.getText().toString());
			in.putExtra("total_price", tv_price_tip.getText().toString());
			in.putExtra("huxing", tv_huxing.getText().toString());
			in.putExtra("remark",et_notes.getText().toString());
			in.putExtra("from", "外呼");
			in.putExtra("IntentionRank", tv_yixiang.getText().toString());//意向等级
			startActivity(in);
			// The order popup is open here, so this toggle call closes it.
			showOrderPop();
			break;
		case R.id.order_btn_ok:
			// The request runs asynchronously while the popup is closed at once; the screen change
			// happens later in OutCallOrderAsy.onPostExecute on success.
			new OutCallOrderAsy().execute();
			showOrderPop();
			break;
		case R.id.wuxiao_btn_ok:
			// Closes the confirmation popup, then opens the reason-entry popup in its place.
			showWuxiaoPop();
			showEditWuxiaoPop();
			break;
			
		case R.id.ll_yixing_totalprice:
			showDialog("请选择意向总价", choose_count_price, tv_price_tip);
			break;
		case R.id.ll_outcall:
		case R.id.btn_outcall://外呼
			new OutCallAsy().execute();
			break;
		case R.id.ll_wuxiao:
		case R.id.btn_wuxiao://弹出无效弹窗
			showWuxiaoPop();
			break;
		}
	}
	
	/**
	 * A three-state toggle: no window creates and shows one; a showing window is dismissed and
	 * dropped; a window that exists but is no longer showing (dismissed by the system, such as by
	 * a back press) is rebuilt and shown, that time with outside touch turned off.
	 */
	public void showOrderPop_Old(){
		if (mPopView_Order == null) {
			mPopView_Order = new PopupWindow(outcall_order_pop_old,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			// A transparent ColorDrawable gives the window a background, which PopupWindow needs
			// to react to outside touches and the back key.
			mPopView_Order.setBackgroundDrawable(new ColorDrawable(0));
			mPopView_Order.setOutsideTouchable(true);
			mPopView_Order.showAtLocation(sc_top,Gravity.CENTER, 0, 0);
			mPopView_Order.update();
		} else if (mPopView_Order.isShowing()) {
			mPopView_Order.dismiss();
			mPopView_Order = null;
		} else {
			mPopView_Order = null;
			mPopView_Order = new PopupWindow(outcall_order_pop_old,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
			mPopView_Order.setBackgroundDrawable(new ColorDrawable(0));
			mPopView_Order.setOutsideTouchable(false);
			mPopView_Order.showAtLocation(sc_top,Gravity.CENTER, 0, 0);
			mPopView_Order.update();
		}
	}
	
	/**
	 * Same toggle as showOrderPop_Old, built on outcall_order_pop, which holds the reward message
	 * and the direct-order button.
	 */
	public void showOrderPop(){
		if (mPopView_Order == null) {
			mPopView_Order = new PopupWindow(outcall_order_pop,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopView_Order.setBackgroundDrawable(new ColorDrawable(0));
			mPopView_Order.setOutsideTouchable(true);
			mPopView_Order.showAtLocation(sc_top,Gravity.CENTER, 0, 0);
			mPopView_Order.update();
		} else if (mPopView_Order.isShowing()) {
			mPopView_Order.dismiss();
			mPopView_Order = null;
		} else {
			mPopView_Order = null;
			mPopView_Order = new PopupWindow(outcall_order_pop,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
			mPopView_Order.setBackgroundDrawable(new ColorDrawable(0));
			mPopView_Order.setOutsideTouchable(false);
			mPopView_Order.showAtLocation(sc_top,Gravity.CENTER, 0, 0);
			mPopView_Order.update();
		}
	}
	
	/**
	 * Same three-state toggle applied to the confirmation popup for marking the task invalid.
	 */
	public void showWuxiaoPop(){
		if (mPopView_Wuxiao == null) {
			mPopView_Wuxiao = new PopupWindow(outcall_wuxiao_pop,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopView_Wuxiao.setBackgroundDrawable(new ColorDrawable(0));
			mPopView_Wuxiao.setOutsideTouchable(true);
			mPopView_Wuxiao.showAtLocation(sc_top,Gravity.CENTER, 0, 0);
			mPopView_Wuxiao.update();
		} else if (mPopView_Wuxiao.isShowing()) {
			mPopView_Wuxiao.dismiss();
			mPopView_Wuxiao = null;
		} else {
			mPopView_Wuxiao = null;
			mPopView_Wuxiao = new PopupWindow(outcall_wuxiao_pop,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
			mPopView_Wuxiao.setBackgroundDrawable(new ColorDrawable(0));
			mPopView_Wuxiao.setOutsideTouchable(false);
			mPopView_Wuxiao.showAtLocation(sc_top,Gravity.CENTER, 0, 0);
			mPopView_Wuxiao.update();
		}
	}
	
	/**
	 * Same toggle for the reason-entry popup, drawn 60 pixels above the centre of sc_top.
	 */
	public void showEditWuxiaoPop(){
		if (mPopView_Wuxiao_Edit == null) {
			mPopView_Wuxiao_Edit = new PopupWindow(outcall_editwuxiao_pop,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
			mPopView_Wuxiao_Edit.setBackgroundDrawable(new ColorDrawable(0));
			mPopView_Wuxiao_Edit.setOutsideTouchable(true);
			mPopView_Wuxiao_Edit.showAtLocation(sc_top,Gravity.CENTER, 0, -60);
			mPopView_Wuxiao_Edit.update();
		} else if (mPopView_Wuxiao_Edit.isShowing()) {
			mPopView_Wuxiao_Edit.dismiss();
			mPopView_Wuxiao_Edit = null;
		} else {
			mPopView_Wuxiao_Edit = null;
			mPopView_Wuxiao_Edit = new PopupWindow(outcall_editwuxiao_pop,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
			mPopView_Wuxiao_Edit.setBackgroundDrawable(new ColorDrawable(0));
			mPopView_Wuxiao_Edit.setOutsideTouchable(false);
			mPopView_Wuxiao_Edit.showAtLocation(sc_top,Gravity.CENTER, 0, -60);
			mPopView_Wuxiao_Edit.update();
		}
	}

	/**
	 * Copies the detail response into the form and keeps the two card ids that later requests and
	 * the entry screen need.
	 */
	private void setData(OutDetailInfo info) {
		tv_customerid.setText("客户id："+info.UserSolvivoCardID);//客户卡号
		CustomerID = info.UserSolvivoCardID;//客户id
		intent_id = info.IntendId ;//意向卡号
		
		et_customername.setText(info.UserName);
		tv_sex.setText(info.Sex); 
		tv_room_Structure.setText(info.FamilyStruct); 
		tv_work.setText(info.Profession);
		et_livedistrict.setText(info.LivingArea);
		tv_motivation.setText(info.PurchaseMotive);
		tv_care_center.setText(info.AttentionFocus);
		tv_projname.setText(info.IntentionHouses);
		tv_yixiang.setText(info.IntentionRank);
		tv_huxing.setText(info.IntentionHouseType);
		tv_area.setText(info.IntentionAcreage);
		tv_price_tip.setText(info.IntentionTotalPrice);
		et_notes.setText(info.Remark);
	}
	
	private void initViews() {
		sc_top = (ScrollView) findViewById(R.id.sc_top);
		tv_customerid = (TextView) findViewById(R.id.tv_customerid);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_room_Structure = (TextView) findViewById(R.id.tv_room_Structure);
		tv_work = (TextView) findViewById(R.id.tv_work);
		et_livedistrict = (EditText) findViewById(R.id.et_livedistrict);
		tv_motivation = (TextView) findViewById(R.id.tv_motivation);
		tv_care_center = (TextView) findViewById(R.id.tv_care_center);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_yixiang = (TextView) findViewById(R.id.tv_yixiang);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_price_tip = (TextView) findViewById(R.id.tv_price_tip);
		et_notes = (EditText) findViewById(R.id.et_notes);
		et_customername = (EditText) findViewById(R.id.et_customername); 
		
		ll_outcall = (LinearLayout) findViewById(R.id.ll_outcall);
		ll_wuxiao = (LinearLayout) findViewById(R.id.ll_wuxiao);
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		ll_save = (LinearLayout) findViewById(R.id.ll_save);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		
		btn_outcall = (Button) findViewById(R.id.btn_outcall);
		btn_wuxiao = (Button) findViewById(R.id.btn_wuxiao);
		btn_order = (Button) findViewById(R.id.btn_order);
		btn_save = (Button) findViewById(R.id.btn_save);		
	
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_room_Structure = (LinearLayout) findViewById(R.id.ll_room_Structure);
		ll_work = (LinearLayout) findViewById(R.id.ll_work);
		ll_motivation = (LinearLayout) findViewById(R.id.ll_motivation);
		ll_care_center = (LinearLayout) findViewById(R.id.ll_care_center);
		ll_projname = (LinearLayout) findViewById(R.id.ll_projname);
		ll_yixiang = (LinearLayout) findViewById(R.id.ll_yixiang);
		ll_huxing = (LinearLayout) findViewById(R.id.ll_huxing);
		ll_yixing_totalprice = (LinearLayout) findViewById(R.id.ll_yixing_totalprice);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		
		// The popup layouts are inflated with no parent, so their buttons must be looked up on
		// each inflated view, not through the activity's findViewById.
		outcall_wuxiao_pop = mInflater.inflate(R.layout.xfb_outcall_wuxiao_pop, null); 
		wuxiao_btn_ok = (Button) outcall_wuxiao_pop.findViewById(R.id.wuxiao_btn_ok); 
		
		outcall_order_pop = mInflater.inflate(R.layout.xfb_outcall_order_pop, null); 
		order_btn_common = (Button) outcall_order_pop.findViewById(R.id.order_btn_common); 
		order_btn_ok = (Button) outcall_order_pop.findViewById(R.id.order_btn_ok); 
		// tv_message sits inside the new order popup and is filled by GetOrderInfoAsy before the
		// popup is shown.
		tv_message = (TextView) outcall_order_pop.findViewById(R.id.tv_message); 
		
		outcall_editwuxiao_pop = mInflater.inflate(R.layout.xfb_outcall_editwuxiao_pop, null); 
		editwuxiao_btn_ok = (Button) outcall_editwuxiao_pop.findViewById(R.id.editwuxiao_btn_ok);
		et_content = (EditText) outcall_editwuxiao_pop.findViewById(R.id.et_content);
		
		outcall_order_pop_old = mInflater.inflate(R.layout.xfb_outcall_order_pop_old, null); 
		order_btn_ok_old = (Button) outcall_order_pop_old.findViewById(R.id.order_btn_ok_old); 
	}
	
	/**
	 * Hides the keyboard and preselects the entry matching the field's current text; empty or
	 * unmatched text falls back to 0. Example: "中" in array_yixiang gives 1, while "abc" gives -1
	 * and then 0.
	 */
	private void showDialog(final String title,final String[] arr, final TextView tv) { 
		Utils.hideSoftKeyBoard(this);
		int position = 0 ;
		String str = tv.getText().toString() ;
		if(StringUtils.isNullOrEmpty(str)){
			position = 0 ; 
		}else{
			position = getItemPosition(arr, str) ;
		}
		
		if(position == -1){
			position = 0 ;
		}
		
		showDialog(title, arr, tv, position);
	}
	/**
	 * Linear search for the first exact match; returns -1 for a null array or no match, and 0 when
	 * the text is empty.
	 */
	public static int getItemPosition(String [] arr, String str){
		int c = -1 ;
		if(arr != null){
			if(!StringUtils.isNullOrEmpty(str)){
				for(int i = 0 ; i < arr.length ; i ++){
					if(str.equals(arr[i])){
						c = i ;
						break ;
					}
				}
			}else{
				c = 0 ;
			}
		}
		return c ;
	}
	/**
	 * Choosing an item writes it to the field and closes the dialog at once, so there is no
	 * confirm button; the which > -1 check skips negative indexes.
	 */
	private void showDialog(final String title,final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
		.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				if (which > -1) {
					tv.setText(arr[which]);
				}
				dialog.dismiss(); 
			}
		}) .show();
	}
	
	/**
	 * Cancels any running list task before starting a new one, so an older response cannot arrive
	 * after a newer request.
	 */
	private void getLoupanList(boolean isShow) {
		if (getLouAsy != null) {
			getLouAsy.cancel(true);
			getLouAsy = null;
		}
		getLouAsy = new GetLouppanListAsy(isShow);
		// The endpoint name travels as params[0], which doInBackground checks for null.
		getLouAsy.execute("309.aspx");
	}
	
	/**
	 * Loads the project names for the user's city; isShow decides whether success opens the picker
	 * and whether failures show a toast.
	 */
	class GetLouppanListAsy extends AsyncTask<String, Void, QueryResult<ProjnameList>> {
		private Dialog prodialog;
		boolean isShow = false ;
		public GetLouppanListAsy(boolean isShow){
			this.isShow = isShow ;
		}
		
		@Override
		protected void onPreExecute() {
			prodialog = Utils.showProcessDialog(mContext, "正在加载，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected QueryResult<ProjnameList> doInBackground(String... params) {
 			QueryResult<ProjnameList> result = null;
			if (params == null || params[0] == null)
				return null;
			HashMap<String, String> par = new HashMap<String, String>();
				// The only request parameter is the city of the logged-in user.
				par.put("city", mApp.getUserInfo_Xfb().city);
			try {
				// Any exception leaves result null, which onPostExecute reports as a network
				// problem.
				result = HttpApi.getQueryResultByPullXml(params[0], par, "projInfo",ProjnameList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjnameList> result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing()) {
				prodialog.dismiss();
			}
			if (result != null) {
 				// A reply counts as success only when its code is non-empty and is neither "-1"
 				// nor "000"; otherwise the server message, or a default text, is shown.
 				if(!StringUtils.isNullOrEmpty(result.result) && !"-1".equals(result.result) && !"000".equals(result.result)){
					if (result.getList() != null && result.getList().size() > 0) {
						// The lists are replaced only for a non-empty reply, so an empty reply
						// keeps any list already loaded.
						listprojs = result.getList();
						int size = listprojs.size() ; 
						arrayprojs  = new String[size] ;
						for(int i = 0 ; i < size ; i ++){
							arrayprojs[i] = listprojs.get(i).projName ;
						}
						
						if(isShow){
							showDialog("请选择意向楼盘 ", arrayprojs, tv_projname);
						}
					} else {
						if(isShow){
							Utils.toast(mContext, "获取意向楼盘为空！", true);
						}
					}
				}else{
					if(isShow){
						Utils.toast(mContext,StringUtils.isNullOrEmpty(result.message) ? "楼盘获取失败，请重试！" : result.message, true);
					}
				}
			} else {
				if(isShow){
					Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
				}
			}
		}
	}
	
	//获取详情接口
	class OutCallDetailAsy extends AsyncTask<String, Void, OutDetailInfo>{
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected OutDetailInfo doInBackground(String... params) {
			OutDetailInfo info = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			// The detail is looked up by the logged-in user id and the task id from the Intent.
			maps.put("userId",mApp.getUserInfo_Xfb().userid);
			maps.put("taskId", TaskId);
			try {
				info = HttpApi.getBeanByPullXml("445.aspx", maps, OutDetailInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(OutDetailInfo result) {
			// The dialog is dismissed only while the activity is not finishing.
			if (dialog != null && dialog.isShowing() && OutCallDetailActivity.this != null && !OutCallDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// The retry icon is hidden for any parsed reply; a non-"100" code shows it again
				// with the server message, while an empty code leaves the form hidden and the icon
				// hidden.
				iv_error.setVisibility(View.GONE);
				if(!StringUtils.isNullOrEmpty(result.ResultCode)){
					if("100".equals(result.ResultCode)){
						// The form and bottom buttons are shown only after a "100" reply, so a
						// failed load never exposes an empty form.
						sc_top.setVisibility(View.VISIBLE);
						ll_bottom.setVisibility(View.VISIBLE);
						setData(result);
					}else {
						Utils.toast(mContext, result.ResultMsg);
						iv_error.setVisibility(View.VISIBLE);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
				iv_error.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}
	
	//保存接口
	class OutCallSaveAsy extends AsyncTask<String, Void, OutDetailInfo>{
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在保存信息，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected OutDetailInfo doInBackground(String... params) {
			OutDetailInfo info = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("SellerID",mApp.getUserInfo_Xfb().userid);
			maps.put("ID", TaskId);
			maps.put("UserSolvivoCardID", CustomerID);
			
			maps.put("UserName", et_customername.getText().toString());//客户名称
			maps.put("Sex", tv_sex.getText().toString());//性别
			maps.put("FamilyStruct", tv_room_Structure.getText().toString());//家庭结构
			maps.put("Profession", tv_work.getText().toString());//职业
			maps.put("LivingArea", et_livedistrict.getText().toString());//居住地
			maps.put("PurchaseMotive", tv_motivation.getText().toString());//置业动机
			maps.put("AttentionFocus", tv_care_center.getText().toString());//关注重点
			maps.put("IntentionHouses", tv_projname.getText().toString());//意向楼盘
			maps.put("IntentionRank", tv_yixiang.getText().toString());//意向等级
			maps.put("IntentionHouseType", tv_huxing.getText().toString());//意向户型
			maps.put("IntentionAcreage", tv_area.getText().toString());//意向面积
			maps.put("IntentionTotalPrice", tv_price_tip.getText().toString());//意向总价
			maps.put("Remark", et_notes.getText().toString());//备注
			
			try {
				// Unlike the other tasks, this posts to the 442 endpoint through NetManager and
				// parses the XML itself, logging the raw reply first.
				InputStream getStream = new NetManager().createPostRequest(NetConstants.HTTP_URL_XF+"442.aspx", maps);
				
				String string = StringUtils.getStringByStream(getStream);
				UtilsLog.e("xml", string);
				info = XmlParserManager.getBean(string, OutDetailInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(OutDetailInfo result) {
			if (dialog != null && dialog.isShowing() && OutCallDetailActivity.this != null && !OutCallDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// A toast appears only when both code and message are present; "100" closes the
				// screen, and any other code keeps it open for editing.
				if(!StringUtils.isNullOrEmpty(result.ResultCode) && !StringUtils.isNullOrEmpty(result.ResultMsg)){
					Utils.toast(mContext, result.ResultMsg);
					if("100".equals(result.ResultCode)){
						finish();
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			}
			super.onPostExecute(result);
		}
	}
	
	//生成订单的接口
	class OutCallOrderAsy extends AsyncTask<String, Void, OutDetailInfo>{
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在加载，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected OutDetailInfo doInBackground(String... params) {
			OutDetailInfo info = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("userId",mApp.getUserInfo_Xfb().userid);
			maps.put("taskId", TaskId);
			// type "1" is sent with the task id to the 441 endpoint.
			maps.put("type", "1");
			try {
				info = HttpApi.getBeanByPullXml("441.aspx", maps, OutDetailInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(OutDetailInfo result) {
			if (dialog != null && dialog.isShowing() && OutCallDetailActivity.this != null && !OutCallDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if(!StringUtils.isNullOrEmpty(result.ResultCode) && !StringUtils.isNullOrEmpty(result.ResultMsg)){
					// On "100" the entry screen opens with the form values plus the customer phone
					// and this screen closes; other codes only show the message.
					if("100".equals(result.ResultCode)){
						Intent in = new Intent(mContext, CloudCustomerEntryActivity.class);
						in.putExtra("cid", intent_id);//意向卡号
						in.putExtra("taskId", TaskId);
						in.putExtra("telephone", UserMobile);
						in.putExtra("name", et_customername.getText().toString());
						in.putExtra("sex", tv_sex.getText().toString());
						in.putExtra("total_price", tv_price_tip.getText().toString());
						in.putExtra("huxing", tv_huxing.getText().toString());
						in.putExtra("remark",et_notes.getText().toString());
						in.putExtra("from", "外呼");
						in.putExtra("IntentionRank", tv_yixiang.getText().toString());//意向等级
						startActivity(in);
						finish();
					}else{
						Utils.toast(mContext, result.ResultMsg);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			}
			super.onPostExecute(result);
		}
	}
	
	//获取外呼数量及直接生成订单次数的接口
	class GetOrderInfoAsy extends AsyncTask<String, Void, OutDetailInfo>{
		Dialog dialog = null;
		/**
		 * isRequest controls both the progress dialog and the network-failure toast; onCreate and
		 * OutCallAsy both pass false.
		 */
		private boolean isRequest;
		private GetOrderInfoAsy(boolean isRequest){
			this.isRequest = isRequest;
		}
		@Override
		protected void onPreExecute() {
			if(isRequest){
				dialog = Utils.showProcessDialog(mContext, "正在加载，请稍等...");
			}
			super.onPreExecute();
		}

		@Override
		protected OutDetailInfo doInBackground(String... params) {
			OutDetailInfo info = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("userId",mApp.getUserInfo_Xfb().userid);
			// The count is requested per batch, using batchId from the Intent.
			maps.put("batchId", batchId);
			try {
				info = HttpApi.getBeanByPullXml("526.aspx", maps, OutDetailInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(OutDetailInfo result) {
			if (dialog != null && dialog.isShowing() && OutCallDetailActivity.this != null && !OutCallDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if(!StringUtils.isNullOrEmpty(result.ResultCode) ){
					if("100".equals(result.ResultCode)){
						// The message is set for every "100" reply, even if the counts are empty,
						// before the count is checked.
						tv_message.setText("今天外呼数量达到"+result.CompletedConut+"个，可以使用"+result.UseRewardCount+"次直接生成订单的机会。");
						if(!StringUtils.isNullOrEmpty(result.UseRewardCount)){
							int count = 0;
							try {
								// A non-numeric count falls back to 0. Example: "2" sets
								// requestNum true, while "0" or "x" leaves it as it was.
								count = Integer.valueOf(result.UseRewardCount);
							} catch (Exception e) {
								count = 0;
								e.printStackTrace();
							}
							if(count > 0){
								requestNum = true;
							}
						}
					}
				}
			} else {
				if(isRequest){
					Utils.toast(mContext, "网络连接异常，请稍后重试！");
				}
			}
			super.onPostExecute(result);
		}
	}
	
	//无效接口
	class OutCallWuxiaoAsy extends AsyncTask<String, Void, OutDetailInfo>{
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在加载，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected OutDetailInfo doInBackground(String... params) {
			OutDetailInfo info = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("userId",mApp.getUserInfo_Xfb().userid);
			maps.put("taskId", TaskId);//taskID
			// wuxiaoReason was copied from the reason field in onClick before this task started.
			maps.put("reason", wuxiaoReason);
			try {
				info = HttpApi.getBeanByPullXml("440.aspx", maps, OutDetailInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(OutDetailInfo result) {
			if (dialog != null && dialog.isShowing() && OutCallDetailActivity.this != null && !OutCallDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if(!StringUtils.isNullOrEmpty(result.ResultCode) && !StringUtils.isNullOrEmpty(result.ResultMsg)){
					Utils.toast(mContext, result.ResultMsg);
					// On "100" the task is marked invalid and the screen closes; other codes leave
					// it open.
					if("100".equals(result.ResultCode)){
						finish();
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			}
			super.onPostExecute(result);
		}
	}
	
	//外呼接口
	class OutCallAsy extends AsyncTask<String, Void, OutDetailInfo>{
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在外呼，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected OutDetailInfo doInBackground(String... params) {
			OutDetailInfo info = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			// The call request pairs the customer phone from the Intent with the advisor phone
			// from the user info.
			maps.put("CustomerPhone",UserMobile);//客户电话
			maps.put("AdvisorPhone",  mApp.getUserInfo_Xfb().telephone);//顾问电话
			maps.put("CustomerID", CustomerID);//客户卡号
			maps.put("TaskID", TaskId);//TaskID
			try {
				info = HttpApi.getBeanByPullXml("439.aspx", maps, OutDetailInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(OutDetailInfo result) {
			// Like the other tasks, this dismisses only while the activity is alive.
			if (dialog != null && dialog.isShowing() && OutCallDetailActivity.this != null && !OutCallDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if(!StringUtils.isNullOrEmpty(result.ResultCode) && !StringUtils.isNullOrEmpty(result.ResultMsg)){
					Utils.toast(mContext, result.ResultMsg);
					if("100".equals(result.ResultCode)){
						// After a successful call the reward count is fetched again quietly, so
						// requestNum can turn true without reopening the screen.
						new GetOrderInfoAsy(false).execute();
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			}
			super.onPostExecute(result);
		}
	}
}
