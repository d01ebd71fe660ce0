/*
 * Shows one field task as either a sign-in screen with a map or a read-only detail screen, and
 * submits departure, per-place, per-house and return sign-ins. TaskDetailAsyncTask loads the task,
 * and its result goes through initTaskSign or initTaskDetail, which set visibility through the
 * shared mState field and showButton. A sign-in button only records the sign type in signParameter
 * and starts location; the fix arrives in locationSuccess, which fills in the coordinates and runs
 * SignAsyncTask, and that task reloads the detail on success. For task type "2",
 * GetLookOrderAsycTask then loads the linked viewing order and is the call that finally closes the
 * loading dialog.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.SignParameter;
import com.solvivo.agent.entity.TaskListDetail;
import com.solvivo.agent.entity.TaskOutPlace;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 任务签到 / 任务明细
 */
@SuppressWarnings("deprecation")
public class EB_Sale_TaskDetailActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener {
	/**
	 * Request code for the abnormal-sign screen that SignAsyncTask opens; onActivityResult matches
	 * it to resubmit the sign-in with the reason entered there.
	 */
	private static final int UNNORMAL=100;
	// 控件
	private TextView tv_name, tv_task_detail_name, departure_tv_normal, departure_tv_notstart, departure_tv_sign_done,
			tv_outdetail, tv_sign_task_name, back_tv_normal, back_tv_notstart, back_tv_sign_done, tv_daikan_state,
			tv_daikan_ren, tv_daikan_date, tv_daikan_location, tv_daikan_custom;
	private Button departure_btn_sign, back_btn_sign;
	private LinearLayout ll_detail_task_name, ll_error_rent_contract_backup_list, departure_ll_unnormal,
			ll_task_detail_list, ll_outdetail_root, ll_daikan_item_root, back_ll_unnormal, ll_map_root,
			ll_view_root, ll_shikan_list;
	private MyListView myListview, lv_shikan_list;
	private MapView mv_map;
	private BaiduMap mBaiduMap;
	/**
	 * Latest location fix, stored as (latitude, longitude); initLocation draws the marker here.
	 */
	private LatLng location;
	private ImageView iv_daikan_icon, departure_iv_reason, back_iv_reason;
	// 数据
	private TaskListDetail taskListDetail;
	/**
	 * Last detail response with result "1"; the reason icons, the viewing-order click and both
	 * list adapters read sign-in flags from it.
	 */
	private QueryResult3<TaskOutPlace> taskInfo;
	/**
	 * A single list instance, cleared and refilled on each successful reload; the adapters are
	 * built over this same list.
	 */
	private List<TaskOutPlace> taskList = new ArrayList<TaskOutPlace>();
	// 对话框
	private Dialog mProcessDialog;
	// view
	private View view_daikan_blank, view_out_detail_blank, view_departure_blank, view_tasklist_blank, view_shikan_blank;

	/**
	 * tasktype comes from the launching intent, not from the response, so it decides which list
	 * tag the detail request parses even before any response exists.
	 */
	private String mTaskId, lookId,tasktype;

	/**
	 * Scratch state for one row at a time: each caller sets it and then calls showButton for the
	 * departure (1) or return (2) row, so the value left over after a call means nothing on its
	 * own.
	 */
	private RegistritionState mState = RegistritionState.STATE_SHOWBUTTON;

	/**
	 * Labels indexed by list position; showTaskLocation and TaskListAdapter both use the row index
	 * to pick one.
	 */
	private String[] places = new String[] { "外出地点A", "外出地点B", "外出地点C", "外出地点D", "外出地点E" };

	/**
	 * Collects the request fields across steps: a click sets the sign type and target,
	 * locationSuccess adds the coordinates and place, and onActivityResult adds the exception
	 * reason before resubmitting.
	 */
	private SignParameter signParameter = new SignParameter();
	/**
	 * Set when the viewing-order screen is opened, so that onResume reloads the detail when the
	 * user comes back.
	 */
	private boolean isFresh = false;
	private SolvivoLocationManager solvivoLocationManager;
    

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		// The manager's longitude is sent as coordinatex and its latitude as coordinatey, matching
		// how showTaskLocation reads task coordinates back.
		double locationX = locationInfo.getLongitude();
		double locationY = locationInfo.getLatitude();
		String locationDesc = locationInfo.getLocationDesc();
		// 设置当前位置
		location = new LatLng(locationY, locationX);
		MapStatus mapStatus = new MapStatus.Builder().target(location) // 设置缩放中心点；缺省值为地图中心
				.zoom(15.0f) // 设置缩放级别
				.build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		mBaiduMap.animateMapStatus(mapStatusUpdate);
		// Each fix adds another location marker; earlier markers stay on the map.
		initLocation();
		// The first fix after a load only recenters the map. Every later fix comes from a sign-in
		// click and submits SignAsyncTask with whatever sign type and target the click stored.
		if (ISFIRST) {
			ISFIRST = false;
		} else {
			signParameter.coordinatex = locationX + "";
			signParameter.coordinatey = locationY + "";
			signParameter.signplace = locationDesc;
			new SignAsyncTask().execute();
		}
	}

	@Override
	public void locationError() {
		// Picks the message by whether GPS or network location is switched on, so a failed fix
		// with location enabled is reported as a retry case.
		if (isOPen(mContext)) {
			Utils.toast(mContext, "无法获取到您的位置，请重试");
		} else {
			Utils.toast(mContext, "检查到您未开启定位服务，请在手机设置中打开定位服务");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_task_detail);
		// The listener is registered before any load, since TaskDetailAsyncTask starts location
		// after its first response.
		solvivoLocationManager = mApp.getSolvivoLocationManager();
		solvivoLocationManager.setSolvivoLocationListener(this);
		initView();
		registerComponent();

		// The launching intent must carry "taskListDetail"; its task id, type and status drive
		// every request and the choice of layout below. "position" defaults to -1 and is only
		// echoed back through setResult.
		taskListDetail = (TaskListDetail) getIntent().getSerializableExtra("taskListDetail");
		taskPosition = getIntent().getIntExtra("position", -1);
		mTaskId = taskListDetail.taskid;
		tasktype=taskListDetail.tasktype;
		signParameter.taskid = mTaskId;
		new TaskDetailAsyncTask().execute();

		// Status "3" opens the read-only detail; any other status is titled as a sign-in, though
		// TaskDetailAsyncTask fills the screen only for statuses "1", "2" and "3".
		if (!"3".equals(taskListDetail.taskstatus)) {
			setTitle("任务签到");
		} else {
			setTitle("任务明细");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-registers this activity as the listener when it returns from another screen, so fixes
		// requested there reach this screen again.
		solvivoLocationManager.setSolvivoLocationListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFresh) {
			// Coming back from the viewing-order screen reloads the detail. It also re-arms
			// ISFIRST and First, so the reload restarts location and that fix only recenters the
			// map instead of submitting a sign-in.
			ISFIRST = true;
			First = true;
			isFresh = false;
			new TaskDetailAsyncTask().execute();
		}
	}

	/**
	 * Marks the current location with a fixed, non-draggable icon.
	 */
	private void initLocation() {
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.my_location);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(location).icon(bitmap).draggable(false);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
	}

	/**
	 * Adds one labelled marker per outing place in list order and stops at the first place that
	 * lacks either coordinate, so later places in the list get no marker. Coordinates are stored
	 * as strings and parsed as y = latitude and x = longitude.
	 */
	private void showTaskLocation() {
		for (int i = 0; i < taskList.size(); i++) {
			TaskOutPlace taskOutPlace = taskList.get(i);
			String taskplacecoordinatex = taskOutPlace.taskplacecoordinatex;
			String taskplacecoordinatey = taskOutPlace.taskplacecoordinatey;
			if (StringUtils.isNullOrEmpty(taskplacecoordinatex) || StringUtils.isNullOrEmpty(taskplacecoordinatey)) {
				break;
			}
			LatLng taskLocation = new LatLng(Double.parseDouble(taskplacecoordinatey),
					Double.parseDouble(taskplacecoordinatex));
			addTaskLocation(taskLocation, places[i]);
		}
	}

	/**
	 * Draws three overlays for one place: a text label, a point marker and a filled circle of
	 * radius 300 centred on the place. The label is placed 0.0022 degrees north and east of the
	 * centre so that it sits beside the marker instead of covering it.
	 */
	private void addTaskLocation(LatLng location, String place) {
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.location_poi);
		Bitmap bm = ImageUtils.drawableToBitmap(drawable);
		// 构建Marker图标
		BitmapDescriptor taskBitmap = BitmapDescriptorFactory.fromBitmap(zoomImg(bm, 30, 70));
		OverlayOptions circleOptions = new CircleOptions().center(location).radius(300)
				.stroke(new Stroke(5, -1440264626)).fillColor(-1725788958) .visible(true);// 填充颜色
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions taskMarker = new MarkerOptions().position(location).icon(taskBitmap).draggable(false);
		double d = 0.0022;
		double latitude = location.latitude + d;
		double longitude = location.longitude + d;
		OverlayOptions textOption = new TextOptions().bgColor(-1428037151).fontSize(35).align(8, 2)
				.fontColor(Color.BLACK).text(place)
				.position(new LatLng(latitude, longitude));
		mBaiduMap.addOverlay(textOption);
		mBaiduMap.addOverlay(taskMarker);
		mBaiduMap.addOverlay(circleOptions);
	}

	/**
	 * Scales a bitmap to the exact target size, stretching it if needed; for example, a 60 x 140
	 * source gets factors 30/60 = 0.5 and 70/140 = 0.5, giving 30 x 70. The last argument turns on
	 * filtering while scaling.
	 */
	private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 得到图片的宽，高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/**
	 * Only these five views route to onClick; the list rows and the viewing-order card set their
	 * own listeners.
	 */
	private void registerComponent() {
		departure_btn_sign.setOnClickListener(this);
		back_btn_sign.setOnClickListener(this);
		departure_iv_reason.setOnClickListener(this);
		back_iv_reason.setOnClickListener(this);
		ll_error_rent_contract_backup_list.setOnClickListener(this);
	}

	/**
	 * Row index received from the list screen, returned unchanged in the result intent so that
	 * screen knows which task changed.
	 */
	private int taskPosition;

	/**
	 * Shows exactly one of the four state widgets for the row (1 = departure, 2 = return) and
	 * hides the other three. Any other position does nothing.
	 */
	private void showButton(int position) {
		if (position == 1) {
			departure_btn_sign.setVisibility(mState == RegistritionState.STATE_SHOWBUTTON ? View.VISIBLE : View.GONE);
			departure_ll_unnormal.setVisibility(mState == RegistritionState.STATE_UNNORMAL ? View.VISIBLE : View.GONE);
			departure_tv_normal.setVisibility(mState == RegistritionState.STATE_NORMAL ? View.VISIBLE : View.GONE);
			departure_tv_notstart.setVisibility(mState == RegistritionState.STATE_NOTSTART ? View.VISIBLE : View.GONE);
		} else if (position == 2) {
			back_btn_sign.setVisibility(mState == RegistritionState.STATE_SHOWBUTTON ? View.VISIBLE : View.GONE);
			back_ll_unnormal.setVisibility(mState == RegistritionState.STATE_UNNORMAL ? View.VISIBLE : View.GONE);
			back_tv_normal.setVisibility(mState == RegistritionState.STATE_NORMAL ? View.VISIBLE : View.GONE);
			back_tv_notstart.setVisibility(mState == RegistritionState.STATE_NOTSTART ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * True until the first location fix after a load has been used to centre the map; see
	 * locationSuccess.
	 */
	private boolean ISFIRST = true;

	/**
	 * Returns true when either the GPS or the network provider is enabled.
	 */
	private boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	/**
	 * True until the first detail response starts location automatically; onResume sets it again.
	 */
	private boolean First = true;

	/**
	 * 控件初始化
	 */
	private void initView() {

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_task_detail_name = (TextView) findViewById(R.id.tv_task_detail_name);
		departure_btn_sign = (Button) findViewById(R.id.departure_btn_sign);
		departure_tv_normal = (TextView) findViewById(R.id.departure_tv_normal);
		departure_tv_notstart = (TextView) findViewById(R.id.departure_tv_notstart);
		departure_iv_reason = (ImageView) findViewById(R.id.departure_iv_reason);
		departure_tv_sign_done = (TextView) findViewById(R.id.departure_tv_sign_done);
		departure_ll_unnormal = (LinearLayout) findViewById(R.id.departure_ll_unnormal);
		ll_task_detail_list = (LinearLayout) findViewById(R.id.rl_task_detail_list);
		myListview = (MyListView) findViewById(R.id.myListview);
		ll_outdetail_root = (LinearLayout) findViewById(R.id.ll_outdetail_root);
		tv_outdetail = (TextView) findViewById(R.id.tv_outdetail);
		ll_daikan_item_root = (LinearLayout) findViewById(R.id.ll_daikan_item_root);
		tv_daikan_state = (TextView) findViewById(R.id.tv_daikan_state);
		tv_daikan_ren = (TextView) findViewById(R.id.tv_daikan_ren);
		tv_daikan_date = (TextView) findViewById(R.id.tv_daikan_date);
		tv_daikan_location = (TextView) findViewById(R.id.tv_daikan_location);
		iv_daikan_icon = (ImageView) findViewById(R.id.iv_daikan_icon);
		tv_daikan_custom = (TextView) findViewById(R.id.tv_daikan_custom);

		back_btn_sign = (Button) findViewById(R.id.back_btn_sign);
		back_tv_normal = (TextView) findViewById(R.id.back_tv_normal);
		back_tv_notstart = (TextView) findViewById(R.id.back_tv_notstart);
		back_iv_reason = (ImageView) findViewById(R.id.back_iv_reason);
		back_tv_sign_done = (TextView) findViewById(R.id.back_tv_sign_done);
		back_ll_unnormal = (LinearLayout) findViewById(R.id.back_ll_unnormal);
		ll_error_rent_contract_backup_list = (LinearLayout) findViewById(R.id.ll_error_rent_contract_backup_list);
		ll_view_root = (LinearLayout) findViewById(R.id.ll_view_root);
		ll_map_root = (LinearLayout) findViewById(R.id.ll_map_root);
		tv_sign_task_name = (TextView) findViewById(R.id.tv_sign_task_name);
		mv_map = (MapView) findViewById(R.id.mv_map);
		mBaiduMap = mv_map.getMap();

		ll_detail_task_name = (LinearLayout) findViewById(R.id.ll_detail_task_name);

		ll_shikan_list = (LinearLayout) findViewById(R.id.rl_shikan_list);
		// These two divider lookups do not keep the result, so they have no effect on the screen.
		findViewById(R.id.shikan_divide_line_up);
		lv_shikan_list = (MyListView) findViewById(R.id.lv_shikan_list);
		findViewById(R.id.shikan_divide_line_down);

		view_out_detail_blank = findViewById(R.id.view_out_detail_blank);
		view_departure_blank = findViewById(R.id.view_departure_blank);
		view_daikan_blank = findViewById(R.id.view_daikan_blank);
		view_shikan_blank = findViewById(R.id.view_shikan_blank);
		view_tasklist_blank = findViewById(R.id.view_tasklist_blank);
	}

	/**
	 * Fills the read-only layout for a finished task. For type "2" it starts loading the viewing
	 * order, which will also close the dialog. For type "4" it uses the house list, and for other
	 * types the place list, but only when the list is not empty.
	 */
	private void initTaskDetail(QueryResult3<TaskOutPlace> taskInfo) {
		ll_detail_task_name.setVisibility(View.VISIBLE);
		iv_daikan_icon.setVisibility(View.INVISIBLE);
		if ("2".equals(taskInfo.tasktype)) {
			lookId = taskInfo.lookid;
			ll_task_detail_list.setVisibility(View.GONE);
			new GetLookOrderAsycTask().execute();
		} else if ("9".equals(taskInfo.tasktype)) {
			ll_daikan_item_root.setVisibility(View.GONE);
			ll_task_detail_list.setVisibility(View.GONE);
		} else {
			ll_daikan_item_root.setVisibility(View.GONE);
			if (taskList.size() > 0) {
				if (!"4".equals(tasktype)) {
					ll_task_detail_list.setVisibility(View.VISIBLE);
					myListview.setAdapter(new TaskListAdapter(mContext, taskList));
				}else{
					ll_task_detail_list.setVisibility(View.GONE);
					ll_shikan_list.setVisibility(View.VISIBLE);
					lv_shikan_list.setAdapter(new ShikanListAdapter(mContext, taskList));
				}
			} 
		}
		if (!StringUtils.isNullOrEmpty(taskInfo.outdetail)) {
			ll_outdetail_root.setVisibility(View.VISIBLE);
			tv_outdetail.setText(taskInfo.outdetail);
		} else {
			ll_outdetail_root.setVisibility(View.GONE);
		}
		tv_task_detail_name.setVisibility(View.VISIBLE);
		tv_name.setText(taskInfo.name);
		tv_task_detail_name.setText(taskInfo.tasktypename);
		// Departure and return rows are both decided only by their sign status: "0" shows the
		// abnormal row with its time, and any other value shows the normal text. mState must be
		// set before each showButton call because the two rows share it.
		if ("0".equals(taskInfo.departuresignstatus)) {
			mState = RegistritionState.STATE_UNNORMAL;
			departure_tv_sign_done.setText("已签到" + taskInfo.departuresignedtime);
		} else {
			mState = RegistritionState.STATE_NORMAL;
			departure_tv_normal.setText("已签到" + taskInfo.departuresignedtime);
		}
		showButton(1);
		if ("0".equals(taskInfo.backsignstatus)) {
			mState = RegistritionState.STATE_UNNORMAL;
			back_tv_sign_done.setText("已签到" + taskInfo.backsignedtime);
		} else {
			mState = RegistritionState.STATE_NORMAL;
			back_tv_normal.setText("已签到" + taskInfo.backsignedtime);
		}
		showButton(2);
	}

	/**
	 * Fills the sign-in layout with the map and sets each row's state from the signed flags.
	 * Departure: signed shows its result, and unsigned shows the sign button while the return row
	 * shows as not started. The return row then depends on the task type, as handled in the
	 * branches below.
	 */
	private void initTaskSign(QueryResult3<TaskOutPlace> taskInfo) {
		ll_detail_task_name.setVisibility(View.GONE);
		ll_map_root.setVisibility(View.VISIBLE);
		disappearBlank();
		tv_sign_task_name.setText(taskInfo.tasktypename);
		iv_daikan_icon.setVisibility(View.VISIBLE);
		if ("1".equals(taskInfo.departureissigned)) {

			if ("0".equals(taskInfo.departuresignstatus)) {
				mState = RegistritionState.STATE_UNNORMAL;
				departure_tv_sign_done.setText("已签到" + taskInfo.departuresignedtime);
			} else {
				mState = RegistritionState.STATE_NORMAL;
				departure_tv_normal.setText("已签到" + taskInfo.departuresignedtime);
			}
			showButton(1);
		} else if ("0".equals(taskInfo.departureissigned)) {
			mState = RegistritionState.STATE_SHOWBUTTON;
			showButton(1);
			mState = RegistritionState.STATE_NOTSTART;
			showButton(2);
		}
		// Type "2" is tied to a viewing order: the card opens its detail, and isFresh makes
		// onResume reload this task on return. The return row changes only once departure is
		// signed.
		if ("2".equals(taskInfo.tasktype)) {
			lookId = taskInfo.lookid;
			new GetLookOrderAsycTask().execute();
			ll_daikan_item_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					isFresh = true;
					Intent intent = new Intent(mContext, EB_Sale_DaiKanOrderDetailActivity.class);
					intent.putExtra("orderid", EB_Sale_TaskDetailActivity.this.taskInfo.lookid);
					intent.putExtra("isfrom", "kaoqin");
					intent.putExtra("taskid", mTaskId);
					startActivity(intent);
				}
			});
			ll_task_detail_list.setVisibility(View.GONE);
			if ("1".equals(taskInfo.departureissigned)) {
				if ("0".equals(taskInfo.backissigned)) {
					mState = RegistritionState.STATE_SHOWBUTTON;
				} else if ("1".equals(taskInfo.backissigned)) {
					if ("0".equals(taskInfo.backsignstatus)) {
						mState = RegistritionState.STATE_UNNORMAL;
						back_tv_sign_done.setText("已签到" + taskInfo.backsignedtime);
					} else {
						mState = RegistritionState.STATE_NORMAL;
						back_tv_normal.setText("已签到" + taskInfo.backsignedtime);
					}
				}
				showButton(2);
			} 
		}else if("4".equals(taskInfo.tasktype)){
			ll_shikan_list.setVisibility(View.VISIBLE);
			lv_shikan_list.setAdapter(new ShikanListAdapter(mContext, taskList));
			if("0".equals(taskInfo.departureissigned)){
				mState = RegistritionState.STATE_NOTSTART;
			}else if("0".equals(taskInfo.backissigned)){
				mState = RegistritionState.STATE_SHOWBUTTON;
				for (int i = 0; i < taskList.size(); i++) {
					if (taskList.get(i) !=null && "0".equals(taskList.get(i).sequencenumberissign)) {
						mState = RegistritionState.STATE_NOTSTART;
					}
				}
			}else if("1".equals(taskInfo.backissigned)){
				if ("0".equals(taskInfo.backsignstatus)) {
					mState = RegistritionState.STATE_UNNORMAL;
					back_tv_sign_done.setText("已签到" + taskInfo.backsignedtime);
				} else {
					mState = RegistritionState.STATE_NORMAL;
					back_tv_normal.setText("已签到" + taskInfo.backsignedtime);
				}
			}
			showButton(2);
		}else if ("9".equals(taskInfo.tasktype)) {
			ll_task_detail_list.setVisibility(View.GONE);
			ll_daikan_item_root.setVisibility(View.GONE);
			if ("1".equals(taskInfo.departureissigned)) {
				if ("0".equals(taskInfo.backissigned)) {
					mState = RegistritionState.STATE_SHOWBUTTON;
				} else if ("1".equals(taskInfo.backissigned)) {
					if ("0".equals(taskInfo.backsignstatus)) {
						mState = RegistritionState.STATE_UNNORMAL;
						back_tv_sign_done.setText("已签到" + taskInfo.backsignedtime);
					} else {
						mState = RegistritionState.STATE_NORMAL;
						back_tv_normal.setText("已签到" + taskInfo.backsignedtime);
					}
				}
				showButton(2);
			} 
		} else {
			ll_daikan_item_root.setVisibility(View.GONE);
			if (taskList.size() > 0) {
				ll_task_detail_list.setVisibility(View.VISIBLE);
				myListview.setAdapter(new TaskListAdapter(mContext, taskList));
				if ("0".equals(taskInfo.backissigned)) {
					mState = RegistritionState.STATE_SHOWBUTTON;
					for (int i = 0; i < taskList.size(); i++) {
						if (taskList.get(i) !=null && "0".equals(taskList.get(i).placeissign)) {
							mState = RegistritionState.STATE_NOTSTART;
						}
					}
				} else if ("1".equals(taskInfo.backissigned)) {
					if ("0".equals(taskInfo.backsignstatus)) {
						mState = RegistritionState.STATE_UNNORMAL;
						back_tv_sign_done.setText("已签到" + taskInfo.backsignedtime);
					} else {
						mState = RegistritionState.STATE_NORMAL;
						back_tv_normal.setText("已签到" + taskInfo.backsignedtime);
					}
				}
				showButton(2);
			} 
		}
		if (!StringUtils.isNullOrEmpty(taskInfo.outdetail)) {
			ll_outdetail_root.setVisibility(View.VISIBLE);
			tv_outdetail.setText(taskInfo.outdetail);
		} else {
			ll_outdetail_root.setVisibility(View.GONE);
		}
		tv_task_detail_name.setVisibility(View.GONE);
		tv_name.setText(taskInfo.tasktypename);
	}

	/**
	 * The spacer views are removed in sign-in mode, where the map sits in their place.
	 */
	private void disappearBlank() {
		view_out_detail_blank.setVisibility(View.GONE);
		view_departure_blank.setVisibility(View.GONE);
		view_daikan_blank.setVisibility(View.GONE);
		view_shikan_blank.setVisibility(View.GONE);
		view_tasklist_blank.setVisibility(View.GONE);
	}

	/**
	 * Sends one sign-in with the current signParameter and handles the three result kinds. "1"
	 * reloads the detail, and for sign type "7" it also opens the house index screen. "-18" opens
	 * the abnormal-sign screen for a reason. Anything else only shows the server message. A null
	 * result means the request or its parsing threw.
	 */
	private class SignAsyncTask extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			Map<String, String> maps = new HashMap<String, String>();
			try {
				maps.put("messagename", "TaskSign");
				maps.put("city", mApp.getUserInfo().city);
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("SignType", signParameter.signtype);
				maps.put("SignPlace", signParameter.signplace);
				maps.put("CoordinateX", signParameter.coordinatex);
				maps.put("CoordinateY", signParameter.coordinatey);
				// ExceptionReason is left out while it is empty, which is the case for every first
				// attempt because each sign click clears it.
				if (!StringUtils.isNullOrEmpty(signParameter.exceptionreason)) {
					maps.put("ExceptionReason", signParameter.exceptionreason);
				}
				maps.put("TaskID", signParameter.taskid);
				maps.put("TaskPlaceID", signParameter.taskplaceid);
				maps.put("SequenceNumber", signParameter.sequencenumber);
				result = AgentApi.getBeanByPullXml(maps, Result.class);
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
				if ("1".equals(result.result)) {
					new TaskDetailAsyncTask().execute();
					if("7".equals(signParameter.signtype)){
						startActivity(new Intent (mContext,EB_Sale_FangPPIndexActivity.class));
					}
				} else if ("-18".equals(result.result)) {
					Utils.toast(mContext, result.message);
					// The abnormal screen gets the local clock as HH:mm, for example "14:05", plus
					// the place already sent. The reason it returns comes back in onActivityResult
					// under "unnormalinfo".
					SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
					String time = format.format(new Date());
					Intent intent = new Intent(mContext, EB_Sale_UnnormalSignActivity.class);
					intent.putExtra("location", signParameter.signplace);
					intent.putExtra("time", time);
					intent.putExtra("unnormal", signParameter.exceptionreason);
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

	/**
	 * Loads the task detail and its place or house list, then chooses the layout by the launching
	 * task's status. It also reports signed departure or return back to the caller.
	 */
	private class TaskDetailAsyncTask extends AsyncTask<Void, Void, QueryResult3<TaskOutPlace>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// INVISIBLE rather than GONE keeps the layout's space while the content reloads.
			ll_view_root.setVisibility(View.INVISIBLE);
		}

		@Override
		protected QueryResult3<TaskOutPlace> doInBackground(Void... params) {
			QueryResult3<TaskOutPlace> taskOutPlace = null;
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "GetTaskDetail");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("taskId", taskListDetail.taskid);
			// Lists the response field names handed to the parser for this request.
			Map<String, Boolean> isMustKey = new HashMap<String, Boolean>();
			isMustKey.put("result", true);
			isMustKey.put("message", true);
			isMustKey.put("name", true);
			isMustKey.put("tasktype", true);
			isMustKey.put("tasktypename", true);
			isMustKey.put("outdate", true);
			isMustKey.put("departureissigned", true);
			isMustKey.put("departuresignedtime", true);
			isMustKey.put("departuresignplace", true);
			isMustKey.put("departureexceptionreason", true);
			isMustKey.put("backissigned", true);
			isMustKey.put("backsignedtime", true);
			isMustKey.put("backsignplace", true);
			isMustKey.put("backexceptionreason", true);
			isMustKey.put("outdetail", true);
			isMustKey.put("departureplace", true);
			isMustKey.put("backplace", true);
			isMustKey.put("allowdeviation", true);
			isMustKey.put("lookid", true);
			isMustKey.put("departuresignstatus", true);
			isMustKey.put("backsignstatus", true);
			isMustKey.put("departurebackplacecoordinatex", true);
			isMustKey.put("departurebackplacecoordinatey", true);
			isMustKey.put("sequencenumber", true);
			isMustKey.put("subarea", true);
			isMustKey.put("projname", true);
			isMustKey.put("buildingnumber", true);
			isMustKey.put("unitnumber", true);
			isMustKey.put("housenumber", true);
			isMustKey.put("sequencenumberissign", true);
			isMustKey.put("sequencenumbersigntime", true);
			try {
				// The tag used to read the list depends on tasktype: "4" reads house entries and
				// all other types read outing places; both are parsed into TaskOutPlace.
				if("4".equals(tasktype)){
					taskOutPlace = AgentApi.getQueryResultByPullXmlByYxd1(maps, "sequencenumberhouseinfodto",
							TaskOutPlace.class, isMustKey);
				}else{
					taskOutPlace = AgentApi.getQueryResultByPullXmlByYxd1(maps, "taskoutplacedto",
							TaskOutPlace.class, isMustKey);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return taskOutPlace;
		}

		@Override
		protected void onPostExecute(QueryResult3<TaskOutPlace> result) {
			super.onPostExecute(result);
			if (result != null) {
				// For type "2" the dialog and hidden root stay as they are here, because
				// GetLookOrderAsycTask closes the dialog and shows the root once the viewing order
				// arrives.
				if (!"2".equals(result.tasktype)) {
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					ll_view_root.setVisibility(View.VISIBLE);
					ll_error_rent_contract_backup_list.setVisibility(View.GONE);
				}
				// Location is started automatically after the first detail response, and again after
				// a reload on return from the viewing-order screen. Later sign-ins start it from the
				// buttons.
				if(First){
					First=false;
					solvivoLocationManager.startLocation();
				}
				if ("1".equals(result.result)) {
					taskInfo = result;
					taskList.clear();
					taskList.addAll(result.getList());
					showTaskLocation();
					// Status "1" or "2" builds the sign-in layout and "3" the read-only layout;
					// any other status leaves the content as it was.
					if ("1".equals(taskListDetail.taskstatus) || "2".equals(taskListDetail.taskstatus)) {
						initTaskSign(result);
					} else if ("3".equals(taskListDetail.taskstatus)) {
						initTaskDetail(result);
					}
				} else {
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					ll_view_root.setVisibility(View.GONE);
					ll_error_rent_contract_backup_list.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
				}
				// If both departure and return are signed, the second setResult replaces the
				// first, so the caller receives only the "backissigned" extra together with the
				// position.
				if (!StringUtils.isNullOrEmpty(result.departureissigned)
						&& "1".equals(result.departureissigned)) {
					Intent intent = new Intent();
					intent.putExtra("departureissigned", "" + result.departureissigned);
					intent.putExtra("position", taskPosition);
					setResult(RESULT_OK, intent);
				}
				if (!StringUtils.isNullOrEmpty(result.backissigned) && "1".equals(result.backissigned)) {
					Intent intent = new Intent();
					intent.putExtra("backissigned", "" + result.backissigned);
					intent.putExtra("position", taskPosition);
					setResult(RESULT_OK, intent);
				}
			} else {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				ll_view_root.setVisibility(View.GONE);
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

	/**
	 * Fills the viewing-order card from the first entry of the list and the order-level fields.
	 * The list must not be empty. Status text is orange by default; "1" and "-1" switch to their
	 * own colours, and missing or unknown values show "- -".
	 */
	private void initDaikanItem(QueryResult3<DianShang_MyFangYuan> result) {
		DianShang_MyFangYuan item = result.getList().get(0);
		if (!StringUtils.isNullOrEmpty(result.saleorderstatus)) {
			tv_daikan_state.setTextColor(mContext.getResources().getColor(R.color.t_orange));
			if ("1".equals(result.saleorderstatus)) {
				tv_daikan_state.setText("未带看");
				tv_daikan_state.setTextColor(mContext.getResources().getColor(R.color.daikan_notsee));
			} else if ("2".equals(result.saleorderstatus)) {
				tv_daikan_state.setText("已带看未跟进");
			} else if ("3".equals(result.saleorderstatus)) {
				tv_daikan_state.setText("有效带看");
			} else if ("-2".equals(result.saleorderstatus)) {
				tv_daikan_state.setText("无效带看");
			} else if ("-1".equals(result.saleorderstatus)) {
				tv_daikan_state.setText("已取消");
				tv_daikan_state.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			} else {
				tv_daikan_state.setText("- -");
			}
		} else {
			tv_daikan_state.setText("- -");
		}
		tv_daikan_custom.setText(result.customername);
		tv_daikan_ren.setText(result.salername);
		tv_daikan_date.setText(result.seetime);
		// 楼盘名-楼栋-单元-室
		String projectname = !StringUtils.isNullOrEmpty(item.projectname) ? item.projectname + "  " : "- -" + "  ";
		String buildingnumber = !StringUtils.isNullOrEmpty(item.buildingnumber) ? item.buildingnumber : " ";
		String unitnumber = !StringUtils.isNullOrEmpty(item.unitnumber) ? item.unitnumber : "  ";
		String housenumber = !StringUtils.isNullOrEmpty(item.housenumber) ? item.housenumber : " ";
		tv_daikan_location.setText(projectname + buildingnumber + "-" + unitnumber + "-" + housenumber);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		Intent intent=new Intent();
		switch (id) {
		case R.id.ll_error_rent_contract_backup_list:
			// The error panel works as a retry and reloads the whole detail.
			new TaskDetailAsyncTask().execute();
			break;
		// Departure sign-in only records type "3" and clears any old reason. The request is sent
		// from locationSuccess once a fix arrives.
		case R.id.departure_btn_sign:
			signParameter.signtype = "3";
			signParameter.exceptionreason = "";
			solvivoLocationManager.startLocation();
			break;
		case R.id.departure_iv_reason:
			// The reason icons open the abnormal-sign screen only to display the stored place,
			// time and reason; they start nothing, so no result comes back.
			intent.setClass( this,EB_Sale_UnnormalSignActivity. class);
			intent.putExtra("location", taskInfo.departuresignplace);
			intent.putExtra("time", taskInfo.departuresignedtime);
			intent.putExtra("unnormal", taskInfo.departureexceptionreason);
			startActivity(intent);
			break;
		case R.id.back_btn_sign:
			// Return sign-in uses type "6" and follows the same location-then-submit path as
			// departure.
			signParameter.signtype = "6";
			signParameter.exceptionreason = "";
			solvivoLocationManager.startLocation();
			break;
		case R.id.back_iv_reason:
			intent.setClass( this,EB_Sale_UnnormalSignActivity. class);
			intent.putExtra("location", taskInfo.backsignplace);
			intent.putExtra("time", taskInfo.backsignedtime);
			intent.putExtra("unnormal", taskInfo.backexceptionreason);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops the shared location manager from calling back into this
		// finished activity.
		solvivoLocationManager.setSolvivoLocationListener(null);
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	/**
	 * Row states read by showButton: the sign button, the abnormal-result row, the normal-result
	 * text and the not-started text. The int value mirrors the declaration order 0 to 3.
	 */
	public enum RegistritionState {
		STATE_SHOWBUTTON(0), STATE_UNNORMAL(1), STATE_NORMAL(2), STATE_NOTSTART(3);
		private int value = 0;

		RegistritionState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Row adapter for outing places. Each row's label comes from places by index, and its state
	 * follows the task's departure flag and then the place's own sign flags.
	 */
	private class TaskListAdapter extends BaseListAdapter {
		public TaskListAdapter(Context context, List values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.eb_sale_task_item, null);
				// Rows get a fixed height of 80dp, converted to pixels for this screen.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(
						EB_Sale_TaskDetailActivity.this, 80)));
				holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
				holder.tv_task_detail = (TextView) convertView.findViewById(R.id.tv_task_detail);
				holder.btn_item_sign = (Button) convertView.findViewById(R.id.btn_item_registrition);
				holder.tv_normal = (TextView) convertView.findViewById(R.id.tv_normal);
				holder.tv_notstart = (TextView) convertView.findViewById(R.id.tv_notstart);
				holder.ll_unnormal = (LinearLayout) convertView.findViewById(R.id.ll_unnormal);
				holder.iv_item_reason = (ImageView) convertView.findViewById(R.id.iv_item_reason);
				holder.tv_item_state = (TextView) convertView.findViewById(R.id.tv_item_state);
				View divide_line_up = convertView.findViewById(R.id.divide_line_up);
				divide_line_up.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
				convertView.setTag(holder);
			}
			final TaskOutPlace taskOutPlace = (TaskOutPlace) mValues.get(position);
			if (taskOutPlace == null)
				return null;
			holder.tv_task_name.setText(places[position]);
			holder.tv_task_detail.setText(taskOutPlace.place);
			// Until departure is signed, every place shows as not started. After it, a signed
			// place shows its result and time, with an abnormal row when placesignstatus is "0",
			// and an unsigned place shows its sign button.
			if ("1".equals(taskInfo.departureissigned)) {
				if ("1".equals(taskOutPlace.placeissign)) {
					if ("0".equals(taskOutPlace.placesignstatus)) {
						holder.ll_unnormal.setVisibility(View.VISIBLE);
						holder.tv_normal.setVisibility(View.GONE);
						holder.tv_notstart.setVisibility(View.GONE);
						holder.btn_item_sign.setVisibility(View.GONE);
						holder.tv_item_state.setText("已签到" + taskOutPlace.signplacetime);
					} else {
						holder.ll_unnormal.setVisibility(View.GONE);
						holder.tv_normal.setVisibility(View.VISIBLE);
						holder.btn_item_sign.setVisibility(View.GONE);
						holder.tv_notstart.setVisibility(View.GONE);
						holder.tv_normal.setText("已签到" + taskOutPlace.signplacetime);
					}
				} else if ("0".equals(taskOutPlace.placeissign)) {
					holder.ll_unnormal.setVisibility(View.GONE);
					holder.tv_normal.setVisibility(View.GONE);
					holder.tv_notstart.setVisibility(View.GONE);
					holder.btn_item_sign.setVisibility(View.VISIBLE);
				}
			} else if ("0".equals(taskInfo.departureissigned)) {
				holder.ll_unnormal.setVisibility(View.GONE);
				holder.tv_normal.setVisibility(View.GONE);
				holder.btn_item_sign.setVisibility(View.GONE);
				holder.tv_notstart.setVisibility(View.VISIBLE);
			}
			// Listeners are set on every bind so that a recycled row acts on its current position.
			// Clicking records type "4" and this place's id, and the sign-in itself is sent after
			// the location fix.
			holder.btn_item_sign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					signParameter.signtype = "4";
					signParameter.taskplaceid = ((TaskOutPlace) mValues.get(position)).taskplaceid;
					signParameter.exceptionreason = "";
					solvivoLocationManager.startLocation();
				}
			});
			holder.iv_item_reason.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The entry is looked up again at click time and passed to the abnormal screen
					// only to be displayed.
					TaskOutPlace taskOutPlace = (TaskOutPlace) mValues.get(position);
					Intent intent = new Intent(mContext, EB_Sale_UnnormalSignActivity.class);
					intent.putExtra("location", taskOutPlace.signedplace);
					intent.putExtra("time", taskOutPlace.signplacetime);
					intent.putExtra("unnormal", taskOutPlace.placeexceptionreason);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_task_name, tv_task_detail, tv_normal, tv_item_state, tv_notstart;
			Button btn_item_sign;
			LinearLayout ll_unnormal;
			ImageView iv_item_reason;
		}
	}
	
	/**
	 * Row adapter for houses in type "4" tasks, showing the sequence number, an address built from
	 * the available parts, and a sign button or status.
	 */
	private class ShikanListAdapter extends BaseListAdapter{
		public ShikanListAdapter(Context context, List values) {
			super(context, values);
		}
		
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.eb_sale_shikan_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(
						EB_Sale_TaskDetailActivity.this, 80)));
				holder.tv_house_id = (TextView) convertView.findViewById(R.id.tv_house_id);
				holder.tv_house_address = (TextView) convertView.findViewById(R.id.tv_house_address);
				holder.tv_normal = (TextView) convertView.findViewById(R.id.tv_normal);
				holder.tv_notstart = (TextView) convertView.findViewById(R.id.tv_notstart);
				holder.btn_registrition = (Button) convertView.findViewById(R.id.btn_registrition);
				View divide_line_up = convertView.findViewById(R.id.divide_line_up);
				divide_line_up.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
				convertView.setTag(holder);
			}
			final TaskOutPlace taskOutPlace = (TaskOutPlace) mValues.get(position);
			if (taskOutPlace == null)
				return null;
			holder.tv_house_id.setText(taskOutPlace.sequencenumber);
			// Missing address parts become " -" placeholders; for example project "P", no subarea,
			// building "5", unit "2" and house "301" gives "P- -5号楼-2单元-301室".
			holder.tv_house_address.setText(taskOutPlace.projname + "-"
					+ (!StringUtils.isNullOrEmpty(taskOutPlace.subarea) ? taskOutPlace.subarea + "-" : " -")
					+ (!StringUtils.isNullOrEmpty(taskOutPlace.buildingnumber) ? taskOutPlace.buildingnumber + "号楼-"
							: " -")
					+ (!StringUtils.isNullOrEmpty(taskOutPlace.unitnumber) ? taskOutPlace.unitnumber + "单元-" : " -")
					+ (!StringUtils.isNullOrEmpty(taskOutPlace.housenumber) ? taskOutPlace.housenumber + "室" : ""));
			holder.tv_notstart.setText("未开始");
			// Before departure, each house shows as not started. After it, the button shows only
			// for an explicit "0" flag, and a "1" flag shows the sign time. Any other flag leaves
			// the row as it was last bound.
			if ("1".equals(taskInfo.departureissigned)) {
				String sequencenumberissign = taskOutPlace.sequencenumberissign;
				if(!StringUtils.isNullOrEmpty(sequencenumberissign)&&"0".equals(sequencenumberissign)){
					holder.tv_normal.setVisibility(View.GONE);
					holder.btn_registrition.setVisibility(View.VISIBLE);
					holder.tv_notstart.setVisibility(View.GONE);
				}else if(!StringUtils.isNullOrEmpty(sequencenumberissign)&&"1".equals(sequencenumberissign)){
					holder.tv_normal.setVisibility(View.VISIBLE);
					holder.btn_registrition.setVisibility(View.GONE);
					holder.tv_notstart.setVisibility(View.GONE);
					holder.tv_normal.setText("已签到" + taskOutPlace.sequencenumbersigntime);
				}
			} else if ("0".equals(taskInfo.departureissigned)) {
				holder.tv_normal.setVisibility(View.GONE);
				holder.btn_registrition.setVisibility(View.GONE);
				holder.tv_notstart.setVisibility(View.VISIBLE);
			}
			
			holder.btn_registrition.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Type "7" signs one house by sequence number, and the place id is cleared.
					// After a successful sign, SignAsyncTask also opens the house index screen for
					// this type.
					signParameter.signtype = "7";
					signParameter.sequencenumber = taskOutPlace.sequencenumber;
					signParameter.taskplaceid = "";
					signParameter.exceptionreason = "";
					solvivoLocationManager.startLocation();
					UtilsLog.e("cs", "sequencenumber"+taskOutPlace.sequencenumber);
				}
			});

			return convertView;
		}

		class ViewHolder {
			private TextView tv_normal,tv_house_id, tv_house_address,tv_notstart;
			private Button btn_registrition;
		}
	}

	/**
	 * Loads the viewing order named by lookId, which initTaskSign or initTaskDetail set from the
	 * detail response. Its result either reveals the screen or shows the error panel.
	 */
	class GetLookOrderAsycTask extends AsyncTask<Void, Void, QueryResult3<DianShang_MyFangYuan>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult3<DianShang_MyFangYuan> doInBackground(Void... params) {
			Map<String, String> maps = new HashMap<String, String>();
			QueryResult3<DianShang_MyFangYuan> result = null;
			maps.put("messagename", "GetBuyOrder");
			maps.put("OrderID", lookId);
			maps.put("city", mApp.getUserInfo().city);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("verifycode", mApp.getUserInfo().verifycode);
			Map<String, Boolean> isMustKey = new HashMap<String, Boolean>();
			isMustKey.put("result", true);
			isMustKey.put("message", true);
			isMustKey.put("customername", true);
			isMustKey.put("saleorderstatus", true);
			isMustKey.put("seetime", true);
			isMustKey.put("salername", true);
			try {
				result = AgentApi.getQueryResultByPullXmlByYxd1(maps, "house", DianShang_MyFangYuan.class,
						isMustKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult3<DianShang_MyFangYuan> result) {
			super.onPostExecute(result);
			// This closes the dialog that TaskDetailAsyncTask left open for type "2" tasks.
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				ll_view_root.setVisibility(View.VISIBLE);
				ll_error_rent_contract_backup_list.setVisibility(View.GONE);
				// A non-"1" result still reveals the screen and only hides nothing more; the card
				// stays in its earlier state and the message is shown.
				if ("1".equals(result.result)) {
					ll_daikan_item_root.setVisibility(View.VISIBLE);
					initDaikanItem(result);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				ll_view_root.setVisibility(View.GONE);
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case UNNORMAL:
			// A reason returned from the abnormal screen is stored and the same sign-in is sent
			// again, reusing the coordinates and type already in signParameter. Cancelling returns
			// without data, so nothing is sent.
			if(resultCode==RESULT_OK&&data!=null){
				signParameter.exceptionreason=data.getStringExtra("unnormalinfo");
				new SignAsyncTask().execute();
			}
			break;
		default:
			break;
		}
	}
	
}
