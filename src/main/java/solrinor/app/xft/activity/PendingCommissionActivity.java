/*
 * Lists the seller's unsettled commission deals and lets the user tick several of them to apply
 * for settlement together. GetPendingTask loads the list on every resume and on
 * handleOnClickProgress, replacing infos and clearing the ticked positions. A row tap toggles its
 * position in checked, and PendingAdapter recolours rows from that set. The apply button collects
 * the ticked entries in list order and starts the application screen with them; with nothing
 * ticked it only shows a prompt.
 */
package solrinor.app.xft.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.BaseListAdapter;
import solrinor.app.xft.entity.PendingCommissionEntity;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.net.HttpApi;

/**
 * 待结佣金: the seller's deals whose commission is not settled yet; the ones ticked go together to 申请结佣
 * (ApplySettleCommissionActivity, from "2" with the list as "pendComList").
 */
public class PendingCommissionActivity extends BaseActivity {
	private ListView lv_applyjy;
	private Button bt_applyjy_upload;
	/**
	 * Backs the adapter directly, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private final ArrayList<PendingCommissionEntity> infos = new ArrayList<PendingCommissionEntity>();
	/**
	 * Holds positions into infos, not entities, so the positions only hold while infos is
	 * unchanged; that is why each reload clears them.
	 */
	private final Set<Integer> checked = new HashSet<Integer>();
	private PendingAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_applysetcommission, 3);
		setTitle("返回", "待结佣金", "");
		lv_applyjy = (ListView) findViewById(R.id.lv_applyjy);
		bt_applyjy_upload = (Button) findViewById(R.id.bt_applyjy_upload);
		bt_applyjy_upload.setText("申请结佣");
		adapter = new PendingAdapter(mContext, infos);
		lv_applyjy.setAdapter(adapter);
		lv_applyjy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set.remove returns false when the position was not ticked, so the first tap
				// ticks a row and a second tap on it unticks it.
				if (!checked.remove(position)) {
					checked.add(position);
				}
				adapter.notifyDataSetChanged();
			}
		});
		bt_applyjy_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<PendingCommissionEntity> chosen = new ArrayList<PendingCommissionEntity>();
				// Walking infos by index keeps the chosen entries in list order, whatever order
				// they were ticked in.
				for (int i = 0; i < infos.size(); i++) {
					if (checked.contains(i)) {
						chosen.add(infos.get(i));
					}
				}
				if (chosen.isEmpty()) {
					toast("请选择要结佣的客户");
					return;
				}
				Intent intent = new Intent(mContext, ApplySettleCommissionActivity.class);
				intent.putExtra("from", "2");
				intent.putExtra("pendComList", chosen);
				startActivityForAnima(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the list after returning from the application screen,
		// and drops any ticks.
		new GetPendingTask().execute();
	}

	@Override
	protected void handleOnClickProgress() {
		new GetPendingTask().execute();
	}

	class GetPendingTask extends AsyncTask<Void, Void, QueryResult<PendingCommissionEntity>> {
		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
		}

		@Override
		protected QueryResult<PendingCommissionEntity> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo() != null) {
				// Without user info the request goes out with no sellerid.
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			try {
				return HttpApi.getQueryResultByPullXml("PendingCommission.aspx", map, "Info",
						PendingCommissionEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<PendingCommissionEntity> result) {
			// The answer can arrive while the screen is closing; its views are then left alone.
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				onExecuteProgressError();
				return;
			}
			onPostExecuteProgress();
			infos.clear();
			// Ticks are cleared with the list so a stale position cannot point at another deal:
			// row 2 ticked before a reload would otherwise pick whatever deal is now at row 2.
			checked.clear();
			if (result.getList() != null) {
				infos.addAll(result.getList());
			}
			// An empty answer still clears the old rows; the toast then tells the user nothing is
			// pending.
			if (infos.isEmpty()) {
				toast("暂无待结佣金");
			}
			adapter.notifyDataSetChanged();
		}
	}

	class PendingAdapter extends BaseListAdapter<PendingCommissionEntity> {
		PendingAdapter(Context context, List<PendingCommissionEntity> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.xft_commission_settlement_item, null);
			}
			PendingCommissionEntity info = mValues.get(position);
			((TextView) convertView.findViewById(R.id.tv_applyjy_name)).setText(info.BuyerName);
			((TextView) convertView.findViewById(R.id.tv_applyjy_phone)).setText(info.BuyerPhone);
			((TextView) convertView.findViewById(R.id.tv_applyjy_city)).setText(info.City);
			((TextView) convertView.findViewById(R.id.tv_applyjy_houses)).setText(info.ProjName);
			// Rows are reused, so the background is set on every call: ticked rows get the
			// highlight colour and all others are reset to plain white.
			convertView.setBackgroundColor(checked.contains(position) ? 0xffe8f1fb : 0xffffffff);
			return convertView;
		}
	}
}
