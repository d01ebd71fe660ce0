/*
 * Fetches the floor-plan photos of one new-house project from the server in a background task,
 * shows them in a grid, and lets the user tick pictures and return their URLs. initData reads the
 * intent extras: project code, running total "number", per-category cap, house-type code and the
 * already chosen URLs. It then starts GetNetImageTask, whose result marks pictures already chosen
 * elsewhere as locked and builds the adapter over the shared items list. Ticks in the adapter flip
 * each picture's isAdd flag and keep the activity's sum and itemCount counters in step. The
 * confirm button returns the ticked URLs with result code 1. Dismissing the progress dialog
 * cancels the task and closes the screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.SelectedPicture;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectImageActivity extends BaseActivity {
	// 选中/未选中的图片
	private MyGridView mPictures;
	private SelectedNetimageAdapter listAdapter;
	private ArrayList<SelectedPicture> items = new ArrayList<SelectedPicture>(); // 网络拉取图片的数据集合

	private Button btn_sure; // 确认按钮
	private Context mContext;

	private RelativeLayout rl_error; // 服务器数据异常时页面
	private RelativeLayout rl_nodata; // 无数据时页面
	private RelativeLayout rl_shuju; // 正常页面
	private String newcode; // 新房ID
	/**
	 * Starts from the intent's "number" and moves up or down by one per tick or untick; it is
	 * checked against a total cap of 30 or 26.
	 */
	private int sum;// 记录选中的图片总数
	/**
	 * Counts ticks made on this screen only, starting at 0, and is checked against itemMax.
	 */
	private int itemCount = 0;// 记录在item中选中的图片数量
	private String toastMessage;// 提示信息
	/**
	 * Defaults to 10; a value of 0 or less turns the per-category check off, because the check
	 * requires itemMax > 0.
	 */
	private int itemMax;// 一个类别下图片的最大数量
	/**
	 * Pictures whose URL appears here are marked isSelected, shown with a distinct icon, and
	 * ignore taps.
	 */
	private ArrayList<String> selectedpictures = new ArrayList<String>();
	private String houseType;// 户型
	/**
	 * Raises the total cap from 26 to 30 and bypasses the custom toastMessage.
	 */
	private boolean isuserdefined;// 是否是新盘自定义户型图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.image_selector);
		setTitle("选择户型图");
		initView();
		initData();
		registerListener();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-选择本地户型图页");
	}

	private void initView() {
		mPictures = (MyGridView) findViewById(R.id.gv_selectimage);
		btn_sure = (Button) findViewById(R.id.btn_send_commit);
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		rl_shuju = (RelativeLayout) findViewById(R.id.rl_shuju);
	}

	int lastItem;
	/**
	 * Filled in initData from the default display; setWidth_px reads it to size grid cells, so it
	 * must be set before the adapter draws.
	 */
	DisplayMetrics metrics;

	private void initData() {
		mContext = this;
		newcode = getIntent().getStringExtra("newcode");
		sum = getIntent().getIntExtra("number", 0);
		toastMessage = getIntent().getStringExtra("toastmessage");
		itemMax = getIntent().getIntExtra("itemMax", 10);
		int house = getIntent().getIntExtra("housetype", 0);
		// The numeric code becomes the text sent as "imageType2"; for example 3 maps to "三居", and
		// 0 (the default) or anything above 4 maps to "五居以上".
		houseType = getHouseType(house);
		isuserdefined = getIntent().getBooleanExtra("isuserdefined", false);
		selectedpictures = getIntent()
				.getStringArrayListExtra("selected");
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		new GetNetImageTask().execute();
	}

	private void registerListener() {
		rl_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error page retries the fetch.
				new GetNetImageTask().execute();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only pictures ticked on this screen are returned; locked pictures keep isAdd
				// false, so they are never in the list. The result code is 1, not RESULT_OK.
				intent.putStringArrayListExtra("imagePaths", getArrPath(items));
				setResult(1, intent);
				finish();
			}
		});
	}

	/**
	 * Returns null for a null list; otherwise returns the URLs of entries with isAdd set, in grid
	 * order, possibly an empty list.
	 */
	private ArrayList<String> getArrPath(ArrayList<SelectedPicture> dataList) {
		ArrayList<String> arrPicture = null;
		if (dataList != null) {
			arrPicture = new ArrayList<String>();
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).isAdd) {
					arrPicture.add(dataList.get(i).pictureurl);
				}
			}
		}
		return arrPicture;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private String getHouseType(int house) {
		String housetype = "";
		switch (house) {
		case 1:
			housetype = "一居";
			break;
		case 2:
			housetype = "二居";
			break;
		case 3:
			housetype = "三居";
			break;
		case 4:
			housetype = "四居";
			break;
		default:
			housetype = "五居以上";
			break;
		}
		return housetype;
	}

	void loadData() {
		new GetNetImageTask().execute();
	}

	public class SelectedNetimageAdapter extends BaseAdapter {
		private Context mContext;
		private List<SelectedPicture> mapList;

		public SelectedNetimageAdapter(Context c,
				List<SelectedPicture> mapList) {
			mContext = c;
			if (mapList == null) {
				this.mapList = new ArrayList<SelectedPicture>();
			} else {
				this.mapList = mapList;
			}
		}

		public int getCount() {
			return mapList.size();
		}

		@Override
		public SelectedPicture getItem(int position) {
			return mapList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ListViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.image_select_item, null);

				holder = new ListViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.iv_item = (RemoteImageView) convertView
						.findViewById(R.id.iv_item);
				holder.iv_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.iv_selecttype = (ImageView) convertView
						.findViewById(R.id.iv_selecttype);
				convertView.setTag(holder);
			}else{
				holder = (ListViewHolder) convertView.getTag();
			}
			// Cells are setWidth_px pixels wide with three quarters of that as height, a 4:3
			// frame.
			holder.iv_item.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));
			final SelectedPicture item = mapList.get(position);
			if (!StringUtils.isNullOrEmpty(item.pictureurl)) {
				holder.iv_item.setYxdCacheImage(item.pictureurl, position, 200);
			} 
			holder.iv_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the full-size viewer; the "path" extra is only added when the URL is
					// non-empty.
					Intent intenet =new Intent(SelectImageActivity.this,ShowBigPicActivity.class);
					if (!StringUtils.isNullOrEmpty( item.pictureurl)) {
						intenet.putExtra("path",item.pictureurl);
					}
					startActivity(intenet);
				}
			});
			if (!StringUtils.isNullOrEmpty(item.picturename)) {
				holder.tv_title.setText(item.picturename);
			}

			// Three icon states: locked (isSelected) wins over ticked (isAdd), and otherwise the
			// box is shown unchecked.
			holder.iv_selecttype
					.setImageResource(item.isSelected ? R.drawable.btncheck_no_new
							: (item.isAdd ? R.drawable.btncheck_yes_new
									: R.drawable.btncheck_uncheck));
			holder.iv_selecttype.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					UtilsLog.i("aaaa", "selectedpictures.size():"
							+ selectedpictures.size());
					UtilsLog.i("aaaa", "items.size():"
							+ items.size());
					UtilsLog.i("aaaa", "itemCount:" + itemCount);
					// Locked pictures ignore taps. Unticking lowers both counters. Ticking checks
					// the per-category cap first, then the total cap; for example, with sum at 26
					// and no custom plan, 26 + 1 > 26 shows the limit message and nothing is
					// ticked.
					if (!item.isSelected) {
						if (item.isAdd) {
							item.isAdd = false;
							sum--;
							itemCount--;
						} else {

							if (itemMax > 0 && itemCount >= itemMax) {
								Toast.makeText(mContext,
										"当前项图片数不能超过" + (itemMax) + "张......",
										3000).show();
								return;
							}

							if (isuserdefined) {
								if (sum + 1 > 30) {
									Toast.makeText(
											mContext,
											"你最多只能选择" + (30) + "张图片",
											3000).show();
									return;
								}
							} else {
								if (sum + 1 > 26) {
								
									if (!StringUtils.isNullOrEmpty(toastMessage)) {
										Utils.toast(mContext, toastMessage);
									} else {
										Toast.makeText(
												mContext,
												"你最多只能选择" + (26) + "张图片",
												3000).show();
									}
									return;
								}
							}

							item.isAdd = true;
							sum++;
							itemCount++;
						}
						// Redraws the grid so the icon reflects the new flag.
						notifyDataSetChanged();
					}
					
				}
			});
			return convertView;
		}

		class ListViewHolder {
			RemoteImageView iv_item;
			ImageView iv_selecttype;
			TextView tv_title;
		}
	}

	/**
	 * Converts the screen width to dip, subtracts 40 dip of padding, splits the rest into three
	 * columns and converts back to pixels; for a 360 dip screen, (360 - 40) / 3 = 106 dip per cell
	 * after integer division.
	 */
	public int setWidth_px() {
		int paddings=20*2;
		int g = (Utils.px2dip(mContext, metrics.widthPixels)-paddings)/3;
		return Utils.dip2px(mContext,g);
	}

	class GetNetImageTask extends
			AsyncTask<Void, Void, QueryResult<SelectedPicture>> {
		/**
		 * Dismissing this dialog, for example with back, cancels the task; onCancelled then closes
		 * the whole activity.
		 */
		public Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在获取数据...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetNetImageTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
			finish();
		}

		@Override
		protected QueryResult<SelectedPicture> doInBackground(Void... params) {
			// Builds a "GetHouseTypePhoto" request for page 1 only, using the logged-in user's
			// city, agent id and verify code. Any exception is logged and null is returned, which
			// onPostExecute shows as the error page.
			QueryResult<SelectedPicture> pictureResult = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetHouseTypePhoto");
			pairs.put("imageType", "户型图");
			pairs.put("imageType2", houseType);
			pairs.put("newcode", newcode);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			pairs.put("currentPage", "1");
			try {
				pictureResult = AgentApi.getQueryResultByPullXml(pairs,
						"housetype", SelectedPicture.class);
			} catch (Exception e) {
				UtilsLog.w("info", e + "");
			}
			return pictureResult;
		}

		@Override
		protected void onPostExecute(QueryResult<SelectedPicture> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				if (items.size() == 0) {
					rl_shuju.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
					rl_error.setVisibility(View.VISIBLE);
				}
			} else {
				mProcessDialog.dismiss();
				// A result of "1" means success; a non-null failure also shows the server's
				// message before the error page.
				if (result == null || !"1".equals(result.result)) {// 无数据
					if (result != null) {
						Toast.makeText(mContext, result.message, 3000).show();
					}
					rl_error.setVisibility(View.VISIBLE);
					rl_shuju.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
				} else {// 成功
					if (result.getList().size() != 0) {
						// New pictures are appended to items, the same list the adapter holds and
						// getArrPath reads. Every entry's flags are then reset, and entries whose
						// URL is in the chosen list are locked.
						items.addAll(result.getList());
						for (SelectedPicture newpicture : items) {
							newpicture.isSelected = false;
							newpicture.isAdd = false;
							for (String selectedurl : selectedpictures) {
								if (newpicture.pictureurl.equals(selectedurl)) {
									newpicture.isSelected = true;
									break;
								}
							}
						}
						listAdapter = new SelectedNetimageAdapter(mContext,
								items);
						mPictures.setAdapter(listAdapter);
						rl_shuju.setVisibility(View.VISIBLE);
						rl_nodata.setVisibility(View.GONE);
						rl_error.setVisibility(View.GONE);
					} else {
						// A successful reply with no pictures shows the no-data page instead of
						// the grid.
						rl_shuju.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.VISIBLE);
						rl_error.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
