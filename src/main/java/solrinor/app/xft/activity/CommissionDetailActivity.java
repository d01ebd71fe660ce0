/*
 * Shows one commission record. The seller id comes from the app's user info, and TableType and
 * AccountId come from the launching Intent. GetCommissionTask then posts these three values to
 * 387.aspx in the background and copies the parsed fields into the screen's text and image views.
 * initview must run before initdata, because initdata starts the task, and the task's
 * onPostExecute writes into the views that initview binds. A progress indicator starts in
 * onPreExecute; onPostExecuteProgress ends it on success, and onExecuteProgressError ends it on
 * every other outcome.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;

import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.CommissionDetail;
import solrinor.app.xft.net.HttpApi;

public class CommissionDetailActivity extends BaseActivity {
	private TextView tv_commission;
	private TextView tv_taxtState;
	private TextView tv_commission_state_2;
	private TextView tv_commission_time;
	private TextView tv_commission_endTime;
	private TextView tv_commission_thisTime;
	private TextView tv_commission_state_current;
	private TextView tv_tax;
	private TextView tv_tax_point;
	private TextView tv_order_number;
	private TextView tv_loupan_name;
	private TextView tv_customer_name;
	private TextView tv_phone;
	private TextView tv_commission_total;
	private TextView tv_uncommissioned;
	private ImageView iv_commission_state_2;
	private ImageView iv_commission_state_bar;
	private String sellerid;
	private String TableType;
	private String AccountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_commision_detail, 3);
		setTitle("返回", "佣金详情", "");
		initview();
		initdata();
	}

	private void initdata() {
		Intent intent = getIntent();
		// The user info object is dereferenced directly, so the app must already hold it when this
		// screen opens.
		sellerid = mApp.getUserInfo().sellerid;
		// A missing extra gives null, which is stored unchanged in the request map built by the
		// task.
		TableType = intent.getStringExtra("TableType");
		AccountId = intent.getStringExtra("AccountId");
		new GetCommissionTask().execute();
	}

	private void initview() {
		tv_commission = (TextView) findViewById(R.id.tv_xft_commission);
		tv_taxtState = (TextView) findViewById(R.id.tv_tax_state);
		tv_commission_state_2 = (TextView) findViewById(R.id.tv_commission_state_2);
		tv_commission_time = (TextView) findViewById(R.id.tv_commission_time);
		tv_commission_endTime = (TextView) findViewById(R.id.tv_commission_endTime);
		tv_commission_thisTime = (TextView) findViewById(R.id.tv_commission_thisTime);
		tv_commission_state_current = (TextView) findViewById(R.id.tv_commission_state_current);
		tv_tax = (TextView) findViewById(R.id.tv_tax);
		tv_tax_point = (TextView) findViewById(R.id.tv_tax_point);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_loupan_name = (TextView) findViewById(R.id.tv_loupan_name);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_commission_total = (TextView) findViewById(R.id.tv_commission_total);
		tv_uncommissioned = (TextView) findViewById(R.id.tv_uncommissioned);
		iv_commission_state_2 = (ImageView) findViewById(R.id.iv_commission_state_2);
		iv_commission_state_bar = (ImageView) findViewById(R.id.iv_commision_state_bar);

	}

	/**
	 * The task reads the activity's sellerid, TableType and AccountId fields when it runs, so
	 * initdata sets them before calling execute; the varargs params are ignored.
	 */
	class GetCommissionTask extends AsyncTask<String, Void, CommissionDetail> {

		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
			super.onPreExecute();
		}

		@Override
		protected CommissionDetail doInBackground(String... params) {
			// This stays null if the request or parsing throws, and onPostExecute treats that as a
			// failure without a toast.
			CommissionDetail detail = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sellerid", sellerid);
			map.put("TableType", TableType);
			map.put("AccountId", AccountId);
			try {
				detail = HttpApi.getBeanByPullXml("387.aspx", map, CommissionDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return detail;
		}

		@Override
		protected void onPostExecute(CommissionDetail result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success needs both result code "100" and the exact message "查找成功"; code 100 with
				// any other message still shows the no-information toast.
				if ("100".equals(result.result)) {
					if ("查找成功".equals(result.message)) {
						tv_commission.setText(result.AcountMoneyTax);
						// The taxed amount is preferred. When it is empty, the untaxed AcountMoney
						// is shown with a "+ " prefix, so "500" displays as "+ 500".
						if(TextUtils.isEmpty(result.AcountMoneyTax)) tv_commission.setText("+ "+result.AcountMoney);
						tv_commission_time.setText(result.BeginTime);
						tv_commission_endTime.setText(result.EndTime);
						// Either condition alone switches the second state marker and bar to the
						// settled drawables and turns its label green (163, 212, 84).
						if (!TextUtils.isEmpty(result.EndTime)||"已结佣".equals(result.Type)) {
							iv_commission_state_2.setImageResource(R.drawable.xft_my_commisioned_dot);
							iv_commission_state_bar.setImageResource(R.drawable.xft_my_commisioned_bar);
							tv_commission_state_2.setTextColor(Color.rgb(163, 212, 84));
						}
						tv_commission_thisTime.setText(result.AcountMoney);
						tv_tax_point.setText(result.TaxPoint);
						// An empty tax point hides all four tax-related views, including the
						// current-state label.
						if(TextUtils.isEmpty(result.TaxPoint)){
							tv_taxtState.setVisibility(View.GONE);
							tv_commission_state_current.setVisibility(View.GONE);
							tv_tax.setVisibility(View.GONE);
							tv_tax_point.setVisibility(View.GONE);
						}
						tv_order_number.setText(result.Orderno);
						tv_loupan_name.setText(result.ProjName);
						tv_customer_name.setText(result.BuyerName);
						tv_phone.setText(result.BuyerPhone);
						tv_commission_total.setText(result.AllMoney);
						tv_uncommissioned.setText(result.WaitMoney);
						// Progress ends only after every field has been filled.
						onPostExecuteProgress();
					} else {
						toast("无信息");
						onExecuteProgressError();
					}
				} else {
					toast("无信息");
					onExecuteProgressError();
				}
			} else {
				// A null result ends progress in the error state silently, unlike the two non-null
				// failure branches above.
				onExecuteProgressError();
			}
		}
	}
}
