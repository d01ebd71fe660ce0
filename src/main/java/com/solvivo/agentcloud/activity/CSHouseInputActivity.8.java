package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.HousePubish;
import com.solvivo.agentcloud.entity.PropertyEstimateEntity;
import com.solvivo.agentcloud.entity.PropertySubtypesEntity;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SPFilePostUpload;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CSHouseInputActivity extends BaseActivity {

	private LinearLayout jianzhu_type_ll, ll_earth_floor, ll_floor;
	private TextView fabu_type_text1_tv;
	private boolean isOpenWireless;
	private TextView house_entering_title_tv;// 房源推广标题
	private TextView house_entering_describe_tv;// 房源推广描述
	private EditText et_house_price;// 售价
	private TextView tv_price;// 售价lei
	private TextView tv_price_unit;// 售价单位
	private RelativeLayout rl_facilities;
	private RelativeLayout rl_fitment;
	private TextView tv_house_fitment;

	private EditText et_house_name, et_house_address, et_house_area, et_house_time, et_property_fee;
	private TextView tv_house_type, tv_house_style, tv_house_property;
	private RelativeLayout houseCode_rl, innerCode_rl, rl_huxing, rl_style, ll_level, rl_type, rl_property_fee,
			rl_cs_house_entrust_pic, rl_direction, rl_community_matching, rl_introduce_service, rl_owner_mentality,
			rl_tax_analysis;
	private RelativeLayout rl_property, peitao_sheshi_rl;
	private View v_rltype_divider;
	private CheckBox cb_ws;
	private int position_one; // 每个标题下划线的移动间距
	private int type;
	ShareUtils mShareUtils;

	private int size, length;
	private String[] item_type;
	private String[] item_mright;
	public String currentflag;

	private Dialog pic_dialog, mProcessDialog;
	private static File tempFile;
	private DisplayMetrics metrics;
	private TextView tv_describe;
	private int isBtype;
	private String purpose;
	TextView tv_cs_promiseweituoshu;
	private LinearLayout ll_video_hide;
	private RelativeLayout rl_house_lable;
	private String shipinPath;// 视频路径
	private String shipinUrl;// 视频url
	private String shipinSuoLueTu;// 视频缩略图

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
		isBtype = 0;
		// The cache key is the class simple name + "cs住宅" + agentid; PropertyAsyncTask writes the
		// same shape of key (simple name + housetype + purpose + agentid), so a hit here means the
		// subtype list was already fetched for this agent.
		String building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
				PropertySubtypesEntity.class.getSimpleName() + "cs住宅" + mApp.getUserInfo().agentid);
		if (!StringUtils.isNullOrEmpty(building_typeString)) {
			String[] bTypes = building_typeString.split(",");
			item_type = bTypes;
			rl_type.setVisibility(View.VISIBLE);
			v_rltype_divider.setVisibility(View.GONE);
		} else {
			// On a cache miss the building types are fetched; PropertyAsyncTask then fills
			// item_type and sets rl_type visibility when it finishes.
			new PropertyAsyncTask().execute();
		}
		ll_earth_floor.setVisibility(View.GONE);
		ll_floor.setVisibility(View.VISIBLE);
		rl_property.setVisibility(View.VISIBLE);
		tv_house_style.setText("");
		tv_house_fitment.setText("");
		sameUI();
		innerCode_rl.setVisibility(View.VISIBLE);// 内部编码
		houseCode_rl.setVisibility(View.VISIBLE);
		rl_cs_house_entrust_pic.setVisibility(View.VISIBLE);// 委托证书照片
		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);// 承诺委托书
		tv_describe.setText("核心卖点");
		rl_owner_mentality.setVisibility(View.VISIBLE);// 业主心态
		rl_community_matching.setVisibility(View.VISIBLE);// 小区配套
		rl_introduce_service.setVisibility(View.VISIBLE);// 介绍服务
		rl_tax_analysis.setVisibility(View.VISIBLE);// 税费分析
	}

	// 发布
	private void PostTask() {
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			Map<String, String> headers = AgentHttpClient.getHeadrs();
			SPFilePostUpload uploadTask = new SPFilePostUpload(new FileBackDataI() {

				@Override
				public void onPostBack(String data, boolean isSuccess, Object object) {
					if (isSuccess) {
						// A successful upload reply is read as exactly eight comma-separated
						// fields: index 6 is the video URL and index 5 the thumbnail. Any other
						// count is treated as a failed upload.
						String[] strs = data.split(",");
						if (strs.length == 8) {
							shipinUrl = strs[6];
							shipinSuoLueTu = strs[5];
							new VideoAsycTask(data).execute();
						} else {
							Utils.toast(mContext, "上传视频失败！！！！！");
							// Every failure path dismisses the progress dialog, so the screen does
							// not stay blocked after an upload error.
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
						}
					} else {
						Utils.toast(mContext, "上传视频失败！！！！！");
						if (mProcessDialog != null && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
					}
				}
			}, headers, mApp.getUserInfo().city, mApp.getUserInfo().agentid);

			// THREAD_POOL_EXECUTOR lets the upload run in parallel instead of waiting behind other
			// AsyncTasks on the serial executor.
			uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { UtilsLog.getUploadVedioUrl(), shipinPath });
		} else {
			new GetHousePubish().execute();
		}
	}

	/**
	 * Splits the screen width, less 40dp, into three columns. For example, 360dp gives (360 - 40)
	 * / 3 = 106dp, then converts back to px.
	 */
	public int setWidthRL_px() {
		return dip2px(((px2dip(metrics.widthPixels) - 40) / 3));
	}

	/**
	 * Like setWidthRL_px but also subtracts two 24dp gaps. For example, 360dp gives (360 - 88) / 3
	 * = 90dp.
	 */
	public int setWidth_px() {
		return dip2px(((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3));
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
		// 1.5 gives 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pic_dialog != null && pic_dialog.isShowing()) {
			pic_dialog.dismiss();
		}
	}

	private void clearfocus() {
		et_house_name.clearFocus();
		et_house_address.clearFocus();
		et_house_price.clearFocus();
		et_house_area.clearFocus();
		et_property_fee.clearFocus();
	}

	private String[] getImageInfo(String url) {
		String[] imageinfo = new String[3];
		String imageUrl = "";
		String imageWidth = "0";
		String imageHeight = "0";
		if (!StringUtils.isNullOrEmpty(url)) {
			// The url is expected as "address|w:NNN+h:NNN". The split uses regex escapes because |
			// and + are metacharacters.
			String[] resultArray = url.split("\\|");
			if (resultArray.length > 0) {
				imageUrl = resultArray[0];
			}
			if (resultArray.length == 2) {
				String[] arrays = resultArray[1].split("\\+");
				if (arrays.length >= 2) {
					if (!StringUtils.isNullOrEmpty(arrays[0]) && arrays[0].contains("w:")) {
						// substring(2) drops the "w:" prefix. contains() does not check that the
						// prefix comes first, so the value is only clean when it does.
						imageWidth = arrays[0].substring(2);
					}
					if (!StringUtils.isNullOrEmpty(arrays[1]) && arrays[1].contains("h:")) {
						imageHeight = arrays[1].substring(2);
					}
				}
			}
			// The result is only filled for a non-empty url; otherwise all three entries stay
			// null, not "" or "0".
			imageinfo[0] = imageUrl;
			imageinfo[1] = imageWidth;
			imageinfo[2] = imageHeight;
		}
		return imageinfo;
	}

	@Override
	protected void handleHeaderEventRight1(View view) {// 立即发布
		super.handleHeaderEventRight1(view);
		// The type value selects the analytics label: 1 is 住宅, 2 is 别墅, 3 is 写字楼, and any other
		// value is counted as 商铺.
		if (type == 1) {
			Analytics.trackEvent("居易宝" + "-" + UtilsLog.version + "-A-" + "录入出售房源页", "点击", "录入住宅-立即发布");
		} else if (type == 2) {
			Analytics.trackEvent("居易宝" + "-" + UtilsLog.version + "-A-" + "录入出售房源页", "点击", "录入别墅-立即发布");
		} else if (type == 3) {
			Analytics.trackEvent("居易宝" + "-" + UtilsLog.version + "-A-" + "录入出售房源页", "点击", "录入写字楼-立即发布");
		} else {
			Analytics.trackEvent("居易宝" + "-" + UtilsLog.version + "-A-" + "录入出售房源页", "点击", "录入商铺-立即发布");
		}
		// currentflag is set to "1" before publish() runs.
		currentflag = "1";
		publish();
	}

	public void rlHouseLableVisivility() {
		boolean visi = true;
		switch (type) {
		case 1:
			// Only type 1 can show the label row, and only when sale house tags are loaded. Types
			// 2 to 4 always hide it; any other type leaves it visible.
			if (StringUtils.isNullOrEmpty(AgentApp.houseTags.salehousetags)) {
				visi = false;
			}
			break;
		case 2:
			visi = false;
			break;
		case 3:
			visi = false;
			break;
		case 4:
			visi = false;
			break;
		default:
			break;
		}
		if (visi) {
			rl_house_lable.setVisibility(View.VISIBLE);
		} else {
			rl_house_lable.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSearchEditTextInputSoftKey() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the first non-null view's window token is used. All these views share the activity
		// window, so one token is enough to hide the keyboard.
		if (null != et_house_price) {
			im.hideSoftInputFromWindow(et_house_price.getWindowToken(), 0);
		} else if (null != et_house_area) {
			im.hideSoftInputFromWindow(et_house_area.getWindowToken(), 0);
		} else if (null != et_house_time) {
			im.hideSoftInputFromWindow(et_house_time.getWindowToken(), 0);
		} else if (null != house_entering_title_tv) {
			im.hideSoftInputFromWindow(house_entering_title_tv.getWindowToken(), 0);
		} else if (null != house_entering_describe_tv) {
			im.hideSoftInputFromWindow(house_entering_describe_tv.getWindowToken(), 0);
		}
	}

	public static File checkSDCard() {
		if (Utils.checkSDCardPresent()) {
			File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + ".juyibao"
					+ File.separator + "temp_file");
			// Each call makes a new timestamped file name. If no SD card is present, the previous
			// static tempFile is returned, which may be null.
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists())
				tempFile.getParentFile().mkdirs();
		}
		return tempFile;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Offsets the tab underline by one step per tab; type is 1-based, so type 1 means no
		// shift.
		TranslateAnimation anim = new TranslateAnimation(0, position_one * (type - 1), 0, 0);
		anim.setDuration(10);
		anim.setFillAfter(true);
		// Without wireless access, the publish type is forced back to "居易宝房源" and the checkbox is
		// hidden, whatever was shown before.
		if (mApp.getUserInfo().isopenwireless != null && mApp.getUserInfo().isopenwireless.equals("1")) {
			isOpenWireless = true;
			if ("无线居易宝房源".equals(fabu_type_text1_tv.getText().toString())) {
				cb_ws.setVisibility(View.GONE);
			} else if ("居易宝房源".equals(fabu_type_text1_tv.getText().toString())) {
				cb_ws.setVisibility(View.VISIBLE);
			}
		} else {
			isOpenWireless = false;
			fabu_type_text1_tv.setText("居易宝房源");
			cb_ws.setVisibility(View.GONE);
		}
		// The video row is only updated for the "居易宝房源" publish type; for other types it keeps its
		// previous visibility.
		if ("居易宝房源".equals(fabu_type_text1_tv.getText().toString())) {
			if ("1".equals(mApp.getUserInfo().isvideo)) {
				ll_video_hide.setVisibility(View.VISIBLE);
			} else if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	class PropertyAsyncTask
			extends
			AsyncTask<Void, Void, QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, com.solvivo.agentcloud.entity.Property>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, com.solvivo.agentcloud.entity.Property> doInBackground(
				Void... arg0) {
			QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, com.solvivo.agentcloud.entity.Property> queryThreeBeanAndList = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetHouseInputItem");
				// The lists are read from the server reply elements "estimate", "propertysubtype"
				// and "test", with "magent_interface" as the result bean. Any exception results in
				// a null return, which onPostExecute ignores.
				queryThreeBeanAndList = AgentApi.getQueryThreeBeanAndList(map, PropertyEstimateEntity.class,
						"estimate", PropertySubtypesEntity.class, "propertysubtype",
						com.solvivo.agentcloud.entity.Property.class, "test",
						com.solvivo.agentcloud.entity.Result.class, "magent_interface");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryThreeBeanAndList;
		}

		@Override
		protected void onPostExecute(
				QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, com.solvivo.agentcloud.entity.Property> result) {
			super.onPostExecute(result);
			if (result != null && result.getBean() != null
					&& "1".equals(((com.solvivo.agentcloud.entity.Result) result.getBean()).result)) {
				ArrayList<PropertyEstimateEntity> fistList = result.getFirstList();
				ArrayList<PropertySubtypesEntity> secondList = result.getSecondList();
				StringBuffer sb = new StringBuffer();
				for (PropertyEstimateEntity bean : fistList) {
					if (!StringUtils.isNullOrEmpty(bean.property_name)) {
						sb.append(bean.property_name).append(",");
					}
				}
				// Drops the trailing comma left by the join loop.
				if (sb.length() > 0)
					sb.deleteCharAt(sb.length() - 1);

				String keyStr;
				String valueStr;
				Map<String, String> map = new HashMap<String, String>();
				for (PropertySubtypesEntity bean : secondList) {
					// Item names sharing the same housetype + purpose are joined with commas under
					// that one key.
					keyStr = bean.housetype + bean.purpose;
					if (map.containsKey(keyStr)) {
						valueStr = map.get(keyStr);
						map.put(keyStr, valueStr + "," + bean.itemname);
					} else {
						map.put(keyStr, bean.itemname);
					}
				}
				ShareUtils shareUtils = new ShareUtils(mApp.getApplicationContext());
				if (sb.length() > 0) {
					shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
							PropertyEstimateEntity.class.getSimpleName() + mApp.getUserInfo().agentid, sb.toString());
				}
				if (map.size() > 0) {
					for (Map.Entry<String, String> item : map.entrySet()) {
						shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY,
								PropertySubtypesEntity.class.getSimpleName() + item.getKey()
										+ mApp.getUserInfo().agentid, item.getValue());
					}

				}
				if (fistList != null && fistList.size() > 0) {
					if (item_mright == null) {
						// The array is only allocated once. A later, longer list would overflow
						// it; a shorter one leaves stale entries at the end.
						item_mright = new String[fistList.size()];
					}
					for (int i = 0; i < fistList.size(); i++) {
						item_mright[i] = fistList.get(i).property_name;
					}
				}
				String buildingType = "";
				if (type == 1) {
					// This map is keyed only by housetype + purpose, not by the class name +
					// agentid key form used here, so the lookup depends on that key form matching.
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
				if (!StringUtils.isNullOrEmpty(buildingType)) {
					String[] bTypes = buildingType.split(",");
					item_type = bTypes;
					rl_type.setVisibility(View.VISIBLE);
					v_rltype_divider.setVisibility(View.GONE);
				} else {
					rl_type.setVisibility(View.GONE);
					v_rltype_divider.setVisibility(View.VISIBLE);
				}
				// isBtype records which picker started the fetch: 1 opens the property-right
				// dialog and 2 opens the building-type dialog once the data has arrived.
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

	private class GetHousePubish extends AsyncTask<String, Void, HousePubish> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is reused if it already exists and is never created while the activity is
			// finishing.
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			if (mProcessDialog != null) {
				// Dismissing the progress dialog, for example with back, cancels the submit task.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

	}

}
