/*
 * onCreate builds a list over the rows ArrayList and starts DynamicListTask at once. The task
 * posts the request map and hands the raw JSON string to onPostExecute. onPostExecute refills rows
 * and sets the empty-state text. Each run clears rows first, so a failed load shows an empty list,
 * not earlier entries.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的动态: the dynamics this agent published with PublishDynamicActivity (cloudType "2"), read
 * with jjy_threecloudslist for the same passport and customer ids. Each row shows the title, the
 * time and the review state; code "100" with a "data" array is a list, anything else shows the
 * message.
 */
public class DynamicStateListActivity extends BaseActivity {
	private ListView lv_dynamic;
	private TextView tv_nodata;
	/**
	 * The adapter is built over this same list, so changes to it show only after
	 * notifyDataSetChanged.
	 */
	private final ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		android.widget.LinearLayout root = new android.widget.LinearLayout(this);
		root.setOrientation(android.widget.LinearLayout.VERTICAL);
		TextView tv_title = new TextView(this);
		tv_title.setText("我的动态");
		tv_nodata = new TextView(this);
		lv_dynamic = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		lv_dynamic.setAdapter(adapter);
		root.addView(tv_title);
		root.addView(tv_nodata);
		root.addView(lv_dynamic);
		setContentView(root);
		new DynamicListTask().execute();
	}

	class DynamicListTask extends AsyncTask<Void, Void, String> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_threecloudslist");
			map.put("city", mApp.getUserInfo().city);
			map.put("cloudType", "2");
			map.put("passportId", mApp.getUserInfo().userid);
			map.put("bid", mApp.getUserInfo().customerid);
			try {
				// Any exception becomes null, which onPostExecute treats like an empty answer.
				return AgentApi.getStringPost(map);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String json) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			rows.clear();
			// Message order: this network error when there is no answer, the server's message or
			// 暂无动态 when it has none, and 数据解析失败 when parsing throws.
			String message = "网络连接异常";
			try {
				if (!StringUtils.isNullOrEmpty(json)) {
					JSONObject obj = new JSONObject(json);
					message = obj.optString("message", "暂无动态");
					JSONArray data = obj.optJSONArray("data");
					// Another code, or code "100" without a data array, leaves rows empty so the
					// message shows; {"code":"100","data":[]} shows the server message or 暂无动态.
					if ("100".equals(obj.optString("code")) && data != null) {
						for (int i = 0; i < data.length(); i++) {
							JSONObject item = data.getJSONObject(i);
							// Missing keys read as "", so title "A", createTime "t" and status "s"
							// give "A\nt  s".
							rows.add(item.optString("title") + "\n" + item.optString("createTime") + "  " + item.optString("status"));
						}
					}
				}
			} catch (Exception e) {
				message = "数据解析失败";
			}
			// The message shows only when no rows were added; if parsing fails midway, the rows
			// already added stay and the text is cleared.
			tv_nodata.setText(rows.isEmpty() ? message : "");
			adapter.notifyDataSetChanged();
		}
	}
}
