/*
 * Shows a grid of floor-plan photo groups for one residential compound and room count, using the
 * launching intent's newcode, room and city extras. onCreate binds the grid, reads the extras,
 * then starts XQAlbumTask, which fetches an XQAlbum in the background behind a progress dialog. On
 * success setData turns each hall group that has both a url and a detail string into one Photo and
 * hands the list to AlbumAdapter. A null result or an empty list shows a toast and closes the
 * page, and tapping a cell opens XQPicActivity with that cell's Photo.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.AlbumAdapter;
import com.solvivo.agent.entity.Photo;
import com.solvivo.agent.entity.XQAlbum;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 户型图相册页面
 */
public class XQAlbumActivity extends BaseActivity {
	Context mContext;
	AgentApp mApp;
	String city;
	String newcode;
	String room;
	/**
	 * Written by setData just before each getList call and read by getList to build the label, so
	 * it only carries meaning during that sequence.
	 */
	int hall;// 当前分组的厅数，0表示其它

	GridView gridView;
	/**
	 * Rebuilt by setData after a successful load; the click listener indexes it by grid position.
	 */
	List<Photo> list;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xq_album);
		setTitle("户型图");

		mContext = this;
		mApp = AgentApp.getSelf();

		// initViews must run first, since the listener below and the later setData both use
		// gridView.
		initViews();
		initDatas();

		new XQAlbumTask().execute();

		gridView.setOnItemClickListener(itemClickListener);

		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-附近小区房源户型图详情页");
	}

	private void initDatas() {
		Intent intent = getIntent();
		newcode = intent.getStringExtra("newcode");// 小区newcode
		room = intent.getStringExtra("room");// 户型室数
		city = intent.getStringExtra("city");// 城市
	}

	/**
	 * Checks the one- to five-hall groups and then the other group in this fixed order, so the
	 * grid shows them in that order. A group is skipped unless both its url and detail strings are
	 * non-empty. hall is set before each getList so the label uses that group's hall count.
	 */
	private void setData(XQAlbum xqAlbum) {
		list = new ArrayList<Photo>();
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_1_url) && !StringUtils.isNullOrEmpty(xqAlbum.hall_1_detail)) {
			hall = 1;
			getList(xqAlbum.hall_1_url, xqAlbum.hall_1_detail);
		}
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_2_url) && !StringUtils.isNullOrEmpty(xqAlbum.hall_2_detail)) {
			hall = 2;
			getList(xqAlbum.hall_2_url, xqAlbum.hall_2_detail);
		}
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_3_url) && !StringUtils.isNullOrEmpty(xqAlbum.hall_3_detail)) {
			hall = 3;
			getList(xqAlbum.hall_3_url, xqAlbum.hall_3_detail);
		}
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_4_url) && !StringUtils.isNullOrEmpty(xqAlbum.hall_4_detail)) {
			hall = 4;
			getList(xqAlbum.hall_4_url, xqAlbum.hall_4_detail);
		}
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_5_url) && !StringUtils.isNullOrEmpty(xqAlbum.hall_5_detail)) {
			hall = 5;
			getList(xqAlbum.hall_5_url, xqAlbum.hall_5_detail);
		}
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_qita_url) && !StringUtils.isNullOrEmpty(xqAlbum.hall_qita_detail)) {
			hall = 0;
			getList(xqAlbum.hall_qita_url, xqAlbum.hall_qita_detail);
		}

		// An album with no usable group toasts and closes instead of showing an empty grid.
		if (list.size() > 0) {
			BaseAdapter imageAdapter = new AlbumAdapter(mContext, list);
			gridView.setAdapter(imageAdapter);
		} else {
			Utils.toast(mContext, "没有户型图");
			finish();
		}
	}

	/**
	 * Both strings are split on commas and stored as given; the label counts only the urls, so
	 * "a,b,c" gives (3).
	 */
	private void getList(String urlStr, String detaStr) {
		String[] urls = urlStr.split(",");
		String[] details = detaStr.split(",");
		Photo photo = new Photo();
		photo.urls = urls;
		// A room value of "6", or the other-layout group, is labelled as other. For example, three
		// urls give "其它(3)", while room "2" with three urls in the one-hall group gives "2室1厅(3)".
		if ("6".equals(room) || hall == 0) {
			photo.describe = "其它" + "(" + urls.length + ")";
		} else {
			photo.describe = room + "室" + hall + "厅" + "(" + urls.length + ")";
		}
		photo.details = details;
		list.add(photo);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mContext, XQPicActivity.class);
			// The position maps straight to list because AlbumAdapter was built from this same
			// list.
			intent.putExtra("photo", list.get(position));
			startActivity(intent);

			UtilsLog.i("info", "======");
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-附近小区户型页", "点击", "相册");
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page and consumes the key; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			XQAlbumActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.gv_images);
	}

	/**
	 * 异步加载小区户型图
	 */
	private class XQAlbumTask extends AsyncTask<String, Void, XQAlbum> {
		/**
		 * Set only in onCancelled; onPostExecute checks it so a cancelled load does not fill the
		 * grid.
		 */
		private boolean isCancel;
		private Dialog mProcessDialog;

		@Override
		protected XQAlbum doInBackground(String... params) {
			if (isCancel) {
				return null;
			}

			// Any exception from the request leaves bean null, which onPostExecute reports as a
			// failed request.
			XQAlbum bean = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "lpimage");
				map.put("city", city);
				map.put("newcode", newcode);
				map.put("room", room);
				bean = AgentApi.getBeanByPullXml(map, XQAlbum.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the dialog cancels the task, while cancelling it with the back key also
			// dismisses it and closes the page.
			mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							XQAlbumTask.this.cancel(true);
						}
					});
			mProcessDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mProcessDialog.dismiss();
							finish();
						}
					});
		}

		@Override
		protected void onPostExecute(XQAlbum result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			// Returns early when cancelled or when the page is already finishing, so setData and
			// finish are not run for a closing page.
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				XQAlbum xqAlbum = result;
				setData(xqAlbum);
			} else {
				Utils.toast(mContext, "网络请求失败");
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Closes the dialog and marks the task cancelled so a late onPostExecute does nothing.
			mProcessDialog.dismiss();
			this.cancel(true);
			isCancel = true;
		}

	}
}
