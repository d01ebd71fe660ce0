/*
 * Shows estimated home-purchase taxes and fees from a Taxinfo passed in the intent, using one of
 * two paths picked by its type. For "xf", filldataXF computes amounts locally from price, area and
 * four rate strings; the rates start as built-in defaults, are overridden by a cached copy in the
 * "tax_info" preferences, and are refetched by TaxTask when that cache is older than a day. For
 * any other type, TaxCostTask sends the Taxinfo fields to the server and filldataESF shows the
 * returned amounts. Both tasks update the view fields only from their UI-thread callbacks, so
 * initView must have run first.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.Tax;
import com.solvivo.agentcloud.entity.TaxResult;
import com.solvivo.agentcloud.entity.Taxinfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class TaxResultActivity extends BaseActivity {
	private static final String TAX_INFO = "tax_info";
	private String area = "0";
	private String price = "0";
	private String yh_tax, big_q_tax, small_q_tax, gzh_tax;
	/**
	 * Default rates as decimal fractions, in the order yh_tax, big_q_tax, small_q_tax, gzh_tax;
	 * initData copies them in before the cache is read.
	 */
	private String[] taxes = { "0.0005", "0.03", "0.015", "0.003" };
	private double fkz, yh, q, fw, gzh;
	private TextView tv_fangdai, tv_yinhua, tv_gongzheng, tv_qishui, tv_weituo, tv_shouxu;
	private TextView tv_qishui2, tv_yingyeshui2, tv_yinhua2, tv_suodeshui2, tv_gongbenyinhua2, tv_dijia2, tv_total2;
	private LinearLayout ll_resultxf, ll_error, ll_resultesf;
	SharedPreferences share = null;
	private long time;
	private Tax tax_info;
	Taxinfo taxinfo;
	private TextView tv_cankao;
	private Button bt_daikuan;
	private String fromXFB;
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    fromXFB=getIntent().getStringExtra("fromXFB");
		
		setView(R.layout.tax_resultnew);
		setTitle("计算结果");
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-税费计算器计算结果页");
		
		// initData must come before initView, because initView reads taxinfo.type to decide which
		// result layout to hide.
		initData();

		initView();
		
		if("xf".equals(taxinfo.type)){
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-税费计算器-新房计算结果页");
			price = taxinfo.price;
			area = taxinfo.housearea;
			// For "xf", initData runs a second time after price and area are set, so it rechecks
			// the rate cache and may start another TaxTask, whose result redraws through
			// filldataXF.
			initData();
		    filldataXF();
	        tv_cankao.setVisibility(View.VISIBLE);
		}else{
			Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-税费计算器-二手房计算结果页");
			// For the other path no local rates are needed; the server returns every amount.
			new TaxCostTask().execute();
		}

	}
	
	private void initData() {

		share = getSharedPreferences(TAX_INFO, MODE_PRIVATE);
		
		taxinfo=(Taxinfo)getIntent().getSerializableExtra("Taxinfo");
		
		price = taxinfo.price;
		area = taxinfo.housearea;
		
		yh_tax = taxes[0];
		big_q_tax = taxes[1];
		small_q_tax = taxes[2];
		gzh_tax = taxes[3];
		// On first run the preferences are empty, so the defaults passed to getString are returned
		// and Time reads "0"; time becomes 0, which forces the refresh below.
		tax_info = getEntryForShare();
		if (tax_info != null) {
			time = Long.valueOf(tax_info.Time);
			yh_tax = tax_info.YinHua;
			big_q_tax = tax_info.BigQiShui;
			small_q_tax = tax_info.littleQiShui;
			gzh_tax = tax_info.GongZheng;
		}
		// refresh the cached rates when missing or older than one day
		if (tax_info == null || (System.currentTimeMillis() - time) > 24 * 3600 * 1000) {
			// The limit is 24*3600*1000 = 86,400,000 ms, which still fits in an int.
			new TaxTask().execute();
		}
	}

	private void display() {
		filldataXF();
	}

	private void filldataXF() {
		try {
			UtilsLog.d("msg", "index:"+price.lastIndexOf(".")+"length:"+price.length());
			// A trailing dot is dropped before parsing, so "8000." parses as 8000. An empty string
			// also matches (-1 == -1) and parses as "", which throws and is swallowed by the catch
			// below, leaving the fields blank.
			double dj = Double.valueOf(price.lastIndexOf(".") == price.length() - 1 ? price.replaceAll("\\.", "") : price);// 单价
			double mj = Double.valueOf(area.lastIndexOf(".") == area.length() - 1 ? area.replaceAll("\\.", "") : area);// 面积

			// Worked case with default rates, price 8000 and area 100: fkz = 800000, yh = 400, q =
			// 800000 * 0.015 = 12000, fw = 500, gzh = 2400.
			fkz = dj * mj;// 房款总额
			yh = fkz * Double.valueOf(yh_tax);// 印花税

			// Unit price picks the rate: up to 9432 uses small_q_tax, above it big_q_tax.
			if (dj <= 9432) {
				q = fkz * Double.valueOf(small_q_tax);// 契税
			} else if (dj > 9432) {
				q = fkz * Double.valueOf(big_q_tax);
			}

			// fw is a flat amount by area: 500 up to 120, 1500 above 120 up to 5000, and 5000
			// above that.
			if (mj <= 120) {
				fw = 500;// 房屋登记费
			} else if (mj > 120 && mj <= 5000) {
				fw = 1500;
			}
			if (mj > 5000) {
				fw = 5000;
			}
			gzh = fkz * Double.valueOf(gzh_tax);// 过户公证费

			
			// The same gzh figure is written to both tv_gongzheng and tv_weituo.
			tv_fangdai.setText(formatNumber(fkz) + "元");
			tv_yinhua.setText(formatNumber(yh) + "元");
			tv_gongzheng.setText(formatNumber(gzh) + "元");
			tv_qishui.setText(formatNumber(q) + "元");

			tv_weituo.setText(formatNumber(gzh) + "元");
			tv_shouxu.setText(formatNumber(fw) + "元");
			
			if((!StringUtils.isNullOrEmpty(mApp.getUserInfo().issmallcity)&&"1".equals(mApp.getUserInfo().issmallcity))||(!StringUtils.isNullOrEmpty(fromXFB)&&"xfb".equals(fromXFB))){
				bt_daikuan.setVisibility(View.GONE);
			}else {
				bt_daikuan.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Formats with thousands separators and two decimals, so 1234567.891 becomes "1,234,567.89";
	 * DecimalFormat rounds half-even by default.
	 */
	private String formatNumber(double d) throws Exception {
		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format(d);
	}

	/**
	 * Builds a Tax from stored values, falling back to the current rate fields for missing keys,
	 * and also stores it in the tax_info field as a side effect. Returns null only when the stored
	 * YinHua value is exactly "0".
	 */
	private Tax getEntryForShare() {
		tax_info = new Tax();
		tax_info.YinHua = share.getString("YinHua", yh_tax);
		tax_info.BigQiShui = share.getString("BigQiShui", big_q_tax);
		tax_info.littleQiShui = share.getString("littleQiShui", small_q_tax);
		tax_info.GongZheng = share.getString("GongZheng", gzh_tax);
		tax_info.Time = share.getString("Time", "0");
		if ("0".equals(tax_info.YinHua)) {
			return null;
		}
		return tax_info;
	}

	private void initView() {
		tv_fangdai = (TextView) findViewById(R.id.tv_fangdai);
		tv_yinhua = (TextView) findViewById(R.id.tv_yinhua);
		tv_gongzheng = (TextView) findViewById(R.id.tv_gongzheng);
		tv_qishui = (TextView) findViewById(R.id.tv_qishui);
		tv_weituo = (TextView) findViewById(R.id.tv_weituo);
		tv_shouxu = (TextView) findViewById(R.id.tv_shouxu);
		ll_resultxf = (LinearLayout) findViewById(R.id.ll_resultxf);
		tv_qishui2 = (TextView) findViewById(R.id.tv_qishui2);
		tv_yingyeshui2 = (TextView) findViewById(R.id.tv_yingyeshui2);
		tv_yinhua2 = (TextView) findViewById(R.id.tv_yinhua2);
		tv_suodeshui2 = (TextView) findViewById(R.id.tv_suodeshui2);
		tv_gongbenyinhua2 = (TextView) findViewById(R.id.tv_gongbenyinhua2);
		tv_dijia2 = (TextView) findViewById(R.id.tv_dijia2);
		tv_total2 = (TextView) findViewById(R.id.tv_total2);
		ll_resultesf = (LinearLayout) findViewById(R.id.ll_resultesf);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_cankao = (TextView) findViewById(R.id.tv_cankao);
		
		bt_daikuan=(Button) findViewById(R.id.bt_daikuan);
		bt_daikuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!AgentApp.isLogin()){
					Utils.toast(mContext, "请登录后操作");
				}
			}
		});

		// Touching the error panel retries the server request; returning true consumes the touch.
		ll_error.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				new TaxCostTask().execute();
				return true;
			}
		});

		if ("xf".equals(taxinfo.type)) {
			ll_resultesf.setVisibility(View.GONE);
		} else {
			ll_resultxf.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the preferences, then writes all four rates with the current time, so the next
	 * freshness check counts from this save; commit writes synchronously.
	 */
	private void saveTaxInfo() {
		SharedPreferences.Editor edit = share.edit();
		edit.clear();
		edit.putString("YinHua", yh_tax);
		edit.putString("BigQiShui", big_q_tax);
		edit.putString("littleQiShui", small_q_tax);
		edit.putString("GongZheng", gzh_tax);
		edit.putString("Time", String.valueOf(System.currentTimeMillis()));
		edit.commit();
	}

	/**
	 * Fetches fresh rates with the "loanrate" message. Any failure yields null, and then the
	 * cached or default rates stay in use.
	 */
	private class TaxTask extends AsyncTask<Void, Void, Tax> {

		@Override
		protected Tax doInBackground(Void... params) {
			UtilsLog.i("tax_asynctask", "tax   168");

			Tax tax = null;
			try {
				HashMap<String, String> value = new HashMap<String, String>();
				value.put("messagename", "loanrate");

				tax = AgentApi.getBeanByPullXml(value, Tax.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tax;
		}

		@Override
		protected void onPostExecute(Tax result) {
			super.onPostExecute(result);
			// Only a non-null result replaces the rates, saves them and recomputes the new-home
			// figures.
			if (result != null) {
				yh_tax = result.YinHua;
				big_q_tax = result.BigQiShui;
				small_q_tax = result.littleQiShui;
				gzh_tax = result.GongZheng;
				saveTaxInfo();
				filldataXF();
			}
		}

	}

	/**
	 * Builds the request for the server calculation from the Taxinfo fields. The user's city is
	 * sent when set, otherwise a fixed default city. Exceptions are swallowed, so a partly filled
	 * map can be returned.
	 */
	private Map<String, String> getPairs() {
		Map<String, String> maps = new HashMap<String, String>();
		try {
			maps.put("messagename", "shuifeijisuan");
			
			String city = mApp.getUserInfo().city;
			if (!StringUtils.isNullOrEmpty(city)) {
				maps.put("city", city);
			} else {
				maps.put("city", "北京");
			}

			maps.put("price2", taxinfo.ophouse);
			maps.put("area", taxinfo.housearea);
			maps.put("price", taxinfo.totalprice);
			maps.put("caculatetype", taxinfo.countway);
			maps.put("housetype", taxinfo.housenature);
			maps.put("isfirsthouse", taxinfo.firsthouseIf);
			maps.put("isonlyhouse", taxinfo.onlyhouseIf);
			maps.put("yeartype", taxinfo.Foryearsif);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return maps;
	}

	/**
	 * Requests the server calculation while a progress dialog is shown. Dismissing that dialog
	 * cancels the task and closes the screen.
	 */
	private class TaxCostTask extends AsyncTask<Void, Void, TaxResult> {

		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// If the activity is already finishing no dialog is created, and mProcessDialog stays
			// null.
			if (!TaxResultActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						TaxCostTask.this.cancel(true);
						TaxResultActivity.this.finish();
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
			TaxResultActivity.this.finish();
		}

		@Override
		protected TaxResult doInBackground(Void... arg0) {
			Map<String, String> pairs = getPairs();
			TaxResult bean = null;
			try {
				bean = AgentApi.getBeanByPullXml(pairs, TaxResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(TaxResult result) {
			super.onPostExecute(result);
			if (result != null) {
				if (mProcessDialog != null) {
					// The dismiss listener is detached first, so closing the dialog on success
					// does not cancel the task or finish the activity.
					mProcessDialog.setOnDismissListener(null);
					mProcessDialog.dismiss();
				}

				// An empty result code changes no layout. "100" shows the result panel; any other
				// code shows the error panel and the server message.
				if (!StringUtils.isNullOrEmpty(result.result)) {
					if ("100".equals(result.result)) {
						tv_cankao.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.GONE);
						// Parsing errors in the returned amounts are caught here, so the panel is
						// still shown with whatever fields were set before the failure.
						try {
							filldataESF(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ll_resultesf.setVisibility(View.VISIBLE);
						if ((mApp.getUserInfo()!=null&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().issmallcity)&&"1".equals(mApp.getUserInfo().issmallcity))||(!StringUtils.isNullOrEmpty(fromXFB)&&"xfb".equals(fromXFB))) {
							bt_daikuan.setVisibility(View.GONE);
						}else {
							bt_daikuan.setVisibility(View.GONE);
						}
					} else {
						ll_error.setVisibility(View.VISIBLE);
						ll_resultesf.setVisibility(View.GONE);
						tv_cankao.setVisibility(View.GONE);
						Utils.toast(TaxResultActivity.this, result.message);
					}
				}

			} else {
				Utils.toast(mContext, "网络连接失败，请稍后重试");
			}
		}

	}

	/**
	 * Each returned amount is trimmed, parsed and rounded to a whole number with Math.round, so "
	 * 1234.5 " shows as 1235. A null or non-numeric field throws before later fields are set.
	 */
	public void filldataESF(TaxResult tax) {
		// The same seven values are logged before they are displayed, so a bad value throws here,
		// before any text view changes.
		UtilsLog.i(TAX_INFO, "tax.qishui" + Math.round(Double.valueOf(tax.qishui.trim())) + "元");
		UtilsLog.i(TAX_INFO, "tax.yingyeshui" + Math.round(Double.valueOf(tax.yingyeshui.trim())) + "元");
		UtilsLog.i(TAX_INFO, "tax.yinhuashui" + Math.round(Double.valueOf(tax.yinhuashui.trim())) + "元");
		UtilsLog.i(TAX_INFO, "tax.geshui" + Math.round(Double.valueOf(tax.geshui.trim())) + "元");
		UtilsLog.i(TAX_INFO, "tax.gongbenyinhuashui" + Math.round(Double.valueOf(tax.gongbenyinhuashui.trim())) + "元");
		UtilsLog.i(TAX_INFO, "tax.zonghedijiakuan" + Math.round(Double.valueOf(tax.zonghedijiakuan.trim())) + "元");
		UtilsLog.i(TAX_INFO, "tax.heji" + Math.round(Double.valueOf(tax.heji.trim())) + "元");

		tv_qishui2.setText(Math.round(Double.valueOf(tax.qishui.trim())) + "元");
		tv_yingyeshui2.setText(Math.round(Double.valueOf(tax.yingyeshui.trim())) + "元");
		tv_yinhua2.setText(Math.round(Double.valueOf(tax.yinhuashui.trim())) + "元");
		tv_suodeshui2.setText(Math.round(Double.valueOf(tax.geshui.trim())) + "元");
		tv_gongbenyinhua2.setText(Math.round(Double.valueOf(tax.gongbenyinhuashui.trim())) + "元");
		tv_dijia2.setText(Math.round(Double.valueOf(tax.zonghedijiakuan.trim())) + "元");
		tv_total2.setText(Math.round(Double.valueOf(tax.heji.trim())) + "元");

	}
}
