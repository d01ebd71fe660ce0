/*
 * Lets the user pick a package of one of two products, chosen by the "buy_product" intent extra
 * ("fygw" or "zbgw"), and passes the chosen product to SubmitOrderWithoutPayActivity. Each
 * onResume runs GetHouseAdviserProductListTask, whose onPostExecute refills the shared products
 * list and sets the introduction, minimum price and datenow. The buy button opens a popup with two
 * grids: the first lists distinct projnum values and the second lists the servicetime values for
 * the highlighted projnum, and the price shown follows the current pair. While drawing, the two
 * adapters write the highlighted values into selectedCategory and selectedType, and the popup's
 * handlers look up products by that pair.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.HouseAdviserEntity;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 顾问产品购买版本选择页面
 */
public class SelectPackageActivity extends BaseActivity {
	private ImageView packageIcon;
	private TextView packageName, packageIntroduction, wirelessMinprice , tv_header_right;
	private Button wirelessGobuy;
	private ListView listView;
	private LinearLayout rootLayout, wirelessLayout, errorLayout;
	private View lineView;

	/**
	 * Created once in onCreate and reused; each showPopupWindow call replaces its content view.
	 */
	private PopupWindow window;
	private ReleaseAdapter releaseAdapter;
	private TermAdapter termAdapter;
	/**
	 * Shared with the adapters by reference, so they are cleared and refilled in place and then
	 * shown with notifyDataSetChanged.
	 */
	private List<String> releaseDatas, termDatas;

	/**
	 * Filled only by a fetch that returns result "1"; until then it stays empty, and opening the
	 * popup only shows an error toast.
	 */
	private List<HouseAdviserEntity> products;
	/**
	 * Progress dialog set in onPreExecute; onPostExecute dismisses it only if it is still non-null
	 * and showing.
	 */
	private Dialog mDialog;

	// 当前选择的套餐
	private String selectedCategory, selectedType, category, datenow;
	/**
	 * Header icon that opens a browser page for the current category.
	 */
	private ImageView iv_sfbzf_intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_purchase_package);

		Analytics.showPageView("示例应用-" + UtilsLog.version + "-A-购买产品(房源顾问、周边顾问)-版本选择");

		// Created before initView and before any task runs, because onPostExecute and the click
		// handlers use these lists.
		products = new ArrayList<HouseAdviserEntity>();
		window = new PopupWindow(this);
		releaseDatas = new ArrayList<String>();
		termDatas = new ArrayList<String>();

		initView();

		Intent intent = this.getIntent();
		// Without an intent, category is empty, so onResume matches neither value and starts no
		// fetch.
		if (intent != null) {
			category = intent.getStringExtra("buy_product");
		} else {
			category = "";
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume resets these views and fetches again for the current category, so coming
		// back from the order page reloads the prices.
		listView.setVisibility(View.GONE);
		lineView.setVisibility(View.VISIBLE);
		wirelessLayout.setVisibility(View.VISIBLE);
		if ("fygw".equals(category)) {
			setTitle("房源顾问");
			packageIcon.setImageResource(R.drawable.fygw_icon);
			packageName.setText("房源顾问");
			new GetHouseAdviserProductListTask().execute();
		} else if ("zbgw".equals(category)) {
			setTitle("周边顾问");
			packageIcon.setImageResource(R.drawable.zbgw_icon);
			packageName.setText("周边顾问");
			new GetHouseAdviserProductListTask().execute();
		}
	}

	private void initView() {
		iv_sfbzf_intro = (ImageView) findViewById(R.id.iv_sfbzf_intro);
		tv_header_right =(TextView) findViewById(R.id.tv_header_right);
		iv_sfbzf_intro.setImageResource(R.drawable.adviser_more_icon);
		iv_sfbzf_intro.setVisibility(View.VISIBLE);
		baseLayout.ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right.setVisibility(View.GONE);

		packageIcon = (ImageView) findViewById(R.id.activity_purchase_package_icon);
		packageName = (TextView) findViewById(R.id.activity_purchase_package_name);
		packageIntroduction = (TextView) findViewById(R.id.activity_purchase_package_introduction);
		listView = (ListView) findViewById(R.id.activity_purchase_package_listview);
		rootLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_root);
		wirelessLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_wireless_buy_layout);
		wirelessMinprice = (TextView) findViewById(R.id.activity_purchase_package_wireless_minprice);
		wirelessGobuy = (Button) findViewById(R.id.activity_purchase_package_wireless_gobuy);
		lineView = findViewById(R.id.activity_purchase_package_wireless_line);
		errorLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_error);

		wirelessGobuy.setOnClickListener(this);
		errorLayout.setOnClickListener(this);
		iv_sfbzf_intro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent inten = new Intent(mContext,BangBrowserActivity.class);
				// For any other category the intent carries no title or URL extras.
				if ("fygw".equals(category)) {
					inten.putExtra("title", "房源顾问");
					inten.putExtra("wapUrl", "http://wap.portal.example/zt/houseadviser/indexnewwap.html");
				} else if ("zbgw".equals(category)) {
					inten.putExtra("title", "周边顾问");
					inten.putExtra("wapUrl", "http://wap.portal.example/zt/CircumAdviser/index.html");
				}
				startActivity(inten);
			}
		});
	}

	/**
	 * 显示选择版本窗口
	 */
	private void showPopupWindow(final ArrayList<HouseAdviserEntity> products) {
		// Covers a failed fetch and a fetch that returned no items.
		if (products == null || products.size() < 1) {
			Utils.toast(this, "获取套餐出错，请退出重新选择");
			return;
		}
		View inflate = LayoutInflater.from(this).inflate(R.layout.layout_popup_buy_product, null);
		ImageView icon = (ImageView) inflate.findViewById(R.id.layout_popup_buy_product_icon);
		final TextView price = (TextView) inflate.findViewById(R.id.layout_popup_buy_product_price);
		TextView name = (TextView) inflate.findViewById(R.id.layout_popup_buy_product_name);
		final GridView releaseGrid = (GridView) inflate
				.findViewById(R.id.layout_popup_buy_product_release_gridview);
		final GridView timeGrid = (GridView) inflate.findViewById(R.id.layout_popup_buy_product_time_gridview);
		Button button = (Button) inflate.findViewById(R.id.layout_popup_buy_product_buy);
		LinearLayout outsideLayout = (LinearLayout) inflate.findViewById(R.id.layout_popup_buy_product_outside);
		TextView popupTitle = (TextView) inflate.findViewById(R.id.layout_popup_buy_product_release_title);
		popupTitle.setText("楼盘数量");
		if ("fygw".equals(category)) {
			icon.setImageResource(R.drawable.fygw_icon);
			name.setText("房源顾问");
		} else if ("zbgw".equals(category)) {
			icon.setImageResource(R.drawable.zbgw_icon);
			name.setText("周边顾问");
		}

		// This matches the initial selection. Both grids start at index 0: release 0 is
		// products[0].projnum, and its first term is products[0].servicetime, so getProduct would
		// also return products[0].
		price.setText(products.get(0).price);

		// Must be filled before the adapters are built and before releaseDatas.get(0) is read
		// below.
		releaseDatas.clear();
		releaseDatas.addAll(getRelease(products));

		releaseAdapter = new ReleaseAdapter(releaseDatas);
		termAdapter = new TermAdapter(termDatas);

		releaseGrid.setAdapter(releaseAdapter);
		releaseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the quantity that is already highlighted does nothing; selectedCategory
				// holds the value ReleaseAdapter last drew as selected.
				if (selectedCategory.equals(releaseDatas.get(position))) {
					return;
				}
				releaseAdapter.setSelectedItem(position);
				releaseAdapter.notifyDataSetChanged();

				// Changing the quantity rebuilds the term list for it and moves the term highlight
				// back to index 0. terms cannot be empty, because every release value comes from
				// some product.
				termDatas.clear();
				List<String> terms = getTerm(products, releaseDatas.get(position));
				termDatas.addAll(terms);
				termAdapter.setSelectedItem(0);
				termAdapter.notifyDataSetChanged();

				// The price is reset to the pair made of the new quantity and its first term.
				HouseAdviserEntity product = getProduct(releaseDatas.get(position),
						terms.get(0), products);
				if (product != null) {
					price.setText(product.price);
				}

			}
		});
		// Initial terms for the first quantity, matching both adapters' default selectedItem of 0.
		termDatas.clear();
		termDatas.addAll(getTerm(products, releaseDatas.get(0)));
		timeGrid.setAdapter(termAdapter);
		timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				termAdapter.setSelectedItem(position);
				termAdapter.notifyDataSetChanged();
				// Pairs the tapped term with selectedCategory, which ReleaseAdapter.getView
				// recorded.
				HouseAdviserEntity product = getProduct(selectedCategory,
						termDatas.get(position), products);
				if (product != null) {
					price.setText(product.price);
				}

			}
		});

		outsideLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looks up the currently highlighted pair, then passes that product, category and
				// the datenow of the last successful fetch to the order page, and closes the
				// popup.
				HouseAdviserEntity selectedProduct = getProduct(selectedCategory,
						selectedType, products);
				if (selectedProduct == null) {
					Utils.toast(SelectPackageActivity.this, "获取套餐出错，请退出重新选择");
					return;
				}
				Analytics.trackEvent("示例应用-" + UtilsLog.version + "-A-购买产品-版本选择", "点击", "立刻购买");
				Intent intent = new Intent(SelectPackageActivity.this, SubmitOrderWithoutPayActivity.class);
				intent.putExtra("selected", selectedProduct);
				intent.putExtra("category", category);
				intent.putExtra("datenow", datenow);
				startActivity(intent);
				window.dismiss();
			}
		});

		// The window fills the screen; outsideLayout covers the area around the panel, so a tap
		// there dismisses it.
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));
		window.setContentView(inflate);
		window.setAnimationStyle(R.style.popupAnimationstyle);
		window.setOutsideTouchable(true);
		// The popup is shown at the bottom of the window that holds rootLayout.
		window.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 获取套餐类型
	 */
	private List<String> getRelease(ArrayList<HouseAdviserEntity> products) {
		// Keeps the order in which values first appear. Example: projnum values "5","5","10" give
		// ["5","10"]. The contains check makes the loop quadratic in the list size.
		List<String> release = new ArrayList<String>();
		for (HouseAdviserEntity product : products) {
			if (!release.contains(product.projnum)) {
				release.add(product.projnum);
			}
		}
		return release;
	}

	/**
	 * 获取套餐周期
	 */
	private List<String> getTerm(ArrayList<HouseAdviserEntity> products, String type) {
		// Example: for type "5" and (projnum, servicetime) pairs (5,12),(5,6),(5,12),(10,12), the
		// result is ["12","6"].
		List<String> term = new ArrayList<String>();

		for (HouseAdviserEntity product : products) {
			if (type.equals(product.projnum)) {

				if (!term.contains(product.servicetime)) {
					term.add(product.servicetime);
				}
			}
		}
		return term;
	}

	/**
	 * 匹配对应的产品
	 * 
	 * @param category
	 * @param type
	 * @param products
	 * @return
	 */
	private HouseAdviserEntity getProduct(String category, String type,
			ArrayList<HouseAdviserEntity> products) {
		// Returns the first product that matches both values, so any later duplicates are never
		// returned. null means no match: the grid handlers then keep the old price, and the buy
		// button shows an error toast.
		for (HouseAdviserEntity product : products) {

			if (category.equals(product.projnum)) {
				if (type.equals(product.servicetime)) {
					return product;
				}
			}
		}

		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that an onPostExecute arriving later skips the dismiss.
		mDialog = null;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open popup first; a second press leaves the page.
		if (window != null && window.isShowing()) {
			window.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the error layout retries the fetch.
		case R.id.activity_purchase_package_error:
			new GetHouseAdviserProductListTask().execute();
			break;

		case R.id.activity_purchase_package_wireless_gobuy:
			// The cast holds because products is the ArrayList created in onCreate and is never
			// reassigned.
			showPopupWindow((ArrayList<HouseAdviserEntity>) products);
			break;

		default:
			break;
		}
	}

	/**
	 * Adapter for the quantity grid; it shows each projnum with a suffix and highlights
	 * selectedItem.
	 */
	public class ReleaseAdapter extends BaseAdapter {
		List<String> dataSource;
		LayoutInflater mInflater;
		/**
		 * setSelectedItem does not redraw by itself, so callers follow it with
		 * notifyDataSetChanged.
		 */
		int selectedItem = 0;

		public ReleaseAdapter(List<String> dataSource) {
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(SelectPackageActivity.this);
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
			// Inflates a new cell only when no recycled view is passed in; otherwise the texts and
			// colors are reset below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_popup_buy_product_release, null);
			}

			TextView category = (TextView) convertView
					.findViewById(R.id.item_popup_buy_product_release_category);
			TextView type = (TextView) convertView.findViewById(R.id.item_popup_buy_product_release_type);
			category.setText(dataSource.get(position) + "个楼盘");
			// The second text view is always hidden in this grid.
			type.setVisibility(View.GONE);
			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				category.setTextColor(Color.parseColor("#228ce3"));
				type.setTextColor(Color.parseColor("#228ce3"));

				// Side effect of drawing: the highlighted cell's value becomes selectedCategory,
				// so the outer click handlers depend on the grid having drawn at least once.
				selectedCategory = dataSource.get(position);

			} else {
				convertView.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				category.setTextColor(Color.parseColor("#212121"));
				type.setTextColor(Color.parseColor("#212121"));
			}

			return convertView;
		}
	}

	/**
	 * Adapter for the term grid; same pattern as ReleaseAdapter, but with one text view per cell.
	 */
	public class TermAdapter extends BaseAdapter {
		List<String> dataSource;
		LayoutInflater mInflater;
		int selectedItem = 0;

		public TermAdapter(List<String> dataSource) {
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(SelectPackageActivity.this);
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

			TextView term = (TextView) convertView.findViewById(R.id.item_popup_buy_product_term);
			term.setText(dataSource.get(position) + "个月");

			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				term.setTextColor(Color.parseColor("#228ce3"));

				// Drawing the highlighted term stores it in selectedType, which the popup's buy
				// button reads.
				selectedType = dataSource.get(position);

			} else {
				convertView.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				term.setTextColor(Color.parseColor("#212121"));
			}

			return convertView;
		}
	}

	/**
	 * 顾问产品获取异步任务
	 */
	class GetHouseAdviserProductListTask extends AsyncTask<Void, Void, QueryResult2<HouseAdviserEntity>> {

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(SelectPackageActivity.this, "正在加载...");
			super.onPreExecute();
		}

		@Override
		protected QueryResult2<HouseAdviserEntity> doInBackground(Void... params) {
			// Stays null if category matches neither value or the request throws; onPostExecute
			// treats null as a network failure.
			QueryResult2<HouseAdviserEntity> qResult = null;
			HashMap<String, String> paramsMap = new HashMap<String, String>();

			if ("fygw".equals(category)) {
				// Both the request message name and the XML element parsed below depend on
				// category.
				paramsMap.put("messagename", "GetHouseAdviserProductList");
			} else if ("zbgw".equals(category)) {
				paramsMap.put("messagename", "GetXfCircumAdviserProductList");
			}
			// City, agent id and verify code come from the user info kept by the application.
			paramsMap.put("city", mApp.getUserInfo().city);
			paramsMap.put("agentid", mApp.getUserInfo().agentid);
			paramsMap.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				if ("fygw".equals(category)) {
					qResult = AgentApi.getQueryResult2ByPullXml(paramsMap, "section",
							HouseAdviserEntity.class);
				} else if ("zbgw".equals(category)) {
					qResult = AgentApi.getQueryResult2ByPullXml(paramsMap,
							"xfbcircumadviserproductmodel", HouseAdviserEntity.class);
				}
			} catch (Exception e) {
				// Exceptions are only logged, so the UI learns of a failure only through the null
				// return.
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return qResult;
		}

		@Override
		protected void onPostExecute(QueryResult2<HouseAdviserEntity> result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// Any non-null response hides the error layout, even when its result code is not
				// "1".
				errorLayout.setVisibility(View.GONE);
				// Only result "1" replaces products and updates the texts; any other code shows
				// the server's message and keeps the previous list.
				if ("1".equals(result.result)) {
					// Stored here so the buy button can pass it on to the order page.
					datenow = result.begindate;
					products.clear();
					products.addAll(result.getList());
					packageIntroduction.setText(result.productdesc);
					wirelessMinprice.setText(result.minprice);
				} else {
					Utils.toast(SelectPackageActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(SelectPackageActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

}
