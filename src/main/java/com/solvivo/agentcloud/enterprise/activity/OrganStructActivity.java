/*
 * Shows the signed-in user's organization as a drill-down: a breadcrumb row of the departments
 * opened so far, a list of child departments under the last one, and a list of its people in
 * either an activated or a not-activated tab. selectlist holds the breadcrumb path and
 * selectBranchID the id of its last entry. Each navigation step (row tap, crumb tap, onResume)
 * updates those two, then starts DepListTask and one of the two user tasks. Which user task runs
 * depends on whether the tv_line underline is visible. The add-department and add-person screens
 * are started with the name and id of the current department.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.entity.json.DepListDataInneEntity;
import com.solvivo.agentcloud.entity.json.DepListEntity;
import com.solvivo.agentcloud.entity.json.DepUsersInneEntity;
import com.solvivo.agentcloud.entity.json.DeptUsersEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrganStructActivity extends BaseActivity {
	/**
	 * The views named here form the two person tabs (each with its own underline) and the
	 * add-branch and add-person actions; tv_line's visibility doubles as the flag for which tab is
	 * selected.
	 */
	private TextView tv_add_branch, tv_add_pepole, tv_no_availability,
			tv_no_line, tv_availability, tv_line;// 添加部门 ，自动添加人员， 未激活，经纪人
	private LinearLayout ll_pepole_availability;
	private HorizontalScrollView hs_branch;
	private ListView lv_branch, lv_pepole;
	private BranchAdapter branchAdapter;
	private PersonAdapter personAdapter;
	private ImageView iv_add, iv_back;
	private LinearLayout ll_listview_pepole, ll_listview_branch,ll_organization;
	/**
	 * topwindow is the small drop-down under iv_add and popWindow the full-screen add-person
	 * sheet; each is rebuilt every time it is opened.
	 */
	private PopupWindow topwindow, popWindow;
	/**
	 * Department whose children and people are loaded; kept equal to the deptID of the last
	 * selectlist entry, and the empty string only before initDate runs.
	 */
	private String selectBranchID = "";
	/**
	 * Child departments of selectBranchID; the same list object backs branchAdapter, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	List<DepListDataInneEntity> list = new ArrayList<DepListDataInneEntity>();
	/**
	 * Activated users of the current department, filled by GetDeptUsersTask.
	 */
	private List<DepUsersInneEntity> depUserList = new ArrayList<DepUsersInneEntity>();// 部门人员列表
	/**
	 * Not-activated (invited) users of the current department, filled by GetUserInvitationTask;
	 * shares personAdapter with depUserList.
	 */
	private List<DepUsersInneEntity> nodepUserList = new ArrayList<DepUsersInneEntity>();
	/**
	 * Breadcrumb path from the company root to the current department; the last element is always
	 * the department being viewed, and it is never emptied except briefly inside a crumb tap.
	 */
	private List<DepListDataInneEntity> selectlist = new ArrayList<DepListDataInneEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_struct_activity);
		initView();
		initDate();
		registerLister();
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-经纪云组织架构页");
	}

	/**
	 * Reloads children and the visible person tab each time the screen returns, so departments or
	 * people added on the screens started from here show up; this also performs the first load
	 * after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new DepListTask().execute();
		if (tv_line.getVisibility() == View.VISIBLE) {
			new GetDeptUsersTask().execute();
		} else {
			new GetUserInvitationTask().execute();
		}
	}

	/**
	 * Seeds the breadcrumb with a single root entry built from the user's company name and
	 * department id, so selectlist always has a last element to read.
	 */
	private void initDate() {
		DepListDataInneEntity entity = new DepListDataInneEntity();
		entity.deptName = mApp.getUserInfo().companyname;
		entity.deptID = mApp.getUserInfo().deptid;
		selectlist.add(entity);
		selectBranchID = entity.deptID;
		setHScrollview(selectlist);
	}

	private void initView() {
		tv_add_branch = (TextView) findViewById(R.id.tv_add_branch);
		tv_add_pepole = (TextView) findViewById(R.id.tv_add_pepole);
		tv_no_availability = (TextView) findViewById(R.id.tv_no_availability);
		tv_no_line = (TextView) findViewById(R.id.tv_no_line);
		tv_availability = (TextView) findViewById(R.id.tv_availability);
		tv_line = (TextView) findViewById(R.id.tv_line);
		ll_pepole_availability = (LinearLayout) findViewById(R.id.ll_pepole_availability);
		hs_branch = (HorizontalScrollView) findViewById(R.id.hs_branch);
		lv_branch = (ListView) findViewById(R.id.lv_branch);
		branchAdapter = new BranchAdapter(this, list);
		lv_branch.setAdapter(branchAdapter);
		lv_pepole = (ListView) findViewById(R.id.lv_pepole);
		personAdapter = new PersonAdapter(this);
		// The adapter starts on the activated list; each user task later swaps in its own list.
		personAdapter.setNotifyChanged(depUserList);
		lv_pepole.setAdapter(personAdapter);
		ll_listview_pepole = (LinearLayout) findViewById(R.id.ll_listview_pepole);
		ll_listview_branch = (LinearLayout) findViewById(R.id.ll_listview_branch);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_organization=(LinearLayout)findViewById(R.id.ll_organization);
	}

	/**
	 * Wires navigation into child departments plus the shared click handler for the tabs, add
	 * actions and back button.
	 */
	private void registerLister() {
		lv_branch.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list stays disabled until DepListTask.onPostExecute re-enables it, so a
				// second tap cannot push another crumb from the stale list before the new children
				// arrive.
				lv_branch.setFocusable(false);
				lv_branch.setEnabled(false);
				// Push before refreshing: list.get(position) must be read before DepListTask
				// replaces list's contents.
				selectlist.add(list.get(position));
				setHScrollview(selectlist);
				selectBranchID = list.get(position).deptID;
				new DepListTask().execute();
				if (tv_line.getVisibility() == View.VISIBLE) {
					new GetDeptUsersTask().execute();
				} else {
					new GetUserInvitationTask().execute();
				}
			}
		});
		tv_no_availability.setOnClickListener(onClickListener);
		tv_availability.setOnClickListener(onClickListener);
		tv_add_branch.setOnClickListener(onClickListener);
		tv_add_pepole.setOnClickListener(onClickListener);
		iv_back.setOnClickListener(onClickListener);
		iv_add.setOnClickListener(onClickListener);
	}

	/**
	 * Builds and shows the add-person sheet over ll_organization, offering entry by hand
	 * (AddPersonActivity) or selection from contacts (SelectionPersonActivity), both aimed at the
	 * last breadcrumb department.
	 */
	private void setPopupWindow() {
		View view = LayoutInflater.from(OrganStructActivity.this).inflate(
				R.layout.person_popupwindow, null);
		TextView tv_entry_add = (TextView) view
				.findViewById(R.id.tv_entry_add);
		TextView tv_phone_add = (TextView) view
				.findViewById(R.id.tv_phone_add);
		TextView tv_dissmiss=(TextView)view.findViewById(R.id.tv_dissmiss);
		// MATCH_PARENT in both directions, together with the translucent background, makes the
		// sheet cover the whole screen; outside touches dismiss it.
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x66000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.setOutsideTouchable(true);
		// update() is skipped only on Android N; on every other version it runs before the window
		// is shown.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
			popWindow.update();
		}
		popWindow.showAtLocation(ll_organization, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		tv_entry_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the current breadcrumb department when an id is set, otherwise falls back
				// to the user's own company and department.
				if (!StringUtils.isNullOrEmpty(selectBranchID)) {
					startActivity(new Intent(OrganStructActivity.this,
							AddPersonActivity.class).putExtra("deptName",
							selectlist.get(selectlist.size()-1).deptName)
							.putExtra("deptID",
									selectlist.get(selectlist.size()-1).deptID));
				} else {
					startActivity(new Intent(OrganStructActivity.this,
							AddPersonActivity.class).putExtra("deptName",
							mApp.getUserInfo().companyname).putExtra("deptID",
							mApp.getUserInfo().deptid));
				}
				popWindow.dismiss();
			}
		});
		tv_phone_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No fallback here; relies on selectlist having at least the root entry from
				// initDate.
				startActivity(new Intent(OrganStructActivity.this,
						SelectionPersonActivity.class)
						.putExtra("deptName",
								selectlist.get(selectlist.size() - 1).deptName)
						.putExtra("deptID",
								selectlist.get(selectlist.size() - 1).deptID));
				popWindow.dismiss();
			}
		});
		tv_dissmiss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});

	}

	/**
	 * Rebuilds the breadcrumb row from scratch: one inflated item per path entry, the last one
	 * styled as current with its trailing view shown, then scrolls to the right end.
	 */
	private void setHScrollview(List<DepListDataInneEntity> list) {
		// Snapshot of the path, because the crumb click handler clears selectlist (usually the
		// same object passed in as list) and then refills it from this copy.
		final List<DepListDataInneEntity> finalist = new ArrayList<DepListDataInneEntity>();
		finalist.addAll(list);
		hs_branch.removeAllViews();
		LinearLayout llayout = new LinearLayout(OrganStructActivity.this);
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		llayout.setGravity(Gravity.CENTER_VERTICAL);
		llayout.setFocusableInTouchMode(true);
		for (int i = 0; i < list.size(); i++) {
			final int k = i;
			View view = LayoutInflater.from(OrganStructActivity.this).inflate(
					R.layout.hscrollview_item, null);
			TextView tv_no_line = (TextView) view.findViewById(R.id.tv_no_line);
			TextView tv_branch_name = (TextView) view
					.findViewById(R.id.tv_branch_name);
			tv_branch_name.setText(list.get(i).deptName);
			// Only the last crumb, the current department, gets the highlight colour and the
			// visible tv_no_line view; earlier crumbs hide it.
			if (i == (list.size() - 1)) {
				tv_no_line.setVisibility(View.VISIBLE);
				tv_branch_name.setTextColor(Color.parseColor("#008aff"));
			} else {
				tv_no_line.setVisibility(View.GONE);
				tv_branch_name.setTextColor(Color.parseColor("#394043"));
			}
			llayout.addView(view);
			tv_branch_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a crumb truncates the path just after it, e.g. path [Company, Sales,
					// East] and a tap on Sales (k = 1) copies finalist[0..1], giving [Company,
					// Sales], and selects Sales' id.
					hs_branch.removeAllViews();
					selectlist.clear();
					for (int m = 0; m < k + 1; m++) {
						selectlist.add(finalist.get(m));
					}
					setHScrollview(selectlist);
					// Set after the rebuild and before the tasks start, because doInBackground
					// reads selectBranchID.
					selectBranchID = finalist.get(k).deptID;
					new DepListTask().execute();
					if (tv_line.getVisibility() == View.VISIBLE) {
						new GetDeptUsersTask().execute();
					} else {
						new GetUserInvitationTask().execute();
					}

				}
			});

		}
		hs_branch.addView(llayout);
		// Deferred to the next message loop pass so the new crumbs are laid out before scrolling;
		// scrolling immediately would use the old width and not reach the newest crumb.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				hs_branch.fullScroll(ScrollView.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * Single handler shared by the tab labels, the add actions, the back button and the iv_add
	 * menu toggle, dispatched on view id.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_no_availability:
				Analytics.trackEvent("经纪云-" + UtilsLog.version
						+ "-A-经纪云组织架构页", "点击", "未激活按钮");
				// Switching tabs only swaps the underline and text colours, then reloads that
				// tab's list; the underline state is what later refreshes check.
				tv_no_line.setVisibility(View.VISIBLE);
				tv_line.setVisibility(View.GONE);
				tv_availability.setTextColor(Color.parseColor("#ff8d9496"));
				tv_no_availability.setTextColor(Color.parseColor("#ff394043"));
				new GetUserInvitationTask().execute();
				break;
			case R.id.tv_availability:
				Analytics.trackEvent("经纪云-" + UtilsLog.version
						+ "-A-经纪云组织架构页", "点击", "激活按钮");
				tv_no_line.setVisibility(View.GONE);
				tv_line.setVisibility(View.VISIBLE);
				tv_availability.setTextColor(Color.parseColor("#ff394043"));
				tv_no_availability.setTextColor(Color.parseColor("#ff8d9496"));
				new GetDeptUsersTask().execute();
				break;
			case R.id.tv_add_branch:
				Analytics.trackEvent("经纪云-" + UtilsLog.version
						+ "-A-经纪云组织架构页", "点击", "添加部门");
				// Same fallback rule as the add-person sheet: current breadcrumb department if an
				// id is set, otherwise the user's company.
				if (!StringUtils.isNullOrEmpty(selectBranchID)) {
					startActivity(new Intent(OrganStructActivity.this,
							AddDepActivity.class).putExtra("deptName",
							selectlist.get(selectlist.size() - 1).deptName)
							.putExtra("deptID",
									selectlist.get(selectlist.size() - 1).deptID));
				} else {
					startActivity(new Intent(OrganStructActivity.this,
							AddDepActivity.class).putExtra("deptName",
							mApp.getUserInfo().companyname).putExtra("deptID",
							mApp.getUserInfo().deptid));
				}
				break;
			case R.id.tv_add_pepole:
				Analytics.trackEvent("经纪云-" + UtilsLog.version
						+ "-A-经纪云组织架构页", "点击", "添加人员");
				setPopupWindow();
				break;
			case R.id.iv_back:
				Analytics.trackEvent("经纪云-" + UtilsLog.version
						+ "-A-经纪云组织架构页", "点击", "返回按钮");
				finish();
				break;
			case R.id.iv_add:
				// Acts as a toggle: a second tap while the menu is open closes it instead of
				// stacking another window.
				if (topwindow != null && topwindow.isShowing()) {
					topwindow.dismiss();
				} else {
					View view = LayoutInflater.from(OrganStructActivity.this)
							.inflate(R.layout.top_popupwindow, null);
					TextView tv_popupwindo_addbranch = (TextView) view
							.findViewById(R.id.tv_popupwindo_addbranch);
					TextView tv_popupwindo_addperson = (TextView) view
							.findViewById(R.id.tv_popupwindo_addperson);
					// Focusable with a transparent background so a tap outside closes it; shown
					// anchored under iv_add.
					topwindow = new PopupWindow(view,
							RadioGroup.LayoutParams.WRAP_CONTENT,
							RadioGroup.LayoutParams.WRAP_CONTENT);
					topwindow.setTouchable(true);
					topwindow.setFocusable(true);
					ColorDrawable dw = new ColorDrawable(0x00000000);
					topwindow.setBackgroundDrawable(dw);
					topwindow.setOutsideTouchable(true);
					topwindow.showAsDropDown(iv_add);
					tv_popupwindo_addbranch
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Analytics.trackEvent("经纪云-"
											+ UtilsLog.version
											+ "-A-经纪云组织架构页", "点击", "跳转添加部门");
									if (!StringUtils
											.isNullOrEmpty(selectBranchID)) {
										startActivity(new Intent(
												OrganStructActivity.this,
												AddDepActivity.class).putExtra(
												"deptName",
												selectlist.get(
														selectlist.size() - 1).deptName)
												.putExtra(
														"deptID",
														selectlist
																.get(selectlist
																		.size() - 1).deptID));
									} else {
										startActivity(new Intent(
												OrganStructActivity.this,
												AddDepActivity.class).putExtra(
												"deptName",
												mApp.getUserInfo().companyname)
												.putExtra("deptID",
														mApp.getUserInfo().deptid));
									}
									topwindow.dismiss();
								}
							});
					tv_popupwindo_addperson
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Analytics.trackEvent("经纪云-"
											+ UtilsLog.version
											+ "-A-经纪云组织架构页", "点击", "跳转添加人员");
									topwindow.dismiss();
									setPopupWindow();
								}
							});
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 激活的人员列表
	 * **/
	class GetDeptUsersTask extends AsyncTask<Void, Void, DeptUsersEntity> {
		/**
		 * Runs off the UI thread; any exception (network, JSON, parsing) is logged and yields
		 * null, which onPostExecute treats as an empty list.
		 */
		@Override
		protected DeptUsersEntity doInBackground(Void... params) {
			Map<String, String> maps = new HashMap<String, String>();
			DeptUsersEntity entity = null;
			try {
				JSONObject jsonObject = new JSONObject();
				// Falls back to the user's own department id when no department is selected.
				if (!StringUtils.isNullOrEmpty(selectBranchID)) {
					jsonObject.put("deptID", selectBranchID);
				} else {
					jsonObject.put("deptID", mApp.getUserInfo().deptid);
				}
				// A single request for page 0 with page size 1000; no further pages are fetched.
				jsonObject.put("pageIndex", "0");
				jsonObject.put("pageSize", "1000");
				maps.put("messagename", "jjyqg_getDeptUsersJSON");
				maps.put("json", jsonObject.toString());
				String result = AgentApi.getStringPost(maps);
				Gson gson = new Gson();
				entity = gson.fromJson(result, DeptUsersEntity.class);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return entity;
		}

		/**
		 * On a result whose code is "100", refills depUserList and points the adapter at it; any
		 * other code or a null result leaves the empty placeholder (ll_listview_pepole) showing
		 * instead of the list.
		 */
		@Override
		protected void onPostExecute(DeptUsersEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("100".equals(result.code)) {
					// Cleared before adding so repeated refreshes do not append duplicates; a null
					// data field leaves the list empty.
					depUserList.clear();
					if (result != null && result.data != null) {
						depUserList.addAll(result.data.data);
					}
					personAdapter.setNotifyChanged(depUserList);
					if (depUserList.size() > 0) {
						ll_listview_pepole.setVisibility(View.GONE);
						lv_pepole.setVisibility(View.VISIBLE);
					} else {
						ll_listview_pepole.setVisibility(View.VISIBLE);
						lv_pepole.setVisibility(View.GONE);
					}
				} else {
					// A non-"100" code still clears the list and rebinds it, so people from the
					// previously viewed department are not left on screen.
					depUserList.clear();
					personAdapter.setNotifyChanged(depUserList);
					if (depUserList.size() > 0) {
						ll_listview_pepole.setVisibility(View.GONE);
						lv_pepole.setVisibility(View.VISIBLE);
					} else {
						ll_listview_pepole.setVisibility(View.VISIBLE);
						lv_pepole.setVisibility(View.GONE);
					}
				}
			} else {
				ll_listview_pepole.setVisibility(View.VISIBLE);
				lv_pepole.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 未激活人员列表
	 * **/
	class GetUserInvitationTask extends
			AsyncTask<Void, Void, DeptUsersEntity> {
		/**
		 * Same request as GetDeptUsersTask except for the message name, with the same deptID
		 * fallback, page parameters and null-on-exception behaviour.
		 */
		@Override
		protected DeptUsersEntity doInBackground(Void... params) {
			Map<String, String> maps = new HashMap<String, String>();
			DeptUsersEntity entity = null;
			try {
				JSONObject jsonObject = new JSONObject();
				if (!StringUtils.isNullOrEmpty(selectBranchID)) {
					jsonObject.put("deptID", selectBranchID);
				} else {
					jsonObject.put("deptID", mApp.getUserInfo().deptid);
				}
				jsonObject.put("pageIndex", "0");
				jsonObject.put("pageSize", "1000");
				maps.put("messagename", "jjyqg_getUserInvitationPagedJSON");
				maps.put("json", jsonObject.toString());
				String result = AgentApi.getStringPost(maps);
				Gson gson = new Gson();
				entity = gson.fromJson(result, DeptUsersEntity.class);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return entity;
		}

		/**
		 * Mirrors GetDeptUsersTask.onPostExecute but fills nodepUserList, so the adapter ends up
		 * showing whichever task finished last.
		 */
		@Override
		protected void onPostExecute(DeptUsersEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result != null && "100".equals(result.code)) {
					nodepUserList.clear();
					if (result.data != null) {
						nodepUserList.addAll(result.data.data);
					}
					personAdapter.setNotifyChanged(nodepUserList);
					if (nodepUserList.size() > 0) {
						ll_listview_pepole.setVisibility(View.GONE);
						lv_pepole.setVisibility(View.VISIBLE);
					} else {
						ll_listview_pepole.setVisibility(View.VISIBLE);
						lv_pepole.setVisibility(View.GONE);
					}
				} else {
					nodepUserList.clear();
					personAdapter.setNotifyChanged(nodepUserList);
					if (nodepUserList.size() > 0) {
						ll_listview_pepole.setVisibility(View.GONE);
						lv_pepole.setVisibility(View.VISIBLE);
					} else {
						ll_listview_pepole.setVisibility(View.VISIBLE);
						lv_pepole.setVisibility(View.GONE);
					}
				}
			} else {
				ll_listview_pepole.setVisibility(View.VISIBLE);
				lv_pepole.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获得分支部门
	 * **/
	class DepListTask extends AsyncTask<Void, Void, DepListEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		};

		/**
		 * Loads the child departments of selectBranchID as one page of up to 1000 entries;
		 * exceptions are logged and give null.
		 */
		@Override
		protected DepListEntity doInBackground(Void... params) {
			Map<String, String> maps = new HashMap<String, String>();
			DepListEntity depEntity = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("pageIndex", "0");
				jsonObject.put("pageSize", "1000");
				// Unlike the user tasks there is no fallback here, so the parent id is whatever
				// selectBranchID holds when the task runs.
				jsonObject.put("parentID", selectBranchID);
				maps.put("messagename", "jjyqg_listDeptJSON");
				maps.put("json", jsonObject.toString());
				String result = AgentApi.getStringPost(maps);
				Gson gson = new Gson();
				depEntity = gson.fromJson(result, DepListEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return depEntity;
		}

		/**
		 * Re-enables the branch list on every outcome, ending the lock set in the row click
		 * handler; list contents change only for a non-null data field with code "100".
		 */
		@Override
		protected void onPostExecute(DepListEntity result) {
			super.onPostExecute(result);
			lv_branch.setFocusable(true);
			lv_branch.setEnabled(true);
			if (result != null) {
				// With any other code or null data the previous children and their visibility are
				// left as they were.
				if ("100".equals(result.code)&&result.data!=null) {
					list.clear();
					list.addAll(result.data.data);
					branchAdapter.notifyDataSetChanged();
					if (list.size() > 0) {
						ll_listview_branch.setVisibility(View.GONE);
						lv_branch.setVisibility(View.VISIBLE);
					} else {
						ll_listview_branch.setVisibility(View.VISIBLE);
						lv_branch.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result (request or parse failure) hides the list and shows the
				// empty-branch placeholder.
				ll_listview_branch.setVisibility(View.VISIBLE);
				lv_branch.setVisibility(View.GONE);
			}

		}

	}
}
