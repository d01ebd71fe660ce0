/*
 * Shows the houses one customer viewed recently and lets the agent recommend houses to that
 * customer. onCreate reads the customer and location from the Intent and builds the header and
 * list; onResume then clears the shared houses list and starts GetRecentHouseTask. That task asks
 * AgentApi for the houses whose ids follow the leading count in lasthouseids, appends them to
 * houses, and HouseAdapter renders them. The recommend button opens RecommendHouseActivity with
 * request code 110, and a reply with result code 100 and isSuccess greys it out.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RecommendCustomer;
import com.solvivo.agentcloud.entity.SelectedClient;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.Distance;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户浏览足迹页
 */
public class CustomerBrowseFootprintActivity extends BaseActivity{
	private ListView customer_browse_footprint_lv;
	private HouseAdapter adapter;
	/**
	 * Shared between HouseAdapter, which reads it on the UI thread, and GetRecentHouseTask, which
	 * only appends to it in onPostExecute; onResume and the retry image clear it before each
	 * fetch.
	 */
	private List<HouseInfo> houses;
	/**
	 * Customer passed in under the extra key "house"; lasthouseids holds a view count followed by
	 * comma-separated house ids.
	 */
	private SelectedClient customer;
	/**
	 * localX holds latitude and localY holds longitude; both stay 0 when no LocationInfo extra was
	 * given.
	 */
	private double localX, localY;
	private LocationInfo locationInfo;
	private boolean isLocateSuccess ;//是否定位成功
	private TextView tv_record_null;
	private ImageView iv_record_nonet;
	private TextView customer_browse_footprint_name,customer_browse_footprint_scan,customer_browse_footprint_btn,customer_browse_footprint_scannum;
	private Dialog mProcessDialog;
	private ArrayList<RecommendCustomer> listin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getData must run before initView, because initView reads customer and registListener
		// uses the views initView finds.
		super.onCreate(savedInstanceState);
		setView(R.layout.customer_browse_footprint);
		setTitle("客户足迹");
		getData();
		initView();
		registListener();
		Analytics.showPageView("搜房帮-"+ UtilsLog.version + "-A-匹配-客户浏览足迹页");
	}
	
	@Override
	protected void onResume() {
		// The list is emptied before each fetch so that returning to this page does not append the
		// same houses twice.
		super.onResume();
		houses.clear();
		adapter.notifyDataSetChanged();
		// With no lasthouseids no request is made, so the list stays empty and neither the empty
		// nor the no-network view is shown.
		if (!StringUtils.isNullOrEmpty(customer.lasthouseids)) {
			new GetRecentHouseTask().execute();
		}
	}

	private void getData() {
		houses = new ArrayList<HouseInfo>();
		customer = (SelectedClient) getIntent().getSerializableExtra("house");//客户数据
		locationInfo = (LocationInfo) getIntent().getSerializableExtra("locationInfo");
		// Controls whether HouseAdapter computes a distance line for each row.
		isLocateSuccess = getIntent().getBooleanExtra("isLocateSuccess", false);
		if(locationInfo != null){
			localX = locationInfo.getLatitude();
			localY = locationInfo.getLongitude();
		}
	}

	private void initView() {
		customer_browse_footprint_name = (TextView) findViewById(R.id.customer_browse_footprint_name);
		customer_browse_footprint_scan = (TextView) findViewById(R.id.customer_browse_footprint_scan);
		customer_browse_footprint_btn = (TextView) findViewById(R.id.customer_browse_footprint_btn);
		//已推荐过则按钮置灰
		if (customer!=null&&!StringUtils.isNullOrEmpty(customer.issended)) {
			// Only the value "1" greys the button here; registListener attaches the click handler
			// only for "0".
			if (customer.issended.equals("1")) {
				customer_browse_footprint_btn.setBackgroundResource(R.drawable.tuijian_btn_grey);
				customer_browse_footprint_btn.setClickable(false);
				customer_browse_footprint_btn.setTextColor(getResources().getColor(R.color.gma_devider));
			}
		}
		customer_browse_footprint_scannum = (TextView) findViewById(R.id.customer_browse_footprint_scannum);
		// The first comma-separated token is the view count, e.g. "3,101,102,103" shows 3 in this
		// text; a blank first token falls back to 0.
		if (!StringUtils.isNullOrEmpty(customer.lasthouseids) && !StringUtils.isNullOrEmpty(customer.lasthouseids.split(",")[0])) {
			customer_browse_footprint_scan.setText("7天内浏览了"+customer.lasthouseids.split(",")[0]+"套房源");
		}else{
			customer_browse_footprint_scan.setText("7天内浏览了0套房源");
		}
		customer_browse_footprint_lv = (ListView) findViewById(R.id.customer_browse_footprint_lv);
		adapter = new HouseAdapter();
		customer_browse_footprint_lv.setAdapter(adapter);
		tv_record_null = (TextView) findViewById(R.id.tv_record_null);
		iv_record_nonet = (ImageView) findViewById(R.id.iv_record_nonet);
		//名字前缀按housetype区分，后接tempname
		if(customer.housetype.equals("cz")) {
			// Only "cz" and "cs" get a prefix; any other housetype leaves the name view at its
			// layout text.
			customer_browse_footprint_name.setText("租房APP"+customer.tempname);
		}else if(customer.housetype.equals("cs")){
			customer_browse_footprint_name.setText("二手房APP"+customer.tempname);
		}
	}

	private void registListener() {
		if (customer!=null&&!StringUtils.isNullOrEmpty(customer.issended)) {
			// A customer already recommended to gets no click listener, so the greyed button does
			// nothing.
			if (customer.issended.equals("0")) {
				customer_browse_footprint_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-潜客-客户浏览足迹页", "点击", "推荐房源", 1);
						//推荐房源的点击事件
						Intent intent = new Intent(CustomerBrowseFootprintActivity.this,RecommendHouseActivity.class);
						// Only imei and housetype are copied into the RecommendCustomer passed on,
						// so RecommendHouseActivity gets just these two fields from this page.
						RecommendCustomer house = new RecommendCustomer();
						house.imei = customer.imei;
						house.housetype = customer.housetype;
						intent.putExtra("house", house);
						// Request code 110 is matched in onActivityResult to recognise the reply
						// from this screen.
						startActivityForResult(intent, 110);
					}
				});
			}
		}
		// The no-network image works as a retry button, repeating the same clear-and-fetch steps
		// as onResume.
		iv_record_nonet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				houses.clear();
				adapter.notifyDataSetChanged();
				if (!StringUtils.isNullOrEmpty(customer.lasthouseids)) {
					new GetRecentHouseTask().execute();
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//假如房源推荐成功,将按钮改为灰色
		if (requestCode == 110 && resultCode == 100) {
			// Result code 100 alone is not enough; the reply Intent must also carry isSuccess true
			// before the button is disabled.
			if (data!=null&&data.getBooleanExtra("isSuccess", false)) {//表明推荐已经成功
				customer_browse_footprint_btn.setBackgroundResource(R.drawable.tuijian_btn_grey);
				customer_browse_footprint_btn.setClickable(false);
				customer_browse_footprint_btn.setTextColor(getResources().getColor(R.color.gma_devider));
			}
		}
	}
	/**
	 * 客户足迹列表adapter
	 */
	class HouseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return houses.size();
		}

		@Override
		public Object getItem(int position) {
			return houses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Row views are recycled: a new row is inflated and its child views cached in a
			// ViewHolder tag, and later calls reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(CustomerBrowseFootprintActivity.this, R.layout.customer_browse_footprint_lv_item, null);
				holder = new ViewHolder();
				holder.customer_browse_item_img = (RemoteImageView)convertView.findViewById(R.id.customer_browse_item_img);
				holder.customer_browse_item_title = (TextView)convertView.findViewById(R.id.customer_browse_item_title);
				holder.customer_browse_item_housedetails = (TextView)convertView.findViewById(R.id.customer_browse_item_housedetails);
				holder.customer_browse_item_rent = (TextView)convertView.findViewById(R.id.customer_browse_item_rent);
				holder.customer_browse_item_distance = (TextView)convertView.findViewById(R.id.customer_browse_item_distance);
				holder.customer_browse_item_name = (TextView)convertView.findViewById(R.id.customer_browse_item_name);
				holder.customer_browse_item_charactor1 = (TextView)convertView.findViewById(R.id.customer_browse_item_charactor1);
				holder.customer_browse_item_charactor2 = (TextView)convertView.findViewById(R.id.customer_browse_item_charactor2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each text field below is either set or reset to empty, so a recycled row never shows
			// the previous house's values.
			HouseInfo houseInfo = houses.get(position);
			//缩略图
			if (houseInfo!=null&&!StringUtils.isNullOrEmpty(houseInfo.titleimage)&&!houseInfo.titleimage.equals("暂无")&&!houseInfo.titleimage.equals("0")) {
				// The image is loaded only for a usable URL; otherwise the recycled view's image is
				// cleared.
				holder.customer_browse_item_img.setYxdCacheImage(houseInfo.titleimage, position,200);
			} else {
				holder.customer_browse_item_img.setImageDrawable(null);
			}
			//房源标题
			if (!StringUtils.isNullOrEmpty(houseInfo.title)&&!houseInfo.title.trim().equals("暂无")&&!houseInfo.title.trim().equals("0")) {
				// Fields are written only when they have a real value and are cleared otherwise; the
				// same applies to details, price and name below.
				holder.customer_browse_item_title.setText(houseInfo.title);
			} else {
				holder.customer_browse_item_title.setText("");
			}
			//房源描述 租房取租住方式/户型（室厅）/装修
				//二手房取户型（室厅）/面积
				//别墅取分类/面积
			String tempString = "";
			// The details line depends on both the house purpose and the customer's housetype,
			// e.g. a "住宅" house for a "cz" customer with rentway "整租", room "2", hall "1" and
			// fitment "精装" gives "整租 2室1厅 精装".
			if (houseInfo.purpose != null && houseInfo.purpose.equals("住宅")&& customer.housetype.equals("cz")) {
				if (!StringUtils.isNullOrEmpty(houseInfo.rentway)&&!houseInfo.rentway.trim().equals("暂无")&&!houseInfo.rentway.trim().equals("0")) {
					tempString += houseInfo.rentway;
				}
				if (!StringUtils.isNullOrEmpty(houseInfo.room)&&!houseInfo.room.trim().equals("0")&&!houseInfo.room.trim().equals("暂无")) {
					tempString += " "+houseInfo.room+"室";
				}
				if (!StringUtils.isNullOrEmpty(houseInfo.hall)&&!houseInfo.hall.trim().equals("0")&&!houseInfo.hall.trim().equals("暂无")) {
					tempString += houseInfo.hall+"厅";
				}
				if (!StringUtils.isNullOrEmpty(houseInfo.fitment)&&!houseInfo.fitment.trim().equals("暂无")&&!houseInfo.fitment.trim().equals("0")) {
					tempString += " "+houseInfo.fitment+"";
				}
			}else if (houseInfo.purpose != null && houseInfo.purpose.equals("住宅") && customer.housetype.equals("cs")) {
				// Second-hand homes show rooms, halls and area, e.g. room "3", hall "2", buildarea
				// "89" gives " 3室2厅 89平米" with a leading space.
				if (!StringUtils.isNullOrEmpty(houseInfo.room)&&!houseInfo.room.trim().equals("0")&&!houseInfo.room.trim().equals("暂无")) {
					tempString += " "+houseInfo.room+"室";
				}
				if (!StringUtils.isNullOrEmpty(houseInfo.hall)&&!houseInfo.hall.trim().equals("0")&&!houseInfo.hall.trim().equals("暂无")) {
					tempString += houseInfo.hall+"厅";
				}
				if (!StringUtils.isNullOrEmpty(houseInfo.buildarea)&&!houseInfo.buildarea.trim().equals("0")&&!houseInfo.buildarea.trim().equals("暂无")) {
					tempString += " "+houseInfo.buildarea+"平米";
				}
			}else if (houseInfo.purpose != null && houseInfo.purpose.equals("别墅")) {
				// For "别墅" the customer's housetype is not checked; the line is the build class
				// plus area.
				if (!StringUtils.isNullOrEmpty(houseInfo.buildclass)&&!houseInfo.buildclass.trim().equals("暂无")&&!houseInfo.buildclass.trim().equals("0")) {
					tempString += houseInfo.buildclass;
				}
				if (!StringUtils.isNullOrEmpty(houseInfo.buildarea)&&!houseInfo.buildarea.trim().equals("0")&&!houseInfo.buildarea.trim().equals("暂无")) {
					tempString += " "+houseInfo.buildarea+"平米";
				}
			}
			// A house whose purpose matches none of the branches, or whose fields are all
			// placeholders, ends with an empty details line.
			if (!StringUtils.isNullOrEmpty(tempString)) {
				holder.customer_browse_item_housedetails.setText(tempString);
			} else {
				holder.customer_browse_item_housedetails.setText("");
			}
			//租金/价格
			if (!StringUtils.isNullOrEmpty(houseInfo.price)&&!StringUtils.isNullOrEmpty(houseInfo.pricetype)&&!houseInfo.price.trim().equals("0")&&!houseInfo.price.trim().equals("暂无")) {
				// Price and price type are joined directly, so both must be present; a price of
				// "0" or "暂无" clears the field.
				holder.customer_browse_item_rent.setText(houseInfo.price+houseInfo.pricetype);
			} else {
				holder.customer_browse_item_rent.setText("");
			}
			//小区名
			if (!StringUtils.isNullOrEmpty(houseInfo.projname)&&!houseInfo.projname.trim().equals("暂无")&&!houseInfo.projname.trim().equals("0")) {
				holder.customer_browse_item_name.setText(houseInfo.projname);
			} else {
				holder.customer_browse_item_name.setText("");
			}
			//距离，如果定位成功则显示，否则不显示
					if(isLocateSuccess && !StringUtils.isNullOrEmpty(houseInfo.coord_x) && !StringUtils.isNullOrEmpty(houseInfo.coord_y)){
						//房源距离
						String tempDistance = Distance.newDistance(localY,localX, 
								Double.parseDouble(("".equals(houseInfo.coord_x))?"0":houseInfo.coord_x),
								Double.parseDouble(("".equals(houseInfo.coord_y))?"0":houseInfo.coord_y) , false);
						// The current position is passed longitude first (localY, then localX),
						// followed by the house's coord_x and coord_y; Distance formats the result
						// as display text.
						holder.customer_browse_item_distance.setText(tempDistance);
					}else{
						holder.customer_browse_item_distance.setVisibility(View.GONE);
					}
			//房源标签
			if (!StringUtils.isNullOrEmpty(houseInfo.havechecked)) {
				// The first tag view shows havechecked unless it is blank, "暂无" or "0", in which
				// case the view is hidden.
				if (houseInfo.havechecked.trim().equals("暂无")||houseInfo.havechecked.trim().equals("0")) {
					holder.customer_browse_item_charactor1.setVisibility(View.GONE);
				}else{
					holder.customer_browse_item_charactor1.setText(houseInfo.havechecked);
				}
			}else {
				holder.customer_browse_item_charactor1.setVisibility(View.GONE);
			}
			// The second tag view follows the same rule using the tags field.
			if (!StringUtils.isNullOrEmpty(houseInfo.tags)) {
				if (houseInfo.tags.trim().equals("暂无")||houseInfo.tags.trim().equals("0")) {
					holder.customer_browse_item_charactor2.setVisibility(View.GONE);
				}else{
					holder.customer_browse_item_charactor2.setText(houseInfo.tags);
				}
			}else {
				holder.customer_browse_item_charactor2.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder{
			RemoteImageView customer_browse_item_img;
			TextView customer_browse_item_title,customer_browse_item_housedetails,customer_browse_item_rent,customer_browse_item_distance,customer_browse_item_name,customer_browse_item_charactor1,customer_browse_item_charactor2;
		}
	}
	/**
	 * 获取客户最近浏览的房源数据
	 */
	class GetRecentHouseTask extends AsyncTask<Void, Void, QueryResult<HouseInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iv_record_nonet.setVisibility(View.GONE);
				tv_record_null.setVisibility(View.GONE);
				// The progress dialog is only created while the activity is still alive, so
				// onPostExecute must check mProcessDialog for null.
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext,"正在加载数据");
				}
		}

		@Override
		protected QueryResult<HouseInfo> doInBackground(Void... params) {
			QueryResult<HouseInfo> result = null;
			try {
				// Request parameters for the "getlasthouselist" message; the city comes from the
				// logged-in user's info.
				Map<String, String> paris = new HashMap<String, String>();
					paris.put("messagename", "getlasthouselist");
					paris.put("housetype",customer.housetype);
					paris.put("city", mApp.getUserInfo().city);
					//lasthouseids首项为浏览数量，其后为房源id
					paris.put("houseids", customer.lasthouseids.substring(customer.lasthouseids.indexOf(",")+1));
				// Any exception, including a failed request or parse, is printed and leaves result
				// null, which onPostExecute treats as a network failure.
				result = AgentApi.getQueryResultByPullXml(paris,"houseinfo", HouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseInfo> result) {
			super.onPostExecute(result);
				// The dismiss listener is removed before dismissing so no listener code runs, and
				// dismissing is skipped once the activity is finishing.
				if (mProcessDialog != null && mProcessDialog.isShowing()&& !CustomerBrowseFootprintActivity.this.isFinishing()) {
					try {
						mProcessDialog.setOnDismissListener(null);
						mProcessDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Results are dropped only when the task was cancelled and the activity is also
				// finishing.
				if (this.isCancelled() && CustomerBrowseFootprintActivity.this.isFinishing()) {
					return;
				}
				if (result != null) {
					// allcount from the server response, not the list size, is shown as the number
					// of recent houses.
					if (result.getList().size() > 0) {
						houses.addAll(result.getList());
						adapter.notifyDataSetChanged();
						customer_browse_footprint_scannum.setText("最近浏览的"+result.allcount+"套房源");
					}else{
						customer_browse_footprint_scannum.setText("最近浏览的0套房源");
						// An empty result shows the "无浏览历史" text and hides the retry image.
						tv_record_null.setVisibility(View.VISIBLE);
						tv_record_null.setText("无浏览历史");
						iv_record_nonet.setVisibility(View.GONE);
					}
				}else{
					// A null result shows the retry image instead of the empty-history text.
					customer_browse_footprint_scannum.setText("最近浏览的0套房源");
					tv_record_null.setVisibility(View.GONE);
					iv_record_nonet.setVisibility(View.VISIBLE);
				}
		}
	}
}
