/*
 * Confirms a completed purchase by showing the order type and price from the launch extras, and
 * offers close and order-history actions. initData also starts ADAsyc, which fetches an ad for the
 * user's city. If the server answers "100" with at least one ad, the first ad's image is loaded.
 * Tapping it opens BangBrowserActivity with the ad link plus agent, city, app, device and location
 * parameters.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.AdInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 支付成功
 * 
 * 
 */
public class PaySuccessActivity extends BaseActivity {
	private TextView tv_order_type;
	private TextView tv_order_price;
	private TextView tv_close;
	private TextView tv_history;
	private RemoteImageView iv_ad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.pay_success);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-支付成功页");
		setTitle("购买产品");
		initViews();
		initData();
		registerLisener();

	}
	private void initViews() {
		tv_order_type=(TextView) findViewById(R.id.tv_order_type);
		tv_order_price=(TextView) findViewById(R.id.tv_order_price);
		tv_close=(TextView) findViewById(R.id.tv_close);
		tv_history=(TextView) findViewById(R.id.tv_history);
		iv_ad=(RemoteImageView) findViewById(R.id.iv_ad);
	}
	private void initData() {
		// The "type" and "price" extras are shown exactly as passed, with no formatting.
		tv_order_type.setText(getIntent().getStringExtra("type"));
		String price=getIntent().getStringExtra("price");
		tv_order_price.setText(price);
		
		new ADAsyc().execute();
	}
	private void registerLisener() {
		tv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-支付成功页","点击","关闭当前页面");
				finish();
			}
		});
		tv_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-支付成功页","点击","查看明细");
				// The order list opens without finishing this page, so going back returns here.
				Intent intent = new Intent(PaySuccessActivity.this,
						MyOrderListActivity.class); 
				startActivity(intent);	
			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	class ADAsyc extends AsyncTask<Void, Void, QueryResult<AdInfo>> {

		@Override
		protected QueryResult<AdInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetMainAdInfo");
			map.put("city", mApp.getUserInfo().city);
			map.put("Adid", "16");
			QueryResult<AdInfo> result = null;
			try {
				// An exception leaves result null, and onPostExecute then does nothing, so the ad
				// view stays as laid out.
				result = AgentApi.getQueryResultByPullXml(map, "adinfo", AdInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final QueryResult<AdInfo> result) {
			super.onPostExecute(result);
			// This request counts only "100" as success.
			if (result != null && ("100").equals(result.result)) {
				if (result.getList() != null && result.getList().size() != 0) {
					if (!StringUtils.isNullOrEmpty(result.getList().get(0).imagesrc)) {
						// The image is loaded only for a non-empty source, but the click listener
						// below is attached whenever at least one ad exists.
						iv_ad.setYxdCacheImage(result.getList().get(0).imagesrc, 0, 200);// 设置图片
					}
					iv_ad.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-支付成功页","点击","广告");
							Intent intent = new Intent(mContext, BangBrowserActivity.class);
							// result is final so the listener can read the first ad's link at tap
							// time. A null link makes the tap do nothing.
							String url = result.getList().get(0).imagelink;
							if (url == null) {
								return;
							}
							// A link with no '?' gets one, so the parameters that follow, each
							// starting with '&', fall inside a query string. For example, "/p"
							// becomes "/p?&agentid=...".
							if(url.lastIndexOf("?")<0){
								url = url + "?";								
							}							
							try {
								// The city is URL-encoded in GBK. If that charset were
								// unsupported, the exception is printed and the browser is not
								// opened.
								String citynew=URLEncoder.encode(mApp.getUserInfo().city, "gbk");
								String waPurl = url+"&agentid="+mApp.getUserInfo().agentid+ "&city="+citynew+"&ver="+Apn.version+"&os=android"+"&vrn="+Apn.model+ "&coord_b="+UtilsVar.LOCATION_X+"&coord_l="+UtilsVar.LOCATION_Y;
								intent.putExtra("wapUrl", waPurl);
								startActivity(intent);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	}
}
