/*
 * Shows the purchasable "wireless" product: each resume fetches the product list in the
 * background, then fills the description and minimum price. The buy button opens a bottom popup
 * where the user picks a release quantity (housemax) and then a term (servicetime). That pair
 * identifies one Product, which is passed to SubmitOrderWithoutPayActivity. The popup's selections
 * reach the activity through selectedCategory and selectedType, which the two adapters write while
 * drawing their selected cells, so a grid must be drawn before its value is read.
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
 * 无线搜房帮
 */
public class PurchasePackageWirelessActivity extends BaseActivity {

    private ImageView packageIcon;
    private TextView packageName;
    private TextView packageIntroduction;
    private ListView listView;
    private LinearLayout rootLayout;
    // 套餐部分
    private PopupWindow window;
    /**
     * Recreated on every popup opening, so its selection starts again at the first release.
     */
    private ReleaseAdapter releaseAdapter;
    private TermAdapter termAdapter;
    /**
     * Filled by the fetch task and read by the popup; created as an ArrayList, which makes the
     * cast in onClick hold.
     */
    private List<Product> products;
    /**
     * Distinct housemax values in first-seen order, backing the release grid.
     */
    private List<String> releaseDatas;
    /**
     * Servicetime values for the current release; TermAdapter holds this same list, so clearing
     * and refilling it updates the term grid.
     */
    private List<String> termDatas;
    /**
     * Housemax of the selected release cell, written by ReleaseAdapter.getView rather than by the
     * click handlers.
     */
    private String selectedCategory;
    /**
     * Servicetime of the selected term cell, written by TermAdapter.getView; the buy button pairs
     * it with selectedCategory.
     */
    private String selectedType;
    private LinearLayout wirelessLayout;
    private TextView wirelessMinprice;
    private Button wirelessGobuy;
    /**
     * category comes from the "buy_product" extra; datenow is the begindate of the last successful
     * fetch, forwarded to the order screen.
     */
    private String category, datenow;
    private View lineView;
    private Dialog mDialog;
    private LinearLayout errorLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_purchase_package);
		 Analytics.showPageView("搜房帮-" + UtilsLog.version
                 + "-A-购买产品(房源顾问、周边顾问)-版本选择");
		// These lists are created once and only mutated in place afterwards, because the adapters
		// keep references to them.
		products = new ArrayList<Product>();
		// One PopupWindow is reused by every showPopupWindow call; only its content view is
		// replaced.
		window = new PopupWindow(PurchasePackageWirelessActivity.this);
		releaseDatas = new ArrayList<String>();
		termDatas = new ArrayList<String>();
		findView();

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra yields null, which simply fails the "wireless" check in onResume.
			category = intent.getStringExtra("buy_product");
		} else {
			category = "";
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Visibility is reset on each resume; the list view is always hidden on this screen.
		listView.setVisibility(View.GONE);
		lineView.setVisibility(View.VISIBLE);
		wirelessLayout.setVisibility(View.VISIBLE);
		
		// Only the "wireless" category sets the header and fetches; the fetch repeats on every
		// resume, so returning from the order screen reloads the list.
		if("wireless".equals(category)){
			   setTitle("无线搜房帮2.0");
			   packageIcon.setImageResource(R.drawable.wxsfb_icon);
			   packageName.setText("无线搜房帮2.0");
			   new GetWSFBProductListTask().execute();
		   }
	}
	/**
	 * Both clickable views route to onClick.
	 */
	private void findView() {
		packageIcon = (ImageView) findViewById(R.id.activity_purchase_package_icon);
		packageName = (TextView) findViewById(R.id.activity_purchase_package_name);
		packageIntroduction = (TextView) findViewById(R.id.activity_purchase_package_introduction);
		listView = (ListView) findViewById(R.id.activity_purchase_package_listview);
		rootLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_root);
		wirelessLayout = (LinearLayout) findViewById(R.id.activity_purchase_package_wireless_buy_layout);
		wirelessMinprice = (TextView) findViewById(R.id.activity_purchase_package_wireless_minprice);
		wirelessGobuy = (Button)findViewById(R.id.activity_purchase_package_wireless_gobuy);
		lineView = (View)findViewById(R.id.activity_purchase_package_wireless_line);
		errorLayout = (LinearLayout)findViewById(R.id.activity_purchase_package_error);
		wirelessGobuy.setOnClickListener(this);
		errorLayout.setOnClickListener(this);
	}
	private void showPopupWindow(final ArrayList<Product> products)
    {	
    	// Covers tapping buy before a fetch succeeds, or after one returned no products.
    	if (products == null || products.size() < 1) {
			Utils.toast(PurchasePackageWirelessActivity.this,"获取套餐出错，请退出重新选择");
			return;
		}
		View popupView = LayoutInflater.from(PurchasePackageWirelessActivity.this).inflate(R.layout.layout_popup_buy_product,null);
		// 头部
		ImageView icon = (ImageView) popupView.findViewById(R.id.layout_popup_buy_product_icon);
		final TextView price = (TextView) popupView.findViewById(R.id.layout_popup_buy_product_price);
		TextView name = (TextView) popupView.findViewById(R.id.layout_popup_buy_product_name);
		// 选择
		final GridView releaseGrid = (GridView) popupView.findViewById(R.id.layout_popup_buy_product_release_gridview);
		final GridView timeGrid = (GridView) popupView.findViewById(R.id.layout_popup_buy_product_time_gridview);
		
		Button buy = (Button) popupView.findViewById(R.id.layout_popup_buy_product_buy);
		LinearLayout outside = (LinearLayout) popupView.findViewById(R.id.layout_popup_buy_product_outside);
		TextView title = (TextView)popupView.findViewById(R.id.layout_popup_buy_product_release_title);
		title.setText("推广量");
		if ("wireless".equals(category)) {
			icon.setImageResource(R.drawable.wxsfb_icon);
			name.setText("无线搜房帮2.0");
		}
		// The default selection is release 0 and term 0, and both come from products.get(0), so
		// its price matches the preselected cells.
		price.setText(products.get(0).price);
		
		// Built before termDatas because the initial terms are derived from releaseDatas.get(0).
		releaseDatas.clear();
		releaseDatas.addAll(getRelease(products));
		releaseAdapter = new ReleaseAdapter(releaseDatas);

		termAdapter = new TermAdapter(termDatas);
		
		releaseGrid.setAdapter(releaseAdapter);
		releaseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores a tap on the already selected release; relies on getView having set
				// selectedCategory.
				if(!selectedCategory.equals(releaseDatas.get(position))) {
					releaseAdapter.setSelectedItem(position);
					releaseAdapter.notifyDataSetChanged();
					
					// Example: products (10,3), (10,12), (20,3); tapping "20" refills terms with
					// ["3"], selects it and shows the price of (20,3). selectedType changes only
					// when the term grid redraws.
					termDatas.clear();
					List<String> terms = getTerm(products, releaseDatas.get(position));
					termDatas.addAll(terms);
					
					termAdapter.setSelectedItem(0);
					termAdapter.notifyDataSetChanged();
					Product product = getProduct(releaseDatas.get(position), terms.get(0), products);
					if(product != null) {
						price.setText(product.price);
					}
				}
			}
		});
		
		termDatas.clear();
		// Must run before the term grid is attached so its first draw sets selectedType.
		termDatas.addAll(getTerm(products,releaseDatas.get(0)));

		timeGrid.setAdapter(termAdapter);
		timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				termAdapter.setSelectedItem(position);
				termAdapter.notifyDataSetChanged();
				
				// Combines the release last drawn as selected with the tapped term.
				Product product = getProduct(selectedCategory, termDatas.get(position), products);
				if(product != null) {
					price.setText(product.price);
				}
			}
		});

		outside.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}
		});

		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the values last written by the adapters' getView; a null match only shows a
				// toast and keeps the popup open.
				Product selectedProduct = getProduct(selectedCategory, selectedType, products);
				if(selectedProduct == null) {
					Utils.toast(PurchasePackageWirelessActivity.this, "获取套餐出错，请退出重新选择");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
			                 + "-A-购买产品-版本选择", "点击", "立刻购买");
					Intent intent = new Intent(PurchasePackageWirelessActivity.this, SubmitOrderWithoutPayActivity.class);
					// putExtra accepts this object, so Product is Serializable or Parcelable.
					intent.putExtra("selected", selectedProduct);
					intent.putExtra("category", category);
					intent.putExtra("datenow", datenow);
					startActivity(intent);
					window.dismiss();
				}
			}
		});

		// A full-screen, focusable popup with a translucent background, anchored to the bottom of
		// the root layout.
		window.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		window.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));
		window.setContentView(popupView);
		window.setAnimationStyle(R.style.popupAnimationstyle);
		window.setOutsideTouchable(true);
		window.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }
	/**
	 * Example: housemax values 10, 10, 20 give ["10", "20"]; the contains check keeps first-seen
	 * order and drops duplicates.
	 */
	private List<String> getRelease(ArrayList<Product> products) {
		List<String> release = new ArrayList<String>();
		for (Product product : products) {
			if (!release.contains(product.housemax)) {
				release.add(product.housemax);
			}
		}
		return release;
	}

	/**
	 * Collects distinct servicetime values among products whose housemax equals type; type must be
	 * non-null.
	 */
	private List<String> getTerm(ArrayList<Product> products, String type) {
		List<String> term = new ArrayList<String>();
		for (Product product : products) {
			if (type.equals(product.housemax) && !term.contains(product.servicetime)) {
				term.add(product.servicetime);
			}
		}
		return term;
	}
	
	/**
	 * Returns the first product matching both housemax and servicetime, or null; the parameter
	 * category shadows the field and means housemax here.
	 */
	private Product getProduct(String category, String type, ArrayList<Product> products) {
		Product product = null;
		for(Product _product : products) {
			if(category.equals(_product.housemax) && type.equals(_product.servicetime)) {
				product = _product;
				break;
			}
		}
		return product;
	}
	@Override
  		protected void onDestroy() {
  			super.onDestroy();
  			mDialog = null;
  		}
	@Override
	public void onBackPressed() {
		// Back closes an open popup first and leaves the activity only when none is showing.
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
				showPopupWindow(((ArrayList<Product>)products));
				break;
			case R.id.activity_purchase_package_error:// 获取套餐列表出错时
					// The error layout is a tap-to-retry area shown after a failed fetch.
					new GetWSFBProductListTask().execute();
				break;
			default:
				break;
			}
		}
	/**
	 * 获取产品列表任务
	 */
	class GetWSFBProductListTask extends AsyncTask<Void, Void, QueryResult2<Product>> {
		
		@Override
		protected void onPreExecute() {
			 // The progress dialog is stored in mDialog so onPostExecute can dismiss it.
			 mDialog = Utils.showProcessDialog(PurchasePackageWirelessActivity.this, "正在加载...");
			super.onPreExecute();
		}
		@Override
		protected QueryResult2<Product> doInBackground(Void... params) {
			QueryResult2<Product> product = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetWSFBProductList");
			// Request fields come from the logged-in user's info held by mApp.
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("version", UtilsLog.version);
			try {
				// Any exception is logged and turned into null, which onPostExecute treats as a
				// network failure.
				product = AgentApi.getQueryResult2ByPullXml(map, "product", Product.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
				product = null;
			}
			return product;
		}
		@Override
		protected void onPostExecute(QueryResult2<Product> result) {
			super.onPostExecute(result);
			 if (mDialog != null && mDialog.isShowing()) {
		           mDialog.dismiss();
		          }
			// Any response hides the retry area; only a null result shows it.
			if (result != null) {
				// wireless
				errorLayout.setVisibility(View.GONE);
				// Only result "1" replaces products; otherwise the server message is shown and the
				// previous products stay.
				if ("1".equals(result.result)) {
					datenow = result.begindate;
					products.clear();
					products.addAll(result.getList());
					packageIntroduction.setText(result.productdesc);
					wirelessMinprice.setText(result.minprice);
				} else {
					Utils.toast(PurchasePackageWirelessActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(PurchasePackageWirelessActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}
	}
	// class定义
			public class ReleaseAdapter extends BaseAdapter {

				List<String> dataSource;
				int selectedItem = 0;
				LayoutInflater mInflater;

				public ReleaseAdapter(List<String> dataSource) {
					this.dataSource = dataSource;
					mInflater = LayoutInflater.from(PurchasePackageWirelessActivity.this);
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
					// Reuses a recycled cell when the grid offers one.
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.item_popup_buy_product_release, null);
					}
					TextView category = (TextView) convertView.findViewById(R.id.item_popup_buy_product_release_category);
					TextView type = (TextView) convertView.findViewById(R.id.item_popup_buy_product_release_type);

					category.setText(dataSource.get(position));
					// Release cells show only the housemax text; the type view is hidden but still
					// recoloured.
					type.setVisibility(View.GONE);

					if (position == selectedItem) {
						convertView.setBackgroundResource(R.drawable.fb_recharge_selected_background);
						category.setTextColor(Color.parseColor("#228ce3"));
						type.setTextColor(Color.parseColor("#228ce3"));
						// This write during drawing is how the chosen release reaches the
						// activity.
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
			 * Adapter for the term grid, built the same way as ReleaseAdapter.
			 */
			public class TermAdapter extends BaseAdapter {
				int selectedItem = 0;
				LayoutInflater mInflater;
				List<String> dataSource;

				public TermAdapter(List<String> dataSource) {
					this.dataSource = dataSource;
					mInflater = LayoutInflater.from(PurchasePackageWirelessActivity.this);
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
					// The month suffix is added only for display; the raw servicetime is what
					// getProduct matches.
					term.setText(dataSource.get(position) + "个月");
					if (position == selectedItem) {
						convertView.setBackgroundResource(R.drawable.fb_recharge_selected_background);
						term.setTextColor(Color.parseColor("#228ce3"));
						// Sets the activity's selectedType whenever the selected term cell is
						// drawn.
						selectedType = dataSource.get(position);
					} else {
						convertView.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
						term.setTextColor(Color.parseColor("#212121"));
					}
					return convertView;
				}
			}
}
