/*
 * Shows one house listing fetched from the server by house id, and lets the agent claim it, call
 * the owner, open the comment screens or the cooperating-agents list, and browse its photos.
 * ininDate reads the launch extras and starts GetHouseInfoAsyncTask. Its onPostExecute fills the
 * views and stores the fields (phone400, dialToast, commentstatus, commentStatusStr, photoList)
 * that the click listeners read later. A successful claim through QiangpaiAsyncTask reloads the
 * details. So do call-state changes and each onRestart, except that a result code of 200 from a
 * started activity makes the next onRestart skip its reload.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.DetailGalleryAdapter;
import com.solvivo.agentcloud.entity.FPT_HouseDetailsPhoto;
import com.solvivo.agentcloud.entity.QueryResult3;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.gallery.PhotoGallery;
import com.solvivo.agentcloud.ui.window.ButtonPopWindow;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FPT_HouseDetailActivity extends BaseActivity {
	private PhotoGallery pg_house_photo;
	private ImageView iv_phone;
	private TextView tv_house_tishi;
	private TextView tv_house_name, tv_house_type, tv_house_shangquan, tv_house_area, tv_house_price, tv_house_floor,
			tv_house_fixture;
	private TextView tv_house_phone;
	private TextView tv_hezuo_num, tv_house_mypingjia;
	private TextView tv_hezuo_first_name, tv_hezuo_first_time, tv_hezuo_first_detail;
	private TextView tv_hezuo_second_name, tv_hezuo_second_time, tv_hezuo_second_detail;
	private TextView tv_hezuo_third_name, tv_hezuo_third_time, tv_hezuo_third_detail;
	private LinearLayout ll_hezuo_first, ll_hezuo_second, ll_hezuo_third, ll_bt_qiangpai, ll_imgswitch,
			ll_loading_error, ll_hezuojingjiren, ll_tips;
	private RelativeLayout rl_phone, rl_headpic;
	private TextView tv_house_phone_toast;
	private TextView tv_phone;
	private TextView tv_headpic_num;
	/**
	 * Rows are the three cooperating-agent slots in hezuoList order; columns are name, time and
	 * detail. Both arrays are filled by initList once the views are bound.
	 */
	private TextView[][] textList = new TextView[3][3];
	private LinearLayout[] hezuoList = new LinearLayout[3];
	private String houseId;
	private TextView tv_house_towards, tv_house_year, tv_house_region, tv_house_shengyu;
	private RelativeLayout rl_house_fp, rl_hezuo_num;
	private Button bt_qiangpai;
	/**
	 * Holds every non-empty photo URL from the last load that returned photos. The gallery may
	 * show only the first eight, but the full-screen viewer receives all of them.
	 */
	private List<String> photoList = new ArrayList<String>();
	private DetailGalleryAdapter adapter;
	/**
	 * Assigned only when a response carries a non-empty number, so an empty value in a later
	 * response leaves the previous number in place.
	 */
	private String phone400;
	private MyPhoneStateListener phoneStateListener;
	TelephonyManager pmanager;
	private ButtonPopWindow bottomPopWindow;
	private Dialog mProcessDialog;
	/**
	 * Overwritten by successful loads only when the response field is non-empty; read by the
	 * comment row click to pick a screen.
	 */
	private String isClaim = "0";
	private String commentstatus, commentStatusStr;
	private String agentoutdoorimgs, agentsuctureimgs, agentindoorimgs, agenttitleimg;
	private String dialToast, commenttoast;
	/**
	 * True only when the launching intent's "hallpush" extra equals "hallpush". It makes every
	 * successful load show the claimed layout, whatever the claim status.
	 */
	private boolean hallpush;
	private Intent intent;
	/**
	 * Cleared by onActivityResult on result code 200 so that the following onRestart skips its
	 * reload; onRestart sets it back to true afterwards.
	 */
	private boolean from = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fpt__house_detail);
		setTitle("房源详情");
		pmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new MyPhoneStateListener();
		// Call-state changes trigger reloads through MyPhoneStateListener, so the page refreshes
		// around a call to the owner. onDestroy removes this registration.
		pmanager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-抢房源-房源详情页");
		// ininDate assigns houseId before it starts the task, so doInBackground reads a set id.
		// initView can still run afterwards because onPostExecute is delivered on the main thread
		// only after onCreate returns.
		ininDate();
		initView();
	}

	@Override
	protected void onRestart() {
		super.onStart();
		// Reloads when the activity comes back to the foreground, unless the returning activity
		// answered with result code 200.
		if (from) {
			new GetHouseInfoAsyncTask().execute();
		}
		from = true;
	}

	private void initView() {
		pg_house_photo = (PhotoGallery) findViewById(R.id.pg_house_photo);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		tv_house_tishi = (TextView) findViewById(R.id.tv_house_tishi);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		tv_house_shangquan = (TextView) findViewById(R.id.tv_house_shangquan);
		tv_house_area = (TextView) findViewById(R.id.tv_house_area);
		tv_house_price = (TextView) findViewById(R.id.tv_house_price);
		tv_house_floor = (TextView) findViewById(R.id.tv_house_floor);
		tv_house_phone = (TextView) findViewById(R.id.tv_house_phone);
		tv_hezuo_num = (TextView) findViewById(R.id.tv_hezuo_num);
		tv_house_mypingjia = (TextView) findViewById(R.id.tv_house_mypingjia);
		tv_hezuo_first_name = (TextView) findViewById(R.id.tv_hezuo_first_name);
		tv_hezuo_first_time = (TextView) findViewById(R.id.tv_hezuo_first_time);
		tv_hezuo_first_detail = (TextView) findViewById(R.id.tv_hezuo_first_detail);
		tv_hezuo_second_name = (TextView) findViewById(R.id.tv_hezuo_second_name);
		tv_hezuo_second_time = (TextView) findViewById(R.id.tv_hezuo_second_time);
		tv_hezuo_second_detail = (TextView) findViewById(R.id.tv_hezuo_second_detail);
		tv_hezuo_third_name = (TextView) findViewById(R.id.tv_hezuo_third_name);
		tv_hezuo_third_time = (TextView) findViewById(R.id.tv_hezuo_third_time);
		tv_hezuo_third_detail = (TextView) findViewById(R.id.tv_hezuo_third_detail);
		tv_house_phone_toast = (TextView) findViewById(R.id.tv_house_phone_toast);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_headpic_num = (TextView) findViewById(R.id.tv_headpic_num);
		tv_house_fixture = (TextView) findViewById(R.id.tv_house_fixture);
		tv_house_towards = (TextView) findViewById(R.id.tv_house_towards);
		tv_house_year = (TextView) findViewById(R.id.tv_house_year);
		tv_house_region = (TextView) findViewById(R.id.tv_house_region);
		tv_house_shengyu = (TextView) findViewById(R.id.tv_house_shengyu);
		ll_hezuo_first = (LinearLayout) findViewById(R.id.ll_hezuo_first);
		ll_hezuo_second = (LinearLayout) findViewById(R.id.ll_hezuo_second);
		ll_hezuo_third = (LinearLayout) findViewById(R.id.ll_hezuo_third);
		ll_bt_qiangpai = (LinearLayout) findViewById(R.id.ll_bt_qiangpai);
		ll_imgswitch = (LinearLayout) findViewById(R.id.ll_imgswitch);
		ll_loading_error = (LinearLayout) findViewById(R.id.ll_loading_error);
		ll_hezuojingjiren = (LinearLayout) findViewById(R.id.ll_hezuojingjiren);
		ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_headpic = (RelativeLayout) findViewById(R.id.rl_headpic);
		rl_house_fp = (RelativeLayout) findViewById(R.id.rl_house_fp);
		rl_hezuo_num = (RelativeLayout) findViewById(R.id.rl_hezuo_num);
		bt_qiangpai = (Button) findViewById(R.id.bt_qiangpai);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		// Selecting a gallery item moves the highlighted indicator dot; clicking one opens the
		// full-screen image viewer.
		pg_house_photo.setOnItemSelectedListener(itemSelectedListener);
		pg_house_photo.setOnItemClickListener(itemClickListener);
		rl_hezuo_num.setOnClickListener(onclick);
		rl_hezuo_num.setOnClickListener(onclick);
		bt_qiangpai.setOnClickListener(onclick);
		rl_house_fp.setOnClickListener(onclick);
		ll_loading_error.setOnClickListener(onclick);
		iv_phone.setOnClickListener(onclick);
		// Must run after the findViewById calls above, because it copies the bound views into the
		// arrays.
		initList();
	}

	public void initList() {
		hezuoList[0] = ll_hezuo_first;
		hezuoList[1] = ll_hezuo_second;
		hezuoList[2] = ll_hezuo_third;

		textList[0][0] = tv_hezuo_first_name;
		textList[0][1] = tv_hezuo_first_time;
		textList[0][2] = tv_hezuo_first_detail;

		textList[1][0] = tv_hezuo_second_name;
		textList[1][1] = tv_hezuo_second_time;
		textList[1][2] = tv_hezuo_second_detail;

		textList[2][0] = tv_hezuo_third_name;
		textList[2][1] = tv_hezuo_third_time;
		textList[2][2] = tv_hezuo_third_detail;
	}

	/**
	 * 获取详情页数据
	 */
	private class GetHouseInfoAsyncTask extends AsyncTask<Void, Void, QueryResult3<FPT_HouseDetailsPhoto>> {

		/**
		 * Reuses a progress dialog that is already showing, so a reload started from a finished
		 * claim keeps the same dialog. The dismiss listener is replaced each time, so dismissing
		 * the dialog cancels the current task.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!isFinishing())
					mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					GetHouseInfoAsyncTask.this.cancel(true);
				}
			});

		}

		@Override
		protected QueryResult3<FPT_HouseDetailsPhoto> doInBackground(Void... params) {
			// The first map carries the request: message name, house id and the logged-in user's
			// city, agent id and verify code. The second names the response fields handed to
			// AgentApi with the "photo" element name and entity class; these match the
			// QueryResult3 fields read in onPostExecute.
			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, Boolean> isPostMap = new HashMap<String, Boolean>();
			map.put("messagename", "GetDlgHouseDetail");
			map.put("houseid", houseId);
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			isPostMap.put("result", true);
			isPostMap.put("message", true);
			isPostMap.put("houseid", true);
			isPostMap.put("projname", true);
			isPostMap.put("status", true);
			isPostMap.put("titleimage", true);
			isPostMap.put("paicount", true);
			isPostMap.put("restcount", true);
			isPostMap.put("comarea", true);
			isPostMap.put("district", true);
			isPostMap.put("price", true);
			isPostMap.put("buildingarea", true);
			isPostMap.put("floor", true);
			isPostMap.put("forward", true);
			isPostMap.put("fitment", true);
			isPostMap.put("room", true);
			isPostMap.put("hall", true);
			isPostMap.put("buildingtime", true);
			isPostMap.put("claimstatus", true);
			isPostMap.put("commentstatus", true);
			isPostMap.put("phone400", true);
			isPostMap.put("commentstatusstr", true);
			QueryResult3<FPT_HouseDetailsPhoto> queryResult3 = null;
			// Any exception is printed and null is returned; onPostExecute treats null as a load
			// failure and shows the retry view.
			try {
				queryResult3 = AgentApi.getQueryResultByPullXmlByYxd1(map, "photo", FPT_HouseDetailsPhoto.class,
						isPostMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult3;
		}

		@Override
		protected void onPostExecute(QueryResult3<FPT_HouseDetailsPhoto> result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// A result of "1" marks success. The claim button and phone row are hidden first,
				// then re-shown by the branch that fits the claim status.
				if ("1".equals(result.result)) {
					ll_bt_qiangpai.setVisibility(View.GONE);
					rl_phone.setVisibility(View.GONE);
					// Claim status "1" shows the claimed layout. "-1" shows the tips without a
					// claim button, and "0" shows the tips with the claim button. Any other or
					// empty value leaves only the earlier hiding in effect.
					if (!hallpush) {
						if (!StringUtils.isNullOrEmpty(result.claimstatus) && "1".equals(result.claimstatus)) {
							setYiqiangView(result);
						} else if (!StringUtils.isNullOrEmpty(result.claimstatus) && "-1".equals(result.claimstatus)) {
							ll_bt_qiangpai.setVisibility(View.GONE);
							rl_house_fp.setVisibility(View.GONE);
							ll_tips.setVisibility(View.VISIBLE);
							rl_phone.setVisibility(View.GONE);
						} else if (!StringUtils.isNullOrEmpty(result.claimstatus) && "0".equals(result.claimstatus)) {
							ll_bt_qiangpai.setVisibility(View.VISIBLE);
							rl_house_fp.setVisibility(View.GONE);
							ll_tips.setVisibility(View.VISIBLE);
							rl_phone.setVisibility(View.GONE);
						}
					} else {
						setYiqiangView(result);
					}
					// Comment status and its reason text are only replaced by non-empty values, so
					// the comment row keeps acting on the last known state.
					if (!StringUtils.isNullOrEmpty(result.commentstatus)) {
						commentstatus = result.commentstatus;
					}
					if (!StringUtils.isNullOrEmpty(result.commentstatusstr)) {
						commentStatusStr = result.commentstatusstr;
					}
					if (!StringUtils.isNullOrEmpty(result.titleimage)) {
						agenttitleimg = result.titleimage;
					} else {
						agenttitleimg = "";
					}
					// Two passes build an array sized exactly to the non-empty URLs. For example,
					// entries with URLs a, empty, c give photoCount 2 and the array [a, c]. If
					// every URL is empty, the photo header is hidden and the gallery gets an empty
					// list.
					if (result.getList().size() > 0) {
						List<FPT_HouseDetailsPhoto> fptPhotoList = new ArrayList<FPT_HouseDetailsPhoto>();
						fptPhotoList.addAll(result.getList());
						int photoCount = 0;
						for (int j = 0; j < fptPhotoList.size(); j++) {
							if (!StringUtils.isNullOrEmpty(fptPhotoList.get(j).photourl)) {
								photoCount++;
							}
						}
						if (photoCount > 0) {
							rl_headpic.setVisibility(View.VISIBLE);
						} else {
							rl_headpic.setVisibility(View.GONE);
						}
						String[] photoSList = new String[photoCount];
						int m = 0;
						for (int i = 0; i < fptPhotoList.size(); i++) {
							if (!StringUtils.isNullOrEmpty(fptPhotoList.get(i).photourl)) {
								photoSList[m] = fptPhotoList.get(i).photourl;
								m++;
							}
						}
						int num = 0;
						photoList.clear();
						if (photoSList != null && photoSList.length > 0) {
							photoList.addAll(Arrays.asList(photoSList));
							num += photoSList.length;
						}
						List<String> photoListD = new ArrayList<String>();
						// The gallery and its indicator dots are capped at eight. With 11 URLs
						// there are eight dots, the adapter gets the first eight through a subList
						// view of photoList, and photoList keeps all 11 for the viewer.
						if (num > 8) {
							num = 8;
							initImgNum(num);
							photoListD = photoList.subList(0, 8);
							adapter = new DetailGalleryAdapter(mContext, photoListD, false, false);
							pg_house_photo.setAdapter(adapter);
						} else {
							initImgNum(num);
							adapter = new DetailGalleryAdapter(mContext, photoList, false, false);
							pg_house_photo.setAdapter(adapter);
						}
					} else {
						rl_headpic.setVisibility(View.GONE);
					}
					// Each attribute row shows its label in black and its value in grey; an empty
					// value is shown as "--".
					if (!StringUtils.isNullOrEmpty(result.forward)) {
						tv_house_towards.setText(Html.fromHtml("<font color='#000000'>朝向:</font><font color='#888888'>"
								+ result.forward + "</font>"));
					} else {
						tv_house_towards
								.setText(Html.fromHtml("<font color='#000000'>朝向:</font><font color='#888888'>--</font>"));
					}
					if (!StringUtils.isNullOrEmpty(result.projname)) {
						tv_house_name.setText(result.projname);
					} else {
						tv_house_name.setText("--");
					}
					if (!StringUtils.isNullOrEmpty(result.buildingarea)) {
						tv_house_area.setText(Html.fromHtml("<font color='#000000'>面积:</font><font color='#888888'>"
								+ result.buildingarea + "</font>"));
					} else {
						tv_house_area
								.setText(Html.fromHtml("<font color='#000000'>面积:</font><font color='#888888'>--</font>"));
					}
					if (!StringUtils.isNullOrEmpty(result.price)) {
						tv_house_price.setText(Html.fromHtml("<font color='#000000'>价格:</font><font color='#888888'>"
								+ result.price + "</font>"));
					} else {
						tv_house_price
								.setText(Html.fromHtml("<font color='#000000'>价格:</font><font color='#888888'>--</font>"));
					}
					if (!StringUtils.isNullOrEmpty(result.floor)) {
						tv_house_floor.setText(Html.fromHtml("<font color='#000000'>楼层:</font><font color='#888888'>"
								+ result.floor + "</font>"));
					} else {
						tv_house_floor
								.setText(Html.fromHtml("<font color='#000000'>楼层:</font><font color='#888888'>--</font>"));
					}
					if (!StringUtils.isNullOrEmpty(result.fitment)) {
						tv_house_fixture.setText(Html.fromHtml("<font color='#000000'>装修:</font><font color='#888888'>"
								+ result.fitment + "</font>"));
					} else {
						tv_house_fixture
								.setText(Html.fromHtml("<font color='#000000'>装修:</font><font color='#888888'>--</font>"));
					}
					if (!StringUtils.isNullOrEmpty(result.buildingtime)) {
						tv_house_year.setText(Html.fromHtml("<font color='#000000'>年代:</font><font color='#888888'>"
								+ result.buildingtime + "</font>"));
					} else {
						// The empty building-year fallback keeps the year unit after the dashes,
						// unlike the other rows.
						tv_house_year
								.setText(Html.fromHtml("<font color='#000000'>年代:</font><font color='#888888'>--年</font>"));
					}
					if (!StringUtils.isNullOrEmpty(result.comarea)) {
						tv_house_region.setText(Html.fromHtml("<font color='#000000'>区域:</font><font color='#888888'>"
								+ result.comarea + "</font>"));
					} else {
						tv_house_region
								.setText(Html.fromHtml("<font color='#000000'>区域:</font><font color='#888888'>--</font>"));
					}
					// The claim-quota sentence needs both the claimed count and the remaining
					// count; if either is missing, both are shown as dashes.
					if (!StringUtils.isNullOrEmpty(result.paicount) && !StringUtils.isNullOrEmpty(result.restcount)) {
						tv_house_shengyu.setText("已有" + result.paicount + "人认领，还有" + result.restcount + "个认领名额。");
					} else {
						tv_house_shengyu.setText("已有--人认领，还有--个认领名额。");
					}
					if (!StringUtils.isNullOrEmpty(result.paicount)) {
						tv_hezuo_num.setText("已合作经纪人(" + result.paicount + ")");
					} else {
						tv_hezuo_num.setText("已合作经纪人(0)");
					}
					// The layout shows "--" when room and hall are both empty or both "0".
					// Otherwise the two values are joined with their room and hall units.
					if ((StringUtils.isNullOrEmpty(result.room) && StringUtils.isNullOrEmpty(result.hall))
							|| (!StringUtils.isNullOrEmpty(result.room) && !StringUtils.isNullOrEmpty(result.hall)
									&& "0".equals(result.room) && "0".equals(result.hall))) {
						tv_house_type.setText(Html.fromHtml("<font color='#000000'>户型:</font><font color='#888888'>--"
								+ "</font>"));
					} else {
						tv_house_type.setText(Html.fromHtml("<font color='#000000'>户型:</font><font color='#888888'>"
								+ result.room + "室" + result.hall + "厅</font>"));
					}

				} else {
					// The server rejected the request: its message is shown as a toast, and the
					// retry view is revealed; tapping it reruns the load.
					Utils.toast(mContext, result.message);
					ll_loading_error.setVisibility(View.VISIBLE);
				}
			} else {
				ll_loading_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Switches to the claimed layout: the comment row and phone row are shown and the tips are
	 * hidden. It sets the dial hint and number read by the phone button, and the phone icon is
	 * clickable only when a number exists.
	 */
	private void setYiqiangView(QueryResult3<FPT_HouseDetailsPhoto> result) {
		rl_house_fp.setVisibility(View.VISIBLE);
		ll_tips.setVisibility(View.GONE);
		rl_phone.setVisibility(View.VISIBLE);

		if (!StringUtils.isNullOrEmpty(result.phone400)) {
			dialToast = "仅限认领房源的搜房帮绑定的手机号拨打";
		} else {
			dialToast = "--";
		}

		if (!StringUtils.isNullOrEmpty(result.phone400)) {
			tv_phone.setText("业主电话" + "  : ");
			tv_house_phone.setText(result.phone400);
			phone400 = result.phone400;
			iv_phone.setClickable(true);
		} else {
			tv_phone.setText("业主电话 : ");
			tv_house_phone.setText("--");
			iv_phone.setClickable(false);
		}
	}

	/**
	 * Rebuilds the indicator dots from scratch, one unselected dot per image, so a reload replaces
	 * the old dots instead of adding to them.
	 */
	private void initImgNum(int imgnum) {
		tv_headpic_num.setText("");
		ll_imgswitch.removeAllViews();
		for (int i = 0; i < imgnum; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.image_switcher_btn);
			ll_imgswitch.addView(img);
		}
	}

	public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Uses the gallery's selected position, which matches the position argument, to
			// highlight the dot at that index.
			int index = pg_house_photo.getSelectedItemPosition();
			changePosition(index);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};
	/**
	 * The dot that is highlighted right now; changePosition resets it to the plain image before
	 * highlighting the next one.
	 */
	private ImageView currentImg;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code. A result of 200 from any started
		// activity sets from to false, so the onRestart that follows does not reload.
		switch (resultCode) {
		case 200:
			from = false;
			break;

		default:
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (pmanager != null && phoneStateListener != null) {
			// Stops call-state callbacks, which would otherwise keep starting load tasks for an
			// activity that is gone.
			pmanager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
			pmanager = null;
		}
	}

	private void changePosition(int position) {
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn);
		}
		// getChildAt returns null for an index outside the dot row, so an out-of-range position
		// simply leaves no dot highlighted.
		currentImg = (ImageView) ll_imgswitch.getChildAt(position);
		if (currentImg != null) {
			currentImg.setImageResource(R.drawable.image_switcher_btn_selected);
		}
	}

	/**
	 * 认领后刷新界面
	 */
	private class QiangpaiAsyncTask extends AsyncTask<Void, Void, QueryResult3<FPT_HouseDetailsPhoto>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same dialog reuse and cancel-on-dismiss handling as the detail load, with a submit
			// message.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!isFinishing())
					mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					QiangpaiAsyncTask.this.cancel(true);
				}
			});

		}

		@Override
		protected com.solvivo.agentcloud.entity.QueryResult3<FPT_HouseDetailsPhoto> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, Boolean> isPostMap = new HashMap<String, Boolean>();
			// The claim request uses capitalised parameter keys, unlike the detail request. Only
			// result and message are flagged for the response.
			map.put("messagename", "DlgHouseClaimed");
			map.put("HouseId", houseId);
			map.put("City", mApp.getUserInfo().city);
			map.put("AgentId", mApp.getUserInfo().getAgentid());
			map.put("VerifyCode", mApp.getUserInfo().verifycode);
			isPostMap.put("result", true);
			isPostMap.put("message", true);
			QueryResult3<FPT_HouseDetailsPhoto> queryResult3 = null;
			try {
				queryResult3 = AgentApi.getQueryResultByPullXmlByYxd1(map, "photo", FPT_HouseDetailsPhoto.class,
						isPostMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult3;
		}

		@Override
		protected void onPostExecute(com.solvivo.agentcloud.entity.QueryResult3<FPT_HouseDetailsPhoto> result) {
			super.onPostExecute(result);
			if (result != null) {
				// On success the dialog is left open: the reload's onPreExecute finds it showing
				// and reuses it, and the reload's onPostExecute dismisses it. setResult(100)
				// reports the claim to the activity that launched this screen.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					new GetHouseInfoAsyncTask().execute();
					setResult(100);
				} else {
					// On failure or a null response, nothing follows this task, so it must dismiss
					// the dialog itself.
					mProcessDialog.dismiss();
					Utils.toast(mContext, result.message);
				}
			} else {
				mProcessDialog.dismiss();
				Utils.toast(mContext, "网络连接错误");
			}

		}
	}

	class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Both idle and off-hook start a reload, so a call to the owner refreshes the page
			// when the call starts and again when it ends. Ringing does nothing.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				new GetHouseInfoAsyncTask().execute();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				new GetHouseInfoAsyncTask().execute();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_phone:
				// Opens the dial dialog with the stored number and a hint prefixed with a newline;
				// both come from setYiqiangView.
				Utils.showPhoneDialog("" + phone400, "\n" + dialToast, mContext, mProcessDialog);
				break;
			case R.id.ll_loading_error:
				new GetHouseInfoAsyncTask().execute();
				break;
			case R.id.rl_house_fp:
				// Comment status "0" opens the add-comment screen, and "1" or "-1" open the
				// comment detail screen. "2" only shows the reason text when one exists; any other
				// value does nothing.
				if ("0".equals(commentstatus)) {// 我要评价
					Intent intent = new Intent(mContext, FPT_FangpingAddActivity.class);
					intent.putExtra("houseid", houseId);
					intent.putExtra("commentstatus", commentstatus);
					startActivity(intent);
				} else if ("1".equals(commentstatus)) {// 查看评价
					Intent intent = new Intent(mContext, FPT_FangpingDetailActivity.class);
					intent.putExtra("houseid", houseId);
					intent.putExtra("commentstatus", commentstatus);
					startActivity(intent);
				} else if ("-1".equals(commentstatus)) {// 不可评价
					Intent intent = new Intent(mContext, FPT_FangpingDetailActivity.class);
					intent.putExtra("houseid", houseId);
					intent.putExtra("commentstatus", commentstatus);
					startActivity(intent);
				} else if ("2".equals(commentstatus)) {// 不可评价并且有原因
					if (!StringUtils.isNullOrEmpty(commentStatusStr)) {
						Utils.toast(mContext, commentStatusStr);
					}
				}
				break;
			case R.id.rl_hezuo_num:// 已合作经纪人
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-房源详情页", "点击", "已合作经纪人");
				// Started for a result with request code 200; a result code of 200 from it
				// suppresses the reload on return.
				intent = new Intent(mContext, CooperatedAgentsListActivity.class);
				intent.putExtra("houseId", houseId);
				intent.putExtra("from", "fpt");
				startActivityForResult(intent, 200);
				break;
			case R.id.bt_qiangpai:
				// Claims the house; on success the task reloads the details, which swaps in the
				// claimed layout.
				new QiangpaiAsyncTask().execute();
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-房源详情页", "点击", "认领");
				break;
			}
		}
	};
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Joins every stored URL with commas and no trailing comma: [a, b, c] becomes "a,b,c".
			// The clicked gallery position is passed as the start index, and because the gallery
			// shows at most the first eight items it always points into photoList.
			if (photoList.size() > 0) {
				Intent intent = new Intent(mContext, ShowImagesActivity.class);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < photoList.size(); i++) {
					if (i == photoList.size() - 1) {
						sb.append(photoList.get(i));
					} else {
						sb.append(photoList.get(i) + ",");
					}
				}
				intent.putExtra("housephotourl", sb.toString());
				intent.putExtra("index", position);
				startActivity(intent);
			}
		}
	};

	/**
	 * Reads the house id and the hallpush flag from the launching intent, then starts the first
	 * detail load.
	 */
	private void ininDate() {
		Intent intent = getIntent();
		houseId = intent.getStringExtra("houseid");
		if ("hallpush".equals(intent.getStringExtra("hallpush"))) {
			hallpush = true;
		}
		new GetHouseInfoAsyncTask().execute();
	}
}
