/*
 * Shows one rental listing to an agent and lets them act on it. A detail request fills an entity,
 * from which the fragment sets header and button visibility, builds the text fields, photo strip
 * and room list, and then, if follow-ups may be shown, starts a paged follow-up request. Shared
 * state carries the house id, the loaded entity, the room and photo lists, the follow-up page
 * counter and one progress dialog between the background tasks. Edit, photo upload, follow-up and
 * room screens are started for a result, and a success flag in that result triggers a reload. The
 * landlord phone popup and the SMS check each make their own request.
 */
package com.solvivo.agent.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BangBrowserActivity;
import com.solvivo.agent.activity.DianShang_Rent_FangYuanGuanLi_WriteFollowUpActivity;
import com.solvivo.agent.activity.SendMsgMultiActivity;
import com.solvivo.agent.activity.ShowImagesActivity;
import com.solvivo.agent.activity.eb.EB_Rent_HosueIdentifyActivity;
import com.solvivo.agent.activity.eb.EB_Rent_HouseAddEditActivity;
import com.solvivo.agent.activity.eb.EB_Rent_HouseImgUpLoadActivity;
import com.solvivo.agent.activity.eb.EB_Rent_RoomAddActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.adapter.DetailGalleryAdapter;
import com.solvivo.agent.adapter.eb.EB_Rent_DongtaiAdapter;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.HouseDetailFormalOrReadyCZ;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.entity.NewRoom;
import com.solvivo.agent.entity.Owner;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.BaseFragment;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.PhotoGallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads data lazily: onCreateView builds the views and marks them ready, and lazyLoad only starts
 * the detail request once the views are ready and the fragment is visible. Every request sends
 * houseId together with the city, agent id and verify code of the logged-in user.
 */
public class EB_Rent_HouseDetailFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	private LinearLayout ll_header_middle;

	private TextView tv_header_left;
	private TextView tv_header_right;
	private TextView tv_header;
	private RelativeLayout rl_detail;
	private DisplayMetrics metrics;
	private LinearLayout ll_imgswitch;
	private TextView tv_headpic_num;
	private RelativeLayout rl_headpic;
	private PhotoGallery pg_headpic;
	private ImageView iv_sfbzf_intro;
	// 顶部正在加载操作
	private RelativeLayout pageloadingContainer;
	/**
	 * One progress dialog shared by the detail, phone and SMS tasks. GetPhoneListTask shows a new
	 * one only while the field is null. The detail task shows one when the field is null or the
	 * held dialog is not showing. CheckSendsmsTask always replaces it.
	 */
	private Dialog mProcessDialog;
	private LinearLayout clickReloadLayer;
	private TextView tv_projname;
	private TextView tv_house_address;
	private TextView tv_house_district;
	private TextView tv_house_num;
	private TextView tv_state;
	private TextView tv_house_price;
	private TextView tv_house_type;
	private TextView tv_house_area;
	private TextView tv_orien;
	private TextView tv_floor;
	private TextView tv_decorate;
	private TextView tv_xianzhuang;
	private TextView tv_isgeduan;
	private TextView tv_isdianti;

	private TextView tv_more;
	private TextView tv_nodata_inter;
	private RelativeLayout pageloadingContainer_inter;
	private LinearLayout clickReloadLayer_inter;
	private MyListView lv_inter;
	private LinearLayout ll_inter_follow;
	private LinearLayout ll_no_inter_follow;
	/**
	 * Request codes for startActivityForResult. onActivityResult handles DIALPHONE, MODIFY_HOUSE,
	 * WRITE_FOLLOW and ADD_HOUSEPIC, and room rows reuse MODIFY_HOUSE, so a saved room edit
	 * reloads the detail too.
	 */
	private static final int WRITE_FOLLOW = 103;
	private static final int ADD_HOUSEPIC = 106;
	private static final int CHECK_HOUSE = 101;
	private static final int MODIFY_HOUSE = 102;
	private static final int PUBLISH_BUSINESS = 104;
	private static final int PUBLISH_SFB=105;
	private static final int DIALPHONE=100;
	private static final int ROOM_EVALUATION=107;
	/**
	 * Index into mValues. initData reads the house id from it, so it must be inside the list's
	 * range.
	 */
	private int position;
	private List<DianShang_MyFangYuan> mValues;
	/**
	 * When true, a listing the agent may edit gets the edit icon in the right header slot. It is
	 * saved in onSaveInstanceState and restored in onCreateView.
	 */
	private boolean fromList;
	/**
	 * Set to true in onCreateView only after initView and initData have run. lazyLoad returns at
	 * once while it is false, so no request touches views that do not exist yet.
	 */
	private boolean isPrepared;
	private PhoneAdapter mPhoneAdapter;
	private EB_Rent_DongtaiAdapter mEB_Rent_DongtaiAdapter;
	private RoomsAdapter mRoomsAdapter;
	private MyListView mylv_rooms;
	private View view;

	/**
	 * Used when the system recreates the fragment. mValues is then null, and houseId and fromList
	 * come only from the saved Bundle.
	 */
	public EB_Rent_HouseDetailFragment() {

	}

	/**
	 * Keeps the caller's listing list and the chosen index. The house id is read from them later,
	 * in initData, not here.
	 */
	public EB_Rent_HouseDetailFragment(Context context, List<DianShang_MyFangYuan> listHouse, int position,
			boolean fromList) {
		mContext = context;
		mValues = listHouse;
		this.position = position;
		this.fromList = fromList;
	}

	private List<NewRoom> roomList;
	/**
	 * Picture URLs of the listing. fillDatas replaces this list on each load, and the gallery
	 * click handler joins it for the image viewer.
	 */
	private List<String> photoList;
	private List<Owner> phoneList;
	private List<InternalFollow> interFollowList;
	private HouseDetailFormalOrReadyCZ mHouseDetailFormalOrReadyCZ;

	private DetailGalleryAdapter mDetailGalleryAdapter;
	/**
	 * One-based page of follow-ups to request next. A successful non-empty page adds one to it,
	 * and lazyLoad and the WRITE_FOLLOW result set it back to 1.
	 */
	private int page = 1;
	private View footmore;
	private ProgressBar pb_loading;

	private String houseId = "";
	/**
	 * Sent as the pageSize parameter of the follow-up request. The footer logic compares against
	 * AgentConstants.PAGE_SIZE instead of this field.
	 */
	private int pageSize = 20;
	private boolean success = false;


	private RelativeLayout rl_photos_video_num;
	private LinearLayout ll_rooms;
	private RelativeLayout rl_addpic_writefollow;
	/**
	 * Mobile web detail address, copied from housedetailwapurl in fillDatas. The more button opens
	 * the browser only when it is not empty.
	 */
	private String Url = "";
	private RelativeLayout rl_headpic_isupload;
	private Button bt_addpic;
	private Button bt_writefollow;
	private Button bt_adddaikan;
	/**
	 * True from initData until the first successful detail load. While true, the detail task shows
	 * the full-page loading container instead of the detail body.
	 */
	private boolean first = false;

	private EB_Rent_HouseDetailFragment mEB_Rent_HouseDetailFragment;
	private GetPhoneListTask mGetPhoneListTask;
	private GetFormalHouseInterFollowTask mGetFormalHouseInterFollowTask;
	private GetFormalHouseInfoTask mGetFormalHouseInfoTask;
	private CheckSendsmsTask checkSendsmsTask;

	private RadioButton rb_sms;
	private RadioButton rb_dail;
	private RadioGroup rg_contact;
	private LinearLayout ll_rg_bottom;
	private ListView lv_popwindow;
	private ImageView iv_eb_rent_pop_right;
	private View eb_rent_popview;
	private ImageView iv_eb_rent_pop_left;
	private TextView tv_facility;
	private TextView tv_zhaohuoqi;
	private Button bt_more_wrap;
	private Button bt_roomevaluation;
	private TextView tv_weituo;
	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UtilsLog.e("zhm", "onCreateView" + houseId);
		// After recreation through the no-argument constructor, these two saved values are the
		// only source of the house id and the list flag.
		if (savedInstanceState != null) {
			houseId = savedInstanceState.getString("houseId");
			fromList = savedInstanceState.getBoolean("fromList");
		}
		// initView must run first, because initData reads metrics and lazyLoad's task touches the
		// views. isPrepared is set just before lazyLoad so that its guard can pass on this first
		// call.
		initView();
		initData();
		isPrepared = true;
		lazyLoad();
		// Listeners are attached after lazyLoad has started the request. The request runs on a
		// background thread, so its results reach views that already have listeners.
		registerListener();
		return view;
	}

	/**
	 * Each time the fragment becomes visible, the room, photo, phone and follow-up lists are
	 * replaced with empty lists before any newer data fills them.
	 */
	protected void onVisible() {
		UtilsLog.e("zhm", "onVisible");
		super.onVisible();
		initVariety();
	}

	/**
	 * 给监听赋值的方法
	 * */
	private void registerListener() {
		UtilsLog.e("zhm", "registerListener");
		// Clicks go to onClick. Follow-up list rows go to ItemClick, where only the footer row
		// matters, and gallery items go to onItemClickListener, which opens the image viewer.
		bt_roomevaluation.setOnClickListener(this);
		rb_dail.setOnClickListener(this);
		rb_sms.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		lv_inter.setOnItemClickListener(ItemClick);
		pg_headpic.setOnItemClickListener(onItemClickListener);
		pageloadingContainer.setOnClickListener(this);
		clickReloadLayer.setOnClickListener(this);
		bt_writefollow.setOnClickListener(this);
		rl_headpic_isupload.setOnClickListener(this);
		pageloadingContainer_inter.setOnClickListener(this);
		clickReloadLayer_inter.setOnClickListener(this);
		bt_more_wrap.setOnClickListener(this);
	}

	/** 第一次加载房源 */
	/** 之后的页面刷新 */
	public void getData() {
		UtilsLog.e("zhm", "正式房源异步执行");
		// A detail request still running is cancelled, so only the newest task fills the views and
		// two loads do not race on shared fields.
		if (mGetFormalHouseInfoTask != null && mGetFormalHouseInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetFormalHouseInfoTask.cancel(true);
		}
		mGetFormalHouseInfoTask = new GetFormalHouseInfoTask();
		mGetFormalHouseInfoTask.execute();
		UtilsLog.e("zhm", "正式房源异步任务");
	}

	/**
	 * 对界面控件的实例化
	 * */
	private void initView() {
		// Inflated without a parent. The returned tree is the one onCreateView hands back, and
		// every other view is looked up from it.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.eb_rent_fangyuanxiangqingfragment, null);
		ll_header_left = (LinearLayout) view.findViewById(R.id.ll_header_left);
		tv_header_left = (TextView) view.findViewById(R.id.tv_header_left);
		tv_header = (TextView) view.findViewById(R.id.tv_header_middle);
		ll_header_right = (LinearLayout) view.findViewById(R.id.ll_header_right);
		tv_header_right = (TextView) view.findViewById(R.id.tv_header_right);
		iv_sfbzf_intro = (ImageView) view.findViewById(R.id.iv_sfbzf_intro);
		ll_header_middle = (LinearLayout) view.findViewById(R.id.ll_header_middle);

		rl_headpic_isupload = (RelativeLayout) view.findViewById(R.id.rl_headpic_isupload);

		rl_photos_video_num = (RelativeLayout) view.findViewById(R.id.rl_photos_video_num);
		// The right header text is hidden while its container is shown. The detail task later
		// decides whether the container stays, showing the edit icon, or is hidden.
		tv_header_right.setVisibility(View.GONE);
		ll_header_right.setVisibility(View.VISIBLE);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_middle.setVisibility(View.VISIBLE);

		tv_header_left.setText("返回");
		tv_header.setText("房源详情");

		rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
		ll_rg_bottom = (LinearLayout) view.findViewById(R.id.ll_rg_bottom);
		ll_imgswitch = (LinearLayout) view.findViewById(R.id.ll_imgswitch);
		rl_headpic = (RelativeLayout) view.findViewById(R.id.rl_headpic);
		pg_headpic = (PhotoGallery) view.findViewById(R.id.pg_headpic);
		tv_headpic_num = (TextView) view.findViewById(R.id.tv_headpic_num);
		tv_projname = (TextView) view.findViewById(R.id.tv_projname);
		tv_house_district = (TextView) view.findViewById(R.id.tv_house_district);
		tv_house_address = (TextView) view.findViewById(R.id.tv_house_address);
		tv_house_num = (TextView) view.findViewById(R.id.tv_house_num);
		tv_rentstyle = ((TextView) view.findViewById(R.id.tv_rentstyle));
		tv_state = (TextView) view.findViewById(R.id.tv_state);
		tv_house_price = (TextView) view.findViewById(R.id.tv_house_price);
		tv_house_type = (TextView) view.findViewById(R.id.tv_house_type);
		tv_house_area = (TextView) view.findViewById(R.id.tv_house_area);

		tv_orien = (TextView) view.findViewById(R.id.tv_orien);
		tv_floor = (TextView) view.findViewById(R.id.tv_floor);
		tv_decorate = (TextView) view.findViewById(R.id.tv_decorate);
		tv_xianzhuang = (TextView) view.findViewById(R.id.tv_xianzhuang);
		tv_isgeduan = (TextView) view.findViewById(R.id.tv_isgeduan);
		tv_isdianti = (TextView) view.findViewById(R.id.tv_isdianti);
		// 委托类型
		tv_weituo = (TextView) view.findViewById(R.id.tv_weituo);
		// 设置着火期
		tv_zhaohuoqi = (TextView) view.findViewById(R.id.tv_zhaohuoqi);
		
		bt_more_wrap = (Button) view.findViewById(R.id.bt_more_wrap);
		//设备设施
		tv_facility=(TextView) view.findViewById(R.id.tv_facility);

		mylv_rooms = (MyListView) view.findViewById(R.id.mylv_rooms);
		bt_addpic = (Button) view.findViewById(R.id.bt_addpic);
		bt_writefollow = (Button) view.findViewById(R.id.bt_writefollow);
		bt_adddaikan = (Button) view.findViewById(R.id.bt_adddaikan);
		bt_roomevaluation = (Button) view.findViewById(R.id.bt_roomevaluation);
		// The load-more footer is a separate view. Only the follow-up task adds it to or removes
		// it from lv_inter, and ItemClick recognises it by identity.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_nodata_inter = (TextView) view.findViewById(R.id.tv_nodata_inter);
		pageloadingContainer_inter = (RelativeLayout) view.findViewById(R.id.pageloadingContainer_inter);
		clickReloadLayer_inter = (LinearLayout) view.findViewById(R.id.clickReloadLayer_inter);
		lv_inter = (MyListView) view.findViewById(R.id.lv_inter);
		ll_inter_follow = (LinearLayout) view.findViewById(R.id.ll_inter_follow);
		ll_no_inter_follow = (LinearLayout) view.findViewById(R.id.ll_no_inter_follow);
		// 房源下的房间列表
		ll_rooms = (LinearLayout) view.findViewById(R.id.ll_rooms);
		mylv_rooms = (MyListView) view.findViewById(R.id.mylv_rooms);

		// 新增图片、写跟进、发起带看
		rl_addpic_writefollow = (RelativeLayout) view.findViewById(R.id.rl_addpic_writefollow);
		bt_adddaikan = (Button) view.findViewById(R.id.bt_adddaikan);
		pageloadingContainer = (RelativeLayout) view.findViewById(R.id.pageloadingContainer);
		clickReloadLayer = (LinearLayout) view.findViewById(R.id.clickReloadLayer);

		// The phone popup is part of this layout, not a separate window. Its list and arrow images
		// are looked up inside it, and its visibility is used as state by the dial button.
		eb_rent_popview = view.findViewById(R.id.eb_rent_popview);
		lv_popwindow = (ListView) eb_rent_popview.findViewById(R.id.lv_bottom_pop_right);
		iv_eb_rent_pop_right = (ImageView) eb_rent_popview.findViewById(R.id.iv_bottom_pop_middle);
		iv_eb_rent_pop_left = (ImageView) eb_rent_popview.findViewById(R.id.iv_bottom_pop_left);

		rb_sms = (RadioButton) view.findViewById(R.id.rb_sms);
		rb_dail = (RadioButton) view.findViewById(R.id.rb_dail);
		rg_contact = (RadioGroup) view.findViewById(R.id.rg_contact);

	}

	/**
	 * Reads houseId from the list passed in the constructor; after the no-argument constructor
	 * mValues is null and the houseId restored from the saved state is kept.
	 */
	private void initData() {
		UtilsLog.e("zhm", "initData");
		metrics = new DisplayMetrics();
		// Needs parentActivity to be attached. The screen width is read only for logging in
		// initWidth.
		parentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initWidth(4);
		if (mValues != null) {
			// Reads the listing from the caller's list, so an index outside its range throws here,
			// while the fragment's view is being created.
			UtilsLog.e("zhm", "mValues.get(position)=" + mValues.get(position).houseid);
			houseId = mValues.get(position).houseid;
		}
		first = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only these two values. Everything else is fetched again on the next lazyLoad.
		outState.putString("houseId", houseId);
		outState.putBoolean("fromList", fromList);
	}

	/**
	 * Resets the lists to empty ones. Code that reads roomList or photoList before the next detail
	 * load sees an empty list rather than stale data.
	 */
	private void initVariety() {
		mEB_Rent_HouseDetailFragment = new EB_Rent_HouseDetailFragment();
		roomList = new ArrayList<NewRoom>();
		photoList = new ArrayList<String>();
		phoneList = new ArrayList<Owner>();
		interFollowList = new ArrayList<InternalFollow>();
	}

	@SuppressWarnings("deprecation")
	private void initWidth(double div) {
		// 获取屏幕宽度
		int screenW = metrics.widthPixels;
		UtilsLog.e("zhm", "screenW"+screenW);
	}

	@Override
	public void lazyLoad() {
		// isVisible comes from BaseFragment. Both conditions must hold, so a fragment that is
		// built but not visible waits for a later call.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			// Starting again at page 1 makes the follow-up request that follows this load fetch
			// the first page and replace the list, not append to it.
			page = 1;
			UtilsLog.e("zhm", " lazyLoad");
			getData();
		}
	}

	

	/**
	 * Writes the loaded detail into the view. It expects roomList to be set already, and rebuilds
	 * photoList from pictureurls.
	 */
	public void fillDatas(HouseDetailFormalOrReadyCZ hdfor) {
		UtilsLog.e("zhm", "fillDatas执行");
		// 设置第一次加载房源展示上去的图片
		if ("1".equals(hdfor.canaddhousephoto) && "1".equals(hdfor.isshowshikanbutton)) {
			rl_headpic.setVisibility(View.VISIBLE);
			// 新增上传图片
			rl_headpic_isupload.setVisibility(View.VISIBLE);
			rl_photos_video_num.setVisibility(View.GONE);

		} else {
			// With no URLs the photo area is hidden and the list emptied. This keeps the
			// first-photo step below from showing stale pictures.
			if (StringUtils.isNullOrEmpty(hdfor.pictureurls)) {
				rl_headpic.setVisibility(View.GONE);
				photoList=new ArrayList<String>();
			} else {
				rl_headpic.setVisibility(View.VISIBLE);
				rl_headpic_isupload.setVisibility(View.GONE);
				// Pipe-separated URLs are split into a new list; for example, "a|b|c"
				// yields three photos and three indicator dots.
				if (hdfor.pictureurls.contains("|")) {
					photoList = new ArrayList<String>(Arrays.asList(hdfor.pictureurls.split("\\|")));
				} else {
					// A single URL replaces the list, so a reload keeps only one copy.
					photoList = new ArrayList<String>();
					photoList.add(hdfor.pictureurls);
				}
				rl_photos_video_num.setVisibility(View.VISIBLE);
				// Builds one indicator dot per photo.
				initImgNum(photoList.size());
			}
		}
		// 设置加载第一张图片
		if (photoList.size() >= 1) {
			mDetailGalleryAdapter = new DetailGalleryAdapter(parentActivity, photoList.subList(0, 1), false, false);
			pg_headpic.setAdapter(mDetailGalleryAdapter);
			tv_headpic_num.setText("1/" + photoList.size());
		}
		// 编号
		if (!StringUtils.isNullOrEmpty(hdfor.houseid)) {
			tv_house_num.setText(hdfor.houseid);
		} else {
			tv_house_num.setText("- -");
		}
		// 状态
		if (!StringUtils.isNullOrEmpty(hdfor.housestatusdesc)) {
			// Shows the status in blue, followed by a grey " |" separator.
			tv_state.setText(Html.fromHtml("<font color='#228ce2'>" + hdfor.housestatusdesc + "</font>"
					+ "<font color='#dadada' height='26dip'>" + " |" + "</font>"
					));
		} else {
			tv_state.setText("- -");
		}
		// 房源出租类型 和roomList一起得到
		if (!StringUtils.isNullOrEmpty(hdfor.leasestyle)) {
			tv_rentstyle.setText(Html.fromHtml("<font color='#228ce2'>"+hdfor.leasestyle+"</font>"));
			// A whole-unit lease hides the room list. Any other lease style shows it only when the
			// load returned at least one room.
			if ("整租".equals(hdfor.leasestyle)) {
				ll_rooms.setVisibility(View.GONE);
			} else {
				// roomList must already hold this load's rooms. The detail task assigns it just
				// before calling fillDatas, and the rooms adapter is rebuilt from it.
				if (roomList != null && roomList.size() > 0) {
					ll_rooms.setVisibility(View.VISIBLE);
					mRoomsAdapter = new RoomsAdapter(mContext, roomList);
					mylv_rooms.setAdapter(mRoomsAdapter);
				} else {
					ll_rooms.setVisibility(View.GONE);
				}
			}
		}else{
			ll_rooms.setVisibility(View.GONE);
			tv_rentstyle.setText("");
		}
		// 楼盘名
		if (!StringUtils.isNullOrEmpty(hdfor.projname)) {
			tv_projname.setText(Html.fromHtml("<font color='#00000000'>" +hdfor.projname + "</font>"));
		} else {
			tv_projname.setText("- -");
		}
		// 门牌号
		StringBuilder stbean = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(hdfor.partitionnumber)) {
			stbean.append(hdfor.partitionnumber + "-");
			UtilsLog.e("zhm","partitionnumber="+stbean);
		}
		else {
			stbean.append("");
		}
		if (!StringUtils.isNullOrEmpty(hdfor.buildingnumber)) {
			stbean.append(hdfor.buildingnumber + "-");
		} else {
			stbean.append("");
		}
		if (!StringUtils.isNullOrEmpty(hdfor.unitnumber)) {
			stbean.append(hdfor.unitnumber + "-");
		} else {
			stbean.append("");
		}
		if (!StringUtils.isNullOrEmpty(hdfor.housenumber)) {
			stbean.append(hdfor.housenumber);
		} else {
			stbean.append("");
		}
		tv_house_district.setText(stbean.toString());

		// 区域地址
		if (StringUtils.isNullOrEmpty(hdfor.district) && StringUtils.isNullOrEmpty(hdfor.comarea)
				&& StringUtils.isNullOrEmpty(hdfor.address)) {
			tv_house_address.setText("- -");
		} else {
			StringBuilder quyu = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(hdfor.district)) {
				quyu.append(hdfor.district);
			}
			if (!StringUtils.isNullOrEmpty(hdfor.comarea)) {
				quyu.append(hdfor.comarea);
			}
			if (!StringUtils.isNullOrEmpty(hdfor.address)) {
				quyu.append(hdfor.address);
			}
			tv_house_address.setText(quyu.toString());
		}

		// 价格
		if (StringUtils.isNullOrEmpty(hdfor.price) && StringUtils.isNullOrEmpty(hdfor.pricetype)) {
			tv_house_price.setText("- -");
		} else {
			if (StringUtils.isNullOrEmpty(hdfor.pricetype)) {
				tv_house_price.setText(hdfor.price + "元/月");
			} else {
				tv_house_price.setText(hdfor.price + hdfor.pricetype);
			}
		}
		// 面积
		if (StringUtils.isNullOrEmpty(hdfor.buildarea) && StringUtils.isNullOrEmpty(hdfor.buildareaunit)) {
			tv_house_area.setText("- -");
		} else {
			if (StringUtils.isNullOrEmpty(hdfor.buildareaunit)) {
				tv_house_area.setText(hdfor.buildarea + "平米");
			} else {
				tv_house_area.setText(hdfor.buildarea + hdfor.buildareaunit);
			}
		}
		// 房型
		if (StringUtils.isNullOrEmpty(hdfor.room) && StringUtils.isNullOrEmpty(hdfor.hall)
				&& StringUtils.isNullOrEmpty(hdfor.toilet)) {
			tv_house_type.setText("- -");
		} else {
			StringBuilder fangxing = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(hdfor.room)) {
				fangxing.append(hdfor.room + "室");
			}
			if (!StringUtils.isNullOrEmpty(hdfor.hall)) {
				fangxing.append(hdfor.hall + "厅");
			}
			if (!StringUtils.isNullOrEmpty(hdfor.toilet)) {
				fangxing.append(hdfor.toilet + "卫");
			}
			tv_house_type.setText(fangxing.toString());
		}
		if(!StringUtils.isNullOrEmpty(hdfor.delegationtype)){
			tv_weituo.setText(hdfor.delegationtype);
		}else{
			tv_weituo.setText("");
		}
		// 朝向
		if (StringUtils.isNullOrEmpty(hdfor.forward)) {
			tv_orien.setText("- -");
		} else {
			tv_orien.setText(hdfor.forward);
		}
		// 装修
		if (StringUtils.isNullOrEmpty(hdfor.fitment)) {
			tv_decorate.setText("- -");
		} else {
			tv_decorate.setText(hdfor.fitment);
		}
		// 楼层
		if (StringUtils.isNullOrEmpty(hdfor.floor) && StringUtils.isNullOrEmpty(hdfor.totalfloor)) {
			tv_floor.setText("- -");
		} else {
			tv_floor.setText(hdfor.floor + "/" + hdfor.totalfloor + "层");
		}
		// 现状
		if (StringUtils.isNullOrEmpty(hdfor.housestatus)) {
			tv_xianzhuang.setText("- -");
		} else {
			tv_xianzhuang.setText(hdfor.housestatus);
		}
		// 是否有隔断
		if (StringUtils.isNullOrEmpty(hdfor.partition)) {
			tv_isgeduan.setText("- -");
		} else {
			// Only "1" reads as having a partition. Any other non-empty value shows no partition,
			// and the elevator field below follows the same rule.
			if ("1".equals(hdfor.partition)) {
				tv_isgeduan.setText("有隔断");
			} else {
				tv_isgeduan.setText("无隔断");
			}
		}
		// 有无电梯
		if (StringUtils.isNullOrEmpty(hdfor.elevator)) {
			tv_isdianti.setText("- -");
		} else {
			if ("1".equals(hdfor.elevator)) {
				tv_isdianti.setText("有电梯");
			} else {
				tv_isdianti.setText("无电梯");
			}
		}
		// 着火期
		if (StringUtils.isNullOrEmpty(hdfor.emptyorfiredays)) {
			tv_zhaohuoqi.setText("- -");
		} else {
			UtilsLog.e("zhm", "着火期"+hdfor.emptyorfiredays);
			// The day count is shown in orange with the day unit attached, so "12" shows as "12天".
			tv_zhaohuoqi.setText(Html.fromHtml("<font color='#f35f39'>"  +hdfor.emptyorfiredays+ "天</font>"));
		}
		// 现状
		if (StringUtils.isNullOrEmpty(hdfor.livestatus)) {
			tv_xianzhuang.setText("- -");
		} else {
			tv_xianzhuang.setText(hdfor.livestatus);
		}
		//设施配套
		if (StringUtils.isNullOrEmpty(hdfor.macthingfacilities)) {
			tv_facility.setText("- -");
		} else {
			tv_facility.setText(hdfor.macthingfacilities);
		}

		
		// Stored for the more button, which opens this address only when it is not empty.
		Url = hdfor.housedetailwapurl;
		UtilsLog.e("zhm", "zmh+url"+Url);
	}

	/**
	 * Copies the response's top-level fields into mHouseDetailFormalOrReadyCZ, which must already
	 * exist; the detail task creates a fresh one just before calling. A null response leaves that
	 * object untouched. The room list is not copied here, so callers take it from getList
	 * themselves.
	 */
	public void fillHouseDetailFormal(QueryResult3<NewRoom> qr3) {
		if (qr3 != null) {
			mHouseDetailFormalOrReadyCZ.result = qr3.result;
			mHouseDetailFormalOrReadyCZ.message = qr3.message;
			mHouseDetailFormalOrReadyCZ.houseid = qr3.houseid;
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
			mHouseDetailFormalOrReadyCZ.roomtype = qr3.roomtype;
			mHouseDetailFormalOrReadyCZ.elevator = qr3.elevator;
			mHouseDetailFormalOrReadyCZ.partition = qr3.partition;
			mHouseDetailFormalOrReadyCZ.matchingfacilities = qr3.matchingfacilities;
			mHouseDetailFormalOrReadyCZ.livestatus = qr3.livestatus;
			mHouseDetailFormalOrReadyCZ.emptyorfiredays = qr3.emptyorfiredays;
			mHouseDetailFormalOrReadyCZ.partitionnumber = qr3.partitionnumber;
			mHouseDetailFormalOrReadyCZ.roomid = qr3.roomid;
			mHouseDetailFormalOrReadyCZ.roomstatus = qr3.roomstatus;
			mHouseDetailFormalOrReadyCZ.roomprice = qr3.roomprice;
			mHouseDetailFormalOrReadyCZ.roomarea = qr3.roomarea;
			mHouseDetailFormalOrReadyCZ.isshowshikanbutton = qr3.isshowshikanbutton;
			mHouseDetailFormalOrReadyCZ.housedetailwapurl = qr3.housedetailwapurl;
			UtilsLog.e("cj", mHouseDetailFormalOrReadyCZ.toString());
		}
	}

	/* 初始化小图标图片 */
	private void initImgNum(int num) {
		// Old dots are removed first, so a reload with three photos shows three dots rather than
		// adding three more.
		ll_imgswitch.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.image_switcher_btn);
			ll_imgswitch.addView(img);
		}
	}
	/*
	 * 判断房源的按钮加载也是否显示 是否显示有号码 是否显示带看 是否显示跟进 是否显示 上传 图片
	 */
	public void judgePermission(HouseDetailFormalOrReadyCZ hdfr) {
			// The call and SMS bar is shown only when isshowcallowner is exactly "1". An empty or
			// other value hides it.
			if (StringUtils.isNullOrEmpty(hdfr.isshowcallowner)) {
				rg_contact.setVisibility(View.GONE);
			} else {
					if ("1".equals(hdfr.isshowcallowner)) {
						rg_contact.setVisibility(View.VISIBLE);
					} else {
						rg_contact.setVisibility(View.GONE);
					}
			
		}
		// The write follow-up and add viewing buttons follow their flags in the same way, with "1"
		// meaning shown.
		if ("1".equals(hdfr.canupdatefollow)) {
			bt_writefollow.setVisibility(View.VISIBLE);
		} else {
			bt_writefollow.setVisibility(View.GONE);
		}

		if ("1".equals(hdfr.cantakelook)) {
			bt_adddaikan.setVisibility(View.VISIBLE);
		} else {
			bt_adddaikan.setVisibility(View.GONE);
		}
		UtilsLog.e("zhm", "JudgePermission");
		// bt_addpic is not changed in this method, so its current visibility takes part in the
		// test. The row is hidden only when all three buttons are gone, and nothing here shows it
		// again.
		if (bt_addpic.getVisibility() == View.GONE && bt_writefollow.getVisibility() == View.GONE
				&& bt_adddaikan.getVisibility() == View.GONE) {
			rl_addpic_writefollow.setVisibility(View.GONE);
			UtilsLog.e("cj", "2222222");
		}

	}

	/**
	 * The popup is not opened directly. The phone list task makes it visible once the server
	 * returns at least one owner.
	 */
	private void showPopView() {
		getPhoneList();
	}

	/* 联系方式为空时返回空字符串 */
	private String getPhoneStar(String phone) {
		// Maps a null or empty number to an empty string and returns any other value unchanged.
		if (StringUtils.isNullOrEmpty(phone)) {
			return "";
		} else {
			return phone;
		}
	}

	private void sendSms(String sendName, String sendCall) {
	}

	@SuppressLint("NewApi") 
	public void getPhoneList() {
		UtilsLog.e("zhm", "getPhoneList");
		// A phone request still running is cancelled before a new one, so a second tap does not
		// open the popup twice.
		if (mGetPhoneListTask != null && mGetPhoneListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetPhoneListTask.cancel(true);
		}
		mGetPhoneListTask = new GetPhoneListTask();
		mGetPhoneListTask.execute();
	}

	public void onback() {
		UtilsLog.e("zhm", "" + eb_rent_popview.getVisibility());
		// Only closes the popup when it is showing. Callers cannot tell from this method whether a
		// popup was closed.
		if (eb_rent_popview.getVisibility() == View.VISIBLE) {
			eb_rent_popview.setVisibility(View.GONE);
			UtilsLog.e("cj", "hidePopView222222222222");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Only the edit branch replaces and uses this intent. The other branches build their own.
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.ll_header_left:
			parentActivity.finish();
			break;
		case R.id.ll_header_right:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房东信息页-房源管理", "点击", "修改");
			mIntent = new Intent(mContext, EB_Rent_HouseAddEditActivity.class);
			// Passes the loaded detail and the current rooms to the edit screen. A success result
			// comes back under MODIFY_HOUSE and reloads through lazyLoad.
			mIntent.putExtra("houseinfo", mHouseDetailFormalOrReadyCZ);
			mIntent.putExtra("roomList", (Serializable) roomList);
			mIntent.putExtra("houseID", houseId);
			mIntent.putExtra("action", "modify");
			mIntent.putExtra("isAdd", false);
			startActivityForResult(mIntent, MODIFY_HOUSE);
			break;
		case R.id.pageloadingContainer:
		case R.id.clickReloadLayer:
			// Tapping the full-page loading or retry layer reloads the whole detail from follow-up
			// page 1.
			lazyLoad();
			break;
		case R.id.pageloadingContainer_inter:
		case R.id.clickReloadLayer_inter:
			// Retrying follow-ups does not reset page, so the request fetches the page the counter
			// points to at that moment.
			pageloadingContainer_inter.setVisibility(View.GONE);
			ll_inter_follow.setVisibility(View.VISIBLE);
			if (mGetFormalHouseInterFollowTask != null && mGetFormalHouseInterFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
				mGetFormalHouseInterFollowTask.cancel(true);
			}
			mGetFormalHouseInterFollowTask = new GetFormalHouseInterFollowTask();
			mGetFormalHouseInterFollowTask.execute();
			break;
			case R.id.rb_sms:
				eb_rent_popview.setVisibility(View.GONE);
				// The popup is closed and a running SMS check is replaced. Only a positive server
				// answer opens the SMS screen.
				if (checkSendsmsTask != null && checkSendsmsTask.getStatus() == AsyncTask.Status.RUNNING) {
					checkSendsmsTask.cancel(true);
				}
				checkSendsmsTask = new CheckSendsmsTask();
				checkSendsmsTask.execute();

			break;
		case R.id.rb_dail:
			rb_dail.setFocusable(true);

			// The popup's visibility works as a three-way state. Visible closes it, invisible
			// shows it again without a request, and only when it is gone is the permission checked
			// and the phone list fetched.
			if (eb_rent_popview.getVisibility() == View.VISIBLE) {
				eb_rent_popview.setVisibility(View.GONE);
				break;
			}else if(eb_rent_popview.getVisibility()==View.INVISIBLE){
				eb_rent_popview.setVisibility(View.VISIBLE);
				break;
			
			} 
			
			// Needs a loaded detail, since mHouseDetailFormalOrReadyCZ is set only by a successful
			// detail request.
			if ("1".equals(mHouseDetailFormalOrReadyCZ.isshowcallowner)) {
				showPopView();
			} else {
				Utils.toast(mContext, "您无权查看电话信息");
			}
		
			// Shows the right-hand arrow of the popup and hides the left one.
			iv_eb_rent_pop_left.setVisibility(View.GONE);
			iv_eb_rent_pop_right.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_headpic_isupload:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-新增房源图片");
			Intent mIntent2 = new Intent(mContext, EB_Rent_HouseImgUpLoadActivity.class);
			// The upload screen is told this is a rental listing. A success result under
			// ADD_HOUSEPIC reloads the detail through getData.
			mIntent2.putExtra("isSale", false);
			mIntent2.putExtra("houseID", houseId);
			startActivityForResult(mIntent2, ADD_HOUSEPIC);
			break;
		case R.id.bt_more_wrap:
		
			if (!StringUtils.isNullOrEmpty(Url)) {
				Intent intent_wrap = new Intent(mContext, BangBrowserActivity.class);
				intent_wrap.putExtra("wapUrl", Url);
				intent_wrap.putExtra("title", "房源详情");
				intent_wrap.putExtra("from", "renthousedetail");
				// The browser gets the login cookie as "sfut=" followed by the user's stored
				// value.
				intent_wrap.putExtra("cookieStr", "sfut=" + mApp.getUserInfo().sfut_cookie);
				startActivity(intent_wrap);
			}
			break;
			//点击进入房源认证页面
		case R.id.bt_roomevaluation:	
			// Opens the certification screen for this house. No branch in onActivityResult handles
			// ROOM_EVALUATION.
			Intent mIntent3=new Intent(mContext,EB_Rent_HosueIdentifyActivity.class);
			mIntent3.putExtra("houseID", houseId);
			startActivityForResult(mIntent3, ROOM_EVALUATION);
			break;
		case R.id.bt_writefollow:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-写跟进");
			Intent mIntent4 = new Intent(mContext, DianShang_Rent_FangYuanGuanLi_WriteFollowUpActivity.class);
			mIntent4.putExtra("houseinfo", mHouseDetailFormalOrReadyCZ);
			mIntent4.putExtra("houseID", houseId);
			// A follow-up written from this button is optional. The dial flow below sends true
			// instead.
			mIntent4.putExtra("isforce", false);
			startActivityForResult(mIntent4, WRITE_FOLLOW);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UtilsLog.e("zhm", "onActivityResult");
		// Only the success extra of a returned intent triggers a reload. A null intent or a
		// missing extra leaves the screen unchanged.
		switch (requestCode) {
		case DIALPHONE:
			// After a dial started because ismustfollow was "1", the follow-up screen opens in
			// forced mode, whatever result the dialer returned.
			Intent mIntent2 = new Intent(mContext, DianShang_Rent_FangYuanGuanLi_WriteFollowUpActivity.class);
			mIntent2.putExtra("houseinfo", mHouseDetailFormalOrReadyCZ);
			mIntent2.putExtra("houseID", houseId);
			mIntent2.putExtra("isforce", true);
			startActivityForResult(mIntent2, WRITE_FOLLOW);
		// With no break above, DIALPHONE also reaches this case, so the same success check runs on
		// the dialer's returned intent.
		case MODIFY_HOUSE:
			if (data != null && data.getBooleanExtra("success", false)) {
				success = true;
				lazyLoad();
			}

			break;
		case WRITE_FOLLOW:
			UtilsLog.e("zhm", "onActivityResult中的WRITE_FOLLOW");
			if (data != null && data.getBooleanExtra("success", false)) {
				success = true;
				// Only the follow-up list is refreshed, not the whole detail. A running follow-up
				// request is cancelled first.
				if (mGetFormalHouseInterFollowTask != null
						&& mGetFormalHouseInterFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
					mGetFormalHouseInterFollowTask.cancel(true);
				}
				UtilsLog.e("zhm", "WRITE_FOLLOW中异步执行了么");
				// Page 1 makes the request replace the shown follow-ups, so the new entry appears
				// without duplicates.
				page=1;
				mGetFormalHouseInterFollowTask = new GetFormalHouseInterFollowTask();
				mGetFormalHouseInterFollowTask.execute();
			}
			break;
		case ADD_HOUSEPIC:
			if (data != null && data.getBooleanExtra("success", false)) {
				UtilsLog.e("zhm", "data.getBooleanExtra('success', false)  " + data.getBooleanExtra("success", false));
				success = true;
				// getData does not reset page, unlike lazyLoad, so the follow-up request started
				// after this detail load uses whatever page value is current.
				getData();
			}
			break;
		}
	}

	/**
	 * 异步局部刷新 GetPhoneListTask GetFollowList GetAppLeaseHouseDetail
	 */

	public class GetPhoneListTask extends AsyncTask<Void, Void, QueryResult2<Owner>> {

		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is shown only while the fragment is visible to the user and has a context,
			// and only if no dialog is held. This avoids stacking a second one.
			if (getUserVisibleHint() && mContext != null) {
				if (mProcessDialog == null) {
					mProcessDialog = Utils.showProcessDialog(getActivity(), "正在加载...");
				}
			}
		}

		protected void onCancelled() {
			super.onCancelled();
		};

		protected QueryResult2<Owner> doInBackground(Void... params) {
			QueryResult2<Owner> count = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				
				pairs.put("messagename", "GetLeaseEBPhonelog");
				pairs.put("imei", Utils.getImei(getActivity()));// imei
				pairs.put("clientsource", "2");// 客户端来源
				pairs.put("city", mApp.getUserInfo().city);// 城市
				pairs.put("houseId", houseId);// 房源id
				pairs.put("verifycode", mApp.getUserInfo().verifycode);// 验证码
				pairs.put("agentid", mApp.getUserInfo().agentid);// 员工id
				// Parses items under the named XML element into Owner objects. Any exception
				// leaves count null, which onPostExecute reports as a network failure.
				count = AgentApi.getQueryResult2ByPullXml(pairs, "ebphonelogdetaildto", Owner.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		@SuppressLint("NewApi") 
		protected void onPostExecute(QueryResult2<Owner> result) {
			super.onPostExecute(result);
			// The dialog field is cleared after dismissal, so the next phone request can show a
			// new one.
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// A result code of "1" with an empty list shows a "no landlord" toast. Any
					// other code shows the server message.
					if (result.getList().size() > 0) {
						UtilsLog.e("zhm异步中", "result=" + result);
						phoneList = result.getList();
						eb_rent_popview.setVisibility(View.VISIBLE);
						lv_popwindow.setVisibility(View.VISIBLE);
						mPhoneAdapter = new PhoneAdapter(mContext, phoneList);
						lv_popwindow.setAdapter(mPhoneAdapter);
					}else{
						Utils.toast(mContext, "不存在房东信息");
					}
				} else {
					Utils.toast(mContext, result.message);
				}

			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}

	/**
	 * 获取电话列表适配器
	 * 
	 * */

	class PhoneAdapter extends BaseListAdapter<Owner> {
		public int type;

		/**
		 * Stores the list in the adapter's own mValues field, which getItemView reads by position.
		 */
		public PhoneAdapter(Context context, List<Owner> values) {
			super(context, values);
			mValues = values;
		}

		public PhoneAdapter(Context context, List<Owner> values, int type) {
			super(context, values);
			mValues = values;
			this.type = type;
		}

		@SuppressLint("NewApi") 
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_rent_fyxqfragment_pw_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are filled from the adapter's list. A null entry keeps whatever text the
			// recycled row view already had.
			final Owner mOwner = mValues.get(position);
			if (mOwner != null) {
				if (!StringUtils.isNullOrEmpty(mOwner.ownername)) {
					holder.tv_name.setText(mOwner.ownername);
				} else {
					holder.tv_name.setText("--");
				}
				holder.tv_phone.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(mOwner.phone)) {
					holder.tv_phone.setText(getPhoneStar(mOwner.phone));
				} else {
					holder.tv_phone.setText("--");
					holder.tv_des.setVisibility(View.INVISIBLE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房东信息页-房源管理", "点击", "拨打电话-呼叫");
					// When a follow-up is required after a call, the dialer is started for a
					// result. Its return under DIALPHONE then opens the forced follow-up screen;
					// otherwise the shared dial helper is used with no follow-up.
					if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReadyCZ.ismustfollow)&& "1".equals(mHouseDetailFormalOrReadyCZ.ismustfollow)) {
						 String action="android.intent.action.DIAL";
						Intent intent= new Intent(action,Uri.parse("tel:" + mOwner.phone));
						startActivityForResult(intent, DIALPHONE);
					}else{
					IntentUtils.dialPhone(mContext, mOwner.phone);
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			private TextView tv_des;
			private TextView tv_name;
			private TextView tv_phone;
		}
	}

	private class GetFormalHouseInfoTask extends AsyncTask<Void, Void, QueryResult3<NewRoom>> {
		@SuppressLint("NewApi") 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// On the first load the whole-page loading container covers the screen. Later reloads
			// keep the current detail and bottom bar visible and rely on the dialog alone.
			if (first) {
				pageloadingContainer.setVisibility(View.VISIBLE);
			} else {
				pageloadingContainer.setVisibility(View.GONE);
				rl_detail.setVisibility(View.VISIBLE);
				ll_rg_bottom.setVisibility(View.VISIBLE);
			}
			
			if (mProcessDialog == null||!mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(getActivity(), "正在加载...");
			}
			UtilsLog.e("zhm", "onPreExecute");
		}

		@Override
		protected QueryResult3<NewRoom> doInBackground(Void... params) {
			QueryResult3<NewRoom> count = null;
			UtilsLog.e("zhm", "doInBackground");
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "GetAppLeaseHouseDetail");
				pairs.put("houseId", houseId);
				pairs.put("VerifyCode", mApp.getUserInfo().verifycode);
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);

				// Every field that fillHouseDetailFormal copies has a key in this map, which is
				// passed to the parser along with the request parameters.
				Map<String, Boolean> map = new HashMap<String, Boolean>();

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
				map.put("elevator", true);
				map.put("partition", true);
				map.put("matchingfacilities", true);
				map.put("livestatus", true);
				map.put("emptyorfiredays", true);
				map.put("partitionnumber", true);
				map.put("roomid", true);
				map.put("roomstatus", true);
				map.put("roomtype", true);
				map.put("roomprice", true);
				map.put("roomarea", true);
				map.put("isshowshikanbutton", true);
				map.put("housedetailwapurl", true);
						
				// The parsed rooms are read later through getList. A thrown exception leaves count
				// null, which shows as a network error.
				count = AgentApi.getQueryResultByPullXmlByYxd1(pairs, "appleaseroomdetaildto", NewRoom.class, map);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		protected void onPostExecute(QueryResult3<NewRoom> result) {
			UtilsLog.e("zhm", "onPostExecute");
			super.onPostExecute(result);
			// The dialog is dismissed but the field keeps it. The next onPreExecute replaces it
			// because it is no longer showing.
			if (mProcessDialog != null&&mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null
					) {
				if ("1".equals(result.result)) {
					// A fresh entity per load, so fields missing from this response do not keep
					// values from an earlier one.
					mHouseDetailFormalOrReadyCZ = new HouseDetailFormalOrReadyCZ();
					fillHouseDetailFormal(result);
					
					//如果房源可编辑
					if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReadyCZ.canupdatehouse)&&
							"1".equals(mHouseDetailFormalOrReadyCZ.canupdatehouse)) {
						//当有头部编辑信息
						if (fromList) {
							ll_header_right.setVisibility(View.VISIBLE);
							iv_sfbzf_intro.setVisibility(View.VISIBLE);
							iv_sfbzf_intro.setImageDrawable(parentActivity.getResources().getDrawable(R.drawable.edit));
						}else {
							//没有头部编辑信息
							ll_header_right.setVisibility(View.GONE);
						}						
					}else {
						ll_header_right.setVisibility(View.GONE);
					}	
					// Clearing first means later reloads keep the detail visible during the
					// request.
					first=false;
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					rl_detail.setVisibility(View.VISIBLE);
					ll_rg_bottom.setVisibility(View.VISIBLE);
					// Runs before roomList is assigned, because permissions depend only on the
					// entity's flags.
					judgePermission(mHouseDetailFormalOrReadyCZ);
					// Must come before fillDatas, which reads roomList to decide whether the room
					// list is shown and to build its adapter.
					roomList = result.getList();
					fillDatas(mHouseDetailFormalOrReadyCZ);
					// 对跟进进行赋值
					if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReadyCZ.canshowfollow)&&"1".equals(mHouseDetailFormalOrReadyCZ.canshowfollow)) {
						ll_inter_follow.setVisibility(View.VISIBLE);
						if (mGetFormalHouseInterFollowTask != null
								&& mGetFormalHouseInterFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
							mGetFormalHouseInterFollowTask.cancel(true);
						}
						mGetFormalHouseInterFollowTask = new GetFormalHouseInterFollowTask();
						mGetFormalHouseInterFollowTask.execute();
					} else {
						ll_inter_follow.setVisibility(View.GONE);
						pageloadingContainer.setVisibility(View.GONE);
						clickReloadLayer.setVisibility(View.GONE);
					}
					
				}else {
					// A non-success code or a failed request leaves the retry layer showing.
					// Tapping it calls lazyLoad again.
					pageloadingContainer.setVisibility(View.VISIBLE);
					clickReloadLayer.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);	
				}
			}else {
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络状况不好，请稍后再试！");	
			}
		};

	}

	/**
	 * 异步局部刷新跟进 GetFormalHouseInterFollowTask
	 */
	private class GetFormalHouseInterFollowTask extends AsyncTask<Void, Void, QueryResult<InternalFollow>> {

		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the empty and retry states before the request. onPostExecute then shows the
			// one that fits the result.
			ll_no_inter_follow.setVisibility(View.GONE);
			pageloadingContainer_inter.setVisibility(View.GONE);
		};

		protected QueryResult<InternalFollow> doInBackground(Void... params) {
			QueryResult<InternalFollow> count = null;
			UtilsLog.e("lv_inter", "doInBackground");
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetFollowList");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("houseId", houseId);
			pairs.put("verifycode", mApp.getUserInfo().verifycode);
			// Sends the current one-based page counter together with pageSize.
			pairs.put("pageIndex", String.valueOf(page));
			pairs.put("pageSize", String.valueOf(pageSize));
			try {
				count = AgentApi.getQueryResultByPullXml(pairs, "leasefollowdetaildto",
						InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		protected void onCancelled() {
			super.onCancelled();
		};

		protected void onPostExecute(QueryResult<InternalFollow> result) {
			super.onPostExecute(result);
			if (result != null) {
				UtilsLog.e("lv_inter", "lv_inter设置为显示");
				if ("1".equals(result.result)) {
					// A new adapter is built on each result. It is given the current list and then
					// updated with the merged list below.
					mEB_Rent_DongtaiAdapter = new EB_Rent_DongtaiAdapter(
							mContext, interFollowList, 1);
					// An empty count string counts as zero and shows the no-follow-up state.
					int count = 0;
					if (!StringUtils.isNullOrEmpty(result.count)) {
						count = Integer.parseInt(result.count);
					}
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					pageloadingContainer_inter.setVisibility(View.GONE);
					if (count > 0) {
						lv_inter.setVisibility(View.VISIBLE);
						tv_nodata_inter.setVisibility(View.GONE);
						tv_more.setVisibility(View.VISIBLE);
						ll_no_inter_follow.setVisibility(View.GONE);

						// 返回条数小于每页条数时移除底部的加载更多
						if (result.getList().size() < AgentConstants.PAGE_SIZE.intValue()) {
							if (lv_inter.getFooterViewsCount() > 0) {
								lv_inter.removeFooterView(footmore);
							}
						} else {
							// 获得总条数大于每页请求的条数，或者总条数小于每页请求的条数
							if (lv_inter.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE.intValue() * page) {
								lv_inter.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE.intValue() * page) {
								lv_inter.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						// The first page replaces the list and later pages are appended. This is
						// why every reload path sets page to 1 first.
						if (page == 1) {
							interFollowList = result.getList();
						} else {
							interFollowList.addAll(result.getList());
						}
						mEB_Rent_DongtaiAdapter.update(interFollowList);
						mEB_Rent_DongtaiAdapter.notifyDataSetChanged();
						// Advances only after a non-empty success, so the next footer tap asks for
						// the following page. A failed page is requested again on retry.
						page++;
					} else {
						ll_no_inter_follow.setVisibility(View.VISIBLE);
						lv_inter.setVisibility(View.GONE);
						UtilsLog.e("lv_inter", "lv_inter设置为不显示");
					}
					// The list's adapter is set again on every success, including the empty case,
					// where the new adapter holds the earlier list.
					lv_inter.setAdapter(mEB_Rent_DongtaiAdapter);
				} else {
					// A server-side failure hides the list and the more text and shows the
					// follow-up retry layer, which restarts at the current page.
					Utils.toast(mContext, result.message);
					UtilsLog.e("zhm", "followList接口返回失败");
					tv_more.setVisibility(View.GONE);
					pageloadingContainer.setVisibility(View.GONE);
					pageloadingContainer_inter.setVisibility(View.VISIBLE);
					clickReloadLayer_inter.setVisibility(View.VISIBLE);
					lv_inter.setVisibility(View.GONE);
				}

			} else {
				clickReloadLayer_inter.setVisibility(View.VISIBLE);
				Utils.toastFailNet(mContext);
				// On the first page a network failure shows the retry layer instead of the list.
				// On later pages the loaded rows stay and the footer text asks for a retry.
				if (page == 1) {
					tv_more.setVisibility(View.GONE);
					pageloadingContainer_inter.setVisibility(View.VISIBLE);
					clickReloadLayer_inter.setVisibility(View.VISIBLE);
					lv_inter.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 底部加载按钮操作
	 * */
	AdapterView.OnItemClickListener ItemClick = new AdapterView.OnItemClickListener() {
		@SuppressLint("NewApi") 
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Only the footer row loads more. Ordinary follow-up rows do nothing when tapped.
				if (footmore.equals(view)) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载...");

					if (mGetFormalHouseInterFollowTask != null
							&& mGetFormalHouseInterFollowTask.getStatus() == AsyncTask.Status.RUNNING) {
						mGetFormalHouseInterFollowTask.cancel(true);
					}
					// A running follow-up request is cancelled and the page after the last loaded
					// one is requested, since page was already advanced.
					mGetFormalHouseInterFollowTask = new GetFormalHouseInterFollowTask();
					mGetFormalHouseInterFollowTask.execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// An empty list ignores the tap. Otherwise the URLs are joined with commas and the
			// tapped position is passed as the start index.
			if (photoList.size() > 0) {
				Intent intent = new Intent(mContext, ShowImagesActivity.class);
				StringBuilder sb = new StringBuilder();
				// No comma follows the last URL, so a, b and c become "a,b,c".
				for (int i = 0; i < photoList.size(); i++) {
					if (i == photoList.size() - 1) {
						sb.append(photoList.get(i));
					} else {
						sb.append(photoList.get(i) + ",");
					}
				}
				intent.putExtra("housephotourl", sb.toString());
				intent.putExtra("index", position);
				startActivity(intent);
			}
		}
	};

	/**
	 * Lists the rooms of a shared rental. Each row opens the room screen with MODIFY_HOUSE, so a
	 * saved change reloads the whole detail.
	 */
	public class RoomsAdapter extends BaseListAdapter<NewRoom> {
		public RoomsAdapter(Context context, List<NewRoom> values) {
			super(context, values);
			mValues = values;
		}

		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_rent_fyxqf_room, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.xuxian = (ImageView) convertView.findViewById(R.id.iv_xuxian);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row data comes from the adapter's list. A null room leaves the recycled row's old
			// text in place.
			final NewRoom mNewRoom = mValues.get(position);
			UtilsLog.e("zhm", mValues.get(0).roomtype + "==roomtype");
			if (mNewRoom != null) {
				if (!StringUtils.isNullOrEmpty(mNewRoom.roomtype)) {
					// Rooms are numbered from 1 in list order, so the first row reads "房间1："
					// followed by its type.
					holder.tv_name.setText("房间" + (position + 1) + "：" + mNewRoom.roomtype);
				} else {
					holder.tv_name.setText("房间" + (position + 1) + "：" + "--");
				}
				if (!StringUtils.isNullOrEmpty(mNewRoom.roomarea)) {
					holder.tv_area.setText(mNewRoom.roomarea + "平米");
				} else {
					holder.tv_area.setText("--");
				}
				if (!StringUtils.isNullOrEmpty(mNewRoom.roomprice)) {
					holder.tv_price.setText(mNewRoom.roomprice + "元/月");
				} else {
					holder.tv_price.setText("--");
				}
				// The dashed divider is hidden only under the last row, so no line follows the
				// final room.
				if (position == mValues.size() -1) {
					holder.xuxian.setVisibility(View.GONE);
				}else {
					holder.xuxian.setVisibility(View.VISIBLE);
				}			
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UtilsLog.e("cj", "rooms === " + (position + 1) + " === " + mNewRoom.roomtype);
					Intent mIntent = new Intent(mContext, EB_Rent_RoomAddActivity.class);
					mIntent.putExtra("houseid", houseId);
					mIntent.putExtra("roomid", mNewRoom.roomid);
					mIntent.putExtra("isadd", false);
					// Passes on whether rooms may be edited, taken from the loaded detail. The
					// room screen receives it along with the house and room ids.
					mIntent.putExtra("canupdateroom", mHouseDetailFormalOrReadyCZ.canupdateroom);
					startActivityForResult(mIntent, MODIFY_HOUSE);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView tv_name;
			private TextView tv_area;
			private TextView tv_price;
			private ImageView xuxian;
			private ImageView iv_arrow;
		}
	}

	/**
	 * Looked up in initView with the other header fields, although it is declared here.
	 */
	private TextView tv_rentstyle;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing so it is not left on screen after the fragment is
		// destroyed.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
			mProcessDialog = null;
		}
	}
	/**
	 * 点击发短信时前调用此接口，确定是否存在房主电话信息
	 * */
	public class CheckSendsmsTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is always shown and stored, replacing whatever the shared field held
			// before.
			mProcessDialog = Utils.showProcessDialog(getActivity(), "正在加载...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			com.solvivo.agent.entity.Result result = null;
			try {
				map.put("messagename", "CheckSendSMS");
				map.put("city", mApp.getUserInfo().city);
				map.put("houseId", houseId);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				// Parses a single result bean. Any exception leaves it null, and onPostExecute
				// then only dismisses the dialog.
				result = AgentApi.getBeanByPullXml(map, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			// A null result closes the dialog and shows no message. A non-"1" code shows the
			// server message.
			if (result != null) {
				if ("1".equals(result.result)) {
					// 存在房主电话信息，跳入发短信页面
					Intent intent= new Intent(mContext,SendMsgMultiActivity.class);
					// Opens the SMS screen with a fixed source code and this house id.
					intent.putExtra("isfrom", 2002);
					intent.putExtra("houseid", houseId);
					startActivity(intent);
				} else {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}

}
