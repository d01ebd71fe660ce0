/*
 * Shows the detail page of one sale listing in one of three modes (formal, ready or cooperate),
 * fetches the listing from the server and fills the page from the reply. onCreate reads the intent
 * extras to fix houseType, houseId and fromList. It then finds the views (changeViews toggles the
 * layout blocks for the mode), prepares helper objects and starts GetFormalOrReadyHouseInfoTask.
 * On success, that task's onPostExecute calls fillDatas; for formal listings it also starts the
 * paged internal follow loader and builds the handleItems permission list that the top-right popup
 * menu reads. Child screens started for a result reload the page or finish it with a result code
 * when they report "success".
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.HouseDynamicState;
import com.solvivo.agent.activity.HouseOwnerPhoseListActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.activity.ShowImagesActivity;
import com.solvivo.agent.adapter.DetailGalleryAdapter;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.ButtonPopWindow;
import com.solvivo.agent.widget.PhotoGallery;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.widget.SolvivoTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Formal, ready and cooperate listings share one layout; houseType decides which button bars,
 * bottom blocks and label texts apply, and every server reply replaces mHouseDetailFormalOrReady,
 * which the click handlers read.
 */
public class EB_Sale_HouseDetailReadyActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Photo carousel across the top; each selection change moves the highlighted dot in
	 * ll_imgswitch through onItemSelectedListener and changePosition.
	 */
	private com.solvivo.agent.widget.PhotoGallery pg_headpic;
	private RelativeLayout pageloadingContainer ;
	private LinearLayout clickReloadLayer ,ll_inter_follow;
	/**
	 * In formal and cooperate mode fillDatas rewrites the label views tv_floord, tv_oriend,
	 * tv_decorated, tv_propertyd and tv_uniqued, so the matching value views show orientation,
	 * decoration, property type, key and exclusivity; in ready mode the labels keep their layout
	 * text and show floor, orientation, decoration and property type.
	 */
	private TextView tv_headpic_num,tv_house_No_title, tv_house_No, tv_state,
			tv_generality, tv_buildingnumber, tv_unitnumber, tv_housenumber,
			tv_price, tv_room, tv_oriend, tv_orien, tv_propertyd, tv_property,
			tv_uniqued, tv_unique, tv_area, tv_floord, tv_floor, tv_decorated,
			tv_decorate, tv_year, tv_facility;
	/**
	 * Custom text view whose SetText, SetLines and getLines drive the collapse and expand of the
	 * listing description together with tv_open and iv_open.
	 */
	private SolvivoTextView tv_descri;
	private TextView tv_open,tv_inter_follow_num,tv_writefollow;
	
	private TextView  tv_message_tips,tv_clickmore,tv_customername, tv_customerphone;
	private Button bt_customer, bt_houseserial, bt_attentionmyhouse,
			bt_attentioncoophouse, bt_followed, bt_check;
	private Button bt_contactweituo;// 合作房源详情的联系委托人
	private Button bt_dialphone1, bt_dialphone2;
	private LinearLayout ll_no_inter_follow,ll_year, ll_unique, ll_2button, ll_1button, ll_1button2;
	private LinearLayout  ll_genjin,ll_clickmore;
	private LinearLayout ll_buildingnumber;// 门牌号
	private LinearLayout ll_unithouse;
	private LinearLayout ll_1, ll_2, ll_3, ll_4;
	private EditText et_inputphone;// 手动输入房客电话进行拨打
	private ImageView iv_customerphone;// 点击查看大图；
	/**
	 * True until the first successful detail load; GetFormalOrReadyHouseInfoTask shows the
	 * full-page loading container only while it is true, so reloads after child screens keep the
	 * filled page visible.
	 */
	private boolean first=true;
	private ProgressBar pb_clickmore;

	/**
	 * Stays empty when the "checkid_top" extra is missing or matches none of the known sources,
	 * because only the matched branches of initIntentData read the "houseId" extra.
	 */
	private String houseId = "";
	/**
	 * houseType is only ever one of these three values or null; null matches no branch in
	 * changeViews or fillDatas, and the detail task then falls into its prepare-detail request.
	 */
	private String houseType, houseType_Formal = "formal",
			houseType_Ready = "ready", houseType_Cooperate  = "cooperate";
	/**
	 * Value of the "checkid_top" extra; it selects houseType in initIntentData, is passed as "tag"
	 * to the verification screen, and picks the result code set after a successful attention
	 * change.
	 */
	private String source ;//跳转的地方

	/**
	 * Reset to an empty instance at the start of every detail load and replaced by the server
	 * reply on success, so handlers tapped during a load read empty fields instead of the previous
	 * listing.
	 */
	private HouseDetailFormalOrReady mHouseDetailFormalOrReady;// 房源详情的实体；
	private GetFormalOrReadyHouseInfoTask mGetFormalOrReadyHouseInfoTask;
	private GetFormalHouseInterFollowTask mGetFormalHouseInterFollowTask;
	/**
	 * Accumulates internal follow records across pages; page 1 replaces it, later pages append,
	 * and both addView and the load-more click decide what to show from its size.
	 */
	private ArrayList<InternalFollow> interFollowList;

	private LinearLayout ll_imgswitch, ll_open;
	private View line_nofollowup,line_inputphonedown;
	private RelativeLayout rl_open,rl_inputphone,rl_headpic;
	private ImageView iv_open;
	private View line_btnup;
	private DetailGalleryAdapter mDetailGalleryAdapter;
	private LayoutInflater mInflater;
	private List<String> photoList;
	private StringBuilder mBuilder;
	/**
	 * pageIndex is the next page the follow task will request and moves forward only when fewer
	 * records than the reported total are held; pageSize fixes 20 records per request, which is
	 * why the load-more logic tests sizes against 20.
	 */
	private int pageIndex=1,pageSize=20;

	/**
	 * Fixed menu labels in popup order; handleHeaderButtonStyle maps index i of this array to
	 * button btn_(i+2), so index 0 drives btn_2 and the trailing cancel label drives btn_9.
	 */
	private String [] handleItems_fixed = {"新增带看单","实勘","构建楼栋框架","修改房源信息","房源动态","发布到电商前台","发布到搜房帮","取消"};


	LinearLayout.LayoutParams params;
	private LinearLayout.LayoutParams llp;
	private ButtonPopWindow mButtonPopWindow;
	private Dialog mProcessDialog;
	/**
	 * Request codes for startActivityForResult; onActivityResult finishes on CHECK_HOUSE success,
	 * reloads on MODIFY_HOUSE, ADD_HOUSEPIC and WRITE_FOLLOW success, and lets the two publish
	 * codes fall to its default branch.
	 */
	private static final int CHECK_HOUSE = 101;
	private static final int MODIFY_HOUSE = 102;
	private static final int WRITE_FOLLOW = 103;
	private static final int PUBLISH_BUSINESS = 104;
	private static final int PUBLISH_SFB = 105;
	private static final int ADD_HOUSEPIC = 106;
	
	private static final int DIALPHONE = 100;
	/**
	 * Permission labels from the last successful formal load; initDatas starts it as an empty
	 * array so the length checks in onPostExecute and handleHeaderButtonStyle work before any data
	 * arrives.
	 */
	private String[] handleItems;
	/**
	 * Read from the intent only for the two sources that carry it; for every other source it keeps
	 * this default of true.
	 */
	private boolean fromList = true;//是否来源于房源管理；true为房源管理，false为预约带看
	
	private LinearLayout ll_formalhouse_btbelow;//正式房源的底部布局；
	private LinearLayout ll_readyhouse_btbelow;//预约房源的底部布局；
	private SolvivoDialog dialog_customer;
	private SolvivoDialog dialog_houseserial;

	private GridView gv_detailitems;
	private ImageView currentImg;

	/**
	 * The order matters: initIntentData must run first because the right-header check and
	 * changeViews in initViews read houseType, and initViews must precede initDatas, which sets
	 * layout parameters on rl_headpic.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_house_detail_ready_layout);
		setTitle("房源详情");
		initIntentData();
		if (houseType_Formal.equals(houseType)) {
			// The three-dot menu button is shown up front for formal listings; onPostExecute
			// clears it after the load when there are no permissions or the page was not opened
			// from the listing list.
			setRight1("· · ·");
		}
		initViews();
		initDatas();
		registerListeners();
		getData();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only one detail load runs at a time: a running task is cancelled with interruption before a
	 * new one starts, so a retry tap or a reload after a child screen replaces the pending
	 * request.
	 */
	private void getData() {
		if (mGetFormalOrReadyHouseInfoTask != null && mGetFormalOrReadyHouseInfoTask.getStatus() == Status.RUNNING) {
			mGetFormalOrReadyHouseInfoTask.cancel(true);
		}
		mGetFormalOrReadyHouseInfoTask = new GetFormalOrReadyHouseInfoTask();
		mGetFormalOrReadyHouseInfoTask.execute();		
	}

	/**
	 * Maps the source extra to a mode. The three development sources give ready; the regional
	 * source gives formal and reads fromList; the all-listings and followed-listings sources give
	 * formal only when "isMine" is exactly "1" and cooperate otherwise. An empty or unknown source
	 * leaves houseType null and houseId empty.
	 */
	private void initIntentData() {
		source= getIntent().getStringExtra("checkid_top");
		if(StringUtils.isNullOrEmpty(source)){
		}else{
			// Each ready source reads the same "houseId" extra and logs the same page view, so
			// they differ only in the source value kept for later checks.
			if ("委托房源".equals(source)) {
				houseType=houseType_Ready;
				
				houseId = getIntent().getStringExtra("houseId");
				Analytics.showPageView("搜房帮-"+ UtilsLog.version+ "-A-详情-房源开发-房源详情页");
			}else if ("采集房源".equals(source)) {
				houseType=houseType_Ready;
				
				houseId = getIntent().getStringExtra("houseId");
				Analytics.showPageView("搜房帮-" + UtilsLog.version+ "-A-详情-房源开发-房源详情页");
			}else if ("导入房源".equals(source)) {
				houseType=houseType_Ready;
				
				houseId = getIntent().getStringExtra("houseId");
				Analytics.showPageView("搜房帮-"+ UtilsLog.version + "-A-详情-房源开发-房源详情页");
			}else if ("本区域房源".equals(source)) {

				houseType=houseType_Formal;
				houseId = getIntent().getStringExtra("houseId");
				fromList=getIntent().getBooleanExtra("fromList", true);
				if (fromList) {
					Analytics.showPageView("搜房帮-"+ UtilsLog.version+ "-A-详情-房源管理-房源详情页");
				}else {
					Analytics.showPageView("搜房帮-"+ UtilsLog.version+ "-A-详情-预约带看房源详情页");
				}
			}else if ("所有房源".equals(source)) {
				// A missing, empty or non-"1" isMine makes the listing cooperative; only "1" marks
				// it as the agent's own formal listing.
				String isMine =getIntent().getStringExtra("isMine");
				UtilsLog.e("cj", "isMine === "+isMine);
				if(StringUtils.isNullOrEmpty(isMine)||!"1".equals(isMine)){
					houseType=houseType_Cooperate;
				}else {
					houseType=houseType_Formal;
				}
				// For this source two page views are logged: one chosen by fromList and one for
				// the cooperative detail page, whatever houseType turned out to be.
				fromList=getIntent().getBooleanExtra("fromList", true);
				if (fromList) {
					Analytics.showPageView("搜房帮-"+ UtilsLog.version+ "-A-详情-房源管理-房源详情页");
				}else {
					Analytics.showPageView("搜房帮-"+ UtilsLog.version+ "-A-详情-预约带看房源详情页");
				}
				houseId = getIntent().getStringExtra("houseId");
				Analytics.showPageView("搜房帮-"+ UtilsLog.version+ "-A-详情-合作房源-房源详情页");
			}else if ("关注房源".equals(source)) {
				// Same isMine rule as the all-listings branch, but fromList is not read here, so
				// it stays true and the formal menu and write-follow entry remain possible.
				String isMine =getIntent().getStringExtra("isMine");
				if(!StringUtils.isNullOrEmpty(isMine)&&"1".equals(isMine)){
					houseType=houseType_Formal;
				}else {
					houseType=houseType_Cooperate;
				}
				UtilsLog.e("cj", "isMine === "+isMine);
					houseId = getIntent().getStringExtra("houseId");
				Analytics.showPageView("搜房帮-"+ UtilsLog.version+ "-A-详情-合作房源-房源详情页");
			}
			UtilsLog.e("cj",source+houseType);
		}

	}


	/**
	 * Sets the first layout state for the mode before any data arrives; fillDatas may later hide
	 * more bars from server flags. Ready mode keeps tv_house_No_title visible because fillDatas
	 * reuses it for the insert time, while cooperate mode hides internal follow and house numbers.
	 */
	private void changeViews() {
		if (houseType_Formal.equals(houseType)) {
			ll_unique.setVisibility(View.VISIBLE);//独家
			ll_2button.setVisibility(View.VISIBLE);
			ll_1button.setVisibility(View.GONE);
			ll_1button2.setVisibility(View.GONE);
			tv_house_No_title.setVisibility(View.VISIBLE);
			tv_house_No.setVisibility(View.VISIBLE);
			ll_formalhouse_btbelow.setVisibility(View.VISIBLE);
			ll_readyhouse_btbelow.setVisibility(View.GONE);
			ll_buildingnumber.setVisibility(View.VISIBLE);//门牌号
			ll_unithouse.setVisibility(View.VISIBLE);

		} else if (houseType_Ready.equals(houseType)) {
			// Ready listings show the single verify button bar, and fillDatas keeps it only while
			// the status is the unreviewed one.
			ll_unique.setVisibility(View.GONE);
			ll_2button.setVisibility(View.GONE);
			ll_1button.setVisibility(View.VISIBLE);
			ll_1button2.setVisibility(View.GONE);
			tv_house_No_title.setVisibility(View.VISIBLE);
			tv_house_No.setVisibility(View.GONE);
			ll_formalhouse_btbelow.setVisibility(View.GONE);
			ll_readyhouse_btbelow.setVisibility(View.VISIBLE);
			ll_buildingnumber.setVisibility(View.GONE);// 预约房源隐藏门牌号；
			ll_unithouse.setVisibility(View.GONE);
		} else if (houseType_Cooperate.equals(houseType)) {
			// Cooperative listings use ll_1button2, which holds the contact and attention buttons,
			// and never show the internal follow block.
			ll_unique.setVisibility(View.VISIBLE);
			ll_2button.setVisibility(View.GONE);
			ll_1button.setVisibility(View.GONE);
			ll_1button2.setVisibility(View.VISIBLE);
			tv_house_No_title.setVisibility(View.VISIBLE);
			tv_house_No.setVisibility(View.VISIBLE);
			ll_formalhouse_btbelow.setVisibility(View.VISIBLE);
			ll_readyhouse_btbelow.setVisibility(View.GONE);

			ll_inter_follow.setVisibility(View.GONE);
			ll_buildingnumber.setVisibility(View.GONE);
			ll_unithouse.setVisibility(View.GONE);

		}

	}


	/**
	 * Binds every view field by id; changeViews is called last because it touches views that must
	 * already be bound.
	 */
	private void initViews() {

		// 上部轮播图片；
		pg_headpic = (PhotoGallery) findViewById(R.id.pg_headpic);// 显示轮播图片的画廊；
		tv_headpic_num = (TextView) findViewById(R.id.tv_headpic_num);// 轮播图片的数量
																		// 共xx张
		
				
		tv_house_No_title = (TextView) findViewById(R.id.tv_house_No_title);// 显示录入时间或者房源编号
		tv_house_No = (TextView) findViewById(R.id.tv_house_No);// 房源编号
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_generality = (TextView) findViewById(R.id.tv_generality);

		// 房屋号码组；
		tv_buildingnumber = (TextView) findViewById(R.id.tv_buildingnumber);// xx号楼
		tv_unitnumber = (TextView) findViewById(R.id.tv_unitnumber);// xx单元
		tv_housenumber = (TextView) findViewById(R.id.tv_housenumber);// xx室

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_oriend = (TextView) findViewById(R.id.tv_oriend);
		tv_orien = (TextView) findViewById(R.id.tv_orien);

		tv_propertyd = (TextView) findViewById(R.id.tv_propertyd);
		tv_property = (TextView) findViewById(R.id.tv_property);
		tv_uniqued = (TextView) findViewById(R.id.tv_uniqued);
		tv_unique = (TextView) findViewById(R.id.tv_unique);
		
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_floord = (TextView) findViewById(R.id.tv_floord);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_decorated = (TextView) findViewById(R.id.tv_decorated);
		tv_decorate = (TextView) findViewById(R.id.tv_decorate);
		tv_year = (TextView) findViewById(R.id.tv_year);

		tv_facility = (TextView) findViewById(R.id.tv_facility);
		tv_descri = (SolvivoTextView) findViewById(R.id.tv_descri);
		tv_open = (TextView) findViewById(R.id.tv_open);
		
		tv_inter_follow_num =(TextView) findViewById(R.id.tv_inter_follow_num);
		tv_writefollow =(TextView)findViewById(R.id.tv_writefollow);
		tv_message_tips = (TextView) findViewById(R.id.tv_message_tips);
		tv_clickmore = (TextView) findViewById(R.id.tv_clickmore);
		
		tv_customername = (TextView) findViewById(R.id.tv_customername);
		tv_customerphone = (TextView) findViewById(R.id.tv_customerphone);
		bt_customer = (Button) findViewById(R.id.bt_customer);
		bt_houseserial = (Button) findViewById(R.id.bt_houseserial);
		bt_attentionmyhouse = (Button) findViewById(R.id.bt_attentionmyhouse);
		bt_attentioncoophouse = (Button) findViewById(R.id.bt_attentioncoophouse);
		bt_followed = (Button) findViewById(R.id.bt_followed);
		bt_check = (Button) findViewById(R.id.bt_check);
		bt_contactweituo = (Button) findViewById(R.id.bt_contactweituo);//合作房源联系委托人的按钮
		
		bt_dialphone1 = (Button) findViewById(R.id.bt_dialphone1);//拨打显示的房客电话
		bt_dialphone2 = (Button) findViewById(R.id.bt_dialphone2);//拨打手动输入的电话
		
		ll_no_inter_follow = (LinearLayout) findViewById(R.id.ll_no_inter_follow);
		clickReloadLayer = (LinearLayout) findViewById(R.id.clickReloadLayer);
		ll_inter_follow = (LinearLayout) findViewById(R.id.ll_inter_follow);
		ll_genjin= (LinearLayout) findViewById(R.id.ll_genjin);
		ll_clickmore= (LinearLayout) findViewById(R.id.ll_clickmore);
		
		ll_open = (LinearLayout) findViewById(R.id.ll_open);
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		
		ll_year = (LinearLayout) findViewById(R.id.ll_year);
		ll_buildingnumber = (LinearLayout) findViewById(R.id.ll_buildingnumber);
		ll_unithouse=(LinearLayout) findViewById(R.id.ll_unithouse);

		
		ll_2button = (LinearLayout)findViewById(R.id.ll_2button);
		ll_1button = (LinearLayout)findViewById(R.id.ll_1button);
		ll_1button2 = (LinearLayout)findViewById(R.id.ll_1button2);//合作房源的按钮栏
		
		ll_formalhouse_btbelow = (LinearLayout)findViewById(R.id.ll_formalhouse_btbelow);
		ll_readyhouse_btbelow = (LinearLayout)findViewById(R.id.ll_readyhouse_btbelow);

		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		ll_4 = (LinearLayout) findViewById(R.id.ll_4);
		ll_unique = (LinearLayout) findViewById(R.id.ll_unique);//独家
		
		et_inputphone = (EditText) findViewById(R.id.et_inputphone);
		iv_customerphone = (ImageView) findViewById(R.id.iv_customerphone);
	
		pageloadingContainer = (RelativeLayout) findViewById(R.id.pageloadingContainer);
		rl_open = (RelativeLayout) findViewById(R.id.rl_open);
		rl_inputphone = (RelativeLayout) findViewById(R.id.rl_inputphone);
		rl_headpic = (RelativeLayout) findViewById(R.id.rl_headpic);
		pb_clickmore= (ProgressBar) findViewById(R.id.pb_clickmore);
		iv_open = (ImageView) findViewById(R.id.iv_open);
		line_btnup = findViewById(R.id.line_btnup);
		line_inputphonedown = findViewById(R.id.line_inputphonedown);
		line_nofollowup = findViewById(R.id.line_nofollowup);

		// Runs only here, so the mode-based layout is applied once per activity instance.
		changeViews();

	}

	/**
	 * Prepares helpers used after the load: header height, row layout parameters for addView, the
	 * inflater, empty lists and the empty permission array.
	 */
	private void initDatas() {
		first=true;
		if(UtilsVar.screenWidth!=0){
			// Gives the photo header a 3:2 shape from the screen width, e.g. a width of 1080 px
			// gives 1080*2/3 = 720 px; when the width is still 0 the layout's own height is kept.
			rl_headpic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UtilsVar.screenWidth*2/3));//上面的轮播图片的布局
		}
		
		// Shared by every internal follow row that addView adds to ll_genjin: full width and
		// content height.
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mInflater=(LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		photoList = new ArrayList<String>();
		mBuilder = new StringBuilder();
		handleItems = new String[]{};
		interFollowList = new ArrayList<InternalFollow>();
		mHouseDetailFormalOrReady = new HouseDetailFormalOrReady();
		mGetFormalOrReadyHouseInfoTask = new GetFormalOrReadyHouseInfoTask();
		dialog_customer = new SolvivoDialog(mContext);
		dialog_houseserial = new SolvivoDialog(mContext);
	}
	
	/**
	 * The activity itself handles all plain clicks; the two gallery listeners are instance fields
	 * that are initialised during construction, before onCreate runs, so they are non-null here.
	 */
	private void registerListeners() {

		bt_customer.setOnClickListener(this);
		bt_houseserial.setOnClickListener(this);
		bt_attentionmyhouse.setOnClickListener(this);
		bt_attentioncoophouse.setOnClickListener(this);
		bt_followed.setOnClickListener(this);
		bt_check.setOnClickListener(this);
		bt_contactweituo.setOnClickListener(this);
		bt_dialphone1.setOnClickListener(this);
		bt_dialphone2.setOnClickListener(this);
		iv_customerphone.setOnClickListener(this);
		pageloadingContainer.setOnClickListener(this);
		clickReloadLayer.setOnClickListener(this);
		rl_open.setOnClickListener(this);
		ll_open.setOnClickListener(this);
		ll_clickmore.setOnClickListener(this);
		tv_writefollow.setOnClickListener(this);
		
		pg_headpic.setOnItemClickListener(onItemClickListener);
		pg_headpic.setOnItemSelectedListener(onItemSelectedListener);
	}

	
	/**
	 * Handles the three-dot popup; the window is dismissed first and each button id btn_2 to btn_9
	 * matches one label in handleItems_fixed by position.
	 */
	OnClickListener itemsOnClick=new OnClickListener() {
		public void onClick(View v) {
			mButtonPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_2:// 新增带看单
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "新增带看");
				// Opens the new viewing-order screen pre-filled from the loaded detail; it is
				// started without a result, so returning does not reload this page.
				Intent intent =new Intent(mContext, EB_Sale_AddNewOrderActivity.class);
				
				intent.putExtra("hashose", true);
				intent.putExtra("houseid", houseId);
				intent.putExtra("comarea", mHouseDetailFormalOrReady.comarea);
				intent.putExtra("projname", mHouseDetailFormalOrReady.projname);
				intent.putExtra("price", mHouseDetailFormalOrReady.price);
				intent.putExtra("pricetype", mHouseDetailFormalOrReady.pricetypes);
				intent.putExtra("cardarea", mHouseDetailFormalOrReady.cardarea);
				intent.putExtra("cardareaunit", mHouseDetailFormalOrReady.areatypes);
				intent.putExtra("room", mHouseDetailFormalOrReady.room);
				intent.putExtra("hall", mHouseDetailFormalOrReady.hall);
				intent.putExtra("forward", mHouseDetailFormalOrReady.forward);
				intent.putExtra("isKey", mHouseDetailFormalOrReady.ishavekey);
				intent.putExtra("isfrom","dian");
				
				startActivity(intent);
				break;
			case R.id.btn_3:// 实勘
				Intent intent5 = new Intent(mContext,EB_Sale_ShikanUploadActivity.class);
				intent5.putExtra("houseid", houseId);
				intent5.putExtra("houseinfo", mHouseDetailFormalOrReady);
				// Uses ADD_HOUSEPIC so a successful upload reloads the detail and refreshes the
				// photos.
				startActivityForResult(intent5, ADD_HOUSEPIC);
				
				break;
			case R.id.btn_4:// 构建楼栋
				Intent intent6 = new Intent(mContext,EB_Sale_BuildingPhotoActivity.class);
				intent6.putExtra("houseid", houseId);
				intent6.putExtra("houseinfo", mHouseDetailFormalOrReady);
				// Shares the MODIFY_HOUSE code, so a successful building setup reloads the page
				// exactly like an edit.
				startActivityForResult(intent6,MODIFY_HOUSE);
				break;
			case R.id.btn_5:// 修改房源信息
					// Editing is allowed when isreport is null, empty or anything but "1"; only
					// "1" blocks it and shows a toast instead.
					if (StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.isreport)|| !"1".equals(mHouseDetailFormalOrReady.isreport)) {
						// 未被举报则跳转到修改房源界面，isreport=1时提示不能修改
						Intent intent1 = new Intent(mContext, EB_Sale_HouseModify.class);
						intent1.putExtra("houseinfo", mHouseDetailFormalOrReady);
						intent1.putExtra("houseid", houseId);
						intent1.putExtra("action", "modify");
						startActivityForResult(intent1, MODIFY_HOUSE);
					}else {
						Utils.toast(mContext, "该房源被举报，暂时不能修改。");
					}
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-修改房源信息");
				break;
			case R.id.btn_6:// 房源动态
				Intent intent0 = new Intent(mContext, HouseDynamicState.class);
				intent0.putExtra("houseId", houseId);
				startActivity(intent0);
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-房源动态");
				break;
			case R.id.btn_7:// 发布到电商前台
				Intent intent3 = new Intent(mContext,EB_Sale_HousePublishActivity.class);
				intent3.putExtra("houseinfo", mHouseDetailFormalOrReady);
				intent3.putExtra("houseid", houseId);
				intent3.putExtra("action", "eb");
				// Both publish actions open the same screen and differ only in the "action" extra
				// ("eb" here, "bang" below) and in the request code.
				startActivityForResult(intent3, PUBLISH_BUSINESS);
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-发布到电商前台");
				break;
			case R.id.btn_8:// 发布到搜房帮
				Intent intent4 = new Intent(mContext,EB_Sale_HousePublishActivity.class);
				intent4.putExtra("houseinfo", mHouseDetailFormalOrReady);
				intent4.putExtra("houseid", houseId);
				intent4.putExtra("action", "bang");
				startActivityForResult(intent4, PUBLISH_SFB);
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-发布到搜房帮");
				break;
			case R.id.btn_9:// 取消
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-发布到搜房帮");
				break;
			default:
				break;
			}
		}
	};


	
	/**
	 * Calls the base class first so its own handling of shared views still runs before the
	 * page-specific switch.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both the full-page loading container and the reload layer retry the detail load, so
		// tapping the error state re-runs getData.
		case R.id.pageloadingContainer:
		case R.id.clickReloadLayer:
			getData();
			break;
		case R.id.iv_customerphone:// 点击房客电话图片查看大图；
			// Compares drawable constant states to tell whether the phone image is still the
			// offline placeholder; if so, the tap retries the download, otherwise it opens the
			// full-size image.
			if (iv_customerphone.getDrawable() != null && iv_customerphone.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.pic_loading_offline).getConstantState()) {
				mApp.getRemoteImageManager().download(mHouseDetailFormalOrReady.phone, iv_customerphone,
						R.drawable.pic_loading_offline, null, true);
			}else {
				Intent intentP = new Intent(mContext,ShowBigPicActivity.class);
				intentP.putExtra("path", mHouseDetailFormalOrReady.phone);
				startActivity(intentP);
			}
			break;
		case R.id.rl_open://房源描述更多
		case R.id.ll_open:// 点击展开描述-改变状态
			// The toggle state is read from tv_open's text: "更多" (more) expands with SetLines(-1),
			// the value fillDatas uses for short text, and "收起" (collapse) returns to the
			// four-line limit fillDatas applies.
			if ("更多".equals(tv_open.getText().toString())) {
				tv_descri.SetLines(-1);
				tv_open.setText("收起");
			    iv_open.setBackgroundResource(R.drawable.up_arrow);
			} else {
				tv_descri.SetLines(4);
				tv_open.setText("更多");
				iv_open.setBackgroundResource(R.drawable.down_arrow);
			}
			break;
		case R.id.bt_dialphone1:// 拨打电话
			// Dials the number shown as text; the second button dials whatever was typed into
			// et_inputphone when the number arrived as an image.
			IntentUtils.dialPhone(mContext, tv_customerphone.getText().toString().trim());
			break;
		case R.id.bt_dialphone2:// 拨打电话
			IntentUtils.dialPhone(mContext, et_inputphone.getText().toString().trim());
			break;

		case R.id.ll_clickmore://点击加载更多
			// When 6 to 20 records are held but only five are shown, the first tap shows them all.
			// pageIndex still 1 then means no more pages. With exactly 20 held, the next page is
			// fetched as well. E.g. 12 records: the tap shows all 12 and marks everything loaded.
			// Any other size goes straight to the next fetch.
			if(interFollowList.size()>5&&interFollowList.size()<21){
				addView(interFollowList,20);
				if(pageIndex==1){
					tv_clickmore.setText("已加载全部");
					ll_clickmore.setClickable(false);
				}else {
					tv_clickmore.setText("点击加载更多");
					ll_clickmore.setClickable(true);
					if(interFollowList.size()==20){
						if (mGetFormalHouseInterFollowTask != null && mGetFormalHouseInterFollowTask.getStatus() == Status.RUNNING) {
							mGetFormalHouseInterFollowTask.cancel(true);
						}
						mGetFormalHouseInterFollowTask = new GetFormalHouseInterFollowTask();
						mGetFormalHouseInterFollowTask.execute();		
					}
				}
			}else {
				// Covers lists of at most five records (a failed first fetch leaves the label
				// clickable) and lists above 20, which already show everything, so only a new page
				// can add rows.
				if (mGetFormalHouseInterFollowTask != null && mGetFormalHouseInterFollowTask.getStatus() == Status.RUNNING) {
					mGetFormalHouseInterFollowTask.cancel(true);
				}
				// 加载正式房源拥有的内部跟进记录
				mGetFormalHouseInterFollowTask = new GetFormalHouseInterFollowTask();
				mGetFormalHouseInterFollowTask.execute();		
			}
			
			break;
		case R.id.bt_check:
			// Passes the loaded detail and the source as "tag"; a verification that returns
			// success finishes this page with result 1003.
			Intent intent0 = new Intent(mContext,EB_Sale_HouseVerification1stStepActivity.class);
			intent0.putExtra("detailFormalOrReady", mHouseDetailFormalOrReady);
			intent0.putExtra("tag", source);
			startActivityForResult(intent0, CHECK_HOUSE);
			
			break;
		case R.id.tv_writefollow:
			// Started for WRITE_FOLLOW so that a saved follow record reloads the detail and the
			// follow list.
			Intent intent2 = new Intent(mContext, EB_FollowHouseActivity.class);
			intent2.putExtra("houseID", houseId);
			startActivityForResult(intent2, WRITE_FOLLOW);
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-写跟进");
			
			break;
		case R.id.bt_customer:
			// Sends the call statistic (type "1") except for the two cities named here, before
			// deciding whether the phone list may open.
			if(!"北京".equals(mApp.getUserInfo().city)
					&&!"上海".equals(mApp.getUserInfo().city)){
				new DataStatisticsTask("1").execute();
			}

					// A non-empty unhouseid means another listing's phone follow-up is still open;
					// the dialog names it by unsequencenumber and blocks access until that
					// follow-up is done.
					if(!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.unhouseid)){
						SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setTitle("") .setMessage("请先完成对房源"+mHouseDetailFormalOrReady.unsequencenumber+"的查看电话跟进").setNegativeButton("确定", new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface dialog, int which) {
			                    	dialog.dismiss();
			                    }
			                }).create();
			            dialog.show();
	            }else {
	            	Intent mIntent = new Intent(mContext,HouseOwnerPhoseListActivity.class);
	            	// Copies the activity's houseId into the entity so the serialized extra
	            	// carries it, then passes the three owner messages and project name
	            	// separately.
	            	mHouseDetailFormalOrReady.houseid  = houseId;
	            	mIntent.putExtra("detailFormalOrReady",mHouseDetailFormalOrReady);
	            	mIntent.putExtra("houseID",houseId);
	            	UtilsLog.e( "cj", mHouseDetailFormalOrReady.toString());
	            	mIntent.putExtra("messageforowner",mHouseDetailFormalOrReady.messageforowner);
            	mIntent.putExtra("messageforunique",mHouseDetailFormalOrReady.messageforunique);
            	mIntent.putExtra("messageforkey",mHouseDetailFormalOrReady.messageforkey);
            	mIntent.putExtra("projname",mHouseDetailFormalOrReady.projname);
	            	startActivityForResult(mIntent, WRITE_FOLLOW);
	            }
			break;
		case R.id.bt_attentionmyhouse:// 关注此房
		case R.id.bt_attentioncoophouse:// 关注此房
			// Both attention buttons send the current isconcern, and attentionHouse asks the
			// server for the opposite state.
			attentionHouse(mHouseDetailFormalOrReady.isconcern);
			break;
		case R.id.bt_houseserial:
			// Logs the house-number view (type "2") for every city, unlike the call statistic
			// above.
			new DataStatisticsTask("2").execute();

			// Builds the room line from the non-empty parts only, e.g. building "3", unit empty
			// and room "501" give "3号楼  501室".
			StringBuilder builder =new StringBuilder();
			if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.buildingnumber)) {
				builder.append(mHouseDetailFormalOrReady.buildingnumber+"号楼  ");
			}
			if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.unitnumber)) {
				builder.append(mHouseDetailFormalOrReady.unitnumber+"单元  ");
			}
			if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.housenumber)) {
				builder.append(mHouseDetailFormalOrReady.housenumber+"室");
			}
			
			dialog_houseserial = new SolvivoDialog.Builder(mContext)
					.setTitle("房号信息").
					setMessage(mHouseDetailFormalOrReady.projname+"\n"+builder.toString() )
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "查看房号-确定");
							// When ismustfollow is "1", confirming the dialog opens the follow
							// screen in forced mode with action "houseno"; a saved follow then
							// reloads through WRITE_FOLLOW.
							if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.ismustfollow)
									&& "1".equals(mHouseDetailFormalOrReady.ismustfollow)) {
								Intent intent = new Intent(mContext,EB_FollowHouseActivity.class);
								intent.putExtra("houseinfo", mHouseDetailFormalOrReady);
								intent.putExtra("houseID", houseId);
								intent.putExtra("isforce", true);
								intent.putExtra("action", "houseno");
								startActivityForResult(intent, WRITE_FOLLOW);
								dialog.dismiss();
							}else {
								dialog.dismiss();
							}
						}
					}).create();
			dialog_houseserial.show();
			// In forced-follow mode back presses and outside taps cannot close the dialog, so the
			// confirm button, and with it the follow screen, is the only way out.
			if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.ismustfollow)
					&& "1".equals(mHouseDetailFormalOrReady.ismustfollow)) {
				dialog_houseserial.setCancelable(false);
				dialog_houseserial.setCanceledOnTouchOutside(false);
			}
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "查看房号");
			break;
		case R.id.bt_contactweituo://合作房源的联系委托人
			// The message reads "name:phone" with empty parts left out; the dial button uses
			// salerphone directly, not the message text.
			StringBuilder builder2 =new StringBuilder();
			if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.salername)) {
				builder2.append(mHouseDetailFormalOrReady.salername+":");
			}
			if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.salerphone)) {
				builder2.append(mHouseDetailFormalOrReady.salerphone);
			}
			SolvivoDialog dialog1 = new SolvivoDialog.Builder(mContext).setTitle("委托人信息")
					.setMessage(builder2.toString())
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-合作房源详情页", "点击", "联系委托人-取消");
							dialog.dismiss();
						}
					})
					.setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-合作房源详情页", "点击", "联系委托人-呼叫");
							IntentUtils.dialPhone(mContext, mHouseDetailFormalOrReady.salerphone);
							dialog.dismiss();
						}
					}).create();
			dialog1.show();
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-合作房源详情页", "点击", "联系委托人");
		default:
			break;
		}
	}

	/**
	 * 已关注则点击取消关注(type=0)，未关注则点击关注(type=1)；
	 */
	private void attentionHouse(String flag) {
		// An empty flag, or any value other than "0" and "1", sends no request.
		if(!StringUtils.isNullOrEmpty(flag)){
			if("0".equals(flag)){//未关注，点击后type=1；
				new AttentionHouseTask("1").execute();
			}else if ("1".equals(flag)) {//已关注，点击后type=0；
				new AttentionHouseTask("0").execute();
			}
		}
	}
	/************************************************* 异步task *****************************************************************/

	/**
	 * 关注此房、取消关注的修改状态异步task；
	 */
	private class AttentionHouseTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {
		/**
		 * Target state sent as "type": "1" follows the listing and "0" unfollows it.
		 */
		private String type;

		protected AttentionHouseTask(String type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			com.solvivo.agent.entity.Result bean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "ConcernOperate");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("houseid", houseId);
			map.put("type", type);
			try {
				bean = AgentApi.getBeanByPullXml(map, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result bean) {
			super.onPostExecute(bean);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (bean != null) {
				if ("1".equals(bean.result)) {
					if(!StringUtils.isNullOrEmpty(bean.message)){
						Utils.toast(mContext, bean.message);
					}
					if("本区域房源".equals(source)){
						setResult(1004);
					}else if ("所有房源".equals(source)) {
						if(fromList){ //房源管理>所有房源
							setResult(1004);
						}else {//预约带看>所有房源
							setResult(1005);
						}
					}else if ("关注房源".equals(source)) {
						setResult(1004);
					}
					finish();
				}else{
					Utils.toast(mContext, bean.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	/**
	 * 统计打电话、看房号操作；
	 */
	private class DataStatisticsTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {
		/**
		 * Statistic kind sent as "Type": "1" for viewing the owner phone and "2" for viewing the
		 * house number.
		 */
		private String type;

		protected DataStatisticsTask(String type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			com.solvivo.agent.entity.Result result=null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "DataStatistics");
			map.put("City", mApp.getUserInfo().city);
			map.put("Houseid", houseId);
			map.put("Agentid", mApp.getUserInfo().agentid);
			map.put("Type", type);//1-打电话，2-看房号
			try {
				result = AgentApi.getBeanByPullXml(map, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
				}
			}
		}
	}

	/***
	 * 加载房源详情的异步task：正式房源和合作房源请求GetHouseDetail，其余请求GetPrepareHouseDetail；
	 */
	private class GetFormalOrReadyHouseInfoTask extends
			AsyncTask<Void, Void, HouseDetailFormalOrReady> {

		/**
		 * The full-page loader covers the screen only on the first load; the reload layer is
		 * hidden and a progress dialog is shown unless the activity is finishing.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(first){
				pageloadingContainer.setVisibility(View.VISIBLE);
			}else {
				pageloadingContainer.setVisibility(View.GONE);
			}
			clickReloadLayer.setVisibility(View.GONE);
			if(!isFinishing()){
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// Clearing the entity here means any handler used during the request sees empty
			// fields, not the previous listing.
			mHouseDetailFormalOrReady = new HouseDetailFormalOrReady();
		}

		@Override
		protected HouseDetailFormalOrReady doInBackground(Void... params) {
			HouseDetailFormalOrReady bean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			if (houseType_Formal.equals(houseType) || houseType_Cooperate.equals(houseType)) {
				map.put("messagename", "GetHouseDetail");
				map.put("houseId", houseId);
			} else {
				map.put("messagename", "GetPrepareHouseDetail");
				map.put("houseId", houseId);
			}
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			try {
				bean = AgentApi.getBeanByPullXml(map, HouseDetailFormalOrReady.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * 填充房源详情；正式房源再加载内部跟进并设置操作权限
		 */
		@Override
		protected void onPostExecute(HouseDetailFormalOrReady result) {
			// Result "1" is success; any other result shows the server message, and null shows a
			// network toast, both leaving the loader and reload layer visible so a tap retries.
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					
					mHouseDetailFormalOrReady = result;
					fillDatas(mHouseDetailFormalOrReady);// 填充控件信息
					// From now on reloads skip the full-page loader.
					first=false;
					//正式房源要加载内部跟进并设置权限列表；
					if (houseType_Formal.equals(houseType)) {
						// 加载正式房源拥有的内部跟进记录
						if(!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.isshowfollow)
								&&"1".equals(mHouseDetailFormalOrReady.isshowfollow)){
							// Each reload restarts the follow list from page 1, so
							// GetFormalHouseInterFollowTask clears the old records instead of
							// appending to them.
							pageIndex=1;
							if (mGetFormalHouseInterFollowTask != null && mGetFormalHouseInterFollowTask.getStatus() == Status.RUNNING) {
								mGetFormalHouseInterFollowTask.cancel(true);
							}
							mGetFormalHouseInterFollowTask = new GetFormalHouseInterFollowTask();
							mGetFormalHouseInterFollowTask.execute();		
						}else {
							ll_inter_follow.setVisibility(View.GONE);
						}
						/* 设置权限列表 */
						ArrayList<String> auth=new ArrayList<String>();
						// Permission labels are added in the same order as handleItems_fixed.
						// Writing follow-ups is not a menu item but the separate tv_writefollow
						// link, and no flag adds the dynamic-state label, so
						// handleHeaderButtonStyle hides btn_6.
						if(!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.islookhouse)
								&&"1".equals(mHouseDetailFormalOrReady.islookhouse)){
							//显示新增带看单：
							auth.add("新增带看单");
						}
						if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.iswritefollow) && "1".equals(mHouseDetailFormalOrReady.iswritefollow)) {
							//写跟进
							UtilsLog.e("cj", "mHouseDetailFormalOrReady.iswritefollow === "+mHouseDetailFormalOrReady.iswritefollow);
							// The write-follow link needs both iswritefollow "1" and an opening
							// from the listing list; viewing-order openings never show it.
							if(fromList){//房源管理过来的详情是要显示的写跟进的布局
								tv_writefollow.setVisibility(View.VISIBLE);
								UtilsLog.e("cj", "mHouseDetailFormalOrReady.iswritefollow 111=== "+mHouseDetailFormalOrReady.iswritefollow);
							}else {
								tv_writefollow.setVisibility(View.GONE);
								UtilsLog.e("cj", "mHouseDetailFormalOrReady.iswritefollow 222=== "+mHouseDetailFormalOrReady.iswritefollow);
							}
						} else {
							tv_writefollow.setVisibility(View.GONE);
						}
						
						UtilsLog.e("cj", "mHouseDetailFormalOrReady.isupload === "+mHouseDetailFormalOrReady.isupload);
						if(!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.isupload)
								&&"1".equals(mHouseDetailFormalOrReady.isupload)){
							auth.add("实勘");
						}
                         //2.构建楼栋框架：当前房源isbuild为1的时候
						if(!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.isbuild)
								&&"1".equals(mHouseDetailFormalOrReady.isbuild)){
							auth.add("构建楼栋框架");
						}
						//3.修改房源信息：当前房源isedit为1的时候；
						if(!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.isedit)
								&&"1".equals(mHouseDetailFormalOrReady.isedit)){
							auth.add("修改房源信息");
						}
						
						//4.发布到电商前台：当前房源ispublisheb为1的时候
						if(!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.ispublisheb)
								&&"1".equals(mHouseDetailFormalOrReady.ispublisheb)){
							auth.add("发布到电商前台");
						}
						//5.发布到搜房帮：当前房源ispublishsfb为1的时候
						if(!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.ispublishsfb)
								&&"1".equals(mHouseDetailFormalOrReady.ispublishsfb)){
							auth.add("发布到搜房帮");
						}
						//只有auth.size()>0才加取消按钮；
						if(auth.size()>0){
							// Cancel is added only when a real permission exists, so an agent with
							// no permissions gets an empty list and no menu.
							auth.add("取消");
						}
						
						if(auth.size()>0){
							// handleItems is replaced only when auth has entries; otherwise it
							// keeps its current value.
							handleItems= (String[]) auth.toArray(new String[auth.size()]);
						}
						//无权限的隐藏右上角的三个点的按钮；
						if (handleItems.length==0||!fromList) {
							// Clears the three-dot button when there is nothing to show or the
							// page did not come from the listing list; handleHeaderEventRight1
							// applies the same fromList rule.
							setRight1("");
						}
					}
				
				} else {
					pageloadingContainer.setVisibility(View.VISIBLE);
					clickReloadLayer.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
				}
			} else {
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
			// The progress dialog is dismissed on success, server error and network failure alike.
			if(mProcessDialog!=null){
				mProcessDialog.dismiss();
			}
		}
	}

	/***
	 * 分页加载正式房源的内部跟进列表；第一页为空时显示无内部跟进的提示；
	 */
	private class GetFormalHouseInterFollowTask extends AsyncTask<Void, Void, Object> {

		/**
		 * Requests one page of GetInsideFollow using the shared pageIndex and pageSize and parses
		 * records under the "insidefollowlistdto" element; an exception returns null.
		 */
		@Override
		protected Object doInBackground(Void... params) {

			QueryResult2<InternalFollow> mQueryResult2 = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetInsideFollow");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("houseId", houseId);
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));

			try {
				mQueryResult2 = AgentApi.getQueryResult2ByPullXml(map,"insidefollowlistdto", InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mQueryResult2;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			pb_clickmore.setVisibility(View.GONE);
			// Casting first is harmless because a null Object casts to null; the null check just
			// below decides the path.
			QueryResult2<InternalFollow> qr = (QueryResult2<InternalFollow>) result;
			if (result!= null ) {
			   // The header shows the server's total count even when this page brings no records.
			   tv_inter_follow_num.setText("内部跟进记录（共"+qr.totalcount+"条）");
			   if(qr.getList().size()>0){
				    // Page 1 replaces the list and shows at most five rows; the rest stay hidden
				    // until load-more is tapped.
				    if(1==pageIndex){//第一次加载
				    	interFollowList.clear();
				    	interFollowList.addAll((ArrayList<InternalFollow>) qr.getList());
				    	addView(interFollowList,5);
				    }else if(pageIndex>1) {//第一页之后的，追加数据
				    	// Later pages are appended only while fewer records than the total are
				    	// held, and then every held record is shown.
				    	if(!StringUtils.isNullOrEmpty(qr.totalcount) && interFollowList.size() < Integer.parseInt(qr.totalcount)){
				    		interFollowList.addAll((ArrayList<InternalFollow>) qr.getList());
						}
						addView(interFollowList,20);
					}
				    // Decides whether more pages remain. E.g. total 45: page 1 holds 20, 20 < 45,
				    // pageIndex becomes 2 and five rows show; a tap shows 20 and fetches page 2,
				    // 40 < 45, pageIndex 3; the next tap fetches 45 and marks everything loaded.
				    // An empty totalcount matches neither branch and keeps the loading label.
				    if(!StringUtils.isNullOrEmpty(qr.totalcount) && interFollowList.size() < Integer.parseInt(qr.totalcount)){
						pageIndex++;
						tv_clickmore.setText("点击加载更多");
						ll_clickmore.setClickable(true);
					}else if(!StringUtils.isNullOrEmpty(qr.totalcount) && interFollowList.size() == Integer.parseInt(qr.totalcount)){
						// With everything held: up to five records are all visible, so the list is
						// complete; 6 to 20 leave rows hidden behind the five-row cap, so the
						// label invites a tap that shows the rest; more than 20 are all visible
						// already.
						if(interFollowList.size()<6){
							tv_clickmore.setText("已加载全部");
							ll_clickmore.setClickable(false);
						}else if(interFollowList.size()>5&&interFollowList.size()<21){
							tv_clickmore.setText("点击加载更多");
							ll_clickmore.setClickable(true);
						}else {
							tv_clickmore.setText("已加载全部");
							ll_clickmore.setClickable(false);
						}
						
					}
					
			   }else {
					//没加载到数据：第一页则显示无内部跟进的布局；非第一页则已加载全部；
					if(pageIndex==1){
						// An empty first page clears old rows and shows the no-follow notice; an
						// empty later page only means the list is complete.
						interFollowList.clear();
						ll_genjin.removeAllViews();
						ll_clickmore.setVisibility(View.GONE);
						ll_no_inter_follow.setVisibility(View.VISIBLE);
						line_nofollowup.setVisibility(View.GONE);
						tv_message_tips.setText("该房源暂时没有内部跟进！");
					}else {
						tv_clickmore.setText("已加载全部");
						ll_clickmore.setClickable(false);
					}
				}
			}else {
				// A failed request keeps pageIndex and re-enables the label, so a tap asks for the
				// same page again.
				tv_clickmore.setText("点击加载更多");
				ll_clickmore.setClickable(true);
			}
		  }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Before every page request the load-more row is shown with a spinner and loading
			// text, and the no-follow notice is hidden.
			ll_clickmore.setVisibility(View.VISIBLE);
			ll_clickmore.setClickable(true);
			pb_clickmore.setVisibility(View.VISIBLE);
			ll_no_inter_follow.setVisibility(View.GONE);
			tv_clickmore.setText("正在加载...");
		}
	}
	

	/**
	 * Fills all views from the server reply. Formal and cooperative listings split photourl on "|"
	 * and apply zero checks to price and area, while ready listings split imgstr on "," and show
	 * floor and contact phone. Button bars are then trimmed from the permission and attention
	 * flags.
	 */
	@SuppressWarnings("deprecation")
	private void fillDatas(HouseDetailFormalOrReady hdfor) {

		photoList = new ArrayList<String>();
		// 1.正式房源和合作房源的处理
		if (houseType_Formal.equals(houseType) || houseType_Cooperate.equals(houseType)) {

			if (!StringUtils.isNullOrEmpty(hdfor.photourl)) {
				if (hdfor.photourl.contains("|")) {
					// split takes a regex, and a bare "|" would be alternation, so it is escaped;
					// e.g. "a.jpg|b.jpg" gives two photos, the label "共2张" and two dots.
					photoList = Arrays.asList(hdfor.photourl.split("\\|"));
				} else {
					photoList.add(hdfor.photourl);
				}
				tv_headpic_num.setText("共"+ photoList.size() + "张");
				rl_headpic.setVisibility(View.VISIBLE);
				initImgNum(photoList.size());
			} else {
				rl_headpic.setVisibility(View.GONE);
				photoList = new ArrayList<String>();
			}

			// 显示轮播图片
			mDetailGalleryAdapter = new DetailGalleryAdapter(this, photoList, false, true);
			pg_headpic.setAdapter(mDetailGalleryAdapter);

			if (!StringUtils.isNullOrEmpty(hdfor.sequencenumber)) {
				tv_house_No.setText(hdfor.sequencenumber);
			} else {
				tv_house_No.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(hdfor.prostaus)) {
				tv_state.setText("[" + hdfor.prostaus + "]");
			} else {
				tv_state.setText("");
			}

			StringBuilder name = new StringBuilder();
			// Project name plus a grey "(district-comarea)" suffix built from whichever parts
			// exist; e.g. project "X", district "D" and empty comarea give "X (D)". Without a
			// project the text turns grey and shows district, or else comarea.
			if (!StringUtils.isNullOrEmpty(hdfor.projname)
					&& !StringUtils.isNullOrEmpty(hdfor.district)
					&& !StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html.fromHtml(hdfor.projname
						+ "<font color='#888888'> (" + hdfor.district + "-"
						+ hdfor.comarea + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname)
					&& !StringUtils.isNullOrEmpty(hdfor.district)
					&& StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html
						.fromHtml(hdfor.projname + "<font color='#888888'> ("
								+ hdfor.district + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname)
					&& StringUtils.isNullOrEmpty(hdfor.district)
					&& !StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html
						.fromHtml(hdfor.projname + "<font color='#888888'> ("
								+ hdfor.comarea + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname)
					&& StringUtils.isNullOrEmpty(hdfor.district)
					&& StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(hdfor.projname);
			} else if (StringUtils.isNullOrEmpty(hdfor.projname)) {
				if (StringUtils.isNullOrEmpty(hdfor.district)
						&& StringUtils.isNullOrEmpty(hdfor.comarea)) {
					tv_generality.setText("- -");
				} else {
					tv_generality.setTextColor(this.getResources().getColor(R.color.gray_888));
					if (!StringUtils.isNullOrEmpty(hdfor.district)) {
						tv_generality.setText(hdfor.district);
					} else {
						tv_generality.setText(hdfor.comarea);
					}
				}
			}
			if (StringUtils.isNullOrEmpty(hdfor.buildingnumber)) {
				tv_buildingnumber.setText("- -");
			} else {
				tv_buildingnumber.setText(hdfor.buildingnumber);
			}
			if (StringUtils.isNullOrEmpty(hdfor.unitnumber)) {
				tv_unitnumber.setText("- -");
			} else {
				tv_unitnumber.setText(hdfor.unitnumber);
			}
			if (StringUtils.isNullOrEmpty(hdfor.housenumber)) {
				tv_housenumber.setText("- -");
			} else {
				tv_housenumber.setText(hdfor.housenumber);
			}
			// Shows "- -" when price and unit are both empty or when price is exactly "0.00" or
			// "0"; these are string comparisons, so other spellings of zero are shown as they are.
			// A missing unit defaults to "万元/套", e.g. "350" gives "350万元/套".
			if (StringUtils.isNullOrEmpty(hdfor.price)
					&& StringUtils.isNullOrEmpty(hdfor.pricetypes)) {
				tv_price.setText("- -");
			}else if(!StringUtils.isNullOrEmpty(hdfor.price)
					&&"0.00".equals(hdfor.price)){
				tv_price.setText("- -");
			}else if(!StringUtils.isNullOrEmpty(hdfor.price)
					&&"0".equals(hdfor.price)){
				tv_price.setText("- -");
			}else {
				if (StringUtils.isNullOrEmpty(hdfor.pricetypes)) {
					// 没有价格单位时默认显示万元/套
					tv_price.setText(hdfor.price + "万元/套");
				} else {
					tv_price.setText(hdfor.price + hdfor.pricetypes);
				}
			}

			// Same zero rules as the price, but there is no default unit, so the area is shown
			// with whatever areatypes holds.
			if (StringUtils.isNullOrEmpty(hdfor.cardarea)
					&& StringUtils.isNullOrEmpty(hdfor.areatypes)) {
				tv_area.setText("- -");
			}else if(!StringUtils.isNullOrEmpty(hdfor.cardarea)
					&&"0.00".equals(hdfor.cardarea)){
				tv_area.setText("- -");
			}else if(!StringUtils.isNullOrEmpty(hdfor.cardarea)
					&&"0".equals(hdfor.cardarea)){
					tv_area.setText("- -");
				}else {
				tv_area.setText(hdfor.cardarea + hdfor.areatypes);
			}

			// && binds tighter than ||, so the row shows "- -" when all three counts are empty or
			// all three are exactly "0"; otherwise present parts are joined, e.g. 2, 1 and 0 give
			// "2室1厅0卫".
			if (StringUtils.isNullOrEmpty(hdfor.room)
					&& StringUtils.isNullOrEmpty(hdfor.hall)
					&& StringUtils.isNullOrEmpty(hdfor.toilet)
					|| !StringUtils.isNullOrEmpty(hdfor.room)
					&& !StringUtils.isNullOrEmpty(hdfor.hall)
					&& !StringUtils.isNullOrEmpty(hdfor.toilet)
					&& "0".equals(hdfor.room) && "0".equals(hdfor.hall)
					&& "0".equals(hdfor.toilet)) {
				tv_room.setText("- -");
			} else {
				StringBuilder builder = new StringBuilder();
				if (!StringUtils.isNullOrEmpty(hdfor.room)) {
					builder.append(hdfor.room + "室");
				}
				if (!StringUtils.isNullOrEmpty(hdfor.hall)) {
					builder.append(hdfor.hall + "厅");
				}
				if (!StringUtils.isNullOrEmpty(hdfor.toilet)) {
					builder.append(hdfor.toilet + "卫");
				}
				tv_room.setText(builder.toString());
			}
			// 正式房源复用控件：依次显示朝向、装修、产权、钥匙、独家
			tv_floord.setText("朝向：");
			// Formal and cooperative pages relabel the floor row as orientation, the orientation
			// row as decoration, the decoration row as property, the property row as key and the
			// exclusivity row; "0" counts as missing for orientation and decoration.
			if(!StringUtils.isNullOrEmpty(hdfor.forward)&&!"0".equals(hdfor.forward)){
				tv_floor.setText(hdfor.forward);
			}else {
				tv_floor.setText("- -");
			}
			tv_oriend.setText("装修：");
			if(!StringUtils.isNullOrEmpty(hdfor.fitment)&&!"0".equals(hdfor.fitment)){
				tv_orien.setText(hdfor.fitment);
			}else {
				tv_orien.setText("- -");
			}
			tv_decorated.setText("产权：");
			// Property type codes "1" to "5" map to fixed names; any other code, like an empty
			// one, shows "- -".
			if (StringUtils.isNullOrEmpty(hdfor.propertytype)) {
				tv_decorate.setText("- -");
			}else if("1".equals(hdfor.propertytype)){
				tv_decorate.setText("商品房");
			}else if("2".equals(hdfor.propertytype)){
				tv_decorate.setText("房改房");
			}else if("3".equals(hdfor.propertytype)){
				tv_decorate.setText("经济适用房");
			}else if("4".equals(hdfor.propertytype)){
				tv_decorate.setText("集体房");
			}else if("5".equals(hdfor.propertytype)){
				tv_decorate.setText("军产房");
			}else{
				tv_decorate.setText("- -");
			}
			tv_propertyd.setText("钥匙：");
			// Key flag "1" means a key is held and "0" means none; every other value shows "- -".
			if (StringUtils.isNullOrEmpty(hdfor.ishavekey)) {
				tv_property.setText("- -");
			}else if("1".equals(hdfor.ishavekey)){
				tv_property.setText("有钥匙");
			}else if("0".equals(hdfor.ishavekey)){
				tv_property.setText("无钥匙");
			}else{
				tv_property.setText("- -");
			}
			tv_uniqued.setText("独家：");
			if (StringUtils.isNullOrEmpty(hdfor.delegationtype)) {
				tv_unique.setText("- -");
			} else {
				tv_unique.setText(hdfor.delegationtype);
			}
			if (StringUtils.isNullOrEmpty(hdfor.peitao)) {
				tv_facility.setText("- -");
			}else {
				tv_facility.setText(hdfor.peitao);
					
			}
			if (!StringUtils.isNullOrEmpty(hdfor.boardcontent)) {
				// The description is stripped of HTML through Html.fromHtml and trimmed; longer
				// than four lines it is collapsed and ll_open offers expansion. tv_open's text is
				// not reset here, which is why onActivityResult resets it before reloading.
				tv_descri.SetText(Html.fromHtml(hdfor.boardcontent).toString() .trim());
				if (tv_descri.getLines() > 4) {
					tv_descri.SetLines(4);// 限定tv显示的行数（是TextView的子类）；
					ll_open.setVisibility(View.VISIBLE);
				} else {
					tv_descri.SetLines(-1);
					ll_open.setVisibility(View.GONE);
				}
			} else {
				tv_descri.SetText("- -");
				ll_open.setVisibility(View.GONE);
			}
			
			//判断权限，设置显示什么button；
			if (houseType_Formal.equals(houseType)) {
				//1.查看业主电话的权限
				if(!StringUtils.isNullOrEmpty(hdfor.showsecinfo)&&"1".equals(hdfor.showsecinfo)){
					// The owner-phone button needs showsecinfo "1"; an empty isconcern hides the
					// attention button, and otherwise its text follows the current state.
					bt_customer.setVisibility(View.VISIBLE);
				}else{
					bt_customer.setVisibility(View.GONE);
				}
				//2.关注
				if (StringUtils.isNullOrEmpty(hdfor.isconcern)) {
					bt_attentionmyhouse.setVisibility(View.GONE);
				} else {
					if ("1".equals(hdfor.isconcern)) {
						bt_attentionmyhouse.setText("取消关注");
					} else if ("0".equals(hdfor.isconcern)) {
						bt_attentionmyhouse.setText("关注此房");
					}
				}
				//按钮都不显示时隐藏整个按钮栏；
				if (bt_customer.getVisibility() == View.GONE
						&&bt_attentionmyhouse.getVisibility() == View.GONE) {
					// With both buttons hidden, the whole bar and the divider above it go away so
					// no empty strip remains.
					line_btnup.setVisibility(View.GONE);
					ll_2button.setVisibility(View.GONE);
				} 
			}	else if (houseType_Cooperate.equals(houseType)) {
					if (StringUtils.isNullOrEmpty(hdfor.salerphone)) {
						// Cooperative pages drop the contact button when no phone is known and, as
						// in the formal branch, hide the bar when both its buttons are gone.
						bt_contactweituo.setVisibility(View.GONE);
					}
					if (StringUtils.isNullOrEmpty(hdfor.isconcern)) {
						bt_attentioncoophouse.setVisibility(View.GONE);
					} else {
						if ("1".equals(hdfor.isconcern)) {
							bt_attentioncoophouse.setText("取消关注");
						} else if ("0".equals(hdfor.isconcern)) {
							bt_attentioncoophouse.setText("关注此房");
						}
					}
					if(bt_contactweituo.getVisibility()== View.GONE
						&&bt_attentioncoophouse.getVisibility()== View.GONE){
					ll_1button2.setVisibility(View.GONE);
					line_btnup.setVisibility(View.GONE);
				}
			}
		} else if (houseType_Ready.equals(houseType)) {
			// 2.预约房源的处理
			if (!StringUtils.isNullOrEmpty(hdfor.imgstr)) {
				// Ready listings keep photos comma-separated in imgstr, e.g. "a.jpg,b.jpg" gives
				// two photos; the adapter gets false as its last flag where formal pages pass
				// true.
				if (hdfor.imgstr.contains(",")) {
					photoList = Arrays.asList(hdfor.imgstr.split(","));
				} else {
					photoList.add(hdfor.imgstr);
				}
				tv_headpic_num.setText("共"+ photoList.size() + "张");
				rl_headpic.setVisibility(View.VISIBLE);
				initImgNum(photoList.size());
			} else {
				rl_headpic.setVisibility(View.GONE);
				photoList = new ArrayList<String>();
			}
			mDetailGalleryAdapter = new DetailGalleryAdapter(this, photoList, false, false);
			pg_headpic.setAdapter(mDetailGalleryAdapter);

			// The title view holds the insert time here, since changeViews hides the house number
			// for ready listings.
			if (!StringUtils.isNullOrEmpty(hdfor.inserttime)) {
				tv_house_No_title.setText(hdfor.inserttime);
			} else {
				tv_house_No_title.setText("");
			}
			if (!StringUtils.isNullOrEmpty(hdfor.prostaus)) {
				tv_state.setText(hdfor.prostaus);
				// Only the unreviewed status keeps the verify button bar; any other status hides
				// it and its divider, and an empty status hides the bar too.
				if ("未审核".equals(hdfor.prostaus)) {
					ll_1button.setVisibility(View.VISIBLE);
				} else {
					ll_1button.setVisibility(View.GONE);
					line_btnup.setVisibility(View.GONE);
				}
			} else {
				ll_1button.setVisibility(View.GONE);
				tv_state.setText("");
			}

			StringBuilder name = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(hdfor.projname)
					&& !StringUtils.isNullOrEmpty(hdfor.district)
					&& !StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html.fromHtml(hdfor.projname
						+ "<font color='#888888'> (" + hdfor.district + "-"
						+ hdfor.comarea + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname)
					&& !StringUtils.isNullOrEmpty(hdfor.district)
					&& StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html
						.fromHtml(hdfor.projname + "<font color='#888888'> ("
								+ hdfor.district + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname)
					&& StringUtils.isNullOrEmpty(hdfor.district)
					&& !StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html
						.fromHtml(hdfor.projname + "<font color='#888888'> ("
								+ hdfor.comarea + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname)
					&& StringUtils.isNullOrEmpty(hdfor.district)
					&& StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(hdfor.projname);
			} else if (StringUtils.isNullOrEmpty(hdfor.projname)) {
				if (StringUtils.isNullOrEmpty(hdfor.district)
						&& StringUtils.isNullOrEmpty(hdfor.comarea)) {
					tv_generality.setText("- -");
				} else {
					tv_generality.setTextColor(this.getResources().getColor(R.color.gray_888));
					// Unlike the formal branch, a page with no project joins district and comarea
					// as "district-comarea" when both exist.
					if (!StringUtils.isNullOrEmpty(hdfor.district)
							&& !StringUtils.isNullOrEmpty(hdfor.comarea)) {
						tv_generality.setText(hdfor.district + "-"+ hdfor.comarea);
					} else if (!StringUtils.isNullOrEmpty(hdfor.district)) {
						tv_generality.setText(hdfor.district);
					} else {
						tv_generality.setText(hdfor.comarea);
					}
				}
			}
			// Ready listings apply no zero checks: a price of "0" is shown as it is, with "万元/套"
			// when no unit is given.
			if (StringUtils.isNullOrEmpty(hdfor.price)) {
				tv_price.setText("- -");
			} else if (StringUtils.isNullOrEmpty(hdfor.pricetypes)) {
				tv_price.setText(hdfor.price + "万元/套");
			} else {
				tv_price.setText(hdfor.price + hdfor.pricetypes);
			}
			if (StringUtils.isNullOrEmpty(hdfor.buildingarea)) {
				tv_area.setText("- -");
			} else if (StringUtils.isNullOrEmpty(hdfor.areatypes)) {
				// The ready area comes from buildingarea, not cardarea, and defaults to "㎡" when
				// no unit is given.
				tv_area.setText(hdfor.buildingarea + "㎡");
			} else {
				tv_area.setText(hdfor.buildingarea + hdfor.areatypes);
			}
			if (StringUtils.isNullOrEmpty(hdfor.room)
					&& StringUtils.isNullOrEmpty(hdfor.hall)
					&& StringUtils.isNullOrEmpty(hdfor.toilet)) {
				tv_room.setText("- -");
			} else {
				StringBuilder builder = new StringBuilder();
				if (!StringUtils.isNullOrEmpty(hdfor.room)) {
					builder.append(hdfor.room + "室");
				}
				if (!StringUtils.isNullOrEmpty(hdfor.hall)) {
					builder.append(hdfor.hall + "厅");
				}
				if (!StringUtils.isNullOrEmpty(hdfor.toilet)) {
					builder.append(hdfor.toilet + "卫");
				}
				tv_room.setText(builder.toString());
			}
			// Shown as "floor/total" with a storey suffix, e.g. "5" and "18" give "5/18层"; only
			// both values empty gives "- -".
			if (StringUtils.isNullOrEmpty(hdfor.floor) && StringUtils.isNullOrEmpty(hdfor.totalfloor)) {
				tv_floor.setText("- -");
			} else {
				tv_floor.setText(hdfor.floor + "/" + hdfor.totalfloor + "层");
			}
			if(!StringUtils.isNullOrEmpty(hdfor.forward)&&!"0".equals(hdfor.forward)){
				tv_orien.setText(hdfor.forward);
			}else {
				tv_orien.setText("- -");
			}
			if(!StringUtils.isNullOrEmpty(hdfor.fitment)&&!"0".equals(hdfor.fitment)){
				tv_decorate.setText(hdfor.fitment);
			}else {
				tv_decorate.setText("- -");
			}
			UtilsLog.e("cj", "hdfor.propertytype === "+hdfor.propertytype);
			if (StringUtils.isNullOrEmpty(hdfor.propertytype)) {
				tv_property.setText("- -");
			}else if("1".equals(hdfor.propertytype)){
				tv_property.setText("商品房");
			}else if("2".equals(hdfor.propertytype)){
				tv_property.setText("房改房");
			}else if("3".equals(hdfor.propertytype)){
				tv_property.setText("经济适用房");
			}else if("4".equals(hdfor.propertytype)){
				tv_property.setText("集体房");
			}else if("5".equals(hdfor.propertytype)){
				tv_property.setText("军产房");
			}else{
				tv_property.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(hdfor.contactperson)) {
				tv_customername.setText(hdfor.contactperson);
			} else {
				tv_customername.setText("- -");
			}

			if (!StringUtils.isNullOrEmpty(hdfor.phone)) {
				// A phone value starting with "http" is an image URL: the number is drawn into
				// iv_customerphone and the manual input row appears so the agent can type and dial
				// it; plain numbers use the text view and the first dial button.
				if(hdfor.phone.startsWith("http")){
					//电话以图片形式返回；
					iv_customerphone.setVisibility(View.VISIBLE);
					rl_inputphone.setVisibility(View.VISIBLE);
					mApp.getRemoteImageManager().download(hdfor.phone,iv_customerphone, R.drawable.pic_loading_offline,null,true);
				}else {
					tv_customerphone.setText(""+hdfor.phone);
					rl_inputphone.setVisibility(View.GONE);
					line_inputphonedown.setVisibility(View.GONE);
					bt_dialphone1.setVisibility(View.VISIBLE);
				}
			} else {
				tv_customerphone.setText("- -");
				bt_dialphone1.setVisibility(View.GONE);
				rl_inputphone.setVisibility(View.GONE);
				line_inputphonedown.setVisibility(View.GONE);
			}
		} else if (houseType_Cooperate.equals(houseType)
				&& StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.salername)
				&& StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.salerphone)) {
			bt_contactweituo.setVisibility(View.GONE);
		}
	}

	private void changePosition(int position) {
		// Restores the previously highlighted dot, then highlights the dot at the new position;
		// getChildAt returns null for positions without a dot, which the null checks absorb.
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn_selected);
		}
	}

	private OnItemSelectedListener onItemSelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Reads the position from the gallery itself rather than from the callback arguments.
			changePosition(pg_headpic.getSelectedItemPosition());
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	// 初始化图片位置的小方块
		private void initImgNum(int count) {

			// 清空原有图片位置的小方块
			ll_imgswitch.removeAllViews();
			// One unhighlighted dot per photo; removeAllViews beforehand keeps reloads from piling
			// up dots.
			for (int i = 0; i < count; i++) {
				ImageView img = new ImageView(mContext);
				img.setImageResource(R.drawable.image_switcher_btn);
				ll_imgswitch.addView(img);
			}
		}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Joins all photo URLs with commas, e.g. [a, b, c] gives "a,b,c", and passes the
			// tapped index so the viewer opens on that image; an empty list does nothing.
			if (photoList.size() > 0) {
				Intent intent = new Intent(mContext, ShowImagesActivity.class);
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < photoList.size(); i++) {
					if (i == photoList.size() - 1) {
						builder.append(photoList.get(i));
					} else {
						builder.append(photoList.get(i) + ",");
					}
				}
				intent.putExtra("housephotourl", builder.toString());
				intent.putExtra("index", position);
				startActivity(intent);
			}
		}
	};

	/**************************************************
	 * 点击右上角的三个点
	 ************************************************/
	
	@Override
	protected void handleHeaderEventRight1(View view) {

		// A new popup, half the screen height tall and built from the fixed labels, is created on
		// each tap, but only for formal listings opened from the listing list;
		// handleHeaderButtonStyle then trims and shows it.
		super.handleHeaderEventRight1(view);
		//仅正式房源且来自房源管理时弹出操作菜单
		if(houseType_Formal.equals(houseType)&&fromList){
			mButtonPopWindow = new ButtonPopWindow(this, 0,getResources().getDisplayMetrics().heightPixels/2, itemsOnClick, "", handleItems_fixed);
			handleHeaderButtonStyle();
		}
		
	}

	/**
	 * 按权限列表设置菜单中各按钮的显示并弹出菜单
	 */
	private void handleHeaderButtonStyle() {
		// Joins the permission labels and shows each fixed button only when its label occurs in
		// the joined text; e.g. permissions for site photos and cancel leave only btn_3 and btn_9.
		// An empty permission list never opens the popup.
		if ((handleItems.length != 0)) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < handleItems.length; i++) {
				builder.append(handleItems[i]);
			}
			String str = builder.toString();
			UtilsLog.e("cj", str);
			if (str.contains(handleItems_fixed[0])) {
				mButtonPopWindow.setVis(R.id.btn_2, 1);
			} else {
				mButtonPopWindow.setVis(R.id.btn_2, 0);
			}
			if (str.contains(handleItems_fixed[1])) {
				mButtonPopWindow.setVis(R.id.btn_3, 1);
			} else {
				mButtonPopWindow.setVis(R.id.btn_3, 0);
			}
			if (str.contains(handleItems_fixed[2])) {
				mButtonPopWindow.setVis(R.id.btn_4, 1);
			} else {
				mButtonPopWindow.setVis(R.id.btn_4, 0);
			}
			if (str.contains(handleItems_fixed[3])) {
				mButtonPopWindow.setVis(R.id.btn_5, 1);
			} else {
				mButtonPopWindow.setVis(R.id.btn_5, 0);
			}
			if (str.contains(handleItems_fixed[4])) {
				mButtonPopWindow.setVis(R.id.btn_6, 1);
			} else {
				mButtonPopWindow.setVis(R.id.btn_6, 0);
			}
			if (str.contains(handleItems_fixed[5])) {
				mButtonPopWindow.setVis(R.id.btn_7, 1);
			} else {
				mButtonPopWindow.setVis(R.id.btn_7, 0);
			}
			if (str.contains(handleItems_fixed[6])) {
				mButtonPopWindow.setVis(R.id.btn_8, 1);
			} else {
				mButtonPopWindow.setVis(R.id.btn_8, 0);
			}
			if (str.contains(handleItems_fixed[7])) {
				mButtonPopWindow.setVis(R.id.btn_9, 1);
			} else {
				mButtonPopWindow.setVis(R.id.btn_9, 0);
			}

			//显示窗口
			mButtonPopWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
		}
		
	}


	/**
	 * 未使用，不做任何操作
	 **/
	private void attenionHouse(String type){
		if(StringUtils.isNullOrEmpty(type)){
		}else {
			if("1".equals(type)){
				
			}else if ("0".equals(type)) {
				
			}
		}
	}
	
	/**
	 * 子界面的回调**/
	@Override
	protected void onActivityResult(int requestCode, int resultCode,	Intent data) {
		// Only a child reply whose data carries "success" true acts; cancelled or empty results
		// change nothing.
		super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case CHECK_HOUSE:
				if (data != null && data.getBooleanExtra("success", false)) {
					UtilsLog.e("cj", data.getBooleanExtra("success", false) +"");
					// A successful verification finishes this page with code 1003 so the opener
					// can refresh its list.
					setResult(1003);
					finish();
				}
				break;
			case MODIFY_HOUSE:
			case ADD_HOUSEPIC:
			case WRITE_FOLLOW:
				if (data != null && data.getBooleanExtra("success", false)) {
					UtilsLog.e("cj", data.getBooleanExtra("success", false) +"zzzzzzzzzzzzz");
					/*操作成功后重新获取数据并刷新界面*/
					tv_open.setText("更多");
					// fillDatas collapses the description again on reload, so the toggle text and
					// arrow are reset to the collapsed state to match.
					iv_open.setBackgroundResource(R.drawable.down_arrow);
					getData();
				}
				break;
			default:
				break;
			}
		
	}
	
	/**
	 * Rebuilds the follow rows from scratch: No 5 caps the count at five, e.g. 12 records show 5,
	 * while any other No shows the whole list.
	 */
	private void addView(ArrayList<InternalFollow> list, int No) {
		ll_genjin.removeAllViews();
		int num;
		// No为5时最多显示5条，否则显示全部
		if (No == 5) {
			if (list.size() < 5) {
				num = list.size();
			} else {
				num = 5;
			}
		} else {
			num = list.size();
		}
		for (int i = 0; i < num; i++) {
			View childView = mInflater.inflate(R.layout.internal_follow_item, null);
			TextView tv_name = (TextView) childView.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) childView.findViewById(R.id.tv_time);
			TextView tv_descrip = (TextView) childView.findViewById(R.id.tv_descrip);
			if (!StringUtils.isNullOrEmpty(list.get(i).userrealname)) {
				tv_name.setText(list.get(i).userrealname);
			} else {
				tv_name.setText("");
			}
			if (!StringUtils.isNullOrEmpty(list.get(i).followtime)) {
				// A time in the "YYYY-MM-DDThh:mm:ss" shape is cut to "MM-DD"; a date part without
				// three dash-separated fields is shown whole, and a time without "T" is shown
				// unchanged.
				if (list.get(i).followtime.contains("T")) {
					// 只显示月-日
					if (list.get(i).followtime.split("T")[0].split("-").length == 3) {
						tv_time.setText(list.get(i).followtime.split("T")[0].split("-")[1] + "-"
								+ list.get(i).followtime.split("T")[0].split("-")[2]);
					} else {
						tv_time.setText(list.get(i).followtime.split("T")[0]);
					}
				} else {
					tv_time.setText(list.get(i).followtime);
				}
			} else {
				tv_time.setText("");
			}
			if (!StringUtils.isNullOrEmpty(list.get(i).followcontent)) {
				tv_descrip.setText(list.get(i).followcontent);
			} else {
				tv_descrip.setText("");
			}
			// Each row uses the shared full-width parameters from initDatas.
			ll_genjin.addView(childView, llp);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog that a still-running task may have left open, so it does not
		// outlive the activity window.
		if(mProcessDialog!=null&&mProcessDialog.isShowing()){
			mProcessDialog.dismiss();
			mProcessDialog=null;
		}
	}
}
