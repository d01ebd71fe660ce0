/*
 * Lists recommended floor plans for the signed-in agent's project in two tabs, live (tag 0) and
 * taken down (tag 1), and lets the user add a plan or share one. GetRecommendListAsy pages rows
 * from "142.aspx" into a per-tab list that RecommendAdapter shows, and a scroll listener asks for
 * the next page at the bottom. The add flow fetches room types from "168.aspx", offers them in a
 * picker and starts ApartmentAblumListActivity. A tapped row opens a share panel built by
 * showComment, and after a share onResume posts a score request. currentTag selects which slot of
 * every per-tab array and of map is read or written, so it must be set before a request starts.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.wxapi.WXEntryActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.adapter.RecommendAdapter;
import solrinor.app.xfb.entity.ApartmentInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.RoomInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.Callback_activity;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 户型推荐列表页
 */
public class RecommenApartmentdActivity extends BaseActivity {
	/**
	 * Anchor for the header popup and source of the header height; the popup and the adapter's
	 * toasts are placed that far down plus the status bar height.
	 */
	private View header_bar;
	private LinearLayout ll_header_left, ll_header_middle, ll_head;
	private Button btn_apartment_add;
	private PopupWindow mPopView;
	private View pop_me;
	private LinearLayout ll_error;
	View mView;
	private FrameLayout fl_recommend_pop_bg,fl_recmmend_share;
	private RelativeLayout rl_online, rl_down;
	/**
	 * Number of tabs; sizes every per-tab array below, indexed by currentTag.
	 */
	private int length = 2;
	private ListView lv_detail = null;
	/**
	 * Rows received so far for each tab; later pages are appended to the same list, and the
	 * adapter always shows the entry for currentTag.
	 */
	private Map<Integer, ArrayList<ApartmentInfo>> map = new HashMap<Integer, ArrayList<ApartmentInfo>>();
	private int currentTag = 0;// 0:户型推荐，1:已下架户型
	/**
	 * Page to request next for each tab: reset to 1 by reloadData, then set from the server's page
	 * number and incremented after a page with rows.
	 */
	private int[] currentPage = new int[length];
	private String[] currentTitle = { "户型推荐", "已下架户型" };
	private TextView tv_listview_tip, tv_nodata;
	private RecommendAdapter adapter = null;
	/**
	 * Server total for each tab, starting at 20 until the first reply; the scroll listener stops
	 * paging once the adapter holds this many rows.
	 */
	private long[] totalcount = new long[length];
	private ImageView iv_online, iv_down, iv_header_right, iv_email_new,
			iv_wechat_friends_new, iv_wechat_friends_circle_new, iv_sms_new,
			iv_copy_new,iv_header_up;
	private View recommmendView;
	private LinearLayout ll_nodata = null,ll_share_all,ll_click;
	/**
	 * Set by onScroll when the last row is visible; read when scrolling stops.
	 */
	Boolean[] isLastRow = new Boolean[length];
	/**
	 * Set in the list task's onPreExecute and cleared only in the branch that receives a non-empty
	 * page, so a second page request can't start meanwhile.
	 */
	private boolean[] isLoading = new boolean[length];
	// 数据请求类相关
	private GetRecommendListAsy dataTask = null;
	/**
	 * Makes the adapter set-up in onWindowFocusChanged run once, on the first focus change.
	 */
	private boolean isLoad = true;
	private boolean isRefresh = false;
	private TextView tv_header_middle;
	// 刷新次数
	private String shuaCount = "0", shuaRest = "10";
	private RelativeLayout recomment_ll;
	/**
	 * Room types offered by the add picker, rebuilt from each "168.aspx" reply.
	 */
	private List<RoomInfo> itemlist = null, tempItemlist = null;
	/**
	 * Held while the room picker is open and cleared when it closes, so a second tap doesn't build
	 * another picker.
	 */
	private AlertDialog.Builder ab_select = null;
	private GetApartmentPicAsy dataAsy = null;
	private ProjnameList info = null;
	private String city, district, tel400_prefix, tel400, uname, name,mhid,mnewcode;
	private ApartmentInfo apartmentInfo = null;
	private Button btn_cancel_share_new;
	private String urlShare;
	private Boolean isshare = false;
	private double price;
	private String mposition;
	private static boolean isPyq = false;
	/**
	 * Share targets passed to IntentUtils.shareUtil; index 3 and 4 hold the same package and
	 * differ only by the suffix appended at the call site.
	 */
	String[] packageNames = new String[] {
			"com.sina.weibo", // 新浪微博包名
			"com.tencent.WBlog", // 腾讯微博包名
			"com.qzone", // QQ空间包名
			"com.tencent.mm", "com.tencent.mm", // 微信包名
			"sms",
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_recommend_apartment_list);
		Analytics.showPageView("新房帮app-2.6.1-户型推荐页");
		// Project for the current user; its newcode goes with both list requests.
		info = mApp.getShop_projname(mApp.getUserInfo_Xfb());
		city = getIntent().getStringExtra("citysuo");
		district = getIntent().getStringExtra("district");
		tel400_prefix = getIntent().getStringExtra("tel400_prefix");
		tel400 = getIntent().getStringExtra("tel400");
		uname = mApp.getUserInfo_Xfb().username;
		name = getIntent().getStringExtra("name");
		
		// initView must run before registerListener, which attaches listeners to the views it
		// looks up.
		initView();
		registerListener();
		// Hotline shown as prefix, "转", extension; it is built before the encoding below.
		phone = tel400_prefix + "转" + tel400;
		// A null name or username throws here and the catch leaves the encoded fields null, which
		// string concatenation in showComment writes as "null".
		try {
			// Decodes the UTF-8 bytes with the platform default charset; with Android's UTF-8
			// default the text comes back unchanged.
			utf8_phone = new String(phone.getBytes("UTF-8"));
			utf8_name = new String(name.getBytes("UTF-8"));
			utf8_uname = new String(uname.getBytes("UTF-8"));
			// 转码两遍
			UTF8Phone1 = URLEncoder.encode(utf8_phone, "UTF-8");
			UTF8Name1 = URLEncoder.encode(utf8_name, "UTF-8");
			UTF8Uname1 = URLEncoder.encode(utf8_uname, "UTF-8");
			UTF8Phone = URLEncoder.encode(UTF8Phone1, "UTF-8");
			UTF8Name = URLEncoder.encode(UTF8Name1, "UTF-8");
			UTF8Uname = URLEncoder.encode(UTF8Uname1, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current tab from page 1 every time the screen returns, so a plan added in
		// the album screen shows up.
		reloadData(currentTag);
		// Posts the score request once, only after a share from this screen set isAddScore and the
		// share callback activity reports success.
		if(isAddScore&&WXEntryActivity.isShared){
			new ApartmentScoreAsy().execute();
			isAddScore=false;
		}
		
	}
    private int statusbarHeight;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		 // The visible frame's top is taken as the status bar height; 0 falls back to 48 pixels.
		 Rect frame = new Rect(); 
	     getWindow( ).getDecorView( ).getWindowVisibleDisplayFrame(frame);
	     statusbarHeight=frame.top;
	     if(statusbarHeight==0){
	    	 statusbarHeight=48;
	     }
		// The header only has a height after layout, so the adapter gets its offsets here instead
		// of in onCreate; its callback reloads whichever tab it names.
		if (isLoad) {
			isLoad = false;
			adapter.setDownApartment(new Callback_activity() {
				@Override
				public void changeToDown(int tag, boolean isRefresh) {
					reloadData(tag);
				}

				@Override
				public void callback_peerComment(String userid, String tid) {
				}

				@Override
				public void callback_peerComment(String position, String tid,
						String newcode) {
				}
			}, header_bar.getHeight(),statusbarHeight);
		}
	}

	private void registerListener() {
		ll_header_left.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		btn_apartment_add.setOnClickListener(this);
		ll_header_middle.setOnClickListener(this);
		ll_head.setOnClickListener(this);
		rl_online.setOnClickListener(this);
		rl_down.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		// Pages the list; see MyOnScrollListener.
		lv_detail.setOnScrollListener(new MyOnScrollListener());
		btn_cancel_share_new.setOnClickListener(this);
		iv_email_new.setOnClickListener(this);
		iv_copy_new.setOnClickListener(this);
		iv_sms_new.setOnClickListener(this);
		iv_wechat_friends_circle_new.setOnClickListener(this);
		iv_wechat_friends_new.setOnClickListener(this);
		ll_click.setOnClickListener(this);
	}

	private void checkBg() {// 更改背景
		if (currentTag == 0) {
			iv_online.setBackgroundResource(R.drawable.xfb_checked_green_bg);
			iv_down.setBackgroundDrawable(null);
		} else {
			iv_down.setBackgroundResource(R.drawable.xfb_checked_green_bg);
			iv_online.setBackgroundDrawable(null);
		}
	}

	/**
	 * 列表滑动到底部时加载下一页
	 */
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A scroll state of 0 is idle; with 45 total rows and 40 shown, stopping at the bottom
			// requests the next page.
			if (isLastRow[currentTag] && scrollState == 0
					&& !isLoading[currentTag]
					&& adapter.getCount() < totalcount[currentTag]) {
				loadData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, first visible 15 plus 5 visible reaches a total of 20, so the last row
			// counts as reached.
			isLastRow[currentTag] = false;
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow[currentTag] = true;
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The error view is a retry button for the current tab.
		case R.id.ll_error:
			reloadData(currentTag);
			break;
		case R.id.ll_header_middle:
			showPop();
			break;
		case R.id.iv_header_right:
		case R.id.btn_apartment_add:// 添加
			addApartment();
			break;
		case R.id.ll_head:
			showPop();// 隐藏
			break;
		case R.id.pop_header:
			showPop();// 隐藏
			break;
		// reloadData runs first; showPop then finds the popup showing and dismisses it.
		case R.id.rl_apartment_online:
			Analytics.trackEvent("新房帮app-2.6.1-户型推荐", "点击", "户型推荐");
			reloadData(0);
			showPop();// 隐藏
			break;
		case R.id.rl_apartment_down:
			Analytics.trackEvent("新房帮app-2.6.1-户型推荐", "点击", "已下架");
			reloadData(1);
			showPop();// 隐藏
			break;
		// Closes the share panel and resets key so the back key can leave the screen again;
		// isshare is left as it was.
		case R.id.ll_click:
			fl_recmmend_share.setVisibility(View.GONE);
			key = 0;
			break;
			// 下面开始分享
		case R.id.iv_wechat_friends_new:
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理-户型推荐", "点击", "微信好友");
			// Passes the project name as title and the plan summary as text; isAddScore lets
			// onResume post the score once the share is reported.
			IntentUtils.shareUtil(mContext, packageNames[3] + ";3", apartmentInfo.projname, "户型名称:"+apartmentInfo.title+";所属户型: "+apartmentInfo.room+"室"
		+apartmentInfo.hall+"厅"+apartmentInfo.toilet+"卫"+apartmentInfo.kitchen+"厨;面积:"+apartmentInfo.buildingarea+"平方米;总价:"+formatDoubleMoney(price, 2)+"万", apartmentInfo.url, urlShare);
			fl_recmmend_share.setVisibility(View.GONE);
			isshare = false;
			isAddScore =true;
			break;
		case R.id.iv_wechat_friends_circle_new:
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理-户型推荐", "点击", "微信朋友圈");
			isPyq = true;
			isAddScore =true;
			// The plan summary is passed as both title and text.
			IntentUtils.shareUtil(mContext, packageNames[4] + ";4", "户型名称:" + apartmentInfo.title + ";所属户型: "+apartmentInfo.room+"室"
					+apartmentInfo.hall+"厅"+apartmentInfo.toilet+"卫"+apartmentInfo.kitchen+"厨;面积:"+apartmentInfo.buildingarea+"平方米;总价:"+formatDoubleMoney(price, 2)+"万",
					"户型名称:" + apartmentInfo.title + ";所属户型: "+apartmentInfo.room+"室"
					+apartmentInfo.hall+"厅"+apartmentInfo.toilet+"卫"+apartmentInfo.kitchen+"厨;面积:"+apartmentInfo.buildingarea+"平方米;总价:"+formatDoubleMoney(price, 2)+"万", apartmentInfo.url, urlShare);
			fl_recmmend_share.setVisibility(View.GONE);
			isshare = false;
			break;
		case R.id.iv_sms_new:
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理-户型推荐", "点击", "信息");
			// For SMS the share link is appended to the message body.
			IntentUtils.shareUtil(mContext, packageNames[5], "", "户型名称:"+apartmentInfo.title+";所属户型:"+apartmentInfo.room+"室"
					+apartmentInfo.hall+"厅"+apartmentInfo.toilet+"卫"+apartmentInfo.kitchen+"厨;面积:"+apartmentInfo.buildingarea+"平方米;总价:"+formatDoubleMoney(price, 2)+"万,"+urlShare, "", "");
			fl_recmmend_share.setVisibility(View.GONE);
			isshare = false;
			break;
		case R.id.iv_email_new:
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理-户型推荐", "点击", "邮件");
			IntentUtils.sendEmail(mContext, "", "户型名称:" + apartmentInfo.title + ";所属户型:"
					+ apartmentInfo.room + "室"+ apartmentInfo.hall + "厅"
							+ apartmentInfo.toilet + "卫"
							+ apartmentInfo.kitchen + "厨;面积:"
							+ apartmentInfo.buildingarea + "平方米;总价:"
							+ formatDoubleMoney(price, 2) + "万,"
							+ urlShare, "邮件标题");
			fl_recmmend_share.setVisibility(View.GONE);
			lv_detail.setClickable(false);
			isshare = false;
			break;
		case R.id.iv_copy_new:
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理-户型推荐", "点击", "复制链接");
			// Copies the share link as plain text.
			ClipboardManager cmb = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(urlShare);
			Utils.toast(mContext, "已复制链接");
			fl_recmmend_share.setVisibility(View.GONE);
			isshare = false;
			break;
		case R.id.btn_cancel_share_new:
			Analytics.trackEvent("新房帮app-2.6.1-店铺管理-户型推荐", "点击", "取消");
			fl_recmmend_share.setVisibility(View.GONE);
			isshare = false;
			break;
		default:
			break;
		}
	}

	private void addApartment() {
		Analytics.trackEvent("新房帮app-2.6.1-户型推荐", "点击", "添加");
		requestAdapterPic();
	}

	private void reloadData(int tag) {
		// The tab index is stored first because the list task reads currentTag for every field it
		// touches.
		currentTag = tag;
		tv_header_middle.setText(currentTitle[currentTag]);
		currentPage[currentTag] = 1;
		if (currentTag == 0) {
			// The add icon shows only on the live tab.
			iv_header_right.setVisibility(View.VISIBLE);
		} else {
			iv_header_right.setVisibility(View.GONE);
		}
		// A cancelled AsyncTask skips onPostExecute, so an older reply can't land in the tab after
		// the switch.
		if (dataTask != null) {
			dataTask.cancel(true);
		}
		dataTask = new GetRecommendListAsy();
		dataTask.execute("142.aspx");
	}

	/**
	 * Unlike reloadData, keeps currentPage so the next page is requested for the current tab.
	 */
	public void loadData() {
		if (dataTask != null) {
			dataTask.cancel(true);
		}
		dataTask = new GetRecommendListAsy();
		dataTask.execute("142.aspx");
	}

	private Dialog proDialog = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 if (proDialog != null && proDialog.isShowing()&&!isFinishing()) {
				proDialog.dismiss();
				proDialog=null;
			}
	}

	/**
	 * 右上角筛选不同页面Pop弹出框
	 */
	public void showPop() {
		// Three states: no popup yet, so build and show it; showing, so dismiss it and drop it;
		// held but not showing after an outside touch dismissed it, so build and show a new one.
		checkBg();
		// 实例化标题栏弹窗
		if (mPopView == null) {
			mPopView = new PopupWindow(pop_me, android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			
			// Shown at the top with a y offset of header height plus status bar, which puts it
			// just under the header.
			mPopView.showAtLocation(header_bar, Gravity.TOP, 0,
					header_bar.getHeight()+statusbarHeight);
			mPopView.update();
			fl_recommend_pop_bg.setVisibility(View.VISIBLE);
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_up);
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_down);
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(pop_me,
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(header_bar, Gravity.TOP, 0,
					header_bar.getHeight()+statusbarHeight);
			mPopView.update();
			fl_recommend_pop_bg.setVisibility(View.VISIBLE);
			iv_header_up.setBackgroundResource(R.drawable.xfb_icon_up);
		}
		// After the dismiss branch mPopView is null, so the listeners below are attached only to a
		// popup that was just shown.
		if(mPopView!=null){
		mPopView.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Touches with y at or below 0 fall above the popup, in the header; if they fall
				// within the back button's range, or the add icon's on the live tab, the tap is
				// forwarded to that view and the popup closes.
				float x = motionEvent.getX();
				float y = motionEvent.getY();

				int tabLeft = ll_header_left.getLeft();
				int tabRight = ll_header_left.getRight();
				if (x >= tabLeft && x <= tabRight && y <= 0) {
					ll_header_left.performClick();
					mPopView.dismiss();
					return true;
				}
				if (currentTag == 0) {
					tabLeft = iv_header_right.getLeft();
					tabRight = iv_header_right.getRight();
					if (x >= tabLeft && x <= tabRight && y <= 0) {
						iv_header_right.performClick();
						mPopView.dismiss();
						return true;
					}
				}
				return false;
			}
		});
		// Hides the dimmed background and turns the arrow down however the popup was closed.
		mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				fl_recommend_pop_bg.setVisibility(View.GONE);
				iv_header_up.setBackgroundResource(R.drawable.xfb_icon_down);
			}
		});
		}
	}

	private LayoutInflater mInflater;
	private int screenHeight;

	private void initView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		header_bar = (View) findViewById(R.id.header_bar);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_middle = (LinearLayout) findViewById(R.id.ll_header_middle);
		iv_header_up = (ImageView) findViewById(R.id.iv_header_up);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_listview_tip = (TextView) findViewById(R.id.tv_listview_tip);
		tv_listview_tip.setVisibility(View.GONE);
		btn_apartment_add = (Button) findViewById(R.id.btn_apartment_add);

		// Popup content is inflated with no parent; its tab rows and head are looked up from it
		// below.
		pop_me = mInflater.inflate(R.layout.xfb_dialog_item_r, null);
		fl_recommend_pop_bg = (FrameLayout) findViewById(R.id.fl_recommend_pop_bg);
		fl_recmmend_share = (FrameLayout) findViewById(R.id.fl_recmmend_share);
		// 不同事件筛选界面
		rl_online = (RelativeLayout) pop_me
				.findViewById(R.id.rl_apartment_online);
		rl_down = (RelativeLayout) pop_me.findViewById(R.id.rl_apartment_down);
		iv_online = (ImageView) pop_me.findViewById(R.id.iv_apartment_online);
		iv_down = (ImageView) pop_me.findViewById(R.id.iv_apartment_down);
		ll_head = (LinearLayout) pop_me.findViewById(R.id.ll_head);

		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		recomment_ll = (RelativeLayout) findViewById(R.id.recomment_ll);
		ll_click = (LinearLayout) findViewById(R.id.ll_click);
		
		lv_detail = (ListView) findViewById(R.id.lv_detail);
		// Each tab's map entry starts as this one empty list until its first page replaces it.
		ArrayList<ApartmentInfo> detailslist = new ArrayList<ApartmentInfo>();
		
		adapter = new RecommendAdapter(mContext, currentTag, header_bar);
		// Opened from a row: the position string is parsed as an index into the current tab's list
		// in map, and the share panel opens for that plan.
		adapter.setCallback_acitivty(new Callback_activity() {
			@Override
			public void changeToDown(int tag, boolean isRefresh) {
			}

			@Override
			public void callback_peerComment(String position, String hid,
					String newcode) {
				mposition = position;
				mhid = hid;
				mnewcode = newcode;
				apartmentInfo = map.get(currentTag).get(Integer.parseInt(mposition));
				// 分享
				showComment();
			}

			@Override
			public void callback_peerComment(String position, String tid) {
			}
		});
		adapter.setPinfo(info);
		adapter.setUserid(mApp.getUserInfo_Xfb().userid);
		// A starting total of 20 lets paging begin before the first reply sets the real count.
		for (int i = 0; i < length; i++) {
			totalcount[i] = 20;
			currentPage[i] = 1;
			map.put(i, detailslist);
		}
		adapter.update(map.get(currentTag), currentTag);
		lv_detail.setAdapter(adapter);
		checkBg();
		tv_header_middle.setText(currentTitle[currentTag]);
		// Looked up after the adapter set-up but before registerListener attaches its listener.
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		iv_email_new=(ImageView) findViewById(R.id.iv_email_new);
		iv_wechat_friends_new=(ImageView) findViewById(R.id.iv_wechat_friends_new);
		iv_wechat_friends_circle_new=(ImageView) findViewById(R.id.iv_wechat_friends_circle_new);
		iv_sms_new=(ImageView) findViewById(R.id.iv_sms_new);
		iv_copy_new=(ImageView) findViewById(R.id.iv_copy_new);
		btn_cancel_share_new=(Button) findViewById(R.id.btn_cancel_share_new);
	}

	/**
	 * 选择户型图
	 */
	private void showPicDialog(final RoomInfo[] roomItems) {
		// One entry per room type plus a trailing cancel entry, whose index equals
		// roomItems.length.
		String[] items = new String[roomItems.length + 1];
		int size = roomItems.length;
		for (int i = 0; i < size; i++) {
			items[i] = roomItems[i].display;
		}
		items[size] = "取消";
		// If a builder is still held, it is shown again and the method returns without building a
		// new one.
		if (ab_select != null && ab_select.show() != null) {
			return;
		}
		ab_select = new AlertDialog.Builder(mContext);
		ab_select.setCancelable(false);
		ab_select.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Any index below the length is a room type; its room parameter and label go to
				// the album screen, and request_code travels only as an extra.
				if (which != roomItems.length) {
					Intent intent = new Intent(mContext,
							ApartmentAblumListActivity.class);
					intent.putExtra("selectRoom", roomItems[which].param_room);
					intent.putExtra("selectRoomName", roomItems[which].display);
					intent.putExtra("title", "添加户型");
					intent.putExtra("request_code", 1000);
					startActivity(intent);
				}
				ab_select = null;
			}
		});
		ab_select.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				ab_select = null;
			}
		});
		ab_select.show();
	}

	private void showNoDateDialog() {
		// Not cancellable; confirming closes this screen.
		SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
		dialog.setMessage("亲，本楼盘还没有户型图哦，您可以通知示例网站工作人员及时发布，谢谢！");
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		dialog.show();
	}

	private class ApartmentScoreAsy extends AsyncTask<String, Void, solrinor.app.xfb.entity.Result>{
		@Override
		protected solrinor.app.xfb.entity.Result doInBackground(String... params) {
			// Posts the score action for the current user to "410.aspx".
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("action", "2014tuijianscore");
			pairs.put("userid", mApp.getUserInfo_Xfb().userid);
			solrinor.app.xfb.entity.Result bean = null;
			try {
				bean = HttpApi.getBeanByPullXml("410.aspx", pairs, solrinor.app.xfb.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}	
		@Override
		protected void onPostExecute(solrinor.app.xfb.entity.Result result) {
			super.onPostExecute(result);
			// Only result 20401 shows the server message; a null reply or an empty result shows
			// the failure toast.
			if(result!=null&&!StringUtils.isNullOrEmpty(result.result)){
				if (result.result.equals("20401"))
					Utils.toast(mContext, result.message);
			}else{
				Utils.toast(mContext, "获取接口失败", 1000);
			}
	
		}
	
	}
	/**
	 * 获取户型图片列表
	 */
	class GetApartmentPicAsy extends AsyncTask<String, Void, QueryResult<RoomInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the progress dialog, for example with the back key, cancels this task.
			if(!isFinishing()){
			proDialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetApartmentPicAsy.this.cancel(true);
				}
			});
			}
		}

		@Override
		protected QueryResult<RoomInfo> doInBackground(String... params) {
			if (params == null || params[0] == null) {
				return null;
			}
			QueryResult<RoomInfo> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				map.put("newcode", info.newcode);
				// Parses the "room" elements of the reply into RoomInfo objects.
				result = HttpApi.getQueryResultByPullXml(params[0], map, "room", RoomInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<RoomInfo> result) {
			super.onPostExecute(result);
			if (proDialog != null && proDialog.isShowing()&&  RecommenApartmentdActivity.this != null && !isFinishing()) {
				proDialog.dismiss();
			}
			if (result != null) {
				// 8600 counts as success; room types whose num is "0" are dropped.
				if ("8600".equals(result.result)) {
					// 成功
					ArrayList<RoomInfo> arrayList = result.getList();
					if (arrayList != null) {

						itemlist = new ArrayList<RoomInfo>();
						tempItemlist = new ArrayList<RoomInfo>();
						for (RoomInfo temp : arrayList) {
							if (!"0".equals(temp.num)) {
								// num 与 num_added 相同的户型另记一份
								if (temp.num.equals(temp.num_added)) {
									tempItemlist.add(temp);
								}
								// num 不为 0 的户型都加入可选列表
								itemlist.add(temp);
							}
						}
					} else {
						itemlist = null;
						tempItemlist = null;
					}
					// No room type left means the no-data dialog, whose confirm closes the screen.
					if (itemlist == null || itemlist.size() == 0) {
						// 没有可选户型
						showNoDateDialog();
					} else if ((itemlist != null && itemlist.size() != 0)) {
						showPicDialog(itemlist.toArray(new RoomInfo[0]));
					}
				} else if ("8601".equals(result.result)) {
					// 未找到相应信息,没有户型信息
					if (itemlist != null) {
						itemlist.clear();
					}
					if (tempItemlist != null) {
						tempItemlist.clear();
					}
					showNoDateDialog();
				} else {
					// 失败
					itemlist = null;
					tempItemlist = null;
					// Any other result shows the server's message.
					Utils.toast(mContext, result.message, true);
				}
			} else {
				itemlist = null;
				tempItemlist = null;
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}

		}
	}

	/**
	 * 获取推荐户型列表数据
	 */
	class GetRecommendListAsy extends AsyncTask<String, Void, QueryResult<ApartmentInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 第一页时显示加载框
			if (currentPage[currentTag] == 1) {
				// Returns before isLoading is set when the activity is finishing.
				if(isFinishing()){
					return;
				}
				proDialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
			}
			isLoading[currentTag] = true;
		}

		@Override
		protected QueryResult<ApartmentInfo> doInBackground(String... params) {
			if (params == null || params[0] == null) {
				return null;
			}
			QueryResult<ApartmentInfo> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				// currentPage and currentTag are read on the worker thread, so they must not
				// change while a request runs; reloadData and loadData cancel the old task before
				// changing them.
				map.put("page", currentPage[currentTag] + "");
				map.put("newcode", info.newcode);
				/**
				 * 传on===>在线 off===>下架
				 */
				if (currentTag == 0) {
					map.put("type", "on");
				} else {
					map.put("type", "off");
				}
				// Page size matches the starting total of 20 set in initView.
				map.put("pagesize", "20");

				result = HttpApi.getQueryResultByPullXml(params[0], map, "one",
						ApartmentInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ApartmentInfo> result) {
			// Closes the first-page progress dialog before the views change.
			if (proDialog != null && proDialog.isShowing()&&  RecommenApartmentdActivity.this != null && !isFinishing()) {
				proDialog.dismiss();
			}
			if (result != null) {
				ll_error.setVisibility(View.GONE);
				// 6100 counts as success; any other code shows the empty view for the tab.
				if (result.result.equals("6100")) {// 成功
					totalcount[currentTag] = Long.valueOf(result.count);
					// The server's page number is stored and incremented after the rows are
					// merged; a reply for page 2 leaves page 3 as the next request.
					currentPage[currentTag] = Integer.valueOf(result.page);
					shuaRest = result.shuaRest;
					shuaCount = result.shuaCount;
					tv_listview_tip.setText("今日已经刷新：" + shuaCount + "条   还可刷新：" + shuaRest +"条");
					if (result.getList() != null && result.getList().size() > 0) {
						// apartmentInfos holds only the latest page. The share callback looks up
						// positions in the tab's merged list in map instead.
						apartmentInfos=result.getList();
						lv_detail.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.GONE);
						if (currentTag == 0) {
							tv_listview_tip.setVisibility(View.VISIBLE);
						} else {
							tv_listview_tip.setVisibility(View.GONE);
						}
						// Later pages are appended to the tab's list; page 1 replaces the list.
						if (currentPage[currentTag] != 1) {
							// 追加数据
							ArrayList<ApartmentInfo> list = map.get(currentTag);
							list.addAll(result.getList());
							map.put(currentTag, list);
						} else {
							map.put(currentTag, result.getList());
						}
						adapter.update(map.get(currentTag), currentTag);
						currentPage[currentTag]++;
						isLoading[currentTag] = false;
						if (isRefresh) {
							Utils.showWidthToast(mContext,
									"刷新成功", header_bar.getHeight(),statusbarHeight);
							isRefresh = false;
						}
					} else {
						// An empty page shows the live tab's empty layout or the taken-down tab's
						// text.
						tv_listview_tip.setVisibility(View.GONE);
						lv_detail.setVisibility(View.GONE);
						if (currentTag == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
						} else {
							ll_nodata.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
						}
					}
				} else {// 失败
					lv_detail.setVisibility(View.GONE);
					if (currentTag == 0) {
						ll_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
					} else {
						ll_nodata.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}

				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
				ll_error.setVisibility(View.VISIBLE);
				lv_detail.setVisibility(View.GONE);
				tv_listview_tip.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 点击添加户型时请求该楼盘的户型图列表
	 */
	private void requestAdapterPic() {
		// Cancels a picker request still running so only the latest reply opens a dialog.
		if (dataAsy != null) {
			dataAsy.cancel(true);
		}
		dataAsy = new GetApartmentPicAsy();
		dataAsy.execute("168.aspx");
	}
	
	public void showComment() {
		// key and isshare both mark the panel as open, which onKeyDown uses to close it on back.
		key = 1;
		isshare = true;
		fl_recmmend_share.setVisibility(View.VISIBLE);
		// The total price is unit price times area. For example, 20000 × 89.5 = 1790000, which
		// formatDoubleMoney shows as "179". If either value is missing or not a number, the price
		// is 0.
		if(!StringUtils.isNullOrEmpty(apartmentInfo.price_num)&&!StringUtils.isNullOrEmpty(apartmentInfo.buildingarea)){
		try {
			price=Double.valueOf(apartmentInfo.price_num.trim())*Double.valueOf(apartmentInfo.buildingarea.trim());
		} catch (NumberFormatException e) {
			price=0;
		}
		}else{
			price=0;
		}
		// With no extension the phone parameter is sent empty; otherwise the twice-encoded phone
		// goes in, with the twice-encoded username and name.
		if(StringUtils.isNullOrEmpty(tel400)){
			urlShare = "http://m.house.example/shopinfo.d?m=zygwhuxinginfo&city="
					+ city + "&hid=" + mhid + "&zygwid="
					+ mApp.getUserInfo_Xfb().userid
					+ "&phone=&uname=" + UTF8Uname
					+ "&name=" + UTF8Name
					+ "&photo=" + apartmentInfo.url
					+ "&type=xfb";
		}else{
		urlShare = "http://m.house.example/shopinfo.d?m=zygwhuxinginfo&city="
				+ city + "&hid=" + mhid + "&zygwid="
				+ mApp.getUserInfo_Xfb().userid
				+ "&phone=" + UTF8Phone + "&uname=" + UTF8Uname
				+ "&name=" + UTF8Name
				+ "&photo=" + apartmentInfo.url
				+ "&type=xfb";
		}
	}
	
	 /**
	  * The UTF8 fields ending in 1 are encoded once; the rest are encoded twice and go into the
	  * share link.
	  */
	 String phone,utf8_phone,utf8_name,utf8_uname,UTF8Phone,UTF8Name,UTF8Uname,UTF8Phone1,UTF8Name1,UTF8Uname1;
	 
	 
	 /**
	  * 1 after showComment opens the share panel; reset to 0 by ll_click and by the back key.
	  */
	 private int key = 0;
		
		/**
		 * Holds only the last page received.
		 */
		private ArrayList<ApartmentInfo> apartmentInfos=new ArrayList<ApartmentInfo>();
		/**
		 * Set by the friend and circle shares; onResume posts the score once and clears it.
		 */
		private Boolean isAddScore =false;
		/**
		 * 金额换算为万并保留 dotNum 位小数
		 * 
		 * @param money
		 * @param dotNum
		 * @return 格式化后的金额
		 */
		private String formatDoubleMoney(double money, int dotNum) {
			// Divides by 10000 and rounds half up to dotNum places with BigDecimal; DecimalFormat
			// then drops trailing zeros and the grouping commas are removed. For example 12345678
			// gives 1234.5678, then 1234.57, then "1,234.57" and finally "1234.57".
			double x = 1.0;
			BigDecimal b = new BigDecimal(money/10000);
			BigDecimal b2 = new BigDecimal(x);
			String doubleStr = b.divide(b2, dotNum, RoundingMode.HALF_UP)
					.toString();
			Double doubleDate = Double.valueOf(doubleStr);
			DecimalFormat df = new DecimalFormat(); // 四舍五入保留 dotNum 位小数
			df.setMaximumFractionDigits(dotNum);
			String str = String.valueOf(df.format(doubleDate));
			if (str.contains(",")) {
				str = str.replaceAll(",", "");
			}
			return str;

		}
		/**
		 * 返回监听
		 */

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back with the share panel open only closes the panel and consumes the key.
			if (keyCode == KeyEvent.KEYCODE_BACK && isshare && key == 1) {
				fl_recmmend_share.setVisibility(View.GONE);
				key = 0;	
				return true;
			}

			// With key 0 the screen finishes; when a share button closed the panel, isshare is
			// false but key stays 1, so neither branch runs and the key goes to the base class.
			if (keyCode == KeyEvent.KEYCODE_BACK && key == 0) {
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}

}
