/*
 * Shows the detail page for one house that is for sale. The fragment picks the house from a
 * serialized list by position, and that house id goes into every server request. Creation inflates
 * the layout and sizes the tab underline from the screen width. Once the fragment is both prepared
 * and visible, AsyncTasks load the house record and its follow-up list, and their results fill the
 * views on the UI thread. The loaded record is kept in mHouseDetailFormalOrReady and read by most
 * click handlers, so they expect a finished load. Child screens open for a result, and the request
 * code decides what is reloaded when they return.
 */
package com.solvivo.agent.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.SendMsgMultiActivity;
import com.solvivo.agent.activity.eb.EB_FollowHouseActivity;
import com.solvivo.agent.activity.eb.EB_Sale_HouseModify;
import com.solvivo.agent.activity.eb.EB_Sale_HousePublishActivity;
import com.solvivo.agent.activity.eb.EB_Sale_ShiKanExposurePicActivity;
import com.solvivo.agent.activity.eb.EB_Sale_ShikanUploadActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.adapter.DetailGalleryAdapter;
import com.solvivo.agent.adapter.DongtaiAdapter;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.HouseDetailInfo;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.entity.Owner;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.ResultMsg;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.BaseFragment;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.PhotoGallery;
import com.solvivo.agent.widget.SolvivoTextView;
import com.solvivo.zxchat.activity.ZX_ChatActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EB_Sale_HouseDetailFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Whole list handed in through newInstance; only the entry at position is read, to take its
	 * houseid.
	 */
	List<DianShang_MyFangYuan> mValues;
	private LinearLayout ll_header_left;
	private TextView tv_header_left;
	private TextView tv_header;
	private LinearLayout ll_header_right;
	private TextView tv_header_right;
	private ImageView iv_sfbzf_intro;

	private DetailGalleryAdapter mDetailGalleryAdapter;
	private RelativeLayout rl_headpic;
	private RelativeLayout rl_headpic_isupload;
	private PhotoGallery pg_headpic;
	private TextView tv_headpic_num;
	private LinearLayout ll_imgswitch;

	private TextView tv_projname, tv_house_district, tv_house_address, tv_house_price, tv_house_type, tv_house_area,
			tv_avg_price, tv_forward, tv_floor, tv_fitment,tv_house_status;
	private SolvivoTextView tv_housenotes;
	private LinearLayout ll_house_follow, ll_house_publish, ll_contact, ll_housedetailinfo, ll_sms_mul, ll_phone_mul,
			ll_more,ll_shikanuser,ll_insertuser,ll_protectuser,ll_uniqueren,ll_keyuser,ll_house_focus_status;
	private Context mContext;
	/**
	 * Index into mValues of the house this page shows, restored from the arguments bundle.
	 */
	private int position;
	private RadioGroup rg;
	private RadioButton rbtn2, rbtn3, rbtn4;
	private LinearLayout clickReloadLayer_inter, clickReloadLayer;
	private RelativeLayout pageloadingContainer_inter, pageloadingContainer;

	private View popView,footmore_inter;
	private ListView lv_bottom_pop_left;
	private ImageView iv_bottom_pop_left, iv_bottom_pop_middle, iv_bottom_pop_right, iv_bottom_line,iv_open_housenotes,iv_house_follow,iv_house_focus_status;

	private PhoneAdapter mPhoneAdapter;
	private DongtaiAdapter mAdapter_inter;

	private MyListView lv_inter;
	private TextView tv_nodata_inter,tv_insertuserrealname,tv_insertuserphone,tv_protectuserrealname,tv_protectuserphone,tv_shikanusername,tv_shikanuserphone,
					 tv_uniquerenname,tv_uniquerenphone,tv_keyusername,tv_keyuserphone,tv_more_inter;
	private ImageView iv_protectuserphone_call,iv_insertuserphone_call,iv_shikanuserphone_call,iv_uniquerenphone_call,iv_keyuserphone_call,
					 iv_insertuser_im_message,iv_protectuser_im_message,iv_shikanuser_im_message,iv_uniqueren_im_message,iv_keyuser_im_message;
	private TextView tv_insertrealusername,tv_protectrealusername;
	private RelativeLayout rl_open_housenotes;
	private TextView tv_open_housenotes;
	private ProgressBar pb_loading_inter;

	private TextView tv_housearea,tv_createtime,tv_house_source,tv_purpose_type,
					tv_house_schdistrihouse,tv_livestatus,tv_house_fitment,tv_iselevator,tv_haveelectrical,
					tv_houseproperty,tv_taxtype,tv_lookhousetime,tv_looktime_focus,tv_ownername,tv_uniquehouse,
					tv_paytype,tv_hsalereason,tv_certifitime,tv_houseselfacessment;
	private ScrollView sv;

	private MyGridView gv_house_tag;
	private TagAdapter tagAdapter;
	private TextView tv_house_follow;
	private TextView tv_house_focus_status;

	private View v_ver;

	private DisplayMetrics metrics;
	/**
	 * Width in pixels of one bottom tab and of the underline image, set by initWidth as screen
	 * width divided by the visible tab count.
	 */
	private int position_one;
	/**
	 * Id of the shown house, taken from mValues in initData and sent by every request task in this
	 * fragment.
	 */
	private String houseId;
	private String purposeId;

	private Dialog mProcessDialog;

	private GetHouseInfoTask mGetHouseInfoTask;
	private GetPhoneListTask mGetPhoneListTask;
	private GetDongtaiInterTask mGetDongtaiInterTask;

	private HouseDetailFormalOrReady mHouseDetailFormalOrReady;
	private HouseDetailInfo mHouseDetailInfo;

	private AttentionHouseTask attentionHouseTask;

	/**
	 * Phone rows for the owner panel; initVariety replaces it with an empty list, and
	 * GetPhoneListTask replaces it after a non-empty fetch.
	 */
	private List<Owner> listPhone;
	private List<InternalFollow> list_inter;
	/**
	 * Photo URLs split out of the record's photourl, or an empty list when there are none; the
	 * gallery tap handler passes the whole list on.
	 */
	private List<String> photoList;
	private List<String> tagList;

	/**
	 * Set to 1 whenever the list type changes or data reloads; GetDongtaiInterTask does not send
	 * it, so every fetch returns the same result set.
	 */
	private int pageIndex_inter;
	/**
	 * Total reported by the follow-up/activity request; it keeps its previous value when the
	 * server's count cannot be parsed.
	 */
	private int count_inter;
	private boolean getPhonelistSuccess;

	/**
	 * Tags for which bottom-bar tab opened the phone panel: left sends SMS, middle dials.
	 */
	private static String TYPE_LEFT = "left";
	private static String TYPE_MIDDLE = "middle";
	private static String TYPE_right = "right";
	/**
	 * Tab that last opened the panel, so a second tap on the same tab closes the panel instead of
	 * fetching again.
	 */
	private String clickType = "";

	private String DONGTAI = "dongtai";
	private String GENJIN = "genjin";
	/**
	 * Which list the lower tab shows, GENJIN (follow-ups) or DONGTAI (activity); reload buttons
	 * and the footer refetch with this value.
	 */
	private String LVTYPE = GENJIN;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to decide what
	 * to refresh.
	 */
	private static final int DIALPHONE = 100;
	private static final int CHECK_HOUSE = 101;
	private static final int MODIFY_HOUSE = 102;
	private static final int WRITE_FOLLOW = 103;
	private static final int PUBLISH_BUSINESS = 104;
	private static final int PUBLISH_SFB = 105;
	private static final int ADD_HOUSEPIC = 106;
	private static final int SHIKAN_EXPOSURE = 107;
	/**
	 * Set once onCreateView has built the views, so lazyLoad does not touch widgets that are still
	 * null.
	 */
	private boolean isPrepared;
	/**
	 * True while a call is locked, either from the server's iscalling flag or for two minutes
	 * after a hidden-number call; the phone tab ignores taps meanwhile.
	 */
	private boolean iscalling;
	private ViewGroup view;
	/**
	 * Passed in by the caller; when false, the edit button, the write-follow-up tab and the
	 * photo-upload entry stay hidden.
	 */
	private boolean fromList;

	/**
	 * Builds the fragment with its inputs in the arguments bundle, so the platform can recreate it
	 * with the same house after a configuration change. The list must be Serializable at runtime,
	 * because the cast at the putSerializable call fails otherwise.
	 */
	public static EB_Sale_HouseDetailFragment newInstance(List<DianShang_MyFangYuan> mValues,int position,boolean fromList){
		UtilsLog.e("cj", "EB_Sale_HouseDetailFragment========newInstance");
		EB_Sale_HouseDetailFragment f = new EB_Sale_HouseDetailFragment();
		Bundle args = new Bundle();  
        args.putInt("position", position);  
        args.putSerializable("mvalues", (Serializable)mValues); 
        args.putBoolean("fromlist", fromList); 
        f.setArguments(args);  
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked cast back to the list type that newInstance stored under "mvalues".
		mValues = (List<DianShang_MyFangYuan>) getArguments().getSerializable("mvalues");
		position = getArguments().getInt("position");
		fromList = getArguments().getBoolean("fromlist");
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UtilsLog.e("cj", "oncreateView");
		initView();
		initData();	
		isPrepared = true;
		lazyLoad();
		registerListeners();
		return view;
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		UtilsLog.e("cj", "onVisible");
		initVariety();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UtilsLog.e("cj", "onActivityCreated");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DIALPHONE:
			// After a phone call made from the system dialer, the follow-up screen is opened with
			// isforce true for this house; its result comes back under WRITE_FOLLOW.
			Intent intent = new Intent(mContext, EB_FollowHouseActivity.class);
			intent.putExtra("houseID", houseId);
			intent.putExtra("isforce", true);
			intent.putExtra("isshowup",mHouseDetailFormalOrReady.isshowup);
			startActivityForResult(intent, WRITE_FOLLOW);
			break;
		case MODIFY_HOUSE:
		case ADD_HOUSEPIC:
			if (data != null && data.getBooleanExtra("success", false)) {
				// Folds the notes back to the "更多" state, clears the cached lists and reloads both
				// the house and the follow-ups. The extra-info panel is hidden and the "more"
				// entry is shown again, so the panel is fetched fresh on its next open.
				tv_open_housenotes.setText("更多");
				iv_open_housenotes.setBackgroundResource(R.drawable.eb_down_arrow);
				initVariety();
				lazyLoad();
				ll_more.setVisibility(view.VISIBLE);
				ll_housedetailinfo.setVisibility(view.GONE);
			}
			break;
		case WRITE_FOLLOW:
			if (data != null && data.getBooleanExtra("success", false)) {
				// Same refresh as after an edit, but the extra-info panel keeps its current
				// visibility.
				tv_open_housenotes.setText("更多");
				iv_open_housenotes.setBackgroundResource(R.drawable.eb_down_arrow);
				initVariety();
				lazyLoad();
			}
			break;
		case SHIKAN_EXPOSURE:
			getActivity();
			if(Activity.RESULT_OK==resultCode){
				// Only the house record is reloaded, so the photo gallery and count reflect any
				// change made in the photo screen.
				getHouseData();
			}
			break;
		default:
			break;
		}
	}

	private void initData() {
		metrics = new DisplayMetrics();
		// Reads the real screen size; initWidth and the notes text width in fillData both depend
		// on these metrics.
		parentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Starts with three tabs; handleData switches to two when the write-follow-up tab is
		// hidden.
		initWidth(3.0);
		houseId = mValues.get(position).houseid;
	}

	private void initVariety() {
		listPhone = new ArrayList<Owner>();
		list_inter = new ArrayList<InternalFollow>();
		getPhonelistSuccess = false;
	}

	private void initView() {
		// Inflated with a null parent, so the layout's root layout params are ignored; the
		// fragment keeps this root in view and returns it from onCreateView.
		view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.eb_sale_housedetail_layout, null);

		// 返回
		ll_header_left = (LinearLayout) view.findViewById(R.id.ll_header_left);
		tv_header_left = (TextView) view.findViewById(R.id.tv_header_left);
		// 标题
		tv_header = (TextView) view.findViewById(R.id.tv_header_middle);
		// 编辑
		ll_header_right = (LinearLayout) view.findViewById(R.id.ll_header_right);
		tv_header_right = (TextView) view.findViewById(R.id.tv_header_right);
		iv_sfbzf_intro = (ImageView) view.findViewById(R.id.iv_sfbzf_intro);

		ll_header_left.setVisibility(View.VISIBLE);
		tv_header_left.setText("返回");
		tv_header_right.setVisibility(View.GONE);
		tv_header.setText("房源详情");
		rl_headpic = (RelativeLayout) view.findViewById(R.id.rl_headpic);
		rl_headpic.setFocusable(true);
		rl_headpic_isupload = (RelativeLayout) view.findViewById(R.id.rl_headpic_isupload);
		pg_headpic = (PhotoGallery) view.findViewById(R.id.pg_headpic);
		tv_headpic_num = (TextView) view.findViewById(R.id.tv_headpic_num);
		ll_imgswitch = (LinearLayout) view.findViewById(R.id.ll_imgswitch);

		tv_projname = (TextView) view.findViewById(R.id.tv_projname);
		tv_house_district = (TextView) view.findViewById(R.id.tv_house_district);
		tv_house_address = (TextView) view.findViewById(R.id.tv_house_address);
		ll_house_follow = (LinearLayout) view.findViewById(R.id.ll_house_follow);
		iv_house_follow = (ImageView) view.findViewById(R.id.iv_house_follow);
		
		tv_house_follow = (TextView) view.findViewById(R.id.tv_house_follow);
		v_ver = view.findViewById(R.id.v_ver);
		ll_house_publish = (LinearLayout) view.findViewById(R.id.ll_house_publish);
		tv_house_price = (TextView) view.findViewById(R.id.tv_house_price);
		tv_house_type = (TextView) view.findViewById(R.id.tv_house_type);
		tv_house_area = (TextView) view.findViewById(R.id.tv_house_area);
		tv_avg_price = (TextView) view.findViewById(R.id.tv_avg_price);
		tv_forward = (TextView) view.findViewById(R.id.tv_forward);
		tv_floor = (TextView) view.findViewById(R.id.tv_floor);
		tv_fitment = (TextView) view.findViewById(R.id.tv_fitment);
		tv_house_status = (TextView) view.findViewById(R.id.tv_house_status);
		gv_house_tag = (MyGridView) view.findViewById(R.id.gv_house_tag);
		tv_housenotes = (SolvivoTextView) view.findViewById(R.id.tv_housenotes);
		rl_open_housenotes = (RelativeLayout) view.findViewById(R.id.rl_open_housenotes);
		tv_open_housenotes = (TextView) view.findViewById(R.id.tv_open_housenotes);
		iv_open_housenotes = (ImageView) view.findViewById(R.id.iv_open_housenotes);
		rg = (RadioGroup) view.findViewById(R.id.rg);
		rbtn2 = (RadioButton) view.findViewById(R.id.rbtn2);
		rbtn3 = (RadioButton) view.findViewById(R.id.rbtn3);
		rbtn4 = (RadioButton) view.findViewById(R.id.rbtn4);
		iv_bottom_line = (ImageView) view.findViewById(R.id.iv_bottom_line);
		lv_inter = (MyListView) view.findViewById(R.id.lv_inter);
		tv_nodata_inter = (TextView) view.findViewById(R.id.tv_nodata_inter);
		pageloadingContainer_inter = (RelativeLayout) view.findViewById(R.id.pageloadingContainer_inter);
		clickReloadLayer_inter = (LinearLayout) view.findViewById(R.id.clickReloadLayer_inter);

		pageloadingContainer = (RelativeLayout) view.findViewById(R.id.pageloadingContainer);
		clickReloadLayer = (LinearLayout) view.findViewById(R.id.clickReloadLayer);

		ll_contact = (LinearLayout) view.findViewById(R.id.ll_contact);
		ll_sms_mul = (LinearLayout) view.findViewById(R.id.ll_sms_mul);
		ll_phone_mul = (LinearLayout) view.findViewById(R.id.ll_phone_mul);

		clickReloadLayer = (LinearLayout) view.findViewById(R.id.clickReloadLayer);
		pageloadingContainer = (RelativeLayout) view.findViewById(R.id.pageloadingContainer);

		rg = (RadioGroup) view.findViewById(R.id.rg);

		// Footer row for the follow-up list with a progress bar and text, used by the load-more
		// click listener.
		footmore_inter = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more_inter = (TextView) footmore_inter.findViewById(R.id.tv_more);
		pb_loading_inter = (ProgressBar) footmore_inter
				.findViewById(R.id.pb_loading);
		clickReloadLayer_inter = (LinearLayout) view.findViewById(R.id.clickReloadLayer_inter);
		pageloadingContainer_inter = (RelativeLayout) view.findViewById(R.id.pageloadingContainer_inter);
		tv_nodata_inter = (TextView) view.findViewById(R.id.tv_nodata_inter);
		
		tv_insertuserrealname = (TextView) view.findViewById(R.id.tv_insertuserrealname);
		tv_insertuserphone = (TextView) view.findViewById(R.id.tv_insertuserphone);
		tv_protectuserrealname = (TextView) view.findViewById(R.id.tv_protectuserrealname);
		tv_protectuserphone = (TextView) view.findViewById(R.id.tv_protectuserphone);
		tv_shikanusername = (TextView) view.findViewById(R.id.tv_shikanusername);
		tv_shikanuserphone = (TextView) view.findViewById(R.id.tv_shikanuserphone);
		tv_uniquerenname = (TextView) view.findViewById(R.id.tv_uniquerenname);
		tv_uniquerenphone = (TextView) view.findViewById(R.id.tv_uniquerenphone);
		tv_keyusername = (TextView) view.findViewById(R.id.tv_keyusername);
		tv_keyuserphone = (TextView) view.findViewById(R.id.tv_keyuserphone);
		ll_insertuser = (LinearLayout) view.findViewById(R.id.ll_insertuser);
		ll_protectuser = (LinearLayout) view.findViewById(R.id.ll_protectuser);
		ll_shikanuser = (LinearLayout) view.findViewById(R.id.ll_shikanuser);
		ll_uniqueren = (LinearLayout) view.findViewById(R.id.ll_uniqueren);
		ll_keyuser = (LinearLayout) view.findViewById(R.id.ll_keyuser);
		iv_insertuserphone_call = (ImageView) view.findViewById(R.id.iv_insertuserphone_call);
		iv_insertuser_im_message = (ImageView) view.findViewById(R.id.iv_insertuser_im_message);
		iv_protectuserphone_call = (ImageView) view.findViewById(R.id.iv_protectuserphone_call);
		iv_protectuser_im_message = (ImageView) view.findViewById(R.id.iv_protectuser_im_message);
		iv_shikanuserphone_call = (ImageView) view.findViewById(R.id.iv_shikanuserphone_call);
		iv_shikanuser_im_message = (ImageView) view.findViewById(R.id.iv_shikanuser_im_message);
		iv_uniquerenphone_call = (ImageView) view.findViewById(R.id.iv_uniquerenphone_call);
		iv_uniqueren_im_message = (ImageView) view.findViewById(R.id.iv_uniqueren_im_message);
		iv_keyuserphone_call = (ImageView) view.findViewById(R.id.iv_keyuserphone_call);
		iv_keyuser_im_message = (ImageView) view.findViewById(R.id.iv_keyuser_im_message);
		
		ll_house_focus_status = (LinearLayout) view.findViewById(R.id.ll_house_focus_status);
		iv_house_focus_status = (ImageView) view.findViewById(R.id.iv_house_focus_status);
		tv_house_focus_status = (TextView) view.findViewById(R.id.tv_house_focus_status);
		tv_insertrealusername=(TextView) view.findViewById(R.id.tv_insertrealusername);
		tv_protectrealusername=(TextView) view.findViewById(R.id.tv_protectrealusername);
		
		ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
		ll_housedetailinfo = (LinearLayout) view.findViewById(R.id.ll_housedetailinfo);
		tv_housearea = (TextView) view.findViewById(R.id.tv_housearea);
		tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
		tv_house_source = (TextView) view.findViewById(R.id.tv_house_source);
		tv_purpose_type = (TextView) view.findViewById(R.id.tv_purpose_type);
		tv_house_schdistrihouse = (TextView) view.findViewById(R.id.tv_house_schdistrihouse);
		tv_livestatus = (TextView) view.findViewById(R.id.tv_livestatus);
		tv_house_fitment = (TextView) view.findViewById(R.id.tv_house_fitment);
		tv_iselevator = (TextView) view.findViewById(R.id.tv_iselevator);
		tv_haveelectrical = (TextView) view.findViewById(R.id.tv_haveelectrical);
		tv_houseproperty = (TextView) view.findViewById(R.id.tv_houseproperty);
		tv_taxtype = (TextView) view.findViewById(R.id.tv_taxtype);
		tv_lookhousetime = (TextView) view.findViewById(R.id.tv_lookhousetime);
		tv_looktime_focus = (TextView) view.findViewById(R.id.tv_looktime_focus);
		tv_ownername = (TextView) view.findViewById(R.id.tv_ownername);
		tv_uniquehouse = (TextView) view.findViewById(R.id.tv_uniquehouse);
		tv_paytype = (TextView) view.findViewById(R.id.tv_paytype);
		tv_hsalereason = (TextView) view.findViewById(R.id.tv_hsalereason);
		tv_certifitime = (TextView) view.findViewById(R.id.tv_certifitime);
		tv_houseselfacessment = (TextView) view.findViewById(R.id.tv_houseselfacessment);

		// The phone panel is part of the page layout, not a PopupWindow; showing and hiding it
		// only toggles its visibility.
		popView = view.findViewById(R.id.pop_views);
		lv_bottom_pop_left = (ListView) popView.findViewById(R.id.lv_bottom_pop_left);
		iv_bottom_pop_left = (ImageView) popView.findViewById(R.id.iv_bottom_pop_left);
		iv_bottom_pop_middle = (ImageView) popView.findViewById(R.id.iv_bottom_pop_middle);
		iv_bottom_pop_right = (ImageView) popView.findViewById(R.id.iv_bottom_pop_right);
		ll_sms_mul = (LinearLayout) view.findViewById(R.id.ll_sms_mul);
		ll_phone_mul = (LinearLayout) view.findViewById(R.id.ll_phone_mul);
		
		sv = (ScrollView) view.findViewById(R.id.sv);
	}

	private void registerListeners() {
		// Every plain click goes to this fragment's onClick, which dispatches on view id; the
		// gallery and the tab group have their own listeners.
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);

		ll_sms_mul.setOnClickListener(this);
		ll_phone_mul.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);
		pageloadingContainer.setOnClickListener(this);
		clickReloadLayer.setOnClickListener(this);
		pageloadingContainer_inter.setOnClickListener(this);
		clickReloadLayer_inter.setOnClickListener(this);
		rl_open_housenotes.setOnClickListener(this);
		ll_house_follow.setOnClickListener(this);
		ll_house_publish.setOnClickListener(this);
		ll_house_focus_status.setOnClickListener(this);
		pg_headpic.setOnItemClickListener(onItemClickListener);
		rl_headpic_isupload.setOnClickListener(this);
		iv_insertuserphone_call.setOnClickListener(this);
		iv_protectuserphone_call.setOnClickListener(this);
		iv_shikanuserphone_call.setOnClickListener(this);
		iv_uniquerenphone_call.setOnClickListener(this);
		iv_keyuserphone_call.setOnClickListener(this);
		iv_insertuser_im_message.setOnClickListener(this);
		iv_protectuser_im_message.setOnClickListener(this);
		iv_shikanuser_im_message.setOnClickListener(this);
		iv_uniqueren_im_message.setOnClickListener(this);
		iv_keyuser_im_message.setOnClickListener(this);
		ll_more.setOnClickListener(this);
	}

	/**
	 * 切换列表（跟进/动态）
	 * @param type
	 */
	private void changeLvView(String type) {
		// Resets paging and fetches the chosen list; a task still running for the other type is
		// cancelled by getDongtaiInter.
		LVTYPE = type;
		pageIndex_inter = 1;
		getDongtaiInter(LVTYPE);
	}

	@Override
	protected void  lazyLoad() {
		// Does nothing until the views exist and BaseFragment reports the page visible. It resets
		// the lower tab to follow-ups, slides the underline to the first tab and reloads
		// everything.
		if(isPrepared&&isVisible){
			UtilsLog.e("cj", " lazyLoad");
			// When onChangeListener is registered, this check fires it: the listener unchecks
			// rbtn2 and starts a follow-up fetch, which getData's own fetch then replaces.
			rbtn2.setChecked(true);
			typeChangeAnim(0, 0);
			LVTYPE = GENJIN;
			getData();
		}
	}
	/**
	 * 加载数据，房源与动态、跟进
	 */
	private void getData() {
		// The house record and the follow-up list load in parallel, and each task fills its own
		// part of the page.
		getHouseData();
		pageIndex_inter = 1;
		getDongtaiInter(GENJIN);
	}

	private void getHouseData() {
		// A task still running is cancelled, so its onPostExecute never applies stale data; only
		// the newest request updates the views.
		if (mGetHouseInfoTask != null && mGetHouseInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetHouseInfoTask.cancel(true);
		}
		mGetHouseInfoTask = new GetHouseInfoTask();
		mGetHouseInfoTask.execute();
	}

	private void getDongtaiInter(String type) {
		// Same cancel-then-restart rule as getHouseData, so switching tabs quickly shows only the
		// last chosen list.
		if (mGetDongtaiInterTask != null && mGetDongtaiInterTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetDongtaiInterTask.cancel(true);
		}
		mGetDongtaiInterTask = new GetDongtaiInterTask(type);
		mGetDongtaiInterTask.execute();
	}

	private void getPhonelist(String type) {
		// Cancels a pending SMS/phone fetch so a quick switch between the two tabs opens only the
		// panel for the last tab pressed.
		if (mGetPhoneListTask != null && mGetPhoneListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetPhoneListTask.cancel(true);
		}
		mGetPhoneListTask = new GetPhoneListTask(type);
		mGetPhoneListTask.execute();
	}

	public void onClick(View v) {
		// A fresh empty Intent is created for every click; branches that open a screen replace it
		// with their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_header_left:
			parentActivity.finish();
			break;
		case R.id.ll_header_right:
			// Editing needs the loaded record to allow it ("1"); a reported house ("1") shows a
			// toast instead of opening the editor.
			if ("1".equals(mHouseDetailFormalOrReady.isedit)) {
				if (!StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.isreport)&&"1".equals(mHouseDetailFormalOrReady.isreport)) {
					Utils.toast(mContext, "该房源被举报，暂时不能修改。");
				} else {
					// 修改房源
					intent = new Intent(mContext, EB_Sale_HouseModify.class);
					Bundle bundle = new Bundle();
					// listPhone holds whatever phones have been fetched by now, and is an empty
					// list if neither bottom tab has been used since initVariety.
					bundle.putSerializable("phonelist", (Serializable) listPhone);
					bundle.putString("houseid", houseId);
					bundle.putSerializable("houseinfo", mHouseDetailFormalOrReady);
					intent.putExtras(bundle);
					startActivityForResult(intent, MODIFY_HOUSE);
				}
			}
			break;
		case R.id.pageloadingContainer:
		case R.id.clickReloadLayer:
			// Both error layers retry the full load of house data and follow-ups.
			getData();
			break;
		case R.id.ll_more:
			// Fetches the extra house fields on demand; the "more" entry is hidden only after a
			// successful response.
			new GetHouseDetailInfoTask().execute();
			break;
		case R.id.pageloadingContainer_inter:
		case R.id.clickReloadLayer_inter:
			getDongtaiInter(LVTYPE);
			break;
		case R.id.rl_headpic_isupload:
			intent = new Intent(mContext, EB_Sale_ShikanUploadActivity.class);
			intent.putExtra("houseid", houseId);
			intent.putExtra("houseinfo", mHouseDetailFormalOrReady);
			startActivityForResult(intent, ADD_HOUSEPIC);
			break;
		case R.id.ll_sms_mul:
			// Tapping the SMS tab again while its own panel is open closes the panel; otherwise
			// the SMS phone list is fetched. clickType is updated in both cases.
			if (popView.getVisibility() == View.VISIBLE && clickType.equals(TYPE_LEFT)) {
				hidePopView();
			} else {
				showFollowDialog(TYPE_LEFT);
			}
			clickType = TYPE_LEFT;
			break;
		case R.id.ll_phone_mul:
			// While iscalling is true the tap is ignored entirely, and clickType is left
			// unchanged.
			if (iscalling == true) {

			} else {
				if (popView.getVisibility() == View.VISIBLE && clickType.equals(TYPE_MIDDLE)) {
					hidePopView();
				} else {
					showFollowDialog(TYPE_MIDDLE);
				}
				clickType = TYPE_MIDDLE;
			}

			break;
		case R.id.ll_house_follow:
			// Toggles the favourite state from the record's current isconcern value; see
			// attentionHouse for which values act.
			attentionHouse(mHouseDetailFormalOrReady.isconcern);
			break;
		case R.id.ll_house_publish://发布业务
			intent = new Intent(mContext, EB_Sale_HousePublishActivity.class);
			intent.putExtra("houseinfo", mHouseDetailFormalOrReady);
			intent.putExtra("houseid", houseId);
			startActivityForResult(intent, PUBLISH_BUSINESS);
			break;
		case R.id.rl_open_housenotes:
			// The label text is the toggle state: "更多" means folded, so the notes unfold and the
			// label becomes "收起".
			if ("更多".equals(tv_open_housenotes.getText().toString())) {
				// Passes -1, the same value fillData uses when the notes need no folding, to show
				// the whole text.
				tv_housenotes.SetLines(-1);
				tv_open_housenotes.setText("收起");
				iv_open_housenotes.setBackgroundResource(R.drawable.eb_up_arrow);
			} else {
				tv_housenotes.SetLines(2);
				tv_open_housenotes.setText("更多");
				iv_open_housenotes.setBackgroundResource(R.drawable.eb_down_arrow);
			}
			break;
		case R.id.ll_house_focus_status:
			changeFocus(mHouseDetailFormalOrReady.focusstatus);
			break;
		case R.id.iv_insertuserphone_call:
			// Each call icon dials the number from the loaded basic record, not the one shown in
			// the extra-info panel.
			IntentUtils.dialPhone(mContext, mHouseDetailFormalOrReady.insertuserphone);
			break;
		case R.id.iv_insertuser_im_message:
			intent = new Intent(mContext,ZX_ChatActivity.class);
			// Each chat icon opens the chat screen with the matching user name from the record
			// under the "form" extra.
			intent.putExtra("form", mHouseDetailFormalOrReady.sfbinserusername);
			startActivity(intent);
			break;
		case R.id.iv_protectuserphone_call:
			IntentUtils.dialPhone(mContext,mHouseDetailFormalOrReady.protectuserphone);
			break;
		case R.id.iv_protectuser_im_message:
			intent = new Intent(mContext,ZX_ChatActivity.class);
			intent.putExtra("form", mHouseDetailFormalOrReady.sfbprotectusername);
			startActivity(intent);
			break;
		case R.id.iv_shikanuserphone_call:
			IntentUtils.dialPhone(mContext,mHouseDetailFormalOrReady.shikanuserphone);
			break;
		case R.id.iv_shikanuser_im_message:
			intent = new Intent(mContext,ZX_ChatActivity.class);
			intent.putExtra("form", mHouseDetailFormalOrReady.sfbshikanusername);
			startActivity(intent);
			break;
		case R.id.iv_uniquerenphone_call:
			IntentUtils.dialPhone(mContext,mHouseDetailFormalOrReady.uniquerenphone);
			break;
		case R.id.iv_uniqueren_im_message:
			intent = new Intent(mContext,ZX_ChatActivity.class);
			intent.putExtra("form", mHouseDetailFormalOrReady.sfbuniquerenusername);
			startActivity(intent);
			break;
		case R.id.iv_keyuserphone_call:
			IntentUtils.dialPhone(mContext,mHouseDetailFormalOrReady.keyuserphone);
			break;
		case R.id.iv_keyuser_im_message:
			intent = new Intent(mContext,ZX_ChatActivity.class);
			intent.putExtra("form", mHouseDetailFormalOrReady.sfbhaskeyusername);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Load-more handler: it reacts only to taps on the footer row of lv_inter, shows the spinner
	 * and text, and refetches the current list type.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
			if (parent.equals(lv_inter) && footmore_inter.equals(itemView)) {
				pb_loading_inter.setVisibility(View.VISIBLE);
				tv_more_inter.setText("正在加载更多...");
				getDongtaiInter(LVTYPE);
			}
		}
	};
	/**
	 * Gallery taps open the photo viewer with all photos, not only the single one the gallery
	 * holds. The SHIKAN_EXPOSURE result decides whether the house is reloaded; with no photos
	 * nothing happens.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (photoList.size() > 0) {
				Intent intent = new Intent(mContext, EB_Sale_ShiKanExposurePicActivity.class);
				intent.putExtra("photoList", (Serializable) photoList);
				intent.putExtra("isshowshikanbutton", mHouseDetailFormalOrReady.isshowshikanbutton);
				intent.putExtra("houseid", houseId);
				startActivityForResult(intent, SHIKAN_EXPOSURE);
			}
		}
	};

	private void hidePopView() {
		if (popView.getVisibility() == View.VISIBLE) {
			
			popView.setVisibility(View.GONE);
		}
	}
	
	private void showFollowDialog(String type) {
		// A phone request is blocked when the record reports a positive unsequencenumber, a count
		// of earlier phone views on another house still waiting for a follow-up. For example "2"
		// shows the dialog, while "0" or empty goes straight to the phone fetch. SMS requests skip
		// this check.
		if (TYPE_MIDDLE.equals(type) && !StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.unsequencenumber)
				&& Integer.valueOf(mHouseDetailFormalOrReady.unsequencenumber) > 0) {
			final Dialog followDialog=new Dialog(mContext,R.style.Theme_Light_Dialog);
			// The local popView is the dialog's own layout and shadows the field, so the page's
			// bottom panel is left alone.
			View popView = LayoutInflater.from(mContext).inflate(R.layout.eb_sale_follow_dialog, null);
			TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
			TextView tv_unprojname = (TextView) popView.findViewById(R.id.tv_unprojname);
			TextView tv_unprojinfo = (TextView) popView.findViewById(R.id.tv_unprojinfo);
			TextView btn_left = (TextView) popView.findViewById(R.id.btn_left);
			TextView btn_right = (TextView) popView.findViewById(R.id.btn_right);
			
			tv_title.setText("您对房源" + mHouseDetailFormalOrReady.unsequencenumber + "有查看电话的操作，请先完成写跟进信息");
			tv_unprojname.setText(mHouseDetailFormalOrReady.unprojname);
			tv_unprojinfo.setText(mHouseDetailFormalOrReady.unprojinfo);
			
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					followDialog.dismiss();
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, EB_FollowHouseActivity.class);
					// The forced follow-up targets unhouseid, the house with the pending
					// follow-up, not the house on this page.
					intent.putExtra("houseID", mHouseDetailFormalOrReady.unhouseid);
					intent.putExtra("isforce", true);
					startActivityForResult(intent, WRITE_FOLLOW);
					followDialog.dismiss();
				}
			});
			followDialog.setContentView(popView);
			followDialog.show();
		}else{
			getPhonelist(type);
		}
	}
	/**
	 * 点击其中一个按钮弹出框
	 */
	private void showPopView(String type) {
		// Same pending-follow-up gate as showFollowDialog, shown as a non-cancelable AlertDialog
		// in which "去写跟进" opens the forced follow-up and "取消" closes it.
		if (TYPE_MIDDLE.equals(type) && !StringUtils.isNullOrEmpty(mHouseDetailFormalOrReady.unsequencenumber)
				&& Integer.valueOf(mHouseDetailFormalOrReady.unsequencenumber) > 0) {
			String msg = "您对房源" + mHouseDetailFormalOrReady.unsequencenumber + "有查看电话的操作，请先完成写跟进信息\n\n"
					+ mHouseDetailFormalOrReady.unprojname + "\n" + mHouseDetailFormalOrReady.unprojinfo;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(msg);
			builder.setNegativeButton("去写跟进", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(mContext, EB_FollowHouseActivity.class);
					intent.putExtra("houseID", mHouseDetailFormalOrReady.unhouseid);
					intent.putExtra("isforce", true);
					startActivityForResult(intent, WRITE_FOLLOW);
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			builder.setCancelable(false);
			builder.create().show();
		} else {
			getPhonelist(type);
		}
	}

	/** 显示电话号码列表弹框
	 * @param type
	 * @param isoutbound*/
	private void showPopViewSecondStep(String type, String isoutbound) {
		// An empty or null list leaves the panel hidden, so a house with no phones gives no visual
		// response beyond the fetch task's toast.
		if (listPhone != null && listPhone.size() > 0) {
			popView.setVisibility(View.VISIBLE);

			// The pressed tab is drawn in blue_03 and the other in filter_item_dark, and only that
			// tab's pointer arrow shows. The adapter mode decides what a row tap does: 1 sends an
			// SMS, 0 dials.
			if (TYPE_LEFT.equals(type)) {
				ll_sms_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.blue_03));
				ll_phone_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.filter_item_dark));
				iv_bottom_pop_left.setVisibility(View.VISIBLE);
				iv_bottom_pop_middle.setVisibility(View.GONE);
				iv_bottom_pop_right.setVisibility(View.GONE);
				lv_bottom_pop_left.setVisibility(View.VISIBLE);
				mPhoneAdapter = new PhoneAdapter(mContext, listPhone,1,isoutbound);
				lv_bottom_pop_left.setAdapter(mPhoneAdapter);
			}  else if (TYPE_MIDDLE.equals(type)) {
				ll_sms_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.filter_item_dark));
				ll_phone_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.blue_03));
				iv_bottom_pop_left.setVisibility(View.GONE);
				iv_bottom_pop_middle.setVisibility(View.VISIBLE);
				iv_bottom_pop_right.setVisibility(View.GONE);
				lv_bottom_pop_left.setVisibility(View.VISIBLE);
				mPhoneAdapter = new PhoneAdapter(mContext, listPhone,0,isoutbound);
				lv_bottom_pop_left.setAdapter(mPhoneAdapter);
			}

		}
	}
	
	/**
	 * 打开系统自带拨号对话框/直接拨号
	 * @param phone //要拨打的电话号码
	 * @param callid //拨号线路id
	 * @param type //拨号线路类型
	 */
	private void dialSinglePhone(String phone,String callid,String type,String isoutbound) {
		// Three routes: isoutbound "1" places the call through the server's hidden-number request;
		// otherwise, if the house demands a follow-up, the system dialer opens for a result so
		// DIALPHONE can force one; any other case just dials.
		if ("1".equals(isoutbound)) {
			new HideDialPhoneTask(callid,type).execute();
		}else if("1".equals(mHouseDetailFormalOrReady.ismustfollow))
		{
			String action = Intent.ACTION_DIAL;
			Intent intent = new Intent(action,Uri.parse("tel:" + phone));
			startActivityForResult(intent, DIALPHONE);
			
		}else {
			IntentUtils.dialPhone(mContext, phone);
		}
	}

	/**
	 * 打开短信
	 * @param name //接收短信人姓名
	 * @param callid //短信线路id
	 * @param type //短信线路类型
	 */
	private void sendSms(String name, String callid, String type) {
		// Opens the SMS composer with the line id and type of the chosen phone. The WRITE_FOLLOW
		// request code means a successful send reloads the page like a written follow-up.
		Intent intent = new Intent(mContext, SendMsgMultiActivity.class);
		intent.putExtra("isfrom", 1004);
		intent.putExtra("callid", callid);
		intent.putExtra("phonetype", type);
		intent.putExtra("linkman", name);
		intent.putExtra("houseid", houseId);
		intent.putExtra("projname", mHouseDetailFormalOrReady.projname);
		startActivityForResult(intent, WRITE_FOLLOW);
	}

	/**
	 * The tabs act as buttons: each branch unchecks its own radio button so the same tab can be
	 * tapped again and fire another change.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
				case R.id.rbtn2:
					rbtn2.setChecked(false);
					UtilsLog.e("cj", "rbtn2");
					typeChangeAnim(0,0);
					changeLvView(GENJIN);
					break;
					case R.id.rbtn3:
						rbtn3.setChecked(false);
						UtilsLog.e("cj", "rbtn3");
						// fromIndex equals toIndex, so the underline is placed at the second tab
						// at once rather than slid from the first.
						typeChangeAnim(1,1);
						changeLvView(DONGTAI);
						break;
					case R.id.rbtn4:
						UtilsLog.e("cj", "写跟进");
						UtilsLog.e("cj", "rbtn4");
						rbtn4.setChecked(false);
						// The write-follow-up tab does not switch lists; it opens the follow-up
						// screen, and a successful return reloads the page.
						Intent intent = new Intent(mContext, EB_FollowHouseActivity.class);
						intent.putExtra("houseID", houseId);
						intent.putExtra("isshowup", mHouseDetailFormalOrReady.isshowup);
						startActivityForResult(intent, WRITE_FOLLOW);
						break;
				default: 
					break;
			}
		}
	};
	
	private void typeChangeAnim(int fromIndex, int toIndex) {
		// Offsets are whole tab widths. With position_one 360, indexes (1,1) put the underline 360
		// px from the left edge; indexes (0,0) return it to 0.
		TranslateAnimation animation = new TranslateAnimation(position_one * fromIndex, position_one * toIndex, 0, 0);
		// Fill-after keeps the underline at its end offset after the 300 ms animation, because the
		// view itself never moves.
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}

	private void initWidth(double divisor) {
		int screenW = metrics.widthPixels;
		// Example: a 1080 px wide screen gives 360 with three tabs and 540 with two. The underline
		// is then resized to that width and 8 px high.
		position_one = (int) (screenW / divisor);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one, 8);
		iv_bottom_line.setLayoutParams(params);
	}

	/**
	 * 获取房源动态、跟进信息
	 * @param type 获取类型 dongtai：动态  genjin：跟进
	 */
	public class GetDongtaiInterTask extends AsyncTask<Void, Void, QueryResult<InternalFollow>> {
		protected String type;

		protected GetDongtaiInterTask(String type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected QueryResult<InternalFollow> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				// status "2" requests follow-ups and "1" activity; any other type sends no status.
				if (GENJIN.equals(type)) {
					map.put("status", "2");
				} else if (DONGTAI.equals(type)) {
					map.put("status", "1");
				}
				map.put("messagename", "GetHouseFollowAndDynamic");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("Houseid", houseId);

				// The response is parsed from XML, with each housefollowdynamicdto element
				// becoming one InternalFollow.
				return AgentApi.getQueryResultByPullXml(map, "housefollowdynamicdto", InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception, network or parse, yields null, which onPostExecute shows as a network
			// failure with the reload layer.
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<InternalFollow> result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						// If count is missing or not numeric, the exception is logged and
						// count_inter keeps its last value, which then picks the branch below.
						count_inter = Integer.valueOf(result.count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pageloadingContainer_inter.setVisibility(View.GONE);
					clickReloadLayer_inter.setVisibility(View.GONE);

					// A positive count replaces the adapter with the new list. Zero shows the
					// empty text. A negative count changes neither, leaving the previous list in
					// place.
					if (count_inter > 0) {
						tv_nodata_inter.setVisibility(View.GONE);
						lv_inter.setVisibility(View.VISIBLE);
						list_inter = result.getList();
						mAdapter_inter = new DongtaiAdapter(mContext, list_inter, 1);
						lv_inter.setAdapter(mAdapter_inter);
					} else if (count_inter == 0) {
						tv_nodata_inter.setVisibility(View.VISIBLE);
						lv_inter.setVisibility(View.GONE);
					}
				} else {
					// A reply that is not "1" shows the server message and the tap-to-reload
					// layer, and hides the list.
					Utils.toast(mContext, result.message);
					UtilsLog.e("cj", "22222222222");
					pageloadingContainer_inter.setVisibility(View.VISIBLE);
					clickReloadLayer_inter.setVisibility(View.VISIBLE);
					lv_inter.setVisibility(View.GONE);
				}
			} else {
				Utils.toastFailNet(mContext);
				pageloadingContainer_inter.setVisibility(View.VISIBLE);
				clickReloadLayer_inter.setVisibility(View.VISIBLE);
				lv_inter.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取房源详情
	 */
	private class GetHouseInfoTask extends AsyncTask<Void, Void, HouseDetailFormalOrReady> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The contact bar stays hidden until a record arrives, so its SMS and phone tabs
			// cannot be used without a loaded record.
			ll_contact.setVisibility(view.GONE);
			mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected HouseDetailFormalOrReady doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetHouseSaleDetail");
			pairs.put("houseId", houseId);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			HouseDetailFormalOrReady beanByPullXml;
			try {
				beanByPullXml = AgentApi.getBeanByPullXml(pairs, HouseDetailFormalOrReady.class);
			} catch (Exception e) {
				beanByPullXml = null;
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(HouseDetailFormalOrReady result) {
			super.onPostExecute(result);
			// Every completion, success or not, resets the tab colours and closes the phone panel,
			// so a reload never leaves an outdated phone list open.
			ll_sms_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.filter_item_dark));
			ll_phone_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.blue_03));
			hidePopView();
			if (result != null) {
				if ("1".equals(result.result)) {
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					ll_contact.setVisibility(view.VISIBLE);
					// The record is stored before fillData and handleData run, and later click
					// handlers read this same object.
					mHouseDetailFormalOrReady = result;
					fillData(mHouseDetailFormalOrReady);
					// fillData renders the fields; handleData then sets which buttons and tabs the
					// record allows, including the tab count for the underline width.
					handleData(mHouseDetailFormalOrReady);
				} else {
					pageloadingContainer.setVisibility(View.VISIBLE);
					clickReloadLayer.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
				}
			} else {
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.VISIBLE);
				Utils.toastFailNet(mContext);
			}
			// mProcessDialog is shared by several tasks, so this dismisses whichever dialog was
			// stored last.
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
		}
	}

	/**
	 * Rebuilds the indicator strip with one dot image per photo, clearing the dots of the previous
	 * record first.
	 */
	private void initImgNum(int num) {
		ll_imgswitch.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.image_switcher_btn);
			ll_imgswitch.addView(img);
		}
	}

	private void fillData(HouseDetailFormalOrReady houseInfo) {
		// photourl separates URLs with "|": "a.jpg|b.jpg" gives a list of two and the text "共2张".
		// The list from Arrays.asList is fixed-size, so it must not be added to.
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			if (houseInfo.photourl.contains("|")) {
				photoList = Arrays.asList(houseInfo.photourl.split("\\|"));
			} else {
				photoList = new ArrayList<String>();
				photoList.add(houseInfo.photourl);
			}
			tv_headpic_num.setText("共" + photoList.size() + "张");
			rl_headpic.setVisibility(View.VISIBLE);
			rl_headpic_isupload.setVisibility(View.GONE);
			initImgNum(photoList.size());
		} else {
			rl_headpic.setVisibility(View.GONE);
			photoList = new ArrayList<String>();
			// The upload entry shows only when there are no photos, isshikannew equals "6" and the
			// page was opened from a list.
			if("6".equals(houseInfo.isshikannew) && fromList){
				rl_headpic_isupload.setVisibility(View.VISIBLE);
			}else{
				rl_headpic_isupload.setVisibility(View.GONE);
			}
		}
		if (photoList.size() >= 1) {
			// Only the first photo goes to the gallery; tapping it opens the viewer with the whole
			// list.
			mDetailGalleryAdapter = new DetailGalleryAdapter(parentActivity, photoList.subList(0, 1), false, false);
			pg_headpic.setAdapter(mDetailGalleryAdapter);
		}

		tv_projname.setText(!StringUtils.isNullOrEmpty(houseInfo.projname) ? houseInfo.projname : "");
		// Builds "number（district - area）", with a placeholder for each missing part. Example:
		// "S12", "A", "B" gives "S12（A - B）", and all empty gives "- -（-- - --）".
		StringBuilder sequenceNumberDistrict = new StringBuilder();
		if(!StringUtils.isNullOrEmpty(houseInfo.sequencenumber)){
			sequenceNumberDistrict.append(houseInfo.sequencenumber);
		}else {
			sequenceNumberDistrict.append("- -");
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.district)){
			sequenceNumberDistrict.append("（" + houseInfo.district);
		}else {
			sequenceNumberDistrict.append("（--");
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.comarea)){
			sequenceNumberDistrict.append(" - " + houseInfo.comarea + "）");
		}else {
			sequenceNumberDistrict.append(" - --）");
		}
		tv_house_district.setText(sequenceNumberDistrict.toString());
		// Building, unit and room numbers show only when the record marks the house as the agent's
		// own ("1"); otherwise a placeholder hides the address.
		if ("1".equals(houseInfo.ismine)) {
			tv_house_address.setText(houseInfo.buildnum + " - " + houseInfo.unitnum + " -  " + houseInfo.housenum);
		} else {
			tv_house_address.setText("- -");
		}
		
		//售价
		if(StringUtils.isNullOrEmpty(houseInfo.price)){
			tv_house_price.setText("- -");
		}else{
			// Without a price unit from the server, the price is shown in 万元.
			if(StringUtils.isNullOrEmpty(houseInfo.pricetypes)){
				tv_house_price.setText(houseInfo.price+"万元");
			}else{
				tv_house_price.setText(houseInfo.price+houseInfo.pricetypes);
			}
		}
		//房型
		if(StringUtils.isNullOrEmpty(houseInfo.room)&&StringUtils.isNullOrEmpty(houseInfo.hall)&&StringUtils.isNullOrEmpty(houseInfo.toilet)){
			tv_house_type.setText("- -");
		}else{
			StringBuilder builder=new StringBuilder();
			if(!StringUtils.isNullOrEmpty(houseInfo.room)){
				builder.append(houseInfo.room+"室");
			}
			if(!StringUtils.isNullOrEmpty(houseInfo.hall)){
				builder.append(houseInfo.hall+"厅");
			}
			if(!StringUtils.isNullOrEmpty(houseInfo.kitchen)){
				builder.append(houseInfo.kitchen+"厨");
			}
			if(!StringUtils.isNullOrEmpty(houseInfo.toilet)){
				builder.append(houseInfo.toilet+"卫");
			}
			if(!StringUtils.isNullOrEmpty(houseInfo.balcony)){
				builder.append(houseInfo.balcony+"阳台");
			}
			tv_house_type.setText(builder.toString());
		}
		//面积
		if(StringUtils.isNullOrEmpty(houseInfo.area)){
			tv_house_area.setText("- -");
		}else{
			if(StringUtils.isNullOrEmpty(houseInfo.areatype)){
				tv_house_area.setText(houseInfo.area);
			}else{
				tv_house_area.setText(houseInfo.area+houseInfo.areatype);
			}
		}
		//均价
		if(StringUtils.isNullOrEmpty(houseInfo.avgprice)){
			tv_avg_price.setText("- -");
		}else{
			if(StringUtils.isNullOrEmpty(houseInfo.avgpricetype)){
				tv_avg_price.setText(houseInfo.avgprice+"元/㎡");
			}else{
				tv_avg_price.setText(houseInfo.avgprice+houseInfo.avgpricetype);
			}
			
		}
		//朝向
		if(StringUtils.isNullOrEmpty(houseInfo.forward)){
			tv_forward.setText("- -");
		}else{
			tv_forward.setText(houseInfo.forward);
		}
		//楼层
		if(StringUtils.isNullOrEmpty(houseInfo.floor)&&StringUtils.isNullOrEmpty(houseInfo.totalfloor)){
			tv_floor.setText("- -");
		}else if(!StringUtils.isNullOrEmpty(houseInfo.floor)&&StringUtils.isNullOrEmpty(houseInfo.totalfloor)){
			tv_floor.setText(houseInfo.floor+"/ - 层");
		}else if(StringUtils.isNullOrEmpty(houseInfo.floor)&&!StringUtils.isNullOrEmpty(houseInfo.totalfloor)){
			tv_floor.setText("-/ - 层");
		}else if(!StringUtils.isNullOrEmpty(houseInfo.floor)&&!StringUtils.isNullOrEmpty(houseInfo.totalfloor)){
			tv_floor.setText(houseInfo.floor+"/"+houseInfo.totalfloor+"层");
		}
		//装修
		if(StringUtils.isNullOrEmpty(houseInfo.fitment)){
			tv_fitment.setText("- -");
		}else{
			tv_fitment.setText(houseInfo.fitment);
		}
		
		//录入人真名、保护人真名
		if(StringUtils.isNullOrEmpty(houseInfo.insertuserrealname)){
			tv_insertrealusername.setText("- -");
		}else{
			tv_insertrealusername.setText(houseInfo.insertuserrealname);
		}
		if(StringUtils.isNullOrEmpty(houseInfo.protectuserrealname)){
			tv_protectrealusername.setText("- -");
		}else{
			tv_protectrealusername.setText(houseInfo.protectuserrealname);
		}
		
		// The server can report a call already in progress; then both tabs show dark, and
		// iscalling makes the phone tab ignore taps.
		if ("1".equals(houseInfo.iscalling)) {
			iscalling = true;
			ll_sms_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.filter_item_dark));
			ll_phone_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.filter_item_dark));
		} else {
			iscalling = false;
			ll_sms_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.filter_item_dark));
			ll_phone_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.blue_03));
		}
		// 50 dp in pixels, rounded: at density 2.0, 50 × 2.0 + 0.5 = 100.5, stored as 100. The
		// notes are measured against screen width minus this margin.
		float scale=parentActivity.getResources().getDisplayMetrics().density;
		int margin= (int) (50 * scale + 0.5f);

		if (StringUtils.isNullOrEmpty(houseInfo.housenotes)) {
			tv_housenotes.SetTextZM("- -", metrics.widthPixels - margin);
		} else {

			tv_housenotes.SetTextZM(houseInfo.housenotes, metrics.widthPixels - margin);
		}
		// Notes longer than two lines are folded to two and the "more" toggle appears; shorter
		// notes show in full with the toggle hidden.
		if (tv_housenotes.getLines() > 2) {
			tv_housenotes.SetLines(2);
			rl_open_housenotes.setVisibility(View.VISIBLE);
		}else{
			tv_housenotes.SetLines(-1);
			rl_open_housenotes.setVisibility(View.GONE);
		}
		
		String houseStatus="";
		// Maps status codes 1 to 8 to their labels; any other value leaves the label empty and
		// shows "[]".
		if("1".equals(houseInfo.housestatus)){
			houseStatus="在售";
		}else if("2".equals(houseInfo.housestatus)){
			houseStatus="暂不出售";
		}else if("3".equals(houseInfo.housestatus)){
			houseStatus="签约";
		}else if("4".equals(houseInfo.housestatus)){
			houseStatus="其它经纪公司出售";
		}else if("5".equals(houseInfo.housestatus)){
			houseStatus="房天下出售";
		}else if("6".equals(houseInfo.housestatus)){
			houseStatus="意向";
		}else if("7".equals(houseInfo.housestatus)){
			houseStatus="无效";
		}else if("8".equals(houseInfo.housestatus)){
			houseStatus="定金";
		}else{
			houseStatus="";
		}
		tv_house_status.setText("["+houseStatus+"]");
		// Fixed tags come first, then the comma-separated server tags. Example: isshikan "1",
		// ishavekey "1" and tags "a,b" give four tags. Any non-empty delegationtype adds the
		// exclusive tag.
		tagList = new ArrayList<String>();
		if ("1".equals(houseInfo.isshikan)) {
			tagList.add("实勘");
		}
		if ("1".equals(houseInfo.ishavekey)) {
			tagList.add("钥匙");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.delegationtype)) {
			tagList.add("独家");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.tags)) {
			String[] otherTags = houseInfo.tags.split("\\,");
			List<String> otherTaglist = Arrays.asList(otherTags);
			tagList.addAll(otherTaglist);
		}
		tagAdapter = new TagAdapter(mContext, tagList);
		gv_house_tag.setAdapter(tagAdapter);
		tagAdapter.notifyDataSetChanged();
		// Scrolls to 20 px from the top each time a record is rendered.
		sv.smoothScrollTo(0,20);
	}

	private void handleData(HouseDetailFormalOrReady houseInfo) {
		// The edit button needs both the record's edit permission and a page opened from a list.
		if ("1".equals(houseInfo.isedit)&&fromList) {
			ll_header_right.setVisibility(View.VISIBLE);
			iv_sfbzf_intro.setVisibility(View.VISIBLE);
			iv_sfbzf_intro.setImageDrawable((parentActivity.getResources().getDrawable(R.drawable.edit)));
		} else {
			ll_header_right.setVisibility(View.GONE);
		}
		//是否已关注
		if ("1".equals(houseInfo.isshowfocusbutton)) {
			ll_house_follow.setVisibility(View.GONE);
			ll_house_focus_status.setVisibility(View.VISIBLE);
			if("1".equals(houseInfo.focusstatus)){
				tv_house_focus_status.setText("聚焦");
				iv_house_focus_status.setBackgroundDrawable(parentActivity.getResources().getDrawable(R.drawable.eb_house_focus_status_blue));
			}else{
				tv_house_focus_status.setText("聚焦");
				iv_house_focus_status.setBackgroundDrawable(parentActivity.getResources().getDrawable(R.drawable.eb_house_focus_status_gray));
			}
		}else{
			ll_house_follow.setVisibility(View.VISIBLE);
			ll_house_focus_status.setVisibility(View.GONE);
			if ("1".equals(houseInfo.isconcern)) {
				tv_house_follow.setText("取消");
				iv_house_follow.setBackgroundDrawable(parentActivity.getResources().getDrawable(R.drawable.eb_house_focus_blue));
			} else {
				tv_house_follow.setText("收藏");
				iv_house_follow.setBackgroundDrawable(parentActivity.getResources().getDrawable(R.drawable.eb_house_focus_gray));
			}
		}
		//发布业务
		if("1".equals(houseInfo.ispublisheb)||"1".equals(houseInfo.ispublishsfb)){
			ll_house_publish.setVisibility(View.VISIBLE);
		}else{
			ll_house_publish.setVisibility(View.GONE);
			v_ver.setVisibility(View.GONE);
		}
		
		// Hiding the write-follow-up tab leaves two tabs, so the underline width is recomputed for
		// half the screen.
		if ("1".equals(houseInfo.iswritefollow)&&fromList) {
			rbtn4.setVisibility(View.VISIBLE);
			initWidth(3.0);
		}else {
			rbtn4.setVisibility(View.GONE);
			initWidth(2.0);
		}
	}

	private void attentionHouse(String flag) {
		// Sends the opposite of the current state: isconcern "0" requests "1" and "1" requests
		// "0". An empty flag or any other value starts no request.
		if (!StringUtils.isNullOrEmpty(flag)) {
			if (attentionHouseTask != null && attentionHouseTask.getStatus() == AsyncTask.Status.RUNNING) {
				attentionHouseTask.cancel(true);
			}
			if ("0".equals(flag)) {
				attentionHouseTask = new AttentionHouseTask("1");
				attentionHouseTask.execute();
			} else if ("1".equals(flag)) {
				attentionHouseTask = new AttentionHouseTask("0");
				attentionHouseTask.execute();
			}
		}
	}

	private void changeFocus(String flag) {
		// Only "1" counts as focused; null, empty or any other value sends "1", turning focus on.
		if ("1".equals(flag)) {
			new ChangeFocusTask("0").execute();
		} else {
			new ChangeFocusTask("1").execute();
		}
	}

	/**
	 * 收藏房源
	 */
	private class AttentionHouseTask extends AsyncTask<Void, Void, Result> {

		private String type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
		}
		protected AttentionHouseTask(String type) {
			this.type = type;
		}

		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "ConcernOperate");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("houseid", houseId);
			pairs.put("type", type);
			Result beanByPullXml;
			try {
				beanByPullXml = AgentApi.getBeanByPullXml(pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}
			return beanByPullXml;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
					// On success the whole record is reloaded, so the favourite icon and label
					// come from the server's new isconcern, not from local state.
					getHouseData();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	/**
	 * Turns focus on or off with the ChangeFocus request, which also sends the user's verifyCode;
	 * success reloads the record to redraw the focus icon.
	 */
	private class ChangeFocusTask extends AsyncTask<Void, Void, Result> {

		private String type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
		}
		protected ChangeFocusTask(String type) {
			this.type = type;
		}

		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "ChangeFocus");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("houseid", houseId);
			pairs.put("type", type);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			Result beanByPullXml;
			try {
				beanByPullXml = AgentApi.getBeanByPullXml(pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}
			return beanByPullXml;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
					getHouseData();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	/**
	 * 获取房源更多信息
	 */
	private class GetHouseDetailInfoTask extends AsyncTask<Void, Void, HouseDetailInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected HouseDetailInfo doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetHouseDetailInfo");
			pairs.put("houseId", houseId);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			HouseDetailInfo beanByPullXml;
			try {
				beanByPullXml = AgentApi.getBeanByPullXml(pairs, HouseDetailInfo.class);
			} catch (Exception e) {
				beanByPullXml = null;
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(HouseDetailInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					ll_more.setVisibility(View.GONE);
					ll_housedetailinfo.setVisibility(View.VISIBLE);
					mHouseDetailInfo = result;
					fillHouseDetail(mHouseDetailInfo);
				} else {
					// A server-side failure keeps the "more" entry so the user can retry, and
					// shows no message; a network failure also toasts.
					ll_more.setVisibility(View.VISIBLE);
					ll_housedetailinfo.setVisibility(View.GONE);
				}
			} else {
				ll_more.setVisibility(View.VISIBLE);
				ll_housedetailinfo.setVisibility(View.GONE);
				Utils.toastFailNet(mContext);
			}
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
		}
	}

	private void fillHouseDetail(HouseDetailInfo detailInfo) {
		// Each field shows "- -" when empty. Area gets "㎡" appended and createtime gets "年".
		tv_housearea.setText(StringUtils.isNullOrEmpty(detailInfo.area) ? "- -" : detailInfo.area + "㎡");
		tv_createtime.setText(StringUtils.isNullOrEmpty(detailInfo.createtime) ? "- -" : detailInfo.createtime + "年");
		// The source line shows "label - name" unless both parts are empty. Example: initsource
		// "1" and sourcename "X" give "委托 - X".
		if (StringUtils.isNullOrEmpty(getInitSource(detailInfo.initsource)) && StringUtils.isNullOrEmpty(detailInfo.sourcename)) {
			tv_house_source.setText("- -");
		} else {
			tv_house_source.setText(getInitSource(detailInfo.initsource) + " - " + detailInfo.sourcename);
		}
		if (StringUtils.isNullOrEmpty(detailInfo.purpose) && StringUtils.isNullOrEmpty(detailInfo.propertytype)) {
			tv_purpose_type.setText("- -");
		} else {
			tv_purpose_type.setText(detailInfo.purpose + " - " + getPropertyType(detailInfo.propertytype));
		}
		// School line joins the yes/no label and the school name with a space, for example "是 X";
		// "- -" only when both are empty.
		if (StringUtils.isNullOrEmpty(getYesOrNo(detailInfo.isschdistrihouse)) && StringUtils.isNullOrEmpty(detailInfo.schoolname)) {
			tv_house_schdistrihouse.setText("- -");
		} else {
			tv_house_schdistrihouse.setText(getYesOrNo(detailInfo.isschdistrihouse)+" "+detailInfo.schoolname);
		}
		if (StringUtils.isNullOrEmpty(getLiveStatus(detailInfo.livestatus)) && StringUtils.isNullOrEmpty(getMortgageStatus(detailInfo.mortgagestatus))) {
			tv_livestatus.setText("- -");
		} else {
			tv_livestatus.setText(getLiveStatus(detailInfo.livestatus) + " - " + getMortgageStatus(detailInfo.mortgagestatus));
		}
		tv_house_fitment.setText(StringUtils.isNullOrEmpty(detailInfo.fitment) ? "- -" : detailInfo.fitment);
		tv_iselevator.setText(StringUtils.isNullOrEmpty(getHaveOrNo(detailInfo.iselevator)) ? "- -" : getHaveOrNo(detailInfo.iselevator));
		tv_haveelectrical.setText(StringUtils.isNullOrEmpty(getHaveOrNo(detailInfo.haveelectrical)) ? "- -" : getHaveOrNo(detailInfo.haveelectrical));
		tv_houseproperty.setText(StringUtils.isNullOrEmpty(getHouseProperty(detailInfo.houseproperty)) ? "- -" : getHouseProperty(detailInfo.houseproperty));
		tv_taxtype.setText(StringUtils.isNullOrEmpty(detailInfo.taxtype) ? "- -" : detailInfo.taxtype);
		// Example: lookhousetype "1", 9:00 and 18:00 give "双休日 9:00-18:00".
		if(StringUtils.isNullOrEmpty(getLookHouseType(detailInfo.lookhousetype)) && StringUtils.isNullOrEmpty(detailInfo.lookbegintime)
				&& StringUtils.isNullOrEmpty(detailInfo.lookendtime)){
			tv_lookhousetime.setText("- -");
			
		}else{
			tv_lookhousetime.setText(getLookHouseType(detailInfo.lookhousetype)+" "+detailInfo.lookbegintime+"-"+detailInfo.lookendtime);
		}
		if (StringUtils.isNullOrEmpty(detailInfo.looktimedate) && StringUtils.isNullOrEmpty(detailInfo.looktimefrom)
				&& StringUtils.isNullOrEmpty(detailInfo.looktimeto)) {
			tv_looktime_focus.setText("- -");
		} else {
			tv_looktime_focus.setText(detailInfo.looktimedate+" "+detailInfo.looktimefrom+"-"+detailInfo.looktimeto);
		}
		tv_ownername.setText(StringUtils.isNullOrEmpty(detailInfo.ownername) ? "- -" : detailInfo.ownername);
		tv_uniquehouse.setText(StringUtils.isNullOrEmpty(getYesOrNo(detailInfo.uniquehouse)) ? "- -" : getYesOrNo(detailInfo.uniquehouse));
		tv_paytype.setText(StringUtils.isNullOrEmpty(detailInfo.paytype) ? "- -" : detailInfo.paytype);
		tv_hsalereason.setText(StringUtils.isNullOrEmpty(getHSaleReason(detailInfo.hsalereason)) ? "- -" : getHSaleReason(detailInfo.hsalereason));
		tv_certifitime.setText(StringUtils.isNullOrEmpty(detailInfo.certifitime) ? "- -" : detailInfo.certifitime);
		tv_houseselfacessment.setText(StringUtils.isNullOrEmpty(detailInfo.houseselfacessment) ? "- -" : detailInfo.houseselfacessment);
		
		// Each person row is hidden when the name is empty, so only roles that are filled appear.
		if(StringUtils.isNullOrEmpty(detailInfo.insertuserrealname)){
			ll_insertuser.setVisibility(View.GONE);
		}else{
			ll_insertuser.setVisibility(View.VISIBLE);
			tv_insertuserrealname.setText(detailInfo.insertuserrealname);
		}
		
		if(StringUtils.isNullOrEmpty(detailInfo.protectuserrealname)){
			ll_protectuser.setVisibility(View.GONE);
		}else{
			ll_protectuser.setVisibility(View.VISIBLE);
			tv_protectuserrealname.setText(detailInfo.protectuserrealname);
		}
		if(StringUtils.isNullOrEmpty(detailInfo.shikanusername)){
			ll_shikanuser.setVisibility(View.GONE);
		}else{
			ll_shikanuser.setVisibility(View.VISIBLE);
			tv_shikanusername.setText(detailInfo.shikanusername);
		}
		if(StringUtils.isNullOrEmpty(detailInfo.uniquerenname)){
			ll_uniqueren.setVisibility(View.GONE);
		}else{
			ll_uniqueren.setVisibility(View.VISIBLE);
			tv_uniquerenname.setText(detailInfo.uniquerenname);
		}
		if(StringUtils.isNullOrEmpty(detailInfo.keyusername)){
			ll_keyuser.setVisibility(View.GONE);
		}else{
			ll_keyuser.setVisibility(View.VISIBLE);
			tv_keyusername.setText(detailInfo.keyusername);
			
		}
		// An empty phone hides only the call icon; the phone text view keeps whatever it held
		// before.
		if(StringUtils.isNullOrEmpty(detailInfo.insertuserphone)){
			iv_insertuserphone_call.setVisibility(View.GONE);
		}else{
			iv_insertuserphone_call.setVisibility(View.VISIBLE);
			tv_insertuserphone.setText(detailInfo.insertuserphone);
		}
		if(StringUtils.isNullOrEmpty(detailInfo.protectuserphone)){
			iv_protectuserphone_call.setVisibility(View.GONE);
		}else{
			iv_protectuserphone_call.setVisibility(View.VISIBLE);
			tv_protectuserphone.setText(detailInfo.protectuserphone);
		}
		if(StringUtils.isNullOrEmpty(detailInfo.shikanuserphone)){
			iv_shikanuserphone_call.setVisibility(View.GONE);
		}else{
			iv_shikanuserphone_call.setVisibility(View.VISIBLE);
			tv_shikanuserphone.setText(detailInfo.shikanuserphone);
		}
		if(StringUtils.isNullOrEmpty(detailInfo.uniquerenphone)){
			iv_uniquerenphone_call.setVisibility(View.GONE);
		}else{
			iv_uniquerenphone_call.setVisibility(View.VISIBLE);
			tv_uniquerenphone.setText(detailInfo.uniquerenphone);
		}
		if(StringUtils.isNullOrEmpty(detailInfo.keyuserphone)){
			iv_keyuserphone_call.setVisibility(View.GONE);
		}else{
			iv_keyuserphone_call.setVisibility(View.VISIBLE);
			tv_keyuserphone.setText(detailInfo.keyuserphone);
		}
	}
	/**获取初始来源*/
	private String getInitSource(String value) {
		String res = "";
		if (!StringUtils.isNullOrEmpty(value)) {
			if ("1".equals(value)) {
				res = "委托";
			} else if ("2".equals(value)) {
				res = "采集";
			} else if ("3".equals(value)) {
				res = "录入";
			} else if ("4".equals(value)) {
				res = "导入";
			} else if ("15".equals(value)) {
				res = "重复新增";
			} else if ("16".equals(value)) {
				res = "物业";
			} else if ("17".equals(value)) {
				res = "房源帮";
			}
		}
		return res;
	}
	/**获取物业类型*/
	private String getPropertyType(String value) {
		String res = "";
		if (!StringUtils.isNullOrEmpty(value)) {
			if ("1".equals(value)) {
				res = "多层";
			} else if ("2".equals(value)) {
				res = "高层";
			} else if ("3".equals(value)) {
				res = "小高层";
			} else if ("4".equals(value)) {
				res = "多层复式";
			} else if ("5".equals(value)) {
				res = "高层复式";
			} else if ("6".equals(value)) {
				res = "多层跃式";
			} else if ("7".equals(value)) {
				res = "高层跃式";
			} else if ("8".equals(value)) {
				res = "独立别墅";
			} else if ("9".equals(value)) {
				res = "联体别墅";
			} else if ("10".equals(value)) {
				res = "双拼别墅";
			} else if ("11".equals(value)) {
				res = "裙楼";
			} else if ("12".equals(value)) {
				res = "四合院";
			}
		}
		return res;
	}
	/**获取是否*/
	private String getYesOrNo(String value) {
		String res = "";
		if (!StringUtils.isNullOrEmpty(value)) {
			if ("1".equals(value)) {
				res = "是";
			} else if ("0".equals(value)) {
				res = "否";
			}
		}
		return res;
	}
	/**获取有无*/
	private String getHaveOrNo(String value) {
		String res = "";
		if (!StringUtils.isNullOrEmpty(value)) {
			if ("1".equals(value)) {
				res = "有";
			} else if ("0".equals(value)) {
				res = "无";
			}
		}
		return res;
	}
	/**获取居住状态*/
	private String getLiveStatus(String value) {
		String res = "";
		if (!StringUtils.isNullOrEmpty(value)) {
			if ("1".equals(value)) {
				res = "业主住";
			} else if ("2".equals(value)) {
				res = "租客住";
			} else if ("0".equals(value)) {
				res = "空房";
			}
		}
		return res;
	}
	/**获取抵押状态*/
	private String getMortgageStatus(String value) {
		String res = "";
		if (!StringUtils.isNullOrEmpty(value)) {
			if ("0".equals(value)) {
				res = "未抵押";
			} else if ("1".equals(value)) {
				res = "已抵押";
			}
		}
		return res;
	}
	/**获取房产类型*/
	private String getHouseProperty(String value) {
		String res = "";
		if (!StringUtils.isNullOrEmpty(value)) {
			if ("0".equals(value)) {
				res = "单人产权";
			} else if ("1".equals(value)) {
				res = "共有产权";
			}
		}
		return res;
	}
	/**获取看房要求*/
	private String getLookHouseType(String value) {
		String res = "";
		if (!StringUtils.isNullOrEmpty(value)) {
			if ("1".equals(value)) {
				res = "双休日";
			} else if ("2".equals(value)) {
				res = "工作日";
			} else if ("3".equals(value)) {
				res = "随时可看";
			} else if ("4".equals(value)) {
				res = "需提前预约";
			}
		}
		return res;
	}
	/**获取出售原因*/
	private String getHSaleReason(String value) {
		String res = "";
		if (!StringUtils.isNullOrEmpty(value)) {
			if ("1".equals(value)) {
				res = "置换";
			} else if ("2".equals(value)) {
				res = "移民";
			} else if ("3".equals(value)) {
				res = "筹钱";
			}
		}
		return res;
	}

	/**
	 * Rows of the phone panel. type picks what a row tap does (0 dial, 1 SMS), and isoutbound from
	 * the phone-list reply picks the dial route.
	 */
	public class PhoneAdapter extends BaseListAdapter<Owner> {
		public int type;
		public String isoutbound;

		public PhoneAdapter(Context context, List<Owner> values) {
			super(context, values);
			// Assigns the adapter's inherited List<Owner>; the outer mValues has a different
			// element type.
			mValues = values;
		}
		
		public PhoneAdapter(Context context, List<Owner> values, int type, String isoutbound) {
			super(context, values);
			mValues = values;
			this.type = type;
			this.isoutbound = isoutbound;
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hosue_owner_phone_item_new, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Owner mOwner = mValues.get(position);

			if (mOwner != null) {
				if (!StringUtils.isNullOrEmpty(mOwner.name)) {
					holder.tv_name.setText(mOwner.name);
				} else {
					holder.tv_name.setText("--");
				}
				holder.tv_phone.setVisibility(View.VISIBLE);
				holder.tv_des.setVisibility(View.INVISIBLE);
				if (!StringUtils.isNullOrEmpty(mOwner.phone)) {
					holder.tv_phone.setText(mOwner.phone);
				} else {
					holder.tv_phone.setText("--");
				}
				if (position == 0) {
					holder.tv_des.setVisibility(View.VISIBLE);
				} else {
					holder.tv_des.setVisibility(View.INVISIBLE);
				}
			}

			// A new listener is set on every bind, so a reused row acts on the position it is
			// showing now.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (type) {
					case 0:
						dialSinglePhone(mValues.get(position).phone,mValues.get(position).id,mValues.get(position).type,isoutbound);
						break;
					case 1:
						sendSms(mValues.get(position).name,mValues.get(position).id,mValues.get(position).type);
						break;
					default:
						break;
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			private TextView tv_name;
			private TextView tv_phone;
			private TextView tv_des;

		}
	}

	/**
	 * Masks the last four characters: "13800001234" becomes "1380000****". Numbers of four
	 * characters or fewer are returned unchanged, and null or empty gives "".
	 */
	private String getPhoneStar(String phone) {
		if (!StringUtils.isNullOrEmpty(phone)) {
			if(phone.length() > 4){
				phone = phone.substring(0, phone.length() - 4) + "****";
			}
		} else {
			phone = "";
		}
		return phone;
	}

	/**
	 * 拨打电话后隐藏真实号码
	 */
	private class HideDialPhoneTask extends AsyncTask<Void, Void, ResultMsg> {

		String callid;
		String type;
		protected HideDialPhoneTask(String callid, String type) {
			this.callid= callid;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "MakeCall");
			pairs.put("houseId", houseId);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("callId", callid);
			pairs.put("type", type);
			ResultMsg beanByPullXml;
			try {
				beanByPullXml = AgentApi.getBeanByPullXml(pairs, ResultMsg.class);
			} catch (Exception e) {
				beanByPullXml = null;
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (mProcessDialog != null)
				mProcessDialog.dismiss();

			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.message)) {
				}
				if ("1".equals(result.result)) {
					// A successful call is reported through DataStatisticsTask with type "1", and
					// its reply is not checked.
					new DataStatisticsTask("1").execute();
					iscalling = true;
					ll_phone_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.filter_item_dark));
					Handler mHandler=new Handler();
					// The phone tab is locked and drawn dark for 2 × 60 × 1000 = 120000 ms, then
					// unlocked and turned blue again. The handler belongs to the main thread,
					// since onPostExecute runs there.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							iscalling = false;
							ll_phone_mul.setBackgroundColor(parentActivity.getResources().getColor(R.color.blue_03));
						}
					}, 2 * 60 * 1000);
					AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
					builder.setMessage(result.message);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// After the server's message is confirmed, a house that demands
							// follow-ups opens the forced follow-up screen.
							if ("1".equals(mHouseDetailFormalOrReady.ismustfollow)) {
								Intent intent = new Intent(mContext, EB_FollowHouseActivity.class);
								intent.putExtra("houseID", houseId);
								intent.putExtra("isforce", true);
								intent.putExtra("isshowup",mHouseDetailFormalOrReady.isshowup);
								startActivityForResult(intent, WRITE_FOLLOW);
							}
						}
					});
					
					builder.setCancelable(false);
					builder.create().show();
					
				} else {
					Utils.toast(mContext, result.message);
					// A failed call still forces the follow-up when the house demands it; the zero
					// delay posts the start to run after the current message finishes.
					if ("1".equals(mHouseDetailFormalOrReady.ismustfollow)) {
						Handler mHandler=new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(mContext, EB_FollowHouseActivity.class);
								intent.putExtra("houseID", houseId);
								intent.putExtra("isforce", true);
								intent.putExtra("isshowup",mHouseDetailFormalOrReady.isshowup);
								startActivityForResult(intent, WRITE_FOLLOW);
							}
						}, 0);
					}
				}
			} else {
				Utils.toastFailNet(mContext);
				if ("1".equals(mHouseDetailFormalOrReady.ismustfollow)) {
					Handler mHandler=new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(mContext, EB_FollowHouseActivity.class);
							intent.putExtra("houseID", houseId);
							intent.putExtra("isforce", true);
							intent.putExtra("isshowup",mHouseDetailFormalOrReady.isshowup);
							startActivityForResult(intent, WRITE_FOLLOW);
						}
					}, 0);
				}
			}
		}
	}

	/**
	 * Builds tag chips for the grid: each cell is a new horizontal LinearLayout holding one
	 * single-line TextView, created again on every getView call.
	 */
	private class TagAdapter extends BaseAdapter {
		private List<String> mValues;
		private Context mContext;
		public TagAdapter(Context mContext, List<String> values) {
			this.mContext = mContext;
			mValues = values;
		}
		@Override
		public int getCount() {
			return mValues.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns null for an out-of-range position instead of throwing.
			return mValues.size() > position ? mValues.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_house_tag = new TextView(mContext);
			LinearLayout ll=new LinearLayout(mContext);
			ViewGroup.LayoutParams tagTextLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tv_house_tag.setPadding(3, 2, 3, 2);
			tv_house_tag.setLayoutParams(tagTextLP);
			tv_house_tag.setText((String)getItem(position));
			tv_house_tag.setSingleLine(true);
			tv_house_tag.setBackgroundResource(R.drawable.eb_house_tag_others);
			tv_house_tag.setTextColor(Color.parseColor("#f39f35"));
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.addView(tv_house_tag);
			ll.setBackgroundDrawable(parentActivity.getResources().getDrawable(R.drawable.window_bg2));
			return  ll;
		}
	}

	/**
	 * 获取电话列表
	 */
	public class GetPhoneListTask extends AsyncTask<Void, Void, QueryResult3<Owner>> {

		private String type;
		
		public GetPhoneListTask(String type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a loading dialog only if the page is the one the user sees, a context exists
			// and no dialog is held; onPostExecute clears the field so the next fetch can show
			// one.
			if (getUserVisibleHint()  && mContext != null && mProcessDialog == null)
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected QueryResult3<Owner> doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetOfficalPhoneList");
				map.put("city", mApp.getUserInfo().city);
				map.put("houseId", houseId);
				map.put("agentid", mApp.getUserInfo().agentid);
				// "1" asks for the dialing list and "2" for the SMS list.
				if (type.equals(TYPE_MIDDLE)) {
					map.put("type", "1");
				} else if (type.equals(TYPE_LEFT)) {
					map.put("type", "2");
				}

				// Flags result, message and isoutbound, the top-level reply fields that
				// onPostExecute reads.
				Map<String, Boolean> pairs = new HashMap<String, Boolean>();
				pairs.put("result", true);
				pairs.put("message", true);
				pairs.put("isoutbound", true);
				return AgentApi.getQueryResultByPullXmlByYxd1(map, "phonedto", Owner.class,pairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult3<Owner> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// The server message is shown even on success. An empty list opens nothing and
					// leaves listPhone as it was.
					Utils.toast(mContext, result.message);
					if (result.getList().size() > 0) {
						listPhone = new ArrayList<Owner>();
						listPhone.addAll(result.getList());
						showPopViewSecondStep(type,result.isoutbound);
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
	 * 上报拨打电话统计
	 */
	private class DataStatisticsTask extends AsyncTask<Void, Void, Result> {

		private String type;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected DataStatisticsTask(String type) {
			this.type = type;
		}

		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "DataStatistics");
			pairs.put("City", mApp.getUserInfo().city);
			pairs.put("Houseid", houseId);
			pairs.put("Agentid", mApp.getUserInfo().agentid);
			pairs.put("Type", type);

			Result beanByPullXml;
			try {
				beanByPullXml = AgentApi.getBeanByPullXml(pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				beanByPullXml = null;
			}
			return beanByPullXml;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			
			if (result != null) {
				if ("1".equals(result.result)) {
					
				}
			}
		}
	}

}
