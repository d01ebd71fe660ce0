/*
 * Loads one entrust record by the "cid" intent extra, shows its contact and housing-preference
 * fields, and offers dial, SMS, order-entry and customer-entry actions that reuse those fields.
 * onCreate finds the views, wires the click listeners and starts EntrustDetailAsy. On a success
 * code that task copies the response into the activity's String fields and fills the rows through
 * setData. When city plus region or average price are known, it also starts GetLoupanListAsy,
 * which fetches matching projects page by page into listCustomerTwoInfo for EDCustomerAdapter to
 * render, and the "more" footer requests further pages. Back and the header's left button both
 * finish with RESULT_OK.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.entity.CustomerTwoInfo;
import solrinor.app.xfb.entity.EntrustDetail;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.ImageUtils;
import solrinor.app.xfb.view.MyListView;
import solrinor.app.xfb.view.RemoteImageView;

public class EntrustDetailActivity extends BaseActivity {

	private MyListView listview_entrustdetail = null;
	private View more_view;
	private LinearLayout more = null;
	private EDCustomerAdapter eDCustomerAdapter = null;
	private TextView tv_loupan = null;
	/**
	 * Backing list for the listing adapter. The first page replaces this reference with the
	 * response list and later pages append to it, so the adapter is handed it again through
	 * updateDatas after every page.
	 */
	private ArrayList<CustomerTwoInfo> listCustomerTwoInfo = new ArrayList<CustomerTwoInfo>();
	private View btm_line_h;
	/**
	 * 1-based index of the next listing page to request. GetLoupanListAsy reads it, shows its
	 * dialog only when it is above 1, and raises it after a page of two or more items.
	 */
	private int currentPage = 1;
	private LinearLayout ll_district, ll_evelprice, ll_totalprice, ll_huxing, ll_area, ll_content,ll_city_line,ll_orientention,ll_property_type,ll_commerce_circle,ll_projname;
	private TextView tv_username, tv_gender, tv_telephone, tv_city,
			tv_district, tv_evelprice, tv_totalprice, tv_huxing, tv_area,
			tv_content,tv_orientention,tv_property_type,tv_commerce_circle,tv_projname ;
	private TextView tv_more_view;
	private View btm_line_h_two;
	private Button iv_message;// 短信
	private Button iv_phone; // 电话
	private Button iv_order; // 订单
	private LinearLayout ll_message ,ll_phone,ll_order,ll_customer;
	/**
	 * Copies of the detail response made in EntrustDetailAsy.onPostExecute. They stay null until a
	 * detail load succeeds, and onClick and GetLoupanListAsy read them, so those actions always
	 * use the last loaded record.
	 */
	private String phoneNum,name,sex,total_price,huxing,remark,city,region,average_price,area,intent_id,commerce_circle,intent_projname,orientention,property_type,customer_source;
	private Button iv_customer;
	private Dialog progressdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-消息盒子-400委托详情");
		setView(R.layout.xfb_entrustdetail);
		setTitle("帮你买房-详情");
		// initView must run before registerListener, which attaches listeners to the views it
		// finds, and before the detail task, whose onPostExecute writes into those views.
		initView();
		registerListener();
		new EntrustDetailAsy().execute();
	}

	private void registerListener() {
		more.setOnClickListener(this);
		iv_message.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		iv_order.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		iv_customer.setOnClickListener(this);
		ll_customer.setOnClickListener(this);
	}
	
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// The caller gets RESULT_OK on every exit through the header, whether or not any action
		// was taken here.
		setResult(RESULT_OK);
		finish();	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each action can be reached from both a Button and its LinearLayout container, so each
		// case lists both ids.
		switch (v.getId()) {
		case R.id.iv_phone:
		case R.id.ll_phone:
			Analytics.trackEvent("新房帮app-2.6.1-消息盒子-400委托详情", "点击", "电话");
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call. phoneNum is the unmasked mobile, unlike the masked text shown in tv_telephone.
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
			startActivity(i);
			break;
		case R.id.iv_message:
		case R.id.ll_message:
			Analytics.trackEvent("新房帮app-2.6.1-消息盒子-400委托详情", "点击", "短信");
            // The smsto: URI with an empty sms_body opens a messaging app addressed to the
            // customer with a blank draft.
            Uri uri = Uri.parse("smsto:" + phoneNum);   
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);   
            it.putExtra("sms_body", "");   
            startActivity(it); 
			break;
		case R.id.more:
			// Requests page currentPage; the counter is only changed in
			// GetLoupanListAsy.onPostExecute.
			new GetLoupanListAsy().execute("");
			break;
        case R.id.ll_order:
        case R.id.iv_order:
			Analytics.trackEvent("新房帮app-2.6.1-消息盒子-400委托详情", "点击", "订单");
			// Passes the raw detail fields plus a fixed "from" tag. Note that cid here is the
			// response's intent_id, not the "cid" extra this screen was opened with.
			Intent intent = new Intent(mContext, CloudCustomerEntryActivity.class);
			intent.putExtra("telephone", phoneNum);
			intent.putExtra("name", name);
			intent.putExtra("cid",intent_id);
			intent.putExtra("sex", sex);
			intent.putExtra("total_price",total_price);
			intent.putExtra("huxing",huxing);
			intent.putExtra("remark", remark);
			intent.putExtra("from", "新房委托");
			startActivity(intent);
			
			break;
        case R.id.iv_customer:
        case R.id.ll_customer:
			Analytics.trackEvent("新房帮app-2.6.1-消息盒子-400委托详情", "点击", "客户");
			Intent intent2 = new Intent(mContext, CustomerInputActivity.class);
			intent2.putExtra("telephone", phoneNum);
			intent2.putExtra("name", name);
			intent2.putExtra("sex", sex);
			// Builds one remark from every non-empty preference field, each written as a label
			// plus its value and ending in "。", always in this order. For example, city "A" and
			// area "90" with everything else empty give "城市A。面积90。"; when every field is empty the
			// remark is the empty string.
			String str="";
			if(!StringUtils.isNullOrEmpty(city)){
				str=str+"城市"+city+"。";
			}
			if(!StringUtils.isNullOrEmpty(region)){
				str=str+"区域"+region+"。";
			}
			if(!StringUtils.isNullOrEmpty(commerce_circle)){
				str=str+"商圈"+commerce_circle+"。";
			}
			if(!StringUtils.isNullOrEmpty(intent_projname)){
				str=str+"楼盘"+intent_projname+"。";
			}
			if(!StringUtils.isNullOrEmpty(average_price)){
				str=str+"均价"+average_price+"。";
			}
			if(!StringUtils.isNullOrEmpty(total_price)){
				str=str+"总价"+total_price+"。";
			}
			if(!StringUtils.isNullOrEmpty(property_type)){
				str=str+"类型"+property_type+"。";
			}
			if(!StringUtils.isNullOrEmpty(huxing)){
				str=str+"户型"+huxing+"。";
			}
			if(!StringUtils.isNullOrEmpty(orientention)){
				str=str+"朝向"+orientention+"。";
			}
			if(!StringUtils.isNullOrEmpty(area)){
				str=str+"面积"+area+"。";
			}
			if(!StringUtils.isNullOrEmpty(remark)){
				str=str+"备注"+remark+"。";
			}
			intent2.putExtra("remark", str);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

	private void setData(EntrustDetail info) {
		// Name, gender and city are shown as given. Each other preference row is hidden when its
		// value is empty.
		tv_username.setText(info.realname);
		tv_gender.setText(info.sex);
		// The listing heading and its two separator lines start hidden; GetLoupanListAsy shows
		// them only when a page with items arrives.
		tv_loupan.setVisibility(View.GONE);
		btm_line_h.setVisibility(View.GONE);
		btm_line_h_two.setVisibility(View.GONE);
		if (!StringUtils.isNullOrEmpty(info.mobile)) {
			// Masks the middle of the mobile by keeping characters 0–2 and everything from index 7
			// on. For example, "12345678901" becomes "123****8901". The value must be at least 7
			// characters long, or substring throws.
			String before = info.mobile.substring(0, 3);
			String end = info.mobile.substring(7);
			tv_telephone.setText(before + "****" + end);
		}
		tv_city.setText(info.city);
		if (!StringUtils.isNullOrEmpty(info.region)) {
			tv_district.setText(info.region);
		} else {
			ll_district.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(info.average_price)) {
			tv_evelprice.setText(info.average_price);
		} else {
			ll_evelprice.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(info.total_price)) {
			tv_totalprice.setText(info.total_price);
		} else {
			ll_totalprice.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(info.house_pattern)) {
			tv_huxing.setText(info.house_pattern);
		} else {
			ll_huxing.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(info.area)) {
			tv_area.setText(info.area);
		} else {
			ll_area.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(info.remark)) {
			tv_content.setText(info.remark);
		} else {
			ll_content.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(info.orientention)) {
			tv_orientention.setText(info.orientention);
		}else{
			ll_orientention.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(info.commerce_circle)) {
			tv_commerce_circle.setText(info.commerce_circle);
		}else{
			ll_commerce_circle.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(info.property_type)) {
			tv_property_type.setText(info.property_type);
		}else{
			ll_property_type.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(info.intent_projname)) {
			tv_projname.setText(info.intent_projname);
		}else{
			ll_projname.setVisibility(View.GONE);
		}
		// ll_city_line is hidden only when all ten optional fields tested here are empty; city
		// itself is not part of the test.
		if(StringUtils.isNullOrEmpty(info.region) &&
				StringUtils.isNullOrEmpty(info.average_price) && 
				StringUtils.isNullOrEmpty(info.total_price) && 
				StringUtils.isNullOrEmpty(info.house_pattern) && 
				StringUtils.isNullOrEmpty(info.area) && 
				StringUtils.isNullOrEmpty(info.remark) &&
				StringUtils.isNullOrEmpty(info.intent_projname) && 
				StringUtils.isNullOrEmpty(info.property_type) &&
				StringUtils.isNullOrEmpty(info.orientention) &&
				StringUtils.isNullOrEmpty(info.commerce_circle)){
			ll_city_line.setVisibility(View.GONE);
		}
	}

	private void initView() {
		listview_entrustdetail = (MyListView) this
				.findViewById(R.id.listview_entrustdetail);
		// The footer is inflated with no parent. Its "more" row starts hidden, so the footer shows
		// nothing until a listing page with items arrives.
		more_view = LayoutInflater.from(this).inflate(
				R.layout.xfb_entrust_more, null);
		more = (LinearLayout) more_view.findViewById(R.id.more);
		more.setVisibility(View.GONE);// 默认隐藏
		tv_more_view = (TextView) more_view.findViewById(R.id.tv_more_text);
		tv_more_view.setText("获取更多");

		tv_loupan = (TextView) this.findViewById(R.id.tv_loupan);
		btm_line_h = (View) this.findViewById(R.id.btm_line_h);
		btm_line_h_two=(View) this.findViewById(R.id.btm_line_h_two);
		tv_username = (TextView) this.findViewById(R.id.tv_username);
		tv_gender = (TextView) this.findViewById(R.id.tv_gender);
		tv_telephone = (TextView) this.findViewById(R.id.tv_telephone);
		tv_city = (TextView) this.findViewById(R.id.tv_city);
		tv_district = (TextView) this.findViewById(R.id.tv_district);
		tv_evelprice = (TextView) this.findViewById(R.id.tv_evelprice);
		tv_totalprice = (TextView) this.findViewById(R.id.tv_totalprice);
		tv_huxing = (TextView) this.findViewById(R.id.tv_huxing);
		tv_area = (TextView) this.findViewById(R.id.tv_area);
		tv_content = (TextView) this.findViewById(R.id.tv_content);
		ll_district = (LinearLayout) this.findViewById(R.id.ll_district);
		ll_evelprice = (LinearLayout) this.findViewById(R.id.ll_evelprice);
		ll_totalprice = (LinearLayout) this.findViewById(R.id.ll_totalprice);
		ll_huxing = (LinearLayout) this.findViewById(R.id.ll_huxing);
		ll_area = (LinearLayout) this.findViewById(R.id.ll_area);
		ll_content = (LinearLayout) this.findViewById(R.id.ll_content);
		iv_message=(Button)this.findViewById(R.id.iv_message);
		iv_phone=(Button)this.findViewById(R.id.iv_phone);
		iv_order=(Button)this.findViewById(R.id.iv_order);
		iv_customer = (Button) this.findViewById(R.id.iv_customer);
		ll_message=(LinearLayout)this.findViewById(R.id.ll_message);
		ll_phone=(LinearLayout)this.findViewById(R.id.ll_phone);
		ll_order=(LinearLayout)this.findViewById(R.id.ll_order);
		ll_city_line=(LinearLayout)this.findViewById(R.id.ll_city_line);
		ll_customer = (LinearLayout) this.findViewById(R.id.ll_customer);
		ll_orientention=(LinearLayout)this.findViewById(R.id.ll_orientention);
		tv_orientention=(TextView)this.findViewById(R.id.tv_orientention);
		ll_property_type=(LinearLayout)this.findViewById(R.id.ll_property_type);
		tv_property_type=(TextView)this.findViewById(R.id.tv_property_type);
		ll_commerce_circle=(LinearLayout)this.findViewById(R.id.ll_commerce_circle);
		tv_commerce_circle=(TextView)this.findViewById(R.id.tv_commerce_circle);
		ll_projname=(LinearLayout)this.findViewById(R.id.ll_projname);
		tv_projname=(TextView)this.findViewById(R.id.tv_projname);

		// The footer is added before setAdapter because older Android ListView versions accept
		// addFooterView only before an adapter is set. GetLoupanListAsy later removes and re-adds
		// this same more_view.
		listview_entrustdetail.addFooterView(more_view);
		eDCustomerAdapter = new EDCustomerAdapter(EntrustDetailActivity.this,
				listCustomerTwoInfo);
		listview_entrustdetail.setAdapter(eDCustomerAdapter);

	}

	/**
	 * Renders project rows from the list it is given. It keeps a reference to that list, not a
	 * copy, so items appended to listCustomerTwoInfo appear after notifyDataSetChanged.
	 */
	class EDCustomerAdapter extends BaseAdapter {
		private ArrayList<CustomerTwoInfo> mValues;
		private Context context;

		public EDCustomerAdapter(Context con,
				ArrayList<CustomerTwoInfo> values) {
			context = con;
			mValues = values;
		}

		/**
		 * Swaps in the new list reference and refreshes. This is needed after page 1, because the
		 * activity's list field then points to a different list.
		 */
		public void updateDatas(ArrayList<CustomerTwoInfo> values) {
			mValues = values;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mValues.size();
		}

		@Override
		public Object getItem(int position) {
			return mValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they do not stay stable when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// 每次都重新生成条目视图
			if (true) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xfb_customer_new_detail_loupan_item, null);
				viewHolder.tv_more = (TextView) convertView
						.findViewById(R.id.tv_more);
				viewHolder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);

				viewHolder.tv_status_icon = (TextView) convertView
						.findViewById(R.id.tv_status_icon);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_genjintime = (TextView) convertView
						.findViewById(R.id.tv_genjintime);
				
				viewHolder.tv_dist = (TextView) convertView
						.findViewById(R.id.tv_dist);

				viewHolder.riv_image = (RemoteImageView) convertView
						.findViewById(R.id.riv_image);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Declared final so the row click listener below can capture this item.
			final CustomerTwoInfo	customerInfo = mValues.get(position);

			// An empty picture shows the loading drawable without any fetch. Otherwise ImageUtils
			// builds a sized path that RemoteImageView loads.
			if (!StringUtils.isNullOrEmpty(customerInfo.picture)) {
				String imgPath = ImageUtils.getImgPath(customerInfo.picture,
						180, 117);
				viewHolder.riv_image.setNewImage(imgPath, false);
			} else {
				viewHolder.riv_image
						.setImageResource(R.drawable.xfb_icon_loading);
			}
			viewHolder.tv_more.setText(customerInfo.projname);// 楼盘
			
			// The currentproject flag overrides the other two. Only when it is not "1" do
			// sameprice and samedist decide, and each shows its view only for the exact string
			// "1".
			if ("1".equals(customerInfo.currentproject)) {// 为1时不显示金额和区域
				viewHolder.tv_money.setVisibility(View.GONE);
				viewHolder.tv_dist.setVisibility(View.GONE);
			}else{
				
				if ("1".equals(customerInfo.sameprice)) {// 显示金额
					viewHolder.tv_money.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_money.setVisibility(View.GONE);
				}
				if ("1".equals(customerInfo.samedist)) {
					viewHolder.tv_dist.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_dist.setVisibility(View.GONE);
				}
				
			}
			
			// A non-empty roominfo is converted to a room summary by BianHuanStr and then colored
			// by getRoomStr; an empty value hides the row.
			if(StringUtils.isNullOrEmpty(customerInfo.roominfo)){
				viewHolder.tv_genjintime.setVisibility(View.GONE);
			}else{
				viewHolder.tv_genjintime.setVisibility(View.VISIBLE);
				viewHolder.tv_genjintime.setText(getRoomStr(BianHuanStr(customerInfo.roominfo)));
			}
			

			viewHolder.tv_status_icon.setText(customerInfo.dist);
			StringBuffer sb =new StringBuffer();
			// Joins the start and end times with "-" and then strips one leading or trailing dash,
			// so a missing side leaves only the other. For example, "A" and "" give "A-" and then
			// "A", while two empty values give "-" and then "".
			sb.append(customerInfo.discountbtime).append("-").append(customerInfo.discountetime);
			String tempStr=sb.toString();
			if(tempStr.startsWith("-")){
				tempStr=tempStr.substring(1, tempStr.length());
			}
			if(tempStr.endsWith("-")){
				tempStr=tempStr.substring(0, tempStr.length()-1);
			}
			viewHolder.tv_time.setText("电商合作期："+tempStr);

			// A new listener is set on each bind. It captures this row's item and opens
			// WebOnSaleProDetailsActivity with its mid and projname.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext,
							WebOnSaleProDetailsActivity.class);
					i.putExtra("id", customerInfo.mid);
					i.putExtra("name", customerInfo.projname);
					startActivity(i);
				}
			});

			return convertView;
		}

		public class ViewHolder {
			ImageView iv_more;
			TextView tv_more, tv_money, tv_status_icon, tv_time,tv_genjintime,tv_dist;
			RemoteImageView riv_image;
			RelativeLayout rl_body;

		}
	}

	// 获取楼盘信息
	class GetLoupanListAsy extends AsyncTask<String, Void, QueryResult<CustomerTwoInfo>> {
		/**
		 * Created only for pages after the first, so the automatic first load runs without a
		 * dialog; onPostExecute dismisses it under the same page test.
		 */
		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (currentPage > 1&&EntrustDetailActivity.this!=null&&!EntrustDetailActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<CustomerTwoInfo> doInBackground(String... params) {
			// The query uses the activity's city, region and average_price, so this task must run
			// after EntrustDetailAsy has filled them. Region or price may still be null when only
			// one of them was present.
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageindex", currentPage + "");
			map.put("pagecount", "2");//一页显示两个
			map.put("city", city);
			map.put("dist", region);
			map.put("price", average_price);

			QueryResult<CustomerTwoInfo> result = null;
			// Any exception while fetching is only logged; the null result then takes the
			// network-error branch in onPostExecute.
			try {
				result = HttpApi.getQueryResultByPullXml("471.aspx", map,
						"mallprojinfo", CustomerTwoInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<CustomerTwoInfo> result) {
			super.onPostExecute(result);
			if (currentPage > 1&&mDialog!=null&&EntrustDetailActivity.this!=null&&!EntrustDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			// All three failure paths hide "more" and drop the footer: an empty page, an outcode
			// other than "100" (which toasts outmessage or a default text), and a null result
			// (which toasts a fixed network message).
			if (result != null) {
				if ("100".equals(result.outcode)) {
					ArrayList<CustomerTwoInfo> list = result.getList();
					if (list != null && list.size() > 0) {
						// A page with items reveals the listing heading, the separators and the
						// "more" row that setData and initView hid.
						more.setVisibility(View.VISIBLE);
						tv_loupan.setVisibility(View.VISIBLE);
						btm_line_h.setVisibility(View.VISIBLE);
						btm_line_h_two.setVisibility(View.VISIBLE);
						// Page 1 takes the response list itself as the backing list; later pages
						// append to it.
						if (currentPage == 1) {
							listCustomerTwoInfo = result.getList();
						} else {
							listCustomerTwoInfo.addAll(result.getList());
						}
						if(list.size()<2){//小于两个的时候，不显示更多
							if (listview_entrustdetail.getFooterViewsCount() > 0) {
								listview_entrustdetail.removeFooterView(more_view);
							}
						}else{
							// On every page the footer stays when at least two items come back.
							if (currentPage > 1) {
								if(list.size()<2){
									if (listview_entrustdetail.getFooterViewsCount() > 0) {
										listview_entrustdetail.removeFooterView(more_view);
									}	
								}else{
									if (listview_entrustdetail.getFooterViewsCount() < 1) {
									listview_entrustdetail.addFooterView(more_view);
									}
								}
							} else {
								if (listview_entrustdetail.getFooterViewsCount() < 1) {
									listview_entrustdetail.addFooterView(more_view);
								}
							
							}
						}
						
						// The list is passed again because page 1 may have replaced the field's
						// reference.
						eDCustomerAdapter.updateDatas(listCustomerTwoInfo);
						// The page number advances only after a full-looking page: any page with two
						// or more items. Otherwise the next "more"
						// tap asks for the same page again.
						if (currentPage == 1 && list.size() > 1) {
							currentPage++;
						} else if(list.size() > 1){
							currentPage++;
						}
					} else {
						more.setVisibility(View.GONE);
						if (listview_entrustdetail.getFooterViewsCount() > 0) {
							listview_entrustdetail.removeFooterView(more_view);
						}
					}
				} else {
					more.setVisibility(View.GONE);
					if (listview_entrustdetail.getFooterViewsCount() > 0) {
						listview_entrustdetail.removeFooterView(more_view);
					}
					Utils.toast(mContext, StringUtils.isNullOrEmpty(result.outmessage) ? "请求失败，请重试！"
							: result.outmessage);
				}
			} else {
				more.setVisibility(View.GONE);
				if (listview_entrustdetail.getFooterViewsCount() > 0) {
					listview_entrustdetail.removeFooterView(more_view);
				}
				Utils.toast(mContext, "网络异常，请重试,楼盘数据获取失败！");
			}

		}

	}

	// 400委托详情
	class EntrustDetailAsy extends AsyncTask<Void, Void, EntrustDetail> {
		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Unlike the listing task, this task shows its dialog on every run.
			if(EntrustDetailActivity.this!=null&&!EntrustDetailActivity.this.isFinishing()){
				mDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected EntrustDetail doInBackground(Void... params) {
			EntrustDetail info = null;
			Map<String, String> map = new HashMap<String, String>();
			// The record is looked up by the "cid" extra from the launching intent and by
			// mApp.getUserInfo_Xfb().userid. Any exception is swallowed and leaves info null.
			map.put("cid", getIntent().getStringExtra("cid"));
			map.put("zygw_id", mApp.getUserInfo_Xfb().userid);
			try {
				info = HttpApi.getBeanByPullXml("368.aspx", map,EntrustDetail.class);
			} catch (Exception e) {
			}
			return info;
		}

		@Override
		protected void onPostExecute(EntrustDetail result) {
			super.onPostExecute(result);
			if (mDialog != null&&EntrustDetailActivity.this!=null&&!EntrustDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// Only the exact result string "18700" counts as success. Any other value toasts
				// the server message and closes the screen, and a null response also closes it.
				if (!StringUtils.isNullOrEmpty(result.result)&&"18700".equals(result.result)) {
					phoneNum=result.mobile;
					name=result.realname;
					sex=result.sex;
					total_price=result.total_price;
					huxing=result.house_pattern;
					remark=result.remark;
					city=result.city;
					region=result.region;
					average_price=result.average_price;
					area=result.area;
					intent_id=result.intent_id;
					commerce_circle=result.commerce_circle;
					intent_projname=result.intent_projname;
					orientention=result.orientention;
					property_type=result.property_type;
					customer_source=result.customer_source;
					setData(result);
					
					// Listings load automatically only when city is set and at least one of region
					// or average_price is set. For example, city "X" with only an average price
					// still loads, while city alone does not, and in that case the listing section
					// stays hidden.
					if(!StringUtils.isNullOrEmpty(city)&&(!StringUtils.isNullOrEmpty(region)||!StringUtils.isNullOrEmpty(average_price))){
						new GetLoupanListAsy().execute("");
					}
				} else {
					Utils.toast(mContext, result.message);
					finish();
				}
			} else {
				Utils.toast(mContext, "网络异常");
				finish();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first back press is consumed; it returns RESULT_OK and finishes. Repeats from a
		// held key, and all other keys, go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	
	/**
	 * Turns roominfo of the form "rooms:count;rooms:count" into readable text, skipping entries
	 * whose room part is exactly "0". For "2:3;0:1;3:5" it yields "二居(3套)  三居(5套)  ", with each
	 * entry ending in two spaces. Every entry needs a ":" or split(":")[1] throws.
	 */
	public String BianHuanStr(String str) {



String[] text=str.split(";");

StringBuffer buf=new StringBuffer();
StringBuffer StrBuf=new StringBuffer();
 for (int i = 0; i < text.length; i++) {

	 if(!text[i].split(":")[0].equals("0")){
		 buf.append(ZhuanHuanStr(text[i].split(":")[0])+"居("+text[i].split(":")[1]+"套)  " );
	 }

}

StrBuf.append(buf);
return StrBuf.toString();

}



/**
 * Colors red, using opaque 0xffff0000, the text between each "(" and the next ")", with the
 * brackets excluded. In "二居(3套)  " the "(" is at index 2 and the ")" at 5, so the span covers
 * indexes 3–4, "3套". A ")" with no open "(" is ignored, and a second "(" moves the start.
 */
public SpannableStringBuilder getRoomStr(String str)
{
    SpannableStringBuilder ssb = new SpannableStringBuilder(str);
    boolean bSpecial = false; 
    int startIndex = 0;
    int len = str.length();
	int i=0;

    // len only counts the characters left while i is the real index, so the loop visits each
    // character once, left to right.
    while(len>0){
        char c = str.charAt(i);
        if(c == '(')
        {
            bSpecial = true;
            startIndex = i;
       

        }
       
        if( c == ')' && bSpecial)
        {
            int endIndex = i;
            ssb.setSpan(
                  new ForegroundColorSpan(0xffff0000), 
                  startIndex+1, 
                  endIndex, 
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bSpecial = false;
            startIndex = 0; 
            
        }
        len--;
        i++;
    }

    return ssb;
}



/**
 * Uses the digit value of the first character as an index into arr. For example, "12" gives "一",
 * "0" gives "0", and an empty string returns null. A first character that is not a decimal digit
 * makes Integer.parseInt throw.
 */
public  String ZhuanHuanStr(String str){
	String[] arr = new String[]{"0","一","二","三","四","五","六","七","八","九"};

	String s=null;
	char[] c = str.toCharArray();
	// 只取第一位数字
	if (c.length > 0) {
        int num = Integer.parseInt(String.valueOf(c[0]));
        s=arr[num];
	}
	return s;
	}
}
