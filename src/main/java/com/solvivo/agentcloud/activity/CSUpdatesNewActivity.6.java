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

public class CSUpdatesNewActivity extends BaseActivity {

	private TextView tv_house_name;
    private TextView tv_house_address;
	private LinearLayout ll_projaddress;

	private RelativeLayout rl_projname;

	private RelativeLayout rl_district;
	private TextView tv_house_district;

	private TextView tv_house_fitment,tv_house_shape;

	private RelativeLayout rl_community_matching;

	private TextView tv_house_level, house_entering_describe_tv, house_entering_title_tv,
			introduce_service_text_tv, tax_analysis_text_tv,community_matching_text_tv,owner_mentality_text_tv,jianzhu_type_text_tv,earth_floor_tv,louceng_text_tv,tv_name,tv_address;
	private TextView addPic_tv, tv_describe, peitao_sheshi_tv,tv_house_lable;
	private EditText et_house_price, et_property_fee, et_house_area, et_house_time,  innerCode_ed,houseCode_ed;
	private ImageView iv_arrow1,erweima_img;

	private RelativeLayout rl_owner_mentality,rl_introduce_service,rl_tax_analysis;
	private RelativeLayout innerCode_rl ,houseCode_rl ;
	// 数据源
	HouseInfo houseInfo;
	// 标题
	private String house_title;
	private String titleStr, describeStr ,purpose ,owner_mentalStr,community_matchingStr,introduce_serviceStr,tax_analysisStr;
	// 楼层号
	private int louceng_num,louceng_total_num;

	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private ArrayList<PictureEntity> weiTuoShuList;

	private StringBuilder snBuilder ,hxBuilder ,btBuilder,wtBuilder;
	// 存入图片数
	private String picNum;

	/** 要生成二维码的城市*/
	private List<String> erweimaCityList;

	/**
	 * 写字楼
	 */
	private void setCSOffice() {

		// The QR image is only loaded for cities in erweimaCityList; otherwise the view keeps
		// whatever it already shows.
		if (erweimaCityList.contains(mApp.getUserInfo().city)){
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);
		}

		// Null checks here allow layouts without these rows; the villa setup assumes both rows
		// exist.
		if (innerCode_rl != null) {
			innerCode_rl.setVisibility(View.GONE);
		}
		if(houseCode_rl !=null){
			houseCode_rl.setVisibility(View.GONE);
		}
		tv_name.setText("写字楼名称");
		tv_address.setText("写字楼地址");
		// 项目名称
		tv_house_name.setText(houseInfo.projname);

		if (!StringUtils.isNullOrEmpty(purpose)) {
			// A non-empty purpose locks the project name row and hides its arrow, so the name
			// cannot be changed from here.
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}

		//地址
		if (!StringUtils.isNullOrEmpty(houseInfo.address)){
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}

		//区县
		if (!StringUtils.isNullOrEmpty(houseInfo.district)||!StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			// Only one of district and comarea needs to be non-empty, so the other may appear in
			// the text as "null" or as an empty side of the dash.
			tv_house_district.setText(houseInfo.district+"-"+houseInfo.comarea);
		}

		//价格
		et_house_price.setText(houseInfo.price);
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			// Places the cursor after the existing price so typing appends to it; skipped when the
			// price is empty.
			et_house_price.setSelection(et_house_price.getText().toString().length());
		}
		// 物管费
		et_property_fee.setText(houseInfo.propertyfee);
		//建筑面积
		et_house_area.setText(houseInfo.buildingarea);

		//楼层
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			// Integer.valueOf throws NumberFormatException on non-numeric text; when floor is
			// empty the field keeps its previous value, which is 0 if never set.
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		// Example: floor "5" and totalfloor "20" show "第5层 共20层"; missing values show the earlier
		// field value.
		louceng_text_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
        tv_house_level.setText(houseInfo.propertygrade);


		// 更新日期或入盘时间
		et_house_time.setText(houseInfo.createtime);
        // 房源亮点 发布标题
        house_entering_title_tv.setText(houseInfo.boardtitle);
        titleStr = houseInfo.boardtitle;
        house_title = houseInfo.boardtitle;

        // 核心卖点 描述 内容,
        house_entering_describe_tv.setText(houseInfo.boardcontent);
        describeStr = houseInfo.boardcontent;
        // 业主心态
        if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
            owner_mentality_text_tv.setText(houseInfo.ownermentality);
            owner_mentalStr = houseInfo.ownermentality;
        }
        //社区配套
        if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
            community_matching_text_tv.setText(houseInfo.communitymatching);
            community_matchingStr = houseInfo.communitymatching;
        }
        //服务介绍
        if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
            introduce_service_text_tv.setText(houseInfo.serviceintroduction);
            introduce_serviceStr = houseInfo.serviceintroduction;
        }
        //税费分析
        if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
            tax_analysis_text_tv.setText(houseInfo.taxanalysis);
            tax_analysisStr = houseInfo.taxanalysis;
        }
        UtilsLog.i("fj", owner_mentalStr+"..."+community_matchingStr+"..."+introduce_serviceStr+"..."+tax_analysisStr);
		// The office layout labels the description section "描述" and hides the four extra text
		// rows, while their values are still stored above.
		tv_describe.setText("描述");
		rl_owner_mentality.setVisibility(View.GONE);
		rl_community_matching.setVisibility(View.GONE);
		rl_introduce_service.setVisibility(View.GONE);
		rl_tax_analysis.setVisibility(View.GONE);
		//标签
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}
        int picNum1, picNum2;
        String[] snCurrTempArrIds = null;
        String[] snCurrTempArrUrls = null;
        String[] bt_TempArrUrls = null;
        String[] hx_TempArrIds = null;
        String[] hx_TempArrUrls = null;

        // 首先得到标题图
        if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
            bt_TempArrUrls = houseInfo.photourl.split(",");
            // The builders are fields and are only appended to, so running this setup twice
            // concatenates the old content with the new.
            btBuilder.append(houseInfo.photourl);
        }

        // 获得室内图
        List<String> urlsSN = new ArrayList<String>();
        List<String> zhushebeiIDS = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)){
            snCurrTempArrIds = houseInfo.roompphotoids.split(",");
            if (snCurrTempArrIds != null && snCurrTempArrIds.length > 0) {
                for (int i = 0; i < snCurrTempArrIds.length; i++) {
                    String id = snCurrTempArrIds[i];
                    zhushebeiIDS.add(id);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
            snCurrTempArrUrls = houseInfo.roomphotourl.split(",");
            if (snCurrTempArrUrls != null && snCurrTempArrUrls.length > 0) {
                for (int i = 0; i < snCurrTempArrUrls.length; i++) {
                    String url = snCurrTempArrUrls[i];
                    urlsSN.add(url);
                    // Each URL is written with a trailing comma and the last comma is removed
                    // afterwards. Example: "a,b" becomes "a,b," then "a,b".
                    snBuilder.append(url + ",");
                }
            }
            // Guards against deleting from an empty builder when the split produced nothing
            // appended.
            if (snBuilder.length() > 0) {
                snBuilder.deleteCharAt(snBuilder.length() - 1);
            }
        }
        // The room photo ids must line up one-to-one with the room photo URLs; a URL list longer
        // than the id list throws here.
        getReturnList(urlsSN, zhushebeiIDS, shineiTuList);

        if (bt_TempArrUrls!=null&&bt_TempArrUrls.length>0){
            // Runs after the room pictures are added, since the title picture is looked up among
            // them.
            moveTitlePicToFirst(bt_TempArrUrls[0], shineiTuList);
        }

        // 获得户型图
        List<String> urlsHX = new ArrayList<String>();
        List<String> hxIDS = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)){
            hx_TempArrIds = houseInfo.housephotoids.split(",");
            if (hx_TempArrIds != null && hx_TempArrIds.length > 0) {
                for (int i = 0; i < hx_TempArrIds.length; i++) {
                    String id = hx_TempArrIds[i];
                    hxIDS.add(id);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
            hx_TempArrUrls = houseInfo.housephotourl.split(",");
            if (hx_TempArrUrls != null && hx_TempArrUrls.length > 0) {
                for (int i = 0; i < hx_TempArrUrls.length; i++) {
                    String url = hx_TempArrUrls[i];
                    urlsHX.add(url);
                    hxBuilder.append(url + ",");
                }
            }
            if (hxBuilder.length() > 0) {
                hxBuilder.deleteCharAt(hxBuilder.length() - 1);
            }
        }
        getReturnList(urlsHX, hxIDS, huxingTuList);

        // Counts come from the URL strings, not the id strings. Example: 3 room URLs and 2 floor
        // plan URLs give "已添加5张图片"; title photos are not included in the total.
        picNum1 = (snCurrTempArrUrls != null && snCurrTempArrUrls.length > 0) ? snCurrTempArrUrls.length : 0;
        picNum2 = (hx_TempArrUrls != null && hx_TempArrUrls.length > 0) ? hx_TempArrUrls.length : 0;
        // picNum3 is computed but not added to the total.
        int picNum3 = (bt_TempArrUrls != null && bt_TempArrUrls.length > 0) ? bt_TempArrUrls.length : 0;
        int picNumTotal = picNum1 + picNum2 ;
        picNum = picNumTotal + "";
        addPic_tv.setText("已添加" + picNum + "张图片");

		showVedio();
	}

    /**
     * 获取返回的list集合
     * @param urls  各种图片的地址
     * @param ids   各种图片的id
     * @param cacheArr 追加图片的集合
     * @return 追加后的集合
     */
    private List<PictureEntity> getReturnList(List<String> urls,List<String> ids,List<PictureEntity> cacheArr) {
        // Each URL is paired with the id at the same index, so ids must have at least as many
        // entries as urls or ids.get(i) throws; extra ids are ignored. Empty urls adds nothing.
        // Entries are appended, so calling twice on the same list duplicates pictures.
        for (int i = 0; i <urls.size();i++){
            PictureEntity shinei = new PictureEntity();
            shinei.setStatus(2);
            shinei.setPath(urls.get(i));
            shinei.setId(ids.get(i));
            shinei.setUrl(urls.get(i));
            cacheArr.add(shinei);
        }

        // The list passed in is mutated and also returned; callers here ignore the return value
        // and read the field.
        return cacheArr;
    }


    /**
     * 将标题图 移至第一位
     * @param titlePic 标题图地址
     * @param snPicsFromNet 室内图集合
     */
    private void moveTitlePicToFirst(String titlePic,List<PictureEntity> snPicsFromNet){

        // Only the first URL of the title photo string is used by callers; an empty list or null
        // URL leaves the list as is.
        if(titlePic==null|| snPicsFromNet.size() ==0){
            return;
        }
        // Every match swaps into slot 0, so with duplicate URLs the last match ends up first and
        // earlier ones are moved to its old index. With no match the order is unchanged.
        for (int i=0;i<snPicsFromNet.size();i++){
            if(titlePic.equals(snPicsFromNet.get(i).getUrl())){
                Collections.swap(snPicsFromNet, 0, i);
            }
        }
    }


	/**
	 * 别墅
	 */
	private void setCSVilla() {

		// Same city check as for offices; the user's city must match an entry exactly.
		if (erweimaCityList.contains(mApp.getUserInfo().city))
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img, R.drawable.house_input_erweima);

		// Unlike the office setup there is no null check, so these rows must exist in the villa
		// layout.
		innerCode_rl.setVisibility(View.VISIBLE);
		houseCode_rl.setVisibility(View.VISIBLE);
		innerCode_ed.setText(houseInfo.innerid);
		houseCode_ed.setText(houseInfo.infocode);
		// 项目名称
		tv_house_name.setText(houseInfo.projname);

		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		//地址
		if (!StringUtils.isNullOrEmpty(houseInfo.address)){
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}

		//区县
		if (!StringUtils.isNullOrEmpty(houseInfo.district)||!StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district+"-"+houseInfo.comarea);
		}

		//价格
		et_house_price.setText(houseInfo.price);
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			et_house_price.setSelection(et_house_price.getText().toString().length());
		}
		//建筑面积
		et_house_area.setText(houseInfo.buildingarea);

		//户型
		tv_house_shape.setText(houseInfo.room+"室"+houseInfo.hall+"厅" +houseInfo.kitchen+"厨"+houseInfo.toilet+"卫");

		// 总层数
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			// Non-numeric totalfloor throws; empty keeps the previous value. Example: "3" shows
			// "3层".
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		earth_floor_tv.setText(louceng_total_num+"层");

		// 更新日期或入盘时间
		et_house_time.setText(houseInfo.createtime);

		//建筑类型
		jianzhu_type_text_tv.setText(houseInfo.buildingtype);

		//装修
		tv_house_fitment.setText(houseInfo.fitment);
		//配套设施
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)){
			peitao_sheshi_tv.setText(houseInfo.baseservice);
		}
		//发表新房源-》核心卖点-》标题
		house_entering_title_tv.setText(houseInfo.boardtitle);
		titleStr = houseInfo.boardtitle;
        house_title = houseInfo.boardtitle;

		//核心卖点-》描述
		house_entering_describe_tv.setText(houseInfo.boardcontent);
		describeStr = houseInfo.boardcontent;
        // 业主心态
        if (!StringUtils.isNullOrEmpty(houseInfo.ownermentality)) {
            owner_mentality_text_tv.setText(houseInfo.ownermentality);
            owner_mentalStr = houseInfo.ownermentality;
        }
        //社区配套
        if (!StringUtils.isNullOrEmpty(houseInfo.communitymatching)) {
            community_matching_text_tv.setText(houseInfo.communitymatching);
            community_matchingStr = houseInfo.communitymatching;
        }
        //服务介绍
        if (!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)) {
            introduce_service_text_tv.setText(houseInfo.serviceintroduction);
            introduce_serviceStr = houseInfo.serviceintroduction;
        }
        //税费分析
        if (!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)) {
            tax_analysis_text_tv.setText(houseInfo.taxanalysis);
            tax_analysisStr = houseInfo.taxanalysis;
        }
        UtilsLog.i("fj", owner_mentalStr+"..."+community_matchingStr+"..."+introduce_serviceStr+"..."+tax_analysisStr);
		// The villa layout uses the heading "核心卖点" and shows the four extra rows that the office
		// layout hides.
		tv_describe.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);

		//标签
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}
		int picNum1, picNum2;
		String[] snCurrTempArrIds = null;
		String[] snCurrTempArrUrls = null;
		String[] bt_TempArrUrls = null;
		String[] hx_TempArrIds = null;
		String[] hx_TempArrUrls = null;
		String[] weituoshu_TempArrUrls = null;
        String[] weituoshu_TempArrIds = null;

		// 首先得到标题图
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			bt_TempArrUrls = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}

        // 获得室内图
        List<String> urlsSN = new ArrayList<String>();
        List<String> zhushebeiIDS = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)){
            snCurrTempArrIds = houseInfo.roompphotoids.split(",");
            if (snCurrTempArrIds != null && snCurrTempArrIds.length > 0) {
                for (int i = 0; i < snCurrTempArrIds.length; i++) {
                    String id = snCurrTempArrIds[i];
                    zhushebeiIDS.add(id);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
            snCurrTempArrUrls = houseInfo.roomphotourl.split(",");
            if (snCurrTempArrUrls != null && snCurrTempArrUrls.length > 0) {
                for (int i = 0; i < snCurrTempArrUrls.length; i++) {
                    String url = snCurrTempArrUrls[i];
                    urlsSN.add(url);
                    snBuilder.append(url + ",");
                }
            }
            if (snBuilder.length() > 0) {
                snBuilder.deleteCharAt(snBuilder.length() - 1);
            }
        }
        // Same pairing rule as for offices: room photo ids must cover every room photo URL.
        getReturnList(urlsSN, zhushebeiIDS, shineiTuList);

        if (bt_TempArrUrls!=null&&bt_TempArrUrls.length>0){
            moveTitlePicToFirst(bt_TempArrUrls[0], shineiTuList);
        }

        // 获得户型图
        List<String> urlsHX = new ArrayList<String>();
        List<String> hxIDS = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)){
            hx_TempArrIds = houseInfo.housephotoids.split(",");
            if (hx_TempArrIds != null && hx_TempArrIds.length > 0) {
                for (int i = 0; i < hx_TempArrIds.length; i++) {
                    String id = hx_TempArrIds[i];
                    hxIDS.add(id);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
            hx_TempArrUrls = houseInfo.housephotourl.split(",");
            if (hx_TempArrUrls != null && hx_TempArrUrls.length > 0) {
                for (int i = 0; i < hx_TempArrUrls.length; i++) {
                    String url = hx_TempArrUrls[i];
                    urlsHX.add(url);
                    hxBuilder.append(url + ",");
                }
            }
            if (hxBuilder.length() > 0) {
                hxBuilder.deleteCharAt(hxBuilder.length() - 1);
            }
        }
        getReturnList(urlsHX, hxIDS, huxingTuList);

        // 获得委托书图
        List<String> wtURLS = new ArrayList<String>();
        List<String> wtIDS = new ArrayList<String>();
        if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotoids)){
            weituoshu_TempArrIds = houseInfo.houseadditionophotoids.split(",");
            if (weituoshu_TempArrIds != null && weituoshu_TempArrIds.length > 0) {
                for (int i = 0; i < weituoshu_TempArrIds.length; i++) {
                    String id = weituoshu_TempArrIds[i];
                    wtIDS.add(id);
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotourl)) {
            weituoshu_TempArrUrls = houseInfo.houseadditionophotourl.split(",");
            if (weituoshu_TempArrUrls != null
                    && weituoshu_TempArrUrls.length > 0) {
                for (int i = 0; i < weituoshu_TempArrUrls.length; i++) {
                    String url = weituoshu_TempArrUrls[i];
                    wtURLS.add(url);
                    wtBuilder.append(url + ",");
                }
            }
            if (wtBuilder.length() > 0) {
                wtBuilder.deleteCharAt(wtBuilder.length() - 1);
            }
        }
        // Authorization document pictures go to weiTuoShuList with the same index pairing of URLs
        // and ids; they are not counted in the picture total.
        getReturnList(wtURLS, wtIDS, weiTuoShuList);

        picNum1 = (snCurrTempArrUrls != null && snCurrTempArrUrls.length > 0) ? snCurrTempArrUrls.length : 0;
        picNum2 = (hx_TempArrUrls != null && hx_TempArrUrls.length > 0) ? hx_TempArrUrls.length : 0;
        int picNum3 = (bt_TempArrUrls != null && bt_TempArrUrls.length > 0) ? bt_TempArrUrls.length : 0;
        // Only room and floor plan pictures are counted; title and authorization document pictures
        // are left out of the total.
        int picNumTotal = picNum1 + picNum2 ;
		picNum = picNumTotal + "";
		addPic_tv.setText("已添加" + picNum + "张图片");

		showVedio();

	}

}
