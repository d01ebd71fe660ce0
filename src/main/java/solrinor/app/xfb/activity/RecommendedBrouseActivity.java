/*
 * Shows the projects a customer has browsed, passed in as the customer_footprint extra. onCreate
 * starts getLoupanListAsy, which sends that value as newcodelist to the server and parses each
 * "item" element into a QiankeLoupanInfo. onPostExecute then shows one of three states: the list
 * with its footer, an empty notice, or an error image that repeats the request when tapped.
 * Tapping a list row opens XfWapActivity with that project's wapurl.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.adapter.RecommendBrouseAdpter;
import solrinor.app.xfb.entity.QiankeLoupanInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.net.HttpApi;

/**
 * 浏览记录
 */
public class RecommendedBrouseActivity extends BaseActivity {

	private ListView list_browse;
	/**
	 * Holds the same list that is given to the adapter, so the row position in the click listener
	 * points at the entry shown.
	 */
	private ArrayList<QiankeLoupanInfo> datas = new ArrayList<QiankeLoupanInfo>();
	private RecommendBrouseAdpter adapter;
	private LinearLayout ll_error;
	private String customer_footprint;
	private TextView tv_foot;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	private ImageView iv_error;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.recommended_browse_list);
		setTitle("浏览记录");
		// Kept as received and sent unchanged with every request, including retries.
		customer_footprint = getIntent().getStringExtra("customer_footprint");
		initViews();
		new getLoupanListAsy().execute();
	}

	/**
	 * 初始化控件，添加事件
	 */
	private void initViews() {

		list_browse = (ListView) findViewById(R.id.list_browse);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_foot = (TextView) findViewById(R.id.tv_foot);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		iv_error = (ImageView) findViewById(R.id.iv_error);

		// Each retry builds a new task, because an AsyncTask instance can only be executed once.
		iv_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new getLoupanListAsy().execute();
			}
		});
		list_browse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Analytics.trackEvent("新房帮app-2.6.1-浏览记录", "点击", "项目列表");
				QiankeLoupanInfo info = (QiankeLoupanInfo) datas.get(position);
				startActivity(new Intent(mContext, XfWapActivity.class).putExtra(
						"xf_url", info.wapurl).putExtra("from", "楼盘详情"));
			}
		});

	}

	/**
	 * 浏览记录页数据加载
	 */
	class getLoupanListAsy extends
			AsyncTask<String, Void, QueryResult<QiankeLoupanInfo>> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据，请稍等");
			super.onPreExecute();
		}

		@Override
		protected QueryResult<QiankeLoupanInfo> doInBackground(String... params) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("newcodelist", customer_footprint);
			QueryResult<QiankeLoupanInfo> mResult = null;
			try {
				mResult = HttpApi.getQueryResultByPullXml("332.aspx",
						paramsMap, "item", QiankeLoupanInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return mResult;
		}

		@Override
		protected void onPostExecute(QueryResult<QiankeLoupanInfo> result) {

			// The dialog is dismissed only while the activity is not finishing.
			if (dialog != null && dialog.isShowing()&&RecommendedBrouseActivity.this != null && !RecommendedBrouseActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			// 数据为空时显示为空时的布局
			if (result != null ) {
				// datas is replaced, not appended to, so after a retry the list holds only the
				// latest result.
				datas = result.getList();
				
				if (datas != null && datas.size() != 0) {
					iv_error.setVisibility(View.GONE);
					list_browse.setVisibility(View.VISIBLE);
					tv_foot.setVisibility(View.VISIBLE);// 添加足迹

					adapter = new RecommendBrouseAdpter(mContext, datas);
					list_browse.setAdapter(adapter);
				}else{
					// An empty or null list shows the no-data notice inside the error layout, with
					// the retry image hidden, so no retry is offered.
					iv_nodata.setVisibility(View.VISIBLE);
					list_browse.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);// 错误布局
					iv_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("您还没有浏览记录");
					tv_foot.setVisibility(View.GONE);// 添加足迹
					
				}
			} else {
				// A null result means the request or the parsing failed, since doInBackground
				// catches the exception; the retry image is shown so the user can try again.
				list_browse.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);// 错误布局

				iv_nodata.setVisibility(View.GONE);
				iv_error.setVisibility(View.VISIBLE);

				Utils.toast(mContext, "网络连接错误，请检查您的网络");
				tv_nodata.setVisibility(View.GONE);
				tv_foot.setVisibility(View.GONE);// 添加足迹
			}
			
			super.onPostExecute(result);
		}
	}

}
