/*
 * Shows an order confirmation screen for a product picked earlier, lets the user pick a service
 * start date on three linked wheels, and creates the order on the server before handing off to
 * payment. onCreate reads the "category" and "selected" extras, fills the summary views from one
 * product field and stores the earliest start date in datenow. The open-time row opens
 * showDatePicker, whose range runs from datenow to an end date that addDate derives from
 * getServiceDays; the wheel listeners rebuild month and day ranges and write the preview through
 * updatePopText. Submitting needs a confirmed date, then GetHouseAdviserPayAppTask builds
 * per-category request parameters, calls AgentApi off the main thread and routes on the result
 * code.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.CanBuyProductEntity;
import com.solvivo.agentcloud.entity.HouseAdviserEntity;
import com.solvivo.agentcloud.entity.Product;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 * 
 */
public class SubmitOrderWithoutPayActivity extends BaseActivity {
	/**
	 * Summary views filled once in onCreate; openTime also carries the chosen start date, which
	 * onClick validates and the submit task captures as beginTime.
	 */
	private TextView orderName, orderPrice, openTime;
	private RelativeLayout openTimeLayout;
	private TextView submit;
	private TextView notice;
	/**
	 * Each of these is filled or hidden per category in onCreate, so a layout change must be
	 * checked against every branch there.
	 */
	private TextView sum_price_view, max_issue_view, max_stock_view,
			indate_months_view;
	/**
	 * onCreate fills exactly one product field per category: xfProduct for "xfdk", wirelessProduct
	 * for wireless, ppgy, zfb, shop and office, sfbProduct for "sfb", txyProduct for "txy", and
	 * product for every other value. The rest stay null, and doInBackground, onPostExecute and
	 * getServiceDays pick the same field by category again.
	 */
	private Product wirelessProduct, xfProduct, sfbProduct,txyProduct;
	private HouseAdviserEntity product;
	/**
	 * Earliest selectable start date as yyyy-MM-dd text, taken from the product's begindate, txy's
	 * advancedbegindate, or the "datenow" extra. showDatePicker uses it as the lower bound and
	 * default, and drops anything after a space before parsing.
	 */
	private String datenow;
	private String category;
	/**
	 * Progress dialog shown while the order request runs; shared between the task callbacks and
	 * onDestroy.
	 */
	private Dialog mDialog;
	/**
	 * Picker views are looked up anew on each showDatePicker call and then read by the wheel
	 * listeners and updatePopText.
	 */
	TextView tv_set_time_pop = null;
	WheelView wheel_year = null, wheel_month = null, wheel_day = null;
	/**
	 * Months with 31 and with 30 days as strings; February is the remaining case, where the day
	 * wheel gets 28 or 29 by the Gregorian leap rule. Month numbers are turned into strings before
	 * lookup, so "3" matches but "03" would not.
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	/**
	 * Bounds of the picker range, set in showDatePicker from its start and end strings. They are
	 * static, so every instance of this activity shares them; the listeners use them to map wheel
	 * indices back to dates.
	 */
	private static int START_YEAR, END_YEAR, START_MONTH, END_MONTH, START_DAY,
			END_DAY;
	/**
	 * Shows the product logo, set from the product cache or a bundled drawable depending on
	 * category.
	 */
	private RemoteImageView product_icon_view;

	/**
	 * Finds the views, wires click handling, then fills the summary from the "selected" extra
	 * according to "category". The extra is cast to Product for xfdk, the wireless group, sfb and
	 * txy and to HouseAdviserEntity otherwise, so the caller must send the matching type or the
	 * cast throws ClassCastException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_submit_order_without_pay);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-购买产品-提交订单");
		setTitle("确认订单");
		orderName = (TextView) findViewById(R.id.activity_submit_order_without_pay_ordername);
		orderPrice = (TextView) findViewById(R.id.activity_submit_order_without_pay_orderamount);
		openTimeLayout = (RelativeLayout) findViewById(R.id.activity_submit_order_without_pay_open_time_layout);
		openTime = (TextView) findViewById(R.id.activity_submit_order_without_pay_open_time);
		submit = (TextView) findViewById(R.id.activity_submit_order_without_pay_submit);
		notice = (TextView) findViewById(R.id.activity_checkstand_notice);
		sum_price_view = (TextView) findViewById(R.id.sum_price_view);
		max_issue_view = (TextView) findViewById(R.id.max_issue_view);
		max_stock_view = (TextView) findViewById(R.id.max_stock_view);
		indate_months_view = (TextView) findViewById(R.id.indate_months_view);
		product_icon_view = (RemoteImageView) findViewById(R.id.product_icon_view);
		// The part between 《 and 》 becomes a clickable span that calls back into this activity's
		// onClick; LinkMovementMethod is needed or the span never receives taps.
		String agreementText = "・已阅读并同意《示例平台技术服务协议》\n・你将购买虚拟服务商品，购买后不支持退换、转让。";
		notice.setText(getClickableSpan(agreementText, this));
		notice.setMovementMethod(LinkMovementMethod.getInstance());
		submit.setOnClickListener(this);
		openTimeLayout.setOnClickListener(this);
		notice.setOnClickListener(this);

		category = getIntent().getStringExtra("category");
		// xfdk uses a bundled icon and a fixed start date; onClick refuses to open the picker for
		// it, and it is the only category whose shown date survives the placeholder reset below.
		if ("xfdk".equals(category)) {
			product_icon_view.setImageResource(R.drawable.xfdk_icon);
			xfProduct = (Product) getIntent().getSerializableExtra("selected");
			orderName.setText(xfProduct.productname + "    "
					+ xfProduct.producttype);
			orderPrice.setText(xfProduct.price);
			sum_price_view.setText(xfProduct.price);
			max_issue_view.setText("开通新房端口后，不能同时再开通任何版本的搜房帮或租房帮");
			max_stock_view.setVisibility(View.GONE);
			datenow = xfProduct.begindate;
			openTime.setText(datenow);
		} else if ("wireless".equals(category)// 无线搜房帮
				|| "ppgy".equals(category)// 品牌公寓
				|| "zfb".equals(category)// 租房帮
				|| "shop".equals(category)// 商铺帮
				|| "office".equals(category)// 办公帮
		           ) {
			// The string ids passed here are product ids; the same ids come back as productid and
			// as the getProductNameFromNetCache key in the submit task.
			if ("wireless".equals(category)) {
				setProductIconFromNetCache("43");
			} else if ("ppgy".equals(category)) {
				setProductIconFromNetCache("45");
			} else if ("zfb".equals(category)) {
				setProductIconFromNetCache("47");
			}else if ("shop".equals(category)) {
			    setProductIconFromNetCache("66");
			}else if ("office".equals(category)) {
			    setProductIconFromNetCache("67");
			}
			wirelessProduct = (Product) getIntent().getSerializableExtra(
					"selected");
			orderName.setText(wirelessProduct.productnamedesc);
			orderPrice.setText(wirelessProduct.realprice);
			sum_price_view.setText(wirelessProduct.realprice);
			// For this group servicetime is a day count used later for the end date, while
			// displaymonths is only shown and put in ProductName.
			max_issue_view.setText("推广量" + wirelessProduct.housemax);
			max_stock_view.setVisibility(View.GONE);
			indate_months_view.setText("推广时长" + wirelessProduct.displaymonths + "个月");
			datenow = wirelessProduct.begindate;
			openTime.setText(datenow);
		} else if ("sfb".equals(category)) {
			setProductIconFromNetCache("2");
			sfbProduct = (Product) getIntent().getSerializableExtra("selected");
			orderName.setText(sfbProduct.productname + "    "
					+ sfbProduct.producttype);
			orderPrice.setText(sfbProduct.price);
			sum_price_view.setText(sfbProduct.price);
			// sfb shows both a daily limit and a stock limit, so max_stock_view stays visible only
			// in this branch.
			max_issue_view.setText("日最大发布量" + sfbProduct.houselimit);
			max_stock_view.setText("最大库存" + sfbProduct.housemax + "条");
			indate_months_view.setText("推广时长" + sfbProduct.servicetime + "个月");
			datenow = sfbProduct.begindate;
			openTime.setText(datenow);
		} else if ("txy".equals(category)) {
			setProductIconFromNetCache("46");
			txyProduct = (Product) getIntent().getSerializableExtra("selected");
			orderName.setText(txyProduct.productname + "    "
					+ txyProduct.producttype);
			orderPrice.setText(txyProduct.price);
			sum_price_view.setText(txyProduct.price);
			max_issue_view.setText("月潜客量" + txyProduct.housemax); 
			max_stock_view.setVisibility(View.GONE);
			indate_months_view.setText("服务时长" + txyProduct.servicetime +"天");
			// When isAdvanced is "1" the advanced begin date becomes datenow, and showDatePicker
			// then limits the range to 90 minus the service days.
			if(StringUtils.equals("1", txyProduct.isAdvanced)){
				datenow = txyProduct.advancedbegindate ;
				openTime.setText(txyProduct.advancedbegindate);
			}else{
				datenow = txyProduct.begindate;
				openTime.setText(txyProduct.begindate);
			}
		} else {
			// Fallback for fygw, zbgw and any unknown category; orderName is set only for fygw and
			// zbgw, and datenow comes from its own extra rather than the product.
			product = (HouseAdviserEntity) getIntent().getSerializableExtra(
					"selected");
			datenow = getIntent().getStringExtra("datenow");
			if ("fygw".equals(category)) {
				orderName.setText("房源顾问");
				setProductIconFromNetCache("40");
			} else if ("zbgw".equals(category)) {
				setProductIconFromNetCache("41");
				orderName.setText("周边顾问");
			}

			orderPrice.setText(product.price);
			sum_price_view.setText(product.price);
			max_issue_view.setText(product.projnum + "个楼盘");
			max_stock_view.setVisibility(View.GONE);
			indate_months_view.setText("推广时长" + product.servicetime + "个月");
			openTime.setText(datenow);
		}

		// Except for xfdk, whose start date is fixed, this overwrites the date each branch just
		// showed. The submit button refuses "请选择", so the user must confirm a date through the
		// picker before an order can be created.
		if (!"xfdk".equals(category)) {
			openTime.setText("请选择");
		}

	}

	/**
	 * Looks up the cached product item under key "0" and productId; when it exists with a
	 * non-empty logo it is loaded remotely with product_default as placeholder, otherwise
	 * product_default is shown directly. The lookup repeats for each use rather than being held in
	 * a local.
	 */
	public void setProductIconFromNetCache(String productId) {
		if (StringUtils.getProductItem("0", productId) != null
				&& !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0",
						productId).logo)) {
			product_icon_view.setNewImage(StringUtils.getProductItem("0",
					productId).logo, R.drawable.product_default, false);
		} else {
			product_icon_view.setImageResource(R.drawable.product_default);
		}
	}

	/**
	 * Prefers the cached productName for the id and falls back to a fixed name per numeric id, or
	 * an empty string for unknown ids. Integer.valueOf throws NumberFormatException for
	 * non-numeric text; callers here pass numeric literals. Example: id "47" with no cache entry
	 * gives "租房帮", so the order title becomes "购买租房帮".
	 */
	public String getProductNameFromNetCache(String productId) {
		String productName;
		if (StringUtils.getProductItem("0", productId) != null
				&& !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0",
						productId).productName)) {
			productName = StringUtils.getProductItem("0", productId).productName;
			return productName;
		}

		switch (Integer.valueOf(productId)) {
		case 2:
			productName = "搜房帮";
			break;
		case 40:
			productName = "房源顾问";
			break;
		case 41:
			productName = "周边顾问";
			break;
		case 43:
			productName = "无线搜房帮";
			break;
		case 45:
			productName = "品牌公寓";
			break;
		case 46:
			productName = "天下潜客";
			break;
		case 47:
			productName = "租房帮";
			break;
		case 66:
		    productName ="商铺帮";
		    break;
		case 67: 
            productName ="办公帮";
            break;
		default:
			productName = "";
			break;
		}
		return productName;
	}

	/**
	 * Handles the open-time row, the agreement notice (tapped directly or through the Clickable
	 * span, whose widget is the notice view) and the submit button.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_submit_order_without_pay_open_time_layout:// 选择时间
			// xfdk keeps its fixed start date, so the picker does not open for it.
			if ("xfdk".equals(category)) {
				return;
			}
			showDatePicker();
			break;
		case R.id.activity_checkstand_notice:
			// Opens the agreement page in the in-app browser, asking it to use the page's own
			// title.
			Intent intent = new Intent();
			intent.setClass(this, BangBrowserActivity.class);
			intent.putExtra("isUseWapTitle", true);
			intent.putExtra("wapUrl", "http://static.example/esf/agentcloud/agreement/Product_service_open_platform1.html");
			startActivity(intent);
			break;

		case R.id.activity_submit_order_without_pay_submit:// 确认订单
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-提交订单",
					"点击", "提交订单");
			// Blocks submission while openTime is empty or still the "请选择" placeholder; only a
			// date confirmed with the picker's OK button, or xfdk's fixed date, gets through.
			if (StringUtils.isNullOrEmpty(openTime.getText().toString())
					|| "请选择".equals(openTime.getText().toString())) {
				Utils.toast(this, "请选择开通时间");
				return;
			}
			// A fresh task per tap is required because an AsyncTask instance can execute only
			// once.
			new GetHouseAdviserPayAppTask().execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Clearing the reference lets a late onPostExecute skip the dismiss, since it checks mDialog
	 * for null first.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialog = null;
	}

	/**
	 * Marks the range from the first 《 through the first 》 as clickable, so the brackets are part
	 * of the link; end adds 1 because setSpan's end is exclusive. The text must contain 《 before 》
	 * for the range to be valid.
	 */
	private SpannableString getClickableSpan(String s,
			View.OnClickListener listener) {

		SpannableString spanableInfo = new SpannableString(s);
		int start = s.indexOf("《");
		int end = s.indexOf("》") + 1;
		spanableInfo.setSpan(new Clickable(listener), start, end,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * ClickableSpan that forwards taps to the given listener, letting the span reuse the
	 * activity's onClick switch instead of duplicating the agreement handling.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void onClick(View view) {
			mListener.onClick(view);
		}
	}

	/**
	 * 创建订单jjy_createOrder
	 * 
	 * 
	 */
	class GetHouseAdviserPayAppTask extends
			AsyncTask<Void, Void, CanBuyProductEntity> {
		/**
		 * Captured when the task object is constructed on the UI thread, so doInBackground reads
		 * the chosen date without touching the view.
		 */
		String beginTime = openTime.getText().toString();
		/**
		 * Filled in doInBackground by the category branch; endTime and prodetail feed the shared
		 * request parameters built after the branches.
		 */
		String endTime;
		Long serviceDays;
		String prodetail;
		String productNameNetCache;
		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(SubmitOrderWithoutPayActivity.this,
					"正在加载...");
			super.onPreExecute();
		}

		@Override
		protected CanBuyProductEntity doInBackground(Void... params) {
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				Map<String, Object> maps = new HashMap<String, Object>();
				pairs.put("messagename", "jjy_createOrder");
				// For this group servicetime counts days and the end date is inclusive:
				// servicetime "30" gives serviceDays 29, so a start on the 1st ends on the 30th of
				// a 31-day month.
				if ("wireless".equals(category)) {
					if (wirelessProduct != null
							&& wirelessProduct.displaymonths != null
							&& wirelessProduct.servicetime != null) {
						serviceDays = Long
								.parseLong(wirelessProduct.servicetime) - 1;
					} else {
						serviceDays = 0l;
					}
					productNameNetCache = getProductNameFromNetCache("43");
					endTime = addDate(beginTime, serviceDays);
					pairs.put("groupname", "ESF");
					pairs.put("trade_type", "907001");
					pairs.put("biz_id", "698320150422100001");
					pairs.put("title", "购买" + productNameNetCache);
					pairs.put("subtitle", "购买" + productNameNetCache);
					pairs.put("subscription", "购买" + productNameNetCache);
					pairs.put("productid", "43");
					pairs.put("packageid", wirelessProduct.id);
					pairs.put("transactionAmount", wirelessProduct.realprice);
					pairs.put("producttype", wirelessProduct.productnamedesc);
					pairs.put("contractnametype", "9");
					// Keys in maps become the JSON field names of prodetail, so their
					// capitalisation is part of the request format.
					maps.put("ProductType", "438010");
					maps.put("ProductName", productNameNetCache + "("
							+ wirelessProduct.displaymonths + "个月)");
					maps.put("ProductCode", wirelessProduct.id);
					maps.put("HouseMax", wirelessProduct.housemax);
					maps.put("BeginDate", beginTime);
					maps.put("ValidDate", endTime);
					prodetail = new Gson().toJson(maps);
				}else if ("shop".equals(category)) {// 商铺帮
                        if (wirelessProduct != null
                                && wirelessProduct.displaymonths != null
                                && wirelessProduct.servicetime != null) {
                            serviceDays = Long
                                    .parseLong(wirelessProduct.servicetime) - 1;
                        } else {
                            serviceDays = 0l;
                        }
                        productNameNetCache = getProductNameFromNetCache("66");
                        endTime = addDate(beginTime, serviceDays);
                        pairs.put("groupname", "ESF");
                        pairs.put("trade_type", "90031");
                        pairs.put("biz_id", "908320180523100001");
                        pairs.put("title", "购买" + productNameNetCache);
                        pairs.put("subtitle", "购买" + productNameNetCache);
                        pairs.put("subscription", "购买" + productNameNetCache);
                        pairs.put("productid", "66");
                        pairs.put("packageid", wirelessProduct.id);
                        pairs.put("transactionAmount", wirelessProduct.realprice);
                        pairs.put("producttype", wirelessProduct.productnamedesc);
                        pairs.put("contractnametype", "20");
                        maps.put("ProductType", "660011");
                        maps.put("ProductName", productNameNetCache + "("
                                + wirelessProduct.displaymonths + "个月)");
                        maps.put("ProductCode", wirelessProduct.id);
                        maps.put("HouseMax", wirelessProduct.housemax);
                        maps.put("BeginDate", beginTime);
                        maps.put("ValidDate", endTime);
                        prodetail = new Gson().toJson(maps);

                }else if ("office".equals(category)) {// 办公帮
                       if (wirelessProduct != null
                               && wirelessProduct.displaymonths != null
                               && wirelessProduct.servicetime != null) {
                           serviceDays = Long
                                   .parseLong(wirelessProduct.servicetime) - 1;
                       } else {
                           serviceDays = 0l;
                       }
                       productNameNetCache = getProductNameFromNetCache("67");
                       endTime = addDate(beginTime, serviceDays);
                       pairs.put("groupname", "ESF");
                       pairs.put("trade_type", "90032");
                       pairs.put("biz_id", "908320180523100001");
                       pairs.put("title", "购买" + productNameNetCache);
                       pairs.put("subtitle", "购买" + productNameNetCache);
                       pairs.put("subscription", "购买" + productNameNetCache);
                       pairs.put("productid", "67");
                       pairs.put("packageid", wirelessProduct.id);
                       pairs.put("transactionAmount", wirelessProduct.realprice);
                       pairs.put("producttype", wirelessProduct.productnamedesc);
                       pairs.put("contractnametype", "21");
                       maps.put("ProductType", "670011");
                       maps.put("ProductName", productNameNetCache + "("
                               + wirelessProduct.displaymonths + "个月)");
                       maps.put("ProductCode", wirelessProduct.id);
                       maps.put("HouseMax", wirelessProduct.housemax);
                       maps.put("BeginDate", beginTime);
                       maps.put("ValidDate", endTime);
                       prodetail = new Gson().toJson(maps);

                   }else if ("ppgy".equals(category)) {
					// An empty or null servicetime is parsed as "0", giving serviceDays -1, so
					// endTime lands one day before beginTime.
					if (wirelessProduct != null) {
						serviceDays = Long
								.parseLong(StringUtils
										.isNullOrEmpty(wirelessProduct.servicetime) ? "0"
										: wirelessProduct.servicetime) - 1;
					}
					productNameNetCache = getProductNameFromNetCache("45");
					endTime = addDate(beginTime, serviceDays);
					pairs.put("groupname", "ESF");
					pairs.put("trade_type", "907001");
					pairs.put("biz_id", "698320150422100001");
					pairs.put("title", "购买" + productNameNetCache);
					pairs.put("subtitle", "购买" + productNameNetCache);
					pairs.put("subscription", "购买" + productNameNetCache);
					pairs.put("productid", "45");
					pairs.put("packageid", wirelessProduct.id);
					pairs.put("transactionAmount", wirelessProduct.realprice);
					pairs.put("producttype", wirelessProduct.productnamedesc);
					pairs.put("contractnametype", "14");
					maps.put("ProductType", "456010");
					maps.put("ProductName", productNameNetCache + "("
							+ wirelessProduct.displaymonths + "个月)");
					maps.put("ProductCode", wirelessProduct.id);
					maps.put("HouseMax", wirelessProduct.housemax);
					maps.put("BeginDate", beginTime);
					maps.put("ValidDate", endTime);
					prodetail = new Gson().toJson(maps);
				}else if ("zfb".equals(category)) {
					if (wirelessProduct != null) {
						serviceDays = Long
								.parseLong(StringUtils
										.isNullOrEmpty(wirelessProduct.servicetime) ? "0"
										: wirelessProduct.servicetime) - 1;
					}
					productNameNetCache = getProductNameFromNetCache("47");
					endTime = addDate(beginTime, serviceDays);
					pairs.put("groupname", "ESF");
					pairs.put("trade_type", "907001");
					pairs.put("biz_id", "698320150422100001");
					pairs.put("title", "购买" + productNameNetCache);
					pairs.put("subtitle", "购买" + productNameNetCache);
					pairs.put("subscription", "购买" + productNameNetCache);
					pairs.put("productid", "47");
					pairs.put("packageid", wirelessProduct.id);
					pairs.put("transactionAmount", wirelessProduct.realprice);
					pairs.put("producttype", wirelessProduct.productnamedesc);
					pairs.put("contractnametype", "11");
					maps.put("ProductType", "473010");
					maps.put("ProductName", productNameNetCache + "("
							+ wirelessProduct.displaymonths + "个月)");
					maps.put("ProductCode", wirelessProduct.id);
					maps.put("HouseMax", wirelessProduct.housemax);
					maps.put("BeginDate", beginTime);
					maps.put("ValidDate", endTime);
					prodetail = new Gson().toJson(maps);
				} else if ("zbgw".equals(category)) {
					// Here servicetime counts months and every month is taken as 31 days: "3"
					// gives 3 × 31 − 1 = 92, so endTime is 92 days after beginTime. The project
					// count is sent as BindMax.
					if (product != null && product.servicetime != null) {
						serviceDays = Long.parseLong(product.servicetime) * 31
								- 1;
					} else {
						serviceDays = 0l;
					}
					productNameNetCache = getProductNameFromNetCache("41");
					endTime = addDate(beginTime, serviceDays);
					pairs.put("groupname", "ESF");
					pairs.put("trade_type", "907001");
					pairs.put("biz_id", "698320150422100001");
					pairs.put("title", "购买" + productNameNetCache);
					pairs.put("subtitle", "购买" + productNameNetCache);
					pairs.put("subscription", "购买" + productNameNetCache);
					pairs.put("productid", "41");
					pairs.put("packageid", product.id);
					pairs.put("transactionAmount", product.price);
					pairs.put("producttype", productNameNetCache);
					pairs.put("contractnametype", "13");
					maps.put("ProductType", "415010");
					maps.put("ProductName", productNameNetCache + "("
							+ product.servicetime + "个月)");
					maps.put("ProductCode", product.id);
					maps.put("BindMax", product.projnum);
					maps.put("BeginDate", beginTime);
					maps.put("ValidDate", endTime);
					prodetail = new Gson().toJson(maps);
				} else if ("fygw".equals(category)) {
					// Same month formula as zbgw, but the project count goes out as ProjNum and
					// the contract type and ProductType differ.
					if (product != null && product.servicetime != null) {
						serviceDays = Long.parseLong(product.servicetime) * 31
								- 1;
					} else {
						serviceDays = 0l;
					}
					productNameNetCache = getProductNameFromNetCache("40");
					endTime = addDate(beginTime, serviceDays);
					pairs.put("groupname", "ESF");
					pairs.put("trade_type", "907001");
					pairs.put("biz_id", "698320150422100001");
					pairs.put("title", "购买" + productNameNetCache);
					pairs.put("subtitle", "购买" + productNameNetCache);
					pairs.put("subscription", "购买" + productNameNetCache);
					pairs.put("productid", "40");
					pairs.put("packageid", product.id);
					pairs.put("transactionAmount", product.price);
					pairs.put("producttype", productNameNetCache);
					pairs.put("contractnametype", "12");
					maps.put("ProductType", "404010");
					maps.put("ProductName", productNameNetCache + "("
							+ product.servicetime + "个月)");
					maps.put("ProductCode", product.id);
					maps.put("ProjNum", product.projnum);
					maps.put("BeginDate", beginTime);
					maps.put("ValidDate", endTime);
					prodetail = new Gson().toJson(maps);
				} else if ("sfb".equals(category)) {
					// Months × 31 − 1 as for the adviser products; packageid and ProductCode come
					// from productid rather than id, and HouseLimit carries the daily limit.
					if (sfbProduct != null && sfbProduct.servicetime != null) {
						serviceDays = Long.parseLong(sfbProduct.servicetime)
								* 31 - 1;
					} else {
						serviceDays = 0l;
					}
					productNameNetCache = getProductNameFromNetCache("2");
					endTime = addDate(beginTime, serviceDays);

					pairs.put("groupname", "ESF");
					pairs.put("trade_type", "907001");
					pairs.put("biz_id", "698320150422100001");
					pairs.put("title", "购买" + productNameNetCache);
					pairs.put("subtitle", "购买" + productNameNetCache);
					pairs.put("subscription", "购买" + productNameNetCache);
					pairs.put("productid", "2");
					pairs.put("packageid", sfbProduct.productid);
					pairs.put("transactionAmount", sfbProduct.price);
					pairs.put("producttype", productNameNetCache);
					pairs.put("contractnametype", "6");

					// The version is picked from productnamedesc by the first keyword found,
					// checked in the order 标准, 商用, 区域; when none matches, neither ProductType nor
					// productVersion is set.
					if (sfbProduct.productnamedesc.contains("标准")) {
						maps.put("ProductType", "21010");
						pairs.put("productVersion", "1010");
					} else if (sfbProduct.productnamedesc.contains("商用")) {
						maps.put("ProductType", "21030");
						pairs.put("productVersion", "1030");
					} else if (sfbProduct.productnamedesc.contains("区域")) {
						maps.put("ProductType", "21020");
						pairs.put("productVersion", "1020");
					}

					maps.put("ProductName", productNameNetCache + "("
							+ sfbProduct.servicetime + "个月)");
					maps.put("ProductCode", sfbProduct.productid);
					maps.put("HouseLimit", sfbProduct.houselimit);
					maps.put("BeginDate", beginTime);
					maps.put("ValidDate", endTime);
					prodetail = new Gson().toJson(maps);
				}else if ("txy".equals(category)) {
					// Day count as for ppgy, but the detail uses lower-case keys and carries
					// company, contact, seller and city data from the logged-in user instead of
					// ProductType and ProductCode.
					if (txyProduct != null) {
						serviceDays = Long
								.parseLong(StringUtils
										.isNullOrEmpty(txyProduct.servicetime) ? "0"
										: txyProduct.servicetime) - 1;
					}else{
						serviceDays = 0l;
					}
					productNameNetCache = getProductNameFromNetCache("46");
					endTime = addDate(beginTime, serviceDays);
					pairs.put("groupname", "ESF");
					pairs.put("trade_type", "907001");
					pairs.put("biz_id", "698320150422100001");
					pairs.put("title", "购买" + productNameNetCache);
					pairs.put("subtitle", "购买" + productNameNetCache);
					pairs.put("subscription", "购买" + productNameNetCache);
					pairs.put("productid", "46");
					pairs.put("packageid", txyProduct.pid);
					pairs.put("transactionAmount", txyProduct.price);
					pairs.put("producttype", productNameNetCache);
					pairs.put("contractnametype", "16");
					maps.put("companyName", mApp.getUserInfo().companyname);
					maps.put("companyId", mApp.getUserInfo().companyid);
					maps.put("version", txyProduct.productname);
					maps.put("clueNum", txyProduct.productcontent);
					maps.put("totalMoney", txyProduct.price);
					maps.put("orderType", "2");
					maps.put("beginDate", beginTime);
					maps.put("endDate", endTime);
					maps.put("contactName", mApp.getUserInfo().realname);
					maps.put("contactTelePhone", mApp.getUserInfo().passortmobilephone);
					maps.put("contactID", mApp.getUserInfo().userid);
					maps.put("sellerName", mApp.getUserInfo().salername);
					maps.put("sellerTelephone", mApp.getUserInfo().salertel);
					maps.put("sellerPassPortID","0");
					maps.put("sellerOAUserID", "0");
					maps.put("launchCity", mApp.getUserInfo().city);
					maps.put("agentBid", mApp.getUserInfo().customerid);
					prodetail = new Gson().toJson(maps);
				}
				// Parameters shared by every category, taken from the logged-in user. Both dates
				// go through StringUtils.getStringForDate7. For xfdk no branch above runs, so
				// endTime, prodetail and productNameNetCache are still null at this point.
				pairs.put("buserid", mApp.getUserInfo().customerid);
				pairs.put("userid", mApp.getUserInfo().jjyuserid);
				pairs.put("username", mApp.getUserInfo().username);
				pairs.put("cityname", mApp.getUserInfo().city);
				pairs.put("servicedatestart",
						StringUtils.getStringForDate7(beginTime));
				pairs.put("servicedateend", StringUtils.getStringForDate7(endTime));
				pairs.put("productextraparam", "");
				pairs.put("ordertype", "0");
				pairs.put("price", "");
				pairs.put("amount", "");
				pairs.put("isrecordreceipt", "0");
				pairs.put("prodetail", prodetail);
				pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
				pairs.put("sfyt", mApp.getUserInfo().sfyt);
				pairs.put("source", "android");
				// Runs the request on this background thread and parses the reply into
				// CanBuyProductEntity.
				return AgentApi.getBeanByPullXmlForSubmitQuestion(pairs,
						CanBuyProductEntity.class);

			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(final CanBuyProductEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.code) || "2".equals(result.code)
						|| "3".equals(result.code) || "4".equals(result.code)) {
					if ("1".equals(result.code)) {
						// Payment gets the same product extra this screen received, picked by
						// category as in onCreate, plus the trade code runo, the category and the
						// chosen start date; finishing keeps Back from returning to an order
						// already created.
						Intent intent = new Intent(SubmitOrderWithoutPayActivity.this,
								PersonPayActivity.class);
						if ("xfdk".equals(category)) {
							intent.putExtra("selected", xfProduct);
						} else if ("wireless".equals(category)||"ppgy".equals(category) ||"zfb".equals(category) ||"shop".equals(category) ||"office".equals(category)) {
							intent.putExtra("selected", wirelessProduct);
						} else if ("sfb".equals(category)) {
							intent.putExtra("selected", sfbProduct);
						} else if ("txy".equals(category)) {
							intent.putExtra("selected", txyProduct);
						} else {
							intent.putExtra("selected", product);
						}
						intent.putExtra("tradecode", result.runo);
						intent.putExtra("category", category);
						intent.putExtra("beginTime", beginTime);
						startActivity(intent);
						finish();
					} else if ("2".equals(result.code)) {// 有条待付款订单，提示用户取消后再次新建
						// The dialog is not cancelable, so its only exit is the button, which
						// opens the order list with have_cancel_order set to 1 and closes this
						// screen.
						new AlertDialog.Builder(SubmitOrderWithoutPayActivity.this)
								.setTitle("购买失败")
								.setMessage("您的交易中有等待确认付款的订单，请您取消该订单再次购买！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														SubmitOrderWithoutPayActivity.this,
														MyOrderListActivity.class);
												intent.putExtra("have_cancel_order", 1);
												startActivity(intent);
												finish();
											}
										}).setCancelable(false).show();
					}else if ("3".equals(result.code)) {
						Utils.toast(SubmitOrderWithoutPayActivity.this, "暂不支持多次购买，请移步PC端");
					}else if ("4".equals(result.code)) {
						Utils.toast(SubmitOrderWithoutPayActivity.this, "无法购买，端口的开通时间不能超过1年");
					}
				} else {
					Utils.toast(SubmitOrderWithoutPayActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(SubmitOrderWithoutPayActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/**
	 * 获取当前日期的前/后几天的日期
	 * 
	 * @param p_String
	 *            当前日期
	 * @param p_Long
	 *            几天后
	 * @return 计算后的日期
	 */
	private String addDate(String p_String, long p_Long)
			throws ParseException {

		// Parses p_String as yyyy-MM-dd in the default time zone, adds p_Long days of 86400
		// seconds each, and formats back to yyyy-MM-dd; negative counts move backwards.
		// DateFormat.parse(String) stops after the date, so trailing text such as a time is
		// ignored. Example: the 28th of a 30-day month plus 5 gives the 3rd of the next month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = sdf.parse(p_String);
		// Done in seconds on a long: p_Long 29 adds 29 × 86400 = 2,505,600 seconds; 60*60*24 is
		// int but multiplying by the long p_Long widens the product before it can overflow.
		long Time = (dt.getTime() / 1000) + 60 * 60 * 24 * p_Long;
		dt.setTime(Time * 1000);
		String mdate = sdf.format(dt);
		return mdate;
	}

	/**
	 * Screen density, refreshed on each picker opening and used to size the dialog to 300 dp.
	 */
	float density = 1;

	/**
	 * 选择开通时间
	 * 
	 */

	private void showDatePicker() {
		// Builds the date dialog, bounds the wheels between datenow and a derived end date,
		// preselects the last confirmed date or datenow, and writes the preview into openTime only
		// when OK is tapped.
		density = this.getResources().getDisplayMetrics().density;

		Utils.hideSoftKeyBoard(SubmitOrderWithoutPayActivity.this);

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		LayoutInflater inflater = LayoutInflater.from(this.mContext);

		View popView = inflater
				.inflate(R.layout.choose_date_type_picker, null);
		tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		String strings_start, strings_end, strings_datenow;
		// The range always starts at datenow; the 2050 end is used only if addDate below throws.
		strings_start = datenow;
		strings_end = "2050-12-31";

		try {
			// The end is datenow plus 90 minus serviceDays for advanced txy, otherwise 372 minus
			// serviceDays, so the service's own end stays within that many days of datenow.
			// Example: wireless with servicetime "30" has serviceDays 29, giving an end 343 days
			// after datenow.
			if(txyProduct != null && StringUtils.equals("1", txyProduct.isAdvanced)){
				// 天下潜客提前开通时，可选范围为90天
				strings_end = addDate(datenow,90-getServiceDays());
			}else{
				strings_end = addDate(datenow,372 - getServiceDays());
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		strings_datenow = datenow;
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String choosedate;

		try {
			Date date_start = sdf.parse(strings_start);
			Date date_datenow = sdf.parse(strings_datenow.split(" ")[0]);
			Date date_end = sdf.parse(strings_end);
			// Either way the preselected date is the text already in openTime, or datenow when
			// openTime is empty or the placeholder, so reopening the picker shows the last
			// confirmed date.
			if (date_start.getTime() < date_datenow.getTime()
					&& date_datenow.getTime() <= date_end.getTime()) {// 可选开通时间在开始时间和结束时间之间
				if (openTime.getText().toString().equals("")
						|| openTime.getText().toString().equals("请选择")) {
					choosedate = strings_datenow.split(" ")[0];
				} else {
					choosedate = openTime.getText().toString();
				}
			} else {
				if (openTime.getText().toString().equals("")
						|| openTime.getText().toString().equals("请选择")) {
					choosedate = datenow;
				} else {
					choosedate = openTime.getText().toString();
				}
			}
		} catch (Exception e) {
			// On a parse failure the same fallback applies, so the dialog still opens.
			if (openTime.getText().toString().equals("")
					|| openTime.getText().toString().equals("请选择")) {
				choosedate = datenow;
			} else {
				choosedate = openTime.getText().toString();
			}
		}
		// The preview text is what OK copies into openTime; the wheels below only change it
		// through updatePopText.
		tv_set_time_pop.setText(choosedate);

		// Each date is split on "-" into year, month and day, which requires the yyyy-MM-dd shape;
		// the bounds become the static START_* and END_* fields.
		String year_start = strings_start.split("-")[0];
		String month_start = strings_start.split("-")[1];
		String day_start = strings_start.split("-")[2];

		String year_end = strings_end.split("-")[0];
		String month_end = strings_end.split("-")[1];
		String day_end = strings_end.split("-")[2];

		String year_current = choosedate.split("-")[0];
		String month_current = choosedate.split("-")[1];
		String day_current = choosedate.split("-")[2];

		START_YEAR = Integer.valueOf(year_start);
		START_MONTH = Integer.valueOf(month_start);
		START_DAY = Integer.valueOf(day_start);

		END_YEAR = Integer.valueOf(year_end);
		END_MONTH = Integer.valueOf(month_end);
		END_DAY = Integer.valueOf(day_end);

		int year = Integer.valueOf(year_current);
		int month = Integer.valueOf(month_current);
		int day = Integer.valueOf(day_current);

		wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
		// Year wheel lists START_YEAR..END_YEAR, and an item's index is year − START_YEAR: with a
		// range across two years, choosing the later one gives index 1.
		wheel_year.setViewAdapter(new NumericWheelAdapter(mContext, START_YEAR,
				END_YEAR));
		wheel_year.setCurrentItem(year - START_YEAR);
		// Each wheel's listener is added only after its initial item is set, so the setup here
		// does not fire the listeners.
		wheel_year.addChangingListener(wheelListener_year);
		wheel_year.addScrollingListener(scrolledListener);

		wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
		// The month list depends on the chosen year: START_MONTH..END_MONTH within a single-year
		// range, START_MONTH..12 in the start year, 1..END_MONTH in the end year, else 1..12. The
		// index is the month minus the first month shown.
		if ((END_YEAR - START_YEAR) == 0) {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,
					START_MONTH, END_MONTH));
			wheel_month.setCurrentItem(month - START_MONTH);
		} else if (year == START_YEAR) {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,
					START_MONTH, 12));
			wheel_month.setCurrentItem(month - START_MONTH);
		} else if (year == END_YEAR) {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1,
					END_MONTH));
			wheel_month.setCurrentItem(month - 1);
		} else {
			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
			wheel_month.setCurrentItem(month - 1);
		}
		wheel_month.addChangingListener(wheelListener_month);
		wheel_month.addScrollingListener(scrolledListener);

		wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
		// The day list starts at START_DAY only in the start month of the start year and ends at
		// END_DAY only in the end month of the end year; otherwise it runs to the month's length
		// from list_big, list_little, or February's leap rule (29 in a year divisible by 4 but not
		// 100, or by 400).
		if ((END_YEAR - START_YEAR) == 0) {
			if (END_MONTH == START_MONTH) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
						START_DAY, END_DAY));
				wheel_day.setCurrentItem(day - START_DAY);
			} else {
				if ((month - START_MONTH) == 0) {// 当月
					if (list_big.contains("" + month)) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 31));
					} else if (list_little.contains("" + month)) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 30));
					} else {
						if (((year % 4 == 0) && (year % 100 != 0))
								|| (year % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 28));
						}
					}
					wheel_day.setCurrentItem(day - START_DAY);
				} else if (month == END_MONTH) {// 最后一个月
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, END_DAY));
					wheel_day.setCurrentItem(day - 1);
				} else {// 中间一个月
					if (list_big.contains(month + "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 31));
					} else if (list_little.contains(month + "")) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 30));
					} else {
						if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
								.getCurrentItem() + START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 28));
						}
					}
					wheel_day.setCurrentItem(day - 1);
				}
			}
		} else if (year == START_YEAR) {// 当年
			if ((month - START_MONTH) == 0) {// 当月
				if (list_big.contains("" + month)) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							START_DAY, 31));
				} else if (list_little.contains("" + month)) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							START_DAY, 30));
				} else {
					if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
							.getCurrentItem() + START_YEAR) % 100 != 0))
							|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 29));
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 28));
					}
				}
				wheel_day.setCurrentItem(day - START_DAY);
			} else {// 其他月份
				if (list_big.contains("" + month)) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 31));
				} else if (list_little.contains("" + month)) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 30));
				} else {
					if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
							.getCurrentItem() + START_YEAR) % 100 != 0))
							|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 29));
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 28));
					}
				}
				wheel_day.setCurrentItem(day - 1);
			}
		} else if (((wheel_year.getCurrentItem() + START_YEAR) == END_YEAR)
				&& (wheel_month.getCurrentItem() == (END_MONTH - 1))) {// 最后一个月
			wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
					END_DAY));
			wheel_day.setCurrentItem(day - 1);
		} else {// 其他
			if (list_big.contains(String.valueOf(wheel_month.getCurrentItem()
					+ 1))) {
				wheel_day
						.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
			} else if (list_little.contains(String
					.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day
						.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
			} else {
				if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
						.getCurrentItem() + START_YEAR) % 100 != 0)) || ((wheel_year
						.getCurrentItem() + START_YEAR) % 400 == 0)) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 29));
				} else {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 28));
				}
			}
			wheel_day.setCurrentItem(day - 1);
		}
		wheel_day.addChangingListener(changedListener);

		wheel_day.addScrollingListener(scrolledListener);

		// OK copies the preview into openTime, which onClick checks and the next task captures;
		// Cancel leaves openTime unchanged.
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openTime.setText(tv_set_time_pop.getText().toString());
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 300 dp turned into pixels: a density of 2.0 gives a 600 px wide dialog.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	// 根据产品获取服务时长
	/**
	 * txy、ppgy、zfb 及 wireless 类的服务时长按天计，其余按月乘以31天
	 */
	private long getServiceDays() {
		// Mirrors the serviceDays formulas in doInBackground so the picker's end bound matches the
		// end date sent with the order; both must change together. The wireless group, ppgy, zfb
		// and txy count days, the adviser products and sfb count months × 31, each minus 1.
		// Categories with no branch, such as xfdk, return 0.
		Long serviceDays = 0l;
		if ("wireless".equals(category)||"shop".equals(category)||"office".equals(category)) {
			if (wirelessProduct != null
					&& wirelessProduct.displaymonths != null
					&& wirelessProduct.servicetime != null) {
				serviceDays = Long.parseLong(wirelessProduct.servicetime) - 1;
			} else {
				serviceDays = 0l;
			}
		} else if ("ppgy".equals(category)) {
			if (wirelessProduct != null) {
				serviceDays = Long.parseLong(StringUtils
						.isNullOrEmpty(wirelessProduct.servicetime) ? "0"
						: wirelessProduct.servicetime) - 1;
			}
		}else if ("zfb".equals(category)) {
			if (wirelessProduct != null) {
				serviceDays = Long.parseLong(StringUtils
						.isNullOrEmpty(wirelessProduct.servicetime) ? "0"
						: wirelessProduct.servicetime) - 1;
			}
		}else if ("zbgw".equals(category)) {
			if (product != null && product.servicetime != null) {
				serviceDays = Long.parseLong(product.servicetime) * 31
						- 1;
			} else {
				serviceDays = 0l;
			}
		} else if ("fygw".equals(category)) {
			if (product != null && product.servicetime != null) {
				serviceDays = Long.parseLong(product.servicetime) * 31
						- 1;
			} else {
				serviceDays = 0l;
			}
		} else if ("sfb".equals(category)) {
			if (sfbProduct != null && sfbProduct.servicetime != null) {
				serviceDays = Long.parseLong(sfbProduct.servicetime)
						* 31 - 1;
			} else {
				serviceDays = 0l;
			}
		}else if ("txy".equals(category)) {
			if (txyProduct != null) {
				serviceDays = Long
						.parseLong(StringUtils
								.isNullOrEmpty(txyProduct.servicetime) ? "0"
								: txyProduct.servicetime) - 1;
			}else {
				serviceDays = 0l;
			}
		}
		return serviceDays;
	}

	/**
	 * Rebuilds the yyyy-MM-dd preview from wheel indices. In the first year the month is index +
	 * START_MONTH, and in its first month the day is index + START_DAY; elsewhere both are index +
	 * 1. Example: START_MONTH 5, START_DAY 20, indices 0/0/3 give month 05 and day 23; indices
	 * 0/2/4 give month 07 and day 05.
	 */
	private void updatePopText(WheelView wheel) {
		if (wheel_year.getCurrentItem() == 0) {
			if (wheel_month.getCurrentItem() == 0) {

				tv_set_time_pop.setText((wheel_year.getCurrentItem() + START_YEAR)
						+ "-"
						+ decimal.format((wheel_month.getCurrentItem())
								+ START_MONTH)
						+ "-"
						+ decimal.format((wheel_day.getCurrentItem())
								+ START_DAY));

			} else {

				tv_set_time_pop.setText((wheel_year.getCurrentItem() + START_YEAR)
						+ "-"
						+ decimal.format((wheel_month.getCurrentItem())
								+ START_MONTH)
						+ "-"
						+ decimal.format((wheel_day.getCurrentItem()) + 1));
			}
		} else {
			// Outside the first year the month wheel starts at January, so indices map to month
			// and day by adding 1.
			tv_set_time_pop.setText((wheel_year.getCurrentItem() + START_YEAR) + "-"
					+ decimal.format((wheel_month.getCurrentItem()) + 1) + "-"
					+ decimal.format((wheel_day.getCurrentItem()) + 1));

			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.update();
			}
		}
	}

	/**
	 * Pads to two digits, so 5 prints as "05" and the preview matches the yyyy-MM-dd pattern that
	 * addDate and the submit task parse.
	 */
	DecimalFormat decimal = new DecimalFormat("00");

	PopupWindow popupWindow = null;

	/**
	 * On a year change, reloads the month list for the new year and the day list for the month,
	 * then moves both wheels to their first item and refreshes the preview. In a single-year range
	 * only the month list is reloaded and the items keep their positions.
	 */
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			// 判断年份是否相同（若开始与结束时间是同年）
			if ((END_YEAR - START_YEAR) == 0) {

				wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,
						START_MONTH, END_MONTH));

			} else {
				// 是否是开始年份
				if ((wheel_year.getCurrentItem() + START_YEAR) == START_YEAR) {

					// In the start year months begin at START_MONTH, and only its first month
					// begins at START_DAY.
					wheel_month.setViewAdapter(new NumericWheelAdapter(
							mContext, START_MONTH, 12));

					if (wheel_month.getCurrentItem() == 0) {
						// 月份中是否存在在1，3，5，7，8，10，12月
						if (list_big.contains(String.valueOf(wheel_month
								.getCurrentItem() + START_MONTH))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 31));
						} else if (list_little.contains(String
								.valueOf(wheel_month.getCurrentItem()
										+ START_MONTH))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 30));
						} else {
							if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
									.getCurrentItem() + START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, START_DAY, 29));
							} else {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, START_DAY, 28));
							}
						}
					} else {
						// 月份中是否存在在1，3，5，7，8，10，12月
						if (list_big.contains(String.valueOf(wheel_month
								.getCurrentItem() + START_MONTH))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 31));
						} else if (list_little.contains(String
								.valueOf(wheel_month.getCurrentItem()
										+ START_MONTH))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 30));
						} else {
							if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
									.getCurrentItem() + START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, 1, 29));
							} else {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, 1, 28));
							}
						}
					}

				} else if ((wheel_year.getCurrentItem() + START_YEAR) == END_YEAR) {

					// In the end year months stop at END_MONTH, and only that month stops at
					// END_DAY.
					wheel_month.setViewAdapter(new NumericWheelAdapter(
							mContext, 1, END_MONTH));
					// 结束年份
					if (wheel_month.getCurrentItem() == END_MONTH - 1) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, END_DAY));
					}

					else {

						// 月份中是否存在在1，3，5，7，8，10，12月
						if (list_big.contains(String.valueOf(wheel_month
								.getCurrentItem() + 1))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 31));
						} else if (list_little.contains(String
								.valueOf(wheel_month.getCurrentItem() + 1))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 30));
						} else {
							if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
									.getCurrentItem() + START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, 1, 29));
							} else {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, 1, 28));
							}
						}

					}

				}

				else {

					wheel_month.setViewAdapter(new NumericWheelAdapter(
							mContext, 1, 12));

					// 月份中是否存在在1，3，5，7，8，10，12月
					if (list_big.contains(String.valueOf(wheel_month
							.getCurrentItem() + 1))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 31));
					} else if (list_little.contains(String
							.valueOf(wheel_month.getCurrentItem() + 1))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 30));
					} else {
						if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
								.getCurrentItem() + START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 28));
						}
					}

				}
				// Moving to index 0 selects the first allowed month and day of the new year:
				// START_MONTH and START_DAY in the start year, January 1 in any other.
				wheel_month.setCurrentItem(0);

				wheel_day.setCurrentItem(0);

			}

			updatePopText(wheel);

		}
	};

	/**
	 * On a month change, reloads the day list for the new month and moves the day wheel to its
	 * first item. month_num = newValue + START_MONTH is correct only where the month wheel starts
	 * at START_MONTH; the other branches use the wheel index + 1.
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// 判断年份是否相同（若开始与结束时间是同年）
			int month_num = newValue + START_MONTH;
			// Within a single year, the first month starts at START_DAY and index END_MONTH −
			// START_MONTH is the end month, limited to END_DAY. Example: START_MONTH 10 and
			// END_MONTH 12 make index 2 December, days 1..END_DAY.
			if ((END_YEAR - START_YEAR) == 0) {

				if (wheel_month.getCurrentItem() == 0) {
					// 月份中是否存在在1，3，5，7，8，10，12月
					if (list_big.contains(String.valueOf(month_num))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 31));
					} else if (list_little.contains(String.valueOf(month_num))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, START_DAY, 30));
					} else {
						if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
								.getCurrentItem() + START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 28));
						}
					}
				} else if (wheel_month.getCurrentItem() == END_MONTH
						- START_MONTH) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, END_DAY));
				} else {
					// 月份中是否存在在1，3，5，7，8，10，12月
					if (list_big.contains(String.valueOf(month_num))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 31));
					} else if (list_little.contains(String.valueOf(month_num))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 30));
					} else {
						if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
								.getCurrentItem() + START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 28));
						}
					}
				}

				wheel_day.setCurrentItem(0);

			} else {
				// 判断当前年份是否为开始年份
				if (wheel_year.getCurrentItem() == 0) {

					if (wheel_month.getCurrentItem() == 0) {
						// 月份中是否存在在1，3，5，7，8，10，12月
						if (list_big.contains(String.valueOf(month_num))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 31));
						} else if (list_little.contains(String
								.valueOf(month_num))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, START_DAY, 30));
						} else {
							if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
									.getCurrentItem() + START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, START_DAY, 29));
							} else {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, START_DAY, 28));
							}
						}
					} else {
						// 月份中是否存在在1，3，5，7，8，10，12月
						if (list_big.contains(String.valueOf(month_num))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 31));
						} else if (list_little.contains(String
								.valueOf(month_num))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 30));
						} else {
							if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
									.getCurrentItem() + START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, 1, 29));
							} else {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, 1, 28));
							}
						}
					}

				} else if ((wheel_year.getCurrentItem() + START_YEAR) == END_YEAR) {
					// 结束年份
					if (wheel_month.getCurrentItem() == END_MONTH - 1) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, END_DAY));
					}

					else {

						// 月份中是否存在在1，3，5，7，8，10，12月
						if (list_big.contains(String.valueOf(wheel_month
								.getCurrentItem() + 1))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 31));
						} else if (list_little.contains(String
								.valueOf(wheel_month.getCurrentItem() + 1))) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 30));
						} else {
							if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
									.getCurrentItem() + START_YEAR) % 100 != 0))
									|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, 1, 29));
							} else {
								wheel_day
										.setViewAdapter(new NumericWheelAdapter(
												mContext, 1, 28));
							}
						}

					}

				}

				else {
					// 月份中是否存在在1，3，5，7，8，10，12月
					if (list_big.contains(String.valueOf(wheel_month
							.getCurrentItem() + 1))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 31));
					} else if (list_little.contains(String
							.valueOf(wheel_month.getCurrentItem() + 1))) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(
								mContext, 1, 30));
					} else {
						if ((((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wheel_year
								.getCurrentItem() + START_YEAR) % 100 != 0))
								|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 29));
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(
									mContext, 1, 28));
						}
					}
				}

				// The day always returns to the first allowed day after a month change, so a day
				// beyond the new month's length cannot stay selected.
				wheel_day.setCurrentItem(0);

			}
			updatePopText(wheel);

		}
	};

	/**
	 * Day changes only need the preview refreshed, since no other wheel depends on the day.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			updatePopText(wheel);
		}
	};

	/**
	 * Added to all three wheels, so the preview is also refreshed when a fling settles.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			updatePopText(wheel);
		}
	};

}
