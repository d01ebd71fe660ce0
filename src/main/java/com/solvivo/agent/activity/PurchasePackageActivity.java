/*
 * Shows the packages that can be bought for the product line passed in the "buy_product" extra,
 * and lets the user pick one to order. onResume chooses a loader from that value: "sfb" and "zfb"
 * fetch grouped categories into productlist, which ProductListAdapter shows, while "wxsfb" fetches
 * one flat list into wirelessProducts behind a single buy button. Both paths end in
 * showPopupWindow, where ReleaseAdapter and TermAdapter draw two grids and, while drawing, write
 * the highlighted values into selectedCategory and selectedType. The popup's buy button looks up
 * the product that matches that pair and passes it to SubmitOrderActivity, so the grids must have
 * been drawn before it is tapped.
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
import com.solvivo.agent.entity.Product;
import com.solvivo.agent.entity.ProductCategoryEntity;
import com.solvivo.agent.entity.ProductListEntity;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchasePackageActivity extends BaseActivity {
	private ImageView packageIcon;
	private TextView packageName, packageIntroduction;
	private ListView listView;
	private LinearLayout rootLayout, wirelessLayout, errorLayout;
	private View lineView;
	private TextView wirelessMinprice;
	private Button wirelessGobuy;
	/**
	 * Categories from GetProductListTask. Each successful load replaces them rather than
	 * appending, and ProductListAdapter reads them.
	 */
	private ArrayList<ProductCategoryEntity> productlist;
	/**
	 * Flat product list for the "wxsfb" line. GetWirelessProductListTask refills it, and the
	 * wireless buy button hands it to the popup.
	 */
	private List<Product> wirelessProducts;
	/**
	 * Last successful wireless response, kept so the popup's buy button can copy its begindate
	 * onto the chosen product.
	 */
	private QueryResult2<Product> wirelessResult;
	private ProductListAdapter productAdapter;
	private TermAdapter termAdapter;
	private ReleaseAdapter releaseAdapter;
	/**
	 * Backing lists of the popup grids. The adapters hold these same list objects, so the lists
	 * are cleared and refilled in place and never reassigned.
	 */
	private List<String> releaseDatas, termDatas;
	/**
	 * selectedCategory and selectedType hold the houselimit and producttype of the highlighted
	 * grid cells and are written by the adapters' getView. category holds the "buy_product" extra.
	 */
	private String selectedCategory, selectedType, category;
	/**
	 * Progress dialog shared by both loading tasks; each task dismisses whatever dialog is current
	 * when it finishes.
	 */
	private Dialog mDialog;
	/**
	 * A single popup instance reused for every selection; showPopupWindow replaces its content
	 * each time it opens.
	 */
	private PopupWindow window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_purchase_package);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-购买产品-版本选择");
		productlist = new ArrayList<ProductCategoryEntity>();
		wirelessProducts = new ArrayList<Product>();
		window = new PopupWindow(this);
		releaseDatas = new ArrayList<String>();
		termDatas = new ArrayList<String>();
		initView();
		Intent intent = getIntent();
		// A missing intent leaves category empty, which matches no branch in onResume, so nothing
		// is loaded.
		if (intent != null)
			category = intent.getStringExtra("buy_product");
		else
			category = "";
		productAdapter = new ProductListAdapter();
		listView.setAdapter(productAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from SubmitOrderActivity reloads the list. "sfb" and
		// "zfb" differ only in header text and icon; the task sends category as pType to tell the
		// server which line to list.
		if ("sfb".equals(category)) {
			setTitle("搜房帮");
			packageIcon.setImageResource(R.drawable.sfb_icon);
			packageName.setText("搜房帮");
			listView.setVisibility(View.VISIBLE);
			wirelessLayout.setVisibility(View.GONE);
			new GetProductListTask().execute();
		} else if ("zfb".equals(category)) {
			setTitle("租房帮");
			packageName.setText("租房帮");
			packageIcon.setImageResource(R.drawable.zfb_icon);
			listView.setVisibility(View.VISIBLE);
			wirelessLayout.setVisibility(View.GONE);
			new GetProductListTask().execute();
		} else if ("wxsfb".equals(category)) {
			setTitle("无线搜房帮");
			packageIcon.setImageResource(R.drawable.wxsfb_icon);
			packageName.setText("无线搜房帮");
			// The wireless line has no category rows; its products are reached only through
			// wirelessGobuy.
			listView.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);
			wirelessLayout.setVisibility(View.VISIBLE);
			new GetWirelessProductListTask().execute();
		}
	}

	private void initView() {
		packageIcon = (ImageView) findViewById(R.id.activity_purchase_package_icon);
		packageName = (TextView) findViewById(R.id.activity_purchase_package_name);
		packageIntroduction = (TextView) findViewById(R.id.activity_purchase_package_introduction);
		listView = (ListView) findViewById(R.id.activity_purchase_package_listview);
		rootLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_root);
		wirelessLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_wireless_buy_layout);
		wirelessMinprice = (TextView) findViewById(R.id.activity_purchase_package_wireless_minprice);
		wirelessGobuy = (Button) findViewById(R.id.activity_purchase_package_wireless_gobuy);
		lineView = (View) findViewById(R.id.activity_purchase_package_wireless_line);
		errorLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_error);
		// Both clicks go to this activity's onClick, which first passes them to BaseActivity.
		wirelessGobuy.setOnClickListener(this);
		errorLayout.setOnClickListener(this);
	}

	private void showPopupWindow(final ArrayList<Product> products) {
		// An empty list would leave no first product to show and no first release to select, so it
		// is refused with a toast.
		if (products == null || products.size() < 1) {
			Utils.toast(PurchasePackageActivity.this, "获取套餐出错，请退出重新选择");
			return;
		}
		View popupView = LayoutInflater.from(PurchasePackageActivity.this).inflate(R.layout.layout_popup_buy_product, null);
		ImageView icon = (ImageView) popupView.findViewById(R.id.layout_popup_buy_product_icon);
		final TextView price = (TextView) popupView.findViewById(R.id.layout_popup_buy_product_price);
		TextView name = (TextView) popupView.findViewById(R.id.layout_popup_buy_product_name);
		GridView releaseGrid = (GridView) popupView.findViewById(R.id.layout_popup_buy_product_release_gridview);
		GridView timeGrid = (GridView) popupView.findViewById(R.id.layout_popup_buy_product_time_gridview);
		Button buyButton = (Button) popupView.findViewById(R.id.layout_popup_buy_product_buy);
		LinearLayout outside = (LinearLayout) popupView.findViewById(R.id.layout_popup_buy_product_outside);
		// Reads category again from the intent. Here it only picks the icon and the extras sent on
		// purchase.
		category = getIntent().getStringExtra("buy_product");

		// 图标
		if ("sfb".equals(category)) {
			icon.setImageResource(R.drawable.sfb_icon);
		} else if ("zfb".equals(category)) {
			icon.setImageResource(R.drawable.zfb_icon);
		} else if ("wxsfb".equals(category)) {
			icon.setImageResource(R.drawable.wxsfb_icon);
		}
		// 名称
		name.setText(products.get(0).productname);
		// 价格
		price.setText(products.get(0).price);

		// The initial name and price come from products[0]. This matches the initial selection
		// because getRelease lists the release of products[0] first and getTerm lists its
		// producttype first, so both grids start at index 0 on that product.
		releaseDatas.clear();
		releaseDatas.addAll(getRelease(products));
		// Fresh adapters start with selectedItem 0, so each popup opens on the first release and
		// first term, whatever the previous popup had selected.
		releaseAdapter = new ReleaseAdapter(releaseDatas);
		termAdapter = new TermAdapter(termDatas);
		releaseGrid.setAdapter(releaseAdapter);
		releaseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the release that is already selected does nothing. Otherwise the term
				// list is rebuilt for the new houselimit and reset to its first entry, and the
				// price follows the product for that pair. The term list is never empty here,
				// because each release entry came from at least one product with that houselimit.
				if (selectedCategory.equals(releaseDatas.get(position).split(",")[0]))
					return;
				releaseAdapter.setSelectedItem(position);
				releaseAdapter.notifyDataSetChanged();
				termDatas.clear();
				List<String> terms = getTerm(products, releaseDatas.get(position).split(",")[0]);
				termDatas.addAll(terms);
				termAdapter.setSelectedItem(0);
				termAdapter.notifyDataSetChanged();
				Product product = getProduct(releaseDatas.get(position).split(",")[0], terms.get(0), products);
				if (product != null)
					price.setText(product.price);
			}
		});
		termDatas.clear();
		// Fills the term grid for the first release before it is shown; termAdapter already wraps
		// termDatas.
		termDatas.addAll(getTerm(products, releaseDatas.get(0).split(",")[0]));
		timeGrid.setAdapter(termAdapter);
		timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				termAdapter.setSelectedItem(position);
				termAdapter.notifyDataSetChanged();
				// selectedCategory is the value ReleaseAdapter.getView stored when it last drew
				// the highlighted release.
				Product product = getProduct(selectedCategory, termDatas.get(position), products);
				if (product != null)
					price.setText(product.price);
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
				// Looks up the pair the adapters recorded while drawing. Null means the pair
				// matches no product.
				Product selectedProduct = getProduct(selectedCategory, selectedType, products);
				if (selectedProduct == null) {
					Utils.toast(PurchasePackageActivity.this, "获取套餐出错，请退出重新选择");
					return;
				}
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-购买产品-版本选择", "点击", "立刻购买");
				// For the wireless line, the begindate from the list response is copied onto the
				// product before it is sent on.
				if ("wxsfb".equals(category)) {
					selectedProduct.begindate = wirelessResult.begindate;
				}
				Intent intent = new Intent(PurchasePackageActivity.this, SubmitOrderActivity.class);
				intent.putExtra("selected", selectedProduct);
				intent.putExtra("category", category);
				startActivity(intent);
				window.dismiss();
			}
		});
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		// Semi-transparent tint behind the popup content, covering the whole screen because the
		// window is MATCH_PARENT in both directions.
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));
		window.setContentView(popupView);
		window.setAnimationStyle(R.style.popupAnimationstyle);
		window.setOutsideTouchable(true);
		// rootLayout only supplies the window to attach to; the popup fills the screen and its
		// content sits at the bottom.
		window.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Lists each distinct houselimit,housemax pair, comma-joined, in first-seen order. For
	 * products (A,10,year), (A,10,month), (B,5,year) it returns ["A,10","B,5"]. A houselimit that
	 * appears with two housemax values gives two entries.
	 */
	private List<String> getRelease(ArrayList<Product> products) {
		List<String> release = new ArrayList<String>();
		for (Product product : products) {
			if (!release.contains(product.houselimit + "," + product.housemax))
				release.add(product.houselimit + "," + product.housemax);
		}
		return release;
	}

	/**
	 * Collects, in list order, the distinct producttype values of products whose houselimit equals
	 * the given value; with the products above and "A" it returns ["year","month"]. The parameter
	 * shadows the category field.
	 */
	private List<String> getTerm(ArrayList<Product> products, String category) {
		List<String> term = new ArrayList<String>();
		for (Product product : products) {
			if (category.equals(product.houselimit) && !term.contains(product.producttype))
				term.add(product.producttype);
		}
		return term;
	}

	/**
	 * Returns the first product matching both houselimit and producttype, or null when none does;
	 * later duplicates are never reached.
	 */
	private Product getProduct(String category, String type, ArrayList<Product> products) {
		for (Product product : products) {
			if (category.equals(product.houselimit) && type.equals(product.producttype))
				return product;
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the shared progress dialog.
		mDialog = null;
	}

	@Override
	public void onBackPressed() {
		// Back closes an open popup first, so only a second press leaves the activity.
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
		// The error layout is shown after a failed load; tapping it repeats the load for the
		// current line.
		case R.id.activity_purchase_package_error:
			if ("sfb".equals(category))
				new GetProductListTask().execute();
			else if ("zfb".equals(category))
				new GetProductListTask().execute();
			else if ("wxsfb".equals(category))
				new GetWirelessProductListTask().execute();
			break;
		case R.id.activity_purchase_package_wireless_gobuy:
			// Until the wireless load succeeds the list is empty, and showPopupWindow only shows
			// its error toast.
			showPopupWindow((ArrayList) wirelessProducts);
			break;
		default:
			break;
		}
	}

	/**
	 * One row per category; each row's buy button opens the popup on that category's products.
	 */
	public class ProductListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ProductListAdapter() {
			this.mInflater = LayoutInflater.from(PurchasePackageActivity.this);
		}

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
			TextView name = (TextView) convertView.findViewById(R.id.item_product_list_name);
			TextView induction = (TextView) convertView.findViewById(R.id.item_product_list_introduction);
			TextView minPrice = (TextView) convertView.findViewById(R.id.item_product_list_minprice);
			Button buy = (Button) convertView.findViewById(R.id.item_product_list_buy);
			// The row title comes from the category's first product, so every category must hold
			// at least one product.
			name.setText(productlist.get(position).products.get(0).productname);
			induction.setText(productlist.get(position).desc);
			minPrice.setText(productlist.get(position).minprice);
			// The listener is reattached on every bind because rows are recycled and it must
			// capture the current position.
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindow(productlist.get(position).products);
				}
			});
			return convertView;
		}
	}

	class GetProductListTask extends AsyncTask<Void, Void, ProductListEntity> {

		@Override
		protected void onPreExecute() {
			// Shows the progress dialog before the request; onPostExecute dismisses it.
			mDialog = Utils.showProcessDialog(PurchasePackageActivity.this, "正在加载...");
			super.onPreExecute();
		}

		@Override
		protected ProductListEntity doInBackground(Void... params) {
			// Request fields for the grouped list. pType carries the line chosen for this screen.
			Map<String, String> map = new HashMap<String, String>();
			ProductListEntity entity = null;
			try {
				map.put("messagename", "GetProductList");
				map.put("city", mApp.getUserInfo().city);
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("pType", category);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				Map<String, String> nodeMap = new HashMap<String, String>();
				Map<String, Class> classMap = new HashMap<String, Class>();
				// nodeMap pairs each XML element name with the field that receives its items, and
				// classMap pairs it with the type to build. Here productlist elements become
				// ProductCategoryEntity items and product elements become Product items in
				// products.
				nodeMap.put("productlist", "productlist");
				nodeMap.put("product", "products");
				classMap.put("productlist", ProductCategoryEntity.class);
				classMap.put("product", Product.class);
				entity = AgentApi.getBeanByPullXmlListInList(map, ProductListEntity.class, nodeMap, classMap);
			} catch (Exception e) {
				e.printStackTrace();
				entity = null;
			}
			return entity;
		}

		@Override
		protected void onPostExecute(ProductListEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Any response hides the retry layout, even when its result code is not "1". In that
			// case only the server message is shown and the old rows stay.
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				if ("1".equals(result.result)) {
					// Cleared before adding so repeated resumes do not duplicate rows; a null
					// productlist leaves the list empty.
					productlist.clear();
					if (result.productlist != null)
						productlist.addAll(result.productlist);
					productAdapter.notifyDataSetChanged();
					packageIntroduction.setText(result.productdesc);
				} else {
					Utils.toast(PurchasePackageActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(PurchasePackageActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	class GetWirelessProductListTask extends AsyncTask<Void, Void, QueryResult2<Product>> {

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(PurchasePackageActivity.this, "正在加载...");
			super.onPreExecute();
		}

		@Override
		protected QueryResult2<Product> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getWirelessProductList");
			map.put("city", mApp.getUserInfo().city);
			// Unlike GetProductListTask, this request sends agentid in lower case, adds the app
			// version and has no pType.
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("version", UtilsLog.version);
			QueryResult2<Product> list = null;
			try {
				// Failures are logged and the task returns null, which onPostExecute shows as a
				// network failure.
				list = AgentApi.getQueryResult2ByPullXml(map, "product", Product.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return list;
		}

		@Override
		protected void onPostExecute(QueryResult2<Product> result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				if ("1".equals(result.result)) {
					// Kept for the begindate used when the purchase is submitted.
					wirelessResult = result;
					wirelessProducts.clear();
					wirelessProducts.addAll(result.getList());
					packageIntroduction.setText(result.productdesc);
					wirelessMinprice.setText(result.minprice);
				} else {
					Utils.toast(PurchasePackageActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(PurchasePackageActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}

	public class TermAdapter extends BaseAdapter {
		private List<String> dataSource;
		LayoutInflater mInflater;
		/**
		 * Index of the highlighted term. It is 0 until a grid click handler changes it.
		 */
		int selectedItem = 0;

		public TermAdapter(List<String> dataSource) {
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(PurchasePackageActivity.this);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_popup_buy_product_term, null);
			}
			TextView term = (TextView) convertView.findViewById(R.id.item_popup_buy_product_term);
			term.setText(dataSource.get(position));
			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				term.setTextColor(Color.parseColor("#228ce3"));
				// Drawing the highlighted cell is what sets the activity's selectedType. The
				// popup's buy button therefore sees a new value only after notifyDataSetChanged
				// has redrawn the grid.
				selectedType = term.getText().toString();
			} else {
				convertView.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				term.setTextColor(Color.parseColor("#212121"));
			}
			return convertView;
		}
	}

	/**
	 * Shows each houselimit,housemax entry split at the comma, with the second part after a label
	 * prefix.
	 */
	public class ReleaseAdapter extends BaseAdapter {
		private List<String> dataSource;
		LayoutInflater mInflater;
		int selectedItem = 0;

		public ReleaseAdapter(List<String> dataSource) {
			this.dataSource = dataSource;
			mInflater = LayoutInflater.from(PurchasePackageActivity.this);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_popup_buy_product_release, null);
			}
			TextView category = (TextView) convertView.findViewById(R.id.item_popup_buy_product_release_category);
			TextView type = (TextView) convertView.findViewById(R.id.item_popup_buy_product_release_type);
			// Each entry must contain a comma for index 1 to exist; getRelease always builds
			// entries that way.
			category.setText(dataSource.get(position).split(",")[0]);
			type.setText("库存" + dataSource.get(position).split(",")[1]);
			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				category.setTextColor(Color.parseColor("#228ce3"));
				type.setTextColor(Color.parseColor("#228ce3"));
				// Same side effect as TermAdapter: when the highlighted cell is drawn,
				// selectedCategory becomes the first part of its entry.
				selectedCategory = category.getText().toString();
			} else {
				convertView.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				category.setTextColor(Color.parseColor("#212121"));
				type.setTextColor(Color.parseColor("#212121"));
			}
			return convertView;
		}
	}
}
