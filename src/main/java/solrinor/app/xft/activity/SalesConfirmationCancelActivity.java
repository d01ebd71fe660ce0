/*
 * Shows the details of one deal confirmation and lets the seller withdraw it. onCreate binds the
 * views, initData copies buyer fields from intent extras, prepares the picture grid and requests
 * the details from "566.aspx"; on a "100" result initDatas fills the house fields and turns the
 * semicolon-separated file list into grid items. The cancel button posts to "567.aspx" through
 * CancelSetComTask and closes the screen on success, while the back button just closes it. getdata
 * must run before any request, because both tasks read jyID and BuyerCheckId in the background.
 */
package solrinor.app.xft.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.ImageInfo;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.ApplySetComInfo;
import solrinor.app.xft.entity.BaseBean;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.MyGridView;

/**
 * 撤销成交确认申请
 * 
 * 
 */

public class SalesConfirmationCancelActivity extends BaseActivity {

	/**
	 * Alias of this, used inside the listener and task classes where this means the inner object.
	 */
	private Activity activity = this;
	/**
	 * Progress dialog shown only by CancelSetComTask; it is dismissed in that task's onPostExecute
	 * or in onDestroy, and dismissing it cancels the task.
	 */
	private Dialog prodialog;

	private TextView tvApplyjycName,// 申请人 
			tvApplyjycPhone,// 联系方式
			tvApplyjycCity,// 城市
			tvApplyjycHouses,// 楼盘
			tvApplyjycHouse,// 楼号
			tvApplyjycUnit,// 单元
			tvApplyjycFloor, //楼层
			tvApplyjycRoom,// 房号
			tvApplyjycMoney,// 成交总价
			tvApplyjycSquare;// 建筑面积

	private Button btApplyjycCancel, // 确认撤销
			btApplyjycAbandon;// 返回
	private Intent intent;

	private MyGridView gv_applyjyc_picture;

	/**
	 * jyID holds the CJQRID extra and is sent as the id in both requests; CJFile starts empty and
	 * is replaced by the server's semicolon-separated file list.
	 */
	private String jyID,// 交易
			name, phone, houses, city, buyerid, BuyerCheckId, mallid, CJFile = "";

	Bitmap bitmap;
	private DisplayMetrics metrics;
	private ImageAdapter adapter;
	public File tempFile;
	private GetApplySetComMsgTask getApplySetComMsgTask;
	private ApplySetComInfo applySetComInfo;
	/**
	 * Holds one ImageInfo per entry of imageUrls; this same list object is the adapter's data.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	private ArrayList<String> imageUrls = new ArrayList<String>();

	/**
	 * Intent extra keys read by getdata; the launching screen must put its values under these
	 * exact strings.
	 */
	private static String USERNAME = "username";// 申请人
	private static String USERPHONE = "userphone";// 联系方式
	private static String PROJNAME = "projname";// 项目名称
	private static String CITY = "city";// 城市
	private static String BUYERID = "buyerid";// 客户id
	private static String MALLID = "mallid";// 楼盘id
	private static String BUYERCHECKID = "BuyerCheckId";// 来访id
	private static String CJQRID = "CJQRID";//成交确认ID

	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_ac_sales_confrimation_cancel,3);
		setTitle("返回", "撤销申请", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+"-A-撤销成交确认页");

		// 初始化控件
		initView();
		// 初始化数据
		initData();
		// 注册监听
		registerListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvApplyjycName = (TextView) findViewById(R.id.tv_applyjyc_name);
		tvApplyjycPhone = (TextView) findViewById(R.id.tv_applyjyc_phone);
		tvApplyjycCity = (TextView) findViewById(R.id.tv_applyjyc_city);
		tvApplyjycHouses = (TextView) findViewById(R.id.tv_applyjyc_houses);
		tvApplyjycHouse = (TextView) findViewById(R.id.tv_applyjyc_house);
		tvApplyjycUnit = (TextView) findViewById(R.id.tv_applyjyc_unit);
		tvApplyjycFloor = (TextView) findViewById(R.id.tv_applyjyc_floor);
		tvApplyjycRoom = (TextView) findViewById(R.id.tv_applyjyc_room);
		tvApplyjycMoney = (TextView) findViewById(R.id.tv_applyjyc_money);
		tvApplyjycSquare =(TextView) findViewById(R.id.tv_applyjyc_square);
		
		btApplyjycAbandon = (Button) findViewById(R.id.bt_applyjyc_abandon);
		btApplyjycCancel = (Button) findViewById(R.id.bt_applyjyc_cancel);
		gv_applyjyc_picture = (MyGridView) findViewById(R.id.gv_applyjyc_picture);
		gv_applyjyc_picture.setFocusable(false);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Empty, loading and failed images all show the add-picture placeholder; loaded images are
		// cached in memory and on disk and drawn with corners rounded by 15.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xfb_speech_add_pic)
				.showImageOnLoading(R.drawable.xfb_speech_add_pic)
				.showImageOnFail(R.drawable.xfb_speech_add_pic)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(15)).build();

		// 获取传过来的数据
		getdata();

		tvApplyjycName.setText(name);
		tvApplyjycPhone.setText(phone);
		tvApplyjycHouses.setText(houses);
		tvApplyjycCity.setText(city);

		// 添加适配器
		adapter = new ImageAdapter(mContext, infos);
		// The grid starts empty; initDatas fills infos and asks the adapter to redraw once the
		// details arrive.
		gv_applyjyc_picture.setAdapter(adapter);

		// 计算图片宽度
		metrics = new DisplayMetrics();
		// Screen width is stored for setWidth_px, which the adapter calls each time it creates a
		// grid cell.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// This task is not kept in getApplySetComMsgTask, so requestData has nothing to cancel for
		// this first request.
		new GetApplySetComMsgTask().execute("566.aspx");

	}

	/**
	 * 获取传递的数据
	 */
	private void getdata() {
		intent = activity.getIntent();
		name = intent.getStringExtra(USERNAME);
		phone = intent.getStringExtra(USERPHONE);
		houses = intent.getStringExtra(PROJNAME);
		city = intent.getStringExtra(CITY);
		buyerid = intent.getStringExtra(BUYERID);
		mallid = intent.getStringExtra(MALLID);
		BuyerCheckId = intent.getStringExtra(BUYERCHECKID);
		jyID= intent.getStringExtra(CJQRID);
		
	}

	/**
	 * 初始化控件数据
	 */
	private void initDatas() {
		// Runs on the UI thread only after a "100" result, when applySetComInfo has just been set.
		tvApplyjycHouse.setText(applySetComInfo.BuildName);
		tvApplyjycUnit.setText(applySetComInfo.UnitNo);
		tvApplyjycFloor.setText(applySetComInfo.FloorNo);
		tvApplyjycRoom.setText(applySetComInfo.RoomNo);
		tvApplyjycMoney.setText(applySetComInfo.TotalRoomMoney);
		tvApplyjycSquare.setText(applySetComInfo.RoomArea);
		CJFile = applySetComInfo.CJFile;
		// For example "a.jpg;b.jpg" adds two items, and an empty CJFile adds one item with an
		// empty path, for which getItemView loads nothing. Both lists only grow here, so each
		// successful reload appends the images again.
		imageUrls.addAll(Arrays.asList(CJFile.split(";")));
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageInfo info = new ImageInfo();
			info.imagePath = imageUrls.get(i);
			infos.add(info);
		}
		// infos is already the adapter's list; update reassigns it and calls notifyDataSetChanged
		// so the grid redraws.
		adapter.update(infos);

	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		btApplyjycCancel.setOnClickListener(listener);
		btApplyjycAbandon.setOnClickListener(listener);

	}

	/**
	 * 点击事件
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_applyjyc_cancel:
				//ga
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-撤销成交确认页", "点击", "确认撤销");
				new CancelSetComTask().execute("567.aspx");
				break;
			case R.id.bt_applyjyc_abandon:
				//ga
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-撤销成交确认页", "点击", "返回");
				// The slide-right transition has to be set right after finish to apply to this
				// exit.
				activity.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			}
		}
	};

	@Override
	protected void handleOnClickProgress() {
		requestData();
	}

	private void requestData() {
		// The previously stored request is cancelled with interruption, so only the newest request
		// updates the screen.
		if (getApplySetComMsgTask != null) {
			getApplySetComMsgTask.cancel(true);
			getApplySetComMsgTask = null;
		}
		getApplySetComMsgTask = new GetApplySetComMsgTask();
		getApplySetComMsgTask.execute("566.aspx");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 图片适配器
	 * 
	 * 
	 */
	class ImageAdapter extends BaseListAdapter<ImageInfo> {

		public ImageAdapter(Context context, List<ImageInfo> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			// Rows are inflated once and their views cached in a tag holder; reused rows skip the
			// lookups.
			if (convertView == null) {
				convertView = View
						.inflate(mContext, R.layout.xft_gvpicture_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_gvapplyjypic_item);
				// Each cell is square, with the side from setWidth_px, and CENTER_CROP fills it
				// without distortion.
				holder.imageView
						.setLayoutParams(new RelativeLayout.LayoutParams(
								setWidth_px(), setWidth_px()));
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_gvapplyjypic_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The delete icon is always hidden here, so the pictures can only be viewed.
			holder.iv_delete.setVisibility(View.GONE);
			ImageInfo file = mValues.get(position);
			if (!StringUtils.isNullOrEmpty(file.imagePath)) {
				LoaderImageExpandUtil.displayImage_xft(file.imagePath,
						holder.imageView, imageOptions);
			}
			return convertView;
		}

		@Override
		public void update(List<ImageInfo> values) {
			// Replaces the data list and redraws the grid.
			mValues = values;
			notifyDataSetChanged();
		}

		class ViewHolder {
			private ImageView imageView; // 图片
			private ImageView iv_delete;// 删除图片
		}
	}

	/**
	 * 计算GridView 图片的宽度
	 * 
	 * @return
	 */
	public int setWidth_px() {

		// Converts the screen width to dp, subtracts 88 dp (40 + 24 + 24), divides the rest by
		// three and converts back to pixels; for example, a 361 dp screen gives (361 - 88) / 3 =
		// 91 dp per picture.
		return Utils.dip2px((Utils.px2dip(activity, metrics.widthPixels) - 40
				- 24 - 24) / 3);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed here only when the activity is destroyed without finishing; on a
		// normal finish it is left alone.
		if (prodialog != null && !isFinishing()) {
			prodialog.dismiss();
		}
	}

	/**
	 * 返回申请成交详细数据
	 */
	class GetApplySetComMsgTask extends AsyncTask<String, Void, ApplySetComInfo> {
		@Override
		protected ApplySetComInfo doInBackground(String... params) {
			ApplySetComInfo info = null;
			// Without an endpoint no request is made and null is returned, which onPostExecute
			// treats as an error.
			if (params != null && params[0] != null) {
				Map<String, String> map = new HashMap<String, String>();
				// The request carries the logged-in seller id and the confirmation id from the
				// intent.
				map.put("SellerId", mApp.getUserInfo().sellerid);
				map.put("Id", jyID);
				try {
					// Any failure is logged and swallowed, leaving null as the result.
					info = HttpApi.getBeanByPullXml(params[0], map,
							ApplySetComInfo.class);
				} catch (Exception e) {
					UtilsLog.w(getClass().getSimpleName(), e.toString());
				}
			}
			return info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No progress UI is shown if the activity is already closing.
			if (!isFinishing()) {
				onPreExecuteProgress();
			}
		}

		@Override
		protected void onPostExecute(ApplySetComInfo result) {
			super.onPostExecute(result);
			if (result == null) {
				onExecuteProgressError();
			} else if ("100".equals(result.Result)) {
				onPostExecuteProgress();
				applySetComInfo = result;
				initDatas();

			} else {
				if (!StringUtils.isNullOrEmpty(result.Message))
					Utils.toast(mContext, result.Message);
				onExecuteProgressError();
			}
		}
	}
	/**
	 * 撤销申请成交确认
	 */
	class CancelSetComTask extends AsyncTask<String, Void, BaseBean> {
	@Override
	protected BaseBean doInBackground(String... params) {
	BaseBean info = null;
	// A null result here leads to the no-network toast in onPostExecute.
	if (params == null || params[0] == null)
	return null;
	Map<String, String> map = new HashMap<String, String>();
	// OperateType is sent as the fixed value "3", together with the visit id and the confirmation
	// id.
	map.put("OperateType", "3");
	map.put("BuyerCheckId", BuyerCheckId);
	map.put("ID", jyID);
	map.put("SellerId", mApp.getUserInfo().sellerid);
	try {
	info = HttpApi.getBeanByPullXml(params[0], map, BaseBean.class);
	} catch (Exception e) {
	UtilsLog.w(getClass().getSimpleName(), e.toString());
	}
	return info;
	}
	@Override
	protected void onPreExecute() {
	super.onPreExecute();
		if (!isFinishing()) {
			prodialog = Utils.showProcessDialog_xft(mContext);
			// Dismissing the dialog, for example with the back key, cancels the task; a cancelled
			// AsyncTask calls onCancelled instead of onPostExecute, so no toast appears.
			prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			cancel(true);
			}
			});
		}
	}
	@Override
	protected void onPostExecute(BaseBean result) {
		super.onPostExecute(result);
		// The dismiss listener fires here as well, but cancel has no effect on a task that has
		// already finished.
		if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
			prodialog.dismiss();
		}
			if (result == null) {
			// Null covers both a network failure and any exception in doInBackground, and both are
			// reported as no network.
			Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
			} else if ("100".equals(result.Result)) {
				Utils.toast(mContext, "撤回成功");
			// Only success closes the screen; on failure the user stays here and can press cancel
			// again.
			activity.finish();
			} else {
			if (!StringUtils.isNullOrEmpty(result.Message))
			Utils.toast(mContext, result.Message);
			}
		}
	}
}
