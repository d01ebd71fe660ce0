/*
 * Shows a product catalog with two parts: a horizontal grid of up to three featured products built
 * from local lookups, and a vertical list fetched from the server on a background thread. onCreate
 * binds the views first. initData then measures the display before it builds the featured grid,
 * because the grid width and each card width are both computed from metrics.widthPixels. Last, it
 * starts GetProductListTask, which posts a request, parses the reply with Gson and reorders the
 * products into three group sections. ProductListAdapter receives those section sizes so it can
 * label each section's first row. Taps open ProductDetailOtherActivity with the product type, but
 * only for a logged-in user.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.AdInfo;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.json.ProductEntity;
import com.solvivo.agentcloud.entity.json.ProductListDataEntity;
import com.solvivo.agentcloud.entity.json.ProductListEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.MyListView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.gallery.ImageGallery;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The featured grid is built at once from local data; the main list fills in later, when the
 * network task finishes.
 */
public class ProductListActivity extends BaseActivity {
	/**
	 * Holds the server's product list. onPostExecute reorders it in place by group, and it then
	 * becomes the backing list of ProductListAdapter.
	 */
	private List<ProductEntity> listProduct;
	/**
	 * HotAdapter and the grid click listener both index this list directly by position, so it must
	 * be the same list instance the adapter was built with.
	 */
	private List<ProductEntity> hotProduct;
	private ImageGallery ad_gallery;
	private RelativeLayout rl_ad;
	private List<AdInfo> adInfoList;
	private LinearLayout ll_imgswitch;
	private ImageView currentImg;
	private MyListView lv_guapai;
	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;
	private static final int PHOTO_CHANGE_TIME = 3000;
	private RemoteImageView iv_ad;
	private HorizontalScrollView hsv_hot;
	private TextView tv_bottom;
	/**
	 * Filled in initData before initHorizonScrollView runs; both width formulas read widthPixels,
	 * so it must be set before the grid is built.
	 */
	private DisplayMetrics metrics;
	private HotAdapter hotAdapter;
	private Dialog mDialog;
	/**
	 * These window ids tag each featured entry, so the adapter can pick its colors and the click
	 * listener can pick its analytics label. The three values are distinct.
	 */
	private static final int WINDOW_SFB = 100;
	private static final int WINDOW_ZFB = 101;
	private static final int WINDOW_FYGW = 102;
	private MyGridView gv_hot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_product_list);
		setTitle("产品商城");
		// initView must run before initData, because initData builds the grid into gv_hot.
		initView();
		initData();
		registerListener();
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-产品商城页");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		hsv_hot = (HorizontalScrollView) findViewById(R.id.hsv_hot);
		gv_hot = (MyGridView) findViewById(R.id.gv_hot);
		lv_guapai = (MyListView) findViewById(R.id.lv_guapai);
	}

	private void registerListener() {
	}

	/**
	 * 设置热卖产品的水平面板
	 */
	private void initHorizonScrollView() {
		// Each lookup can return null and is then skipped, so the grid holds zero to three cards,
		// always in this fixed order.
		hotProduct = new ArrayList<ProductEntity>();
		FunctionEntity sfbentity = StringUtils.getProductItem("0", "2");
		FunctionEntity zfgpentity = StringUtils.getProductItem("0", "47");
		FunctionEntity fygwentity = StringUtils.getProductItem("0", "40");
		if (sfbentity != null) {
			hotProduct.add(new ProductEntity(sfbentity.productName, "挂牌产品", "百万经纪人的必备营销工具", sfbentity.productType,
					WINDOW_SFB, sfbentity.logo));
		}
		if (zfgpentity != null) {
			hotProduct.add(new ProductEntity(zfgpentity.productName, "挂牌产品", "房东必备房屋租赁网络营销工具", zfgpentity.productType,
					WINDOW_ZFB, zfgpentity.logo));
		}
		if (fygwentity != null) {
			hotProduct.add(new ProductEntity(fygwentity.productName, "挂牌产品", "追踪真房源，提供好服务", fygwentity.productType,
					WINDOW_FYGW, fygwentity.logo));
		}
		hotAdapter = new HotAdapter(this, hotProduct);
		gv_hot.setAdapter(hotAdapter);
		gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap from a user who is not logged in does nothing.
				if (AgentApp.isLogin()) {
					Intent intent = null;
					// Each case logs its own analytics label. All three open the same detail
					// screen; only the producttype extra tells them apart.
					switch (hotProduct.get(position).windowId) {
					case WINDOW_SFB:
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-产品商城页", "点击", "人气推荐-搜房帮");
						intent = new Intent(ProductListActivity.this, ProductDetailOtherActivity.class);
						break;
					case WINDOW_ZFB:
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-产品商城页", "点击", "人气推荐-租房帮");
						intent = new Intent(ProductListActivity.this, ProductDetailOtherActivity.class);
						break;
					case WINDOW_FYGW:
						Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-产品商城页", "点击", "人气推荐-房源顾问");
						intent = new Intent(ProductListActivity.this, ProductDetailOtherActivity.class);
						break;
					}
					intent.putExtra("producttype", hotProduct.get(position).productType);
					startActivity(intent);
				}
			}
		});
		// The grid is made as wide as all its cards together plus 24dp. Example: widthPixels 1080
		// and dip2px(27) = 81 give (1080 − 81) / 1.3 ≈ 768.5 per card. Three cards give about
		// 2305.4, and adding dip2px(24) = 72 then casting gives 2377 px.
		int columns = hotAdapter.getCount();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (columns * ((metrics.widthPixels - Utils.dip2px(27)) / 1.3)
				+ Utils.dip2px(24)), LinearLayout.LayoutParams.WRAP_CONTENT);
		gv_hot.setLayoutParams(params);
	}

	/**
	 * Called from both the row tap and the buy button of ProductListAdapter, which check login
	 * before calling.
	 */
	private void gotoDetailActivity(ProductEntity item) {
		Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-产品商城页", "点击", "产品列表");
		Intent intent = null;
		// Each branch targets ProductDetailOtherActivity; the productType extra is what the detail
		// screen receives.
		if ("0".equals(item.productType)) {
			intent = new Intent(this, ProductDetailOtherActivity.class);
		} else if ("13".equals(item.productType)) {
			intent = new Intent(this, ProductDetailOtherActivity.class);
		} else {
			intent = new Intent(this, ProductDetailOtherActivity.class);
		}
		intent.putExtra("producttype", item.productType);
		startActivity(intent);
	}

	/**
	 * Metrics come first because initHorizonScrollView and HotAdapter both compute widths from
	 * them.
	 */
	private void initData() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initHorizonScrollView();
		// Runs on the thread pool executor, so it runs alongside other AsyncTasks instead of
		// waiting on the serial default queue.
		new GetProductListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Its constructor takes the counts of group 1, 2 and 3 products, in that order, from a list
	 * already sorted into those three consecutive sections.
	 */
	private class ProductListAdapter extends BaseListAdapter {
		int i, j, k;

		public ProductListAdapter(Context context, List values, int i, int j, int k) {
			super(context, values);
			this.i = i;
			this.j = j;
			this.k = k;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.product_list_item, null);
				holder.iv_icon = (RemoteImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
				holder.btn_gobuy = (Button) convertView.findViewById(R.id.btn_gobuy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductEntity item = (ProductEntity) mValues.get(position);
			// The icon comes from a local lookup by product type. The logo stays empty when no
			// entry matches, and product_default is passed as the fallback image.
			FunctionEntity product = StringUtils.getProductItem("1", item.productType);
			String logo = "";
			if (product != null) {
				logo = product.logo;
			}
			holder.iv_icon.setNewImage(logo, R.drawable.product_default, false);
			holder.tv_name.setText(item.productName);
			holder.tv_desc.setText(item.productDesShort);

			String group = ((ProductEntity) mValues.get(position)).productGroup;
			if ("1".equals(group)) {
				holder.tv_type.setText("挂牌产品");
			} else if("2".equals(group)){
				holder.tv_type.setText("大数据产品");
			}else if("3".equals(group)){
				holder.tv_type.setText("增值服务");
			}

			// Labels show only on the first row of each section. Example: i = 2 and j = 3 show
			// labels at positions 0, 2 and 5. If i is 0, position 0 satisfies both of the first
			// two tests, and its label reads for group 2.
			if(position==0||position==i||position==i+j){
				holder.tv_type.setVisibility(View.VISIBLE);
			}else {
				holder.tv_type.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind because a recycled row must capture the item
			// at its current position.
			holder.rl_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AgentApp.isLogin()) {
						gotoDetailActivity(item);
					}
				}
			});
			holder.btn_gobuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AgentApp.isLogin()) {
						gotoDetailActivity(item);
					}
				}

			});
			return convertView;
		}

		private class ViewHolder {
			RemoteImageView iv_icon;
			TextView tv_name, tv_desc, tv_type;
			Button btn_gobuy;
			RelativeLayout rl_item;
		}
	}

	private class HotAdapter extends BaseListAdapter {
		public HotAdapter(Context context, List values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.product_hot_item, null);
				holder.iv_icon = (RemoteImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
				holder.tv_slogan = (TextView) convertView.findViewById(R.id.tv_slogan);
				holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
				holder.tv_blank = (TextView)convertView.findViewById(R.id.tv_blank);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The window id picks the header color and the matching drawable for the blank strip.
			// An entry with any other id keeps whatever a recycled view last had.
			if (WINDOW_SFB == hotProduct.get(position).windowId) {
				holder.rl_top.setBackgroundColor(Color.parseColor("#5B9BE3"));
				holder.tv_blank.setBackgroundResource(R.drawable.shape_blueregtangle_top);
			} else if (WINDOW_ZFB == hotProduct.get(position).windowId) {
				holder.rl_top.setBackgroundColor(Color.parseColor("#02C1DE"));
				holder.tv_blank.setBackgroundResource(R.drawable.shape_lvregtangle_top);
			} else if (WINDOW_FYGW == hotProduct.get(position).windowId) {
				holder.rl_top.setBackgroundColor(Color.parseColor("#F6875C"));
				holder.tv_blank.setBackgroundResource(R.drawable.shape_orangeregtangle_top);
			}
			ProductEntity item = hotProduct.get(position);
			holder.iv_icon.setNewImage(item.logo, R.drawable.product_default, false);
			holder.tv_name.setText(item.productName);
			holder.tv_hint.setText(item.hint);
			holder.tv_slogan.setText(item.productDes);
			// The card width uses the same formula as the column width in initHorizonScrollView,
			// so the cards fill the grid width computed there.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) ((metrics.widthPixels - Utils.dip2px(27)) / 1.3),
					AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			return convertView;
		}

		private class ViewHolder {
			RemoteImageView iv_icon;
			TextView tv_name, tv_hint, tv_slogan;
			RelativeLayout rl_top;
			TextView tv_blank;
		}
	}

	/**
	 * 获取产品列表
	 */
	class GetProductListTask extends AsyncTask<Void, Void , ProductListEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isFinishing()) {
				return;
			}
		}

		@Override
		protected ProductListEntity doInBackground(Void... params) {
			ProductListEntity entity = null;
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			// Logged-in users whose customertype is "2" get the jjyqg_ message name. Everyone
			// else, including logged-out users, gets the personal list.
			if (AgentApp.isLogin() && mApp.getUserInfo() != null && "2".equals(mApp.getUserInfo().customertype)) {
				paramsMap.put("messagename","jjyqg_getProductListJSON");
			}else {
				paramsMap.put("messagename","jjy_getProductListPersonalJSON");
			}
			JSONObject jsonObject = new JSONObject();
			try {
				// The city comes from the logged-in user's profile; otherwise from the located
				// city; otherwise it falls back to 北京.
				if (AgentApp.isLogin()) {
					jsonObject.put("cityname", mApp.getUserInfo().city);
				} else {
					if (!StringUtils.isNullOrEmpty(UtilsVar.LOCATION_CITY)) {
						jsonObject.put("cityname", UtilsVar.LOCATION_CITY);
					} else {
						jsonObject.put("cityname", "北京");
					}
				}
				jsonObject.put("searchtype", "");
				paramsMap.put("json", jsonObject.toString());
				// A failed request or failed parse throws here or in fromJson. entity then stays
				// null, and onPostExecute shows the network-failure toast.
				String curJson=AgentApi.getStringPost(paramsMap);
				Gson gson = new Gson();
				entity = gson.fromJson(curJson, ProductListEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(ProductListEntity result) {
			super.onPostExecute(result);
			// Stops before touching views once the activity is closing, since the task can finish
			// after the user has left.
			if (isFinishing()) {
				return;
			}
			
			if(result != null){
				// Code "100" counts as success; any other code shows the server's message as a
				// toast.
				if("100".equals(result.code))
				{
					ProductListDataEntity entitydata = result.data;
					if(entitydata != null){
						listProduct=entitydata.data;
						if(listProduct!=null)
						{
							// tv_bottom is only ever made visible here; this code never hides it
							// again.
							if(listProduct.size()>0){
								tv_bottom.setVisibility(View.VISIBLE);
							}
							
							List<ProductEntity> list_guapai = new ArrayList<ProductEntity>();
							List<ProductEntity> list_bigdata = new ArrayList<ProductEntity>();
							List<ProductEntity> list_serviceadded = new ArrayList<ProductEntity>();
							
							// Sorts products into three buckets by productGroup. A product in any
							// other group joins no bucket, so the rebuild below drops it.
							for(int i=0;i<listProduct.size();i++){
								if("1".equals(listProduct.get(i).productGroup)){
									list_guapai.add(listProduct.get(i));
								}else if("2".equals(listProduct.get(i).productGroup)){
									list_bigdata.add(listProduct.get(i));
								}else if("3".equals(listProduct.get(i).productGroup)){
									list_serviceadded.add(listProduct.get(i));
								}
							}
							
							UtilsLog.e("zm", "1=="+list_guapai.toString());
							UtilsLog.e("zm", "2=="+list_bigdata.toString());
							UtilsLog.e("zm", "3=="+list_serviceadded.toString());
							
							// The buckets are separate lists, so clearing listProduct does not
							// empty them. Example: groups [2, 1, 3, 1, 2] become [1, 1, 2, 2, 3]
							// with sizes 2, 2 and 1.
							listProduct.clear();
							listProduct.addAll(list_guapai);
							listProduct.addAll(list_bigdata);
							listProduct.addAll(list_serviceadded);
							
							// The bucket sizes give the adapter its section starts, so the list
							// order must match the add order above.
							ProductListAdapter adapter_guapai = new ProductListAdapter(ProductListActivity.this,
									listProduct,list_guapai.size(),list_bigdata.size(),list_serviceadded.size());
							lv_guapai.setAdapter(adapter_guapai);
						}
					}
				}else{
					Utils.toast(ProductListActivity.this, result.message);
				}
			}else{
				Utils.toastFailNet(ProductListActivity.this);
			}
			
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
