/*
 * Shows a ranked list of records fetched page by page from the server and loads further pages as
 * the user scrolls to the bottom. The page, pagesize and count fields are shared between the
 * scroll listener, which decides when to request the next page, and GetInfoAsy, which sends the
 * request and merges the reply into datalist. Each successful reply rebuilds the adapter over the
 * whole datalist and switches between the list, a no-data text and an error image. Tapping the
 * error image repeats the request for the current page.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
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
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.BidEffectInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;

public class BidEffectActivity extends BaseActivity {

	/**
	 * Rows the adapter reads directly; the first page's reply replaces this list and later pages
	 * are appended to it.
	 */
	private ArrayList<BidEffectInfo> datalist = new ArrayList<BidEffectInfo>();
	/**
	 * One-based page number sent with each request; the scroll listener raises it by one before
	 * each further load.
	 */
	private int page = 1;
	private int pagesize = 10;
	/**
	 * Total row count reported by the server; loading stops once the adapter holds this many rows.
	 */
	private int count = 0;
	private MyAdapter adapter;
	private LinearLayout ll_data;
	private ListView lv_infos;
	private ImageView iv_error;
	private TextView tv_nodata, tv_title;
	// 加载更多
	private TextView tv_more_text;
	/**
	 * Added as a list footer in initViews, so it counts towards totalItemCount in the scroll
	 * callbacks.
	 */
	private View moreView;// moreView是一个布局，包含一个Textview
	int lastItem;

	/**
	 * Set by onScroll when the last item is on screen, and cleared once the next page has been
	 * requested.
	 */
	Boolean isLastRow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Analytics.showPageView("新房帮app-2.6.1-榜首400来电页");
		setView(R.layout.xfb_bid_effect);
		setTitle("榜首400来电");
		super.onCreate(savedInstanceState);
		initViews();
		registerListener();
		new GetInfoAsy().execute();

	}

	private void registerListener() {
		lv_infos.setOnScrollListener(onScrollListener);
		iv_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries with the current page value, so a failed later page is requested again
				// rather than page 1.
				new GetInfoAsy().execute();
			}
		});
	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_infos = (ListView) findViewById(R.id.lv_infos);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		

		// “点击加载更多”底部布局
		moreView = LayoutInflater.from(mContext).inflate(R.layout.xfb_more, null);
		moreView.setBackgroundColor(getResources().getColor(R.color.white));

		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
		// The footer stays attached for the whole life of the list, so the list's item count is
		// always the row count plus one.
		lv_infos.addFooterView(moreView);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datalist == null ? 0 : datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return  datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		
		/**
		 * Every row is disabled, so rows neither react to taps nor highlight.
		 */
		@Override   
	    public boolean isEnabled(int position) {
	        return false;   
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder = null;
			if (convertView == null) {
				holder = new viewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xfb_bid_effect_item, null);
				holder.tv_bid_num = (TextView) convertView
						.findViewById(R.id.tv_bid_num);
				holder.tv_rank = (TextView) convertView
						.findViewById(R.id.tv_rank);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_city = (TextView) convertView
						.findViewById(R.id.tv_city);
				holder.tv_projname = (TextView) convertView
						.findViewById(R.id.tv_projname);
				holder.tv_400_call = (TextView) convertView
						.findViewById(R.id.tv_400_call);
				holder.iv_portrait = (RemoteImageView) convertView
						.findViewById(R.id.iv_portrait);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			BidEffectInfo info=datalist.get(position);		
			// Positions 0 to 2 (ranks 1 to 3) get the highlight colour; position 5, for example,
			// is shown as rank 6 in the plain colour.
			if(position<=2){
				holder.tv_rank.setTextColor(getResources().getColor(R.color.orange));
			}else{
				holder.tv_rank.setTextColor(getResources().getColor(R.color.black_other));
			}
			holder.tv_rank.setText((position + 1)+"");
			if(StringUtils.isNullOrEmpty(info.license_url)){
				holder.iv_portrait.setBackgroundResource(R.drawable.xfb_hero_pic);
			}else{
				holder.iv_portrait.setNewImage(info.license_url,false);
			}
			holder.tv_bid_num.setText(info.money);
			holder.tv_name.setText(info.realname+" ");
			if(!StringUtils.isNullOrEmpty(info.city))
				holder.tv_city.setText(info.city);
			
			holder.tv_projname.setText(info.projname);
			// An empty call count is shown as "0" instead of blank.
			if(!StringUtils.isNullOrEmpty(info.tel400_sum))
				holder.tv_400_call.setText(info.tel400_sum);
			else
				holder.tv_400_call.setText("0");
			return convertView;
		}
		class viewHolder {

			public TextView tv_rank, tv_name, tv_city, tv_projname, tv_bid_num,
					tv_400_call;
			public RemoteImageView iv_portrait;

		}
	}
	
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// For example, with 10 rows loaded and count 23, page goes from 1 to 2; with 23 of
				// 23 loaded, nothing is requested.
				if (adapter.getCount() < count) {
					page++;
					new GetInfoAsy().execute();
					isLastRow = false;
				}
			}

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, with 10 rows plus the footer, firstVisibleItem 5 and visibleItemCount 6
			// give lastItem 11, which equals totalItemCount 11, so the bottom has been reached.
			lastItem = firstVisibleItem + visibleItemCount;
			if (lastItem == totalItemCount) {
				if (totalItemCount > 0) {
					isLastRow = true;
				}
			}
		}
	};


	class GetInfoAsy extends
			AsyncTask<String, Void, QueryScoreResult<BidEffectInfo>> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = Utils
					.showProcessDialog_XFB(mContext, "正在获取数据，请稍等...");
			super.onPreExecute();
		}

		@Override
		protected QueryScoreResult<BidEffectInfo> doInBackground(
				String... params) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("action", "2014bidtop");
			map.put("page", "" + page);
			map.put("pagesize", "" + pagesize);
			QueryScoreResult<BidEffectInfo> scoreList = null;
			try {

				// Any exception leaves scoreList null, which onPostExecute shows as the error
				// state.
				scoreList = HttpApi.getQueryScoreResultByPullXml("200.aspx",
						map, "one", BidEffectInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return scoreList;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<BidEffectInfo> result) {
			dialog.dismiss();
			if (result != null) {
				// Only this result code counts as success; any other reply only dismisses the
				// dialog and leaves the views as they were.
				if (result.result.equals("10200")) {
					// The count field must be numeric text, because Integer.valueOf throws
					// otherwise.
					count = Integer.valueOf(result.count);
					// Page 1 replaces the list, so a retry of the first page does not duplicate
					// rows.
					if (page == 1) {
						datalist = result.getList();
					} else {
						datalist.addAll(result.getList());
					}
					tv_title.setText(result.date + " 全国榜首统计");
					// A total of zero shows the no-data text in place of the list.
					if (count == 0) {
						ll_data.setVisibility(View.VISIBLE);
						lv_infos.setVisibility(View.GONE);
						iv_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					} else {
						ll_data.setVisibility(View.VISIBLE);
						lv_infos.setVisibility(View.VISIBLE);
						iv_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.GONE);
					}

					// A new adapter is built over the whole datalist after every successful load.
					adapter = new MyAdapter();
					lv_infos.setAdapter(adapter);
				}
			} else {
				iv_error.setVisibility(View.VISIBLE);
				ll_data.setVisibility(View.GONE);
				lv_infos.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}
}
