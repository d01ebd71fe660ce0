/*
 * Shows an order confirmation screen for one of five service packages, picked by the "category"
 * extra, and submits the purchase for a chosen set of agents as one batch order. onCreate binds
 * the views, fills them from the intent's selected package and wires the clicks. The agent picker
 * returns through onActivityResult, which stores the agent list and recomputes the total.
 * Submitting runs SubmitOrderTask, whose background step calls getEnterpriseOrderInfo to build one
 * order item per agent plus an outer summary, posts it as JSON and, on success, opens the payment
 * screen. category, product or guwenProduct, mAgentList and sumPrice are the state these steps
 * share.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.activity.BangBrowserActivity;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.activity.DistributionBrokerActivity;
import com.solvivo.agentcloud.entity.EnterpriseCreateOrderEntity;
import com.solvivo.agentcloud.entity.HouseAdviserEntity;
import com.solvivo.agentcloud.entity.Product;
import com.solvivo.agentcloud.entity.json.AgentPersonEntity;
import com.solvivo.agentcloud.entity.json.EnterpriseOrderInfo;
import com.solvivo.agentcloud.entity.json.EnterpriseOrderItemInfos;
import com.solvivo.agentcloud.entity.json.ProdetailEntity;
import com.solvivo.agentcloud.entity.json.ProdetailExtraparamEntity;
import com.solvivo.agentcloud.entity.json.ProductExtraparamEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresentOrderActivity extends BaseActivity {

	private RemoteImageView product_icon_view;
	private TextView product_desc_view;
	private TextView max_issue_view;
	private TextView max_stock_view;
	private TextView indate_months_view;
	private TextView piece_price_view;
	private TextView has_choice_agent_view;
	private TextView submit_order_view;
	private TextView protocol_specification_view;
	private RelativeLayout allocation_agent_layout;

	/**
	 * category selects every branch in this class: "sfb", "zfb", "wireless", "fygw" or "zbgw".
	 */
	private String category;// 入口分类
	private String producttype;// 商品分类
	/**
	 * Used only as the outer service start date for the "fygw" and "zbgw" orders.
	 */
	private String datenow;// 服务开始时间

	/**
	 * Filled only by onActivityResult from the agent picker; submitting is refused while this is
	 * null or empty.
	 */
	private ArrayList<AgentPersonEntity> mAgentList;

	private Dialog mDialog;

	/**
	 * Kept as text because it is both shown in the label and parsed as a multiplier for sumPrice.
	 */
	private String choiceAgentNum = "0";// 已选经纪人个数

	private TextView sum_price_view;

	/**
	 * Set in onActivityResult as unit price times agent count, then reused as the outer
	 * transaction amount and as the total handed to the payment screen.
	 */
	private double sumPrice = 0;// 总价

	/**
	 * Exactly one of these two is filled by initDatas: guwenProduct for "fygw"/"zbgw", product for
	 * the other categories.
	 */
	private Product product;
	private HouseAdviserEntity guwenProduct;

	/**
	 * Recreated on each call to getEnterpriseOrderInfo; both are used only there.
	 */
	SimpleDateFormat noHourleDateFormat;
	SimpleDateFormat simpleDateFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.layout_activity_present_order);
		setTitle("确认订单");

		// Views must be bound before initDatas writes the package details into them.
		initViews();
		initDatas();

		registerListeners();
	}

	private void initViews() {
		product_icon_view = (RemoteImageView) findViewById(R.id.product_icon_view);
		product_desc_view = (TextView) findViewById(R.id.product_desc_view);
		max_issue_view = (TextView) findViewById(R.id.max_issue_view);
		max_stock_view = (TextView) findViewById(R.id.max_stock_view);
		indate_months_view = (TextView) findViewById(R.id.indate_months_view);
		piece_price_view = (TextView) findViewById(R.id.piece_price_view);
		has_choice_agent_view = (TextView) findViewById(R.id.has_choice_agent_view);
		sum_price_view = (TextView) findViewById(R.id.sum_price_view);
		submit_order_view = (TextView) findViewById(R.id.submit_order_view);
		protocol_specification_view = (TextView) findViewById(R.id.protocol_specification_view);

		// The clickable span covers the text between 《 and 》, brackets included, so that marked
		// title must stay in the string.
		String agreementText = "・已阅读并同意《"+"示例网技术服务协议》"
				+ "\n・你将购买虚拟服务商品，购买后不支持退换、转让。";
		// The span forwards taps to this activity's onClick with the TextView as the view, so the
		// tap lands in the protocol_specification_view case.
		protocol_specification_view.setText(getClickableSpan(agreementText, this));
		protocol_specification_view.setMovementMethod(LinkMovementMethod.getInstance());

		allocation_agent_layout = (RelativeLayout) findViewById(R.id.allocation_agent_layout);
	}

	private void initDatas() {
		category = getIntent().getStringExtra("category");
		producttype = getIntent().getStringExtra("producttype");
		datenow = getIntent().getStringExtra("datenow");

		// The "selected" extra holds a different serializable type per category, so the cast must
		// match the category or it throws ClassCastException.
		if (StringUtils.equals("fygw", category) || 
				StringUtils.equals("zbgw", category)) {
			guwenProduct = (HouseAdviserEntity) getIntent().getSerializableExtra("selected");
		} else {
			product = (Product) getIntent().getSerializableExtra("selected");
		}

		// Each branch uses its own product id for the icon and its own fields: "sfb" shows daily
		// and stock limits with price, while the others hide the stock line. A category outside
		// these five leaves the layout defaults.
		if (StringUtils.equals("sfb", category)) {
			setProductIconFromNetCache("2");
			product_desc_view.setText(product.productnamedesc);
			max_issue_view.setText("日最大发布量" + product.houselimit + "条");
			max_stock_view.setText("最大库存" + product.housemax + "条");
			indate_months_view.setText("推广时长" + product.servicetime + "个月");
			piece_price_view.setText(product.price);
		} else if (StringUtils.equals("zfb", category)) {
			setProductIconFromNetCache("47");
			product_desc_view.setText(product.productnamedesc);
			max_issue_view.setText("推广量" + product.housemax);
			max_stock_view.setVisibility(View.GONE);
			indate_months_view.setText("推广时长" + product.displaymonths + "个月");
			piece_price_view.setText(product.realprice);
		}else if (StringUtils.equals("fygw", category)) {
			setProductIconFromNetCache("40");
			product_desc_view.setText("房源顾问");
			max_issue_view.setText(guwenProduct.projnum+"个楼盘");
			max_stock_view.setVisibility(View.GONE);
			indate_months_view.setText("推广时长" + guwenProduct.servicetime + "个月");
			piece_price_view.setText(guwenProduct.price);
		
		}else if (StringUtils.equals("zbgw", category)) {
			setProductIconFromNetCache("41");
			product_desc_view.setText("周边顾问");
			max_issue_view.setText(guwenProduct.projnum+"个楼盘");
			max_stock_view.setVisibility(View.GONE);
			indate_months_view.setText("推广时长" + guwenProduct.servicetime + "个月");
			piece_price_view.setText(guwenProduct.price);
		
		}else if (StringUtils.equals("wireless", category)) {
			setProductIconFromNetCache("43");
			product_desc_view.setText(product.productnamedesc);
			max_issue_view.setText("推广量" + product.housemax);
			max_stock_view.setVisibility(View.GONE);
			indate_months_view.setText("推广时长" + product.displaymonths + "个月");
			piece_price_view.setText(product.realprice);
		}
	}

	/**
	 * Loads the logo of the cached product item with this id, using product_default as the
	 * placeholder. If there is no cached item or its logo is empty, the default drawable is shown
	 * instead.
	 */
	public void setProductIconFromNetCache(String productId) {
		if (StringUtils.getProductItem("0", productId) != null && !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0", productId).logo)) {
			product_icon_view.setNewImage(StringUtils.getProductItem("0", productId).logo, R.drawable.product_default, false);
		} else {
			product_icon_view.setImageResource(R.drawable.product_default);
		}
	}

	/**
	 * Prefers the cached product name for this id. Otherwise it falls back to a fixed name for ids
	 * 2, 40, 41, 43, 45, 46 and 47, and returns "" for any other id. A non-numeric id makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public String getProductNameFromNetCache(String productId) {
		String productName = "";
		if (StringUtils.getProductItem("0", productId) != null && !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0", productId).productName)) {
			productName = StringUtils.getProductItem("0", productId).productName;
		} else {
			switch (Integer.valueOf(productId)) {
			case 45:
				productName = "品牌公寓";
				break;
			case 46:
				productName = "天下潜客";
				break;
			case 47:
				productName = "租房帮";
				break;
			case 2:
				productName = "搜房帮";
				break;
			case 43:
				productName = "无线搜房帮";
				break;
			case 40:
				productName = "房源顾问";
				break;
			case 41:
				productName = "周边顾问";
				break;
			}
		}

		return productName;
	}

	/**
	 * All three views route to onClick below, which tells them apart by view id.
	 */
	private void registerListeners() {
		allocation_agent_layout.setOnClickListener(this);
		protocol_specification_view.setOnClickListener(this);
		submit_order_view.setOnClickListener(this);
	}

	/**
	 * start is the index of 《 and end is one past 》, so for "a《b》c" the span covers 1 up to 4,
	 * i.e. "《b》".
	 */
	private SpannableString getClickableSpan(final String myTag, final View.OnClickListener listener) {
		SpannableString spanableInfo = new SpannableString(myTag);
		int start = myTag.indexOf("《");
		int end = myTag.indexOf("》") + 1;
		spanableInfo.setSpan(new Clickable(listener), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * Passes span taps on to the wrapped listener, which here is always the activity.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View view) {
			mListener.onClick(view);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the cases below only act on this screen's own
		// ids.
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		// Opens the agent picker with request code 1001, the code onActivityResult checks for. The
		// current list is passed back in, if any, and "serviceDays" comes from getServiceTime. The
		// extra key "prdouctType" must match what the picker reads.
		case R.id.allocation_agent_layout:
			intent.setClass(PresentOrderActivity.this, DistributionBrokerActivity.class);
			intent.putExtra("prdouctType", producttype);
			intent.putExtra("serviceDays", getServiceTime());
			if (mAgentList != null) {
				intent.putExtra("brokerList", mAgentList);
			}
			startActivityForResult(intent, 1001);
			break;
		case R.id.protocol_specification_view:
			intent.setClass(PresentOrderActivity.this, BangBrowserActivity.class);
			intent.putExtra("isUseWapTitle", true);
			intent.putExtra("wapUrl", "http://static.example/esf/agentcloud/agreement/Product_service_open_platform1.html");
			startActivity(intent);
			break;
		case R.id.submit_order_view:
			// Every order item is built from a selected agent, so an empty or missing list stops
			// the submit with a prompt instead.
			if (mAgentList != null && mAgentList.size() != 0) {
				new SubmitOrderTask().execute();
			} else {
				Utils.toast(PresentOrderActivity.this, "请选择分配经纪人");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful 1001 result with data updates the list, the count label and the total.
		if (1001 == requestCode && RESULT_OK == resultCode && data != null) {
			mAgentList = (ArrayList<AgentPersonEntity>) data.getExtras().get("brokerList");
			if (mAgentList != null) {
				// If the returned list is null, the previous choiceAgentNum is kept and the total
				// is recomputed with it.
				choiceAgentNum = mAgentList.size() == 0 ? "0" : mAgentList.size() + "";
			}
			has_choice_agent_view.setText("已选" + choiceAgentNum + "人");
			// The unit price comes from the same field that initDatas showed for this category.
			// Example: price "300" with 3 agents gives 900.00.
			switch (category) {
			case "sfb":
				sumPrice = Double.parseDouble(product.price) * Double.parseDouble(choiceAgentNum);
				break;
			case "zfb":
			case "wireless":
				sumPrice = Double.parseDouble(product.realprice) * Double.parseDouble(choiceAgentNum);
				break;
			case "fygw":
			case "zbgw":
				sumPrice = Double.parseDouble(guwenProduct.price) * Double.parseDouble(choiceAgentNum);
				break;
			}

			sum_price_view.setText(String.format("%.2f", sumPrice));
		}

	}

	@NonNull
	private EnterpriseOrderInfo getEnterpriseOrderInfo() throws Exception {
		List<EnterpriseOrderItemInfos> orderInfo = new ArrayList<>();
		noHourleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String outPackageid = "";
		String outPrice = "0";
		String outProdetail = "";
		String outProductId = "";
		String outProductType = "";
		String outServiceDateStart = "";
		String outServiceDateEnd = "";
		String outSubscription = "";
		String outSubtitle = "";
		String outTitle = "";
		String outProductVersion = "";
		double outTransactionAmount = 0;
		int contractNameType = -1;
		Long serviceDays = Long.parseLong("0");

		// Each pass rebuilds serviceDays and contractNameType. The outer summary after the loop
		// reuses the serviceDays left by the last pass, so the loop must run before it.
		for (int i = 0; i < mAgentList.size(); i++) {

			/** 转分配人的商品现有服务到期时间 **/
			String existingPackageEndTime = noHourleDateFormat.format(Long.valueOf(mAgentList.get(i).getExistingPackageEndTime()));

			/** 购买商品套餐开始时间 **/
			String beginDate = noHourleDateFormat.format(Long.valueOf(mAgentList.get(i).getCurrentPackageStatTime()));
			// The agent's package start is read as epoch milliseconds and formatted as yyyy-MM-dd.
			// That text is the base date addDate later parses.
			String servicedatestart = StringUtils.getStringForDate8(beginDate);

			ProdetailEntity prodetailEntity = new ProdetailEntity();
			String innerPackageId = "";// 套餐id
			String innerDueAmount = "0";// 应付金额
			String innerProductId = "";// 商品id
			String innerProductType = "";// 商品类型
			String innerSubtitle = "";// 子标题
			String innerSubscription = "";// 描述
			String innerTitle = "";// 标题
			String innerTransactionAmount = "0";// 实付金额

			if (!StringUtils.isNullOrEmpty(category)) {
				switch (category) {
				case "sfb":
					String productSFBName = getProductNameFromNetCache("2");
					prodetailEntity.setProductName(productSFBName + "(" + product.servicetime + "个月)");
					prodetailEntity.setProductCode(product.productid);
					// The product type is chosen by a keyword in the description. If none of the
					// three matches, no type is set on prodetailEntity.
					if (product.productnamedesc.contains("标准")) {
						prodetailEntity.setProductType("21010");
					} else if (product.productnamedesc.contains("商用")) {
						prodetailEntity.setProductType("21030");
					} else if (product.productnamedesc.contains("区域")) {
						prodetailEntity.setProductType("21020");
					}
					prodetailEntity.setHouseLimit(product.houselimit);
					// 按每月31天折算服务天数，再减1天
					if (product != null && product.servicetime != null) {
						// Months are counted as 31 days minus one. Example: servicetime "12" gives
						// 12 × 31 − 1 = 371 days.
						serviceDays = (Long.parseLong(product.servicetime) * 31) - 1;
					} else {
						serviceDays = Long.valueOf(0);
					}

					innerPackageId = product.productid;
					innerDueAmount = product.price;
					innerProductId = "2";
					innerProductType = productSFBName;
					innerSubtitle = "购买" + productSFBName;
					innerSubscription = "购买" + productSFBName;
					innerTitle = productSFBName;
					innerTransactionAmount = product.price;

					contractNameType = 6;
					break;
				case "zfb":
				case "wireless":
					if (StringUtils.equals("zfb", category)) {
						String productZFBName = getProductNameFromNetCache("47");
						prodetailEntity.setProductType("473010");
						prodetailEntity.setProductName(productZFBName + "(" + product.displaymonths + "个月)");

						innerProductId = "47";
						innerSubtitle = productZFBName;
						innerSubscription = "购买" + productZFBName;
						innerTitle = productZFBName;

						contractNameType = 11;
						// 服务天数减1
						serviceDays = Long.parseLong(
								StringUtils.isNullOrEmpty(product.servicetime) ? "0" : String.valueOf(Long.valueOf(product.servicetime) - 1));
					} else if (StringUtils.equals("wireless", category)) {
						String productWirelessName = getProductNameFromNetCache("43");
						prodetailEntity.setProductType("438010");
						prodetailEntity.setProductName(productWirelessName + "(" + product.displaymonths + "个月)");

						innerProductId = "43";
						innerSubtitle = productWirelessName;
						innerSubscription = "购买" + productWirelessName;
						innerTitle = productWirelessName;

						contractNameType = 9;
						// 服务天数减1
						if (product != null && product.displaymonths != null && product.servicetime != null) {
							serviceDays = Long.parseLong(product.servicetime) - 1;
						} else {
							serviceDays = Long.valueOf(0);
						}
					}
					// "zfb" and "wireless" share these fields. They use product.id and realprice,
					// whereas "sfb" uses productid and price.
					prodetailEntity.setProductCode(product.id);
					prodetailEntity.setHouseMax(product.housemax);

					innerPackageId = product.id;
					innerProductType = product.productnamedesc;
					innerDueAmount = product.realprice;
					innerTransactionAmount = product.realprice;

					break;
				case "fygw":
					// 房源顾问
					String productFYGWName = getProductNameFromNetCache("40");
					prodetailEntity.setProductName(productFYGWName + "(" + guwenProduct.servicetime + "个月)");
					prodetailEntity.setProductCode(guwenProduct.id);
					prodetailEntity.setProductType("404010");
					// "fygw" stores projnum as the project count, while "zbgw" below stores it as
					// the bind maximum.
					prodetailEntity.setProjNum(guwenProduct.projnum);
					if (guwenProduct != null && guwenProduct.servicetime != null) {
						serviceDays = (Long.parseLong(guwenProduct.servicetime) * 31) - 1;
					} else {
						serviceDays = Long.valueOf(0);
					}

					innerPackageId = guwenProduct.id;
					innerDueAmount = guwenProduct.price;
					innerProductId = "40";
					innerProductType = productFYGWName;
					innerSubtitle = productFYGWName;
					innerSubscription = "购买" + productFYGWName;
					innerTitle = productFYGWName;
					innerTransactionAmount = guwenProduct.price;

					contractNameType = 12;
					break;
				case "zbgw":
					// 周边顾问
					String productZbgwName = getProductNameFromNetCache("41");
					prodetailEntity.setProductName(productZbgwName + "(" + guwenProduct.servicetime + "个月)");
					prodetailEntity.setProductCode(guwenProduct.id);
					prodetailEntity.setProductType("415010");
					prodetailEntity.setBindMax(guwenProduct.projnum);
					if (guwenProduct != null && guwenProduct.servicetime != null) {
						serviceDays = (Long.parseLong(guwenProduct.servicetime) * 31) - 1;
					} else {
						serviceDays = Long.valueOf(0);
					}

					innerPackageId = guwenProduct.id;
					innerDueAmount = guwenProduct.price;
					innerProductId = "41";
					innerProductType = productZbgwName;
					innerSubtitle = productZbgwName;
					innerSubscription = "购买" + productZbgwName;
					innerTitle = productZbgwName;
					innerTransactionAmount = guwenProduct.price;

					contractNameType = 13;
					break;
				}
			}

			// 结束时间
			String validDate = addDate(beginDate, serviceDays);
			// The end date is beginDate plus serviceDays. With 371 days, the item runs from
			// beginDate to 371 days later.
			String servicedateend = StringUtils.getStringForDate8(validDate);

			prodetailEntity.setBeginDate(beginDate);
			prodetailEntity.setValidDate(validDate);

			// 商品扩展字段
			ProductExtraparamEntity productExtraparamEntity = new ProductExtraparamEntity();
			productExtraparamEntity.setAgentName(mAgentList.get(i).getAgentName());
			productExtraparamEntity.setDeptName(mAgentList.get(i).getDeptName());
			productExtraparamEntity.setExistingPackageEndTime(existingPackageEndTime);
			productExtraparamEntity.setMobile(mAgentList.get(i).getTelephone());

			// 商品扩展字段（Json格式）
			ProdetailExtraparamEntity prodetailExtraparamEntity = new ProdetailExtraparamEntity();
			// prodetailEntity is serialized twice: alone into prodetail, and nested with the agent
			// fields into productextraparam.
			prodetailExtraparamEntity.setProdetail(prodetailEntity);
			prodetailExtraparamEntity.setProductextraparam(productExtraparamEntity);

			// 订单详情
			EnterpriseOrderItemInfos innerEntity = new EnterpriseOrderItemInfos();
			innerEntity.setCityname(mApp.getUserInfo().city);
			innerEntity.setContractnametype(contractNameType);
			innerEntity.setCustomerid(mAgentList.get(i).getBcid());
			// Each item's due and paid amounts are the unit price for a single agent, not the
			// batch total.
			innerEntity.setDueamount(Double.parseDouble(innerDueAmount));
			innerEntity.setGroupname("ESF");
			innerEntity.setIsrecordreceipt(0);
			innerEntity.setPackageid(innerPackageId);
			innerEntity.setProdetail(new Gson().toJson(prodetailEntity));
			innerEntity.setProductextraparam(new Gson().toJson(prodetailExtraparamEntity));
			innerEntity.setProductid(innerProductId);
			innerEntity.setProducttype(innerProductType);
			innerEntity.setServicedateend(servicedateend);
			innerEntity.setServicedatestart(servicedatestart);
			innerEntity.setSubtitle(innerSubtitle);
			innerEntity.setSubscription(innerSubscription);
			innerEntity.setTitle(innerTitle);
			innerEntity.setTransactionamount(Double.parseDouble(innerTransactionAmount));
			innerEntity.setUserid(mAgentList.get(i).getAgentId());
			innerEntity.setUsername(mAgentList.get(i).getAgentName());
			innerEntity.setUniqueid("");

			orderInfo.add(innerEntity);
		}

		// contractNameType is set again here to the same value the loop gave for this category, so
		// it is set even when the list is empty.
		if (!StringUtils.isNullOrEmpty(category)) {
			switch (category) {
			case "sfb":
				String productSFBName = getProductNameFromNetCache("2");
				contractNameType = 6;
				outPackageid = product.productid;
				outPrice = product.price;
				outProdetail = productSFBName;
				outProductId = "2";
				outProductType = productSFBName;
				// "sfb", "zfb" and "wireless" start the outer period at the package's begindate,
				// while the advisor categories start at datenow. In both cases addDate parses the
				// converted start as yyyy-MM-dd, so a different format throws ParseException.
				outServiceDateStart = StringUtils.getStringForDate8(product.begindate);
				outServiceDateEnd = StringUtils.getStringForDate8(addDate(outServiceDateStart, serviceDays));
				outSubscription = productSFBName;
				outSubtitle = productSFBName;
				outTitle = productSFBName;
				outTransactionAmount = sumPrice;

				// The product version is set only for "sfb" and follows the same keyword order as
				// the item product type. All other categories send "".
				if (product.productnamedesc.contains("标准")) {
					outProductVersion = "1010";
				} else if (product.productnamedesc.contains("商用")) {
					outProductVersion = "1030";
				} else if (product.productnamedesc.contains("区域")) {
					outProductVersion = "1020";
				}
				break;
			case "zfb":
				String productZFBName = getProductNameFromNetCache("47");
				contractNameType = 11;
				outPackageid = product.id;
				outPrice = product.realprice;
				outProdetail = productZFBName;
				outProductId = "47";
				outProductType = productZFBName;
				outServiceDateStart = StringUtils.getStringForDate8(product.begindate);
				outServiceDateEnd = StringUtils.getStringForDate8(addDate(outServiceDateStart, serviceDays));
				outSubscription = productZFBName;
				outSubtitle = productZFBName;
				outTitle = productZFBName;
				outTransactionAmount = sumPrice;
				break;
			case "wireless":
				String productWirelessName = getProductNameFromNetCache("43");
				contractNameType = 9;
				outPackageid = product.id;
				outPrice = product.realprice;
				outProdetail = productWirelessName;
				outProductId = "43";
				outProductType = productWirelessName;
				outServiceDateStart = StringUtils.getStringForDate8(product.begindate);
				outServiceDateEnd = StringUtils.getStringForDate8(addDate(outServiceDateStart, serviceDays));
				outSubscription = productWirelessName;
				outSubtitle = productWirelessName;
				outTitle = productWirelessName;
				outTransactionAmount = sumPrice;
				break;
			case "fygw":
				String productFYGWName = getProductNameFromNetCache("40");
				contractNameType = 12;
				outPackageid = guwenProduct.id;
				outPrice = guwenProduct.price;
				outProdetail = productFYGWName;
				outProductId = "40";
				outProductType = productFYGWName;
				outServiceDateStart = StringUtils.getStringForDate8(datenow);
				outServiceDateEnd = StringUtils.getStringForDate8(addDate(outServiceDateStart, serviceDays));
				outSubscription = productFYGWName;
				outSubtitle = productFYGWName;
				outTitle = productFYGWName;
				outTransactionAmount = sumPrice;
				break;
				case "zbgw":
					String productZbgwName = getProductNameFromNetCache("41");
					contractNameType = 13;
					outPackageid = guwenProduct.id;
					outPrice = guwenProduct.price;
					outProdetail = productZbgwName;
					outProductId = "41";
					outProductType = productZbgwName;
					outServiceDateStart = StringUtils.getStringForDate8(datenow);
					outServiceDateEnd = StringUtils.getStringForDate8(addDate(outServiceDateStart, serviceDays));
					outSubscription = productZbgwName;
					outSubtitle = productZbgwName;
					outTitle = productZbgwName;
					outTransactionAmount = sumPrice;
					break;
			}
		}

		EnterpriseOrderInfo outerEntity = new EnterpriseOrderInfo();
		outerEntity.setAmount(mAgentList.size());
		outerEntity.setBiz_id("BIZ_ID_PLACEHOLDER");
		// Integer.parseInt throws on a non-numeric customerid or jjyuserid. That aborts the build,
		// and the task then reports a network failure.
		outerEntity.setBuserid(Integer.parseInt(mApp.getUserInfo().customerid));
		outerEntity.setCityname(mApp.getUserInfo().city);
		outerEntity.setContractnametype(contractNameType);
		outerEntity.setGroupname("ESF");
		outerEntity.setIsrecordreceipt(0);
		outerEntity.setOrderFrom(0);
		outerEntity.setOrderInfos(orderInfo);
		outerEntity.setOrdertype(1);
		outerEntity.setPackageid(outPackageid);
		outerEntity.setPrice(Double.parseDouble(outPrice));
		outerEntity.setProdetail(outProdetail);
		outerEntity.setProductVersion(outProductVersion);
		outerEntity.setProductextraparam("");
		outerEntity.setProductid(outProductId);
		outerEntity.setProducttype(outProductType);
		outerEntity.setServicedateend(outServiceDateEnd);
		outerEntity.setServicedatestart(outServiceDateStart);
		outerEntity.setSfut(mApp.getUserInfo().sfut_cookie);
		outerEntity.setSfyt(mApp.getUserInfo().sfyt);
		outerEntity.setSubscription(outSubscription);
		outerEntity.setSubtitle(outSubtitle);
		outerEntity.setTitle(outTitle);
		outerEntity.setTrade_type("907001");
		outerEntity.setTransactionAmount(outTransactionAmount);
		outerEntity.setUserid(Integer.parseInt(mApp.getUserInfo().jjyuserid));
		outerEntity.setUsername(mApp.getUserInfo().username);
		outerEntity.setSource("android");

		return outerEntity;
	}

	/**
	 * Parses a yyyy-MM-dd date, adds day × 86,400,000 ms and formats it back. For example, 371
	 * days adds 32,054,400,000 ms. The product is taken in long, so large day counts do not
	 * overflow int.
	 */
	private String addDate(String dataString, long day) throws ParseException {
		SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = Format.parse(dataString);
		long time = date.getTime();
		time += 24 * day * 60 * 60 * 1000;
		date = new Date(time);
		return Format.format(date);
	}

	/**
	 * Uses the same per-category day rules as getEnterpriseOrderInfo, then returns 372 minus that
	 * count. Example: "sfb" with 12 months gives 371 days, and the method returns 1. "zfb" with
	 * servicetime "30" gives 29 and returns 343.
	 */
	private long getServiceTime() {
		long serviceDays = 0;
		// Switching on a String throws NullPointerException if category is null.
		switch (category) {
		case "sfb":
			// 按每月31天折算服务天数，再减1天
			if (product != null && product.servicetime != null) {
				serviceDays = (Long.parseLong(product.servicetime) * 31) - 1;
			} else {
				serviceDays = Long.valueOf(0);
			}
			break;
		case "zfb":
			// 服务天数减1
			serviceDays = Long.parseLong(StringUtils.isNullOrEmpty(product.servicetime) ? "0" : String.valueOf(Long.valueOf(product.servicetime) - 1));
			break;
		case "wireless":
			// 服务天数减1
			if (product != null && product.displaymonths != null && product.servicetime != null) {
				serviceDays = Long.parseLong(product.servicetime) - 1;
			} else {
				serviceDays = Long.valueOf(0);
			}
			break;
		case "fygw":
			// 按每月31天折算服务天数，再减1天
			if (guwenProduct != null && guwenProduct.servicetime != null) {
				serviceDays = (Long.parseLong(guwenProduct.servicetime) * 31) - 1;
			} else {
				serviceDays = Long.valueOf(0);
			}
			break;
			case "zbgw":
				// 按每月31天折算服务天数，再减1天
				if (guwenProduct != null && guwenProduct.servicetime != null) {
					serviceDays = (Long.parseLong(guwenProduct.servicetime) * 31) - 1;
				} else {
					serviceDays = Long.valueOf(0);
				}
				break;
		}
		
		return 372 - serviceDays;
	}

	/**
	 * Runs the submit off the main thread. The dialog is shown before the request and dismissed in
	 * onPostExecute, whatever the outcome.
	 */
	private class SubmitOrderTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the field so onPostExecute can dismiss the same dialog.
			mDialog = Utils.showProcessDialog(PresentOrderActivity.this, "正在加载...");
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			Map<String, String> maps = new HashMap<>();

			try {
				maps.put("messagename", "jjyqg_batchCreateOrderJSON");
				// The payload is built here on the background thread, from the list and total that
				// onActivityResult set before the task started.
				EnterpriseOrderInfo outerEntity = getEnterpriseOrderInfo();
				maps.put("json", new Gson().toJson(outerEntity));
				result = AgentApi.getStringPost(maps);
			} catch (Exception e) {
				// Any failure while building or posting leaves result null, which onPostExecute
				// reports as a network failure.
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			try {
				Gson gson = new Gson();
				// Gson returns null for a null input string, which sends the flow to toastFailNet.
				EnterpriseCreateOrderEntity result = gson.fromJson(resultStr, EnterpriseCreateOrderEntity.class);
				if (result != null) {
					// Code "1" means the order was created. The pay screen gets the trade code,
					// category, the formatted total, the agent count and the selected package.
					// This screen then finishes, so going back does not return to it.
					if (StringUtils.equals("1", result.getCode())) {
						Intent intent = new Intent();
						intent.setClass(PresentOrderActivity.this, EnterprisePayActivity.class);
						intent.putExtra("tradecode", result.getData().runo);
						intent.putExtra("category", category);
						intent.putExtra("sumPrice", String.format("%.2f", sumPrice));
						intent.putExtra("count", choiceAgentNum);
						if (StringUtils.equals("fygw", category) || 
								StringUtils.equals("zbgw", category)) {
							intent.putExtra("selected", guwenProduct);
						} else {
							intent.putExtra("selected", product);
						}
						startActivity(intent);
						finish();
					} else {
						// Any other code shows the server's own message and leaves the screen
						// open, so the user can retry.
						Utils.toast(PresentOrderActivity.this, result.getMessage());
					}
				} else {
					Utils.toastFailNet(PresentOrderActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
