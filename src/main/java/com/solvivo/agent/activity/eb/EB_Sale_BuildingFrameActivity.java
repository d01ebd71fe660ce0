/*
 * An Android screen that collects a building's frame data (names, floor counts, floor range, an
 * optional missing floor and a room-number list), checks it, and submits it through AgentApi. The
 * "fromAdd" extra picks the mode. In add mode a save sends the "improveDong" message at once.
 * Otherwise each path in allImagePaths is uploaded in turn, the returned URLs are split into six
 * "@"-joined groups by the wlm/lp/dyh/mph/xx counts, and "improveDong2" is sent with them. Every
 * save first runs readWiget and then checkInput, the two tasks share one progress dialog, and
 * setNull clears upload state after a failure.
 */
package com.solvivo.agent.activity.eb;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EB_Sale_BuildingFrameActivity extends BaseActivity {
	private HouseDetailFormalOrReady houseinfo;
	/**
	 * These hold plain text copied by readWiget on each save attempt; checkInput validates them
	 * and improveDongTask later sends them unchanged, so both read the copy from the same pass.
	 */
	private String newcode, buildingnum, unit, roomno, unitname, totalfloor,
			roomperfloor, startfloor, endfloor, missingfloor, dongname,
			houseremarks, roomnoinfo, roomid;
	/**
	 * Defaults to true when the extra is absent, and it picks the validation branch, the server
	 * message name, whether images are uploaded, and what result is handed back.
	 */
	private boolean fromAdd;
	/**
	 * Read from intent extras with default 0; getImageUrl uses their running sums as the borders
	 * between groups in imagesUrls.
	 */
	private int wlm, lp, dyh, mph, xx, wz;
	private String houseID;
	private TextView tv_input;
	private EditText hv_et_buildingnum, hv_et_unit, hv_et_roomno,
			hv_et_unitname, hv_et_dongname, hv_et_totalfloor, hv_et_housenum,
			hv_et_startfloor, hv_et_endfloor, hv_et_missingfloor,
			hv_et_housenums, hv_et_houseremarks;
	private Button hv_btn_save;
	/**
	 * When true, ll_layout with the building, unit and room inputs is shown, readWiget reads those
	 * three values from the widgets instead of from extras, and passback returns them after a
	 * successful add.
	 */
	private boolean islock;
	private LinearLayout ll_layout;
	Dialog alertdialog;
	/**
	 * Replaced in initData by the intent's list, which is null when the extra is absent; save then
	 * starts no upload.
	 */
	private List<String> allImagePaths = new ArrayList<String>();
	/**
	 * Index of the next path to upload, which also equals the number of uploads that have
	 * succeeded in the current chain.
	 */
	private int num = 0;
	/**
	 * Uploaded URLs in the same order as allImagePaths, so getImageUrl's grouping depends on that
	 * order.
	 */
	private ArrayList<String> imagesUrls = new ArrayList<String>();
	/**
	 * Built up by getImageUrl through appending, so they must start empty; setNull puts them back
	 * to empty after a failure.
	 */
	private String wlmImagesPath = "", lpImagesPath = "", dyhImagesPath = "",
			mphImagesPath = "", xxImagesPath = "", wzImagesPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_building_frame_activity);
		fromAdd = getIntent().getBooleanExtra("fromAdd", true);
		if (fromAdd) {
			setTitle("构建楼栋框架");
		} else {
			setTitle("楼栋框架");
		}
		islock = getIntent().getBooleanExtra("islock", false);
		newcode = getIntent().getStringExtra("newcode");
		roomid = getIntent().getStringExtra("roomid");
		// fromAdd and islock are read above because initView uses both; registerListener must run
		// after initView has found the views.
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		tv_input = (TextView) findViewById(R.id.tv_input);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		hv_et_buildingnum = (EditText) findViewById(R.id.hv_et_buildingnum);
		hv_et_unit = (EditText) findViewById(R.id.hv_et_unit);
		hv_et_roomno = (EditText) findViewById(R.id.hv_et_roomno);
		hv_et_dongname = (EditText) findViewById(R.id.hv_et_dongname);
		hv_et_unitname = (EditText) findViewById(R.id.hv_et_unitname);
		hv_et_totalfloor = (EditText) findViewById(R.id.hv_et_totalfloor);
		hv_et_housenum = (EditText) findViewById(R.id.hv_et_housenum);
		hv_et_startfloor = (EditText) findViewById(R.id.hv_et_startfloor);
		hv_et_endfloor = (EditText) findViewById(R.id.hv_et_endfloor);
		hv_et_missingfloor = (EditText) findViewById(R.id.hv_et_missingfloor);
		hv_et_housenums = (EditText) findViewById(R.id.hv_et_housenums);
		hv_et_houseremarks = (EditText) findViewById(R.id.hv_et_houseremarks);
		hv_btn_save = (Button) findViewById(R.id.hv_btn_save);
		if (islock) {
			ll_layout.setVisibility(View.VISIBLE);
		} else {
			ll_layout.setVisibility(View.GONE);
		}
		// Non-add mode hides the layout even when islock is true, because its building, unit and
		// room come from the houseinfo extra.
		if (!fromAdd) {
			ll_layout.setVisibility(View.GONE);
			tv_input.setText("楼栋相册已经上传，请完善楼栋框架信息");
		}
	}

	private void initData() {
		allImagePaths = this.getIntent().getStringArrayListExtra(
				"allImagePaths");

		houseID = this.getIntent().getStringExtra("houseid");
		wlm = this.getIntent().getIntExtra("wlm", 0);
		lp = this.getIntent().getIntExtra("lp", 0);
		dyh = this.getIntent().getIntExtra("dyh", 0);
		mph = this.getIntent().getIntExtra("mph", 0);
		xx = this.getIntent().getIntExtra("xx", 0);
		wz = this.getIntent().getIntExtra("wz", 0);
	}

	/**
	 * Returns the building, unit and room from the last readWiget, that is, what the user typed
	 * while islock was true.
	 */
	private void passback() {
		Intent intent = new Intent();
		intent.putExtra("buildingnum", buildingnum);
		intent.putExtra("unit", unit);
		intent.putExtra("roomno", roomno);
		setResult(RESULT_OK, intent);
	}

	private void registerListener() {
		// Only these three inputs get the character filter; the other fields accept any text.
		hv_btn_save.setOnClickListener(this);
		textChangedZENListener(hv_et_buildingnum);
		textChangedZENListener(hv_et_roomno);
		textChangedZENListener(hv_et_unit);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.hv_btn_save:
			// checkInput refreshes the fields before it checks them, so save sends exactly the
			// values that passed the check.
			if (checkInput()) {
				save();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Attaches a watcher that passes every change to decimal, which keeps at most two digits after
	 * a decimal point.
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				decimal(s, et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * The digits after the first dot are taken, and if there are more than two the text is cut
	 * down: "12.345" gives "12" and "345", so the field becomes "12.34" with the cursor at the
	 * end. The setText call fires the watcher again, but the new text has two decimals, so nothing
	 * more changes.
	 */
	private void decimal(CharSequence s, final EditText v) {
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str)) {
			if (str.contains(".") && str.length() > 1) {
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				str = str.substring(length + 1);
				if (!"".equals(str) && str.length() > 2) {
					String text = strs[0] + "." + strs[1].substring(0, 2);
					v.setText(text);
					v.setSelection(text.length());
				}
			}
		}
	}

	private void textChangedZENListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				Pattern mPattern = Pattern.compile("[a-zA-Z0-9\u4e00-\u9fa5]*");
				Matcher m = mPattern.matcher(str);
				if (!m.matches()) {
					String text = (str.substring(0, start) + str.substring(
							start + count, s.length()));
					et.setText(text);
					et.setSelection(text.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// The left header button only records an analytics event here, on top of whatever the base
		// class does.
		Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-电商-新增房源页", "点击",
				"取消", 1);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		// The right header button checks and saves in the same way as the save button.
		super.handleHeaderEventRight1(view);
		if (checkInput()) {
			save();
		}
	}

	private Activity activity = this;
	/**
	 * Progress dialog shared by both task types; it is closed here so it does not outlive the
	 * activity.
	 */
	private Dialog dialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Returns true only when every check passes. Otherwise it shows the first failing message and
	 * focuses that field. Both branches run the same floor checks, but add mode also requires
	 * building, unit and room. Numbers are parsed with Integer.valueOf, so text such as "1a" ends
	 * in the catch. Example: total 30, start 1, end 30 and missing 13 pass, while missing 31 fails
	 * the "greater than total floors" check.
	 */
	private boolean checkInput() {
		boolean result = false;
		readWiget();
		if (fromAdd) {
			if (StringUtils.isNullOrEmpty(buildingnum)) {
				Utils.toast(activity, "座栋不能为空");
				hv_et_buildingnum.requestFocus();
			} else if (StringUtils.isNullOrEmpty(unit)) {
				Utils.toast(activity, "单元不能为空");
				hv_et_unit.requestFocus();
			} else if (StringUtils.isNullOrEmpty(roomno)) {
				Utils.toast(activity, "房号不能为空");
				hv_et_roomno.requestFocus();
			} else if (StringUtils.isNullOrEmpty(dongname)) {
				Utils.toast(activity, "座栋名称不能为空");
				hv_et_dongname.requestFocus();
			} else if (StringUtils.isNullOrEmpty(unitname)) {
				Utils.toast(activity, "单元名称不能为空");
				hv_et_unitname.requestFocus();
			} else if (StringUtils.isNullOrEmpty(totalfloor)) {
				Utils.toast(activity, "总楼层不能为空");
				hv_et_totalfloor.requestFocus();
			} else if (StringUtils.isNullOrEmpty(roomperfloor)) {
				Utils.toast(activity, "每层户数不能为空");
				hv_et_housenum.requestFocus();
			} else if (StringUtils.isNullOrEmpty(startfloor)) {
				Utils.toast(activity, "起始层不能为空");
				hv_et_startfloor.requestFocus();
			} else if (StringUtils.isNullOrEmpty(endfloor)) {
				Utils.toast(activity, "终止层不能为空");
				hv_et_endfloor.requestFocus();
			} else if (StringUtils.isNullOrEmpty(roomnoinfo)) {
				Utils.toast(activity, "房号分布不能为空");
				hv_et_housenums.requestFocus();
			} else if (checkLength(roomnoinfo) < 4) {
				Utils.toast(activity, "房号至少输入4个");
				hv_et_housenums.requestFocus();
			} else {
				// A blank missingfloor skips only its own checks. If any number fails to parse, a
				// range message is shown and the input counts as invalid.
				try {
					if (Integer.valueOf(totalfloor) == 0) {
						Utils.toast(mContext, "楼层范围请输入1-99");
						hv_et_totalfloor.requestFocus();
						hv_et_totalfloor.setSelection(hv_et_totalfloor
								.getText().toString().length());
						return result;
					}
					if (Integer.valueOf(startfloor) == 0) {
						Utils.toast(mContext, "楼层范围请输入1-99");
						hv_et_startfloor.requestFocus();
						hv_et_startfloor.setSelection(hv_et_startfloor
								.getText().toString().length());
						return result;
					}
					if (Integer.valueOf(endfloor) == 0) {
						Utils.toast(mContext, "楼层范围请输入1-99");
						hv_et_endfloor.requestFocus();
						hv_et_endfloor.setSelection(hv_et_endfloor.getText()
								.toString().length());
						return result;
					}
					// A missing floor, when given, must be non-zero and lie within both
					// [startfloor, endfloor] and totalfloor.
					if (!StringUtils.isNullOrEmpty(missingfloor) && Integer.valueOf(missingfloor) == 0) {
						Utils.toast(mContext, "楼层范围请输入1-99");
						hv_et_missingfloor.requestFocus();
						hv_et_missingfloor.setSelection(hv_et_missingfloor
								.getText().toString().length());
						return result;
					}
					if (Integer.valueOf(startfloor) > Integer
							.valueOf(totalfloor)) {
						Utils.toast(activity, "起始层不能大于总楼层!");
						hv_et_startfloor.requestFocus();
						hv_et_startfloor.setSelection(hv_et_startfloor
								.getText().toString().length());
						return result;
					}
					if (Integer.valueOf(endfloor) > Integer.valueOf(totalfloor)) {
						Utils.toast(activity, "终止层不能大于总楼层!");
						hv_et_endfloor.requestFocus();
						hv_et_endfloor.setSelection(hv_et_endfloor.getText()
								.toString().length());
						return result;
					}
					if (Integer.valueOf(startfloor) > Integer.valueOf(endfloor)) {
						Utils.toast(activity, "起始层不能大于终止层!");
						hv_et_startfloor.requestFocus();
						hv_et_startfloor.setSelection(hv_et_startfloor
								.getText().toString().length());
						return result;
					}
					if (!StringUtils.isNullOrEmpty(missingfloor) && (Integer.valueOf(missingfloor) > Integer
							.valueOf(totalfloor))) {
						Utils.toast(activity, "缺失层不能大于总楼层!");
						hv_et_missingfloor.requestFocus();
						hv_et_missingfloor.setSelection(hv_et_missingfloor
								.getText().toString().length());
						return result;
					}
					if (!StringUtils.isNullOrEmpty(missingfloor) && (Integer.valueOf(missingfloor) < Integer
							.valueOf(startfloor)
							|| Integer.valueOf(missingfloor) > Integer
									.valueOf(endfloor))) {
						Utils.toast(activity, "缺失层不能小于起始层大于终止层!");
						hv_et_missingfloor.requestFocus();
						hv_et_missingfloor.setSelection(hv_et_missingfloor
								.getText().toString().length());
						return result;
					}
				} catch (Exception e) {
					Utils.toast(mContext, "楼层范围请输入1-99");
					return result;
				}
				result = true;
			}
		} else {
			// Building, unit and room are not checked here because readWiget took them from the
			// houseinfo extra.
			if (StringUtils.isNullOrEmpty(dongname)) {
				Utils.toast(activity, "座栋名称不能为空");
				hv_et_dongname.requestFocus();
			} else if (StringUtils.isNullOrEmpty(unitname)) {
				Utils.toast(activity, "单元名称不能为空");
				hv_et_unitname.requestFocus();
			} else if (StringUtils.isNullOrEmpty(totalfloor)) {
				Utils.toast(activity, "总楼层不能为空");
				hv_et_totalfloor.requestFocus();
			} else if (StringUtils.isNullOrEmpty(roomperfloor)) {
				Utils.toast(activity, "每层户数不能为空");
				hv_et_housenum.requestFocus();
			} else if (StringUtils.isNullOrEmpty(startfloor)) {
				Utils.toast(activity, "起始层不能为空");
				hv_et_startfloor.requestFocus();
			} else if (StringUtils.isNullOrEmpty(endfloor)) {
				Utils.toast(activity, "终止层不能为空");
				hv_et_endfloor.requestFocus();
			} else if (StringUtils.isNullOrEmpty(roomnoinfo)) {
				Utils.toast(activity, "房号分布不能为空");
				hv_et_housenums.requestFocus();
			} else if (checkLength(roomnoinfo) < 4) {
				Utils.toast(activity, "房号至少输入4个");
				hv_et_housenums.requestFocus();
			} else {
				try {
					if (Integer.valueOf(totalfloor) == 0) {
						Utils.toast(mContext, "楼层范围请输入1-99");
						hv_et_totalfloor.requestFocus();
						hv_et_totalfloor.setSelection(hv_et_totalfloor
								.getText().toString().length());
						return result;
					}
					if (Integer.valueOf(startfloor) == 0) {
						Utils.toast(mContext, "楼层范围请输入1-99");
						hv_et_startfloor.requestFocus();
						hv_et_startfloor.setSelection(hv_et_startfloor
								.getText().toString().length());
						return result;
					}
					if (Integer.valueOf(endfloor) == 0) {
						Utils.toast(mContext, "楼层范围请输入1-99");
						hv_et_endfloor.requestFocus();
						hv_et_endfloor.setSelection(hv_et_endfloor.getText()
								.toString().length());
						return result;
					}
					if (!StringUtils.isNullOrEmpty(missingfloor) && Integer.valueOf(missingfloor) == 0) {
						Utils.toast(mContext, "楼层范围请输入1-99");
						hv_et_missingfloor.requestFocus();
						hv_et_missingfloor.setSelection(hv_et_missingfloor
								.getText().toString().length());
						return result;
					}
					if (Integer.valueOf(startfloor) > Integer
							.valueOf(totalfloor)) {
						Utils.toast(activity, "起始层不能大于总楼层!");
						hv_et_startfloor.requestFocus();
						hv_et_startfloor.setSelection(hv_et_startfloor
								.getText().toString().length());
						return result;
					}
					if (Integer.valueOf(endfloor) > Integer.valueOf(totalfloor)) {
						Utils.toast(activity, "终止层不能大于总楼层!");
						hv_et_endfloor.requestFocus();
						hv_et_endfloor.setSelection(hv_et_endfloor.getText()
								.toString().length());
						return result;
					}
					if (Integer.valueOf(startfloor) > Integer.valueOf(endfloor)) {
						Utils.toast(activity, "起始层不能大于终止层!");
						hv_et_startfloor.requestFocus();
						hv_et_startfloor.setSelection(hv_et_startfloor
								.getText().toString().length());
						return result;
					}
					if (!StringUtils.isNullOrEmpty(missingfloor) && (Integer.valueOf(missingfloor) > Integer
							.valueOf(totalfloor))) {
						Utils.toast(activity, "缺失层不能大于总楼层!");
						hv_et_missingfloor.requestFocus();
						hv_et_missingfloor.setSelection(hv_et_missingfloor
								.getText().toString().length());
						return result;
					}
					if (!StringUtils.isNullOrEmpty(missingfloor) && (Integer.valueOf(missingfloor) < Integer
							.valueOf(startfloor)
							|| Integer.valueOf(missingfloor) > Integer
									.valueOf(endfloor))) {
						Utils.toast(activity, "缺失层不能小于起始层大于终止层!");
						hv_et_missingfloor.requestFocus();
						hv_et_missingfloor.setSelection(hv_et_missingfloor
								.getText().toString().length());
						return result;
					}
				} catch (Exception e) {
					Utils.toast(mContext, "楼层范围请输入1-99");
					return result;
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * In non-add mode the houseinfo extra is read on each call and its fields are dereferenced
	 * directly, so that extra has to be present.
	 */
	private void readWiget() {
		if (!fromAdd) {
			houseinfo = (HouseDetailFormalOrReady) getIntent()
					.getSerializableExtra("houseinfo");
			newcode = houseinfo.projcode;
			buildingnum = houseinfo.buildingnumber;
			unit = houseinfo.unitnumber;
			roomno = houseinfo.housenumber;
			roomid = houseinfo.sequencenumber;
		} else {
			if (islock) {
				buildingnum = hv_et_buildingnum.getText().toString();
				unit = hv_et_unit.getText().toString();
				roomno = hv_et_roomno.getText().toString();
			} else {
				// Extras that are absent come back as null, and checkInput then refuses them as
				// empty.
				buildingnum = getIntent().getStringExtra("buildingnum");
				unit = getIntent().getStringExtra("unit");
				roomno = getIntent().getStringExtra("roomno");
			}
		}
		dongname = hv_et_dongname.getText().toString();
		unitname = hv_et_unitname.getText().toString();
		totalfloor = hv_et_totalfloor.getText().toString();
		roomperfloor = hv_et_housenum.getText().toString();
		startfloor = hv_et_startfloor.getText().toString();
		endfloor = hv_et_endfloor.getText().toString();
		missingfloor = hv_et_missingfloor.getText().toString();
		roomnoinfo = hv_et_housenums.getText().toString();
		houseremarks = hv_et_houseremarks.getText().toString();
	}

	private void save() {
		if (!fromAdd) {
			if (allImagePaths != null && allImagePaths.size() > 0) {
				// Only the first upload is started here; each successful upload's onPostExecute
				// starts the next one, and the last one starts improveDongTask.
				new UpLoadingImageAsyncTask().execute(allImagePaths.get(0));
			}
		} else {
			new improveDongTask().execute();
		}
	}

	/**
	 * Sends the building frame to the server and, on success, sets the activity result and closes
	 * the screen.
	 */
	private class improveDongTask extends
			AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			// Closes any dialog that is still showing, such as the upload dialog, before opening
			// its own; the isFinishing check keeps a dialog from being shown on a closing
			// activity.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!(isFinishing()))
				dialog = Utils.showProcessDialog(mContext, "获取信息.......");
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... arg0) {
			HashMap<String, String> param = new HashMap<String, String>();
			if (!fromAdd) {
				param.put("messagename", "improveDong2");
			} else {
				param.put("messagename", "improveDong");
			}
			param.put("city", mApp.getUserInfo().city);
			param.put("userid", mApp.getUserInfo().agentid);
			param.put("username", mApp.getUserInfo().username);
			param.put("tel", mApp.getUserInfo().ecommercemobile);
			param.put("email", mApp.getUserInfo().email);
			param.put("newcode", newcode);
			param.put("dongname", dongname);
			param.put("unitname", unitname);
			// The remarks are sent as "comment", and the missing floor is sent as "lostfloor",
			// which is an empty string when left blank.
			param.put("comment", houseremarks);
			param.put("roomnoinfo", roomnoinfo);
			param.put("lostfloor", missingfloor);
			param.put("startfloor", startfloor);
			param.put("endfloor", endfloor);
			param.put("roomperfloor", roomperfloor);
			param.put("totalfloor", totalfloor);
			param.put("from", "app");
			param.put("building", buildingnum);
			param.put("unit", unit);
			param.put("roomno", roomno);
			param.put("roomid", roomid);
			if (!fromAdd) {
				// getImageUrl appends to the path fields, so they are only correct when they start
				// empty, as they do after setNull.
				getImageUrl();
				param.put("FacadePic", wlmImagesPath);
				param.put("buildNoPic", lpImagesPath);
				param.put("unitPic", dyhImagesPath);
				param.put("roomPic", mphImagesPath);
				param.put("mailPic", xxImagesPath);
				param.put("buildPositionPic", wzImagesPath);
			}
			com.solvivo.agent.entity.Result result = null;
			try {
				// Any exception leaves the result null, which onPostExecute reports as a network
				// failure.
				result = AgentApi.getBeanByPullXml(param,
						com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				try {
					// "1" marks success; the server message is shown in both cases.
					if ("1".equals(result.result)) {
						Utils.toast(activity, result.message);
						// Non-add mode returns a "success" flag. Add mode sets a result only when
						// islock is true, through passback.
						if (!fromAdd) {
							Intent intent = new Intent();
							intent.putExtra("success", true);
							setResult(RESULT_OK, intent);
						} else {
							if (islock) {
								passback();
							}
						}
						EB_Sale_BuildingFrameActivity.this.finish();
					} else {
						Utils.toast(activity, result.message);
						// Clears the uploaded URLs and num, so the next save uploads every image
						// again from index 0.
						setNull();
					}
				} catch (Exception e) {

				}
			} else {
				Utils.toastFailNet(activity);
				setNull();
			}
		}
	}

	/**
	 * Full-width commas are changed to ASCII ones before splitting: "101，102,103,104" counts 4.
	 * String.split drops trailing empty entries, so "101,102,," counts 2, and an empty input
	 * counts 1.
	 */
	private int checkLength(String input) {
		input = input.trim().replace("，", ",");
		String[] strarray = input.split(",");
		return strarray.length;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * "是" only closes the dialog and leaves the screen open, while "否" closes the activity.
	 */
	public void exitRegisterAlert() {
		alertdialog = new SolvivoDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否保存房源信息？")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alertdialog.dismiss();
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// 退出
								EB_Sale_BuildingFrameActivity.this.finish();
							}
						}).show();
	}

	/**
	 * Each URL goes into the group whose running count covers its index; a group is joined with
	 * "@" and has no "@" after its last entry. Example: wlm=2, lp=1, dyh=0, mph=1, xx=0 with five
	 * URLs gives "u0@u1", "u2", "", "u3", and wz gets "u4". The last group takes every remaining
	 * URL whatever wz holds.
	 */
	private void getImageUrl() {
		for (int i = 0; i < imagesUrls.size(); i++) {
			if (i < wlm) {
				if (i == wlm - 1) {
					wlmImagesPath = wlmImagesPath + imagesUrls.get(i);
				} else {
					wlmImagesPath = wlmImagesPath + imagesUrls.get(i) + "@";
				}
			} else if (i < wlm + lp) {
				if (i == wlm + lp - 1) {
					lpImagesPath = lpImagesPath + imagesUrls.get(i);
				} else {
					lpImagesPath = lpImagesPath + imagesUrls.get(i) + "@";
				}
			} else if (i < wlm + lp + dyh) {
				if (i == wlm + lp + dyh - 1) {
					dyhImagesPath = dyhImagesPath + imagesUrls.get(i);
				} else {
					dyhImagesPath = dyhImagesPath + imagesUrls.get(i) + "@";
				}
			} else if (i < wlm + lp + dyh + mph) {
				if (i == wlm + lp + dyh + mph - 1) {
					mphImagesPath = mphImagesPath + imagesUrls.get(i);
				} else {
					mphImagesPath = mphImagesPath + imagesUrls.get(i) + "@";
				}
			} else if (i < wlm + lp + dyh + mph + xx) {
				if (i == wlm + lp + dyh + mph + xx - 1) {
					xxImagesPath = xxImagesPath + imagesUrls.get(i);
				} else {
					xxImagesPath = xxImagesPath + imagesUrls.get(i) + "@";
				}
			} else {
				if (i == imagesUrls.size() - 1) {
					wzImagesPath = wzImagesPath + imagesUrls.get(i);
				} else {
					wzImagesPath = wzImagesPath + imagesUrls.get(i) + "@";
				}
			}
		}
		UtilsLog.i("info", "imagesUrls.size():" + imagesUrls.size());
		UtilsLog.i("info", "wlmImagesPath:" + wlmImagesPath);
		UtilsLog.i("info", "lpImagesPath:" + lpImagesPath);
		UtilsLog.i("info", "dyhImagesPath:" + dyhImagesPath);
		UtilsLog.i("info", "mphImagesPath:" + mphImagesPath);
		UtilsLog.i("info", "xxImagesPath:" + xxImagesPath);
		UtilsLog.i("info", "wzImagesPath:" + wzImagesPath);
	}

	/**
	 * Resets all upload results so that a failed chain can start again from the first image.
	 */
	private void setNull() {
		wlmImagesPath = "";
		lpImagesPath = "";
		dyhImagesPath = "";
		mphImagesPath = "";
		xxImagesPath = "";
		wzImagesPath = "";
		imagesUrls.clear();
		num = 0;
	}

	/**
	 * 异步上传图片
	 */
	class UpLoadingImageAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Uploads one path per run and, when it succeeds, either starts the next upload or starts
		 * the final submit.
		 */
		private String filePath;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog that is already showing is reused, so the whole chain of uploads shows one
			// dialog.
			if (dialog == null || !dialog.isShowing())
				dialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			// Closing the dialog cancels this task; each new task in the chain sets its own
			// listener on the shared dialog.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
					UpLoadingImageAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(String... params) {
			String imageUrl = null;
			// isCancel is checked only once, before the upload begins.
			if (!isCancel) {
				try {
					filePath = params[0];
					// The returned URL, or null when the upload throws, is handled in
					// onPostExecute.
					imageUrl = AgentApi.shiKanUploadFile(filePath, 4);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return imageUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtils.isNullOrEmpty(result)) {
				imagesUrls.add(result);
				UtilsLog.e("info", "imagesUrls.size=" + imagesUrls.size());
				UtilsLog.e("info", "allImagePaths.size=" + allImagePaths.size());
				num++;
				// With three paths, num goes 1, 2, 3 as uploads succeed; at 3 the list is used up
				// and the submit runs.
				if (allImagePaths.size() > num) {
					new UpLoadingImageAsyncTask().execute(allImagePaths.get(num));
				} else {
					new improveDongTask().execute();
				}
			} else {
				// A failed upload stops the chain, closes the dialog and clears the partial
				// results.
				Utils.toast(mContext, "上传图片失败");
				UtilsLog.e("info", "imagesUrls=========" + imagesUrls.size());
				UtilsLog.e("info", "allImagePaths=========" + allImagePaths.size());
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				setNull();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
			cancel(true);
			isCancel = true;
			setNull();
		}
	}
}
