/*
 * Drives a three-tab question screen: open questions, reward questions and the agent's own
 * answers. Each tab has its own ArrayList, adapter, page counter and footer view. onCreate wires
 * views, data, the answer filter popup and click handlers in a fixed order, then loads page 1 of
 * the open list. Each tab fetches pages through an AsyncTask that builds a request map off the
 * main thread, then in onPostExecute merges rows, advances the page counter and shows a footer,
 * empty text or retry view. All four tasks share the isloading flag and the dialog field, and
 * screening ties the filter popup to the answers request and its summary header.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.ClassLevel1;
import com.solvivo.agent.entity.ClassLevel2;
import com.solvivo.agent.entity.MyAnswerQuestion;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.RewardQuestion;
import com.solvivo.agent.entity.UnSolveQuestion;
import com.solvivo.agent.entity.UserClass;
import com.solvivo.agent.entity.UserClassHas;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.image.LoaderImageExpandUtil;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.PhotoGallery;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 放宝问答（问问）房产问答首页
 */

public class HouseQuestionListActivity extends BaseActivity {

	private TextView tv_header_left, tv_header_right, tv_nodata_unsolve, tv_nodata_reward, tv_nodata_myanswer,
			tv_myanswer_allanswer, tv_myanswer_screening, tv_tuijian, tv_all, tv_caina;

	private ImageView iv_red, iv_bottom_line, iv_ad_add, currentImg;// 广告图片

	private LinearLayout ll_err_unsolve, ll_err_reward, ll_err_myanswer, ll_search_add, ll_err_setting, ll_inner_ask_tab,
			ll_unsolve, ll_reward, ll_myanswer, ll_mytext_add, ll_header_right, ll_ad_add, ll_imgswitch; // 广告父布局

	private RadioButton rbtn_unsolve, rbtn_reward, rbtn_myanswer;

	private EditText et_keyword_add;

	private ProgressBar pb_loading, pb_loading2, pb_loading3;

	private TextView tv_more, tv_more2, tv_more3, tv_mytext_add;

	private NewPullToRefreshListView lv_unsolve, lv_reward, lv_myanswer;

	/**
	 * Rows of the open-questions tab; list_add holds rows that are placed ahead of the page 1 rows
	 * each time that page is loaded.
	 */
	private ArrayList<UnSolveQuestion> list, list_add;

	private UnSolveAdapter adapter;

	private RewardAdapter adapterreward;

	private MyAnswerAdapter adaptermyanswer;

	private ArrayList<RewardQuestion> listreward;

	private ArrayList<MyAnswerQuestion> listmyanswer;

	private FrameLayout fl_ad_add;

	private View footView, footView2, footView3, layout_header_one, layout_header_three, layout_header_search;

	/**
	 * Filter titles keyed by share_key, in the order all, accepted, recommended, as built by
	 * initScreening.
	 */
	private List<Map<String, String>> list_screening;// 我的问答的筛选列表

	public ArrayList<ClassLevel1> classlevel1list;

	public ArrayList<UserClassHas> userclass;

	public ArrayList<UserClass> userclasslist;

	public ArrayList<ClassLevel2> classlevel2;

	private RelativeLayout rl_search_add, rl_myanswer_allanswer;

	/**
	 * pagesize is sent as the page size of the open-questions and answers requests and as top for
	 * reward requests. Page counters start at 1 and go back to 1 on refresh. position_one is one
	 * third of the screen width in pixels, the width of one tab slot.
	 */
	private int pagesize = AgentConstants.PAGE_SIZE, page_reward = 1, page_myanswer = 1, position_one;

	private int page_unsolve = 1;

	private String adWap, minsText;

	private Dialog dialog;

	/**
	 * When isloading is true, each task shows the blocking progress dialog in onPreExecute;
	 * pull-to-refresh and footer clicks set it false so those loads show only their own indicator,
	 * and a non-null result sets it back to true. The firstclick flags make a tab fetch on tap
	 * only until that tab's first successful load.
	 */
	private boolean isloading = true, firstclick_reward = true, firstclick_myanswer = true;

	private PopupWindow popupWindow;

	private PhotoGallery iv_home_ad;
	private GalleryAdapter adAdapter;

	/**
	 * picUrl and redirect are filled together in GuangGaoAsync, so index i of each belongs to the
	 * same ad; the gallery click reads redirect at the clicked position.
	 */
	private ArrayList<String> picUrl = new ArrayList<String>();
	private ArrayList<String> redirect = new ArrayList<String>();

	public static final String RANK_TIME = "rank_time";

	private boolean isBackToHome = false;

	/**
	 * Answer filter: 0 all, 1 accepted, 2 recommended; set by the popup items and read by
	 * MyAnswerQuestionAsync and setOtherData.
	 */
	private String screening = "0";

	/**
	 * Filled by initWidth; initView reads it to size the ad gallery, so it must be set before that
	 * read.
	 */
	private DisplayMetrics metrics;

	/**
	 * Created in onCreate; compares numeric strings by their value.
	 */
	IDComparator com_2;

	/**
	 * Order matters here: initView fills the view fields that initData and registerListener use,
	 * and initPopupWindow creates tv_all, tv_caina and tv_tuijian before registerListener attaches
	 * click handlers to them, so swapping these calls would dereference null fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.housequestion);
		initIntentData();
		initView();//放宝问答的初始化
		initData();
		initScreening();
		initPopupWindow();
		registerListener();// 按钮点击
		com_2 = new IDComparator();

	}

	/**
	 * 初始化意图数据
	 */
	private void initIntentData() {
		// Defaults to false, in which case handleHeaderEventlift just finishes the activity.
		isBackToHome = getIntent().getBooleanExtra("isbacktohome", false);
	}

	/**
	 * Dismisses a progress dialog that is still showing so it does not outlive the window it is
	 * attached to.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 初始化各个部件
	 */
	private void initView() {
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);//排行榜文字
		

		iv_red = (ImageView) findViewById(R.id.iv_red);//红点

		// The ad gallery, its indicator dots and ll_ad_add are looked up in this inflated header
		// layout rather than in the activity content.
		layout_header_one = LayoutInflater.from(mContext).inflate(R.layout.question_header_one, null);
		ll_ad_add = (LinearLayout) layout_header_one.findViewById(R.id.ll_ad_add);//广告图片父布局
		
		fl_ad_add = (FrameLayout) layout_header_one.findViewById(R.id.fl_ad_add);//广告图片父布局
		
		iv_ad_add = (ImageView) layout_header_one.findViewById(R.id.iv_ad_add);//广告图片
		
		iv_home_ad = (PhotoGallery) layout_header_one.findViewById(R.id.iv_home_ad);
		
		ll_imgswitch = (LinearLayout) layout_header_one.findViewById(R.id.ll_imgswitch);

		// Summary header for the answers list; it is added to lv_myanswer only when that tab is
		// opened or an all-answers load succeeds.
		layout_header_three = LayoutInflater.from(mContext).inflate(R.layout.question_header_three, null);
		ll_mytext_add = (LinearLayout) layout_header_three.findViewById(R.id.ll_mytext_add);//“我的问答”下面列表的头布局
		tv_mytext_add = (TextView) layout_header_three.findViewById(R.id.tv_mytext_add);//“我的问答”下面列表的头布局的文字部分

		rl_myanswer_allanswer = (RelativeLayout) findViewById(R.id.rl_myanswer_allanswer);
		tv_myanswer_allanswer = (TextView) findViewById(R.id.tv_myanswer_allanswer);//全部回答和筛选父布局
		tv_myanswer_screening = (TextView) findViewById(R.id.tv_myanswer_screening);//全部回答和筛选父布局,另一个部分

		layout_header_search = LayoutInflater.from(mContext).inflate(R.layout.question_header_search, null);
		ll_search_add = (LinearLayout) layout_header_search.findViewById(R.id.ll_search);
		rl_search_add = (RelativeLayout) layout_header_search.findViewById(R.id.rl_search);
		et_keyword_add = (EditText) layout_header_search.findViewById(R.id.et_keyword);

		// RadioButtons switch tabs through onClick; iv_bottom_line is the underline that
		// typeChangeAnim moves under the selected tab.
		rbtn_unsolve = (RadioButton) findViewById(R.id.rbtn_unsolve);
		rbtn_reward = (RadioButton) findViewById(R.id.rbtn_reward);
		rbtn_myanswer = (RadioButton) findViewById(R.id.rbtn_myanswer);

		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);//动画线
		ll_inner_ask_tab = (LinearLayout) findViewById(R.id.ll_inner_ask_tab);

		lv_unsolve = (NewPullToRefreshListView) findViewById(R.id.lv_unsolve);//待解决的列表
		lv_reward = (NewPullToRefreshListView) findViewById(R.id.lv_reward);
		lv_myanswer = (NewPullToRefreshListView) findViewById(R.id.lv_myanswer);

		// Tabs are switched by toggling the visibility of these three containers rather than by
		// swapping adapters.
		ll_unsolve = (LinearLayout) findViewById(R.id.ll_unsolve);//待解决
		ll_reward = (LinearLayout) findViewById(R.id.ll_reward);//悬赏解决
		ll_myanswer = (LinearLayout) findViewById(R.id.ll_myanswer);//我来回答


		// Retry views shown when a page-1 load fails; each one's click reruns its own task, and
		// ll_err_setting reruns the ads task.
		ll_err_unsolve = (LinearLayout) findViewById(R.id.ll_err_unsolve);//点击重试的
		ll_err_reward = (LinearLayout) findViewById(R.id.ll_err_reward);
		ll_err_myanswer = (LinearLayout) findViewById(R.id.ll_err_myanswer);
		ll_err_setting = (LinearLayout) findViewById(R.id.ll_err_setting);//点击重试的

		tv_nodata_unsolve = (TextView) findViewById(R.id.tv_nodata_unsolve);//没有数据
		tv_nodata_reward = (TextView) findViewById(R.id.tv_nodata_reward);
		tv_nodata_myanswer = (TextView) findViewById(R.id.tv_nodata_myanswer);

		// Each list gets its own footer instance, since a view can have only one parent; all three
		// use the zf_more layout and start with the progress bar hidden.
		footView = View.inflate(mContext, R.layout.zf_more, null);
		footView2 = View.inflate(mContext, R.layout.zf_more, null);
		footView3 = View.inflate(mContext, R.layout.zf_more, null);
		
		tv_more = (TextView) footView.findViewById(R.id.tv_more);//点击加载更多
		tv_more.setText("点击加载更多");

		
		tv_more2 = (TextView) footView2.findViewById(R.id.tv_more);
		tv_more2.setText("点击加载更多");

		tv_more3 = (TextView) footView3.findViewById(R.id.tv_more);
		tv_more3.setText("点击加载更多");
		
		pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);//进度条
		pb_loading.setVisibility(View.GONE);

		pb_loading2 = (ProgressBar) footView2.findViewById(R.id.pb_loading);
		pb_loading2.setVisibility(View.GONE);

		pb_loading3 = (ProgressBar) footView3.findViewById(R.id.pb_loading);
		pb_loading3.setVisibility(View.GONE);

		// initWidth must run before the metrics read below, because it creates metrics and sets
		// position_one.
		initWidth();//初始化横线的宽度
		initWidth_add();

		//层级布局关系：父布局的addview，就放在它下边,也就是变成子布局。所以根据这个层级的顺序把不同的布局加到待解决列表上来
		lv_unsolve.addHeaderView(layout_header_search);
		

		// The ad gallery spans the full width and one sixth of the height, e.g. a 1080 by 1920
		// pixel screen gives a 1080 by 320 gallery.
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		
		iv_home_ad.setLayoutParams(new RelativeLayout.LayoutParams(width, height / 6));//广告1/6的高度

		et_keyword_add.requestFocus();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Red dot on the ranking header: shown when no ranking visit time is stored or when
		// initDay reports at least one whole day since it, otherwise hidden.
		SharedPreferences sf = getSharedPreferences(RANK_TIME, MODE_PRIVATE);// 先声明一个share对象
		String saveTime = sf.getString("savetime", "");
		if (saveTime.equals("")) {
			iv_red.setVisibility(View.VISIBLE);
		} else {
			if (!saveTime.equals("") && initDay(saveTime) > 0) {// 判断时间是否超过一天
				iv_red.setVisibility(View.VISIBLE);
			} else {
				iv_red.setVisibility(View.GONE);
			}
		}

		// The first load runs with isloading true, so the blocking progress dialog appears.
		new UnSolveQuestionAsync().execute();
		
		

		// Each ad opens in WebActivity with the redirect URL at the clicked index, which lines up
		// with the picUrl entry the gallery shows there.
		iv_home_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
						+ "A-房产问答页", "点击", "广告");
				Intent intenta = new Intent();
				intenta.setClass(mContext, WebActivity.class);
				intenta.putExtra("wapUrl", redirect.get(position));
				intenta.putExtra("title", "房产问答");
				startActivity(intenta);
			}
		});

		// Keeps the indicator dots in step with the gallery's selected item.
		iv_home_ad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				changePosition(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		// The adapters receive these list objects; later loads push rows to them through
		// adapter.update.
		list = new ArrayList<UnSolveQuestion>();
		adapter = new UnSolveAdapter(mContext, list);
		lv_unsolve.setAdapter(adapter);// 带解决的列表的适配

		listreward = new ArrayList<RewardQuestion>();
		adapterreward = new RewardAdapter(mContext, listreward);
		lv_reward.setAdapter(adapterreward);// 高悬赏的列表适配

		listmyanswer = new ArrayList<MyAnswerQuestion>();
		adaptermyanswer = new MyAnswerAdapter(mContext, listmyanswer);
		lv_myanswer.setAdapter(adaptermyanswer);// 我的回答适配

		list_add = new ArrayList<UnSolveQuestion>();

		// Pull-to-refresh restarts at page 1 without the blocking dialog, and the page 1 result
		// replaces the list contents.
		lv_unsolve.setonRefreshListener(new NewPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				page_unsolve = 1;
				isloading = false;

				new UnSolveQuestionAsync().execute();// 待解决问题的列表

			}
		});

		// Same refresh rule for the reward list.
		lv_reward.setonRefreshListener(new NewPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				page_reward = 1;
				isloading = false;

				new RewardQuestionAsync().execute();// 高悬赏问题的列表

			}
		});

		// Same refresh rule for the answers list; the current screening value still applies.
		lv_myanswer.setonRefreshListener(new NewPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				page_myanswer = 1;
				isloading = false;

				new MyAnswerQuestionAsync().execute();// 我的回答问题的列表

			}
		});

	}

	/**
	 * Positions 0 to 2 of these titles match the screening values 0 to 2 set by the popup items.
	 */
	private void initScreening() {
		list_screening = new ArrayList<Map<String, String>>();//每个元素是一个map
		
		Map<String, String> map;//定义了我的问答的筛选（全部答案、采纳答案、推荐答案的标题）

		map = new HashMap<String, String>();
		map.put("share_key", "全部回答");
		list_screening.add(map);//加到列表的第一个元素

		map = new HashMap<String, String>();
		map.put("share_key", "采纳答案");
		list_screening.add(map);

		map = new HashMap<String, String>();
		map.put("share_key", "推荐答案");
		list_screening.add(map);

	}

	//定义筛选时的弹出布局
	private void initPopupWindow() {
		// Popup for the answers filter; its three items set screening and reload page 1 through
		// onClick.
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout_list = mInflater.inflate(R.layout.ask_screening_listview, null);

		tv_all = (TextView) layout_list.findViewById(R.id.tv_all);
		tv_caina = (TextView) layout_list.findViewById(R.id.tv_caina);
		tv_tuijian = (TextView) layout_list.findViewById(R.id.tv_tuijian);
		
		// measure(0, 0) passes unspecified specs, so the measured size is the content's own size;
		// the window height is then 1.5 times that, e.g. 200 measured pixels become 300.
		layout_list.measure(0, 0);
		popupWindow = new PopupWindow(layout_list, layout_list.getMeasuredWidth(), (int) (layout_list
				.getMeasuredHeight() * 1.5));//布局的宽度和高度
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow));// 需要设置一下此参数，点击外边可消失
		// Outside touches dismiss the popup, and focusable lets it receive key events while shown.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

	}

	/**
	 * Most views route to this activity's onClick and are told apart by ID there; the three
	 * footers get their own listeners below.
	 */
	private void registerListener() {

		rbtn_unsolve.setOnClickListener(this);//设置点击监听事件
		rbtn_reward.setOnClickListener(this);
		rbtn_myanswer.setOnClickListener(this);

		ll_err_setting.setOnClickListener(this);

		ll_err_unsolve.setOnClickListener(this);

		ll_err_reward.setOnClickListener(this);

		ll_err_myanswer.setOnClickListener(this);

		
		tv_header_left.setOnClickListener(this);//左边的箭头

		tv_header_right.setOnClickListener(this);//排行榜文字

		ll_search_add.setOnClickListener(this);//关键词搜索布局按钮

		rl_search_add.setOnClickListener(this);//关键词搜索布局按钮

		et_keyword_add.setOnClickListener(this);//关键词搜索布局按钮

		tv_myanswer_screening.setOnClickListener(this);//全部回答和筛选

		tv_all.setOnClickListener(this);//筛选下面的item

		tv_caina.setOnClickListener(this);//筛选下面的item

		tv_tuijian.setOnClickListener(this);//筛选下面的item

		// Loads the next open page without the blocking dialog. page_unsolve already points past
		// the last full page, and after a failed load it still points at the failed page, so this
		// click retries it.
		footView.setOnClickListener(new View.OnClickListener() {//带解决的列表下方的一个点击加载更多的布局
					@Override
					public void onClick(View v) {
						pb_loading.setVisibility(View.VISIBLE);
						tv_more.setText("正在加载...");
						isloading = false;
						new UnSolveQuestionAsync().execute();// 待解决问题的列表
					}
				});

		// Same next-page and retry behaviour for the reward list, using page_reward.
		footView2.setOnClickListener(new View.OnClickListener() {//悬赏解决的列表下方的一个点击加载更多的布局

			@Override
			public void onClick(View v) {
				pb_loading2.setVisibility(View.VISIBLE);
				tv_more2.setText("正在加载...");
				isloading = false;

				new RewardQuestionAsync().execute();// 高悬赏问题列表
			}
		});

		// Same next-page and retry behaviour for the answers list, using page_myanswer and the
		// current screening value.
		footView3.setOnClickListener(new View.OnClickListener() {//“我来回答”的列表下方的一个点击加载更多的布局

			@Override
			public void onClick(View v) {
				pb_loading3.setVisibility(View.VISIBLE);
				tv_more3.setText("正在加载...");
				isloading = false;

				new MyAnswerQuestionAsync().execute();// 我的回答问题列表

			}
		});

	}

	
	//访问此类的时候，oncreate的最后一个执行的方法中，对按钮进行了监听，相当于创建了事件
	//在onClick方法中做事件的处理
	//判断调用此方法的是哪个控件，因为可能不止一个调用此方法
	@Override
	public void onClick(View v) {
		// The base class handles the click first; then the view ID selects the case, and unmatched
		// IDs do nothing.
		super.onClick(v);
		switch (v.getId()) {

		// 关键字搜索
		case R.id.et_keyword:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
					+ "A-待解决页", "点击", "搜索页");
			Intent intents = new Intent();
			intents.setClass(mContext, HouseQuestionSearchActivity.class);
			startActivity(intents);
			break;
		case R.id.tv_all:// 筛选弹出框点击全部

			// Each filter item sets screening, restarts at page 1 with the blocking dialog and
			// closes the popup; the request maps 0, 1 and 2 to accept -1, 1 and 2.
			screening = "0";
			page_myanswer = 1;
			isloading = true;

			new MyAnswerQuestionAsync().execute();// 我的回答问题列表

			popupWindow.dismiss();
			break;
		case R.id.tv_caina:// 筛选弹出框点击采纳

			screening = "1";
			page_myanswer = 1;
			isloading = true;

			new MyAnswerQuestionAsync().execute();// 我的回答问题列表

			popupWindow.dismiss();
			break;
		case R.id.tv_tuijian:// 筛选弹出框点击推荐

			screening = "2";
			page_myanswer = 1;
			isloading = true;

			new MyAnswerQuestionAsync().execute();// 我的回答问题列表

			popupWindow.dismiss();
			break;
		case R.id.tv_header_left:// 顶部返回

			// Returns by finishing this activity.
			Intent intentl = new Intent();
			intentl.setClass(mContext, HomeActivity.class);
			finish();

			break;
		case R.id.tv_header_right:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
					+ "A-房产问答页", "点击", "排行榜");

			// Stores the current time only when none is stored or the stored one is at least a day
			// old, so the red dot stays hidden until a whole day after the stored time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(System.currentTimeMillis());
			String str = sdf.format(date);

			SharedPreferences sf = getSharedPreferences(RANK_TIME,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sf.edit();

			String saveTime = sf.getString("savetime", "");
			if (saveTime.equals("")) {
				editor.putString("savetime", str);
			} else {
				if (!saveTime.equals("") && initDay(saveTime) > 0) {// 判断时间是否超过一天
					editor.putString("savetime", str);
				}
			}

			// commit writes synchronously before the red dot is hidden and the ranking screen
			// opens.
			editor.commit();
			iv_red.setVisibility(View.GONE);

			Intent intent = new Intent();
			intent.setClass(mContext, HouseQuestionRankingListActivity.class);
			startActivity(intent);

			break;
		case R.id.rbtn_unsolve://待解决的按钮
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
					+ "A-待解决问题页", "点击", "待解决tab");
			// Moves the underline to slot 0 and shows only the open list; no request is made
			// because that list loads in onCreate.
			typeChangeAnim(0, 0);//改变顶部导航的灰色线的位置
			rl_myanswer_allanswer.setVisibility(View.GONE);//顶部的回答和筛选不显示
			ll_unsolve.setVisibility(View.VISIBLE);//带解决的列表显示
			ll_reward.setVisibility(View.GONE);
			ll_myanswer.setVisibility(View.GONE);

			break;
		case R.id.rbtn_reward://悬赏解决的按钮
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
					+ "A-高悬赏问题页", "点击", "高悬赏tab");
			typeChangeAnim(1, 1);

			// Fetches only while firstclick_reward is true, that is before the first successful
			// reward load or after a failed page-1 load.
			if (firstclick_reward)
				new RewardQuestionAsync().execute();// 高悬赏问题列表

			rl_myanswer_allanswer.setVisibility(View.GONE);
			ll_reward.setVisibility(View.VISIBLE);
			ll_unsolve.setVisibility(View.GONE);
			ll_myanswer.setVisibility(View.GONE);
			break;
		case R.id.rbtn_myanswer://我来回答
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
					+ "A-我的问题列表页", "点击", "我的问题tab");
			
			typeChangeAnim(2, 2);

			// Same first-fetch rule as the reward tab; removing the header before adding it keeps
			// the list from holding it twice.
			if (firstclick_myanswer) {
				new MyAnswerQuestionAsync().execute();// 我的回答问题列表
				lv_myanswer.removeHeaderView(layout_header_three);
				lv_myanswer.addHeaderView(layout_header_three);//“我来回答”的列表的头布局
			}

			rl_myanswer_allanswer.setVisibility(View.VISIBLE);//顶部“回答”和“筛选”的布局
			ll_mytext_add.setVisibility(View.VISIBLE);//“我的回答”下的列表头布局显示
			
			ll_myanswer.setVisibility(View.VISIBLE);
			ll_unsolve.setVisibility(View.GONE);
			ll_reward.setVisibility(View.GONE);

			break;
		case R.id.tv_myanswer_screening:// 回答筛选

			// Toggles the filter popup below the filter label.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else
				popupWindow.showAsDropDown(tv_myanswer_screening);

			break;

			//以下失败的重复请求
		case R.id.ll_err_unsolve:// 点击重试

			// Retries rerun the tab's task with its current page counter and with isloading as it
			// stands.
			new UnSolveQuestionAsync().execute();// 待解决问题的列表

			break;
		case R.id.ll_err_reward:// 点击重试

			new RewardQuestionAsync().execute();// 高悬赏问题列表

			break;
		case R.id.ll_err_myanswer:// 点击重试

			new MyAnswerQuestionAsync().execute();// 我的回答问题列表

			break;
		case R.id.ll_err_setting:// 点击重试

			// The ads task is started from this retry view.
			new GuangGaoAsync().execute();

			break;
		case R.id.iv_home_ad://广告
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-"
					+ "A-房产问答页", "点击", "广告");
			// Opens the web page only when adWap holds a non-empty URL.
			if (!StringUtils.isNullOrEmpty(adWap)) {
				Intent intent_ = new Intent();
				intent_.setClass(mContext, WebActivity.class);
				intent_.putExtra("wapUrl", adWap);
				intent_.putExtra("title", "房产问答");
				startActivity(intent_);
			}
			break;
		default:
			break;

		}
	}
	
	/**
	 * 改变图片位置
	 * 
	 * @param position
	 *            当前图片的位置
	 */
	private void changePosition(int position) {
		// Resets the previously highlighted dot, then highlights the dot at position; getChildAt
		// returns null for an index outside the dots, and then nothing is highlighted.
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn);
		}

		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn_selected);
		}

	}

	/**
	 * 初始化图片数量
	 * 
	 * @param num
	 */
	private void initImgNum(int num) {
		// One dot per ad, all unselected at first; old dots are removed first so the count always
		// matches num.
		ll_imgswitch.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.image_switcher_btn);
			ll_imgswitch.addView(img);
		}
	}

	private void initWidth() {//初始化线的宽度
		metrics = new DisplayMetrics();// 放置屏幕相关属性的数据结构
		getWindowManager().getDefaultDisplay().getMetrics(metrics);// 取得窗口属性
		
		int screenW = metrics.widthPixels;//屏幕宽度
	

		// Each of the three tabs gets a third of the width, e.g. 1080 pixels gives 360; the
		// underline is that wide and 4 pixels tall.
		position_one = (int) (screenW / 3.0);//线的位置

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one, 4);//线的宽度、高度
		iv_bottom_line.setLayoutParams(params);//设置线
	}

	private void typeChangeAnim(int checkedId, int targetId) {

		// Every call here passes the same index twice, so the line starts and ends at position_one
		// times that index, e.g. tab 2 on a 1080 pixel screen sits at 720. setFillAfter keeps it
		// there after the 300 ms run.
		TranslateAnimation animation = new TranslateAnimation(

				position_one * checkedId, position_one * targetId, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);

	}

	/**
	 * Recomputes metrics and position_one the same way as initWidth.
	 */
	private void initWidth_add() {
		metrics = new DisplayMetrics();// 放置屏幕相关属性的数据结构
		getWindowManager().getDefaultDisplay().getMetrics(metrics);// 取得窗口属性
		int screenW = metrics.widthPixels;
		position_one = (int) (screenW / 3.0);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(position_one, 4);

	}

	/**
	 * 设置我的回答列表的头
	 * 
	 * @param result
	 */
	private void setOtherData(QueryResult3<MyAnswerQuestion> result) {

		// Without both counts there is nothing to show, so the header text is left as it was.
		if (StringUtils.isNullOrEmpty(result.askcount)
				|| StringUtils.isNullOrEmpty(result.acceptcount)//回答的问题个数、被采纳的问题为空，直接返回
		) {

			return;
		}
		// Four branches: the topic comes from classname or from fixed default text, crossed with
		// zero or non-zero askcount. The zero case prints 0 for both rates and avoids dividing by
		// zero.
		if (!StringUtils.isNullOrEmpty(result.classname)) {
			
			if ("0".equals(result.askcount)) {//如果回答问题为0个
				String lala = "回答<font color=\"#ff8000\">"
						+ result.askcount
						+ "</font>个问题，被采纳<font color=\"#ff8000\">"
						+ result.acceptcount
						+ "</font>个，采纳率<font color=\"#ff8000\">"
						+ 0
						+ "</font>%，被推荐<font color=\"#ff8000\">"
						+ result.recommendanswercount
						+ "</font>个，超过了<font color=\"#ff8000\">" + 0
						+ "</font>%的经纪人。最擅长的话题："
						+ result.classname;
				
				tv_mytext_add.setText(Html.fromHtml(lala));//直接显示头布局
			}

			else {

				

				// Counts are parsed from strings, so a value BigDecimal cannot parse throws
				// NumberFormatException here. divide keeps three decimals with rounding mode 4,
				// half up.
				BigDecimal aw = new BigDecimal(result.askcount);//回答问题的个数
				
				double daccept = new BigDecimal(result.acceptcount).divide(aw,3,4).doubleValue();//被采纳个数除以回答的问题个数，得到的是比例（如0.9）
				
				// The acceptance rate is the ratio times 100 rounded up, and the figure for agents
				// surpassed is the square root of the ratio times 100 rounded up. For example, 3
				// accepted of 8 gives 0.375, a rate of 38 and a figure of 62 (from 61.24).
				double newaccept = daccept * 100;
				double number = Math.sqrt(daccept) * 100;
				
				int acceptRate =  (int) Math.ceil(newaccept);
				int newnum = (int) Math.ceil(number);//向上取整

				String lala = "回答<font color=\"#ff8000\">"
						+ result.askcount
						+ "</font>个问题，被采纳<font color=\"#ff8000\">"
						+ result.acceptcount
						+ "</font>个，采纳率<font color=\"#ff8000\">"
						+ acceptRate
						+ "</font>%，被推荐<font color=\"#ff8000\">"
						+ result.recommendanswercount + "</font>个，超过了<font color=\"#ff8000\">"
						+ newnum + "</font>%的经纪人。最擅长的话题："
						+ result.classname;
				tv_mytext_add.setText(Html.fromHtml(lala));
			}
		} else {//result.classname为空时

			if ("0".equals(result.askcount)) {
				String lala = "回答<font color=\"#ff8000\">"
						+ result.askcount
						+ "</font>个问题，被采纳<font color=\"#ff8000\">"
						+ result.acceptcount
						+ "</font>个，采纳率<font color=\"#ff8000\">"
						+ 0
						+ "</font>%，被推荐<font color=\"#ff8000\">"
						+ result.recommendanswercount
						+ "</font>个，超过了<font color=\"#ff8000\">" + 0
						+ "</font>%的经纪人。最擅长的话题："
						+ "房产交易";
				tv_mytext_add.setText(Html.fromHtml(lala));
			}

			else {

				// Same calculation as the branch above, but with the fixed topic text.
				BigDecimal aw = new BigDecimal(result.askcount);
				double daccept = new BigDecimal(result.acceptcount).divide(aw,3,4).doubleValue();
				double newaccept = daccept * 100;
				double number = Math.sqrt(daccept) * 100;

				int acceptRate = (int) Math.ceil(newaccept);
				int newnum = (int) Math.ceil(number);

				String lala = "回答<font color=\"#ff8000\">"
						+ result.askcount
						+ "</font>个问题，被采纳<font color=\"#ff8000\">"
						+ result.acceptcount
						+ "</font>个，采纳率<font color=\"#ff8000\">"
						+ acceptRate
						+ "</font>%，被推荐<font color=\"#ff8000\">"
						+ result.recommendanswercount + "</font>个，超过了<font color=\"#ff8000\">"
						+ newnum + "</font>%的经纪人。最擅长的话题："
						+ "房产交易";
				tv_mytext_add.setText(Html.fromHtml(lala));
			}

		}

		// The filter label shows the count for the active screening value, e.g. screening 1 with
		// acceptcount 5 shows the accepted title followed by (5).
		if (!StringUtils.isNullOrEmpty(result.recommendanswercount)) {
			
			
			//在“全部答案（1）” 这里的数值 是根据答案的类型设置的。
			
			if ("0".equals(screening)) {
				tv_myanswer_allanswer.setText("全部回答 (" + result.askcount + ")");
			} else if ("1".equals(screening)) {
				tv_myanswer_allanswer.setText("采纳答案 (" + result.acceptcount + ")");
			} else if ("2".equals(screening)) {
				tv_myanswer_allanswer.setText("推荐答案 (" + result.recommendanswercount + ")");
			}

			tv_myanswer_screening.setText("筛选");

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 110 with RESULT_OK reloads page 1 of the open list, and isSetting
		// defaults to true when the extra is absent. Other codes, such as 111 to 113 from the
		// detail screens, fall through with no action.
		if (data != null) {
			if (requestCode == 110) {
				if (resultCode == RESULT_OK) {
					boolean isSetting = data.getBooleanExtra("isSetting", true);
					if (isSetting) {
						page_unsolve = 1;

						new UnSolveQuestionAsync().execute();// 待解决问题的列表
						typeChangeAnim(0, 0);
					}
				}
			}
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		// With isbacktohome set, returns to MainActivity with the clear-top, single-top and
		// new-task flags and switchId 100 instead of finishing.
		if (isBackToHome) {
			Intent openintent = new Intent(mContext, MainActivity.class);

			openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			openintent.putExtra("switchId", 100);
			startActivity(openintent);
		} else {
			finish();
		}

	}

	/**
	 * Returns whole days from yes to now, truncated: 25 hours gives 1 and 23 hours gives 0. An
	 * unparsable yes gives 0, and a yes in the future gives 0 or a negative count. Now is
	 * formatted and parsed back with the same pattern, which drops its milliseconds.
	 */
	private static long initDay(String yes) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = new Date(System.currentTimeMillis());
		String now = sdf.format(date);
		long l = 0;

		try {
			Date d_now = sdf.parse(now);
			Date d_yes = sdf.parse(yes);
			long diff = d_now.getTime() - d_yes.getTime();// 这样得到的差值是毫秒级别
			long days = diff / (1000 * 60 * 60 * 24);

			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60))
					/ (1000 * 60);
			l = days;
		} catch (ParseException e) {
			l = 0;
		}
		return l;
	}

	/**
	 * Rows of the open list; getItemView reads the activity's list field, which is the same object
	 * passed to this constructor.
	 */
	class UnSolveAdapter extends BaseListAdapter<UnSolveQuestion> {
		public UnSolveAdapter(Context context, List<UnSolveQuestion> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			// Child views are inflated and cached only for a new row. Recycled rows reuse the
			// holder in their tag, so each field below is set on every branch to overwrite old
			// values.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.housequestion_item1,
						null);
				holder.tv_ask = (TextView) convertView.findViewById(R.id.tv_ask);
				holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
				holder.tv_answercount = (TextView) convertView
						.findViewById(R.id.tv_answercount);
				holder.iv_tag = (ImageView) convertView
						.findViewById(R.id.iv_tag);
				holder.iv_answercount = (ImageView) convertView
						.findViewById(R.id.iv_answercount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final UnSolveQuestion unslove = list.get(position);
			if (unslove != null) {

				if (!StringUtils.isNullOrEmpty(unslove.title)) {

					// An empty or 0 reward shows the plain title; otherwise the reward span is
					// built.
					if (StringUtils.isNullOrEmpty(unslove.xuanshang)
							|| "0".equals(unslove.xuanshang)) {

						holder.tv_ask.setText(unslove.title);

					} else {
						// The text is 1 followed by the trimmed reward amount. The ImageSpan over
						// index 0 to 1 draws the reward icon for that first character, and the
						// gold colour covers the amount. The title is appended after the spans are
						// set, so it takes neither: reward 50 with title T shows the icon, a gold
						// 50, then T.
						SpannableStringBuilder spanText = new SpannableStringBuilder();
						spanText.append("1" + unslove.xuanshang.trim());
						Drawable d = mContext.getResources().getDrawable(
								R.drawable.iv_reward);
						d.setBounds(0, 0, d.getIntrinsicWidth(),
								d.getIntrinsicHeight());
						spanText.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0,
								1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gold_yellow)), 1, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						spanText.append(" " + unslove.title);
						// Clearing first keeps text from a recycled row from coming before the
						// appended span.
						holder.tv_ask.setText("");
						holder.tv_ask.append(spanText);
					}
				} else {
					holder.tv_ask.setText("");
				}
				if (!StringUtils.isNullOrEmpty(unslove.tags)) {
					holder.iv_tag.setVisibility(View.VISIBLE);
					
					String tag = "";
					// Shows at most the first three comma-separated tags, each followed by two
					// spaces, e.g. a,b,c,d shows a, b and c each followed by two spaces.
					String[] newstr = new String(unslove.tags.toString()).split(",");
					for (int i = 0; i < (newstr.length > 3 ? 3 : newstr.length); i++) {
						tag = tag + newstr[i] + "  ";
						holder.tv_tag.setText(tag);
					}
				} else {
					holder.iv_tag.setVisibility(View.GONE);
					holder.tv_tag.setText("");
				}
				if (!StringUtils.isNullOrEmpty(unslove.answercount)) {
					holder.tv_answercount.setText(unslove.answercount);
				} else {
					holder.tv_answercount.setText("");
				}
				convertView.setBackgroundResource(R.drawable.shape_middle);
				// Opens the detail screen for this row's askid with request code 111.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String askid = unslove.askid.toString();
						Intent intentid = new Intent();
						intentid.setClass(mContext,
								HouseQuestionDetailActivity.class);
						intentid.putExtra("askid", askid);
						startActivityForResult(intentid, 111);

					}
				});

			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_ask, tv_tag, tv_answercount;

			private ImageView iv_tag, iv_answercount;
		}

	}

	/**
	 * Reward rows follow the same layout rules as UnSolveAdapter. They read the current listreward
	 * field, so they follow the list object swapped in by page 1 loads.
	 */
	class RewardAdapter extends BaseListAdapter<RewardQuestion> {
		public RewardAdapter(Context context, List<RewardQuestion> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.housequestion_item2,
						null);

				holder.tv_reward = (TextView) convertView
						.findViewById(R.id.tv_reward);
				holder.tv_ask = (TextView) convertView.findViewById(R.id.tv_ask);
				holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
				holder.tv_answercount = (TextView) convertView
						.findViewById(R.id.tv_answercount);

				holder.iv_reward = (ImageView) findViewById(R.id.iv_reward);
				holder.iv_tag = (ImageView) convertView
						.findViewById(R.id.iv_tag);
				holder.iv_answercount = (ImageView) convertView
						.findViewById(R.id.iv_answercount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RewardQuestion reward = listreward.get(position);
			if (reward != null) {
				if (!StringUtils.isNullOrEmpty(reward.title)) {

					if (StringUtils.isNullOrEmpty(reward.xuanshang)
							|| "0".equals(reward.xuanshang)) {

						holder.tv_ask.setText(reward.title);

					} else {
						SpannableStringBuilder spanText = new SpannableStringBuilder();
						spanText.append("1" + reward.xuanshang.trim());
						Drawable d = mContext.getResources().getDrawable(
								R.drawable.iv_reward);
						d.setBounds(0, 0, d.getIntrinsicWidth(),
								d.getIntrinsicHeight());
						spanText.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0,
								1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gold_yellow)), 1, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						spanText.append(" " + reward.title);
						holder.tv_ask.setText("");
						holder.tv_ask.append(spanText);
					}
				} else {
					holder.tv_ask.setText("");
				}
				if (!StringUtils.isNullOrEmpty(reward.tags)) {
					holder.iv_tag.setVisibility(View.VISIBLE);
					String tag = "";
					String[] newstr = new String(reward.tags.toString()).split(",");
					for (int i = 0; i < (newstr.length > 3 ? 3 : newstr.length); i++) {
						tag = tag + newstr[i] + "  ";
						holder.tv_tag.setText(tag);
					}
				} else {
					holder.iv_tag.setVisibility(View.GONE);
					holder.tv_tag.setText("");
				}
				if (!StringUtils.isNullOrEmpty(reward.answercount)) {
					holder.tv_answercount.setText(reward.answercount);
				} else {
					holder.tv_answercount.setText("");
				}
				convertView.setBackgroundResource(R.drawable.shape_middle);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String askid = reward.askid.toString();
						Intent intentid = new Intent();
						intentid.setClass(mContext,
								HouseQuestionDetailActivity.class);
						intentid.putExtra("askid", askid);
						// Opens the detail screen for this row's askid with request code 112.
						startActivityForResult(intentid, 112);

					}
				});

			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_reward, tv_ask, tv_tag, tv_answercount;

			private ImageView iv_reward, iv_tag, iv_answercount;
		}

	}

	/**
	 * Rows of the answers list, with an accepted icon or a recommended icon in front of the answer
	 * text.
	 */
	class MyAnswerAdapter extends BaseListAdapter<MyAnswerQuestion> {
		public MyAnswerAdapter(Context context, List<MyAnswerQuestion> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.housequestion_item3,
						null);

				holder.tv_ask = (TextView) convertView.findViewById(R.id.tv_ask);
				holder.tv_answercontent = (TextView) convertView
						.findViewById(R.id.tv_answercontent);
				holder.tv_answerdate = (TextView) convertView
						.findViewById(R.id.tv_answerdate);
				holder.tv_answercount = (TextView) convertView
						.findViewById(R.id.tv_answercount);

				holder.iv_answercount = (ImageView) convertView
						.findViewById(R.id.iv_answercount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MyAnswerQuestion myanswer = listmyanswer.get(position);
			if (myanswer != null) {

				if (!StringUtils.isNullOrEmpty(myanswer.answercontent)) {

					// best 1 gives the accepted icon and takes precedence over answerstate 2,
					// which gives the recommended icon. Any other combination, including both
					// fields empty, shows the plain answer text.
					if (!StringUtils.isNullOrEmpty(myanswer.best)
							&& !StringUtils.isNullOrEmpty(myanswer.answerstate)) {

						if ("1".equals(myanswer.best)) {

							SpannableStringBuilder spanText = new SpannableStringBuilder();
							// As in the other adapters, the ImageSpan over the first character
							// draws the icon, and the answer text is appended after it.
							spanText.append("1");
							Drawable d = mContext.getResources().getDrawable(R.drawable.ask_myanswer_caina);
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
							
							ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
							spanText.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							spanText.setSpan(new ForegroundColorSpan(mContext
									.getResources().getColor(R.color.gold_yellow)), 1, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							spanText.append(" " + myanswer.answercontent);
							holder.tv_answercontent.setText("");
							holder.tv_answercontent.append(spanText);

						} else if ("2".equals(myanswer.answerstate)) {

							SpannableStringBuilder spanText = new SpannableStringBuilder();
							spanText.append("1");
							Drawable d = mContext.getResources().getDrawable(
									R.drawable.ask_myanswer_tuijian);
							d.setBounds(0, 0, d.getIntrinsicWidth(),
									d.getIntrinsicHeight());
							spanText.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0,
									1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gold_yellow)), 1, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							spanText.append(" " + myanswer.answercontent);
							holder.tv_answercontent.setText("");
							holder.tv_answercontent.append(spanText);
						} else {
							holder.tv_answercontent.setText(myanswer.answercontent);
						}

					} else if (StringUtils.isNullOrEmpty(myanswer.best)
							&& !StringUtils.isNullOrEmpty(myanswer.answerstate)) {

						if ("2".equals(myanswer.answerstate)) {
							SpannableStringBuilder spanText = new SpannableStringBuilder();
							spanText.append("1");
							Drawable d = mContext.getResources().getDrawable(
									R.drawable.ask_myanswer_tuijian);
							d.setBounds(0, 0, d.getIntrinsicWidth(),
									d.getIntrinsicHeight());
							spanText.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0,
									1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gold_yellow)), 1, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							
							spanText.append(" " + myanswer.answercontent);
							holder.tv_answercontent.setText("");
							holder.tv_answercontent.append(spanText);
						} else {
							holder.tv_answercontent.setText(myanswer.answercontent);
						}

					} else if (!StringUtils.isNullOrEmpty(myanswer.best)
							&& StringUtils.isNullOrEmpty(myanswer.answerstate)) {

						if ("1".equals(myanswer.best)) {

							SpannableStringBuilder spanText = new SpannableStringBuilder();
							spanText.append("1");
							Drawable d = mContext.getResources().getDrawable(R.drawable.ask_myanswer_caina);
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
							spanText.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, 1,
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gold_yellow)), 1, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							spanText.append(" " + myanswer.answercontent);
							holder.tv_answercontent.setText("");
							holder.tv_answercontent.append(spanText);

						} else {
							holder.tv_answercontent.setText(myanswer.answercontent);
						}

					} else {
						holder.tv_answercontent.setText(myanswer.answercontent);
					}
				} else {
					holder.tv_answercontent.setText("");
				}
				if (!StringUtils.isNullOrEmpty(myanswer.title)) {
					holder.tv_ask.setText(myanswer.title);
				} else {
					holder.tv_ask.setText("");
				}
				if (!StringUtils.isNullOrEmpty(myanswer.answerdate)) {
					holder.tv_answerdate.setText(myanswer.answerdate);
				} else {
					holder.tv_answerdate.setText("");
				}
				if (!StringUtils.isNullOrEmpty(myanswer.answercount)) {
					holder.tv_answercount.setText(myanswer.answercount);
				} else {
					holder.tv_answercount.setText("");
				}

				convertView.setBackgroundResource(R.drawable.shape_middle);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String askid = myanswer.askid.toString();
						Intent intentid = new Intent();
						intentid.setClass(mContext,
								HouseQuestionDetailActivity.class);
						intentid.putExtra("askid", askid);
						// Opens the detail screen for this row's askid with request code 113.
						startActivityForResult(intentid, 113);

					}
				});

			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_ask, tv_answercontent, tv_answerdate, tv_answercount;

			private ImageView iv_answercount;
		}

	}

	/**
	 * Loads one page of open questions; any exception in doInBackground leaves the result null,
	 * which onPostExecute treats as a failure.
	 */
	class UnSolveQuestionAsync extends
			AsyncTask<Void, Void, QueryResult3<UnSolveQuestion>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the blocking dialog only when isloading is true, no dialog is already showing
			// and the activity is not finishing.
			if (isloading) {
				if ((dialog == null || !dialog.isShowing())
						&& !isFinishing()) {
					dialog = Utils
							.showProcessDialog(mContext, "正在加载...");
				}
			}
		}

		@Override
		protected QueryResult3<UnSolveQuestion> doInBackground(Void... params) {
			QueryResult3<UnSolveQuestion> queryResult = null;
			Map<String, String> map = new HashMap<String, String>();
			try {

				map.put("messagename", "GetHousesInfo");

				map.put("city", mApp.getUserInfo().city);

				map.put("optId", mApp.getUserInfo().agentid);
				map.put("page", page_unsolve + "");
				map.put("pagesize", pagesize + "");
				
				// type is 1 for users whose ebstatus is 1 and 2 for all others.
				if ("1".equals(mApp.getUserInfo().ebstatus)) {
					map.put("type", mApp.getUserInfo().ebstatus);
				} else {
					map.put("type", "2");
				}
				Map<String, Boolean> node = new HashMap<String, Boolean>();
				node.put("allcount", true);
				queryResult = AgentApi.getQueryResultByPullXmlByYxd1(map, "ask",
						UnSolveQuestion.class, node);//获取问答首页的数据
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult3<UnSolveQuestion> result) {
			super.onPostExecute(result);
			// Ends the pull-to-refresh indicator and dismisses the dialog whatever the outcome.
			lv_unsolve.onRefreshComplete();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			if (result != null) {
				isloading = true;
				// Any successful load switches the screen to the open tab and moves the underline
				// to its slot.
				typeChangeAnim(0, 0);
				ll_unsolve.setVisibility(View.VISIBLE);//待解决的显示
				
				ll_reward.setVisibility(View.GONE);//悬赏问题的列表隐藏
				ll_err_unsolve.setVisibility(View.GONE);//重试button隐藏
				
				ArrayList<UnSolveQuestion> questionList = (ArrayList<UnSolveQuestion>) result.getList();//解决的问题列表

				if (questionList.size() > 0) {//当前页数的问题列表个数

					// Fewer than 20 rows means the last page: rows are merged, the footer is
					// removed and page_unsolve stays as it is. 20 or more rows keep the footer and
					// advance page_unsolve, so 20 rows on page 1 set page 2 for the next footer
					// click.
					if (questionList.size() < 20) {//小于每页的问题上限20

						pb_loading.setVisibility(View.GONE);

						// Page 1 replaces the contents: the list is cleared, then filled with the
						// list_add rows, then the new rows.
						if (page_unsolve == 1) {
							list.clear();//如果取出的数据是第一页，则清空老数据
							list.addAll(list_add);
							list.addAll(questionList);
						} else {
							list.addAll(questionList);//将后面的数据添加进来。
						}

						adapter.update(list);//更新数据

						lv_unsolve.removeFooterView(footView);//删除列表尾部的‘点击加载更多’
						

					} else {//取到数据等于每页的上限的时候

						tv_more.setText("点击加载更多");//下方继续显示一个点击加载更多

						pb_loading.setVisibility(View.GONE);
						if (page_unsolve == 1) {
							list.clear();
							list.addAll(list_add);
							list.addAll(questionList);
						} else {
							list.addAll(questionList);
						}
						adapter.update(list);
						page_unsolve++;
						// Added only when no footer is present, so repeated full pages do not
						// stack footers.
						if (lv_unsolve.getFooterViewsCount() < 1) 
							lv_unsolve.addFooterView(footView);//列表尾部显示点击加载更多
					}
					

				} 
				else {

					// An empty page 1 shows the no-data text; an empty later page just drops the
					// footer.
					if (page_unsolve == 1) {
						ll_unsolve.setVisibility(View.VISIBLE);
						tv_nodata_unsolve.setVisibility(View.VISIBLE);
						ll_err_unsolve.setVisibility(View.GONE);
					} else {

						pb_loading.setVisibility(View.GONE);
						lv_unsolve.removeFooterView(footView);
					}
				}
			} else {
				// A failed page 1 shows the retry view; a failed later page turns the footer into
				// a retry prompt without changing the page counter.
				if (1 == page_unsolve) {
					ll_err_unsolve.setVisibility(View.VISIBLE);
					ll_unsolve.setVisibility(View.VISIBLE);
					tv_nodata_unsolve.setVisibility(View.GONE);

					ll_reward.setVisibility(View.GONE);
					ll_myanswer.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}

			}
		}

	}

	class RewardQuestionAsync extends
			AsyncTask<Void, Void, QueryResult3<RewardQuestion>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isloading) {
				if ((dialog == null || !dialog.isShowing())
						&& !isFinishing()) {
					dialog = Utils
							.showProcessDialog(mContext, "正在加载...");
				}
			}
		}

		@Override
		protected QueryResult3<RewardQuestion> doInBackground(Void... params) {
			QueryResult3<RewardQuestion> queryResult = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Reward requests send the city under cityname and the page size under top.
				map.put("messagename", "GetLateStask");
				map.put("cityname", mApp.getUserInfo().city);
				map.put("state", "0");
				map.put("source", "3");
				map.put("sort", "3");
				map.put("page", page_reward + "");
				map.put("top", pagesize + "");
				Map<String, Boolean> node = new HashMap<String, Boolean>();
				node.put("askcount", true);

				queryResult = AgentApi.getQueryResultByPullXmlByYxd1(map,
						"ask", RewardQuestion.class, node);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult3<RewardQuestion> result) {
			super.onPostExecute(result);
			lv_reward.onRefreshComplete();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				isloading = true;
				typeChangeAnim(1, 1);

				ll_reward.setVisibility(View.VISIBLE);
				ll_unsolve.setVisibility(View.GONE);
				ll_err_reward.setVisibility(View.GONE);

				ArrayList<RewardQuestion> questionList = (ArrayList<RewardQuestion>) result.getList();

				if (questionList.size() > 0) {

					if (questionList.size() < 20) {

						pb_loading2.setVisibility(View.GONE);

						// Page 1 swaps listreward for the returned list object instead of copying
						// into it, and adapterreward.update receives that new list; later pages
						// append to it.
						if (page_reward == 1) {
							listreward.clear();
							listreward = questionList;
						} else {
							listreward.addAll(questionList);
						}

						adapterreward.update(listreward);

						// A short page ends paging by removing footView2.
						lv_reward.removeFooterView(footView2);

					} else {

						tv_more2.setText("点击加载更多");

						pb_loading2.setVisibility(View.GONE);
						if (page_reward == 1) {
							listreward.clear();
							listreward = questionList;
						} else {
							listreward.addAll(questionList);
						}
						adapterreward.update(listreward);
						page_reward++;
						if (lv_reward.getFooterViewsCount() < 1)
							lv_reward.addFooterView(footView2);
					}

				} else {

					if (page_reward == 1) {
						ll_reward.setVisibility(View.VISIBLE);

						tv_nodata_reward.setVisibility(View.VISIBLE);
						ll_err_reward.setVisibility(View.GONE);
					} else {
						pb_loading2.setVisibility(View.GONE);
						lv_reward.removeFooterView(footView2);
					}

				}
				// Any non-null result, even an empty one, stops the tab from fetching on tap; a
				// failed page 1 turns that back on below.
				firstclick_reward = false;
			} else {
				if (page_reward == 1) {
					firstclick_reward = true;

					ll_reward.setVisibility(View.VISIBLE);
					ll_err_reward.setVisibility(View.VISIBLE);
					tv_nodata_reward.setVisibility(View.GONE);

					ll_unsolve.setVisibility(View.GONE);
					ll_myanswer.setVisibility(View.GONE);
				} else {
					tv_more2.setText("加载失败，点击重试");
					pb_loading2.setVisibility(View.GONE);
				}

			}

		}

	}

	/**
	 * Loads one page of this user's answers, filtered by screening.
	 */
	class MyAnswerQuestionAsync extends
			AsyncTask<Void, Void, QueryResult3<MyAnswerQuestion>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isloading) {
				if ((dialog == null || !dialog.isShowing())
						&& !isFinishing()) {
					dialog = Utils
							.showProcessDialog(mContext, "正在加载...");
				}
			}
		}

		@Override
		protected QueryResult3<MyAnswerQuestion> doInBackground(Void... params) {
			QueryResult3<MyAnswerQuestion> queryResult = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "GetUserAsk"); 

				map.put("userid", mApp.getUserInfo().userid);
				
				map.put("asktype","2");
				
				map.put("pageindex", page_myanswer + "");
				map.put("pagesize", pagesize + "");
				map.put("source", "3");

				// screening values 0, 1 and 2 become accept -1, 1 and 2.
				if ("0".equals(screening)) {
					 map.put("accept", "-1");
				} else if ("1".equals(screening)) {
					 map.put("accept", "1");
				} else if ("2".equals(screening)) {
					 map.put("accept", "2");
				}
				
				// The node names flagged here are the result fields setOtherData reads: askcount,
				// acceptcount, classname and recommendanswercount.
				Map<String, Boolean> node = new HashMap<String, Boolean>();
				node.put("askcount", true);
				node.put("acceptcount", true);
				node.put("classname", true);
				node.put("recommendanswercount", true);

				queryResult = AgentApi.getQueryResultByPullXmlByYxd1(map, "ask",
						MyAnswerQuestion.class, node);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult3<MyAnswerQuestion> result) {
			super.onPostExecute(result);
			lv_myanswer.onRefreshComplete();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				isloading = true;
				typeChangeAnim(2, 2);

				// The summary header belongs only to the all-answers view. For screening 0 it is
				// removed and then added back so it never appears twice; for the other filters it
				// is only removed.
				if ("0".equals(screening)) {
					lv_myanswer.removeHeaderView(layout_header_three);
					lv_myanswer.addHeaderView(layout_header_three);
				} else if ("1".equals(screening)) {
					lv_myanswer.removeHeaderView(layout_header_three);
				} else if ("2".equals(screening)) {
					lv_myanswer.removeHeaderView(layout_header_three);
				}

				ll_myanswer.setVisibility(View.VISIBLE);
				ll_mytext_add.setVisibility(View.VISIBLE);
				rl_myanswer_allanswer.setVisibility(View.VISIBLE);
				
				tv_nodata_myanswer.setVisibility(View.GONE);
				ll_err_myanswer.setVisibility(View.GONE);
				// Every successful response refreshes the summary text and the filter label before
				// the rows are merged.
				setOtherData(result);

				ll_reward.setVisibility(View.GONE);
				ll_unsolve.setVisibility(View.GONE);

				ArrayList<MyAnswerQuestion> questionList = new ArrayList<MyAnswerQuestion>();
				questionList = (ArrayList<MyAnswerQuestion>) result.getList();

				// Unlike the other tabs, any non-empty page advances page_myanswer and keeps the
				// footer, and only an empty page removes it. For example, 7 rows on page 1 still
				// set page 2 and leave the footer in place.
				if (questionList.size() > 0) {
					tv_more3.setText("点击加载更多");
					pb_loading3.setVisibility(View.GONE);
					// Page 1 swaps listmyanswer for the returned list, as the reward task does.
					if (page_myanswer == 1) {
						listmyanswer.clear();
						listmyanswer = questionList;
					} else {
						listmyanswer.addAll(questionList);
					}

					adaptermyanswer.update(listmyanswer);
					page_myanswer++;

					if (lv_myanswer.getFooterViewsCount() < 1)
						lv_myanswer.addFooterView(footView3);

				} else {

					// An empty page 1 clears the rows and shows the no-data text.
					if (page_myanswer == 1) {
						listmyanswer.clear();
						ll_myanswer.setVisibility(View.VISIBLE);
						tv_nodata_myanswer.setVisibility(View.VISIBLE);
						ll_err_myanswer.setVisibility(View.GONE);
					}
					pb_loading3.setVisibility(View.GONE);
					lv_myanswer.removeFooterView(footView3);

				}
				firstclick_myanswer = false;
			} else {

				// A failed page 1 clears the rows and turns fetching on tab tap back on. It hides
				// the summary, filter bar and footer, leaving the retry view.
				if (page_myanswer == 1) {
					listmyanswer.clear();
					firstclick_myanswer = true;
					ll_myanswer.setVisibility(View.VISIBLE);
					ll_err_myanswer.setVisibility(View.VISIBLE);
					tv_nodata_myanswer.setVisibility(View.GONE);

					ll_unsolve.setVisibility(View.GONE);
					ll_reward.setVisibility(View.GONE);
					ll_mytext_add.setVisibility(View.GONE);
					rl_myanswer_allanswer.setVisibility(View.GONE);
					pb_loading3.setVisibility(View.GONE);
					lv_myanswer.removeFooterView(footView3);
				} else {
					tv_more3.setText("加载失败，点击重试");
					pb_loading3.setVisibility(View.GONE);
				}

			}

		}

	}
	  
	/**
	 * Fetches the ad pictures; each returned entity supplies a picurl and a url.
	 */
	class GuangGaoAsync extends//取广告
			AsyncTask<Void, Void, QueryResult<UnSolveQuestion>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the same isloading gate as the list tasks.
			if (isloading) {
				if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
		}

		@Override
		protected QueryResult<UnSolveQuestion> doInBackground(Void... params) {
			QueryResult<UnSolveQuestion> queryResult = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "TemporaryPicture");
	
				
				
				queryResult = AgentApi.getQueryResultByPullXml(map,
						"picture", UnSolveQuestion.class);
				
			} catch (Exception e) {
	
				e.printStackTrace();
			}
	
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<UnSolveQuestion> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			if (result != null) {
				ll_ad_add.setVisibility(View.VISIBLE);//广告图片大的父布局
				ArrayList<UnSolveQuestion> listad = (ArrayList<UnSolveQuestion>) result
						.getList();
				
				// Entries are appended to picUrl and redirect in one loop, which keeps their
				// indexes aligned.
				for(UnSolveQuestion entity:listad){
					picUrl.add(entity.picurl);
					redirect.add(entity.url);
				}
				
				// With at least one picture, one indicator dot is built per picture and the
				// gallery gets a new adapter over picUrl. With no pictures, or on failure, the
				// children of the ad container are removed.
				if(picUrl.size() > 0){
					
					initImgNum(picUrl.size());
					iv_home_ad.setVisibility(View.VISIBLE);
					adAdapter = new GalleryAdapter(mContext, picUrl);
					iv_home_ad.setAdapter(adAdapter);
				}else{
					ll_ad_add.removeAllViews();
				}		
				
			} else
				ll_ad_add.removeAllViews();

		}

	}
	/**
	 * 广告适配器
	 */
	class GalleryAdapter extends BaseListAdapter<String> {

		public GalleryAdapter(Context context, List<String> values) {
			super(context, values);
		}

		/**
		 * Recycles the row view through its holder, then passes the picture URL at position and
		 * the image view to LoaderImageExpandUtil.displayImage.
		 */
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pic, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_big);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LoaderImageExpandUtil.displayImage(mValues.get(position), holder.iv);

			return convertView;

		}

		class ViewHolder {
			ImageView iv;

		}

	}
	
	  /**
	   * Orders strings by their int value, so 10 comes after 9, where String order would put it
	   * first. If either string is not an int, the exception is swallowed and 0 is returned, so
	   * the pair counts as equal.
	   */
	  class IDComparator implements Comparator<String> {  

	        @Override  
	          
	        public int compare(String o1, String o2) {  
	              
	            int i = 0;  
	              
	            //比较两个字符串的大小，等于返回0，小于返回负数，大于返回正数  
	              
	            try {  
	                if (Integer.parseInt(o1) > Integer.parseInt(o2)) {  
	                      
	                    i = 1;   
	                      
	                } else if (Integer.parseInt(o1) < Integer.parseInt(o2)) {  
	                      
	                    i = -1;  
	                }  
	            } catch (Exception e) {  
	            }  
	              
	            return i;  
	        }  
	    }  
}
