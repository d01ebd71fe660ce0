/*
 * Shows a paged list of on-sale house listings for the project name passed in the launching
 * intent, fetched over HTTP on a background task. onCreate sets up the views and calls refresh,
 * which resets paging state and starts HouseManagerAsy. That task's onPostExecute fills the shared
 * data list behind the adapter and decides whether more pages exist. The scroll callbacks then
 * start further tasks, sharing pageindex, page, isScroll and isRequesting with the task. Each row
 * opens a detail screen with values built from its item.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.SaleHouseResource;
import solrinor.app.xfb.net.HttpApi;

public class HouseManagerActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private View footer;
	private LinearLayout ll_linkerror;
	private ListView lv_list;
	private TextView tv_nodata, tv_loading, tv_noshuju;
	private ArrayList<SaleHouseResource> data = new ArrayList<SaleHouseResource>();
	/**
	 * Total count parsed from the server's count field; it keeps its previous value when that
	 * field is empty or not an integer.
	 */
	private int countNum = 0;
	/**
	 * Page number sent with the next request. onPostExecute advances it after a page when more
	 * rows remain, so it names the page still to fetch.
	 */
	private int pageindex = 1;
	private int pagecount = 10;
	/**
	 * Set by onScroll when the last row is visible and paging has moved past page 1;
	 * onScrollStateChanged consumes it to start the next load.
	 */
	private boolean isScroll = false;
	/**
	 * True while more pages may exist; cleared once loaded pages reach the server's total, which
	 * stops further scroll loads.
	 */
	private boolean page = true;
	private boolean isChange = false;
	private static SaleHouseResourceAdapter adapter;
	private Boolean isLoading = true;
	private String projname;
	private boolean isRequesting = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setView(R.layout.xfb_sale_house_resource);
		// The project name is sent as the projname query parameter on every page request.
		projname=getIntent().getStringExtra("projname");
		setTitle("在售房源");
		// initView must run before refresh, because refresh uses the list and the footer's text
		// views that initView assigns.
		initView();
		registerListener();
		refresh();
	}
	private void registerListener() {
		ll_linkerror.setOnClickListener(this);
	}
	private void initView() {
		// Inflated once; it is added to the list only when a multi-page result still has pages
		// left.
		footer = LayoutInflater.from(mContext).inflate(R.layout.xfb_footer, null);
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_linkerror = (LinearLayout) findViewById(R.id.ll_linkerror);
		lv_list.setOnScrollListener(this);
		adapter = new SaleHouseResourceAdapter(this, data);
		lv_list.setAdapter(adapter);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_loading = (TextView) footer.findViewById(R.id.tv_loading);
		tv_noshuju = (TextView) footer.findViewById(R.id.tv_noshuju);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.ll_linkerror:
			// Retrying starts again from page 1 with an empty list.
			refresh();
			break;
		default:
			break;
		}
	}
	/**
	 * Returns false for any parse failure, including null, empty or out-of-range text, so a bad
	 * count leaves countNum unchanged.
	 */
	private boolean isInteger(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断滚动到底部
		if (pageindex != 1) {
			if (isScroll) {
				if (page && !isRequesting) {
					// Clearing the flag and holding isRequesting until the task finishes keeps a
					// second scroll-state change from launching a duplicate request for the same page.
					isScroll = false;
					isRequesting = true;
					new HouseManagerAsy().execute();
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The >= test also holds when every row fits on screen. While pageindex is 1, either there
		// is no further page or page 1 is still loading, so no load is armed.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
			if (pageindex != 1) {
				isScroll = true;
			} else {
				isScroll = false;
			}
		}
	}
	/**
	 * 刷新
	 */
	private void refresh() {
		data.clear();
		// Resetting pageindex to 1 and page to true makes onPostExecute treat the reply as a first
		// page.
		pageindex = 1;
		isScroll = false;
		page = true;
		tv_noshuju.setVisibility(View.GONE);
		tv_loading.setVisibility(View.VISIBLE);
		if (pageindex == 1) {
			if (footer != null)
				lv_list.removeFooterView(footer);
		}
		new HouseManagerAsy().execute();
	}
	public class SaleHouseResourceAdapter extends BaseListAdapter<SaleHouseResource> {
		public SaleHouseResourceAdapter(Context context, List<SaleHouseResource> values) {
			super(context, values);
		}
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xfb_sale_house_item, null);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_loupanhouse = (TextView) convertView.findViewById(R.id.tv_loupanhouse);
				holder.iv_top10 = (ImageView) convertView.findViewById(R.id.iv_top10);
				holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SaleHouseResource item = mValues.get(position);
			final StringBuffer loupanhouse=new StringBuffer();
			final StringBuffer room=new StringBuffer();
			final StringBuffer price=new StringBuffer();
			final StringBuffer unitprice=new StringBuffer();
			// Text views are cleared when a value is missing, so a recycled row does not show text
			// from an earlier item when a field is empty.
			if (!StringUtils.isNullOrEmpty(item.projname)){
				holder.tv_projname.setText(item.projname);
			}else {
				holder.tv_projname.setText("");
			}
			if (!StringUtils.isNullOrEmpty(item.dongname)){
				// Parts are joined without separators, so building "3", unit "2" and room "101"
				// give "32单元101"; missing parts are skipped.
				loupanhouse.append(item.dongname);
			}
			if (!StringUtils.isNullOrEmpty(item.danyuan)){
				loupanhouse.append(item.danyuan+"单元");
			}
			if (!StringUtils.isNullOrEmpty(item.fanghao)){
				loupanhouse.append(item.fanghao);
			}
			if (!StringUtils.isNullOrEmpty(loupanhouse.toString())){
				holder.tv_loupanhouse.setText(loupanhouse.toString());
			}else {
				holder.tv_loupanhouse.setText("");
			}
			// The top marker shows only when loutop is exactly "1"; any other value hides it, so a
			// recycled row does not keep it.
			if (!StringUtils.isNullOrEmpty(item.loutop) && "1".equals(item.loutop)){
				holder.iv_top10.setVisibility(View.VISIBLE);
			}else {
				holder.iv_top10.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(item.room)){
				// For example, room "3", ting "2" and wei "1" give "3室2厅1卫".
				room.append(item.room+"室");
			}
			if (!StringUtils.isNullOrEmpty(item.ting)){
				room.append(item.ting+"厅");
			}
			if (!StringUtils.isNullOrEmpty(item.wei)){
				room.append(item.wei+"卫");
			}
			if (!StringUtils.isNullOrEmpty(room.toString())){
				holder.tv_room.setText(room.toString());
			}else {
				holder.tv_room.setText("");
			}
			if (!StringUtils.isNullOrEmpty(item.price_t)){
				price.append(item.price_t);
			}
			if (!StringUtils.isNullOrEmpty(item.price_t_type)){
				price.append(item.price_t_type);
			}
			if (!StringUtils.isNullOrEmpty(price.toString())){
				holder.tv_price.setText(price.toString());
			}else {
				holder.tv_price.setText("");
			}
			if (!StringUtils.isNullOrEmpty(item.dtbegin)){
				holder.tv_time.setText(StringUtils.getStringForDate2(item.dtbegin));
			}else {
				holder.tv_time.setText("");
			}
			// The unit price is not shown in the row; it is built only to pass to the detail
			// screen.
			if (!StringUtils.isNullOrEmpty(item.price_s)){
				unitprice.append(item.price_s);
			}
			if (!StringUtils.isNullOrEmpty(item.price_s_type)){
				unitprice.append(item.price_s_type);
			}
			// The listener is set on every bind, so a recycled row opens the item it currently
			// shows, using this bind's buffers.
			holder.ll_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext, HouseResourceDetailActivity.class);
					in.putExtra("Projname", item.projname);
					in.putExtra("Loupanhouse", loupanhouse.toString());
					in.putExtra("Room", room.toString());
					in.putExtra("Direction", item.direction);
					in.putExtra("Unitprice", unitprice.toString());
					in.putExtra("Price", price.toString());
					in.putExtra("Picurl", item.picurl);
					// These three fields are trimmed when present; a null field is passed as null.
					in.putExtra("Newcode", item.newcode == null ? null : item.newcode.trim());
					in.putExtra("TotalPrice", item.price_t == null ? null : item.price_t.trim());
					in.putExtra("Jianzhumianji", item.jianzhumianji == null ? null : item.jianzhumianji.trim());
					startActivity(in);
				}
			});
			return convertView;
		}
		/**
		 * Stored in the row's tag, so the child lookups run only when a row is first inflated.
		 */
		class ViewHolder {
			public TextView tv_projname;//项目名
			public TextView tv_loupanhouse;//楼盘房号
			public ImageView iv_top10;//置顶
			public TextView tv_room;//户型
			public TextView tv_price;//成交价
			public TextView tv_time;//录入时间
			public LinearLayout ll_layout;
		}
	}
	//获取在售房源
	class HouseManagerAsy extends AsyncTask<Void, Void, QueryResult<SaleHouseResource>> {
		private Dialog mDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(HouseManagerActivity.this!=null&&!HouseManagerActivity.this.isFinishing()){
			// The progress dialog is shown only for a first-page request; later pages show just
			// the footer text.
			if (pageindex == 1 && isLoading) {
				mDialog = Utils.showProcessDialog_XFB(mContext,"数据获取中，请稍等...");
			}
			}
		}
		@Override
		protected QueryResult<SaleHouseResource> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// User id and city come from the app's stored user info and are trimmed; pageindex and
			// pagecount are sent as decimal strings.
			map.put("userid", mApp.getUserInfo_Xfb().userid.trim());
			map.put("city", mApp.getUserInfo_Xfb().city.trim());
			map.put("pageindex", pageindex + "");
			map.put("pagecount", pagecount + "");
			map.put("projname", projname);
			QueryResult<SaleHouseResource> result = null;
			try {
				// Any exception from the request is swallowed and leaves result null, which
				// onPostExecute shows as the link error view.
				result = HttpApi.getQueryResultByPullXml("393.aspx", map,"fangyuaninfo", SaleHouseResource.class);
			} catch (Exception e) {
			}
			return result;
		}
		@Override
		protected void onPostExecute(QueryResult<SaleHouseResource> result) {
			super.onPostExecute(result);
			// Cleared before any other handling, so the next scroll can request again even when
			// this reply failed.
			isRequesting = false;
			if (mDialog != null&&HouseManagerActivity.this!=null&&!HouseManagerActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// Success needs outcode "100" and a non-null list; any other reply shows the
				// no-data view instead.
				if(!StringUtils.isNullOrEmpty(result.outcode)&&"100".equals(result.outcode)&&result.getList()!=null)
				{
					ll_linkerror.setVisibility(View.GONE);
					if (!StringUtils.isNullOrEmpty(result.count)&&isInteger(result.count)) {
						countNum = Integer.parseInt(result.count);
					}
					// A total no larger than one page is handled as a single page. The list
					// replaces data instead of being appended, and pageindex stays 1, so scrolling
					// never loads more.
					if (result.getList() != null && countNum <= pagecount) {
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
						if (pageindex == 1) {
							if (result.getList() != null) {
								if (result.getList().size() <= 0) {
									lv_list.setVisibility(View.GONE);
									tv_nodata.setVisibility(View.VISIBLE);
								}
							}
						}
						// With a total of 25 and 10 per page: after page 1, 25 > 10 so pageindex
						// becomes 2; after page 2, 25 > 20 so it becomes 3; after page 3, 25 > 30
						// fails and page is set false. An empty page also ends paging.
						if (result.getList() != null
								&& result.getList().size() > 0 && countNum > pagecount
								&& countNum > pageindex * pagecount) {
							pageindex++;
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
						// The footer is added only once. When paging ends it stays attached but
						// switches from the loading text to the no-more text.
						if (page) {
							if (lv_list.getFooterViewsCount() == 0) {
								lv_list.addFooterView(footer);
								tv_loading.setVisibility(View.VISIBLE);
								tv_noshuju.setVisibility(View.GONE);
							}
						} else {
							tv_loading.setVisibility(View.GONE);
							tv_noshuju.setVisibility(View.VISIBLE);
						}
					}
				}else
				{
					lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
					if(isChange)
					{
						tv_nodata.setText("暂无房源");
					}else
					{
						tv_nodata.setText("暂无房源");
					}
				}
			} else {
				// A null result means the request failed or threw; the link error view is shown,
				// and tapping it calls refresh.
				lv_list.setVisibility(View.GONE);
				ll_linkerror.setVisibility(View.VISIBLE);
			}
		}
	}
}
