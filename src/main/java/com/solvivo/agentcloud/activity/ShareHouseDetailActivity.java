/*
 * Shows one shared property listing in detail. onCreate binds the views, reads the house id from
 * the launching intent, attaches the listeners and then starts HouseDetailAsync. That task sends
 * the id and the current user's city in a background request and fills the text rows and four
 * photo grids from the reply, hiding rows whose fields are empty. A null or unsuccessful reply
 * reveals an error panel, and clicking it runs a fresh task. Each grid cell's size comes from the
 * screen width through the dip/px helpers at the end of the class, and tapping a photo opens
 * ShowBigPicActivity with that picture's path.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.ShareHouseDetailEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShareHouseDetailActivity extends BaseActivity {
	private TextView tv_header_left, tv_shd_projname, tv_shd_price,
			tv_shd_area, tv_shd_floor, tv_shd_name, tv_shd_phone,
			tv_shd_chaoxiang, tv_shd_pricetype, tv_shd_room, tv_shd_hall,
			tv_shd_toilet, tv_shd_buildingareatype, tv_shd_totalfloor;
	private LinearLayout ll_loading_error, ll_shd_projname, ll_shd_price,
			ll_shd_area, ll_shd_floor, ll_shd_chaoxiang, ll_shd_name,
			ll_shd_phone, ll_shd_huxing;
	private String houseId;
	/**
	 * Shared by onPreExecute, the dismiss listener, onCancelled and onPostExecute, so a retry
	 * reuses the dialog if one is still showing instead of stacking a second one.
	 */
	Dialog mProcessDialog;
	/**
	 * Filled in initView and read by setWidth_px, so initView must run before any grid cell is
	 * built.
	 */
	private DisplayMetrics metric;
	private LinearLayout ll_shd_biaoti, ll_shd_shinei, ll_shd_xiaoqu,
			ll_shd_huxingpic;
	/**
	 * Each list is a fixed-size view over the comma-split image string, built anew on every
	 * successful load.
	 */
	private List<String> biaotiPic, shineiPic, huxingPic, xiaoquPic;
	private GridView gv_shinei_pic, gv_huxing_pic, gv_biaoti_pic, gv_xiaoqu_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-"+ UtilsLog.version +"-A-详情-共享房源详情页");
		setView(R.layout.share_house_detail);
		setTitle("房源详情");
		initView();
		// Must run before the task starts, because doInBackground reads houseId.
		setData();
		registerListener();
		// Started last, so that the views it fills and the id it sends are already set.
		new HouseDetailAsync().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		metric = new DisplayMetrics();
		// Stores the display's pixel width, which sizes every photo cell.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		tv_shd_projname = (TextView) findViewById(R.id.tv_shd_projname);
		tv_shd_price = (TextView) findViewById(R.id.tv_shd_price);
		tv_shd_area = (TextView) findViewById(R.id.tv_shd_area);
		tv_shd_floor = (TextView) findViewById(R.id.tv_shd_floor);
		tv_shd_chaoxiang = (TextView) findViewById(R.id.tv_shd_chaoxiang);
		tv_shd_name = (TextView) findViewById(R.id.tv_shd_name);
		tv_shd_phone = (TextView) findViewById(R.id.tv_shd_phone);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_shd_pricetype = (TextView) findViewById(R.id.tv_shd_pricetype);
		tv_shd_buildingareatype = (TextView) findViewById(R.id.tv_shd_buildingareatype);

		tv_shd_room = (TextView) findViewById(R.id.tv_shd_room);
		tv_shd_hall = (TextView) findViewById(R.id.tv_shd_hall);
		tv_shd_toilet = (TextView) findViewById(R.id.tv_shd_toilet);
		tv_shd_totalfloor = (TextView) findViewById(R.id.tv_shd_totalfloor);

		ll_shd_projname = (LinearLayout) findViewById(R.id.ll_shd_projname);
		ll_shd_price = (LinearLayout) findViewById(R.id.ll_shd_price);
		ll_shd_area = (LinearLayout) findViewById(R.id.ll_shd_area);
		ll_shd_floor = (LinearLayout) findViewById(R.id.ll_shd_floor);
		ll_shd_chaoxiang = (LinearLayout) findViewById(R.id.ll_shd_chaoxiang);
		ll_shd_name = (LinearLayout) findViewById(R.id.ll_shd_name);
		ll_shd_phone = (LinearLayout) findViewById(R.id.ll_shd_phone);
		ll_loading_error = (LinearLayout) findViewById(R.id.ll_loading_error);

		ll_shd_shinei = (LinearLayout) findViewById(R.id.ll_shd_shinei);
		ll_shd_huxing = (LinearLayout) findViewById(R.id.ll_shd_huxing);
		ll_shd_biaoti = (LinearLayout) findViewById(R.id.ll_shd_biaoti);
		ll_shd_xiaoqu = (LinearLayout) findViewById(R.id.ll_shd_xiaoqu);
		ll_shd_huxingpic = (LinearLayout) findViewById(R.id.ll_shd_huxingpic);
		gv_shinei_pic = (GridView) findViewById(R.id.gv_shinei_pic);
		gv_huxing_pic = (GridView) findViewById(R.id.gv_huxing_pic);
		gv_biaoti_pic = (GridView) findViewById(R.id.gv_biaoti_pic);
		gv_xiaoqu_pic = (GridView) findViewById(R.id.gv_xiaoqu_pic);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// Stays null if the extra is absent, and that null is sent unchanged as the request
		// parameter.
		houseId = getIntent().getStringExtra("houseid");
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		tv_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ll_loading_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is needed on every retry because an AsyncTask instance can be
				// executed only once.
				new HouseDetailAsync().execute();
			}
		});
	}

	/**
	 * Adapts a list of picture paths to grid cells, one cell per list entry.
	 */
	class ItemGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> urls;

		private ItemGridAdapter(Context context, List<String> urls) {
			inflater = LayoutInflater.from(context);
			this.urls = urls;
		}

		@Override
		public int getCount() {
			// Empty entries still count, so "a,,b" yields three cells with a blank middle one,
			// while String.split drops trailing empties, so "a,b," yields two.
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RemoteViewHolder holder = null;
			// Inflates and sizes a cell only when there is no recycled view, and otherwise reuses
			// the holder stored in the view's tag.
			if (null == convertView) {
				convertView = inflater.inflate(
						R.layout.share_house_detail_pic, null);
				holder = new RemoteViewHolder();
				holder.iv_sh_gallay_item = (RemoteImageView) convertView
						.findViewById(R.id.iv_sh_gallay_item);
				// The height is three quarters of the width with integer division, so a width of
				// 318 px gives a height of 238 px.
				holder.iv_sh_gallay_item
						.setLayoutParams(new RelativeLayout.LayoutParams(
								setWidth_px(), setWidth_px() * 3 / 4));
				holder.iv_sh_gallay_item
						.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (RemoteViewHolder) convertView.getTag();
			}
			final String picPath = urls.get(position);
			// An empty path neither loads an image nor attaches a click listener to the cell.
			if (!StringUtils.isNullOrEmpty(picPath)) {
				try {
					// Passes the path, the cell position and 200 to the image view's loader.
					holder.iv_sh_gallay_item.setYxdCacheImage(
							picPath,position,200);
					holder.iv_sh_gallay_item
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(mContext,
											ShowBigPicActivity.class);
									intent.putExtra("path", picPath);
									startActivity(intent);
								}
							});
				} catch (OutOfMemoryError e) {
					// On running out of memory, it requests a garbage collection and returns the
					// cell without an image.
					System.gc();
				}
			}
			return convertView;
		}

		class RemoteViewHolder {
			private RemoteImageView iv_sh_gallay_item;
		}
	}

	/**
	 * 获取房源详情信息
	 */
	private class HouseDetailAsync extends
			AsyncTask<Void, Void, ShareHouseDetailEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is created only when none is showing and the activity is not finishing, so
			// overlapping retries share one dialog.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			// Dismissing the dialog by any means cancels this task, which lets the user abort the
			// request by closing the dialog.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					HouseDetailAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			// Runs in place of onPostExecute after a cancel, so the screen keeps whatever it
			// showed before.
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected ShareHouseDetailEntity doInBackground(Void... params) {
			// The messagename value selects the server operation, and the city is taken from the
			// logged-in user's info.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetShareHouseDetail");
			map.put("houseid", houseId);
			map.put("city", mApp.getUserInfo().city);
			ShareHouseDetailEntity shareHouseDetailEntity = null;
			try {
				// Any exception from the request or the parsing is printed and turned into a null
				// result, which onPostExecute shows as the error panel.
				shareHouseDetailEntity = AgentApi.getBeanByPullXml(map,
						ShareHouseDetailEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return shareHouseDetailEntity;
		}

		@Override
		protected void onPostExecute(ShareHouseDetailEntity result) {
			super.onPostExecute(result);
			// This also fires the dismiss listener, whose cancel call has no effect on a task that
			// has already finished.
			mProcessDialog.dismiss();
			if (result != null) {
				// Only the result code "1" counts as success; any other code toasts the server
				// message and shows the error panel.
				if ("1".equals(result.result)) {
					ll_loading_error.setVisibility(View.GONE);
					if (!StringUtils.isNullOrEmpty(result.projname)) {
						tv_shd_projname.setText(result.projname);
						ll_shd_projname.setVisibility(View.VISIBLE);
					} else {
						ll_shd_projname.setVisibility(View.GONE);
					}

					if (!StringUtils.isNullOrEmpty(result.price)) {
						tv_shd_price.setText(result.price);
						ll_shd_price.setVisibility(View.VISIBLE);
					} else {
						ll_shd_price.setVisibility(View.GONE);
					}
					// The price type is only ever set and is never hidden, so an empty value
					// leaves the layout's text in place.
					if (!StringUtils.isNullOrEmpty(result.pricetype)) {
						tv_shd_pricetype.setText(result.pricetype);
					}

					if (!StringUtils.isNullOrEmpty(result.buildingarea)) {
						tv_shd_area.setText(result.buildingarea);
						ll_shd_area.setVisibility(View.VISIBLE);
					} else {
						ll_shd_area.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(result.buildingareatype)) {
						tv_shd_buildingareatype
								.setText(result.buildingareatype);
						tv_shd_buildingareatype.setVisibility(View.VISIBLE);
					} else {
						tv_shd_buildingareatype.setVisibility(View.GONE);
					}

					// The floor row is hidden only when both values are empty; otherwise a missing
					// part shows as "--", so floor "5" with no total shows "第5层" and "共--层".
					if (StringUtils.isNullOrEmpty(result.floor)
							&& StringUtils.isNullOrEmpty(result.totalfloor)) {
						ll_shd_floor.setVisibility(View.GONE);
					} else {
						if (!StringUtils.isNullOrEmpty(result.floor)) {
							tv_shd_floor.setText("第" + result.floor + "层");
						} else {
							tv_shd_floor.setText("第--层");
						}
						if (!StringUtils.isNullOrEmpty(result.totalfloor)) {
							tv_shd_totalfloor.setText("共" + result.totalfloor
									+ "层");
						} else {
							tv_shd_totalfloor.setText("共--层");
						}
						ll_shd_floor.setVisibility(View.VISIBLE);
					}

					// The layout row appears if any of room, hall or toilet is present, and each
					// missing part is hidden on its own.
					if (StringUtils.isNullOrEmpty(result.room)
							&& StringUtils.isNullOrEmpty(result.hall)
							&& StringUtils.isNullOrEmpty(result.toilet)) {
						ll_shd_huxing.setVisibility(View.GONE);
					} else {
						if (!StringUtils.isNullOrEmpty(result.room)) {
							tv_shd_room.setText(result.room + "室");
						} else {
							tv_shd_room.setVisibility(View.GONE);
						}
						if (!StringUtils.isNullOrEmpty(result.hall)) {
							tv_shd_hall.setText(result.hall + "厅");
						} else {
							tv_shd_hall.setVisibility(View.GONE);
						}
						if (!StringUtils.isNullOrEmpty(result.toilet)) {
							tv_shd_toilet.setText(result.toilet + "卫");
						} else {
							tv_shd_toilet.setVisibility(View.GONE);
						}
						ll_shd_huxing.setVisibility(View.VISIBLE);
					}

					if (!StringUtils.isNullOrEmpty(result.forward)) {
						tv_shd_chaoxiang.setText(result.forward);
						ll_shd_chaoxiang.setVisibility(View.VISIBLE);
					} else {
						ll_shd_chaoxiang.setVisibility(View.GONE);
					}

					if (!StringUtils.isNullOrEmpty(result.contactperson)) {
						tv_shd_name.setText(result.contactperson);
						ll_shd_name.setVisibility(View.VISIBLE);
					} else {
						ll_shd_name.setVisibility(View.GONE);
					}

					if (!StringUtils.isNullOrEmpty(result.phone)) {
						tv_shd_phone.setText(result.phone);
						ll_shd_phone.setVisibility(View.VISIBLE);
					} else {
						ll_shd_phone.setVisibility(View.GONE);
					}

					if (!StringUtils.isNullOrEmpty(result.titleimg)) {
						ll_shd_biaoti.setVisibility(View.VISIBLE);
						// Each image string is split on commas into one grid, with a new adapter
						// set on every load.
						biaotiPic = Arrays.asList(result.titleimg.split(","));
						ItemGridAdapter biaotiAdapter = new ItemGridAdapter(
								mContext, biaotiPic);
						gv_biaoti_pic.setAdapter(biaotiAdapter);
						biaotiAdapter.notifyDataSetChanged();
					} else {
						ll_shd_biaoti.setVisibility(View.GONE);
					}

					if (!StringUtils.isNullOrEmpty(result.indoorimgs)) {
						ll_shd_shinei.setVisibility(View.VISIBLE);
						shineiPic = Arrays
								.asList(result.indoorimgs.split(","));
						ItemGridAdapter shineiAdapter = new ItemGridAdapter(
								mContext, shineiPic);
						gv_shinei_pic.setAdapter(shineiAdapter);
						shineiAdapter.notifyDataSetChanged();
					} else {
						ll_shd_shinei.setVisibility(View.GONE);
					}

					if (!StringUtils.isNullOrEmpty(result.suctureimgs)) {
						ll_shd_huxingpic.setVisibility(View.VISIBLE);
						huxingPic = Arrays.asList(result.suctureimgs
								.split(","));
						ItemGridAdapter huxingAdapter = new ItemGridAdapter(
								mContext, huxingPic);
						gv_huxing_pic.setAdapter(huxingAdapter);
						huxingAdapter.notifyDataSetChanged();
					} else {
						ll_shd_huxingpic.setVisibility(View.GONE);
					}

					if (!StringUtils.isNullOrEmpty(result.outdoorimgs)) {
						ll_shd_xiaoqu.setVisibility(View.VISIBLE);
						xiaoquPic = Arrays.asList(result.outdoorimgs
								.split(","));
						ItemGridAdapter xiaoquAdapter = new ItemGridAdapter(
								mContext, xiaoquPic);
						gv_xiaoqu_pic.setAdapter(xiaoquAdapter);
						xiaoquAdapter.notifyDataSetChanged();
					} else {
						ll_shd_xiaoqu.setVisibility(View.GONE);
					}

				} else {
					Utils.toast(mContext, result.message);
					ll_loading_error.setVisibility(View.VISIBLE);
				}
			} else {
				ll_loading_error.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Takes the screen width in dp, subtracts 40, divides by three with integer division and
	 * converts back to px; at 1080 px and density 3 this is 360 dp, then 320 / 3 = 106 dp, then
	 * 318 px.
	 */
	public int setWidth_px() {
		return dip2px((px2dip(metric.widthPixels) - 40) / 3);
	}

	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, so 106 dp at density 1.5 gives
		// 159.5, which truncates to 159 px.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Converts pixels back to dp with the same rounding, so 1080 px at density 3 gives 360 dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
