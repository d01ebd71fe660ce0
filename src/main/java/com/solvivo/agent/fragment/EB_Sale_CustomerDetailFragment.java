/*
 * Shows one sale customer's details inside a host activity. The customer is picked by position
 * from a list passed in the arguments. Once the view exists and the fragment is visible, two
 * AsyncTasks start: one fetches the customer detail from AgentApi, the other fetches the first
 * page of the follow-up list for the selected tab. The detail response drives judgePermission,
 * which shows or hides buttons, and fillData, which fills the text fields. The buttons lead to
 * calling, SMS, writing a follow-up, adding a viewing, matching, moving the customer between pools
 * or sending a red packet. A successful result from an edit or follow-up screen resets the paging
 * state and loads everything again.
 */
package com.solvivo.agent.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BangBrowserActivity;
import com.solvivo.agent.activity.SendMsgMultiActivity;
import com.solvivo.agent.activity.eb.EB_Sale_AddNewOrderActivity;
import com.solvivo.agent.activity.eb.EB_Sale_FollowCustomerActivity;
import com.solvivo.agent.activity.eb.EB_Sale_NewOrUpdateClientInfoActivity;
import com.solvivo.agent.activity.eb.EB_Sale_PeiDuiHouseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.adapter.DongtaiAdapter;
import com.solvivo.agent.entity.CustomerDetailFormalOrReady;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.entity.Owner;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.ResultMsg;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.BaseFragment;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.widget.SolvivoTextView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 卖房客户详情
 */
public class EB_Sale_CustomerDetailFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Host activity, captured in onCreate; the tasks, dialogs and intents use it as their context.
	 */
	private Context mContext;
	/**
	 * The list handed to newInstance; only the entry at position is read, to get the customer and
	 * purpose ids.
	 */
	List<DianShang_MyKeHu> mValues;
	private int position;
	/**
	 * Root of the inflated layout, built in initView and returned from onCreateView.
	 */
	private ViewGroup view;

	/***
	 * 包含客户号码的详细信息的类
	 */
	private CustomerDetailFormalOrReady mCustomerDetailFormalOrReady;

	/**
	 * 上次查电
	 */
	private String recentViewInfo;

	/**
	 * Ids taken from the selected list entry in initData; every request and child-activity intent
	 * carries them.
	 */
	private String customerId;
	private String purposeId;

	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on MODIFY_CUSTOMER and
	 * WRITE_FOLLOW.
	 */
	private static final int DIALPHONE = 100;
	private static final int ADD_CUSTOMER = 101;
	private static final int MODIFY_CUSTOMER = 102;
	private static final int WRITE_FOLLOW = 103;
	private static final int CHECK_CUSTOMER = 104;

	/**
	 * Filled from the phone-list response and forwarded to the follow-up screen when a call is
	 * placed.
	 */
	private String followID;

	/**
	 * One progress dialog reference shared by the three tasks. GetPhoneListTask shows a dialog
	 * only when this is null and clears it afterwards; the other tasks overwrite it when they
	 * start.
	 */
	private Dialog mProcessDialog;

	/**
	 * The list goes in through a Serializable cast, so the runtime list must implement
	 * Serializable or the cast throws ClassCastException; an ArrayList qualifies.
	 */
	public static EB_Sale_CustomerDetailFragment newInstance(
			List<DianShang_MyKeHu> mValues, int position) {
		UtilsLog.e("cj", "EBSellCustomerDetailFragment========newInstance");
		EB_Sale_CustomerDetailFragment detailFragment = new EB_Sale_CustomerDetailFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putSerializable("mvalues", (Serializable) mValues);

		detailFragment.setArguments(bundle);
		return detailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads back what newInstance stored; the cast is unchecked and relies on the same keys
		// being used on both sides.
		mValues = (List<DianShang_MyKeHu>) getArguments().getSerializable(
				"mvalues");
		position = getArguments().getInt("position");
		mContext = getActivity();
	}

	/**
	 * The order matters. initView must run before initData, because initWidth resizes
	 * iv_bottom_line. isPrepared must be true before lazyLoad, so the first fetch happens here
	 * when the fragment is already visible. Listeners are attached last, after every view has been
	 * looked up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UtilsLog.e("cj", "oncreateView");
		initView();
		initData();
		isPrepared = true;
		lazyLoad();
		registerListeners();

		return view;
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		UtilsLog.e("cj", "onVisible");
		initVariety();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UtilsLog.e("cj", "onActivityCreated");
	}

	private DisplayMetrics metrics;

	/**
	 * Throws IndexOutOfBoundsException if position lies outside mValues.
	 */
	private void initData() {
		metrics = new DisplayMetrics();
		parentActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		initWidth();

		customerId = mValues.get(position).customerid;
		purposeId = mValues.get(position).purposeid;
	}

	/**
	 * Resets paging to page 1, empties the phone and follow-up lists, and clears the phone-list
	 * flag, so the next load starts fresh.
	 */
	private void initVariety() {
		pageIndex_inter = 1;

		listPhone = new ArrayList<Owner>();
		list_inter = new ArrayList<InternalFollow>();

		getPhonelistSuccess = false;
	}

	private RelativeLayout header_bar;
	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	private ImageView iv_sfbzf_intro;
	private ImageView iv_header_left;
	private ImageView iv_header_right;
	private TextView tv_header_right;
	private TextView tv_header_left;
	private TextView tv_header;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_phone;
	private TextView tv_state;
	private TextView tv_level;
	private TextView tv_districtcom;
	private TextView tv_projname;
	private TextView tv_price;
	private TextView tv_housetype;
	private TextView tv_area;
	private TextView tv_floor;
	private TextView tv_foward;
	private TextView tv_fitment;
	private TextView tv_destination;
	private TextView tv_time;
	private TextView tv_paystyle;
	private SolvivoTextView tv_descri;
	private RelativeLayout rl_open;
	private TextView tv_open;
	private ImageView iv_open;

	private void initView() {
		// The layout is inflated with a null root, so the inflater does not apply the root
		// element's layout_ attributes; the view is returned as-is from onCreateView.
		view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.ebsellcustomer_layout, null);

		ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
		bt_transfer = (Button) view.findViewById(R.id.bt_transfer);
		bt_writefollow = (Button) view.findViewById(R.id.bt_writefollow);
		bt_adddaikan = (Button) view.findViewById(R.id.bt_adddaikan);
		bt_sendredpackets = (Button) view.findViewById(R.id.bt_sendredpackets);

		// header
		header_bar = (RelativeLayout) view.findViewById(R.id.header_bar);
		ll_header_left = (LinearLayout) view.findViewById(R.id.ll_header_left);
		tv_header_left = (TextView) view.findViewById(R.id.tv_header_left);
		tv_header = (TextView) view.findViewById(R.id.tv_header_middle);
		ll_header_right = (LinearLayout) view
				.findViewById(R.id.ll_header_right);
		tv_header_right = (TextView) view.findViewById(R.id.tv_header_right);
		iv_sfbzf_intro = (ImageView) view.findViewById(R.id.iv_sfbzf_intro);
		iv_header_left = (ImageView) view.findViewById(R.id.iv_sfbzf_intro);
		iv_header_right = (ImageView) view.findViewById(R.id.iv_sfbzf_intro);

		ll_header_right.setVisibility(View.VISIBLE);
		ll_header_left.setVisibility(View.VISIBLE);
		iv_sfbzf_intro.setVisibility(View.VISIBLE);
		iv_sfbzf_intro.setImageDrawable(parentActivity.getResources()
				.getDrawable(R.drawable.edit));
		tv_header_left.setText("返回");
		tv_header_right.setVisibility(View.GONE);
		tv_header.setText("客源详情");

		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_state = (TextView) view.findViewById(R.id.tv_state);
		tv_level = (TextView) view.findViewById(R.id.tv_level);
		tv_districtcom = (TextView) view.findViewById(R.id.tv_districtcom);
		tv_projname = (TextView) view.findViewById(R.id.tv_projname);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_housetype = (TextView) view.findViewById(R.id.tv_housetype);
		tv_area = (TextView) view.findViewById(R.id.tv_area);
		tv_floor = (TextView) view.findViewById(R.id.tv_floor);
		tv_foward = (TextView) view.findViewById(R.id.tv_foward);
		tv_fitment = (TextView) view.findViewById(R.id.tv_fitment);
		tv_destination = (TextView) view.findViewById(R.id.tv_destination);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_paystyle = (TextView) view.findViewById(R.id.tv_paystyle);
		tv_descri = (SolvivoTextView) view.findViewById(R.id.tv_descri);
		ll_pipei = (LinearLayout) view.findViewById(R.id.ll_pipei);
		rl_open = (RelativeLayout) view.findViewById(R.id.rl_open);
		tv_open = (TextView) view.findViewById(R.id.tv_open);
		iv_open = (ImageView) view.findViewById(R.id.iv_open);
		clickReloadLayer = (LinearLayout) view.findViewById(R.id.clickReloadLayer);
		pageloadingContainer = (RelativeLayout) view.findViewById(R.id.pageloadingContainer);

		rg = (RadioGroup) view.findViewById(R.id.rg);
		rbtn1 = (RadioButton) view.findViewById(R.id.rbtn1);
		rbtn2 = (RadioButton) view.findViewById(R.id.rbtn2);
		rbtn3 = (RadioButton) view.findViewById(R.id.rbtn3);
		rbtn4 = (RadioButton) view.findViewById(R.id.rbtn4);
		iv_bottom_line = (ImageView) view.findViewById(R.id.iv_bottom_line);

		// 内部跟进
		lv_inter = (MyListView) view.findViewById(R.id.lv_inter);
		// The "load more" footer is inflated on its own and not attached yet; GetDongtaiInterTask
		// adds or removes it from lv_inter as paging requires.
		footmore_inter = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more_inter = (TextView) footmore_inter.findViewById(R.id.tv_more);
		pb_loading_inter = (ProgressBar) footmore_inter.findViewById(R.id.pb_loading);
		clickReloadLayer_inter = (LinearLayout) view.findViewById(R.id.clickReloadLayer_inter);
		pageloadingContainer_inter = (RelativeLayout) view.findViewById(R.id.pageloadingContainer_inter);
		tv_nodata_inter = (TextView) view.findViewById(R.id.tv_nodata_inter);

		// popView is a region inside this layout, not a separate popup window; showing and hiding
		// it is done by changing its visibility.
		popView = (View) view.findViewById(R.id.pop_views);
		ll_content = (LinearLayout) popView.findViewById(R.id.ll_content);
		lv_bottom_pop_left = (ListView) popView
				.findViewById(R.id.lv_bottom_pop_left);
		iv_bottom_pop_left = (ImageView) popView
				.findViewById(R.id.iv_bottom_pop_left);
		iv_bottom_pop_middle = (ImageView) popView
				.findViewById(R.id.iv_bottom_pop_middle);
		iv_bottom_pop_right = (ImageView) popView
				.findViewById(R.id.iv_bottom_pop_right);

		ll_contact = (LinearLayout) view.findViewById(R.id.ll_contact);
		ll_sms_mul = (LinearLayout) view.findViewById(R.id.ll_sms_mul);
		ll_phone_mul = (LinearLayout) view.findViewById(R.id.ll_phone_mul);
	}

	/**
	 * ll_sms_mul and ll_phone_mul are not wired here. judgePermission attaches or clears their
	 * listeners after the detail loads, so they do nothing until then.
	 */
	private void registerListeners() {
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);
		lv_inter.setOnItemClickListener(listener);
		pageloadingContainer.setOnClickListener(this);
		clickReloadLayer.setOnClickListener(this);
		pageloadingContainer_inter.setOnClickListener(this);
		clickReloadLayer_inter.setOnClickListener(this);
		bt_transfer.setOnClickListener(this);
		bt_writefollow.setOnClickListener(this);
		bt_adddaikan.setOnClickListener(this);
		bt_sendredpackets.setOnClickListener(this);
		ll_pipei.setOnClickListener(this);
		rl_open.setOnClickListener(this);
	}

	// 内部跟进
	private MyListView lv_inter;
	private View footmore_inter;
	private TextView tv_more_inter;
	private ProgressBar pb_loading_inter;
	private List<InternalFollow> list_inter;
	private DongtaiAdapter mAdapter_inter;
	private LinearLayout clickReloadLayer_inter;
	private RelativeLayout pageloadingContainer_inter;
	private TextView tv_nodata_inter;
	/**
	 * The page number to request next. Page 1 replaces the list and any later page is appended;
	 * the counter grows by one after each successful non-empty load.
	 */
	private int pageIndex_inter;
	/**
	 * Total record count reported by the server for the current type; it decides whether the
	 * footer is shown and whether the empty text appears.
	 */
	private int count_inter;

	/**
	 * 内部跟进 listview item 点击事件
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
				long itemId) {
			// Only a tap on the footer row reacts. It fetches the next page for the current
			// LVTYPE, and pageIndex_inter still holds that next page number. Taps on data rows are
			// ignored.
			if (parent.equals(lv_inter)) {
				if (footmore_inter.equals(itemView)) {
					pb_loading_inter.setVisibility(View.VISIBLE);
					tv_more_inter.setText("正在加载更多...");
					getDongtaiInter(LVTYPE);
				}
			}
		}
	};

	private RadioGroup rg;
	private RadioButton rbtn1;
	private RadioButton rbtn2;
	private RadioButton rbtn3;
	private RadioButton rbtn4;

	/**
	 * Each tab calls typeChangeAnim with equal start and end slots, so the indicator jumps to that
	 * slot and stays there. It then reloads page 1 of the matching list type.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtn1:
				UtilsLog.e("cj", "rbtn1");
				typeChangeAnim(0, 0);
				changeLvView(ALL);
				break;
			case R.id.rbtn2:
				UtilsLog.e("cj", "rbtn2");
				typeChangeAnim(1, 1);
				changeLvView(DAIKAN);
				break;
			case R.id.rbtn3:
				UtilsLog.e("cj", "rbtn3");
				typeChangeAnim(2, 2);
				changeLvView(GENJIN);
				break;
			case R.id.rbtn4:
				UtilsLog.e("cj", "rbtn4");
				typeChangeAnim(3, 3);
				changeLvView(DONGTAI);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * The currently selected list type. It stays empty until lazyLoad sets it to DAIKAN, and
	 * footer and retry taps reuse it.
	 */
	private String LVTYPE = "";

	/**
	 * These keys pick the messagename that GetDongtaiInterTask sends.
	 */
	private String ALL = "all";
	private String DAIKAN = "daikan";
	private String GENJIN = "genjin";
	private String DONGTAI = "dongtai";

	/**
	 * Setting LVTYPE and resetting the page before fetching ensures that later footer taps page
	 * through this type, starting after page 1.
	 */
	private void changeLvView(String type) {
		LVTYPE = type;
		pageIndex_inter = 1;

		getDongtaiInter(LVTYPE);
	}

	@Override
	protected void lazyLoad() {
		if (isPrepared && isVisible) {
			UtilsLog.e("cj", " lazyLoad");
			typeChangeAnim(1, 1);
			LVTYPE = DAIKAN;
			getData();
		}
	}

	/**
	 * Starts the detail task and the follow-up task side by side; neither one waits for the other.
	 */
	private void getData() {
		getCustomerData();

		// get来访带看数量
		pageIndex_inter = 1;
		getDongtaiInter(DAIKAN);
	}

	private boolean isPrepared;
	/**
	 * Set to true when any phone-list response arrives; initVariety and a MODIFY_CUSTOMER result
	 * set it back to false.
	 */
	private boolean getPhonelistSuccess;

	private RelativeLayout pageloadingContainer;
	private LinearLayout clickReloadLayer;

	private GetCustomerInfoTask mGetCustomerInfoTask;

	private GetDongtaiInterTask mGetDongtaiInterTask;

	/**
	 * Only a task in RUNNING state is cancelled; a cancelled AsyncTask skips onPostExecute, so a
	 * stale response cannot overwrite the new one.
	 */
	private void getCustomerData() {
		if (mGetCustomerInfoTask != null
				&& mGetCustomerInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetCustomerInfoTask.cancel(true);
		}
		mGetCustomerInfoTask = new GetCustomerInfoTask();
		mGetCustomerInfoTask.execute();
	}

	/**
	 * Same replace-the-running-task rule as getCustomerData, applied to the follow-up list.
	 */
	private void getDongtaiInter(String type) {
		if (mGetDongtaiInterTask != null
				&& mGetDongtaiInterTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetDongtaiInterTask.cancel(true);
		}
		mGetDongtaiInterTask = new GetDongtaiInterTask(type);
		mGetDongtaiInterTask.execute();
	}

	/**
	 * 获取指定客户的联系电话
	 */
	private void getPhonelist() {

		if (mGetPhoneListTask != null
				&& mGetPhoneListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetPhoneListTask.cancel(true);
		}
		mGetPhoneListTask = new GetPhoneListTask();
		mGetPhoneListTask.execute();
	}

	private GetPhoneListTask mGetPhoneListTask;

	/**
	 * Fetches the customer's phone numbers, the last lookup text and the follow id, then hands the
	 * rows to showPopViewSecondStep.
	 */
	public class GetPhoneListTask extends
			AsyncTask<Void, Void, QueryResult3<Owner>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only when the fragment is visible to the user, has a context and
			// no dialog is already tracked.
			if (getUserVisibleHint() && mContext != null
					&& mProcessDialog == null) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected QueryResult3<Owner> doInBackground(Void... params) {
			// Any exception is printed and the method returns null, which onPostExecute treats as
			// a network failure. resultPairs names the top-level fields passed to the parser along
			// with the customerphonedetaildto rows.
			HashMap<String, String> mapPairs = new HashMap<String, String>();
			HashMap<String, Boolean> resultPairs = new HashMap<String, Boolean>();
			QueryResult3<Owner> owner = null;
			try {
				mapPairs.put("messagename", "GetCustomerPhoneList");
				mapPairs.put("city", mApp.getUserInfo().city);
				mapPairs.put("customerID", customerId);
				mapPairs.put("purposeID", purposeId);
				mapPairs.put("agentid", mApp.getUserInfo().agentid);
				mapPairs.put("verifyCode", mApp.getUserInfo().verifycode);

				resultPairs.put("result", true);
				resultPairs.put("message", true);
				resultPairs.put("count", true);
				resultPairs.put("lastviewtime", true);
				resultPairs.put("followid", true);
				owner = AgentApi.getQueryResultByPullXmlByYxd1(
						mapPairs, "customerphonedetaildto", Owner.class,
						resultPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return owner;
		}

		@Override
		protected void onPostExecute(QueryResult3<Owner> result) {
			super.onPostExecute(result);
			if (null != mProcessDialog) {
				mProcessDialog.dismiss();
				mProcessDialog = null;
			}

			// getPhonelistSuccess becomes true on any non-null response, even when the result code
			// is not "1". Only result "1" with at least one row replaces listPhone and moves on;
			// "1" with no rows and any other code just toast the server message.
			if (result != null) {
				getPhonelistSuccess = true;
				if ("1".equals(result.result)) {
					recentViewInfo = result.lastviewtime;
					followID = result.followid;
					if (result.getList().size() > 0) {
						listPhone = new ArrayList<Owner>();
						listPhone.addAll(result.getList());
						showPopViewSecondStep();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}

	private ImageView iv_bottom_line;
	/**
	 * Values that clickType takes, so that ll_sms_mul and ll_phone_mul can tell whether a second
	 * tap on the same item should hide popView.
	 */
	private static String TYPE_LEFT = "left";
	private static String TYPE_MIDDLE = "middle";
	private static String TYPE_right = "right";

	/**
	 * 通讯记录菜单弹出view中的组件
	 */
	private View popView;
	private LinearLayout ll_content;
	private ImageView iv_bottom_pop_left;
	private ImageView iv_bottom_pop_middle;
	private ImageView iv_bottom_pop_right;
	private ListView lv_bottom_pop_left;// 接通弹出popView中电话list

	private PhoneAdapter mPhoneAdapter;

	/**
	 * Phone rows for the current customer; replaced by each successful phone-list response and
	 * reset by initVariety.
	 */
	private List<Owner> listPhone = new ArrayList<Owner>();

	/**
	 * 通话记录的点击事件：拨打电话弹出popView中的adapter
	 */
	public class PhoneAdapter extends BaseListAdapter<Owner> {

		private class ViewHolder {
			private TextView tv_name;
			private TextView tv_phone;
			private Button bt_dialphone;
		}

		/**
		 * type chooses the row tap action: 0 opens the call dialog, 1 opens SMS, and anything else
		 * does nothing. issike decides whether numbers are visible; showPopViewSecondStep passes
		 * the customer's searchpurposetype.
		 */
		public int type;
		public String issike;

		public PhoneAdapter(Context context, List<Owner> Values) {
			super(context, Values);
			mValues = Values;
		}

		public PhoneAdapter(Context context, List<Owner> Values, int type,
				String issike) {
			super(context, Values);
			mValues = Values;
			this.type = type;
			this.issike = issike;
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.hosue_owner_phone_item_new, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.bt_dialphone = (Button) convertView
						.findViewById(R.id.bt_dialphone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Owner mOwner = mValues.get(position);

			if (mOwner != null) {
				// Rows without an owner name get a numbered label, so the third row reads "联系电话3".
				if (!StringUtils.isNullOrEmpty(mOwner.ownername)) {
					holder.tv_name.setText(mOwner.ownername);
				} else {
					holder.tv_name.setText("联系电话" + (position + 1));
				}
				// The number is shown only when issike is "2"; any other value hides the number
				// line entirely.
				if ("2".equals(issike)) {
					holder.tv_phone.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullOrEmpty(mOwner.customerphone)) {
						holder.tv_phone.setText(mOwner.customerphone);
					} else {
						holder.tv_phone.setText("--");
					}
				} else {
					holder.tv_phone.setVisibility(View.GONE);
				}
			}
			// The listener is set on every bind, so a recycled row always captures its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (type) {
					case 0:
						showCustomerInfoDialog(mValues.get(position)
								.customerphone);
						break;
					case 1:
						sendSms();
						break;

					default:
						break;
					}

				}
			});

			return convertView;
		}
	}

	/**
	 * Null until the first SMS or phone tap; after that it records the last one tapped.
	 */
	private String clickType;

	/**
	 * Maps detail fields to visible actions. searchpurposetype "4" labels the transfer button
	 * "转私客" and "2" labels it "转公客"; any other value hides it. The customerauth codes and the
	 * cantakelook flag are checked with substring tests.
	 */
	private void judgePermission(CustomerDetailFormalOrReady entity) {

		if ("4".equals(entity.searchpurposetype)) {
			bt_transfer.setText("转私客");
		} else if ("2".equals(entity.searchpurposetype)) {
			bt_transfer.setText("转公客");
		} else {
			bt_transfer.setVisibility(View.GONE);
		}

		// 是否显示编辑客户按钮
		if (StringUtils.isNullOrEmpty(entity.customerauth)
				|| !entity.customerauth.contains("25")) {
			ll_header_right.setVisibility(View.GONE);
		} else {
			ll_header_right.setVisibility(View.VISIBLE);
		}
		// 是否显示写跟进
		if (StringUtils.isNullOrEmpty(entity.customerauth)
				|| (!entity.customerauth.contains("26") && !entity.customerauth
						.contains("27"))) {
			bt_writefollow.setVisibility(View.GONE);
		} else {
			bt_writefollow.setVisibility(View.VISIBLE);
		}
		// 是否显示添加带看
		if (StringUtils.isNullOrEmpty(entity.cantakelook)
				|| !entity.cantakelook.contains("1")) {
			bt_adddaikan.setVisibility(View.GONE);
		} else {
			bt_adddaikan.setVisibility(View.VISIBLE);
		}

		// The bottom bar hides only when the transfer, write-follow and add-viewing buttons are
		// all gone; the red-packet button is not part of this check.
		if (bt_transfer.getVisibility() == View.GONE
				&& bt_writefollow.getVisibility() == View.GONE
				&& bt_adddaikan.getVisibility() == View.GONE) {
			ll_button.setVisibility(View.GONE);
		} else {
			ll_button.setVisibility(View.VISIBLE);
		}
		// 红包权限
		if ("2".equals(entity.searchpurposetype)
				&& !StringUtils.isNullOrEmpty(entity.canfahongbao)
				&& "1".equals(entity.canfahongbao)) {
			bt_sendredpackets.setVisibility(View.VISIBLE);
		} else {
			bt_sendredpackets.setVisibility(View.GONE);
		}

		// 匹配功能权限
		if (StringUtils.isNullOrEmpty(entity.customerauth)
				|| !entity.customerauth.contains("33")) {
			ll_pipei.setVisibility(View.GONE);
		} else {
			ll_pipei.setVisibility(View.VISIBLE);
		}

		// 是否禁用群呼电话
		if (StringUtils.isNullOrEmpty(entity.calltips)) {
			ll_phone_mul.setOnClickListener(this);
		} else {
			ll_phone_mul.setOnClickListener(null);
		}
		// 是否禁用群发短信
		if (StringUtils.isNullOrEmpty(entity.sendmessagetips)) {
			ll_sms_mul.setOnClickListener(this);
		} else {
			ll_sms_mul.setOnClickListener(null);
		}

	}

	/**
	 * Writes the detail entity into the views. An empty field gives an empty string, or "- -" for
	 * the requirement fields, so no view keeps text from an earlier customer.
	 */
	private void fillData(CustomerDetailFormalOrReady entity) {
		// 判断是否置灰群发短信
		if (StringUtils.isNullOrEmpty(entity.sendmessagetips)) {
			ll_sms_mul.setBackgroundColor(parentActivity.getResources()
					.getColor(R.color.filter_item_dark));
		} else {
			ll_sms_mul.setBackgroundColor(parentActivity.getResources()
					.getColor(R.color.light_gray02));
		}
		if (StringUtils.isNullOrEmpty(entity.calltips)) {
			ll_phone_mul.setBackgroundColor(parentActivity.getResources()
					.getColor(R.color.blue_03));
		} else {
			ll_phone_mul.setBackgroundColor(parentActivity.getResources()
					.getColor(R.color.gray_text));
		}

		tv_name.setText(!StringUtils.isNullOrEmpty(entity.customername) ? entity.customername
				: "");
		tv_sex.setText(!StringUtils.isNullOrEmpty(entity.customersex) ? entity.customersex
				: "");
		tv_state.setText(!StringUtils.isNullOrEmpty(entity.customerstatus) ? "["
				+ entity.customerstatus + "]" : "");

		// Customers in the do-not-disturb status get a notice instead of their number.
		if ("免打扰".equals(entity.customerstatus)) {
			tv_phone.setText("免打扰状态不能联系");
		} else {
			tv_phone.setText(!StringUtils.isNullOrEmpty(entity.customerphone) ? entity.customerphone
					: "");
		}

		tv_level.setText(!StringUtils.isNullOrEmpty(entity.purposelevel) ? "("
				+ entity.purposelevel + ")" : "");

		// 意向区域
		if (StringUtils.isNullOrEmpty(entity.purposedistrict)
				&& StringUtils.isNullOrEmpty(entity.purposecomarea)) {
			tv_districtcom.setText("");
		} else {
			tv_districtcom.setText(entity.purposedistrict + "  "
					+ entity.purposecomarea);
		}
		// 意向楼盘
		tv_projname.setText(!StringUtils.isNullOrEmpty(entity.projnamelist) ? entity.projnamelist
				: "");
		// 价位
		if (StringUtils.isNullOrEmpty(entity.pricefrom)
				&& StringUtils.isNullOrEmpty(entity.priceto)
				&& StringUtils.isNullOrEmpty(entity.priceunit)) {
			tv_price.setText("- -");
		} else {
			if (StringUtils.isNullOrEmpty(Utils.getPriceName(entity.priceunit))) {
				tv_price.setText(entity.pricefrom + "-" + entity.priceto
						+ "万元/套");
			} else {
				tv_price.setText(entity.pricefrom + "-" + entity.priceto
						+ Utils.getPriceName(entity.priceunit));
			}
		}
		// 居室
		if (StringUtils.isNullOrEmpty(entity.roomfrom)
				&& StringUtils.isNullOrEmpty(entity.roomto)
				&& StringUtils.isNullOrEmpty(entity.hallfrom)
				&& StringUtils.isNullOrEmpty(entity.hallto)) {
			tv_housetype.setText("- -");
		} else {
			// With rooms 2 to 3 and halls 1 to 2, the text is "2室1厅-3室2厅".
			tv_housetype.setText(entity.roomfrom + "室" + entity.hallfrom
					+ "厅-" + entity.roomto + "室" + entity.hallto + "厅");
		}
		// 面积
		if (StringUtils.isNullOrEmpty(entity.areafrom)
				&& StringUtils.isNullOrEmpty(entity.areato)) {
			tv_area.setText("- -");
		} else {
			tv_area.setText(entity.areafrom + "-" + entity.areato + "平米");
		}
		// 楼层
		if (StringUtils.isNullOrEmpty(entity.floorfrom)
				&& StringUtils.isNullOrEmpty(entity.floorto)) {
			tv_floor.setText("- -");
		} else {
			tv_floor.setText(entity.floorfrom + "-" + entity.floorto + "层");
		}
		// 朝向
		tv_foward.setText(!StringUtils.isNullOrEmpty(entity.forward) ? entity.forward
				: "- -");
		// 装修
		tv_fitment.setText(!StringUtils.isNullOrEmpty(entity.fitment) ? entity.fitment
				: "- -");
		// 意向
		tv_destination.setText(!StringUtils.isNullOrEmpty(entity.intent) ? entity.intent
				: "- -");
		// 入客时间
		tv_time.setText(!StringUtils.isNullOrEmpty(entity.inserttime) ? entity.inserttime
				: "- -");
		// 付款方式
		tv_paystyle.setText(!StringUtils.isNullOrEmpty(entity.payinfo) ? entity.payinfo
				: "- -");
		// 详情

		if (!StringUtils.isNullOrEmpty(entity.purposememo)) {
			// Html.fromHtml turns markup and entities into plain text before trimming. If the
			// custom view reports more than two lines, it is clamped to two and the expand row
			// appears.
			tv_descri.SetText(Html.fromHtml(entity.purposememo).toString()
					.trim());// 处理特殊字符，去掉前后空格
			if (tv_descri.getLines() > 2) {
				tv_descri.SetLines(2);
				rl_open.setVisibility(View.VISIBLE);
			} else {
				rl_open.setVisibility(View.GONE);
			}
		} else {
			tv_descri.SetText("- -");
			rl_open.setVisibility(View.GONE);
		}

	}

	private void handleData(CustomerDetailFormalOrReady entity) {

	}

	private Button bt_transfer;
	private Button bt_writefollow;
	private Button bt_adddaikan;
	private Button bt_sendredpackets;

	private LinearLayout ll_button;
	private LinearLayout ll_contact;
	private LinearLayout ll_sms_mul, ll_phone_mul;
	private ImageView iv_sms_mul, iv_phone_mul;
	private View v1;
	private LinearLayout ll_pipei;

	/**
	 * 弹出对话框，提示拨打电话的信息和相应的操作
	 * 
	 * @param phone
	 */
	private void showCustomerInfoDialog(final String phone) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext)
				.setTitle("客户信息")
				.setMessage(
						mCustomerDetailFormalOrReady.customername + ":" + phone
								+ "\n上次查电：" + recentViewInfo)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialSinglePhone(phone, true);
						dialog.dismiss();
					}
				})
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialSinglePhone(phone, false);
						dialog.dismiss();
					}
				});

		if (bt_transfer.getText().toString() != null) {
			if ("转私客".equals(bt_transfer.getText().toString())) {
				builder.setCancelable(false);
			} else {
				builder.setCancelable(true);
			}
		}
		builder.show();
	}

	/**
	 * 调用系统拨号,并启动跟进数据提交
	 *
	 * @param phone
	 *            电话号码
	 */
	private void dialSinglePhone(String phone, boolean isCancle) {
		if (!StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.customerauth)
				&& mCustomerDetailFormalOrReady.customerauth.contains("-2")) {
			Intent intent = new Intent(mContext,
					EB_Sale_FollowCustomerActivity.class);
			intent.putExtra("customerinfo", mCustomerDetailFormalOrReady);
			intent.putExtra("customerID", customerId);
			intent.putExtra("purposeID", purposeId);
			intent.putExtra("isforce", true);
			intent.putExtra("action", "call");
			intent.putExtra("followID", followID);
			intent.putExtra("istaobao",
					!StringUtils
							.isNullOrEmpty(mCustomerDetailFormalOrReady.searchpurposetype) ? "4"
							.equals(mCustomerDetailFormalOrReady.searchpurposetype) ? true
							: false : false);
			startActivityForResult(intent, WRITE_FOLLOW);

		}

		if (!isCancle) {
			IntentUtils.dialPhone(mContext, phone);

		}
	}

	/**
	 * Opens the group SMS screen for this customer, marked with source 1002.
	 */
	private void sendSms() {
		Intent intent = new Intent(mContext, SendMsgMultiActivity.class);
		intent.putExtra("customerid", customerId);
		intent.putExtra("customername", mCustomerDetailFormalOrReady.customername);
		intent.putExtra("isfrom", 1002);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MODIFY_CUSTOMER:
			getPhonelistSuccess = false;
		case WRITE_FOLLOW:
			UtilsLog.e("cj", "data.getBooleanExtra");
			if (data != null) {
				if (data.getBooleanExtra("success", false)) {
					tv_open.setText("更多");
					iv_open.setBackgroundResource(R.drawable.eb_down_arrow);
					initVariety();
					lazyLoad();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Moves the customer between pools. With type "0" the request asks to go from type "2" to "4";
	 * with type "1" it asks to go from "4" to "2". transfer() picks "0" for searchpurposetype "2"
	 * and "1" for "4".
	 */
	private class TransferTask extends AsyncTask<Void, Void, ResultMsg> {

		private String type;

		protected TransferTask(String type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			HashMap<String, String> mPairs = new HashMap<String, String>();
			mPairs.put("messagename", "ChangeSearchPurposeType_esfds");
			mPairs.put("city", mApp.getUserInfo().city);
			mPairs.put("agentid", mApp.getUserInfo().agentid);
			mPairs.put("customerID", customerId);
			mPairs.put("purposeID", purposeId);
			mPairs.put("verifyCode", mApp.getUserInfo().verifycode);

			if ("0".equals(type)) {
				mPairs.put("currentType", "2");
				mPairs.put("targetType", "4");
			} else if ("1".equals(type)) {
				mPairs.put("currentType", "4");
				mPairs.put("targetType", "2");
			}
			ResultMsg resultMsg = null;
			try {
				resultMsg = AgentApi.getBeanByPullXml(mPairs, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMsg;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			// Dismisses only a dialog that is still showing; the reference is left as it is.
			if (null != mProcessDialog && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
					// Both transfer directions report result 202 to the host before it finishes.
					if ("0".equals(type)) {
						parentActivity.setResult(202);
					} else if ("1".equals(type)) {
						parentActivity.setResult(202);
					}

					// After a "0" transfer, the follow-up screen opens with the ids the server
					// returned, forced to the phone-communication action. This screen then closes
					// in either direction.
					if ("0".equals(type)) {
						Intent intent_transfer = new Intent(parentActivity,
								EB_Sale_FollowCustomerActivity.class);
						intent_transfer.putExtra("customerinfo",
								mCustomerDetailFormalOrReady);
						intent_transfer.putExtra("customerID",
								result.customerid);
						intent_transfer.putExtra("purposeID", result.purposeid);
						intent_transfer.putExtra("isforce", true);
						intent_transfer.putExtra("action",
								"TelephoneCommunication");
						intent_transfer.putExtra("istaobao", true);
						startActivity(intent_transfer);
						parentActivity.finish();
					} else {
						parentActivity.finish();
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}

	// 报备
	private void addNewDaikan() {
		Intent mIntent = new Intent(mContext,
				EB_Sale_AddNewOrderActivity.class);
		mIntent.putExtra("hasclient", true);
		mIntent.putExtra("customerid", customerId);
		mIntent.putExtra("purposeid", purposeId);
		mIntent.putExtra("sequencenumber", mCustomerDetailFormalOrReady.sequencenumber);
		mIntent.putExtra("clientname", mCustomerDetailFormalOrReady.customername);
		mIntent.putExtra("clientphone", mCustomerDetailFormalOrReady.customerphone);
		mIntent.putExtra("isfrom", "dian");
		startActivityForResult(mIntent, MODIFY_CUSTOMER);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The back row finishes the host with result 201.
		case R.id.ll_header_left:
			parentActivity.setResult(201);
			parentActivity.finish();
			break;
		case R.id.ll_header_right:
			// 点击铅笔编辑客户
			if (mCustomerDetailFormalOrReady != null) {
				// 是否有编辑客户权限
				if (StringUtils
						.isNullOrEmpty(mCustomerDetailFormalOrReady.customerauth)
						|| !mCustomerDetailFormalOrReady.customerauth
								.contains("25")) {
					break;
				} else {
					intent = new Intent(mContext,
							EB_Sale_NewOrUpdateClientInfoActivity.class);
					intent.putExtra("customerInfo",
							mCustomerDetailFormalOrReady);
					intent.putExtra("isnew", false);
					startActivityForResult(intent, MODIFY_CUSTOMER);
				}
			}
			break;
		// Either error layer reloads both the detail and the first follow-up page.
		case R.id.pageloadingContainer:
		case R.id.clickReloadLayer:
			// 错误页面点击事件
			getData();
			break;
		case R.id.rl_open:
			// The current label decides the direction: "更多" expands with SetLines(-1), and
			// anything else collapses back to two lines.
			if ("更多".equals(tv_open.getText().toString())) {
				tv_descri.SetLines(-1);
				tv_open.setText("收起");
				iv_open.setBackgroundResource(R.drawable.eb_up_arrow);
			} else {
				tv_descri.SetLines(2);
				tv_open.setText("更多");
				iv_open.setBackgroundResource(R.drawable.eb_down_arrow);
			}
			break;

		// Retries the current type using pageIndex_inter as it stands, which a failed load never
		// advances.
		case R.id.pageloadingContainer_inter:
		case R.id.clickReloadLayer_inter:
			// 错误页面点击事件
			getDongtaiInter(LVTYPE);
			break;

		case R.id.bt_writefollow:
			// 写跟进
			intent = new Intent(mContext,
					EB_Sale_FollowCustomerActivity.class);
			intent.putExtra("customerinfo", mCustomerDetailFormalOrReady);
			intent.putExtra("customerID", customerId);
			intent.putExtra("purposeID", purposeId);
			startActivityForResult(intent, WRITE_FOLLOW);
			break;

		case R.id.bt_adddaikan:
			addNewDaikan();
			break;
		// A second tap on the same item while popView is visible hides it; otherwise showPopView
		// handles it. The same pattern applies to the phone bar below.
		case R.id.ll_sms_mul:
			if (popView.getVisibility() == View.VISIBLE
					&& clickType.equals(TYPE_LEFT)) {
				hidePopView();
			} else {
				showPopView(TYPE_LEFT);
			}
			clickType = TYPE_LEFT;
			break;
		case R.id.ll_phone_mul:
			if (popView.getVisibility() == View.VISIBLE
					&& clickType.equals(TYPE_MIDDLE)) {
				hidePopView();
			} else {
				showPopView(TYPE_MIDDLE);
			}
			clickType = TYPE_MIDDLE;
			break;

		case R.id.ll_pipei:
			intent = new Intent(mContext, EB_Sale_PeiDuiHouseActivity.class);
			intent.putExtra("customerID", customerId);
			intent.putExtra("purposeID", purposeId);
			intent.putExtra("customername",
					mCustomerDetailFormalOrReady.customername);

			intent.putExtra("entity", mCustomerDetailFormalOrReady);
			intent.putExtra("housetype", mCustomerDetailFormalOrReady.housetype);
			startActivity(intent);
			break;
		case R.id.bt_transfer:
			transfer();
			break;
		case R.id.bt_sendredpackets:
			Intent intent_red = new Intent(parentActivity,
					BangBrowserActivity.class);
			// The city is URL-encoded twice with UTF-8; a city "a b" becomes "a+b" and then
			// "a%2Bb". A failed encoding and a missing short code both fall back to empty strings
			// before the address is built.
			String encodedCity = null;
			String doubleEncodedCity = null;
			try {
				encodedCity = URLEncoder.encode(mApp.getUserInfo().city, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (!StringUtils.isNullOrEmpty(encodedCity)) {
				try {
					doubleEncodedCity = URLEncoder.encode(encodedCity, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			String city_jc = new CityDbManager(mContext)
					.getCityJC(mApp.getUserInfo().city);
			if (StringUtils.isNullOrEmpty(doubleEncodedCity)) {
				doubleEncodedCity = "";
			}
			if (StringUtils.isNullOrEmpty(city_jc)) {
				city_jc = "";
			}
			String host = "https://m.house-portal.example/huodongAC.d?m=getUserInfo&class=FaHongbaoHc";
			String waPurl = host + "&city=" + city_jc + "&city1=" + doubleEncodedCity
					+ "&verifyCode=" + mApp.getUserInfo().verifycode
					+ "&purposeId=" + purposeId + "&agentId="
					+ mApp.getUserInfo().agentid + "&version="
					+ UtilsLog.version;
			intent_red.putExtra("wapUrl", waPurl);
			intent_red.putExtra("title", "发红包");
			// The user's sfut cookie value is passed along so that the browser screen can send it
			// with the page request.
			intent_red.putExtra("cookieStr",
					"sfut=" + mApp.getUserInfo().sfut_cookie);
			startActivity(intent_red);
			break;
		default:
			break;
		}

	}

	/**
	 * The "取消" text sits on the positive button and only dismisses. The "确定" text sits on the
	 * negative button and starts TransferTask with the direction that matches the current pool.
	 */
	private void transfer() {
		if ("2".equals(mCustomerDetailFormalOrReady.searchpurposetype)) {
			String desc = "您确认将该客源从您的私客移除吗？";
			SolvivoDialog dialog = new SolvivoDialog.Builder(mContext)
					.setTitle("")
					.setMessage(desc)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new TransferTask("0").execute();
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		} else if ("4".equals(mCustomerDetailFormalOrReady.searchpurposetype)) {
			String desc = "您确认将该客源转为您的私客吗？";
			SolvivoDialog dialog = new SolvivoDialog.Builder(mContext)
					.setTitle("")
					.setMessage(desc)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new TransferTask("1").execute();
						}
					}).create();
			dialog.show();
		}
	}

	/**
	 * 隐藏popView
	 */
	private void hidePopView() {
		UtilsLog.e("cj", "hidePopView11111111");
		// The visibility check makes repeated calls harmless.
		if (popView.getVisibility() == View.VISIBLE) {
			popView.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择群呼，群发弹窗逻辑
	 *
	 * @param type
	 */
	private void showPopView(String type) {
		// The SMS branch highlights the SMS bar and opens the SMS screen directly. The phone
		// branch needs the "-1" code in customerauth; otherwise it only toasts. With the code, it
		// fetches the numbers and continues in showPopViewSecondStep.
		if (TYPE_LEFT.equals(type)) {
			ll_sms_mul.setBackgroundColor(parentActivity.getResources()
					.getColor(R.color.blue_03));
			ll_phone_mul.setBackgroundColor(parentActivity.getResources()
					.getColor(R.color.filter_item_dark));
			sendSms();
		} else if (TYPE_MIDDLE.equals(type)) {
			// 拨打电话
			if (StringUtils.isNullOrEmpty(mCustomerDetailFormalOrReady.customerauth)
					|| !mCustomerDetailFormalOrReady.customerauth.contains("-1")) {
				Utils.toast(mContext, "您无权查看客户电话");
			} else {
				getPhonelist();
			}
		}
	}

	private void showPopViewSecondStep() {
		// A single number goes straight to the call dialog and popView stays as it was. Two or
		// more fill popView's list with a type-0 adapter, so a row tap opens the call dialog for
		// that number.
		if (listPhone != null && listPhone.size() > 0) {
			// 拨打电话
			// 显示电话
			ll_sms_mul.setBackgroundColor(parentActivity.getResources()
					.getColor(R.color.filter_item_dark));
			ll_phone_mul.setBackgroundColor(parentActivity.getResources()
					.getColor(R.color.blue_03));
			if (listPhone.size() == 1) {
				showCustomerInfoDialog(listPhone.get(0).customerphone);
				iv_bottom_pop_left.setVisibility(View.GONE);
				iv_bottom_pop_middle.setVisibility(View.GONE);
				iv_bottom_pop_right.setVisibility(View.GONE);
			} else if (listPhone.size() > 1) {
				popView.setVisibility(View.VISIBLE);
				iv_bottom_pop_left.setVisibility(View.GONE);
				iv_bottom_pop_middle.setVisibility(View.VISIBLE);
				iv_bottom_pop_right.setVisibility(View.GONE);
				lv_bottom_pop_left.setVisibility(View.VISIBLE);
				mPhoneAdapter = new PhoneAdapter(mContext, listPhone, 0,
						mCustomerDetailFormalOrReady.searchpurposetype);
				lv_bottom_pop_left.setAdapter(mPhoneAdapter);
			}
		}
	}

	/**
	 * Masks the last four characters: "12345678" becomes "1234****". Four or fewer characters are
	 * returned unchanged, and null or empty becomes "".
	 */
	private String getPhoneStar(String phone) {
		if (StringUtils.isNullOrEmpty(phone)) {
			phone = "";
		} else if (phone.length() > 4) {
			phone = phone.substring(0, phone.length() - 4) + "****";
		}
		return phone;
	}

	// 获取客户详细信息任务
	private class GetCustomerInfoTask extends
			AsyncTask<Void, Void, CustomerDetailFormalOrReady> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The contact bar stays hidden until a successful response, so the call and SMS
			// actions cannot be reached without loaded data.
			ll_contact.setVisibility(View.GONE);
			mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected CustomerDetailFormalOrReady doInBackground(Void... params) {
			HashMap<String, String> mPairs = new HashMap<String, String>();
			mPairs.put("messagename", "GetCustomerDetailForSale");
			mPairs.put("customerID", customerId);
			mPairs.put("purposeID", purposeId);
			mPairs.put("agentid", mApp.getUserInfo().agentid);
			mPairs.put("city", mApp.getUserInfo().city);
			mPairs.put("verifyCode", mApp.getUserInfo().verifycode);
			CustomerDetailFormalOrReady customerInfo = null;
			try {
				customerInfo = AgentApi.getBeanByPullXml(mPairs,
						CustomerDetailFormalOrReady.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return customerInfo;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(CustomerDetailFormalOrReady result) {
			super.onPostExecute(result);
			// popView is hidden on every response, so a phone list from the previous load does not
			// stay on screen. On success the entity is stored before judgePermission and fillData
			// read it. Any failure shows both reload layers, and the dialog is dismissed on every
			// path.
			hidePopView();
			if (result != null) {
				if ("1".equals(result.result)) {
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					ll_contact.setVisibility(View.VISIBLE);

					mCustomerDetailFormalOrReady = result;
					// 根据客户权限决定显示哪些操作
					judgePermission(mCustomerDetailFormalOrReady);
					// 这里是显示客户的详细信息
					fillData(mCustomerDetailFormalOrReady);

					handleData(mCustomerDetailFormalOrReady);

				} else {
					clickReloadLayer.setVisibility(View.VISIBLE);
					pageloadingContainer.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
				}
			} else {
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}

		}

	}

	/**
	 * Loads one page of the follow-up list for a type key and manages the footer, the empty text
	 * and the error layers.
	 */
	public class GetDongtaiInterTask extends
			AsyncTask<Void, Void, QueryResult<InternalFollow>> {

		protected String type;

		protected GetDongtaiInterTask(String type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			view.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected QueryResult<InternalFollow> doInBackground(Void... params) {
			HashMap<String, String> mPairs = new HashMap<String, String>();
			QueryResult<InternalFollow> followList = null;

			try {
				// The type key selects the message name; a key matching none of the four constants
				// sends the request without one.
				if (ALL.equals(type)) {
					// 全部
					mPairs.put("messagename", "GetAllTendency");
				} else if (DAIKAN.equals(type)) {
					// 带看
					mPairs.put("messagename", "GetTakeLook");
				} else if (GENJIN.equals(type)) {
					// 跟进
					mPairs.put("messagename", "GetFollow");
				} else if (DONGTAI.equals(type)) {
					// 动态
					mPairs.put("messagename", "GetTendency");
				}
				mPairs.put("city", mApp.getUserInfo().city);
				mPairs.put("agentid", mApp.getUserInfo().agentid);
				mPairs.put("verifyCode", mApp.getUserInfo().verifycode);
				mPairs.put("purposeID", purposeId);

				mPairs.put("pageSize", String.valueOf(AgentConstants.PAGE_SIZE));
				mPairs.put("pageIndex", String.valueOf(pageIndex_inter));

				followList = AgentApi
						.getQueryResultByPullXml(mPairs,
								"customerfollowdto", InternalFollow.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return followList;
		}

		@Override
		protected void onPostExecute(QueryResult<InternalFollow> result) {
			super.onPostExecute(result);

			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						count_inter = Integer.valueOf(result.totalcount);
						if (DAIKAN.equals(type)) {
							rbtn2.setText("带看" + "(" + count_inter + ")");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					pageloadingContainer_inter.setVisibility(View.GONE);
					clickReloadLayer_inter.setVisibility(View.GONE);

					if (count_inter > 0) {
						tv_nodata_inter.setVisibility(View.GONE);
						lv_inter.setVisibility(View.VISIBLE);

						// 是否加载更多
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_inter.getFooterViewsCount() > 0) {
								lv_inter.removeFooterView(footmore_inter);
							}
						} else {
							if (lv_inter.getFooterViewsCount() < 1
									&& count_inter > AgentConstants.PAGE_SIZE
											* pageIndex_inter) {
								lv_inter.addFooterView(footmore_inter);
							} else if (count_inter <= AgentConstants.PAGE_SIZE
									* pageIndex_inter) {
								lv_inter.removeFooterView(footmore_inter);
							}
							tv_more_inter.setText("点击加载");
							pb_loading_inter.setVisibility(View.GONE);
						}

						// Page 1 replaces the list and builds a new adapter. Later pages append to
						// list_inter and refresh the existing adapter, which page 1 must have
						// created.
						if (pageIndex_inter == 1) {
							// 是否加载更多
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_inter.getFooterViewsCount() > 0) {
									lv_inter.removeFooterView(footmore_inter);
								}
							} else {
								if (lv_inter.getFooterViewsCount() < 1
										&& count_inter > AgentConstants.PAGE_SIZE
												* pageIndex_inter) {
									lv_inter.addFooterView(footmore_inter);
								}
								tv_more_inter.setText("点击加载");
								pb_loading_inter.setVisibility(View.GONE);
							}

							// 更新数据
							list_inter = result.getList();
							mAdapter_inter = new DongtaiAdapter(mContext,
									list_inter, 0);
							lv_inter.setAdapter(mAdapter_inter);

						} else if (pageIndex_inter > 1) {
							tv_more_inter.setText("点击加载");
							pb_loading_inter.setVisibility(View.GONE);
							list_inter.addAll(result.getList());
							mAdapter_inter.update(list_inter);
						}
						// Advances only after a non-empty success, so the next footer tap asks for
						// the following page.
						pageIndex_inter++;

					} else if (count_inter == 0) {
						// 隐藏列表
						UtilsLog.e("cj", "count == 0");
						tv_nodata_inter.setVisibility(View.VISIBLE);
						lv_inter.setVisibility(View.GONE);
					}

				} else {
					Utils.toast(mContext, result.message);
					UtilsLog.e("cj", "22222222222");
					// On page 1 a failure replaces the list with the reload layers. On later pages
					// only the footer changes to a retry text, and tapping it asks for the same
					// page again.
					if (pageIndex_inter == 1) {
						UtilsLog.e("cj", "11111111111");
						pageloadingContainer_inter
								.setVisibility(View.VISIBLE);
						clickReloadLayer_inter.setVisibility(View.VISIBLE);
						lv_inter.setVisibility(View.GONE);
					} else {
						tv_more_inter.setText("加载失败，点击重试");
						pb_loading_inter.setVisibility(View.GONE);
					}

				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (pageIndex_inter == 1) {

					pageloadingContainer_inter.setVisibility(View.VISIBLE);
					clickReloadLayer_inter.setVisibility(View.VISIBLE);
					lv_inter.setVisibility(View.GONE);
				} else {
					tv_more_inter.setText("加载失败，点击重试");
					pb_loading_inter.setVisibility(View.GONE);
				}
			}

		}
	}

	/***
	 * title栏位移动动画
	 */
	private int position_one;

	/**
	 * Translates the indicator from one·position_one to current·position_one pixels, and
	 * setFillAfter keeps it at the end point. On a 1080-pixel-wide screen, slot 1 sits at 270
	 * pixels.
	 */
	private void typeChangeAnim(int one, int current) {
		TranslateAnimation animation = new TranslateAnimation(position_one
				* one, position_one * current, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}

	/**
	 * 根据屏幕宽度设置指示条宽度
	 */
	private void initWidth() {
		// One quarter of the screen width, truncated: 1081 pixels gives 270, so each of the four
		// tabs gets a 270-pixel indicator that is 8 pixels high.
		int screenW = metrics.widthPixels;
		position_one = (int) (screenW / 4.0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				position_one, 8);

		iv_bottom_line.setLayoutParams(lp);
	}
}
