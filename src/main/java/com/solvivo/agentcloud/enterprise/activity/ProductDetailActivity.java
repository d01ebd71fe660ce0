/*
 * Shows one product's detail page and lets the user start a purchase. GetProductDetailTask fills
 * the header and description, and when producttype is "0" GetProductListTask fills productlist and
 * the version grid. Tapping buy needs a login and authstatus "1". It then opens a bottom popup
 * built from the chosen version's products, where a release grid and a term grid narrow the choice
 * to one Product whose price is shown. The adapters' getView methods write selectedCategory and
 * selectedType for the highlighted cells, and the popup's click handlers read them back to look up
 * the product and start the order screen.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.activity.IdentificationActivity;
import com.solvivo.agentcloud.activity.LoginNewActivity;
import com.solvivo.agentcloud.activity.SubmitOrderWithoutPayActivity;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.Product;
import com.solvivo.agentcloud.entity.ProductCategoryEntity;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.SFBProductListEntity;
import com.solvivo.agentcloud.entity.json.ProductDetailEntity;
import com.solvivo.agentcloud.entity.json.ProductEntity;
import com.solvivo.agentcloud.entity.json.ProductPackageInfoListRootEntity;
import com.solvivo.agentcloud.entity.json.ProductPackageInfoModel;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single screen activity; onClick handles every view registered in registerListener, including
 * rows inside the contact popup layout.
 */
public class ProductDetailActivity extends BaseActivity {

	private RelativeLayout rl_top_bg, rl_root;
	private LinearLayout ll_dial, ll_gotobuy;
	private LinearLayout ll_error;
	private TextView tv_name, tv_slogan;
	private RemoteImageView iv_icon;
	private HorizontalScrollView hsv_recommand;
	private MyGridView gv_recommand;
	private RecommandAdapter adapter;
	private PopupWindow phonePopupWindow;
	private RelativeLayout rl_cs_telephone;
	private RelativeLayout rl_service_name;
	private RelativeLayout rl_consultant_telephone;
	private RelativeLayout rl_bg;
	private Dialog mDialog;
	private DisplayMetrics metrics;
	/**
	 * Fixed recommendation packages built in initHorizonScrollView; RecommandAdapter reads them by
	 * position.
	 */
	private List<ProductPackageInfoModel> recommandProduct;
	/**
	 * Version list from GetProductListTask, indexed by selectedVersionPosition; it is cleared
	 * before each refill, so a reload replaces entries instead of appending them.
	 */
	private ArrayList<ProductCategoryEntity> productlist;
	private MyGridView gv_version;
	/**
	 * category becomes "sfb" only when producttype is "0"; selectedCategory and selectedType are
	 * written by ReleaseAdapter and TermAdapter when they render their highlighted cell, and read
	 * by the buy popup.
	 */
	private String producttype, category, selectedCategory, selectedType,selectedVersion;
	/**
	 * Defaults to 0, which matches VersionAdapter's initial highlight, and changes on version grid
	 * clicks.
	 */
	private int selectedVersionPosition;
	private TextView tv_consultant_name, tv_consultant_telephone, tv_service_telephone, tv_cheapestproduct;
	private RelativeLayout rlSalerName;
	private View viewAboveServiceName, viewUnderConsultantTel, viewBetweenTelAndName,viewUnderConsultantLine,view_service_line;
	private TextView tv_select_version_hint;
	/**
	 * Buy popup, reused across showings; showPopupWindow replaces its content view each time.
	 */
	private PopupWindow window;
	private LinearLayout rootLayout;
	private ReleaseAdapter releaseAdapter;
	private TermAdapter termAdapter;
	/**
	 * The adapters hold these same list objects, so clearing, refilling and calling
	 * notifyDataSetChanged redraws the grids; each release entry has the form
	 * "houselimit,housemax".
	 */
	private List<String> releaseDatas, termDatas;
	private VersionAdapter versionAdapter;
	private TextView tv_product_detail_introductions;
	/**
	 * Icon address from the detail response, used both in the header and in the buy popup when
	 * category is "sfb".
	 */
	private String logo;
	private View lineView;
	/**
	 * Inflated once in initView; every phone popup created by showPopup wraps this same view, so
	 * visibility changes made to its children carry over between showings.
	 */
	private View popupWindowView;
	private List<Product> wirelessProducts;
	private QueryResult2<Product> wirelessResult;
	private ProductPackageInfoListRootEntity rootEntity;
	private List<String> listVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_product_detail);
		setTitle("产品详情");
		productlist = new ArrayList<ProductCategoryEntity>();
		wirelessProducts = new ArrayList<Product>();
		window = new PopupWindow(this);
		releaseDatas = new ArrayList<String>();
		termDatas = new ArrayList<String>();
		// initView must run first because initData and registerListener use the view fields it
		// assigns.
		initView();
		initData();
		registerListener();
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-产品详情页");
	}

	/**
	 * The grid is sized so each column is (screen width minus 27dp) / 1.3 wide and the scroll view
	 * shows about 1.3 cards at a time; metrics must already be filled, which initData does before
	 * calling this.
	 */
	private void initHorizonScrollView() {
		recommandProduct = new ArrayList<ProductPackageInfoModel>();
		recommandProduct.add(new ProductPackageInfoModel("300", "3", "345", "495"));
		recommandProduct.add(new ProductPackageInfoModel("100", "1", "121", "196"));
		recommandProduct.add(new ProductPackageInfoModel("600", "7", "650", "723"));
		adapter = new RecommandAdapter(this, recommandProduct);
		gv_recommand.setAdapter(adapter);
		gv_recommand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// 初始化布局
		int columns = adapter.getCount();// 总共的列数
		// Example: widthPixels 1080 and 27dp = 81px give (1080 - 81) / 1.3 ≈ 768.5px per item, and
		// RecommandAdapter uses the same formula so cells match columns.
		double itemWidth = (metrics.widthPixels - Utils.dip2px(27.0f)) / 1.3;
		// With 3 columns and 24dp = 72px this is (int)(768.5 * 3 + 72) = 2377px; the cast
		// truncates.
		int width = (int) ((itemWidth) * columns + Utils.dip2px(24.0f));// 多留一些宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		gv_recommand.setLayoutParams(params);
	}

	/**
	 * 显示弹出popupWindow
	 */
	private void showPopup() {
		// Three layouts: only the service number, both numbers, or only the consultant number;
		// when both are empty no branch runs, and onClick avoids calling this in that case.
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel) && !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);
			rlSalerName.setVisibility(View.GONE);
			rl_consultant_telephone.setVisibility(View.GONE);
			viewBetweenTelAndName.setVisibility(View.GONE);
			viewAboveServiceName.setVisibility(View.GONE);
			viewUnderConsultantTel.setVisibility(View.GONE);
			viewUnderConsultantLine.setVisibility(View.GONE);
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel) && !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			rlSalerName.setVisibility(View.VISIBLE);
			rl_consultant_telephone.setVisibility(View.VISIBLE);
			viewBetweenTelAndName.setVisibility(View.VISIBLE);
			viewAboveServiceName.setVisibility(View.VISIBLE);
			viewUnderConsultantTel.setVisibility(View.VISIBLE);
			viewUnderConsultantLine.setVisibility(View.VISIBLE);
			tv_consultant_telephone.setText(mApp.getUserInfo().salertel);
			tv_consultant_name.setText("联系专属服务顾问:" + mApp.getUserInfo().salername);
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel) && StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			rlSalerName.setVisibility(View.VISIBLE);
			viewUnderConsultantLine.setVisibility(View.VISIBLE);
			rl_consultant_telephone.setVisibility(View.VISIBLE);
			viewUnderConsultantTel.setVisibility(View.GONE);
			viewBetweenTelAndName.setVisibility(View.GONE);
			viewAboveServiceName.setVisibility(View.GONE);
			rl_cs_telephone.setVisibility(View.GONE);
			rl_service_name.setVisibility(View.GONE);
			view_service_line.setVisibility(View.GONE);
			tv_consultant_telephone.setText(mApp.getUserInfo().salertel);
			tv_consultant_name.setText("联系专属服务顾问:" + mApp.getUserInfo().salername);
		}
		if (phonePopupWindow == null) {
			// 新建popupWindow
			phonePopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			phonePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			phonePopupWindow.setOutsideTouchable(true);

			phonePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			phonePopupWindow.update();
		} else {
			phonePopupWindow = null;
			phonePopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			phonePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			phonePopupWindow.setOutsideTouchable(false);
			phonePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			phonePopupWindow.update();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Retry after a failure reloads both the detail and the package list.
		case R.id.ll_error:
			new GetProductDetailTask().execute();
			new GetProductListTask().execute();
			break;
		case R.id.ll_dial:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-产品详情页", "点击", "联系客服");
			// Not logged in sends the user to the login screen instead.
			if (AgentApp.isLogin()) {
				// A second tap on the dial button closes the popup and drops the reference, so the
				// next tap builds a fresh one.
				if (phonePopupWindow != null && phonePopupWindow.isShowing()) {
					phonePopupWindow.dismiss();
					phonePopupWindow = null;
				} else {
					if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel) && StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
						// 没有任何电话时不弹出
					} else {

						showPopup();
					}
				}
			} else {
				Intent intent = new Intent(this, LoginNewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_gotobuy:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-产品详情页", "点击", "立即购买");
			if (AgentApp.isLogin()) {
				// Only authstatus "1" may buy; any other value shows a dialog that can lead to the
				// identification screen.
				if ("1".equals(mApp.getUserInfo().authstatus)) {
					// productlist is empty when the list task failed, has not returned, or was
					// never started because producttype was not "0".
					if (productlist != null && productlist.size() > 0) {
						// selectedVersion must be set before showPopupWindow because the popup
						// title and the order extras read it.
						selectedVersion = productlist.get(selectedVersionPosition).version;
						showPopupWindow(productlist.get(selectedVersionPosition).products);
					} else {
						Utils.toast(this, "获取套餐出错，请退出重新选择");
					}

				} else {
					new AlertDialog.Builder(mContext).setTitle("提示").setMessage("完成认证后能体验完整功能及购买产品")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("去认证", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(ProductDetailActivity.this, IdentificationActivity.class);
									startActivity(intent);
								}
							}).show();
				}
			} else {
				Intent intent = new Intent(this, LoginNewActivity.class);
				startActivity(intent);
			}
			break;
		// rl_bg is the backdrop of the contact popup layout, so tapping outside the rows closes
		// the popup.
		case R.id.rl_bg:
			if (phonePopupWindow != null && phonePopupWindow.isShowing()) {
				phonePopupWindow.dismiss();
				phonePopupWindow = null;
			}
			break;

		case R.id.rl_consultant_telephone:
			// Dials the consultant number, then closes the popup and clears the reference.
			IntentUtils.dialPhone(this, mApp.getUserInfo().salertel, true);
			phonePopupWindow.dismiss();
			phonePopupWindow = null;
			break;

		case R.id.rl_cs_telephone:
			IntentUtils.dialPhone(this, mApp.getUserInfo().servicetel, true);
			phonePopupWindow.dismiss();
			phonePopupWindow = null;
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the loading dialog reference when the activity is destroyed.
		mDialog = null;
	}

	private void initData() {
		window = new PopupWindow(this);
		// Display metrics are read here, before initHorizonScrollView uses widthPixels.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initHorizonScrollView();
		// producttype comes from the launching intent and is sent with the detail request.
		producttype = getIntent().getStringExtra("producttype");
		rl_top_bg.setBackgroundResource(R.drawable.sfb_bg_lan);
		tv_name.setTextColor(getResources().getColor(R.color.blue_productdetail_name2));
		new GetProductDetailTask().execute();
		// Only producttype "0" loads the package list; for other values productlist stays empty,
		// so buying shows the error toast.
		if ("0".equals(producttype)) {
			category = "sfb";
			new GetProductListTask().execute();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_top_bg = (RelativeLayout) findViewById(R.id.rl_top_bg);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		ll_dial = (LinearLayout) findViewById(R.id.ll_dial);
		ll_gotobuy = (LinearLayout) findViewById(R.id.ll_gotobuy);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_slogan = (TextView) findViewById(R.id.tv_slogan);
		iv_icon = (RemoteImageView) findViewById(R.id.iv_icon);
		hsv_recommand = (HorizontalScrollView) findViewById(R.id.hsv_recommand);
		gv_recommand = (MyGridView) findViewById(R.id.gv_recommand);
		tv_cheapestproduct = (TextView) findViewById(R.id.tv_cheapestproduct);
		rootLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_root);
		lineView = (View) findViewById(R.id.activity_purchase_package_wireless_line);
		gv_version = (MyGridView) findViewById(R.id.gv_version);
		tv_select_version_hint = (TextView) findViewById(R.id.tv_select_version_hint);
		// 弹出窗口
		popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.home_cs_popup_items, null);
		rl_cs_telephone = (RelativeLayout) popupWindowView.findViewById(R.id.rl_cs_telephone);
		rl_service_name = (RelativeLayout) popupWindowView.findViewById(R.id.rl_service_name);
		rl_consultant_telephone = (RelativeLayout) popupWindowView.findViewById(R.id.rl_consultant_telephone);
		rl_bg = (RelativeLayout) popupWindowView.findViewById(R.id.rl_bg);
		tv_consultant_name = (TextView) popupWindowView.findViewById(R.id.tv_consultant_name);
		tv_consultant_telephone = (TextView) popupWindowView.findViewById(R.id.tv_consultant_telephone);
		tv_service_telephone = (TextView) popupWindowView.findViewById(R.id.tv_service_telephone);
		rlSalerName = (RelativeLayout) popupWindowView.findViewById(R.id.rl_saler_name);
		viewBetweenTelAndName = popupWindowView.findViewById(R.id.view_between_tel_and_name);
		viewAboveServiceName = popupWindowView.findViewById(R.id.view_above_service_name);
		viewUnderConsultantTel = popupWindowView.findViewById(R.id.view_under_consultant_tel);
		viewUnderConsultantLine = popupWindowView.findViewById(R.id.view_under_consultant_line);
		view_service_line = popupWindowView.findViewById(R.id.view_service_line);
		tv_product_detail_introductions = (TextView) findViewById(R.id.tv_product_detail_introductions);
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		ll_dial.setOnClickListener(this);
		ll_gotobuy.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		// Version tap: move the highlight, remember the position for the buy button, and show that
		// version's description; the grid has items only after the list task created
		// versionAdapter.
		gv_version.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				versionAdapter.setSelectedItem(position);
				versionAdapter.notifyDataSetChanged();
				selectedVersionPosition = position;
				tv_select_version_hint.setText(productlist.get(position).desc);
			}
		});
		// Rows of the contact popup are routed to this activity's onClick.
		rl_consultant_telephone.setOnClickListener(this);
		rl_cs_telephone.setOnClickListener(this);
		rl_bg.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (window != null && window.isShowing()) {
			window.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Needs at least one product. The release grid shows the distinct "houselimit,housemax" pairs,
	 * the term grid shows the service terms for the highlighted houselimit, and the price label
	 * follows the product that matches both choices.
	 */
	private void showPopupWindow(final ArrayList<Product> products) {
		if (products != null && products.size() >= 1) {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_buy_product, null);
			final RemoteImageView icon = (RemoteImageView) view.findViewById(R.id.layout_popup_buy_product_icon);
			final TextView price = (TextView) view.findViewById(R.id.layout_popup_buy_product_price);
			TextView name = (TextView) view.findViewById(R.id.layout_popup_buy_product_name);
			GridView releaseGrid = (GridView) view.findViewById(R.id.layout_popup_buy_product_release_gridview);
			GridView timeGrid = (GridView) view.findViewById(R.id.layout_popup_buy_product_time_gridview);
			Button buyButton = (Button) view.findViewById(R.id.layout_popup_buy_product_buy);
			LinearLayout outside = (LinearLayout) view.findViewById(R.id.layout_popup_buy_product_outside);
			if ("sfb".equals(category)) {
				icon.setNewImage(logo, R.drawable.product_default, false);
			}
			name.setText(selectedVersion);
			// products.get(0) supplies the first release entry and also the first term for that
			// houselimit, so its price belongs to the two cells highlighted at start.
			price.setText(products.get(0).price);
			releaseDatas.clear();
			releaseDatas.addAll(getRelease(products));
			// Fresh adapters start with selectedItem 0; termAdapter wraps termDatas before that
			// list is filled below, which works because they share the list.
			releaseAdapter = new ReleaseAdapter(releaseDatas);
			termAdapter = new TermAdapter(termDatas);
			releaseGrid.setAdapter(releaseAdapter);
			releaseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap on the release already highlighted does nothing; otherwise the term
					// list is rebuilt for the new houselimit, the first term is highlighted, and
					// the price is taken from that release and term.
					if (!selectedCategory.equals((releaseDatas.get(position)).split(",")[0])) {
						releaseAdapter.setSelectedItem(position);
						releaseAdapter.notifyDataSetChanged();
						termDatas.clear();
						List<String> term = getTerm(products, (releaseDatas.get(position)).split(",")[0]);
						termDatas.addAll(term);
						termAdapter.setSelectedItem(0);
						termAdapter.notifyDataSetChanged();
						// term.get(0) exists because the release entry came from some product with
						// this houselimit, which also contributes a term.
						Product product = getProduct((releaseDatas.get(position)).split(",")[0], term.get(0), products);
						if (product != null) {
							price.setText(product.price);
						}
					}
				}
			});
			termDatas.clear();
			termDatas.addAll(getTerm(products, (releaseDatas.get(0)).split(",")[0]));
			timeGrid.setAdapter(termAdapter);

			timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					termAdapter.setSelectedItem(position);
					termAdapter.notifyDataSetChanged();
					// selectedCategory was written by ReleaseAdapter.getView when it drew the
					// highlighted release cell.
					Product product = getProduct(selectedCategory, termDatas.get(position), products);
					if (product != null) {
						price.setText(product.price);
					}
				}
			});
			// 点击区域外关闭弹窗
			outside.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
			// 立即购买
			buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// selectedType holds the highlighted term text, servicetime plus the month
					// suffix, the same form getProduct compares against.
					Product selected = getProduct(selectedCategory, selectedType, products);
					if (selected == null) {
						Utils.toast(ProductDetailActivity.this, "获取套餐出错，请退出重新选择");
					} else {
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-购买产品-版本选择", "点击", "立刻购买");
						Intent intent;
						// customertype "1" goes to SubmitOrderWithoutPayActivity with name,
						// description and producttype filled from the selection; other customers
						// go to PresentOrderActivity with the page's producttype. Both changes are
						// made to the Product object taken from the products list.
						if ("1".equals(mApp.getUserInfo().customertype)) {
							intent = new Intent(ProductDetailActivity.this, SubmitOrderWithoutPayActivity.class);
							selected.productname = selectedVersion;
							selected.productnamedesc = selectedVersion;
							selected.producttype = selectedType;
							intent.putExtra("selected", selected);
							intent.putExtra("category", category);
						} else {
							intent = new Intent(ProductDetailActivity.this, PresentOrderActivity.class);
							selected.productnamedesc = selectedVersion;
							intent.putExtra("selected", selected);
							intent.putExtra("category", category);
							intent.putExtra("producttype", producttype);
						}
						startActivity(intent);
						window.dismiss();
					}
				}
			});

			// The window is full screen; the layout's outside area closes it through the listener
			// above.
			window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// 允许弹窗获取焦点
			window.setFocusable(true);
			// The alpha byte 0x80 makes this light background about half transparent.
			window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));
			window.setContentView(view);
			window.setAnimationStyle(R.style.popupAnimationstyle);
			window.setOutsideTouchable(true);
			// Anchored at the bottom of rootLayout and animated with popupAnimationstyle.
			window.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		} else {
			Utils.toast(this, "获取套餐出错，请退出重新选择");
		}

	}

	/**
	 * Keeps the first occurrence of each "houselimit,housemax" pair in list order. Example:
	 * products with (10,50), (10,50), (20,80) give ["10,50", "20,80"].
	 */
	private List<String> getRelease(ArrayList<Product> products) {
		List<String> data = new ArrayList<String>();
		for (Product product : products) {
			if (!data.contains(product.houselimit + "," + product.housemax)) {
				data.add(product.houselimit + "," + product.housemax);
			}
		}
		return data;
	}

	/**
	 * Distinct terms for one houselimit, in list order, with the month suffix appended so they
	 * match what TermAdapter shows; housemax is ignored. Example: terms 3 and 6 for houselimit
	 * "10" give two entries.
	 */
	private List<String> getTerm(ArrayList<Product> products, String houselimit) {
		List<String> data = new ArrayList<String>();
		for (Product product : products) {
			if (houselimit.equals(product.houselimit) && !data.contains(product.servicetime + "个月")) {
				data.add(product.servicetime + "个月");
			}
		}
		return data;
	}

	/**
	 * Returns the first product whose houselimit and suffixed servicetime both match, or null when
	 * none does; houselimit must not be null because equals is called on it.
	 */
	private Product getProduct(String houselimit, String servicetime, ArrayList<Product> products) {
		Product selected = null;
		for (Product product : products) {
			if (houselimit.equals(product.houselimit) && servicetime.equals(product.servicetime + "个月")) {
				selected = product;
				break;
			}
		}
		return selected;
	}

	/**
	 * Loads the product name, short slogan, logo and HTML description for producttype.
	 */
	class GetProductDetailTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a loading dialog only if none is showing; dismissing the dialog cancels the
			// task that created it, and when the dialog is already showing this task shares it
			// without adding a listener.
			if (!isFinishing() && (mDialog == null || !mDialog.isShowing())) {
				mDialog = Utils.showProcessDialog(ProductDetailActivity.this, "正在加载...");
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetProductDetailTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Request keyed by message name, the current city and producttype.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjyqg_getProductDetailJSON");
			pairs.put("City", StringUtils.getCityForFang());
			pairs.put("Producttype", producttype);
			try {
				return AgentApi.getString(pairs);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure returns null, which onPostExecute reports as a network error and
				// answers by showing the retry panel.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				if (result != null) {
					Gson gson = new Gson();
					// Gson returns null for an empty body, and that case changes nothing on
					// screen.
					ProductDetailEntity entity = gson.fromJson(result, ProductDetailEntity.class);
					if (entity != null) {
						ProductEntity data = entity.data;
						// "100" means success; any other code shows the server message and the
						// retry panel.
						if ("100".equals(entity.code)) {
							ll_error.setVisibility(View.GONE);
							if (data != null) {
								// When no FunctionEntity matches the product type, logo keeps its
								// previous value and the icon falls back to product_default.
								FunctionEntity funEntity = StringUtils.getProductItem("1", data.productType);
								if (funEntity != null) {
									logo = funEntity.logo;
								}
								iv_icon.setNewImage(logo, R.drawable.product_default, false);
								tv_name.setText(data.productName);
								tv_slogan.setText(data.productDesShort);
								if (!StringUtils.isNullOrEmpty(data.productDetailDes)) {
									// productDetailDes is HTML, rendered through Html.fromHtml.
									tv_product_detail_introductions.setText(Html.fromHtml(data.productDetailDes));
								}
							}
						} else {
							Utils.toast(ProductDetailActivity.this, entity.message);
							ll_error.setVisibility(View.VISIBLE);
						}
					}
				} else {
					Utils.toastFailNet(ProductDetailActivity.this);
					ll_error.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Cards for the fixed recommendation packages, using a view holder so recycled views skip
	 * repeated findViewById calls.
	 */
	private class RecommandAdapter extends BaseListAdapter {
		public RecommandAdapter(Context ctx, List values) {
			super(ctx, values);
		}

		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.product_detail_recommand_item, null);
				holder.tv_dailypublish = (TextView) convertView.findViewById(R.id.tv_dailypublish);
				holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_originalprice = (TextView) convertView.findViewById(R.id.tv_originalprice);
				holder.btn_gobuy = (Button) convertView.findViewById(R.id.btn_gobuy);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProductPackageInfoModel product = recommandProduct.get(position);

			holder.tv_dailypublish.setText("日常发布量：" + product.HouseLimit);
			holder.tv_duration.setText("推广时长：" + product.ServiceTime + "个月");
			holder.tv_price.setText(product.Price);
			holder.tv_originalprice.setText(product.OriginalPrice + "房币");
			// Adds the strike-through flag to the flags already on the original price.
			holder.tv_originalprice.setPaintFlags(holder.tv_originalprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Same width formula as initHorizonScrollView, so each card fills one grid column.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) ((metrics.widthPixels - Utils.dip2px(27.0f)) / 1.3), LinearLayout.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);

			return convertView;
		}

		private class ViewHolder {
			TextView tv_dailypublish;
			TextView tv_duration;
			TextView tv_price;
			TextView tv_originalprice;

			Button btn_gobuy;
		}
	}

	/**
	 * Highlights the version at selectedItem with the blue background and text color; selectedItem
	 * starts at 0.
	 */
	public class VersionAdapter extends BaseAdapter {
		List<String> dataSource;
		LayoutInflater mInflater;

		public VersionAdapter(List<String> dataSource) {
			super();
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(ProductDetailActivity.this);
		}

		public int getSelectedItem() {
			return selectedItem;
		}

		public void setSelectedItem(int selectedItem) {
			this.selectedItem = selectedItem;
		}

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_product_select_version, null);
			}
			TextView tv_version = ((TextView) convertView.findViewById(R.id.item_version));

			tv_version.setText(dataSource.get(position));

			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.select_version_background_yes);
				tv_version.setTextColor(Color.parseColor("#008AFF"));
			} else {
				convertView.setBackgroundResource(R.drawable.select_version_background_no);
				tv_version.setTextColor(Color.parseColor("#394043"));
			}
			return convertView;
		}

		int selectedItem = 0;
	}

	/**
	 * Each entry is split at the comma: the first part is shown as the category, the second after
	 * the stock label. Drawing the highlighted cell also copies its category into
	 * selectedCategory, so that field changes only when the grid redraws.
	 */
	public class ReleaseAdapter extends BaseAdapter {
		List<String> dataSource;
		LayoutInflater mInflater;

		public ReleaseAdapter(List<String> dataSource) {
			super();
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(ProductDetailActivity.this);
		}

		public int getSelectedItem() {
			return selectedItem;
		}

		public void setSelectedItem(int selectedItem) {
			this.selectedItem = selectedItem;
		}

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_popup_buy_product_release, null);
			}
			TextView category = ((TextView) convertView.findViewById(R.id.item_popup_buy_product_release_category));
			TextView type = ((TextView) convertView.findViewById(R.id.item_popup_buy_product_release_type));

			category.setText(dataSource.get(position).split(",")[0]);
			type.setText("库存" + dataSource.get(position).split(",")[1]);
			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				category.setTextColor(Color.parseColor("#228ce3"));
				type.setTextColor(Color.parseColor("#228ce3"));
				selectedCategory = category.getText().toString();
			} else {
				convertView.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				category.setTextColor(Color.parseColor("#212121"));
				type.setTextColor(Color.parseColor("#212121"));
			}
			return convertView;
		}

		int selectedItem = 0;
	}

	/**
	 * Shows term strings and, when drawing the highlighted cell, copies its text into
	 * selectedType, which the buy button uses.
	 */
	public class TermAdapter extends BaseAdapter {
		List<String> dataSource;
		LayoutInflater mInflater;

		public TermAdapter(List<String> dataSource) {
			super();
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(ProductDetailActivity.this);
		}

		public int getSelectedItem() {
			return selectedItem;
		}

		public void setSelectedItem(int selectedItem) {
			this.selectedItem = selectedItem;
		}

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_popup_buy_product_term, null);
			}
			TextView term = ((TextView) convertView.findViewById(R.id.item_popup_buy_product_term));
			term.setText(dataSource.get(position));
			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				term.setTextColor(Color.parseColor("#228ce3"));
				selectedType = term.getText().toString();
			} else {
				convertView.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				term.setTextColor(Color.parseColor("#212121"));
			}
			return convertView;
		}

		int selectedItem = 0;
	}

	/**
	 * Rows built from productlist, each with a buy button behind the same login and authstatus
	 * checks as ll_gotobuy.
	 */
	public class ProductListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ProductListAdapter() {
			mInflater = LayoutInflater.from(ProductDetailActivity.this);
		}

		public int getCount() {
			return productlist.size();
		}

		public Object getItem(int position) {
			return productlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_product_list, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.item_product_list_name);
			TextView introduction = (TextView) convertView.findViewById(R.id.item_product_list_introduction);
			TextView minPrice = (TextView) convertView.findViewById(R.id.item_product_list_minprice);
			Button buyButton = (Button) convertView.findViewById(R.id.item_product_list_buy);
			name.setText(productlist.get(position).version);
			introduction.setText(productlist.get(position).desc);
			minPrice.setText(productlist.get(position).minprice);
			buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AgentApp.isLogin()) {
						if ("1".equals(mApp.getUserInfo().authstatus)) {
							selectedVersion = productlist.get(position).version;
							showPopupWindow(productlist.get(position).products);
						} else {
							new AlertDialog.Builder(mContext).setTitle("提示").setMessage("完成认证后能体验完整功能及购买产品")
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).setPositiveButton("去认证", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent(ProductDetailActivity.this, IdentificationActivity.class);
											startActivity(intent);
										}
									}).show();
						}
					} else {
						Intent intent = new Intent(ProductDetailActivity.this, LoginNewActivity.class);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Loads the version list as XML: each version node holds a nested list of product nodes.
	 */
	class GetProductListTask extends AsyncTask<Void, Void, SFBProductListEntity> {

		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				if (mDialog == null || !mDialog.isShowing()) {
					mDialog = Utils.showProcessDialog(ProductDetailActivity.this, "正在加载...");
					mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							GetProductListTask.this.cancel(true);
						}
					});
				}
				super.onPreExecute();
			}
		}

		@Override
		protected SFBProductListEntity doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			SFBProductListEntity result2 = null;
			try {
				// verifyCode is sent only when logged in, and "t" carries the current time in
				// milliseconds, so no two request URLs are the same.
				map.put("messagename", "jjy_GetSFBProductList");
				map.put("city", StringUtils.getCityForFang());
				map.put("pType", category);
				if (AgentApp.isLogin()) {
					map.put("verifyCode", mApp.getUserInfo().verifycode);
				}
				map.put("t", System.currentTimeMillis() + "");
				Map<String, String> paramNodeMap = new HashMap<String, String>();
				Map<String, Class> paramClassMap = new HashMap<String, Class>();
				// Maps XML element names to the list fields they fill and to the classes parsed
				// for each element.
				paramNodeMap.put("sfbproductlistmodel", "productlists");
				paramNodeMap.put("sfbproductmodel", "products");
				paramClassMap.put("sfbproductlistmodel", ProductCategoryEntity.class);
				paramClassMap.put("sfbproductmodel", Product.class);
				result2 = AgentApi.getBeanByPullXmlListInList(map, SFBProductListEntity.class, paramNodeMap, paramClassMap);
			} catch (Exception e) {
				e.printStackTrace();
				result2 = null;
			}

			return result2;
		}

		@Override
		protected void onPostExecute(SFBProductListEntity result) {
			super.onPostExecute(result);
			// Closes the shared loading dialog whether or not the activity is finishing.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// This request reports success as "1", unlike the "100" of the detail request.
				if ("1".equals(result.code)) {
					productlist.clear();
					if (result.productlists != null) {
						productlist.addAll(result.productlists);
					}
					if (productlist != null && productlist.size() > 0) {
						// The first version's minprice is shown as the cheapest price, with "- -"
						// when it is empty.
						if (!StringUtils.isNullOrEmpty(productlist.get(0).minprice)) {
							tv_cheapestproduct.setText(productlist.get(0).minprice);
						} else {
							tv_cheapestproduct.setText("- -");
						}
						// Version names in productlist order, so grid position i matches
						// productlist index i for selectedVersionPosition.
						listVersion = new ArrayList<String>();
						for (int i = 0; i < productlist.size(); i++) {
							listVersion.add(productlist.get(i).version);
						}
						versionAdapter = new VersionAdapter(listVersion);
						gv_version.setAdapter(versionAdapter);
						tv_select_version_hint.setText(productlist.get(0).desc);
					}
				} else {
					Utils.toast(ProductDetailActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(ProductDetailActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	@Override
	public String getPageName() {
		if (mApp.getUserInfo() != null && "1".equals(mApp.getUserInfo().customertype)) {
			return "a_pd^xq_jingjiapp";
		}
		return "c_pd^xq_jingjiapp";
	}
}
