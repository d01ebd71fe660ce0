/*
 * Collects customer search criteria from a form and returns them to the caller. The caller's
 * "checked" extra selects the title, and shows the public-customer type row only when it equals
 * "公客". Price and area options come from the city database for the user's city; the other pickers
 * use fixed arrays or resource arrays and write the chosen value into a TextView. Region is picked
 * in SelectDistrictActivity under request code 2. The Search button checks the floor range, copies
 * the inputs and picker texts into a CustomerDetailFormalOrReady, and returns it with result code
 * 12 under "customerinfo" before finishing.
 */
package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.SelectDistrictActivity;
import com.solvivo.agent.entity.CustomerDetailFormalOrReady;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;

import java.util.List;

public class EB_Sale_CustomerManagement_SearchActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener {
	private RelativeLayout rl_quyu;//区域
	private RelativeLayout rl_jiage;//价格
	private RelativeLayout rl_towards;//朝向
	private RelativeLayout rl_housetype;//户型
	private RelativeLayout rl_mianji;//面积
	private RelativeLayout rl_comoncuspoor;//公客类型
	private RelativeLayout rl_customerstatus;//客源状态
	private TextView tv_quyuzhi;
	private TextView tv_jiagezhi;
	private TextView tv_housetypezhi;
	private TextView tv_mianjizhi;
	private TextView tv_towardszhi;
	private TextView tv_comoncuspoorvalue;
	private TextView tv_customerstatusvalue;
	private EditText et_namezhi;//客户姓名
	private EditText et_phonezhi;//电话
	private EditText et_floorfrom;
	private EditText et_floorto;
	private EditText et_customernumber;//客户编号
	private Button btn_search;//搜索
	private CityDbManager manager;
	List<String> keys_ZhuZhai_Area;//存储面积
	List<String> keys_ZhuZhai_Price;//价格
	private String[] COMMON_CUSTOMERTYPE;//公客类型
	private String[] CUSTOMERSTATUS;//客源状态
	private String customerType;//客户类型
	private String customerLable;//客户标签
	private String customerRange;//客户级别
	/**
	 * Fixed choices, with "不限" (no limit) first, passed to Utils.showDialog, which writes the pick
	 * into the given TextView.
	 */
	private static String[] HUXING_NAME = { "不限", "一居", "两居", "三居", "四居","五居","五居以上"};
	private static String[] CHAOXIANG={"不限","东","南","西","北","东南","西南","西北","东北","东西","南北"};
	private String type;
	private String district;//区域名称
	private String comarea;//商圈名称
	/**
	 * Defaults used only when the city database has no price ranges; the rl_jiage click overwrites
	 * this field otherwise.
	 */
	private String[] price_Name = { "不限", "50万元/套以下", "50-100万元/套", "100-150万元/套", "150-200万元/套",
			"200-300万元/套", "300-500万元/套", "500-800万元/套", "800-1000万元/套", "1000万元/套以上" };
	private String[] area_Name = { "不限", "50平米以下", "50-70平米", "70-90平米", "90-110平米",
			"110-130平米", "130-150平米", "150-200平米", "200-300平米",
			"300平米以上" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_customermanagement_search);
		// Created before initData, which reads the city price and area keys through it.
		manager=new CityDbManager(this);
		initIntent();
		initView();
		initData();
		// Exact match on the "checked" extra; any other value, including none, gives the
		// private-customer title.
		if("公客".equals(customerType)){
			setTitle("搜索公客");
		}else{
			setTitle("搜索私客");
		}
		registListener();
	}
	/**
	 * 获取checked的值
	 */
	private void initIntent(){
		customerType=getIntent().getStringExtra("checked");
	}
	/**
	 * 初始化组件
	 */
	private void initView(){
		rl_quyu=(RelativeLayout)findViewById(R.id.rl_quyu);
		rl_jiage=(RelativeLayout)findViewById(R.id.rl_jiage);
		rl_towards=(RelativeLayout)findViewById(R.id.rl_towards);
		rl_housetype=(RelativeLayout)findViewById(R.id.rl_housetype);
		rl_mianji=(RelativeLayout)findViewById(R.id.rl_mianji);
		rl_comoncuspoor=(RelativeLayout)findViewById(R.id.rl_comoncuspoor);
		// For non-public customers this row is hidden, so tv_comoncuspoorvalue keeps its layout
		// text, and that text is still copied into customerrange on search.
		if("公客".equals(customerType)){
			rl_comoncuspoor.setVisibility(View.VISIBLE);
		}else{
			rl_comoncuspoor.setVisibility(View.GONE);
		}
		rl_customerstatus=(RelativeLayout)findViewById(R.id.rl_customerstatus);
		tv_quyuzhi=(TextView)findViewById(R.id.tv_quyuzhi);
		tv_jiagezhi=(TextView)findViewById(R.id.tv_jiagezhi);
		tv_housetypezhi=(TextView)findViewById(R.id.tv_housetypezhi);
		tv_mianjizhi=(TextView)findViewById(R.id.tv_mianjizhi);
		tv_towardszhi=(TextView)findViewById(R.id.tv_towardszhi);
		tv_comoncuspoorvalue=(TextView)findViewById(R.id.tv_comoncuspoorvalue);
		tv_customerstatusvalue=(TextView)findViewById(R.id.tv_customerstatusvalue);
		et_namezhi=(EditText)findViewById(R.id.et_namezhi);
		et_phonezhi=(EditText)findViewById(R.id.et_phonezhi);
		et_floorfrom=(EditText)findViewById(R.id.et_floorfrom);
		et_floorto=(EditText)findViewById(R.id.et_floorto);
		et_customernumber=(EditText)findViewById(R.id.et_customernumber);
		btn_search=(Button)findViewById(R.id.btn_search);
	}
	
	private void initData(){
		COMMON_CUSTOMERTYPE=getResources().getStringArray(R.array.eb_sale_publiccustomertype);
		CUSTOMERSTATUS = getResources().getStringArray(R.array.eb_sale_customerstatussearch);
		// Loaded once at creation for residential second-hand housing in the user's city; the
		// click handlers only test their size and copy them.
		keys_ZhuZhai_Area=manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房面积区间", "住宅", "key");
		keys_ZhuZhai_Price=manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房价格区间", "住宅", "key");
		

	}
	/**
	 * 注册监听
	 */
	private void registListener(){
		rl_quyu.setOnClickListener(this);
		rl_jiage.setOnClickListener(this);
		rl_mianji.setOnClickListener(this);
		rl_housetype.setOnClickListener(this);
		rl_towards.setOnClickListener(this);
		rl_comoncuspoor.setOnClickListener(this);
		rl_customerstatus.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent per click: it carries the result for Search and launches the district picker
		// for the region row.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.btn_search:
			CustomerDetailFormalOrReady customer = new CustomerDetailFormalOrReady();
			customer.floorfrom=et_floorfrom.getText().toString();
			customer.floorto=et_floorto.getText().toString();
			//客户编号
			customer.sequencenumber=et_customernumber.getText().toString();
				// Only the literal "0" is rejected, so empty fields pass. Break leaves the switch
				// before setResult, so the form stays open for correction.
				if (!StringUtils.isNullOrEmpty(customer.floorfrom) && ("0".equals(et_floorfrom.getText().toString()))){
					Utils.toast(EB_Sale_CustomerManagement_SearchActivity.this, "楼层范围请输入1-99");
					et_floorfrom.requestFocus();
					break;
				}
				
				if (!StringUtils.isNullOrEmpty(customer.floorto) && ("0".equals(et_floorto.getText().toString()))){
					Utils.toast(EB_Sale_CustomerManagement_SearchActivity.this, "楼层范围请输入1-99");
					et_floorto.requestFocus();
					break;
				}
			// Compared as numbers only when both ends are filled, e.g. from 10 to 5 shows the
			// toast and puts the cursor at the end of the "to" field.
			if (!customer.floorfrom.equals("") && !customer.floorto.equals("")) {
				if (Integer.parseInt(customer.floorfrom) > Integer.parseInt(customer.floorto)) {
					Utils.toast(EB_Sale_CustomerManagement_SearchActivity.this, "请输入正确的楼层范围");
					et_floorto.requestFocus();
					et_floorto.setSelection(et_floorto.getText().toString().length());
					break;
				}
			}
			customer.customername=et_namezhi.getText().toString();
			customer.customerphone=et_phonezhi.getText().toString();
			// Picker values are sent as their displayed text, e.g. "district-comarea" for region,
			// not as codes.
			customer.districtandcomarea=tv_quyuzhi.getText().toString();
			customer.price=tv_jiagezhi.getText().toString();
			customer.housetype=tv_housetypezhi.getText().toString();
			customer.area=tv_mianjizhi.getText().toString();
			customer.forward=tv_towardszhi.getText().toString();
			customer.customerrange=tv_comoncuspoorvalue.getText().toString();
			customer.customerstatus=tv_customerstatusvalue.getText().toString();
			intent.putExtra("customerinfo", customer);
			// Result code 12 with the filled customer is what the caller reads. finish() follows
			// so the form closes only after valid input.
			setResult(12, intent);
			finish();
			break;
		case R.id.rl_housetype:
			Utils.showDialog(this, "请选择户型", HUXING_NAME, tv_housetypezhi);
			break;
		case R.id.rl_quyu:
			intent.setClass(mContext, SelectDistrictActivity.class);
			intent.putExtra("city", mApp.getUserInfo().city);
			// Request code 2 matches the only case handled in onActivityResult.
			startActivityForResult(intent, 2);
			break;
		case R.id.rl_jiage:
			if (keys_ZhuZhai_Price.size() != 0) {
				// The city list is copied into the options array, and its first entry is replaced
				// with "不限" so the top choice always means no limit. The field is reassigned, so
				// each click rebuilds it from the city keys.
				price_Name = keys_ZhuZhai_Price.toArray(new String[keys_ZhuZhai_Price.size()]);
				price_Name[0] = "不限";
			}
			Utils.showDialog(this, "请选择价格范围", price_Name, tv_jiagezhi);
			break;
		case R.id.rl_mianji:
			if (keys_ZhuZhai_Area.size() != 0) {
				area_Name = keys_ZhuZhai_Area.toArray(new String[keys_ZhuZhai_Area.size()]);
				area_Name[0]="不限";
			}
			Utils.showDialog(this, "请选择面积范围", area_Name, tv_mianjizhi);
			break;
		case R.id.rl_customerstatus:
			Utils.showDialog(this, "请选择客源状态", CUSTOMERSTATUS, tv_customerstatusvalue);
			break;
		case R.id.rl_comoncuspoor:
			Utils.showDialog(this, "请选择公客类型", COMMON_CUSTOMERTYPE, tv_comoncuspoorvalue);
			break;
		case R.id.rl_towards:
			Utils.showDialog(this, "请选择朝向", CHAOXIANG, tv_towardszhi);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			// A cancelled pick or missing data leaves the region text as it was.
			if (resultCode == RESULT_OK && data != null) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				// Stored in the fields and shown joined with "-", the same text that Search later
				// copies into districtandcomarea.
				tv_quyuzhi.setText(district + "-" + comarea);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * The three handlers below satisfy OnClickRightBtnListener and do nothing here.
	 */
	@Override
	public void handlerMiddle() {
		
	}
	@Override
	public void handlerRightBtn() {
	}
	@Override
	public void handlerRightBtn2() {
		
	}
}
