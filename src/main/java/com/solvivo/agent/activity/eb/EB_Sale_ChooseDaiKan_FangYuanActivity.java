/*
 * Lets an agent pick sale listings for a showing and hands the picks back to the calling screen.
 * The already-picked listings arrive in the "customerInfo" extra and fill the upper list, which
 * has no checkboxes. The lower list shows listings fetched page by page by MyAsyncTask, using the
 * filter fields. Ticking a row's checkbox adds it to or removes it from checkedList and selectMap;
 * the cap is 5 when "from" is "task" and 10 otherwise. The search screen sends filters back
 * through onActivityResult, and the back key or the left header returns checkedList with
 * RESULT_OK.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择带看房源
 */
public class EB_Sale_ChooseDaiKan_FangYuanActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {
	/**
	 * Footer row that loads the next page when tapped; the listener matches it by identity, and it
	 * is added or removed after each fetch.
	 */
	private View footmore;
	private View in_diangshang_title;
	private LinearLayout ll_header_left_dianshang, ll_header_right_dianshang, ll_nodata, ll_error;
	private TextView tv_title_dianshang, tv_more, tv_space;
	private RelativeLayout rl_choose_one;
	private MyListView lv_data, lv_dataUp;
	private View line2;
	private ProgressBar pb_loading;

	/**
	 * upAdapter shows checkedList (no checkboxes); myAdapter shows list_my (with checkboxes). Both
	 * read these shared lists directly, so a change only appears after notifyDataSetChanged.
	 */
	private FangYuanAdapter myAdapter, upAdapter;

	private ArrayList<DianShang_MyFangYuan> list_my = new ArrayList<DianShang_MyFangYuan>();
	/**
	 * initData replaces this list with the one from the intent; the checkbox handlers add to it
	 * and remove from it, and it is what goes back to the caller.
	 */
	private ArrayList<DianShang_MyFangYuan> checkedList = new ArrayList<DianShang_MyFangYuan>();

	/**
	 * Index of the next page to request. initMoRen and initSaleSearch reset it to 1, and only a
	 * successful fetch increments it, so a failed load retries the same page.
	 */
	private int page = 1;
	/**
	 * Total row count reported by the server for the current filters; the footer logic compares it
	 * with PAGE_SIZE * page.
	 */
	private int count = 0;
	private Dialog dialog;

	/**
	 * Filter values copied unchanged into the request parameters; an empty string means no filter
	 * on that field.
	 */
	private String houseCode, houseID, houseStatus, groupBy, projName, district, comarea, zuoDong, danYuan, fangHao, priceFrom,
			priceTo, areaFrom, areaTo, room, forward, floorFrom, floorTo, isShiKan, hasKey, isUnique, isMine, space;
	// 标识是从哪个界面过来的****用户在选择完带看房源后需要返回该界面***
	private String from;
	/**
	 * True only after a search result is applied, so the "nothing found" toast appears for
	 * searches but not for the default list.
	 */
	private boolean isSearch = false;
	/**
	 * Maps houseid to checked state for the lower list's checkboxes; preselected ids start true,
	 * and newly fetched ids are added as false.
	 */
	Map<String, Boolean> selectMap = new HashMap<String, Boolean>();

	/**
	 * The order matters: initData needs the views from initView, and initMoRen sets the default
	 * filters and page 1 before the first fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_sale_choosedaikan_fangyuan);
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
		// Dismisses a still-showing progress dialog so it is not left attached to a finished
		// window.
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		initMoRen();
	}

	private void initView() {
		// Inflated once and reused, because the item listener recognises the footer by identity.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);

		// 导航栏
		in_diangshang_title = findViewById(R.id.in_diangshang_title);
		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
		tv_title_dianshang.setText("选择房源");
		rl_choose_one = (RelativeLayout) findViewById(R.id.rl_choose_one);

		// 整个没数据视图
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		// 无网络视图
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		lv_dataUp = (MyListView) findViewById(R.id.lv_room1);
		lv_data = (MyListView) findViewById(R.id.lv_room2);
		// 点击搜索到的房源
		tv_space = (TextView) findViewById(R.id.tv_space);
		line2 = findViewById(R.id.line2);
	}

	private void initData() {
		// checkedList is replaced here, so upAdapter must be built after this line to show the
		// intent's list.
		checkedList = (ArrayList<DianShang_MyFangYuan>) getIntent().getSerializableExtra("customerInfo");
		from = getIntent().getStringExtra("from");
		// Marks every preselected id as checked, and shows the "nothing selected" hint and divider
		// only when the list is empty.
		if (checkedList.size() > 0) {
			for (int i = 0; i < checkedList.size(); i++) {
				selectMap.put(checkedList.get(i).houseid, true);
			}
			tv_space.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		} else {
			tv_space.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
		}
		upAdapter = new FangYuanAdapter(mContext, checkedList, true);
		lv_dataUp.setAdapter(upAdapter);

		myAdapter = new FangYuanAdapter(mContext, list_my, false);
		lv_data.setAdapter(myAdapter);
	}

	/**
	 * Restores the default query: status "1" and grouping "2", the same codes initSaleSearch gives
	 * for 在售 and 我的房源. The other filters are cleared, while space and isMine are left untouched.
	 */
	private void initMoRen() {
		// 初始化为默认查询条件--查询角标影响
		isSearch = false;
		page = 1;

		houseCode = "";
		houseID = "";
		houseStatus = "1";
		groupBy = "2";
		projName = "";
		district = "";
		comarea = "";
		zuoDong = "";
		danYuan = "";
		fangHao = "";
		priceFrom = "";
		priceTo = "";
		areaFrom = "";
		areaTo = "";
		room = "";
		forward = "";
		floorFrom = "";
		floorTo = "";
		isShiKan = "";
		hasKey = "";
		isUnique = "";
	}

	/**
	 * Only taps on the footer do anything; page already holds the next index, so the task fetches
	 * the following page.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (footmore.equals(arg1)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				new MyAsyncTask().execute();
			}
		}
	};

	/**
	 * 设置监听的方法
	 */
	private void registerListener() {
		lv_data.setOnItemClickListener(listener);
		ll_header_right_dianshang.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		ll_error.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left_dianshang:
			// 这里传入选择的数据，在dianshang中接收
			Intent intent2 = new Intent();
			Bundle bundle = new Bundle();
			if ("task".equals(from)) {
				if (checkedList.size() > 5) {
					Utils.toast(mContext, "选择的房源数量不能超过5", 0);
					return;
				}
			} else {
				if (checkedList.size() > 10) {
					Utils.toast(mContext, "选择的房源数量不能超过10", 0);
					return;
				}
			}
			bundle.putSerializable("checkedList", checkedList);
			intent2.putExtras(bundle);
			setResult(RESULT_OK, intent2);
			finish();
			break;
		// Opens the search screen; onActivityResult switches on resultCode, not on this request
		// code 16.
		case R.id.ll_header_right_dianshang:
			Intent intent = new Intent(mContext, EB_Sale_FangYuanGuanLi_SearchActivity.class);
			intent.putExtra("checked", "本区域房源");
			intent.putExtra("type", "搜索带看房源");
			intent.putExtra("whereFrom", "sale_ChooseDaiKanFangYuan_New");
			startActivityForResult(intent, 16);
			break;
		// Retry after a failure: hides the error view and fetches the current page again.
		case R.id.ll_error:
			ll_error.setVisibility(View.GONE);
			new MyAsyncTask().execute();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns checkedList like the left header does, but without the 5/10 cap
		// check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 这里传入选择的数据，在dianshang中接收
			Intent intent2 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("checkedList", checkedList);
			intent2.putExtras(bundle);
			setResult(RESULT_OK, intent2);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1005 resets to the default filters and reloads, and 14 applies the search
		// values from the extras and reloads; any other result changes nothing.
		switch (resultCode) {
		case 1005:
			initMoRen();
			new MyAsyncTask().execute();
			break;
		case 14:
			isSearch = true;
			Bundle bundle = data.getExtras();
			initSaleSearch(bundle);
			new MyAsyncTask().execute();
			break;

		default:
			break;
		}
	}

	/**
	 * 从数据中解析出传入参数
	 * 
	 * @param bundle
	 */
	private void initSaleSearch(Bundle bundle) {
		// Resetting page makes the new search replace the lower list instead of appending to it.
		page = 1;
		houseCode = bundle.getString("housecode");
		houseID = bundle.getString("houseId");

		// Maps the status label to its server code; a label matching none of the branches leaves
		// the previous houseStatus in place.
		String zhuangtai = bundle.getString("zhuangtai");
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
			houseStatus = "";
		} else if ("定金".equals(zhuangtai)) {
			houseStatus = "8";
		}
		space = bundle.getString("space");
		// Maps the scope label to a GroupBy code from "1" to "4"; an unknown label keeps the
		// previous value.
		if ("本区域房源".equals(space)) {
			groupBy = "1";
		} else if ("我的房源".equals(space)) {
			groupBy = "2";
		} else if ("收藏房源".equals(space)) {
			groupBy = "3";
		} else if ("所有房源".equals(space)) {
			groupBy = "4";
		}
		projName = bundle.getString("loupanname");
		String quyu = bundle.getString("quyu");
		// quyu is "district-area"; either half equal to 不限 clears that half. For example, "X-不限"
		// gives district "X" and comarea "".
		if ("区县-商圈".equals(quyu) || "不限-不限".equals(quyu)) {
			district = "";
			comarea = "";
		} else {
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

		}

		zuoDong = bundle.getString("zuodong");
		danYuan = bundle.getString("danyuan");
		fangHao = bundle.getString("fanghao");
		priceFrom = bundle.getString("priceMin");
		priceTo = bundle.getString("priceMax");

		// Room-count label to code: one to five rooms give "1" to "5", more than five gives "6",
		// and 不限 gives "".
		String huxing = bundle.getString("huxing");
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
		areaFrom = bundle.getString("areaMin");
		areaTo = bundle.getString("areaMax");
		// The bundle key is spelled "forword"; 不限 becomes an empty filter, and any other value is
		// passed on unchanged.
		if ("不限".equals(bundle.getString("forword"))) {
			forward = "";
		} else {
			forward = bundle.getString("forword");
		}
		floorFrom = bundle.getString("floorMin");
		floorTo = bundle.getString("floorMax");
		String tesezhi = bundle.getString("tese");
		UtilsLog.e("yqt", "tesezhi:" + tesezhi);
		// 多选条件
		String[] teSeMuliti = tesezhi.split(",");
		isUnique = "";
		hasKey = "";
		isShiKan = "";
		if (StringUtils.contains(teSeMuliti, "独家")) {
			isUnique = "1";
			UtilsLog.e("info", "teseUp:独家");
		}
		if (StringUtils.contains(teSeMuliti, "钥匙")) {
			hasKey = "1";
			UtilsLog.e("info", "teseUp:钥匙");
		}
		if (StringUtils.contains(teSeMuliti, "实勘")) {
			isShiKan = "1";
			UtilsLog.e("info", "teseUp:实勘");
		}
		if (StringUtils.contains(teSeMuliti, "未实勘")) {
			isShiKan = "2";
			UtilsLog.e("info", "teseUp:未实勘");
		}
		if (StringUtils.contains(teSeMuliti, "不限")) {
			// 都是：需要传递空字符串
			isUnique = "";
			hasKey = "";
			isShiKan = "";
			UtilsLog.e("info", "teseUp:不限");
		}

	}

	/**
	 * 设置选中状态
	 * 
	 * @param list
	 */
	private void setSelected(List<DianShang_MyFangYuan> list) {
		// Adds false only for ids not seen yet, so checks made earlier or preselected stay true
		// across page loads.
		for (int i = 0; i < list.size(); i++) {
			if (!selectMap.containsKey(list.get(i).houseid)) {
				selectMap.put(list.get(i).houseid, false);
			}
		}
	}

	/**
	 * 设置界面全部隐藏
	 */
	private void getAllGone() {
		// These three helpers switch only the lower list and the error/no-data panels; the upper
		// selected list is never hidden.
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
	}

	/**
	 * 设置无网络部分显示
	 */
	private void getErrorVisible() {
		ll_error.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		lv_data.setVisibility(View.GONE);
	}

	/**
	 * 设置无数据部分显示
	 */
	private void getNoDataVisible() {
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		lv_data.setVisibility(View.GONE);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
	}

	@Override
	public void handlerRightBtn() {

	}

	@Override
	public void handlerMiddle() {

	}

	@Override
	public void handlerRightBtn2() {

	}

	/**
	 * lean is true for the upper selected list, where checkboxes are hidden and row taps read from
	 * checkedList; false is the fetched list backed by list_my.
	 */
	class FangYuanAdapter extends BaseAdapter {
		private Context context;
		private List<DianShang_MyFangYuan> list;
		private boolean lean;

		public FangYuanAdapter(Context context, List<DianShang_MyFangYuan> list, boolean lean) {
			this.context = context;
			this.list = list;
			this.lean = lean;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard holder reuse: views are looked up once per inflated row and fetched from
			// the tag afterwards.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_sale_choosedaikancs_fangyuan_item, null);
				holder.rl_all = (LinearLayout) convertView.findViewById(R.id.rl_all);
				holder.btn_tushu_dkfy = (Button) convertView.findViewById(R.id.btn_tushu_dkfy);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_shiting = (TextView) convertView.findViewById(R.id.tv_shiting);
				holder.tv_projcode_fanghao = (TextView) convertView.findViewById(R.id.tv_projcode_fanghao);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

				holder.btn_choose = (CheckBox) convertView.findViewById(R.id.btn_choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (lean) {
				holder.btn_choose.setVisibility(View.GONE);
			} else {
				holder.btn_choose.setVisibility(View.VISIBLE);
			}
			final DianShang_MyFangYuan fangYuan = list.get(position);
			// INVISIBLE rather than GONE keeps the row layout the same when a field is missing.
			if (!StringUtils.isNullOrEmpty(fangYuan.projname)) {
				holder.tv_projname.setVisibility(View.VISIBLE);
				holder.tv_projname.setText(fangYuan.projname);
			} else {
				holder.tv_projname.setVisibility(View.INVISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.photonum)) {
				holder.btn_tushu_dkfy.getBackground().setAlpha(100);
				holder.btn_tushu_dkfy.invalidate();
				holder.btn_tushu_dkfy.setVisibility(View.VISIBLE);
				holder.btn_tushu_dkfy.setText(fangYuan.photonum + "图");
			} else {
				holder.btn_tushu_dkfy.setVisibility(View.INVISIBLE);
			}
			// The building-unit-room text shows only when both lock flags are "0" and ismine is
			// "1". A missing part becomes "-", so buildnum "3", an empty unitnum and roomnum "502"
			// give "3---502". Locked rows hide the text, and unowned rows show "- -".
			if ("1".equals(fangYuan.islock) || "1".equals(fangYuan.lockstatus)) {
				holder.tv_projcode_fanghao.setVisibility(View.GONE);
			} else if ("0".equals(fangYuan.islock) && "0".equals(fangYuan.lockstatus)) {
				if ("1".equals(fangYuan.ismine)) {
					String haolou = "";
					String danyuan = "";
					String fanghao = "";
					if (!StringUtils.isNullOrEmpty(fangYuan.buildnum)) {
						haolou = fangYuan.buildnum;
					} else {
						haolou = "-";
					}
					if (!StringUtils.isNullOrEmpty(fangYuan.unitnum)) {
						danyuan = fangYuan.unitnum;
					} else {
						danyuan = "-";
					}
					if (!StringUtils.isNullOrEmpty(fangYuan.roomnum)) {
						fanghao = fangYuan.roomnum;
					} else {
						fanghao = "-";
					}
					holder.tv_projcode_fanghao.setVisibility(View.VISIBLE);
					holder.tv_projcode_fanghao.setText(haolou + "-" + danyuan + "-" + fanghao);
				} else {
					holder.tv_projcode_fanghao.setText("- -");
				}
			}
			// "3" and "2" give "3室2厅"; when both are empty the concatenation is empty and the view
			// is hidden.
			String fang = "";
			String ting = "";
			if (!StringUtils.isNullOrEmpty(fangYuan.room)) {
				fang = fangYuan.room + "室";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.hall)) {
				ting = fangYuan.hall + "厅";
			}
			if (!StringUtils.isNullOrEmpty(fang + ting)) {
				holder.tv_shiting.setVisibility(View.VISIBLE);
				holder.tv_shiting.setText(fang + ting);
			} else {
				holder.tv_shiting.setVisibility(View.INVISIBLE);
			}

			// The area and price units default to ㎡ and 万 when the row carries no unit of its own.
			if (!StringUtils.isNullOrEmpty(fangYuan.buildingarea)) {
				holder.tv_area.setVisibility(View.VISIBLE);
				String areatyep = "㎡";
				if (!StringUtils.isNullOrEmpty(fangYuan.areatype)) {
					areatyep = fangYuan.areatype;
				}
				holder.tv_area.setText(fangYuan.buildingarea + areatyep);
			} else {
				holder.tv_area.setVisibility(View.INVISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.price)) {
				holder.tv_price.setVisibility(View.VISIBLE);
				String pricetype = "万";
				if (!StringUtils.isNullOrEmpty(fangYuan.pricetype)) {
					pricetype = fangYuan.pricetype;
				}
				holder.tv_price.setText(fangYuan.price + pricetype);
			} else {
				holder.tv_price.setVisibility(View.INVISIBLE);
			}
			// Opens the detail screen with a one-item list that carries only the houseid, so
			// position is always 0.
			holder.rl_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
					DianShang_MyFangYuan item = new DianShang_MyFangYuan();
					if (lean) {
						item.houseid = checkedList.get(position).houseid;
						list_My.add(item);
						Intent intent = new Intent(EB_Sale_ChooseDaiKan_FangYuanActivity.this, EB_Sale_HouseDetailActivity.class);
						intent.putExtra("houselist", list_My);
						intent.putExtra("position", 0);
						intent.putExtra("fromlist", false);
						startActivity(intent);
					} else {
						item.houseid = list_my.get(position).houseid;
						list_My.add(item);
						Intent intent = new Intent(EB_Sale_ChooseDaiKan_FangYuanActivity.this, EB_Sale_HouseDetailActivity.class);
						intent.putExtra("houselist", list_My);
						intent.putExtra("position", 0);
						intent.putExtra("fromlist", false);
						startActivity(intent);
					}
				}
			});

			// Restores the checkbox from selectMap; an id with no entry leaves whatever state the
			// recycled view had.
			if (selectMap.get(fangYuan.houseid) != null) {
				holder.btn_choose.setChecked(selectMap.get(fangYuan.houseid).booleanValue());
			}
			final ViewHolder holder1 = holder;
			// A CheckBox flips its state before onClick runs, so isChecked is the new state.
			// Unchecking removes every entry with that houseid from checkedList. Checking adds the
			// row only while under the cap, and otherwise flips the box back.
			holder.btn_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					boolean isChecked = checkBox.isChecked();
					if (!isChecked) {
						selectMap.put(fangYuan.houseid, false);
						for (int i = 0; i < checkedList.size(); i++) {
							if (checkedList.get(i).houseid.equals(fangYuan.houseid)) {
								checkedList.remove(checkedList.get(i));
							}
						}
						upAdapter.notifyDataSetChanged();
					} else {
						if ("task".equals(from)) {
							// With exactly 5 selected, 5 < 5 is false, so a sixth pick is undone
							// and a toast is shown.
							if (checkedList.size() < 5) {
								selectMap.put(fangYuan.houseid, true);
								checkedList.add(fangYuan);
								upAdapter.notifyDataSetChanged();
							} else {
								// 如果超过5个，用户选择无效
								holder1.btn_choose.setChecked(false);
								Utils.toast(mContext, "选择的房源数量不能超过5", 0);
							}
						} else {
							if (checkedList.size() < 10) {
								selectMap.put(fangYuan.houseid, true);
								checkedList.add(fangYuan);
								upAdapter.notifyDataSetChanged();
							} else {
								// 如果超过10个，用户选择无效
								holder1.btn_choose.setChecked(false);
								Utils.toast(mContext, "选择的房源数量不能超过10", 0);
							}
						}
					}
					UtilsLog.i("yqt", "checkedList:" + checkedList.size());
					// Keeps the "nothing selected" hint in step with the list after every toggle.
					if (checkedList.size() > 0) {
						tv_space.setVisibility(View.GONE);
						line2.setVisibility(View.GONE);
					} else {
						tv_space.setVisibility(View.VISIBLE);
						line2.setVisibility(View.VISIBLE);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout rl_all;
			CheckBox btn_choose;
			Button btn_tushu_dkfy;
			TextView tv_projname, tv_projcode_fanghao, tv_shiting, tv_area, tv_price;

		}
	}

	/**
	 * 获取房源列表
	 */
	public class MyAsyncTask extends AsyncTask<Void, Void, QueryResult2<DianShang_MyFangYuan>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first page shows a blocking dialog and hides everything; later pages keep the
			// list visible while the footer shows progress.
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
		protected QueryResult2<DianShang_MyFangYuan> doInBackground(Void... arg0) {
			// Any exception while building the parameters or calling the API returns null, which
			// onPostExecute treats as a network failure.
			HashMap<String, String> param = new HashMap<String, String>();
			try {
				param.put("city", mApp.getUserInfo().city);
				param.put("agentid", mApp.getUserInfo().agentid);
				param.put("messagename", "GetHouseSaleList");
				param.put("PageSize", "20");
				param.put("PageIndex", page + "");
				param.put("Param", houseCode);
				param.put("GroupBy", groupBy);
				param.put("District", district);
				param.put("ComArea", comarea);
				param.put("PriceFrom", priceFrom);
				param.put("PriceTo", priceTo);
				param.put("Room", room);
				param.put("Forward", forward);
				param.put("AreaFrom", areaFrom);
				param.put("AreaTo", areaTo);
				param.put("IsUnique", isUnique);
				param.put("IsKey", hasKey);
				param.put("IsShiKan", isShiKan);
				param.put("FloorFrom", floorFrom);
				param.put("FloorTo", floorTo);
				param.put("HouseStatus", houseStatus);
				param.put("HouseID", houseID);
				param.put("ProjCode", projName);
				param.put("BuildIngNumber", zuoDong);
				param.put("HouseNumber", fangHao);
				param.put("UnitNumber", danYuan);
				// Souce is "3" when opened from "task" and "1" otherwise.
				if ("task".equals(from)) {
					param.put("Souce", "3");
				} else {
					param.put("Souce", "1");
				}
				return AgentApi.getQueryResult2ByPullXml(param, "housesaledetaildto", DianShang_MyFangYuan.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult2<DianShang_MyFangYuan> result) {
			super.onPostExecute(result);
			// Even a cancelled task can reach here; only a failed first page shows the error view,
			// and nothing else is updated.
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
						// If count cannot be parsed, the previous count is kept.
						count = Integer.valueOf(result.count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (count > 0) {
						ll_error.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.GONE);
						lv_data.setVisibility(View.VISIBLE);
						// A short page means the last page, so the footer is removed. Take a count
						// of 45 and a PAGE_SIZE of 20: page 2 is full and 45 > 40 keeps the
						// footer, then page 3 returns 5 rows and drops it.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_data.getFooterViewsCount() > 0) {
								lv_data.removeFooterView(footmore);
							}
						} else {
							if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {
								lv_data.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE * page) {
								// 如果本来头部有脚判断没有，那么移除之前的，如果本来头部没有，直接跳过移除
								lv_data.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						// The first page replaces list_my with the result list and builds a new
						// adapter, so the list_my held by the earlier adapter is no longer used.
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
							list_my.clear();
							list_my = (ArrayList<DianShang_MyFangYuan>) result.getList();
							UtilsLog.i("yqt", "list_my:" + list_my.size());
							myAdapter = new FangYuanAdapter(mContext, list_my, false);
							lv_data.setAdapter(myAdapter);
							// 解析出哪些选中
							setSelected(list_my);
						} else if (page > 1) {
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
							list_my.addAll(result.getList());
							setSelected(list_my);
						}
						myAdapter.notifyDataSetChanged();
						// 把listview的位置移动page*每次接受大小+标头
						if (page == 1) {
							lv_data.setSelection(0);
						} else {
							lv_data.setSelection((page - 1) * AgentConstants.PAGE_SIZE + 1);
						}
						// Only advanced after a successful load, so the footer's next tap fetches
						// the page after this one.
						page = page + 1;
					} else if (count == 0) {
						if (isSearch) {
							Utils.toast(mContext, "没有找到符合条件的房源", 0);
						}
						getNoDataVisible();
					}
				} else {
					// Server-side failure: on the first page the error panel appears (tapping it
					// retries); on later pages the footer offers a retry of the same page.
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
}
