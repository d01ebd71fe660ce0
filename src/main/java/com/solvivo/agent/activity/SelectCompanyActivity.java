/*
 * Lists broker companies for the city passed in the "city" extra and returns the user's choice to
 * the caller as the "company" result extra. KeyTask fetches the list, showing a progress dialog
 * whose dismissal cancels the task. An empty reply becomes a single placeholder row that shows a
 * hint instead of returning. A failed request shows an error image that retries on tap. The cancel
 * button returns whatever text is typed in the keyword field.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Company;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCompanyActivity extends BaseActivity{
	private EditText et_keyword;
	private ImageView iv_delete;
	private Button tv_cancel;
	private ListView list_client;
	/**
	 * Read by the row click handler, so it must hold the same list the adapter is showing; KeyTask
	 * replaces it with each result.
	 */
	List<Company> listCompany = new ArrayList<Company>();
	private keyAdapter adapter;
	private ImageView load_error;
	private String city;
	private Dialog proDialog;
	
	/**
	 * Holds only the first load; retries start new tasks that are not stored here.
	 */
	KeyTask companyAsyc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_company);
		
		city = getIntent().getStringExtra("city");
		initView();
		registerLister();
		
		companyAsyc = new KeyTask();
		companyAsyc.execute(city);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-选择经济公司 ");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the keyword each time the page resumes, so the cancel button returns an empty
		// string unless the user types again.
		et_keyword.setText("");
	}
	
	private void initView() {
		et_keyword  = (EditText) findViewById(R.id.et_keyword);
		iv_delete  = (ImageView) findViewById(R.id.iv_delete);
		list_client  = (ListView) findViewById(R.id.list_client);
		tv_cancel  = (Button) findViewById(R.id.tv_cancel);
		load_error  = (ImageView) findViewById(R.id.load_error);
	}
	
	private void registerLister() {
		load_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retries with the same city the page was opened with.
				new KeyTask().execute(city);
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_keyword.setText("");
			}
		});
         tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns the trimmed typed text with RESULT_OK, even when it is empty.
				intent.putExtra("company", et_keyword.getText().toString().trim());
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
	}
	
	/**
	 * Builds a new adapter around the given list on every load instead of updating the old one.
	 */
	private void setData(List<Company> ks){
		adapter = new keyAdapter(this, ks);
		list_client.setAdapter(adapter);
		list_client.invalidate();
		adapter.notifyDataSetChanged();
	}

	// 搜索内容集合配置
	class keyAdapter extends BaseAdapter {
		private Context context;
		private List<Company> list;
		public keyAdapter(Context context, List<Company> list) {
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
		public View getView(final int position, View view, ViewGroup viewGroup) {
			final Holder holder;
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(context).inflate(R.layout.search_keyword_item, null);
				view.setTag(holder);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.hide_triangle = (ImageView) view.findViewById(R.id.hide_triangle);
			} else {
				holder = (Holder) view.getTag();
			}
			final Company ci = list.get(position);
			// The placeholder row hides its triangle icon.
			if ("无结果".equals(ci.coms)) {
				holder.hide_triangle.setVisibility(View.GONE);
			}
			holder.tv_name.setText(ci.coms);
			this.handle(view, holder, ci,position);
			return view;
		}
		/**
		 * The click reads listCompany at the row's position, so this stays correct only while
		 * setData was given that same list.
		 */
		private void handle(View view, Holder holder,final Company customerInfo, final int position) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!"无结果".equals(listCompany.get(position).coms)) {
						Intent intent = new Intent();
						intent.putExtra("company", listCompany.get(position).coms);
						setResult(RESULT_OK,intent);
						finish();
					}else{
						Utils.toast(mContext, "您可以自定义所属经纪公司！");
					}
				}
			});
		}
		class Holder {
			TextView tv_name;
			ImageView hide_triangle;
			public View ll_pop;
		} 
	}
	
	private class KeyTask extends AsyncTask<String, Void, QueryResult<Company>>{
		
		@Override
		protected QueryResult<Company> doInBackground(String... params) {
			QueryResult<Company> companys = null;
			try {
				// The city is the single argument passed to execute().
				String currentCity = params[0];// 获取城市
				// 根据城市获取经纪公司列表
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "getcompanylist");
				pairs.put("city",currentCity);
				
				companys = AgentApi.getQueryResultByPullXml(pairs, "company", Company.class);
				
			} catch (Exception e) {
				// On failure companys stays null, and onPostExecute then shows the error image.
				e.printStackTrace();
			}
			return companys;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is shown on a finishing page, so proDialog may stay null.
			if (!isFinishing()) {
			proDialog = Utils.showProcessDialog(mContext, "加载中...");
			// Dismissing the dialog, e.g. with the back key while loading, cancels the task, and a
			// cancelled AsyncTask calls onCancelled instead of onPostExecute.
			proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					KeyTask.this.cancel(true);
				}
			});
			}
		}
		
		@Override
		protected void onPostExecute(QueryResult<Company> companys) {
			super.onPostExecute(companys);
			if (proDialog != null)
			proDialog.dismiss();
			// Empties the current list before the new results are applied.
			listCompany.removeAll(listCompany);
			if (companys != null) {
				if (proDialog != null)
				proDialog.dismiss();
				
				load_error.setVisibility(View.GONE);
				list_client.setVisibility(View.VISIBLE);
				// A reply with a null list leaves the previous adapter in place.
				if(companys.getList() != null){
					listCompany = companys.getList();
					// An empty list gets one placeholder entry, so zero companies show one row
					// that displays a hint when tapped.
					if(listCompany.size()<1){
						Company companyInfo = new Company();
						companyInfo.coms = "无结果";
						listCompany.add(companyInfo);
					}
					setData(listCompany);
				}
			}else{
				// A null result swaps the list for the error image, which reloads when tapped.
				load_error.setVisibility(View.VISIBLE);
				list_client.setVisibility(View.GONE);
			}
		}
		
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			KeyTask.this.cancel(true);
		}
		
	}
	
}
