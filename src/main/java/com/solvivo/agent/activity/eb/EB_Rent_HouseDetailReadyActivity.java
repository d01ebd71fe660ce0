/*
 * Shows the detail page of one rental listing in one of two modes, formal or ready, chosen from
 * the source label in the launching intent. onCreate reads the intent, binds the views, shows or
 * hides the sections for the chosen mode, and then getData starts the matching background request.
 * Each request fills the shared mHouseDetailFormalOrReadyCZ object, which fillDatas then draws on
 * screen. For a formal listing the same response also carries the room list and permission flags,
 * and when follow-ups may be shown, a second paged request loads internal follow records before
 * the page is filled. The action buttons open editing, review, photo-upload and follow-up screens;
 * when one of these returns success, this page either reloads or closes.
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
import android.widget.AdapterView;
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
import com.solvivo.agent.activity.DianShang_Rent_FangYuanGuanLi_WriteFollowUpActivity;
import com.solvivo.agent.activity.HouseDynamicState;
import com.solvivo.agent.activity.HouseOwnerPhoseListCZActivity;
import com.solvivo.agent.activity.ShowImagesActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.adapter.DetailGalleryAdapter;
import com.solvivo.agent.entity.HouseDetailFormalOrReadyCZ;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.entity.NewRoom;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.ButtonPopWindow;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.PhotoGallery;
import com.solvivo.agent.widget.SolvivoTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for its own buttons through the single onClick switch below; gallery clicks and
 * gallery selection use separate listener fields instead.
 */
public class EB_Rent_HouseDetailReadyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * ll_modiadd holds the modify, add-viewing and add-photo buttons; judgePermission hides it
	 * when all three buttons end up hidden, and changeViews shows it only for formal listings
	 * opened from a list.
	 */
	private LinearLayout ll_no_inter_follow, ll_genjin, ll_clickmore, ll_imgswitch, ll_open, ll_readyhouse_btbelow,
			ll_formalhouse_btbelow, ll_contactfangdong, ll_modiadd, ll_inter_follow, ll_rooms;
	private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_year, ll_check;
	private EditText et_inputphone;
	private Button bt_contactfangdong, bt_check, bt_dialphone1, bt_dialphone2, bt_modify, bt_adddaikan, bt_addpic;
	private TextView tv_house_No, tv_delegationtypestyle, tv_state, tv_generality, tv_houseinfo, tv_style,
			tv_house_No_title;
	private TextView tv_price, tv_room, tv_oriend, tv_orien;
	private RoomsAdapter mRoomsAdapter;
	/**
	 * Request codes passed to startActivityForResult. In onActivityResult, CHECK_HOUSE closes this
	 * page on success; ADD_HOUSEPIC, WRITE_FOLLOW and MODIFY_HOUSE reload it. PUBLISH_BUSINESS and
	 * PUBLISH_SFB have no case there, so the results of those screens are ignored.
	 */
	private static final int DIALPHONE = 100;
	private static final int CHECK_HOUSE = 101;
	private static final int MODIFY_HOUSE = 102;
	private static final int WRITE_FOLLOW = 103;
	private static final int PUBLISH_BUSINESS = 104;
	private static final int PUBLISH_SFB = 105;
	private static final int ADD_HOUSEPIC = 106;
	private TextView tv_property, tv_area, tv_floord, tv_floor, tv_keyd, tv_key, tv_decorated, tv_decorate;
	private TextView tv_year, tv_facility, tv_writefollow, tv_customername, tv_customerphone;
	private TextView tv_inter_follow_num, tv_headpic_num, tv_clickmore, tv_message_tips, tv_open;
	private SolvivoTextView tv_descri;

	/**
	 * Set only by initIntentData to one of the two mode strings below. If the source extra is
	 * missing or unknown it stays null, and then changeViews, getData and fillDatas all do
	 * nothing.
	 */
	private String houseType;
	private String houseType_Formal = "formal";
	private String houseType_Ready = "ready";
	/* 内部跟进记录页数 */
	private int pageIndex = 1;
	/**
	 * Follow records are requested pageSize at a time. pageIndex is the next page to ask for: it
	 * is reset to 1 on each formal detail load and goes up by one only when fewer records have
	 * been loaded than the server's total count.
	 */
	private int pageSize = 20;
	String pic1 = "http://img1.images.example/zxb/2014_03/02/32/32/pic/003093316100.png";
	String pic2 = "http://img.biud.com.cn/upload/cases/2014-08-08/photos/middle/meishifenggefu2828320140808044605722068613800.jpg";
	String pic3 = "http://img3.3lian.com/2006/002/04/115.jpg";
	String pic4 = "http://e.hiphotos.baidu.com/image/pic/item/5366d0160924ab18937f0dde37fae6cd7a890be9.jpg";
	LinearLayout.LayoutParams params;
	/**
	 * Shared full-width, wrap-content params, reused for every follow row that addView inserts.
	 */
	private LinearLayout.LayoutParams llp;
	private RelativeLayout rl_headpic, pageloadingContainer, rl_open, rl_inputphone;
	private LinearLayout clickReloadLayer;
	private ProgressBar pb_clickmore;
	private ImageView iv_customerphone, iv_open;

	/**
	 * Replaced by an empty instance in each detail task's onPreExecute, so its fields are null
	 * until a load succeeds. It is passed as an extra to the modify, review, owner-contact and
	 * follow screens.
	 */
	private HouseDetailFormalOrReadyCZ mHouseDetailFormalOrReadyCZ;
	/**
	 * Collects the follow records of every page loaded so far. Page 1 clears it first; later pages
	 * are appended only while it holds fewer records than the reported count.
	 */
	private ArrayList<InternalFollow> interFollowList;
	private StringBuilder mBuilder;
	private LayoutInflater mInflater;
	private GetReadyHouseInfoTask mGetReadyHouseInfoTask;
	private GetFormalHouseInfoTask mGetFormalHouseInfoTask;
	private GetFormalHouseInterFollowTask mGetFormalHouseInterFollowTask;
	private Dialog mProcessDialog;
	/**
	 * fillDatas rebuilds this list every time. When it comes from splitting a '|' string it is an
	 * Arrays.asList view of fixed size, so code must replace it rather than add to it.
	 */
	private List<String> photoList;
	private PhotoGallery pg_headpic;
	private DetailGalleryAdapter mDetailGalleryAdapter;
	/**
	 * The page-indicator dot that is highlighted now; changePosition resets it before it
	 * highlights the new one.
	 */
	private ImageView currentImg;
	/**
	 * True until the first detail load succeeds. While it is true, starting a detail task shows
	 * the full-page loading layer; after that, reloads show only the progress dialog.
	 */
	private boolean first = true;
	private View line_btnup, line_inputphonedown, line_nofollowup;
	/**
	 * houseId is sent with every request and passed to every child screen. source is the raw label
	 * from the intent, and the review button reads it again to choose initSource.
	 */
	private String houseId = "", source = "";
	private boolean success = false;

	private ButtonPopWindow mButtonPopWindow;
	/**
	 * Read only for the two formal sources, and true when the extra is absent. When false,
	 * changeViews hides the modify and add bar and judgePermission hides the write-follow link.
	 */
	private boolean fromList;
	private MyListView mylv_rooms;
	/**
	 * Rooms of a formal listing, taken from the detail response list. fillDatas shows them only
	 * when the lease style is the sublet label, and the modify button passes them on as a
	 * Serializable extra.
	 */
	private List<NewRoom> roomList;
	private GridView gv_detailitems;

	// 更多菜单的点击
	View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the popup before routing by button id. Each branch logs an analytics event;
			// the edit and publish branches open the sale publish screen with a different "action"
			// extra.
			mButtonPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_4:// 房源动态
				Intent intent0 = new Intent(mContext, HouseDynamicState.class);
				intent0.putExtra("houseId", houseId);
				startActivity(intent0);
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-房源动态");
				break;
			case R.id.btn_5:// 修改房源信息
				// Edits go through the sale publish screen with action "modify". Its MODIFY_HOUSE
				// result reloads this page through onActivityResult.
				Intent intent1 = new Intent(mContext, EB_Sale_HousePublishActivity.class);
				intent1.putExtra("houseinfo", mHouseDetailFormalOrReadyCZ);
				intent1.putExtra("houseid", houseId);
				intent1.putExtra("action", "modify");
				startActivityForResult(intent1, MODIFY_HOUSE);
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-修改房源信息");
				break;
			case R.id.btn_6:// 写跟进
				Intent intent2 = new Intent(mContext, EB_FollowHouseActivity.class);
				intent2.putExtra("houseID", houseId);
				startActivityForResult(intent2, WRITE_FOLLOW);
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-写跟进");
				break;
			case R.id.btn_7:// 发布到电商前台
				Intent intent3 = new Intent(mContext, EB_Sale_HousePublishActivity.class);
				intent3.putExtra("houseinfo", mHouseDetailFormalOrReadyCZ);
				intent3.putExtra("houseid", houseId);
				intent3.putExtra("action", "eb");
				// The publish results come back under PUBLISH_BUSINESS or PUBLISH_SFB, and
				// onActivityResult has no case for either, so this page does not reload after
				// publishing.
				startActivityForResult(intent3, PUBLISH_BUSINESS);
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-发布到电商前台");
				break;
			case R.id.btn_8:// 发布到搜房帮
				Intent intent4 = new Intent(mContext, EB_Sale_HousePublishActivity.class);
				intent4.putExtra("houseinfo", mHouseDetailFormalOrReadyCZ);
				intent4.putExtra("houseid", houseId);
				intent4.putExtra("action", "bang");
				startActivityForResult(intent4, PUBLISH_SFB);
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-发布到搜房帮");
				break;
			// This button only logs the same event as the one before it and opens nothing.
			case R.id.btn_9:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-发布到搜房帮");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The call order matters. initIntentData must run before initViews, because changeViews
		// inside initViews reads houseType and fromList. initDatas must create the lists and the
		// detail object before getData starts a task whose callbacks use them.
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_house_detail_ready_layout);
		setTitle("房源详情");
		initIntentData();

		initViews();
		initDatas();
		registerListeners();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Starts the request for the current mode. Any task of the same kind that is still running is
	 * cancelled first, so its onPostExecute does not run and only the newest response fills the
	 * shared detail object.
	 */
	private void getData() {
		if (houseType_Formal.equals(houseType)) {
			if (mGetFormalHouseInfoTask != null && mGetFormalHouseInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				mGetFormalHouseInfoTask.cancel(true);
			}
			mGetFormalHouseInfoTask = new GetFormalHouseInfoTask();
			mGetFormalHouseInfoTask.execute();

		} else if (houseType_Ready.equals(houseType)) {
			if (mGetReadyHouseInfoTask != null && mGetReadyHouseInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				mGetReadyHouseInfoTask.cancel(true);
			}
			mGetReadyHouseInfoTask = new GetReadyHouseInfoTask();
			mGetReadyHouseInfoTask.execute();
		}
	}
/****************************************************************************************************/
/**
 * 接收到的是哪个版块的跳转到详情页的
 */
	private void initIntentData() {
		// The source label picks the mode. The two "my" and "area" labels mean formal; the
		// entrusted, collected and imported labels mean ready. Any other label leaves houseType
		// null, and nothing is loaded.
		source = getIntent().getStringExtra("checkid_top");
		if (!StringUtils.isNullOrEmpty(source)) {
			if ("我的房源".equals(source)||"区域房源".equals(source)) {
				houseType = houseType_Formal;
				houseId = getIntent().getStringExtra("houseId");
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-房源管理-房源详情页");
				// Only the formal sources read fromList. Ready listings keep the default false,
				// which no ready-mode branch reads.
				fromList = getIntent().getBooleanExtra("fromList", true);
			} else if ("委托房源".equals(source)) {
				// The three ready sources run the same code here; they differ only in the
				// initSource code that the review button sends (1, 2 or 4).
				houseType = houseType_Ready;
				houseId = getIntent().getStringExtra("houseId");
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-房源开发-房源详情页");
			} else if ("采集房源".equals(source)) {
				houseType = houseType_Ready;
				houseId = getIntent().getStringExtra("houseId");
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-房源开发-房源详情页");
			} else if ("导入房源".equals(source)) {
				houseType = houseType_Ready;
				houseId = getIntent().getStringExtra("houseId");
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-房源开发-房源详情页");
			}
			UtilsLog.e("cj", source + houseType);
		}
	}

	/**
	 * Sets the first visibility of each mode's sections. Later, judgePermission (formal) and
	 * fillDatas (ready review state, phone rows, rooms) override some of these views once data
	 * arrives.
	 */
	private void changeViews() {
		if (houseType_Formal.equals(houseType)) {
			UtilsLog.e("cj", "changeViews   " + houseType);
			tv_houseinfo.setVisibility(View.VISIBLE);
			ll_4.setVisibility(View.VISIBLE);
			ll_contactfangdong.setVisibility(View.VISIBLE);
			ll_check.setVisibility(View.GONE);
			tv_house_No.setVisibility(View.VISIBLE);
			tv_delegationtypestyle.setVisibility(View.VISIBLE);
			tv_style.setVisibility(View.VISIBLE);
			ll_formalhouse_btbelow.setVisibility(View.VISIBLE);
			ll_readyhouse_btbelow.setVisibility(View.GONE);
			// The modify and add bar is shown only when the page was opened from a list.
			// judgePermission can still hide it again after the detail loads.
			if (fromList) {
				ll_modiadd.setVisibility(View.VISIBLE);
			}else {
				ll_modiadd.setVisibility(View.GONE);
			}
			ll_rooms.setVisibility(View.VISIBLE);
		} else if (houseType_Ready.equals(houseType)) {
			tv_houseinfo.setVisibility(View.GONE);
			ll_4.setVisibility(View.GONE);
			ll_contactfangdong.setVisibility(View.GONE);
			ll_check.setVisibility(View.VISIBLE);
			tv_house_No.setVisibility(View.GONE);
			tv_delegationtypestyle.setVisibility(View.GONE);
			tv_style.setVisibility(View.GONE);
			ll_formalhouse_btbelow.setVisibility(View.GONE);
			ll_readyhouse_btbelow.setVisibility(View.VISIBLE);
			ll_rooms.setVisibility(View.GONE);
		}
	}

	/*************************************************************** 初始化布局 **********************************************************************/

	private void initViews() {
		// Binds every view field once. Later methods assume these are non-null, so a layout
		// without any of these ids would fail at first use.
		pg_headpic = (PhotoGallery) findViewById(R.id.pg_headpic);
		tv_headpic_num = (TextView) findViewById(R.id.tv_headpic_num);
		tv_house_No_title = (TextView) findViewById(R.id.tv_house_No_title);
		tv_house_No = (TextView) findViewById(R.id.tv_house_No);
		tv_delegationtypestyle = (TextView) findViewById(R.id.tv_delegationtypestyle);
		tv_style = (TextView) findViewById(R.id.tv_style);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_generality = (TextView) findViewById(R.id.tv_generality);
		tv_houseinfo = (TextView) findViewById(R.id.tv_houseinfo);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_oriend = (TextView) findViewById(R.id.tv_oriend);
		tv_orien = (TextView) findViewById(R.id.tv_orien);
		tv_property = (TextView) findViewById(R.id.tv_property);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_floord = (TextView) findViewById(R.id.tv_floord);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_keyd = (TextView) findViewById(R.id.tv_keyd);
		tv_key = (TextView) findViewById(R.id.tv_key);
		tv_decorated = (TextView) findViewById(R.id.tv_decorated);
		tv_decorate = (TextView) findViewById(R.id.tv_decorate);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_facility = (TextView) findViewById(R.id.tv_facility);
		tv_descri = (SolvivoTextView) findViewById(R.id.tv_descri);
		tv_open = (TextView) findViewById(R.id.tv_open);
		tv_inter_follow_num = (TextView) findViewById(R.id.tv_inter_follow_num);
		tv_writefollow = (TextView) findViewById(R.id.tv_writefollow);
		tv_message_tips = (TextView) findViewById(R.id.tv_message_tips);
		tv_clickmore = (TextView) findViewById(R.id.tv_clickmore);

		tv_customername = (TextView) findViewById(R.id.tv_customername);
		tv_customerphone = (TextView) findViewById(R.id.tv_customerphone);
		bt_contactfangdong = (Button) findViewById(R.id.bt_contactfangdong);
		bt_check = (Button) findViewById(R.id.bt_check);
		bt_dialphone1 = (Button) findViewById(R.id.bt_dialphone1);
		bt_dialphone2 = (Button) findViewById(R.id.bt_dialphone2);
		
		ll_no_inter_follow = (LinearLayout) findViewById(R.id.ll_no_inter_follow);
		clickReloadLayer = (LinearLayout) findViewById(R.id.clickReloadLayer);
		ll_inter_follow = (LinearLayout) findViewById(R.id.ll_inter_follow);
		ll_genjin = (LinearLayout) findViewById(R.id.ll_genjin);
		ll_clickmore = (LinearLayout) findViewById(R.id.ll_clickmore);
		ll_open = (LinearLayout) findViewById(R.id.ll_open);
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		ll_year = (LinearLayout) findViewById(R.id.ll_year);
		ll_contactfangdong = (LinearLayout) findViewById(R.id.ll_contactfangdong);
		ll_formalhouse_btbelow = (LinearLayout) findViewById(R.id.ll_formalhouse_btbelow);
		ll_readyhouse_btbelow = (LinearLayout) findViewById(R.id.ll_readyhouse_btbelow);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		ll_4 = (LinearLayout) findViewById(R.id.ll_4);
		et_inputphone = (EditText) findViewById(R.id.et_inputphone);
		iv_customerphone = (ImageView) findViewById(R.id.iv_customerphone);
		pageloadingContainer = (RelativeLayout) findViewById(R.id.pageloadingContainer);

		rl_open = (RelativeLayout) findViewById(R.id.rl_open);
		rl_inputphone = (RelativeLayout) findViewById(R.id.rl_inputphone);
		rl_headpic = (RelativeLayout) findViewById(R.id.rl_headpic);
		pb_clickmore = (ProgressBar) findViewById(R.id.pb_clickmore);
		iv_open = (ImageView) findViewById(R.id.iv_open);
		line_btnup = findViewById(R.id.line_btnup);
		line_inputphonedown = findViewById(R.id.line_inputphonedown);
		line_nofollowup = findViewById(R.id.line_nofollowup);
		ll_modiadd = (LinearLayout) findViewById(R.id.ll_modiadd);
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
		ll_rooms = (LinearLayout) findViewById(R.id.ll_rooms);
		mylv_rooms = (MyListView) findViewById(R.id.mylv_rooms);
		bt_modify = (Button) findViewById(R.id.bt_modify);
		bt_adddaikan = (Button) findViewById(R.id.bt_adddaikan);
		bt_addpic = (Button) findViewById(R.id.bt_addpic);
		// Must run last, because it sets the visibility of views found above.
		changeViews();
	}

	/*************************************************************** 初始化数据 **********************************************************************/

	private void initDatas() {
		first = true;
		//设置头图高度
		if(UtilsVar.screenWidth!=0){
		// The header gallery is given a height of two thirds of the screen width; for example,
		// 1080 gives 720. When screenWidth is still 0 the layout's own height is kept.
		rl_headpic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UtilsVar.screenWidth * 2 / 3));
		}
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		photoList = new ArrayList<String>();
		mBuilder = new StringBuilder();
		interFollowList = new ArrayList<InternalFollow>();
		mHouseDetailFormalOrReadyCZ = new HouseDetailFormalOrReadyCZ();
		// These placeholder tasks are never executed as they are; getData always creates and runs
		// new instances.
		mGetFormalHouseInfoTask = new GetFormalHouseInfoTask();
		mGetReadyHouseInfoTask = new GetReadyHouseInfoTask();
		roomList = new ArrayList<NewRoom>();
	}

	/*************************************************************** 注册监听 **********************************************************************/

	private void registerListeners() {
		// Both reload layers, both expand controls and the load-more row route to onClick. The
		// gallery gets separate click and selection listeners.
		bt_contactfangdong.setOnClickListener(this);
		bt_check.setOnClickListener(this);
		tv_writefollow.setOnClickListener(this);
		bt_dialphone1.setOnClickListener(this);
		bt_dialphone2.setOnClickListener(this);
		pageloadingContainer.setOnClickListener(this);
		clickReloadLayer.setOnClickListener(this);
		rl_open.setOnClickListener(this);
		ll_open.setOnClickListener(this);
		ll_clickmore.setOnClickListener(this);
		pg_headpic.setOnItemClickListener(onItemClickListener);
		pg_headpic.setOnItemSelectedListener(onItemSelectedListener);
		bt_modify.setOnClickListener(this);
		bt_adddaikan.setOnClickListener(this);
		bt_addpic.setOnClickListener(this);
	}
	
	
	/********************************************************************
	 * 判断权限
	 **************************************************************************/
	private void judgePermission(HouseDetailFormalOrReadyCZ hdfr) {
		// Each permission flag counts only when it equals "1"; a null, empty or other value hides
		// the control.
		if (!StringUtils.isNullOrEmpty(hdfr.canupdatehouse) && "1".equals(hdfr.canupdatehouse)) {
			// 修改房源
			bt_modify.setVisibility(View.VISIBLE);
		} else {
			bt_modify.setVisibility(View.GONE);
		}
		// The owner-contact row and the divider above the buttons are shown or hidden together.
		if (!StringUtils.isNullOrEmpty(hdfr.isshowcallowner) && "1".equals(hdfr.isshowcallowner)) {
			// 联系房东
			ll_contactfangdong.setVisibility(View.VISIBLE);
			line_btnup.setVisibility(View.VISIBLE);		
		} else {
			ll_contactfangdong.setVisibility(View.GONE);
			line_btnup.setVisibility(View.GONE);
		}
		// The write-follow link needs two flags: canshowfollow must permit follow-ups, and
		// canupdatefollow must permit editing them. It is also shown only when the page was opened
		// from a list.
		if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReadyCZ.canshowfollow) && "1".equals(mHouseDetailFormalOrReadyCZ.canshowfollow)) {
			if (!StringUtils.isNullOrEmpty(hdfr.canupdatefollow) && "1".equals(hdfr.canupdatefollow)) {
				// 写跟进
				if (fromList) {
					tv_writefollow.setVisibility(View.VISIBLE);
				}else {
					tv_writefollow.setVisibility(View.GONE);
				}
			} else {
				tv_writefollow.setVisibility(View.GONE);
			}
		}else {
			tv_writefollow.setVisibility(View.GONE);
		}
		// 加带看
		bt_adddaikan.setVisibility(View.GONE);
		// The add-photo button depends on canaddhousephoto. The add-viewing button just above is
		// always hidden, whatever the flags say.
		if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReadyCZ.canaddhousephoto)&&"1".equals(mHouseDetailFormalOrReadyCZ.canaddhousephoto)) {
			// 加图片;
			bt_addpic.setVisibility(View.VISIBLE);
		} else {
			bt_addpic.setVisibility(View.GONE);
		}
		UtilsLog.e("cj", "1111111111");
		// Since add-viewing is always hidden, the bar collapses whenever both modify and add-photo
		// are hidden. This method can hide the bar but never shows it again; only changeViews does
		// that.
		if (bt_modify.getVisibility()==View.GONE && bt_adddaikan.getVisibility()==View.GONE && bt_addpic.getVisibility()==View.GONE) {
			ll_modiadd.setVisibility(View.GONE);
			UtilsLog.e("cj", "2222222");
		}
	}
	
	

	/****************************************************************
	 * 对控件进行监听
	 ***************************************************************************/
	@Override
	public void onClick(View v) {
		// A fresh Intent is created before the switch, and each branch that opens a screen
		// replaces it with one aimed at its target.
		super.onClick(v);
		Intent mIntent = new Intent();
		switch (v.getId()) {
		// The two retry layers fall through to the same branch, and that branch reloads the whole
		// page for the current mode.
		case R.id.pageloadingContainer:
			/* 重新加载是加载页面数据显示空白层 */
		case R.id.clickReloadLayer:
			/* 重新加载是加载内部跟进显示空白层 */
			getData();
			break;
		case R.id.rl_open:
		case R.id.ll_open:
			// The label text itself stores the expanded state. With the "more" label the
			// description is expanded (SetLines(-1) means no limit); otherwise it is clamped back
			// to 4 lines.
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
		case R.id.bt_dialphone1:
			// Calls the number shown in the plain phone text view, which is filled when only the
			// phone field is present.
			IntentUtils.dialPhone(mContext, tv_customerphone.getText().toString().trim());
			break;
		case R.id.bt_dialphone2:
			// Calls whatever is now in the editable phone field, which fillDatas fills when a
			// phone image is present as well.
			IntentUtils.dialPhone(mContext, et_inputphone.getText().toString().trim());
			break;
		case R.id.ll_clickmore:
			// Records 6 to 20 already loaded are shown in full before any new page is fetched.
			// Example: count 12, page 1 gives 12 records, 5 are shown and pageIndex stays 1. A
			// click shows all 12 and marks the list as fully loaded.
			if (interFollowList.size() > 5 && interFollowList.size() < 21) {
				addView(interFollowList, 20);
				// pageIndex is still 1 only if the first page already held every record, so
				// nothing more exists on the server.
				if (pageIndex == 1) {
					tv_clickmore.setText("已加载全部");
					ll_clickmore.setClickable(false);
				} else {
					tv_clickmore.setText("点击加载更多");
					ll_clickmore.setClickable(true);
					// Example: count 45. Page 1 gives 20 and pageIndex becomes 2. This click shows
					// all 20 and fetches page 2 in the same step, because the loaded list holds
					// exactly one full page.
					if (interFollowList.size() == 20) {
						if (mGetFormalHouseInterFollowTask != null
								&& mGetFormalHouseInterFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
							mGetFormalHouseInterFollowTask.cancel(true);
						}
						mGetFormalHouseInterFollowTask = new GetFormalHouseInterFollowTask();
						mGetFormalHouseInterFollowTask.execute();
					}
				}
			} else {
				// With 5 or fewer records, or more than 20, a click fetches the next page
				// directly. Example: with 40 of 45 loaded it fetches page 3, and the records it
				// returns bring the total to 45.
				if (mGetFormalHouseInterFollowTask != null
						&& mGetFormalHouseInterFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
					mGetFormalHouseInterFollowTask.cancel(true);
				}
				mGetFormalHouseInterFollowTask = new GetFormalHouseInterFollowTask();
				mGetFormalHouseInterFollowTask.execute();
			}

			break;
		case R.id.bt_contactfangdong:// 联系房东
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "联系房东");
			// The owner-contact screen reports back under the WRITE_FOLLOW code, so a successful
			// result reloads this page like a written follow-up does.
			mIntent = new Intent(mContext, HouseOwnerPhoseListCZActivity.class);
			mIntent.putExtra("detailFormalOrReadyCZ", mHouseDetailFormalOrReadyCZ);
			mIntent.putExtra("houseID", houseId);
			startActivityForResult(mIntent, WRITE_FOLLOW);
			break;
		case R.id.bt_check:// 去审核
			mIntent = new Intent(mContext, EB_Rent_FangYuanKaiFa_ShenHeActivity.class);
			mIntent.putExtra("entity", mHouseDetailFormalOrReadyCZ);
			mIntent.putExtra("hosueId", houseId);
			// Turns the source label into the initSource code the review screen expects. An
			// unknown source sends no initSource extra.
			if ("委托房源".equals(source)) {
				mIntent.putExtra("initSource", "1");
			}else if ("采集房源".equals(source)) {
				mIntent.putExtra("initSource", "2");
			}else if ("导入房源".equals(source)) {
				mIntent.putExtra("initSource", "4");
			}
			startActivityForResult(mIntent, CHECK_HOUSE);
			break;
		case R.id.bt_addpic:// 加图片
			// isSale is false because this is the rental upload flow. Its ADD_HOUSEPIC result
			// reloads the page, including the header photos.
			mIntent = new Intent(mContext, EB_Rent_HouseImgUpLoadActivity.class);
			mIntent.putExtra("isSale", false);
			mIntent.putExtra("houseID", houseId);
			startActivityForResult(mIntent, ADD_HOUSEPIC);
			break;
		case R.id.bt_adddaikan://加带看
			mIntent = new Intent(mContext, EB_Rent_AddNewOrderActivity.class);
			// Copies listing facts out of the detail object, so the fields are null if the detail
			// has not loaded yet. The button is always hidden by judgePermission, so this branch
			// runs only when the view is made visible some other way.
			mIntent.putExtra("hashose", true);
			mIntent.putExtra("comarea", mHouseDetailFormalOrReadyCZ.comarea);
			mIntent.putExtra("projname", mHouseDetailFormalOrReadyCZ.projname);
			mIntent.putExtra("price", mHouseDetailFormalOrReadyCZ.price);
			mIntent.putExtra("pricetype", mHouseDetailFormalOrReadyCZ.pricetype);
			mIntent.putExtra("cardarea", mHouseDetailFormalOrReadyCZ.buildarea);
			mIntent.putExtra("cardareaunit", mHouseDetailFormalOrReadyCZ.buildareaunit);
			mIntent.putExtra("room", mHouseDetailFormalOrReadyCZ.room);
			mIntent.putExtra("hall", mHouseDetailFormalOrReadyCZ.hall);
			mIntent.putExtra("forward", mHouseDetailFormalOrReadyCZ.forward);
			mIntent.putExtra("isKey", mHouseDetailFormalOrReadyCZ.haskey);
			mIntent.putExtra("isfrom", "zu");
			mIntent.putExtra("houseid", houseId);
			startActivity(mIntent);
			break;
		case R.id.bt_modify:// 修改房源
			mIntent = new Intent(mContext, EB_Rent_HouseAddEditActivity.class);
			mIntent.putExtra("houseinfo", mHouseDetailFormalOrReadyCZ);
			// The room list is passed as Serializable so that the editor receives the rooms along
			// with the listing.
			mIntent.putExtra("roomList", (Serializable)roomList);
			mIntent.putExtra("houseID", houseId);
			mIntent.putExtra("action", "modify");
			mIntent.putExtra("isAdd", false);
			startActivityForResult(mIntent, MODIFY_HOUSE);
			break;
		case R.id.tv_writefollow:// 写跟进
			// isforce false is passed to the follow-up screen. A successful WRITE_FOLLOW result
			// reloads the detail and resets follow paging to page 1.
			mIntent = new Intent(mContext, DianShang_Rent_FangYuanGuanLi_WriteFollowUpActivity.class);
			mIntent.putExtra("houseinfo", mHouseDetailFormalOrReadyCZ);
			mIntent.putExtra("houseID", houseId);
			mIntent.putExtra("isforce", false);
			startActivityForResult(mIntent, WRITE_FOLLOW);
			break;
		default:
			break;
		}
	}

	/*************************************************************** 更新界面 **********************************************************************/
	private void fillDatas(HouseDetailFormalOrReadyCZ hdfor) {
		// Draws one loaded detail object for the current mode. The formal branch reads
		// pictureurls, house number, lease style and the permission-free fields; the ready branch
		// reads photourl, review state and the owner's phone.
		photoList = new ArrayList<String>();
		if (houseType_Formal.equals(houseType)) {
			if (!StringUtils.isNullOrEmpty(hdfor.pictureurls)) {
				// A '|' in the string means several URLs; otherwise the whole string is one URL.
				// Example: "a|b|c" gives 3 photos, a "total 3" caption and 3 indicator dots.
				if (hdfor.pictureurls.contains("|")) {
					photoList = Arrays.asList(hdfor.pictureurls.split("\\|"));
				} else {
					photoList.add(hdfor.pictureurls);
				}
				tv_headpic_num.setText("共" + photoList.size() + "张");
				rl_headpic.setVisibility(View.VISIBLE);
				initImgNum(photoList.size());
			}else {
				rl_headpic.setVisibility(View.GONE);
				photoList = new ArrayList<String>();
			}
			// 设置 photoGallery
			mDetailGalleryAdapter = new DetailGalleryAdapter(this, photoList, false, false);
			// A new adapter is set on every fill, even when photoList is empty, so a reload that
			// returns fewer photos does not leave old ones in the gallery.
			pg_headpic.setAdapter(mDetailGalleryAdapter);
			/** 房源编号 */
			if (!StringUtils.isNullOrEmpty(hdfor.houseid)) {
				tv_house_No.setText(hdfor.houseid);
			} else {
				tv_house_No.setText("- -");
			}
			/** 委托类型（无的话不显示） */
			if (!StringUtils.isNullOrEmpty(hdfor.delegationtype)) {
				tv_delegationtypestyle.setText("[" + hdfor.delegationtype + "]");
			} else {
				tv_delegationtypestyle.setText("");
			}
			/** 分租整租的标记（无的话不显示） */
			if (!StringUtils.isNullOrEmpty(hdfor.leasestyle)) {
				tv_style.setText("[" + hdfor.leasestyle + "]");
				// The room list is shown only for the sublet lease style and only when the detail
				// response returned at least one room. Any other style, or no style, hides it.
				if ("分租".equals(hdfor.leasestyle)) {
					// 判断是否含有房间列表 有-->显示
					if (roomList != null && roomList.size() > 0) {
						ll_rooms.setVisibility(View.VISIBLE);
						mRoomsAdapter = new RoomsAdapter(mContext, roomList);
						mylv_rooms.setAdapter(mRoomsAdapter);
					} else {
						ll_rooms.setVisibility(View.GONE);
					}
				} else {
					ll_rooms.setVisibility(View.GONE);
				}
			} else {
				ll_rooms.setVisibility(View.GONE);
				tv_style.setText("");
			}
			/** 房源状态（无的话不显示） */
			if (!StringUtils.isNullOrEmpty(hdfor.housestatusdesc)) {
				tv_state.setText("[" + hdfor.housestatusdesc + "]");
			} else {
				tv_state.setText("");
			}
			/** 详细地址 */
			StringBuilder mBuilder = new StringBuilder();
			// The project name is black, and district and trade area are grey in brackets.
			// Example: project P, district D, area A gives "P (D-A)". With only D it gives "P
			// (D)"; with P alone no brackets appear.
			if (!StringUtils.isNullOrEmpty(hdfor.projname) && !StringUtils.isNullOrEmpty(hdfor.district)
					&& !StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html.fromHtml(hdfor.projname + "<font color='#888888'> (" + hdfor.district + "-"
						+ hdfor.comarea + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname) && !StringUtils.isNullOrEmpty(hdfor.district)
					&& StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html.fromHtml(hdfor.projname + "<font color='#888888'> (" + hdfor.district + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname) && StringUtils.isNullOrEmpty(hdfor.district)
					&& !StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html.fromHtml(hdfor.projname + "<font color='#888888'> (" + hdfor.comarea + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname) && StringUtils.isNullOrEmpty(hdfor.district)
					&& StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(hdfor.projname);
			}  else if (StringUtils.isNullOrEmpty(hdfor.projname)) {
				if (StringUtils.isNullOrEmpty(hdfor.district) && StringUtils.isNullOrEmpty(hdfor.comarea)) {
					tv_generality.setText("- -");
				} else {
					// Without a project name the line is turned grey as a whole and shows the
					// district, or else the area. The color is not reset on a later fill.
					tv_generality.setTextColor(getResources().getColor(R.color.gray_888));
					if (!StringUtils.isNullOrEmpty(hdfor.district)) {
						tv_generality.setText(hdfor.district);
					} else {
						tv_generality.setText(hdfor.comarea);
					}
				}
			}
			/** 楼栋号、单元、室 */
			StringBuilder builder;
			builder = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(hdfor.buildingnumber)) {
				builder.append(hdfor.buildingnumber + "号楼  ");
			}
			if (!StringUtils.isNullOrEmpty(hdfor.unitnumber)) {
				builder.append(hdfor.unitnumber + "单元  ");
			}
			if (!StringUtils.isNullOrEmpty(hdfor.housenumber)) {
				builder.append(hdfor.housenumber + "室");
			}
			// Only the parts that exist are joined. Example: building 3, unit 2 and house 501 give
			// "3号楼  2单元  501室"; with no parts the text is empty, not "- -".
			tv_houseinfo.setText(builder.toString());
			/** 价格@ 价格类型 */
			if (StringUtils.isNullOrEmpty(hdfor.price) && StringUtils.isNullOrEmpty(hdfor.pricetype)) {
				tv_price.setText("- -");
			} else if (StringUtils.isNullOrEmpty(hdfor.pricetype)) {
				// When there is no price type, a monthly-yuan suffix is added. Example: "3500"
				// becomes "3500元/月". A missing price with a type present still concatenates the
				// null price.
				tv_price.setText(hdfor.price + "元/月");
			} else {
				tv_price.setText(hdfor.price + hdfor.pricetype);
			}
			/** 面积@面积单位 */
			if (StringUtils.isNullOrEmpty(hdfor.buildarea) && StringUtils.isNullOrEmpty(hdfor.buildareaunit)) {
				tv_area.setText("- -");
			} else if (StringUtils.isNullOrEmpty(hdfor.buildareaunit)) {
				// The formal branch adds a "平米" suffix when no unit is given; the ready branch
				// uses "㎡" in the same case.
				tv_area.setText(hdfor.buildarea + "平米");
			} else {
				tv_area.setText(hdfor.buildarea + hdfor.buildareaunit);
			}
			/** 室@厅@卫 */
			if (StringUtils.isNullOrEmpty(hdfor.room) && StringUtils.isNullOrEmpty(hdfor.hall)
					&& StringUtils.isNullOrEmpty(hdfor.toilet)) {
				tv_room.setText("- -");
			} else {
				// Joins only the non-empty counts. Example: room 2, hall 1 and no toilet gives
				// "2室1厅".
				builder = new StringBuilder();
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
			/** 朝向 */
			if (StringUtils.isNullOrEmpty(hdfor.forward)) {
				tv_orien.setText("- -");
			} else if (!StringUtils.isNullOrEmpty(hdfor.forward)&& !"0".equals(hdfor.forward)) {
				// In formal mode "0" counts as no orientation and shows "- -", like an empty
				// value. The decoration field below follows the same rule.
				tv_orien.setText(hdfor.forward);
			} else {
				tv_orien.setText("- -");
			}
			
			/** 装修 */
			if (StringUtils.isNullOrEmpty(hdfor.fitment)) {
				tv_decorate.setText("- -");
			} else if (!StringUtils.isNullOrEmpty(hdfor.fitment)&& !"0".equals(hdfor.fitment)) {
				tv_decorate.setText(hdfor.fitment);
			} else {
				tv_decorate.setText("- -");
			}
			/** 楼层 */
			if (StringUtils.isNullOrEmpty(hdfor.floor) && StringUtils.isNullOrEmpty(hdfor.totalfloor)) {
				tv_floor.setText("- -");
			} else {
				// Shown as floor/total with a floor suffix when either value is present; "- -"
				// appears only when both are empty.
				tv_floor.setText(hdfor.floor + "/" + hdfor.totalfloor + "层");
			}
			/** 是否有钥匙 */
			if (StringUtils.isNullOrEmpty(hdfor.haskey)) {
				tv_key.setText("- -");
			} else if (!StringUtils.isNullOrEmpty(hdfor.haskey)) {
				// Only "1" means the key is held; any other non-empty value shows the no-key text.
				if ("1".equals(hdfor.haskey)) {
					tv_key.setText("有钥匙");
				} else {
					tv_key.setText("无钥匙");
				}
			}
			/** 配套设施 */
			if (StringUtils.isNullOrEmpty(hdfor.macthingfacilities)) {
				tv_facility.setText("- -");
			} else {
				tv_facility.setText(hdfor.macthingfacilities);
			}
			/** 房源描述 */
			if (StringUtils.isNullOrEmpty(hdfor.boardcontent)) {
				tv_descri.SetText("- -");
				ll_open.setVisibility(View.GONE);
			} else {
				// HTML markup is removed before the text is shown. Text longer than 4 lines is
				// clamped to 4 and the expand control appears; shorter text is left unlimited with
				// the control hidden.
				tv_descri.SetText(Html.fromHtml(hdfor.boardcontent).toString().trim());
				if(tv_descri.getLines()>4){
					tv_descri.SetLines(4);
					ll_open.setVisibility(View.VISIBLE);
				}else{
					tv_descri.SetLines(-1);
					ll_open.setVisibility(View.GONE);
				}
			}
		} else if (houseType_Ready.equals(houseType)) {
			// Ready listings keep their photos in photourl rather than pictureurls, and split on
			// '|' the same way.
			if (!StringUtils.isNullOrEmpty(hdfor.photourl)) {
				if (hdfor.photourl.contains("|")) {
					photoList = Arrays.asList(hdfor.photourl.split("\\|"));
				} else {
					photoList.add(hdfor.photourl);
				}
								
				tv_headpic_num.setText("共" + photoList.size() + "张");
				rl_headpic.setVisibility(View.VISIBLE);
				initImgNum(photoList.size());
			}else {
				rl_headpic.setVisibility(View.GONE);
				photoList = new ArrayList<String>();
			}
			// 设置 photoGallery
			mDetailGalleryAdapter = new DetailGalleryAdapter(this, photoList, false, false);
			pg_headpic.setAdapter(mDetailGalleryAdapter);
			/** 采集时间 */
			if (!StringUtils.isNullOrEmpty(hdfor.insertdbtime)) {
				// In ready mode the house-number title slot shows the collection time instead,
				// since changeViews hides the house-number value.
				tv_house_No_title.setText(hdfor.insertdbtime);
			} else {
				tv_house_No_title.setText("");
			}
			/** 是否审核 */
				if (!StringUtils.isNullOrEmpty(hdfor.isreviewlocked) && "false".equals(hdfor.isreviewlocked)) {
					// The review button is offered only when isreviewlocked is the string "false"
					// and reviewstatus is "0". Every other combination hides it along with the
					// divider above the buttons.
					if(!StringUtils.isNullOrEmpty(hdfor.reviewstatus) && "0".equals(hdfor.reviewstatus)){
						ll_check.setVisibility(View.VISIBLE);
					}else{
						ll_check.setVisibility(View.GONE);
						line_btnup.setVisibility(View.GONE);
					}
				} else {
					ll_check.setVisibility(View.GONE);
					line_btnup.setVisibility(View.GONE);
				}
			/** 房源状态 */
			if (!StringUtils.isNullOrEmpty(hdfor.reviewstatus)) {
				// Status codes "0", "1" and "2" each map to a bracketed label; any other value
				// leaves the status blank.
				if ("0".equals(hdfor.reviewstatus)) {
					tv_state.setText("[未审核]");
				} else if ("1".equals(hdfor.reviewstatus)) {
					tv_state.setText("[已审核]");
				} else if ("2".equals(hdfor.reviewstatus)) {
					tv_state.setText("[无效]");
				}else {
					tv_state.setText("");
				}
			} else {
				tv_state.setText("");
			}
			
			/** 详细地址 */
			StringBuilder mBuilder = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(hdfor.projname) && !StringUtils.isNullOrEmpty(hdfor.district)
					&& !StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html.fromHtml(hdfor.projname + "<font color='#888888'> (" + hdfor.district + "-"
						+ hdfor.comarea + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname) && !StringUtils.isNullOrEmpty(hdfor.district)
					&& StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html.fromHtml(hdfor.projname + "<font color='#888888'> (" + hdfor.district + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname) && StringUtils.isNullOrEmpty(hdfor.district)
					&& !StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(Html.fromHtml(hdfor.projname + "<font color='#888888'> (" + hdfor.comarea + ")</font>"));
			} else if (!StringUtils.isNullOrEmpty(hdfor.projname) && StringUtils.isNullOrEmpty(hdfor.district)
					&& StringUtils.isNullOrEmpty(hdfor.comarea)) {
				tv_generality.setText(hdfor.projname);
			}  else if (StringUtils.isNullOrEmpty(hdfor.projname)) {
				if (StringUtils.isNullOrEmpty(hdfor.district) && StringUtils.isNullOrEmpty(hdfor.comarea)) {
					tv_generality.setText("- -");
				} else {
					tv_generality.setTextColor(getResources().getColor(R.color.gray_888));
					// Unlike formal mode, ready mode without a project name can show
					// "district-area" when both are present.
					if (!StringUtils.isNullOrEmpty(hdfor.district) && !StringUtils.isNullOrEmpty(hdfor.comarea)) {
						tv_generality.setText(hdfor.district + "-" + hdfor.comarea);
					} else if (!StringUtils.isNullOrEmpty(hdfor.district)) {
						tv_generality.setText(hdfor.district);
					} else {
						tv_generality.setText(hdfor.comarea);
					}
				}
			}
			/** 价格@ 价格类型 */
			if (StringUtils.isNullOrEmpty(hdfor.price) && StringUtils.isNullOrEmpty(hdfor.pricetype)) {
				tv_price.setText("- -");
			} else if (StringUtils.isNullOrEmpty(hdfor.pricetype)) {
				// Same price rule as in formal mode: a missing price type gets the monthly-yuan
				// suffix.
				tv_price.setText(hdfor.price + "元/月");
			} else {
				tv_price.setText(hdfor.price + hdfor.pricetype);
			}
			/** 面积@面积单位 */
			if (StringUtils.isNullOrEmpty(hdfor.buildarea) && StringUtils.isNullOrEmpty(hdfor.buildareaunit)) {
				tv_area.setText("- -");
			} else if (StringUtils.isNullOrEmpty(hdfor.buildareaunit)) {
				tv_area.setText(hdfor.buildarea + "㎡");
			} else {
				tv_area.setText(hdfor.buildarea + hdfor.buildareaunit);
			}
			/** 室@厅@卫 */
			mBuilder = new StringBuilder();
			if (StringUtils.isNullOrEmpty(hdfor.room) && StringUtils.isNullOrEmpty(hdfor.hall)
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
			/** 朝向 */
			if (StringUtils.isNullOrEmpty(hdfor.forward)) {
				tv_orien.setText("- -");
			} else {
				// In ready mode any non-empty orientation is shown as it is, including "0";
				// decoration is handled the same way below.
				tv_orien.setText(hdfor.forward);
			}
			
			/** 装修 */
			if (StringUtils.isNullOrEmpty(hdfor.fitment)) {
				tv_decorate.setText("- -");
			} else {
				tv_decorate.setText(hdfor.fitment);
			}
			/** 楼层 */
			if (StringUtils.isNullOrEmpty(hdfor.floor) && StringUtils.isNullOrEmpty(hdfor.totalfloor)) {
				tv_floor.setText("- -");
			} else {
				tv_floor.setText(hdfor.floor + "/" + hdfor.totalfloor + "层");
			}
			/** 客户姓名（房东） */
			if (!StringUtils.isNullOrEmpty(hdfor.ownername)) {
				tv_customername.setText(hdfor.ownername);
			} else {
				tv_customername.setText("- -");
			}
			/** 手机号 */
			if (StringUtils.isNullOrEmpty(hdfor.phone) && StringUtils.isNullOrEmpty(hdfor.phoneurl)) {
				// Four cases follow: neither phone nor phone image; both; text only; image only.
				// The input row is shown only in the cases that have an image, and the plain call
				// button is shown only when there is text alone.
				tv_customerphone.setText("- -");
				bt_dialphone1.setVisibility(View.GONE);
				rl_inputphone.setVisibility(View.GONE);
				line_inputphonedown.setVisibility(View.GONE);
				
			} else if (!StringUtils.isNullOrEmpty(hdfor.phone) && !StringUtils.isNullOrEmpty(hdfor.phoneurl)) {
				// The phone text goes into the editable field used by the second call button,
				// while the phone image is downloaded into iv_customerphone with an offline
				// placeholder.
				bt_dialphone1.setVisibility(View.GONE);
				iv_customerphone.setVisibility(View.VISIBLE);
				rl_inputphone.setVisibility(View.VISIBLE);
				et_inputphone.setText(hdfor.phone + "");
				mApp.getRemoteImageManager().download(hdfor.phoneurl, iv_customerphone, R.drawable.pic_loading_offline,null, true);
			} else if (!StringUtils.isNullOrEmpty(hdfor.phone)) {
				// With text only, the number is shown as plain text and the first call button
				// dials it.
				tv_customerphone.setText(hdfor.phone + "");
				rl_inputphone.setVisibility(View.GONE);
				line_inputphonedown.setVisibility(View.GONE);
				bt_dialphone1.setVisibility(View.VISIBLE);
			} else {
				// With an image only, the editable field keeps its old content, so the second call
				// button dials whatever the user types in.
				iv_customerphone.setVisibility(View.VISIBLE);
				rl_inputphone.setVisibility(View.VISIBLE);
				mApp.getRemoteImageManager().download(hdfor.phoneurl, iv_customerphone, R.drawable.pic_loading_offline,null, true);
			}

		}

	}

	/*************************************************************** 切换图片 **********************************************************************/
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Passes every photo URL as a single comma-joined string, together with the tapped
			// position, so the viewer opens on the same photo. Example: [a, b] at position 1 gives
			// "a,b" with index 1.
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

	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Reads the gallery's selected position rather than the callback argument, and moves
			// the highlight to that dot.
			changePosition(pg_headpic.getSelectedItemPosition());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	// 切换图片小标记背景
	private void changePosition(int position) {
		// Unhighlights the previous dot, then highlights the child at the given position. If the
		// position has no matching dot, getChildAt returns null and no dot is highlighted.
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn_selected);
		}
	}

	// 根据图片数量动态添加下面的小标记
	private void initImgNum(int num) {
		// Removes the old dots first so that a reload does not leave extra ones; then adds one
		// unhighlighted dot per photo.
		ll_imgswitch.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.image_switcher_btn);
			ll_imgswitch.addView(img);
		}
	}

	/************************************************************* 页面返回操作 ********************************************************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that carry a true "success" extra have any effect; a cancel or a missing
		// extra leaves the page as it is.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHECK_HOUSE:
			if (data != null && data.getBooleanExtra("success", false)) {
				UtilsLog.e("cj", data.getBooleanExtra("success", false)+"");
				// A successful review closes this page with result code 1006, so the caller can
				// refresh its list.
				setResult(1006);
				finish();
			}
			break;
		case ADD_HOUSEPIC:
		case WRITE_FOLLOW:
		case MODIFY_HOUSE:
			if (data != null && data.getBooleanExtra("success", false)) {
				UtilsLog.e("cj", data.getBooleanExtra("success", false)+"zzzzzzzzzzzzz");
				// The description toggle goes back to its collapsed label before reloading, since
				// fillDatas clamps long text to 4 lines again.
				success = true;
				tv_open.setText("更多");
				iv_open.setBackgroundResource(R.drawable.down_arrow);
				getData();
			}
			break;
		default:
			break;
		}
	}

	/************************************************************* 添加内部跟进 ********************************************************************/

	private void addView(ArrayList<InternalFollow> list, int No) {
		TextView tv_name, tv_time, tv_descrip;
		// Rebuilds the whole follow section each time rather than appending to it. No == 5 shows
		// at most the first 5 records; any other value shows every loaded record.
		ll_genjin.removeAllViews();
		int num = 5;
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
			tv_name = (TextView) childView.findViewById(R.id.tv_name);
			tv_time = (TextView) childView.findViewById(R.id.tv_time);
			tv_descrip = (TextView) childView.findViewById(R.id.tv_descrip);

			if (!StringUtils.isNullOrEmpty(list.get(i).userrealname)) {
				tv_name.setText(list.get(i).userrealname);
			} else {
				tv_name.setText("");
			}

			if (!StringUtils.isNullOrEmpty(list.get(i).inserttime)) {
				// ISO-like times keep only the date part before "T". When that part splits on "-"
				// into three fields, only the last two (month-day) are shown; otherwise the date
				// part is shown unchanged.
				if (list.get(i).inserttime.contains("T")) {
					if (list.get(i).inserttime.split("T")[0].split("-").length == 3) {
						tv_time.setText(list.get(i).inserttime.split("T")[0].split("-")[1] + "-"
								+ list.get(i).inserttime.split("T")[0].split("-")[2]);
					} else {
						tv_time.setText(list.get(i).inserttime.split("T")[0]);
					}
				} else {
					tv_time.setText(list.get(i).inserttime);
				}
			} else {
				tv_time.setText("");
			}

			if (!StringUtils.isNullOrEmpty(list.get(i).followcontent)) {
				tv_descrip.setText(list.get(i).followcontent);
			} else {
				tv_descrip.setText("");
			}
			// Each inflated row is added with the shared full-width params.
			ll_genjin.addView(childView, llp);
		}
	}

	/*************************************************** 获取租房准客户房源页面信息 *****************************************************************/
	private class GetReadyHouseInfoTask extends AsyncTask<Void, Void, HouseDetailFormalOrReadyCZ> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The full-page loading layer covers only the first load; later reloads leave the
			// content visible under the progress dialog.
			if (first) {
				pageloadingContainer.setVisibility(View.VISIBLE);
			} else {
				pageloadingContainer.setVisibility(View.GONE);
			}
			clickReloadLayer.setVisibility(View.GONE);
			if (!EB_Rent_HouseDetailReadyActivity.this.isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");

			// Clears the shared detail object before the request, so a failed load leaves it empty
			// instead of holding stale data.
			mHouseDetailFormalOrReadyCZ = new HouseDetailFormalOrReadyCZ();
		}

		@Override
		protected HouseDetailFormalOrReadyCZ doInBackground(Void... params) {
			HouseDetailFormalOrReadyCZ result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				// Ready listings use the GetHouseDetailByID message, with the user's verify code,
				// agent and city taken from the app's user info.
				pairs.put("messagename", "GetHouseDetailByID");
				pairs.put("Id", houseId);
				pairs.put("VerifyCode", mApp.getUserInfo().verifycode);
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);

				// Any parsing or network exception is swallowed and produces null, which
				// onPostExecute treats as a network failure.
				result = AgentApi.getBeanByPullXml(pairs, HouseDetailFormalOrReadyCZ.class);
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
		protected void onPostExecute(HouseDetailFormalOrReadyCZ result) {
			super.onPostExecute(result);
			if (result != null) {
				// The server marks success with result "1". Any other value shows the server's
				// message and brings back the retry layer.
				if ("1".equals(result.result)) {
					mHouseDetailFormalOrReadyCZ = result;
					first = false;
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					fillDatas(mHouseDetailFormalOrReadyCZ);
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
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
				if (mProcessDialog != null) {
					mProcessDialog.dismiss();
				}
			}
		}
	}

	/***************************************************** 获取租房正式房源内部跟进 *****************************************************************/

	private class GetFormalHouseInterFollowTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the load-more row in its loading state and hides the empty-state block while
			// the page is fetched.
			ll_clickmore.setVisibility(View.VISIBLE);
			ll_clickmore.setClickable(true);
			pb_clickmore.setVisibility(View.VISIBLE);
			ll_no_inter_follow.setVisibility(View.GONE);
			tv_clickmore.setText("正在加载...");
		}

		@Override
		protected Object doInBackground(Void... params) {

			QueryResult2<InternalFollow> qr = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetFollowList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("houseId", houseId);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			// Pages are 1-based and sized by pageSize, so page n covers records (n-1)*20+1 to
			// n*20.
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(pageSize));

			try {
				// Records are read from leasefollowdetaildto elements into InternalFollow objects;
				// an exception leaves qr null.
				qr = AgentApi.getQueryResult2ByPullXml(map, "leasefollowdetaildto", InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return qr;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			pb_clickmore.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			QueryResult2<InternalFollow> qr = (QueryResult2<InternalFollow>) result;
			// Also dismisses the progress dialog that the formal detail task left open when it
			// started this task.
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(qr.result)&&"1".equals(qr.result)) {
					// On the first page the detail is drawn here instead of in the detail task, so
					// the listing and its follow-ups appear together.
					if (1 == pageIndex) {
						fillDatas(mHouseDetailFormalOrReadyCZ);
					}
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					// The header shows the server's total count, not the number of records loaded.
					tv_inter_follow_num.setText("内部跟进记录（共" + qr.count + "条）");
					if (qr.getList().size() > 0) {
						if (1 == pageIndex) {
							interFollowList.clear();
							// Page 1 replaces the list and shows at most 5 rows, so older records
							// from an earlier load are dropped.
							interFollowList.addAll((ArrayList<InternalFollow>) qr.getList());
							addView(interFollowList, 5);
						} else if (pageIndex > 1) {
							if (!StringUtils.isNullOrEmpty(qr.count)) {
								// Later pages are appended only while the list is below the total,
								// so a page that arrives after everything is loaded is not added
								// twice.
								if (interFollowList.size() < Integer.parseInt(qr.count)) {
									interFollowList.addAll((ArrayList<InternalFollow>) qr.getList());
								}
							}
							addView(interFollowList, 20);
						}
						// Paging continues while loaded < count. When they are equal, the label
						// depends on the band: up to 5 all are visible; 6 to 20 leaves more to
						// expand; above 20 all have been shown.
						if (!StringUtils.isNullOrEmpty(qr.count)) {
							if (interFollowList.size() < Integer.parseInt(qr.count)) {
								pageIndex += 1;
								tv_clickmore.setText("点击加载更多");
								ll_clickmore.setClickable(true);
							} else if (interFollowList.size() == Integer.parseInt(qr.count)) {
								if (interFollowList.size() < 6) {
									tv_clickmore.setText("已加载全部");
									ll_clickmore.setClickable(false);
								} else if (interFollowList.size() > 5 && interFollowList.size() < 21) {
									tv_clickmore.setText("点击加载更多");
									ll_clickmore.setClickable(true);
								} else {
									tv_clickmore.setText("已加载全部");
									ll_clickmore.setClickable(false);
								}

							}
						}

					} else {
						// An empty first page means the listing has no follow-ups: the section is
						// cleared and the empty-state tip is shown. An empty later page only ends
						// paging.
						if (pageIndex == 1) {
							interFollowList.clear();
							ll_genjin.removeAllViews();
							ll_clickmore.setVisibility(View.GONE);
							ll_no_inter_follow.setVisibility(View.VISIBLE);
							line_nofollowup.setVisibility(View.GONE);
							tv_message_tips.setText("该房源暂时没有内部跟进！");
						} else {
							tv_clickmore.setText("已加载全部");
							ll_clickmore.setClickable(false);
						}
					}
				} else {
					// A server error on the first page brings back the retry layer; on later pages
					// only the message is shown.
					if (1 == pageIndex) {
						pageloadingContainer.setVisibility(View.VISIBLE);
						clickReloadLayer.setVisibility(View.VISIBLE);
					}
					Utils.toast(mContext, qr.message);
				}
			} else {
				// A null result on a later page keeps the load-more row clickable so the user can
				// try again.
				if (pageIndex == 1) {
					pageloadingContainer.setVisibility(View.VISIBLE);
					clickReloadLayer.setVisibility(View.VISIBLE);
					Utils.toast(mContext, "网络状况不好，请稍后再试！");
				} else {
					tv_clickmore.setText("点击加载更多");
					ll_clickmore.setClickable(true);
				}
			}
		}	
	}

	/***************************************************** 获取租房正式房源页面 *****************************************************************/
	private class GetFormalHouseInfoTask extends AsyncTask<Void, Void, QueryResult3<NewRoom>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same loading rules as the ready task: the full-page layer appears only before the
			// first success.
			if (first) {
				pageloadingContainer.setVisibility(View.VISIBLE);
			} else {
				pageloadingContainer.setVisibility(View.GONE);
			}
			clickReloadLayer.setVisibility(View.GONE);
			if (!EB_Rent_HouseDetailReadyActivity.this.isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");

			// Reset before the request, because fillHouseDetailFormal copies the response into
			// this object instead of replacing it.
			mHouseDetailFormalOrReadyCZ = new HouseDetailFormalOrReadyCZ();
		}

		@Override
		protected QueryResult3<NewRoom> doInBackground(Void... params) {
			QueryResult3<NewRoom> result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "GetAppLeaseHouseDetail");
				pairs.put("HouseID", houseId);
				pairs.put("verifycode", mApp.getUserInfo().verifycode);
				pairs.put("AgentID", mApp.getUserInfo().agentid);
				pairs.put("City", mApp.getUserInfo().city);
				// 需要解析的节点
				Map<String,Boolean> map = new HashMap<String,Boolean>();
				// Names the header XML nodes the parser should capture into QueryResult3; room
				// entries are parsed separately from appleaseroomdetaildto elements.
				map.put("result", true);
				map.put("message", true);
				map.put("houseid", true);
				map.put("pictureurls", true);
				map.put("delegationtype", true);
				map.put("sequencenumber", true);
				map.put("projname", true);
				map.put("projcode", true);
				map.put("district", true);
				map.put("comarea", true);
				map.put("buildingnumber", true);
				map.put("unitnumber", true);
				map.put("housenumber", true);
				map.put("price", true);
				map.put("pricetype", true);
				map.put("buildarea", true);
				map.put("buildareaunit", true);
				map.put("room", true);
				map.put("hall", true);
				map.put("toilet", true);
				map.put("fitment", true);
				map.put("forward", true);
				map.put("floor", true);
				map.put("totalfloor", true);
				map.put("leasestyle", true);
				map.put("housestatus", true);
				map.put("housestatusdesc", true);
				map.put("macthingfacilities", true);
				map.put("boardcontent", true);
				map.put("ismustfollow", true);
				map.put("isshowcallowner", true);
				map.put("canupdatefollow", true);
				map.put("canupdatehouse", true);
				map.put("canshowfollow", true);
				map.put("cantakelook", true);
				map.put("canaddhousephoto", true);
				map.put("address", true);
				map.put("haskey", true);
				map.put("canupdateroom", true);
				map.put("roomdtocount", true);
				map.put("ownername", true);
				map.put("ownerphone", true);
				// Exceptions are swallowed and give null, which onPostExecute reports as a network
				// failure.
				result = AgentApi.getQueryResultByPullXmlByYxd1(pairs, "appleaseroomdetaildto", NewRoom.class, map);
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
		protected void onPostExecute(QueryResult3<NewRoom> result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					// The response fields must be copied into the shared object first, because
					// judgePermission and fillDatas both read from it.
					fillHouseDetailFormal(result);
					first = false;
					if (houseType_Formal.equals(houseType)) {
						judgePermission(mHouseDetailFormalOrReadyCZ);
						// The room list must be set before fillDatas runs, because fillDatas
						// decides from it whether to show the rooms section.
						roomList = result.getList();
						UtilsLog.e("cj", "roomList.size()  ==  "+roomList.size());
						// When follow-ups are allowed, drawing the page and dismissing the dialog
						// are left to the follow task; otherwise the follow section is hidden and
						// the page is drawn here.
						if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReadyCZ.canshowfollow) && "1".equals(mHouseDetailFormalOrReadyCZ.canshowfollow)) {
							// 加载内部跟进
							pageIndex= 1;
							// Cancels an earlier follow request so that only this page-1 load
							// updates the list.
							if (mGetFormalHouseInterFollowTask != null
									&& mGetFormalHouseInterFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
								mGetFormalHouseInterFollowTask.cancel(true);
							}
							mGetFormalHouseInterFollowTask = new GetFormalHouseInterFollowTask();
							mGetFormalHouseInterFollowTask.execute();
						} else {
							// Without follow permission the whole follow section is hidden, and no
							// follow request is made.
							ll_inter_follow.setVisibility(View.GONE);
							fillDatas(mHouseDetailFormalOrReadyCZ);
							pageloadingContainer.setVisibility(View.GONE);
							clickReloadLayer.setVisibility(View.GONE);
							if (mProcessDialog != null) {
								mProcessDialog.dismiss();
							}
						}
					}else {
						if (mProcessDialog != null) {
							mProcessDialog.dismiss();
						}
						fillDatas(mHouseDetailFormalOrReadyCZ);
						pageloadingContainer.setVisibility(View.GONE);
						clickReloadLayer.setVisibility(View.GONE);
					}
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
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
				if (mProcessDialog != null) {
					mProcessDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Copies each header field of the formal response onto the existing detail object, one field
	 * at a time. Fields that QueryResult3 does not carry keep the values left from the reset in
	 * onPreExecute.
	 */
	private void fillHouseDetailFormal(QueryResult3<NewRoom> qr3) {
		if (qr3 != null) {
			mHouseDetailFormalOrReadyCZ.result = qr3.result;
			mHouseDetailFormalOrReadyCZ.message = qr3.message;
			mHouseDetailFormalOrReadyCZ.houseid = qr3.houseid;//房源编号
			mHouseDetailFormalOrReadyCZ.pictureurls = qr3.pictureurls;
			mHouseDetailFormalOrReadyCZ.delegationtype = qr3.delegationtype;
			mHouseDetailFormalOrReadyCZ.sequencenumber = qr3.sequencenumber;
			mHouseDetailFormalOrReadyCZ.projname = qr3.projname;
			mHouseDetailFormalOrReadyCZ.projcode = qr3.projcode;
			mHouseDetailFormalOrReadyCZ.district = qr3.district;
			mHouseDetailFormalOrReadyCZ.comarea = qr3.comarea;
			mHouseDetailFormalOrReadyCZ.buildingnumber = qr3.buildingnumber;
			mHouseDetailFormalOrReadyCZ.unitnumber = qr3.unitnumber;
			mHouseDetailFormalOrReadyCZ.housenumber = qr3.housenumber;
			mHouseDetailFormalOrReadyCZ.price = qr3.price;
			mHouseDetailFormalOrReadyCZ.pricetype = qr3.pricetype;
			mHouseDetailFormalOrReadyCZ.buildarea = qr3.buildarea;
			mHouseDetailFormalOrReadyCZ.buildareaunit = qr3.buildareaunit;
			mHouseDetailFormalOrReadyCZ.room = qr3.room;
			mHouseDetailFormalOrReadyCZ.hall = qr3.hall;
			mHouseDetailFormalOrReadyCZ.toilet = qr3.toilet;
			mHouseDetailFormalOrReadyCZ.fitment = qr3.fitment;
			mHouseDetailFormalOrReadyCZ.forward = qr3.forward;
			mHouseDetailFormalOrReadyCZ.floor = qr3.floor;
			mHouseDetailFormalOrReadyCZ.totalfloor = qr3.totalfloor;
			mHouseDetailFormalOrReadyCZ.leasestyle = qr3.leasestyle;
			mHouseDetailFormalOrReadyCZ.housestatus = qr3.housestatus;
			mHouseDetailFormalOrReadyCZ.housestatusdesc = qr3.housestatusdesc;
			mHouseDetailFormalOrReadyCZ.macthingfacilities = qr3.macthingfacilities;
			mHouseDetailFormalOrReadyCZ.boardcontent = qr3.boardcontent;
			mHouseDetailFormalOrReadyCZ.ismustfollow = qr3.ismustfollow;
			mHouseDetailFormalOrReadyCZ.isshowcallowner = qr3.isshowcallowner;
			mHouseDetailFormalOrReadyCZ.canupdatefollow = qr3.canupdatefollow;
			mHouseDetailFormalOrReadyCZ.canupdatehouse = qr3.canupdatehouse;
			mHouseDetailFormalOrReadyCZ.canshowfollow = qr3.canshowfollow;
			mHouseDetailFormalOrReadyCZ.cantakelook = qr3.cantakelook;
			mHouseDetailFormalOrReadyCZ.canaddhousephoto = qr3.canaddhousephoto;
			mHouseDetailFormalOrReadyCZ.address = qr3.address;
			mHouseDetailFormalOrReadyCZ.haskey = qr3.haskey;
			mHouseDetailFormalOrReadyCZ.canupdateroom = qr3.canupdateroom;
			mHouseDetailFormalOrReadyCZ.roomdtocount = qr3.roomdtocount;
			mHouseDetailFormalOrReadyCZ.ownername = qr3.ownername;
			mHouseDetailFormalOrReadyCZ.ownerphone = qr3.ownerphone;
			UtilsLog.e("cj", mHouseDetailFormalOrReadyCZ.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still on screen so it is not left attached to a destroyed activity.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
			mProcessDialog = null;
		}
	}

	
	/**
	 * Lists the rooms of a sublet formal listing, one row per NewRoom; tapping a row opens that
	 * room's editor.
	 */
	public class RoomsAdapter extends BaseListAdapter<NewRoom> {

		public RoomsAdapter(Context context, List<NewRoom> values) {
			super(context, values);
			// Keeps the given list in mValues; getItemView reads rows and the last index from it.
			mValues = values;
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			// Reuses the holder stored in the view's tag when a recycled row comes back, so
			// findViewById runs only once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.room, null);

				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NewRoom mNewRoom = mValues.get(position);
			if (mNewRoom != null) {
				if (!StringUtils.isNullOrEmpty(mNewRoom.roomtype)) {
					// Rooms are numbered from 1 on screen. Example: position 0 with type T shows
					// "房间1：T"; without a type, "--" is shown.
					holder.tv_name.setText("房间"+(position+1)+"：" + mNewRoom.roomtype);
				}else {
					holder.tv_name.setText("房间"+(position+1)+"：" + "--");
				}
				if (!StringUtils.isNullOrEmpty(mNewRoom.roomarea)) {
					holder.tv_area.setText(mNewRoom.roomarea + "平米");
				}else {
					holder.tv_area.setText("--");
				}
				if (!StringUtils.isNullOrEmpty(mNewRoom.roomprice)) {
					holder.tv_price.setText(mNewRoom.roomprice + "元/月");
				}else {
					holder.tv_price.setText("--");
				}
				// Hides the divider under the last row only; recycled rows set it again each time,
				// so the last-row state does not carry over.
				if (position==(mValues.size()-1)) {
					holder.line.setVisibility(View.GONE);
				}else {
					holder.line.setVisibility(View.VISIBLE);
				}
				
			}
			// Opens the room editor with action "2", the room id and the listing's canupdateroom
			// flag. Its MODIFY_HOUSE result reloads the detail, including the room list.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UtilsLog.e("cj", "rooms === "+(position+1)+" === "+mNewRoom.roomtype);
					Intent  mIntent = new Intent(mContext, EB_Rent_RoomAddActivity.class);
					mIntent.putExtra("roomid", mNewRoom.roomid);
					mIntent.putExtra("action", "2");
					mIntent.putExtra("canupdateroom", mHouseDetailFormalOrReadyCZ.canupdateroom);
					startActivityForResult(mIntent,MODIFY_HOUSE);
				}
			});
			
			return convertView;

		}

		/**
		 * Caches the row's views. iv_arrow is never bound or read in getItemView.
		 */
		private class ViewHolder {
			private View line;
			private TextView tv_name;
			private ImageView iv_arrow;
			private TextView tv_price;
			private TextView tv_area;
		}
	}
	
	
}
