/*
 * Shows one residential project, passed in as the "assess" extra, and lets the agent check in
 * there. On create it fills in the name and address, then runs SignableAsync to ask the server
 * whether check-in is allowed. That reply greys out or enables the button, sets the tip text and
 * shows how many have checked in; a failed or cancelled check shows the error panel, and tapping
 * it repeats the check. Tapping the button runs SignAsync, which sends the agent's credentials
 * with the project's code and coordinates and closes the page when the server returns "1". GetMap
 * builds a static-map request sized to the screen width with a 4:3 height.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Assess;
import com.solvivo.agent.entity.Sign;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SignActivity extends BaseActivity {
	private TextView tv_projname, tv_address, tv_tip, tv_sign_num;
	private Button btn_sign;
	/**
	 * Copied from the project's coordinates in initData; GetMap uses them as the map centre and
	 * the marker.
	 */
	private String x, y;
	private LinearLayout ll_success;
	private RelativeLayout rl_error;
	private Assess assess;
	/**
	 * Progress dialog of the current SignableAsync, kept as a field so its onPostExecute can close
	 * it; dismissing it cancels that task.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sign);
		setTitle("小区");
		// initData must run before display, which reads assess; initView must run before
		// registerListener, which attaches to the views it finds.
		initData();
		initView();
		registerListener();
		display();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the page comes to the front the success panel is shown and the error panel
		// hidden; a later SignableAsync result can switch them back.
		rl_error.setVisibility(View.GONE);
		ll_success.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		// Without this extra the cast yields null and the next line throws.
		assess = (Assess) getIntent().getSerializableExtra("assess");
		x = assess.coordx;
		y = assess.coordy;
	}

	/**
	 * 设置事件监听
	 * 
	 */
	private void registerListener() {
		btn_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-2.4.0-A-签到页 ", "点击", "立即签到");
				// Each tap starts a new check-in task whose progress dialog covers the page until
				// it ends.
				new SignAsync().execute();
			}
		});
		rl_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error panel repeats the status check that display started.
				new SignableAsync().execute();
			}
		});
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initView() {
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_address = (TextView) findViewById(R.id.tv_address);
		btn_sign = (Button) findViewById(R.id.btn_sign);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_sign_num = (TextView) findViewById(R.id.tv_sign_num);
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
		ll_success = (LinearLayout) findViewById(R.id.ll_success);
	}

	/**
	 * 显示界面
	 * 
	 */
	private void display() {
		tv_projname.setText(assess.projname);
		tv_address.setText("地址：" + assess.district + assess.address);
		// This first status check decides whether the check-in button can be used.
		new SignableAsync().execute();
	}

	/**
	 * 显示静态地图
	 * 
	 * 
	 */
	class GetMap extends AsyncTask<String, Void, Bitmap> {
		private String flag;
		private Dialog mProcessDialog;
		/**
		 * These defaults of 480x360 apply when reading the display width throws or returns 0.
		 */
		private int height = 360, Screenwidth = 480;// 地图的宽和高设默认值

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				if (params.length > 0) {
					flag = params[0];
				}
				try {
					Screenwidth = getWindowManager().getDefaultDisplay().getWidth();
					// The division happens before the multiply, so a width of 1080 gives 270*3 =
					// 810, and a width of 481 gives 120*3 = 360.
					height = (int) Screenwidth / 4 * 3;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (Screenwidth == 0) {
					height = 360;
					Screenwidth = 480;
				}
				String X = String.valueOf(x);
				String Y = String.valueOf(y);
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "map8");
				pairs.put("format", "png");
				// With a width of 1080 this sends "1080x810".
				pairs.put("size", Screenwidth + "x" + height);
				pairs.put("zoom", "13");
				pairs.put("codeform", "1");
				pairs.put("customer", "3");
				pairs.put("center", X + "_" + Y);
				pairs.put("markers", X + "_" + Y + ", ,0,-20,0,12,http://img2.example/wap/images/dot.png");
				InputStream is = AgentApi.getInputStream(pairs);

				// A stream that cannot be decoded yields null, as does any exception above.
				return BitmapFactory.decodeStream(is);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if ("0".equals(flag)) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载地图...");
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						GetMap.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onPostExecute(Bitmap image) {
			super.onPostExecute(image);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	/**
	 * 签到
	 * 
	 * 
	 */
	private class SignAsync extends AsyncTask<Void, Void, Sign> {
		private Dialog mProcessDialog;
		private Sign sign;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the dialog, for example with the back key, cancels the task, and
			// onCancelled then dismisses it again.
			mProcessDialog = Utils.showProcessDialog(mContext, "正在签到...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					SignAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();

		}

		@Override
		protected Sign doInBackground(Void... params) {
			Sign sign = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("agentid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				pairs.put("userid", mApp.getUserInfo().userid);
				pairs.put("Username", mApp.getUserInfo().username);
				pairs.put("Signinfo", assess.address);
				pairs.put("Signx", assess.coordx);
				pairs.put("Signy", assess.coordy);
				pairs.put("SignCity", assess.city);
				pairs.put("projname", assess.projname);
				pairs.put("projcode", assess.projcode);
				pairs.put("paystatus", mApp.getUserInfo().certificationispay);
				pairs.put("MobileType", Build.MODEL);
				pairs.put("messagename", "AgentSign");

				sign = AgentApi.getBeanByPullXml(pairs, Sign.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return sign;
		}

		@Override
		protected void onPostExecute(Sign result) {
			// A cancelled task stops here and leaves the dialog to onCancelled.
			if (isCancelled())
				return;
			mProcessDialog.dismiss();
			if (result != null) {
				sign = result;
				// On "1" the page shows a toast, records the event and closes; any other result
				// shows the server's message and keeps the page open.
				if ("1".equals(sign.result)) {// 1表示签到成功
					Utils.toast(mContext, "签到成功");
					Analytics.trackEvent("搜房帮-2.4.0-A-小区签到页", "点击", "签到成功");

					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				// A null result means the request or the XML parsing threw.
				Utils.toast(mContext, "网络连接异常，签到失败，请重试");
			}

		}

	}

	/**
	 * 获取该经纪人当前小区的签到状态
	 * 
	 * 
	 */
	private class SignableAsync extends AsyncTask<Void, Void, Sign> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled status check shows the error panel, so the user can tap it to try again.
			tv_tip.setVisibility(View.GONE);
			rl_error.setVisibility(View.VISIBLE);
			ll_success.setVisibility(View.GONE);

		}

		@Override
		protected void onPostExecute(Sign result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				rl_error.setVisibility(View.GONE);
				ll_success.setVisibility(View.VISIBLE);
				// Any result other than "1" greys the button, makes it unclickable and shows the
				// server's reason in the tip.
				if (!"1".equals(result.result)) {// 1表示正常的，按钮可以点，
					tv_tip.setVisibility(View.VISIBLE);
					tv_tip.setText(result.message);
					btn_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_grey));
					btn_sign.setClickable(false);
				} else {
					tv_tip.setVisibility(View.GONE);
					btn_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg));
					btn_sign.setClickable(true);
				}
				tv_sign_num.setVisibility(View.VISIBLE);
				// The check-in count is shown whether or not check-in is allowed.
				tv_sign_num.setText("已经有" + result.signinamount + "人在本小区内签到过");
			} else {// 网络失败
				tv_tip.setVisibility(View.GONE);
				rl_error.setVisibility(View.VISIBLE);
				ll_success.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "正在初始化数据...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					SignableAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected Sign doInBackground(Void... params) {
			Sign result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "getAgentSignFlag");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("projcode", assess.projcode);
				// The city taken from the project's location; it is logged next to the agent's
				// registered city.
				map.put("SignCity", assess.city);// 定位地点的城市
				UtilsLog.i("url", "location city:" + assess.city);
				UtilsLog.i("url", "register city:" + mApp.getUserInfo().city);

				result = AgentApi.getBeanByPullXml(map, Sign.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}
}
