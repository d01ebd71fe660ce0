/*
 * Shows a paged list of rental listings that can be recommended to one customer, and lets the
 * agent recommend each listing from its row button. getData seeds the query fields from the
 * customerInfo extra, and MyAsyncTask sends them to AgentApi along with the agent's city, id and
 * verify code, then fills the adapter; page tracks which page is requested next. The header's
 * right button opens a search screen, and its result rewrites the query fields in onActivityResult
 * and restarts at page 1. RecommendTask posts one house id for the customer and, on success,
 * resets page to 1 and reloads the list. Both tasks store their progress dialog in the shared
 * dialog field.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.CustomerDetailFormalOrReady;
import com.solvivo.agent.entity.EB_Rent_FangYuanTuiJian;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EB_Rent_FangYuanTuiJianActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_header_left_dianshang, ll_header_right_dianshang,
			ll_error;
	private RelativeLayout rl_no_data;
	private TextView tv_title_dianshang, tv_no_data, tv_more;
	private NewPullToRefreshListView lv_customer_recommend;
	private View footmore;
	private ProgressBar pb_loading;
	private HouseRecommendAdapter myAdapter;
	/**
	 * Backing list of the adapter: a successful page 1 replaces it with the server list and
	 * re-points the adapter at it, and later pages append to it.
	 */
	private ArrayList<EB_Rent_FangYuanTuiJian> list_my;
	/**
	 * Index of the next page to request; it starts at 1 and is incremented only after a load that
	 * reports a positive count.
	 */
	private int page = 1;
	/**
	 * Total row count reported by the server; if counts fails to parse, the previous value is
	 * kept.
	 */
	private int count = 0;
	/**
	 * Query fields sent by MyAsyncTask; getData sets each to "" when the customer's value is null
	 * or empty.
	 */
	private String customerId, comArea, district, projName, houseId, priceFrom,
			priceTo, buildAreaFrom, buildAreaTo, roomFrom, roomTo, purposeID;
	/**
	 * Set by a row's recommend button just before RecommendTask runs; read in its doInBackground.
	 */
	private String selectHouseId;
	/**
	 * When true at the moment doInBackground runs, the request becomes GetPurposeRecommendList
	 * with only purposeID.
	 */
	private boolean isSearch = false;
	/**
	 * Shared by both tasks; each onPreExecute overwrites it, and each task dismisses whatever it
	 * holds.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_rent_fangyuantuijian);
		initView();
		// initView must run first because execute calls onPreExecute at once, and that touches the
		// views; getData must run first so the query fields are set before the request is built.
		getData();
		new MyAsyncTask().execute();
		registeListener();
	}

	private void initView() {
		ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
		ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		tv_title_dianshang = (TextView) findViewById(R.id.tv_title_dianshang);
		tv_title_dianshang.setText("房源推荐");
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		lv_customer_recommend = (NewPullToRefreshListView) findViewById(R.id.lv_customer_recommend);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		// The footer is only inflated here; onPostExecute adds or removes it depending on whether
		// more pages remain.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		list_my = new ArrayList<EB_Rent_FangYuanTuiJian>();
		// The adapter holds this same list reference until a page-1 load swaps it with setData.
		myAdapter = new HouseRecommendAdapter(mContext, list_my);
		lv_customer_recommend.setAdapter(myAdapter);
	}

	/**
	 * 得到传过来的数据
	 */
	private void getData() {
		// Expects a customerInfo extra; without it, info is null and the first field access
		// throws.
		CustomerDetailFormalOrReady info = (CustomerDetailFormalOrReady) getIntent()
				.getSerializableExtra("customerInfo");
		if(!StringUtils.isNullOrEmpty(info.customerid)){
			customerId=info.customerid;
		}else{
			customerId="";
		}
		if (!StringUtils.isNullOrEmpty(info.purposecomarea)) {
			comArea = info.purposecomarea;
		} else {
			comArea = "";
		}
		if (!StringUtils.isNullOrEmpty(info.purposedistrict)) {
			district = info.purposedistrict;
		} else {
			district = "";
		}
		if (!StringUtils.isNullOrEmpty(info.projnamelist)) {
			projName = info.projnamelist;
		} else {
			projName = "";
		}
		// Starts empty for every customer; only a search result sets a house code.
		houseId = "";
		if (!StringUtils.isNullOrEmpty(info.pricefrom)) {
			priceFrom = info.pricefrom;
		} else {
			priceFrom = "";
		}
		if (!StringUtils.isNullOrEmpty(info.priceto)) {
			priceTo = info.priceto;
		} else {
			priceTo = "";
		}
		if (!StringUtils.isNullOrEmpty(info.areafrom)) {
			buildAreaFrom = info.areafrom;
		} else {
			buildAreaFrom = "";
		}
		if (!StringUtils.isNullOrEmpty(info.areato)) {
			buildAreaTo = info.areato;
		} else {
			buildAreaTo = "";
		}
		if (!StringUtils.isNullOrEmpty(info.roomfrom)) {
			roomFrom = info.roomfrom;
		} else {
			roomFrom = "";
		}
		if (!StringUtils.isNullOrEmpty(info.roomto)) {
			roomTo = info.roomto;
		} else {
			roomTo = "";
		}
		if (!StringUtils.isNullOrEmpty(info.purposeid)) {
			purposeID = info.purposeid;
		} else {
			purposeID = "";
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair of request code 18 (used in onClick) and result code 33 rewrites the
		// query; any other result leaves the list as it is.
		if (requestCode == 18 && resultCode == 33) {
			isSearch = true;
			// Reset so the reload replaces the list instead of appending to it.
			page = 1;
			projName = data.getStringExtra("loupanname");
			houseId = data.getStringExtra("loupancode");
			getLocation(data);
			getPrice(data);
			getSquare(data);
			getHouseType(data);
			new MyAsyncTask().execute();
			isSearch = false;
		}
	}

	/**
	 * 拿到位置数据
	 * 
	 * @param data
	 */
	private void getLocation(Intent data) {
		// Expects "district-area"; a value with no "-" throws on index 1, and a missing extra
		// throws on split. For example, "A-不限" gives district "A" and comArea "".
		String quyu = data.getStringExtra("quyu");
		if ("区县-商圈".equals(quyu) || "不限-不限".equals(quyu)) {
			district = "";
			comArea = "";
		} else {
			if ("不限".equals(quyu.split("-")[0])) {
				district = "";
			} else {
				district = quyu.split("-")[0];
			}
			if ("不限".equals(quyu.split("-")[1])) {
				comArea = "";
			} else {
				comArea = quyu.split("-")[1];
			}
		}
	}

	/**
	 * 拿到租金数据
	 * 
	 * @param data
	 */
	private void getPrice(Intent data) {
		// Labels are parsed by suffix. "1000元/月以下" gives 0 to 1000, "1000-2000元/月" gives 1000 to
		// 2000, and "5000元/月以上" gives 5000 with no upper bound. Any other label leaves both fields
		// unchanged, and a missing extra throws.
		String price = data.getStringExtra("jiage");
		if ("全部".equals(price)) {
			priceFrom = "";
			priceTo = "";
		} else {
			// The "以下" check comes before the "-" check, so a below-label is never split on "-".
			if (price.endsWith("以下")) {
				priceFrom = "0";
				priceTo = price.split("元/月")[0];
			} else if (price.contains("-")) {
				priceFrom = price.split("-")[0];
				priceTo = price.split("-")[1].split("元/月")[0];
			} else if (price.endsWith("以上")) {
				priceFrom = price.split("元/月以上")[0];
				priceTo = "";
			}
		}
	}

	/**
	 * 拿到面积数据
	 * 
	 * @param data
	 */
	private void getSquare(Intent data) {
		// Same shape as getPrice with the unit "平米". "50平米以下" gives 0 to 50, "50-70平米" gives 50 to
		// 70, and "150平米以上" gives 150 with no upper bound. An unmatched label keeps the old
		// values.
		String area = data.getStringExtra("mianji");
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
				buildAreaFrom =area.split("平米")[0];
				buildAreaTo = "";
			}
		}

	}

	/**
	 * 拿到户型数据
	 * 
	 * @param data
	 */
	private void getHouseType(Intent data) {
		// Each bedroom label sets from and to to the same count, so "两居" asks for exactly 2 rooms.
		// Unmatched labels keep the previous values.
		String huxing = data.getStringExtra("huxing");
		if ("全部".equals(huxing)) {
			roomTo = "";
			roomFrom = "";
		} else {
			if ("一居".equals(huxing)) {
				roomTo = "1";
				roomFrom = "1";
			} else if ("两居".equals(huxing)) {
				roomTo = "2";
				roomFrom = "2";
			} else if ("三居".equals(huxing)) {
				roomTo = "3";
				roomFrom = "3";
			} else if ("四居".equals(huxing)) {
				roomTo = "4";
				roomFrom = "4";
			} else if ("五居".equals(huxing)) {
				roomTo = "5";
				roomFrom = "5";
			} else if ("六居".equals(huxing)) {
				roomTo = "6";
				roomFrom = "6";
			} else if ("七居".equals(huxing)) {
				roomTo = "7";
				roomFrom = "7";
			}
		}

	}

	/**
	 * 注册监听
	 */
	private void registeListener() {
		ll_header_right_dianshang.setOnClickListener(this);
		ll_header_left_dianshang.setOnClickListener(this);
		lv_customer_recommend.setOnItemClickListener(listener);
		ll_error.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_header_left_dianshang:
			finish();
			break;
		case R.id.ll_header_right_dianshang:
			intent = new Intent(mContext, EB_FangYuan_SearchActivity.class);
			intent.putExtra("type", "房源推荐");
			intent.putExtra("whereFrom", "rent_FangYuanTuiJianList");
			// The request code 18 must match the check in onActivityResult, or search results are
			// ignored.
			startActivityForResult(intent, 18);
			break;
		case R.id.ll_error:
			// Retries with the current page value, so a failed later page is requested again
			// rather than page 1.
			new MyAsyncTask().execute();
			break;
		}
	}

	/**
	 * 底部加载更多监听
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the footer row triggers loading; taps on listing rows do nothing here.
			if (footmore.equals(view)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				new MyAsyncTask().execute();
			}
		}
	};

	/**
	 * 界面全部设置为隐藏
	 */
	private void getAllGone() {
		ll_error.setVisibility(View.GONE);
		rl_no_data.setVisibility(View.GONE);
		lv_customer_recommend.setVisibility(View.GONE);
	}

	/**
	 * 网络异常页面显示
	 */
	private void getErrorVisible() {
		ll_error.setVisibility(View.VISIBLE);
		rl_no_data.setVisibility(View.GONE);
		lv_customer_recommend.setVisibility(View.GONE);
	}

	/**
	 * Reads rows through a raw List. setData only swaps the reference, so callers must follow it
	 * with setAdapter or notifyDataSetChanged.
	 */
	public class HouseRecommendAdapter extends BaseAdapter {
		private List list;
		private Context context;

		public HouseRecommendAdapter(Context context, List list) {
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
			// Reuses recycled rows through the ViewHolder stored as the view's tag, so every
			// branch below must reset the visibility and text it changes.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.rent_house_recommend_item, null);
				holder.tv_house_info = (TextView) convertView
						.findViewById(R.id.tv_house_info);
				holder.tv_position = (TextView) convertView
						.findViewById(R.id.tv_position);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.btn_wheather_recommend = (Button) convertView
						.findViewById(R.id.btn_wheather_recommend);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final EB_Rent_FangYuanTuiJian fangYuan = (EB_Rent_FangYuanTuiJian) list
					.get(position);
			// The position line is hidden when both parts are empty; otherwise it shows whichever
			// part exists, or "district-projname" when both do.
			if (StringUtils.isNullOrEmpty(fangYuan.district)
					&& StringUtils.isNullOrEmpty(fangYuan.projname)) {
				holder.tv_position.setVisibility(View.GONE);
			} else {
				holder.tv_position.setVisibility(View.VISIBLE);
				if (StringUtils.isNullOrEmpty(fangYuan.district)) {
					holder.tv_position.setText(fangYuan.projname);
				} else if(StringUtils.isNullOrEmpty(fangYuan.projname)){
					holder.tv_position.setText(fangYuan.district);
				} else {
					holder.tv_position.setText(fangYuan.district + "-"
							+ fangYuan.projname);
				}
			}
			if (StringUtils.isNullOrEmpty(fangYuan.price)) {
				holder.tv_price.setVisibility(View.GONE);
			} else {
				holder.tv_price.setVisibility(View.VISIBLE);
				// A server-given price unit is appended; otherwise the "元/月" unit is assumed.
				if (!StringUtils.isNullOrEmpty(fangYuan.pricetype)) {
					holder.tv_price.setText("(" + fangYuan.price
							+ fangYuan.pricetype + ")");
				} else {
					holder.tv_price.setText("(" + fangYuan.price + "元/月" + ")");
				}
			}

			// Joins area, layout and orientation with single spaces, skipping empty parts. For
			// example, buildarea "80", room "2", hall "1" and forward "南" give "80平米 2室1厅 南".
			StringBuilder houseInfo = new StringBuilder();
			if(!StringUtils.isNullOrEmpty(fangYuan.buildarea)){
				houseInfo.append(fangYuan.buildarea + "平米");
			}
			String shi = "";
			// The layout part is dropped when room and hall are both empty, or both "0".
			if ((StringUtils.isNullOrEmpty(fangYuan.room) && StringUtils
					.isNullOrEmpty(fangYuan.hall))|| 
					(!StringUtils.isNullOrEmpty(fangYuan.room) && !StringUtils
					.isNullOrEmpty(fangYuan.hall) && "0".equals(fangYuan.room) && "0".equals(fangYuan.hall))) {
				shi = "";
			} else {
				shi = fangYuan.room + "室" + (StringUtils.isNullOrEmpty(fangYuan.hall) ? "" : fangYuan.hall + "厅");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.toString()) && !StringUtils.isNullOrEmpty(shi)) {
				shi = " " + shi;
			}
			houseInfo.append(shi);
			if (!StringUtils.isNullOrEmpty(fangYuan.forward)) {
				houseInfo.append(StringUtils.isNullOrEmpty(houseInfo.toString())?fangYuan.forward:" "+fangYuan.forward);
			}

			if (StringUtils.isNullOrEmpty(houseInfo.toString())) {
				holder.tv_house_info.setVisibility(View.GONE);
			} else {
				holder.tv_house_info.setVisibility(View.VISIBLE);
				holder.tv_house_info.setText(houseInfo);
			}
			// Only isrecommended "0" gives an active button; any other value, including empty,
			// shows the grey already-recommended state.
			if (!StringUtils.isNullOrEmpty(fangYuan.isrecommended)
					&& fangYuan.isrecommended.equals("0")) {
				holder.btn_wheather_recommend.setText("推荐");
				holder.btn_wheather_recommend.setTextColor(Color
						.parseColor("#228ce2"));
				holder.btn_wheather_recommend
						.setBackgroundResource(R.drawable.tuijian_btn_blue);
				// setOnClickListener also makes the view clickable again, which undoes
				// setClickable(false) on a recycled row that was grey before.
				holder.btn_wheather_recommend.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// fangYuan is final so the click reads this row's house id, not
								// whatever row the recycled view shows later.
								selectHouseId = fangYuan.houseid;
								new RecommendTask().execute();
								
							}
						});
			} else {
				holder.btn_wheather_recommend.setText("已推荐");
				holder.btn_wheather_recommend
						.setBackgroundResource(R.drawable.tuijian_btn_grey);
				holder.btn_wheather_recommend.setTextColor(Color
						.parseColor("#d2d2d2"));
				holder.btn_wheather_recommend.setClickable(false);			
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_position;
			TextView tv_price;
			TextView tv_house_info;
			Button btn_wheather_recommend;
		}

	}

	public class MyAsyncTask extends
			AsyncTask<Void, Void, QueryResult2<EB_Rent_FangYuanTuiJian>> {
		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Page 1 shows a blocking dialog and hides everything; later pages keep the list
			// visible so the footer's own progress shows.
			if (page == 1) {
				// Avoids showing a dialog while the activity is finishing.
				if(!isFinishing()){
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
				getAllGone();
			} else {
				getAllGone();
				lv_customer_recommend.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			EB_Rent_FangYuanTuiJianActivity.this.getErrorVisible();
		}

		@Override
		protected QueryResult2<EB_Rent_FangYuanTuiJian> doInBackground(
				Void... params) {
			// Stays null if the request throws, which onPostExecute reports as a network error.
			QueryResult2<EB_Rent_FangYuanTuiJian> recommendResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				if (isSearch == true) {
					map.put("messagename", "GetPurposeRecommendList");
					map.put("purposeID", purposeID);
				} else {
					map.put("messagename", "GetRecommendList");
					map.put("Customerid", customerId);
					map.put("ComArea", comArea);
					map.put("District", district);
					map.put("ProjName", projName);
					map.put("Houseid", houseId);
					map.put("Pricefrom", priceFrom);
					map.put("Priceto", priceTo);
					map.put("Buildareafrom", buildAreaFrom);
					map.put("Buildareato", buildAreaTo);
					map.put("Roomfrom", roomFrom);
					map.put("Roomto", roomTo);
				}

				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// pageIndex comes from page, while the footer and scroll math below use
				// AgentConstants.PAGE_SIZE.
				map.put("pageIndex", page + "");
				map.put("pageSize", "20");
				recommendResult = AgentApi.getQueryResult2ByPullXml(map,
						"recommendhousedetaildto",
						EB_Rent_FangYuanTuiJian.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return recommendResult;
		}

		@Override
		protected void onPostExecute(
				QueryResult2<EB_Rent_FangYuanTuiJian> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				if (page == 1) {
					EB_Rent_FangYuanTuiJianActivity.this.getErrorVisible();
				}
			} else {
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				if (result != null) {
					if ("1".equals(result.result)) {
						try {
							// A bad counts value is logged, and count keeps its value from the
							// previous load.
							count = Integer.valueOf(result.counts);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (count > 0) {
							EB_Rent_FangYuanTuiJianActivity.this
									.getAllGone();
							lv_customer_recommend
									.setVisibility(View.VISIBLE);
							lv_customer_recommend
									.setAdapter(myAdapter);
							// A short page means no more data, so the footer is removed. A full
							// page adds the footer only while count exceeds PAGE_SIZE times page.
							// For example, with a page size of 20 and count 45, a full page 2
							// keeps the footer because 45 > 40, and page 3 returns 5 rows and
							// removes it.
							if (result.getList().size() < AgentConstants.PAGE_SIZE
									.intValue()) {
								if (lv_customer_recommend
										.getFooterViewsCount() > 0) {
									lv_customer_recommend
											.removeFooterView(footmore);
								}
							} else {
								if (lv_customer_recommend
										.getFooterViewsCount() < 1
										&& count > AgentConstants.PAGE_SIZE
												.intValue() * page) {
									lv_customer_recommend
											.addFooterView(footmore);

								} else if (count <= AgentConstants.PAGE_SIZE
										.intValue() * page) {
									lv_customer_recommend
											.removeFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							// For page 1 the same footer rule runs again, before the list is
							// replaced and the pull-to-refresh is ended.
							if (page == 1) {

								if (result.getList().size() < AgentConstants.PAGE_SIZE
										.intValue()) {
									if (lv_customer_recommend
											.getFooterViewsCount() > 0) {
										lv_customer_recommend
												.removeFooterView(footmore);
									}
								} else {
									if (lv_customer_recommend
											.getFooterViewsCount() < 1
											&& count > AgentConstants.PAGE_SIZE
													.intValue() * page) {
										lv_customer_recommend
												.addFooterView(footmore);
									}
									tv_more.setText("点击加载");
									pb_loading.setVisibility(View.GONE);
								}
								// The cast assumes getList returns an ArrayList; setData then
								// makes later addAll calls reach the adapter.
								list_my = (ArrayList<EB_Rent_FangYuanTuiJian>) result
										.getList();
								myAdapter.setData(list_my);
								lv_customer_recommend
										.setAdapter(myAdapter);
								lv_customer_recommend.onRefreshComplete();
							} else if (page > 1) {
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
								// Appends in place, since the adapter already holds list_my.
								list_my.addAll(result.getList());
							}
							myAdapter.notifyDataSetChanged();
							if (page == 1) {
								lv_customer_recommend.setSelection(0);
							} else {
								// Scrolls to the first newly added row. For page 2 that is
								// PAGE_SIZE + 1.
								lv_customer_recommend
										.setSelection((page - 1)
												* AgentConstants.PAGE_SIZE
														.intValue() + 1);
							}
							// Advanced only after rows were shown, so a failed or empty load asks
							// for the same page next time.
							page++;
						}
						// A zero total shows the empty-state view instead of the list.
						if (count == 0) {
							EB_Rent_FangYuanTuiJianActivity.this
									.getAllGone();
							rl_no_data.setVisibility(View.VISIBLE);
							tv_no_data.setText("暂无数据");

						}
					} else {
						// On a server-side failure, page 1 falls back to the error screen, which
						// retries when tapped, while later pages turn the footer into a retry
						// prompt.
						Utils.toast(mContext, result.message);
						if (page == 1) {
							EB_Rent_FangYuanTuiJianActivity.this
									.getErrorVisible();
						} else {
							tv_more.setText("加载失败，点击重试");
							pb_loading.setVisibility(View.GONE);
						}
					}

				} else {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					if (page == 1) {
						EB_Rent_FangYuanTuiJianActivity.this.getErrorVisible();
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			}

		}

	}

	class RecommendTask extends
			AsyncTask<Void, Void, QueryResult2<EB_Rent_FangYuanTuiJian>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				// Replaces any dialog reference held in the shared field.
				dialog = Utils.showProcessDialog(mContext, "正在处理...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			getErrorVisible();
		}

		@Override
		protected QueryResult2<EB_Rent_FangYuanTuiJian> doInBackground(
				Void... params) {
			QueryResult2<EB_Rent_FangYuanTuiJian> recommendResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				// Sends the selected house id and this customer's id; the result is read with the
				// baseresultdto tag.
				map.put("messagename", "RecommendHouse");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("Houseid",selectHouseId);
				map.put("Customerid", customerId);
				recommendResult = AgentApi.getQueryResult2ByPullXml(map, "baseresultdto",
						EB_Rent_FangYuanTuiJian.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return recommendResult;
		}

		@Override
		protected void onPostExecute(
				QueryResult2<EB_Rent_FangYuanTuiJian> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				if (page == 1) {
					EB_Rent_FangYuanTuiJianActivity.this.getErrorVisible();
				}
			} else {
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
				if (result != null) {
					// Success needs both result "1" and the exact message "推荐成功"; anything else
					// only shows the server message.
					if ("1".equals(result.result)&&"推荐成功".equals(result.message)) {
						Utils.toast(mContext, result.message,1);
						// Reloads from page 1 so the recommended row comes back with its grey
						// button.
						page = 1;
						new MyAsyncTask().execute();
						
					} else {
						Utils.toast(mContext, result.message,1);
					}
				} else {
					// A null result means the request threw or returned nothing; the list is left
					// as it was.
					Utils.toast(mContext, "网络连接异常，请检查网络！");
				}
			}
		}

	}

}
