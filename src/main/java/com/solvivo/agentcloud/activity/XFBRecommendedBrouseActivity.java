/*
 * Shows the properties a recommended customer has browsed. The property code list from the
 * "customer_footprint" intent extra is sent to a server query on a background task, and the parsed
 * items fill a ListView. onCreate reads the extra and binds the views before it starts the task,
 * because the task uses both. The result picks one of three states: the list, a "no records"
 * message, or a network error whose image can be tapped to fetch again.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.XFBRecommendBrouseAdpter;
import com.solvivo.agentcloud.entity.XFBQiankeLoupanInfo;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.net.HttpApi;

/**
 * 推荐客户详情，浏览记录界面
 */
public class XFBRecommendedBrouseActivity extends BaseActivity {
	private ListView list_browse; // 浏览列表
	private ArrayList<XFBQiankeLoupanInfo> datas = new ArrayList<XFBQiankeLoupanInfo>();
	private XFBRecommendBrouseAdpter adapter;
	private LinearLayout ll_error;
	private ImageView iv_error, iv_nodata;
	/**
	 * Read once in onCreate and sent unchanged by every fetch, retries included.
	 */
	private String customer_footprint;// 客户楼盘code
	private TextView tv_foot; // 底部提示
	private TextView tv_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.recommended_browse_list);
		setTitle("浏览记录");
		customer_footprint = getIntent().getStringExtra("customer_footprint");
		initViews();
		new getLoupanListAsy().execute();
	}

	private void initViews() {
		list_browse = (ListView) findViewById(R.id.list_browse);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_foot = (TextView) findViewById(R.id.tv_foot);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		// Tapping the error image starts a new task, so the same query runs again after a failure.
		iv_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new getLoupanListAsy().execute();
			}
		});

		list_browse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

	}

	/**
	 * Each execute runs one query. A progress dialog opens first, the HTTP call runs off the UI
	 * thread, and the views switch afterwards. A new instance is made for each run because an
	 * AsyncTask can execute only once.
	 */
	class getLoupanListAsy extends
			AsyncTask<String, Void, QueryResult<XFBQiankeLoupanInfo>> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍等");
			super.onPreExecute();
		}

		@Override
		protected QueryResult<XFBQiankeLoupanInfo> doInBackground(
				String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("newcodelist", customer_footprint);
			QueryResult<XFBQiankeLoupanInfo> loupan = null;
			try {
				// Sends the codes as "newcodelist" and parses each "item" element into a
				// XFBQiankeLoupanInfo. Any exception is printed and leaves loupan null, which
				// onPostExecute shows as a network error.
				loupan = HttpApi.getQueryResultByPullXml("332.aspx", map,
						"item", XFBQiankeLoupanInfo.class);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (loupan != null) {
				return loupan;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<XFBQiankeLoupanInfo> result) {
			if (dialog != null && dialog.isShowing()) {
				// Dismissing is skipped while the activity is finishing.
				if (XFBRecommendedBrouseActivity.this != null
						&& !XFBRecommendedBrouseActivity.this.isFinishing()) {
					dialog.dismiss();
				}
			}

			if (result != null) {
				datas = result.getList();
				// A null or empty list is a successful query with no browse history, not an error.
				if (datas != null && datas.size() != 0) {
					iv_error.setVisibility(View.GONE);
					list_browse.setVisibility(View.VISIBLE);
					tv_foot.setVisibility(View.VISIBLE);
					adapter = new XFBRecommendBrouseAdpter(mContext, datas);
					list_browse.setAdapter(adapter);
				} else {
					iv_nodata.setVisibility(View.VISIBLE);
					list_browse.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					iv_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("您还没有浏览记录");
					tv_foot.setVisibility(View.GONE);
				}

			} else {
				// A null result means the request or parsing failed, so the tappable error image
				// is shown.
				list_browse.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				iv_nodata.setVisibility(View.GONE);
				iv_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接错误，请检查您的网络");
				tv_nodata.setVisibility(View.GONE);
				tv_foot.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}

}
