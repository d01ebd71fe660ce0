/*
 * Shows the detail page for one sale listing, identified by the house id in its arguments: photos,
 * price and layout facts, notes, tags, a follow-up and activity timeline, and owner contacts, plus
 * actions to follow, publish, upload photos, text or call owners. Loading runs as a chain of
 * AsyncTasks gated by three boolean flags: house info first, then the timeline, then the owner
 * phone list, each started only after the one before reports result "1". The chain starts only
 * once the fragment has its activity and is visible to the user. All tasks share one progress
 * dialog field and store their results in fields that the click handlers and adapters read later,
 * so most actions expect house info to have loaded.
 */
package com.solvivo.agent.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.SendMsgMultiActivity;
import com.solvivo.agent.activity.ShowImagesActivity;
import com.solvivo.agent.activity.eb.EB_FollowHouseActivity;
import com.solvivo.agent.activity.eb.EB_Sale_HouseModify;
import com.solvivo.agent.activity.eb.EB_Sale_HousePublishActivity;
import com.solvivo.agent.activity.eb.EB_Sale_ShikanUploadActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.adapter.DetailGalleryAdapter;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.entity.Owner;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.PhotoGallery;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.widget.SolvivoTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks are handled by the separate onClickListener field; the onClick required by the
 * implemented interface is left empty, so any view given the fragment itself as listener does
 * nothing.
 */
public class EBSaleHouseDetailFragment extends Fragment implements OnClickListener{
	public  static  int screenWidth;
	private static String TYPE_LEFT="left";
	private static String TYPE_MIDDLE="middle";
	private static String TYPE_right="right";
	private PhotoGallery pg_headpic;
	private MyGridView gv_house_tag;
	private ImageView iv_sms_mul, iv_phone_mul, currentImg,iv_bottom_line,iv_bottom_pop_left,iv_bottom_pop_middle,iv_bottom_pop_right,iv_open_houseselfacessment,iv_open_housenotes,iv_house_follow,iv_house_publish;
	private LinearLayout ll_forward, ll_1, ll_2, ll_3, ll_fitment, ll_floor, ll_exclusive, ll_keyusername, ll_shikanusername,ll_sms_mul, ll_phone_mul,ll_header_right,ll_open_houseselfacessment,ll_open_housenotes,ll_dynamic_follow,ll_contact,ll_house_follow_publish,ll_house_follow,ll_house_publish;
	private TextView tv_header_title,tv_headpic_num, tv_forward_title, tv_floor_title, tv_fitment_title, tv_exclusive_title, tv_keyusername_title, tv_shikanusername_title,tv_forward,tv_floor,tv_fitment,tv_exclusive,tv_keyusername,tv_shikanusername,tv_open_housenotes,tv_house_status,tv_tag_key,tv_tag_shikan,tv_tag_unique,tv_tag_metro,tv_open_houseselfacessment,tv_house_follow,tv_house_publish;
	private SolvivoTextView tv_housenotes,tv_houseselfacessment;
	ViewGroup rootView;
	private ListView lv_bottom_pop_left,lv_refresh_pop;
	private View popView, refresh_pop;
	private PopupWindow mPopView;
	private Context mContext;
	private DetailGalleryAdapter mDetailGalleryAdapter;
	private PhoneAdapter mPhoneAdapter;
	private PhoneAdapter phoneAdapter;
	/**
	 * blueLineWidth is one third of the measured tab group width and sets both the underline's
	 * width and each tab's offset; allcount is the server's total timeline count and decides which
	 * row hides its bottom connector line.
	 */
	private int blueLineWidth,allcount;
	private ScrollView sv;
	private TextView tv_no_house;
	private View line_nofollowup;
	private RadioGroup rg_dynamic_follow;
	private RadioButton rbtn_all,rbtn_dynamic,rbtn_follow;
	private MyListView lv_follow_dynamic;
	private FollowDynamicAdapter followDynamicAdapter;
	private RelativeLayout rl_headpic,rl_open_housenotes,rl_open_houseselfacessment,rl_load_error,rl_headpic_isupload,ll_house_title;
	private LinearLayout ll_content, ll_no_inter_follow, ll_load_error,ll_housenotes,ll_houseselfacessment,ll_headpic_video,ll_headpic_num,ll_imgswitch,ll_house_des,ll_has_house;
	private TextView tv_write_follow,tv_avg_price, tv_message_tips, tv_house_area, tv_house_address, tv_projname, tv_house_district, tv_house_price, tv_house_type;
	private List<String> photoList;
	/**
	 * Created once and only ever filled in place with clear and addAll, so every PhoneAdapter
	 * built over this same list sees the new owners without being recreated.
	 */
	private List<Owner> phoneList = new ArrayList<Owner>();
	private int mPageNumber;
	private List<InternalFollow> dynamicList;
	private List<InternalFollow> followList;
	private List<InternalFollow> followDynamicList;
	private boolean mHasLoadedOnce;
	private String  houseId;
	private String source;
	/**
	 * Each network request reads the city and agent id from this application's user info, so a
	 * user must be logged in before any task runs.
	 */
	protected AgentApp mApp = AgentApp.getSelf();
	/**
	 * One dialog shared by every task: the info task replaces it on each run, while the timeline
	 * and phone tasks show it only when it is null, so a single spinner can cover the whole
	 * loading chain.
	 */
	private Dialog mProcessDialog;
	private Activity activity;
	private String clickType;
	private DisplayMetrics metrics;
	private TagAdapter tagAdapter;
	/**
	 * Factory that stores the page number, house id and characteristic string (read back as
	 * source) in the arguments bundle; onCreate reads these keys back, so the fragment must be
	 * built here and not with the bare constructor.
	 */
	public static EBSaleHouseDetailFragment create(String characteristic,int pageNumber,String houseId) {
		EBSaleHouseDetailFragment fragment = new EBSaleHouseDetailFragment();
		Bundle args = new Bundle();
		args.putInt("page", pageNumber);
		args.putString("houseId", houseId);
		args.putString("source",characteristic);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments returns null for a fragment built without create, and this line would then
		// throw.
		mPageNumber = getArguments().getInt("page");
		houseId = getArguments().getString("houseId");
		source=getArguments().getString("source");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, as Fragment requires; the root stays hidden
		// until the house info task finishes, whether it succeeds or fails, so a half-filled page
		// is never shown.
		rootView = (ViewGroup) inflater.inflate(R.layout.eb_sale_house_detail_fragment_layout,container, false);
		rootView.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views, lists and listeners must be set up before getData, since the tasks' completion
		// handlers write to these views.
		activity = getActivity();
		mContext = getActivity();
		initViews();
		initDatas();
		registerListeners();
		// dm supplies the screen width that fillDatas uses to lay out the notes text, so it must
		// be filled before any info task can complete.
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Covers the case where the page is already visible before its activity exists:
		// setUserVisibleHint skipped loading then because activity was still null.
		if (getUserVisibleHint() && !isGetHouseInfo) {
			getData();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pager may call this before onActivityCreated; the activity null check defers loading
		// until views exist, and the flag stops a page that already has its info from reloading
		// each time it is revisited.
		if (isVisibleToUser && activity != null && !isGetHouseInfo) {
			getData();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// These header views belong to the host activity's layout, not to this fragment's root, so
		// they are looked up from the activity; the info task later shows or hides ll_header_right
		// based on the edit permission.
		tv_header_title=(TextView)activity.findViewById(R.id.tv_header_middle);
		ll_header_right=(LinearLayout)activity.findViewById(R.id.ll_header_right);
	}
	/**
	 * 初始化Views
	 */
	private void initViews() {
		// Must run after onCreateView has set rootView; the pop-up list and arrow images are
		// looked up inside popView rather than the root.
		sv=(ScrollView)rootView.findViewById(R.id.sv);
		tv_no_house=(TextView)rootView.findViewById(R.id.tv_no_house);
		ll_has_house=(LinearLayout)rootView.findViewById(R.id.ll_has_house);
		rl_headpic=(RelativeLayout)rootView.findViewById(R.id.rl_headpic);
		rl_headpic_isupload=(RelativeLayout)rootView.findViewById(R.id.rl_headpic_isupload);
		pg_headpic=(PhotoGallery)rootView.findViewById(R.id.pg_headpic);
		ll_headpic_video=(LinearLayout)rootView.findViewById(R.id.ll_headpic_video);
		ll_headpic_num=(LinearLayout)rootView.findViewById(R.id.ll_headpic_num);
		tv_headpic_num=(TextView)rootView.findViewById(R.id.tv_headpic_num);
		ll_imgswitch=(LinearLayout)rootView.findViewById(R.id.ll_imgswitch);
		ll_house_title=(RelativeLayout)rootView.findViewById(R.id.ll_house_title);
		ll_house_des=(LinearLayout)rootView.findViewById(R.id.ll_house_des);
		tv_projname=(TextView)rootView.findViewById(R.id.tv_projname);
		tv_house_district=(TextView)rootView.findViewById(R.id.tv_house_district);
		tv_house_address=(TextView)rootView.findViewById(R.id.tv_house_address);
		
		ll_house_follow_publish=(LinearLayout)rootView.findViewById(R.id.ll_house_follow_publish);
		ll_house_follow=(LinearLayout)rootView.findViewById(R.id.ll_house_follow);
		ll_house_publish=(LinearLayout)rootView.findViewById(R.id.ll_house_publish);
		iv_house_follow=(ImageView)rootView.findViewById(R.id.iv_house_follow);
		iv_house_publish=(ImageView)rootView.findViewById(R.id.iv_house_publish);
		tv_house_follow=(TextView)rootView.findViewById(R.id.tv_house_follow);
		tv_house_publish=(TextView)rootView.findViewById(R.id.tv_house_publish);
		
		tv_house_price=(TextView)rootView.findViewById(R.id.tv_house_price);
		tv_house_type=(TextView)rootView.findViewById(R.id.tv_house_type);
		tv_house_area=(TextView)rootView.findViewById(R.id.tv_house_area);
		tv_avg_price=(TextView)rootView.findViewById(R.id.tv_avg_price);
		ll_1 = (LinearLayout) rootView.findViewById(R.id.ll_1);
		ll_forward=(LinearLayout)rootView.findViewById(R.id.ll_forward);
		tv_forward_title=(TextView)rootView.findViewById(R.id.tv_forward_title);
		tv_forward=(TextView)rootView.findViewById(R.id.tv_forward);
		ll_floor=(LinearLayout)rootView.findViewById(R.id.ll_floor);
		tv_floor_title=(TextView)rootView.findViewById(R.id.tv_floor_title);
		tv_floor=(TextView)rootView.findViewById(R.id.tv_floor);
		ll_2 = (LinearLayout) rootView.findViewById(R.id.ll_2);
		ll_fitment=(LinearLayout)rootView.findViewById(R.id.ll_fitment);
		tv_fitment_title=(TextView)rootView.findViewById(R.id.tv_fitment_title);
		tv_fitment=(TextView)rootView.findViewById(R.id.tv_fitment);
		ll_exclusive=(LinearLayout)rootView.findViewById(R.id.ll_exclusive);
		tv_exclusive_title=(TextView)rootView.findViewById(R.id.tv_exclusive_title);
		tv_exclusive=(TextView)rootView.findViewById(R.id.tv_exclusive);
		ll_3 = (LinearLayout) rootView.findViewById(R.id.ll_3);
		ll_keyusername=(LinearLayout)rootView.findViewById(R.id.ll_keyusername);
		tv_keyusername_title=(TextView)rootView.findViewById(R.id.tv_keyusername_title);
		tv_keyusername=(TextView)rootView.findViewById(R.id.tv_keyusername);
		ll_shikanusername=(LinearLayout)rootView.findViewById(R.id.ll_shikanusername);
		tv_shikanusername_title=(TextView)rootView.findViewById(R.id.tv_shikanusername_title);
		tv_shikanusername=(TextView)rootView.findViewById(R.id.tv_shikanusername);
		
		gv_house_tag=(MyGridView)rootView.findViewById(R.id.gv_house_tag);
		tv_house_status=(TextView)rootView.findViewById(R.id.tv_house_status);
		ll_housenotes=(LinearLayout)rootView.findViewById(R.id.ll_housenotes);
		
		tv_housenotes=(SolvivoTextView)rootView.findViewById(R.id.tv_housenotes);
		rl_open_housenotes=(RelativeLayout)rootView.findViewById(R.id.rl_open_housenotes);
		ll_open_housenotes=(LinearLayout)rootView.findViewById(R.id.ll_open_housenotes);
		tv_open_housenotes=(TextView)rootView.findViewById(R.id.tv_open_housenotes);
		iv_open_housenotes=(ImageView)rootView.findViewById(R.id.iv_open_housenotes);
		ll_houseselfacessment=(LinearLayout)rootView.findViewById(R.id.ll_houseselfacessment);
		tv_houseselfacessment=(SolvivoTextView)rootView.findViewById(R.id.tv_houseselfacessment);
		rl_open_houseselfacessment=(RelativeLayout)rootView.findViewById(R.id.rl_open_houseselfacessment);
		ll_open_houseselfacessment=(LinearLayout)rootView.findViewById(R.id.ll_open_houseselfacessment);
		tv_open_houseselfacessment=(TextView)rootView.findViewById(R.id.tv_open_houseselfacessment);
		iv_open_houseselfacessment=(ImageView)rootView.findViewById(R.id.iv_open_houseselfacessment);

		ll_dynamic_follow=(LinearLayout)rootView.findViewById(R.id.ll_dynamic_follow);
		rg_dynamic_follow=(RadioGroup)rootView.findViewById(R.id.rg_dynamic_follow);
		rbtn_all=(RadioButton)rootView.findViewById(R.id.rbtn_all);
		rbtn_dynamic=(RadioButton)rootView.findViewById(R.id.rbtn_dynamic);
		rbtn_follow=(RadioButton)rootView.findViewById(R.id.rbtn_follow);
		tv_write_follow=(TextView)rootView.findViewById(R.id.tv_write_follow);
		lv_follow_dynamic=(MyListView)rootView.findViewById(R.id.lv_follow_dynamic);
		line_nofollowup=rootView.findViewById(R.id.line_nofollowup);
		ll_no_inter_follow=(LinearLayout)rootView.findViewById(R.id.ll_no_inter_follow);
		tv_message_tips=(TextView)rootView.findViewById(R.id.tv_message_tips);
		ll_contact=(LinearLayout)rootView.findViewById(R.id.ll_contact);
		rl_load_error = (RelativeLayout) rootView.findViewById(R.id.rl_load_error);
		ll_load_error = (LinearLayout) rootView.findViewById(R.id.ll_load_error);
		iv_bottom_line=(ImageView)rootView.findViewById(R.id.iv_bottom_line);
		ll_phone_mul = (LinearLayout) rootView.findViewById(R.id.ll_phone_mul);
		ll_sms_mul = (LinearLayout) rootView.findViewById(R.id.ll_sms_mul);
		popView = rootView.findViewById(R.id.pop_views);
		ll_content = (LinearLayout) popView.findViewById(R.id.ll_content);

		lv_bottom_pop_left = (ListView) popView.findViewById(R.id.lv_bottom_pop_left);
		iv_bottom_pop_left=(ImageView)popView.findViewById(R.id.iv_bottom_pop_left);
		iv_bottom_pop_middle=(ImageView)popView.findViewById(R.id.iv_bottom_pop_middle);
		iv_bottom_pop_right=(ImageView)popView.findViewById(R.id.iv_bottom_pop_right);

	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// Creates the split timeline lists the timeline task appends to, and the default phone
		// adapter over the shared phoneList.
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dynamicList=new ArrayList<InternalFollow>();
		followList=new ArrayList<InternalFollow>();
		phoneAdapter=new PhoneAdapter(mContext,phoneList);
	}
	@Override
	public void onStart() {
		// initWidth measures the tab group, which initViews found in onActivityCreated; Fragment
		// lifecycle runs that before onStart, so the view already exists here.
		initWidth();
		super.onStart();
	}

	/**
	 * 注册监听器
	 */
	private void registerListeners() {
		// Every view uses the shared onClickListener, which dispatches on view id; the photo
		// gallery also gets item click and selection listeners for the full-screen viewer and the
		// indicator dots.
		rl_headpic_isupload.setOnClickListener(onClickListener);
		pg_headpic.setOnItemClickListener(onItemClickListener);
		pg_headpic.setOnItemSelectedListener(onItemSelectedListener);
		rbtn_all.setOnClickListener(onClickListener);
		rbtn_dynamic.setOnClickListener(onClickListener);
		rbtn_follow.setOnClickListener(onClickListener);
		rl_open_housenotes.setOnClickListener(onClickListener);
		rl_open_houseselfacessment.setOnClickListener(onClickListener);
		ll_sms_mul.setOnClickListener(onClickListener);
		ll_phone_mul.setOnClickListener(onClickListener);
		tv_write_follow.setOnClickListener(onClickListener);
		ll_house_follow.setOnClickListener(onClickListener);
		ll_house_publish.setOnClickListener(onClickListener);
	}
	
	/**
	 * Single dispatcher for every clickable view on the page; each case either starts a screen for
	 * a result, toggles an expandable text, filters the timeline or opens the owner pop-up.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			//上传实勘
			case R.id.rl_headpic_isupload:
				// Passes the loaded house object along with the id; before info loads this is only
				// the empty placeholder the info task created.
				intent=new Intent(mContext, EB_Sale_ShikanUploadActivity.class);
				intent.putExtra("houseid", houseId);
				intent.putExtra("houseinfo", mHouseInfo);
				startActivityForResult(intent, ADD_HOUSEPIC);
				break;
			//群发短信
			case R.id.ll_sms_mul:
				// Both owner actions go through showPopView, which acts at once for one owner or
				// lists several owners in the pop-up.
				showPopView(TYPE_LEFT);
				break;
			//群发电话
			case R.id.ll_phone_mul:
				showPopView(TYPE_right);
				break;
			//关注/取消关注房源
			case R.id.ll_house_follow:
				// Before info has loaded, mHouseInfo is the empty placeholder, so isconcern is
				// null or empty and attentionHouse does nothing.
				attentionHouse(mHouseInfo.isconcern);
				break;
			//发布
			case R.id.ll_house_publish:
				// Starts the publish screen under the SEND_MSG request code.
				intent = new Intent(mContext, EB_Sale_HousePublishActivity.class);
				intent.putExtra("houseinfo", mHouseInfo);
				intent.putExtra("houseid", houseId);
				startActivityForResult(intent, SEND_MSG);
				break;
			// 展开更多备注
			case R.id.rl_open_housenotes:
					// The label text itself is the toggle state: while it reads the expand word
					// the notes are clamped to two lines, and clicking sets -1 to show all lines
					// and switches the label and arrow; a second click restores the two-line
					// clamp.
					if ("更多".equals(tv_open_housenotes.getText().toString())) {
					tv_housenotes.SetLines(-1);
					tv_open_housenotes.setText("收起");
					iv_open_housenotes.setBackgroundResource(R.drawable.eb_up_arrow);
					} else {
					tv_housenotes.SetLines(2);
					tv_open_housenotes.setText("更多");
					iv_open_housenotes.setBackgroundResource(R.drawable.eb_down_arrow);
				}
				break;
			// 展开更多自我评估	
			case R.id.rl_open_houseselfacessment:
				if ("更多".equals(tv_open_houseselfacessment.getText().toString())) {
					tv_houseselfacessment.SetLines(-1);
					tv_open_houseselfacessment.setText("收起");
					iv_open_houseselfacessment.setBackgroundResource(R.drawable.eb_up_arrow);
				} else {
					tv_houseselfacessment.SetLines(2);
					tv_open_houseselfacessment.setText("更多");
					iv_open_houseselfacessment.setBackgroundResource(R.drawable.eb_down_arrow);
				}
			  break;
			// 全部
			case R.id.rbtn_all:
				// Both arguments are the same tab index, so the underline jumps to that slot
				// rather than sliding from the old one; the adapter then shows the matching list
				// already held in memory, with no new request.
				typeChangeAnim(0, 0);
				if (followDynamicAdapter != null) {
					followDynamicAdapter.update(followDynamicList);
				}
				break;
			// 动态
			case R.id.rbtn_dynamic:
				typeChangeAnim(1, 1);
				if (followDynamicAdapter != null) {
					followDynamicAdapter.update(dynamicList);
				}
				break;
			// 跟进
			case R.id.rbtn_follow:
				typeChangeAnim(2, 2);
				if (followDynamicAdapter != null) {
					followDynamicAdapter.update(followList);
				}
				break;
			// 写跟进
			case R.id.tv_write_follow:
				intent = new Intent(mContext, EB_FollowHouseActivity.class);
				intent.putExtra("houseID", houseId);
				startActivityForResult(intent, WRITE_FOLLOW);
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-电商-房源详情页-房源管理","点击", "更多-写跟进");
				break;
			default:
				break;
			}
		}
	};
	
	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Reads the gallery's current selection rather than the position argument, then moves
			// the highlighted indicator dot to it.
			changePosition(pg_headpic.getSelectedItemPosition());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Joins the photo URLs with commas for the viewer, e.g. ["a.jpg","b.jpg"] becomes
			// "a.jpg,b.jpg", and passes the tapped position as the starting index; with no photos
			// the tap is ignored.
			if (photoList.size() > 0) {
				Intent intent = new Intent(mContext, ShowImagesActivity.class);
				StringBuilder builder=new StringBuilder();
				for(int i=0;i<photoList.size();i++){
					if(i==photoList.size()-1){
						builder.append(photoList.get(i));
					}else{
						builder.append(photoList.get(i)+",");
					}
				}
				intent.putExtra("housephotourl", builder.toString());
				intent.putExtra("index", position);
				startActivity(intent);
			}
		}
	};
	
	/**
	 *  切换标签时移动下划线
	 */
	
	private void typeChangeAnim(int checkedId, int toIndex) {
		// Offsets are in pixels: with blueLineWidth 120, index 2 gives a 240 px offset.
		// setFillAfter keeps the line at its end position after the 300 ms animation, since the
		// view itself never moves.
		TranslateAnimation animation = new TranslateAnimation(blueLineWidth * checkedId, blueLineWidth * toIndex, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}
	
	private void initWidth() {
		// UNSPECIFIED specs measure the tab group at its natural size, which works before layout
		// has run; the width is divided by three tabs and truncated, e.g. 361 px gives 120 px, and
		// the underline is set to that width and 4 px high.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		rg_dynamic_follow.measure(w, h);
		int radioGroupwidth = rg_dynamic_follow.getMeasuredWidth();
		blueLineWidth = (int) (radioGroupwidth / 3.0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(blueLineWidth, 4);
		iv_bottom_line.setLayoutParams(params);
	}

	private void changePosition(int position) {
		// Restores the previous dot's normal image before highlighting the new one; getChildAt
		// returns null for a position past the last dot, and both null checks then skip the
		// change.
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn_selected);
		}
	}
	private void initImgNum(int num){
		// Clears old dots first so a reload does not add a second row; one dot per photo, all
		// unselected until the gallery reports a selection.
		ll_imgswitch.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.image_switcher_btn);
			ll_imgswitch.addView(img);
		}
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		// Each call starts at most the first stage whose flag is still false; a running task of
		// the same kind is cancelled before a fresh one is started.
		if (!isGetHouseInfo) {
			if (getHouseInfoTask != null && getHouseInfoTask.getStatus() == Status.RUNNING) {
				getHouseInfoTask.cancel(true);
			}
			getHouseInfoTask = new GetHouseInfoTask();
			getHouseInfoTask.execute();
		}
		// After info loads, the info task starts the timeline itself, and the timeline task's
		// success calls back here, which then reaches only the phone list stage.
		if (isGetHouseInfo && !isGetHouseFollowAndDynamic) {
			if (getHouseFollowAndDynamicTask != null && getHouseFollowAndDynamicTask.getStatus() == Status.RUNNING) {
				getHouseFollowAndDynamicTask.cancel(true);
			}
			getHouseFollowAndDynamicTask = new GetHouseFollowAndDynamicTask();
			getHouseFollowAndDynamicTask.execute();
		}
		
		// Uses non-short-circuit & between the last two flags; with plain booleans the outcome is
		// the same as &&.
		if (isGetHouseInfo && isGetHouseFollowAndDynamic & !isGetPhoneList ) {
			if (getPhoneListTask != null && getPhoneListTask.getStatus() == Status.RUNNING) {
				getPhoneListTask.cancel(true);
			}
			getPhoneListTask = new GetPhoneListTask();
			getPhoneListTask.execute();
		}
		
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	@Override
	public void onClick(View v) {
		
	}


	private List<String> tagList;
	private boolean isGetHouseInfo = false;
	private boolean isGetHouseFollowAndDynamic = false;
	private boolean isGetPhoneList = false;
	private GetHouseInfoTask getHouseInfoTask;
	private GetHouseFollowAndDynamicTask getHouseFollowAndDynamicTask;
	private GetPhoneListTask getPhoneListTask;
	private HouseDetailFormalOrReady mHouseInfo;
	/**
	 * Request codes passed to startActivityForResult; PUBLISH and SEND_MSG share the value 105.
	 */
	public static final String PAGECOUNT = "page";
	private static final  int  DIALPHONE=100;
	private static final  int  ADD_CUSTOMER=101;
	private static final  int  MODIFY_HOUSE=102;
	private static final  int  WRITE_FOLLOW=103;
	private static final int CHECK_CUSTOMER = 104;
	private static final int PUBLISH = 105;
	private static final int SEND_MSG = 105;
	private static final int ADD_HOUSEPIC=106;
	
	public void showPopNew() {
	}

	private void hidePopView() {
		// Only hides; unlike showPopView it never shows the panel.
		if (popView.getVisibility() == View.VISIBLE ) {
			popView.setVisibility(View.GONE);
		}
	}
	

	private void showPopView(String type) {
		// Acts as a toggle: a visible panel is simply hidden. Otherwise, with no owners nothing
		// happens; with exactly one owner it texts or calls that owner at once, and with several
		// it fills the list, setting adapter type 1 for texting or 0 for calling and showing only
		// the matching arrow.
		if (popView.getVisibility() == View.VISIBLE) {
			popView.setVisibility(View.GONE);

		} else if(phoneList!=null && phoneList.size()>0) {
			popView.setVisibility(View.VISIBLE);
			popView.setFocusableInTouchMode(true);
			if(type.equals(TYPE_LEFT)){
				if(phoneList.size()==1){
					sendSms(phoneList.get(0));
				}else if(phoneList.size()>1){
					iv_bottom_pop_left.setVisibility(View.VISIBLE);
					iv_bottom_pop_middle.setVisibility(View.GONE);
					iv_bottom_pop_right.setVisibility(View.GONE);
					lv_bottom_pop_left.setVisibility(View.VISIBLE);
					mPhoneAdapter=new PhoneAdapter(mContext,phoneList,1);
					lv_bottom_pop_left.setAdapter(mPhoneAdapter);
				}
			}else if(type.equals(TYPE_right)){
				if(phoneList.size()==1){
					dialSinglePhone(phoneList.get(0));
				}else if(phoneList.size()>1){
					iv_bottom_pop_left.setVisibility(View.GONE);
					iv_bottom_pop_middle.setVisibility(View.VISIBLE);
					iv_bottom_pop_right.setVisibility(View.GONE);
					lv_bottom_pop_left.setVisibility(View.VISIBLE);
					mPhoneAdapter=new PhoneAdapter(mContext,phoneList,0);
					lv_bottom_pop_left.setAdapter(mPhoneAdapter);
				}
			}
		}
	}
	private void dialSinglePhone(Owner owner) {
		// Returns silently for a null owner or empty phone, so the dialogs below always have a
		// number to act on.
		if (owner == null || StringUtils.isNullOrEmpty(owner.phone)) {
			return;
			}
		// In these two cities the dialog shows only the owner's name and the call is placed
		// through the server by HideDialPhoneTask, so the number is never shown; every other city
		// shows the number and dials it on the device.
		if ("北京".equals(mApp.getUserInfo().city) || "上海".equals(mApp.getUserInfo().city)) {
				if (!StringUtils.isNullOrEmpty(owner.phone)) {
					SolvivoDialog dialog_bjsh = new SolvivoDialog.Builder(mContext).setTitle("业主信息")
							.setMessage(owner.ownername)
							.setPositiveButton("取消",
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+ "-A-电商-业主信息页-房源管理",
													"点击", "拨打电话-取消");
											// When the house requires a follow-up, cancelling
											// still opens the follow-up screen in forced mode with
											// action "call", so a follow-up is asked for even
											// without a call.
											if (!StringUtils.isNullOrEmpty(mHouseInfo.ismustfollow) && "1".equals(mHouseInfo.ismustfollow)) {

												Intent intent = new Intent(mContext, EB_FollowHouseActivity.class);
												intent.putExtra("houseinfo", mHouseInfo);// 点击拨打电话试图跟进
												intent.putExtra("houseID", houseId);
												intent.putExtra("isforce", true);
												intent.putExtra("action", "call");
												startActivityForResult(intent,WRITE_FOLLOW);
												dialog.dismiss();
											} else {
												dialog.dismiss();
											}
										}
									}).setNegativeButton("电话沟通",
											new android.content.DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+ "-A-电商-业主信息页-房源管理",	"点击", "拨打电话-呼叫");
													// 点击拨打电话的
													new HideDialPhoneTask(owner.phone).execute();
													dialog.dismiss();
												}
											}).create();
					dialog_bjsh.show();
					dialog_bjsh.setCancelable(false);
					dialog_bjsh.setCanceledOnTouchOutside(false);
				}
			} else {
				if (!StringUtils.isNullOrEmpty(owner.phone)) {
					// Message is formatted as name colon number, e.g. "Li:13812345678".
					SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setTitle("业主信息")
							.setMessage(owner.ownername + ":" + owner.phone)
							.setPositiveButton("取消",
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version	+ "-A-电商-业主信息页-房源管理", "点击", "拨打电话-取消");
											if (!StringUtils.isNullOrEmpty(mHouseInfo.ismustfollow) && "1".equals(mHouseInfo.ismustfollow)) {
												Intent intent = new Intent(mContext, EB_FollowHouseActivity.class);
												intent.putExtra("houseinfo", mHouseInfo);// 点击拨打电话试图跟进
												intent.putExtra("houseID", mHouseInfo.houseid);
												intent.putExtra("isforce", true);
												intent.putExtra("action", "call");
												startActivityForResult(intent, WRITE_FOLLOW);
												dialog.dismiss();
											} else {
												dialog.dismiss();
											}
										}
									}).setNegativeButton("呼叫", new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
													+ "-A-电商-业主信息页-房源管理", "点击", "拨打电话-呼叫");
											// Under forced follow-up the dialer is started for a
											// result with the DIALPHONE code so the return can be
											// handled; otherwise a plain dial helper is used and
											// nothing is expected back.
											if (!StringUtils.isNullOrEmpty(mHouseInfo.ismustfollow)
													&& "1".equals(mHouseInfo.ismustfollow)) {
												String action = "android.intent.action.DIAL";
												Intent intent = new Intent(action, Uri.parse("tel:" + owner.phone));
												startActivityForResult(intent, DIALPHONE);// 点击拨打电话试图跟进
												dialog.dismiss();
											} else {
												IntentUtils.dialPhone(mContext,owner.phone);
												dialog.dismiss();
											}
										}
									}).create();
					dialog.show();
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
				}
			}
	}
	/**
	 * Opens the messaging screen preset for one owner, tagging it with this house id and project
	 * name; mHouseInfo must be loaded, since projname is read from it.
	 */
	private void sendSms(Owner owner) {
		Analytics.trackEvent("搜房帮"+ "-" + UtilsLog.version+ "-A-电商-业主信息页-房源管理","点击", "给业主发短信-给业主发短信");
		Intent intent=new Intent(mContext,SendMsgMultiActivity.class);
		intent.putExtra("isfrom", 1004);
		intent.putExtra("ownerphone", owner.phone);
		intent.putExtra("linkman", owner.ownername);
		intent.putExtra("type", 1);
		intent.putExtra("houseid", houseId);
		intent.putExtra("projname", mHouseInfo.projname);
		startActivityForResult(intent, SEND_MSG);
		
	}

	private String getPhoneStar(String phone) {
		// Masks the last four characters: "13812345678" becomes "1381234****". A number of four or
		// fewer characters is returned unchanged, and null or empty becomes "".
		if (StringUtils.isNullOrEmpty(phone)) {
			phone = "";
		} else {
			if (phone.length() > 4) {
				phone = phone.substring(0, phone.length() - 4) + "****";
			}
		}
		return phone;

	}
	/*
	 *  房源信息修改
	 */
	public void modifyHouseInfo(){
		// 该房源被举报后，则不可修改
		if (!StringUtils.isNullOrEmpty(mHouseInfo.isreport) && "1".equals(mHouseInfo.isreport)) {
			Utils.toast(mContext, "该房源被举报，暂时不能修改。");
		} else {
			Intent modifyIntent = new Intent(mContext, EB_Sale_HouseModify.class);
			Bundle modifyBundle = new Bundle();
			modifyBundle.putSerializable("phonelist", (Serializable) phoneList);
			modifyBundle.putString("houseid", houseId);
			modifyBundle.putSerializable("houseinfo", mHouseInfo);
			modifyIntent.putExtras(modifyBundle);
			startActivityForResult(modifyIntent, MODIFY_HOUSE);
		}
		Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-电商-房源详情页-房源管理", "点击", "更多-修改房源信息");
	
	}
	/**
	 * Sends the opposite of the current state: "0" (not followed) requests type "1", "1" requests
	 * type "0"; any other value, including null or empty, sends nothing.
	 */
	private void attentionHouse(String flag){
		if(!StringUtils.isNullOrEmpty(flag)){
			if("0".equals(flag)){
				new AttentionHouseTask("1").execute();
			}else if("1".equals(flag)){
				new AttentionHouseTask("0").execute();
			}
		}
	}
	
	/**
	 * 关注/取消关注请求网络
	 */
	private class AttentionHouseTask extends AsyncTask<Void, Void, Result> {

		private String type;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
		}
		protected AttentionHouseTask(String type) {
			this.type=type;
		}

		@Override
		protected Result doInBackground(Void... params) {
			// Only the type differs between follow and unfollow; city, agent id and house id come
			// from the current user and this page.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "ConcernOperate");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("houseid", houseId);
			pairs.put("type",type);
			Result mresult = null;
			
			try {
				
				mresult = AgentApi.getBeanByPullXml(pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mresult;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					if(!StringUtils.isNullOrEmpty(result.message)){
						Utils.toast(mContext, result.message);
					}
					// On success the host activity is finished with result code 1004 rather than
					// refreshing the label here.
					activity.setResult(1004);
					activity.finish();
				} else {
					// On a non-"1" reply the server's message is shown as is.
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}
	
	/**
	 * 数据统计请求网络
	 */
	private  class DataStatisticsTask extends AsyncTask<Void, Void, Result> {

		/**
		 * Reports one event type for this house and agent; it shows no dialog, and its handler
		 * takes no action on any reply.
		 */
		private String type;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		protected DataStatisticsTask(String type) {
			this.type=type;
		}

		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "DataStatistics");
			pairs.put("City", mApp.getUserInfo().city);
			pairs.put("Houseid", houseId);
			pairs.put("Agentid", mApp.getUserInfo().agentid);
			pairs.put("Type",type);
			Result mresult = null;
			
			try {
				mresult = AgentApi.getBeanByPullXml(pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mresult;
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
	
	
	
	/**
	 * 发起通话
	 */
	private class  HideDialPhoneTask extends AsyncTask<Void, Void, String> {
		String phone;
		protected HideDialPhoneTask(String phone) {
			this.phone=phone;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog=Utils.showProcessDialog(mContext, "正在处理...");
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			// The agent's own e-commerce number is the calling side and the owner's the called
			// side; the channel id is set only for the two cities, and other cities send none.
			pairs.put("callingPhone", mApp.getUserInfo().ecommercemobile);
			pairs.put("calledPhone", phone);
			if("北京".equals(mApp.getUserInfo().city)){
				pairs.put("channelid", "01");
			}else if("上海".equals(mApp.getUserInfo().city)){
				pairs.put("channelid", "02");
			}

			pairs.put("AgentID", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("userField", "SFBApp");
			String str = null;
			try {
				// A network failure is caught and leaves str null, which the completion handler
				// reports as a call error.
				str = AgentApi.getStringForOther("wireless.example/sms_validate", "/speak.do", pairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mProcessDialog!=null){
				mProcessDialog.dismiss();
			}
			if (result != null) {
				try {
					// A reply without a "result" key throws JSONException here; that is caught
					// below with no toast.
					JSONObject json = new JSONObject(result);
					String str = json.getString("result");
					if (!StringUtils.isNullOrEmpty(str) && "1".equals(str)) {
						Utils.toast(mContext, "发起通话成功！\n请等待接听电话");
						// A successful call also records a statistics event of type "1".
						new DataStatisticsTask("1").execute();
						if (!StringUtils.isNullOrEmpty(mHouseInfo.ismustfollow)
								&& "1".equals(mHouseInfo.ismustfollow)) {
							// Waits 3000 ms after the call starts before opening the forced
							// follow-up screen, so the call can come through first; the Handler is
							// bound to the main thread's looper because onPostExecute runs there.
							Handler mHandler = new Handler();
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent(mContext, EB_FollowHouseActivity.class);
									intent.putExtra("houseinfo", mHouseInfo);// 点击拨打电话试图跟进
									intent.putExtra("houseID", houseId);
									intent.putExtra("isforce", true);
									intent.putExtra("action", "call");
									startActivityForResult(intent, WRITE_FOLLOW);
								}
							}, 3000);
						}
					} else {
						Utils.toast(mContext, "发起通话遇到异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Utils.toast(mContext, "发起通话遇到异常");
			}
		}
	}
	
	/**
	 * 获取电商房源电话列表
	 */
	public class GetPhoneListTask extends AsyncTask<Void, Void, QueryResult2<Owner>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only when none exists, so a spinner left open by an earlier
			// stage is reused instead of stacked.
			if (getUserVisibleHint() && mContext!=null&&mProcessDialog==null) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected QueryResult2<Owner> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult2<Owner> list = null;
			try {
				map.put("messagename", "GetEBPhonelog");
				map.put("city", mApp.getUserInfo().city);
				map.put("houseId", houseId);
				map.put("agentid", mApp.getUserInfo().agentid);
				list = AgentApi.getQueryResult2ByPullXml(map, "ebphonelogdetaildto", Owner.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryResult2<Owner> result) {
			super.onPostExecute(result);
			// As the last stage of the chain, this dismisses the shared dialog and clears the
			// field so a later load can show a new one.
			if(mProcessDialog != null){
				mProcessDialog.dismiss();
				mProcessDialog=null;
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// The flag is set on any "1" reply, even with zero owners, so the phone list
					// is not requested again.
					isGetPhoneList = true;
					// An empty list leaves the previous owners in place; a non-empty list replaces
					// them in the shared list.
					if (result.getList().size() > 0) {
						phoneList.clear();
						phoneList.addAll(result.getList());
						phoneAdapter.notifyDataSetChanged();
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}
		}
	}
	
	/**
	 * 获取电商房源动态和跟进
	 */
	private class GetHouseFollowAndDynamicTask extends AsyncTask<Void, Void, QueryResult2<InternalFollow>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same guard as the phone task: reuses the info task's dialog rather than stacking a
			// second one.
			if (getUserVisibleHint() && mContext!=null&&mProcessDialog==null) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult2<InternalFollow> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult2<InternalFollow> list = null;
			map.put("messagename", "GetHouseFollowAndDynamic");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("Houseid", houseId);
			map.put("status", getHouseFollowAndDynamicStatus());//0	全部 1	动态 2	跟进
			try {
				list = AgentApi.getQueryResult2ByPullXml(map, "housefollowdynamicdto", InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * Radio state picks the filter sent to the server; if no button is checked the result is
		 * "0".
		 */
		private String getHouseFollowAndDynamicStatus() {
			return rbtn_all.isChecked() ? "0" : rbtn_dynamic.isChecked() ? "1"
					: rbtn_follow.isChecked() ? "2" : "0";
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult2<InternalFollow> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (StringUtils.equals(result.result, "1")) {
					// On success the dialog is left open; getData then starts the phone task,
					// which dismisses it.
					isGetHouseFollowAndDynamic = true;
					getData();
					if (result.getList()!=null && result.getList().size() > 0) {
						try {
							// count comes as a string; a missing or non-numeric value falls back
							// to 0, and then no row hides its bottom connector.
							allcount=Integer.parseInt(result.count);
						} catch (Exception e) {
							allcount=0;
						}
						followDynamicList=result.getList();
						followDynamicAdapter=new FollowDynamicAdapter(mContext,followDynamicList);
						lv_follow_dynamic.setDivider(null);
						lv_follow_dynamic.setAdapter(followDynamicAdapter);
						followDynamicAdapter.notifyDataSetChanged();
						// Fills the per-type lists the dynamic and follow tabs switch to, so those
						// tabs filter the full list locally.
						splitDynamicFollow(followDynamicList);
					}
				} else {
					// On failure the chain stops here, so the dialog is dismissed now; the phone
					// task is never started.
					if(mProcessDialog!=null){
						mProcessDialog.dismiss();
						mProcessDialog=null;
					}
				}
			} else {
				if(mProcessDialog!=null){
					mProcessDialog.dismiss();
					mProcessDialog=null;
				}
			}
		}

		/**
		 * Sorts items by type: "1" goes to the dynamic list, "2" to the follow list, and any other
		 * type appears only in the full list. Items are added to the existing lists.
		 */
		private void splitDynamicFollow(List<InternalFollow> followDynamicList) {
			if(followDynamicList==null || followDynamicList.size()==0){
				return;
			}
			for (InternalFollow item : followDynamicList) {
				if(StringUtils.equals("1", item.type)){
					dynamicList.add(item);
				}else if(StringUtils.equals("2", item.type)){
					followList.add(item);
				}
			}
		}
	} 
	
	private class FollowDynamicAdapter extends BaseListAdapter<InternalFollow> {

		/**
		 * Sets mContext and mValues again after the base constructor.
		 */
		public FollowDynamicAdapter(Context context, List<InternalFollow> values) {
			super(context, values);
			mContext=context;
			mValues=values;
		}
		
		 public void update(List<InternalFollow> values) {  
			 super.update(values);  
		 } 
		@Override
		protected View getItemView(View convertView, int position) {
			UtilsLog.e("fragment", "position"+position);
			HolderView holderView ;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = View.inflate(mContext, R.layout.follow_dynamic_item, null);
				holderView.view_line_top = convertView.findViewById(R.id.view_line_top);
				holderView.tv_type_title = (TextView) convertView.findViewById(R.id.tv_type_title);
				holderView.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
				holderView.view_line_bottom = convertView.findViewById(R.id.view_line_bottom);
				holderView.tv_operation_time = (TextView) convertView.findViewById(R.id.tv_operation_time);
				holderView.tv_operation_name = (TextView) convertView.findViewById(R.id.tv_operation_name);
				holderView.tv_operation_content = (TextView) convertView.findViewById(R.id.tv_operation_content);
				holderView.ll_optresult=(LinearLayout) convertView.findViewById(R.id.ll_optresult);
				holderView.v_divider=convertView.findViewById(R.id.v_divider);
				holderView.matchparent_divider=convertView.findViewById(R.id.matchparent_divider);
				
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			InternalFollow itemInfo = mValues.get(position);
			// Any type other than "1" is styled as a follow-up, with its own icon, label and
			// colour.
			if("1".equals(itemInfo.type)){
				holderView.iv_point.setImageResource(R.drawable.eb_house_dynamic);
				holderView.tv_type_title.setText("动态");
				holderView.tv_type_title.setTextColor(Color.parseColor("#f35f39"));
			}else{
				holderView.iv_point.setImageResource(R.drawable.eb_house_follow);
				holderView.tv_type_title.setText("跟进");
				holderView.tv_type_title.setTextColor(Color.parseColor("#4477d5"));
			}
			holderView.tv_operation_time.setText(itemInfo.time);
			holderView.tv_operation_name.setText(itemInfo.userrealname);
			holderView.tv_operation_content.setText(itemInfo.content);
	
			// Connector lines form a timeline: the first row hides the line above its dot.
			if (position == 0) {
				holderView.view_line_top.setVisibility(View.INVISIBLE);
			} else {
				holderView.view_line_top.setVisibility(View.VISIBLE);
			}

			// Compares with the server total allcount rather than the rows shown, so when a tab
			// shows a shorter list its last row can keep its bottom line.
			if (position == allcount - 1) {
				holderView.view_line_bottom.setVisibility(View.INVISIBLE);
			} else {
				holderView.view_line_bottom.setVisibility(View.VISIBLE);
			}
			// The last row shown swaps the short divider for a full-width one; this uses getCount,
			// so it follows the current tab.
			if(position==getCount()-1){
				holderView.v_divider.setVisibility(View.GONE);
				holderView.matchparent_divider.setVisibility(View.VISIBLE);
			}else{
				holderView.v_divider.setVisibility(View.VISIBLE);
				holderView.matchparent_divider.setVisibility(View.GONE);
			}
			return convertView;
		}

		
		class HolderView {
			TextView tv_type_title, tv_operation_name, tv_operation_content, tv_operation_time;
			View view_line_top, view_line_bottom,v_divider,matchparent_divider;
			RelativeLayout rl_open;
			ImageView iv_point, iv_open,iv_call;
			LinearLayout ll_optresult;

		}

	}
	
	/**
	 * 获取二手房房源基本信息
	 */
	private class GetHouseInfoTask extends AsyncTask<Void, Void, HouseDetailFormalOrReady> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the later stages this shows a new dialog without checking the shared field.
			if (getUserVisibleHint() && mContext!=null) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// Replaced with an empty object so click handlers reading mHouseInfo before the reply
			// arrive see empty fields instead of null.
			mHouseInfo = new HouseDetailFormalOrReady();
		}

		@Override
		protected HouseDetailFormalOrReady doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetHouseSaleDetail");
			pairs.put("houseId", houseId);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			// This local shadows the field; the field is set only in onPostExecute, on the main
			// thread.
			HouseDetailFormalOrReady mHouseInfo = null;
			try {
				mHouseInfo = AgentApi.getBeanByPullXml(pairs, HouseDetailFormalOrReady.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mHouseInfo;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(HouseDetailFormalOrReady result) {
			super.onPostExecute(result);
			// The root is revealed on every outcome, so the error view can show on failure.
			rootView.setVisibility(View.VISIBLE);
			if (result != null) {
				if ("1".equals(result.result)) {
					isGetHouseInfo=true;
					if(getHouseFollowAndDynamicTask!=null && getHouseFollowAndDynamicTask.getStatus()==Status.RUNNING){
						getHouseFollowAndDynamicTask.cancel(true);
					}
					// Starts the timeline directly instead of through getData, cancelling any
					// timeline request still running.
					getHouseFollowAndDynamicTask=new GetHouseFollowAndDynamicTask();
					getHouseFollowAndDynamicTask.execute();
					rl_load_error.setVisibility(View.GONE);
					// Must be set before fillDatas, which reads mHouseInfo's upload flag.
					mHouseInfo = result;
					fillDatas(mHouseInfo);
					// Each permission flag from the reply shows or hides its action: writing
					// follow-ups, the edit entry in the activity header, and publishing when
					// either publish flag is "1".
					if("1".equals(mHouseInfo.iswritefollow)){
						tv_write_follow.setVisibility(View.VISIBLE);
					}else{
						tv_write_follow.setVisibility(View.GONE);
					}
					if(!StringUtils.isNullOrEmpty(mHouseInfo.isedit) && "1".equals(mHouseInfo.isedit)){
						ll_header_right.setVisibility(View.VISIBLE);
					}else{
						ll_header_right.setVisibility(View.GONE);
					}
					if("1".equals(mHouseInfo.ispublisheb)||"1".equals(mHouseInfo.ispublishsfb)){
						ll_house_publish.setVisibility(View.VISIBLE);
					}else{
						ll_house_publish.setVisibility(View.GONE);
					}
				}else{
					if(mProcessDialog!=null){
						mProcessDialog.dismiss();
						mProcessDialog=null;
					}
					// A non-"1" reply shows the error view and the server's message; a null reply
					// means the request or parsing failed and shows a network failure toast.
					rl_load_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
				}
			} else {
				if(mProcessDialog!=null){
					mProcessDialog.dismiss();
					mProcessDialog=null;
				}
				rl_load_error.setVisibility(View.VISIBLE);
				Utils.toastFailNet(activity);
			}
		}
	}
	DisplayMetrics dm;
	/**
	 * Writes every house field into the page; any missing text value is shown as a dash
	 * placeholder, and most fields are trimmed or formatted before display.
	 */
	public void fillDatas(final HouseDetailFormalOrReady houseInfo) {
		if(!StringUtils.isNullOrEmpty(houseInfo.photourl)){
			// Photo URLs are pipe-separated: "a.jpg|b.jpg" gives two photos and a count of 2 with
			// one dot each. Arrays.asList gives a fixed-size list, while a single URL gets a
			// growable one.
			if(houseInfo.photourl.contains("|")){
				photoList=Arrays.asList(houseInfo.photourl.split("\\|"));
			}else{
				photoList=new ArrayList<String>();
				photoList.add(houseInfo.photourl);
			}
			tv_headpic_num.setText("共"+photoList.size()+"张");
			rl_headpic.setVisibility(View.VISIBLE);
			rl_headpic_isupload.setVisibility(View.GONE);
			initImgNum(photoList.size());
		}else {
			rl_headpic.setVisibility(View.GONE);
			photoList = new ArrayList<String>();
			// With no photos the upload entry appears only when the upload flag is "1"; mHouseInfo
			// is the same object as houseInfo here, since the info task sets it first.
			if(!StringUtils.isNullOrEmpty(mHouseInfo.isupload)&&"1".equals(mHouseInfo.isupload)){
				rl_headpic_isupload.setVisibility(View.VISIBLE);
			}
                       }
		// The gallery adapter gets only the first photo, while the count text, dots and
		// full-screen viewer use the whole list.
		if(photoList.size()>=1){
			mDetailGalleryAdapter=new DetailGalleryAdapter(activity,photoList.subList(0, 1),false,true);
			pg_headpic.setAdapter(mDetailGalleryAdapter);
		}
		

				// Label follows the concern flag: "1" offers unfollow, "0" offers follow, and any
				// other value shows a dash.
				if ("1".equals(houseInfo.isconcern)) {
					tv_house_follow.setText("取关");
				} else if ("0".equals(houseInfo.isconcern)) {
					tv_house_follow.setText("关注");
				}else{
					tv_house_follow.setText("--");
				}

				tv_projname.setText(houseInfo.projname);
				// Built as sequence number, then district and business area in full-width
				// brackets, e.g. "A12（East - Center）"; each missing part gets its own dash
				// placeholder.
				StringBuilder sequenceNumberDistrict=new StringBuilder();
				if(!StringUtils.isNullOrEmpty(houseInfo.sequencenumber)){
					sequenceNumberDistrict.append(houseInfo.sequencenumber);
				}else{
					sequenceNumberDistrict.append("- -");
				}
				if(!StringUtils.isNullOrEmpty(houseInfo.district)){
					sequenceNumberDistrict.append("（"+houseInfo.district);
				}else{
					sequenceNumberDistrict.append("（--");
				}
				if(!StringUtils.isNullOrEmpty(houseInfo.comarea)){
					sequenceNumberDistrict.append(" - "+houseInfo.comarea+"）");
				}else{
					sequenceNumberDistrict.append(" - --）");
				}
				tv_house_district.setText(sequenceNumberDistrict.toString());
				// Building, unit and room are joined with their unit words directly, with no
				// placeholder for a missing part.
				tv_house_address.setText(houseInfo.buildnum+"栋"+houseInfo.unitnum+"单元 "+houseInfo.housenum+"室");
				tv_house_price.setText(houseInfo.price+houseInfo.pricetypes);
				// Overrides the text set just above: no price gives a dash, a price without a unit
				// gets the ten-thousand-yuan unit added, e.g. "300" becomes "300万元", and otherwise
				// the supplied unit is used.
				if(StringUtils.isNullOrEmpty(houseInfo.price)){
					tv_house_price.setText("- -");
				}else if(StringUtils.isNullOrEmpty(houseInfo.pricetypes)){
					tv_house_price.setText(houseInfo.price+"万元");
				}else{
					tv_house_price.setText(houseInfo.price+houseInfo.pricetypes);	
				}
				
				// A dash appears only when room, hall and toilet are all empty; otherwise each
				// non-empty, non-"0" count is appended with its unit, so room "3", hall "2",
				// toilet "1", kitchen "0" gives "3室2厅1卫". Kitchen and balcony count only in that
				// second branch.
				if(StringUtils.isNullOrEmpty(houseInfo.room)&&StringUtils.isNullOrEmpty(houseInfo.hall)&&StringUtils.isNullOrEmpty(houseInfo.toilet)){
					tv_house_type.setText("- -");
				}else {
					
					StringBuilder builder=new StringBuilder();
					if(!StringUtils.isNullOrEmpty(houseInfo.room)&&!StringUtils.equals(houseInfo.room, "0")){
						builder.append(houseInfo.room+"室");
					}
					if(!StringUtils.isNullOrEmpty(houseInfo.hall)&&!StringUtils.equals(houseInfo.hall, "0")){
						builder.append(houseInfo.hall+"厅");
					}
					if(!StringUtils.isNullOrEmpty(houseInfo.toilet)&&!StringUtils.equals(houseInfo.toilet, "0")){
						builder.append(houseInfo.toilet+"卫");
					}
					if(!StringUtils.isNullOrEmpty(houseInfo.kitchen)&&!StringUtils.equals(houseInfo.kitchen, "0")){
						builder.append(houseInfo.kitchen+"厨房");
					}
					if(!StringUtils.isNullOrEmpty(houseInfo.balcony)&&!StringUtils.equals(houseInfo.balcony, "0")){
						builder.append(houseInfo.balcony+"阳台");
					}
					tv_house_type.setText(builder.toString());
				}
				// Area without an area type is shown bare, with no default unit.
				if(StringUtils.isNullOrEmpty(houseInfo.area)){
					tv_house_area.setText("- -");
				}else if(StringUtils.isNullOrEmpty(houseInfo.areatype)){
					tv_house_area.setText(houseInfo.area);
				}else{
					tv_house_area.setText(houseInfo.area+houseInfo.areatype);
				}
				// Average price uses pricetype, a different field from the pricetypes used for the
				// total price.
				if(StringUtils.isNullOrEmpty(houseInfo.avgprice)){
					tv_avg_price.setText("- -");
				}else{
					tv_avg_price.setText(houseInfo.avgprice+houseInfo.pricetype);
				}
				if(StringUtils.isNullOrEmpty(houseInfo.forward)){
					tv_forward.setText("- -");
				}else{
					tv_forward.setText(houseInfo.forward);
				}
				// The four branches cover every mix of floor and total floors: both present gives
				// e.g. "5/18层", and a missing side becomes a dash.
				if(StringUtils.isNullOrEmpty(houseInfo.floor)&&StringUtils.isNullOrEmpty(houseInfo.totalfloor)){
					tv_floor.setText("- -");
				}else if(!StringUtils.isNullOrEmpty(houseInfo.floor)&&StringUtils.isNullOrEmpty(houseInfo.totalfloor)){
					tv_floor.setText(houseInfo.floor+"/ - "+"层");
				}else if(StringUtils.isNullOrEmpty(houseInfo.floor)&&!StringUtils.isNullOrEmpty(houseInfo.totalfloor)){
					tv_floor.setText("-/ - "+"层");
				}else if(!StringUtils.isNullOrEmpty(houseInfo.floor)&&!StringUtils.isNullOrEmpty(houseInfo.totalfloor)){
					tv_floor.setText(houseInfo.floor+"/"+houseInfo.totalfloor+"层");
				}
				if(StringUtils.isNullOrEmpty(houseInfo.fitment)){
					tv_fitment.setText("- -");
				}else {
					tv_fitment.setText(houseInfo.fitment);
				}
				if(StringUtils.isNullOrEmpty(houseInfo.uniqueusername)){
					tv_exclusive.setText("- -");
				}else {
					tv_exclusive.setText(houseInfo.uniqueusername);
				}
				//以下可能为null
				if(StringUtils.isNullOrEmpty(houseInfo.keyusername)){
					tv_keyusername.setText("- -");
				}else{
					tv_keyusername.setText(houseInfo.keyusername);
				}
				if(StringUtils.isNullOrEmpty(houseInfo.shikanusername)){
					tv_shikanusername.setText("- -");
				}else {
					tv_shikanusername.setText(houseInfo.shikanusername);
				}
				// Converts a 50 dp margin to pixels, rounding: density 2.0 gives 100 px, so on a
				// 1080 px wide screen the text is laid out for 980 px.
				float scale = activity.getResources().getDisplayMetrics().density;
				int margin=(int) (50*scale+0.5f);
				// Lines are counted against the given width so more than two lines shows the
				// expand control clamped at two; otherwise -1 shows all lines and hides the
				// control.
				tv_housenotes.SetTextZM(houseInfo.housenotes == null ? "" : houseInfo.housenotes, dm.widthPixels-margin);
				if (tv_housenotes.getLines() > 2) {
					tv_housenotes.SetLines(2);
					rl_open_housenotes.setVisibility(View.VISIBLE);
				} else {
					tv_housenotes.SetLines(-1);
					rl_open_housenotes.setVisibility(View.GONE);
				}
					
				// 自我评估
				tv_houseselfacessment.SetTextZM(houseInfo.houseselfacessment == null ? "" : houseInfo.houseselfacessment, dm.widthPixels-margin);
				if (tv_houseselfacessment.getLines() > 2) {
					tv_houseselfacessment.SetLines(2);
					rl_open_houseselfacessment.setVisibility(View.VISIBLE);
				} else {
					tv_houseselfacessment.SetLines(-1);
					rl_open_houseselfacessment.setVisibility(View.GONE);
				}	
				
				
			//房源状态：1	有效 2	停售 3	房天下出售 4	其他经纪公司出售 7	无效
					String houseStatus="";
					if ("1".equals(houseInfo.housestatus)) {
						houseStatus="有效";
					} else if ("2".equals(houseInfo.housestatus)) {
						houseStatus="停售";
					} else if ("3".equals(houseInfo.housestatus)) {
						houseStatus="房天下\n出售";
					} else if ("4".equals(houseInfo.housestatus)) {
						houseStatus="其他经纪\n公司出售";
					}else if ("7".equals(houseInfo.housestatus)) {
						houseStatus="无效";
					}
					tv_house_status.setText("["+houseStatus+"]");
				// 钥匙，实勘
				tagList=new ArrayList<String>();
				if ("1".equals(houseInfo.isshikan)) {
					tagList.add("实堪");
				}
				if ("1".equals(houseInfo.delegationtype)) {
					tagList.add("独家");
				}
				if ("1".equals(houseInfo.ishavekey)) {
					tagList.add("钥匙");
				}
				
				// Extra tags are comma-separated, e.g. "a,b" adds two tags; a trailing empty piece
				// is dropped by split.
				if(!StringUtils.isNullOrEmpty(houseInfo.tags)){
					String[] otherTags = houseInfo.tags.split("\\,");
					List<String> otherTaglist=Arrays.asList(otherTags);
					tagList.addAll(otherTaglist);
				}
			
				// A new adapter is built each time rather than updating the old one.
				tagAdapter=new TagAdapter(mContext, tagList);
				gv_house_tag.setAdapter(tagAdapter);
				tagAdapter.notifyDataSetChanged();

	}

	/**
	 * One adapter class serves both owner lists; type decides what a row tap does, 0 calling the
	 * owner and 1 texting.
	 */
	public  class PhoneAdapter extends	BaseListAdapter<Owner> {
		
		public int type;
		
		/**
		 * Leaves type at its default of 0, so rows from this constructor call when tapped.
		 */
		public PhoneAdapter(Context context, List<Owner> values) {
			super(context, values);
			mValues=values;
		}
		public PhoneAdapter(Context context, List<Owner> values,int type) {
			super(context, values);
			mValues=values;
			this.type=type;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hosue_owner_phone_item_new, null);
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
				holder.bt_dialphone=(Button)convertView.findViewById(R.id.bt_dialphone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Owner mOwner = mValues.get(position);
			if(mOwner!=null){
				if (!StringUtils.isNullOrEmpty(mOwner.ownername)) {
					holder.tv_name.setText(mOwner.ownername);
				} else {
					holder.tv_name.setText("--");
				}
				if (!StringUtils.isNullOrEmpty(mOwner.phone)) {
					holder.tv_phone.setText(getPhoneStar(mOwner.phone));
				} else {
					holder.tv_phone.setText("--");
				}
			}
			// The listener is set again on each bind so a recycled row acts on its current
			// position and this adapter's mode.
			convertView.setOnClickListener(new OnClickListener() {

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
		
		private class ViewHolder {
			private TextView tv_name,tv_phone;
			private Button bt_dialphone;
		}
	}
	
	
	/**
	 * Builds each tag view fresh, with no reuse of convertView, so the background and text colour
	 * always match the current label.
	 */
	private class TagAdapter extends BaseAdapter {
		
		private Context mContext;
		private List<String> mValues;

		public TagAdapter(Context mContext, List<String> values) {
			   this.mContext=mContext;
			   this.mValues=values;
		}

		@Override
		public int getCount() {
			return mValues.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position past the end rather than throwing.
			return mValues.size() > position ? mValues.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The TextView is wrapped in a horizontal LinearLayout so it keeps its wrap-content
			// size inside the grid cell instead of being stretched.
			TextView tv_house_tag = new TextView(mContext);
			LinearLayout ll = new LinearLayout(mContext);
            LayoutParams tagTextLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_house_tag.setPadding(3, 2, 3, 2);
			tv_house_tag.setLayoutParams(tagTextLP);
			tv_house_tag.setText((String)getItem(position));
			// Styled by label text: the three fixed tags each get their own background, and the
			// inspection tag keeps the default text colour; every other tag shares one style.
			if("实堪".equals(tv_house_tag.getText().toString())){
				tv_house_tag.setBackgroundResource(R.drawable.eb_house_tag_shikan);
				}else if("独家".equals(tv_house_tag.getText().toString())){
					tv_house_tag.setBackgroundResource(R.drawable.eb_house_tag_unique);
					tv_house_tag.setTextColor(Color.parseColor("#9fc7a3"));
				}else if("钥匙".equals(tv_house_tag.getText().toString())){
					tv_house_tag.setBackgroundResource(R.drawable.eb_house_tag_key);
					tv_house_tag.setTextColor(Color.parseColor("#b9b6f9"));
				}else{
				
					tv_house_tag.setBackgroundResource(R.drawable.eb_house_tag_others);
					tv_house_tag.setTextColor(Color.parseColor("#f39f35"));
				}
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.addView(tv_house_tag);
			return ll;
		}

		

	}

}
