package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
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

public class CSUpdatesActivity extends BaseActivity {
	private Dialog mProcessDialog;
	private UserInfo userinfo;

	PopupWindow popupWindow;

	public String[] LOUCENG_TOTAL_NUM;
	public String shipinId;// 视频id

	WheelView louceng_villia_num_wv;
	private TextView louceng_villia_right_title_tv;
	private RelativeLayout rl_type;
	private TextView tv_house_type;
	private String[] item_type;
	private TextView tv_house_property;
	private String[] item_mright;
	private String purpose;
	private View v_rltype_divider;
	private int type = 1;
	String houseid;

	private String district, comarea, address, projname;

	private int hall; // 厅
	private int room;
	private int toilet;
	private int kitchen;// 厨

	HouseInfo houseInfo;

	/**
	 * Shows the floor picked on the wheel with the suffix "层" and resizes the open popup so the
	 * new text fits.
	 */
	private void updatePopTextVillia(WheelView wheel) {
		louceng_villia_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()] + "层");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	class PropertyAsyncTask extends
			AsyncTask<Void, Void, QueryThree<PropertyEstimateEntity, PropertySubtypesEntity,Property>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryThree<PropertyEstimateEntity, PropertySubtypesEntity,Property> doInBackground(
				Void... params) {
			QueryThree<PropertyEstimateEntity, PropertySubtypesEntity,Property> queryThreeBeanAndList = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetHouseInputItem");
				queryThreeBeanAndList = AgentApi.getQueryThreeBeanAndList(map,
						PropertyEstimateEntity.class, "estimate",
						PropertySubtypesEntity.class, "propertysubtype",
                        Property.class,"test",
						com.solvivo.agentcloud.entity.Result.class, "magent_interface");
			}catch (Exception e) {
				e.printStackTrace();
			}
			return queryThreeBeanAndList;
		}

		@Override
		protected void onPostExecute(
				QueryThree<PropertyEstimateEntity, PropertySubtypesEntity,Property> result) {
			super.onPostExecute(result);

			// The bean is cast to Result; only result "1" counts as success, and any other value
			// skips caching and the pickers without a message.
			if (result != null
					&& result.getBean() != null
					&& "1".equals(((com.solvivo.agentcloud.entity.Result) result.getBean()).result)) {
				ArrayList<PropertyEstimateEntity> fistList = result
						.getFirstList();
				ArrayList<PropertySubtypesEntity> secondList = result
						.getSecondList();
				StringBuffer sb = new StringBuffer();
				for (PropertyEstimateEntity bean : fistList) {
					if (!StringUtils.isNullOrEmpty(bean.property_name)) {
						sb.append(bean.property_name).append(",");
					}
				}
				// Drops the trailing comma left by the loop, so "a,b," becomes "a,b".
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				Map<String, String> map = new HashMap<String, String>();
				String keyStr;
				String valueStr;
				for (PropertySubtypesEntity bean : secondList) {
					// Subtypes are grouped by housetype plus purpose, joining item names with
					// commas; for example two "cs"+"住宅" rows named A and B give the value "A,B".
					keyStr = bean.housetype + bean.purpose;
					if (map.containsKey(keyStr)) {
						valueStr = map.get(keyStr);
						map.put(keyStr,
								valueStr + "," + bean.itemname);
					} else {
						map.put(keyStr,	bean.itemname);
					}

				}
				ShareUtils shareUtils = new ShareUtils(mApp.getApplicationContext());
				if(sb.length()>0){
					shareUtils.setStringForShare(
							mApp.getUserInfoDataManager().HOUSE_PROPERTY,
							PropertyEstimateEntity.class.getSimpleName()
									+ mApp.getUserInfo().agentid,
							sb.toString());
				}
				// Each subtype group is stored under the simple class name, the group key and the
				// agent id, so values stay separate per agent.
				if(map.size()>0){
					for (Map.Entry<String, String> entry : map.entrySet()) {
						shareUtils.setStringForShare(
								mApp.getUserInfoDataManager().HOUSE_PROPERTY,
								PropertySubtypesEntity.class.getSimpleName()
								+ entry.getKey()
								+ mApp.getUserInfo().agentid,
								entry.getValue());
					}
				}
				// item_mright must already have room for every entry in the first list, since
				// entries are written by index.
				if (fistList != null && fistList.size() > 0) {
					for (int i = 0; i < fistList.size(); i++) {
						item_mright[i] = fistList.get(i).property_name;
					}
				}
				String buildingType = "";
				// type selects the building category: 1 house, 2 villa, 3 office, 4 shop. The
				// lookup is made in the local map, whose keys are only housetype plus purpose, so
				// it matches only if a key has exactly that form.
				if (type == 1) {// 住宅
					buildingType = map.get(PropertySubtypesEntity.class.getSimpleName()
							+ "cs住宅"
							+ mApp.getUserInfo().agentid);
				} else if (type == 2) {// 别墅
					buildingType = map.get(PropertySubtypesEntity.class.getSimpleName()
							+ "cs别墅"
							+ mApp.getUserInfo().agentid);
				} else if (type == 3) {// 写字楼
					buildingType = map.get(PropertySubtypesEntity.class.getSimpleName()
							+ "cs写字楼"
							+ mApp.getUserInfo().agentid);
				} else if (type == 4) {// 商铺
					buildingType = map.get(PropertySubtypesEntity.class.getSimpleName()
							+ "cs商铺"
							+ mApp.getUserInfo().agentid);
				}
				// With no subtypes for the category the building type row is hidden and the
				// divider shown in its place.
				if (!StringUtils.isNullOrEmpty(buildingType)) {
					String[] buildingTypes = (buildingType.split(","));
					item_type = buildingTypes;
				}else{
					rl_type.setVisibility(View.GONE);
					v_rltype_divider.setVisibility(View.VISIBLE);
				}
				// isBtype records which picker was asked for before the load: 1 opens the
				// property-right list, 2 the building type list.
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

	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {
		private String data;
		private int position;
		private TextView send;
		private TextView fail;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When the activity is finishing no dialog is created and the previous mProcessDialog,
			// possibly null, is used below.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(CSUpdatesActivity.this.mContext, "正在提交信息...");
			}
			// Dismissing the progress dialog cancels this task, so closing it while submitting
			// stops the video upload chain.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					VideoAsycTask.this.cancel(true);
				}
			});

		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "addvideoinfo");
			pairs.put("channelusername", "newhouse");
			pairs.put("vcode", "YOUR_VCODE");
			pairs.put("cityname", mApp.getUserInfo().city);
			pairs.put("categoryid", "158");
			pairs.put("channelid", "11");
			pairs.put("name", "房源视频");
			// The comma-separated data must hold at least seven fields; index 6 feeds both
			// sourcefile and filepathbymp4, 4 is filepath, 5 is slpath, 2 is timeLen and 1 is len.
			pairs.put("sourcefile", data.split(",")[6]);
			pairs.put("filepath", data.split(",")[4]);
			pairs.put("slpath", data.split(",")[5]);
			pairs.put("state", "1");
			pairs.put("timeLen", data.split(",")[2]);
			pairs.put("len", data.split(",")[1]);
			pairs.put("source", "2");
			pairs.put("description", "");
			pairs.put("tag", "");
			pairs.put("filepathbymp4", data.split(",")[6]);
			pairs.put("userid", mApp.getUserInfo().userid);
			pairs.put("username", mApp.getUserInfo().username);
			CSVedioResult result = null;
			try {
				result = AgentApi.getBeanByPullXml(
						pairs, CSVedioResult.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (result != null) {
				// Success needs result "100" and a vinfoid other than "0"; only then is the video
				// id stored and the update task started, with the progress dialog left open for
				// it.
				if ("100".equals(result.result)
						&& !"0".equals(result.vinfoid)) {
					shipinId = result.vinfoid;
					new UpdateTask().execute();
				} else {
					Toast.makeText(mContext, "视频接口同步失败！",
							Toast.LENGTH_LONG).show();
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
				}
			} else {
				Toast.makeText(mContext, "视频接口同步失败！", Toast.LENGTH_LONG)
						.show();
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}
		}
	}

	private class DetailsTask extends AsyncTask<String, Void, HouseInfo> {

		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected HouseInfo doInBackground(String... params) {
			if (isCancel)
				return null;
			HouseInfo houseInfo = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				// flag values 3, 4 and 5 switch to the wireless message and are sent as 1, 2 and
				// 3; values below 3 go out unchanged under the plain message, so the two ranges
				// must not overlap.
				if (flag >= 3) {
					pairs.put("messagename", "gethouseinfo_wireless");
					pairs.put("flag", (flag - 2) + "");// 3 4 5 对应 1 2 3
				} else {
					pairs.put("messagename", "gethouseinfo");
					pairs.put("flag", flag + "");
				}
				pairs.put("agentid", userinfo.agentid);
				pairs.put("houseid", houseid);
				pairs.put("city", userinfo.city);
				pairs.put("htype", "cs");
				// Purpose "2" is sent as isshop=Y instead of a purpose field, so the server sees
				// shop requests through a different parameter.
				if ("2".equals(purpose)) {
					pairs.put("isshop", "Y");
				} else {
					pairs.put("purpose", purpose);
				}
				pairs.put("verifycode", mApp.getUserInfo().verifycode);

				houseInfo = AgentApi.getBeanByPullXml(
						pairs, HouseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return houseInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在获取数据...");
			// Dismissal cancels the load; onPostExecute dismisses the dialog itself, so cancel is
			// then called on a task that has already finished.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			// Backing out of the loading dialog closes the whole screen, since there is no house
			// data to edit without this request.
			mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					CSUpdatesActivity.this.finish();
				}
			});
		}

		@Override
		protected void onPostExecute(HouseInfo result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			// The dialog is dismissed before this check so it never stays on screen after a cancel
			// or while the activity is closing.
			if (isCancel || isFinishing())
				return;
			if (result != null) {
				if ("1".equals(result.result)) {
					houseInfo = result;
					shipinId = houseInfo.videoid;

					district = houseInfo.district;
					comarea = houseInfo.comarea;
					address = houseInfo.address;
					projname = houseInfo.projname;

					// Each count is parsed only when present; a missing value keeps the field's
					// previous value, and a non-numeric string throws NumberFormatException on the
					// UI thread.
					if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
						room = Integer.valueOf(houseInfo.room);
					}
					if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
						hall = Integer.valueOf(houseInfo.hall);
					}
					if (!StringUtils.isNullOrEmpty(houseInfo.kitchen)) {
						kitchen = Integer.valueOf(houseInfo.kitchen);
					}
					if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
						toilet = Integer.valueOf(houseInfo.toilet);
					}

					// Purpose "0" is a house, "1" a villa, "3" an office; every other value,
					// including "2" and null, falls through to the shop layout.
					if ("0".equals(purpose)) {
						setCSHouse();
					} else if ("1".equals(purpose)) {
						setCSVilla();
					}  else if ("3".equals(purpose)) {
						setCSOffice();
					}else {
						setCSShop();
					}

				} else {
					showDialog_1btn("提示", result.message);
				}
			} else {
				// A null result means the request threw or returned nothing; the screen is closed
				// because it cannot be filled.
				Utils.toast(mContext, "网络请求失败");
				finish();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// isCancel is set so doInBackground and onPostExecute can stop early once the task has
			// been cancelled.
			cancel(true);
			isCancel = true;
		}

	}

	private int length = 3;
	private int message;

	private int size;

	private int isBtype;
	static int flag;

}
