/*
 * Shows a management screen for one property project, chosen by the "newcode" extra, and fills it
 * from one merged server call. That call runs again on every resume and yields the project bean
 * plus two lists: recommended unit types and posted updates. Each list gets its own count title
 * and adapter, or a placeholder when it is empty; if the call fails, an error panel shows instead
 * and tapping it retries. Other taps open related screens or start a share built from the loaded
 * project. The recommend button runs a second task that lists unit types with pictures and lets
 * the user pick one in a dialog.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.MyShopDynamicInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.entity.RoomInfo;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.ShopMyAppraiseInfo;
import com.solvivo.agentcloud.entity.XFBApartmentInfo;
import com.solvivo.agentcloud.entity.XFBShop;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyListView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的店铺
 * 
 */
public class XFBMyShopActivity extends BaseActivity {
	private TextView tv_hxtj_title, tv_dongtai_title;
	MyListView mlv_huxing, mlv_dynamic;
	MyShopDynamicInfo myShopDynamicInfo;
	MyHuXingAdapter myHuXingAdapter;
	private RelativeLayout my_dongtai, my_huxing;
	private LinearLayout ll_huxing_none, ll_dynamic_none, ll_error;
	View v_dynamic;
	private RelativeLayout rl_pagecontainer;
	StoreManageMergeInterfaceTask storeManageMergeInterfaceTask;
	DynamicAdapter dynamicAdapter;
	private Button btn_recommend, btn_submit;
	private TextView tv_loupantuijian;
	/**
	 * Set only after a share has started; onResume and onActivityResult forward to
	 * xfbShareRealization while it is true, then clear it, so each share is forwarded once.
	 */
	private boolean isSecond;
	String city, name, phone;
	private ScrollView sv_all;
	private RemoteImageView riv_recommend_pic;
	private TextView tv_share_loupan, tv_share_address;
	private ShareRealization xfbShareRealization;
	/**
	 * Formats total prices with two decimals, for example 222.5 becomes "222.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Kept non-null, empty until the first successful load, because it is passed as an extra to
	 * the unit recommendation screen.
	 */
	private String district = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be found before registerListener attaches click handlers to them, and
		// initData reads newcode before the first fetch in onResume.
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_my_shop);
		setTitle("楼盘详情");
		Analytics.showPageView("新房帮app-2.6.1-店铺管理");
		initViews();
		initData();
		registerListener();
	}

	private void initData() {
		// Replaces the empty default; this is null when the extra is absent, a case the click
		// handlers check with isNullOrEmpty.
		newcode = getIntent().getStringExtra("newcode");
		huxingLists = new ArrayList<XFBApartmentInfo>();
		dongtaiLists = new ArrayList<MyShopDynamicInfo>();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the screens launched below, so the lists
		// and counts are reloaded each time the page shows.
		getStoreManageMergeInterface();// 获取数据
		// isSecond is true only after a share tap has assigned xfbShareRealization, so it is
		// non-null here.
		if (isSecond) {
			xfbShareRealization.onResume();
		}
		isSecond = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (isSecond) {
			// Passes the result from the share flow's own screen back to the share helper, but
			// only for the share started by the last tap.
			xfbShareRealization.onActivityResult(requestCode, resultCode, data);
		}
		isSecond = false;

	}

	private void registerListener() {
		btn_recommend.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		my_dongtai.setOnClickListener(this);
		my_huxing.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		tv_loupantuijian.setOnClickListener(this);// 楼盘推荐

	}

	private void initViews() {
		rl_pagecontainer = (RelativeLayout) findViewById(R.id.rl_pagecontainer);
		tv_hxtj_title = (TextView) findViewById(R.id.tv_hxtj_title);
		tv_dongtai_title = (TextView) findViewById(R.id.tv_dongtai_title);
		mlv_huxing = (MyListView) findViewById(R.id.mlv_huxing);
		mlv_dynamic = (MyListView) findViewById(R.id.mlv_dynamic);
		my_huxing = (RelativeLayout) findViewById(R.id.my_huxing);
		my_dongtai = (RelativeLayout) findViewById(R.id.my_dongtai);
		v_dynamic = findViewById(R.id.v_dynamic);
		ll_huxing_none = (LinearLayout) findViewById(R.id.ll_huxing_none);
		btn_recommend = (Button) findViewById(R.id.btn_recommend);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_dynamic_none = (LinearLayout) findViewById(R.id.ll_dynamic_none);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);// 加载失败
		sv_all = (ScrollView) findViewById(R.id.sv_all);
		riv_recommend_pic = (RemoteImageView) findViewById(R.id.riv_recommend_pic);// 推荐楼盘头像
		tv_share_loupan = (TextView) findViewById(R.id.tv_share_loupan);// 分享楼盘
		tv_share_address = (TextView) findViewById(R.id.tv_share_address);// 分享楼盘
		tv_loupantuijian = (TextView) findViewById(R.id.tv_loupantuijian);//楼盘推荐

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent serves every branch; each branch that navigates sets the target class itself.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The error panel doubles as a retry button for the merged load.
		case R.id.ll_error:
			getStoreManageMergeInterface();
			break;
		case R.id.btn_submit:// 立即发布
			Analytics.trackEvent( "新房帮app-2.6.1-我的店铺页","点击","立即发布");
			intent.setClass(mContext, XFBShopInfoSpeechActivity.class);
			intent.putExtra("newcode", newcode);
			startActivity(intent);
			break;
		case R.id.btn_recommend:// 立即推荐
			Analytics.trackEvent( "新房帮app-2.6.1-我的店铺页","点击","立即推荐");
			getApartmentPic();
			break;
		case R.id.tv_loupantuijian://楼盘推荐
			Analytics.trackEvent( "新房帮app-2.6.1-店铺管理页","点击","推荐按钮");
			// myshop stays null until a load succeeds, so this tap does nothing before then.
			if (myshop == null) {
				break;
			}
			// A new helper is made on each tap, and it must exist before setShareInfo, which hands
			// the payload to it.
			xfbShareRealization = new ShareRealization(this, newcode, "0");
			setShareInfo(myshop);
			xfbShareRealization.shareDetail("xfbloupanxiangqing");
			isSecond = true;
			break;
		case R.id.my_huxing:// 户型推荐
			Analytics.trackEvent( "新房帮app-2.6.1-我的店铺页","点击","户型推荐");
			intent.setClass(mContext, XFBHousetypeRecommendActivity.class);
			// district is attached only together with a non-empty newcode.
			if (!StringUtils.isNullOrEmpty(newcode)) {
				intent.putExtra("newcode", newcode);
				intent.putExtra("district", district);
			}
			startActivity(intent);
			break;
		case R.id.my_dongtai:// 我的动态
			Analytics.trackEvent( "新房帮app-2.6.1-我的店铺页","点击","我的动态");
			intent.setClass(mContext, XFBMyDynamicOfShopActivity.class);
			if (!StringUtils.isNullOrEmpty(newcode)) {
				intent.putExtra("newcode", newcode);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the share payload from the loaded project. The subject joins name, district and
	 * average price with no separators, so "A", "B" and "1" give "AB1". The content puts the
	 * agent's name and a fixed phrase before the same three parts.
	 */
	@SuppressWarnings("deprecation")
	// 楼盘分享
	private void setShareInfo(XFBShop myshop) {
		StringBuilder builderSubject = new StringBuilder();
		StringBuilder builderText = new StringBuilder();
		builderSubject.append(StringUtils.isNullOrEmpty(myshop.projname) ? "" : myshop.projname)// 楼盘名称
				.append(StringUtils.isNullOrEmpty(myshop.district) ? "" : myshop.district)// 区域
				.append(StringUtils.isNullOrEmpty(myshop.priceaverage) ? "" : myshop.priceaverage);// 价格
		// 分享text设置
		builderText.append(AgentApp.getSelf().getUserInfo().agentname).append("推荐了一个新房楼盘");
		// builder2 starts from a copy of builderText's text, so builderText itself is not changed
		// by the appends that follow.
		StringBuilder builder2 = new StringBuilder();
		builder2.append(builderText).append(StringUtils.isNullOrEmpty(myshop.projname) ? "" : myshop.projname)// 楼盘名称
				.append(StringUtils.isNullOrEmpty(myshop.district) ? "" : myshop.district)// 区域
				.append(StringUtils.isNullOrEmpty(myshop.priceaverage) ? "" : myshop.priceaverage);// 价格
		// 设置分享内容类
		Share shareinfo = new Share();
		if (!StringUtils.isNullOrEmpty(myshop.picurl)) {
			shareinfo.imageurl = myshop.picurl;
		}
		shareinfo.subject = builderSubject.toString();// 标题
		shareinfo.content = builder2.toString();// 内容
		// An empty project url gives an empty share url; otherwise the agent id is added as a
		// query parameter.
		shareinfo.shareurl = StringUtils.isNullOrEmpty(myshop.url) ? ""
				: myshop.url + "?agentId=" + AgentApp.getSelf().getUserInfo().getAgentid();// 地址
		// append changes builder2 in place, so content1 is content plus the link text; content was
		// already copied on the line above, so that line must stay first.
		shareinfo.content1 = builder2.append(",请点击查看详情：" + shareinfo.shareurl).toString(); // msg
		shareinfo.id = "";
		xfbShareRealization.setShareInfo(shareinfo);

	}

	private ArrayList<MyShopDynamicInfo> dongtaiLists;// 动态
	private ArrayList<XFBApartmentInfo> huxingLists;// 户型推荐
	XFBApartmentInfo xfbApartmentInfo;
	private String newcode = "";
	private XFBShop myshop;

	/**
	 * Cancels a task only while its status is RUNNING, so its results are dropped; AsyncTask then
	 * calls onCancelled, not onPostExecute, and two loads never both fill the views.
	 */
	public void getStoreManageMergeInterface() {
		if (storeManageMergeInterfaceTask != null
				&& AsyncTask.Status.RUNNING == storeManageMergeInterfaceTask.getStatus()) {
			storeManageMergeInterfaceTask.cancel(true);
		}
		storeManageMergeInterfaceTask = new StoreManageMergeInterfaceTask();
		storeManageMergeInterfaceTask.execute();
	}

	/**
	 * True while the activity is neither destroyed nor finishing. The cast means the argument must
	 * be an Activity, and isDestroyed needs API 17.
	 */
	@TargetApi(17)
	private boolean isValidContext(Context c) {
		Activity a = (Activity) c;
		return !a.isDestroyed() && !a.isFinishing();
	}

	/**
	 * 异步加载店铺管理动态信息
	 * 
	 */
	class StoreManageMergeInterfaceTask extends
			AsyncTask<Void, Void, QueryThree<XFBApartmentInfo, MyShopDynamicInfo, ShopMyAppraiseInfo>> {

		/**
		 * Any exception, network or parsing, leaves result null, and onPostExecute shows that as a
		 * connection error.
		 */
		@Override
		protected QueryThree<XFBApartmentInfo, MyShopDynamicInfo, ShopMyAppraiseInfo> doInBackground(Void... params) {
			QueryThree<XFBApartmentInfo, MyShopDynamicInfo, ShopMyAppraiseInfo> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", AgentApp.getSelf().getUserInfo().city);
				map.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
				map.put("agentId", AgentApp.getSelf().getUserInfo().agentid);
				map.put("status", "1");
				map.put("newcode", newcode);
				map.put("messagename", "XfbStoreManageMergeInterfaceNew");
				map.put("pageSize", "20");
				// Only the first page of up to 20 items is asked for; the count titles come from
				// the project bean, not from list sizes.
				map.put("pageIndex", "1");
				// 参数1：推荐户型，参数2：店铺动态，参数3：客户评价，参数4：店铺
				result = AgentApi.getQueryThreeBeanAndList(map, XFBApartmentInfo.class, "xfbrecommendunitdto",
						MyShopDynamicInfo.class, "xfbuserdynamicdto", ShopMyAppraiseInfo.class, "xfbevaluatedto",
						XFBShop.class, "mergeresult");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryThree<XFBApartmentInfo, MyShopDynamicInfo, ShopMyAppraiseInfo> result) {
			super.onPostExecute(result);
			// The progress dialog is stored in the activity field proDialog by onPreExecute; it is
			// closed only while the activity is not finishing.
			if (proDialog != null && proDialog.isShowing() && !isFinishing()) {
				proDialog.cancel();
			}
			// The loading container is hidden on both success and failure.
			rl_pagecontainer.setVisibility(View.GONE);
			if (result != null) {
				ll_error.setVisibility(View.GONE);
				sv_all.setVisibility(View.VISIBLE);
				// getBean is cast to XFBShop, the bean class named in the request; myshop also
				// enables the share tap.
				myshop = (XFBShop) result.getBean();

				district = StringUtils.isNullOrEmpty(myshop.district) ? "" : myshop.district;
				if (!StringUtils.isNullOrEmpty(myshop.picurl)) {
					riv_recommend_pic.setImage(myshop.picurl);
				} else {
					riv_recommend_pic.setBackgroundResource(R.drawable.xfb_dynamic_default);
				}
				tv_share_loupan.setText(myshop.projname);
				// Each missing part becomes a single space. For example, district "X" and pricemin
				// "8000" give "X  8000".
				tv_share_address.setText((StringUtils.isNullOrEmpty(myshop.district) ? " " : myshop.district) + "  "
						+ (StringUtils.isNullOrEmpty(myshop.pricemin) ? " " : myshop.pricemin));

				huxingLists = result.getFirstList();
				String totalcount;
				// The count shown comes from the bean's totalcount field and falls back to "0", so
				// the title reads "户型推荐(0)" when it is missing.
				if (StringUtils.isNullOrEmpty(myshop.totalcount)) {
					totalcount = "0";
				} else {
					totalcount = myshop.totalcount;
				}
				UtilsLog.i("zhm", "totalcount===" + myshop.totalcount);
				tv_hxtj_title.setText("户型推荐(" + totalcount + ")");
				UtilsLog.i("zhm", "huxingList.size====" + myshop.totalcount);
				// setHuXingData calls size() on the list, so getFirstList must return a non-null
				// list.
				setHuXingData(huxingLists);

				String count;
				if (StringUtils.isNullOrEmpty(myshop.count)) {
					count = "0";
				} else {
					count = myshop.count;
				}
				UtilsLog.i("zhm", "count====" + count);
				// setDongtaiData needs this list non-null too, for the same reason.
				dongtaiLists = result.getSecondList();
				tv_dongtai_title.setText("我的动态(" + count + ")");
				setDongtaiData(dongtaiLists);
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络");
				ll_error.setVisibility(View.VISIBLE);

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work starts; onPostExecute closes it through this shared
			// field.
			proDialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					proDialog.dismiss();
				}
			});

		}
	}

	/**
	 * 设置动态数据
	 * 
	 * @param dongtaiLists
	 */
	private void setDongtaiData(ArrayList<MyShopDynamicInfo> dongtaiLists) {
		// The divider v_dynamic is shown only with a non-empty list. A new adapter is made on each
		// load rather than reusing the old one.
		if (dongtaiLists.size() > 0) {
			mlv_dynamic.setVisibility(View.VISIBLE);
			ll_dynamic_none.setVisibility(View.GONE);
			v_dynamic.setVisibility(View.VISIBLE);
			dynamicAdapter = new DynamicAdapter(this, dongtaiLists);
			mlv_dynamic.setAdapter(dynamicAdapter);
		} else {
			mlv_dynamic.setVisibility(View.GONE);
			v_dynamic.setVisibility(View.GONE);
			ll_dynamic_none.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 设置户型推荐数据
	 * 
	 * @param huxingLists
	 * 
	 */
	private void setHuXingData(ArrayList<XFBApartmentInfo> huxingLists) {
		// With no items, the list is hidden and the empty placeholder is shown; otherwise a fresh
		// adapter is bound.
		if (huxingLists.size() > 0) {
			mlv_huxing.setVisibility(View.VISIBLE);
			ll_huxing_none.setVisibility(View.GONE);
			myHuXingAdapter = new MyHuXingAdapter(this, huxingLists);
			mlv_huxing.setAdapter(myHuXingAdapter);
		} else {
			mlv_huxing.setVisibility(View.GONE);
			ll_huxing_none.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 户型推荐适配器
	 * 
	 * 
	 */
	class MyHuXingAdapter extends BaseListAdapter {

		/**
		 * The fields set by the base constructor are assigned again from the same arguments.
		 */
		public MyHuXingAdapter(Context context, List values) {
			super(context, values);
			mValues = values;
			mContext = context;
		}

		/**
		 * Row views are reused through a ViewHolder kept in the view's tag, so every field must be
		 * set on each bind to overwrite the previous row's values.
		 */
		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_huxing, null);
				viewHolder.rl_huxing1 = (RelativeLayout) convertView.findViewById(R.id.rl_huxing1);
				viewHolder.image_user1 = (RemoteImageView) convertView.findViewById(R.id.image_user1);
				viewHolder.tv_huxing_name = (TextView) convertView.findViewById(R.id.tv_huxing_name);// 户型图名称(推荐用户)
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);// 时间
				viewHolder.tv_area_price = (TextView) convertView.findViewById(R.id.tv_area_price);// 面积和总价
				viewHolder.tv_roomhall = (TextView) convertView.findViewById(R.id.tv_roomhall);// 室厅厨卫
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Writes the activity-level field xfbApartmentInfo on each bind; the click listener
			// below reads from mValues instead.
			xfbApartmentInfo = (XFBApartmentInfo) mValues.get(position);
			viewHolder.tv_huxing_name
					.setText(StringUtils.isNullOrEmpty(xfbApartmentInfo.unitname) ? "推荐户型" : xfbApartmentInfo.unitname);
			// Missing parts become a space, so room "3", hall "2" and no kitchen or toilet give
			// "3室2厅 厨 卫".
			String roomhall = (StringUtils.isNullOrEmpty(xfbApartmentInfo.room) ? " " : xfbApartmentInfo.room) + "室"
					+ (StringUtils.isNullOrEmpty(xfbApartmentInfo.hall) ? " " : xfbApartmentInfo.hall) + "厅"
					+ (StringUtils.isNullOrEmpty(xfbApartmentInfo.kitchen) ? " " : xfbApartmentInfo.kitchen) + "厨"
					+ (StringUtils.isNullOrEmpty(xfbApartmentInfo.toilet) ? " " : xfbApartmentInfo.toilet) + "卫";
			viewHolder.tv_roomhall.setText(roomhall);
			if (!StringUtils.isNullOrEmpty(xfbApartmentInfo.unitphoto)) {
				viewHolder.image_user1.setImage(xfbApartmentInfo.unitphoto);
			} else {
				viewHolder.image_user1.setBackgroundResource(R.drawable.xfb_user_bg);
			}

			// Both values stay 0 when parsing fails or the field is null, because the exceptions
			// are caught.
			double area = 0;// 面积
			double per_price = 0;// 均价
			try {
				area = Double.valueOf(xfbApartmentInfo.area);
			} catch (Exception e) {
			}
			try {
				per_price = Double.valueOf(xfbApartmentInfo.price);
			} catch (Exception e) {
			}
			// Area times unit price, shown in ten-thousands: 89 × 25000 / 10000 = 222.5, which
			// formats as "222.50".
			double all_price = area * per_price / 10000;
			UtilsLog.i("zhm", "all_price===" + all_price);
			String allprice = df.format(all_price);
			UtilsLog.i("zhm", "allprice===" + allprice);
			// df.format always returns digits, so "万" is always appended; unparsable inputs show
			// "0.00万".
			viewHolder.tv_area_price.setText((StringUtils.isNullOrEmpty(xfbApartmentInfo.area) ? " "
					: xfbApartmentInfo.area) + "㎡  " + (StringUtils.isNullOrEmpty(allprice) ? " " : allprice + "万"));

			// The all-zero timestamp string is treated like a missing time, which shows as blank.
			if (!StringUtils.isNullOrEmpty(xfbApartmentInfo.modifytimestr)
					&& !xfbApartmentInfo.modifytimestr.equals("0000-00-00 00:00:00")) {
				viewHolder.tv_time.setText(xfbApartmentInfo.modifytimestr);
			} else {
				viewHolder.tv_time.setText("");
			}
			// The listener is set again on each bind so it captures this row's position rather
			// than the recycled view's earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, XFBApartmentDetailActivity.class);
					// The cast requires the list items to be Serializable; status "1" opens the
					// detail screen in edit mode.
					intent.putExtra("info", (Serializable) mValues.get(position));
					intent.putExtra("status", "1");// 编辑页面
					intent.putExtra("newcode", newcode);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			// 户型推荐
			RelativeLayout rl_huxing1;
			RemoteImageView image_user1;
			TextView tv_huxing_name;// 户型推荐
			TextView tv_time;// 时间
			TextView tv_roomhall;// 室厅
			TextView tv_area_price;// 面积和总价
		}

	}

	/**
	 * 动态适配器
	 * 
	 * 
	 */
	class DynamicAdapter extends BaseListAdapter {

		public DynamicAdapter(Context context, List values) {
			super(context, values);
			mContext = context;
			mValues = values;

		}

		/**
		 * Binds an update row the same way, with a reused holder, and shows up to three images
		 * from the photo field.
		 */
		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder vHolder;
			if (convertView == null) {
				vHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_dynamic, null);
				vHolder.ll_dynamic1 = (LinearLayout) convertView.findViewById(R.id.ll_dynamic1);
				vHolder.tv_projname1 = (TextView) convertView.findViewById(R.id.tv_projname1);// 动态标题
				vHolder.tv_dynamic_time1 = (TextView) convertView.findViewById(R.id.tv_dynamic_time1);// 动态时间
				vHolder.tv_dynamic_content1 = (TextView) convertView.findViewById(R.id.tv_dynamic_content1);// 动态内容
				vHolder.image_dynamic1 = (RemoteImageView) convertView.findViewById(R.id.image_dynamic1);
				vHolder.image_dynamic2 = (RemoteImageView) convertView.findViewById(R.id.image_dynamic2);
				vHolder.image_dynamic3 = (RemoteImageView) convertView.findViewById(R.id.image_dynamic3);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			myShopDynamicInfo = (MyShopDynamicInfo) mValues.get(position);
			if (!StringUtils.isNullOrEmpty(myShopDynamicInfo.title)) {
				vHolder.tv_projname1.setText(myShopDynamicInfo.title);
			} else {
				vHolder.tv_projname1.setText(" ");
			}
			if (!StringUtils.isNullOrEmpty(myShopDynamicInfo.createtimestr)) {
				vHolder.tv_dynamic_time1.setText(myShopDynamicInfo.createtimestr);
			} else {
				vHolder.tv_dynamic_time1.setText(" ");
			}
			if (!StringUtils.isNullOrEmpty(myShopDynamicInfo.content)) {
				vHolder.tv_dynamic_content1.setText(myShopDynamicInfo.content);
			} else {
				vHolder.tv_dynamic_content1.setText(" ");
			}
			// photo holds comma-separated URLs and must contain "http" before any image is shown.
			if (!StringUtils.isNullOrEmpty(myShopDynamicInfo.photo) && myShopDynamicInfo.photo.contains("http")) {
				// 图像显示
				UtilsLog.i("zhm", "position====" + position);
				// For example, "a,b,c,d" splits into four parts; only the first three are
				// displayed.
				String[] pics = myShopDynamicInfo.photo.split(",");
				for (int i = 0; i < pics.length; i++) {
					UtilsLog.i("zhm", "pic====" + pics[i]);
				}
				if (pics.length == 1) {
					UtilsLog.i("zhm", "pics.length == 1:::position====" + position);
					vHolder.image_dynamic1.setVisibility(View.VISIBLE);
					vHolder.image_dynamic2.setVisibility(View.GONE);
					vHolder.image_dynamic3.setVisibility(View.GONE);
					vHolder.image_dynamic1.setImage(pics[0]);
				} else if (pics.length == 2) {
					vHolder.image_dynamic1.setVisibility(View.VISIBLE);
					vHolder.image_dynamic2.setVisibility(View.VISIBLE);
					vHolder.image_dynamic3.setVisibility(View.GONE);
					UtilsLog.i("zhm", "pics.length == 2:::position====" + position);
					vHolder.image_dynamic1.setImage(pics[0]);
					vHolder.image_dynamic2.setImage(pics[1]);
				} else {
					if (pics.length >= 3) {
						vHolder.image_dynamic1.setVisibility(View.VISIBLE);
						vHolder.image_dynamic2.setVisibility(View.VISIBLE);
						vHolder.image_dynamic3.setVisibility(View.VISIBLE);
						UtilsLog.i("zhm", "pics.length == 3:::position====" + position);
						vHolder.image_dynamic1.setImage(pics[0]);
						vHolder.image_dynamic2.setImage(pics[1]);
						vHolder.image_dynamic3.setImage(pics[2]);
					}
				}
			} else {
				// Hiding all three image views is needed because a recycled row may still show
				// images from an earlier item.
				vHolder.image_dynamic1.setVisibility(View.GONE);
				vHolder.image_dynamic2.setVisibility(View.GONE);
				vHolder.image_dynamic3.setVisibility(View.GONE);
			}
			// The detail screen gets the item's fields as separate extras, not the object itself.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(XFBMyShopActivity.this, XFBShopInfoDetailActivity.class);
					intent.putExtra("newcode", newcode);
					intent.putExtra("title", ((MyShopDynamicInfo) mValues.get(position)).title);
					intent.putExtra("time", ((MyShopDynamicInfo) mValues.get(position)).createtimestr);
					intent.putExtra("content", ((MyShopDynamicInfo) mValues.get(position)).content);
					intent.putExtra("photo", ((MyShopDynamicInfo) mValues.get(position)).photo);
					intent.putExtra("id", ((MyShopDynamicInfo) mValues.get(position)).id);
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_dynamic1;
			TextView tv_projname1;// 动态标题
			TextView tv_dynamic_time1;// 动态时间
			TextView tv_dynamic_content1;// 动态内容
			RemoteImageView image_dynamic1;
			RemoteImageView image_dynamic2;
			RemoteImageView image_dynamic3;
		}
	}

	/**
	 * 异步加载户型图纸
	 * 
	 */
	class GetApartmentPicAsy extends AsyncTask<String, Void, QueryResult<RoomInfo>> {
		/**
		 * The progress dialog belongs to this task, unlike proDialog, which the merged load uses.
		 */
		private Dialog dialog;
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext,"数据获取中,请稍候...");
			// Dismissing the dialog, for example with back, cancels the task so onPostExecute is
			// skipped; when onPostExecute dismisses it, cancel on a finished task does nothing.
			dialog.setOnDismissListener(
					new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							cancel(true);
						}
					});
		}

		@Override
		protected QueryResult<RoomInfo> doInBackground(String... params) {
			QueryResult<RoomInfo> result = null;
			try {
				// Asks for the unit types of the current project for the logged-in user; any
				// exception yields null, which is reported as no network.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", mApp.getUserInfo().userid);
				map.put("newcode", newcode);
				map.put("messagename", "XfbGetHouseTypeCount");
				result = AgentApi.getQueryResultByPullXml(map, "room", RoomInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<RoomInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()&&!isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Result code "8600" leads to the filtered list, "8601" leads to the empty-data
				// dialog, and any other code shows the server's message.
				if ("8600".equals(result.result)) {
					ArrayList<RoomInfo> list = (ArrayList<RoomInfo>) result.getList();
					if (list != null) {
						itemlist = new ArrayList<RoomInfo>();
						tempItemlist = new ArrayList<RoomInfo>();
						// Rows whose num is "0" are dropped. Rows where num equals num_added also
						// go into tempItemlist: num "3" with num_added "3" lands in both lists,
						// and num "3" with num_added "1" only in itemlist. num must be non-null
						// past the first test.
						for (RoomInfo temp : list) {
							if (!"0".equals(temp.num)) {
								if (temp.num.equals(temp.num_added)) {
									tempItemlist.add(temp);
								}
								itemlist.add(temp);
							}
						}
					} else {
						itemlist = null;
						tempItemlist = null;
					}
					// The picker opens only when at least one row survived filtering; otherwise
					// the no-data dialog shows.
					if (itemlist != null && itemlist.size() != 0) {
						showPicDialog(itemlist.toArray(new RoomInfo[] {}));
					} else if (itemlist == null || itemlist.size() == 0) {
						showNoDateDialog();
					}
				} else if ("8601".equals(result.result)) {
					// This branch empties lists kept from an earlier request instead of replacing
					// them.
					if (itemlist != null) {
						itemlist.clear();
					}
					if (tempItemlist != null) {
						tempItemlist.clear();
					}
					showNoDateDialog();
				} else {
					// Unknown codes and failures reset both lists to null.
					itemlist = null;
					tempItemlist = null;
					Utils.toast(mContext, result.message, true);
				}
			} else {
				itemlist = null;
				tempItemlist = null;
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
			}
		}
	}

	/**
	 * itemlist holds the rows offered in the picker, and tempItemlist the subset whose counts are
	 * fully added; ab_select stays set while a picker is open.
	 */
	private List<RoomInfo> itemlist = null;
	private List<RoomInfo> tempItemlist = null;
	private AlertDialog.Builder ab_select = null;

	/**
	 * 展示照片列表
	 * 
	 */
	private void showPicDialog(final RoomInfo[] roomItems) {
		// The dialog items are the display names followed by a last "取消" entry, so two rooms give
		// three items and index 2 means cancel.
		final String[] items = new String[roomItems.length + 1];
		int i = 0;
		for (RoomInfo info : roomItems) {
			items[i++] = info.display;
		}
		items[roomItems.length] = "取消";
		// An existing builder is shown again by the show() call in this condition, and the block
		// is skipped; both listeners reset ab_select to null, so the next request builds a new
		// list.
		if (ab_select == null || ab_select.show() == null) {
			ab_select = new AlertDialog.Builder(mContext);
			ab_select.setCancelable(true);
			ab_select.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Any index other than the trailing cancel entry opens the album screen for
					// that room.
					if (which != roomItems.length) {
						Intent mIntent = new Intent(mContext, XFBApartmentAblumListActivity.class);
						mIntent.putExtra("selectRoom", roomItems[which].param_room);
						UtilsLog.i("zhm", "selectRoom=====roomItems[which].param_room====="+roomItems[which].param_room);
						mIntent.putExtra("selectRoomName", roomItems[which].display);
						mIntent.putExtra("title", "添加户型");
						mIntent.putExtra("request_code", 1000);
						mIntent.putExtra("newcode",newcode);
						startActivity(mIntent);
					}
					ab_select = null;
				}
			});
			// Back or an outside tap also clears the builder, just as choosing an item does.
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
	 * 展示相册中无照片时的提示
	 * 
	 */
	private void showNoDateDialog() {
		// This dialog has a single confirm button that only closes it.
		AlertDialog ad_nodate = new AlertDialog.Builder(mContext).setMessage(
				"亲，本楼盘还没有户型图哦，您可以通知房天下工作人员及时发布，谢谢！").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).create();
		ad_nodate.show();
	}

	private GetApartmentPicAsy getApartmentPicAsy = null;

	/**
	 * 获取当前楼盘详情户型图数据
	 */
	private void getApartmentPic() {
		// As with the merged load, a running request is cancelled before a new one starts, so
		// repeated taps leave only one dialog outcome.
		if (getApartmentPicAsy != null && AsyncTask.Status.RUNNING == getApartmentPicAsy.getStatus()) {
			getApartmentPicAsy.cancel(true);
		}
		getApartmentPicAsy = new GetApartmentPicAsy();
		getApartmentPicAsy.execute();
	}

	/**
	 * Shared between onPreExecute and onPostExecute of the merged load task.
	 */
	private Dialog proDialog = null;
	private Dialog dialog;
	private String shareType = "0";
	private String unitPhotoId = "";

}
