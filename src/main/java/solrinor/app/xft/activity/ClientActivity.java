/*
 * Shows the agent's customers in a pull-to-refresh list with swipe menus, grouped by month. Three
 * filters narrow the list: a status picked from a grid popup, a project picked from a list popup,
 * and a keyword box. Each filter change resets mCurrentPage to 1 and calls searchClient, which
 * cancels any running AsyGetClient and starts a new one. Its onPostExecute replaces or appends
 * list_buyerinfo, regroups it with getData and pushes the groups into the category adapter. The
 * header button and the swipe menu first run SearchSignAsy to check the agent's status, then open
 * a report screen or start AsyGetRecommand. onResume resets every filter and reloads the list and
 * the project names, so buystate, tid and keywords are rebuilt on each return.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.ClientCategoryAdapter;
import solrinor.app.xft.adapter.ClientDragAdapter;
import solrinor.app.xft.adapter.ClientLoupanAdapte;
import solrinor.app.xft.entity.BaobeiInfo;
import solrinor.app.xft.entity.BaseBean;
import solrinor.app.xft.entity.BuyerInfo;
import solrinor.app.xft.entity.ChannelItem;
import solrinor.app.xft.entity.ClientCategory;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.entity.SelectProjectInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.ChoiceDialog;
import solrinor.app.xft.view.SignDialog;
import solrinor.app.xft.view.SwipeMenu;
import solrinor.app.xft.view.SwipeMenuCreator;
import solrinor.app.xft.view.SwipeMenuItem;
import solrinor.app.xft.view.SwipeMenuListView;

/*
 * 客户列表
 */
public class ClientActivity extends BaseActivity {

	/**
	 * Single popup shared by the status and project pickers. initWindow replaces it each time a
	 * picker opens, and onPause dismisses whichever one is current.
	 */
	private PopupWindow window;

	private TextView tv_message_not_one;
	private ImageView iv_message_not_one, iv_clientdelete;
	/**
	 * Both views live inside the footer view more and are found in initView, not in the activity
	 * layout.
	 */
	private TextView tv_last_item, loadMoreButton;
	private LinearLayout ll_message_loading,ll_clientlist_loupan, ll_clientlist_state;
	private SwipeMenuListView lv_customer;// 客户列表
	private GridView gv_client_clientstate;
	private TextView tv_client_list_loupanname, tv_client_list_state;
	private ClientCategoryAdapter adapter;// 列表分类布局适配器
	private ClientLoupanAdapte cloupanAdapte;// 所属楼盘适配器
	private EditText et_keyword;// 关键字搜索
	/**
	 * more is the list footer inflated in initView. Item clicks on it are ignored, and the load
	 * tasks remove and re-add it after each result.
	 */
	private View more, client_list_view;// 加载动画

	/**
	 * One-based page number sent as the page parameter. Filter changes, refreshes and resumes
	 * reset it to 1; the scroll listener increments it before asking for the next page.
	 */
	private int mCurrentPage = 1;// 当前页数
	private boolean isLoading = false;// 判断是否加载
	/**
	 * Rows per request. A response holding exactly this many rows is taken to mean another page
	 * may follow.
	 */
	private int pagesize = 20;
	/**
	 * Set only after a full page arrives. The scroll listener clears it before requesting the next
	 * page, so one idle scroll at the bottom triggers one request.
	 */
	private boolean page = false;
	/**
	 * Set in onResume just before the keyword box is cleared. The text watcher then consumes that
	 * one programmatic change instead of starting a second search, because onResume runs its own
	 * searchClient.
	 */
	private boolean isfirst = false;// 用于判断页面的初始刷新
	private boolean isReload = false;
	private ListView lv_client_clientloupan;
	/**
	 * Rows of every page loaded so far. It is cleared on page 1, on a refresh and on a filter
	 * pick, and getData regroups it after every change.
	 */
	private List<BuyerInfo> list_buyerinfo = new ArrayList<BuyerInfo>();
	// 请求数据参数
	private String buystate = null;// 客户状态
	/**
	 * Empty means all projects. The project popup maps its "-1" entry back to empty.
	 */
	private String tid = "";// 楼盘id
	/**
	 * Rebuilt by getData after each load; it becomes null when getData receives no rows.
	 */
	private ArrayList<ClientCategory> listCategory = new ArrayList<ClientCategory>();// 分类列表
	/**
	 * Status grid entries in display order, built once in initData.
	 */
	private ArrayList<ChannelItem> typeChannelList = new ArrayList<ChannelItem>();
	/**
	 * Project list for the popup. AsyGetLouPanName always places a 全部 entry with TID "-1" first.
	 */
	private List<SelectProjectInfo> loupanNmae = new ArrayList<SelectProjectInfo>();// 所属楼盘
	/**
	 * Project id sent by AsyGetRecommand; SearchSignAsy type 2 copies it from the swiped row.
	 */
	private String mLouPanID;
	/**
	 * Name and phone sent by AsyGetRecommand. The phone is set in the swipe handler and the name
	 * in SearchSignAsy type 2.
	 */
	private String mClientName, mClientPhone;
	/**
	 * At most one status check is kept; each trigger cancels the previous task before starting a
	 * new one.
	 */
	private SearchSignAsy searchSignAsy;
	/**
	 * Value read from the ClientActivity preference "flag". Null or empty means the guide overlay
	 * has not been shown yet.
	 */
	private String oldversion = "";
	/**
	 * Reads the cached per-seller checkUser value for the re-report swipe action.
	 */
	private ShareUtils shareUtils = new ShareUtils(mContext);
	private Dialog mMengCengDialog;
	private ImageView iv_mengban;
	/**
	 * Cached checkUser value. Empty shows a toast, "-1" opens the person/company choice, and
	 * anything else goes on to the status check.
	 */
	private String result;
	/**
	 * Read in onResume from the per-seller cached city name, falling back to the user's own city;
	 * AsyGetLouPanName sends it.
	 */
	private String city; //当前的城市
	private ShareUtils mShareUtils;

	/**
	 * Builds the screen in this order: layout and title, views, header button, status entries,
	 * listeners. initView must run before registerListener because the listeners attach to the
	 * views it finds. initData must run before onResume because onResume calls
	 * clientDragaDapter.setmSelectedState. On a first launch a full-screen guide overlay is shown
	 * once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBar(false);
		setView(R.layout.xft_client_list, 4);
		setTitle("返回", "我的客户", "");

		Analytics.showPageView(SolvivoConstants.GA_PREFIX+"-A-客户列表页");// 统计分析

		setActivityType((byte) 0);

		initView();
		// Header right button; its click is handled in registerListener.
		setRight1("报备", 0);
		initData();
		registerListener();
		mShareUtils = new ShareUtils(mContext);
		// The overlay appears only while the stored flag is null or empty. The flag is written
		// before show, so the overlay appears on one launch only, even if onPause dismisses it at
		// once.
		try {
			oldversion = mContext.getSharedPreferences("ClientActivity",MODE_PRIVATE).getString("flag", null);
			if (StringUtils.isNullOrEmpty(oldversion)) {
				mMengCengDialog = new Dialog(this, R.style.Dialog_Fullscreen);
				mMengCengDialog.setContentView(R.layout.xft_housedetail_dialogskin);
				 iv_mengban = (ImageView)mMengCengDialog.findViewById(R.id.iv_mengban);
				iv_mengban.setBackgroundDrawable(getResources().getDrawable(R.drawable.xft_client_newbaobei));
				 iv_mengban.setVisibility(View.VISIBLE);
				RelativeLayout iv = (RelativeLayout)mMengCengDialog.findViewById(R.id.ivNavigater_clickable);
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 mMengCengDialog.dismiss();
					}
				});

				mContext.getSharedPreferences("ClientActivity",MODE_PRIVATE).edit().putString("flag", "flag").commit();
				
				mMengCengDialog.show();
			}
		} catch (Exception e) {

			// Any failure while reading preferences or building the overlay only skips the
			// overlay; the list still loads.
			e.printStackTrace();
		}
	}

	/**
	 * Builds the ten status entries. Display order differs from the first constructor argument,
	 * which is the id the grid click handler switches on; for example, 已报备 has id 9 but is added
	 * second. buystate is still null here, so the adapter starts with 全  部 selected.
	 */
	private void initData() {
		ChannelItem cItem0 = new ChannelItem(1, "全  部", 1, 1);
		// Entry 已确客 has id 2. The grid handler sends it as 已带看, and AsyGetClient maps 已带看 back to
		// 已确客 for the label.
		ChannelItem cItem2 = new ChannelItem(2, "已确客", 3, 1);
		ChannelItem cItem3 = new ChannelItem(3, "已认筹", 4, 1);
		ChannelItem cItem7 = new ChannelItem(4, "已失效", 9, 1);
		ChannelItem cItem4 = new ChannelItem(5, "已成交", 5, 1);
		ChannelItem cItem8 = new ChannelItem(6, "已退款", 10, 1);
		ChannelItem cItem6 = new ChannelItem(7, "结佣中", 8, 1);
		ChannelItem cItem5 = new ChannelItem(8, "已结佣", 7, 1);
		ChannelItem cItem1 = new ChannelItem(9, "已报备", 2, 1);
		ChannelItem cItem9 = new ChannelItem(10, "已回款", 6, 1);

		
		typeChannelList.add(cItem0);
		typeChannelList.add(cItem1);
		typeChannelList.add(cItem2);
		typeChannelList.add(cItem3);
		typeChannelList.add(cItem4);
		typeChannelList.add(cItem9);
		typeChannelList.add(cItem6);
		typeChannelList.add(cItem5);
		typeChannelList.add(cItem7);
		typeChannelList.add(cItem8);


		if (StringUtils.isNullOrEmpty(buystate)) {
			clientDragaDapter = new ClientDragAdapter(mContext, typeChannelList, "全  部");
		} else {
			clientDragaDapter = new ClientDragAdapter(mContext, typeChannelList, buystate);
		}

	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {

		// Only a user whose ishavenewhousepower is the string "true" can start a report. Any other
		// user gets showDialog, whose confirm button closes this screen.
		baseLayout.head_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mApp.getUserInfo() != null && "true".equals(mApp.getUserInfo().ishavenewhousepower)) {
					
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-客户列表页", "点击", "报备客户");
					
					if (searchSignAsy != null) {
						searchSignAsy.cancel(true);
						searchSignAsy = null;
					}
					// The no-argument task has type 0, so a successful check opens
					// RecommandActivity.
					searchSignAsy = new SearchSignAsy();
					searchSignAsy.execute("");
				}else{
					showDialog();
				}

				
			}
		});

		// 编辑框中的清除按钮
		iv_clientdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_keyword.setText("");
			}
		});

		// Resolves the swiped row from the category adapter. For a BuyerInfo row it sets
		// mClientPhone before choosing an action; BuyerPhone must be non-null because its length
		// is read.
		lv_customer.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				SwipeMenu menus = menu;
				Object object = adapter.getItem(position);
				if (object instanceof BuyerInfo) {
					BuyerInfo buyerInfo = (BuyerInfo) object;
					if(buyerInfo != null){
						// A 9-character phone gets "**" inserted after its first three characters,
						// so 123456789 becomes 123**456789. Any other length is kept as is.
						if(((BuyerInfo) object).BuyerPhone.length() == 9){
							String phone = ((BuyerInfo) object).BuyerPhone;
							String sixPhone = phone.substring(0, 3);
							String nextsix = phone.substring(3,  phone.length());
							mClientPhone = sixPhone +"**"+nextsix;
						}else{
							mClientPhone = ((BuyerInfo) object).BuyerPhone;
						}
					}

					// The ternary turns index 1 of a type 2 menu into action 1. For example, on a
					// type 2 row item 0 gives 2 (re-report) and item 1 gives 1 (add project); a
					// type 1 row's only item gives 1.
					switch (menus.getViewType() == 2 && index == 1 ? 1 : menus.getViewType()) {
					case 1:
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-客户列表页", "点击", "添加楼盘");
						if (searchSignAsy != null) {
							searchSignAsy.cancel(true);
							searchSignAsy = null;
						}
						// After a successful check, type 1 opens RecommandOfClient with the row's
						// protection flag, phone and name.
						searchSignAsy = new SearchSignAsy(1, buyerInfo);
						searchSignAsy.execute("");
						break;
					case 2:
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-客户列表页", "点击", " 重新报备");
						try {
							// The cached value is keyed by seller id, so mApp.getUserInfo() must
							// be non-null. An exception here is printed and the click does nothing
							// more.
							result = shareUtils.getStringForShare("checkUser",
									"checkUser" + mApp.getUserInfo().sellerid);
							if (!StringUtils.isNullOrEmpty(result)) {
								if ("-1".equals(result)) {
									// 个人、公司类型弹框

									new ChoiceDialog(mContext).builder()
											.setAfterClickListener(new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
												}
											}).setCompanyClickListener(new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(ClientActivity.this,
															CorporationActivity.class);
													startActivityForAnima(intent);

												}
											}).setPersonClickListener(new android.view.View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(ClientActivity.this,
															ToBePartnerActivity.class);
													startActivityForAnima(intent);

												}
											}).show();
									// Returning here skips the status check; the re-report waits
									// until the user finishes the chosen sign-up screen.
									return false;
								}
								if (searchSignAsy != null) {
									searchSignAsy.cancel(true);
									searchSignAsy = null;
								}
								searchSignAsy = new SearchSignAsy(2, buyerInfo);
								searchSignAsy.execute("");
							} else {
								toast("获取身份失败！！！");
							}

						} catch (Exception e) {

							e.printStackTrace();
						}

						break;

					default:
						break;
					}
				}
				// Every path returns false.
				return false;
			}
		});

		// 列表Item的单击事件
		lv_customer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The footer more is ignored. For other rows, position is shifted down by one
				// before the adapter lookup.
				if (view == more) {
					return;
				} else {
					Object object = adapter.getItem(position-1);
					if (object instanceof BuyerInfo) {
						BuyerInfo info = (BuyerInfo) object;
						Intent intent = new Intent();
						intent.setClass(mContext, ClientDetailActivity.class);
						// 传值给客户详情页
						if (mApp.getUserInfo() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
							intent.putExtra("sellerid", mApp.getUserInfo().sellerid);
						}
						intent.putExtra("buyerid", info.BuyerId);
						// A fixed projectid is passed for every customer.
						intent.putExtra("projectid", "2008");
						startActivity(intent);
						// The transition is set on getParent(), so this screen must be hosted
						// inside a parent activity for the call to succeed.
						getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else if (object instanceof String) {
					}
				}
			}
		});

		// listview中的滑动监听事件
		lv_customer.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// Loads the next page only when scrolling stops with the last row visible, the
					// list counts more than 19 rows, and page is set. Clearing page first stops
					// repeated idle events from requesting the same page twice.
					if (view.getLastVisiblePosition() == view.getCount() - 1 && view.getCount() > 19 && page) {
						page = false;
						mCurrentPage++;
						handleOnClickMoreView();
					}
					break;
				case SCROLL_STATE_FLING:
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		lv_customer.setonRefreshListener(new SwipeMenuListView.OnRefreshListener() {
			/**
			 * 下拉刷新
			 */
			@Override
			public void onRefresh() {
				onrefreshDown();
			}
		});

		// 编辑框的关键字监听
		et_keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Every edit restarts the search at page 1 with isSearch true, including the clear
			// button. With isSearch true the footer loader appears instead of the full-screen
			// progress. The one change made by onResume is skipped through isfirst.
			@Override
			public void afterTextChanged(Editable s) {
				//客户搜索
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-客户列表页", "点击", "关键字搜索按钮");
				if (StringUtils.isNullOrEmpty(s.toString())) {
					iv_clientdelete.setVisibility(View.GONE);
				} else {
					iv_clientdelete.setVisibility(View.VISIBLE);
				}
				if (isfirst) {
					isfirst = false;
				} else {
					mCurrentPage = 1;
					searchClient(true);
				}

			}
		});

		// 客户状态
		ll_clientlist_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//客户状态
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-客户列表页", "点击", "客户状态");
				showWindow(v);
			}
		});

		// 所属楼盘
		ll_clientlist_loupan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//所属楼盘
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-客户列表页", "点击", "所属楼盘");
				showWindow(v);
			}
		});
	}

	/**
	 * 下拉刷新
	 */
	private void onrefreshDown() {
		// Takes the keyword and resets to page 1 for the refresh request.
		keywords = et_keyword.getText().toString();

		mCurrentPage = 1;
		// The refresh runs in its own task, not through searchClient, so clientListAsy does not
		// cancel it; its result replaces the rows instead of appending.
		new AsyGetClientDown().execute("111.aspx");
		

	}

	/* 客户列表下拉更多 */
	@Override
	protected void handleOnClickMoreView() {
		// Called by the scroll listener after mCurrentPage is incremented. Above page 1,
		// searchClient(false) makes AsyGetClient show this footer loader rather than the
		// full-screen progress.
		ll_message_loading.setVisibility(View.VISIBLE);
		loadMoreButton.setText("正在努力加载中······");
		tv_last_item.setVisibility(View.GONE);
		searchClient(false);
	}

	private void initView() {
		client_list_view = (View) findViewById(R.id.client_list_view);
		tv_client_list_loupanname = (TextView) findViewById(R.id.tv_client_list_loupanname);
		tv_client_list_state = (TextView) findViewById(R.id.tv_client_list_state);
		ll_clientlist_state = (LinearLayout) findViewById(R.id.ll_clientlist_state);
		ll_clientlist_loupan = (LinearLayout) findViewById(R.id.ll_clientlist_loupan);
		lv_customer = (SwipeMenuListView) findViewById(R.id.lv_customer);
		iv_clientdelete = (ImageView) findViewById(R.id.iv_clientdelete);
		iv_message_not_one = (ImageView) findViewById(R.id.iv_message_not_one);
		tv_message_not_one = (TextView) findViewById(R.id.tv_message_not_one);
		et_keyword = (EditText) findViewById(R.id.et_keyword);

		setMoreView();
		// The footer is inflated with no parent and is attached to the list only by the load
		// tasks.
		more = LayoutInflater.from(mContext).inflate(R.layout.xft_message_bottom, null);
		ll_message_loading = (LinearLayout) more.findViewById(R.id.ll_message_loading);
		loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
		tv_last_item = (TextView) more.findViewById(R.id.tv_last_item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mApp.getUserInfo() must be non-null here. city has to be set before getLoupanName,
		// because AsyGetLouPanName reads it on its background thread.
		city = mShareUtils.getStringForShare(mApp.getUserInfo().sellerid+"xft_cityName", "cityName");
		if(StringUtils.isNullOrEmpty(city)){
			city = mApp.getUserInfo().city;		
		}
		// Resets every filter on each return to the screen, so a status or project picked earlier
		// does not survive leaving it.
		mCurrentPage = 1;
		buystate = null;
		tid = "";
		// 列表初始化请求加载动画
		isfirst = true;
		et_keyword.setText("");
		// 初始化数据请求
		searchClient(false);

		if (cloupanAdapte != null) {
			cloupanAdapte.setmSelectedHouseTID("-1");
		}
		tv_client_list_loupanname.setText("所属楼盘");
		// Requires initData to have created clientDragaDapter, which onCreate does before the
		// first onResume.
		clientDragaDapter.setmSelectedState("全  部");
		tv_client_list_state.setText("客户状态");
		getLoupanName();
	}

	private AsyGetLouPanName asyGetLouPanName;

	/**
	 * Cancels any earlier project-name load. The new one runs on the thread pool, so it does not
	 * queue behind other tasks on AsyncTask's default serial executor.
	 */
	private void getLoupanName() {
		if (asyGetLouPanName != null) {
			asyGetLouPanName.cancel(true);
		}
		asyGetLouPanName = new AsyGetLouPanName();
		asyGetLouPanName.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "108.aspx");
	}

	/**
	 * 搜索传值
	 * 
	 * @param isSearch
	 */
	private AsyGetClient clientListAsy = null;
	private String keywords = null;

	/**
	 * Copies the keyword into keywords, which the background task reads later. A cancelled
	 * AsyncTask receives onCancelled instead of onPostExecute, so a slower earlier request cannot
	 * overwrite the newer result. isSearch is true only for keyword edits.
	 */
	private void searchClient(boolean isSearch) {
		keywords = et_keyword.getText().toString();
		if (clientListAsy != null) {
			clientListAsy.cancel(true);
			clientListAsy = null;
		}
		clientListAsy = new AsyGetClient(isSearch);
		clientListAsy.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "111.aspx");
	}

	private void showDialog() {
		String comname = "";
		// The company name is inserted only when present; otherwise the message reads with an
		// empty name.
		if(mApp != null && mApp.getUserInfo() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().comname)){
			comname = mApp.getUserInfo().comname;
		}
		new SolvivoDialog.Builder(this).setTitle("提示")
		.setMessage("您的" + comname + "公司未开通新房帮，如有疑问请联系客服热线\n400-000-0000")
		.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/* 客户列表重新加载 */
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		mCurrentPage = 1;
		buystate = null;
		tid = "";
		// 列表初始化请求加载动画
		if (cloupanAdapte != null) {
			cloupanAdapte.setmSelectedHouseTID("-1");
		}
		tv_client_list_loupanname.setText("所属楼盘");
		clientDragaDapter.setmSelectedState("全  部");
		tv_client_list_state.setText("客户状态");
		// 初始化数据请求
		searchClient(false);
		new AsyGetLouPanName().execute("108.aspx");
	}
	// 重写父类方法

	@Override
	protected void handleHeaderEvent(int mode) {
		super.handleHeaderEvent(mode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard and closes the popup and the overlay so none of them stay attached
		// while the screen is paused.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0); // 强制隐藏键盘
		if (window != null) {
			window.dismiss();
		}
		if (mMengCengDialog != null){
			mMengCengDialog.dismiss();
		}
	}

	// 点击Item弹出pop
	private void showWindow(View v) {
		if (v != null) {
			// initWindow builds a fresh popup for the clicked bar, which is then shown one pixel
			// below that bar.
			initWindow(v);
			window.showAsDropDown(v, 0, 1);
		}
	}

	private ClientDragAdapter clientDragaDapter;

	// 弹出pop窗口框
	@SuppressWarnings("deprecation")
	private void initWindow(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.ll_clientlist_state:
				LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
						.inflate(R.layout.xft_client_pop_top, null);
				window = new PopupWindow(layout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
				window.setBackgroundDrawable(new ColorDrawable(0x00000000));
				window.setTouchable(true);
				// The area outside the grid is clickable and closes the popup.
				View back = layout.findViewById(R.id.clientpop_view);
				back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
				gv_client_clientstate = (GridView) layout.findViewById(R.id.gv_client_clientstate);
				// 客户状态布局网格适配器

				gv_client_clientstate.setAdapter(clientDragaDapter);
				gv_client_clientstate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Every id from 1 to 10 clears the rows, resets to page 1, sets buystate,
						// closes the popup and searches. For example, id 2 (已确客) sends 已带看, and id
						// 1 sends "null", which AsyGetClient turns into an empty parameter. The
						// bar label changes only when a non-null result arrives.
						ChannelItem channel = ((ClientDragAdapter) parent.getAdapter()).getItem(position);
						list_buyerinfo.clear();
						switch (channel.id) {
						case 1:
							mCurrentPage = 1;
							// 全部
							buystate = "null";
							window.dismiss();
							break;
						case 2:
							mCurrentPage = 1;
							buystate = "已带看";
							window.dismiss();
							break;
						case 3:
							mCurrentPage = 1;
							buystate = "已认筹";
							window.dismiss();
							break;
						case 4:
							mCurrentPage = 1;
							buystate = "已失效";
							window.dismiss();
							break;
						case 5:
							mCurrentPage = 1;
							buystate = "已成交";
							window.dismiss();
							break;
						case 6:
							mCurrentPage = 1;
							buystate = "已退款";
							window.dismiss();
							break;
						case 7:
							mCurrentPage = 1;
							buystate = "结佣中";
							window.dismiss();
							break;
						case 8:
							mCurrentPage = 1;
							buystate = "已结佣";
							window.dismiss();
							break;
						case 9:
							mCurrentPage = 1;
							buystate = "已报备";
							window.dismiss();
							break;
						case 10:
							mCurrentPage = 1;
							buystate = "已回款";
							window.dismiss();
							break;
						default:
							break;
						}
						// Any other id leaves the popup open without a request, although the rows
						// were already cleared above.
						if (channel.id >= 1 && channel.id <= 10) {
							searchClient(false);
						}
					}
				});
				// The MENU key closes the popup while it is showing.
				layout.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean flag = false;
						if (keyCode == KeyEvent.KEYCODE_MENU && window.isShowing()) {
							window.dismiss();
							flag = true;
						}
						return flag;
					}
				});
				break;
			// 所属楼盘
			case R.id.ll_clientlist_loupan:
				if (loupanNmae != null) {
					LinearLayout layoutloupan = (LinearLayout) LayoutInflater.from(mContext).inflate(
							R.layout.xft_client_pop_loupan, null);
					window = new PopupWindow(layoutloupan, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
					window.setBackgroundDrawable(new ColorDrawable(0x00000000));

					View back1 = layoutloupan.findViewById(R.id.clientpoploupan_view);
					back1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							window.dismiss();
						}
					});
					lv_client_clientloupan = (ListView) layoutloupan.findViewById(R.id.lv_client_clientloupan);
					// The adapter is made only when the list has entries. Before AsyGetLouPanName
					// finishes, the list is empty, the popup shows no rows, and cloupanAdapte may
					// still be null.
					if (loupanNmae != null && loupanNmae.size() > 0) {
						// An empty tid selects the 全部 entry, whose TID is "-1".
						if (StringUtils.isNullOrEmpty(tid)) {
							cloupanAdapte = new ClientLoupanAdapte(mContext, loupanNmae, "-1");
						} else {
							cloupanAdapte = new ClientLoupanAdapte(mContext, loupanNmae, tid);
						}
						lv_client_clientloupan.setAdapter(cloupanAdapte);
					}
					lv_client_clientloupan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							list_buyerinfo.clear();
							SelectProjectInfo sInfo = ((ClientLoupanAdapte) parent.getAdapter()).getItem(position);
							// The 全部 entry clears tid and shows 全部. Any other entry stores its TID
							// and shows its project name. Both paths close the popup and search
							// from page 1.
							if ("-1".equals(sInfo.TID)) {
								tv_client_list_loupanname.setText("全部");
								tid = "";
								mCurrentPage = 1;
								cloupanAdapte.setmSelectedHouseTID("-1");
								window.dismiss();
							} else {
								tid = sInfo.TID;
								mCurrentPage = 1;
								// 列表初始化请求加载动画
								tv_client_list_loupanname.setText(sInfo.ProjName);
								cloupanAdapte.setmSelectedHouseTID(tid);

							}
							window.dismiss();
							searchClient(false);
						}
					});
				}
				break;
			}
		}
	}

	/*
	 * 到手滑式菜单
	 */
	private void creatLeftMenu() {
		// Swipe menus depend on the row view type. Type 1 gets only "+楼盘", and type 2 gets "重新报备"
		// followed by "+楼盘". The click handler's case numbers go by the view type, except that the
		// second item of type 2 is handled as type 1.
		UtilsLog.i("ClientActivity", "SwipeMenuCreator");
		// The creator is set again after every load that has groups. Row view types come from
		// ClientCategoryAdapter; types other than 1 and 2 get no swipe items. Re-report is 120 dp
		// wide and +楼盘 is 90 dp.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 1:
					createMenu2(menu);
					break;
				case 2:
					createMenu1(menu);
					break;
				default:
					break;
				}
			}

			private void createMenu1(SwipeMenu menu) {
				// create "重新报备" item
				SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
				item1.setWidth(Utils.dip2px(120));
				 item1.setBackground(getResources().getDrawable(R.color.thin_whit_gray));
				item1.setTitle("重新报备");
				item1.setTitleColor(getResources().getColor(R.color.white));
				item1.setTitleSize(18);
				menu.addMenuItem(item1);

				// create "添加楼盘" item
				SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
				item2.setBackground(getResources().getDrawable(R.color.xft_checkbox_true));
				item2.setWidth(Utils.dip2px(90));
				item2.setTitle("+楼盘");
				item2.setTitleColor(getResources().getColor(R.color.white));
				item2.setTitleSize(18);
				menu.addMenuItem(item2);
			}

			private void createMenu2(SwipeMenu menu) {
				// create "添加楼盘" item
				SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
				item1.setWidth(Utils.dip2px(90));
				item1.setBackground(getResources().getDrawable(R.color.xft_checkbox_true));
				item1.setTitle("+楼盘");
				item1.setTitleColor(getResources().getColor(R.color.white));
				item1.setTitleSize(18);
				menu.addMenuItem(item1);
			}
		};
		lv_customer.setMenuCreator(creator);
	}

	/**
	 * 分类布局处理
	 * 
	 * @param list_value
	 * @return
	 */
	private ArrayList<ClientCategory> getData(List<BuyerInfo> list_value) {
		ArrayList<ClientCategory> listData = new ArrayList<ClientCategory>();
		Map<String, ClientCategory> categoryMap = new HashMap<String, ClientCategory>();

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		ClientCategory cc;
		if (list_value.size() > 0) {
			for (BuyerInfo bInfo : list_value) {
				// 当年的

				String[] date = StringUtils.getStringForDate4(bInfo.ShowTime).split("-");
				// A row with an empty ShowTime, or from any other year, falls to the older bucket.
				if ((!StringUtils.isNullOrEmpty(bInfo.ShowTime)) && (year + "").equals(date[0])) {
					// 将月转化为int型去年0,如08月变成8月
					int key = Integer.parseInt(date[1]);
					String keyStr = year + "年" + key + "月";
					if (categoryMap.containsKey(keyStr)) {
						cc = categoryMap.get(keyStr);
					} else {
						cc = new ClientCategory(keyStr);
						categoryMap.put(keyStr, cc);
					}
					cc.addItem(bInfo);
					// 上一年的
				} else if ((!StringUtils.isNullOrEmpty(bInfo.ShowTime)) && (year - 1 + "").equals(date[0])) {
					int key = Integer.parseInt(date[1]);
					String keyStr = year - 1 + "年" + key + "月";
					if (categoryMap.containsKey(keyStr)) {
						cc = categoryMap.get(keyStr);
					} else {
						cc = new ClientCategory(keyStr);
						categoryMap.put(keyStr, cc);
					}
					cc.addItem(bInfo);
					// 上一年以上的
				} else {

					String keyStr = year - 1 + "年之前";
					if (categoryMap.containsKey(keyStr)) {
						cc = categoryMap.get(keyStr);
					} else {
						cc = new ClientCategory(keyStr);
						categoryMap.put(keyStr, cc);
					}
					cc.addItem(bInfo);
				}
			}
			// Walking the months from 12 down to 1 gives a newest-first order that does not depend
			// on HashMap iteration order.
			int mon = 12;
			for (; mon > 0; mon--) {
				String keyStr = year + "年" + mon + "月";
				if (categoryMap.containsKey(keyStr)) {
					cc = categoryMap.get(keyStr);
					listData.add(cc);
				}
			}
			for (mon = 12; mon > 0; mon--) {
				String keyStr = (year - 1) + "年" + mon + "月";
				if (categoryMap.containsKey(keyStr)) {
					cc = categoryMap.get(keyStr);
					listData.add(cc);
				}
			}
			String keyStr = (year - 1) + "年之前";
			if (categoryMap.containsKey(keyStr)) {
				cc = categoryMap.get(keyStr);
				listData.add(cc);
			}

			// Only the current month's group is renamed, after ordering, so the rename does not
			// affect the key lookups above.
			keyStr = year + "年" + month + "月";
			if (categoryMap.containsKey(keyStr)) {
				// 将年月换成本月
				cc = categoryMap.get(keyStr);
				cc.setmCategoryName("本月");
			}
		} else {
			listData = null;
		}
		return listData;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Closes the shared progress dialog and cancels the list and project-name tasks that are
		// still running.
		if (dialog != null && !isFinishing()) {
			dialog.dismiss();
		}
		if (clientListAsy != null && clientListAsy.getStatus() != AsyncTask.Status.FINISHED) {
			clientListAsy.cancel(true);
		}
		if (asyGetLouPanName != null && asyGetLouPanName.getStatus() != AsyncTask.Status.FINISHED) {
			asyGetLouPanName.cancel(true);
		}
	}

	/**
	 * Progress dialog shared by SearchSignAsy and AsyGetRecommand. SearchSignAsy reuses one that
	 * is already showing and clears the field after dismissing it.
	 */
	private Dialog dialog = null;

	/**
	 * Loads one page of customers with the current filters. isSearch changes only which loading
	 * indicator appears and whether the base progress is closed afterwards.
	 */
	class AsyGetClient extends AsyncTask<String, Void, QueryResult<BuyerInfo>> {
		private boolean isSearch = false;
		private boolean isCancle = false;

		public AsyGetClient(boolean isSearch) {
			this.isSearch = isSearch;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancle = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isCancle) {
				// Page 1 outside a keyword search shows the full-screen progress; keyword searches
				// and later pages show the footer loader.
				if (mCurrentPage == 1 && !isSearch) {
					onPreExecuteProgress();
				} else {
					onScrollMoreView();
				}
				isLoading = true;
			}

		}

		@Override
		protected QueryResult<BuyerInfo> doInBackground(String... params) {
			QueryResult<BuyerInfo> result = null;
			if (isCancle) {
				result = null;
			} else {
				// The filter fields are read on the background thread, so values changed after
				// execute but before this point are the ones sent.
				HashMap<String, String> map = new HashMap<String, String>();
				if (mApp.getUserInfo() != null) {
					map.put("sellerid", mApp.getUserInfo().sellerid);
				}
				map.put("pagesize", pagesize + "");// 每页显示条数
				map.put("page", mCurrentPage + "");
				// "null" (全部) becomes an empty parameter; Java null is put as is.
				map.put("buystate", "null".equals(buystate) ? "" : buystate);
				map.put("tid", tid);// 楼盘id
				map.put("keywords", keywords);
				try {
					// Any exception leaves result null, which onPostExecute reports as a network
					// error.
					result = HttpApi.getQueryResultByPullXml(params[0], map, "BuyInfo", BuyerInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<BuyerInfo> result) {
			super.onPostExecute(result);
			if (!isCancle) {

				lv_customer.setVisibility(View.VISIBLE);
				iv_message_not_one.setVisibility(View.GONE);
				tv_message_not_one.setVisibility(View.GONE);
				// Syncs the status bar label and the grid selection with buystate, so the label
				// changes only after a non-null result.
				if (result != null) {
					if ("null".equals(buystate)) {
						tv_client_list_state.setText("全部");
						clientDragaDapter.setmSelectedState("全  部");
					} else if ("已带看".equals(buystate)) {
						tv_client_list_state.setText("已确客");
						clientDragaDapter.setmSelectedState("已确客");
					} else if (!StringUtils.isNullOrEmpty(buystate)) {
						tv_client_list_state.setText(buystate);
						clientDragaDapter.setmSelectedState(buystate);
					} else {
						tv_client_list_state.setText("客户状态");
						clientDragaDapter.setmSelectedState("全  部");
					}
					// Keyword searches never opened the base progress, so they do not close it.
					if (!isSearch) {
						onPostExecuteProgress();
					}

					if (result.getList().size() > 0) {
						client_list_view.setVisibility(View.GONE);
						lv_customer.setVisibility(View.VISIBLE);
						// Page 1 replaces the rows; later pages append, and the whole list is
						// regrouped each time.
						if (mCurrentPage == 1) {
							listCategory.clear();
							list_buyerinfo.clear();
						}
						list_buyerinfo.addAll(result.getList());
						listCategory = getData(list_buyerinfo);
						UtilsLog.i("ClientActivity", "adapter在new之前");
						if (listCategory != null && listCategory.size() > 0) {
							// The adapter is created on the first non-empty grouping and updated
							// after that.
							if (adapter == null) {
								UtilsLog.i("ClientActivity", "adapter在new");
								adapter = new ClientCategoryAdapter(listCategory, mContext);
								lv_customer.setAdapter(adapter);
							} else {
								adapter.update(listCategory);
							}
							creatLeftMenu();
						}
						if (lv_customer.getFooterViewsCount() > 0 && more != null) {
							lv_customer.removeFooterView(more);
						}
						// With pagesize 20, a response of 20 rows sets page and shows the loader
						// text for the next page. A response of 7 clears page and hides both
						// footer texts, leaving the footer empty.
						if (result != null && result.getList().size() == pagesize) {
							lv_customer.addFooterView(more);
							page = true;
							tv_last_item.setVisibility(View.GONE);
							ll_message_loading.setVisibility(View.VISIBLE);
							loadMoreButton.setText("正在努力加载中······");

						} else {// 一页小于pagesize
							lv_customer.addFooterView(more);
							tv_last_item.setVisibility(View.GONE);
							ll_message_loading.setVisibility(View.GONE);
							page = false;
						}
					} else {
						// An empty first page swaps the list for the empty-state image and text.
						// An empty later page only hides the loader.
						if (mCurrentPage == 1) {
							lv_customer.setVisibility(View.GONE);
							iv_message_not_one.setVisibility(View.VISIBLE);
							tv_message_not_one.setVisibility(View.VISIBLE);
						}
						lv_customer.removeFooterView(more);
						lv_customer.addFooterView(more);
						tv_last_item.setVisibility(View.GONE);
						ll_message_loading.setVisibility(View.GONE);
					}
					lv_customer.onRefreshComplete();
				} else {
					// A failed first page hides the list and shows the base error view; a failed
					// later page only shows a toast.
					if (mCurrentPage == 1) {
						lv_customer.setVisibility(View.GONE);
						onExecuteProgressError();
					}
					toast("网络异常！");
				}
			}
		}
	}

	/**
	 * 下拉刷新时请求客户列表
	 */
	class AsyGetClientDown extends AsyncTask<String, Void, List<BuyerInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<BuyerInfo> doInBackground(String... params) {
			// Sends the same parameters as AsyGetClient but parses a plain list. It always
			// replaces the rows and does not update the status label or the empty state.
			List<BuyerInfo> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			map.put("pagesize", pagesize + "");// 每页显示条数
			map.put("page", mCurrentPage + "");
			map.put("buystate", "null".equals(buystate) ? "" : buystate);
			map.put("tid", tid);// 楼盘id
			map.put("keywords", keywords);

			try {
				result = HttpApi.getListByPullXml(params[0], map, "BuyInfo", BuyerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<BuyerInfo> result) {
			super.onPostExecute(result);
			// A null result leaves the current rows in place; the refresh spinner still stops
			// below.
			if (result != null) {
				lv_customer.setVisibility(View.VISIBLE);
				if (list_buyerinfo != null && list_buyerinfo.size() > 0) {
					list_buyerinfo.clear();
				}
				list_buyerinfo.addAll(result);
				listCategory = getData(list_buyerinfo);
				if (listCategory != null && listCategory.size() > 0) {
					if (adapter == null) {
						adapter = new ClientCategoryAdapter(listCategory, mContext);
						lv_customer.setAdapter(adapter);
					} else {
						adapter.update(listCategory);
					}
					creatLeftMenu();
				}
			}

			lv_customer.onRefreshComplete();
			if (lv_customer.getFooterViewsCount() > 0 && more != null) {
				// 删除加载动画
				lv_customer.removeFooterView(more);
			}
			// Same footer rule as AsyGetClient. On a full page the footer texts are left as they
			// were last set.
			if (result != null && result.size() == pagesize) {
				lv_customer.addFooterView(more);
				page = true;
			} else {

				lv_customer.addFooterView(more);
				tv_last_item.setVisibility(View.GONE);
				ll_message_loading.setVisibility(View.GONE);
				page = false;
			}
		}
	}

	/**
	 * 获取所属楼盘列表
	 */
	class AsyGetLouPanName extends AsyncTask<String, Void, List<SelectProjectInfo>> {

		@Override
		protected void onPostExecute(List<SelectProjectInfo> result) {

			// Rebuilt on the UI thread: cleared, 全部 with TID "-1" added first, then the results. A
			// failed request leaves only 全部.
			loupanNmae.clear();
			SelectProjectInfo sInfo = new SelectProjectInfo();
			sInfo.IsProtectHidNum = "-1";
			sInfo.ProjName = "全部";
			sInfo.TID = "-1";
			loupanNmae.add(sInfo);

			if (result != null && result.size() > 0) {
				loupanNmae.addAll(result);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<SelectProjectInfo> doInBackground(String... params) {
			List<SelectProjectInfo> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// City and seller id are sent only when non-empty.
			if (!StringUtils.isNullOrEmpty(city)) {
				map.put("city", city);
			}
			if (mApp.getUserInfo() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			try {
				result = HttpApi.getListByPullXml(params[0], map, "CityInfo", SelectProjectInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * 重新报备及给没楼盘的客户分配楼盘
	 */
	class AsyGetRecommand extends AsyncTask<String, Void, BaobeiInfo> {

		@Override
		protected void onPreExecute() {
			// Replaces the shared dialog field with a new progress dialog; onPostExecute dismisses
			// it.
			dialog = Utils.showProcessDialog_xft(mContext, "正在提交...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(BaobeiInfo result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				Intent intent = new Intent();
				String failtime = "", CreateTime = "";
				// Both times have '/' replaced by '-' before being passed on.
				if (!StringUtils.isNullOrEmpty(result.failtime)) {
					failtime = result.failtime.replace("/", "-");
				}
				if (!StringUtils.isNullOrEmpty(result.CreateTime)) {
					CreateTime = result.CreateTime.replace("/", "-");
				}
				intent.putExtra("name2", mClientName);
				intent.putExtra("phone", mClientPhone);
				// Codes 100, 108, 114 and 115 open BaoBeiSuccessActivity with the response
				// details. Other codes show a toast with either a fixed text or the server
				// message, and an empty code asks the user to retry.
				if ("100".equals(result.result) || "108".equals(result.result) || "115".equals(result.result)
						|| "114".equals(result.result)) {// 报备成功
					intent.setClass(mContext, BaoBeiSuccessActivity.class);

					if (result != null) {
						intent.putExtra("safehour", result.safehour);
						intent.putExtra("BuyerLockNum", result.BuyerLockNum);
						intent.putExtra("failtime", failtime);
						intent.putExtra("buyerid", result.buyerid);
						// dongjie defaults to "0" when the response has none.
						if (!StringUtils.isNullOrEmpty(result.dongjie)) {
							intent.putExtra("dongjie", result.dongjie);
						} else {
							intent.putExtra("dongjie", "0");
						}
						intent.putExtra("num", result.num);
						intent.putExtra("numall", result.numall);
						intent.putExtra("LockIntegral", result.LockIntegral);
						intent.putExtra("safehour", result.safehour);
					}
					intent.putExtra("CreateTime", CreateTime);
					intent.putExtra("name", mClientName);
					intent.putExtra("result", result.result);
					intent.putExtra("tel", result.tel);
					// Passes the list filter tid, not mLouPanID.
					intent.putExtra("tid", tid);
					startActivityForAnima(intent);
				} else if (StringUtils.isNullOrEmpty(result.result)) {
					toast("报备失败，请重试！");
				} else if (result.result.equals("101")) {
					toast(result.message);
				} else if (result.result.equals("112")) {
					toast("客户是开发商保护客户");
				} else if (result.result.equals("113")) {
					toast("客户是示例网保护客户");
				} else if (result.result.equals("102")) {
					toast(result.message);
				} else if (result.result.equals("103")) {
					toast(result.message);
				} else if (result.result.equals("104")) {
					toast(result.message);
				} else if (result.result.equals("105")) {
					toast(result.message);
				} else if (result.result.equals("106")) {
					toast("该楼盘已失效");
				} else if (result.result.equals("107")) {
					toast("您已报备，请勿重复报备!");
				} else if (result.result.equals("109")) {
					toast(result.message);
				} else if (result.result.equals("110")) {
					toast(result.message);
				} else if (result.result.equals("000")) {
					toast("接口读取错误！");
				} else {
					if (!StringUtils.isNullOrEmpty(result.result)) {
						toast(result.message);
					} else {
						toast("报备失败，请重试！");
					}
				}
			} else {
				toast("网络异常，请重新报备");
			}

		}

		@Override
		protected BaobeiInfo doInBackground(String... params) {
			BaobeiInfo beanByPullXml = null;
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo() != null) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			} // 经纪人ID
			// Project, name and phone come from the swiped row through SearchSignAsy type 2. The
			// phone is the value set in the swipe handler, so a 9-character number is sent with
			// "**" inserted. The other fields are sent empty and isnew is "1".
			map.put("tid", mLouPanID); // 楼盘ID
			map.put("BuyerName", mClientName);// 购房者姓名
			map.put("BuyerPhone", mClientPhone);// 手机号
			map.put("BPrice", "");// 预算
			map.put("EPrice", "");
			map.put("Doormodel", "");// 户型
			map.put("Area", "");// 面积

			map.put("isnew", "1");
			try {
				beanByPullXml = HttpApi.getBeanByPullXml(params[0], map, BaobeiInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}
	}

	/**
	 * 报备时先查询身份再调接口
	 * 
	 */
	private class SearchSignAsy extends AsyncTask<String, Void, BaseBean> {

		private boolean isCancel = false;
		/**
		 * Chosen by the constructor; it decides what a successful status check opens.
		 */
		private int type = 0; // /0表示报备，1表示添加楼盘，2表示重新报备

		private BuyerInfo buyerInfo;

		public SearchSignAsy() {
			type = 0;
		}

		public SearchSignAsy(int type) {
			this.type = type;
		}

		public SearchSignAsy(int type, BuyerInfo buyerInfo) {
			this.type = type;
			this.buyerInfo = buyerInfo;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			// Marks the task cancelled so doInBackground skips the request.
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				// Reuses a progress dialog that is already showing, such as one from a previous
				// check.
				if (dialog == null || !dialog.isShowing()) {
					dialog = Utils.showProcessDialog_xft(mContext);
				}
			}
		}

		@Override
		protected BaseBean doInBackground(String... params) {
			BaseBean bean = null;
			try {
				if (isCancel) {
					bean = null;
				} else {
					HashMap<String, String> pairs = new HashMap<String, String>();
					// mApp.getUserInfo() must be non-null. An exception leaves bean null, which
					// onPostExecute reports as a network error.
					pairs.put("sellerId", mApp.getUserInfo().sellerid);
					bean = HttpApi.getBeanByPullXml("568.aspx", pairs, BaseBean.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bean;
		}

		@Override
		protected void onPostExecute(BaseBean result) {
			super.onPostExecute(result);
			// The dialog is cleared so the next check creates a fresh one.
			if (dialog != null && !isFinishing()) {
				dialog.dismiss();
				dialog = null;
			}
			if ((result == null) && (!isCancel)) {
				toast("网络异常请重试！");
				return;
			}

			// "100" continues according to type. "101" shows the sign dialog, whose button opens
			// the agreement page with the URL chosen by UtilsLog.isCeshi. Any other value shows a
			// toast.
			if ("100".equals(result.Result)) {

				switch (type) {
				case 1:// 从添加楼盘跳回
					if (buyerInfo != null) {

						Intent intent = new Intent(mContext, RecommandOfClient.class);

						if (!StringUtils.isNullOrEmpty(buyerInfo.IsProtectHidNum)) {
							intent.putExtra("IsProtectHidNum", buyerInfo.IsProtectHidNum);
						}
						if (!StringUtils.isNullOrEmpty(buyerInfo.BuyerPhone)) {
							intent.putExtra("BuyerPhone", buyerInfo.BuyerPhone);
						}
						if (!StringUtils.isNullOrEmpty(buyerInfo.BuyerName)) {
							intent.putExtra("BuyerName", buyerInfo.BuyerName);
						}
						startActivityForAnima(intent);
					}
					break;
				case 2:
					// Name and project id are copied only when non-empty; otherwise the values
					// from an earlier action stay and are sent.
					if(buyerInfo != null){
						if(!StringUtils.isNullOrEmpty(buyerInfo.BuyerPhone)){
						}
						if(!StringUtils.isNullOrEmpty(buyerInfo.BuyerName)){
							mClientName = buyerInfo.BuyerName;
						}
						if(!StringUtils.isNullOrEmpty(buyerInfo.loupanID)){
							mLouPanID= buyerInfo.loupanID;
						}
					}
					// 调用报备接口,楼盘id,客户名，客户手机号
					AsyGetRecommand asyGetRecommand = new AsyGetRecommand();
					asyGetRecommand.execute("109.aspx");
					break;
				// Type 0, from the header button, opens RecommandActivity.
				default:// 从报备跳回
					Intent intent = new Intent();
					intent.setClass(mContext, RecommandActivity.class);
					startActivityForAnima(intent);
					break;
				}
			
			} else if ("101".equals(result.Result)) {
				
				
				SignDialog signDialog = new SignDialog(ClientActivity.this, R.style.xfb_MyDialog);
				signDialog.setCallbackLister(new SignDialog.OnCallbackLister() {
					
					@Override
					public void onclickButton() {
						Intent intent = new Intent(ClientActivity.this, HouseSpecialPriceDetailActivity.class);
						intent.putExtra("type", 4);
						intent.putExtra("title", "卖新房合作协议");
						if(UtilsLog.isCeshi){
							intent.putExtra("url", UtilsLog.SIGN_AGREEMENT_URL_CESHI);
						}else {
							intent.putExtra("url", UtilsLog.SIGN_AGREEMENT_URL);
						}
						startActivityForAnima(intent);
					}
				});
				if(!isFinishing()){
					signDialog.show();
				}
				
			} else {
				toast("请求失败请重试！");
			}
		}
	}
}
