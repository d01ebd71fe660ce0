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

// This file is an excerpt of a larger class. It covers filling the house form from loaded house data,
// showing or hiding the video section, the sale-type layout switches, and starting the upload flow.
// Members used here but declared in other parts of the class:
//   private List<PictureEntity> getReturnList(List<String> urls, List<String> ids, List<PictureEntity> addToList)
//   private void moveTitlePicToFirst(String titlePicUrl, List<PictureEntity> snPicsFromNet)
//   class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult>
//   private class UpdateTask extends AsyncTask<String, Void, QueryResult>
public class CSUpdatesNewActivity extends BaseActivity{
	private BroadcastReceiver netChangeReceiver;
	private EditText et_house_price;
	private TextView tv_house_name,tv_house_address,tv_house_district,tv_house_style,tv_house_facilities;
	private EditText et_house_area;
	private TextView tv_house_shape,louceng_text_tv,tv_price,tv_price_unit,tv_house_property,tv_house_type,
					tv_house_direction,tv_house_fitment,tv_describe,
					tv_house_lable,tv_name,tv_address;
	private RelativeLayout rl_community_matching,rl_owner_mentality,rl_tax_analysis,rl_introduce_service,rl_style,rl_direction,rl_fitment,rl_facilities;
	private EditText et_house_time;
	private String shipinUrl,videoFile,shipinPath;
	public String shipinId;
	private RelativeLayout rl_cs_shipin;
	private LinearLayout ll_shipin_add,ll_video_hide,jianzhu_type_ll,ll_floor,ll_earth_floor,ll_projaddress;
	private RelativeLayout ll_level;
	private ImageView iv_arrow1;
	RelativeLayout rl_cs_house_entrust_pic;
	TextView tv_cs_promiseweituoshu;
	private RemoteImageView iv_cs_shipin_suolue;
	private Dialog mProcessDialog;
	private boolean hasProjcode;
	private LinearLayout ll_isorno;
	private RelativeLayout rl_huxing,peitao_sheshi_rl,rl_property_fee,rl_type,rl_district,rl_projname,rl_target,rl_shoptype,rl_property,rl_creattime;
	/** 内部编号   */
	private EditText innerCode_ed;
	/** 房源编号  */
	private EditText houseCode_ed;
	private RelativeLayout innerCode_rl,houseCode_rl;
	private ImageView erweima_img;
	private TextView addPic_tv;
	private int louceng_num=0;
	private int louceng_total_num=0;
	private ArrayList<PictureEntity> shineiTuList = new ArrayList<PictureEntity>();// 室内图
	private ArrayList<PictureEntity> huxingTuList = new ArrayList<PictureEntity>();// 户型图
	private StringBuilder snBuilder = new StringBuilder("");// 拼接 室内图
	private StringBuilder hxBuilder = new StringBuilder("");// 拼接 户型图
	private StringBuilder btBuilder = new StringBuilder("");// 楼盘图
	private ArrayList<PictureEntity> weiTuoShuList;// 委托书图
	private StringBuilder wtBuilder;// 拼接 委托书图
	private String picNum;
	HouseInfo houseInfo;
	private String titleStr,describeStr,owner_mentalStr,community_matchingStr,
	introduce_serviceStr,tax_analysisStr;
	private TextView owner_mentality_text_tv,community_matching_text_tv,tax_analysis_text_tv,introduce_service_text_tv,house_entering_title_tv,house_entering_describe_tv;
	private String house_title;
	private String houseLabelStr;// 房源标签
	private List<String> erweimaCityList;// 显示二维码的城市列表
	private String shipinSuoLueTu;

	static int flag = 0 ;
	private TextView peitao_sheshi_tv;
	private String purpose;
	private void setCSHouse() {
		// The QR image is loaded only for cities in erweimaCityList. The code and number rows
		// below are shown for every city.
		if (erweimaCityList.contains(mApp.getUserInfo().city)) {
			LoaderImageExpandUtil.displayImage(houseInfo.qrimgurl, erweima_img,
					R.drawable.house_input_erweima);
		}
		innerCode_rl.setVisibility(View.VISIBLE);
		houseCode_rl.setVisibility(View.VISIBLE);
		innerCode_ed.setText(houseInfo.innerid);
		houseCode_ed.setText(houseInfo.infocode);
		
		tv_house_name.setText(houseInfo.projname);
		// When a purpose is set, the project name is locked and its arrow hidden.
		if(!StringUtils.isNullOrEmpty(purpose)){
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.address)){
		    ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		// The row appears when either part is present, but both parts are always joined with "-".
		if(!StringUtils.isNullOrEmpty(houseInfo.district)||!StringUtils.isNullOrEmpty(houseInfo.comarea)){
			rl_district.setVisibility(View.VISIBLE);
			rl_district.setEnabled(false);
			tv_house_district.setText(houseInfo.district+"-"+houseInfo.comarea);
		}
		et_house_price.setText(houseInfo.price);
		if(!StringUtils.isNullOrEmpty(houseInfo.price)){
			// Puts the cursor after the loaded price so typing continues at the end.
			et_house_price.setSelection(houseInfo.price.length());
		}
		et_house_area.setText(houseInfo.buildingarea);
		tv_house_shape.setText(houseInfo.room+"室"+houseInfo.hall+"厅"+houseInfo.kitchen
				+"厨"+houseInfo.toilet+"卫");
		// Floors stay 0 when the field is empty. Otherwise the string must parse as an int: floor
		// "5" and total "18" give "第5层 共18层".
		if(!StringUtils.isNullOrEmpty(houseInfo.floor)){
			louceng_num=Integer.valueOf(houseInfo.floor);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.totalfloor)){
			louceng_total_num=Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");
		
		if(!StringUtils.isNullOrEmpty(houseInfo.payinfo)){
			tv_house_property.setText(houseInfo.payinfo);
		}
		et_house_time.setText(houseInfo.createtime);
		tv_house_type.setText(houseInfo.propertysubtype);
		if(!StringUtils.isNullOrEmpty(houseInfo.housestructure)){
		tv_house_style.setText(houseInfo.housestructure);
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.forward)){
		tv_house_direction.setText(houseInfo.forward);
		}
		tv_house_fitment.setText(houseInfo.fitment);
		if(!StringUtils.isNullOrEmpty(houseInfo.baseservice)){
		tv_house_facilities.setText(houseInfo.baseservice);
		}
		
		// The board title is kept in both house_title and titleStr, and the description in
		// describeStr, alongside what the views show.
		house_entering_title_tv.setText(houseInfo.boardtitle);
		house_title=houseInfo.boardtitle;
		titleStr=houseInfo.boardtitle;
		house_entering_describe_tv.setText(houseInfo.boardcontent);
		describeStr=houseInfo.boardcontent;
		// These four texts are copied only when non-empty, so empty input keeps the views' and
		// fields' earlier values.
		if(!StringUtils.isNullOrEmpty(houseInfo.ownermentality)){
			owner_mentality_text_tv.setText(houseInfo.ownermentality);
			owner_mentalStr=houseInfo.ownermentality;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.communitymatching)){ 
			community_matching_text_tv.setText(houseInfo.communitymatching);
			community_matchingStr=houseInfo.communitymatching;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.serviceintroduction)){
			introduce_service_text_tv.setText(houseInfo.serviceintroduction);
			introduce_serviceStr=houseInfo.serviceintroduction;
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.taxanalysis)){
			tax_analysis_text_tv.setText(houseInfo.taxanalysis);
			tax_analysisStr=houseInfo.taxanalysis;
		}
		UtilsLog.i("fj", owner_mentalStr+"..."+community_matchingStr+"..."+
		introduce_serviceStr+"..."+tax_analysisStr);
		tv_describe.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
		if(!StringUtils.isNullOrEmpty(houseInfo.feature)){
			tv_house_lable.setText(houseInfo.feature);
			houseLabelStr=houseInfo.feature;
		}
			String[] brpicImages = null;
			String[] rsImages = null;
			String[] ntImages = null;
			String[] wtsImages = null;
			int resourcePicCount = 0;
			int schemePicCount = 0;
			int buildingPicCount = 0;
			if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
				btBuilder.append(houseInfo.photourl);
				ntImages = houseInfo.photourl.split(",");
			}
			// 室内图 数量，ids
			List<String> snPicsFromNet = new ArrayList<String>();
			List<String> snPicIdsFromNet = new ArrayList<String>();
			if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
				String[] brpicIds = houseInfo.roompphotoids.split(",");
				if (brpicIds != null && brpicIds.length > 0) {
					for (int i = 0; i < brpicIds.length; i++) {
						snPicIdsFromNet.add(brpicIds[i]);
					}
				}
			}
			// 室内图，urls
			if (!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)) {
				brpicImages = houseInfo.roomphotourl.split(",");
				if (brpicImages != null && brpicImages.length > 0) {
					for (int i = 0; i < brpicImages.length; i++) {// 记录网络URL
						snPicsFromNet.add(brpicImages[i]);
						snBuilder.append(brpicImages[i] + ",");
					}
				}
				// Drops the trailing comma the loop adds, so "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
				// The builder is not reset first, so anything it already held stays in front.
				if (snBuilder.length() > 0) {
					snBuilder.deleteCharAt(snBuilder.length() - 1);
				}
			}
			// Fills shineiTuList in place; the return value is not used.
			getReturnList(snPicsFromNet, snPicIdsFromNet, shineiTuList);
			// 将第一张楼盘图设为标题图
			if (ntImages != null && ntImages.length > 0) {
				moveTitlePicToFirst(ntImages[0], shineiTuList);
			}
			// 户型图 数量，ids
			List<String> hxPicsFromNet = new ArrayList<String>();
			List<String> hxPicIdsFromNet = new ArrayList<String>();
			if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
				String[] rspicIds = houseInfo.housephotoids.split(",");
				if (rspicIds != null && rspicIds.length > 0) {
					for (int i = 0; i < rspicIds.length; i++) {
						hxPicIdsFromNet.add(rspicIds[i]);

					}
				}
			}
			// 户型图数 urls
			if (!StringUtils.isNullOrEmpty(houseInfo.housephotourl)) {
				rsImages = houseInfo.housephotourl.split(",");
				if (rsImages != null && rsImages.length > 0) {
					for (int i = 0; i < rsImages.length; i++) {
						hxPicsFromNet.add(rsImages[i]);
						hxBuilder.append(rsImages[i] + ",");
					}
				}
				if (hxBuilder.length() > 0) {
					hxBuilder.deleteCharAt(hxBuilder.length() - 1);
				}
			}
			getReturnList(hxPicsFromNet, hxPicIdsFromNet, huxingTuList);
			// 委托书图片
			List<String> weiTuoShuPicsFromNet = new ArrayList<String>();
			List<String> weiTuoShuPicIdsFromNet = new ArrayList<String>();
			if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotoids)) {
				String[] wtspicIds = houseInfo.houseadditionophotoids.split(",");
				if (wtspicIds != null && wtspicIds.length > 0) {
					for (int i = 0; i < wtspicIds.length; i++) {
						weiTuoShuPicIdsFromNet.add(wtspicIds[i]);
					}
				}
			}
			// 委托书urls
			if (!StringUtils.isNullOrEmpty(houseInfo.houseadditionophotourl)) {
				wtsImages = houseInfo.houseadditionophotourl.split(",");
				if (wtsImages != null && wtsImages.length > 0) {
					for (int i = 0; i < wtsImages.length; i++) {
						weiTuoShuPicsFromNet.add(wtsImages[i]);
						wtBuilder.append(wtsImages[i] + ",");
					}
				}
				if (wtBuilder.length() > 0) {
					wtBuilder.deleteCharAt(wtBuilder.length() - 1);
				}
			}
			getReturnList(weiTuoShuPicsFromNet, weiTuoShuPicIdsFromNet,
					weiTuoShuList);
			if (rsImages != null && rsImages.length > 0) {
				schemePicCount = rsImages.length;
			}
			if (brpicImages != null && brpicImages.length > 0) {
				resourcePicCount = brpicImages.length;
			}
			if (ntImages != null && ntImages.length > 0) {
				buildingPicCount = ntImages.length;
			}
			// Only indoor and layout pictures are counted. Building and entrust pictures are left
			// out, so 3 indoor plus 2 layout shows "已添加5张图片".
			int picNumTotal = resourcePicCount + schemePicCount;
			picNum = picNumTotal + "";
			addPic_tv.setText("已添加" + picNum + "张图片");
			
			// Runs after the form is filled, since it reads houseInfo and the user's video flags.
			showVedio();
	}
	/**
	 * 是否显示视频模块
	 */
	private void showVedio() {
		// Only "0" clears hasProjcode; any other value leaves it as it was.
		if ("0".equals(houseInfo.projcode)) {
			hasProjcode = false;
		}
		
		// flag is static, so its value is shared by every instance of this activity. Only the
		// values 1, 2 and 5 allow the video block.
		if (flag == 1 || flag == 2 || flag == 5) {
			if ("1".equals(mApp.getUserInfo().isvideo)) {
				// A house isvideo other than "1" or "0" leaves every video view unchanged.
				if ("1".equals(houseInfo.isvideo)) {
					ll_video_hide.setVisibility(View.VISIBLE);
					if (mApp.getUserInfo().ispay.equals("1")) {
						if (!StringUtils.isNullOrEmpty(houseInfo.videoid)) {//有视频标识
							// The thumbnail replaces the add button only when both a video id and
							// an image URL exist. These also seed shipinUrl and shipinSuoLueTu for
							// a later save.
							if(!StringUtils.isNullOrEmpty(houseInfo.videoimgurl)){//有截图展示截图
								rl_cs_shipin.setVisibility(View.VISIBLE);
								ll_shipin_add.setVisibility(View.GONE);
								iv_cs_shipin_suolue.setYxdCacheImage4Chat(houseInfo.videoimgurl, R.drawable.ssp_default_new);
								shipinUrl = houseInfo.videourl;
								shipinSuoLueTu = houseInfo.videoimgurl;
							}else{//无截图显示加号
								ll_shipin_add.setVisibility(View.VISIBLE);
							}
						}else {//没有视频标识，显示加号
							ll_shipin_add.setVisibility(View.VISIBLE);
						}
					}else {//非专业版，显示加号
						ll_shipin_add.setVisibility(View.VISIBLE);
					}

				} else if ("0".equals(houseInfo.isvideo)) {//权限开了，房源无视频，显示加号
					ll_shipin_add.setVisibility(View.VISIBLE);
				}
			}else if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}else if (ll_video_hide != null) {
			ll_video_hide.setVisibility(View.GONE);
		}
	}
	/**
	 * 清空视频
	 */
	public void setMessageEmpty() {
	
		videoFile = "";
		shipinPath = "";
		shipinUrl="";
		shipinSuoLueTu="";
		shipinId="";
		iv_cs_shipin_suolue.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.dismissToast();
		// The receiver is unregistered only if one was created.
		if (netChangeReceiver != null)
			unregisterReceiver(netChangeReceiver);
		// Closes a still-open progress dialog so it does not outlive the activity's window.
		if(mProcessDialog != null ){
			if (mProcessDialog.isShowing()){
				mProcessDialog.dismiss();
			}

		}
	}

    /**
     * text转为trim后的string，空值转为空字符串
     * @param tv
     * @return
     */
	private String gettext(TextView tv){
		String s=tv.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(s)){
			s="";
		}
		return s;
	}
	 /**
     * 不trim的text转string
     * @param tv
     * @return
     */
	private String gettextWithoutTrim(TextView tv){
		String s=tv.getText().toString();
		if(StringUtils.isNullOrEmpty(s)){
			s="";
		}
		return s;
	}
	/**
     * 输入框数据转为trim后的string，空值转为空字符串
     * @param ed
     * @return
     */
	private String getEditText(EditText ed){
		String s=ed.getText().toString().trim();
		if(StringUtils.isNullOrEmpty(s)){
			s="";
		}
		return s;
	}
	/**
	 * 上传视频文件
	 */
	private void PostTask() {
		// With no local video path the upload is skipped and UpdateTask runs straight away. With a
		// video, the upload runs first and UpdateTask is not started from this method.
		if(!StringUtils.isNullOrEmpty(shipinPath)) {//有视频才上传
		Map<String, String> headers = AgentHttpClient.getHeadrs();
		SPFilePostUpload post = new SPFilePostUpload(
				new FileBackDataI() {

					@Override
					public void onPostBack(String data, boolean is,
							Object object) {

						if (is) {
							// The upload reply is one comma-separated string, and it must hold at
							// least seven fields. Field 6 is the video URL and field 5 is its
							// thumbnail. The full string is also handed on to VideoAsycTask.
							String[] strs = data.split(",");
							shipinUrl = strs[6];
							shipinSuoLueTu = strs[5];
							new VideoAsycTask(data).execute();
						} else {
							Utils.toast(mContext, "上传视频失败！！！！！");
							if(mProcessDialog != null ){
								if (mProcessDialog.isShowing()){
									mProcessDialog.dismiss();
								}

							}
						}
					}
				}, headers, mApp.getUserInfo().city, mApp.getUserInfo()
						.agentid);
		// THREAD_POOL_EXECUTOR lets the upload run in parallel instead of queuing behind other
		// AsyncTasks on the serial executor.
		post.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				UtilsLog.getUploadVedioUrl(), shipinPath);
		}else {
			new UpdateTask().execute();
		}
	}

	/**
	 * Shop layout. It clears the price and fitment text, re-enables the project name and address,
	 * and hides the entrust picture row.
	 */
	private void sale_type4_UI() {
		tv_name.setText("商铺名称");
			iv_arrow1.setVisibility(View.GONE);
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_address.setText("商铺地址");
			rl_district.setVisibility(View.VISIBLE);
			rl_shoptype.setVisibility(View.VISIBLE);
			tv_price.setText("售价");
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
	 * Layout with a unit price in 元/平米 and the level row. It hides most house-detail rows and the
	 * entrust picture row.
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
	 * Shows the building-type and facilities rows and clears the facilities text. It uses the
	 * ground-floor row instead of the floor row and shows the entrust picture row.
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
	 * Default house layout. It clears price, structure and fitment, and shows the floor,
	 * orientation, type and property rows.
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
