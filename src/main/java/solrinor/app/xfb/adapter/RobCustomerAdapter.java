/*
 * Renders one list in two modes chosen by selectPlace. Mode 0 shows orders that can be grabbed,
 * confirmed, accepted or given up. Any other value shows the agent's customers, with call, SMS,
 * chat, follow-up, reminder and report actions. Click handlers copy the tapped row's identifiers
 * into adapter fields and then start an inner AsyncTask, which reads those fields on its worker
 * thread, posts them to a server endpoint, and answers with a dialog, a toast, a detail screen or
 * a list refresh through the static callback. Follow-up tags fetched by GetGenjingAsy are filtered
 * against statusMap and shown in a popup grid whose cells lead to the follow-up web screen.
 * setDownApartment must supply the callback before any result path that refreshes the list runs.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.activity.CloudCustomerDetailActivity;
import solrinor.app.xfb.activity.CloudCustomerGenJinActivity;
import solrinor.app.xfb.activity.CloudCustomerGenjinWebActivity;
import solrinor.app.xfb.activity.CloudCustomerTixingActivity;
import solrinor.app.xfb.entity.BaseEntity;
import solrinor.app.xfb.entity.Dfylinfo;
import solrinor.app.xfb.entity.GenjintagInfo;
import solrinor.app.xfb.entity.ListBeanResult;
import solrinor.app.xfb.entity.ListGenjintagInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.Projname;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RobOrderInfo;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.utils.Callback_activity;
import solrinor.app.xfb.utils.MyCount;
import solrinor.app.xfb.view.RobCustomerDialog;
import solrinor.app.xfb.view.SolvivoDialog;

public class RobCustomerAdapter extends BaseAdapter {
	/**
	 * Static, so the callback from the most recent setDownApartment call is shared by every
	 * adapter instance and by the static handler; each refresh path calls changeToDown(0, true) on
	 * it.
	 */
	private static Callback_activity mCallback;
	static Toast toast;
	/**
	 * Built without an explicit Looper, so it dispatches on the looper of the thread that first
	 * initializes this class. showChannelCustomerToast's worker thread sends message 1 here so
	 * that the refresh callback runs on that looper instead of on the worker.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled; other codes are ignored.
			switch (msg.what) {
			case 1:
				mCallback.changeToDown(0, true);
				break;

			}
		}
	};
	private Context mContext;
	private ArrayList<RobOrderInfo> morderInfos;
	private ArrayList<MyCustomerInfo> mCustomers;
	/**
	 * 0 selects the order list (morderInfos); any other value selects the customer list
	 * (mCustomers). getCount, getItem and getView each read only the list for the active mode.
	 */
	private int selectPlace;
	private UserInfo userInfo;
	/**
	 * Position of the customer last chosen through follow-up, report or a row tap; -1 means none,
	 * as restored by clearSelMyCustomer.
	 */
	private int selPos = -1;
	/**
	 * The customer last chosen in a row handler. GetGenjingAsy, GetGenJinStatusAsy, SaveDetailAsy
	 * and jump2Genjin read it, so a row must have been chosen before they run.
	 */
	private MyCustomerInfo<String> myCoustomerInfo;
	/**
	 * Filled by GetGenjingAsy from the st_one part of its reply, shown in the popup, and forwarded
	 * as the taglist extra by jump2Genjin.
	 */
	private List<GenjintagInfo> genjinTagList = new ArrayList<GenjintagInfo>();
	private PopupWindow mPopWindow;
	private Dfylinfo dfylinfo;
	/**
	 * When true, customer rows show the report column instead of the reminder one, and
	 * SaveDetailAsy adds mainid to its request.
	 */
	private boolean isQudao;
	/**
	 * Running countdown per order row position. It lets timers for rows far from the current one
	 * be cancelled, and lets all of them be stopped after an accepted dispatch or through
	 * cancelMycounts.
	 */
	private Map<Integer, MyCount> map = new HashMap<Integer, MyCount>();
	/**
	 * mPosition through mContactId describe the order acted on last. Click handlers write them
	 * just before starting a task, and the task reads them when it runs. A second click before the
	 * first request is sent therefore changes what that request carries.
	 */
	private int mPosition;
	private String mDeliid;
	/**
	 * flag_accept picks the accept-dispatch branch in RobOrderAsy's result handling. flag_giveup
	 * makes CancleOrderAsy send the user id under zygwid instead of userid, and that task clears
	 * it.
	 */
	private boolean flag_accept = false;
	private boolean flag_giveup = false;
	private String mOrderType;
	private String mContactId;
	/**
	 * Static map from follow-up tag key to icon drawable, filled by the constructor. addImage2List
	 * drops any tag whose key is not in this map, so the keys "", "2", "3", "4", "5", "8" and
	 * "baobei" decide which tags the popup can show.
	 */
	private static HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
	/**
	 * Inflated once and reused by every later showPopwindow call.
	 */
	private View popView;
	/**
	 * phone and realname are copied from the tapped customer by the SMS and phone icon handlers,
	 * and read by SaveCountNumAsy on its worker thread.
	 */
	private String phone;
	private String realname;

	/**
	 * The statusMap entries are put on every construction; since the map is static, each new
	 * adapter re-puts the same keys. The lists are kept by reference, so a caller's later changes
	 * to them appear after notifyDataSetChanged. The user info is read once here and used by every
	 * request built later.
	 */
	public RobCustomerAdapter(Context context,
			ArrayList<RobOrderInfo> orderInfos,
			ArrayList<MyCustomerInfo> customers, int place) {
		statusMap.put("", R.drawable.xfb_btn_changgui);
		statusMap.put("3", R.drawable.xfb_btn_renchou);
		statusMap.put("2", R.drawable.xfb_btn_daofang);
		statusMap.put("3", R.drawable.xfb_btn_renchou);
		statusMap.put("4", R.drawable.xfb_btn_rengou);
		statusMap.put("8", R.drawable.xfb_btn_tuirengou);
		statusMap.put("5", R.drawable.xfb_btn_qianyue);
		statusMap.put("baobei", R.drawable.xfb_btn_baobei);
		mContext = context;
		morderInfos = orderInfos;
		mCustomers = customers;
		selectPlace = place;
		userInfo = AgentApp.getSelf().getUserInfo_Xfb();
	}

	/**
	 * Shows a dialog, not a Toast, whose text carries a success or failure icon above it. A worker
	 * thread sleeps 2000 ms, dismisses the dialog and sends message 1 to the static handler, which
	 * calls changeToDown(0, true), so the callback must already be set. If the sleep is
	 * interrupted, the dialog is left showing and no refresh is sent.
	 */
	public static void showChannelCustomerToast(Context context, String text,
			boolean isSuccess) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.xfb_toast_order_submit, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_bind);
		if (isSuccess) {
			Drawable drawable_top = context.getResources().getDrawable(
					R.drawable.xfb_toast_order_success);
			// setCompoundDrawables draws a drawable at its current bounds, so the bounds are first
			// set to its minimum size; a drawable's default bounds are empty.
			drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(),
					drawable_top.getMinimumHeight());
			tv.setCompoundDrawables(null, drawable_top, null, null);
		} else {
			Drawable drawable_top = context.getResources().getDrawable(
					R.drawable.xfb_toast_order_fail);
			drawable_top.setBounds(0, 0, drawable_top.getMinimumWidth(),
					drawable_top.getMinimumHeight());
			tv.setCompoundDrawables(null, drawable_top, null, null);
		}
		tv.setText(text);
		final Dialog dialog = new Dialog(context, R.style.Theme_Light_Dialog);
		dialog.setContentView(v);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					dialog.dismiss();
					handler.sendEmptyMessageDelayed(1, 0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Counts only the list chosen by selectPlace.
	 */
	@Override
	public int getCount() {
		return selectPlace == 0 ? morderInfos.size() : mCustomers.size();
	}

	@Override
	public Object getItem(int position) {
		return selectPlace == 0 ? morderInfos.get(position) : mCustomers
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	/**
	 * Rows are recycled. Every visibility, text, background and listener a branch depends on has
	 * to be set on each bind, or the value from the row the view showed before stays in place.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_rob_customer_item, null);
			holder.ll_paidan = (LinearLayout) convertView
					.findViewById(R.id.ll_paidan);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_room_type = (TextView) convertView
					.findViewById(R.id.tv_room_type);
			holder.tv_huxing_desc = (TextView) convertView
					.findViewById(R.id.tv_huxing_desc);
			holder.tv_projname = (TextView) convertView
					.findViewById(R.id.tv_projname);
			holder.tv_buy_yixiang = (TextView) convertView
					.findViewById(R.id.tv_buy_yixiang);
			holder.iv_bug_isTransfer = (ImageView) convertView
					.findViewById(R.id.iv_buy_transfer);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_message = (LinearLayout) convertView
					.findViewById(R.id.ll_message);
			holder.ll_phone = (LinearLayout) convertView
					.findViewById(R.id.ll_phone);
			holder.ll_follow_tag = (LinearLayout) convertView
					.findViewById(R.id.ll_follow_tag);
			holder.line1 = (View) convertView.findViewById(R.id.line1);
			holder.tv_order_type = (TextView) convertView
					.findViewById(R.id.tv_order_type);
			holder.ll_agent_info = (LinearLayout) convertView
					.findViewById(R.id.ll_agent_info);
			holder.tv_agent_info = (TextView) convertView
					.findViewById(R.id.tv_agent_info);
			holder.ll_yixiang = (LinearLayout) convertView
					.findViewById(R.id.ll_yixiang);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.tv_mobile = (TextView) convertView
					.findViewById(R.id.tv_mobile);
			holder.tv_message = (TextView) convertView
					.findViewById(R.id.tv_message);
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.tv_yixiang = (TextView) convertView
					.findViewById(R.id.tv_yixiang);
			holder.tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
			holder.tv_project_name = (TextView) convertView
					.findViewById(R.id.tv_project_name);
			holder.tv_project_type = (TextView) convertView
					.findViewById(R.id.tv_project_type);
			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			holder.ll_customerinfo = (LinearLayout) convertView
					.findViewById(R.id.ll_customerinfo);
			holder.ll_hide = (LinearLayout) convertView
					.findViewById(R.id.ll_hide);
			holder.btn_submit = (Button) convertView
					.findViewById(R.id.btn_submit);
			holder.tv_status1 = (TextView) convertView
					.findViewById(R.id.tv_status1);
			// rl_info is looked up with the same id as ll_customerinfo, so both holder fields
			// refer to one view.
			holder.rl_info = (LinearLayout) convertView
					.findViewById(R.id.ll_customerinfo);

			holder.iv_list_message = (ImageView) convertView
					.findViewById(R.id.iv_list_message);
			holder.iv_list_phone = (ImageView) convertView
					.findViewById(R.id.iv_list_phone);
			holder.iv_list_Im = (ImageView) convertView
					.findViewById(R.id.iv_list_Im);
			holder.ll_list_genjin = (LinearLayout) convertView
					.findViewById(R.id.ll_list_genjin);
			holder.ll_list_tixing = (LinearLayout) convertView
					.findViewById(R.id.ll_list_tixing);
			holder.ll_list_baobei = (LinearLayout) convertView
					.findViewById(R.id.ll_list_baobei);
			holder.iv_list_baobei = (ImageView) convertView
					.findViewById(R.id.iv_list_baobei);
			holder.tv_list_baobei = (TextView) convertView
					.findViewById(R.id.tv_list_baobei);
			holder.tv_list_genjin = (TextView) convertView
					.findViewById(R.id.tv_list_genjin);
			// The holder is kept in the view's tag so a recycled view skips the lookups above.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Order mode: the customer block is hidden and the order block is filled from morderInfos.
		if (selectPlace == 0) {
			holder.ll_content.setVisibility(View.VISIBLE);
			holder.ll_customerinfo.setVisibility(View.GONE);
			final RobOrderInfo orderInfo = morderInfos.get(position);
			holder.tv_phone.setText(orderInfo.mobile);
			holder.tv_username.setText(orderInfo.realname);

			if (StringUtils.isNullOrEmpty(orderInfo.discount_msg_1)
					&& StringUtils.isNullOrEmpty(orderInfo.discount_msg_2)
					&& StringUtils.isNullOrEmpty(orderInfo.discount_msg_3)) {
				holder.tv_yixiang.setText("");
			} else {
				String discount = orderInfo.discount_msg_1 + "\n"
						+ orderInfo.discount_msg_2 + "\n"
						+ orderInfo.discount_msg_3;
				// Up to two leading newlines are stripped, so empty first messages leave no blank
				// lines at the top. Example: "", "A", "B" joins to "\nA\nB" and becomes "A\nB";
				// "", "", "B" joins to "\n\nB" and becomes "B".
				if (discount.startsWith("\n")) {
					discount = discount.substring(1);
				}

				if (discount.startsWith("\n")) {
					discount = discount.substring(1);
				}
				holder.tv_yixiang.setText(discount);
			}

			// getDate returns its argument, so order_time is shown as received.
			holder.tv_time1.setText(getDate(orderInfo.order_time));
			holder.tv_project_name.setText(orderInfo.projname);
			if (StringUtils.isNullOrEmpty(orderInfo.fangyuaninfo)) {
				holder.tv_project_type.setVisibility(View.GONE);
			} else {
				holder.tv_project_type.setVisibility(View.VISIBLE);
				holder.tv_project_type.setText(orderInfo.fangyuaninfo);
			}

			if (StringUtils.isNullOrEmpty(orderInfo.huxing_desc)) {
				holder.tv_huxing_desc.setVisibility(View.GONE);
			} else {
				holder.tv_huxing_desc.setVisibility(View.VISIBLE);
				holder.tv_huxing_desc.setText("| " + orderInfo.huxing_desc);
			}
			// Both controls start hidden. When deli_type is empty they stay hidden, and the row
			// shows neither the grab button nor the dispatch panel.
			holder.btn_submit.setVisibility(View.GONE);
			holder.ll_paidan.setVisibility(View.GONE);

			// A deli_type of "1", after trimming, marks a dispatched order: addTime builds the
			// panel with accept and give-up buttons and a countdown. Any other non-empty value
			// shows the grab button instead.
			if (!StringUtils.isNullOrEmpty(orderInfo.deli_type)) {
				if ("1".equals(orderInfo.deli_type.trim())) {
					holder.btn_submit.setVisibility(View.GONE);
					holder.ll_paidan.setVisibility(View.VISIBLE);
					// A delivered_time that does not parse is only printed. addTime has already
					// attached the panel by then, so the row shows the panel without a countdown.
					try {
						addTime(position, holder, orderInfo.delivered_time,
								orderInfo);
					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else {
					holder.btn_submit.setVisibility(View.VISIBLE);
					holder.ll_paidan.setVisibility(View.GONE);
				}
			}

			// The order type picks the source label and the mapping from deliver_status to button
			// text and background. In every type only "delivered" and "hold_me" set is_clickable
			// to true, and liandong has no "hold_me" case. is_clickable is stored on the order so
			// the click handler below sees the state computed at bind time.
			if (StringUtils.isNullOrEmpty(orderInfo.order_type)) {
				// When origin is present it overrides the fixed source label; each order type has
				// its own fallback text.
				if (!StringUtils.isNullOrEmpty(orderInfo.origin)) {
					holder.tv_order_type.setText(orderInfo.origin);
				}else{
					holder.tv_order_type.setText("搜房电商");
				}
				holder.ll_agent_info.setVisibility(View.GONE);
				holder.ll_yixiang.setVisibility(View.VISIBLE);
				if (orderInfo.deliver_status.equals("delivered")) {
					holder.btn_submit.setText("抢客户");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_btn_submit_green);
					orderInfo.is_clickable = true;
				} else if (orderInfo.deliver_status.equals("hold_me")) {
					holder.btn_submit.setText("立即确认");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_btn_recommended);
					orderInfo.is_clickable = true;
				} else if (orderInfo.deliver_status.equals("cancelled_me")) {
					holder.btn_submit.setText("非搜房渠道");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("cancelled_other")) {
					holder.btn_submit.setText("客户已被抢");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("hold_other")) {
					holder.btn_submit.setText("客户已被抢");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("confirmed_me")) {
					holder.btn_submit.setText("搜房渠道");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("confirmed_other")) {
					holder.btn_submit.setText("客户已被抢");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("dead")) {
					holder.btn_submit.setText("未确认");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				}

			} else if (orderInfo.order_type.equals("liandong")) {
				// Linked orders also show the agent's name and company.
				holder.ll_yixiang.setVisibility(View.VISIBLE);
				// With both parts present they are joined by "-". Otherwise they are concatenated
				// directly, so a name "A" with an empty company shows as "A".
				if (!StringUtils.isNullOrEmpty(orderInfo.agent_realname)
						&& !StringUtils.isNullOrEmpty(orderInfo.agent_company)) {
					holder.tv_agent_info.setText(orderInfo.agent_realname + "-"
							+ orderInfo.agent_company);
				} else {
					holder.tv_agent_info.setText(orderInfo.agent_realname
							+ orderInfo.agent_company);
				}
				if (!StringUtils.isNullOrEmpty(orderInfo.origin)) {
					holder.tv_order_type.setText(orderInfo.origin);
				}else{
					holder.tv_order_type.setText("搜房经纪人");
				}
				if (orderInfo.deliver_status.equals("delivered")) {
					holder.btn_submit.setText("抢客户");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_btn_submit_green);
					orderInfo.is_clickable = true;
				} else if (orderInfo.deliver_status.equals("confirmed_me")) {
					holder.btn_submit.setText("成功抢到");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("confirmed_other")) {
					holder.btn_submit.setText("客户已被抢");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("dead")) {
					holder.btn_submit.setText("已过期");
					holder.btn_submit
							.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				}

			} else if (orderInfo.order_type.equals("qdds")) {
				// "qdds" maps every status exactly as an order with no type does.
				holder.ll_yixiang.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(orderInfo.origin)) {
					holder.tv_order_type.setText(orderInfo.origin);
				}else{
					holder.tv_order_type.setText("搜房电商");
				}
				if (orderInfo.deliver_status.equals("delivered")) {
					holder.btn_submit.setText("抢客户");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_btn_submit_green);
					orderInfo.is_clickable = true;
				} else if (orderInfo.deliver_status.equals("hold_me")) {
					holder.btn_submit.setText("立即确认");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_btn_recommended);
					orderInfo.is_clickable = true;
				} else if (orderInfo.deliver_status.equals("cancelled_me")) {
					holder.btn_submit.setText("非搜房渠道");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("cancelled_other")) {
					holder.btn_submit.setText("客户已被抢");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("hold_other")) {
					holder.btn_submit.setText("客户已被抢");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				}  else if (orderInfo.deliver_status.equals("confirmed_me")) {
					holder.btn_submit.setText("搜房渠道");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("confirmed_other")) {
					holder.btn_submit.setText("客户已被抢");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("dead")) {
					holder.btn_submit.setText("未确认");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				}
			} else if (orderInfo.order_type.equals("ptds") || orderInfo.order_type.equals("ptyh")) {
				// "ptds" and "ptyh" share one mapping, which differs from qdds only in labelling
				// confirmed_me as a successful grab.
				holder.ll_yixiang.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(orderInfo.origin)) {
					holder.tv_order_type.setText(orderInfo.origin);
				}else{
					holder.tv_order_type.setText("搜房电商");
				}
				if (orderInfo.deliver_status.equals("delivered")) {
					holder.btn_submit.setText("抢客户");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_btn_submit_green);
					orderInfo.is_clickable = true;
				} else if (orderInfo.deliver_status.equals("hold_me")) {
					holder.btn_submit.setText("立即确认");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_btn_recommended);
					orderInfo.is_clickable = true;
				} else if (orderInfo.deliver_status.equals("cancelled_me")) {
					holder.btn_submit.setText("非搜房渠道");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("cancelled_other")) {
					holder.btn_submit.setText("客户已被抢");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("hold_other")) {
					holder.btn_submit.setText("客户已被抢");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("confirmed_me")) {
					holder.btn_submit.setText("成功抢到");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("confirmed_other")) {
					holder.btn_submit.setText("客户已被抢");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				} else if (orderInfo.deliver_status.equals("dead")) {
					holder.btn_submit.setText("未确认");
					holder.btn_submit.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					orderInfo.is_clickable = false;
				}
			}

			// Only a clickable order whose status is "delivered" starts a request. qdds and
			// untyped orders go to RobOrderAsy, which posts to 225.aspx; liandong, ptds and ptyh
			// go to CancleOrderAsy with 226.aspx. Other order types do nothing.
			holder.btn_submit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cleared first so that a grab result takes RobOrderAsy's grab branch and not
					// the accept-dispatch branch.
					flag_accept = false;
					Analytics.trackEvent("新房帮app-2.6.1-抢客户", "点击", "抢客户/立即确认");
					if (orderInfo.is_clickable) {
						if (orderInfo.deliver_status.equals("delivered")) {
							// Copied into shared fields because the tasks take no order argument
							// and read these fields instead.
							mPosition = position;
							mDeliid = orderInfo.deliid;
							mOrderType = orderInfo.order_type;
							mContactId = orderInfo.contact_id;
							if (!StringUtils.isNullOrEmpty(mOrderType)) {
								if (mOrderType.equals("qdds")) {
									//渠道订单的接口
									new RobOrderAsy().execute();
								} else if (mOrderType.equals("liandong")
										|| mOrderType.equals("ptds") || mOrderType.equals("ptyh")) {
									//联动订单和平台订单的接口
									new CancleOrderAsy().execute("226.aspx");
								}
							} else {
								//没有订单类型时走抢单接口
								new RobOrderAsy().execute();
							}
						}
					}
				}
			});
		} else {
			// Customer mode: the order block is hidden and the customer block is filled from
			// mCustomers.
			holder.ll_content.setVisibility(View.GONE);
			holder.ll_customerinfo.setVisibility(View.VISIBLE);
			final MyCustomerInfo customerInfo = mCustomers.get(position);
			holder.tv_projname.setText("" + customerInfo.projname);
			// The intent level 强, 中 or 弱 picks one of three backgrounds. Any other non-empty value
			// keeps the text with the background the view already had.
			if (!StringUtils.isNullOrEmpty(customerInfo.customer_intent)) {
				holder.tv_buy_yixiang.setVisibility(View.VISIBLE);
				holder.tv_buy_yixiang.setText("" + customerInfo.customer_intent);
				if (customerInfo.customer_intent.equals("强")) {
					holder.tv_buy_yixiang
							.setBackgroundResource(R.drawable.xfb_iv_ground_r);
				} else if (customerInfo.customer_intent.equals("中")) {
					holder.tv_buy_yixiang
							.setBackgroundResource(R.drawable.xfb_iv_ground_o);
				} else if (customerInfo.customer_intent.equals("弱")) {
					holder.tv_buy_yixiang
							.setBackgroundResource(R.drawable.xfb_iv_ground_b);
				}
			} else {
				holder.tv_buy_yixiang.setVisibility(View.GONE);
			}

			// The transfer icon shows only for IsTransfer "1"; an empty IsTransfer leaves its
			// visibility unchanged.
			if (!StringUtils.isNullOrEmpty(customerInfo.IsTransfer)) {

				if (customerInfo.IsTransfer.equals("1")) {
					holder.iv_bug_isTransfer.setVisibility(View.VISIBLE);
				} else {
					holder.iv_bug_isTransfer.setVisibility(View.GONE);
				}
			}

			if (!StringUtils.isNullOrEmpty(customerInfo.realname)) {
				holder.tv_name.setText(customerInfo.realname);
			} else {
				holder.tv_name.setText("姓名暂无");
			}
			if (StringUtils.isNullOrEmpty(customerInfo.require_huxing)) {
				holder.tv_room_type.setText("");
			} else {
				holder.tv_room_type.setText(customerInfo.require_huxing);
			}

			// The chat icon appears only for customers with a chat user name, which the chat
			// handler uses as the chat target.
			String c_username = customerInfo.c_username;
			if (StringUtils.isNullOrEmpty(c_username)) {
				holder.iv_list_Im.setVisibility(View.GONE);
			} else {
				holder.iv_list_Im.setVisibility(View.VISIBLE);
			}
			final String phoneNum1 = customerInfo.mobile;
			UtilsLog.i("--------phone", customerInfo.mobile);
			UtilsLog.i("--------realname", customerInfo.realname);

			// 短信监听
			holder.iv_list_message.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// phone and realname are stored before the task starts because SaveCountNumAsy
					// reads them from the adapter. With a number, the task logs the contact as
					// type "1" and the SMS composer opens. Without one, the tap does nothing.
					phone = customerInfo.mobile;
					realname = customerInfo.realname;
					if (!StringUtils.isNullOrEmpty(phoneNum1)) {
						new SaveCountNumAsy("1").execute(); //发送短信，调用接口
						//跳转短信界面
						Intent intent = new Intent(
								Intent.ACTION_SENDTO,
								Uri.parse("smsto:"
										+ phoneNum1));
						startActivityForAnima(intent);
					}

				}
			});
			// 电话监听
			holder.iv_list_phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Works like the SMS icon, but logs type "0" and opens the dialer. An empty
					// number shows an error toast and logs nothing.
					phone = customerInfo.mobile;
					realname = customerInfo.realname;
					if (StringUtils.isNullOrEmpty(phoneNum1)) {
						Utils.toast(mContext, "拨打电话出错");
					} else {
						new SaveCountNumAsy("0").execute(); //拨打电话，调用接口
						//跳转拨打电话界面
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + phoneNum1));
						startActivityForAnima(intent);
					}
				}
			});

			// 即时聊天
			holder.iv_list_Im.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Chat needs isApproved "Y" on the cached user info; "N" shows a prompt, and
					// any other value does nothing. A customer whose contactid equals the current
					// user id is refused. Otherwise the chat opens with the customer's user name,
					// prefixed by "l:", in the form extra.
					String userid = AgentApp.getSelf().getUserInfo_Xfb().userid;
					if (!StringUtils.isNullOrEmpty(userInfo.isApproved)) {
						if (userInfo.isApproved.equals("Y")) {
							if (userid.equals(customerInfo.contactid)) {
								Utils.toast(mContext, "不能和自己聊天啦！");
							} else {

								Analytics.trackEvent("新房帮app-2.6.1-客户管理-我的订单", "点击", "IM");
								Intent intent = new Intent(mContext,
										ChatActivity.class);
								intent.putExtra("realname",
										customerInfo.realname);
								intent.putExtra("form", "l:"
										+ customerInfo.c_username);
								startActivityForAnima(intent);
							}
						} else if (userInfo.isApproved.equals("N")) {
							Utils.toast(mContext, "通过身份认证才可以聊天哦！");
						}
					}
				}
			});
			// 渠道没有提醒，显示报备
			if (isQudao) {
				// Report mode replaces the reminder column and enlarges the remaining columns.
				// setPadding takes pixels, so the 30 is not scaled for screen density.
				holder.ll_list_tixing.setVisibility(View.GONE);
				holder.ll_list_baobei.setVisibility(View.VISIBLE);

				holder.ll_list_genjin.setPadding(0, 30, 0, 30);
				holder.tv_list_genjin.setTextSize(16);
				holder.ll_list_baobei.setPadding(0, 30, 0, 30);
				holder.tv_list_baobei.setTextSize(16);
			} else {
				holder.ll_list_baobei.setVisibility(View.GONE);
			}

			// BaobeiShow "1" or "4" shows the active report look, but only "1" acts. It records
			// this customer and goes straight to the follow-up web screen on the report tag,
			// skipping the status query; "4" only shows a toast.
			if ("1".equals(customerInfo.BaobeiShow)
					|| "4".equals(customerInfo.BaobeiShow)) {
				//是否可以提交报备
				holder.tv_list_baobei.setTextColor(mContext.getResources()
						.getColor(R.color.xfb_youhui));
				holder.tv_list_baobei.setText("报备");
				holder.iv_list_baobei
						.setBackgroundResource(R.drawable.xfb_btn_kebaobei);
				holder.ll_list_baobei.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tag is built here with key "baobei", so jump2Genjin passes "baobei" as
						// selPage.
						if ("1".equals(customerInfo.BaobeiShow)) {
							selPos = position;
							myCoustomerInfo = customerInfo;
							GenjintagInfo tempInfo = new GenjintagInfo();
							tempInfo.st_title = "报备";
							tempInfo.st_key = "baobei";
							jump2Genjin(tempInfo);
						} else if ("4".equals(customerInfo.BaobeiShow)) {
							Utils.toast(mContext, "项目案场今日无排班，无法报备");
						}
					}
				});

			} else if ("2".equals(customerInfo.BaobeiShow)) {
				//是否已显示报备的确客中
				holder.tv_list_baobei.setTextColor(mContext.getResources()
						.getColor(R.color.xfb_light_green_round));
				holder.tv_list_baobei.setText("确客中");
				holder.iv_list_baobei
						.setBackgroundResource(R.drawable.xfb_btn_yibaobei);
				// An empty listener replaces any listener the recycled view carried, so tapping an
				// in-confirmation report does nothing.
				holder.ll_list_baobei.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			} else if ("3".equals(customerInfo.BaobeiShow)) {
				//是否显示不可提交报备按钮
				holder.tv_list_baobei
						.setTextColor(mContext.getResources().getColor(
								R.color.xfb_home_bottom_item_press));
				holder.tv_list_baobei.setText("报备");
				holder.iv_list_baobei
						.setBackgroundResource(R.drawable.xfb_btn_bubaobei);
				holder.ll_list_baobei.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.toast(mContext, "该案场没有报备规则，无法报备");
					}
				});
			}

			// 跟进
			holder.ll_list_genjin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// myCoustomerInfo is the same object as the list item, so the two assignments
					// below change the item itself. require_projname takes projname and salestatus
					// takes saleStatus before the item goes to the follow-up screen.
					selPos = position;
					myCoustomerInfo = customerInfo;
					myCoustomerInfo.require_projname = customerInfo.projname;
					myCoustomerInfo.salestatus = customerInfo.saleStatus;
					Intent intent = new Intent(mContext,
							CloudCustomerGenJinActivity.class);
					intent.putExtra("info", myCoustomerInfo);
					startActivityForAnima(intent);

				}
			});
			// 提醒
			holder.ll_list_tixing.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The reminder screen gets the item with require_projname copied from
					// projname; this too is written onto the list item.
					Intent intent = new Intent(mContext,
							CloudCustomerTixingActivity.class);
					customerInfo.require_projname = customerInfo.projname;
					intent.putExtra("info", customerInfo);
					startActivityForAnima(intent);

				}
			});

			// 价格：
			String price_min = "", price_max = "";
			// A price of exactly "0.00" counts as absent. Any other value, including null, is
			// passed on as it is.
			if (!StringUtils.isNullOrEmpty(customerInfo.require_price_min)
					&& "0.00".equals(customerInfo.require_price_min)) {
				price_min = "";
			} else {
				price_min = customerInfo.require_price_min;
			}
			if (!StringUtils.isNullOrEmpty(customerInfo.require_price_max)
					&& "0.00".equals(customerInfo.require_price_max)) {
				price_max = "";
			} else {
				price_max = customerInfo.require_price_max;
			}

			// The format depends on which bounds are present. min "" with max "200" gives
			// "200万以下/套"; min "100" with max "" gives "100万以上/套"; min "100" with max "200" gives
			// "100-200万/套". min "0" with max "200" also becomes a range, "0-200万/套", and both
			// empty give an empty string.
			if (StringUtils.isNullOrEmpty(price_min) || price_min.equals("0")) {
				if (StringUtils.isNullOrEmpty(price_max)
						|| price_max.equals("0")) {
					holder.tv_price.setText("");
				} else if (StringUtils.isNullOrEmpty(price_min)) {
					holder.tv_price.setText(price_max + "万以下/套");
				} else {
					holder.tv_price.setText(price_min + "-" + price_max
							+ "万/套");
				}
			} else {
				if (StringUtils.isNullOrEmpty(price_max)) {
					holder.tv_price.setText(price_min + "万以上/套");
				} else {
					holder.tv_price.setText(price_min + "-" + price_max
							+ "万/套");
				}
			}

			// 时间
			holder.tv_time.setText(StringUtils
					.getStringForDate(customerInfo.add_time));

			// The lowercase salestatus wins over saleStatus; either one equal to 成交 is shown as
			// 签约.
			if (!StringUtils.isNullOrEmpty(customerInfo.salestatus)) {
				holder.tv_status1.setVisibility(View.VISIBLE);
				holder.tv_status1.setText(customerInfo.salestatus);
				if ("成交".equals(customerInfo.salestatus)) {
					holder.tv_status1.setText("签约");
				}
			} else {
				if (!StringUtils.isNullOrEmpty(customerInfo.saleStatus)) {
					holder.tv_status1.setVisibility(View.VISIBLE);
					holder.tv_status1.setText(customerInfo.saleStatus);
					if ("成交".equals(customerInfo.saleStatus)) {
						holder.tv_status1.setText("签约");
					}
				} else {
					holder.tv_status1.setVisibility(View.GONE);
				}
			}

			// These row buttons repeat the call and SMS actions. They record an analytics event
			// instead of calling SaveCountNumAsy, and they read mobile at tap time rather than
			// capturing it at bind time.
			holder.ll_phone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("新房帮app-2.6.1-抢客户", "点击", "打电话");
					// 打电话
					String phoneNum;
					// A null mobile becomes "", so both null and empty end in the no-phone toast.
					if (customerInfo.mobile == null) {
						phoneNum = "";
					} else {
						phoneNum = customerInfo.mobile;
					}
					if (phoneNum == null || "".equals(phoneNum)) {
						Utils.toast(mContext, "该客户没有电话");
					} else {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + phoneNum));
						startActivityForAnima(intent);
					}
				}
			});

			// 发短信
			holder.ll_message.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("新房帮app-2.6.1-抢客户", "点击", "短信");
					String phoneNum;
					if (customerInfo.mobile == null) {
						phoneNum = "";
					} else {
						phoneNum = customerInfo.mobile;
					}
					if (phoneNum == null || "".equals(phoneNum)) {
						Utils.toast(mContext, "该客户没有电话");
					} else {
						Uri uri = Uri.parse("smsto:" + phoneNum);
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						// The empty sms_body extra opens the composer with no preset text.
						it.putExtra("sms_body", "");
						startActivityForAnima(it);
					}
				}
			});

			holder.ll_customerinfo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("新房帮app-2.6.1-抢客户", "点击", "客户列表");
					// The selection recorded here is what getSelMyCustomer and getSelMyCustomerPos
					// return afterwards.
					selPos = position;
					myCoustomerInfo = customerInfo;
					Intent intent = new Intent(mContext,
							CloudCustomerDetailActivity.class);
					intent.putExtra("contactid", customerInfo.contactid);
					intent.putExtra("newcode", customerInfo.newcode);
					intent.putExtra("mobile", customerInfo.mobile);
					intent.putExtra("mallid", customerInfo.mallid);
					intent.putExtra("mainid", customerInfo.mainid);

					// Uses request code 1000, the same code as every detail launch in this
					// adapter; the result goes to the hosting activity or its parent.
					startActivityForResultAndAnima(intent, 1000);
				}
			});
		}
		return convertView;
	}

	/**
	 * Called on each bind of a dispatched order. It inflates a new panel, replaces whatever
	 * ll_paidan held, and wires accept and give-up. It then compares delivered_time with the clock
	 * and either counts down the rest of the five-minute window or shows the expired state at
	 * once.
	 */
	private void addTime(final int position, Holder holder, String delidedtime,
			final RobOrderInfo orderInfo) throws ParseException {

		View view_paidan = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_paidan, null);
		LinearLayout ll_time = (LinearLayout) view_paidan
				.findViewById(R.id.ll_time);
		final Button btn_giveup = (Button) view_paidan
				.findViewById(R.id.btn_giveup);
		final Button btn_accept = (Button) view_paidan
				.findViewById(R.id.btn_accept);
		LinearLayout ll_timer = (LinearLayout) view_paidan
				.findViewById(R.id.ll_timer);
		ll_timer.setGravity(Gravity.CENTER_HORIZONTAL);

		// Give-up copies the order into the shared fields and sets flag_giveup so that
		// CancleOrderAsy sends zygwid. It then posts to 317.aspx.
		btn_giveup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPosition = position;
				mDeliid = orderInfo.deliid;
				mOrderType = orderInfo.order_type;
				mContactId = orderInfo.contact_id;
				flag_giveup = true;
				//放弃派单接口
				new CancleOrderAsy().execute("317.aspx");

			}
		});

		// Accept sets flag_accept, so a successful RobOrderAsy opens the customer detail and stops
		// all timers instead of showing the grab dialog.
		btn_accept.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPosition = position;
				mDeliid = orderInfo.deliid;
				mOrderType = orderInfo.order_type;
				mContactId = orderInfo.contact_id;
				flag_accept = true;
				new RobOrderAsy().execute();
			}
		});

		LinearLayout ll_timeinfo = (LinearLayout) view_paidan
				.findViewById(R.id.ll_timeinfo);

		ll_time.removeAllViews();
		ll_timeinfo.removeAllViews();
		// ll_paidan is cleared before the new panel is added, so a recycled row does not stack one
		// panel per bind.
		holder.ll_paidan.removeAllViews();
		holder.ll_paidan.addView(view_paidan);
		final TextView textView = new TextView(mContext);
		final TextView textView2 = new TextView(mContext);
		textView.setTextColor(mContext.getResources().getColor(
				R.color.clock_text));
		textView2.setTextColor(mContext.getResources().getColor(
				R.color.timeinfo));
		textView2.setTextSize(14);
		textView2.setGravity(Gravity.CENTER_HORIZONTAL);
		// Fake bold thickens the strokes through the Paint, so the countdown looks bold without a
		// bold typeface.
		TextPaint paint = textView.getPaint();
		paint.setFakeBoldText(true);
		textView.setTextSize(18);
		ll_time.addView(textView);
		textView2.setText("友情提示：五分钟内不接单客户会流走哦~");
		ll_timeinfo.addView(textView2);

		// The pattern has no zone, so the time is read in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 派单时间
		long time = format.parse(delidedtime).getTime();
		// 当前时间
		long currentTimeMillis = System.currentTimeMillis();
		// 接单时限五分钟
		long limetTime = 300000;
		// Both buttons start with the active background; the expired paths switch them to the
		// inactive one.
		btn_accept.setBackgroundResource(R.drawable.xfb_btn_submit_green);
		btn_giveup.setBackgroundResource(R.drawable.xfb_btn_submit_green);
		// 300000 ms is the five-minute window. Example: an order delivered 120000 ms ago leaves
		// 180000 ms, so the timer starts at 00 : 03 : 00. An elapsed time of 300000 ms or more
		// goes straight to the expired state.
		if (currentTimeMillis - time < limetTime) {
			// A delivered_time ahead of the device clock makes the elapsed time negative and the
			// remainder larger than the window, so the remainder is capped at 300000.
			if (limetTime - (currentTimeMillis - time) > 300000) {
				limetTime = 300000;
			} else {
				limetTime = limetTime - (currentTimeMillis - time);
			}
			// The subclass adds the display work on top of MyCount's own onFinish and onTick,
			// which it calls first.
			MyCount count = new MyCount(limetTime, 1000, textView, position,
					btn_giveup, btn_accept) {
				// When time runs out, the row shows zeros, the expiry message, and inactive
				// buttons that no longer take clicks.
				@Override
				public void onFinish() {
					super.onFinish();
					if (textView != null) {
						textView.setText("00 : 00 : 00");
					}
					if (textView2 != null) {
						textView2.setText("五分钟内未确认，客户已流走了哦，下次早点接受吧！");
					}
					btn_accept
							.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					btn_giveup
							.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
					btn_accept.setClickable(false);
					btn_giveup.setClickable(false);
				}

				@Override
				public void onTick(long millisUntilFinished, int percent) {
					super.onTick(millisUntilFinished, percent);
					// Splits the remaining milliseconds into whole hours, minutes and seconds and
					// pads each to two digits. Example: 185000 ms is 185 s, which gives 0 h, 3 min
					// and 5 s, shown as "00 : 03 : 05".
					long myhour = millisUntilFinished / 1000 / 3600;
					long myminute = millisUntilFinished / 1000 - 3600 * myhour;
					myminute = myminute / 60;
					long mysecond = millisUntilFinished / 1000 - 3600 * myhour
							- 60 * myminute;
					String myhourStr = myhour + "";
					String myminuteStr = myminute + "";
					String mysecondStr = mysecond + "";
					if (myhour < 10) {
						myhourStr = "0" + myhour;
					}
					if (myminute < 10) {
						myminuteStr = "0" + myminute;
					}
					if (mysecond < 10) {
						mysecondStr = "0" + mysecond;
					}
					textView.setText(myhourStr + " : " + myminuteStr + " : "
							+ mysecondStr);
				}
			};
			// The timer is stored under the row position, replacing any earlier entry for that
			// position.
			map.put(position, count);
			// Once more than five timers are stored, keys 0 through size minus one are checked.
			// Each key more than two positions away from this row has its timer cancelled.
			// Example: binding position 10 with six entries checks keys 0 to 5, all below 8, so
			// any timers under them stop.
			if (map.size() > 5) {
				for (int i = 0; i < map.size(); i++) {
					if (i < position - 2 || i > position + 2) {
						MyCount myCount = map.get(i);
						if (myCount != null) {
							myCount.cancel();
						}
					}
				}
			}

			// Cancelling before starting resets the timer, so it counts down from the remainder
			// just computed.
			if (count != null) {
				count.cancel();
				count.start();
			}
		} else {
			// Past the window the row shows the expired state without a timer.
			textView.setText("00 : 00 : 00");
			textView2.setText("五分钟内未确认，客户已流走了哦，下次早点接受吧！");
			btn_accept
					.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
			btn_giveup
					.setBackgroundResource(R.drawable.xfb_iv_recommended_s);
			btn_accept.setClickable(false);
			btn_giveup.setClickable(false);
		}

	}

	/**
	 * Shows a message dialog whose OK button closes it and refreshes the list through the
	 * callback.
	 */
	private void showErrorDialog(String text) {

		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext)
				.setMessage(text).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mCallback.changeToDown(0, true);
							}

						});
		builder.create().show();

	}

	/**
	 * Returns the string unchanged.
	 */
	private String getDate(String str) {
		return str;
	}

	/**
	 * mContext must be an Activity, since it is cast without a check. When that activity sits
	 * inside a parent, the parent starts the intent and plays the slide transition. A null intent
	 * does nothing.
	 */
	protected void startActivityForAnima(Intent intent) {
		final Activity activity = (Activity) mContext;
		if (intent != null) {
			if (activity != null && activity.getParent() != null) {
				activity.getParent().startActivity(intent);
				activity.getParent().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			} else {
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * Replaces both list references and the mode in one step, then notifies the list to redraw.
	 */
	public void updateDatas(ArrayList<RobOrderInfo> orderInfos,
			ArrayList<MyCustomerInfo> customers, int place) {
		this.mCustomers = customers;
		this.morderInfos = orderInfos;
		this.selectPlace = place;
		notifyDataSetChanged();
	}

	/**
	 * View cache kept in each order or customer row's tag.
	 */
	class Holder {
		TextView tv_name, tv_room_type, tv_huxing_desc, tv_price, tv_time,
				tv_phone, tv_mobile, tv_message, tv_agent_info,
				tv_yixiang, tv_follow, tv_order_type, tv_username,
				tv_time1, tv_project_name, tv_project_type, tv_status1,
				tv_list_baobei, tv_list_genjin;
		ImageView iv_list_message, iv_list_phone, iv_list_Im, iv_list_baobei,
				iv_bug_isTransfer;
		TextView tv_projname, tv_showtime, tv_buy_yixiang;
		LinearLayout ll_message, ll_phone, ll_follow_tag, ll_agent_info,
				ll_yixiang, ll_customerinfo, ll_content, ll_hide,
				ll_list_tixing, ll_list_genjin, ll_list_baobei,
				rl_info, ll_paidan;

		Button btn_submit;
		View line1;
		private LinearLayout ll_time, ll_timeinfo;
		private LinearLayout ll_timer;
		private Button btn_giveup, btn_accept;
	}

	//抢单及接单提交的异步
	class RobOrderAsy extends AsyncTask<String, Void, Projname> {
		/**
		 * RobOrderAsy grabs an order or accepts a dispatch by posting the user id and mDeliid to
		 * 225.aspx and parsing a Projname. On "11800" it opens the detail screen when flag_accept
		 * is set, and otherwise shows the success dialog. Any other code shows, while the activity
		 * is alive, a failure dialog that refreshes the list after two seconds. No reply shows a
		 * network error.
		 */
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "请稍等...");
			super.onPreExecute();
		}

		@Override
		protected Projname doInBackground(String... params) {

			Projname newresult = null;
			// This local map holds the request parameters; the map read in onPostExecute is the
			// adapter's timer map.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", userInfo.userid);
			map.put("deliid", mDeliid);

			try {
				newresult = HttpApi.getBeanByPullXml("225.aspx", map,
						Projname.class);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return newresult;
		}

		@Override
		protected void onPostExecute(Projname result) {
			// 挂断保护
			if (dialog.isShowing() && dialog != null && mContext != null
					&& !((Activity) mContext).isFinishing()) {
				dialog.dismiss();
			}
			// A null result means the request threw or returned nothing; the exception is only
			// printed.
			if (result != null) {
				if (result.result.equals("11800")) {
					// Accept branch: contactid and mainid are added only when contactid is
					// present, and every stored countdown is cancelled.
					if (flag_accept) {
						Intent intent = new Intent(mContext,
								CloudCustomerDetailActivity.class);
						if (!StringUtils
								.isNullOrEmpty(result.contactid)) {
							intent.putExtra("contactid",
									result.contactid);
							intent.putExtra("mainid", result.mainid);
						}
						startActivityForResultAndAnima(intent, 1000);

						if (map != null && map.size() > 0) {
							for (MyCount myCount : map.values()) {
								if (myCount != null) {
									myCount.cancel();
								}
							}
						}
					} else {
						// Grab branch: the success dialog needs a contactid and a live activity. A
						// missing contactid gives an error toast.
						if (!StringUtils.isNullOrEmpty(result.contactid)
								&& !((Activity) mContext).isFinishing()) {
							showSuccessDialog(result.contactid);
						} else {
							Utils.toast(mContext, "程序出现错误，请联系客服人员！");
						}
					}
				} else {
					// On failure the accept branch shows the server message or an empty text,
					// while the grab branch falls back to a fixed "not grabbed" message.
					String text = "";
					if (flag_accept) {
						text = !StringUtils.isNullOrEmpty(result.message) ? result.message
								: "";
					} else {
						if (!StringUtils.isNullOrEmpty(result.message)) {
							text = result.message;
						} else {
							text = "很遗憾，客户没抢到,\n下次还有机会！";
						}
					}

					if (!((Activity) mContext).isFinishing()) {
						showChannelCustomerToast(mContext, text, false);
					}
				}

			} else {
				Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
			}
			// Reset so the next grab does not inherit the accept state.
			flag_accept = false;
		}

	}

	//联动、平台订单提交及放弃派单的异步任务
	class CancleOrderAsy extends AsyncTask<String, Void, Projname> {
		/**
		 * CancleOrderAsy posts to the endpoint given as its first parameter: 226.aspx grabs a
		 * linked or platform order, and 317.aspx gives up a dispatch.
		 */
		private Dialog dialog;
		/**
		 * Set by onCancelled; doInBackground checks it once before building the request.
		 */
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog.isShowing() && dialog != null && mContext != null
					&& !((Activity) mContext).isFinishing()) {
				dialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			// Any dismissal cancels the task, including the one onPostExecute makes itself; by
			// then the task has finished, so that cancel has no effect.
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					CancleOrderAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected Projname doInBackground(String... params) {

			// Without an endpoint no request is made and null is returned, which leads to the
			// no-network toast. A cancelled task returns null too, but AsyncTask then calls
			// onCancelled instead of onPostExecute.
			if (params != null && params[0] != null) {
				if (isCancel) {
					return null;
				}
			} else {
				return null;
			}
			Projname newresult = null;

			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// A give-up sends the user id under zygwid and clears the flag here on the worker
				// thread, so the next request sends userid again.
				if (flag_giveup) {
					map.put("zygwid", userInfo.userid);
					flag_giveup = false;
				} else {
					map.put("userid", userInfo.userid);
				}
				map.put("deliid", mDeliid);

				newresult = HttpApi.getBeanByPullXml(params[0], map,
						Projname.class);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return newresult;
		}

		@Override
		protected void onPostExecute(final Projname result) {
			// 挂断保护
			super.onPostExecute(result);

			if (dialog.isShowing() && dialog != null && mContext != null
					&& !((Activity) mContext).isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {

				// "14000" confirms the give-up with a toast and an immediate refresh.
				if ("14000".equals(result.result)) {
					String text = "订单已放弃";
					Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();

					/* 即时返回刷新界面 */
					mCallback.changeToDown(0, true);

				} else if (result.result.equals("11900")) {
					//订单抢到了
					String contactid = mContactId;
					// "11900" is the success code for a grab; the contactid from the reply takes
					// precedence over the one stored from the row.
					if (!StringUtils.isNullOrEmpty(result.contactid)) {
						contactid = result.contactid;
					}
					// A contactid of "0" asks the user to retry instead of opening the success
					// dialog.
					if ("0".equals(contactid)) {
						Utils.toast(mContext, "请重试!");

					} else {
						if (!((Activity) mContext).isFinishing()) {
							showSuccessDialog(contactid);
						}
					}
				} else {
					// Any other code shows the server message or a fixed fallback, and schedules a
					// refresh after 2000 ms on a new Handler.
					String text = "很遗憾，客户没抢到,\n下次还有机会！";
					if (!StringUtils.isNullOrEmpty(result.message)) {
						text = result.message;
					}
					if (!((Activity) mContext).isFinishing()) {
						showChannelCustomerToast(mContext, text, false);
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							/* 即时返回刷新界面 */
							mCallback.changeToDown(0, true);
						}
					}, 2000);
				}

			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}

		}
	}

	//提交成功的dialog
	private void showSuccessDialog(final String contactid) {

		// Offers to open the newly held customer's detail screen, or to close and refresh the
		// list.
		RobCustomerDialog.Builder builder = new RobCustomerDialog.Builder(
				mContext);
		RobCustomerDialog dialog = builder
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(mContext,
								CloudCustomerDetailActivity.class);
						intent.putExtra("contactid", contactid);
						startActivityForResultAndAnima(intent, 1000);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mCallback.changeToDown(0, true);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Works like startActivityForAnima, but the result is delivered to the parent activity when
	 * there is one, so onActivityResult must be handled there.
	 */
	protected void startActivityForResultAndAnima(Intent intent,
			int requestCode) {
		final Activity activity = (Activity) mContext;
		if (intent != null) {
			if (activity != null && activity.getParent() != null) {
				activity.getParent().startActivityForResult(intent,
						requestCode);
				activity.getParent().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			} else {
				((Activity) mContext).startActivityForResult(intent,
						requestCode);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * Writes the static callback, replacing the one used by every adapter instance and by the
	 * static handler.
	 */
	public void setDownApartment(Callback_activity mCallback) {
		this.mCallback = mCallback;

	}

	/**
	 * GetGenjingAsy loads follow-up data for the selected customer from 349.aspx, fills
	 * genjinTagList and opens the tag popup. Its contactid comes from the constructor; the other
	 * fields come from myCoustomerInfo.
	 */
	class GetGenjingAsy extends AsyncTask<String, Void, ListBeanResult> {

		private Dialog dialog = null;
		private String contactid;

		public GetGenjingAsy(String contactid) {
			this.contactid = contactid;
		}

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在跳转,请稍等...");
			super.onPreExecute();
		}

		@Override
		protected ListBeanResult doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userInfo.userid);
			map.put("newcode", myCoustomerInfo.newcode);
			map.put("mobile", myCoustomerInfo.mobile);
			map.put("mainid", myCoustomerInfo.mainid);
			map.put("contactid", contactid);
			ListBeanResult newresult = null;
			try {
				// The reply is split by element: dfyl_info becomes Dfylinfo objects and st_one
				// becomes GenjintagInfo objects, returned under those keys in the result map.
				String[] roots = { "dfyl_info", "st_one" };
				Object[] clss = { new Dfylinfo(), new GenjintagInfo() };
				newresult = HttpApi.getCustomerPullXml("349.aspx", map, roots,
						clss);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return newresult;
		}

		@Override
		protected void onPostExecute(ListBeanResult result) {
			if (dialog != null && dialog.isShowing() && mContext != null
					&& !((Activity) mContext).isFinishing()) {
				dialog.dismiss();
			}
			// The old tags are cleared before the reply is checked. A failed call therefore leaves
			// the list empty, and jump2Genjin then sends no taglist.
			if (genjinTagList != null) {
				genjinTagList.clear();
			}
			if (result != null) {
				MyCustomerInfo myInfo = result.getMyCusomter();
				// "13905" is the accepted code; the fields copied next update the selected
				// customer object itself.
				if (myInfo != null && "13905".equals(myInfo.result)) {
					Map map = result.getMap();
					myCoustomerInfo.city = myInfo.city;
					myCoustomerInfo.mallid = myInfo.mallid;
					myCoustomerInfo.qkdimg = myInfo.qkdimg;
					myCoustomerInfo.isbanka = myInfo.isbanka;
					myCoustomerInfo.aid = myInfo.aid;

					if (map != null) {
						Object dfylInfoObj = map.get("dfyl_info");
						if (dfylInfoObj != null) {
							List<Dfylinfo> dflist = (List<Dfylinfo>) dfylInfoObj;
							// Only the first dfyl_info entry is kept.
							if (dflist != null && dflist.size() > 0) {
								dfylinfo = dflist.get(0);
							}
						}
						Object stOneObj = map.get("st_one");
						if (stOneObj != null) {
							genjinTagList.addAll((List<GenjintagInfo>) stOneObj);
						}
					}

					// The popup is shown only while the activity is not finishing.
					if (!((Activity) mContext).isFinishing()
							&& genjinTagList != null) {
						// 弹窗显示
						showPopwindow(genjinTagList);
					}
				} else {
					// Failure shows the server message when there is one, or else a fixed retry
					// text.
					Utils.toast(mContext,
							myInfo == null || StringUtils.isNullOrEmpty(myInfo.message) ? "请求失败请重试！"
									: myInfo.message);
				}
			} else {
				Utils.toast(mContext, "网络异常，请重试！");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * GetGenJinStatusAsy asks the endpoint it is given (374.aspx from the popup) whether a
	 * follow-up may start for the selected customer. "100" opens the follow-up screen on the
	 * stored tag, "101" shows the server message, and anything else shows a message or a fallback.
	 */
	class GetGenJinStatusAsy extends AsyncTask<String, Void, QueryResult> {

		private Dialog dialog;
		private GenjintagInfo tagInfo;
		boolean isCancel = true;

		public GetGenJinStatusAsy(GenjintagInfo tagInfo) {
			this.tagInfo = tagInfo;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog.isShowing() && dialog != null && mContext != null
					&& !((Activity) mContext).isFinishing()) {
				dialog.dismiss();
			}
			cancel(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			// As in CancleOrderAsy, dismissing the progress dialog cancels the task.
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					GetGenJinStatusAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult doInBackground(String... params) {

			try {
				// Sends the selected customer's newcode, mobile and mainid, with mobile under the
				// key phone.
				if (params != null && params[0] != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("newcode", myCoustomerInfo.newcode);
					map.put("phone", myCoustomerInfo.mobile);
					map.put("mainid", myCoustomerInfo.mainid);
					QueryResult query = HttpApi.getBeanByPullXml(params[0], map,
							QueryResult.class);
					return query;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				if ("100".equals(result.result)) {
					// 值为100时允许跟进，否则不跟进弹出出错信息
					jump2Genjin(tagInfo);
				} else if ("101".equals(result.result)) {
					Utils.toast(mContext, result.message, true);
				} else {
					Utils.toast(mContext,
							StringUtils.isNullOrEmpty(result.message) ? "获取失败请重试！"
									: result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}

	}

	/**
	 * Shows the tag grid in a full-screen popup, giving the grid a new adapter over the filtered
	 * tags on every call. A popup is created and shown only when none exists or the previous one
	 * is no longer showing. While one is showing, only its grid contents change, because the view
	 * is shared.
	 */
	private void showPopwindow(final List<GenjintagInfo> myGenjinList) {
		if (popView == null) {
			popView = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_cloud_customer_genjin_pop, null);
		}

		GridView gridView = (GridView) popView.findViewById(R.id.gridview_show_genjin);
		MyAdapter popAdapter = new MyAdapter(addImage2List(myGenjinList));
		gridView.setAdapter(popAdapter);
		ImageView iv_genjin_pop_close = (ImageView) popView.findViewById(R.id.iv_genjin_pop_close);
		iv_genjin_pop_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopWindow != null) {
					mPopWindow.dismiss();
				}
			}

		});

		if (mPopWindow == null) {
			mPopWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mPopWindow.setBackgroundDrawable(new ColorDrawable(
					Color.WHITE));

			// Alpha 200 out of 255 makes the white background partly see-through.
			mPopWindow.getBackground().setAlpha(200);
			mPopWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
			mPopWindow.update();
		} else if (mPopWindow != null && !mPopWindow.isShowing()) {
			// A dismissed popup is replaced by a new one rather than shown again.
			mPopWindow = null;
			mPopWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mPopWindow.setBackgroundDrawable(new ColorDrawable(
					Color.WHITE));

			mPopWindow.getBackground().setAlpha(200);
			mPopWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
			mPopWindow.update();
		}

	}

	/**
	 * MyAdapter keeps its own list of the tags passed in, so later changes to the caller's list do
	 * not reach the grid.
	 */
	class MyAdapter extends BaseAdapter {
		List<GenjintagInfo> myGenjinList = new ArrayList<GenjintagInfo>();

		public MyAdapter(List<GenjintagInfo> myGenjinList) {
			if (this.myGenjinList != null) {
				this.myGenjinList.clear();
			}
			this.myGenjinList.addAll(myGenjinList);
		}

		@Override
		public int getCount() {
			return myGenjinList != null ? myGenjinList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return myGenjinList != null && myGenjinList.size() > position ? myGenjinList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xfb_cloud_cusomter_genjin_pop_item, null);
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final GenjintagInfo tagInfo = myGenjinList.get(position);
			holder.iv_icon.setImageResource(tagInfo.st_imagid);
			holder.tv_title.setText(tagInfo.st_title);
			// Each cell closes the popup before acting. A tag with a key other than "baobei" first
			// runs the status check; "baobei" or an empty key goes straight to the follow-up
			// screen.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mPopWindow != null && mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					}
					// 非报备的跟进先查询跟进状态
					if (!StringUtils.isNullOrEmpty(tagInfo.st_key)
							&& !"baobei".equals(tagInfo.st_key)) {
						new GetGenJinStatusAsy(tagInfo).execute("374.aspx");
					} else {
						jump2Genjin(tagInfo);
					}

				}
			});
			return convertView;
		}

		class Holder {
			ImageView iv_icon;
			TextView tv_title;
		}
	}

	/**
	 * Keeps only tags whose key is in statusMap and sets their icon; key "5" is retitled 签约.
	 * Example: keys "2", "7" and "baobei" keep "2" and "baobei" and drop "7". The kept objects are
	 * the ones in the input list, so genjinTagList sees the new icons and titles too.
	 */
	private List<GenjintagInfo> addImage2List(List<GenjintagInfo> list) {
		List<GenjintagInfo> myList = new ArrayList<GenjintagInfo>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			GenjintagInfo info = list.get(i);
			if (statusMap.containsKey(info.st_key)) {
				info.st_imagid = statusMap.get(info.st_key);
				if ("5".equals(info.st_key)) {
					info.st_title = "签约";
				}
				myList.add(info);
			}
		}
		return myList;
	}

	/**
	 * Opens the follow-up web screen with the selected customer, the full tag list when there is
	 * one, and the chosen tag key as selPage.
	 */
	private void jump2Genjin(GenjintagInfo tagInfo) {
		Intent intent = new Intent(mContext,
				CloudCustomerGenjinWebActivity.class);
		intent.putExtra("info", myCoustomerInfo);

		if (genjinTagList != null && genjinTagList.size() > 0) {
			ListGenjintagInfo list = new ListGenjintagInfo();
			list.taglist = genjinTagList;
			intent.putExtra("taglist", list);
		}
		intent.putExtra("selPage", tagInfo.st_key);
		startActivityForAnima(intent);
	}

	/**
	 * Clears the selection recorded by the row handlers.
	 */
	public void clearSelMyCustomer() {
		if (myCoustomerInfo != null) {
			myCoustomerInfo = null;
		}
		selPos = -1;
	}

	public MyCustomerInfo getSelMyCustomer() {
		return myCoustomerInfo;
	}

	public int getSelMyCustomerPos() {
		return selPos;
	}

	public ArrayList<MyCustomerInfo> getData() {
		return mCustomers;
	}

	/**
	 * Stops every stored countdown; the map keeps its entries.
	 */
	public void cancelMycounts() {
		if (map != null && map.size() > 0) {
			for (MyCount myCount : map.values()) {
				if (myCount != null) {
					myCount.cancel();
				}
			}
		}
	}

	/**
	 * SaveDetailAsy submits a report. It posts the user id, salestatus "baobei" and the customer's
	 * contactid, plus mainid when isQudao is set, to NetConstants.HTTP_URL_XF followed by the
	 * given endpoint. It parses a QueryScoreResult, and "13600" shows success.
	 */
	class SaveDetailAsy extends AsyncTask<String, Void, QueryScoreResult> {
		private Dialog progressdialog = null;
		private boolean isCancel;

		public SaveDetailAsy() {}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressdialog != null && progressdialog.isShowing()
					&& !((Activity) mContext).isFinishing()) {
				progressdialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created only while the activity is alive, so the later
			// dismiss checks it for null.
			if (!((Activity) mContext).isFinishing()) {
				progressdialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			}
		}

		@Override
		protected QueryScoreResult doInBackground(String... params) {
			if (params != null && params[0] != null) {
				if (isCancel) {
					return null;
				}
			} else {
				return null;
			}
			QueryScoreResult query = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", userInfo.userid);
				map.put("salestatus", "baobei");
				map.put("contactid", myCoustomerInfo.contactid);
				if (isQudao) {// 兼容渠道报备
					map.put("mainid", myCoustomerInfo.mainid);
				}
				// This task builds the POST through NetManager and parses the reply with
				// XmlParserManager instead of going through HttpApi.
				String url = NetConstants.HTTP_URL_XF + params[0];
				NetManager netManager = new NetManager();
				String getContentByString = netManager
						.getContentByString(netManager.createPostRequest(url, map));
				query = XmlParserManager.getBean(getContentByString,
						QueryScoreResult.class);

			} catch (Exception e) {

				e.printStackTrace();
			}

			return query;
		}

		@Override
		protected void onPostExecute(QueryScoreResult result) {
			super.onPostExecute(result);
			// 挂断保护
			if (progressdialog != null && progressdialog.isShowing()
					&& !((Activity) mContext).isFinishing()) {
				progressdialog.dismiss();
			}
			if (result != null) {
				if ("13600".equals(result.result)) {
					Utils.toast(mContext, "报备成功！", true);
				} else {
					Utils.toast(
							mContext,
							StringUtils.isNullOrEmpty(result.message) ? "操作失败!"
									: result.message, true);
				}
			} else {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}

	}

	/**
	 * Asks for confirmation and, on OK, starts SaveDetailAsy with 244.aspx; nothing is shown while
	 * the activity is finishing.
	 */
	private void showBaobeiDialog(String msg) {
		if (!((Activity) mContext).isFinishing()) {
			SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
			dialog.setMessage(msg);
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 提交报备
							new SaveDetailAsy().execute("244.aspx");
						}
					});
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}

	// 为了统计客户电话接口
	private class SaveCountNumAsy extends
			AsyncTask<String, Void, BaseEntity> {
		/**
		 * SaveCountNumAsy reports a call or SMS to 536.aspx. The city and the seller's id, phone
		 * and name come from the app's current user info; the customer's phone and name come from
		 * the adapter fields at run time. Type is "0" for a call and "1" for an SMS, and the reply
		 * is ignored.
		 */
		private String type;

		public SaveCountNumAsy(String type) {
			this.type = type;
		};

		@Override
		protected BaseEntity doInBackground(String... params) {
			BaseEntity baseEntity = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("City", AgentApp.getSelf().getUserInfo_Xfb().city);
				map.put("CustomerPhone", phone);
				map.put("CustomerRealName", realname);
				map.put("SalerPassportID", AgentApp.getSelf().getUserInfo_Xfb().userid);
				map.put("SalerPhone", AgentApp.getSelf().getUserInfo_Xfb().telephone);
				map.put("SalerRealName", AgentApp.getSelf().getUserInfo_Xfb().realname);
				map.put("Type", type);
				// type = 1 发短信； type = 0 打电话
				baseEntity = HttpApi.getBeanByPullXml("536.aspx", map,
						BaseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseEntity;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			super.onPostExecute(result);
		}
	}

}
