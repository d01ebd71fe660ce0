/*
 * Shows a paged, filterable list of houses for sale in the user's current city, fetched from a
 * remote XML endpoint, with two tabs: special-price and ordinary. The tabs switch the query's type
 * parameters. Filter state lives in fields such as room, saling, strSort, strNewCode, yhtype and
 * currentPage. Click handlers and popup choices set these fields and then call getSaleHouse, which
 * cancels any running AsyncSaleHouse and starts a new one; that task copies the fields into its
 * request map and merges the reply into salehouselist. onResume resets the filters and reloads
 * both project-name lists through AsyncLouPanName on first entry or after the stored city changes.
 * Isrefresh and Isloadpage tell the task whether the call came from pull-to-refresh or load-more,
 * which decides whether the full-page loading view shows and whether rows are replaced or
 * appended.
 */
package solrinor.app.xft.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.SaleHouseAdapter;
import solrinor.app.xft.adapter.SaleHouseLoupanAdapte;
import solrinor.app.xft.adapter.SaleHouseSelectAdapter;
import solrinor.app.xft.entity.QueryResultSalseHouseInfo;
import solrinor.app.xft.entity.QuerySaleHouseSelectInfo;
import solrinor.app.xft.entity.SaleHouseSelectInfo;
import solrinor.app.xft.entity.SalseHouseInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.PageLoadingView;
import solrinor.app.xft.view.PullToRefreshAndLoadListView;

public class SaleHouseActivity extends BaseActivity {
	private boolean Isrefresh = false;//是否是下拉刷新
	private boolean Isloadpage = false;//是否是加载更多的标志位
    /**
     * Set to 1 whenever filters are reset. The task sets it to 0 after the first non-empty page,
     * or after showing the first empty message, so only the first empty load of a reset shows the
     * "no houses in this city" text.
     */
    private int firstTask = 1;//第一次请求标志位
	/**
	 * True while the ordinary tab is selected, false for the special-price tab.
	 */
	private boolean isnomall = false;
    private String city = "";//城市
    private String room = "";//户型
    /**
     * Replaced by an empty string in the first onResume pass before any request is sent, so this
     * initial value never reaches the server.
     */
    private String strSort = "zhiding";//排序
    /**
     * Filled from the "newcode" extra. onResume's reset does not clear it, so a list opened for
     * one project stays filtered to it; the tab clicks and the "不限" project choice do clear it.
     */
    private String strNewCode="";  //Projcode
    private String projName=""; //Projname
    private String form=""; //来自哪个页面
    private String saling=""; //销售状态
    /**
     * Sent as the yhtype parameter: "1,2" on the special-price tab and "1000" on the ordinary tab.
     */
    private String yhtype="1,2";//1：有优惠 2：有举证
    /**
     * Chooses which project-name list the project popup shows: "1" uses names, anything else uses
     * putongnames.
     */
    private String loupanType = "1";//1：特价  2 普通
    /**
     * Filled with the ad target from AsyncLouPanName. The ad click opens a web view only when this
     * is non-empty.
     */
    private String url = ""; //图片大图的链接
    private String title = ""; //图片下面的描述
	/**
	 * True only when the last response held exactly pageSize rows. onLoad clears it before
	 * requesting the next page, so repeated pulls cannot start a second page request before the
	 * first one answers.
	 */
	private boolean page = false; //是否能加载分页

	/**
	 * Sent as "num", while currentPage is sent as "start", so start is a page number and not a row
	 * offset. For example, the third page sends start=3 and num=20.
	 */
	private int pageSize=20; //页面大小
    private int currentPage = 1; //当前页

	private View client_list_view;// 列表
	private View progressbg; // 加载失败
	private ImageView iv_message_not_one;//图片
	private TextView tv_message_not_one;//提示信息

	LinearLayout ll_error;//全屏布局

	/** 加载进度 */
	public PageLoadingView plv_loading;
	public Button btn_refresh;
	public TextView tv_load_error;
	public TextView tv_city_header;
	public TextView tv_des1;
	public TextView tv_des2;
    private LinearLayout inner_container;
    private ImageView salehousetitle_iv_tejialine,salehousetitle_iv_putongline;//tap下面滚动线
	private LinearLayout ll_clentlist_select; //筛选项布局
	private LinearLayout salehousetitle,salehousetitle_l,salehousetitle_r;
	private TextView salehousetitle_tejia,salehousetitle_putong;
	private PullToRefreshAndLoadListView xft_sale_list;//所有的数据列表
	private View xft_salehouse_v_loupannameline;//楼盘名下面的小线
	private TextView xft_salehouse_tv_loupan,xft_salehouse_tv_huxing,xft_salehouse_tv_zhuangtai,xft_salehouse_tv_paixu,xft_salehouse_tv_loupanname;
	private RelativeLayout xft_salehouse_rl_paixu,xft_salehouse_rl_zhuangtai,xft_salehouse_rl_huxing,xft_salehouse_rl_loupan;
    private LinearLayout ll_salehouse_left;
	/**
	 * The one query task the activity tracks. getSaleHouse and onResume replace it, and onStop
	 * cancels it.
	 */
	private AsyncSaleHouse asyncSaleHouse;
    private ImageView xft_salehouse_rv_ad;
	private SaleHouseAdapter sadeapter;
	/**
	 * The backing list passed to the list adapter. Filter changes clear it before querying so the
	 * new results replace the rows, while load-more appends to it.
	 */
	private List<SalseHouseInfo> salehouselist = new ArrayList<SalseHouseInfo>();
	/**
	 * After AsyncLouPanName finishes, each of these two lists begins with a "不限" entry that clears
	 * the project filter.
	 */
	private ArrayList<SaleHouseSelectInfo> names = new ArrayList<SaleHouseSelectInfo>(); //楼盘名
	private ArrayList<SaleHouseSelectInfo> putongnames = new ArrayList<SaleHouseSelectInfo>();//普通户名
	private PopupWindow window;
	/**
	 * initWindow matches these labels by string equality, so changing any label text also means
	 * changing the matching branch there.
	 */
	private String [] paixuitems={"默认排序","佣金最高","价格最高","价格最低","建筑面积最大","建筑面积最小"};
	private String [] huxingitems={"不限","一室","两室","三室","四室","五室","五室以上"};
	private String [] stateitems={"不限","在售","待售","已锁定","不可售","售完"};
	/**
	 * The four adapters are created lazily the first time their popup opens, which is why the
	 * resets check them for null before calling setCurPos.
	 */
	private SaleHouseLoupanAdapte loupanadapter = null;
	private SaleHouseSelectAdapter huxingadapter = null;
	private SaleHouseSelectAdapter stateadapter = null;
	private SaleHouseSelectAdapter paixuadapter = null;
	private boolean firstIn = true;//是否第一次进入
	
	@Override
	protected void handleOnClickMoreView() {
		// The retry button runs the query again with the current filters and page.
		getSaleHouse();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_salehouselist,0);
		setActivityType((byte) 0);
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-房源列表页");
		// When form is "houseDetail", the screen hides the filter bar and ad, and opens details
		// with type 1. "houseDetail".equals(form) stays false when the extra is absent.
		strNewCode = this.getIntent().getStringExtra("newcode");
		projName =this.getIntent().getStringExtra("projName");
		form =this.getIntent().getStringExtra("form");
		yhtype="1,2";
		// initView must run first because registerListener attaches listeners to the views that
		// initView looks up.
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop cancels a running query, so a cancelled task here means the last query never
		// delivered. This is read before the field is replaced on the next line.
		boolean stoppedTask = asyncSaleHouse != null && asyncSaleHouse.isCancelled();
		asyncSaleHouse = new AsyncSaleHouse();
        // The receiver city is evaluated before getCityName() overwrites the field, so this
        // compares the city of the previous request with the currently stored one.
        if(!city.equalsIgnoreCase(getCityName()) || firstIn){//第一次请求或者重新更改城市以后才会从网络请求数据
			firstIn = false;
			isnomall = false;
			ll_clentlist_select.setVisibility(View.VISIBLE); //显示楼盘
			salehousetitle_iv_tejialine.setVisibility(View.VISIBLE);
			salehousetitle_iv_putongline.setVisibility(View.INVISIBLE);
			//特价--默认
			salehousetitle_tejia.setTextColor(Color.parseColor("#ffffff"));
			salehousetitle_putong.setTextColor(Color.parseColor("#92ceff"));
			// Restores the special-price tab defaults and page 1, and resets every popup's
			// selection to its first item. strNewCode is left untouched.
			firstTask = 1;
			loupanType = "1";
			room = "";
			strSort = "";
			saling = "";
			yhtype="1,2";
			currentPage = 1;
			xft_salehouse_tv_huxing.setText("户型");
			xft_salehouse_tv_loupan.setText("楼盘");
			xft_salehouse_tv_zhuangtai.setText("状态");
			xft_salehouse_tv_paixu.setText("排序");
			if(null != loupanadapter)loupanadapter.setCurPos(0);
			if(null != huxingadapter)huxingadapter.setCurPos(0);
			if(null != stateadapter)stateadapter.setCurPos(0);
			if(null != paixuadapter)paixuadapter.setCurPos(0);
			salehouselist.clear();
			// The two tasks load the project names for type "1" (special-price) and type "2"
			// (ordinary). Each one remembers its type so it can refill the matching list.
			new AsyncLouPanName().execute("1");//获取列表的楼盘名
			new AsyncLouPanName().execute("2");//获取列表的楼盘名
			getSaleHouse();
		}else if(stoppedTask){
			getSaleHouse();
		}
	}
    /**
     * Takes the city from a preference file keyed by the seller id plus "xft_cityName", then from
     * the user profile's city, then falls back to "北京". It also stores the result in city, which
     * makes onResume's change check and the request use the same value.
     */
    private String getCityName() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mApp.getUserInfo().sellerid + "xft_cityName", Context.MODE_PRIVATE);
        String shared_cityName = sharedPreferences.getString("cityName", "");
        if(!StringUtils.isNullOrEmpty(shared_cityName)){
        	city = shared_cityName;
        }else if(mApp != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().city)){
        	city = mApp.getUserInfo().city;
        }else {
        	city = "北京";
        }
        return city;
    }

    // 给控件添加监听事件
	private void registerListener() {
		btn_refresh.setOnClickListener(this);
		xft_salehouse_rl_paixu.setOnClickListener(this);
		xft_salehouse_rl_zhuangtai.setOnClickListener(this);
		xft_salehouse_rl_huxing.setOnClickListener(this);
		xft_salehouse_rl_loupan.setOnClickListener(this);
        xft_salehouse_rv_ad.setOnClickListener(this);
		salehousetitle_l.setOnClickListener(this);
		salehousetitle_r.setOnClickListener(this);
        ll_salehouse_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaleHouseActivity.this.finish();
            }
        });
        
		// Pull-to-refresh reloads page 1 with Isrefresh set. The task then skips the full-page
		// loading view and replaces the rows instead of appending.
		xft_sale_list.setOnReflashListener(new PullToRefreshAndLoadListView.IReflashListener() {
			public void onReflash() {
				currentPage = 1;
				Isrefresh = true;
				getSaleHouse();
			}
		});
		xft_sale_list.setOnLoadListener(new PullToRefreshAndLoadListView.ILoadListener() {
			// Returns whether a next-page request was started. It returns false once a short page
			// has shown there are no more rows.
			public boolean onLoad() {
				boolean inTime = false;
				if (page) {
					page = false;
					Isloadpage = true;//表示是加载更多进来的
					currentPage++;
					getSaleHouse();
					inTime = true;
				}
				return inTime;
			}
		});
		xft_sale_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                if(sadeapter != null){
                   // Subtracts one to turn the list position into an adapter index, treating row 0
                   // as the list's header.
                   SalseHouseInfo sInfo = sadeapter.getItem(position - 1);
    				if(sInfo != null){
    					Intent intent = new Intent();
                        intent.putExtra("newcode", sInfo.sf_newCode);
                        intent.putExtra("tid", sInfo.tid);
                        intent.putExtra("houseid", sInfo.houseid);
                        intent.putExtra("projname", sInfo.projname);
                        // The detail screen gets type 1 when this list was opened from a house
                        // detail page, and 0 otherwise.
                        if ("houseDetail".equals(form)) {
                        	intent.putExtra("type", 1);
						}else {
							intent.putExtra("type", 0);
						}
    					intent.setClass(mContext,HouseSpecialPriceDetailActivity.class);
    					startActivity(intent);
    				}
                }
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			handleOnClickMoreView();
			break;
		case R.id.xft_salehouse_rv_ad://广告
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-房源列表", "点击", "房源广告");
			if(!StringUtils.isNullOrEmpty(url)){
				Intent intent = new Intent(SaleHouseActivity.this, WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				startActivityForAnima(intent);
			}
			break;
		// All four filter buttons go to showWindow, which builds the matching popup from the
		// clicked view's id.
		case R.id.xft_salehouse_rl_loupan: //楼盘
			showWindow(v);
			break;
		case R.id.xft_salehouse_rl_huxing://户型
			showWindow(v);
			break;
		case R.id.xft_salehouse_rl_zhuangtai://状态
			showWindow(v);
			break;
		case R.id.xft_salehouse_rl_paixu://排序
			showWindow(v);
			break;
		case R.id.salehousetitle_l: //特价
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-房源列表", "点击", "特价房源标签");
			isnomall = false;
			ll_clentlist_select.setVisibility(View.VISIBLE); //显示楼盘
			salehousetitle_iv_tejialine.setVisibility(View.VISIBLE);
			salehousetitle_iv_putongline.setVisibility(View.INVISIBLE); 
			//特价--默认
			salehousetitle_tejia.setTextColor(Color.parseColor("#ffffff"));
			salehousetitle_putong.setTextColor(Color.parseColor("#92ceff"));
			// Unlike onResume, switching tabs also clears strNewCode, so any project filter is
			// dropped along with the other filters.
			firstTask = 1;
			loupanType = "1";   
			yhtype="1,2";
			room = "";
			strSort = "";
			strNewCode = "";
			saling = "";
			currentPage = 1;
			xft_salehouse_tv_huxing.setText("户型");
			xft_salehouse_tv_loupan.setText("楼盘");
			xft_salehouse_tv_zhuangtai.setText("状态");
			xft_salehouse_tv_paixu.setText("排序");
			if(null != loupanadapter)loupanadapter.setCurPos(0);
			if(null != huxingadapter)huxingadapter.setCurPos(0);
			if(null != stateadapter)stateadapter.setCurPos(0);
			if(null != paixuadapter)paixuadapter.setCurPos(0);
			salehouselist.clear();
			getSaleHouse();
			break;
		case R.id.salehousetitle_r: //普通房源
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-房源列表", "点击", "普通房源标签");
			isnomall = true;
			ll_clentlist_select.setVisibility(View.VISIBLE); //显示楼盘
			salehousetitle_iv_tejialine.setVisibility(View.INVISIBLE);
			salehousetitle_iv_putongline.setVisibility(View.VISIBLE);
			//普通--默认
			salehousetitle_tejia.setTextColor(Color.parseColor("#92ceff"));
			salehousetitle_putong.setTextColor(Color.parseColor("#ffffff"));
			firstTask = 1;
			loupanType = "2";
			// The ordinary tab sends yhtype "1000" instead of "1,2", and loupanType "2" makes the
			// project popup show putongnames.
			yhtype = "1000";
			currentPage = 1;
			room = "";
			strSort = "";
			strNewCode = "";
			saling = "";
			xft_salehouse_tv_huxing.setText("户型");
			xft_salehouse_tv_loupan.setText("楼盘");
			xft_salehouse_tv_zhuangtai.setText("状态");
			xft_salehouse_tv_paixu.setText("排序");
			if(null != loupanadapter)loupanadapter.setCurPos(0);
			if(null != huxingadapter)huxingadapter.setCurPos(0);
			if(null != stateadapter)stateadapter.setCurPos(0);
			if(null != paixuadapter)paixuadapter.setCurPos(0);
			salehouselist.clear();
			getSaleHouse();
			break;
		default:
			break;
		}
	}
	
	// 查询房源列表
	private void getSaleHouse() {
			// A task cancelled here does not deliver its result: AsyncTask calls onCancelled
			// instead of onPostExecute, and onPostExecute also returns early when cancelled.
			if (asyncSaleHouse != null && asyncSaleHouse.getStatus() == AsyncTask.Status.RUNNING) {
				asyncSaleHouse.cancel(true);
			}
		    asyncSaleHouse=new AsyncSaleHouse();
			// The string argument is ignored; doInBackground builds the request entirely from the
			// activity's fields.
			asyncSaleHouse.execute("");
	}
	

	private void initView() {
        salehousetitle_iv_tejialine = (ImageView)findViewById(R.id.salehousetitle_iv_tejialine);
        salehousetitle_iv_putongline = (ImageView)findViewById(R.id.salehousetitle_iv_putongline);
		client_list_view = findViewById(R.id.client_list_view);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		progressbg = findViewById(R.id.process_page);
		plv_loading = (PageLoadingView) progressbg.findViewById(R.id.plv_loading);
		tv_load_error = (TextView) progressbg.findViewById(R.id.tv_load_error);
		tv_des1 = (TextView) progressbg.findViewById(R.id.tv_des1);
		tv_des2 = (TextView) progressbg.findViewById(R.id.tv_des2);
		btn_refresh = (Button) progressbg.findViewById(R.id.btn_refresh);
        salehousetitle = (LinearLayout)findViewById(R.id.salehousetitle);
        salehousetitle_l = (LinearLayout)findViewById(R.id.salehousetitle_l);
        salehousetitle_r = (LinearLayout)findViewById(R.id.salehousetitle_r);
        salehousetitle_tejia = (TextView)findViewById(R.id.salehousetitle_tejia);
        salehousetitle_putong = (TextView)findViewById(R.id.salehousetitle_putong);

        salehousetitle.setVisibility(View.VISIBLE);
		xft_sale_list = (PullToRefreshAndLoadListView) findViewById(R.id.xft_sale_list);
        xft_sale_list.setHeaderDividersEnabled(false);
        inner_container = (LinearLayout) findViewById(R.id.inner_container);
		xft_salehouse_v_loupannameline=(View)findViewById(R.id.xft_salehouse_v_loupannameline);
		xft_salehouse_tv_loupanname=(TextView)findViewById(R.id.xft_salehouse_tv_loupanname);
        ll_clentlist_select= (LinearLayout)findViewById(R.id.ll_clentlist_select);
        xft_salehouse_tv_loupan = (TextView)findViewById(R.id.xft_salehouse_tv_loupan);
        xft_salehouse_tv_huxing = (TextView)findViewById(R.id.xft_salehouse_tv_huxing);
        xft_salehouse_tv_zhuangtai = (TextView)findViewById(R.id.xft_salehouse_tv_zhuangtai);
        xft_salehouse_tv_paixu = (TextView)findViewById(R.id.xft_salehouse_tv_paixu);
        xft_salehouse_rl_paixu = (RelativeLayout)findViewById(R.id.xft_salehouse_rl_paixu);
        xft_salehouse_rl_zhuangtai = (RelativeLayout)findViewById(R.id.xft_salehouse_rl_zhuangtai);
        xft_salehouse_rl_huxing = (RelativeLayout)findViewById(R.id.xft_salehouse_rl_huxing);
        xft_salehouse_rl_loupan = (RelativeLayout)findViewById(R.id.xft_salehouse_rl_loupan);
        xft_salehouse_rv_ad = (ImageView) findViewById(R.id.xft_salehouse_rv_ad);
        ll_salehouse_left = (LinearLayout) findViewById(R.id.ll_salehouse_left);
        
        iv_message_not_one = (ImageView) findViewById(R.id.iv_message_not_one);
        tv_message_not_one = (TextView) findViewById(R.id.tv_message_not_one);
		// In house-detail mode the screen shows a fixed project-name header and only the
		// special-price tab title, and hides the filter bar, the ad and the ordinary tab.
		if ("houseDetail".equals(form)) {
			xft_salehouse_tv_loupanname.setVisibility(View.VISIBLE);
			xft_salehouse_tv_loupanname.setText("楼盘："+projName);
			ll_clentlist_select.setVisibility(View.GONE);
			xft_salehouse_rv_ad.setVisibility(View.GONE);
			xft_salehouse_v_loupannameline.setVisibility(View.VISIBLE);
			ll_salehouse_left.setVisibility(View.VISIBLE);
			salehousetitle_l.setVisibility(View.VISIBLE);
			salehousetitle_iv_tejialine.setVisibility(View.GONE);
			salehousetitle_r.setVisibility(View.GONE);
			salehousetitle_tejia.setTextSize(18);
	     }
	}
	
	 // 添加popwindow
	  private void showWindow(View v) {  
		  // initWindow builds a new PopupWindow for the clicked button and stores it in window. It
		  // is then dropped just below client_list_view with a 1-pixel vertical offset.
		  if(v!=null){
			  initWindow(v);
		      window.showAsDropDown(client_list_view,0, 1);
		  }
     }  
	  
	// 初始化popwindow
	private void initWindow(View v) {

		if (v != null) {
			switch (v.getId()) {
			case R.id.xft_salehouse_rl_loupan://点击楼盘
				LinearLayout layoutloupan = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xft_sale_loupan_item, null);
				// A full-screen, focusable popup. Its transparent backdrop view, sale_pop, is
				// wired below to close the popup when tapped.
				window = new PopupWindow(layoutloupan,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				window.setBackgroundDrawable(new ColorDrawable(0));
				window.setTouchable(true);
				View backloupan = layoutloupan.findViewById(R.id.sale_pop);
				
				ListView lv_loupan = (ListView) layoutloupan.findViewById(R.id.lv_loupan);
				ArrayList<SaleHouseSelectInfo> list = new ArrayList<SaleHouseSelectInfo>();
				// One adapter is reused across openings and only its data is swapped, so it shows
				// names or putongnames according to the tab that is current when the popup opens.
				if (loupanadapter == null) {
					if("1".equals(loupanType)){
						loupanadapter = new SaleHouseLoupanAdapte(mContext, names);
					}else{
						loupanadapter = new SaleHouseLoupanAdapte(mContext, putongnames);
					}
				}else{
					if("1".equals(loupanType)){
						loupanadapter.update(names);
					}else{
						loupanadapter.update(putongnames);
					}
				}
				lv_loupan.setAdapter(loupanadapter);
				lv_loupan.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				lv_loupan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-房源列表", "点击", "按楼盘搜索");
						SaleHouseSelectInfo loupanname = ((SaleHouseLoupanAdapte) (parent.getAdapter())).getItem(position);
						((SaleHouseLoupanAdapte) (parent.getAdapter())).setCurPos(position);
						// The chosen item's name becomes the button label. "不限" instead clears the
						// project filter and restores the "楼盘" label, and every choice restarts
						// from page 1 with an emptied list.
						if (loupanname != null) {
							xft_salehouse_tv_loupan.setText(loupanname.Projname);
							if ("不限".equals(loupanname.Projname)) {
								strNewCode="";
								xft_salehouse_tv_loupan.setText("楼盘");
							}else {
								strNewCode = loupanname.NewCode;
							}
							currentPage=1;
							salehouselist.clear();
							getSaleHouse();
							window.dismiss();
						}
					}
				});
				backloupan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							window.dismiss();
					}
				});
				// Pressing the menu key closes an open popup and consumes the key; every other key
				// passes through.
				layoutloupan.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_MENU) {
							if (window.isShowing()) {
								window.dismiss();
								return true;
							}
						}
						return false;
					}
				});
				break;
			case R.id.xft_salehouse_rl_huxing: //户型
				LinearLayout layouthuxing = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xft_sale_huxing_item, null);
				window = new PopupWindow(layouthuxing,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				window.setBackgroundDrawable(new ColorDrawable(0));
				window.setTouchable(true);
				View backhuxing = layouthuxing.findViewById(R.id.sale_pop);
				ListView lv_huxing = (ListView) layouthuxing.findViewById(R.id.lv_huxing);
				if (huxingadapter == null) {
					huxingadapter = new SaleHouseSelectAdapter(mContext,huxingitems);
				}else {
					huxingadapter.update(huxingitems);
				}
				lv_huxing.setAdapter(huxingadapter);
				lv_huxing.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				lv_huxing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-房源列表", "点击", "按户型搜索");
						String value = ((SaleHouseSelectAdapter) (parent.getAdapter())).getItem(position);
						((SaleHouseSelectAdapter) (parent.getAdapter())).setCurPos(position);
						// Maps the room label to the request value: "不限" becomes empty, one to
						// five rooms become "1" to "5", and "五室以上" becomes "[5,]".
						if ("不限".equals(value)) {
							room = "";
							xft_salehouse_tv_huxing.setText("户型");
						}else if("一室".equals(value)){
							room = "1";
							xft_salehouse_tv_huxing.setText("一室");
						}else if("两室".equals(value)){
							room = "2";
							xft_salehouse_tv_huxing.setText("两室");
						}else if("三室".equals(value)){
							room = "3";
							xft_salehouse_tv_huxing.setText("三室");
						}else if("四室".equals(value)){
							room = "4";
							xft_salehouse_tv_huxing.setText("四室");
						}else if("五室".equals(value)){
							room = "5";
							xft_salehouse_tv_huxing.setText("五室");
						}else if("五室以上".equals(value)){
							room = "[5,]";
							xft_salehouse_tv_huxing.setText("五室以上");
						}
						
						currentPage=1;
						salehouselist.clear();
						getSaleHouse();
						window.dismiss();
					}
				});
				backhuxing.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
				layouthuxing.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_MENU) {
							if (window.isShowing()) {
								window.dismiss();
								return true;
							}
						}
						return false;
					}
				});
				break;
			case R.id.xft_salehouse_rl_zhuangtai://状态
				LinearLayout layoutzhuangtai = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xft_sale_zhuangtai_item, null);
				window = new PopupWindow(layoutzhuangtai,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				window.setBackgroundDrawable(new ColorDrawable(0));
				window.setTouchable(true);
				View backzhuangtai = layoutzhuangtai.findViewById(R.id.sale_pop);
				ListView lv_zhuangtai = (ListView) layoutzhuangtai.findViewById(R.id.lv_zhuangtai);
				
				if (stateadapter == null) {
					stateadapter = new SaleHouseSelectAdapter(mContext,stateitems);
				}else {
					stateadapter.update(stateitems);
				}
				lv_zhuangtai.setAdapter(stateadapter);
				lv_zhuangtai.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				lv_zhuangtai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-房源列表", "点击", "按状态搜索");
						String value = ((SaleHouseSelectAdapter) (parent.getAdapter())).getItem(position);
						((SaleHouseSelectAdapter) (parent.getAdapter())).setCurPos(position);
						// Maps the status label to the saling code: "在售" becomes 10, "待售" 20,
						// "已锁定" 25, "不可售" 30 and "售完" 40, while "不限" sends an empty value.
						if ("不限".equals(value)) {
							saling = "";
							xft_salehouse_tv_zhuangtai.setText("状态");
						}else if("在售".equals(value)){
							saling = "10";
							xft_salehouse_tv_zhuangtai.setText("在售");
						}else if("待售".equals(value)){
							saling = "20";
							xft_salehouse_tv_zhuangtai.setText("待售");
						}else if("已锁定".equals(value)){
							saling = "25";
							xft_salehouse_tv_zhuangtai.setText("已锁定");
						}else if("不可售".equals(value)){
							saling = "30";
							xft_salehouse_tv_zhuangtai.setText("不可售");
						}else if("售完".equals(value)){
							saling = "40";
							xft_salehouse_tv_zhuangtai.setText("售完");
						}
						currentPage=1;
						salehouselist.clear();
						getSaleHouse();
						window.dismiss();
					}
				});
				backzhuangtai.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
				layoutzhuangtai.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_MENU) {
							if (window.isShowing()) {
								window.dismiss();
								return true;
							}
						}
						return false;
					}
				});
				break;
			case R.id.xft_salehouse_rl_paixu://排序
				LinearLayout layoutpaixu = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xft_sale_paixu_item, null);
				window = new PopupWindow(layoutpaixu, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, true);
				window.setBackgroundDrawable(new ColorDrawable(0));
				View backpaixu = layoutpaixu.findViewById(R.id.sale_pop);
				ListView lv_paixu = (ListView) layoutpaixu.findViewById(R.id.lv_paixu);
				if (paixuadapter == null) {
					paixuadapter = new SaleHouseSelectAdapter(mContext,paixuitems);
				}else {
					paixuadapter.update(paixuitems);
				}
				lv_paixu.setAdapter(paixuadapter);
				lv_paixu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				lv_paixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						String value = ((SaleHouseSelectAdapter) (parent.getAdapter())).getItem(position);
						((SaleHouseSelectAdapter) (parent.getAdapter())).setCurPos(position);
						// The default choice sends the literal value "strSort", not an empty
						// string. After it is chosen, the empty-result check in AsyncSaleHouse
						// treats a filter as set and keeps the filter bar visible.
						if ("默认排序".equals(value)) {
							strSort = "strSort";
							xft_salehouse_tv_paixu.setText("排序");
						}else if("佣金最高".equals(value)){
							strSort = "yongjin";
							xft_salehouse_tv_paixu.setText("佣金最高");
						}else if("价格最高".equals(value)){
							Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-房源列表", "点击", "按价格降序");
							strSort = "priced";
							xft_salehouse_tv_paixu.setText("价格最高");
						}else if("价格最低".equals(value)){
							Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-房源列表", "点击", "价格最低");
							strSort = "pricea";
							xft_salehouse_tv_paixu.setText("价格最低");
						}else if("建筑面积最大".equals(value)){
							// The two area choices use shorter labels on the button than in the
							// popup list.
							Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-房源列表", "点击", "按建筑面积排序降序");
							strSort = "aread";
							xft_salehouse_tv_paixu.setText("面积最大");
						}else if("建筑面积最小".equals(value)){
							Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-房源列表", "点击", "按建筑面积排序升序");
							strSort = "areaa";
							xft_salehouse_tv_paixu.setText("面积最小");
						}

						currentPage=1;
						salehouselist.clear();
						getSaleHouse();
						window.dismiss();
					}
				});
				backpaixu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onPreExecuteProgress() {
		inner_container.setVisibility(View.GONE);
		iv_message_not_one.setVisibility(View.GONE);
		tv_message_not_one.setVisibility(View.GONE);
		ll_error.setVisibility(View.VISIBLE);
		progressbg.setVisibility(View.VISIBLE);
		plv_loading.setVisibility(View.VISIBLE);
		tv_load_error.setVisibility(View.INVISIBLE);
		btn_refresh.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPostExecuteProgress() {
		// Fades the loading overlay out over 100 ms. The overlay is only hidden and the content
		// shown once the animation ends.
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(100);
		progressbg.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				progressbg.setVisibility(View.GONE);
				ll_error.setVisibility(View.GONE);
				inner_container.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	protected void onExecuteProgressError() {
		// Stops the spinner and fades the error text and retry button in over 100 ms, keeping the
		// content hidden.
		plv_loading.stopAnimation();
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(100);
		inner_container.setVisibility(View.GONE);
		btn_refresh.setVisibility(View.VISIBLE);
		tv_load_error.setVisibility(View.VISIBLE);
		btn_refresh.startAnimation(anim);
		tv_load_error.startAnimation(anim);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here prevents a result from arriving while the activity is stopped. onResume
		// then sees the cancelled task and queries again.
		if (asyncSaleHouse != null && asyncSaleHouse.getStatus() == AsyncTask.Status.RUNNING) {
			asyncSaleHouse.cancel(true);
		}
	}
	class AsyncSaleHouse extends AsyncTask<String, Void, QueryResultSalseHouseInfo<SalseHouseInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only plain loads, such as filter changes, tab switches and retries, show the
			// full-page loading view; refresh and load-more rely on the list's own indicators.
			if(!Isloadpage&&!Isrefresh){
				onPreExecuteProgress();
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onCancelled(QueryResultSalseHouseInfo<SalseHouseInfo> salseHouseInfoQueryResultSalseHouseInfo) {
			super.onCancelled(salseHouseInfoQueryResultSalseHouseInfo);
		}
		@Override
		protected QueryResultSalseHouseInfo<SalseHouseInfo> doInBackground(String... params) {
			// Skips the network call when cancellation happened before the background work began.
			if (this.isCancelled()) {
				return null;
			}
			QueryResultSalseHouseInfo<SalseHouseInfo> infos = null;
			HashMap<String, String> map = new HashMap<String, String>();
			//1：有优惠 2：有举证
            map.put("yhtype", yhtype);
            map.put("isyouhui", "0");
            // Reads the city again on every request, so a city changed elsewhere applies to the
            // next page or filter change.
            city = getCityName();
            map.put("strCity",city);
            map.put("num", "" + pageSize);
            map.put("start", "" + currentPage);
            map.put("room",room);
            map.put("strSort",strSort);
            map.put("strNewCode", strNewCode);
			map.put("saling", saling);
			map.put("isonetwo","1");
            try {
            	
				// Parses the reply's "hit" elements into SalseHouseInfo rows. Any exception leaves
				// infos null, which onPostExecute treats as a failed load.
				infos = (QueryResultSalseHouseInfo) HttpApi.getQueryResultByPullXml("356.aspx",map, "hit", SalseHouseInfo.class,
						QueryResultSalseHouseInfo.class);
            } catch (Exception e) {
            	e.printStackTrace();
            }
    		return infos;
		}
		@Override
		protected void onPostExecute(QueryResultSalseHouseInfo<SalseHouseInfo> result) {
			super.onPostExecute(result);
			if (this.isCancelled()) {
				return;
			}
			// The load-more flag is cleared whatever the result, so the next request's
			// onPreExecute decides its loading view afresh.
			if(Isloadpage){
				Isloadpage = false;
			}
			// The refresh branch replaces all rows and installs a new adapter over salehouselist.
			if(Isrefresh){
				Isrefresh = false;
				 if(result!=null){
					 onPostExecuteProgress();
					 ll_clentlist_select.setVisibility(View.VISIBLE);
					 inner_container.setVisibility(View.VISIBLE);
					 if (result.getList().size() > 0) {
						 salehouselist.clear();
						 salehouselist.addAll(result.getList());
						 sadeapter = new SaleHouseAdapter(mContext,salehouselist);
	                     xft_sale_list.setAdapter(sadeapter);
						 // A full page suggests more rows may exist. For example, 20 rows sets
						 // page to true, while 13 rows sets it to false and stops further loading.
						 if (result.getList().size() == pageSize) {
							 page = true;
						 } else {
							 page = false;
						 }
	                     iv_message_not_one.setVisibility(View.GONE);
	                     tv_message_not_one.setVisibility(View.GONE);
					 }else{
						 // Refresh always asks for page 1, so an empty refresh shows the "没有数据！"
						 // message.
						 if(currentPage == 1){
		                    tv_message_not_one.setText("没有数据！");
		                    iv_message_not_one.setVisibility(View.VISIBLE);
		                    tv_message_not_one.setVisibility(View.VISIBLE);
						 }
					 }
				}else {
					// A null refresh result swaps the content for the error overlay with its retry
					// button.
					inner_container.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					progressbg.setVisibility(View.VISIBLE);
					onExecuteProgressError();
				}
				// Ends the pull header's refresh state on both success and failure.
				xft_sale_list.reflashComplete();
		   }else{
			    // This branch serves plain loads and load-more, and appends the returned rows to
			    // the existing list.
			    if(result!=null){
				    onPostExecuteProgress();
				    ll_clentlist_select.setVisibility(View.VISIBLE);
				    inner_container.setVisibility(View.VISIBLE);
				    if (result.getList().size() > 0) {
				    	firstTask = 0;
					 	salehouselist.addAll(result.getList());
					 	if(sadeapter == null){
						  sadeapter = new SaleHouseAdapter(mContext,salehouselist);
	                      xft_sale_list.setAdapter(sadeapter);
						}else{
						  sadeapter.update(salehouselist);
					    }
						// If a later page comes back empty, page was already cleared by onLoad and
						// stays false, so loading more stops.
						if (result.getList().size() == pageSize) {
							page = true;
						} else {
							page = false;
						}
	                    iv_message_not_one.setVisibility(View.GONE);
	                    tv_message_not_one.setVisibility(View.GONE);
					}else{
						// Only an empty first page shows a message; an empty later page just ends
						// paging.
						if(currentPage == 1){
							// An empty first page whose result field is "000" is shown as a load
							// error with a retry button, not as an empty list.
							if ("000".equals(result.result)) {
								inner_container.setVisibility(View.GONE);
								onExecuteProgressError();
							}else {
								// The first empty load after a reset also hides the filter bar and
								// the ad; later empty loads hide only the filter bar.
								if(1==firstTask){
									firstTask=0;
									tv_message_not_one.setText("该城市暂无房源信息！");
									ll_clentlist_select.setVisibility(View.GONE);
									xft_salehouse_rv_ad.setVisibility(View.GONE);
								} else {
									tv_message_not_one.setText("无数据！");
									ll_clentlist_select.setVisibility(View.GONE);
								}
								//有筛选条件时，即使没有数据，四个按钮(楼盘,户型,状态,排序)也保留
								if (!StringUtils.isNullOrEmpty(room + strSort + strNewCode +saling)) {
									inner_container.setVisibility(View.VISIBLE);
									ll_clentlist_select.setVisibility(View.VISIBLE);
									
								}
			                    iv_message_not_one.setVisibility(View.VISIBLE);
			                    tv_message_not_one.setVisibility(View.VISIBLE);
							}
						}
				    }
			    }else {
			    	// A failed plain load hides the filter bar and content and shows the retry
			    	// overlay.
			    	ll_clentlist_select.setVisibility(View.GONE);
			    	inner_container.setVisibility(View.GONE);
			    	onExecuteProgressError();
			    }
		   // Ends the list's load-more state on every non-refresh result that was not cancelled.
		   xft_sale_list.loadComplete();
		 }
		}
	}
	
	//获取楼盘名称
	class AsyncLouPanName extends AsyncTask<String, Void, QuerySaleHouseSelectInfo<SaleHouseSelectInfo>> {
		private String type = "";
		@Override
		protected QuerySaleHouseSelectInfo<SaleHouseSelectInfo> doInBackground(String... params) {
			QuerySaleHouseSelectInfo<SaleHouseSelectInfo> tinfo = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The seller id is added to the request only when the user info holds a non-empty one.
			if (mApp.getUserInfo() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				map.put("sellerid",mApp.getUserInfo().sellerid);
			}
			// Kept in a field because onPostExecute needs to know which list to refill.
			type = params[0];
			map.put("type",params[0]);
			map.put("city",getCityName());
            try {
            	tinfo = (QuerySaleHouseSelectInfo) HttpApi.getQueryResultByPullXml("360.aspx",map, "Info", SaleHouseSelectInfo.class,
            			QuerySaleHouseSelectInfo.class);
            } catch (Exception e) {
            	e.printStackTrace();
            }
			return tinfo;
		}
		@Override
		protected void onPostExecute(QuerySaleHouseSelectInfo<SaleHouseSelectInfo> result) {
			super.onPostExecute(result);
			// The "不限" entry is inserted even when the request failed, so after this task finishes
			// the matching popup list holds at least that one item.
			SaleHouseSelectInfo infoname = new SaleHouseSelectInfo();
			infoname.Projname = "不限";
			if ("1".equals(type)) {
				names.clear();
				names.add(infoname);
			}else if ("2".equals(type)) {
				putongnames.clear();
				putongnames.add(infoname);
			}

			if (result != null) {
				// The ad is made visible only when an image is given. Both name tasks write url
				// and title, so the one that finishes last decides the ad target.
				if(!StringUtils.isNullOrEmpty(result.headimage)){
					xft_salehouse_rv_ad.setVisibility(View.VISIBLE);
				}
				LoaderImageExpandUtil.displayImage_xft(result.headimage,xft_salehouse_rv_ad);
				url = result.bodyimage;
				title = result.title;
				// Type "1" appends to names; any other type appends to putongnames.
				if ("1".equals(type)) {
					names.addAll(result.getList());
				}else {
					putongnames.addAll(result.getList());
				}
				
				if (result.getList().size() == 0) {
					
				}
			}
		}
	}

}
