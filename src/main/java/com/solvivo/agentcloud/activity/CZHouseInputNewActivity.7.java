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

public class CZHouseInputNewActivity extends BaseActivity {
	float density= 1.0f;
	private int length = 4;
	private boolean ishuxing ;//true：户型选择；false：支付方式选择
	private RelativeLayout rl_huxing,rl_district,rl_transfer_fee,
			rl_shoptype,rl_shoptype_state,  rl_fitment, rl_facilities,rl_direction,rl_style,rl_target
			, rl_property_fee,rl_write_type,rl_projname;
	private LinearLayout ll_projaddress, ll_rent_type,
			ll_istransfer, ll_iscut,ll_floor,ll_earth_floor,
			ll_isproperty_fee,mLlCzCode;
	private TextView  tv_house_shape,
			tv_house_fitment, tv_house_name, tv_house_address,
			tv_name, tv_address, tv_style, tv_area,tv_title;
	private EditText et_house_name,et_house_address,et_house_area,et_transfer_fee;
	private RelativeLayout ll_level;
	private TextView mTv_spinner_selected;
	private RelativeLayout mRl_spinner_unit;
	private TextView tv_house_payment;
	
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null, wv_hall = null, wv_kitchen = null, wv_toilet = null;
	private String[] ROOM ;
	private String[] HALL ;
	private String[] Kitchen ;
	private String[] Toilet ;
	private String[] paytype1 ;
	private int room = 1, hall = 0, kitchen = 0, toilet = 0,zhifu =0;

	private AlertDialog dialog;

	private String currentPriceUnit;

	private TextView tv_price_unit;
	
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(CZHouseInputNewActivity.this);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View popupWindow_view = inflater.inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popupWindow_view.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popupWindow_view.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popupWindow_view.findViewById(R.id.wheel_hall);
		wv_kitchen = (WheelView) popupWindow_view.findViewById(R.id.wheel_kitchen);
		wv_toilet = (WheelView) popupWindow_view.findViewById(R.id.wheel_toilet);
		tv_title = (TextView) popupWindow_view.findViewById(R.id.tv_title);
		Button btn_ok = (Button) popupWindow_view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popupWindow_view.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		// The same picker layout serves two purposes. In layout mode (ishuxing) it shows four
		// wheels. In payment mode it reuses wv_room for paytype1 and hides the other three wheels.
		if ( ishuxing) {
			// The room wheel starts at room - 1, while the hall, kitchen and toilet wheels use
			// their counts directly as indices. This assumes ROOM starts at "1" and the other
			// arrays start at "0", so room = 1 selects index 0.
			initWheel(wv_room,ROOM,room - 1);
			initWheel(wv_hall,HALL,hall);
			wv_kitchen.setVisibility(View.VISIBLE);
			initWheel(wv_kitchen,Kitchen,kitchen);
			initWheel(wv_toilet,Toilet,toilet);
			
			tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫" );
		}else {
			tv_title.setText("支付方式");
			initWheel(wv_room,paytype1,zhifu);
			wv_hall.setVisibility(View.GONE);
			wv_kitchen.setVisibility(View.GONE);
			wv_toilet.setVisibility(View.GONE);
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (ishuxing) {
					// The chosen strings are parsed back into ints. This only works while the
					// layout arrays hold plain numeric strings. The next opening of the picker
					// then starts from these saved values.
					hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
					toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
					tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫" );
				}else {
					// Only the index is stored for payment, so paytype1's order must stay the same
					// between openings.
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
		dialog.setContentView(popupWindow_view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// A width of 300 units, scaled by density. With density 2.0 this gives 600 px.
		lp.width = (int) (300 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	OnWheelScrollListener scrolledListener;
	
	private OnWheelChangedListener changedListener;

	/**
	 * 初始化滚轮的适配器、选中项和监听
	 */
	private void initWheel(WheelView wheel, String[] data, int index) {
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, data));
		wheel.setCurrentItem(index);
		// Every call adds the shared listeners again. Reopening the dialog builds new WheelView
		// objects, so the old ones are not affected.
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(false);
	}
	
	/**
	 * 按滚轮当前选中项更新弹窗文字
	 */
	private void updatePopText(WheelView wheel) {
		// Rebuilds the preview text from the current position of every wheel. In payment mode it
		// reads only wv_room.
		if (ishuxing) {
			tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅" + Kitchen[wv_kitchen.getCurrentItem()]
					+ "厨" + Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		}else {
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.update();
			}
		}
	}
	
	/**
	 * Preselects the entry that matches the TextView's current text. The lookup is shared with
	 * CSHouseInputNewActivity.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(CZHouseInputNewActivity.this);
		String s = tv.getText().toString();
		int position = CSHouseInputNewActivity.getItemPosition(arr,s);
		showDialog(title, arr, tv, position);
	}
	
	private void showDialog(String title, final String[] arr, final TextView tv,
			int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A negative index is ignored, and the dialog closes either way.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Caps the text of a decimal input. Any field other than et_transfer_fee may keep at most two
	 * digits after the point. For et_transfer_fee the rules also cover the whole-number part. Each
	 * rewrite calls setText and then moves the cursor to the end.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (
				v == et_transfer_fee) {
			if (!StringUtils.isNullOrEmpty(str) && str.contains(".")
					&& str.length() > 1) {
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				// Everything after the first point. It is empty when the input ends in ".", so
				// "12.345" gives "345" and "12." gives "".
				str = str.substring(length + 1);
				if (!"".equals(str)) {
					if (str.length() > 2) {
						// Keeps only the first two decimals, so "12.345" becomes "12.34". strs[1]
						// stops at a second point, so only the first fraction segment is kept.
						String text = strs[0] + "." + strs[1].substring(0, 2);
						v.setText(text);
						v.setSelection(text.length());
					}
				} else {
					// When the input ends in a point, such as "99999999.", the point is removed
					// only if the whole part equals 99999999. Other values keep the trailing point
					// so the user can go on typing decimals.
					if (Double.valueOf(strs[0]) == 99999999) {
						v.setText(strs[0]);
						v.setSelection(strs[0].length());
					}
				}
			} else if (!StringUtils.isNullOrEmpty(str) && !str.contains(".")) {
				// With no point, a leading zero is dropped while the string is 2 to 9 characters
				// long. For example, "05" becomes "5". Strings longer than 8 characters are then
				// cut to the first 8, so "123456789" becomes "12345678".
				if (str.length() > 1 && '0' == str.charAt(0) && str.length() < 10) {
					str = str.substring(1, str.length());
					v.setText(str);
					v.setSelection(str.length());
				} else if (str.length() > 8) {
					v.setText(str.substring(0, 8));
					v.setSelection(str.substring(0, 8).length());
				}
			}
		} else {
			if (!StringUtils.isNullOrEmpty(str) && str.contains(".")
					&& str.length() > 1) {
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				str = str.substring(length + 1);
				if (!"".equals(str)) {
					if (str.length() > 2) {
						String text = strs[0] + "." + strs[1].substring(0, 2);
						v.setText(text);
						v.setSelection(text.length());
					}
				}
			}
		}
	}



	/**
	 * Layout for the first rental type. It uses a fixed unit of 元/月, a layout picker and the
	 * upper/lower floor rows, and it has no property-fee or office fields. Changing type clears
	 * the area input.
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
			//物业费
			ll_isproperty_fee.setVisibility(View.GONE);
			//与写字楼/商铺相同部分
			sameUI();
			rl_fitment.setVisibility(View.VISIBLE);
			rl_facilities.setVisibility(View.VISIBLE);
			rl_target.setVisibility(View.GONE);
	}

	/**
	 * The same as type 1, except that rl_style is reused for the building form, orientation is
	 * hidden, and the above-ground/underground floor row is shown.
	 */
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
			
			//物业费
			ll_isproperty_fee.setVisibility(View.GONE);
			rl_huxing.setVisibility(View.VISIBLE);
			//与写字楼/商铺相同部分
			sameUI();
			rl_fitment.setVisibility(View.VISIBLE);
			rl_facilities.setVisibility(View.VISIBLE);
			rl_target.setVisibility(View.GONE);
	}

	/**
	 * Office layout. The price unit becomes a selectable spinner that starts at 元/平米.月. Property
	 * fee and office-type rows are shown, while the layout picker, fitment and facilities are
	 * hidden.
	 */
	protected void rent_type3_UI() {
			//单位（元/平米.月 下拉框）
			mLlCzCode.setVisibility(View.GONE);
			
			tv_price_unit.setVisibility(View.GONE);
			mRl_spinner_unit.setVisibility(View.VISIBLE);
			currentPriceUnit = "元/平米.月";
			mTv_spinner_selected.setText(currentPriceUnit);
			
			//物业费（元/平米.月、输入框）
			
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
			
			//物业费
			ll_isproperty_fee.setVisibility(View.VISIBLE);
			rl_huxing.setVisibility(View.GONE);
			//与写字楼/商铺相同部分
			sameUI();
			// These labels are set after sameUI because sameUI resets them to the generic building
			// labels.
			tv_name.setText("写字楼名称");
			tv_address.setText("写字楼地址");
			rl_fitment.setVisibility(View.GONE);
			rl_facilities.setVisibility(View.GONE);
			rl_target.setVisibility(View.GONE);
	}

	/**
	 * Shop layout. It does not call sameUI, so it sets every row itself. Later lines override
	 * earlier ones: the name and address editors and the district row shown near the top end up
	 * hidden, and the read-only views are shown instead.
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
			//商铺类型、所在层、
			rl_shoptype.setVisibility(View.VISIBLE);
			rl_shoptype_state.setVisibility(View.VISIBLE);
			ll_rent_type.setVisibility(View.GONE);
			tv_price_unit.setVisibility(View.GONE);
			mRl_spinner_unit.setVisibility(View.VISIBLE);
			currentPriceUnit = "元/平米.月";
			mTv_spinner_selected.setText(currentPriceUnit);
			//物业费（元/平米.月、输入框）、是否转让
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
	 * 写字楼、商铺与写字楼相同部分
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
		//商铺类型、所在层、
		rl_shoptype.setVisibility(View.GONE);
		rl_shoptype_state.setVisibility(View.GONE);
		//空开类型（包括可空开、已空开、不可空开）、是否转让
		ll_istransfer.setVisibility(View.GONE);
		rl_target.setVisibility(View.GONE);
		//空开状态
		ll_iscut.setVisibility(View.GONE);
		//转让费
		rl_transfer_fee.setVisibility(View.GONE);
		rl_projname.setEnabled(true);
		ll_projaddress.setEnabled(true);
		rl_district.setEnabled(true);
	}
}
