/*
 * Shows the details of one enterprise order. onCreate binds the views, reads the order item and
 * its state from the launching intent, then starts MyOrderDetailsAsyncTask. That task hides every
 * panel and shows a progress dialog. It fetches the order detail through AgentApi and parses the
 * JSON with Gson. It then switches to the content, no-data or net-error panel and fills the views.
 * The product id comes from a JSON string nested inside the detail's jdata field and picks the
 * icon and name. The pay and agent-allocation clicks need orderDetailItemEntity, which is set only
 * by a successful response.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.activity.DistributionAgentListActivity;
import com.solvivo.agentcloud.entity.HouseAdviserEntity;
import com.solvivo.agentcloud.entity.Product;
import com.solvivo.agentcloud.entity.json.KehuyunData;
import com.solvivo.agentcloud.entity.json.OrderDetailEntity;
import com.solvivo.agentcloud.entity.json.OrderDetailItemEntity;
import com.solvivo.agentcloud.entity.json.OrderListItemEntity;
import com.solvivo.agentcloud.entity.json.YunData;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;

public class EnterpriseOrderListDetailActivity extends BaseActivity {

	private TextView order_no_view,order_status_view,order_product_desc_view,order_max_issue_view,order_max_stock_view,order_indate_months_view,order_sum_view;
	private TextView order_again_buy_view,has_choice_agent_view;
	private TextView create_order_no_view,create_order_time_view,create_order_pay_time_view;
	private RelativeLayout enterprise_order_bottom_layout;
	private LinearLayout create_order_info_layout;
	/**
	 * Order passed in by the caller; doInBackground reads its order id, so a missing extra makes
	 * the request fail with a null result.
	 */
	private OrderListItemEntity my_order;
	/**
	 * Starts as "" so that, if the nested jdata chain yields no id, none of the product branches
	 * in onPostExecute match and the default icon is used.
	 */
	private String productid = "";
	/**
	 * State code from the intent; "3" is checked in initData, onClick and onPostExecute to tell a
	 * pending-payment order apart.
	 */
	private String orderState;
	/**
	 * Progress dialog of the current request; its dismiss listener cancels the task, so closing it
	 * early abandons the load.
	 */
	private Dialog mDialog;
	private LinearLayout enterprise_order_detail_net_error_layout;
	private  TextView  enterprise_order_detail_nodata_layout;
	private RemoteImageView order_product_icon_view;
	private ScrollView enterprise_order_detail_scrollview;
	/**
	 * Stays null until a response with code "1" arrives; the click handlers check it before
	 * building intents.
	 */
	private OrderDetailItemEntity orderDetailItemEntity;
	private HouseAdviserEntity haEntity;
	private Product product;
	private String category;
	private String childCount;
	private RelativeLayout allocation_agent_layout;
	private String productType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before initData, because initData sets the bottom button and the
		// task's callbacks touch the panels.
		setView(R.layout.layout_activity_enterprise_order_detail);
		setTitle("合同详情");
		initView();
		initData();
		registerListener();
	}

	private void initView(){
		order_no_view = (TextView) findViewById(R.id.order_no_view);
		order_status_view = (TextView) findViewById(R.id.order_status_view);
		order_product_desc_view = (TextView) findViewById(R.id.order_product_desc_view);
		order_max_issue_view = (TextView) findViewById(R.id.order_max_issue_view);
		order_max_stock_view = (TextView) findViewById(R.id.order_max_stock_view);
		order_indate_months_view = (TextView) findViewById(R.id.order_indate_months_view);
		order_sum_view = (TextView) findViewById(R.id.order_sum_view);
		has_choice_agent_view = (TextView)findViewById(R.id.has_choice_agent_view);

		create_order_no_view = (TextView) findViewById(R.id.create_order_no_view);
		create_order_time_view = (TextView) findViewById(R.id.create_order_time_view);
		create_order_pay_time_view = (TextView) findViewById(R.id.create_order_pay_time_view);
		order_again_buy_view= (TextView) findViewById(R.id.order_again_buy_view);
		enterprise_order_detail_nodata_layout=(TextView) findViewById(R.id.enterprise_order_detail_nodata_layout);
		order_product_icon_view = (RemoteImageView) findViewById(R.id.order_product_icon_view);
		allocation_agent_layout = (RelativeLayout)findViewById(R.id.allocation_agent_layout);
		enterprise_order_bottom_layout = (RelativeLayout) findViewById(R.id.enterprise_order_bottom_layout);
		create_order_info_layout = (LinearLayout) findViewById(R.id.create_order_info_layout);
		enterprise_order_detail_net_error_layout=(LinearLayout) findViewById(R.id.enterprise_order_detail_net_error_layout);
		enterprise_order_detail_scrollview=(ScrollView) findViewById(R.id.enterprise_order_detail_scrollview);
	}

	private void initData(){
		Intent intent = getIntent();
		// The "tradeno" extra carries the whole serialized list item, not just a number.
		my_order = (OrderListItemEntity) intent.getSerializableExtra("tradeno");
		orderState = intent.getStringExtra("orderState");
		//待支付
		if(StringUtils.equals("3", orderState)){
			// Only a pending-payment order shows the button, labelled as a payment action; for
			// every other state it is hidden.
			order_again_buy_view.setVisibility(View.VISIBLE);
			order_again_buy_view.setText("去支付");
		}else{
			order_again_buy_view.setText("再次购买");
			order_again_buy_view.setVisibility(View.GONE);
		}
		// Started last, after my_order is read, because doInBackground needs its order id.
		new MyOrderDetailsAsyncTask().execute();
	}
	private void registerListener(){
		allocation_agent_layout.setOnClickListener(this);
		order_again_buy_view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent is reused by whichever branch runs; each branch sets its own target class.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.order_again_buy_view ://去支付或再次购买
				// Both branches read orderDetailItemEntity, which stays null until the detail
				// request succeeds, so such a click does nothing.
				if(StringUtils.equals("3", orderState)){
					if (orderDetailItemEntity == null) {
						break;
					}
					// Passes the order code as "tradecode" and the raw, unformatted service money
					// as "sumPrice", with a flag marking this screen as the source.
					intent.putExtra("tradecode", orderDetailItemEntity.getOrderCode());
					intent.putExtra("sumPrice", orderDetailItemEntity.getServiceMoney());
					intent.putExtra("isFromOrderDetail", true);
					intent.setClass(this, EnterprisePayActivity.class);
					startActivity(intent);
				}else{
					// For non-pending orders the button returns to the main tab and closes this
					// screen.
					intent.setClass(this, MainTabEnterpriseActivity.class);
					startActivity(intent);
					finish();
				}

				break;
			case R.id.allocation_agent_layout:
				if (orderDetailItemEntity == null) {
					break;
				}
				//跳转到分配经纪人界面
				intent.setClass(this,DistributionAgentListActivity.class);
				intent.putExtra("orderId",orderDetailItemEntity.getOrderId());
				intent.putExtra("orderCode",orderDetailItemEntity.getOrderCode());
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * These three helpers each show one of three panels: content with bottom bar, no-data text, or
	 * net-error layout. Each hides the other two.
	 */
	private void setNetErrorVisible() {
		enterprise_order_detail_scrollview.setVisibility(View.GONE);
		enterprise_order_bottom_layout.setVisibility(View.GONE);
		enterprise_order_detail_nodata_layout.setVisibility(View.GONE);
		enterprise_order_detail_net_error_layout.setVisibility(View.VISIBLE);
	}

	private void setNoDataVisible() {
		enterprise_order_detail_scrollview.setVisibility(View.GONE);
		enterprise_order_bottom_layout.setVisibility(View.GONE);
		enterprise_order_detail_net_error_layout.setVisibility(View.GONE);
		enterprise_order_detail_nodata_layout.setVisibility(View.VISIBLE);
	}

	private void setNormalVisible() {
		enterprise_order_detail_net_error_layout.setVisibility(View.GONE);
		enterprise_order_detail_nodata_layout.setVisibility(View.GONE);
		enterprise_order_detail_scrollview.setVisibility(View.VISIBLE);
		enterprise_order_bottom_layout.setVisibility(View.VISIBLE);

	}

	//设置商品图片，从缓存中取logo，取不到时用默认图
	public void setProductIconFromNetCache(String productID){
		// Shows the cached product's logo when one exists, with the default drawable as
		// placeholder; otherwise it shows only the default drawable.
		if(StringUtils.getProductItem("0", productID) != null
				&& !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0", productID).logo)){
			order_product_icon_view.setNewImage(StringUtils.getProductItem("0", productID).logo, R.drawable.product_default, false);
		}else{
			order_product_icon_view.setImageResource(R.drawable.product_default);
		}
	}

	//设置商品名称，从缓存中取商品名称，取不到时用内置名称
	public String getProductNameFromNetCache(String productID){
		String productDesc = "";
		if(StringUtils.getProductItem("0", productID) != null
				&& !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0", productID).productName)){
			productDesc = StringUtils.getProductItem("0", productID).productName;
		}else{
			// Reached when the cache has no name; the id must be numeric or Integer.valueOf
			// throws. An id with no case here, such as "48", returns "".
			switch (Integer.valueOf(productID)) {
				case 2:
					productDesc = "搜房帮";
					break;
				case 40:
					productDesc = "房源顾问";
					break;
				case 41:
					productDesc = "周边顾问";
					break;
				case 45:
					productDesc = "品牌公寓";
					break;
				case 46:
					productDesc = "天下潜客";
					break;
				case 47:
					productDesc = "租房帮";
					break;
				case 43:
					productDesc = "无线搜房帮";
					break;

			}
		}
		return productDesc;
	}


	/**
	 * Loads the order detail off the main thread and renders it; the dialog and cancellation keep
	 * the result from reaching a closing screen.
	 */
	private class MyOrderDetailsAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// setNetErrorVisible hides content, bottom bar and no-data text, and the next line
			// hides the error panel too, so nothing shows while loading.
			setNetErrorVisible();
			enterprise_order_detail_net_error_layout.setVisibility(View.GONE);
			// The dialog is only created while the activity is alive, so mDialog may be null here
			// or still hold an older dialog.
			if (!EnterpriseOrderListDetailActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Dismissing the dialog, for example with the back key, cancels the task, so
			// onCancelled runs instead of onPostExecute.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						MyOrderDetailsAsyncTask.this.cancel(true);
					}
				});
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Request parameters are the message name, the order id and two session values
				// from the logged-in user; any exception, including a missing order or user,
				// leaves result null.
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("messagename", "jjy_OrderdetailJSON");
				data.put("orderid", my_order.getOrderId());
				data.put("sfut", mApp.getUserInfo().sfut_cookie);
				data.put("sfyt", mApp.getUserInfo().sfyt);
				result = AgentApi.getString(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			// The dialog is closed before the early-return check, so it disappears even when the
			// result is dropped.
			if (mDialog != null && mDialog.isShowing() && !EnterpriseOrderListDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			// A cancelled task or a closing activity must not touch the views.
			if (isCancelled() || EnterpriseOrderListDetailActivity.this.isFinishing()) {
				return;
			}
			try {
				Gson gson = new Gson();
				// A null body parses to null and leads to the net-error panel. Malformed JSON
				// throws into the catch below and leaves every panel hidden.
				OrderDetailEntity result = gson.fromJson(resultStr,
						OrderDetailEntity.class);
				if (result != null) {
					// Code "1" means success. Any other code shows the no-data panel and toasts
					// the server's message.
					if ("1".equals(result.getCode())) {
						setNormalVisible();
						orderDetailItemEntity = result.getData();
						if (orderDetailItemEntity != null) {
							// jdata is a JSON string whose kehuyunData field is itself a JSON
							// string, so three parses reach the product id; an empty level keeps
							// the current productid.
							String jdata = orderDetailItemEntity.getJdata();
							if (!StringUtils.isNullOrEmpty(jdata)) {
								YunData yunData = gson.fromJson(jdata,
										YunData.class);
								if (yunData != null) {
									String stringkehuyunData = yunData.getKehuyunData();
									if(!StringUtils.isNullOrEmpty(stringkehuyunData)){
										KehuyunData kehuyunData = gson.fromJson(stringkehuyunData,KehuyunData.class);
										if(kehuyunData != null){
											productid = kehuyunData.getProductid();
										}
									}
								}
							}
						}
						//非待支付
						if (!StringUtils.equals("3", orderState)) {
							//品牌公寓不显示底部栏
							if(StringUtils.equals("45", productid)){
								enterprise_order_bottom_layout.setVisibility(View.GONE);
							}else{
								enterprise_order_bottom_layout.setVisibility(View.VISIBLE);
							}
						}
						// The amount is shown with two decimals, e.g. "12.5" becomes "12.50". A
						// non-numeric amount, or null data, throws into the catch and skips the
						// remaining fields.
						if (!StringUtils.isNullOrEmpty(result.getData()
								.getServiceMoney())) {
							String  mServiceMoney = result.getData().getServiceMoney();
							Double aDouble = Double.valueOf(mServiceMoney);
							mServiceMoney = String.format("%.2f", aDouble);
							order_sum_view.setText("需付金额：" + mServiceMoney + "房币");
						}
						childCount = result.getData().getChildCount();//分配经纪人个数
						// A missing count prints as "null人", since concatenating null yields
						// "null".
						has_choice_agent_view.setText(childCount + "人");
						productType = result.getData().getProductType();//产品类型
						// Several server ids share a display product: "2" and "19" show as "2",
						// "8" and "21" as "47". Unmatched ids fall back to the default icon and
						// the productType text.
						if(StringUtils.equals("2", productid) || StringUtils.equals("19", productid)){
							setProductIconFromNetCache("2");
							order_product_desc_view.setText(getProductNameFromNetCache("2"));

						}else if(StringUtils.equals("47", productid)){
							setProductIconFromNetCache("47");
							order_product_desc_view.setText(getProductNameFromNetCache("47"));
						}else if(StringUtils.equals("41", productid)){
							setProductIconFromNetCache("41");
							order_product_desc_view.setText(getProductNameFromNetCache("41"));
						}else if(StringUtils.equals("40", productid)){
							setProductIconFromNetCache("40");
							order_product_desc_view.setText(getProductNameFromNetCache("40"));
						}else if(StringUtils.equals("43", productid)){
							setProductIconFromNetCache("43");
							order_product_desc_view.setText(getProductNameFromNetCache("43"));
						}else if(StringUtils.equals("8", productid) || StringUtils.equals("21", productid)|| StringUtils.equals("47", productid)){
							setProductIconFromNetCache("47");
							order_product_desc_view.setText(getProductNameFromNetCache("47"));
						}else if(StringUtils.equals("45", productid)){
							setProductIconFromNetCache("45");
							order_product_desc_view.setText(getProductNameFromNetCache("45"));
						}else if(StringUtils.equals("48", productid)){
							setProductIconFromNetCache("48");
							order_product_desc_view.setText(getProductNameFromNetCache("48"));
						}else{
							order_product_icon_view.setImageResource(R.drawable.product_default);
							//产品类型
							if (!StringUtils.isNullOrEmpty(productType)) {
								order_product_desc_view.setText(productType);
							}
						}

						if (!StringUtils.isNullOrEmpty(result.getData().getBuyer())) {
							order_max_stock_view.setText(result.getData().getBuyer());
						}
						if (!StringUtils.isNullOrEmpty(result.getData()
								.getOrderTime())) {
							String  mOrderTime = result.getData()
									.getOrderTime();
							// Turns an ISO-like stamp such as "yyyy-MM-ddTHH:mm:ss.SSS" into
							// "yyyy-MM-dd HH:mm:ss". The fraction is cut only when a "." appears
							// after the first character.
							mOrderTime = mOrderTime.replace("T", " ");
							if(mOrderTime.indexOf(".") > 0){
								mOrderTime = mOrderTime.substring(0,mOrderTime.indexOf("."));
							}
							create_order_time_view.setText(mOrderTime
							);
						}

						if (!StringUtils.isNullOrEmpty(result.getData()
								.getTradeDate())) {
							String  mTradeDate = result.getData()
									.getTradeDate();
							mTradeDate = mTradeDate.replace("T", " ");
							if(mTradeDate.indexOf(".") > 0){
								mTradeDate = mTradeDate.substring(0,mTradeDate.indexOf("."));
							}
							create_order_pay_time_view.setText(mTradeDate
							);
						}
						// The same order id fills both the header and the order-info section.
						if (!StringUtils.isNullOrEmpty(result.getData().getOrderId())) {
							create_order_no_view.setText(result.getData().getOrderId());
							order_no_view.setText(result.getData().getOrderId());
						}
						// Only codes 6 (paid), 3 (pending) and 81 or 82 (cancelled) set text and
						// colour; any other code leaves the status view as laid out.
						if (!StringUtils.isNullOrEmpty(result.getData().getOrderState())) {
							if (result.getData().getOrderState().equals("6")) {
								order_status_view.setText("已支付");
								order_status_view.setTextColor(Color.parseColor("#008AFF"));
							} else if (result.getData().getOrderState()
									.equals("3")) {
								order_status_view.setText("待支付");
								order_status_view.setTextColor(Color.parseColor("#FD3254"));
							} else if (result.getData().getOrderState()
									.equals("81")
									|| result.getData().getOrderState()
									.equals("82")) {
								order_status_view.setText("已取消");
								order_status_view.setTextColor(Color.parseColor("#FF9500"));
							}
						}
					} else {
						setNoDataVisible();
						Utils.toast(mContext, result.getMessage());
					}
				} else {
					setNetErrorVisible();
					Utils.toast(mContext, "网络连接异常请重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			// After cancellation only the dialog is closed; the panels stay hidden as onPreExecute
			// left them.
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing() && !EnterpriseOrderListDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
		}
	}

}
