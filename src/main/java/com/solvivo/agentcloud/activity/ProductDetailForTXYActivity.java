/*
 * Shows a product detail screen and lets the user buy one of the product's versions. On creation
 * it binds views, paints a fixed header and a fixed recommendation row, then GetProductDetailTask
 * fetches the versions and fills a version grid. The buy button turns each fetched VersionsBean
 * into a Product and opens a bottom purchase sheet; its two grids pick a per-month value and a
 * term in days, and getRelease, getTerm and getProduct look up the price from those choices. The
 * dial button opens a second full-screen popup with the consultant and service numbers of the
 * logged-in user. Selection state lives in activity fields that the adapters write while drawing
 * rows, so initView must bind the views before any task or click handler runs.
 */
package com.solvivo.agentcloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.Product;
import com.solvivo.agentcloud.entity.ProductCategoryEntity;
import com.solvivo.agentcloud.entity.SFBProductListEntity;
import com.solvivo.agentcloud.entity.json.ProductPackageInfoListRootEntity;
import com.solvivo.agentcloud.entity.json.ProductPackageInfoModel;
import com.solvivo.agentcloud.entity.json.ProductTXYDetailEntity;
import com.solvivo.agentcloud.entity.json.ProductTXYDetailEntity.VersionsBean;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品详情
 * 
 */
public class ProductDetailForTXYActivity extends BaseActivity {

	/**
	 * Category list that only GetProductListTask fills, and only on a code of "1".
	 * ProductListAdapter reads it directly, so it must change on the UI thread before
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<ProductCategoryEntity> productlist;
	private ProductListAdapter productAdapter;

	//联系顾问联系客服
	private LinearLayout ll_dial;
	//下一步
	private LinearLayout ll_gotobuy;

	private TextView tv_name;
	private RemoteImageView iv_icon;

	private HorizontalScrollView hsv_recommand;
	private MyGridView gv_recommand;
	private RecommandAdapter adapter;

	private TextView tv_cheapestproduct;
	private TextView tv_originalprice;
	private ProductPackageInfoListRootEntity rootEntity;

	/**
	 * Set to "txy" in onResume and sent as pType by GetProductListTask; it is null until onResume
	 * has run.
	 */
	private String category;
	private List<ProductPackageInfoModel> recommandProduct;
	private Dialog mDialog;
	private TextView tv_slogan;
	private DisplayMetrics metrics;

	private LinearLayout ll_root;
	/**
	 * Begin date from the detail response, passed on unchanged as the "datenow" extra when the buy
	 * button starts the order screen.
	 */
	private String beginDate;

	private LinearLayout ll_error;
	/**
	 * Always "0" in this class: initData picks the header style at index 0 of its type table, and
	 * onResume sets the title only for this value.
	 */
	private String producttype="0";
	/**
	 * Begin and end dates copied into every converted Product. The begin date is kept as received,
	 * while the end date goes through StringUtils.getStringForDateWithoutTime first.
	 */
	private String beginDateWithoutTime;
	private String endDateWithoutTime;
	private RelativeLayout rl_top_bg;
	LinearLayout ll_byandcontact;
	/**
	 * Inflated once in initView. phonePopupWindow is rebuilt around this same view each time, so
	 * the visibility changes made by showPopup carry over from one opening to the next.
	 */
	private View popupWindowView;

	private RelativeLayout rl_cs_telephone;
	private RelativeLayout rl_service_name;
	private RelativeLayout rl_consultant_telephone;
	private TextView tv_consultant_name;
	private TextView tv_consultant_telephone;
	private TextView tv_service_telephone;
	private RelativeLayout rl_bg;
	/**
	 * Non-null only while the contact popup exists. Every dismiss path sets it back to null, which
	 * lets ll_dial toggle the popup.
	 */
	private PopupWindow phonePopupWindow;
	private RelativeLayout rl_saler_name;
	private View view_between_tel_and_name;
	private View view_above_service_name;
	private View view_under_consultant_tel;
	private View view_under_consultant_line;
	private LinearLayout mLlIntroduction;
	private TextView mProductIntroduction;
	private LinearLayout mLlHorizontal;
	private View view_service_line;

	private ScrollView sv_parent;
	private LinearLayout rootLayout;
	/**
	 * One PopupWindow reused for every purchase sheet. showPopupWindow replaces its content view
	 * each time, and the sheet's own outside area and buy button dismiss it.
	 */
	private PopupWindow window;
	// 从服务器获取的版本信息
	private ArrayList<VersionsBean> versionsList;

	// 选中的版本
	private String selectedVersion;
	/**
	 * Per-month value and term text of the highlighted rows. ReleaseAdapter and TermAdapter write
	 * them while drawing the selected row, and the purchase sheet's click handlers read them.
	 */
	private String selectedCategory;
	private String selectedType;
	private VersionAdapter versionAdapter;

	private ReleaseAdapter releaseAdapter;
	private TermAdapter termAdapter;

	private MyGridView gv_version;
	/**
	 * Backing lists shared with ReleaseAdapter and TermAdapter. They are cleared and refilled in
	 * place, so the adapters built over them show the new items after notifyDataSetChanged.
	 */
	private List<String> releaseDatas;
	private List<String> termDatas;
	/**
	 * Display names that match versionsList by index, so a grid position maps straight back to its
	 * VersionsBean.
	 */
	private List<String> listVersion;
	RelativeLayout rl_choose_version;
	private TextView tv_select_version_hint;
	/**
	 * Position last tapped in the version grid; it starts at 0 to match VersionAdapter's default
	 * highlight.
	 */
	private int selectedVersionPosition = 0;
	/**
	 * Name shown in the purchase sheet title until the detail response supplies a non-empty name.
	 */
	private String productName = "天下潜客";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lists are created before initView and initData because initData starts
		// GetProductDetailTask, whose result writes into versionsList and listVersion.
		// registerListener comes last because it needs the views that initView binds.
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_product_detail_txy);
		productlist = new ArrayList<ProductCategoryEntity>();
		versionsList = new ArrayList<VersionsBean>();
		// window is created here and again in initData; the purchase sheet uses the instance from
		// initData.
		window = new PopupWindow(ProductDetailForTXYActivity.this);
		releaseDatas = new ArrayList<String>();
		termDatas = new ArrayList<String>();
		listVersion = new ArrayList<>();
		initView();
		initData();
		registerListener();
	}

	// 初始化横向滚动的推荐详情
	private void initHorizonScrollView() {
		// Fills the recommendation grid with three fixed ProductPackageInfoModel entries built in
		// code.
		recommandProduct = new ArrayList<ProductPackageInfoModel>();
		recommandProduct.add(new ProductPackageInfoModel("300", "3", "345", "495"));
		recommandProduct.add(new ProductPackageInfoModel("100", "1", "121", "196"));
		recommandProduct.add(new ProductPackageInfoModel("600", "7", "650", "723"));
		adapter = new RecommandAdapter(ProductDetailForTXYActivity.this, recommandProduct);
		gv_recommand.setAdapter(adapter);
		gv_recommand.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// The grid is widened so every item sits side by side inside the horizontal scroll view.
		// Each item is (screen width minus 27dp) / 1.3 wide, as in RecommandAdapter, and 24dp is
		// added to the total. For a 1080 px screen where 27dp is 81 px and 24dp is 72 px, three
		// items give (int)(3 × 768.46 + 72) = 2377 px.
		int columns = adapter.getCount();
		LayoutParams params = new LayoutParams((int) (columns * (((metrics.widthPixels - Utils.dip2px(27.0F)) / 1.3)) + Utils.dip2px(24.0F)),
				LayoutParams.WRAP_CONTENT);
		gv_recommand.setLayoutParams(params);
	}

	/**
	 * 显示popupwindow
	 */
	private void showPopup() {
		// Chooses rows by which numbers the user info holds. With only a service number, every
		// consultant row and divider is hidden. With both numbers, everything is shown. With only
		// a consultant number, the service rows are hidden. With neither number no branch runs;
		// onClick never calls this method in that case.
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);
			rl_saler_name.setVisibility(View.GONE);
			rl_consultant_telephone.setVisibility(View.GONE);
			view_between_tel_and_name.setVisibility(View.GONE);
			view_above_service_name.setVisibility(View.GONE);
			view_under_consultant_tel.setVisibility(View.GONE);
			view_under_consultant_line.setVisibility(View.GONE);
		}
		else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			rl_saler_name.setVisibility(View.VISIBLE);
			rl_consultant_telephone.setVisibility(View.VISIBLE);
			view_between_tel_and_name.setVisibility(View.VISIBLE);
			view_above_service_name.setVisibility(View.VISIBLE);
			view_under_consultant_tel.setVisibility(View.VISIBLE);
			view_under_consultant_line.setVisibility(View.VISIBLE);
			tv_consultant_telephone.setText(mApp.getUserInfo().salertel);
			tv_consultant_name.setText("联系专属服务顾问:" + mApp.getUserInfo().salername);
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)
				&& StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			rl_saler_name.setVisibility(View.VISIBLE);
			view_under_consultant_line.setVisibility(View.VISIBLE);
			rl_consultant_telephone.setVisibility(View.VISIBLE);
			view_under_consultant_tel.setVisibility(View.GONE);
			view_between_tel_and_name.setVisibility(View.GONE);
			view_above_service_name.setVisibility(View.GONE);
			rl_cs_telephone.setVisibility(View.GONE);
			rl_service_name.setVisibility(View.GONE);
			view_service_line.setVisibility(View.GONE);
			tv_consultant_telephone.setText(mApp.getUserInfo().salertel);
			tv_consultant_name.setText("联系专属服务顾问:" + mApp.getUserInfo().salername);
		}
		// The popup is full-screen and focusable, built around the shared popupWindowView. An
		// existing instance is dropped and replaced rather than shown again. The first creation
		// sets outside touch to true, the replacement sets it to false. Taps on rl_bg inside the
		// view close it through onClick.
		if (phonePopupWindow == null) {
			phonePopupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
			phonePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			phonePopupWindow.setOutsideTouchable(true);
			phonePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			phonePopupWindow.update();
		} else {
			phonePopupWindow = null;
			phonePopupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
			phonePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			phonePopupWindow.setOutsideTouchable(false);
			phonePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			phonePopupWindow.update();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Shared click handler for the views registered in registerListener, including the rows
		// inside popupWindowView.
		switch (v.getId()) {
		// 点击加载失败的位置
		case R.id.ll_error:
			// Retries the detail request from the error panel. A new task is created because an
			// AsyncTask instance can run only once.
			new GetProductDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.ll_dial:
			// Toggles the contact popup. An open popup is closed and cleared; otherwise the popup
			// opens only if at least one of the two numbers is present. Logged-out users are sent
			// to the login screen instead.
			if (mApp.isLogin()) {
				if (phonePopupWindow != null && phonePopupWindow.isShowing()) {
					phonePopupWindow.dismiss();
					phonePopupWindow = null;
				} else {
					if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)
							&& StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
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
			if (mApp.isLogin()) {
				if ("1".equals(mApp.getUserInfo().authstatus)) {
					// Requires login and an authstatus of "1". Every fetched version is converted,
					// so the sheet offers all versions, grouped by per-month value and term. An
					// empty versionsList, as before any successful response that carries versions,
					// shows a toast instead of the sheet.
					if (versionsList != null && versionsList.size() > 0) {
						ArrayList<Product> txyProList = new ArrayList<Product>();
						for (VersionsBean versionbean : versionsList) {
							txyProList.add(convertVersion2Product(versionbean));
						}
						showPopupWindow(txyProList);
					} else {
						Utils.toast(this, "获取套餐出错，请退出重新选择");
					}
				} else {
					// Users who are not verified get a dialog whose positive button opens
					// IdentificationActivity.
					new AlertDialog.Builder(mContext).setTitle("提示").setMessage("完成认证后能体验完整功能及购买产品")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("去认证", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(ProductDetailForTXYActivity.this,
											IdentificationActivity.class);
									startActivity(intent);
								}
							}).show();
				}
			}
			else {
					Intent intent = new Intent(this, LoginNewActivity.class);
					startActivity(intent);
			}
			break;
		case R.id.rl_bg:
			// Taps on the popup's background area close the contact popup.
			if (phonePopupWindow != null && phonePopupWindow.isShowing()) {
				phonePopupWindow.dismiss();
				phonePopupWindow = null;
			}
			break;
		case R.id.rl_consultant_telephone:
			// These rows live inside popupWindowView, so they can only be tapped while
			// phonePopupWindow is showing. After dialing, the popup is closed and cleared.
			IntentUtils.dialPhone(this, mApp.getUserInfo().salertel, true);
			phonePopupWindow.dismiss();
			phonePopupWindow = null;
			break;
		case R.id.rl_cs_telephone:
			IntentUtils.dialPhone(this, mApp.getUserInfo().servicetel, true);
			phonePopupWindow.dismiss();
			phonePopupWindow = null;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the dialog reference. GetProductDetailTask checks isFinishing before it touches
		// any view.
		mDialog = null;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		window = new PopupWindow(this);
		// Screen metrics must be read before initHorizonScrollView, because its width math and
		// RecommandAdapter's item sizes both use metrics.widthPixels.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initHorizonScrollView();
		producttype = "0";
		// The type table matches the drawable table by index: producttype "0" is at index 0, so
		// the header gets the first drawable. A producttype missing from the table would make
		// indexOf return -1, and the array access would throw.
		String[] type = new String[] { "0", "3", "2", "5", "8", "6", "7" };
		int[] drawableIds = new int[] { R.drawable.sfb_bg_zise, R.drawable.sfb_bg_hong, R.drawable.sfb_bg_cheng,
				R.drawable.sfb_bg_lv, R.drawable.sfb_bg_huang, R.drawable.sfb_bg_qing, R.drawable.sfb_bg_lan };
		String[] colors = new String[] { "#7F6FFF", "#F94B36", "#FF7148", "#3BCFCB", "#FD9F3B", "#41CDE5", "#1F97FB" };
		int index = Arrays.asList(type).indexOf(producttype);
		rl_top_bg.setBackgroundResource(drawableIds[index]);
		tv_name.setTextColor(Color.parseColor("#254386"));
		int[] homeIcons = new int[] { R.drawable.home_product_txy, R.drawable.wxsfb_icon, R.drawable.wxsfb_icon,
				R.drawable.zfb_icon, R.drawable.zfb_icon, R.drawable.fygw_icon, R.drawable.zbgw_icon };

		// Shows the logo of the item that StringUtils.getProductItem returns for these keys when
		// that item exists and has a non-empty logo; otherwise it falls back to product_default.
		// showPopupWindow repeats the same lookup for the sheet icon.
		if (StringUtils.getProductItem("0", "46") != null
				&& !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0", "46").logo)) {
			iv_icon.setNewImage(StringUtils.getProductItem("0", "46").logo, R.drawable.product_default, false);
		} else {
			iv_icon.setImageResource(R.drawable.product_default);
		}
		// Starts the detail request. Its result fills the version grid and reveals the content
		// that initView hid.
		new GetProductDetailTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initView() {

		// The content, the bottom buttons and the version chooser start hidden.
		// GetProductDetailTask makes sv_parent and ll_byandcontact visible on success, or shows
		// ll_error on failure.
		rl_choose_version = (RelativeLayout) findViewById(R.id.rl_choose_version);
		rl_choose_version.setVisibility(View.GONE);
		ll_byandcontact = (LinearLayout) findViewById(R.id.ll_byandcontact);
		ll_byandcontact.setVisibility(View.INVISIBLE);
		sv_parent = (ScrollView) findViewById(R.id.sv_parent);
		sv_parent.setVisibility(View.INVISIBLE);
		rl_top_bg = (RelativeLayout) findViewById(R.id.rl_top_bg);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		ll_dial = (LinearLayout) findViewById(R.id.ll_dial);
		ll_gotobuy = (LinearLayout) findViewById(R.id.ll_gotobuy);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_slogan = (TextView) findViewById(R.id.tv_slogan);
		iv_icon = (RemoteImageView) findViewById(R.id.iv_icon);
		hsv_recommand = (HorizontalScrollView) findViewById(R.id.hsv_recommand);
		gv_recommand = (MyGridView) findViewById(R.id.gv_recommand);
		tv_cheapestproduct = (TextView) findViewById(R.id.tv_cheapestproduct);
		tv_originalprice = (TextView) findViewById(R.id.tv_originalprice);
		// Adds the strike-through flag on top of the view's existing paint flags.
		tv_originalprice.setPaintFlags(tv_originalprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tv_originalprice.setVisibility(View.GONE);
		mLlIntroduction = (LinearLayout) findViewById(R.id.ll_product_detail_introductions);
		mProductIntroduction = (TextView) findViewById(R.id.tv_product_detail_introductions);
		// Initial introduction text from the first entry of the string array. It is replaced when
		// the response carries its own introduction.
		mProductIntroduction.setText(getResources().getStringArray(R.array.product_detail_txyqk)[0]);
		rootLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_root);
		mLlHorizontal = (LinearLayout) findViewById(R.id.ll_product_detail_horizontal);
		mLlHorizontal.setVisibility(View.GONE);

		gv_version = (MyGridView) findViewById(R.id.gv_version);
		tv_select_version_hint = (TextView) findViewById(R.id.tv_select_version_hint);
		// The contact popup view is inflated with no parent. The rows and dividers below are
		// looked up inside it rather than in the activity layout, and showPopup toggles them.
		popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.home_cs_popup_items, null);
		rl_cs_telephone = (RelativeLayout) popupWindowView.findViewById(R.id.rl_cs_telephone);
		rl_service_name = (RelativeLayout) popupWindowView.findViewById(R.id.rl_service_name);
		rl_consultant_telephone = (RelativeLayout) popupWindowView.findViewById(R.id.rl_consultant_telephone);
		rl_bg = (RelativeLayout) popupWindowView.findViewById(R.id.rl_bg);
		tv_consultant_name = (TextView) popupWindowView.findViewById(R.id.tv_consultant_name);
		tv_consultant_telephone = (TextView) popupWindowView.findViewById(R.id.tv_consultant_telephone);
		tv_service_telephone = (TextView) popupWindowView.findViewById(R.id.tv_service_telephone);
		rl_saler_name = (RelativeLayout) popupWindowView.findViewById(R.id.rl_saler_name);
		view_between_tel_and_name = (View) popupWindowView.findViewById(R.id.view_between_tel_and_name);
		view_above_service_name = (View) popupWindowView.findViewById(R.id.view_above_service_name);
		view_under_consultant_tel = (View) popupWindowView.findViewById(R.id.view_under_consultant_tel);
		view_under_consultant_line = (View) popupWindowView.findViewById(R.id.view_under_consultant_line);
		view_service_line = (View) popupWindowView.findViewById(R.id.view_service_line);
	}

	/**
	 * 为控件注册监听
	 */
	private void registerListener() {
		ll_dial.setOnClickListener(this);
		ll_gotobuy.setOnClickListener(this);
		ll_error.setOnClickListener(this);

		// Moves the highlight, remembers the position and shows that version's description. The
		// position indexes versionsList directly because listVersion was built from it in the same
		// order. versionAdapter exists by then, since the grid only has items after the detail
		// response sets the adapter.
		gv_version.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				versionAdapter.setSelectedItem(position);
				versionAdapter.notifyDataSetChanged();
				selectedVersionPosition = position;
				tv_select_version_hint.setText(versionsList.get(position).getDescription());
			}
		});

		// The popup rows send their clicks to the activity's onClick as well.
		rl_consultant_telephone.setOnClickListener(this);
		rl_cs_telephone.setOnClickListener(this);
		rl_bg.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (window != null && window.isShowing()) {
			window.dismiss();
		} else
			super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// producttype is "0" in every case here, so each resume sets the title and sets category,
		// which GetProductListTask sends as pType.
		if ("0".equals(producttype)) {
			setTitle("产品详情");
			category = "txy";
		}
	}

	/**
	 * 获取商品总列表
	 */
	class GetProductListTask extends AsyncTask<Void, Void, SFBProductListEntity> {

		@Override
		protected void onPreExecute() {
			// When the progress dialog is shown, dismissing it cancels this task, so onPostExecute
			// is not run for a cancelled request.
			if (mDialog != null && !isFinishing()) {
				mDialog = Utils.showProcessDialog(ProductDetailForTXYActivity.this, "正在加载...");
				mDialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						GetProductListTask.this.cancel(true);
					}
				});
			}
			super.onPreExecute();
		}

		@Override
		protected SFBProductListEntity doInBackground(Void... params) {
			SFBProductListEntity result = null;
			// The request carries the message name, the user's city, the category, the
			// verification code and a timestamp "t". The two maps pair each node key with a field
			// name and an entity class for AgentApi.getBeanByPullXmlListInList.
			Map<String, String> pairs = new HashMap<String, String>();
			try {
				pairs.put("messagename", "jjy_GetSFBProductList");
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("pType", category);
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				pairs.put("t", System.currentTimeMillis() + "");
				Map<String, String> paramNodeMap = new HashMap<String, String>();
				Map<String, Class> paramClassMap = new HashMap<String, Class>();
				paramNodeMap.put("sfbproductlistmodel", "productlists");
				paramNodeMap.put("sfbproductmodel", "products");
				paramClassMap.put("sfbproductlistmodel", ProductCategoryEntity.class);
				paramClassMap.put("sfbproductmodel", Product.class);
				result = AgentApi.getBeanByPullXmlListInList(pairs, SFBProductListEntity.class, paramNodeMap,
						paramClassMap);

			} catch (Exception e) {
				// Any failure leaves result null, which onPostExecute reports as a network
				// failure.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SFBProductListEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Code "1" replaces the list and tolerates a missing productlists; any other code
			// shows the server's message.
			if (result != null) {
				if ("1".equals(result.code)) {
					productlist.clear();
					if (result.productlists != null) {
						productlist.addAll(result.productlists);
					}
					productAdapter.notifyDataSetChanged();
				} else {
					Utils.toast(ProductDetailForTXYActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(ProductDetailForTXYActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}

	}

	/**
	 * 产品适配器
	 */
	public class ProductListAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(ProductDetailForTXYActivity.this);

		@Override
		public int getCount() {
			return productlist.size();
		}

		@Override
		public Object getItem(int position) {
			return productlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_product_list, null);
			}

			TextView tv_productname = (TextView) convertView.findViewById(R.id.item_product_list_name);
			TextView tv_productdescription = (TextView) convertView.findViewById(R.id.item_product_list_introduction);
			TextView tv_minprice = (TextView) convertView.findViewById(R.id.item_product_list_minprice);
			Button btn_buy = (Button) convertView.findViewById(R.id.item_product_list_buy);

			tv_productname.setText(productlist.get(position).version);
			tv_productdescription.setText(productlist.get(position).desc);
			tv_minprice.setText(productlist.get(position).minprice);
			btn_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mApp.isLogin()) {
						if ("1".equals(mApp.getUserInfo().authstatus)) {
							selectedVersion = productlist.get(position).version;
							showPopupWindow(productlist.get(position).products);
						} else {
							new android.support.v7.app.AlertDialog.Builder(ProductDetailForTXYActivity.this).setMessage("完成认证后能体验完整功能及购买产品")
									.setTitle("提示").setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).setPositiveButton("去认证", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											Intent intent = new Intent(ProductDetailForTXYActivity.this,
													IdentificationActivity.class);
											startActivity(intent);
										}
									}).show();
						}
					} else {
						Intent intent = new Intent(ProductDetailForTXYActivity.this, LoginNewActivity.class);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * 请求详情数据
	 */
	class GetProductDetailTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the progress dialog, when it is shown, cancels this task.
			if (!isFinishing() && mDialog != null && !isFinishing()) {
				mDialog = Utils.showProcessDialog(ProductDetailForTXYActivity.this, "正在加载...");
				mDialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						GetProductDetailTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String jsonResult = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				// PassportID is sent only when the user is logged in; cityname is always sent.
				pairs.put("messagename", "jjy_GetAllVerionsJSON");
				if (mApp.isLogin()) {
					pairs.put("PassportID", mApp.getUserInfo().userid);
				}
				pairs.put("cityname", StringUtils.getCityForFang());
				jsonResult = AgentApi.getString(pairs);

			} catch (Exception e) {
				// An exception leaves jsonResult null, which onPostExecute treats like an empty
				// response: a toast plus the error panel.
				e.printStackTrace();
			}
			return jsonResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// No view is touched once the activity is finishing.
			if (!isFinishing()) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				if (!StringUtils.isNullOrEmpty(result)) {
					Gson gson = new Gson();
					ProductTXYDetailEntity resultEntity;
					// A parse failure shows the error panel and returns early. A null resultEntity
					// leaves the screen unchanged.
					try {
						resultEntity = gson.fromJson(result, ProductTXYDetailEntity.class);
					} catch (JsonParseException e) {
						e.printStackTrace();
						Utils.toastFailNet(ProductDetailForTXYActivity.this);
						ll_error.setVisibility(View.VISIBLE);
						ll_byandcontact.setVisibility(View.GONE);
						sv_parent.setVisibility(View.GONE);
						return;
					}
					if (resultEntity != null) {
						// Only code "100" counts as success. It reveals the content and copies
						// each non-empty field, so an empty field keeps the text already on
						// screen.
						if ("100".equals(resultEntity.getCode())) {
							ll_error.setVisibility(View.GONE);
							sv_parent.setVisibility(View.VISIBLE);
							ll_byandcontact.setVisibility(View.VISIBLE);
							beginDate = resultEntity.getBeginDate();
							if (!StringUtils.isNullOrEmpty(resultEntity.getProductIntroduce())) {
								mLlIntroduction.setVisibility(View.VISIBLE);
								mProductIntroduction.setText(resultEntity.getProductIntroduce());
							} else {
								mLlIntroduction.setVisibility(View.GONE);
							}
							if (!StringUtils.isNullOrEmpty(resultEntity.getMinPrice())) {
								tv_cheapestproduct.setText(resultEntity.getMinPrice());
							}
							if (!StringUtils.isNullOrEmpty(resultEntity.getProductName())) {
								tv_name.setText(resultEntity.getProductName());
								productName = resultEntity.getProductName();
							}
							if (!StringUtils.isNullOrEmpty(resultEntity.getProductDescription())) {
								tv_slogan.setText(resultEntity.getProductDescription());
							}
							if (!StringUtils.isNullOrEmpty(resultEntity.getBeginDate())) {
								beginDateWithoutTime = resultEntity.getBeginDate();
							}
							if (!StringUtils.isNullOrEmpty(resultEntity.getEndDate())) {
								endDateWithoutTime = StringUtils.getStringForDateWithoutTime(resultEntity.getEndDate());
							}
							// Versions are replaced only when the response holds at least one.
							// Otherwise versionsList keeps its earlier entries; on the first load
							// it stays empty, and the buy button then shows its toast.
							if (resultEntity.getVersions() != null && resultEntity.getVersions().size() > 0) {
								versionsList.clear();
								versionsList.addAll(resultEntity.getVersions());
								listVersion.clear();
								for (VersionsBean bean : versionsList) {
									String version;
									// A fixed substring is removed from each version name for
									// display; String.replace removes every occurrence. Null or
									// empty names are added as they are.
									if (!StringUtils.isNullOrEmpty(bean.getVersion())
											&& bean.getVersion().contains("天下云")) {
										version = bean.getVersion().replace("天下云", "");
									} else {
										version = bean.getVersion();
									}
									listVersion.add(version);
								}

								// A new VersionAdapter highlights position 0 at first, so the hint
								// shows the first version's description to match.
								versionAdapter = new VersionAdapter(listVersion);
								gv_version.setAdapter(versionAdapter);
								versionAdapter.notifyDataSetChanged();
								tv_select_version_hint.setText(versionsList.get(0).getDescription());
							}
						} else {
							Utils.toast(ProductDetailForTXYActivity.this, resultEntity.getMessage());
							ll_error.setVisibility(View.VISIBLE);
							ll_byandcontact.setVisibility(View.GONE);
							sv_parent.setVisibility(View.GONE);
						}

					}
				} else {
					Utils.toastFailNet(ProductDetailForTXYActivity.this);
					ll_error.setVisibility(View.VISIBLE);
					ll_byandcontact.setVisibility(View.GONE);
					sv_parent.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 推荐套餐的适配器
	 */
	private class RecommandAdapter extends BaseListAdapter {

		/**
		 * Rows come from recommandProduct, which getItemView reads directly.
		 */
		public RecommandAdapter(Context context, List values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			// Inflated rows keep their views in a ViewHolder tag, so recycled rows skip the
			// findViewById calls.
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
			final ProductPackageInfoModel item = recommandProduct.get(position);
			holder.tv_dailypublish.setText("日常发布量：" + item.HouseLimit);
			holder.tv_duration.setText("推广时长：" + item.ServiceTime + "个月");
			holder.tv_price.setText(item.Price);
			holder.tv_originalprice.setText(item.OriginalPrice + "房币");
			holder.tv_originalprice.setPaintFlags(tv_originalprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Each item is (screen width minus 27dp) / 1.3 wide, the same figure
			// initHorizonScrollView multiplies by the item count. At 1080 px with 27dp = 81 px
			// this is 768 px, so just over one item fits on screen at a time.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					(int) (((metrics.widthPixels - Utils.dip2px(27.0F)) / 1.3)), LayoutParams.WRAP_CONTENT);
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
	 * Grid adapter for version names. selectedItem, 0 by default, picks the one row drawn with the
	 * selected background and blue text; callers change it with setSelectedItem and then call
	 * notifyDataSetChanged.
	 */
	public class VersionAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		List<String> dataSource;

		int selectedItem = 0;

		public VersionAdapter(List<String> dataSource) {
			// The list is kept by reference, so for the version grid it is listVersion itself.
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(ProductDetailForTXYActivity.this);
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
			TextView tv_version = (TextView) convertView.findViewById(R.id.item_version);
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

	}

	/**
	 * Draws the per-month values in the purchase sheet; the type label is hidden on every row.
	 */
	public class ReleaseAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		List<String> dataSource;

		int selectedItem = 0;

		public ReleaseAdapter(List<String> dataSource) {
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(ProductDetailForTXYActivity.this);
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
			TextView tv_category = (TextView) convertView.findViewById(R.id.item_popup_buy_product_release_category);
			TextView tv_type = (TextView) convertView.findViewById(R.id.item_popup_buy_product_release_type);
			tv_category.setText(dataSource.get(position));
			tv_type.setVisibility(View.GONE);
			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.product_detail_selected_background);
				tv_category.setTextColor(Color.parseColor("#228ce3"));
				tv_type.setTextColor(Color.parseColor("#228ce3"));
				// Drawing the selected row is what stores its text in selectedCategory, so the
				// field changes only when the grid lays out that row.
				selectedCategory = tv_category.getText().toString();
			} else {
				convertView.setBackgroundResource(R.drawable.product_detail_unselected_background);
				tv_category.setTextColor(Color.parseColor("#212121"));
				tv_type.setTextColor(Color.parseColor("#212121"));
			}
			return convertView;
		}
	}

	/**
	 * Draws the "N天" terms of the current per-month value in the purchase sheet.
	 */
	public class TermAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		List<String> dataSource;

		int selectedItem = 0;

		public TermAdapter(List<String> dataSource) {
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(ProductDetailForTXYActivity.this);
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
			TextView tv_term = (TextView) convertView.findViewById(R.id.item_popup_buy_product_term);

			tv_term.setText(dataSource.get(position));
			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.product_detail_selected_background);
				tv_term.setTextColor(Color.parseColor("#228ce3"));
				// As with ReleaseAdapter, selectedType is set only when the grid draws the
				// highlighted row.
				selectedType = tv_term.getText().toString();
			} else {
				convertView.setBackgroundResource(R.drawable.product_detail_unselected_background);
				tv_term.setTextColor(Color.parseColor("#212121"));
			}
			return convertView;
		}
	}

	// 将VersionsBean转换为Product类，供购买弹窗使用
	private Product convertVersion2Product(VersionsBean version) {
		// Maps a server version onto the Product fields the purchase sheet groups by. housemax
		// takes the per-month value and servicetime takes the day count; getRelease, getTerm and
		// getProduct compare these two. A null version yields an empty Product.
		Product pro = new Product();
		if (version != null) {
			pro.productname = version.getVersion();
			pro.producttype = "";
			pro.price = version.getPrice();
			pro.servicetime = version.getServiceDayNum();
			pro.pid = version.getPackageID();
			pro.housemax = version.getPerMonthClueNum();
			pro.productcontent = version.getClueNum();
			pro.begindate = beginDateWithoutTime;
			pro.enddate = endDateWithoutTime;
		}
		return pro;
	}

	@SuppressWarnings("deprecation")
	private void showPopupWindow(ArrayList<Product> products) {
		// Needs at least one product; otherwise it shows a toast and no sheet.
		if (!(products != null && products.size() >= 1)) {
			Utils.toast(this, "获取套餐出错，请退出重新选择");
			return;
		}
		// A fresh view is inflated on each call. Its local iv_icon and tv_name shadow the activity
		// fields of the same names.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_buy_product_txy, null);
		RemoteImageView iv_icon = (RemoteImageView) view.findViewById(R.id.layout_popup_buy_product_icon);
		TextView tv_price = (TextView) view.findViewById(R.id.layout_popup_buy_product_price);
		TextView tv_name = (TextView) view.findViewById(R.id.layout_popup_buy_product_name);
		GridView gv_release = (GridView) view.findViewById(R.id.layout_popup_buy_product_release_gridview);
		GridView gv_term = (GridView) view.findViewById(R.id.layout_popup_buy_product_time_gridview);
		Button btn_buy = (Button) view.findViewById(R.id.layout_popup_buy_product_buy);
		LinearLayout ll_outside = (LinearLayout) view.findViewById(R.id.layout_popup_buy_product_outside);
		if (StringUtils.getProductItem("0", "46") != null
				&& !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0", "46").logo)) {
			iv_icon.setNewImage(StringUtils.getProductItem("0", "46").logo, R.drawable.product_default, false);
		} else {
			iv_icon.setImageResource(R.drawable.product_default);
		}
		tv_name.setText(productName);
		// products.get(0) is exactly the pair highlighted at the start. Release 0 is its housemax,
		// and term 0 is its day count, because both lists keep first-seen order.
		tv_price.setText(products.get(0).price);
		releaseDatas.clear();
		releaseDatas.addAll(getRelease(products));
		releaseAdapter = new ReleaseAdapter(releaseDatas);
		// termAdapter is built over termDatas before the list is refilled below; sharing the list
		// lets it show the new terms.
		termAdapter = new TermAdapter(termDatas);
		gv_release.setAdapter(releaseAdapter);
		gv_release.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the value already selected does nothing. Otherwise the terms are rebuilt
				// for the new value, the first term is highlighted and its price is shown. For a
				// non-null value, term.get(0) exists because the product that supplied the value
				// also supplies its own term.
				if (!selectedCategory.equals(releaseDatas.get(position))) {
					releaseAdapter.setSelectedItem(position);
					releaseAdapter.notifyDataSetChanged();
					termDatas.clear();
					List<String> term = getTerm(products, releaseDatas.get(position));
					termDatas.addAll(term);
					termAdapter.setSelectedItem(0);
					termAdapter.notifyDataSetChanged();
					Product pro = getProduct(releaseDatas.get(position), term.get(0), products);
					if (pro != null)
						tv_price.setText(pro.price);
				}
			}
		});
		termDatas.clear();
		termDatas.addAll(getTerm(products, releaseDatas.get(0)));
		gv_term.setAdapter(termAdapter);
		gv_term.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				termAdapter.setSelectedItem(position);
				termAdapter.notifyDataSetChanged();
				// Combines the stored per-month value with the tapped term; if no product matches,
				// the price stays as it was.
				Product pro = getProduct(selectedCategory, termDatas.get(position), products);
				if (pro != null)
					tv_price.setText(pro.price);
			}
		});
		ll_outside.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		btn_buy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resolves the pair that the adapters stored while drawing. A null match shows a
				// toast and stops. Otherwise the event is tracked, the chosen Product goes to
				// SubmitOrderWithoutPayActivity as "selected" with category "txy" and beginDate as
				// "datenow", and the sheet closes.
				Product selected = getProduct(selectedCategory, selectedType, products);
				if (selected == null) {
					Utils.toast(ProductDetailForTXYActivity.this, "获取套餐出错，请退出重新选择");
					return;
				}
				Analytics.trackEvent(
						"天下云-" + UtilsLog.version + "-A-购买产品-版本选择",
						"点击",
						"立刻购买");
				Intent intent = new Intent(ProductDetailForTXYActivity.this, SubmitOrderWithoutPayActivity.class);
				intent.putExtra("selected", selected);
				intent.putExtra("category", "txy");
				intent.putExtra("datenow", beginDate);
				startActivity(intent);
				window.dismiss();
			}
		});
		// Full-screen, focusable sheet with a translucent background, shown at the bottom of
		// rootLayout. ll_outside inside the sheet dismisses it.
		window.setWidth(LayoutParams.FILL_PARENT);
		window.setHeight(LayoutParams.FILL_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));
		window.setContentView(view);
		window.setAnimationStyle(R.style.popupAnimationstyle);
		window.setOutsideTouchable(true);
		window.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	private List<String> getRelease(ArrayList<Product> products) {
		// Distinct housemax values in first-seen order; for example, products with 10, 10 and 20
		// give [10, 20].
		List<String> release = new ArrayList<String>();
		for (Product pro : products) {
			if (!release.contains(pro.housemax))
				release.add(pro.housemax);
		}
		return release;
	}

	private List<String> getTerm(ArrayList<Product> products, String type) {
		// Day counts with a "天" suffix, without repeats, for the products whose housemax equals
		// type. For type 10 and products (10, 30 days), (10, 90) and (20, 30), the result is [30天,
		// 90天]. type must not be null.
		List<String> term = new ArrayList<String>();
		for (Product pro : products) {
			if (type.equals(pro.housemax) && !term.contains(pro.servicetime + "天")) {
				term.add(pro.servicetime + "天");
			}
		}
		return term;
	}

	private Product getProduct(String category, String type, ArrayList<Product> products) {
		// Returns the first product whose housemax equals category and whose day count plus "天"
		// equals type, or null if none does. A null category or type throws instead of returning
		// null.
		Product pro = null;
		for (Product packlist : products) {
			if (category.equals(packlist.housemax) && type.equals(packlist.servicetime + "天")) {
				pro = packlist;
				break;
			}
		}
		return pro;
	}

	@Override
	public String getPageName() {
		// Returns a page name only for users whose customertype is "1"; it returns an empty string
		// otherwise or when there is no user info.
		return ((mApp.getUserInfo() != null && "1".equals(mApp.getUserInfo().customertype)) ? "a_pd^xq" + "_"
				+ "jingjiapp" : "");
	}

}
