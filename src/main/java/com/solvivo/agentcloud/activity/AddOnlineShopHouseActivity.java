/*
 * Shows the houses of one mall that the signed-in agent may bind, split into a sale tab (hType 2)
 * and a rent tab (hType 1), fetched 20 per page from the server. onCreate builds the views and
 * adapter, and onResume loads page 1. Scrolling to the last row and stopping loads the next page
 * and appends it. Tapping a row sends a bind request and, on success, redraws that row as already
 * added. Both tasks share the one dialog field, and the list task, scroll listener and tab
 * handlers share the paging fields currentPage, isAdditional, isLoading and totalNum.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.OnlineHouseEntity;
import com.solvivo.agentcloud.entity.QueryResult4;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加综合体线上房源
 * 
 */
public class AddOnlineShopHouseActivity extends Activity implements View.OnClickListener {
	private ListView mCanAddHouseList;// 可添加房源的列表
	private LinearLayout mLayoutNoData;// 数据为空的布局
	private LinearLayout mLayoutError;// 数据异常的布局
	private RelativeLayout mHeaderSale;// 出售房源的选项卡
	private RelativeLayout mHeaderRent;// 出租房源的选项卡
	private TextView mTvHeaderSale;// 出售选项卡的标题
	private TextView mTvHeaderRent;// 出租选项卡的标题
	private TextView mViewLineSale;// 出售选项卡下方的线
	private TextView mViewLineRent;// 出租选项卡下方的线
	private ImageView mIvBack;// 标题栏上的返回键
	
	private Dialog dialog;// 加载数据时显示对话框
	private List<OnlineHouseEntity> list = new ArrayList<OnlineHouseEntity>();// 数据
	private AddOnlineShopHouseListAdapter adapter;// 适配器
	private String mallId;// 综合体ID
	
	/**
	 * Sent as hType on every list request; the tab handlers change it before resetting the page,
	 * and the default of 2 matches the sale tab.
	 */
	private int currentFlag = 2;// 标识当前为出租还是出售房源
												// 1 -- 出租， 2 -- 出售
	private int lastClickPosition;// 列表上被点击的位置
	
	
	// 加载更多时使用
	private Boolean isLastRow = false;// 列表是否已滑到最后一行
	/**
	 * Taken from the server's allcount and compared with the adapter's row count to decide whether
	 * another page exists.
	 */
	private int totalNum = 0;// 线上房源总共有多少条
	/**
	 * Set only when the list task creates a new dialog, and cleared in onPostExecute and
	 * onCancelled; while true the scroll listener starts no further load.
	 */
	private boolean isLoading = false;//是否正在加载
	/**
	 * Reset to 1 by onResume and both tab handlers, and raised by the scroll listener just before
	 * a load-more request.
	 */
	private int currentPage = 1;// 页数计数
	/**
	 * Tells onPostExecute to append the page instead of replacing the list; it is cleared again
	 * after the append.
	 */
	private boolean isAdditional=false;//是否加载更多
	/**
	 * Only starts the list task; the scroll listener has already advanced currentPage and set
	 * isAdditional before calling it.
	 */
	private AutoLoadCallBack callBack=new AutoLoadCallBack() {
		
		@Override
		public void execute() {
			// 加载更多
			new GetCanAddHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, which sets the adapter on the list view, and before
		// registerLister, which attaches listeners to the views; the first load is left to
		// onResume.
		setContentView(R.layout.activity_add_online_shop_house);
		getWindow().setBackgroundDrawable(null);
		StatusBarUtil.addTranslucentBar(this, true);
		initView();
		initData();
		registerLister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from page 1, so a house bound elsewhere shows its
		// new state.
		currentPage = 1;
		new GetCanAddHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the reference is dropped here; dismissal happens in dismissDialog.
		if(dialog!=null)
			dialog=null;
	}

	/**
	 * 设置监听
	 */
	private void registerLister() {
		mLayoutError.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mHeaderSale.setOnClickListener(this);
		mHeaderRent.setOnClickListener(this);
		// Drives paging: the listener decides when to call callBack, which starts the next page
		// request.
		AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
		mCanAddHouseList.setOnScrollListener(autoLoadListener);
		mCanAddHouseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The task is given the entity itself, so the row it later marks is the one
				// tapped, even if the list changes meanwhile.
				lastClickPosition = position;
				new SetMallHouseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list.get(position));
			}
		});

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_online_house_header_back:
			// 返回
			finish();
			break;
		case R.id.rl_add_online_house_sale:
			// 出售
			mTvHeaderSale.setTextColor(0xFF394043);
			mTvHeaderRent.setTextColor(0xFF8D9496);
			mViewLineSale.setVisibility(View.VISIBLE);
			mViewLineRent.setVisibility(View.GONE);
			// Clearing the list and notifying before the request keeps rows of the other tab off
			// screen while the new tab loads.
			currentFlag=2;
			currentPage=1;
			list.clear();
			adapter.notifyDataSetChanged();
			new GetCanAddHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.rl_add_online_house_rent:
			// 出租
			mTvHeaderRent.setTextColor(0xFF394043);
			mTvHeaderSale.setTextColor(0xFF8D9496);
			mViewLineRent.setVisibility(View.VISIBLE);
			mViewLineSale.setVisibility(View.GONE);
			currentFlag=1;
			currentPage=1;
			list.clear();
			adapter.notifyDataSetChanged();
			new GetCanAddHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.ll_online_shop_house_add_error:
			// Retry after an error reuses the current tab and page.
			new GetCanAddHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		default:
			break;
		}
	}

	private void initData() {
		// Sent as mallid by the list task and as MallId by the bind task.
		mallId=getIntent().getStringExtra("MallId");
		adapter = new AddOnlineShopHouseListAdapter(this, list);
		mCanAddHouseList.setAdapter(adapter);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_add_online_house_header_back);
		mCanAddHouseList = (ListView) findViewById(R.id.lv_online_shop_house_add_list);
		mLayoutNoData = (LinearLayout) findViewById(R.id.ll_online_shop_house_add_nodata);
		mLayoutError = (LinearLayout) findViewById(R.id.ll_online_shop_house_add_error);
		mHeaderSale = (RelativeLayout) findViewById(R.id.rl_add_online_house_sale);
		mHeaderRent = (RelativeLayout) findViewById(R.id.rl_add_online_house_rent);
		mTvHeaderSale = (TextView) findViewById(R.id.tv_add_online_shop_house_sale);
		mTvHeaderRent = (TextView) findViewById(R.id.tv_add_online_shop_house_rent);
		mViewLineSale = (TextView) findViewById(R.id.tv_line_sale);
		mViewLineRent = (TextView) findViewById(R.id.tv_line_rent);

	}
	
	/**
	 * Clears the reference, so the next task's onPreExecute
	 * creates a new one.
	 */
	private void dismissDialog(){
		// Safe to call when no dialog exists, since both onPostExecute and onCancelled call it.
		if(dialog!=null){
			if(dialog.isShowing())
				dialog.dismiss();
			dialog=null;
		}
	}
	
	/**
	 * Loads one page of bindable houses for the current tab and page, then either replaces or
	 * extends the shown list.
	 */
	class GetCanAddHouseListTask extends AsyncTask<Void, Void, QueryResult4<OnlineHouseEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An existing dialog is reused, so isLoading is set only when a new one is shown here.
			if (dialog == null) {
				if(!isFinishing()){
					dialog = Utils.showProcessDialog(AddOnlineShopHouseActivity.this, "正在加载...");
					isLoading=true;
				}
			}
			// Dismissing the dialog, for example with the back key, cancels the task, so
			// onPostExecute skips its work and onCancelled resets the state.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});

		}

		@Override
		protected QueryResult4<OnlineHouseEntity> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_GetMallHouseByAgent");
			map.put("BUserId", AgentApp.getSelf().getUserInfo().customerid);
			map.put("city", AgentApp.getSelf().getUserInfo().city);
			map.put("hType", currentFlag+"");
			map.put("mallid", mallId);
			map.put("curpage", currentPage+"");
			// With 20 per page and allcount 45, page 1 gives 20 rows and page 2 gives 40; page 3
			// gives 45, and then 45 < 45 fails, so no further load starts.
			map.put("pagesize", "20");
			map.put("HouseId", "0");
			QueryResult4<OnlineHouseEntity> result=null;
			try {
				// Any exception leaves result null, which onPostExecute shows as a network failure
				// with the error layout.
				result=AgentApi.getQueryResult4ByPullXml(map, "mall_housemodel", OnlineHouseEntity.class);
			} catch (Exception e) {
			}
			return result;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(QueryResult4<OnlineHouseEntity> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				dismissDialog();
				isLoading=false;
				if (result != null) {
					mLayoutError.setVisibility(View.GONE);
					// The list call reports success as result "1"; any other value shows the
					// no-data layout and the server's message.
					if ("1".equals(result.result)) {
						// When allcount is empty, totalNum keeps its value from the last response.
						if (!StringUtils.isNullOrEmpty(result.allcount))
							totalNum = Integer.valueOf(result.allcount);
						// With a null page or a total of zero, the views are left as they were.
						if (result.getList() != null && totalNum > 0) {
							List<OnlineHouseEntity> currenlist=result.getList();
							adapter.notifyDataSetChanged();
							if(isAdditional){
								// Skips a page whose items are all already in the list, as judged
								// by OnlineHouseEntity.equals.
								if(!list.containsAll(currenlist))
									list.addAll(currenlist);
								isAdditional=false;
								adapter.notifyDataSetChanged();
							}else{
								// The field now points at the returned list, and setData hands the
								// adapter the same reference so later appends reach it too.
								list=currenlist;
								adapter.setData(list);
								adapter.notifyDataSetChanged();
							}
							mCanAddHouseList.setVisibility(View.VISIBLE);
							mLayoutError.setVisibility(View.GONE);
							mLayoutNoData.setVisibility(View.GONE);
						}
					} else{
						mCanAddHouseList.setVisibility(View.GONE);
						mLayoutError.setVisibility(View.GONE);
						mLayoutNoData.setVisibility(View.VISIBLE);
						Utils.toast(AddOnlineShopHouseActivity.this, result.message, 0);
					}
				} else {
					mCanAddHouseList.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.VISIBLE);
					mLayoutNoData.setVisibility(View.GONE);
					Utils.toastFailNet(AddOnlineShopHouseActivity.this);
				}

			}
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling the list task also clears isLoading, so scrolling can start the next page
			// again.
			dismissDialog();
			isLoading=false;
		}
	}

	/**
	 * Binds one tapped house to this mall and, on success, marks its row as added.
	 */
	class SetMallHouseTask extends AsyncTask<OnlineHouseEntity, Void, QueryResult4> {
		private OnlineHouseEntity entity;// 被点击的房源

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null) {
				if(!isFinishing()){
					dialog = Utils.showProcessDialog(AddOnlineShopHouseActivity.this, "正在加载...");
				}
			}
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected QueryResult4 doInBackground(OnlineHouseEntity... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Kept in a field so onPostExecute can update the same entity.
			entity=params[0];
			map.put("messagename", "jjy_SetMallHouse");
			map.put("BUserId", AgentApp.getSelf().getUserInfo().customerid);
			map.put("City", AgentApp.getSelf().getUserInfo().city);
			// Source is fixed at "1" and Reason at a fixed text; the operator id and name come
			// from the signed-in user.
			map.put("Source", "1");
			map.put("HouseId", entity.houseid);
			map.put("OptId", AgentApp.getSelf().getUserInfo().agentid);
			map.put("OptName", AgentApp.getSelf().getUserInfo().agentname);
			map.put("MallId", mallId);
			map.put("Reason", "经纪人绑定");
			QueryResult4 result=null;
			try {
				result=AgentApi.getBeanByPullXmlForSubmitQuestion(map, QueryResult4.class);
			} catch (Exception e) {
			}
			return result;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(QueryResult4 result) {
			super.onPostExecute(result);
			if(!isCancelled()){
				dismissDialog();
				if(result!=null){
					mLayoutError.setVisibility(View.GONE);
					// The bind call reports success as code "1", unlike the list call, which uses
					// result.
					if("1".equals(result.code)){
						Utils.toast(AddOnlineShopHouseActivity.this, "添加成功", 0);
						// entity is the house tapped when this task started; "0" makes
						// getView draw that row with the add-unable background without reloading
						// the page.
						entity.setHousestate("0");
						adapter.notifyDataSetChanged();
					}
					else
						Utils.toast(AddOnlineShopHouseActivity.this, result.message, 0);
				}else{
					// A failed bind hides the list and shows the error layout; tapping that layout
					// reloads the current page.
					mCanAddHouseList.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.VISIBLE);
					mLayoutNoData.setVisibility(View.GONE);
					Utils.toastFailNet(AddOnlineShopHouseActivity.this);
				}
			}
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog();
		}
	}
	
	class AddOnlineShopHouseListAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Points at the same list as the activity field after setData, so appends by the list task
		 * change what is drawn.
		 */
		private List<OnlineHouseEntity> list;
		public AddOnlineShopHouseListAdapter(Context context, List<OnlineHouseEntity> list) {
			this.context = context;
			this.list = list;
		}

		public void setData(List<OnlineHouseEntity> data) {
			this.list = data;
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
			// Views are looked up only when a row is first inflated; recycled rows reuse them
			// through the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.online_shop_house_list_item, null);
				convertView.setTag(holder);
				holder.tv_title = (TextView) convertView.findViewById(R.id.online_shop_house_list_item_title);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.online_shop_house_list_item_projname);
				holder.tv_districtarea = (TextView) convertView.findViewById(R.id.online_shop_house_list_item_districtarea);
				holder.tv_hallroom = (TextView) convertView.findViewById(R.id.online_shop_house_list_item_hallroom);
				holder.tv_price = (TextView) convertView.findViewById(R.id.online_shop_house_list_item_price);
				holder.tv_area = (TextView) convertView.findViewById(R.id.online_shop_house_list_item_area);
				holder.iv_pic = (RemoteImageView) convertView.findViewById(R.id.online_shop_house_list_item_pic);
				holder.tv_add = (TextView) convertView.findViewById(R.id.online_shop_house_list_item_add);
				holder.tv_add.setVisibility(View.VISIBLE);
			} else {
				holder = (Holder) convertView.getTag();
			}
			OnlineHouseEntity house = list.get(position);
			holder.tv_title.setText(house.boardtitle);
			holder.tv_projname.setText(house.projname);
			holder.tv_hallroom.setText(house.room+"室"+house.hall+"厅");
			holder.tv_price.setText(house.price+house.pricetype);
			holder.tv_area.setText(house.buildingarea);
			// "0" draws the add-unable background and "1" the add-able one; any other or empty
			// state leaves whatever background the recycled view had.
			if(!StringUtils.isNullOrEmpty(house.housestate))
				if("0".equals(house.housestate))
					holder.tv_add.setBackgroundResource(R.drawable.online_shop_add_unable);
				else if("1".equals(house.housestate))
					holder.tv_add.setBackgroundResource(R.drawable.online_shop_add_able);
			return convertView;
		}

		/**
		 * Caches the child views of one row so getView does not search the layout on every call.
		 */
		class Holder {
			private TextView tv_title;// 出售--标题，出租--title
			private TextView tv_projname;// 小区名字
			private TextView tv_districtarea;// 区域
			private TextView tv_hallroom;// 户型
			private TextView tv_price;// 租金/售价
			private TextView tv_area;// 面积
			private RemoteImageView iv_pic;// 图片
			private TextView tv_click_num;// 浏览次数
			private TextView tv_add;// 添加状态
		}
		
		
	}
	
	/** 自动加载的内部类触发加载动作的回调接口 */
	public static interface AutoLoadCallBack {
		/**
		 * Called by AutoLoadListener when the next page should be fetched.
		 */
		public abstract void execute();
	}

	/**
	 * onScroll keeps track of whether the last row is in view, and onScrollStateChanged loads more
	 * only when scrolling stops in that position.
	 */
	public class AutoLoadListener implements AbsListView.OnScrollListener {
		
		private AutoLoadCallBack mCallback;

		public AutoLoadListener(AutoLoadCallBack callback) {
			this.mCallback = callback;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
				// With 20 rows shown and totalNum 45, page 2 is requested; with 45 rows shown,
				// nothing is requested.
				if(adapter.getCount() < totalNum){
					currentPage++;
					isAdditional=true;
					mCallback.execute();
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// With firstVisibleItem 15, visibleItemCount 5 and totalItemCount 20, the sum equals
			// the total, so the last row is in view.
			if (((firstVisibleItem + visibleItemCount) == totalItemCount) && totalItemCount > 0) {
				isLastRow = true;
			} else {
				isLastRow = false;
			}

		}
	}
	
}
