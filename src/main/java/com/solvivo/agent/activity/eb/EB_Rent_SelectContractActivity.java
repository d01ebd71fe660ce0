/*
 * Lets the user pick one contract from a paged server list and returns it to the calling activity.
 * The "type" extra chooses which of two nearly identical AsyncTasks loads pages, the commission
 * list or the rent list. Both tasks append into the shared contractList, which the adapter reads
 * directly. They also share currentPage, counts, the progress dialog and the load-more footer.
 * Tapping the footer fetches the next page, and tapping a row returns that contract with RESULT_OK
 * and finishes.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.POSCommissionContractEntity;
import com.solvivo.agent.entity.POSContractEntity;
import com.solvivo.agent.entity.POSRentContractEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class EB_Rent_SelectContractActivity extends BaseActivity {
	
	private NewPullToRefreshListView listView;
	private String type;
	/**
	 * The activity owns this list and hands it to the adapter by reference, so appending a page
	 * and calling notifyDataSetChanged is enough to show it. Rows of either entity subtype end up
	 * in this one list.
	 */
	private ArrayList<POSContractEntity> contractList;
	/**
	 * Footer row that works as the load-more button; it is attached only while the server reports
	 * more rows than the pages loaded so far.
	 */
	private View addMore;
	private SelectContractAdapter adapter;
	private TextView addMpreTextView;
	/**
	 * 1-based index of the next page to request. It only advances after a page that leaves more
	 * rows, so a failed request asks for the same page again.
	 */
	private int currentPage = 1;
	/**
	 * Total row count from the last successful reply, compared with currentPage*20 to decide
	 * whether another page exists.
	 */
	private int counts;
	private ProgressBar loading;
	/**
	 * Blocking progress dialog, shown for the first page only; later pages show the footer's
	 * spinner instead.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_select_contract_layout);
		listView = (NewPullToRefreshListView) findViewById(R.id.select_contract_listview);
		addMore=LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		addMpreTextView = (TextView) addMore.findViewById(R.id.tv_more);
		addMpreTextView.setText("点击加载");
		loading=(ProgressBar) addMore.findViewById(R.id.pb_loading);
		loading.setVisibility(View.GONE);
		setLeft("返回");
		setTitle("合同编号 ");
		contractList = new ArrayList<POSContractEntity>();
		// Any value other than "commission" or "rent", including a missing extra, starts no
		// request and leaves the list empty.
		type=getIntent().getStringExtra("type");
		if ("commission".equals(type)) {
			GetCommiissionContractList getContract = new GetCommiissionContractList();
			getContract.execute();
		}else if ("rent".equals(type)) {
			GetRentContractList rentContractList = new GetRentContractList();
			rentContractList.execute();
		}
		// onPostExecute runs later on the main thread, after onCreate has returned, so the adapter
		// exists by the time the first page arrives.
		adapter=new SelectContractAdapter(this, contractList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if(view.equals(addMore)){
					// The footer spinner also serves as an in-flight flag. onPostExecute hides it
					// again, so a second tap while a page is loading starts nothing.
					if (loading.getVisibility() == View.VISIBLE) {
						return;
					}
					loading.setVisibility(View.VISIBLE);
					if ("commission".equals(type)) {
						GetCommiissionContractList getContract = new GetCommiissionContractList();
						getContract.execute();
					}else if ("rent".equals(type)) {
						GetRentContractList rentContractList = new GetRentContractList();
						rentContractList.execute();
					}
				}else {
					Intent intent = new Intent();
					// position is offset by the list's header row
					intent.putExtra("contract", (Serializable) contractList.get(position-1));
					setResult(RESULT_OK, intent);
					finish();
				}
				
			}
			
		});
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	/**
	 * Loads one page of rent contracts for currentPage. The commission task below repeats these
	 * steps with a different message name and element name, so changes to one must be mirrored in
	 * the other.
	 */
	private class GetRentContractList extends AsyncTask<Void, Void, QueryResult<POSRentContractEntity>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only for the first page, only when none is already showing,
			// and only when the activity is not finishing, so later pages load without blocking
			// the screen.
			if ((currentPage == 1) && ((dialog == null || !dialog.isShowing()) && !isFinishing())) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// Closing the dialog, for example with the back key, cancels this task.
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						GetRentContractList.this.cancel(true);
					}
				});
			}
		}
		
		@Override
		protected QueryResult<POSRentContractEntity>  doInBackground(
				Void... params) {
			QueryResult<POSRentContractEntity> queryResultByPullXml=null;
			HashMap<String, String> maps =new HashMap<String, String>();
			// Any exception while building the request or parsing the reply is swallowed and
			// yields null, which onPostExecute reports as a network failure.
			try {
				maps.put("messagename", "GetPosRentList");
				maps.put("city", AgentApp.getSelf().getUserInfo().city);
				maps.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
				maps.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
				maps.put("userId", AgentApp.getSelf().getUserInfo().agentid);
				maps.put("pageIndex", "" + currentPage);
				// The page size must match the 20 used in the more-pages test in onPostExecute.
				maps.put("pageSize", "20");
				queryResultByPullXml = AgentApi.getQueryResultByPullXml(
						maps, "posrentlistdto", POSRentContractEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultByPullXml;
		}
		@Override
		protected void onPostExecute(QueryResult<POSRentContractEntity> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			loading.setVisibility(View.GONE);
			// The footer is removed before deciding whether to add it back, so the list never
			// holds two copies of it.
			listView.removeFooterView(addMore);
			if (result != null) {
				// "1" marks success. Any other code shows the server's message and leaves the
				// paging state unchanged.
				if ("1".equals(result.result)) {
					counts=Integer.valueOf(result.count);
					contractList.addAll(result.getList());
					adapter.notifyDataSetChanged();
					// Example with 45 rows: page 1 gives 20<45, so the footer returns and
					// currentPage becomes 2. Page 2 gives 40<45 and currentPage becomes 3. Page 3
					// gives 60<45, which is false, so the footer stays off.
					if (currentPage*20 < counts) {
						listView.addFooterView(addMore);
						currentPage++;
					} else {
						listView.removeFooterView(addMore);
					}
				}else {
					Utils.toast(mContext, result.message);
				}
				
			}else {
				Utils.toastFailNet(mContext);
			}
			
			
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
		}
		
	}

	/**
	 * Same paging flow as GetRentContractList, but it requests the commission contract list.
	 */
	private class GetCommiissionContractList extends AsyncTask<Void, Void, QueryResult<POSCommissionContractEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((currentPage == 1) && ((dialog == null || !dialog.isShowing()) && !isFinishing())) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						GetCommiissionContractList.this.cancel(true);
					}
				});
			}
		}
		
		@Override
		protected QueryResult<POSCommissionContractEntity>  doInBackground(
				Void... params) {
			QueryResult<POSCommissionContractEntity> queryResultByPullXml=null;
			HashMap<String, String> maps =new HashMap<String, String>();
			try {
				maps.put("messagename", "GetPosCommissionList");
				maps.put("city", AgentApp.getSelf().getUserInfo().city);
				maps.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
				maps.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
				maps.put("userId", AgentApp.getSelf().getUserInfo().agentid);
				maps.put("pageIndex", "" + currentPage);
				maps.put("pageSize", "20");
				queryResultByPullXml = AgentApi.getQueryResultByPullXml(
						maps, "poscommissionlistdto", POSCommissionContractEntity.class);
				} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultByPullXml;
		}
		
		@Override
		protected void onPostExecute(QueryResult<POSCommissionContractEntity> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			loading.setVisibility(View.GONE);
			listView.removeFooterView(addMore);
			if (result != null) {
				if ("1".equals(result.result)) {
					counts=Integer.valueOf(result.count);
					contractList.addAll(result.getList());
					adapter.notifyDataSetChanged();
					if (currentPage*20 < counts) {
						listView.addFooterView(addMore);
						currentPage++;
					} else {
						listView.removeFooterView(addMore);
					}
				}else {
					Utils.toast(mContext, result.message);
				}
				
			}else {
				Utils.toastFailNet(mContext);
			}
			
			
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
		}
		
	}
	/**
	 * Renders the list through the reference passed in, without copying it; each row shows the
	 * contract number and property address.
	 */
	class SelectContractAdapter extends BaseAdapter{

		private Context context;
		private ArrayList<POSContractEntity> list;
		
		public SelectContractAdapter(Context context,
				ArrayList<POSContractEntity> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The list reuses recycled rows, and the holder kept in the tag avoids repeating
			// findViewById for them.
			if (convertView == null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.eb_rent_pos_select_contract_listview_item, null);
				viewHolder=new ViewHolder();
				viewHolder.contractNum=(TextView) convertView.findViewById(R.id.contract_number);
				viewHolder.propertyAddress=(TextView) convertView.findViewById(R.id.contract_address);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.contractNum.setText(list.get(position).traderentcontractid);
			viewHolder.propertyAddress.setText(list.get(position).propertyaddress);
			return convertView;
		}
		private class ViewHolder{
			TextView contractNum;
			TextView propertyAddress;
		}
		
	}

}
