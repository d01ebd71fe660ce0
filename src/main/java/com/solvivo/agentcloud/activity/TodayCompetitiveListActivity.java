/*
 * Shows the list of properties currently open for bidding for the user's city, plus city-wide bid
 * statistics. Two background tasks feed it. One fetches a flag saying whether bidding is open now
 * and stores it in isBidTime. The other fetches the bid list and fills the shared list field,
 * which the inner adapter renders. The adapter reads isBidTime each time it binds a row, to decide
 * whether to show the price-raise controls. Both tasks run again on every onResume and
 * pull-to-refresh, so the screen refreshes whenever the user comes back to it.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.BidDateInfoEntity;
import com.solvivo.agentcloud.entity.CompetitiveInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.XListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayCompetitiveListActivity extends BaseActivity {

	private LinearLayout ll_bidingnum_price;
	private EditText et_keyword;
	private ImageView iv_delete;
	private LinearLayout rl_1;
	private XListView xlv;
	private TextView tv_bidnum;
	private TextView tv_bidmax;
	LinearLayout ll;
	private RelativeLayout rl_pagecontainer;
	private LinearLayout ll_error;
	private LinearLayout ll_nodata;
	TodayCompetitiveAdapter adapter;
	/**
	 * Page number of the next list request. When it is 1, a response replaces the list; otherwise
	 * the response is appended. initData and onRefresh set it to 1.
	 */
	private int pageindex = 1;
	boolean flag = false;
	/**
	 * The same list instance is handed to the adapter and changed in place by GetBidListTask, so
	 * both always see the same rows.
	 */
	List<CompetitiveInfo> list;
	String title;
	/**
	 * Loading dialog of the most recently started list task. Each GetBidListTask overwrites it, so
	 * onDestroy can only dismiss the latest one.
	 */
	Dialog dialog;
	/**
	 * Holds the server's bid-time flag as a string. It stays null until the first BidDateInfo
	 * response, and the adapter compares it only against the literals "true" and "false".
	 */
	private String isBidTime;

	private Integer count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initview must run before initData because initData attaches the adapter to xlv.
		// registerListener comes last, so refresh callbacks never see a null adapter.
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_bidingproj_list);
		setTitle("竞标中楼盘");
		setRight1("我的竞标");
		initview();
		initData();
		registerListener();
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Intent intent = new Intent(this, AgentBidHistoryListActivity.class);
		startActivity(intent);
	}
	/**
	 * The fetch is asynchronous, so the update here only redraws whatever rows the list already
	 * holds. Fresh rows show up when GetBidListTask.onPostExecute calls update again.
	 */
	private void getData() {
		new GetBidListTask().execute();
		adapter.update(list);
	}
	@Override
	protected void onResume() {
		// Refetching here means the flag and the rows are current again after returning from
		// another screen, such as the price-raise page.
		super.onResume();
		new BidDateInfoAsyncTask().execute();
		getData();
	}

	private void initview() {
		xlv = (XListView) findViewById(R.id.xlv);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_pagecontainer = (RelativeLayout) findViewById(R.id.rl_pagecontainer);
		tv_bidnum = (TextView) findViewById(R.id.tv_bidnum);
		tv_bidmax = (TextView) findViewById(R.id.tv_bidmax);
		ll_bidingnum_price = (LinearLayout) findViewById(R.id.ll_bidingnum_price);
	}

	private void initData() {
		pageindex = 1;
		list = new ArrayList<CompetitiveInfo>();
		UtilsLog.i("bidlist", "initData中list=======" + list.toString());
		adapter = new TodayCompetitiveAdapter(mContext, list);
		xlv.setAdapter(adapter);
		xlv.setPullRefreshEnable(true);
		// With load-more off, new requests come only from pull-to-refresh, a tap on the error
		// panel, or onResume.
		xlv.setPullLoadEnable(false);
	}

	private void registerListener() {
		ll_error.setOnClickListener(this);
		xlv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 是否竞标时间的网络请求
				new BidDateInfoAsyncTask().execute();
				// Resetting to page 1 before fetching makes the response replace the list instead
				// of adding to it.
				pageindex = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error:
			getData();
			break;
		default:
			break;
		}
	}
	private void stopLoadMore() {
		xlv.stopLoadMore();
		xlv.stopRefresh();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	public class BidDateInfoAsyncTask extends AsyncTask<String, Void, BidDateInfoEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected BidDateInfoEntity doInBackground(String... params) {
			BidDateInfoEntity bidDateInfoEntity = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "BidDateInfo");
			map.put("city", mApp.getUserInfo().city);
			try {
				bidDateInfoEntity = AgentApi.getBeanByPullXml(map, BidDateInfoEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bidDateInfoEntity;
		}
		@Override
		protected void onPostExecute(BidDateInfoEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the field is updated. Rows already on screen keep their controls until the
				// adapter binds them again.
				isBidTime = result.isbidtime;
				UtilsLog.i("bidlist", "BidDateInfoAsynTask中isBidTime=======" + isBidTime);
			} else {
				Utils.toast(mContext, "网络链接异常！请稍后再试！");
			}
		}
		@Override
		protected void onCancelled() {
			cancel(true);
			super.onCancelled();
		}
	}
	class GetBidListTask extends AsyncTask<String, Void, com.solvivo.agentcloud.entity.QueryResult<CompetitiveInfo>> {
		/**
		 * The dialog this task instance showed itself. It stays null if the activity was already
		 * finishing, so nothing is dismissed later.
		 */
		private Dialog taskDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载……");
				taskDialog = dialog;
			}
			// When the dialog is dismissed, the listener also calls cancel on it.
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.cancel();
					}
				});
			}
		}

		@Override
		protected com.solvivo.agentcloud.entity.QueryResult<CompetitiveInfo> doInBackground(String... params) {
			// Stays null if building the request or parsing the response throws, which sends
			// onPostExecute to its network-error branch.
			com.solvivo.agentcloud.entity.QueryResult<CompetitiveInfo> result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetBidingList");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentId", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				
			result = AgentApi.getQueryResultByPullXml(map, "xfbbidmodel", CompetitiveInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final com.solvivo.agentcloud.entity.QueryResult<CompetitiveInfo> result) {
			super.onPostExecute(result);
			// Each list request dismisses only the dialog that it showed itself.
			if (taskDialog != null && taskDialog.isShowing()) {
				taskDialog.dismiss();
			}
			UtilsLog.i("bidlist", "GetBidListTask中isBidTime=======");
			if (result != null) {
				// A result of "1" means success. Any other value shows the server's message and
				// the error panel, and hides the list and the statistics.
				if ("1".equals(result.result)) {

					ll_error.setVisibility(View.GONE);
					ll_bidingnum_price.setVisibility(View.VISIBLE);
					int count;
					// An empty or missing count is taken as zero rows, which shows the no-data
					// panel. A negative count matches neither branch below, so the panels stay as
					// they were.
					if (StringUtils.isNullOrEmpty(result.count)) {
						count = 0;
					} else {
						count = Integer.valueOf(result.count);
					}
					UtilsLog.i("bidlist", "citybidcount====" + result.citybidcount + "===citymaxprice===" + result.citymaxprice);
					// Each statistic falls back to "--" on its own when the server leaves it
					// empty.
					if (!StringUtils.isNullOrEmpty(result.citybidcount)) {
						tv_bidnum.setText("本城市累计竞标人次：" + result.citybidcount + "人");
					} else {
						tv_bidnum.setText("--");
					}
					if (!StringUtils.isNullOrEmpty(result.citymaxprice)) {
						tv_bidmax.setText("本城市历史竞标最高出价：" + result.citymaxprice + "房币");
					} else {
						tv_bidmax.setText("--");
					}
					if (count == 0) {
						ll_nodata.setVisibility(View.VISIBLE);
						xlv.setVisibility(View.GONE);
					} else if (count > 0) {
						ll_nodata.setVisibility(View.GONE);
						xlv.setVisibility(View.VISIBLE);
						// Example: count is 12. On page 1 the list is cleared and refilled. On a
						// later page holding 10 rows, 10 < 12, so the response is appended. If the
						// list then reaches exactly 12, the "all loaded" toast appears.
						if (pageindex == 1) {
							list.clear();
							list.addAll(result.getList());
						} else if (list.size() < count) {
							list.addAll(result.getList());
						}
						if (list.size() == count && pageindex != 1) {
							Utils.toast(mContext, "全部加载完成");
						}
						adapter.update(list);
						UtilsLog.i("bidlist", "onPostEx中的list=====" + list.toString());
					}
				} else {
					Utils.toast(mContext, result.message);
					ll_error.setVisibility(View.VISIBLE);
					ll_nodata.setVisibility(View.GONE);
					xlv.setVisibility(View.GONE);
					ll_bidingnum_price.setVisibility(View.GONE);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络");
				ll_error.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
				xlv.setVisibility(View.GONE);
				ll_bidingnum_price.setVisibility(View.GONE);
			}
			// Runs on every outcome, so the refresh header never stays spinning after success, a
			// server error or a null result.
			stopLoadMore();
		}

	}

	class TodayCompetitiveAdapter extends BaseListAdapter<CompetitiveInfo> {
		public TodayCompetitiveAdapter(Context context, List<CompetitiveInfo> values) {
			super(context, values);
			// mValues is the activity's shared list, so changes made by GetBidListTask show up on
			// the next bind.
			mValues = values;
			UtilsLog.i("bidlist", "mValues=====" + String.valueOf(mValues));
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_today_competitive_list, null);
				holder = new ViewHolder();
				holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);// 平台标识图片
				holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);// 竞标状态的展示图片
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 楼盘名字
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);// 城市区县
			    holder.tv_competitivetime = (TextView) convertView.findViewById(R.id.tv_competitivetime);// 竞标时间
				holder.tv_bidout = (TextView) convertView.findViewById(R.id.tv_bidout);
				holder.tv_opentime = (TextView) convertView.findViewById(R.id.tv_opentime);// 开盘时间
				holder.tv_displaytime = (TextView) convertView.findViewById(R.id.tv_displaytime);// 公示时间
				holder.tv_mybid = (TextView) convertView.findViewById(R.id.tv_mybid);// 我的竞标
				holder.tv_highestbid = (TextView) convertView.findViewById(R.id.tv_highestbid);// 最高出价
				holder.tv_quxian_title = (TextView) convertView.findViewById(R.id.tv_quxian_title);// 竞标区县
				holder.tv_bidtime_title = (TextView) convertView.findViewById(R.id.tv_bidtime_title);// 竞标时间
				holder.tv_opentime_title = (TextView) convertView.findViewById(R.id.tv_opentime_title);// 开盘时间
				holder.tv_displaytime_title = (TextView) convertView.findViewById(R.id.tv_displaytime_title);// 公示时间
				holder.tv_mybid_titile = (TextView) convertView.findViewById(R.id.tv_mybid_titile);// 我的竞标
				holder.tv_highestbidtitle = (TextView) convertView.findViewById(R.id.tv_highestbidtitle);//最高出价
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.rl_jiajia = (RelativeLayout) convertView.findViewById(R.id.rl_jiajia);// 竞标中的加加
				holder.bt_up = (Button) convertView.findViewById(R.id.bt_up);// 竞标中的加加
				holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
				holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CompetitiveInfo competitiveInfo = mValues.get(position);
			// Stores the top layout of the row being bound in the activity field ll, so it always
			// points at the most recently bound row.
			ll = holder.ll_top;
			if ("1".equals(competitiveInfo.platform)) {// 1为AppAndWap（手机），0为pc
				holder.iv1.setImageResource(R.drawable.appwap);
			} else if ("0".equals(competitiveInfo.platform)) {
				holder.iv1.setImageResource(R.drawable.pc);
			}

			// Example: before the first flag response isBidTime is null, which is not "false". So
			// the panel and the raise button both stay visible for every row.
			if ("false".equals(isBidTime) && "false".equals(competitiveInfo.outbid)) {// 不在竞标时间且outbid为false时，加加隐藏
				holder.rl_jiajia.setVisibility(View.GONE);
			} else {
				holder.rl_jiajia.setVisibility(View.VISIBLE);
				// Outside bidding time the panel can stay visible for an outbid row, but the raise
				// button is hidden.
				if ("false".equals(isBidTime)) {
					holder.bt_up.setVisibility(View.GONE);					
				}else{
					holder.bt_up.setVisibility(View.VISIBLE);
				}
				if ("false".equals(competitiveInfo.outbid)) {// outbid为false时，隐藏tv_bidout
					holder.tv_bidout.setVisibility(View.GONE);
				} else {
					holder.tv_bidout.setVisibility(View.VISIBLE);
				}
			}
			holder.tv_name.setText(competitiveInfo.projname);
			holder.tv_state.setText(Html.fromHtml("<font color='#61cd70'>" + competitiveInfo.bidstatusstr + "</font>"));
			StringBuilder builder = new StringBuilder();
			// With both parts present the text is "district-comarea". With only one present, the
			// two are appended without a hyphen. With neither, the text is empty.
			if(StringUtils.isNullOrEmpty(competitiveInfo.district)&&StringUtils.isNullOrEmpty(competitiveInfo.comarea)){
				holder.tv_area.setText("");
			}else if(!StringUtils.isNullOrEmpty(competitiveInfo.district)&&!StringUtils.isNullOrEmpty(competitiveInfo.comarea)){
				holder.tv_area.setText(competitiveInfo.district+"-"+competitiveInfo.comarea);
			}else{
				builder.append(competitiveInfo.district).append(competitiveInfo.comarea);
				holder.tv_area.setText(builder.toString());
			}
			
			holder.tv_competitivetime.setText(competitiveInfo.bidtimestr);
			holder.tv_displaytime.setText(competitiveInfo.showdatestr);
			holder.tv_highestbid.setText(competitiveInfo.highprice + "房币");
			holder.tv_mybid.setText(competitiveInfo.price+"房币  出价" +competitiveInfo.bidcount+"次  "+competitiveInfo.bidmodestr);
			// The bottom section shows only under the last row, and never when the list holds a
			// single row.
			if (position == mValues.size() - 1 && position != 0) {
				holder.ll_bottom.setVisibility(View.VISIBLE);
			} else
				holder.ll_bottom.setVisibility(View.GONE);
			holder.bt_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new flag request runs asynchronously, so the check below uses the value
					// from the previous response. The fresh value only applies to later taps.
					new BidDateInfoAsyncTask().execute();
					if ("true".equals(isBidTime)) {
						Intent intent = new Intent(TodayCompetitiveListActivity.this, RaisePriceActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("competitiveInfo", competitiveInfo);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Utils.toast(mContext, "您暂时不能加价");
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping anywhere on the row opens the details screen with the row's entry
					// and an int extra "flag" set to 1.
					Intent intentdetail = new Intent(TodayCompetitiveListActivity.this, BidDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("competitiveInfo", competitiveInfo);
					intentdetail.putExtras(bundle);
					intentdetail.putExtra("flag",1);
					startActivity(intentdetail);
				}
			});

			return convertView;
		}

		class ViewHolder {
			ImageView iv1, iv2;
			TextView tv_name, tv_area, tv_competitivetime, tv_bidout;
			TextView tv_opentime, tv_displaytime;
			TextView tv_mybid, tv_highestbid;
			TextView tv_quxian_title, tv_bidtime_title, tv_opentime_title, tv_displaytime_title, tv_mybid_titile, tv_highestbidtitle;
			RelativeLayout rl_jiajia;
			Button bt_up;
			TextView tv_state;
			LinearLayout ll_top, ll_bottom;

		}

	}
}
