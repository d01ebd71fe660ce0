/*
 * A fragment that lists PropertyEntity orders in a pull-to-refresh list, with a load-more footer,
 * a no-data text and an error page. The host supplies pages through initData; it appends to
 * propList and, once the list view exists, sends a message so the handler runs setData and
 * refreshes adapter, footer and visibility. updating shows the footer spinner. setLinkError
 * records a failure that showError turns into a toast when rows exist, or into the error page when
 * none do. The footer (tagged "prop"), the error page and each row's phone icon (tagged with
 * mobilecode) share the host's click listener.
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
import com.solvivo.agent.entity.PropertyEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public class PropertyRightGuaranteeFragment extends Fragment {

	/**
	 * Codes for the messages handled by the handler below.
	 */
	private static final int HANDLER_SETDATA = 1;

	private static final int HANDLER_UPDATE = 2;

	private static final int HANDLER_CANCELFOOTMORE = 3;

	private Activity context;

	private View view;

	private NewPullToRefreshListView listView;

	private PropAdapter adapter;

	private TextView tv_more;

	private ProgressBar pb_loading;

	private LinkedList<PropertyEntity> propList;

	private LinearLayout ll_error;

	private TextView tv_nodata;

	private View footmore;

	/**
	 * Cleared whenever initData receives a list with rows; read by onCreateView to pick the error
	 * path.
	 */
	private boolean linkError = false;

	private View.OnClickListener listner;

	/**
	 * Entity bound by the latest getView call.
	 */
	private PropertyEntity temp;

	/**
	 * Set from initData's show argument and read by setData to add or drop the footer.
	 */
	private boolean showFooter;

	public PropertyRightGuaranteeFragment(Activity context,
			View.OnClickListener listner) {
		this.context = context;
		this.listner = listner;
	}

	public PropertyRightGuaranteeFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// Without a constructor listener the host activity must implement View.OnClickListener, or
		// the cast fails with ClassCastException.
		if (listner == null) {
			listner = (View.OnClickListener) activity;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the already built view, detaching it from its old parent
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
			return view;
		}
		view = initView(inflater, container);
		if (adapter == null) {
			// Creates an empty propList when no page has arrived yet, so the setData below shows
			// the no-data text.
			initData(null, false);
		}
		// Earlier rows are not rebound on this path; if any exist, showError just resets the
		// footer and toasts.
		if (linkError) {
			showError();
		} else {
			setData();
		}
		return view;
	}

	private View initView(LayoutInflater inflater, ViewGroup container) {
		synchronized (this) {
			View viewroot = inflater.inflate(
					R.layout.property_guarantee_fragment, container, false);
			listView = (NewPullToRefreshListView) viewroot
					.findViewById(R.id.property_guarantee_lv_property);
			ll_error = (LinearLayout) viewroot
					.findViewById(R.id.property_guarantee_ll_error);
			tv_nodata = (TextView) viewroot
					.findViewById(R.id.property_guarantee_tv_nodata);
			// Built once per view and added to the list only while showFooter is true.
			footmore = inflater.inflate(R.layout.zf_more, null);
			tv_more = (TextView) footmore.findViewById(R.id.tv_more);
			pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
			footmore.setTag("prop");
			return viewroot;
		}
	}

	private void setData() {
		synchronized (this) {
			// With no rows the no-data text replaces the list and the rest is skipped.
			if (propList.size() < 1) {
				showNoData();
			} else {
				if (adapter == null) {
					adapter = new PropAdapter();
					listView.setAdapter(adapter);
				} else {
					// The adapter can exist from an initData call made before the list view had an
					// adapter.
					if (listView.getAdapter() == null) {
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				tv_more.setText("点击加载");
				pb_loading.setVisibility(View.GONE);

				// The footer count checks make add and remove idempotent across repeated setData
				// calls.
				if (showFooter) {
					if (listView.getFooterViewsCount() < 1) {
						listView.addFooterView(footmore);
					}
				} else {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footmore);
					}
				}
				listView.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.GONE);
				registerListner();
			}
		}
	}

	/**
	 * First call copies the list, or starts empty when it is null, and a non-null list also clears
	 * linkError. Later calls append only lists with rows, so null or empty keeps the current rows
	 * while still replacing showFooter. Example: 15 rows then an empty page stays at 15 rows, with
	 * the footer set by the second call's flag.
	 */
	public void initData(List<PropertyEntity> list, boolean show) {
		synchronized (this) {
			if (propList == null) {
				if (list != null) {
					linkError = false;
					propList = new LinkedList<PropertyEntity>(list);
				} else {
					propList = new LinkedList<PropertyEntity>();
				}
			} else {
				if (list != null && list.size() > 0) {
					linkError = false;
					propList.addAll(list);
				}
			}
			this.showFooter = show;
			if (adapter == null) {
				adapter = new PropAdapter();
			}
			// Before onCreateView the data is only stored; onCreateView renders it.
			if (listView != null) {
				handler.sendEmptyMessage(HANDLER_SETDATA);
			}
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
			listView.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);
			registerListner();
		}
	}

	public void setLinkError() {
		synchronized (this) {
			linkError = true;
		}
		// If the view is not built yet, onCreateView handles the stored flag.
		if (listView != null) {
			showError();
		}
	}

	private void showError() {
		synchronized (this) {
			// With data already shown only reset the footer; otherwise show the error page
			if (propList != null && propList.size() > 0) {
				handler.sendEmptyMessage(HANDLER_CANCELFOOTMORE);
			} else {
				// The switch to the error page is posted to the list view's queue.
				listView.post(new Runnable() {
					public void run() {
						listView.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
					}
				});
				registerListner();
			}
		}
	}

	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SETDATA:
				setData();
				break;
			case HANDLER_UPDATE:
				if (pb_loading != null) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载更多...");
				}
				break;
			// Leaves the current rows in place, returns the footer to its idle text and shows a
			// network-error toast.
			case HANDLER_CANCELFOOTMORE:
				tv_more.setText("点击加载");
				pb_loading.setVisibility(View.GONE);
				Utils.toast(context, "网络连接异常");
				break;
			}
		};
	};

	/**
	 * Reads propList on every call, so appended pages appear after notifyDataSetChanged.
	 */
	class PropAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ViewHolder holder;

		public PropAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return propList.size();
		}

		@Override
		public Object getItem(int position) {
			return propList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			temp = (PropertyEntity) getItem(position);
			holder = new ViewHolder();
			// Only a view that already carries a ViewHolder tag is reused; any other is inflated
			// again.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(
						R.layout.property_guarantee_item, null);
				holder.iv_phone = (ImageView) convertView
						.findViewById(R.id.property_guarantee_item_iv_phone);
				holder.tv_building = (TextView) convertView
						.findViewById(R.id.property_guarantee_item_tv_building);
				holder.tv_houseno = (TextView) convertView
						.findViewById(R.id.property_guarantee_item_tv_houseno);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.property_guarantee_item_tv_name);
				holder.tv_orderno = (TextView) convertView
						.findViewById(R.id.property_guarantee_item_tv_orderno);
				holder.tv_signtime = (TextView) convertView
						.findViewById(R.id.property_guarantee_item_tv_signtime);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.property_guarantee_item_tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!StringUtils.isNullOrEmpty(temp.status)) {
				holder.tv_state.setText("订单状态： " + temp.status);
			} else {
				holder.tv_state.setText("订单状态： --");
			}
			if (!StringUtils.isNullOrEmpty(temp.projname)) {

				holder.tv_building.setText(temp.projname);
			} else {
				holder.tv_building.setText(" -- ");
			}
			// Label spacing uses &nbsp; inside Html.fromHtml so the labels line up, with the value
			// in grey; empty values fall back to a plain "--".
			if (!StringUtils.isNullOrEmpty(temp.orderno)) {
				holder.tv_orderno
						.setText(Html
								.fromHtml("订&nbsp;&nbsp;单&nbsp;&nbsp;号： "
										+ "<font color='#888888'>"
										+ temp.orderno + "</font>"));
			} else {
				holder.tv_orderno.setText("订  单  号：" + " --");
			}
			// Block and room number are joined with no separator, so A and 101 show as A101. When
			// one is empty the other shows alone, and when both are empty "--" is shown.
			if (!StringUtils.isNullOrEmpty(temp.block)) {
				if (!StringUtils.isNullOrEmpty(temp.roomnumber)) {

					holder.tv_houseno
							.setText(Html
									.fromHtml("房&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;号： "
											+ "<font color='#888888'>"
											+ temp.block + temp.roomnumber
											+ "</font>"));
				} else {
					holder.tv_houseno
							.setText(Html
									.fromHtml("房&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;号： "
											+ "<font color='#888888'>"
											+ temp.block + "</font>"));
				}

			} else {
				if (!StringUtils.isNullOrEmpty(temp.roomnumber)) {
					holder.tv_houseno
							.setText(Html
									.fromHtml("房&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;号： "
											+ "<font color='#888888'>"
											+ temp.roomnumber + "</font>"));
				} else {
					holder.tv_houseno.setText("房        号：" + " --");
				}
			}

			if (!StringUtils.isNullOrEmpty(temp.linkman)) {

				holder.tv_name
						.setText(Html
								.fromHtml("姓&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;名： "
										+ "<font color='#888888'>"
										+ temp.linkman + "</font>"));
			} else {
				holder.tv_name.setText("姓        名：" + " -- ");
			}
			if (!StringUtils.isNullOrEmpty(temp.createtime)) {
				holder.tv_signtime.setText(Html
						.fromHtml("申请时间： "
								+ "<font color='#888888'>"
								+ temp.createtime.replace("T", " ")
								+ "</font>"));
			} else {
				holder.tv_signtime.setText("申请时间：" + " -- ");
			}
			// The phone number rides on the icon's tag so the shared listener can read it from the
			// clicked view.
			holder.iv_phone.setTag(temp.mobilecode);
			holder.iv_phone.setOnClickListener(listner);
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so a reused row skips findViewById.
	 */
	class ViewHolder {
		TextView tv_state;
		TextView tv_building;
		TextView tv_orderno;
		TextView tv_houseno;
		TextView tv_name;
		TextView tv_signtime;

		ImageView iv_phone;
	}
}
