/*
 * Shows a paged list of deposit contracts loaded from AgentApi, with a footer view used as a "load
 * more" button. showView cancels any running ContractManAsyncTask and starts a new one, which
 * requests page pageindex of size pagesize using the logged-in user's city, agentid and
 * verifycode. On success the rows are appended to the shared list that DepositListAdapter reads,
 * and pageindex advances only after a full page. Returning from the detail screen with RESULT_OK
 * or 1013 resets to page 1 with a fresh list.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.Depositcontractd;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收定金合同列表
 */
public class EB_Sale_TradeEarnestListActivity extends BaseActivity implements
AdapterView.OnItemClickListener, MainActivity.OnClickRightBtnListener {
	private TextView ctrcode,housename,ctrtime;
	private NewPullToRefreshListView contractman;
	/**
	 * Shared with DepositListAdapter; onPostExecute appends to it and the adapter renders it, so
	 * setData and adapter.setData must keep both pointing at the same object.
	 */
	private List<Depositcontractd> list;
	private TextView notexit;
	private Dialog mProcessDialog;
	private ContractManAsyncTask ctrAsyncTask;
	private DepositListAdapter ctrmAdapter;
	private TextView tvmore,customerid;
	private ProgressBar pb_loading;
	/**
	 * The next page to request; it starts at 1 and onPostExecute increments it only after a full
	 * page arrives.
	 */
	private int pageindex = 1;
	private int pagesize = 20;
	private View footmore;
	/**
	 * Total row count reported by the server, used to decide whether the footer should stay.
	 */
	private int count;
	private LinearLayout llerror;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_contract_manage);
		setTitle("定金列表");
		initView();
		setData();
		registerListenter();
		showView();
	}

    @Override
    public void onDestroy() {
        // Dismissing here keeps the progress dialog from staying attached to a destroyed activity.
        super.onDestroy();
		if (mProcessDialog != null && mProcessDialog.isShowing())
			mProcessDialog.dismiss();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {

        ctrcode = (TextView) findViewById(R.id.tv_ctr_tradenumber);
        housename = (TextView) findViewById(R.id.tv_house_name);
        ctrtime = (TextView) findViewById(R.id.tv_ctr_time);
        contractman = (NewPullToRefreshListView) findViewById(R.id.list_contract_man);
        notexit = (TextView) findViewById(R.id.tv_notexit);
        footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more,null);
         tvmore = (TextView) footmore.findViewById(R.id.tv_more);
        pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
        llerror = (LinearLayout) findViewById(R.id.ll_error_net);
    }

    /**
     * Replaces the list rather than clearing it; showView only hands the new object to the adapter
     * when pageindex is 1.
     */
    private void setData() {
        list = new ArrayList<>();
    }
    private void registerListenter() {
        tvmore.setOnClickListener(this);
        contractman.setOnItemClickListener(this);
        llerror.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Requests the page in pageindex, which onPostExecute already advanced after the
            // previous full page.
            case R.id.tv_more:
                tvmore.setText("正在加载更多...");
                pb_loading.setVisibility(View.VISIBLE);
                showView();
                break;
            // Retries the current page after a network failure.
            case R.id.ll_error_net:
                showView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on the footer are ignored. The position is offset by one, so the row at position
        // 1 maps to list entry 0.
        if(!footmore.equals(view)) {
            Intent intent = new Intent(mContext, EB_Sale_EarnestContractDetailActivity.class);
            intent.putExtra("tradeNumber", list.get(position - 1).depositnumber);
            intent.putExtra("tradeID", list.get(position - 1).depositid);
            // Request code 106; onActivityResult decides on resultCode alone whether to reload.
            startActivityForResult(intent,106);
        }
    }

	private void showView() {
        // Only one load runs at a time; a running task is cancelled, so its result goes to
        // onCancelled instead of updating the list.
        if (ctrAsyncTask != null
                && ctrAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            ctrAsyncTask.cancel(true);
        }
        ctrAsyncTask = new ContractManAsyncTask();
        ctrAsyncTask.execute();
        if (ctrmAdapter == null)
            ctrmAdapter = new DepositListAdapter(mContext, list);
        // On the first page the adapter is rebound to the current list, which matters after
        // setData swapped in a new object.
        if (pageindex == 1) {
            ctrmAdapter.setData(list);
            contractman.setAdapter(ctrmAdapter);
        }
        ctrmAdapter.notifyDataSetChanged();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK and 1013 both restart from page 1 with an empty list; any other result keeps
		// the current list.
		switch (resultCode) {
			case RESULT_OK:
				pageindex = 1;
				setData();
				showView();
				break;
			case 1013:
				pageindex = 1;
				setData();
				showView();
				break;
			default:
				break;
		}
	}
    /**
     * Required by OnClickRightBtnListener; this screen takes no action for these buttons.
     */
    @Override
    public void handlerMiddle() {

    }

    @Override
    public void handlerRightBtn() {

    }



    @Override
    public void handlerRightBtn2() {
    }
	private final class ContractManAsyncTask extends AsyncTask<Void, Void, QueryResult<Depositcontractd>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The footer is added before the first load if none exists, but kept hidden until a
            // full page proves more rows may exist.
            if(contractman.getFooterViewsCount()<1) {
                contractman.addFooterView(footmore);
                footmore.setVisibility(View.GONE);
            }
            // A blocking dialog is created only for page 1; later pages show progress in the
            // footer instead.
            if (pageindex == 1 && !isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
                footmore.setVisibility(View.GONE);
            }
            // Dismissing the dialog, for example with the back key, cancels this task. For later
            // pages the listener is attached to the dialog created for page 1.
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ContractManAsyncTask.this.cancel(true);
                }
            });
		}

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Runs instead of onPostExecute when the task was cancelled, so the dialog is closed
            // here.
            mProcessDialog.dismiss();
        }

        @Override
        protected QueryResult<Depositcontractd> doInBackground(Void... params) {
            QueryResult<Depositcontractd> querycontractman = null;
            // Any exception leaves the result null, which onPostExecute treats as a network
            // failure.
            try {
                Map<String, String> map = new HashMap<>();
                map.put("messagename", "GetDepositContractList");
                map.put("city",mApp.getUserInfo().city);
                map.put("agentid", mApp.getUserInfo().agentid);
                map.put("verifycode", mApp.getUserInfo().verifycode);
                map.put("pageIndex", pageindex + "");
                map.put("pageSize", pagesize + "");
                querycontractman = AgentApi.getQueryResultByPullXml(map, "depositcontractdto",Depositcontractd.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return querycontractman;

        }

        @Override
        protected void onPostExecute(QueryResult<Depositcontractd> result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
                try {
                    mProcessDialog.dismiss();
                } catch (Exception e) {
                }
            }
            if (result != null) {
                if ("1".equals(result.result)) {
                    count = Integer.valueOf(result.count);
                    if (count > 0) {
                        // A page-1 load replaces earlier rows instead of appending to them.
                        if (pageindex == 1 && list != null)
                            list.clear();
                        // A short page means the last page was reached. For example, with count 45
                        // and pagesize 20, pages 1 and 2 return 20 rows each and pageindex goes
                        // from 1 to 3. Page 3 returns 5 rows, so the footer is removed and
                        // pageindex stays at 3.
                        if (result.getList().size() < pagesize) {
                            contractman.removeFooterView(footmore);
                        } else {
                            // On a full page the footer is kept only while the server's count
                            // exceeds the rows requested so far, measured with
                            // AgentConstants.PAGE_SIZE.
                            if (contractman.getFooterViewsCount() < 1
                                    && count > AgentConstants.PAGE_SIZE
                                    * pageindex) {
                                contractman.addFooterView(footmore);
                            } else if (count <= AgentConstants.PAGE_SIZE
                                    * pageindex) {
                                contractman.removeFooterView(footmore);
                            }
                            tvmore.setText("点击加载");
                            pageindex++;
                            footmore.setVisibility(View.VISIBLE);
                            pb_loading.setVisibility(View.GONE);
                        }
                        list.addAll(result.getList());
                        contractman.setVisibility(View.VISIBLE);
                        notexit.setVisibility(View.GONE);
                        llerror.setVisibility(View.GONE);
                    } else {
                        llerror.setVisibility(View.GONE);
                        contractman.setVisibility(View.GONE);
                        notexit.setVisibility(View.VISIBLE);
                        notexit.setText("无数据");
                    }
                } else {
                    Utils.toast(mContext, "加载失败");
                    // A failure on the first page replaces the list with the server's message. On
                    // later pages the loaded rows stay, and the footer becomes a retry button.
                    if (pageindex == 1) {
                        llerror.setVisibility(View.GONE);
                        contractman.setVisibility(View.GONE);
                        notexit.setVisibility(View.VISIBLE);
                        notexit.setText(result.message + "");
                    } else {
                        tvmore.setText("加载失败，点击重试");
                        pb_loading.setVisibility(View.GONE);
                    }
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请检查网络！");
                // With no result on the first page, the clickable error layout is shown so the
                // user can retry.
                if (pageindex == 1) {
                    llerror.setVisibility(View.VISIBLE);
                    contractman.setVisibility(View.GONE);
                    notexit.setVisibility(View.GONE);
                } else {
                    tvmore.setText("加载失败，点击重试");
                    pb_loading.setVisibility(View.GONE);
                }
            }
        }
    }
	class DepositListAdapter extends BaseListAdapter<Depositcontractd> {

		/**
		 * Reads mValues by position, so it shows whatever list it was last given.
		 */
		public DepositListAdapter(Context context, List<Depositcontractd> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			Holder holder = null;
			// Standard holder reuse: the views are looked up once per inflated row and kept in the
			// tag for recycled rows.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contract_manage_item, null);
				convertView.setTag(holder);
				holder.tv_ctr_code = (TextView)convertView.findViewById(R.id.tv_ctr_tradenumber);
				holder.tv_house_name = (TextView)convertView.findViewById(R.id.tv_house_name);
				holder.tv_customer_name = (TextView)convertView.findViewById(R.id.tv_customer_name);
				holder.tv_ctr_time = (TextView)convertView.findViewById(R.id.tv_ctr_time);
				holder.tv_ctr_tradestatus = (TextView) convertView.findViewById(R.id.tv_ctr_tradestatus);
			} else {
				holder = (Holder) convertView.getTag();
			}
            Depositcontractd cii = new Depositcontractd();
            cii = mValues.get(position);
			// Every field falls back to "--" when it is null or empty. The contract number is
			// shown only when depositid is present.
			if (!StringUtils.isNullOrEmpty(cii.depositid)) {
				holder.tv_ctr_code.setText(cii.depositnumber);
			} else {
				holder.tv_ctr_code.setText("--");
			}
			if (!StringUtils.isNullOrEmpty(cii.address)) {
				holder.tv_house_name.setText(cii.address);
			} else {
				holder.tv_house_name.setText("--");
			}
			if (!StringUtils.isNullOrEmpty(cii.customername)) {
				holder.tv_customer_name.setText(cii.customername);
			} else {
				holder.tv_customer_name.setText("--");
			}
			if (!StringUtils.isNullOrEmpty(cii.inserttime)) {
				holder.tv_ctr_time.setText(cii.inserttime);
			} else {
				holder.tv_ctr_time.setText("--");
			}
			if(!StringUtils.isNullOrEmpty(cii.tradestatus)){
				holder.tv_ctr_tradestatus.setText(cii.tradestatus);
			}else{
				holder.tv_ctr_tradestatus.setText("--");
			}


            return convertView;
		}

		/**
		 * Swaps the backing list reference without notifying the view; showView calls
		 * notifyDataSetChanged afterwards.
		 */
		public void setData(List<Depositcontractd> data) {

			mValues = data;
		}
		class Holder {
			TextView tv_ctr_code,tv_house_name,tv_customer_name,tv_ctr_time,tv_ctr_tradestatus;
		}
	}
}
