/*
 * Builds a form for creating an out-of-office task, submits it to the server, and can then sign
 * the agent in at their current location. The task type comes from the launching intent, and it
 * decides which sections initData shows and which checks onClick applies before CommitAsync sends
 * the task. Places, a viewing order and up to five houses are picked in child activities, and
 * their results are written into fields in onActivityResult. After a save, showDialog offers to
 * leave now. Choosing that starts location, and locationSuccess fills the shared signParameter and
 * runs SignAsyncTask, whose "-18" reply opens an abnormal-sign screen whose reason is sent through
 * the same task again.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.PoiSearchActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.adapter.eb.EB_Sale_DaikanHouseAdapter;
import com.solvivo.agent.entity.DaikancalendarItem;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.SignParameter;
import com.solvivo.agent.entity.TaskPlace;
import com.solvivo.agent.entity.TaskTypeDetailDto;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 创建外出任务
 */
public class EB_Sale_CreateTaskActivity extends BaseActivity implements EB_Sale_DaikanHouseAdapter.MyCallBack,SolvivoLocationManager.SolvivoLocationListener {

	private TextView tv_tasktype_content; // 任务类型
	private TextView tv_daikantren_content; // 带看人
	private TextView tv_daikandate_content; // 带看时间
	private TextView tv_daikansource_content; // 带看房源
	private TextView tv_isdaikan; // 带看状态
	private TextView tv_create_listorplace; // 创建多个地点
	private LinearLayout ll_placelist; // 多地址
	/**
	 * Rows shown in lv_outplace. initData seeds one empty row so index 0 is place A, and rows are
	 * only appended, with the add button hidden at five so each index has a title in placestr.
	 */
	private ArrayList<TaskPlace> placeList = new ArrayList<TaskPlace>(); // 地址的集合
	/**
	 * Rebuilt on every commit from the leading rows of placeList that have a CoordinateX, then
	 * serialized into placeXY.
	 */
	private ArrayList<TaskPlace> placelist_1 = new ArrayList<TaskPlace>(); // 地址的集合
	private MyListView lv_outplace;
	private OutPlaceAdapter adapter;
	/**
	 * Row titles looked up by list position in OutPlaceAdapter, so the place list has to stay at
	 * five rows or fewer.
	 */
	private String[] placestr = { "外出地点A:", "外出地点B:", "外出地点C:", "外出地点D:", "外出地点E:" };
	/**
	 * Index of the place row waiting for a PoiSearchActivity result; it is set on row click and
	 * read when request 1013 returns.
	 */
	private int tasktip = 0;
	private EditText et_outdetail; // 外出详情;
	private TaskTypeDetailDto tasktype = new TaskTypeDetailDto(); // 存储任务类型的信息
	/**
	 * Stays null unless a commit of a place-based type has built it; it is sent as PlaceList.
	 */
	private String placeXY = null;// 所有地点的坐标为了存入集合中向后台传递
	private TextView tv_selected_num; // 已选择的房源数量
	private TextView tv_blank; // 显示已经选的房源 没有数据的提示语
	private MyListView lv_choosed;
	private ArrayList<DianShang_MyFangYuan> list; // 房源的集合
	private EB_Sale_DaikanHouseAdapter shikan_adapter;
	private RelativeLayout rl_select_fangyuan_root; // 选择房源
	private LinearLayout ll_shikan_root, ll_outdetail;
	private Button btn_commit; // 提交按钮
	/**
	 * Filled from the request 1014 result; commit refuses type "2" while it is empty.
	 */
	private String orderID = null; // 带看单号
	private DaikancalendarItem item = new DaikancalendarItem(); // 带看日程
	private String taskId;
	private SolvivoLocationManager solvivoLocationManager;
	/**
	 * Shared by showDialog, locationSuccess, the UNNORMAL result and SignAsyncTask, so a resent
	 * sign reuses the location and task id stored earlier.
	 */
	private SignParameter signParameter = new SignParameter();
	private LinearLayout ll_daikanlist; // 带看签到详情
	/**
	 * Comma-joined sequence numbers of the chosen houses, built only for type "4" commits.
	 */
	private String sequenceNumber;
	/**
	 * Request code for the abnormal-sign screen, compared in onActivityResult.
	 */
	private static final int UNNORMAL = 100;// 异常签到
	private TextView tv_add_daikan; //添加带看单按钮
	private View v_divider_task; // 类型选择分割线
	/**
	 * Kept at activity level so SignAsyncTask callbacks and onDestroy can dismiss the same dialog.
	 */
	private Dialog mProcessDialog;

	@Override
	public void locationSuccess(LocationInfo location) {
		// Longitude is stored as X and latitude as Y, turned into strings by concatenation; for
		// example 116.3 becomes "116.3".
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		String locationDesc = location.getLocationDesc();
		signParameter.coordinatex=longitude + "";
		signParameter.coordinatey=latitude + "";
		signParameter.signplace=locationDesc;

		// A sign request starts on every location success, so each startLocation call leads to one
		// TaskSign request.
		new SignAsyncTask().execute();

	}

	@Override
	public void locationError() {
		// Picks the message by whether the GPS or network provider is on; the activity then closes
		// with RESULT_OK in both cases.
		boolean openLocService = isOPen(mContext);

		if (openLocService) {
			Utils.toast(mContext, "无法获取到您的位置，请重试");
		} else {
			Utils.toast(mContext, "检查到您未开启定位服务，请在手机设置中打开定位服务");
		}

		finishWithSetResult();
	}

	/**
	 * Sends InsertTaskCommit built from the fields onClick prepared. PlaceList, LookID and
	 * SequenceNumber carry whatever placeXY, orderID and sequenceNumber last held, so types that
	 * skip a step send null there.
	 */
	class CommitAsync extends AsyncTask<Void, Void, Result> {

		private String outDetail;

		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is created only when none is showing and the activity is still
			// alive. Cancelling it cancels the task, which then ends in onCancelled instead of
			// onPostExecute.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在保存......");
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					cancel(true);
				}
			});
			// The text is read here on the UI thread because doInBackground runs off it.
			outDetail = et_outdetail.getText().toString();
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "InsertTaskCommit");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("TaskType", tasktype.typevalue);
			pairs.put("OutDetail", outDetail);
			pairs.put("LookID", orderID);
			pairs.put("PlaceList", placeXY);
			pairs.put("Place", "");
			pairs.put("CoordinateX", "");
			pairs.put("CoordinateY", "");
			pairs.put("SequenceNumber", sequenceNumber);

			try {
				// Any exception leaves the result null, which onPostExecute reports with the
				// network-failure toast.
				result = AgentApi.getBeanByPullXml(pairs, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// On "1", the reply message is kept as taskId, which the "出发" button later copies
				// into signParameter.taskid.
				if ("1".equals(result.result)) {
					showDialog();
					taskId = result.message;
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			// Only closes the dialog; no form state changes, so the user can submit again.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * Renders placeList rows, reusing views through ViewHolder; the title comes from placestr by
	 * position, and only row 0 gets a hint.
	 */
	class OutPlaceAdapter extends BaseListAdapter {

		LayoutInflater inflater;
		List<TaskPlace> list;

		public OutPlaceAdapter(Context context, List<TaskPlace> values) {
			super(context, values);
			this.inflater = LayoutInflater.from(context);
			this.list = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.eb_sale_outplace_item, null);

				holder.tv_place_content = (TextView) convertView.findViewById(R.id.tv_place_content);
				holder.tv_place_title = (TextView) convertView.findViewById(R.id.tv_place_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_place_title.setText(placestr[position]);
			if (position == 0) {
				holder.tv_place_content.setHint("请选择外出地点");
			} else {
				holder.tv_place_content.setHint("");
			}
			// The row shows Place as stored; when it is empty on row 0, the hint is seen instead.
			if (!StringUtils.isNullOrEmpty(list.get(position).Place)) {
				holder.tv_place_content.setText(list.get(position).Place);
			} else {
				holder.tv_place_content.setText(list.get(position).Place);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_place_content;
			TextView tv_place_title;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The location manager comes from the application object, so this activity sets itself as
		// its listener; onRestart sets it again after returning from another screen.
		solvivoLocationManager = mApp.getSolvivoLocationManager();
		solvivoLocationManager.setSolvivoLocationListener(this);
		setView(R.layout.eb_sale_createtask);
		setTitle("创建外出任务");
		// initView must run first, because initData and registerListener use the views it finds.
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		btn_commit = (Button) findViewById(R.id.btn_commit);

		tv_tasktype_content = (TextView) findViewById(R.id.tv_tasktype_content);
		tv_daikantren_content = (TextView) findViewById(R.id.tv_daikantren_content);
		tv_daikandate_content = (TextView) findViewById(R.id.tv_daikandate_content);
		tv_daikansource_content = (TextView) findViewById(R.id.tv_daikansource_content);
		tv_isdaikan = (TextView) findViewById(R.id.tv_isdaikan);
		tv_create_listorplace = (TextView) findViewById(R.id.tv_create_listorplace);// 添加地点按钮
		ll_shikan_root = (LinearLayout) findViewById(R.id.ll_shikan_root);
		rl_select_fangyuan_root = (RelativeLayout) findViewById(R.id.rl_select_fangyuan_root);
		tv_selected_num = (TextView) findViewById(R.id.tv_selected_num);
		tv_blank = (TextView) findViewById(R.id.tv_blank);
		lv_choosed = (MyListView) findViewById(R.id.lv_choosed);
		ll_outdetail = (LinearLayout) findViewById(R.id.ll_outdetail);
		ll_daikanlist = (LinearLayout) findViewById(R.id.ll_daikanlist);
		ll_placelist = (LinearLayout) findViewById(R.id.ll_placelist);
		lv_outplace = (MyListView) findViewById(R.id.lv_outplace);
		et_outdetail = (EditText) findViewById(R.id.et_outdetail);
		// The add-place button starts hidden; onActivityResult shows it only once the last row has
		// a place.
		tv_create_listorplace.setVisibility(View.GONE);
		v_divider_task = findViewById(R.id.v_divider_task);

		tv_add_daikan = (TextView) findViewById(R.id.tv_add_daikan);
	}

	/* 初始化界面和数据 */
	private void initData() {
		list = new ArrayList<DianShang_MyFangYuan>();
		shikan_adapter = new EB_Sale_DaikanHouseAdapter(mContext, list);
		lv_choosed.setAdapter(shikan_adapter);
		shikan_adapter.setCallBack(this);

		// Seeds place A, so placeList.get(0) in onClick and the 1013 result always have a row to
		// use.
		TaskPlace placeA = new TaskPlace();
		placeList.add(placeA);
		tasktype.typename = getIntent().getStringExtra("typename");
		tasktype.typevalue = getIntent().getStringExtra("typevalue");
		tv_tasktype_content.setText(tasktype.typename);

		// With no typevalue, no section is toggled and the layout defaults remain, but the place
		// adapter is still attached below.
		if (!StringUtils.isNullOrEmpty(tasktype.typevalue)) {
			// 判断选择的是什么类型的任务，来设置界面的显示
			if (tasktype.typevalue.equals("2")) { // 带看
				// Type "2" reuses normaltask's hiding, then hides the place list and shows again
				// the add-viewing button that normaltask hid.
				normaltask();
				ll_placelist.setVisibility(View.GONE);
				tv_add_daikan.setVisibility(View.VISIBLE);
				v_divider_task.setVisibility(View.GONE);
			} else if (tasktype.typevalue.equals("11"))// 其他
			{
				othertask();
			} else if (tasktype.typevalue.equals("9"))// 会议
			{
				meetingtask();
			} else if(tasktype.typevalue.equals("4")) //示看
			{
				shikantask();
			}else {
				normaltask();
			}
		}

		// The adapter wraps placeList itself, so later edits to that list show after
		// notifyDataSetChanged or update.
		if (adapter == null) {
			adapter = new OutPlaceAdapter(mContext, placeList);
		}
		lv_outplace.setAdapter(adapter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Makes this activity the location listener again after another screen may have set its
		// own.
		solvivoLocationManager.setSolvivoLocationListener(this);
	}

	/* 示看任务 */
	private void shikantask() {
		// Shows the house-selection block and hides the detail, viewing and place sections.
		ll_shikan_root.setVisibility(View.VISIBLE);
		ll_outdetail.setVisibility(View.GONE);
		ll_daikanlist.setVisibility(View.GONE);
		tv_create_listorplace.setVisibility(View.GONE);
		ll_placelist.setVisibility(View.GONE);
		v_divider_task.setVisibility(View.GONE);
	}

	/* 会议类型 */
	private void meetingtask() {
		// Hides detail, viewing and place sections, so a meeting task commits with none of them.
		ll_outdetail.setVisibility(View.GONE);
		ll_daikanlist.setVisibility(View.GONE);
		tv_create_listorplace.setVisibility(View.GONE);
		ll_placelist.setVisibility(View.GONE);
		v_divider_task.setVisibility(View.GONE);
	}

	/* 其他 */
	private void othertask() {
		// Only the viewing card is hidden, leaving the detail field and place list that type "11"
		// commit checks.
		ll_daikanlist.setVisibility(View.GONE);
	}

	/* 正常签到类型 */
	private void normaltask() {
		// Leaves the place list visible, which onClick requires for every type except "2", "9" and
		// "4".
		ll_outdetail.setVisibility(View.GONE);
		ll_daikanlist.setVisibility(View.GONE);
		tv_add_daikan.setVisibility(View.GONE);
		tv_create_listorplace.setVisibility(View.GONE);
	}

	/* 注册监听 */
	private void registerListener() {
		btn_commit.setOnClickListener(this);
		tv_create_listorplace.setOnClickListener(this);
		tv_add_daikan.setOnClickListener(this);
		// Remembers which row was tapped so the 1013 result writes the chosen place into that row.
		lv_outplace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, PoiSearchActivity.class);
				tasktip = position;
				startActivityForResult(intent, 1013);
			}
		});

		lv_choosed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The detail screen gets a one-element list holding only houseid, opened at
				// position 0.
				ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
				DianShang_MyFangYuan item = new DianShang_MyFangYuan();
				item.houseid = list.get(position).houseid;
				list_My.add(item);
				Intent intent = new Intent(EB_Sale_CreateTaskActivity.this, EB_Sale_HouseDetailActivity.class);
				intent.putExtra("houselist", list_My);
				intent.putExtra("position", 0);
				intent.putExtra("fromlist", false);
				startActivity(intent);
			}
		});
		rl_select_fangyuan_root.setOnClickListener(this);
	}
	
	/**
	 * True when the GPS or network provider is enabled; only locationError uses it.
	 */
	private boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		if (gps || network) {

			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_commit:
			// Type "11" requires non-empty detail text before anything else is checked.
			if ("11".equals(tasktype.typevalue)) {
				if (StringUtils.isNullOrEmpty(et_outdetail.getText().toString())) {
					Utils.toast(mContext, "未添加外出详情");
					return;
				}
			}

			// Every type except "2", "9" and "4", including null-safe "11", needs place A, and
			// only these build placeXY.
			if (tasktype.typevalue != null && !tasktype.typevalue.equals("2") && !tasktype.typevalue.equals("9") && !tasktype.typevalue.equals("4")) {
				if (StringUtils.isNullOrEmpty(placeList.get(0).Place)) {
					Utils.toast(mContext, "未添加外出地点A");
					return;
				}

				Gson gson = new Gson();
				// 去掉XY坐标为空的值
				placelist_1.clear();
				for (int i = 0; i < placeList.size(); i++) {
					if (StringUtils.isNullOrEmpty(placeList.get(i).CoordinateX)) {
						break;
					}
					placelist_1.add(placeList.get(i));
				}

				placeXY = gson.toJson(placelist_1);
			}

			// Type "2" cannot commit until a viewing order came back from request 1014.
			if (tasktype.typevalue != null && tasktype.typevalue.equals("2")) {
				if (StringUtils.isNullOrEmpty(orderID)) {
					Utils.toast(mContext, "未添加带看单");
					return;
				}
			}
			if (tasktype.typevalue != null && tasktype.typevalue.equals("4")) {
				if (list.size() <= 0) {
					Utils.toast(mContext, "请选择房源");
					return;
				} else {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < list.size(); i++) {
						// Joins with commas and no trailing comma; sequence numbers "11" and "12"
						// give "11,12".
						sb.append(i == list.size() - 1 ? list.get(i).sequencenumber : list.get(i).sequencenumber + ",");
					}
					sequenceNumber = sb.toString();
					// The size check runs after the join, so a rejection leaves sequenceNumber set
					// but skips the commit.
					if (list.size() > 5) {
						Utils.toast(mContext, "房源数量不能超过5条");
						return;
					}
				}
			}
			new CommitAsync().execute();
			break;
		case R.id.rl_select_fangyuan_root:
			// The picker opens only below five houses and receives the current list and count
			// under request 101.
			if (list.size() >= 5) {
				Utils.toast(mContext, "已选房源不能大于5条");
				return;
			}
			Intent intent = new Intent(mContext, EB_Sale_ChooseDaiKan_FangYuanActivity.class);
			intent.putExtra("customerInfo", list);
			intent.putExtra("from", "task");
			intent.putExtra("num", list.size());
			startActivityForResult(intent, 101);
			break;
		case R.id.tv_create_listorplace:
			// Appends an empty row; because that new last row is empty, the condition below always
			// hides the button, so the next row can be added only after this one is filled.
			TaskPlace placeI = new TaskPlace();
			placeI.Place = "";
			placeList.add(placeI);
			adapter.update(placeList);
			if (placeList.size() >= 5 || StringUtils.isNullOrEmpty(placeList.get(placeList.size() - 1).Place)) {
				tv_create_listorplace.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_add_daikan:
			// Opens the viewing-order list with "ishome" set to "kaoqin"; the pick returns under
			// request 1014.
			Intent intent_daikan = new Intent(mContext, EB_Sale_DaiKanListActivity.class);
			intent_daikan.putExtra("ishome", "kaoqin");
			startActivityForResult(intent_daikan, 1014);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every branch runs only on RESULT_OK, so a cancelled child screen leaves the form
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1013) // 选完外出地点的返回
			{
				// Coordinates are cut to at most 12 decimal places by decimal() before they are
				// stored in the tapped row.
				placeList.get(tasktip).CoordinateX = decimal(data.getStringExtra("lng"));
				placeList.get(tasktip).CoordinateY = decimal(data.getStringExtra("lat"));
				placeList.get(tasktip).Place = data.getStringExtra("address");
				// Shows the add button only with fewer than five rows and a filled last row; one
				// filled row shows it, five rows hide it.
				if (placeList.size() >= 5 || StringUtils.isNullOrEmpty(placeList.get(placeList.size() - 1).Place)) {
					tv_create_listorplace.setVisibility(View.GONE);
				} else {
					tv_create_listorplace.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}

			if (requestCode == 1014) {
				// Fills the viewing card and stores the order id; saleorderstatus "1", "2" and
				// "-1" get their labels, and any other value leaves the label unchanged.
				item = (DaikancalendarItem) data.getSerializableExtra("daikanitem");
				if (item != null) {
					orderID = item.orderid;
					ll_daikanlist.setVisibility(View.VISIBLE);
					tv_add_daikan.setVisibility(View.GONE);
					v_divider_task.setVisibility(View.VISIBLE);
					tv_daikantren_content.setText(item.salername);
					tv_daikandate_content.setText(item.diplaytimevalue);
					tv_daikansource_content.setText(item.projectname + " " + item.buildingnumber + "-" + item.unitnumber + "-" + item.housenumber);
					if (!StringUtils.isNullOrEmpty(item.saleorderstatus)) {
						if (item.saleorderstatus.equals("1")) {
							tv_isdaikan.setText("未带看");
						} else if (item.saleorderstatus.equals("2")) {
							tv_isdaikan.setText("已带看");
						} else if (item.saleorderstatus.equals("-1")) {
							tv_isdaikan.setText("已取消");
						}
					}
				}
			}

			if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
				list.clear();
				// Replaces the whole selection with the picker's checkedList, so houses removed
				// there disappear here too.
				list.addAll((ArrayList<DianShang_MyFangYuan>) data.getSerializableExtra("checkedList"));
				tv_selected_num.setText("当前共" + list.size() + "套房源");
				if (list.size() > 0) {
					UtilsLog.e("info", list.size() + "..." + list.toString());
					lv_choosed.setVisibility(View.VISIBLE);
					tv_blank.setVisibility(View.GONE);
					shikan_adapter.update(list);
				} else {
					lv_choosed.setVisibility(View.GONE);
					tv_blank.setVisibility(View.VISIBLE);
				}
			}
			if (requestCode == UNNORMAL && data != null) {

				// Sends the sign again with the typed reason; the coordinates and place are still
				// in signParameter from the earlier location success.
				signParameter.exceptionreason = data.getStringExtra("unnormalinfo");
				new SignAsyncTask().execute();
			}
		}
	}
	
	/* 小数部分最多保留12位 */
	private String decimal(String value) {
		// Splits on a literal dot and truncates without rounding; "116.1234567890123" becomes
		// "116.123456789012", and a value with no dot comes back unchanged.
		String[] strings = value.split("\\.");
		if (strings.length > 1 && strings[1].length() > 12) {
			String str = strings[1].substring(0, 12);
			value = strings[0] + "." + str;
		}
		return value;
	}

	/**
	 * 删除选择的房源
	 */
	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_operate:
			// The delete button's tag holds its house; List.remove drops the first element equal
			// to it.
			DianShang_MyFangYuan fangyuan = (DianShang_MyFangYuan) v.getTag();
			list.remove(fangyuan);
			tv_selected_num.setText("当前共" + list.size() + "套房源");
			// When the list becomes empty, the adapter is not updated; the list view is hidden and
			// the blank hint shown instead.
			if (list.size() > 0) {
				shikan_adapter.update(list);
			} else {
				lv_choosed.setVisibility(View.GONE);
				tv_blank.setVisibility(View.VISIBLE);
			}

			break;

		default:
			break;
		}
	}

	private class SignAsyncTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				// Skipped while finishing, which is why the later dismiss calls check
				// mProcessDialog for null.
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "TaskSign");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("SignType", signParameter.signtype);
				map.put("SignPlace", signParameter.signplace);
				map.put("CoordinateX", signParameter.coordinatex);
				map.put("CoordinateY", signParameter.coordinatey);
				// ExceptionReason is sent only when non-empty; the "出发" button clears it, so the
				// first attempt omits it.
				if (!StringUtils.isNullOrEmpty(signParameter.exceptionreason)) {
					map.put("ExceptionReason", signParameter.exceptionreason);
				}
				map.put("TaskID", signParameter.taskid);
				map.put("TaskPlaceID", signParameter.taskplaceid);
				map.put("SequenceNumber", signParameter.sequencenumber);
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
				// "1" closes the activity. "-18" opens the abnormal-sign screen with the place,
				// the current HH:mm time and the previous reason. Any other reply, or no reply,
				// toasts and closes.
				if ("1".equals(result.result)) {
					finishWithSetResult();
				} else if ("-18".equals(result.result)) {
					Utils.toast(mContext, result.message);
					// Uses a fixed Chinese locale, so the 24-hour time passed on does not depend
					// on device settings.
					SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
					String time = format.format(new Date());
					Intent intent = new Intent(mContext, EB_Sale_UnnormalSignActivity.class);
					intent.putExtra("location", signParameter.signplace);
					intent.putExtra("time", time);
					intent.putExtra("unnormal", signParameter.exceptionreason);
					startActivityForResult(intent, UNNORMAL);
				} else {
					Utils.toast(mContext, result.message);
					finishWithSetResult();
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				finishWithSetResult();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Only dismisses the dialog; the activity stays open.
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
	}

	private void finishWithSetResult() {
		// Used on every ending path, including location errors and failed signs, so the caller
		// always receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	/* 任务保存成功后询问是否出发的弹出框 */
	private void showDialog() {
		String tip = "任务保存成功，是否现在出发";
		// The dialog cannot be cancelled, so the user must choose. "稍后" closes with RESULT_OK.
		// "出发" sets sign type "3" and the saved taskId, clears the reason and starts location,
		// which continues in locationSuccess or locationError.
		SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setCancelable(false).setTitle("").setMessage(tip).setPositiveButton("稍后", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishWithSetResult();
				dialog.dismiss();
			}
		}).setNegativeButton("出发", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				signParameter.signtype = "3";
				signParameter.taskid = taskId;
				signParameter.exceptionreason="";
				solvivoLocationManager.startLocation();
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a sign progress dialog that is still showing, so it is not left attached to
		// the destroyed window.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}

	}
}
