package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.PropertyEstimateEntity;
import com.solvivo.agentcloud.entity.PropertySubtypesEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SPFilePostUpload;

// This file is an excerpt of CSUpdatesActivity. It covers the activity's setup, the edit-mode
// routing by purpose, the network-change receiver and the publish and verification flow.
// Members used here but declared in other parts:
//   private boolean checking()
//   private void decimal(CharSequence s, EditText v)
//   private void setCSShop()
//   private void setCSOffice()
//   private void setCSVilla()
//   private void setCSHouse()
//   private void sale_type4_UI()
//   private void sale_type3_UI()
//   private void sale_type2_UI()
//   protected void sale_type1_UI()
//   private void initViews()
//   protected void cancel(boolean b)
//   public void rlHouseLableVisivility()
//   class PropertyAsyncTask extends AsyncTask<Void, Void, QueryThree<PropertyEstimateEntity, PropertySubtypesEntity, Property>>
//   private class DetailsTask extends AsyncTask<String, Void, HouseInfo>
//   class CheckHouseInputAsyncTask extends AsyncTask<Void, Void, ResultMsg>
public class CSUpdatesActivity extends BaseActivity {

	public String[] HALL;
	public String[] Kitchen;
	public String[] LOUCENG_NUM;
	public String[] LOUCENG_TOTAL_NUM;
	public String[] ROOM;
	public String[] Toilet;
	private EditText et_house_price, et_property_fee;
	private TextView tax_analysis_text_tv, house_entering_title_tv, addPic_tv,
			louceng_text_tv, fabu_type_text_tv;
	private TextView community_matching_text_tv, earth_floor_tv, house_entering_describe_tv,
			introduce_service_text_tv, owner_mentality_text_tv;
	private ImageView erweima_img, iv_ShiPin, iv_cs_shipin_delete, iv_cs_shipin_play, iv_no, iv_yes;
	private LinearLayout jianzhu_type_ll, ll_video_hide;
	private RelativeLayout ll_level, peitao_sheshi_rl, rl_facilities, rl_fitment, rl_house_lable,
			rl_property, rl_shoptype, rl_style, rl_target, rl_type;
	private String[] item_HOUSE_style, item_VILLA_style, item_direction, item_fitment, item_level,
			item_mright, item_shop_fitment, item_shop_type, item_type;
	Button btn_update;
	AlertDialog dialog;
	HouseInfo houseInfo;
	String houseid;
	LinearLayout ll_btn;
	RelativeLayout rl_cs_house_entrust_pic;
	ShareUtils mShareUtils;
	private DisplayMetrics metrics;
	private String newcode;
	private UserInfo userinfo;
	private Dialog mProcessDialog;
	private BroadcastReceiver netChangeReceiver;
	private CheckHouseInputAsyncTask task;
	private String sensitiveWordString;
	static int flag;

	ConnectivityManager mConnectivityManager;
	NetworkInfo netInfo;

	SPFilePostUpload uploadTask;

	private int type = 1;
	float density;
	private String purpose;
	private HouseUtils houseUtils;
	private int isBtype;
	View.OnClickListener onClicker;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cs_input);

		mShareUtils = new ShareUtils(mContext);//初始化缓存工具类

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// density is read from the resources, while metrics comes from the default display.
		density = getResources().getDisplayMetrics().density;
		// Order matters. Views must exist before initUpdateData writes to them. initUpdateData
		// must set type before initData picks the cached subtype list. Listeners are attached only
		// after both have run.
		initViews();
		initUpdateData();
		initData();
		registerListener();
		initReceiver();

		//加载远程敏感词
		houseUtils.getSensitiveWordsFromRemoteNew();

		baseLayout.ll_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button labelled 确定 leaves the page without saving, and 取消 keeps editing. The
				// key handler below shows the same dialog.
				AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
						.setMessage("是否放弃修改?")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								dialog.dismiss();
							}
						}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				dialog.show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The confirmation dialog is shown, and the event is then still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
					.setMessage("是否放弃修改?")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载数据如字典等
	 */
	private void initData() {
		// isBtype is reset to 0 on every data load.
		isBtype = 0;
		// Cached values are a comma-separated list keyed by the entity's simple class name plus
		// the agent id. A missing or empty entry triggers a remote load instead.
		String propertyString = mShareUtils.getStringForShare(
				mApp.getUserInfoDataManager().HOUSE_PROPERTY,
				com.solvivo.agentcloud.entity.PropertyEstimateEntity.class
						.getSimpleName() + mApp.getUserInfo().agentid);
		if (!StringUtils.isNullOrEmpty(propertyString)) {
			String[] propertys = propertyString.split(",");
			item_mright = propertys;
		} else {
			// If both the property list and the subtype list are missing, PropertyAsyncTask is
			// started twice, once here and once below.
			new PropertyAsyncTask().execute();
		}
		String building_typeString = "";
		// The subtype cache key depends on type. initUpdateData sets type from purpose, so it must
		// run before this method; otherwise the residential default (1) is always read.
		if (type == 1) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					com.solvivo.agentcloud.entity.PropertySubtypesEntity.class
							.getSimpleName() + "cs住宅" + mApp.getUserInfo().agentid);
		} else if (type == 2) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					com.solvivo.agentcloud.entity.PropertySubtypesEntity.class
							.getSimpleName() + "cs别墅" + mApp.getUserInfo().agentid);
		} else if (type == 3) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					com.solvivo.agentcloud.entity.PropertySubtypesEntity.class
							.getSimpleName() + "cs写字楼" + mApp.getUserInfo().agentid);
		} else if (type == 4) {
			building_typeString = mShareUtils.getStringForShare(
					mApp.getUserInfoDataManager().HOUSE_PROPERTY,
					com.solvivo.agentcloud.entity.PropertySubtypesEntity.class
							.getSimpleName() + "cs商铺" + mApp.getUserInfo().agentid);
		}
		if (!StringUtils.isNullOrEmpty(building_typeString)) {
			String[] bTypes = building_typeString.split(",");
			item_type = bTypes;
		} else {
			// The subtype key also carries the type label, so each of the four property kinds is
			// cached separately for each agent.
			new PropertyAsyncTask().execute();
		}
		item_HOUSE_style = getResources().getStringArray(R.array.houseinput_style_HOUSE_value);
		item_VILLA_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);
		item_level = getResources().getStringArray(R.array.houseinput_level_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Toilet = getResources().getStringArray(R.array.toilet);
		Kitchen = getResources().getStringArray(R.array.kitchen);

		item_shop_type = getResources().getStringArray(R.array.houseinput_shop_type);
		item_shop_fitment = getResources().getStringArray(R.array.houseinput_shop_fitment);
		String[] LOUCENG_NUM1 = {"-3", "-2", "-1"};
		// Floor choices are three basement levels followed by 1 to 99, so the merged array holds 3
		// + 99 = 102 entries: "-3", "-2", "-1", "1" … "99". Total-floor choices run only from "1"
		// to "99".
		String[] LOUCENG_NUM2 = new String[99];
		String[] LOUCENG_NUM3 = new String[102];
		String[] TOTAL_NUM1 = new String[99];
		for (int i = 1; i < 100; i++) {
			LOUCENG_NUM2[i - 1] = i + "";
		}
		for (int i = 1; i < 100; i++) {
			TOTAL_NUM1[i - 1] = i + "";
		}

		// Basement levels are copied first, so index 0 is "-3" and index 3 is "1". Any code that
		// maps a picker index back to a floor depends on this order.
		System.arraycopy(LOUCENG_NUM1, 0, LOUCENG_NUM3, 0, LOUCENG_NUM1.length);
		System.arraycopy(LOUCENG_NUM2, 0, LOUCENG_NUM3, LOUCENG_NUM1.length, LOUCENG_NUM2.length);
		LOUCENG_NUM = LOUCENG_NUM3;
		LOUCENG_TOTAL_NUM = TOTAL_NUM1;
	}

	/**
	 * 初始化从上个页面传送的数据，修改用
	 */
	private void initUpdateData() {
		userinfo = mApp.getUserInfo();
		Intent intent = getIntent();
		houseid = intent.getStringExtra("houseid");
		purpose = intent.getStringExtra("purpose");
		newcode = intent.getStringExtra("newcode");
		// flag is static, so the last value opened is shared by every instance of this activity.
		// It defaults to 1 when the extra is absent.
		flag = intent.getIntExtra("flag", 1);
		// Flags 1, 2 and 5 are the 安居通 listings. The video section is shown only if the user's
		// isvideo is "1"; every other flag hides it.
		if (flag == 1 || flag == 2 || flag == 5) {
			fabu_type_text_tv.setText("安居通房源");
			if ("1".equals(mApp.getUserInfo().isvideo)) {
				ll_video_hide.setVisibility(View.VISIBLE);
			} else {
				if (ll_video_hide != null) {
					ll_video_hide.setVisibility(View.GONE);
				}
			}
		} else {
			fabu_type_text_tv.setText("无线安居通房源");
			if (ll_video_hide != null) {
				ll_video_hide.setVisibility(View.GONE);
			}
		}
		// The purpose codes do not follow the order of type: "0" is residential (type 1), "1" is
		// villa (2), "3" is office (3) and "2" is shop (4). Any other or null purpose leaves type
		// at 1 and builds no sale UI and no details request.
		if ("0".equals(purpose)) {
			setTitle("编辑住宅出售房源");
			Analytics.showPageView(
					"安居通-" + UtilsLog.version + "-A-编辑-编辑住宅出售房源页");
			type = 1;
			sale_type1_UI();//住宅出售ui
			// If no HouseInfo is held yet, the details are fetched through DetailsTask rather than
			// filled in directly.
			if (houseInfo != null) {
				setCSHouse();
			} else {
				new DetailsTask().execute();
			}
		} else if ("1".equals(purpose)) {
			setTitle("编辑别墅出售房源");
			Analytics.showPageView(
					"安居通-" + UtilsLog.version + "-A-编辑-编辑别墅出售房源页");
			type = 2;
			sale_type2_UI();
			if (houseInfo != null) {
				setCSVilla();
			} else {
				new DetailsTask().execute();
			}
		} else if ("3".equals(purpose)) {
			setTitle("编辑写字楼出售房源");
			Analytics.showPageView(
					"安居通-" + UtilsLog.version + "-A-编辑-编辑写字楼出售房源页");
			type = 3;
			sale_type3_UI();
			if (houseInfo != null) {
				setCSOffice();
			} else {
				new DetailsTask().execute();
			}
		} else if ("2".equals(purpose)) {
			setTitle("编辑商铺出售房源");
			Analytics.showPageView(
					"安居通-" + UtilsLog.version + "-A-编辑-编辑商铺出售房源页");
			type = 4;
			sale_type4_UI();
			if (houseInfo != null) {
				setCSShop();
			} else {
				new DetailsTask().execute();
			}
		}
		rlHouseLableVisivility();
	}

	/**
	 * 事件监听器
	 */
	private void registerListener() {
		rl_cs_house_entrust_pic.setOnClickListener(onClicker);
		erweima_img.setOnClickListener(onClicker);
		peitao_sheshi_rl.setOnClickListener(onClicker);
		addPic_tv.setOnClickListener(onClicker);
		louceng_text_tv.setOnClickListener(onClicker);
		earth_floor_tv.setOnClickListener(onClicker);
		house_entering_title_tv.setOnClickListener(onClicker);
		house_entering_describe_tv.setOnClickListener(onClicker);
		owner_mentality_text_tv.setOnClickListener(onClicker);
		community_matching_text_tv.setOnClickListener(onClicker);
		introduce_service_text_tv.setOnClickListener(onClicker);
		tax_analysis_text_tv.setOnClickListener(onClicker);
		jianzhu_type_ll.setOnClickListener(onClicker);
		rl_property.setOnClickListener(onClicker);
		rl_type.setOnClickListener(onClicker);
		rl_style.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		rl_house_lable.setOnClickListener(onClicker);
		ll_level.setOnClickListener(onClicker);
		ll_btn.setOnClickListener(onClicker);
		rl_shoptype.setOnClickListener(onClicker);
		iv_yes.setOnClickListener(onClicker);
		iv_no.setOnClickListener(onClicker);
		rl_target.setOnClickListener(onClicker);
		textChangedListener(et_house_price);
		textChangedListener(et_property_fee);
		btn_update.setOnClickListener(onClicker);

		iv_ShiPin.setOnClickListener(onClicker);
		iv_cs_shipin_play.setOnClickListener(onClicker);
		iv_cs_shipin_delete.setOnClickListener(onClicker);
	}

	/**
	 * 网络改变的广播
	 */
	private void initReceiver() {
		netChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only connectivity broadcasts are handled here. Losing Wi-Fi is treated the same
				// as losing the network, because a running video upload is stopped in both cases.
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					mConnectivityManager = (ConnectivityManager) getSystemService(Context
							.CONNECTIVITY_SERVICE);
					netInfo = mConnectivityManager.getActiveNetworkInfo();

					if (netInfo != null && netInfo.isAvailable()) {
						UtilsLog.i("CSUpdatesActivity---onReceive当前网络", netInfo.getTypeName());
						// An available network that is not Wi-Fi stops a running upload and closes
						// its progress dialog. The upload is not restarted when Wi-Fi returns.
						if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
							if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status
									.RUNNING) {
								uploadTask.cancel(true);
								if (mProcessDialog != null && mProcessDialog.isShowing()) {
									mProcessDialog.dismiss();
								}
								Utils.toast(mContext, "wifi已断开，视频上传停止。");
								UtilsLog.i("CSUpdatesActivity---onReceive", "切换到移动网，任务取消");
							}
							UtilsLog.i("CSUpdatesActivity---onReceive", "wifi已断开 ");
						}
					} else {
						if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status
								.RUNNING) {
							uploadTask.cancel(true);
							if (mProcessDialog != null && mProcessDialog.isShowing()) {
								mProcessDialog.dismiss();
							}
							Utils.toast(mContext, "网络连接异常，视频上传停止，请检查网络！");
							UtilsLog.i("CSUpdatesActivity---onReceive", "无网络，任务取消");
						}
						UtilsLog.i("CSUpdatesActivity---onReceive", "无网络");
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netChangeReceiver, filter);
	}

	/**
	 * 文本修改监听器
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit to the price and fee fields passes through decimal, which works on
				// the field itself.
				decimal(s, et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 校验输入并检测标题敏感词，通过后联网检查
	 */
	private void publish() {
		// Nothing happens unless checking() passes. After that, only the title is screened for
		// sensitive words, using the word list held by the settings manager.
		if (checking()) {
			// 检测敏感词，出售标题不能有敏感词
			sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
			if (houseUtils.hasSensitiveWord(house_entering_title_tv.getText().toString(), sensitiveWordString)) {
				// The matched words are taken from the trimmed title, while the filtered text is
				// built from the untrimmed one.
				String containSensitiveWords = houseUtils.getContainSensitiveWords(
						house_entering_title_tv.getText().toString().trim(), sensitiveWordString);
				String sensitiveAlert;
				String beforeFilterStr = house_entering_title_tv.getText().toString();
				String afterFilterStr = houseUtils.filterSensitiveWords(beforeFilterStr, sensitiveWordString);
				// When filtering would leave the title blank, the only way out is to clear the
				// title. Publishing stops here, and verifyFromNet is not called.
				if (StringUtils.isNullOrEmpty(afterFilterStr.trim())) {
					sensitiveAlert = "对不起，标题内容为非房源信息【" + containSensitiveWords + "】，请重新填写。";
					AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
							.setMessage(sensitiveAlert)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									house_entering_title_tv.setText("");
								}
							}).create();
					dialog.show();
				} else {
					// When some text remains, confirming replaces the title with the filtered
					// version before the network check. Cancelling leaves the title unchanged.
					sensitiveAlert = "标题中存在非房源信息【" + containSensitiveWords + "】，如继续发布部分内容将会被过滤。";
					AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
							.setMessage(sensitiveAlert)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									house_entering_title_tv.setText(houseUtils.filterSensitiveWords(
											house_entering_title_tv.getText().toString(), sensitiveWordString));
									verifyFromNet();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}
			} else {
				verifyFromNet();
			}
		}
	}

	/**
	 * 联网检查房源信息
	 */
	private void verifyFromNet() {
		// A running check is cancelled before a new one starts, so only the latest request is left
		// to finish. cancel(true) also interrupts its worker thread.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new CheckHouseInputAsyncTask();
		task.execute();
	}

}
