/*
 * Shows the signed-in agent's micro-shop: a header with the agent's photo and company, two tabs
 * for second-hand ("cs") and rental ("cz") listings, and a list of swipeable house rows. Every
 * onResume starts MicroShopInfoTask, which fetches the list for the current housetype and replaces
 * mDatas; MyDatasAdapter draws mDatas and tags each row button with its index, so onClick can find
 * the house to open, share or delete. Scrolling fades the title bar in, and a drop-down menu leads
 * to the import screens or to sharing the whole shop. The housetype, mDatas, deletePosition and
 * isSecond fields are shared across the tasks, the adapter and the click handlers.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.DeleteItemInfo;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyListView;
import com.solvivo.agentcloud.ui.MyScrollView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.SwipeLayout;
import com.solvivo.agentcloud.ui.window.MicroshopPopupWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the click listener for the header buttons and for each row's share,
 * delete and content views, and the swipe listener for every row.
 */
public class MicroShopActivity extends Activity implements  MyScrollView.OnScrollListener, View.OnClickListener,SwipeLayout.OnSwipeChangedListener  {
	/**
	 * Bottom menu with the two import choices; created on demand from the drop-down menu, and
	 * dismissed first thing in itemsOnClick.
	 */
	MicroshopPopupWindow menuWindow;
	/**
	 * Recreated on each share tap; while isSecond is set it also receives onResume and
	 * onActivityResult.
	 */
	private ShareRealization shareRealization;
	private View popView;
	/**
	 * Drop-down window around popView; showPupWindow toggles it and the menu's item listener
	 * dismisses it.
	 */
	private PopupWindow mPopView;
	private static final int havPublish = 1;
	/**
	 * Replaced wholesale by each successful load; the adapter reads it directly and the row tags
	 * are indexes into it.
	 */
	private List<HouseList> mDatas = new ArrayList<HouseList>();
	/**
	 * Either "cs" or "cz"; sent as the query parameter and used to pick which tab label gets the
	 * count.
	 */
	private String housetype = "cs";
	private LinearLayout titleLayout,llyMicroshopSale, llyMicroshopRent, llError;
	private RelativeLayout microshopHead;
	private View mUserDetail;
	private static int screenWidth;
	private ListView lvRefreshPop;
	private TextView microshopSaleHouse, microshopRentHouse, microshopHeadArea,microshopUserName, microshopHeadText, tvLoadingError1;
	/**
	 * Scroll distance over which the title bar fades in; replaced after the first layout by the
	 * header height minus the user-detail height.
	 */
	private static int FADING_HEIGHT = 600;
	private static String MICRO_WAPURL = "wapUrl";
	private static String MICRO_COOKIESTR = "cookieStr";
	private static final int START_ALPHA = 0;
	private static final int END_ALPHA = 255;// 不能大于255
	private LinearLayout llNodata;
	private MyDatasAdapter adapter;
	/**
	 * Index of the last tapped row, read from the view's tag.
	 */
	private int position;
	/**
	 * Half the screen width; sizes and places the tab indicator line.
	 */
	private int position_one;
	/**
	 * Static and set when delete is tapped. When the server confirms the delete, it is set again
	 * to the row's current index, found by house id, and deleteItem() removes that index.
	 */
	private static int deletePosition ;
	private Drawable drawableImage;
	private MyListView listView;
	private ImageView microshopHeadBack, microshopHeadMore;
	private MyScrollView mScrollView;
	/**
	 * Passed unchanged to ShareRealization together with sharetype, which onClick sets to "2" or
	 * "3" from the house's source.
	 */
	public int currentFalg = 1;
	public String sharetype="2";
	private UserInfo userInfo;
	private Dialog mDialog;
	private HouseList houseInfo;
	Share shareInfo;
	private ImageView microshopBottomLine;
	private AgentApp mApp = AgentApp.getSelf();
	/**
	 * Static, so it survives the activity being recreated while the share screen is in front;
	 * onResume clears it after one forward.
	 */
	private static boolean isSecond;// 是否刚发起过分享
	private RelativeLayout mContainer;	
	
	/**
	 * The row that is currently swiped open, or null; used to keep only one row open at a time.
	 */
	private SwipeLayout mSwipeLayout;

	
	
	

	@Override
	public void onOpen(SwipeLayout swipeLayout) {
		this.mSwipeLayout = swipeLayout;
	}

	@Override
	public void onClose(SwipeLayout swipeLayout) {
		this.mSwipeLayout = null;
	}

	@Override
	public void onDown(SwipeLayout swipeLayout) {
		if (this.mSwipeLayout != null && this.mSwipeLayout != swipeLayout) {
			this.mSwipeLayout.close();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_microshop);
		StatusBarUtil.addTranslucentBar(this,true);

		initView();
		setDatas();
		setOnListener();
	}

	/**
	 * Starts the title drawable and title text fully transparent so the header looks bare until
	 * the user scrolls.
	 */
	private void initView() {
		mScrollView = (MyScrollView) findViewById(R.id.myscrollview);
		mScrollView.smoothScrollTo(0, 0);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		drawableImage =getResources().getDrawable(R.drawable.new_head_bg);
		drawableImage.setAlpha(START_ALPHA);
		titleLayout.setBackgroundDrawable(drawableImage);
		mUserDetail = findViewById(R.id.user_detail);
		microshopHead = (RelativeLayout) findViewById(R.id.microshop_head);
		microshopHeadMore = (ImageView) findViewById(R.id.microshop_head_more);
		microshopHeadBack = (ImageView) findViewById(R.id.microshop_head_back);
		microshopHeadArea = (TextView) findViewById(R.id.microshop_head_area);
		microshopUserName = (TextView) findViewById(R.id.microshop_user_name);
		microshopSaleHouse = (TextView) findViewById(R.id.microshop_sale_house);
		microshopRentHouse = (TextView) findViewById(R.id.microshop_rent_house);
		microshopHeadText = (TextView) findViewById(R.id.microshop_head_text);
		microshopHeadText.setAlpha(0);
		llyMicroshopSale = (LinearLayout) mUserDetail.findViewById(R.id.lly_microshop_sale);
		llyMicroshopRent = (LinearLayout) mUserDetail.findViewById(R.id.lly_microshop_rent);
		microshopBottomLine = (ImageView) mUserDetail.findViewById(R.id.microshop_bottom_line);
		popView = getLayoutInflater().inflate(R.layout.pop_micro_shop, null);
		lvRefreshPop = (ListView) popView.findViewById(R.id.lv_refresh_pop);
		listView = (MyListView) findViewById(R.id.listview);
		adapter = new MyDatasAdapter();
		llError = (LinearLayout) findViewById(R.id.ll_error);
		llNodata = (LinearLayout) findViewById(R.id.ll_nodata);
		tvLoadingError1 = (TextView) findViewById(R.id.tv_loading_error1);
		mContainer = (RelativeLayout) findViewById(R.id.container);
		// Heights are only known after layout, so both runnables are posted; they run in posting
		// order, first storing the header height and then subtracting the user-detail height, for
		// example 800 - 200 = 600.
		microshopHead.post(new Runnable() {
			@Override
			public void run() {
				FADING_HEIGHT = microshopHead.getHeight();
			}
		});
		mUserDetail.post(new Runnable() {
			@Override
			public void run() {
				FADING_HEIGHT = FADING_HEIGHT - mUserDetail.getHeight();
			}
		});
		// Indicator line is a third of the screen wide and 3 px thick; on a 1080 px screen
		// position_one is 540, so the width is 360, the left margin 180 and the right margin 540 /
		// 5 * 4 = 432.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		position_one = screenWidth / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one * 2 / 3, 3);
		params.setMargins(position_one / 3, 0, position_one / 5 * 4, 0);
		microshopBottomLine.setLayoutParams(params);
	}

	/**
	 * A new task each time; AsyncTask instances cannot be executed twice.
	 */
	private void getDatas(){
		new MicroShopInfoTask().execute();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-详情-房源微店铺页");
	}

	/**
	 * Fills the header from the cached user info; with no photo URL it shows the bundled agent
	 * icon cropped to a circle.
	 */
	private void setDatas() {
		userInfo = mApp.getUserInfo();
		RemoteImageView imageView = (RemoteImageView) microshopHead.findViewById(R.id.microshop_head_photo);
		imageView.setIsRounded(true);
		if (!StringUtils.isNullOrEmpty(userInfo.photourl)) {
			imageView.setIsRounded(true);
			imageView.setImage(userInfo.photourl, R.drawable.agent_icon, 0);
		} else {
			imageView.setImageBitmap(ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf()
					.getResources(), R.drawable.agent_icon)));
		}

		microshopUserName.setText(userInfo.agentname);
		microshopHeadArea.setText(userInfo.companyname + "  服务商圈：" + userInfo.district + " "
				+ userInfo.comarea);
		
	
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isSecond){
			if (shareRealization != null) {
				shareRealization.onResume();
			}
			isSecond = false;
		}
		getDatas();
	}

	/**
	 * Wires the scroll, header, tab and retry listeners; the retry text under the error layout
	 * simply reloads.
	 */
	private void setOnListener() {
		mScrollView.setOnScrollListener(this);
		microshopHeadMore.setOnClickListener(this);
		llyMicroshopSale.setOnClickListener(this);
		llyMicroshopRent.setOnClickListener(this);
		microshopHeadBack.setOnClickListener(this);
		tvLoadingError1.setOnClickListener(this);
		// Reapplies the fade for the current scroll offset after any layout pass, so the title bar
		// stays right when the list height changes without a scroll event.
		mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			public void onGlobalLayout() {
				MicroShopActivity.this.onScroll(mScrollView.getScrollY());
			}
		});
		// Menu row 0 opens the bottom import menu and row 1 opens the shop's share page in
		// WebActivity; the drop-down closes after either tap.
		lvRefreshPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-更多", "点击", "弹出popupwindow窗口");
					menuWindow = new MicroshopPopupWindow(MicroShopActivity.this, itemsOnClick);
					menuWindow.showAtLocation(llyMicroshopSale, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case 1:
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-分享我的店铺", "点击", "分享我的店铺");
					if(userInfo == null){
						userInfo = mApp.getUserInfo();
					}
					Intent intent = new Intent(MicroShopActivity.this,WebActivity.class);
					intent.putExtra(MICRO_WAPURL, userInfo.shopwapurlshare);
					intent.putExtra("from", "microshop");
					startActivity(intent);
					
					break;
				default:
					break;
				}
				if (mPopView != null) {
					mPopView.dismiss();
				}
			}
		});
	}
	
	/**
	 * Row cases read the index that getView stored in the tag, so that tag must match mDatas when
	 * the tap happens.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_loading_error1:					
			getDatas();			
			break;
		//返回
		case R.id.microshop_head_back:
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-返回", "点击", "关闭微店铺房源页");
			back();
			break;
		case R.id.microshop_head_more:
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-更多", "点击", "弹出popupwindow窗口");
			showPupWindow(microshopHeadMore);
			break;
		case R.id.house_item_content:
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-item中的主体部分", "点击", "房源web页");
			 // Opens the house page in WebActivity with the session cookie passed as a "sfut="
			 // string.
			 position = (Integer) v.getTag();
			Intent intent = new Intent(this,WebActivity.class);
			intent.putExtra(MICRO_WAPURL, mDatas.get(position).houseshareurl);
			intent.putExtra(MICRO_COOKIESTR, "sfut="+mApp.getUserInfo().sfut_cookie);
			startActivity(intent);
			break;
		case R.id.house_item_share://分享
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-分享按钮", "点击", "分享微店铺房源");
			position = (Integer) v.getTag();
			if(userInfo == null){
				userInfo = mApp.getUserInfo();
			}
			// washroom is filled from toilet because setShareInfo tests washroom when deciding
			// whether to print the room layout.
			houseInfo = mDatas.get(position);
			houseInfo.washroom=houseInfo.toilet;
			if("1".equals(houseInfo.source)){
				sharetype="2";
			}else{
				sharetype="3";
			}
			// The helper must exist before setShareInfo, which hands the built Share to it;
			// isSecond then routes the next resume and activity result to it.
			shareRealization= new ShareRealization(this, housetype, currentFalg, sharetype);
			setShareInfo(houseInfo);
			shareRealization.shareDetail("sfb");
			isSecond = true;
			break;
		case R.id.house_item_delete://删除
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-删除菜单", "点击", "删除这个item");
			position = (Integer) v.getTag();
			// Saves the index and sends the house id; the task looks the row up again by that id
			// when the server answers.
			deletePosition = position;
			new DeleteItemAsyncTask().execute(mDatas.get(position).houseid);
			break;
		case R.id.lly_microshop_sale://二手房
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-二手房房源", "点击", "获取二手房房源列表");
			// housetype is set before the reload because the background task reads it when it
			// builds the request.
			housetype = "cs";
			transanimation(0);
			getDatas();
			break;
			
		case R.id.lly_microshop_rent://租房房源
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-租房房房源", "点击", "获取租房房源列表");
			housetype = "cz";
			transanimation(1);
			getDatas();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds two texts from the house: content, a short line of district, area, project, layout,
	 * size, price and link, and content1, a sentence naming the agent and asking the reader to
	 * open the link. Empty fields are skipped; the layout is left out only when room, hall and
	 * washroom are all empty, and otherwise each missing part prints as 0, so room "3", hall
	 * empty, toilet "2" gives "3室0厅2卫 ". Image and share URL stay unset when empty, and the
	 * subject falls back to an empty string.
	 */
	private void setShareInfo(HouseList houseInfo){
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		sb2.append("房天下开放平台：");
		sb1.append("经纪人").append(AgentApp.getSelf().getUserInfo().agentname).append("向您推荐一套");
		if (!StringUtils.isNullOrEmpty(houseInfo.district)) {
			sb2.append(houseInfo.district + " ");
		}else{
			sb2.append("");
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.comarea)){
			sb2.append(houseInfo.comarea + " ");
			sb1.append(houseInfo.comarea + " ");
		}else{
			sb2.append("");
			sb1.append("");
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.projname)){
			sb2.append(houseInfo.projname + " ");
			sb1.append(houseInfo.projname + " ");
		}else{
			sb2.append("");
			sb1.append("");
		}
		sb1.append("的房源，");
		if(StringUtils.isNullOrEmpty(houseInfo.room)&&StringUtils.isNullOrEmpty(houseInfo.hall)&&StringUtils.isNullOrEmpty(houseInfo.washroom)){
			sb2.append("");
			sb1.append("");
		}else{
			if(!StringUtils.isNullOrEmpty(houseInfo.room)){
				sb2.append(houseInfo.room + "室");
				sb1.append(houseInfo.room + "室");
			}else{
				sb2.append("0室");
				sb1.append("0室");
			}
			if(!StringUtils.isNullOrEmpty(houseInfo.hall)){
				sb2.append(houseInfo.hall + "厅");
				sb1.append(houseInfo.hall + "厅");
			}else{
				sb2.append("0厅");
				sb1.append("0厅");
			}
			if(!StringUtils.isNullOrEmpty(houseInfo.toilet)){
			sb2.append(houseInfo.toilet + "卫 ");
			sb1.append(houseInfo.toilet + "卫,");
			}else{
				sb2.append("0卫 ");
				sb1.append("0卫,");
			}
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.buildingarea)){
			sb2.append(houseInfo.buildingarea + "平米 ");	
			sb1.append(houseInfo.buildingarea + "平米,");
		}else{
			sb2.append("");
			sb1.append("");
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.price)){
			sb2.append(houseInfo.price+houseInfo.pricetype);
			sb1.append("房主报价" + houseInfo.price+houseInfo.pricetype + ",");
		}else{
			sb2.append("");
			sb1.append("");
		}
		sb1.append("请点击链接查看详情：");
		if(!StringUtils.isNullOrEmpty(houseInfo.houseshareurl)){
			sb2.append(houseInfo.houseshareurl);
			sb1.append(houseInfo.houseshareurl);
		}else{
			sb2.append("");
			sb1.append("");
		}
		String content2 = sb2.toString();
		String content1 = sb1.toString();
		shareInfo = new Share();
		shareInfo.content = content2;
		shareInfo.content1 = content1;
		if(!StringUtils.isNullOrEmpty(houseInfo.photourl))
			shareInfo.imageurl=houseInfo.photourl;
		if(!StringUtils.isNullOrEmpty(houseInfo.houseshareurl))
			shareInfo.shareurl=houseInfo.houseshareurl;
		if(!StringUtils.isNullOrEmpty(houseInfo.boardtitle)){
			shareInfo.subject = houseInfo.boardtitle;
		}else{
			shareInfo.subject = "";
		}
		shareInfo.id=houseInfo.houseid;
		shareRealization.setShareInfo(shareInfo);
	}
	

	/**
	 * Dismisses the loading dialog before finishing and puts the full title background back.
	 */
	private void back() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		titleLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_head_bg));
		finish();
		
	}

	/**
	 * Rebuilds the two-item menu adapter on each call; the width is 225 dp rounded to pixels, 450
	 * at density 2.0.
	 */
	private void showPupWindow(View view) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("icon", R.drawable.microshop_import_house);
		map1.put("title", "导入房源");
		list.add(map1);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.microshop_share_house);
		map.put("title", "分享我的店铺");
		list.add(map);

		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), list, R.layout.microshop_pop_item, new String[] {
				"icon", "title" }, new int[] { R.id.iv_pop_add_icon, R.id.iv_pop_add_title });
		lvRefreshPop.setAdapter(adapter);
		final float scale = getResources().getDisplayMetrics().density;
		int views = (int) (225 * scale + 0.5f);
		// Three states: no window creates and shows one; a showing window is dismissed and
		// dropped, so the next tap builds a new one; a window that closed by itself is replaced
		// and shown again.
		if (mPopView == null) {
			mPopView = new PopupWindow(popView, views, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(view, 0, 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(popView, views, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(view, 0, 0);
			mPopView.update();
		}
	}
	/**
	 * 切换tab时候的动画效果
	 * 
	 * @param index
	 */
	public void transanimation(int index) {
		// Start and end x are equal, so the line jumps rather than slides; index 1 on a 1080 px
		// screen moves it 360 px, and setFillAfter keeps it there after the 500 ms run.
		TranslateAnimation ta = new TranslateAnimation(screenWidth * index / 3, screenWidth * index / 3, 0, 0);
		ta.setFillAfter(true);
		ta.setDuration(500);
		microshopBottomLine.startAnimation(ta);
	}

	@Override
	public void onScroll(int scrollY) {
		if (scrollY > FADING_HEIGHT) {
			scrollY = FADING_HEIGHT;
		}
		float ff = scrollY * (END_ALPHA) / FADING_HEIGHT + START_ALPHA;
		drawableImage.setAlpha((int) (ff));
		microshopHeadText.setAlpha((int) (ff));
	}
	
	
	/**
	 * The tab count is recomputed from the list size after removal rather than from the server
	 * count, and the open row is closed so its buttons do not stay visible on the row that moves
	 * into its place.
	 */
	private void deleteItem() { // 删除item
		mDatas.remove(deletePosition);
		if("cs".equals(housetype)){
			microshopSaleHouse.setText("二手房(" + mDatas.size()+")");
		} else if("cz".equals(housetype)){
			microshopRentHouse.setText("租房(" + mDatas.size()+")");
		}
		adapter.notifyDataSetChanged();
		if(mSwipeLayout!=null){
			mSwipeLayout.close();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if(isSecond){
			if (shareRealization != null) {
				shareRealization.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Loads the house list for the current housetype, showing a progress dialog for the whole
	 * request.
	 */
	class MicroShopInfoTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(MicroShopActivity.this, "正在加载...");
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			QueryResult<HouseList> result = null;
			try {
				Map<String, String> paramaters = new HashMap<String, String>();
				paramaters.put("city", mApp.getUserInfo().city);
				paramaters.put("agentid", mApp.getUserInfo().agentid);
				paramaters.put("verifyCode", mApp.getUserInfo().verifycode);
				paramaters.put("housetype", housetype);
				paramaters.put("messagename", "GetAppHouseStoreList");

				result = AgentApi.getQueryResultByPullXml(paramaters, "apphousestoreinfoentity", HouseList.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}

			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> houseInfo) {
			super.onPostExecute(houseInfo);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (houseInfo != null) {
				llError.setVisibility(View.GONE);
				if ("1".equals(houseInfo.result)) {
					mDatas = houseInfo.getList();
					if ("cs".equals(housetype)) {
						microshopSaleHouse.setText("二手房(" + houseInfo.count + ")");
						microshopSaleHouse.setTextColor(Color.parseColor("#228ce2"));
						microshopRentHouse.setTextColor(Color.parseColor("#757575"));
					} else if ("cz".equals(housetype)) {
						microshopRentHouse.setText("租房(" + houseInfo.count + ")");
						microshopRentHouse.setTextColor(Color.parseColor("#228ce2"));
						microshopSaleHouse.setTextColor(Color.parseColor("#757575"));
					}
					llNodata.setVisibility(View.GONE);
					if ("0".equals(houseInfo.count)) {
						llNodata.setVisibility(View.VISIBLE);
					}
					// Setting the adapter again rebinds the list to the new mDatas and resets its
					// scroll.
					listView.setAdapter(adapter);
				} else {
					Utils.toast(MicroShopActivity.this, houseInfo.message);
				}
			} else {
				mDatas.clear();
				adapter.notifyDataSetChanged();
				llError.setVisibility(View.VISIBLE);
				Utils.toastFailNet(MicroShopActivity.this);
			}
		}
	}
	
	/**
	 * Reads mDatas directly, so any change to that list must be followed by notifyDataSetChanged
	 * or a new setAdapter.
	 */
	class MyDatasAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			HouseList houseInfo = (HouseList) getItem(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_microshop_swipe, null);
				holder.photo = (RemoteImageView) convertView.findViewById(R.id.house_item_photo);
				holder.title = (TextView) convertView.findViewById(R.id.house_item_title);
				holder.address = (TextView) convertView.findViewById(R.id.house_item_address);
				holder.detail = (TextView) convertView.findViewById(R.id.house_item_detail);
				holder.price = (TextView) convertView.findViewById(R.id.house_item_price);
				holder.share = (TextView) convertView.findViewById(R.id.house_item_share);
				holder.delete = (TextView) convertView.findViewById(R.id.house_item_delete);
				holder.content = (LinearLayout) convertView.findViewById(R.id.house_item_content);
				holder.share.setOnClickListener(MicroShopActivity.this);
				holder.delete.setOnClickListener(MicroShopActivity.this);
				holder.content.setOnClickListener(MicroShopActivity.this);
				convertView.setTag(holder);
				SwipeLayout swipeLayout = (SwipeLayout) convertView;
				swipeLayout.setOnSwipeChangeListener(MicroShopActivity.this);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ImageLoader.getInstance().displayImage(houseInfo.photourl, holder.photo); // 房源图片
			
			// Titles longer than 11 characters are cut to 11 and get "..." added, so a
			// 15-character title shows 11 plus the dots.
			if (!StringUtils.isNullOrEmpty(houseInfo.boardtitle) && houseInfo.boardtitle.length() > 11) {
				String result = houseInfo.boardtitle.substring(0, 11);
				holder.title.setText(result+"...");
			}else{
				holder.title.setText(houseInfo.boardtitle);
			}
			String resultStr = houseInfo.comarea + " " + houseInfo.projname; // 拼接商圈和楼盘名
			// Same truncation for the area and project line at 14 characters.
			if (resultStr.length() > 14) {
				String result = resultStr.substring(0, 14);
				holder.address.setText(result+"...");
			}else{
				holder.address.setText(houseInfo.comarea + " " + houseInfo.projname);
			}
			// The three commercial purposes (shop, factory, office) show area only; others also
			// show rooms and halls.
			if("商铺".equals(houseInfo.purpose)||"厂房".equals(houseInfo.purpose)||"写字楼".equals(houseInfo.purpose)){
				holder.detail.setText(houseInfo.buildingarea + "平");
			}else{
				holder.detail.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + "|" + houseInfo.buildingarea + "平");
			}
			holder.price.setText(houseInfo.price+houseInfo.pricetype);
			holder.share.setTag(position);
			holder.delete.setTag(position);
			holder.content.setTag(position);
			return convertView;
		}

		class ViewHolder {
			ImageView photo;// 房源缩略图
			TextView title;
			TextView address;
			TextView detail;
			TextView price;
			TextView share;
			TextView delete;
			LinearLayout content;
		}
	}

	/**
	 * Handles the bottom import menu; it dismisses the menu first, then opens the newer import
	 * screen when the city flag is "true" and the older one otherwise.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.microshop_import_sale://导入二手房房源
				if("true".equals(mApp.getUserInfo().iscityopenlistwsfb)){
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-房源微店铺页", "点击", "微店铺房源导入页");
					// Switching housetype and the indicator here means the reload in onResume, on
					// return from import, shows the tab that was imported into.
					housetype = "cs";
					transanimation(0); 
					Intent intentSale = new Intent();
					intentSale.setClass(MicroShopActivity.this, HouseImportNewActivity.class);
					intentSale.putExtra("housetype", "cs");
					startActivity(intentSale);
				}else{
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-房源微店铺页", "点击", "微店铺房源导入页");
					housetype = "cs";
					transanimation(0); 
					Intent intentSale = new Intent();
					intentSale.setClass(MicroShopActivity.this, HouseImportActivity.class);
					intentSale.putExtra("housetype", "cs");
					startActivity(intentSale);
				


			}


				break;
			case R.id.microshop_import_rent://导入租房房源
				if("true".equals(mApp.getUserInfo().iscityopenlistwsfb)){
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-房源微店铺页", "点击", "微店铺房源导入页");
				housetype = "cz";
				transanimation(1); 
				Intent intentRent = new Intent();
				intentRent.setClass(MicroShopActivity.this, HouseImportNewActivity.class);
				intentRent.putExtra("housetype", "cz");
				startActivity(intentRent);
				}else{
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-房源微店铺页", "点击", "微店铺房源导入页");
					housetype = "cz";
					transanimation(1); 
					Intent intentRent = new Intent();
					intentRent.setClass(MicroShopActivity.this, HouseImportActivity.class);
					intentRent.putExtra("housetype", "cz");
					startActivity(intentRent);

				}
				
				break;
				
			default:
				break;
			}
		}
	};
	/**
	 * Deletes one house on the server and then removes it from the list.
	 */
	private class DeleteItemAsyncTask extends AsyncTask<String, Void, DeleteItemInfo> {
		private String houseId;

		@Override
		protected DeleteItemInfo doInBackground(String... params) {
			// Keeps the id so onPostExecute can find the row by id rather than by the index tapped
			// earlier, since the list may have been reloaded in between.
			houseId = params[0];
			DeleteItemInfo deleteInfo = null;
			try {
				Map<String, String> paramaters = new HashMap<String, String>();
				paramaters.put("city", mApp.getUserInfo().city);
				paramaters.put("agentid", mApp.getUserInfo().agentid);
				paramaters.put("verifyCode", mApp.getUserInfo().verifycode);
				paramaters.put("houseid", params[0]);
				paramaters.put("messagename", "DelAppHouseStore");
				deleteInfo = AgentApi.getBeanByPullXml(paramaters, DeleteItemInfo.class);
			} catch (Exception e) {
				UtilsLog.w(this.getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return deleteInfo;
		}

		@Override
		protected void onPostExecute(DeleteItemInfo result) {
			if (result != null) {
				if ("1".equals(result.result)) {
					deletePosition = -1;
					for (int i = 0; i < mDatas.size(); i++) {
						if (houseId != null && houseId.equals(mDatas.get(i).houseid)) {
							deletePosition = i;
							break;
						}
					}
					if (deletePosition >= 0) {
						deleteItem();
					}
				} else {
					Utils.toast(MicroShopActivity.this, result.message);
				}
			}
			super.onPostExecute(result);
		}

	}
}
