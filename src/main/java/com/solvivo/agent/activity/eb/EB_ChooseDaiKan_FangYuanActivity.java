/*
 * Shows a paged list of houses from the agent API and hands the house the user picks back to the
 * caller as the "entity" extra with RESULT_OK. The mode in isSaleOrRent ("出售" or "出租") decides
 * which request is built, which filter fields are sent and how each row is formatted. onCreate
 * reads the intent extras, resets the filters through initMoRen and starts the first MyAsyncTask.
 * Search screens opened from the header return filters through onActivityResult, which parse them
 * into the shared filter fields and reload from page 1. A footer row loads the next page, and an
 * optional house passed as "customerInfo" is summarised above the list.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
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
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the click listener for the header, error and summary views. The
 * MainActivity.OnClickRightBtnListener callbacks at the end of the class are empty.
 */
public class EB_ChooseDaiKan_FangYuanActivity extends BaseActivity implements
		MainActivity.OnClickRightBtnListener {
	private ProgressBar pb_loading;
	private TextView tv_more;
	private View footmore; // 加载更多
	private Dialog dialog;
	private LinearLayout ll_error;
	private LinearLayout ll_nodata;
	private LinearLayout ll_header_left_dianshang;
	private LinearLayout ll_header_right_dianshang;
	private View in_diangshang_title;
	private TextView tv_title_dianshang;
	private NewPullToRefreshListView lv_data;
	private ArrayList<DianShang_MyFangYuan> list_my;
	/**
	 * initData overwrites this default with the "isSaleOrRent" extra. If that extra is absent the
	 * field becomes null, doInBackground builds no request and returns null, and onPostExecute
	 * shows the network error message.
	 */
	private String isSaleOrRent = "出售"; // 出售or出租
	private FangYuanAdapter myAdapter;
	private String whereFrom;

	/**
	 * 1-based index of the next page to request. initMoRen and every init*Search method reset it
	 * to 1. onPostExecute increments it only after a successful, non-empty load, so a failed load
	 * retries the same page.
	 */
	private int page = 1;
	/**
	 * Total row count reported by the server. When result.count does not parse, the value from the
	 * previous load is kept.
	 */
	private int count = 0;

	/**
	 * Sale filters, sent as GetHouseSaleList parameters. An empty string means no constraint;
	 * initMoRen sets the defaults.
	 */
	private String houseCode, houseStatus, groupBy, district, comarea,
			priceFrom, priceTo, room, forward, areaFrom, areaTo, isUnique,
			hasKey, isShiKan, floorFrom, floorTo, houseID, projName,
			zuoDong, fangHao, danYuan;// 出售
	/**
	 * Rent filters, sent as GetLeaseHouseList parameters. leaseStyle is read from the intent only
	 * in rent mode and can be replaced by a contract search.
	 */
	private String buildAreaFrom, buildAreaTo, houseLeaseStatus, houseId,
			leaseStyle;// 出租
	/**
	 * Set by every search result and cleared by initMoRen. It only decides whether an empty result
	 * also shows a toast.
	 */
	private boolean isSearch = false;

	// 合同管理
	private String ownerPhone, minFloor, maxFloor, delegateType; // delegateType
																	// 委托方式
	private String delegateRoomType; // 委托方式 房屋银行 普通委托
	private RelativeLayout rl_choose_one, rl_choose_two;
	private TextView tv_titile;
	private TextView tv_details;
	/**
	 * House passed in as "customerInfo". When it is null, both summary rows stay hidden, so the
	 * rl_choose_two click handler, which reads it, cannot fire.
	 */
	DianShang_MyFangYuan fangYuan;// 房源
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_choosediankan_fangyuan);
		// The order matters here. initView binds the views that initData writes to, and initMoRen
		// branches on isSaleOrRent and whereFrom, which initData has just read. The first load
		// therefore runs with the defaults for the mode the caller chose.
		initView();
		initData();
		registerListener();
		initMoRen();
		new MyAsyncTask().execute();
		Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-选择带看房源页");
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

		// The footer is inflated without a parent. onPostExecute attaches and detaches it as the
		// list footer, and the item click listener recognises it by identity.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);

		in_diangshang_title = findViewById(R.id.in_diangshang_title);
		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);

		rl_choose_one = (RelativeLayout) findViewById(R.id.rl_choose_one);
		rl_choose_two = (RelativeLayout) findViewById(R.id.rl_choose_two);
		tv_titile = (TextView) findViewById(R.id.tv_titile);
		tv_details = (TextView) findViewById(R.id.tv_details);

		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		lv_data = (NewPullToRefreshListView) findViewById(R.id.lv_data);

	}

	private void initData() {

		delegateRoomType = getIntent().getStringExtra("delegateType");
		fangYuan = (DianShang_MyFangYuan) getIntent().getSerializableExtra(
				"customerInfo");
		isSaleOrRent = getIntent().getStringExtra("isSaleOrRent");
		from = getIntent().getStringExtra("from");
		whereFrom = getIntent().getStringExtra("whereFrom");
		// Title rule: "选择房源" when from is "CSAddContractActivity" or whereFrom is
		// "rent_FangYuanGuanLiList", otherwise "选择带看房源". The whereFrom check comes second, so it
		// overrides either result.
		if ("CSAddContractActivity".equals(from)) {
			tv_title_dianshang.setText("选择房源");
		} else {
			tv_title_dianshang.setText("选择带看房源");
		}
		if ("rent_FangYuanGuanLiList".equals(whereFrom)) {
			tv_title_dianshang.setText("选择房源");
		}

		if ("出租".equals(isSaleOrRent)) {
			leaseStyle = getIntent().getStringExtra("leaseStyle");
		}

		if (fangYuan == null) {
			rl_choose_one.setVisibility(View.GONE);
			rl_choose_two.setVisibility(View.GONE);
		} else {
			rl_choose_one.setVisibility(View.VISIBLE);
			rl_choose_two.setVisibility(View.VISIBLE);

			// Builds the same summary text as FangYuanAdapter.getView. For example, a sale with
			// price "120" and an empty pricetype gives "(120万元)", a rent with no pricetype gives
			// "(price元/月)", and a price of "", "0" or "0.00" gives no price part.
			String price = "";
			String district_projname = "";
			String room, forward, haskey, danwei;
			if (StringUtils.isNullOrEmpty(fangYuan.price) || "0.00".equals(fangYuan.price) || "0".equals(fangYuan.price)) {
				price = "";
			} else {
				if ("出售".equals(isSaleOrRent)) {
					if(!StringUtils.isNullOrEmpty(fangYuan.pricetype)){
						danwei = fangYuan.pricetype;
					}else{
						danwei = "万元";
					}
				} else {
					if(!StringUtils.isNullOrEmpty(fangYuan.pricetype)){
						danwei = fangYuan.pricetype;
					}else{
						danwei = "元/月";
					}
				}
				price = "(" + fangYuan.price + danwei + ")";
			}
			// Joins district and project name. Both present gives "district-projname  ", one
			// present gives only that one, and both empty leaves an empty string.
			if (!StringUtils.isNullOrEmpty(fangYuan.district) && !StringUtils.isNullOrEmpty(fangYuan.projname)) {
				district_projname = fangYuan.district + "-" + fangYuan.projname+ "  ";
			} else if (!StringUtils.isNullOrEmpty(fangYuan.district)&& StringUtils.isNullOrEmpty(fangYuan.projname)) {
				district_projname = fangYuan.district + "  ";
			} else if (StringUtils.isNullOrEmpty(fangYuan.district)&& !StringUtils.isNullOrEmpty(fangYuan.projname)) {
				district_projname = fangYuan.projname + "  ";
			}
			// The price part is wrapped in an orange font tag and rendered through Html.fromHtml,
			// so only the price is coloured.
			if (!StringUtils.isNullOrEmpty(district_projname + price)) {
				tv_titile.setText(Html.fromHtml(district_projname+ "<font color='#ff8000'>" + price+ "</font>"));
			} else {
				tv_titile.setText("");
			}

			String mianji = "";
			if ("出售".equals(isSaleOrRent)) {
				if (StringUtils.isNullOrEmpty(fangYuan.buildingarea) || "0".equals(fangYuan.buildingarea) || "0.00".equals(fangYuan.buildingarea)) {
					mianji = "";
				} else {
					mianji = fangYuan.buildingarea + "㎡  ";
				}
			} else if ("出租".equals(isSaleOrRent)) {
				// In rent mode a missing area unit is written back into the passed object as "平米"
				// before use. Area "0" or "0.00" is hidden.
				fangYuan.buildareatype = !StringUtils.isNullOrEmpty(fangYuan.buildareatype) ? fangYuan.buildareatype
						: "平米";
				if (StringUtils.isNullOrEmpty(fangYuan.buildarea)
						|| "0.00".equals(fangYuan.buildarea)
						|| "0".equals(fangYuan.buildarea)) {
					mianji = "";
				} else {
					mianji = fangYuan.buildarea + fangYuan.buildareatype + "  ";
				}
			}
			// room "3" and hall "2" give "3室2厅  ". Both empty, or both "0", give nothing.
			if (StringUtils.isNullOrEmpty(fangYuan.room)&& StringUtils.isNullOrEmpty(fangYuan.hall)) {
				room = "";
			} else if (!StringUtils.isNullOrEmpty(fangYuan.room)&& !StringUtils.isNullOrEmpty(fangYuan.hall)&& "0".equals(fangYuan.room)&& "0".equals(fangYuan.hall)) {
				room = "";
			} else {
				room = fangYuan.room + "室" + fangYuan.hall + "厅" + "  ";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.forward)) {
				forward = fangYuan.forward + "  ";
			} else {
				forward = "";
			}
			// The key flag is read from haskey in rent mode and from ishavekey in sale mode. "1"
			// shows "有钥匙", any other non-empty value shows "无钥匙", and empty shows nothing.
			if ("出租".equals(isSaleOrRent)) {
				if(!StringUtils.isNullOrEmpty(fangYuan.haskey)&& "1".equals(fangYuan.haskey)){
					haskey = "有钥匙";
				}else if(!StringUtils.isNullOrEmpty(fangYuan.haskey)&& !"1".equals(fangYuan.haskey)){
					haskey = "无钥匙";
				}else{
					haskey = "";
				}
			} else {
				if(!StringUtils.isNullOrEmpty(fangYuan.ishavekey)&& "1".equals(fangYuan.ishavekey)){
					haskey = "有钥匙";
				}else if(!StringUtils.isNullOrEmpty(fangYuan.ishavekey)&& !"1".equals(fangYuan.ishavekey)){
					haskey = "无钥匙";
				}else{
					haskey = "";
				}
			}
			// When every detail part is empty, tv_details keeps the text it already had from the
			// layout.
			if (!StringUtils.isNullOrEmpty(mianji + room + forward + haskey)) {
				tv_details.setText(mianji + room + forward + haskey);
			}
		}

		// The adapter is bound to an empty list first, so the list view has an adapter before the
		// first load replaces its data.
		list_my = new ArrayList<DianShang_MyFangYuan>();
		myAdapter = new FangYuanAdapter(mContext, list_my); // 我的房源和本区域房源列表
		lv_data.setAdapter(myAdapter);
	}

	/**
	 * Resets paging and the filters of the current mode to their defaults: houseStatus "1" and
	 * groupBy "4" for sale, houseLeaseStatus "1" for rent. It must run after isSaleOrRent and
	 * whereFrom are set, because the fields it clears depend on them.
	 */
	private void initMoRen() {
		isSearch = false;
		page = 1;
		district = "";
		comarea = "";
		priceFrom = "";
		priceTo = "";
		room = "";
		projName = "";
		if ("出售".equals(isSaleOrRent)) {
			areaFrom = "";
			areaTo = "";
			houseID = "";
			houseStatus = "1";
			forward = "";
			houseCode = "";
			groupBy = "4";
			danYuan = "";
			zuoDong = "";
			fangHao = "";
			floorFrom = "";
			floorTo = "";
			isShiKan = "";
			hasKey = "";
			isUnique = "";
		} else {
			buildAreaFrom = "";
			buildAreaTo = "";
			houseId = "";
			houseLeaseStatus = "1";
		}
		// For the two contract entry points, delegateType is derived from the "delegateType"
		// extra: "普通委托" gives "1", "房屋银行" gives "2", and anything else gives "".
		if ("rent_InputOrModifyContract".equals(whereFrom)||"rent_FangYuanGuanLiList".equals(whereFrom)) {
			ownerPhone = "";
			minFloor = "";
			maxFloor = "";
			forward = "";
			if ("普通委托".equals(delegateRoomType)) {
				delegateType = "1";
			} else if ("房屋银行".equals(delegateRoomType)) {
				delegateType = "2";
			} else {
				delegateType = "";
			}
		}
	}

	private void registerListener() {
		// Item clicks matter only for the footer. Ordinary rows handle their own clicks through
		// listeners set in the adapter.
		lv_data.setOnItemClickListener(listener);
		ll_header_right_dianshang.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		rl_choose_two.setOnClickListener(this);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer arrives here as a list item. The load uses the current page, which
			// onPostExecute has already advanced past the last loaded page.
			if (footmore.equals(view)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				new MyAsyncTask().execute();
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left_dianshang:
			finish();
			break;
		// Opens the search screen that matches the entry point. The contract entry uses request
		// code 18 and passes delegateType, the house-management entry uses 19, and the other cases
		// open a sale or rent search with code 16.
		case R.id.ll_header_right_dianshang:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-选择带看房源页", "点击", "搜索");
			if ("rent_InputOrModifyContract".equals(whereFrom)) {
				Intent intent_rent2 = new Intent(mContext,
						EB_Rent_FangYuanGuanLi_SearchActivity.class);
				intent_rent2.putExtra("checked", "本区域房源");
				intent_rent2.putExtra("type", "搜索带看房源");
				intent_rent2.putExtra("delegateType", delegateRoomType);
				intent_rent2.putExtra("whereFrom", "rent_ChooseDaiKanFangYuan");
				startActivityForResult(intent_rent2, 18);
			} else if ("rent_FangYuanGuanLiList".equals(whereFrom)) {
				Intent intent_rent2 = new Intent(mContext,
						EB_Rent_FangYuanGuanLi_SearchActivity.class);
				intent_rent2.putExtra("checked", "本区域房源");
				intent_rent2.putExtra("type", "搜索带看房源");
				intent_rent2.putExtra("whereFrom", "rent_ChooseDaiKanFangYuan_yinhang");
				startActivityForResult(intent_rent2, 19);
			} else {
				Intent intent_sale2;
				if ("出售".equals(isSaleOrRent)) {
					intent_sale2 = new Intent(mContext,
							EB_Sale_FangYuanGuanLi_SearchActivity.class);
					intent_sale2.putExtra("checked", "本区域房源");
					intent_sale2.putExtra("type", "搜索带看房源");
					intent_sale2.putExtra("whereFrom", "sale_ChooseDaiKanFangYuan");
				} else {
					intent_sale2 = new Intent(mContext,
							EB_FangYuan_SearchActivity.class);
					intent_sale2.putExtra("checked", "本区域房源");
					intent_sale2.putExtra("type", "搜索带看房源");
					intent_sale2.putExtra("whereFrom", "rent_ChooseDaiKanFangYuan");
				}
				startActivityForResult(intent_sale2, 16);
			}
			break;
		case R.id.rl_choose_two:
			// Only the houseid of the summary house is passed, wrapped in a one-item list at
			// position 0. The sale detail screen is started for a result so it can send 1005 back.
			if ("出租".equals(isSaleOrRent)) {
				ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
				DianShang_MyFangYuan item = new DianShang_MyFangYuan();
				item.houseid = fangYuan.houseid;
				list_My.add(item);
				Intent intent_details = new Intent(mContext,
						EB_Rent_HouseDetailActivity.class);
				intent_details.putExtra("checkid_top", "我的房源");
				intent_details.putExtra("houselist", list_My);
				intent_details.putExtra("position", 0);
				intent_details.putExtra("fromlist", false);
				startActivity(intent_details);
			} else {
				ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
				DianShang_MyFangYuan item = new DianShang_MyFangYuan();
				item.houseid = fangYuan.houseid;
				list_My.add(item);
				Intent intent_details = new Intent(mContext,
						EB_Sale_HouseDetailActivity.class);
				intent_details.putExtra("houselist", list_My);
				intent_details.putExtra("position", 0);
				intent_details.putExtra("fromlist", false);
				startActivityForResult(intent_details, 1005);
			}
			break;
		case R.id.ll_error:
			// Retries the same page that failed, because page was not advanced on failure.
			ll_error.setVisibility(View.GONE);
			new MyAsyncTask().execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code the child screen returns, not on the request code. Each
		// search branch parses the extras, which resets page to 1, and then sets the mode before
		// loading, so doInBackground builds the matching request. These branches need a non-null
		// data Intent.
		switch (resultCode) {
		case 1005:
			// Code 1005 switches to sale mode, restores the default filters and reloads from page
			// 1.
			isSaleOrRent = "出售";
			initMoRen();
			new MyAsyncTask().execute();
			break;
		case 16:
			isSearch = true;
			initSaleSearch(data.getExtras());
			isSaleOrRent = "出售";
			new MyAsyncTask().execute();
			break;
		case 17:
			isSearch = true;
			initRentSearch(data.getExtras());
			isSaleOrRent = "出租";
			new MyAsyncTask().execute();
			break;
		case 18:
			isSearch = true;
			initContractSearch(data.getExtras());
			isSaleOrRent = "出租";
			new MyAsyncTask().execute();
			break;
		case 19:
			isSearch = true;
			initContractSearch(data.getExtras());
			isSaleOrRent = "出租";
			new MyAsyncTask().execute();
			break;
		case 14:
			isSearch = true;
			initSaleSearch2(data.getExtras());
			isSaleOrRent = "出售";
			new MyAsyncTask().execute();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps the labels from the sale search screen to request codes. A status label that matches no
	 * branch leaves houseStatus as it was. The "space" label sets groupBy: "本区域房源" gives 1, "我的房源"
	 * gives 2, "收藏房源" gives 3, and "所有房源" gives 4.
	 */
	private void initSaleSearch2(Bundle bundle) {
		String quyu;
		String zhuangtai;
		page = 1;
		houseCode = bundle.getString("housecode");
		houseID = bundle.getString("houseId");
		zhuangtai = bundle.getString("zhuangtai");// 房源状态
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
		space = bundle.getString("space");// 空间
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
		quyu = bundle.getString("quyu");// 区域
		// quyu is expected to be "district-comarea". For example, "朝阳-不限" gives district "朝阳" and
		// comarea "". Both placeholder pairs clear both fields.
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
		
		priceFrom = bundle.getString("priceMin");// 价格
		priceTo = bundle.getString("priceMax");// 价格
		
		// Here room is sent as a digit, with "五居室以上" mapping to "6". An unknown label keeps the
		// previous value.
		String huxing = bundle.getString("huxing");// 户型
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
		areaTo = bundle.getString("areaMax");// 面积
		
		if ("不限".equals(bundle.getString("forword"))) {
			forward = "";// 朝向
		} else {
			forward = bundle.getString("forword");// 朝向
		}
		
		floorFrom = bundle.getString("floorMin");// 楼层
		floorTo = bundle.getString("floorMax");// 楼层
		String tesezhi = bundle.getString("tese");// 特色
		UtilsLog.e("yqt", "tesezhi:" + tesezhi);
		// Features arrive comma-separated. The order of these checks matters: "未实勘" after "实勘"
		// makes it win, and "不限" comes last to clear all three flags. A flag that is absent is
		// cleared.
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
			isUnique = "";
			hasKey = "";
			isShiKan = "";
			UtilsLog.e("info", "teseUp:不限");
		}
	}

	/**
	 * Parses the other sale search screen. Price labels are split on "万元": "100万元以下" gives 0 to
	 * 100, "100-200万元" gives 100 to 200, and "300万元以上" gives 300 with no upper bound. Area labels
	 * are split the same way on "平米". "全部" clears a range, and an unmatched label keeps the
	 * previous bounds.
	 */
	private void initSaleSearch(Bundle bundle) {
		String quyu;
		page = 1;
		quyu = bundle.getString("quyu");// 区域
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
		String price = bundle.getString("jiage");// 价格
		if ("全部".equals(price)) {
			priceFrom = "";
			priceTo = "";
		} else {
			if (price.endsWith("以下")) {
				priceFrom = "0";
				priceTo = price.split("万元")[0];
			} else if (price.contains("-")) {
				priceFrom = price.split("-")[0];
				priceTo = price.split("-")[1].split("万元")[0];
			} else if (price.endsWith("以上")) {
				priceFrom = price.split("万元")[0];
				priceTo = "";
			}
		}
		String area = bundle.getString("mianji");// 面积
		if ("全部".equals(area)) {
			areaFrom = "";
			areaTo = "";
		} else {
			if (area.endsWith("以下")) {
				areaFrom = "0";
				areaTo = area.split("平米")[0];
			} else if (area.contains("-")) {
				areaFrom = area.split("-")[0];
				areaTo = area.split("-")[1].split("平米")[0];
			} else if (area.endsWith("以上")) {
				areaFrom = area.split("平米")[0];
				areaTo = "";
			}
		}
		String huxing = bundle.getString("huxing");// 户型
		// This screen sends room as words such as "OneRoom" rather than digits, and "四居以上" maps to
		// "FiveRoom".
		if ("全部".equals(huxing)) {
			room = "";
		} else if ("一居".equals(huxing)) {
			room = "OneRoom";
		} else if ("两居".equals(huxing)) {
			room = "TwoRoom";
		} else if ("三居".equals(huxing)) {
			room = "ThreeRoom";
		} else if ("四居".equals(huxing)) {
			room = "FourRoom";
		} else if ("四居以上".equals(huxing)) {
			room = "FiveRoom";
		}

		projName = bundle.getString("loupanname");
		// houseID is taken from "loupancode", while projName is taken from "loupanname".
		houseID = bundle.getString("loupancode");

		hid = bundle.getString("webcode");
		isNewFollow = "0";
		// Status codes follow the list in the comment after the field declarations below. A label
		// outside that list keeps the previous houseStatus.
		String zhuangtai = bundle.getString("zhuangtai");// 房源状态
		if ("有效".equals(zhuangtai)) {
			houseStatus = "1";
		} else if ("停售".equals(zhuangtai)) {
			houseStatus = "2";
		} else if ("我售".equals(zhuangtai)) {
			houseStatus = "3";
		} else if ("已售".equals(zhuangtai)) {
			houseStatus = "4";
		} else if ("收购".equals(zhuangtai)) {
			houseStatus = "5";
		} else if ("托管".equals(zhuangtai)) {
			houseStatus = "6";
		} else if ("无效".equals(zhuangtai)) {
			houseStatus = "7";
		}
	}

	private String hid;
	private String isNewFollow;
	private String space;
	// 房源状态 * 值为： * 5: 收购房源 * 4: 已售房源 * 3: 我售房源 * 2: 停售房源 * 1: 有效房源 * 6： 托管房源

	private void initRentSearch(Bundle bundle) {
		// Same parsing as initSaleSearch, but prices are split on "元". For example, "1000-2000元"
		// gives 1000 to 2000 and "500元以下" gives 0 to 500. The area bounds go into the rent-only
		// buildArea fields.
		page = 1;
		String quyu;
		quyu = bundle.getString("quyu");// 区域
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
		String price = bundle.getString("jiage");// 价格
		if ("全部".equals(price)) {
			priceFrom = "";
			priceTo = "";
		} else {
			if (price.endsWith("以下")) {
				priceFrom = "0";
				priceTo = price.split("元")[0];
			} else if (price.contains("-")) {
				priceFrom = price.split("-")[0];
				priceTo = price.split("-")[1].split("元")[0];
			} else if (price.endsWith("以上")) {
				priceFrom = price.split("元")[0];
				priceTo = "";
			}
		}
		String area = bundle.getString("mianji");// 面积
		if ("全部".equals(area)) {
			buildAreaFrom = "";
			buildAreaTo = "";
		} else {
			if (area.endsWith("以下")) {
				buildAreaFrom = "0";
				buildAreaTo = area.split("平米")[0];
			} else if (area.contains("-")) {
				buildAreaFrom = area.split("-")[0];
				buildAreaTo = area.split("-")[1].split("平米")[0];
			} else if (area.endsWith("以上")) {
				buildAreaFrom = area.split("平米")[0];
				buildAreaTo = "";
			}
		}
		// Room labels "一居" to "七居" map to "1" to "7". "全部" clears the filter, and an unknown label
		// keeps the previous value.
		String huxing = bundle.getString("huxing");// 户型
		if ("全部".equals(huxing)) {
			room = "";
		} else if ("一居".equals(huxing)) {
			room = "1";

		} else if ("两居".equals(huxing)) {
			room = "2";

		} else if ("三居".equals(huxing)) {
			room = "3";

		} else if ("四居".equals(huxing)) {
			room = "4";

		} else if ("五居".equals(huxing)) {
			room = "5";

		} else if ("六居".equals(huxing)) {
			room = "6";

		} else if ("七居".equals(huxing)) {
			room = "7";

		}
		projName = bundle.getString("loupanname");

		houseId = bundle.getString("loupancode");
		// The status checks are independent ifs over distinct labels, so at most one matches. With
		// no match, houseLeaseStatus keeps its value.
		String zhuangtai = bundle.getString("zhuangtai");// 房源状态
		if ("有效".equals(zhuangtai)) {
			houseLeaseStatus = "1";
		}
		if ("暂缓".equals(zhuangtai)) {
			houseLeaseStatus = "2";
		}
		if ("我租".equals(zhuangtai)) {
			houseLeaseStatus = "3";
		}
		if ("已租".equals(zhuangtai)) {
			houseLeaseStatus = "4";
		}
		if ("无效".equals(zhuangtai)) {
			houseLeaseStatus = "5";
		}
	}

	/**
	 * Parses the contract search screen. "不限", not "全部", means no constraint here. It also fills
	 * the contract-only fields, which doInBackground sends only for the two contract entry points.
	 */
	private void initContractSearch(Bundle bundle) {
		page = 1;
		String quyu;
		quyu = bundle.getString("quyu");// 区域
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
		String price = bundle.getString("jiage");// 价格
		if ("不限".equals(price)) {
			priceFrom = "";
			priceTo = "";
		} else {
			if (price.endsWith("以下")) {
				priceFrom = "0";
				priceTo = price.split("元")[0];
			} else if (price.contains("-")) {
				priceFrom = price.split("-")[0];
				priceTo = price.split("-")[1].split("元")[0];
			} else if (price.endsWith("以上")) {
				priceFrom = price.split("元")[0];
				priceTo = "";
			}
		}
		String area = bundle.getString("mianji");// 面积
		if ("不限".equals(area)) {
			buildAreaFrom = "";
			buildAreaTo = "";
		} else {
			if (area.endsWith("以下")) {
				buildAreaFrom = "0";
				buildAreaTo = area.split("平米")[0];
			} else if (area.contains("-")) {
				buildAreaFrom = area.split("-")[0];
				buildAreaTo = area.split("-")[1].split("平米")[0];
			} else if (area.endsWith("以上")) {
				buildAreaFrom = area.split("平米")[0];
				buildAreaTo = "";
			}
		}
		String huxing = bundle.getString("huxing");// 户型
		if ("不限".equals(huxing)) {
			room = "";
		} else if ("一居室".equals(huxing)) {
			room = "1";
		} else if ("两居室".equals(huxing)) {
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
		projName = bundle.getString("projname");
		houseId = bundle.getString("et_houseid");
		String zhuangtai = bundle.getString("zhuangtai");// 房源状态
		if ("有效".equals(zhuangtai)) {
			houseLeaseStatus = "1";
		}
		if ("暂缓".equals(zhuangtai)) {
			houseLeaseStatus = "2";
		}
		if ("我租".equals(zhuangtai)) {
			houseLeaseStatus = "3";
		}
		if ("已租".equals(zhuangtai)) {
			houseLeaseStatus = "4";
		}
		if ("无效".equals(zhuangtai)) {
			houseLeaseStatus = "5";
		}
		ownerPhone = bundle.getString("et_phoneNumber");
		String chaoxiang = bundle.getString("towords");
		if ("不限".equals(chaoxiang)) {
			forward = "";
		} else {
			forward = chaoxiang;
		}
		minFloor = bundle.getString("et_floor_min");
		maxFloor = bundle.getString("et_floor_max");
		// delegateType and leaseStyle are overwritten only for a recognised label. Otherwise they
		// keep the values from initMoRen or the intent.
		if ("普通委托".equals(bundle.getString("rent_entrust"))) {
			delegateType = "1";
		} else if ("房屋银行".equals(bundle.getString("rent_entrust"))) {
			delegateType = "2";
		}
		if ("整租".equals(bundle.getString("rents"))) {
			leaseStyle = "1";
		} else if ("分租".equals(bundle.getString("rents"))) {
			leaseStyle = "2";
		}
	}

	/**
	 * These three helpers each set a combination of the error view, the empty view and the list.
	 * Each helper hides the other two, so at most one of them is visible.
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
	 * Loads one page from the shared filter fields. An AsyncTask instance runs only once, so every
	 * load creates a new MyAsyncTask.
	 */
	public class MyAsyncTask extends
			AsyncTask<Void, Void, QueryResult2<DianShang_MyFangYuan>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The first page shows a modal progress dialog, skipped while the activity is
			// finishing, and hides everything. Later pages keep the list visible so the footer can
			// show progress.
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
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			getErrorVisible();
		}

		@Override
		protected QueryResult2<DianShang_MyFangYuan> doInBackground(
				Void... params) {
			// The sale and rent requests use differently cased paging keys ("PageSize" against
			// "pageSize"). Any exception is printed and turns into a null result, which
			// onPostExecute reports as a network failure.
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);

				if ("出售".equals(isSaleOrRent)) {
					map.put("messagename", "GetHouseSaleList");
					map.put("PageSize", "20");
					map.put("PageIndex", "" + page);
					map.put("Param", houseCode);
					map.put("GroupBy", groupBy);
					map.put("District", district);
					map.put("ComArea", comarea);
					map.put("PriceFrom", priceFrom);
					map.put("PriceTo", priceTo);
					map.put("Room", room);
					map.put("Forward", forward);
					map.put("AreaFrom", areaFrom);
					map.put("AreaTo", areaTo);
					map.put("IsUnique", isUnique);
					map.put("IsKey", hasKey);
					map.put("IsShiKan", isShiKan);
					map.put("FloorFrom", floorFrom);
					map.put("FloorTo", floorTo);
					map.put("HouseStatus", houseStatus);
					map.put("HouseID", houseID);
					map.put("ProjCode", projName);
					map.put("BuildIngNumber", zuoDong);
					map.put("HouseNumber", fangHao);
					map.put("UnitNumber", danYuan);
					map.put("Souce", "2");
					return AgentApi.getQueryResult2ByPullXml(map,
							"housesaledetaildto", DianShang_MyFangYuan.class);
				} else if ("出租".equals(isSaleOrRent)) {
					map.put("messagename", "GetLeaseHouseList");
					map.put("pageIndex", "" + page);
					map.put("pageSize", "20");
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("SearchHouseType", "3");
					map.put("District", district);
					map.put("ComArea", comarea);
					map.put("PriceFrom", priceFrom);
					map.put("PriceTo", priceTo);
					map.put("BuildAreaFrom", buildAreaFrom);
					map.put("BuildAreaTo", buildAreaTo);
					map.put("Room", room);
					map.put("KeyWordSearch", projName);
					map.put("HouseId", houseId);
					map.put("HouseLeaseStatus", houseLeaseStatus);
					map.put("LeaseStyle", leaseStyle);
					// The contract-only filters are added only for these two entry points. Other
					// rent lists never send them.
					if("rent_InputOrModifyContract".equals(whereFrom)||"rent_FangYuanGuanLiList".equals(whereFrom)){
						map.put("MinFloor", minFloor);
						map.put("MaxFloor", maxFloor);
						map.put("Forward", forward);
						map.put("OwnerPhone", ownerPhone);
						map.put("DelegateType", delegateType);
					}
					return AgentApi
							.getQueryResult2ByPullXml(map,
									"houseleasedetaildto",
									DianShang_MyFangYuan.class);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult2<DianShang_MyFangYuan> result) {
			super.onPostExecute(result);
			// A cancelled load changes the view only on the first page, where it shows the error
			// state.
			if (isCancelled()) {
				if (page == 1) {
					getErrorVisible();
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null) {
					if ("1".equals(result.result)) {
						try {
							count = Integer.valueOf(result.count);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (count > 0) {
							ll_error.setVisibility(View.GONE);
							ll_nodata.setVisibility(View.GONE);
							lv_data.setVisibility(View.VISIBLE);
							lv_data.setAdapter(myAdapter);
							// A page with fewer than PAGE_SIZE items is the last one, so the
							// footer is removed. On a full page the footer stays while count >
							// PAGE_SIZE × page. If PAGE_SIZE equals the 20 sent in the request and
							// count is 45, pages 1 and 2 keep the footer (45 > 20, 45 > 40) and
							// page 3 returns 5 items and drops it.
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								// 获取数据后，要将footview删除
								if (lv_data.getFooterViewsCount() > 0) {
									lv_data.removeFooterView(footmore);
								}
							} else {
								if (lv_data.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {
									lv_data.addFooterView(footmore);
								} else if (count <= AgentConstants.PAGE_SIZE	* page) {
									lv_data.removeFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							if (page == 1) {
								if (result.getList().size() < AgentConstants.PAGE_SIZE) {
									// 获取数据后，要将footview删除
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
								// Page 1 replaces the data, and list_my becomes the same list
								// object the adapter holds. Later pages append to list_my and
								// reach the adapter only because of that sharing. The cast
								// requires getList to return an ArrayList.
								list_my = (ArrayList<DianShang_MyFangYuan>) result.getList();
								myAdapter.setData(list_my);
								lv_data.setAdapter(myAdapter);
								lv_data.onRefreshComplete();
							} else if (page > 1) {
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
								list_my.addAll(result.getList());
							}
							myAdapter.notifyDataSetChanged();
							// After a later page, the list scrolls to position (page − 1) ×
							// PAGE_SIZE + 1, using page before the increment below.
							if (page == 1) {
								lv_data.setSelection(0);
							} else {
								lv_data.setSelection((page - 1)
										* AgentConstants.PAGE_SIZE + 1);
							}
							// page advances only here, after a successful non-empty load.
							page++;
						} else if (count == 0) {
							// An empty result always shows the empty view. The extra toast appears
							// only when the filters came from a search screen.
							if (isSearch) {
								Utils.toast(mContext, "没有找到符合条件的房源",0);
							}
							getNoDataVisible();
						}
					} else {
						// The server returned a non-"1" result. Its message is shown, and the
						// failure is shown on the error view for page 1 or on the footer text for
						// later pages.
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

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);

	}

	/**
	 * Holds a reference to the list it is given. setData swaps that list without notifying, so
	 * callers must call notifyDataSetChanged themselves.
	 */
	class FangYuanAdapter extends BaseAdapter {
		private Context context;
		private List list;

		public FangYuanAdapter(Context context, List list) {
			this.context = context;
			this.list = list;
		}

		public void setData(List data) {
			list = data;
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
			// Row views are recycled, and their child views are cached in a ViewHolder stored as
			// the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.eb_choosedaikan_fangyuan_item, null);
				holder.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_mianji_huxing_forward_key = (TextView) convertView.findViewById(R.id.tv_mianji_huxing_forward_key);
				holder.btn_choose = (Button) convertView.findViewById(R.id.btn_choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Formats the row the same way as the summary in initData. The one difference is that
			// in sale mode the key flag is read from iskey instead of ishavekey.
			final DianShang_MyFangYuan fangYuan = (DianShang_MyFangYuan) list.get(position);
			String price = "";
			String district_projname = "";
			String room, forward, haskey, danwei;
			if (StringUtils.isNullOrEmpty(fangYuan.price)
					|| "0.00".equals(fangYuan.price)
					|| "0".equals(fangYuan.price)) {
				price = "";
			} else {
				if ("出售".equals(isSaleOrRent)) {
					if(!StringUtils.isNullOrEmpty(fangYuan.pricetype)){
						danwei = fangYuan.pricetype;
					}else{
						danwei = "万元";
					}
				} else {
					if(!StringUtils.isNullOrEmpty(fangYuan.pricetype)){
						danwei = fangYuan.pricetype;
					}else{
						danwei = "元/月";
					}
				}
				price = "(" + fangYuan.price + danwei + ")";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.district)
					&& !StringUtils.isNullOrEmpty(fangYuan.projname)) {
				district_projname = fangYuan.district + "-" + fangYuan.projname
						+ "  ";
			} else if (!StringUtils.isNullOrEmpty(fangYuan.district)
					&& StringUtils.isNullOrEmpty(fangYuan.projname)) {
				district_projname = fangYuan.district + "  ";
			} else if (StringUtils.isNullOrEmpty(fangYuan.district)
					&& !StringUtils.isNullOrEmpty(fangYuan.projname)) {
				district_projname = fangYuan.projname + "  ";
			}
			if (!StringUtils.isNullOrEmpty(district_projname + price)) {
				holder.tv_projname.setText(Html.fromHtml(district_projname
						+ "<font color='#ff8000'>" + price + "</font>"));
			} else {
				holder.tv_projname.setText("");
			}

			String mianji = "";
			if ("出售".equals(isSaleOrRent)) {
				if (StringUtils.isNullOrEmpty(fangYuan.buildingarea)|| "0".equals(fangYuan.buildingarea) || "0.00".equals(fangYuan.buildingarea)) {
					mianji = "";
				} else {
					mianji = fangYuan.buildingarea + "㎡  ";
				}
			} else if ("出租".equals(isSaleOrRent)) {
				// In rent mode the row's item gets the default area unit "平米" written into it.
				fangYuan.buildareatype = !StringUtils.isNullOrEmpty(fangYuan.buildareatype) ? fangYuan.buildareatype
						: "平米";
				if (StringUtils.isNullOrEmpty(fangYuan.buildarea)
						|| "0.00".equals(fangYuan.buildarea)
						|| "0".equals(fangYuan.buildarea)) {
					mianji = "";
				} else {					
					mianji = fangYuan.buildarea + fangYuan.buildareatype + "  ";
				}
			}
			if (StringUtils.isNullOrEmpty(fangYuan.room)&& StringUtils.isNullOrEmpty(fangYuan.hall)) {
				room = "";
			} else if (!StringUtils.isNullOrEmpty(fangYuan.room)&& !StringUtils.isNullOrEmpty(fangYuan.hall)&& "0".equals(fangYuan.room)&& "0".equals(fangYuan.hall)) {
				room = "";
			} else {
				room = fangYuan.room + "室" + fangYuan.hall + "厅" + "  ";
			}
			if (!StringUtils.isNullOrEmpty(fangYuan.forward)) {
				forward = fangYuan.forward + "  ";
			} else {
				forward = "";
			}
			if ("出租".equals(isSaleOrRent)) {
				if(!StringUtils.isNullOrEmpty(fangYuan.haskey)&& "1".equals(fangYuan.haskey)){
					haskey = "有钥匙";
				}else if(!StringUtils.isNullOrEmpty(fangYuan.haskey)&& !"1".equals(fangYuan.haskey)){
					haskey = "无钥匙";
				}else{
					haskey = "";
				}
			} else {
				if(!StringUtils.isNullOrEmpty(fangYuan.iskey)&& "1".equals(fangYuan.iskey)){
					haskey = "有钥匙";
				}else if(!StringUtils.isNullOrEmpty(fangYuan.iskey)&& !"1".equals(fangYuan.iskey)){
					haskey = "无钥匙";
				}else{
					haskey = "";
				}
			}
			if (!StringUtils.isNullOrEmpty(mianji + room + forward + haskey)) {
				holder.tv_mianji_huxing_forward_key.setText(mianji + room
						+ forward + haskey);
			} else {
				holder.tv_mianji_huxing_forward_key.setText("");
			}
			// A row click opens that house's detail. Rent mode uses the captured item, and sale
			// mode reads list_my at the same position, which is the same row while list_my is the
			// adapter's list.
			holder.rl_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
					DianShang_MyFangYuan item = new DianShang_MyFangYuan();
					if ("出租".equals(isSaleOrRent)) {
						item.houseid = fangYuan.houseid;
						list_My.add(item);
						Intent intent = new Intent(mContext,
								EB_Rent_HouseDetailActivity.class);
						intent.putExtra("checkid_top", "我的房源");
						intent.putExtra("houselist", list_My);
						intent.putExtra("position", 0);
						intent.putExtra("fromlist", false);
						startActivity(intent);
					} else {
						item.houseid = list_my.get(position).houseid;
						list_My.add(item);
						Intent intent = new Intent(mContext,
								EB_Sale_HouseDetailActivity.class);
						intent.putExtra("houselist", list_My);
						intent.putExtra("position", 0);
						intent.putExtra("fromlist", false);
						startActivityForResult(intent, 1005);
					}
				}
			});
			// Picking a row returns the whole item as "entity" with RESULT_OK and closes the
			// screen.
			holder.btn_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-列表-选择带看房源页", "点击", "选择");
					Intent intent = new Intent();
					 intent.putExtra("entity", fangYuan);
					 setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});

			return convertView;
		}

		class ViewHolder {
			RelativeLayout rl_all;
			TextView tv_projname;
			TextView tv_mianji_huxing_forward_key;
			Button btn_choose;
		}
	}

	@Override
	public void handlerRightBtn() {

	}

	@Override
	public void handlerRightBtn2() {

	}

	@Override
	public void handlerMiddle() {

	}
}
