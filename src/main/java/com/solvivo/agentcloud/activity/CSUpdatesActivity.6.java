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
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CSUpdatesActivity extends BaseActivity {
	private TextView tv_name, tv_address, louceng_text_tv, tv_house_shape, introduce_service_text_tv;
	private EditText innerCode_ed, houseCode_ed, et_house_time;
	private TextView tv_house_address, house_entering_describe_tv, tv_house_district, tax_analysis_text_tv;
	private RelativeLayout rl_district, houseCode_rl, innerCode_rl, rl_projname, rl_introduce_service, rl_tax_analysis, rl_owner_mentality, rl_community_matching;
	private LinearLayout ll_projaddress;
	private TextView jianzhu_type_text_tv, tv_house_level, peitao_sheshi_tv, tv_house_lable, addPic_tv, earth_floor_tv;
	private TextView house_entering_title_tv, community_matching_text_tv, owner_mentality_text_tv;
	private ImageView erweima_img, iv_arrow1;
	HouseInfo houseInfo;
	private String house_title;
	private EditText et_house_price, et_property_fee, et_house_area;
	private int louceng_num;
	private int louceng_total_num;
	private TextView tv_house_name, tv_describe;
	private TextView tv_house_fitment;
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;
	private String picNum;
	/**
	 * 标题内容
	 */
	private String titleStr;
	/**
	 * 描述内容
	 */
	private String describeStr;
	/**
	 * 业主心态
	 */
	private String owner_mentalStr;
	/**
	 * 周边配套
	 */
	private String community_matchingStr;
	/**
	 * 服务介绍
	 */
	private String introduce_serviceStr;
	/**
	 * 税费分析
	 */
	private String tax_analysisStr;
	private ArrayList<PictureEntity> weiTuoShuList;
	private StringBuilder wtBuilder;
	private List<String> erweimaCityList;
	private String purpose;

	/**
	 * 初始化 写字楼
	 */
	private void setCSOffice() {
		// 二维码的填充
		if (erweimaCityList.contains(mApp.getUserInfo().city))
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);
		// The office form hides the inner-code and house-code rows, but only if those views exist.
		// The villa form shows them without a null check.
		if (innerCode_rl != null) {
			innerCode_rl.setVisibility(View.GONE);
		}
		if (houseCode_rl != null) {
			houseCode_rl.setVisibility(View.GONE);
		}
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");
		tv_house_name.setText(houseInfo.projname);// 写字楼名称
		// A non-empty purpose locks the project-name row and hides its arrow, so the project
		// cannot be changed.
		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			// Only one of district or comarea needs to be non-empty for this row to show. The
			// other half is then printed as-is, so district "A" with a null comarea reads
			// "A-null".
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}
		et_house_price.setText(houseInfo.price);// 出售价
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			// Putting the cursor after the last character lets editing continue at the end of the
			// prefilled price.
			et_house_price.setSelection(et_house_price.getText().toString().length());
		}
		et_property_fee.setText(houseInfo.propertyfee);// 物业费
		et_house_area.setText(houseInfo.buildingarea);
		// Integer.valueOf throws NumberFormatException when floor is not a plain integer. When
		// floor is empty, louceng_num keeps its earlier value, which starts at 0.
		if (!StringUtils.isNullOrEmpty(houseInfo.floor))
			louceng_num = Integer.valueOf(houseInfo.floor);
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		// An office with floor "5" and totalfloor "20" shows "第5层 共20层".
		louceng_text_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
		tv_house_level.setText(houseInfo.propertygrade);
		et_house_time.setText(houseInfo.createtime);
		house_entering_title_tv.setText(houseInfo.boardtitle);// 房源标题
		titleStr = houseInfo.boardtitle;
		house_title = houseInfo.boardtitle;
		house_entering_describe_tv.setText(houseInfo.boardcontent);// 房源描述
		describeStr = houseInfo.boardcontent;
		// 业主心态
		if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
			owner_mentality_text_tv.setText(houseInfo.ownermentality);
			owner_mentalStr = houseInfo.ownermentality;
		}
		// 周边配套
		if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
			community_matching_text_tv.setText(houseInfo.communitymatching);
			community_matchingStr = houseInfo.communitymatching;
		}
		// 服务介绍
		if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
			introduce_service_text_tv.setText(houseInfo.serviceintroduction);
			introduce_serviceStr = houseInfo.serviceintroduction;
		}
		// 税费分析
		if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
			tax_analysis_text_tv.setText(houseInfo.taxanalysis);
			tax_analysisStr = houseInfo.taxanalysis;
		}
		UtilsLog.i("fj", owner_mentalStr + "..." + community_matchingStr
				+ "..." + introduce_serviceStr + "..." + tax_analysisStr);
		tv_describe.setText("描述");// 房源描述
		// 所有分层标题隐藏掉
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);// 房源标签
		}

		// 这里注意SN开头的特指室内图，HX开头的特指户型图
		String[] snList = null;
		String[] hxList = null;
		String[] bxList = null;
		int wtSize = 0;
		int snSize = 0;
		int hxSize = 0;
		// 获取标题图,位置放到室内图第一位
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			bxList = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		// 室内图
		ArrayList<String> snUrls = new ArrayList<String>();
		ArrayList<String> snUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] roomIds = houseInfo.roompphotoids.split(",");
			if (roomIds != null && roomIds.length > 0) {
				for (int i = 0; i < roomIds.length; i++) {
					snUrlIds.add(roomIds[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			snList = houseInfo.roomphotourl.split(",");
			if (snList != null && snList.length > 0) {
				for (int i = 0; i < snList.length; i++) {
					snUrls.add(snList[i]);
					// Each url is appended with a trailing comma, and the last comma is trimmed
					// after the loop. For urls "a" and "b" the builder holds "a,b".
					snBuilder.append(snList[i] + ",");
				}
			}
			// The trim checks the builder's whole length, not just what this call appended. If the
			// builder already held text, one character is still cut from the end, and the result
			// depends on what was there before.
			if (snBuilder.length() > 0) {
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		// The interior list has to be built before the title picture is moved. The move can only
		// reorder entries already in shineiTuList.
		getReturnList(snUrls, snUrlIds, shineiTuList);
		// 标题图放到室内图第一位
		if (bxList != null && bxList.length > 0) {
			// Only the first comma-separated entry of photourl counts as the title picture.
			moveTitlePicToFirst(bxList[0], shineiTuList);
		}
		ArrayList<String> hxUrls = new ArrayList<String>();
		ArrayList<String> hxUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] houseIds = houseInfo.housephotoids.split(",");
			if (houseIds != null && houseIds.length > 0) {
				for (int i = 0; i < houseIds.length; i++) {
					hxUrlIds.add(houseIds[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			hxList = houseInfo.housephotourl.split(",");
			if (hxList != null && hxList.length > 0) {
				for (int i = 0; i < hxList.length; i++) {
					hxUrls.add(hxList[i]);
					hxBuilder.append(hxList[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(hxUrls, hxUrlIds, huxingTuList);

		if (snList != null && snList.length > 0) {
			snSize = snList.length;
		}
		if (hxList != null && hxList.length > 0) {
			hxSize = hxList.length;
		}
		if (bxList != null && bxList.length > 0) {
			wtSize = bxList.length;
		}
		// The count covers interior and floor-plan pictures only. The title pictures counted in
		// wtSize are left out, and in the villa form the attachment pictures are left out too.
		int picNumTotal = snSize + hxSize;
		picNum = picNumTotal + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		// 视频
		showVedio();
	}

	/**
	 * 传进来的url集合处理成PictureEntity对象加入传进来的PictureEntity集合
	 * */
	private List<PictureEntity> getReturnList(List<String> urls, List<String> ids, List<PictureEntity> addToList) {
		// Each url is paired with the id at the same index, so ids must have at least as many
		// entries as urls. If it has fewer, for example 3 urls and 2 ids, ids.get(2) throws
		// IndexOutOfBoundsException. Extra ids are ignored.
		for (int i = 0; i < urls.size(); i++) {
			PictureEntity picture = new PictureEntity();
			// Status 2 marks each picture as one that already exists on the server, as opposed to
			// a newly picked local file. The path and the url are both set to that server address.
			picture.setStatus(2);
			picture.setPath(urls.get(i));// 存服务器路径
			picture.setId(ids.get(i));// 房源照片id
			picture.setUrl(urls.get(i));// 此处url与path相同
			// Entries are appended, not replaced, so calling this twice on the same target list
			// duplicates every picture.
			addToList.add(picture);
		}
		return addToList;
	}

	/**
	 * 把与标题图相同的室内图换到第一位
	 * */
	private void moveTitlePicToFirst(String titlePic, List<PictureEntity> snList) {
		// An empty list or a null title returns right away. A title that matches nothing leaves
		// the order unchanged.
		if (titlePic == null || snList.size() == 0) {
			return;
		}
		// The loop does not stop at the first match, so every url equal to the title picture is
		// swapped to index 0 in turn. Only the last match ends up first. With [a, T, b, T] and
		// title T, the result is [T, a, b, T].
		for (int i = 0; i < snList.size(); i++) {
			if (titlePic.equals(snList.get(i).getUrl())) {
				Collections.swap(snList, 0, i);
			}
		}
	}

	/**
	 * 初始化 别墅
	 */
	private void setCSVilla() {
		// 二维码的填充
		if (erweimaCityList.contains(mApp.getUserInfo().city))
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);
		innerCode_rl.setVisibility(View.VISIBLE);
		houseCode_rl.setVisibility(View.VISIBLE);
		innerCode_ed.setText(houseInfo.innerid);
		houseCode_ed.setText(houseInfo.infocode);
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}
		et_house_price.setText(houseInfo.price);// 价格
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			et_house_price.setSelection(et_house_price.getText().toString().length());
		}
		et_house_area.setText(houseInfo.buildingarea);
		// The layout is shown as rooms, halls, kitchens and toilets. With 3, 2, 1 and 2 it reads
		// "3室2厅1厨2卫".
		tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet
				+ "卫");
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		// For a villa only the total floor count is shown. An empty totalfloor keeps the earlier
		// value of louceng_total_num, which starts at 0.
		earth_floor_tv.setText(louceng_total_num + "层");
		et_house_time.setText(houseInfo.createtime);
		jianzhu_type_text_tv.setText(houseInfo.buildingtype);
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			peitao_sheshi_tv.setText(houseInfo.baseservice);// 基础设施
		}
		house_entering_title_tv.setText(houseInfo.boardtitle);// 房源标题
		titleStr = houseInfo.boardtitle;
		house_title = houseInfo.boardtitle;
		house_entering_describe_tv.setText(houseInfo.boardcontent);// 房源描述
		describeStr = houseInfo.boardcontent;
		// 业主心态
		if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
			owner_mentality_text_tv.setText(houseInfo.ownermentality);
			owner_mentalStr = houseInfo.ownermentality;
		}
		// 周边配套
		if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
			community_matching_text_tv.setText(houseInfo.communitymatching);
			community_matchingStr = houseInfo.communitymatching;
		}
		// 服务介绍
		if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
			introduce_service_text_tv.setText(houseInfo.serviceintroduction);
			introduce_serviceStr = houseInfo.serviceintroduction;
		}
		// 税费分析
		if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
			tax_analysis_text_tv.setText(houseInfo.taxanalysis);
			tax_analysisStr = houseInfo.taxanalysis;
		}
		UtilsLog.i("fj", owner_mentalStr + "..." + community_matchingStr
				+ "..." + introduce_serviceStr + "..." + tax_analysisStr);
		// 分层标题出现
		tv_describe.setText("核心卖点");// 房源描述
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);// 房源标签
		}

		// 这里注意SN开头的特指室内图，HX开头的特指户型图
		String[] wtList = null;
		String[] snList = null;
		String[] hxList = null;
		String[] bxList = null;
		int wtSize = 0;
		int snSize = 0;
		int hxSize = 0;
		// 获取标题图,位置放到室内图第一位
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			bxList = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		// 室内图
		ArrayList<String> snUrls = new ArrayList<String>();
		ArrayList<String> snUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			String[] roomIds = houseInfo.roompphotoids.split(",");
			if (roomIds != null && roomIds.length > 0) {
				for (int i = 0; i < roomIds.length; i++) {
					snUrlIds.add(roomIds[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
			snList = houseInfo.roomphotourl.split(",");
			if (snList != null && snList.length > 0) {
				for (int i = 0; i < snList.length; i++) {
					snUrls.add(snList[i]);
					snBuilder.append(snList[i] + ",");
				}
			}
			if (snBuilder.length() > 0) {
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		getReturnList(snUrls, snUrlIds, shineiTuList);
		// 标题图放到室内图第一位
		if (bxList != null && bxList.length > 0) {
			moveTitlePicToFirst(bxList[0], shineiTuList);
		}
		ArrayList<String> hxUrls = new ArrayList<String>();
		ArrayList<String> hxUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			String[] houseIds = houseInfo.housephotoids.split(",");
			if (houseIds != null && houseIds.length > 0) {
				for (int i = 0; i < houseIds.length; i++) {
					hxUrlIds.add(houseIds[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
			hxList = houseInfo.housephotourl.split(",");
			if (hxList != null && hxList.length > 0) {
				for (int i = 0; i < hxList.length; i++) {
					hxUrls.add(hxList[i]);
					hxBuilder.append(hxList[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		}
		getReturnList(hxUrls, hxUrlIds, huxingTuList);
		// Only the villa form loads the additional pictures, and they go into weiTuoShuList. The
		// same rule applies as for the other lists: ids must match the urls by index.
		ArrayList<String> wtUrls = new ArrayList<String>();
		ArrayList<String> wtUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotoids)) {
			String[] houseIds = houseInfo.houseadditionophotoids.split(",");
			if (houseIds != null && houseIds.length > 0) {
				for (int i = 0; i < houseIds.length; i++) {
					wtUrlIds.add(houseIds[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotourl)) {
			wtList = houseInfo.houseadditionophotourl.split(",");
			if (wtList != null && wtList.length > 0) {
				for (int i = 0; i < wtList.length; i++) {
					wtUrls.add(wtList[i]);
					wtBuilder.append(wtList[i] + ",");
				}
			}
			if (wtBuilder.length() > 0) {
				wtBuilder.deleteCharAt(wtBuilder.length() - 1);
			}
		}
		getReturnList(wtUrls, wtUrlIds, weiTuoShuList);

		if (snList != null && snList.length > 0) {
			snSize = snList.length;
		}
		if (hxList != null && hxList.length > 0) {
			hxSize = hxList.length;
		}
		if (bxList != null && bxList.length > 0) {
			// wtSize is taken from the title pictures, not from the additional pictures in wtList.
			wtSize = bxList.length;
		}
		int picNumTotal = snSize + hxSize;
		picNum = picNumTotal + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		// 视频
		showVedio();

	}
}
