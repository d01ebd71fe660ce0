/*
 * An Android screen that creates a sale customer or edits an existing one. It fills a form from a
 * CustomerDetailFormalOrReady passed in the intent, lets the agent pick values from single-choice
 * and wheel dialogs, checks the typed ranges, and submits the record as a SaveCustomerForSale
 * request on a background task. The boolean extra isnew picks the add or edit flow, and it is read
 * again for validation, request building and click tracking. The customer object is both the
 * form's source and the buffer that saveOrUpdate writes into before SaveOrUpdateAsyncTask reads
 * it, while type, room1, hall1, room2 and hall2 are shared between the loader, the dialogs and the
 * save path.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Implements OnClickListener so that one onClick switch serves the clickable rows, the two
 * room/hall labels, the save button and the header's left view.
 */
public class EB_Sale_NewOrUpdateClientInfoActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout nou_rl_purpose, nou_rl_orientation, nou_rl_decorated, nou_rl_state, nou_rl_clientphone,
			nou_rl_stylerange, nou_rl_level;
	private TextView nou_tv_purpose, nou_tv_orientation, nou_tv_decorated, nou_tv_state, nou_tv_roomhall1,
			nou_tv_roomhall2, nou_tv_pricemeasure, nou_tv_level;
	private Button nou_btn_save;
	private EditText nou_et_clientname, nou_et_clientphone, nou_et_price1, nou_et_price2, nou_et_square1,
			nou_et_square2, nou_et_flour1, nou_et_flour2, nou_et_remarks;
	private ImageView iv_state_jiantou;
	
	/**
	 * Progress dialog shown while the request runs: it is set in onPreExecute and dismissed in
	 * onPostExecute. The wheel picker builds its own local Dialog and does not use this field.
	 */
	private Dialog dialog;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_toilet = null;
	/**
	 * Room and hall labels loaded in initView from string resources. The picker's OK button parses
	 * the chosen entry with Integer.parseInt, so every entry must be an integer string.
	 */
	public String[] ROOM;
	public String[] HALL;
	public String[] Toilet;
	private boolean wheelScrolled = false;
	/**
	 * True when the loaded status is the 成交 label. It makes the status row open the
	 * dianshang_sale1 list instead of dianshang_sale.
	 */
	private boolean isClinched = false;
	/**
	 * Lower (1) and upper (2) bounds of the room/hall range. They start at 1 room and 0 halls, are
	 * replaced by loaded values only when those pass ifIn, and are updated when OK is pressed in
	 * the wheel dialog.
	 */
	private int room1 = 1, room2 = 1, hall1, hall2 ;
	float density = 1;
	
	/**
	 * House-type code that drives the validation ranges and the request. Codes 1 and 2 keep the
	 * room/hall row, while 3 and 4 hide it and send empty room/hall values. It is never set to 0:
	 * the 全部 purpose is detected from its label at save time, and type keeps its last value.
	 */
	private int type = 1;
	/**
	 * Numeric code recorded when a status is picked, 0 to 4 for the five labels handled in
	 * dialog(). The request sends the label text from nou_tv_state, not this number.
	 */
	private int status = 1;
	
	private boolean isnew;
	private boolean isyuan;
	/**
	 * Customer being edited, or an empty one when no customerInfo extra was passed. saveOrUpdate
	 * overwrites its fields from the form before each submit.
	 */
	private CustomerDetailFormalOrReady customerDetailFormalOrReady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up before setData fills them. Listeners are attached last because
		// initListener reads isnew and canmodifystatus, which setData loads.
		setView(R.layout.eb_sale_neworupdate_clientinfo);
		initView();
		setData();
		initListener();
	}

	private void initView() {
		nou_rl_purpose = (RelativeLayout) findViewById(R.id.nou_rl_purpose);
		nou_rl_orientation = (RelativeLayout) findViewById(R.id.nou_rl_orientation);
		nou_rl_decorated = (RelativeLayout) findViewById(R.id.nou_rl_decorated);
		nou_rl_state = (RelativeLayout) findViewById(R.id.nou_rl_state);
		nou_rl_clientphone = (RelativeLayout) findViewById(R.id.nou_rl_clientphone);
		nou_rl_stylerange = (RelativeLayout) findViewById(R.id.nou_rl_stylerange);
		nou_rl_level = (RelativeLayout) findViewById(R.id.nou_rl_level);

		nou_tv_purpose = (TextView) findViewById(R.id.nou_tv_purpose);
		nou_tv_orientation = (TextView) findViewById(R.id.nou_tv_orientation);
		nou_tv_decorated = (TextView) findViewById(R.id.nou_tv_decorated);
		nou_tv_state = (TextView) findViewById(R.id.nou_tv_state);
		nou_tv_roomhall1 = (TextView) findViewById(R.id.nou_tv_roomhall1);
		nou_tv_roomhall2 = (TextView) findViewById(R.id.nou_tv_roomhall2);
		nou_tv_pricemeasure = (TextView) findViewById(R.id.nou_tv_pricemeasure);
		nou_tv_level = (TextView) findViewById(R.id.nou_tv_level);
		nou_btn_save = (Button) findViewById(R.id.nou_btn_save);

		nou_et_clientname = (EditText) findViewById(R.id.nou_et_clientname);
		nou_et_clientphone = (EditText) findViewById(R.id.nou_et_clientphone);
		nou_et_price1 = (EditText) findViewById(R.id.nou_et_price1);
		nou_et_price2 = (EditText) findViewById(R.id.nou_et_price2);
		nou_et_square1 = (EditText) findViewById(R.id.nou_et_square1);
		nou_et_square2 = (EditText) findViewById(R.id.nou_et_square2);
		nou_et_flour1 = (EditText) findViewById(R.id.nou_et_flour1);
		nou_et_flour2 = (EditText) findViewById(R.id.nou_et_flour2);
		nou_et_remarks = (EditText) findViewById(R.id.nou_et_remarks);
		iv_state_jiantou = (ImageView) findViewById(R.id.iv_state_jiantou);
		// Loaded here because showWheelDialog indexes these arrays and updatePopText reads them
		// every time a wheel moves.
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);

	}

	private void setData() {
		// Both extras default to false, so an intent without isnew opens the edit flow.
		isnew = getIntent().getBooleanExtra("isnew", false);
		isyuan = getIntent().getBooleanExtra("isyuan", false);
		
		if(isnew){
			setTitle("新增客户");
		}else{
			setTitle("修改客户信息");
		}
		
		// A missing extra gives a fresh object, so the save path always has a customer to write
		// into.
		customerDetailFormalOrReady = (CustomerDetailFormalOrReady) getIntent()
				.getSerializableExtra("customerInfo");
		if (customerDetailFormalOrReady == null) {
			customerDetailFormalOrReady = new CustomerDetailFormalOrReady();
			isClinched = false;
		} else {

			// All field loads share one try block. An exception in any step skips the fields after
			// it, but the row-visibility block after the try still runs.
			try {
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.customername)) {
					nou_et_clientname.setText(customerDetailFormalOrReady.customername);
				}

				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.housetype)) {
					String housetype = customerDetailFormalOrReady.housetype;
					// Codes 1 and 2 keep the room/hall row visible and 3 and 4 hide it. Code 0
					// shows the row but leaves type unchanged (1 by default), so validation then
					// uses the type-1 ranges. Any other code leaves the purpose view as laid out.
					if (housetype.equals("1")) {// 住宅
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
					} else if(housetype.equals("0")){
						nou_tv_purpose.setText("全部");
						nou_rl_stylerange.setVisibility(View.VISIBLE);
					}
				}
				// A stored phone containing "http" is not copied into the field.
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.customerphone) 
						&& !customerDetailFormalOrReady.customerphone.contains("http")) {
					nou_et_clientphone.setText(customerDetailFormalOrReady.customerphone);
				}
				
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.pricefrom) && 
						!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.priceto)) {
					// The range is shown unless both ends are zero, written as 0 or 0.00. For
					// example, from 0 and to 300 is shown, but from 0.00 and to 0 is not.
					if(!("0.00".equals(customerDetailFormalOrReady.pricefrom) || "0".equals(customerDetailFormalOrReady.pricefrom))
						  || !("0.00".equals(customerDetailFormalOrReady.priceto) || "0".equals(customerDetailFormalOrReady.priceto))){
						nou_et_price1.setText(customerDetailFormalOrReady.pricefrom);
						nou_et_price2.setText(customerDetailFormalOrReady.priceto);
						
					}
					
				}
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.areafrom) && 
						!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.areato)) {
					if(!("0.00".equals(customerDetailFormalOrReady.areafrom) || "0".equals(customerDetailFormalOrReady.areafrom))
						  || !("0.00".equals(customerDetailFormalOrReady.areato) || "0".equals(customerDetailFormalOrReady.areato))){
						nou_et_square1.setText(customerDetailFormalOrReady.areafrom);
						nou_et_square2.setText(customerDetailFormalOrReady.areato);
					}
					
				}
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.priceunit)) {
					nou_tv_pricemeasure.setText(Utils.getPriceName(customerDetailFormalOrReady.priceunit));
				}
				
				// Skips the load when all four values are empty or all four are exactly "0". Any
				// other mix enters and parses: roomfrom 2, hallfrom 1, roomto 3, hallto 2 gives
				// 2室1厅 and 3室2厅, while an empty hallfrom throws on parse and sets neither label.
				if((!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomfrom) || !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomto)
						|| !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallfrom) || !StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallto))
						&& (StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomfrom) || StringUtils.isNullOrEmpty(customerDetailFormalOrReady.roomto)
							|| StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallfrom) || StringUtils.isNullOrEmpty(customerDetailFormalOrReady.hallto)
							|| !"0".equals(customerDetailFormalOrReady.roomfrom) || !"0".equals(customerDetailFormalOrReady.roomto)
							|| !"0".equals(customerDetailFormalOrReady.hallfrom) || !"0".equals(customerDetailFormalOrReady.hallto))){
					
					// Room and hall are parsed as integers here. A value that does not parse leaves
					// the rest of the layout unset, and the fields loaded after this point are still filled.
					try {
					int tempRoom1 = Integer.parseInt(customerDetailFormalOrReady.roomfrom);
					int tempHall1 = Integer.parseInt(customerDetailFormalOrReady.hallfrom);
					
					// ifIn keeps only 0 to 9. A pair with either part outside that range leaves
					// room1 and hall1 at their defaults and the label empty.
					if(ifIn(tempHall1) && ifIn(tempRoom1)){
						room1 = tempRoom1;
						hall1 = tempHall1;
						nou_tv_roomhall1.setText(room1 +"室"+ hall1 +"厅");
					}
					
					int tempRoom2 = Integer.parseInt(customerDetailFormalOrReady.roomto);
					int tempHall2 = Integer.parseInt(customerDetailFormalOrReady.hallto);
					
					if(ifIn(tempRoom2) && ifIn(tempHall2)){
						room2 = tempRoom2;
						hall2 = tempHall2;
						nou_tv_roomhall2.setText(room2 +"室"+ hall2 + "厅");
					}
					} catch (NumberFormatException e) {
					}
					
					
				}				
				
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.floorfrom)&&
						!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.floorto)) {//楼层
					// The floor pair is shown unless both are exactly "0". Only that spelling
					// counts as zero here.
					if(! ("0".equals(customerDetailFormalOrReady.floorfrom) && "0".equals(customerDetailFormalOrReady.floorto))){
						nou_et_flour1.setText(customerDetailFormalOrReady.floorfrom);
						nou_et_flour2.setText(customerDetailFormalOrReady.floorto);
					}
				}
				
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.fitment)) {//装修
					String fit = customerDetailFormalOrReady.fitment;
					// Only labels from this fixed set are shown. Any other stored text leaves the
					// view as laid out, and saveOrUpdate later writes the view's text back to the
					// customer.
					if (fit.equals("精装") || fit.equals("中装")
							|| fit.equals("简装") || fit.equals("豪装")
							|| fit.equals("毛坯")) {
						nou_tv_decorated.setText(fit);
					}
				}
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.forward)) {//朝向
					String forwar = customerDetailFormalOrReady.forward;
					if (forwar.equals("东") || forwar.equals("西")
							|| forwar.equals("南") || forwar.equals("北")
							|| forwar.equals("东南") || forwar.equals("东北")
							|| forwar.equals("西南") || forwar.equals("西北")
							|| forwar.equals("南北")) {
						nou_tv_orientation.setText(forwar);
					}
				}
				
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.customerstatus)) {//状态
					String status = customerDetailFormalOrReady.customerstatus;
					// The five listed labels show the status and clear isClinched. 成交 shows it and
					// sets isClinched. Any other text changes neither.
					if (status.equals("有效") || status.equals("暂缓")
							|| status.equals("无效") || status.equals("他处成交")
							|| status.equals("免打扰")) {
						nou_tv_state.setText(status);
						isClinched= false;
					} else if(status.equals("成交")){
						isClinched = true;
						nou_tv_state.setText(status);
						
					}
				}
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.purposememo)) {//备注
					// The memo is parsed as HTML and trimmed, so tags and entities become plain
					// text before editing.
					nou_et_remarks.setText(Html.fromHtml(customerDetailFormalOrReady.purposememo).toString().trim());
				}
				
				if (!StringUtils.isNullOrEmpty(customerDetailFormalOrReady.purposelevel)) {
					if ("一般".equals(customerDetailFormalOrReady.purposelevel)
							|| "重要".equals(customerDetailFormalOrReady.purposelevel)
							|| "非常重要".equals(customerDetailFormalOrReady.purposelevel)) {
						nou_tv_level
								.setText(customerDetailFormalOrReady.purposelevel);
					}
				}
			} catch (Exception e) {

			}
		}
		// In the edit flow the phone row is hidden, and the phone is neither validated nor sent.
		if(isnew){
			nou_rl_clientphone.setVisibility(View.VISIBLE);
			nou_rl_level.setVisibility(View.VISIBLE);
		}else{
			
			nou_rl_clientphone.setVisibility(View.GONE);
			nou_rl_level.setVisibility(View.VISIBLE);
		}

	}

	private void initListener() {
		nou_rl_purpose.setOnClickListener(this);
		nou_rl_orientation.setOnClickListener(this);
		nou_rl_decorated.setOnClickListener(this);
		// For an existing customer whose canmodifystatus is "0", the status row gets no listener
		// and its arrow is hidden. A new customer can always pick a status.
		if ((!isnew && "0".equals(customerDetailFormalOrReady.canmodifystatus))){
			nou_rl_state.setOnClickListener(null);
			iv_state_jiantou.setVisibility(View.GONE);
		}else{
			nou_rl_state.setOnClickListener(this);
			iv_state_jiantou.setVisibility(View.VISIBLE);
		}
		nou_rl_level.setOnClickListener(this);
		nou_btn_save.setOnClickListener(this);
		nou_tv_roomhall1.setOnClickListener(this);
		nou_tv_roomhall2.setOnClickListener(this);
		
		// These four fields are cut to two decimal places by decimal() on every text change.
		textChangedListener(nou_et_price1);
		textChangedListener(nou_et_price2);
		textChangedListener(nou_et_square1);
		textChangedListener(nou_et_square2);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tracks the cancel under a page label chosen by isnew, then finishes without setting a
		// result.
		case R.id.ll_header_left:// 取消并返回
			if (isnew) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增客源页",
						"点击", "取消");
			}else{
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-修改客户信息页",
						"点击", "取消");
			}
			finish();
			break;
		case R.id.nou_rl_purpose:
			// Tag 1 makes the chosen purpose also update type, the price-unit label and the
			// room/hall row visibility.
			dialog("请选择用途", getResources().getStringArray(R.array.house_purpose), nou_tv_purpose.getText().toString(), nou_tv_purpose, 1);
			break;
		case R.id.nou_tv_roomhall1:
			showWheelDialog(1);
			break;
		case R.id.nou_tv_roomhall2:
			showWheelDialog(2);
			break;
		case R.id.nou_rl_orientation:
			dialog("请选择朝向", getResources().getStringArray(R.array.houseinput_direction_ec), nou_tv_orientation.getText().toString(), nou_tv_orientation, 0);
			break;
		case R.id.nou_rl_decorated:
			dialog("请选择装修", getResources().getStringArray(R.array.house_fitment_ec), nou_tv_decorated.getText().toString(), nou_tv_decorated, 0);
			break;
		case R.id.nou_rl_state:
			// A customer loaded with the 成交 status gets the dianshang_sale1 status list; all
			// others get dianshang_sale.
			if(isClinched){
				dialog("请选择状态", getResources().getStringArray(R.array.dianshang_sale1), nou_tv_state.getText().toString(), nou_tv_state, 2);
			}else{
				dialog("请选择状态", getResources().getStringArray(R.array.dianshang_sale), nou_tv_state.getText().toString(), nou_tv_state, 2);
			}
			break;
		case R.id.nou_btn_save:
			if (isnew) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增客源页",
						"点击", "保存");
			}else{
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-修改客户信息页",
						"点击", "保存");
			}
			saveOrUpdate();
			break;

		case R.id.nou_rl_level:
			dialog("请选择", getResources().getStringArray(R.array.customer_level), nou_tv_level.getText().toString(), nou_tv_level, 0);
			break;
		}
	}

	/**
	 * Validates in a fixed order and stops at the first failure with a toast, with focus and the
	 * cursor at the end of the offending field. Price and area strings are stored on the customer
	 * before their range checks, so a rejected save still leaves those fields changed. Any
	 * exception, such as a non-integer floor, ends the method silently without a request.
	 */
	private void saveOrUpdate() {
		try {
			double priceMin = 0;
			double priceMax = 0;
			double squareMin = 0;
			double squareMax = 0;
			int floorMin = 0;
			int floorMax = 0;
			// The name is required in both flows. The phone is required only for a new customer,
			// and it passes if either validatePhoneNumber or isTelPhone accepts the trimmed text.
			if (StringUtils.isNullOrEmpty(nou_et_clientname.getText().toString())) {
				Utils.toast(this, "客户姓名不能为空");
				nou_et_clientname.requestFocus();
				nou_et_clientname.setSelection(nou_et_clientname.getText().toString().length());
			}else if(isnew && StringUtils.isNullOrEmpty(nou_et_clientphone.getText().toString())){
				Utils.toast(this, "客户电话不能为空");
				nou_et_clientphone.requestFocus();
				nou_et_clientphone.setSelection(nou_et_clientphone.getText().toString().length());
			}else if(isnew && !StringUtils.isNullOrEmpty(nou_et_clientphone.getText().toString())
					&& !StringUtils.validatePhoneNumber(nou_et_clientphone
							.getText().toString().trim())
					&& !StringUtils.isTelPhone(nou_et_clientphone.getText()
							.toString().trim())){
				Utils.toast(this, "电话格式有误");
				nou_et_clientphone.requestFocus();
				nou_et_clientphone.setSelection(nou_et_clientphone.getText().toString().length());
				
			}else {
				
				if(!StringUtils.isNullOrEmpty(nou_et_price1.getText().toString())){
					String priceMinStr = nou_et_price1.getText().toString().trim();
					// Text ending in a dot, such as "5." or ".", counts as 0 but is stored as
					// typed. A value of 0 fails every lower bound below, so such input gets the
					// price toast.
					if(".".equals(priceMinStr) || priceMinStr.lastIndexOf(".") == (priceMinStr.length()-1)){
						priceMin = 0;
					}else{
						priceMin = Double.valueOf(priceMinStr);
					}
					
					customerDetailFormalOrReady.pricefrom = priceMinStr;
					
				}else{
					customerDetailFormalOrReady.pricefrom = "";
				}
				if(!StringUtils.isNullOrEmpty(nou_et_price2.getText().toString())){
					String priceMaxStr = nou_et_price2.getText().toString().trim();
					if(".".equals(priceMaxStr) || priceMaxStr.lastIndexOf(".") == (priceMaxStr.length()-1)){
						priceMax = 0;
					}else{
						priceMax = Double.valueOf(priceMaxStr);
					}
					customerDetailFormalOrReady.priceto = priceMaxStr;
				}else{
					customerDetailFormalOrReady.priceto = "";
				}
				
				// Bounds are exclusive and depend on type: type 4 needs 0 < price < 200000, types
				// 1 and 2 need 2 < price < 100000, and type 3 needs 10 < price < 100000. With type
				// 1, a price of 2 is rejected and 2.5 passes.
				if(!StringUtils.isNullOrEmpty(nou_et_price1.getText().toString())){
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
				
				if (!StringUtils.isNullOrEmpty(nou_et_price2.getText().toString())) {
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
				// An empty field leaves its value at 0, so a minimum without a maximum fails here:
				// price1 50 with price2 empty gives 0 < 50 and the range toast. Two empty fields
				// give 0 and 0, which passes.
				if (priceMax < priceMin) {
					Utils.toast(this, "请输入正确的价格范围");
					nou_et_price2.requestFocus();
					nou_et_price2.setSelection(nou_et_price2.getText().toString().length());
					return;
				}
				// The 万元/套 label maps straight to unit "1". Any other label is converted by
				// Utils.getPriceNo.
				if ("万元/套".equals(nou_tv_pricemeasure.getText().toString().trim())) {
					customerDetailFormalOrReady.priceunit = "1";
				} else {
					customerDetailFormalOrReady.priceunit = Utils
							.getPriceNo(nou_tv_pricemeasure.getText()
									.toString().trim());
				}
				if(!StringUtils.isNullOrEmpty(nou_et_square1.getText().toString())){
					
					String squareMinStr = nou_et_square1.getText().toString().trim();
					if(".".equals(squareMinStr) || squareMinStr.lastIndexOf(".") == (squareMinStr.length()-1)){
						squareMin = 0;
					}else{
						squareMin = Double.valueOf(squareMinStr);
					}
					
					customerDetailFormalOrReady.areafrom = squareMinStr;
				}else{
					customerDetailFormalOrReady.areafrom = "";
				}
				if(!StringUtils.isNullOrEmpty(nou_et_square2.getText().toString())){
					String squareMaxStr = nou_et_square2.getText().toString().trim();
					if(".".equals(squareMaxStr) || squareMaxStr.lastIndexOf(".") == (squareMaxStr.length()-1)){
						squareMax = 0;
					}else{
						squareMax = Double.valueOf(squareMaxStr);
					}
					customerDetailFormalOrReady.areato = squareMaxStr;
				}else{
					customerDetailFormalOrReady.areato = "";
				}
				if(!StringUtils.isNullOrEmpty(nou_et_square1.getText().toString())){
					// Types 3 and 4 need 1 < area < 50000, and all other types need 2 < area <
					// 10000, both exclusive. For example, type 1 with area 10000 is rejected.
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
				
				if(!StringUtils.isNullOrEmpty(nou_et_square2.getText().toString())){
					if (type == 3 || type == 4) {
						if (squareMax <= 1 || squareMax >= 50000) {
							Utils.toast(mContext, "面积必须大于1且小于50000");
							nou_et_square2.requestFocus();
							nou_et_square2.setSelection(nou_et_square2
									.getText().toString().length());
							return;
						}
					} else {
						if (squareMax <= 2 || squareMax >= 10000) {
							Utils.toast(mContext, "面积必须大于2且小于10000");
							nou_et_square2.requestFocus();
							nou_et_square2.setSelection(nou_et_square2
									.getText().toString().length());
							return;
						}
					}
				}
				
				// As with price, a minimum area with an empty maximum fails here because the
				// maximum stays 0.
				if (squareMax < squareMin) {
					Utils.toast(this, "请输入正确的面积范围");
					nou_et_square2.requestFocus();
					nou_et_square2.setSelection(nou_et_square2.getText().toString().length());
					return;
				}

				if(!StringUtils.isNullOrEmpty(nou_et_flour1.getText().toString())){
					// A plus sign is removed from the first floor before parsing; the second floor
					// is parsed as typed. Non-integer text throws into the outer catch. Only zero
					// gets the 1-99 toast.
					String s = nou_et_flour1.getText().toString().replace("+", "");
					floorMin = Integer.parseInt(s);
					if (floorMin == 0) {
						Utils.toast(this, "楼层范围请输入1-99");
						nou_et_flour1.requestFocus();
						nou_et_flour1.setSelection(nou_et_flour1.getText().toString().length());
						return;
					}
				}
				
				if(!StringUtils.isNullOrEmpty(nou_et_flour2.getText().toString())){
					floorMax = Integer.parseInt(nou_et_flour2.getText().toString());
					if (floorMax == 0) {
						Utils.toast(this, "楼层范围请输入1-99");
						nou_et_flour2.requestFocus();
						nou_et_flour2.setSelection(nou_et_flour2.getText().toString().length());
						return;
					}
				}
				
				// An empty maximum floor is 0, so any minimum of at least 1 with no maximum fails
				// this check.
				if (floorMax < floorMin) {
					Utils.toast(this, "请输入正确的楼层范围");
					nou_et_flour2.requestFocus();
					nou_et_flour2.setSelection(nou_et_flour2.getText().toString().length());
					return;
				}
				// Floors are stored from the parsed integers, so empty fields become "0". setData
				// hides a pair of zeros on the next load.
				customerDetailFormalOrReady.floorfrom = String.valueOf(floorMin);
				customerDetailFormalOrReady.floorto = String.valueOf(floorMax);
				customerDetailFormalOrReady.customername = nou_et_clientname.getText().toString();
				if(isnew){
					customerDetailFormalOrReady.customerphone = nou_et_clientphone.getText().toString();
				}else{
					// For an edit with no stored phone, a fixed literal is written. CustomerPhone
					// is put in the request only for new customers, so it is not sent.
					if(StringUtils.isNullOrEmpty(customerDetailFormalOrReady.customerphone)){
						customerDetailFormalOrReady.customerphone = "13333";
					}
				}
				
				// The 全部 purpose is sent as housetype "0". Otherwise type, which is always 1 to 4,
				// is sent.
				if ("全部".equals(nou_tv_purpose.getText().toString().trim())) {
					customerDetailFormalOrReady.housetype = "0";
				}else{
					customerDetailFormalOrReady.housetype = String.valueOf(type);
				}
				if(StringUtils.isNullOrEmpty(nou_tv_roomhall1.getText().toString().trim())){
					customerDetailFormalOrReady.hallfrom = null;
					customerDetailFormalOrReady.roomfrom = null;
					
				}else{
					// The label has the form <rooms>室<halls>厅, as written by setData and the wheel
					// dialog. For 3室2厅, index1 is 1 and index2 is 3, which gives roomfrom "3" and
					// hallfrom "2".
					String roomhall1 = nou_tv_roomhall1.getText().toString().trim();
					int index1 = roomhall1.indexOf("室");
					int index2 = roomhall1.indexOf("厅");
					customerDetailFormalOrReady.roomfrom = roomhall1.substring(0, index1);
					customerDetailFormalOrReady.hallfrom = roomhall1.substring(index1+1, index2);
				}
				if(StringUtils.isNullOrEmpty(nou_tv_roomhall2.getText().toString().trim())){
					customerDetailFormalOrReady.roomto = null;
					customerDetailFormalOrReady.hallto = null;
				}else{
					String roomhall1 = nou_tv_roomhall2.getText().toString().trim();
					int index1 = roomhall1.indexOf("室");
					int index2 = roomhall1.indexOf("厅");
					customerDetailFormalOrReady.roomto = roomhall1.substring(0, index1);
					customerDetailFormalOrReady.hallto = roomhall1.substring(index1+1, index2);
				}
				customerDetailFormalOrReady.forward = nou_tv_orientation.getText().toString().trim();
				customerDetailFormalOrReady.fitment = nou_tv_decorated.getText().toString().trim();
				customerDetailFormalOrReady.pricetype = nou_tv_pricemeasure.getText().toString().trim();
				// The 全部 status is sent as an empty string; any other label is sent as shown.
				if ("全部".equals(nou_tv_state.getText().toString().trim())) {
					customerDetailFormalOrReady.customerstatus = "";
				}else{
					customerDetailFormalOrReady.customerstatus = nou_tv_state.getText().toString().trim();
				}
				
				customerDetailFormalOrReady.purposememo = nou_et_remarks.getText().toString().trim();
				if(StringUtils.isNullOrEmpty(nou_tv_level.getText().toString().trim())){
					customerDetailFormalOrReady.purposelevel = "";
				}else{
					customerDetailFormalOrReady.purposelevel = nou_tv_level.getText().toString().trim();
				}
				// Reached only after every check passes. The task reads the customer fields set
				// above.
				new SaveOrUpdateAsyncTask().execute();
			}
		} catch (Exception e) {
			
		}
		
	}

	/*
	 * 选择户型对话框
	 */
	@SuppressWarnings("deprecation")
	private void showWheelDialog(final int position) {
		Utils.hideSoftKeyBoard(this);//收起键盘
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);	
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_toilet.setVisibility(View.GONE);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		
		// Position 1 edits the lower bound and 2 the upper. The room wheel opens at index room - 1
		// and the hall wheel at index hall, so for a round trip through OK to keep the stored
		// numbers, ROOM[n - 1] and HALL[n] must hold n.
		if(position == 1){
			initWheel(wv_room, ROOM, room1 - 1);
			initWheel(wv_hall, HALL, hall1);
			tv_hometype_pop.setText(room1 + "室" + hall1 + "厅");
		}else{
			initWheel(wv_room, ROOM, room2 - 1);
			initWheel(wv_hall, HALL, hall2);
			tv_hometype_pop.setText(room2 + "室" + hall2 + "厅");
		}

		// A new Dialog is built on each call. It shadows the progress-dialog field, so OK and
		// cancel dismiss only this picker.
		final Dialog dialog = new Dialog(mContext,R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(position == 1){
					// The wheels' current entries are parsed into the chosen bound and the
					// matching label is rewritten. The labels are the only source saveOrUpdate
					// reads.
					hall1 = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room1 = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					nou_tv_roomhall1.setText(room1 + "室" + hall1 + "厅");
				}else if(position == 2){
					hall2 = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room2 = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					nou_tv_roomhall2.setText(room2 + "室" + hall2 + "厅");
				}
			
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		// The dialog is made 150dp narrower than the screen. At density 3 on a 1080px-wide screen,
		// the margin is 450px and the width 630px.
		int horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
		lp.width = getWindowManager().getDefaultDisplay().getWidth() - horizontalMargin; //设置宽度
		
		dialog.show();
	}

	/*
	 * 初始化户型滚轮
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		// Each picker inflates fresh wheels, so every wheel gets the shared listeners once.
		// Non-cyclic wheels stop at the first and last entries.
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	/**
	 * Sets wheelScrolled while a wheel is dragged and refreshes the preview when the drag ends.
	 * The change listener also refreshes the preview on every step.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText( wheel);
		}
	};

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText( wheel);
		}
	};

	/**
	 * 更新提示文本
	 */
	private void updatePopText( WheelView wheel) {
		// Reads both wheels whichever one triggered the call, so the preview always shows the pair
		// that OK would store.
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()]+"室"
				+ HALL[wv_hall.getCurrentItem()] + "厅");
	}
	/**
	 * 弹出同系统文本选择框
	 */
	private void dialog(String title, final String[] items , String value, final TextView textView, final int tag) {
		Utils.hideSoftKeyBoard(this);
		// flag stays -1 when value is empty or not among items, which opens the list with nothing
		// checked.
		int flag = -1;
		if(!StringUtils.isNullOrEmpty(value)){
			for (int i = 0, len = items.length; i < len; i++) {
				if (items[i].equals(value)) {
					flag = i;
					break;
				}
			}
		}
		
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(items, flag,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								// Picking an item writes it to the target view at once and closes
								// the dialog. Closing without picking leaves the old text.
								textView.setText(items[which]);
								// Any purpose other than the three named ones, the 全部 entry
								// included, sets type 1 with the 万元/套 unit.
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
								}else if(tag == 2){
									// Labels not matched here leave status unchanged.
									if("全部".equals(items[which])){
										status = 0;
									}else if ("有效".equals(items[which])) {
										status = 1;
									}else if("暂缓".equals(items[which])){
										status = 2;
									}
									else if("成交".equals(items[which])){
										status = 3;
									}else if("无效".equals(items[which])){
										status = 4;
									}
								}
								dialog.dismiss();
							}
						}).create().show();
	}
	
	/**
	 * edittext监听事件*
	 */
	
	private void textChangedListener(final EditText et){
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, including the change made by decimal()'s own setText.
				decimal(s, et);				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * 保留小数点后两位数
	 */
	
	
	private void decimal(CharSequence s,EditText v ){
		// Keeps at most two decimals. "12.345" splits into "12" and "345", and since the tail has
		// three characters the text becomes "12.34" with the cursor at the end. setText fires the
		// watcher again, the tail is now "34", and nothing changes. "5." has an empty tail and is
		// left alone.
		String str = s.toString();
		
		if(!StringUtils.isNullOrEmpty(str) && str.contains(".") && str.length() > 1){
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			if(!"".equals(str) && str.length() > 2){
				String text = strs[0] + "." + strs[1].substring(0, 2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
		
	}
	
	/**
	 * Accepts only the single-digit counts 0 to 9 for loaded room and hall values.
	 */
	private boolean ifIn(int num){
		return num >= 0 && num <= 9;
	}
	class SaveOrUpdateAsyncTask extends AsyncTask<Void, Void, ResultMessage>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created only while the activity is not finishing, so dialog
			// can be null in onPostExecute.
			if(!isFinishing()){
				dialog = Utils.showProcessDialog(
						EB_Sale_NewOrUpdateClientInfoActivity.this, "正在提交...");
			}
		}
		protected ResultMessage doInBackground(Void... params) {
			try {
				// A cancelled task returns null, which onPostExecute reports as a failed submit.
				if (isCancelled())
					return null;
				// City, agent id and verify code come from the app's user info. Edits identify the
				// record by CustomerID and PurposeID, while new customers send CustomerPhone
				// instead.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "SaveCustomerForSale");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				if(!isnew){
					map.put("CustomerID", customerDetailFormalOrReady.customerid);
					map.put("PurposeID", customerDetailFormalOrReady.purposeid);
					
				}else{
					map.put("CustomerPhone", customerDetailFormalOrReady.customerphone);
				}
				map.put("CustomerName", customerDetailFormalOrReady.customername);
				map.put("HouseType", customerDetailFormalOrReady.housetype);
				map.put("PriceFrom", customerDetailFormalOrReady.pricefrom);
				map.put("PriceTo", customerDetailFormalOrReady.priceto);
				map.put("PriceUnit", customerDetailFormalOrReady.priceunit);
				// For types 3 and 4 the room/hall range is sent empty, even when values remain on
				// the customer object.
				if (type == 3 || type == 4) {
					map.put("RoomFrom", "");
					map.put("RoomTo", "");
					map.put("HallFrom", "");
					map.put("HallTo", "");
				} else {
					map.put("RoomFrom", customerDetailFormalOrReady.roomfrom);
					map.put("RoomTo", customerDetailFormalOrReady.roomto);
					map.put("HallFrom", customerDetailFormalOrReady.hallfrom);
					map.put("HallTo", customerDetailFormalOrReady.hallto);
				}
				map.put("AreaFrom", customerDetailFormalOrReady.areafrom);
				map.put("AreaTo", customerDetailFormalOrReady.areato);
				map.put("FloorFrom", customerDetailFormalOrReady.floorfrom);
				map.put("FloorTo", customerDetailFormalOrReady.floorto);
				map.put("Forward", customerDetailFormalOrReady.forward);
				
				map.put("Fitment", customerDetailFormalOrReady.fitment);
				
				map.put("CustomerStatus", customerDetailFormalOrReady.customerstatus);
				map.put("PurposeMemo", customerDetailFormalOrReady.purposememo);
				map.put("PurposeLevel", customerDetailFormalOrReady.purposelevel);
				// Any exception while building or sending the request becomes null.
				return AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(final ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Result "1" means success: the server message is shown, and the activity finishes
			// with result code 101 and success=true for the caller.
			if (result != null && "1".equals(result.result)) {
				Utils.toast(mContext, result.message);
				Intent i = new Intent();
				i.putExtra("success", true);
				setResult(101, i);
				finish();
			} else if(result != null){
				// For a new customer, a non-success result with a positive purposeid opens a
				// prompt showing the returned sequence number. Its positive button opens that
				// record; otherwise the server message is toasted.
				if(isnew && (!StringUtils.isNullOrEmpty(result.purposeid)) && 
						Integer.parseInt(result.purposeid)>0){
					SolvivoDialog solvivoDialog = new SolvivoDialog.Builder(mContext).setTitle("提示")
							.setMessage("该客户已经是你的私客,\n客源编号为"+result.sequencenumber)
							.setPositiveButton("查看",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) { 
								        // The detail screen gets a one-item list with only
								        // customerid and purposeid set, at position 0, and this
								        // screen then finishes.
								        DianShang_MyKeHu cus = new DianShang_MyKeHu();
								        cus.customerid = result.customerid;
								        cus.purposeid = result.purposeid;
								        List<DianShang_MyKeHu> list_My = new ArrayList<DianShang_MyKeHu>();
								        list_My.add(cus);
								        Intent intent = new Intent(mContext,EB_Sale_CustomerDetailActivity.class);
								        intent.putExtra("customerlist", (Serializable) list_My);
								        intent.putExtra("position", 0);
								        startActivity(intent);
								        finish();
								    }
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
					solvivoDialog.show();
				}else{
					Utils.toast(mContext, result.message);
				}
				
			}else{
				// Null covers request exceptions and cancellation. Both get the same retry toast.
				Utils.toast(mContext, "提交失败！请重试！");
			}
		}
		
	}
}
