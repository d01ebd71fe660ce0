/*
 * Shows a product purchase screen that only loads data when the "buy_product" extra is "xfdk".
 * onResume fetches the product list in the background; the buy button then opens a bottom popup
 * where the user picks a house-limit entry and then a term, and the matching product goes on to an
 * order screen. Products are grouped by strings of the form "houselimit,housemax". The release
 * grid lists these, and the term grid lists the producttype values for the chosen houselimit. The
 * current choices live in selectedCategory and selectedType, which the adapters write while
 * drawing the highlighted cell, so lookups depend on the grids having been drawn.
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
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购买产品界面
 * 
 */
public class XFPurchasePackageActivity extends BaseActivity {
	/**
	 * Holds the "buy_product" intent extra. Only "xfdk" triggers loading and the layout changes in
	 * onResume; any other value leaves the screen as inflated.
	 */
	private String category;
	private ImageView packageIcon;// 产品图标
	private TextView packageName;// 产品名称
	private TextView packageIntroduction;// 产品说明
	private ListView listView;// 产品版本列表
	private LinearLayout rootLayout;
	private LinearLayout xfLayout;
	private TextView xfMinprice;
	private Button xfGobuy;
	private LinearLayout errorLayout;
	private View lineView;
	private Dialog mDialog;
	private PopupWindow window;
	private ReleaseAdapter releaseAdapter;
	private TermAdapter termAdapter;
	private List<String> releaseDatas;// "第二套房非首套房,100"
	private List<String> termDatas;// 下面的期限列表
	private String selectedCategory;// 当前选中的房源限制
	private String selectedType;// 当前选中的期限

	/**
	 * Holds the products from the last successful load. The list is cleared and refilled in place,
	 * so the same ArrayList object created in onCreate is always the one passed to
	 * showPopupWindow.
	 */
	private List<Product> xfProducts;
	/**
	 * Holds the last successful result; its begindate is copied onto the chosen product when
	 * buying.
	 */
	private QueryResult2<Product> xfResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_purchase_package);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-购买产品-版本选择");
		xfProducts = new ArrayList<Product>();
		// One PopupWindow is reused for every opening; showPopupWindow replaces its content each
		// time.
		window = new PopupWindow(this);
		releaseDatas = new ArrayList<String>();
		termDatas = new ArrayList<String>();
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			category = intent.getStringExtra("buy_product");
		} else {
			category = "";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including a return from the order screen, so the list and
		// minimum price are fetched again each time.
		if ("xfdk".equals(category)) {
			setTitle("新房端口");
			packageIcon.setImageResource(R.drawable.xfdk_icon);
			packageName.setText("新房端口");
			listView.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);
			xfLayout.setVisibility(View.VISIBLE);
			new GetXfProductListTask().execute();
		}
	}

	private void initView() {
		packageIcon = (ImageView) findViewById(R.id.activity_purchase_package_icon);
		packageName = (TextView) findViewById(R.id.activity_purchase_package_name);
		packageIntroduction = (TextView) findViewById(R.id.activity_purchase_package_introduction);
		listView = (ListView) findViewById(R.id.activity_purchase_package_listview);
		rootLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_root);

		xfLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_wireless_buy_layout);
		xfMinprice = (TextView) findViewById(R.id.activity_purchase_package_wireless_minprice);
		xfGobuy = (Button) findViewById(R.id.activity_purchase_package_wireless_gobuy);

		lineView = findViewById(R.id.activity_purchase_package_wireless_line);
		errorLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_error);

		xfGobuy.setOnClickListener(this);
		errorLayout.setOnClickListener(this);
	}

	/**
	 * Needs a non-empty list. Both grids start with position 0 highlighted because each adapter's
	 * selectedItem defaults to 0, and termDatas is filled for release 0 before the popup is shown.
	 */
	private void showPopupWindow(final ArrayList<Product> products) {

		// 获取产品失败，不弹出購買窗口
		if (products == null || products.size() < 1) {
			Utils.toast(this, "获取套餐出错，请退出重新选择");
			return;
		}

		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popup_buy_product, null);
		final ImageView icon = (ImageView) contentView.findViewById(R.id.layout_popup_buy_product_icon);
		final TextView price = (TextView) contentView.findViewById(R.id.layout_popup_buy_product_price);
		TextView name = (TextView) contentView.findViewById(R.id.layout_popup_buy_product_name);
		GridView releaseGridView = (GridView) contentView.findViewById(R.id.layout_popup_buy_product_release_gridview);
		GridView timeGridView = (GridView) contentView.findViewById(R.id.layout_popup_buy_product_time_gridview);
		Button buy = (Button) contentView.findViewById(R.id.layout_popup_buy_product_buy);
		LinearLayout outside = (LinearLayout) contentView.findViewById(R.id.layout_popup_buy_product_outside);
		// The field is re-read from the intent here rather than trusting the value set in
		// onCreate.
		category = this.getIntent().getStringExtra("buy_product");
		if ("xfdk".equals(category)) {
			icon.setImageResource(R.drawable.xfdk_icon);
		}
		name.setText(products.get(0).productname);
		price.setText(products.get(0).price);
		releaseDatas.clear();
		// Example: products (A,100,T1), (A,100,T2), (B,50,T1), given as houselimit, housemax,
		// producttype, give the release list ["A,100","B,50"] and the terms [T1,T2] for A.
		releaseDatas.addAll(getRelease(products));
		releaseAdapter = new ReleaseAdapter(releaseDatas);
		// The adapters wrap releaseDatas and termDatas by reference, so clearing and refilling
		// those lists and then calling notifyDataSetChanged redraws the grids.
		termAdapter = new TermAdapter(termDatas);
		releaseGridView.setAdapter(releaseAdapter);
		releaseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the release that is already highlighted does nothing; selectedCategory
				// holds the part before the comma of the last highlighted entry.
				if (selectedCategory.equals(releaseDatas.get(position).split(",")[0])) {
					return;
				}
				releaseAdapter.setSelectedItem(position);
				releaseAdapter.notifyDataSetChanged();
				termDatas.clear();
				List<String> terms = getTerm(products, releaseDatas.get(position).split(",")[0]);
				termDatas.addAll(terms);
				// The term selection resets to the first term. The price lookup uses terms.get(0)
				// directly because selectedType only changes when the term grid redraws.
				termAdapter.setSelectedItem(0);
				termAdapter.notifyDataSetChanged();
				Product product = getProduct(releaseDatas.get(position).split(",")[0], terms.get(0), products);
				if (product != null) {
					price.setText(product.price);
				}
			}
		});
		termDatas.clear();
		// The initial terms belong to release 0, which matches ReleaseAdapter's default highlight.
		termDatas.addAll(getTerm(products, releaseDatas.get(0).split(",")[0]));
		timeGridView.setAdapter(termAdapter);
		timeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				termAdapter.setSelectedItem(position);
				termAdapter.notifyDataSetChanged();
				// The release half of the lookup comes from the last ReleaseAdapter draw, and the
				// term half from the tapped cell.
				Product product = getProduct(selectedCategory, termDatas.get(position), products);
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
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both keys come from what the adapters last drew as highlighted. The lookup
				// returns the first product whose houselimit and producttype both match.
				Product selectedProduct = getProduct(selectedCategory, selectedType, products);
				if (selectedProduct == null) {
					Utils.toast(XFPurchasePackageActivity.this, "获取套餐出错，请退出重新选择");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-购买产品-版本选择", "点击", "立刻购买");
					if ("xfdk".equals(category)) {
						// The begindate comes from the list-level result, not from the product,
						// and is attached before the product travels to the order screen as an
						// extra.
						selectedProduct.begindate = xfResult.begindate;
					}
					Intent intent = new Intent(XFPurchasePackageActivity.this, SubmitOrderWithoutPayActivity.class);
					intent.putExtra("selected", selectedProduct);
					intent.putExtra("category", category);
					startActivity(intent);
					window.dismiss();
				}
			}
		});
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));// 半透明灰色
		window.setContentView(contentView);
		window.setAnimationStyle(R.style.popupAnimationstyle);
		window.setOutsideTouchable(true);
		// The window is MATCH_PARENT in both directions and anchored to the bottom of the root
		// layout, so it covers the screen; the popup's own outside area dismisses it.
		window.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
	}

	// 获取房源限制
	private List<String> getRelease(ArrayList<Product> products) {
		// Entries keep first-seen order and drop exact duplicates. The same houselimit with two
		// different housemax values gives two entries.
		List<String> release = new ArrayList<String>();
		for (Product pro : products) {
			if (!release.contains(pro.houselimit + "," + pro.housemax)) {
				release.add(pro.houselimit + "," + pro.housemax);
			}
		}
		return release;
	}

	// 获取对应房源限制时的期限限制
	private List<String> getTerm(ArrayList<Product> products, String release) {
		// Only the houselimit field is compared, so the caller passes the part before the comma.
		// Distinct producttype values come back in first-seen order, and the list is empty when no
		// product has that houselimit.
		List<String> term = new ArrayList<String>();
		for (Product pro : products) {
			if (release.equals(pro.houselimit)) {
				if (!term.contains(pro.producttype)) {
					term.add(pro.producttype);
				}
			}
		}
		return term;
	}

	// 根据房源限制和期限限制获取产品
	private Product getProduct(String release, String term, ArrayList<Product> products) {
		// Returns the first product in list order that matches both fields, or null when none
		// does.
		for (Product pro : products) {
			if (release.equals(pro.houselimit) && term.equals(pro.producttype)) {
				return pro;
			}
		}
		return null;
	}

	/**
	 * Draws the term grid cells and highlights the one at selectedItem, which starts at 0 and is
	 * not checked against the list size.
	 */
	public class TermAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		List<String> dataSource;
		int selectedItem = 0;

		public TermAdapter(List<String> dataSource) {
			this.dataSource = dataSource;
			this.mInflater = LayoutInflater.from(XFPurchasePackageActivity.this);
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
			term.setText(dataSource.get(position));
			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				term.setTextColor(Color.parseColor("#228ce3"));
				// Drawing the highlighted cell also records its text as the current term, so the
				// selection state follows what was last rendered.
				selectedType = term.getText().toString();
			} else {
				convertView.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				term.setTextColor(Color.parseColor("#212121"));
			}
			return convertView;
		}

	}

	/**
	 * Draws the release grid cells; each entry is split on the comma into a label and a stock
	 * figure.
	 */
	public class ReleaseAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		List<String> dataSource;
		int selectedItem = 0;

		public ReleaseAdapter(List<String> dataSource) {
			this.dataSource = dataSource;
			this.mInflater = LayoutInflater.from(XFPurchasePackageActivity.this);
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
			TextView category = (TextView) convertView.findViewById(R.id.item_popup_buy_product_release_category);
			TextView type = (TextView) convertView.findViewById(R.id.item_popup_buy_product_release_type);
			category.setText(dataSource.get(position).split(",")[0]);
			// The second part after the comma is shown with the "库存" prefix.
			type.setText("库存" + dataSource.get(position).split(",")[1]);
			if (position == selectedItem) {
				convertView.setBackgroundResource(R.drawable.fb_recharge_selected_background);
				category.setTextColor(Color.parseColor("#228ce3"));
				type.setTextColor(Color.parseColor("#228ce3"));
				// Like TermAdapter, drawing the highlighted cell is what sets selectedCategory.
				selectedCategory = category.getText().toString();
			} else {
				convertView.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
				category.setTextColor(Color.parseColor("#212121"));
				type.setTextColor(Color.parseColor("#212121"));
			}
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialog = null;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open popup, and only closes the activity when no popup is showing.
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
		case R.id.activity_purchase_package_wireless_gobuy:
			// The cast holds because xfProducts is created as an ArrayList in onCreate. Before a
			// successful load the list is empty, and showPopupWindow shows its error toast.
			showPopupWindow((ArrayList<Product>) xfProducts);
			break;
		case R.id.activity_purchase_package_error:
			if ("xfdk".equals(category)) {
				// Tapping the error layout retries the load, but only for the "xfdk" category.
				new GetXfProductListTask().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the product list for the logged-in user's city and agent id. doInBackground returns
	 * null when the request throws, and onPostExecute treats null as a network failure.
	 */
	class GetXfProductListTask extends AsyncTask<Void, Void, QueryResult2<Product>> {

		@Override
		protected void onPreExecute() {
			mDialog = Utils.showProcessDialog(XFPurchasePackageActivity.this, "正在加载...");
			super.onPreExecute();
		}

		@Override
		protected QueryResult2<Product> doInBackground(Void... params) {
			QueryResult2<Product> qResult = null;
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("messagename", "GetXFPortProductList");
			param.put("city", mApp.getUserInfo().city);
			param.put("agentid", mApp.getUserInfo().agentid);
			param.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				qResult = AgentApi.getQueryResult2ByPullXml(param, "product", Product.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return qResult;
		}

		@Override
		protected void onPostExecute(QueryResult2<Product> result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Any non-null reply hides the error layout, even when its result code is not "1". In
			// that case only the server message is shown and the previous products stay.
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				if ("1".equals(result.result)) {
					xfResult = result;
					xfProducts.clear();
					xfProducts.addAll(result.getList());
					packageIntroduction.setText(result.productdesc);
					xfMinprice.setText(result.minprice);
				} else {
					Utils.toast(XFPurchasePackageActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(XFPurchasePackageActivity.this);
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
