/*
 * Shows the agent's paged list of commission-guarantee orders. onCreateView builds the views once,
 * and display() starts TransationListAsyncTask, which fetches one page from AgentApi in the
 * background and then, on the UI thread, shows either the list, an empty-data text or a
 * tap-to-retry error layout. The shared fields currentPage, count, list and flag carry paging
 * state from one load to the next. A successful load advances currentPage, and tapping the footer
 * row fetches the next page into the same adapter. Tapping an order opens a screen chosen by its
 * numeric status.
 */
package com.solvivo.agent.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.EntrustManagementActivity;
import com.solvivo.agent.activity.RefundActivity;
import com.solvivo.agent.activity.SelectedClientsActivity;
import com.solvivo.agent.activity.SfBzOrderConfirmActivity;
import com.solvivo.agent.activity.ViewOrderActivity;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.SolvivoBaoZhangTransation;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜房保障的--佣金保障
 */
public class CommissionGuaranteeFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private Activity context;
	private AgentApp mApp;
	private List<SolvivoBaoZhangTransation> list;
	private SolvivoBaoZhangTransationAdapter adapter;
	private RelativeLayout ll_error_baozhang;
	private TextView tv_more, tv_nodata;
	private View footmore;
	private ProgressBar pb_loading;
	private Dialog dialog;
	/**
	 * count holds the server total parsed from sumcount and stays -1 until one parses; currentPage
	 * is the next page to request, starting at 1.
	 */
	private int count = -1, currentPage = 1;
	/**
	 * While true, the next load shows a blocking progress dialog; a footer load-more clears it,
	 * and onPreExecute sets it back to true.
	 */
	private boolean flag = true;
	private NewPullToRefreshListView lv_transation;
	private TextView tv_qianke, tv_qiangfangyuan;

	/**
	 * The activity and app are held from construction, and are taken again from the attached
	 * activity when the system recreates the fragment through the no-argument constructor.
	 */
	public CommissionGuaranteeFragment(Activity context, AgentApp mApp) {
		this.context = context;
		this.mApp = mApp;
	}

	public CommissionGuaranteeFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// An app given to the constructor is kept; only the no-argument path has to look it up
		// from the activity.
		if (mApp == null) {
			mApp = (AgentApp) activity.getApplication();
		}
	}

	/**
	 * The inflated root is kept so that a recreated fragment view reuses the same tree, list data
	 * and adapter instead of rebuilding and reloading them.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view may still be attached to its old parent, and a view can have only one
		// parent, so it is detached before being returned again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			// Order matters: initView finds the views that initData and registerListener use, and
			// initData creates the adapter that display notifies.
			view = initView(inflater);
			initData();
			registerListener();
			display();
		}
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A load still running when the fragment is destroyed would otherwise leave its progress
		// dialog on screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void initData() {
		tv_more.setText("点击加载");
		list = new ArrayList<SolvivoBaoZhangTransation>();
		adapter = new SolvivoBaoZhangTransationAdapter();
		lv_transation.setAdapter(adapter);
	}

	private View initView(LayoutInflater inflater) {
		// The footer row is inflated separately and is only attached to the list by onPostExecute
		// once more pages remain.
		footmore = inflater.inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		
		View view = inflater.inflate(R.layout.solvivo_baozhang_transation, null);
		lv_transation = (NewPullToRefreshListView) view.findViewById(R.id.lv_transation);
		tv_nodata = (TextView) view.findViewById(R.id.solvivo_baozhang_transation_tv_nodata);
		ll_error_baozhang = (RelativeLayout) view.findViewById(R.id.ll_error_baozhang);
		
		tv_qianke = (TextView) view.findViewById(R.id.tv_qianke);
		tv_qiangfangyuan = (TextView) view.findViewById(R.id.tv_qiangfangyuan);
		
		return view;
	}

	public void display() {
		// Page 1 makes onPostExecute replace the list instead of appending to it.
		currentPage = 1;
		new TransationListAsyncTask().execute();
		adapter.notifyDataSetChanged();
	}

	private void registerListener() {
		lv_transation.setOnItemClickListener(this);
		tv_qianke.setOnClickListener(this);
		tv_qiangfangyuan.setOnClickListener(this);
		ll_error_baozhang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry keeps the current currentPage, so after a failed first load it asks for
				// page 1 again.
				new TransationListAsyncTask().execute();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_qianke:
			Analytics.trackEvent("搜房帮-"
					+ UtilsLog.version
					+ "-A-搜房保障列表页",
					"点击", "找潜客");
			// Both shortcuts log an analytics event, open the target screen with the ishome extra
			// and finish the host activity.
			startActivity(new Intent(context, SelectedClientsActivity.class).putExtra("ishome", "home"));
			context.finish();
			break;
		case R.id.tv_qiangfangyuan:
			Analytics.trackEvent("搜房帮-"
					+ UtilsLog.version
					+ "-A-搜房保障列表页",
					"点击", "抢房源");
			startActivity(new Intent(context, EntrustManagementActivity.class).putExtra("ishome", "home"));
			context.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer loads without the dialog; clearing flag tells onPreExecute to skip it for
		// this one load.
		if (footmore.equals(view)) {// 点击加载更多
			pb_loading.setVisibility(View.VISIBLE);
			tv_more.setText("正在加载更多...");
			flag = false;
			new TransationListAsyncTask().execute();
		} else {
			// The action comes from the status that getView stored in the row's holder. List
			// positions run one ahead of list indexes, hence position - 1. Status 2 opens
			// RefundActivity in its wuyejiaoge mode and 7 in its tuikuan mode, both with request
			// code 1.
			int state_int = ((ViewHolder) view.getTag()).state_int;
			switch (state_int) {
			// -2 marks a status that did not parse, so the tap does nothing; a status in no case,
			// such as 21, is ignored as well.
			case -2:
				break;
			case 0:
				startActivityForResult(new Intent().setClass(context,
						SfBzOrderConfirmActivity.class).putExtra("transation",
						list.get(position - 1)), 1);
				break;
			case 2:
				/** 物业交割 **/
				startActivityForResult(new Intent().setClass(context,
						RefundActivity.class).putExtra("zhuangtai",
						"wuyejiaoge").putExtra("transation",
						list.get(position - 1)), 1);
				break;
			case 7:
				/** 处理退款 **/
				startActivityForResult(new Intent().setClass(context,
						RefundActivity.class).putExtra("zhuangtai",
						"tuikuan").putExtra("transation",
						list.get(position - 1)), 1);
				break;
			// These statuses open ViewOrderActivity without asking for a result.
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case -1:
				startActivity(new Intent().setClass(context,
						ViewOrderActivity.class).putExtra("transation",
						list.get(position - 1)));
				break;
			}
		}
	}

	/**
	 * Reads the fragment's list field directly, so new data reaches the screen by replacing or
	 * extending list and then calling notifyDataSetChanged.
	 */
	class SolvivoBaoZhangTransationAdapter extends BaseAdapter {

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
			View view = null;
			ViewHolder holder = null;
			SolvivoBaoZhangTransation transation = list.get(position);
			if (transation != null) {
				// Views are inflated and looked up once per row, then reused through the holder
				// stored in the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.commision_guarantee_item, null);
					
					holder.tv_projname = (TextView) convertView.findViewById(R.id.commision_guarantee_item_tv_building);
					holder.tv_orderno = (TextView) convertView.findViewById(R.id.commision_guarantee_item_tv_orderno);
					holder.tv_money = (TextView) convertView.findViewById(R.id.commision_guarantee_item_tv_money);
					holder.tv_name_telephone = (TextView) convertView.findViewById(R.id.commision_guarantee_item_tv_name);
					holder.tv_signtime = (TextView) convertView.findViewById(R.id.commision_guarantee_item_tv_signtime);
					holder.tv_statedesc = (TextView) convertView.findViewById(R.id.commision_guarantee_item_tv_statedesc);
					holder.tv_state = (TextView) convertView.findViewById(R.id.commision_guarantee_item_tv_state);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (!StringUtils.isNullOrEmpty(transation.projname)) {
					holder.tv_projname.setText(transation.projname);
				} else {
					holder.tv_projname.setText(" -- ");
				}
				if (!StringUtils.isNullOrEmpty(transation.orderno)) {
					// Labels are padded with &nbsp; so they line up, and values are coloured with
					// font tags that Html.fromHtml turns into styled text; empty values fall back
					// to plain text with --.
					holder.tv_orderno.setText(Html
							.fromHtml("订&nbsp;&nbsp;单&nbsp;&nbsp;号："
									+ " <font color='#888888'>"
									+ transation.orderno + "</font>"));
				} else {
					holder.tv_orderno.setText("订  单  号：" + " -- ");
				}
				if (!StringUtils.isNullOrEmpty(transation.brokeragemount)) {
					holder.tv_money.setText(Html
							.fromHtml("佣&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;金："
									+ " <font color='#FF0000'>"
									+ transation.brokeragemount + "元</font>"));
				} else {
					holder.tv_money.setText("佣        金：" + " --");
				}
				// Name and phone combine four ways: both give name (phone), either one alone shows
				// just that one, the phone in parentheses, and neither shows --.
				if (!StringUtils.isNullOrEmpty(transation.linkman) && !StringUtils.isNullOrEmpty(transation.telephone)) {
					holder.tv_name_telephone.setText(Html
							.fromHtml("姓&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;名："
									+ " <font color='#888888'>" + transation.linkman 
									+ " (" + transation.telephone + ")" + "</font>"));
				}else if(!StringUtils.isNullOrEmpty(transation.linkman) && StringUtils.isNullOrEmpty(transation.telephone)){
					holder.tv_name_telephone.setText(Html
							.fromHtml("姓&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;名："
									+ " <font color='#888888'>" + transation.linkman
									+ "</font>"));
				}else if(StringUtils.isNullOrEmpty(transation.linkman) && !StringUtils.isNullOrEmpty(transation.telephone)){
					holder.tv_name_telephone.setText(Html
							.fromHtml("姓&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;名："
									+ " <font color='#888888'>" + "(" + transation.telephone + ")"
									+ "</font>"));
				}else {
					holder.tv_name_telephone.setText("姓        名：" + " -- ");
				}
				if (!StringUtils.isNullOrEmpty(transation.createtime)) {
					try {
						// Only the part before the first T is shown, so a value of the form
						// dateTtime displays just the date; on any exception the raw value is
						// shown instead.
						holder.tv_signtime.setText(Html
								.fromHtml("订单时间："
										+ " <font color='#888888'>"
										+ transation.createtime
												.split("T")[0]
										+ "</font>"));
					} catch (Exception e) {
						e.printStackTrace();
						holder.tv_signtime.setText("订单时间：" + transation.createtime);
					}
				} else {
					holder.tv_signtime.setText("订单时间：" + " -- ");
				}
				if (!StringUtils.isNullOrEmpty(transation.status_desc)) {
					holder.tv_statedesc.setText("订单状态：" + transation.status_desc);
				} else {
					holder.tv_statedesc.setText("订单状态：" + " -- ");
				}

				// -2 means the status could not be read
				holder.state_int = -2;
				try {
					holder.state_int = Integer.parseInt(transation.status);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Only statuses 0, 2 and 7 show an action label, the same three that onItemClick
				// sends to an action screen.
				if ("0".equals(transation.status)) {
					holder.tv_state.setVisibility(View.VISIBLE);
					holder.tv_state.setText("确认");
				} else if ("2".equals(transation.status)) {
					holder.tv_state.setVisibility(View.VISIBLE);
					holder.tv_state.setText("物业交割");
				} else if ("7".equals(transation.status)) {
					holder.tv_state.setVisibility(View.VISIBLE);
					holder.tv_state.setText("处理退款");
				} else {
					holder.tv_state.setVisibility(View.GONE);
				}
				view = convertView;
			}
			return view;
		}

	}

	/**
	 * state_int carries the parsed status from getView to onItemClick through the row's tag.
	 */
	class ViewHolder {
		TextView tv_orderno, tv_money, tv_projname, tv_name_telephone,
				tv_signtime, tv_statedesc, tv_state;
		int state_int;
	}

	/**
	 * Each run loads page currentPage; doInBackground reads that field and onPostExecute advances
	 * it only after a successful non-empty load.
	 */
	public class TransationListAsyncTask extends
			AsyncTask<Void, Void, QueryResult2<SolvivoBaoZhangTransation>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_error_baozhang.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.GONE);
			if (flag) {
				dialog = Utils.showProcessDialog(context, "正在加载...");
			} else {
				flag = true;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			ll_error_baozhang.setVisibility(View.VISIBLE);
			lv_transation.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult2<SolvivoBaoZhangTransation> doInBackground(
				Void... arg0) {
			QueryResult2<SolvivoBaoZhangTransation> result = null;
			// The request names the user from mApp's stored user info and asks for page
			// currentPage of 20 rows. Any exception, including missing user info, leaves result
			// null, which onPostExecute treats as a failure.
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "GetBrokerageOrderList");
				map.put("city", mApp.getUserInfo().city);
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("Page", currentPage + "");
				map.put("Pagesize", "20");
				result = AgentApi.getQueryResult2ByPullXml(map, "insurance_brokerageorder",
						SolvivoBaoZhangTransation.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				QueryResult2<SolvivoBaoZhangTransation> result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				if (currentPage == 1) {
					ll_error_baozhang.setVisibility(View.VISIBLE);
					lv_transation.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
				}
				return;
			}
			if (dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}

			// Result 1 means success. If sumcount fails to parse, count keeps its earlier value,
			// and a count still at -1 changes nothing on screen.
			if (result != null && "1".equals(result.result)) {
				// 成功;
				try {
					count = Integer.valueOf(result.sumcount);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (count > 0) {
					ll_error_baozhang.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					lv_transation.setVisibility(View.VISIBLE);
					lv_transation.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// A short page means no more data, so the footer goes; a full page keeps it
					// only while the total exceeds what the loaded pages cover. With a page size
					// of 20 and sumcount 45, page 1 adds it (45 > 20), page 2 keeps it (45 > 40),
					// and the five rows of page 3 remove it.
					if (result.getList().size() < AgentConstants.PAGE_SIZE) {
						if (lv_transation.getFooterViewsCount() > 0) {
							lv_transation.removeFooterView(footmore);
						}
					} else {
						if (lv_transation.getFooterViewsCount() < 1
								&& count > AgentConstants.PAGE_SIZE
										* currentPage) {
							lv_transation.addFooterView(footmore);
						} else if (count <= AgentConstants.PAGE_SIZE
								* currentPage) {
							lv_transation.removeFooterView(footmore);
						}
						tv_more.setText("点击加载");
						pb_loading.setVisibility(View.GONE);
					}
					// Page 1 replaces list with the new rows, while later pages append to it.
					if (currentPage == 1) {
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_transation.getFooterViewsCount() > 0) {
								lv_transation.removeFooterView(footmore);
							}
						} else {
							if (lv_transation.getFooterViewsCount() < 1
									&& count > AgentConstants.PAGE_SIZE
											* currentPage) {
								lv_transation.addFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						lv_transation.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						list = result.getList();
					} else if (currentPage > 1) {
						tv_more.setText("点击加载");
						pb_loading.setVisibility(View.GONE);
						list.addAll(result.getList());
					}
					adapter.notifyDataSetChanged();
					lv_transation.onRefreshComplete();
					// Later pages scroll to the first new row; for page 3 that is position 2 *
					// PAGE_SIZE + 1, where the + 1 is the same offset that onItemClick undoes.
					if (currentPage == 1) {
						lv_transation.setSelection(0);
					} else {
						lv_transation
								.setSelection((currentPage - 1)
										* AgentConstants.PAGE_SIZE + 1);
					}
					// The next footer tap then requests the following page.
					currentPage++;
					
				} else {
					// A total of zero shows the empty-data text in place of the list.
					if (count == 0) {
						ll_error_baozhang.setVisibility(View.GONE);
						lv_transation.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}
				}

			} else {
				// A null result means the request failed. On the first page the retry layout
				// replaces the list; on later pages the rows already shown stay, and only the
				// footer is reset.
				if (result == null) {
					// 失败
					if (currentPage == 1) {
						ll_error_baozhang.setVisibility(View.VISIBLE);
						lv_transation.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.GONE);
					} else {
						Utils.toast(context, "加载失败");
						tv_more.setText("点击加载");
						pb_loading.setVisibility(View.GONE);
					}
				} else {
					// A reply that is not a success shows the empty text when the total is zero,
					// and otherwise a failure toast.
					if (count == 0) {
						ll_error_baozhang.setVisibility(View.GONE);
						lv_transation.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					} else {
						Utils.toast(context, "加载失败");
						tv_more.setText("点击加载");
						pb_loading.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
