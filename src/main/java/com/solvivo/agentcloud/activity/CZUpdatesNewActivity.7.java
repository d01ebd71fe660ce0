package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;

public class CZUpdatesNewActivity extends BaseActivity {
	/**
	 * 修改房源界面
	 */
	private ImageView iv_no_cut, iv_yes_cut, iv_no_transfer, iv_yes_transfer;
	static int flag;
	HouseInfo houseInfo;
	private TextView tv_house_lable,// 房源标签
			tv_house_fitment,// 装修
			tv_house_name, tv_house_level,
			tv_house_payment, tv_house_district,// 小区
			tv_shop_name, tv_shop_state_name, tv_house_facilities,// 配套
			tv_house_write_type;// 房源小类
	private TextView tv_house_address;
	private TextView tv_price_unit;
	private EditText et_house_area,// 建筑面积
			et_house_price,// 价格
			et_property_fee,// 物业费
			et_transfer_fee;// 转让费
	/*
	 * 双楼层控件
	 */
	private TextView louceng_text_tv;

	/**
	 * 底部相册图片
	 */
	private TextView addPic_tv;
	private LinearLayout ll_video_hide, ll_shipin_add;
	private String isincludfee;// 是否含物业费
	private String istransfer;
	private RelativeLayout rl_district, rl_style, rl_direction, rl_fitment,
			rl_huxing, rl_facilities, rl_property_fee, rl_transfer_fee,
			rl_write_type;
	private RelativeLayout ll_level;

	private ArrayList<PictureEntity> shineiTuList;

	private ArrayList<PictureEntity> huxingTuList;

	private String picNum;

	private AlertDialog dialog;

	private Dialog mProcessDialog;

	private String currentPriceUnit;// 价格单位
	private String[] write_unit;// 价格单位数组

	/*******************************************************************************************************************/
	/** 添加租赁发布房源部位修改专用 **/
	private TextView mTv_textedit_title, mTv_textedit_describe,
			tv_house_target;// 目的

	private String titleStr;
	private String describeStr;

	private ImageView mIv_input_isproperty;

	private RemoteImageView iv_cs_shipin_suolue;

	private RelativeLayout rl_cs_shipin;

	private TextView tv_address;

	private String shipinUrl;

	private String shipinSuoLueTu;
	private LinearLayout mLlCzCode;

	private RelativeLayout rl_projname;



	private boolean haveXQT;// 是否有小区图

	private boolean hasProjcode;// 是否有项目code

	private LinearLayout ll_projaddress;
	private TextView tv_area;

	private LinearLayout ll_floor;

	private LinearLayout ll_earth_floor;

	private LinearLayout ll_rent_type;

	private int louceng_num;

	private int louceng_total_num;

	private StringBuilder snBuilder;

	private StringBuilder hxBuilder;

	private StringBuilder btBuilder;

	private RelativeLayout mRl_spinner_unit;

	private TextView mTv_spinner_selected;

	private TextView tv_name;

	private String purpose = "0";

	private ImageView iv_arrow1;
	private LinearLayout ll_isproperty_fee;

	/**
	 * Switches the form to the rental layout. Price is shown per month with a fixed unit label,
	 * and the spinner unit, building level, property fee, subtype and fee-included rows are all
	 * hidden.
	 */
	protected void rent_type1_UI() {
		/** 界面部分 **/
		mLlCzCode.setVisibility(View.VISIBLE);
		tv_price_unit.setText("元/月");
		tv_area.setText("出租面积");
		et_house_area.setHint("请输入出租面积");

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
	}

	/**
	 * 界面显示写字楼
	 */
	private void setCZOffice() {
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");
		tv_house_name.setText(houseInfo.projname);
		// purpose starts as "0", which is not empty, so unless it is set to empty or null
		// elsewhere the project row is always locked here.
		if(!StringUtils.isNullOrEmpty(purpose))
		{
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		rl_district.setVisibility(View.VISIBLE);
		rl_district.setEnabled(false);// 小区不可编辑
		if (!StringUtils.isNullOrEmpty(houseInfo.district)
				|| !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			// If only one of district and comarea is set, the other is still concatenated, so a
			// null part shows as "null", for example "null-X".
			tv_house_district.setText(houseInfo.district + "-"
					+ houseInfo.comarea);
		}
		et_house_price.setText(houseInfo.price);
		if (!StringUtils.isNullOrEmpty(houseInfo.pricetype)) {
			// The loop does not stop at the first match, so the last matching entry in write_unit
			// wins. When nothing matches, currentPriceUnit and the spinner text stay as they were.
			for (int i = 0; i < write_unit.length; i++) {
				if (houseInfo.pricetype.equals(write_unit[i])) {
					currentPriceUnit = write_unit[i];
					mTv_spinner_selected.setText(currentPriceUnit);
				}
			}
		}
		// Both "0" and "" count as fee not included, and the property-fee row then shows
		// propertyfee. A null isincludefee, like any other value, is treated as included and hides
		// the row.
		if ("0".equals(houseInfo.isincludefee)
				|| "".equals(houseInfo.isincludefee)) {
			isincludfee = "0";
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
			rl_property_fee.setVisibility(View.VISIBLE);
			et_property_fee.setText(houseInfo.propertyfee);
		} else {
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchon);
			isincludfee = "1";
			rl_property_fee.setVisibility(View.GONE);
		}
		// paydetail must be non-null, or equals throws. Any value outside these ten fixed terms is
		// shown as "面议".
		if (houseInfo.paydetail.equals("押一付三")
				|| houseInfo.paydetail.equals("押一付二")
				|| houseInfo.paydetail.equals("押一付一")
				|| houseInfo.paydetail.equals("押二付一")
				|| houseInfo.paydetail.equals("押二付二")
				|| houseInfo.paydetail.equals("押二付三")
				|| houseInfo.paydetail.equals("押三付一")
				|| houseInfo.paydetail.equals("押三付三")
				|| houseInfo.paydetail.equals("半年付")
				|| houseInfo.paydetail.equals("年付")) {
			tv_house_payment.setText(houseInfo.paydetail);
		} else {
			tv_house_payment.setText("面议");
		}
		et_house_area.setText(houseInfo.buildingarea);
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			// Integer.valueOf throws NumberFormatException when floor is not a plain integer. When
			// floor is empty, louceng_num keeps its earlier value, which is 0 on a new instance.
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		// With both floor values empty on a new instance this shows "第0层 共0层".
		louceng_text_tv.setText("第" + louceng_num + "层" + " " + "共"
				+ louceng_total_num + "层");
		tv_house_level.setText(houseInfo.propertygrade);
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype)) {
			tv_house_write_type.setText(houseInfo.propertysubtype);
		}
		titleStr = houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);
		if(!StringUtils.isNullOrEmpty(houseInfo.feature)){
			tv_house_lable.setText(houseInfo.feature);
		}

		// 拼接拍摄图
		String[] snUrls = null;
		String[] hxUrls = null;
		String[] btUrls = null;
		List<String> snUrl = new ArrayList<String>();
		List<String> snId = new ArrayList<String>();
		List<String> hxUrl = new ArrayList<String>();
		List<String> hxId = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			btUrls = houseInfo.photourl.split(",");
			// btBuilder receives photourl unchanged, commas included, with no trailing comma to
			// strip.
			btBuilder.append(houseInfo.photourl);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] snId1 = houseInfo.roompphotoids.split(",");
			if (snId1 != null && snId1.length > 0) {
				for (int i = 0; i < snId1.length; i++) {
					snId.add(snId1[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			snUrls = houseInfo.roomphotourl.split(",");
			if (snUrls != null && snUrls.length > 0) {
				for (int i = 0; i < snUrls.length; i++) {
					snUrl.add(snUrls[i]);
					// Each url is followed by a comma, and the last comma is dropped afterwards,
					// so "a,b" becomes "a,b" again. snBuilder is appended to, not reset, so it
					// must start empty for each house.
					snBuilder.append(snUrls[i]).append(",");
				}
			}
			// This check also runs when the builder already held text from before, in which case
			// it removes that text's last character instead of a new comma.
			if (snBuilder.length() > 0) {//去掉最后面的,
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}

		// shineiTuList must already be non-null here, because getReturnList appends to the list it
		// is passed.
		shineiTuList = (ArrayList<PictureEntity>) getReturnList(snUrl, snId,
				shineiTuList);
		if (btUrls != null && btUrls.length > 0) {
			// Only the first url of photourl is passed on as the title picture, and it is applied
			// to the room picture list, not the floor-plan list.
			moveTitlePicToFirst(btUrls[0], shineiTuList);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] hxId1 = houseInfo.housephotoids.split(",");
			if (hxId1 != null && hxId1.length > 0) {
				for (int i = 0; i < hxId1.length; i++) {
					hxId.add(hxId1[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			hxUrls = houseInfo.housephotourl.split(",");
			if (hxUrls != null && hxUrls.length > 0) {
				for (int i = 0; i < hxUrls.length; i++) {
					hxUrl.add(hxUrls[i]);
					hxBuilder.append(hxUrls[i]).append(",");
				}

			}
			if (hxBuilder.length() > 0) {//去掉最后面的,
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		huxingTuList = (ArrayList<PictureEntity>) getReturnList(hxUrl, hxId,
				huxingTuList);

		int snPicLength = 0;
		int hxPicLength = 0;
		int btPicLength = 0;
		if (snUrls != null && snUrls.length > 0) {
			snPicLength = snUrls.length;
		}
		if (hxUrls != null && hxUrls.length > 0) {
			hxPicLength = hxUrls.length;
		}
		if (btUrls != null && btUrls.length > 0) {
			btPicLength = btUrls.length;
		}
		// The count covers room and floor-plan pictures only; btPicLength is worked out but not
		// added. For example, 3 room urls and 2 floor-plan urls show "已添加5张图片" whatever photourl
		// holds.
		int allLength = snPicLength + hxPicLength;// 所有照片数
		picNum = allLength + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		showPhotos();
		clearAndHintRentParams();
	}

	/**
	 * 界面显示商铺
	 */
	private void setCZShop() {
		tv_house_name.setText(houseInfo.projname);
		tv_house_address.setText(houseInfo.address);
		if (!StringUtils.isNullOrEmpty(houseInfo.district)
				|| !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			tv_house_district.setText(houseInfo.district + "-"
					+ houseInfo.comarea);
		}
		rl_projname.setEnabled(false);
		rl_district.setEnabled(false);// 小区不可编辑
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype)) {
			tv_shop_name.setText(houseInfo.propertysubtype);
		} else {
			tv_shop_name.setText(houseInfo.shoptype);
		}
		// Only "1" selects the divisible option; every other value, null included, selects not
		// divisible.
		if ("1".equals(houseInfo.isdivisibility)) {
			iv_yes_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_no_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button);
		} else {
			iv_no_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes_cut
					.setBackgroundResource(R.drawable.house_entering_raddio_button);

		}
		tv_shop_state_name.setText(houseInfo.shopstatus);
		et_house_price.setText(houseInfo.price);
		if (!StringUtils.isNullOrEmpty(houseInfo.pricetype)) {
			for (int i = 0; i < write_unit.length; i++) {
				if (houseInfo.pricetype.equals(write_unit[i])) {
					currentPriceUnit = write_unit[i];
					mTv_spinner_selected.setText(currentPriceUnit);
				}
			}
		}
		et_house_area.setText(houseInfo.buildingarea);
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第" + louceng_num + "层" + " " + "共"
				+ louceng_total_num + "层");
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_house_facilities.setText(houseInfo.baseservice);
		}
		tv_house_target.setText(houseInfo.aimoperastion);
		titleStr = houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);

		if ("0".equals(houseInfo.isincludefee)
				|| "".equals(houseInfo.isincludefee)) {
			isincludfee = "0";
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchoff);
			rl_property_fee.setVisibility(View.VISIBLE);
			et_property_fee.setText(houseInfo.propertyfee);
		} else {
			mIv_input_isproperty.setBackgroundResource(R.drawable.cz_switchon);
			isincludfee = "1";
			rl_property_fee.setVisibility(View.GONE);
		}
		// Only "0" and "1" change the transfer row. For any other value the row and istransfer
		// keep their previous state. A transferfee of "-1" is shown as "面议".
		if ("0".equals(houseInfo.istransfer)) {
			rl_transfer_fee.setVisibility(View.GONE);
		} else if ("1".equals(houseInfo.istransfer)) {
			rl_transfer_fee.setVisibility(View.VISIBLE);
			iv_yes_transfer
					.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_no_transfer
					.setBackgroundResource(R.drawable.house_entering_raddio_button);
			if ("-1".equals(houseInfo.transferfee)) {
				et_transfer_fee.setText("面议");
			} else {
				et_transfer_fee.setText(houseInfo.transferfee);
			}
			istransfer = "1";
		}
		if (houseInfo.paydetail.equals("押一付三")
				|| houseInfo.paydetail.equals("押一付二")
				|| houseInfo.paydetail.equals("押一付一")
				|| houseInfo.paydetail.equals("押二付一")
				|| houseInfo.paydetail.equals("押二付二")
				|| houseInfo.paydetail.equals("押二付三")
				|| houseInfo.paydetail.equals("押三付一")
				|| houseInfo.paydetail.equals("押三付三")
				|| houseInfo.paydetail.equals("半年付")
				|| houseInfo.paydetail.equals("年付")) {
			tv_house_payment.setText(houseInfo.paydetail);
		} else {
			tv_house_payment.setText("面议");
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.feature)){
			tv_house_lable.setText(houseInfo.feature);
		}

		String[] snUrls = null;
		String[] hxUrls = null;
		String[] btUrls = null;
		List<String> snUrl = new ArrayList<String>();
		List<String> snId = new ArrayList<String>();
		List<String> hxUrl = new ArrayList<String>();
		List<String> hxId = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			btUrls = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] snId1 = houseInfo.roompphotoids.split(",");
			if (snId1 != null && snId1.length > 0) {
				for (int i = 0; i < snId1.length; i++) {
					snId.add(snId1[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			snUrls = houseInfo.roomphotourl.split(",");
			if (snUrls != null && snUrls.length > 0) {
				for (int i = 0; i < snUrls.length; i++) {
					snUrl.add(snUrls[i]);
					snBuilder.append(snUrls[i]).append(",");
				}
			}
			if (snBuilder.length() > 0) {// 去掉最后面的,
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}

		shineiTuList = (ArrayList<PictureEntity>) getReturnList(snUrl, snId,
				shineiTuList);
		if (btUrls != null && btUrls.length > 0) {
			moveTitlePicToFirst(btUrls[0], shineiTuList);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] hxId1 = houseInfo.housephotoids.split(",");
			if (hxId1 != null && hxId1.length > 0) {
				for (int i = 0; i < hxId1.length; i++) {
					hxId.add(hxId1[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			hxUrls = houseInfo.housephotourl.split(",");
			if (hxUrls != null && hxUrls.length > 0) {
				for (int i = 0; i < hxUrls.length; i++) {
					hxUrl.add(hxUrls[i]);
					hxBuilder.append(hxUrls[i]).append(",");
				}

			}
			if (hxBuilder.length() > 0) {// 去掉最后面的,
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}

		huxingTuList = (ArrayList<PictureEntity>) getReturnList(hxUrl, hxId,
				huxingTuList);

		int snPicLength = 0;
		int hxPicLength = 0;
		int btPicLength = 0;
		if (snUrls != null && snUrls.length > 0) {
			snPicLength = snUrls.length;
		}
		if (hxUrls != null && hxUrls.length > 0) {
			hxPicLength = hxUrls.length;
		}
		if (btUrls != null && btUrls.length > 0) {
			btPicLength = btUrls.length;
		}
		int allLength = snPicLength + hxPicLength;// 所有照片数
		picNum = allLength + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		showPhotos();
		clearAndHintRentParams();
	}

	/**
	 * Appends one PictureEntity per url to backList and returns that same list, so earlier entries
	 * are kept and calling it twice for the same house duplicates the pictures.
	 */
	private List<PictureEntity> getReturnList(List<String> ulist,
			List<String> idlist, List<PictureEntity> backList) {
		for (int j = 0; j < ulist.size(); j++) {
			PictureEntity entity = new PictureEntity();
			// Status 2 marks each entry as built from an existing url; path and url are both set
			// to that url.
			entity.setStatus(2);
			entity.setPath(ulist.get(j));
			// Assumes idlist holds at least as many entries as ulist; a shorter id list throws
			// IndexOutOfBoundsException, while extra ids are ignored. Urls and ids pair up by
			// position only.
			entity.setId(idlist.get(j));
			entity.setUrl(ulist.get(j));
			backList.add(entity);
		}
		return backList;
	}

	private void showPhotos() {
		// 相册部分
		initGridView();
		// 没有小区图
		if (StringUtils.isNullOrEmpty(houseInfo.autophotourls) && StringUtils
				.isNullOrEmpty(houseInfo.autophotoids)) {
			haveXQT = false;
		} 
		// projcode must be non-null. haveXQT and hasProjcode are only ever set to false here,
		// never back to true.
		if(houseInfo.projcode.equals("0")){// 项目code为0
			hasProjcode = false;
		}
		// Video controls are considered only when flag is 1 or 2, the user's isvideo is "1", and
		// the house's isvideo is "1". A house isvideo other than "0" or "1" leaves both video
		// views unchanged.
		if (flag == 1 || flag == 2) {
			if ("1".equals(mApp.getUserInfo().isvideo)) {
				if ("1".equals(houseInfo.isvideo)) {
					ll_video_hide.setVisibility(View.VISIBLE);
					// ispay must be non-null. The existing video thumbnail replaces the add button
					// only when the user has paid and the house has both a video id and a
					// thumbnail url.
					if (mApp.getUserInfo().ispay.equals("1")) {
						if (!StringUtils.isNullOrEmpty(houseInfo.videoid)) {
							if (!StringUtils.isNullOrEmpty(houseInfo.videoimgurl)) {
								rl_cs_shipin.setVisibility(View.VISIBLE);
								ll_shipin_add.setVisibility(View.GONE);
								iv_cs_shipin_suolue
										.setYxdCacheImage4Chat(
												houseInfo.videoimgurl,
												R.drawable.ssp_default_new);
								shipinUrl = houseInfo.videourl;
								shipinSuoLueTu = houseInfo.videoimgurl;
							} else {
								ll_shipin_add.setVisibility(View.VISIBLE);
							}
						} else {
							ll_shipin_add.setVisibility(View.VISIBLE);
						}
					} else {
						ll_shipin_add.setVisibility(View.VISIBLE);
					}
				} else if ("0".equals(houseInfo.isvideo)) {
					ll_shipin_add.setVisibility(View.VISIBLE);
				}
			} else {
				// The null check keeps this from crashing when the video layout was never bound.
				if (ll_video_hide != null) {
					ll_video_hide.setVisibility(View.GONE);
				}
			}
		} else {
			if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows a single-button dialog. Pressing "确定" dismisses it and closes the activity, so this is
	 * only for errors the screen cannot recover from.
	 */
	public void showDialog_1btn(String s, String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		mProcessDialog = builder.setTitle(s).setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create();
		mProcessDialog.show();
	}

}
