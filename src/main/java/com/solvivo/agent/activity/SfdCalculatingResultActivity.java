/*
 * Shows a loan repayment schedule calculated by the server. onCreate reads the amount, term,
 * repayment type and monthly rate from the launching Intent, then SfdCalculatingTask sends them as
 * a calculation request and parses the repaydetail XML in the background. When a list comes back,
 * initView fills the summary TextViews and a ListView whose MyAdapter reads the activity-level
 * deTailList. A null result or null list shows the no-data panel, and tapping that panel runs the
 * task again. Every amount is multiplied by 10000 through changeUintW2Y before display, and the
 * progress dialog field is shared by all task runs and dismissed in onDestroy.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.SfdCalculatingResultEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SfdCalculatingResultActivity extends BaseActivity {
	private Intent fromIntent;
	String para_loanmoney;
	String para_qixian;
	String para_repaytype;
	String para_repaymonth;
	private QueryResult3<SfdCalculatingResultEntity> result;
	private ListView ls_sfd_calculating_result;
	private TextView tv_daikuanzonge, tv_yuejunhuankuan, tv_zhifulixi,
			tv_daikuanyueshu;
	private List<SfdCalculatingResultEntity> deTailList;
	private LinearLayout ll_no_data;
	private Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sfd_calculating_result);
		setTitle("计算结果");
		setRight1("申请贷款");
		initView1();
		initData();
	}

	private void initView1() {
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		// 点击无数据提示时重新计算
		ll_no_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SfdCalculatingTask().execute();
			}

		});

	}

	private void initData() {
		fromIntent = getIntent();
		para_loanmoney = fromIntent.getStringExtra("para_loanmoney");
		para_qixian = fromIntent.getStringExtra("para_qixian");
		para_repaytype = fromIntent.getStringExtra("para_repaytype");
		// The rate is read from the "para_monthrate" extra and later sent under the "monthrate"
		// key.
		para_repaymonth = fromIntent.getStringExtra("para_monthrate");
		new SfdCalculatingTask().execute();
	}

	class SfdCalculatingTask extends
			AsyncTask<Void, Void, QueryResult3<SfdCalculatingResultEntity>> {

		@Override
		protected void onPreExecute() {
			// The dialog is created only when none is showing, so a retry while one is visible
			// reuses it instead of stacking a second dialog.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			// Dismissing the dialog, for example with the back key, cancels the running task.
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface mDialog) {
							mProcessDialog.dismiss();
							cancel(true);
						}
					});
			super.onPreExecute();
		}

		@Override
		protected QueryResult3<SfdCalculatingResultEntity> doInBackground(
				Void... params) {
			QueryResult3<SfdCalculatingResultEntity> result = null;
			try {
				// These five response field names are passed to the parser together with the
				// element name; four of them are read later as fields of the result.
				Map<String, Boolean> isCompress = new HashMap<String, Boolean>();
				isCompress.put("repaymoney", true);
				isCompress.put("loanmoney", true);
				isCompress.put("payrate", true);
				isCompress.put("qixian", true);
				isCompress.put("payratemonth", true);

				Map<String, String> values = new HashMap<String, String>();
				values.put("messagename", "SfdJsqJiSuan");
				values.put("loanmoney", para_loanmoney);
				values.put("qixian", para_qixian);
				values.put("repaytype", para_repaytype);
				values.put("monthrate", para_repaymonth);
				// Any exception leaves result null, which onPostExecute turns into the no-data
				// panel.
				result = AgentApi.getQueryResultByPullXmlByYxd1(values,
						"repaydetail", SfdCalculatingResultEntity.class,
						isCompress);
			} catch (Exception ex) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				QueryResult3<SfdCalculatingResultEntity> result) {
			mProcessDialog.dismiss();
			// The panel is hidden first so that a successful retry clears it; each failure path
			// shows it again through setError.
			ll_no_data.setVisibility(View.GONE);
			try {
				if (result != null ) {
					// deTailList must be assigned before initView, because the adapter created
					// there reads its size and rows from this field.
					deTailList = result.getList();
					if (result.getList() != null) {
						initView(result);
					} else {
						setError();
					}

				}else{
					setError();
				}
			} catch (Exception e) {
			}
		}

	}

	private void initView(QueryResult3<SfdCalculatingResultEntity> result) {
		ls_sfd_calculating_result = (ListView) findViewById(R.id.ls_sfd_calculating_result);
		tv_daikuanzonge = (TextView) findViewById(R.id.tv_daikuanzonge);
		tv_yuejunhuankuan = (TextView) findViewById(R.id.tv_yuejunhuankuan);
		tv_zhifulixi = (TextView) findViewById(R.id.tv_zhifulixi);
		tv_daikuanyueshu = (TextView) findViewById(R.id.tv_daikuanyueshu);

		tv_daikuanzonge.setText(changeUintW2Y(result.loanmoney) + "元");

		// The monthly average is total repayment in yuan divided by the number of months, e.g.
		// repaymoney "12.5" gives 125000.0 and qixian "120" gives 1041.67 with HALF_DOWN rounding
		// at two decimals; a qixian of "0" throws ArithmeticException, which the catch in
		// onPostExecute absorbs.
		BigDecimal b1 = new BigDecimal(changeUintW2Y(result.repaymoney));
		BigDecimal b2 = new BigDecimal(result.qixian);
		String yuejunhuankuan = (b1.divide(b2, 2, BigDecimal.ROUND_HALF_DOWN))
				.toString();
		tv_yuejunhuankuan.setText(yuejunhuankuan + "元");
		tv_zhifulixi.setText(changeUintW2Y(result.payrate) + "元");
		tv_daikuanyueshu.setText(result.qixian);
		MyAdapter adpter = new MyAdapter();
		ls_sfd_calculating_result.setAdapter(adpter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		finish();
	}

	class MyAdapter extends BaseAdapter {

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			// Only created after deTailList has been checked non-null, so the size call has a list
			// to read.
			return deTailList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; getView reads rows straight from deTailList.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A ViewHolder is built only for a newly inflated row; recycled rows get theirs back
			// from the tag.
			if (view == null) {
				ViewHolder holder = new ViewHolder();
				view = View.inflate(mContext,
						R.layout.sfd_calculating_result_ls_item, null);
				holder.tv_year_title = (TextView) view
						.findViewById(R.id.tv_year_title);
				holder.yuefen = (TextView) view.findViewById(R.id.yuefen);
				holder.yuegong = (TextView) view.findViewById(R.id.yuegong);

				holder.yuegongbenjin = (TextView) view
						.findViewById(R.id.yuegongbenjin);

				holder.yuegonglixi = (TextView) view
						.findViewById(R.id.yuegonglixi);

				holder.shengyu = (TextView) view.findViewById(R.id.shengyu);

				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			SfdCalculatingResultEntity lkdetaiEntity = deTailList.get(position);
			int index = 0;
			int m = 0, n = 0;
			if (!StringUtils.isNullOrEmpty(lkdetaiEntity.month)) {
				// 由总月数换算出第几年的第几个月
				index = Integer.valueOf(lkdetaiEntity.month.split("月")[0]) - 1;
				// For month "13月" the index is 12, so m = 1 and n = 2: the row is month 1 of year
				// 2 and shows the year heading. The visibility is set in both branches so a
				// recycled row never keeps a heading that belongs elsewhere.
				m = index % 12 + 1;
				n = index / 12 + 1;
				if (m == 1) {
					holder.tv_year_title.setVisibility(View.VISIBLE);
					holder.tv_year_title.setText("第" + n + "年");
				} else {
					holder.tv_year_title.setVisibility(View.GONE);

				}
				holder.yuefen.setText(m + "");
			}

			// The monthly payment is interest plus principal, e.g. 0.25 + 0.5 = 0.75, which
			// becomes 7500.0 after conversion and "7500" after the split below.
			String yuegong = String.valueOf(Double
					.valueOf(lkdetaiEntity.payrate)
					+ Double.valueOf(lkdetaiEntity.basemoney));
			holder.yuegong.setText(yuegong);
			// Splitting on the dot keeps only the integer part, so fractions of a yuan are
			// dropped, not rounded.
			holder.yuegong.setText(changeUintW2Y(yuegong).split("\\.")[0]);
			holder.yuegongbenjin.setText(changeUintW2Y(lkdetaiEntity.basemoney)
					.split("\\.")[0]);
			holder.yuegonglixi.setText(changeUintW2Y(lkdetaiEntity.payrate)
					.split("\\.")[0]);
			holder.shengyu.setText(changeUintW2Y(lkdetaiEntity.yue).split("\\.")[0]);

			return view;
		}

	}

	class ViewHolder {
		TextView tv_year_title, yuefen, yuegong, yuegongbenjin, yuegonglixi,
				shengyu;
	}

	private void setError() {
		ll_no_data.setVisibility(View.VISIBLE);
	}

	// 万元换算为元
	private String changeUintW2Y(String priceW) {
		// Throws NumberFormatException on a non-numeric string; "0.5" returns "5000.0".
		double priceY = Double.valueOf(priceW) * 10000;
		return priceY + "";
	}
}
