/*
 * Shows the current seller's store details. onCreate starts GetBarcodeStoreAsyn on "416.aspx",
 * sending the seller id when one is known. The reply's "storeInfos" entries are parsed into
 * BarcodeStoreInfo objects, and only the first is displayed. Each empty text field is shown as
 * "无记录", and the image loads only when a URL exists. The BaseActivity progress hooks wrap the
 * request: one starts before it, and either the finish or the error hook runs after.
 */
package solrinor.app.xft.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvivo.R;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BarcodeStoreInfo;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.net.HttpApi;

public class BarCodeStoreInfoActivity extends BaseActivity{
	/**门店名*/
	private TextView tv_storename;
	/**城市*/
	private TextView tv_city;
	/**区域*/
	private TextView tv_region;
	/**商圈*/
	private TextView tv_business_district;
	/**公司归属*/
	private TextView tv_company_owner;
	/**登记时间*/
	private TextView tv_registration_time;
	/**门店编号*/
	private TextView tv_store_NO;
	/**展示图*/
	private ImageView iv_barcode;
	/**
	 * Header row hidden when the reply holds no store entry.
	 */
	private LinearLayout ll_store_title;
	
	/**
	 * Image options with a default drawable for an empty URI, memory and disk caching, and
	 * EXIF-based orientation.
	 */
	DisplayImageOptions options;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_barcode_storename_infomation, 3);
		setTitle("返回", "门店信息", "");
		initView();
		//请求
		GetBarcodeStoreAsyn asyn = new GetBarcodeStoreAsyn();
		asyn.execute("416.aspx");
	}
	private void initView() {
		tv_storename=(TextView) findViewById(R.id.tv_storename);
		tv_city=(TextView) findViewById(R.id.tv_city);
		tv_region=(TextView) findViewById(R.id.tv_region);
		tv_business_district=(TextView) findViewById(R.id.tv_business_district);
		tv_company_owner=(TextView) findViewById(R.id.tv_company_owner);
		tv_registration_time=(TextView) findViewById(R.id.tv_registration_time);
		tv_store_NO=(TextView) findViewById(R.id.tv_store_NO);
		iv_barcode=(ImageView) findViewById(R.id.iv_barcode);
		ll_store_title=(LinearLayout) findViewById(R.id.ll_store_title);
		 
		options  = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.xft_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
	
	class GetBarcodeStoreAsyn extends AsyncTask<String, Void, QueryResult<BarcodeStoreInfo>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}
		@Override
		protected QueryResult<BarcodeStoreInfo> doInBackground(String... params) {
			QueryResult<BarcodeStoreInfo> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo()!=null && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			try {
				// "storeInfos" names the element whose entries become list items; an exception
				// leaves result null, which routes to the error hook.
				result = HttpApi.getQueryResultByPullXml(params[0], map, "storeInfos", BarcodeStoreInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(final QueryResult<BarcodeStoreInfo> result) {
			super.onPostExecute(result);
			if (result !=null) {
				// Progress is ended only for a non-null result; a null result calls
				// onExecuteProgressError instead.
				onPostExecuteProgress();
				if ("100".equals(result.result)) {
					ArrayList<BarcodeStoreInfo> list =result.getList();
					// A null or empty list gives a null info, so the header hides and every text
					// view keeps its layout content.
					BarcodeStoreInfo info = (list != null && !list.isEmpty()) ? list.get(0) : null;
					if (info==null) {
						// INVISIBLE keeps the row's space in the layout; the return skips all
						// field filling below.
						ll_store_title.setVisibility(View.INVISIBLE);
						return ;
					}else {
						ll_store_title.setVisibility(View.VISIBLE);
					}
					// Each of the seven text fields gets its value, or "无记录" when the value is
					// null or empty.
					if (!StringUtils.isNullOrEmpty(info.StoreName)) {
						tv_storename.setText(info.StoreName);
					}else {
						tv_storename.setText("无记录");
					}
					if (!StringUtils.isNullOrEmpty(info.City)) {
						tv_city.setText(info.City);
					}else {
						tv_city.setText("无记录");
					}
					if (!StringUtils.isNullOrEmpty(info.QuYu)) {
						tv_region.setText(info.QuYu);
					}else {
						tv_region.setText("无记录");
					}
					if (!StringUtils.isNullOrEmpty(info.ShangQuan)) {
						tv_business_district.setText(info.ShangQuan);
					}else {
						tv_business_district.setText("无记录");
					}
					if (!StringUtils.isNullOrEmpty(info.AgencyName)) {
						tv_company_owner.setText(info.AgencyName);
					}else {
						tv_company_owner.setText("无记录");
					}
					if (!StringUtils.isNullOrEmpty(info.RegisterTime)) {
						tv_registration_time.setText(info.RegisterTime);
					}else {
						tv_registration_time.setText("无记录");
					}
					if (!StringUtils.isNullOrEmpty(info.StoreID)) {
						tv_store_NO.setText(info.StoreID);
					}else {
						tv_store_NO.setText("无记录");
					}
					// With no URL, displayImage_xft is not called and the image view keeps what
					// the layout gives it.
					if (!StringUtils.isNullOrEmpty(info.StoreUrl)) {
						LoaderImageExpandUtil.displayImage_xft(info.StoreUrl, iv_barcode, options);
					}
					
				}else {
					if (tv_storename!=null) {
						// The toast is posted 500 ms later through the view's message queue; the
						// null check guards against a missing text view.
						tv_storename.postDelayed(new Runnable() {
							@Override
							public void run() {
								toast(StringUtils.isNullOrEmpty(result.message)? "请求失败，请重试！" : result.message);
							}
						}, 500);
					}
				}
			}else {
				onExecuteProgressError();
			}
		}
	}
}
