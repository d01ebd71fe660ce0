/*
 * Shows a one-image introduction gallery, either as the first-launch screen (the default) or as a
 * titled help page when the "start" extra is false. Each creation also starts a background query
 * joining customer and requirement rows, then calls updatePrice for every row on the main thread.
 * In start mode, tapping the image or reaching the end through the gallery callbacks stores the
 * current versionName under "appversion" and opens LoginNewActivity, passing
 * secondhandHouseUsername along. In help mode a tap only closes the screen.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.agentcloud.database.CityDbManager;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.CustomerInfo;
import com.solvivo.agentcloud.ui.gallery.PhotoGallery;
import com.solvivo.agentcloud.utils.StatusBarUtil;

import java.util.ArrayList;

/** 应用程序介绍界面 */
public class IntroductActivity extends BaseActivity implements PhotoGallery.IPhotoGalleryListener {
	private PhotoGallery pg_introduct;
	private BaseAdapter adapter;
	/**
	 * One past the last position bound by getView; handleLogic and the runnable compare it with
	 * getCount() to tell whether the last page has been shown.
	 */
	private int endIndex;
	private CityDbManager citycm;
	/**
	 * Arms the delayed runnable: the first run only sets it, so a later run navigates; cancelLogic
	 * and a non-final page clear it.
	 */
	private boolean ok;
	private ChatDbManager chatDbManager;
	private CustomerDbManager dcm;
	private String[] citys = { "安阳", "滨州", "沧州", "常熟", "德阳", "防城港", "淮安", "吉林", "江阴", "金华", "临沂", "泸州", "梅州", "绵阳",
			"内江", "清远", "商丘", "遂宁", "泰安", "温州", "吴江", "咸阳", "肇庆" };
	private String secondhandHouseUsername;
	private SharedPreferences preferences;
	private String version;
	private boolean start;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		secondhandHouseUsername = getIntent().getStringExtra("secondhandHouseUsername");
		// Defaults to true, so a launch without this extra behaves as the first-run intro.
		start = getIntent().getBooleanExtra("start",true);
		if (start) {
			setContentView(R.layout.introduct);
		}else {
			setView(R.layout.introduct);
			setTitle("使用帮助");
		}
		StatusBarUtil.addTranslucentBar(this,false);
		// Runs in both modes on every onCreate, not only on first launch.
		updatePrice();
		
		
		pg_introduct = (PhotoGallery) findViewById(R.id.pg_introduct);
		adapter = new GalleryAdapter();
		pg_introduct.setAdapter(adapter);
		pg_introduct.setPhotoGalleryListener(this);
		// Must be assigned before any click or runnable fires, because both write the version
		// through it.
		preferences = mContext.getSharedPreferences("appversion", Context.MODE_PRIVATE);
		try {
			// If the lookup throws, version stays null and null is what gets stored.
			version = AgentApp.getSelf().getPackageManager().getPackageInfo(AgentApp.getSelf().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	

	private void updatePrice() {
		dcm = new CustomerDbManager(mContext);
		new CustomerInfosAsyncTask().execute();
	}

	/**
	 * Reads the joined rows off the main thread; the per-row updates happen afterwards in
	 * onPostExecute on the main thread.
	 */
	private final class CustomerInfosAsyncTask extends AsyncTask<Void, Void, ArrayList<CustomerInfo>> {
		private Exception mException;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ArrayList<CustomerInfo> doInBackground(Void... params) {
			ArrayList<CustomerInfo> list = null;
			try {
				String mySql = "select a.clientId, a.agentId, a.name, a.tel, a.condition,"
						+ "b.infoType, b.purpose, b.priceRange, b.price, b.priceType, b.areaRange, b.area,"
						+ " b.room, b.hall, b.toilet, b.rentType, b.modifyTime"
						+ " from customer a, requireDisposition b where (a.status = 0 and b.status = 0 and a.clientId = b.ccId)";
				// Any exception is swallowed and leaves list null, which onPostExecute treats the
				// same as an empty result.
				list = dcm.getCustomerInfoList(mySql);
			} catch (Exception e) {

			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<CustomerInfo> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null && result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						dcm.updatePrice(result.get(i));
					}
				}

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only in start mode, so the intro can be left only by going forward;
		// help mode keeps normal back handling.
		if (start&&keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public class GalleryAdapter extends BaseAdapter {
		/**
		 * A single page, so getCount() is 1 and position 0 is both the first and the last page.
		 */
		int[] resIds = { R.drawable.guide_01 };

		public int getCount() {
			return resIds.length;
		}

		public Object getItem(int position) {
			return resIds[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HoldeView holdeView;
			int resId = resIds[position];
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.introduct_item, null);
				holdeView = new HoldeView();
				holdeView.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(holdeView);
			} else {
				holdeView = (HoldeView) convertView.getTag();
			}
			if (holdeView.iv_image != null) {
				if (position == 0) {
					// Only position 0 gets a listener, and it is replaced on every bind so it
					// always sees the current start flag.
					holdeView.iv_image.setOnClickListener(new android.view.View.OnClickListener() {

						public void onClick(View v) {
							if (start) {
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("appversion", version);
								editor.commit();
								Intent intent = new Intent();
								intent.putExtra("secondhandHouseUsername", secondhandHouseUsername);
								intent.setClass(mContext, LoginNewActivity.class);
								startActivity(intent);
								IntroductActivity.this.finish();
							}else {
								IntroductActivity.this.finish();
							}
						}
					});
				}
				holdeView.iv_image.setImageResource(resId);
			}
			// Binding position 0 sets endIndex to 1, which equals getCount() of 1, marking the
			// last page as reached.
			endIndex = position + 1;
			return convertView; // 返回一个完成的View
		}

		private class HoldeView {
			ImageView iv_image = null;
		}
	}

	public void handleAnim() {
	}

	/**
	 * With the last page bound, posts the runnable after 100 ms; otherwise disarms it. Help mode
	 * does nothing here.
	 */
	public void handleLogic() {
		if (start) {
			if (endIndex == adapter.getCount()) {
				handler.postDelayed(runnable, 100);
			} else {
				ok = false;
			}
		}
	}

	/**
	 * Disarms and drops any pending run, so one that was queued never navigates.
	 */
	public void cancelLogic() {
		ok = false;
		handler.removeCallbacks(runnable);

	}

	private final Handler handler = new Handler();
	/**
	 * Trace: on the last page, the first run sees ok false and only sets ok true; the next posted
	 * run sees ok true, saves the version and opens login. Navigation therefore needs two
	 * end-of-list triggers without an intervening cancel.
	 */
	private final Runnable runnable = new Runnable() {

		public void run() {
			if (ok) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("appversion", version);
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(mContext, LoginNewActivity.class);
				intent.putExtra("secondhandHouseUsername", secondhandHouseUsername);					
				startActivity(intent);
				IntroductActivity.this.finish();
			}
			if (endIndex == adapter.getCount()) {
				ok = true;
			} else {
				ok = false;
			}
		}
	};
	
	

	private void updateCityInfo() {
		citycm = new CityDbManager(mContext);
		citycm.update("德州");
		citycm.update("眉山");
		citycm.update("昌吉");
		citycm.update("阿克苏");
		citycm.update("石河子");
	}
	
	private void updateChatMessage(){
		chatDbManager = new ChatDbManager(mContext);
		chatDbManager.updateUserNameChat();
		chatDbManager.updateUserNameChatList();
	}
}
