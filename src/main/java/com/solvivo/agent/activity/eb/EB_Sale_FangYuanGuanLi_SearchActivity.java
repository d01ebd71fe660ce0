/*
 * A search-filter form for sale listings returns its criteria to whichever screen started it.
 * onCreate reads the intent extras, binds the views (showing three extra rows only for one search
 * type) and routes every click to onClick. Row taps open single-choice dialogs, a multi-select
 * dialog, or child screens whose results come back through onActivityResult to fill the area and
 * project fields. The search button runs checkedData, which checks price, area and floor ranges in
 * that order and stops at the first error with a toast. If all pass, it packs every field into an
 * Intent, returns it with result code 14 and finishes.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.CSHouseInputActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.SearchProNamActivity;
import com.solvivo.agent.activity.SelectDistrictActivity;
import com.solvivo.agent.entity.EsfbgRemindEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MyMultiDialog;

import java.util.ArrayList;

public class EB_Sale_FangYuanGuanLi_SearchActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {
	private RelativeLayout rl_houseStatus, rl_projname, rl_quyu, rl_huxing, rl_forword, rl_tese, rl_label,
			rl_housecode, rl_housespace, rl_danyuan, rl_floor, rl_pricerange, rl_arearange;
	private TextView tv_houseStatuszhi, tv_projnamezhi, tv_quyuzhi, tv_huxingzhi, tv_forwordzhi, tv_tesezhi,
			tv_labelzhi, tv_housespacezhi;
	private EditText et_houseIdzhi, et_price_min, et_price_max, et_area_min, et_area_max, et_floor_min, et_floor_max,
			et_zuodong, et_fanghao, et_danyuan, et_housecodezhi;
	private Button btn_search;
	private String[] FYGL_ZHUANGTAIS = { "不限", "在售", "暂不出售", "意向", "签约", "房天下出售", "其它经纪公司出售", "无效" };
	/**
	 * Status choices shown by the status row; the chosen text itself, not an index, is what gets
	 * returned under "zhuangtai".
	 */
	private String[] FYGL_ZHUANGTAIS_NEW = { "不限", "在售", "暂不出售", "其它经纪公司出售", "意向", "定金", "签约", "房天下出售", "无效" };
	private final String[] huXing = { "不限", "一居室", "二居室", "三居室", "四居室", "五居室", "五居室以上" };
	private String[] chaoXiang = { "不限", "南北", "东", "南", "西", "北", "东南", "东西", "东北", "西南", "西北" };
	/**
	 * Feature choices for chooseDialog, where index 0 ("不限", no limit) excludes all the others.
	 */
	private String[] unique = { "不限", "独家", "钥匙", "实勘", "未实勘" };
	private String[] housespacezhi = { "本区域房源", "我的房源", "收藏房源", "所有房源" };
	private ArrayList<Integer> list = new ArrayList<Integer>();
	/**
	 * type decides whether the extra rows are shown; district and comarea come from the district
	 * picker; newcode comes from the project picker and stays null until a project is picked.
	 */
	private String type, checked, whereFrom, district, comarea, newcode;
	/**
	 * Checked range bounds filled by checkedData, where an empty string means that side has no
	 * bound.
	 */
	String priceMin = "", priceMax = "", areaMin = "", areaMax = "", floorMin = "", floorMax = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_fangyuanguanli_search);
		setTitle("房源搜索");
		// initData must run before initView, because initView reads type to decide row visibility.
		initData();
		initView();
		registerListener();
	}

	private void initData() {
		type = getIntent().getStringExtra("type");
		checked = getIntent().getStringExtra("checked");
		whereFrom = getIntent().getStringExtra("whereFrom");
	}

	private void initView() {
		rl_houseStatus = (RelativeLayout) findViewById(R.id.rl_houseStatus);
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		rl_quyu = (RelativeLayout) findViewById(R.id.rl_quyu);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		rl_forword = (RelativeLayout) findViewById(R.id.rl_forword);
		rl_tese = (RelativeLayout) findViewById(R.id.rl_tese);
		rl_label = (RelativeLayout) findViewById(R.id.rl_label);
		rl_housecode = (RelativeLayout) findViewById(R.id.rl_housecode);
		rl_housespace = (RelativeLayout) findViewById(R.id.rl_housespace);
		rl_danyuan = (RelativeLayout) findViewById(R.id.rl_danyuan);
		// These three rows stay hidden for every type except "搜索带看房源", which turns them back on
		// below.
		rl_housecode.setVisibility(View.GONE);
		rl_housespace.setVisibility(View.GONE);
		rl_danyuan.setVisibility(View.GONE);
		et_houseIdzhi = (EditText) findViewById(R.id.et_houseIdzhi);
		et_price_min = (EditText) findViewById(R.id.et_price_min);
		et_price_max = (EditText) findViewById(R.id.et_price_max);
		et_area_min = (EditText) findViewById(R.id.et_area_min);
		et_area_max = (EditText) findViewById(R.id.et_area_max);
		et_floor_min = (EditText) findViewById(R.id.et_floor_min);
		et_floor_max = (EditText) findViewById(R.id.et_floor_max);
		et_zuodong = (EditText) findViewById(R.id.et_zuodong);
		et_fanghao = (EditText) findViewById(R.id.et_fanghao);
		et_danyuan = (EditText) findViewById(R.id.et_danyuan);
		et_housecodezhi = (EditText) findViewById(R.id.et_housecodezhi);
		tv_houseStatuszhi = (TextView) findViewById(R.id.tv_houseStatuszhi);
		tv_projnamezhi = (TextView) findViewById(R.id.tv_projnamezhi);
		tv_quyuzhi = (TextView) findViewById(R.id.tv_quyuzhi);
		tv_huxingzhi = (TextView) findViewById(R.id.tv_huxingzhi);
		tv_forwordzhi = (TextView) findViewById(R.id.tv_forwordzhi);
		tv_tesezhi = (TextView) findViewById(R.id.tv_tesezhi);
		tv_labelzhi = (TextView) findViewById(R.id.tv_labelzhi);
		tv_housespacezhi = (TextView) findViewById(R.id.tv_housespacezhi);
		btn_search = (Button) findViewById(R.id.btn_search);
		if ("搜索带看房源".equals(type)) {
			rl_housecode.setVisibility(View.VISIBLE);
			rl_housespace.setVisibility(View.VISIBLE);
			rl_danyuan.setVisibility(View.VISIBLE);
		}
	}

	private void registerListener() {
		// The edit texts also get this activity as click listener, but onClick has no case for
		// them, so their taps reach only super.onClick.
		rl_houseStatus.setOnClickListener(this);
		rl_projname.setOnClickListener(this);
		rl_quyu.setOnClickListener(this);
		rl_huxing.setOnClickListener(this);
		rl_forword.setOnClickListener(this);
		rl_tese.setOnClickListener(this);
		rl_housespace.setOnClickListener(this);
		et_houseIdzhi.setOnClickListener(this);
		et_price_min.setOnClickListener(this);
		et_price_max.setOnClickListener(this);
		et_area_min.setOnClickListener(this);
		et_area_max.setOnClickListener(this);
		et_floor_min.setOnClickListener(this);
		et_floor_max.setOnClickListener(this);
		et_zuodong.setOnClickListener(this);
		et_fanghao.setOnClickListener(this);
		et_danyuan.setOnClickListener(this);
		et_housecodezhi.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		StringUtils.textChangedZENListener(et_zuodong);
		StringUtils.textChangedZENListener(et_fanghao);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_search:
			checkedData();
			break;
		case R.id.rl_projname:
			intent.setClass(mContext, SearchProNamActivity.class);
			// Request code 200 is matched in onActivityResult, which fills the project name and
			// newcode from the returned entity.
			startActivityForResult(intent, 200);
			break;
		case R.id.rl_huxing:
			showDialog("请选择户型", huXing, tv_huxingzhi);
			break;
		case R.id.rl_quyu:
			intent.setClass(mContext, SelectDistrictActivity.class);
			intent.putExtra("city", mApp.getUserInfo().city);
			// Request code 2 brings back district and comarea; the picker is given the logged-in
			// user's city.
			startActivityForResult(intent, 2);
			break;
		case R.id.rl_houseStatus:
			showDialog("请选择房源状态", FYGL_ZHUANGTAIS_NEW, tv_houseStatuszhi);
			break;
		case R.id.rl_housespace:
			showDialog("请选择搜索范围", housespacezhi, tv_housespacezhi);
			break;
		case R.id.rl_forword:
			showDialog("请选择朝向", chaoXiang, tv_forwordzhi);
			break;
		case R.id.rl_tese:
			MyMultiDialog dialog = new MyMultiDialog(mContext, tv_tesezhi, R.style.CustomDialog);
			dialog.show();
			break;
		}
	}

	/**
	 * Price, area and floor are checked in sequence and the fields are assigned as each check
	 * passes. A later failure therefore leaves earlier fields already updated, but no result is
	 * sent until all three pass.
	 */
	private void checkedData() {
		String priceMinStr = et_price_min.getText().toString();
		String priceMaxStr = et_price_max.getText().toString();
		// Both price boxes empty means no price filter.
		if (StringUtils.isNullOrEmpty(priceMinStr) && StringUtils.isNullOrEmpty(priceMaxStr)) {
			priceMin = "";
			priceMax = "";
		} else if (!StringUtils.isNullOrEmpty(priceMinStr) && !StringUtils.isNullOrEmpty(priceMaxStr)) {
			int min = Integer.valueOf(priceMinStr);
			int max = Integer.valueOf(priceMaxStr);
			// Zero for both bounds is treated the same as empty, so 0–0 sends no price filter.
			if (min == 0 && max == 0) {
				priceMin = "";
				priceMax = "";
			} else if (min > max) {
				Utils.toast(mContext, "价格范围输入错误，第二个数不能小于第一个数", 0);
				et_price_min.requestFocus();
				et_price_min.setSelection(et_price_min.getText().toString().length());
				return;
			} else if (min < 0 || max > 100000) {
				Utils.toast(mContext, "价格范围为0-100000万元");
				return;
			} else {
				priceMin = priceMinStr;
				priceMax = priceMaxStr;
			}
		} else if (!StringUtils.isNullOrEmpty(priceMinStr) && StringUtils.isNullOrEmpty(priceMaxStr)) {
			Utils.toast(mContext, "请输入最大值");
			return;
		} else if (StringUtils.isNullOrEmpty(priceMinStr) && !StringUtils.isNullOrEmpty(priceMaxStr)) {
			Utils.toast(mContext, "请输入最小值");
			return;
		}
		String areaMinStr = et_area_min.getText().toString();
		String areaMaxStr = et_area_max.getText().toString();
		if (StringUtils.isNullOrEmpty(areaMinStr) && StringUtils.isNullOrEmpty(areaMaxStr)) {
			areaMin = "";
			areaMax = "";
		} else if (!StringUtils.isNullOrEmpty(areaMinStr) && !StringUtils.isNullOrEmpty(areaMaxStr)) {
			int min = Integer.valueOf(areaMinStr);
			int max = Integer.valueOf(areaMaxStr);
			if (min == 0 && max == 0) {
				areaMin = "";
				areaMax = "";
			} else if (min > max) {
				Utils.toast(mContext, "面积范围输入错误，第二个数不能小于第一个数", 0);
				et_area_min.requestFocus();
				et_area_min.setSelection(et_area_min.getText().toString().length());
				return;
			} else if (min < 0 || max > 1000) {
				Utils.toast(mContext, "面积范围为0-1000.00㎡");
				return;
			} else {
				areaMin = areaMinStr;
				areaMax = areaMaxStr;
			}
		} else if (!StringUtils.isNullOrEmpty(areaMinStr) && StringUtils.isNullOrEmpty(areaMaxStr)) {
			// Area accepts a single bound within 0–1000. For example, a minimum of 80 with an
			// empty maximum gives areaMin "80" and areaMax "".
			int min = Integer.valueOf(areaMinStr);
			if (min < 0 || min > 1000) {
				Utils.toast(mContext, "面积范围为0-1000.00㎡");
				return;
			} else {
				areaMin = areaMinStr;
				areaMax = "";
			}
		} else if (StringUtils.isNullOrEmpty(areaMinStr) && !StringUtils.isNullOrEmpty(areaMaxStr)) {
			int max = Integer.valueOf(areaMaxStr);
			if (max > 1000 || max < 0) {
				Utils.toast(mContext, "面积范围为0-1000.00㎡");
				return;
			} else {
				areaMin = "";
				areaMax = areaMaxStr;
			}
		}
		String floorMinStr = et_floor_min.getText().toString();
		String floorMaxStr = et_floor_max.getText().toString();
		if (StringUtils.isNullOrEmpty(floorMinStr) && StringUtils.isNullOrEmpty(floorMaxStr)) {
			floorMin = "";
			floorMax = "";
		} else if (!StringUtils.isNullOrEmpty(floorMinStr) && !StringUtils.isNullOrEmpty(floorMaxStr)) {
			// A lone "-" is not a parseable integer, so it is rejected before Integer.valueOf. Any
			// "+" is also refused, even though Integer.valueOf would accept a leading plus.
			if ("-".equals(floorMinStr) || floorMinStr.contains("+") || "-".equals(floorMaxStr)
					|| floorMaxStr.contains("+")) {
				Utils.toast(mContext, "请输入正确的楼层范围", 0);
				et_floor_max.requestFocus();
				et_floor_max.setSelection(et_floor_max.getText().toString().length());
				return;
			}
			int min = Integer.valueOf(floorMinStr);
			int max = Integer.valueOf(floorMaxStr);
			if (min == 0 && max == 0) {
				floorMin = "";
				floorMax = "";
			} else if (min > max) {
				Utils.toast(mContext, "楼层范围输入错误，第二个数不能小于第一个数", 0);
				et_floor_min.requestFocus();
				et_floor_min.setSelection(et_floor_min.getText().toString().length());
				return;
			} else if (min < -20 || max > 200) {
				Utils.toast(mContext, "楼层范围为:0-200");
				return;
			} else {
				floorMin = floorMinStr;
				floorMax = floorMaxStr;
			}
		} else if (!StringUtils.isNullOrEmpty(floorMinStr) && StringUtils.isNullOrEmpty(floorMaxStr)) {
			// The same sign checks apply when only the minimum floor is filled in.
			if ("-".equals(floorMinStr) || floorMinStr.contains("+")) {
				Utils.toast(mContext, "输入错误", 0);
				return;
			}
			int min = Integer.valueOf(floorMinStr);
			if (min < -20 || min > 200) {
				Utils.toast(mContext, "楼层范围为:0-200");
				return;
			} else {
				floorMin = floorMinStr;
				floorMax = "";
			}
		} else if (StringUtils.isNullOrEmpty(floorMinStr) && !StringUtils.isNullOrEmpty(floorMaxStr)) {
			// The same sign checks apply when only the maximum floor is filled in.
			if ("-".equals(floorMaxStr) || floorMaxStr.contains("+")) {
				Utils.toast(mContext, "输入错误", 0);
				return;
			}
			int max = Integer.valueOf(floorMaxStr);
			if (max > 200 || max < -20) {
				Utils.toast(mContext, "楼层范围为:0-200");
				return;
			} else {
				floorMin = "";
				floorMax = floorMaxStr;
			}
		}
		// Selector fields are sent as their displayed text, while the project is sent by newcode
		// rather than by its shown name. Free-text fields are trimmed.
		Intent intent = new Intent();
		intent.putExtra("zhuangtai", tv_houseStatuszhi.getText().toString());
		intent.putExtra("loupanname", newcode);
		intent.putExtra("quyu", tv_quyuzhi.getText().toString());
		intent.putExtra("huxing", tv_huxingzhi.getText().toString());
		intent.putExtra("forword", tv_forwordzhi.getText().toString());
		intent.putExtra("tese", tv_tesezhi.getText().toString());
		intent.putExtra("priceMin", priceMin);
		intent.putExtra("priceMax", priceMax);
		intent.putExtra("areaMin", areaMin);
		intent.putExtra("areaMax", areaMax);
		intent.putExtra("floorMin", floorMin);
		intent.putExtra("floorMax", floorMax);
		intent.putExtra("houseId", et_houseIdzhi.getText().toString().trim());
		intent.putExtra("zuodong", et_zuodong.getText().toString().trim());
		intent.putExtra("fanghao", et_fanghao.getText().toString().trim());
		intent.putExtra("danyuan", et_danyuan.getText().toString().trim());
		intent.putExtra("housecode", et_housecodezhi.getText().toString().trim());
		intent.putExtra("space", tv_housespacezhi.getText().toString());
		// The caller tells this result apart by result code 14, not RESULT_OK.
		setResult(14, intent);
		finish();
	}

	/**
	 * Hides the keyboard, then preselects the entry that matches the TextView's current text. The
	 * position comes from CSHouseInputActivity.getItemPosition.
	 */
	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = CSHouseInputActivity.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The index is checked before it is used on arr.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						// A single tap both picks the entry and closes the dialog, so no confirm
						// button is needed.
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Multi-select feature picker that starts with nothing ticked. The selected array enforces
	 * that "不限" excludes the rest: ticking 独家 and 钥匙 and then 不限 leaves only selected[0] true, and
	 * ticking 钥匙 afterwards clears selected[0].
	 */
	private void chooseDialog() {
		final boolean[] selected = new boolean[unique.length];
		for (int i = 0; i < selected.length; i++) {
			selected[i] = false;
		}
		new AlertDialog.Builder(mContext).setIcon(R.drawable.ic_launcher).setTitle("请选择特色")
				.setMultiChoiceItems(unique, selected, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						if (which == 0) {
							selected[0] = isChecked;
							for (int i = 1; i < unique.length; i++) {
								selected[i] = false;
							}
						}
						else {
							selected[which] = isChecked;
							selected[0] = false;
						}
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Joins the ticked labels in array order with commas. For example, 独家 and
						// 实勘 give "独家,实勘", and nothing ticked gives an empty string.
						String selectedStr = "";
						for (int i = 0; i < selected.length; i++) {
							if (selected[i]) {
								if (StringUtils.isNullOrEmpty(selectedStr)) {
									selectedStr = unique[i];
								} else {
									selectedStr += "," + unique[i];
								}
							}
						}
						Toast.makeText(mContext, selectedStr, Toast.LENGTH_LONG).show();
						// The joined string replaces the feature text that checkedData later sends
						// as "tese".
						tv_tesezhi.setText(selectedStr);
						UtilsLog.e("yqt", ":" + selectedStr);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			// The district is applied only on RESULT_OK with data. Text is shown as
			// district-comarea; if comarea is null the text reads "district-null".
			if (resultCode == Activity.RESULT_OK && data != null) {
				this.district = data.getStringExtra("district");
				this.comarea = data.getStringExtra("comarea");
				tv_quyuzhi.setText(district + "-" + comarea);
			}
			break;
		case 200:
			// The project result is applied whenever data is present, whatever the result code.
			// Any exception while reading the entity is caught and ignored, leaving the earlier
			// name and newcode in place.
			if (data != null) {
				try {
					EsfbgRemindEntity esfbEntity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");
					tv_projnamezhi.setText(esfbEntity.projname);
					newcode = esfbEntity.newcode;
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	/**
	 * Required by OnClickRightBtnListener; this screen reacts to none of the title-bar callbacks.
	 */
	@Override
	public void handlerRightBtn() {

	}

	@Override
	public void handlerMiddle() {

	}

	@Override
	public void handlerRightBtn2() {

	}
}
