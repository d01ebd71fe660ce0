package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.Property;
import com.solvivo.agentcloud.entity.PropertyEstimateEntity;
import com.solvivo.agentcloud.entity.PropertySubtypesEntity;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 房源修改
 * 
 */
public class CSUpdatesNewActivity extends BaseActivity {

	private UserInfo userinfo;
	private RelativeLayout rl_type;
	private Dialog mProcessDialog;
	private TextView tv_house_type, tv_house_property;
	/** 详情请求类型，>=3 时走无线接口 */
	static int flag;
	public String[] LOUCENG_TOTAL_NUM;
	private String[] item_type;
	private String[] item_mright;
	WheelView louceng_villia_num_wv;
	PopupWindow popupWindow;
	private LinearLayout ll_updatesfb_refresh;
	private CheckBox check_choose_refresh;
	private String isrefreshsfb;
	private String comarea;
	private String district;
	private String address;
	private View v_rltype_divider;
	HouseInfo houseInfo;
	String houseid;
	private int message;
	private int length = 3;
	private int type = 1;
	private int room;
	private int hall;
	private int toilet;
	private int kitchen;
	private int isBtype;
	private int size;
	private String purpose;
	private String projname;
	public String shipinId;
	private TextView louceng_villia_right_title_tv;

	private void updatePopTextVillia(WheelView wheel) {
		// The label shows the selected entry of LOUCENG_TOTAL_NUM followed by "层"; the popup is
		// refreshed only while it is showing.
		louceng_villia_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()] + "层");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * 获取产权性质及建筑类别
	 */
	class PropertyAsyncTask extends
			AsyncTask<Void, Void, QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> doInBackground(
				Void... params) {
			QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> queryThreeBeanAndList = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetHouseInputItem");
				queryThreeBeanAndList = AgentApi.getQueryThreeBeanAndList(map, PropertyEstimateEntity.class,
						"estimate", PropertySubtypesEntity.class, "propertysubtype", Property.class, "test",
						com.solvivo.agentcloud.entity.Result.class, "magent_interface");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryThreeBeanAndList;
		}

		@Override
		protected void onPostExecute(QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> result) {
			super.onPostExecute(result);
			if (result != null && result.getBean() != null
					&& "1".equals(((com.solvivo.agentcloud.entity.Result) result.getBean()).result)) {

				ArrayList<PropertyEstimateEntity> fistList = result.getFirstList();
				ArrayList<PropertySubtypesEntity> secondList = result.getSecondList();
				StringBuffer sb = new StringBuffer();
				for (PropertyEstimateEntity bean : fistList) {
					if (!StringUtils.isNullOrEmpty(bean.property_name))
						sb.append(bean.property_name).append(",");
				}

				// Drops the trailing comma left by the loop; when no names were appended the
				// buffer stays empty and nothing is stored.
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				Map<String, String> map = new HashMap<String, String>();
				for (PropertySubtypesEntity bean : secondList) {
					// Subtypes are grouped by housetype plus purpose, joining item names with
					// commas in list order, so two rows with the same key become "a,b".
					String keyStr = bean.housetype + bean.purpose;
					if (map.containsKey(keyStr)) {
						String valueStr = map.get(keyStr);
						map.put(keyStr, valueStr + "," + bean.itemname);
					} else
						map.put(keyStr, bean.itemname);
				}
				ShareUtils shareUtils = new ShareUtils(mApp.getApplicationContext());

				if (sb.length() > 0)
					shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertyEstimateEntity.class
							.getSimpleName() + mApp.getUserInfo().agentid, sb.toString());
				if (map.size() > 0) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class
								.getSimpleName() + entry.getKey() + mApp.getUserInfo().agentid, entry.getValue());
					}
				}
				// 产权性质
				if (fistList != null && fistList.size() > 0) {
					item_mright = new String[fistList.size()];
					for (int i = 0; i < fistList.size(); i++) {
						item_mright[i] = fistList.get(i).property_name;
					}
				}
				// The lookup keys include the entity class name and agent id, while the map above
				// is keyed only by housetype plus purpose, so these lookups read the map with the
				// longer key form used for stored preferences.
				String buildingType = "";
				if (type == 1) {
					buildingType = map.get(PropertySubtypesEntity.class.getSimpleName() + "cs住宅"
							+ mApp.getUserInfo().agentid);
				} else if (type == 2) {
					buildingType = map.get(PropertySubtypesEntity.class.getSimpleName() + "cs别墅"
							+ mApp.getUserInfo().agentid);
				} else if (type == 3) {
					buildingType = map.get(PropertySubtypesEntity.class.getSimpleName() + "cs写字楼"
							+ mApp.getUserInfo().agentid);
				} else if (type == 4) {
					buildingType = map.get(PropertySubtypesEntity.class.getSimpleName() + "cs商铺"
							+ mApp.getUserInfo().agentid);
				}

				// With no building types the type row is hidden and the divider shown, and
				// item_type keeps whatever it held before.
				if (!StringUtils.isNullOrEmpty(buildingType)) {
					String[] buildingTypes = buildingType.split(",");
					item_type = buildingTypes;
				} else {
					rl_type.setVisibility(View.GONE);
					v_rltype_divider.setVisibility(View.VISIBLE);
				}
				// isBtype records which picker the user asked for before the data loaded: 1 opens
				// the property-right picker, 2 the building-type picker; any other value only
				// caches the data.
				if (isBtype == 1) {
					if (item_mright != null) {
						showDialog("请选择产权性质", item_mright, tv_house_property);
					} else {
						Utils.toast(mContext, "暂无数据");
					}
				} else if (isBtype == 2) {
					if (item_type != null) {
						showDialog("请选择建筑类别", item_type, tv_house_type);
					} else {
						Utils.toast(mContext, "暂无数据");
					}
				}

			}
		}

	}

	/**
	 * 房源详情
	 * 
	 */
	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {
		private Dialog mProcessDialog;

		private boolean isCancel;

		@Override
		protected HouseInfo doInBackground(String... params) {
			if (isCancel)
				return null;
			HouseInfo result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Values of 3 and above select the wireless endpoint and are shifted down by two,
				// so flag 3 is sent as "1" and flag 4 as "2"; lower values go to the PC endpoint
				// unchanged.
				if (flag >= 3) {// 来自于无线
					map.put("messagename", "gethouseinfo_wireless");
					map.put("flag", (flag - 2) + "");
				} else {// 来自于pc
					map.put("messagename", "gethouseinfo");
					map.put("flag", flag + "");
				}
				map.put("agentid", userinfo.agentid);
				map.put("houseid", houseid);
				map.put("city", userinfo.city);
				map.put("htype", "cs");
				// Purpose "2" is sent as isshop=Y instead of a purpose parameter, so the two are
				// never sent together.
				if("2".equals(purpose)){
					map.put("isshop", "Y");
				}else{
					map.put("purpose", purpose);
				}
				
				map.put("verifycode", mApp.getUserInfo().verifycode);
				result = AgentApi.getBeanByPullXml(map, HouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Dismissing the progress dialog cancels the task, and cancelling the dialog also
			// closes the screen, so backing out of loading leaves the activity.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}

			});
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					finish();
				}
			});
		}

		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			// Results are ignored once the task was cancelled or the activity is finishing, so
			// views are not touched after the screen closes.
			if (!isCancel && !isFinishing()) {
				if (result != null) {
					if ("1".equals(result.result)) {
						houseInfo = result;
						shipinId = houseInfo.videoid;
						district = houseInfo.district;
						comarea = houseInfo.comarea;
						address = houseInfo.address;
						projname = houseInfo.projname;
						// Each count is parsed only when present, so a missing field keeps its
						// previous value, which is 0 when unset; a non-numeric string throws
						// NumberFormatException on the UI thread.
						if(!StringUtils.isNullOrEmpty(houseInfo.room)){
							room = Integer.valueOf(houseInfo.room);
						}
						if(!StringUtils.isNullOrEmpty(houseInfo.hall)){
							hall = Integer.valueOf(houseInfo.hall);
						}
						if(!StringUtils.isNullOrEmpty(houseInfo.kitchen)){
							kitchen = Integer.valueOf(houseInfo.kitchen);
						}
						if(!StringUtils.isNullOrEmpty(houseInfo.toilet)){
							toilet = Integer.valueOf(houseInfo.toilet);
						}
						
						// Purpose picks the form layout: "0" house, "1" villa, "3" office; any
						// other value, including "2" and null, falls through to the shop layout.
						if("0".equals(purpose)){
							setCSHouse();
						}else if("1".equals(purpose)){
							setCSVilla();
						}else if("3".equals(purpose)){
							setCSOffice();
						}else{
							setCSShop();
						}
						
						// Status "1" shows the refresh option and checks it by default, setting
						// isrefreshsfb to "1"; other statuses leave the option as it was.
						if ("1".equals(houseInfo.status)) {
							ll_updatesfb_refresh.setVisibility(View.VISIBLE);
							check_choose_refresh.setChecked(true);
							isrefreshsfb = "1";
						}
					} else {
						showDialog_1btn("提示", result.message);
					}
				} else {
					// A null result means the request threw or returned nothing, and the screen
					// closes since there is no data to edit.
					Utils.toast(mContext, "网络请求失败");
					finish();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// isCancel is only set here, so it stops onPostExecute but cannot stop doInBackground
			// once it has started.
			cancel(true);
			isCancel = true;
		};
	}

	/**
	 * 视频---新增
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {

		private String data;
		private int position;
		private TextView send, fail;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
			// Dismissing the submit dialog cancels this upload task; on success the dialog stays
			// open for the following update task.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}

			});
		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "addvideoinfo");
			map.put("channelusername", "newhouse");
			map.put("vcode", "VIDEO_VCODE_PLACEHOLDER");
			map.put("cityname", mApp.getUserInfo().city);
			map.put("categoryid", "158");
			map.put("channelid", "11");
			map.put("name", "房源视频");
			// The data string is comma-separated and read by fixed position: index 1 is the
			// length, 2 the duration, 4 the file path, 5 the thumbnail path and 6 the source file,
			// which is also sent as the MP4 path. Fewer than seven fields throws
			// ArrayIndexOutOfBoundsException here, outside the try block.
			map.put("sourcefile", data.split(",")[6]);
			map.put("filepath", data.split(",")[4]);
			map.put("slpath", data.split(",")[5]);
			map.put("state", "1");
			map.put("timeLen", data.split(",")[2]);
			map.put("len", data.split(",")[1]);
			map.put("source", "2");
			map.put("description", "");
			map.put("tag", "");
			map.put("filepathbymp4", data.split(",")[6]);
			map.put("userid", mApp.getUserInfo().userid);
			map.put("username", mApp.getUserInfo().username);
			CSVedioResult result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, CSVedioResult.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success needs result code "100" and a non-zero vinfoid; only then is the new
				// video id stored and the house update started, so the update sends the freshly
				// created id.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
					shipinId = result.vinfoid;
					new UpdateTask().execute();
				} else {
					Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG).show();
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}
		}

	}

}
