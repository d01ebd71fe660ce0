/*
 * Shows a city's second-hand housing deal figures as a list of text rows and lets the user switch
 * city. The city comes from the launch intent, and each load runs GetDealTask. That task hides all
 * three state views, fetches the ListInfo entries for the city in the background, and then shows
 * exactly one state: an error panel that retries on tap, a no-data text, or the list. onCreate, a
 * tap on the error panel and an accepted city change each start a new load with the current value
 * of the city field.
 */
package fang.transaction.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import fang.transaction.entity.PingGuMonthCJHB;
import fang.transaction.net.FangHttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 二手房成交: the second-hand deal figures of a city ("city", from the home page), as the home page's deal
 * request answers them, one row a period; the header's right button changes the city
 * (ChangeCityOfDealInfoActivity hands the chosen one back as "city").
 */
public class ESFTurnoverRecordActivity extends BaseActivity {
	/**
	 * This request code ties the result handled in onActivityResult to the city picker started
	 * from the header button.
	 */
	private static final int CHANGE_CITY = 100;
	private ListView lv_city;
	private LinearLayout ll_error;
	private RelativeLayout rl_normal;
	private TextView tv_no_data;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_changecityofdealinfo);
		city = getIntent().getStringExtra("city");
		setTitle(city + "二手房成交");
		setRight1("切换城市");
		lv_city = (ListView) findViewById(R.id.lv_city);
		rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetDealTask().execute();
			}
		});
		new GetDealTask().execute();
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		startActivityForResult(new Intent(mContext, ChangeCityOfDealInfoActivity.class), CHANGE_CITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result carrying a non-empty city replaces the current one; a cancelled
		// pick or an empty city keeps the old title and list.
		if (requestCode == CHANGE_CITY && resultCode == RESULT_OK && data != null
				&& !StringUtils.isNullOrEmpty(data.getStringExtra("city"))) {
			city = data.getStringExtra("city");
			setTitle(city + "二手房成交");
			new GetDealTask().execute();
		}
	}

	private class GetDealTask extends AsyncTask<Void, Void, ArrayList<PingGuMonthCJHB>> {
		@Override
		protected void onPreExecute() {
			// Hiding all three states first means only the one chosen in onPostExecute is visible,
			// even after a retry or a city change.
			rl_normal.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<PingGuMonthCJHB> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "newhouseandesfdealcheck");
			// The city field is read on the worker thread when the task runs, so the request uses
			// whatever city is current at that moment.
			map.put("city", city);
			try {
				// Both a null answer and any exception reach onPostExecute as null, which it
				// treats as a network failure.
				return FangHttpApi.getNewListByPullXml(map, "ListInfo", PingGuMonthCJHB.class, "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<PingGuMonthCJHB> result) {
			// This skips updating the views of an activity that is already closing when the answer
			// arrives.
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				Utils.toastFailNet(mContext);
				ll_error.setVisibility(View.VISIBLE);
				return;
			}
			List<String> rows = new ArrayList<String>();
			for (PingGuMonthCJHB info : result) {
				// With DateTime "D", MonthDealAmount "120" and Price "30000" the row reads "D
				// 成交120套  均价30000元/㎡"; an empty count or price part is left out of the row.
				StringBuilder row = new StringBuilder(info.DateTime == null ? "" : info.DateTime);
				if (!StringUtils.isNullOrEmpty(info.MonthDealAmount)) {
					row.append("  成交").append(info.MonthDealAmount).append("套");
				}
				if (!StringUtils.isNullOrEmpty(info.Price)) {
					row.append("  均价").append(info.Price).append("元/㎡");
				}
				rows.add(row.toString());
			}
			// An empty answer shows the no-data text rather than an empty list.
			if (rows.isEmpty()) {
				tv_no_data.setVisibility(View.VISIBLE);
				return;
			}
			rl_normal.setVisibility(View.VISIBLE);
			lv_city.setAdapter(new ArrayAdapter<String>(mContext, R.layout.select_cityofdealinfo_item,
					R.id.tv_cityofdealinfo, rows));
		}
	}
}
