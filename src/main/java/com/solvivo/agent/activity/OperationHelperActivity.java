package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 经纪人助手 - 设置关注商圈: the business areas of the agent's city (from the local city database)
 * with those followed now, "comarea" (comma separated), ticked. Saving sends the ticked ones with
 * SetAttentComarea, the counterpart of GetAttentComareaAndProjs, and hands them back as "comarea"
 * with RESULT_OK.
 */
public class OperationHelperActivity extends BaseActivity {
	private static final int MAX_COMAREA = 5;
	private final List<String> comareas = new ArrayList<String>();
	private ListView lv_comarea;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.operation_helper);
		setTitle("设置关注商圈");
		setRight1("保存");
		lv_comarea = (ListView) findViewById(R.id.lv_comarea);
		TextView tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		CityDbManager cityDb = new CityDbManager(mContext);
		List<String> districts = cityDb.getDistrict(mApp.getUserInfo().city);
		if (districts != null) {
			for (String district : districts) {
				List<String> list = cityDb.getComarea(district);
				if (list != null) {
					for (String c : list) {
						if (!comareas.contains(c)) {
							comareas.add(c);
						}
					}
				}
			}
		}
		lv_comarea.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_comarea.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, comareas));
		String followed = getIntent().getStringExtra("comarea");
		if (!StringUtils.isNullOrEmpty(followed)) {
			List<String> chosen = Arrays.asList(followed.split(","));
			for (int i = 0; i < comareas.size(); i++) {
				lv_comarea.setItemChecked(i, chosen.contains(comareas.get(i)));
			}
		}
		tv_nodata.setVisibility(comareas.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		StringBuilder sb = new StringBuilder();
		int n = 0;
		SparseBooleanArray checked = lv_comarea.getCheckedItemPositions();
		for (int i = 0; i < comareas.size(); i++) {
			if (checked != null && checked.get(i)) {
				sb.append(n++ == 0 ? "" : ",").append(comareas.get(i));
			}
		}
		if (n > MAX_COMAREA) {
			Utils.toast(mContext, "最多关注" + MAX_COMAREA + "个商圈");
			return;
		}
		new SaveTask().execute(sb.toString());
	}

	class SaveTask extends AsyncTask<String, Void, Result> {
		private String comarea;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在保存...");
		}

		@Override
		protected Result doInBackground(String... params) {
			comarea = params[0];
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "SetAttentComarea");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("comarea", comarea);
			try {
				return AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
			} else if ("1".equals(result.result)) {
				setResult(RESULT_OK, new Intent().putExtra("comarea", comarea));
				finish();
			} else {
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "保存失败" : result.message);
			}
		}
	}
}
