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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import java.util.ArrayList;
import java.util.List;

public class CSUpdatesNewActivity extends BaseActivity {
	private TextView tv_house_name, tv_shop_name, tv_house_address,
			tv_house_district, tv_house_shape, tv_house_level, tv_house_lable,
			tv_house_fitment, tv_house_target, tv_describe,
			house_entering_title_tv, house_entering_describe_tv,
			introduce_service_text_tv, tax_analysis_text_tv,
			tv_house_facilities, louceng_text_tv,
			addPic_tv, tv_house_property, earth_floor_tv;
	private EditText et_house_price, et_property_fee, et_house_area,
			innerCode_ed;
	private LinearLayout ll_projaddress;
	private RelativeLayout rl_projname, rl_district,houseCode_rl,innerCode_rl,rl_introduce_service,rl_tax_analysis;
	private ImageView iv_yes, iv_no,erweima_img;
	private String house_price, property_fee, house_area, house_title,
			write_level;
	private int length = 3, type = 1;
	public String[] ROOM, HALL, Toilet, Kitchen;
	private int room, hall, toilet, kitchen;
	float density;
	PopupWindow popupWindow;
	TextView tv_hometype_pop;
	WheelView wv_room, wv_hall, wv_toilet, wv_kitchen;
	private ImageView iv_arrow1;
	private String purpose, isdivisi;
	private int louceng_num, louceng_total_num;
	private RelativeLayout rl_owner_mentality, rl_community_matching;
	private TextView owner_mentality_text_tv, community_matching_text_tv;
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private StringBuilder snBuilder, hxBuilder, btBuilder;
	private String picNum,titleStr,describeStr,owner_mentalStr,
	community_matchingStr,introduce_serviceStr,tax_analysisStr;
	private TextView jianzhu_type_text_tv;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;
	HouseInfo houseInfo;

	AlertDialog dialog;
	/** ************************检查 ***************************** */

	private boolean checking() {
		// Only the final else branch below raises this counter, so the method returns true only
		// when every check has passed. Any branch that shows a toast without returning leaves it
		// at 0 and still yields false.
		int edit = 0;
		property_fee = et_property_fee.getText().toString().trim();
		house_title = house_entering_title_tv.getText().toString();
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(this, "请填写价格");
			et_house_price.requestFocus();
		}else if((type == 3||type==4)&&StringUtils.isNullOrEmpty(property_fee)) {
			Utils.toast(mContext, "请填写物业费");
			et_property_fee.requestFocus();
		} else if (StringUtils.isNullOrEmpty(house_area)) {
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
		} 
		else {
		  // Layout and agency inner code are checked only for types 1 and 2. The inner code is
		  // required only when the user's ismustuseinnerid is the string "true".
		  if(type==1||type==2){
			if (StringUtils.isNullOrEmpty(tv_house_shape.getText().toString())) {
				Utils.toast(mContext, "请选择户型");
				return false;
			} else if("true".equals(mApp.getUserInfo().ismustuseinnerid)&&StringUtils.isNullOrEmpty(innerCode_ed.getText().toString())){
				Utils.toast(mContext, "请填写经纪公司房源编号");
				return false;
			}
		  }
		  if(type==2&&StringUtils.isNullOrEmpty(jianzhu_type_text_tv.getText().toString())){
				Utils.toast(mContext, "请选择建筑形式");
		  } else {
			// Type 2 asks for the above-ground floor count instead of the floor field. Every other
			// type must have louceng_text_tv filled in.
			if(type==2){
				if(StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())){
					Utils.toast(mContext, "请选择地上层数");
					return false;
				}
			} else if (StringUtils.isNullOrEmpty(louceng_text_tv
					.getText().toString())) {
				Utils.toast(mContext, "请选择楼层");
				return false;
			}
			// For type 3 the placeholder "请选择" counts the same as an empty office level.
			if (type == 3
					&& ("请选择".equals(write_level) || StringUtils
							.isNullOrEmpty(write_level))) {
				Utils.toast(mContext, "请选择写字楼级别");
			} else if (type == 1
					&& StringUtils.isNullOrEmpty(tv_house_property
							.getText().toString())) {
				Utils.toast(mContext, "请选择产权性质");
			} else if (StringUtils.isNullOrEmpty(house_title)) {
				Utils.toast(mContext, "请填写标题");
			} else if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv))&&(type == 1||type == 2)&&house_entering_describe_tv.getText().toString().length()>500
					) {
				Utils.toast(mContext, "核心卖点描述超过500字，请重新输入");
			} else if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv))&&(type == 3||type==4)&&house_entering_describe_tv.getText().toString().length()>500) {
				Utils.toast(mContext, "房源描述超过500字,请重新输入");
			} else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(owner_mentality_text_tv))&&owner_mentality_text_tv.getText().toString().length()>300){
				Utils.toast(mContext, "业主心态描述超过300字,请重新输入");
			} else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(community_matching_text_tv))&&community_matching_text_tv.getText().toString().length()>300){
				Utils.toast(mContext, "小区配套描述超过300字,请重新输入");
			}
			else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(introduce_service_text_tv))&&introduce_service_text_tv.getText().toString().length()>100){
				Utils.toast(mContext, "服务介绍描述超过300字,请重新输入");
			}else if(!StringUtils.isNullOrEmpty(gettextWithoutTrim(tax_analysis_text_tv))&&tax_analysis_text_tv.getText().toString().length()>300){
				Utils.toast(mContext, "税费分析描述超过300字,请重新输入");
			}
			else
				edit = edit + 1;
		  }
		}
		// edit is 0 or 1 here, so this is the same as checking whether the final else was reached.
		if (edit > 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Cuts the text in v to at most two digits after the decimal point and moves the cursor to the
	 * end. For example "12.345" becomes "12.34". Text with no dot, or with two or fewer decimals,
	 * is left as it is.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (StringUtils.isNullOrEmpty(str))
			return;
		if (str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			// This takes the part after the first dot. Its length decides whether anything needs
			// to be cut.
			str = str.substring(length + 1);
			if (!"".equals(str) && str.length() > 2) {
				String text = (strs[0] + "." + strs[1].substring(0, 2))
						.toString();
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	/**
	 * Builds the room/hall/toilet/kitchen picker in a new Dialog each time it opens. The current
	 * values are used to preselect the wheels.
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.hometype_picker, null);

		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_kitchen.setVisibility(View.VISIBLE);

		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		// The room wheel is selected at index room - 1, while the other wheels use their value as
		// the index directly. For example, room = 2 selects ROOM[1].
		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_toilet, Toilet, toilet);
		wv_kitchen.setVisibility(View.VISIBLE);
		initWheel(wv_kitchen, Kitchen, kitchen);
		tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨"
				+ toilet + "卫");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Each selected item is parsed back with Integer.parseInt, so ROOM, HALL, Toilet
				// and Kitchen must hold only numeric strings.
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
				kitchen = Integer.parseInt(Kitchen[wv_kitchen
						.getCurrentItem()]);
				wv_kitchen.setVisibility(View.VISIBLE);

				tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨"
						+ toilet + "卫");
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
		// The width is given in dp and converted to pixels. For example, density 3.0 gives 900 px.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * The wheels are inflated fresh on every showDialog call, so adding the listeners here
	 * attaches them once per wheel instance.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Shows the live wheel selection in the picker header. The text is refreshed from the wheels,
	 * not from the saved fields, so it changes before OK is pressed.
	 */
	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室"
				+ HALL[wv_hall.getCurrentItem()] + "厅"
				+ Kitchen[wv_kitchen.getCurrentItem()] + "厨"
				+ Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Preselects the item matching tv's current text. If nothing matches, the position is -1 and
	 * the list opens with no item checked.
	 */
	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(CSUpdatesNewActivity.this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {
		// 创建单项选择框
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Guards against a negative index before reading arr.
						if (which > -1)
							tv.setText(arr[which]);
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 字符串数组中给定字符串所在的位置
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr == null || s == null)
			return position;
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Fills the form from houseInfo for editing. The inner code and house code rows are always
	 * hidden, and the four extra description rows are hidden as well.
	 */
	private void setCSShop() {
		if ("erweimaCityList".contains(mApp.getUserInfo().city)) {
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);
		}
		if(innerCode_rl != null){
			innerCode_rl.setVisibility(View.GONE);
		}
		if(houseCode_rl != null){
			houseCode_rl.setVisibility(View.GONE);
		}
		
		tv_house_name.setText(houseInfo.projname);
		// When purpose is set, the project cannot be changed: the row is disabled and its arrow is
		// hidden.
		if(!StringUtils.isNullOrEmpty(purpose)){
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.address)){
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.district)||!StringUtils.isNullOrEmpty(houseInfo.comarea)){
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district + "-"
					+ houseInfo.comarea);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.propertysubtype)){
			tv_shop_name.setText(houseInfo.propertysubtype);
		}
		// Any value other than "1", including null, is shown and stored as "0".
		if ("1".equals(houseInfo.isdivisibility)) {
			iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button);
			isdivisi = "1";

		} else {
			iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
			isdivisi = "0";
		}
		et_house_price.setText(houseInfo.price);
		// The cursor is moved to the end only when there is a price. Otherwise the field is left
		// empty with the default cursor.
		if(!StringUtils.isNullOrEmpty(houseInfo.price))
			et_house_price.setSelection(et_house_price.getText().toString().length());
		et_property_fee.setText(houseInfo.propertyfee);
		et_house_area.setText(houseInfo.buildingarea);
		// An empty floor or total floor keeps the earlier field value. A non-numeric string makes
		// Integer.valueOf throw NumberFormatException.
		if(!StringUtils.isNullOrEmpty(houseInfo.floor))
			 louceng_num = Integer.valueOf(houseInfo.floor);
		if(!StringUtils.isNullOrEmpty(houseInfo.totalfloor))
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		louceng_text_tv
				.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
		tv_house_fitment.setText(houseInfo.fitment);
		if(!StringUtils.isNullOrEmpty(houseInfo.baseservice))
			tv_house_facilities.setText(houseInfo.baseservice);
		tv_house_target.setText(houseInfo.aimoperastion);
		house_entering_title_tv.setText(houseInfo.boardtitle);
		// titleStr and house_title start from the same board title, so the title check in
		// checking() passes for a house that already has one.
		titleStr = houseInfo.boardtitle;
		house_title = houseInfo.boardtitle;
		house_entering_describe_tv.setText(houseInfo.boardcontent);
		describeStr = houseInfo.boardcontent;
		if(!StringUtils.isNullOrEmpty(houseInfo.ownermentality)){
			owner_mentality_text_tv.setText(houseInfo.ownermentality);
			owner_mentalStr = houseInfo.ownermentality;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.communitymatching)){
			community_matching_text_tv.setText(houseInfo.communitymatching);
			community_matchingStr = houseInfo.communitymatching;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)){
			introduce_service_text_tv.setText(houseInfo.serviceintroduction);
			introduce_serviceStr = houseInfo.serviceintroduction;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)){
			tax_analysis_text_tv.setText(houseInfo.taxanalysis);
			tax_analysisStr = houseInfo.taxanalysis;
		}
		UtilsLog.i("fj", owner_mentalStr+"..."+community_matchingStr+"..."+introduce_serviceStr+"..."+tax_analysisStr);
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		if(!StringUtils.isNullOrEmpty(houseInfo.feature)){
			tv_house_lable.setText(houseInfo.feature);
		}
		// 1-室内图 2-内部户型图
		String[] urls1 = null;// 室内图urls
		String[] urls2 = null;// 户型图urls
		String[] urls3 = null;// 标题图
		int picNum1 = 0, picNum2 = 0, picNum3 = 0;// 图片总数
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			urls3 = houseInfo.photourl.split(",");
			// btBuilder receives the comma-separated title photo URLs unchanged.
			btBuilder.append(houseInfo.photourl);
		}
		List<String> urlList = new ArrayList<String>();
		List<String> urlID = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] ids = houseInfo.roompphotoids.split(",");
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					urlID.add(ids[i]);
				}
			}
		}
		
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			urls1 = houseInfo.roomphotourl.split(",");
			if (urls1 != null && urls1.length > 0) {
				for (int i = 0; i < urls1.length; i++) {
					urlList.add(urls1[i]);
					// Every URL is appended with a trailing comma, and the last comma is removed
					// below. For example, "a,b" is rebuilt as "a,b," and then trimmed back to
					// "a,b".
					snBuilder.append(urls1[i] + ",");
				}
			}
			if(snBuilder.length()>0){
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		// The ID list and URL list are built from separate comma-separated fields and passed
		// together. Their order must line up.
		getReturnList(urlList, urlID, shineiTuList);
		// This runs only after shineiTuList has been passed to getReturnList. Only the first title
		// photo URL is used.
		if (urls3 != null && urls3.length > 0) {
			moveTitlePicToFirst(urls3[0], shineiTuList);
		}
		List<String> urlList1 = new ArrayList<String>();
		List<String> urlID1 = new ArrayList<String>();
		
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] ids1 = houseInfo.housephotoids.split(",");
			if (ids1 != null && ids1.length > 0) {
				for (int i = 0; i < ids1.length; i++) {
					urlID1.add(ids1[i]);
				}
			}
		}
		
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			urls2 = houseInfo.housephotourl.split(",");
			if (urls2 != null && urls2.length > 0) {
				for (int i = 0; i < urls2.length; i++) {
					urlList1.add(urls2[i]);
					hxBuilder.append(urls2[i] + ",");
				}
			}
			if(hxBuilder.length()>0){
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(urlList1, urlID1, huxingTuList);
		if (urls1 != null && urls1.length > 0)
			picNum1 = urls1.length;
		if (urls2 != null && urls2.length > 0)
			picNum2 = urls2.length;
		if (urls3 != null && urls3.length > 0)
			picNum3 = urls3.length;
		// The displayed count covers only room photos plus layout photos; title photos are not
		// added. For example, 3 room URLs and 2 layout URLs show "已添加5张图片".
		int picNumTotal = picNum1 + picNum2;
		picNum = picNumTotal + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		showVedio();
	}
}
