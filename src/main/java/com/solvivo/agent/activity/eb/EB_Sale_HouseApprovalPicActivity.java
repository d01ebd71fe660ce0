/*
 * Shows the on-site survey photos of one order for review before approval. onCreate reads the
 * order id, binds the views and starts ShiKanImageTask. That task fetches a ShiKanDetailInfo in
 * the background and, on success, splits each comma-separated photo field into URLs for
 * picToBigImagesActivity, hiding the section of any empty field. Each grid draws its tiles through
 * ImageAdapter, sized by setWidth_px, and tapping a tile opens a full-size viewer. The task stores
 * its result in shikaninfo, which the next button forwards to the approval info screen; an OK
 * result from that screen finishes this one with OK as well.
 */
package com.solvivo.agent.activity.eb;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.FileInfo;
import com.solvivo.agent.entity.ShiKanDetailInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 实勘图片审批页面
 */
public class EB_Sale_HouseApprovalPicActivity extends BaseActivity implements
		View.OnClickListener {
	private View ll_header_left;
	private Button btn_next;
	private String orderid;
	/**
	 * Written by the background task and read on the UI thread in onPostExecute and onClick; it
	 * keeps its last successful value if a later load throws.
	 */
	private ShiKanDetailInfo shikaninfo;
	private ShiKanImageTask shikantask;
	/**
	 * Request code that onActivityResult matches to recognise the return from the approval info
	 * screen.
	 */
	private static final int GO_TO_APPROVALINFO = 100;
	private ImageAdapter kt_adapter, cf_adapter, ws_adapter, bt_adapter,
			xq_adapter, yt_adapter, wsj_adapter, cp_adapter, hx_adapter;
	private MyGridView kt_gridView, cf_gridView, ws_gridView, xiaoqu_gridView,
			yt_gridView, wsj_gridView, checkphoto_gridView, hx_gridView,
			zw_gridView, cw_gridView, xq_gridView;
	private TextView ciwo_tv, xiaoqu_tv, keting_tv, chufang_tv, woshi_tv,
			weishengjian_tv, yangtai_tv, zhuwo_tv;
	private FrameLayout ll_sift;
	private LinearLayout ll_normal, ll_report_zhezhao, ll_zhuwo, ll_xiaoqu,
			ll_keting, ll_chufang, ll_woshi, ll_weishengjian, ll_yangtai,
			ll_yanzhengtu, ll_hx, ll_biaotitu;
	/**
	 * Only metric is filled, in initView; setWidth_px reads its widthPixels, so initView must run
	 * before any grid draws.
	 */
	private DisplayMetrics metrics, metric;
	private LinearLayout ll_error;
	private ScrollView scrollView;
	private ProgressBar pb_loading;
	private TextView tv_nodata;
	private TextView tv_more;
	private TextView titlephoto_tv;
	/**
	 * Loading dialog shared by the task callbacks and onDestroy; dismissing it cancels the running
	 * task.
	 */
	private Dialog dialog;
	private TextView checkphoto_tv, huxing_tv;
	private MyGridView gridView_titlephoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_houseapproval_pic);
		setTitle("实勘审批");
		orderid = getIntent().getStringExtra("orderid");
		// The task runs only after initView and registerListeners, because onPostExecute touches
		// scrollView, the section layouts and ll_error.
		shikantask = new ShiKanImageTask();
		initView();
		registerListeners();
		shikantask.execute();

	}

	/** 注册监听 */
	private void registerListeners() {
		btn_next.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		ll_error.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		checkphoto_gridView = (MyGridView) findViewById(R.id.gridView_checkphoto);
		hx_gridView = (MyGridView) findViewById(R.id.gridView_huxing);
		ws_gridView = (MyGridView) findViewById(R.id.gridView_woshi);
		zw_gridView = (MyGridView) findViewById(R.id.gridView_zhuwo);
		cw_gridView = (MyGridView) findViewById(R.id.gridView_ciwo);
		kt_gridView = (MyGridView) findViewById(R.id.gridView_keting);
		cf_gridView = (MyGridView) findViewById(R.id.gridView_chufang);
		wsj_gridView = (MyGridView) findViewById(R.id.gridView_weishengjian);
		yt_gridView = (MyGridView) findViewById(R.id.gridView_yangtai);
		xiaoqu_gridView = (MyGridView) findViewById(R.id.xiaoqu_gridView);
		ll_xiaoqu = (LinearLayout) findViewById(R.id.ll_xiaoqu);
		gridView_titlephoto = (MyGridView) findViewById(R.id.gridView_titlephoto);
		checkphoto_tv = (TextView) findViewById(R.id.checkphoto_tv);

		huxing_tv = (TextView) findViewById(R.id.hx_tv);

		woshi_tv = (TextView) findViewById(R.id.ws_tv);

		keting_tv = (TextView) findViewById(R.id.keting_tv);

		chufang_tv = (TextView) findViewById(R.id.chufang_tv);

		weishengjian_tv = (TextView) findViewById(R.id.weishengjian_tv);

		yangtai_tv = (TextView) findViewById(R.id.yangtai_tv);

		titlephoto_tv = (TextView) findViewById(R.id.titlephoto_tv);

		btn_next = (Button) findViewById(R.id.btn_next);

		// doInBackground reads city and agent id from mApp, so it must be set before the task
		// executes.
		mApp = (AgentApp) getApplicationContext();
		btn_next = (Button) findViewById(R.id.btn_next);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_yanzhengtu = (LinearLayout) findViewById(R.id.ll_yanzhengtu);
		ll_hx = (LinearLayout) findViewById(R.id.ll_hx);
		ll_woshi = (LinearLayout) findViewById(R.id.ll_woshi);
		ll_keting = (LinearLayout) findViewById(R.id.ll_keting);
		ll_chufang = (LinearLayout) findViewById(R.id.ll_chufang);
		ll_weishengjian = (LinearLayout) findViewById(R.id.ll_weishengjian);
		ll_yangtai = (LinearLayout) findViewById(R.id.ll_yangtai);
		ll_biaotitu = (LinearLayout) findViewById(R.id.ll_biaotitu);
		ll_error = (LinearLayout) findViewById(R.id.ll_err);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_err:

			// A fresh task is built because an AsyncTask instance can be executed only once.
			ll_error.setVisibility(View.GONE);
			UtilsLog.e("jhy", "kkkkk");
			new ShiKanImageTask().execute();
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.btn_next:

			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("shikaninfo", shikaninfo);
			intent.setClass(this, EB_Sale_HouseApprovalInfoActivity.class);
			// The request code lets onActivityResult close this screen when approval is done.
			startActivityForResult(intent, GO_TO_APPROVALINFO);
			break;
		}
	}

	// 实勘图片界面
	class ShiKanImageTask extends AsyncTask<Void, Void, ShiKanDetailInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is shown while the activity is finishing, so the dismiss hook below is
			// skipped too.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// If the dialog is dismissed (for example by back), the task is cancelled, so
			// onCancelled runs instead of onPostExecute.
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						ShiKanImageTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected ShiKanDetailInfo doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();// 封装参数
				map.put("messagename", "GetShiKanDetail");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("id", orderid);

				// Any exception is only printed, so the return value is the previous shikaninfo,
				// or null on a first load, and null sends onPostExecute to the network error view.
				shikaninfo = AgentApi.getBeanByPullXml(map,
						ShiKanDetailInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return shikaninfo;
		}

		@Override
		protected void onPostExecute(ShiKanDetailInfo result) {
			super.onPostExecute(result);
			// The dialog is closed before any result handling, whatever the outcome.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "1" is the success code; any other value shows the server message as a toast and
				// leaves the sections unchanged.
				if ("1".equals(result.result)) {
					scrollView.setVisibility(View.VISIBLE);
					// Each photo field follows the same rule: an empty string hides its whole
					// section, otherwise its split URLs feed that section's grid.
					if (result.checkphoto.isEmpty()) {
						ll_yanzhengtu.setVisibility(View.GONE);

					} else {
						ArrayList checkphotoImgList = splitUrl(result.checkphoto);
						picToBigImagesActivity(checkphotoImgList,
								checkphoto_gridView);

					}
					if (result.housetypephoto.isEmpty()) {
						ll_hx.setVisibility(View.GONE);

					} else {
						ArrayList houseTypePhotoList = splitUrl(result.housetypephoto);
						picToBigImagesActivity(houseTypePhotoList, hx_gridView);

					}
					if (result.titleimg.isEmpty()) {
						ll_biaotitu.setVisibility(View.GONE);

					} else {
						ArrayList titleImgList = splitUrl(result.titleimg);
						picToBigImagesActivity(titleImgList,
								gridView_titlephoto);

					}
					if (shikaninfo.roomphoto.isEmpty()) {
						ll_woshi.setVisibility(View.GONE);

					} else {
						ArrayList roomPhotoList = splitUrl(result.roomphoto);
						picToBigImagesActivity(roomPhotoList, ws_gridView);

					}

					if (shikaninfo.hallphoto.isEmpty()) {
						ll_keting.setVisibility(View.GONE);

					} else {
						ArrayList hallPhotoList = splitUrl(result.hallphoto);
						picToBigImagesActivity(hallPhotoList, kt_gridView);

					}

					if (shikaninfo.kitchenphoto.isEmpty()) {
						ll_chufang.setVisibility(View.GONE);

					} else {
						ArrayList kitchenPhotoList = splitUrl(result.kitchenphoto);
						picToBigImagesActivity(kitchenPhotoList, cf_gridView);

					}

					if (shikaninfo.toiletphoto.isEmpty()) {
						ll_weishengjian.setVisibility(View.GONE);

					} else {
						ArrayList toiletPhotoList = splitUrl(result.toiletphoto);
						picToBigImagesActivity(toiletPhotoList, wsj_gridView);

					}

					if (shikaninfo.balconyphoto.isEmpty()) {
						ll_yangtai.setVisibility(View.GONE);

					} else {
						ArrayList balconyPhotoList = splitUrl(result.balconyphoto);
						picToBigImagesActivity(balconyPhotoList, yt_gridView);

					}

					if (shikaninfo.communityphoto.isEmpty()) {
						ll_xiaoqu.setVisibility(View.GONE);

					} else {
						ArrayList communityPhotoList = splitUrl(shikaninfo.communityphoto);
						picToBigImagesActivity(communityPhotoList,
								xiaoqu_gridView);

					}

				} else {
					Utils.toast(mContext, shikaninfo.message);
				}
			} else {
				// A null result swaps the scroll view for the error view, whose click retries the
				// load.
				Utils.toastFailNet(mContext);
				scrollView.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling skips onPostExecute, so the dialog is closed here instead.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Adapts a list of image URLs to a grid, one tile per URL in list order.
	 */
	class ImageAdapter extends BaseAdapter {
		private final ArrayList<String> list;
		private final Context mContext;

		public ImageAdapter(Context context, ArrayList<String> list) {
			this.list = list;
			this.mContext = context;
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
			ViewHolder holder = null;
			// A new row is inflated and its holder stored only when no recycled view is offered;
			// recycled views reuse the holder and its size.
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				convertView = mInflater.inflate(
						R.layout.eb_sale_houseapprovalpicactivity_item, null);
				holder = new ViewHolder();
				holder.pic = (RemoteImageView) convertView
						.findViewById(R.id.iv_pic_eb_sale_houseapprovalpic);
				// Tiles are 4:3 landscape, for example 318 px wide gives 318 * 3 / 4 = 238 px high
				// by integer division.
				holder.pic.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(),
						setWidth_px() * 3 / 4));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			String imageUrl = list.get(position);
			// The image is set on every bind, so a recycled tile always shows the URL of its new
			// position.
			holder.pic.setYxdCacheImage4Chat(imageUrl, 0);
			return convertView;
		}
	}

	/**
	 * Caches the image view of an inflated row so getView avoids repeated findViewById.
	 */
	class ViewHolder {
		RemoteImageView pic;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK return from the approval info screen closes this screen, passing OK on to its
		// own caller.
		if (requestCode == GO_TO_APPROVALINFO
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();

		}
	}

	/**
	 * Splits a comma-separated string into URLs in order, for example "a.jpg,b.jpg" gives [a.jpg,
	 * b.jpg]; String.split drops trailing empty entries, so "a,b," also gives two, while "a,,b"
	 * keeps an empty middle entry.
	 */
	private ArrayList splitUrl(String url) {
		ArrayList<String> list = new ArrayList<String>();
		String[] result = url.split(",");
		int len = result.length;
		for (int i = 0; i < len; i++) {
			String urlImg = result[i];
			list.add(urlImg);
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog so it does not outlive the activity window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/*************************************************************
	 * 根据屏幕宽度计算每张图片的宽度（一行三张）
	 *************************************************************/

	public int setWidth_px() {
		// Works in dp so the 40 dp margin is density independent: 1080 px at density 3 is 360 dp,
		// (360 - 40) / 3 = 106 dp by integer division, which dip2px turns into 318 px.
		int width = (px2dip(metric.widthPixels) - 40) / 3;
		width = dip2px(width);
		return width;
	}

	/**
	 * dip转 px
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest whole pixel, for
		// example 106 * 3 + 0.5 = 318.5 becomes 318.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转dip
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Same rounding in the other direction, for example 1080 / 3 + 0.5 = 360.5 becomes 360 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Binds a fresh adapter to the grid and replaces its click listener; list is final so the
	 * listener can read the tapped URL.
	 */
	public void picToBigImagesActivity(final ArrayList list, MyGridView gridview) {

		ImageAdapter adapter = new ImageAdapter(mContext, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(
						EB_Sale_HouseApprovalPicActivity.this,
						EB_Rent_ContractBigImagesActivity.class);

				// Only a non-empty URL is passed to the viewer, as a one-item file list with a
				// title; an empty entry still opens the viewer, but with neither extra.
				if (!StringUtils.isNullOrEmpty(list.get(position).toString())) {
					FileInfo fileinfo = new FileInfo();
					fileinfo.photourl = list.get(position).toString();
					ArrayList<FileInfo> arrayList = new ArrayList<FileInfo>();
					arrayList.add(fileinfo);

					intent.putExtra("title", "实勘信息");
					intent.putExtra("filelist", arrayList);

				}
				startActivity(intent);
			}

		});
	}
}
