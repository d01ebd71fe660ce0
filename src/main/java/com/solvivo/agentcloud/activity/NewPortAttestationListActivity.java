/*
 * Shows the new-home projects whose port certification has passed. onCreate binds the views,
 * attaches an adapter over the shared mList, then starts GetProjListTask. The task sends the
 * user's city, agent id, verify code and status with the GetAgentBindProj message and parses
 * xfagentbindproj records. onPostExecute refills mList in place and switches to one of three
 * states: list, no data or error. Tapping the error view runs the task again.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.NewPortPassAdapter;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.XFAgentBindProjEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新房端口认证楼盘列表
 */
public class NewPortAttestationListActivity extends BaseActivity {
	private ListView lvNewPort;
	private NewPortPassAdapter adapter;
	/**
	 * Owned by the activity and shared with the adapter; the task only clears and refills this
	 * list and never replaces it, so notifyDataSetChanged is enough to redraw.
	 */
	private List<XFAgentBindProjEntity> mList = new ArrayList<XFAgentBindProjEntity>();;
	private Dialog dialog;
	private View llNodata, llError;
    /**
     * Sent as the status request parameter; getData sets it to "1" before any request is made.
     */
    private String status = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_new_port_attestation_list);
        Analytics.showPageView("搜房帮-"+ UtilsLog.version+"-A-我的-我的认证-新房端口认证-认证已通过");
		initView();
		// getData calls setAdapter on lvNewPort, so initView must run first or that call hits a
		// null view.
		getData();
        // The request starts only after the adapter exists, because onPostExecute calls
        // adapter.notifyDataSetChanged.
        initData();
	}

	/**
	 * Despite the name, no request is made here: it sets the title, fixes status and binds the
	 * adapter to mList.
	 */
	private void getData() {
		setTitle("认证已通过楼盘");
        status = "1";
        adapter = new NewPortPassAdapter(mContext, mList);
        lvNewPort.setAdapter(adapter);
	}

	private void initView() {
        llNodata = findViewById(R.id.ll_nodata);
        llError = findViewById(R.id.ll_error);
        // The error view doubles as the retry button; its clicks reach onClick, which calls
        // initData.
        llError.setOnClickListener(this);
        lvNewPort = (ListView) findViewById(R.id.lv_new_port);
	}

    private void initData() {
        new GetProjListTask().execute();
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error:
            initData();
			break;
		default:
			break;
		}
	}

    /**
     * Each of the three show methods leaves exactly one of the list, no-data and error views
     * visible.
     */
    public void showList() {
        llNodata.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        lvNewPort.setVisibility(View.VISIBLE);
    }

    public void showNodata() {
        llNodata.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        lvNewPort.setVisibility(View.GONE);
    }

    public void showError() {
        llNodata.setVisibility(View.GONE);
        llError.setVisibility(View.VISIBLE);
        lvNewPort.setVisibility(View.GONE);
    }

    /**
     * 获取楼盘列表
     */
    class GetProjListTask extends AsyncTask<String, Void, QueryResult<XFAgentBindProjEntity>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!NewPortAttestationListActivity.this.isFinishing()) {
                dialog = Utils.showProcessDialog(NewPortAttestationListActivity.this, "正在加载...");
            }
        }

        @Override
        protected QueryResult<XFAgentBindProjEntity> doInBackground(String... params) {
            // Request fields come from the logged-in user's info. Any exception during the call
            // leaves result null, which onPostExecute treats as a network error.
            Map<String, String> map = new HashMap<String, String>();
            map.put("messagename", "GetAgentBindProj");
            map.put("City", mApp.getUserInfo().city);
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("verifycode", mApp.getUserInfo().verifycode);
            map.put("status", status);
            QueryResult<XFAgentBindProjEntity> result = null;
            try {
                result = AgentApi.getQueryResultByPullXml(map, "xfagentbindproj", XFAgentBindProjEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<XFAgentBindProjEntity> result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // There are three outcomes. Result "1" shows the list or the no-data view depending on
            // list size; any other code shows no data plus the server message; null shows the
            // error view for a retry. Every branch clears mList, so no stale rows remain.
            if (result != null) {
                if ("1".equals(result.result)) {
                    mList.clear();
                    // A success result may carry no list, so rows are added only when one is present.
                    if (result.getList() != null) {
                        mList.addAll(result.getList());
                    }
                    adapter.notifyDataSetChanged();
                    if (result.getList() != null && result.getList().size() > 0) {
                        showList();
                    } else {
                        showNodata();
                    }
                } else {
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    showNodata();
                    Utils.toast(mContext, result.message);
                }
            } else {
                mList.clear();
                adapter.notifyDataSetChanged();
                showError();
            }
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the field is cleared; a task that finishes afterwards sees null here and skips its
		// dismiss.
		dialog = null;
	}

}
