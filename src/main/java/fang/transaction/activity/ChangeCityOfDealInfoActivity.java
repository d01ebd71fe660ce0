/*
 * Fetches a list of city names from a remote service in the background and returns the tapped name
 * to the calling screen as the result extra "city". onCreate binds the views, starts GetCityTask
 * and registers the listeners. The task hides all three panels before the request, then shows the
 * list, the no-data text or the retry panel depending on the reply. The citys array is filled by
 * the task and read by the click listener.
 */
package fang.transaction.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import fang.transaction.net.FangHttpApi;

import java.util.HashMap;
import java.util.List;

public class ChangeCityOfDealInfoActivity extends BaseActivity {
	private ListView lv_city;
	private LinearLayout ll_error;
	private RelativeLayout rl_normal;
	private TextView tv_no_data;
	/**
	 * Set only when the reply holds at least one city; the adapter wraps this same array, so list
	 * positions match its indices.
	 */
	private String[] citys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_changecityofdealinfo);
		setTitle("切换城市");
		initView();
		initData();
		registerListener();
	}

	private void initData() {
		new GetCityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initView() {
		lv_city = (ListView) findViewById(R.id.lv_city);
		rl_normal = (RelativeLayout) findViewById(R.id.rl_normal);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
	}

	private void registerListener() {
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Tapping the third row, position 2, returns citys[2].
				intent.putExtra("city", citys[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each retry builds a new task because an AsyncTask instance can execute only
				// once.
				new GetCityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	private class GetCityTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hiding every panel first leaves only the one chosen in onPostExecute visible.
			rl_normal.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getCitysListWithTransactionData");
			map.put("type", "esf");
			String newString = null;
			try {
				// Any exception leaves newString null, which onPostExecute handles like an empty
				// reply.
				newString = FangHttpApi.getNewString(map, "sfservice.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return newString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtils.isNullOrEmpty(result)) {
				try {
					CityOfDealInfoEntity entity = new Gson().fromJson(result, CityOfDealInfoEntity.class);
					if (entity != null && entity.getCityList() != null) {
						List<String> cityList = entity.getCityList();
						// An empty list shows the no-data text rather than the retry panel.
						if (cityList.size() > 0) {
							rl_normal.setVisibility(View.VISIBLE);
							citys = cityList.toArray(new String[0]);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							        mContext, R.layout.select_cityofdealinfo_item,
							        R.id.tv_cityofdealinfo, citys);
							lv_city.setAdapter(adapter);
						} else {
							tv_no_data.setVisibility(View.VISIBLE);
						}
					} else {
						Utils.toast(mContext, "获取城市列表失败");
						// A reply that parses but lacks cityList offers a retry.
						ll_error.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A parse failure is only logged, so all panels stay hidden.
					e.printStackTrace();
				}
			} else {
				Utils.toastFailNet(mContext);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Gson fills cityList from the reply's JSON field of the same name.
	 */
	public class CityOfDealInfoEntity {
		private List<String> cityList;

		public List<String> getCityList() {
			return cityList;
		}

		public void setCityList(List<String> cityList) {
			this.cityList = cityList;
		}
	}
}
