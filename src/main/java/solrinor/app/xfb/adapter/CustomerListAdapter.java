/*
 * Feeds a customer list with one of two row layouts, chosen by the constructor used: the
 * PullToRefreshListView constructor sets isQuDao and renders MyCustomerInfo rows, while the
 * SlideListView constructor renders CustomerEntity rows that have a swipe-revealed delete button.
 * Each bound row attaches touch or click handlers that open dial, SMS, chat, detail or red-packet
 * screens, or start AsyncTasks that call HttpApi endpoints and then update the list on the UI
 * thread. Several fields are shared across rows and tasks: holder, the last touched row in view,
 * the progress dialog used by RedbagListAsy, and the customer phone, name and newcode set by the
 * latest click. Giving up a customer is a two-step exchange: the first request carries checkState
 * 1, and a reply of 300 opens a reason wheel whose choice is sent in a second request.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.activity.CustomerDetailActivity;
import solrinor.app.xfb.activity.CustomerNewDetailActivity;
import solrinor.app.xfb.activity.MyCustomersActivity;
import solrinor.app.xfb.activity.RedbagListUtilsActivity;
import solrinor.app.xfb.activity.XfWapSolvivoGuWenActivity;
import solrinor.app.xfb.db.DB;
import solrinor.app.xfb.entity.BaseEntity;
import solrinor.app.xfb.entity.Customer;
import solrinor.app.xfb.entity.CustomerEntity;
import solrinor.app.xfb.entity.GiveUpCustomerInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryNoMsgResult;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RedBagInfo;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.PullToRefreshListView;
import solrinor.app.xfb.view.SlideListView;
import solrinor.app.xfb.view.SolvivoDialog;

public class CustomerListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds either MyCustomerInfo or CustomerEntity items, matching the constructor; the bind
	 * methods cast each item to the type their layout expects.
	 */
	private List<?> mCustomerList;
	/**
	 * The reason picked last in the give-up dialog; showDialog1 uses it to open the wheel on that
	 * same reason the next time.
	 */
	private String CHOOSE_PROPERTY_TYPE = "";
	private PullToRefreshListView pullToRefreshListView;
	private UserInfo mUserInfo;
	private DB db;
	/**
	 * Set by the most recent SMS, call or red-packet click; SaveCountNumAsy and RedbagListAsy read
	 * these fields later rather than taking their own copies.
	 */
	private String custemerphone; // 用户手机号
	private String custemerrealname; // 用户名
	private String newcode; // 楼盘编号
	/**
	 * Progress dialog shared by RedbagListAsy's lifecycle callbacks; the other tasks keep their
	 * own dialog fields.
	 */
	private Dialog dialog;
	private TextView tv_title;
	private TextView tv_hometype_pop;
	private WheelView wv_room;
	private String[] giveup_customer_reason;

	/**
	 * Assigned only in the PullToRefreshListView constructor; showDialog1 reads it for the wheel
	 * items and the chosen reason.
	 */
	private String[] propertyTypeChoose;
	private List<Integer> giveUpBTStatus = new ArrayList<Integer>();
	/**
	 * Chooses the row layout in getView: true gives the property-consultant layout, false gives
	 * the common layout.
	 */
	private boolean isQuDao;
	private SlideListView listView;

	/**
	 * Last red-packet list fetched; RedbagListAsy replaces it on each successful fetch and passes
	 * it on through a static field.
	 */
	private ArrayList<RedBagInfo> redList = null;
	/**
	 * Reused across getView calls; it points to the holder of the row bound most recently, not to
	 * one fixed row.
	 */
	Holder holder = null;

	private TextView tv_noCustomer;

	/**
	 * Used for the consultant list, so every item must be a MyCustomerInfo; the SlideListView
	 * field stays null on this path.
	 */
	public CustomerListAdapter(Context context, List<MyCustomerInfo> customer,
			PullToRefreshListView listView, TextView tv_noCustomer) {
		mContext = context;
		mCustomerList = customer;
		this.propertyTypeChoose = mContext.getResources().getStringArray(
				R.array.giveup_customer_reason);
		pullToRefreshListView = listView;
		isQuDao = true;
		this.tv_noCustomer = tv_noCustomer;
		initData();
	}

	/**
	 * Used for the common list, so every item must be a CustomerEntity; isQuDao keeps its default
	 * false, and initCommonItem relies on listView being set here.
	 */
	public CustomerListAdapter(Context context, List<CustomerEntity> customer,
			SlideListView listView, TextView tv_noCustomer) {
		mContext = context;
		mCustomerList = customer;
		this.listView = listView;
		this.tv_noCustomer = tv_noCustomer;
		initData();
	}

	/**
	 * 初始化用户信息、数据库和放弃原因
	 */
	private void initData() {
		// User info and the local DB come from the application singleton; later requests and the
		// local delete read userid from mUserInfo.
		mUserInfo = AgentApp.getSelf().getUserInfo_Xfb();
		db = AgentApp.getSelf().getDb_Xfb();
		giveup_customer_reason = mContext.getResources().getStringArray(
				R.array.giveup_customer_reason);
		// Triggers an initial layout pass once the resources and user data are ready.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null; updateDatas can swap in another list, and the count then
		// follows it.
		return mCustomerList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCustomerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever items are removed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isQuDao) {
			return initCommonItem(convertView, position);
		} else {
			return initPropertyItem(convertView, position);
		}
	}

	/**
	 * 初始化普通客户的item
	 */
	private View initCommonItem(View convertView, final int position) {
		// Inflates and caches child views only for a new row; a recycled row reuses the Holder
		// stored in its tag, so every field set below must be reset on each bind.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_customer_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_message = (LinearLayout) convertView
					.findViewById(R.id.ll_message);
			holder.ll_phone = (LinearLayout) convertView
					.findViewById(R.id.ll_phone);
			holder.ll_follow_tag = (LinearLayout) convertView
					.findViewById(R.id.ll_follow_tag);
			holder.tv_house_type = (TextView) convertView
					.findViewById(R.id.tv_house_type);
			holder.tv_telphone_number = (TextView) convertView
					.findViewById(R.id.tv_telphone_number);
			holder.rl_customer_info = (RelativeLayout) convertView
					.findViewById(R.id.rl_customer_info);
			holder.ll_chat = (LinearLayout) convertView
					.findViewById(R.id.ll_chat);

			// The slide list wraps the row with left and right panels; index 1 is the right panel,
			// which holds the delete button.
			View[] lr_views = listView.initLeftAndRightView(convertView,
					R.layout.xfb_item_left, R.layout.xfb_item_right);
			holder.right_btn1 = (Button) lr_views[1]
					.findViewById(R.id.right_btn1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CustomerEntity mcustomer = (CustomerEntity) mCustomerList
				.get(position);

		holder.tv_name.setText(mcustomer.realname);
		String time = "";
		// Shows updatetime unless it equals the all-zero timestamp, in which case addtime is shown
		// instead; for example "0000-00-00 00:00:00" with addtime "2015-03-01 10:00:00" displays
		// the formatted addtime. An empty updatetime leaves the recycled text unchanged.
		if (!StringUtils.isNullOrEmpty(mcustomer.updatetime)) {
			if (!mcustomer.updatetime.equals("0000-00-00 00:00:00")) {
				time = mcustomer.updatetime;
			} else {
				time = mcustomer.addtime;
			}
			holder.tv_time.setText(StringUtils.getStringForDate(time));
		}
		if (!StringUtils.isNullOrEmpty(mcustomer.huxing)) {
			holder.tv_house_type.setText(mcustomer.huxing);
		}
		if (!StringUtils.isNullOrEmpty(mcustomer.mobile)) {
			holder.tv_telphone_number.setText(mcustomer.mobile);
		}

		final String cid = mcustomer.clientid;
		final String im_username = mcustomer.im_username;
		// Chat is offered only when the customer has an IM username, since the chat intent is
		// built from it.
		if (StringUtils.isNullOrEmpty(im_username)) {
			holder.ll_chat.setVisibility(View.GONE);
		} else {
			holder.ll_chat.setVisibility(View.VISIBLE);
		}

		// Each row control handles raw touches: ACTION_DOWN sets the shared isDeleteScroll flag in
		// MyCustomersActivity, and the action runs on ACTION_UP. Returning true on ACTION_DOWN
		// makes the view receive the rest of the gesture, including ACTION_UP.
		holder.ll_chat.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MyCustomersActivity.isDeleteScroll = true;
					break;
				case MotionEvent.ACTION_UP:
					{
						String userid = AgentApp.getSelf().getUserInfo_Xfb().userid;
						// Only isApproved "Y" opens chat, and "N" shows a toast. Any other value,
						// or an empty one, does nothing.
						if (!StringUtils.isNullOrEmpty(mUserInfo.isApproved)) {
							if (mUserInfo.isApproved.equals("Y")) {
								if (userid
										.equals(mcustomer.clientid)) {
									Utils.toast(mContext,
											"不能和自己聊天啦！");
								} else {
									Analytics
											.trackEvent(
													"新房帮app-2.6.1-客户管理-我的客户",
													"点击", "聊天");
									Intent intent = new Intent(mContext,
											ChatActivity.class);
									// The chat screen takes the peer under the extra key "form",
									// as "x:" followed by the username after StringUtils.deleteMH
									// processing.
									intent.putExtra("form",
											"x:"
													+ StringUtils
															.deleteMH(im_username));
									mContext.startActivity(intent);
								}
							} else if (mUserInfo.isApproved.equals("N")) {
								Utils.toast(mContext,
										"通过身份认证才可以聊天哦！");
							}
						}

					}

					break;
				}
				return true;
			}
		});

		holder.ll_message.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MyCustomersActivity.isDeleteScroll = true;
					break;
				case MotionEvent.ACTION_UP:
					Analytics.trackEvent("新房帮app-2.6.1-客户管理-我的客户", "点击", "短信");
					String mobile = "";
					// Normalises a null mobile to an empty string so that one empty check covers
					// both cases.
					if (mcustomer.mobile == null) {
						mobile = "";
					} else {
						mobile = mcustomer.mobile;
					}
					if (mobile == null || "".equals(mobile)) {
						Utils.toast(mContext, "该客户没有电话");
					} else {
						{
							// Opens the SMS composer addressed to the number, with an empty body.
							Uri uri = Uri.parse("smsto:" + mobile);
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							it.putExtra("sms_body", "");
							mContext.startActivity(it);
						}
					}
					break;
				}
				return true;
			}
		});

		holder.ll_phone.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MyCustomersActivity.isDeleteScroll = true;
					break;
				case MotionEvent.ACTION_UP:
					Analytics.trackEvent("新房帮app-2.6.1-客户管理-我的客户", "点击", "打电话");
					String mobile = "";
					if (mcustomer.mobile == null) {
						mobile = "";
					} else {
						mobile = mcustomer.mobile;
					}
					if (mobile == null || "".equals(mobile)) {
						Utils.toast(mContext, "该客户没有电话");
						// With no number, ACTION_UP returns false and no dial screen opens; the
						// other branches return true.
						return false;
					} else {
						{
							Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mobile));
							mContext.startActivity(intent);
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
		});

		holder.right_btn1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MyCustomersActivity.isDeleteScroll = true;
					break;
				case MotionEvent.ACTION_UP:
					Analytics.trackEvent("新房帮app-2.6.1-客户管理-我的客户", "点击", "删除");
					// The position is the one captured when the row was bound, and
					// CustomerDeleteAsy removes that index after the server confirms.
					new CustomerDeleteAsy(position, cid, mcustomer.mobile)
							.execute();
					break;
				}
				return true;
			}
		});

		// Registers this row's info layout with the slide list and remembers it in view, so
		// setCustomerInfoBackground can reset its highlight.
		listView.setBackground(holder.rl_customer_info);
		view = holder.rl_customer_info;

		holder.rl_customer_info.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching a row makes it the current row for the slide list and for
				// setCustomerInfoBackground before any highlight change.
				listView.setBackground(v);
				view = v;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MyCustomersActivity.isDeleteScroll = true;
					v.setBackgroundResource(R.color.list_item_selected);
					break;
				case MotionEvent.ACTION_UP:
					Analytics.trackEvent("新房帮app-2.6.1-客户管理-我的客户", "点击", "列表");
					v.setBackgroundResource(R.color.list_item_normal);
					String cid = mcustomer.clientid;
					if (!StringUtils.isNullOrEmpty(cid)) {
						Intent intent = new Intent(mContext,
								CustomerDetailActivity.class);
						intent.putExtra("cid", cid);
						intent.putExtra("im_username", im_username);
						((Activity) mContext).startActivityForResult(intent, 3);
					}
					break;
				}
				return true;
			}
		});

		return convertView;
	}

	/**
	 * 初始化置业顾问的item
	 */
	private View initPropertyItem(View convertView, final int position) {
		// Same recycling pattern as initCommonItem, using the consultant layout and its own Holder
		// fields.
		if (convertView == null) {
			holder=new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_customer_zhiyeguwen_item, null);
			holder.ll_zhiye_customer = (LinearLayout) convertView
					.findViewById(R.id.ll_zhiye_customer);
			holder.ll_zhiye = (LinearLayout) convertView
					.findViewById(R.id.ll_zhiye);
			holder.ll_zhiye_giveup = (LinearLayout) convertView
					.findViewById(R.id.ll_zhiye_giveup);
			holder.tv_give_up = (TextView) convertView
					.findViewById(R.id.tv_give_up);
			holder.tv_zhiye_name = (TextView) convertView
					.findViewById(R.id.tv_zhiye_name);
			holder.tv_zhiye_buy_yixiang = (TextView) convertView
					.findViewById(R.id.tv_zhiye_buy_yixiang);
			holder.tv_zhiye_price = (TextView) convertView
					.findViewById(R.id.tv_zhiye_price);
			holder.tv_zhiye_projname = (TextView) convertView
					.findViewById(R.id.tv_zhiye_projname);
			holder.tv_zhiye_room_type = (TextView) convertView
					.findViewById(R.id.tv_zhiye_room_type);
			holder.iv_zhiye_buy_redbag = (ImageView) convertView
					.findViewById(R.id.iv_zhiye_buy_redbag);
			holder.tv_zhiye_time = (TextView) convertView
					.findViewById(R.id.tv_zhiye_time);
			holder.iv_list_zhiye_message = (ImageView) convertView
					.findViewById(R.id.iv_list_zhiye_message);
			holder.iv_list_zhiye_phone = (ImageView) convertView
					.findViewById(R.id.iv_list_zhiye_phone);
			holder.ll_zhiye_hongbao= (LinearLayout) convertView.findViewById(R.id.ll_zhiye_hongbao);
			holder.tv_hongbao= (TextView) convertView.findViewById(R.id.tv_hongbao);
			holder.tv_sfhongbao= (TextView) convertView.findViewById(R.id.tv_sfhongbao);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		final MyCustomerInfo mZhiYeCustomer = (MyCustomerInfo) mCustomerList
				.get(position);

		if (!StringUtils.isNullOrEmpty(mZhiYeCustomer.realname)) {
			holder.tv_zhiye_name.setText(mZhiYeCustomer.realname);
		} else {
			holder.tv_zhiye_name.setText("暂无姓名");
		}

		if (!StringUtils.isNullOrEmpty(mZhiYeCustomer.projname)) {
			holder.tv_zhiye_projname.setText(mZhiYeCustomer.projname);
		} else {
			holder.tv_zhiye_projname.setText("暂无");
		}

		// The badge colour follows the intent text, which is one of three levels. Any other
		// non-empty value keeps the background already on the recycled view, while still showing
		// the text.
		if(!StringUtils.isNullOrEmpty(mZhiYeCustomer.customer_intent)){		
			holder.tv_zhiye_buy_yixiang.setVisibility(View.VISIBLE);
			if(mZhiYeCustomer.customer_intent.equals("强")){
				holder.tv_zhiye_buy_yixiang.setBackgroundResource(R.drawable.xfb_iv_ground_r);
			}else if(mZhiYeCustomer.customer_intent.equals("中")){
				holder.tv_zhiye_buy_yixiang.setBackgroundResource(R.drawable.xfb_iv_ground_o);
			}else if(mZhiYeCustomer.customer_intent.equals("弱")){
				holder.tv_zhiye_buy_yixiang.setBackgroundResource(R.drawable.xfb_iv_ground_b);
			}
			holder.tv_zhiye_buy_yixiang.setText(mZhiYeCustomer.customer_intent);
		}else{
			holder.tv_zhiye_buy_yixiang.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(mZhiYeCustomer.require_huxing)) {
			holder.tv_zhiye_room_type.setVisibility(View.VISIBLE);
			holder.tv_zhiye_room_type.setText(mZhiYeCustomer.require_huxing);
		} else {
			holder.tv_zhiye_room_type.setVisibility(View.GONE);
		}

		String _price_min = "";
		String _price_max = "";
		// A price of "0.00" counts as unset. For example, a min of "80" and a max of "0.00" give
		// "80万以上/套", and a min of "0.00" with a max of "150" give "150万以下/套". When both are set
		// the text is a range, and when both are unset or "0" the price view is hidden.
		if(!StringUtils.isNullOrEmpty(mZhiYeCustomer.require_price_min)&&"0.00".equals(mZhiYeCustomer.require_price_min)){
			_price_min="";
		}else{
			_price_min=mZhiYeCustomer.require_price_min;
		}
		if(!StringUtils.isNullOrEmpty(mZhiYeCustomer.require_price_max)&&"0.00".equals(mZhiYeCustomer.require_price_max)){
			_price_max="";
		}else{
			_price_max=mZhiYeCustomer.require_price_max;
		}
		if ((!StringUtils.isNullOrEmpty(_price_min) && !_price_min.equals("0"))  ||(!StringUtils.isNullOrEmpty(_price_max) && !_price_max.equals("0"))) {
			holder.tv_zhiye_price.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(_price_min)
					&& StringUtils.isNullOrEmpty(_price_max)) {
				holder.tv_zhiye_price.setText(_price_min +"万以上/套");
			} else if (StringUtils.isNullOrEmpty(_price_min)
					&& !StringUtils.isNullOrEmpty(_price_max)) {
				holder.tv_zhiye_price.setText(_price_max +"万以下/套");
			} else {
				holder.tv_zhiye_price.setText(_price_min +"-"
						+ _price_max+"万/套");
			}
		} else {
			holder.tv_zhiye_price.setVisibility(View.GONE);
		}

		// The red-packet badge shows for any count other than "0". An empty count leaves the
		// visibility from the recycled row.
		if(!StringUtils.isNullOrEmpty(mZhiYeCustomer.redbagcount)){
			if(!mZhiYeCustomer.redbagcount.equals("0")){
				holder.iv_zhiye_buy_redbag.setVisibility(View.VISIBLE);
			}else{
				holder.iv_zhiye_buy_redbag.setVisibility(View.GONE);
			}
		}
		holder.tv_zhiye_time.setText(StringUtils.getStringForDate2(mZhiYeCustomer.bindtime));

		// An iscangiveup value of "0" marks a pending give-up: both layouts become non-clickable
		// and the button shows the pending label. Any other value re-enables them and attaches the
		// give-up handler.
		if (!StringUtils.isNullOrEmpty(mZhiYeCustomer.iscangiveup)
				&& mZhiYeCustomer.iscangiveup.equals("0")) {
			if (holder.ll_zhiye_giveup.isClickable()) {
				holder.ll_zhiye_giveup.setClickable(false);
			}
			holder.ll_zhiye.setClickable(false);
			holder.tv_give_up.setText("放弃客户审核中");
			holder.tv_give_up.setBackgroundResource(R.drawable.xfb_gray_not_giveup);

		} else {
			holder.tv_give_up.setText("放弃客户");
			holder.ll_zhiye_giveup.setClickable(true);
			holder.ll_zhiye.setClickable(true);
			holder.tv_give_up.setBackgroundResource(R.drawable.xfb_gray_giveup);
			holder.ll_zhiye_giveup
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The first give-up request sends checkState 1 and no reason; the
							// reply code decides whether the reason dialog follows.
							Map<String, String> map = new HashMap<String, String>();
							map.put("phone", mZhiYeCustomer.mobile);
							map.put("newCode", mZhiYeCustomer.newcode);
							map.put("checkState", "1");
							new GiveUpCustomerAsy(holder.ll_zhiye_giveup,
									mZhiYeCustomer, map).execute();
						}

					});

		}

		// Opens the new-style detail screen with request code 100, passing the project code, phone
		// and name as extras.
		holder.ll_zhiye_customer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CustomerNewDetailActivity.class);
				intent.putExtra("newcode",mZhiYeCustomer.newcode);
				intent.putExtra("phone",mZhiYeCustomer.mobile);
				intent.putExtra("realname",mZhiYeCustomer.realname);
				((Activity) mContext).startActivityForResult(intent, 100);
			}
		});


		holder.iv_list_zhiye_message.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stored before SaveCountNumAsy starts, because that task reads these fields on
				// its background thread. The SMS composer opens even when the number is empty,
				// after the toast.
				custemerphone = mZhiYeCustomer.mobile;
				custemerrealname = mZhiYeCustomer.realname;
				Analytics.trackEvent("新房帮app-2.6.1-客户管理-我的客户", "点击", "短信");
				String mobile = StringUtils.isNullOrEmpty(mZhiYeCustomer.mobile)?"":mZhiYeCustomer.mobile;
				if(StringUtils.isNullOrEmpty(mobile)){
					Utils.toast(mContext, "该客户没有电话");				
				}
				// Records the contact with type "1" for SMS; the call handler below sends "0".
				new SaveCountNumAsy("1").execute();
				Uri uri = Uri.parse("smsto:" + mobile);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra("sms_body", "");
				mContext.startActivity(intent);
			}
		});
		
		holder.iv_list_zhiye_phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				custemerphone = mZhiYeCustomer.mobile;
				custemerrealname = mZhiYeCustomer.realname;
				Analytics.trackEvent("新房帮app-2.6.1-客户管理-我的客户", "点击", "打电话");
				String mobile = StringUtils.isNullOrEmpty(mZhiYeCustomer.mobile)?"":mZhiYeCustomer.mobile;
				if(StringUtils.isNullOrEmpty(mobile)){
					Utils.toast(mContext, "该客户没有电话");				
				}
				new SaveCountNumAsy("0").execute();
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mobile));
				mContext.startActivity(intent);
			}
		});
		
		holder.tv_sfhongbao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				custemerphone = mZhiYeCustomer.mobile;
				custemerrealname = mZhiYeCustomer.realname;
				// RedbagListAsy receives its own copy of newcode, but the phone and name it
				// forwards to the next screen come from these shared fields.
				newcode=mZhiYeCustomer.newcode;
				new RedbagListAsy(mZhiYeCustomer.newcode).execute();
			}
		});
		holder.ll_zhiye_hongbao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forwards the customer's phone, name and passport id to the consultant web
				// screen, with request code 100.
				Intent intent=new Intent(mContext,XfWapSolvivoGuWenActivity.class);
				intent.putExtra("from", "itme");
				intent.putExtra("customerphone", mZhiYeCustomer.mobile);
				intent.putExtra("acceptUname", mZhiYeCustomer.realname);
				intent.putExtra("acceptPid", mZhiYeCustomer.passport_id);
				((Activity) mContext).startActivityForResult(intent, 100);
			}
		});
		return convertView;
	}

	public void setCustomerInfoBackground() {
		// view must already be set by a bind or a touch; it is null until some common row has been
		// bound.
		view.setBackgroundResource(R.color.list_item_normal);
	}

	private View view;

	/**
	 * 更新列表
	 * 
	 * @param clientInfos
	 */
	public void updateDatas(List<?> clientInfos) {
		// Keeps a reference to the given list, with no copy, so later removals in
		// CustomerDeleteAsy change the caller's list as well.
		mCustomerList = clientInfos;
		notifyDataSetChanged();
	}

	/**
	 * 显示放弃客户弹出框
	 * 
	 * @param v
	 * @param info
	 */
	protected void showDialog1(final View v, final MyCustomerInfo info) {
		// Finds the index of the previously chosen reason. The last match wins, and with no match
		// or an empty choice the wheel starts at 0.
		int index1 = 0;
		for (int i = 0; i < propertyTypeChoose.length; i++) {
			if (CHOOSE_PROPERTY_TYPE.equals(propertyTypeChoose[i])) {
				index1 = i;
			}
		}
		Utils.hideSoftKeyBoard((Activity) mContext);
		Activity activity = (Activity) mContext;
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}

		// The dialog reuses a generic picker layout: its title is replaced with the give-up prompt
		// and the house-type label is hidden.
		View popView = LayoutInflater.from(mContext).inflate(R.layout.xfb_category, null);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		tv_title.setText("放弃客户后该客户将和你解除绑定关系，请选择放弃原因");	
		
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		tv_hometype_pop.setVisibility(View.GONE);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		initWheel1(wv_room, propertyTypeChoose, index1);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The selection is read after dismiss, and it is kept so the next dialog opens on
				// the same reason.
				CHOOSE_PROPERTY_TYPE = propertyTypeChoose[wv_room
						.getCurrentItem()];
				Map<String, String> map = new HashMap<String, String>();

				// The second request carries the seller id, customer name and reason instead of
				// checkState; GiveUpCustomerAsy handles its reply the same way.
				map.put("sellerID", mUserInfo.userid); // 卖家ID
				map.put("phone", info.mobile); // 客户电话
				map.put("newCode", info.newcode); // 楼盘编号
				map.put("username", info.realname); // 购房者名字
				map.put("giveUpReason", CHOOSE_PROPERTY_TYPE); // 原因

				new GiveUpCustomerAsy(v, info, map).execute();

			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		// The dialog takes the screen width divided by 1.2; for example, 1080 pixels gives 900.
		lp.width = (int) (width / 1.2); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	private void initWheel1(WheelView wv, String[] items, int index) {
		// A non-cyclic wheel, so scrolling stops at the first and last reasons.
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(index);
		wv.setCyclic(false);
	}

	// 放弃客户
	class GiveUpCustomerAsy extends AsyncTask<String, Void, GiveUpCustomerInfo> {

		/**
		 * The info item is updated in place on success, and the view and info are passed back to
		 * showDialog1 when a reason is still needed.
		 */
		private MyCustomerInfo info;
		Map<String, String> map;
		private Dialog dialog;
		private View view;

		public GiveUpCustomerAsy(View v, MyCustomerInfo info,
				Map<String, String> map) {
			this.info = info;
			this.map = map;
			this.view = v;
		}

		@Override
		protected void onPreExecute() {

			dialog = Utils.showProcessDialog_XFB(mContext, "放弃进行中...");
			super.onPreExecute();
		}

		@Override
		protected GiveUpCustomerInfo doInBackground(String... params) {
			GiveUpCustomerInfo giveup = null;
			try {
				// Any exception leaves giveup null, which onPostExecute reports as a network
				// error.
				giveup = HttpApi.getBeanByPullXml("435.aspx", map,
						GiveUpCustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return giveup;
		}

		@Override
		protected void onPostExecute(GiveUpCustomerInfo result) {
			// Dismisses only while the hosting activity is alive, because dismissing a dialog
			// after its window is gone can throw.
			if (dialog != null && dialog.isShowing() && mContext != null
					&& !((Activity) mContext).isFinishing()) {
				dialog.dismiss();
			}

			// On 200 the item is marked pending ("0") and redrawn with the pending label. 301
			// shows a fixed notice dialog, and 300 opens the reason picker if the activity is
			// still running. Any other code shows the server message.
			if (null != result) {
				if ("200".equals(result.result)) {
					info.iscangiveup = "0";
					notifyDataSetChanged();
				} else if ("301".equals(result.result)) {
					giveUpDialog(result.message);
				} else if ("300".equals(result.result)) {
					if (!((Activity) mContext).isFinishing()) {
						showDialog1(view, info);
					}
				} else {
					Utils.toast(mContext, result.message);
				}

			} else {
				Utils.toast(mContext, "网络异常");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 提示已认购客户不可放弃
	 * 
	 * @param message
	 */
	private void giveUpDialog(String message) {
		// Builds a single-button notice; the button only dismisses the dialog.
		SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
		dialog.setMessage("已认购客户不可放弃");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
		dialog.show();
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal; for example,
		// a'b becomes a''b. Null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	// 删除客户
	class CustomerDeleteAsy extends AsyncTask<String, Void, QueryScoreResult> {
		private Dialog dialog = null;
		/**
		 * The adapter position captured at bind time, which is removed from mCustomerList on
		 * success.
		 */
		private int position = 0;
		private String clientId = null;
		private String mobile = null;

		public CustomerDeleteAsy(int position, String clientId, String mobile) {
			this.position = position;
			this.clientId = clientId;
			this.mobile = mobile;
		}

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在删除...");
			super.onPreExecute();
		}

		@Override
		protected QueryScoreResult doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The server identifies the customer by cid and the consultant by the current userid.
			map.put("cid", clientId);
			map.put("zygwid", mUserInfo.userid);
			try {
				QueryScoreResult bean = HttpApi
						.getBeanByPullXml("364.aspx", map,
								QueryScoreResult.class);
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryScoreResult result) {
			if (dialog != null && dialog.isShowing() && mContext != null
					&& !((Activity) mContext).isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only "18101" counts as success, and any other code shows a failure toast. On
				// success the list count, the list itself and the slide state are updated before
				// notifying, so the adapter never reports a stale size.
				if (result.result.equals("18101")) {
					MyCustomersActivity.customerCount--;
					mCustomerList.remove(position);
					listView.scrollBack();
					notifyDataSetChanged();
					// After the last removal the list is hidden and the empty-state text is shown
					// in its place.
					if (mCustomerList.size() == 0) {
						listView.setVisibility(View.GONE);
						tv_noCustomer.setVisibility(View.VISIBLE);
						tv_noCustomer.setText("客户都走了，快去添加吧~");
					}
					// Also removes the matching local Customer row. The id and phone are quoted
					// and escaped, while userid is appended without quotes.
					db.delete(Customer.class, "customerID='" + escapeSql(clientId)
							+ "' and phone='" + escapeSql(mobile) + "' and userid="
							+ mUserInfo.userid);
				} else {
					Utils.toast(mContext, "删除失败");
				}
			} else {
				Utils.toast(mContext, "网络错误");
			}
			super.onPostExecute(result);
		}
	}

	// 查询红包列表
	class RedbagListAsy extends
			AsyncTask<String, Void, QueryNoMsgResult<RedBagInfo>> {

		/**
		 * Set by onCancelled and checked before the network call and before any result handling,
		 * so a cancelled task neither fetches nor shows anything.
		 */
		private boolean isCancel;
		private boolean isClosePop;
		private String newcode;

		public RedbagListAsy(String newcode, boolean isClosePop) {
			this.newcode = newcode;
			this.isClosePop = isClosePop;
		}
		
		/**
		 * Convenience form that sets isClosePop to true.
		 */
		public RedbagListAsy(String newcode) {
			this.newcode = newcode;
			this.isClosePop=true;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismisses the shared adapter dialog that onPreExecute opened.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the progress dialog when the activity is finishing; onPostExecute then finds
			// the field null or not showing.
			if (!((Activity) mContext).isFinishing()) {
				dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			}
		}

		@Override
		protected QueryNoMsgResult<RedBagInfo> doInBackground(String... params) {
			QueryNoMsgResult<RedBagInfo> result = null;
			if (!isCancel) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("newcode", newcode);
				try {
					result = HttpApi.getQueryNoMsgResultByPullXml("548.aspx",
							map, "RedBag", RedBagInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryNoMsgResult<RedBagInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()
					&& !((Activity) mContext).isFinishing()) {
				dialog.dismiss();
			}
			// Handles a response in this order: resultCode "100", then IsRedBag "1", then a
			// non-empty list. Each failed check ends in a toast, which falls back to default text
			// when no server message is given.
			if (result != null) {
				if (!isCancel) {
					if ("100".equals(result.resultCode)) {
						if ("1".equals(result.IsRedBag)) {
							// Drops the previous list before taking the new one, then hands it to
							// RedbagListUtilsActivity through its static field before starting it,
							// because the list is not sent in the intent.
							if (null != redList && redList.size() > 0) {
								redList.clear();
								redList = null;
							}
							redList = result.getList();
							if (null != redList && redList.size() > 0) {
								RedbagListUtilsActivity.redList = redList;
								Intent intent=new Intent(mContext, RedbagListUtilsActivity.class);
								intent.putExtra("projname",result.projName);
								intent.putExtra("aid", result.aid);
								intent.putExtra("phone",  custemerphone);
								intent.putExtra("realname", custemerrealname);
								intent.putExtra("newcode", newcode);
								intent.putExtra("flag", 1);
								mContext.startActivity(intent);
								((Activity) mContext).overridePendingTransition(
										R.anim.push_bottom_in,
										R.anim.push_bottom_out);
							} else {
								Utils.toast(mContext,"该楼盘暂无红包可发放！");
							}

						} else {
							Utils.toast(mContext,"该楼盘暂无红包可发放！");
						}

					} else {						
						Utils.toast(mContext, StringUtils.isNullOrEmpty(result.resultMsg)?"获取红包失败,请稍后重试！":result.resultMsg);
					}
				}
			} else {
				Utils.toast(mContext, "网络异常，请重试！");
			}
		}
	}
	
	/**
	 * Reports a call or SMS contact to the server. The type is "0" for a call and "1" for SMS, and
	 * the customer fields come from the adapter's shared fields at the moment doInBackground runs.
	 */
	private class SaveCountNumAsy extends AsyncTask<String, Void, BaseEntity>{
		private String type;
		public SaveCountNumAsy(String type) {
			this.type=type;
		}
		@Override
		protected BaseEntity doInBackground(String... params) {
			BaseEntity base=null;
			try {
				HashMap<String, String> map=new HashMap<String, String>();
				// Saler fields are read from the application's current user on the background
				// thread.
				map.put("City", AgentApp.getSelf().getUserInfo_Xfb().city);
				map.put("CustomerPhone", custemerphone);
				map.put("CustomerRealName", custemerrealname);
				map.put("SalerPassportID", AgentApp.getSelf().getUserInfo_Xfb().userid);
				map.put("SalerPhone", AgentApp.getSelf().getUserInfo_Xfb().telephone);
				map.put("SalerRealName", AgentApp.getSelf().getUserInfo_Xfb().realname);
				map.put("Type", type);
				
				// Any exception leaves base null; onPostExecute only calls super, so the response
				// does not change the UI.
				base=HttpApi.getBeanByPullXml("536.aspx", map, BaseEntity.class);
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return base;
		}
		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * One holder type serves both layouts; initCommonItem fills only the common fields and
	 * initPropertyItem only the consultant fields, and the rest stay null.
	 */
	class Holder {
		LinearLayout ll_zhiye_customer, ll_zhiye, ll_zhiye_hongbao,
				ll_zhiye_giveup, ll_follow_tag, ll_chat;
		TextView tv_give_up, tv_zhiye_name, tv_zhiye_buy_yixiang,
				tv_zhiye_price, tv_zhiye_projname, tv_zhiye_room_type,
				tv_zhiye_time, tv_hongbao,tv_sfhongbao,tv_name, tv_time,
				tv_house_type, tv_telphone_number;
		ImageView  iv_zhiye_buy_redbag,iv_list_zhiye_message, iv_list_zhiye_phone;
		LinearLayout ll_message, ll_phone;
		RelativeLayout rl_customer_info;
		Button right_btn1;
	}

}
