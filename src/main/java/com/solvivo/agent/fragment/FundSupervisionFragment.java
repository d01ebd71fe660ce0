/*
 * A fragment that lists HouseFund orders in a pull-to-refresh list, with a load-more footer, a
 * no-data text and an error page. The host pushes each page through initData, which appends to
 * fundList and sends a message so the handler calls setData to rebuild the views. updating and
 * setLinkError switch the footer to loading or to the failure state. Clicks on the footer, the
 * error page and each row's phone icon all go to one host listener, which can tell them apart by
 * the footer tag "fund" and the icon tag holding mobilecode. initData may run before onCreateView,
 * which then renders whatever was stored.
 */
package com.solvivo.agent.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.HouseFund;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public class FundSupervisionFragment extends Fragment {

	/**
	 * Message codes for the handler, which serialises view updates onto its looper thread.
	 */
	private static final int HANDLER_SETDATA = 1;

	private static final int HANDLER_UPDATE = 2;

	private static final int HANDLER_CANCELFOOTMORE = 3;

	private Activity context;

	private View view;

	private LinearLayout ll_error;

	private TextView tv_nodata;

	private TextView tv_more;

	private ProgressBar pb_loading;

	private View footmore;

	/**
	 * Set by setLinkError and cleared only when initData appends a non-empty page; onCreateView
	 * reads it to choose between the error path and a normal render.
	 */
	private boolean linkError = false;

	private NewPullToRefreshListView lv_detail;

	private FundAdapter adapter;

	/**
	 * Null until the first initData call; later calls only append, so the list grows page by page.
	 */
	private LinkedList<HouseFund> fundList;

	/**
	 * Row item currently being bound by getView, overwritten on every call.
	 */
	private HouseFund fund;

	private View.OnClickListener listner;

	/**
	 * Copied from initData's show flag; setData attaches footmore only while it is true.
	 */
	private boolean showFooter;

	/**
	 * The host activity and click listener come in through the constructor, so the list data and
	 * this state live only as long as this instance. When the system recreates the fragment through
	 * the no-argument constructor, both are taken from the attached activity.
	 */
	public FundSupervisionFragment(Activity context, View.OnClickListener listner) {
		this.context = context;
		this.listner = listner;
	}

	public FundSupervisionFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// Keeps a listener given to the constructor; otherwise the activity must implement
		// View.OnClickListener or this cast throws ClassCastException.
		if (listner == null) {
			listner = (View.OnClickListener) activity;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		synchronized (this) {
			// Reuse the already built view, detaching it from its old parent
			if (view != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
				return view;
			}
			view = initView(inflater, container);
			// The first build without data creates an empty list here, so the setData below shows
			// the no-data text.
			if (adapter == null) {
				initData(null, false);
			}
			if (linkError) {
				// Any rows loaded before the failure are bound first, so showError then only
				// resets the footer and shows a toast.
				if (fundList.size() > 0) {
					setData();
				}
				showError();
			} else {
				setData();
			}
			return view;
		}
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {
		synchronized (this) {
			View viewroot = inflater.inflate(
					R.layout.fund_supervision_fragment, container, false);
			ll_error = (LinearLayout) viewroot
					.findViewById(R.id.fund_supervision_ll_error);
			lv_detail = (NewPullToRefreshListView) viewroot
					.findViewById(R.id.fund_supervision_fragment_lv);
			tv_nodata = (TextView) viewroot
					.findViewById(R.id.fund_supervision_tv_nodata);
			// Inflated without a parent because it is added to the list only as a footer.
			footmore = inflater.inflate(R.layout.zf_more, null);
			tv_more = (TextView) footmore.findViewById(R.id.tv_more);
			pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
			footmore.setTag("fund");
			return viewroot;
		}
	}

	private void setData() {
		synchronized (this) {
			if (fundList.size() < 1) {
				showNoData();
			} else {
				if (adapter == null) {
					adapter = new FundAdapter();
					lv_detail.setAdapter(adapter);
				} else {
					// Covers an adapter created by initData before the list view had one.
					if (lv_detail.getAdapter() == null) {
						lv_detail.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				tv_more.setText("点击加载");
				pb_loading.setVisibility(View.GONE);

				// The count checks keep repeated setData calls from adding the footer twice or
				// removing one that is absent.
				if (showFooter) {
					if (lv_detail.getFooterViewsCount() < 1) {
						lv_detail.addFooterView(footmore);
					}
				} else {
					if (lv_detail.getFooterViewsCount() > 0) {
						lv_detail.removeFooterView(footmore);
					}
				}
				lv_detail.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				registerListner();
			}
		}
	}

	/**
	 * First call: copies list, or starts empty on null. Later calls append only a non-empty list;
	 * null or empty leaves the rows as they are but still updates showFooter. For example, pages
	 * of 10 and then 10 give 20 rows.
	 */
	public void initData(List<HouseFund> list, boolean show) {
		synchronized (this) {
			if (fundList == null) {
				if (list != null) {
					fundList = new LinkedList<HouseFund>(list);
				} else {
					fundList = new LinkedList<HouseFund>();
				}
			} else {
				if (list != null && list.size() > 0) {
					linkError = false;
					fundList.addAll(list);
				}
			}
			this.showFooter = show;
			if (adapter == null) {
				adapter = new FundAdapter();
			}
		}
		// Skipped before onCreateView, which renders the stored data itself; otherwise setData
		// runs through the handler.
		if (lv_detail != null) {
			handler.sendEmptyMessage(HANDLER_SETDATA);
		}
	}

	private void registerListner() {
		footmore.setOnClickListener(listner);
		ll_error.setOnClickListener(listner);
	}

	public void updating() {
		synchronized (this) {
			handler.sendEmptyMessage(HANDLER_UPDATE);
		}
	}

	public void showNoData() {
		synchronized (this) {
			lv_detail.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);
			registerListner();
		}
	}

	public void setLinkError() {
		synchronized (this) {
			linkError = true;
		}
		// Without a view only the flag is kept, and onCreateView shows the error later.
		if (lv_detail != null) {
			showError();
		}
	}

	private void showError() {
		synchronized (this) {
			// With data already shown only reset the footer; otherwise show the error page
			if (fundList != null && fundList.size() > 0) {
				handler.sendEmptyMessage(HANDLER_CANCELFOOTMORE);
			} else {
				// Posted to the list view so the visibility change runs on the UI thread.
				lv_detail.post(new Runnable() {
					public void run() {
						lv_detail.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
					}
				});
				registerListner();
			}
		}
	}

	class ViewHolder {
		TextView tv_state;
		TextView tv_building;
		TextView tv_orderno;
		TextView tv_name;
		TextView tv_signtime;
		ImageView iv_phone;
	}

	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SETDATA:
				setData();
				break;
			case HANDLER_UPDATE:
				UtilsLog.e("duoduo", "updating");
				if (pb_loading != null) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载更多...");
				}
				break;
			// Rows stay visible; only the footer returns to its idle state and a network-error
			// toast appears.
			case HANDLER_CANCELFOOTMORE:
				tv_more.setText("点击加载");
				pb_loading.setVisibility(View.GONE);
				Utils.toast(context, "网络连接异常");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Reads fundList directly, so appended rows appear after notifyDataSetChanged.
	 */
	class FundAdapter extends BaseAdapter {

		private ViewHolder holder;
		private LayoutInflater inflater;

		public FundAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return fundList.size();
		}

		@Override
		public Object getItem(int position) {
			return fundList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			fund = (HouseFund) getItem(position);
			if (fund == null) {
				return null;
			}
			// A recycled view without a ViewHolder tag is inflated again, not reused.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.fund_supervision_item, null);
				holder.tv_building = (TextView) convertView
						.findViewById(R.id.fund_supervision_item_tv_building);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.fund_supervision_item_tv_name);
				holder.tv_orderno = (TextView) convertView
						.findViewById(R.id.fund_supervision_item_tv_orderno);
				holder.tv_signtime = (TextView) convertView
						.findViewById(R.id.fund_supervision_item_tv_signtime);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.fund_supervision_item_tv_state);
				holder.iv_phone = (ImageView) convertView
						.findViewById(R.id.fund_supervision_item_iv_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!StringUtils.isNullOrEmpty(fund.status)) {
				holder.tv_state.setText("订单状态： " + fund.status);
			}else{
				holder.tv_state.setText("订单状态： --");
			}
			if(!StringUtils.isNullOrEmpty(fund.projname)){
				
				holder.tv_building.setText(fund.projname);
			}else{
				holder.tv_building.setText(" -- ");
			}
			if(!StringUtils.isNullOrEmpty(fund.orderno)){
				// The &nbsp; runs pad the labels to a common width and the value is shown in grey;
				// an empty value gets a plain "--" text instead.
				holder.tv_orderno.setText(Html
						.fromHtml("订&nbsp;&nbsp;单&nbsp;&nbsp;号： <font color='#888888'>"
								+ fund.orderno + "</font>"));
			}else{
				holder.tv_orderno.setText("订  单  号： -- ");
			}
			if(!StringUtils.isNullOrEmpty(fund.linkman)){
				holder.tv_name
						.setText(Html
								.fromHtml("姓&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;名："
										+ "<font color='#888888'>"
										+ fund.linkman + "</font>"));
			}else{
				holder.tv_name.setText("姓        名： --");
			}
			
			if(!StringUtils.isNullOrEmpty(fund.createtime)){
				holder.tv_signtime
						.setText(Html
								.fromHtml("申请时间："
										+ "<font color='#888888'>"
										+ fund.createtime
												.replace("T", " ")
										+ "</font>"));
			}else{
				holder.tv_signtime.setText("申请时间： --");
			}
			// The number travels on the view tag so the shared listener can read it from the
			// clicked icon.
			holder.iv_phone.setTag(fund.mobilecode);
			holder.iv_phone.setOnClickListener(listner);
			return convertView;
		}

	}

}
