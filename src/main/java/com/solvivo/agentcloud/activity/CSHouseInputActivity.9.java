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
import com.solvivo.agentcloud.utils.analytics.Analytics;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSHouseInputActivity extends BaseActivity {
	public static final List<String> erweimaCityList = Arrays.asList(ERWEIMA_CITY);

	private EditText et_house_time;
	public String shipinId;

	private EditText innerCode_ed, houseCode_ed;

	private Dialog mProcessDialog;
	HousePubish info;
	private TextView house_entering_title_tv, house_entering_describe_tv,
			owner_mentality_text_tv, community_matching_text_tv,
			introduce_service_text_tv, tax_analysis_text_tv,
			fabu_type_text1_tv, peitao_sheshi_tv, jianzhu_type_text_tv,
			tv_shop_name, tv_house_target, tv_house_facilities,
			tv_house_property, tv_house_level, tv_house_fitment,
			tv_house_style, tv_house_type, tv_house_direction;
	private TextView tv_price_unit;// 价格单位
	private String purpose;
	private String projname;
	private String newcode;
	private String district,comarea,address;
	private String house_price,house_area,property_fee,isdivisi;
	private int room,hall,kitchen,toilet;
	private String erweimaStr;
	private boolean isSycWireless;
	private boolean isWireless;
	private int type;
	private int length;
	public String currentflag;// 0代表预览，1代表发布
	private boolean isOpenWireless;
	private String houseLabelStr,moldboard;// 房源标签
	private StringBuilder snBuilder = new StringBuilder();// 生活照
	private StringBuilder hxBuilder = new StringBuilder();// 户型图
	private StringBuilder btBuilder = new StringBuilder();// btPhoto
	private StringBuilder wtBuilder = new StringBuilder();// 委托证明
	private int louceng_num,louceng_total_num;// 楼层
	private UserInfo userinfo;

	/**
	 * Builds the sale-listing request from the activity's fields and views and submits it off the
	 * UI thread. The type field selects the parameter set: 1 and 2 get room counts and codes, 3
	 * and 4 use other image keys.
	 */
	private class GetHousePubish extends AsyncTask<String, Void, HousePubish> {

		@Override
		protected HousePubish doInBackground(String... p) {
			try {
				// The room counts are taken as ints, so unset fields are sent as "0".
				String s_room = String.valueOf(room);
				String s_hall = String.valueOf(hall);
				String s_kitchen = String.valueOf(kitchen);
				String s_toilet = String.valueOf(toilet);

				Map<String, String> params = new HashMap<String, String>();
				// The message name depends on the text currently shown in the publish-type view,
				// not on isWireless.
				if ("无线云居宝房源".equals(gettext(fabu_type_text1_tv))) {
					params.put("messagename", "houseinput_Wireless");
				} else {
					params.put("messagename", "houseinput");
				}
				// isSyncWireless is sent only when both flags are set; the analytics event fires
				// only for types 1 to 4, while the parameter is added for any type.
				if (isSycWireless && isOpenWireless) {
					if (type == 1) {
						Analytics.trackEvent("云居宝-"+UtilsLog.version+"-A-录入出售住宅房源", "点击", "录入住宅-同步至无线云居宝");
					} else if (type == 2) {
						Analytics.trackEvent("云居宝-"+UtilsLog.version+"-A-录入出售住宅房源", "点击", "录入别墅-同步至无线云居宝");
					} else if (type == 3) {
						Analytics.trackEvent("云居宝-"+UtilsLog.version+"-A-录入出售住宅房源", "点击", "录入写字楼-同步至无线云居宝");
					} else if (type == 4) {
						Analytics.trackEvent("云居宝-"+UtilsLog.version+"-A-录入出售住宅房源", "点击", "录入商铺-同步至无线云居宝");
					}
					params.put("isSyncWireless", "1");
				}
				params.put("agentid", userinfo.agentid);
				params.put("city", userinfo.city);
				params.put("businesstype", "cs");// 出售
				params.put("purpose", purpose);// 录入房源用途
				params.put("projname", projname);// 所属楼盘
				params.put("newcode", newcode);// 楼盘id
				params.put("district", district);// 行政区
				params.put("comarea", comarea);// 商圈
				params.put("address", address);// address
				params.put("price", house_price);// 价格
				params.put("buildingarea", house_area);// 面积
				params.put("createtime", getEditText(et_house_time));// 创建时间
				params.put("title", gettext(house_entering_title_tv));// 房源标题
				params.put("content", gettextWithoutTrim(house_entering_describe_tv));// 房源描述
				params.put("ownerMentality",gettextWithoutTrim(owner_mentality_text_tv));
				params.put("communityMatching",gettextWithoutTrim(community_matching_text_tv));
				params.put("serviceIntroduction", gettextWithoutTrim(introduce_service_text_tv));
				params.put("taxAnalysis",gettextWithoutTrim(tax_analysis_text_tv));
				params.put("verifycode", userinfo.verifycode);
				params.put("flag", currentflag);// 1:发布，0：预览
				params.put("HouseTags", houseLabelStr);// 房源标签
				// Type 2 sends only the total floor count and never a floor number.
				if (type != 2) {
					params.put("floor", louceng_num + "");
					params.put("allfloor", louceng_total_num + "");
				} else {
					params.put("allfloor", louceng_total_num + "");
				}
				// When a media id is present, the video URL fields are sent as a single space
				// rather than left out.
				if (!StringUtils.isNullOrEmpty(shipinId)) {
					params.put("videoimgurl", " ");
					params.put("videourl", " ");
					params.put("videoid", " ");
					params.put("mediaid", shipinId);
					params.put("storagetype", "2");
				}
				// Types 3 and 4 send the same two photo lists under image6 and image7, all other
				// types under image1 and image3.
				if (type == 3 || type == 4) {
					params.put("image6", snBuilder.toString());// 生活照图片
					params.put("image7", hxBuilder.toString());// 户型图图片
				} else {
					params.put("image1", snBuilder.toString());// 生活照图片
					params.put("image3", hxBuilder.toString());// 户型图图片
				}
				params.put("PhotoUrl", btBuilder.toString());
				if (type == 1 || type == 2) {
					params.put("room", s_room);// 室
					params.put("hall", s_hall);// 厅
					params.put("input_KITCHEN", s_kitchen);// 厨
					params.put("toilet", s_toilet);// 卫
					params.put("forward", gettext(tv_house_direction));
				}
				if (type == 1) {
					params.put("propertysubtype", gettext(tv_house_type));
					params.put("buildingtype", gettext(tv_house_style));
					params.put("chanquan", gettext(tv_house_property));
					params.put("moldboard", moldboard);
				}
				if (type == 2) {
					params.put("buildingtype", gettext(jianzhu_type_text_tv));
				}
				// Every type except 3, including 2 and 4, sends fitment and baseservice. Type 2
				// reads baseservice from a different view.
				if (type == 3) {
					params.put("propfee", property_fee);
					params.put("rdpricetype", gettext(tv_price_unit));
					params.put("propertygrade", gettext(tv_house_level));
				} else {
					params.put("fitment", gettext(tv_house_fitment));
					if (type == 2) {
						params.put("baseservice", gettext(peitao_sheshi_tv));
					} else {
						params.put("baseservice", gettext(tv_house_facilities));
					}
				}
				if (type == 4) {
					params.put("propfee", property_fee);
					params.put("isdivisi", isdivisi);
					params.put("aimoperastion", gettext(tv_house_target));
					params.put("subtype", gettext(tv_shop_name));
				}
				if (type == 1 || type == 2) {
					params.put("innerid", getEditText(innerCode_ed));
					params.put("infocode", getEditText(houseCode_ed));
				}
				// The city is read from mApp's user info here, not from the userinfo field used
				// above.
				if(erweimaCityList.contains(mApp.getUserInfo().city)){
					params.put("qrImgUrl", erweimaStr);
				}
				if (type == 1 ||type == 2) {
					params.put("additionPhotoadd", wtBuilder.toString());//委托证明
				}
				// 发布时若调用方传入 "1"，强制保存价格
				if (!isWireless
						&& (1 == type || 2 == type || 3 == type)
						&& "1".equals(currentflag)
						&& null != p
						&& 1 <= p.length
						&& "1".equals(p[0])) {
					// This is added only when a first argument equal to "1" is passed. Calling
					// with no arguments or a null array never forces it.
					params.put("forcesaveprice", "1");
				}
				
				info = AgentApi.getBeanByPullXmlForSubmitQuestion(params,
						HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// info is a field that is never reset here, so when the request throws, this returns
			// whatever an earlier run left in it, or null if none.
			return info;
		}

		/**
		 * Cancellation still has to dismiss the progress dialog, or it would stay on screen.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (null != mProcessDialog && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}
	}

}
