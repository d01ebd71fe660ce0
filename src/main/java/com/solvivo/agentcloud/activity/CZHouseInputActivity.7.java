package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

/*
 * Rental listing input form: room-layout and payment pickers, the decimal-input
 * filter for the amount fields, and the show/hide logic that switches the form
 * layout for each rent type.
 */
public class CZHouseInputActivity extends BaseActivity {
	// --------控件---------
	private EditText et_house_name, et_house_address, et_house_area,
			et_transfer_fee;
	private TextView tv_house_name, tv_address,
			tv_name, tv_title, tv_house_shape,
			tv_house_address, tv_price_unit, tv_area,
			tv_style, tv_house_fitment, tv_house_payment;
	private LinearLayout ll_floor, ll_earth_floor, ll_projaddress,
			ll_iscut, ll_istransfer, ll_rent_type, ll_isproperty_fee;
	private RelativeLayout rl_huxing, rl_projname, ll_level, rl_district,
			rl_shoptype, rl_shoptype_state, rl_write_type, rl_style, rl_direction,
			rl_fitment, rl_facilities, rl_target, rl_property_fee, rl_transfer_fee;
	private LinearLayout mLlCzCode;      //房源编码
	private RelativeLayout mRl_spinner_unit;
	private TextView mTv_spinner_selected;

	private boolean ishuxing;

	private int length = 4;
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room, wv_hall, wv_kitchen, wv_toilet;
	private AlertDialog dialog;
	private int room = 1, hall = 0, kitchen = 0, toilet = 0;
	private int zhifu = 0;
	private String[] Toilet, Kitchen, HALL, ROOM, paytype1;
	float density = 1;

	private String currentPriceUnit;//当前价格单位

	/**
	 * 显示户型或支付方式选择dialog
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		if (ishuxing) {
			// ROOM values start at one room, so the stored count is shifted down by one to get the
			// wheel index; the other wheels start at zero and use the count directly.
			initWheel(wv_room, ROOM, room - 1);
			initWheel(wv_hall, HALL, hall);
			wv_kitchen.setVisibility(View.VISIBLE);
			initWheel(wv_kitchen, Kitchen, kitchen);
			initWheel(wv_toilet, Toilet, toilet);
			// The preview in the dialog is filled before any scroll so it matches the wheels'
			// starting positions.
			tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨"
					+ toilet + "卫");
		} else {
			// Payment mode reuses the room wheel for the payment list and hides the other three
			// wheels.
			tv_title.setText("支付方式");
			initWheel(wv_room, paytype1, zhifu);
			wv_hall.setVisibility(View.GONE);
			wv_kitchen.setVisibility(View.GONE);
			wv_toilet.setVisibility(View.GONE);
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()]
					.toString());
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Selections are written back only on OK; cancel leaves room, hall, kitchen,
				// toilet and zhifu unchanged, so reopening shows the last confirmed choice.
				if(ishuxing){
					// Wheel labels are parsed as integers, so every entry in HALL, ROOM, Kitchen
					// and Toilet must be a plain number.
					hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					kitchen = Integer
							.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
					toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
					tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨"
							+ toilet + "卫");
				}else {
					// zhifu holds the wheel index, not the label, and seeds the wheel the next
					// time the dialog opens.
					zhifu = wv_room.getCurrentItem();
					tv_house_payment.setText(paytype1[wv_room.getCurrentItem()].toString());
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Dialog width is 300 dp scaled by density, e.g. 600 px at density 2.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	OnWheelScrollListener scrolledListener;

	/**
	 * Cyclic scrolling is off, so the wheels stop at the first and last entries.
	 */
	private void initWheel(WheelView wv, String[] s, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, s));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	private OnWheelChangedListener changedListener;

	/**
	 * Called as the wheels change to keep the preview text in step with the current selection.
	 */
	private void updatePopText(WheelView wheel) {
		if (ishuxing) {
			tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室"
					+ HALL[wv_hall.getCurrentItem()] + "厅"
					+ Kitchen[wv_kitchen.getCurrentItem()] + "厨"
					+ Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		} else {
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()]
					.toString());
		}
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.update();
			}
		}
	}

	/**
	 * 显示单选弹窗
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// Preselects the entry matching the field's current text, so the list opens on the
		// existing value.
		int position = CSHouseInputActivity.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr, final TextView tv,
			int which) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only a real index is written to the field; the dialog closes on
								// any tap.
								if (which > -1) {
									tv.setText(arr[which]);
								}
								dialog.dismiss();
							}
						}).show();
	}

	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		// The transfer-fee field gets stricter limits than the other amount fields: at most 8
		// integer digits, no leading zero and at most 2 decimals.
		if ((v == this.et_transfer_fee)) {
			if (!StringUtils.isNullOrEmpty(str) && str.contains(".")
					&& str.length() > 1) {
				// Split on a literal dot; strs[0] is the integer part. An input of "." gives an
				// empty array, so indexing strs[0] relies on the length check above only excluding
				// a lone dot.
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				// Takes everything after the first dot; for "12.345" this leaves "345", which is
				// over 2 digits and is cut back to "12.34".
				str = str.substring(length + 1);
				if (!"".equals(str)) {
					if (str.length() > 2) {
						String text = strs[0] + "."
								+ strs[1].substring(0, 2);
						v.setText(text);
						// Each setText re-fires the text watcher with the corrected value; moving
						// the cursor to the end keeps typing after the cut point, and returning
						// stops further checks on the stale string.
						v.setSelection(text.length());
						return;
					}
				} else {
					// A trailing dot after exactly 99999999 is dropped, so "99999999." becomes
					// "99999999" and no decimals can be added to the largest value.
					if (Double.valueOf(strs[0]) == 99999999) {
						v.setText(strs[0]);
						v.setSelection(strs[0].length());
						return;
					}
				}
			} else if (!StringUtils.isNullOrEmpty(str) && !str.contains(".")) {
				// A leading zero is stripped when followed by more digits, e.g. "05" becomes "5";
				// the length bound keeps this to inputs of under 10 characters.
				if (str.length() > 1 && '0' == str.charAt(0)
						&& str.length() < 10) {
					str = str.substring(1, str.length());
					v.setText(str);
					v.setSelection(str.length());
					return;
				} else {
					// Integer part is capped at 8 digits: "123456789" becomes "12345678".
					if (str.length() > 8) {
						v.setText(str.substring(0, 8));
						v.setSelection(str.substring(0, 8).length());
						return;
					}
				}
			}
		} else {
			if (!StringUtils.isNullOrEmpty(str) && str.contains(".")
					&& str.length() > 1) {
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				str = str.substring(length + 1);
				// Other amount fields only limit decimals to 2 places and accept any number of
				// integer digits.
				if (!"".equals(str) && str.length() > 2) {
					String text =  strs[0]
							+ "." + strs[1].substring(0, 2);
					v.setText(text);
					v.setSelection(text.length());
					return;
				}
			}
		}
	}

	/**
	 * Rent types 1 and 2 price per month in a fixed unit, hide the unit spinner and show the
	 * listing code row.
	 */
	protected void rent_type1_UI() {
		mLlCzCode.setVisibility(View.VISIBLE);
		tv_price_unit.setText("元/月");
		tv_area.setText("出租面积");
		et_house_area.setHint("");
		et_house_area.setText("");
		rl_style.setVisibility(View.GONE);
		rl_huxing.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_direction.setVisibility(View.VISIBLE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);

		tv_price_unit.setVisibility(View.VISIBLE);
		mRl_spinner_unit.setVisibility(View.GONE);

		rl_property_fee.setVisibility(View.GONE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		ll_rent_type.setVisibility(View.VISIBLE);
		ll_isproperty_fee.setVisibility(View.GONE);
		// sameUI resets the name, address and shop-only rows, so rows that differ for a rent type
		// are set again after this call.
		sameUI();
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_target.setVisibility(View.GONE);

	}

	protected void rent_type2_UI() {
		mLlCzCode.setVisibility(View.VISIBLE);
		tv_price_unit.setText("元/月");
		tv_area.setText("出租面积");
		et_house_area.setHint("");
		et_house_area.setText("");
		rl_style.setVisibility(View.GONE);
		rl_style.setVisibility(View.VISIBLE);
		tv_style.setText("建筑形式");
		rl_direction.setVisibility(View.GONE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		ll_earth_floor.setVisibility(View.VISIBLE);
		ll_floor.setVisibility(View.GONE);

		tv_price_unit.setVisibility(View.VISIBLE);
		mRl_spinner_unit.setVisibility(View.GONE);

		rl_property_fee.setVisibility(View.GONE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		ll_rent_type.setVisibility(View.VISIBLE);
		ll_isproperty_fee.setVisibility(View.GONE);
		rl_huxing.setVisibility(View.VISIBLE);
		sameUI();
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_target.setVisibility(View.GONE);
	}

	/**
	 * Rent type 3 shows the unit spinner and resets the price unit to per square metre per month
	 * on every switch.
	 */
	protected void rent_type3_UI() {
		mLlCzCode.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.GONE);
		mRl_spinner_unit.setVisibility(View.VISIBLE);
		currentPriceUnit = "元/平米.月";
		mTv_spinner_selected.setText(currentPriceUnit);
		rl_style.setVisibility(View.GONE);
		rl_property_fee.setVisibility(View.VISIBLE);
		tv_area.setText("建筑面积");
		et_house_area.setHint("");
		et_house_area.setText("");
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.GONE);
		rl_facilities.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.VISIBLE);
		ll_rent_type.setVisibility(View.GONE);
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		rl_huxing.setVisibility(View.GONE);
		sameUI();
		// The labels set by sameUI are overwritten here, so this must come after it.
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");
		rl_fitment.setVisibility(View.GONE);
		rl_facilities.setVisibility(View.GONE);
		rl_target.setVisibility(View.GONE);
	}

	/**
	 * Rent type 4 does not call sameUI; every row it touches is set explicitly here.
	 */
	private void rent_type4_UI() {
		mLlCzCode.setVisibility(View.GONE);
		tv_name.setText("商铺名称");
		tv_house_name.setVisibility(View.GONE);
		et_house_name.setVisibility(View.VISIBLE);

		ll_projaddress.setVisibility(View.VISIBLE);
		tv_address.setText("商铺地址");
		et_house_address.setVisibility(View.VISIBLE);
		tv_house_address.setVisibility(View.GONE);
		rl_district.setVisibility(View.VISIBLE);
		rl_shoptype.setVisibility(View.VISIBLE);
		rl_shoptype_state.setVisibility(View.VISIBLE);
		ll_rent_type.setVisibility(View.GONE);
		tv_price_unit.setVisibility(View.GONE);
		mRl_spinner_unit.setVisibility(View.VISIBLE);
		currentPriceUnit = "元/平米.月";
		mTv_spinner_selected.setText(currentPriceUnit);
		ll_isproperty_fee.setVisibility(View.VISIBLE);
		rl_property_fee.setVisibility(View.VISIBLE);
		ll_istransfer.setVisibility(View.VISIBLE);
		tv_area.setText("建筑面积");
		et_house_area.setHint("");
		et_house_area.setText("");

		rl_huxing.setVisibility(View.GONE);
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		ll_level.setVisibility(View.GONE);
		rl_write_type.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_direction.setVisibility(View.GONE);
		rl_target.setVisibility(View.VISIBLE);
		tv_house_fitment.setHint("");
		tv_house_fitment.setText("");
		ll_iscut.setVisibility(View.VISIBLE);

		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_fitment.setVisibility(View.VISIBLE);
		rl_facilities.setVisibility(View.VISIBLE);
		rl_target.setVisibility(View.VISIBLE);
			// These later lines reverse the earlier name and address settings, so the name and
			// address always end as the text views and the district row ends hidden.
			tv_house_name.setVisibility(View.VISIBLE);
			et_house_name.setVisibility(View.GONE);
			ll_projaddress.setVisibility(View.GONE);
			et_house_address.setVisibility(View.GONE);
			tv_house_address.setVisibility(View.VISIBLE);
			rl_district.setVisibility(View.GONE);
			rl_projname.setEnabled(true);
			ll_projaddress.setEnabled(true);
			rl_district.setEnabled(true);
	}

	/**
	 * Shared reset for rent types 1 to 3: fixed name and address labels, shop and transfer rows
	 * hidden, and the name, address and district rows enabled.
	 */
	private void sameUI() {
		tv_name.setText("楼盘名称");
		tv_house_name.setVisibility(View.VISIBLE);
		et_house_name.setVisibility(View.GONE);
		ll_projaddress.setVisibility(View.GONE);
		tv_address.setText("楼盘地址");
		et_house_address.setVisibility(View.GONE);
		tv_house_address.setVisibility(View.VISIBLE);
		rl_district.setVisibility(View.GONE);
		rl_shoptype.setVisibility(View.GONE);
		rl_shoptype_state.setVisibility(View.GONE);
		ll_istransfer.setVisibility(View.GONE);
		rl_target.setVisibility(View.GONE);
		ll_iscut.setVisibility(View.GONE);
		rl_transfer_fee.setVisibility(View.GONE);
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
	}

}
