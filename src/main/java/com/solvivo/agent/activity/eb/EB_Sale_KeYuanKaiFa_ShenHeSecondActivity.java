/*
 * Second review page for adding a sale customer lead: it shows the lead passed in through the
 * intent, lets the agent edit it, and submits it to the server. onCreate runs initView, then
 * setData, then registerListener. setData fills the form from the intent extras. The click handler
 * opens list or wheel pickers, which write back into the fields type, room1/hall1 and room2/hall2.
 * Saving runs saveOrUpdate: it validates the form, copies it into customerDetailFormalOrReady,
 * then starts SaveOrUpdateAsyncTask. The task sends a VerifyPreCustomer_sale request and, on
 * success, sets result 101, finishes, and for one case opens the new-order screen.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.CustomerDetailFormalOrReady;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.OnWheelScrollListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.ArrayWheelAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新增电商客源 审核信息页/第二页
 *
 */
public class EB_Sale_KeYuanKaiFa_ShenHeSecondActivity extends BaseActivity implements View.OnClickListener {
	private View header_bar, ll_header_left, ll_header_right;
	private TextView tv_header_middle, tv_header_left, tv_header_right;
	/**
	 * Rows that open pickers or are shown or hidden by purpose. nou_rl_stylerange is visible for
	 * purpose types 1 and 2 and hidden for 3 and 4.
	 */
	private RelativeLayout nou_rl_purpose, nou_rl_orientation, nou_rl_decorated, nou_rl_state, nou_rl_clientphone;
	private RelativeLayout nou_rl_stylerange,rl_customerphone,rl_inputphone;
	private TextView nou_tv_purpose, nou_tv_orientation, nou_tv_decorated, nou_tv_state;
	private TextView nou_tv_roomhall1, nou_tv_roomhall2, nou_tv_areaunit, nou_tv_pricemeasure, nou_tv_renttype;
	private EditText nou_et_clientname, nou_et_clientphone, nou_et_price1;
	private EditText nou_et_price2, nou_et_square1, nou_et_square2, nou_et_flour1, nou_et_flour2, nou_et_remarks;
	private Button btn_save_to_sike, btn_save_to_taobaochi;
	private LinearLayout ll_two_save_button;
	/**
	 * Record read from the "customerInfo" extra, or a new empty one. saveOrUpdate overwrites its
	 * fields from the form and SaveOrUpdateAsyncTask reads them back when building the request.
	 */
	private CustomerDetailFormalOrReady customerDetailFormalOrReady;
	private ImageView iv_state_jiantou,iv_customerphone;
	private TextView tv_customerphone,tv_inputphoned;
	/**
	 * Phone input used instead of tv_customerphone when the stored phone is an image URL. Whether
	 * rl_inputphone is visible decides which of the two saveOrUpdate reads.
	 */
	private EditText et_inputphone;

	/**
	 * Wheel labels loaded in initView. The wheel OK handler parses the selected entry with
	 * Integer.parseInt, so each ROOM and HALL entry must be an integer string.
	 */
	public String[] ROOM;
	public String[] HALL;
	public String[] Toilet;
	/**
	 * Views of the room/hall picker. showWheelDialog recreates them on each open, and
	 * updatePopText reads the current wheel positions from them.
	 */
	TextView tv_hometype_pop = null;
	WheelView wv_Room = null;
	WheelView wv_Hall = null;
	WheelView wv_Toilet = null;
	/**
	 * Progress dialog created by SaveOrUpdateAsyncTask.onPreExecute and dismissed in onPostExecute
	 * or onDestroy.
	 */
	private Dialog dialog;

	/** wheel */
	private boolean wheelScrolled = false;

	/**
	 * room1/hall1 hold the lower room-hall bound and room2/hall2 the upper. Rooms start at 1
	 * because showWheelDialog selects wheel index room - 1, while hall is used directly as its
	 * index. type is the purpose code (1 to 4) that drives the price, area and room/hall rules.
	 */
	private int room1 = 1, room2 = 1, type = 1, hall1, hall2;
	/**
	 * Copied from intent extras in setData and sent as PurposeID and VistType. vistType also
	 * decides SaveType and what happens after a successful save.
	 */
	private String purposeID = "", customerStatus = "", vistType = "";
	/**
	 * siKeOrTaoBaoChi is set by the save button that was pressed, just before saveOrUpdate runs.
	 * It is read again in the task and in onPostExecute.
	 */
	private String siKeOrTaoBaoChi = "shike", houseTypeForRent = "1", searchType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before setData, which writes into the looked-up views.
		// registerListener runs last because it reads vistType, which setData sets.
		setContentView(R.layout.eb_sale_clientinfo_checking);
		initView();
		setData();
		registerListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog that is still open, in case the activity is destroyed while
		// the save task is running.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initView() {
		header_bar = findViewById(R.id.header_bar);
		header_bar.setVisibility(View.VISIBLE);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		// The right header action is hidden; the left header acts as a back button ("上一步") and
		// finishes the page.
		ll_header_right.setVisibility(View.GONE);
		ll_header_left.setVisibility(View.VISIBLE);
		tv_header_middle.setText("新增客源");
		tv_header_left.setText("上一步");

		nou_rl_purpose = (RelativeLayout) findViewById(R.id.nou_rl_purpose);
		nou_rl_orientation = (RelativeLayout) findViewById(R.id.nou_rl_orientation);
		nou_rl_decorated = (RelativeLayout) findViewById(R.id.nou_rl_decorated);
		nou_rl_state = (RelativeLayout) findViewById(R.id.nou_rl_state);
		// 隐藏客户电话
		nou_rl_clientphone = (RelativeLayout) findViewById(R.id.nou_rl_clientphone);
		// The editable phone row is hidden. The phone is shown through rl_customerphone, made
		// visible below, and, for image phones, entered in rl_inputphone.
		nou_rl_clientphone.setVisibility(View.GONE);
		nou_rl_stylerange = (RelativeLayout) findViewById(R.id.nou_rl_stylerange);
		nou_tv_renttype = (TextView) findViewById(R.id.nou_tv_renttype);
		nou_tv_purpose = (TextView) findViewById(R.id.nou_tv_purpose);
		nou_tv_orientation = (TextView) findViewById(R.id.nou_tv_orientation);
		nou_tv_decorated = (TextView) findViewById(R.id.nou_tv_decorated);
		nou_tv_state = (TextView) findViewById(R.id.nou_tv_state);
		nou_tv_roomhall1 = (TextView) findViewById(R.id.nou_tv_roomhall1);
		nou_tv_roomhall2 = (TextView) findViewById(R.id.nou_tv_roomhall2);
		nou_tv_areaunit = (TextView) findViewById(R.id.nou_tv_areaunit);
		nou_tv_pricemeasure = (TextView) findViewById(R.id.nou_tv_pricemeasure);
		nou_et_clientname = (EditText) findViewById(R.id.nou_et_clientname);
		nou_et_clientphone = (EditText) findViewById(R.id.nou_et_clientphone);
		nou_et_price1 = (EditText) findViewById(R.id.nou_et_price1);
		nou_et_price2 = (EditText) findViewById(R.id.nou_et_price2);
		nou_et_square1 = (EditText) findViewById(R.id.nou_et_square1);
		nou_et_square2 = (EditText) findViewById(R.id.nou_et_square2);
		nou_et_flour1 = (EditText) findViewById(R.id.nou_et_flour1);
		nou_et_flour2 = (EditText) findViewById(R.id.nou_et_flour2);
		nou_et_remarks = (EditText) findViewById(R.id.nou_et_remarks);
		
		rl_customerphone = (RelativeLayout) findViewById(R.id.rl_customerphone);
		rl_inputphone = (RelativeLayout) findViewById(R.id.rl_inputphone);
		iv_customerphone = (ImageView) findViewById(R.id.iv_customerphone);
		tv_customerphone = (TextView) findViewById(R.id.tv_customerphone);
		et_inputphone = (EditText) findViewById(R.id.et_inputphone);
		rl_customerphone.setVisibility(View.VISIBLE);

		ll_two_save_button = (LinearLayout) findViewById(R.id.ll_two_save_button);
		btn_save_to_sike = (Button) findViewById(R.id.btn_save_to_sike);
		btn_save_to_taobaochi = (Button) findViewById(R.id.btn_save_to_taobaochi);
		iv_state_jiantou = (ImageView) findViewById(R.id.iv_state_jiantou);
		// The status row has no arrow, and registerListener gives it no click listener, so the
		// status shown is read-only.
		iv_state_jiantou.setVisibility(View.GONE);
		
		tv_inputphoned = (TextView) findViewById(R.id.tv_inputphoned);
		
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
	}

	private void setData() {
		// SearchType picks the prefill mode below. "1", "4" and "5" fill only the lower bounds,
		// "3" fills both bounds, and any other value fills no ranges.
		searchType = getIntent().getStringExtra("SearchType");
		purposeID = getIntent().getStringExtra("purposeID");
		customerStatus = (String) getIntent().getSerializableExtra("customerStatus");
		vistType = (String) getIntent().getSerializableExtra("vistType");
		ll_two_save_button.setVisibility(View.VISIBLE);
		// For vistType "6" or "7" the pool button is greyed out and made unclickable.
		// registerListener also gives it no listener, so only the private save is possible.
		if ("6".equals(vistType) || "7".equals(vistType)) {
			btn_save_to_taobaochi.setClickable(false);
			btn_save_to_taobaochi.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tuijianfangyuan_down));
		}

		// With no record in the intent, an empty one is created so that saveOrUpdate always has an
		// object to write into, and the form stays blank.
		customerDetailFormalOrReady = (CustomerDetailFormalOrReady) getIntent().getSerializableExtra("customerInfo");

		Log.i("info",customerDetailFormalOrReady+"真的假的");
		
		if (null == customerDetailFormalOrReady) {
			customerDetailFormalOrReady = new CustomerDetailFormalOrReady();
		} else {
			// The whole prefill is inside one try. An exception at any step silently skips every
			// field after it, and the form keeps what was filled so far.
			try {
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.customername)) {
					nou_et_clientname.setText(customerDetailFormalOrReady.customername);
				}

				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.customerphone)) {
					// 判断客户的电话号码是图片或者是数字
					if (customerDetailFormalOrReady.customerphone.startsWith("http")) {
						iv_customerphone.setVisibility(View.VISIBLE);
						rl_inputphone.setVisibility(View.VISIBLE);
						mApp.getRemoteImageManager().download(customerDetailFormalOrReady.customerphone, iv_customerphone, 
								R.drawable.pic_loading_offline, null, true);
					}else{
						tv_customerphone.setText(""+customerDetailFormalOrReady.customerphone);
						rl_inputphone.setVisibility(View.GONE);
					}
				}

				// Maps housetype "1" to "4" onto type and the purpose label. "0" only sets the
				// label and leaves type at its default of 1. Unknown values change nothing.
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.housetype)) {
					String housetype = customerDetailFormalOrReady.housetype;
					if (housetype.equals("1")) {
						type = 1;
						nou_tv_purpose.setText("住宅");
						nou_rl_stylerange.setVisibility(View.VISIBLE);
					} else if (housetype.equals("2")) {
						type = 2;
						nou_tv_purpose.setText("别墅");
						nou_rl_stylerange.setVisibility(View.VISIBLE);
					} else if (housetype.equals("4")) {
						type = 4;
						nou_tv_purpose.setText("写字楼");
						nou_rl_stylerange.setVisibility(View.GONE);
					} else if (housetype.equals("3")) {
						type = 3;
						nou_tv_purpose.setText("商铺");
						nou_rl_stylerange.setVisibility(View.GONE);
					} else if (housetype.equals("0")) {
						nou_tv_purpose.setText("全部");
						nou_rl_stylerange.setVisibility(View.VISIBLE);
					}
				}

				if ("1".equals(searchType)||"4".equals(searchType)||"5".equals(searchType)) {
					// A lower bound of "0" or "0.00" counts as unset, so the field stays empty
					// rather than showing 0.
					if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.pricefrom)
							&& !"0".equals(customerDetailFormalOrReady.pricefrom)
							&& !"0.00".equals(customerDetailFormalOrReady.pricefrom)) {
						nou_et_price1.setText(customerDetailFormalOrReady.pricefrom);
					}
					if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.areafrom)
							&& !"0".equals(customerDetailFormalOrReady.areafrom)
							&& !"0.00".equals(customerDetailFormalOrReady.areafrom)) {
						nou_et_square1.setText(customerDetailFormalOrReady.areafrom);
					}

					if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.floorfrom)
							&& !"0".equals(customerDetailFormalOrReady.floorfrom)
							&& !"0.00".equals(customerDetailFormalOrReady.floorfrom)) {
						nou_et_flour1.setText(customerDetailFormalOrReady.floorfrom);
					}
					// Room and hall are parsed only when both are present and not both "0". If
					// exactly one of them is empty, parseInt throws, and the room and hall are left
					// unset while the remaining fields are still filled.
					if (StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomfrom)
							&& StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallfrom)
							|| !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomfrom)
							&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallfrom)
							&& "0".equals(customerDetailFormalOrReady.roomfrom)
							&& "0".equals(customerDetailFormalOrReady.hallfrom)) {
					} else {
						try {
						int tempRoom1 = Integer.parseInt(customerDetailFormalOrReady.roomfrom);
						int tempHall1 = Integer.parseInt(customerDetailFormalOrReady.hallfrom);
						// Values are applied only when both are in 0 to 9 (ifIn). For example,
						// roomfrom "12" keeps the default room1 of 1 and leaves the label empty.
						if (ifIn(tempHall1) && ifIn(tempRoom1)) {
							room1 = tempRoom1;
							hall1 = tempHall1;
							nou_tv_roomhall1.setText(room1 + "室" + hall1 + "厅");
						}
						} catch (NumberFormatException e) {
						}
					}
				} else if("3".equals(searchType)){
					// A range pair is shown only when both ends are present and at least one is
					// not zero. For example, pricefrom "0" and priceto "300" fills both fields,
					// including the 0.
					if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.pricefrom)
							&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.priceto)) {
						if (!"0.00".equals(customerDetailFormalOrReady.pricefrom) && !"0".equals(customerDetailFormalOrReady.pricefrom)
								|| !"0.00".equals(customerDetailFormalOrReady.priceto) && !"0".equals(customerDetailFormalOrReady.priceto)) {
							nou_et_price1.setText(customerDetailFormalOrReady.pricefrom);
							nou_et_price2.setText(customerDetailFormalOrReady.priceto);
						}
					}
					if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.areafrom)
							&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.areato)) {
						if (!"0.00".equals(customerDetailFormalOrReady.areafrom) && !"0".equals(customerDetailFormalOrReady.areafrom)
								|| !"0.00".equals(customerDetailFormalOrReady.areato) && !"0".equals(customerDetailFormalOrReady.areato)) {
							nou_et_square1.setText(customerDetailFormalOrReady.areafrom);
							nou_et_square2.setText(customerDetailFormalOrReady.areato);
						}
					}

					if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.floorfrom)
							&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.floorto)) {
						// Floors are compared only with "0", unlike price and area, which also
						// treat "0.00" as zero.
						if (!"0".equals(customerDetailFormalOrReady.floorfrom) || !"0".equals(customerDetailFormalOrReady.floorto)) {
							nou_et_flour1.setText(customerDetailFormalOrReady.floorfrom);
							nou_et_flour2.setText(customerDetailFormalOrReady.floorto);
						}
					}
					// The room and hall ranges are parsed only when all four values are present
					// and not all "0". If one value is missing, parseInt throws, and the values
					// that could not be parsed are left unset while the remaining fields are filled.
					if (StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomfrom)
							&& StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomto)
							&& StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallfrom)
							&& StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallto)) {
					} else {
						if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomfrom)
								&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomto)
								&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallfrom)
								&& !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallto)
								&& "0".equals(customerDetailFormalOrReady.roomfrom)
								&& "0".equals(customerDetailFormalOrReady.roomto)
								&& "0".equals(customerDetailFormalOrReady.hallfrom)
								&& "0".equals(customerDetailFormalOrReady.hallto)) {
						} else {
							try {
							int tempRoom1 = Integer.parseInt(customerDetailFormalOrReady.roomfrom);
							int tempHall1 = Integer.parseInt(customerDetailFormalOrReady.hallfrom);
							if (ifIn(tempHall1) && ifIn(tempRoom1)) {
								room1 = tempRoom1;
								hall1 = tempHall1;
								nou_tv_roomhall1.setText(room1 + "室" + hall1 + "厅");
							}

							// The upper pair is parsed only after the lower pair succeeds. If
							// roomfrom or hallfrom fails to parse, the upper bound is also left at
							// its defaults.
							int tempRoom2 = Integer.parseInt(customerDetailFormalOrReady.roomto);
							int tempHall2 = Integer.parseInt(customerDetailFormalOrReady.hallto);
							if (ifIn(tempRoom2) && ifIn(tempHall2)) {
								room2 = tempRoom2;
								hall2 = tempHall2;
								nou_tv_roomhall2.setText(room2 + "室" + hall2 + "厅");
							}
							} catch (NumberFormatException e) {
							}
						}
					}
				}
				// The stored unit code is shown as its label. saveOrUpdate converts the label back
				// with Utils.getPriceNo.
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.priceunit)) {
					nou_tv_pricemeasure.setText(Utils.getPriceName(customerDetailFormalOrReady.priceunit));
				}
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.fitment)) {
					String fit = customerDetailFormalOrReady.fitment;
					// Only a fitment matching one of the listed labels is shown. Any other value
					// leaves the layout's default text in place.
					if (fit.equals("精装") || fit.equals("中装") || fit.equals("简装") || fit.equals("豪装")
							|| fit.equals("毛坯") || fit.equals("全部")) {
						nou_tv_decorated.setText(fit);
					}
				}
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.forward)) {
					String forwar = customerDetailFormalOrReady.forward;
					if (forwar.equals("东") || forwar.equals("西") || forwar.equals("南") || forwar.equals("北")
							|| forwar.equals("东南") || forwar.equals("东北") || forwar.equals("西南")
							|| forwar.equals("西北") || forwar.equals("南北")) {
						nou_tv_orientation.setText(forwar);
					}
				}

				// customerStatus comes from its own intent extra, not from the record, and is
				// shown as given.
				if (!StringUtils.isNullOrEmpty(customerStatus)) {
					nou_tv_state.setText(customerStatus);
				}
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.purposememo)) {
					// The memo may hold HTML; it is converted to plain text and trimmed before
					// being placed in the editable remarks field.
					nou_et_remarks.setText(Html.fromHtml(customerDetailFormalOrReady.purposememo)
							.toString().trim());
				}
			} catch (Exception e) {
			}
		}

	}

	private void registerListener() {
		nou_rl_purpose.setOnClickListener(this);
		nou_rl_orientation.setOnClickListener(this);
		nou_rl_decorated.setOnClickListener(this);
		btn_save_to_sike.setOnClickListener(this);
		if ("6".equals(vistType) || "7".equals(vistType)) {
			btn_save_to_taobaochi.setOnClickListener(null);
		} else {
			btn_save_to_taobaochi.setOnClickListener(this);
		}

		nou_tv_roomhall1.setOnClickListener(this);
		nou_tv_roomhall2.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		// Price and area fields are limited to two decimal places through decimal(). Floor fields
		// get no watcher.
		textChangedListener(nou_et_price1);
		textChangedListener(nou_et_price2);
		textChangedListener(nou_et_square1);
		textChangedListener(nou_et_square2);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-电商-客源审核页","点击","上一步");
			finish();
			break;
		case R.id.nou_rl_purpose:
			// tag 1 marks the purpose picker, whose choice also resets type, the price unit and
			// the style-range row. The other pickers only set their label.
			dialog("请选择用途", getResources().getStringArray(R.array.house_purpose), nou_tv_purpose.getText()
					.toString(), nou_tv_purpose, 1);
			break;
		case R.id.nou_tv_roomhall1:
			showWheelDialog(1);
			break;
		case R.id.nou_tv_roomhall2:
			showWheelDialog(2);
			break;
		case R.id.nou_rl_orientation:
			dialog("请选择朝向", getResources().getStringArray(R.array.houseinput_direction_ec), nou_tv_orientation.getText()
					.toString(), nou_tv_orientation, 0);
			break;
		case R.id.nou_rl_decorated:
			dialog("请选择装修", getResources().getStringArray(R.array.house_fitment_ec), nou_tv_decorated.getText()
					.toString(), nou_tv_decorated, 0);
			break;
		case R.id.btn_save_to_sike:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-电商-客源审核页","点击","新增客源保存");
			// Records which save was chosen. The task maps it to SaveType, and onPostExecute uses
			// it to decide whether to open the new-order screen.
			siKeOrTaoBaoChi = "sike";
			saveOrUpdate();
			break;
		case R.id.btn_save_to_taobaochi:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-电商-客源审核页","点击","保存到淘宝池");
			siKeOrTaoBaoChi = "taobaochi";
			saveOrUpdate();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order: name, phone, price, area, then floor. The first failure shows a
	 * toast, focuses that field with the cursor at the end, and returns before the task starts.
	 * Record fields are assigned along the way, so a failed check can leave the record partly
	 * updated. Parse errors fall into the outer catch, which shows a generic save-failed toast.
	 */
	private void saveOrUpdate() {
		try {
			double priceMin = 0, priceMax = 0,squareMin = 0, squareMax = 0;
			int floorMin = 0, floorMax = 0;
			if (StringUtils.isNullOrEmpty(nou_et_clientname.getText().toString())) {
				Utils.toast(this, "客户姓名不能为空");
				nou_et_clientname.requestFocus();
				nou_et_clientname.setSelection(nou_et_clientname.getText().toString().length());
				return;
			// 判断电话是否是图片
			}else if( (rl_inputphone.getVisibility()==View.GONE && StringUtils.isNullOrEmpty(tv_customerphone.getText().toString())) ||
					rl_inputphone.getVisibility()==View.VISIBLE&&StringUtils.isNullOrEmpty(et_inputphone.getText().toString())){
				Utils.toast(this, "客户电话不能为空");
				et_inputphone.requestFocus();
				et_inputphone.setSelection(et_inputphone.getText().toString().length());
				return;
			}else{
				customerDetailFormalOrReady.customername = nou_et_clientname.getText().toString();
				
				if (rl_inputphone.getVisibility()==View.GONE) {
					customerDetailFormalOrReady.customerphone = tv_customerphone.getText().toString();
				}else if(rl_inputphone.getVisibility()==View.VISIBLE){
					customerDetailFormalOrReady.customerphone = et_inputphone.getText().toString();
				}
				
				// housetype receives the displayed purpose label, not the numeric code that
				// setData read.
				customerDetailFormalOrReady.housetype = nou_tv_purpose.getText().toString().trim();
				
				// 房源价格
				if (!StringUtils.isNullOrEmpty(nou_et_price1.getText().toString())) {
					String priceMinStr = nou_et_price1.getText().toString().trim();
					// Input that is only "." or ends in "." is given the value 0 while the raw
					// string is still stored. For example, "12." gives priceMin 0 and pricefrom
					// "12.", which the zero check below then rejects.
					if (".".equals(priceMinStr) || priceMinStr.lastIndexOf(".") == priceMinStr.length() -1) {
						priceMin = 0;
					}else{
						priceMin = Double.valueOf(priceMinStr);
					}
					customerDetailFormalOrReady.pricefrom = priceMinStr ;
				} else {
					customerDetailFormalOrReady.pricefrom = "";
				}
				
				if (!StringUtils.isNullOrEmpty(nou_et_price2.getText().toString())) {
					String priceMaxStr =  nou_et_price2.getText().toString().trim();
					if (".".equals(priceMaxStr) ||priceMaxStr.lastIndexOf(".") == priceMaxStr.length() - 1) {
						priceMax = 0 ;
					}else{
						priceMax = Double.valueOf(priceMaxStr);
					}
					customerDetailFormalOrReady.priceto = priceMaxStr;
				} else {
					customerDetailFormalOrReady.priceto = "";
				}
				
				
				// Limits depend on type: type 4 must be above 0 and below 200000, types 1 and 2
				// above 2 and below 100000, and anything else above 10 and below 100000. For
				// example, 1.5 with type 1 is rejected.
				if (priceMin > 0) {
					if (type == 4) {
						if (priceMin <= 0 || priceMin >= 200000) {
							Utils.toast(this, "价格要大于0元小于200000元");
							nou_et_price1.requestFocus();
							nou_et_price1.setSelection(nou_et_price1.getText().toString().length());
							return;
						}
					} else if (type == 1 || type == 2) {
						if (priceMin <= 2 || priceMin >= 100000) {
							Utils.toast(this, "价格要大于2万元小于10亿元");
							nou_et_price1.requestFocus();
							nou_et_price1.setSelection(nou_et_price1.getText().toString().length());
							return;
						}
					} else {
						if (priceMin <= 10 || priceMin >= 100000) {
							Utils.toast(this, "价格要大于10万元小于100000万元");
							nou_et_price1.requestFocus();
							nou_et_price1.setSelection(nou_et_price1.getText().toString().length());
							return;
						}
					}
				}
				
				// A non-empty field whose value came out as 0 (such as "0" or "8.") is rejected
				// with the same range message as an out-of-range value.
				if (!StringUtils.isNullOrEmpty(nou_et_price1.getText().toString())) {
					if (priceMin == 0) {
						if (type == 4) {
							Utils.toast(this, "价格要大于0元小于200000元");
						} else if (type == 1 || type == 2) {
							Utils.toast(this, "价格要大于2万元小于10亿元");
						} else {
							Utils.toast(this, "价格要大于10万元小于100000万元");// 商铺
						}
						nou_et_price1.requestFocus();
						nou_et_price1.setSelection(nou_et_price1.getText().toString().length());
						return;
					}
				}

				if (priceMax > 0) {
					if (type == 4) {
						if (priceMax <= 0 || priceMax >= 200000) {
							Utils.toast(this, "价格要大于0元小于200000元");
							nou_et_price2.requestFocus();
							nou_et_price2.setSelection(nou_et_price2.getText().toString().length());
							return;
						}
					} else if (type == 1 || type == 2) {
						if (priceMax <= 2 || priceMax >= 100000) {
							Utils.toast(this, "价格要大于2万元小于10亿元");
							nou_et_price2.requestFocus();
							nou_et_price2.setSelection(nou_et_price2.getText().toString().length());
							return;
						}
					} else {
						if (priceMax <= 10 || priceMax >= 100000) {
							Utils.toast(this, "价格要大于10万元小于100000万元");
							nou_et_price2.requestFocus();
							nou_et_price2.setSelection(nou_et_price2.getText().toString().length());
							return;
						}
					}
				}
				
				
				if (!StringUtils.isNullOrEmpty(nou_et_price2.getText().toString())) {
					if (priceMax == 0) {
						if (type == 4) {
							Utils.toast(this, "价格要大于0元小于200000元");
						} else if (type == 1 || type == 2) {
							Utils.toast(this, "价格要大于2万元小于10亿元");
						} else {
							Utils.toast(this, "价格要大于10万元小于100000万元");// 商铺
						}
						nou_et_price2.requestFocus();
						nou_et_price2.setSelection(nou_et_price2.getText().toString().length());
						return;
					}
				}

				// An empty upper price leaves priceMax at 0. A positive lower price with no upper
				// price therefore fails here; for example, min 50 with max empty shows the range
				// message.
				if (priceMax < priceMin) {
					Utils.toast(this, "请输入正确的价格范围");
					nou_et_price2.requestFocus();
					nou_et_price2.setSelection(nou_et_price2.getText().toString().length());
					return;
				}

				// The unit label is turned back into a code. "万元/套" maps straight to "1", and
				// other labels go through Utils.getPriceNo.
				if ("万元/套".equals(nou_tv_pricemeasure.getText().toString().trim())) {
					customerDetailFormalOrReady.priceunit = "1";
				} else {
					customerDetailFormalOrReady.priceunit = Utils.getPriceNo(nou_tv_pricemeasure.getText().toString().trim());
				}
				
				// 房源面积
				if (!StringUtils.isNullOrEmpty(nou_et_square1.getText().toString())) {
					String squareMinStr = nou_et_square1.getText().toString().trim();
					// Same trailing-dot handling as for price. For example, "90." gives squareMin
					// 0 while areafrom keeps "90.".
					if (".".equals(squareMinStr) || squareMinStr.lastIndexOf(".") == squareMinStr.length() -1) {
						squareMin = 0;
					}else{
						squareMin = Double.valueOf(squareMinStr);
					}
					customerDetailFormalOrReady.areafrom = squareMinStr;
				} else {
					customerDetailFormalOrReady.areafrom = "";
				}
				
				if (!StringUtils.isNullOrEmpty(nou_et_square2.getText().toString())) {
					String squareMaxStr = nou_et_square2.getText().toString().trim();
					if (".".equals(squareMaxStr) || squareMaxStr.lastIndexOf(".") == squareMaxStr.length() -1) {
						squareMax = 0;
					}else{
						squareMax = Double.valueOf(squareMaxStr);
					}
					customerDetailFormalOrReady.areato = squareMaxStr;
				} else {
					customerDetailFormalOrReady.areato = "";
				}

				// Area limits: types 3 and 4 need a value above 1 and below 50000, all other types
				// above 2 and below 10000. A zero coming from "5." fails here.
				if (!StringUtils.isNullOrEmpty(nou_et_square1.getText().toString())) {
					if (squareMin >= 0) {
						if (type == 3 || type == 4) {
							if (squareMin <= 1 || squareMin >= 50000) {
								Utils.toast(this, "面积必须大于1且小于50000");
								nou_et_square1.requestFocus();
								nou_et_square1.setSelection(nou_et_square1.getText().toString().length());
								return;
							}
						} else {
							if (squareMin <= 2 || squareMin >= 10000) {
								Utils.toast(this, "面积必须大于2且小于10000");
								nou_et_square1.requestFocus();
								nou_et_square1.setSelection(nou_et_square1.getText().toString().length());
								return;
							}
						}
					}
				}

				if (!StringUtils.isNullOrEmpty(nou_et_square2.getText().toString())) {
					if (squareMax >= 0) {
						if (type == 3 || type == 4) {
							if (squareMax <= 1 || squareMax >= 50000) {
								Utils.toast(mContext, "面积必须大于1且小于50000");
								nou_et_square2.requestFocus();
								nou_et_square2.setSelection(nou_et_square2.getText().toString().length());
								return;
							}
						} else {
							if (squareMax <= 2 || squareMax >= 10000) {
								Utils.toast(mContext, "面积必须大于2且小于10000");
								nou_et_square2.requestFocus();
								nou_et_square2.setSelection(nou_et_square2.getText().toString().length());
								return;
							}
						}
					}
				}

				// As with price, an empty upper area stays 0, so any positive lower area without
				// an upper area fails this check.
				if (squareMax < squareMin) {
					Utils.toast(this, "请输入正确的面积范围");
					nou_et_square2.requestFocus();
					nou_et_square2.setSelection(nou_et_square2.getText().toString().length());
					return;
				}

				
				if (!StringUtils.isNullOrEmpty(nou_et_flour1.getText().toString())) {
					// A trailing "+" is removed from the lower floor, so "30+" gives 30.
					// Non-numeric text throws, and the outer catch shows the generic failure
					// toast.
					String s = nou_et_flour1.getText().toString().replace("+", "");
					floorMin = Integer.parseInt(s);
					if (floorMin == 0) {
						Utils.toast(this, "楼层范围请输入1-99");
						nou_et_flour1.requestFocus();
						nou_et_flour1.setSelection(nou_et_flour1.getText().toString().length());
						return;
					}
				}

				if (!StringUtils.isNullOrEmpty(nou_et_flour2.getText().toString())) {
					floorMax = Integer.parseInt(nou_et_flour2.getText().toString());
					if (floorMax == 0) {
						Utils.toast(this, "楼层范围请输入1-99");
						nou_et_flour2.requestFocus();
						nou_et_flour2.setSelection(nou_et_flour2.getText().toString().length());
						return;
					}
				}

				// Empty floors stay 0. A lower floor without an upper floor fails here, and empty
				// floors are stored as "0".
				if (floorMax < floorMin) {
					Utils.toast(this, "请输入正确的楼层范围");
					nou_et_flour2.requestFocus();
					nou_et_flour2.setSelection(nou_et_flour2.getText().toString().length());
					return;
				}
				customerDetailFormalOrReady.floorfrom = String.valueOf(floorMin);
				customerDetailFormalOrReady.floorto = String.valueOf(floorMax);

				// The label is split back at "室" and "厅". For example, "3室2厅" gives index1 1 and
				// index2 3, so room "3" and hall "2". An empty label stores null for both.
				if (StringUtils.isNullOrEmpty(nou_tv_roomhall1.getText().toString().trim())) {
					customerDetailFormalOrReady.hallfrom = null;
					customerDetailFormalOrReady.roomfrom = null;
				} else {
					String roomhall1 = nou_tv_roomhall1.getText().toString().trim();
					int index1 = roomhall1.indexOf("室"), index2 = roomhall1.indexOf("厅");
					customerDetailFormalOrReady.roomfrom = roomhall1.substring(0, index1);
					customerDetailFormalOrReady.hallfrom = roomhall1.substring(index1 + 1, index2);
				}
				if (StringUtils.isNullOrEmpty(nou_tv_roomhall2.getText().toString().trim())) {
					customerDetailFormalOrReady.roomto = null;
					customerDetailFormalOrReady.hallto = null;
				} else {
					String roomhall1 = nou_tv_roomhall2.getText().toString().trim();
					int index1 = roomhall1.indexOf("室"), index2 = roomhall1.indexOf("厅");
					customerDetailFormalOrReady.roomto = roomhall1.substring(0, index1);
					customerDetailFormalOrReady.hallto = roomhall1.substring(index1 + 1, index2);
				}

				customerDetailFormalOrReady.forward = nou_tv_orientation.getText().toString().trim();
				customerDetailFormalOrReady.fitment = nou_tv_decorated.getText().toString().trim();
				customerDetailFormalOrReady.pricetype = nou_tv_pricemeasure.getText().toString().trim();
				// The status "全部" is sent as an empty string.
				if ("全部".equals(nou_tv_state.getText().toString().trim())) {
					customerDetailFormalOrReady.customerstatus = "";
				} else {
					customerDetailFormalOrReady.customerstatus = nou_tv_state.getText().toString().trim();
				}

				customerDetailFormalOrReady.purposememo = nou_et_remarks.getText().toString().trim();
				UtilsLog.e("info", "是否走到了这里？？？？");
				// The request starts only after every check has passed and every field has been
				// copied into the record.
				new SaveOrUpdateAsyncTask().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toast(this, "保存失败，请检查输入内容");
		}
	}

	/**
	 * position 1 edits the lower bound (room1/hall1) and 2 edits the upper bound (room2/hall2).
	 * The toilet wheel is hidden because only rooms and halls are picked. The keyboard is hidden
	 * first so the dialog is not covered.
	 */
	private void showWheelDialog(final int position) {
		Utils.hideSoftKeyBoard(EB_Sale_KeYuanKaiFa_ShenHeSecondActivity.this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_Room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_Hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_Toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_Toilet.setVisibility(View.GONE);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		if (position==1) {
			initWheel(wv_Room, ROOM, room1 - 1);
			initWheel(wv_Hall, HALL, hall1);
			tv_hometype_pop.setText(room1 + "室" + hall1 + "厅");
		}else{
			initWheel(wv_Room, ROOM, room2 - 1);
			initWheel(wv_Hall, HALL, hall2);
			tv_hometype_pop.setText(room2 + "室" + hall2 + "厅");
		}
		
		// This local dialog hides the progress-dialog field of the same name, so onDestroy does
		// not dismiss it. Only the OK and Cancel buttons close it.
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (position==1) {
					// Wheel positions are turned back into numbers through the label arrays. The
					// bound is updated only on OK; Cancel leaves the fields and the label
					// unchanged.
					hall1 = Integer.parseInt(HALL[wv_Hall.getCurrentItem()]);
					room1 = Integer.parseInt(ROOM[wv_Room.getCurrentItem()]);
					nou_tv_roomhall1.setText(room1 + "室" + hall1 + "厅");
				}else if(position==2){
					hall2 = Integer.parseInt(HALL[wv_Hall.getCurrentItem()]);
					room2 = Integer.parseInt(ROOM[wv_Room.getCurrentItem()]);
					nou_tv_roomhall2.setText(room2 + "室" + hall2 + "厅");
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog width is the screen width minus 150dp. For example, a 1080px screen at
		// density 3 gives 1080 - 450 = 630px.
		int horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources()
				.getDisplayMetrics());
		lp.width = getWindowManager().getDefaultDisplay().getWidth() - horizontalMargin;
		dialog.show();
	}

	/**
	 * 初始化wheel
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		// set adapter
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		// selectItem is an index into items. For example, room1 = 2 selects ROOM[1]. Cyclic
		// scrolling is turned off so the wheel stops at the first and last entries.
		wv.setCurrentItem(selectItem);

		// set listeners
		wv.addChangingListener(changedListener);
		// The listeners are added to wheels that were just created, so they do not pile up across
		// dialog openings.
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Sets wheelScrolled while a fling is running and refreshes the preview when it stops.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};

	/**
	 * Refreshes the preview on every item change, so the label follows the wheel during a drag.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * 改变pop的textview
	 * 
	 * @param wheel
	 */
	private void updatePopText(WheelView wheel) {
		// Both wheels are read whichever one moved, so the preview always shows the full room and
		// hall pair.
		tv_hometype_pop.setText(ROOM[wv_Room.getCurrentItem()] + "室" + HALL[wv_Hall.getCurrentItem()] + "厅");
	}

	/** 意向房源dialog */
	private void dialog(String title, final String[] items, String value, final TextView textView, final int tag) {
		// flag is the index of the item equal to the current label, or -1 for no preselection when
		// the label is empty or not among the items.
		Utils.hideSoftKeyBoard(EB_Sale_KeYuanKaiFa_ShenHeSecondActivity.this);
		int flag = -1;
		if (!StringUtils.isNullOrEmpty(value)) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(value)) {
					flag = i;
					break;
				}
			}
		}
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(items, flag, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				textView.setText(items[which]);
				// The purpose choice sets type and resets the price unit: office ("写字楼") uses
				// "元/㎡", all others use "万元/套". Types 3 and 4 hide the style-range row.
				if (tag == 1) {
					if (items[which].equals("写字楼")) {
						type = 4;
						nou_tv_pricemeasure.setText("元/㎡");
						nou_rl_stylerange.setVisibility(View.GONE);
					} else if (items[which].equals("商铺")) {
						type = 3;
						nou_tv_pricemeasure.setText("万元/套");
						nou_rl_stylerange.setVisibility(View.GONE);
					} else if (items[which].equals("别墅")) {
						type = 2;
						nou_tv_pricemeasure.setText("万元/套");
						nou_rl_stylerange.setVisibility(View.VISIBLE);
					} else {
						type = 1;
						nou_tv_pricemeasure.setText("万元/套");
						nou_rl_stylerange.setVisibility(View.VISIBLE);
					}
				}
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Runs the save request off the UI thread and handles the reply on it. saveOrUpdate creates a
	 * new instance each time.
	 */
	class SaveOrUpdateAsyncTask extends AsyncTask<Void, Void, ResultMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is kept in the activity field so that onPostExecute and
			// onDestroy can dismiss it.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(EB_Sale_KeYuanKaiFa_ShenHeSecondActivity.this, "正在提交...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			try {
				if (isCancelled())
					return null;
				HashMap<String, String> map = new HashMap<String, String>();
				// The city, agent id and verify code come from the logged-in user held by mApp;
				// the other fields come from the filled record.
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("messagename", "VerifyPreCustomer_sale");
				map.put("PurposeID", purposeID);
				map.put("VistType", vistType);
				map.put("CustomerStatus", customerDetailFormalOrReady.customerstatus);
				map.put("CustomerName", customerDetailFormalOrReady.customername);
				map.put("HouseType", customerDetailFormalOrReady.housetype);
				map.put("CustomerPhone", customerDetailFormalOrReady.customerphone);
				map.put("PriceFrom", customerDetailFormalOrReady.pricefrom);
				map.put("PriceTo", customerDetailFormalOrReady.priceto);
				map.put("AreaFrom", customerDetailFormalOrReady.areafrom);
				map.put("AreaTo", customerDetailFormalOrReady.areato);
				// Room and hall bounds are sent only for types 1 and 2. Types 3 and 4 send blank
				// strings whatever the record holds.
				if (type != 3 && type != 4) {
					map.put("RoomFrom", customerDetailFormalOrReady.roomfrom);
					map.put("RoomTo", customerDetailFormalOrReady.roomto);
					map.put("HallFrom", customerDetailFormalOrReady.hallfrom);
					map.put("HallTo", customerDetailFormalOrReady.hallto);
				} else {
					map.put("RoomFrom", "");
					map.put("RoomTo", "");
					map.put("HallFrom", "");
					map.put("HallTo", "");
				}
				map.put("FloorFrom", customerDetailFormalOrReady.floorfrom);
				map.put("FloorTo", customerDetailFormalOrReady.floorto);
				map.put("Forward", customerDetailFormalOrReady.forward);
				map.put("Fitment", customerDetailFormalOrReady.fitment);
				map.put("PurposeMemo", customerDetailFormalOrReady.purposememo);
				// vistType "5" sends SaveType "1" for a private save and "2" for a pool save. "6"
				// and "7" always send "1". Any other vistType sends no SaveType.
				if ("5".equals(vistType) && "sike".equals(siKeOrTaoBaoChi)) {
					map.put("SaveType", "1");
				} else if ("5".equals(vistType) && "taobaochi".equals(siKeOrTaoBaoChi)) {
					map.put("SaveType", "2");
				} else if ("6".equals(vistType)) {
					map.put("SaveType", "1");
				} else if ("7".equals(vistType)) {
					map.put("SaveType", "1");
				}
				map.put("SearchType", searchType);
				// The reply is parsed into a ResultMessage. Any exception returns null, which
				// onPostExecute shows as a network failure.
				return AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The save counts as successful when either result or status is "1".
			if (result != null && ("1".equals(result.result) || "1".equals(result.status))) {
				Utils.toast(mContext, result.message);
				// Result code 101 lets the calling screen know the save succeeded before this page
				// finishes.
				setResult(101);
				// Only vistType "5" with a private save goes on to the new-order screen, passing
				// the customer name, phone and purposeID.
				if ("5".equals(vistType) && "sike".equals(siKeOrTaoBaoChi)) {
					Intent intent = new Intent(mContext, EB_Sale_AddNewOrderActivity.class);
					intent.putExtra("hasclient", true);
					intent.putExtra("isfrom", "dian");
					intent.putExtra("clientname", customerDetailFormalOrReady.customername);
					intent.putExtra("clientphone", customerDetailFormalOrReady.customerphone);
					intent.putExtra("purposeid", purposeID);
					intent.putExtra("customerid", "");
					intent.putExtra("noid", "1");
					startActivity(intent);
				}
				finish();
			} else if (result != null) {
				// A positive purposeid in an unsuccessful reply means the customer already exists.
				// The dialog can open its detail page with a one-item list at position 0.
				if (!StringUtils.isNullOrEmpty(result.purposeid) && Integer.parseInt(result.purposeid) > 0) {
					SolvivoDialog solvivoDialog = new SolvivoDialog.Builder(mContext).setTitle("提示")
							.setMessage("该客户已经是你的私客,\n客源编号为" + result.sequencenumber)
							.setPositiveButton("查看", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									DianShang_MyKeHu cus = new DianShang_MyKeHu();
									cus.customerid = result.customerid;
									cus.purposeid = result.purposeid;
									List<DianShang_MyKeHu> list_My = new ArrayList<DianShang_MyKeHu>();
									list_My.add(cus);
									Intent intent = new Intent(mContext, EB_Sale_CustomerDetailActivity.class);
									intent.putExtra("customerlist", (Serializable) list_My);
									intent.putExtra("position", 0);
									startActivity(intent);
									finish();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					solvivoDialog.show();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接失败，请稍后再试！");
			}
		}
	}

	/**
	 * Only onTextChanged does any work; the other two callbacks are empty.
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
	 * Cuts the text to two digits after the point. For example, "12.345" splits into "12" and
	 * "345", and since 3 > 2 it becomes "12.34" with the cursor at the end. The setText call runs
	 * the watcher again, but now there are only two digits, so nothing changes.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			if (!"".equals(str) && str.length() > 2) {
				String text = strs[0] + "." + strs[1].substring(0,2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	/**
	 * Accepts 0 to 9 inclusive. setData uses it to drop prefilled room or hall counts outside that
	 * range.
	 */
	private boolean ifIn(int num) {
		if (num < 0 || num > 9) {
			return false;
		} else {
			return true;
		}
	}

}
