/*
 * Shows the service packages the server offers for the agent's city, lets the user pick one, and
 * opens SFBHouseSourceSureActivity with it once the payment agreement box is ticked. onCreate
 * wires the views, starts SfbServicePlansAsycnTask and registers a receiver that closes the page
 * on a "close" broadcast. The task hides every panel, loads the list, then shows exactly one of
 * the list, the no-packages panel or the retry panel. The adapter and the buy button share
 * products and select_position. The buy button sends the chosen package and the server's
 * supportcommonbuy value to the next page.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.SFBPackage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮你业务 发布 套餐一级选择页
 */
public class SFBHouseSourcePlanActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_intro, sfb_agreemnet, tv_plans;
	private ListView lv_plans;
	private CheckBox checkbox;
	private List<SFBPackage> products;// 服务端返回的 提供的套餐集合数据
	private Activity context;
	private Button gobuy;
	/**
	 * Index into products of the chosen row, or -1 when none is chosen; row taps toggle it and the
	 * buy button reads it.
	 */
	private int select_position = -1;
	private Dialog dialog;
	private SfbServicePlansAdapter adapter;
	private SFBPackage intent_product;
	private LinearLayout ll_buy, sfb_plans_ll_error, sfb_plans_ll_no_num, ll_header_left;
	/**
	 * Stays "0" until a successful load overwrites it, and is forwarded unchanged to the
	 * confirmation page.
	 */
	private String supportCommonBuy = "0";// 服务器返回的 supportcommonbuy 参数
	/**
	 * Created in initData and registered in registerReceiver, so initData must run first or
	 * registration gets a null receiver.
	 */
	private CloseSelfCastReceiver closeSelfCastReceiver;// 关闭页面的广播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sfb_housesource_plan);
		// The views must exist before initData, which sets the agreement text and the list
		// adapter.
		initView();
		initData();
		registerListener();
		registerReceiver();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the page view on a separate thread so the analytics call does not run on the UI
		// thread; this repeats on every onStart.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-委托套餐选择页");
			}
		}).start();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate.
		unregisterReceiver(closeSelfCastReceiver);
	}

	public void initView() {
		tv_intro = (TextView) findViewById(R.id.sfb_housesource_plan_tv_intro);
		lv_plans = (ListView) findViewById(R.id.sfb_housesource_plan_lv_plans);
		checkbox = (CheckBox) findViewById(R.id.sfb_housesource_plan_checkbox);
		sfb_agreemnet = (TextView) findViewById(R.id.sfb_housesource_plan_sfb_agreemnet);
		tv_plans = (TextView) findViewById(R.id.sfb_housesource_plan_tv_plans);
		gobuy = (Button) findViewById(R.id.sfb_housesource_plan_gobuy);
		sfb_plans_ll_error = (LinearLayout) findViewById(R.id.sfb_housesource_plan_ll_error);
		ll_buy = (LinearLayout) findViewById(R.id.sfb_housesource_plan_ll_buy);
		sfb_plans_ll_no_num = (LinearLayout) findViewById(R.id.sfb_housesource_plan_ll_no_num);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
	}

	public void initData() {
		context = this;
		closeSelfCastReceiver = new CloseSelfCastReceiver();
		sfb_agreemnet
				.setText(Html.fromHtml("<font color='#0088E7'><u>《搜房帮网上支付协议》</u></font>"));
		// Starts empty so the adapter reports zero rows until the task delivers data.
		products = new ArrayList<SFBPackage>();
		adapter = new SfbServicePlansAdapter();
		lv_plans.setAdapter(adapter);
		// Runs asynchronously; the list is filled later in onPostExecute.
		new SfbServicePlansAsycnTask().execute();
		checkbox.setChecked(false);
	}

	public void registerListener() {
		tv_intro.setOnClickListener(this);
		sfb_agreemnet.setOnClickListener(this);
		gobuy.setOnClickListener(this);
		sfb_plans_ll_error.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
	}
	//关闭页面的广播
	public void registerReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		// Any broadcast with action "close" finishes this page, for example once a later purchase
		// step is done.
		myIntentFilter.addAction("close");
		//注册广播        
		registerReceiver(closeSelfCastReceiver, myIntentFilter);
	}

	public class SfbServicePlansAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the activity's products field at each call, so replacing that list and calling
			// notifyDataSetChanged shows the new data.
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final SFBPackage product = products.get(position);
			ViewHolder vh = null;
			boolean isSelected = false;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.sfb_plans_item, null);
				vh.img_records = (ImageView) convertView
						.findViewById(R.id.img_records);
				vh.tv_bao = (TextView) convertView.findViewById(R.id.tv_bao);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.tv_in_money = (TextView) convertView
						.findViewById(R.id.tv_in_money);
				vh.origin_price = (TextView) convertView
						.findViewById(R.id.origin_price);
				vh.state = isSelected;
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The service time is appended in parentheses only when present, e.g. type "A" with
			// servicetime "30" shows "A(30)", and an empty servicetime shows just "A".
			if (StringUtils.isNullOrEmpty(product.servicetime)) {
				vh.tv_bao.setText(product.getPackagetype());
			}else {
				vh.tv_bao.setText(product.getPackagetype()+"("+product.servicetime+")");
			}
			vh.tv_in_money.setText(product.getPackagedes());
			vh.tv_time.setText(product.getPrice());
			vh.origin_price.setText(product.getOriginalprice());
			// Strikes through the original price so it reads as the price before discount.
			vh.origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Works like a radio button: only the row at select_position gets the checked
			// drawable, and every other row is reset to the unchecked one.
			if (select_position == position) {
				vh.img_records.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.checked));
			} else {
				vh.img_records.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.enckecked));
			}
			// The listener is replaced on every bind so a recycled row captures its current
			// position and package.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version
									+ "-A-列表-支付-委托套餐选择页",
									"点击", "套餐类型");
						}
					}).start();
					// Tapping the selected row clears the selection; tapping another row moves it,
					// e.g. selection 2, tap 2 gives -1, tap 0 gives 0.
					if (select_position == position) {
						select_position = -1;
					} else {
						select_position = position;
					}
					// Redraws all rows so the previously checked indicator turns off.
					adapter.notifyDataSetChanged();
					// The buy button takes the package from products at select_position rather
					// than from this field.
					intent_product = product;
				}
			});

			return convertView;
		}

	}

	public class ViewHolder {
		ImageView img_records;
		TextView tv_bao, tv_time, tv_in_money, origin_price,tv_state,tv_money;
		boolean state = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.sfb_housesource_plan_tv_intro:
			startActivity(new Intent(mContext, WebActivity.class)
					.putExtra("wapUrl", "http://agent.example/delegatepwap1.html")
					.putExtra("title", "抢房源套餐介绍"));
			break;
		case R.id.sfb_housesource_plan_sfb_agreemnet:
			startActivity(new Intent(mContext, WebActivity.class)
					.putExtra("wapUrl", "http://wap.example/zt/indexProtocol.html")
					.putExtra("title", "搜房帮网上支付协议"));
			break;
		// 下一步 确定 立即购买
		case R.id.sfb_housesource_plan_gobuy:
			// Buying needs a selection that is still inside the current list and a ticked
			// agreement box; with no selection a toast asks for one, and any other out-of-range
			// index does nothing.
			if (select_position != -1 && select_position < products.size()) {
				if (checkbox.isChecked()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version
									+ "-A-列表-支付-委托套餐购买页",
									"点击", "立即购买");
						}
					}).start();
					intent_product = products.get(select_position);
					startActivity(new Intent(context,
							SFBHouseSourceSureActivity.class)
							.putExtra("product", intent_product).putExtra("supportCommonBuy", supportCommonBuy));
				} else {
					Utils.toast(context, "请您勾选《搜房帮网上支付协议》");
				}
			} else if (select_position == -1) {
				Utils.toast(mContext, "请选择套餐类型");
			}
			break;
		case R.id.sfb_housesource_plan_ll_error:
			// Tapping the error panel retries the whole load.
			new SfbServicePlansAsycnTask().execute();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle("选择服务套餐");
		closeSelfCastReceiver.getDebugUnregister();
	}

	/**
	 * Loads the package list: onPreExecute hides all panels, doInBackground sends the request
	 * built from the logged-in user's data, and onPostExecute decides which panel to show.
	 */
	public class SfbServicePlansAsycnTask extends
			AsyncTask<Void, Void, QueryResult<SFBPackage>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sfb_plans_ll_error.setVisibility(View.GONE);
			ll_buy.setVisibility(View.GONE);
			lv_plans.setVisibility(View.GONE);
			tv_plans.setVisibility(View.GONE);
			sfb_plans_ll_no_num.setVisibility(View.GONE);
			// Avoids stacking a second progress dialog, e.g. on a quick retry, and shows none once
			// the activity is finishing.
			if (dialog == null || !dialog.isShowing()) {
				if (!isFinishing())
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<SFBPackage> doInBackground(Void... params) {
			// Any exception leaves this null, which onPostExecute treats as a failed request and
			// answers with the retry panel.
			QueryResult<SFBPackage> result = null;
			try {
				Map<String, String> packageList = new HashMap<String, String>();
				packageList.put("messagename", "GetPackageList");
				packageList.put("city", mApp.getUserInfo().city);
				packageList.put("status", "1");
				packageList.put("agentid", mApp.getUserInfo().agentid);
				packageList.put("verifyCode", mApp.getUserInfo().verifycode);
				result = AgentApi.getQueryResultByPullXml(packageList, "package",
						SFBPackage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<SFBPackage> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A result code of "1" marks success, and a non-empty list then shows the list and buy
			// bar; a response with any other code shows the no-packages panel; a null result shows
			// the retry panel.
			if (result != null && "1".equals(result.result)) {
				// Taken from any successful response, even one with an empty list.
				supportCommonBuy = result.supportcommonbuy;
				// When the request succeeds but the list is empty, the "no packages" panel is
				// shown.
				if (result.getList() != null && result.getList().size() > 0) {
					sfb_plans_ll_error.setVisibility(View.GONE);
					ll_buy.setVisibility(View.VISIBLE);
					lv_plans.setVisibility(View.VISIBLE);
					tv_plans.setVisibility(View.VISIBLE);
					products = result.getList();
					adapter.notifyDataSetChanged();
				} else {
					sfb_plans_ll_no_num.setVisibility(View.VISIBLE);
				}
			} else {
				// The server replied but did not report success, so the no-packages panel is shown
				// instead of the retry panel.
				if (result != null) {
					sfb_plans_ll_error.setVisibility(View.GONE);
					ll_buy.setVisibility(View.GONE);
					lv_plans.setVisibility(View.GONE);
					tv_plans.setVisibility(View.GONE);
					sfb_plans_ll_no_num.setVisibility(View.VISIBLE);
				}else {
					sfb_plans_ll_error.setVisibility(View.VISIBLE);
					ll_buy.setVisibility(View.GONE);
					lv_plans.setVisibility(View.GONE);
					tv_plans.setVisibility(View.GONE);
					sfb_plans_ll_no_num.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 关闭页面的广播
	 */
	public class CloseSelfCastReceiver extends BroadcastReceiver {
		/**
		 * Closes the page on any broadcast that matches the "close" filter.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
	
}
