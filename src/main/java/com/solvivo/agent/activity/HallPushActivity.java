/*
 * Shows a paged list of pushed listings for the signed-in agent. showView first runs PsmAsync,
 * which asks the server whether pushes are open in the user's city; only when that flag and the
 * user's partner flag are both "1" does it start PushAsync to fetch one page of listings.
 * PushAsync appends each page to the shared list that PushAdapter renders. It advances pageIndex
 * only after a full page, so the footer row can request the next one. Both tasks share
 * mProcessDialog: PsmAsync shows it for the first page, and whichever step ends the load dismisses
 * it.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.entity.HallPushItemInfo;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.NewPullToRefreshListView;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 厅推
 */
public class HallPushActivity extends BaseActivity {
	/**
	 * Task handles are kept so that a new load can cancel the running one and onDestroy can cancel
	 * both.
	 */
	private PushAsync pushasync;
	private PsmAsync psmasync;
	private TextView tv_header_left, tv_more, tv_push_countNumber, tv_push_notexit, tv_push_tip;
	private LinearLayout ll_push_errornet, ll_push_count;
	private NewPullToRefreshListView list_push;
	/**
	 * Rows behind PushAdapter. A first-page result clears it and later pages append to it, both
	 * inside onPostExecute on the main thread.
	 */
	private ArrayList<HallPushItemInfo> list;
	/**
	 * Scratch field that each getView call overwrites with the row being bound. Click listeners
	 * capture their own copy through handleDetail instead of reading this field.
	 */
	private HallPushItemInfo hallpush;
	private View footmore;
	private ProgressBar pb_loading;
	private PushAdapter pushadapter;
	/**
	 * pageIndex is the next page to request; it starts at 1 and only PushAsync increments it.
	 * count holds the total reported by the server for the last successful page.
	 */
	private int pageIndex = 1, count;
	/**
	 * One loading dialog shared by both tasks, so a first-page load shows a single spinner across
	 * the city check and the listing fetch.
	 */
	private Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.hall_push);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-订阅推送页");
		setTitle("订阅推送");
		setTitleColor(R.color.white);

		// The order matters: views must be found before listeners are attached, and setData must
		// create the list before showView builds an adapter over it.
		initView();
		registerListenter();
		setData();
		showView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tasks are cancelled so neither touches the closed window once they finish.
		if (psmasync != null) {
			psmasync.cancel(true);
		}
		if (pushasync != null) {
			pushasync.cancel(true);
		}
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}
	/**
	 * The footer is inflated here but attached to the list only in PushAsync.onPreExecute.
	 */
	private void initView() {
		tv_push_tip = (TextView) findViewById(R.id.tv_push_tip);
		tv_push_countNumber = (TextView) findViewById(R.id.tv_push_countNumber);
		tv_push_notexit = (TextView) findViewById(R.id.tv_push_notexit);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		list_push = (NewPullToRefreshListView) findViewById(R.id.list_push);
		ll_push_errornet = (LinearLayout) findViewById(R.id.ll_push_errornet);
		ll_push_count = (LinearLayout) findViewById(R.id.ll_push_count);
	}

	private void setData() {
		list = new ArrayList<HallPushItemInfo>();
	}

	private void registerListenter() {
		tv_header_left.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		ll_push_errornet.setOnClickListener(this);

		list_push.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The footer is itself a list row, so taps on it arrive here and act like the
				// load-more text. Data rows open details through the listeners set in
				// handleDetail, so other positions do nothing here.
				if (footmore.equals(view)) {
					tv_more.setText("正在加载更多...");
					pb_loading.setVisibility(View.VISIBLE);
					showView();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_header_left:
			finish();
			break;
		// The network-error panel acts as a retry and reruns the whole load from the city check.
		case R.id.ll_push_errornet:
			showView();
			break;
		case R.id.tv_more:
			tv_more.setText("正在加载更多...");
			pb_loading.setVisibility(View.VISIBLE);
			showView();
			break;
		default:
			break;
		}
	}

	/**
	 * push is a final parameter captured by the listener, so each row opens the listing it was
	 * bound to even though the hallpush field changes on every getView call.
	 */
	private void handleDetail(LinearLayout ll, final HallPushItemInfo push) {
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QiangFangHouseDetailActivity.class);
				intent.putExtra("houseid", push.houseid);
				intent.putExtra("hallpush", "hallpush");
				intent.putExtra("ownerphone", push.ownerphone);
				startActivity(intent);
			}
		});
	}

	/**
	 * Every load, first page or later, goes through the city check again before any listing is
	 * fetched.
	 */
	private void showView() {
		// Cancelling a running check first means only the newest request goes on to start
		// PushAsync.
		if (psmasync != null && psmasync.getStatus() == AsyncTask.Status.RUNNING) {
			psmasync.cancel(true);
		}
		psmasync = new PsmAsync();
		psmasync.execute();
		if (pushadapter == null) {
			pushadapter = new PushAdapter();
		}
		// The adapter is attached only for the first page, because setAdapter resets the list.
		// Later pages only notify, so the scroll position is kept.
		if (pageIndex == 1) {
			list_push.setAdapter(pushadapter);
		}
		pushadapter.notifyDataSetChanged();
	}

	public class PushAdapter extends BaseAdapter {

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
			MyViewHolder mholder;
			// View-holder pattern: child views are looked up once per inflated row and reused
			// through the tag when the row is recycled.
			if (convertView == null) {
				mholder = new MyViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hall_push_item, null);
				mholder.projname = (TextView) convertView.findViewById(R.id.tv_push_projName);
				mholder.tv_set1 = (TextView) convertView.findViewById(R.id.tv_push_set1);
				mholder.tv_set2 = (TextView) convertView.findViewById(R.id.tv_push_set2);
				mholder.tv_set3 = (TextView) convertView.findViewById(R.id.tv_push_set3);
				mholder.tv_set4 = (TextView) convertView.findViewById(R.id.tv_push_set4);
				mholder.priceblock = (TextView) convertView.findViewById(R.id.tv_push_price);
				mholder.areablock = (TextView) convertView.findViewById(R.id.tv_push_area);
				mholder.floorblock = (TextView) convertView.findViewById(R.id.tv_push_floor);
				mholder.tv_viewcount = (TextView) convertView.findViewById(R.id.tv_push_viewcount);
				mholder.tv_commentcount = (TextView) convertView.findViewById(R.id.tv_push_commentcount);
				mholder.tv_mycontribution = (TextView) convertView.findViewById(R.id.tv_push_mycontribution);
				mholder.ll_push_message = (LinearLayout) convertView.findViewById(R.id.ll_push_message);
				mholder.riv_photoUrl = (RemoteImageView) convertView.findViewById(R.id.riv_push_photoUrl);
				mholder.tv_tingshou = (TextView) convertView.findViewById(R.id.tv_push_tingshou);
				mholder.ll_push = (LinearLayout) convertView.findViewById(R.id.ll_push);

				convertView.setTag(mholder);
			} else {
				mholder = (HallPushActivity.MyViewHolder) convertView.getTag();
			}

			hallpush = list.get(position);
			// The two region separators tv_set1 and tv_set4 are shown when either district or
			// comarea is present, and hidden only when both are empty.
			if (StringUtils.isNullOrEmpty(hallpush.district) && StringUtils.isNullOrEmpty(hallpush.comarea)) {
				mholder.tv_set1.setVisibility(View.GONE);
				mholder.tv_set4.setVisibility(View.GONE);
			} else {
				mholder.tv_set1.setVisibility(View.VISIBLE);
				mholder.tv_set4.setVisibility(View.VISIBLE);
			}

			if (!StringUtils.isNullOrEmpty(hallpush.district)) {
				mholder.tv_set2.setVisibility(View.VISIBLE);
				mholder.tv_set2.setText(hallpush.district);
			} else {
				mholder.tv_set2.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(hallpush.comarea)) {
				mholder.tv_set3.setVisibility(View.VISIBLE);
				// comarea gets a leading hyphen so it reads as a suffix of district. For example,
				// district "A" and comarea "B" show "A" and "-B" side by side.
				mholder.tv_set3.setText("-" + hallpush.comarea);
			} else {
				mholder.tv_set3.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(hallpush.projname)) {
				mholder.projname.setVisibility(View.VISIBLE);
				mholder.projname.setText(hallpush.projname);
			} else {
				mholder.projname.setVisibility(View.GONE);
			}

			// The unit text is appended only when present. The same rule applies to area and floor
			// below.
			if (!StringUtils.isNullOrEmpty(hallpush.price)) {
				mholder.priceblock.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(hallpush.pricetype)) {
					mholder.priceblock.setText(hallpush.price + hallpush.pricetype);
				} else {
					mholder.priceblock.setText(hallpush.price);
				}
			} else {
				mholder.priceblock.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(hallpush.area)) {
				mholder.areablock.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(hallpush.areatype)) {
					mholder.areablock.setText(hallpush.area + hallpush.areatype);
				} else {
					mholder.areablock.setText(hallpush.area);
				}
			} else {
				mholder.areablock.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(hallpush.floor)) {
				mholder.floorblock.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(hallpush.floortype)) {
					mholder.floorblock.setText(hallpush.floor + hallpush.floortype);
				} else {
					mholder.floorblock.setText(hallpush.floor);
				}
			} else {
				mholder.floorblock.setVisibility(View.GONE);
			}

			// The counters use INVISIBLE rather than GONE, so an empty counter keeps its space and
			// the row layout does not shift.
			if (!StringUtils.isNullOrEmpty(hallpush.takecount)) {
				mholder.tv_viewcount.setVisibility(View.VISIBLE);
				mholder.tv_viewcount.setText(hallpush.takecount);
			} else {
				mholder.tv_viewcount.setVisibility(View.INVISIBLE);
			}

			if (!StringUtils.isNullOrEmpty(hallpush.commentcount)) {
				mholder.tv_commentcount.setVisibility(View.VISIBLE);
				mholder.tv_commentcount.setText(hallpush.commentcount);
			} else {
				mholder.tv_commentcount.setVisibility(View.INVISIBLE);
			}

			if (!StringUtils.isNullOrEmpty(hallpush.mycontributioncount)) {
				mholder.tv_mycontribution.setVisibility(View.VISIBLE);
				mholder.tv_mycontribution.setText(hallpush.mycontributioncount);
			} else {
				mholder.tv_mycontribution.setVisibility(View.INVISIBLE);
			}

			if (!StringUtils.isNullOrEmpty(hallpush.photourl)) {
				try {
					// If building the sized image path throws, the placeholder drawable is used
					// with an empty URL, as it is when photourl is empty.
					String img = StringUtils.getImgPath(hallpush.photourl, 200, 150, true);
					mholder.riv_photoUrl.setCacheImageForBG(img, R.drawable.dianshang_nopic);
				} catch (Exception e) {
					mholder.riv_photoUrl.setCacheImageForBG("", R.drawable.dianshang_nopic);
				}
			} else {
				mholder.riv_photoUrl.setCacheImageForBG("", R.drawable.dianshang_nopic);
			}

			// Statuses that keep a row openable. The list is rebuilt on every getView call.
			ArrayList<String> validStatuses = new ArrayList<String>();
			validStatuses.add("有效");
			validStatuses.add("收购");
			validStatuses.add("托管");
			// For a non-empty status, the message panel is hidden first and shown again only for
			// the listed openable statuses. The closed statuses below instead show a label in
			// tv_tingshou and detach the row's click listener.
			if (!StringUtils.isNullOrEmpty(hallpush.housestatus)) {
				mholder.ll_push_message.setVisibility(View.GONE);
				if (validStatuses.contains(hallpush.housestatus)) {
					mholder.ll_push_message.setVisibility(View.VISIBLE);
					mholder.tv_tingshou.setVisibility(View.GONE);
					handleDetail(mholder.ll_push, hallpush);
				}

				if ("停售".equals(hallpush.housestatus)) {
					mholder.tv_tingshou.setVisibility(View.VISIBLE);
					mholder.tv_tingshou.setText("业主已停售");
					mholder.ll_push.setOnClickListener(null);
				}

				if ("我售".equals(hallpush.housestatus) || "已售".equals(hallpush.housestatus)) {
					mholder.tv_tingshou.setVisibility(View.VISIBLE);
					mholder.tv_tingshou.setText("已成交");
					mholder.ll_push.setOnClickListener(null);
				}

				if ("无效".equals(hallpush.housestatus)) {
					mholder.tv_tingshou.setVisibility(View.VISIBLE);
					mholder.tv_tingshou.setText("违规房源");
					mholder.ll_push.setOnClickListener(null);
				}

			} else {
				// A row with no status is treated like an openable listing.
				mholder.ll_push_message.setVisibility(View.VISIBLE);
				mholder.tv_tingshou.setVisibility(View.GONE);
				handleDetail(mholder.ll_push, hallpush);
			}
			return convertView;
		}
	}

	public class MyViewHolder {
		TextView projname, priceblock, areablock, floorblock, tv_viewcount, tv_commentcount, tv_mycontribution,
				tv_set1, tv_set2, tv_set3, tv_set4, tv_tingshou;
		LinearLayout ll_push_message, ll_push;
		RemoteImageView riv_photoUrl;
	}

	/**
	 * Fetches one page of listings for pageIndex and merges it into list. It runs only from
	 * PsmAsync after the city and partner checks pass.
	 */
	class PushAsync extends AsyncTask<Void, Void, QueryResult3<HallPushItemInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer is added once and kept hidden until a full page shows that more rows may
			// exist.
			if (list_push.getFooterViewsCount() < 1) {
				list_push.addFooterView(footmore);
				footmore.setVisibility(View.GONE);
			}
			if (pageIndex == 1 && !(mProcessDialog.isShowing()) && mProcessDialog != null) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}

			// Dismissing the dialog, for example with the back key, cancels this task, so
			// onCancelled runs instead of onPostExecute and the list is left unchanged.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected QueryResult3<HallPushItemInfo> doInBackground(Void... params) {
			QueryResult3<HallPushItemInfo> queryResult = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				HashMap<String, Boolean> map = new HashMap<String, Boolean>();
				pairs.put("messagename", "GetAgent_HouseList");
				pairs.put("optid", mApp.getUserInfo().agentid);
				pairs.put("city", mApp.getUserInfo().city);
				// The page size is sent as a fixed string, while the paging checks below compare
				// against AgentConstants.PAGE_SIZE.
				pairs.put("pagesize", "20");
				pairs.put("pageindex", "" + pageIndex);
				map.put("result", true);
				map.put("message", true);
				map.put("count", true);
				queryResult = AgentApi.getQueryResultByPullXmlByYxd1(pairs, "housedetaildto", HallPushItemInfo.class, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult3<HallPushItemInfo> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}

			if (result != null) {
				if ("1".equals(result.result)) {
					// result.count must be a decimal integer string here. Integer.valueOf throws
					// on anything else.
					count = Integer.valueOf(result.count);
					if (count > 0) {
						ll_push_count.setVisibility(View.VISIBLE);
						tv_push_countNumber.setText("共" + count + "套");

						if (!StringUtils.isNullOrEmpty(result.tip)) {
							tv_push_tip.setText(result.tip);
						} else {
							tv_push_tip.setText("");
						}
						// A first-page result replaces the rows instead of appending, so retries
						// and reloads do not duplicate listings.
						if (pageIndex == 1 && list != null) {
							list.clear();
						}
						// Example with a page size of 20 and count 45: page 1 returns 20 rows and
						// 45 > 20, so the footer stays and pageIndex becomes 2. Page 2 returns 20
						// and 45 > 40, so pageIndex becomes 3. Page 3 returns 5 rows, fewer than a
						// page, so the footer is removed.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							list_push.removeFooterView(footmore);
						} else {
							if (list_push.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * pageIndex) {
								list_push.addFooterView(footmore);
							}else if(count <=AgentConstants.PAGE_SIZE * pageIndex){
								list_push.removeFooterView(footmore);
							}
							
							tv_more.setText("点击加载");
							// pageIndex moves forward only on a full page. A short final page
							// leaves it unchanged, and its footer is removed so no further request
							// is made.
							pageIndex++;
							footmore.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
						}

						if (result.getList().size() > 0) {
							list.addAll(result.getList());
						}
						pushadapter.notifyDataSetChanged();

						list_push.setVisibility(View.VISIBLE);
						tv_push_notexit.setVisibility(View.GONE);
						ll_push_errornet.setVisibility(View.GONE);
					} else {
						ll_push_count.setVisibility(View.GONE);
						list_push.setVisibility(View.GONE);
						tv_push_notexit.setVisibility(View.VISIBLE);
						tv_push_notexit.setText("暂无记录");
						ll_push_errornet.setVisibility(View.GONE);
					}
				} else {
					// A server-side failure on the first page replaces the list with the server
					// message. On later pages, loaded rows stay and the footer becomes a retry
					// link.
					if (pageIndex == 1) {
						ll_push_count.setVisibility(View.GONE);
						ll_push_errornet.setVisibility(View.GONE);
						list_push.setVisibility(View.GONE);
						tv_push_notexit.setVisibility(View.VISIBLE);
						tv_push_notexit.setText("" + result.message);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result comes from an exception in doInBackground. The first page shows
				// the retry panel, and later pages turn the footer into a retry.
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (pageIndex == 1) {
					ll_push_count.setVisibility(View.GONE);
					ll_push_errornet.setVisibility(View.VISIBLE);
					list_push.setVisibility(View.GONE);
					tv_push_notexit.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Asks the server whether pushes are open for the user's city, then either starts PushAsync or
	 * shows why no list is available.
	 */
	class PsmAsync extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// isFinishing is checked so no dialog is opened on an activity that is closing. Later
			// pages show no dialog and rely on the footer's progress bar instead.
			if (pageIndex == 1 && !(isFinishing())) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}

		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetPicByCity");
			map.put("city", mApp.getUserInfo().city);

			com.solvivo.agent.entity.Result result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					ll_push_count.setVisibility(View.VISIBLE);

					// Both the city flag pushisopen and the user's isopenmendianpartner must equal
					// "1" before any listings are requested.
					if ("1".equals(result.pushisopen)) {

						// An empty partner flag or any value other than "1" counts as not joined.
						// The dialog is dismissed here because PushAsync will not run to dismiss
						// it.
						if (StringUtils.isNullOrEmpty(mApp.getUserInfo().isopenmendianpartner)
								|| !"1".equals(mApp.getUserInfo().isopenmendianpartner)) {
							ll_push_count.setVisibility(View.GONE);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
							list_push.setVisibility(View.GONE);
							tv_push_notexit.setVisibility(View.VISIBLE);
							tv_push_notexit.setText("您未加入联盟计划，暂无推送");
							ll_push_errornet.setVisibility(View.GONE);
						} else {

							// A listing fetch still running is cancelled before a new one starts,
							// so pageIndex and list are driven by a single request at a time.
							if (pushasync != null && pushasync.getStatus() == AsyncTask.Status.RUNNING) {
								pushasync.cancel(true);
							}
							pushasync = new PushAsync();
							pushasync.execute();
						}

					} else {
						ll_push_count.setVisibility(View.GONE);
						if (mProcessDialog != null && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
						list_push.setVisibility(View.GONE);
						tv_push_notexit.setVisibility(View.VISIBLE);
						tv_push_notexit.setText("您所在城市暂未开通此功能");
						ll_push_errornet.setVisibility(View.GONE);
					}
				} else {
					// A non-"1" result shows the server's message in place of the list.
					ll_push_count.setVisibility(View.GONE);
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					ll_push_errornet.setVisibility(View.GONE);
					list_push.setVisibility(View.GONE);
					tv_push_notexit.setVisibility(View.VISIBLE);
					tv_push_notexit.setText(result.message);

				}
			} else {
				// A null result means the request threw in doInBackground. The retry panel is
				// shown, and tapping it restarts from showView.
				ll_push_count.setVisibility(View.GONE);
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				ll_push_errornet.setVisibility(View.VISIBLE);
				list_push.setVisibility(View.GONE);
				tv_push_notexit.setVisibility(View.GONE);
			}
		}
	}
}
