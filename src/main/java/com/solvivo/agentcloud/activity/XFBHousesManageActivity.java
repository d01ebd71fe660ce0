/*
 * Manages an agent's bound property projects in two tabs: the bound list, with per-row recommend
 * (share), delete or rebind and a multi-select batch-delete mode, and a paged list of deleted
 * projects. Every refresh of the bound tab starts with GetPortInfoAsyc, which sets portFlag and
 * unbindNum from the quota query, resets paging and then runs GetBindProjListAsyc; the deleted tab
 * loads through GetDeleteProjListAsyc directly. Both tabs share one adapter, whose flag picks the
 * row layout, and share currentPage, totalcount and isLoading with the scroll listener that
 * fetches further pages. Selection state lives in newcodes and choosestate_map, which the adapter,
 * the select-all controls and the batch delete button all read and write.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.XFBBindProjEntity;
import com.solvivo.agentcloud.entity.XFBHouseEntity;
import com.solvivo.agentcloud.entity.XFBPortEntity;
import com.solvivo.agentcloud.entity.XFBShop;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyRadioGroup;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screens opened from here that can change bound projects are started with request code 100, so
 * onActivityResult can tell them from the share flow and refresh afterwards.
 */
public class XFBHousesManageActivity extends BaseActivity implements OnClickListener {
	private ListView lv_list_loupan, lvRefreshPop;
	private LinearLayout ll_nohouse_state, ll_nobuy, ll_nobindproj, ll_error;
	private LinearLayout ll_header_right, ll_header_right_middle;
	private TextView tv_bindproj, tv_hadbindhouse, tv_gobuy, tv_unbindnum, tv_nocondition, tv_edit, tv_batchdelete,
			tv_choose_num, tv_cancel, tv_chooseall;
	private CheckBox check_chooseall;
	private RelativeLayout rl_bottom_normal_state, rl_bottom_delete_state, rl_parent;
	private PopupWindow mPopView;
	/**
	 * 1-based page index sent as pageIndex; after a successful page it points at the next page to
	 * fetch, and every full reload sets it back to 1 first.
	 */
	private int currentPage = 1;
	private String unbindNum;
	private XFBHouseManageAdapter bindProjAdapter;
	private List<XFBBindProjEntity> bindprojlist = new ArrayList<XFBBindProjEntity>(), deleteprojlist = new ArrayList<XFBBindProjEntity>();
	/**
	 * totalcount is the server total for the tab being shown and bounds paging; portFlag is 0
	 * until the quota query returns, then 1 when binding is allowed, 2 when the quota entry
	 * reports zero unbound slots, and 3 when the query returns no quota entry.
	 */
	private int totalcount, projlistflag = 0, portFlag = 0;// 0显示已绑定楼盘列表，1显示已删除楼盘列表
	/** 选择的要删除的楼盘 newcode */
	public Set<String> newcodes = new HashSet<String>();
	/**
	 * isoperation is true while the bound list is in multi-select edit mode, which blocks row
	 * actions and paging; isSecond is set once a share flow starts, so the next onResume or
	 * foreign activity result is forwarded to xfbShareRealization and then cleared.
	 */
	private boolean isoperation = false, isSecond;
	/**
	 * Set by onScroll whenever the last adapter row is on screen; read when scrolling stops to
	 * decide whether to fetch more.
	 */
	private Boolean isLastRow = false;
	private GetBindProjListAsyc bindProjTask = null;
	private GetDeleteProjListAsyc deleteProjTask = null;
	/**
	 * True from a list task's onPreExecute until that task delivers a non-empty page; while it is
	 * true, scrolling starts no further load.
	 */
	private boolean isLoading = false;
	/**
	 * Checked state per newcode, read by the adapter when it binds rows; kept in step with
	 * newcodes, which holds the codes a batch delete would send.
	 */
	Map<String, Boolean> choosestate_map = new HashMap<String, Boolean>();
	private View popView;
	private MyRadioGroup radio_group;
	private String pageSize = "20";
	/**
	 * Bound entries whose bindtype is not "0", rebuilt from the whole bindprojlist after every
	 * page; only these rows can be selected, and select-all compares newcodes against this list's
	 * size.
	 */
	private List<XFBBindProjEntity> noAuthprojlist;
	private ShareRealization xfbShareRealization;
	/**
	 * Fixed vertical offset added to 4dp when placing the popup under the header; it is used as a
	 * raw pixel count.
	 */
	private int statusbarHeight = 48;
	/**
	 * Lets the first tab-change callback skip the page-end and page-start analytics pair.
	 */
	private boolean isFirstTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-楼盘管理");
		setView(R.layout.xfb_activity_housemanage);
		setTitle("楼盘管理");
		initViews();
		// The quota query must finish before the bound list loads, since it sets portFlag and
		// unbindNum that the list rendering reads; it then loads page 1 itself.
		new GetPortInfoAsyc().execute();// 进入后查询端口权限
		regiserListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume after a share flow started is forwarded to the share helper; the
		// flag is cleared on every resume.
		if (isSecond) {
			xfbShareRealization.onResume();
		}
		isSecond = false;
		// Starts the analytics page record under the current tab's name; onPause ends it.
		tongjiPageSourceAndEnterTime(getPageName());
	}

	private void regiserListener() {
		tv_bindproj.setOnClickListener(this);
		tv_gobuy.setOnClickListener(this);// 去购买按钮跳转
		tv_edit.setOnClickListener(this);
		check_chooseall.setOnClickListener(this);
		tv_chooseall.setOnClickListener(this);
		tv_batchdelete.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		lv_list_loupan.setOnScrollListener(new MyOnScrollListener());// 监听滑动状态

		lvRefreshPop.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the new-house entry and 1 the second-hand entry, in the order
				// showPupWindow puts them into popList.
				switch (position) {
				case 0:
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-楼盘管理", "点击", "新房楼盘");
					Intent intent = new Intent(mContext, XFBSearchLoupanBindingActivity.class);
					startActivityForResult(intent, 100);
					break;
				case 1:
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-楼盘管理", "点击", "二手房楼盘");
					Intent intent2 = new Intent(mContext, PeripheralCounselorChooseProjActivity.class);
					intent2.putExtra("unbindNum", unbindNum);
					startActivityForResult(intent2, 100);
					break;
				default:
					break;
				}
				// The window is dismissed but mPopView kept, so the next showPupWindow call takes
				// its not-showing branch and builds a fresh window.
				if (mPopView != null) {
					mPopView.dismiss();
				}
			}
		});
	}

	/**
	 * 显示列表
	 */
	public void loadBindProjData() {
		// cancel(true) keeps the earlier task's onPostExecute from running, so a stale page cannot
		// overwrite bindprojlist or advance currentPage once a new load has begun.
		if (bindProjTask != null) {
			bindProjTask.cancel(true);
		}
		bindProjTask = new GetBindProjListAsyc();
		bindProjTask.execute();
	}

	/** 已删除楼盘列表 */
	public void loadDeleteProjData() {
		// Same replacement rule as loadBindProjData, for the deleted list.
		if (deleteProjTask != null) {
			deleteProjTask.cancel(true);
		}
		deleteProjTask = new GetDeleteProjListAsyc();
		deleteProjTask.execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error:
			// The error view retries what the current tab loads: the bound tab goes back through
			// the quota query, the deleted tab restarts at page 1.
			if (projlistflag == 0) {
				new GetPortInfoAsyc().execute();
			} else {
				currentPage = 1;
				loadDeleteProjData();
			}
			break;
		case R.id.tv_cancel:
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the list is re-anchored above the
			// normal bottom bar because the delete bar is about to be hidden.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-1, -2);
			params1.addRule(RelativeLayout.ABOVE, R.id.rl_bottom_normal_state);
			params1.addRule(RelativeLayout.BELOW, R.id.radio_group);
			lv_list_loupan.setLayoutParams(params1);
			isoperation = false;
			rl_bottom_normal_state.setVisibility(View.VISIBLE);
			rl_bottom_delete_state.setVisibility(View.GONE);
			// Flag 0 redraws plain bound rows without checkboxes, and the selection is dropped so
			// no earlier choice carries into the next edit session.
			bindProjAdapter.setFlag(0);
			bindProjAdapter.notifyDataSetChanged();
			choosestate_map.clear();
			newcodes.clear();
			tv_choose_num.setVisibility(View.GONE);
			tv_chooseall.setText("全选");
			break;
		case R.id.check_chooseall:
		case R.id.tv_chooseall:
			// The label text, not the checkbox, decides the direction: "全选" adds every selectable
			// code, any other label clears all. Example: after two of five selectable rows are
			// ticked the label reads "已选", so a tap here clears those two instead of selecting the
			// rest.
			if ("全选".equals(tv_chooseall.getText().toString())) {
				tv_chooseall.setText("已选");
				check_chooseall.setChecked(true);
				// 0xFFFF6666 marks the batch delete button as enabled; the tv_batchdelete case
				// tests for exactly this color.
				tv_batchdelete.setBackgroundColor(0xFFFF6666);
				for (int i = 0; i < noAuthprojlist.size(); i++) {
					newcodes.add(noAuthprojlist.get(i).newcode);
					choosestate_map.put(noAuthprojlist.get(i).newcode, true);
				}
				tv_choose_num.setVisibility(View.VISIBLE);
				tv_choose_num.setText("(" + newcodes.size() + ")");
			} else {
				tv_choose_num.setVisibility(View.GONE);
				tv_chooseall.setText("全选");
				check_chooseall.setChecked(false);
				tv_batchdelete.setBackgroundColor(0xFFCCCCCC);
				newcodes.clear();
				choosestate_map.clear();
			}
			// Flag 3 draws the same edit-mode rows as flag 2, with checkboxes re-read from
			// choosestate_map.
			bindProjAdapter.setFlag(3);
			bindProjAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_edit:
			// Entering edit mode anchors the list above the delete bar, which replaces the normal
			// bar at the bottom.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
			params.addRule(RelativeLayout.ABOVE, R.id.rl_bottom_delete_state);
			params.addRule(RelativeLayout.BELOW, R.id.radio_group);
			lv_list_loupan.setLayoutParams(params);
			isoperation = true;
			rl_bottom_normal_state.setVisibility(View.GONE);
			rl_bottom_delete_state.setVisibility(View.VISIBLE);
			check_chooseall.setChecked(false);
			tv_batchdelete.setBackgroundColor(0xFFCCCCCC);
			bindProjAdapter.setFlag(2);
			bindProjAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_gobuy:
			Intent intent = new Intent(mContext, ProductDetailOtherActivity.class);// 周边顾问去购买
			intent.putExtra("producttype", "7");
			startActivityForResult(intent, 100);
			break;
		case R.id.tv_bindproj:
			// Only a full quota (portFlag 2) blocks binding here; otherwise a chooser popup opens
			// when iscanbindesfcircumadviser is the string "true", and the new-house search opens
			// directly when it is anything else.
			if (portFlag == 2) {
				Utils.toast(mContext, "您的端口已满，不能再绑定更多楼盘");
			} else {
				if ("true".equals(mApp.getUserInfo().iscanbindesfcircumadviser)) {
					showPupWindow();
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-楼盘管理", "点击", "新房楼盘");
					Intent intent2 = new Intent(mContext, XFBSearchLoupanBindingActivity.class);
					startActivityForResult(intent2, 100);
				}
			}
			break;
		case R.id.tv_batchdelete:
			// The background color doubles as the enabled state: it is 0xFFFF6666 only while a
			// code is selected, so a grey button does nothing. The cast expects the background to
			// have been set through setBackgroundColor.
			ColorDrawable colorDrawable = (ColorDrawable) tv_batchdelete.getBackground();
			if (colorDrawable.getColor() == 0xFFFF6666) {
				// Joins the selected codes with commas and no trailing one, e.g. {"a","b","c"}
				// gives "a,b,c" in HashSet iteration order; a single code yields just that code.
				StringBuffer sb = new StringBuffer();
				List<String> list = new ArrayList<String>();
				list.addAll(newcodes);
				for (int i = 0; i < list.size(); i++) {
					if (i == list.size() - 1) {
						sb.append(list.get(i));
					} else {
						sb.append(list.get(i) + ",");
					}
				}
				showDeleteDialog(sb.toString());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// The add icon acts on portFlag; while it is still 0, before the quota query returns, a
		// tap does nothing. Any other header view opens the intro web page.
		if (view == baseLayout.ll_header_right) {
			if (portFlag == 1) {
				if ("true".equals(mApp.getUserInfo().iscanbindesfcircumadviser)) {
					showPupWindow();
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-楼盘管理", "点击", "新房楼盘");
					Intent intent2 = new Intent(mContext, XFBSearchLoupanBindingActivity.class);
					startActivityForResult(intent2, 100);
				}
			} else if (portFlag == 2) {
				Utils.toast(mContext, "您的端口已满，不能再绑定更多楼盘");
			} else if (portFlag == 3) {
				showDialog();
			}
		} else {
			Intent intent2 = new Intent(mContext, BangBrowserActivity.class);
			intent2.putExtra("wapUrl", "http://a.wap.example/zt/CircumAdviser/circumAdviserintro.html");
			intent2.putExtra("title", "周边顾问");
			startActivityForResult(intent2, 100);
		}
	}

	/**
	 * 提示弹框
	 */
	private void showDialog() {
		// Reached from the add icon when portFlag is 3; setCancelable(false) means only the two
		// buttons close it.
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("提示");
		dialog.setMessage("您还没有购买周边顾问，请前往购买");
		dialog.setCancelable(false);
		dialog.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, ProductDetailOtherActivity.class);// 周边顾问去购买
				intent.putExtra("producttype", "7");// 7：周边顾问
				startActivityForResult(intent, 100);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 comes back from binding, rebinding, buying or the intro page; any other
		// code belongs to the share flow started by GetProjInfoAsyc.
		if (requestCode == 100) {
			// In the bound tab the selection is dropped and the quota query re-run, which reloads
			// page 1.
			if (projlistflag == 0) {
				tv_choose_num.setVisibility(View.GONE);
				tv_chooseall.setText("全选");
				isoperation = false;
				choosestate_map.clear();
				newcodes.clear();
				new GetPortInfoAsyc().execute();
			}// else 不用刷新已删除楼盘列表
		} else {
			// Results reach the share helper only while a share flow is marked active; the flag is
			// then cleared.
			if (isSecond && xfbShareRealization != null) {
				xfbShareRealization.onActivityResult(requestCode, resultCode, data);
			}
			isSecond = false;
		}
	}

	private void initViews() {
		setRight1Drawable(R.drawable.ic_add);
		setRightMiddleDrawable(R.drawable.adviser_more_icon);
		ll_header_right_middle = (LinearLayout) baseLayout.findViewById(R.id.ll_header_right_middle);
		RelativeLayout.LayoutParams lp_middle = (RelativeLayout.LayoutParams) ll_header_right_middle.getLayoutParams();
		// A negative right margin of px_32 pulls the header icons toward the screen edge; the same
		// is done for both icons.
		lp_middle.rightMargin = -getResources().getDimensionPixelOffset(R.dimen.px_32);
		ll_header_right_middle.setLayoutParams(lp_middle);
		ll_header_right = (LinearLayout) baseLayout.findViewById(R.id.ll_header_right);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_header_right.getLayoutParams();
		lp.rightMargin = -getResources().getDimensionPixelOffset(R.dimen.px_32);
		ll_header_right.setLayoutParams(lp);

		lv_list_loupan = (ListView) findViewById(R.id.lv_list_loupan);
		tv_hadbindhouse = (TextView) findViewById(R.id.tv_hadbindhouse);
		// The popup content is inflated once here and reused by every PopupWindow that
		// showPupWindow creates.
		popView = getLayoutInflater().inflate(R.layout.home_pop_top, null);
		lvRefreshPop = (ListView) popView.findViewById(R.id.lv_refresh_pop);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
		rl_bottom_normal_state = (RelativeLayout) findViewById(R.id.rl_bottom_normal_state);
		rl_bottom_delete_state = (RelativeLayout) findViewById(R.id.rl_bottom_delete_state);
		check_chooseall = (CheckBox) findViewById(R.id.check_chooseall);
		tv_chooseall = (TextView) findViewById(R.id.tv_chooseall);
		tv_choose_num = (TextView) findViewById(R.id.tv_choose_num);
		tv_batchdelete = (TextView) findViewById(R.id.tv_batchdelete);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		ll_nohouse_state = (LinearLayout) findViewById(R.id.ll_nohouse_state);
		tv_nocondition = (TextView) findViewById(R.id.tv_nocondition);
		ll_nobuy = (LinearLayout) findViewById(R.id.ll_nobuy);
		ll_nobindproj = (LinearLayout) findViewById(R.id.ll_nobindproj);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_unbindnum = (TextView) findViewById(R.id.tv_unbindnum);
		tv_gobuy = (TextView) findViewById(R.id.tv_gobuy);// 去购买按钮
		tv_bindproj = (TextView) findViewById(R.id.tv_bindproj);
		// The adapter starts on the empty bindprojlist; the list tasks later hand it new lists
		// through update.
		bindProjAdapter = new XFBHouseManageAdapter(mContext, bindprojlist);
		lv_list_loupan.setAdapter(bindProjAdapter);
		radio_group = (MyRadioGroup) findViewById(R.id.radio_group);
		radio_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab switch cancels the other tab's pending page task so a late result
				// cannot draw into the wrong tab.
				switch (checkedId) {
				case R.id.radio_button0:
					rl_parent.setBackgroundColor(0xFFEEEEEE);
					radio_group.move(0, 0);
					isoperation = false;
					projlistflag = 0;
					if (deleteProjTask != null) {
						deleteProjTask.cancel(true);
					}
					// The bound tab always reloads from the quota query rather than from a cached
					// list.
					new GetPortInfoAsyc().execute();
					break;
				case R.id.radio_button1:
					rl_parent.setBackgroundColor(Color.WHITE);
					// Edit mode may have anchored the list above the delete bar, so it is
					// re-anchored above the normal bar before the deleted list shows.
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-1, -2);
					params1.addRule(RelativeLayout.ABOVE, R.id.rl_bottom_normal_state);
					params1.addRule(RelativeLayout.BELOW, R.id.radio_group);
					lv_list_loupan.setLayoutParams(params1);
					radio_group.move(1, 0);
					isoperation = false;
					projlistflag = 1;
					if (bindProjTask != null) {
						bindProjTask.cancel(true);
					}
					currentPage = 1;
					loadDeleteProjData();
					// Selection belongs to the bound tab and is discarded when leaving it.
					choosestate_map.clear();
					newcodes.clear();
					tv_choose_num.setVisibility(View.GONE);
					tv_chooseall.setText("全选");
					break;
				default:
					break;
				}
				// After the first callback, each switch closes the previous tab's analytics record
				// and opens one under the new tab's name, since getPageName reads the projlistflag
				// just set.
				if (isFirstTime) {
					isFirstTime = false;
				} else {
					FUTAnalytics.recordPageEnd();
					tongjiPageSourceAndEnterTime(getPageName());
				}
			}
		});
	}

	/**
	 * Acts as a toggle: the first call shows the popup, a call while it is showing dismisses it
	 * and drops the window, and a call while it is hidden builds and shows a new one.
	 */
	private void showPupWindow() {
		List<Map<String, Object>> popList = new ArrayList<Map<String, Object>>();
		Map<String, Object> popMap1 = new HashMap<String, Object>();
		popMap1.put("title", "新房楼盘");
		popList.add(popMap1);
		Map<String, Object> popMap = new HashMap<String, Object>();
		popMap.put("title", "二手房楼盘");
		popList.add(popMap);

		SimpleAdapter popAdapter = new SimpleAdapter(this.getBaseContext(), popList, R.layout.home_pop_top_item,
				new String[] { "title" }, new int[] { R.id.tv_name });
		lvRefreshPop.setAdapter(popAdapter);

		// Sizes are 192dp by 112dp rounded to pixels; at density 2.0 that is (int)(384.5) = 384 by
		// (int)(224.5) = 224.
		final float scale = getResources().getDisplayMetrics().density;
		int popWidth = (int) (192 * scale + 0.5f);
		int popHeight = (int) (112 * scale + 0.5f);
		int spaceHeight = Utils.dip2px(this, 4);
		int spacewidth = Utils.dip2px(this, 4);
		if (mPopView == null) {
			mPopView = new PopupWindow(popView, popWidth, popHeight, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopView.setOutsideTouchable(true);
			// Anchored at the header's top-right corner, 4dp in from the right and statusbarHeight
			// plus 4dp down.
			mPopView.showAtLocation(baseLayout.header_bar, Gravity.RIGHT | Gravity.TOP, spacewidth, statusbarHeight
					+ spaceHeight);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(popView, popWidth, popHeight, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mPopView.setOutsideTouchable(false);
			mPopView.showAtLocation(baseLayout.header_bar, Gravity.RIGHT | Gravity.TOP, spacewidth, statusbarHeight
					+ spaceHeight);
			mPopView.update();
		}
	}

	/**
	 * 展示删除dialog
	 */
	private void showDeleteDialog(final String newcode) {
		// newcode is either one row's code or the comma-joined selection; confirming passes it
		// unchanged to GetDeleteProjAsyc.
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("提示");
		dialog.setMessage("删除后楼盘数据将清除，楼盘名称保存在已删除楼盘列表中。您确定要删除吗？");
		dialog.setCancelable(false);
		dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new GetDeleteProjAsyc(newcode).execute();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Fetches key data for one project, turns it into share content and starts the share flow;
	 * isSecond then routes the next resume or activity result to the share helper.
	 */
	class GetProjInfoAsyc extends AsyncTask<Void, Void, XFBHouseEntity> {
		private Dialog mProcessDialog;
		XFBBindProjEntity projinfo;

		public GetProjInfoAsyc(XFBBindProjEntity projinfo) {
			super();
			this.projinfo = projinfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!XFBHousesManageActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected XFBHouseEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "XfbGetHousesKeyInformation");
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("newcode", projinfo.newcode);
			XFBHouseEntity houseentity = null;
			try {
				// Any request or parse failure leaves the result null, which onPostExecute reports
				// as a network failure.
				houseentity = AgentApi.getBeanByPullXml(map, XFBHouseEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return houseentity;
		}

		@Override
		protected void onPostExecute(XFBHouseEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if (!XFBHousesManageActivity.this.isFinishing()) {
					XFBShop myshop = new XFBShop();
					myshop.projname = projinfo.projname;
					myshop.district = result.district;
					myshop.priceaverage = result.priceaverage;
					myshop.picurl = result.picurl;
					myshop.url = result.url;
					// A new ShareRealization is made per recommendation and must exist before
					// setShareInfo, which writes into xfbShareRealization.
					xfbShareRealization = new ShareRealization(XFBHousesManageActivity.this, projinfo.newcode, "0");
					setShareInfo(myshop);
					xfbShareRealization.shareDetail("xfbloupanxiangqing");
					isSecond = true;
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}

	/**
	 * Sends one or more codes to the batch delete request and, on success, resets the selection
	 * and reloads the bound tab.
	 */
	class GetDeleteProjAsyc extends AsyncTask<Void, Void, com.solvivo.agentcloud.entity.Result> {
		private Dialog mProcessDialog;
		private String newcode;

		public GetDeleteProjAsyc(String newcode) {
			super();
			this.newcode = newcode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!XFBHousesManageActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected com.solvivo.agentcloud.entity.Result doInBackground(Void... params) {
			com.solvivo.agentcloud.entity.Result result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "BatchDeleteBindProj");
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("agentId", mApp.getUserInfo().agentid);
				map.put("newCodes", newcode);
				result = AgentApi.getBeanByPullXml(map, com.solvivo.agentcloud.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agentcloud.entity.Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Only result "1" counts as success; a server message is toasted for other
				// results, and nothing is shown if the message is empty.
				if ("1".equals(result.result)) {
					Utils.showToast1(mContext, R.drawable.toast_right_icon, "删除成功");
					if (newcodes.size() > 0) {
						newcodes.clear();
					}
					isoperation = false;
					tv_choose_num.setVisibility(View.GONE);
					tv_chooseall.setText("全选");
					// Reloading through the quota query refreshes unbindNum as well as the list,
					// since a delete can free a binding slot.
					new GetPortInfoAsyc().execute();
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}

	/**
	 * One adapter serves both tabs; flag selects how getItemView draws rows, and row clicks read
	 * the activity's projlistflag, isoperation and selection state.
	 */
	public class XFBHouseManageAdapter extends BaseListAdapter<XFBBindProjEntity> {
		/**
		 * 0 is the normal bound list, 1 the deleted list, 2 bound edit mode, and 3 is drawn
		 * exactly like 2.
		 */
		int flag = 0;

		public XFBHouseManageAdapter(Context context, List<XFBBindProjEntity> values) {
			super(context, values);
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder = null;
			// Recycled rows keep their looked-up child views in a ViewHolder tag, so findViewById
			// runs only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.xfb_housemanage_item, null);
				holder.check_choose = (CheckBox) convertView.findViewById(R.id.check_choose);
				holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
				holder.ll_house_operation = (LinearLayout) convertView.findViewById(R.id.ll_house_operation);
				holder.ll_house_recommand = (LinearLayout) convertView.findViewById(R.id.ll_house_recommand);
				holder.ll_house_delete = (LinearLayout) convertView.findViewById(R.id.ll_house_delete);
				holder.tv_house_name = (TextView) convertView.findViewById(R.id.tv_house_name);
				holder.tv_purpose = (TextView) convertView.findViewById(R.id.tv_purpose);
				holder.tv_house_trade = (TextView) convertView.findViewById(R.id.tv_house_trade);
				holder.tv_delete_state = (TextView) convertView.findViewById(R.id.tv_delete_state);
				holder.tv_delete_time = (TextView) convertView.findViewById(R.id.tv_delete_time);
				holder.tv_house_flag = (TextView) convertView.findViewById(R.id.tv_house_flag);
				holder.tv_house_recommand = (TextView) convertView.findViewById(R.id.tv_house_recommand);
				holder.tv_house_delete = (TextView) convertView.findViewById(R.id.tv_house_delete);
				holder.ll_authentication = (LinearLayout) convertView.findViewById(R.id.ll_authentication);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				holder.iv_house_recommand = (ImageView) convertView.findViewById(R.id.iv_house_recommand);
				holder.view_line = (View) convertView.findViewById(R.id.view_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final XFBBindProjEntity projinfo = mValues.get(position);
			boolean isChoose = false;// 是否勾选
			// Codes missing from choosestate_map count as unchecked.
			if (choosestate_map.containsKey(projinfo.newcode)) {
				isChoose = choosestate_map.get(projinfo.newcode);
			}
			holder.tv_house_name.setText(projinfo.projname);
			// The new/second-hand tag only shows for users allowed to bind second-hand projects.
			if ("true".equals(mApp.getUserInfo().iscanbindesfcircumadviser)) {
				holder.tv_house_flag.setVisibility(View.VISIBLE);
			} else {
				holder.tv_house_flag.setVisibility(View.GONE);
			}
			// bindtype "2" marks a second-hand project; its recommend action is drawn grey because
			// tapping it does nothing.
			if ("2".equals(projinfo.bindtype)) {
				holder.tv_house_flag.setText("二手房");
				holder.iv_house_recommand.setBackgroundResource(R.drawable.xfb_housemanage_recommand_gray);
				holder.tv_house_recommand.setTextColor(Color.parseColor("#9e9e9e"));
			} else {
				holder.tv_house_flag.setText("新房");
				holder.iv_house_recommand.setBackgroundResource(R.drawable.xfb_housemanage_recommand);
				holder.tv_house_recommand.setTextColor(Color.parseColor("#228ce2"));
			}
			if (!StringUtils.isNullOrEmpty(projinfo.purpose)) {
				holder.tv_purpose.setVisibility(View.VISIBLE);
				holder.tv_purpose.setText(projinfo.purpose);
				// Four known purposes get their own background color; any other non-empty purpose
				// gets white, and an empty one hides the label.
				if ("住宅".equals(projinfo.purpose)) {
					holder.tv_purpose.setBackgroundColor(0xFFF36C60);
				} else if ("别墅".equals(projinfo.purpose)) {
					holder.tv_purpose.setBackgroundColor(0xFFFFB74D);
				} else if ("写字楼".equals(projinfo.purpose)) {
					holder.tv_purpose.setBackgroundColor(0xFF4DD0E1);
				} else if ("商铺".equals(projinfo.purpose)) {
					holder.tv_purpose.setBackgroundColor(0xFFFF7043);
				} else {
					holder.tv_purpose.setBackgroundColor(0xFFFFFFFF);
				}
			} else {
				holder.tv_purpose.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rl_top.getLayoutParams();
			LinearLayout.LayoutParams params_line = (LinearLayout.LayoutParams) holder.view_line.getLayoutParams();
			// Flags 0, 2 and 3 share the bound-row layout; flag 1 switches to the deleted-row
			// layout. Margins are raw pixel values.
			if (flag == 0 || flag == 2 || flag == 3) {
				params.topMargin = 42;
				params_line.rightMargin = 42;
				holder.ll_house_operation.setVisibility(View.VISIBLE);
				holder.tv_delete_state.setVisibility(View.GONE);
				holder.tv_delete_time.setVisibility(View.GONE);
				// Joins district and area with a dash, e.g. "A" and "B" give "A-B"; if only one is
				// present it stands alone, and "暂无" shows when both are empty.
				if (!StringUtils.isNullOrEmpty(projinfo.district) && !StringUtils.isNullOrEmpty(projinfo.area)) {
					holder.tv_house_trade.setText(projinfo.district + "-" + projinfo.area);
				} else if (!StringUtils.isNullOrEmpty(projinfo.district) && StringUtils.isNullOrEmpty(projinfo.area)) {
					holder.tv_house_trade.setText(projinfo.district);
				} else if (StringUtils.isNullOrEmpty(projinfo.district) && !StringUtils.isNullOrEmpty(projinfo.area)) {
					holder.tv_house_trade.setText(projinfo.area);
				} else {
					holder.tv_house_trade.setText("暂无");
				}
				// bindtype "0" rows show the authentication mark and offer rebind ("换绑") instead
				// of delete; they are also the rows excluded from selection.
				if ("0".equals(projinfo.bindtype)) {
					holder.ll_authentication.setVisibility(View.VISIBLE);
					holder.tv_house_delete.setText("换绑");
					holder.tv_house_delete.setTextColor(0xFF757575);
					holder.iv_delete.setBackgroundResource(R.drawable.xfb_housemanage_changebind);
				} else {
					holder.ll_authentication.setVisibility(View.GONE);
					holder.tv_house_delete.setText("删除");
					holder.tv_house_delete.setTextColor(0xFFFF6666);
					holder.iv_delete.setBackgroundResource(R.drawable.xfb_housemanage_delete);
				}
				// Outside edit mode checkboxes are hidden and unchecked, so a recycled row cannot
				// carry over a tick.
				if (flag == 0) {
					holder.check_choose.setVisibility(View.GONE);
					holder.check_choose.setChecked(false);
					params_line.leftMargin = 42;
				} else {
					// In edit mode only selectable rows show a checkbox, ticked from
					// choosestate_map, and the divider runs to the left edge.
					if ("0".equals(projinfo.bindtype)) {
						holder.check_choose.setVisibility(View.GONE);
					} else {
						holder.check_choose.setVisibility(View.VISIBLE);
						if (isChoose) {
							holder.check_choose.setChecked(true);
						} else {
							holder.check_choose.setChecked(false);
						}
					}
					params_line.leftMargin = 0;
				}
			} else if (flag == 1) {
				params.topMargin = 0;
				params_line.rightMargin = 0;
				params_line.leftMargin = 42;
				holder.ll_house_operation.setVisibility(View.GONE);
				holder.ll_authentication.setVisibility(View.GONE);
				holder.check_choose.setVisibility(View.GONE);
				holder.tv_delete_state.setVisibility(View.VISIBLE);
				holder.tv_delete_time.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(projinfo.districtstr) && !StringUtils.isNullOrEmpty(projinfo.areastr)) {
					holder.tv_house_trade.setText(projinfo.districtstr + "-" + projinfo.areastr);
				} else if (!StringUtils.isNullOrEmpty(projinfo.districtstr)
						&& StringUtils.isNullOrEmpty(projinfo.areastr)) {
					holder.tv_house_trade.setText(projinfo.districtstr);
				} else if (StringUtils.isNullOrEmpty(projinfo.districtstr)
						&& !StringUtils.isNullOrEmpty(projinfo.areastr)) {
					holder.tv_house_trade.setText(projinfo.areastr);
				} else {
					holder.tv_house_trade.setText("暂无");
				}
				// opttype "0", "3" and "4" map to fixed status labels; any other or empty value
				// leaves the status blank.
				if (!StringUtils.isNullOrEmpty(projinfo.opttype)) {
					if ("0".equals(projinfo.opttype)) {
						holder.tv_delete_state.setText("已删除");
					} else if ("3".equals(projinfo.opttype)) {
						holder.tv_delete_state.setText("暂不支持绑定");
					} else if ("4".equals(projinfo.opttype)) {
						holder.tv_delete_state.setText("已到期");
					} else {
						holder.tv_delete_state.setText("");
					}
				} else {
					holder.tv_delete_state.setText("");
				}
				holder.tv_delete_time.setText(StringUtils.getStringForDate3(projinfo.unbindtimestr));
			}
			// A final copy of the holder, so the click listeners below can reach this row's
			// checkbox.
			final ViewHolder holder1 = holder;
			// Listeners are attached on every bind, so on a recycled view they are replaced and
			// always act on this position's projinfo.
			holder.ll_house_recommand.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row actions are ignored in edit mode; second-hand rows have no recommend
					// action.
					if (!isoperation) {// 点击推荐跳转
						if ("2".equals(projinfo.bindtype)) {// 二手房不能推荐
						} else {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-楼盘管理", "点击", "推荐");
							new GetProjInfoAsyc(projinfo).execute();
						}
					}
				}
			});
			holder.ll_house_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isoperation) {
						// Both branches are reached only from the bound tab, since flag 1 hides
						// this row's action bar.
						if ("0".equals(projinfo.bindtype)) {// 换绑
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-楼盘管理", "点击", "换绑");
							Intent intent = new Intent(mContext, XFBNHIdentificationActivity.class);
							intent.putExtra("from", "楼盘管理");
							startActivityForResult(intent, 100);
						} else {// 删除
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-楼盘管理", "点击", "删除");
							showDeleteDialog(projinfo.newcode);
						}
					}
				}
			});
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In the bound tab a tap opens the shop detail for non-second-hand rows, or
					// toggles selection in edit mode; taps in the deleted tab do nothing.
					if (projlistflag == 0 && !isoperation) {
						if ("2".equals(projinfo.bindtype)) {// 二手房
						} else {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-楼盘管理", "点击", "详情");
							Intent intent = new Intent(mContext, XFBMyShopActivity.class);
							intent.putExtra("newcode", projinfo.newcode);
							startActivity(intent);
						}
					} else if (projlistflag == 0 && isoperation) {// 选中状态改变
						ChooseState(projinfo, holder1);
					}
				}
			});
			holder.check_choose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ChooseState(projinfo, holder1);
				}
			});
			return convertView;
		}

		/**
		 * Toggles one row's selection and keeps newcodes, choosestate_map, the count label, the
		 * select-all checkbox and the delete button color consistent; bindtype "0" rows are
		 * ignored.
		 */
		public void ChooseState(XFBBindProjEntity projinfo, ViewHolder holder) {
			if (!"0".equals(projinfo.bindtype)) {
				boolean isChoose = false;// 是否勾选
				if (choosestate_map.containsKey(projinfo.newcode)) {
					isChoose = choosestate_map.get(projinfo.newcode);
				}
				if (!isChoose) {
					holder.check_choose.setChecked(true);
					newcodes.add(projinfo.newcode);
					tv_batchdelete.setBackgroundColor(0xFFFF6666);
					// Select-all is ticked when every selectable row is chosen, e.g. with three
					// selectable rows the third pick makes 3 == 3.
					if (newcodes.size() == noAuthprojlist.size()) {
						check_chooseall.setChecked(true);
					} else {
						check_chooseall.setChecked(false);
					}
					tv_choose_num.setVisibility(View.VISIBLE);
					tv_choose_num.setText("(" + newcodes.size() + ")");
					tv_chooseall.setText("已选");
					choosestate_map.put(projinfo.newcode, true);
				} else {
					holder.check_choose.setChecked(false);
					newcodes.remove(projinfo.newcode);
					check_chooseall.setChecked(false);
					// Removing the last selected code greys out the delete button and resets the
					// label to "全选".
					if (newcodes.size() == 0) {
						tv_batchdelete.setBackgroundColor(0xFFCCCCCC);
						tv_choose_num.setVisibility(View.GONE);
						tv_chooseall.setText("全选");
					} else {
						tv_chooseall.setText("已选");
						tv_choose_num.setVisibility(View.VISIBLE);
						tv_choose_num.setText("(" + newcodes.size() + ")");
					}
					choosestate_map.put(projinfo.newcode, false);
				}
			}
		}

		public class ViewHolder {
			CheckBox check_choose;
			RelativeLayout rl_top;
			LinearLayout ll_house_operation, ll_house_recommand, ll_house_delete, ll_authentication;
			TextView tv_house_name, tv_purpose, tv_house_trade, tv_delete_state, tv_delete_time, tv_house_flag,
					tv_house_recommand, tv_house_delete;
			ImageView iv_delete, iv_house_recommand;
			View view_line;
		}
	}

	/**
	 * Loads one page of deleted projects, replacing the list on page 1 and appending afterwards,
	 * then advances currentPage.
	 */
	class GetDeleteProjListAsyc extends AsyncTask<Void, Void, QueryResult<XFBBindProjEntity>> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking progress dialog is shown only for page 1, so loading further pages does
			// not cover the list.
			if (!XFBHousesManageActivity.this.isFinishing() && currentPage == 1) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			isLoading = true;
		}

		@Override
		protected QueryResult<XFBBindProjEntity> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetUserProjHistoryList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentId", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("pageIndex", currentPage + "");
			map.put("pageSize", pageSize);
			QueryResult<XFBBindProjEntity> queryresult = null;
			try {
				queryresult = AgentApi.getQueryResultByPullXml(map, "xfbuesrprojhistorymodel",
						XFBBindProjEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryresult;
		}

		@Override
		protected void onPostExecute(QueryResult<XFBBindProjEntity> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				mProcessDialog.dismiss();
			}
			// Every state view is hidden first and exactly the one matching the result is shown
			// again.
			ll_error.setVisibility(View.GONE);
			ll_nohouse_state.setVisibility(View.GONE);
			ll_nobuy.setVisibility(View.GONE);
			ll_nobindproj.setVisibility(View.GONE);
			rl_bottom_normal_state.setVisibility(View.GONE);
			rl_bottom_delete_state.setVisibility(View.GONE);
			lv_list_loupan.setVisibility(View.GONE);
			if (result != null) {
				if ("1".equals(result.result)) {// 请求到数据
					// count must be a decimal integer string for Integer.valueOf; if it is empty,
					// totalcount keeps its previous value.
					if (!StringUtils.isNullOrEmpty(result.count)) {
						totalcount = Integer.valueOf(result.count);
					}
					if (result.getList() != null && result.getList().size() > 0) {
						lv_list_loupan.setVisibility(View.VISIBLE);
						rl_bottom_normal_state.setVisibility(View.VISIBLE);
						// Editing is never offered in the deleted tab.
						tv_edit.setVisibility(View.GONE);
						tv_hadbindhouse.setText("已删除楼盘：" + result.count);
						if (currentPage == 1) {
							deleteprojlist = result.getList();
						} else {
							deleteprojlist.addAll(result.getList());
						}
						bindProjAdapter.setFlag(1);
						bindProjAdapter.update(deleteprojlist);
						// The adapter and totalcount are shared with the bound tab, so these stay
						// valid only while projlistflag is 1.
						if (deleteprojlist.size() == totalcount && 1 != currentPage) {
							Utils.toast(mContext, "全部加载完成");
						} else {
							currentPage++;
						}
						isLoading = false;
					} else {
						ll_nohouse_state.setVisibility(View.VISIBLE);
						tv_nocondition.setVisibility(View.VISIBLE);
					}
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
				}
			} else {// 请求失败则出现获取失败提示页
				Utils.toastFailNet(mContext);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads one page of bound projects, rebuilds noAuthprojlist, picks the bottom bar and adapter
	 * flag from portFlag and edit mode, then advances currentPage.
	 */
	class GetBindProjListAsyc extends AsyncTask<Void, Void, QueryResult<XFBBindProjEntity>> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!XFBHousesManageActivity.this.isFinishing() && currentPage == 1) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			isLoading = true;
		}

		@Override
		protected QueryResult<XFBBindProjEntity> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetXfCircumAdviserBindProjListByPage");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentId", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("pageIndex", currentPage + "");
			map.put("pageSize", pageSize);

			QueryResult<XFBBindProjEntity> queryresult = null;
			try {
				queryresult = AgentApi.getQueryResultByPullXml(map, "xfbuserprojdto", XFBBindProjEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryresult;
		}

		@Override
		protected void onPostExecute(QueryResult<XFBBindProjEntity> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				mProcessDialog.dismiss();
			}
			ll_error.setVisibility(View.GONE);
			ll_nohouse_state.setVisibility(View.GONE);
			rl_bottom_normal_state.setVisibility(View.GONE);
			rl_bottom_delete_state.setVisibility(View.GONE);
			lv_list_loupan.setVisibility(View.GONE);
			tv_nocondition.setVisibility(View.GONE);
			if (result != null) {
				if ("1".equals(result.result)) {// 请求到数据
					// The bound list's total is in totalcount, not count as in the deleted list;
					// it must be a decimal integer string for Integer.valueOf.
					if (!StringUtils.isNullOrEmpty(result.totalcount)) {
						totalcount = Integer.valueOf(result.totalcount);
					}
					if (result.getList() != null && result.getList().size() > 0) {
						lv_list_loupan.setVisibility(View.VISIBLE);
						if (currentPage == 1) {
							bindprojlist = result.getList();
						} else {
							bindprojlist.addAll(result.getList());
						}
						// Rebuilt over the whole accumulated list, not only the new page, so
						// select-all covers every loaded selectable row.
						noAuthprojlist = new ArrayList<XFBBindProjEntity>();
						for (int i = 0; i < bindprojlist.size(); i++) {// 将未锁定的楼盘筛出来
							if (!"0".equals(bindprojlist.get(i).bindtype)) {
								noAuthprojlist.add(bindprojlist.get(i));
							}
						}

						// Without a purchase (portFlag 3) the list shows but no bottom bar is
						// offered; otherwise the bar matches edit mode.
						if (portFlag != 3) {
							if (!isoperation) {
								rl_bottom_normal_state.setVisibility(View.VISIBLE);
								rl_bottom_delete_state.setVisibility(View.GONE);
							} else {
								rl_bottom_normal_state.setVisibility(View.GONE);
								rl_bottom_delete_state.setVisibility(View.VISIBLE);
							}
							tv_hadbindhouse.setText("剩余绑定楼盘：" + unbindNum);
							// Edit is hidden when every loaded row has bindtype "0", since none of
							// them could be selected.
							if (noAuthprojlist.size() == 0) {// 只有锁定的房源时，隐藏编辑
								tv_edit.setVisibility(View.GONE);
							} else {
								tv_edit.setVisibility(View.VISIBLE);
							}
							// Keeps select-all ticked after a page append only if the selection
							// still covers every selectable row; with no selectable rows, 0 == 0
							// ticks it.
							if (newcodes.size() == noAuthprojlist.size()) {
								check_chooseall.setChecked(true);
							} else {
								check_chooseall.setChecked(false);
							}
						} else {
							rl_bottom_normal_state.setVisibility(View.GONE);
						}

						if (!isoperation) {
							bindProjAdapter.setFlag(0);// 绑定楼盘列表
						} else {
							bindProjAdapter.setFlag(2);// 绑定楼盘编辑状态
						}
						bindProjAdapter.update(bindprojlist);
						// Example with pageSize 20 and totalcount 45: page 1 gives 20 rows and
						// currentPage 2, page 2 gives 40 and 3, page 3 gives 45 on a page other
						// than 1, so "全部加载完成" is toasted and currentPage stays 3.
						if (bindprojlist.size() == totalcount && 1 != currentPage) {
							Utils.toast(mContext, "全部加载完成");
						} else {
							currentPage++;
						}
						isLoading = false;
					} else {
						// An empty bound list shows the remaining quota when a port exists, or the
						// buy prompt when portFlag is 3.
						if (portFlag != 3) {
							ll_nohouse_state.setVisibility(View.VISIBLE);
							ll_nobindproj.setVisibility(View.VISIBLE);
							tv_unbindnum.setText("可绑定" + unbindNum + "个楼盘，");
						} else {
							ll_nohouse_state.setVisibility(View.VISIBLE);
							ll_nobuy.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
				}
			} else {
				Utils.toastFailNet(mContext);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Queries the binding quota, sets portFlag and unbindNum, and on success always reloads the
	 * bound list from page 1.
	 */
	class GetPortInfoAsyc extends AsyncTask<Void, Void, QueryResult<XFBPortEntity>> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!XFBHousesManageActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<XFBPortEntity> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetXfCircumAdviserPowerCtrlEntity");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentId", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			QueryResult<XFBPortEntity> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(map, "xfcircumadviserpowerctrldto", XFBPortEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<XFBPortEntity> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				mProcessDialog.dismiss();
			}
			ll_error.setVisibility(View.GONE);
			ll_nohouse_state.setVisibility(View.GONE);
			rl_bottom_normal_state.setVisibility(View.GONE);
			rl_bottom_delete_state.setVisibility(View.GONE);
			lv_list_loupan.setVisibility(View.GONE);
			tv_nocondition.setVisibility(View.GONE);
			ll_nobuy.setVisibility(View.GONE);
			ll_nobindproj.setVisibility(View.GONE);
			if (result != null) {
				if ("1".equals(result.result)) {
					// Only the first quota entry is read; its unbind text becomes unbindNum as
					// given.
					if (result.getList() != null && result.getList().size() > 0) {// 有权限
						portFlag = 1;
						XFBPortEntity portinfo = result.getList().get(0);
						unbindNum = portinfo.unbind;// 设置可绑定楼盘个数
						if (!StringUtils.isNullOrEmpty(portinfo.havebind)) {
							// unbind is parsed only when havebind is non-empty, e.g. havebind "3"
							// with unbind "0" sets portFlag 2; unbind must then be a decimal
							// integer string.
							if (Integer.valueOf(portinfo.unbind) == 0) {// 没有可绑定的楼盘名额
								portFlag = 2;
							}
						}
					} else {
						portFlag = 3;
					}
					// The list reload runs for every success, including portFlag 3, so the bound
					// tab always reflects the new flag.
					currentPage = 1;
					loadBindProjData();
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
				}
			} else {
				Utils.toastFailNet(mContext);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置分享内容
	 */
	private void setShareInfo(XFBShop myshop) {
		// Builds share texts from the shop data; empty fields are skipped, e.g. projname "P",
		// district "D" and no price give the subject "PD".
		StringBuilder builderSubject = new StringBuilder();
		StringBuilder builderText = new StringBuilder();
		// 主题---楼盘价格
		builderSubject.append(StringUtils.isNullOrEmpty(myshop.projname) ? "" : myshop.projname)
				.append(StringUtils.isNullOrEmpty(myshop.district) ? "" : myshop.district)
				.append(StringUtils.isNullOrEmpty(myshop.priceaverage) ? "" : myshop.priceaverage);
		// 短信内容
		builderText.append(AgentApp.getSelf().getUserInfo().agentname).append("推荐了一个新房楼盘");

		// 分享 ---楼盘价格
		StringBuilder builder2 = new StringBuilder();
		// builder2 holds the agent's recommendation line followed by the same name, district and
		// price; content takes it before the link is appended.
		builder2.append(builderText)
				.append(StringUtils.isNullOrEmpty(myshop.projname) ? "" : myshop.projname)
				.append(StringUtils.isNullOrEmpty(myshop.district) ? "" : myshop.district)
				.append(StringUtils.isNullOrEmpty(myshop.priceaverage) ? "" : myshop.priceaverage);
		Share shareinfo = new Share();
		if (!StringUtils.isNullOrEmpty(myshop.picurl)) {
			shareinfo.imageurl = myshop.picurl;
		}
		shareinfo.subject = builderSubject.toString();
		shareinfo.content = builder2.toString();
		// An empty url gives an empty share url; otherwise the agent id is added as a query
		// parameter, e.g. "u" becomes "u?agentId=" plus the id.
		shareinfo.shareurl = StringUtils.isNullOrEmpty(myshop.url) ? "" : myshop.url + "?agentId="
				+ AgentApp.getSelf().getUserInfo().getAgentid();
		// content1 is content plus the view-details text and share url; appending mutates
		// builder2, which is why content was read first.
		shareinfo.content1 = builder2.append(",请点击查看详情：" + shareinfo.shareurl).toString();
		shareinfo.id = "";
		xfbShareRealization.setShareInfo(shareinfo);
	}

	/**
	 * 页面打开统计pageview事件
	 * @param curPageName 当前页面名
	 */
	private void tongjiPageSourceAndEnterTime(String curPageName) {
		// Referrer page names come from the launching intent's extras and are passed along with
		// the current page name.
		String referPageName = getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME);
		String reReferPageName = getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME);
		FUTAnalytics.recordPageStart(this, curPageName, referPageName, reReferPageName);
	}

	/**
	 * 根据当前页签，返回对应的pageName
	 */
	@Override
	public String getPageName() {
		String pageName;
		// Tab 0 is the bound list and any other value the deleted list.
		if (projlistflag == 0) {
			pageName = "zbgw_ybd^lb_jingjiapp";
		} else {
			pageName = "zbgw_ysc^lb_jingjiapp";
		}
		return pageName;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page record started in onResume or by a tab switch.
		FUTAnalytics.recordPageEnd();
	}

	/**
	 * Requests the next page for the current tab when scrolling settles at the end of the list.
	 */
	public final class MyOnScrollListener implements OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// All four must hold: the last row was visible at the latest onScroll, scrolling has
			// stopped, no list task is pending, and edit mode is off.
			if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading && !isoperation) {
				// Stops once the adapter count reaches the server total; the loader picked depends
				// on the current tab because both tabs share the adapter and totalcount.
				if (bindProjAdapter.getCount() < totalcount) {
					if (projlistflag == 0) {
						loadBindProjData();
					} else {
						loadDeleteProjData();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// The end is reached when the visible window covers the last row, e.g. first 12 plus 8
			// visible against 20 items.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}
}
