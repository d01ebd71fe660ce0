/*
 * Shows a paged list of purpose contracts fetched from the agent server and opens a detail screen
 * for a tapped row. onCreate binds the views, starts the first request and then wires the
 * listeners. Each request runs in IntentContractListAsyncTask, which reads and advances the shared
 * pageIndex and fills or extends mDatas. IntentContractListAdapter renders mDatas through
 * ViewHolder. A footer row requests the next page and is removed once the last page has arrived.
 * Tapping the error layout restarts from page one.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.AsyncTask;
import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.PurposeContract;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EB_Sale_IntentContractListActivity extends BaseActivity implements View.OnClickListener {
    AgentApp mApp = AgentApp.getSelf();
    private Intent intent;
    private ListView listView = null;
    private TextView tv_header_right = null;
    private Dialog mDialog;
    private LinearLayout ll_error;
    private LinearLayout ll_nodata;

    private List<PurposeContract> mDatas;
    private View footmore;
    private ProgressBar pb_loading;
    private TextView tv_more;
    private static final int PAGE_SIZE = 20;
    /**
     * One-based number of the next page to request; it advances only after a successful, non-empty
     * response.
     */
    private int pageIndex = 1;
    /**
     * Set while a request is in flight so that repeated footer taps do not start overlapping page
     * loads.
     */
    private boolean loading = false;
    private String tradeID;
    private LinearLayout lly_trade_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.eb_sale_intentcontractlistactivity);
        setTitle("意向列表");
        setLeft("返回");
        // initView must run before getData, because onPreExecute hides ll_error and would fail if
        // that field were still null.
        initView();
        getData();
        registerListener();
    }

    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.eb_sale_intentcontractlist_item, null);
        lly_trade_num = (LinearLayout) view.findViewById(R.id.lly_trade_num);

        // The footer is created once and kept, so the same view can be added, matched in
        // onItemClick and removed again.
        footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
        pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
        pb_loading.setVisibility(View.GONE);
        tv_more = (TextView) footmore.findViewById(R.id.tv_more);
        tv_more.setText("加载更多...");




        listView = (ListView) findViewById(R.id.contract_list_listview);
        mDatas = new ArrayList<PurposeContract>();
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        ll_nodata = (LinearLayout) findViewById(R.id.contract_ll_nodata);
    }

    private void getData() {
        new IntentContractListAsyncTask().execute();
    }

    private void registerListener() {
        ll_error.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer row loads the next page
                if (footmore.equals(view)) {
                    if (loading) {
                        return;
                    }
                    pb_loading.setVisibility(View.VISIBLE);
                    tv_more.setText("正在加载……");
                    getData();
                } else {
                    intent = new Intent(EB_Sale_IntentContractListActivity.this, EB_Sale_IntentContractDetailActivity.class);
                    intent.putExtra("tradeID", mDatas.get(position).tradeid);
                    intent.putExtra("tradeNumber", mDatas.get(position).tradenumber);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == ll_error) {
            // Retrying from the error layout reloads from page one, which also brings back the
            // progress dialog.
            pageIndex = 1;
            new IntentContractListAsyncTask().execute();
        }
        super.onClick(v);
    };

    class IntentContractListAsyncTask extends AsyncTask<Void, Void, QueryResult<PurposeContract>> {

        @Override
        protected void onPreExecute() {
            loading = true;
            ll_error.setVisibility(View.GONE);
            // Only the first page gets a blocking progress dialog; later pages show the footer's
            // progress bar.
            if (pageIndex == 1) {
                mDialog = Utils.showProcessDialog(EB_Sale_IntentContractListActivity.this, "正在加载...");
            }
            if (!mDialog.isShowing() && pageIndex == 1) {
                mDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected QueryResult<PurposeContract> doInBackground(Void... params) {
            QueryResult<PurposeContract> queryResult = null;
            try {
                // The request carries the message name, paging values and the logged-in user's
                // city, agent id and verify code.
                Map<String, String> map = new HashMap<String, String>();
                map.put("messagename", "GetPurposeContractList");
                map.put("pageIndex", pageIndex + "");
                map.put("pageSize", PAGE_SIZE + "");
                map.put("city", mApp.getUserInfo().city);
                map.put("agentid", mApp.getUserInfo().agentid);
                map.put("verifyCode", mApp.getUserInfo().verifycode);
                queryResult = AgentApi.getQueryResultByPullXml(map, "purposecontractdto", PurposeContract.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return queryResult;
        }

        @Override
        protected void onPostExecute(QueryResult<PurposeContract> result) {
            super.onPostExecute(result);
            loading = false;
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (result != null) {
                if ("1".equals(result.result)) {
                    tv_more.setText("加载更多...");
                    // count is the server's total number of records across all pages, not the size
                    // of this page.
                    int count = Integer.parseInt(result.count);
                    if (count == 0) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        IntentContractListAdapter adapter = new IntentContractListAdapter();
                        // The footer is added only once and is added before setAdapter is called.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footmore);
                        }

                        // Page one replaces the list; later pages are appended further down, so a
                        // reload from the error layout discards old rows.
                        if (pageIndex == 1) {
                            mDatas = result.getList();
                        }
                        pb_loading.setVisibility(View.GONE);
                        // For example, with a count of 45, pages one and two return 20 rows each
                        // and keep the footer. Page three returns 5 rows, fewer than PAGE_SIZE, so
                        // the footer goes. With a count of 40, page two gives 2 * 20 == 40, so the
                        // footer is removed without making an empty third request.
                        if (result.getList().size() < PAGE_SIZE || pageIndex * PAGE_SIZE == count) {
                            listView.removeFooterView(footmore);
                        }
                        if (pageIndex > 1) {
                            mDatas.addAll(result.getList());
                        }
                        // Incrementing only on success means a failed request leaves pageIndex
                        // alone, so the next attempt asks for the same page.
                        pageIndex++;
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                    }
                } else {
                    // A non-"1" result code shows the error layout and the server's own message.
                    ll_error.setVisibility(View.VISIBLE);
                    Utils.toast(EB_Sale_IntentContractListActivity.this, result.message);
                }
            } else {
                Utils.toastFailNet(EB_Sale_IntentContractListActivity.this);
                pb_loading.setVisibility(View.GONE);
                // On a later page, the rows already loaded stay visible and only the toast reports
                // the failure.
                if (pageIndex == 1) {
                    ll_error.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The adapter reads the mDatas field on each call, so it sees the list even after page one
     * replaces that reference.
     */
    class IntentContractListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions because the list items carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; recycled rows reuse the
            // holder stored in their tag.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.eb_sale_intentcontractlist_item, null);
                holder = new ViewHolder();
                holder.contract_num = (TextView) convertView.findViewById(R.id.contract_num);
                holder.contract_fy = (TextView) convertView.findViewById(R.id.tv_trade_fy);
                holder.contract_ky = (TextView) convertView.findViewById(R.id.tv_trade_ky);
                holder.contract_commit_time = (TextView) convertView.findViewById(R.id.tv_trade_commit_time);
                holder.contract_current_state = (TextView) convertView.findViewById(R.id.tv_trade_current_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.contract_num.setText(mDatas.get(index).tradenumber);
            holder.contract_fy.setText(mDatas.get(index).address);
            holder.contract_ky.setText(mDatas.get(index).customername);
            holder.contract_commit_time.setText(mDatas.get(index).inserttime);
            holder.contract_current_state.setText(mDatas.get(index).tradestatus);
            return convertView;
        }

    }

    /**
     * Holds one row's text views so they are looked up once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        public TextView contract_num;
        public TextView contract_current_state;
        public TextView contract_commit_time;
        public TextView contract_ky;
        public TextView contract_fy;

    }

    @Override
    protected void handleHeaderEventRight1(View v) {
        Log.i("System", "***********");
        // The right header action opens the commission screen with type "commission" before the
        // base class handles the event.
        intent = new Intent(this, EB_Rent_AchieveCommissionActivity.class);
        intent.putExtra("type", "commission");
        startActivity(intent);
        super.handleHeaderEventRight1(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving its activity's window when the screen
        // closes during a load.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
