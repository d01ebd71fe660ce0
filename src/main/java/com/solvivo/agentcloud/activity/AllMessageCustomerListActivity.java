/*
 * Lets the user pick customers from the local customer database and hands their phone numbers to
 * the system SMS app as one group message. The list is filtered by four popup filters and a
 * keyword. Filter state lives in the static flag array, seeded from CustomerListActivity.flag and
 * the launching intent, and mirrored in one-element select lists handed to PopMenuFragment.
 * CustomerInfosAsyncTask loads pages of 200 rows into clientInfos, and scrolling to the bottom
 * appends the next page. Both list adapters read and write the shared listCheckCustomer, and the
 * selected view shows a snapshot of it kept in SelectClientInfos.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.CustomerInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.fragment.PopMenuFragment;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 群发短信时选择联系人的页面
 */
public class AllMessageCustomerListActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	public static final String [] HIRE_TYPE = {"不限", "整租", "合租"};
	/**
	 * Current index into CustomerListActivity.CATEGORY, TYPE, CLIENT and PAIXU, in that order; 0
	 * means no filter and shows the default header title. Being static, it is shared by every
	 * instance of this activity and is overwritten from CustomerListActivity.flag in each
	 * onCreate.
	 */
	public static int[] flag = new int[4];
	private InputMethodManager imm;
	private View header_bar;
	private View ll_header_left;
	private View ll_header_right;
	private View ll_header_right2;
	private TextView tv_header_middle;
	private TextView tv_header_left;
	private TextView tv_header_right;
	private TextView tv_header_right2;
	private Button tv_cancel;
	private Button btn_all;
	private Button btn_refresh;
	private LinearLayout lv_seehouse_list;
	private LinearLayout ll_sift_top_bg;
	private LinearLayout ll_hasCustomer;
	private View ll_noneCustomer;
	private TextView tv_none;
	private TextView tv_loading;
	private View  loadingView;
	private EditText et_keyword;
	private TextView tv_total_num;
	private ImageView iv_delete;
	private RelativeLayout rl_CATEGORY_bg;
	private RelativeLayout rl_TYPE_bg;
	private RelativeLayout rl_CLIENT_bg;
	private RelativeLayout rl_PAIXU_bg;
	private RelativeLayout rl_search;
	private LinearLayout popFragment;
	private TextView tv_CATEGORY_bg;
	private TextView tv_TYPE_bg;
	private TextView tv_CLIENT_bg;
	private TextView tv_PAIXU_bg;
	
	private LinearLayout ll_total_num;
	private LinearLayout ll_bottom;
	private ListView list_client;
	private ListView list_client_select;
	private SelectCustomerListAdapter selectadapter;
	private CustomerListAdapter adapter;
	private boolean isFirstAccess = true;
	private int _positon = -1;
	
	private int infoType = 0;
	
	/**
	 * Rows requested per database query, and the divisor used for totalPage.
	 */
	private int pageSize = 200;
	/**
	 * 1-based page number of the next query; reloadData and the filter callback reset it to 1, and
	 * each successful load increments it.
	 */
	private int  page = 1;
	
	private int currentTotal = 0;
	/**
	 * Total matching rows reported by the last query; scroll paging stops once the adapter holds
	 * this many.
	 */
	private int anyTotal = 0;
	private int totalPage = 0;
	
	/**
	 * Rows of the main list, grown page by page; CustomerListAdapter holds this same list
	 * instance, so clearing it here also empties the adapter.
	 */
	private ArrayList<CustomerInfo> clientInfos = null;
	/**
	 * Snapshot of the checked customers shown in the selected view, rebuilt from listCheckCustomer
	 * only when that view is opened.
	 */
	private ArrayList<CustomerInfo> SelectClientInfos = null;
	/**
	 * True while a scroll-triggered page load is pending; tells CustomerInfosAsyncTask to append
	 * rather than replace.
	 */
	private boolean isLoading = false;
	
	LayoutInflater layoutInflater;
	DisplayMetrics metric;
	
	Context mContext;
	Dialog mProcessDialog;
	/**
	 * One past the last visible row, set by MyOnScrollListener; setData scrolls back to it after
	 * rebuilding the adapter.
	 */
	int lastItem;
	
	/**
	 * Set when the list is scrolled to its last row, and cleared once the next page is requested.
	 */
	Boolean isLastRow = false;
	Boolean isAdd = false;
	
	private CustomerDbManager dcm;
	private CustomerInfo customerInfo;
	
	/**
	 * Checked customers, shared by both adapters and the send button. Reloads and filter changes
	 * do not clear it, so customers checked in earlier result sets stay checked and are still
	 * sent.
	 */
	private List<CustomerInfo> listCheckCustomer = new ArrayList<CustomerInfo>();
	
	private boolean keyBool = false;
	private boolean allAdd = false;
	private boolean select_allAdd = false;
	
	/**
	 * True while the selected view replaces the main list; it changes how select all, back and the
	 * header back button behave.
	 */
	private boolean flag_checkedList_display = false;
	/**
	 * SMS body for the group message, empty unless the launching intent carried a message.
	 */
	private String messagef="";
	/**
	 * Keyword passed in by the launching intent; separate from the keyword field set by the search
	 * button.
	 */
	private String keyWord= "";
	
	/**
	 * Which filter popup is open, 1 to 4, or 0 when none; lets a second tap on the same header
	 * close it.
	 */
	private int currentLine = 0;
	private PopMenuFragment popMenuFragment = null;
	private FragmentTransaction fragmentTransaction;

	/**
	 * One-element lists mirroring flag[0] to flag[3]; handed to PopMenuFragment as its
	 * pre-selection and updated when an item is picked.
	 */
	ArrayList<Integer> select1 = null;
	ArrayList<Integer> select2 = null;
	ArrayList<Integer> select3 = null;
	ArrayList<Integer> select4 = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_message_customer_list_activity);
        StatusBarUtil.addTranslucentBar(this, true);
        Analytics.showPageView("搜房帮" + "-" + UtilsLog.version + "-A-群发-选择联系人页");
	
        mContext = this;
        
        keyWord = getIntent().getStringExtra("keyword");
		// Start from the filters set on the customer list screen; the intent extras below may
		// override category and type.
		flag[0] = CustomerListActivity.flag[0];
		flag[1] = CustomerListActivity.flag[1];
		flag[2] = CustomerListActivity.flag[2];
		flag[3] = CustomerListActivity.flag[3];
        
        // A message extra builds the SMS body from that text plus the agent's name and mobile. The
        // category and type extras then preselect the filters.
        if (getIntent().getStringExtra("message") != null) {
        	messagef = "您好，给您推荐一套，"+getIntent().getStringExtra("message")+"的房源。请尽快与我联系。"+mApp.getUserInfo().agentname+mApp.getUserInfo().AgentMobile;
        	String category = getIntent().getStringExtra("category");
        	// "cs" selects CATEGORY index 1 and "cz" index 2; any other value keeps the copied
        	// filter.
        	if ("cs".equalsIgnoreCase(category)) {
        		flag[0] = 1;
        	} else if ("cz".equalsIgnoreCase(category)) {
        		flag[0] = 2;
        	}
        	
        	// The type extra is trimmed and matched exactly against each TYPE label; the first
        	// match sets flag[1], and no match keeps the copied value.
        	for (int i = 0; i < CustomerListActivity.TYPE.length; i++) {
        		String type = getIntent().getStringExtra("type").trim();
        		if (type.equals(CustomerListActivity.TYPE[i])) {
        			flag[1] = i;
        			break;
        		}
        	}
        } else {
        	messagef = "";
        }
       
        layoutInflater = LayoutInflater.from(mContext);
        // Keeps the keyboard hidden on entry and resizes the layout when it appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Order matters: views must exist before listeners are registered, and initData creates
		// the lists that reloadData clears.
		initView();
		initData();
		registerLister();
		// A keyword from the intent opens the page in search mode with the keyword already typed,
		// so the first query below uses it.
		if(!StringUtils.isNullOrEmpty(keyWord)) {
			keyBool = true;
			et_keyword.setText(keyWord);
			tv_cancel.setVisibility(View.VISIBLE);
			ll_sift_top_bg.setVisibility(View.VISIBLE);
			ll_total_num.setVisibility(View.VISIBLE);
			iv_delete.setVisibility(View.VISIBLE);
		}
		setKS();
		reloadData();
    	
    }
   
	/**
	 * Creates the database manager and the empty lists, and seeds the one-element selection lists
	 * from flag; it must run after flag is set in onCreate.
	 */
	private void initData() {
		dcm = new CustomerDbManager(mContext);
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		isFirstAccess = true;
		if (clientInfos == null) {
			clientInfos = new ArrayList<CustomerInfo>();
		}
		if (SelectClientInfos == null) {
			SelectClientInfos = new ArrayList<CustomerInfo>();
		}
		
		/** 初始化默认选择*/
		select1 = new ArrayList<Integer>();
		select1.add(0, flag[0]);
		select2 = new ArrayList<Integer>();
		select2.add(0, flag[1]);
		select3 = new ArrayList<Integer>();
		select3.add(0, flag[2]);
		select4 = new ArrayList<Integer>();
		select4.add(0, flag[3]);
	}

	/**
	 * Binds the views and sets up the header: back on the left, send on the right, and the second
	 * right button hidden.
	 */
	private void initView() {
		header_bar = findViewById(R.id.header_bar);
		header_bar.setVisibility(View.VISIBLE);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right2 = findViewById(R.id.ll_header_right2);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_right2 = (TextView) findViewById(R.id.tv_header_right2);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);

		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_right2.setVisibility(View.GONE);
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_middle.setText("选择联系人");
		tv_header_right2.setText("备份");
		tv_header_right.setText("发送");
		tv_header_left.setText("返回");

		lv_seehouse_list = (LinearLayout) findViewById(R.id.lv_seehouse_list);
		popFragment = (LinearLayout) findViewById(R.id.popFragment);
		ll_sift_top_bg = (LinearLayout) findViewById(R.id.ll_sift_top_bg);
		
		/** 筛选 */
		rl_CATEGORY_bg = (RelativeLayout) findViewById(R.id.rl_CATEGORY_bg);
		rl_TYPE_bg = (RelativeLayout) findViewById(R.id.rl_TYPE_bg);
		rl_CLIENT_bg = (RelativeLayout) findViewById(R.id.rl_CLIENT_bg);
		rl_PAIXU_bg = (RelativeLayout) findViewById(R.id.rl_PAIXU_bg);
		tv_CATEGORY_bg =(TextView) findViewById(R.id.tv_CATEGORY_bg);
		tv_TYPE_bg =(TextView) findViewById(R.id.tv_TYPE_bg);
		tv_CLIENT_bg =(TextView) findViewById(R.id.tv_CLIENT_bg);
		tv_PAIXU_bg =(TextView) findViewById(R.id.tv_PAIXU_bg);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		
		ll_hasCustomer = (LinearLayout) findViewById(R.id.ll_hasCustomer);
		ll_noneCustomer =  findViewById(R.id.ll_noneCustomer);
		list_client = (ListView) findViewById(R.id.list_client);
		list_client_select = (ListView) findViewById(R.id.list_client_select);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		loadingView = inflater.inflate(R.layout.loading_for_list,null);
		ll_total_num =  (LinearLayout) findViewById(R.id.ll_total_num);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_2bt_bottom);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
		tv_none = (TextView) findViewById(R.id.tv_none);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		tv_cancel = (Button) findViewById(R.id.tv_cancel);
		btn_all = (Button) findViewById(R.id.btn_all);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
	}
	
	/**
	 * Routes clicks on the header, filters, search box and bottom buttons to onClick; list
	 * scrolling drives paging, and text edits toggle the search button.
	 */
	private void registerLister() {
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		list_client.setOnScrollListener(new MyOnScrollListener());
		rl_CATEGORY_bg.setOnClickListener(this);
		rl_TYPE_bg.setOnClickListener(this);
		rl_CLIENT_bg.setOnClickListener(this);
		rl_PAIXU_bg.setOnClickListener(this);
		et_keyword.setOnClickListener(this);
		et_keyword.addTextChangedListener(new TextListener());
		popFragment.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		btn_all.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes each filter's current label into its header, or the default title when the index is
     * 0; for example, flag[1] = 2 shows TYPE[2].
     */
    private void setKS() {
		if(flag[0]!=0){
			tv_CATEGORY_bg.setText(CustomerListActivity.CATEGORY[flag[0]]);
		}else{
			tv_CATEGORY_bg.setText("需求");
		}
		if(flag[1]!=0){
			tv_TYPE_bg.setText(CustomerListActivity.TYPE[flag[1]]);
		}else{
			tv_TYPE_bg.setText("类型");
		}
		if(flag[2]!=0){
			tv_CLIENT_bg.setText(CustomerListActivity.CLIENT[flag[2]]);
		}else{
			tv_CLIENT_bg.setText("状态");
		}
		if(flag[3]!=0){
			tv_PAIXU_bg.setText(CustomerListActivity.PAIXU[flag[3]]);
		}else{
			tv_PAIXU_bg.setText("排序");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onClick(View v) {
	    Intent intent;
		String phoneNum = "";
	    switch (v.getId()) {
			// Leaves search mode and reruns the query with whatever is typed; an empty box also
			// hides this button, since there is nothing to search.
			case R.id.tv_cancel:
				ll_sift_top_bg.setVisibility(View.VISIBLE);
				ll_total_num.setVisibility(View.VISIBLE);
				et_keyword.clearFocus();
				et_keyword.setFocusableInTouchMode(false);
				Utils.hideSoftKeyBoard(this);
				if(et_keyword.getText()==null||StringUtils.isNullOrEmpty(et_keyword.getText().toString())) {
					tv_cancel.setVisibility(View.GONE);
					reloadData();
				} else{
					reloadData();
				}
				break;
			// The row tag holds the CustomerInfo. ACTION_DIAL only opens the dialer with the
			// number filled in, and a missing phone shows an error toast instead.
			case R.id.iv_phone: {
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-群发-选择联系人页", "点击", "拨打电话");
				CustomerInfo info=(CustomerInfo) v.getTag();
				if (info.phone == null) {
					phoneNum = "";
				} else {
					phoneNum = info.phone;
				}
				if( phoneNum != null && ! "".equals(phoneNum)) {
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
				} else {
					Toast.makeText(this, "拨打出错", 2000).show();
					break;
				}
				startActivity(intent);
				break;
			}
				
			// Enters search mode: closes any filter popup, focuses the box with the keyboard, and
			// hides the filter bar, count and list until the search is run or cancelled.
			case R.id.et_keyword:
				dismissPopFragment();
				popFragment.setVisibility(View.GONE);
				et_keyword.setFocusableInTouchMode(true);
				et_keyword.requestFocus();
				Utils.showSoftKeyBroad(mContext, et_keyword);
				tv_cancel.setVisibility(View.VISIBLE);
				ll_sift_top_bg.setVisibility(View.GONE);
				ll_total_num.setVisibility(View.GONE);
				list_client.setVisibility(View.GONE);
				break;
				
			// Clearing the text makes TextListener restore the cancel label and hide this icon.
			case R.id.iv_delete:
				et_keyword.setText("");
				break;

			// Tapping the popup container closes the popup and reloads with the current filters.
			case R.id.popFragment:
				dismissPopFragment();
				reloadData();
				break;
				
			// Each header opens its filter popup with its label array and current index.
			case R.id.rl_CATEGORY_bg:
				showDialog(CustomerListActivity.CATEGORY,flag[0], "需求");
				break;
			case R.id.rl_TYPE_bg:
				showDialog(CustomerListActivity.TYPE,flag[1], "类型");
				break;
			case R.id.rl_CLIENT_bg:
				showDialog(CustomerListActivity.CLIENT,flag[2], "状态");
				break;
			case R.id.rl_PAIXU_bg:
				showDialog(CustomerListActivity.PAIXU,flag[3], "排序");
				break;
			// Select all toggles. When the checked count equals the number of loaded rows, all
			// checks are cleared; otherwise every loaded customer not yet checked is added. Only
			// sizes are compared, so 3 customers checked in an earlier search against 3 rows
			// loaded now counts as all selected.
			case R.id.btn_all:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-群发-选择联系人页", "点击", "全选联系人");
				if (!flag_checkedList_display) {
					if (clientInfos.size() == listCheckCustomer.size()) {
						listCheckCustomer.clear();
						btn_all.setText("全选");
						allAdd = false;
					}else {
						for (int i = 0; i < clientInfos.size(); i++) {
							if (!listCheckCustomer.contains(clientInfos.get(i))) {
								listCheckCustomer.add(clientInfos.get(i));
							}
						}
						btn_all.setText("取消全选");
						allAdd = true;
					}

					adapter.notifyDataSetChanged();
				}else {
					// In the selected view the same toggle runs against SelectClientInfos, and a
					// fresh adapter is set so every row rebinds its checkbox.
					if (SelectClientInfos.size() == listCheckCustomer.size()) {
						listCheckCustomer.clear();
						selectadapter = new SelectCustomerListAdapter(this, SelectClientInfos);
						list_client_select.setAdapter(selectadapter);
						btn_all.setText("全选");
					}else {
						for (CustomerInfo ci:SelectClientInfos) {
							if (!listCheckCustomer.contains(ci)) {
								listCheckCustomer.add(ci);
							}
						}
						selectadapter = new SelectCustomerListAdapter(this, SelectClientInfos);
						list_client_select.setAdapter(selectadapter);
						btn_all.setText("取消全选");
					}
				}
				break;
			// Switches to the selected view and disables this button until the user returns; the
			// task copies listCheckCustomer into SelectClientInfos and shows it.
			case R.id.btn_refresh:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-群发-选择联系人页", "点击", "已选");
				flag_checkedList_display = true;
				btn_refresh.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_uu));
				btn_refresh.setEnabled(false);
				list_client.setVisibility(View.GONE);
				list_client_select.setVisibility(View.VISIBLE);
				ll_sift_top_bg.setVisibility(View.GONE);
				rl_search.setVisibility(View.GONE);

				new SelectCustomerInfosAsyncTask().execute();
				break;
			// Back from the selected view restores the main list and its filters, keeping any
			// checks changed there; from the main list it closes the page.
			case R.id.ll_header_left:
				dismissPopFragment(); // 移除筛选框
				if (flag_checkedList_display) {
					list_client.setVisibility(View.VISIBLE);
					list_client_select.setVisibility(View.GONE);
					ll_sift_top_bg.setVisibility(View.VISIBLE);
					rl_search.setVisibility(View.VISIBLE);
					tv_total_num.setText("共"+adapter.getCount()+"个客户");
					adapter.setDatas(clientInfos);
					flag_checkedList_display = false;
					btn_refresh.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg));
					btn_refresh.setEnabled(true);
				}else {
					finish();
				}
				break;
			// Joins each checked phone with ';' into one smsto URI, so phones 111 and 222 give
			// smsto:111;222. It then opens the SMS app with messagef as the body.
			case R.id.ll_header_right:
				dismissPopFragment(); // 移除筛选框
				popFragment.setVisibility(View.GONE);

				if (listCheckCustomer.size()>0) {

					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-群发-选择联系人页", "点击", "发送");

					ArrayList<CustomerInfo> PutSelectClientInfos = new ArrayList<CustomerInfo>();
					PutSelectClientInfos.addAll(listCheckCustomer);
					String smsto = "";
					for (int i = 0; i < PutSelectClientInfos.size();i++) {
						if (StringUtils.isNullOrEmpty(smsto)) {
							smsto = PutSelectClientInfos.get(i).phone;
						}else {
							smsto =  smsto+";" + PutSelectClientInfos.get(i).phone;
						}
					}
					Uri uri = Uri.parse("smsto:"+smsto);
					Intent intentMessage = new Intent(Intent.ACTION_SENDTO, uri);
					intentMessage.putExtra("sms_body", messagef);
					startActivity(intentMessage);
					Analytics.showPageView("搜房帮" + "-" + UtilsLog.version + "-A-搜索-群发短信页");
				}else {
					Utils.toast(mContext, "请选择联系人");
				}
				break;

			// Texts one customer from a row by opening the SMS app to that number with an empty
			// body.
			case R.id.iv_message: {
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-客户管理列表页", "点击", "发送短信");
				CustomerInfo info=(CustomerInfo) v.getTag();
				if (info.phone == null) {
					phoneNum = "";
				} else {
					phoneNum = info.phone;
				}
				if( phoneNum != null && ! "".equals(phoneNum)) {
					Uri uri = Uri.parse("smsto:"+phoneNum);
					Intent 	intentMessage = new Intent(Intent.ACTION_SENDTO, uri);
					intentMessage.putExtra("sms_body", "");
					startActivity(intentMessage);
				} else {
					Toast.makeText(this, "拨打出错", 2000).show();
					break;
				}
				break;
			}
			// Runs the search. keyword gets a trailing space and is read only by setSelectData's
			// empty-result check; the query itself reads the text box.
			case R.id.bt_search:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-客户管理列表页", "点击", "搜索");
				if(imm.isActive())
		        	imm.hideSoftInputFromWindow(et_keyword.getWindowToken(),0);
				keyword = et_keyword.getText().toString()+" ";
				reloadData();
				break;

			default:
			break;
	    }
	}

	/**
	 * Opens CustomerSetActivity.
	 */
	public void switchset(){
		Intent intent = new Intent();
		intent.setClass(this, CustomerSetActivity.class);
		startActivity(intent);
	}

	/**
	 * Last keyword run through the search button, with a trailing space; empty until then.
	 */
	private String keyword = "";
	/**
	 * Starts a fresh query from page 1. It empties the list and the shown count first, so stale
	 * rows vanish while the task runs.
	 */
	private void reloadData() {
		page = 1;
		totalPage = 0;
		tv_total_num.setText("共0个客户");
		clientInfos.clear();
		isDelete = false;
		if(adapter!=null)adapter.notifyDataSetChanged();
		loadData();
	}
	
	/**
	 * Fetches the next page with the current filters. Each call runs a new task, and its result
	 * replaces or appends to the list depending on isLoading.
	 */
	private void loadData() {
		new CustomerInfosAsyncTask().execute();
	}
	
	private QueryResult<CustomerInfo> qr = null;
	/**
	 * When set, a stop at the bottom of the list reloads from page 1 instead of fetching the next
	 * page; reloadData clears it.
	 */
	private boolean isDelete = false;
	
	/**
	 * Shows SelectClientInfos in the selected view with its count; an empty snapshot shows the
	 * no-result text only after a search has been run.
	 */
	private void setSelectData(){
		selectadapter = new SelectCustomerListAdapter(this, SelectClientInfos);
		list_client_select.setAdapter(selectadapter);
		tv_total_num.setText("共"+SelectClientInfos.size()+"个客户");
		popFragment.setVisibility(View.GONE);
		if (SelectClientInfos ==null || SelectClientInfos.size() < 1) {
			if(keyword != null && !"".equals(keyword)) {
				ll_hasCustomer.setVisibility(View.VISIBLE);
				ll_noneCustomer.setVisibility(View.GONE);
				tv_none.setVisibility(View.VISIBLE);
			}
			
		} else {
			list_client_select.invalidate();
			ll_hasCustomer.setVisibility(View.VISIBLE);
			tv_none.setVisibility(View.GONE);
			selectadapter.notifyDataSetChanged();
		}
		isLoading = false;
	}

	/**
	 * Runs after each page arrives. It rebuilds the adapter over clientInfos, shows the count of
	 * loaded rows rather than anyTotal, and scrolls back to the last row seen. For example, first
	 * visible 190 with 10 visible gives lastItem 200 and selection 199, so appended rows start
	 * just below.
	 */
	private void setData() {
		adapter = new CustomerListAdapter(this, clientInfos);
		list_client.setAdapter(adapter);
		tv_total_num.setText("共"+adapter.getCount()+"个客户");
		list_client.invalidate();
		popFragment.setVisibility(View.GONE);
		ll_hasCustomer.setVisibility(View.VISIBLE);
		tv_none.setVisibility(View.GONE);
		list_client.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		list_client.setSelection(lastItem - 1);
        // Cleared so the next reload or filter change replaces the list instead of appending.
        isLoading = false;
        et_keyword.clearFocus();
		et_keyword.setFocusableInTouchMode(false);
	}

	/**
	 *自定义筛选弹窗
	 * @param content
	 * @param flags
	 * @param title
	 */
	private void showDialog(String[] content,int flags,String title) {
        // Builds menu items in label order, so an item's position equals its index in the array.
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
        for (int i = 0; i < content.length; i++) {
            MenuItem menuItem = new MenuItem();
            menuItem.setName(content[i]);
            menuItems.add(menuItem);
        }
        // Positions 0 to 5 all get the same plain background.
        SparseArray<Integer> backgrounds = new SparseArray<Integer>();
        backgrounds.put(0, R.drawable.line_null);
        backgrounds.put(1, R.drawable.line_null);
        backgrounds.put(2, R.drawable.line_null);
        backgrounds.put(3, R.drawable.line_null);
        backgrounds.put(4, R.drawable.line_null);
        backgrounds.put(5, R.drawable.line_null);
        popFragment.setVisibility(View.VISIBLE);
        if ("需求".equals(title)) {
        	Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-群发-选择联系人页", "点击", "需求");
            showFragmentMenu(menuItems, 1,  backgrounds, title, select1, 1);
        }else if ("类型".equals(title)) {
        	Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-群发-选择联系人页", "点击", "类型");
            showFragmentMenu(menuItems, 1,  backgrounds, title, select2, 2);
        }else if ("状态".equals(title)) {
        	Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-群发-选择联系人页", "点击", "客源");
            showFragmentMenu(menuItems, 1, backgrounds, title, select3, 3);
        } else{
        	Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-群发-选择联系人页", "点击", "排序");
        	showFragmentMenu(menuItems, 1, backgrounds, title, select4, 4);
        }
        
    }
	
	/**
	 * Back from the selected view returns to the main list like the header back button, but leaves
	 * the shown count as it is; otherwise it runs the normal back handling.
	 */
	@Override
	public void onBackPressed() {
		if (flag_checkedList_display) {
			list_client.setVisibility(View.VISIBLE);
			list_client_select.setVisibility(View.GONE);
			ll_sift_top_bg.setVisibility(View.VISIBLE);
			rl_search.setVisibility(View.VISIBLE);
			adapter.setDatas(clientInfos);
			flag_checkedList_display = false;
			btn_refresh.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg));
			btn_refresh.setEnabled(true);
		}else {
			super.onBackPressed();
		}
	};
	
	/**
	 * Opening the popup that is already open closes it instead. Otherwise any current popup
	 * fragment is removed, and a fresh PopMenuFragment with the items and current selection is
	 * placed in the container. commitAllowingStateLoss lets this run even after the activity state
	 * is saved.
	 */
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num, SparseArray<Integer> backgrounds, String title,ArrayList<Integer> popSelects,int line) {
        if (currentLine == line) {
            dismissPopFragment();
            popFragment.setVisibility(View.GONE);
        }
        else {
            // Set before the transaction, so the next tap on this header is treated as closing the
            // popup.
            currentLine = line;
            // Any failure while building or committing the popup is caught and ignored.
            try {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
                if (popMenuFragment == null) {
                    popMenuFragment = PopMenuFragment.getInstance();
                    popMenuFragment.setMenuItems(menuItems, num,backgrounds, title, line);
                    if (popSelects == null)
                        popMenuFragment.setSelection(null);
                    else
                        popMenuFragment.setSelection(popSelects);
                    popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
                    fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                }
                else {
                    // Removes the old fragment in the same transaction that adds its replacement.
                    fragmentTransaction.remove(popMenuFragment);
                    popMenuFragment = null;
                    popMenuFragment = PopMenuFragment.getInstance();
                    popMenuFragment.setMenuItems(menuItems, num,backgrounds, title, line);
                    if (popSelects == null)
                        popMenuFragment.setSelection(null);
                    else
                        popMenuFragment.setSelection(popSelects);
                    popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
                    fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                }
            } catch (Exception e) {
            }
        }

    }

	/**
	 * Removes the popup and resets currentLine, so the next header tap opens a popup rather than
	 * toggling. It does nothing when no popup is shown, and it does not hide the container;
	 * callers that need it hidden do that themselves.
	 */
	public void dismissPopFragment() {
        if (popMenuFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
            currentLine = 0;
            popMenuFragment = null;
        }
    }
	
	/**
	 * Back first closes the filter popup and its container, then passes the key on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			popFragment.setVisibility(View.GONE);
			dismissPopFragment();
		}
		return super.onKeyDown(keyCode, event);
	};
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any popup still attached.
		dismissPopFragment();
	}

    // 筛选弹窗选中后的回调
    class NMPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {

		@Override
		public void getValue(ArrayList allName, String title,int line) {		
			clientInfos.removeAll(clientInfos);
			if(adapter!=null)adapter.notifyDataSetChanged();
			page = 1;
			dismissPopFragment();
			String allnames = (String) allName.get(0);
			switch (line) {
			case 1:
				flag[0] = Arrays.asList(CustomerListActivity.CATEGORY).indexOf(allnames);
				select1.set(0, flag[0]);
				break;
			case 2:
				flag[1] = Arrays.asList(CustomerListActivity.TYPE).indexOf(allnames);
				select2.set(0, flag[1]);
				break;
			case 3:
				flag[2] = Arrays.asList(CustomerListActivity.CLIENT).indexOf(allnames);
				select3.set(0, flag[2]);
				break;
			case 4:
				flag[3] = Arrays.asList(CustomerListActivity.PAIXU).indexOf(allnames);
				select4.set(0, flag[3]);
				break;
			
			default:
				break;
			}
			setKS();
            // Uses loadData rather than reloadData because the list and page were already reset;
            // the shown count keeps its old value until the result arrives.
            loadData();
		}

		/**
		 * Only single-name picks through getValue are acted on; this callback and the next do
		 * nothing.
		 */
		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {
			
		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line,
				String selectName) {
			
		}

		
	}
	
	/**
	 * Binds the main list's rows from the list it was given, which setData passes as clientInfos.
	 * Checkbox state is read from listCheckCustomer on each bind because row views are recycled.
	 */
	class CustomerListAdapter extends BaseAdapter{
		private ArrayList<CustomerInfo> list;
		private Context context;
		
		public CustomerListAdapter(Context context, ArrayList<CustomerInfo> list) {
			super();
			this.context = context;
			this.list = list;
		}
		
		/**
		 * Swaps the backing list and redraws.
		 */
		public void setDatas(ArrayList<CustomerInfo> lis) {
			list=lis;
			notifyDataSetChanged();
			UtilsLog.i("out", "setDatas 843");
		}
		
		public int getCount() {
			return list.size();
		}
	
		public Object getItem(int position) {
			return list.get(position);
		}
	
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Reuses the row and its Holder when the list passes in a recycled view, and inflates only
		 * when none is given.
		 */
		public  View getView(final int position, View convertView, ViewGroup arg2) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.all_message_customer_list_item, null);
				holder.cb_push   = (CheckBox) convertView.findViewById(R.id.cb_push);
				holder.tv_name 		= (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_home_category = (TextView) convertView.findViewById(R.id.tv_home_category);
				holder.tv_money 	= (TextView) convertView.findViewById(R.id.tv_money);
				holder.tv_home_size = (TextView) convertView.findViewById(R.id.tv_home_size);
				holder.tv_date  = (TextView) convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			CustomerInfo ci = list.get(position);
			// Set on every bind because a recycled row still shows the previous customer's check.
			if (listCheckCustomer.contains(ci)) {
				holder.cb_push.setChecked(true);
			}else {
				holder.cb_push.setChecked(false);
			}
			holder.tv_name.setText(ci.name);
			// Shows the category label for infoType followed by purpose.
			holder.tv_phone.setText(CustomerListActivity.CATEGORY[ci.infoType] + ci.purpose);
			// Shop and office listings hide the room and hall count.
			if(ci.purpose.contains("商铺") || ci.purpose.contains("写字楼")){
				 holder.tv_home_category.setVisibility(View.GONE);
			}else{
				holder.tv_home_category.setText(ci.roomNum+"室" + ci.hallNum +"厅");
				holder.tv_home_category.setVisibility(View.VISIBLE);
			}
			// Both fields are made visible first, so a recycled row hidden earlier reappears when
			// this customer has values.
			holder.tv_money.setVisibility(View.VISIBLE);
			holder.tv_home_size.setVisibility(View.VISIBLE);
			// infoType 1 and 2 carry text ranges, hidden when null, empty or "-"; other types
			// carry numbers, hidden when zero.
			if (ci.infoType == 1 || ci.infoType == 2) {
				if (ci.priceRange == null || "".equals(ci.priceRange) || "-".equals(ci.priceRange)) {
					holder.tv_money.setVisibility(View.GONE);
				}
				if (ci.areaRange == null || "".equals(ci.areaRange) || "-".equals(ci.areaRange)) {
					holder.tv_home_size.setVisibility(View.GONE);
				}
				holder.tv_money.setText(ci.priceRange + ci.priceType);
				holder.tv_home_size.setText(ci.areaRange+"平");
			}else {
				if (ci.price == 0.0) {
					holder.tv_money.setVisibility(View.GONE);
				}
				if (ci.area == 0) {
					holder.tv_home_size.setVisibility(View.GONE);
				}
				// Drops a trailing ".0" before appending the unit: 120.0 shows as 120, and 85.5
				// stays 85.5.
				String price = String.valueOf(ci.price);
				if (price.endsWith(".0")) {
					holder.tv_money.setText(price.substring(0, price.indexOf("."))+ci.priceType);
				}else {
					holder.tv_money.setText(price+ci.priceType);
				}

				String area = String.valueOf(ci.area);
				if (area.endsWith(".0")) {
					 holder.tv_home_size.setText(area.substring(0,area.indexOf("."))+"平");
				}else {
					holder.tv_home_size.setText(area+"平");
				}
			}
        	// Shows the modification date as month-day hour:minute, for example 03-05 14:30.
        	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        	String dateStr  = sdf.format(ci.modifyDate);
        	holder.tv_date.setText("[更新] "+ dateStr);
        	
			// Rebinds the click handler on every bind, so the checkbox toggles the customer now
			// shown, and refreshes the bottom bar.
			registerListenerView(holder.cb_push,ci);
			setBottomView();
			return convertView;
		}
		
		
		/**
		 * On click the checkbox has already toggled, so isChecked is the new state: checked adds
		 * the customer, and unchecked removes it if present.
		 */
		private void registerListenerView(View view, final CustomerInfo info) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb_push = (CheckBox) v;
					if (cb_push.isChecked()) {
						listCheckCustomer.add(info);
					}else {
						if (listCheckCustomer.contains(info)) {
							listCheckCustomer.remove(info);
						}
					}
					
					setBottomView();
				}
			});
		}
		
		/**
		 * Labels select all by comparing the checked count with the loaded rows. It hides the
		 * bottom bar when nothing is checked, and otherwise shows the count on the selected
		 * button.
		 */
		private void setBottomView() {
			if (listCheckCustomer.size() == clientInfos.size()) {
				btn_all.setText("取消全选");
				allAdd = true;
			}else {
				btn_all.setText("全选");
				allAdd = false;
			}
			
			if (listCheckCustomer.size() == 0) {
				ll_bottom.setVisibility(View.GONE);
			}else {
				ll_bottom.setVisibility(View.VISIBLE);
				btn_refresh.setText("已选(" + listCheckCustomer.size() + ")");
			}
		}
		
    	/**
    	 * Row views, found once per inflated row and kept in its tag.
    	 */
    	class Holder {
			public View ll_pop;
			CheckBox cb_push;
 			TextView tv_name;
 			TextView tv_date;
 			TextView tv_time;
 			TextView tv_phone, tv_home_category, tv_money, tv_home_size, tv_hire_category;
 		}
	}
	
	/**
	 * Binds rows the same way as the main adapter, over the snapshot in SelectClientInfos.
	 * Unchecking a row removes it from listCheckCustomer but keeps it on screen until the view is
	 * reopened.
	 */
	class SelectCustomerListAdapter extends BaseAdapter{
		private ArrayList<CustomerInfo> list;
		private Context context;
		public SelectCustomerListAdapter(Context context, ArrayList<CustomerInfo> list) {
			super();
			this.context = context;
			this.list = list;
		}
		public void setDatas(ArrayList<CustomerInfo> lis) {
			list=lis;
			notifyDataSetChanged();
		}

		public int getCount() {
			return list.size();
		}
	
		public Object getItem(int position) {
			return list.get(position);
		}
	
		public long getItemId(int position) {
			return position;
		}

		public  View getView(final int position, View convertView, ViewGroup arg2) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.all_message_customer_list_item, null);
				holder.cb_push   = (CheckBox) convertView.findViewById(R.id.cb_push);
				holder.tv_name 		= (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_home_category = (TextView) convertView.findViewById(R.id.tv_home_category);
				holder.tv_money 	= (TextView) convertView.findViewById(R.id.tv_money);
				holder.tv_home_size = (TextView) convertView.findViewById(R.id.tv_home_size);
				holder.tv_date  = (TextView) convertView.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			CustomerInfo ci = list.get(position);
			if (listCheckCustomer.contains(ci)) {
				holder.cb_push.setChecked(true);
			}else {
				holder.cb_push.setChecked(false);
			}
			holder.tv_name.setText(ci.name);
			holder.tv_phone.setText(CustomerListActivity.CATEGORY[ci.infoType] + ci.purpose);
			if(ci.purpose.contains("商铺") || ci.purpose.contains("写字楼")){
				 holder.tv_home_category.setVisibility(View.GONE);
			}else{
				holder.tv_home_category.setText(ci.roomNum+"室" + ci.hallNum +"厅");
				holder.tv_home_category.setVisibility(View.VISIBLE);
			}
			holder.tv_money.setVisibility(View.VISIBLE);
			holder.tv_home_size.setVisibility(View.VISIBLE);
			if (ci.infoType == 1 || ci.infoType == 2) {
				if (ci.priceRange == null || "".equals(ci.priceRange) || "-".equals(ci.priceRange)) {
					holder.tv_money.setVisibility(View.GONE);
				}
				if (ci.areaRange == null || "".equals(ci.areaRange) || "-".equals(ci.areaRange)) {
					holder.tv_home_size.setVisibility(View.GONE);
				}
				holder.tv_money.setText(ci.priceRange + ci.priceType);
				holder.tv_home_size.setText(ci.areaRange+"平");
			}else {
				if (ci.price == 0.0) {
					holder.tv_money.setVisibility(View.GONE);
				}
				if (ci.area == 0) {
					holder.tv_home_size.setVisibility(View.GONE);
				}
				String price = String.valueOf(ci.price);
				if (price.endsWith(".0")) {
					holder.tv_money.setText(price.substring(0, price.indexOf("."))+ci.priceType);
				}else {
					holder.tv_money.setText(price+ci.priceType);
				}

				String area = String.valueOf(ci.area);
				if (area.endsWith(".0")) {
					 holder.tv_home_size.setText(area.substring(0,area.indexOf("."))+"平");
				}else {
					holder.tv_home_size.setText(area+"平");
				}
			}
	    	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
	    	String dateStr  = sdf.format(ci.modifyDate);
	    	holder.tv_date.setText("[更新] "+ dateStr);
			
			registerListenerView(holder.cb_push,ci);
			setBottomView();
			
			return convertView;
		}
		
		private void registerListenerView(View view, final CustomerInfo info) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb_push = (CheckBox) v;
					if (cb_push.isChecked()) {
						listCheckCustomer.add(info);
					}else {
						if (listCheckCustomer.contains(info)) {
							listCheckCustomer.remove(info);
						}
					}
					
					setBottomView();
				}
			});
		}
		
		/**
		 * Unlike the main adapter, this always shows the bottom bar and compares against the
		 * snapshot size; with 5 rows shown and 4 still checked, the button reads select all.
		 */
		private void setBottomView() {
			ll_bottom.setVisibility(View.VISIBLE);
			btn_refresh.setText("已选(" + listCheckCustomer.size() + ")");
			if (listCheckCustomer.size() != SelectClientInfos.size()) {
				btn_all.setText("全选");
			}else {
				btn_all.setText("取消全选");
			}
		}
		
    	class Holder {
			public View ll_pop;
			CheckBox cb_push;
 			TextView tv_name;
 			TextView tv_date;
 			TextView tv_time;
 			TextView tv_phone, tv_home_category, tv_money, tv_home_size, tv_hire_category;
 		}
	}
	
	/**
	 * Forwards a message for any of the three dialog buttons to the
	 * DialogInterface.OnClickListener in msg.obj, passing the dialog given at construction and the
	 * button id; other message codes are ignored.
	 */
	class ButtonHandler extends Handler {


		private DialogInterface mDialog;

		public ButtonHandler(DialogInterface dialog) {
			mDialog = dialog;
		}

		public void handleMessage(Message msg)

		{
			switch (msg.what) {

			case DialogInterface.BUTTON1:
			case DialogInterface.BUTTON2:
			case DialogInterface.BUTTON3:
				((DialogInterface.OnClickListener) msg.obj).onClick(mDialog,
						msg.what);
				break;
			}

		}
	}
	
	/**
	 * Drives paging. onScroll records the visible end and whether the last row is on screen; once
	 * scrolling stops there with fewer rows loaded than anyTotal, the next page is requested.
	 */
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {  
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    	if (isLastRow &&scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter.getCount() < anyTotal) {
				// isLoading makes the result append to the list instead of replacing it.
				isLoading = true;
				if (isDelete) {
					reloadData();
				}else {
					loadData();
				}
				// Cleared so the same stop does not request twice; the next onScroll at the bottom
				// sets it again.
				isLastRow = false;
			}
	    	
	    }  
	      
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
	    	// For example, first visible row 190 with 10 visible gives 200, which equals a 200-row
	    	// total, so the last row is on screen.
	    	lastItem = firstVisibleItem + visibleItemCount;
			int loadedPages = totalItemCount / pageSize;
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				// An empty list never counts as being at its last row.
				if (totalItemCount > 0) {
					isLastRow = true;
				}
			}
	    }
	}      

    /**
     * Builds the selected view's data. doInBackground only wraps the current SelectClientInfos;
     * the copy from listCheckCustomer happens in onPostExecute on the main thread.
     */
    private final class SelectCustomerInfosAsyncTask extends AsyncTask<Void, Void, QueryResult<CustomerInfo>> {

		private Dialog mProcessDialog;
		private Exception mException;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected QueryResult<CustomerInfo> doInBackground(Void... params) {
			QueryResult<CustomerInfo> qr = null;
			try {
				 qr = new QueryResult<CustomerInfo>();
				 qr.setList(SelectClientInfos);
			} catch (Exception e) {
				mException = e;
				qr = null;
			}
			return qr;
		}

		@Override
		protected void onPostExecute(QueryResult<CustomerInfo> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null && result.getList() != null) {
					List<CustomerInfo> infoList = new ArrayList<CustomerInfo>();
					infoList = result.getList();
					// Replaces the snapshot with the checks as they stand when the task finishes.
					SelectClientInfos.removeAll(SelectClientInfos);
					SelectClientInfos.addAll(listCheckCustomer);
					// A null count leaves the main list's total and page as they are. Otherwise the
					// total comes from the same computation as the main list.
					if (result.getAllcount() != null) {
					anyTotal  = Integer.parseInt(result.getAllcount()==null?"0":result.getAllcount());
					totalPage = anyTotal/pageSize + 1;
					page++;
					}

					setSelectData();
				}
			}
		}
    }
	/**
	 * Runs one database query per execution and applies the result to clientInfos; a failed query
	 * yields null, so nothing is added.
	 */
	private final class CustomerInfosAsyncTask extends AsyncTask<Void, Void, QueryResult<CustomerInfo>> {
		
		private Dialog mProcessDialog;
		private Exception mException;

		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        
        @Override
        protected QueryResult<CustomerInfo> doInBackground(Void... params) {
        	QueryResult<CustomerInfo> qr = null;
        	try {
				// Passes the page size and number, the category index, the TYPE label for flag[1]
				// rather than its index, the status and sort indices, and the text box's keyword.
				qr = dcm.getCustomerInfosAllSelect(pageSize, page, 
						flag[0], CustomerListActivity.TYPE[flag[1]], flag[2],
						flag[3],et_keyword.getText().toString());
				
			} catch (Exception e) {
				mException = e;
				qr = null;
			}
        	
            return qr;
        }
        
        @Override
        protected void onPostExecute(QueryResult<CustomerInfo> result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
            	// A load not started by scrolling replaces the list, so rows from an earlier query
            	// do not remain; a scroll load appends.
            	if (!isLoading) { 
            		clientInfos.removeAll(clientInfos); 
            	} 
            	if (result != null && result.getList() != null) {
        			List<CustomerInfo> infoList = new ArrayList<CustomerInfo>();
        			infoList = result.getList();
        			clientInfos.addAll(infoList);
        			// A missing count is treated as 0.
        			anyTotal  = Integer.parseInt(result.getAllcount()==null?"0":result.getAllcount());
        			// For example, 450 rows give 450/200 + 1 = 3 pages, and 400 rows also give 3.
        			totalPage = anyTotal/pageSize + 1;
        			
        			// Advances the page, so the next scroll load continues where this one ended.
        			page++;
        			setData();
        		}
            }
        }
    }
	
	// 搜索框输入变化时切换按钮文字与清除图标
	private class TextListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		
		/**
		 * Any text turns the cancel button into search and shows the clear icon; empty text
		 * reverts both.
		 */
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				tv_cancel.setText("搜索");
				iv_delete.setVisibility(View.VISIBLE);
			} else {
				tv_cancel.setText("取消");
				iv_delete.setVisibility(View.GONE);
			}
		}
		
		public void afterTextChanged(Editable s) {}
	}
	
}
