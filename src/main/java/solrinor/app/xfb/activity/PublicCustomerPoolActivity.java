/*
 * Shows a paged list of public-pool customers for the user's city, loaded from the server and
 * narrowed by project, area, state and search text. onResume starts the background tasks for the
 * rolling banner, the area and project lists and the customer-entry count, and reloads the list
 * only while isRefresh is set. onActivityResult sets that flag from the detail screen's result
 * code. Every filter change goes through refresh, which resets paging and starts
 * PublicCustomerPoolAsy; the list's scroll callbacks then fetch later pages while page stays true.
 * The arrays LOUPAN, LOUPAN1 and QUYU are filled asynchronously and are read both by the dropdown
 * pops and by the list request, indexed by the same stored positions.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.adapter.MySelectAdapter;
import solrinor.app.xfb.adapter.XySelectAdapter;
import solrinor.app.xfb.entity.ProjectInfo;
import solrinor.app.xfb.entity.PublicCustomerPool;
import solrinor.app.xfb.entity.QuYuInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RollPool;
import solrinor.app.xfb.entity.TaoCount;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.PullToRefreshListView;
import solrinor.app.xfb.view.RollTextView;

/**
 * 公共客户池
 */

public class PublicCustomerPoolActivity extends BaseActivity implements PullToRefreshListView.UpDate {
	//头部
	private ImageView iv_header_right;
	private LinearLayout ll_header_left = null;
	//列表
	private PullToRefreshListView lv_list = null;
	/**
	 * Rows behind the adapter. refresh clears it, and each successful page either replaces or
	 * appends rows; item clicks read it by position.
	 */
	private ArrayList<PublicCustomerPool> data = new ArrayList<PublicCustomerPool>();
	private static PublicCustomerPoolAdapter adapter = null;
	private View footer;
	private TextView tv_loading, tv_noshuju;
	/**
	 * Total row count from the server, parsed from result.counts. Comparing it with PageSize
	 * decides between single-page and paged handling.
	 */
	private int countNum = 0;
	/**
	 * Page sent with the next list request. refresh resets it to 1, and onPostExecute advances it
	 * only while rows remain beyond CurrentPage * PageSize.
	 */
	private int CurrentPage = 1;
	private int PageSize = 20;
	/**
	 * Last list task started, kept so refresh can cancel it before it starts a new one.
	 */
	private PublicCustomerPoolAsy listTask = null;
	/**
	 * Set by upDateAction when the end of the list is visible past the first page. upDateRefresh
	 * consumes it so that each bottom reach fires one next-page load.
	 */
	private boolean isScroll = false;
	/**
	 * Cleared once the server has no further page. upDateRefresh then stops loading, and the
	 * footer switches to its no-more-data text.
	 */
	private boolean page = true;
	//头部滚动
	private RollTextView tv_roll_info = null;
	private LinearLayout ll_roll;	
	//无数据
	private TextView tv_nodata;
	//断网
	private LinearLayout ll_linkerror = null;
	//刷新
	private boolean isChange = false;
	/**
	 * Decides whether the list and count tasks show a progress dialog for page 1. Typing in the
	 * search box or opening a row sets it false; a filter pick or result code 102 sets it true.
	 */
	private Boolean isLoading = true;
	//搜索
	private TextView tv_cancle;
	private RelativeLayout rl_search,lrl_search;
	private EditText et_search=null;
	//筛选
	private LinearLayout rl_search_and_add;
	private LinearLayout ll_shaixuan;
	//搜索布局
	private RelativeLayout rl_01 = null;
	private  RelativeLayout rl_02 = null;
	private RelativeLayout rl_03 = null;
	private  RelativeLayout rl_04 = null;
	private String[] strhuxing = { "不限", "一居", "两居", "三居", "四居", "五居", "五居以上" };
	/**
	 * Server state values, parallel to the labels in strState1. Index 0 is empty, so the
	 * unrestricted choice sends no state parameter at all.
	 */
	private String[] strState = { "", "1", "0","2","3","4","5","6"};
	private String[] strState1 = { "不限", "未到访", "订单","到访","认筹","认购","签约","退房"};
	private int huxingnum = 0;
	/**
	 * Index into strState, taken from the state dropdown. The list task reads this value, not
	 * stateposition.
	 */
	private int num=0;
	private String huxingposition = "0";
	/**
	 * Dropdown positions kept as decimal strings. "0" is always the first, unrestricted entry, and
	 * the list task parses the others back into array indexes.
	 */
	private String stateposition = "0";
	private String quyuposition = "0";
	private String loupanposition = "0";
	//右上角筛选
	private View right_topView;
	private Button btn_laokejilu,btn_laokeguize;
	//排序筛选
	private TextView tv_01, tv_02, tv_04;
	//排序弹出
	private PopupWindow mPopView;
	private View pop_01,pop_02,pop_04;
	private ListView lv_01,lv_02,lv_04;
	private String[] LOUPAN;
	/**
	 * Project codes parallel to LOUPAN. The list request sends LOUPAN1[loupanposition] as NewCode,
	 * so both arrays must keep the same order and length.
	 */
	private String[] LOUPAN1;
	/**
	 * Area titles, used both as dropdown labels and as the live_area value sent to the server.
	 * Index 0 is the unrestricted label.
	 */
	private String[] QUYU;
	public int pagenum = 1;
	public int pagesize = 20;
	//跳转
	private boolean isRefresh = true;
	
	//带客录入
	
	private TextView tv_input_counts = null;
	
	private RelativeLayout rl_tao_customer=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_publiccustomerpool);
		// initView must run first, because registerListener attaches listeners to the views it
		// looks up.
		initView();
		registerListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// These tasks run on every resume, so the banner, the filter arrays and the count are
		// fetched again each time the screen returns.
		new RollPoolAsy().execute();
		//搜索屏显示数据
		new QuyuListAsy().execute();
		new LoupanAsy().execute();
		
		if (isRefresh) {
			refresh();
		}
		//刷新可带客数量
		new IncreaseCountAsy().execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. Because onActivityResult runs before
		// onResume, a 101 from the detail screen keeps the current list, and a 102 reloads it with
		// the dialog.
		switch (resultCode) {
		case 101:
			isRefresh=false;
			break;
		case 102:
			isRefresh=true;
			isLoading=true;
			break;
		default:
			break;
		}

	}
	
	private void initView() {
		
		rl_tao_customer=(RelativeLayout) findViewById(R.id.rl_tao_customer);
		
		//筛选(楼盘, 区域, 状态)
		rl_01 = (RelativeLayout) this.findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) this.findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) this.findViewById(R.id.rl_03);
		rl_04 = (RelativeLayout) this.findViewById(R.id.rl_04);
		//筛选(楼盘, 区域, 状态)显示
		tv_01 = (TextView) this.findViewById(R.id.tv_01);
		tv_02 = (TextView) this.findViewById(R.id.tv_02);
		tv_04 = (TextView) this.findViewById(R.id.tv_04);
		//带客录入数量
		tv_input_counts = (TextView) findViewById(R.id.tv_input_counts);
		/** 初始化底部加载更多控件 */
		footer = LayoutInflater.from(mContext).inflate(R.layout.xfb_footer, null);
		tv_loading = (TextView) footer.findViewById(R.id.tv_loading);
		tv_noshuju = (TextView) footer.findViewById(R.id.tv_noshuju);
		/** 初始化listView控件 */
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		// The adapter is built on the same data list, so clearing or filling that list and then
		// calling notifyDataSetChanged updates the rows.
		adapter = new PublicCustomerPoolAdapter(mContext, data);
		lv_list.setAdapter(adapter);
		//头部
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        //滚动
		ll_roll = (LinearLayout) findViewById(R.id.ll_roll);
		tv_roll_info = (RollTextView) findViewById(R.id.tv_roll_info);
		tv_roll_info.startScroll();
		/**搜索数字电话  */
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		lrl_search=(RelativeLayout) findViewById(R.id.lrl_search);

		et_search = (EditText) findViewById(R.id.et_search);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		//无数据查询
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		rl_search_and_add=(LinearLayout) findViewById(R.id.rl_search_and_add);
		//筛选
		ll_shaixuan=(LinearLayout) findViewById(R.id.ll_shaixuan);
		//断网
		ll_linkerror = (LinearLayout) findViewById(R.id.ll_linkerror);
		//右上角
		right_topView = LayoutInflater.from(this).inflate(R.layout.xfb_pcp_top, null);
		btn_laokejilu = (Button) right_topView.findViewById(R.id.btn_laokejilu);
		btn_laokeguize = (Button) right_topView.findViewById(R.id.btn_laokeguize);
		
		//初始化下拉pop(楼盘)
		pop_01 = LayoutInflater.from(this).inflate(R.layout.xfb_pop_01, null);
		lv_01 = (ListView) pop_01.findViewById(R.id.lv_01);
		//初始化下拉pop(区域)
		pop_02 = LayoutInflater.from(this).inflate(R.layout.xfb_pop_02, null);
		lv_02 = (ListView) pop_02.findViewById(R.id.lv_02);
		//初始化下拉pop(状态)
		pop_04 = LayoutInflater.from(this).inflate(R.layout.xfb_pop_04, null);
		lv_04 = (ListView) pop_04.findViewById(R.id.lv_04);

		
		
	}

	private void registerListener() {
		//带客
		rl_tao_customer.setOnClickListener(this);
		
		//筛选
		btn_laokejilu.setOnClickListener(this);
		btn_laokeguize.setOnClickListener(this);
		
		rl_01.setOnClickListener(this);
		rl_02.setOnClickListener(this);
		rl_03.setOnClickListener(this);
		rl_04.setOnClickListener(this);
		ll_linkerror.setOnClickListener(this);
		
		ll_header_left.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		lv_list.setUpDate(this);

		//楼盘
		lv_01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
				}
				// Stores the tapped position. The list task later uses it as an index into LOUPAN1
				// and the label lookup here uses it into LOUPAN, so dropdown rows must follow
				// LOUPAN's order.
				loupanposition = position + "";
				isLoading = true;
				// Both branches give the same outcome: the unrestricted entry restores the default
				// title, and any other entry shows the chosen project name.
				if (LOUPAN != null &&LOUPAN.length > 0) {
					if (StringUtils.isNullOrEmpty(LOUPAN[Integer.parseInt(loupanposition)])) {
						if ("不限".equals(LOUPAN[Integer.parseInt(loupanposition)])) {
							tv_01.setText("楼盘");
						} else {
							tv_01.setText(LOUPAN[Integer.parseInt(loupanposition)]);
						}
					} else {
						if ("不限".equals(LOUPAN[Integer.parseInt(loupanposition)])) {
							tv_01.setText("楼盘");
						} else {
							tv_01.setText(LOUPAN[Integer.parseInt(loupanposition)]);
						}
					}
				}
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
					mPopView = null;
				}
				// A new filter always restarts at page 1 with the progress dialog, because
				// isLoading was just set true.
				refresh();
			}
		});

		
		
		//区域
		lv_02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
				}
				// The area position works like the project position but indexes QUYU. The list
				// task sends the QUYU title itself as live_area.
				quyuposition = position + "";
				isLoading = true;
				if (QUYU != null && QUYU.length > 0) {
					if (StringUtils.isNullOrEmpty(QUYU[Integer.parseInt(quyuposition)])) {
						if ("不限".equals(QUYU[Integer.parseInt(quyuposition)])) {
							tv_02.setText("区域");
						} else {
							tv_02.setText(QUYU[Integer.parseInt(quyuposition)]);
						}
					} else {
						if ("不限".equals(QUYU[Integer.parseInt(quyuposition)])) {
							tv_02.setText("区域");
						} else {
							tv_02.setText(QUYU[Integer.parseInt(quyuposition)]);
						}
					}
				}
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
					mPopView = null;
				}
				refresh();
			}
		});
		//状态
		lv_04.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Unlike the other two dropdowns, the popup is not dismissed before the label
				// update; it is closed only in the check further down.
				stateposition = position + "";
				isLoading = true;
				if (strState1 != null && strState1.length > 0) {
					if (StringUtils.isNullOrEmpty(strState1[Integer.parseInt(stateposition)])) {
						if ("不限".equals(strState1[Integer
								.parseInt(stateposition)])) {
							tv_04.setText("状态");
						} else {
							tv_04.setText(strState1[Integer
									.parseInt(stateposition)]);
						}
					} else {
						if ("不限".equals(strState1[Integer.parseInt(stateposition)])) {
							tv_04.setText("状态");
						} else {
							tv_04.setText(strState1[Integer
									.parseInt(stateposition)]);
						}
					}
					
					// num is the index the request reads from strState, so the labels in strState1
					// and the values in strState must stay aligned. For example, position 2 sends
					// "0".
					num = Integer.parseInt(stateposition);
					
				}
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
					mPopView = null;
				}
				refresh();
			}
		});


		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit reloads from page 1 without the progress dialog. isChange marks the
				// load as started from search.
				isLoading = false;
				isChange = true;
				refresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.rl_search:
			rl_search.setVisibility(View.GONE);
			lrl_search.setVisibility(View.VISIBLE);
			// Opens the soft keyboard for the search box that has just been shown.
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			et_search.requestFocus();
			et_search.setFocusable(true);
			et_search.setSelected(true);
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.iv_header_right:
			showPop(right_topView, iv_header_right);
			break;
		case R.id.tv_cancle:
			// Clearing the text fires afterTextChanged, which reloads the list with an empty
			// Message parameter before the search bar is hidden.
			et_search.setText("");
			rl_search.setVisibility(View.VISIBLE);
			lrl_search.setVisibility(View.GONE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
			break;
		case R.id.btn_laokejilu:
			Intent in = new Intent(mContext,LaoKeRecordActivity.class);
			startActivity(in);
			if (mPopView != null && mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			}
			break;
		case R.id.btn_laokeguize:
			Intent guize = new Intent(mContext,WebPubCPGuiZeActivity.class);
			guize.putExtra("GuiZe", "规则");
			startActivity(guize);
			if (mPopView != null && mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			}
			break;
		// 筛选
		case R.id.rl_01:
			// 初始化pop
			XySelectAdapter adapter1 = new XySelectAdapter(this, LOUPAN,
					loupanposition);
			// With more than 8 projects, the dropdown height is set to a fixed dimension so the
			// list scrolls. The params are changed in place, so that height stays on lv_01 for
			// later opens.
			if (LOUPAN != null && LOUPAN.length > 8) {
				ViewGroup.LayoutParams layoutParams = lv_01.getLayoutParams();  
				float dimension = getResources().getDimension(R.dimen.customer_height);
				layoutParams.height = (int) dimension;
			}
			lv_01.setAdapter(adapter1);
			showPop(pop_01, rl_01);
			break;
		case R.id.rl_02:
			// 初始化pop
			XySelectAdapter adapter2 = new XySelectAdapter(this, QUYU,quyuposition);
			// Areas use a lower limit: more than 7 entries caps the height in the same way.
			if (QUYU != null && QUYU.length > 7) {
				ViewGroup.LayoutParams layoutParams = lv_02.getLayoutParams();  
				float dimension = getResources().getDimension(R.dimen.customer_height);
				layoutParams.height = (int) dimension;
			}
			// If no area title is longer than 5 characters, the popup width is narrowed to
			// customer_width. For example, titles of 2 to 4 characters all pass, so the list is
			// narrowed.
			if (QUYU != null && QUYU.length > 0) {
				boolean flag = false;
				for (int i = 0; i < QUYU.length; i++) {
					if (QUYU[i].length() > 5) {
						flag = true;
					}
				}
				if (!flag) {
					ViewGroup.LayoutParams layoutParams = lv_02.getLayoutParams();  
					float dimension = getResources().getDimension(R.dimen.customer_width);
					layoutParams.width = (int) dimension;					
				}
			}
			lv_02.setAdapter(adapter2);
			showPop(pop_02, rl_02);
			break;
		case R.id.rl_04:
			// 初始化pop
			MySelectAdapter adapter4 = new MySelectAdapter(this, strState1,
					stateposition);
			// The state dropdown is built from the fixed strState1 labels, so it does not depend
			// on any server response.
			lv_04.setAdapter(adapter4);
			showPop(pop_04, rl_04);
			break;
		case R.id.rl_tao_customer:
			Intent intent = new Intent(this, TaoCustomerActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_linkerror:
			// Tapping the connection-error view retries by restarting the list from page 1.
			refresh();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles a popup for the given content. With no popup, it builds a focusable one that can be
	 * touched outside and drops it below the anchor. If one is showing, the call only dismisses it
	 * and shows nothing. If a non-showing one is still referenced, it is replaced by a new popup
	 * that cannot be touched outside.
	 */
	private void showPop(View contentView, View anchor) {
		if (mPopView == null) {
			mPopView = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A transparent background drawable is set so the popup's outside-touch setting takes
			// effect.
			mPopView.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(anchor, 0, 0);
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0x00000000));
				mPopView.setOutsideTouchable(false);
				mPopView.showAsDropDown(anchor, 0, 0);
				mPopView.update();
			}
		}
		// However the popup closes, this listener clears the field, so a later showPop always
		// builds a new window.
		if (mPopView != null) {
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mPopView = null;
				}
			});
		}
	}

	/**
	 * Resets paging and the footer, then starts a fresh page-1 load. Any in-flight data from older
	 * pages is discarded by clearing data first.
	 */
	private void refresh() {
		data.clear();
		CurrentPage = 1;
		isScroll = false;
		page = true;
		tv_noshuju.setVisibility(View.GONE);
		tv_loading.setVisibility(View.VISIBLE);
		if (CurrentPage == 1) {
			if (footer != null) {
				lv_list.removeFooterView(footer);
			}
		}
		if (listTask != null) {
			// cancel(false) does not interrupt a running request. It does make AsyncTask call
			// onCancelled instead of onPostExecute, so a stale result is never applied to the new
			// list.
			listTask.cancel(false);
		}
		listTask = new PublicCustomerPoolAsy();
		listTask.execute();
	}
	
	/**
	 * Returns true only if Integer.parseInt succeeds. For example, "35" gives true, while "3.5",
	 * "" or a value beyond int range gives false; this guards the parse of result.counts.
	 */
	private boolean IsInteger(String value) {
		boolean rs = false;
		try {
			Integer.parseInt(value);
			rs = true;
		} catch (Exception e) {
			rs = false;
		}
		return rs;
	}

	/**
	 * Called by PullToRefreshListView. It loads CurrentPage, which the previous onPostExecute has
	 * already advanced, but only after the first page, at the bottom and while page is true.
	 * Clearing isScroll first keeps repeated callbacks from starting duplicate loads.
	 */
	@Override
	public void upDateRefresh() {
		if (CurrentPage != 1 && isScroll && page) {
			isScroll = false;
			listTask = new PublicCustomerPoolAsy();
			listTask.execute();
		}
	}

	@Override
	public void upDateAction(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Detects that the last item is visible. For example, 15 + 6 >= 21 sets isScroll once
		// paging has moved past page 1; on page 1 it stays false.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			if (CurrentPage != 1) {
				isScroll = true;
			} else {
				isScroll = false;
			}
		}
	}
	/**
	 * 适配器
	 */
	public class PublicCustomerPoolAdapter extends
			BaseListAdapter<PublicCustomerPool> {
		public PublicCustomerPoolAdapter(Context context,
				List<PublicCustomerPool> values) {
			super(context, values);
		}
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			if (convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xfb_publiccustomerpool_item, null);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				viewHolder.tv_loupan = (TextView) convertView.findViewById(R.id.tv_loupan);
				viewHolder.tv_huxing_a = (TextView) convertView.findViewById(R.id.tv_huxing_a);
				viewHolder.tv_time_a = (TextView) convertView.findViewById(R.id.tv_time_a);
				viewHolder.tv_huxing_b = (TextView) convertView.findViewById(R.id.tv_huxing_b);
				viewHolder.tv_time_b = (TextView) convertView.findViewById(R.id.tv_time_b);
				viewHolder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				viewHolder.tv_huxing = (TextView) convertView.findViewById(R.id.tv_huxing);
				viewHolder.rl_hide_time = (RelativeLayout) convertView.findViewById(R.id.rl_hide_time); 
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			

			 final PublicCustomerPool item = mValues.get(position);

			if (!StringUtils.isNullOrEmpty(item.realname)) {
				viewHolder.tv_name.setText(item.realname);
			}
			if (!StringUtils.isNullOrEmpty(item.state)) {
				viewHolder.tv_state.setVisibility(View.VISIBLE);
				viewHolder.tv_state.setText(item.state);
				
			} else {
				viewHolder.tv_state.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(item.projname)) {
				viewHolder.tv_loupan.setVisibility(View.VISIBLE);
				viewHolder.tv_loupan.setText(item.projname);
				
			} else {
				viewHolder.tv_loupan.setVisibility(View.GONE);
			}
			
			
			
			// A row with neither huxing nor live_area shows its time in the "a" views and hides
			// the rl_hide_time block. The next condition is its exact complement, so exactly one
			// layout is applied.
			if (StringUtils.isNullOrEmpty(item.huxing)&&StringUtils.isNullOrEmpty(item.live_area)) {
				viewHolder.tv_area.setVisibility(View.GONE);
				viewHolder.tv_huxing.setVisibility(View.GONE);
				viewHolder.tv_time_a.setVisibility(View.VISIBLE);
				viewHolder.tv_huxing_a.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(item.createtime)) {
					viewHolder.tv_time_a.setText(StringUtils.getStringForDateHm(item.createtime));
				}else {
					viewHolder.tv_time_a.setVisibility(View.GONE);
					viewHolder.tv_huxing_a.setVisibility(View.GONE);
				}
				
				viewHolder.rl_hide_time.setVisibility(View.GONE);
			} 
			
			// A row with either field shows the rl_hide_time block with the "b" time. Area and
			// huxing are each hidden when missing; for example, an area without huxing shows only
			// the area.
			if (!StringUtils.isNullOrEmpty(item.huxing)||!StringUtils.isNullOrEmpty(item.live_area)) {
				viewHolder.tv_area.setVisibility(View.VISIBLE);
				viewHolder.tv_huxing.setVisibility(View.VISIBLE);
				viewHolder.rl_hide_time.setVisibility(View.VISIBLE);
				viewHolder.tv_huxing_b.setVisibility(View.VISIBLE);
				viewHolder.tv_time_b.setVisibility(View.VISIBLE);
				viewHolder.tv_time_a.setVisibility(View.GONE);
				viewHolder.tv_huxing_a.setVisibility(View.GONE);
				if (!StringUtils.isNullOrEmpty(item.huxing)) {
					viewHolder.tv_huxing.setText(item.huxing);
				}else {
					viewHolder.tv_huxing.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(item.live_area)) {
					viewHolder.tv_area.setText(item.live_area);
				}else {
					viewHolder.tv_area.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(item.huxing)) {
					viewHolder.tv_huxing.setText(item.huxing);
				}else {
					viewHolder.tv_huxing.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(item.createtime)) {
					viewHolder.tv_time_b.setText(StringUtils.getStringForDateHm(item.createtime));
				}else {
					viewHolder.tv_time_b.setVisibility(View.GONE);
					viewHolder.tv_huxing_b.setVisibility(View.GONE);
				}
			} 


			// The click reads the row's fields from data by position and opens the detail screen
			// with request code 100. Its result code then drives onActivityResult. isLoading is
			// set false, so a later reload shows no dialog unless 102 comes back.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext,ScoopUpCustomerDetailActivity.class);
					if (data != null && data.size() > 0) {
						in.putExtra("Projname", data.get(position).projname);
						in.putExtra("State", data.get(position).state);
						in.putExtra("Newcode", data.get(position)._newcode);
						in.putExtra("Phone", data.get(position).phone);
						in.putExtra("Customerid", data.get(position).customerid);
						startActivityForResult(in, 100);
					}
					isLoading = false;
				} 
			});
			
			return convertView;
		}



		class ViewHolder{
			
			public TextView tv_name;
			public TextView tv_state;
			public TextView tv_loupan;
			public TextView tv_huxing_a;
			public TextView tv_time_a;
			public TextView tv_huxing_b;
			public TextView tv_time_b;
			public TextView tv_area;
			public TextView tv_huxing;
			public RelativeLayout rl_hide_time=null;
			
		}
	}
	/**
	 * 客户列表接口
	 */
	class PublicCustomerPoolAsy extends	AsyncTask<Void, Void, QueryScoreResult<PublicCustomerPool>> {

		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only for page 1 when isLoading is set. Next-page loads and
			// search-driven reloads run without it.
			if (PublicCustomerPoolActivity.this != null&& !PublicCustomerPoolActivity.this.isFinishing()&& CurrentPage == 1&&isLoading) {
				mDialog = Utils.showProcessDialog(mContext, "数据获取中，请稍等...");
			}
		}

		@Override
		protected QueryScoreResult<PublicCustomerPool> doInBackground(Void... params) {
			QueryScoreResult<PublicCustomerPool> result = null;
			// Builds the request from city, page, page size and the filters. Position "0" sends an
			// empty NewCode or live_area, while for example loupanposition "3" sends LOUPAN1[3].
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo_Xfb().city.trim());
			map.put("CurrentPage", CurrentPage + "");
			map.put("PageSize", PageSize + "");
			if (!StringUtils.isNullOrEmpty(loupanposition)) {
				if ("0".equals(loupanposition)) {
					map.put("NewCode", "");
				} else {
					map.put("NewCode", LOUPAN1[Integer.parseInt(loupanposition)]);
				}
			}
			if (!StringUtils.isNullOrEmpty(quyuposition)) {
				if ("0".equals(quyuposition)) {
					map.put("live_area", "");
				} else {
					map.put("live_area", QUYU[Integer.parseInt(quyuposition)]);
				}
			}
			// The state parameter is left out entirely when the selected strState value is empty,
			// which is the case for index 0.
			if (!StringUtils.isNullOrEmpty(strState[num])) {
				map.put("state", strState[num]);
			}
			// The search text is always sent; it is an empty string when the box is empty.
			map.put("Message", et_search.getText().toString().trim()); //搜索空
			try {
				// Any exception leaves result null. onPostExecute treats null as a connection
				// failure and shows the retry view.
				result = HttpApi.getQueryScoreResultByPullXml("431.aspx", map,"maininfo", PublicCustomerPool.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismisses the dialog when refresh cancels this task, since onPostExecute will not
			// run.
			if (mDialog != null && !PublicCustomerPoolActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
		}

		protected void onPostExecute(QueryScoreResult<PublicCustomerPool> result) {
			super.onPostExecute(result);
			if (mDialog != null && PublicCustomerPoolActivity.this != null&& !PublicCustomerPoolActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				ll_linkerror.setVisibility(View.GONE);
				rl_search_and_add.setVisibility(View.VISIBLE);
				ll_shaixuan.setVisibility(View.VISIBLE);
				// Only result code "100" with a non-null list counts as success. Any other
				// response shows the no-records text and hides the list.
				if (!StringUtils.isNullOrEmpty(result.result) && "100".equals(result.result) && result.getList() != null) {
					// countNum changes only when counts parses as an integer; otherwise the value
					// from the previous response is kept.
					if (!StringUtils.isNullOrEmpty(result.counts)&& IsInteger(result.counts)) {
						countNum = Integer.parseInt(result.counts);
					}
					// If the total fits in one page (countNum <= 20), the rows replace data
					// outright and no footer or paging is used. For example, counts "12" shows 12
					// rows with no footer.
					if (result.getList() != null && countNum <= PageSize) {
						if (result.getList().size() > 0) {
							lv_list.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							data.clear();
							data.addAll(result.getList());
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} else {
							lv_list.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
						}
					} else {
						if (CurrentPage == 1 && result.getList() != null&& result.getList().size() <= 0) {
							lv_list.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
						}
						// Paging example with counts 45: page 1 returns 20 rows and 45 > 20, so
						// CurrentPage becomes 2. Page 2 gives 45 > 40, so it becomes 3. Page 3
						// returns 5 rows and 45 > 60 fails, so page turns false.
						if (result.getList() != null && result.getList().size() > 0&& countNum > PageSize&& countNum > CurrentPage * PageSize) {
							CurrentPage = CurrentPage + 1;
						} else {
							page = false;
						}

						if (result.getList() != null) {
							lv_list.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							// In the paged case, rows are appended to the ones already loaded
							// rather than replacing them.
							data.addAll(result.getList());
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

						if (page) {
							// The footer is added only if none is attached, so further pages do
							// not stack duplicate footers.
							if (lv_list.getFooterViewsCount() == 0) {
								lv_list.addFooterView(footer);
								tv_loading.setVisibility(View.VISIBLE);
								tv_noshuju.setVisibility(View.GONE);
							}
						} else {
							// After the last page, the footer that stays attached shows its
							// no-more-data text instead of the loading text.
							tv_loading.setVisibility(View.GONE);
							tv_noshuju.setVisibility(View.VISIBLE);
						}
					}

				} else {
					lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					if (isChange) {
						tv_nodata.setText("暂无记录");
					} else {
						tv_nodata.setText("暂无记录");
					}
				}
			}else {
				lv_list.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				// A null result hides the list, search bar and filters and shows the retry view,
				// whose tap calls refresh.
				ll_linkerror.setVisibility(View.VISIBLE);
				rl_search_and_add.setVisibility(View.GONE);
				ll_shaixuan.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 带客量，和录入资格
	 */

	class IncreaseCountAsy extends AsyncTask<Void, Void, TaoCount> {

		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the same dialog condition as the list task, so on a resume with isLoading set
			// two dialogs may be opened.
			if (PublicCustomerPoolActivity.this != null&& !PublicCustomerPoolActivity.this.isFinishing()&& CurrentPage == 1&&isLoading) {
				mDialog = Utils.showProcessDialog(mContext, "数据获取中，请稍等...");
			}
		}

		@Override
		protected TaoCount doInBackground(Void... params) {
			TaoCount result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo_Xfb().city.trim());
				result = HttpApi.getBeanByPullXml("524.aspx",map,TaoCount.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(TaoCount result) {
			super.onPostExecute(result);
			if (mDialog != null && PublicCustomerPoolActivity.this != null&& !PublicCustomerPoolActivity.this.isFinishing()) {
				mDialog.dismiss();
			}

			// The entry row and its count are shown only for result code "100". Otherwise their
			// visibility and text stay as they were.
			if (result != null && "100".equals(result.result)) {
				rl_tao_customer.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(result.count)) {
					tv_input_counts.setText(result.count);
				}
			}
		}
	}

	/**
	 * 客户池滚动 RollPool rollPool Async
	 */
	class RollPoolAsy extends
			AsyncTask<Void, Void, QueryScoreResult<RollPool>> {
		@Override
		protected QueryScoreResult<RollPool> doInBackground(Void... params) {
			QueryScoreResult<RollPool> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo_Xfb().city.trim());
			try {
				result = HttpApi.getQueryScoreResultByPullXml("432.aspx", map,
						"maininfo", RollPool.class);
			} catch (Exception e) {
			}
			return result;
		}

		protected void onPostExecute(QueryScoreResult<RollPool> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The banner text uses only the first record: the name followed by "于" when
				// present, then the formatted time with a fixed message. Either part is skipped
				// when its field is empty.
				if (!StringUtils.isNullOrEmpty(result.result) && "100".equals(result.result)&& result.getList() != null && result.getList().size() > 0) {
					ll_roll.setVisibility(View.VISIBLE);

					StringBuffer buf = new StringBuffer();
					if (!StringUtils.isNullOrEmpty(result.getList().get(0).realname)) {
						buf.append(result.getList().get(0).realname + "于");
					}
					if (!StringUtils.isNullOrEmpty(result.getList().get(0).createtime)) {
						buf.append(StringUtils.getStringForDate(result.getList().get(0).createtime) + " 捞到了一个新客户！");
					}
					tv_roll_info.setText(buf.toString());
				}
			}else {
				ll_roll.setVisibility(View.GONE); 
			}

		}
	}

	/**
	 * 公盘区域
	 */
	class QuyuListAsy extends
			AsyncTask<Void, Void, QueryScoreResult<QuYuInfo>> {
		@Override
		protected QueryScoreResult<QuYuInfo> doInBackground(Void... params) {
			QueryScoreResult<QuYuInfo> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo_Xfb().city);
			try {
				result = HttpApi.getQueryScoreResultByPullXml("333.aspx", map,"one", QuYuInfo.class);
			} catch (Exception e) {
			}
			return result;
		}

		protected void onPostExecute(QueryScoreResult<QuYuInfo> result) {
			super.onPostExecute(result);
			// Builds QUYU with "不限" at index 0 and the titles shifted by one, so a dropdown
			// position equals the array index. For example, 3 areas give a length of 4. An empty
			// response keeps the previous array.
			if (result != null && result.getList().size() > 0) {
				ArrayList<QuYuInfo> list = result.getList();

				QUYU = new String[list.size() + 1];
				QUYU[0] = "不限";
				for (int i = 0; i < list.size(); i++) {
					QUYU[i + 1] = list.get(i).title;
				}
			}
		}
	}

	/**
	 * 楼盘
	 */
	class LoupanAsy extends AsyncTask<String, Void, QueryScoreResult<ProjectInfo>> {
		@Override
		protected QueryScoreResult<ProjectInfo> doInBackground(String... params) {
			QueryScoreResult<ProjectInfo> mNews = null;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo_Xfb().city);
			try {
				mNews = HttpApi.getQueryScoreResultByPullXml("488.aspx", map,"one", ProjectInfo.class);
			} catch (Exception e) {
			}
			return mNews;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<ProjectInfo> result) {
			// Fills LOUPAN and LOUPAN1 in step so that index i names and codes the same project.
			// Index 0 of LOUPAN1 holds the label, but it is never sent, because position "0" sends
			// an empty NewCode.
			if (result != null && result.getList().size() > 0) {
				ArrayList<ProjectInfo> list1 = result.getList();

				LOUPAN = new String[list1.size() + 1];
				LOUPAN1 = new String[list1.size() + 1];
				LOUPAN[0] = "不限";
				LOUPAN1[0] = "不限";

				for (int i = 0; i < list1.size(); i++) {
					LOUPAN[i + 1] = list1.get(i).projname;
					
					LOUPAN1[i + 1] = list1.get(i).newcode;
				}

			}
		}
	}

}
