/*
 * Loads one delegated listing by the delegate id passed in the intent and shows its fields and
 * four photo grids. For some purpose values it also shows a sliding-up panel that lists
 * recommended potential customers. Control runs from onCreate to QiangFangYuanDetailAsyncTask,
 * whose success path stores the detail in qiangFangYuanDetail and calls setDetails; that in turn
 * may start QianKeAsyncTask to fill the shared listQianKes and size the panel. Recommending a
 * listing to a customer chains showQianKeTuiJianDialog, both sendMessage overloads, AsycnForSend
 * and TuiJianFangYuanAsyncTask, passing the static Chat c and the message field along. The single
 * dialog field is shared by every task: each task's onPreExecute replaces it, and a later step
 * dismisses it.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.chatManager.tools.Chat;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.agentcloud.database.CustomerRecommendDbManager;
import com.solvivo.agentcloud.entity.QiangFangYuanDetail;
import com.solvivo.agentcloud.entity.QiangFangYuanQianKe;
import com.solvivo.agentcloud.entity.QiangFangYuanTuiJian;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RecommendCustomer;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.SlidingUpPanelLayout;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.calderel.zxchat.comment.manage.ChatManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/***
 * 
 * 抢房源详情
 * 
 * */
public class QiangFangYuanDetailActivity extends BaseActivity {
	private RelativeLayout rl_pro_name;
	private TextView tv_pro_name;
	private LinearLayout ll_wuye;
	private TextView tv_wuye;
	private LinearLayout ll_shangquan;
	private TextView tv_shangquan;
	private LinearLayout ll_huxing;
	private TextView tv_huxing;
	private LinearLayout ll_louceng;
	private TextView tv_louceng;
	private LinearLayout ll_chaoxiang;
	private TextView tv_chaoxiang;
	private LinearLayout ll_price;
	private TextView tv_price;
	private LinearLayout ll_area;
	private TextView tv_area;
	private LinearLayout ll_yezhu_name;
	private TextView tv_yezhu_name;
	private LinearLayout ll_fabu_time;
	private TextView tv_fabu_time;
	private RelativeLayout rl_yezhu_phone;
	private TextView tv_yezhu_phone;
	private RelativeLayout rl_my_dianping;
	private TextView tv_zhankai_or_shouqi, tv_dianping_title, tv_dianping_neirong, tv_loupan_xinxi;
	private Button btn_yezhu_phone, btn_wanshan, btn_daikan;
	private SlidingUpPanelLayout sliding_layout;
	private View line_pro_name, line_wuye, line_shangquan, line_huxing, line_louceng, line_chaoxiang, line_price, line_area, line_yezhu_name, line_fabu_time, line_yezhu_phone, line_my_dianping, line_qianke;
	private ImageButton ib_zhankai_or_shouqi, ib_loupan_zhankai_or_shouqi;
	private LinearLayout ll_picture_title, ll_picture_shinei, ll_picture_huxing, ll_picture_xiaoqu;
	private MyGridView mgv_picture_titile, mgv_picture_shinei, mgv_picture_huxing, mgv_picture_xiaoqu;
	private View line_picture_title, line_picture_shinei, line_picture_huxing, line_picture_xiaoqu;
	private LinearLayout ll_error_fangyuandetail;
	private LinearLayout ll_qianke_all;
	private RelativeLayout rl_qianke_number;
	private ImageView iv_qianke, iv_yinying;
	private TextView tv_qianke_number, tv_qianke_guizhe, tv_qianke_guizhe1, tv_qianke_guizhe2, tv_qianke_guizhe3, tv_qianke_none; // 推荐的潜客数量
	private ListView lv_qianke;

	/**
	 * Filled by setDetails from comma-separated fields and read by the image click handler to
	 * compute offsets into the combined viewer list. If the matching field is empty on a reload,
	 * an array keeps its earlier contents.
	 */
	private String[] titleUrls; // 室外图
	private String[] shineiUrls; // 室内图
	private String[] huxingUrls; // 户型图
	private String[] xiaoquUrls; // 小区图
	/**
	 * height accumulates the panel height during layout callbacks. height1 holds half the height
	 * of a header child and is subtracted from it in setHeight.
	 */
	int height = 0;
	int height1 = 0;
	/**
	 * Progress dialog shared by all async tasks; each onPreExecute overwrites the reference, so
	 * only the most recently shown one can be dismissed through it. onDestroy dismisses it so the
	 * window is not left attached to a finished activity.
	 */
	private Dialog dialog;
	private QianKeAdapter adapter;
	/**
	 * This is the same list instance that QianKeAdapter holds, so clearing and refilling it here
	 * changes what the list view shows once notifyDataSetChanged is called.
	 */
	private ArrayList<QiangFangYuanQianKe> listQianKes;
	/**
	 * Stays null until the first detail request returns result "1"; click handlers, dialogs and
	 * the image adapter all read it afterwards.
	 */
	private QiangFangYuanDetail qiangFangYuanDetail;
	private String delegateid;
	private int count;
	/**
	 * Toggled between "shouqi" and "zhankai" by the basic-info toggle in onClick; setDetails
	 * resets it to "shouqi" (when a project name is present) to match the collapsed rows it
	 * applies.
	 */
	private String isZhankaiOrShouQi = "shouqi"; // 房源信息展开按钮标识
	/**
	 * Filled once in onCreate from the default display and read by setWidth_px to size grid
	 * images.
	 */
	private DisplayMetrics metrics;
	private ChatDbManager chatDbManager;
	/**
	 * The chat being sent for a recommendation. It is built in sendMessage and read by
	 * AsycnForSend after its wait, and it is set back to null on both outcomes. Only falg equal to
	 * "1" counts as success; within this class falg is only ever written as "0".
	 */
	public static Chat c;
	/**
	 * Recommendation text built by showQianKeTuiJianDialog. TuiJianFangYuanAsyncTask sends it
	 * later as "Massage", so opening a second dialog before that task runs replaces the text.
	 */
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.qiangfangyuan_detail);
		setTitle("房源详情");

		// The database manager is needed later by AsycnForSend to read chat history for the
		// recipient.
		if (chatDbManager == null) {
			chatDbManager = new ChatDbManager(mContext);
		}
		// Screen metrics must be captured before any grid image is bound, because setWidth_px
		// derives the cell size from widthPixels.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Order matters: initview resolves every view that the following calls use
		// (sliding_layout, buttons), and initData creates the adapter before any load can fill it.
		initview();
		initData();
		sliding_layout.setAnchorPoint(0.3F);
		registerListener();

		// 统计
		Analytics.showPageView("置业通-" + UtilsLog.version + "-A-详情-抢房源-房源详情页");
		Analytics.showPageView("置业通-" + UtilsLog.version + "-A-列表-抢房源-潜客列表页");

		// Starts the first detail load. The same task is restarted by the retry view and by a
		// result code of 100.
		new QiangFangYuanDetailAsyncTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here avoids leaving a progress dialog attached to a destroyed activity
		// window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initview() {
		ll_error_fangyuandetail = (LinearLayout) findViewById(R.id.ll_error_fangyuandetail);
		sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		rl_pro_name = (RelativeLayout) findViewById(R.id.rl_pro_name);
		ll_wuye = (LinearLayout) findViewById(R.id.ll_wuye);
		ll_shangquan = (LinearLayout) findViewById(R.id.ll_shangquan);
		ll_huxing = (LinearLayout) findViewById(R.id.ll_huxing);
		ll_louceng = (LinearLayout) findViewById(R.id.ll_louceng);
		ll_chaoxiang = (LinearLayout) findViewById(R.id.ll_chaoxiang);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		ll_yezhu_name = (LinearLayout) findViewById(R.id.ll_yezhu_name);
		ll_fabu_time = (LinearLayout) findViewById(R.id.ll_fabu_time);
		ll_picture_title = (LinearLayout) findViewById(R.id.ll_picture_title);
		ll_picture_shinei = (LinearLayout) findViewById(R.id.ll_picture_shinei);
		ll_picture_huxing = (LinearLayout) findViewById(R.id.ll_picture_huxing);
		ll_picture_xiaoqu = (LinearLayout) findViewById(R.id.ll_picture_xiaoqu);
		rl_yezhu_phone = (RelativeLayout) findViewById(R.id.rl_yezhu_phone);
		rl_my_dianping = (RelativeLayout) findViewById(R.id.rl_my_dianping);
		tv_pro_name = (TextView) findViewById(R.id.tv_pro_name);
		tv_loupan_xinxi = (TextView) findViewById(R.id.tv_loupan_xinxi);
		tv_wuye = (TextView) findViewById(R.id.tv_wuye);
		tv_shangquan = (TextView) findViewById(R.id.tv_shangquan);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		tv_louceng = (TextView) findViewById(R.id.tv_louceng);
		tv_chaoxiang = (TextView) findViewById(R.id.tv_chaoxiang);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_yezhu_name = (TextView) findViewById(R.id.tv_yezhu_name);
		tv_fabu_time = (TextView) findViewById(R.id.tv_fabu_time);
		tv_yezhu_phone = (TextView) findViewById(R.id.tv_yezhu_phone);
		tv_zhankai_or_shouqi = (TextView) findViewById(R.id.tv_zhankai_or_shouqi);
		tv_dianping_title = (TextView) findViewById(R.id.tv_dianping_title);
		tv_dianping_neirong = (TextView) findViewById(R.id.tv_dianping_neirong);
		line_pro_name = findViewById(R.id.line_pro_name);
		line_wuye = findViewById(R.id.line_wuye);
		line_shangquan = findViewById(R.id.line_shangquan);
		line_huxing = findViewById(R.id.line_huxing);
		line_louceng = findViewById(R.id.line_louceng);
		line_chaoxiang = findViewById(R.id.line_chaoxiang);
		line_price = findViewById(R.id.line_price);
		line_area = findViewById(R.id.line_area);
		line_yezhu_name = findViewById(R.id.line_yezhu_name);
		line_fabu_time = findViewById(R.id.line_fabu_time);
		line_yezhu_phone = findViewById(R.id.line_yezhu_phone);
		line_my_dianping = findViewById(R.id.line_my_dianping);
		line_picture_title = findViewById(R.id.line_picture_title);
		line_picture_shinei = findViewById(R.id.line_picture_shinei);
		line_picture_huxing = findViewById(R.id.line_picture_huxing);
		line_picture_xiaoqu = findViewById(R.id.line_picture_xiaoqu);
		btn_yezhu_phone = (Button) findViewById(R.id.btn_yezhu_phone);
		btn_wanshan = (Button) findViewById(R.id.btn_wanshan);
		btn_daikan = (Button) findViewById(R.id.btn_daikan);
		ib_zhankai_or_shouqi = (ImageButton) findViewById(R.id.ib_zhankai_or_shouqi);
		ib_loupan_zhankai_or_shouqi = (ImageButton) findViewById(R.id.ib_loupan_zhankai_or_shouqi);
		mgv_picture_titile = (MyGridView) findViewById(R.id.mgv_picture_titile);
		mgv_picture_shinei = (MyGridView) findViewById(R.id.mgv_picture_shinei);
		mgv_picture_huxing = (MyGridView) findViewById(R.id.mgv_picture_huxing);
		mgv_picture_xiaoqu = (MyGridView) findViewById(R.id.mgv_picture_xiaoqu);
		ll_qianke_all = (LinearLayout) findViewById(R.id.ll_qianke_all);
		rl_qianke_number = (RelativeLayout) findViewById(R.id.rl_qianke_number);
		iv_yinying = (ImageView) findViewById(R.id.iv_yinying);
		// setAlpha takes 0 to 255, so 150 makes the shadow background about 59% opaque.
		// onPanelAnchored applies the same value again.
		iv_yinying.getBackground().setAlpha(150);
		iv_qianke = (ImageView) findViewById(R.id.iv_qianke);
		tv_qianke_number = (TextView) findViewById(R.id.tv_qianke_number);
		tv_qianke_none = (TextView) findViewById(R.id.tv_qianke_none);
		tv_qianke_guizhe = (TextView) findViewById(R.id.tv_qianke_guizhe);
		tv_qianke_guizhe1 = (TextView) findViewById(R.id.tv_qianke_guizhe1);
		tv_qianke_guizhe2 = (TextView) findViewById(R.id.tv_qianke_guizhe2);
		tv_qianke_guizhe3 = (TextView) findViewById(R.id.tv_qianke_guizhe3);
		line_qianke = findViewById(R.id.line_qianke);
		lv_qianke = (ListView) findViewById(R.id.lv_qianke);
	}

	private void initData() {
		// Read as a serializable extra under the key "delegateandagentid". If the extra is absent,
		// delegateid is null and is sent that way in every request map.
		delegateid = (String) getIntent().getSerializableExtra("delegateandagentid");
		// 潜客
		listQianKes = new ArrayList<QiangFangYuanQianKe>();
		// The adapter keeps a reference to listQianKes instead of a copy, so QianKeAsyncTask only
		// has to refill the list.
		adapter = new QianKeAdapter(mContext, listQianKes);

	}

	private void registerListener() {
		// The activity itself handles these clicks through onClick below. The ids are dispatched
		// in its switch.
		btn_yezhu_phone.setOnClickListener(this);
		tv_zhankai_or_shouqi.setOnClickListener(this);
		ib_zhankai_or_shouqi.setOnClickListener(this);
		tv_loupan_xinxi.setOnClickListener(this);
		ib_loupan_zhankai_or_shouqi.setOnClickListener(this);
		btn_wanshan.setOnClickListener(this);
		btn_daikan.setOnClickListener(this);
		sliding_layout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {

			}

			@Override
			public void onPanelExpanded(View panel) {

			}

			@Override
			public void onPanelCollapsed(View panel) {
				// Collapsed and anchored states swap the arrow drawable so it points in the
				// direction the panel can move next.
				iv_qianke.setBackgroundDrawable(getResources().getDrawable(R.drawable.qianke_up));
			}

			@Override
			public void onPanelAnchored(View panel) {
				iv_qianke.setBackgroundDrawable(getResources().getDrawable(R.drawable.qianke_down));
				// Reapplies the shadow alpha each time the panel settles at the anchor point set
				// in onCreate.
				iv_yinying.getBackground().setAlpha(150);
			}
		});
		ll_error_fangyuandetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle its own ids first; ids it does not know fall through to this
		// switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error_fangyuandetail:
			// The error view doubles as a retry button: hiding it and restarting the detail task
			// reloads the whole page.
			ll_error_fangyuandetail.setVisibility(View.GONE);
			new QiangFangYuanDetailAsyncTask().execute();
			break;
		case R.id.tv_loupan_xinxi:
		case R.id.ib_loupan_zhankai_or_shouqi:
			// The text label and the image button share one toggle. The state lives in
			// isZhankaiOrShouQi, not in the view.
			if ("shouqi".equals(isZhankaiOrShouQi)) {
				ib_loupan_zhankai_or_shouqi.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_dianping_zhankai));
				isZhankaiOrShouQi = "zhankai";
				setJiBenLouPanVisibility();
			} else {
				ib_loupan_zhankai_or_shouqi.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_dianping_shouqi));
				isZhankaiOrShouQi = "shouqi";
				setJiBenLouPanGone();
			}
			break;
		case R.id.tv_zhankai_or_shouqi:
		case R.id.ib_zhankai_or_shouqi:
			// The review toggle keys off the label text itself: "收起" means it is open and the tap
			// closes it; any other text opens it and fills title and content from
			// qiangFangYuanDetail.
			if ("收起".equals(tv_zhankai_or_shouqi.getText().toString())) {
				tv_zhankai_or_shouqi.setText("展开");
				ib_zhankai_or_shouqi.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_dianping_shouqi));
				tv_dianping_title.setVisibility(View.GONE);
				tv_dianping_neirong.setVisibility(View.GONE);
			} else {
				tv_zhankai_or_shouqi.setText("收起");
				ib_zhankai_or_shouqi.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_dianping_zhankai));
				if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.assesstitle)) {
					tv_dianping_title.setText("[点评标题]" + qiangFangYuanDetail.assesstitle);
					tv_dianping_title.setVisibility(View.VISIBLE);
				} else {
					tv_dianping_title.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.assesscontent)) {
					tv_dianping_neirong.setText(qiangFangYuanDetail.assesscontent);
					tv_dianping_neirong.setVisibility(View.VISIBLE);
				} else {
					tv_dianping_neirong.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.btn_yezhu_phone:
			// The number shown on screen is used as is, trimmed; it came from callnumber or,
			// failing that, telephone in setDetails.
			showPhoneDialog(tv_yezhu_phone.getText().toString().trim());
			break;
		case R.id.btn_wanshan:
			// 统计
			Analytics.trackEvent("置业通-" + UtilsLog.version + "-A-列表-抢房源-房源详情页", "点击", "点评房源");

			// The whole detail object goes to the edit screen, which is started with request code
			// 100. onActivityResult reloads when it returns result code 100.
			Intent intent = new Intent(mContext, CompleteRoomInfoActivity.class);
			intent.putExtra("qiangFangYuanDetail", qiangFangYuanDetail);
			intent.putExtra("delegateid", delegateid);
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_daikan:
			// 统计
			Analytics.trackEvent("置业通-" + UtilsLog.version + "-A-列表-抢房源-房源详情页", "点击", "添加带看");

			// The add-visit screen only needs the delegate id; nothing is read back from it.
			Intent intent2 = new Intent(mContext, AddClientActivity.class);
			intent2.putExtra("delegateid", delegateid);
			startActivity(intent2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so a result code of 100 from any started
		// activity triggers a reload of the detail.
		switch (resultCode) {
		case 100:
			// 重新加载详情
			new QiangFangYuanDetailAsyncTask().execute();
			break;

		default:
			break;
		}
	}

	// 设置高度
	private void setHeight() {
		// Tapping the customer-count row toggles the panel through TextClick. Each call replaces
		// the previous listener because setOnClickListener keeps only one. Both layout listeners
		// below remove themselves on first run, so each measures once per call. When both views
		// are attached they share the window's observer, and listeners run in the order added, so
		// height1 is set before the second listener uses it. Example: child 2 is 60 px tall and
		// the first list row is 120 px; height1 = 30, and the panel height = 120 - 30 = 90.
		rl_qianke_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sliding_layout.TextClick();
			}
		});
		height = 0;
		ViewTreeObserver vto = ll_qianke_all.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ll_qianke_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				for (int i = 0; i < ll_qianke_all.getChildCount(); i++) {
					View view = ll_qianke_all.getChildAt(i);
					// For children 0 and 2, the later index overwrites the earlier one, so height1
					// ends up as half of child 2's height when that child exists.
					if (i == 0 || i == 2) {
						height1 = (int) (view.getHeight() * 0.5);
					}
					if (view instanceof ListView) {
						for (int z = 0; z < ((ViewGroup) view).getChildCount(); z++) {
						}
					}
				}
			}
		});
		ViewTreeObserver vto1 = lv_qianke.getViewTreeObserver();
		vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				lv_qianke.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (lv_qianke.getChildAt(0) != null) {
					height += (int) lv_qianke.getChildAt(0).getHeight();
				}
				// height was reset to 0 above, so this yields one list row minus height1. If the
				// list has no laid-out row yet, the result is -height1.
				height -= height1;
				sliding_layout.setPanelHeight(height);
			}
		});
	}

	// 无数据情况下设置高度
	private void setHeightWithoutData() {
		// Used when no customers were returned. It sums the heights of children 0, 2 and 4 through
		// 8 of the panel, skipping indexes past the child count, and scales by 1.4. Example: seven
		// counted children of 50 px each give 350, and the panel height becomes 490.
		height = 0;
		ViewTreeObserver vto = ll_qianke_all.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ll_qianke_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				for (int i = 0; i < ll_qianke_all.getChildCount(); i++) {
					View view = ll_qianke_all.getChildAt(i);
					if (i == 0 || i == 2 || i == 4 || i == 5 || i == 6 || i == 7 || i == 8) {
						height += view.getHeight();
					}
				}
				height = (int) (height * 1.4);
				sliding_layout.setPanelHeight(height);
			}
		});
	}

	// 显示潜客列表
	public class QianKeAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Holds the activity's listQianKes passed in by initData, so getCount follows that list as
		 * it is cleared and refilled.
		 */
		private ArrayList<QiangFangYuanQianKe> listQianKes;

		public QianKeAdapter(Context context, ArrayList<QiangFangYuanQianKe> listQianKes) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.listQianKes = listQianKes;
		}

		@Override
		public int getCount() {
			return listQianKes.size();
		}

		@Override
		public Object getItem(int position) {
			return listQianKes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Standard holder recycling: a row is inflated and its views are looked up once, and
			// later binds reuse the holder stored in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.qiangfangyuan_detail_qianke_item, null);
				holder.tv_ershoufang = (TextView) convertView.findViewById(R.id.tv_ershoufang);
				holder.tv_ganxingqu_content = (TextView) convertView.findViewById(R.id.tv_ganxingqu_content);
				holder.tv_denglu_cishu = (TextView) convertView.findViewById(R.id.tv_denglu_cishu);
				holder.tv_xiangsi_number = (TextView) convertView.findViewById(R.id.tv_xiangsi_number);
				holder.iv_xing = (ImageView) convertView.findViewById(R.id.iv_xing);
				holder.btn_tuijian_fangyuan = (Button) convertView.findViewById(R.id.btn_tuijian_fangyuan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			QiangFangYuanQianKe qianKe = listQianKes.get(position);
			holder.tv_ershoufang.setText(qianKe.tempname);
			holder.tv_ganxingqu_content.setText(qianKe.interested);
			// visitcount is expected to be numeric text. An empty or non-numeric value is shown
			// as is. Counts above 3 are shown as "3次以上".
			int visits = 0;
			try {
				visits = Integer.valueOf(qianKe.visitcount.trim());
			} catch (NumberFormatException e) {
			}
			if (visits > 3) {
				holder.tv_denglu_cishu.setText("3次以上");
			} else {
				holder.tv_denglu_cishu.setText(qianKe.visitcount + "次");
			}
			holder.tv_xiangsi_number.setText(qianKe.wapcount + "个");

			// 喜爱程度
			if ("5".equals(qianKe.rank)) {
				holder.iv_xing.setBackgroundDrawable(getResources().getDrawable(R.drawable.qk_5));
			} else if ("4".equals(qianKe.rank)) {
				holder.iv_xing.setBackgroundDrawable(getResources().getDrawable(R.drawable.qk_4));
			} else if ("3".equals(qianKe.rank)) {
				holder.iv_xing.setBackgroundDrawable(getResources().getDrawable(R.drawable.qk_3));
			} else if ("1".equals(qianKe.rank)) {
				holder.iv_xing.setBackgroundDrawable(getResources().getDrawable(R.drawable.qk_2));
			} else {
				holder.iv_xing.setBackgroundDrawable(getResources().getDrawable(R.drawable.qk_1));
			}

			// The listener is cleared explicitly because a recycled row can still carry the click
			// handler of a customer bound earlier. Customers with isrec "是" keep the disabled look
			// and cannot be tapped.
			if ("是".equals(qianKe.isrec)) {
				holder.btn_tuijian_fangyuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tuijianfangyuan_down));
				holder.btn_tuijian_fangyuan.setOnClickListener(null);
			} else {
				holder.btn_tuijian_fangyuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_wanshan_fangyuan_xinxi));
				// Binding the listener on every getView ties the tap to the customer currently
				// shown in this recycled row.
				handleQianKe(holder.btn_tuijian_fangyuan, qianKe);
			}

			return convertView;
		}

	}

	public class ViewHolder {
		TextView tv_ershoufang;// 二手房的潜客名字
		TextView tv_ganxingqu_content;// 感兴趣的房源
		TextView tv_denglu_cishu; // 登录次数
		TextView tv_xiangsi_number; // 相似数量
		ImageView iv_xing; // 星
		Button btn_tuijian_fangyuan;
	}

	// 推荐房源按钮的点击处理
	private void handleQianKe(final Button button, final QiangFangYuanQianKe qianKe) {
		// The click closes over both the button and the customer, so the later tasks can mark this
		// exact customer as recommended and restyle the same button.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 统计
				Analytics.trackEvent("置业通-" + UtilsLog.version + "-A-列表-抢房源-推荐已抢房源", "点击", "推荐房源");
				showQianKeTuiJianDialog(qianKe, button);
			}
		});
	}

	private void showQianKeTuiJianDialog(final QiangFangYuanQianKe qianKe2, final Button button) {
		// Builds a short listing summary from project name, price, room count (text before "室"
		// plus "居") and area plus "平", skipping empty parts. Example: projname "A", price "300万",
		// housetype "3室2厅", area "90" give "A300万3居90平".
		String string = "";
		if (qiangFangYuanDetail.projname != null && qiangFangYuanDetail.projname != "") {
			string += qiangFangYuanDetail.projname;
		}
		if (qiangFangYuanDetail.price != null && qiangFangYuanDetail.price != "") {
			string += qiangFangYuanDetail.price;
		}
		if (qiangFangYuanDetail.housetype != null && qiangFangYuanDetail.housetype != "" && qiangFangYuanDetail.housetype.contains("室")) {
			string += qiangFangYuanDetail.housetype.split("室")[0] + "居";
		}
		if (qiangFangYuanDetail.area != null && qiangFangYuanDetail.area != "") {
			string += qiangFangYuanDetail.area + "平";
		}
		// Stored in the field, not a local, because TuiJianFangYuanAsyncTask reads it later as the
		// recommendation content.
		message = "安居网智能推荐：有套" + string + "的房源可能符合您的要求，问问" + mApp.getUserInfo().companyname + mApp.getUserInfo().agentname + "了解更多。";

		new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Pressing back while this dialog is open closes both the dialog and the whole
				// detail screen.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					finish();
					return true;
				}
				return false;
			}
		}).setTitle("").setMessage(message).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}

		}).setNegativeButton("发送", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// 统计
				Analytics.trackEvent("置业通-" + UtilsLog.version + "-A-列表-抢房源-推荐已抢房源", "点击", "发送");

				// tempname becomes the chat recipient in sendMessage, so a customer without one is
				// rejected with a failure toast instead of being sent.
				if (StringUtils.isNullOrEmpty(qianKe2.tempname)) {
					Utils.toast(mContext, "推荐房源失败!");
				} else {
					sendMessage(message, null, null, qianKe2, button);
				}
			}
		}).show();
	}

	// 设置基本楼盘信息
	private void setDetails() {
		// Applies the loaded detail to the page. It runs after every successful detail load,
		// including reloads, so each section sets both its visible and its hidden state.
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.projname)) {
			tv_pro_name.setText(qiangFangYuanDetail.projname);
			// The flag goes back to "shouqi" because setJiBenLouPanGone below collapses the
			// basic-info rows.
			isZhankaiOrShouQi="shouqi";
			rl_pro_name.setVisibility(View.VISIBLE);
			line_pro_name.setVisibility(View.VISIBLE);
		} else {
			rl_pro_name.setVisibility(View.GONE);
			line_pro_name.setVisibility(View.GONE);
		}
		// 基本楼盘信息收起按钮默认是收起状态
		setJiBenLouPanGone();
		// 按物业类型决定是否显示潜客列表
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.purpose)) {
			// Only "住宅" shows the customer panel and loads the list. "别墅" hides the panel but
			// keeps the edit button active. Any other or empty purpose hides the panel and removes
			// the edit button's listener, and registerListener is not called again, so the button
			// stays inert for the rest of this activity's life.
			if ("住宅".equals(qiangFangYuanDetail.purpose)) {
				ll_qianke_all.setVisibility(View.VISIBLE);
				new QianKeAsyncTask().execute();
				btn_wanshan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_wanshan_fangyuan_xinxi));
			} else if ("别墅".equals(qiangFangYuanDetail.purpose)) {
				ll_qianke_all.setVisibility(View.GONE);
				btn_wanshan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_wanshan_fangyuan_xinxi));
			} else {
				ll_qianke_all.setVisibility(View.GONE);
				btn_wanshan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tuijianfangyuan_down));
				btn_wanshan.setOnClickListener(null);
			}
		} else {
			ll_qianke_all.setVisibility(View.GONE);
			btn_wanshan.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tuijianfangyuan_down));
			btn_wanshan.setOnClickListener(null);
		}

		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.owonrname)) {
			// The optional "sex" extra from the intent is appended directly after the owner name.
			if (!StringUtils.isNullOrEmpty((String) getIntent().getSerializableExtra("sex"))) {
				tv_yezhu_name.setText(qiangFangYuanDetail.owonrname + (String) getIntent().getSerializableExtra("sex"));
			} else {
				tv_yezhu_name.setText(qiangFangYuanDetail.owonrname);
			}
			ll_yezhu_name.setVisibility(View.VISIBLE);
			line_yezhu_name.setVisibility(View.VISIBLE);
		} else {
			ll_yezhu_name.setVisibility(View.GONE);
			line_yezhu_name.setVisibility(View.GONE);
		}
		// callnumber wins over telephone; the phone row hides only when both are empty.
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.callnumber)) {
			tv_yezhu_phone.setText(qiangFangYuanDetail.callnumber);
			rl_yezhu_phone.setVisibility(View.VISIBLE);
			line_yezhu_phone.setVisibility(View.VISIBLE);
		} else {
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.telephone)) {
				tv_yezhu_phone.setText(qiangFangYuanDetail.telephone);
				rl_yezhu_phone.setVisibility(View.VISIBLE);
				line_yezhu_phone.setVisibility(View.VISIBLE);
			} else {
				rl_yezhu_phone.setVisibility(View.GONE);
				line_yezhu_phone.setVisibility(View.GONE);
			}
		}

		// split drops trailing empty strings, so a value made only of commas such as ",," yields
		// length 0 and hides the section. "a,,b" yields three entries, including an empty one,
		// which still reach the grid.
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl)) {
			titleUrls = qiangFangYuanDetail.photourl.split(",");
			int pic1_length = titleUrls.length;
			if (pic1_length == 0) {
				ll_picture_title.setVisibility(View.GONE);
				line_picture_title.setVisibility(View.GONE);
			} else {
				ll_picture_title.setVisibility(View.VISIBLE);
				line_picture_title.setVisibility(View.VISIBLE);
				// The codes 100 to 103 tell the image adapter which group a tap came from, so it
				// can compute the index into the combined viewer list.
				initGridViewData(mgv_picture_titile, titleUrls, 100);
			}
		} else {
			ll_picture_title.setVisibility(View.GONE);
			line_picture_title.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs)) {
			shineiUrls = qiangFangYuanDetail.indoorimgs.split(",");
			int pic2_length = shineiUrls.length;
			if (pic2_length == 0) {
				ll_picture_shinei.setVisibility(View.GONE);
				line_picture_shinei.setVisibility(View.GONE);
			} else {
				ll_picture_shinei.setVisibility(View.VISIBLE);
				line_picture_shinei.setVisibility(View.VISIBLE);
				initGridViewData(mgv_picture_shinei, shineiUrls, 101);
			}
		} else {
			ll_picture_shinei.setVisibility(View.GONE);
			line_picture_shinei.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.stuctureimgs)) {
			huxingUrls = qiangFangYuanDetail.stuctureimgs.split(",");
			int pic3_length = huxingUrls.length;
			if (pic3_length == 0) {
				ll_picture_huxing.setVisibility(View.GONE);
				line_picture_huxing.setVisibility(View.GONE);
			} else {
				ll_picture_huxing.setVisibility(View.VISIBLE);
				line_picture_huxing.setVisibility(View.VISIBLE);
				initGridViewData(mgv_picture_huxing, huxingUrls, 102);
			}
		} else {
			ll_picture_huxing.setVisibility(View.GONE);
			line_picture_huxing.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.outdoorimgs)) {
			xiaoquUrls = qiangFangYuanDetail.outdoorimgs.split(",");
			int pic1_length = xiaoquUrls.length;
			if (pic1_length == 0) {
				ll_picture_xiaoqu.setVisibility(View.GONE);
				line_picture_xiaoqu.setVisibility(View.GONE);
			} else {
				ll_picture_xiaoqu.setVisibility(View.VISIBLE);
				line_picture_xiaoqu.setVisibility(View.VISIBLE);
				initGridViewData(mgv_picture_xiaoqu, xiaoquUrls, 103);
			}
		} else {
			ll_picture_xiaoqu.setVisibility(View.GONE);
			line_picture_xiaoqu.setVisibility(View.GONE);
		}

	}

	// 基本楼盘信息收起
	private void setJiBenLouPanGone() {
		// Project name, owner name and phone rows are left out here; they stay as setDetails set
		// them whether the section is open or closed.
		ll_wuye.setVisibility(View.GONE);
		line_wuye.setVisibility(View.GONE);
		ll_shangquan.setVisibility(View.GONE);
		line_shangquan.setVisibility(View.GONE);
		ll_huxing.setVisibility(View.GONE);
		line_huxing.setVisibility(View.GONE);
		ll_louceng.setVisibility(View.GONE);
		line_louceng.setVisibility(View.GONE);
		ll_chaoxiang.setVisibility(View.GONE);
		line_chaoxiang.setVisibility(View.GONE);
		ll_price.setVisibility(View.GONE);
		line_price.setVisibility(View.GONE);
		ll_area.setVisibility(View.GONE);
		line_area.setVisibility(View.GONE);
		ll_fabu_time.setVisibility(View.GONE);
		line_fabu_time.setVisibility(View.GONE);
		rl_my_dianping.setVisibility(View.GONE);
		line_my_dianping.setVisibility(View.GONE);
	}

	// 基本楼盘信息展开
	private void setJiBenLouPanVisibility() {
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.purpose)) {
			tv_wuye.setText(qiangFangYuanDetail.purpose);
			ll_wuye.setVisibility(View.VISIBLE);
			line_wuye.setVisibility(View.VISIBLE);
		} else {
			ll_wuye.setVisibility(View.GONE);
			line_wuye.setVisibility(View.GONE);
		}

		// The area text is shown with one side of the dash dropped when that side is empty.
		// Examples: "A-B" shows "A-B", "-B" splits to ["", "B"] and shows "B", "A-" splits to
		// ["A"] and shows "A". A lone "-" is excluded because split would give an empty array.
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.disandcom) && !"-".equals(qiangFangYuanDetail.disandcom)) {
			if (qiangFangYuanDetail.disandcom.startsWith("-")) {
				tv_shangquan.setText(qiangFangYuanDetail.disandcom.split("-")[1]);
			} else if (qiangFangYuanDetail.disandcom.endsWith("-")) {
				tv_shangquan.setText(qiangFangYuanDetail.disandcom.split("-")[0]);
			} else {
				tv_shangquan.setText(qiangFangYuanDetail.disandcom);
			}
			ll_shangquan.setVisibility(View.VISIBLE);
			line_shangquan.setVisibility(View.VISIBLE);
		} else {
			ll_shangquan.setVisibility(View.GONE);
			line_shangquan.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.housetype)) {
			tv_huxing.setText(qiangFangYuanDetail.housetype);
			ll_huxing.setVisibility(View.VISIBLE);
			line_huxing.setVisibility(View.VISIBLE);
		} else {
			ll_huxing.setVisibility(View.GONE);
			line_huxing.setVisibility(View.GONE);
		}

		// Both floor values must be non-empty and not "0". Example: floor "5" and totalfloor "18"
		// show "5/18层".
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.floor) && !StringUtils.isNullOrEmpty(qiangFangYuanDetail.totalfloor) && !"0".equals(qiangFangYuanDetail.floor) && !"0".equals(qiangFangYuanDetail.totalfloor)) {
			tv_louceng.setText(qiangFangYuanDetail.floor + "/" + qiangFangYuanDetail.totalfloor + "层");
			ll_louceng.setVisibility(View.VISIBLE);
			line_louceng.setVisibility(View.VISIBLE);
		} else {
			ll_louceng.setVisibility(View.GONE);
			line_louceng.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.forward)) {
			tv_chaoxiang.setText(qiangFangYuanDetail.forward + "向");
			ll_chaoxiang.setVisibility(View.VISIBLE);
			line_chaoxiang.setVisibility(View.VISIBLE);
		} else {
			ll_chaoxiang.setVisibility(View.GONE);
			line_chaoxiang.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.price)) {
			tv_price.setText(qiangFangYuanDetail.price + "/套");
			ll_price.setVisibility(View.VISIBLE);
			line_price.setVisibility(View.VISIBLE);
		} else {
			ll_price.setVisibility(View.GONE);
			line_price.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.area)) {
			tv_area.setText(qiangFangYuanDetail.area + "平方米");
			ll_area.setVisibility(View.VISIBLE);
			line_area.setVisibility(View.VISIBLE);
		} else {
			ll_area.setVisibility(View.GONE);
			line_area.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.datetime)) {
			// Only the text before the first space is kept, so a value holding a date and a time
			// shows just the date part.
			tv_fabu_time.setText(qiangFangYuanDetail.datetime.split(" ")[0]);
			ll_fabu_time.setVisibility(View.VISIBLE);
			line_fabu_time.setVisibility(View.VISIBLE);
		} else {
			ll_fabu_time.setVisibility(View.GONE);
			line_fabu_time.setVisibility(View.GONE);
		}

		// The review row is shown when either title or content exists, but it always starts
		// collapsed; its text is filled only when the user opens it in onClick.
		if (StringUtils.isNullOrEmpty(qiangFangYuanDetail.assesstitle) && StringUtils.isNullOrEmpty(qiangFangYuanDetail.assesscontent)) {
			rl_my_dianping.setVisibility(View.GONE);
			line_my_dianping.setVisibility(View.GONE);

			tv_dianping_title.setVisibility(View.GONE);
			tv_dianping_neirong.setVisibility(View.GONE);
		} else {
			rl_my_dianping.setVisibility(View.VISIBLE);
			line_my_dianping.setVisibility(View.VISIBLE);
			// 我的点评默认是收起状态
			tv_zhankai_or_shouqi.setText("展开");
			ib_zhankai_or_shouqi.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_dianping_shouqi));
			tv_dianping_title.setVisibility(View.GONE);
			tv_dianping_neirong.setVisibility(View.GONE);
		}
	}

	// GridView初始化数据
	private void initGridViewData(GridView gv, String[] urls, final int leixing) {
		// The array is copied into a new list for each call, so every grid gets a fresh adapter
		// and list on each reload.
		gv.setVisibility(View.VISIBLE);

		ArrayList<String> urlStrings = new ArrayList<String>();
		for (int i = 0; i < urls.length; i++) {
			urlStrings.add(urls[i]);
		}

		HouseDetailImageAdapter mAdapter = new HouseDetailImageAdapter(mContext, urlStrings, leixing);
		gv.setAdapter(mAdapter);
	}

	// 发送信息
	private void sendMessage(final String message, String command, String dataname, final QiangFangYuanQianKe qianKe, final Button button) {
		// chat is a freshly constructed Chat used only as a source of default values for the
		// fields copied into c below. c is assigned to the static field so that AsycnForSend can
		// inspect it after its wait.
		Chat chat = new Chat();
		c = new Chat();
		c.command = "chat";
		c.form = mApp.getUserInfo().username;
		c.dataname = dataname;
		c.sendto = qianKe.tempname;
		c.username = c.form;
		c.tousername = c.sendto;
		c.message = message;
		c.type = "agent";
		c.clienttype = "phone";
		c.sendtime = Utils.getDate();
		c.messagetime = c.sendtime;
		c.datetime = Utils.getDateTime(c.sendtime);
		c.state = "0";
		// The history key joins sender and recipient, for example "u1_guest" + "chat_" gives
		// "u1_guestchat_". AsycnForSend uses this key to read the chat history.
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
		c.housetype = "qianke";
		c.name = chat.name;
		c.agentname = mApp.getUserInfo().agentname;
		c.agentcity = mApp.getUserInfo().city;
		try {
			// Takes the text before "客户" in the recipient name. Example: "123客户" gives "123"; a
			// name without that marker is used whole.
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
		// A random UUID gives each message its own key, so two recommendations with the same text
		// stay distinguishable.
		c.messagekey = UUID.randomUUID().toString();
		// falg starts at "0"; AsycnForSend later treats only "1" as a successful send.
		c.falg = "0";
		sendMessage(c, qianKe, button);
	}

	/**
	 * 发送信息
	 * 
	 * @param c
	 */
	public void sendMessage(Chat c, final QiangFangYuanQianKe qianKe, final Button button) {
		// Flattens the chat into the string map the socket layer expects. Fields never assigned on
		// c, such as houseid, go in as null values, which HashMap accepts.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", c.command);
		map.put("form", c.form);
		map.put("sendto", c.sendto);
		map.put("clienttype", c.clienttype);
		map.put("message", c.message);
		map.put("type", c.type);
		map.put("business_id", c.business_id);
		map.put("token", c.token);
		map.put("projname", c.projname);
		map.put("projinfo", c.projinfo);
		map.put("housetype", c.housetype);
		map.put("housecity", c.housecity);
		map.put("houseid", c.houseid);
		map.put("name", c.name);
		map.put("customerId", c.customerId);
		map.put("agentname", c.agentname);
		map.put("agentId", c.agentId);
		map.put("agentcity", c.agentcity);
		map.put("saleorLease", c.saleorLease);
		map.put("shopType", c.shopType);
		map.put("shopID", c.shopID);
		map.put("msgPageName", c.msgPageName);
		map.put("mallName", c.mallName);
		map.put("msgContent", c.msgContent);
		map.put("messagekey", c.messagekey);

		try {
			// Any exception from the socket send is swallowed. The outcome is decided only by
			// AsycnForSend, which is started right after whatever happens here.
			ChatManager.getInstance().sendSocketMessage(map, c.command);
		} catch (Exception e) {

		}

		new AsycnForSend(qianKe, button).execute();
	}

	// 推荐记录存入本地数据库
	public void crToDB(QiangFangYuanQianKe qianKe) {
		// Builds a local recommendation record from the customer name and the current detail. The
		// room count is the text before "室" in housetype. The "MM-dd hh:mm" pattern uses a 12-hour
		// clock with no AM/PM marker, so 14:05 is stored as "02:05".
		CustomerRecommendDbManager recommendDbManager = new CustomerRecommendDbManager(mContext);
		RecommendCustomer recommend = new RecommendCustomer();
		recommend.username = qianKe.tempname;
		recommend.projname = qiangFangYuanDetail.projname;
		recommend.purpose = qiangFangYuanDetail.purpose;
		recommend.from = "1";
		recommend.housetype = qiangFangYuanDetail.housetype;
		recommend.room = qiangFangYuanDetail.housetype.split("室")[0];
		recommend.bulidingarea = qiangFangYuanDetail.area;
		recommend.pricemin = qiangFangYuanDetail.price + "/套";
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm");
		recommend.recommenttime = format.format(new Date());
		recommendDbManager.insertRecommend(recommend);
	}

	/**
	 * Waits a fixed time and then checks whether the static chat was marked as sent. On success it
	 * hands off to the server recommendation task; otherwise it reports failure.
	 */
	public class AsycnForSend extends AsyncTask<Void, Void, Void> {

		QiangFangYuanQianKe qianKe;
		Button button;

		public AsycnForSend(QiangFangYuanQianKe qianKe, Button button) {
			this.qianKe = qianKe;
			this.button = button;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is skipped when the activity is already finishing, to avoid
			// showing a window for a closing screen.
			if (!QiangFangYuanDetailActivity.this.isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在处理，请等待...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A fixed 3-second pause on the worker thread gives the socket send time before
				// c.falg is checked on the UI thread.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Success path: the progress dialog stays open here and is dismissed by
			// TuiJianFangYuanAsyncTask once the server replies.
			if (c.falg.equals("1")) {
				ArrayList<Chat> li = new ArrayList<Chat>();
				boolean iscommsg = false;
				try {
					// Loads up to 10000000 history entries for this conversation key; a failure
					// leaves li as the empty list created above.
					li = chatDbManager.getChatList(c.user_key, 10000000L);
				} catch (Exception ex) {
				}
				if (li != null) {
					for (Chat chat : li) {
						if (chat.isComMsg == 1) {
							iscommsg = true;
							break;
						}
					}
				}
				// c is cleared on both outcomes, so the next recommendation always builds a fresh
				// chat.
				c = null;
				// 消息发送成功，调用推荐接口
				new TuiJianFangYuanAsyncTask(qianKe, button).execute();
			} else {
				dialog.dismiss();
				Utils.toast(mContext, "房源推荐失败，请稍后再试");
				c = null;
			}
		}
	}

	// 推荐房源接口
	class TuiJianFangYuanAsyncTask extends AsyncTask<HashMap<String, String>, Void, QiangFangYuanTuiJian> {

		QiangFangYuanQianKe qianKe;
		Button button;

		public TuiJianFangYuanAsyncTask(QiangFangYuanQianKe qianKe, Button button) {
			this.qianKe = qianKe;
			this.button = button;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QiangFangYuanTuiJian doInBackground(HashMap<String, String>... params) {
			// Builds houseinfo as a fixed-position comma-separated record. Every slot is written
			// with its trailing comma even when empty, so positions never shift: two empty slots,
			// "cs", purpose code, verify code, "agt", two empty slots, district, area, project,
			// area size, facing, fitment, rooms, price, price unit, an empty slot, photo URLs.
			QiangFangYuanTuiJian beanByPullXml = null;
			StringBuffer strczcs = new StringBuffer();
			strczcs.append(",");
			strczcs.append(",");
			strczcs.append("cs,");
			// Purpose code: "住宅" 0, "别墅" 1, "商铺" 2, "写字楼" 3, "厂房" 4; anything else leaves the slot
			// empty.
			if ("住宅".equals(qiangFangYuanDetail.purpose)) {
				strczcs.append("0,");
			} else if ("别墅".equals(qiangFangYuanDetail.purpose)) {
				strczcs.append("1,");
			} else if ("商铺".equals(qiangFangYuanDetail.purpose)) {
				strczcs.append("2,");
			} else if ("写字楼".equals(qiangFangYuanDetail.purpose)) {
				strczcs.append("3,");
			} else if ("厂房".equals(qiangFangYuanDetail.purpose)) {
				strczcs.append("4,");
			} else {
				strczcs.append(","); // 房源类型
			}
			strczcs.append(mApp.getUserInfo().verifycode + ",");
			strczcs.append("agt,");
			strczcs.append(",");
			strczcs.append(",");
			// Splits the district text at "-" into two slots. Examples: "A-B" writes "A,B,", "A"
			// writes "A,,", and "-B" writes ",B,". An empty value or a lone "-" writes ",,".
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.disandcom) && !"-".equals(qiangFangYuanDetail.disandcom)) {
				if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.disandcom.split("-")[0])) {
					strczcs.append(qiangFangYuanDetail.disandcom.split("-")[0] + ",");
				} else {
					strczcs.append(",");
				}
				if (qiangFangYuanDetail.disandcom.split("-").length > 1) {
					if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.disandcom.split("-")[1])) {
						strczcs.append(qiangFangYuanDetail.disandcom.split("-")[1] + ",");
					} else {
						strczcs.append(",");
					}
				} else {
					strczcs.append(",");
				}
			} else {
				strczcs.append(",,");
			}

			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.projname)) {
				strczcs.append(qiangFangYuanDetail.projname + ",");
			} else {
				strczcs.append(",");
			}
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.area)) {
				strczcs.append(qiangFangYuanDetail.area + ",");
			} else {
				strczcs.append(",");
			}

			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.forward)) {
				strczcs.append(qiangFangYuanDetail.forward + ",");
			} else {
				strczcs.append(",");
			}
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.fitment)) {
				strczcs.append(qiangFangYuanDetail.fitment + ",");
			} else {
				strczcs.append(",");
			}

			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.housetype) && qiangFangYuanDetail.housetype.contains("室")) {
				// Only the count before "室" goes in; for example "3室2厅" writes "3,".
				strczcs.append(qiangFangYuanDetail.housetype.split("室")[0] + ",");
			} else {
				strczcs.append(",");
			}

			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.price)) {
				// The unit is stripped and restated in the next slot. Example: "300万元" writes
				// "300," and then "万元/套,". A price without "万元" is written whole.
				strczcs.append(qiangFangYuanDetail.price.split("万元")[0] + ","); // 总价
				strczcs.append("万元/套,");
			} else {
				strczcs.append(",,");
			}

			strczcs.append(",");
			if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl)) {
				// photourl is itself comma-separated, so each of its URLs takes a slot of its own
				// at the end of the record.
				strczcs.append(qiangFangYuanDetail.photourl + ",");
			} else {
				strczcs.append(",");
			}
			strczcs.append("");
			
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "SendToPotentialCustomer");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("agentname", mApp.getUserInfo().agentname);
				// The customer's id and guids identify the recipient on the server. The message
				// field supplies the text shown in the confirmation dialog.
				map.put("potentialid", qianKe.id);
				map.put("Massage", message);// 推荐消息内容
				map.put("delegateid", delegateid);
				map.put("isnew", "1");
				map.put("houseinfo", strczcs.toString());
				map.put("guids", qianKe.guids);
				map.put("from", mApp.getUserInfo().username);

				beanByPullXml = AgentApi.getBeanByPullXml(map, QiangFangYuanTuiJian.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(QiangFangYuanTuiJian qr) {
			// Closes the progress dialog that AsycnForSend left open on its success path.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (qr != null) {
				if ("1".equals(qr.result)) {
					Utils.toast(mContext, "推荐房源成功！");
					// Marking the model as recommended keeps the row disabled when the adapter
					// later rebinds it. The button is restyled now because no notifyDataSetChanged
					// follows.
					qianKe.isrec = "是";
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tuijianfangyuan_down));
					button.setOnClickListener(null);
				} else {
					Utils.toast(mContext, qr.message);
				}
			} else {
				Utils.toast(mContext, "请求服务器失败，请重试!");
			}
			super.onPostExecute(qr);
		}
	}

	// 适配器
	class HouseDetailImageAdapter extends BaseAdapter {
		private ArrayList<String> files;// 图片路径集合
		private LayoutInflater inflater;
		private int leixing; // 标记图片的大类型（室外图=100，室内图=101，户型图=102，小区图=103）
		/**
		 * setFiles below replaces a null list with an empty one, so getCount and getItem never see
		 * null.
		 */
		private Map<Integer, String> map = new HashMap<Integer, String>();

		public void setFiles(ArrayList<String> files) {
			if (files != null) {
				this.files = files;
			} else
				this.files = new ArrayList<String>();
		}

		public void notifyData() {
			setFiles(files);
			notifyDataSetChanged();
		}

		public HouseDetailImageAdapter(Context context, ArrayList<String> files, int leixing) {
			inflater = LayoutInflater.from(context);
			setFiles(files);
			this.leixing = leixing;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.qiangfangyuandetial_image_item, null);
				holder = new ImageViewHolder();
				holder.riv_picture = (RemoteImageView) convertView.findViewById(R.id.riv_picture);
				// Cells are square-ish tiles three per row: width from setWidth_px and height
				// three quarters of that. With the earlier example of 332 px, the height is 332 *
				// 3 / 4 = 249 px.
				holder.riv_picture.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4)); // 宽为屏幕宽度减去间距后除以3，高为宽的3/4
				holder.riv_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}

			String file = files.get(position);
			// The listener is rebound on every bind because recycled cells change position and
			// must report the current one.
			holder.riv_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QiangFangYuanDetailActivity.this, QiangFangYuanDetail_BigImagesActivity.class);
					intent.putExtra("titleurls", qiangFangYuanDetail.photourl);
					intent.putExtra("shineiurl", qiangFangYuanDetail.indoorimgs);
					intent.putExtra("huxingurls", qiangFangYuanDetail.stuctureimgs);
					intent.putExtra("xiaoqurls", qiangFangYuanDetail.outdoorimgs);

					// The viewer receives all four URL groups in the order outdoor, indoor,
					// layout, community, so the index is the position plus the lengths of the
					// non-empty groups before this one. Example: 3 outdoor and 2 indoor images,
					// tapping the second layout image (position 1) gives 3 + 2 + 1 = 6. The
					// lengths come from the arrays filled by the last setDetails.
					if (leixing == 100) {
						// 外景图
						intent.putExtra("index", position);
					} else if (leixing == 101) {
						// 室内图
						// 判断外景图是否为空
						if (StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl)) {
							intent.putExtra("index", position);
						} else {
							intent.putExtra("index", titleUrls.length + position);
						}
					} else if (leixing == 102) {
						// 户型图
						// 情况1：外景图和室内图都不为空的情况下
						if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl) && !StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs)) {
							intent.putExtra("index", titleUrls.length + shineiUrls.length + position);
						}
						// 情况2：外景图不为空，室内图为空（或者null）的情况下
						else if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl) && StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs)) {
							intent.putExtra("index", titleUrls.length + position);
						}
						// 情况3：外景图为空（或者null），室内图不为空的情况下
						else if (StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl) && !StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs)) {
							intent.putExtra("index", shineiUrls.length + position);
						}
						// 外景图和室内图均为空（或者null）的情况下
						else {
							intent.putExtra("index", position);
						}
					} else if (leixing == 103) {
						// 小区图(需要判断外景图、室内图和户型图)
						// 外景图、室内图和户型图都不为空的情况下
						if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl) && !StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs) && !StringUtils.isNullOrEmpty(qiangFangYuanDetail.stuctureimgs)) {
							intent.putExtra("index", titleUrls.length + shineiUrls.length + huxingUrls.length + position);
						}
						// 外景图和室内图均不为空，且户型图为空（或者null）的情况下
						else if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl) && !StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs) && StringUtils.isNullOrEmpty(qiangFangYuanDetail.stuctureimgs)) {
							intent.putExtra("index", titleUrls.length + shineiUrls.length + position);
						}
						// 外景图和户型图不为空，且室内图为空（或者null）的情况下
						else if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl) && StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs) && !StringUtils.isNullOrEmpty(qiangFangYuanDetail.stuctureimgs)) {
							intent.putExtra("index", titleUrls.length + huxingUrls.length + position);
						}
						// 室内图和户型图不为空，且外景图为空（或者null）的情况下
						else if (StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl) && !StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs) && !StringUtils.isNullOrEmpty(qiangFangYuanDetail.stuctureimgs)) {
							intent.putExtra("index", shineiUrls.length + huxingUrls.length + position);
						}
						// 只有外景图不为空的情况下
						else if (!StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl) && StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs) && StringUtils.isNullOrEmpty(qiangFangYuanDetail.stuctureimgs)) {
							intent.putExtra("index", titleUrls.length + position);
						}
						// 只有室内图不为空
						else if (StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl) && !StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs) && StringUtils.isNullOrEmpty(qiangFangYuanDetail.stuctureimgs)) {
							intent.putExtra("index", shineiUrls.length + position);
						}
						// 只有户型图不为空
						else if (StringUtils.isNullOrEmpty(qiangFangYuanDetail.photourl) && StringUtils.isNullOrEmpty(qiangFangYuanDetail.indoorimgs) && !StringUtils.isNullOrEmpty(qiangFangYuanDetail.stuctureimgs)) {
							intent.putExtra("index", huxingUrls.length + position);
						}
						// 三种类型的图片都为空（或者null）的情况下
						else {
							intent.putExtra("index", position);
						}
					}
					startActivity(intent);
				}
			});

			if (file != null) {
				holder.riv_picture.setYxdCacheImage(file, position, 200);
			}

			return convertView;
		}
	}

	class ImageViewHolder {
		private RemoteImageView riv_picture;
	}

	// 获取潜客列表
	public class QianKeAsyncTask extends AsyncTask<Integer, Void, QueryResult<QiangFangYuanQianKe>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The panel is hidden again while the list loads, even though the detail task just
			// made it visible. It becomes visible only when this request returns result "1".
			ll_error_fangyuandetail.setVisibility(View.GONE);
			sliding_layout.setVisibility(View.GONE);
			// Replaces the shared dialog reference; the detail task's dialog was already dismissed
			// before setDetails started this task.
			if (!QiangFangYuanDetailActivity.this.isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在加载···");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ll_error_fangyuandetail.setVisibility(View.VISIBLE);
			sliding_layout.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult<QiangFangYuanQianKe> doInBackground(Integer... params) {
			QueryResult<QiangFangYuanQianKe> qr = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "GetRecPotList");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("delegateid", delegateid);

				// Parses the response's "detail" elements into customer objects.
				qr = AgentApi.getQueryResultByPullXml(map, "detail", QiangFangYuanQianKe.class);

				if (qr != null) {
					// The shared list is cleared here and refilled only in onPostExecute, so a
					// failed request leaves it empty.
					listQianKes.clear();
					ArrayList<QiangFangYuanQianKe> list = new ArrayList<QiangFangYuanQianKe>();
					List<QiangFangYuanQianKe> temp = qr.getList();
					for (QiangFangYuanQianKe qianKe : temp) {
						// Customers without tempname are dropped because they cannot be messaged,
						// so count and the list cover only reachable customers.
						if (StringUtils.isNullOrEmpty(qianKe.tempname)) {
							list.add(qianKe);
						}
					}
					qr.getList().removeAll(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a parse error after the list was cleared, becomes null,
				// which onPostExecute shows as the error view.
				qr = null;
			}
			return qr;
		}

		@Override
		protected void onPostExecute(QueryResult<QiangFangYuanQianKe> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				sliding_layout.setVisibility(View.GONE);
				ll_error_fangyuandetail.setVisibility(View.VISIBLE);
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Only result "1" counts as success; a null result or any other code shows the
				// retry view and hides the panel.
				if (result != null && "1".equals(result.result)) {
					ll_error_fangyuandetail.setVisibility(View.GONE);
					sliding_layout.setVisibility(View.VISIBLE);
					try {
						count = result.getList().size();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					listQianKes.addAll(result.getList());
					// With customers, sliding is enabled and the list is sized by setHeight. With
					// none, sliding is disabled, the rule texts are shown, and
					// setHeightWithoutData sizes the panel to fit them.
					if (count > 0) {
						sliding_layout.setSlidingEnabled(true);
						lv_qianke.setVisibility(View.VISIBLE);
						// The adapter is attached on each successful load, after the shared list
						// has been refilled.
						lv_qianke.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						tv_qianke_number.setText("为您推荐的潜客（" + count + "名）");
						rl_qianke_number.setVisibility(View.VISIBLE);
						line_qianke.setVisibility(View.VISIBLE);
						tv_qianke_none.setVisibility(View.GONE);
						tv_qianke_guizhe.setVisibility(View.GONE);
						tv_qianke_guizhe1.setVisibility(View.GONE);
						tv_qianke_guizhe2.setVisibility(View.GONE);
						tv_qianke_guizhe3.setVisibility(View.GONE);
						setHeight();
					} else {
						sliding_layout.setSlidingEnabled(false);
						lv_qianke.setVisibility(View.GONE);
						rl_qianke_number.setVisibility(View.GONE);
						line_qianke.setVisibility(View.GONE);
						tv_qianke_none.setVisibility(View.VISIBLE);
						tv_qianke_guizhe.setVisibility(View.VISIBLE);
						tv_qianke_guizhe1.setVisibility(View.VISIBLE);
						tv_qianke_guizhe2.setVisibility(View.VISIBLE);
						tv_qianke_guizhe3.setVisibility(View.VISIBLE);
						setHeightWithoutData();
					}
				} else {
					ll_error_fangyuandetail.setVisibility(View.VISIBLE);
					sliding_layout.setVisibility(View.GONE);
				}
			}
		}
	}

	// 获取详情数据
	public class QiangFangYuanDetailAsyncTask extends AsyncTask<Integer, Void, QiangFangYuanDetail> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The error view and the panel are hidden until the request finishes, so a retry
			// starts from a blank page.
			ll_error_fangyuandetail.setVisibility(View.GONE);
			sliding_layout.setVisibility(View.GONE);
			if (!QiangFangYuanDetailActivity.this.isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在加载···");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ll_error_fangyuandetail.setVisibility(View.VISIBLE);
			sliding_layout.setVisibility(View.GONE);
		}

		@Override
		protected QiangFangYuanDetail doInBackground(Integer... params) {
			QiangFangYuanDetail beanByPullXml = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "GetDelegateHouseDetailByDelegateId");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("delegateid", delegateid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);

				// The verify code goes with the request; the response is parsed into a single
				// detail bean.
				beanByPullXml = AgentApi.getBeanByPullXml(map, QiangFangYuanDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(QiangFangYuanDetail result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				sliding_layout.setVisibility(View.GONE);
				ll_error_fangyuandetail.setVisibility(View.VISIBLE);
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null && "1".equals(result.result)) {
					ll_error_fangyuandetail.setVisibility(View.GONE);
					sliding_layout.setVisibility(View.VISIBLE);
					// The detail is stored before setDetails, because setDetails and the handlers
					// it sets up read only the field.
					qiangFangYuanDetail = result;
					setDetails();
				} else {
					ll_error_fangyuandetail.setVisibility(View.VISIBLE);
					sliding_layout.setVisibility(View.GONE);
				}
			}
		}
	}

	// 设置宽度
	public int setWidth_px() {
		// Converts the screen width to dp, subtracts 40 dp, divides into three with integer
		// division and converts back. Example: density 2 and 1080 px wide give 540 dp; (540 - 40)
		// / 3 = 166, and 166 dp becomes 332 px.
		return dip2px((px2dip(metrics.widthPixels) - 40) / 3);
	}

	// dp转px
	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel; for example
		// 166 dp at density 2.75 gives 456.5 + 0.5, which becomes 457.
		return (int) (dipValue * scale + 0.5f);
	}

	// px转dp
	public int px2dip(float pxValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Same rounding as dip2px, the other way round; for example 1080 px at density 2 gives
		// 540.5, which becomes 540.
		return (int) (pxValue / scale + 0.5f);
	}

	private void showPhoneDialog(final String string) {
		new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// As in the recommendation dialog, back closes the dialog and also finishes this
				// screen.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					QiangFangYuanDetailActivity.this.finish();
					return true;
				}
				return false;
			}
		}).setTitle("提示").setMessage(string).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				dialog.dismiss();
			}
		}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// 统计
				Analytics.trackEvent("置业通-" + UtilsLog.version + "-A-列表-抢房源-房源详情页", "点击", "呼叫");

				// An extension marked with "转" is rewritten with spaces removed and the marker
				// turned into a comma, which dial strings treat as a pause. Example: "123 456转78"
				// becomes "123456,78".
				if (string.contains("转")) {
					String phone1 = string.replace(" ", "").replace("转", ",");
					IntentUtils.dialPhone(QiangFangYuanDetailActivity.this, phone1, false);
				} else {
					IntentUtils.dialPhone(QiangFangYuanDetailActivity.this, string, false);
				}
			}
		}).show();
	}

}
