package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.AsyncTask;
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
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.fileoption.SPFilePostUpload;
import com.solvivo.interfaces.FileBackDataI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CSUpdatesActivity extends BaseActivity {
	private String purpose;
	HouseInfo houseInfo;
    private BroadcastReceiver netChangeReceiver;
    private Dialog mProcessDialog;
	/*播放视频*/
    private RemoteImageView iv_cs_shipin_suolue;
    private ImageView iv_arrow1,erweima_img;
    private LinearLayout ll_shipin_add,ll_video_hide,jianzhu_type_ll,ll_floor,ll_earth_floor;
    private RelativeLayout rl_cs_shipin,peitao_sheshi_rl,rl_projname,rl_district,rl_property,rl_creattime,rl_type,rl_style;
    private LinearLayout ll_isorno,ll_projaddress;
    private RelativeLayout ll_level;
    private RelativeLayout rl_fitment,rl_facilities,rl_huxing,rl_direction,rl_target,rl_shoptype,rl_property_fee;
    static int flag;
	/**
	 * 楼层
	 */
	private int louceng_num;
	/**
	 * 总楼层
	 */
	private int louceng_total_num;
	private String videoFile;
	private EditText innerCode_ed,houseCode_ed;
	private RelativeLayout innerCode_rl,houseCode_rl;
	private TextView tv_name,tv_address,tv_price,tv_price_unit;

	private RelativeLayout rl_tax_analysis,rl_community_matching,rl_owner_mentality,rl_introduce_service;
	private TextView addPic_tv,louceng_text_tv,tv_describe,tv_house_lable,tv_house_type,
	house_entering_title_tv,house_entering_describe_tv,tv_house_address,owner_mentality_text_tv,community_matching_text_tv,introduce_service_text_tv,tax_analysis_text_tv,
	peitao_sheshi_tv,tv_house_property,tv_house_name,tv_house_direction,tv_house_style,tv_house_shape,
	tv_house_district,tv_house_fitment,tv_house_facilities;
	private EditText et_house_area,et_house_price,et_house_time;

	public String shipinId;

	private String house_title;
	private String houseLabelStr;
	private List<String> erweimaCityList;

	/** 室内图 */
	private ArrayList<PictureEntity> shineiTuList;
	/** 户型图 */
	private ArrayList<PictureEntity> huxingTuList;
	/** 不带头部组合url */
	private StringBuilder btBuilder;
	/** 室内组合url */
	private StringBuilder snBuilder;
	/** 户型组合url */
	private StringBuilder hxBuilder;
	/** 委托书图 */
	private ArrayList<PictureEntity> weiTuoShuList;
	private StringBuilder wtBuilder;

	private String shipinUrl, shipinSuoLueTu;
	private String picNum;

	private String titleStr, describeStr, owner_mentalStr, community_matchingStr, introduce_serviceStr, tax_analysisStr;

	RelativeLayout rl_cs_house_entrust_pic;
	TextView tv_cs_promiseweituoshu;

	/**
	 * Clears every reference to the chosen video, local and uploaded, and switches the view back
	 * to the add button.
	 */
	public void setMessageEmpty(){
		videoFile = "";
		shipinPath = "";
		shipinUrl = "";
		shipinSuoLueTu = "";
		shipinId = "";
			iv_cs_shipin_suolue.setVisibility(View.GONE);
			ll_shipin_add.setVisibility(View.VISIBLE);



	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.dismissToast();
        // The receiver is unregistered only if one was created, since unregistering a receiver
        // that was never registered throws.
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
        // The dialog is dismissed so it does not outlive the window it belongs to.
        if (null != mProcessDialog && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
       
    }

    /**
     * Returns the trimmed text of the view, or "" when it is empty.
     */
    private String gettext(TextView tv) {
        String s = tv.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(s))
            s = "";
        return s;
    }
	/**
	 * Like gettext, but keeps leading and trailing spaces.
	 */
	private String gettextWithoutTrim(TextView tv) {
		String s = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(s))
			s = "";
		return s;
	}

    private String getEditText(EditText ed) {
        String s = ed.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(s))
            s = "";
        return s;
    }
    /**
	 * true,有项目编号
	 * false,无。。
	 * */
	private boolean hasProjcode;
	private String shipinPath;// 下载到本地的拍摄视频文件路径
	/**文件上传***/
	private void PostTask() {

		// With no locally recorded video the upload is skipped and the house update runs straight
		// away.
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			Map<String, String> headers = AgentHttpClient.getHeadrs();
			new SPFilePostUpload(new FileBackDataI() {
				@Override
				public void onPostBack(String data, boolean isPostSuccess, Object object) {
					if (isPostSuccess) {
						// The upload reply is read as a comma-separated list: field 6 is taken as
						// the video URL and field 5 as its thumbnail, so a reply with fewer than
						// seven fields throws here.
						String videostrs[] = data.split(",");
						shipinUrl = videostrs[6];
						shipinSuoLueTu = videostrs[5];
						// The whole reply string is handed on to VideoAsycTask, not only the two
						// fields stored above.
						new VideoAsycTask(data).execute();

					} else {
						Utils.toast(mContext, "上传视频失败！！！！！");
						// On upload failure the progress dialog is closed here, because no later
						// task runs to close it.
						if (null != mProcessDialog && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
					}

				}
			}, headers, mApp.getUserInfo().city, mApp.getUserInfo().agentid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					UtilsLog.getUploadVedioUrl(), shipinPath);
		} else {
			new UpdateTask().execute();
		}

	}


	/**
	 * Fills the form from houseInfo. btBuilder, snBuilder, hxBuilder, wtBuilder, the three picture
	 * lists and erweimaCityList must already exist before this is called.
	 */
	private void setCSHouse() {
		// The QR image is loaded only for cities in erweimaCityList.
		if (erweimaCityList.contains(mApp.getUserInfo().city)){
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img,R.drawable.house_input_erweima);
		}

		innerCode_rl.setVisibility(View.VISIBLE);

		houseCode_rl.setVisibility(View.VISIBLE);
		innerCode_ed.setText(houseInfo.innerid);
		houseCode_ed.setText(houseInfo.infocode);
		tv_house_name.setText(houseInfo.projname);
		// When a purpose is set, the project name is locked and its arrow is hidden.
		if (!StringUtils.isNullOrEmpty(purpose)){
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}


		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea))
		{
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			// Only one of district and comarea needs to be set for the row to appear, so the other
			// may show as "null", e.g. "null-xx".
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}

		et_house_price.setText(houseInfo.price);
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			et_house_price.setSelection(houseInfo.price.length());
		}
		et_house_area.setText(houseInfo.buildingarea);

		// Fields are joined as they are, so a missing room count shows as "null室".
		tv_house_shape.setText( houseInfo.room +"室"+ houseInfo.hall +"厅" + houseInfo.kitchen +"厨" + houseInfo.toilet+"卫");
		if (!StringUtils.isNullOrEmpty(houseInfo.floor))
		{
			// Integer.valueOf throws NumberFormatException for a floor that is non-empty but not
			// numeric. An empty floor leaves louceng_num at its previous value, which starts at 0.
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor))
		{
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		// With floor "3" and totalfloor "18" this shows "第3层 共18层".
		louceng_text_tv.setText("第" + louceng_num + "层 共" + louceng_total_num + "层");
		if (!StringUtils.isNullOrEmpty(houseInfo.payinfo)) {
			tv_house_property.setText(houseInfo.payinfo);
		}
		et_house_time.setText(houseInfo.createtime);
		tv_house_type.setText(houseInfo.propertysubtype);
		if (!StringUtils.isNullOrEmpty(houseInfo.housestructure)) {
			tv_house_style.setText(houseInfo.housestructure);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.forward)) {
			tv_house_direction.setText(houseInfo.forward);
		}

		tv_house_fitment.setText(houseInfo.fitment);

		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_house_facilities.setText(houseInfo.baseservice);
		}
		house_entering_title_tv.setText(houseInfo.boardtitle);
		house_title = houseInfo.boardtitle;
		titleStr = houseInfo.boardtitle;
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

		UtilsLog.i("fj", owner_mentalStr+"..."+community_matchingStr+"..."+introduce_serviceStr+"..."+tax_analysisStr);
		
		tv_describe.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
			houseLabelStr = houseInfo.feature;
		}


		//封装服务器返回来的url数组
		String urls1[] = null;
		String urls2[] = null;
		String urls3[] = null;
		String urls4[] = null;
		int picNum1 = 0;
		int picNum2 = 0;
		/** 标题图 */
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)){
			// Only the first title URL is used later, to move that picture to the front of the
			// interior list. The full string is kept in btBuilder.
			urls3 = houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}

		/** 室内图 */
		List<String> snUrls = new ArrayList<String>();
		List<String> snUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)){
			String roompids[] = houseInfo.roompphotoids.split(",");
			if (roompids != null && roompids.length > 0){
				for (int i = 0; i < roompids.length; i++) {
					snUrlIds.add(roompids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)){
			urls1 = houseInfo.roomphotourl.split(",");
			if (urls1!=null&&urls1.length>0)
			{
				for (int i = 0; i < urls1.length; i++) {
					snUrls.add(urls1[i]);
					// snBuilder is only appended to, so calling setCSHouse twice without clearing
					// it would repeat the URLs.
					snBuilder.append(urls1[i]+",");
				}
			}
			// Each URL is appended with a trailing comma, and the last one is dropped here. For
			// "a,b" the builder ends as "a,b".
			if (snBuilder.length() > 0)
				snBuilder.deleteCharAt(snBuilder.length() - 1);
		}
		// getReturnList is given the URL list and the id list built from two separate fields, so
		// the two are expected to line up in the same order.
		getReturnList(snUrls, snUrlIds, shineiTuList);

		// This runs after shineiTuList is filled, so the title picture can be moved within the
		// entries just added.
		if (urls3!=null&&urls3.length>0)
			moveTitlePicToFirst(urls3[0], shineiTuList);//移动图

        /** 户型图 */
		List<String> hxUrls = new ArrayList<String>();
		List<String> hxUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)){
			String hxids[] = houseInfo.housephotoids.split(",");
			if (hxids != null && hxids.length > 0)
			for (int i = 0; i < hxids.length; i++) {
				hxUrlIds.add(hxids[i]);
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)){
			urls2 = houseInfo.housephotourl.split(",");
			if (urls2 != null && urls2.length > 0){
				for (int i = 0; i < urls2.length; i++) {
					hxUrls.add(urls2[i]);
					hxBuilder.append(urls2[i]+",");
				}
			}
			if (hxBuilder.length() > 0)
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
		}
		getReturnList(hxUrls, hxUrlIds, huxingTuList);

		/** 委托书图 */
		List<String> wtUrls = new ArrayList<String>();
		List<String> wtUrlIds = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotoids)){
			String wtids[] = houseInfo.houseadditionophotoids.split(",");
			if (wtids!=null&&wtids.length>0)
			{
				for(int i=0;i<wtids.length;i++){
					wtUrlIds.add(wtids[i]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotourl)){
			urls4 = houseInfo.houseadditionophotourl.split(",");
			if (urls4 != null && urls4.length > 0){
				for (int i = 0; i < urls4.length; i++) {
					wtUrls.add(urls4[i]);
					wtBuilder.append(urls4[i]+",");
				}
			}
			if (wtBuilder.length() > 0)
				wtBuilder.deleteCharAt(wtBuilder.length() - 1);
		}
		getReturnList(wtUrls, wtUrlIds, weiTuoShuList);


		if (urls1 != null && urls1.length > 0) {
			picNum1 = urls1.length;
		}
		if (urls2 != null && urls2.length > 0) {
			picNum2 = urls2.length;
		}
		// 标题图不计入已添加图片数
		int picNumTotal = (picNum1+picNum2);
		picNum = picNumTotal+"" ;
		addPic_tv.setText("已添加" + picNum + "张图片");
		// The video section is set up last, after all house fields are filled, since it reads
		// houseInfo and the user info.
		showVedio();
	}

	private void showVedio() {
		// hasProjcode is only ever cleared here, never set to true, so it keeps any value set
		// before.
		if ("0".equals(houseInfo.projcode)) {
			hasProjcode = false;
		}
		// The video area is shown only when flag is 1, 2 or 5 and both the user and the house
		// allow video. Every other flag hides it.
		if (flag != 1 && flag != 2 && flag != 5) {
			if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		} else if ("1".equals(mApp.getUserInfo().isvideo)) {
			if ("1".equals(houseInfo.isvideo)) {
				ll_video_hide.setVisibility(View.VISIBLE);
				// ispay is compared without a null check, so a null ispay throws here.
				if (mApp.getUserInfo().ispay.equals("1")) {
					if (!StringUtils.isNullOrEmpty(houseInfo.videoid)) {
						if (!StringUtils.isNullOrEmpty(houseInfo.videoimgurl)) {
							rl_cs_shipin.setVisibility(View.VISIBLE);
							ll_shipin_add.setVisibility(View.GONE);
							iv_cs_shipin_suolue.setYxdCacheImage4Chat(houseInfo.videoimgurl, R.drawable.ssp_default_new);
							// An existing video is kept in shipinUrl and shipinSuoLueTu, so a save
							// with no new recording still sends the current video.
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
				// An isvideo other than "1" or "0" leaves the visibility of the add button
				// unchanged.
				ll_shipin_add.setVisibility(View.VISIBLE);
			}
		} else if (ll_video_hide != null) {
			ll_video_hide.setVisibility(View.GONE);
		}
	}

    /**
     * Layout for a shop listing: sold per unit, with shop type, property fee and target fields,
     * and no floor plan or entrust picture.
     */
    private void sale_type4_UI() {
        tv_name.setText("商铺名称");
        iv_arrow1.setVisibility(View.GONE);
        ll_projaddress.setVisibility(View.VISIBLE);
        tv_address.setText("商铺地址");
        rl_district.setVisibility(View.VISIBLE);
        rl_shoptype.setVisibility(View.VISIBLE);

        tv_price.setText("售价");
        // The price is cleared because its unit changes to "万元/套" for this layout.
        et_house_price.setText("");
        tv_price_unit.setText("万元/套");
        rl_property_fee.setVisibility(View.VISIBLE);
        rl_huxing.setVisibility(View.GONE);

        ll_earth_floor.setVisibility(View.GONE);
        ll_floor.setVisibility(View.VISIBLE);
        ll_level.setVisibility(View.GONE);


        rl_property.setVisibility(View.GONE);
        rl_creattime.setVisibility(View.GONE);
        rl_type.setVisibility(View.GONE);
        rl_style.setVisibility(View.GONE);
        rl_direction.setVisibility(View.GONE);
        rl_target.setVisibility(View.VISIBLE);
	    tv_house_fitment.setText("");
	    ll_isorno.setVisibility(View.VISIBLE);
	    rl_fitment.setVisibility(View.VISIBLE);
        rl_facilities.setVisibility(View.VISIBLE);
        jianzhu_type_ll.setVisibility(View.GONE);
        peitao_sheshi_rl.setVisibility(View.GONE);
        tv_house_name.setVisibility(View.VISIBLE);
        rl_projname.setEnabled(true);
        ll_projaddress.setEnabled(true);
        rl_cs_house_entrust_pic.setVisibility(View.GONE);
		tv_cs_promiseweituoshu.setVisibility(View.GONE);
    }

    /**
     * Layout priced per square metre, with level and property fee rows shown. The price text is
     * kept as it is.
     */
    private void sale_type3_UI() {
        tv_price.setText("单价");
        tv_price_unit.setText("元/平米");
        rl_huxing.setVisibility(View.GONE);
        ll_level.setVisibility(View.VISIBLE);

        rl_property_fee.setVisibility(View.VISIBLE);
        rl_property.setVisibility(View.GONE);
        rl_style.setVisibility(View.GONE);
        rl_direction.setVisibility(View.GONE);
			rl_fitment.setVisibility(View.GONE);

		rl_facilities.setVisibility(View.GONE);
        ll_earth_floor.setVisibility(View.GONE);
        ll_floor.setVisibility(View.VISIBLE);
        rl_type.setVisibility(View.GONE);
        jianzhu_type_ll.setVisibility(View.GONE);
        peitao_sheshi_rl.setVisibility(View.GONE);
		rl_cs_house_entrust_pic.setVisibility(View.GONE);
		tv_cs_promiseweituoshu.setVisibility(View.GONE);
    }

    /**
     * Layout with building type, facilities, ground floors, floor plan and the entrust picture
     * row.
     */
    private void sale_type2_UI() {
        jianzhu_type_ll.setVisibility(View.VISIBLE);
        peitao_sheshi_rl.setVisibility(View.VISIBLE);
		peitao_sheshi_tv.setText("");

        ll_earth_floor.setVisibility(View.VISIBLE);
        ll_floor.setVisibility(View.GONE);
        rl_property.setVisibility(View.GONE);
        rl_direction.setVisibility(View.GONE);
        rl_type.setVisibility(View.GONE);
        tv_price.setText("售价");
        tv_price_unit.setText("万元/套");
        rl_huxing.setVisibility(View.VISIBLE);
        ll_level.setVisibility(View.GONE);
        rl_property_fee.setVisibility(View.GONE);
        rl_fitment.setVisibility(View.VISIBLE);
        rl_facilities.setVisibility(View.GONE);
		rl_style.setVisibility(View.GONE);
		rl_cs_house_entrust_pic.setVisibility(View.VISIBLE);
		tv_cs_promiseweituoshu.setVisibility(View.GONE);
	}



    /**
     * Layout for a standard home: sold per unit, with style, direction and type rows, and the
     * style and fitment fields cleared.
     */
    protected void sale_type1_UI() {
        tv_price.setText("售价");
        et_house_price.setText("");
        tv_price_unit.setText("万元/套");
        jianzhu_type_ll.setVisibility(View.GONE);
        peitao_sheshi_rl.setVisibility(View.GONE);
        rl_style.setVisibility(View.VISIBLE);
        rl_huxing.setVisibility(View.VISIBLE);
        ll_level.setVisibility(View.GONE);
        rl_property_fee.setVisibility(View.GONE);
        rl_fitment.setVisibility(View.VISIBLE);
        rl_facilities.setVisibility(View.VISIBLE);
        rl_direction.setVisibility(View.VISIBLE);
        rl_type.setVisibility(View.VISIBLE);
        ll_earth_floor.setVisibility(View.GONE);
        ll_floor.setVisibility(View.VISIBLE);
        rl_property.setVisibility(View.VISIBLE);
        tv_house_style.setText("");
        tv_house_fitment.setText("");
        rl_cs_house_entrust_pic.setVisibility(View.VISIBLE);
		tv_cs_promiseweituoshu.setVisibility(View.GONE);
    }

}
