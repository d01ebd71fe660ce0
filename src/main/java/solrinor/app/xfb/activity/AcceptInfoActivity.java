/*
 * Lists the current user's submitted records or their accepted ("shenhe") records from 530.aspx,
 * in pages, in one pull-to-refresh list. The list header holds both tabs and their counts. TYPE
 * and mresult pick the tab, with "" for submitted and "Y" for accepted, while page, isMore and
 * total_data drive the paging. Scrolling to the bottom asks for the next page and scrolling back
 * to the top reloads page 0. AuditAsyTask does each fetch in the background. On page 0 its
 * onPostExecute swaps in a new adapter, on later pages it appends to mlist or Mlist, and a page
 * shorter than pageSize shows the footer and stops further loading.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.adapter.MyAuditAdapter;
import solrinor.app.xfb.adapter.MyCommitAdapter;
import solrinor.app.xfb.entity.XmlBean;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.BarScrollerView;
import solrinor.app.xfb.view.PullToRefreshListView;

/**
 * 我的采纳信息
 */
public class AcceptInfoActivity extends BaseActivity {

	private PullToRefreshListView list = null;
	private TextView foot_text;
	private View headView;
	private View footview;
	private BarScrollerView barView;
	private RelativeLayout rel_commit;
	private RelativeLayout rel_audit;
	private TextView audit_count;
	private TextView comuit_count;
	private String zygw_id;
	private int page = 0;
	/**
	 * Sent as "pagesize" and also used as the full-page threshold, so a page with fewer than 29
	 * rows is treated as the last one.
	 */
	private int pageSize = 29;
	/**
	 * Row count of the most recent page, compared with pageSize to decide whether another page may
	 * exist.
	 */
	private int total_data;
	private Dialog dialog;
	private MyCommitAdapter adapter = null;
	private MyAuditAdapter auditAdapter = null;
	private RelativeLayout no_audata;
	private RelativeLayout no_data;
	private RelativeLayout rel_foot;
	private RelativeLayout no_net;
	/**
	 * Sent as the "result" filter: "" on the submitted tab and "Y" on the accepted tab.
	 */
	private String mresult = "";
	/**
	 * mlist backs the submitted-tab adapter and Mlist backs the accepted-tab adapter; later pages
	 * are appended to them in place.
	 */
	private List<XmlBean> mlist = null;
	private List<XmlBean> Mlist = null;
	private String TYPE = "commit";
	private boolean isMore = true;
	/**
	 * When false, the next fetch runs without the progress dialog, as for pull-to-refresh and
	 * reloads from the top.
	 */
	private boolean isShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_accept_info);
		setTitle("采纳信息");
		zygw_id = mApp.getUserInfo_Xfb().userid;
		initView();
		setClick();
		// The first load uses the defaults: the submitted tab, page 0 and an empty filter.
		new AuditAsyTask().execute(new String[] { "530.aspx" });
	}

	private void setClick() {
		list.setOnItemClickListener(null);
		list.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pulling only turns off the dialog; the reload itself comes from the scroll
				// listener once the list is idle at its top.
				isShow = false;
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is SCROLL_STATE_IDLE, so the checks run only after scrolling stops.
				if (scrollState == 0) {
					// A 29-row page sets total_data to 29, so reaching the end increments page and
					// fetches; a 12-row page, or isMore being false, stops it.
					if ((view.getLastVisiblePosition() == (view.getCount() - 1)) && total_data >= pageSize && isMore) {
						isShow = true;
						page++;
						new AuditAsyTask().execute(new String[] { "530.aspx" });
					}
					// Reaching the top resets paging and quietly reloads page 0 of the current
					// tab.
					if (view.getFirstVisiblePosition() == 0) {
						page = 0;
						isShow = false;
						isMore = true;
						onrefreshDown();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	protected void onrefreshDown() {
		// Fetches only when page is 0, which the scroll listener sets just before calling.
		if (page == 0) {
			new AuditAsyTask().execute(new String[] { "530.aspx" });
		}
	}

	private void initView() {
		list = (PullToRefreshListView) findViewById(R.id.commit_listview);
		headView = LayoutInflater.from(mContext).inflate(R.layout.xfb_listview_headview, null);
		footview = LayoutInflater.from(mContext).inflate(R.layout.xfb_listview_footview, null);
		rel_commit = (RelativeLayout) headView.findViewById(R.id.rel_tijiao);
		rel_audit = (RelativeLayout) headView.findViewById(R.id.rel_shenhe);
		audit_count = (TextView) headView.findViewById(R.id.audit_count);
		comuit_count = (TextView) headView.findViewById(R.id.comuit_count);
		foot_text = (TextView) footview.findViewById(R.id.foot_text);
		// The header is added before any adapter is set, as older ListView versions require.
		list.addHeaderView(headView);
		no_data = (RelativeLayout) findViewById(R.id.rel_nodata);
		no_audata = (RelativeLayout) findViewById(R.id.rel_lpnodata);
		no_net = (RelativeLayout) findViewById(R.id.rel_noNet);
		rel_audit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching tabs resets paging before the fetch so page 0 of the new tab replaces
				// the list.
				page = 0;
				isMore = true;
				TYPE = "shenhe";
				list.showHeadView();
				mresult = "Y";
				rel_commit.setBackgroundColor(Color.TRANSPARENT);
				// The translucent black background marks the selected tab, and the other tab is
				// cleared.
				rel_audit.setBackgroundColor(0x22000000);
				foot_text.setText("只显示六个月内的已采纳信息");
				new AuditAsyTask().execute(new String[] { "530.aspx" });
			}
		});
		rel_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 0;
				isMore = true;
				list.showHeadView();
				TYPE = "commit";
				mresult = "";
				rel_audit.setBackgroundColor(Color.TRANSPARENT);
				rel_commit.setBackgroundColor(0x22000000);
				foot_text.setText("只显示六个月内的提交信息");
				new AuditAsyTask().execute(new String[] { "530.aspx" });
			}
		});
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
	}

	class AuditAsyTask extends AsyncTask<String, Void, XmlBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShow) {
				dialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据,请稍后..");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing the dialog cancels the task, so a cancelled task's
						// onPostExecute does not run and the list is left unchanged.
						AuditAsyTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected XmlBean doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("zygw_id", zygw_id);
			map.put("result", mresult);
			map.put("pageno", page + "");
			map.put("pagesize", pageSize + "");
			XmlBean xmlBean = null;
			try {
				// Any request or parse failure leaves xmlBean null, and onPostExecute shows that
				// as the no-network view.
				xmlBean = HttpApi.getXmlBean(params[0], map, new String[] { "one" });

			} catch (Exception e) {
				e.printStackTrace();
			}
			return xmlBean;
		}

		@Override
		protected void onPostExecute(XmlBean xmlbean) {
			super.onPostExecute(xmlbean);
			dialog.dismiss();
			if (xmlbean != null) {
				// "21900" is success; the header counts come from num_all for submitted and num_y
				// for accepted in every successful reply.
				if ("21900".equals(xmlbean.getText("result"))) {
					comuit_count.setText(xmlbean.getText("num_all"));
					audit_count.setText(xmlbean.getText("num_y"));
					footview.setVisibility(View.VISIBLE);
					if (TYPE.equals("commit")) {
						// Empties the accepted tab's rows while the submitted tab is shown.
						if (null != Mlist) {
							Mlist.clear();
						}
						try {
							if (page == 0) {
								try {
									// A total of "0" shows the empty view, stops paging and clears
									// the adapter.
									if ("0".equals(xmlbean.getText("num_all"))) {
										list.hideHeadView();
										isMore = false;
										list.removeFooterView(footview);
										list.setAdapter(null);
										no_data.setVisibility(View.VISIBLE);
										no_audata.setVisibility(View.INVISIBLE);
										no_net.setVisibility(View.INVISIBLE);
									} else {
										no_data.setVisibility(View.INVISIBLE);
										no_audata.setVisibility(View.INVISIBLE);
										no_net.setVisibility(View.INVISIBLE);
										mlist = (List<XmlBean>) xmlbean.getMap("list").getList("one");
										if ((null != mlist) && (mlist.size() > 0)) {
											if (null != footview) {
												list.removeFooterView(footview);
											}
											adapter = new MyCommitAdapter(mContext, mlist);
											list.setAdapter(adapter);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// Later pages are appended to the list the current adapter already
								// holds, so the notify calls below redraw it.
								mlist.addAll((List<XmlBean>) xmlbean.getMap("list").getList("one"));
							}
							// The footer is added once, when the list has rows and this page came
							// back short; for example, pages of 29 then 10 rows add it after the
							// second page and stop paging.
							if ((null != mlist) && (mlist.size() > 0)
									&& xmlbean.getMap("list").getList("one").size() < pageSize && list.getFooterViewsCount() <= 0) {
								list.addFooterView(footview);
								isMore = false;
							}
							if (null != xmlbean.getMap("list").getList("one")) {
								total_data = xmlbean.getMap("list").getList("one").size();
							}
							// adapter is still null if the first commit load returned no rows, so
							// it is only notified when it exists.
							if (null != adapter) {
								adapter.notifyDataSetInvalidated();
								adapter.notifyDataSetChanged();
							}
							list.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (TYPE.equals("shenhe")) {
						// Mirrors the submitted branch, using num_y, Mlist and auditAdapter, and
						// empties mlist instead.
						try {
							if (null != mlist) {
								mlist.clear();
							}
							if (page == 0) {
								try {
									if ("0".equals(xmlbean.getText("num_y"))) {
										list.hideHeadView();
										isMore = false;
										list.removeFooterView(footview);
										no_data.setVisibility(View.INVISIBLE);
										no_audata.setVisibility(View.VISIBLE);
										no_net.setVisibility(View.INVISIBLE);
									} else {
										no_data.setVisibility(View.INVISIBLE);
										no_audata.setVisibility(View.INVISIBLE);
										no_net.setVisibility(View.INVISIBLE);
										Mlist = (List<XmlBean>) xmlbean.getMap("list").getList("one");
										if ((null != Mlist) && (Mlist.size() > 0)) {
											if (null != footview) {
												list.removeFooterView(footview);
											}
											auditAdapter = new MyAuditAdapter(mContext, Mlist);
											list.setAdapter(auditAdapter);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Mlist.addAll((List<XmlBean>) xmlbean.getMap("list").getList("one"));
							}
							if ((null != Mlist) && (Mlist.size() > 0) && xmlbean.getMap("list").getList("one").size() < pageSize) {
								list.addFooterView(footview);
								isMore = false;
							}
							if (null != xmlbean.getMap("list").getList("one")) {
								total_data = xmlbean.getMap("list").getList("one").size();
							}
							if (null != auditAdapter) {
								auditAdapter.notifyDataSetInvalidated();
								auditAdapter.notifyDataSetChanged();
							}
							list.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if ("21901".equals(xmlbean.getText("result"))) {
					Utils.toast(mContext, xmlbean.getText("message"));
				} else if ("21902".equals(xmlbean.getText("result"))) {
					Utils.toast(mContext, xmlbean.getText("message"));
					no_net.setVisibility(View.VISIBLE);
				} else if ("000".equals(xmlbean.getText("result"))) {
					Utils.toast(mContext, xmlbean.getText("message"));
				}
			} else {
				// A null reply hides both empty views and shows the no-network view.
				no_data.setVisibility(View.INVISIBLE);
				no_audata.setVisibility(View.INVISIBLE);
				no_net.setVisibility(View.VISIBLE);
			}
		}
	}
}
