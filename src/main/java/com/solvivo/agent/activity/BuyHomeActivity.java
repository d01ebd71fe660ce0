/*
 * Shows the grid of products the signed-in agent can buy, with their coin balance, and opens the
 * right purchase screen for a tapped product. Each onResume, and each tap on the error row, starts
 * two background requests: one fills the shared myItems list, and the other fetches the balance
 * and then binds the grid adapter to that same list. Tapping a grid cell switches on the item's
 * productid to choose the target activity and extras. The one loading dialog is shared state,
 * shown and dismissed by the balance task.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.CustomQueryResult;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.entity.SellTypeEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.RemotePhotoImageView;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购买产品首页
 */
public class BuyHomeActivity extends BaseActivity {
	private RelativeLayout rl_mine_fangbi;
	private GridView gv_list;
	private LinearLayout ll_report_error;
	private TextView tv_mine_fangbi;
	/**
	 * Holds the products shown in the grid. The adapter keeps a reference to this list, so the
	 * product task refills it in place with clear and addAll rather than replacing it.
	 */
	private List<SellTypeEntity> myItems= new ArrayList<SellTypeEntity>();
	/**
	 * These constants are the values sent in the "buy_product" extra, so each purchase screen can
	 * tell which product it was opened for.
	 */
	private static String sfb = "sfb";
    private static String zfb = "zfb";
    private static String wxsfb = "wxsfb";
    private static String fygw = "fygw";
    private static String zbgw = "zbgw";
    private static String xfdk = "xfdk";
    private static String wireless = "wireless";
    private MyListAdapter listAdapter;
	/**
	 * Loading dialog owned by the balance task: it is created in that task's onPreExecute and
	 * dismissed on its result or on cancel.
	 */
	private Dialog dialog;
	private Float mMoney_cash,mMoney_cgiven;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_new_buy_home);
		setTitle("购买产品");
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-列表-购买产品列表页");
		initViews();
		registerListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, so both the list and the balance are refreshed after
		// returning from a purchase or recharge screen. The product list task is started first.
		new GetCanBuyProductListAsyncTask().execute();
		new GetAgentAccountBalanceAsyncTask().execute();
	}
	
	
	private void registerListeners() {
		rl_mine_fangbi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_mine_fangbi = new Intent(BuyHomeActivity.this, FBRechargeActivity.class);
				startActivity(intent_mine_fangbi);
			}
		});
		ll_report_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is emptied before the refetch, so stale products are dropped once the
				// adapter is next bound.
				myItems.clear();
				new GetCanBuyProductListAsyncTask().execute();
				new GetAgentAccountBalanceAsyncTask().execute();
			}
		});
		gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Routes by the product id string from the server. Ids "4" and "6" open the same
				// label screen, and "6" adds type 6. An id not listed here does nothing on tap.
				switch (myItems.get(position).productid) {
				case "1":
					Intent intent_sfb = new Intent(BuyHomeActivity.this, PurchasePackageActivity.class);
					intent_sfb.putExtra("buy_product", sfb);
					startActivity(intent_sfb);
					break;
				case "7":
					Intent intent_zfb = new Intent(BuyHomeActivity.this, PurchasePackageActivity.class);
					intent_zfb.putExtra("buy_product", zfb);
					startActivity(intent_zfb);
					break;
				case "2":
					Intent intent_wxsfb = new Intent(BuyHomeActivity.this, PurchasePackageActivity.class);
					intent_wxsfb.putExtra("buy_product", wxsfb);
					startActivity(intent_wxsfb);
					break;
				case "11"://无线搜房帮2.0
					Intent intent_wireless = new Intent(BuyHomeActivity.this, PurchasePackageWirelessActivity.class);
					intent_wireless.putExtra("buy_product", wireless);
					startActivity(intent_wireless);
					break;
				case "4":
					Intent intent_fybq = new Intent(BuyHomeActivity.this,LabelSalerActivity.class);
					startActivity(intent_fybq);
					break;
				case "6":
					Intent intent_jyb = new Intent(BuyHomeActivity.this, LabelSalerActivity.class);
					intent_jyb.putExtra("type", 6);
					startActivity(intent_jyb);
					break;
				case "3":
					Intent intent_dxcdq = new Intent(BuyHomeActivity.this, UniversityOAgentActivity.class);
					startActivity(intent_dxcdq);
					break;
				case "8":
					Intent intent_fygw = new Intent(BuyHomeActivity.this, SelectPackageActivity.class);
					intent_fygw.putExtra("buy_product", fygw);
					startActivity(intent_fygw);
					break;
				case "9":
					Intent intent_zbgw = new Intent(BuyHomeActivity.this, SelectPackageActivity.class);
					intent_zbgw.putExtra("buy_product", zbgw);
					startActivity(intent_zbgw);
					break;
				case "10":
					Intent intent_xfdk = new Intent(BuyHomeActivity.this, XFPurchasePackageActivity.class);
					intent_xfdk.putExtra("buy_product", xfdk);
					startActivity(intent_xfdk);
					break;
				}
			}});
	}
	
	
	private void initViews() {
		rl_mine_fangbi = (RelativeLayout) findViewById(R.id.rl_mine_fangbi);
		ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
		tv_mine_fangbi = (TextView) findViewById(R.id.tv_mine_fangbi);
		gv_list = (GridView) findViewById(R.id.gv_list);
	}
	//获取个人房币
	private class GetAgentAccountBalanceAsyncTask extends AsyncTask<Void, Void, MyWallet> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created only when none is showing and the activity is not finishing,
			// which avoids stacking dialogs or attaching one to a closing window.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing())
				dialog = Utils.showProcessDialog(BuyHomeActivity.this, "正在加载...");
			if (dialog != null && dialog.isShowing()) {
				// Cancelling the dialog with back also cancels the task with interruption.
				// onCancelled then runs instead of onPostExecute.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						GetAgentAccountBalanceAsyncTask.this.cancel(true);
						dialog.dismiss();
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			// Dismisses the dialog when the task is cancelled, because onPostExecute, the other
			// place that closes it, is skipped.
			super.onCancelled();
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
		
		@Override
		protected MyWallet doInBackground(Void... params) {
			MyWallet wallet = null;
			try {
				HashMap<String, String> values = new HashMap<String, String>();
				values.put("messagename", "getAgentAccountBalance");
				values.put("agentid", mApp.getUserInfo().agentid);
				values.put("city",mApp.getUserInfo().city);
				values.put("verifyCode", mApp.getUserInfo().verifycode);
				// Any exception in the request or XML parsing leaves wallet null, and
				// onPostExecute treats null as a network failure.
				wallet = AgentApi.getBeanByPullXml(values,MyWallet.class);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return wallet;
		}

		@Override
		protected void onPostExecute(MyWallet result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (result != null) {
					// The grid adapter is created here, in the balance callback, over the myItems
					// list. So the grid shows products only after the balance request returns
					// non-null, whatever the product task fetched.
					listAdapter = new MyListAdapter(mContext, myItems);
					gv_list.setAdapter(listAdapter);
					// A result of "1" means success. Any other value shows "--" and toasts the
					// server's message.
					if ("1".equals(result.result)) {
						ll_report_error.setVisibility(View.GONE);
						// The cash amount is shown only when both money_cash and money_cgiven are
						// non-empty. BigDecimal keeps the server's scale, so "12.50" is shown as
						// 12.50, not 12.5.
						if (!StringUtils.isNullOrEmpty(result.money_cash) && !StringUtils.isNullOrEmpty(result.money_cgiven)) {
							BigDecimal mMoney_cash = new BigDecimal(result.money_cash);
							tv_mine_fangbi.setText(mMoney_cash + "");
						} else {
							tv_mine_fangbi.setText("--");
						}
					}else {
						tv_mine_fangbi.setText("--");
						Utils.toast(BuyHomeActivity.this, result.message);
					}
				} else {
					// A null result shows the error row, whose click listener retries both
					// requests.
					ll_report_error.setVisibility(View.VISIBLE);
					Utils.toast(BuyHomeActivity.this, "网络连接异常");
				}
			}
		}
	}
	//获取可以购买的产品列表
	private class GetCanBuyProductListAsyncTask extends AsyncTask<Void, Void,CustomQueryResult<SellTypeEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected CustomQueryResult<SellTypeEntity> doInBackground(Void... params) {
			CustomQueryResult<SellTypeEntity> list = null;
			// Skips the request if the task was cancelled before it started work, and returns
			// null.
			if (!isCancelled()) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "GetCanBuyProductList");
					map.put("city", mApp.getUserInfo().city);
					// Parses the XML reply, collecting each "product" element as a SellTypeEntity.
					// The reply's result and message fields are read in onPostExecute.
					list = AgentApi.getCustomQueryResultByPullXml(map, "product", SellTypeEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}

		@Override
		protected void onPostExecute(CustomQueryResult<SellTypeEntity> result) {
			super.onPostExecute(result);
			// Results are applied only when the task was not cancelled. A null result, a non-"1"
			// result or an empty list each only shows a toast and leaves myItems unchanged.
			if (!isCancelled()) {
				if (result != null) {
					if ("1".equals(result.result)) {
						if (result.getList().size() > 0) {
							// onDestroy sets myItems to null, so a fresh list is created here when
							// that has happened.
							if (myItems != null) {
								myItems.clear();
								myItems.addAll(result.getList());
							} else {
								myItems = new ArrayList<SellTypeEntity>();
								myItems.addAll(result.getList());
							}
						} else
							Utils.toast(BuyHomeActivity.this, "返回列表为空");
					} else 
						Utils.toast(BuyHomeActivity.this, result.message);
				} else 
					Utils.toast(BuyHomeActivity.this, "网络连接异常");
			}
		}
	}
	// Gridview适配器
		class MyListAdapter extends BaseListAdapter<SellTypeEntity> {

			/**
			 * Same list object the activity passes in, so data.get(position) reads the items the
			 * product task put there.
			 */
			private List<SellTypeEntity> data;
			private Context mContext;

			public MyListAdapter(Context context, List<SellTypeEntity> values) {
				super(context, values);
				mContext = context;
				data = values;
			}

			class ViewHolder {
				RemotePhotoImageView remoteiv_sell_photo;
				TextView tv_sell_name;
			}

			@Override
			protected View getItemView(View convertView, int position) {
				ViewHolder holder;
				// Standard view recycling: a row is inflated once, and its child views are cached
				// in a ViewHolder stored as the view's tag, then reused for later positions.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(mContext, R.layout.buy_home_item, null);
					holder.remoteiv_sell_photo = (RemotePhotoImageView) convertView.findViewById(R.id.remoteiv_sell_photo);
					holder.tv_sell_name = (TextView) convertView.findViewById(R.id.tv_sell_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				SellTypeEntity entity = data.get(position);
				// The icon and label come from this fixed productid mapping, not from the server's
				// fields. Ids "2" and "11" share the same icon.
				if (entity.productid.equals("1")){
					holder.remoteiv_sell_photo.setImageResource(R.drawable.sfb_icon);
					holder.tv_sell_name.setText("搜房帮");
				}else if (entity.productid.equals("7")){
					holder.remoteiv_sell_photo.setImageResource(R.drawable.zfb_icon);
					holder.tv_sell_name.setText("租房帮");
				}else if (entity.productid.equals("2")){
					holder.remoteiv_sell_photo.setImageResource(R.drawable.wxsfb_icon);
					holder.tv_sell_name.setText("无线搜房帮");
				}else if (entity.productid.equals("8")){
					holder.remoteiv_sell_photo.setImageResource(R.drawable.fygw_icon);
					holder.tv_sell_name.setText("房源顾问");
				}else if (entity.productid.equals("9")){
					holder.remoteiv_sell_photo.setImageResource(R.drawable.zbgw_icon);
					holder.tv_sell_name.setText("周边顾问");
				}else if (entity.productid.equals("3")){
					holder.remoteiv_sell_photo.setImageResource(R.drawable.college_stamps_icon);
					holder.tv_sell_name.setText("大学点券");
				}else if (entity.productid.equals("4")){
					holder.remoteiv_sell_photo.setImageResource(R.drawable.house_tag_icon);
					holder.tv_sell_name.setText("房源标签");
				}else if (entity.productid.equals("6")){
					holder.remoteiv_sell_photo.setImageResource(R.drawable.come_on_package_icon);
					holder.tv_sell_name.setText("加油包");
				}else if (entity.productid.equals("10")){
					holder.remoteiv_sell_photo.setImageResource(R.drawable.xfdk_icon);
					holder.tv_sell_name.setText("新房端口");
				}else if (entity.productid.equals("11")){
					holder.remoteiv_sell_photo.setImageResource(R.drawable.wxsfb_icon);
					holder.tv_sell_name.setText("无线搜房帮2.0");
				}
				return convertView;
			}
		}
		//弹出提示Dialog
		private void setDialog(String message) {
			// Builds a simple notice with the title "提示" and one button. The button only dismisses
			// the dialog.
			AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
			dialog.show();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Drops the activity's references to the dialog and list when the screen is destroyed.
			dialog = null;
			myItems = null;
		}

	
}
