package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.HousePubish;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSHouseInputNewActivity extends BaseActivity {

	// 发布界面
	private EditText innerCode_ed;// 编号
	private EditText houseCode_ed;// 信息编码
	private TextView tv_house_type;
	private TextView tv_house_facilities;// 配套设施
	private TextView tv_house_direction;
	private TextView tv_house_fitment;

	private TextView tv_house_property;// 房本性质
	private TextView tv_house_target;// 经营用途
	private TextView tv_shop_name;// 商业性质
	private TextView tv_house_style;// 建筑类型
	private TextView tv_house_level;
	private TextView tv_price_unit;// 价格单位
	private TextView peitao_sheshi_tv, jianzhu_type_text_tv;

	private TextView house_entering_title_tv, introduce_service_text_tv, tax_analysis_text_tv, community_matching_text_tv, owner_mentality_text_tv, house_entering_describe_tv;

	private EditText et_house_time;
	private Dialog mProcessDialog;
	/**
	 * Built from ERWEIMA_CITY as a fixed-size view, so it cannot be added to or removed from.
	 */
	public static final List<String> erweimaCityList = Arrays.asList(CSHouseInputNewActivity.ERWEIMA_CITY);

	/**
	 * Builds the publish request from the activity's fields for the current type and submits it
	 * off the UI thread; cancelling dismisses the progress dialog if it is showing.
	 */
	private class GetHousePubish extends AsyncTask<String, Void, HousePubish> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing())
				mProcessDialog.dismiss();
		}

		@Override
		protected HousePubish doInBackground(String... params) {
			try {
				// Room counts are converted up front but sent only for types 1 and 2.
				String s_room = String.valueOf(room);
				String s_hall = String.valueOf(hall);
				String s_kitchen = String.valueOf(kitchen);
				String s_toilet = String.valueOf(toilet);
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "houseinput");
				pairs.put("agentid", userinfo.agentid);
				pairs.put("city", userinfo.city);
				pairs.put("businesstype", "cs");
				pairs.put("purpose", purpose);
				pairs.put("projname", projname);
				pairs.put("newcode", newcode);
				pairs.put("district", district);
				pairs.put("comarea", comarea);
				pairs.put("address", address);
				pairs.put("price", house_price);
				pairs.put("buildingarea", house_area);
				pairs.put("createtime", getEditText(et_house_time));
				pairs.put("title",gettext(house_entering_title_tv));
				pairs.put("content",gettextWithoutTrim(house_entering_describe_tv));
				pairs.put("ownerMentality",gettextWithoutTrim(owner_mentality_text_tv));
				pairs.put("communityMatching",gettextWithoutTrim(community_matching_text_tv));
				pairs.put("serviceIntroduction",gettextWithoutTrim(introduce_service_text_tv));
				pairs.put("taxAnalysis",gettextWithoutTrim(tax_analysis_text_tv));
				pairs.put("verifycode", userinfo.verifycode);
				// Types 3 and 4 submit flag "2", all other types flag "1".
				if (type == 3 || type == 4){
					pairs.put("flag", "2");
				}else{
					pairs.put("flag", "1");
				}

				pairs.put("HouseTags", houseLabelStr);

				// Type 2 sends only the total floor count, so any floor value set for it is never
				// submitted.
				if (type != 2) {
					pairs.put("floor", louceng_num + "");
					pairs.put("allfloor", louceng_total_num + "");
				} else {
					pairs.put("allfloor", louceng_total_num + "");
				}

				// When a video id is present the URL and screenshot fields are sent as a single
				// space rather than left out, and storagetype is fixed to "2".
				if (!StringUtils.isNullOrEmpty(shipinId)){
					pairs.put("videoimgurl", " ");// 视频截图
					pairs.put("videourl", " ");// 视频地址
					pairs.put("videoid", " ");
					pairs.put("mediaid", shipinId);// 视频ID
					pairs.put("storagetype", "2");
				}
				// Types 3 and 4 put the interior and floor-plan images under image6/image7, the
				// other types under image1/image3, so the server reads them from different keys
				// depending on type.
				if(type == 3 || type == 4){
					pairs.put("image6", "" + snBuilder.toString());
					pairs.put("image7", "" + hxBuilder.toString());
				}else{
					pairs.put("image1", "" + snBuilder.toString() );
					pairs.put("image3", "" + hxBuilder.toString());
				}
				pairs.put("PhotoUrl", "" + btBuilder.toString());

				if (type == 1 || type == 2) {
					pairs.put("room", s_room);//卧室
					pairs.put("hall", s_hall);//厅
					pairs.put("input_KITCHEN", s_kitchen);//厨房
					pairs.put("toilet", s_toilet);//卫生间
					pairs.put("forward", gettext(tv_house_direction));
				}

				if (type == 1) {
					pairs.put("propertysubtype", gettext(tv_house_type));
					pairs.put("buildingtype", gettext(tv_house_style));//建筑类型
					pairs.put("chanquan", gettext(tv_house_property));
					pairs.put("moldboard", moldboard);
				}

				if (type == 2) {
					pairs.put("buildingtype", gettext(jianzhu_type_text_tv));//建筑类型
				}

				if (type == 3) {
					pairs.put("propfee", property_fee);//物业费
					pairs.put("rdpricetype", gettext(tv_price_unit));//价格单位
					pairs.put("propertygrade", gettext(tv_house_level));//物业等级
				} else {
					pairs.put("fitment",gettext(tv_house_fitment));//装修
					if(type == 2){
						pairs.put("baseservice", gettext(peitao_sheshi_tv));//配套设施

					}else{
						pairs.put("baseservice", gettext(tv_house_facilities));//配套设施
					}
				}

				if (type == 4) {
					pairs.put("propfee", property_fee);//物业费
					pairs.put("isdivisi", isdivisi);//是否可分割
					pairs.put("aimoperastion", gettext(tv_house_target));//经营用途
					pairs.put("subtype", gettext(tv_shop_name));//商业性质
				}

				if (type == 1 || type == 2) {
					pairs.put("innerid", getEditText(innerCode_ed));
					pairs.put("infocode", getEditText(houseCode_ed));//信息编码
				}

				//二维码
				if(CSHouseInputNewActivity.erweimaCityList.contains(mApp.getUserInfo().city)){
					pairs.put("qrImgUrl", erweimaStr);
				}
				if (type == 1 || type == 2) {
					pairs.put("additionPhotoadd", wtBuilder.toString());
				}
				// The forced-save flag is sent only for non-wireless agents with type 1, 2 or 3,
				// and only when the first task argument is exactly "1"; a null or empty argument
				// list, or any other value, leaves it out.
				if((!isWireless)&&(1==type||2==type||3==type)){//强制保存价格
					if(params!=null&&1<=params.length){
						if("1".equals(params[0])){
							pairs.put("forcesaveprice", "1");
						}
					}
				}
				pairs.put("chkispubsfb", chkispubsfb);
				pairs.put("chkispubwsfb", chkispubwsfb);
				pairs.put("chkispubshop", chkispubshop);
				pairs.put("chkispuboffice", chkispuboffice);

				// 日志中不输出验证码
				Map<String, String> logPairs = new HashMap<String, String>(pairs);
				logPairs.remove("verifycode");
				UtilsLog.i("info", "pairs====" + logPairs.toString());
				// Any exception is printed and swallowed, so the task returns whatever info held
				// before, which is null if no earlier call assigned it.
				info = AgentApi.getBeanByPullXmlForSubmitQuestion(pairs,
						HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}
	}

	HousePubish info;
	private int length;
	private int type;//物业类型
	private String purpose;//用途
	private String projname;//楼盘
	private String newcode;//楼盘id
	private String district;//区
	private String comarea;//商圈
	private String address;//地址
	private String house_price;//价格
	private String house_area;//面积
	private int room, hall, toilet, kitchen;//户型
	private String moldboard;
	private int louceng_num;//楼层
	private int louceng_total_num;//总楼层
	private String property_fee;//物业费
	private String isdivisi;//是否可分割
	private UserInfo userinfo;//用户信息
	public String shipinId;
	private boolean isWireless;//是否无线经纪人
	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;
	private StringBuilder wtBuilder; // 其他 补充图片
	private String houseLabelStr;
	// 二维码
	private String erweimaStr;
	private String chkispubsfb;// 是否开放经纪人发布
	private String chkispubwsfb;// 无线用户是否开放经纪人发布
	private String chkispubshop;// 店铺是否开放经纪人发布
	private String chkispuboffice;// 办公是否开放经纪人发布
}
