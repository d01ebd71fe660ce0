/*
 * Shows the list of group house-viewing routes and the user's own applied and approved routes,
 * switching between them with two title buttons and a two-column tab bar in a list header. Every
 * load goes through refresh, which stops the previous LookHouseTask and starts a new one. That
 * task posts the seller id and the numeric type, fills listXmlBean and animates the three header
 * statistics. A second task, ShengQingDaiTuan, applies for one route and slides that row out
 * before removing it. Shared fields hold the mode (tuanType, shenQingType, type), the paging flags
 * and the last server time, and the row buttons read them.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.AsyncTask;
import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.entity.XmlBean;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.BarScrollerView;
import solrinor.app.xfb.view.PullToRefreshListView;
import solrinor.app.xfb.view.TextNumBerView;

/**
 * 带团看房列表页
 */
@SuppressLint(value = { "SimpleDateFormat", "ClickableViewAccessibility" })
public class LookHouseListActivity extends BaseActivity {
	private PullToRefreshListView lv_main;
	private LookHouseListAdapter lhAdapter;
	private List<XmlBean> listXmlBean = new ArrayList<XmlBean>();
	// Snapshot of the rows shown before a page-1 load on the message view, so a cancelled tab
	// switch can put them back.
	private List<XmlBean> listXmlBeanTemp = new ArrayList<XmlBean>();// 保存看房团数据的临时变量
	private boolean isPullRefresh; // 是否下拉刷新
	private int currentPage = 1; // 当前页的页码
	// Any page the server returns is shorter than Integer.MAX_VALUE, so the first successful load
	// always sets isNoMore and shows the end-of-list text.
	private int pageSize = Integer.MAX_VALUE; // 每页的条数
	private View moreView;
	private Dialog dialog;
	// Set when a next-page load starts and cleared when it finishes; while true, upDateRefresh
	// ignores further scroll triggers.
	private boolean isPaging; // 是否正处于加载状态
	// Set by upDateAction once the last item is visible; upDateRefresh needs it before it advances
	// currentPage.
	private boolean isDivide; // 是否允许翻页
	private boolean isNoMore; // 是否已经最后一页
	private Button btn_my_house, btn_look_house,btn_yishenqing,btn_yitongguo;// 带团消息，看房团按钮
	private int tuanType = 0;// 看房团跳转类型 0看房团列表 1带团消息列表
	private View header;// 带团团消息头部
	private RelativeLayout rl_tab;
	private int shenQingType = 0;// 申请的看房团跳转类型 0已申请 1已通过
	private BarScrollerView bsv;// 申请的看房团滑动切换
	private TextNumBerView tv_zhuanhualv,tv_cishu,tv_renshu;
	// Kept so refresh can stop the previous request before it starts the next one.
	private LookHouseTask lastTask; // 保存上一次的http请求

	/**
	 * 没有内容时显示的布局
	 */
	private LinearLayout ll_nodata, ll_header_left, ll_reload;
	private TextView tv_nodata, tv_more_text;
	private LinearLayout ll_right;//右上角说明按钮
	
	// Parsed as "yyyy-MM-dd HH:mm:ss" by the customer-list button, and compared with each route's
	// customer deadline.
	private String requestTime;// 服务器获取的日期时刻
	
	private RelativeLayout temp_header,rl_chengji;//temp_header 临时头部 ，当持有团消息与 看团列表切换时，显示或是隐藏
	private String leadWeekCount;
	private String sellerId;
	private String sellerPhone;
	// True while an applied row is sliding out; the apply button ignores a second tap until the
	// slide ends.
	private boolean isAnim;// 是否正在执行动画
	
	// Sent as the "type" request parameter; the applied tab uses 1 and the approved tab uses 2, so
	// the value is always shenQingType + 1 there.
	private int type = 0;//请求类型，0表示看房团列表，1表示已申请，2表示已通过
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_look_house);
		// The header is inflated separately because it is added to the list with addHeaderView, so
		// it scrolls with the rows.
		header = LayoutInflater.from(this).inflate(R.layout.xfb_look_house_header,null);
		header.setVisibility(View.VISIBLE);
		lv_main = (PullToRefreshListView) findViewById(R.id.lv_main);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_reload = (LinearLayout) findViewById(R.id.ll_reload);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		
		temp_header = (RelativeLayout) findViewById(R.id.temp_header);
		temp_header.setVisibility(View.GONE);
		
		rl_tab = (RelativeLayout) header.findViewById(R.id.rl_tab);
		rl_chengji = (RelativeLayout) header.findViewById(R.id.rl_chengji);
		btn_yishenqing = (Button) header.findViewById(R.id.btn_yishenqing);
		btn_yitongguo = (Button) header.findViewById(R.id.btn_yitongguo);
		btn_look_house = (Button) findViewById(R.id.btn_look_house);
		btn_my_house = (Button) findViewById(R.id.btn_my_house);
		bsv = (BarScrollerView) header.findViewById(R.id.bsv);
		moreView = LayoutInflater.from(mContext).inflate(R.layout.xfb_more, null);
		moreView.setBackgroundColor(Color.WHITE);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		
		tv_zhuanhualv = (TextNumBerView) header.findViewById(R.id.tv_zhuanhualv);
		tv_cishu = (TextNumBerView) header.findViewById(R.id.tv_cishu);
		tv_renshu = (TextNumBerView) header.findViewById(R.id.tv_renshu);
		
		// Uses reflection to set the list view's public isEnd field to false; getField finds only
		// public fields, and any failure is printed and ignored.
		try {
			Field field = lv_main.getClass().getField("isEnd");
			field.setAccessible(true);
			field.set(lv_main, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ll_header_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//查看房团列表
		lhAdapter = new LookHouseListAdapter(this, listXmlBean);
		// The adapter holds the same list object as listXmlBean, so clearing or adding to that
		// field changes what the list shows after a notify.
		lv_main.setAdapter(lhAdapter);
		lv_main.addHeaderView(header);
		
		// Two columns match the applied and approved buttons; index 0 is applied and index 1 is
		// approved.
		bsv.setColumnCount(2);
		bsv.setChooseColor(0xffff8000);
		bsv.setUnChooseColor(Color.TRANSPARENT);
		bsv.setDuration(400);
		
		btn_yishenqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when the approved tab is showing, so tapping the tab that is already
				// active sends no request.
				if(shenQingType == 1){
					type = 1;
					shenQingType = 0;
					btn_yishenqing.setTextColor(0xff333333);
					btn_yitongguo.setTextColor(0xff666666);
					bsv.setCurIndex(0);
					currentPage = 1;
					isDivide = false;
					isPullRefresh = false;
					isNoMore = false;
					// Passing true marks this as a bar request, so cancelling the progress dialog
					// slides the bar back to the previous tab.
					refresh(true);
				}
			}
		});
		
		btn_yitongguo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shenQingType == 0){
					type = 2;
					shenQingType = 1;
					btn_yitongguo.setTextColor(0xff333333);
					btn_yishenqing.setTextColor(0xff666666);
					bsv.setCurIndex(1);
					currentPage = 1;
					isDivide = false;
					isPullRefresh = false;
					isNoMore = false;
					refresh(true);
				}
			}
		});
		
		rl_tab.setVisibility(View.GONE);
		rl_chengji.setVisibility(View.GONE);
		
		// Switches on ACTION_DOWN and returns true for every event, so the button consumes the
		// whole gesture and never gets a normal click.
		btn_look_house.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event){
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only leaving the message view does anything; the tab row and statistics are
					// hidden and the route list for type 0 is requested.
					if (tuanType == 1) {
						lv_main.setSelection(0);
						type = 0;
						tuanType = 0;
						currentPage = 1;
						
						rl_tab.setVisibility(View.GONE);
						rl_chengji.setVisibility(View.GONE);
						temp_header.setVisibility(View.GONE);
						btn_look_house.setBackgroundResource(R.drawable.xfb_look_house_title_left_back_btn_s);
						btn_look_house.setTextColor(0xff228ce2);
						btn_my_house.setBackgroundResource(R.drawable.xfb_look_house_title_right_back_btn_n);
						btn_my_house.setTextColor(0xffffffff);
						refresh();
					}
					break;
				}
				return true;
			}
		});
		btn_my_house.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (tuanType == 0) {
						// 进入带团消息
						lv_main.setSelection(0);
						// The request type follows the tab the bar last showed: index 0 gives type
						// 1 (applied) and index 1 gives type 2 (approved).
						type = (bsv.getCurIndex() == 0? 1 : 2);
						currentPage = 1;
						tuanType = 1;
						
						rl_tab.setVisibility(View.VISIBLE);
						rl_chengji.setVisibility(View.VISIBLE);
						// INVISIBLE rather than GONE keeps the space of the fixed header while the
						// list header shows the tab row.
						temp_header.setVisibility(View.INVISIBLE);
						// Each statistic is reset to "--" so the next successful load animates it
						// from 0.
						tv_zhuanhualv.stopAnimNumber();
						tv_zhuanhualv.setText("--");
						tv_cishu.stopAnimNumber();
						tv_cishu.setText("--");
						tv_renshu.stopAnimNumber();
						tv_renshu.setText("--");
						btn_my_house.setBackgroundResource(R.drawable.xfb_look_house_title_right_back_btn_s);
						btn_my_house.setTextColor(0xff228ce2);
						btn_look_house.setBackgroundResource(R.drawable.xfb_look_house_title_left_back_btn_n);
						btn_look_house.setTextColor(0xffffffff);
						refresh();// 刷新带团消息
					}
					break;
				}

				return true;
			}
		});
		ll_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, XfWapActivity.class);
				intent.putExtra("xf_url", "http://guide.example/shuomingye/dtxzHtml.html");
				intent.putExtra("from", "带团须知");
				startActivity(intent);
			}
		});
		
		// Paging is two-step: upDateAction arms isDivide when the end is visible, and
		// upDateRefresh then loads the next page.
		lv_main.setUpDate(new PullToRefreshListView.UpDate() {
			@Override
			public void upDateRefresh() {
				// For example, with page 1 shown and the end visible, this raises currentPage to 2
				// and sets isPaging, which stays set until the load finishes.
				if (isDivide && !isPaging) {
					currentPage++;
					tv_more_text.setText("加载中, 请稍后...");
					isPaging = true;
					refresh();
				}
			}

			@Override
			public void upDateAction(int visibleItemStart, int visibleItemCount, int totalItemCount) {
				// The last item is visible when the first visible index plus the visible count
				// reaches the total. Pull-to-refresh and the end of the data both block paging.
				if (visibleItemStart + visibleItemCount >= totalItemCount) {
					if (!isNoMore && !isPullRefresh) {
						isDivide = true;
					}
				}
			}
		});

		ll_reload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();// 重新加载数据
			}
		});

		// Type 2 from the intent opens straight on the approved tab of the message view; any other
		// value loads with that type and the mode fields left at their defaults.
		type = getIntent().getIntExtra("type", 0);
		if (type == 2) {
			currentPage = 1;
			tuanType = 1;
			
			rl_tab.setVisibility(View.VISIBLE);
			rl_chengji.setVisibility(View.VISIBLE);
			temp_header.setVisibility(View.INVISIBLE);
			tv_zhuanhualv.stopAnimNumber();
			tv_zhuanhualv.setText("--");
			tv_cishu.stopAnimNumber();
			tv_cishu.setText("--");
			tv_renshu.stopAnimNumber();
			tv_renshu.setText("--");
			btn_my_house.setBackgroundResource(R.drawable.xfb_look_house_title_right_back_btn_s);
			btn_my_house.setTextColor(0xff228ce2);
			btn_look_house.setBackgroundResource(R.drawable.xfb_look_house_title_left_back_btn_n);
			btn_look_house.setTextColor(0xffffffff);
			
			shenQingType = 1;
			btn_yitongguo.setTextColor(0xff333333);
			btn_yishenqing.setTextColor(0xff666666);
			// Moves the bar to the approved column while starting from the default state; the code
			// then sets the same paging flags as the approved button.
			bsv.setCurIndexOnlyValue(1);
			currentPage = 1;
			isDivide = false;
			isPullRefresh = false;
			isNoMore = false;
			refresh(true);
		} else {
			refresh();
		}
	}
	

	// Plain refreshes, from paging, reload or mode buttons, are not bar requests, so cancelling
	// them does not undo a tab change.
	public void refresh() {
		refresh(false);
	}

	/**
	 * type 0 看房团列表 1已申请 2已通过
	 */
	public void refresh(boolean isBarReQuest) {
		// stop only sets a flag; the old task swaps its result for the cancel marker only if the
		// flag is set before its background request returns.
		if (lastTask != null) {
			lastTask.stop();
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("sellerid", AgentApp.getSelf().getUserInfo_Xfb().userid);
		// The request carries only the seller id and the type; currentPage is not sent.
		paramMap.put("type", "" + type);
		// execute returns the task itself, which is why it can be cast and kept as lastTask.
		lastTask = (LookHouseTask) new LookHouseTask(isBarReQuest).execute(paramMap);
	}

	/**
	 * 如果没数据的情况下进行显示的界面
	 */
	private void setNoDataInfo() {
		// The message depends on the mode: one text for the route list and one each for the
		// applied and approved tabs.
		ll_nodata.setVisibility(View.VISIBLE);
		if (tuanType == 0) {
			tv_nodata.setText("您暂无看房团线路，敬请期待！");
		} else {
			if (shenQingType == 0) {
				tv_nodata.setText("您暂无已申请线路，敬请期待！");
			} else {
				tv_nodata.setText("您暂无已通过线路，敬请期待！");
			}
		}
	}

	/**
	 * 每页的适配器
	 */

	class LookHouseListAdapter extends BaseAdapter {
		Context context;
		List<XmlBean> dataBean = new ArrayList<XmlBean>();

		public LookHouseListAdapter(Context context, List<XmlBean> dataBean) {
			this.context = context;
			// Stores the reference it is given, not a copy, so later changes to the activity's
			// list show up on the next notify.
			this.dataBean = dataBean;
		}

		@Override
		public int getCount() {
			return dataBean.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Swaps in a new list reference and then notifies; LookHouseTask calls it with listXmlBean
		 * itself.
		 */
		public void notifyDataSetChanged(List<XmlBean> dataBean) {
			this.dataBean = dataBean;
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row inflates and caches its views in a ViewHolder tag, and
			// a reused row reads them back.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.xfb_look_house_item, null);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);// 标题
				viewHolder.tv_shengqingdaituanguwen_count = (TextView) convertView
						.findViewById(R.id.tv_shengqingdaituanguwen_count);// 申请带团线路的人数
				viewHolder.tv_jiezhi_time = (TextView) convertView.findViewById(R.id.tv_jiezhi_time);// 带团线路报名截至的时间
				viewHolder.tv_kehu_count = (TextView) convertView.findViewById(R.id.tv_kehu_count);// 有报名客户的人数
				viewHolder.tv_daituanguwen_count = (TextView) convertView.findViewById(R.id.tv_daituanguwen_count);// 待线路中顾问的人数
				viewHolder.tv_kehubaomingjiezhi_time = (TextView) convertView
						.findViewById(R.id.tv_kehubaomingjiezhi_time);// 客户报名截至的时间
				viewHolder.tv_xianlubaohan_path = (TextView) convertView.findViewById(R.id.tv_xianlubaohan_path);// 线路均含的路径

				viewHolder.ll_shenqingdaituanguwen = (LinearLayout) convertView
						.findViewById(R.id.ll_shenqingdaituanguwen);// 申请线路的顾问人数
				viewHolder.ll_guwenshenqingjiezhi = (LinearLayout) convertView
						.findViewById(R.id.ll_guwenshenqingjiezhi);// 申请报名截至的时间
				viewHolder.ll_baomingkehurenshu = (LinearLayout) convertView.findViewById(R.id.ll_baomingkehurenshu);// 报名客户人数
				viewHolder.ll_daituanguwenrenshu = (LinearLayout) convertView.findViewById(R.id.ll_daituanguwenrenshu);// 待团顾问人数
				viewHolder.ll_kehubaomingjiezhi = (LinearLayout) convertView.findViewById(R.id.ll_kehubaomingjiezhi);// 客户报名截至
				viewHolder.ll_xianlubaohan = (LinearLayout) convertView.findViewById(R.id.ll_xianlubaohan);// 线路包含的
				viewHolder.ll_space = (LinearLayout) convertView.findViewById(R.id.ll_space);// 空白部分占位置
				viewHolder.ll_space_bootom = (LinearLayout) convertView.findViewById(R.id.ll_space_bootom);// 最底部空白

				viewHolder.rl_daituan = (RelativeLayout) convertView.findViewById(R.id.rl_daituan);// 带团
				viewHolder.rl_kehumingdan = (RelativeLayout) convertView.findViewById(R.id.rl_kehumingdan);// 客户名单
				viewHolder.rl_luxianxiangqing = (RelativeLayout) convertView.findViewById(R.id.rl_luxianxiangqing);// 路线详情
				
				viewHolder.v_daituan_n = (View)convertView.findViewById(R.id.v_daituan_n);// 带团Nomal
				viewHolder.v_daituan_s = (View)convertView.findViewById(R.id.v_daituan_s);// 带团Selected
				viewHolder.v_kehumingdan_n = (View)convertView.findViewById(R.id.v_kehumingdan_n);// 客户名单Nomal
				viewHolder.v_kehumingdan_s = (View)convertView.findViewById(R.id.v_kehumingdan_s);// 客户名单Selected
				viewHolder.v_luxianxiangqing_n = (View)convertView.findViewById(R.id.v_luxianxiangqing_n);// 路线详情Nomal
				viewHolder.v_luxianxiangqing_s = (View)convertView.findViewById(R.id.v_luxianxiangqing_s);// 路线详情Selected

				viewHolder.iv_yishengqing = (ImageView) convertView.findViewById(R.id.iv_yitongguo);// 已申请的小图标
				viewHolder.iv_weitongguo = (ImageView) convertView.findViewById(R.id.iv_weitongguo);// 未通过的小图标
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Kept final so the apply task can slide this exact row out after the server confirms.
			final View removeView = convertView;

			// Each field is read by its tag name from the row's XmlBean; the names must match the
			// elements under LineInfo.
			final String ShowLineName = dataBean.get(position).getText("ShowLineName");//标题
			final String State = dataBean.get(position).getText("State");// 0的时候没有图片
			final String LeadSignUpCount = dataBean.get(position).getText("LeadSignUpCount");//申请带团线路的人数
			final String LeadSignUpEndTime = dataBean.get(position).getText("LeadSignUpEndTime");//带团报名截至时间
			final String CustomerEndTime = dataBean.get(position).getText("EndTime");//客户报名截至的时间
			String HouseName = dataBean.get(position).getText("HouseName");//线路包含的
			String UserNumber = dataBean.get(position).getText("UserNumber");//有报名客户的人数
			final String LineID = dataBean.get(position).getText("LineID");

			viewHolder.tv_title.setText(ShowLineName);
			viewHolder.tv_shengqingdaituanguwen_count.setText(LeadSignUpCount);
			viewHolder.tv_jiezhi_time.setText(LeadSignUpEndTime);
			viewHolder.tv_kehu_count.setText(UserNumber);
			viewHolder.tv_daituanguwen_count.setText(LeadSignUpCount);
			viewHolder.tv_kehubaomingjiezhi_time.setText(CustomerEndTime);
			// Turns "$"-separated names into dashes and drops one dash at each end; for example
			// "$A$B$" becomes "-A-B-", then "A-B-", then "A-B".
			if (HouseName != null) {
				HouseName = HouseName.replaceAll("\\$", "-").trim();
				if(HouseName.startsWith("-")){
					HouseName = HouseName.substring(1);
				}
				if(HouseName.endsWith("-")){
					HouseName = HouseName.substring(0,HouseName.length()-1);
				}
			}
			viewHolder.tv_xianlubaohan_path.setText(HouseName);
			
			// Every bind hides the pressed overlays, so a recycled row never shows a highlight
			// left from its earlier item.
			viewHolder.v_daituan_s.setVisibility(View.INVISIBLE);
			viewHolder.v_kehumingdan_s.setVisibility(View.INVISIBLE);
			viewHolder.v_luxianxiangqing_s.setVisibility(View.INVISIBLE);
			// A final copy is needed so the anonymous touch listeners can reach the holder of this
			// bind.
			final ViewHolder holder = viewHolder;
			viewHolder.v_daituan_n.setOnTouchListener(new View.OnTouchListener() {
				private Rect rect;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Stops the list view from taking over the gesture, so moving inside the
					// button does not scroll or fire the row itself.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					// The bounds are built from the button size at the first touch and then kept;
					// event coordinates are local to the view, so the rect starts at 0,0.
					if(rect == null){
						rect = new Rect(0,0,v.getWidth(),v.getHeight());
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						// The pressed overlay follows the finger: it shows while the touch is
						// inside the button and hides when the finger slides out.
						if(rect.contains((int)event.getX(), (int)event.getY())){
							holder.v_daituan_s.setVisibility(View.VISIBLE);
						}else{
							holder.v_daituan_s.setVisibility(View.INVISIBLE);
						}
						break;
					case MotionEvent.ACTION_UP:
						// The overlay doubles as the check that the finger was lifted inside the
						// button; lifting outside sends nothing.
						if(holder.v_daituan_s.getVisibility() == View.VISIBLE){
							// While a previous row is still sliding out, a new apply is dropped,
							// because the removal uses a position captured before the slide.
							if(isAnim){
								holder.v_daituan_s.setVisibility(View.INVISIBLE);
								break;
							}
							try {
								Integer.parseInt(leadWeekCount);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// The apply request sends the seller id and the route's LineID; the
							// row position goes to the task for removal after success.
							Map<String,String> param = new HashMap<String, String>();
							param.put("sellerid", AgentApp.getSelf().getUserInfo_Xfb().userid);
							param.put("lid", LineID);
							new ShengQingDaiTuan(position,removeView).execute(param);
						}
						holder.v_daituan_s.setVisibility(View.INVISIBLE);
						break;
					}
					return true;
				}
			});// 带团
			viewHolder.v_kehumingdan_n.setOnTouchListener(new View.OnTouchListener() {
				private Rect rect;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if(rect == null){
						rect = new Rect(0,0,v.getWidth(),v.getHeight());
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						if(rect.contains((int)event.getX(), (int)event.getY())){
							holder.v_kehumingdan_s.setVisibility(View.VISIBLE);
						}else{
							holder.v_kehumingdan_s.setVisibility(View.INVISIBLE);
						}
						break;
					case MotionEvent.ACTION_UP:
						if(holder.v_kehumingdan_s.getVisibility() == View.VISIBLE){
							// 客户截止报名前一天起才可查看客户名单
							boolean flag = false;
							// The customer list opens only from 24 hours before the customer
							// deadline; any parse failure, including a null time, leaves flag
							// false and shows the notice.
							try{
								SimpleDateFormat sdf_now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								SimpleDateFormat sdf_compare = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
								// The server time and the deadline use different formats, dashes
								// against slashes, so each needs its own parser.
								Date nowData = sdf_now.parse(requestTime);
								Date endDate = sdf_compare.parse(CustomerEndTime);
								
								Calendar compare = Calendar.getInstance();
								compare.setTime(endDate);
								// For example, a deadline of 18:00 on some day gives a compare
								// point of 18:00 the day before, and a server time at or after it
								// allows the list.
								compare.add(Calendar.HOUR, -24);
								Date compareDate = compare.getTime();
								if(nowData.compareTo(compareDate) >= 0){
									flag = true;
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
							if(!flag){
								Utils.toast(mContext, "客户名单将于客户截止报名前一天公布");
							}else{
								// Values are read again from the list at tap time, not from the
								// finals captured at bind time.
								String ShowLineName = dataBean.get(position).getText("ShowLineName");
								String LeadSignUpCount = dataBean.get(position).getText("LeadSignUpCount");
								String CustomerEndTime = dataBean.get(position).getText("EndTime");
								String HouseName = dataBean.get(position).getText("HouseName");
								String UserNumber = dataBean.get(position).getText("UserNumber");
								String GatherTime = dataBean.get(position).getText("GatherTime");// 集合时间
								String GatherPlace = dataBean.get(position).getText("GatherPlace");// 集合地点
								String CheckInCodeUrl = dataBean.get(position).getText("CheckInCodeUrl");// 二维码
								String LineID = dataBean.get(position).getText("LineID");

								Intent intent = new Intent(mContext, VisitDetailsActivity.class);
								intent.putExtra("ShowLineName", ShowLineName);
								intent.putExtra("LeadSignUpCount", LeadSignUpCount);
								intent.putExtra("CustomerEndTime", CustomerEndTime);
								// The detail screen gets the house names with dashes in place of
								// "$", but without the end trimming used for the row text.
								intent.putExtra("HouseName", HouseName == null ? null : HouseName.replaceAll("\\$", "-"));
								intent.putExtra("UserNumber", UserNumber);
								intent.putExtra("GatherTime", GatherTime);
								intent.putExtra("GatherPlace", GatherPlace);
								intent.putExtra("CheckInCodeUrl", CheckInCodeUrl);
								intent.putExtra("LineID", LineID);
								// The seller phone and id come from the last successful list
								// response, so they are null until one has arrived.
								intent.putExtra("SellerPhone", sellerPhone);
								intent.putExtra("SellerId", sellerId);
								startActivity(intent);
							}
						}
						holder.v_kehumingdan_s.setVisibility(View.INVISIBLE);
						break;
					}
					return true;
				}
			});// 客户名单
			viewHolder.v_luxianxiangqing_n.setOnTouchListener(new View.OnTouchListener() {
				private Rect rect;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if(rect == null){
						rect = new Rect(0,0,v.getWidth(),v.getHeight());
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						if(rect.contains((int)event.getX(), (int)event.getY())){
							holder.v_luxianxiangqing_s.setVisibility(View.VISIBLE);
						}else{
							holder.v_luxianxiangqing_s.setVisibility(View.INVISIBLE);
						}
						break;
					case MotionEvent.ACTION_UP:
						// Opens the route's own wap page, taken from SignUpDetailUrlForWap, in the
						// in-app web screen.
						if(holder.v_luxianxiangqing_s.getVisibility() == View.VISIBLE){
							Intent intent = new Intent(mContext, XfWapActivity.class);
							intent.putExtra("xf_url", dataBean.get(position).getText("SignUpDetailUrlForWap"));
							intent.putExtra("from", "路线详情");
							startActivity(intent);
						}
						holder.v_luxianxiangqing_s.setVisibility(View.INVISIBLE);
						break;
					}
					return true;
				}
			});// 路线详情

			// 默认隐藏的view
			viewHolder.ll_space_bootom.setVisibility(View.GONE);
			// Every optional view is reset to a known state first, because recycled rows keep the
			// visibility set for their earlier item.
			viewHolder.rl_daituan.setVisibility(View.INVISIBLE);
			viewHolder.rl_kehumingdan.setVisibility(View.INVISIBLE);
			viewHolder.rl_luxianxiangqing.setVisibility(View.INVISIBLE);
			viewHolder.iv_yishengqing.setVisibility(View.INVISIBLE);
			viewHolder.iv_weitongguo.setVisibility(View.INVISIBLE);
			viewHolder.ll_baomingkehurenshu.setVisibility(View.VISIBLE);
			viewHolder.ll_daituanguwenrenshu.setVisibility(View.VISIBLE);
			viewHolder.ll_shenqingdaituanguwen.setVisibility(View.VISIBLE);
			viewHolder.ll_guwenshenqingjiezhi.setVisibility(View.VISIBLE);

			// In the route list only the apply button is shown, and the customer and guide counts
			// are hidden.
			if (tuanType == 0) {
				viewHolder.rl_daituan.setVisibility(View.VISIBLE);
				viewHolder.ll_space.setVisibility(View.VISIBLE);
				viewHolder.ll_baomingkehurenshu.setVisibility(View.GONE);
				viewHolder.ll_daituanguwenrenshu.setVisibility(View.GONE);
			} else if (tuanType == 1) {
				// On the message view the first row has no top spacer, so it sits right under the
				// tab header.
				if (position == 0) {
					viewHolder.ll_space.setVisibility(View.GONE);
				} else {
					viewHolder.ll_space.setVisibility(View.VISIBLE);
				}

				if (shenQingType == 0) {
					viewHolder.ll_baomingkehurenshu.setVisibility(View.GONE);
					viewHolder.ll_daituanguwenrenshu.setVisibility(View.GONE);
					// On the applied tab State "1" shows one status icon and "3" shows the other;
					// any other value shows neither.
					if ("1".equals(State)) {
						viewHolder.iv_yishengqing.setVisibility(View.VISIBLE);
					} else if ("3".equals(State)) {
						viewHolder.iv_weitongguo.setVisibility(View.VISIBLE);
					}
				} else if (shenQingType == 1) {
					// On the approved tab the customer-list and route-detail buttons replace the
					// apply counts and deadline.
					viewHolder.rl_kehumingdan.setVisibility(View.VISIBLE);
					viewHolder.rl_luxianxiangqing.setVisibility(View.VISIBLE);
					viewHolder.ll_shenqingdaituanguwen.setVisibility(View.GONE);
					viewHolder.ll_guwenshenqingjiezhi.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		/**
		 * 每页条目的View的持有者
		 */
		 class ViewHolder {
			TextView tv_title;// 线路标题
			TextView tv_shengqingdaituanguwen_count;// 申请带团线路的人数
			TextView tv_jiezhi_time;// 带团线路报名截至时间
			TextView tv_kehu_count;// 客户人数
			TextView tv_daituanguwen_count;// 待团顾问人数
			TextView tv_kehubaomingjiezhi_time;// 客户报名截至时间
			TextView tv_xianlubaohan_path;// 线路包含路径

			LinearLayout ll_shenqingdaituanguwen,ll_guwenshenqingjiezhi;// 申请带团顾问,顾问申请截至

			LinearLayout ll_baomingkehurenshu,ll_daituanguwenrenshu;// 报名客户人数，待团顾问人数,
			LinearLayout ll_kehubaomingjiezhi;// 客户报名截至时间
			LinearLayout ll_xianlubaohan;// 线路包含

			LinearLayout ll_space;// 空白
			LinearLayout ll_space_bootom;// 最底部的空白
			
			RelativeLayout rl_daituan;// 带团
			RelativeLayout rl_kehumingdan;// 客户名单
			RelativeLayout rl_luxianxiangqing;// 路线详情
			
			View v_daituan_n,v_kehumingdan_n,v_luxianxiangqing_n;//带团，客户名单，路线详情Nomal
			View v_daituan_s,v_kehumingdan_s,v_luxianxiangqing_s;//带团，客户名单，路线详情Selected
			

			ImageView iv_yishengqing,iv_weitongguo;
		}
	}

	/**
	 * 申请带团的异步任务
	 */
	class ShengQingDaiTuan extends AsyncTask<Map<String, String>, Void, XmlBean> {
		/**
		 * Index in listXmlBean of the row to remove once the server accepts the application.
		 */
		private int position;
		private View removeView;

		/**
		 * @param position  带团线路所在的位置
		 */
		public ShengQingDaiTuan(int position,View view) {
			super();
			this.position = position;
			removeView = view;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored in the shared dialog field; dismissing it for any reason
			// cancels this task.
			dialog = Utils.showProcessDialog(mContext, "正在申请带团，请稍后...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected XmlBean doInBackground(Map<String, String>... params) {
			// Posts to 512.aspx on the background thread; a null bean is handled as a network
			// error in onPostExecute.
			XmlBean bean = HttpApi.getXmlBean("512.aspx", params[0], null);
			return bean;
		}

		@Override
		protected void onPostExecute(XmlBean bean) {
			super.onPostExecute(bean);
			try {
				dialog.dismiss();
				// When the task is not cancelled and Result is "100", the row slides left by its
				// own width over 400 ms. The server's Message is shown on any non-null reply.
				if (!isCancelled()) {
					if (bean != null) {
						String Result = bean.getText("Result");
						if ("100".equals(Result)) {
							TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -removeView.getWidth(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
							translate.setDuration(400);
							translate.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								@Override
								public void onAnimationEnd(Animation animation) {
									// The item is removed only when the slide ends; if the list is
									// then empty, the no-data text shows and the footer is
									// removed.
									listXmlBean.remove(position);
									lhAdapter.notifyDataSetChanged();
									isAnim = false;
									if (listXmlBean.size() == 0) {
										setNoDataInfo();
										lv_main.removeFooterView(moreView);
									}
								}
							});
							// Set before the animation starts so the apply button of any row
							// ignores taps until onAnimationEnd clears it.
							isAnim = true;
							removeView.startAnimation(translate);
						}
						Utils.toast(mContext, bean.getText("Message"));
					} else {
						Utils.toast(mContext, "网络异常，请稍后重试！");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class LookHouseTask extends AsyncTask<Map<String, String>, Void, XmlBean> {
		/**
		 * True only for loads started from the applied and approved buttons; it lets a cancelled
		 * dialog undo the tab switch.
		 */
		private boolean isBarRequest = false;
		/**
		 * Read in doInBackground after the request, so stopping a task that is still running turns
		 * its result into the cancel marker.
		 */
		private boolean isStop = false;// 为true时表示该请求已被停止
		
		public LookHouseTask(boolean isBarReQuest) {
			this.isBarRequest = isBarReQuest;
		}
		
		/**
		 * Sets the flag only; it does not interrupt the request.
		 */
		public void stop() {
			isStop = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_nodata.setVisibility(View.INVISIBLE);
			ll_reload.setVisibility(View.INVISIBLE);
			moreView.setVisibility(View.INVISIBLE);
			// The route list is hidden during its load. On the message view the list stays
			// visible, and page 1 first moves the current rows into the snapshot and empties the
			// list.
			if (tuanType == 0) {
				lv_main.setVisibility(View.INVISIBLE);
			} else {
				lv_main.setVisibility(View.VISIBLE);
				if (currentPage == 1) {
					listXmlBeanTemp.clear();
					for (XmlBean bean : listXmlBean) {
						listXmlBeanTemp.add(bean);
					}
					listXmlBean.clear();
					lhAdapter.notifyDataSetChanged();
				}
			}

			// 如果是下拉刷新或者是在翻页请求数据时，都不显示progressdialog
			if (!isPullRefresh && currentPage == 1) {
				// The blocking dialog appears only for a first-page load that is not a
				// pull-to-refresh; paging and pull loads show none.
				dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling, for example with back, undoes the tab change. Going from
						// applied (0) to approved gives shenQingType 1, and the cancel gives
						// (1+1)%2 = 0, type 1 and bar index 0 again.
						if(isBarRequest){
							//表明进度条已经滑动，我们回滑
							shenQingType = (shenQingType +1)%2;
							type = shenQingType + 1;
							bsv.setCurIndex(shenQingType);
							if(shenQingType == 0){
								btn_yishenqing.setTextColor(0xff333333);
								btn_yitongguo.setTextColor(0xff666666);
							}else if(shenQingType == 1){
								btn_yitongguo.setTextColor(0xff333333);
								btn_yishenqing.setTextColor(0xff666666);
							}
							

							lv_main.setVisibility(View.VISIBLE);
							// If the list was emptied for this load, the message view puts back
							// the snapshot rows, or shows the no-data text when there were none.
							if (listXmlBean.size() == 0) {
								if(tuanType == 1){
									if(listXmlBeanTemp.size() == 0){
										setNoDataInfo();
									}else{
										for(XmlBean bean : listXmlBeanTemp){
											listXmlBean.add(bean);
										}
										lhAdapter.notifyDataSetChanged();
										lv_main.setVisibility(View.VISIBLE);
									}
									
								}else{
									setNoDataInfo();
								}
							}
						}
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Any dismissal, user cancel or the dismiss in onPostExecute, stops this
						// task and cancels it.
						stop();
						cancel(true);
					}
				});
			}
		}

		@Override
		protected XmlBean doInBackground(Map<String, String>... param) {
			// Posts to 511.aspx; the extra argument names LineInfo as the element read into a
			// list.
			XmlBean bean = HttpApi.getXmlBean("511.aspx", param[0],new String[]{"LineInfo"});
			// A stopped or cancelled task returns a bean whose msg is "cancel" instead of the real
			// reply, so onPostExecute can skip it.
			if(isStop || isCancelled()){
				bean = new XmlBean("<?xml version='1.0' encoding=\"utf-8\" ?><root><msg>cancel</msg></root>", new String[]{});
			}
			return bean;
		}

		@Override
		protected void onPostExecute(XmlBean bean) {
			super.onPostExecute(bean);
			try {
				// Closes the dialog from the latest load; the shared field holds whichever dialog
				// was shown last.
				dialog.dismiss();
				if (isPullRefresh) {
					lv_main.onRefreshComplete();
				}

				if (bean != null) {
					try {
						String str = bean.getText("msg");
						// A cancel marker clears the paging and pull flags and returns, leaving
						// the list and counters as they were.
						if("cancel".equals(str)){
							cancel(true);
							isDivide = false;
							isPullRefresh = false;
							return;
						}
					} catch (Exception e) {
						
					}
					
					lv_main.setVisibility(View.VISIBLE);
					String Result = bean.getText("Result");
					if ("100".equals(Result)) {
						moreView.setVisibility(View.VISIBLE);
						// The "more" footer is added once, on the first page, and only if the list
						// has no footer yet.
						if (currentPage == 1 && lv_main.getFooterViewsCount() == 0) {
							lv_main.addFooterView(moreView);
							// Before KitKat a footer added after setAdapter does not show, so the
							// same adapter is set again to take it in.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								lv_main.setAdapter((ListAdapter) lv_main.getAdapter());
							}
						}
						
						
						int from;
						int to;
						try {
							// Each counter animates from its current number, or from 0 when it
							// shows "--", to the new value over 500, 600 and 700 ms.
							if("--".equals(tv_zhuanhualv.getText().toString())){
								from = 0;
							}else{
								from = Integer.parseInt(tv_zhuanhualv.getText().toString());
							}
							// The rate loses its percent sign and is rounded; for example "12.6%"
							// gives 12.6 and then 13.
							to = Math.round(Float.parseFloat(bean.getText("ConversionRate").replaceAll("%", "")));
							tv_zhuanhualv.showAnimNumber(from, to, 500, 0);
							
							if("--".equals(tv_cishu.getText().toString())){
								from = 0;
							}else{
								from = Integer.parseInt(tv_cishu.getText().toString());
							}
							to = Integer.parseInt(bean.getText("LeadLineCount"));
							tv_cishu.showAnimNumber(from, to, 600, 0);
							
							if("--".equals(tv_renshu.getText().toString())){
								from = 0;
							}else{
								from = Integer.parseInt(tv_renshu.getText().toString());
							}
							to = Integer.parseInt(bean.getText("LeadUserCount"));
							tv_renshu.showAnimNumber(from, to, 700, 0);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							tv_zhuanhualv.setText(bean.getText("ConversionRate").replaceAll("%", ""));
							tv_cishu.setText(bean.getText("LeadLineCount"));
							tv_renshu.setText(bean.getText("LeadUserCount"));
						}
						
						// These values are kept for the row buttons: the seller fields for the
						// customer-list screen and the request time for its 24-hour check.
						sellerId = bean.getText("SellerId");
						sellerPhone = bean.getText("SellerPhone");
						leadWeekCount = bean.getText("LeadWeekCount");
						requestTime = bean.getText("RequestTime");
						
						List<XmlBean> pageXmlList = new ArrayList<XmlBean>();
						try {
							// A missing LineList or LineInfo leaves the page list empty, and that
							// is handled below as no data.
							pageXmlList = bean.getMap("LineList").getList("LineInfo");
						} catch (Exception e) {
							e.printStackTrace();
						}

						// An empty first page clears the list and shows the no-data text; an empty
						// later page only adds nothing.
						if (pageXmlList.size() == 0 && currentPage == 1) {
							setNoDataInfo();
							listXmlBean.clear();
							lhAdapter.notifyDataSetChanged();
							moreView.setVisibility(View.INVISIBLE);
						} else {
							// Page 1 replaces the rows and later pages append, so the data grows
							// one page per scroll trigger.
							if (currentPage == 1) {
								listXmlBean.clear();
							}
							
							listXmlBean.addAll(pageXmlList);
							lhAdapter.notifyDataSetChanged(listXmlBean);
							// A page shorter than pageSize ends paging. On the first page the
							// footer is removed as well, because nothing more can load.
							if (pageXmlList.size() < pageSize) {
								isNoMore = true;
								tv_more_text.setText("没有更多了");
								if (currentPage == 1) {
									lv_main.removeFooterView(moreView);
								}
							} else {
								tv_more_text.setText("上划加载更多");
							}
							// A fresh first page scrolls back to the top, so the header with the
							// statistics is shown.
							if (currentPage == 1) {
								lv_main.setSelection(0);
							}
							isPaging = false;
							isDivide = false;
							isPullRefresh = false;
							lv_main.setVisibility(View.VISIBLE);
						}
					} else {
						// A reply with any Result other than "100" shows the server message on
						// page 1; on a later page it only marks the end of the data.
						if (currentPage == 1) {
							Utils.toast(mContext, bean.getText("Message"));
							setNoDataInfo();
						} else {
							isNoMore = true;
							tv_more_text.setText("没有更多了");
						}
					}
				} else {
					// A null reply on page 1 shows the reload button; on a later page it steps
					// currentPage back, so the next scroll asks for the same page again.
					if (currentPage == 1) {
						Utils.toast(mContext, "网络异常，请稍后重试！");
						ll_reload.setVisibility(View.VISIBLE);
					} else {
						currentPage--;
						tv_more_text.setText("加载失败, 上划重新加载");
						isPaging = false;
						isDivide = false;
						isPullRefresh = false;
					}
				}
			} catch (Exception e) {
				// Any error while handling the reply is printed; on page 1 the no-data text is
				// shown so the screen is not left blank.
				e.printStackTrace();
				if (currentPage == 1) {
					setNoDataInfo();
				}
			}
		}
	}
}
