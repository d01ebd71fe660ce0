/*
 * Shows a paged list of sale listings matched to one customer's wishes, lets the agent narrow it
 * through a search screen, and opens or recommends a listing. onCreate reads the customer from the
 * intent, resets every filter in initMoRen, refills district, comarea, price, area, floor, room
 * and forward from the customer entity in initData, then starts MyAsyncTask. Each MyAsyncTask
 * sends the current filter fields and page as a GetHouseSaleList request. On success it replaces
 * the shared list for page 1, or appends to it for later pages, and then advances page. A search
 * result resets the filters, applies the search and reloads from page 1; a successful
 * recommendation closes the screen.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.SendMsgMultiActivity;
import com.solvivo.agent.entity.CustomerDetailFormalOrReady;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EB_Sale_PeiDuiHouseActivity extends BaseActivity {
	/**
	 * After page 1 loads, this is the same list object the adapter reads, so addAll on it in
	 * onPostExecute shows the new rows; the item click handler also reads houseid from it by
	 * position.
	 */
	private ArrayList<DianShang_MyFangYuan> list_my;

	private PeiDuiAdapter myAdapter;

	private Activity activity = this;

	private NewPullToRefreshListView lv_data;

	private LinearLayout ll_title, ll_nodata, ll_error;

	private View footmore;

	private TextView tv_more;

	private ProgressBar pb_loading;

	private Dialog dialog;

	/**
	 * Next page to request, counted from 1; onPostExecute increments it only after a successful,
	 * non-empty load, so a failed request is retried with the same page.
	 */
	private int page = 1;

	/**
	 * Total number of matches reported by the server; compared with PAGE_SIZE * page to decide
	 * whether the load-more footer stays.
	 */
	private int count = 0;

	private String customerID = "", purposeID = "", customername = "", housetype = "";

	private String district, comarea, priceFrom, priceTo, room, areaFrom,
			areaTo, floorFrom, floorTo, isUnique, hasKey, isShiKan, houseID;

	private String houseStatus, groupBy, projName, zuoDong, fangHao, danYuan,
			forward;

	private String houseCode;

	private String space;

	private CustomerDetailFormalOrReady mCustomerDetailFormalOrReady;

	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_peidui);
		setTitle("匹配房源");
		setRight1Drawable(R.drawable.dianshang_title_fangdajing);
		// 上个页面的数据
		customerID = getIntent().getStringExtra("customerID");
		purposeID = getIntent().getStringExtra("purposeID");
		customername = getIntent().getStringExtra("customername");
		housetype = getIntent().getStringExtra("housetype");

		UtilsLog.i("info", "customerID:" + customerID);
		UtilsLog.i("info", "purposeID:" + purposeID);
		UtilsLog.i("info", "customername:" + customername);
		UtilsLog.i("info", "housetype:" + housetype);

		// initMoRen runs before initData so the customer's wishes replace the blank defaults, and
		// initData must run before the task because it creates list_my and the adapter.
		initView();
		initMoRen();
		initData();
		registerListener();
		new MyAsyncTask().execute();
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Intent intent = new Intent(mContext,
				EB_Sale_FangYuanGuanLi_SearchActivity.class);
		intent.putExtra("type", "搜索带看房源");
		// Request code 14; onActivityResult reacts to result code 14 with non-null data, not to
		// this request code.
		startActivityForResult(intent, 14);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-列表-客源管理详情-配对列表-买卖");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A progress dialog still showing when the activity is destroyed would leak its window, so
		// it is dismissed here.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * view控件
	 */
	private void initView() {
		// Footer is inflated once and reused across loads; onItemClick recognises a tap on it by
		// comparing the clicked view with this instance.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);

		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		lv_data = (NewPullToRefreshListView) findViewById(R.id.lv_data);
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		list_my = new ArrayList<DianShang_MyFangYuan>();
		myAdapter = new PeiDuiAdapter(mContext, list_my);

		mCustomerDetailFormalOrReady = (CustomerDetailFormalOrReady) getIntent()
				.getSerializableExtra("entity");

		// 区域 区县-商圈 district comarea
		String distictList = mCustomerDetailFormalOrReady.purposedistrict;
		// Only the first comma-separated district is sent, e.g. "A,B" gives "A"; a null or empty
		// value is copied unchanged.
		if (!StringUtils.isNullOrEmpty(distictList) && distictList.contains(",")) {
			// 多个区县取第一个
			district = distictList.split(",")[0];
		} else {
			district = distictList;
		}

		String comareaList = mCustomerDetailFormalOrReady.purposecomarea;
		if (!StringUtils.isNullOrEmpty(comareaList) && comareaList.contains(",")) {
			comarea = comareaList.split(",")[0];// 多个商圈取第一个
		} else {
			comarea = comareaList;
		}

		priceFrom = mCustomerDetailFormalOrReady.pricefrom;
		priceTo = mCustomerDetailFormalOrReady.priceto;

		if (!StringUtils.isNullOrEmpty((mCustomerDetailFormalOrReady.roomto))) {
			int roomto = Integer.parseInt(mCustomerDetailFormalOrReady.roomto);
			if (roomto > 5) {
				room = "6";
			} else {
				room = mCustomerDetailFormalOrReady.roomto;
			}
		}

		room = mCustomerDetailFormalOrReady.roomto;

		areaFrom = mCustomerDetailFormalOrReady.areafrom;// 面积
		areaTo = mCustomerDetailFormalOrReady.areato;

		floorFrom = mCustomerDetailFormalOrReady.floorfrom;// 楼层
		floorTo = mCustomerDetailFormalOrReady.floorto;

		forward = mCustomerDetailFormalOrReady.forward;// 朝向

		UtilsLog.e("yqt", "Entity:district" + district + "comarea:" + comarea
				+ "priceFrom:" + priceFrom + "priceTo:" + priceTo + "room:"
				+ room + "areaFrom:" + areaFrom + "areaTo:" + areaTo
				+ "floorFrom:" + floorFrom + "floorTo:" + floorTo + "forward:"
				+ forward);
	}

	/**
	 * 默认搜索条件：出售中、所有房源
	 */
	private void initMoRen() {
		// Also called at the start of every search result, so no filter from the customer or an
		// earlier search carries over; each blank field is sent as an empty request value.
		isSearch = false;// 是否点击搜索
		page = 1;
		houseCode = "";// 房源编号
		houseID = "";
		houseStatus = "1"; // 出售中
		groupBy = "4";// 所有房源
		projName = "";// 楼盘名
		district = "";// 区县
		comarea = "";// 商圈
		danYuan = "";// 单元
		zuoDong = "";// 座栋
		fangHao = "";// 房号
		priceFrom = "";// 价格
		priceTo = "";
		areaFrom = "";// 面积
		areaTo = "";
		room = "";// 房型
		forward = "";// 朝向
		floorFrom = "";// 楼层
		floorTo = "";
		isShiKan = "";// 是否实勘
		hasKey = "";// 是否有钥匙
		isUnique = "";// 是否独家
	}

	private void registerListener() {
		lv_data.setOnItemClickListener(listener);
		ll_error.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left_dianshang:
			finish();
			break;
		case R.id.ll_error:
			ll_error.setVisibility(View.GONE);
			new MyAsyncTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * SendMsgMultiActivity 发短信后回调 搜索后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1003:
			if (data != null) {
				// A missing issuccess extra defaults to true, so any non-null result from the
				// recommendation screen closes this list unless it explicitly reports false.
				if (data.getBooleanExtra("issuccess", true)) {
					finish();
				}
			}
			break;

		default:
			break;
		}
		// Runs after the switch, so a result with code 14 re-queries whatever the request code
		// was: filters are blanked, filled from the search bundle, and loading restarts from page
		// 1.
		if (data != null && resultCode == 14) {
			initMoRen();
			Bundle bundle = data.getExtras();
			initSearch(bundle);// 搜索后执行这里
			new MyAsyncTask().execute();
		}
	}

	/**
	 * 搜索后的数据
	 *
	 */
	private void initSearch(Bundle bundle) {
		page = 1;
		houseCode = bundle.getString("housecode");// 房源编号
		houseID = bundle.getString("houseId");
		String quyu = bundle.getString("quyu");// 区域-商圈
		String zhuangtai = bundle.getString("zhuangtai");// 状态
		// A label matching no branch leaves houseStatus at "1", the value initMoRen set just
		// before; only 不限 sends an empty status.
		if ("在售".equals(zhuangtai)) {
			houseStatus = "1";
		} else if ("暂不出售".equals(zhuangtai)) {
			houseStatus = "2";
		} else if ("意向".equals(zhuangtai)) {
			houseStatus = "6";
		} else if ("签约".equals(zhuangtai)) {
			houseStatus = "3";
		} else if ("房天下出售".equals(zhuangtai)) {
			houseStatus = "5";
		} else if ("其它经纪公司出售".equals(zhuangtai)) {
			houseStatus = "4";
		} else if ("无效".equals(zhuangtai)) {
			houseStatus = "7";
		} else if ("不限".equals(zhuangtai)) {
			houseStatus = "";// 不限 status 为空
		} else if ("定金".equals(zhuangtai)) {
			houseStatus = "8";
		}
		space = bundle.getString("space");// 查看房源
		if ("本区域房源".equals(space)) {
			groupBy = "1";
		} else if ("我的房源".equals(space)) {
			groupBy = "2";
		} else if ("收藏房源".equals(space)) {
			groupBy = "3";
		} else if ("所有房源".equals(space)) {
			groupBy = "4";
		}
		projName = bundle.getString("loupanname");// 楼盘名
		// Otherwise the value is split on "-": for example "X-不限" gives district "X" and an empty
		// comarea, and "不限-Y" gives an empty district and comarea "Y".
		if ("区县-商圈".equals(quyu) || "不限-不限".equals(quyu)) {// 判断为空
			district = "";
			comarea = "";
		} else {
			if ("不限".equals(quyu.split("-")[0])) {// 区县不限
				district = "";// 区县
			} else {
				district = quyu.split("-")[0];
			}
			if ("不限".equals(quyu.split("-")[1])) {
				comarea = "";// 商圈
			} else {
				comarea = quyu.split("-")[1];
			}
		}
		zuoDong = bundle.getString("zuodong");// 座栋
		danYuan = bundle.getString("danyuan");// 单元
		fangHao = bundle.getString("fanghao");// 房号
		priceFrom = bundle.getString("priceMin");// 价格
		priceTo = bundle.getString("priceMax");
		String huxing = bundle.getString("huxing");// 房型
		if ("不限".equals(huxing)) {
			room = "";
		} else if ("一居室".equals(huxing)) {
			room = "1";
		} else if ("二居室".equals(huxing)) {
			room = "2";
		} else if ("三居室".equals(huxing)) {
			room = "3";
		} else if ("四居室".equals(huxing)) {
			room = "4";
		} else if ("五居室".equals(huxing)) {
			room = "5";
		} else if ("五居室以上".equals(huxing)) {
			room = "6";
		}
		areaFrom = bundle.getString("areaMin");// 面积
		areaTo = bundle.getString("areaMax");
		if ("不限".equals(bundle.getString("forword"))) {
			forward = "";// 朝向
		} else {
			forward = bundle.getString("forword");
		}
		floorFrom = bundle.getString("floorMin");// 楼层
		floorTo = bundle.getString("floorMax");
		String tesezhi = bundle.getString("tese");// 其他
		UtilsLog.e("yqt", "tesezhi:" + tesezhi);
		// The checks run in order and later ones win: 未实勘 is tested after 实勘 and sets isShiKan to
		// "2", and 不限, tested last, clears all three flags.
		String[] teSeMuliti = tesezhi.split(",");
		if (StringUtils.contains(teSeMuliti, "独家")) {
			isUnique = "1";
			UtilsLog.e("info", "teseUp:" + "独家");
		}
		if (StringUtils.contains(teSeMuliti, "钥匙")) {
			hasKey = "1";
			UtilsLog.e("info", "teseUp:" + "钥匙");
		}
		if (StringUtils.contains(teSeMuliti, "实勘")) {
			isShiKan = "1";
			UtilsLog.e("info", "teseUp:" + "实勘");
		}
		if (StringUtils.contains(teSeMuliti, "未实勘")) {
			isShiKan = "2";
			UtilsLog.e("info", "teseUp:" + "未实勘");
		}
		if (StringUtils.contains(teSeMuliti, "不限")) {
			isUnique = "";
			hasKey = "";
			isShiKan = "";
			UtilsLog.e("info", "teseUp:" + "不限");
		}
	}

	/**
	 * 点击加载更多
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Only the footer reacts to taps; list rows use their own click listeners set in
			// getView. The task reuses the current page, which the last successful load has
			// already advanced.
			if (footmore.equals(arg1)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				new MyAsyncTask().execute();
			}
		}
	};

	/**
	 * 控件可见性
	 */
	private void getAllGone() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
	}

	/**
	 * 控件可见性
	 */
	private void getErrorVisible() {
		ll_error.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
		ll_title.setVisibility(View.GONE);
	}

	/**
	 * 控件可见性
	 */
	private void getNoDataVisible() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		lv_data.setVisibility(View.GONE);
		ll_title.setVisibility(View.GONE);
	}

	/**
	 * 类描述：适配器 ---配对
	 */
	class PeiDuiAdapter extends BaseAdapter {

		private Context context;
		private List list;

		/**
		 * Holds a reference to the given list rather than a copy, so changes to it appear after
		 * notifyDataSetChanged.
		 */
		public PeiDuiAdapter(Context context, List list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * Replaces the backing list; onPostExecute calls this on page 1 so the adapter and list_my
		 * point at the same new list.
		 */
		public void setData(List list1) {
			this.list = list1;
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated and its children looked up only when none
			// is given; otherwise the holder stored in the tag is reused. Because of this, every
			// branch below sets each child's visibility explicitly.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.eb_sale_fangyuanguanli_item, null);
				holder.ll_item_text = (LinearLayout) convertView
						.findViewById(R.id.ll_item_text);
				holder.riv_pic = (RemoteImageView) convertView
						.findViewById(R.id.riv_pic);
				holder.btn_tushu = (Button) convertView
						.findViewById(R.id.btn_tushu);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_details = (TextView) convertView
						.findViewById(R.id.tv_details);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_shiting = (TextView) convertView
						.findViewById(R.id.tv_shiting);
				holder.tv_area = (TextView) convertView
						.findViewById(R.id.tv_area);
				holder.tv_louceng = (TextView) convertView
						.findViewById(R.id.tv_louceng);
				holder.tv_forword = (TextView) convertView
						.findViewById(R.id.tv_forword);
				holder.tv_key = (TextView) convertView
						.findViewById(R.id.tv_key);
				holder.tv_alone = (TextView) convertView
						.findViewById(R.id.tv_alone);
				holder.tv_shikan = (TextView) convertView
						.findViewById(R.id.tv_shikan);
				holder.tv_notshikan = (TextView) convertView
						.findViewById(R.id.tv_notshikan);
				holder.tv_focus = (TextView) convertView
						.findViewById(R.id.tv_focus);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final DianShang_MyFangYuan fangYuan = (DianShang_MyFangYuan) list
					.get(position);

			if (!StringUtils.isNullOrEmpty(fangYuan.photourl)) {
				// Keeps only the first of several comma-separated photo URLs and writes it back
				// into the entity, so the split happens once per item. If building the image path
				// throws, the placeholder is shown instead.
				if (fangYuan.photourl.contains(",")) {
					fangYuan.photourl = fangYuan.photourl.split(",")[0];
				}
				try {
					String img = StringUtils.getImgPath(fangYuan.photourl, 200, 150, true);
					holder.riv_pic.setCacheImageForBG(img, R.drawable.dianshang_nopic);
				} catch (Exception e) {
					holder.riv_pic.setCacheImageForBG("", R.drawable.dianshang_nopic);
				}
			} else {
				holder.riv_pic.setCacheImageForBG("", R.drawable.dianshang_nopic);
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.photonum)) {
				// Drawable alpha runs from 0 to 255, so 100 makes the photo-count badge background
				// partly transparent.
				holder.btn_tushu.getBackground().setAlpha(100);
				holder.btn_tushu.invalidate();
				holder.btn_tushu.setVisibility(View.VISIBLE);
				holder.btn_tushu.setText(fangYuan.photonum + "图");
			} else {
				holder.btn_tushu.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.projname)) {
				holder.tv_address.setText(fangYuan.projname);
				holder.tv_address.setVisibility(View.VISIBLE);
			} else {
				holder.tv_address.setVisibility(View.GONE);
			}

			// A listing that is in a deal or manually locked hides its building-unit-room text. An
			// unlocked listing owned by the agent shows "building-unit-room", with "-" for each
			// missing part; unlocked listings of others show "- -".
			if ("1".equals(fangYuan.islock) || "1".equals(fangYuan.lockstatus)) {
				holder.tv_details.setVisibility(View.GONE);
			} else if ("0".equals(fangYuan.islock)
					&& "0".equals(fangYuan.lockstatus)) {
				if ("1".equals(fangYuan.ismine)) {
					String buildnum = "-", unitnum = "-", roomnum = "-";
					if (!StringUtils.isNullOrEmpty(fangYuan.buildnum))
						buildnum = fangYuan.buildnum;
					if (!StringUtils.isNullOrEmpty(fangYuan.unitnum))
						unitnum = fangYuan.unitnum;
					if (!StringUtils.isNullOrEmpty(fangYuan.roomnum))
						roomnum = fangYuan.roomnum;
					holder.tv_details.setVisibility(View.VISIBLE);
					holder.tv_details.setText(buildnum + "-" + unitnum + "-" + roomnum);
				} else {
					holder.tv_details.setText("- -");
				}
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.price)) {
				String priceType = "万";
				// The unit defaults to 万 when the server gives none, e.g. price "150" with no
				// pricetype shows "150万".
				if (!StringUtils.isNullOrEmpty(fangYuan.pricetype)) priceType = fangYuan.pricetype;
				holder.tv_price.setText(fangYuan.price + priceType);
				holder.tv_price.setTextColor(getResources().getColor(R.color.red));
				holder.tv_price.setVisibility(View.VISIBLE);
			} else {
				holder.tv_price.setVisibility(View.GONE);
			}

			String room = "";
			String hall = "";
			String kitchen = "";
			String toilet = "";
			String balcony = "";
			if (!StringUtils.isNullOrEmpty(fangYuan.room))
				room = fangYuan.room + "室";
			if (!StringUtils.isNullOrEmpty(fangYuan.hall))
				hall = fangYuan.hall + "厅";
			if (!StringUtils.isNullOrEmpty(fangYuan.kitchen))
				kitchen = fangYuan.kitchen + "厨";
			if (!StringUtils.isNullOrEmpty(fangYuan.toilet))
				toilet = fangYuan.toilet + "卫";
			if (!StringUtils.isNullOrEmpty(fangYuan.balcony))
				balcony = fangYuan.balcony + "阳台";
			// Each non-empty part gets its unit and the parts are joined, e.g. room "3", hall "2",
			// toilet "1" gives "3室2厅1卫"; the view is hidden only when every part is empty.
			if (!StringUtils.isNullOrEmpty(room + hall + kitchen + toilet + balcony)) {
				holder.tv_shiting.setText(room + hall + kitchen + toilet + balcony);
				holder.tv_shiting.setVisibility(View.VISIBLE);
			} else {
				holder.tv_shiting.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.buildingarea)) {// 建筑面积
				String areaType = "m²";
				if (!StringUtils.isNullOrEmpty(fangYuan.areatype)) areaType = fangYuan.areatype;
				holder.tv_area.setText(fangYuan.buildingarea + areaType);
				holder.tv_area.setVisibility(View.VISIBLE);
			} else {
				holder.tv_area.setVisibility(View.GONE);
			}

			String floor = "";
			String totalfloor = "";
			if (!StringUtils.isNullOrEmpty(fangYuan.floor))
				floor = fangYuan.floor;
			if (!StringUtils.isNullOrEmpty(fangYuan.totalfloor))
				totalfloor = fangYuan.totalfloor;
			// Shown when either value is present, e.g. floor "5" and totalfloor "18" give "5/18层".
			if (!StringUtils.isNullOrEmpty(floor + totalfloor)) {
				holder.tv_louceng.setText(floor + "/" + totalfloor +  "层");
				holder.tv_louceng.setVisibility(View.VISIBLE);
			} else {
				holder.tv_louceng.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.forward)) {// 朝向
				holder.tv_forword.setText(fangYuan.forward);
				holder.tv_forword.setVisibility(View.VISIBLE);
			} else {
				holder.tv_forword.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.isunique)) {// 独家
				if ("1".equals(fangYuan.isunique)) {
					holder.tv_alone.setVisibility(View.VISIBLE);
					holder.tv_alone.setTextColor(getResources().getColor(R.color.blue));
				} else {
					holder.tv_alone.setVisibility(View.GONE);
				}
			} else {
				holder.tv_alone.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.iskey)) {// 有钥匙
				if ("1".equals(fangYuan.iskey)) {
					holder.tv_key.setVisibility(View.VISIBLE);
					holder.tv_key.setTextColor(getResources().getColor(R.color.green));
				} else {
					holder.tv_key.setVisibility(View.GONE);
				}
			} else {
				holder.tv_key.setVisibility(View.GONE);
			}
			
			if (!StringUtils.isNullOrEmpty(fangYuan.shikanstatus)) {//实勘
			    if ("1".equals(fangYuan.shikanstatus)) {
			        holder.tv_shikan.setVisibility(View.VISIBLE);
			        holder.tv_shikan.setTextColor(getResources().getColor(R.color.ll_stand_light_red));
			    } else {
			        holder.tv_shikan.setVisibility(View.GONE);
			    }
			} else {
			    holder.tv_shikan.setVisibility(View.GONE);
			}
			
			if (!StringUtils.isNullOrEmpty(fangYuan.isfocus)) {//焦点
			    if ("1".equals(fangYuan.isfocus)) {
			        holder.tv_focus.setVisibility(View.VISIBLE);
			        holder.tv_focus.setTextColor(getResources().getColor(R.color.b3));
			    } else {
			        holder.tv_focus.setVisibility(View.GONE);
			    }
			} else {
			    holder.tv_focus.setVisibility(View.GONE);
			}
			
			holder.ll_item_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A listing in a deal is reported before a manually locked one; only unlocked
					// listings open the detail screen.
					if ("1".equals(fangYuan.islock)) {
						Utils.toast(mContext, "房源已步入成交流程!");
					} else if ("1".equals(fangYuan.lockstatus)) {
						Utils.toast(mContext, "房源已被手动锁定!");
					} else {
						// The detail screen receives a one-element list holding only the house id,
						// with position 0 and fromlist false.
						ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
						DianShang_MyFangYuan myFangYuan = new DianShang_MyFangYuan();
						myFangYuan.houseid = list_my.get(position).houseid;
						list_My.add(myFangYuan);
						Intent intent = new Intent(EB_Sale_PeiDuiHouseActivity.this, EB_Sale_HouseDetailActivity.class);
						intent.putExtra("houselist", list_My);
						intent.putExtra("position", 0);
						intent.putExtra("fromlist", false);
						startActivityForResult(intent, 100);
					}
				}
			});

			holder.ll_item_text.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					final String[] items = new String[] { "推荐", "取消" };
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 0 is 推荐: it opens the message screen with request code 1003,
							// and onActivityResult then closes this list unless the reply reports
							// issuccess as false. 取消 only dismisses the dialog.
							switch (which) {
							case 0:
								Intent intent = new Intent(context,	SendMsgMultiActivity.class);
								intent.putExtra("isfrom", 1003);
								intent.putExtra("customerid", customerID);
								intent.putExtra("customername", customername);
								intent.putExtra("houseid", fangYuan.houseid);
								intent.putExtra("housetype", housetype);
								intent.putExtra("price", fangYuan.price);
								intent.putExtra("projname", fangYuan.projname);
								intent.putExtra("cardarea", fangYuan.buildingarea);
								intent.putExtra("room", fangYuan.room);
								intent.putExtra("hall", fangYuan.hall);
								startActivityForResult(intent, 1003);
								break;

							default:
								break;
							}
							dialog.dismiss();
						}
					});
					builder.create();
					builder.show();
					return true;
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_item_text;
			RemoteImageView riv_pic;
			Button btn_tushu;
			TextView tv_address;
			TextView tv_details;
			TextView tv_price;
			TextView tv_shiting;
			TextView tv_area;
			TextView tv_louceng;
			TextView tv_forword;
			TextView tv_key;
			TextView tv_alone;
			TextView tv_shikan;
			TextView tv_notshikan;
			TextView tv_focus;
		}
	}

	public class MyAsyncTask extends
			AsyncTask<Void, Void, QueryResult2<DianShang_MyFangYuan>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first page blocks with a progress dialog, which is skipped while finishing;
			// later pages keep the list visible because the footer already shows progress.
			if (page == 1) {
				if (!isFinishing())
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				getAllGone();
			} else {
				getAllGone();
				lv_data.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			getErrorVisible(); // 异常显示
		}

		@Override
		protected QueryResult2<DianShang_MyFangYuan> doInBackground(
				Void... params) {
			// Stays null if building or sending the request throws, and onPostExecute treats null
			// as a network failure.
			QueryResult2<DianShang_MyFangYuan> getResult = null;
			HashMap<String, String> maps = new HashMap<String, String>();

			try {
				maps.put("messagename", "GetHouseSaleList");
				maps.put("city", mApp.getUserInfo().city);
				maps.put("agentid", mApp.getUserInfo().agentid);
				// Page size is sent as the literal "20", while the footer logic in onPostExecute
				// compares against AgentConstants.PAGE_SIZE.
				maps.put("Pagesize", "20");
				maps.put("Pageindex", "" + page);

				maps.put("Param", houseCode);// 房源编号
				maps.put("GroupBy", groupBy);// 查看房源
				maps.put("District", district);// 区县
				maps.put("Comarea", comarea);// 商圈
				maps.put("PriceFrom", priceFrom);// 价格
				maps.put("PriceTo", priceTo);
				maps.put("Room", room);// 房型
				maps.put("Forward", forward);// 朝向
				maps.put("AreaFrom", areaFrom);// 面积
				maps.put("AreaTo", areaTo);
				maps.put("IsUnique", isUnique);// 是否是独家
				maps.put("IsKey", hasKey);// 是否有钥匙
				maps.put("IsShiKan", isShiKan);// 是否是实勘
				maps.put("FloorFrom", floorFrom);// 楼层
				maps.put("FloorTo", floorTo);
				maps.put("HouseStatus", houseStatus); // 房源状态
				maps.put("HouseId", houseID);
				maps.put("ProjCode", projName);// 楼盘
				maps.put("BuildIngNumber", zuoDong);// 座栋
				maps.put("HouseNumber", fangHao);// 房号
				maps.put("UnitNumber", danYuan);// 单元

				maps.put("Souce", "1");

				getResult = AgentApi.getQueryResult2ByPullXml(maps,
						"housesaledetaildto", DianShang_MyFangYuan.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return getResult;
		}

		@Override
		protected void onPostExecute(QueryResult2<DianShang_MyFangYuan> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				if (page == 1) {
					getErrorVisible(); // 异常显示
				}
				return;
			}
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						// If count cannot be parsed, the value from the previous load is kept.
						count = Integer.valueOf(result.count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (count > 0) {
						ll_error.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.GONE);
						lv_data.setVisibility(View.VISIBLE);

						lv_data.setAdapter(myAdapter);
						// A short page removes the footer. A full page keeps or adds it while more
						// rows remain: for instance, with a page size of 20, count 45 and page 2
						// give 45 > 40, so the footer stays, and page 3 returns 5 rows, so it is
						// removed.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_data.getFooterViewsCount() > 0) {
								lv_data.removeFooterView(footmore);
							}
						} else {
							if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {
								lv_data.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE * page) {
								lv_data.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}

						// Page 1 replaces the data: it sets the new result list on the adapter,
						// reattaches the adapter and ends the pull-to-refresh state.
						if (page == 1) {
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_data.getFooterViewsCount() > 0) {
									lv_data.removeFooterView(footmore);
								}
							} else {
								if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {
									lv_data.addFooterView(footmore);
								}

								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							list_my = (ArrayList<DianShang_MyFangYuan>) result
									.getList();
							myAdapter.setData(list_my);
							lv_data.setAdapter(myAdapter);
							lv_data.onRefreshComplete();
						} else if (page > 1) {
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
							// Appends to list_my, which the adapter shares after page 1, so
							// notifyDataSetChanged below shows the new rows.
							list_my.addAll(result.getList());
						}
						myAdapter.notifyDataSetChanged();// 刷新列表
						// Page 1 scrolls to the top; later pages jump to (page - 1) * PAGE_SIZE +
						// 1, e.g. 21 for page 2 with a page size of 20, before page is advanced.
						if (page == 1) {
							lv_data.setSelection(0);
						} else {
							// 定位到新加载的数据
							lv_data.setSelection((page - 1) * AgentConstants.PAGE_SIZE + 1);
						}
						// Advanced only here, so the next footer tap requests the following page.
						page++;
					} else if (count == 0) {
						getNoDataVisible();
					}
				} else {
					// The server answered with a failure code: its message is shown, and either
					// the error panel (first page) or a retry label on the footer (later pages)
					// appears.
					Utils.toast(mContext, result.message);
					if (page == 1) {
						getErrorVisible(); // 异常显示
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result comes from an exception in doInBackground and follows the same
				// first-page or footer split as a server failure.
				Utils.toastFailNet(activity);
				if (page == 1) {
					getErrorVisible(); // 异常显示
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}
}
