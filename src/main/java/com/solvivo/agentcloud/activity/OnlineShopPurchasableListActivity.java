/*
 * Searches the shops the user can buy, by the keyword typed in et_keyword, and pages through the
 * results as the list is scrolled. Every text change calls search(), which resets page to 1,
 * cancels any running GetOnlineShopPurchasableListTask and starts a new one if the trimmed keyword
 * is non-empty. onResume also starts a fetch. The task, search(), SelectScrollListener and the
 * adapter share key, page, anyTotal, isLoading and searchResult. A successful response's list
 * becomes searchResult and is handed to the adapter through showResult or setEmpty.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.OnlineShopPurchasableEntity;
import com.solvivo.agentcloud.entity.QueryResult4;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineShopPurchasableListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * True from onPreExecute until onPostExecute, or until a task that starts already cancelled
	 * gives up. The scroll listener requests no page while it is set.
	 */
	private boolean isLoading = false;
	protected boolean isAdditional = false;
	/**
	 * Written by onScroll and read by onScrollStateChanged; true while the last row is on screen.
	 */
	Boolean isLastRow = false;
	/**
	 * Total match count parsed from the server's allcount. Paging continues while the adapter
	 * holds fewer rows than this.
	 */
	protected int anyTotal = 0;
	private EditText et_keyword;
	private ImageView iv_delete;
	private ListView lv_shop;
	/**
	 * Trimmed keyword captured by search() and read on the background thread as searchName. It is
	 * null until the first search, so the fetch from onResume sends a null searchName.
	 */
	private String key;
	private GetOnlineShopPurchasableListTask getListTask;
	private int pageSize = 20;
	/**
	 * 1-based page number: search() resets it to 1 and the scroll listener increments it.
	 */
	private int page = 1;
	LayoutInflater lif;
	AgentApp mApp;
	private PurchasableOnlineShopAdapter adapter;
	/**
	 * Replaced by each response's list when anyTotal is non-zero, and cleared by setEmpty,
	 * whichever list it currently holds.
	 */
	private List<OnlineShopPurchasableEntity> searchResult = new ArrayList<OnlineShopPurchasableEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_list_purchasable_online_shop, true);
		setTitle("网店购买");
		StatusBarUtil.addTranslucentBar(this, true);
		mApp = AgentApp.getSelf();
		initView();
		initData();
		registerLister();
		Utils.showKeyBoardLater(this, et_keyword);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getListTask = new GetOnlineShopPurchasableListTask();
		// Each resume starts a new fetch without cancelling one still running.
		getListTask.execute();
	}
	
	private void initData() {
	}

	private void initView() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		lv_shop = (ListView) findViewById(R.id.list_client);
		lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void registerLister() {
		et_keyword.addTextChangedListener(new TextListener());
		et_keyword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the field hides the results until the next search() shows them again.
				lv_shop.setVisibility(View.GONE);
			}
		});
		lv_shop.setOnScrollListener(new SelectScrollListener());
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires TextListener, which calls search() with an empty key and
				// so only cancels a running fetch.
				et_keyword.setText("");
			}
		});
		
		lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * The list is cleared only when a new keyword search starts. An empty keyword keeps the
	 * current rows and just stops any fetch in flight.
	 */
	private void search() {
		page = 1;
		key = et_keyword.getText().toString().trim();
		if (!StringUtils.isNullOrEmpty(key)) {
			setEmpty();
			// Cancelling first stops an older, slower response from overwriting the new search. A
			// cancelled AsyncTask skips onPostExecute.
			if (getListTask != null && getListTask.getStatus() == AsyncTask.Status.RUNNING) {
				getListTask.cancel(true);
			}
			getListTask = new GetOnlineShopPurchasableListTask();
			getListTask.execute();
			lv_shop.setVisibility(View.VISIBLE);
		}else {
			if (getListTask != null && getListTask.getStatus() == AsyncTask.Status.RUNNING) {
				getListTask.cancel(true);
			}
			lv_shop.setVisibility(View.VISIBLE);
		}
	}
	
	private final class GetOnlineShopPurchasableListTask extends AsyncTask<Void, Void, QueryResult4<OnlineShopPurchasableEntity>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
		}
		
		@Override
		protected QueryResult4<OnlineShopPurchasableEntity> doInBackground(Void... params) {
			QueryResult4<OnlineShopPurchasableEntity> result = null;
			// A task cancelled before its work begins returns null without sending a request.
			if (isCancelled()) {
				isLoading = false;
			}else {
				Map<String,String> pairs=new HashMap<String, String>();
				try {
					pairs.put("messagename", "jjy_GetInSaleList");
					// This request sends userid, whereas the bought-shop list elsewhere sends
					// customerid.
					pairs.put("bUserId", mApp.getUserInfo().userid);
					pairs.put("city", mApp.getUserInfo().city);
					pairs.put("searchName", key);
					pairs.put("page", page+"");
					pairs.put("pageSize", "20");
					pairs.put("isInSale", "0");
					result=AgentApi.getQueryResult4ByPullXml(pairs,"mallinsaledto", OnlineShopPurchasableEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(QueryResult4<OnlineShopPurchasableEntity> result) {
			isLoading = false;
			if (isCancelled()) {
				setEmpty();
				return ;
			}
			if (result != null){
				if (result.allcount != null) {
					try {
						// If allcount cannot be parsed, the failure is logged and the previous
						// anyTotal is kept.
						anyTotal = Integer.valueOf(result.allcount);
					} catch (Exception e) {
						UtilsLog.w(getClass().getSimpleName(),e.getMessage());
					}
				}
				// Example: allcount "45" gives anyTotal 45, and the returned page is shown.
				// allcount "0" clears the list instead.
				if(anyTotal != 0){
					searchResult.clear();
					searchResult = result.getList();
					showResult();
				}else{
					setEmpty();
					showResult();
				}
			}else {
				setEmpty();
				Utils.toastFailNet(OnlineShopPurchasableListActivity.this);
			}
		}
	}
	
	
	/**
	 * Creates the adapter on first use. Later calls hand it the current searchResult through
	 * setData, because searchResult may now be a different list object.
	 */
	private void showResult() {
		if (adapter == null) {
			adapter = new PurchasableOnlineShopAdapter(this, searchResult);
			lv_shop.setAdapter(adapter);
		}else {
			adapter.setData(searchResult);
		}
		adapter.notifyDataSetChanged();
		lv_shop.invalidate();
	}
	
	/**
	 * Clears searchResult before handing it to the adapter, so the list shows zero rows.
	 */
	private void setEmpty() {
		searchResult.clear();
		if (adapter == null) {
			adapter = new PurchasableOnlineShopAdapter(this, searchResult);
			lv_shop.setAdapter(adapter);
		}else {
			adapter.setData(searchResult);
		}
		adapter.notifyDataSetChanged();
		lv_shop.invalidate();
	}
	
	class PurchasableOnlineShopAdapter extends BaseAdapter{
		private Context context;
		private List<OnlineShopPurchasableEntity> list;
		
		public PurchasableOnlineShopAdapter(Context context, List<OnlineShopPurchasableEntity> list) {
			this.context = context;
			this.list = list;
		}
		
		public void setData(List<OnlineShopPurchasableEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.onlineshop_purchasable_list_item, null);
				holder.tv_online_shop_topname = (TextView) convertView.findViewById(R.id.tv_online_shop_topname);
				holder.tv_online_shop_type = (TextView) convertView.findViewById(R.id.tv_online_shop_type);
				holder.tv_online_shop_bottom_price = (TextView) convertView.findViewById(R.id.tv_online_shop_bottom_price);
				holder.tv_online_shop_bottom_noprice = (TextView) convertView.findViewById(R.id.tv_online_shop_bottom_noprice);
				holder.btn_online_shop = (Button) convertView.findViewById(R.id.btn_online_shop);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			
			OnlineShopPurchasableEntity shopEntity = list.get(position);
			holder.tv_online_shop_topname.setText(shopEntity.identityname);
			holder.tv_online_shop_type.setText(shopEntity.shoptype);
			holder.tv_online_shop_bottom_price.setText(shopEntity.price);
			// Draws the original price with a strike-through next to the current price.
			holder.tv_online_shop_bottom_noprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			holder.tv_online_shop_bottom_noprice.setText(shopEntity.ori_price);
			holder.btn_online_shop.setText(shopEntity.status);
			
			return convertView;
		}
		
		class Holder{
			private TextView tv_online_shop_topname;
			private TextView tv_online_shop_type;
			private TextView tv_online_shop_bottom_price;
			private TextView tv_online_shop_bottom_noprice;
			private Button btn_online_shop;
		}
	}
	/**
	 * Example: with anyTotal 45, 20 rows shown and no fetch running, stopping at the bottom raises
	 * page to 2 and fetches again for the same key.
	 */
	class SelectScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 当不滚动时
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// 还有未加载的数据时加载下一页
				if (adapter.getCount() < anyTotal && !isLoading) {
					page++;
					isAdditional = true;
					if (!StringUtils.isNullOrEmpty(key)) {
						if (getListTask != null && getListTask.getStatus() == AsyncTask.Status.RUNNING) {
							getListTask.cancel(true);
						}
						getListTask = new GetOnlineShopPurchasableListTask();
						getListTask.execute();
					}else{
						if (getListTask != null && getListTask.getStatus() == AsyncTask.Status.RUNNING) {
							getListTask.cancel(true);
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first visible 15 plus 5 visible equals a total of 20, so the last row is on
			// screen. An empty list never counts as being at the bottom.
			if (firstVisibleItem + visibleItemCount == totalItemCount  && totalItemCount > 0) {
				isLastRow = true;
			} else {
				isLastRow = false;
			}
		}

	}
	private class TextListener implements TextWatcher{

		public TextListener() {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The delete icon shows only while there is text. Every edit, including clearing, runs
			// a search.
			if(s.length()>0){
				iv_delete.setVisibility(View.VISIBLE);
			}else{
				iv_delete.setVisibility(View.INVISIBLE);
			}
			search();
		}	
	}
	
}
