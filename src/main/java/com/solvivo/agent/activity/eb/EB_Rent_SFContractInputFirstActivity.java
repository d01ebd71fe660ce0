/*
 * Collects the first page of a rental entrust contract and submits it. The activity reads typed
 * fields and picker rows, checks them, and posts an AddContract request; on success it opens the
 * second-page activity with the returned id. The ID type, property type and mortgage pickers use
 * fixed label arrays that are mapped back to server codes. Bank province, city and bank come from
 * chained AsyncTasks that share mProcessDialog, list, bankCard and flag. Proxy periods and payment
 * records live in lists of maps that a sub-activity edits through startActivityForResult. readView
 * must run before saving, because SaveContractTask reads the fields it fills.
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
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.Result;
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
import java.util.Map.Entry;
import java.util.Set;

/**
 * One screen owns the form state; the picker text views double as the stored selections and are
 * read back into the String fields by readView.
 */
public class EB_Rent_SFContractInputFirstActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_confirm;
	private LinearLayout ll_house_id, ll_owner_id_type, ll_chanquan_type, ll_mortgage_type, ll_kaihu_address, ll_kaihu_yinhang,
			ll_total_contract_amount, ll_deposit_amount, ll_dingjin_amount, ll_jiaofang_date, ll_qianyue_date, ll_add_dailiqi,
			ll_add_payment_record;
	private MyListView add_dailiqi;
	private MyListView add_fukuanjilu;

	private TextView tv_add_dailiqi_title;
	private TextView tv_add_payment_record_title;

	private TextView tv_house_id_title, tv_house_id, tv_owner_name_title, tv_owner_phone_title, tv_owner_id_type_title,
			tv_owner_id_type, tv_owner_card_title, tv_owner_address_title, tv_owner_agent_name_title,
			tv_owner_agent_phone_title, tv_chanquan_type_title, tv_chanquan_type, tv_mortgage_type_title, tv_mortgage_type,
			tv_suoyouquan_name_title, tv_fangben_address_title, tv_shoukuanren_name_title, tv_kaihu_address_title,
			tv_kaihu_address, tv_kaihu, tv_kaihu_city, tv_kaihu_yinhang_title, tv_kaihu_yinhang, tv_shoukuanren_card_title,
			tv_total_contract_amount_title, tv_total_contract_amount_yuan, tv_deposit_amount_title, tv_deposit_amount_yuan,
			tv_dingjin_amount_title, tv_dingjin_amount_yuan, tv_jiaofang_date_title, tv_jiaofang_date, tv_qianyue_date_title,
			tv_qianyue_date;
	private ImageView iv_house_id_arrow, iv_owner_id__type_arrow, iv_property_type_arrow, iv_mortgage_type_arrow, iv_kaihu_address_arrow,
			iv_kaihu_yinhang_arrow, iv_jiaofang_date_arrow, iv_qianyue_date_arrow;
	private EditText et_contract_id, et_owner_name, et_owner_phone, et_owner_card, et_owner_address, et_owner_agent_name,
			et_owner_agent_phone, et_suoyouquan_name, et_fangben_address, et_shoukuanren_name, et_shoukuanren_card,
			et_total_contract_amount, et_deposit_amount, et_dingjin_amount, et_subbranches;

	/**
	 * Label arrays shown in the pickers; each entry must equal a value in the matching code map,
	 * or getIndexByText returns null for it.
	 */
	private String[] OwnerIDCardTypeArray;
	private String[] ChanquanTypeArray;
	private String[] MortgageTypeArray;
	/**
	 * Scratch reference reused by the three bank lookup tasks while they copy names out of the
	 * server list.
	 */
	private BankCard bankCard;
	private String[] provinces;
	/**
	 * Province chosen in the first stage of the two-stage picker, held until a city is chosen and
	 * then written into tv_kaihu_address.
	 */
	private String province;
	private String[] cities;
	private String[] banknames;
	/**
	 * Last list returned by whichever bank lookup task finished most recently; each task replaces
	 * it.
	 */
	private List<BankCard> list;
	/**
	 * Exit confirmation dialog, kept so onDestroy can dismiss it if it is still showing.
	 */
	private Dialog alertdialog;
	private String action;
	/**
	 * Stage switch for showDialog1: GetBankProvince sets it true so a pick loads cities, and
	 * GetBankCity sets it false so a pick completes the address.
	 */
	private boolean flag;
	/**
	 * houseIDIndex is set only when CheckHouseIdTask succeeds and is sent as HouseId; the three
	 * *Index fields hold server codes derived from picker labels.
	 */
	private String houseIDIndex, kaihucity, kaihuhang, ownerIDTypeIndex, chanquanTypeIndex, shifodiyaIndex, subbranches;
	/**
	 * House chosen in the picker activity, passed back to that activity on the next pick and used
	 * by CheckHouseIdTask.
	 */
	private DianShang_MyFangYuan houseInfo;
	private Context activity = this;
	/**
	 * Progress dialog shared by every task here; each onPreExecute replaces it and each
	 * onPostExecute dismisses whatever it currently holds.
	 */
	private Dialog mProcessDialog;

	/**
	 * Code-to-label maps, keyed by the code the server expects and valued by the text shown to the
	 * user.
	 */
	private HashMap<String, String> mapOwnerIDCardType = new HashMap<String, String>();
	private HashMap<String, String> mapChanquanType = new HashMap<String, String>();
	private HashMap<String, String> mapMortgageType = new HashMap<String, String>();

	/**
	 * Rows of the proxy-period and payment lists; each row map holds the entry's fields, a display
	 * "content" string and the entity it came from.
	 */
	private List<Map<String, Object>> list_dailiqi = new ArrayList<Map<String, Object>>();
	private Map<String, Object> map_dailiqi = new HashMap<String, Object>();
	private List<Map<String, Object>> list_fukuanjilu = new ArrayList<Map<String, Object>>();
	private Map<String, Object> map_fukuanjilu = new HashMap<String, Object>();
	/**
	 * Scratch copies of form values, filled by readView and onActivityResult and read by
	 * SaveContractTask on its background thread.
	 */
	private String contractID, houseID, ownerName, ownerPhone, ownerIDType, ownerID, ownerAddress, ownerAgentName, ownerAgentPhone,
			chanquanType, shifodiya, suoyouquanName, fangbenAddress, shoukuanrenName, shoukuanrenCardNum, totalContractAmount,
			yajinAmount, dingjinAmount, jiaofangDate, qianyuDate, proxyStartDate, ProxyStopDate, mianzuStartDate, mianzuStopDate,
			freeDays, monthlyRentAmount, proxyRecordNum, paymentRecordNum, paymentAmount, paymentDate, shuoming, kaihuAddress;
	/**
	 * Save task currently in flight, if any, so saveContract can cancel it before starting
	 * another.
	 */
	private SaveContractTask mSaveContractTask;
	/**
	 * Entity exchanged with the edit sub-activity; it is replaced on every row click and on every
	 * result.
	 */
	private AgentInputOrEditEntity agentInputOrEditEntity = new AgentInputOrEditEntity();
	/**
	 * The adapters hold the same list objects the activity changes, so calling
	 * notifyDataSetChanged after a list change is enough to refresh the rows.
	 */
	private MyListAdapter adapter_dailiqi = new MyListAdapter(list_dailiqi, "代理期");
	private MyListAdapter adapter_fukuanjilu = new MyListAdapter(list_fukuanjilu, "付款记录");

	private final int GET_CLIENT_INFO = 100;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
	 * house, proxy and payment results apart.
	 */
	private final int GET_HOUSE_INFO = 101;
	private final int GET_PROXY_INFO = 102;
	private final int GET_PAYMENT_INFO = 103;
	/**
	 * Sent as the "action" extra when the second page is opened after a successful save.
	 */
	private String ACTION_INPUT = "input";
	private String ACTION_MODIFY = "modify";

	/**
	 * Order matters: views must be bound before setData and registerLisener use them, and initData
	 * fills the arrays the pickers read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_sfcontract_input_first);
		setTitle("新增委托合同");

		initViews();
		initData();
		setData();
		registerLisener();
	}

	/**
	 * Binds every widget by id; the fields stay null if the layout lacks an id, and the later
	 * setup calls rely on them being present.
	 */
	private void initViews() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		add_dailiqi = (MyListView) findViewById(R.id.lv_add_dailiqi);
		add_fukuanjilu = (MyListView) findViewById(R.id.lv_add_fukuanjilu);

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
		tv_kaihu_city = (TextView) findViewById(R.id.tv_kaihu_city);
		tv_kaihu = (TextView) findViewById(R.id.tv_kaihu);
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

		// The three amount fields get the same Utils watcher, attached once here at bind time.
		Utils.setWatcherDecimalPlaces2(et_total_contract_amount);
		Utils.setWatcherDecimalPlaces2(et_deposit_amount);
		Utils.setWatcherDecimalPlaces2(et_dingjin_amount);
	}

	/**
	 * Fills the code maps and the picker arrays; the maps are recreated here, replacing the
	 * instances made at field initialisation.
	 */
	private void initData() {
		mapOwnerIDCardType = new HashMap<String, String>();
		mapChanquanType = new HashMap<String, String>();
		mapMortgageType = new HashMap<String, String>();

		// Codes are not contiguous (for example, the property map has no 3 or 6), so they must be
		// looked up, never derived from an array index.
		mapOwnerIDCardType.put("1", "身份证");
		mapOwnerIDCardType.put("2", "护照");
		mapOwnerIDCardType.put("3", "外籍身份证");
		mapOwnerIDCardType.put("4", "营业执照号");
		mapOwnerIDCardType.put("9", "其他");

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

		mapMortgageType.put("0", "否");
		mapMortgageType.put("1", "是");

		// Array entries repeat the map values in display order. Picking the second ID type writes
		// its label into tv_owner_id_type, and readView then maps that label back to code "2".
		OwnerIDCardTypeArray = new String[] { "身份证", "护照", "外籍身份证", "营业执照号", "其他" };
		ChanquanTypeArray = new String[] { "商品房", "房改房", "集体房", "军产房", "央产房", "校产房（个人产权）", "安置房", "宅基地", "回迁房", "使用权房",
				"集资建房", "按经济适用房管理房", "校产房（学校产权）", "认购公房（无房本）" };
		MortgageTypeArray = new String[] { "否", "是" };

	}

	/**
	 * Snapshots all visible input into fields on the UI thread; SaveContractTask later reads these
	 * fields in the background, so this must run before saveContract.
	 */
	private void readView() {

		houseID = tv_house_id.getText().toString();
		ownerIDType = tv_owner_id_type.getText().toString();
		chanquanType = tv_chanquan_type.getText().toString();
		shifodiya = tv_mortgage_type.getText().toString();
		kaihuAddress = tv_kaihu_address.getText().toString();
		kaihucity = tv_kaihu_city.getText().toString();
		kaihuhang = tv_kaihu_yinhang.getText().toString();
		jiaofangDate = tv_jiaofang_date.getText().toString();
		qianyuDate = tv_qianyue_date.getText().toString();
		
		
		// The reverse lookups give null when a picker is blank or its text matches no label;
		// checkInput rejects blank pickers before any save.
		ownerIDTypeIndex = getIndexByText(ownerIDType, mapOwnerIDCardType);
		chanquanTypeIndex = getIndexByText(chanquanType, mapChanquanType);
		shifodiyaIndex = getIndexByText(shifodiya, mapMortgageType);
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

	/**
	 * Attaches the adapters and the row click handlers that open an existing row in the edit
	 * sub-activity.
	 */
	private void setData() {

		add_dailiqi.setAdapter(adapter_dailiqi);
		// Opens a proxy row in "see" mode with the row's values, its 1-based position and the
		// current row count; the result returns under GET_PROXY_INFO.
		add_dailiqi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(activity, EB_Rent_SFContractAgentInputOrEditActivity.class);
				intent.putExtra("isfrom", "dailiqi");
				// Row maps hold Strings under these keys; the row's "agentInputOrEditEntity" key
				// holds an entity, but only the String keys are read here.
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
				// Positions cross the activity boundary as 1-based strings: row 0 goes out as "1",
				// and onActivityResult subtracts 1 before indexing.
				intent.putExtra("position", String.valueOf(position + 1));
				intent.putExtra("max", String.valueOf(list_dailiqi.size()));
				startActivityForResult(intent, GET_PROXY_INFO);
			}
		});

		add_fukuanjilu.setAdapter(adapter_fukuanjilu);
		// Same flow for payment rows, carrying amount, date and note, with results returning under
		// GET_PAYMENT_INFO.
		add_fukuanjilu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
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
				intent.putExtra("position", String.valueOf(position + 1));
				intent.putExtra("max", String.valueOf(list_fukuanjilu.size()));
				startActivityForResult(intent, GET_PAYMENT_INFO);
			}
		});
		adapter_fukuanjilu.notifyDataSetChanged();
		adapter_dailiqi.notifyDataSetChanged();

	}

	/**
	 * Every tappable row and the confirm button share clickListener, which dispatches on the view
	 * id.
	 */
	private void registerLisener() {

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

	// Returns the day after the given yyyy-MM-dd date
	private String date(String startDate) throws ParseException {
		// The pattern must match the picker output format, since the result feeds the next proxy
		// period's suggested start. Date normalises an out-of-range day, so the last day of a
		// month rolls to the first of the next.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date da = format.parse(startDate);
		da.setDate(da.getDate() + 1);

		return format.format(da);
	}

	/**
	 * Only RESULT_OK results (value -1) are handled; a cancelled sub-activity leaves the lists and
	 * the house selection unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (-1 == resultCode) {
			switch (requestCode) {
			// The returned house is not shown right away; CheckHouseIdTask asks the server first
			// and only then fills tv_house_id.
			case GET_HOUSE_INFO:
				if (data != null) {
					houseInfo = (DianShang_MyFangYuan) data.getSerializableExtra("entity");
					if (houseInfo != null) {
						new CheckHouseIdTask().execute();
					}

				}
				break;
			// The edit activity's reply picks one of three actions: "removeData" deletes row
			// recordnum-1, "see" replaces row position-1, and anything else appends a new row.
			case GET_PROXY_INFO:
				if (data != null) {
					String removedata = (String) data.getSerializableExtra("dataaction");
					String see = (String) data.getSerializableExtra("see");
					agentInputOrEditEntity = (AgentInputOrEditEntity) data.getSerializableExtra("agentInputOrEditEntity");
					if (removedata == "removeData" || removedata.equals("removeData")) {
						String stringNum = (String) data.getSerializableExtra("recordnum");
						// recordnum is 1-based, so record "3" removes index 2 and shifts later
						// rows up; their displayed numbers follow because the adapter numbers rows
						// by position.
						int num = Integer.parseInt(stringNum) - 1;
						list_dailiqi.remove(num);
						adapter_dailiqi.notifyDataSetChanged();
					} else if (see == "see" || see.equals("see")) {
						if (agentInputOrEditEntity != null) {
							String position = (String) data.getSerializableExtra("position");
							proxyStartDate = agentInputOrEditEntity.entity_proxyStartDate;
							ProxyStopDate = agentInputOrEditEntity.entity_proxyStopDate;
							mianzuStartDate = agentInputOrEditEntity.entity_mianzuStartDate;
							mianzuStopDate = agentInputOrEditEntity.entity_mianzuStopDate;
							freeDays = agentInputOrEditEntity.entity_freeDays;
							monthlyRentAmount = agentInputOrEditEntity.entity_monthlyRentAmount;
							// A fresh map for each row keeps list entries from sharing one mutable
							// map.
							map_dailiqi = new HashMap<String, Object>();
							map_dailiqi.put("proxyStartDate", proxyStartDate);
							map_dailiqi.put("ProxyStopDate", ProxyStopDate);
							map_dailiqi.put("mianzuStartDate", mianzuStartDate);
							map_dailiqi.put("mianzuStopDate", mianzuStopDate);
							map_dailiqi.put("freeDays", freeDays);
							map_dailiqi.put("monthlyRentAmount", monthlyRentAmount);
							// The "content" string is what MyListAdapter shows for the row: start
							// date, the separator, stop date, then the monthly rent with the
							// currency unit.
							map_dailiqi.put("content", proxyStartDate + "至" + ProxyStopDate + " " + monthlyRentAmount + "元");
							map_dailiqi.put("agentInputOrEditEntity", agentInputOrEditEntity);
							// Replaces in place, so the row keeps its number; position "2"
							// overwrites index 1.
							list_dailiqi.set(Integer.parseInt(position) - 1, map_dailiqi);
							adapter_dailiqi.notifyDataSetChanged();
						}
					} else {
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
							map_dailiqi.put("content", proxyStartDate + "至" + ProxyStopDate + "  " + monthlyRentAmount + "元");
							map_dailiqi.put("agentInputOrEditEntity", agentInputOrEditEntity);
							// An appended row becomes the last entry, and the next "add" click
							// reads its stop date.
							list_dailiqi.add(map_dailiqi);
							adapter_dailiqi.notifyDataSetChanged();
						}

					}
				}
				adapter_dailiqi.notifyDataSetChanged();

				break;
			// Payment results follow the same remove, replace and append rules as proxy periods,
			// with recordnum and position both 1-based.
			case GET_PAYMENT_INFO:
				if (data != null) {
					String removedata = (String) data.getSerializableExtra("dataaction");
					String num = (String) data.getSerializableExtra("recordnum");
					String see = (String) data.getSerializableExtra("see");
					agentInputOrEditEntity = (AgentInputOrEditEntity) data.getSerializableExtra("agentInputOrEditEntity");
					if (removedata == "removeData" || removedata.equals("removeData")) {
						list_fukuanjilu.remove(Integer.parseInt(num) - 1);
						adapter_fukuanjilu.notifyDataSetChanged();
					} else if (see == "see" || see.equals("see")) {
						if (agentInputOrEditEntity != null) {
							String position = (String) data.getSerializableExtra("position");
							paymentAmount = agentInputOrEditEntity.entity_paymentAmount;
							paymentDate = agentInputOrEditEntity.entity_paymentDate;
							shuoming = agentInputOrEditEntity.entity_shuoming;
							map_fukuanjilu = new HashMap<String, Object>();
							map_fukuanjilu.put("paymentAmount", paymentAmount);
							map_fukuanjilu.put("paymentDate", paymentDate);
							map_fukuanjilu.put("shuoming", shuoming);
							// Display text for a payment row is its date, then the amount with the
							// currency unit.
							map_fukuanjilu.put("content", paymentDate + " " + paymentAmount + "元");
							map_fukuanjilu.put("agentInputOrEditEntity", agentInputOrEditEntity);
							list_fukuanjilu.set(Integer.parseInt(position) - 1, map_fukuanjilu);
							adapter_fukuanjilu.notifyDataSetChanged();
						}
					} else {

						if (agentInputOrEditEntity != null) {
							paymentAmount = agentInputOrEditEntity.entity_paymentAmount;
							paymentDate = agentInputOrEditEntity.entity_paymentDate;
							shuoming = agentInputOrEditEntity.entity_shuoming;
							map_fukuanjilu = new HashMap<String, Object>();
							map_fukuanjilu.put("num", paymentRecordNum);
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
				break;

			}
		}
	}

	/**
	 * The bank lookup is filtered by province and city, so both must be chosen before the bank
	 * picker can open.
	 */
	private boolean checkkaihu() {
		if (!checkViewIsInput(tv_kaihu_address, "收款人开户省份"))
			return false;

		if (!checkViewIsInput(tv_kaihu_city, "收款人开户城市"))
			return false;
		return true;
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so the user sees one toast at a
	 * time for the topmost missing field.
	 */
	private boolean checkInput() {
		if (!checkViewIsInput(et_contract_id, "合同编号"))
			return false;
		if (!checkViewIsInput(tv_house_id, "房源"))
			return false;
		if (!checkViewIsInput(et_owner_name, "业主姓名"))
			return false;
		if (!checkViewIsInput(et_owner_phone, "业主电话"))
			return false;
		// Presence is checked first, so an empty phone gets the "please enter" prompt rather than
		// the format message.
		if (!isMobilePhone(et_owner_phone, "业主电话格式不正确"))
			return false;
		if (!checkViewIsInput(tv_owner_id_type, "业主证件类型"))
			return false;
		if (!checkViewIsInput(et_owner_card, "证件编号"))
			return false;
		// The agent phone is optional: its format is checked only when something non-blank was
		// typed.
		String agentPhone = et_owner_agent_phone.getText().toString().trim();
		if (!StringUtils.isNullOrEmpty(agentPhone)) {
			if (!isMobilePhone(et_owner_agent_phone, "业主代理人电话格式不正确")) {
				return false;
			}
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
		// The form needs at least one proxy period and one payment record; otherwise a toast is
		// shown and the save is blocked.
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
	 * A running save is cancelled before a new one starts; with AsyncTask, a cancelled task runs
	 * onCancelled instead of onPostExecute, so only the newer task acts on its result.
	 */
	private void saveContract() {
		if (mSaveContractTask != null && mSaveContractTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSaveContractTask.cancel(true);
		}
		mSaveContractTask = new SaveContractTask();
		mSaveContractTask.execute();
	}

	/**
	 * String.matches needs the whole text to match: 11 digits, starting with 1 and then 3, 5 or 8.
	 * So "13812345678" passes, while a number whose second digit is 4 or that has 10 digits fails.
	 */
	private boolean isMobilePhone(View view, String reminder) {
		String TEL_REGEX = "[1][358]\\d{9}";
		String mobiles = ((TextView) view).getText().toString();
		if (!mobiles.matches(TEL_REGEX)) {
			Utils.toast(activity, reminder);
			return false;
		}
		return true;
	}

	/**
	 * Blank means empty after trim. The class test is exact, so a view whose runtime class is a
	 * subclass of TextView or EditText falls through to false without a toast.
	 */
	private boolean checkViewIsInput(View view, String reminder) {
		if (view == null)
			return false;
		if (TextView.class.equals(view.getClass())) {
			TextView tv = (TextView) view;
			// Picker rows are TextViews and get a "please select" prompt; typed fields below get a
			// "please enter" prompt and take focus.
			if (StringUtils.isNullOrEmpty(tv.getText().toString().trim())) {
				Utils.toast(activity, "请选择" + reminder);
				return false;
			} else {
				return true;
			}
		} else if (EditText.class.equals(view.getClass())) {
			EditText et = (EditText) view;
			if (StringUtils.isNullOrEmpty(et.getText().toString().trim())) {
				Utils.toast(activity, "请输入" + reminder);
				et.requestFocus();
				return false;
			} else {
				return true;
			}
		}

		return false;
	}

	/**
	 * The picker opens with the current text preselected, using the position Utils.getItemPosition
	 * finds for it in the array.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = Utils.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A pick writes the chosen label into the target view; tapping outside cancels, so
				// the text stays as it was.
				if (which > -1) {
					tv.setText(arr[which]);
				}
				dialog.dismiss();
			}
		}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Same preselection as showDialog, but routed to showDialog1 for the two-stage province and
	 * city picker.
	 */
	private void kaihuShowDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = Utils.getItemPosition(arr, s);
		showDialog1(title, arr, tv, position);
	}

	/**
	 * In the province stage, nothing is written to the screen and only the province is stored
	 * before cities are fetched. In the city stage, the city, the province and the separator view
	 * are all set together, so a cancelled city dialog keeps the earlier address.
	 */
	private void showDialog1(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which > -1) {
					// flag set: a province was picked, so load its cities next
					if (flag) {
						province = arr[which];
						new GetBankCity().execute();
					} else {
						// Clearing the hint stops it from showing beside the filled-in province.
						tv_kaihu_address.setHint("");
						tv.setText(arr[which]);
						tv_kaihu.setVisibility(View.VISIBLE);
						tv_kaihu_address.setText(province);
					}
				}
				dialog.dismiss();
			}
		}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Handles every registered row and the confirm button, dispatching by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_owner_id_type:
				showDialog("业主证件类型", OwnerIDCardTypeArray, tv_owner_id_type);
				break;
			case R.id.btn_confirm:
				// readView snapshots the fields for the save task; checkInput reads the views
				// themselves, so the snapshot and the checks see the same input.
				readView();
				if (checkInput()) {
					saveContract();
				}
				break;
			// Opens the house picker in rental mode and passes the current selection; the result
			// returns under GET_HOUSE_INFO.
			case R.id.ll_house_id:
				Intent intent = new Intent();
				intent.setClass(activity, EB_ChooseDaiKan_FangYuanActivity.class);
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
				// Starts the chain: the province task opens the province dialog, and a pick there
				// starts the city task.
				new GetBankProvince().execute();
				break;
			case R.id.ll_kaihu_yinhang:
				if (checkkaihu()) {
					new GetBankInfo().execute();
				}
				break;
			case R.id.ll_jiaofang_date:
				new CheckTimeDialog.Builder(mContext, tv_jiaofang_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				break;
			case R.id.ll_qianyue_date:
				new CheckTimeDialog.Builder(mContext, tv_qianyue_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
				break;
			// The "add" extra is the next 1-based number, so with 2 rows it is "3". When rows
			// exist, the day after the last row's stop date is passed as the suggested start.
			case R.id.ll_add_dailiqi:
				Intent intent_add_dailiqi = new Intent();
				intent_add_dailiqi.setClass(activity, EB_Rent_SFContractAgentInputOrEditActivity.class);
				intent_add_dailiqi.putExtra("isfrom", "dailiqi");
				intent_add_dailiqi.putExtra("see", "add");
				intent_add_dailiqi.putExtra("add", String.valueOf(list_dailiqi.size() + 1));
				if (list_dailiqi.size() != 0) {
					Map<String, Object> map = list_dailiqi.get(list_dailiqi.size() - 1);
					String string = "";
					try {
						string = date(map.get("ProxyStopDate").toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					intent_add_dailiqi.putExtra("date", string);
				}
				startActivityForResult(intent_add_dailiqi, GET_PROXY_INFO);

				break;
			// Payment rows suggest the last payment date itself, not the day after it.
			case R.id.ll_add_payment_record:
				Intent intent_add_fukuanjilu = new Intent();
				intent_add_fukuanjilu.setClass(activity, EB_Rent_SFContractAgentInputOrEditActivity.class);
				intent_add_fukuanjilu.putExtra("isfrom", "fukuanjilu");
				intent_add_fukuanjilu.putExtra("see", "add");
				intent_add_fukuanjilu.putExtra("add", String.valueOf(list_fukuanjilu.size() + 1));
				if (list_fukuanjilu.size() != 0) {
					Map<String, Object> fukuan = list_fukuanjilu.get(list_fukuanjilu.size() - 1);
					String lastPaymentDate = (String) fukuan.get("paymentDate");
					intent_add_fukuanjilu.putExtra("date", lastPaymentDate);
				}

				startActivityForResult(intent_add_fukuanjilu, GET_PAYMENT_INFO);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reverse lookup by a linear scan of the entries. The labels in each map are distinct, so the
	 * first match is the only one: the mortgage label for yes gives "1". It returns null for blank
	 * text, a null map or no match.
	 */
	private String getIndexByText(String text, HashMap<String, String> map) {
		String s = null;
		if (StringUtils.isNullOrEmpty(text) || null == map) {
			return s;
		}

		Set<Entry<String, String>> set = map.entrySet();
		Iterator<Entry<String, String>> iter = set.iterator();

		Entry<String, String> entry;
		while (iter.hasNext()) {
			entry = iter.next();
			if (StringUtils.equals(text, entry.getValue())) {
				s = entry.getKey();
				break;
			}
		}

		return s;
	}

	/**
	 * Forward lookup from code to label, returning null for a blank code or a null map.
	 */
	private String getTextByIndex(String index, HashMap<String, String> map) {
		if (StringUtils.isNullOrEmpty(index) || null == map) {
			return null;
		}
		return map.get(index);
	}

	/**
	 * Fetches banks for the chosen province and city and shows their names in a single-choice
	 * dialog that fills tv_kaihu_yinhang.
	 */
	private class GetBankInfo extends AsyncTask<Void, Void, QueryResult<BankCard>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取...");
		}

		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			QueryResult<BankCard> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetBankInfo");
				// Every request carries the signed-in user's city, agent id and verify code from
				// mApp next to its own parameters.
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentID", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("Province", tv_kaihu_address.getText().toString());
				map.put("BankCity", tv_kaihu_city.getText().toString());
				result = AgentApi.getQueryResultByPullXml(map, "bankinfo", BankCard.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			super.onPostExecute(result);

			if (mProcessDialog != null)
				mProcessDialog.dismiss();

			if (result != null) {
				// A result code of "1" means success; otherwise the server's message is shown as
				// is.
				if ("1".equals(result.result)) {
					list = new ArrayList<BankCard>();
					list = result.getList();
					banknames = new String[list.size()];
					// Names are copied in list order, so dialog index i matches list entry i.
					for (int i = 0; i < list.size(); i++) {
						bankCard = new BankCard();
						bankCard = list.get(i);
						banknames[i] = bankCard.bankname;
					}
					if (banknames != null) {

						showDialog("选择开户行", banknames, tv_kaihu_yinhang);
					} else {
						Utils.toast(mContext, "开户行链接错误");
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				// A null result means the request threw or returned nothing; the generic network
				// toast covers both.
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	/**
	 * Fetches cities for the province stored by showDialog1, then reopens the two-stage picker in
	 * city mode.
	 */
	private class GetBankCity extends AsyncTask<Void, Void, QueryResult<BankCard>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取...");

		}

		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			QueryResult<BankCard> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetBankCity");
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentID", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("Province", province);
				result = AgentApi.getQueryResultByPullXml(map, "city", BankCard.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					list = new ArrayList<BankCard>();
					list = result.getList();
					cities = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						bankCard = new BankCard();
						bankCard = list.get(i);
						cities[i] = bankCard.name;
					}
					if (cities != null) {
						// flag is cleared before the dialog opens, so the next pick writes the
						// city and province instead of fetching again.
						flag = false;
						kaihuShowDialog("选择城市", cities, tv_kaihu_city);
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
	 * Fetches the province list and opens the first stage of the address picker.
	 */
	private class GetBankProvince extends AsyncTask<Void, Void, QueryResult<BankCard>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取...");
		}

		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			QueryResult<BankCard> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetBankProvince");
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentID", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				result = AgentApi.getQueryResultByPullXml(map, "province", BankCard.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null)
				mProcessDialog.dismiss();

			if (result != null) {
				if ("1".equals(result.result)) {
					list = new ArrayList<BankCard>();
					list.addAll(result.getList());
					provinces = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						bankCard = new BankCard();
						bankCard = list.get(i);
						provinces[i] = bankCard.name;
					}
					if (provinces != null) {
						// flag is set so a province pick loads cities instead of filling the
						// address fields.
						flag = true;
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
	 * Asks the server whether the chosen house may take a contract; contractId "0" is sent because
	 * this screen creates a contract.
	 */
	private class CheckHouseIdTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "CheckContractHouse");
			map.put("City", mApp.getUserInfo().city);
			map.put("AgentID", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);

			map.put("houseId", houseInfo.houseid);
			map.put("contractId", "0");
			try {
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
			if (result != null) {
				// On success the house id becomes the value sent on save, and the row shows the
				// project name with the building area and square-metre unit.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					houseIDIndex = houseInfo.houseid;
					tv_house_id.setText(houseInfo.projname + " " + houseInfo.buildarea + "平米");
				} else {
					Utils.toast(mContext, result.message);
					// On refusal the selection is cleared, so checkInput will block the save until
					// another house is picked.
					houseIDIndex = null;
					houseInfo = null;
					tv_house_id.setText("");
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	/**
	 * Flattens the snapshot fields and both row lists into one parameter map and submits it as
	 * AddContract.
	 */
	private class SaveContractTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			ResultMsg result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "AddContract");
			map.put("City", mApp.getUserInfo().city);
			map.put("AgentID", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);

			map.put("ContractCode", contractID);
			map.put("HouseId", houseIDIndex);
			map.put("HouseCertificateAddress", fangbenAddress);
			map.put("ClientName", ownerName);
			map.put("ClientPhone", ownerPhone);
			map.put("ClientCredentialType", ownerIDTypeIndex);
			map.put("ClientCredentialNo", ownerID);
			map.put("ClientPostalAddress", ownerAddress);
			map.put("ClientAgentName", ownerAgentName);
			map.put("ClientAgentPhone", ownerAgentPhone);
			map.put("PropertyType", chanquanTypeIndex);
			map.put("OwnerName", suoyouquanName);
			map.put("MortgageStatus", shifodiyaIndex);
			map.put("ClientBankPerson", shoukuanrenName);
			map.put("ClientBankProvince", kaihuAddress);
			map.put("ClientBankCity", kaihucity);
			map.put("ClientBankName", kaihuhang);
			map.put("ClientBankBranchName", subbranches);

			map.put("ClientBankAccount", shoukuanrenCardNum);
			map.put("SignatureDate", qianyuDate);
			map.put("DeliveryDate", jiaofangDate);
			map.put("Amount", totalContractAmount);
			map.put("Deposita", yajinAmount);

			map.put("FrontMoney", dingjinAmount);
			// Row fields use indexed names: with two proxy rows, DelegateInfoList[0].BeginDate and
			// DelegateInfoList[1].BeginDate are both sent, in list order.
			for (int i = 0; i < list_dailiqi.size(); i++) {
				map_dailiqi = new HashMap<String, Object>();
				map_dailiqi = list_dailiqi.get(i);
				proxyStartDate = (String) map_dailiqi.get("proxyStartDate");
				ProxyStopDate = (String) map_dailiqi.get("ProxyStopDate");
				mianzuStartDate = (String) map_dailiqi.get("mianzuStartDate");
				mianzuStopDate = (String) map_dailiqi.get("mianzuStopDate");
				freeDays = (String) map_dailiqi.get("freeDays");
				monthlyRentAmount = (String) map_dailiqi.get("monthlyRentAmount");
				map.put("DelegateInfoList[0].ID", "0");
				map.put("DelegateInfoList[" + i + "].BeginDate", proxyStartDate);
				map.put("DelegateInfoList[" + i + "].EndDate", ProxyStopDate);
				map.put("DelegateInfoList[" + i + "].FreeBeginDate", mianzuStartDate);
				map.put("DelegateInfoList[" + i + "].FreeEndDate", mianzuStopDate);
				map.put("DelegateInfoList[" + i + "].FreeDays", freeDays);
				map.put("DelegateInfoList[" + i + "].Price", monthlyRentAmount);
			}
			// Payment rows map the same way to PayRecordList[i]. Each row is sent with ID "0", and
			// the index follows the row's place in the list.
			for (int i = 0; i < list_fukuanjilu.size(); i++) {
				map_fukuanjilu = new HashMap<String, Object>();
				map_fukuanjilu = list_fukuanjilu.get(i);
				paymentAmount = (String) map_fukuanjilu.get("paymentAmount");
				paymentDate = (String) map_fukuanjilu.get("paymentDate");
				shuoming = (String) map_fukuanjilu.get("shuoming");
				map.put("PayRecordList[" + i + "].PayAmount", paymentAmount);
				map.put("PayRecordList[" + i + "].PayDate", paymentDate);
				map.put("PayRecordList[" + i + "].Description", shuoming);
				map.put("PayRecordList[" + i + "].ID", "0");
			}
			try {
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
			if (result != null) {
				// Success reports RESULT_OK to the caller, opens the second page with the new
				// contract's id, and finishes this page so back does not return to a saved form.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					setResult(RESULT_OK);
					Intent intent = new Intent(activity, EB_Rent_SFContractInputSecondActivity.class);

					String id = result.id;
					intent.putExtra("action", ACTION_INPUT);
					intent.putExtra("ContractSerialNumber", id);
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
	 * Dismissing a still-visible exit dialog here stops the window from outliving the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alertdialog != null && alertdialog.isShowing()) {
			alertdialog.dismiss();
		}
	}

	/**
	 * The header back button logs an analytics event, then shows the same exit prompt as the
	 * hardware back key.
	 */
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-" + "A" + "-电商-收房合同页", "点击", "返回", 1);
		exitRegisterAlert();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event opens the exit prompt, so holding back does not stack
		// dialogs; that event is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitRegisterAlert();
			return true;
		}
		// Other keys, and repeated back events, go to the base class.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Choosing to abandon finishes the activity, and nothing typed here is kept; cancelling only
	 * closes the dialog. show() returns the dialog, which is kept in alertdialog for onDestroy.
	 */
	public void exitRegisterAlert() {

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

	/**
	 * Shared adapter for both row lists, told apart only by the title label; it renders whatever
	 * maps the list holds at the time.
	 */
	private class MyListAdapter extends BaseAdapter {
		public List<Map<String, Object>> adapList;
		public String title;

		public MyListAdapter(List<Map<String, Object>> adapList, String title) {
			this.adapList = adapList;
			this.title = title;
		}

		public int getCount() {
			return adapList.size();
		}

		public Object getItem(int position) {
			return adapList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles row views through a ViewHolder kept in the tag, so findViewById runs only when
		 * a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mholder;
			if (convertView == null) {
				mholder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_rent_sfcontract_item, null);
				mholder.tv_sfcontract_item_title = (TextView) convertView.findViewById(R.id.tv_sfcontract_item_title);
				mholder.tv_sfcontract_item_num = (TextView) convertView.findViewById(R.id.tv_sfcontract_item_num);
				mholder.tv_sfcontract_item = (TextView) convertView.findViewById(R.id.tv_sfcontract_item);

				convertView.setTag(mholder);
			} else {
				mholder = (ViewHolder) convertView.getTag();
			}
			// Rows are numbered from 1, matching the 1-based positions used with the edit
			// activity: index 0 shows "1".
			int pt = position + 1;
			mholder.tv_sfcontract_item_title.setText(title);
			mholder.tv_sfcontract_item_num.setText(String.valueOf(pt));
			// Each row map must carry a "content" string, which onActivityResult builds when it
			// adds or replaces the row.
			mholder.tv_sfcontract_item.setText((CharSequence) adapList.get(position).get("content"));

			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView does not look them up again on reuse.
	 */
	private class ViewHolder {
		LinearLayout ll_sfcontract_item;
		TextView tv_sfcontract_item_title;
		TextView tv_sfcontract_item_num;
		TextView tv_sfcontract_item;
	}

}
