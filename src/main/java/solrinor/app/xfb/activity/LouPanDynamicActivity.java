/*
 * Lists project updates for one project, fetched once from the "331.aspx" endpoint using the
 * "Newcode" Intent extra. onCreate binds the adapter to loupandetails, starts LouPanDynamicAsy and
 * records a page view. The task shows a progress dialog, requests the data in the background, and
 * in onPostExecute either appends the rows or shows the no-data text. A failed server code
 * produces a toast with the server's message, and no response produces a network toast.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.adapter.LouPanDetailsAdapter;
import solrinor.app.xfb.entity.LouPanDetails;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;

/**
 * 楼盘动态  
 */
public class LouPanDynamicActivity extends BaseActivity {
	private ListView lv_list;
	private LouPanDetailsAdapter adapter;
	private ArrayList<LouPanDetails> loupandetails= new ArrayList<LouPanDetails>();
	private TextView tv_nodata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window resizes for the soft keyboard, and the keyboard stays hidden when the screen
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setView(R.layout.xfb_housesdynamic);
		setTitle("楼盘动态");
		initView();
		new LouPanDynamicAsy().execute();
		Analytics.showPageView("新房帮app-2.6.1-在售项目列表-楼盘动态");
	}

	private void initView() {
		lv_list=(ListView)findViewById(R.id.lv_list);
		adapter=new LouPanDetailsAdapter(LouPanDynamicActivity.this, loupandetails);
		lv_list.setAdapter(adapter);
		tv_nodata=(TextView)findViewById(R.id.tv_nodata);
	}
	
	class  LouPanDynamicAsy extends AsyncTask<Void, Void, QueryResult<LouPanDetails>>{

		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			if (LouPanDynamicActivity.this != null
					&& !LouPanDynamicActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在加载...");
			} 
			super.onPreExecute();
		}
		
		@Override
		protected QueryResult<LouPanDetails> doInBackground(Void... params) {
			HashMap<String, String> map=new HashMap<String, String>();
			// The extra is read under the key "Newcode" and sent to the server as "newcode".
			map.put("newcode", getIntent().getStringExtra("Newcode"));
			QueryResult<LouPanDetails> result=null;
			try {
				 // Exceptions are swallowed, leaving result null, which is reported as a network
				 // problem.
				 result=HttpApi.getQueryResultByPullXml("331.aspx", map, "loupandongtai", LouPanDetails.class);
			} catch (Exception e) {
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(QueryResult<LouPanDetails> result) {
			if (mDialog != null && LouPanDynamicActivity.this != null
					&& !LouPanDynamicActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (result!=null) {
				// Only result code "100" counts as success. Otherwise the server's outmessage is
				// toasted and the views are left unchanged.
				if (!StringUtils.isNullOrEmpty(result.outcode)&&"100".equals(result.outcode)) {
					if (result.getList()!=null&&result.getList().size()>0) {
						// Rows are appended to the list the adapter shows. The screen fetches only
						// once, so the list starts empty.
						loupandetails.addAll(result.getList());
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						lv_list.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
					}else{
						lv_list.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}
				}else{
					Utils.toast(mContext, result.outmessage);
				}
			}else{
				Utils.toast(mContext, "请检查网络是否连接上....");
			}
			super.onPostExecute(result);
		}
	}
	
}
