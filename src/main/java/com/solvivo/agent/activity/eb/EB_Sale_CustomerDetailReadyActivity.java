/*
 * Shows one customer's details and lets the agent reveal and dial the customer's phone, open a
 * linked house, and send the customer to review. initIntentData maps the "checkid_top" label to
 * one of four type strings, and changeViews sets which rows show for that type. Three types render
 * an entity passed in the intent right away. The other path fetches the detail with
 * GetFormalOrReadyCustomerInfoTask and renders it in fillDatas. The phone button runs
 * GetCustomerPhoneInfo, which either shows the number or points the agent at an earlier customer,
 * sometimes after a second GetCustomerInfo query, and reopens this screen for it. Child screens
 * report back through onActivityResult, and the setResult code depends on customerType.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.solvivo.agent.entity.DianShang_KeYuanKaiFa;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.EB_Sale_CustomerInfo;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.ButtonPopWindow;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.widget.SolvivoTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 电商 -(潜客开发“准客”，“我的来电”，“拨给业主”)客户详情
 */
public class EB_Sale_CustomerDetailReadyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These four strings are compared with customerType using equals. customerType stays null when
	 * source is empty or matches none of the four labels. In that case every branch in changeViews
	 * is skipped, and onCreate still takes the getData path.
	 */
	private String customerType_Ready = "ready";
	private String customerType_QianKe = "qianke";
	private String customerType_DialYezhu = "dialyezhu";
	private String customerType_MyLaidian = "mylaidian";	 
	/**
	 * Set only in initIntentData. It decides the layout, which filler runs, the "type" request
	 * parameter, the SearchType sent to review and the result code sent back to the caller.
	 */
	private String customerType;

	private TextView tv_customer_Nod,tv_customer_No,
	tv_state, tv_field, tv_estate, tv_price, tv_room, tv_orien, tv_houseid,
	tv_area, tv_floor, tv_decorate, tv_open, tv_customername, tv_customerphone,
	tv_returnvisit_time, tv_returnvisit_count;
	private View line_btnup,line_inputphonedown;
	private Button btn_getPhone,bt_checkcus,bt_dialphone1,bt_dialphone2,bt_addcus,bt_invalidcus,bt_privateCus;
	
	private EditText et_inputphone;

	private LinearLayout ll_open;
	private LinearLayout ll_2button,ll_readycus_btbelow,ll_customername,ll_estate,ll_beizhu,ll_houseid;
	private ImageView iv_customerphone, iv_open;
	private ButtonPopWindow mButtonPopWindow;

	private RelativeLayout pageloadingContainer,rl_open,rl_customerphone,rl_inputphone;
	private LinearLayout clickReloadLayer;

	private ArrayList<InternalFollow> interFollowList;
	private LayoutInflater mInflater;
	/**
	 * Request codes handled in onActivityResult. A WRITE_FOLLOW success reloads the detail, a
	 * CHECK_CUSTOMER success closes the screen, and a DIALPHONE return opens the follow-up screen.
	 */
	private static final int ADD_CUSTOMER = 101;
	private static final int MODIFY_CUSTOMER = 102;
	private static final int WRITE_FOLLOW = 103;
	private static final int CHECK_CUSTOMER = 104;
	private static final int DIALPHONE = 100;
	/**
	 * Stays true until the first detail fetch succeeds. While it is true, each fetch shows the
	 * full-page loading container.
	 */
	private boolean first = true;
	private LinearLayout.LayoutParams llp;
	/**
	 * Shared by all three tasks. Each task either replaces it or dismisses it, and onDestroy
	 * dismisses it if it is still showing.
	 */
	private Dialog mProcessDialog;
	private SolvivoTextView tv_extra;
	private TextView tv_extrad;
	/**
	 * Kept so that getData and the reload click can cancel a running fetch before starting a new
	 * one.
	 */
	private GetFormalOrReadyCustomerInfoTask mGetFormalOrReadyCustomerInfoTask;
	private int pageIndex = 1;
	private int pageSize = 20;
	private String[] handleItems_fixed = { "配对", "新增带看单", "转淘宝池", "修改客户意向", "取消" };
	private String[] handleItems;
	/**
	 * Sent as-is to the follow-up screen under the key "customerID".
	 */
	private String customerID = "";
	/**
	 * Comes from the "purposeId" extra and stays "" when that extra is not read. It is the key for
	 * the detail and phone requests, and it is passed to the review and follow-up screens.
	 */
	private String purposeID = "";
	/**
	 * Comes from the "isprivatecustomer" extra, and only for the "采集客源" source. When it is "1",
	 * changeViews shows bt_privateCus.
	 */
	private String isPrivateCus = "0";//是否显示私盘
	/**
	 * Each detail fetch replaces this with an empty object in onPreExecute, and a successful fetch
	 * replaces it with the server result. For the ready type, showPhonenumber and the review
	 * button read it.
	 */
	private CustomerDetailFormalOrReady mCustomerDetailFormalOrReady;
	/**
	 * Only "4" or "5" is ever stored here. GetCustomerInfo reads it both in the background and in
	 * its dialog listener.
	 */
	private String tempSeartype;//取号接口返回的searchtype，决定再查询哪类客源
	private GetCustomerPhoneInfo mGetCustomerPhoneInfo;
	
	/**
	 * Deserialized from the "entity" extra for the three non-ready sources. It is not set for the
	 * "采集客源" source.
	 */
	private DianShang_KeYuanKaiFa mEntity;
	String source;//判断从哪个页面进入此页面。
	/**
	 * The intent key is spelled "fromDetial". When this screen reopens itself for a pending
	 * customer, it always sets that key to true.
	 */
	private boolean fromDetail = false;//为true时进入后直接显示客户电话
	
	
	/**
	 * The order of these calls matters. changeViews, called from initViews, reads customerType,
	 * source, isPrivateCus and mEntity, so the intent must be read first. Listeners can only be
	 * attached once the view fields are assigned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_customer_detail_ready);
		setTitle("客源详情");
		initIntentData();
		initViews();
		initDatas();
		registerListeners();

		// The three entity types render straight from the intent entity with no network request.
		// Any other type, including null, fetches the detail in the background.
		if (customerType_QianKe.equals(customerType)) {
			fillQianke(mEntity);
		} else if (customerType_MyLaidian.equals(customerType) || customerType_DialYezhu.equals(customerType)) {
			// 我的来电和拨给业主，和潜客的字段不一样，布局都一样
			fillMyLaidianDialYezhu(mEntity);
		} else {
			getData();
		}
		
		// For the ready type, execute() has already run onPreExecute on this thread, so
		// showPhonenumber reads the empty placeholder detail here. fillDatas calls showPhonenumber
		// again once the real detail arrives.
		if(fromDetail){
			showPhonenumber();
		}
	}

	/**
	 * Maps the source label to a type. "采集客源" reads purposeId and isprivatecustomer. The other
	 * three known labels also deserialize "entity". An empty or unknown label leaves customerType
	 * null and purposeID at "".
	 */
	private void initIntentData() {
		source = getIntent().getStringExtra("checkid_top");
		fromDetail = getIntent().getBooleanExtra("fromDetial", false);
		UtilsLog.e("cj", source);
		if(!StringUtils.isNullOrEmpty(source)){
			if("采集客源".equals(source)){
				customerType = customerType_Ready;
				purposeID = getIntent().getStringExtra("purposeId");
				isPrivateCus = getIntent().getStringExtra("isprivatecustomer");
			}else if("潜客推荐".equals(source)){
				customerType = customerType_QianKe;
				mEntity = (DianShang_KeYuanKaiFa) getIntent().getExtras().getSerializable("entity");
				purposeID = getIntent().getStringExtra("purposeId");
			}else if("我的来电".equals(source)){
				customerType = customerType_MyLaidian;
				mEntity = (DianShang_KeYuanKaiFa) getIntent().getExtras().getSerializable("entity");
				purposeID = getIntent().getStringExtra("purposeId");
			}else if("打给业主".equals(source)){
				customerType = customerType_DialYezhu;
				mEntity = (DianShang_KeYuanKaiFa) getIntent().getExtras().getSerializable("entity");
				purposeID = getIntent().getStringExtra("purposeId");
			}
		}
	}

	/**
	 * Looks up every view first and then calls changeViews, because changeViews touches many of
	 * these fields.
	 */
	private void initViews() {
		tv_customer_Nod = (TextView) findViewById(R.id.tv_customer_Nod);
		tv_customer_No = (TextView)findViewById(R.id.tv_customer_No);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_field = (TextView) findViewById(R.id.tv_field);
		tv_estate = (TextView) findViewById(R.id.tv_estate);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_orien = (TextView) findViewById(R.id.tv_orien);
		tv_houseid = (TextView)findViewById(R.id.tv_houseid);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_decorate = (TextView) findViewById(R.id.tv_decorate);
		tv_extrad = (TextView) findViewById(R.id.tv_extrad);
		tv_extra = (SolvivoTextView) findViewById(R.id.tv_extra);
		tv_open = (TextView) findViewById(R.id.tv_open);
		tv_customername = (TextView) findViewById(R.id.tv_customername);
		tv_customerphone = (TextView) findViewById(R.id.tv_customerphone);
		tv_returnvisit_time = (TextView) findViewById(R.id.tv_returnvisit_time);
		tv_returnvisit_count = (TextView) findViewById(R.id.tv_returnvisit_count);

		iv_open = (ImageView) findViewById(R.id.iv_open);
		iv_customerphone = (ImageView) findViewById(R.id.iv_customerphone);
		bt_privateCus = (Button) findViewById(R.id.bt_privateCus);
		bt_checkcus = (Button) findViewById(R.id.bt_checkcus);
		bt_dialphone1 = (Button) findViewById(R.id.bt_dialphone1);
		bt_dialphone2 = (Button) findViewById(R.id.bt_dialphone2);
		btn_getPhone = (Button) findViewById(R.id.btn_getPhone);

		clickReloadLayer = (LinearLayout) findViewById(R.id.clickReloadLayer);

		ll_open = (LinearLayout) findViewById(R.id.ll_open);
		ll_2button = (LinearLayout) findViewById(R.id.ll_2button);
		ll_readycus_btbelow = (LinearLayout) findViewById(R.id.ll_readycus_btbelow);
		ll_customername = (LinearLayout) findViewById(R.id.ll_customername);
		ll_estate = (LinearLayout) findViewById(R.id.ll_estate);
		ll_beizhu = (LinearLayout) findViewById(R.id.ll_beizhu);
		ll_houseid = (LinearLayout) findViewById(R.id.ll_houseid);

		pageloadingContainer = (RelativeLayout) findViewById(R.id.pageloadingContainer);
		rl_open = (RelativeLayout) findViewById(R.id.rl_open);
		rl_customerphone = (RelativeLayout) findViewById(R.id.rl_customerphone);
		rl_inputphone = (RelativeLayout) findViewById(R.id.rl_inputphone);
		
		et_inputphone = (EditText) findViewById(R.id.et_inputphone);
		line_btnup = findViewById(R.id.line_btnup);
		line_inputphonedown = findViewById(R.id.line_inputphonedown);
		
		changeViews();
	}

	/**
	 * Sets visibility per type. All four types show ll_readycus_btbelow and hide ll_2button until
	 * showPhonenumber reveals it. The ready type hides the estate, house id and input-phone rows.
	 * The other three change the time label, hide the memo row, and hide bt_dialphone1 until a
	 * plain-text number is shown.
	 */
	private void changeViews() {
		if (customerType_Ready.equals(customerType)) {
			tv_extrad.setText("描      述");
			ll_2button.setVisibility(View.GONE);
			ll_readycus_btbelow.setVisibility(View.VISIBLE);
			//准客没有楼盘，隐藏楼盘view
			ll_estate.setVisibility(View.GONE);
			if("采集客源".equals(source)){
				if("1".equals(isPrivateCus)){
					bt_privateCus.setVisibility(View.VISIBLE);
				}else{
					bt_privateCus.setVisibility(View.GONE);
				}
			}
			ll_houseid.setVisibility(View.GONE);
			rl_inputphone.setVisibility(View.GONE);

		} else if (customerType_QianKe.equals(customerType)) {
			tv_customer_Nod.setText("推荐时间：");
			
			ll_beizhu.setVisibility(View.GONE);
			ll_2button.setVisibility(View.GONE);
			ll_readycus_btbelow.setVisibility(View.VISIBLE);
			ll_estate.setVisibility(View.VISIBLE);
			rl_inputphone.setVisibility(View.GONE);
			line_inputphonedown.setVisibility(View.GONE);
			bt_dialphone1.setVisibility(View.GONE);
			ll_houseid.setVisibility(View.GONE);
		} else if (customerType_MyLaidian.equals(customerType)) {
			tv_customer_Nod.setText("来电时间：");
			
			ll_beizhu.setVisibility(View.GONE);
			ll_2button.setVisibility(View.GONE);
			ll_readycus_btbelow.setVisibility(View.VISIBLE);
			ll_estate.setVisibility(View.VISIBLE);
			rl_inputphone.setVisibility(View.GONE);
			line_inputphonedown.setVisibility(View.GONE);
			bt_dialphone1.setVisibility(View.GONE);
			// The house id row appears only for this type, and only when houseid parses to a
			// positive int. For example, "12" shows it and "0" hides it. A houseid that is not a
			// number makes parseInt throw NumberFormatException here.
			if(!StringUtils.isNullOrEmpty(mEntity.houseid)&&Integer.parseInt(mEntity.houseid)>0){
				ll_houseid.setVisibility(View.VISIBLE);
			}else{
				ll_houseid.setVisibility(View.GONE);
			}
		} else if (customerType_DialYezhu.equals(customerType)) {
			tv_customer_Nod.setText("拨打时间：");
			
			ll_beizhu.setVisibility(View.GONE);
			ll_2button.setVisibility(View.GONE);
			ll_readycus_btbelow.setVisibility(View.VISIBLE);
			ll_estate.setVisibility(View.VISIBLE);
			rl_inputphone.setVisibility(View.GONE);
			line_inputphonedown.setVisibility(View.GONE);
			bt_dialphone1.setVisibility(View.GONE);
			ll_houseid.setVisibility(View.GONE);
		}
	}

	/**
	 * Any empty field shows "- -". Price, area and floor also count "0" and "0.00" as empty. For
	 * example, pricefrom "120" with an empty pricetype shows "120万元/套". A non-empty pricetype is
	 * appended as it stands.
	 */
	private void fillQianke(DianShang_KeYuanKaiFa qianke) {
		if(StringUtils.isNullOrEmpty(qianke.visttime)){
			tv_returnvisit_time.setText("- -" );
		}else
			tv_returnvisit_time.setText( qianke.visttime);
		if(StringUtils.isNullOrEmpty(qianke.vistcount)){
			tv_returnvisit_count.setText("- -");
		}else
			tv_returnvisit_count.setText( "共回访"+qianke.vistcount+"次");
		
		
		if(StringUtils.isNullOrEmpty(qianke.inserttime)){
			tv_customer_No.setText("- -");
		}else
			tv_customer_No.setText(qianke.inserttime);
		
		// A non-empty status is wrapped in brackets. An empty one clears the text, with no "- -"
		// placeholder.
		if (StringUtils.isNullOrEmpty(qianke.reviewstatus)) {
			tv_state.setText("");
		} else 
			 tv_state.setText("["+qianke.reviewstatus +"]");
		
		// The row shows "- -" only when both parts are empty. If just one is set, the other is
		// joined as it stands, and Java concatenation turns a null into the text "null".
		if (StringUtils.isNullOrEmpty(qianke.district) && StringUtils.isNullOrEmpty(qianke.comarea)) {
			tv_field.setText("- -");
		} else {
			tv_field.setText(qianke.district + "-" +qianke.comarea);
		}
		if (StringUtils.isNullOrEmpty(qianke.projname)) {
			tv_estate.setText("- -");
		} else {
			tv_estate.setText(qianke.projname);
		}
		if (StringUtils.isNullOrEmpty(qianke.pricefrom) || (!StringUtils.isNullOrEmpty(qianke.pricefrom) && "0".equals(qianke.pricefrom))
				|| (!StringUtils.isNullOrEmpty(qianke.pricefrom) && "0.00".equals(qianke.pricefrom))) {
			tv_price.setText("- -");
		} else {
			if(StringUtils.isNullOrEmpty(qianke.pricetype)){
				tv_price.setText(qianke.pricefrom  + "万元/套");
			}else
				tv_price.setText(qianke.pricefrom +qianke.pricetype);
		}
		if (StringUtils.isNullOrEmpty(qianke.areafrom) || (!StringUtils.isNullOrEmpty(qianke.areafrom) && "0".equals(qianke.areafrom)) 
				|| (!StringUtils.isNullOrEmpty(qianke.areafrom) && "0.00".equals(qianke.areafrom))) {
			tv_area.setText("- -");
		} else {
			tv_area.setText(qianke.areafrom + "平米");
		}
		// The row shows "- -" when both values are empty, or when both are exactly "0". For
		// example, roomfrom "3" with hallfrom "0" shows "3室0厅".
		if ((StringUtils.isNullOrEmpty(qianke.roomfrom) && StringUtils.isNullOrEmpty(qianke.hallfrom))
				|| (!StringUtils.isNullOrEmpty(qianke.roomfrom) && !StringUtils.isNullOrEmpty(qianke.hallfrom) 
						&& "0".equals(qianke.roomfrom) && "0".equals(qianke.hallfrom))) {
			tv_room.setText("- -");
		} else {
			tv_room.setText(qianke.roomfrom + "室" + qianke.hallfrom
					+ "厅");
		}
		if (StringUtils.isNullOrEmpty(qianke.floorfrom) || (!StringUtils.isNullOrEmpty(qianke.floorfrom) && "0".equals(qianke.floorfrom))
				|| (!StringUtils.isNullOrEmpty(qianke.floorfrom) && "0.00".equals(qianke.floorfrom))) {
			tv_floor.setText("- -");
		} else {
			tv_floor.setText(qianke.floorfrom + "层");
		}
		// Orientation and fitment also count "暂无" and "0" as empty.
		if (StringUtils.isNullOrEmpty(qianke.forward) 
				|| (!StringUtils.isNullOrEmpty(qianke.forward)&& "暂无".equals(qianke.forward))
				|| (!StringUtils.isNullOrEmpty(qianke.forward)&& "0".equals(qianke.forward))
				) {
			tv_orien.setText("- -");
		} else {
			tv_orien.setText(qianke.forward);
		}
		if (StringUtils.isNullOrEmpty(qianke.fitment)
				|| (!StringUtils.isNullOrEmpty(qianke.fitment)&& "暂无".equals(qianke.fitment))
				|| (!StringUtils.isNullOrEmpty(qianke.fitment)&& "0".equals(qianke.fitment))
				) {
			tv_decorate.setText("- -");
		} else {
			tv_decorate.setText(qianke.fitment);
		}
		if (StringUtils.isNullOrEmpty(qianke.customername)) {
			tv_customername.setText("- -");
		} else {
			tv_customername.setText(qianke.customername);
		}
	}

	/**
	 * Same layout as fillQianke but with different entity fields: status comes from orderstatus,
	 * the area row from district alone, price from price and area from buildarea. Floor,
	 * orientation and decoration are always set to "- -".
	 */
	private void fillMyLaidianDialYezhu(DianShang_KeYuanKaiFa mEntity) {
		if(StringUtils.isNullOrEmpty(mEntity.visttime)){
			tv_returnvisit_time.setText("- -" );
		}else
			tv_returnvisit_time.setText( mEntity.visttime);
		if(StringUtils.isNullOrEmpty(mEntity.vistcount)){
			tv_returnvisit_count.setText("- -");
		}else
			tv_returnvisit_count.setText( "共回访"+mEntity.vistcount+"次");
		
		
		if(StringUtils.isNullOrEmpty(mEntity.inserttime)){
			tv_customer_No.setText("- -");
		}else
			tv_customer_No.setText(mEntity.inserttime);
		
		if(StringUtils.isNullOrEmpty(mEntity.orderstatus)){
			tv_state.setText("");
		}else{
			tv_state.setText("["+mEntity.orderstatus+"]");
		} 
		if(StringUtils.isNullOrEmpty(mEntity.district)){
			tv_field.setText("- -");
		}else{
			tv_field.setText(mEntity.district);
		} 
		if(StringUtils.isNullOrEmpty(mEntity.projname)){
			tv_estate.setText("- -");
		}else{
			tv_estate.setText(mEntity.projname);
		}

		if (StringUtils.isNullOrEmpty(mEntity.price)
				|| (!StringUtils.isNullOrEmpty(mEntity.price) && "0".equals(mEntity.price))
				|| (!StringUtils.isNullOrEmpty(mEntity.price) && "0.00".equals(mEntity.price))) {
			tv_price.setText("- -");
		} else {
			if(StringUtils.isNullOrEmpty(mEntity.pricetype)){
				tv_price.setText(mEntity.price+"万元/套");
			}else
				tv_price.setText(mEntity.price+mEntity.pricetype);
		}
		if (StringUtils.isNullOrEmpty(mEntity.buildarea)
				|| (!StringUtils.isNullOrEmpty(mEntity.buildarea) && "0".equals(mEntity.buildarea))
				|| (!StringUtils.isNullOrEmpty(mEntity.buildarea) && "0.00".equals(mEntity.buildarea))) {
			tv_area.setText("- -");
		} else {
			tv_area.setText(mEntity.buildarea + "平米");
		}
		if (( StringUtils.isNullOrEmpty(mEntity.room) && StringUtils.isNullOrEmpty(mEntity.hall)) 
				|| (!StringUtils.isNullOrEmpty(mEntity.room) && !StringUtils.isNullOrEmpty(mEntity.hall)
						&& "0".equals(mEntity.room) && "0".equals(mEntity.hall))
						) {
			tv_room.setText("- -");
		} else {
			tv_room.setText(mEntity.room + "室" + mEntity.hall + "厅");
		}
		tv_floor.setText("- -");
		tv_orien.setText("- -");
		tv_decorate.setText("- -");
		if (StringUtils.isNullOrEmpty(mEntity.customername)) {
			tv_customername.setText("- -");
		} else {
			tv_customername.setText(mEntity.customername);
		}
		// Depends on changeViews having already decided whether the house id row is visible. The
		// house number is filled only when that row shows, which happens only for "我的来电" with a
		// positive houseid.
		if(ll_houseid.getVisibility() == View.VISIBLE){
			if(!StringUtils.isNullOrEmpty(mEntity.housenumber)){
				tv_houseid.setText(mEntity.housenumber);
			}else{
				tv_houseid.setText("- -");
			}
		}
	}

	private void initDatas() {
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		interFollowList = new ArrayList<InternalFollow>();
	}

	/**
	 * Cancels a fetch that is still running before starting a new one. A cancelled AsyncTask calls
	 * onCancelled instead of onPostExecute, so only the newest reply gets rendered.
	 */
	private void getData() {
		if ((mGetFormalOrReadyCustomerInfoTask != null) && (mGetFormalOrReadyCustomerInfoTask.getStatus() == AsyncTask.Status.RUNNING)) {
			mGetFormalOrReadyCustomerInfoTask.cancel(true);
		}
		mGetFormalOrReadyCustomerInfoTask = new GetFormalOrReadyCustomerInfoTask();
		mGetFormalOrReadyCustomerInfoTask.execute();
	}

	/**
	 * Uses the same cancel-then-start pattern for the phone request, so only the newest reply
	 * reaches onPostExecute.
	 */
	private void getCustomerPhoneInfo() {
		if ((mGetCustomerPhoneInfo != null) && (mGetCustomerPhoneInfo.getStatus() == AsyncTask.Status.RUNNING)) {
			mGetCustomerPhoneInfo.cancel(true);
		}
		mGetCustomerPhoneInfo = new GetCustomerPhoneInfo();
		mGetCustomerPhoneInfo.execute();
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
		btn_getPhone.setOnClickListener(this);
		rl_open.setOnClickListener(this);
		ll_open.setOnClickListener(this);
		pageloadingContainer.setOnClickListener(this);
		clickReloadLayer.setOnClickListener(this);
		tv_houseid.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Closes with result 1000 only when the child returned "success" true. A null intent or a
		// false flag leaves the screen open.
		case ADD_CUSTOMER:
			if (data != null) {
				UtilsLog.e("cj", (data == null) + "finish()" + data.getBooleanExtra("success", false));
				if (data.getBooleanExtra("success", false)) {
					setResult(1000);// 采集客源
					finish();
				}
			} else {
				UtilsLog.e("cj", (data == null)+ "finish()");
			}
			break;
		// Resets the memo toggle to its collapsed label and arrow before reloading. onClick
		// decides whether to expand or collapse by comparing tv_open's text with "更多", so the
		// label must match the collapsed state that fillDatas sets up.
		case MODIFY_CUSTOMER:
		case WRITE_FOLLOW:
			if (data != null && data.getBooleanExtra("success", false)) {
				tv_open.setText("更多");
				iv_open.setBackgroundResource(R.drawable.down_arrow);// 向下的小箭头
				getData();
			}
			break;
		// On success the result code depends on the type: ready 1000, qianke 1003, dialyezhu 1004,
		// mylaidian 1002. A null type sets no code but the screen still finishes.
		case CHECK_CUSTOMER:
			if (data != null && data.getBooleanExtra("success", false)) {
				UtilsLog.e("cj", data.getBooleanExtra("success", false)+"");
				if(customerType_Ready.equals(customerType)){
					setResult(1000);
				}else if(customerType_QianKe.equals(customerType)){
					setResult(1003);
				}else if(customerType_DialYezhu.equals(customerType)){
					setResult(1004);
				}else if(customerType_MyLaidian.equals(customerType)){
				   setResult(1002);
				}
				finish();
			}
			break;

		// Runs whenever the dialer started from the forced "呼叫" button returns, whatever its
		// resultCode. It opens the follow-up screen with isforce true and action "call", and that
		// screen's result comes back as WRITE_FOLLOW. istaobao is true only when searchpurposetype
		// is "4".
		case DIALPHONE:
			Intent intent = new Intent(mContext, EB_Sale_FollowCustomerActivity.class);
			intent.putExtra("customerinfo", mCustomerDetailFormalOrReady);
			intent.putExtra("customerID", customerID);
			intent.putExtra("purposeID", purposeID);
			intent.putExtra("isforce", true);
			intent.putExtra("action", "call");
			intent.putExtra("istaobao", !StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.searchpurposetype)
					&& "4".equals(mCustomerDetailFormalOrReady.searchpurposetype));
			startActivityForResult(intent, WRITE_FOLLOW);
			break;

		}
	}

	/**
	 * The message is "name:phone", and either part is left out when empty, so a missing name gives
	 * just the number. When customerauth contains "-2", the dialog cannot be dismissed by back or
	 * outside taps, and each button leads on. "取消" opens the forced follow-up screen. "呼叫" dials
	 * through IntentUtils and also starts ACTION_DIAL for the DIALPHONE result.
	 */
	private void dialCustomerPhone() {
		if (mCustomerDetailFormalOrReady.customerauth.contains("-2")) {
			StringBuilder builder = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.customername)) {
				builder.append(mCustomerDetailFormalOrReady.customername + ":");
			}
			if (!StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.customerphone)) {
				builder.append(mCustomerDetailFormalOrReady.customerphone);
			}
			SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setTitle("业主信息").setMessage(builder.toString()).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源详情页-客源管理", "点击", "查看客户电话-取消");
					Intent intent = new Intent(mContext, EB_Sale_FollowCustomerActivity.class);
					intent.putExtra("customerinfo", mCustomerDetailFormalOrReady);
					intent.putExtra("customerID", customerID);
					intent.putExtra("purposeID", purposeID);
					intent.putExtra("isforce", true);
					intent.putExtra("action", "call");
					intent.putExtra("istaobao", !StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.searchpurposetype)
							&& "4".equals(mCustomerDetailFormalOrReady.searchpurposetype));
					startActivityForResult(intent, WRITE_FOLLOW);
					dialog.dismiss();
				}
			}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					IntentUtils.dialPhone(mContext, mCustomerDetailFormalOrReady.customerphone);
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源详情页-客源管理", "点击", "查看客户电话-呼叫");
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ mCustomerDetailFormalOrReady.customerphone));
					startActivityForResult(intent, DIALPHONE);
					dialog.dismiss();
				}
			}).create();

			dialog.show();
			// These are set after show() and apply only to the forced "-2" dialog. The dialog in
			// the other branch keeps its default cancel behaviour.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

		} else {
			// Without "-2", "取消" only closes the dialog and "呼叫" only dials. No follow-up screen
			// is opened.
			StringBuilder builder = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.customername)) {
				builder.append(mCustomerDetailFormalOrReady.customername + ":");
			}
			if (!StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.customerphone)) {
				builder.append(mCustomerDetailFormalOrReady.customerphone);
			}
			SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setTitle("业主信息").setMessage(builder.toString()).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源详情页-客源管理", "点击", "查看客户电话-取消");
					dialog.dismiss();
				}
			}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					IntentUtils.dialPhone(mContext, mCustomerDetailFormalOrReady.customerphone);
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源详情页-客源管理", "点击", "查看客户电话-呼叫");
					dialog.dismiss();
				}
			}).create();

			dialog.show();

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A tap on the loading overlay or the reload layer retries the detail fetch, using the
		// same cancel-then-start steps as getData.
		case R.id.pageloadingContainer:
		case R.id.clickReloadLayer:
			if ((mGetFormalOrReadyCustomerInfoTask != null) && (mGetFormalOrReadyCustomerInfoTask.getStatus() == AsyncTask.Status.RUNNING)) {
				mGetFormalOrReadyCustomerInfoTask.cancel(true);
			}
			mGetFormalOrReadyCustomerInfoTask = new GetFormalOrReadyCustomerInfoTask();
			mGetFormalOrReadyCustomerInfoTask.execute();
			break;
		case R.id.tv_houseid:
			// Opens the house only when the row holds a real number and not the "- -" placeholder.
			// It sends a one-item list built from mEntity.houseid, with position 0.
			if (!"- -".equals(tv_houseid.getText().toString())) {
				ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
				DianShang_MyFangYuan item = new DianShang_MyFangYuan();
				item.houseid = mEntity.houseid;
				list_My.add(item);
				Intent intent2 = new Intent(mContext, EB_Sale_HouseDetailActivity.class);
				intent2.putExtra("houselist", list_My);
				intent2.putExtra("position", 0);
				intent2.putExtra("fromlist", false);
				startActivity(intent2);
			}
			break;
		case R.id.iv_customerphone:
			// While the offline placeholder is still shown, a tap retries the image download. Once
			// the phone image has loaded, a tap opens it full size. The image is the one
			// showPhonenumber() loaded: the entity's for the three entity types.
			String phonePath = mEntity != null ? mEntity.customerphone : mCustomerDetailFormalOrReady.customerphone;
			if (iv_customerphone.getDrawable() != null && iv_customerphone.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.pic_loading_offline).getConstantState()) {
				mApp.getRemoteImageManager().download(phonePath, iv_customerphone,
						R.drawable.pic_loading_offline, null, true);
			} else {
				Intent intentP = new Intent(mContext, ShowBigPicActivity.class);
				intentP.putExtra("path", phonePath);
				startActivity(intentP);
			}
			break;

		case R.id.rl_open:
		case R.id.ll_open:
			// SetLines(-1) is used to expand and SetLines(4) to collapse. The label text and arrow
			// drawable are switched together so the next tap goes the other way.
			if ("更多".equals(tv_open.getText().toString())) {
				tv_extra.SetLines(-1);
				tv_open.setText("收起");
				iv_open.setBackgroundResource(R.drawable.up_arrow);// 向上的小箭头
			} else {
				tv_extra.SetLines(4);
				tv_open.setText("更多");
				iv_open.setBackgroundResource(R.drawable.down_arrow);// 向下的小箭头
			}
			break;
		case R.id.bt_checkcus:
			//审核
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源详情页", "点击", "审核");
			// For the three entity types, this copies mEntity into a new
			// CustomerDetailFormalOrReady, and the fields copied differ by type. qianke copies
			// comarea, housetype, floor, fitment and forward, uses purposeid, and sends SearchType
			// "4". mylaidian and dialyezhu map price, buildarea, room and hall, use orderid, and
			// send "1" and "5". Any other type sends the fetched detail, purposeID and "3".
			Intent mIntent = new Intent(mContext,EB_Sale_KeYuanKaiFa_ShenHeActivity.class);
			if(customerType_QianKe.equals(customerType)){
				CustomerDetailFormalOrReady customer = new CustomerDetailFormalOrReady();
				customer.customername = mEntity.customername;
				customer.customerphone = mEntity.customerphone;
				customer.purposedistrict = mEntity.district;
				customer.purposecomarea = mEntity.comarea;
				customer.projname = mEntity.projname;
				customer.housetype = mEntity.housetype;
				customer.pricefrom = mEntity.pricefrom;
				customer.areafrom = mEntity.areafrom;
				customer.priceunit = mEntity.pricetype;
				customer.roomfrom = mEntity.roomfrom;
				customer.hallfrom = mEntity.hallfrom;
				customer.floorfrom = mEntity.floorfrom;
				customer.fitment = mEntity.fitment;
				customer.forward = mEntity.forward;
				mIntent.putExtra("customerInfo", customer);
				mIntent.putExtra("purposeID", mEntity.purposeid);
				mIntent.putExtra("SearchType", "4");
			}else if(customerType_MyLaidian.equals(customerType)){
				CustomerDetailFormalOrReady customer = new CustomerDetailFormalOrReady();
				customer.customername = mEntity.customername;
				customer.customerphone = mEntity.customerphone;
				customer.purposedistrict = mEntity.district;
				customer.projname = mEntity.projname;
				customer.pricefrom = mEntity.price;
				customer.areafrom = mEntity.buildarea;
				customer.priceunit = mEntity.pricetype;
				customer.roomfrom = mEntity.room;
				customer.hallfrom = mEntity.hall;
				mIntent.putExtra("customerInfo", customer);
				mIntent.putExtra("purposeID", mEntity.orderid);
				mIntent.putExtra("SearchType", "1");
			}else if(customerType_DialYezhu.equals(customerType)){
				CustomerDetailFormalOrReady customer = new CustomerDetailFormalOrReady();
				customer.customername = mEntity.customername;
				customer.customerphone = mEntity.customerphone;
				customer.purposedistrict = mEntity.district;
				customer.projname = mEntity.projname;
				customer.pricefrom = mEntity.price;
				customer.areafrom = mEntity.buildarea;
				customer.priceunit = mEntity.pricetype;
				customer.roomfrom = mEntity.room;
				customer.hallfrom = mEntity.hall;
				mIntent.putExtra("customerInfo", customer);
				mIntent.putExtra("purposeID", mEntity.orderid);
				mIntent.putExtra("SearchType", "5");
			}else{
				mIntent.putExtra("customerInfo", mCustomerDetailFormalOrReady);
				mIntent.putExtra("purposeID", purposeID);
				mIntent.putExtra("SearchType", "3");
			}
			startActivityForResult(mIntent, CHECK_CUSTOMER);
			break;
		case R.id.bt_dialphone1:
			// Dials the number shown as text in tv_customerphone. bt_dialphone2 instead dials
			// whatever was typed into et_inputphone, which is the row shown when the phone arrives
			// as an image.
			IntentUtils.dialPhone(mContext,tv_customerphone.getText().toString().trim());
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源详情页", "点击","拨打电话");
			break;
		case R.id.bt_dialphone2:
			IntentUtils.dialPhone(mContext,et_inputphone.getText().toString().trim());
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-客源详情页", "点击","拨打电话");
			break;
		case R.id.btn_getPhone:
			// Revealing the phone always goes through the server first. showPhonenumber runs only
			// after the reply allows it.
			getCustomerPhoneInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the phone from mEntity for the three entity types and from the fetched detail
	 * otherwise. A value starting with "http" is loaded as an image, and the input row is shown so
	 * the number can be typed and dialed. Any other value is shown as text with bt_dialphone1.
	 * Even with an empty phone, the button row is shown and btn_getPhone is hidden, so the reveal
	 * cannot be requested twice.
	 */
	private void showPhonenumber() {
		String phoneNumber = "";
		if(customerType_QianKe.equals(customerType)||customerType_MyLaidian.equals(customerType)||customerType_DialYezhu.equals(customerType)){
			phoneNumber = mEntity.customerphone;
		}else{
			phoneNumber = mCustomerDetailFormalOrReady.customerphone;
		}
		if (!StringUtils.isNullOrEmpty(phoneNumber)) {
			if (phoneNumber.startsWith("http")) {
				// 显示图片
				iv_customerphone.setVisibility(View.VISIBLE);
				rl_inputphone.setVisibility(View.VISIBLE);
				mApp.getRemoteImageManager().download(phoneNumber, iv_customerphone,
						R.drawable.pic_loading_offline, null, true);
			} else {
				tv_customerphone.setVisibility(View.VISIBLE);
				tv_customerphone.setText(""+ phoneNumber);
				rl_inputphone.setVisibility(View.GONE);
				line_inputphonedown.setVisibility(View.GONE);
				bt_dialphone1.setVisibility(View.VISIBLE);
			}
		}
		ll_2button.setVisibility(View.VISIBLE);
		btn_getPhone.setVisibility(View.GONE);
	}

	/**
	 * Shows ranges as "from~to". For example, areafrom "50" with areato "90" gives "50~90平米", and
	 * floor "3" and "8" gives "3~8层". Area shows "- -" when both values are empty or both are
	 * "0.00". Rooms show "- -" when all four values are empty or all four are "0".
	 */
	private void fillDatas(CustomerDetailFormalOrReady detail) {
		if(StringUtils.isNullOrEmpty(detail.visttime)){
			tv_returnvisit_time.setText("- -" );
		}else
			tv_returnvisit_time.setText( detail.visttime);
		if(StringUtils.isNullOrEmpty(detail.vistcount)){
			tv_returnvisit_count.setText("- -");
		}else
			tv_returnvisit_count.setText( "共回访"+detail.vistcount+"次");
		
		if (StringUtils.isNullOrEmpty(detail.purposedistrict) && StringUtils.isNullOrEmpty(detail.purposecomarea)) {
			tv_field.setText("- -");
		} else {
			// The two area parts are joined with two spaces. As in fillQianke, a single null part
			// is concatenated as the text "null".
			tv_field.setText(detail.purposedistrict + "  " + detail.purposecomarea);
		}
		if ((StringUtils.isNullOrEmpty(detail.areafrom) && StringUtils.isNullOrEmpty(detail.areato))
				|| (!StringUtils.isNullOrEmpty(detail.areafrom) && !StringUtils.isNullOrEmpty(detail.areato) 
						&& "0.00".equals(detail.areafrom) && "0.00".equals(detail.areato))) {
			tv_area.setText("- -");
		} else {
			tv_area.setText(detail.areafrom + "~" + detail.areato+ "平米");
		}
		if (( StringUtils.isNullOrEmpty(detail.roomfrom) && StringUtils.isNullOrEmpty(detail.roomto)&& StringUtils.isNullOrEmpty(detail.hallfrom)
				&& StringUtils.isNullOrEmpty(detail.hallto)) || (!StringUtils.isNullOrEmpty(detail.roomfrom) && !StringUtils.isNullOrEmpty(detail.roomto)
				&& !StringUtils.isNullOrEmpty(detail.hallfrom) && !StringUtils.isNullOrEmpty(detail.hallto)
						&& "0".equals(detail.roomfrom) && "0".equals(detail.roomto)
						&& "0".equals(detail.hallfrom) && "0".equals(detail.hallto))) {
			tv_room.setText("- -");
		} else {
			tv_room.setText(detail.roomfrom + "室" + detail.hallfrom + "厅"+"~"
					+detail.roomto + "室" + detail.hallto + "厅");
		}
		if (( StringUtils.isNullOrEmpty(detail.floorfrom) && StringUtils.isNullOrEmpty(detail.floorto)) 
				|| (!StringUtils.isNullOrEmpty(detail.floorfrom)&& !StringUtils.isNullOrEmpty(detail.floorto)
						&& "0".equals(detail.floorfrom) && "0".equals(detail.floorto))) {
			tv_floor.setText("- -");
		} else {
			tv_floor.setText(detail.floorfrom + "~" + detail.floorto+ "层");
		}
		if (StringUtils.isNullOrEmpty(detail.forward) 
				|| (!StringUtils.isNullOrEmpty(detail.forward)&& "暂无".equals(detail.forward))
				|| (!StringUtils.isNullOrEmpty(detail.forward)&& "0".equals(detail.forward))
				) {
			tv_orien.setText("- -");
		} else {
			tv_orien.setText(detail.forward);
		}
		if (StringUtils.isNullOrEmpty(detail.fitment)
				|| (!StringUtils.isNullOrEmpty(detail.fitment)&& "暂无".equals(detail.fitment))
				|| (!StringUtils.isNullOrEmpty(detail.fitment)&& "0".equals(detail.fitment))
				) {
			tv_decorate.setText("- -");
		} else {
			tv_decorate.setText(detail.fitment);
		}
		// The memo is converted from HTML to plain text and trimmed. If it spans more than four
		// lines, it is cut to four and the "更多" toggle is shown. An empty memo shows "暂无" with no
		// toggle.
		if (!StringUtils.isNullOrEmpty(detail.purposememo)) {
			tv_extra.SetText(Html.fromHtml(detail.purposememo).toString().trim());
			if (tv_extra.getLines() > 4) {
				tv_extra.SetLines(4);
				ll_open.setVisibility(View.VISIBLE);
			} else {
				ll_open.setVisibility(View.GONE);
			}
		} else {
			tv_extra.SetText("暂无");
			ll_open.setVisibility(View.GONE);
		}

		// Only the ready type fills the time, price, status, estate and name here. With a null
		// type, those rows keep their layout defaults.
		if (customerType_Ready.equals(customerType)) {
			tv_customer_Nod.setText("发布时间：");
			if(!StringUtils.isNullOrEmpty(detail.collecttime)){
				tv_customer_No.setText(detail.collecttime);
			}else{
				tv_customer_No.setText("");
			}
			// Price shows "- -" when all three parts are empty, or when all three are set and both
			// bounds are "0.00". For example, "100", "200" and a unit give "100~200" followed by
			// the unit.
			if ((StringUtils.isNullOrEmpty(detail.pricefrom) && StringUtils.isNullOrEmpty(detail.priceto)&& StringUtils.isNullOrEmpty(detail.pricetype))
					|| (!StringUtils.isNullOrEmpty(detail.pricefrom)&& !StringUtils.isNullOrEmpty(detail.priceto) 
							&& !StringUtils.isNullOrEmpty(detail.pricetype)&&"0.00".equals(detail.pricefrom)
									&&"0.00".equals(detail.priceto))) {
				tv_price.setText("- -");
			} else {
				tv_price.setText(detail.pricefrom + "~" + detail.priceto+ detail.pricetype);
			}
			// Status codes map to labels: "0", "1" and "2" each get their own label, and any other
			// value clears the text.
			if (!StringUtils.isNullOrEmpty(detail.reviewstatus)){
				if ("0".equals(detail.reviewstatus)) {
					tv_state.setText("[未审核]");
				} else if("1".equals(detail.reviewstatus)){
					tv_state.setText("[审核通过]");
				} else if("2".equals(detail.reviewstatus)){
					tv_state.setText("[审核未通过]");
				}else {
					tv_state.setText("");
				}
			} else {
				tv_state.setText("");
			}
			if (StringUtils.isNullOrEmpty(detail.projname)) {
				tv_estate.setText("- -");
			} else {
				tv_estate.setText(detail.projname);
			}
			if (!StringUtils.isNullOrEmpty(detail.customername)) {
				tv_customername.setText(detail.customername);
			} else {
				tv_customername.setText("- -");
			}
			// For the ready type the phone only exists after this fetch, so the automatic reveal
			// requested by "fromDetial" happens here rather than in onCreate.
			if(fromDetail){
				showPhonenumber();
			}
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
			mProcessDialog = null;
		}

	}
	/**
	 * 查询此前查电后未选择回访状态的客源
	 */
	private class GetCustomerInfo extends	AsyncTask<Void, Void, QueryResult<DianShang_KeYuanKaiFa>> {
		/**
		 * A new progress dialog is shown only when the field already holds a dialog that is not
		 * showing. When the field is null, no dialog appears.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog != null && !mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected QueryResult<DianShang_KeYuanKaiFa> doInBackground(Void... params) {
			// Sends the same GetPrePurposeClientPhone request as GetCustomerPhoneInfo, with type
			// "1" for mylaidian and dialyezhu and "3" otherwise. For tempSeartype "4" the reply is
			// parsed as a list under "potentialinfo", and for "5" under "orderinfo". Any other
			// value, or an exception, returns null, which onPostExecute reports as a network
			// failure.
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetPrePurposeClientPhone");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("purposeID", purposeID);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			pairs.put("type", customerType_MyLaidian.equals(customerType) || customerType_DialYezhu.equals(customerType) ? "1" : "3");

			try {
				if("4".equals(tempSeartype)){
					return AgentApi.getQueryResultByPullXml(pairs, "potentialinfo",DianShang_KeYuanKaiFa.class);
				}else if("5".equals(tempSeartype)){
					return AgentApi.getQueryResultByPullXml(pairs, "orderinfo",DianShang_KeYuanKaiFa.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<DianShang_KeYuanKaiFa> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Only the first returned customer is used, and it is read after result is
				// checked.
				if("1".equals(result.result)){
					final DianShang_KeYuanKaiFa bean = result.getList().get(0);
					// The button reopens this screen for the pending customer. tempSeartype "4"
					// uses the "潜客推荐" label with purposeid, and "5" uses "打给业主" with orderid. The
					// entity and "fromDetial" true make the new screen show that customer's phone
					// at once. This screen finishes after starting it. Backing out of the dialog
					// leaves the current screen as it is.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage("您存在查电后未选择回访状态的客源").setPositiveButton("点击查看", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UtilsLog.e("lcs", "监听听到了没有？");
							Intent intent = new Intent(mContext,EB_Sale_CustomerDetailReadyActivity.class);
							if("4".equals(tempSeartype)){
								intent.putExtra("checkid_top", "潜客推荐");
								intent.putExtra("purposeId", bean.purposeid);
							}else if("5".equals(tempSeartype)){
								intent.putExtra("checkid_top", "打给业主");
								intent.putExtra("purposeId", bean.orderid);
							}
								intent.putExtra("entity", bean);
								intent.putExtra("fromDetial", true);
								startActivity(intent);
							finish();
						}
					});
					
					builder.create().show();
				}else{
					Utils.toast(mContext, result.message);
				}
			}else {
				Utils.toastFailNet(mContext);
			}

		}

	}
	/**
	 * 请求GetPrePurposeClientPhone，对客户查看电话的状态进行操作
	 */
	private class GetCustomerPhoneInfo extends AsyncTask<Void, Void, EB_Sale_CustomerInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Always replaces mProcessDialog with a new dialog, unlike GetCustomerInfo, which
			// checks the field first.
			mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected EB_Sale_CustomerInfo doInBackground(Void... params) {

			// Asks whether the number may be shown for purposeID. type is "1" for mylaidian and
			// dialyezhu and "3" otherwise. The reply is a single bean, and any exception returns
			// null, which shows the network-failure toast.
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetPrePurposeClientPhone");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("purposeID", purposeID);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			pairs.put("type", customerType_MyLaidian.equals(customerType) || customerType_DialYezhu.equals(customerType) ? "1" : "3");

			EB_Sale_CustomerInfo entity = null;

			try {
				entity = AgentApi.getBeanByPullXml(pairs,EB_Sale_CustomerInfo.class);
			} catch (Exception e) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(EB_Sale_CustomerInfo result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}

			if (result != null) {
				if ("1".equals(result.result)) {
					// Only the exact text "false" reveals the number straight away. Any other
					// needcompel value, including null, goes through the searchtype switch.
					if("false".equals(result.needcompel)){//查看客户号码false
						showPhonenumber();
					}else{//true
						UtilsLog.e("lcs", "searchtype：" + result.searchtype);
						// searchtype is parsed as an integer. Values other than 3, 4 and 5, and a
						// value that is not a number, just show the number.
						int type = 0;
						try {
							type = Integer.parseInt(result.searchtype);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						switch(type){
						// Type 3 means the pending customer is a ready one. The new screen gets
						// prepareid as purposeId and the "采集客源" label, so it fetches the detail
						// and then shows the phone through fillDatas.
						case 3:
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage("您存在查电后未选择回访状态的客源").setPositiveButton("点击查看", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										UtilsLog.e("lcs", "监听听到了没有？");
										Intent intent = new Intent(mContext,EB_Sale_CustomerDetailReadyActivity.class);
										intent.putExtra("purposeId", result.prepareid);
										intent.putExtra("checkid_top", "采集客源");
										intent.putExtra("fromDetial", true);
										startActivity(intent);
										finish();
									}
								});
							builder.create().show();
							break;
						// These two types need the full customer entity, so searchtype is saved
						// for GetCustomerInfo before it starts. That task reads the field both
						// while parsing and when it builds the reopen intent.
						case 4:
						case 5:
							tempSeartype = result.searchtype;
							new GetCustomerInfo().execute();
							break;
						default:
							showPhonenumber();
							break;
						}
					}
				}else{
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}
	
	/**
	 * 请求准客信息 包含正式客户信息
	 */
	private class GetFormalOrReadyCustomerInfoTask extends AsyncTask<Void, Void, CustomerDetailFormalOrReady> {

		/**
		 * The first load shows the full-page loading container, and later reloads rely on the
		 * progress dialog only. The placeholder detail set at the end means that during a fetch
		 * the other code sees an empty detail, never the previous one.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (first) {
				pageloadingContainer.setVisibility(View.VISIBLE);
			} else {
				pageloadingContainer.setVisibility(View.GONE);
			}
			clickReloadLayer.setVisibility(View.GONE);

			// No progress dialog is created while the activity is finishing.
			if ((!isFinishing())) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			mCustomerDetailFormalOrReady = new CustomerDetailFormalOrReady();
		}

		@Override
		protected CustomerDetailFormalOrReady doInBackground(Void... params) {
			// Requests GetPreCustomerDetail for purposeID. Any exception during the request or
			// parsing makes the result null.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetPreCustomerDetail");
			pairs.put("purposeID", purposeID);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			CustomerDetailFormalOrReady entity = null;
			try {
				entity = AgentApi.getBeanByPullXml(pairs, CustomerDetailFormalOrReady.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(CustomerDetailFormalOrReady result) {
			super.onPostExecute(result);

			// When the result code is "1", the detail is stored, first is cleared and the screen
			// is rendered. Any other code, or a null reply, shows the loading container with the
			// reload layer plus a toast. A tap on the reload layer starts the fetch again through
			// onClick.
			if (result != null) {
				if ("1".equals(result.result)) {
					mCustomerDetailFormalOrReady = result;
					first = false;
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					fillDatas(mCustomerDetailFormalOrReady);
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
				} else {
					pageloadingContainer.setVisibility(View.VISIBLE);
					clickReloadLayer.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
				}
			} else {
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.VISIBLE);
				Utils.toast(mContext, " 网络状况不好，请稍后再试！");
				if (mProcessDialog != null) {
					mProcessDialog.dismiss();
				}
			}
		}

	}
}
