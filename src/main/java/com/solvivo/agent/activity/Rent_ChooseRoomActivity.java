/*
 * Lets the user pick one room from a paged server list and hands it back to the screen that
 * started this one. onCreate reads the optional current room and delegate kind from the intent,
 * shows that room's summary in a header, resets the filter fields and starts the first
 * MyAsyncTask. Each MyAsyncTask sends the filter fields and the page counter as a GetRoomList
 * request on a background thread. On the UI thread it then either replaces the adapter's list
 * (page 1) or appends to it, adds or removes a "load more" footer, and advances page. The search
 * screen opened from the right header button returns filter values that initRentSearch parses into
 * the same fields, and the list then reloads from page 1.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.eb.EB_Rent_FangYuanGuanLi_SearchActivity;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.Rent_MyFangJian;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Rent_ChooseRoomActivity extends BaseActivity implements
		MainActivity.OnClickRightBtnListener {
	/**
	 * Filter values that doInBackground puts into the request map as they are. initMoRen sets
	 * their defaults, and initRentSearch overwrites them from the search screen's result;
	 * roomCount is assigned only in initRentSearch.
	 */
	private String district, comarea, projName, roomId, roomStatus, roomType,
			ownerPhone, minFloor, maxFloor, forward, roomCount, minPrice,
			maxPrice, minRoomArea, maxRoomArea, delegateType;
	private View in_rent_title;
	private LinearLayout ll_header_left_dianshang, ll_header_right_dianshang;
	private TextView tv_title_dianshang;
	private NewPullToRefreshListView lv_data;
	/**
	 * Footer row inflated in initView but not attached there; onPostExecute adds or removes it
	 * depending on whether more rows remain, and tapping it requests the next page.
	 */
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	private RelativeLayout rl_choose_one, rl_choose_two;
	private TextView tv_titile, tv_title_id, tv_details;
	/**
	 * Backing list shared with myAdapter. A page-1 load replaces this reference with the result
	 * list and gives it to the adapter, so later pages append to the same list the adapter shows.
	 */
	private ArrayList<Rent_MyFangJian> list_my;
	private Dialog dialog;
	/**
	 * Next 1-based page to request. It advances only after a successful load that returned rows,
	 * so a failed load is retried with the same page number.
	 */
	private int page = 1;
	/**
	 * Total row count reported by the server; compared with PAGE_SIZE * page to decide whether
	 * another page exists.
	 */
	private int count = 0;
	private LinearLayout ll_error, ll_nodata;
	private FangJianAdapter myAdapter;
	/**
	 * Set after a search result arrives; its only effect here is the "nothing found" toast when
	 * the count is zero.
	 */
	private boolean isSearch = false;
	/**
	 * Raw "delegateType" extra. It is mapped to the request code in delegateType and passed
	 * through unchanged to the search screen.
	 */
	private String delegateRoomType;
	/**
	 * Last task started from the footer; the item listener checks its status so only one footer
	 * load runs at a time.
	 */
	private MyAsyncTask moreTask;
	/**
	 * Current room passed in as "customerInfo"; when it is null, both header rows are hidden.
	 */
	Rent_MyFangJian fangJian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rent_choose_room);
		initView();
		initData();
		registerListener();
		initMoRen();
		new MyAsyncTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		initMoRen();
	}

	private void initView() {
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);

		in_rent_title = findViewById(R.id.in_rent_title);
		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
		tv_title_dianshang.setText("选择房间");

		rl_choose_one = (RelativeLayout) findViewById(R.id.rl_choose_one);
		rl_choose_two = (RelativeLayout) findViewById(R.id.rl_choose_two);
		tv_titile = (TextView) findViewById(R.id.tv_titile);
		tv_title_id = (TextView) findViewById(R.id.tv_title_id);
		tv_details = (TextView) findViewById(R.id.tv_details);

		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		lv_data = (NewPullToRefreshListView) findViewById(R.id.lv_data);
	}

	/**
	 * Fills the header from the room passed in, then attaches an empty adapter that the first load
	 * fills.
	 */
	private void initData() {
		delegateRoomType = getIntent().getStringExtra("delegateType");
		fangJian = (Rent_MyFangJian) getIntent().getSerializableExtra(
				"customerInfo");
		if (fangJian == null) {
			rl_choose_one.setVisibility(View.GONE);
			rl_choose_two.setVisibility(View.GONE);
		} else {
			rl_choose_one.setVisibility(View.VISIBLE);
			rl_choose_two.setVisibility(View.VISIBLE);

			// District and project name are joined with "-" only when both are present; for
			// example "A" and "B" give "A-B  ", while only "A" gives "A  ".
			if (!StringUtils.isNullOrEmpty(fangJian.district)
					&& !StringUtils.isNullOrEmpty(fangJian.projname)) {
				tv_titile.setText(fangJian.district + "-" + fangJian.projname
						+ "  ");
			} else if (!StringUtils.isNullOrEmpty(fangJian.district)
					&& StringUtils.isNullOrEmpty(fangJian.projname)) {
				tv_titile.setText(fangJian.district + "  ");
			} else if (StringUtils.isNullOrEmpty(fangJian.district)
					&& !StringUtils.isNullOrEmpty(fangJian.projname)) {
				tv_titile.setText(fangJian.projname + "  ");
			} else {
				tv_titile.setText("");
			}

			// Building and house numbers get their unit suffixes; for example "3" and "201" give
			// "3楼  201室".
			if (!StringUtils.isNullOrEmpty(fangJian.buildingnumber)
					&& !StringUtils.isNullOrEmpty(fangJian.housenumber)) {
				tv_title_id.setText(fangJian.buildingnumber + "楼  "
						+ fangJian.housenumber + "室");
			} else if (!StringUtils.isNullOrEmpty(fangJian.buildingnumber)
					&& StringUtils.isNullOrEmpty(fangJian.housenumber)) {
				tv_title_id.setText(fangJian.buildingnumber + "楼  ");
			} else if (StringUtils.isNullOrEmpty(fangJian.buildingnumber)
					&& !StringUtils.isNullOrEmpty(fangJian.housenumber)) {
				tv_title_id.setText(fangJian.housenumber + "室  ");
			} else {
				tv_title_id.setText("");
			}

			StringBuilder info = new StringBuilder();
			// Area is skipped when it is empty or exactly "0.00" or "0". For example, area "45"
			// with an empty room type and orientation gives "45m²" followed by three non-breaking
			// spaces.
			if (!StringUtils.isNullOrEmpty(fangJian.roomarea)
					&& !"0.00".equals(fangJian.roomarea)
					&& !"0".equals(fangJian.roomarea)) {
				info.append(fangJian.roomarea + "m²&nbsp;&nbsp;&nbsp;");
			}
			if (!StringUtils.isNullOrEmpty(fangJian.roomtype)) {
				info.append(fangJian.roomtype + "&nbsp;&nbsp;&nbsp;");
			}
			if (!StringUtils.isNullOrEmpty(fangJian.forward)) {
				info.append(fangJian.forward + "&nbsp;&nbsp;&nbsp;");
			}

			// Price uses pricetype as its unit and falls back to "元/月"; for example price "2000"
			// with an empty pricetype gives "2000元/月".
			String price = "";
			if (!StringUtils.isNullOrEmpty(fangJian.price)
					&& !"0.00".equals(fangJian.price)
					&& !"0".equals(fangJian.price)) {
				String danwei;
				if (!StringUtils.isNullOrEmpty(fangJian.pricetype)) {
					danwei = fangJian.pricetype;
				} else {
					danwei = "元/月";
				}
				price = fangJian.price + danwei;
			}
			// The text is HTML: non-breaking spaces separate the parts and the price is wrapped in
			// an orange font tag. When both parts are empty, tv_details keeps whatever text it
			// already had.
			if (!StringUtils.isNullOrEmpty(info + price)) {
				tv_details.setText(Html.fromHtml(info
						+ "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#ff8000'>" + price + "</font>"));
			}
		}

		list_my = new ArrayList<Rent_MyFangJian>();
		myAdapter = new FangJianAdapter(mContext, list_my);
		lv_data.setAdapter(myAdapter);
	}

	/**
	 * Restores the default query: page 1, every range and text filter blank, status "1".
	 * delegateType becomes "1" or "2" for the two known delegate kinds; any other value leaves it
	 * unchanged, which is null before the first call.
	 */
	private void initMoRen() {
		isSearch = false;
		page = 1;
		district = "";
		comarea = "";
		minPrice = "";
		maxPrice = "";
		projName = "";
		minRoomArea = "";
		maxRoomArea = "";
		roomId = "";
		roomStatus = "1";
		roomType = "";
		if ("普通委托".equals(delegateRoomType)) {
			delegateType = "1";
		} else if ("房屋银行".equals(delegateRoomType)) {
			delegateType = "2";
		}
		ownerPhone = "";
		minFloor = "";
		maxFloor = "";
		forward = "";
		roomId = "";
		roomStatus = "1";
		roomType = "";
	}

	/**
	 * Header and error-panel clicks go to this activity's onClick, and list item clicks go to
	 * listener.
	 */
	private void registerListener() {
		lv_data.setOnItemClickListener(listener);
		ll_header_right_dianshang.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		ll_error.setOnClickListener(this);
	}

	// Tapping the footer loads the next page
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		// Reacts only to the footer row, and only when no footer load is running; rows are chosen
		// through their own button instead. The footer text and spinner are switched here, before
		// the task starts.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(footmore.equals(view) && (moreTask == null
					|| moreTask.getStatus() == AsyncTask.Status.FINISHED)){
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				moreTask = new MyAsyncTask();
				moreTask.execute();
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_right_dianshang:// 筛选
			Intent intent = new Intent(mContext,
					EB_Rent_FangYuanGuanLi_SearchActivity.class);
			intent.putExtra("type", "搜索带看房间");// 搜索类型
			intent.putExtra("whereFrom", "rent_ChooseDaiKanFangJian");
			intent.putExtra("checked", "分租房源");
			intent.putExtra("delegateType", delegateRoomType);
			startActivityForResult(intent, 16);
			break;
		case R.id.ll_header_left_dianshang:// 返回
			finish();
			break;
		case R.id.ll_error:
			ll_error.setVisibility(View.GONE);
			new MyAsyncTask().execute();
			break;
		}
	}

	/**
	 * Only result code 20 is handled, and the request code is not checked. Any other result code
	 * leaves the list and filters as they are.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 20:
			isSearch = true;
			Bundle bundle = data.getExtras();
			initRentSearch(bundle);
			new MyAsyncTask().execute();
			break;
		}
	}

	/**
	 * Resetting page to 1 makes the following task replace the list rather than append to it.
	 */
	private void initRentSearch(Bundle bundle) {
		page = 1;
		String quyu = bundle.getString("quyu");
		// The region arrives as "district-area". For example "X-不限" sets district "X" and comarea
		// "". The two placeholder values clear both fields.
		if (!"区县-商圈".equals(quyu) && !"不限-不限".equals(quyu)) {
			if ("不限".equals(quyu.split("-")[0])) {
				district = "";
			} else {
				district = quyu.split("-")[0];
			}
			if ("不限".equals(quyu.split("-")[1])) {
				comarea = "";
			} else {
				comarea = quyu.split("-")[1];
			}
		} else {
			district = "";
			comarea = "";
		}
		// Price text is split on its unit. "500元以下" gives min "0" and max "500", "1000-2000元"
		// gives "1000" and "2000", and "5000元以上" gives "5000" and "". A format that matches none
		// of these keeps the previous values.
		String price = bundle.getString("jiage");
		if ("不限".equals(price)) {
			minPrice = "";
			maxPrice = "";
		} else if (price.endsWith("以下")) {
			minPrice = "0";
			maxPrice = price.split("元")[0];
		} else if (price.contains("-")) {
			minPrice = price.split("-")[0];
			maxPrice = price.split("-")[1].split("元")[0];
		} else if (price.endsWith("以上")) {
			minPrice = price.split("元")[0];
			maxPrice = "";
		}
		// Area follows the same pattern with the unit "平米"; for example "50-70平米" gives min "50"
		// and max "70".
		String area = bundle.getString("mianji");
		if ("不限".equals(area)) {
			minRoomArea = "";
			maxRoomArea = "";
		} else if (area.endsWith("以下")) {
			minRoomArea = "0";
			maxRoomArea = area.split("平米")[0];
		} else if (area.contains("-")) {
			minRoomArea = area.split("-")[0];
			maxRoomArea = area.split("-")[1].split("平米")[0];
		} else if (area.endsWith("以上")) {
			minRoomArea = area.split("平米")[0];
			maxRoomArea = "";
		}
		projName = bundle.getString("projname");
		roomId = bundle.getString("et_roomid");
		// Status label to code: 有效 is 1, 我租 is 2, 已租 is 3, 暂缓 is 4 and 无效 is -1. An unmatched
		// label keeps the previous code.
		String zhuangtai = bundle.getString("zhuangtai_Room");
		if ("有效".equals(zhuangtai)) {
			roomStatus = "1";
		} else if ("暂缓".equals(zhuangtai)) {
			roomStatus = "4";
		} else if ("我租".equals(zhuangtai)) {
			roomStatus = "2";
		} else if ("已租".equals(zhuangtai)) {
			roomStatus = "3";
		} else if ("无效".equals(zhuangtai)) {
			roomStatus = "-1";
		}
		String huxing = bundle.getString("roomTypes");
		if ("全部".equals(huxing)) {
			roomType = "";
		} else {
			roomType = huxing;
		}

		ownerPhone = bundle.getString("et_phoneNumber");

		// The "huxing" key carries the bedroom count, not the room type (that one arrives under
		// "roomTypes"). The count is mapped to "1" through "5", "五居室以上" maps to "6", and "不限"
		// clears it.
		String Jushi = bundle.getString("huxing");
		if ("不限".equals(Jushi)) {
			roomCount = "";
		} else if ("一居室".equals(Jushi)) {
			roomCount = "1";
		} else if ("两居室".equals(Jushi)) {
			roomCount = "2";
		} else if ("三居室".equals(Jushi)) {
			roomCount = "3";
		} else if ("四居室".equals(Jushi)) {
			roomCount = "4";
		} else if ("五居室".equals(Jushi)) {
			roomCount = "5";
		} else if ("五居室以上".equals(Jushi)) {
			roomCount = "6";
		}

		String chaoxiang = bundle.getString("towords");
		if ("不限".equals(chaoxiang)) {
			forward = "";
		} else {
			forward = chaoxiang;
		}
		minFloor = bundle.getString("et_floor_min");
		maxFloor = bundle.getString("et_floor_max");
		// Same mapping as in initMoRen, so delegateType matches the delegate kind after a search.
		if ("普通委托".equals(delegateRoomType)) {
			delegateType = "1";
		} else if ("房屋银行".equals(delegateRoomType)) {
			delegateType = "2";
		}
	}

	/**
	 * Hides all three areas; callers then show the one they need.
	 */
	private void getAllGone() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
	}

	private void getErrorVisible() {
		ll_error.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
	}

	private void getNoDataVisible() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		lv_data.setVisibility(View.GONE);
	}

	/**
	 * Holds a raw List of Rent_MyFangJian. setData only swaps the reference, so callers must call
	 * notifyDataSetChanged themselves.
	 */
	class FangJianAdapter extends BaseAdapter {
		private List list;
		private Context context;

		public FangJianAdapter(Context context, List list) {
			this.context = context;
			this.list = list;
		}

		public void setData(List list) {
			this.list = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.rent_choose_room_item, null);
				holder.rl_all = (RelativeLayout) convertView
						.findViewById(R.id.rl_all);
				holder.tv_projname = (TextView) convertView
						.findViewById(R.id.tv_projname);
				holder.tv_projname_id = (TextView) convertView
						.findViewById(R.id.tv_projname_id);
				holder.tv_mianji_huxing_forward_money = (TextView) convertView
						.findViewById(R.id.tv_mianji_huxing_forward_money);
				holder.btn_choose = (Button) convertView
						.findViewById(R.id.btn_choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Rent_MyFangJian fangYuan = (Rent_MyFangJian) list
					.get(position);
			// Title, unit and details text are built with the same rules as the header in
			// initData.
			if (!StringUtils.isNullOrEmpty(fangYuan.district)
					&& !StringUtils.isNullOrEmpty(fangYuan.projname)) {
				holder.tv_projname.setText(fangYuan.district + "-"
						+ fangYuan.projname + "  ");
			} else if (!StringUtils.isNullOrEmpty(fangYuan.district)
					&& StringUtils.isNullOrEmpty(fangYuan.projname)) {
				holder.tv_projname.setText(fangYuan.district + "  ");
			} else if (StringUtils.isNullOrEmpty(fangYuan.district)
					&& !StringUtils.isNullOrEmpty(fangYuan.projname)) {
				holder.tv_projname.setText(fangYuan.projname + "  ");
			} else {
				holder.tv_projname.setText("");
			}

			if (!StringUtils.isNullOrEmpty(fangYuan.buildingnumber)
					&& !StringUtils.isNullOrEmpty(fangYuan.housenumber)) {
				holder.tv_projname_id.setText(fangYuan.buildingnumber + "楼  "
						+ fangYuan.housenumber + "室");
			} else if (!StringUtils.isNullOrEmpty(fangYuan.buildingnumber)
					&& StringUtils.isNullOrEmpty(fangYuan.housenumber)) {
				holder.tv_projname_id.setText(fangYuan.buildingnumber + "楼  ");
			} else if (StringUtils.isNullOrEmpty(fangYuan.buildingnumber)
					&& !StringUtils.isNullOrEmpty(fangYuan.housenumber)) {
				holder.tv_projname_id.setText(fangYuan.housenumber + "室  ");
			} else {
				holder.tv_projname_id.setText("");
			}

			StringBuilder sinfo = new StringBuilder();
			if (!StringUtils.isNullOrEmpty(fangYuan.roomarea)
					&& !"0.00".equals(fangYuan.roomarea)
					&& !"0".equals(fangYuan.roomarea)) {
				sinfo.append(fangYuan.roomarea + "m²&nbsp;&nbsp;&nbsp;");
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.roomtype)) {
				sinfo.append(fangYuan.roomtype + "&nbsp;&nbsp;&nbsp;");
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.forward)) {
				sinfo.append(fangYuan.forward + "&nbsp;&nbsp;&nbsp;");
			}

			String price = "";
			if (!StringUtils.isNullOrEmpty(fangYuan.price)
					&& !"0.00".equals(fangYuan.price)
					&& !"0".equals(fangYuan.price)) {
				String danwei;
				if (!StringUtils.isNullOrEmpty(fangYuan.pricetype)) {
					danwei = fangYuan.pricetype;
				} else {
					danwei = "元/月";
				}
				price = fangYuan.price + danwei;
			}
			// The else branch clears the text, because a recycled row would otherwise keep the
			// previous room's details.
			if (!StringUtils.isNullOrEmpty(sinfo + price)) {
				holder.tv_mianji_huxing_forward_money.setText(Html
						.fromHtml(sinfo + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#ff8000'>" + price
								+ "</font>"));
			} else {
				holder.tv_mianji_huxing_forward_money.setText("");
			}

			// The listener is set again on every bind so that a recycled row returns its current
			// room. The room goes back as the "entity" extra with RESULT_OK, and the screen
			// closes.
			holder.btn_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("entity", fangYuan);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			return convertView;
		}

		class ViewHolder {
			RelativeLayout rl_all;
			TextView tv_projname, tv_projname_id, tv_mianji_huxing_forward_money;
			Button btn_choose;
		}
	}

	/**
	 * Each instance loads the page held in page, using the filter fields as they are when
	 * doInBackground runs.
	 */
	public class MyAsyncTask extends
			AsyncTask<Void, Void, QueryResult2<Rent_MyFangJian>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (page == 1) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
				getAllGone();
			} else {
				getAllGone();
				lv_data.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			getErrorVisible();
		}

		@Override
		protected QueryResult2<Rent_MyFangJian> doInBackground(Void... params) {
			QueryResult2<Rent_MyFangJian> querrentlist = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("messagename", "GetRoomList");
				map.put("PageIndex", page + "");
				map.put("PageSize", "20");
				map.put("VerifyCode", mApp.getUserInfo().verifycode);
				map.put("District", district);
				map.put("ComArea", comarea);
				map.put("MinPrice", minPrice);
				map.put("MaxPrice", maxPrice);
				map.put("MinRoomArea", minRoomArea);
				map.put("MaxRoomArea", maxRoomArea);
				map.put("ProjName", projName);
				map.put("RoomId", roomId);
				map.put("RoomStatus", roomStatus);
				map.put("RoomType", roomType);
				map.put("OwnerPhone", ownerPhone);
				map.put("RoomCount", roomCount);
				map.put("Forward", forward);
				map.put("MinFloor", minFloor);
				map.put("MaxFloor", maxFloor);
				map.put("DelegateType", delegateType);
				querrentlist = AgentApi.getQueryResult2ByPullXml(map,
						"roomitemapidto", Rent_MyFangJian.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return querrentlist;
		}

		@Override
		protected void onPostExecute(QueryResult2<Rent_MyFangJian> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				if (page == 1) {
					getErrorVisible();
				}
				return;
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						// If parsing fails, count keeps its value from the previous load.
						count = Integer.valueOf(result.count);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (count > 0) {
						ll_error.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.GONE);
						lv_data.setVisibility(View.VISIBLE);
						lv_data.setAdapter(myAdapter);
						// A page shorter than PAGE_SIZE is the last one, so the footer is removed.
						// With a full page, the footer is added only while count exceeds the rows
						// requested so far. For example, with PAGE_SIZE 20 and count 45: page 2
						// keeps the footer because 45 > 40, and page 3 returns 5 rows and removes
						// it.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_data.getFooterViewsCount() > 0) {
								lv_data.removeFooterView(footmore);
							}
						} else {
							if (lv_data.getFooterViewsCount() < 1
									&& count > AgentConstants.PAGE_SIZE * page) {
								lv_data.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE * page) {
								lv_data.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}

						if (page == 1) {
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (lv_data.getFooterViewsCount() > 0) {
									lv_data.removeFooterView(footmore);
								}
							} else {
								if (lv_data.getFooterViewsCount() < 1
										&& count > AgentConstants.PAGE_SIZE
												* page) {
									lv_data.addFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							// The result's list becomes list_my and the adapter's data, and the
							// adapter is set again; onRefreshComplete ends any pull-to-refresh
							// state.
							list_my = (ArrayList<Rent_MyFangJian>) result
									.getList();
							myAdapter.setData(list_my);

							lv_data.setAdapter(myAdapter);
							lv_data.onRefreshComplete();
						} else if (page > 1) {
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
							// Later pages append to list_my, which is the adapter's list since the
							// page-1 load.
							list_my.addAll(result.getList());

						}

						myAdapter.notifyDataSetChanged();
						if (page == 1) {
							lv_data.setSelection(0);
						} else {
							// After an appended page the list jumps to the first new row's
							// position; for example page 2 with PAGE_SIZE 20 selects position 21.
							lv_data.setSelection((page - 1)
									* AgentConstants.PAGE_SIZE + 1);
						}
						// Advanced only here, so the next footer tap or retry asks for the
						// following page.
						page++;
					} else if (count == 0) {
						if (isSearch) {
							Utils.toast(mContext, "没有找到符合条件的房间", 0);
						}
						getNoDataVisible();
					}
				} else {
					Utils.toast(mContext, result.message);
					if (page == 1) {
						getErrorVisible();
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (page == 1) {
					getErrorVisible();
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Empty callbacks required by OnClickRightBtnListener; header clicks are handled in onClick
	 * instead.
	 */
	@Override
	public void handlerRightBtn() {
	}

	@Override
	public void handlerMiddle() {
	}

	@Override
	public void handlerRightBtn2() {
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
	}

}
