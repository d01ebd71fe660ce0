/*
 * Shows a paged list of records for the signed-in seller, fetched from the "427.aspx" endpoint,
 * and loads further pages as the user scrolls to the end of the list. onCreate builds the views
 * and starts the first LaoKeJiLuAsy fetch for page 1. The list's scroll callback upDateAction sets
 * isScroll when the last row is visible, but only once CurrentPage has moved past 1. upDateRefresh
 * then starts the next fetch. onPostExecute reads the total count, either replaces or appends rows
 * in the shared data list, and decides through CurrentPage and page whether more pages remain.
 * Tapping a row opens CustomerNewDetailActivity for that record.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.LaoKeJiLu;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.PullToRefreshListView;

/**
 * 捞客记录
 *
 */
public class LaoKeRecordActivity extends BaseActivity implements PullToRefreshListView.UpDate {

	private PullToRefreshListView lv_list;
	/**
	 * Bound to the data list; every fetch changes data and then calls notifyDataSetChanged on this
	 * adapter.
	 */
	private static LaoKeJiLuAdapter adapter;
	private ArrayList<LaoKeJiLu> data = new ArrayList<LaoKeJiLu>();
	/**
	 * Total record count reported by the server in result.counts. It is updated only when that
	 * value parses as an int.
	 */
	private int countNum = 0;
	/**
	 * 1-based page number sent with the next request. It is advanced only after a page arrives and
	 * the total shows that more records remain.
	 */
	private int CurrentPage = 1;
	private TextView tv_nodata;
	private int PageSize = 20;
	/**
	 * Set when the user scrolls to the bottom and cleared as soon as a fetch starts, so one scroll
	 * to the end triggers at most one request.
	 */
	private boolean isScroll = false;
	/**
	 * Stays true while more pages remain. Once it is false, upDateRefresh never fetches again and
	 * the footer shows its no-more-data text.
	 */
	private boolean page = true;
	/**
	 * Footer row holding a loading text and a no-more-data text. It is attached to the list at
	 * most once, when the first multi-page result arrives.
	 */
	private View footer;
	private TextView tv_loading, tv_noshuju;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_laokerecord);
		setTitle("捞客记录");
		initView();
		registerListener();
		// Initial load, requesting page 1.
		new LaoKeJiLuAsy().execute();
	}

	private void registerListener() {

		lv_list.setUpDate(this);
	}

	private void initView() {
		footer = LayoutInflater.from(mContext).inflate(R.layout.xfb_footer,
				null);
		tv_loading = (TextView) footer.findViewById(R.id.tv_loading);
		tv_noshuju = (TextView) footer.findViewById(R.id.tv_noshuju);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		adapter = new LaoKeJiLuAdapter(LaoKeRecordActivity.this, data);
		lv_list.setAdapter(adapter);

		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
	}

	/* 是否是全数字 */
	private boolean IsInteger(String str) {
		// Returns true only when parseInt succeeds, so null, non-numeric or out-of-int-range
		// counts leave countNum unchanged instead of throwing.
		boolean result = false;
		try {
			Integer.parseInt(str);
			result = true;
		} catch (Exception ex) {
		}
		return result;
	}

	@Override
	public void upDateRefresh() {
		// While CurrentPage is still 1, either nothing has loaded or everything fit on one page,
		// so no further fetch is started.
		if (CurrentPage != 1) {
			if (isScroll && page) {
				// Reset before executing so that repeated refresh callbacks cannot start duplicate
				// requests for the same page.
				isScroll = false;
				new LaoKeJiLuAsy().execute();
			}
		}
	}

	@Override
	public void upDateAction(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Example: firstVisibleItem 15 plus visibleItemCount 5 is at least totalItemCount 20, so
		// the last row is on screen.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			if (CurrentPage != 1) {
				isScroll = true;
			} else {
				isScroll = false;
			}
		}
	}

	public class LaoKeJiLuAdapter extends BaseListAdapter<LaoKeJiLu> {

		public LaoKeJiLuAdapter(Context context, List<LaoKeJiLu> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xfb_laokerecord_item, null);
				viewHolder.showline = convertView.findViewById(R.id.line);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final LaoKeJiLu item = mValues.get(position);

			// The separator line is drawn only above the first row.
			if (position == 0) {
				viewHolder.showline.setVisibility(View.VISIBLE);
			} else {
				viewHolder.showline.setVisibility(View.GONE);
			}

			// Joins the non-empty realname, projname and phone values. A ", " is added only
			// between realname and projname, and between projname and phone.
			StringBuffer strbuf = new StringBuffer();

			if (!StringUtils.isNullOrEmpty(item.realname)) {
				strbuf.append(item.realname);
			}
			if (!StringUtils.isNullOrEmpty(item.realname)
					&& !StringUtils.isNullOrEmpty(item.projname)) {
				strbuf.append(", ");
			}
			if (!StringUtils.isNullOrEmpty(item.projname)) {
				strbuf.append(item.projname);
			}
			if (!StringUtils.isNullOrEmpty(item.projname)
					&& !StringUtils.isNullOrEmpty(item.phone)) {
				strbuf.append(", ");
			}
			if (!StringUtils.isNullOrEmpty(item.phone)) {
				strbuf.append(item.phone.trim());
			}

			// Views are recycled, so when a field is empty the text from an earlier row is
			// cleared.
			if (!StringUtils.isNullOrEmpty(strbuf.toString())) {
				viewHolder.tv_content.setText(strbuf.toString());
			} else {
				viewHolder.tv_content.setText("");
			}
			if (!StringUtils.isNullOrEmpty(item.createtime)) {
				viewHolder.tv_time.setText(item.createtime);
			} else {
				viewHolder.tv_time.setText("");
			}
			if (!StringUtils.isNullOrEmpty(item.state)) {
				viewHolder.tv_text.setText(item.state);
			} else {
				viewHolder.tv_text.setText("");
			}

			// A new listener is set on every bind so that a recycled view opens the item it
			// currently shows, not an earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext,
							CustomerNewDetailActivity.class);
					in.putExtra("newcode", item._newcode);
					in.putExtra("phone", item.phone);
					in.putExtra("realname", item.realname);
					startActivity(in);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tv_content;
			public TextView tv_time, tv_text;
			public View showline;
		}
	}

	/* 获取捞客记录 */
	class LaoKeJiLuAsy extends AsyncTask<Void, Void, QueryScoreResult<LaoKeJiLu>> {

		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			if (LaoKeRecordActivity.this != null
					&& !LaoKeRecordActivity.this.isFinishing()) {
				// The dialog is shown only while the activity is alive. onPostExecute dismisses it
				// only if it was created.
				mDialog = Utils.showProcessDialog(mContext, "数据获取中，请稍等...");
			}
			super.onPreExecute();
		}

		@Override
		protected QueryScoreResult<LaoKeJiLu> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The seller id comes from the logged-in user's info and is trimmed. Page number and
			// size are sent as strings.
			map.put("Sellerid", mApp.getUserInfo_Xfb().userid.trim());
			map.put("CurrentPage", CurrentPage + "");
			map.put("PageSize", PageSize + "");
			QueryScoreResult<LaoKeJiLu> result = null;
			try {
				// Any exception is swallowed and leaves result null, which onPostExecute reports
				// with a network toast.
				result = HttpApi.getQueryScoreResultByPullXml("427.aspx", map,
						"maininfo", LaoKeJiLu.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<LaoKeJiLu> result) {
			super.onPostExecute(result);
			if (mDialog != null && LaoKeRecordActivity.this != null
					&& !LaoKeRecordActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// The result code "100" is the only one treated as success. Any other code shows
				// the no-data view.
				if (!StringUtils.isNullOrEmpty(result.result)
						&& "100".equals(result.result)) {

					// A missing list means there is nothing to show, so the method stops before
					// any paging state changes.
					if (result.getList() == null) {
						lv_list.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						return;
					} else {
						if (!StringUtils.isNullOrEmpty(result.counts)
								&& IsInteger(result.counts)) {
							countNum = Integer.parseInt(result.counts);
						}
					}

					// When the whole total fits in one page, the data is replaced rather than
					// appended, and CurrentPage stays at 1.
					if (result.getList() != null && countNum <= PageSize) {
						if (result.getList().size() > 0) {
							lv_list.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							data.clear();
							data.addAll(result.getList());
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} else {
							lv_list.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
						}
					} else {
						if (CurrentPage == 1) {
							if (result.getList() != null
									&& result.getList().size() <= 0) {
								lv_list.setVisibility(View.GONE);
								tv_nodata.setVisibility(View.VISIBLE);
							}
						}
						// Example with countNum 45 and PageSize 20: page 1 moves CurrentPage to 2
						// (45 > 20), page 2 moves it to 3 (45 > 40), and page 3 sets page to false
						// (45 is not greater than 60).
						if (result.getList() != null && result.getList().size() > 0
								&& countNum > PageSize
								&& countNum > CurrentPage * PageSize) {
							CurrentPage++;
						} else {
							page = false;
						}

						if (result.getList() != null) {
							lv_list.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							data.addAll(result.getList());
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						// The footer is added only once. After the last page it stays attached and
						// switches to the no-more-data text.
						if(page)
						{
							if (lv_list.getFooterViewsCount()==0) {//footer
								lv_list.addFooterView(footer);
								tv_loading.setVisibility(View.VISIBLE);
								tv_noshuju.setVisibility(View.GONE);
							}
						}else {
							tv_loading.setVisibility(View.GONE);
							tv_noshuju.setVisibility(View.VISIBLE);
						}
					}
				} else {
					lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toast(mContext, "请检查网络是否连接上....");
			}
		}
	}
}
