/*
 * Shows the full record of one sales customer, identified by the "phone" and "newcode" intent
 * extras. From this screen the agent can call, text, chat, send red bags or give the customer up.
 * Each onResume starts GetDetailAsy. Its result fills the header profile through setData and
 * showCustomerInfo, and fills the order, red-bag and other-message lists, which makeList flattens
 * into typed rows for CustomerNewDetailAdapter. A successful load then starts further tasks: a
 * paged project list (GetLoupanListAsy plus makeLoupanList, driven by currentPage and pagecount),
 * footprint availability, contact counters and last login time. The inner AsyncTasks share
 * activity fields such as myinfo, allList, viewMap and the two dialog handles.
 */
package solrinor.app.xfb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.calderel.zxchat.activity.ChatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.adapter.CustomerNewDetailAdapter;
import solrinor.app.xfb.entity.BaseEntity;
import solrinor.app.xfb.entity.CustomerTwoInfo;
import solrinor.app.xfb.entity.GiveUpCustomerInfo;
import solrinor.app.xfb.entity.ListBeanResult;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryNoMsgResult;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.RedBagInfo;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * Screen state is rebuilt from the server on each resume, except for the one skip controlled by
 * isRefresh. Clicks on every registered view go through the single onClick switch.
 */
public class CustomerNewDetailActivity extends BaseActivity {
	/**
	 * Detail request currently tracked. requestData cancels it before starting a replacement, so
	 * only the newest load is held here.
	 */
	private GetDetailAsy dataAsy = null;
	/**
	 * Stays null until GetDetailAsy reads the first "maininfo" row. After that, its mobile and
	 * newcode are overwritten from the intent phone and the server's _newcode.
	 */
	private MyCustomerInfo myinfo = null;

	private ListView listview_cusomter = null;
	private CustomerNewDetailAdapter adapter = null;
	/**
	 * Order rows from the "indent" root. makeList numbers them and sets their viewtype in place.
	 */
	private List<CustomerTwoInfo> dingdanList = new ArrayList<>();
	/**
	 * Rows from the "redbag" root, shown under a viewtype 4 header as viewtype 5 rows.
	 */
	private List<CustomerTwoInfo> redbagList = new ArrayList<>();
	/**
	 * Rows from the "othermessage" root, shown under a viewtype 6 header as viewtype 7 rows.
	 */
	private List<CustomerTwoInfo> otherList = new ArrayList<>();
	/**
	 * Working row list. makeList rebuilds it and hands it to the adapter, and makeLoupanList
	 * clears it and reuses it as a buffer for one page of projects.
	 */
	private List<CustomerTwoInfo> allList = new ArrayList<>();

	private View headerView;
	private LayoutInflater mInflater;

	private TextView tv_customer_name;
	private TextView tv_customer_phone;
	private TextView tv_room_structure;
	private TextView tv_zuji;

	private String phone;
	private String newcode;

	private LinearLayout ll_error;
	private LinearLayout ll_message;
	private LinearLayout ll_phone;
	private RelativeLayout rl_more;
	private ImageView iv_more;
	private TextView tv_more;
	private LinearLayout ll_list_giveup;
	private TextView tv_give_up;
	private LinearLayout ll_im;
	/**
	 * Progress dialog used by RedbagListAsy. It is kept apart from progressdialog, so a red-bag
	 * lookup does not replace the handle that the detail, project and give-up tasks dismiss.
	 */
	private Dialog dialog;
	/**
	 * Progress dialog shared by GetDetailAsy, GetLoupanListAsy and GiveUpCustomerAsy. Each of them
	 * dismisses whatever instance is stored here, which is the one created most recently.
	 */
	private Dialog progressdialog;
	/**
	 * Index of the next project page to fetch. requestData resets it to 1, and makeLoupanList
	 * advances it after each non-empty page.
	 */
	private int currentPage = 1;
	private ArrayList<RedBagInfo> redList = null;

	private RelativeLayout rl_cutomer_projname;
	private RelativeLayout rl_cutomer_quyu;
	private RelativeLayout rl_cutomer_huxing;
	private RelativeLayout rl_cutomer_area;
	private RelativeLayout rl_cutomer_room;
	private RelativeLayout rl_cutomer_price;
	private RelativeLayout rl_cutomer_work;
	private RelativeLayout rl_cutomer_sleep;
	private RelativeLayout rl_cutomer_from;
	private RelativeLayout rl_cutomer_motivation;
	private RelativeLayout rl_cutomer_pay;
	private RelativeLayout rl_cutomer_care;
	private RelativeLayout rl_cutomer_hukou;
	private RelativeLayout rl_cutomer_income;
	private RelativeLayout rl_cutomer_qualification;
	private RelativeLayout rl_cutomer_yetai_type;

	private TextView tv_projname;// 意向楼盘
	private TextView tv_yixiang_quyu;// 意向区域
	private TextView tv_huxing;// 户型
	private TextView tv_area;// 面积
	private TextView tv_yetai_type;// 物业类型
	private TextView tv_price;// 价格
	private TextView tv_work;// 职业
	private TextView tv_sleep_place;// 住宅区域
	private TextView tv_customer_from;// 原客户来源
	private TextView tv_motivation;// 购买动机
	private TextView tv_pay;// 支付能力
	private TextView tv_care_center;// 关注中心区
	private TextView tv_hukou;// 户口
	private TextView tv_income;// 收入
	private TextView tv_qualification;
	private LinearLayout ll_redbag;
	/**
	 * Maps a 1-based position among the non-empty profile rows to that row's layout. setData
	 * assigns the keys in its fixed field order, and showCustomerInfo treats keys 1 to 6 as the
	 * rows that are always visible.
	 */
	private Map<Integer, RelativeLayout> viewMap = new HashMap<>();
	private RelativeLayout rl_customer_detail;
	private LinearLayout ll_customer_info;
	/**
	 * Give-up reasons from R.array.giveup_customer_reason. They are the items on the wheel in
	 * showDialog1, indexed by the wheel's current item.
	 */
	private String[] choose_reason;
	/**
	 * Reason chosen most recently. showDialog1 shows it in the pop-up label and sends it as the
	 * give-up reason.
	 */
	private String CHOOSE_PROPERTY_TYPE = "";
	private WheelView wv_room;
	private TextView tv_hometype_pop;
	/**
	 * Page size sent to the project endpoint. A page that comes back with exactly this many rows
	 * gets a trailing viewtype 12 "load more" row.
	 */
	private int pagecount = 5;
	private LinearLayout ll_free_message;
	private TextView tv_phone_num;
	private TextView tv_message_num;
	private TextView tv_free_message_num;
	private TextView tv_im_num;
	private LinearLayout ll_bottom;
	/**
	 * When false, the next onResume skips the reload once and sets the flag back to true.
	 * onActivityResult clears it when the red-bag list returns data.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_customer_new_detail);
		setTitle("客户详情");
		// Resizes for the soft keyboard and keeps it hidden on entry. Loading itself starts in
		// onResume, not here.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initData();
	}
	/**
	 * Restarts the detail load from scratch. The page counter goes back to 1 because a successful
	 * load rebuilds the rows and requests the first project page again.
	 */
	private void requestData() {
		currentPage = 1;
		if (dataAsy != null) {
			// Cancels the old task so its onPostExecute cannot overwrite the lists after the new
			// request has started.
			dataAsy.cancel(true);
			dataAsy = null;
		}
		dataAsy = new GetDetailAsy();
		dataAsy.execute("434.aspx");
	}
	/**
	 * Binds views and listeners only when both the phone and newcode extras are non-empty. With
	 * either one missing, it shows a toast and binds nothing.
	 */
	private void initData() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		newcode = intent.getStringExtra("newcode");
		if (StringUtils.isNullOrEmpty(phone)
				|| StringUtils.isNullOrEmpty(newcode)) {
			Utils.toast(mContext, "数据获取失败，请重试！");
		} else {
			initView();
			registerListener();
		}
	}

	/**
	 * Fills the header from one customer record. Each optional field row is hidden when its value
	 * is empty. Otherwise the row is counted and stored in viewMap under the next key. Example: if
	 * only projname, require_huxing and the price are set, keys 1, 2 and 3 map to those three rows
	 * and count ends at 3, so showCustomerInfo hides the "more" button.
	 */
	private void setData(MyCustomerInfo myinfo, boolean isCreate) {
		if (myinfo != null) {
			int count = 0;
			if (StringUtils.isNullOrEmpty(myinfo.realname)) {
				tv_customer_name.setText("暂无");
			} else {
				tv_customer_name.setText(myinfo.realname);
			}
			if (StringUtils.isNullOrEmpty(myinfo.mobile)) {
				tv_customer_phone.setText("暂无");
			} else {
				tv_customer_phone.setText(myinfo.mobile);
			}
			// iscangiveup "1" enables the give-up bar. Any other value makes it non-clickable and
			// shows the pending-review label. This runs after registerListener, which matters
			// because setOnClickListener makes a view clickable again.
			if ("1".equals(myinfo.iscangiveup)) {
				ll_list_giveup.setClickable(true);
				ll_list_giveup
						.setBackgroundColor(getResources().getColor(R.color.xfb_gray_giveup));
				tv_give_up.setText("放弃客户");
			} else {
				ll_list_giveup.setClickable(false);
				ll_list_giveup
						.setBackgroundColor(getResources().getColor(R.color.xfb_gray_not_giveup));
				tv_give_up.setText("放弃客户审核中");
			}
			if (StringUtils.isNullOrEmpty(myinfo.projname)) {
				rl_cutomer_projname.setVisibility(View.GONE);
				tv_projname.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_projname);
				rl_cutomer_projname.setVisibility(View.VISIBLE);
				tv_projname.setText(myinfo.projname);
				// Copies the project name into require_projname whenever a project row is shown.
				myinfo.require_projname = myinfo.projname;
			}

			if (StringUtils.isNullOrEmpty(myinfo.intent_circle)) {
				rl_cutomer_quyu.setVisibility(View.GONE);
				tv_yixiang_quyu.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_quyu);
				rl_cutomer_quyu.setVisibility(View.VISIBLE);
				tv_yixiang_quyu.setText(myinfo.intent_circle);
			}

			if (StringUtils.isNullOrEmpty(myinfo.require_huxing)) {
				rl_cutomer_huxing.setVisibility(View.GONE);

				tv_huxing.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_huxing);
				rl_cutomer_huxing.setVisibility(View.VISIBLE);
				tv_huxing.setText(myinfo.require_huxing);
			}

			if (StringUtils.isNullOrEmpty(myinfo.intent_area)) {
				rl_cutomer_area.setVisibility(View.GONE);
				tv_area.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_area);
				rl_cutomer_area.setVisibility(View.VISIBLE);
				tv_area.setText(myinfo.intent_area);
			}
			if (StringUtils.isNullOrEmpty(myinfo.house_pattern)) {
				rl_cutomer_yetai_type.setVisibility(View.GONE);
				tv_yetai_type.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_yetai_type);
				rl_cutomer_yetai_type.setVisibility(View.VISIBLE);
				tv_yetai_type.setText(myinfo.house_pattern);
			}

			String temp = null;
			// A null or non-numeric bound makes Float.valueOf throw. The exception is caught and
			// the bound stays 0, which counts as "not given".
			Float price_min = 0f;
			try {
				price_min = Float.valueOf(myinfo.require_price_min);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Float price_max = 0f;
			try {
				price_max = Float.valueOf(myinfo.require_price_max);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Builds the price text from the raw strings, not the parsed floats. Example: min "80"
			// and max "120" give "80-120万/套". Min "80" with an empty max gives "80万以上/套". If both
			// bounds parse to 0, temp stays null and the price row is hidden.
			if (price_min != 0 && price_max != 0) {
				temp = myinfo.require_price_min + "-" + myinfo.require_price_max
						+ "万/套";
			} else if (price_min != 0) {
				temp = myinfo.require_price_min + "万以上/套";
			} else if (price_max != 0) {
				temp = myinfo.require_price_max + "万以下/套";
			}
			if (StringUtils.isNullOrEmpty(temp)) {
				rl_cutomer_price.setVisibility(View.GONE);
				tv_price.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_price);
				rl_cutomer_price.setVisibility(View.VISIBLE);
				tv_price.setText(temp);
			}

			if (StringUtils.isNullOrEmpty(myinfo.family_structure)) {
				rl_cutomer_room.setVisibility(View.GONE);
				tv_room_structure.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_room);
				rl_cutomer_room.setVisibility(View.VISIBLE);
				tv_room_structure.setText(myinfo.family_structure);
			}
			if (StringUtils.isNullOrEmpty(myinfo.profession)) {
				rl_cutomer_work.setVisibility(View.GONE);
				tv_work.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_work);
				rl_cutomer_work.setVisibility(View.VISIBLE);
				tv_work.setText(myinfo.profession);
			}

			if (StringUtils.isNullOrEmpty(myinfo.live_area)) {
				rl_cutomer_sleep.setVisibility(View.GONE);
				tv_sleep_place.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_sleep);
				rl_cutomer_sleep.setVisibility(View.VISIBLE);
				tv_sleep_place.setText(myinfo.live_area);
			}
			if (StringUtils.isNullOrEmpty(myinfo.customer_source)) {
				rl_cutomer_from.setVisibility(View.GONE);
				tv_customer_from.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_from);
				rl_cutomer_from.setVisibility(View.VISIBLE);
				tv_customer_from.setText(myinfo.customer_source);
			}
			if (StringUtils.isNullOrEmpty(myinfo.buy_motive)) {
				rl_cutomer_motivation.setVisibility(View.GONE);
				tv_motivation.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_motivation);
				rl_cutomer_motivation.setVisibility(View.VISIBLE);
				tv_motivation.setText(myinfo.buy_motive);
			}

			if (StringUtils.isNullOrEmpty(myinfo.pay_ability)) {
				rl_cutomer_pay.setVisibility(View.GONE);
				tv_pay.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_pay);
				rl_cutomer_pay.setVisibility(View.VISIBLE);
				tv_pay.setText(myinfo.pay_ability);
			}

			if (StringUtils.isNullOrEmpty(myinfo.focus)) {
				rl_cutomer_care.setVisibility(View.GONE);
				tv_care_center.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_care);
				rl_cutomer_care.setVisibility(View.VISIBLE);
				tv_care_center.setText(myinfo.focus);
			}

			if (StringUtils.isNullOrEmpty(myinfo.hukou)) {
				rl_cutomer_hukou.setVisibility(View.GONE);
				tv_hukou.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_hukou);
				rl_cutomer_hukou.setVisibility(View.VISIBLE);
				tv_hukou.setText(myinfo.hukou);
			}

			if (StringUtils.isNullOrEmpty(myinfo.income)) {
				rl_cutomer_income.setVisibility(View.GONE);
				tv_income.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_income);
				rl_cutomer_income.setVisibility(View.VISIBLE);
				tv_income.setText(myinfo.income);
			}
			if (StringUtils.isNullOrEmpty(myinfo.qualification)) {
				rl_cutomer_qualification.setVisibility(View.GONE);
				tv_qualification.setText("");
			} else {
				count++;
				viewMap.put(count, rl_cutomer_qualification);
				rl_cutomer_qualification.setVisibility(View.VISIBLE);
				tv_qualification.setText(myinfo.qualification);
			}

			// On a fresh load, resets the toggle label to its collapsed text, which onClick
			// compares against to decide the next direction.
			if (isCreate) {
				if (tv_more != null) {
					tv_more.setText("查看更多");
					iv_more.setImageResource(R.drawable.xfb_arrow_down_light);
				}
			}
			// Applies the collapsed rule to keys 1..count: the first six rows show, and the "more"
			// button appears only when count exceeds six.
			showCustomerInfo(1, count, false);
			String c_username = myinfo.c_username;
			// The chat entry is shown only when the record has a c_username, which the chat intent
			// uses.
			if (StringUtils.isNullOrEmpty(c_username)) {
				ll_im.setVisibility(View.GONE);
			} else {
				ll_im.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Walks viewMap keys start..end, and every key in that range must be present. With isShowAll
	 * false, rows with key 7 or higher are hidden. Example: count 9 shows rows 1–6, hides 7–9 and
	 * shows rl_more. The button's visibility depends only on end.
	 */
	private void showCustomerInfo(int start, int end, boolean isShowAll) {
		for (int i = start; i <= end; i++) {
			RelativeLayout layout = viewMap.get(i);
			if (isShowAll) {
				layout.setVisibility(View.VISIBLE);
				// Rows are made non-clickable so taps on them do not react on their own.
				layout.setClickable(false);
			} else {
				if (i > 6) {
					layout.setVisibility(View.GONE);
				}else{
					layout.setVisibility(View.VISIBLE);
					layout.setClickable(false);
				}
			}
		}
		if (end > 6) {
			rl_more.setVisibility(View.VISIBLE);
		} else {
			rl_more.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads on every resume, including returns from the dialer, SMS, chat and the profile
	 * editor. The one exception is a return flagged through isRefresh.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh) {
			requestData();
		}else{
			isRefresh = true;
		}
	}
	/**
	 * Every listener is this activity, so one switch in onClick handles all of these views.
	 */
	private void registerListener() {
		ll_message.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		rl_customer_detail.setOnClickListener(this);
		ll_free_message.setOnClickListener(this);
		ll_im.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		ll_list_giveup.setOnClickListener(this);
		tv_zuji.setOnClickListener(this);
		ll_redbag.setOnClickListener(this);
	}
	/**
	 * Binds the layout and builds the list. Most header views come from headerView.findViewById
	 * because the header is inflated separately and is not yet part of the activity's view tree.
	 */
	private void initView() {
		choose_reason = mContext.getResources().getStringArray(
				R.array.giveup_customer_reason);
		ll_list_giveup = (LinearLayout) findViewById(R.id.ll_list_giveup);
		ll_redbag = (LinearLayout) findViewById(R.id.ll_redbag);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_give_up = (TextView) findViewById(R.id.tv_give_up);
		tv_zuji = (TextView) findViewById(R.id.tv_zuji);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);

		listview_cusomter = (ListView) findViewById(R.id.listview_cusomter);
		adapter = new CustomerNewDetailAdapter(this);
		adapter.setCallbackListener(new CustomerNewDetailAdapter.CallbackListener() {
			@Override
			public void updateView(boolean isShow,String chociceStr) {
				// Rebuilds the information sections in the expanded or collapsed order. It passes
				// isCreate false so that already loaded project rows are kept.
				makeList(isShow, false);
			}
			@Override
			public void updateData() {
				//点击加载更多楼盘——请求数据
				List<CustomerTwoInfo> list = adapter.getList();
				int size = list.size();
				// Expects a non-empty adapter list. The next page is fetched only when the last
				// row is the viewtype 12 "load more" row.
				CustomerTwoInfo bean = list.get(size-1);
				if(bean.viewtype == 12){
					new GetLoupanListAsy().execute();
				}
			}

		
		});
		mInflater = LayoutInflater.from(this);
		// Inflated without a parent, then added as a ListView header so that the profile scrolls
		// together with the rows.
		headerView = mInflater.inflate(
				R.layout.xfb_customer_new_detail_header, null);
		tv_customer_name = (TextView) headerView
				.findViewById(R.id.tv_customer_name);
		tv_customer_phone = (TextView) headerView
				.findViewById(R.id.tv_customer_phone);
		ll_phone = (LinearLayout) headerView.findViewById(R.id.ll_phone);
		ll_free_message = (LinearLayout) headerView
				.findViewById(R.id.ll_free_message);
		ll_message = (LinearLayout) headerView.findViewById(R.id.ll_message);
		rl_more = (RelativeLayout) headerView.findViewById(R.id.rl_more);
		iv_more = (ImageView) headerView.findViewById(R.id.iv_more);
		tv_more = (TextView) headerView.findViewById(R.id.tv_more);
		rl_customer_detail = (RelativeLayout) headerView
				.findViewById(R.id.rl_customer_detail);
		ll_customer_info = (LinearLayout) headerView
				.findViewById(R.id.ll_customer_info);
		rl_cutomer_projname = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_projname);
		tv_projname = (TextView) headerView.findViewById(R.id.tv_projname);
		rl_cutomer_quyu = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_quyu);
		tv_yixiang_quyu = (TextView) headerView
				.findViewById(R.id.tv_yixiang_quyu);
		rl_cutomer_huxing = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_huxing);
		tv_huxing = (TextView) headerView.findViewById(R.id.tv_huxing);
		rl_cutomer_area = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_area);
		tv_area = (TextView) headerView.findViewById(R.id.tv_area);
		rl_cutomer_yetai_type = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_yetai_type);
		tv_yetai_type = (TextView) headerView
				.findViewById(R.id.tv_yetai_type);
		rl_cutomer_price = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_price);
		tv_price = (TextView) headerView.findViewById(R.id.tv_price);
		rl_cutomer_room = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_room);
		tv_room_structure = (TextView) headerView
				.findViewById(R.id.tv_room_structure);
		rl_cutomer_work = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_work);
		tv_work = (TextView) headerView.findViewById(R.id.tv_work);
		rl_cutomer_sleep = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_sleep);
		tv_sleep_place = (TextView) headerView
				.findViewById(R.id.tv_sleep_place);
		rl_cutomer_from = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_from);
		tv_customer_from = (TextView) headerView
				.findViewById(R.id.tv_customer_from);
		rl_cutomer_motivation = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_motivation);
		tv_motivation = (TextView) headerView.findViewById(R.id.tv_motivation);
		rl_cutomer_pay = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_pay);
		tv_pay = (TextView) headerView.findViewById(R.id.tv_pay);
		rl_cutomer_care = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_care);
		tv_care_center = (TextView) headerView
				.findViewById(R.id.tv_care_center);
		rl_cutomer_hukou = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_hukou);
		tv_hukou = (TextView) headerView.findViewById(R.id.tv_hukou);
		rl_cutomer_income = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_income);
		tv_income = (TextView) headerView.findViewById(R.id.tv_income);
		rl_cutomer_qualification = (RelativeLayout) headerView
				.findViewById(R.id.rl_cutomer_qualification);
		tv_qualification = (TextView) headerView
				.findViewById(R.id.tv_qualification);

		// The header is added before setAdapter, an order that older Android versions require for
		// ListView headers.
		listview_cusomter.addHeaderView(headerView);
		listview_cusomter.setAdapter(adapter);
		adapter.update(allList);
		// List, error view, bottom bar, footprint link and chat entry all stay hidden until a
		// detail load decides what to show.
		listview_cusomter.setVisibility(View.GONE);
		
		ll_error.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		tv_zuji.setVisibility(View.GONE);
		ll_im = (LinearLayout) headerView.findViewById(R.id.ll_im);
		ll_im.setVisibility(View.GONE);

		tv_phone_num = (TextView) headerView.findViewById(R.id.tv_phone_num);
		tv_message_num = (TextView) headerView
				.findViewById(R.id.tv_message_num);
		tv_free_message_num = (TextView) headerView
				.findViewById(R.id.tv_free_message_num);
		tv_im_num = (TextView) headerView.findViewById(R.id.tv_im_num);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error:
			// The error view doubles as a retry button.
			requestData();
			break;
		// 短信按钮
		case R.id.ll_message:
			if (myinfo != null) {
				if (StringUtils.isNullOrEmpty(myinfo.mobile)) {
					Utils.toast(mContext, "该客户没有电话");
				} else {
					// Records a contact of type "1" (SMS) before opening the messaging app. The
					// phone button records type "0".
					new SaveCountNumAsy("1").execute();
					Uri uri = Uri.parse("smsto:" + myinfo.mobile);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", "");
					startActivity(intent);
				}
			}
			break;
		// 电话按钮
		case R.id.ll_phone:
			if (myinfo != null) {
				if (StringUtils.isNullOrEmpty(myinfo.mobile)) {
					Utils.toast(mContext, "该客户没有电话");
				} else {
					new SaveCountNumAsy("0").execute();
					// ACTION_DIAL only opens the dialer with the number filled in. The user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + myinfo.mobile));
					startActivity(intent);
				}
			}
			break;
		// 免费短信
		case R.id.ll_free_message:
			Intent intent = new Intent(this, CloudCustomerSendMsgActivity.class);
			intent.putExtra("info" , myinfo);
			startActivity(intent);
			break;
		case R.id.ll_list_giveup:
			// First give-up step: the empty reason makes GiveUpCustomerAsy send checkState "1"
			// instead of a reason.
			new GiveUpCustomerAsy().execute(myinfo.mobile,
					myinfo.newcode, "");
			break;
		case R.id.ll_redbag:
			// Looks up red bags by the server-supplied _newcode, not the intent extra.
			new RedbagListAsy(myinfo._newcode).execute();
			break;
		case R.id.tv_zuji:
			Intent intent2 = new Intent(this, ConsumerBehaviorFooterActivity.class);
			intent2.putExtra("name" , myinfo.realname);
			intent2.putExtra("phone" , myinfo.mobile);
			startActivity(intent2);
			break;
		case R.id.rl_customer_detail:
			Intent intent4 = new Intent(this,CloudCustomerInputActivity.class);
			intent4.putExtra("contactid" , myinfo.contactid);
			intent4.putExtra("mainid" , myinfo.mainid);
			// Opens the profile editor. On return, the reload in onResume brings the changes in.
			startActivityForResult(intent4, 100);
			break;
		case R.id.ll_im:
			UserInfo userinfo = AgentApp.getSelf().getUserInfo_Xfb();
			// Only "Y" opens chat, and only when the contact id differs from the agent's own user
			// id. "N" shows a toast, and any other value does nothing.
			if ("Y".equals(userinfo.isApproved)) {
				if(userinfo.userid.equals(myinfo.contactid)){
					Utils.toast(mContext, "不能和自己聊天啦！");
					return;
				}
				Intent chatIntent = new Intent(mContext, ChatActivity.class);
				chatIntent.putExtra("realname", myinfo.realname);
				chatIntent.putExtra("form", "l:" + myinfo.c_username);
				startActivity(chatIntent);
			} else if ("N".equals(userinfo.isApproved)) {
				Utils.toast(mContext, "通过身份认证才可以聊天哦！");
			}
			break;
		case R.id.rl_more:
			// Chooses the direction by the current label text. Expanding shows keys 7..size, and
			// collapsing reapplies the six-row rule from key 1.
			if(tv_more.getText().toString().equals("查看更多")){
				tv_more.setText("收起");
				iv_more.setImageResource(R.drawable.xfb_arrow_up_light);
			
				showCustomerInfo(7, viewMap.size(), true);
				
			}else{
				tv_more.setText("查看更多");
				iv_more.setImageResource(R.drawable.xfb_arrow_down_light);
			
				showCustomerInfo(1, viewMap.size(), false);
				
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result code 123456 belong to the red-bag list launched from RedbagListAsy.
		// When data comes back, the next onResume skips its reload.
		if(requestCode == 123456 && resultCode == 123456){
			if(data != null){
				data.getSerializableExtra("redbag");
				isRefresh = false;
			}
		}
		
	}
	// 重新组装数据
	private void makeList(boolean isShowAll, boolean isCreate) {
		List<CustomerTwoInfo> loupanRows = new ArrayList<>();
		// Project rows are collected before allList is cleared. On a fresh load they are dropped,
		// because the first page is requested again.
		if (!isCreate && adapter.getList() != null) {
			for (CustomerTwoInfo info : adapter.getList()) {
				if (info.viewtype >= 9 && info.viewtype <= 12) {
					loupanRows.add(info);
				}
			}
		}
		allList.clear();
		CustomerTwoInfo bean1 = new CustomerTwoInfo(0);// 标题栏
		allList.add(bean1);
		int len = dingdanList.size();
		for (int i = 0; i < len; i++) {
			CustomerTwoInfo twoInfo = dingdanList.get(i);
			// Display numbers start at 1 and are rewritten on every rebuild, so they follow the
			// current list order.
			twoInfo.dingdan_id = String.valueOf(i + 1);
			if (isShowAll) {
				twoInfo.viewtype = 1;
				allList.add(twoInfo);
				if(i == len - 1){
					CustomerTwoInfo tempInfo = new CustomerTwoInfo(3);
					allList.add(tempInfo);
				}
			} else {
				if (i == 3) {
					twoInfo.viewtype = 3;
					allList.add(twoInfo);
					break;
				} else {
					twoInfo.viewtype = 1;
					allList.add(twoInfo);
				}
			}
		}
		if (redbagList != null && redbagList.size() > 0) {
			CustomerTwoInfo bean11 = new CustomerTwoInfo(4);// 标题栏
			allList.add(bean11);
			for (CustomerTwoInfo temp : redbagList) {
				temp.viewtype = 5;
				allList.add(temp);
			}
		}

		if (otherList != null && otherList.size() > 0) {
			CustomerTwoInfo bean11 = new CustomerTwoInfo(6);// 标题栏
			allList.add(bean11);
			for (CustomerTwoInfo temp : otherList) {
				temp.viewtype = 7;
				allList.add(temp);
			}
		}
		
		if(isCreate){
			// Passed to the adapter only on the initial build, never when the user toggles the
			// view.
			adapter.setMore(isCreate);
		}
		// Project rows go last so that the toggle never moves them above the information sections.
		allList.addAll(loupanRows);
		adapter.update(allList);
	}
	
	/**
	 * Appends one page of projects to the adapter's list. On page 1, a viewtype 9 header goes
	 * before the first row when that row's currentproject is "1", and a viewtype 10 header goes
	 * before the second row. Example: a full first page of 5 with a current project first gives 9,
	 * r0, 10, r1 … r4, 12.
	 */
	private void makeLoupanList(List<CustomerTwoInfo> loupanList) {
		if (loupanList != null && loupanList.size() != 0) {
			allList.clear();
			int len = loupanList.size();
			for (int i = 0; i < len; i++) {
				CustomerTwoInfo twoInfo = loupanList.get(i);
				if (currentPage == 1) {
					if("1".equals(twoInfo.currentproject) && i == 0){
						CustomerTwoInfo tempInfo = new CustomerTwoInfo(9);
						allList.add(tempInfo);
					}else if(i == 1){
						CustomerTwoInfo tempInfo = new CustomerTwoInfo(10);
						allList.add(tempInfo);
					}
				}
				twoInfo.viewtype = 11;
				allList.add(twoInfo);
			}
			
			// A page shorter than pagecount means there are no more pages, so no load-more row is
			// added.
			if(loupanList.size() == pagecount){
				CustomerTwoInfo tempInfo = new CustomerTwoInfo(12);
				allList.add(tempInfo);
			}
			
			List<CustomerTwoInfo> list = adapter.getList();
			int size = list.size();
			CustomerTwoInfo bean = list.get(size-1);
			// Removes the old trailing load-more row before appending, so only one of them exists,
			// always at the end.
			if(bean.viewtype == 12){
				list.remove(size-1);
			}
			list.addAll(allList);
			adapter.notifyDataSetChanged();
			// The counter advances only after a non-empty page. An empty or failed page leaves it
			// unchanged.
			currentPage++;
		}else{
			if(adapter != null && adapter.getList() != null && adapter.getList().size() > 0){
				List<CustomerTwoInfo> list = adapter.getList();
				int size = list.size();
				CustomerTwoInfo bean = list.get(size-1);
				if(bean.viewtype == 12){
					list.remove(size-1);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 获取数据
	class GetDetailAsy extends AsyncTask<String, Void, ListBeanResult> {
		/**
		 * Checked at the start of doInBackground so a cancelled task skips the request.
		 */
		private boolean isCancel = false;


		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressdialog != null && progressdialog.isShowing() && !isFinishing()) {
				progressdialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress dialog only while the activity is alive. The task's success and
			// failure paths dismiss it.
			if (!isFinishing()) {
			progressdialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				progressdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
					}
				});
			}

		}

		@Override
		protected ListBeanResult doInBackground(String... params) {
			// 获取数据
			if (params != null && params[0] != null && !isCancel) {
				ListBeanResult obj = null;
				try {
					HashMap<String, String> pairs = new HashMap<>();
					pairs.put("NewCode", newcode);
					pairs.put("Phone", phone);

					/**
					 * 参数二：根节点 参数三：结果集实体
					 */
					String[] roots = { "maininfo", "indent", "redbag",
							"othermessage" };
					Object[] obj2 = { new MyCustomerInfo<>(),
							new CustomerTwoInfo(), new CustomerTwoInfo(),
							new CustomerTwoInfo() };
					// Any exception leaves obj null, which onPostExecute shows as the
					// network-error state.
					obj = HttpApi.getTByPullXml(params[0], pairs, roots, obj2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return obj;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ListBeanResult result) {
			super.onPostExecute(result);
			if (result != null) {
				ll_error.setVisibility(View.GONE);
				if (result != null && result.getBean() != null
						&& "100".equals(result.getBean().result)) {
					// Footprint availability and contact counters are loaded in parallel with the
					// rest of this update.
					new ConsumerBehaviorFooterListAsy().execute();
					new GetCountNumAsy().execute();
					listview_cusomter.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
					Map map = result.getMap();
					if (map != null) {
						Object mainInfo = map.get("maininfo");
						if (mainInfo != null) {
							ArrayList<MyCustomerInfo> list = (ArrayList<MyCustomerInfo>) mainInfo;
							// Only the first maininfo entry is used.
							myinfo = list.get(0);
						}
						Object indent = map.get("indent");
						// Each list is cleared even when its root is missing, so rows from an
						// earlier load do not survive a reload.
						dingdanList.clear();
						if (indent != null) {
							dingdanList
									.addAll((ArrayList<CustomerTwoInfo>) indent);
						}
						Object redbag = map.get("redbag");
						redbagList.clear();
						if (redbag != null) {
							redbagList
									.addAll((ArrayList<CustomerTwoInfo>) redbag);
						}
						Object otherMessage = map.get("othermessage");
						otherList.clear();
						if (otherMessage != null) {
							otherList
									.addAll((ArrayList<CustomerTwoInfo>) otherMessage);
						}
					}

					if (myinfo != null) {
						// Later actions dial, text and give up using the phone from the intent and
						// the server's _newcode.
						myinfo.mobile = phone;
						myinfo.newcode = myinfo._newcode;
						setData(myinfo, true);
						adapter.setContactid(myinfo.contactid);
					}

					// Project pages are requested only when the record carries an aid, which
					// GetLoupanListAsy sends to the server.
					if (myinfo != null && !StringUtils.isNullOrEmpty(myinfo.aid)) {
						new GetLoupanListAsy().execute();
					}
					// makeList runs right away on the UI thread, before the project task can post
					// its result, so the first page is appended to the rebuilt list rather than
					// wiped by it.
					makeList(false, true);

					if (progressdialog != null && progressdialog.isShowing() && !isFinishing()) {
						progressdialog.dismiss();
					}
					// Started after setData because it appends a line to the phone text that
					// setData has just written.
					new LoginTimeAsy().execute();
				} else {
					if (progressdialog != null && progressdialog.isShowing() && !isFinishing()) {
						progressdialog.dismiss();
					}
					ll_error.setVisibility(View.VISIBLE);
					listview_cusomter.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.GONE);
					tv_zuji.setVisibility(View.GONE);
					// Shows the server message when there is one, otherwise a generic retry
					// prompt.
					if (result.getBean() != null) {
						Utils.toast(
								mContext,
								StringUtils.isNullOrEmpty(result.getBean().message) ? "数据加载失败，请重试！"
										: result.getBean().message, true);
					} else {
						Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
					}
				}
			} else {
				if (progressdialog != null && progressdialog.isShowing() && !isFinishing()) {
					progressdialog.dismiss();
				}
				ll_error.setVisibility(View.VISIBLE);
				listview_cusomter.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);
				tv_zuji.setVisibility(View.GONE);
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}

	/** 获取楼盘数据 */
	class GetLoupanListAsy extends AsyncTask<String, Void, QueryResult<CustomerTwoInfo>> {
		/**
		 * Checked before the request so a cancelled task returns null without calling the server.
		 */
		private boolean isCancel = false;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressdialog != null && progressdialog.isShowing() && !isFinishing()) {
				progressdialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first page loads without its own dialog. Later pages get a non-cancelable dialog
			// whose dismissal cancels the task.
			if (!isFinishing() && currentPage != 1) {
				progressdialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
				progressdialog.setCancelable(false);
				progressdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						GetLoupanListAsy.this.cancel(true);
					}
				});
			}
		}
		@Override
		protected QueryResult<CustomerTwoInfo> doInBackground(String... params) {
			if (!isCancel) {
				QueryResult<CustomerTwoInfo> obj = null;
				Map<String, String> map = new HashMap<>();
				map.put("pageindex", ""+currentPage);
				map.put("pagecount", ""+pagecount);
				// Reads myinfo.aid on the background thread, so myinfo must already be set when
				// the task starts.
				map.put("aid" ,myinfo.aid );
				try {
					obj = HttpApi.getQueryResultByPullXml("471.aspx", map,
							"mallprojinfo", CustomerTwoInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return obj;
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<CustomerTwoInfo> result) {
			super.onPostExecute(result);
			// Dismissed before checking the result so the dialog closes whatever the outcome.
			if (progressdialog != null && progressdialog.isShowing() && !isFinishing()) {
				progressdialog.dismiss();
			}
			if (result != null) {
				// Code "100" appends the page. Otherwise the server's outmessage, or a fallback
				// text, is shown.
				if ("100".equals(result.outcode)) {
					ArrayList<CustomerTwoInfo> list = result.getList();
					makeLoupanList(list);
				} else {
					Utils.toast(mContext,
							StringUtils.isNullOrEmpty(result.outmessage) ? "请求失败，请重试！"
									: result.outmessage);
				}
			} else {
				Utils.toast(mContext, "网络异常，请重试,楼盘数据获取失败！");
			}
		}
	}
	/** 放弃客户 */
	class GiveUpCustomerAsy extends AsyncTask<String, Void, GiveUpCustomerInfo> {
		private boolean isCancel = false;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressdialog != null && progressdialog.isShowing() && !isFinishing()) {
				progressdialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				progressdialog = Utils.showProcessDialog_XFB(mContext, "数据提交中,请稍候...");
				progressdialog.setCancelable(false);
				progressdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
					}
				});
			}
		}

		@Override
		protected GiveUpCustomerInfo doInBackground(String... params) {
			if (!isCancel) {
				GiveUpCustomerInfo obj = null;
				Map<String, String> map = new HashMap<>();
				map.put("phone", params[0]);
				map.put("newCode", params[1]);
				// An empty reason marks the first submission. Any reason needs params[3] too,
				// which only showDialog1 supplies.
				if (StringUtils.isNullOrEmpty(params[2])) {
					// 第一次提交
					map.put("checkState", "1");
				} else {
					map.put("sellerID", mApp.getUserInfo_Xfb().userid);
					map.put("giveUpReason", params[2]);
					map.put("username", params[3]);
				}

				try {
					obj = HttpApi.getBeanByPullXml("435.aspx", map,
							GiveUpCustomerInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return obj;
			}
			return null;
		}

		@Override
		protected void onPostExecute(GiveUpCustomerInfo result) {
			super.onPostExecute(result);
			if (progressdialog != null && progressdialog.isShowing() && !isFinishing()) {
				progressdialog.dismiss();
			}
			if (result != null) {
				if ("200".equals(result.result)) {
					// Result code 100 tells the caller that the customer was given up before this
					// screen closes.
					setResult(100);
					finish();
				} else if ("301".equals(result.result)) {
					giveUpDialog(StringUtils.isNullOrEmpty(result.message) ? "已认购客户不可放弃":result.message);
				} else if ("300".equals(result.result)) {
					// Code "300" asks the user for a reason, which starts the second submission.
					showDialog1(myinfo.mobile, myinfo.newcode, myinfo.realname);
				} else {
					Utils.toast(
							mContext,
							StringUtils.isNullOrEmpty(result.message) ? "请求失败，请重试！"
									: result.message);
				}
			} else {
				Utils.toast(mContext, "网络异常，请重试！");
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (progressdialog != null && progressdialog.isShowing() && !isFinishing()) {
			progressdialog.dismiss();
			progressdialog = null;
		}
		
		if (dialog != null && dialog.isShowing() && !isFinishing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	// 放弃客户
	protected void showDialog1(final String phone, final String newCode,
			final String username) {
		Utils.hideSoftKeyBoard((Activity) mContext);
		Activity parent = (Activity) mContext;
		while (parent.getParent() != null) {
			parent = parent.getParent();
		}
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View popView = inflater.inflate(R.layout.xfb_category, null);
		tv_hometype_pop = (TextView) popView
				.findViewById(R.id.tv_homeType_pop);
		TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
		tv_title.setText("弃客户后该客户将和你解除绑定关系，请选择放弃原因");
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);

		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		// Starts at the first reason each time the dialog opens.
		initWheel1(wv_room, choose_reason, 0);
		tv_hometype_pop.setText(CHOOSE_PROPERTY_TYPE);

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The chosen reason is stored in CHOOSE_PROPERTY_TYPE so that the label shows it
				// the next time the dialog opens.
				CHOOSE_PROPERTY_TYPE = choose_reason[wv_room
						.getCurrentItem()];
				new GiveUpCustomerAsy().execute(phone, newCode,
						CHOOSE_PROPERTY_TYPE, username);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		// Uses about 83% of the screen width. Example: a 1080-pixel-wide display gives a 900-pixel
		// dialog.
		lp.width = (int) (width / 1.2); // 宽度
		dialogWindow.setAttributes(lp);
		// Not shown once the activity is finishing, since showing a dialog on a dying window can
		// fail.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Fills the wheel from a string array, with the given start index and no wrap-around at either
	 * end.
	 */
	private void initWheel1(WheelView wv, String[] items, int selectItem) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				mContext, items);
		wv.setViewAdapter(adapter);
		wv.setCurrentItem(selectItem);
		wv.setCyclic(false);
	}

	/**
	 * Shows a one-button notice when the server refuses the give-up with code "301". The only
	 * button just dismisses it.
	 */
	private void giveUpDialog(String message) {
		if (!isFinishing()) {
			SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
			dialog.setMessage("已认购客户不可放弃");
			dialog.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}

	/**
	 * Fetches the red bags available for one newcode and, if there are any, opens
	 * RedbagListUtilsActivity with request code 123456.
	 */
	class RedbagListAsy extends AsyncTask<String, Void, QueryNoMsgResult<RedBagInfo>> {
		private boolean isCancel = false;
		private String newcode;
		private boolean isClosePop;

		public RedbagListAsy(String newcode, boolean isClosePop){
			this.newcode = newcode;
			this.isClosePop = isClosePop;
		}
		public RedbagListAsy(String newcode){
			this.newcode = newcode;
			isClosePop = true;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// This task tracks its progress dialog in the dialog field, not progressdialog.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			}
		}

		@Override
		protected QueryNoMsgResult<RedBagInfo> doInBackground(String... params) {
			if (isCancel) {
				return null;
			} else {
				Map<String, String> map = new HashMap<>();
				map.put("newcode", newcode);
				QueryNoMsgResult<RedBagInfo> obj = null;
				try {
					obj = HttpApi.getQueryNoMsgResultByPullXml(
							"548.aspx", map, "RedBag", RedBagInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return obj;
			}
		}

		@Override
		protected void onPostExecute(QueryNoMsgResult<RedBagInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// A cancelled task drops its result and shows nothing.
				if (!isCancel) {
					if ("100".equals(result.resultCode)) {
						// A red bag is offered only when resultCode is "100", IsRedBag is "1" and
						// the list is non-empty. The two other cases share the "no red bags"
						// toast.
						if ("1".equals(result.IsRedBag)) {
							if (redList != null && redList.size() > 0) {
								redList.clear();
								redList = null;
							}
							redList = result.getList();
							if(redList != null && redList.size() > 0){
								// The list is passed through a static field rather than the
								// intent. The customer details travel as extras.
								RedbagListUtilsActivity.redList = redList;
								Intent intent = new Intent(mContext,
										RedbagListUtilsActivity.class);
								intent.putExtra("projname", result.projName);
								intent.putExtra("aid", result.aid);
								intent.putExtra("phone", myinfo.mobile);
								intent.putExtra("realname", myinfo.realname);
								intent.putExtra("newcode", newcode);
								intent.putExtra("flag", 1);
								startActivityForResult(intent, 123456);
								// Slides the red-bag screen up from the bottom.
								overridePendingTransition(R.anim.push_bottom_in,
										R.anim.push_bottom_out);
							}else{
								Utils.toast(mContext, "该楼盘暂无红包可发放！");
							}
						} else {
							Utils.toast(mContext, "该楼盘暂无红包可发放！");
						}
					} else {
						Utils.toast(mContext,
								StringUtils.isNullOrEmpty(result.resultMsg) ? "获取红包失败,请稍后重试！"
										: result.resultMsg);
					}
				}
			} else {
				Utils.toast(mContext, "网络异常，请重试！");
			}
		}
	}

	/**
	 * Asks whether to text the customer and, if confirmed, opens the messaging app for the intent
	 * phone with sMSString as the body.
	 */
	private void showDialog(final String sMSString) {
		SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
		dialog.setMessage("该客户尚无订单无法发红包，是否给其发送短信自行领取？");
		dialog.setTitle("提醒");
		dialog.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Uri uri = Uri.parse("smsto:" + phone);
						Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
						sendIntent.putExtra("sms_body", sMSString);
						startActivity(sendIntent);
					}
				});
		dialog.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	/**
	 * Shows the footprint link only when the customer-behavior endpoint answers "21000". Any other
	 * answer, or a failure, hides it.
	 */
	private class ConsumerBehaviorFooterListAsy extends AsyncTask<String, Void, QueryResult> {

		@Override
		protected QueryResult doInBackground(String... params) {
			QueryResult obj = null;
			try {
				HashMap<String, String> pairs = new HashMap<>();
				pairs.put("Mobile", phone);

				obj = HttpApi.getBeanByPullXml("475.aspx",
						pairs, QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (result != null && !StringUtils.isNullOrEmpty(result.result) && "21000".equals(result.result)) {
					tv_zuji.setVisibility(View.VISIBLE);
			}else{
				tv_zuji.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Adds a "last active" line under the phone number. The server time in yyyy/MM/dd HH:mm:ss is
	 * reformatted to yy-MM-dd.
	 */
	private class LoginTimeAsy extends AsyncTask<String, Void, BaseEntity> {

		@Override
		protected BaseEntity doInBackground(String... params) {
			BaseEntity obj = null;
			try {
				HashMap<String, String> pairs = new HashMap<>();
				pairs.put("phone", phone);
				obj = HttpApi.getBeanByPullXml("553.aspx",
						pairs, BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (result != null && !StringUtils.isNullOrEmpty(result.Result) && "100".equals(result.Result)) {
				if(!StringUtils.isNullOrEmpty(result.LastLoginTime)){	
					String time = StringUtils.getStringFormatString(
							new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"), new SimpleDateFormat("yy-MM-dd"), result.LastLoginTime);
					// Appends to the text already there. A later setData call writes the phone
					// again and removes the line.
					tv_customer_phone.setText(tv_customer_phone.getText().toString() +"\n" +"最近活跃时间："+time);
				}
			}
		}
	}
	/**
	 * Loads the contact counters for this customer and agent: calls, texts, free texts and chats.
	 * Any result other than "1" resets all four to "0".
	 */
	private class GetCountNumAsy extends AsyncTask<String, Void, BaseEntity> {

		@Override
		protected BaseEntity doInBackground(String... params) {
			BaseEntity obj = null;
			try {
				HashMap<String, String> pairs = new HashMap<>();
				pairs.put("CustomerPhone", phone);
				pairs.put("CustomerRealName", myinfo.realname);
				pairs.put("SalerPassportID", mApp.getUserInfo_Xfb().userid);
				pairs.put("SalerPhone", mApp.getUserInfo_Xfb().telephone);

				obj = HttpApi.getBeanByPullXml("537.aspx",
						pairs, BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
			if (result != null && !StringUtils.isNullOrEmpty(result.result) && "1".equals(result.result)) {
				tv_phone_num.setText(result.telephonecount);
				tv_message_num.setText(result.messagecount);
				tv_free_message_num.setText(result.freemessagecount);
				tv_im_num.setText(result.imcount);
			}else{
				tv_phone_num.setText("0");
				tv_message_num.setText("0");
				tv_free_message_num.setText("0");
				tv_im_num.setText("0");
			}
		}
	}
	
	/**
	 * Records one contact attempt of the given type ("0" for the dial button, "1" for SMS)
	 * together with the agent's and customer's details. The result is not used.
	 */
	private class SaveCountNumAsy extends AsyncTask<String, Void, BaseEntity> {
		private String type;
		
		public SaveCountNumAsy(String type){
			this.type = type;
		}

		@Override
		protected BaseEntity doInBackground(String... params) {
			BaseEntity obj = null;
			try {
				HashMap<String, String> pairs = new HashMap<>();
				pairs.put("City", mApp.getUserInfo_Xfb().city);
				pairs.put("CustomerPhone", phone);
				pairs.put("CustomerRealName", myinfo.realname);
				pairs.put("SalerPassportID", mApp.getUserInfo_Xfb().userid);
				pairs.put("SalerPhone", mApp.getUserInfo_Xfb().telephone);
				pairs.put("SalerRealName", mApp.getUserInfo_Xfb().realname);
				pairs.put("Type", type);

				obj = HttpApi.getBeanByPullXml("536.aspx",
						pairs, BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
		}
	}
}
