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

// This file is an excerpt of the class CSUpdatesActivity. It covers form validation, the
// home-type picker dialogs, the single-choice picker, and filling the form from house data.
// Members used here but declared elsewhere in the class:
//   private List<PictureEntity> getReturnList(List<String> urls, List<String> ids, List<PictureEntity> addToList)
//   private void moveTitlePicToFirst(String titlePicUrl, List<PictureEntity> snPicsFromNet)
//   private void showVedio()
//   private String gettextWithoutTrim(TextView tv)
public class CSUpdatesActivity extends BaseActivity
{
	public String[] HALL;

	public String[] ROOM;

	public String[] Toilet;

	public String[] Kitchen;

	private TextView tv_house_name, tv_house_address, tv_shop_name, tv_house_property, tv_house_target, tv_house_district;

	private TextView tv_house_lable;
	private EditText et_house_price, et_property_fee;
	private EditText et_house_area;
	private TextView tv_house_shape;
	private TextView louceng_text_tv;
	private TextView earth_floor_tv;
	private TextView jianzhu_type_text_tv;
	private TextView tv_house_facilities;
	private TextView tv_house_level;
	private String house_title;
	private String house_price;
	private String house_area;
	private String property_fee;
	private int length = 3;
	private int type = 1;
	private int room;
	private int hall;
	private int toilet;
	private int kitchen;
	float density;
	PopupWindow popupWindow;
	TextView tv_hometype_pop;
	WheelView wv_room;
	WheelView wv_hall;
	WheelView wv_toilet;
	WheelView wv_kitchen;
	private ImageView iv_no, iv_yes;
	private String purpose;
	private ImageView iv_arrow1, erweima_img;
	private TextView tv_describe;
	private EditText innerCode_ed;
	private RelativeLayout houseCode_rl, innerCode_rl;
	private RelativeLayout rl_projname, rl_district;
	private String isdivisi;
	private TextView house_entering_title_tv;
	private TextView house_entering_describe_tv;
	private int louceng_num;
	private int louceng_total_num;
	private String write_level;
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;

	private String picNum;
	private String titleStr;
	private String describeStr;

	AlertDialog dialog;
	HouseInfo houseInfo;
	private TextView addPic_tv;
	private TextView tv_house_fitment;
	private TextView owner_mentality_text_tv, introduce_service_text_tv, community_matching_text_tv, tax_analysis_text_tv;
	private RelativeLayout rl_owner_mentality, rl_introduce_service, rl_community_matching, rl_tax_analysis;

	private String owner_mentalStr, community_matchingStr, introduce_serviceStr, tax_analysisStr;
	private LinearLayout ll_projaddress;

	/**
	 * Checks the form top to bottom and stops at the first failing rule, showing one toast for it.
	 * Returns true only when every rule passes. It also copies the price, fee, area, title and
	 * level texts into fields as a side effect, even when it fails.
	 */
	private boolean checking()
	{
		boolean isPass = false;
		property_fee = et_property_fee.getText().toString().trim();
		house_title = house_entering_title_tv.getText().toString();
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(house_price))
		{
			Utils.toast(this, "请填写价格");
			et_house_price.requestFocus();
			return isPass;
		}
		else if ((type == 3 || type == 4) && StringUtils.isNullOrEmpty(property_fee))
		{
			Utils.toast(mContext, "请填写物业费");
			et_property_fee.requestFocus();
			return isPass;
		}
		else if (StringUtils.isNullOrEmpty(house_area))
		{
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
			return isPass;
		}
		else if ((type == 1 || type == 2) && StringUtils.isNullOrEmpty(tv_house_shape.getText().toString()))
		{
			Utils.toast(mContext, "请选择户型");
			return isPass;
		}
		// When type is 1 or 2 and the user info flag reads exactly "true", the inner house number
		// becomes required.
		if ((type == 1 || type == 2) && "true".equals(mApp.getUserInfo().ismustuseinnerid))
		{
			if (StringUtils.isNullOrEmpty(innerCode_ed.getText().toString()))
			{
				Utils.toast(mContext, "请填写经纪公司房源编号");
				return isPass;
			}
		}
		if (type == 2 && StringUtils.isNullOrEmpty(jianzhu_type_text_tv.getText().toString()))
		{
			Utils.toast(mContext, "请选择建筑形式");
			return isPass;
		}
		else if (type == 2 && StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString()))
		{
			Utils.toast(mContext, "请选择地上层数");
			return isPass;
		}

		else if (type != 2 && StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString()))
		{
			Utils.toast(mContext, "请选择楼层");
			return isPass;
		}
		else if (type == 3 && ("请选择".equals(write_level) || StringUtils.isNullOrEmpty(write_level)))
		{
			Utils.toast(mContext, "请选择写字楼级别");
			return isPass;
		}
		else if (type == 1 && StringUtils.isNullOrEmpty(tv_house_property.getText().toString()))
		{
			Utils.toast(mContext, "请选择产权性质");
			return isPass;
		}
		else if (StringUtils.isNullOrEmpty(house_title))
		{
			Utils.toast(mContext, "请填写标题");
			return isPass;
		}
		// Lengths are taken from the untrimmed text, so leading and trailing spaces count toward
		// the 500 and 300 character limits.
		if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(house_entering_describe_tv)))
		{
			if (type == 1 || type == 2)
			{
				if (house_entering_describe_tv.getText().toString().length() > 500)
				{
					Utils.toast(mContext, "核心卖点描述超过500字，请重新输入");
					return isPass;
				}
			}
			else if (type == 3 || type == 4)
			{
				if (house_entering_describe_tv.getText().toString().length() > 500)
				{
					Utils.toast(mContext, "房源描述超过500字,请重新输入");
					return isPass;
				}
			}
		}

		if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(owner_mentality_text_tv)) && owner_mentality_text_tv.getText().toString().length() > 300)
		{
			Utils.toast(mContext, "业主心态描述超过300字,请重新输入");
			return isPass;
		}

		if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(community_matching_text_tv)) && community_matching_text_tv.getText().toString().length() > 300)
		{
			Utils.toast(mContext, "小区配套描述超过300字,请重新输入");
			return isPass;
		}

		// The limit enforced here is 100 characters, while the toast text mentions 300.
		if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(introduce_service_text_tv)) && introduce_service_text_tv.getText().toString().length() > 100)
		{
			Utils.toast(mContext, "服务介绍描述超过300字,请重新输入");
			return isPass;
		}

		if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(tax_analysis_text_tv)) && tax_analysis_text_tv.getText().toString().length() > 300)
		{
			Utils.toast(mContext, "税费分析描述超过300字,请重新输入");
			return isPass;
		}

		isPass = true;
		return isPass;
	}

	/** 小数点后几位 **/
	private void decimal(CharSequence s, EditText v)
	{
		String c = s.toString();
		if (StringUtils.isNullOrEmpty(c))
		{
			return;
		}
		if (c.contains(".") && c.length() > 1)
		{
			String[] strs = c.split("\\.");
			int length = strs[0].length();
			// Everything up to and including the first '.' is dropped, so c holds only the digits
			// typed after the decimal point.
			c = c.substring(length + 1);
			// A trailing point such as "12." leaves nothing after it and is left as typed so the
			// user can go on entering decimals.
			if ("".equals(c))
			{
				return;
			}
			// Keeps at most two fractional digits: "12.345" is rewritten as "12.34" and the cursor
			// is moved to its end so typing continues after the last digit.
			if (c.length() > 2)
			{
				String text = strs[0] + "." + strs[1].substring(0, 2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	/**
	 * Opens the four-wheel room/hall/kitchen/toilet picker, starting from the current counts. The
	 * layout text is written only when OK is pressed. Cancel leaves the counts and tv_house_shape
	 * unchanged.
	 */
	private void showDialog(View v)
	{
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_kitchen.setVisibility(View.VISIBLE);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		// The room wheel starts at index room - 1 while the other wheels use the count itself as
		// the index. This assumes ROOM starts at 1 and the other arrays start at 0, so each saved
		// count maps back to its own entry.
		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_toilet, Toilet, toilet);
		wv_kitchen.setVisibility(View.VISIBLE);
		initWheel(wv_kitchen, Kitchen, kitchen);
		tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// Counts are read back by parsing the chosen array entry, not from the wheel
				// index, so the arrays must hold integer strings.
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
				kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
				wv_kitchen.setVisibility(View.VISIBLE);
				tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 300 is in dp. Multiplying by density turns it into pixels, for example 300 * 2.0 = 600
		// px.
		lp.width = (int) (300 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Each wheel gets the shared change and scroll listeners and is set not to wrap past its first
	 * or last entry.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem)
	{
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Refreshes the preview text from all four wheels, whichever wheel moved. The popup window is
	 * refreshed only while it is showing.
	 */
	private void updatePopText(WheelView wheel)
	{
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅" + Kitchen[wv_kitchen.getCurrentItem()] + "厨"
				+ Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.update();
		}
	}

	OnWheelScrollListener scrolledListener;

	private OnWheelChangedListener changedListener;

	// 单选对话框
	private void showDialog(String title, final String[] arr, final TextView tv)
	{
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int listensen = getItemPosition(arr, s);// 已设置选项
		showDialog(title, arr, tv, listensen);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which)
	{
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Only a valid index is written to the TextView. The dialog is closed after any
				// click.
				if (which > -1)
				{
					tv.setText(arr[which]);
				}
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Returns the first index whose entry equals s, or -1 when arr or s is null or no entry
	 * matches.
	 */
	public static int getItemPosition(String[] arr, String s)
	{
		int position = -1;
		if (arr == null || s == null)
		{
			return position;
		}
		for (int i = 0; i < arr.length; i++)
		{
			if (s.equals(arr[i]))
			{
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Fills the form from houseInfo and hides the house-number rows. When purpose is set, the
	 * project row cannot be edited.
	 */
	private void setCSShop()
	{
		if ("erweimaCityList".contains(mApp.getUserInfo().city))
		{
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);
		}

		if (innerCode_rl != null)
		{
			innerCode_rl.setVisibility(View.GONE);
		}
		if (houseCode_rl != null)
		{
			houseCode_rl.setVisibility(View.GONE);
		}
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose))
		{
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address))
		{
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		// Shown if either part is present. The missing part is still joined with "-".
		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea))
		{
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype))
		{
			tv_shop_name.setText(houseInfo.propertysubtype);
		}
		// Only "1" selects "yes". Any other value, including null, selects "no".
		if ("1".equals(houseInfo.isdivisibility))
		{
			iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button);
			isdivisi = "1";
		}
		else
		{
			iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
			isdivisi = "0";
		}
		et_house_price.setText(houseInfo.price);
		if (!StringUtils.isNullOrEmpty(houseInfo.price))
		{
			et_house_price.setSelection(et_house_price.getText().toString().length());
		}
		et_property_fee.setText(houseInfo.propertyfee);
		et_house_area.setText(houseInfo.buildingarea);
		if (!StringUtils.isNullOrEmpty(houseInfo.floor))
		{
			// A non-numeric floor value throws NumberFormatException. When a value is empty, the
			// field keeps its earlier value, 0 at first, and that is what the floor text shows.
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor))
		{
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第" + louceng_num + "层 " + "共" + louceng_total_num + "层");
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice))
		{
			tv_house_facilities.setText(houseInfo.baseservice);
		}
		tv_house_target.setText(houseInfo.aimoperastion);
		house_entering_title_tv.setText(houseInfo.boardtitle);
		titleStr = houseInfo.boardtitle;
		house_title = houseInfo.boardtitle;

		house_entering_describe_tv.setText(houseInfo.boardcontent);
		describeStr = houseInfo.boardcontent;

		if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
			owner_mentality_text_tv.setText(houseInfo.ownermentality);
			owner_mentalStr = houseInfo.ownermentality;
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
			community_matching_text_tv.setText(houseInfo.communitymatching);
			community_matchingStr = houseInfo.communitymatching;
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
			introduce_service_text_tv.setText(houseInfo.serviceintroduction);
			introduce_serviceStr = houseInfo.serviceintroduction;
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
			tax_analysis_text_tv.setText(houseInfo.taxanalysis);
			tax_analysisStr = houseInfo.taxanalysis;
		}

		UtilsLog.i("fj", owner_mentalStr + "..." + community_matchingStr + "..." + introduce_serviceStr + "..." + tax_analysisStr);

		// For this form the extra description rows are hidden even after being filled above, so
		// only the main description is shown.
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		if (!StringUtils.isNullOrEmpty(houseInfo.feature))
		{
			tv_house_lable.setText(houseInfo.feature);
		}

		String[] snPicsNum = null;
		String[] hxPicsNum = null;
		String[] btPicsNum = null;

		if (!StringUtils.isNullOrEmpty(houseInfo.photourl))
		{
			btPicsNum = houseInfo.photourl.split(",");
			// The builders are appended to, not reset, so running this twice on the same instance
			// doubles their contents.
			btBuilder.append(houseInfo.photourl);
		}
		List<String> snUrls = new ArrayList<String>();
		List<String> snUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids))
		{
			String[] snpicids = houseInfo.roompphotoids.split(",");
			if (snpicids != null && snpicids.length > 0)
			{
				for (int i = 0; i < snpicids.length; i++)
				{
					snUrlIds.add(snpicids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl))
		{
			snPicsNum = houseInfo.roomphotourl.split(",");
			if (snPicsNum != null && snPicsNum.length > 0)
			{
				for (int i = 0; i < snPicsNum.length; i++)
				{
					snUrls.add(snPicsNum[i]);
					// Each URL is followed by a comma and the final comma is then removed, giving
					// for example "a,b" from "a" and "b".
					snBuilder.append(snPicsNum[i] + ",");
				}
			}
			if (snBuilder.length() > 0)
			{
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		// IDs and URLs are collected from separate comma lists and are expected to line up one to
		// one by position.
		getReturnList(snUrls, snUrlIds, shineiTuList);
		if (btPicsNum != null && btPicsNum.length > 0)
		{
			// The first entry of photourl is taken as the title picture and moved to the front of
			// the room pictures.
			moveTitlePicToFirst(btPicsNum[0], shineiTuList);
		}
		List<String> hxUrls = new ArrayList<String>();
		List<String> hxUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids))
		{
			String[] hxpicids = houseInfo.housephotoids.split(",");
			if (hxpicids != null && hxpicids.length > 0)
			{
				for (int i = 0; i < hxpicids.length; i++)
				{
					hxUrlIds.add(hxpicids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl))
		{
			hxPicsNum = houseInfo.housephotourl.split(",");
			if (hxPicsNum != null && hxPicsNum.length > 0)
			{
				for (int i = 0; i < hxPicsNum.length; i++)
				{
					hxUrls.add(hxPicsNum[i]);
					hxBuilder.append(hxPicsNum[i] + ",");
				}
			}
			if (hxBuilder.length() > 0)
			{
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(hxUrls, hxUrlIds, huxingTuList);
		int picTotalNum = 0;
		int snPicNum = 0;
		int huxingPicNum = 0;
		int btPicNum = 0;
		if (snPicsNum != null && snPicsNum.length > 0)
		{
			snPicNum = snPicsNum.length;
		}
		if (hxPicsNum != null && hxPicsNum.length > 0)
		{
			huxingPicNum = hxPicsNum.length;
		}
		if (btPicsNum != null && btPicsNum.length > 0)
		{
			btPicNum = btPicsNum.length;
		}
		// The total counts room and layout pictures only. Title pictures are counted but not
		// added, for example 3 room + 2 layout = "已添加5张图片".
		picTotalNum = snPicNum + huxingPicNum;
		picNum = picTotalNum + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		showVedio();
	}

}
