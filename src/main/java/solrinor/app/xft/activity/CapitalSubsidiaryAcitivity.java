/*
 * Shows an agent's reward history or points history in a paged pull-to-refresh list. The "type"
 * intent extra picks the page: 2 gives points, anything else gives rewards. onResume,
 * pull-to-refresh, the category filter, the "all" tab and scrolling to the bottom all set or
 * advance the shared page counter and call initData. initData starts getComm for rewards or
 * getIntelDetail for points; each task sends page, page size and the chosen category code, then
 * replaces or appends the list, stores totals in scoreMap and adds or removes the footer. A popup
 * grid built by initPop holds the categories, selectPos records the chosen one, and isLoading
 * keeps fetches from overlapping.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.BangBrowserActivity;
import com.solvivo.agentcloud.activity.HuodongWebActivity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.LoginUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.AchAdapter;
import solrinor.app.xft.entity.AReward;
import solrinor.app.xft.entity.AintelDetatil;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.PullToRefreshListView;

/**
 * 
 *类描述:奖励 积分
 */
public class CapitalSubsidiaryAcitivity extends BaseActivity implements LoginUtils.LoginFinishListener {

	
	/**
	 * The first entry is the "all" label used when selectPos is -1; the rest are the filter
	 * categories in grid order, so grid position p maps to index p+1.
	 */
	private static String[] jiangli_arr = { "已得奖励", "带看奖", "认筹奖", "成交奖", "登录奖", "报备奖" };
	/**
	 * Same layout as jiangli_arr for the points page; these labels are also the keys of jifenMap
	 * and scoreMap.
	 */
	private static String[] jinfen_arr = { "已赚积分", "登录积分", "分享积分", "报备积分", "带看积分", "成交积分" };
	private RelativeLayout rl_bottom_mypointss,go_shopping;
	private TextView available_score;
	private ImageView img_show,iv_tragle;
	private TextView lin_showcontent;
    private  AchAdapter adapter = null;
	private List< AReward> achrewardList = new ArrayList< AReward>();
	private List< AintelDetatil> ainteldetailist   = new ArrayList<AintelDetatil>();
	/**
	 * 1-based page sent with each request; reset to 1 by onResume, refresh, a filter change and
	 * the "all" tab, and incremented by the scroll listener.
	 */
	private int page = 1;
	private int pagesize = 20;
	/**
	 * Total record count from the last successful response; until one arrives the scroll
	 * listener's adapter.getCount() < totalCount test fails, so no next page is requested.
	 */
	private int  totalCount = -1;
	private TextView lin_showdetail;
	/**
	 * Index 0 is the highlight background and index 1 is transparent; they mark which of the "all"
	 * and category tabs is active.
	 */
	private int[] sel_pic = { R.drawable.xft_my_yongjin_press,R.color.transparent };
	private TextView tv_point_rule,tv_point_store;
	/** 请求网络时显示的loading */
	private Dialog myDialog;
	private PullToRefreshListView lv_achie_list;
	private LinearLayout nocontent;

	private LinearLayout  ll_message_loading;
	private TextView loadMoreButton;
	private TextView tv_last_item;

	/**
	 * Bundles, for each page, the tag that initData parses to an int to choose the request, the
	 * title, the category labels and the header image.
	 */
	private enum CurrentPage {

		JIANGLI("1", "奖励", jiangli_arr,
				R.drawable.xft_img_achie_breward), JIFEN("2","积分",jinfen_arr,R.drawable.xft_img_achie_binteg);

		private CurrentPage(String tag, String statutStr, String[] arr,
				int imgid) {
			this.tag = tag;
			this.statutStr = statutStr;
			this.str_arr = arr;
			this.imgid = imgid;
		}

		private String tag;
		private String statutStr;
		private String[] str_arr;
		private int imgid = -1;

		public String getTag() {
			return tag;
		}

		public String getStatutStr() {
			return statutStr;
		}

		public String[] getStr_arr() {
			return str_arr;
		}

		public int getImgid() {
			return imgid;
		}
	}

	/**
	 * Default until onCreate replaces it from the intent extra.
	 */
	private CurrentPage currentPage = CurrentPage.JIANGLI;
	//积分映射
	private HashMap<String,String> jifenMap = new HashMap<String, String>();
	//奖励映射
	private HashMap<String,String> jiangliMap;
	{
		// Points labels mapped to the scoretype value getIntelDetail sends; "all" is also what it
		// sends when no category is chosen.
		jifenMap.put("已赚积分", "all");
		jifenMap.put("登录积分", "logon");
		jifenMap.put("分享积分", "share");
		jifenMap.put("报备积分", "regist");
		jifenMap.put("带看积分", "visit");
		jifenMap.put("成交积分", "deal");
		
		// Reward labels mapped to the type value getComm sends; the first entry is never looked
		// up, because getComm omits type when selectPos is -1.
		jiangliMap = new HashMap<String, String>();
		jiangliMap.put("已得奖励", "");
		jiangliMap.put("带看奖", "0");
		jiangliMap.put("成交奖", "1");
		jiangliMap.put("认筹奖", "2");
		jiangliMap.put("登录奖", "5");
		jiangliMap.put("报备奖", "6");
		
	}
	private PopupWindow popwindow = null;
	private GridView gridview = null;
	private View bgView = null;
	/**
	 * Grid position of the chosen category, or -1 for all; every label lookup adds 1 to skip the
	 * "all" entry at index 0.
	 */
	private int selectPos = -1;
	private CalpitalStatusAdapter popAdater = null;
	private RelativeLayout rl_total = null, rl_total_class = null,
			rl_imag_show;
	/**
	 * Two-decimal format for amounts that contain a point, e.g. "12.5" becomes "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Totals keyed by category label, filled from responses and read to fill lin_showdetail for
	 * the current selection; a missing key is shown as "0".
	 */
	private HashMap<String, String> scoreMap = new HashMap< String, String>();
	private LinearLayout popLayout;
	private RelativeLayout rl_choice;
	/**
	 * isLoading is true from a task's onPreExecute to its onPostExecute; isLastRow is recomputed
	 * by onScroll.
	 */
	private Boolean isLastRow = false,isLoading = false,isFristIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView has to run first, because getCurrentPage writes to go_shopping and
		// lin_showdetail and initPop and registerListener use gridview and bgView.
		setView(R.layout.xft_capital_subsidiary, 1);
		isFristIn = true;
		initView();
		// A missing extra gives 0, which getCurrentPage treats as the rewards page without logging
		// a page view.
		int currentTag = getIntent().getIntExtra("type", 0);
		currentPage = getCurrentPage(currentTag);
		setTitle("返回", currentPage.getStatutStr(), "");
		initPop();
		registerListener();
		// Only on the points page, and only when the current user's logintype is "1": it logs in
		// again with the username and password saved under "login_info". The attempt is skipped if
		// either value is empty, and the answer arrives in loginResult.
		if (currentTag == Integer.valueOf(CurrentPage.JIFEN.getTag().trim()) && StringUtils.equals(mApp.getUserInfo().logintype, "1")) {
			 SharedPreferences sharedPreferences = mContext.getSharedPreferences("login_info", Context.MODE_PRIVATE);
			 String username = sharedPreferences.getString("login_username", null);
			 String password = sharedPreferences.getString("login_password", null);
			 if (!StringUtils.isNullOrEmpty(username)
					 && !StringUtils.isNullOrEmpty(password)) {
				 LoginUtils loginUtils = new LoginUtils(this,username,password, "7", "0");
				 loginUtils.login();
			 }
		}
	}
	@Override
	public void loginResult(UserInfo result) {
		// On result "100" the new cookies are copied into the shared user info; any other answer
		// leaves the current cookies.
		if (result != null && "100".equals(result.result)) {
				  mApp.getUserInfo().sfut_cookie = result.sfut_cookie;
				  mApp.getUserInfo().cookiestring = result.cookiestring;
		}
		
	}

	/**
	 * Fills the grid with every label except the first. Rewards give 5 items, so 3 columns; fewer
	 * than 3 items use 2 columns. Later calls reuse the adapter through update.
	 */
	private void initPop() {
		String[] str_arr = currentPage.getStr_arr();
		int len = str_arr.length;
		ArrayList<String> list = null;
		for (int i = 1; i < len; i++) {
			if (list == null) {
				list = new ArrayList<String>();
				list.add(str_arr[i]);
			} else {
				list.add(str_arr[i]);
			}
		}
		int numColumns = 2;
		if (list.size() >= 3) {
			numColumns = 3;
		}
		gridview.setNumColumns(numColumns);
		if (popAdater == null) {
			popAdater = new CalpitalStatusAdapter(this, list);
			gridview.setAdapter(popAdater);
		} else {
			popAdater.update(list);
		}
	}

	/**
	 * Chooses the request by the page's tag. The adapter is created once, with the list object
	 * that exists then, and the mode 1 or 2 tells AchAdapter which record type it holds. The tasks
	 * read page and selectPos when they run, so callers set those first.
	 */
	private void initData() {
		switch (Integer.valueOf(currentPage.getTag().trim())) {
		case 1:
			if (adapter==null) {
				adapter = new AchAdapter<AReward>(mContext, achrewardList,1);
				lv_achie_list.setAdapter(adapter);
			}
			new  getComm().execute();
			break;
		case 2:
			// The points page refreshes its header before fetching; rewards do not.
			initPageData();
			if (adapter==null) {
				adapter = new AchAdapter<AintelDetatil>(mContext, ainteldetailist,2);
				lv_achie_list.setAdapter(adapter);
			}
			new getIntelDetail().execute();
			break;
		default:
			break;
		}
	}

	private String mypage = "";
	/**
	 * Type 2 gives points and reveals go_shopping; any other positive value gives rewards. Both
	 * reset the shown total to "0" and log a page view named by mypage, while zero or a negative
	 * value returns rewards and leaves mypage empty.
	 */
	private CurrentPage getCurrentPage(int type) {
		CurrentPage tempPage = CurrentPage.JIANGLI;
		if (type > 0) {
			switch (Integer.valueOf(type)) {
			case 2:
				tempPage = CurrentPage.JIFEN;
				go_shopping.setVisibility(View.VISIBLE);
				lin_showdetail.setText("0");
				mypage = "-A-已赚积分页";
				break;
			default:
				mypage = "-A-已得奖励页";
				tempPage = CurrentPage.JIANGLI;
				lin_showdetail.setText("0");
				break;
			}
			Analytics.showPageView(SolvivoConstants.GA_PREFIX+mypage);
		}
		return tempPage;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads from the first page with the current filter.
		page = 1;
		initData();
	}
	private void initView() {
		rl_bottom_mypointss = (RelativeLayout) findViewById(R.id.rl_bottom_mypointss);
		rl_bottom_mypointss.setVisibility(View.GONE);
		rl_total = (RelativeLayout) findViewById(R.id.rl_total);
		rl_total_class = (RelativeLayout) findViewById(R.id.rl_total_class);
		go_shopping  = (RelativeLayout) findViewById(R.id.go_shopping);
		available_score  = (TextView) findViewById(R.id.available_score);
		img_show = (ImageView) findViewById(R.id.img_show);
		iv_tragle = (ImageView) findViewById(R.id.iv_tragle);
		lin_showcontent = (TextView) findViewById(R.id.lin_showcontent);
		lin_showdetail = (TextView) findViewById(R.id.lin_showdetail);
		content_desc2 = (TextView) findViewById(R.id.content_desc2);
		content_desc2.setText("分类");
		nocontent = (LinearLayout) findViewById(R.id.nocontent);
		tv_point_rule = (TextView) findViewById(R.id.tv_point_rule);
		tv_point_store = (TextView) findViewById(R.id.tv_point_store);
		lv_achie_list = (PullToRefreshListView) findViewById(R.id.lv_achie_list);
		// Footer inflated once; the tasks add or remove it depending on whether more pages remain.
		more = getLayoutInflater().inflate(R.layout.xft_message_bottom, null);
		ll_message_loading  = (LinearLayout) more.findViewById(R.id.ll_message_loading);
		loadMoreButton  = (TextView) more.findViewById(R.id.loadMoreButton);
		tv_last_item  = (TextView) more.findViewById(R.id.tv_last_item);
		rl_choice  = (RelativeLayout) findViewById(R.id.rl_choice);
		 rl_imag_show  = (RelativeLayout) findViewById(R.id.rl_imag_show);
		 popLayout =  (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.xft_capital_class_pop, null);
		 gridview  = (GridView) popLayout.findViewById(R.id.gv_client_clientstate);
		 bgView = popLayout.findViewById(R.id.clientpop_view);
	}
	/**
	 * Toggles the category popup: it shows it under rl_total_class when there is none or it is
	 * hidden, and dismisses it when showing. Showing also marks the category tab active and logs a
	 * click. The dismiss listener, attached again on each call, restores the arrow, the tab
	 * highlight and the tab text from selectPos.
	 */
	private void showPopWindow() {
		
		if (popwindow == null) {
			popwindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					true);
			popwindow.setBackgroundDrawable(new ColorDrawable(0));
			popwindow.setTouchable(true);
			popwindow.showAsDropDown(rl_total_class, 0, 1);// 指定弹出位置
			popwindow.update();
			iv_tragle.setBackgroundResource(R.drawable.xft_capital_up);
			rl_total_class.setBackgroundResource(sel_pic[0]);
			rl_total.setBackgroundResource(sel_pic[1]);
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+mypage,"点击","分类");
		} else if (popwindow != null && popwindow.isShowing()) {
			// Setting the field to null sends the next call down the first branch, which builds a
			// new popup.
			popwindow.dismiss();
			popwindow.update();
			iv_tragle.setBackgroundResource(R.drawable.xft_capital_down);
			popwindow = null;
		} else {
			popwindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					true);
			popwindow.setBackgroundDrawable(new ColorDrawable(0));
			popwindow.setTouchable(true);
			popwindow.showAsDropDown(rl_total_class, 0, 1);// 指定弹出位置
			popwindow.update();
			iv_tragle.setBackgroundResource(R.drawable.xft_capital_up);
			rl_total_class.setBackgroundResource(sel_pic[0]);
			rl_total.setBackgroundResource(sel_pic[1]);
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+mypage,"点击","分类");
		}
		
		if (popwindow != null) {
		
			popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
	
				@Override
				public void onDismiss() {
					iv_tragle.setBackgroundResource(R.drawable.xft_capital_down);
					if (selectPos == -1) {
						rl_total.setBackgroundResource(sel_pic[0]);
						rl_total_class.setBackgroundResource(sel_pic[1]);
						content_desc2.setText("分类");
					} else {
						rl_total_class.setBackgroundResource(sel_pic[0]);
						rl_total.setBackgroundResource(sel_pic[1]);
						content_desc2.setText(currentPage.getStr_arr()[selectPos+1]);
					}
				}
			});
		}
		
	}

	private void registerListener() {
		rl_total.setOnClickListener(this);
		rl_total_class.setOnClickListener(this);
		tv_point_store.setOnClickListener(this);
		tv_point_rule.setOnClickListener(this);
		go_shopping.setOnClickListener(this);
		bgView.setOnClickListener(this);
		// A pull is ignored while a fetch runs; otherwise it restarts at page 1. Only
		// achrewardList is cleared here, and both lists are replaced when page 1 arrives.
		lv_achie_list.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {// listview 下拉刷新监听
					@Override
					public void onRefresh() {
						if (!isLoading) {
							page = 1;
							if (achrewardList != null && achrewardList.size() > 0) {
								achrewardList.clear(); // 清空数据
							}
							initData();	
						}
			}
		});
		lv_achie_list.setOnScrollListener(new MyOnScrollListener());
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tapping the category already chosen does nothing. A new choice closes the popup,
				// since showPopWindow toggles it off, and reloads page 1 with that filter.
				if (selectPos != position) {
					selectPos = position;
					showPopWindow();
					page = 1;
					initData();
				}
			}
		});
	}
	
	private TextView content_desc2;

	/**
	 * Loads the next page when scrolling stops with the last row visible, no fetch running and
	 * fewer rows shown than totalCount; e.g. 20 rows of 45 moves page from 1 to 2.
	 */
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& !isLoading) {
				if (adapter.getCount()<totalCount) {
					page++;
					initData();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Reset on every callback, so it stays true only while the last item is on screen.
			isLastRow = false;
			if (firstVisibleItem + visibleItemCount >=totalItemCount) {

				isLastRow = true;
			}
		}
	}
	
	View more;
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_point_rule:
			String city1 = null;
			try {
				// City is GBK-encoded for the rules and mall pages.
				city1 = URLEncoder.encode(mApp.getUserInfo().city,"gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent wapintent1 = new Intent(mContext,
					HuodongWebActivity.class);
			// The query carries agent id, encoded city, app version, device model and the stored
			// coordinates for the web page.
			String waPurl1 = "http://a.wap.portal.example/wapredirect.aspx?wapurl=NewHouseScore/Rule&agentid="+mApp.getUserInfo().agentid+"&city="+city1+"&ver="+Apn.version+"&os=android&vrn="+Apn.model+"&coord_b="+UtilsVar.LOCATION_X+"&coord_l="+UtilsVar.LOCATION_Y;
			wapintent1.putExtra("wapUrl", waPurl1);
			wapintent1.putExtra("title", "积分规则");
			startActivity(wapintent1);
			break;
		case R.id.tv_point_store:
			String city = null;
			try {
				city = URLEncoder.encode(mApp.getUserInfo().city,"gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent wapintent = new Intent(mContext,
					HuodongWebActivity.class);
			String waPurl = "http://a.wap.portal.example/wapredirect.aspx?wapurl=NewHouseScore/Mall&agentid="+mApp.getUserInfo().agentid+"&city="+city+"&ver="+Apn.version+"&os=android&vrn="+Apn.model+"&coord_b="+UtilsVar.LOCATION_X+"&coord_l="+UtilsVar.LOCATION_Y;
			
						wapintent.putExtra("wapUrl", waPurl);
			wapintent.putExtra("title", "积分商城");
			startActivity(wapintent);
			
			break;
		case R.id.clientpop_view:
			showPopWindow();
			break;
		
		case R.id.go_shopping:
			// Nothing opens when getNetWorkType returns -1.
			if (Utils.getNetWorkType(mContext) != -1) {
				String city3 = null;
				try {
					// This link encodes the city as UTF-8, unlike the GBK used by the two pages
					// above.
					city3 = URLEncoder.encode(mApp.getUserInfo().city,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(mContext,
						BangBrowserActivity.class);
				String waPurl3 = "https://mstore.portal.example/index.html";
				// UtilsLog.isCeshi switches to the test store address.
				if (UtilsLog.isCeshi) {
					// 测试的积分商城地址
					waPurl3 = "http://mm.store.test.portal.example/index.html";
				}
				waPurl3 = waPurl3+"?src=client&city="+city3+"&project=maixinfang-app-android";
				intent.putExtra("wapUrl", waPurl3);
				intent.putExtra("title", "积分商城");
				intent.putExtra("from", "jifenshangcheng");
				intent.putExtra("app_name", "maixinfang-app-android");
				startActivity(intent);
			}
			break;
		// "All" tab: closes the popup if it is open, clears the filter and reloads page 1.
		case R.id.rl_total:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+mypage,"点击","全部");
			page = 1;
			if (popwindow!=null && popwindow.isShowing()) {
				
				showPopWindow();
			}
			selectPos = -1;
			initData();
			break;
		case R.id.rl_total_class:
			showPopWindow();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Refreshes the points header: image, the label for the current selection and the tab
	 * highlight. The label first gets the "all" entry and is then overwritten by the entry at
	 * selectPos+1, which is the same entry when selectPos is -1.
	 */
	private void initPageData() {
		lin_showcontent.setText(currentPage.getStr_arr()[0]);
		img_show.setImageDrawable(getResources().getDrawable(currentPage.getImgid()));

		lin_showcontent.setText(currentPage.getStr_arr()[selectPos+1]);
		iv_tragle.setBackgroundResource(R.drawable.xft_capital_down);
		if (selectPos == -1) {
			rl_total.setBackgroundResource(sel_pic[0]);
			rl_total_class.setBackgroundResource(sel_pic[1]);
			content_desc2.setText("分类");
		} else {
			rl_total_class.setBackgroundResource(sel_pic[0]);
			rl_total.setBackgroundResource(sel_pic[1]);
			content_desc2.setText(currentPage.getStr_arr()[selectPos+1]);
		}
		switch (currentPage) {
		case JIANGLI:
			break;
		case JIFEN:
			break;
		default:
		}
	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		initData();
	}
	
	/**
	 * Grid adapter for the category labels; the item at selectPos is drawn with the blue
	 * background and the highlight text colour.
	 */
	class CalpitalStatusAdapter extends BaseAdapter {

		private List<String> dataList = new ArrayList<String>();
		private Context mContext = null;
		private Gallery.LayoutParams layoutParams = null;

		/**
		 * Copies the given labels into its own list.
		 */
		public CalpitalStatusAdapter(Context context, List<String> urlList) {
			if (urlList != null)
				dataList.addAll(urlList);
			mContext = context;
		}

		@Override
		public int getCount() {
			return (dataList != null && dataList.size() > 0) ? dataList.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return (dataList != null && dataList.size() > 0) ? dataList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xft_capital_status_item, null);
				viewHolder.textview = (TextView) convertView
						.findViewById(R.id.text_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String result = dataList.get(position);
			if (selectPos==position) {
				viewHolder.textview.setBackgroundResource(R.drawable.btn_shape_blue_bg);
				viewHolder.textview.setTextColor(mContext.getResources().getColor(R.color.gma_bottom_btn_text));
			} else {
				viewHolder.textview.setBackgroundResource(R.drawable.xft_btn_shape_gray_bg);
				viewHolder.textview.setTextColor(mContext.getResources().getColor(R.color.gma_devider));
			}
			viewHolder.textview.setText(result);
			return convertView;
		}

		public class ViewHolder {
			TextView textview = null;
		}

		/**
		 * A non-empty list replaces the labels; an empty list adds nothing and keeps the old ones.
		 */
		public void update(List<String> urlList) {
			if (urlList != null && urlList.size() > 0) {
				dataList.clear();
			}
			dataList.addAll(urlList);
			notifyDataSetChanged();
		}
	}
	
/**
 * Fetches one page of reward records, with the chosen category's type code when one is selected.
 */
public class getComm extends AsyncTask<String, Void,QueryResult<AReward>> {
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// On the first page load while rl_choice is hidden this clears isFristIn; a null
			// result at page 1 sets it again.
			if (page==1 && isFristIn && rl_choice.getVisibility() != View.VISIBLE) {
				isFristIn = false;
			}
			// The dialog field is shared with getIntelDetail; onPostExecute dismisses whichever
			// dialog the field holds at that time.
			myDialog = Utils.showProcessDialog_xft(mContext);
			isLoading = true;
		}

		@Override
		protected QueryResult<AReward> doInBackground(String... params) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo().userid);
			map.put("sellerid", mApp.getUserInfo().sellerid);
			map.put("pagesize", pagesize+"");
			map.put("page", page+"");
			if (selectPos != -1) {
				map.put("type", jiangliMap.get(currentPage.getStr_arr()[selectPos+1]));
			} 
			QueryResult<AReward> AReward = null;
			try {
				// Any exception leaves the result null, which onPostExecute reports as a network
				// error.
				AReward = HttpApi.getQueryResultByPullXml("296.aspx", map, "detail",
						AReward.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return AReward;
		}

		@Override
		protected void onPostExecute(QueryResult<AReward> result) {
			super.onPostExecute(result);
			myDialog.dismiss();// 去掉对话框
			if (result != null) {
				// Only "100" counts as success for this request; the points request checks "1".
				if ("100".equals(result.result)) {
					if (result != null
							&& result.getList().size() > 0) {
						lv_achie_list.setVisibility(View.VISIBLE);
						nocontent.setVisibility(View.GONE);
						ArrayList<AReward> achrewardLists = result
								.getList();
						// An empty count becomes 0, which stops further paging.
						totalCount = StringUtils
								.isNullOrEmpty(result.Allcount) ? 0	: Integer.valueOf(result.Allcount);
						// Page 1 replaces the field with the response list and later pages append
						// to it. The field can therefore point to a different list than the one
						// the adapter was built with, which is why adapter.update is called below.
						if(page ==1){
							achrewardList = achrewardLists;
						}else{
							achrewardList.addAll(achrewardLists);
						}
						// Stores the overall sum and each category's total under its label. Values
						// with a point go through df, e.g. "3.456" becomes "3.46", while "30" is
						// kept as is; an empty field keeps the earlier value.
						scoreMap.put(CurrentPage.JIANGLI.getStr_arr()[0], result.Sum);
						String temp;
						if (!StringUtils.isNullOrEmpty(result.Daikan)) {
							 temp = result.Daikan.contains(".")?df.format(Double.parseDouble(result.Daikan)):result.Daikan;
							scoreMap.put(CurrentPage.JIANGLI.getStr_arr()[1], temp);
						} 
						
						if (!StringUtils.isNullOrEmpty(result.Renchou)) {
							 temp = result.Renchou.contains(".")?df.format(Double.parseDouble(result.Renchou)):result.Renchou;
							scoreMap.put(CurrentPage.JIANGLI.getStr_arr()[2], temp);
						} 
						if (!StringUtils.isNullOrEmpty(result.Chengjiao)) {
							 temp = result.Chengjiao.contains(".")?df.format(Double.parseDouble(result.Chengjiao)):result.Chengjiao;
							scoreMap.put(CurrentPage.JIANGLI.getStr_arr()[3], temp);
						}
						if (!StringUtils.isNullOrEmpty(result.Denglu)) {
							 temp = result.Denglu.contains(".")?df.format(Double.parseDouble(result.Denglu)):result.Denglu;
							scoreMap.put(CurrentPage.JIANGLI.getStr_arr()[4], temp);
						}
						if (!StringUtils.isNullOrEmpty(result.Baobei)) {
							 temp = result.Baobei.contains(".")?df.format(Double.parseDouble(result.Baobei)):result.Baobei;
							scoreMap.put(CurrentPage.JIANGLI.getStr_arr()[5], temp);
						} 
						// More pages remain when totalCount exceeds the rows requested so far,
						// e.g. 45 > 1*20; the loading footer is then added if absent.
						if (totalCount > page * pagesize) {
							if (lv_achie_list.getFooterViewsCount() == 0) {
								lv_achie_list.addFooterView(more);
								ll_message_loading
										.setVisibility(View.VISIBLE);
								loadMoreButton.setText("正在努力加载中······");
								tv_last_item.setVisibility(View.GONE);
							} else if (lv_achie_list.getFooterViewsCount()>0) {
								lv_achie_list.removeFooterView(more);
							}
						} else if (lv_achie_list.getFooterViewsCount() > 0) {
							lv_achie_list.removeFooterView(more);
						}
						adapter.update(achrewardList,1);
					} else {
						// An empty later page keeps the rows already shown.
						if(page == 1){
							nocontent.setVisibility(View.VISIBLE);
							lv_achie_list.setVisibility(View.GONE);
						}
					}

				} else {
					toast(StringUtils.isNullOrEmpty(result.message) ? "请求失败请重试！"
							: result.message);
					if(page == 1){
						nocontent.setVisibility(View.VISIBLE);
						lv_achie_list.setVisibility(View.GONE);
					}
				}
				// Shows the total for the chosen category, or "0" when none is stored.
				lin_showdetail
						.setText(scoreMap.get(
								currentPage.getStr_arr()[selectPos+1]) == null ? "0"
								: scoreMap.get(currentPage.getStr_arr()[selectPos+1]));
			} else {
				toast("网络异常，请求失败请重试！");
				// A null result at page 1 only sets isFristIn again while rl_choice is hidden;
				// otherwise it clears totals and rows and shows the empty view.
				if (page==1 && rl_choice.getVisibility() != View.VISIBLE) {
					isFristIn = true;
				} else if (page == 1) {
					scoreMap.clear();
					nocontent.setVisibility(View.VISIBLE);
					adapter.clearData();
					lv_achie_list.setVisibility(View.GONE);
				}
			}
			 // Cleared last so that scroll and refresh may start another fetch.
			 isLoading = false;
			lv_achie_list.onRefreshComplete();
			
		}
	}

/**
 * Fetches one page of points records with pn/ps paging and always sends a scoretype, "all" when no
 * category is chosen.
 */
public class getIntelDetail extends AsyncTask<String, Void,QueryResult<AintelDetatil>> {
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (page==1 && isFristIn && rl_choice.getVisibility() != View.VISIBLE) {
			isFristIn = false;
		}
		myDialog = Utils.showProcessDialog_xft(mContext);
		isLoading = true;
	}

	@Override
	protected QueryResult<AintelDetatil> doInBackground(String... params) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("city", mApp.getUserInfo().city);
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("verifycode", mApp.getUserInfo().verifycode);
		map.put("pn", page+"");
		map.put("ps", pagesize+"");
		if (selectPos != -1) {
			map.put("scoretype", jifenMap.get(currentPage.getStr_arr()[selectPos+1]));
		} else {
			map.put("scoretype", "all");
		}
		 
		QueryResult<AintelDetatil> aIntelDetail = null;
		try {
			aIntelDetail = HttpApi.getQueryResultByPullXml("298.aspx", map, "NewHouseScore_GivenEntity",
					AintelDetatil.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aIntelDetail;
	}

	@Override
	protected void onPostExecute(QueryResult<AintelDetatil> result) {
		super.onPostExecute(result);
		myDialog.dismiss();// 去掉对话框
		if (result != null) {
			if ("1".equals(result.result)) {
				// The available score is updated on success even when the page has no rows.
				available_score.setText(StringUtils.isNullOrEmpty(result.AvailableScore)? "0":result.AvailableScore);
				if (result != null &&result.getList() != null
						&& result.getList().size() > 0) {
					lv_achie_list.setVisibility(View.VISIBLE);
					totalCount = StringUtils
							.isNullOrEmpty(result.GivenCount) ? 0	: Integer.valueOf(result.GivenCount);
					nocontent.setVisibility(View.GONE);
					ArrayList<AintelDetatil> ainteldetailists = result
							.getList();
					if(page ==1){
						ainteldetailist = ainteldetailists;
					}else{
						ainteldetailist.addAll(ainteldetailists);
					}
					// Only the chosen category's total is stored, so other labels keep their
					// earlier values.
					scoreMap.put(currentPage.getStr_arr()[selectPos+1],result.TotalScore);
					// Same footer rule as getComm: e.g. 45 records with page 2 gives 45 > 40, so
					// more remain.
					if (totalCount > page * pagesize) {
						if (lv_achie_list.getFooterViewsCount() == 0) {
							lv_achie_list.addFooterView(more);
							ll_message_loading
									.setVisibility(View.VISIBLE);
							loadMoreButton.setText("正在努力加载中······");
							tv_last_item.setVisibility(View.GONE);
						} else if (lv_achie_list.getFooterViewsCount()>0) {
							lv_achie_list.removeFooterView(more);
						}
					} else if (lv_achie_list.getFooterViewsCount() > 0) {
						lv_achie_list.removeFooterView(more);
					}
					adapter.update(ainteldetailist,2);
				} else {
					if(page ==1){
						nocontent.setVisibility(View.VISIBLE);
						lv_achie_list.setVisibility(View.GONE);
					}
				}

			} else {
				toast(StringUtils.isNullOrEmpty(result.message) ? "请求失败请重试！"
						: result.message);
				if(page ==1){
					nocontent.setVisibility(View.VISIBLE);
					lv_achie_list.setVisibility(View.GONE);
					scoreMap.clear();
					adapter.clearData();
				}
			}
			lin_showdetail
					.setText(scoreMap.get(currentPage.getStr_arr()[selectPos+1]) == null? "0"
							: scoreMap.get(currentPage.getStr_arr()[selectPos+1]));
		} else {
			toast("网络异常，请求失败请重试！");
			if (page==1 && rl_choice.getVisibility() != View.VISIBLE) {
				isFristIn = true;
			} else if (page == 1) {
				scoreMap.clear();
				nocontent.setVisibility(View.VISIBLE);
				adapter.clearData();
				lv_achie_list.setVisibility(View.GONE);
			}
		}
		// Runs on every outcome so the header and tab highlight follow selectPos.
		initPageData();
		isLoading = false;
		lv_achie_list.onRefreshComplete();
		
	}
	}
}
