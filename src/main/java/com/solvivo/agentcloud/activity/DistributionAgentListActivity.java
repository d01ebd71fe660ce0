/*
 * Shows the agents assigned to one order as a list that pages in 20 items at a time from the
 * server. onCreate finds the views and binds an adapter to list_order, onResume starts a
 * GetDistributAgent task, and the scroll listener starts further tasks when the bottom of the list
 * is reached. Each task reads currentPage when it runs, parses the JSON reply, appends the rows
 * (clearing first on page 1), stores the server total in count and advances currentPage. The
 * adapter then decodes two nested JSON strings per row to fill its text fields. The fields
 * currentPage, count, isLoading and list_order are shared between the activity, the scroll
 * listener and the task.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.json.DistbutionAgentdetailEntity;
import com.solvivo.agentcloud.entity.json.DistributionAgentDetailEntity;
import com.solvivo.agentcloud.entity.json.DistributionEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributionAgentListActivity extends BaseActivity {

    private ListView  lv_dis_agent;//分配经纪人列表集合
    /**
     * One-based number of the next page to request; it only advances after a successful reply with
     * a total above zero.
     */
    private int currentPage = 1;
    /**
     * Total item count reported by the last successful reply, used to decide whether more pages
     * remain.
     */
    private int count = 0;
    private ArrayList<DistributionAgentDetailEntity.DataBean> list_order;
    /**
     * Set by onScroll on every scroll event and read when scrolling stops.
     */
    private Boolean isLastRow = false;
    private DistributAgentAdapter mAdapter;
    private OnScrollListener onScrollListener;
    private String orderId;
    private String orderCode;
    private LinearLayout ll_error;
    private Dialog mDialog;
    private ImageView tv_my_order_nodata;
    private RelativeLayout rl_my_order_nodata;
    /**
     * True from onPreExecute until onPostExecute, so a scroll stop while a request is in flight
     * does not start a second one.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_distribution_agent_list);
        setTitle("分配经纪人详情");
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-分配经纪人详情");

    }

    /**
     * Must run after initView, because it binds the adapter to the list view found there. The
     * adapter holds the same list_order object the task appends to, so notifyDataSetChanged is
     * enough to show new rows.
     */
    private void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderCode = intent.getStringExtra("orderCode");
        list_order = new ArrayList<DistributionAgentDetailEntity.DataBean>();
        onScrollListener = new OnScrollListener();
        mAdapter = new DistributAgentAdapter(list_order);
        //设置适配器
        lv_dis_agent.setAdapter(mAdapter);
        lv_dis_agent.setOnScrollListener(onScrollListener);
    }

    private void initView() {
        lv_dis_agent = (ListView)findViewById(R.id.lv_dis_agent);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        tv_my_order_nodata = (ImageView) findViewById(R.id.tv_my_order_nodata);
        rl_my_order_nodata = (RelativeLayout) findViewById(R.id.rl_my_order_nodata);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again on each return to the activity, each time requesting
        // whatever page currentPage holds.
        new GetDistributAgent(orderId,orderCode).execute();
    }

    class OnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                // Loads more only when no request is running and fewer items than count have been
                // fetched. For example, after two pages currentPage is 3 and (3 - 1) * 20 = 40, so
                // a total of 45 loads a third page, while a total of 40 loads nothing.
                if (!isLoading && (currentPage - 1) * 20 < count) {
                    new GetDistributAgent(orderId, orderCode).execute();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            isLastRow = false;
            // For example, first visible 15 plus 5 visible reaches a total of 20, so the last row
            // is on screen.
            if (firstVisibleItem + visibleItemCount >= totalItemCount)
                isLastRow = true;
        }
    }

    public class ViewHolder {
        TextView tv_agent_name;//经纪人姓名
        TextView tv_data;//时间
        TextView tv_agent_phone;//电话
        TextView tv_agent_info;//经纪人经纪信息
    }

    class DistributAgentAdapter extends BaseAdapter {

        private List<DistributionAgentDetailEntity.DataBean> mList;

        /**
         * Stores the list reference itself, so later changes to list_order are seen by the
         * adapter.
         */
        public DistributAgentAdapter(List<DistributionAgentDetailEntity.DataBean> list_order) {
            this.mList = list_order;
        }

        /*
   * 更新数据
   */
        public void setData(List<DistributionAgentDetailEntity.DataBean> list_order) {
            this.mList = list_order;
            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated once and their children are cached in a ViewHolder on the tag, so
            // recycled rows skip findViewById.
            final DistributionAgentDetailEntity.DataBean orderListItemEntity = mList.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.distribut_agent_item, null);
                holder.tv_agent_name = (TextView)convertView.findViewById(R.id.tv_agent_name);
                holder.tv_data = (TextView)convertView.findViewById(R.id.tv_data);
                holder.tv_agent_phone = (TextView)convertView.findViewById(R.id.tv_agent_phone);
                holder.tv_agent_info = (TextView)convertView.findViewById(R.id.tv_agent_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            Gson gson = new Gson();
            // The row's Jdata is a JSON string, and its ProductExtraParam field is itself a JSON
            // string holding the agent name, mobile and department.
            DistributionEntity distributionEntity = gson.fromJson(orderListItemEntity.getJdata(),DistributionEntity.class);
            // Any exception from the inner parse or a null in the chain ends this block early,
            // leaving later fields as they were last set on this view.
            try {
                DistbutionAgentdetailEntity distbutionAgentdetailEntity = gson.fromJson(distributionEntity.getProductExtraParam(), DistbutionAgentdetailEntity.class);
                if (!StringUtils.isNullOrEmpty(distbutionAgentdetailEntity.getProductextraparam().getAgentName())){
                    holder.tv_agent_name.setText(distbutionAgentdetailEntity.getProductextraparam().getAgentName());
                }else {
                    holder.tv_agent_name.setText("");
                }
                if (!StringUtils.isNullOrEmpty(mList.get(position).getServiceDateStart())){
                    String serviceDateStart = mList.get(position).getServiceDateStart();
                    // Only the part before the first space is shown, so a value "A B" displays
                    // "A"; a value without a space is shown whole.
                    if (serviceDateStart.contains(" ")){
                        if (serviceDateStart.indexOf(" ")>-1){
                            String substringTime = serviceDateStart.substring(0, serviceDateStart.indexOf(" "));
                            holder.tv_data.setText(substringTime);
                        }else {
                            holder.tv_data.setText(mList.get(position).getServiceDateStart());
                        }
                    }else {
                        holder.tv_data.setText(mList.get(position).getServiceDateStart());
                    }
                }else {
                    holder.tv_data.setText("");
                }
                if (!StringUtils.isNullOrEmpty(distbutionAgentdetailEntity.getProductextraparam().getMobile())){
                    holder.tv_agent_phone.setText(distbutionAgentdetailEntity.getProductextraparam().getMobile());
                }else {
                    holder.tv_agent_phone.setText("");
                }
                if (!StringUtils.isNullOrEmpty(distbutionAgentdetailEntity.getProductextraparam().getDeptName())){
                    holder.tv_agent_info.setText(distbutionAgentdetailEntity.getProductextraparam().getDeptName());
                }else {
                    holder.tv_agent_info.setText("");
                }
            }catch (Exception e){}

            return convertView;
        }

    }

    /**
     * Each execution fetches page currentPage. The stored order_id is not sent; only order_code
     * goes into the request.
     */
    public class GetDistributAgent extends AsyncTask<String, Void, String> {
        private String order_id;
        private String order_code;
        DistributionAgentDetailEntity result;

        public GetDistributAgent(String order_id, String order_code) {
            this.order_id = order_id;
            this.order_code = order_code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is only shown while the activity is not finishing, since showing
            // it on a finishing activity is avoided.
            isLoading = true;
            ll_error.setVisibility(View.GONE);
            if (!isFinishing()) {
                mDialog = Utils.showProcessDialog(mContext, "正在加载...");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                mDialog.dismiss();
            }
            // A cancelled first page shows the error view because there is no earlier data to keep
            // on screen.
            if (currentPage == 1)
                ll_error.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread, reading the user's session values and currentPage at the
            // moment it runs. Any exception is printed, and null is returned, which onPostExecute
            // treats as a failed request.
            String resutlt = null;
            try {
                Map<String, String> param = new HashMap<String, String>();
                param.put("messagename", "jjy_OrderListJSON");
                param.put("pageSize", "20");
                param.put("pageIndex", currentPage + "");
                param.put("sfut", mApp.getUserInfo().sfut_cookie);//sfut
                param.put("sfyt", mApp.getUserInfo().sfyt);
                param.put("custId", mApp.getUserInfo().customerid);
                param.put("orderCode", order_code);
                resutlt = AgentApi.getString(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resutlt;
        }

        @Override
        protected void onPostExecute(String resultStr) {
            super.onPostExecute(resultStr);
            isLoading = false;
            // A cancelled task leaves the dialog as it is and only shows the error view on the
            // first page.
            if (isCancelled()) {
                if (currentPage == 1) {
                    ll_error.setVisibility(View.VISIBLE);
                }
                return;
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            try {
                // An empty reply or a JSON parse failure both leave result null, which is handled
                // as a network failure below.
                if (!StringUtils.isNullOrEmpty(resultStr)) {
                    Gson gson = new Gson();
                    result = gson.fromJson(resultStr, DistributionAgentDetailEntity.class);
                } else {
                    result = null;
                }
            } catch (Exception e) {
                result = null;
            }

            //  获取到正确的数据
            if (result != null && "1".equals(result.getCode())) {
                // Page 1 replaces the list rather than appending to it, so a fresh first page does
                // not duplicate rows.
                if (currentPage == 1) {
                    list_order.clear();
                }
                // The total is taken from the reply as a string and converted; a total of zero
                // shows the no-data view and keeps currentPage unchanged.
                count = Integer.valueOf(result.getTotal());
                if (count > 0){
                    rl_my_order_nodata.setVisibility(View.GONE);
                    ll_error.setVisibility(View.GONE);
                    tv_my_order_nodata.setVisibility(View.GONE);
                    lv_dis_agent.setVisibility(View.VISIBLE);
                    list_order.addAll(result.getData());
                    mAdapter.notifyDataSetChanged();
                    // The page number only advances here, so failed or empty replies retry the
                    // same page next time.
                    currentPage++;
                }else {
                    rl_my_order_nodata.setVisibility(View.VISIBLE);
                    tv_my_order_nodata.setVisibility(View.VISIBLE);
                    lv_dis_agent.setVisibility(View.GONE);
                }
            } else if (result == null) {
                // With no rows loaded yet, the list is hidden for the error view; on later pages a
                // toast keeps the rows already shown.
                if (currentPage == 1) {
                    lv_dis_agent.setVisibility(View.GONE);
                    ll_error.setVisibility(View.VISIBLE);
                } else {
                    Utils.toast(mContext, "加载失败");
                }
            }else {
                // A reply with a code other than "1" only changes the screen on page 1; on later
                // pages the existing rows stay without a message.
                if (currentPage == 1) {
                    lv_dis_agent.setVisibility(View.GONE);
                    ll_error.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
