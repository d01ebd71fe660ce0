/*
 * Shows one customer's record in an editable form, lets the agent change and save it, and lets
 * them add follow-up notes, call or chat with the customer, or enter an order. Each onResume runs
 * CustomerDetailAsy, which loads the record together with its order and follow lists. Its result
 * goes into bean, orders and follows, and setData and addView then copy these into the customer
 * object and the views. Saving runs in a fixed chain: submit validates the form and converts it to
 * codes, CustomerDetailModificationAsy posts it to the server, and SaveOrUpdateAsy then mirrors
 * the change into the local DB. Adding a follow-up posts the note, writes local CustomerLog and
 * Customer rows, and reloads the page.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agent.utils.Riqitoxiqi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.Customer;
import solrinor.app.xfb.entity.CustomerDetailStatus;
import solrinor.app.xfb.entity.CustomerLog;
import solrinor.app.xfb.entity.Follow;
import solrinor.app.xfb.entity.ListBeanCustomerDetail;
import solrinor.app.xfb.entity.ListBeanCustomerDetailResult;
import solrinor.app.xfb.entity.Order;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.MyDialog;
import solrinor.app.xfb.view.MyListView;
import solrinor.app.xfb.view.SolvivoDialog;
import solrinor.app.xfb.chatManager.tools.Chat;

/**
 * 客户详情页activity
 *
 */
@SuppressLint("InflateParams")
public class CustomerDetailActivity<T> extends BaseActivity {
	/**
	 * Working copy of the customer; setData fills it from bean and submit overwrites it from the
	 * form. It is created lazily in setData, so handlers that read it (order entry, chat, save)
	 * rely on a successful load having run first.
	 */
	private Customer customer;
	private EditText et_name, tv_phone, et_content, et_price_max,
			et_price_min;
	private TextView tv_sex, tv_customerstatus, wuye_type, project_type,
			tv_hometype_pop;
	/**
	 * Last detail payload from the server; it starts empty and is replaced by
	 * CustomerDetailAsy.onPostExecute. The dial button reads the mobile number from here, not from
	 * the edited phone field.
	 */
	private ListBeanCustomerDetail bean = new ListBeanCustomerDetail();
	private LinearLayout order_entry_ll_customer_information,
			order_form_form_customer_information, iv_chat_ll_customer_detail_id,
			ll_genjin_buttom, ll_header_left, ll_header_right,
			ll_chat_buttom, ll_entry_buttom, ll_phone_buttom,
			genjinLinearLayout, ll_genjin_customer_information, ll_genjin;
	private RelativeLayout sexRelativeLayout, statusRelativeLayout,
			propertyTypesRelativeLayout,
			apartmentRelativeLayout;
	private View iv_chat_line_v;
	private MyListView listview;
	private DB db;
	/**
	 * Gate checked at the top of onClicker; the listener sets it back to true after every handled
	 * click.
	 */
	private boolean isClickable = true;

	/**
	 * Current room/hall/toilet picks for the room-type wheels; the OK button updates them, so the
	 * picker reopens at the last choice.
	 */
	private String CHOOSE_TYPE1 = "1室";
	private String CHOOSE_TYPE2 = "1厅";
	private String CHOOSE_TYPE3 = "1卫";
	/**
	 * Text of the follow-up note being added; it is set from the MyDialog callback and read by
	 * CustomerGenjinDetailAsy and setCustomerGenjin.
	 */
	private String genjin_sql;
	/**
	 * Screen density from initData, used to turn dialog widths given in dp into pixels.
	 */
	private float density = 1;
	/**
	 * Customer id passed in the launching Intent as "cid"; it is sent with both the detail request
	 * and the follow-up request.
	 */
	private String customer_detail_cid;

	/**
	 * Current property-type pick; like CHOOSE_TYPE1..3, it seeds the category wheel the next time
	 * it opens.
	 */
	private String CHOOSE_PROPERTY_TYPE = "住宅";

	/**
	 * Set to true by textWatcher whenever one of the watched picker fields changes.
	 */
	private boolean isChange = false;

	private String[] choose_type1;
	private String[] choose_type2;
	private String[] choose_type3;
	private String[] sexChoose;
	private String[] statusChoose;
	private String[] propertyTypeChoose;

	/**
	 * Wheel references are reassigned each time a picker dialog opens; the category dialog reuses
	 * wv_room for its single wheel.
	 */
	private WheelView wv_room;
	private WheelView wv_hall;
	private WheelView wv_toilet;
	/**
	 * Replaced wholesale by the lists in the server result, so after a load these may point at the
	 * result's own lists.
	 */
	private ArrayList<Order> orders = new ArrayList<Order>();
	private ArrayList<Follow> follows = new ArrayList<Follow>();

	public static Activity activity;
	private boolean wheelScrolled = false;
	protected LayoutInflater mInflater;

	private CustomerDetailAdapter customer_detail_adapter;

	private String room = null;
	private String tall = null;
	private String toilet = null;

	private PopupWindow popupWindow;
	private boolean isAdd = true;
	/**
	 * Starts true and is cleared once a watched field receives non-empty text.
	 */
	private boolean isNull = true;
	private SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private String im_username = null;
	private String status_submit_number = null;
	private String sex_submit_number = null;
	/**
	 * True when a local Customer row exists with the loaded customerID; SaveOrUpdateAsy only
	 * writes to the local DB when this is set.
	 */
	private Boolean query_judge_db = false;// 数据库判断标志
	private RelativeLayout rl_nettwork_analyzing = null;
	private LinearLayout ll_error = null;
	private CustomerDetailActivity<T>.CustomerDetailAsy customerDetailAsy = null;
	/**
	 * Allows saving only after the last load succeeded; CustomerDetailAsy clears it on failure so
	 * the save button shows a toast instead.
	 */
	private Boolean analyzing_save = true;

	private ChatDbManager chatDbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Call order matters here: db must be set before any load, initData reads Intent extras
		// and arrays before initView looks up views, and registerListener needs those views to be
		// non-null.
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-详情页-客户详情页");
		setView(R.layout.xfb_customer_detail);
		setTitle("客户详情");
		setRight1("保存");
		activity = CustomerDetailActivity.this;
		db = mApp.getDb_Xfb();
		// 声明控件
		initData();
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the record on every resume, so changes made in activities opened from here show
		// up on return.
		requestData();
	}

	/**
	 * 请求网络异步
	 */
	private void requestData() {
		// Cancels any load still in flight so that only one CustomerDetailAsy can deliver results
		// into the shared fields.
		if (customerDetailAsy != null) {
			customerDetailAsy.cancel(true);
			customerDetailAsy = null;
		}
		customerDetailAsy = new CustomerDetailAsy();
		customerDetailAsy.execute("366.aspx");
	}

	// 判断唯一标识
	private boolean isAddChat(List<Chat> list, String s) {
		// Returns false as soon as a chat's user_key equals s, and true when none match or the
		// list is empty; s must be non-null because equals is called on it.
		for (Chat c : list) {
			if (s.equals(c.user_key)) {
				return false;
			}
		}
		return true;
	}

	///声明数据
	private void initData() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		if (chatDbManager == null) {
			chatDbManager = new ChatDbManager(mContext);
		}

		// density is used as a multiplier, e.g. a density of 2.0 turns the 300 dp room-type dialog
		// into 600 px.
		density = metric.density;

		getWindow().setSoftInputMode(19);
		// chatdb is a second ChatDbManager, separate from chatDbManager; chatData uses chatdb.
		chatdb = new ChatDbManager(mContext);
		customer_detail_cid = getIntent().getStringExtra("cid");
		im_username = getIntent().getStringExtra("im_username");
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// These arrays feed the picker dialogs, and getItemPosition matches the current field text
		// against them to preselect an entry.
		sexChoose = getResources().getStringArray(R.array.sex_1);
		statusChoose = getResources().getStringArray(R.array.user_state);
		propertyTypeChoose = getResources().getStringArray(R.array.category);
		choose_type1 = getResources().getStringArray(R.array.loupan_type_1);
		choose_type2 = getResources().getStringArray(R.array.loupan_type_2);
		choose_type3 = getResources().getStringArray(R.array.loupan_type_3);
		isChange = false;
	}

	///声明控件
	@SuppressLint("CutPasteId")
	private void initView() {
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_nettwork_analyzing = (RelativeLayout) findViewById(R.id.rl_nettwork_analyzing);
		genjinLinearLayout = (LinearLayout) findViewById(R.id.genjin_show_ll_customer_information_id);
		et_content = (EditText) findViewById(R.id.remark_et_rl_ll_customer_detail_id);
		et_name = (EditText) findViewById(R.id.name_et_rl_ll_customer_detail_id);
		tv_sex = (TextView) findViewById(R.id.sex_input_tv_rl_ll_customer_detail_id);
		sexRelativeLayout = (RelativeLayout) findViewById(R.id.sex_input_rl_ll_customer_detail_id);
		tv_phone = (EditText) findViewById(R.id.phone_et_rl_ll_customer_detail_id);
		ll_genjin = (LinearLayout) findViewById(R.id.ll_genjin);
		iv_chat_line_v = (View) findViewById(R.id.iv_chat_line_v);
		iv_chat_ll_customer_detail_id = (LinearLayout) findViewById(R.id.iv_chat_ll_customer_detail_id);
		order_form_form_customer_information = (LinearLayout) findViewById(R.id.order_form_form_customer_information);
		ll_genjin_buttom = (LinearLayout) findViewById(R.id.iv_genjin_ll_customer_detail_id);
		ll_chat_buttom = (LinearLayout) findViewById(R.id.iv_chat_ll_customer_detail_id);
		ll_phone_buttom = (LinearLayout) findViewById(R.id.iv_phone_ll_customer_detail_id);
		ll_entry_buttom = (LinearLayout) findViewById(R.id.order_entry_ll_customer_information_id);
		order_entry_ll_customer_information = (LinearLayout) findViewById(R.id.order_entry_ll_customer_information_id);
		ll_genjin_customer_information = (LinearLayout) findViewById(R.id.ll_genjin_customer_information);
		et_price_min = (EditText) findViewById(R.id.et_price_min);
		et_price_max = (EditText) findViewById(R.id.et_price_max);
		project_type = (TextView) findViewById(R.id.apartment_input_tv_rl_ll_customer_detail_id);
		listview = (MyListView) findViewById(R.id.order_form_mylistview_customer_information);
		tv_customerstatus = (TextView) findViewById(R.id.status_input_tv_rl_ll_customer_detail_id);
		statusRelativeLayout = (RelativeLayout) findViewById(R.id.status_input_rl_ll_customer_detail_id);
		propertyTypesRelativeLayout = (RelativeLayout) findViewById(R.id.property_type_input_rl_ll_customer_detail_id);
		apartmentRelativeLayout = (RelativeLayout) findViewById(R.id.apartment_input_rl_ll_customer_detail_id);
		wuye_type = (TextView) findViewById(R.id.property_type_input_tv_rl_ll_customer_detail_id);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
	}

	///注册控件监听器
	private void registerListener() {
		ll_error.setOnClickListener(onClicker);
		sexRelativeLayout.setOnClickListener(onClicker);
		statusRelativeLayout.setOnClickListener(onClicker);
		propertyTypesRelativeLayout.setOnClickListener(onClicker);
		apartmentRelativeLayout.setOnClickListener(onClicker);
		ll_genjin_buttom.setOnClickListener(onClicker);
		ll_chat_buttom.setOnClickListener(onClicker);
		ll_phone_buttom.setOnClickListener(onClicker);
		ll_entry_buttom.setOnClickListener(onClicker);
		// Only the three picker-driven fields are watched; typing into the EditText fields does
		// not change isChange or isNull.
		tv_sex.addTextChangedListener(textWatcher);
		tv_customerstatus.addTextChangedListener(textWatcher);
		wuye_type.addTextChangedListener(textWatcher);
		ll_header_left.setOnClickListener(onClicker);
		ll_header_right.setOnClickListener(onClicker);
	}

	TextWatcher textWatcher = new TextWatcher() {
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
			// Any change marks the form as edited, and the first non-empty value also clears
			// isNull; neither flag is reset here.
			isChange = true;
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				isNull = false;
			}
		}
	};

	// 控件监听器clicker
	View.OnClickListener onClicker = new View.OnClickListener() {
		@SuppressLint({ "ShowToast", "SimpleDateFormat" })
		@Override
		public void onClick(View v) {
			if (isClickable) {
				switch (v.getId()) {

				case R.id.ll_error://点击重新进行网络请求
					requestData();
					break;

				case R.id.ll_header_left:// 返回按钮
					finish();
					break;

				case R.id.ll_header_right:// 保存事件

					// analyzing_save is false after a failed load, which stops submit from running
					// with a customer object that was never filled.
					if (analyzing_save) {
						submit();
					} else {
						Utils.toast(mContext, "网络连接错误，请重新加载");
					}
					break;
				case R.id.sex_input_rl_ll_customer_detail_id:
					// The one-argument-array showDialog preselects the entry that matches the
					// field's current text.
					showDialog("请选择性别", sexChoose, tv_sex);
					break;
				case R.id.status_input_rl_ll_customer_detail_id:// 状态
					showDialog("请选择客户状态", statusChoose, tv_customerstatus);
					break;
				case R.id.property_type_input_rl_ll_customer_detail_id:// 物业类型选择框
					showDialog1(v);
					break;
				case R.id.apartment_input_rl_ll_customer_detail_id:// 户型选择框
					showDialog(v);
					break;
				case R.id.order_entry_ll_customer_information_id:// 订单录入
					Analytics.trackEvent("新房帮app-2.6.1-详情页-客户详情页", "点击", "录入订单");
					Intent intentEntry = new Intent(CustomerDetailActivity.this,
							CloudCustomerEntryActivity.class);
					// Passes values from the customer object, so these reflect the last load or
					// save, not unsaved edits in the form.
					intentEntry.putExtra("telephone", customer.phone);
					intentEntry.putExtra("name", customer.name);
					intentEntry.putExtra("sex", customer.sex);
					// Passes a fixed flag of 1 to the entry screen.
					intentEntry.putExtra("flag", 1);
					startActivity(intentEntry);
					break;
				case R.id.iv_genjin_ll_customer_detail_id://跟进
					MyDialog.OnSureClickListener listener1 = new MyDialog.OnSureClickListener() {
						@Override
						public void getText(String message) {
							Analytics.trackEvent("新房帮app-2.6.1-客户管理详情页", "点击",
									"添加跟进");
							// An empty note is sent as an empty string rather than null, so the
							// HashMap value and the later replace call never get null.
							if (!StringUtils.isNullOrEmpty(message)) {
								genjin_sql = message;
							} else {
								genjin_sql = "";
							}
							// 跟进详情
							new CustomerGenjinDetailAsy()
									.execute();
						}
					};
					MyDialog d1 = new MyDialog(mContext, listener1);
					d1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					d1.show();
					break;
				case R.id.iv_chat_ll_customer_detail_id://聊天
					// Chat is only offered to logged-in users; the entry itself is only made
					// visible by setData when im_username is non-empty.
					if (mApp.isLogined()) {
						Analytics.trackEvent("新房帮app-2.6.1-详情页-客户详情页",
								"点击", "聊天");
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("form", customer.name);
						intent.putExtra("username", im_username);
						startActivity(intent);
					} else {
						Utils.toast(mContext, "登录后才可使用日程提醒功能");
					}

					break;
				case R.id.iv_phone_ll_customer_detail_id://电话
					Analytics.trackEvent("新房帮app-2.6.1-详情页-客户详情页", "点击", "电话");
					// The null fallback turns a missing mobile into an empty string, so the
					// following check only has to reject empty input.
					String phoneNum = bean.mobile == null ? "" : bean.mobile;
					if (phoneNum == null || "".equals(phoneNum)) {
						Utils.toast(mContext, "该客户没有电话");
						return;
					}
					// ACTION_DIAL opens the dialer with the number filled in and leaves the user
					// to place the call.
					Intent intentPhone = new Intent(
							Intent.ACTION_DIAL,
							Uri.parse("tel:"
									+ (phoneNum)));
					startActivity(intentPhone);
					break;
				}
				isClickable = true;
			}
		}

		// Copies the form into customer, validates it, turns the sex and status labels into codes,
		// and starts CustomerDetailModificationAsy only if every check passes. Each failed check
		// shows a toast and returns without contacting the server.
		private void submit() {

			customer.name = et_name.getText().toString().trim();
			customer.phone = tv_phone.getText().toString().trim();
			customer.sex = tv_sex.getText().toString().trim();
			customer.userstate = tv_customerstatus.getText().toString().trim();
			customer.category = wuye_type.getText().toString().trim();
			customer.type = project_type.getText().toString().trim();
			// Splits the room-type text on its three unit characters. For example "3室2厅1卫" gives
			// room "3", tall "2" and toilet "1". If a part is missing, the exception is caught,
			// and the fields assigned before the failure keep their values.
			try {
				// 将室的数字和楼盘类型分离出来
				customer.room = customer.type.split("室")[0];
				// 将厅和卫的数字分离出来
				tall = customer.type.split("室")[1].split("厅")[0];
				toilet = customer.type.split("室")[1].split("厅")[1]
						.split("卫")[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			customer.price_min = et_price_min.getText().toString().trim();
			customer.price_max = et_price_max.getText().toString().trim();
			customer.content = et_content.getText().toString()
					.trim();
			// The checks run in this order: name present, name legal, phone present, phone
			// matching either the 11-digit mobile rule or the landline pattern, then the price
			// range.
			if (!StringUtils.isNullOrEmpty(customer.name)) {
				if (!StringUtils.validateLegalString(customer.name)) {
					Utils.toast(mContext, "姓名不允许有非法字符哦");
				} else if (StringUtils.isNullOrEmpty(customer.phone)) {
					Utils.toast(mContext, "电话为必填项");
				} else if (!StringUtils.isNullOrEmpty(customer.phone)
						&& !isMobileNumber(customer.phone)
						&& !isTelMatchStr(customer.phone)) {
					// On a bad phone number, the keyboard is shown and the cursor is put at the
					// end of the phone field so it can be corrected at once.
					Utils.showKeyBoardLater(mContext, tv_phone);// 模拟弹出键盘
					tv_phone.requestFocus();
					tv_phone.setSelection(customer.phone.length());
					Utils.toast(mContext, "电话格式不正确");
				} else {
					// The range is checked only when both bounds are filled. For example min 120
					// and max 100 is rejected, as is a negative min or a non-integer value. If
					// either bound is blank, both are cleared and sent empty.
					if (!StringUtils.isNullOrEmpty(customer.price_max)
							&& !StringUtils.isNullOrEmpty(customer.price_min)) {
						try {
							if (Integer.parseInt(customer.price_max) < Integer.parseInt(customer.price_min)
									|| Integer.parseInt(customer.price_min) < 0) {
								Utils.toast(mContext, "价格范围有误");
								return;
							}
						} catch (NumberFormatException e) {

							Utils.toast(mContext, "价格范围有误");
							return;
						}
					} else {
						customer.price_min = "";
						customer.price_max = "";
					}
					// 性别将性别汉字转换为数字代码
					if (StringUtils.isNullOrEmpty(customer.sex)) {
						customer.sex = "";
					}
					if (customer.sex.equals("男")) {
						sex_submit_number = "0";
					} else if (customer.sex.equals("女")) {
						sex_submit_number = "1";
					} else {
						sex_submit_number = "";
					}
					// 物业类型判断
					if (StringUtils.isNullOrEmpty(customer.category)) {
						customer.category = "";
					}
					// 客户状态判断，将客户状态汉字转换为数字代码
					if (StringUtils.isNullOrEmpty(customer.userstate)) {
						customer.userstate = "";
					}
					// The status labels map to codes "0" to "3" in the order 无效, 有效, 暂缓, 成交; any
					// other label is sent as an empty code.
					if (customer.userstate.equals("无效")) {
						status_submit_number = "0";
					} else if (customer.userstate.equals("有效")) {
						status_submit_number = "1";
					} else if (customer.userstate.equals("暂缓")) {
						status_submit_number = "2";
					} else if (customer.userstate.equals("成交")) {
						status_submit_number = "3";
					} else {
						status_submit_number = "";
					}
					// 备注判断
					if (StringUtils.isNullOrEmpty(customer.content)) {
						customer.content = "";
					}
					// room室
					if (StringUtils.isNullOrEmpty(customer.room)) {
						customer.room = "";
					}
					// 厅
					if (StringUtils.isNullOrEmpty(tall)) {
						tall = "";
					}
					// 卫
					if (StringUtils.isNullOrEmpty(toilet)) {
						toilet = "";
					}
					new CustomerDetailModificationAsy().execute();
				}
			} else {
				Utils.toast(mContext, "姓名为必填项");
			}

		}
	};

	@SuppressLint({ "ShowToast", "InflateParams" })
	protected void showDialog(View v) {
		int index1 = 0;
		int index2 = 0;
		int index3 = 0;
		// These loops do not break, so with duplicate entries the last matching index is used.
		for (int i = 0; i < choose_type1.length; i++) {
			if (CHOOSE_TYPE1.equals(choose_type1[i])) {
				index1 = i;
			}
		}
		for (int i = 0; i < choose_type2.length; i++) {
			if (CHOOSE_TYPE2.equals(choose_type2[i])) {
				index2 = i;
			}
		}
		for (int i = 0; i < choose_type3.length; i++) {
			if (CHOOSE_TYPE3.equals(choose_type3[i])) {
				index3 = i;
			}
		}
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_hometype_picker, null);
		// tv_hometype_pop and the wheel fields are reassigned to this dialog's views, and
		// updatePopText reads them through these fields.
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		initWheel(wv_room, choose_type1, index1);
		initWheel(wv_hall, choose_type2, index2);
		initWheel(wv_toilet, choose_type3, index3);
		tv_hometype_pop.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The picks are copied back only on OK; cancel leaves CHOOSE_TYPE1..3 and
				// project_type unchanged.
				CHOOSE_TYPE2 = choose_type2[wv_hall.getCurrentItem()];
				CHOOSE_TYPE1 = choose_type1[wv_room.getCurrentItem()];
				CHOOSE_TYPE3 = choose_type3[wv_toilet.getCurrentItem()];
				project_type.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The display width is read but not used; the dialog width comes only from the dp value
		// below.
		wm.getDefaultDisplay().getWidth();

		lp.width = (int) (300 * density); // 宽度
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	/**
	 * Gives the wheel a non-cyclic adapter over items, sets the starting position, and attaches
	 * the listeners that keep the preview text in sync.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// Refreshes the preview both when a scroll finishes and on each item change, so the
			// preview follows every position the wheels pass through.
			updatePopText(wheel);

		}
	};

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	protected void updatePopText(WheelView wheel) {
		// Rebuilds the preview from all three wheels, which means wv_room, wv_hall and wv_toilet
		// must all belong to the dialog currently shown.
		tv_hometype_pop.setText(choose_type1[wv_room.getCurrentItem()]
				+ choose_type2[wv_hall.getCurrentItem()]
				+ choose_type3[wv_toilet.getCurrentItem()]);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	@SuppressLint({ "ShowToast", "InflateParams" })
	protected void showDialog1(View v) {
		int index1 = 0;
		for (int i = 0; i < propertyTypeChoose.length; i++) {
			if (CHOOSE_PROPERTY_TYPE.equals(propertyTypeChoose[i])) {
				index1 = i;
			}
		}

		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_category, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		initWheel1(wv_room, propertyTypeChoose, index1);

		tv_hometype_pop.setText(CHOOSE_PROPERTY_TYPE);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				CHOOSE_PROPERTY_TYPE = propertyTypeChoose[wv_room
						.getCurrentItem()];
				wuye_type.setText(CHOOSE_PROPERTY_TYPE);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		// Narrower than the room-type dialog: 240 dp, e.g. 480 px at density 2.0.
		lp.width = (int) (240 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	private void initWheel1(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		// Uses the category listeners, which only read wv_room, so this wheel works without
		// wv_hall or wv_toilet being set.
		wv.addChangingListener(changedListener1);
		wv.addScrollingListener(scrolledListener1);
		wv.setCyclic(false);
	}

	OnWheelScrollListener scrolledListener1 = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText1(wheel);
		}
	};

	private OnWheelChangedListener changedListener1 = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText1(wheel);
		}
	};

	protected void updatePopText1(WheelView wheel) {
		tv_hometype_pop.setText(propertyTypeChoose[wv_room.getCurrentItem()]);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("SimpleDateFormat")
	public String getCurrentDate(String format) {
		// Builds a new formatter on each call, so any SimpleDateFormat pattern can be passed in;
		// the result is the current time in that pattern.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * 将详情页数据设置到控件
	 */
	private void setData() {
		// Creates the customer lazily so that the first successful load can fill it.
		if (null == customer) {
			customer = new Customer();
		}
		// 判断从数据库查询是否是存在
		if (!StringUtils.isNullOrEmpty(bean.clientid)) {
			customer.customerID = bean.clientid;
			// Records whether the customer already has a local row; SaveOrUpdateAsy relies on this
			// before issuing its update.
			query_judge_db = db.isExist(Customer.class,
					"customerID = '" + customer.customerID + "'");
		}
		if (!StringUtils.isNullOrEmpty(bean.zygwid)) {
			customer.userid = bean.zygwid;
		}
		if (bean != null) {
			// 姓名
			if (StringUtils.isNullOrEmpty(bean.realname)) {
				et_name.setText("");
			} else {
				customer.name = bean.realname;
				et_name.setText(customer.name);

				// Puts the cursor at the end of the name, but never past position 19.
				if (customer.name.length() < 19) {
					et_name.setSelection(customer.name.length());
				} else {
					et_name.setSelection(19);
				}

			}
			// 姓别
			if (StringUtils.isNullOrEmpty(bean.gender)) {
				tv_sex.setText("");
			} else {
				customer.sex = bean.gender;
				tv_sex.setText(customer.sex);
			}
			// 物业类型
			if (StringUtils.isNullOrEmpty(bean.purpose)) {
				wuye_type.setText("");
			} else {
				customer.category = bean.purpose;
				wuye_type.setText(customer.category);
			}
			// 电话
			if (StringUtils.isNullOrEmpty(bean.mobile)) {
				tv_phone.setText("");
			} else {
				customer.phone = bean.mobile;
			}
			// The view is set from customer rather than from bean, so when the server sends no
			// mobile the field shows whatever customer.phone already held.
			tv_phone.setText(customer.phone);

			// 户型
			if (StringUtils.isNullOrEmpty(bean.huxing)) {
				project_type.setText("");
			} else {
				customer.type = bean.huxing;
			}
			project_type.setText(customer.type);
			// 价格下限
			if (StringUtils.isNullOrEmpty(bean.price_min)) {
				et_price_min.setText("");
			} else {
				// Keeps only the integer part of the server value, e.g. "150.00" becomes "150", so
				// the later Integer.parseInt in submit accepts it.
				customer.price_min = bean.price_min.split("\\.")[0];
			}
			if (StringUtils.isNullOrEmpty(customer.price_min)) {
				et_price_min.setText("");
			} else {
				et_price_min.setText(customer.price_min);
			}
			// 价格上限
			if (StringUtils.isNullOrEmpty(bean.price_max)) {
				et_price_max.setText("");
			} else {
				customer.price_max = bean.price_max.split("\\.")[0];
			}
			if (StringUtils.isNullOrEmpty(customer.price_max)) {
				et_price_max.setText("");
			} else {
				et_price_max.setText(customer.price_max);
			}
			// 客户状态
			if (StringUtils.isNullOrEmpty(bean.status)) {
				tv_customerstatus.setText("");
			} else {
				customer.userstate = bean.status;
			}
			tv_customerstatus.setText(customer.userstate);
			// 备注
			if (StringUtils.isNullOrEmpty(bean.remark)) {
				et_content.setText("");
			} else {
				customer.content = bean.remark;
			}
			et_content.setText(customer.content);

			// 订单
			if (mApp.isQudaoDianShang()) {
				order_entry_ll_customer_information.setVisibility(View.VISIBLE);
				if (orders != null && orders.size() > 0 && orders.get(0) != null
						&& !StringUtils.isNullOrEmpty(orders.get(0).orderno)
						&& !StringUtils.isNullOrEmpty(orders.get(0).projname)) {
					order_form_form_customer_information
							.setVisibility(View.VISIBLE);
					customer_detail_adapter = new CustomerDetailAdapter(this,
							orders);
					listview.setAdapter(customer_detail_adapter);
				}
			}

			// str1 carries the chat user name into the local DB on save; the chat button and its
			// divider are shown only when a name is present.
			if (!StringUtils.isNullOrEmpty(im_username)) {
				customer.str1 = im_username;
				iv_chat_line_v.setVisibility(View.VISIBLE);
				iv_chat_ll_customer_detail_id.setVisibility(View.VISIBLE);
			} else {
				customer.str1 = "";
			}
			// Follow-ups are drawn last, after every field has been set.
			addView();
		}
	}

	// 聊天库对象
	private ChatDbManager chatdb;

	/**
	 * Makes sure the customer's user_key has a row in the local chat DB. When the list is
	 * non-empty and has no entry for this key, or when the list is null, it inserts a placeholder
	 * chat and then marks its isComMsg as 0. A non-null empty list inserts nothing.
	 */
	private void chatData() {

		// 判断客户是否和聊天库有关联
		if (!StringUtils.isNullOrEmpty(customer.user_key)) {
			List<Chat> chats = chatdb.getDistinctUser_New("");
			if ((chats != null) && (chats.size() >= 1)) {
				if (isAddChat(chats, customer.user_key)) {
					Chat chat = new Chat();
					chat.user_key = customer.user_key;
					chat.form = customer.name;
					chat.tousername = customer.str1;
					// This second assignment overwrites the one above, so form ends up holding
					// str1.
					chat.form = customer.str1;
					chat.isComMsg = 1;
					chat.sendtime = "2000-00-00 15:39:11";
					chat.sendto = "x:" + mApp.getUserInfo_Xfb().username;
					chat.username = "x:" + mApp.getUserInfo_Xfb().username;
					chat.command = "chat";
					chat.port = "0";
					chat.messagetime = "2000-00-00 15:39:11";
					chatdb.insertnew(chat);

					// 将未回复改为已回复
					chatdb.updateColum("isComMsg", "0", "user_key",
							chat.user_key);
				}
			} else if (chats == null) {
				Chat chat = new Chat();
				chat.user_key = customer.user_key;
				chat.form = customer.name;
				chat.tousername = customer.str1;
				chat.form = customer.str1;
				chat.isComMsg = 1;
				chat.sendtime = "2000-00-00 15:39:11";
				chat.sendto = "x:" + mApp.getUserInfo_Xfb().username;
				chat.username = "x:" + mApp.getUserInfo_Xfb().username;
				chat.command = "chat";
				chat.port = "0";
				chat.messagetime = "2000-00-00 15:39:11";
				chatdb.insertnew(chat);

				// 将未回复改为已回复
				chatdb.updateColum("isComMsg", "0", "user_key", chat.user_key);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 from a child activity closes this screen as well; showFunctions starts
		// the edit screen with request code 100.
		if (resultCode == 100) {
			finish();
		}
	}

	/**
	 * Preselects the entry equal to the field's text. Empty text selects the first entry, and text
	 * not found in arr gives -1, which leaves the list with nothing checked.
	 */
	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		if (StringUtils.isNullOrEmpty(s)) {
			position = 0;
		}
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr, final TextView tv,
			int which) {
		android.content.DialogInterface.OnClickListener dialog = new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A negative which means no list item was chosen, so only real selections change
				// the field.
				if (which > -1) {
					tv.setText(arr[which]);
				}
				dialog.dismiss();
				return;
			}
		};

		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, dialog).show();
	}

	/**
	 * Returns the index of the first element equal to s, or -1 when either argument is null or s
	 * is absent; for example ("女", ["男","女"]) gives 1.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr == null || s == null) {
			return position;
		}
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * 提示编辑、删除
	 */
	private void showFunctions() {
		// The index of each label is the which value handled below: 0 edit, 1 delete, 2 cancel.
		String[] functions = { "编辑", "删除", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("请选择").setItems(functions, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 编辑
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									CustomerInputActivity.class);
							// Starts the edit screen for a result with request code 100, so
							// onActivityResult can close this screen when that screen returns
							// result code 100.
							intent.putExtra("customer", customer);
							intent.putExtra("from", false); // 是否返回首页的标记
							startActivityForResult(intent, 100);
							break;
						case 1:
							// 删除
							deleteDialog();
							break;
						case 2:
							// 取消
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * 删除提示
	 */
	private void deleteDialog() {
		// This dialog is built but never shown or stored; the confirmation the user sees comes
		// from the Builder below.
		new SolvivoDialog(mContext, true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
		builder.setTitle("提示信息")
				.setMessage("确定要删除客户吗？一经删除无法恢复！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						try {
							// Without a server customerID, local rows are matched by their local
							// _id; with one, they are matched by customerID. Both forms also
							// require the phone and the current user id.
							if (customer.customerID == null) {
								db.delete(Customer.class,
										"_id=" + customer._id
												+ " and phone='"
												+ quoteSqlText(customer.phone) + "'"
												+ " and userid="
												+ mApp.getUserInfo_Xfb().userid);
							} else {
								db.delete(Customer.class,
										"customerID='" + customer.customerID
												+ "'" + " and phone='"
												+ quoteSqlText(customer.phone) + "'"
												+ " and userid="
												+ mApp.getUserInfo_Xfb().userid);
							}
							// Removes the customer's follow-up log rows, matched on the same key
							// choice as above.
							if (customer.customerID == null) {
								db.delete(CustomerLog.class, "_id="
										+ customer._id + " and "
										+ "userID="
										+ mApp.getUserInfo_Xfb().userid);
							} else {
								db.delete(
										CustomerLog.class,
										"customerID='"
												+ customer.customerID
												+ "'"
												+ " and "
												+ "userID="
												+ mApp.getUserInfo_Xfb().userid);
							}
							// Reminder rows are kept but their customer name is cleared, matched
							// on the same key choice.
							if (customer.customerID == null) {
								String sql = "update CalendarRemindInfo set customerName = null where customerId='"
										+ customer._id
										+ "' and username="
										+ mApp.getUserInfo_Xfb().username;
								db.updateData(sql);
							} else {
								String sql = "update CalendarRemindInfo set customerName = null where customerId='"
										+ customer.customerID
										+ "' and username="
										+ mApp.getUserInfo_Xfb().username;
								db.updateData(sql);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The toast and finish run after the try block whether or not one of the
						// DB steps threw.
						Utils.toast(mContext, "删除成功！");
						dialog.dismiss();
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * 显示跟进记录
	 */
	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	private void addView() {
		// Builds the follow-up list only when the first entry has any of addtime, week or content;
		// otherwise the whole section is hidden.
		if (follows != null) {
			if ((follows.size() > 0 && follows.get(0) != null && !StringUtils
					.isNullOrEmpty(follows.get(0).addtime))
					|| (follows.size() > 0 && follows.get(0) != null && !StringUtils
							.isNullOrEmpty(follows.get(0).week))
					|| (follows.size() > 0 && follows.get(0) != null && !StringUtils
							.isNullOrEmpty(follows.get(0).content))) {
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				genjinLinearLayout.setVisibility(View.VISIBLE);
				// Clears earlier rows first, since every reload calls addView again and would
				// otherwise add the rows twice.
				ll_genjin.removeAllViews();
				for (int i = 0; i < follows.size(); i++) {
					View childView = mInflater.inflate(
							R.layout.xfb_genjin_item, null);
					TextView tv_data = (TextView) childView
							.findViewById(R.id.tv_data);
					TextView tv_time = (TextView) childView
							.findViewById(R.id.tv_time);
					TextView tv_content = (TextView) childView
							.findViewById(R.id.tv_content);
					TextView tv_libai = (TextView) childView
							.findViewById(R.id.tv_libai);
					// 对跟进时间进行判断
					SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
					if (follows.get(i) != null
							&& !StringUtils.isNullOrEmpty(follows.get(i).addtime)) {
						// addtime is expected to hold a date and a time separated by a space; the
						// time part goes into tv_time, and a value with no space throws
						// ArrayIndexOutOfBoundsException here.
						tv_time.setText(follows.get(i).addtime.split(" ")[1]
								.trim()); // 获取子串
					}
					if (follows.get(i) != null
							&& !StringUtils.isNullOrEmpty(follows.get(i).addtime)) {
						try {
							// The parsed date is not kept, and a ParseException is only logged.
							s.parse(follows.get(i).addtime.split(" ")[0].trim());
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (follows.get(i) != null
							&& !StringUtils.isNullOrEmpty(follows.get(i).week)) {
						tv_libai.setText(follows.get(i).week);
					} else {
						tv_libai.setText("");
					}
					if (follows.get(i) != null
							&& !StringUtils
									.isNullOrEmpty(follows.get(i).content)) {
						tv_content.setText(follows.get(i).content);
					} else {
						tv_content.setText("");
					}
					if (follows.get(i) != null
							&& !StringUtils
									.isNullOrEmpty(follows.get(i).addtime)) {
						// The date column gets the full addtime reformatted by
						// StringUtils.getStringFormatDate2.
						tv_data.setText(StringUtils.getStringFormatDate2(follows
								.get(i).addtime));
					} else {
						tv_data.setText("");
					}
					ll_genjin.addView(childView, llp);
				}

			} else {
				genjinLinearLayout.setVisibility(View.GONE);
			}

		} else {
			genjinLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断是否为11位数字的手机号
	 * 
	 * @param mobiles
	 * @return
	 */
	private boolean isMobileNumber(String mobiles) {
		// Returns true only for exactly 11 characters that are all digits, e.g. "13800000000"; no
		// prefix is checked.
		boolean flag = false;
		if (mobiles.length() == 11) {
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		}
		return flag;
	}

	public static boolean isTelMatchStr(String mobiles) {
		// Optional area code of 0 plus 2–3 digits, then one or more groups of a digit 2–9 followed
		// by 6–7 digits, then an optional 1–4 digit tail. For example "02123456789" matches with
		// "021" as the area code, and "23456789" matches with no area code.
		Pattern p = Pattern
				.compile("^(0[0-9]{2,3})?([2-9][0-9]{6,7})+([0-9]{1,4})?$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	// 单引号转义，用于SQL字符串常量
	private static String quoteSqlText(String s) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null is passed through unchanged.
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * 详情页面的异步
	 * 
	 * 
	 */
	private class CustomerDetailAsy extends
			AsyncTask<String, Void, ListBeanCustomerDetailResult<T>> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据，请稍等");
			// Clears the old orders before the request, so a failed load leaves no stale order
			// rows in the list.
			if (orders != null) {
				orders.clear();
			}
		}

		@Override
		protected ListBeanCustomerDetailResult<T> doInBackground(
				String... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("zygwid", mApp.getUserInfo_Xfb().userid);
			pairs.put("cid", customer_detail_cid);
			// roots and obj are parallel arrays: the XML under "order" is parsed into Order
			// objects and "follow" into Follow objects, and the result map is keyed by these
			// names.
			String[] roots = new String[] { "order", "follow" };
			Object[] obj = {new Order(), new Follow()};
			ListBeanCustomerDetailResult<T> tByPullXmlCustomerDetail = null;
			try {
				tByPullXmlCustomerDetail = HttpApi.getTByPullXmlCustomerDetail(
						params[0], pairs, roots, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Returns null when the request or parsing throws, and onPostExecute treats that as a
			// network failure.
			return tByPullXmlCustomerDetail;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ListBeanCustomerDetailResult<T> result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed only while the activity is not finishing.
			if (dialog != null && dialog.isShowing() && CustomerDetailActivity.this != null
					&& !CustomerDetailActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				bean = result.getBean();
				// Unchecked casts from the result map; the keys match the roots passed in
				// doInBackground.
				follows = (ArrayList) result.getMap().get("follow");
				orders = (ArrayList) result.getMap().get("order");
				if (bean != null) {
					setTitle("客户详情");
					setRight1("保存");
					rl_nettwork_analyzing.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
					// A successful load re-enables saving and hides the retry view before setData
					// fills the form.
					analyzing_save = true;
					setData();

				} else {
					setTitle("客户详情");
					Utils.toast(mContext, "网络连接错误，请检查您的网络");
					// On failure, saving is disabled and the retry view is shown; tapping it calls
					// requestData again.
					analyzing_save = false;
					ll_error.setVisibility(View.VISIBLE);
					rl_nettwork_analyzing.setVisibility(View.GONE);
				}
			} else {
				setTitle("客户详情");
				Utils.toast(mContext, "网络连接错误，请检查您的网络");
				analyzing_save = false;
				ll_error.setVisibility(View.VISIBLE);
				rl_nettwork_analyzing.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 详情跟进异步
	 * 
	 * 
	 */
	private class CustomerGenjinDetailAsy extends
			AsyncTask<Void, Void, CustomerDetailStatus> {
		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog_XFB(mContext, "正在提交保存...");
		}

		@Override
		protected CustomerDetailStatus doInBackground(Void... params) {
			CustomerDetailStatus beanByPullXml = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("zygwid", mApp.getUserInfo_Xfb().userid);
				pairs.put("cid", customer_detail_cid);
				pairs.put("content", genjin_sql);
				beanByPullXml = HttpApi.getBeanByPullXml("365.aspx", pairs,
						CustomerDetailStatus.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(CustomerDetailStatus result) {
			super.onPostExecute(result);
			if (mDialog != null && CustomerDetailActivity.this != null
					&& !CustomerDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}

			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.result)
						&& result.result.equals("18501")) {
					Utils.toast(mContext, "添加跟进成功!");
					setCustomerGenjin();
				}
			} else {
				Utils.toast(mContext, "网络连接失败");
			}
		}

		@SuppressLint("SimpleDateFormat")
		private void setCustomerGenjin() {
			// 本地添加跟进详情
			CustomerLog clientGenjin = new CustomerLog();
			clientGenjin.content = genjin_sql;
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateStr = sdf.format(date);
			clientGenjin.createtime = dateStr;
			// 调用转换星期显示的类
			Riqitoxiqi ri = new Riqitoxiqi();
			try {
				// dateStr always has the pattern "yyyy-MM-dd HH:mm:ss", so split(" ")[0] is the
				// date part that Riqitoxiqi takes.
				ri.input(dateStr.split(" ")[0]);
				ri.CalcDay();
				clientGenjin.week = ri.output();
			} catch (IOException e) {
				e.printStackTrace();
			}
			clientGenjin.customerID = customer.customerID;
			if (customer.userid != null) {
				clientGenjin.userID = customer.userid;
			}
			db.addNoThread(clientGenjin, "CustomerLog");
			CustomerLog lastCustomer = db.queryFirst(CustomerLog.class,
					"userID=" + customer.userid);
			clientGenjin.fid = lastCustomer._id;
			String sql = "update " + clientGenjin.getClass().getSimpleName()
					+ " set fid" + "='" + lastCustomer._id + "' where _id="
					+ lastCustomer._id + " and userID="
					+ mApp.getUserInfo_Xfb().userid; // 更新fid
			UtilsLog.i("msg", "sql:" + sql);
			db.updateData(sql);
			// 跟进内容中的单引号需转义
			String follow = genjin_sql.replace("'", "''");
			try {
				// As in delete, the row is matched by local _id when there is no customerID, and
				// by customerID otherwise.
				if (customer.customerID == null) {
					db.updateData("update Customer set last_fllow_time='"
							+ dateStr + "', follow='" + follow
							+ "' where  _id =" + customer._id + " and userid="
							+ customer.userid);
				} else {
					db.updateData("update Customer set last_fllow_time='"
							+ dateStr + "', follow='" + follow
							+ "' where customerID ='" + customer.customerID
							+ "' and userid=" + customer.userid);
				}
			} catch (Exception e) {
			}

			// Starts a new load directly instead of through requestData, so customerDetailAsy does
			// not track this task.
			new CustomerDetailAsy().execute("366.aspx");
		}
	}

	/**
	 * 保存和修改本地客户数据
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	private class SaveOrUpdateAsy extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Utils.toast(mContext, "保存成功!", 3000);
				// Waits 2000 ms after the toast, then sets the result and finishes.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Intent in = new Intent(CustomerDetailActivity.this,
								MyCustomersActivity.class);
						setResult(3, in);
						finish();
					}
				}, 2000);
			} else {
				Utils.toast(mContext, "保存失败!");
			}

			super.onPostExecute(result);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean b = true;
			try {
				// 添加时间
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				// str3 stores the local save time, formatted with the shared "yyyy-MM-dd HH:mm:ss"
				// formatter.
				customer.str3 = str;
				// name and content cannot be null here because submit normalizes them, so
				// replaceAll is safe to call; both have their quotes doubled for the literal.
				String name = customer.name.replaceAll("'", "''");
				String content = customer.content.replaceAll("'",
						"''");
				// Only updates a row that setData found in the DB; if none exists, nothing is
				// written and the task still reports success.
				if (query_judge_db) {
					String sql = "update "
							+ customer.getClass().getSimpleName()
							+ " set "
							+ "name='"
							+ name
							+ "',sex='"
							+ quoteSqlText(customer.sex)
							+ "',phone='"
							+ quoteSqlText(customer.phone)
							+ "',content='"
							+ content
							+ "',userstate='"
							+ quoteSqlText(customer.userstate)
							+ "',type='"
							+ quoteSqlText(customer.type)
							+ "',price_min='"
							+ quoteSqlText(customer.price_min)
							+ "',price_max='"
							+ quoteSqlText(customer.price_max)
							+ "',category='"
							+ quoteSqlText(customer.category)
							+ "',room='"
							+ quoteSqlText(customer.room)
							+ "',str1='"
							+ quoteSqlText(customer.str1)
							+ "',str3='"
							+ quoteSqlText(customer.str3)
							+ "'"
							+ " where customerID" + "='"
							+ quoteSqlText(customer.customerID) + "'" + " and "
							+ "userid=" + customer.userid;
					db.updateData(sql);
				}

			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			// Returns false only when building or running the update threw.
			return b;

		}
	}

	/**
	 * 修改客户详情异步
	 * 
	 */
	private class CustomerDetailModificationAsy extends
			AsyncTask<Void, Void, CustomerDetailStatus> {
		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			if (CustomerDetailActivity.this != null && !CustomerDetailActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog_XFB(mContext, "正在提交保存...");
			}
			super.onPreExecute();
		}

		@Override
		protected CustomerDetailStatus doInBackground(Void... params) {
			CustomerDetailStatus beanByPullXml = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				// Sends customer.userid and customer.customerID, which setData copied from the
				// loaded bean, together with the codes and split room-type parts prepared by
				// submit.
				pairs.put("zygwid", customer.userid);
				pairs.put("cid", customer.customerID);
				pairs.put("realname", customer.name);
				pairs.put("mobile", customer.phone);
				// 传入性别的数字代码
				pairs.put("gender", sex_submit_number);
				// 传入客户状态的数字代码
				pairs.put("avaliable", status_submit_number);
				pairs.put("purpose", customer.category);
				pairs.put("room", customer.room);
				pairs.put("hall", tall);
				pairs.put("toilet", toilet);
				pairs.put("price_min", customer.price_min);
				pairs.put("price_max", customer.price_max);
				pairs.put("remark", customer.content);
				beanByPullXml = HttpApi.getBeanByPullXml("367.aspx", pairs,
						CustomerDetailStatus.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(CustomerDetailStatus result) {
			if (mDialog != null && CustomerDetailActivity.this != null
					&& !CustomerDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			super.onPostExecute(result);
			// The save event is tracked on every response, including failures.
			Analytics.trackEvent("新房帮app-2.6.1-客户详情", "点击", "保存");
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.result)
						&& result.result.equals("18201")) {
					new SaveOrUpdateAsy().execute();
				}
			} else {
				Utils.toast(mContext, "网络连接失败");
			}
		}
	}

	/**
	 * 订单列表适配器
	 * 
	 */
	class CustomerDetailAdapter extends BaseAdapter {
		private ArrayList<Order> list = new ArrayList<Order>();
		private Context context;

		public CustomerDetailAdapter(Context context,
				ArrayList<Order> list) {
			this.context = context;
			// this.list is always non-null because of its initializer, so the list passed in is
			// copied into a fresh list owned by the adapter.
			if (this.list != null) {
				this.list.clear();
			}
			this.list.addAll(list);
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused; the Holder only
			// groups the lookups.
			Holder holder = new Holder();
			View view = LayoutInflater.from(context).inflate(
					R.layout.xfb_customer_detail_item, null);
			holder.rl_ll = (RelativeLayout) view
					.findViewById(R.id.entry_rl_ll_customer_detail_item_id);
			holder.tv_orderno = (TextView) view
					.findViewById(R.id.entry1_tv_rl_ll_customer_detail_item_id);
			holder.tv_projname = (TextView) view
					.findViewById(R.id.entry3_tv_rl_ll_customer_detail_item_id);
			holder.v_line_h = (View) view
					.findViewById(R.id.line_h_customer_detail_item_id);
			ImageView iv = (ImageView) view
					.findViewById(R.id.iv_customer_detail_item_id);

			Order order = list.get(position);
			if (StringUtils.isNullOrEmpty(order.orderno)) {
				holder.tv_orderno.setText("订单暂无");
				// Without an order number, the row shows a placeholder text and hides its arrow
				// icon.
				iv.setVisibility(View.GONE);
			} else {
				holder.tv_orderno.setText(order.orderno);
			}
			if (StringUtils.isNullOrEmpty(order.projname)) {
				holder.tv_projname.setText("[暂无]");
			} else {
				holder.tv_projname.setText("[" + order.projname + "]");
			}
			// The last row hides its bottom divider.
			if (position == list.size() - 1) {
				holder.v_line_h.setVisibility(View.GONE);
			}
			// Rows whose order has no id get no click listener; the id is passed on as
			// "contactid".
			if (!StringUtils.isNullOrEmpty(order.orderid)) {
				final String contactid = order.orderid;
				holder.rl_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Analytics.trackEvent("新房帮app-2.6.1-客户详情", "点击",
								"订单列表");
						Intent intent = new Intent(CustomerDetailActivity.this,
								CloudCustomerDetailActivity.class);
						intent.putExtra("contactid", contactid);
						startActivity(intent);
					}
				});
			}
			return view;
		}
	}

	/**
	 * View references for one order row, filled in getView.
	 */
	class Holder {
		RelativeLayout rl_ll;
		TextView tv_orderno;
		TextView tv_projname;
		View v_line_h;
	}
}
