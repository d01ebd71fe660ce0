/*
 * Shows today's on-duty and off-duty sign-in status, the store address and the agent's task list,
 * and sends sign-ins with the device location. onCreate starts AttendanceAsyncTask. On its first
 * success it starts TaskListAsyncTask, and the static TASKLISTDONE flag decides which of the two
 * tasks dismisses the shared progress dialog and reveals the content. A sign button sets signtype
 * and starts location; locationSuccess fills signParameter and runs SignAsyncTask. A "-18" reply
 * opens the exception-reason screen, whose result resubmits the sign-in with the reason. Results
 * from the add-task and task-detail screens trigger task list reloads.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.SignParameter;
import com.solvivo.agent.entity.TaskListDetail;
import com.solvivo.agent.entity.WorkSignInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 工作日程：上下班签到及任务列表
 * */
public class EB_Sale_MyAttendanceActivity extends BaseActivity implements
		SolvivoLocationManager.SolvivoLocationListener {

	private ImageView work_iv_icon, off_work_iv_icon, work_iv_reason_icon,
			off_work_iv_reason_icon;
	private TextView tv_date, tv_week, work_tv_notstart, work_tv_time,
			work_tv_state, work_tv_normal, off_work_tv_notstart,
			off_work_tv_time, off_work_tv_state, off_work_tv_normal,tv_addtask;
	private Button work_btn_sign, off_work_btn_sign;
	private ScrollView sv_show;
	private LinearLayout work_ll_unnormal_root, off_work_ll_unnormal_root;

	private TextView tv_store_location;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final static int UNNORMAL = 100;
	private final static int ADDTASK = 101;
	private final static int TASKITEM = 102;

	/**
	 * One dialog reference shared by all three tasks: each onPreExecute may overwrite it, and
	 * whichever task finishes dismisses the one currently stored.
	 */
	private Dialog mProcessDialog;
	private MyListView lv_task_list;
	/** 任务列表 */
	private List<TaskListDetail> taskList;
	private TaskListAdapter mTaskAdapter;
	private LinearLayout ll_error_rent_contract_backup_list;
	// 定位
	private SolvivoLocationManager mSolvivoLocationManager;

	/**
	 * Filled in steps before SignAsyncTask reads it: onClick sets signtype and clears
	 * exceptionreason, locationSuccess sets coordinates and place, and an UNNORMAL result sets
	 * exceptionreason.
	 */
	private SignParameter signParameter;

	/**
	 * Scratch state written by showWork and then by showWorkOff; each showButton call reads it
	 * right after it is written, so the two rows never share a value.
	 */
	private RegistritionState mState = RegistritionState.STATE_SHOWBUTTON;

	/**
	 * Only identity comparisons of these constants are used in this class; the int values are
	 * reachable through getValue.
	 */
	public enum RegistritionState {
		STATE_SHOWBUTTON(0), STATE_UNNORMAL(1), STATE_NORMAL(2), STATE_NOTSTART(
				3);

		private int value = 0;

		private RegistritionState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Static, so it is shared by every instance of the activity. It becomes true when
	 * TaskListAsyncTask finishes with any outcome, and it is reset on retry and in onDestroy.
	 * AttendanceAsyncTask reads it to decide whether to dismiss the dialog and show content
	 * itself, or to start the task list load.
	 */
	private static boolean TASKLISTDONE = false;

	@Override
	public void locationSuccess(LocationInfo locationInfo) {

		// Longitude goes to coordinatex and latitude to coordinatey. Both are turned into strings
		// by concatenation, because the request map holds only strings.
		double locationX = locationInfo.getLongitude();
		double locationY = locationInfo.getLatitude();
		String locationDesc = locationInfo.getLocationDesc();
		signParameter.coordinatex = locationX + "";
		signParameter.coordinatey = locationY + "";
		signParameter.signplace = locationDesc;
		// 定位成功
		new SignAsyncTask().execute();
	}

	/**
	 * isOPen tells apart a failed fix with a provider on and a device with both GPS and network
	 * location switched off, so each case gets its own message.
	 */
	@Override
	public void locationError() {
		// 定位失败
		if (isOPen(mContext)) {
			Utils.toast(mContext, "无法获取到您的位置，请重试");
		} else {
			Utils.toast(mContext, "检查到您未开启定位服务，请在手机设置中打开定位服务");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: setView must come before initView can find views. initView must run
		// before registerComponent and initData, which touch those views. signParameter exists
		// before any click can start a location request.
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_myattendance);
		mSolvivoLocationManager = mApp.getSolvivoLocationManager();
		mSolvivoLocationManager.setSolvivoLocationListener(this);
		setTitle("工作日程");
		initView();
		registerComponent();
		initData();
		// 开始
		new AttendanceAsyncTask().execute();
	}

	/**
	 * The adapter wraps this same list instance, which TaskListAsyncTask clears and refills in
	 * place, so notifyDataSetChanged is enough to redraw it.
	 */
	private void initData() {
		// 签到
		signParameter = new SignParameter();
		// 任务列表
		taskList = new ArrayList<TaskListDetail>();
		mTaskAdapter = new TaskListAdapter(mContext, taskList);
		initTaskList();
	}

	/**
	 * isonworksigned "1" maps onworksignstatus "1" to NORMAL and "0" to UNNORMAL; isonworksigned
	 * "0" maps to SHOWBUTTON; any other value keeps the previous mState. For example, "1" and "0"
	 * give UNNORMAL, so showButton(1) makes only work_ll_unnormal_root visible. Both status texts
	 * are always set, and visibility decides which one the user sees.
	 */
	private void showWork(WorkSignInfo result) {
		String onWorkTime = result.onworktime, isOnWorkSigned = result.isonworksigned, onWorkSignTime = result.onworksigntime, onWorkSignStatus = result.onworksignstatus, onworkexceptionreason = result.onworkexceptionreason;

		work_tv_time.setText(onWorkTime);
		if ("1".equals(isOnWorkSigned)) {
			work_iv_icon.setImageResource(R.drawable.eb_sale_day_sign_done);
			if ("1".equals(onWorkSignStatus)) {
				mState = RegistritionState.STATE_NORMAL;
			} else if ("0".equals(onWorkSignStatus)) {
				mState = RegistritionState.STATE_UNNORMAL;
			}
		} else if ("0".equals(isOnWorkSigned)) {
			mState = RegistritionState.STATE_SHOWBUTTON;
		}
		work_tv_state.setText("已签到" + onWorkSignTime);
		work_tv_normal.setText("已签到" + onWorkSignTime);

		showButton(1);
	}

	/**
	 * Until the on-duty sign-in exists (isonworksigned "0"), the off-duty row is forced to
	 * NOTSTART, whatever its own flags say, so its button stays hidden. Otherwise the mapping
	 * matches showWork, using the off-duty fields. This must run after showWork, since both
	 * overwrite mState.
	 */
	private void showWorkOff(WorkSignInfo result) {
		String offWorkTime = result.offworktime, isOffWorkSigned = result.isoffworksigned, offWorkSignStatus = result.offworksignstatus, offWorkSignTime = result.offworksigntime, offworkexceptionreason = result.offworkexceptionreason;

		off_work_tv_time.setText(offWorkTime);
		if ("0".equals(result.isonworksigned)) {
			mState = RegistritionState.STATE_NOTSTART;
			off_work_iv_icon
					.setImageResource(R.drawable.eb_sale_night_sign_done);
		} else if ("1".equals(isOffWorkSigned)) {
			off_work_iv_icon
					.setImageResource(R.drawable.eb_sale_night_sign_done);
			if ("1".equals(offWorkSignStatus)) {
				mState = RegistritionState.STATE_NORMAL;
				off_work_tv_normal.setText("已签到" + offWorkSignTime);
			} else if ("0".equals(offWorkSignStatus)) {
				mState = RegistritionState.STATE_UNNORMAL;
				off_work_tv_state.setText("已签到" + offWorkSignTime);
			}
		} else if ("0".equals(isOffWorkSigned)) {
			mState = RegistritionState.STATE_SHOWBUTTON;
			off_work_iv_icon
					.setImageResource(R.drawable.eb_sale_night_sign_doing);
		}

		showButton(2);
	}

	/** 判断GPS或网络定位是否已开启 */
	private boolean isOPen(final Context context) {
		// Returns true when either the GPS or the network provider is enabled.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 网络定位
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	/**
	 * Every view click here goes to this activity's onClick.
	 */
	private void registerComponent() {
		tv_addtask.setOnClickListener(this);
		work_iv_reason_icon.setOnClickListener(this);
		off_work_iv_reason_icon.setOnClickListener(this);

		work_btn_sign.setOnClickListener(this);
		off_work_btn_sign.setOnClickListener(this);

		ll_error_rent_contract_backup_list.setOnClickListener(this);


		lv_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position is sent along so the TASKITEM result can return it; onActivityResult
				// uses it to look up the same item's current status.
				Intent intent = new Intent(mContext,
						EB_Sale_TaskDetailActivity.class);

				TaskListDetail taskListDetail = taskList.get(position);
				if (taskListDetail != null) {
					intent.putExtra("taskListDetail", taskListDetail);
					intent.putExtra("position", position);

					EB_Sale_MyAttendanceActivity.this.startActivityForResult(
							intent, TASKITEM);
				}
			}
		});
	}

	/**
	 * 根据显示情况，显示我对应的按钮和底下点图标。
	 * */
	private void showButton(int press) {
		// press 1 is the on-duty row and 2 the off-duty row; other values change nothing. Exactly
		// one of the four views matches mState, and the rest become INVISIBLE, so they keep their
		// layout space.
		if (press == 1) {
			work_btn_sign.setVisibility(mState == RegistritionState.STATE_SHOWBUTTON ? View.VISIBLE
					: View.INVISIBLE);
			work_ll_unnormal_root
					.setVisibility(mState == RegistritionState.STATE_UNNORMAL ? View.VISIBLE
							: View.INVISIBLE);
			work_tv_normal
					.setVisibility(mState == RegistritionState.STATE_NORMAL ? View.VISIBLE
							: View.INVISIBLE);
			work_tv_notstart
					.setVisibility(mState == RegistritionState.STATE_NOTSTART ? View.VISIBLE
							: View.INVISIBLE);
		} else if (press == 2) {
			off_work_btn_sign
					.setVisibility(mState == RegistritionState.STATE_SHOWBUTTON ? View.VISIBLE
							: View.INVISIBLE);
			off_work_ll_unnormal_root
					.setVisibility(mState == RegistritionState.STATE_UNNORMAL ? View.VISIBLE
							: View.INVISIBLE);
			off_work_tv_normal
					.setVisibility(mState == RegistritionState.STATE_NORMAL ? View.VISIBLE
							: View.INVISIBLE);
			off_work_tv_notstart
					.setVisibility(mState == RegistritionState.STATE_NOTSTART ? View.VISIBLE
							: View.INVISIBLE);
		}
	}

	private void initTaskList() {
		lv_task_list.setAdapter(mTaskAdapter);
		tv_week.setFocusable(true);
		tv_week.setFocusableInTouchMode(true);
		tv_week.requestFocus();
	}

	private void initView() {
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_addtask = (TextView) findViewById(R.id.tv_addtask);
		lv_task_list = (MyListView) findViewById(R.id.lv_task_list);
		sv_show = (ScrollView) findViewById(R.id.sv_show);
		ll_error_rent_contract_backup_list = (LinearLayout) findViewById(R.id.ll_error_rent_contract_backup_list);

		work_iv_icon = (ImageView) findViewById(R.id.work_iv_icon);
		work_tv_time = (TextView) findViewById(R.id.work_tv_time);
		work_btn_sign = (Button) findViewById(R.id.work_btn_sign);
		work_tv_normal = (TextView) findViewById(R.id.work_tv_normal);
		work_tv_notstart = (TextView) findViewById(R.id.work_tv_notstart);
		work_ll_unnormal_root = (LinearLayout) findViewById(R.id.work_ll_unnormal_root);
		work_iv_reason_icon = (ImageView) findViewById(R.id.work_iv_reason_icon);
		work_tv_state = (TextView) findViewById(R.id.work_tv_state);

		off_work_iv_icon = (ImageView) findViewById(R.id.off_work_iv_icon);
		off_work_tv_time = (TextView) findViewById(R.id.off_work_tv_time);
		off_work_btn_sign = (Button) findViewById(R.id.off_work_btn_sign);
		off_work_tv_normal = (TextView) findViewById(R.id.off_work_tv_normal);
		off_work_tv_notstart = (TextView) findViewById(R.id.off_work_tv_notstart);
		off_work_ll_unnormal_root = (LinearLayout) findViewById(R.id.off_work_ll_unnormal_root);
		off_work_iv_reason_icon = (ImageView) findViewById(R.id.off_work_iv_reason_icon);
		off_work_tv_state = (TextView) findViewById(R.id.off_work_tv_state);

		tv_store_location = (TextView) findViewById(R.id.tv_store_location);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Created for every click, but used only by the reason-icon and add-task cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_error_rent_contract_backup_list:
			/** 重新加载 */
			TASKLISTDONE = false;
			new AttendanceAsyncTask().execute();
			break;
		case R.id.work_btn_sign:
			/** 上班签到 */
			signParameter.exceptionreason = "";
			// signtype "1" marks an on-duty sign-in and "2" an off-duty one. exceptionreason is
			// cleared so a reason from an earlier attempt is not sent with a new one.
			signParameter.signtype = "1";
			// 开始签到：
			mSolvivoLocationManager.setSolvivoLocationListener(this);
			mSolvivoLocationManager.startLocation();
			break;
		case R.id.work_iv_reason_icon:
			intent.setClass(this, EB_Sale_UnnormalSignActivity.class);
			// signInfo is the last non-null response stored by AttendanceAsyncTask.
			intent.putExtra("location", signInfo.onworksignplace);
			intent.putExtra("time", signInfo.onworksigntime);
			intent.putExtra("unnormal", signInfo.onworkexceptionreason);
			startActivity(intent);
			break;
		case R.id.off_work_btn_sign:
			/** 下班签到 */
			signParameter.exceptionreason = "";
			signParameter.signtype = "2";
			// 开始签到：
			mSolvivoLocationManager.setSolvivoLocationListener(this);
			mSolvivoLocationManager.startLocation();
			break;
		case R.id.off_work_iv_reason_icon:
			intent.setClass(this, EB_Sale_UnnormalSignActivity.class);
			intent.putExtra("location", signInfo.offworksignplace);
			intent.putExtra("time", signInfo.offworksigntime);
			intent.putExtra("unnormal", signInfo.offworkexceptionreason);
			startActivity(intent);
			break;
		case R.id.tv_addtask:
			intent.setClass(this, EB_Sale_SelectTaskTypeActivity.class);
			startActivityForResult(intent, ADDTASK);
			break;
		default:
			break;
		}
	}

	/**
	 * Last non-null GetWorkSignInfo response; the reason icons read it.
	 */
	private WorkSignInfo signInfo;

	/**
	 * currentdate is split on "-" into three parts, which become year, month and day with the
	 * 年/月/日 suffixes. A null or empty date leaves both the week and date texts unchanged.
	 */
	private void showDate(WorkSignInfo result) {
		String currentDate = result.currentdate;
		if (!StringUtils.isNullOrEmpty(currentDate)) {
			String[] dates = currentDate.split("-");

			tv_week.setText(result.currentdayofweek);
			tv_date.setText(dates[0] + "年" + dates[1] + "月" + dates[2] + "日");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reset so the next instance of the activity starts with a full load, both attendance and
		// task list.
		TASKLISTDONE = false;
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.cancel();
		}
	}

	private class AttendanceAsyncTask extends
			AsyncTask<Void, Void, WorkSignInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			// Content stays hidden until the attendance reply, and on first load the task list
			// too, has arrived.
			sv_show.setVisibility(View.INVISIBLE);
			tv_store_location.setVisibility(View.INVISIBLE);
		}

		@Override
		protected WorkSignInfo doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			WorkSignInfo result = null;
			try {
				map.put("messagename", "GetWorkSignInfo");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				result = AgentApi.getBeanByPullXml(map, WorkSignInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(WorkSignInfo result) {
			super.onPostExecute(result);
			// When the task list has not been loaded yet, the dialog is left showing for
			// TaskListAsyncTask to dismiss, so it covers both loads.
			if (TASKLISTDONE && mProcessDialog != null
					&& mProcessDialog.isShowing())
				mProcessDialog.dismiss();

			if (result != null) {
				signInfo = result;
				// 如果任务列表拿回来了就显示它。
				if (TASKLISTDONE) {
					sv_show.setVisibility(View.VISIBLE);
					tv_store_location.setVisibility(View.VISIBLE);
				}
				ll_error_rent_contract_backup_list
						.setVisibility(View.INVISIBLE);
				// Only "1" counts as success. After a successful sign-in the reload finds
				// TASKLISTDONE true, so only the attendance rows refresh.
				if ("1".equals(result.result)) {
					// 成功拿到数据
					if (!TASKLISTDONE) {
						// 任务列表还没拿到
						new TaskListAsyncTask().execute();
					}
					showDate(result);
					showWork(result);
					showWorkOff(result);
					// Shows the store address with a prefix, or "未设置" when it is null or empty.
					tv_store_location
							.setText(!StringUtils
									.isNullOrEmpty(result.storesaddress) ? "门店地址："
									+ result.storesaddress
									: "未设置");
				} else {
					// Any non-"1" reply dismisses the dialog whatever the flag says, hides the
					// content, shows the retry panel and toasts the server message.
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					sv_show.setVisibility(View.INVISIBLE);
					tv_store_location.setVisibility(View.INVISIBLE);
					ll_error_rent_contract_backup_list
							.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
				}
			} else {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				sv_show.setVisibility(View.INVISIBLE);
				tv_store_location.setVisibility(View.INVISIBLE);
				ll_error_rent_contract_backup_list.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.cancel();
			}
		}
	}

	private class SignAsyncTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			Result result = null;
			try {
				map.put("messagename", "TaskSign");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("SignType", signParameter.signtype);
				map.put("SignPlace", signParameter.signplace);
				map.put("CoordinateX", signParameter.coordinatex);
				map.put("CoordinateY", signParameter.coordinatey);
				// ExceptionReason is sent only when non-empty. A first attempt after a button
				// click has "" and so omits it.
				if (!StringUtils.isNullOrEmpty(signParameter.exceptionreason)) {
					map.put("ExceptionReason", signParameter.exceptionreason);
				}
				map.put("TaskID", signParameter.taskid);
				map.put("TaskPlaceID", signParameter.taskplaceid);
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// "1" reloads attendance to redraw both rows. "-18" opens the reason screen with
				// the located place and the current time as HH:mm (9:05 gives "09:05"); the
				// UNNORMAL result then resubmits. Other codes only toast the server message.
				if ("1".equals(result.result)) {
					new AttendanceAsyncTask().execute();
				} else if ("-18".equals(result.result)) {
					Utils.toast(mContext, result.message);
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
							Locale.getDefault());
					String dateString = sdf.format(new Date());
					Intent intent = new Intent(mContext,
							EB_Sale_UnnormalSignActivity.class);
					intent.putExtra("location",
							EB_Sale_MyAttendanceActivity.this.signParameter.signplace);
					intent.putExtra("time", dateString);
					intent.putExtra("unnormal",
							EB_Sale_MyAttendanceActivity.this.signParameter.exceptionreason);
					startActivityForResult(intent, UNNORMAL);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case UNNORMAL:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// signtype, place and coordinates are still those of the first attempt, so the
					// resubmission reuses them and adds only the reason.
					signParameter.exceptionreason = data
							.getStringExtra("unnormalinfo");
					new SignAsyncTask().execute();
				}
			}
			break;

		case ADDTASK:
			if (resultCode == RESULT_OK) {
				new TaskListAsyncTask().execute();
			}
			break;
		case TASKITEM:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String departureissigned = data
							.getStringExtra("departureissigned");
					String backissigned = data.getStringExtra("backissigned");
					// Falls back to -1 when the detail screen does not return a position.
					int position = data.getIntExtra("position", -1);
					/** 说明出发签到了，如果还是任务预约状态，就执行刷新 当前任务列表任务状态为：为未开始才刷新*/
					if (!StringUtils.isNullOrEmpty(departureissigned)
							&& "1".equals(departureissigned)) {
						// A departure sign-in reloads the list only while this item's status is
						// "1" (not started).
						if ("1".equals(taskList.get(position).taskstatus)) {
							new TaskListAsyncTask().execute();
						}
					}
					/** 说明目的签到了,就执行刷新 当前任务列表任务状态为：不是已经完成，才刷新 */
					if (!StringUtils.isNullOrEmpty(backissigned)
							&& "1".equals(backissigned)) {
						// A destination sign-in reloads the list unless the item is already "3"
						// (done).
						if (!"3".equals(taskList.get(position).taskstatus)) {
							new TaskListAsyncTask().execute();
						}
					}
				}
			}
			break;
		}
	}

	class ViewHolder {
		ImageView iv_task_icon;
		TextView tv_task_name,
				tv_task_state,
				tv_task_detail_date,
				tv_task_detail_location;
	}

	private class TaskListAsyncTask extends
			AsyncTask<Void, Void, QueryResult<TaskListDetail>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only on reloads. On the first load, the one started by
			// AttendanceAsyncTask is still up.
			if (TASKLISTDONE && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected QueryResult<TaskListDetail> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			QueryResult<TaskListDetail> result = null;
			map.put("messagename", "GetTaskList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			try {
				result = AgentApi.getQueryResultByPullXml(map,
						"tasklistdetaildto", TaskListDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<TaskListDetail> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}

			// Set on every outcome, so later attendance reloads do not start the task list load
			// again until a retry resets it.
			TASKLISTDONE = true;

			if (result != null) {
				if ("1".equals(result.result)) {
					sv_show.setVisibility(View.VISIBLE);
					tv_store_location.setVisibility(View.VISIBLE);
					ll_error_rent_contract_backup_list
							.setVisibility(View.INVISIBLE);

					// count arrives as a string. A count of 0 leaves the previous list and its
					// rows as they were.
					int count = Integer.parseInt(result.count);

					if (count > 0) {

						taskList.clear();
						taskList.addAll(result.getList());
						mTaskAdapter.notifyDataSetChanged();

					}
				} else {
					sv_show.setVisibility(View.INVISIBLE);
					tv_store_location.setVisibility(View.INVISIBLE);
					ll_error_rent_contract_backup_list
							.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
				}
			} else {
				sv_show.setVisibility(View.INVISIBLE);
				tv_store_location.setVisibility(View.INVISIBLE);
				ll_error_rent_contract_backup_list.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
	}

	private class TaskListAdapter extends BaseListAdapter {

		public TaskListAdapter(Context context, List values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(
						EB_Sale_MyAttendanceActivity.this.mContext,
						R.layout.eb_sale_tasklist_item, null);
				// 设置固定大小
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						Utils.dip2px(EB_Sale_MyAttendanceActivity.this, 80.0F));
				convertView.setLayoutParams(lp);

				holder.iv_task_icon = (ImageView) convertView
						.findViewById(R.id.iv_task_icon);
				holder.tv_task_name = (TextView) convertView
						.findViewById(R.id.tv_task_name);
				holder.tv_task_detail_date = (TextView) convertView
						.findViewById(R.id.tv_task_detail_date);
				holder.tv_task_detail_location = (TextView) convertView
						.findViewById(R.id.tv_task_detail_location);
				holder.tv_task_state = (TextView) convertView
						.findViewById(R.id.tv_task_state);

				convertView.setTag(holder);
			}
			TaskListDetail taskListDetail = (TaskListDetail) mValues
					.get(position);

			// A null item yields a null row view.
			if (taskListDetail == null) {
				convertView = null;
			} else {

				// The color is reset to red first because rows are recycled; without this, the
				// gray of a completed task would carry over to other rows. A status outside 1 to 3
				// keeps the icon, state text and date visibility of the recycled row.
				holder.tv_task_state.setTextColor(Color.RED);
				if ("1".equals(taskListDetail.taskstatus)) {
					// 1是未开始,2是已出发,3是已完成
					holder.iv_task_icon
							.setImageResource(R.drawable.eb_sale_task_doing);
					holder.tv_task_state.setText("未开始");
					holder.tv_task_detail_date.setVisibility(View.GONE);
				} else if ("2".equals(taskListDetail.taskstatus)) {
					holder.iv_task_icon
							.setImageResource(R.drawable.eb_sale_task_doing);
					holder.tv_task_state.setText("已出发");
					holder.tv_task_detail_date.setVisibility(View.GONE);
				} else if ("3".equals(taskListDetail.taskstatus)) {
					holder.iv_task_icon
							.setImageResource(R.drawable.eb_sale_task_done);
					holder.tv_task_state.setText("已完成");
					holder.tv_task_state.setTextColor(Color.GRAY);
					holder.tv_task_detail_date.setVisibility(View.VISIBLE);
				}
				holder.tv_task_name.setText(taskListDetail.tasktypename);
				// The departure-to-return time range is set on every row, but it is visible only
				// for status "3".
				holder.tv_task_detail_date
						.setText(taskListDetail.departuresigntime
								+ " - "
								+ taskListDetail.backsigntime);
				holder.tv_task_detail_location.setText(taskListDetail.place);
			}

			return convertView;

		}

	}


}
