/*
 * Lets an agent edit an existing rental delegation contract: it fills a form from the contract
 * passed in, validates the edits and posts them to the agent API, then opens the second page of
 * the contract flow. onCreate binds views, reads the intent extras, builds the code-to-label maps,
 * attaches the two list adapters and only then fills the form. The proxy-period and payment-record
 * rows live in two lists of maps that a separate entry screen edits through onActivityResult, and
 * the save task flattens both lists into indexed request keys. The bank location is chosen in
 * chained steps: a province list, then a city list, then banks for that province and city. A
 * failed request comes back as null, and each task then shows a toast.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.AgentInputOrEditEntity;
import com.solvivo.agent.entity.BankCard;
import com.solvivo.agent.entity.BankContractBean;
import com.solvivo.agent.entity.DelegateInfo;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.FileInfo;
import com.solvivo.agent.entity.PayRecordInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.ResultMsg;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.MyListView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 出租委托合同 编辑合同 第一页
 *
 */
public class EB_Rent_SFContractEditFirstActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_confirm;
	private TextView tv_house_id_title, tv_house_id, tv_owner_name_title, tv_owner_phone_title, tv_owner_id_type_title,
			tv_owner_id_type, tv_owner_card_title, tv_owner_address_title, tv_owner_agent_name_title,
			tv_owner_agent_phone_title, tv_chanquan_type_title, tv_chanquan_type, tv_mortgage_type_title,
			tv_mortgage_type, tv_suoyouquan_name_title, tv_fangben_address_title, tv_shoukuanren_name_title,
			tv_kaihu_address_title, tv_kaihu_yinhang_title, tv_shoukuanren_card_title, tv_total_contract_amount_title,
			tv_deposit_amount_title, tv_kaihu_address, tv_kaihu_yinhang, tv_dingjin_amount_title, tv_jiaofang_date_title,
			tv_jiaofang_date, tv_qianyue_date_title, tv_qianyue_date, tv_add_dailiqi_title,
			tv_add_payment_record_title, tv_total_contract_amount_yuan, tv_deposit_amount_yuan,
			tv_dingjin_amount_yuan;
	private ImageView iv_house_id_arrow, iv_owner_id__type_arrow, iv_property_type_arrow, iv_mortgage_type_arrow,
			iv_kaihu_address_arrow, iv_kaihu_yinhang_arrow, iv_jiaofang_date_arrow, iv_qianyue_date_arrow;
	private EditText et_contract_id, et_owner_name, et_owner_phone, et_owner_card, et_owner_address,
			et_owner_agent_name, et_owner_agent_phone, et_suoyouquan_name, et_fangben_address, et_shoukuanren_name,
			et_shoukuanren_card, et_total_contract_amount, et_deposit_amount, et_dingjin_amount, et_subbranches;
	private LinearLayout ll_house_id, ll_owner_id_type, ll_chanquan_type, ll_mortgage_type, ll_kaihu_address,
			ll_kaihu_yinhang, ll_jiaofang_date, ll_qianyue_date, ll_add_dailiqi, ll_add_payment_record,
			ll_total_contract_amount, ll_deposit_amount, ll_dingjin_amount;
	/**
	 * Read-only contract serial number; readView copies it into contractSerialNumber, which the
	 * save request sends as "ID".
	 */
	private TextView et_contract_ser_id;// 合同序号
	/**
	 * Contract being edited. It is replaced by the "bean" extra in intentData, and showView reads
	 * its fields without a null check, so the caller must supply that extra.
	 */
	private BankContractBean bean = new BankContractBean();
	/**
	 * Request codes for startActivityForResult. onActivityResult branches on the house,
	 * proxy-period and payment codes.
	 */
	private final int GET_CLIENT_INFO = 100;
	private final int GET_HOUSE_INFO = 101;
	private final int GET_PROXY_INFO = 102;
	private final int GET_PAYMENT_INFO = 103;

	/**
	 * The save success path passes ACTION_MODIFY as the "action" extra to the second page.
	 */
	private String ACTION_INPUT = "input";
	private String ACTION_MODIFY = "modify";
	private String action;
	private String contractID;// 合同编号
	private String contractSerialNumber;// 合同序号
	private String houseID;
	/**
	 * House id sent as "HouseId". It comes from bean.houseid in showView or from the chosen
	 * listing in onActivityResult, not from the label text that readView puts in houseID.
	 */
	private String houseIDIndex;
	private String ownerName;
	private String ownerPhone;
	private String ownerIDType;
	private String ownerIDTypeIndex;
	private String ownerID;
	private String ownerAddress;
	private String ownerAgentName;
	private String ownerAgentPhone;
	private String chanquanType;
	private String chanquanTypeIndex;
	private String suoyouquanName;
	private String shifodiya;
	private String shifodiyaIndex;
	private String fangbenAddress;
	private String shoukuanrenName;
	private String kaihuAddress;
	private String kaihuhang;
	private String kaihucity;
	private String subbranches;
	private String shoukuanrenCardNum;
	private String totalContractAmount;
	private String yajinAmount;
	private String dingjinAmount;
	private String qianyuDate;
	private String jiaofangDate;
	/**
	 * Confirmed bank province and city. They are sent on save and used by GetBankInfo, and change
	 * only when showView loads them or a city is picked.
	 */
	private String city;
	private String province;
	/**
	 * Province picked in the first dialog step. It is held apart from province so that the
	 * confirmed pair is replaced only once a city is also chosen, and GetBankCity sends it as
	 * "Province".
	 */
	private String pendingProvince;

	/**
	 * Rows passed in by the caller. showView copies them into list_dailiqi and list_fukuanjilu,
	 * which are what the screen and the save request use afterwards.
	 */
	private ArrayList<DelegateInfo> delegateList = new ArrayList<DelegateInfo>();
	private ArrayList<PayRecordInfo> payRecordList = new ArrayList<PayRecordInfo>();
	private ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
	private DelegateInfo info = new DelegateInfo();
	/**
	 * Server code to display label for credential type, property type and mortgage status.
	 * showView maps codes to labels and readView maps the chosen labels back to codes.
	 */
	private HashMap<String, String> mapOwnerIDCardType = new HashMap<String, String>();
	private HashMap<String, String> mapChanquanType = new HashMap<String, String>();
	private HashMap<String, String> mapMortgageType = new HashMap<String, String>();

	/**
	 * Choices shown in the pick dialogs. Each entry equals a value in the matching map, so a label
	 * picked here can always be turned back into its code by getIndexByText.
	 */
	private String[] OwnerIDCardTypeArray;
	private String[] ChanquanTypeArray;
	private String[] MortgageTypeArray;
	/**
	 * One progress dialog handle shared by all four tasks; each onPreExecute overwrites it and
	 * each onPostExecute dismisses whatever it holds.
	 */
	private Dialog mProcessDialog;
	private SaveContractTask mSaveContractTask;
	/**
	 * Last list returned by a bank lookup; GetBankProvince, GetBankCity and GetBankInfo each
	 * replace it.
	 */
	private List<BankCard> list;
	private MyListView add_dailiqi, add_fukuanjilu;
	/**
	 * Proxy-period rows backing adapter_dailiqi. Each row holds string keys "ID",
	 * "proxyStartDate", "ProxyStopDate", "mianzuStartDate", "mianzuStopDate", "freeDays" and
	 * "monthlyRentAmount", plus the display text "content". Rows added or edited here also hold
	 * the entity.
	 */
	private List<Map<String, Object>> list_dailiqi = new ArrayList<Map<String, Object>>();
	/**
	 * Scratch map reused while building rows; each row gets a fresh map before it is added, so
	 * list entries never share one instance.
	 */
	private Map<String, Object> map_dailiqi = new HashMap<String, Object>();
	private String proxyStartDate, ProxyStopDate, mianzuStartDate, mianzuStopDate, freeDays, monthlyRentAmount;
	/**
	 * Payment rows backing adapter_fukuanjilu, keyed "ID", "paymentAmount", "paymentDate",
	 * "shuoming" and "content".
	 */
	private List<Map<String, Object>> list_fukuanjilu = new ArrayList<Map<String, Object>>();
	private Map<String, Object> map_fukuanjilu = new HashMap<String, Object>();
	private String paymentAmount, paymentDate, shuoming;
	private String[] banknames, cities, provinces;
	private BankCard bankCard;
	/**
	 * Carries one row's values to and from the entry screen; onActivityResult replaces it with the
	 * entity the entry screen returns.
	 */
	private AgentInputOrEditEntity agentInputOrEditEntity = new AgentInputOrEditEntity();
	/**
	 * Mode flag for showDialog1: true while the province list is showing, false while cities are
	 * showing. GetBankProvince and GetBankCity set it just before opening their dialogs.
	 */
	private boolean flagEditFirst = false;
	private boolean flagHouseID = false;
	private String paymentRecordNum;
	private String proxyRecordNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_sfcontract_edit_first);
		setTitle("编辑委托合同");
		initViews();
		intentData();
		initData();
		setData();
		showView();
		registerLisener();
	}

	private void initViews() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		add_dailiqi = (MyListView) findViewById(R.id.lv_add_dailiqi);
		add_fukuanjilu = (MyListView) findViewById(R.id.lv_add_fukuanjilu);
		et_contract_ser_id = (TextView) findViewById(R.id.et_contract_ser_id);
		et_contract_id = (EditText) findViewById(R.id.et_contract_id);
		ll_house_id = (LinearLayout) findViewById(R.id.ll_house_id);
		tv_house_id_title = (TextView) findViewById(R.id.tv_house_id_title);
		tv_house_id = (TextView) findViewById(R.id.tv_house_id);
		iv_house_id_arrow = (ImageView) findViewById(R.id.iv_house_id_arrow);
		tv_owner_name_title = (TextView) findViewById(R.id.tv_owner_name_title);
		et_owner_name = (EditText) findViewById(R.id.et_owner_name);
		tv_owner_phone_title = (TextView) findViewById(R.id.tv_owner_phone_title);
		et_owner_phone = (EditText) findViewById(R.id.et_owner_phone);
		ll_owner_id_type = (LinearLayout) findViewById(R.id.ll_owner_id_type);
		tv_owner_id_type_title = (TextView) findViewById(R.id.tv_owner_id_type_title);
		tv_owner_id_type = (TextView) findViewById(R.id.tv_owner_id_type);
		iv_owner_id__type_arrow = (ImageView) findViewById(R.id.iv_owner_id__type_arrow);
		tv_owner_card_title = (TextView) findViewById(R.id.tv_owner_card_title);
		et_owner_card = (EditText) findViewById(R.id.et_owner_card);
		tv_owner_address_title = (TextView) findViewById(R.id.tv_owner_address_title);
		et_owner_address = (EditText) findViewById(R.id.et_owner_address);
		tv_owner_agent_name_title = (TextView) findViewById(R.id.tv_owner_agent_name_title);
		et_owner_agent_name = (EditText) findViewById(R.id.et_owner_agent_name);
		tv_owner_agent_phone_title = (TextView) findViewById(R.id.tv_owner_agent_phone_title);
		et_owner_agent_phone = (EditText) findViewById(R.id.et_owner_agent_phone);
		ll_chanquan_type = (LinearLayout) findViewById(R.id.ll_chanquan_type);
		tv_chanquan_type_title = (TextView) findViewById(R.id.tv_chanquan_type_title);
		tv_chanquan_type = (TextView) findViewById(R.id.tv_chanquan_type);
		iv_property_type_arrow = (ImageView) findViewById(R.id.iv_property_type_arrow);
		ll_mortgage_type = (LinearLayout) findViewById(R.id.ll_mortgage_type);
		tv_mortgage_type_title = (TextView) findViewById(R.id.tv_mortgage_type_title);
		tv_mortgage_type = (TextView) findViewById(R.id.tv_mortgage_type);
		iv_mortgage_type_arrow = (ImageView) findViewById(R.id.iv_mortgage_type_arrow);
		tv_suoyouquan_name_title = (TextView) findViewById(R.id.tv_suoyouquan_name_title);
		et_suoyouquan_name = (EditText) findViewById(R.id.et_suoyouquan_name);
		tv_fangben_address_title = (TextView) findViewById(R.id.tv_fangben_address_title);
		et_fangben_address = (EditText) findViewById(R.id.et_fangben_address);
		tv_shoukuanren_name_title = (TextView) findViewById(R.id.tv_shoukuanren_name_title);
		et_shoukuanren_name = (EditText) findViewById(R.id.et_shoukuanren_name);
		ll_kaihu_address = (LinearLayout) findViewById(R.id.ll_kaihu_address);
		tv_kaihu_address_title = (TextView) findViewById(R.id.tv_kaihu_address_title);
		tv_kaihu_address = (TextView) findViewById(R.id.tv_kaihu_address);
		iv_kaihu_address_arrow = (ImageView) findViewById(R.id.iv_kaihu_address_arrow);
		ll_kaihu_yinhang = (LinearLayout) findViewById(R.id.ll_kaihu_yinhang);
		tv_kaihu_yinhang_title = (TextView) findViewById(R.id.tv_kaihu_yinhang_title);
		tv_kaihu_yinhang = (TextView) findViewById(R.id.tv_kaihu_yinhang);
		iv_kaihu_yinhang_arrow = (ImageView) findViewById(R.id.iv_kaihu_yinhang_arrow);
		tv_shoukuanren_card_title = (TextView) findViewById(R.id.tv_shoukuanren_card_title);
		et_shoukuanren_card = (EditText) findViewById(R.id.et_shoukuanren_card);
		ll_total_contract_amount = (LinearLayout) findViewById(R.id.ll_total_contract_amount);
		tv_total_contract_amount_title = (TextView) findViewById(R.id.tv_total_contract_amount_title);
		tv_total_contract_amount_yuan = (TextView) findViewById(R.id.tv_total_contract_amount_yuan);
		et_total_contract_amount = (EditText) findViewById(R.id.et_total_contract_amount);
		ll_deposit_amount = (LinearLayout) findViewById(R.id.ll_deposit_amount);
		tv_deposit_amount_title = (TextView) findViewById(R.id.tv_deposit_amount_title);
		tv_deposit_amount_yuan = (TextView) findViewById(R.id.tv_deposit_amount_yuan);
		et_deposit_amount = (EditText) findViewById(R.id.et_deposit_amount);
		ll_dingjin_amount = (LinearLayout) findViewById(R.id.ll_dingjin_amount);
		tv_dingjin_amount_title = (TextView) findViewById(R.id.tv_dingjin_amount_title);
		tv_dingjin_amount_yuan = (TextView) findViewById(R.id.tv_dingjin_amount_yuan);
		et_dingjin_amount = (EditText) findViewById(R.id.et_dingjin_amount);
		et_subbranches = (EditText) findViewById(R.id.et_subbranches);
		ll_jiaofang_date = (LinearLayout) findViewById(R.id.ll_jiaofang_date);
		tv_jiaofang_date_title = (TextView) findViewById(R.id.tv_jiaofang_date_title);
		tv_jiaofang_date = (TextView) findViewById(R.id.tv_jiaofang_date);
		iv_jiaofang_date_arrow = (ImageView) findViewById(R.id.iv_jiaofang_date_arrow);
		ll_qianyue_date = (LinearLayout) findViewById(R.id.ll_qianyue_date);
		tv_qianyue_date_title = (TextView) findViewById(R.id.tv_qianyue_date_title);
		tv_qianyue_date = (TextView) findViewById(R.id.tv_qianyue_date);
		iv_qianyue_date_arrow = (ImageView) findViewById(R.id.iv_qianyue_date_arrow);
		ll_add_dailiqi = (LinearLayout) findViewById(R.id.ll_add_dailiqi);
		tv_add_dailiqi_title = (TextView) findViewById(R.id.tv_add_dailiqi_title);
		ll_add_payment_record = (LinearLayout) findViewById(R.id.ll_add_payment_record);
		tv_add_payment_record_title = (TextView) findViewById(R.id.tv_add_payment_record_title);
		// 限制输入金额保留小数点后2位
		Utils.setWatcherDecimalPlaces2(et_total_contract_amount);
		Utils.setWatcherDecimalPlaces2(et_deposit_amount);
		Utils.setWatcherDecimalPlaces2(et_dingjin_amount);

	}

	private void initData() {
		// New map instances replace the ones from the field initializers; the arrays below must
		// stay in step with these values.
		mapOwnerIDCardType = new HashMap<String, String>();
		mapChanquanType = new HashMap<String, String>();
		mapMortgageType = new HashMap<String, String>();
		// 业主证件类型
		mapOwnerIDCardType.put("1", "身份证");
		mapOwnerIDCardType.put("2", "护照");
		mapOwnerIDCardType.put("3", "外籍身份证");
		mapOwnerIDCardType.put("4", "营业执照号");
		mapOwnerIDCardType.put("9", "其他");
		// 产权类型
		mapChanquanType.put("1", "商品房");
		mapChanquanType.put("2", "房改房");
		mapChanquanType.put("4", "集体房");
		mapChanquanType.put("5", "军产房");
		mapChanquanType.put("7", "央产房");
		mapChanquanType.put("8", "校产房（个人产权）");
		mapChanquanType.put("9", "安置房");
		mapChanquanType.put("10", "宅基地");
		mapChanquanType.put("11", "回迁房");
		mapChanquanType.put("12", "使用权房");
		mapChanquanType.put("13", "集资建房");
		mapChanquanType.put("14", "按经济适用房管理房");
		mapChanquanType.put("15", "校产房（学校产权）");
		mapChanquanType.put("16", "认购公房（无房本）");
		// 是否抵押
		mapMortgageType.put("0", "否");
		mapMortgageType.put("1", "是");

		OwnerIDCardTypeArray = new String[] { "身份证", "护照", "外籍身份证", "营业执照号", "其他" };
		ChanquanTypeArray = new String[] { "商品房", "房改房", "集体房", "军产房", "央产房", "校产房（个人产权）", "安置房", "宅基地",
				"回迁房", "使用权房", "集资建房", "按经济适用房管理房", "校产房（学校产权）", "认购公房（无房本）" };
		MortgageTypeArray = new String[] { "否", "是" };
	}

	private void intentData() {
		// The list extras may be absent and stay null, which showView checks; fileList is only
		// passed on to the second page.
		bean = (BankContractBean) getIntent().getSerializableExtra("bean");
		delegateList = (ArrayList<DelegateInfo>) getIntent().getSerializableExtra("delegateList");
		payRecordList = (ArrayList<PayRecordInfo>) getIntent().getSerializableExtra("payRecordList");
		fileList = (ArrayList<FileInfo>) getIntent().getSerializableExtra("fileList");
	}

	private void showView() {

		// Each field is copied only when the bean holds a non-empty value, so the layout's hints
		// stay visible for missing data.
		if (!StringUtils.isNullOrEmpty(bean.contractid)) {
			et_contract_ser_id.setText(bean.contractid);
		}
		if (!StringUtils.isNullOrEmpty(bean.contractcode)) {
			et_contract_id.setText(bean.contractcode);
		}
		// The house label is set only when both project name and area are present, and
		// houseIDIndex is taken from the bean in that same case only. The label here has no "平米"
		// suffix, unlike a label set after picking a house.
		if (!StringUtils.isNullOrEmpty(bean.projname) && !StringUtils.isNullOrEmpty(bean.buildarea)) {
			tv_house_id.setText(bean.projname + " " + bean.buildarea);
			houseIDIndex = bean.houseid;
		}
		if (!StringUtils.isNullOrEmpty(bean.clientname)) {
			et_owner_name.setText(bean.clientname);
		}
		if (!StringUtils.isNullOrEmpty(bean.clientphone)) {
			et_owner_phone.setText(bean.clientphone);
		}
		// Converts the stored code to its label, e.g. "2" becomes "护照". A code missing from the
		// map gives a null label.
		if (!StringUtils.isNullOrEmpty(bean.clientcredentialtype)) {
			String st = mapOwnerIDCardType.get(bean.clientcredentialtype);
			tv_owner_id_type.setText(st);
		}
		if (!StringUtils.isNullOrEmpty(bean.clientcredentialno)) {
			et_owner_card.setText(bean.clientcredentialno);
		}
		if (!StringUtils.isNullOrEmpty(bean.clientpostaladdress)) {
			et_owner_address.setText(bean.clientpostaladdress);
		}
		if (!StringUtils.isNullOrEmpty(bean.clientagentname)) {
			et_owner_agent_name.setText(bean.clientagentname);
		}
		if (!StringUtils.isNullOrEmpty(bean.clientagentphone)) {
			et_owner_agent_phone.setText(bean.clientagentphone);
		}

		if (!StringUtils.isNullOrEmpty(bean.propertytype)) {
			tv_chanquan_type.setText(mapChanquanType.get(bean.propertytype));
		}
		if (!StringUtils.isNullOrEmpty(bean.mortgagestatus)) {
			tv_mortgage_type.setText(mapMortgageType.get(bean.mortgagestatus));
		}
		if (!StringUtils.isNullOrEmpty(bean.ownername)) {
			et_suoyouquan_name.setText(bean.ownername);
		}
		if (!StringUtils.isNullOrEmpty(bean.housecertificateaddress)) {
			et_fangben_address.setText(bean.housecertificateaddress);
		}
		if (!StringUtils.isNullOrEmpty(bean.clientbankperson)) {
			et_shoukuanren_name.setText(bean.clientbankperson);
		}
		// The label joins province and city with "-", the same form showDialog1 writes. The hint
		// is cleared so it does not show behind the text.
		if (!StringUtils.isNullOrEmpty(bean.clientbankprovince)) {
			tv_kaihu_address.setHint("");
			province = bean.clientbankprovince;
			city = bean.clientbankcity;
			tv_kaihu_address.setText(bean.clientbankprovince + "-" + bean.clientbankcity);
		}
		if (!StringUtils.isNullOrEmpty(bean.clientbankname)) {
			tv_kaihu_yinhang.setText(bean.clientbankname);
		}
		if (!StringUtils.isNullOrEmpty(bean.clientbankbranchname)) {
			et_subbranches.setText(bean.clientbankbranchname);
		}
		if (!StringUtils.isNullOrEmpty(bean.clientbankaccount)) {
			et_shoukuanren_card.setText(bean.clientbankaccount);
		}
		if (!StringUtils.isNullOrEmpty(bean.amount)) {
			et_total_contract_amount.setText(bean.amount);
		}
		if (!StringUtils.isNullOrEmpty(bean.deposita)) {
			et_deposit_amount.setText(bean.deposita);
		}
		if (!StringUtils.isNullOrEmpty(bean.frontmoney)) {
			et_dingjin_amount.setText(bean.frontmoney);
		}
		if (!StringUtils.isNullOrEmpty(bean.deliverydate)) {
			tv_jiaofang_date.setText(bean.deliverydate);
		}
		if (!StringUtils.isNullOrEmpty(bean.signaturedate)) {
			tv_qianyue_date.setText(bean.signaturedate);
		}

		// 回显代理期，付款记录
		if ((delegateList != null) && (!"".equals(delegateList))) {
			for (int i = 0; i < delegateList.size(); i++) {
				map_dailiqi = new HashMap<String, Object>();
				map_dailiqi.put("ID", delegateList.get(i).id);
				map_dailiqi.put("proxyStartDate", delegateList.get(i).begindate);
				map_dailiqi.put("ProxyStopDate", delegateList.get(i).enddate);
				map_dailiqi.put("mianzuStartDate", delegateList.get(i).freebegindate);
				map_dailiqi.put("mianzuStopDate", delegateList.get(i).freeenddate);
				map_dailiqi.put("freeDays", delegateList.get(i).freedays);
				map_dailiqi.put("monthlyRentAmount", delegateList.get(i).price);
				map_dailiqi.put("content", delegateList.get(i).begindate + "至" + delegateList.get(i).enddate + " "
						+ delegateList.get(i).price + "元");
				list_dailiqi.add(map_dailiqi);
				adapter_dailiqi.notifyDataSetChanged();
			}
		}
		// Payment rows follow the same pattern, shown as "paydate amount元".
		if ((payRecordList != null) && (!"".equals(payRecordList))) {
			for (int i = 0; i < payRecordList.size(); i++) {
				payRecordList.get(i);
				map_fukuanjilu = new HashMap<String, Object>();
				map_fukuanjilu.put("ID", payRecordList.get(i).id);
				map_fukuanjilu.put("paymentAmount", payRecordList.get(i).payamount);
				map_fukuanjilu.put("paymentDate", payRecordList.get(i).paydate);// 付款日期
				map_fukuanjilu.put("shuoming", payRecordList.get(i).description);
				map_fukuanjilu.put("content", payRecordList.get(i).paydate + " " + payRecordList.get(i).payamount
						+ "元");
				list_fukuanjilu.add(map_fukuanjilu);
				adapter_fukuanjilu.notifyDataSetChanged();
			}
		}
	}

	private void readView() {
		// Snapshots every form value into fields on the UI thread; SaveContractTask reads these
		// fields in the background, so this must run before checkInput and saveContract.
		houseID = tv_house_id.getText().toString();
		ownerIDType = tv_owner_id_type.getText().toString();
		chanquanType = tv_chanquan_type.getText().toString();
		shifodiya = tv_mortgage_type.getText().toString();
		kaihuAddress = tv_kaihu_address.getText().toString();
		kaihuhang = tv_kaihu_yinhang.getText().toString();
		jiaofangDate = tv_jiaofang_date.getText().toString();
		qianyuDate = tv_qianyue_date.getText().toString();
		// Turns the picked labels back into server codes; a label not found in its map gives null.
		ownerIDTypeIndex = getIndexByText(ownerIDType, mapOwnerIDCardType);
		chanquanTypeIndex = getIndexByText(chanquanType, mapChanquanType);
		shifodiyaIndex = getIndexByText(shifodiya, mapMortgageType);
		contractSerialNumber = et_contract_ser_id.getText().toString();
		contractID = et_contract_id.getText().toString();
		ownerName = et_owner_name.getText().toString();
		ownerPhone = et_owner_phone.getText().toString();
		ownerID = et_owner_card.getText().toString();
		ownerAddress = et_owner_address.getText().toString();
		ownerAgentName = et_owner_agent_name.getText().toString();
		ownerAgentPhone = et_owner_agent_phone.getText().toString();
		suoyouquanName = et_suoyouquan_name.getText().toString();
		fangbenAddress = et_fangben_address.getText().toString();
		shoukuanrenName = et_shoukuanren_name.getText().toString();
		shoukuanrenCardNum = et_shoukuanren_card.getText().toString();
		totalContractAmount = et_total_contract_amount.getText().toString();
		yajinAmount = et_deposit_amount.getText().toString();
		dingjinAmount = et_dingjin_amount.getText().toString();
		subbranches = et_subbranches.getText().toString();
	}

	private void setData() {
		// Tapping an existing proxy row opens the entry screen in "see" mode with that row's
		// values, its 1-based position and the row count. The result replaces the row at that
		// position.
		add_dailiqi.setAdapter(adapter_dailiqi);
		add_dailiqi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(activity, EB_Rent_SFContractAgentInputOrEditActivity.class);
				intent.putExtra("isfrom", "dailiqi");
				// Rows are built as Map<String, Object>; the cast works because every value read
				// here was stored as a String.
				Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
				agentInputOrEditEntity = new AgentInputOrEditEntity();

				agentInputOrEditEntity.entity_proxyStartDate = map.get("proxyStartDate");
				agentInputOrEditEntity.entity_proxyStopDate = map.get("ProxyStopDate");
				agentInputOrEditEntity.entity_mianzuStartDate = map.get("mianzuStartDate");
				agentInputOrEditEntity.entity_mianzuStopDate = map.get("mianzuStopDate");
				agentInputOrEditEntity.entity_freeDays = map.get("freeDays");
				agentInputOrEditEntity.entity_monthlyRentAmount = map.get("monthlyRentAmount");
				intent.putExtra("agentInputOrEditEntity", agentInputOrEditEntity);
				intent.putExtra("see", "see");
				// Positions travel as 1-based strings: tapping the first row sends "1", and
				// onActivityResult subtracts 1 before indexing the list.
				int ps = position + 1;
				String ID = map.get("ID");
				if (ID != null && !"".equals(ID)) {
					intent.putExtra("ID", ID);
				}
				intent.putExtra("position", String.valueOf(ps));
				// The row count lets the entry screen know how many rows exist next to the
				// position sent.
				intent.putExtra("max", String.valueOf(list_dailiqi.size()));

				startActivityForResult(intent, GET_PROXY_INFO);

			}
		});
		add_fukuanjilu.setAdapter(adapter_fukuanjilu);
		add_fukuanjilu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(activity, EB_Rent_SFContractAgentInputOrEditActivity.class);
				intent.putExtra("isfrom", "fukuanjilu");
				Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);

				agentInputOrEditEntity = new AgentInputOrEditEntity();
				agentInputOrEditEntity.entity_paymentAmount = map.get("paymentAmount");
				agentInputOrEditEntity.entity_paymentDate = map.get("paymentDate");
				agentInputOrEditEntity.entity_shuoming = map.get("shuoming");
				intent.putExtra("agentInputOrEditEntity", agentInputOrEditEntity);
				intent.putExtra("see", "see");
				int post = position + 1;
				String ID = map.get("ID");
				if (ID != null && !"".equals(ID)) {
					intent.putExtra("ID", ID);
				}
				intent.putExtra("position", String.valueOf(post));
				intent.putExtra("max", String.valueOf(list_fukuanjilu.size()));
				startActivityForResult(intent, GET_PAYMENT_INFO);
			}
		});
		// Nothing has been added to the lists yet at this point; showView fills them right
		// afterwards.
		adapter_fukuanjilu.notifyDataSetChanged();

		adapter_dailiqi.notifyDataSetChanged();
	}

	/**
	 * Adapter over a list of row maps. It holds the same list object as its field, so changes to
	 * list_dailiqi or list_fukuanjilu show after notifyDataSetChanged. Assigning a new list to
	 * those fields would break that link.
	 */
	private class MyListAdapter extends BaseAdapter {
		public List<Map<String, Object>> adapList;
		public String title;

		public MyListAdapter(List<Map<String, Object>> adapList, String title) {
			this.adapList = adapList;
			this.title = title;

		}

		public int getCount() {
			// The count follows the backing list, so the list view shows exactly the current rows.
			return adapList.size();
		}

		public Object getItem(int position) {
			return adapList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mholder;
			if (convertView == null) {
				mholder = new ViewHolder();
				// Row views are inflated once and then reused, with a ViewHolder stored as the tag
				// so findViewById runs only for new views.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_rent_sfcontract_item, null);
				mholder.tv_sfcontract_item_title = (TextView) convertView.findViewById(R.id.tv_sfcontract_item_title);
				mholder.tv_sfcontract_item_num = (TextView) convertView.findViewById(R.id.tv_sfcontract_item_num);
				mholder.tv_sfcontract_item = (TextView) convertView.findViewById(R.id.tv_sfcontract_item);

				convertView.setTag(mholder);
			} else {

				mholder = (ViewHolder) convertView.getTag();
			}

			// Every row shows the shared title, its 1-based number and the row's "content" text,
			// so each row map must carry a "content" entry.
			int pt = position + 1;
			mholder.tv_sfcontract_item_title.setText(title);
			mholder.tv_sfcontract_item_num.setText(String.valueOf(pt));
			mholder.tv_sfcontract_item.setText((CharSequence) adapList.get(position).get("content"));

			return convertView;
		}

	}

	/**
	 * Created as field initializers, so both adapters already exist when showView and setData run
	 * in onCreate.
	 */
	private MyListAdapter adapter_dailiqi = new MyListAdapter(list_dailiqi, "代理期");
	private MyListAdapter adapter_fukuanjilu = new MyListAdapter(list_fukuanjilu, "付款记录");

	/**
	 * Caches the row's text views for the adapter's view reuse; ll_sfcontract_item is never
	 * assigned.
	 */
	private class ViewHolder {
		LinearLayout ll_sfcontract_item;
		TextView tv_sfcontract_item_title;
		TextView tv_sfcontract_item_num;
		TextView tv_sfcontract_item;
	}

	private void registerLisener() {
		// Every tappable row and the confirm button share one listener, which dispatches on the
		// view id.
		btn_confirm.setOnClickListener(clickListener);
		ll_house_id.setOnClickListener(clickListener);
		ll_owner_id_type.setOnClickListener(clickListener);
		ll_chanquan_type.setOnClickListener(clickListener);
		ll_mortgage_type.setOnClickListener(clickListener);
		ll_kaihu_address.setOnClickListener(clickListener);
		ll_kaihu_yinhang.setOnClickListener(clickListener);
		ll_jiaofang_date.setOnClickListener(clickListener);
		ll_qianyue_date.setOnClickListener(clickListener);
		ll_add_dailiqi.setOnClickListener(clickListener);
		ll_add_payment_record.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Pick-list rows open single-choice dialogs, the house row opens a listing chooser,
			// the bank rows start network lookups, and the date rows open a date-only picker in
			// "yyyy-MM-dd" format.
			switch (v.getId()) {
			case R.id.ll_owner_id_type:
				showDialog("业主证件类型", OwnerIDCardTypeArray, tv_owner_id_type);
				break;
			case R.id.btn_confirm:
				// readView must come first so that the save task reads the current text; nothing
				// is sent unless every check passes.
				readView();
				if (checkInput())
					saveContract();
				break;
			case R.id.ll_house_id:

				Intent intent = new Intent();
				intent.setClass(activity, EB_ChooseDaiKan_FangYuanActivity.class);
				// Passes the last chosen listing, which is null until one has been picked on this
				// screen.
				intent.putExtra("customerInfo", houseInfo);

				intent.putExtra("isSaleOrRent", "出租");
				intent.putExtra("delegateType", "");
				intent.putExtra("whereFrom", "rent_FangYuanGuanLiList");
				intent.putExtra("leaseStyle", "");
				startActivityForResult(intent, GET_HOUSE_INFO);
				break;
			case R.id.ll_chanquan_type:
				showDialog("产权类型", ChanquanTypeArray, tv_chanquan_type);
				break;
			case R.id.ll_mortgage_type:
				showDialog("是否有抵押", MortgageTypeArray, tv_mortgage_type);
				break;
			case R.id.ll_kaihu_address:
				// Starts the chain province lookup, then province dialog, then city lookup, then
				// city dialog.
				new GetBankProvince().execute();
				break;
			case R.id.ll_kaihu_yinhang:
				// A bank lookup needs a confirmed province and city, so the address label must be
				// filled first.
				if (checkkaihu()) {
					new GetBankInfo().execute();
				}
				break;
			case R.id.ll_jiaofang_date:
				// The picker writes the chosen date straight into the label in "yyyy-MM-dd" form.
				new CheckTimeDialog.Builder(mContext, tv_jiaofang_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd")
						.show();
				break;
			case R.id.ll_qianyue_date:
				new CheckTimeDialog.Builder(mContext, tv_qianyue_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				break;
			case R.id.ll_add_dailiqi:
				Intent intent2 = new Intent();
				intent2.setClass(activity, EB_Rent_SFContractAgentInputOrEditActivity.class);
				intent2.putExtra("isfrom", "dailiqi");
				intent2.putExtra("see", "add");
				// "add" carries the 1-based number the new row will get, e.g. "3" when two rows
				// exist.
				intent2.putExtra("add", String.valueOf(list_dailiqi.size() + 1));

				// When rows exist, the proposed start date is the day after the last row's stop
				// date. If that date fails to parse, an empty string is sent.
				if (list_dailiqi.size() != 0) {
					Map<String, Object> map1 = list_dailiqi.get(list_dailiqi.size() - 1);
					String string = "";
					try {
						string = date(map1.get("ProxyStopDate").toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					intent2.putExtra("date", string);

				}
				startActivityForResult(intent2, GET_PROXY_INFO);
				break;
			case R.id.ll_add_payment_record:
				Intent intent3 = new Intent();
				intent3.setClass(activity, EB_Rent_SFContractAgentInputOrEditActivity.class);
				intent3.putExtra("isfrom", "fukuanjilu");
				intent3.putExtra("see", "add");

				intent3.putExtra("add", String.valueOf(list_fukuanjilu.size() + 1));
				if (list_fukuanjilu.size() != 0) {
					// New payments are offered the last row's payment date unchanged, not shifted
					// by a day.
					String lastPaymentDate = (String) list_fukuanjilu.get(list_fukuanjilu.size() - 1).get("paymentDate");
					intent3.putExtra("date", lastPaymentDate);
				}
				startActivityForResult(intent3, GET_PAYMENT_INFO);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Parses "yyyy-MM-dd", adds one day and formats it back. Date.setDate normalizes overflow, so
	 * a last-of-month date rolls over to the first of the next month and year-end rolls into the
	 * next year.
	 */
	private String date(String startDate) throws ParseException {
		String str = startDate;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date da = sdf.parse(str);
		da.setDate(da.getDate() + 1);
		return sdf.format(da);
	}

	private DianShang_MyFangYuan houseInfo;
	private int request = 0;
	/**
	 * Context used for intents, dialogs and toasts; it is the activity itself.
	 */
	private Context activity = this;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen returns nothing and changes nothing here.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// The listing chooser returns its choice under "entity". The id is kept for saving,
			// and the label gets "平米" appended to the area.
			case GET_HOUSE_INFO:
				if (data != null) {
					houseInfo = (DianShang_MyFangYuan) data.getSerializableExtra("entity");
					if (houseInfo != null) {
						houseIDIndex = houseInfo.houseid;
						tv_house_id.setText(houseInfo.projname + " " + houseInfo.buildarea + "平米");
					}

				}
				break;
			case GET_PROXY_INFO:
				if (data != null) {
					// The entry screen reports what happened: "dataaction" equal to "removeData"
					// means delete, "see" means an existing row was edited, and anything else
					// means a new row.
					String remove = (String) data.getSerializableExtra("dataaction");
					String see = (String) data.getSerializableExtra("see");
					agentInputOrEditEntity = (AgentInputOrEditEntity) data.getSerializableExtra("agentInputOrEditEntity");
					if (remove == "removeData" || "removeData".equals(remove)) {
						String stringNum = (String) data.getSerializableExtra("recordnum");
						// "recordnum" is the 1-based row number, so "2" removes index 1; a missing
						// or non-numeric value makes parseInt throw.
						int num = Integer.parseInt(stringNum) - 1;
						list_dailiqi.remove(num);
						adapter_dailiqi.notifyDataSetChanged();

					} else {
						// 查看代理期
						if (see == "see" || "see".equals(see)) {
							// The edited row replaces the row at its 1-based "position", keeping
							// the "ID" the entry screen echoes back so the server still sees it as
							// the same record.
							if (agentInputOrEditEntity != null) {
								String p = (String) data.getSerializableExtra("position");
								String ID = (String) data.getSerializableExtra("ID");
								proxyStartDate = agentInputOrEditEntity.entity_proxyStartDate;
								ProxyStopDate = agentInputOrEditEntity.entity_proxyStopDate;
								mianzuStartDate = agentInputOrEditEntity.entity_mianzuStartDate;
								mianzuStopDate = agentInputOrEditEntity.entity_mianzuStopDate;
								freeDays = agentInputOrEditEntity.entity_freeDays;
								monthlyRentAmount = agentInputOrEditEntity.entity_monthlyRentAmount;
								map_dailiqi = new HashMap<String, Object>();
								map_dailiqi.put("ID", ID);
								map_dailiqi.put("proxyStartDate", proxyStartDate);
								map_dailiqi.put("ProxyStopDate", ProxyStopDate);
								map_dailiqi.put("mianzuStartDate", mianzuStartDate);
								map_dailiqi.put("mianzuStopDate", mianzuStopDate);
								map_dailiqi.put("freeDays", freeDays);
								map_dailiqi.put("monthlyRentAmount", monthlyRentAmount);
								map_dailiqi.put("content", proxyStartDate + "至" + ProxyStopDate + " "
										+ monthlyRentAmount + "元");
								map_dailiqi.put("agentInputOrEditEntity", agentInputOrEditEntity);
								list_dailiqi.set(Integer.parseInt(p) - 1, map_dailiqi);
								adapter_dailiqi.notifyDataSetChanged();
							}

						} else {
							// New rows carry no "ID" key, so the save request sends ID "0" for
							// them.
							if (agentInputOrEditEntity != null) {
								proxyStartDate = agentInputOrEditEntity.entity_proxyStartDate;
								ProxyStopDate = agentInputOrEditEntity.entity_proxyStopDate;
								mianzuStartDate = agentInputOrEditEntity.entity_mianzuStartDate;
								mianzuStopDate = agentInputOrEditEntity.entity_mianzuStopDate;
								freeDays = agentInputOrEditEntity.entity_freeDays;
								monthlyRentAmount = agentInputOrEditEntity.entity_monthlyRentAmount;
								map_dailiqi = new HashMap<String, Object>();
								map_dailiqi.put("proxyStartDate", proxyStartDate);
								map_dailiqi.put("ProxyStopDate", ProxyStopDate);
								map_dailiqi.put("mianzuStartDate", mianzuStartDate);
								map_dailiqi.put("mianzuStopDate", mianzuStopDate);
								map_dailiqi.put("freeDays", freeDays);
								map_dailiqi.put("monthlyRentAmount", monthlyRentAmount);
								map_dailiqi.put("content", proxyStartDate + "至" + ProxyStopDate + "  "
										+ monthlyRentAmount + "元");
								map_dailiqi.put("agentInputOrEditEntity", agentInputOrEditEntity);
								list_dailiqi.add(map_dailiqi);
								adapter_dailiqi.notifyDataSetChanged();

							}
						}

					}

				}
				// Refreshes the list even when no data came back.
				adapter_dailiqi.notifyDataSetChanged();
				break;
			case GET_PAYMENT_INFO:
				if (data != null) {
					String remove = (String) data.getSerializableExtra("dataaction");
					// Payment results use the same remove, edit and add protocol as proxy periods,
					// with the 1-based "recordnum" and "position".
					String num = (String) data.getSerializableExtra("recordnum");
					String see = (String) data.getSerializableExtra("see");
					agentInputOrEditEntity = (AgentInputOrEditEntity) data.getSerializableExtra("agentInputOrEditEntity");
					if (remove == "removeData" || "removeData".equals(remove)) {
						list_fukuanjilu.remove(Integer.parseInt(num) - 1);
						adapter_fukuanjilu.notifyDataSetChanged();
					} else {
						if (see == "see" || "see".equals(see)) {
							if (agentInputOrEditEntity != null) {
								String p = (String) data.getSerializableExtra("position");
								String ID = (String) data.getSerializableExtra("ID");
								paymentAmount = agentInputOrEditEntity.entity_paymentAmount;
								paymentDate = agentInputOrEditEntity.entity_paymentDate;
								shuoming = agentInputOrEditEntity.entity_shuoming;
								map_fukuanjilu = new HashMap<String, Object>();
								map_fukuanjilu.put("ID", ID);
								map_fukuanjilu.put("paymentAmount", paymentAmount);
								map_fukuanjilu.put("paymentDate", paymentDate);
								map_fukuanjilu.put("shuoming", shuoming);
								map_fukuanjilu.put("content", paymentDate + " " + paymentAmount + "元");
								map_fukuanjilu.put("agentInputOrEditEntity", agentInputOrEditEntity);
								// Replaces the edited payment row in place, keeping its server id.
								list_fukuanjilu.set(Integer.parseInt(p) - 1, map_fukuanjilu);
								adapter_fukuanjilu.notifyDataSetChanged();
							}

						} else {
							if (agentInputOrEditEntity != null) {
								paymentAmount = agentInputOrEditEntity.entity_paymentAmount;
								paymentDate = agentInputOrEditEntity.entity_paymentDate;
								shuoming = agentInputOrEditEntity.entity_shuoming;
								map_fukuanjilu = new HashMap<String, Object>();
								// New payments store ID "0" explicitly; the save task treats "0"
								// and a missing id the same way.
								map_fukuanjilu.put("ID", "0");
								map_fukuanjilu.put("paymentAmount", paymentAmount);
								map_fukuanjilu.put("paymentDate", paymentDate);
								map_fukuanjilu.put("shuoming", shuoming);
								map_fukuanjilu.put("content", paymentDate + " " + paymentAmount + "元");
								map_fukuanjilu.put("agentInputOrEditEntity", agentInputOrEditEntity);
								list_fukuanjilu.add(map_fukuanjilu);
								adapter_fukuanjilu.notifyDataSetChanged();
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 验证是否已选择开户地
	 */

	private boolean checkkaihu() {
		// Reuses the shared empty-field check on the address label; when it is empty the toast
		// asks to choose the province.
		return checkViewIsInput(tv_kaihu_address, "收款人开户省份");
	}

	/**
	 * 检查是否全部已输入
	 */
	private boolean checkInput() {
		// Checks run in screen order and stop at the first failure, so only one toast appears at a
		// time and an empty EditText gets focus.
		if (!checkViewIsInput(et_contract_id, "合同编号"))
			return false;
		if (!checkViewIsInput(tv_house_id, "房源"))
			return false;

		if (!checkViewIsInput(et_owner_name, "业主姓名"))
			return false;
		if (!checkViewIsInput(et_owner_phone, "业主电话"))
			return false;
		if (!isMobilePhone(et_owner_phone, "业主电话格式不正确"))
			return false;
		if (!checkViewIsInput(tv_owner_id_type, "业主证件类型"))
			return false;
		if (!checkViewIsInput(et_owner_card, "证件编号"))
			return false;
		// The agent phone is optional but must pass the mobile pattern when filled.
		if (!StringUtils.isNullOrEmpty(et_owner_agent_phone.getText().toString().trim())) {
			if (!isMobilePhone(et_owner_agent_phone, "业主电话格式不正确"))
				return false;
		}

		if (!checkViewIsInput(tv_chanquan_type, "产权类型"))
			return false;
		if (!checkViewIsInput(tv_mortgage_type, "是否有抵押"))
			return false;
		if (!checkViewIsInput(et_suoyouquan_name, "所有权人姓名"))
			return false;
		if (!checkViewIsInput(et_fangben_address, "房本地址"))
			return false;
		if (!checkViewIsInput(et_shoukuanren_name, "收款人姓名"))
			return false;
		if (!checkViewIsInput(tv_kaihu_address, "收款人开户地"))
			return false;
		if (!checkViewIsInput(tv_kaihu_yinhang, "收款人开户行"))
			return false;
		if (!checkViewIsInput(et_shoukuanren_card, "收款人卡号"))
			return false;
		if (!checkViewIsInput(et_total_contract_amount, "合同总金额"))
			return false;
		if (!checkViewIsInput(et_deposit_amount, "押金"))
			return false;
		if (!checkViewIsInput(et_dingjin_amount, "定金"))
			return false;
		if (!checkViewIsInput(tv_jiaofang_date, "交房日期"))
			return false;
		if (!checkViewIsInput(tv_qianyue_date, "签约日期"))
			return false;
		// The save needs at least one proxy period and one payment record; both lists are checked
		// after all field checks.
		if (list_dailiqi.size() == 0) {
			Utils.toast(mContext, "代理期至少为一条");
			return false;
		}
		if (list_fukuanjilu.size() == 0) {
			Utils.toast(mContext, "付款记录至少为一条");
			return false;
		}
		return true;
	}

	/**
	 * 保存合同
	 */
	private void saveContract() {
		// Cancels a save that is still running before starting a new one, so only the latest task
		// is in flight.
		if (mSaveContractTask != null && mSaveContractTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSaveContractTask.cancel(true);
		}
		mSaveContractTask = new SaveContractTask();
		mSaveContractTask.execute();

	}

	/**
	 * 验证手机号码格式
	 */
	private boolean isMobilePhone(View view, String reminder) {
		// Accepts exactly 11 digits starting with 1 followed by 3, 5 or 8. A number whose second
		// digit is 7 fails, as does any input with spaces or a country prefix.
		String telRegex = "[1][358]\\d{9}";
		String mobiles = ((TextView) view).getText().toString();
		if (!mobiles.matches(telRegex)) {
			Utils.toast(activity, reminder);
			return false;
		}
		return true;
	}

	/**
	 * 验证该项是否已输入
	 */
	private boolean checkViewIsInput(View view, String reminder) {
		boolean isInput = false;
		if (view != null) {
			// The class test is exact rather than instanceof, so EditText fields skip this branch
			// and take the next one, which also moves focus. A view of any other class returns
			// false without a toast.
			if (TextView.class.equals(view.getClass())) {
				TextView tv = (TextView) view;
				if (StringUtils.isNullOrEmpty(tv.getText().toString().trim())) {
					Utils.toast(activity, "请选择" + reminder);
				} else {
					isInput = true;
				}
			} else if (EditText.class.equals(view.getClass())) {
				EditText et = (EditText) view;
				if (StringUtils.isNullOrEmpty(et.getText().toString().trim())) {
					Utils.toast(activity, "请输入" + reminder);
					et.requestFocus();
				} else {
					isInput = true;
				}
			}
		}
		return isInput;
	}

	/***
	 * 单选列表弹出框
	 */

	private void showDialog(String title, final String[] arr, final TextView tv) {
		// Hides the keyboard and preselects the current label's entry, so reopening a dialog shows
		// the earlier choice.
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = Utils.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);

	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Writes the picked label into the target view; readView maps it back to
						// its code later.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Like showDialog, but routes the pick through showDialog1, whose handling depends on
	 * flagEditFirst.
	 */
	private void kaihuShowDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = Utils.getItemPosition(arr, s);
		showDialog1(title, arr, tv, position);

	}

	/**
	 * Shared by the province and city steps. flagEditFirst is true while provinces are shown: a
	 * pick holds the province and fetches its cities. When it is false, a pick stores the province
	 * and city and writes "province-city" to the label.
	 */
	private void showDialog1(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							if (flagEditFirst) {
								// Holds the province without touching the label and fetches its
								// cities. Picking a province and then cancelling the city list
								// leaves the previous province and city in place.
								pendingProvince = arr[which];
								new GetBankCity().execute();
							} else {
								tv_kaihu_address.setHint("");
								// Province and city are committed together here, and GetBankInfo
								// relies on this pair.
								province = pendingProvince;
								city = arr[which];
								tv_kaihu_address.setText(province + "-" + city);
							}
						}
						dialog.dismiss();
					}
				}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * 获取数字标识
	 */

	private String getIndexByText(String text, HashMap<String, String> map) {
		// Reverse lookup by scanning the map's entries, e.g. "是" gives "1" in the mortgage map.
		// Empty text, a null map or an unknown label gives null.
		if (!StringUtils.isNullOrEmpty(text) && map != null) {
			Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				if (StringUtils.equals(text, entry.getValue())) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * 获取中文描述
	 */

	private String getTextByIndex(String index, HashMap<String, String> map) {
		// Forward lookup from code to label, with null for an empty index or a null map.
		if (!StringUtils.isNullOrEmpty(index) && map != null) {
			return map.get(index);
		}
		return null;
	}

	/**
	 * Posts the edited contract. doInBackground reads the fields that readView filled and the two
	 * row lists, and onPostExecute moves on to the second page only when the server result is "1".
	 */
	private class SaveContractTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
			}

		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			// Every value goes out as a string in one flat map; account city, agent id and verify
			// code come from the logged-in user.
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("messagename", "EditContract");
			params1.put("City", mApp.getUserInfo().city);
			params1.put("AgentID", mApp.getUserInfo().agentid);
			params1.put("verifyCode", mApp.getUserInfo().verifycode);
			params1.put("ID", contractSerialNumber);
			params1.put("ContractCode", contractID);
			params1.put("HouseId", houseIDIndex);
			params1.put("HouseCertificateAddress", fangbenAddress);
			params1.put("ClientName", ownerName);
			params1.put("ClientPhone", ownerPhone);
			params1.put("ClientCredentialType", ownerIDTypeIndex);
			params1.put("ClientCredentialNo", ownerID);
			params1.put("ClientPostalAddress", ownerAddress);
			params1.put("ClientAgentName", ownerAgentName);
			params1.put("ClientAgentPhone", ownerAgentPhone);
			params1.put("PropertyType", chanquanTypeIndex);
			params1.put("OwnerName", suoyouquanName);
			params1.put("MortgageStatus", shifodiyaIndex);
			params1.put("ClientBankPerson", shoukuanrenName);
			params1.put("ClientBankProvince", province);
			params1.put("ClientBankCity", city);
			params1.put("ClientBankName", kaihuhang);
			params1.put("ClientBankBranchName", subbranches);
			params1.put("ClientBankAccount", shoukuanrenCardNum);
			params1.put("SignatureDate", qianyuDate);
			params1.put("DeliveryDate", jiaofangDate);
			params1.put("Amount", totalContractAmount);
			params1.put("Deposita", yajinAmount);
			params1.put("FrontMoney", dingjinAmount);

			// List rows are flattened into indexed keys such as "DelegateInfoList[0].BeginDate". A
			// row with server id 12 sends ID "12", and a row whose id is missing, empty or "0"
			// sends "0".
			int i;
			for (i = 0; i < list_dailiqi.size(); i++) {
				map_dailiqi = new HashMap<String, Object>();
				map_dailiqi = list_dailiqi.get(i);
				proxyStartDate = (String) map_dailiqi.get("proxyStartDate");
				ProxyStopDate = (String) map_dailiqi.get("ProxyStopDate");
				mianzuStartDate = (String) map_dailiqi.get("mianzuStartDate");
				mianzuStopDate = (String) map_dailiqi.get("mianzuStopDate");
				freeDays = (String) map_dailiqi.get("freeDays");
				monthlyRentAmount = (String) map_dailiqi.get("monthlyRentAmount");
				String ID = (String) map_dailiqi.get("ID");
				// The proxy loop reuses the activity's scratch fields (map_dailiqi and the date
				// and amount strings) for each row.
				if (ID != null && !"".equals(ID) && !"0".equals(ID)) {
					params1.put("DelegateInfoList[" + i + "].ID", ID);
				} else {
					params1.put("DelegateInfoList[" + i + "].ID", "0");
				}

				params1.put("DelegateInfoList[" + i + "].BeginDate", proxyStartDate);
				params1.put("DelegateInfoList[" + i + "].EndDate", ProxyStopDate);
				params1.put("DelegateInfoList[" + i + "].FreeBeginDate", mianzuStartDate);
				params1.put("DelegateInfoList[" + i + "].FreeEndDate", mianzuStopDate);
				params1.put("DelegateInfoList[" + i + "].FreeDays", freeDays);
				params1.put("DelegateInfoList[" + i + "].Price", monthlyRentAmount);
			}
			for (i = 0; i < list_fukuanjilu.size(); i++) {
				map_fukuanjilu = new HashMap<String, Object>();
				map_fukuanjilu = list_fukuanjilu.get(i);
				paymentAmount = (String) map_fukuanjilu.get("paymentAmount");
				paymentDate = (String) map_fukuanjilu.get("paymentDate");
				shuoming = (String) map_fukuanjilu.get("shuoming");
				String ID = (String) map_fukuanjilu.get("ID");

				// Payment rows follow the same id rule under "PayRecordList[i]" keys.
				if (ID != null && !"".equals(ID) && !"0".equals(ID)) {
					params1.put("PayRecordList[" + i + "].ID", ID);
				} else {
					params1.put("PayRecordList[" + i + "].ID", "0");
				}
				params1.put("PayRecordList[" + i + "].PayAmount", paymentAmount);
				params1.put("PayRecordList[" + i + "].PayDate", paymentDate);
				params1.put("PayRecordList[" + i + "].Description", shuoming);
			}

			ResultMsg resultMsg = null;
			try {
				// Any exception during the request or parsing is caught and leaves the result
				// null, which onPostExecute reports as a network error.
				resultMsg = AgentApi.getBeanByPullXmlForSubmitQuestion(params1, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMsg;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			// The progress dialog is dismissed before any branch, so a failure leaves the form
			// editable for another try.
			if (result != null) {
				// On success the second page opens in modify mode with the original bean, files
				// and serial number, and this screen closes. RESULT_OK is set first so that the
				// screen that opened this one sees the change.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					setResult(RESULT_OK);
					Intent intent = new Intent(activity, EB_Rent_SFContractInputSecondActivity.class);
					intent.putExtra("action", ACTION_MODIFY);
					intent.putExtra("bean", bean);
					intent.putExtra("fileList", fileList);
					intent.putExtra("ContractSerialNumber", contractSerialNumber);
					startActivity(intent);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}

	}

	/**
	 * 获取开户省份
	 * 
	 */
	private class GetBankProvince extends AsyncTask<Void, Void, QueryResult<BankCard>> {
		/**
		 * Shows a progress dialog unless the activity is already finishing; onPostExecute
		 * dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取...");
			}

		}

		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			HashMap<String, String> params1 = new HashMap<String, String>();
			QueryResult<BankCard> queryResultMsg = null;
			try {
				params1.put("messagename", "GetBankProvince");
				params1.put("City", mApp.getUserInfo().city);
				params1.put("AgentID", mApp.getUserInfo().agentid);
				params1.put("verifyCode", mApp.getUserInfo().verifycode);
				queryResultMsg = AgentApi.getQueryResultByPullXml(params1, "province", BankCard.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultMsg;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			// On success, collects each province's name and opens the province dialog in province
			// mode.
			if (result != null) {
				if ("1".equals(result.result)) {
					list = new ArrayList<BankCard>();
					list.addAll(result.getList());
					// The array has one slot per returned item, so an empty reply gives an empty
					// dialog rather than the error toast.
					provinces = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						bankCard = new BankCard();
						bankCard = list.get(i);
						provinces[i] = bankCard.name;
					}
					if (provinces != null && !"".equals(provinces)) {
						// Must be set before the dialog opens, so that a pick in showDialog1
						// triggers the city lookup.
						flagEditFirst = true;
						kaihuShowDialog("选择省份", provinces, tv_kaihu_address);
					} else {
						Utils.toast(mContext, "省份链接错误");
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	/**
	 * 获取开户市
	 * 
	 */
	private class GetBankCity extends AsyncTask<Void, Void, QueryResult<BankCard>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取...");
			}

		}

		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			HashMap<String, String> params1 = new HashMap<String, String>();
			QueryResult<BankCard> queryResultMsg = null;
			try {
				params1.put("messagename", "GetBankCity");
				params1.put("City", mApp.getUserInfo().city);
				params1.put("AgentID", mApp.getUserInfo().agentid);
				params1.put("verifyCode", mApp.getUserInfo().verifycode);
				// Looks up cities for the province just picked, not the confirmed one.
				params1.put("Province", pendingProvince);
				queryResultMsg = AgentApi.getQueryResultByPullXml(params1, "city", BankCard.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultMsg;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					list = new ArrayList<BankCard>();
					// Keeps the reply's own list object rather than a copy, unlike the province
					// task.
					list = result.getList();
					cities = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						bankCard = new BankCard();
						bankCard = list.get(i);
						cities[i] = bankCard.name;
					}

					if (cities != null) {
						// Switches showDialog1 to city mode, so the next pick commits both
						// province and city.
						flagEditFirst = false;
						kaihuShowDialog("选择城市", cities, tv_kaihu_address);
					} else {
						Utils.toast(mContext, "城市链接错误");
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	/**
	 * 获取开户行
	 * 
	 */
	private class GetBankInfo extends AsyncTask<Void, Void, QueryResult<BankCard>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取...");
			}

		}

		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			HashMap<String, String> params3 = new HashMap<String, String>();
			QueryResult<BankCard> queryResultMsg = null;

			try {
				params3.put("messagename", "GetBankInfo");
				params3.put("City", mApp.getUserInfo().city);
				params3.put("AgentID", mApp.getUserInfo().agentid);
				params3.put("verifyCode", mApp.getUserInfo().verifycode);
				// Bank lookup uses the confirmed province and city pair.
				params3.put("Province", province);
				params3.put("BankCity", city);
				queryResultMsg = AgentApi.getQueryResultByPullXml(params3, "bankinfo", BankCard.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultMsg;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					list = new ArrayList<BankCard>();
					list = result.getList();
					banknames = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						bankCard = new BankCard();
						bankCard = list.get(i);
						// Bank names come from the bankname field, while provinces and cities use
						// name.
						banknames[i] = bankCard.bankname;
					}

					if (banknames != null) {
						// Uses the plain pick dialog, so the chosen bank name goes straight into
						// the bank label.
						showDialog("选择开户行", banknames, tv_kaihu_yinhang);
					} else {
						Utils.toast(mContext, "开户行链接错误");
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the exit prompt if it is still open, which avoids a leaked window after the
		// activity is gone.
		if (alertdialog != null && alertdialog.isShowing()) {
			alertdialog.dismiss();
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Logs the header back tap through Analytics, then asks for confirmation instead of
		// leaving at once.
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增房源页", "点击", "返回", 1);
		exitRegisterAlert();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed and shows the prompt; repeats from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitRegisterAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the exit prompt so that its buttons and onDestroy can dismiss it.
	 */
	private Dialog alertdialog;

	public void exitRegisterAlert() {
		// "放弃" closes the screen without saving, and "取消" only closes the prompt.
		alertdialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("是否放弃录入合同？")
				.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertdialog.dismiss();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						alertdialog.dismiss();
					}
				}).show();
	}
}
