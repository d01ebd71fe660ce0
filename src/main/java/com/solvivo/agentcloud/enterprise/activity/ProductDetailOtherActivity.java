/*
 * Shows a product's web detail page in a WebView and lets a logged-in, verified user choose a
 * package and start an order for it. On creation it builds the page URL and login cookies from the
 * producttype extra and the stored user, loads the page with extra request headers, and, when
 * logged in, starts one AsyncTask chosen by producttype to fill a shared product list. Tapping buy
 * opens one of four bottom popups on the single shared PopupWindow, where grids of amount, term
 * and, for some types, version drive each other and the shown price through the adapters'
 * selected-row fields. Leaving the page when the WebView has no history clears the cache directory
 * and all cookies, then finishes.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalytics;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.activity.IdentificationActivity;
import com.solvivo.agentcloud.activity.LoginNewActivity;
import com.solvivo.agentcloud.activity.SubmitOrderWithoutPayActivity;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.HouseAdviserEntity;
import com.solvivo.agentcloud.entity.Product;
import com.solvivo.agentcloud.entity.ProductCategoryEntity;
import com.solvivo.agentcloud.entity.QueryResult4;
import com.solvivo.agentcloud.entity.SFBProductListEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.ProductPackageInfoModel;
import com.solvivo.agentcloud.entity.json.ProductTXYDetailEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.ui.MyWebView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class ProductDetailOtherActivity extends BaseActivity {
	private MyWebView wView;
	private String url;
	/**
	 * Last URL caught by shouldOverrideUrlLoading; it is then reloaded with the app's request
	 * headers.
	 */
	private String view_url = "";
	/**
	 * The one PopupWindow created in initData; each buy popup replaces its content view and shows
	 * it again, so only one buy popup can be on screen at a time.
	 */
	private PopupWindow window;
	/**
	 * Filled with the screen metrics in initData.
	 */
	private DisplayMetrics metrics;
	/**
	 * Short product key taken from producttype in initData; sent as pType by GetProductListTask,
	 * used to choose the request in both list tasks, and passed to the order screen as the
	 * "category" extra.
	 */
	private String category;
	/**
	 * Packages for producttype "6" and "7", filled by GetHouseAdviserProductListTask and read when
	 * buy is tapped.
	 */
	private List<HouseAdviserEntity> products2;
	/**
	 * Packages for producttype "2", "8", "4", "16" and "32", filled by GetWSFBProductListTask. It
	 * is created as an ArrayList in initData, which is what lets onClick cast it for
	 * showPopupWindow1.
	 */
	private List<Product> products;
	/**
	 * Shared grid data for showPopupWindow, showPopupWindow1 and showPopupWindow3. The adapters
	 * keep these same list objects, so the popups clear and refill them and then call
	 * notifyDataSetChanged instead of making new adapters.
	 */
	private List<String> releaseDatas, termDatas;
	/**
	 * Grid data for showPopupWindow2 only, used the same way as releaseDatas and termDatas.
	 */
	private List<String> releaseDatas2, termDatas2;
	private ReleaseAdapter2 releaseAdapter2;
	private TermAdapter2 termAdapter2;
	private ReleaseAdapter1 releaseAdapter;
	private TermAdapter1 termAdapter;
	/**
	 * Written as a side effect of the adapters' getView when the selected row is drawn, and read
	 * by the grid and buy click handlers. A handler therefore sees the value from the latest draw,
	 * not straight from the click position.
	 */
	private String selectedCategory, selectedType, selectedCategory2,
			selectedType2;
	/**
	 * Loading dialog shared by all the fetch tasks; dismissing it cancels GetProductListTask and
	 * GetProductDetailTXYTask through their dismiss listeners.
	 */
	private Dialog mDialog;
	/**
	 * Date strings set by GetProductDetailTXYTask and copied into each Product that
	 * convertVersion2Product makes; they stay null if that task has not set them.
	 */
	private String advancedBeginDate, advancedEndDate, beginDateWithoutTime,
			endDateWithoutTime;

	private ProgressBar progressBar;
	private RelativeLayout rl_root;
	private VersionAdapter versionAdapter;
	private String producttype, logo, productName;
	/**
	 * Toast texts for the popups: errorData when a package list is null, noData when it is empty.
	 */
	private String errorData = "获取套餐数据出错", noData = "暂无套餐数据";
	/**
	 * Version name shown in the popup title and, on buy, copied into the Product's name fields.
	 */
	private String selectedVersion;
	/**
	 * Index of the chosen version; it picks the product list out of productlist in showPopupWindow
	 * and out of the list of lists in showPopupWindow3.
	 */
	private int selectedVersionPosition;
	/**
	 * Version names for producttype "0", rebuilt from productlist each time showPopupWindow runs.
	 */
	private List<String> listVersion;
	/**
	 * Version names for producttype "13", appended by GetProductDetailTXYTask in the same order as
	 * the lists it adds to versionsList, so one index selects both a name and its packages.
	 */
	private List<String> listTXYVersion;
	/**
	 * Version groups for producttype "0", each with its own products; filled by
	 * GetProductListTask.
	 */
	private ArrayList<ProductCategoryEntity> productlist;
	/**
	 * Cookie strings such as "sfut=<value>"; set only when the user is logged in, so synCookies
	 * writes nothing for a guest.
	 */
	private String sfytCookie, cookieStr;
	private LinearLayout ll_dial, ll_gotobuy;
	private TextView tv_service_telephone;// 客服热线
	private RelativeLayout rl_cs_telephone;
	private RelativeLayout rl_consultant_telephone;
	private RelativeLayout rl_bg;
	private PopupWindow phonePopupWindow;
	private TextView tv_consultant_telephone;// 专属服务热线
	private TextView tv_consultant_name;// 专属顾问
	/**
	 * Contact popup layout, inflated once in initView and reused by every showPopup call.
	 */
	private View popupWindowView;
	private View viewBetweenTelAndName;
	private View viewAboveServiceName;
	private View viewUnderConsultantTel;
	private View viewUnderConsultantLine;
	private View view_service_line;
	private RelativeLayout rlSalerName;
	private RelativeLayout rl_service_name;
	/**
	 * One inner list per version for producttype "13": the normal package list first, then the
	 * advanced one, each added only when the response has it.
	 */
	private List<List<ProductTXYDetailEntity.VersionsBean>> versionsList;
	private List<ProductPackageInfoModel> recommandProduct;
	private UserInfo mUserInfo;
	private String datenow, datenow2;
	private String beginDate;
	/**
	 * Set only inside synCookies, when at least one cookie string is present.
	 */
	CookieManager cookieManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these calls matters: fetchIntents builds url and the cookie strings,
		// synCookies writes the cookies before initView loads url, and registerListener needs the
		// views that initView finds.
		super.onCreate(savedInstanceState);
		fetchIntents();
		synCookies();
		setView(R.layout.activity_product_detail_other);
		baseLayout.header_bar.setVisibility(View.GONE);
		initView();
		initData();
		registerListener();
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-产品详情页");
	}

	@Override
	public void onBackPressed() {
		// Any open buy popup is closed first, then the WebView goes back one page if it can; only
		// when there is no history does the cleanup in deleteWebbViewCatch finish the activity.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
		if (wView.canGoBack()) {
			wView.goBack();
		} else {
			deleteWebbViewCatch();
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
		if (wView.canGoBack()) {
			wView.goBack();
		} else {
			deleteWebbViewCatch();
		}
	}

	/**
	 * Clears the app cache directory and all WebView cookies, then finishes the activity. Any
	 * exception is swallowed silently.
	 */
	private void deleteWebbViewCatch() {
		try {
			// Passing the current time means every file last modified before now is deleted.
			clearCacheFolder(getCacheDir(), System.currentTimeMillis());
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();
			// From Lollipop on, cookie removal is asynchronous, so finish runs in the callback
			// after removal completes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.removeAllCookies(new ValueCallback<Boolean>() {

					@Override
					public void onReceiveValue(Boolean value) {
						ProductDetailOtherActivity.this.finish();
					}
				});
			} else {
				// Older releases remove cookies synchronously; the 500 ms sleep blocks the calling
				// thread before finishing.
				cookieManager.removeAllCookie();
				SystemClock.sleep(500);
				finish();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Recursively deletes files under dir whose lastModified is earlier than numDays, which here
	 * is an epoch-millisecond cutoff rather than a day count, and returns how many were deleted.
	 * Example: a folder holding two old files and one old empty subfolder returns 3.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// listFiles can return null, for example on an I/O error; the resulting exception
				// is caught and only printed, and the count gathered so far is returned.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						// Children are cleared before the directory itself is tried, because
						// File.delete only removes a directory that is empty.
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * Reads the logged-in user's cookies and company flag, looks up the product's logo, name and
	 * detail URL for the producttype extra, and appends the query string.
	 */
	private void fetchIntents() {
		String isCompany = "0";
		if (AgentApp.isLogin()) {
			mUserInfo = mApp.getUserInfo();
			cookieStr = "sfut=" + mUserInfo.sfut_cookie;
			sfytCookie = "sfyt=" + mUserInfo.sfyt;
			// A customertype of "2" sends IsCompany=1; every other case, guests included, sends 0.
			if ("2".equals(mUserInfo.customertype)) {
				isCompany = "1";
			}
		}
		producttype = getIntent().getStringExtra("producttype");
		// Looks up the entry for this producttype; if no entry is found, logo, productName and url
		// stay unset.
		FunctionEntity item = StringUtils.getProductItem("1", producttype);
		if (item != null) {
			logo = item.logo;
			productName = item.productName;
			url = item.wapDetailUrl;
		}
		// Example: for a company user the URL gets "?city=<city>&source=android&IsCompany=1"
		// appended, with the city from StringUtils.getCityForFang.
		String end = "?city=" + StringUtils.getCityForFang()
				+ "&source=android&IsCompany=" + isCompany;
		url += end;
	}

	/**
	 * Writes the sfut and sfyt cookies for url and, when getHttpYuMing returns a non-empty value
	 * for it, for that value too, so the WebView sends them on its first request.
	 */
	private void synCookies() {
		if (!StringUtils.isNullOrEmpty(cookieStr)) {
			CookieSyncManager.createInstance(mContext);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, cookieStr);
			String str = StringUtils.getHttpYuMing(url);
			if (!StringUtils.isNullOrEmpty(str)) {
				cookieManager.setCookie(str, cookieStr);
			}
			// flush persists the cookies from Lollipop on; older releases need
			// CookieSyncManager.sync, followed by a 500 ms wait on the calling thread.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.flush();
			} else {
				CookieSyncManager.getInstance().sync();
				SystemClock.sleep(500);
			}
		}
		// Same steps for the second cookie; each string is written on its own because setCookie
		// takes one cookie at a time.
		if (!StringUtils.isNullOrEmpty(sfytCookie)) {
			CookieSyncManager.createInstance(mContext);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, sfytCookie);
			String str = StringUtils.getHttpYuMing(url);
			if (!StringUtils.isNullOrEmpty(str)) {
				cookieManager.setCookie(str, sfytCookie);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.flush();
			} else {
				CookieSyncManager.getInstance().sync();
				SystemClock.sleep(500);
			}
		}
	}

	/**
	 * Fills the contact popup from the user's consultant and service numbers and shows it over the
	 * whole window. onClick calls it only when at least one of the two numbers is present.
	 */
	private void showPopup() {
		// 填充数据
		if (StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)
				&& (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel))) {
			tv_service_telephone.setText(mApp.getUserInfo().servicetel);
			rlSalerName.setVisibility(View.GONE);
			rl_consultant_telephone.setVisibility(View.GONE);
			viewBetweenTelAndName.setVisibility(View.GONE);
			viewAboveServiceName.setVisibility(View.GONE);
			viewUnderConsultantTel.setVisibility(View.GONE);
			viewUnderConsultantLine.setVisibility(View.GONE);
		} else {
			// Case 2: both numbers are present, so the consultant rows and all dividers are shown
			// along with the service number.
			if ((!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel))
					&& (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel))) {
				rlSalerName.setVisibility(View.VISIBLE);
				rl_consultant_telephone.setVisibility(View.VISIBLE);
				viewBetweenTelAndName.setVisibility(View.VISIBLE);
				viewAboveServiceName.setVisibility(View.VISIBLE);
				viewUnderConsultantTel.setVisibility(View.VISIBLE);
				viewUnderConsultantLine.setVisibility(View.VISIBLE);
				tv_consultant_telephone
						.setText(mApp.getUserInfo().salertel);
				tv_consultant_name.setText("联系专属服务顾问:"
						+ mApp.getUserInfo().salername);
				tv_service_telephone
						.setText(mApp.getUserInfo().servicetel);
			} else if ((!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel))
					&& (StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel))) {
				rlSalerName.setVisibility(View.VISIBLE);
				viewUnderConsultantLine.setVisibility(View.VISIBLE);
				rl_consultant_telephone.setVisibility(View.VISIBLE);
				viewUnderConsultantTel.setVisibility(View.GONE);
				viewBetweenTelAndName.setVisibility(View.GONE);
				viewAboveServiceName.setVisibility(View.GONE);
				rl_service_name.setVisibility(View.GONE);
				view_service_line.setVisibility(View.GONE);
				rl_cs_telephone.setVisibility(View.GONE);
				tv_consultant_telephone
						.setText(mApp.getUserInfo().salertel);
				tv_consultant_name.setText("联系专属服务顾问:"
						+ mApp.getUserInfo().salername);
			}
		}
		// 显示popup
		if (phonePopupWindow == null) {// 为空
			phonePopupWindow = new PopupWindow(popupWindowView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			phonePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			phonePopupWindow.setOutsideTouchable(true);
			phonePopupWindow
					.showAtLocation(getWindow().getDecorView(), 17, 0, 0);
			phonePopupWindow.update();
		} else {
			// When an earlier window object is still referenced, it is replaced by a fresh one,
			// and this one is not touchable outside.
			phonePopupWindow = null;
			phonePopupWindow = new PopupWindow(popupWindowView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			phonePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			phonePopupWindow.setOutsideTouchable(false);
			phonePopupWindow
					.showAtLocation(getWindow().getDecorView(), 17, 0, 0);
			phonePopupWindow.update();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Logs the tap, then for a logged-in user toggles the contact popup; guests go to the
		// login screen.
		case R.id.ll_dial: // 拨打电话
			Map<String, String> mapCstel = new HashMap<String, String>();
			FUTAnalytics.onEvent(
							"icon-联系客服-", mapCstel);
			Analytics.trackEvent(
					"经纪云-" + UtilsLog.version + "-A-产品详情页",
					"点击", "联系客服");
			if (AgentApp.isLogin()) {
				// A second tap while the popup is showing closes it and drops the reference.
				if (phonePopupWindow != null && phonePopupWindow.isShowing()) {
					phonePopupWindow.dismiss();
					phonePopupWindow = null;
				} else {
					if ((!StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel))
							|| (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel))) {
						showPopup();
					}
				}

			} else {
				Intent intent = new Intent(this, LoginNewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_gotobuy:
			Map<String, String> mapGotoBuy = new HashMap<String, String>();
			FUTAnalytics.onEvent(
					"icon-立即购买-", mapGotoBuy);
			Analytics.trackEvent(
					"经纪云-" + UtilsLog.version + "-A-产品详情页",
					"点击", "立即购买");
			// Buying needs a login and an authstatus of "1"; otherwise a dialog offers the
			// verification screen.
			if (AgentApp.isLogin()) {
				if ("1".equals(mApp.getUserInfo().authstatus)) {
					// The producttype picks the popup and its source list, matching the task
					// started in initData. If the task has not returned yet the list is still
					// empty, and the popup shows the noData toast.
					if ("2".equals(producttype) || "8".equals(producttype)
							|| "4".equals(producttype)
							|| "16".equals(producttype)
							|| "32".equals(producttype)) {
						showPopupWindow1((ArrayList<Product>) products);

					} else if ("6".equals(producttype)
							|| "7".equals(producttype)) {
						showPopupWindow2((ArrayList<HouseAdviserEntity>) products2);
					} else if ("0".equals(producttype)) {
						showPopupWindow(productlist);
					} else if ("13".equals(producttype)) {// 天下云
						if (versionsList != null && versionsList.size() > 0) {
							ArrayList<ArrayList<Product>> list = new ArrayList<ArrayList<Product>>();
							Product pro;
							for (int i = 0; i < versionsList.size(); i++) {
								List<ProductTXYDetailEntity.VersionsBean> item = versionsList
										.get(i);
								ArrayList<Product> txyProList = new ArrayList<>();
								for (ProductTXYDetailEntity.VersionsBean versionbean : item) {
									pro = convertVersion2Product(versionbean);
									txyProList.add(pro);
								}
								list.add(txyProList);
							}
							showPopupWindow3(list);
						} else if (versionsList != null
								&& versionsList.size() == 0) {
							Utils.toast(this, noData);
						} else {
							Utils.toast(this, errorData);
						}
					}
				} else {
					new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage("完成认证后能体验完整功能及购买产品")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("去认证", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 跳转至认证页面
									Intent intent = new Intent(
											ProductDetailOtherActivity.this,
											IdentificationActivity.class);
									startActivity(intent);
								}
							}).show();
				}
			} else {
				Intent intent = new Intent(this, LoginNewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_bg:
			// Tapping the dimmed background of the contact popup closes it.
			if (phonePopupWindow != null && phonePopupWindow.isShowing()) {
				phonePopupWindow.dismiss();
				phonePopupWindow = null;
			}
			break;
		// Logs the consultant number, dials it, then closes the contact popup. The popup must be
		// showing for these rows to be tapped, so phonePopupWindow is set here.
		case R.id.rl_consultant_telephone:
			Map<String, String> maptjzs = new HashMap<String, String>();
			maptjzs.put("phone", mApp.getUserInfo().salertel);
			FUTAnalytics.onEvent(
							"专属服务顾问-拨打服务顾问电话-",
					maptjzs);
			IntentUtils.dialPhone(this, mApp.getUserInfo().salertel, true);
			phonePopupWindow.dismiss();
			phonePopupWindow = null;
			break;
		// Same as the consultant row, but for the service number.
		case R.id.rl_cs_telephone:
			Map<String, String> maptj = new HashMap<String, String>();
			maptj.put("tel", mApp.getUserInfo().servicetel);
			FUTAnalytics.onEvent(
					"联系客服-拨打客服电话-", maptj);
			IntentUtils.dialPhone(this, mApp.getUserInfo().servicetel, true);
			phonePopupWindow.dismiss();
			phonePopupWindow = null;
			break;
		default:
			break;
		}

	}

	/**
	 * Buy popup for HouseAdviserEntity packages, with an amount grid keyed by projnum and a term
	 * grid keyed by servicetime. A null list shows errorData and an empty one shows noData, so
	 * every later get(0) has an element.
	 */
	private void showPopupWindow2(final ArrayList<HouseAdviserEntity> products) {
		if (products == null) {
			Utils.toast(this, errorData);
			return;
		} else if (products.size() < 1) {
			Utils.toast(this, noData);
			return;
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_popup_buy_product, null);
		RemoteImageView riv = (RemoteImageView) view
				.findViewById(R.id.layout_popup_buy_product_icon);
		final TextView price = (TextView) view
				.findViewById(R.id.layout_popup_buy_product_price);
		final TextView name = (TextView) view
				.findViewById(R.id.layout_popup_buy_product_name);
		GridView releaseGridView = (GridView) view
				.findViewById(R.id.layout_popup_buy_product_release_gridview);
		GridView termGridView = (GridView) view
				.findViewById(R.id.layout_popup_buy_product_time_gridview);
		Button buyButton = (Button) view
				.findViewById(R.id.layout_popup_buy_product_buy);
		LinearLayout outside = (LinearLayout) view
				.findViewById(R.id.layout_popup_buy_product_outside);
		TextView releaseText = (TextView) view
				.findViewById(R.id.layout_popup_buy_product_release_title);
		releaseText.setText("楼盘数量");
		riv.setNewImage(logo, R.drawable.product_default, false);
		name.setText(productName);
		// The first package's price is shown until a choice changes it; the adapters start with
		// row 0 selected, so the grids match it.
		price.setText(products.get(0).price);
		releaseDatas2.clear();
		releaseDatas2.addAll(getRelease2(products));
		// New adapters are made on each opening, but they hold the same releaseDatas2 and
		// termDatas2 lists, which the handlers below refill.
		releaseAdapter2 = new ReleaseAdapter2(releaseDatas2);
		termAdapter2 = new TermAdapter2(termDatas2);

		releaseGridView.setAdapter(releaseAdapter2);
		releaseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				// A tap on the amount already selected does nothing. Otherwise the term list is
				// rebuilt for the new amount, the first term is selected and the price is looked
				// up for that pair.
				if (!selectedCategory2.equals(releaseDatas2.get(pos))) {
					releaseAdapter2.setSelectedItem(pos);
					releaseAdapter2.notifyDataSetChanged();

					termDatas2.clear();
					// The list is never empty here, because each amount came from some package,
					// and that package's servicetime is added for it.
					List<String> list = getTerm2(products,
							releaseDatas2.get(pos));
					termDatas2.addAll(list);
					termAdapter2.setSelectedItem(0);
					termAdapter2.notifyDataSetChanged();

					HouseAdviserEntity product = getProduct2(
							releaseDatas2.get(pos), list.get(0), products);
					if (product != null) {
						price.setText(product.price);
					}
				}
			}
		});

		// The initial terms belong to the first amount, which matches ReleaseAdapter2's default
		// selection of row 0.
		termDatas2.clear();
		termDatas2.addAll(getTerm2(products, releaseDatas2.get(0)));
		termGridView.setAdapter(termAdapter2);
		termGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				termAdapter2.setSelectedItem(pos);
				termAdapter2.notifyDataSetChanged();
				// selectedCategory2 was set when ReleaseAdapter2 drew its selected row, so it
				// names the amount currently highlighted.
				HouseAdviserEntity product = getProduct2(selectedCategory2,
						termDatas2.get(pos), products);
				if (product != null) {
					price.setText(product.price);
				}
			}
		});

		outside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// selectedType2 is the term TermAdapter2 last drew as selected. If no package
				// matches the pair, an error toast is shown and nothing opens.
				HouseAdviserEntity selectedProduct = getProduct2(
						selectedCategory2, selectedType2, products);
				if (selectedProduct == null) {
					Utils.toast(ProductDetailOtherActivity.this,
							"获取套餐出错，请退出重新选择");
					return;
				} else {
					Analytics.trackEvent(
							"经纪云-" + UtilsLog.version
									+ "-A-购买产品-版本选择", "点击",
							"立刻购买");
				}
				Intent intent;
				// A customertype of "1" goes to SubmitOrderWithoutPayActivity; every other user
				// goes to PresentOrderActivity, which also gets producttype.
				if ("1".equals(mApp.getUserInfo().customertype)) {
					intent = new Intent(ProductDetailOtherActivity.this,
							SubmitOrderWithoutPayActivity.class);
					intent.putExtra("selected", selectedProduct);
					intent.putExtra("category", category);
					intent.putExtra("datenow", selectedProduct.begindate);
				} else {
					intent = new Intent(ProductDetailOtherActivity.this,
							PresentOrderActivity.class);
					intent.putExtra("selected", selectedProduct);
					intent.putExtra("category", category);
					intent.putExtra("datenow", selectedProduct.begindate);
					intent.putExtra("producttype", producttype);
				}
				startActivity(intent);
				window.dismiss();
			}
		});
		// The popup fills the window over a translucent background and slides up from the bottom
		// of rl_root.
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#80F8F8F8")));
		window.setContentView(view);
		window.setAnimationStyle(R.style.popupAnimationstyle);
		window.setOutsideTouchable(true);
		window.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Buy popup for listing packages: amounts come from housemax and terms from displaymonths, and
	 * prices are read from realprice. It works like showPopupWindow2, but on the shared
	 * releaseDatas and termDatas lists.
	 */
	private void showPopupWindow1(final ArrayList<Product> products) {
		if (products == null) {
			Utils.toast(this, errorData);
			return;
		} else if (products.size() < 1) {
			Utils.toast(this, noData);
			return;
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_popup_buy_product, null);
		RemoteImageView riv = (RemoteImageView) view
				.findViewById(R.id.layout_popup_buy_product_icon);
		final TextView price = (TextView) view
				.findViewById(R.id.layout_popup_buy_product_price);
		final TextView name = (TextView) view
				.findViewById(R.id.layout_popup_buy_product_name);
		GridView releaseGridView = (GridView) view
				.findViewById(R.id.layout_popup_buy_product_release_gridview);
		GridView termGridView = (GridView) view
				.findViewById(R.id.layout_popup_buy_product_time_gridview);
		Button buyButton = (Button) view
				.findViewById(R.id.layout_popup_buy_product_buy);
		LinearLayout outside = (LinearLayout) view
				.findViewById(R.id.layout_popup_buy_product_outside);
		TextView releaseText = (TextView) view
				.findViewById(R.id.layout_popup_buy_product_release_title);
		releaseText.setText("推广量");
		riv.setNewImage(logo, R.drawable.product_default, false);
		name.setText(productName);
		price.setText(products.get(0).realprice);
		releaseDatas.clear();
		releaseDatas.addAll(getRelease1(products));
		releaseAdapter = new ReleaseAdapter1(releaseDatas);
		termAdapter = new TermAdapter1(termDatas);

		releaseGridView.setAdapter(releaseAdapter);
		releaseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				// selectedCategory holds the housemax value of the highlighted row, because
				// ReleaseAdapter1 stores the raw item for these product types.
				if (!selectedCategory.equals(releaseDatas.get(pos))) {
					releaseAdapter.setSelectedItem(pos);
					releaseAdapter.notifyDataSetChanged();

					termDatas.clear();
					// Example: packages (housemax "10", months "3"), ("10", "6") and ("20", "3")
					// give amounts ["10", "20"]; tapping "20" sets the terms to ["3"] and shows
					// that package's realprice.
					List<String> list = getTerm1(products,
							releaseDatas.get(pos));
					termDatas.addAll(list);
					termAdapter.setSelectedItem(0);
					termAdapter.notifyDataSetChanged();

					Product product = getProduct1(releaseDatas.get(pos),
							list.get(0), products);
					if (product != null) {
						price.setText(product.realprice);
					}
				}
			}
		});

		termDatas.clear();
		termDatas.addAll(getTerm1(products, releaseDatas.get(0)));
		termGridView.setAdapter(termAdapter);
		termGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				termAdapter.setSelectedItem(pos);
				termAdapter.notifyDataSetChanged();
				// The term tap pairs the highlighted amount with the tapped term; the row is
				// highlighted first so the next draw updates selectedType for the buy button.
				Product product = getProduct1(selectedCategory, termDatas
						.get(pos), products);
				if (product != null) {
					price.setText(product.realprice);
				}
			}
		});

		outside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order screen gets the Product matched by the highlighted amount and term,
				// with the same customertype routing as showPopupWindow2.
				Product selectedProduct = getProduct1(selectedCategory,
						selectedType, products);
				if (selectedProduct == null) {
					Utils.toast(ProductDetailOtherActivity.this,
							"获取套餐出错，请退出重新选择");
					return;
				}
				Intent intent;
				if ("1".equals(mApp.getUserInfo().customertype)) {
					intent = new Intent(ProductDetailOtherActivity.this,
							SubmitOrderWithoutPayActivity.class);
					intent.putExtra("selected", selectedProduct);
					intent.putExtra("category", category);
					intent.putExtra("datenow", selectedProduct.begindate);
				} else {
					intent = new Intent(ProductDetailOtherActivity.this,
							PresentOrderActivity.class);
					intent.putExtra("selected", selectedProduct);
					intent.putExtra("category", category);
					intent.putExtra("datenow", selectedProduct.begindate);
					intent.putExtra("producttype", producttype);
				}
				startActivity(intent);
				window.dismiss();
			}
		});
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#80F8F8F8")));
		window.setContentView(view);
		window.setAnimationStyle(R.style.popupAnimationstyle);
		window.setOutsideTouchable(true);
		window.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Buy popup for producttype "0" with a third grid for versions. Each version holds its own
	 * products, whose amount entries have the form "houselimit,housemax" and whose terms are
	 * servicetime plus "个月".
	 */
	private void showPopupWindow(
			final ArrayList<ProductCategoryEntity> productlist) {

		if (productlist == null) {
			Utils.toast(this, errorData);
			return;
		} else if (productlist.size() < 1) {
			Utils.toast(this, noData);
			return;
		}
		// The first version is shown at first; the version grid's adapter also starts at row 0.
		selectedVersion = productlist.get(0).version;
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_popup_buy_product, null);
		RemoteImageView riv = (RemoteImageView) view
				.findViewById(R.id.layout_popup_buy_product_icon);
		final TextView price = (TextView) view
				.findViewById(R.id.layout_popup_buy_product_price);// 套餐价格
		final TextView name = (TextView) view
				.findViewById(R.id.layout_popup_buy_product_name);// 版本名称
		GridView releaseGridView = (GridView) view
				.findViewById(R.id.layout_popup_buy_product_release_gridview);
		GridView termGridView = (GridView) view
				.findViewById(R.id.layout_popup_buy_product_time_gridview);
		Button buyButton = (Button) view
				.findViewById(R.id.layout_popup_buy_product_buy);
		LinearLayout outside = (LinearLayout) view
				.findViewById(R.id.layout_popup_buy_product_outside);
		TextView version = (TextView) view
				.findViewById(R.id.layout_popup_buy_product_version);
		GridView versionGridView = (GridView) view
				.findViewById(R.id.layout_popup_buy_product_version_gridview);
		version.setVisibility(View.VISIBLE);
		versionGridView.setVisibility(View.VISIBLE);
		riv.setNewImage(logo, R.drawable.product_default, false);
		name.setText(selectedVersion);
		// get(0).products.get(0) assumes the first version has at least one product.
		price.setText(productlist.get(0).products.get(0).price);
		releaseDatas.clear();
		releaseDatas.addAll(getRelease(productlist.get(0).products));
		releaseAdapter = new ReleaseAdapter1(releaseDatas);
		termAdapter = new TermAdapter1(termDatas);

		releaseGridView.setAdapter(releaseAdapter);
		releaseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				// Only the houselimit part before the comma is compared, because ReleaseAdapter1
				// sets selectedCategory to the text shown in the row, which is that first part.
				String temp = releaseDatas.get(pos).split(",")[0];
				if (!selectedCategory.equals(temp)) {
					releaseAdapter.setSelectedItem(pos);
					releaseAdapter.notifyDataSetChanged();

					termDatas.clear();
					// Terms and prices are looked up in the products of the version at
					// selectedVersionPosition, not always the first.
					List<String> list = getTerm(
							productlist.get(selectedVersionPosition).products,
							releaseDatas.get(pos).split(",")[0]);
					termDatas.addAll(list);
					termAdapter.setSelectedItem(0);
					termAdapter.notifyDataSetChanged();

					Product product = getProduct(releaseDatas.get(pos).split(
							",")[0], list.get(0),
							productlist.get(selectedVersionPosition).products);
					if (product != null) {
						price.setText(product.price);
					}
				}
			}
		});

		// Starts the term grid with the terms of the first version's first amount, matching the
		// default selection.
		termDatas.clear();
		termDatas.addAll(getTerm(productlist.get(0).products,
				releaseDatas.get(0).split(",")[0]));
		termGridView.setAdapter(termAdapter);
		termGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				termAdapter.setSelectedItem(pos);
				termAdapter.notifyDataSetChanged();
				Product product = getProduct(selectedCategory, termDatas
						.get(pos), productlist.get(selectedVersionPosition).products);
				if (product != null) {
					price.setText(product.price);
				}
			}
		});

		// The version names are rebuilt from productlist in the same order, so a version row
		// position is also an index into productlist.
		listVersion.clear();
		for (int i = 0; i < productlist.size(); i++) {
			listVersion.add(productlist.get(i).version);
		}
		versionAdapter = new VersionAdapter(listVersion);
		versionGridView.setAdapter(versionAdapter);
		versionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				versionAdapter.setSelectedItem(position);
				versionAdapter.notifyDataSetChanged();

				// Switching version resets both the amount and term grids to their first rows and
				// shows the price of the first pair. It falls back to the version's first product
				// price if that pair has no match.
				selectedVersionPosition = position;
				selectedVersion = productlist.get(selectedVersionPosition).version;
				name.setText(selectedVersion);
				price.setText(productlist.get(position).products.get(0).price);

				releaseDatas.clear();
				releaseDatas
						.addAll(getRelease(productlist.get(position).products));
				releaseAdapter.setSelectedItem(0);
				releaseAdapter.notifyDataSetChanged();

				termDatas.clear();
				List<String> list = getTerm(
						productlist.get(position).products, releaseDatas.get(0)
								.split(",")[0]);
				termDatas.addAll(list);
				termAdapter.setSelectedItem(0);
				termAdapter.notifyDataSetChanged();

				Product product = getProduct(releaseDatas.get(0).split(",")[0],
						list.get(0), productlist.get(position).products);
				if (product != null) {
					price.setText(product.price);
				}

			}
		});

		outside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected Product is matched by houselimit and the term text, which includes
				// the "个月" suffix that getTerm adds.
				Product selectedProduct = getProduct(selectedCategory,
						selectedType, productlist.get(selectedVersionPosition).products);
				if (selectedProduct == null) {
					Utils.toast(ProductDetailOtherActivity.this,
							"获取套餐出错，请退出重新选择");
					return;
				} else {
					Analytics.trackEvent(
							"经纪云-" + UtilsLog.version
									+ "-A-购买产品-版本选择", "点击",
							"立刻购买");
				}
				Intent intent;
				if ("1".equals(mApp.getUserInfo().customertype)) {
					intent = new Intent(ProductDetailOtherActivity.this,
							SubmitOrderWithoutPayActivity.class);
					// These assignments change the Product object held in productlist itself, so
					// later openings of the popup see the new name and type too.
					selectedProduct.productname = selectedVersion;
					selectedProduct.productnamedesc = selectedVersion;
					selectedProduct.producttype = selectedType;
					intent.putExtra("selected", selectedProduct);
					intent.putExtra("category", category);
				} else {
					intent = new Intent(ProductDetailOtherActivity.this,
							PresentOrderActivity.class);
					selectedProduct.productnamedesc = selectedVersion;
					intent.putExtra("selected", selectedProduct);
					intent.putExtra("category", category);
					intent.putExtra("producttype", producttype);
				}
				startActivity(intent);
				window.dismiss();
			}
		});
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#80F8F8F8")));
		window.setContentView(view);
		window.setAnimationStyle(R.style.popupAnimationstyle);
		window.setOutsideTouchable(true);
		window.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Buy popup for producttype "13": each inner list is one version's packages, built by
	 * convertVersion2Product. Amounts are housemax values and terms are servicetime plus "天".
	 */
	private void showPopupWindow3(
			final ArrayList<ArrayList<Product>> productlist) {

		if (productlist == null) {
			Utils.toast(this, errorData);
			return;
		} else if (productlist.size() < 1) {
			Utils.toast(this, noData);
			return;
		}
		// If no version name was received, selectedVersion keeps its previous value for the title.
		if (listTXYVersion != null && listTXYVersion.size() > 0) {
			selectedVersion = listTXYVersion.get(0);
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_popup_buy_product_txy, null);
		RemoteImageView riv = (RemoteImageView) view
				.findViewById(R.id.layout_popup_buy_product_icon);
		final TextView price = (TextView) view
				.findViewById(R.id.layout_popup_buy_product_price);
		final TextView name = (TextView) view
				.findViewById(R.id.layout_popup_buy_product_name);
		GridView releaseGridView = (GridView) view
				.findViewById(R.id.layout_popup_buy_product_release_gridview);
		GridView termGridView = (GridView) view
				.findViewById(R.id.layout_popup_buy_product_time_gridview);
		Button buyButton = (Button) view
				.findViewById(R.id.layout_popup_buy_product_buy);
		LinearLayout outside = (LinearLayout) view
				.findViewById(R.id.layout_popup_buy_product_outside);
		GridView versionGridView = (GridView) view
				.findViewById(R.id.layout_popup_buy_product_version_gridview);
		riv.setNewImage(logo, R.drawable.product_default, false);
		name.setText(selectedVersion);
		// productlist is checked for being non-empty, but each inner list is only added by onClick
		// after GetProductDetailTXYTask added a non-empty versions list, so get(0) has an element.
		price.setText(productlist.get(0).get(0).price);
		releaseDatas.clear();
		releaseDatas.addAll(getRelease1(productlist.get(0)));
		releaseAdapter = new ReleaseAdapter1(releaseDatas);
		termAdapter = new TermAdapter1(termDatas);

		releaseGridView.setAdapter(releaseAdapter);
		releaseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				// ReleaseAdapter1 stores the raw housemax for this type, so the comparison and
				// lookups use releaseDatas entries directly.
				if (!selectedCategory.equals(releaseDatas.get(pos))) {
					releaseAdapter.setSelectedItem(pos);
					releaseAdapter.notifyDataSetChanged();

					termDatas.clear();
					List<String> list = getTerm3(
							productlist.get(selectedVersionPosition),
							releaseDatas.get(pos));
					termDatas.addAll(list);
					termAdapter.setSelectedItem(0);
					termAdapter.notifyDataSetChanged();

					Product product = getProduct3(releaseDatas.get(pos),
							list.get(0),
							productlist.get(selectedVersionPosition));
					if (product != null) {
						price.setText(product.price);
					}
				}
			}
		});

		termDatas.clear();
		// Initial terms for the first version's first amount; TermAdapter1 shows them unchanged
		// for this type, since the "天" suffix is already part of each entry.
		termDatas.addAll(getTerm3(productlist.get(0), releaseDatas.get(0)));
		termGridView.setAdapter(termAdapter);
		termGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos,
					long id) {
				termAdapter.setSelectedItem(pos);
				termAdapter.notifyDataSetChanged();
				Product product = getProduct3(selectedCategory, termDatas
						.get(pos), productlist.get(selectedVersionPosition));
				if (product != null) {
					price.setText(product.price);
				}
			}
		});

		// The version adapter uses listTXYVersion directly, so the row position is both the name
		// index and the package list index.
		versionAdapter = new VersionAdapter(listTXYVersion);
		versionGridView.setAdapter(versionAdapter);
		versionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				versionAdapter.setSelectedItem(position);
				versionAdapter.notifyDataSetChanged();

				selectedVersionPosition = position;
				selectedVersion = listTXYVersion.get(selectedVersionPosition);
				name.setText(selectedVersion);
				price.setText(productlist.get(position).get(0).price);

				releaseDatas.clear();
				releaseDatas.addAll(getRelease1(productlist.get(position)));
				releaseAdapter.setSelectedItem(0);
				releaseAdapter.notifyDataSetChanged();

				termDatas.clear();
				List<String> list = getTerm3(productlist.get(position),
						releaseDatas.get(0));
				termDatas.addAll(list);
				termAdapter.setSelectedItem(0);
				termAdapter.notifyDataSetChanged();

				Product product = getProduct3(releaseDatas.get(0), list.get(0),
						productlist.get(position));
				if (product != null) {
					price.setText(product.price);
				}
			}
		});

		outside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order always goes to SubmitOrderWithoutPayActivity with category "txy",
				// whatever the customer type.
				Product selectedProduct = getProduct3(selectedCategory,
						selectedType, productlist.get(selectedVersionPosition));
				if (selectedProduct == null) {
					Utils.toast(ProductDetailOtherActivity.this,
							"获取套餐出错，请退出重新选择");
					return;
				} else {
					Analytics.trackEvent(
							"天下云-" + UtilsLog.version
									+ "-A-购买产品-版本选择", "点击",
							"立刻购买");
				}
				Intent intent = null;
				intent = new Intent(ProductDetailOtherActivity.this,
						SubmitOrderWithoutPayActivity.class);
				// Writes the version name into the shared Product object before it is put into the
				// intent.
				selectedProduct.productnamedesc = selectedVersion;
				intent.putExtra("selected", selectedProduct);
				intent.putExtra("category", "txy");
				startActivity(intent);
				window.dismiss();
			}
		});
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#80F8F8F8")));
		window.setContentView(view);
		window.setAnimationStyle(R.style.popupAnimationstyle);
		window.setOutsideTouchable(true);
		window.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Distinct projnum values in first-seen order, for example ["5", "10"] from packages with
	 * projnum 5, 10, 5.
	 */
	private List<String> getRelease2(ArrayList<HouseAdviserEntity> products) {
		List<String> list = new ArrayList<String>();
		for (HouseAdviserEntity p : products) {
			if (!list.contains(p.projnum)) {
				list.add(p.projnum);
			}
		}
		return list;
	}

	/**
	 * Distinct servicetime values of the packages whose projnum equals rel, in list order; rel
	 * must not be null.
	 */
	private List<String> getTerm2(ArrayList<HouseAdviserEntity> products,
			String rel) {
		List<String> list = new ArrayList<String>();
		for (HouseAdviserEntity p : products) {
			if (rel.equals(p.projnum) && !list.contains(p.servicetime)) {
				list.add(p.servicetime);
			}
		}
		return list;
	}

	/**
	 * Returns the first package matching both the amount and the term, or null when none does.
	 */
	private HouseAdviserEntity getProduct2(String rel, String ter,
			ArrayList<HouseAdviserEntity> products) {

		for (HouseAdviserEntity p : products) {
			if (rel.equals(p.projnum) && ter.equals(p.servicetime)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Distinct housemax values in first-seen order; these are the amount choices for
	 * showPopupWindow1 and showPopupWindow3.
	 */
	private List<String> getRelease1(ArrayList<Product> products) {
		List<String> list = new ArrayList<String>();
		for (Product p : products) {
			if (!list.contains(p.housemax)) {
				list.add(p.housemax);
			}
		}
		return list;
	}

	/**
	 * Distinct displaymonths values for one housemax; TermAdapter1 adds the month suffix when it
	 * draws them for these types.
	 */
	private List<String> getTerm1(ArrayList<Product> products, String rel) {
		List<String> list = new ArrayList<String>();
		for (Product p : products) {
			if (rel.equals(p.housemax) && !list.contains(p.displaymonths)) {
				list.add(p.displaymonths);
			}
		}
		return list;
	}

	/**
	 * Terms carry the "天" suffix here, so getProduct3 must compare against servicetime plus "天",
	 * not the raw value. Example: servicetime "30" becomes "30天".
	 */
	private List<String> getTerm3(ArrayList<Product> products, String rel) {
		List<String> list = new ArrayList<String>();
		for (Product p : products) {
			if (rel.equals(p.housemax)
					&& !list.contains(p.servicetime + "天")) {
				list.add(p.servicetime + "天");
			}
		}
		return list;
	}

	/**
	 * Matches housemax and the suffixed term, the same form getTerm3 produced.
	 */
	private Product getProduct3(String rel, String ter,
			ArrayList<Product> products) {

		for (Product p : products) {
			if (rel.equals(p.housemax)
					&& ter.equals(p.servicetime + "天")) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Matches housemax and displaymonths without a suffix, the same form getTerm1 produced.
	 */
	private Product getProduct1(String rel, String ter,
			ArrayList<Product> products) {

		for (Product p : products) {
			if (rel.equals(p.housemax) && ter.equals(p.displaymonths)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Builds "houselimit,housemax" keys without repeats. Example: products (5, 2), (5, 2) and (10,
	 * 4) give ["5,2", "10,4"]; ReleaseAdapter1 shows "5" with "库存2" beneath.
	 */
	private List<String> getRelease(ArrayList<Product> products) {
		List<String> list = new ArrayList<String>();
		for (Product p : products) {
			if (!list.contains(p.houselimit + "," + p.housemax)) {
				list.add(p.houselimit + "," + p.housemax);
			}
		}
		return list;
	}

	/**
	 * Matches on houselimit only, so callers pass the part before the comma; each term gets the
	 * "个月" suffix.
	 */
	private List<String> getTerm(ArrayList<Product> products, String rel) {
		List<String> list = new ArrayList<String>();
		for (Product p : products) {
			if (rel.equals(p.houselimit)
					&& !list.contains(p.servicetime + "个月")) {
				list.add(p.servicetime + "个月");
			}
		}
		return list;
	}

	/**
	 * Returns the first product with this houselimit and suffixed term, or null.
	 */
	private Product getProduct(String rel, String ter,
			ArrayList<Product> products) {

		for (Product p : products) {
			if (rel.equals(p.houselimit)
					&& ter.equals(p.servicetime + "个月")) {
				return p;
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only drops the reference to the loading dialog; the dialog is not dismissed here.
		if (mDialog != null) {
			mDialog = null;
		}
	}

	@Override
	public String getPageName() {
		if (mApp.isLogin() && mApp.getUserInfo() != null) {
			if ("1".equals(mApp.getUserInfo().customertype)) {
				if ("0".equals(producttype)) {
					return "a_sfbuy^xq_jingjiapp";
				} else if ("2".equals(producttype)) {
					return "a_wxbuy^xq_jingjiapp";
				} else if ("8".equals(producttype)) {
					return "a_zfbuy^xq_jingjiapp";
				} else if ("13".equals(producttype)) {
					return "a_qkbuy^xq_jingjiapp";
				} else if ("6".equals(producttype)) {
					return "a_fygwbuy^xq_jingjiapp";
				} else if ("7".equals(producttype)) {
					return "a_zbgwbuy^xq_jingjiapp";
				} else if ("4".equals(producttype)) {
					return "a_ppgybuy^xq_jingjiapp";
				} else if ("16".equals(producttype)) {
					return "a_spbbuy^xq_jingjiapp";
				}
			} else {
				if ("0".equals(producttype)) {
					return "c_sfbuy^xq_jingjiapp";
				} else if ("2".equals(producttype)) {
					return "c_wxbuy^xq_jingjiapp";
				} else if ("8".equals(producttype)) {
					return "c_zfbuy^xq_jingjiapp";
				} else if ("6".equals(producttype)) {
					return "c_fygwbuy^xq_jingjiapp";
				} else if ("7".equals(producttype)) {
					return "c_zbgwbuy^xq_jingjiapp";
				}
			}
		} else {
			if ("0".equals(producttype)) {
				return "yk_sfbuy^xq_jingjiapp";
			} else if ("2".equals(producttype)) {
				return "yk_wxbuy^xq_jingjiapp";
			} else if ("8".equals(producttype)) {
				return "yk_zfbuy^xq_jingjiapp";
			} else if ("13".equals(producttype)) {
				return "yk_qkbuy^xq_jingjiapp";
			} else if ("6".equals(producttype)) {
				return "yk_fygwbuy^xq_jingjiapp";
			} else if ("7".equals(producttype)) {
				return "yk_zbgwbuy^xq_jingjiapp";
			} else if ("4".equals(producttype)) {
				return "yk_ppgybuy^xq_jingjiapp";
			} else if ("16".equals(producttype)) {
				return "yk_spbbuy^xq_jingjiapp";
			}
		}
		return "";
	}

	/**
	 * Copies one version entry into a Product so the shared lookup helpers can use it. housemax
	 * gets the monthly lead count that getRelease1 groups on, and the dates come from the fields
	 * GetProductDetailTXYTask set. A null entry gives an empty Product.
	 */
	private Product convertVersion2Product(ProductTXYDetailEntity.VersionsBean version) {
		Product pro = new Product();
		if (version != null) {
			pro.productname = version.getVersion();
			pro.producttype = "";
			pro.price = version.getPrice();
			pro.servicetime = version.getServiceDayNum();
			pro.pid = version.getPackageID();
			pro.housemax = version.getPerMonthClueNum();// 推广客户量
			pro.productcontent = version.getClueNum(); // 推广客户量
			pro.begindate = ProductDetailOtherActivity.this.beginDateWithoutTime;// 开始时间
			pro.enddate = ProductDetailOtherActivity.this.endDateWithoutTime;
			pro.advancedbegindate = ProductDetailOtherActivity.this.advancedBeginDate;
			pro.advancedenddate = ProductDetailOtherActivity.this.advancedEndDate;
			pro.isAdvanced = version.getIsAdvanced();
		}
		return pro;
	}

	private void initData() {
		// The single PopupWindow is created here, before any buy popup can run; all four
		// showPopupWindow methods reuse it.
		window = new PopupWindow(this);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Maps producttype to the category key used by the tasks and the order screen; any other
		// producttype leaves category null.
		if ("2".equals(producttype)) {
			category = "wireless";
		} else if ("8".equals(producttype)) {
			category = "zfb";// 找房保
		} else if ("6".equals(producttype)) {
			category = "fygw";// 房易顾问
		} else if ("7".equals(producttype)) {
			category = "zbgw";// 找保顾问
		} else if ("4".equals(producttype)) {
			category = "ppgy";
		} else if ("0".equals(producttype)) {
			category = "sfb";
		} else if ("13".equals(producttype)) {
			category = "txy";//天下云
		} else if ("16".equals(producttype)) {
			category = "shop";
		} else if ("32".equals(producttype)) {
			category = "office";
		}
		// Every list is created before a task starts, because the tasks' onPostExecute add into
		// these objects and the adapters keep references to them.
		products = new ArrayList<Product>();
		products2 = new ArrayList<HouseAdviserEntity>();
		releaseDatas = new ArrayList<String>();
		termDatas = new ArrayList<String>();
		releaseDatas2 = new ArrayList<String>();
		termDatas2 = new ArrayList<String>();
		productlist = new ArrayList<ProductCategoryEntity>();
		listVersion = new ArrayList<String>();
		versionsList = new ArrayList<>();// 套餐列表
		listTXYVersion = new ArrayList<>();// 版本列表
		// Only logged-in users fetch packages; a guest tapping buy is sent to login, so the lists
		// are never read without a fetch.
		if (AgentApp.isLogin()) {
			if ("2".equals(producttype) || "8".equals(producttype)
					|| "4".equals(producttype) || "16".equals(producttype)
					|| "32".equals(producttype)) {
				new GetWSFBProductListTask().execute();
			} else if ("6".equals(producttype) || "7".equals(producttype)) {
				new GetHouseAdviserProductListTask().execute();
			} else if ("0".equals(producttype)) {
				new GetProductListTask().execute();
			} else if ("13".equals(producttype)) {
				new GetProductDetailTXYTask().execute();
			}
		}
	}

	private void initView() {
		// Sets up the WebView, loads the page, and finds the views of the bottom bar and of the
		// contact popup.
		wView = (MyWebView) findViewById(R.id.wv_content);
		// Pages can call productDetailGoBack through the "app" object to close this screen.
		wView.addJavascriptInterface(new runJavaScript(), "app");
		// Downloads are handed to whatever app handles ACTION_VIEW for that URL instead of being
		// saved by the WebView.
		wView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		WebSettings webSettings = wView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		webSettings.setAllowFileAccess(true);
		// LOAD_NO_CACHE makes each load go to the network, so the cache cleared on exit is not
		// reused.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
			url = "http://" + url;
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		Map<String, String> map = AgentHttpClient.getHeadrs();
		// The first load carries the headers from AgentHttpClient.getHeadrs; later navigations get
		// them through shouldOverrideUrlLoading.
		wView.loadUrl(url, map);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		ll_dial = (LinearLayout) findViewById(R.id.ll_dial);
		ll_gotobuy = (LinearLayout) findViewById(R.id.ll_gotobuy);
		// The contact popup view is inflated once, so showPopup only changes texts and visibility
		// on it.
		popupWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.home_cs_popup_items, null);
		rl_cs_telephone = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_cs_telephone);
		rl_consultant_telephone = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_consultant_telephone);
		rl_bg = (RelativeLayout) popupWindowView.findViewById(R.id.rl_bg);
		tv_consultant_name = (TextView) popupWindowView
				.findViewById(R.id.tv_consultant_name);
		tv_consultant_telephone = (TextView) popupWindowView
				.findViewById(R.id.tv_consultant_telephone);
		tv_service_telephone = (TextView) popupWindowView
				.findViewById(R.id.tv_service_telephone);
		rlSalerName = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_saler_name);
		viewBetweenTelAndName = (View) popupWindowView
				.findViewById(R.id.view_between_tel_and_name);
		viewAboveServiceName = (View) popupWindowView
				.findViewById(R.id.view_above_service_name);
		viewUnderConsultantTel = (View) popupWindowView
				.findViewById(R.id.view_under_consultant_tel);
		viewUnderConsultantLine = (View) popupWindowView
				.findViewById(R.id.view_under_consultant_line);
		view_service_line = (View) popupWindowView
				.findViewById(R.id.view_service_line);
		rl_service_name = (RelativeLayout) popupWindowView
				.findViewById(R.id.rl_service_name);
	}

	private void registerListener() {
		ll_dial.setOnClickListener(this);
		ll_gotobuy.setOnClickListener(this);
		rl_consultant_telephone.setOnClickListener(this);
		rl_cs_telephone.setOnClickListener(this);
		rl_bg.setOnClickListener(this);
		// The client sets the screen title from each finished page and logs page events.
		wView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// getTitle can be null before a page has a title, and toString on it would then
				// throw.
				setTitle(view.getTitle().toString().trim());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				UtilsLog.i("BangBrowserActivity", "onPageStarted!");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				UtilsLog.i("BangBrowserActivity", "onReceivedError!");
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				UtilsLog.i("BangBrowserActivity", "on load resource:" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				// On any SSL certificate error the load is cancelled rather than continued.
				handler.cancel();
			}

			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilsLog.i("BangBrowserActivity", "shouldOverrideUrlLoading:"
						+ url);

				// Every navigation is taken over and reloaded here so the custom headers go with
				// it; returning true stops the WebView from also loading the URL itself.
				view_url = url;
				try {
					Map<String, String> map = AgentHttpClient.getHeadrs();
					UtilsLog.i("BangBrowserActivity", "map.toString() === "
							+ map.toString());
					wView.loadUrl(view_url, map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		wView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				// Returning true tells the WebView the alert was handled, so no dialog is shown;
				// the JsResult is neither confirmed nor cancelled.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar hides at 100 and becomes visible again when a new load reports lower
				// progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});
	}

	/**
	 * Bridge object exposed to page scripts as "app"; only methods marked with JavascriptInterface
	 * can be called from the page.
	 */
	class runJavaScript {
		@JavascriptInterface
		public void productDetailGoBack() {
			// Calls from page scripts arrive on a WebView thread rather than the main thread;
			// finish is called directly here.
			finish();
		}
	}

	/**
	 * Fetches the version groups for producttype "0" and stores them in productlist; closing the
	 * loading dialog cancels the fetch.
	 */
	class GetProductListTask extends AsyncTask<Void, Void, SFBProductListEntity> {
		@Override
		protected void onPreExecute() {
			// No dialog is shown once the activity is finishing; a dialog that is already showing
			// is reused.
			if (!isFinishing()) {
				if (mDialog == null || !mDialog.isShowing()) {
					mDialog = Utils.showProcessDialog(
							ProductDetailOtherActivity.this, "正在加载...");
					mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							cancel(true);
						}
					});
				}
				super.onPreExecute();
			}
		}

		protected SFBProductListEntity doInBackground(Void... params) {
			SFBProductListEntity result = null;
			Map<String, String> maps = new HashMap<String, String>();
			try {
				maps.put("messagename", "jjy_GetSFBProductList");
				maps.put("city", StringUtils.getCityForFang());
				maps.put("pType", category);
				if (AgentApp.isLogin()) {
					maps.put("verifyCode", mApp.getUserInfo().verifycode);
				}
				maps.put("t", System.currentTimeMillis() + "");
				Map<String, String> paramNodeMap = new HashMap<String, String>();
				Map<String, Class> paramClassMap = new HashMap<String, Class>();
				// The two maps tell the XML parser which nodes become list elements and of which
				// class: each element of the outer list becomes a ProductCategoryEntity and each
				// inner element a Product.
				paramNodeMap.put("sfbproductlistmodel", "productlists");
				paramNodeMap.put("sfbproductmodel", "products");
				paramClassMap.put("sfbproductlistmodel",
						ProductCategoryEntity.class);
				paramClassMap.put("sfbproductmodel", Product.class);
				result = AgentApi.getBeanByPullXmlListInList(maps,
						SFBProductListEntity.class, paramNodeMap, paramClassMap);
			} catch (Exception e) {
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
			// A code of "1" replaces productlist's contents; any other code shows the server
			// message, and a null result, which covers exceptions too, shows the network failure
			// toast.
			if (result != null) {
				if ("1".equals(result.code)) {
					productlist.clear();
					if (result.productlists != null) {
						productlist.addAll(result.productlists);
					}
				} else {
					Utils.toast(ProductDetailOtherActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(ProductDetailOtherActivity.this);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/**
	 * Fetches adviser packages for producttype "6" or "7" into products2; the message name depends
	 * on category.
	 */
	class GetHouseAdviserProductListTask extends
			AsyncTask<Void, Void, QueryResult4<HouseAdviserEntity>> {

		@Override
		protected void onPreExecute() {

			// Shows the loading dialog unless one is already visible; unlike GetProductListTask,
			// dismissing it does not cancel this task.
			if (!(mDialog != null && mDialog.isShowing())) {
				mDialog = Utils
						.showProcessDialog(ProductDetailOtherActivity.this,
								"正在加载...");
			}
			super.onPreExecute();
		}

		protected QueryResult4<HouseAdviserEntity> doInBackground(
				Void... params) {
			QueryResult4<HouseAdviserEntity> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			if ("fygw".equals(category)) {
				map.put("messagename", "jjy_GetHouseAdviserProductList");
			} else if ("zbgw".equals(category)) {
				map.put("messagename", "jjy_GetCircumAdviserProductList");
			}
			map.put("city", StringUtils.getCityForFang());
			try {
				result = AgentApi.getQueryResult4ByPullXml(map,
						"adviserproductmodel",
						HouseAdviserEntity.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult4<HouseAdviserEntity> result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.code)) {
					products2.clear();
					// getList is added in full, so a successful reply with no items leaves
					// products2 empty and the popup shows noData.
					products2.addAll(result.getList());
				} else {
					Utils.toast(ProductDetailOtherActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(ProductDetailOtherActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/**
	 * Fetches listing packages for the product types that use showPopupWindow1 into products,
	 * sending ptype from category.
	 */
	class GetWSFBProductListTask extends
			AsyncTask<Void, Void, QueryResult4<Product>> {
		@Override
		protected void onPreExecute() {

			if (!(mDialog != null && mDialog.isShowing())) {
				mDialog = Utils
						.showProcessDialog(ProductDetailOtherActivity.this,
								"正在加载...");
			}
			super.onPreExecute();
		}

		protected QueryResult4<Product> doInBackground(Void... params) {

			QueryResult4<Product> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_GetListingProductList");
			map.put("city", StringUtils.getCityForFang());
			// ptype repeats the producttype number that produced category in initData.
			if ("wireless".equals(category)) {
				map.put("ptype", "2");
			} else if ("zfb".equals(category)) {
				map.put("ptype", "8");
			} else if ("ppgy".equals(category)) {
				map.put("ptype", "4");
			} else if ("shop".equals(category)) {
				map.put("ptype", "16");
			} else if ("office".equals(category)) {
				map.put("ptype", "32");
			}
			try {
				result = AgentApi.getQueryResult4ByPullXml(map,
						"listingproductmodel",
						Product.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
				result = null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(QueryResult4<Product> result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.code)) {
					products.clear();
					products.addAll(result.getList());
				} else {
					Utils.toast(ProductDetailOtherActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(ProductDetailOtherActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	/**
	 * Fetches the versions for producttype "13" as a JSON string, fills listTXYVersion and
	 * versionsList, and stores the start and end dates that convertVersion2Product copies.
	 */
	class GetProductDetailTXYTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only when mDialog already holds a dialog from an earlier load.
			if (!isFinishing() && mDialog != null && !isFinishing()) {
				mDialog = Utils.showProcessDialog(
						ProductDetailOtherActivity.this, "正在加载...");
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<>();
				map.put("messagename", "jjy_GetAllVerionsJSON");
				if (AgentApp.isLogin()) {
					map.put("PassportID", mApp.getUserInfo().userid);
				}
				map.put("cityname", StringUtils.getCityForFang());
				result = AgentApi.getString(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Nothing is touched once the activity is finishing.
			if (isFinishing()) {
				return;
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (!StringUtils.isNullOrEmpty(result)) {
				Gson gson = new Gson();
				// A code of "100" means success for this JSON reply; any other code shows the
				// server message.
				ProductTXYDetailEntity entity = gson.fromJson(result, ProductTXYDetailEntity.class);
				if (entity != null) {
					if ("100".equals(entity.getCode())) {
						// Names are appended, not replaced, while versionsList is cleared; the two
						// end up in the same order only when each name and its list are either
						// both present or both absent.
						if (!StringUtils.isNullOrEmpty(entity.getPackageName())) {
							listTXYVersion.add(entity.getPackageName());
						}
						if (!StringUtils.isNullOrEmpty(entity.getAdvancedPackageName())) {
							listTXYVersion.add(entity.getAdvancedPackageName());
						}
						versionsList.clear();
						if (entity.getVersions() != null && entity.getVersions().size() > 0) {
							versionsList.add(entity.getVersions());
						}
						if (entity.getAdvancedPackageList() != null && entity.getAdvancedPackageList().size() > 0) {
							for (ProductTXYDetailEntity.VersionsBean bean : entity
									.getAdvancedPackageList()) {
								// Each advanced package is tagged before storage, so
								// convertVersion2Product copies isAdvanced "1" into its Product.
								bean.setIsAdvanced("1");// 高级 版
							}
							versionsList.add(entity.getAdvancedPackageList());
						}
						// Begin dates are stored as received, while end dates pass through
						// getStringForDateWithoutTime.
						if (!StringUtils.isNullOrEmpty(entity.getBeginDate())) {
							beginDateWithoutTime = entity
									.getBeginDate();// 开始时间
						}
						if (!StringUtils.isNullOrEmpty(entity.getEndDate())) {
							endDateWithoutTime = StringUtils
									.getStringForDateWithoutTime(entity
											.getEndDate());
						}
						if (!StringUtils.isNullOrEmpty(entity
								.getAdvancedBeginDate())) {
							advancedBeginDate = entity
									.getAdvancedBeginDate();
						}
						if (!StringUtils.isNullOrEmpty(entity
								.getAdvancedEndDate())) {
							advancedEndDate =  StringUtils.getStringForDateWithoutTime(entity
								.getAdvancedEndDate());
						}
					} else {
						Utils.toast(ProductDetailOtherActivity.this, entity.getMessage());
					}
				}
			} else {
				Utils.toastFailNet(ProductDetailOtherActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Amount grid for showPopupWindow2: each row shows the projnum value with "个楼盘" and highlights
	 * row selectedItem, which starts at 0.
	 */
	public class ReleaseAdapter2 extends BaseAdapter {
		List<String> dataSource;
		LayoutInflater mInflater;
		int selectedItem = 0;

		public ReleaseAdapter2(List<String> dataSource) {
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(ProductDetailOtherActivity.this);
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
				convertView = mInflater.inflate(
						R.layout.item_popup_buy_product_release, null);
			}
			TextView category = (TextView) convertView
					.findViewById(R.id.item_popup_buy_product_release_category);
			TextView type = (TextView) convertView
					.findViewById(R.id.item_popup_buy_product_release_type);

			category.setText(dataSource.get(position) + "个楼盘");
			type.setVisibility(View.GONE);

			if (position == selectedItem) {
				convertView
						.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				category.setTextColor(Color.parseColor("#228ce3"));
				type.setTextColor(Color.parseColor("#228ce3"));
				// The highlighted amount is copied to selectedCategory2 whenever this row is
				// drawn, which the click and buy handlers rely on.
				selectedCategory2 = dataSource.get(position);
			} else {
				convertView
						.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				category.setTextColor(Color.parseColor("#212121"));
				type.setTextColor(Color.parseColor("#212121"));
			}

			return convertView;
		}

	}

	/**
	 * Term grid for showPopupWindow2: each entry gets "个月" and the highlighted one is saved to
	 * selectedType2.
	 */
	public class TermAdapter2 extends BaseAdapter {
		List<String> dataSource;
		LayoutInflater mInflater;
		int selectedItem = 0;

		public TermAdapter2(List<String> dataSource) {
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(ProductDetailOtherActivity.this);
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
				convertView = mInflater.inflate(
						R.layout.item_popup_buy_product_term, null);
			}
			TextView term = (TextView) convertView
					.findViewById(R.id.item_popup_buy_product_term);

			term.setText(dataSource.get(position) + "个月");

			if (position == selectedItem) {
				convertView
						.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				term.setTextColor(Color.parseColor("#228ce3"));
				// selectedType2 updates only when the grid redraws, which notifyDataSetChanged
				// after setSelectedItem triggers.
				selectedType2 = dataSource.get(position);
			} else {
				convertView
						.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				term.setTextColor(Color.parseColor("#212121"));
			}

			return convertView;
		}

	}

	/**
	 * Version grid for showPopupWindow and showPopupWindow3; it only highlights the row, and the
	 * click handlers track the chosen index in selectedVersionPosition.
	 */
	public class VersionAdapter extends BaseAdapter {
		List<String> dataSource;
		LayoutInflater mInflater;
		int selectedItem = 0;

		public VersionAdapter(List<String> dataSource) {
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(ProductDetailOtherActivity.this);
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
				convertView = mInflater.inflate(
						R.layout.item_product_select_version, null);
			}
			TextView version = (TextView) convertView
					.findViewById(R.id.item_version);

			version.setText(dataSource.get(position));

			if (position == selectedItem) {
				convertView
						.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				version.setTextColor(Color.parseColor("#008AFF"));
			} else {
				convertView
						.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				version.setTextColor(Color.parseColor("#394043"));
			}

			return convertView;
		}

	}

	/**
	 * Amount grid shared by three popups; what it shows and stores depends on producttype.
	 */
	public class ReleaseAdapter1 extends BaseAdapter {
		List<String> dataSource;
		LayoutInflater mInflater;
		int selectedItem = 0;

		public ReleaseAdapter1(List<String> dataSource) {
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(ProductDetailOtherActivity.this);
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
				convertView = mInflater.inflate(
						R.layout.item_popup_buy_product_release, null);
			}
			TextView category = (TextView) convertView
					.findViewById(R.id.item_popup_buy_product_release_category);
			TextView type = (TextView) convertView
					.findViewById(R.id.item_popup_buy_product_release_type);

			// For the listing types and "13" the raw value is shown and the second text view is
			// hidden.
			if ("2".equals(producttype) || "8".equals(producttype)
					|| "4".equals(producttype)
					|| "13".equals(producttype)
					|| "16".equals(producttype) || "32".equals(producttype)) {
				category.setText(dataSource.get(position));
				type.setVisibility(View.GONE);
			} else if ("0".equals(producttype)) {
				category.setText(dataSource.get(position).split(",")[0]);
				type.setText("库存"
						+ dataSource.get(position).split(",")[1]);
			}

			if (position == selectedItem) {
				convertView
						.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				category.setTextColor(Color.parseColor("#228ce3"));
				type.setTextColor(Color.parseColor("#228ce3"));
				if ("2".equals(producttype) || "8".equals(producttype)
						|| "4".equals(producttype)
						|| "13".equals(producttype)
						|| "16".equals(producttype)
						|| "32".equals(producttype)) {
					// selectedCategory gets the full item for the listing types and "13", but only
					// the shown first part for "0", which is what getTerm and getProduct match on.
					selectedCategory = dataSource.get(position);
				} else if ("0".equals(producttype)) {
					selectedCategory = category.getText().toString();
				}
			} else {
				convertView
						.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				category.setTextColor(Color.parseColor("#212121"));
				type.setTextColor(Color.parseColor("#212121"));
			}

			return convertView;
		}

	}

	/**
	 * Term grid shared by three popups; the entry saved to selectedType is always the raw list
	 * item, so it matches the form the term lookups expect.
	 */
	public class TermAdapter1 extends BaseAdapter {
		List<String> dataSource;
		LayoutInflater mInflater;
		int selectedItem = 0;

		public TermAdapter1(List<String> dataSource) {
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(ProductDetailOtherActivity.this);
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
				convertView = mInflater.inflate(
						R.layout.item_popup_buy_product_term, null);
			}
			TextView term = (TextView) convertView
					.findViewById(R.id.item_popup_buy_product_term);

			if ("2".equals(producttype) || "8".equals(producttype)
					|| "4".equals(producttype)
					|| "16".equals(producttype) || "32".equals(producttype)) {
				// displaymonths values get "个月" here, while for "0" and "13" the entries already
				// carry their suffix from getTerm or getTerm3.
				term.setText(dataSource.get(position) + "个月");
			} else if ("0".equals(producttype)) {
				term.setText(dataSource.get(position));
			} else if ("13".equals(producttype)) {
				term.setText(dataSource.get(position));
			}

			if (position == selectedItem) {
				convertView
						.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				term.setTextColor(Color.parseColor("#228ce3"));
				// This is where selectedType is set, the term value the buy buttons use.
				selectedType = dataSource.get(position);

			} else {
				convertView
						.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				term.setTextColor(Color.parseColor("#212121"));
			}

			return convertView;
		}

	}


}
