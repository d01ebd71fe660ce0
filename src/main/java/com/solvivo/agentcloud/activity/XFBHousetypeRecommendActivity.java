/*
 * Shows one project's house-type units in a paged pull-to-refresh list, with two tabs whose status
 * value ("1" or "0") is sent to the server and also picks the analytics page name.
 * GetRecommendUnitAsynTask fetches 20 items per page into xfbApartmentInfos, the list the adapter
 * shares, and pageIndex holds the next page to ask for. When the adapter calls back with a tapped
 * position, showComment builds share text and hands it to a new ShareRealization, and isSecond
 * routes the next resume or activity result to that object once. The header's right button runs
 * GetApartmentPicAsy, whose room counts feed a picker that opens XFBApartmentAblumListActivity.
 */
package com.solvivo.agentcloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.XFBHousetypeRecommendAdapter;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RoomInfo;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.XFBApartmentInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.XListView;
import com.solvivo.agentcloud.utils.Callback_activity;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.ShareView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新房帮户型推荐列表页面
 */
public class XFBHousetypeRecommendActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private RadioGroup rg;
	private RelativeLayout rl_pagecontainer;
	private XListView xlv;
	private TextView tv_nodata;
	private LinearLayout ll_nodata,ll_error;
	private String district = "";
	/**
	 * Reset to 1 for a fresh load and raised after each successful page unless every item is
	 * already held, so load-more asks for the following page.
	 */
	public int pageIndex = 1;
	/**
	 * The rb_tuijian tab sets "1" and rb_xiajia sets "0"; it is sent as the Status parameter and
	 * chooses the name getPageName returns.
	 */
	private String status = "1";
	private RadioButton rb_xiajia, rb_tuijian;
	private String newcode = "";
	/**
	 * The adapter holds this same list, so it is changed in place (clear/addAll) and then passed
	 * to adapter.update, never replaced.
	 */
	List<XFBApartmentInfo> xfbApartmentInfos;
	XFBHousetypeRecommendAdapter adapter;
	GetRecommendUnitAsynTask getRecommendUnitAsynTask;
	GetApartmentPicAsy getApartmentPicAsy;
	private Dialog proDialog = null;
	/**
	 * itemlist keeps room entries whose num is not "0"; tempItemlist is the subset of those whose
	 * num equals num_added.
	 */
	private List<RoomInfo> itemlist = null,tempItemlist = null;
	private AlertDialog.Builder ab_select = null;
	private String mnewcode;
	private ShareView popupWindow;
	private String mhid;
	/**
	 * Set true by showComment so that only the next onResume or onActivityResult forwards to
	 * xfbShareRealization; both then clear it.
	 */
	private boolean isSecond;
	private String urlShare, uname, tel400;
	private String mposition;// 记住从哪里点击的item的位置
	private XFBApartmentInfo apartmentInfo = null;
	private double price;
	String[] packageNames = new String[] { "com.sina.weibo",
			"com.tencent.WBlog", "com.qzone", "com.tencent.mm",
			"com.tencent.mm", "sms" };
	ShareRealization xfbShareRealization;
	private String name;
	private String tel400_prefix;
	private String city;
	/**
	 * Makes the first tab change after registration skip the analytics page end/start pair.
	 */
	private boolean isFirstTime = true;

	/**
	 * initView must run before initData because initData uses the views it finds; registerListener
	 * runs last, so the setChecked call in initData fires no listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_xfbhousetype_recommend);
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first load starts here; adapter.update
		// shows the current list until the task's results arrive.
		pageIndex = 1;
		getRecommentList();
		adapter.update(xfbApartmentInfos);
		if(isSecond){
			xfbShareRealization.onResume();
		}
		isSecond = false;
		// Opens an analytics page named from the current status, paired with recordPageEnd in
		// onPause.
		tongjiPageSourceAndEnterTime(getPageName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(isSecond){
			xfbShareRealization.onActivityResult(requestCode, resultCode, data);
		}
		isSecond = false;
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one started the request.
	 */
	private void onLoad() {
		xlv.stopLoadMore();
		xlv.stopRefresh();
	}

	private void initData() {
		status = "1";
		rb_tuijian.setChecked(true);
		uname = mApp.getUserInfo().username;
		xfbApartmentInfos = new ArrayList<XFBApartmentInfo>();
		newcode = getIntent().getStringExtra("newcode");
		district = getIntent().getStringExtra("district");
		adapter = new XFBHousetypeRecommendAdapter(
				XFBHousetypeRecommendActivity.this, xfbApartmentInfos, status,
				newcode);
		adapter.setCallback_acitivty(new Callback_activity() {

			@Override
			public void callback_peerComment(String position, String hid,
					String newcode) {
				// The position arrives as a string; Integer.parseInt throws on a non-numeric
				// value, and the index must be inside xfbApartmentInfos.
				mposition = position;
				UtilsLog.i("zhm", "actvity中mposition===="+mposition);
				mhid = hid;
				apartmentInfo = xfbApartmentInfos.get(Integer
						.parseInt(mposition));
				showComment();
			}

			@Override
			public void callback_peerComment(String position, String tid) {

			}

			@Override
			public void nodata(Boolean isNodata) {
				if (isNodata) {
					ll_nodata.setVisibility(View.VISIBLE);
				} else {
					ll_nodata.setVisibility(View.GONE);
				}
			}

			@Override
			public void changeToDown(int tag, boolean isRefresh) {
			}
		});
		xlv.setAdapter(adapter);
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
		xlv.setFooterView();
	}

	/**
	 * Total price is unit price times area, e.g. price "20000" and area "89.5" give 1790000.0; if
	 * either field is blank the price is 0.
	 */
	private void showComment() {

		if (!StringUtils.isNullOrEmpty(apartmentInfo.price)&&!StringUtils.isNullOrEmpty(apartmentInfo.area)) {
			price = Double.valueOf(apartmentInfo.price.trim())
					* Double.valueOf(apartmentInfo.area.trim());
		} else {
			price = 0;
		}

		// urlShare takes apartmentInfo.uniturl whether or not tel400 is set.
		if (StringUtils.isNullOrEmpty(tel400)) {
			urlShare = apartmentInfo.uniturl;
		} else {
			urlShare = apartmentInfo.uniturl;
		}
		// Copies this screen's district onto the item so the share subject built in setShareInfo
		// includes it.
		apartmentInfo.district = district;
		isSecond = true;
		// A new ShareRealization is made on each tap; setShareInfo must run before shareDetail
		// because it writes into this object.
		xfbShareRealization = new ShareRealization(XFBHousetypeRecommendActivity.this, newcode, "1");
		setShareInfo(apartmentInfo);
		xfbShareRealization.shareDetail("huxingliebiao");
	}

	/**
	 * Blank fields are dropped, not printed, e.g. room "3", hall "2", kitchen blank, toilet "1",
	 * area "89" give "3室2厅1卫89㎡" after the unit name.
	 */
	private void setShareInfo(XFBApartmentInfo apartmentInfo) {
		StringBuilder builderSubject = new StringBuilder();
		StringBuilder builderText = new StringBuilder();
		builderSubject
				.append(
						StringUtils.isNullOrEmpty(apartmentInfo.projname) ? ""
								: apartmentInfo.projname)
				.append(StringUtils.isNullOrEmpty(apartmentInfo.district) ? ""
						: apartmentInfo.district);
		builderText
				.append(AgentApp.getSelf().getUserInfo().agentname)
				.append("推荐了一个新房楼盘户型")
				.append(
						StringUtils.isNullOrEmpty(apartmentInfo.unitname) ? ""
								: apartmentInfo.unitname)
				.append(
						StringUtils.isNullOrEmpty(apartmentInfo.room) ? ""
								: (apartmentInfo.room + "室"))
				.append(
						StringUtils.isNullOrEmpty(apartmentInfo.hall) ? ""
								: (apartmentInfo.hall + "厅"))
				.append(
						StringUtils.isNullOrEmpty(apartmentInfo.kitchen) ? ""
								: (apartmentInfo.kitchen + "厨"))
				.append(
						StringUtils.isNullOrEmpty(apartmentInfo.toilet) ? ""
								: (apartmentInfo.toilet + "卫"))
				.append(
						StringUtils.isNullOrEmpty(apartmentInfo.area) ? ""
								: (apartmentInfo.area + "㎡"));

		Share shareinfo = new Share();
		shareinfo.subject = builderSubject.toString();
		shareinfo.content = builderText.toString();
		// The image URL is set only when unitphoto contains "http"; otherwise imageurl keeps
		// whatever Share starts with.
		if(!StringUtils.isNullOrEmpty(apartmentInfo.unitphoto)&&apartmentInfo.unitphoto.contains("http")){
			shareinfo.imageurl = apartmentInfo.unitphoto;
		}
		if (!StringUtils.isNullOrEmpty(apartmentInfo.uniturlwap)) {
			shareinfo.shareurl = apartmentInfo.uniturlwap;
		} else {
			shareinfo.shareurl = "";
		}
		// content1 ends with the share URL, which is an empty string when uniturlwap is blank.
		StringBuilder sb1 = new StringBuilder();
		sb1
				.append(AgentApp.getSelf().getUserInfo().agentname)
				.append("向您推荐了一个新房楼盘户型")
				.append(
						StringUtils.isNullOrEmpty(apartmentInfo.projname) ? ""
								: apartmentInfo.projname)
				.append(
						StringUtils.isNullOrEmpty(apartmentInfo.district) ? ""
								: apartmentInfo.district)
				.append(
						StringUtils.isNullOrEmpty(apartmentInfo.unitname) ? ""
								: apartmentInfo.unitname)
				.append(
						StringUtils.isNullOrEmpty(apartmentInfo.area) ? ""
								: (apartmentInfo.area + "㎡"))
				.append(shareinfo.shareurl);
		shareinfo.content1 = sb1.toString();
		shareinfo.id = StringUtils.isNullOrEmpty(apartmentInfo.unitphotoid) ? ""
				: apartmentInfo.unitphotoid;
		xfbShareRealization.setShareInfo(shareinfo);
	}

	/**
	 * Converts to units of ten thousand, rounds HALF_UP to dotNum decimals, and then lets
	 * DecimalFormat drop trailing zeros and grouping commas; e.g. 1790000 with 2 gives 179.00 and
	 * then "179", while 123456789 gives "12,345.68" and then "12345.68".
	 */
	private String formatDoubleMoney(double money, int dotNum) {
		BigDecimal b = new BigDecimal(money / 10000);
		BigDecimal one = new BigDecimal(1);
		String afterStr = b.divide(one, dotNum, RoundingMode.HALF_UP)
				.toString();
		Double afterDouble = Double.valueOf(afterStr);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(dotNum);
		String moneyStr = String.valueOf(df.format(afterDouble));
		if (moneyStr.contains(",")) {
			moneyStr = moneyStr.replaceAll(",", "");
		}
		return moneyStr;
	}

	private void registerListener() {
		// Retries with the current pageIndex, not from page 1.
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRecommentList();
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Both tabs empty the shared list and restart at page 1; XFBApartmentInfo.isStatus
				// is static, so it changes for every instance.
				switch (checkedId) {
				case R.id.rb_tuijian:
					pageIndex = 1;
					xfbApartmentInfos.clear();
					adapter.update(xfbApartmentInfos);
					XFBApartmentInfo.isStatus = true;
					status = "1";
					break;
				case R.id.rb_xiajia:
					xfbApartmentInfos.clear();
					adapter.update(xfbApartmentInfos);
					pageIndex = 1;
					XFBApartmentInfo.isStatus = false;
					status = "0";
					break;
				}
				// Later tab changes close the old analytics page and open one named from the new
				// status.
				if(isFirstTime){
					isFirstTime = false;
				}else{
					FUTAnalytics.recordPageEnd();
					tongjiPageSourceAndEnterTime(getPageName());
				}
				getRecommentList();
			}
		});

		// This anonymous listener, not the activity's own onRefresh/onLoadMore, is the one the
		// list calls; load-more keeps pageIndex, so the next page is requested.
		xlv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				UtilsLog.i("zhm", "onrefrse执行了===================");
				pageIndex = 1;
				getRecommentList();
			}

			@Override
			public void onLoadMore() {
				UtilsLog.i("zhm", "onLoadMore执行了===================");
				getRecommentList();
			}
		});
	}

	/**
	 * A task still RUNNING is cancelled with cancel(true), so its onPostExecute does not run and
	 * stale results are not merged; a task still pending is not checked.
	 */
	public void getRecommentList() {
		if (getRecommendUnitAsynTask != null
				&& AsyncTask.Status.RUNNING == getRecommendUnitAsynTask.getStatus()) {
			getRecommendUnitAsynTask.cancel(true);
		}
		getRecommendUnitAsynTask = new GetRecommendUnitAsynTask();
		getRecommendUnitAsynTask.execute();
	}

	private void getApartmentPic() {
		if (getApartmentPicAsy != null
				&& AsyncTask.Status.RUNNING == getApartmentPicAsy.getStatus()) {
			getApartmentPicAsy.cancel(true);
		}
		getApartmentPicAsy = new GetApartmentPicAsy();
		getApartmentPicAsy.execute();
	}

	class GetApartmentPicAsy extends AsyncTask<String, Void, QueryResult<RoomInfo>> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the progress dialog, including by the back key, cancels this task.
			dialog = Utils.showProcessDialog(XFBHousetypeRecommendActivity.this.mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetApartmentPicAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<RoomInfo> doInBackground(String... params) {
			QueryResult<RoomInfo> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo().userid);
				map.put("newcode", newcode);
				map.put("messagename", "XfbGetHouseTypeCount");
				// Any exception leaves result null, which onPostExecute reports as a network
				// failure.
				result = AgentApi.getQueryResultByPullXml(map, "room", RoomInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<RoomInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !XFBHousetypeRecommendActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// On "8600" the rooms are filtered and shown; on "8601" both lists are emptied and
				// the no-data dialog appears; any other code shows the server message.
				if("8600".equals(result.result)){
					ArrayList<RoomInfo> roomList = (ArrayList<RoomInfo>) result.getList();
					if (roomList != null) {
						itemlist = new ArrayList<RoomInfo>();
						tempItemlist = new ArrayList<RoomInfo>();
						for (RoomInfo temp : roomList) {
							// Entries with num "0" are skipped, e.g. nums "0", "2", "5" give a
							// two-entry picker.
							if ("0".equals(temp.num)) {
								continue;
							}
							if (temp.num.equals(temp.num_added)) {
								tempItemlist.add(temp);
							}
							itemlist.add(temp);
						}
					} else {
						itemlist = null;
						tempItemlist = null;
					}
					if (itemlist != null && itemlist.size() != 0) {
						showPicDialog(itemlist.toArray(new RoomInfo[0]));
					} else if (itemlist == null || itemlist.size() == 0) {
						showNoDateDialog();
					}
				}else if("8601".equals(result.result)){
					if(itemlist!=null){
						itemlist.clear();
					}
					if(tempItemlist!=null){
						tempItemlist.clear();
					}
					showNoDateDialog();
				}else{
					itemlist = null;
					tempItemlist = null;
					Utils.toast(XFBHousetypeRecommendActivity.this.mContext, result.message, true);
				}
			} else {
				itemlist = null;
				tempItemlist = null;
				Utils.toast(XFBHousetypeRecommendActivity.this.mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}

	/**
	 * The header's right button, given ic_add in initView, opens the room picker flow.
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		getApartmentPic();
	}

	private void initView() {
		setTitle("户型");
		setRight1Drawable(R.drawable.ic_add);
		rg = (RadioGroup) findViewById(R.id.rg);
		rb_xiajia = (RadioButton) findViewById(R.id.rb_xiajia);
		rb_tuijian = (RadioButton) findViewById(R.id.rb_tuijian);
		xlv = (XListView) findViewById(R.id.xlv);

		rb_tuijian.setChecked(true);
		XFBApartmentInfo.isStatus = true;

		rl_pagecontainer = (RelativeLayout) findViewById(R.id.rl_pagecontainer);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
	}

	/**
	 * Both reset to page 1; xlv is given the anonymous listener in registerListener, not this
	 * activity.
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		getRecommentList();
		adapter.update(xfbApartmentInfos);
	}

	@Override
	public void onLoadMore() {
		pageIndex = 1;
		getRecommentList();
	}

	class GetRecommendUnitAsynTask extends
			AsyncTask<String, Void, QueryResult<XFBApartmentInfo>> {

		@Override
		protected QueryResult<XFBApartmentInfo> doInBackground(String... params) {
			QueryResult<XFBApartmentInfo> result = null;

			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetRecommendUnitListByNewCode");
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("pageSize", "20");
				map.put("Status", status);
				map.put("newCode", newcode);
				map.put("pageIndex", pageIndex + "");
				result = AgentApi.getQueryResultByPullXml(map, "xfbrecommendunitdto",XFBApartmentInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The cancel listener only dismisses the dialog; the request keeps running.
			proDialog = Utils.showProcessDialog(XFBHousetypeRecommendActivity.this.mContext, "数据获取中,请稍候...");
			proDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							proDialog.dismiss();
						}
					});
		}

		@Override
		protected void onPostExecute(QueryResult<XFBApartmentInfo> result) {
			super.onPostExecute(result);
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
			}
			// The page container is hidden whatever the outcome.
			rl_pagecontainer.setVisibility(View.GONE);
			if (result != null) {
				if ("1".equals(result.result)) {
					ll_error.setVisibility(View.GONE);
					// A non-numeric totalcount throws here.
					int totalCount = Integer.parseInt(result.totalcount);
					if (totalCount == 0) {
						xlv.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
					} else {
						ll_nodata.setVisibility(View.GONE);
						xlv.setVisibility(View.VISIBLE);
						// Trace with 45 total: page 1 gives 20 items and pageIndex 2, page 2 gives
						// 40 and pageIndex 3, and page 3 gives 45, so the all-loaded toast appears
						// and pageIndex stays 3. A further load-more adds nothing because size is
						// not below 45.
						if (pageIndex == 1) {
							xfbApartmentInfos.clear();
							xfbApartmentInfos.addAll(result.getList());
						} else if (xfbApartmentInfos.size() < totalCount) {
							xfbApartmentInfos.addAll(result.getList());
						}
						// When everything fits on page 1, pageIndex still becomes 2, and the next
						// load-more only shows the all-loaded toast.
						if (xfbApartmentInfos.size() == totalCount
								&& pageIndex != 1) {
							Utils.toast(XFBHousetypeRecommendActivity.this.mContext, "全部加载完成");
						} else {
							pageIndex++;
						}
						adapter.update(xfbApartmentInfos);
					}
				} else {
					// A result other than "1" shows the message and leaves the list and visibility
					// unchanged.
					Utils.toast(XFBHousetypeRecommendActivity.this.mContext, result.message);
				}
			} else {
				Utils.toastFailNet(XFBHousetypeRecommendActivity.this.mContext);
				ll_error.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				xlv.setVisibility(View.GONE);
			}
			// Runs on every path so the pull indicators always stop.
			onLoad();
		}
	}

	/**
	 * Labels are the room display strings plus "取消" last, so which == roomItems.length means the
	 * cancel entry.
	 */
	private void showPicDialog(final RoomInfo[] roomItems) {
		String[] items = new String[roomItems.length + 1];
		int len = roomItems.length;
		for (int i = 0; i < len; i++) {
			items[i] = roomItems[i].display;
		}
		items[len] = "取消";
		// While a builder is still held, show() redisplays the items it was built with; a fresh
		// builder with the new items is made only when ab_select is null.
		if (ab_select == null || ab_select.show() == null) {// 单选项目
			ab_select = new AlertDialog.Builder(mContext);
			ab_select.setCancelable(true);
			ab_select.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (which != roomItems.length) {
						Intent intent = new Intent(mContext,
								XFBApartmentAblumListActivity.class);
						intent.putExtra("selectRoom",
								roomItems[which].param_room);
						intent.putExtra("selectRoomName",
								roomItems[which].display);
						intent.putExtra("title", "添加户型");
						intent.putExtra("request_code", 1000);
						intent.putExtra("newcode", newcode);// 单选项目的房盘id
						startActivity(intent);
					}
					// Clearing the builder after a choice or a cancel lets the next call build one
					// from the new room list.
					ab_select = null;
				}
			});
			ab_select.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ab_select = null;
				}
			});
			ab_select.show();
		}
	}

	/**
	 * Closes the analytics page opened in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		FUTAnalytics.recordPageEnd();
	}

	private void showNoDateDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(
				XFBHousetypeRecommendActivity.this.mContext)
				.setMessage("亲，本楼盘还没有户型图哦，您可以通知房天下工作人员及时发布，谢谢！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}
	private void tongjiPageSourceAndEnterTime(String curPageName){
		// The referring page names come from intent extras and are null when the caller sent none.
		String referPageName = getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME);
		String reReferPageName =  getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME);
		FUTAnalytics.recordPageStart(this, curPageName, referPageName, reReferPageName);
	}
	/**
	 * Status "1" gives one page name; any other value gives the second.
	 */
	@Override
	public String getPageName() {
		String pageName = "";
		if("1".equals(status)){
			pageName = "zbgw_hxtj^lb_jingjiapp";
		}else{
			pageName = "zbgw_xjhx^lb_jingjiapp";
		}
		return pageName;
	}
}
