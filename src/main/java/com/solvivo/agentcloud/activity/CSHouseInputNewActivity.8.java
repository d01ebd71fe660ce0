package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.HousePubish;
import com.solvivo.agentcloud.entity.Property;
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

public class CSHouseInputNewActivity extends BaseActivity {
	private LinearLayout ll_floor, ll_earth_floor;

	private LinearLayout jianzhu_type_ll, ll_video_hide;
	private RelativeLayout houseCode_rl, innerCode_rl;

	private RelativeLayout ll_level;
	// 出售的布局
	private RelativeLayout rl_fitment,
			rl_style,
			rl_huxing,
			rl_property,
			rl_property_fee,
			rl_facilities,
			rl_direction,
			rl_type;
	private EditText et_property_fee;
	private View v_rltype_divider;
	private TextView tv_house_style,
			tv_house_fitment,
			tv_house_property,
			tv_house_type;
	TextView tv_cs_promiseweituoshu; // 承诺委托
	private TextView tv_describe;
	private RelativeLayout rl_owner_mentality, // 卖房心理
			 rl_community_matching,
			 rl_introduce_service,// 介绍服务
			 rl_tax_analysis;// 税费分析
	private RelativeLayout peitao_sheshi_rl, // 配套设施
			rl_house_lable;// 房源标签

	private EditText et_house_price,
			et_house_area,
			et_house_name,// 楼盘名称
			et_house_address, // 地址
			et_house_time;

	private DisplayMetrics metrics;
	AlertDialog publishErrorDialog;

	private Dialog mProcessDialog;

	private static File tempFile;

	private String[] item_mright;
	private String[] item_type;

	private TextView house_entering_title_tv;
	private TextView house_entering_describe_tv;

	private String purpose;// 用途

	ShareUtils mShareUtils;

	private int isBtype;// 1 产权性质 2 建筑类别
	private TextView tv_price;

	RelativeLayout rl_cs_house_entrust_pic;

	private int position_one, type;

	private TextView tv_price_unit;
	private String shipinUrl;
	private String shipinSuoLueTu;
	private int size;
	private String shipinPath;
	private int length;

	/** 出售住宅 */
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
		rl_fitment.setVisibility(View.VISIBLE);// 装修
		rl_facilities.setVisibility(View.VISIBLE);
		rl_direction.setVisibility(View.VISIBLE);
		// Resetting this to 0 stops the fetch below from opening a picker dialog when it
		// completes.
		isBtype = 0;
		// The building types for sale housing are cached per agent under the key class name +
		// "cs住宅" + agentid. When nothing is cached, they are fetched from the server instead.
		String building_typeString = mShareUtils.getStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName()
				+ "cs住宅" + mApp.getUserInfo().agentid);
		if (!StringUtils.isNullOrEmpty(building_typeString)) {
			// The cached value is a comma-joined list, and its entries become the options of the
			// building-type picker.
			String[] bTypes = building_typeString.split(",");
			item_type = bTypes;
			rl_type.setVisibility(View.VISIBLE);
			v_rltype_divider.setVisibility(View.GONE);
		} else {
			new PropertyAsyncTask().execute();
		}
		ll_earth_floor.setVisibility(View.GONE);

		ll_floor.setVisibility(View.VISIBLE);
		rl_property.setVisibility(View.VISIBLE);

		tv_house_style.setText("");
		tv_house_fitment.setText("");

		// This runs after the fields specific to sale housing are set, and before the code rows
		// and entrust sections are shown.
		sameUI();

		innerCode_rl.setVisibility(View.VISIBLE);
		houseCode_rl.setVisibility(View.VISIBLE);

		rl_cs_house_entrust_pic.setVisibility(View.VISIBLE);

		tv_cs_promiseweituoshu.setVisibility(View.VISIBLE);

		tv_describe.setText("核心卖点");

		rl_owner_mentality.setVisibility(View.VISIBLE);
		rl_community_matching.setVisibility(View.VISIBLE);
		rl_introduce_service.setVisibility(View.VISIBLE);
		rl_tax_analysis.setVisibility(View.VISIBLE);
	}

	// 有视频时先上传视频，否则直接发布房源
	private void PostTask() {
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
		Map<String, String> headers = AgentHttpClient.getHeadrs();
		new SPFilePostUpload(new FileBackDataI() {

			@Override
			public void onPostBack(String s, boolean ifSuccess, Object object) {
				if (ifSuccess) {
					String[] strs = s.split(",");
					// The upload callback reports its result as one comma-separated string, and
					// only a reply of exactly eight fields is accepted; field 6 is the video URL
					// and field 5 its thumbnail, and any other count is treated as a failed
					// upload.
					if (strs.length == 8) {
						shipinUrl = strs[6];
						shipinSuoLueTu = strs[5];
						// The house is published only after the video address is known, so the
						// publish request runs from this callback rather than straight after the
						// upload starts.
						new VideoAsycTask(s).execute();
					} else {
						Utils.toast(mContext, "上传视频失败！！！！！");
						// On both failure paths the progress dialog is dismissed so the page is
						// not left blocked behind it.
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


		}, headers, mApp.getUserInfo().city, mApp.getUserInfo().agentid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, UtilsLog.getUploadVedioUrl(),
				 shipinPath);//文件路径

		} else {
			new GetHousePubish().execute();
		}
	}

	/** 发布房源 */
	private class GetHousePubish extends AsyncTask<String, Void, HousePubish> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			// Dismissing the progress dialog, whether by the user or by the upload failure paths,
			// cancels this publish task.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

	}

	/**
	 * @function 按屏幕宽度计算每列的宽度(px)
	 * @return
	 */
	public int setWidthRL_px() {
		// Splits the screen width, less 40dp of margin, into three columns. For example, a
		// 360dp-wide screen gives (360 - 40) / 3 = 106dp per column, which is then converted back
		// to px.
		return dip2px((px2dip(metrics.widthPixels) - 40) / 3);
	}

	public int setWidth_px() {
		// Same as above, but a further 24dp is taken off twice before dividing; a 360dp screen
		// gives (360 - 88) / 3 = 90dp.
		return dip2px((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3);
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; at
		// density 2.0, 10.3dp becomes 21px rather than 20px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void clearfocus() {
		et_house_name.clearFocus();
		et_house_address.clearFocus();
		et_house_price.clearFocus();
		et_house_area.clearFocus();
		et_property_fee.clearFocus();
	}

	/**
	 * @function 获取图片的url width ，height
	 * @param url
	 * @return
	 */
	private String[] getImageInfo(String url) {
		// The result always has three slots; when the url is null or empty all three stay null
		// rather than taking the defaults.
		String result[] = new String[3];
		String imageurl = "";
		String width = "0";
		String height = "0";
		if (!StringUtils.isNullOrEmpty(url)) {
			// The expected form is "url|w:W+h:H"; for example "a.jpg|w:640+h:480" yields {"a.jpg",
			// "640", "480"}. Without a "|" part, or with fewer than two "+" parts, width and
			// height stay "0".
			String[] resultArray = url.split("\\|");
			if (resultArray.length > 0) {
				imageurl = resultArray[0];
			}
			if (resultArray.length == 2) {
				String[] arrays = resultArray[1].split("\\+");
				if (arrays.length >= 2) {
					if (!StringUtils.isNullOrEmpty(arrays[0]) && arrays[0].contains("w:")) {
						// substring(2) drops the "w:" prefix, which is assumed to be at the start
						// even though contains() only checks that it appears somewhere.
						width = arrays[0].substring(2);
					}
					if (!StringUtils.isNullOrEmpty(arrays[1]) && arrays[1].contains("h:")) {
						height = arrays[1].substring(2);
					}
				}
			}

			result[0] = imageurl;
			result[1] = width;
			result[2] = height;
		}

		return result;
	}

	// 记录点击统计后发布房源
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		// The analytics label depends on the type: 1 housing, 2 villa, 3 office, and anything else
		// counts as a shop.
		if (type == 1) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入住宅-立即发布");
		} else if (type == 2) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入别墅-立即发布");
		} else if (type == 3) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入写字楼-立即发布");
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入出售房源页", "点击", "录入商铺-立即发布");
		}
		publish();
	}

	public void rlHouseLableVisivility() {
		boolean visi = true;
		switch (type) {
		case 1:
			// Only sale housing (type 1) can show house labels, and only when sale tags have been
			// loaded. Types 2 to 4 always hide them, and any other value leaves them visible.
			visi = !StringUtils.isNullOrEmpty(mApp.houseTags.salehousetags);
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

	// 隐藏软键盘
	public void hideSearchEditTextInputSoftKey() {
		InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the first non-null view's window token is used. Every view here belongs to the same
		// window, so any one of them is enough to hide the keyboard.
		if (et_house_price != null) {
			im.hideSoftInputFromWindow(et_house_price.getWindowToken(), 0);
		} else if (et_house_area != null) {
			im.hideSoftInputFromWindow(et_house_area.getWindowToken(), 0);
		} else if (et_house_time != null) {
			im.hideSoftInputFromWindow(et_house_time.getWindowToken(), 0);
		} else if (house_entering_title_tv != null) {
			im.hideSoftInputFromWindow(house_entering_title_tv.getWindowToken(), 0);
		} else if (house_entering_describe_tv != null) {
			im.hideSoftInputFromWindow(house_entering_describe_tv.getWindowToken(), 0);
		}

	}

	public static File checkSDCard() {
		if (Utils.checkSDCardPresent()) {
			File dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + ".solvivo" + File.separator + "temp_file");
			// Every call makes a new, time-stamped file name and stores it in the static field.
			// When no SD card is present, the file from the previous call (or null) is returned.
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			// The hidden temp directory is created on first use.
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tab indicator is moved under the current type (1 to 4); the x offset is (type - 1)
		// times the width of one tab.
		TranslateAnimation anim = new TranslateAnimation(0, (type - 1) * position_one, 0, 0);
		anim.setDuration(10);
		anim.setFillAfter(true);
		// 开通视频的经纪人才显示视频区域
		if ("1".equals(mApp.getUserInfo().isvideo)) {
			ll_video_hide.setVisibility(View.VISIBLE);
		} else {
			if (ll_video_hide != null) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The error dialog is dismissed here so it does not outlive the activity.
		if (publishErrorDialog != null) {
			publishErrorDialog.dismiss();
		}
	}

	class PropertyAsyncTask extends AsyncTask<Void, Void, QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> doInBackground(Void... params) {
			QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetHouseInputItem");
				// Any exception, including a network failure, leaves the result null, and
				// onPostExecute then does nothing.
				result = (QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property>) AgentApi.getQueryThreeBeanAndList(map, PropertyEstimateEntity.class, "estimate",
						PropertySubtypesEntity.class, "propertysubtype", Property.class, "test", com.solvivo.agentcloud.entity.Result.class, "magent_interface");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Results are used only when the server's result code is "1".
				if (result.getBean() != null && "1".equals(((com.solvivo.agentcloud.entity.Result) result.getBean()).result)) {
					ArrayList<PropertyEstimateEntity> fistList = result.getFirstList();
					ArrayList<PropertySubtypesEntity> secondList = result.getSecondList();
					StringBuffer sb = new StringBuffer();
					for (PropertyEstimateEntity entity : fistList) {
						if (!StringUtils.isNullOrEmpty(entity.property_name)) {
							sb.append(entity.property_name).append(",");
						}
					}

					// Removes the trailing comma left by the loop.
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}

					Map<String, String> map = new HashMap<String, String>();
					for (PropertySubtypesEntity entity : secondList) {
						// Subtypes are grouped by housetype + purpose. Item names that share a key
						// are joined with commas, so every group is cached as one string.
						String keyStr = entity.housetype + entity.purpose;
						if (map.containsKey(keyStr)) {
							String valueStr = map.get(keyStr);
							map.put(keyStr, valueStr + "," + entity.itemname);
						} else {
							map.put(keyStr, entity.itemname);
						}
					}

					ShareUtils shareUtils = new ShareUtils(mApp.getApplicationContext());

					if (sb.length() > 0) {
						// The property names are cached per agent, so later visits can read them
						// without a network call.
						shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertyEstimateEntity.class.getSimpleName() + mApp.getUserInfo().agentid, sb.toString());
					}

					if (map.size() > 0) {
						for (Map.Entry<String, String> entry : map.entrySet()) {
							shareUtils.setStringForShare(mApp.getUserInfoDataManager().HOUSE_PROPERTY, PropertySubtypesEntity.class.getSimpleName() + entry.getKey() + mApp.getUserInfo().agentid,
									entry.getValue());
						}
					}

					if (fistList != null && fistList.size() > 0) {
						// The array is created only on the first load; later loads write into the
						// same array.
						if (item_mright == null) {
							item_mright = new String[fistList.size()];
						}
						for (int i = 0; i < fistList.size(); i++) {
							item_mright[i] = fistList.get(i).property_name;
						}
					}

					String buildingType = "";
					if (type == 1) {
						buildingType = map.get(PropertySubtypesEntity.class.getSimpleName() + "cs住宅" + mApp.getUserInfo().agentid);
					} else if (type == 2) {
						buildingType = map.get(PropertySubtypesEntity.class.getSimpleName() + "cs别墅" + mApp.getUserInfo().agentid);
					} else if (type == 3) {
						buildingType = map.get(PropertySubtypesEntity.class.getSimpleName() + "cs写字楼" + mApp.getUserInfo().agentid);
					} else if (type == 4) {
						buildingType = map.get(PropertySubtypesEntity.class.getSimpleName() + "cs商铺" + mApp.getUserInfo().agentid);
					}

					if (!StringUtils.isNullOrEmpty(buildingType)) {
						String[] buildingTypes = buildingType.split(",");
						item_type = buildingTypes;
						rl_type.setVisibility(View.VISIBLE);
						v_rltype_divider.setVisibility(View.GONE);
					} else {
						rl_type.setVisibility(View.GONE);
						v_rltype_divider.setVisibility(View.VISIBLE);
					}
					// isBtype records which picker the user asked for before the data arrived (1
					// property nature, 2 building type), so that picker opens once loading ends.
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
	}
	
	
}
