/*
 * Shows the agent a server-supplied list of potential clients and lets them claim ("rob") a
 * client, then chat with or call that client. On each qualifying resume, MyAsycnTaskForIN fetches
 * the list, stores it in listin and the coupon count in remainquan, and binds it through
 * MyAdapter. Tapping a row's button starts Rush2BuyClientTask, whose result is passed to the
 * activity handler, which shows a toast and reloads the list. Both tasks share the one progress
 * dialog field, and the adapter reads remainquan and the user info to decide each button's state.
 * A separate path builds a chat message, sends it over the chat socket, and records the pair in a
 * local SQLite table so the same visitor is not offered the first-message dialog twice.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.database.CustomerRecommendDbManager;
import com.solvivo.agentcloud.database.DatabaseHelper;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RobClientResult;
import com.solvivo.agentcloud.entity.SelectedClient;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.Visiter;
import com.solvivo.agentcloud.manager.SolvivoLocationManager;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.ui.window.QianKePopWindow;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.comment.manage.ChatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Registers itself as the location listener and as the header callback of the popup menu, so
 * location results and popup taps arrive as calls on this activity.
 */
public class SelectedClientsActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener,
		QianKePopWindow.HeaderOnclick {


	/**
	 * Rebuilt on every successful fetch around the new list; Rush2BuyClientTask calls
	 * notifyDataSetChanged on it, so a claim can only complete after at least one list has been
	 * bound.
	 */
	private MyAdapter adapter;
	private NewPullToRefreshListView lv_customer_recommend;
	/**
	 * Replaced with the server list on each successful fetch, so rows never come from an older
	 * response.
	 */
	private ArrayList<SelectedClient> listin;
	private ArrayList<SelectedClient> listdb;
	/**
	 * Holds the last Chat built by the four-argument sendMessage; being static, it is shared by
	 * every instance of this activity.
	 */
	public static Chat c;
	private ImageView iv_close, iv_qiangke_success, iv_qianke_tuceng;
	private LinearLayout ll_get_qiangkequan, ll_error, ll_know_get_qiangke;
	private Button bt_gobuy;
	/**
	 * Set to true by onPause and by a return from request 101, and to false by a return from
	 * request 102.
	 */
	private boolean from = true;
	private TextView rl_ws_rule, cr_tv_buy_guid, cr_tv_open, cr_visitor_no_data_desp;
	private static int C_VALIABLE_TIMES = 5;
	private static int AB_VALIABLE_TIMES = 8;
	/**
	 * Created in onCreate on the main thread; the tasks call its handleMessage directly, so the
	 * handling runs synchronously on the UI thread.
	 */
	private Handler handler;

	/**
	 * One progress dialog shared by both AsyncTasks: a task creates it only when none is showing,
	 * and onPostExecute dismisses it and sets it to null.
	 */
	private Dialog dialog;
	private FrameLayout fl_parent_qianke;
	/**
	 * Written from doInBackground of Rush2BuyClientTask, and only when the matching parameter is
	 * non-empty, so an empty argument keeps the previous value.
	 */
	private String tempname;
	private int pos;
	private int position;
	private PopupWindow mypopView;
	private Button btn;
	private Button btn_again_rob;
	private TextView cr_visitor_no_data, rl_ws_no_power, rl_ws_no_tel;
	private TextView cr_tv_valiable_quan;
	/**
	 * Row index sent as a string to Rush2BuyClientTask; parsed into pos only when a claim
	 * succeeds.
	 */
	private String posStr;
	private RelativeLayout cr_no_data, rl_ws_no, no_num;
	private View cr_bottom_divider, title_divider;
	/**
	 * These three values mirror the server's isrobbed codes "0", "1" and "2" (free, claimed by
	 * you, taken by someone else); GOT and GONE are also reused as Message.what codes for the
	 * handler.
	 */
	private static final int STATUS_NEW = 0;
	private static final int STATUS_GOT = 1;
	private static final int STATUS_GONE = 2;
	/**
	 * When true, the next onResume reloads the list even if checkId is not 1, then clears the
	 * flag.
	 */
	public static boolean is1fromleft = false;
	private Button btn_now_contact;
	private int statusbarHeight;
	private View qianke_more;
	private View qiangke_success;
	private Button btn_robbed_visitor;
	private Button btn_robquan_record;
	private Parcelable state;
	/**
	 * Read from the launching intent on each resume, defaulting to 1; a fetch result is applied
	 * only while it equals 1.
	 */
	private int checkId = 1;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog still showing from outliving its activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Codes handled: any message whose obj is "1" shows the daily-quota toast; 101 shows obj
		// as a toast; STATUS_GONE shows obj and reloads; STATUS_GOT reloads without a toast. For
		// example, a claim answered with isrobbed "2" arrives as what 2 and toasts the "already
		// taken" text before refreshing.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if ("1".equals(msg.obj)) {
					Utils.toast(mContext, "今日名额你已经用完了，明日再来碰碰运气吧。");
				}
				if (msg.what == 101) {
					Utils.toast(mContext, (String) msg.obj);
				} else if (msg.what == STATUS_GONE) {
					Utils.toast(mContext, (String) msg.obj);
					new MyAsycnTaskForIN().execute();
				} else if (msg.what == STATUS_GOT) {
					new MyAsycnTaskForIN().execute();
				}
			};
		};
		setView(R.layout.activity_selected_client);
		setTitle("二手房潜客");
		// Cached here because MyAdapter reads ispayhouseadviser from it on every row bind.
		useInfo = mApp.getUserInfo();
		UtilsLog.w("www", "====" + useInfo.ispayhouseadviser);
		getIntent().getStringExtra("ishome");
		// init must run before registerListener, because the listeners attach to views that init
		// looks up.
		init();
		registerListener();
	}

	// 判断定位是否成功
	private boolean isLocateSuccess;
	/**
	 * Supplied by the application object; registerListener starts it, and its callbacks fill
	 * isLocateSuccess and locationInfo.
	 */
	private SolvivoLocationManager locationManager = null;
	private LocationInfo locationInfo = null;

	/**
	 * Looks up every view used later and creates the empty listin and visitors lists, so that
	 * click guards and adapters have non-null lists before the first fetch returns. The "more"
	 * layout is inflated but not attached to any parent.
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		baseLayout.setmRight(R.drawable.per_declare_add, 0);
		LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		qianke_more = factory.inflate(R.layout.layout_qianke_more, null);
		btn_robbed_visitor = (Button) qianke_more.findViewById(R.id.btn_robbed_visitor);
		btn_robquan_record = (Button) qianke_more.findViewById(R.id.btn_robquan_record);
		header_bar = baseLayout.findViewById(R.id.header_bar);
		im_mRight = (ImageView) header_bar.findViewById(R.id.im_mRight);
		rl_visitor_parent = (RelativeLayout) findViewById(R.id.rl_visitor_parent);
		no_num = (RelativeLayout) findViewById(R.id.no_num);
		lv_customer_recommend = (NewPullToRefreshListView) findViewById(R.id.lv_customer_recommend);
		rl_ws_no = (RelativeLayout) findViewById(R.id.rl_ws_no);
		rl_ws_no_power = (TextView) findViewById(R.id.rl_ws_no_power);
		rl_ws_no_tel = (TextView) findViewById(R.id.rl_ws_no_tel);
		ll_get_qiangkequan = (LinearLayout) findViewById(R.id.ll_get_qiangkequan);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_know_get_qiangke = (LinearLayout) findViewById(R.id.ll_know_get_qiangke);
		bt_gobuy = (Button) findViewById(R.id.bt_gobuy);
		rl_ws_rule = (TextView) findViewById(R.id.rl_ws_rule);
		xian = (TextView) findViewById(R.id.xian);
		locationManager = mApp.getSolvivoLocationManager();
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		cr_tv_visitor_title = (LinearLayout) findViewById(R.id.cr_tv_visitor_title);
		cr_tv_valiable_quan = (TextView) findViewById(R.id.cr_tv_valiable_quan);
		cr_tv_buy_guid = (TextView) findViewById(R.id.cr_tv_buy_guid);
		cr_bottom_divider = (View) findViewById(R.id.cr_bottom_divider);
		cr_tv_open = (TextView) findViewById(R.id.cr_tv_open);
		listin = new ArrayList<SelectedClient>();

		visitors = new ArrayList<Visiter>();
		cr_visitor_no_data = (TextView) findViewById(R.id.cr_visitor_no_data);
		cr_no_data = (RelativeLayout) findViewById(R.id.cr_no_data);
		cr_visitor_no_data_desp = (TextView) findViewById(R.id.cr_visitor_no_data_desp);
	}

	/**
	 * Starts location at once so a fix may already be stored when the user opens a client's
	 * footprint page, which receives locationInfo and isLocateSuccess.
	 */
	private void registerListener() {
		locationManager.setSolvivoLocationListener(this);
		locationManager.startLocation();
		lv_customer_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> v, View arg1, int pos, long arg3) {
				// Position 0 is not treated as an item, so list position 1 maps to visitors index
				// 0; any position past the end is ignored.
				if (pos < 1 || pos > visitors.size()) {
					return;
				}
				Visiter v1 = visitors.get(pos - 1);
				// With a non-empty cancontacted, level "3" agents get the first-message dialog
				// only if the local table has no record for this visitor, and userName is stored
				// so sendMessage can record the pair later. Other levels open the chat screen for
				// "1" and see the expiry toast for "0".
				if (!StringUtils.isNullOrEmpty(v1.cancontacted)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-我的访客列表页", "点击", "IM聊天");
					if ("3".equals(agenelevel)) {
						if (!checkDatabase(v1.tempname) && v1.cancontacted.equals("1")) {
							showDialog(v1.projname, v1.tempname);
							userName = v1.tempname;
						} else if (checkDatabase(v1.tempname) && v1.cancontacted.equals("1")) {
							Utils.toast(mContext, "您已经向他发送过消息了，耐心等待用户回复吧！");
						}
					} else {
						if (v1.cancontacted.equals("1")) {
							if (!StringUtils.isNullOrEmpty(v1.tempname)) {
								Intent intent = new Intent(SelectedClientsActivity.this, ChatActivity.class);
								intent.putExtra("form", v1.tempname);
								Utils.QK(mContext, v1.tempname, "2");
								startActivity(intent);
							}
						} else if (v1.cancontacted.equals("0")) {
							Utils.toast(SelectedClientsActivity.this, "已超过可以交谈的期限（3天），下次早点下手吧！");
						}
					}
				} else {
					if ("3".equals(agenelevel)) {
						Utils.toast(SelectedClientsActivity.this, "点击页面下方“查看更多访客”开通权限后可以客户在线聊天！");
					}
				}

			}
		});
		lv_customer_recommend.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Remembers the list's scroll offsets each time scrolling comes to rest.
				if (scrollState == SCROLL_STATE_IDLE && listin != null) {
					scrolledX = lv_customer_recommend.getScrollX();
					scrolledY = lv_customer_recommend.getScrollY();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		baseLayout.im_mRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopMore();
			}
		});

		rl_ws_no_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Expects the text to contain a space before the number and dials the second
				// token; for example "Tel 12345" dials "12345". Text without a space makes the
				// index out of range.
				IntentUtils.dialPhone(SelectedClientsActivity.this, rl_ws_no_tel.getText().toString().split(" ")[1]);
			}
		});
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The error panel doubles as a retry button that runs the whole fetch again.
				new MyAsycnTaskForIN().execute();
			}
		});
		bt_gobuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-潜客推荐列表页", "点击", "立即申请开通无线搜房帮");
				Intent intent = null;
				// Either branch opens ProductDetailOtherActivity with producttype "2".
				if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {
					intent = new Intent(SelectedClientsActivity.this, ProductDetailOtherActivity.class);
					intent.putExtra("producttype", "2");
				} else {
					intent = new Intent(SelectedClientsActivity.this, ProductDetailOtherActivity.class);
					intent.putExtra("producttype", "2");
				}
				startActivity(intent);
			}
		});
		rl_ws_rule.setText("无线搜房帮规则》");
		rl_ws_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SelectedClientsActivity.this, WebActivity.class);
				intent.putExtra("wapUrl", "http://agent.listing.example/app/wirelessSFB/");
				startActivity(intent);
			}
		});
		cr_tv_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-我的访客列表页", "点击", "查看更多访客");
				Intent intent = new Intent(SelectedClientsActivity.this, WebActivity.class);
				intent.putExtra("wapUrl", "http://a.wap.listing.example/zt/index02.html");
				intent.putExtra("title", "我的访客开通说明");
				startActivity(intent);
				// Set after opening the web page; onResume clears it again.
				isBackWeb = true;
			}
		});
		ll_get_qiangkequan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-抢客户列表页", "点击", "获取抢客券");
				Intent in = new Intent(SelectedClientsActivity.this, WebActivity.class);
				in.putExtra("wapUrl", "http://a.wap.listing.example/zt/qktj/list.html");
				startActivity(in);
			}
		});
		ll_know_get_qiangke.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-抢客户列表页", "点击", "了解如何获取潜客");
				Intent intent1 = new Intent(SelectedClientsActivity.this, WebActivity.class);

				intent1.putExtra("wapUrl", "http://a.wap.listing.example/zt/qktj/index.html");
				startActivity(intent1);
			}
		});

	}

	String userName;

	/**
	 * Updates the button text of row i only while that row is on screen; the child index is
	 * relative to the first visible row. For example, with first visible 3 and i = 5, child 2 is
	 * updated. The text set here is also matched by the row click handler, which treats it as
	 * "already claimed".
	 */
	private void updateSingle(int i) {
		int visiblePosition = lv_customer_recommend.getFirstVisiblePosition();
		int lastVisiblePosition = lv_customer_recommend.getLastVisiblePosition();
		if (i >= visiblePosition && i <= lastVisiblePosition) {
			View view = lv_customer_recommend.getChildAt(i - visiblePosition);
			Button cri_client_btn = (Button) view.findViewById(R.id.cri_client_btn);
			cri_client_btn.setText("已经被你抢走啦，点击去聊天");
		}
	}

	private boolean isBackWeb = false;

	/**
	 * checkId is consumed from the intent, so a value other than 1 suppresses the reload for a
	 * single resume only; the next resume falls back to the default 1. When loading, 1 is written
	 * back so later resumes keep reloading.
	 */
	protected void onResume() {
		super.onResume();
		checkId = getIntent().getIntExtra("checkId", 1);
		getIntent().removeExtra("checkId");
		isBackWeb = false;
		if (checkId == 1 || is1fromleft) {
			getIntent().putExtra("checkId", 1);
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-潜客-抢客户列表页");
			is1fromleft = false;
			// If is1fromleft forces a load while checkId is not 1, the fetch still runs but its
			// onPostExecute only dismisses the dialog and stops.
			new MyAsycnTaskForIN().execute();
		}
	}

	protected void onPause() {
		super.onPause();
		try {
			from = true;
		} catch (RuntimeException e) {
		}
	}

	/**
	 * Request 101 is the footprint screen and 102 the claimed-clients screen; only those two codes
	 * change from.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			from = true;
			break;
		case 102:
			from = false;
			break;
		default:
			break;
		}
	}

	/** 查看已抢客户 */
	@Override
	public void goRobbedVisitor() {
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-抢客户列表页", "点击", "已抢客户");
		Intent intent = new Intent(SelectedClientsActivity.this, GrabbedCustormerActivity.class);
		startActivityForResult(intent, 102);
	}

	/** 去抢客券记录 */
	@Override
	public void goRobbedTickets() {
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-抢客户列表页", "点击", "抢客券记录");
		Intent intent = new Intent(SelectedClientsActivity.this, RobTicketsRecordActivity.class);
		startActivity(intent);
	}

	// 记录已发送过消息的访客关系
	public void writeDatebase(String TOUSRNAME) {
		DatabaseHelper mydbhelper = new DatabaseHelper(mContext);

		SQLiteDatabase mydb = mydbhelper.getWritableDatabase();
		mydb.execSQL("insert into visiter_relationship(relationship)values(?)", new Object[] { TOUSRNAME });
		// 关闭帮助类的连接和数据库的连接
		mydbhelper.close();
		mydb.close();
	}

	// 判断是否在数据库中（主要判断是否和用户聊过）
	public Boolean checkDatabase(String record) {
		DatabaseHelper mydbhelper = new DatabaseHelper(mContext);
		SQLiteDatabase mydb = mydbhelper.getReadableDatabase();
		// 获取数据库中的所有数据
		Cursor cur = mydb.rawQuery("select * from visiter_relationship", null);

		Boolean b = false;
		// 遍历游标，false代表没有在数据库中，true代表已经在数据库中
		String relationship = record + "-" + mApp.getUserInfo().agentname;
		while (cur.moveToNext()) {
			// 比较传入的记录是否在表中
			if (relationship.equals(cur.getString(1))) {
				mydbhelper.close();
				mydb.close();
				// 找到记录
				b = true;
				break;
			} else {
				b = false;
			}
		}
		return b;
	}

	/**
	 * record is the project name that goes into the message text; name is the recipient. The
	 * negative button carries the confirm label and sends, and the positive button carries the
	 * cancel label and only closes the dialog.
	 */
	public void showDialog(String record, final String name) {
		final String message = "您好！您浏览了经纪人" + mApp.getUserInfo().agentname + "位于" + record + "的房源，回复信息可以直接向该经纪人咨询。";
		SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext).setMessage("将给用户留言：\n" + message + "\n是否立即发送?")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendMessage(message, null, null, name);
						dialog.dismiss();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();

	}

	/**
	 * Fills the static c field: sender details come from the current user, and most house and shop
	 * fields are copied from a freshly made Chat, so they carry whatever defaults Chat has. The
	 * command parameter is not used, because c.command is always "chat".
	 */
	private void sendMessage(String message, String command, String dataname, String sendto) {
		Chat chat = new Chat();
		c = new Chat();
		c.command = "chat";
		c.form = mApp.getUserInfo().username;
		c.dataname = dataname;
		c.sendto = sendto;
		c.username = c.form;
		c.tousername = c.sendto;
		c.message = message;
		c.type = "agent";
		c.clienttype = "phone";
		c.sendtime = Utils.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Utils.getDateTime(c.sendtime);
		c.state = "0";
		// Key form is sender_recipient followed by "chat_"; for example sender "u1" and recipient
		// "v2" give "u1_v2chat_".
		c.user_key = c.username + "_" + c.sendto + "chat_";
		c.newcount = 0;
		c.isComMsg = 0;

		c.ip = chat.ip;
		c.typeid = chat.typeid;
		c.port = chat.port;
		c.City = chat.City;
		c.business_id = chat.business_id;
		c.token = chat.token;
		c.projname = chat.projname;
		c.projinfo = chat.projinfo;
		c.housetype = "qwt_notice";
		c.name = chat.name;
		c.agentname = mApp.getUserInfo().agentname;
		c.agentcity = mApp.getUserInfo().city;

		try {
			// Takes the part of sendto before the first "客户"; for example "123客户x" gives "123". If
			// the marker is missing, the whole string is kept.
			c.customerId = c.sendto.split("客户")[0];
		} catch (Exception e) {
		}
		c.agentId = mApp.getUserInfo().agentid;
		c.saleorLease = chat.housetype;
		c.shopType = chat.shopType;
		c.name = chat.name;
		c.shopID = chat.shopID;
		c.msgPageName = chat.msgPageName;
		c.mallName = chat.mallName;
		c.msgContent = c.message;
		c.housetitle = chat.housetitle;
		c.comarea = chat.comarea;
		c.houseprice = chat.houseprice;
		c.housecity = chat.housecity;
		c.purpose = chat.purpose;
		// A random UUID gives each message its own key.
		c.messagekey = UUID.randomUUID().toString();
		c.falg = "0";
		sendMessage(c);
	}

	// 发送消息
	public void sendMessage(Chat chatMsg) {
		// 发送数据
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", chatMsg.command);
		map.put("form", chatMsg.form);
		map.put("sendto", chatMsg.sendto);
		map.put("clienttype", chatMsg.clienttype);
		map.put("message", chatMsg.message);
		map.put("type", chatMsg.type);
		map.put("business_id", chatMsg.business_id);
		map.put("token", chatMsg.token);
		map.put("projname", chatMsg.projname);
		map.put("projinfo", chatMsg.projinfo);
		map.put("housetype", chatMsg.housetype);
		map.put("housecity", chatMsg.housecity);
		map.put("houseid", chatMsg.houseid);
		map.put("name", chatMsg.name);
		map.put("customerId", chatMsg.customerId);
		map.put("agentname", chatMsg.agentname);
		map.put("agentId", chatMsg.agentId);
		map.put("agentcity", chatMsg.agentcity);
		map.put("saleorLease", chatMsg.saleorLease);
		map.put("shopType", chatMsg.shopType);
		map.put("shopID", chatMsg.shopID);
		map.put("msgPageName", chatMsg.msgPageName);
		map.put("mallName", chatMsg.mallName);
		map.put("msgContent", chatMsg.msgContent);
		map.put("messagekey", chatMsg.messagekey);
		try {
			ChatManager.getInstance().sendSocketMessage(map, chatMsg.command);
			Utils.toast(mContext, "发送成功");
			// Uses the userName field set by the row click, not the sendto of this message, so the
			// click must come before sending.
			writeDatebase(userName + "-" + mApp.getUserInfo().agentname);
			Utils.QK(mContext, userName, "2");
		} catch (Exception e) {
		}
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
		isLocateSuccess = true;
	}

	@Override
	public void locationError() {
		isLocateSuccess = false;
	}

	/**
	 * 使用抢客券抢客户
	 * */
	class Rush2BuyClientTask extends AsyncTask<String, Void, RobClientResult> {

		/**
		 * Set by the dialog's cancel listener. It is checked before the request and again in
		 * onPostExecute, so a cancel during the network call discards the result.
		 */
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the dialog if a load is already showing one, so both tasks end up sharing a
			// single dialog.
			if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(SelectedClientsActivity.this);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						isCancel = true;
						dialog.dismiss();
					}
				});
			}

		}

		@Override
		protected RobClientResult doInBackground(String... params) {
			// Returns early only if the dialog was cancelled before the background work began.
			if (isCancel) {
				return null;
			}
			RobClientResult result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "RobCustomerUseQuan");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("imei", params[0]);

				if (!StringUtils.isNullOrEmpty(params[1])) {
					tempname = params[1];
				}
				if (!StringUtils.isNullOrEmpty(params[2])) {
					posStr = params[2];
				}
				// Sends the claim request, identified to the server by its messagename field, and
				// parses the XML reply; any exception leaves result null, which the UI then
				// ignores with no toast.
				result = AgentApi.getBeanByPullXml(map, RobClientResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(RobClientResult result) {
			super.onPostExecute(result);
			if (isCancel) {
				return;
			}
			// Cleared so the next task creates a fresh dialog rather than reusing a dismissed one.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				Message msg = new Message();
				// Defaults to 101, meaning "just toast"; only a successful reply with a non-empty
				// isrobbed changes the code.
				msg.what = 101;
				if ("1".equals(result.result) && !StringUtils.isNullOrEmpty(result.isrobbed)) {
					if (result.isrobbed.equals("2")) {
						msg.what = STATUS_GONE;
						msg.obj = "该客户已被抢，下次要快哦！";

					} else if (result.isrobbed.equals("1")) {
						msg.what = STATUS_GOT;
						msg.obj = "抢客户成功，快与客户联系吧！";
						// Requires posStr to be numeric; it holds the index passed as the third
						// parameter.
						pos = Integer.parseInt(posStr);
						// With no coupons left, the list is reloaded so the server's count and the
						// button states refresh. Otherwise the new count is stored directly; for
						// example, a remainquan of "4" shows "(4张)".
						if (StringUtils.isNullOrEmpty(result.remainquan) || "0".equals(result.remainquan)) {
							new MyAsycnTaskForIN().execute();
							adapter.notifyDataSetChanged();
						} else {
							remainquan = Integer.parseInt(result.remainquan);
						}
						cr_tv_valiable_quan.setText("(" + remainquan + "张)");
					}
				} else {
					// A failed reply shows the server's own message text.
					msg.obj = result.message;
				}
				// Called directly rather than sent, so the toast and reload happen before
				// onPostExecute returns.
				handler.handleMessage(msg);
			}

		}
	}

	// 获取潜客列表
	public class MyAsycnTaskForIN extends AsyncTask<Void, Void, QueryResult<SelectedClient>> {

		private boolean isCancel;
		private CustomerRecommendDbManager manager;
		/**
		 * Initialised but not read in this task.
		 */
		private boolean forToast = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(SelectedClientsActivity.this);
			}
			if (dialog != null && dialog.isShowing()) {
				// Cancelling the dialog shows the error panel so the user can tap to retry.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						isCancel = true;
						dialog.dismiss();
						//  显示局部哦！
						ll_error.setVisibility(View.VISIBLE);
						rl_title.setVisibility(View.GONE);
						no_num.setVisibility(View.GONE);
						lv_customer_recommend.setVisibility(View.GONE);
						rl_ws_no.setVisibility(View.GONE);
					}
				});
			}
			// Hides every result panel before the request, so only the panels that onPostExecute
			// chooses become visible.
			cr_tv_visitor_title.setVisibility(View.GONE);
			no_num.setVisibility(View.GONE);
			cr_no_data.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			rl_ws_no.setVisibility(View.GONE);
			manager = new CustomerRecommendDbManager(SelectedClientsActivity.this);
		}

		@Override
		protected QueryResult<SelectedClient> doInBackground(Void... params) {
			if (isCancel) {
				return null;
			}

			QueryResult<SelectedClient> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetAgentCustomerApp");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// Sends the list request to the server and reads each "list" element into a
				// SelectedClient.
				result = AgentApi.getQueryResultByPullXml(map, "list", SelectedClient.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cr_no_data.setVisibility(View.GONE);
			rl_title.setVisibility(View.GONE);
			no_num.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			rl_ws_no.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(QueryResult<SelectedClient> result) {
			super.onPostExecute(result);
			if (isCancel) {
				return;
			}
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A result arriving after checkId has changed is dropped once the dialog is closed.
			if (checkId != 1) {
				return;
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					ll_error.setVisibility(View.GONE);
					no_num.setVisibility(View.GONE);
					cr_no_data.setVisibility(View.GONE);
					lv_customer_recommend.setVisibility(View.VISIBLE);
					rl_ws_no.setVisibility(View.GONE);
					// Stored in agentlevel, which is separate from the agenelevel field read by
					// the visitor code.
					agentlevel = result.agentlevel;
					listin = (ArrayList<SelectedClient>) result.getList();
					// An empty remainquan keeps the previous count, which starts at 0.
					if (!StringUtils.isNullOrEmpty(result.remainquan)) {
						remainquan = Integer.parseInt(result.remainquan);
					}
					cr_tv_valiable_quan.setText("(" + remainquan + "张)");
					// A null or empty list shows the no-data text under the title instead of the
					// list.
					if (listin == null || listin.size() == 0) {
						ll_error.setVisibility(View.GONE);
						no_num.setVisibility(View.VISIBLE);
						cr_visitor_no_data.setText("今天还没有潜客给到您，请稍后再来！");
						lv_customer_recommend.setVisibility(View.GONE);
						rl_ws_no.setVisibility(View.GONE);
						cr_bottom_divider.setVisibility(View.GONE);
						rl_title.setVisibility(View.VISIBLE);
					} else {
						rl_title.setVisibility(View.VISIBLE);
						cr_bottom_divider.setVisibility(View.VISIBLE);
						adapter = new MyAdapter(SelectedClientsActivity.this, listin);
						lv_customer_recommend.setAdapter(adapter);
					}
				} else {
					ll_error.setVisibility(View.GONE);
					no_num.setVisibility(View.VISIBLE);
					lv_customer_recommend.setVisibility(View.GONE);
					rl_ws_no.setVisibility(View.GONE);
					cr_bottom_divider.setVisibility(View.GONE);
					// 显示局部哦！
					rl_title.setVisibility(View.VISIBLE);
					cr_tv_valiable_quan.setText("(--张)");
				}

			} else {
				// A null result means the request or parsing failed; the retry panel is shown.
				ll_error.setVisibility(View.VISIBLE);
				rl_title.setVisibility(View.VISIBLE);
				cr_tv_valiable_quan.setText("(--张)");
				no_num.setVisibility(View.GONE);
				lv_customer_recommend.setVisibility(View.GONE);
				rl_ws_no.setVisibility(View.GONE);
			}
		}
	}

	/************************************* 房源访客Adapter ********************************************/
	class VisitorAdapter extends BaseListAdapter<Visiter> {
		private Context mContext;
		private List<Visiter> visiters;

		public VisitorAdapter(Context context, List<Visiter> values) {
			super(context, values);
			mContext = context;
			visiters = values;
		}

		class ViewHolder {
			ImageView vitem_online_img;
			TextView vitem_time;
			TextView vitem_visit_contenttext;
			TextView vitem_vname;
			LinearLayout vitem_visit_content;
		}

		@Override
		public int getCount() {
			// Counts the activity's visitors list while getItemView indexes the constructor's
			// list, so both must be the same list instance.
			return visitors.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		protected View getItemView(View convertView, int position) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.eb_rent_visitor_list_item, null);
				holder = new ViewHolder();
				holder.vitem_online_img = (ImageView) convertView.findViewById(R.id.vitem_online_img);
				holder.vitem_time = (TextView) convertView.findViewById(R.id.vitem_time);
				holder.vitem_visit_contenttext = (TextView) convertView.findViewById(R.id.vitem_visit_contenttext);
				holder.vitem_vname = (TextView) convertView.findViewById(R.id.vitem_vname);
				holder.vitem_visit_content = (LinearLayout) convertView.findViewById(R.id.vitem_visit_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Visiter visiter = visiters.get(position);
			// Writes the default "3" back into the activity field, which also changes how the
			// visitor click handler treats later taps.
			if (StringUtils.isNullOrEmpty(agenelevel)) {
				agenelevel = "3";
			}
			// For level "3", contactable visitors always show the offline icon and others have the
			// icon hidden, whatever isonline says.
			if (!StringUtils.isNullOrEmpty(visiter.cancontacted) && ("3".equals(agenelevel))) {
				if ("1".equals(visiter.cancontacted)) {
					holder.vitem_online_img.setImageResource(R.drawable.offline);
				} else {
					holder.vitem_online_img.setVisibility(View.GONE);
				}
			}

			if (!StringUtils.isNullOrEmpty(visiter.isonline)) {
				// For other levels, online and contactable shows the online icon, online but
				// expired shows the grey icon, and anything else shows offline.
				if (!"3".equals(agenelevel)) {
					if (!StringUtils.isNullOrEmpty(visiter.cancontacted)) {

						if (visiter.isonline.equals("1") && visiter.cancontacted.equals("1")) {
							holder.vitem_online_img.setImageResource(R.drawable.online);
						} else if (visiter.isonline.equals("1") && visiter.cancontacted.equals("0")) {
							holder.vitem_online_img.setImageResource(R.drawable.online_grey);
						} else {
							holder.vitem_online_img.setImageResource(R.drawable.offline);
						}
					} else {
						holder.vitem_online_img.setImageResource(R.drawable.offline);
					}
				}
			} else {
				holder.vitem_online_img.setImageResource(R.drawable.offline);
			}

			if (!StringUtils.isNullOrEmpty(visiter.housetitle)) {
				holder.vitem_visit_content.setVisibility(View.VISIBLE);
				// "0" and "暂无" (none) are server placeholders and hide the content line.
				if (!visiter.housetitle.equals("0") && !visiter.housetitle.equals("暂无")) {
					holder.vitem_visit_contenttext.setText(visiter.housetitle);
				} else {
					holder.vitem_visit_content.setVisibility(View.GONE);
				}
			} else {
				holder.vitem_visit_content.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(visiter.tempname)) {
				// Names longer than 12 characters are cut to 12 plus "..."; a 15-character name
				// shows its first 12.
				holder.vitem_vname.setText(visiter.tempname.length() > 12 ? visiter.tempname.substring(0, 12) + "..."
						: visiter.tempname);
			} else {
				holder.vitem_vname.setText("");
			}
			// The time text is set only for a real value; for placeholders it is left as the row
			// last showed.
			if (!StringUtils.isNullOrEmpty(visiter.span) && !visiter.span.equals("0") && !visiter.span.equals("暂无")) {
				holder.vitem_time.setText(visiter.span);
			}
			return convertView;
		}
	}

	/**
	 * Binds the client rows and wires the claim button, footprint link and phone icon of each row.
	 * Its scroll callbacks are empty.
	 */
	public class MyAdapter extends BaseListAdapter<SelectedClient> implements AbsListView.OnScrollListener {
		private Context context;
		private List<SelectedClient> value;

		public MyAdapter(Context context, List<SelectedClient> value) {
			super(context, value);
			this.context = context;
			this.value = value;
		}

		public class ViewHolder {
			public Button cri_client_btn;
			public ImageView cri_client_buy_img;
			public ImageView cri_client_call;
			public TextView cri_client_footprint;
			public TextView cri_client_intension_house;
			public TextView cri_client_intension_style;
			public TextView cri_client_name;
			public LinearLayout cri_li_buy_will;
			public LinearLayout cri_li_rent_buy;
			public LinearLayout cri_li_comarea;
			public LinearLayout cri_li_living;
			public LinearLayout cri_li_house_style;
			public LinearLayout cri_li_footprint;
			public TextView cri_client_rentorbuy;
			public TextView cri_client_comarea;
			public ImageView cir_is_online;
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {

		}

		@Override
		protected View getItemView(View convertView, final int position) {
			final int index = position;
			ViewHolder holder = null ;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).
						inflate(R.layout.selected_client_item, null);
				
				// 操作按钮
				holder.cri_client_btn = (Button) convertView.findViewById(R.id.cri_client_btn);
				// The tag is set only when the view is first inflated, so it holds the position
				// the view was created for.
				holder.cri_client_btn.setTag(index);
				holder.cri_client_buy_img = (ImageView) convertView.findViewById(R.id.cri_client_buy_img);
				holder.cri_client_call = (ImageView) convertView.findViewById(R.id.cri_client_call);
				holder.cri_client_footprint = (TextView) convertView.findViewById(R.id.cri_client_footprint);
				
				holder.cri_client_intension_house = (TextView) convertView.findViewById(R.id.cri_client_intension_house);
				holder.cri_client_intension_style = (TextView) convertView.findViewById(R.id.cri_client_intension_style);
				holder.cri_client_name = (TextView) convertView.findViewById(R.id.cri_client_name);
				
				holder.cri_li_buy_will = (LinearLayout) convertView.findViewById(R.id.cri_li_buy_will);
				holder.cri_li_rent_buy = (LinearLayout) convertView.findViewById(R.id.cri_li_rent_buy);
				holder.cri_li_comarea = (LinearLayout) convertView.findViewById(R.id.cri_li_comarea);
				holder.cri_li_living = (LinearLayout) convertView.findViewById(R.id.cri_li_living);
				holder.cri_li_house_style = (LinearLayout) convertView.findViewById(R.id.cri_li_house_style);
				holder.cri_li_footprint = (LinearLayout) convertView.findViewById(R.id.cri_li_footprint);
				
				holder.cri_client_rentorbuy = (TextView) convertView.findViewById(R.id.cri_client_rentorbuy);
				holder.cri_client_comarea = (TextView) convertView.findViewById(R.id.cri_client_comarea);
				holder.cir_is_online = (ImageView) convertView.findViewById(R.id.cir_is_online);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Several fields of this object are rewritten below (area and prices cut to their
			// integer part), so later binds of the same row see the shortened values.
			final SelectedClient customer = value.get(index);

			// 姓名
			if (customer.tempname != null) {
				// Strips an "l:" prefix; for example "l:abc" splits into "" and "abc", and "abc"
				// is shown.
				if (customer.tempname.startsWith("l:")) {
					String[] split = customer.tempname.split("l:");
					holder.cri_client_name.setText(split[1]);
				} else {
					holder.cri_client_name.setText(customer.tempname);
				}
			} else {
				holder.cri_client_name.setText("");
			}
			// 户型面积（简写）
			if (customer.buildingarea != null && customer.buildingarea.split("\\.").length > 0) {
				// Keeps the integer part only; for example "89.5" becomes "89".
				customer.buildingarea = customer.buildingarea.split("\\.")[0];
			}
			// 是否在线
			if (!StringUtils.isNullOrEmpty(customer.isonline)) {
				if (customer.isonline.equals("1")) {
					holder.cir_is_online.setBackgroundResource(R.drawable.online);
				} else {
					holder.cir_is_online.setBackgroundResource(R.drawable.offline);
				}
			} else {
				holder.cir_is_online.setBackgroundResource(R.drawable.offline);
			}
			// 意向楼盘
			String projnames = "";
			// Joins the main and extra project names with a space, skipping the "暂无" placeholder;
			// with only an extra name the text begins with a space but is still shown.
			if (!StringUtils.isNullOrEmpty(customer.projname) && !customer.projname.equals("暂无")) {
				projnames = customer.projname;
			}
			if (!StringUtils.isNullOrEmpty(customer.extprojname) && !customer.extprojname.equals("暂无")) {
				projnames = projnames + " " + customer.extprojname;
			}

			if (!StringUtils.isNullOrEmpty(projnames)) {
				holder.cri_li_living.setVisibility(View.VISIBLE);
				holder.cri_client_intension_house.setText(projnames);
			} else {
				holder.cri_li_living.setVisibility(View.GONE);
			}

			// 购/租
			if (!StringUtils.isNullOrEmpty(customer.housetype)) {
				holder.cri_li_rent_buy.setVisibility(View.VISIBLE);
				// "cs" is labelled as second-hand, and any other non-empty type as a rental.
				if (customer.housetype.equals("cs")) {
					holder.cri_client_rentorbuy.setText("二手房");
				} else {
					holder.cri_client_rentorbuy.setText("租房");
				}
			} else {
				holder.cri_li_rent_buy.setVisibility(View.GONE);
			}

			// 区域
			String comares = "";
			// Built the same way as the project names: the main and extra area joined by a space,
			// with placeholders skipped.
			if (!StringUtils.isNullOrEmpty(customer.comarea) && !customer.comarea.equals("暂无")) {
				comares = customer.comarea;
			}

			if (!StringUtils.isNullOrEmpty(customer.extcomarea) && !customer.extcomarea.equals("暂无")) {
				comares = comares + " " + customer.extcomarea;
			}

			if (!StringUtils.isNullOrEmpty(comares)) {
				holder.cri_li_comarea.setVisibility(View.VISIBLE);
				holder.cri_client_comarea.setText(comares);
			} else {
				holder.cri_li_comarea.setVisibility(View.GONE);
			}

			// 意向楼盘介绍
			//首先判断二手房还是 租房
			if ("cs".equals(customer.housetype)) {
				// 判断是否有最大价格 且不为0
				if (!StringUtils.isNullOrEmpty(customer.pricemax)
						&& (customer.pricemax==null||customer.pricemax.split("\\.").length <= 0 || !customer.pricemax.split("\\.")[0].equals("0"))) {
						// 判断是否有最小价格 且不为0
					if (!StringUtils.isNullOrEmpty(customer.pricemin)
						&&(customer.pricemin==null||customer.pricemin.split("\\.").length <= 0 || !customer.pricemin.split("\\.")[0].equals("0"))) {
						try {
							customer.pricemax = customer.pricemax.split("\\.")[0];
							customer.pricemin = customer.pricemin.split("\\.")[0];
						} catch (Exception e) {
						}
						// 两价都有
						holder.cri_client_intension_style.setText(
								(customer.room != null ? customer.room + "居 " : "")
								+ (customer.buildingarea != null ? customer.buildingarea + "m² " : "")
								+ (customer.pricemin != null && customer.pricemax != null ? customer.pricemin + "-" + customer.pricemax + "万" : "")
								+ (customer.pricemin != null && customer.pricemax != null ? "" : customer.pricemin != null ? customer.pricemin + "万" : (customer.pricemax != null ? customer.pricemin + "万" : "")));
					} else {//仅有最大价格
						// Only the maximum is valid here; for example max "300" gives "… 300万以下".
						customer.pricemax = customer.pricemax.split("\\.")[0];
						holder.cri_client_intension_style.setText(
								(customer.room != null ? customer.room + "居 " : "")
								+(customer.buildingarea != null ? customer.buildingarea + "m² " : "")
								+(customer.pricemax != null ? customer.pricemax + "万以下" : ""));
					}
				} else {//仅有最小价格
					 // Reached whenever the maximum is missing or zero, whatever the minimum
					 // holds; for example max "0" and min "150" give "… 150万以上", and a null
					 // minimum leaves just room and area.
					 if (customer.pricemin != null) {
						 customer.pricemin = customer.pricemin.split("\\.")[0];
					 }
					 holder.cri_client_intension_style.setText(
							 (customer.room != null ? customer.room + "居 " : "")
							+(customer.buildingarea != null ? customer.buildingarea + "m² " : "")
							+(customer.pricemin != null ? customer.pricemin + "万以上" : ""));
				}

			} else if ("cz".equals(customer.housetype)) {//租房
				// 判断是否有最大价格 且不为0
				if (!StringUtils.isNullOrEmpty(customer.pricemax) 
						&& (customer.pricemax==null || customer.pricemax.split("\\.").length <= 0 || !customer.pricemax.split("\\.")[0].equals("0"))) {
					// 判断是否有最小价格 且不为0
					if (!StringUtils.isNullOrEmpty(customer.pricemin)
						&& (customer.pricemin==null || customer.pricemin.split("\\.").length <= 0 || !customer.pricemin.split("\\.")[0].equals("0"))) {
						// 两价都有
						try {
							customer.pricemax = customer.pricemax.split("\\.") [0];
							customer.pricemin = customer.pricemin.split("\\.")[0];
						} catch (Exception e) {
						}

						holder.cri_client_intension_style.setText(
								(customer.room != null ? customer.room + "居 " : "")
								+(customer.buildingarea != null ? customer.buildingarea + "m² " : "")
								+(customer.pricemin != null && customer.pricemax != null ? customer.pricemin + "-" + customer.pricemax + "元/月" : "")
								+(customer.pricemin != null && customer.pricemax != null ? "" : customer.pricemin != null ? customer.pricemin + "元/月" : (customer.pricemax != null ? customer.pricemin + "元/月" : "")));
					} else {//仅有最大价格
						try {
							customer.pricemax = customer.pricemax.split("\\.")[0];
						} catch (Exception e) {
						}
						holder.cri_client_intension_style.setText(
								(customer.room != null ? customer.room + "居 " : "")
								+ (customer.buildingarea != null ? customer.buildingarea + "m² " : "")
								+(customer.pricemax != null ? customer.pricemax + "元/月以下" : ""));
					}
				} else {//仅有最小价格
					try {
						customer.pricemin = customer.pricemin.split("\\.")[0];
					} catch (Exception e) {
					}
					holder.cri_client_intension_style.setText(
							(customer.room != null ? customer.room + "居 " : "")
							+ (customer.buildingarea != null ? customer.buildingarea + "m² " : "")
							+ (customer.pricemin != null ? customer.pricemin + "元/月以上" : ""));
				}
			}

			// Paying users and users holding coupons get the same styling; only the last branch,
			// with no coupons and no paid status, disables free rows and labels them as having no
			// coupon.
			if (!StringUtils.isNullOrEmpty(useInfo.ispayhouseadviser) && "1".equals(useInfo.ispayhouseadviser)) {
				//按钮状态 不是从数据库中读取哦！
				if (!StringUtils.isNullOrEmpty(customer.isrobbed)) {
					ColorStateList colorStateList = getResources().getColorStateList(R.color.rush_btn_color);
					if (customer.isrobbed.equals("0")) {
						holder.cri_client_btn.setText(getString(R.string.client_status_new));
						holder.cri_client_btn.setBackgroundResource(R.drawable.rush_btn_bg);
						holder.cri_client_btn.setTextColor(colorStateList);
						holder.cri_client_btn.setClickable(true);
					} else if (customer.isrobbed.equals("1")) {
						holder.cri_client_btn.setText(getString(R.string.client_status_got));
						holder.cri_client_btn.setTextColor(colorStateList);
						holder.cri_client_btn.setBackgroundResource(R.drawable.rush_btn_bg);
						holder.cri_client_btn.setClickable(true);
					} else if (customer.isrobbed.equals("2")) {
						holder.cri_client_btn.setText(getString(R.string.client_status_gone));
						holder.cri_client_btn.setTextColor(getResources().getColor(R.color.select_key_one));
						// The taken state restyles the button but leaves its clickable flag as it
						// was; the click handler does nothing for "2" in any case.
						holder.cri_client_btn.setBackgroundResource(R.drawable.rush_buy_gone);
					}
				}
				
			} else if (remainquan > 0) {
				// 按钮状态 不是从数据库中读取哦！
				if (!StringUtils.isNullOrEmpty(customer.isrobbed)) {
					ColorStateList colorStateList = getResources().getColorStateList(R.color.rush_btn_color);
					if (customer.isrobbed.equals("0")) {
						holder.cri_client_btn.setText(getString(R.string.client_status_new));
						holder.cri_client_btn.setBackgroundResource(R.drawable.rush_btn_bg);
						holder.cri_client_btn.setTextColor(colorStateList);
						holder.cri_client_btn.setClickable(true);
					} else if (customer.isrobbed.equals("1")) {
						holder.cri_client_btn.setText(getString(R.string.client_status_got));
						holder.cri_client_btn.setTextColor(colorStateList);
						holder.cri_client_btn.setBackgroundResource(R.drawable.rush_btn_bg);
						holder.cri_client_btn.setClickable(true);
					} else if (customer.isrobbed.equals("2")) {
						holder.cri_client_btn.setText(getString(R.string.client_status_gone));
						holder.cri_client_btn.setTextColor(getResources().getColor(R.color.select_key_one));
						holder.cri_client_btn.setBackgroundResource(R.drawable.rush_buy_gone);
					}
				}
				
			} else {
				// 按钮状态 不是从数据库中读取哦！
				if (!StringUtils.isNullOrEmpty(customer.isrobbed)) {
					if (customer.isrobbed.equals("0")) {
						holder.cri_client_btn.setText("暂无抢客券");
						holder.cri_client_btn.setBackgroundResource(R.drawable.rush_buy_gone);
						holder.cri_client_btn.setTextColor(getResources().getColor(R.color.select_key_one));
						holder.cri_client_btn.setClickable(false);
					} else if (customer.isrobbed.equals("1")) {
						holder.cri_client_btn.setText(getString(R.string.client_status_got));
						holder.cri_client_btn.setTextColor(getResources().getColorStateList(R.color.rush_btn_color));
						holder.cri_client_btn.setBackgroundResource(R.drawable.rush_btn_bg);
						holder.cri_client_btn.setClickable(true);
					} else if (customer.isrobbed.equals("2")) {
						holder.cri_client_btn.setText(getString(R.string.client_status_gone));
						holder.cri_client_btn.setTextColor(getResources().getColor(R.color.select_key_one));
						holder.cri_client_btn.setBackgroundResource(R.drawable.rush_buy_gone);
					}
				}
							
			}
			
			final ViewHolder clickHolder = holder;
			holder.cri_client_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-抢客户列表页", "点击", "抢客户");
					if (!StringUtils.isNullOrEmpty(customer.isrobbed)) {
						// Either the server state "1" or the text set by updateSingle means this
						// client is already yours, and the tap opens the chat.
						if (customer.isrobbed.equals("1") || "已经被你抢走啦，点击去聊天".equals(clickHolder.cri_client_btn.getText())) {
							if (!StringUtils.isNullOrEmpty(customer.tempname)) {
								Intent intent = new Intent(SelectedClientsActivity.this, ChatActivity.class);
								Utils.QK(mContext, customer.tempname, "0");
								intent.putExtra("form", customer.tempname);
								startActivity(intent);
							}
						} else if (customer.isrobbed.equals("0")) {
							// 无线搜房帮用户直接抢，否则需有剩余抢客券
							if (!StringUtils.isNullOrEmpty(useInfo.ispayhouseadviser)
									&& "1".equals(useInfo.ispayhouseadviser)) {
								new Rush2BuyClientTask().execute(customer.imei, customer.tempname,
										String.valueOf(index));
							} else if (remainquan > 0) {
								new Rush2BuyClientTask().execute(customer.imei, customer.tempname,
										String.valueOf(index));
							}
						}
					}
				}
			});
			// 购房意向
			switch (Integer.valueOf(customer.rank.trim())) {
			case 1:
				holder.cri_client_buy_img.setBackgroundResource(R.drawable.qk_1);
				break;
			case 2:
				holder.cri_client_buy_img.setBackgroundResource(R.drawable.qk_2);
				break;
			case 3:
				holder.cri_client_buy_img.setBackgroundResource(R.drawable.qk_3);
				break;
			case 4:
				holder.cri_client_buy_img.setBackgroundResource(R.drawable.qk_4);
				break;
			case 5:
				holder.cri_client_buy_img.setBackgroundResource(R.drawable.qk_5);
				break;
			}

			if (StringUtils.isNullOrEmpty(customer.lasthouseids)) {
				holder.cri_li_footprint.setVisibility(View.GONE);
			} else {
				// The first comma-separated element is used as the count shown; for example
				// "2,101,102" gives "7天内浏览了2套房源", while a leading "0" hides the line.
				if (customer.lasthouseids.split(",")[0].trim().equals("0")) {
					holder.cri_li_footprint.setVisibility(View.GONE);
				} else {
					holder.cri_li_footprint.setVisibility(View.VISIBLE);
					//7天内浏览了2套房源
					holder.cri_client_footprint.setText("7天内浏览了" + customer.lasthouseids.split(",")[0] + "套房源");
				}
			}
			holder.cri_li_footprint.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-抢客户列表页", "点击", "客户足迹");
					Intent intent = new Intent(SelectedClientsActivity.this, CustomerBrowseFootprintActivity.class);
					intent.putExtra("house", customer);
					intent.putExtra("locationInfo", locationInfo);
					intent.putExtra("isLocateSuccess", isLocateSuccess);
					// Started with request 101, so returning from it sets from to true.
					startActivityForResult(intent, 101);
				}
			});

			// 打电话
			if (customer.isshowphone.equals("1")) {
				holder.cri_client_call.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(customer.phone)) {
					if (!StringUtils.isNullOrEmpty(customer.isrobbed)) {
						// isrobbed must be numeric here. Free and claimed rows show the active
						// phone icon, taken rows show the grey one, and only a claimed row opens
						// the phone dialog.
						int status = Integer.parseInt(customer.isrobbed);
						switch (status) {
						case STATUS_NEW:
						case STATUS_GOT:
							holder.cri_client_call.setBackgroundResource(R.drawable.weituo_telephone_btn);
							break;
						case STATUS_GONE:
							holder.cri_client_call.setBackgroundResource(R.drawable.tel_grey);
							break;
						}
						holder.cri_client_call.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-抢客户列表页", "点击", "打电话");
								if (customer.isrobbed.equals("1")) {
									Utils.showPhoneDialog(customer.phone, SelectedClientsActivity.this, dialog);
								} else if (customer.isrobbed.equals("0")) {
									Utils.toast(SelectedClientsActivity.this, "抢走客户后才可以拨打电话哦");
								}

							}
						});
					}
				} else {
					// With no phone number the icon is greyed and no new click listener is set in
					// this bind.
					holder.cri_client_call.setBackgroundResource(R.drawable.tel_grey);
				}
			} else {
				holder.cri_client_call.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	private RelativeLayout rl_visitor_parent;
	private RelativeLayout rl_title;
	private TextView xian;
	private VisitorAdapter visitorAdapter;
	private List<Visiter> visitors;
	private LinearLayout cr_tv_visitor_title;
	private UserInfo useInfo;
	private View header_bar;
	private LinearLayout ll_again_rob;
	private LinearLayout ll_robbed_visitor;
	private LinearLayout ll_robquan_record;
	private ImageView im_mRight;
	private LinearLayout ll_now_contact;
	private int scrolledX;
	private int scrolledY;
	/**
	 * Level string read by the visitor click handler and VisitorAdapter; empty values are replaced
	 * with "3".
	 */
	private String agenelevel;
	private String agentlevel;
	/**
	 * Coupons left, as last reported by the server; 0 until a reply supplies a value. The adapter
	 * and the claim click read it.
	 */
	private int remainquan;
	private QianKePopWindow qianKePopWindow;

	/**
	 * Creates the popup only once and makes this activity its header callback, then shows it
	 * anchored to the right header icon on each call.
	 */
	private void showPopMore() {
		if (qianKePopWindow == null) {
			qianKePopWindow = new QianKePopWindow(this);
			qianKePopWindow.create();
			qianKePopWindow.setHeaderOnclick(this);
		}
		qianKePopWindow.showAtLocation(baseLayout.im_mRight);
	}
}
