/*
 * Shows one commission-settlement application and lets the user withdraw it. initView binds the
 * views, and initData then reads the customer fields and the ids jyID and BuyerCheckId from the
 * launching Intent and starts getApplySetComMsgTask. When the server returns result "100", that
 * task stores applySetComInfo and calls initDatas, which fills in the account, room and
 * attachment-image views. The cancel button starts CancelSetComTask, which sends the same jyID
 * along with BuyerCheckId and closes the screen on success. initView must run before initData,
 * because initData writes into the bound views and sets the grid adapter.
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
import android.widget.LinearLayout;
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
import solrinor.app.xft.view.MyGridView;

public class ApplySetComCancelActivity extends BaseActivity {
	
	private TextView tv_applyjyc_name;
	private TextView tv_applyjyc_phone;
	private TextView tv_applyjyc_city;
	private TextView tv_applyjyc_houses;
	private TextView tv_applyjyc_bank;
	private TextView tv_applyjyc_accountname;
	private TextView tv_applyjyc_accountid;
	private TextView tv_applyjyc_house;
	private TextView tv_applyjyc_unit;
	private TextView tv_applyjyc_floor;
	private TextView tv_applyjyc_room;
	private TextView tv_applyjyc_money;
	private TextView tv_applyjyc_square;
	private TextView tv_applyjyc_dx;
	private TextView tv_applyjyc_bankmsgnull;
	private ImageView iv_applyjyc_isDefault;
	private Button bt_applyjyc_abandon;
	private Button bt_applyjyc_cancel;
	private MyGridView gv_applyjyc_picture;
	private LinearLayout ll_applyjyc_bankmsg;
	private ImageAdapter adapter;
	private Intent intent;
	private ApplySetComInfo applySetComInfo;
	
	private DisplayMetrics metrics;
	private DisplayImageOptions imageOptions;
	private String name;//用户姓名
	private String phone;//用户电话
	private String city;//城市
	private String houses;//楼盘
	private String buyerid;//客源id
	private String mallid;//商城楼盘ID
	private String BuyerCheckId;
	private String jyID;
	/**
	 * Backing list shared with adapter: initDatas appends one ImageInfo per attachment path and
	 * then asks the adapter to refresh.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private String CJFile = "";
	Bitmap bitmap;
	public File tempFile;
	/**
	 * Progress dialog created only by CancelSetComTask.onPreExecute; it is dismissed in that
	 * task's onPostExecute or in onDestroy.
	 */
	private Dialog prodialog;
	/**
	 * Holds only the task started by requestData, so a retry cancels the previous retry before
	 * starting a new one; the first fetch from initData is not kept here.
	 */
	private getApplySetComMsgTask getApplySetComMsgTask;
	
	/**
	 * Alias for the outer instance, used inside the click listener and the tasks.
	 */
	private Activity activity = this; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_applysetcomcancel, 3);
		setTitle("返回", "申请结佣", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-撤销申请结佣页");
		// Order matters: listeners and data writes need the views that initView looks up.
		initView();
		initData();
		registerListener();
		
		
	}
	private void initView(){
		tv_applyjyc_name = (TextView) findViewById(R.id.tv_applyjyc_name);
		tv_applyjyc_phone = (TextView) findViewById(R.id.tv_applyjyc_phone);
		tv_applyjyc_city = (TextView) findViewById(R.id.tv_applyjyc_city);
		tv_applyjyc_houses = (TextView) findViewById(R.id.tv_applyjyc_houses);
		tv_applyjyc_bank = (TextView) findViewById(R.id.tv_applyjyc_bank);
		tv_applyjyc_accountname = (TextView) findViewById(R.id.tv_applyjyc_accountname);
		tv_applyjyc_accountid = (TextView) findViewById(R.id.tv_applyjyc_accountid);
		tv_applyjyc_dx = (TextView) findViewById(R.id.tv_applyjyc_dx);
		tv_applyjyc_bankmsgnull = (TextView) findViewById(R.id.tv_applyjyc_bankmsgnull);
		ll_applyjyc_bankmsg = (LinearLayout) findViewById(R.id.ll_applyjyc_bankmsg);
		tv_applyjyc_house = (TextView) findViewById(R.id.tv_applyjyc_house);
		tv_applyjyc_unit = (TextView) findViewById(R.id.tv_applyjyc_unit);
		tv_applyjyc_floor = (TextView) findViewById(R.id.tv_applyjyc_floor);
		tv_applyjyc_room = (TextView) findViewById(R.id.tv_applyjyc_room);
		tv_applyjyc_money = (TextView) findViewById(R.id.tv_applyjyc_money);
		tv_applyjyc_square = (TextView) findViewById(R.id.tv_applyjyc_square);
		iv_applyjyc_isDefault = (ImageView) findViewById(R.id.iv_applyjyc_isDefault);
		bt_applyjyc_abandon = (Button) findViewById(R.id.bt_applyjyc_abandon);
		bt_applyjyc_cancel = (Button) findViewById(R.id.bt_applyjyc_cancel);
		gv_applyjyc_picture = (MyGridView) findViewById(R.id.gv_applyjyc_picture);
		gv_applyjyc_picture.setFocusable(false);
	}

	private void initData() {
		// Shows one placeholder drawable for an empty URI, while loading and on failure, caches in
		// memory and on disk, and draws rounded corners with radius 15.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.xfb_speech_add_pic)
		.showImageOnLoading(R.drawable.xfb_speech_add_pic)
		.showImageOnFail(R.drawable.xfb_speech_add_pic) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(15)).build();

		intent = activity.getIntent();
		name = intent.getStringExtra("username");
		phone = intent.getStringExtra("userphone");
		houses = intent.getStringExtra("projname");
		city = intent.getStringExtra("city");
		tv_applyjyc_name.setText(name);
		tv_applyjyc_phone.setText(phone);
		tv_applyjyc_houses.setText(houses);
		tv_applyjyc_city.setText(city);
		buyerid = intent.getStringExtra("buyerid");
		mallid = intent.getStringExtra("mallid");
		BuyerCheckId = intent.getStringExtra("BuyerCheckId");
		jyID = intent.getStringExtra("jyID");
		
		// The adapter receives the same infos list that initDatas later fills.
		adapter = new ImageAdapter(mContext, infos);
		gv_applyjyc_picture.setAdapter(adapter);
		
		// Screen size captured here is read by setWidth_px when grid cells are created; the grid
		// stays empty until the fetch returns, so this runs first.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Endpoint name is passed as the task parameter; doInBackground returns null if it is
		// missing.
		new getApplySetComMsgTask().execute(new String[]{"566.aspx"});
		
	}
	/**
	 * Precondition: applySetComInfo is non-null; it is called only after a "100" result has been
	 * stored. AccountType "1" shows the bank block, and any other value, including null, hides it
	 * and shows the no-bank text.
	 */
	private void initDatas() {
		if("1".equals(applySetComInfo.AccountType)){
			ll_applyjyc_bankmsg.setVisibility(View.VISIBLE);
			tv_applyjyc_bankmsgnull.setVisibility(View.GONE);
			tv_applyjyc_dx.setText("对公结佣");
			tv_applyjyc_bank.setText(applySetComInfo.BankName);
			tv_applyjyc_accountname.setText(applySetComInfo.AccountName);
			
			// Account number is shown in groups of four characters; see changeAccuountId.
			tv_applyjyc_accountid.setText(changeAccuountId(applySetComInfo.AccountID));
			if("1".equals(applySetComInfo.IsDefault)){
				iv_applyjyc_isDefault.setVisibility(View.VISIBLE);
			}else{
				iv_applyjyc_isDefault.setVisibility(View.GONE);
			}
		}else{
			ll_applyjyc_bankmsg.setVisibility(View.GONE);
			tv_applyjyc_bankmsgnull.setVisibility(View.VISIBLE);
			iv_applyjyc_isDefault.setVisibility(View.GONE);
			tv_applyjyc_dx.setText("对个人结佣");
		}
		
		tv_applyjyc_house.setText(applySetComInfo.BuildName);
		tv_applyjyc_unit.setText(applySetComInfo.UnitNo);
		tv_applyjyc_floor.setText(applySetComInfo.FloorNo);
		tv_applyjyc_room.setText(applySetComInfo.RoomNo);
		tv_applyjyc_money.setText(applySetComInfo.TotalRoomMoney);
		tv_applyjyc_square.setText(applySetComInfo.RoomArea);
		
		CJFile = applySetComInfo.CJFile;
		
		// Paths are separated by ";", so "a.jpg;b.jpg" yields two cells; String.split drops
		// trailing empty pieces, but an empty CJFile yields one empty path, for which getItemView
		// loads nothing.
		imageUrls.addAll(Arrays.asList(CJFile.split(";")));
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageInfo info = new ImageInfo();
			info.imagePath = imageUrls.get(i);
			infos.add(info);
		}
		// Passes the same list back so the adapter re-reads it and redraws the grid.
		adapter.update(infos);
	}
	private void registerListener(){
		bt_applyjyc_cancel.setOnClickListener(listener);
		bt_applyjyc_abandon.setOnClickListener(listener);
	}
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_applyjyc_abandon://"返回"关闭
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-撤销申请结佣页", "点击", "返回");
				activity.finish();
				// Called right after finish so that the slide-right animation is used for leaving
				// this screen.
				ApplySetComCancelActivity.this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.bt_applyjyc_cancel:
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-撤销申请结佣页", "点击", "确认撤销");
				
				// Sends the withdrawal request; the result is handled in
				// CancelSetComTask.onPostExecute.
				new CancelSetComTask().execute(new String[]{"567.aspx"});
				
			default:
				break;
			}
		}
	};
	
	@Override
	protected void handleOnClickProgress() {
		requestData();
	}
	/**
	 * Cancels any earlier retry with interruption allowed, then starts a fresh fetch of the same
	 * endpoint.
	 */
	private void requestData() {
		if (getApplySetComMsgTask != null) {
			getApplySetComMsgTask.cancel(true);
			getApplySetComMsgTask = null;
		}
		getApplySetComMsgTask = new getApplySetComMsgTask();
		getApplySetComMsgTask.execute(new String[]{"566.aspx"});
	}
	
	
//申请结佣信息查看
	class getApplySetComMsgTask extends AsyncTask<String, Void, ApplySetComInfo> {

		@Override
		protected ApplySetComInfo doInBackground(String... params) {
			ApplySetComInfo result = null;
			if (params == null || params[0] == null) {
				return null;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("Id", jyID);
			map.put("SellerId", mApp.getUserInfo().sellerid);
			try {
				result = HttpApi.getBeanByPullXml(params[0],
						map, ApplySetComInfo.class);
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				onPreExecuteProgress();
			}
		}
		@Override
		protected void onPostExecute(ApplySetComInfo result) {
			super.onPostExecute(result);
			if (result == null) {
				onExecuteProgressError();
			} else {
				if ("100".equals(result.Result)) {
					onPostExecuteProgress();
					applySetComInfo = result;
					initDatas();
				}else {
					if(!StringUtils.isNullOrEmpty(result.Message)){
						Utils.toast(mContext, result.Message);
					}
					onExecuteProgressError();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy(); 
		if(prodialog != null && !isFinishing()){
			prodialog.dismiss();
		}
	}

	/**
	 * Width of one grid cell, in pixels, for three columns after fixed dp margins of 40 + 24 + 24.
	 * Example: 1080 px at density 3 gives 360 dp; 360 − 88 = 272, and integer division by 3 gives
	 * 90 dp, which dip2px turns into 270 px.
	 */
	public int setWidth_px() {
		int px = (px2dip(metrics.widthPixels) - 40 - 12 * 2 - 12 * 2) / 3;
		return dip2px(px);
	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncation, e.g. 90 dp at density 2.0 gives
	 * 180 px.
	 */
	public int dip2px(float dipValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding, e.g. 1080 px at density 3 gives 360 dp.
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Read-only thumbnail grid: each cell's delete icon is hidden on every bind.
	 */
	class ImageAdapter extends BaseListAdapter<ImageInfo> {

		public ImageAdapter(Context mContext, List<ImageInfo> mValues) {
			super(mContext, mValues);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if(convertView == null){
				convertView = View.inflate(mContext,R.layout.xft_gvpicture_item,null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_gvapplyjypic_item);
				// Equal width and height make square cells sized by setWidth_px.
				holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()));
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_gvapplyjypic_delete);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset on every bind, including recycled views, so no cell ever shows the delete
			// icon.
			holder.iv_delete.setVisibility(View.GONE);
				ImageInfo imageInfo = mValues.get(position);
				// Empty or null paths skip loading, leaving the ImageView as it is.
				if(!StringUtils.isNullOrEmpty(imageInfo.imagePath)){
					LoaderImageExpandUtil.displayImage_xft(imageInfo.imagePath, holder.imageView,imageOptions);
				}	
			return convertView;
		}

		@Override
		public void update(List<ImageInfo> values) {
			this.mValues = values;
			ImageAdapter.this.notifyDataSetChanged();
		}

		class ViewHolder {
			private ImageView imageView;
			private ImageView iv_delete;
		}
	}
	
	/**
	 * Inserts a space after every full run of four characters: "123456" becomes "1234 56", and
	 * "12345678" becomes "1234 5678 " with a trailing space.
	 */
	private String changeAccuountId(String accountId){
		String regex = "(.{4})";
		accountId = accountId.replaceAll(regex, "$1 ");
		return accountId;
	}
	
	
	/**
	 * Sends OperateType "3" with BuyerCheckId, ID=jyID and the SellerId, and parses the reply as a
	 * BaseBean; exceptions become a null result.
	 */
	class CancelSetComTask extends AsyncTask<String, Void, BaseBean>{

		@Override
		protected BaseBean doInBackground(String... params) {
			
			BaseBean bean = null;
			if (params == null || params[0] == null) {
				return null;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("OperateType", "3");
			map.put("BuyerCheckId", BuyerCheckId);
			map.put("ID", jyID);
			map.put("SellerId", mApp.getUserInfo().sellerid);
			
			try {
				bean = HttpApi.getBeanByPullXml(params[0], map, BaseBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext);
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						CancelSetComTask.this.cancel(true);
					}
				});
			}
		}
		
		@Override
	protected void onPostExecute(BaseBean result){
		super.onPostExecute(result);
		
		
		if(prodialog != null && prodialog.isShowing() && !isFinishing()){
			prodialog.dismiss();
		}
		if(result == null){
			Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
		}else if("100".equals(result.Result)){
			Utils.toast(mContext, "撤回成功");
			activity.finish();
		}else {
			if(!StringUtils.isNullOrEmpty(result.Message)){
				Utils.toast(mContext, result.Message);
			}
		}
		
	}
		
		
		
	}
	
}
