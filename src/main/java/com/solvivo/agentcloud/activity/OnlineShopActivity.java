/*
 * Shows one online shop's header details and the houses set on it, for the shop given by the
 * "MallId" extra. GetOnlineShopHouseListTask fetches the shop bean and house list in one request.
 * It runs on every onResume, on a tap of the error layout and after a successful unbind, and
 * switches between list, no-data and error layouts. Long-pressing a house asks for confirmation,
 * then PostCancelMallHouseSetTask unbinds it. The confirmation dialog and both tasks' progress
 * dialogs share the single dialog field.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.OnlineHouseEntity;
import com.solvivo.agentcloud.entity.OnlineShopEntity;
import com.solvivo.agentcloud.entity.QueryResult4;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我设置的网店Activity
 */
public class OnlineShopActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mTopLayout;
	private TextView mOnlineShopName;
	private TextView mOnLineShopArea;
	private TextView mOnLineShopValidate;
	private ListView mHouseList;
	private LinearLayout mLayoutNoData;
	private LinearLayout mLayoutError;
	private OnlineShopHouseListAdapter adapter;
	private Dialog dialog;
	private OnlineShopEntity mShopEntity;
	private String mallId;
	private List<OnlineHouseEntity> list = new ArrayList<OnlineHouseEntity>();
	private Dialog mDialog;
	private FrameLayout mFlOnlineShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_online_shop, true);
		setTitle("网店详情");
		// The header's right button opens AddOnlineShopHouseActivity for this same MallId, handled
		// in handleHeaderEventRight1.
		setRight1("添加房源");
		initView();
		initData();
		registerLister();
	}

	@Override
	protected void onResume() {
		// Loading in onResume rather than onCreate also refreshes the list after returning from
		// AddOnlineShopHouseActivity.
		super.onResume();
		new GetOnlineShopHouseListTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Intent intent = new Intent(this, AddOnlineShopHouseActivity.class);
		intent.putExtra("MallId", mallId);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog = null;
		}
	}

	private void registerLister() {
		mLayoutError.setOnClickListener(this);
		// 长按解绑
		mHouseList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The header view added in initView occupies list position 0, so house rows are
				// shifted by one; long-pressing the first house gives position 1 and index 0.
				final int index = position - 1;
				UtilsLog.i("OnlineShopActivity---onItemLongClick", "index" + index);
				// 列表头部不是房源
				if (index < 0) {
					return false;
				}

				// The confirmation is kept in the same dialog field that the tasks' onPreExecute
				// checks before creating a progress dialog.
				dialog = new AlertDialog.Builder(mContext)
				.setTitle("提示").setMessage("是否要删除此房源")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// index is final so the listener can capture it; the entity is read from
						// list at the moment the user confirms.
						new PostCancelMallHouseSetTask()
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								list.get(index));
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
				dialog.show();
				// Returning true consumes the long press so it is not also handled as a normal
				// click.
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 错误信息
		case R.id.ll_online_shop_error:
			// Tapping the error layout is the retry path after a failed load.
			new GetOnlineShopHouseListTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		}
	}

	private void initData() {
		// mallId is read once and sent by both tasks and the add-house intent.
		mallId = getIntent().getStringExtra("MallId");
	}

	private void initView() {
		mHouseList = (ListView) findViewById(R.id.online_shop_house_list);
		mLayoutNoData = (LinearLayout) findViewById(R.id.ll_online_shop_nodata);
		mLayoutError = (LinearLayout) findViewById(R.id.ll_online_shop_error);
		mFlOnlineShop = (FrameLayout) findViewById(R.id.fl_online_shop);
		// The adapter holds the same list instance that the load task clears and refills, so
		// notifyDataSetChanged alone shows new rows.
		adapter = new OnlineShopHouseListAdapter(this, list);
		// 列表上部分布局
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.online_shop_house_list_header, null, false);
		mTopLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_online_shop_top);
		mOnlineShopName = (TextView) headerView
				.findViewById(R.id.tv_online_shop_name);
		mOnLineShopArea = (TextView) headerView
				.findViewById(R.id.tv_online_shop_area);
		mOnLineShopValidate = (TextView) headerView
				.findViewById(R.id.tv_online_shop_validate);
		// The header is added before setAdapter, which older ListView versions require.
		mHouseList.addHeaderView(headerView);
		mHouseList.setAdapter(adapter);
	}

	// 解绑
	class PostCancelMallHouseSetTask extends
			AsyncTask<OnlineHouseEntity, Void, QueryResult4> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is created only when no dialog is currently held and the activity
			// is not finishing.
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						OnlineShopActivity.this, "正在加载...");
			}
			// Dismissing the dialog, for instance with the back key, cancels this task so
			// onPostExecute leaves the views alone.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					PostCancelMallHouseSetTask.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult4 doInBackground(OnlineHouseEntity... params) {
			// Request parameters for the unbind service: messagename names the operation, user and
			// operator fields come from the logged-in user, and Source and Reason are fixed
			// values.
			HashMap<String, String> map = new HashMap<String, String>();
			OnlineHouseEntity entity = params[0];
			map.put("messagename", "jjy_CancelMallHouseSet");
			map.put("BUserId", mApp.getUserInfo().customerid);
			map.put("City", mApp.getUserInfo().city);
			map.put("Source", "1");
			map.put("HouseId", entity.houseid);
			map.put("OptId", mApp.getUserInfo().agentid);
			map.put("OptName", mApp.getUserInfo().agentname);
			map.put("MallId", mallId);
			map.put("Reason", "经纪人解绑");
			QueryResult4 result = null;
			try {
				// Any exception is swallowed and leaves result null, which onPostExecute treats as
				// a network failure.
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(map,
						QueryResult4.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult4 result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				dismissDialog();
				if (result != null) {// 如果请求接口成功
					mLayoutError.setVisibility(View.GONE);
					if ("1".equals(result.code)) {// 1表示解绑成功
						Utils.toast(OnlineShopActivity.this, "删除成功", 0);
						// On success the whole list is reloaded from the server instead of
						// removing the row locally.
						new GetOnlineShopHouseListTask()
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {// 当返回的关键字code不是1的时候
						Utils.toast(OnlineShopActivity.this, result.message, 0);
					}

				} else {// 如果接口信息返回NULL
					// A null result hides header and list and shows the error layout, whose tap
					// reloads the list.
					mTopLayout.setVisibility(View.GONE);
					mHouseList.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.VISIBLE);
					mLayoutNoData.setVisibility(View.GONE);
					Utils.toastFailNet(OnlineShopActivity.this);
				}

			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * The field is cleared only when the dialog is still showing; a dialog that was already
	 * dismissed stays referenced.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	// 加载网点房源列表
	class GetOnlineShopHouseListTask extends
			AsyncTask<Void, Void, QueryResult4<OnlineHouseEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						OnlineShopActivity.this, "正在加载...");
			}
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					GetOnlineShopHouseListTask.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult4<OnlineHouseEntity> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_GetMallSetHouseList");
			map.put("BUserId", mApp.getUserInfo().customerid);
			map.put("City", mApp.getUserInfo().city);
			map.put("MallId", mallId);
			QueryResult4<OnlineHouseEntity> result = null;
			try {
				// The class and tag pairs tell the parser which elements become list rows and
				// which become the header bean, read back with getList and getBean.
				result = AgentApi
						.getQueryResult4BeanAndList(map,
								OnlineHouseEntity.class, "mall_housemodel",
								OnlineShopEntity.class, "mallpowerrecorddto");

			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult4<OnlineHouseEntity> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				dismissDialog();
				String paydate, validdate;
				if (result != null) {// 如果请求接口成功
					mLayoutError.setVisibility(View.GONE);
					// getBean is cast to OnlineShopEntity, the bean class named in the request.
					mShopEntity = (OnlineShopEntity) result.getBean();
					paydate = "";
					validdate = "";
					if (mShopEntity != null) {
						if (!StringUtils.isNullOrEmpty(mShopEntity.paydate)) {
							// Keeps the part before the first T, so a value shaped like
							// yyyy-MM-ddThh:mm:ss shows as yyyy-MM-dd; a value without T is used
							// whole.
							if (mShopEntity.paydate.split("T").length > 1) {
								paydate = mShopEntity.paydate.split("T")[0];
							} else {
								paydate = mShopEntity.paydate;
							}

						}
						if (!StringUtils.isNullOrEmpty(mShopEntity.validdate)) {
							if (mShopEntity.validdate.split("T").length > 1) {
								validdate = mShopEntity.validdate.split("T")[0];
							} else {
								validdate = mShopEntity.validdate;
							}
						}
						// The period line is set only when a valid date exists; an empty paydate
						// then shows just the separator and the valid date.
						if (!StringUtils.isNullOrEmpty(validdate)) {
							mOnLineShopValidate.setText(paydate + "至"
									+ validdate);
						}
						if (!StringUtils.isNullOrEmpty(mShopEntity.identityname)) {
							mOnlineShopName.setText(mShopEntity.identityname);
						}
						// The area line is always emptied and hidden on load.
						mOnLineShopArea.setText("");
						mOnLineShopArea.setVisibility(View.GONE);
					}
					if ("1".equals(result.result)) {// 当接口返回的关键字是1时
						// A null list keeps the rows from the previous load while the list stays
						// visible.
						if (result.getList() != null) {
							list.clear();// 将之前的数据清空
							list.addAll(result.getList());
							adapter.notifyDataSetChanged();
						}
						mTopLayout.setVisibility(View.VISIBLE);
						mHouseList.setVisibility(View.VISIBLE);
						mLayoutError.setVisibility(View.GONE);
						mLayoutNoData.setVisibility(View.GONE);
					} else {// 当返回的关键字不是1的时候
						// Any result other than 1 is shown as the no-data state with the server's
						// message.
						mTopLayout.setVisibility(View.GONE);
						mHouseList.setVisibility(View.GONE);
						mLayoutError.setVisibility(View.GONE);
						mLayoutNoData.setVisibility(View.VISIBLE);
						Utils.toast(OnlineShopActivity.this,
								result.message, 0);
					}
				} else {
					mTopLayout.setVisibility(View.GONE);
					mHouseList.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.VISIBLE);
					mLayoutNoData.setVisibility(View.GONE);
					// Unlike the unbind task's failure branch, this one also hides the whole shop
					// frame.
					mFlOnlineShop.setVisibility(View.GONE);
					Utils.toastFailNet(OnlineShopActivity.this);
				}

			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * 我设置的房源列表适配器
	 * 
	 */
	@SuppressWarnings("unused")
	class OnlineShopHouseListAdapter extends BaseAdapter {

		private Context context;

		private List<OnlineHouseEntity> list;

		public OnlineShopHouseListAdapter(Context context,
				List<OnlineHouseEntity> list) {
			super();
			this.context = context;
			this.list = list;
		}
		

		public void setData(List<OnlineHouseEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Counts only houses; the ListView adds the header row on top of this count.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the long-press handler works from position
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are inflated and their views looked up once, then recycled through the Holder
			// stored as the view's tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.online_shop_house_list_item, null);
				convertView.setTag(holder);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.online_shop_house_list_item_title);
				holder.tv_projname = (TextView) convertView
						.findViewById(R.id.online_shop_house_list_item_projname);
				holder.tv_districtarea = (TextView) convertView
						.findViewById(R.id.online_shop_house_list_item_districtarea);
				holder.tv_hallroom = (TextView) convertView
						.findViewById(R.id.online_shop_house_list_item_hallroom);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.online_shop_house_list_item_price);
				holder.tv_area = (TextView) convertView
						.findViewById(R.id.online_shop_house_list_item_area);
				holder.iv_pic = (RemoteImageView) convertView
						.findViewById(R.id.online_shop_house_list_item_pic);
				holder.tv_add = (TextView) convertView
						.findViewById(R.id.online_shop_house_list_item_add);
				// The add label is hidden on every row of this list.
				holder.tv_add.setVisibility(View.GONE);
			} else {
				holder = (Holder) convertView.getTag();
			}
			OnlineHouseEntity house = list.get(position);
			holder.tv_title.setText(house.projname);
			holder.tv_projname.setText(house.projname);
			// For example room 3 and hall 2 give "3室2厅"; price and pricetype are joined with no
			// space.
			holder.tv_hallroom.setText(house.room + "室" + house.hall + "厅");
			holder.tv_price.setText(house.price + house.pricetype);
			holder.tv_area.setText(house.buildingarea + "㎡ | ");
			// An empty URL is passed, so every row shows the house_default placeholder image.
			holder.iv_pic.setImage("", R.drawable.house_default, 0);
			return convertView;
		}

		/**
		 * Caches the row's child views so getView skips findViewById for recycled rows.
		 */
		class Holder {
			private TextView tv_title;
			private TextView tv_projname;
			private TextView tv_districtarea;
			private TextView tv_hallroom;
			private TextView tv_price;
			private TextView tv_area;
			private TextView tv_add;
			private RemoteImageView iv_pic;
		}
	}
}
