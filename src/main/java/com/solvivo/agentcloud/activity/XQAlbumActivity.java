/*
 * Shows floor-plan pictures of a residential compound as a grid with one cell per hall group.
 * onCreate reads newcode, room and city from the launching intent and then starts XQAlbumTask,
 * which sends them with message name "lpimage" and parses the XML reply into an XQAlbum. On
 * success, setData builds one Photo for each group that has both a URL string and a detail string,
 * and binds the list to AlbumAdapter. Tapping a cell opens XQPicActivity with that Photo. A
 * progress dialog covers the request; cancelling it closes the screen, and a failed or empty
 * result shows a toast and finishes.
 */
package com.solvivo.agentcloud.activity;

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
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.AlbumAdapter;
import com.solvivo.agentcloud.entity.Photo;
import com.solvivo.agentcloud.entity.XQAlbum;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//小区户型相册
public class XQAlbumActivity extends BaseActivity {
	AgentApp mApp;
	Context mContext;
	GridView gridView;
	String newcode,room,city;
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
		initViews();
		// This has to run before the task starts, because doInBackground reads city, newcode and
		// room.
		initDatas();
		new XQAlbumTask().execute();
		gridView.setOnItemClickListener(itemClickListener);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-附近小区房源户型图详情页");
	}
	
	private void initDatas() {
		Intent intent = getIntent();
		newcode = intent.getStringExtra("newcode");
		room=intent.getStringExtra("room");
		city=intent.getStringExtra("city");
	}

	private void setData(XQAlbum xqAlbum) {
		// The list is rebuilt on each call, in the order halls 1 to 5 and then other; that order
		// is the position used by itemClickListener.
		list=new ArrayList<Photo>();
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_1_url)&&!StringUtils.isNullOrEmpty(xqAlbum.hall_1_detail)) {
			getList(xqAlbum.hall_1_url,xqAlbum.hall_1_detail,1);
		}
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_2_url)&&!StringUtils.isNullOrEmpty(xqAlbum.hall_2_detail)) {
			getList(xqAlbum.hall_2_url,xqAlbum.hall_2_detail,2);
		}
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_3_url)&&!StringUtils.isNullOrEmpty(xqAlbum.hall_3_detail)) {
			getList(xqAlbum.hall_3_url,xqAlbum.hall_3_detail,3);
		}
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_4_url)&&!StringUtils.isNullOrEmpty(xqAlbum.hall_4_detail)) {
			getList(xqAlbum.hall_4_url,xqAlbum.hall_4_detail,4);
		}
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_5_url)&&!StringUtils.isNullOrEmpty(xqAlbum.hall_5_detail)) {
			getList(xqAlbum.hall_5_url,xqAlbum.hall_5_detail,5);
		}
		if (!StringUtils.isNullOrEmpty(xqAlbum.hall_qita_url)&&!StringUtils.isNullOrEmpty(xqAlbum.hall_qita_detail)) {
			getList(xqAlbum.hall_qita_url,xqAlbum.hall_qita_detail,0);
		}
		// When no group has both strings, the grid is not filled; the user sees the toast and the
		// screen closes.
		if (list.size()>0) {
			BaseAdapter imageAdapter = new AlbumAdapter(mContext, list);
			gridView.setAdapter(imageAdapter);
		}else {
			Utils.toast(mContext, "没有户型图");
			finish();
		}
		
	}
	
	private void getList(String urlStr,String detaStr,int hall){
		// URLs and details are split on commas separately, and the count in the label comes only
		// from the URL array.
		String [] urls=urlStr.split(",");
		String [] details=detaStr.split(",");
		Photo photo=new Photo();
		photo.urls=urls;
		// Room "6", or the other-layout group (hall 0), is labelled as other; otherwise the label is
		// rooms plus the group's halls and the picture count, e.g. room "3" with 4 urls in the
		// one-hall group gives "3室1厅(4)".
		if("6".equals(room)||hall==0){
			photo.describe="其它("+urls.length+")";
		}else {
			photo.describe=room+"室"+hall+"厅("+urls.length+")";
		}
		photo.details=details;
		list.add(photo);
	}
	
	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent=new Intent(mContext,XQPicActivity.class);
			// position indexes list directly, because the adapter was built from this same list.
			intent.putExtra("photo", list.get(position));
			startActivity(intent);
			UtilsLog.i("info", "======");
			  Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-附近小区户型页", "点击", "相册");
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes the screen at once, without going through the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true; 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initViews() {
		gridView = (GridView) findViewById(R.id.gv_images);
	}

	private class XQAlbumTask extends AsyncTask<String, Void, XQAlbum> {
		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected XQAlbum doInBackground(String... params) {
			// The task returns null early once onCancelled has marked it as cancelled.
			if (isCancel) {
				return null;
			}
			XQAlbum album = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename","lpimage");
				pairs.put("city",city);
				pairs.put("newcode",newcode);
				pairs.put("room",room);
				// Any exception leaves album null, and onPostExecute reports that as a failed
				// network request.
				album = AgentApi.getBeanByPullXml(pairs, XQAlbum.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return album;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			// Dismissing the dialog in any way cancels the task. A user cancel, such as pressing
			// back, also dismisses it and closes the activity.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					XQAlbumTask.this.cancel(true);
				}
			});
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
			// Dismissing here also runs the dismiss listener, which calls cancel on a task that
			// has already finished.
			mProcessDialog.dismiss();
			if(isCancel){
				return;
			}
			// When the activity is already closing, no toast is shown and the grid is not filled.
			if(isFinishing()){
				return;
			}
			if (result == null) {
				Utils.toast(mContext, "网络请求失败");
				finish();
			} else {
				XQAlbum xqAlbum = result;
				setData(xqAlbum);
			}
		}
		@Override
		protected void onCancelled() {
			// The flag is set so that doInBackground and onPostExecute skip their work once the
			// task has been cancelled.
			super.onCancelled();
			mProcessDialog.dismiss();
			cancel(true);
			isCancel = true;
		}
	}
}
