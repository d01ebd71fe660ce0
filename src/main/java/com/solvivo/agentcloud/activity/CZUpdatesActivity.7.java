package com.solvivo.agentcloud.activity;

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

/*
 * Fills the office, shop and rent-type form fields from a house's data,
 * gathers the photo lists, and shows the video and photo sections. It uses
 * these members of the class:
 *
 * private void moveTitlePicToFirst(String titlePicUrl, List<PictureEntity> snPicsFromNet)
 * private void initGridView()
 * private void clearAndHintRentParams()
 */
public class CZUpdatesActivity extends BaseActivity {
	private RelativeLayout rl_style, rl_huxing, ll_level,
			rl_property_fee, rl_fitment, rl_facilities, rl_direction,
			rl_transfer_fee, rl_write_type, rl_projname, rl_district,
			mRl_spinner_unit;
	static int flag;
	private ImageView iv_yes_cut, iv_no_cut, iv_yes_transfer, iv_no_transfer;// 商铺是否可分割；是否有房源转让费
	private TextView tv_house_name, tv_house_address, tv_house_district,
			tv_price_unit, tv_area, tv_shop_name, tv_house_fitment,
			tv_house_facilities, tv_house_target, tv_shop_state_name;
	private StringBuilder snBuilder, hxBuilder, btBuilder;
	private ImageView mIv_input_isproperty;
	private LinearLayout ll_isproperty_fee, ll_projaddress, ll_rent_type;
	private EditText et_house_price, et_house_area, et_property_fee,
			et_transfer_fee;
	HouseInfo houseInfo;
	/** 视频 **/
	private RelativeLayout rl_cs_shipin;
	private LinearLayout ll_shipin_add, ll_video_hide;
	private RemoteImageView iv_cs_shipin_suolue;
	/** 写字楼名称 **/
	private TextView tv_name;
	/** 写字楼地址 **/
	private TextView tv_address;
	private ImageView iv_arrow1;
	private String isincludfee;

	private LinearLayout ll_earth_floor, ll_floor;
	private String purpose = "0";
	private boolean haveXQT;
	/** 标题 **/
	private String titleStr;
	/** 描述 **/
	private String describeStr;
	/** 内视图列表 **/
	private ArrayList<PictureEntity> shineiTuList;
	/** 户型图列表 **/
	private ArrayList<PictureEntity> huxingTuList;
	/** 图片数量 **/
	private String picNum;
	/** 价格单位 **/
	private String[] write_unit;
	private String currentPriceUnit;
	/** 楼层 **/
	private TextView louceng_text_tv;
	private LinearLayout mLlCzCode;
	private boolean hasProjcode;
	/** 写字楼楼层 **/
	private int louceng_num, louceng_total_num;

	/** 视频URL **/
	private String shipinUrl, shipinSuoLueTu;

	/** 是否有转让费 **/
	private String istransfer;

	private TextView tv_house_payment, tv_house_lable, tv_house_level,
			tv_house_write_type;

	private TextView mTv_textedit_title, mTv_spinner_selected,
			mTv_textedit_describe;
	private TextView addPic_tv;
	/**
	 * Fills the office form from houseInfo, then builds the picture lists and shows the video and
	 * photo sections. It must run after the views, write_unit and the picture lists and builders
	 * have been set up.
	 */
	private void setCZOffice() {
		/** 写字楼 楼盘名称 **/
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");
		tv_house_name.setText(houseInfo.projname);
		// purpose starts as "0", which is not empty, so unless it is later set to null or "" the
		// project name row is always locked and its arrow is hidden.
		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		rl_district.setVisibility(View.VISIBLE);
		rl_district.setEnabled(false);
		if (!StringUtils.isNullOrEmpty(houseInfo.district)
				|| !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			// Only one side has to be non-empty, so a missing side appears as "null" or as an
			// empty string next to the dash, for example "-CBD".
			tv_house_district.setText(houseInfo.district + "-"
					+ houseInfo.comarea);
		}
		et_house_price.setText(houseInfo.price);
		/** 写字楼 单位的填充 **/
		if (!StringUtils.isNullOrEmpty(houseInfo.pricetype)) {
			// This only selects a unit when pricetype exactly matches an entry in write_unit. If
			// nothing matches, currentPriceUnit and the spinner text stay as they were.
			for (int i = 0; i < write_unit.length; i++) {
				if (houseInfo.pricetype.equals(write_unit[i])) {
					currentPriceUnit = write_unit[i];
					mTv_spinner_selected.setText(currentPriceUnit);
				}
			}
		}
		/** 写字楼 是否含物业费 **/
		if (!"0".equals(houseInfo.isincludefee)
				&& !"".equals(houseInfo.isincludefee)) {
			isincludfee = "1";
			mIv_input_isproperty
					.setBackgroundResource(R.drawable.cz_switchon);
			rl_property_fee.setVisibility(View.GONE);
		} else {
			mIv_input_isproperty
					.setBackgroundResource(R.drawable.cz_switchoff);
			isincludfee = "0";
			rl_property_fee.setVisibility(View.VISIBLE);
			et_property_fee.setText(houseInfo.propertyfee);

		}
		/** 写字楼 支付方式 */
		if (houseInfo.paydetail.equals("押一付三") || houseInfo.paydetail.equals("押一付二")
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
		/** 写字楼 建筑面积的填充 **/
		et_house_area.setText(houseInfo.buildingarea);
		/** 写字楼楼层的填充 **/
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			// Integer.valueOf throws NumberFormatException when floor is not a plain integer. When
			// floor is empty the field keeps its previous value, which starts at 0.
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}

		// For floor "5" and total "20" this reads "第5层 共20层". Missing values show as 0 unless an
		// earlier call already set them.
		louceng_text_tv.setText("第" + louceng_num + "层 " + "共" + louceng_total_num
				+ "层");
		/** 写字楼等级 **/
		tv_house_level.setText(houseInfo.propertygrade);
		/** 写字楼类型 **/
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype)) {
			tv_house_write_type.setText(houseInfo.propertysubtype);
		}

		/** 标题 **/
		titleStr = houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);
		/** 房源标签 **/

		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}

		int picNumInt = 0, picNumH = 0, picNumB = 0;

		String[] strs = null, strsH = null, strsB = null;
		// 标题图
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			// Only the first entry of the title URL list is used, to reorder the pictures. The
			// full string is appended to btBuilder, which is never cleared here.
			strsB = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		// 取出室内图的平台网址
		List<String> snPicsFromNet = new ArrayList<String>();
		List<String> snPicIdsFromNet = new ArrayList<String>();
		// 取出室内图的图片id
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] ids = houseInfo.roompphotoids.split(",");
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					snPicIdsFromNet.add(ids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			strs = houseInfo.roomphotourl.split(",");
			if (strs != null && strs.length > 0) {
				for (int i = 0; i < strs.length; i++) {
					snPicsFromNet.add(strs[i]);
					// Every URL is written with a trailing comma, and the last comma is removed
					// afterwards. Because the builder is shared and never reset, a second call
					// appends to the earlier contents.
					snBuilder.append(strs[i] + ",");
				}
			}
			if (snBuilder.length() > 0) {
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}

		// Interior pictures must be in shineiTuList before the title picture can be moved to the
		// front of it, so this call comes before moveTitlePicToFirst.
		getReturnList(snPicsFromNet, snPicIdsFromNet, shineiTuList);
		/** 将标题图放到首位 */
		if (strsB != null&&strsB.length>0) {
			String titleUrl = strsB[0];
			moveTitlePicToFirst(titleUrl, shineiTuList);
		}

		// 取出户型图的平台网址
		List<String> hxPicsFromNet = new ArrayList<String>();
		// 取出户型图的图片id
		List<String> hxPicIdsFromNet = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] ids = houseInfo.housephotoids.split(",");
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					hxPicIdsFromNet.add(ids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			strsH = houseInfo.housephotourl.split(",");

			if (strsH != null && strsH.length > 0) {
				for (int i = 0; i < strsH.length; i++) {
					hxPicsFromNet.add(strsH[i]);
					hxBuilder.append(strsH[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(hxPicsFromNet, hxPicIdsFromNet, huxingTuList);
		// The title picture count picNumB is worked out but left out of the total. For example, 3
		// interior URLs, 2 floor-plan URLs and 1 title URL give "已添加5张图片".
		if (strs != null && strs.length > 0) {
			picNumInt = strs.length;
		}
		if (strsH != null && strsH.length > 0) {
			picNumH = strsH.length;
		}
		if (strsB != null && strsB.length > 0) {
			picNumB = strsB.length;
		}
		// 标题图不计入图片数量
		int allPicNum = picNumInt + picNumH;
		picNum = allPicNum + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		showPhotos();
		clearAndHintRentParams();
	}

	/**
	 * 开启商铺页面
	 */
	private void setCZShop() {
		tv_house_name.setText(houseInfo.projname);
		tv_house_address.setText(houseInfo.address);
		if (!StringUtils.isNullOrEmpty(houseInfo.district)
				|| !StringUtils.isNullOrEmpty(houseInfo.comarea))
			tv_house_district.setText(houseInfo.district + "-"
					+ houseInfo.comarea);
		rl_projname.setEnabled(false);
		rl_district.setEnabled(false);
		if (!StringUtils.isNullOrEmpty(houseInfo.propertysubtype))
			tv_shop_name.setText(houseInfo.propertysubtype);
		else
			tv_shop_name.setText(houseInfo.shoptype);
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
		/*** 商铺 价格单位 */
		if (!StringUtils.isNullOrEmpty(houseInfo.pricetype)) {
			for (int i = 0; i < write_unit.length; i++) {
				if (houseInfo.pricetype.equals(write_unit[i])) {
					currentPriceUnit = write_unit[i];
					mTv_spinner_selected.setText(currentPriceUnit);
				}
			}
		}
		et_house_area.setText(houseInfo.buildingarea);
		/** 商铺楼层的填充 **/
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}

		louceng_text_tv.setText("第" + louceng_num + "层 " + "共" + louceng_total_num
				+ "层");
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice))
			tv_house_facilities.setText(houseInfo.baseservice);
		tv_house_target.setText(houseInfo.aimoperastion);

		/** 标题 **/
		titleStr = houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);
		/** 商铺物业费 **/
		if (!"0".equals(houseInfo.isincludefee)
				&& !"".equals(houseInfo.isincludefee)) {
			isincludfee = "1";
			mIv_input_isproperty
					.setBackgroundResource(R.drawable.cz_switchon);
			rl_property_fee.setVisibility(View.GONE);
		} else {
			mIv_input_isproperty
					.setBackgroundResource(R.drawable.cz_switchoff);
			isincludfee = "0";
			rl_property_fee.setVisibility(View.VISIBLE);
			et_property_fee.setText(houseInfo.propertyfee);
		}
		/** 商铺 房源转让费 0：不显示房源转让费 1：显示房源转让费 **/
		if ("0".equals(houseInfo.istransfer)) {
			rl_transfer_fee.setVisibility(View.GONE);
		} else if ("1".equals(houseInfo.istransfer)) {
			rl_transfer_fee.setVisibility(View.VISIBLE);
			iv_yes_transfer
					.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_no_transfer
					.setBackgroundResource(R.drawable.house_entering_raddio_button);
			// 房源转让费 转让费为-1表面议
			if ("-1".equals(houseInfo.transferfee)) {
				et_transfer_fee.setText("面议");
			} else {
				et_transfer_fee.setText(houseInfo.transferfee);
			}
			istransfer = "1";
		}
		/** 商铺 房屋租金 支付方式 */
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
		/** 商铺 标签 **/
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}

		int picNumInt = 0, picNumH = 0, picNumB = 0;

		String[] strs = null, strsH = null, strsB = null;
		// 标题图
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			strsB = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		// 取出室内图的平台网址
		List<String> snPicsFromNet = new ArrayList<String>();
		List<String> snPicIdsFromNet = new ArrayList<String>();
		// 取出室内图的图片id
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] ids = houseInfo.roompphotoids.split(",");
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					snPicIdsFromNet.add(ids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			strs = houseInfo.roomphotourl.split(",");
			if (strs != null && strs.length > 0) {
				for (int i = 0; i < strs.length; i++) {
					snPicsFromNet.add(strs[i]);
					snBuilder.append(strs[i] + ",");
				}
			}
			if (snBuilder.length() > 0) {
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}

		getReturnList(snPicsFromNet, snPicIdsFromNet, shineiTuList);
		/** 将标题图放到首位 */
		if (strsB != null && strsB.length > 0) {
			String titleUrl = strsB[0];
			moveTitlePicToFirst(titleUrl, shineiTuList);
		}

		// 取出户型图的平台网址
		List<String> hxPicsFromNet = new ArrayList<String>();
		// 取出户型图的图片id
		List<String> hxPicIdsFromNet = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] ids = houseInfo.housephotoids.split(",");
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					hxPicIdsFromNet.add(ids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			strsH = houseInfo.housephotourl.split(",");

			if (strsH != null && strsH.length > 0) {
				for (int i = 0; i < strsH.length; i++) {
					hxPicsFromNet.add(strsH[i]);
					hxBuilder.append(strsH[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(hxPicsFromNet, hxPicIdsFromNet, huxingTuList);
		if (strs != null && strs.length > 0) {
			picNumInt = strs.length;
		}
		if (strsH != null && strsH.length > 0) {
			picNumH = strsH.length;
		}
		if (strsB != null && strsB.length > 0) {
			picNumB = strsB.length;
		}
		// 标题图不计入图片数量
		int allPicNum = picNumInt + picNumH;
		picNum = allPicNum + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		showPhotos();
		clearAndHintRentParams();
	}

	/**
	 * 将url转成pictureEntity对象，并加入给定列表
	 */
	private List<PictureEntity> getReturnList(List<String> snPicsFromNet,
			List<String> snPicIdsFromNet, List<PictureEntity> mPicList) {

		// Entries are appended to the given list and nothing is cleared first, so calling this
		// twice for one list duplicates every picture. Status 2 is set on every entry built from
		// the house's stored URLs.
		for (int i = 0; i < snPicsFromNet.size(); i++) {
			PictureEntity bean = new PictureEntity();
			bean.setStatus(2);
			bean.setPath(snPicsFromNet.get(i));
			// Ids are paired with URLs by position, so the id list must hold at least as many
			// entries as the URL list; a shorter id string makes get(i) throw
			// IndexOutOfBoundsException.
			bean.setId(snPicIdsFromNet.get(i));
			bean.setUrl(snPicsFromNet.get(i));
			mPicList.add(bean);
		}
		return mPicList;
	}

	/**
	 * The video section only appears when flag is 1 or 2 and the user has video enabled. A
	 * thumbnail is shown only when the user has paid and the house has both a video id and an
	 * image; every other case offers the add button instead.
	 */
	private void showPhotos() {
		initGridView();
		if (StringUtils.isNullOrEmpty(houseInfo.autophotourls)
				&& StringUtils.isNullOrEmpty(houseInfo.autophotoids)) {
			haveXQT = false;
		}
		// projcode is dereferenced directly, so a null value throws.
		if (houseInfo.projcode.equals("0")) {
			hasProjcode = false;
		}
		if (flag == 1 || flag == 2) {
			if ("1".equals(mApp.getUserInfo().isvideo)) {

				if ("1".equals(houseInfo.isvideo)) {
					ll_video_hide.setVisibility(View.VISIBLE);
					// ispay is compared by calling equals on it, so unlike isvideo a null value
					// throws here.
					if (mApp.getUserInfo().ispay.equals("1")) {
						if (!StringUtils.isNullOrEmpty(houseInfo.videoid)) {
							if (!StringUtils.isNullOrEmpty(houseInfo.videoimgurl)) {
								rl_cs_shipin.setVisibility(View.VISIBLE);
								ll_shipin_add.setVisibility(View.GONE);
								iv_cs_shipin_suolue.setYxdCacheImage4Chat(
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

				if (null != ll_video_hide) {
					ll_video_hide.setVisibility(View.GONE);
				}
			}
		} else {
			if (null != ll_video_hide) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 租招方式为出租时的UI
	 */
	protected void rent_type1_UI() {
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

}
