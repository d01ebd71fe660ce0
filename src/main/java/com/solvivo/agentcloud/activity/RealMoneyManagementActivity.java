/*
 * Shows the signed-in user's fangcoin balance and a list of subordinates' fangcoin, loaded by
 * GetFangCoinInfoTask from the AgentApi JSON service. The fetch runs on every onResume and again
 * when the error layout is tapped, so the screen refreshes after returning from the get, return or
 * detail screens. A successful response stores total and fangcoinTypeId in fields. starNewActivity
 * and each row's click handler then pass these on to HouseCoinActivity or
 * HouseCoinSubordinateActivity. The adapter shares the activity's list instance, so onPostExecute
 * refills that list in place and calls notifyDataSetChanged.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.json.FangcoinToOthers;
import com.solvivo.agentcloud.entity.json.GetFangCoinInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房币管理页面：房币余额及下级房币列表
 */
public class RealMoneyManagementActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_get, tv_back, tv_no_info;// "获取"和"返还"TextView
	private ListView lv_Economic_man;// 下级房币listview
	/**
	 * This instance is handed to the adapter in initView, so it must be changed in place and never
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private List<FangcoinToOthers> list = new ArrayList<FangcoinToOthers>();// 返回信息
	private GetEconomicManInfoAdapter adapter;// 下级房币适配器
	/**
	 * Both stay "" until the first successful response. A get or return tap before then passes
	 * empty strings to HouseCoinActivity.
	 */
	private String total = "";// 房币信息总额
	private String fangcoinTypeId = "";// 房币类型id
	private RelativeLayout rl_back_img;// 返回箭头
	private LinearLayout ll_report_error;// 网络不好时显示的布局
	private TextView tv_record;// "记录"TextView
	private TextView tv_money_balance;// 房币余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_management_layout);
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate makes the data reload each time the screen comes
		// back to the foreground, for example after a transfer in HouseCoinActivity.
		initData();
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		new GetFangCoinInfoTask().execute();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		rl_back_img = (RelativeLayout) findViewById(R.id.rl_back_img);
		tv_get = (TextView) findViewById(R.id.tv_get);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_no_info = (TextView) findViewById(R.id.tv_no_info);
		tv_no_info.setVisibility(View.GONE);
		tv_money_balance = (TextView) findViewById(R.id.tv_money_balance);
		tv_record = (TextView) findViewById(R.id.tv_record);
		ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
		lv_Economic_man = (ListView) findViewById(R.id.lv_Economic_man);
		adapter = new GetEconomicManInfoAdapter(this, list);
		lv_Economic_man.setAdapter(adapter);
	}

	/**
	 * 按钮监听事件
	 */
	private void registerListener() {
		rl_back_img.setOnClickListener(this);
		tv_get.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_record.setOnClickListener(this);
		ll_report_error.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_report_error:// 刷新数据
			new GetFangCoinInfoTask().execute();
			break;
		case R.id.rl_back_img:// 返回
			finish();
			break;
		case R.id.tv_back:// "返还"
			starNewActivity("2");
			break;
		case R.id.tv_record:// "记录"
			Intent it = new Intent(this, OperationDetailActivity.class);
			startActivity(it);
			break;
		case R.id.tv_get:// "获取"
			starNewActivity("1");
			break;
		default:
			break;
		}
	}

	/**
	 * 启动返还或者获取界面
	 * 
	 * @param operatetype
	 *            (1:获取,2:返还)
	 */
	private void starNewActivity(String operatetype) {
		Intent intent = new Intent(mContext, HouseCoinActivity.class);
		intent.putExtra("fangcoinTypeId", fangcoinTypeId);
		intent.putExtra("totalQuantity", total);
		intent.putExtra("operatetype", operatetype);
		startActivity(intent);
	}

	/**
	 * 房币信息异步请求
	 */
	class GetFangCoinInfoTask extends AsyncTask<Void, Void, GetFangCoinInfo> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			mProcessDialog = Utils.showProcessDialog(mContext, "正在加载,请稍后...");
			// Dismissing the progress dialog, for example with the back key, cancels the request.
			// AsyncTask then skips onPostExecute.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetFangCoinInfoTask.this.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected GetFangCoinInfo doInBackground(Void... params) {
			GetFangCoinInfo getFangCoinInfo = null;
			Gson gson = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Any failure in the request or in Gson parsing is only logged and leaves the result
			// null, which onPostExecute handles as a network error.
			try {
				map.put("messagename", "jjy_getFangcoinInfoNewJSON");
				map.put("sfut", mApp.getUserInfo().sfut_cookie);
				map.put("sfyt", mApp.getUserInfo().sfyt);
				// "isreturntoothers" set to "1" asks the service to include the subordinate list
				// that fills the ListView.
				map.put("isreturntoothers", "1");// 是否返回下级房币
				String result = AgentApi.getString(map);
				gson = new Gson();
				getFangCoinInfo = gson.fromJson(result, GetFangCoinInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return getFangCoinInfo;
		}

		@Override
		protected void onPostExecute(GetFangCoinInfo result) {
			super.onPostExecute(result);
			// The dialog is dismissed only while the activity is not finishing.
			if (mProcessDialog != null && mProcessDialog.isShowing())
				if (RealMoneyManagementActivity.this != null
						&& !RealMoneyManagementActivity.this.isFinishing()) {
					mProcessDialog.dismiss();
				}
			if (result != null) {
				if ("1".equals(result.code)) {
					ll_report_error.setVisibility(View.GONE);
					// 设置房币总额
					for (int i = 0; i < result.data.fangcoinCollectInfos.size(); i++) {
						total = result.data.fangcoinCollectInfos.get(i).availableQuantity;
						fangcoinTypeId = result.data.fangcoinCollectInfos
								.get(i).fangcoinTypeId;
					}
					// An empty total leaves the balance text as it was.
					if (!StringUtils.isNullOrEmpty(total)) {
						tv_money_balance.setText(total);
					}
					// 子级数据
					if (result.data.fangcoinToOthersInfo.fangcoinToOthers == null
							|| result.data.fangcoinToOthersInfo.fangcoinToOthers
									.size() == 0) {
						lv_Economic_man.setVisibility(View.GONE);
						tv_no_info.setVisibility(View.VISIBLE);
					} else {
						lv_Economic_man.setVisibility(View.VISIBLE);
						tv_no_info.setVisibility(View.GONE);
						// Clearing before re-adding keeps repeated refreshes from each onResume
						// from duplicating rows.
						list.clear();
						for (int i = 0; i < result.data.fangcoinToOthersInfo.fangcoinToOthers
								.size(); i++) {
							list.add(result.data.fangcoinToOthersInfo.fangcoinToOthers
									.get(i));
						}
						adapter.notifyDataSetChanged();
					}
				} else {// code不等于1
					Utils.toast(RealMoneyManagementActivity.this, result.message);
				}
			} else {// 未知错误
				// The error layout is clickable, and onClick retries the fetch from it.
				ll_report_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接超时，请稍后再试!");

			}
		}
	}

	/**
	 * 下级房币适配器
	 */
	private class GetEconomicManInfoAdapter extends BaseAdapter {
		private Context mContext;
		private List<FangcoinToOthers> list;

		public GetEconomicManInfoAdapter(Context mContext,
				List<FangcoinToOthers> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: child views are looked up once per inflated row, stored in the tag
			// and read back when a row is reused.
			ViewHodler hodler;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.economic_man_info_adapter_layout, null);
				hodler = new ViewHodler();
				hodler.circle_img = (ImageView) convertView
						.findViewById(R.id.circle_img);
				hodler.ll_next = (LinearLayout) convertView
						.findViewById(R.id.ll_next);
				hodler.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				hodler.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			// Final so the listener below captures this row's item. The listener is replaced on
			// every bind, so a recycled row opens the subordinate it currently shows.
			final FangcoinToOthers fangcoinToOthers = list.get(position);
			hodler.tv_name.setText(fangcoinToOthers.toName);
			hodler.tv_money.setText(fangcoinToOthers.availableQuantity + "房币");
			hodler.ll_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							HouseCoinSubordinateActivity.class);
					intent.putExtra("customerId", fangcoinToOthers.customerId);// 点击人房币id
					intent.putExtra("fangcoinTypeId",
							fangcoinToOthers.fangcoinTypeId);// 房币类型id
					intent.putExtra("availableQuantity",
							fangcoinToOthers.availableQuantity);// 可用房币
					// total is read when the row is tapped, so it is the most recently fetched
					// balance, not the value at bind time.
					intent.putExtra("totalQuantity", total);// 房币总额
					intent.putExtra("groupName", fangcoinToOthers.groupName);
					intent.putExtra("name", fangcoinToOthers.toName.toString());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * 下级房币列表项控件
		 */
		class ViewHodler {
			private ImageView circle_img;// 圆形头像
			private LinearLayout ll_next;// 下一个
			private TextView tv_name, tv_money, tv_adapter_get,
					tv_adapter_back;// 获取，返还
		}

	}// 下级房币适配器

}
