/*
 * Shows a paged customer list where the user ticks contacts and then opens the device's SMS app
 * addressed to their mobile numbers. Four drop-down pickers (room, type, status, sort) write into
 * the static flag array and the shared customerinfo filter, and each picker change or search-text
 * edit calls reloadData. reloadData resets to page 1 and starts CustomerInfosAsyncTask, which
 * posts the filters, page and logged-in user id. On success the task replaces or extends
 * clientInfos, merges new customers into allClientInfos, rebuilds the adapter through setData and
 * adds or removes the load-more footer. Ticked customers are kept by client id in
 * setCheckCustomer, and scrolling to the last row while idle fetches the next page.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import solrinor.app.xfb.adapter.MySelectAdapter;
import solrinor.app.xfb.entity.CustomerEntity;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.net.HttpApi;

/**
 * View clicks on the screen's own controls go through onClick below; per-row checkbox taps are
 * handled inside CustomerListAdapter.
 */
public class AllMessageCustomerListActivity extends BaseActivity implements
		View.OnClickListener {
	LayoutInflater layoutInflater;
	Dialog mProcessDialog;
	Context mContext;
	// 布局
	private RelativeLayout rl_TYPE_bg, rl_CLIENT_bg, rl_CATEGORY_bg,
			rl_PAIXU_bg,ll_bottom,rl_search, ll_search;
	private EditText et_search;
	// 排序
	private TextView tv_more_text,tv_CATEGORY_bg, tv_TYPE_bg, tv_CLIENT_bg,
			tv_PAIXU_bg, tv_header_left, tv_cancel, tv_none;
	/**
	 * Rows requested per fetch; together with page and anyTotal it decides whether the load-more
	 * footer is shown.
	 */
	private int pageSize = 20;
	/**
	 * One-based page number sent to the server; every reload sets it back to 1 and the scroll
	 * listener increments it.
	 */
	private int page = 1;
	/**
	 * Total customer count reported by the server for the current query, parsed from result.count.
	 */
	private long anyTotal = 0;
	/**
	 * Rows of the current query that the adapter shows; on page 1 the task replaces this reference
	 * with the returned list, on later pages it appends.
	 */
	private ArrayList<CustomerEntity> clientInfos = null;
	/**
	 * Every customer fetched so far across all queries, with no repeated clientid; sending reads
	 * mobiles from here, and the unfiltered select-all reads ids from here.
	 */
	private ArrayList<CustomerEntity> allClientInfos = null;
	/**
	 * Set by onScroll when the last row is visible and read by onScrollStateChanged to start the
	 * next page.
	 */
	Boolean isLastRow = false;
	Boolean isAdd = false;
	private ListView list_client;
	private CustomerListAdapter adapter;
	private Button btn_send;
	private TextView et_keyword; 
	private LinearLayout ll_allselect, ll_hasCustomer;
	private View ll_noneCustomer;
	private ImageView iv_allselect;
	private PopupWindow mPopView;
	private View moreView,custmer_pop_room, custmer_pop_floor, custmer_pop_state,
			custmer_pop_order;
	private ListView lv_custmer_pop_room, lv_custmer_pop_floor,
			lv_custmer_pop_state, lv_custmer_pop_order;
	/**
	 * Client ids of ticked customers; reloads and filter changes leave it untouched, so ticks made
	 * under one filter persist under another, and only the un-select-all path clears it.
	 */
	private Set<String> setCheckCustomer = new HashSet<String>();
	/**
	 * Used as a filter holder rather than a customer: its huxing, purpose, status and addtime
	 * fields become request parameters.
	 */
	private CustomerEntity customerinfo = new CustomerEntity();
	int firstItem;
	int lastItem;
	DisplayMetrics metric;
	/**
	 * Selected picker position per filter: index 0 room, 1 type, 2 status, 3 sort, with 0 meaning
	 * no filter; being static, the values outlive this activity instance.
	 */
	public static int[] flag = new int[4];
	/**
	 * True means the next select-all tap ticks customers; false means it clears all ticks.
	 */
	private boolean isAll = true;
	/**
	 * When true the next fetch sends the typed name/mobile term and skips the progress dialog.
	 */
	private boolean is_search=false;
	/**
	 * initView must run before registerLister and setKS, which use the views it finds; the keyword
	 * extra is put into et_keyword before reloadData because setData and onPostExecute test it
	 * when choosing the merge path and empty-state text.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-群发短信页");
		setView(R.layout.xfb_all_message_customer_list_activity);
		mContext = this;
		layoutInflater = LayoutInflater.from(mContext);
		// ADJUST_RESIZE shrinks the layout above the keyboard, and the keyboard stays hidden when
		// the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		initData();
		registerLister();
		et_keyword.setText(getIntent().getStringExtra("keyworkStatic"));		// 搜索关键字
		setKS();
		reloadData();
	}

	@Override
	public void onBackPressed() {
		for (int i = 0; i < flag.length; i++) {
			flag[i] = 0;
		}
		super.onBackPressed();
	}

	/**
	 * The lists are created only when null, so calling this again keeps whatever they already
	 * hold.
	 */
	private void initData() {
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		if (clientInfos == null) {
			clientInfos = new ArrayList<CustomerEntity>();
		}
		if(allClientInfos == null){
			allClientInfos = new ArrayList<CustomerEntity>();
		}
	}	
	/**
	 * Each label comes from the matching MyCustomersActivity array indexed by the flag, e.g.
	 * flag[0] = 2 shows ROOM[2]; position 0 shows the default label instead.
	 */
	private void setKS() {
		if (flag[0] != 0)
			tv_CATEGORY_bg.setText(MyCustomersActivity.ROOM[flag[0]]);
		else
			tv_CATEGORY_bg.setText("户型");
		if (flag[1] != 0)
			tv_TYPE_bg.setText(MyCustomersActivity.CATEGORY[flag[1]]);
		else
			tv_TYPE_bg.setText("类型");
		if (flag[2] != 0)
			tv_CLIENT_bg.setText(MyCustomersActivity.CLIENT[flag[2]]);
		else
			tv_CLIENT_bg.setText("状态");
		if (flag[3] != 0)
			tv_PAIXU_bg.setText("排序");
	}
	private void initView() {
		ll_allselect = (LinearLayout) findViewById(R.id.ll_allselect);
		btn_send = (Button) findViewById(R.id.btn_send);
		setTitle("选择联系人");
		// 添加滚动脚
		moreView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.xfb_more, null);
		moreView.setBackgroundColor(getResources().getColor(R.color.white));
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);

		rl_CATEGORY_bg = (RelativeLayout) findViewById(R.id.rl_CATEGORY_bg);
		rl_TYPE_bg = (RelativeLayout) findViewById(R.id.rl_TYPE_bg);// 类型
		rl_CLIENT_bg = (RelativeLayout) findViewById(R.id.rl_CLIENT_bg);// 状态
		rl_PAIXU_bg = (RelativeLayout) findViewById(R.id.rl_PAIXU_bg);// 排序
		tv_CATEGORY_bg = (TextView) findViewById(R.id.tv_CATEGORY_bg);
		tv_TYPE_bg = (TextView) findViewById(R.id.tv_TYPE_bg);
		tv_CLIENT_bg = (TextView) findViewById(R.id.tv_CLIENT_bg);
		tv_PAIXU_bg = (TextView) findViewById(R.id.tv_PAIXU_bg);
		
		ll_hasCustomer = (LinearLayout) findViewById(R.id.ll_hasCustomer);
		ll_noneCustomer =  findViewById(R.id.ll_noneCustomer);  
		list_client = (ListView) findViewById(R.id.list_client); 
		tv_none = (TextView) findViewById(R.id.tv_none);						// 没有结果显示 
		ll_bottom =  (RelativeLayout) findViewById(R.id.ll_bottom); 
		iv_allselect =  (ImageView) findViewById(R.id.iv_allselect); 
		et_keyword =  (TextView) findViewById(R.id.et_message_keyword); 
		rl_search = (RelativeLayout) findViewById(R.id.rl_message_search);
		ll_search = (RelativeLayout) findViewById(R.id.ll_message_search); 
		et_search = (EditText) findViewById(R.id.et_message_search);
		tv_cancel = (TextView) findViewById(R.id.tv_message_cancel);
		
		custmer_pop_room = LayoutInflater.from(this).inflate(
				R.layout.xfb_custmer_pop_room, null);
		// The type and status pickers inflate the same layout separately, so each gets its own
		// ListView and adapter.
		custmer_pop_floor = LayoutInflater.from(this).inflate(
				R.layout.xfb_custmer_pop_state, null);
		custmer_pop_state = LayoutInflater.from(this).inflate(
				R.layout.xfb_custmer_pop_state, null);
		custmer_pop_order = LayoutInflater.from(this).inflate(
				R.layout.xfb_custmer_pop_order, null);
		lv_custmer_pop_room = (ListView) custmer_pop_room.findViewById(R.id.lv);
		lv_custmer_pop_floor = (ListView) custmer_pop_floor
				.findViewById(R.id.lv);
		lv_custmer_pop_state = (ListView) custmer_pop_state
				.findViewById(R.id.lv);
		lv_custmer_pop_order = (ListView) custmer_pop_order
				.findViewById(R.id.lv);
		// setPadding takes raw pixels, so this bottom gap is 80 px regardless of screen density.
		list_client.setPadding(0, 0, 0, 80);
	}

	private void registerLister() {
		baseLayout.ll_header_left.setOnClickListener(this);
		list_client.setOnScrollListener(new MyOnScrollListener());
		btn_send.setOnClickListener(this);
		rl_CATEGORY_bg.setOnClickListener(this);
		rl_TYPE_bg.setOnClickListener(this);
		rl_CLIENT_bg.setOnClickListener(this);
		rl_PAIXU_bg.setOnClickListener(this);
		et_keyword.setOnClickListener(this);
		// TYPE_NULL keeps the keyword view from raising a keyboard; it only reacts to clicks.
		et_keyword.setInputType(InputType.TYPE_NULL);
		ll_allselect.setOnClickListener(this);
		iv_allselect.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		registerpop();
	}
	
	/**
	 * Every picker handler follows the same order: close the popup, empty the shown rows, record
	 * the position in flag, translate it into a customerinfo field, refresh the labels, leave
	 * search mode and reload.
	 */
	private void registerpop() {
		lv_custmer_pop_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mPopView.dismiss();
				clientInfos.removeAll(clientInfos);
				page = 1;
				flag[0] = position;
				// The room position itself is sent as the huxing value, e.g. position 3 sends "3";
				// position 0 sends null to drop the filter.
				if (position != 0)
					customerinfo.huxing = String.valueOf(position);
				else
					customerinfo.huxing = null;
				setKS();
				is_search=false;
				reloadData();
			}
		});
		lv_custmer_pop_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mPopView.dismiss();
				clientInfos.removeAll(clientInfos);
				page = 1;
				flag[1] = position;
				// Positions 1 to 4 map to fixed purpose strings; position 0 or any other position
				// clears the purpose.
				if (position == 1)
					customerinfo.purpose = "住宅";
				else if (position == 2)
					customerinfo.purpose = "别墅";
				else if (position == 3)
					customerinfo.purpose = "写字楼";
				else if (position == 4)
					customerinfo.purpose = "商铺";
				else
					customerinfo.purpose = null;
				setKS();
				is_search = false;
				reloadData();
			}
		});
		lv_custmer_pop_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mPopView.dismiss();
				clientInfos.removeAll(clientInfos);
				page = 1;
				flag[2] = position;
				// Positions 1 to 3 send the same digit, position 4 sends "0", and anything else
				// clears the status.
				if (position == 1)
					customerinfo.status = "1";
				else if (position == 2)
					customerinfo.status = "2";
				else if (position == 3)
					customerinfo.status = "3";
				else if (position == 4)
					customerinfo.status = "0";
				else
					customerinfo.status = null;
				setKS();
				is_search = false;
				reloadData();
			}
		});
		lv_custmer_pop_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mPopView.dismiss();
				clientInfos.removeAll(clientInfos);
				page = 1;
				flag[3] = position;
				// Position 0 sorts by update_time and position 1 by add_time; any other position
				// keeps the previous sort value.
				if (position == 0)
					customerinfo.addtime = "update_time";
				else if (position == 1)
					customerinfo.addtime = "add_time";
				setKS();
				is_search = false;
				reloadData();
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
			
			// Every edit starts a new fetch in search mode, which shows no progress dialog;
			// clearing the text by cancel also lands here, and the task then drops search mode
			// because the term is empty.
			@Override
			public void afterTextChanged(Editable s) {
				page = 1;
				is_search=true;
				reloadData();
			} 
		});
	}
	/**
	 * One popup is kept at a time: if none exists it is created and shown below the anchor, if one
	 * is showing a tap only closes it, otherwise a new popup is built with the given content.
	 */
	private void showPop(View contentView, View anchor) {
		if (mPopView == null) {
			// The fourth argument makes the popup focusable, so it receives touches and key events
			// while open.
			mPopView = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(anchor, 0, 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView =null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(anchor, 0, 0);
			mPopView.update();
		}

	}
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.ll_header_left: // 返回
			// The static filters are reset on this path and on the system back key, so a later
			// visit starts with no filters.
			for (int i = 0; i < flag.length; i++) {
				flag[i] = 0;
			}
			finish();
			break;
		case R.id.iv_delete:
			et_keyword.setText("");
			reloadData();
			break;
		case R.id.rl_CATEGORY_bg: 					// 户型
			Analytics.trackEvent("新房帮app-2.6.1-群发短信", "点击", "户型");
			// A fresh adapter is built on each tap, passing the current flag as a string so the
			// picker marks the active choice.
			lv_custmer_pop_room.setAdapter(new MySelectAdapter(mContext,
					MyCustomersActivity.ROOM, "" + flag[0]));
			showPop(custmer_pop_room, rl_CATEGORY_bg);
			break;
		case R.id.rl_TYPE_bg:						// 物业类型
			Analytics.trackEvent("新房帮app-2.6.1-群发短信", "点击", "类型");
			lv_custmer_pop_floor.setAdapter(new MySelectAdapter(mContext,
					MyCustomersActivity.CATEGORY, "" + flag[1]));
			showPop(custmer_pop_floor, rl_TYPE_bg);
			break;
		case R.id.rl_CLIENT_bg:						// 意向状态
			Analytics.trackEvent("新房帮app-2.6.1-群发短信", "点击", "状态");
			lv_custmer_pop_state.setAdapter(new MySelectAdapter(mContext,
					MyCustomersActivity.CLIENT, "" + flag[2]));
			showPop(custmer_pop_state, rl_CLIENT_bg);
			break;
		case R.id.rl_PAIXU_bg:						// 排序
			Analytics.trackEvent("新房帮app-2.6.1-群发短信", "点击", "排序");
			lv_custmer_pop_order.setAdapter(new MySelectAdapter(mContext,
					MyCustomersActivity.PAIXU, "" + flag[3]));
			showPop(custmer_pop_order, rl_PAIXU_bg);
			break;
		case R.id.ll_header_right :											// 右上角的发送短信点击事件
		case R.id.btn_send : 												// 发送
			Analytics.trackEvent("新房帮app-2.6.1-群发短信", "点击", "发送");
			// Mobiles of ticked customers are joined with ";" in allClientInfos order, e.g. ticked
			// ids A and C with mobiles m1 and m3 give "smsto:m1;m3"; ticked ids missing from
			// allClientInfos add nothing.
			if(setCheckCustomer.size() > 0){
				String smsto = "";
				if (!setCheckCustomer.isEmpty()) {
					for(CustomerEntity mcuEntity:allClientInfos){
						if(setCheckCustomer.contains(mcuEntity.clientid)){
							if(StringUtils.isNullOrEmpty(smsto)){
								smsto = mcuEntity.mobile;
							}else{
								smsto = smsto+";"+mcuEntity.mobile;
							}
						}
					} 
				}
				Uri uri = Uri .parse("smsto:"+smsto);  
				// ACTION_SENDTO with an smsto URI only opens a messaging app with the recipients
				// filled in; nothing is sent from here.
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);   
				startActivity(intent);
				
			}else{
				Utils.toast(mContext, "请先选择要发送的联系人客户"); 
			}
			break; 
		case R.id.rl_message_search: // 搜索按钮
			Log.e("rl_search", "rl_search");
			// Swaps the collapsed search bar for the input bar and toggles the keyboard for it.
			rl_search.setVisibility(View.GONE);
			ll_search.setVisibility(View.VISIBLE); 
			et_search.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			et_search.setFocusable(true); 
			break;
		case R.id.ll_message_search: 
			et_search.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			et_search.setFocusable(true); 
			break;
		case R.id.tv_message_cancel: 
			// Clearing the text fires afterTextChanged, which reloads the list without a
			// name/mobile term, before the collapsed bar is restored.
			et_search.setText("");
			rl_search.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
			et_search.requestFocus();
			if (imm != null) {
				imm.hideSoftInputFromInputMethod(
						getWindow().getDecorView().getWindowToken(), 0);
			}
			break;
		case R.id.ll_allselect : // 全选
		case R.id.iv_allselect: // 全选
			Analytics.trackEvent("新房帮app-2.6.1-群发短信", "点击", "全选");
			list_client.setVisibility(View.VISIBLE);
			// With no filter and no search text, select-all adds every id in allClientInfos, which
			// can include customers fetched by earlier queries; otherwise only the rows now shown
			// are added. Set semantics keep each id once.
			if(isAll){
				iv_allselect.setBackgroundResource(R.drawable.xfb_allselect_s);
				btn_send.setBackgroundResource(R.drawable.xfb_green_send);
				btn_send.setTextColor(Color.WHITE);
				// 如果存在搜索条件则不能选取所有的客户。
				if(flag[0] == 0
						&& flag[1] == 0
						&& flag[2] == 0
						&& flag[3] == 0
						&& StringUtils.isNullOrEmpty(et_search.getText().toString().trim())){
					for(int i=0;i<allClientInfos.size();i++){
						boolean add = true;
						for(int j = 0;j<setCheckCustomer.size();j++){
							if(setCheckCustomer.contains(allClientInfos.get(i).clientid)){
								add = false;
							}
						}
						if(add){
							setCheckCustomer.add(allClientInfos.get(i).clientid);
						}
					}
				}else{
					for(int i=0;i<clientInfos.size();i++){
						boolean add = true;
						for(int j = 0;j<setCheckCustomer.size();j++){
							if(setCheckCustomer.contains(clientInfos.get(i).clientid)){
								add = false;
							}
						}
						if(add){
							setCheckCustomer.add(clientInfos.get(i).clientid);
						}
					}
				} 
				
				isAll = false;
			}else{
				// Un-select-all empties the whole set, including ids ticked under other filters.
				iv_allselect.setBackgroundResource(R.drawable.xfb_allselect_n);
				btn_send.setBackgroundResource(R.drawable.xfb_allselect_no_send);
				iv_allselect.setBackgroundResource(R.drawable.xfb_allselect_n);
				btn_send.setTextColor(0xffcbcbcb);
				setCheckCustomer.clear();
				isAll = true;
			}
			// Redrawing lets getView recompute each checkbox from setCheckCustomer.
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	/**
	 * The old rows are cleared in place and the current adapter notified so stale rows disappear
	 * while the new fetch runs.
	 */
	private void reloadData() {
		page = 1;
		if(clientInfos.size() != 0){
			clientInfos.clear();
		}
		if(adapter!=null)adapter.notifyDataSetChanged();
		loadData();
	}
	/**
	 * Each call starts a new task, which reads page and the filters when it runs.
	 */
	private void loadData() {
		new CustomerInfosAsyncTask().execute(); 
	}
	/**
	 * A new adapter is attached on every successful fetch. When no rows came back, the no-customer
	 * view is shown only if no filter or keyword is set; otherwise the list area stays with a hint
	 * to change the conditions.
	 */
	private void setData() {
		adapter = new CustomerListAdapter(this,clientInfos);
		list_client.setAdapter(adapter); 
		if(clientInfos!=null && clientInfos.size() >= 1){
			list_client.invalidate();
			ll_hasCustomer.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
			ll_noneCustomer.setVisibility(View.GONE);
			list_client.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
		}else{
			list_client.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			if (flag[0] == 0
					&& flag[1] == 0
					&& flag[2] == 0
					&& flag[3] == 0
					&& StringUtils.isNullOrEmpty(et_keyword.getText().toString())) {
				ll_noneCustomer.setVisibility(View.VISIBLE);
				ll_hasCustomer.setVisibility(View.GONE);
			} else { 
				ll_noneCustomer.setVisibility(View.GONE);
				ll_hasCustomer.setVisibility(View.VISIBLE);
				tv_none.setVisibility(View.VISIBLE);
				tv_none.setText("没有符合条件的用户，你可以更改搜索条件试试！");
			}
		}
		adapter.notifyDataSetChanged(); 
	}
	
	/**
	 * Wraps the list it is given by reference, so later in-place changes to that list show after
	 * notifyDataSetChanged.
	 */
	class CustomerListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<CustomerEntity> list;

		public CustomerListAdapter(Context context,
				ArrayList<CustomerEntity> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the view-holder pattern; because a recycled row carries the previous row's checkbox
		 * state, the tick is recomputed from setCheckCustomer and the click listener rebound to
		 * the current customer on every bind. Empty fields show a placeholder text.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder(); 
				convertView = LayoutInflater.from(context).inflate(
						R.layout.xfb_all_message_customer_list_item, null);
				holder.cb_push = (CheckBox) convertView
						.findViewById(R.id.cb_push);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_house_type = (TextView) convertView
						.findViewById(R.id.tv_house_type);
				holder.tv_telphone_number = (TextView) convertView
						.findViewById(R.id.tv_telphone_number);
				holder.ll_follow_tag = (LinearLayout) convertView
						.findViewById(R.id.ll_follow_tag);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final CustomerEntity ci = list.get(position);
			final String cid = ci.clientid;				
			//获取checkbox是否被选中  
			holder.cb_push.setChecked(setCheckCustomer.contains(cid));
			registerListenerView(holder.cb_push, ci); 
			if (StringUtils.isNullOrEmpty(ci.realname)) {
				holder.tv_name.setText("暂无");
			} else
				holder.tv_name.setText(ci.realname);
			if (StringUtils.isNullOrEmpty(ci.addtime)) {
				holder.tv_time.setText("暂无");
			} else
				holder.tv_time.setText(StringUtils.getStringFormatDate(ci.addtime));
			if (StringUtils.isNullOrEmpty(ci.mobile)) {
				holder.tv_telphone_number.setText("暂无");
			} else
				holder.tv_telphone_number.setText(ci.mobile);
			if (StringUtils.isNullOrEmpty(ci.huxing)) {
				holder.tv_house_type.setText("暂无");
			} else
				holder.tv_house_type.setText(ci.huxing);
			return convertView;
		}

		/**
		 * An OnClickListener fires only on user taps, after the checkbox has already toggled, so
		 * isChecked gives the new state; the handler then updates the send button and select-all
		 * icon.
		 */
		private void registerListenerView(View view, final CustomerEntity info) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("新房帮app-2.6.1-群发短信","点击","选择联系人按钮");
					CheckBox checkBox=(CheckBox)v;//获取到选中的checkbox
					if(checkBox.isChecked()){
						setCheckCustomer.add(info.clientid);
					}else{
						setCheckCustomer.remove(info.clientid);
					}
					if(setCheckCustomer != null && setCheckCustomer.size() > 0){
						btn_send.setBackgroundResource(R.drawable.xfb_green_send);
						btn_send.setTextColor(Color.WHITE);
						// The select-all icon is shown as on when the tick count equals the number
						// of shown rows, e.g. 5 rows and 5 ticks set isAll false so the next
						// select-all tap clears; it compares the counts.
						if(clientInfos != null && clientInfos.size() == setCheckCustomer.size()){
							iv_allselect.setBackgroundResource(R.drawable.xfb_allselect_s);
							isAll=false;
						}else{
							iv_allselect.setBackgroundResource(R.drawable.xfb_allselect_n);
							isAll =true;
						}
					}else{
						btn_send.setBackgroundResource(R.drawable.xfb_allselect_no_send);
						iv_allselect.setBackgroundResource(R.drawable.xfb_allselect_n);
						btn_send.setTextColor(0xffcbcbcb);
						isAll=true;
					}
				}
			});
		}

		/**
		 * Caches the row views found once per inflated row.
		 */
		class Holder {
			CheckBox cb_push;
			TextView tv_house_type;
			TextView tv_name;
			TextView tv_telphone_number;
			TextView tv_time;
			LinearLayout ll_follow_tag;

		}
	}
	
	/**
	 * Fetches one page for the current filters on a background thread and applies the result to
	 * the list on the UI thread.
	 */
	private final class CustomerInfosAsyncTask extends
			AsyncTask<String, Void, QueryScoreResult<CustomerEntity>> {
		private Dialog dialog = null;
		/**
		 * Read once when the task is constructed in loadData on the UI thread, so doInBackground
		 * never touches the EditText.
		 */
		private String nameormobile = et_search.getText().toString()
				.trim();
		@Override
		protected void onPreExecute() {
			// The progress dialog appears only for the first page of a non-search load; later
			// pages and typing load silently.
			if (page == 1 && !is_search) 
				dialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			super.onPreExecute();
		}
		@Override
		protected QueryScoreResult<CustomerEntity> doInBackground(
				String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// 判断是否是搜索性质的
			if (is_search) {
				// The search text is only sent while is_search is set; the filter pickers clear the
				// flag, so filter changes drop the name/mobile term.
				map.put("nameormobile", "" + nameormobile);
			} 
			map.put("huxing", customerinfo.huxing);
			map.put("purpose", customerinfo.purpose);
			map.put("status", customerinfo.status);
			map.put("sort", customerinfo.addtime);
			// Page and page size travel as strings; the user id comes from the logged-in user held
			// by mApp.
			map.put("page", "" + page);
			map.put("pagesize", "" + pageSize);
			map.put("zygw_id", mApp.getUserInfo_Xfb().userid);
			// 获取数据
			QueryScoreResult<CustomerEntity> result = null;
			// Any exception leaves result null, which onPostExecute reports as a network error
			// toast.
			try {  
				result = HttpApi.getQueryScoreResultByPullXml("363.aspx", map,
						"clientlist", CustomerEntity.class); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<CustomerEntity> result) {
			// Dismisses only a dialog this task opened, and only while the activity is not
			// finishing.
			if (page == 1 && dialog != null && dialog.isShowing()&& AllMessageCustomerListActivity.this != null && !AllMessageCustomerListActivity.this.isFinishing()) {
				dialog.dismiss();
			} 
			if (result != null) {
				String resultCode = result.result;
				// "18402" takes the data branch, "18401" the no-customers branch, and any other
				// code the failure text.
				if (resultCode.equals("18402")) { // 获取数据成功
					if (page == 1) {
						clientInfos = result.getList();
					} else
						clientInfos.addAll(result.getList());
					if (flag[0] == 0
							&& flag[1] == 0
							&& flag[2] == 0
							&& flag[3] == 0
							&& StringUtils.isNullOrEmpty(et_keyword.getText()
									.toString())) { // 所有的客户
						// With no filter, only customers not already kept are appended.
						for (CustomerEntity c : clientInfos) {
							boolean present = false;
							for (CustomerEntity a : allClientInfos) {
								if (c.clientid.equals(a.clientid)) {
									present = true;
									break;
								}
							}
							if (!present)
								allClientInfos.add(c);
						}
					} else { 
						// Appends rows not yet kept: isadd ends true only when no kept id matched.
						// With an empty allClientInfos and rows [A, B], the first pass adds A and
						// B at once, and the second pass finds B kept and adds nothing.
						for (int i = 0; i < clientInfos.size(); i++) {
							boolean isadd = false;
							CustomerEntity clientEntity = clientInfos.get(i);
							if (!allClientInfos.isEmpty()) {
								for (int j = 0; j < allClientInfos.size(); j++) {
									CustomerEntity client = allClientInfos.get(j);
									if (clientEntity.clientid
											.equals(client.clientid)) {
										isadd = false;
										break;
									}
									isadd = true;
								}
							} else {
								allClientInfos.addAll(clientInfos);
							}
							if (isadd)
								allClientInfos.add(clientEntity);
						}
					}

					// setData runs after the merge, so a send straight after loading already finds
					// the new mobiles.
					setData();
					if (!StringUtils.isNullOrEmpty(result.count)) {
						anyTotal = Integer.valueOf(result.count).intValue();
					}
					// E.g. count 45: after page 2 the check is 45 > 40 and the footer stays; after
					// page 3 it is 45 > 60, so the footer is removed.
					if (anyTotal > page * pageSize) {
						if (list_client.getFooterViewsCount() == 0) {
							list_client.addFooterView(moreView);
							tv_more_text.setText("上滑加载更多");
						}
					} else {
						if (list_client.getFooterViewsCount() > 0)
							list_client.removeFooterView(moreView);
					}
				} else if (resultCode.equals("18401")) { // 没有客户
					// Here the hint chooses its text from the filters and et_search, while setData
					// uses et_keyword.
					list_client.setVisibility(View.GONE);
					tv_none.setVisibility(View.VISIBLE);
					if (flag[0] == 0
							&& flag[1] == 0
							&& flag[2] == 0
							&& flag[3] == 0
							&& StringUtils.isNullOrEmpty(et_search.getText()
									.toString().trim())) {
						tv_none.setText("你还没有客户，快来添加吧~");
					} else {
						tv_none.setText("没有符合条件的用户，你可以更改搜索条件试试！");
					}
				} else { // 请求失败
					list_client.setVisibility(View.GONE);
					tv_none.setVisibility(View.VISIBLE);
					tv_none.setText("请求失败请重试！");
				}
			} else {
				Utils.toast(AllMessageCustomerListActivity.this, "网络错误");
			}
			// Kept while a search term is in use, so the next scroll page is fetched with the
			// search term.
			is_search = is_search && !StringUtils.isNullOrEmpty(nameormobile);
			super.onPostExecute(result);
		}

	}

	/**
	 * Forwards dialog button messages to the DialogInterface.OnClickListener carried in msg.obj,
	 * passing the stored dialog and button id; other what values are ignored, and msg.obj must be
	 * such a listener or the cast fails.
	 */
	class ButtonHandler extends Handler {
		private DialogInterface mDialog;

		public ButtonHandler(DialogInterface dialog) {
			mDialog = dialog;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(mDialog,
						msg.what);
				break;
			}
		}
	}
 
	//上滑加载更多
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A page is fetched only once the list comes to rest after reaching the bottom and
			// fewer rows are loaded than the total, e.g. 20 of 45 requests page 2; clearing
			// isLastRow allows one fetch per arrival.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (adapter.getCount() < anyTotal) {
					page++;
					loadData();
					isLastRow = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount counts the footer too, so with 20 rows and the footer attached the
			// last row is item 21.
			lastItem = firstVisibleItem + visibleItemCount;
			int lastPage = totalItemCount / pageSize;
			// isLastRow is never reset here when the user scrolls back up; only a started fetch
			// clears it.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0)
				isLastRow = true;
		}
	}

}
