/*
 * Shows the trade-support screen: two grids of function tiles that open contract, fund and
 * guarantee pages, plus an advertising banner loaded in the background. onCreate binds the views,
 * builds the fixed tile lists, wires the listeners and then starts getADAsyncTask. That task's
 * result decides whether the banner is hidden, shown as a single static image, or shown as an
 * auto-scrolling gallery with a row of dot indicators. The gallery, its indicator row and mHandler
 * all share adInfoList. The handler advances the gallery every PHOTO_CHANGE_TIME ms, a touch drag
 * pauses it, and onDestroy drops every pending message.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.eb.EB_Sale_ContractManageActivity;
import com.solvivo.agent.adapter.FunctionsAdapter;
import com.solvivo.agent.adapter.HomeAdAdapter;
import com.solvivo.agent.entity.AdInfo;
import com.solvivo.agent.entity.Function;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.ImageGallery;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TradeSupportIndexActivity extends BaseActivity {

	/**
	 * Delay in milliseconds between automatic banner advances, also used as the pause after a
	 * drag.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;
	private ImageGallery ad_gallery;
	private LinearLayout ll_imgswitch;
	private ImageView currentImg;
	private int mwidth;
	private MyGridView gv_function, gv_function_hori;
	private List<Function> functions_gv, functions_gv_hori;
	private List<AdInfo> adInfoList;
	private RelativeLayout rl_ad;
	private RemoteImageView iv_ad;
	private TextView tv_title;
	private LinearLayout ll_title;
	private FunctionsAdapter mAdapter, mAdapter_hori;

	private final int AUTO_MSG = 1;
	private final int HANDLE_MSG = 2;
	/**
	 * Drives banner auto-play: AUTO_MSG moves the gallery one item right by simulating a D-pad key
	 * and then reposts itself, so the loop runs until its messages are removed; HANDLE_MSG only
	 * restarts that loop after a further delay.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				ad_gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case HANDLE_MSG:
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only an "ishome" extra equal to "home" takes the setView path with a title; any other
		// value, or no extra, uses the plain layout.
		String fromhome = getIntent().getStringExtra("ishome");
		if (fromhome != null && "home".equals(fromhome)) {
			setView(R.layout.trade_support_index_layout);
			setTitle("交易支持");
		} else {
			setContentView(R.layout.trade_support_index_layout);
		}
		// Screen width in pixels; it sizes the single banner image and the gallery pages, and
		// picks the indicator padding.
		mwidth = getWindowManager().getDefaultDisplay().getWidth();

		initView();
		initializeData_gv();
		initializeData_gv_hori();
		registerListeners();

		// The two adapters are built over the tile lists filled just above, so those init calls
		// must come first; the adapters differ only in their last argument.
		mAdapter = new FunctionsAdapter(mContext, functions_gv, 0);
		mAdapter_hori = new FunctionsAdapter(mContext, functions_gv_hori, 1);
		gv_function.setAdapter(mAdapter);
		gv_function_hori.setAdapter(mAdapter_hori);
		// Banner content arrives asynchronously, and adInfoList stays null until onPostExecute
		// runs, which the selection listener checks for.
		new getADAsyncTask().execute();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-交易支持列表页");
	}

	private void initView() {
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		ad_gallery = (ImageGallery) findViewById(R.id.ad_gallery);
		gv_function = (MyGridView) findViewById(R.id.gv_function);
		gv_function_hori = (MyGridView) findViewById(R.id.gv_function_hori);
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		iv_ad = (RemoteImageView) findViewById(R.id.iv_ad);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_title.setVisibility(View.VISIBLE);

	}

	/**
	 * Uses the views bound in initView, so it must run after it.
	 */
	private void registerListeners() {
		gv_function.setOnItemClickListener(onitemclicklistener);
		gv_function_hori.setOnItemClickListener(onitemclicklistener);
		iv_ad.setOnClickListener(onclickListener);
		ad_gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (adInfoList != null && adInfoList.size() > 0) {
					// Gallery positions run past the ad count, so modulo maps them back to an
					// indicator; e.g. with 3 ads, position 151 selects dot 1.
					int i = position % adInfoList.size();
					changePosition(i);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		ad_gallery.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Each drag step cancels the pending auto-advance and restarts a HANDLE_MSG timer.
				// Once dragging stops, HANDLE_MSG fires after 3000 ms and schedules AUTO_MSG 3000
				// ms later, so auto-play resumes about 6 s after the last move. Returning false
				// leaves the event to the gallery, so scrolling still works.
				if (action == MotionEvent.ACTION_MOVE) {
					mHandler.removeMessages(AUTO_MSG);
					mHandler.removeMessages(HANDLE_MSG);
					mHandler.sendEmptyMessageDelayed(HANDLE_MSG, PHOTO_CHANGE_TIME);
				}
				return false;
			}
		});

		ad_gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(TradeSupportIndexActivity.this, HuodongWebActivity.class);
				// The same modulo mapping as the selection listener turns the clicked gallery
				// position into an ad index.
				String waPurl = adInfoList.get(arg2 % adInfoList.size()).imagelink;
				intent.putExtra("wapUrl", waPurl);
				startActivity(intent);
			}
		});
	}
	/**
	 * Moves the highlight: the previously highlighted dot is reset before the dot at position is
	 * highlighted. getChildAt yields null for an index outside the row, and then nothing is
	 * highlighted and currentImg becomes null.
	 */
	protected void changePosition(int position) {
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.ad_switcher_btn);
		}
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.ad_switcher_btn_selected);
		}
	}
	OnClickListener onclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// This listener is attached to the single-image banner, which is shown only when
			// exactly one ad was returned, so the first ad is the one on screen.
			String waPurl = adInfoList.get(0).imagelink;
			Intent intent = new Intent(mContext, HuodongWebActivity.class);
			intent.putExtra("wapUrl", waPurl);
			startActivity(intent);
		}
	};
	OnItemClickListener onitemclicklistener = new OnItemClickListener() {
		// One intent field is shared by both grids; each handled case replaces it with a fresh
		// intent before starting.
		Intent mIntent = new Intent();
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			// Both grids share this listener, so the source view decides which tile list the
			// position indexes.
			if (arg0 == gv_function) {
				Function function = functions_gv.get(position);
				if (function != null) {
					switch (function.windowId) {
					case 145:// 交易管理
						mIntent = new Intent(mContext, EB_Sale_ContractManageActivity.class);
						startActivity(mIntent);
						break;
					case 146:// 资金监管
						UtilsLog.e("cj", "资金监管");
						// The user's insurancestatus must be non-empty and pass
						// StringUtils.getPermission with 2; otherwise a toast says the permission
						// is not enabled.
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().insurancestatus)
								&& StringUtils.getPermission(mApp.getUserInfo().insurancestatus, 2)) {
							mIntent = new Intent(mContext, SolvivoGuaranteeActivity.class);
							mIntent.putExtra("toShow", 3);
							startActivity(mIntent);
						} else {
							Utils.toast(mContext, "对不起，您还未开通该权限");
						}
						break;
					default:
						break;
					}
				}
			} else if (arg0 == gv_function_hori) {
				Function function = functions_gv_hori.get(position);
				if (function != null) {
					switch (function.windowId) {
					case 147:// 佣金保障
						UtilsLog.e("cj", "佣金保障");
						// The same gate as fund supervision, but checked with 1, opening the
						// guarantee page with toShow 1; the property case below uses 16 and toShow
						// 2.
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().insurancestatus)
								&& StringUtils.getPermission(mApp.getUserInfo().insurancestatus, 1)) {
							mIntent = new Intent(mContext, SolvivoGuaranteeActivity.class);
							mIntent.putExtra("toShow", 1);
							startActivity(mIntent);
						} else {
							Utils.toast(mContext, "对不起，您还未开通该权限");
						}
						break;
					case 148:// 产权保障
						UtilsLog.e("cj", "产权保障");
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().insurancestatus)
								&& StringUtils.getPermission(mApp.getUserInfo().insurancestatus, 16)) {
							mIntent = new Intent(mContext, SolvivoGuaranteeActivity.class);
							mIntent.putExtra("toShow", 2);
							startActivity(mIntent);
						} else {
							Utils.toast(mContext, "对不起，您还未开通该权限");
						}
						break;
					default:
						break;
					}
				}
			}

		}
	};

	/**
	 * Fixed tiles for the icon grid; 144 has no case in the click switch, so tapping that tile
	 * does nothing.
	 */
	private void initializeData_gv() {
		functions_gv = new ArrayList<Function>();
		functions_gv.add(new Function("合同提交", 144, R.drawable.contract_commit));
		functions_gv.add(new Function("交易管理", 145, R.drawable.contract_manage));
		functions_gv.add(new Function("资金监管", 146, R.drawable.fund_supervision));
	}

	/**
	 * Tiles for the horizontal grid carry no icon resource.
	 */
	private void initializeData_gv_hori() {
		functions_gv_hori = new ArrayList<Function>();
		functions_gv_hori.add(new Function("佣金保障", 147));
		functions_gv_hori.add(new Function("产权保障", 148));
	}

	@Override
	protected void onDestroy() {
		// Clears every queued AUTO_MSG and HANDLE_MSG, so the self-reposting loop cannot touch the
		// gallery after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 获取广告信息
	class getADAsyncTask extends AsyncTask<Void, Void, QueryResult<AdInfo>> {
		/**
		 * Requests the GetMainAdInfo message for the user's city with Adid "14". Any exception is
		 * printed and yields null, which onPostExecute treats like a failed reply.
		 */
		@Override
		protected QueryResult<AdInfo> doInBackground(Void... params) {
			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("messagename", "GetMainAdInfo");
			params2.put("city", mApp.getUserInfo().city);
			params2.put("Adid", "14");
			QueryResult<AdInfo> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(params2, "adinfo", AdInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<AdInfo> result) {
			super.onPostExecute(result);
			// Only a reply whose result code is "100" is used; anything else, including null,
			// hides the banner area.
			if (result != null && "100".equals(result.result)) {
				adInfoList = result.getList();
				// Banner height is fixed at 90 dp converted to pixels, e.g. 180 px at density 2.
				int adPictureHight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
						getResources().getDisplayMetrics());
				// Exactly one ad: show the static image sized to the screen width, and hide the
				// gallery and dots.
				if (adInfoList.size() == 1) {
					rl_ad.setVisibility(View.VISIBLE);
					ll_imgswitch.setVisibility(View.GONE);
					iv_ad.setVisibility(View.VISIBLE);
					ad_gallery.setVisibility(View.GONE);
					iv_ad.setLayoutParams(new RelativeLayout.LayoutParams(mwidth, adPictureHight));
					iv_ad.setImage(adInfoList.get(0).imagesrc);
				} else if (adInfoList.size() > 1) {
					rl_ad.setVisibility(View.VISIBLE);
					ll_imgswitch.setVisibility(View.VISIBLE);
					iv_ad.setVisibility(View.GONE);
					ad_gallery.setVisibility(View.VISIBLE);
					// One dot per ad is rebuilt on each load; on screens at most 480 px wide the
					// dots get 10 px left padding, otherwise 25 px.
					ll_imgswitch.removeAllViews();
					for (int i = 0; i < adInfoList.size(); i++) {
						ImageView img = new ImageView(mContext);
						img.setImageResource(R.drawable.ad_switcher_btn);
						if (mwidth <= 480) {
							img.setPadding(10, 0, 0, 0);
						} else {
							img.setPadding(25, 0, 0, 0);
						}
						ll_imgswitch.addView(img);
					}
					HomeAdAdapter hh = new HomeAdAdapter(mContext, adInfoList, mwidth, adPictureHight);
					ad_gallery.setAdapter(hh);
					// Starting at a multiple of the ad count keeps the modulo index at 0, so the
					// first ad and dot are selected; e.g. 4 ads start at position 200. Auto-play
					// is then kicked off once.
					ad_gallery.setSelection(adInfoList.size() * 50);
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				} else {
					rl_ad.setVisibility(View.GONE);
				}
			} else {
				rl_ad.setVisibility(View.GONE);
			}
		}
	}
}
