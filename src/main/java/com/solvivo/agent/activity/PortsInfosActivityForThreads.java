/*
 * Shows an agent's port quota and usage screen. On creation it starts up to six remote queries on
 * a thread pool; each query stores its result in a field and posts it to the main-thread handler
 * under its own message code. The handler fills text views, progress bars and three list adapters
 * from those results, in whatever order the results arrive. Used/remaining pairs become a
 * percentage in calculateMethod, which runs on a short-lived thread and posts the value back as a
 * second message for the progress bars. The city flag iscityopenlistwsfb decides whether the
 * promotion-statistics block is inflated, given a click listener and fetched.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.FYAdviserAdapter;
import com.solvivo.agent.adapter.WirelessPortInfoAdapter;
import com.solvivo.agent.adapter.XFAdviserAdapter;
import com.solvivo.agent.entity.AdviserPortEntity;
import com.solvivo.agent.entity.HomePortUsingEntity;
import com.solvivo.agent.entity.OptimizationEntity;
import com.solvivo.agent.entity.PortInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.WirelessPortInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.ScroListView;
import com.solvivo.agent.ui.wheel.MyListView;
import com.solvivo.agent.ui.window.MyProgressBar;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortsInfosActivityForThreads extends BaseActivity {

	private TextView textView9;
	MyProgressBar mpb;
	MyProgressBar wx_mpb;
	TextView tv_wirelessport_ratio;
	LinearLayout ll;
	private TextView tv_pc_residue_publishcount;
	private TextView tv_pc_yesterday_publishcount;
	private TextView wireless_house_publish;
	private TextView wireless_house_total_num;
	private TextView wireless_yesterday_click;
	private TextView tv_pc_yesterday_hits;
	MyListView lv;
	private LinearLayout lly_content_visiable, lly_error, wireless_is_open;
	private TextView house_type_title, port_version,
			wireless_house_type_title;
	TextView tv_date;
	WirelessPortInfoAdapter wirelessPortInfoAdapter;
	ArrayList<WirelessPortInfo> arrayList;
	HomePortUsingEntity homePortUsingEntity;
	/**
	 * Written by the wireless-summary worker thread just before it posts; the handler then reads
	 * it on the main thread.
	 */
	QueryResult<WirelessPortInfo> qureyWireLessPortInfo;
	PortInfo portInfo;
	Runnable commandGetPortInfo;
	OptimizationEntity optimizationEntity;
	TextView tv_youxuan, tv_paidui, tv_hit, tv_cost;
	Button bt_hithistory;

	private Dialog mDialog;
	Runnable commandGetHomePortUsing;
	Runnable commandGetListingAgentPowerSummary;
	Runnable commandGetPowerRecordListbyAgentId;
	Runnable commandGetHouseAdviserPowerRecordList;
	Button activity_ports_info_xf_goto_loupan;
	Button activity_ports_info_fy_goto_loupan;
	/**
	 * Codes for fetched results. Each worker sends its result in Message.obj under one of these
	 * codes, and the handler casts obj back to the matching type by code.
	 */
	private static final int PORTINFO = 1000;
	private static final int HOMEPORTUSING = 1001;
	private static final int QUREYWIRELESSPORTINFO = 1002;
	private static final int QUERYADVISERPORTENTITY = 1003;
	private static final int QUERYFY = 1004;
	private static final int OPTIMIZATION = 1005;
	/**
	 * Codes for computed percentages. PORT carries its value in arg1 and WIRELESS_PORT in arg2,
	 * which is the field the handler reads for each code.
	 */
	private final int PORT = 100;
	private final int WIRELESS_PORT = 200;
	Runnable commandGetClickListingStatistics;
	// 新房顾问
	private LinearLayout xfLayout, fyLayout;
	private ScroListView listView;
	private ScroListView xfListview;
	private FYAdviserAdapter fyAdviserAdapter;
	private List<AdviserPortEntity> fyPortList;
	QueryResult<AdviserPortEntity> queryAdviserPortEntity;
	QueryResult<AdviserPortEntity> queryFY;
	private XFAdviserAdapter xfAdviserAdapter;
	private List<AdviserPortEntity> xfPortList;

	/**
	 * "iscityopenlistwsfb":true 显示优选相关信息；false 不显示优选相关信息
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_ports_infos);
		setTitle("端口信息");
		setRight1("房源日志");
		initView();
		// Tasks start before initData creates the adapters. This is workable because the handler
		// runs on the main thread, so no result message is handled until onCreate has returned and
		// every adapter exists.
		intTasks();
		initData();
		// setListener depends on initView having looked up bt_hithistory under the same city flag.
		setListener();
	}

	/**
	 * Binds each list to its adapter. The wireless and both adviser lists start empty unless a
	 * worker has already stored a result, and handler messages later append rows to them.
	 */
	private void initData() {
		arrayList = new ArrayList<WirelessPortInfo>();
		wirelessPortInfoAdapter = new WirelessPortInfoAdapter(this, arrayList);
		lv.setAdapter(wirelessPortInfoAdapter);
		// The wireless block is shown only when the user info flag is exactly the string "true";
		// null or any other value hides it.
		if ("true".equals(mApp.getUserInfo().isopenlistingwsfb)) {
			wireless_is_open.setVisibility(View.VISIBLE);
		} else {
			wireless_is_open.setVisibility(View.GONE);
		}
		fyPortList = new ArrayList<AdviserPortEntity>();
		if(queryFY!=null){
		fyPortList = queryFY.getList();
		}
		fyAdviserAdapter = new FYAdviserAdapter(PortsInfosActivityForThreads.this, fyPortList);
		listView.setAdapter(fyAdviserAdapter);
		xfPortList = new ArrayList<AdviserPortEntity>();
		if(queryAdviserPortEntity!=null){
		xfPortList = queryAdviserPortEntity.getList();
		}
		xfAdviserAdapter  = new XFAdviserAdapter(PortsInfosActivityForThreads.this,xfPortList);
		xfListview.setAdapter(xfAdviserAdapter);
	}

	/**
	 * Fills the PC and wireless usage counters. A blank field is shown as a single space, and a
	 * null entity leaves every view unchanged.
	 */
	public void initHomePortInfoData(HomePortUsingEntity portInfo) {
		if (portInfo != null) {
			tv_pc_residue_publishcount
					.setText(StringUtils.isNullOrEmpty(portInfo.syhousecurrent) ? " "
							: portInfo.syhousecurrent);
			tv_pc_yesterday_publishcount
					.setText(StringUtils.isNullOrEmpty(portInfo.syhousecount) ? " "
							: portInfo.syhousecount);
			tv_pc_yesterday_hits
					.setText(StringUtils.isNullOrEmpty(portInfo.yesterdayhits) ? " "
							: portInfo.yesterdayhits);// 昨日点击量
			wireless_house_publish
					.setText(StringUtils
							.isNullOrEmpty(portInfo.wirelesssyhousecurrent) ? " "
							: portInfo.wirelesssyhousecurrent);
			wireless_house_total_num
					.setText(StringUtils
							.isNullOrEmpty(portInfo.wirelesshousecount) ? " "
							: portInfo.wirelesshousecount);
			wireless_yesterday_click
					.setText(StringUtils
							.isNullOrEmpty(portInfo.wirelessyesterdayhits) ? " "
							: portInfo.wirelessyesterdayhits);// 无线昨日点击量
			// The ratio reads total/remaining with "-" for a missing side. For example,
			// wirelesshousecount "12" and wirelesssyhousecurrent "8" give "12/8" and a bar value
			// of 12*100/20 = 60.
			String ratio = "";
            String currenthouse = "";
            String sy = "";
            if (StringUtils.isNullOrEmpty(portInfo.wirelesshousecount)) {
                currenthouse = "-";
            } else {
                currenthouse = portInfo.wirelesshousecount;
            }
            if (StringUtils.isNullOrEmpty(portInfo.wirelesssyhousecurrent)) {
                sy = "-";
            } else {
                sy = portInfo.wirelesssyhousecurrent;
            }
            ratio = currenthouse + "/" + sy;
			tv_wirelessport_ratio.setText(ratio);
			//new 一个线程,去计算wx_mpb想要的值
			final String currentCount = currenthouse;
			final String remainingCount=sy;
            // The percentage is computed off the main thread and sent back as WIRELESS_PORT so
            // that the handler updates wx_mpb on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
					message.arg2=calculateMethod(currentCount,remainingCount);
					message.what = WIRELESS_PORT;
                    handler.sendMessage(message);
                }
            }).start();
		}
	}

	/**
	 * Fills the version, limit, purchase date and listing usage from GetPortInfo. A null result
	 * only logs and leaves the views as they were.
	 */
	public void initPortInfoData(final PortInfo portInfo) {
		if (portInfo != null) {
			UtilsLog.i("zhm", "putdatatime==="
					+ System.currentTimeMillis());

			house_type_title.setText(portInfo.agenttype);// 客户端版本类型
			port_version.setText(portInfo.houselimit);// 房源最大上限
			
			StringBuilder timeBuilder = new StringBuilder();
			timeBuilder
					.append(StringUtils.isNullOrEmpty(portInfo.buydate) ? "-"
							: portInfo.buydate)
					.append("(剩余")
					.append(StringUtils.isNullOrEmpty(portInfo.sydays) ? "-"
							: portInfo.sydays).append("天)");
			SpannableString sp = new SpannableString(timeBuilder);
			// When sydays is present, a value of 1 to 7 colours the tail orange and -1 hides the
			// date. Any other value, including 0, shows it in dark grey. When sydays is blank,
			// tv_date is not touched at all.
			if (!StringUtils.isNullOrEmpty(portInfo.sydays)) {
				if (Integer.parseInt(portInfo.sydays) <= 7
						&& Integer.parseInt(portInfo.sydays) > 0) {

					tv_date.setVisibility(View.VISIBLE);
					// The span starts at character 10, just after the buydate prefix. This assumes
					// buydate has a fixed width. For example, "2020-01-01(剩余5天)" colors "(剩余5天)".
					// If the prefix is shorter than the assumed width, more of the text gets
					// colored. If the whole string has fewer than 10 characters, nothing is colored.
					sp.setSpan(
							new ForegroundColorSpan(Color
									.parseColor("#f7b23e")),
							Math.min(10, sp.length()),
							sp.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					tv_date.setText(sp);

				} else {
					if (Integer.parseInt(portInfo.sydays) == -1) {
						tv_date.setVisibility(View.GONE);
					} else {
						tv_date.setVisibility(View.VISIBLE);
						sp.setSpan(
								new ForegroundColorSpan(Color
										.parseColor("#212121")), Math.min(10, sp.length()), sp
										.length(),
								Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						tv_date.setText(sp);
					}
				}
			}
			UtilsLog.i("zhm", "housefbused==" + portInfo.housefbused);
			UtilsLog.i("zhm", "housefbsy==" + portInfo.housefbsy);
			// Shows used/remaining, with "-" for a missing side.
			textView9.setText((StringUtils
					.isNullOrEmpty(portInfo.housefbused) ? "-"
					: portInfo.housefbused) + "/"
					+ (StringUtils.isNullOrEmpty(portInfo.housefbsy) ? "-"
							: portInfo.housefbsy));
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();

					// Raw values go to calculateMethod here, so a null or blank field yields 0
					// rather than a placeholder.
					msg.arg1 = calculateMethod(portInfo.housefbused,
							portInfo.housefbsy);
					msg.what = PORT;
					handler.sendMessage(msg);
				}
			}).start();

		} else {
			UtilsLog.i("zhm", "为null情况putdatatime====="	+ System.currentTimeMillis());
		}
	}

	/**
	 * Same display logic as initHomePortInfoData, but with no null check, so portInfo must be
	 * non-null.
	 */
	private void setDatas(HomePortUsingEntity portInfo) {
		tv_pc_residue_publishcount
				.setText(StringUtils.isNullOrEmpty(portInfo.syhousecurrent) ? " "
						: portInfo.syhousecurrent);
		tv_pc_yesterday_publishcount
				.setText(StringUtils.isNullOrEmpty(portInfo.syhousecount) ? " "
						: portInfo.syhousecount);
		tv_pc_yesterday_hits
				.setText(StringUtils.isNullOrEmpty(portInfo.yesterdayhits) ? " "
						: portInfo.yesterdayhits);
		wireless_house_publish
				.setText(StringUtils
						.isNullOrEmpty(portInfo.wirelesssyhousecurrent) ? " "
						: portInfo.wirelesssyhousecurrent);
		wireless_house_total_num
				.setText(StringUtils
						.isNullOrEmpty(portInfo.wirelesshousecount) ? " "
						: portInfo.wirelesshousecount);
		wireless_yesterday_click
				.setText(StringUtils
						.isNullOrEmpty(portInfo.wirelessyesterdayhits) ? " "
						: portInfo.wirelessyesterdayhits);
		String currenthouse;
		if (StringUtils.isNullOrEmpty(portInfo.wirelesshousecount)) {
			currenthouse = "-";
		} else {
			currenthouse = portInfo.wirelesshousecount;
		}
		String sy;
		if (StringUtils.isNullOrEmpty(portInfo.wirelesssyhousecurrent)) {
			sy = "-";
		} else {
			sy = portInfo.wirelesssyhousecurrent;
		}
		String ratio = currenthouse + "/" + sy;
		tv_wirelessport_ratio.setText(ratio);
		final String currentCount = currenthouse;
		final String remainingCount = sy;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.arg2 = calculateMethod(currentCount, remainingCount);
				message.what = WIRELESS_PORT;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created without a Looper on the thread that constructs the activity, so every case below
	 * runs on the main thread and can touch views directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PORT:
				mpb.setCurrentCount(msg.arg1);

				break;
			case WIRELESS_PORT:
				wx_mpb.setCurrentCount(msg.arg2);

				break;
			case PORTINFO:
				initPortInfoData((PortInfo) msg.obj);
				break;
			case HOMEPORTUSING:
				initHomePortInfoData((HomePortUsingEntity) msg.obj);
				break;
			case QUREYWIRELESSPORTINFO:
				// The guard tests the field the worker set before posting, which is the same
				// object that arrives in msg.obj. Rows are appended to arrayList and not replaced.
				if (qureyWireLessPortInfo != null
						&& qureyWireLessPortInfo.getList() != null
						&& qureyWireLessPortInfo.getList().size() > 0) {
					qureyWireLessPortInfo = (QueryResult<WirelessPortInfo>) msg.obj;
					arrayList.addAll(qureyWireLessPortInfo.getList());
					wirelessPortInfoAdapter.update(arrayList);
				}
				break;
			case QUERYADVISERPORTENTITY:
				queryAdviserPortEntity = (QueryResult<AdviserPortEntity>) msg.obj;
				// An empty or failed adviser result hides the whole xf section. A non-empty one
				// shows it and appends rows to the adapter's list.
				if(queryAdviserPortEntity!=null&&queryAdviserPortEntity.getList()!=null&&queryAdviserPortEntity.getList().size()>0){
					xfLayout.setVisibility(View.VISIBLE);
					xfPortList.addAll(queryAdviserPortEntity.getList());
					xfAdviserAdapter.notifyDataSetChanged();
				}else{
					xfLayout.setVisibility(View.GONE);
				}
				break;
			case QUERYFY:
				queryFY = (QueryResult<AdviserPortEntity>) msg.obj;
				// Same pattern for the fy section, but it refreshes through update instead of
				// notifyDataSetChanged.
				if(queryFY!=null&&queryFY.getList()!=null&&queryFY.getList().size()>0){
					fyLayout.setVisibility(View.VISIBLE);
					fyPortList.addAll(queryFY.getList());
					fyAdviserAdapter.update(fyPortList);
				}else{
					fyLayout.setVisibility(View.GONE);
				}
				break;
			case OPTIMIZATION:
				optimizationEntity = (OptimizationEntity) msg.obj;
				// This code is only sent when the city flag is on, which is the same condition
				// under which initView looked up these four views. A null result shows "--"
				// placeholders.
				if(optimizationEntity!=null){
					tv_youxuan.setText("优选房源 "+(StringUtils.isNullOrEmpty(optimizationEntity.clicklistingcount)?"--":optimizationEntity.clicklistingcount)+" 个");
					tv_paidui.setText("排队房源 "+(StringUtils.isNullOrEmpty(optimizationEntity.ordercount)?"--":optimizationEntity.ordercount) +" 个");
					tv_hit.setText((StringUtils.isNullOrEmpty(optimizationEntity.allclickcount)?"--":optimizationEntity.allclickcount));
					tv_cost.setText((StringUtils.isNullOrEmpty(optimizationEntity.allclickmoney)?"--":optimizationEntity.allclickmoney));
				}else{
					tv_youxuan.setText("优选房源--个");
					tv_paidui.setText("排队房源--个");
					tv_hit.setText("--");
					tv_cost.setText("--");
				}
				break;
			default:
				break;
			}
		}

	};

	private void initView() {
		ll = (LinearLayout) findViewById(R.id.ll);

		tv_date = (TextView) findViewById(R.id.tv_date);
		activity_ports_info_xf_goto_loupan = (Button) findViewById(R.id.activity_ports_info_xf_goto_loupan);
		activity_ports_info_fy_goto_loupan = (Button) findViewById(R.id.activity_ports_info_fy_goto_loupan);
		mpb = (MyProgressBar) findViewById(R.id.mpb);
		wx_mpb = (MyProgressBar) findViewById(R.id.wx_mpb);
		// Both bars use 100 as their maximum because calculateMethod returns a percentage.
		mpb.setMaxCount(100);
		wx_mpb.setMaxCount(100);
		tv_wirelessport_ratio = (TextView) findViewById(R.id.tv_wirelessport_ratio);
		lv = (MyListView) findViewById(R.id.lv);
		textView9 = (TextView) findViewById(R.id.textView9);
		tv_pc_residue_publishcount = (TextView) findViewById(R.id.tv_pc_residue_publishcount);
		tv_pc_yesterday_publishcount = (TextView) findViewById(R.id.tv_pc_yesterday_publishcount);

		tv_pc_yesterday_hits = (TextView) findViewById(R.id.tv_pc_yesterday_hits);

		lly_error = (LinearLayout) findViewById(R.id.ll_error);
		lly_content_visiable = (LinearLayout) findViewById(R.id.lly_content_visiable);
		wireless_is_open = (LinearLayout) findViewById(R.id.wireless_is_open);
		wireless_house_publish = (TextView) findViewById(R.id.wireless_house_publish);
		wireless_house_total_num = (TextView) findViewById(R.id.wireless_house_total_num);
		wireless_yesterday_click = (TextView) findViewById(R.id.wireless_yesterday_click);
		house_type_title = (TextView) findViewById(R.id.house_type_title);
		port_version = (TextView) findViewById(R.id.port_version);
		wireless_house_type_title = (TextView) findViewById(R.id.wireless_house_type_title);
		xfLayout=(LinearLayout)findViewById(R.id.activity_ports_info_xf_layout);
		fyLayout=(LinearLayout)findViewById(R.id.activity_ports_info_fy_layout);
		listView = (ScroListView)findViewById(R.id.activity_ports_info_fy_listview);
		xfListview = (ScroListView)findViewById(R.id.activity_ports_info_xf_listview);
		// The promotion block is added to ll at runtime. It must be attached before the
		// findViewById calls below, because they search the activity's view tree.
		if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {

			View youxuanView = LayoutInflater.from(mContext).inflate(
					R.layout.youxuanportinfo, null);
			ll.addView(youxuanView);
			tv_youxuan = (TextView) findViewById(R.id.tv_youxuan);
			tv_paidui = (TextView) findViewById(R.id.tv_paidui);
			tv_hit = (TextView) findViewById(R.id.tv_hit);
			tv_cost = (TextView) findViewById(R.id.tv_cost);
			bt_hithistory = (Button) findViewById(R.id.bt_hithistory);

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮" + "-" + UtilsLog.version + "-A-" + "详情-端口信息页");

	}

	private void setListener() {
		// 错误提示点击事件
		lly_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// 对接更多楼盘
		activity_ports_info_xf_goto_loupan.setOnClickListener(this);
		// 对接更多中介
		activity_ports_info_fy_goto_loupan.setOnClickListener(this);

		// bt_hithistory is only non-null when the block was inflated, so the listener is guarded
		// by the same flag.
		if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {
			bt_hithistory.setOnClickListener(this);

		}

	}

	@Override
	public void onClick(View v) {
		Intent intent1 = new Intent();
		// BaseActivity's onClick runs first for every click; then the ids below open the matching
		// screens.
		super.onClick(v);
		switch (v.getId()) {

			case R.id.activity_ports_info_xf_goto_loupan:
				Intent intent = new Intent(PortsInfosActivityForThreads.this,XFBHousesManageActivity.class);
				startActivity(intent);
				break;
			case R.id.activity_ports_info_fy_goto_loupan:
				Intent intentfy = new Intent(PortsInfosActivityForThreads.this,HouseAdviserSettingActivity.class);
				startActivity(intentfy);
				break;
			case R.id.bt_hithistory:
				// 更多推广点击记录
				intent1.setClass(this,HousePromotionClickRecordListActivity.class);
				startActivity(intent1);
				break;
			default:
				break;
		}
	}

	private void intTasks() {
		// Credentials are read once and captured as finals by every worker Runnable below.
		final String city = AgentApp.getSelf().getUserInfo().city;
		final String agentid = AgentApp.getSelf().getUserInfo().agentid;
		final String verifycode = AgentApp.getSelf().getUserInfo().verifycode;
		if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {
			// Only built when the flag is on. Otherwise commandGetClickListingStatistics stays
			// null and is never submitted.
			commandGetClickListingStatistics = new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("city", city);
					map.put("agentid", agentid);
					map.put("verifyCode", verifycode);
					map.put("messagename", "GetClickListingStatistics");
					map.put("BusinessType", "cs");
					try {
						optimizationEntity = AgentApi
								.getBeanByPullXml(map, OptimizationEntity.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.what = OPTIMIZATION;
					message.obj = optimizationEntity;
					handler.sendMessage(message);
				}
			};
		}

		commandGetPortInfo = new Runnable() {
			@Override
			public void run() {
				// 网络请求数据
				
				UtilsLog.i("zhm","1"+System.currentTimeMillis());
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", city);
				map.put("agentid", agentid);
				map.put("verifyCode", verifycode);
				map.put("messagename", "GetPortInfo");
				try {

					// If the request throws, portInfo keeps its earlier value, null on first run,
					// and a message is still sent with it.
					portInfo = AgentApi.getBeanByPullXml(map, PortInfo.class);
					UtilsLog.i("zhm", "getdatatime==="
							+ System.currentTimeMillis());
					UtilsLog.i("zhm", "portInfo...." + portInfo.sydays);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.obj = portInfo;
				msg.what = PORTINFO;
				handler.sendMessage(msg);
			}
		};
		 commandGetHomePortUsing = new Runnable() {
		
		 @Override
		 public void run() {
		 UtilsLog.i("zhm","2"+System.currentTimeMillis());
		 try {
		 // 网络请求数据
			 Map<String, String> map = new HashMap<String, String>();
				map.put("city", city);
				map.put("agentid", agentid);
				map.put("verifyCode", verifycode);
				map.put("messagename", "GetHomePortUsing");
				homePortUsingEntity = AgentApi.getBeanByPullXml(map,
						HomePortUsingEntity.class);
		
		 } catch (Exception e) {
		 // Failures are logged and the message is still posted, so initHomePortInfoData may
		 // receive null.
		 UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
		 }
		
		 Message message = new Message();
		 message.what = HOMEPORTUSING;
		 message.obj = homePortUsingEntity;
		 handler.sendMessage(message);
		
		 }
		 };
		commandGetListingAgentPowerSummary = new Runnable() {
			 @Override
			 public void run() {
			 // 网络请求数据
			 
			 UtilsLog.i("zhm","3"+System.currentTimeMillis());
			 HashMap<String, String> map = new HashMap<String, String>();
			 map.put("messagename", "GetListingAgentPowerSummary");
			 map.put("AgentId", agentid);// 经纪人主键ID
			 map.put("City", city);// 城市名称
			 map.put("verifyCode", verifycode); // 验证码
			 map.put("ProductType", "2");// 2：无线 1：PC
				 try {
				 qureyWireLessPortInfo = AgentApi.getQueryResultByPullXml(map,
				 "listingagentpoweritem", WirelessPortInfo.class);
				 } catch (Exception e) {
				 e.printStackTrace();
				 }
			
				 Message message = new Message();
				 message.obj = qureyWireLessPortInfo;
				 message.what = QUREYWIRELESSPORTINFO;
				 handler.sendMessage(message);
	
			 }
			 };
			 commandGetPowerRecordListbyAgentId = new Runnable() {
			
			 @Override
			 public void run() {
			 try {
			 UtilsLog.i("zhm","4"+System.currentTimeMillis());
			 
			 Map<String, String> map = new HashMap<String, String>();	
			 map.put("city", city);
				map.put("agentid", agentid);
				map.put("verifyCode", verifycode);
				map.put("messagename", "GetPowerRecordListbyAgentId");
				queryAdviserPortEntity = AgentApi.getQueryResultByPullXml(map,
						"xfcircumadviserpowerrecordmodel", AdviserPortEntity.class);	
			 } catch (Exception e) {
			 UtilsLog.w(getClass().getSimpleName(),
			 StringUtils.getCause(e));
			
			 }
			 // Unlike the other workers, this one posts only on a non-null result, so a failed
			 // fetch leaves the xf section's visibility as laid out.
			 if(queryAdviserPortEntity!=null){
			 Message message = new Message();
			 message.obj = queryAdviserPortEntity;
			 message.what = QUERYADVISERPORTENTITY;
			 handler.sendMessage(message);
			 }
			 }
			 };
			 commandGetHouseAdviserPowerRecordList = new Runnable() {
			
			 @Override
			 public void run() {
			 UtilsLog.i("zhm","5"+System.currentTimeMillis());
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("city", city);
					map.put("agentid", agentid);
					map.put("verifyCode", verifycode);
					map.put("messagename", "GetHouseAdviserPowerRecordList");
					queryFY = AgentApi.getQueryResultByPullXml(map,
							"powerrecord", AdviserPortEntity.class);
				} catch (Exception e) {
					UtilsLog.w(getClass().getSimpleName(),
							StringUtils.getCause(e));

				}
				// Posted even when the query failed; the QUERYFY case then hides the fy section on
				// null.
				Message message = new Message();
				message.obj = queryFY;
				message.what = QUERYFY;
				handler.sendMessage(message);
	
			}
		};
			
		// A fixed pool of six threads, one for each possible task, so all requests run at the same
		// time and their results reach the handler in no fixed order.
		ExecutorService executorService = Executors.newFixedThreadPool(6);

		executorService.execute(commandGetPortInfo);
		executorService.execute(commandGetHomePortUsing);
		executorService.execute(commandGetListingAgentPowerSummary);
		executorService.execute(commandGetPowerRecordListbyAgentId);
		executorService.execute(commandGetHouseAdviserPowerRecordList);
		if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {
			executorService.execute(commandGetClickListingStatistics);
		}

	}

	/**
	 * Returns num1 as a whole percentage of num1+num2, rounded down by integer division. Null
	 * input, a non-numeric value such as "-", or a zero denominator all return 0.
	 */
	private int calculateMethod(String num1, String num2) {
		int[] arr = { 0 };
		try {
			if (num1 != null && num2 != null) {
				int newNum1 = Integer.parseInt(num1);
				int newNum2 = Integer.parseInt(num2);
				// A zero numerator short-circuits to 0. For example, "30" and "70" give 3000/100 =
				// 30, while "0" and "0" give 0 without dividing.
				if (newNum1 != 0) {
					arr[0] = newNum1 * 100 / (newNum1 + newNum2);
				} else {
					arr[0] = 0;
				}
			}
		} catch (Exception e) {
			// 无法解析或计算时按 0 处理
		}

		// Division by zero or a NumberFormatException lands in the catch block, leaving the
		// initial 0.
		return arr[0];
	}

	/**
	 * Replaces the view's layout params with a fixed width in pixels and a MATCH_PARENT height.
	 */
	public void setDatasView(TextView text, int measureNum) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.width = measureNum;
		
		text.setLayoutParams(lp);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);

		Intent intent = new Intent(this, HouseLogsActivity.class);
		// Opens the house log screen from the right header button labelled in onCreate, passing
		// "ishome" set to "home".
		intent.putExtra("ishome", "home");
		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed only while it is showing, so that it does not outlive its window
		// when the activity is destroyed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
