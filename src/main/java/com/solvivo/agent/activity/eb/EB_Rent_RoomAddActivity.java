/*
 * Lets an agent add a room to a shared-rent house, or view and edit an existing room, and sends
 * the form to the agent API. onCreate reads the mode, room id, house id and edit flag from the
 * Intent. initView starts a house-summary load in both modes, plus a room-detail load that fills
 * the form when editing. The summary result overwrites canupdateroom, and "0" there locks the
 * fields, pickers and save button. Every save path first runs checkInput, which copies widget text
 * into the string fields through readWiget, and then save picks the add or edit task. All four
 * tasks share one progress dialog field.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.NewRoom;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Passes itself as the click listener in registerListener, so BaseActivity must implement
 * View.OnClickListener; onClick below calls super first and then handles this screen's views.
 */
public class EB_Rent_RoomAddActivity extends BaseActivity {
	private RelativeLayout hv_rl_roomtype, hv_rl_forward, hv_rl_livestatus, hv_rl_paydetail, hv_rl_sexlimit,
			hv_rl_roomstatus;
	private TextView hv_tv_roomtype, hv_tv_forward, hv_tv_livestatus, hv_tv_paydetail, hv_tv_sexlimit, hv_tv_roomstatus;
	private EditText hv_et_description, hv_et_roomarea, hv_et_price;
	/**
	 * Form values held as strings. readWiget overwrites them from the widgets just before
	 * validation, and the save tasks read them later on a background thread. houseid starts from
	 * the Intent and is replaced by the room detail's houseid in edit mode. canupdateroom starts
	 * from the Intent and is replaced by the house-summary result.
	 */
	private String roomtype, roomarea, forward, price, livestatus, paydetail, sexlimit, houseid, roomstatus, roomid,
			canupdateroom;
	/**
	 * One progress dialog shared by all four tasks. A task creates it only when none is showing,
	 * so two tasks started together reuse one dialog, and whichever finishes first dismisses it.
	 */
	private Dialog dialog;
	Dialog alertdialog;
	private Button hv_btn_save;
	private LinearLayout ll_error;
	/**
	 * Gives the inner task and listener classes a direct reference to this activity for toasts,
	 * network checks and finish().
	 */
	private EB_Rent_RoomAddActivity activity = this;
	private ScrollView scrollview;
	private String[] item_roomtype, item_forward, item_livestatus, item_paydetail, item_sexlimit, item_roomstatus;
	private TextView tv_projname, tv_house_num, tv_house_district, tv_rentstyle, tv_househtatus, tv_house_address,
			tv_back_detail;
	private String description;
	/**
	 * Status label from the loaded room detail, kept apart from the editable text view so
	 * showDialog can compare against the server value. It stays "" in add mode.
	 */
	private String newroomstatus = "";
	/**
	 * Read once from the "isadd" extra. It picks the title, the visible controls, the detail load
	 * and whether save sends AddRoom or EditRoom.
	 */
	private boolean isAdd = false;// true新增
	private ImageView iv_roomtype_right_arrow, iv_forward_right_arrow, iv_roomstatus_right_arrow,
			iv_livestatus_right_arrow, iv_paydetail_right_arrow, iv_sexlimit_right_arrow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_room_add_activity);
		isAdd = getIntent().getBooleanExtra("isadd", false);
		roomid = getIntent().getStringExtra("roomid");
		houseid = getIntent().getStringExtra("houseid");
		canupdateroom = getIntent().getStringExtra("canupdateroom");
		if (isAdd) {
			setTitle("新增房间");
		} else {
			setTitle("房间详情");
		}
		// initView starts the network tasks, but their onPostExecute calls run on the main thread
		// and so only after onCreate returns. The arrays and listeners set up afterwards are
		// therefore ready before any result is applied.
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		hv_rl_roomtype = (RelativeLayout) findViewById(R.id.hv_rl_roomtype);
		hv_rl_forward = (RelativeLayout) findViewById(R.id.hv_rl_forward);
		hv_rl_livestatus = (RelativeLayout) findViewById(R.id.hv_rl_livestatus);
		hv_rl_paydetail = (RelativeLayout) findViewById(R.id.hv_rl_paydetail);
		hv_rl_sexlimit = (RelativeLayout) findViewById(R.id.hv_rl_sexlimit);
		hv_rl_roomstatus = (RelativeLayout) findViewById(R.id.hv_rl_roomstatus);

		hv_tv_roomtype = (TextView) findViewById(R.id.hv_tv_roomtype);
		hv_tv_forward = (TextView) findViewById(R.id.hv_tv_forward);
		hv_tv_livestatus = (TextView) findViewById(R.id.hv_tv_livestatus);
		hv_tv_paydetail = (TextView) findViewById(R.id.hv_tv_paydetail);
		hv_tv_sexlimit = (TextView) findViewById(R.id.hv_tv_sexlimit);
		hv_tv_roomstatus = (TextView) findViewById(R.id.hv_tv_roomstatus);

		hv_et_roomarea = (EditText) findViewById(R.id.hv_et_roomarea);
		hv_et_price = (EditText) findViewById(R.id.hv_et_price);
		hv_et_description = (EditText) findViewById(R.id.hv_et_description);

		scrollview = (ScrollView) findViewById(R.id.scrollview);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		hv_btn_save = (Button) findViewById(R.id.hv_btn_save);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_house_num = (TextView) findViewById(R.id.tv_house_num);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);
		tv_rentstyle = (TextView) findViewById(R.id.tv_rentstyle);
		tv_househtatus = (TextView) findViewById(R.id.tv_househtatus);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		tv_back_detail = (TextView) findViewById(R.id.tv_back_detail);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_projname = (TextView) findViewById(R.id.tv_projname);

		iv_roomtype_right_arrow = (ImageView) findViewById(R.id.iv_roomtype_right_arrow);
		iv_forward_right_arrow = (ImageView) findViewById(R.id.iv_forward_right_arrow);
		iv_roomstatus_right_arrow = (ImageView) findViewById(R.id.iv_roomstatus_right_arrow);
		iv_livestatus_right_arrow = (ImageView) findViewById(R.id.iv_livestatus_right_arrow);
		iv_paydetail_right_arrow = (ImageView) findViewById(R.id.iv_paydetail_right_arrow);
		iv_sexlimit_right_arrow = (ImageView) findViewById(R.id.iv_sexlimit_right_arrow);

		// 面积
		// 保留两位小数
		Utils.setWatcherDecimalPlaces2(hv_et_roomarea);
		// 价格
		Utils.setWatcherDecimalPlaces2(hv_et_price);

		// Runs in both modes because the project name, address and canupdateroom shown in the
		// header come only from this request.
		new GetFormalHouseInfoTask().execute();
		// In add mode the room-status row has no arrow, because new rooms send no status and its
		// picker is refused in onClick.
		if (isAdd) {
			hv_btn_save.setVisibility(View.VISIBLE);
			iv_roomstatus_right_arrow.setVisibility(View.GONE);
		} else {
			// In edit mode the form stays hidden until GetRoomDetailTask fills it. The save button
			// stays hidden until the house summary decides whether edits are allowed.
			scrollview.setVisibility(View.GONE);
			hv_btn_save.setVisibility(View.GONE);
			new GetRoomDetailTask().execute();
		}
	}

	/**
	 * The string arrays must line up with the pickers in onClick. showDialog matches the current
	 * text against them to preselect an entry.
	 */
	private void initData() {
		// 下拉选择的数据
		item_roomtype = getResources().getStringArray(R.array.room_roomtype);
		item_forward = getResources().getStringArray(R.array.room_forward);
		item_livestatus = getResources().getStringArray(R.array.room_livestatus);
		item_paydetail = getResources().getStringArray(R.array.room_paydetail);
		item_sexlimit = getResources().getStringArray(R.array.room_sexlimit);
		item_roomstatus = getResources().getStringArray(R.array.room_roomstatus);
	}

	private void registerListener() {
		hv_rl_roomtype.setOnClickListener(this);
		hv_rl_forward.setOnClickListener(this);
		hv_rl_livestatus.setOnClickListener(this);
		hv_rl_paydetail.setOnClickListener(this);
		hv_rl_sexlimit.setOnClickListener(this);

		hv_rl_roomstatus.setOnClickListener(this);
		hv_btn_save.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		tv_back_detail.setOnClickListener(this);
	}

	/**
	 * Puts the form into read-only mode when the house summary reports canupdateroom "0". It stops
	 * keyboard focus on the three edit fields and hides the picker arrows. The pickers themselves
	 * are blocked separately by the canupdateroom checks in onClick.
	 */
	private void setFocusableFalse() {
		this.hv_et_roomarea.setFocusable(false);
		this.hv_et_roomarea.setFocusableInTouchMode(false);

		this.hv_et_price.setFocusable(false);
		this.hv_et_price.setFocusableInTouchMode(false);

		this.hv_et_description.setFocusable(false);
		this.hv_et_description.setFocusableInTouchMode(false);
		this.hv_et_description.setHint("");

		this.iv_roomtype_right_arrow.setVisibility(View.GONE);
		this.iv_forward_right_arrow.setVisibility(View.GONE);
		this.iv_roomstatus_right_arrow.setVisibility(View.GONE);
		this.iv_livestatus_right_arrow.setVisibility(View.GONE);
		this.iv_paydetail_right_arrow.setVisibility(View.GONE);
		this.iv_sexlimit_right_arrow.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Retries only the room detail load. The house summary is not requested again.
		case R.id.ll_error:
			ll_error.setVisibility(View.GONE);
			new GetRoomDetailTask().execute();
			break;
		case R.id.hv_btn_save:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增房源页", "点击", "保存", 1);
			// Nothing is sent when validation fails. checkInput has already shown a toast naming
			// the first bad field.
			if (checkInput())
				save();
			break;
		case R.id.tv_back_detail:
			// Opens the house detail screen with a one-item list holding only this houseid, at
			// position 0, so that screen shows this house alone.
			ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
			DianShang_MyFangYuan item = new DianShang_MyFangYuan();
			item.houseid = houseid;
			list_My.add(item);
			Intent intent = new Intent(mContext, EB_Rent_HouseDetailActivity.class);
			intent.putExtra("houseid", houseid);
			intent.putExtra("checkid_top", "我的房源");
			intent.putExtra("houselist", list_My);
			intent.putExtra("position", 0);
			intent.putExtra("fromlist", false);
			startActivity(intent);
			break;
		case R.id.hv_rl_roomtype:
			// The condition reduces to isAdd || canupdateroom is not "0". In add mode the picker
			// always opens. In edit mode it opens unless the server locked the room. The same test
			// guards the other pickers except room status.
			if (isAdd || !(isAdd || StringUtils.equals(canupdateroom, "0")))
				showDialog("请选择房间类型", item_roomtype, hv_tv_roomtype);
			break;
		case R.id.hv_rl_forward:
			if (isAdd || !(isAdd || StringUtils.equals(canupdateroom, "0")))
				showDialog("请选择朝向", item_forward, hv_tv_forward);
			break;
		case R.id.hv_rl_roomstatus:
			// Room status can be changed only when editing an unlocked room. In add mode the
			// server assigns the status, and RoomAddTask sends none.
			if (!isAdd && !StringUtils.equals(canupdateroom, "0"))
				showDialog("请选择房间状态", item_roomstatus, hv_tv_roomstatus);
			break;
		case R.id.hv_rl_livestatus:
			if (isAdd || !(isAdd || StringUtils.equals(canupdateroom, "0")))
				showDialog("请选择现状", item_livestatus, hv_tv_livestatus);
			break;
		case R.id.hv_rl_paydetail:
			if (isAdd || !(isAdd || StringUtils.equals(canupdateroom, "0")))
				showDialog("请选择付款方式", item_paydetail, hv_tv_paydetail);
			break;
		case R.id.hv_rl_sexlimit:
			if (isAdd || !(isAdd || StringUtils.equals(canupdateroom, "0")))
				showDialog("请选择性别限制", item_sexlimit, hv_tv_sexlimit);
			break;
		default:
			break;
		}
	}

	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				decimal(s, et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * @description：只能输入两位小数
	 */
	private void decimal(CharSequence s, EditText v) {
		// Cuts the fraction to two digits. For "12.345", strs is ["12","345"], the text after the
		// dot is "345" (length 3), so the field becomes "12.34" with the cursor at the end. That
		// setText fires the watcher again, but "34" has length 2, so it stops there.
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str)) {
			if ((str).contains(".") && str.length() > 1) {
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				str = str.substring(length + 1);
				if (!"".equals(str) && str.length() > 2) {
					str = strs[0] + "." + strs[1].substring(0, 2);
					v.setText(str);
					v.setSelection(str.length());
				}
			}
		}
	}

	private void textChangedZENListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps only Latin letters, digits and CJK ideographs. On a mismatch it removes
				// the span just inserted, [start, start+count). For example, typing "@" after "ab"
				// gives start 2 and count 1, so the text returns to "ab" and the cursor moves to
				// the end.
				String str = s.toString();
				// 可输入汉字英文数字
				String regex = "[a-zA-Z0-9\u4e00-\u9fa5]*";
				Pattern mPattern = Pattern.compile(regex);
				Matcher m = mPattern.matcher(str);
				if (!m.matches()) {
					et.setText(str.substring(0, start) + str.substring(start + count, s.length()));
					et.setSelection(et.getText().toString().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增房源页", "点击", "取消", 1);
		// Reduces to !isAdd && canupdateroom is "0". A locked room in edit mode closes at once
		// because nothing could have changed. Every other case asks whether to save first.
		if (!isAdd && (isAdd || StringUtils.equals(canupdateroom, "0"))) {
			finish();
		} else {
			exitRegisterAlert();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed. Only the first press acts, and auto-repeat events
			// are swallowed so the prompt does not open again and again.
			if (event.getRepeatCount() == 0) {
				if (!isAdd && (isAdd || StringUtils.equals(canupdateroom, "0"))) {
					finish();
				} else {
					exitRegisterAlert();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * "Yes" validates and saves; if validation fails, the prompt is already gone and the activity
	 * stays open for correction. "No" finishes without saving anything.
	 */
	public void exitRegisterAlert() {
		alertdialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("是否保存房间信息？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertdialog.dismiss();
						if (checkInput())
							save();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		// The header's right action follows the same validate-then-save path as the save button.
		super.handleHeaderEventRight1(v);
		if (checkInput())
			save();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the shared progress dialog so a task still running when the screen closes does
		// not leave its window attached to a destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Checks in a fixed order (type, area, forward, price) and stops at the first failure, so only
	 * one toast shows. Live status, pay detail, sex limit, room status and description are
	 * optional.
	 */
	private boolean checkInput() {
		readWiget();
		boolean isCheckPass = true;
		if (StringUtils.isNullOrEmpty(roomtype)) {
			isCheckPass = false;
			Utils.toast(activity, "请选择房间类型");
			hv_tv_roomtype.requestFocus();
		} else if (StringUtils.isNullOrEmpty(roomarea)) {
			isCheckPass = false;
			Utils.toast(activity, "面积不能为空");
			hv_et_roomarea.requestFocus();
		} else {
			double double_area;
			// An area of "." or one ending in a dot, such as "5.", counts as 0 and so fails the
			// range check below, instead of being parsed.
			if (".".equals(roomarea) || roomarea.lastIndexOf(".") == roomarea.length() - 1) {
				double_area = 0;
			} else {
				double_area = Double.valueOf(roomarea);
			}
			// Both bounds are exclusive: 1 and 99999 are rejected, while 1.01 and 99998.99 pass.
			// The cursor is put at the end of the field so the user can correct it.
			if (double_area <= 1 || double_area >= 99999) {
				isCheckPass = false;
				Utils.toast(this, "面积要大于1小于99999");
				hv_et_roomarea.requestFocus();
				hv_et_roomarea.setSelection(hv_et_roomarea.getText().toString().length());
			} else if (StringUtils.isNullOrEmpty(forward)) {
				isCheckPass = false;
				Utils.toast(activity, "请选择朝向");
				hv_tv_forward.requestFocus();
			} else if (StringUtils.isNullOrEmpty(price)) {
				isCheckPass = false;
				Utils.toast(activity, "价格不能为空");
				hv_et_price.requestFocus();
			} else {
				double double_price;
				// A trailing-dot price is handled like the area, as 0.
				if (".".equals(price) || price.lastIndexOf(".") == price.length() - 1) {
					double_price = 0;
				} else {
					double_price = Double.valueOf(price);
				}
				// Rent must be strictly between 1 and 99999999; for example, "1" fails and "1.5"
				// passes.
				if (double_price <= 1 || double_price >= 99999999) {
					isCheckPass = false;
					Utils.toast(this, "租金要大于1元小于99999999元");
					hv_et_price.requestFocus();
					hv_et_price.setSelection(hv_et_price.getText().toString().length());
				}
			}
		}
		return isCheckPass;
	}

	/**
	 * Must run before any task reads the string fields; checkInput calls it first, so every save
	 * path sends current screen values.
	 */
	private void readWiget() {
		roomtype = hv_tv_roomtype.getText().toString();
		roomarea = hv_et_roomarea.getText().toString();
		forward = hv_tv_forward.getText().toString();
		price = hv_et_price.getText().toString();
		livestatus = hv_tv_livestatus.getText().toString();
		paydetail = hv_tv_paydetail.getText().toString();
		sexlimit = hv_tv_sexlimit.getText().toString();
		roomstatus = hv_tv_roomstatus.getText().toString();
		description = hv_et_description.getText().toString();
	}

	/**
	 * Only reached after checkInput passes; isAdd alone chooses the server message.
	 */
	private void save() {
		if (isAdd) {
			new RoomAddTask().execute();
		} else {
			new RoomEditTask().execute();
		}
	}

	/**
	 * Sends EditRoom with RoomId and the room status turned into a code by getRoomStatus. The
	 * generic HouseList parameter is never supplied: save executes it with no arguments.
	 */
	private class RoomEditTask extends AsyncTask<HouseList, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With no connection it only toasts and does not cancel. The request still runs, and a
			// null result then ends in the network-failure toast.
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if (dialog == null || !dialog.isShowing()) {
					if (!isFinishing()) {
						dialog = Utils.showProcessDialog(mContext, "正在保存...");
					}
				}
			}
		}

		@Override
		protected ResultMessage doInBackground(HouseList... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "EditRoom");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("HouseId", houseid);
			map.put("RoomId", roomid);
			map.put("RoomType", roomtype);
			map.put("RoomArea", roomarea);
			map.put("Forward", forward);
			map.put("Price", price);
			// Turns the status label from the picker into the code the server expects; a label not
			// matched gives "".
			map.put("RoomStatus", getRoomStatus(roomstatus));
			map.put("LiveStatus", livestatus);
			map.put("PayDetail", paydetail);
			map.put("SexLimit", sexlimit);
			map.put("Description", description);

			ResultMessage result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Only result "1" counts as success. It returns RESULT_OK with "success" true to the
			// caller and closes the screen. Any other result shows the server message and keeps
			// the form open.
			if (result != null && "1".equals(result.result)) {
				Utils.toast(activity, result.message, 0);
				Intent intent = new Intent();
				intent.putExtra("success", true);
				setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else if (result != null) {
				Utils.toast(activity, result.message, 0);
			} else {
				Utils.toastFailNet(activity);
			}
		}
	}

	/**
	 * Same flow as RoomEditTask but sends AddRoom, with capitalised City/AgentID/VerifyCode keys,
	 * and no RoomId or RoomStatus.
	 */
	private class RoomAddTask extends AsyncTask<Void, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if (dialog == null || !dialog.isShowing()) {
					if (!isFinishing()) {
						dialog = Utils.showProcessDialog(mContext, "正在保存...");
					}
				}
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "AddRoom");
			map.put("City", mApp.getUserInfo().city);
			map.put("AgentID", mApp.getUserInfo().agentid);
			map.put("VerifyCode", mApp.getUserInfo().verifycode);
			map.put("HouseId", houseid);
			map.put("RoomType", roomtype);
			map.put("RoomArea", roomarea);
			map.put("Forward", forward);
			map.put("Price", price);
			map.put("LiveStatus", livestatus);
			map.put("PayDetail", paydetail);
			map.put("SexLimit", sexlimit);
			map.put("Description", description);

			ResultMessage result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null && "1".equals(result.result)) {
				Utils.toast(activity, result.message, 0);
				Intent intent = new Intent();
				intent.putExtra("success", true);
				setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else if (result != null) {
				Utils.toast(activity, result.message, 0);
			} else {
				Utils.toastFailNet(activity);
			}
		}
	}

	/**
	 * Maps the five status labels to codes, for example "已租" to "3" and "无效" to "-1". Null or any
	 * other text maps to "".
	 */
	private String getRoomStatus(String str) {
		String status = "";
		if (StringUtils.equals(str, "有效")) {
			status = "1";
		} else if (StringUtils.equals(str, "我租")) {
			status = "2";
		} else if (StringUtils.equals(str, "已租")) {
			status = "3";
		} else if (StringUtils.equals(str, "暂缓")) {
			status = "4";
		} else if (StringUtils.equals(str, "无效")) {
			status = "-1";
		}
		return status;
	}

	/**
	 * Loads one room by roomid, only in edit mode and again from the retry view. Success reveals
	 * the form; a failure shows ll_error so a tap can retry.
	 */
	private class GetRoomDetailTask extends AsyncTask<Void, Void, NewRoom> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			ll_error.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if (dialog == null || !dialog.isShowing()) {
					if (!isFinishing()) {
						dialog = Utils.showProcessDialog(mContext, "正在加载...");
					}
				}
			}
		}

		@Override
		protected NewRoom doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetRoomDetailLease");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("RoomId", roomid);

			NewRoom bean = null;
			try {
				bean = AgentApi.getBeanByPullXml(map, NewRoom.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(NewRoom result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null && "1".equals(result.result)) {
				scrollview.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
				// Takes houseid from the room detail, so later edits and the back-to-detail link
				// use the server's house for this room.
				houseid = result.houseid;
				// Empty or null fields are shown as "", so a field never shows leftover text when
				// the server omits it.
				hv_tv_roomtype.setText(!StringUtils.isNullOrEmpty(result.roomtype) ? result.roomtype : "");
				hv_tv_forward.setText(!StringUtils.isNullOrEmpty(result.forward) ? result.forward : "");
				hv_tv_livestatus.setText(!StringUtils.isNullOrEmpty(result.livestatus) ? result.livestatus : "");
				hv_tv_paydetail.setText(!StringUtils.isNullOrEmpty(result.paydetail) ? result.paydetail : "");
				hv_tv_sexlimit.setText(!StringUtils.isNullOrEmpty(result.sexlimit) ? result.sexlimit : "");
				hv_et_roomarea.setText(!StringUtils.isNullOrEmpty(result.roomarea) ? result.roomarea : "");
				hv_et_price.setText(!StringUtils.isNullOrEmpty(result.price) ? result.price : "");
				hv_et_description.setText(!StringUtils.isNullOrEmpty(result.description) ? result.description : "");
				// Keeps the loaded status apart from the text view so showDialog can still tell,
				// after later picks, what the server reported.
				newroomstatus = !StringUtils.isNullOrEmpty(result.roomstatus) ? result.roomstatus : "";
				hv_tv_roomstatus.setText(!StringUtils.isNullOrEmpty(result.roomstatus) ? result.roomstatus : "");
			} else if (result != null) {
				Utils.toast(activity, result.message, 0);
				ll_error.setVisibility(View.VISIBLE);
			} else {
				Utils.toastFailNet(activity);
				ll_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads the house summary for the header and the canupdateroom flag. It runs in both modes and
	 * shares the progress dialog with GetRoomDetailTask.
	 */
	private class GetFormalHouseInfoTask extends AsyncTask<Void, Void, QueryResult3<NewRoom>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if (dialog == null || !dialog.isShowing()) {
					if (!isFinishing()) {
						dialog = Utils.showProcessDialog(mContext, "正在加载...");
					}
				}
			}
		}

		@Override
		protected QueryResult3<NewRoom> doInBackground(Void... arg0) {
			// 请求参数
			QueryResult3<NewRoom> result = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "GetAppLeaseHouseDetail");
				pairs.put("HouseID", houseid);
				pairs.put("verifycode", mApp.getUserInfo().verifycode);
				pairs.put("AgentID", mApp.getUserInfo().agentid);
				pairs.put("City", mApp.getUserInfo().city);
				// 返回参数列表
				Map<String, Boolean> map = new HashMap<String, Boolean>();
				map.put("result", true);
				map.put("message", true);
				// 房源信息
				map.put("houseid", true);
				map.put("pictureurls", true);
				map.put("delegationtype", true);
				map.put("sequencenumber", true);
				map.put("projname", true);
				map.put("projcode", true);
				map.put("district", true);
				map.put("comarea", true);
				map.put("partitionnumber", true);
				map.put("buildingnumber", true);
				map.put("unitnumber", true);
				map.put("housenumber", true);
				map.put("totalfloor", true);
				map.put("leasestyle", true);
				map.put("address", true);
				map.put("canupdateroom", true);
				// 房源状态
				map.put("housestatus", true);
				map.put("housestatusdesc", true);
				// 返回解析对象
				result = AgentApi.getQueryResultByPullXmlByYxd1(pairs, "appleaseroomdetaildto", NewRoom.class, map);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult3<NewRoom> result) {
			super.onPostExecute(result);
			// Dismisses without checking isShowing, so it also closes a dialog that
			// GetRoomDetailTask created and is still waiting on.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// Overrides the Intent's canupdateroom; from here on the onClick and back-key
					// checks use the server value. "0" locks the form, any other value shows the
					// save button, in add mode too.
					canupdateroom = result.canupdateroom;
					if (StringUtils.equals(canupdateroom, "0")) {
						hv_btn_save.setVisibility(View.GONE);
						setFocusableFalse();
					} else {
						hv_btn_save.setVisibility(View.VISIBLE);
					}
					// 头部标题代码
					fillHouseTitle(result);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(activity);
			}
		}

	}

	/**
	 * Hides the soft keyboard, then preselects the entry matching the current text. No match gives
	 * index -1, so no entry is checked.
	 */
	private void showDialog(final String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		// 设置默认选中的selectindex
		String str = tv.getText().toString();
		int index = getItemPosition(arr, str);
		showDialog(title, arr, tv, index);
	}

	private void showDialog(final String title, final String[] arr, final TextView tv, int index) {
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped index. When editing, picking "我租" is refused unless the
				// loaded status already is "我租". The early return skips dismiss, so the dialog
				// stays open for another pick.
				if (which > -1) {
					// 我租状态不可手动变更为我租,如果选择的是我租，而房间状态不是我租
					if (!isAdd && !newroomstatus.equals("我租") && arr[which].equals("我租")) {
						Utils.toast(mContext, "当前房源不可手动更改为“我租”");
						return;
					} else {
						tv.setText(arr[which]);
					}
				}
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Returns the first index whose element equals s, or -1 for a null array, null s or no match.
	 * For example, "b" in {"a","b","b"} gives 1.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int index = -1;
		// 非空校验
		if (arr == null || s == null) {
			return index;
		}
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Fills the header from the house summary; the project name keeps its old text when empty,
	 * while the other views are always overwritten.
	 */
	private void fillHouseTitle(QueryResult3<NewRoom> details) {
		if (!StringUtils.isNullOrEmpty(details.projname)) {
			tv_projname.setText(details.projname);
		}
		tv_house_num.setText(details.sequencenumber);

		// Joins the non-empty parts with "-". Partition "A", building "3", unit "2" and house
		// "101" give "A-3-2-101". With no partition the result is "3-2-101", and with no house
		// number it is "A-3-2-".
		StringBuilder builder1 = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(details.partitionnumber)) {
			builder1.append(details.partitionnumber + "-");
		} else {
			builder1.append("");
		}

		if (!StringUtils.isNullOrEmpty(details.buildingnumber)) {
			builder1.append(details.buildingnumber + "-");
		} else {
			builder1.append("");
		}

		if (!StringUtils.isNullOrEmpty(details.unitnumber)) {
			builder1.append(details.unitnumber + "-");
		} else {
			builder1.append("");
		}
		if (!StringUtils.isNullOrEmpty(details.housenumber)) {
			builder1.append(details.housenumber);
		} else {
			builder1.append("");
		}
		tv_house_district.setText(builder1.toString());
		// Always shows the same label, because every house handled on this screen is shared rent.
		tv_rentstyle.setText("分租");
		tv_househtatus.setText("[" + details.housestatusdesc + "]");

		// Builds "district-comarea", then a tab and the address. For example, district "X",
		// comarea "Y" and address "Z" give "X-Y\tZ"; a missing district drops its "-".
		StringBuilder builder2 = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(details.district)) {
			builder2.append(details.district + "-");
		} else {
			builder2.append("");
		}
		if (!StringUtils.isNullOrEmpty(details.comarea)) {
			builder2.append(details.comarea);
		} else {
			builder2.append("");
		}
		if (!StringUtils.isNullOrEmpty(details.address)) {
			builder2.append("\t" + details.address);
		} else {
			builder2.append("");
		}
		tv_house_address.setText(builder2.toString());
	}
}
