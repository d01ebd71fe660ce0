/*
 * Runs a form screen for entering a rental contract, with two layouts picked by the sign-type text
 * ("电子合同" or "纸质合同") and further split by the delegation-type text ("普通委托" or "房屋银行"). onCreate
 * binds the views, reads the launching Intent, builds the code-to-label maps and option lists,
 * attaches listeners and applies action-specific setup. Text watchers on the type fields clear
 * entered data and switch row visibility. Child screens return customer, house, room, agent and
 * payment-record data through onActivityResult. On confirm, readViewData copies every widget into
 * fields, checkInput checks the active layout, and SaveContractTask posts the values through
 * AgentApi.
 */
package com.solvivo.agent.activity.eb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.Rent_ChooseRoomActivity;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ContractInformationRentEntity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.DianshangCZHouseDetailEntity;
import com.solvivo.agent.entity.MyTradeList;
import com.solvivo.agent.entity.Rent_MyFangJian;
import com.solvivo.agent.entity.TradeDeserveDTO;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.SolviVoScrollDialog;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Besides handling clicks, the activity acts as the SolviVoScrollDialog finish callback, so
 * finishResult receives the deposit/payment counts chosen in the scroll dialogs.
 */
public class EB_Rent_InputContractActivity extends BaseActivity implements View.OnClickListener,
        SolviVoScrollDialog.FinishListener {
    private ScrollView sv_no_error;
    private LinearLayout ll_error_contract, ll_info;
    private TextView tv_contract_date, tv_customer_no, tv_customer_desc,
            tv_renter_id_type, tv_pricetype, tv_rent_type, tv_pay_type, tv_pay_period, tv_due_line, tv_room_id,
            tv_room_type, tv_owner_id_type, tv_payer_type, tv_commission_type, tv_house_no, tv_commission_rate,
            tv_chengdanfeiyong_type, tv_pay_method_type, tv_pay_timetype, tv_commission_pay_type, tv_start_rent,
            tv_stop_rent_type, tv_start_rent_type, tv_heating_type, tv_payment_cycle, tv_proxy_method,
            tv_jiaofangshijian_type, tv_diya_type, tv_commission_elec_record, tv_ownership_type,
            tv_renter_yongtu_no, tv_relent_type, tv_house_desc, tv_commission_record, tv_house_type;
    private ImageView iv_customer_no_arrow, iv_renter_id_type_arrow, iv_house_no_arrow, iv_owner_id_type_arrow,
            iv_pricetype_arrow, iv_rent_type_arrow, iv_pay_type_arrow, iv_pay_period_arrow, iv_due_line_arrow,
            iv_owner_phone_call, iv_consultant_phone_call, iv_contract_date_arrow, iv_payer_type_arrow,
            iv_commission_type_arrow, iv_contract_type_arrow, iv_proxy_method_arrow;

    private LinearLayout ll_customer_no, ll_renter_id_type, ll_house_no, ll_owner_id_type, ll_pricetype, ll_rent_type,
            ll_pay_type, ll_pay_period, ll_due_line, ll_contract_date, ll_payer_type, ll_commission_type,
            ll_contract_type, ll_subscribes_type, ll_proxy_type, ll_room_id, ll_room_type, ll_jiaofangshijian_type,
            ll_start_rent, ll_diya_type, ll_relent_type, ll_agent_information_type, ll_hetong_list_old_view;
    private EditText et_renter_name, et_renter_phone, et_renter_id_no, et_owner_name, et_owner_phone, et_owner_id_no,
            et_consultant_phone, et_rent_price, et_contract_no, et_commission_paid_up,
            et_commission_receivable, et_address, et_building_area, et_usable_area, et_Monthly_rent_price,
            et_deposit_price, et_renter_renshu_no, et_renter_maxinum_no, et_owner_number_no, et_owner_name_no;
    private Button btn_confirm;

    private CheckBox cb_pay_online;
    private LinearLayout ll_commission_receivable, ll_commission_paid_up, ll_owner_name, ll_owner_phone,
            ll_owner_id_code, ll_agent_name, ll_commission_record, ll_commission_elec_record, ll_renter_renshu,
            ll_renter_maxinum, ll_ownership_type, ll_owner_number_code, ll_owner_holder_name_code,
            ll_chengzulist, ll_chuzulist, ll_hetonglist, ll_rent_use, ll_heating_type, ll_building_area, ll_usable_area,
            ll_house_type, ll_payment_cycle, ll_pay_method_type, ll_start_rent_type, ll_stop_rent_type,
            ll_pay_time_type, ll_commission_rate, ll_commission_pay_type, ll_chengdanfeiyong_type;
    private RelativeLayout ll_chengzuxinxi, ll_chuzuxinxi, ll_hetongxinxi;
    private TextView tv_contract_type, tv_subscribes_type, tv_building_area_square_meters,
            tv_usable_area_square_meters;
    private TextView s;
    private EditText et_agent_name;

    /**
     * orderId is sent as OrderID only on the "daikan" path; houseId and purposeId come from the
     * Intent or from child-screen results, and checkInput refuses to save while either is empty in
     * input mode.
     */
    private String orderId, houseId, purposeId, customerNo, houseNo;
    private String contractType;
    /**
     * Compared with FROM_DAIKAN and FROM_CONTRACT through StringUtils.equals; initIntentData
     * overwrites it with the "isfrom" extra, which may be null, and then matches neither constant.
     */
    private String isFrom = "";
    private String FROM_DAIKAN = "daikan";
    private String FROM_CONTRACT = "contract";
    /**
     * Only when action equals this value are type changes allowed to clear the form, the contract
     * type made selectable, the record screens opened and the contract saved.
     */
    private String ACTION_INPUT = "input";
    private List<TradeDeserveDTO> itemList, inputOrList;
    private MyTradeList rentContractItem;
    // 录入
    private String action, roomId;
    private DianShang_MyKeHu customerInfo; // 客户数据
    private DianShang_MyFangYuan houseInfo; // 房源数据
    private Rent_MyFangJian roomInfo; // 房间数据
    private DianshangCZHouseDetailEntity daikanInfo; // 代勘数据
    private String roomType; // 房间类型
    // 录入数据
    private String buildingArea, usableArea, maxrenshu, ruzhurenshu, address, ownerName, ownerPhone, zhengjianNumber,
            ownerShipName, owneridType, owneridNo, renterPhone, renteridNo, renteridType, consultantPhone, rentPrice,
            rentType, rentPriceType, payPeriod, dueLine, contractDate, commissionType, weituoType;
    private String renterName;
    // 租客用途、租金金额
    private String renter_yongtu, monthlyPrice, ownership_type, diya_type, relent_type;
    // 交房时间、首次支付日期、押金金额、费用承担、支付方式
    private String startRentTime, jiaofangTime, shoucizhifuTime, depositPrice, jujianchengdan, zhifufangshi,
            startTime, StopTime;
    /**
     * Payment-record text shared by both record rows: GET_INPUT_LIST, GET_DETAIL_LIST and
     * GET_DETAIL_ELEC_LIST all overwrite it. It is handed back to the record screen as "buffer"
     * and sent as DeserveInfo for "房屋银行"; clearHouseInfo resets it to "".
     */
    private String buffer;
    // 参数转化
    private String commissionPaidUp, commissionReceivable, payType, payTypeIndex, payPeriodIndex, rentTypeIndex,
            rentPriceTypeIndex, weituoTypeIndex, contractTypeIndex, signTypeIndex, renteridTypeIndex,
            owneridTypeIndex;
    private String commission_pay_type, commission_pay_typeTypeIndex, commission_rate, commission_rateTypeIndex,
            chengzuAgent, chengzuPhone, chengzuType, chengzuID, chuzuAgent, chuzuPhone, chuzuType, chuzuID,
            renter_yongtuTypeIndex, relent_typeTypeIndex, diya_typeTypeIndex, commissionTypeIndex;
    /**
     * Renter ID code looked up in map_oldzhengjian (two entries); only the "纸质合同" request sends
     * it, while the "电子合同" request sends renteridTypeIndex from the three-entry map_zhengjian.
     */
    private String oldRenteridTypeIndex;
    private String signType, agentName, heatingType, heatingTypeIndex, payerType, payerTypeIndex, payment_cycle,
            payment_cycleTypeIndex, HouseType, ownership_typeTypeIndex, contractNo;
    /**
     * Carries the eight agent fields to EB_Rent_ContractAgentInfoActivity and is replaced
     * wholesale by the object that screen returns under "agentinfo".
     */
    private ContractInformationRentEntity contractInfo = new ContractInformationRentEntity();
    /**
     * Each map pairs a server code (key) with the label shown in the UI (value); getIndexByText
     * searches them by label, so a value must match the displayed text exactly or the code comes
     * back null.
     */
    private HashMap<String, String> map_weituo_type = new HashMap<String, String>();
    private HashMap<String, String> map_contract_type = new HashMap<String, String>();
    private HashMap<String, String> map_subscribes_type = new HashMap<String, String>();
    private HashMap<String, String> map_zhengjian = new HashMap<String, String>();
    private HashMap<String, String> map_oldzhengjian = new HashMap<String, String>();
    private HashMap<String, String> map_pricetype = new HashMap<String, String>();
    private HashMap<String, String> map_czstyle = new HashMap<String, String>();
    private HashMap<String, String> map_paystyle = new HashMap<String, String>();
    private HashMap<String, String> map_payperiod = new HashMap<String, String>();
    private HashMap<String, String> map_yongjinstyle = new HashMap<String, String>();
    private HashMap<String, String> map_payerType = new HashMap<String, String>();
    private HashMap<String, String> map_jujianzhifufang = new HashMap<String, String>();
    private HashMap<String, String> map_diya = new HashMap<String, String>();
    private HashMap<String, String> map_heating = new HashMap<String, String>();
    private HashMap<String, String> map_yongjinbili = new HashMap<String, String>();
    private HashMap<String, String> map_zhifufangshi = new HashMap<String, String>();
    private HashMap<String, String> map_yajinyaoqiu = new HashMap<String, String>();
    private HashMap<String, String> map_suoyouquan = new HashMap<String, String>();
    private HashMap<String, String> map_jiafangchengdan = new HashMap<String, String>();
    private HashMap<String, String> map_yongtu = new HashMap<String, String>();
    /**
     * Option lists for the single-choice and multi-choice dialogs; initData fills them from
     * resources or inline literals.
     */
    private String[] jujianzhifufangArray, diyaArray, yongjinbiliArray, zhifufangshiArray, yajinyaoqiuArray,
            weituoArray, oldZhengjianArray, zhengjianArray, pricetypeArray, czstyleArray, payperiodArray,
            yongjinstyleArray, payerTypeArray, contractTypeArray, heatingArray, subscribesTypeArray, zhifufangshiArray3,
            suoyouquanArray, jiafangchengdanArray, yongtuArray, jiafangchengdanArray13, paystyleArray;
    List<String> list;
    /**
     * Request codes passed to startActivityForResult and matched by the switch in
     * onActivityResult.
     */
    private final int GET_CLIENT_INFO = 100, GET_HOUSE_INFO = 101, GET_ROOM_INFO = 102, GET_INPUT_LIST = 103,
            GET_DETAIL_LIST = 104, GET_AGENT_INFO = 105, GET_DETAIL_ELEC_LIST = 106;
    /**
     * yaCount and payCount start at "1" and "3" to match the "押1付3" text; finishResult overwrites
     * them and clearHouseInfo restores them. They travel as YaCount and PayCount in both requests.
     */
    private String yaCount = "1", payCount = "3", fukuanYaCount = "", fukuanPayCount = "";
    private SaveContractTask mSaveContractTask;
    private Dialog mProcessDialog;
    String beforeText;

    String delegationtype = null;
    /**
     * Used as the Context for Intents, toasts and phone dialogs inside the anonymous listeners.
     */
    private Context activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initViews must bind the widgets before initIntentData writes
        // into them, and registerListeners runs before controlViewByAction, so the watchers see
        // the texts that step sets.
        super.onCreate(savedInstanceState);
        setView(R.layout.eb_rent_input_contract);
        setTitle("录入合同");
        initViews();
        initIntentData();
        initData();
        registerListeners();
        controlViewByAction();
    }

    private void initIntentData() {
        // The "isfrom" extra picks the data source. "daikan" supplies ids and a serialized entity;
        // "contract" supplies a MyTradeList item. Any other value leaves the ids to be chosen on
        // screen.
        isFrom = getIntent().getStringExtra("isfrom");
        if (StringUtils.equals(isFrom, FROM_DAIKAN)) {
            // 代勘数据
            orderId = getIntent().getStringExtra("orderId");
            houseId = getIntent().getStringExtra("houseId");
            purposeId = getIntent().getStringExtra("purposeId");
            customerNo = getIntent().getStringExtra("customerno");
            houseNo = getIntent().getStringExtra("houseno");
            daikanInfo = (DianshangCZHouseDetailEntity) getIntent().getSerializableExtra("daikaninfo");
            // The Intent's house and customer ids go straight into the number labels, and customer
            // selection is disabled, so the renter on this path cannot be changed.
            tv_house_no.setText(houseId);
            tv_customer_no.setText(purposeId);
            // Set before the watchers are attached, so this write does not clear anything; the
            // later identical write in controlViewByAction leaves before and after texts equal and
            // is ignored.
            tv_contract_type.setText("整租");
            ll_customer_no.setEnabled(false);

            if (daikanInfo != null) {
                // Builds "name (phone)", or "name " with a trailing space when the phone is empty.
                tv_customer_desc.setText(daikanInfo.customername
                        + " "
                        + (StringUtils.isNullOrEmpty(daikanInfo.customerphone) ? "" : "("
                                + daikanInfo.customerphone + ")"));
                et_renter_name.setText(daikanInfo.customername);
                et_renter_phone.setText(daikanInfo.customerphone);
                // Joins project, area with unit, room and hall counts and orientation; e.g. room
                // "2" and hall "1" give "2室1厅 " before the orientation, and an empty count drops
                // its part.
                tv_house_desc.setText(daikanInfo.projname
                        + " "
                        + daikanInfo.cardarea
                        + daikanInfo.cardareaunit
                        + " "
                        + (StringUtils.isNullOrEmpty(daikanInfo.room) ? "" : daikanInfo.room + "室")
                        + (StringUtils.isNullOrEmpty(daikanInfo.hall) ? "" : daikanInfo.hall + "厅 ") + daikanInfo.forward);
                et_building_area.setText(daikanInfo.cardarea);
                // The unit label is replaced only when the entity has one; otherwise the layout's
                // own text stays.
                if (!StringUtils.isNullOrEmpty(daikanInfo.cardareaunit)) {
                    tv_building_area_square_meters.setText(daikanInfo.cardareaunit);
                }
            }
        } else if (StringUtils.equals(isFrom, FROM_CONTRACT)) {
            // 合同数据
            rentContractItem = (MyTradeList) getIntent().getSerializableExtra("item");
            if (rentContractItem != null && !StringUtils.isNullOrEmpty(rentContractItem.orderid))
                orderId = rentContractItem.orderid;
        }
        // Read for every source, including when "isfrom" matches neither path.
        action = getIntent().getStringExtra("action");

    }

    @SuppressLint("UseSparseArrays")
    private void initData() {
        // The fields were already given empty maps at declaration; they are rebuilt here and
        // filled with fixed code/label pairs.
        map_weituo_type = new HashMap<String, String>();
        map_contract_type = new HashMap<String, String>();
        map_subscribes_type = new HashMap<String, String>();
        map_zhengjian = new HashMap<String, String>();
        map_oldzhengjian = new HashMap<String, String>();
        map_pricetype = new HashMap<String, String>();
        map_czstyle = new HashMap<String, String>();
        map_paystyle = new HashMap<String, String>();
        map_payperiod = new HashMap<String, String>();
        map_yongjinstyle = new HashMap<String, String>();
        map_payerType = new HashMap<String, String>();
        map_jujianzhifufang = new HashMap<String, String>();
        map_diya = new HashMap<String, String>();
        map_heating = new HashMap<String, String>();
        map_yongjinbili = new HashMap<String, String>();
        map_zhifufangshi = new HashMap<String, String>();
        map_yajinyaoqiu = new HashMap<String, String>();
        map_suoyouquan = new HashMap<String, String>();
        map_jiafangchengdan = new HashMap<String, String>();
        map_yongtu = new HashMap<String, String>();
        // Label strings here must equal the texts the dialogs write into the TextViews, because
        // readViewData turns labels back into codes by exact comparison.
        map_weituo_type.put("1", "普通委托");
        map_weituo_type.put("2", "房屋银行");
        map_contract_type.put("1", "整租");
        map_contract_type.put("2", "分租");
        map_subscribes_type.put("1", "电子合同");
        map_subscribes_type.put("0", "纸质合同");
        map_payerType.put("0", "客户");
        map_payerType.put("1", "房东");
        map_oldzhengjian.put("0", "身份证");
        map_oldzhengjian.put("1", "护照");
        map_zhengjian.put("0", "身份证");
        map_zhengjian.put("1", "护照");
        map_zhengjian.put("2", "营业执照编号");
        // Keys are the rent-unit codes sent as Rental; for example "元/月", the default set by
        // clearHouseInfo, maps back to "2".
        map_pricetype.put("0", "元/年");
        map_pricetype.put("1", "元/季");
        map_pricetype.put("2", "元/月");
        map_pricetype.put("3", "元/天");
        map_pricetype.put("4", "元/时");
        map_czstyle.put("0", "整租");
        map_czstyle.put("1", "合租");
        map_paystyle.put("0", "押一付一");
        map_paystyle.put("1", "押二付二");
        map_paystyle.put("2", "押一付三");
        map_paystyle.put("3", "商议");
        map_payperiod.put("0", "年付");
        map_payperiod.put("1", "半年付");
        map_payperiod.put("2", "季付");
        map_payperiod.put("3", "月付");
        map_payperiod.put("4", "商议");
        map_yongjinstyle.put("0", "全佣缴齐");
        map_yongjinstyle.put("1", "免佣金");
        map_yongjinstyle.put("2", "佣金打折");
        map_yongjinstyle.put("3", "商议");
        map_yongtu.put("0", "居住");
        map_yongtu.put("1", "商业");
        map_jujianzhifufang.put("1", "甲方");
        map_jujianzhifufang.put("0", "乙方");
        // The "" key holds the select-all label that the multi-choice dialog treats as position 0.
        map_jiafangchengdan.put("", "全选");
        map_jiafangchengdan.put("1", "水费");
        map_jiafangchengdan.put("2", "电费");
        map_jiafangchengdan.put("3", "电话费");
        map_jiafangchengdan.put("4", "电视收视费");
        map_jiafangchengdan.put("5", "供暖费");
        map_jiafangchengdan.put("6", "燃气费");
        map_jiafangchengdan.put("7", "物业管理费");
        map_jiafangchengdan.put("8", "房屋租赁税费");
        map_jiafangchengdan.put("9", "卫生费");
        map_jiafangchengdan.put("10", "上网费");
        map_jiafangchengdan.put("11", "车位费");
        map_jiafangchengdan.put("12", "室内设施维修费");
        map_jiafangchengdan.put("13", "公共区域保洁费");
        map_suoyouquan.put("0", "房屋所有权证");
        map_suoyouquan.put("1", "公有住房租赁合同");
        map_suoyouquan.put("2", "房屋买卖合同");
        map_suoyouquan.put("3", "其他");
        // Used for payment_cycle in readViewData; the lookup returns null for any text that is not
        // one of these four labels.
        map_yajinyaoqiu.put("3", "月付");
        map_yajinyaoqiu.put("2", "季付");
        map_yajinyaoqiu.put("1", "半年付");
        map_yajinyaoqiu.put("0", "年付");
        map_zhifufangshi.put("", "全选");
        map_zhifufangshi.put("0", "现金");
        map_zhifufangshi.put("1", "转账支票");
        map_zhifufangshi.put("2", "银行汇款");
        map_zhifufangshi.put("3", "线上支付");
        // Shared by the mortgage and sublet rows, which both offer diyaArray and both convert
        // through this map, so "否" becomes "0".
        map_diya.put("1", "是");
        map_diya.put("0", "否");
        map_heating.put("1", "集中供暖");
        map_heating.put("2", "自采暖");
        // Ratio labels map to codes "1" through "10"; "30%", for example, becomes "3" as
        // CommissionRatio.
        map_yongjinbili.put("1", "10%");
        map_yongjinbili.put("2", "20%");
        map_yongjinbili.put("3", "30%");
        map_yongjinbili.put("4", "40%");
        map_yongjinbili.put("5", "50%");
        map_yongjinbili.put("6", "60%");
        map_yongjinbili.put("7", "70%");
        map_yongjinbili.put("8", "80%");
        map_yongjinbili.put("9", "90%");
        map_yongjinbili.put("10", "100%");

        // Which array a dialog uses depends on the sign and delegation types at click time; see
        // the click handler.
        jujianzhifufangArray = getResources().getStringArray(R.array.EBCZ_contract_jujianzhifufang);
        diyaArray = getResources().getStringArray(R.array.EBCZ_contract_diya);
        yongjinbiliArray = getResources().getStringArray(R.array.EBCZ_contract_yongjinbili);
        zhifufangshiArray = getResources().getStringArray(R.array.jujian_contract_paymentmethod);
        zhifufangshiArray3 = getResources().getStringArray(R.array.EBCZ_contract_zhifufangshi3);
        yajinyaoqiuArray = getResources().getStringArray(R.array.EBCZ_contract_yajinyaoqiu);
        suoyouquanArray = getResources().getStringArray(R.array.EBCZ_contract_souyouquan);
        jiafangchengdanArray = getResources().getStringArray(R.array.jujian_contract_jiatakecharge);
        jiafangchengdanArray13 = getResources().getStringArray(R.array.EBCZ_contract_jiafangchengdan13);
        yongtuArray = getResources().getStringArray(R.array.EBCZ_contract_yongtu);
        weituoArray = getResources().getStringArray(R.array.EBCZ_contract_jujianweituoweituotype);
        oldZhengjianArray = getResources().getStringArray(R.array.EBCZ_contract_zhengjiantype);
        zhengjianArray = getResources().getStringArray(R.array.EBCZ_contract_jujianzhengjiantype);
        pricetypeArray = getResources().getStringArray(R.array.EBCZ_contract_pricetype);
        czstyleArray = getResources().getStringArray(R.array.EBCZ_contract_czstyle);
        paystyleArray = getResources().getStringArray(R.array.EBCZ_contract_paystyle);
        payperiodArray = getResources().getStringArray(R.array.EBCZ_contract_payperiod);
        // Inline arrays whose texts match the labels in map_payerType, map_contract_type,
        // map_subscribes_type and map_heating, so picked values convert back to codes.
        payerTypeArray = new String[] { "客户", "房东" };
        yongjinstyleArray = getResources().getStringArray(R.array.EBCZ_contract_yongjinstyle);
        contractTypeArray = new String[] { "整租", "分租" };
        subscribesTypeArray = new String[] { "电子合同", "纸质合同" };
        heatingArray = new String[] { "集中供暖", "自采暖" };

        itemList = new ArrayList<TradeDeserveDTO>();
    }

    @SuppressLint("CutPasteId")
    private void initViews() {
        // Binds every widget once; later code assumes none of these lookups returned null, since
        // setters are called on them without checks.
        ll_usable_area = (LinearLayout) findViewById(R.id.ll_usable_area);
        tv_jiaofangshijian_type = (TextView) findViewById(R.id.tv_jiaofangshijian_type);
        ll_jiaofangshijian_type = (LinearLayout) findViewById(R.id.ll_jiaofangshijian_type);
        ll_start_rent = (LinearLayout) findViewById(R.id.ll_start_rent);
        ll_building_area = (LinearLayout) findViewById(R.id.ll_building_area);
        ll_heating_type = (LinearLayout) findViewById(R.id.ll_heating_type);
        tv_heating_type = (TextView) findViewById(R.id.tv_heating_type);
        tv_diya_type = (TextView) findViewById(R.id.tv_diya_type);
        tv_renter_yongtu_no = (TextView) findViewById(R.id.tv_renter_yongtu_no);
        tv_ownership_type = (TextView) findViewById(R.id.tv_ownership_type);
        tv_pay_method_type = (TextView) findViewById(R.id.tv_pay_method_type);
        tv_chengdanfeiyong_type = (TextView) findViewById(R.id.tv_chengdanfeiyong_type);
        tv_commission_rate = (TextView) findViewById(R.id.tv_commission_rate);
        tv_commission_pay_type = (TextView) findViewById(R.id.tv_commission_pay_type);
        tv_pay_timetype = (TextView) findViewById(R.id.tv_pay_timetype);
        tv_stop_rent_type = (TextView) findViewById(R.id.tv_stop_rent_type);
        tv_start_rent_type = (TextView) findViewById(R.id.tv_start_rent_type);
        tv_start_rent = (TextView) findViewById(R.id.tv_start_rent);
        tv_payment_cycle = (TextView) findViewById(R.id.tv_payment_cycle);
        tv_relent_type = (TextView) findViewById(R.id.tv_relent_type);

        iv_contract_type_arrow = (ImageView) findViewById(R.id.iv_contract_type_arrow);
        ll_customer_no = (LinearLayout) findViewById(R.id.ll_customer_no);
        ll_customer_no.requestFocus();
        ll_renter_id_type = (LinearLayout) findViewById(R.id.ll_renter_id_type);
        ll_house_no = (LinearLayout) findViewById(R.id.ll_house_no);
        ll_room_id = (LinearLayout) findViewById(R.id.ll_room_id);
        ll_room_type = (LinearLayout) findViewById(R.id.ll_room_type);
        ll_owner_id_type = (LinearLayout) findViewById(R.id.ll_owner_id_type);
        ll_pricetype = (LinearLayout) findViewById(R.id.ll_pricetype);
        ll_rent_type = (LinearLayout) findViewById(R.id.ll_rent_type);
        ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
        ll_pay_period = (LinearLayout) findViewById(R.id.ll_pay_period);
        ll_due_line = (LinearLayout) findViewById(R.id.ll_due_line);
        ll_commission_type = (LinearLayout) findViewById(R.id.ll_commission_type);
        ll_contract_date = (LinearLayout) findViewById(R.id.ll_contract_date);
        ll_commission_receivable = (LinearLayout) findViewById(R.id.ll_commission_receivable);
        ll_commission_paid_up = (LinearLayout) findViewById(R.id.ll_commission_paid_up);
        ll_payer_type = (LinearLayout) findViewById(R.id.ll_payer_type);

        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        sv_no_error = (ScrollView) findViewById(R.id.sv_no_error);
        ll_error_contract = (LinearLayout) findViewById(R.id.ll_error_contract);
        tv_customer_no = (TextView) findViewById(R.id.tv_customer_no);
        tv_customer_desc = (TextView) findViewById(R.id.tv_customer_desc);
        tv_renter_id_type = (TextView) findViewById(R.id.tv_renter_id_type);
        tv_owner_id_type = (TextView) findViewById(R.id.tv_owner_id_type);
        tv_pricetype = (TextView) findViewById(R.id.tv_pricetype);
        tv_rent_type = (TextView) findViewById(R.id.tv_rent_type);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_period = (TextView) findViewById(R.id.tv_pay_period);
        tv_commission_type = (TextView) findViewById(R.id.tv_commission_type);
        tv_due_line = (TextView) findViewById(R.id.tv_due_line);
        tv_house_no = (TextView) findViewById(R.id.tv_house_no);
        tv_house_desc = (TextView) findViewById(R.id.tv_house_desc);
        tv_room_id = (TextView) findViewById(R.id.tv_room_id);
        tv_room_type = (TextView) findViewById(R.id.tv_room_type);
        tv_payer_type = (TextView) findViewById(R.id.tv_payer_type);
        tv_building_area_square_meters = (TextView) findViewById(R.id.tv_building_area_square_meters);
        tv_usable_area_square_meters = (TextView) findViewById(R.id.tv_usable_area_square_meters);
        tv_contract_date = (TextView) findViewById(R.id.tv_contract_date);
        et_renter_name = (EditText) findViewById(R.id.et_renter_name);
        et_renter_phone = (EditText) findViewById(R.id.et_renter_phone);
        et_renter_id_no = (EditText) findViewById(R.id.et_renter_id_no);
        et_owner_name = (EditText) findViewById(R.id.et_owner_name);
        et_owner_phone = (EditText) findViewById(R.id.et_owner_phone);
        et_owner_id_no = (EditText) findViewById(R.id.et_owner_id_no);
        et_consultant_phone = (EditText) findViewById(R.id.et_consultant_phone);
        et_rent_price = (EditText) findViewById(R.id.et_rent_price);
        et_contract_no = (EditText) findViewById(R.id.et_contract_no);
        et_commission_receivable = (EditText) findViewById(R.id.et_commission_receivable);
        et_commission_paid_up = (EditText) findViewById(R.id.et_commission_paid_up);
        et_address = (EditText) findViewById(R.id.et_address);

        cb_pay_online = (CheckBox) findViewById(R.id.cb_pay_online);
        et_building_area = (EditText) findViewById(R.id.et_building_area);
        et_usable_area = (EditText) findViewById(R.id.et_usable_area);
        et_renter_renshu_no = (EditText) findViewById(R.id.et_renter_renshu_no);
        et_renter_maxinum_no = (EditText) findViewById(R.id.et_renter_maxinum_no);
        tv_house_type = (TextView) findViewById(R.id.tv_house_type);
        et_owner_number_no = (EditText) findViewById(R.id.et_owner_number_no);
        et_owner_name_no = (EditText) findViewById(R.id.et_owner_name_no);
        et_Monthly_rent_price = (EditText) findViewById(R.id.et_Monthly_rent_price);
        et_deposit_price = (EditText) findViewById(R.id.et_deposit_price);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        iv_customer_no_arrow = (ImageView) findViewById(R.id.iv_customer_no_arrow);
        iv_renter_id_type_arrow = (ImageView) findViewById(R.id.iv_renter_id_type_arrow);
        iv_house_no_arrow = (ImageView) findViewById(R.id.iv_house_no_arrow);
        iv_owner_id_type_arrow = (ImageView) findViewById(R.id.iv_owner_id_type_arrow);
        iv_pricetype_arrow = (ImageView) findViewById(R.id.iv_pricetype_arrow);
        iv_rent_type_arrow = (ImageView) findViewById(R.id.iv_rent_type_arrow);
        iv_pay_type_arrow = (ImageView) findViewById(R.id.iv_pay_type_arrow);
        iv_pay_period_arrow = (ImageView) findViewById(R.id.iv_pay_period_arrow);
        iv_due_line_arrow = (ImageView) findViewById(R.id.iv_due_line_arrow);
        iv_contract_date_arrow = (ImageView) findViewById(R.id.iv_contract_date_arrow);
        iv_payer_type_arrow = (ImageView) findViewById(R.id.iv_payer_type_arrow);
        iv_commission_type_arrow = (ImageView) findViewById(R.id.iv_commission_type_arrow);
        iv_owner_phone_call = (ImageView) findViewById(R.id.iv_owner_phone_call);
        iv_consultant_phone_call = (ImageView) findViewById(R.id.iv_consultant_phone_call);

        ll_contract_type = (LinearLayout) findViewById(R.id.ll_contract_type);
        tv_contract_type = (TextView) findViewById(R.id.tv_contract_type);
        ll_subscribes_type = (LinearLayout) findViewById(R.id.ll_subscribes_type);
        tv_subscribes_type = (TextView) findViewById(R.id.tv_subscribes_type);

        tv_proxy_method = (TextView) findViewById(R.id.tv_proxy_method);
        iv_proxy_method_arrow = (ImageView) findViewById(R.id.iv_proxy_method_arrow);
        ll_proxy_type = (LinearLayout) findViewById(R.id.ll_proxy_type);
        ll_owner_name = (LinearLayout) findViewById(R.id.ll_owner_name);
        ll_owner_phone = (LinearLayout) findViewById(R.id.ll_owner_phone);
        ll_owner_id_code = (LinearLayout) findViewById(R.id.ll_owner_id_code);

        ll_commission_record = (LinearLayout) findViewById(R.id.ll_commission_record);
        tv_commission_record = (TextView) findViewById(R.id.tv_commission_record);
        tv_commission_elec_record = (TextView) findViewById(R.id.tv_commission_elec_record);

        ll_chengzuxinxi = (RelativeLayout) findViewById(R.id.ll_chengzuxinxi);
        ll_chuzuxinxi = (RelativeLayout) findViewById(R.id.ll_chuzuxinxi);
        ll_hetongxinxi = (RelativeLayout) findViewById(R.id.ll_hetongxinxi);

        ll_chengzulist = (LinearLayout) findViewById(R.id.ll_chengzulist);
        ll_chuzulist = (LinearLayout) findViewById(R.id.ll_chuzulist);
        ll_hetonglist = (LinearLayout) findViewById(R.id.ll_hetonglist);

        ll_agent_name = (LinearLayout) findViewById(R.id.ll_agent_name);
        et_agent_name = (EditText) findViewById(R.id.et_agent_name);

        ll_rent_use = (LinearLayout) findViewById(R.id.ll_rent_use);
        ll_renter_renshu = (LinearLayout) findViewById(R.id.ll_renter_renshu);
        ll_renter_maxinum = (LinearLayout) findViewById(R.id.ll_renter_maxinum);
        ll_house_type = (LinearLayout) findViewById(R.id.ll_house_type);
        ll_ownership_type = (LinearLayout) findViewById(R.id.ll_ownership_type);
        ll_owner_number_code = (LinearLayout) findViewById(R.id.ll_owner_number_code);
        ll_owner_holder_name_code = (LinearLayout) findViewById(R.id.ll_owner_holder_name_code);
        ll_diya_type = (LinearLayout) findViewById(R.id.ll_diya_type);
        ll_relent_type = (LinearLayout) findViewById(R.id.ll_relent_type);
        ll_agent_information_type = (LinearLayout) findViewById(R.id.ll_agent_information_type);
        ll_commission_elec_record = (LinearLayout) findViewById(R.id.ll_commission_elec_record);
        ll_hetong_list_old_view = (LinearLayout) findViewById(R.id.ll_hetong_list_old_view);

        ll_payment_cycle = (LinearLayout) findViewById(R.id.ll_payment_cycle);
        ll_pay_method_type = (LinearLayout) findViewById(R.id.ll_pay_method_type);
        ll_start_rent_type = (LinearLayout) findViewById(R.id.ll_start_rent_type);
        ll_stop_rent_type = (LinearLayout) findViewById(R.id.ll_stop_rent_type);
        tv_stop_rent_type = (TextView) findViewById(R.id.tv_stop_rent_type);
        ll_pay_time_type = (LinearLayout) findViewById(R.id.ll_pay_time_type);
        ll_commission_rate = (LinearLayout) findViewById(R.id.ll_commission_rate);
        ll_commission_pay_type = (LinearLayout) findViewById(R.id.ll_commission_pay_type);
        ll_chengdanfeiyong_type = (LinearLayout) findViewById(R.id.ll_chengdanfeiyong_type);

        // Attaches the shared two-decimal watcher from Utils to the area and money inputs.
        Utils.setWatcherDecimalPlaces2(et_building_area);
        Utils.setWatcherDecimalPlaces2(et_Monthly_rent_price);
        Utils.setWatcherDecimalPlaces2(et_deposit_price);
    }

    private void registerListeners() {
        // Every row shares clickListener, which switches on the view id; a new tappable row needs
        // both a registration here and a case in that switch.
        ll_house_type.setOnClickListener(clickListener);
        ll_start_rent.setOnClickListener(clickListener);
        ll_jiaofangshijian_type.setOnClickListener(clickListener);
        ll_rent_use.setOnClickListener(clickListener);
        ll_ownership_type.setOnClickListener(clickListener);
        ll_diya_type.setOnClickListener(clickListener);
        ll_relent_type.setOnClickListener(clickListener);
        ll_agent_information_type.setOnClickListener(clickListener);
        ll_payment_cycle.setOnClickListener(clickListener);
        ll_pay_method_type.setOnClickListener(clickListener);
        ll_start_rent_type.setOnClickListener(clickListener);
        ll_stop_rent_type.setOnClickListener(clickListener);
        ll_pay_time_type.setOnClickListener(clickListener);
        ll_commission_rate.setOnClickListener(clickListener);
        ll_commission_pay_type.setOnClickListener(clickListener);
        ll_chengdanfeiyong_type.setOnClickListener(clickListener);

        ll_chuzuxinxi.setOnClickListener(clickListener);
        ll_hetongxinxi.setOnClickListener(clickListener);
        ll_chengzuxinxi.setOnClickListener(clickListener);

        ll_contract_type.setOnClickListener(clickListener);
        ll_subscribes_type.setOnClickListener(clickListener);

        // Contract-type changes go through their own watcher; delegation-type and sign-type
        // changes share proxyTextWatcher below.
        tv_contract_type.addTextChangedListener(contractTypeTextWatcher);
        // One watcher instance serves two TextViews and keeps a single textBeforeChanged, which
        // works because beforeTextChanged for an edit is delivered just before afterTextChanged
        // for that same edit.
        tv_proxy_method.addTextChangedListener(proxyTextWatcher);
        tv_subscribes_type.addTextChangedListener(proxyTextWatcher);
        ll_error_contract.setOnClickListener(clickListener);
        ll_customer_no.setOnClickListener(clickListener);
        ll_renter_id_type.setOnClickListener(clickListener);
        ll_house_no.setOnClickListener(clickListener);
        ll_owner_id_type.setOnClickListener(clickListener);
        ll_pricetype.setOnClickListener(clickListener);
        ll_rent_type.setOnClickListener(clickListener);
        ll_pay_type.setOnClickListener(clickListener);
        ll_pay_period.setOnClickListener(clickListener);
        ll_due_line.setOnClickListener(clickListener);
        ll_commission_type.setOnClickListener(clickListener);
        ll_contract_date.setOnClickListener(clickListener);
        ll_payer_type.setOnClickListener(clickListener);
        ll_proxy_type.setOnClickListener(clickListener);
        ll_commission_record.setOnClickListener(clickListener);
        ll_heating_type.setOnClickListener(clickListener);
        ll_commission_elec_record.setOnClickListener(clickListener);

        btn_confirm.setOnClickListener(clickListener);
        iv_owner_phone_call.setOnClickListener(clickListener);
        iv_consultant_phone_call.setOnClickListener(clickListener);
        cb_pay_online.setOnClickListener(clickListener);
        // et_building_area also got this watcher in initViews, so it is registered twice.
        Utils.setWatcherDecimalPlaces2(et_commission_paid_up);
        Utils.setWatcherDecimalPlaces2(et_rent_price);
        Utils.setWatcherDecimalPlaces2(et_building_area);
        Utils.setWatcherDecimalPlaces2(et_usable_area);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; cancelled or failed child screens leave the form untouched.
        if (-1 == resultCode) {
            switch (requestCode) {
            case GET_CLIENT_INFO:
                if (data != null) {
                    // Stores purposeId, which checkInput requires, and copies name and phone into
                    // the renter fields.
                    customerInfo = (DianShang_MyKeHu) data.getSerializableExtra("client");
                    if (customerInfo != null) {
                        purposeId = customerInfo.purposeid;
                        tv_customer_no.setText(customerInfo.purposeid);
                        // The description is rewritten only when a phone is present, so a customer
                        // without one leaves the previous description text in place.
                        if (!StringUtils.isNullOrEmpty(customerInfo.customerphone))
                            tv_customer_desc.setText(customerInfo.customername + "  (" + customerInfo.customerphone
                                    + ")");
                        et_renter_name.setText(customerInfo.customername);
                        // Moves the cursor to the end of the inserted text.
                        et_renter_name.setSelection(et_renter_name.getText().toString().length());
                        et_renter_phone.setText(customerInfo.customerphone);
                        et_renter_phone.setSelection(et_renter_phone.getText().toString().length());
                    }
                }
                break;
            case GET_HOUSE_INFO:
                if (data != null) {
                    houseInfo = (DianShang_MyFangYuan) data.getSerializableExtra("entity");
                    if (houseInfo != null) {
                        houseId = houseInfo.houseid;
                        tv_house_no.setText(houseInfo.houseid);
                        // The active sign type decides which fields are filled: "电子合同" gets a
                        // composed address and house type, the other layout a one-line
                        // description.
                        if ("电子合同".equals(tv_subscribes_type.getText().toString())) {
                            // Empty parts are skipped; e.g. project "P", building "3", empty unit
                            // and room "201" give "P3栋201室".
                            et_address
                                    .setText(houseInfo.projname
                                            + (StringUtils.isNullOrEmpty(houseInfo.buildingnumber) ? "" : houseInfo.buildingnumber
                                                    + "栋")
                                            + (StringUtils.isNullOrEmpty(houseInfo.unitnum) ? "" : houseInfo.unitnum
                                                    + "单元")
                                            + (StringUtils.isNullOrEmpty(houseInfo.roomnum) ? "" : houseInfo.roomnum
                                                    + "室"));
                            // House type as room, hall and bath counts, e.g. "2室1厅1卫"; the counts
                            // are concatenated without checks.
                            tv_house_type.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.toilet + "卫");
                        } else {
                            tv_house_desc.setText(houseInfo.projname + " " + houseInfo.buildarea + houseInfo.buildareatype
                                    + " " + houseInfo.room + "室" + houseInfo.hall + "厅 "
                                    + (StringUtils.equals("1", houseInfo.haskey) ? "有钥匙" : "无钥匙"));
                        }
                        et_building_area.setText(houseInfo.buildarea);
                        // The same unit goes on both area labels, falling back to "平米" when the
                        // entity has none.
                        if (!StringUtils.isNullOrEmpty(houseInfo.buildareatype)) {
                            tv_building_area_square_meters.setText(houseInfo.buildareatype);
                            tv_usable_area_square_meters.setText(houseInfo.buildareatype);
                        } else {
                            tv_building_area_square_meters.setText("平米");
                            tv_usable_area_square_meters.setText("平米");
                        }
                    }
                }
                break;

            case GET_ROOM_INFO:
                if (data != null) {
                    // Room results also set houseId, so the house check in checkInput passes for
                    // either chooser.
                    roomInfo = (Rent_MyFangJian) data.getSerializableExtra("entity");
                    if (roomInfo != null) {
                        houseId = roomInfo.houseid;
                        tv_house_no.setText(roomInfo.houseid);
                        if ("电子合同".equals(tv_subscribes_type.getText().toString())) {
                            // Same composition as the house case but with "号楼" after the building
                            // and a space after the project, e.g. "P 3号楼2单元201室".
                            et_address
                                    .setText(roomInfo.projname
                                            + " "
                                            + (StringUtils.isNullOrEmpty(roomInfo.buildingnumber) ? "" : roomInfo.buildingnumber
                                                    + "号楼")
                                            + (StringUtils.isNullOrEmpty(roomInfo.unitnumber) ? "" : roomInfo.unitnumber
                                                    + "单元")
                                            + (StringUtils.isNullOrEmpty(roomInfo.housenumber) ? "" : roomInfo.housenumber
                                                    + "室"));
                            // The bath count is written as a fixed 0 for rooms.
                            tv_house_type.setText(roomInfo.room + "室" + roomInfo.hall + "厅0卫");
                        } else {
                            tv_house_desc.setText(roomInfo.projname
                                    + " "
                                    + (StringUtils.isNullOrEmpty(roomInfo.buildingnumber) ? "" : roomInfo.buildingnumber
                                            + "号楼 ")
                                    + (StringUtils.isNullOrEmpty(roomInfo.unitnumber) ? "" : roomInfo.unitnumber + "单元 ")
                                    + (StringUtils.isNullOrEmpty(roomInfo.housenumber) ? "" : roomInfo.housenumber
                                            + "室"));
                        }

                        // Room area fills the building-area field and the room id/type labels feed
                        // roomId and roomType in readViewData.
                        et_building_area.setText(roomInfo.roomarea);
                        tv_room_id.setText(roomInfo.roomid);
                        tv_room_type.setText(roomInfo.roomtype);
                        tv_building_area_square_meters.setText("平米");
                        tv_usable_area_square_meters.setText("平米");
                    }
                }
                break;

            case GET_INPUT_LIST:
                if (data != null) {
                    // The record count shown here is what checkInput reads for the "纸质合同"/"房屋银行"
                    // case; a count of "0" blocks saving.
                    buffer = data.getStringExtra("buffer");
                    tv_commission_record.setText(data.getStringExtra("recoredCount"));
                    UtilsLog.e("bjx", data.getStringExtra("recoredCount"));
                }

                break;
            case GET_DETAIL_LIST:
                if (data != null) {
                    // Only buffer changes here; no count label is updated for this request code.
                    buffer = data.getStringExtra("inputlist");
                }
                break;
            case GET_AGENT_INFO:
                if (data != null) {
                    // Copies the eight agent fields out of the returned entity so the next visit
                    // to the agent screen and the save request see them.
                    contractInfo = (ContractInformationRentEntity) data.getSerializableExtra("agentinfo");
                    chengzuAgent = contractInfo.leaseproxyname;
                    chengzuPhone = contractInfo.leaseproxyphone;
                    chengzuType = contractInfo.leaseproxycardtype;
                    chengzuID = contractInfo.leaseproxycardnumber;
                    chuzuAgent = contractInfo.rentproxyname;
                    chuzuPhone = contractInfo.rentproxyphone;
                    chuzuType = contractInfo.rentproxytype;
                    chuzuID = contractInfo.rentproxycardnumber;
                }
                break;
            case GET_DETAIL_ELEC_LIST:
                if (data != null) {
                    // Same as GET_INPUT_LIST but updates the electronic record count, which
                    // checkInput reads for "电子合同"/"房屋银行".
                    buffer = data.getStringExtra("buffer");
                    tv_commission_elec_record.setText(data.getStringExtra("recoredCount"));
                    UtilsLog.e("bjx", data.getStringExtra("recoredCount"));
                }

                break;

            default:
                break;
            }
        }
    }

    /**
     * Reacts to contract-type changes: clears entered data in input mode when the text really
     * changes, then shows or hides the room rows.
     */
    TextWatcher contractTypeTextWatcher = new TextWatcher() {

        // 用于存储变化前的字符串
        String textBeforeChanged = "";
        // 用于储存变化后的字符串
        String textAfterChanged = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBeforeChanged = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Before/after comparison means that picking the option already shown, e.g. "整租" over
            // "整租", keeps all entered data.
            textAfterChanged = s.toString();

            // 防止出现死循环
            if (!StringUtils.equals(textBeforeChanged, textAfterChanged)) {
                if (StringUtils.equals(action, ACTION_INPUT)) {
                    // 合同类型改变，相关信息清空
                    clearHouseInfo();
                }
            }

            // 房间类型可见不可见
            if ("分租".equals(textAfterChanged)) {
                tv_house_no.setHint("请选择房间");
                ll_room_id.setVisibility(View.VISIBLE);

                if ("电子合同".equals(tv_subscribes_type.getText().toString())) {
                    ll_room_type.setVisibility(View.GONE);
                } else {
                    ll_room_type.setVisibility(View.VISIBLE);
                }

            } else {
                tv_house_no.setHint("请选择房源");
                ll_room_id.setVisibility(View.GONE);
                ll_room_type.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Reacts to delegation-type or sign-type changes: clears data in input mode, then rebuilds
     * visibility for the current sign type and delegation type.
     */
    TextWatcher proxyTextWatcher = new TextWatcher() {

        // 用于存储变化前的字符串
        String textBeforeChanged = "";
        // 用于储存变化后的字符串
        String textAfterChanged = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBeforeChanged = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            textAfterChanged = s.toString();

            // 防止出现死循环
            if (!StringUtils.equals(textBeforeChanged, textAfterChanged)) {
                if (StringUtils.equals(action, ACTION_INPUT)) {
                    // 委托方式或签约类型改变，相关信息清空
                    clearHouseInfo();
                    // clearType sets the contract type to "整租"; if it was "分租", that change fires
                    // contractTypeTextWatcher, which clears the form a second time and hides the
                    // room rows.
                    clearType();
                    ll_chuzulist.setVisibility(View.GONE);
                    ll_hetonglist.setVisibility(View.GONE);
                    ll_hetong_list_old_view.setVisibility(View.GONE);
                }
            }

            // The layout is recomputed from the current texts, not from which view changed, so
            // either watched field re-applies the full set of visibility rules.
            if ("电子合同".equals(tv_subscribes_type.getText().toString())) {

                ll_rent_use.setVisibility(View.VISIBLE);
                ll_renter_maxinum.setVisibility(View.VISIBLE);
                ll_house_type.setVisibility(View.VISIBLE);
                ll_ownership_type.setVisibility(View.VISIBLE);
                ll_owner_number_code.setVisibility(View.VISIBLE);
                ll_owner_holder_name_code.setVisibility(View.VISIBLE);
                ll_diya_type.setVisibility(View.VISIBLE);
                ll_relent_type.setVisibility(View.VISIBLE);

                ll_agent_information_type.setVisibility(View.VISIBLE);

                ll_hetong_list_old_view.setVisibility(View.GONE);

                tv_customer_desc.setVisibility(View.GONE);
                tv_house_desc.setVisibility(View.GONE);
                ll_usable_area.setVisibility(View.GONE);
                ll_room_type.setVisibility(View.GONE);
                // For "普通委托" the owner, occupancy, area, mortgage, sublet, agent, date and
                // commission rows are shown and the three "房屋银行"-only rows hidden; "房屋银行" below
                // does the reverse. Any other delegation text leaves these rows as they were.
                if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                    // 恢复默认类型
                    ll_agent_name.setVisibility(View.GONE);
                    ll_heating_type.setVisibility(View.GONE);
                    ll_commission_elec_record.setVisibility(View.GONE);
                    ll_owner_name.setVisibility(View.VISIBLE);
                    ll_owner_phone.setVisibility(View.VISIBLE);
                    ll_owner_id_type.setVisibility(View.VISIBLE);
                    ll_owner_id_code.setVisibility(View.VISIBLE);
                    ll_renter_renshu.setVisibility(View.VISIBLE);
                    ll_building_area.setVisibility(View.VISIBLE);
                    ll_house_type.setVisibility(View.VISIBLE);
                    ll_diya_type.setVisibility(View.VISIBLE);
                    ll_relent_type.setVisibility(View.VISIBLE);
                    ll_agent_information_type.setVisibility(View.VISIBLE);
                    ll_pay_time_type.setVisibility(View.VISIBLE);
                    ll_jiaofangshijian_type.setVisibility(View.VISIBLE);
                    ll_commission_rate.setVisibility(View.VISIBLE);
                    ll_commission_pay_type.setVisibility(View.VISIBLE);
                }
                if ("房屋银行".equals(tv_proxy_method.getText().toString())) {

                    ll_agent_name.setVisibility(View.VISIBLE);
                    ll_heating_type.setVisibility(View.VISIBLE);
                    ll_commission_elec_record.setVisibility(View.VISIBLE);

                    ll_owner_name.setVisibility(View.GONE);
                    ll_owner_phone.setVisibility(View.GONE);
                    ll_owner_id_type.setVisibility(View.GONE);
                    ll_owner_id_code.setVisibility(View.GONE);
                    ll_renter_renshu.setVisibility(View.GONE);
                    ll_building_area.setVisibility(View.GONE);
                    ll_house_type.setVisibility(View.GONE);
                    ll_diya_type.setVisibility(View.GONE);
                    ll_relent_type.setVisibility(View.GONE);
                    ll_agent_information_type.setVisibility(View.GONE);
                    ll_pay_time_type.setVisibility(View.GONE);
                    ll_jiaofangshijian_type.setVisibility(View.GONE);
                    ll_commission_rate.setVisibility(View.GONE);
                    ll_commission_pay_type.setVisibility(View.GONE);

                }
            }
            // The "纸质合同" layout hides every electronic-only row, shows the description labels and
            // usable area, and lets the delegation type choose between the owner rows and the
            // payment-record row.
            if ("纸质合同".equals(tv_subscribes_type.getText().toString())) {
                // Repeats the room-row rule of contractTypeTextWatcher here because clearType may
                // not have changed the contract text and then that watcher does nothing.
                if ("分租".equals(tv_contract_type.getText().toString())) {

                    tv_house_no.setHint("请选择房间");
                    ll_room_id.setVisibility(View.VISIBLE);
                    ll_room_type.setVisibility(View.VISIBLE);

                } else {
                    tv_house_no.setHint("请选择房源");
                    ll_room_id.setVisibility(View.GONE);
                    ll_room_type.setVisibility(View.GONE);
                }

                ll_building_area.setVisibility(View.VISIBLE);
                ll_agent_name.setVisibility(View.GONE);
                ll_heating_type.setVisibility(View.GONE);
                ll_rent_use.setVisibility(View.GONE);
                ll_renter_renshu.setVisibility(View.GONE);
                ll_renter_maxinum.setVisibility(View.GONE);
                ll_house_type.setVisibility(View.GONE);
                ll_ownership_type.setVisibility(View.GONE);
                ll_owner_number_code.setVisibility(View.GONE);
                ll_owner_holder_name_code.setVisibility(View.GONE);
                ll_diya_type.setVisibility(View.GONE);
                ll_relent_type.setVisibility(View.GONE);
                ll_hetonglist.setVisibility(View.GONE);

                ll_agent_information_type.setVisibility(View.GONE);
                tv_customer_desc.setVisibility(View.VISIBLE);
                tv_house_desc.setVisibility(View.VISIBLE);
                ll_usable_area.setVisibility(View.VISIBLE);
                if ("房屋银行".equals(tv_proxy_method.getText().toString())) {
                    ll_owner_name.setVisibility(View.GONE);
                    ll_owner_phone.setVisibility(View.GONE);
                    ll_owner_id_type.setVisibility(View.GONE);
                    ll_owner_id_code.setVisibility(View.GONE);

                    ll_commission_record.setVisibility(View.VISIBLE);
                } else {
                    ll_owner_name.setVisibility(View.VISIBLE);
                    ll_owner_phone.setVisibility(View.VISIBLE);
                    ll_owner_id_type.setVisibility(View.VISIBLE);
                    ll_owner_id_code.setVisibility(View.VISIBLE);

                    ll_commission_record.setVisibility(View.GONE);
                }

            }
        }

    };

    /**
     * Keeps only CJK-range characters, ASCII letters and digits. At the first other character it
     * deletes from there to the end, shows a toast and stops.
     */
    TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                // pos is the last index; e.g. "ab c" stops at index 2 and deletes " c", leaving
                // "ab". The delete fires afterTextChanged again, which rescans the shorter text.
                int pos = s.length() - 1;
                char c;
                for (int i = 0; i < pos + 1; i++) {
                    c = s.charAt(i);
                    if (!Character.toString(c).matches("^[\u4E00-\u9FA5]+$")
                            && !(Character.toString(c).matches("^[a-zA-Z]+$"))
                            && !(Character.toString(c).matches("^[0-9]+$"))) {
                        s.delete(i, pos + 1);

                        Utils.toast(mContext, "姓名不能含有空格和特殊字符!");
                        return;
                    }
                }

            }

        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.ll_house_type:
                // Passes three column labels with the int arrays { 1, 0, 0 } and { 9, 9, 9 } to
                // the scroll dialog, targeting tv_house_type.
                new SolviVoScrollDialog.Builder<String>(mContext, tv_house_type, "户型",
                        new String[] { "室", "厅", "卫" }, new int[] { 1, 0, 0 }, new int[] { 9, 9, 9 }).show();
                break;
            case R.id.ll_start_rent:
                // Every date picker here uses "yyyy-MM-dd", which checkInput relies on when it
                // compares start and end dates as strings.
                new CheckTimeDialog.Builder(mContext, tv_start_rent, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
                break;
            case R.id.ll_jiaofangshijian_type:
                new CheckTimeDialog.Builder(mContext, tv_jiaofangshijian_type, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd")
                        .show();
                break;
            case R.id.ll_rent_use:
                showDialog("租赁用途", yongtuArray, tv_renter_yongtu_no);
                break;
            case R.id.ll_ownership_type:
                showDialog("所有权状况", suoyouquanArray, tv_ownership_type);
                break;
            case R.id.ll_diya_type:
                showDialog("是否抵押", diyaArray, tv_diya_type);
                break;
            case R.id.ll_relent_type:
                // Reuses the mortgage yes/no options; readViewData converts this row through
                // map_diya as well.
                showDialog("是否转租", diyaArray, tv_relent_type);
                break;

            case R.id.ll_agent_information_type:
                Intent intent10 = new Intent();
                intent10.setClass(activity, EB_Rent_ContractAgentInfoActivity.class);

                // The current agent fields are written into contractInfo before launch so the
                // agent screen opens with what was entered earlier.
                contractInfo.leaseproxyname = chengzuAgent;
                contractInfo.leaseproxyphone = chengzuPhone;
                contractInfo.leaseproxycardtype = chengzuType;
                contractInfo.leaseproxycardnumber = chengzuID;
                contractInfo.rentproxyname = chuzuAgent;
                contractInfo.rentproxyphone = chuzuPhone;
                contractInfo.rentproxytype = chuzuType;
                contractInfo.rentproxycardnumber = chuzuID;

                intent10.putExtra("action", "input");
                intent10.putExtra("agentinfo", contractInfo);
                startActivityForResult(intent10, GET_AGENT_INFO);
                break;

            case R.id.ll_heating_type:
                showDialog("供暖方式", heatingArray, tv_heating_type);
                break;
            case R.id.ll_hetongxinxi:
                // If neither contract list is showing, shows the one matching the sign type;
                // otherwise hides the one matching the sign type.
                Integer hetongListVisibility = ll_hetonglist.getVisibility();
                Integer oldListVisibility = ll_hetong_list_old_view.getVisibility();
                if (hetongListVisibility != View.VISIBLE && oldListVisibility != View.VISIBLE) {
                    if ("电子合同".equals(tv_subscribes_type.getText().toString())) {

                        ll_hetonglist.setVisibility(View.VISIBLE);
                    } else {
                        ll_hetong_list_old_view.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ("电子合同".equals(tv_subscribes_type.getText().toString())) {

                        ll_hetonglist.setVisibility(View.GONE);
                    } else {
                        ll_hetong_list_old_view.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.ll_payment_cycle:
                // This dialog and the ll_pay_type dialog use the columns "押" and "付". The counts
                // actually sent come from finishResult through yaCount/payCount, not from the
                // TextView text.
                new SolviVoScrollDialog.Builder<String>(mContext, tv_payment_cycle, "付款方式", new String[] { "押", "付" },
                        new int[] { 0, 1 }, new int[] { 12, 12 }, 1, true).show();

                break;
            case R.id.ll_pay_method_type:
                // "普通委托" offers zhifufangshiArray, any other delegation text zhifufangshiArray3;
                // readViewData converts either through getIndexPaymentmethod.
                if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                    duoxuan(zhifufangshiArray, tv_pay_method_type, "支付方式");
                } else {
                    duoxuan(zhifufangshiArray3, tv_pay_method_type, "支付方式");
                }
                break;
            case R.id.ll_start_rent_type:
                new CheckTimeDialog.Builder(mContext, tv_start_rent_type, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd")
                        .show();
                break;
            case R.id.ll_stop_rent_type:
                new CheckTimeDialog.Builder(mContext, tv_stop_rent_type, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd")
                        .show();

                break;
            case R.id.ll_pay_time_type:
                new CheckTimeDialog.Builder(mContext, tv_pay_timetype, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();

                break;
            case R.id.ll_commission_rate:
                showDialog("佣金比例", yongjinbiliArray, tv_commission_rate);

                break;
            case R.id.ll_commission_pay_type:
                showDialog("佣金支付方", jujianzhifufangArray, tv_commission_pay_type);

                break;
            case R.id.ll_chengdanfeiyong_type:
                // The option list follows the delegation type, and readViewData picks the matching
                // converter (getIndexJiatakecharge or getIndexJiatakecharge13) by the same test.
                if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                    duoxuan(jiafangchengdanArray, tv_chengdanfeiyong_type, "甲方承担费用");
                } else {
                    duoxuan(jiafangchengdanArray13, tv_chengdanfeiyong_type, "甲方承担费用");
                }
                break;

            case R.id.ll_chengzuxinxi:
                // Plain show/hide toggle of the list under the header row.
                Integer listVisibility = ll_chengzulist.getVisibility();
                if (listVisibility == View.VISIBLE) {
                    ll_chengzulist.setVisibility(View.GONE);

                } else {
                    ll_chengzulist.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ll_chuzuxinxi:
                Integer chuzuListVisibility = ll_chuzulist.getVisibility();
                if (chuzuListVisibility == View.VISIBLE) {
                    ll_chuzulist.setVisibility(View.GONE);

                } else {
                    ll_chuzulist.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ll_customer_no:
                // 跳转到客源选择
                Intent intent1 = new Intent();
                intent1.setClass(activity, EB_SearchClientActivity.class);
                // The "zu" extra is sent to the customer search; its result returns through
                // GET_CLIENT_INFO.
                intent1.putExtra("isfrom", "zu");
                startActivityForResult(intent1, GET_CLIENT_INFO);
                break;

            case R.id.ll_renter_id_type:
                // The electronic layout offers zhengjianArray, whose map has a third option; the
                // paper layout offers oldZhengjianArray.
                if ("电子合同".equals(tv_subscribes_type.getText().toString())) {
                    showDialog("证件类型", zhengjianArray, tv_renter_id_type);
                } else {
                    showDialog("证件类型", oldZhengjianArray, tv_renter_id_type);
                }
                break;
            case R.id.ll_house_no:
                // On the "daikan" path the house is fixed, so the row only opens a detail view for
                // houseId (skipped when empty or "0") and no result is awaited.
                if (StringUtils.equals(isFrom, FROM_DAIKAN)) {
                    if (!StringUtils.isNullOrEmpty(houseId) && !StringUtils.equals("0", houseId)) {
                        ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
                        DianShang_MyFangYuan item = new DianShang_MyFangYuan();
                        item.houseid = houseId;
                        list_My.add(item);

                        Intent intent = new Intent(mContext, EB_Rent_HouseDetailActivity.class);
                        intent.putExtra("checkid_top", "我的房源");
                        intent.putExtra("houselist", list_My);
                        intent.putExtra("position", 0);
                        intent.putExtra("fromlist", false);
                        startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent();
                    // "分租" picks a room through Rent_ChooseRoomActivity (GET_ROOM_INFO); otherwise
                    // a whole house through EB_ChooseDaiKan_FangYuanActivity (GET_HOUSE_INFO),
                    // with leaseStyle as the contract-type code, e.g. "整租" gives "1".
                    if (StringUtils.equals("分租", tv_contract_type.getText().toString())) {
                        intent.setClass(activity, Rent_ChooseRoomActivity.class);
                        intent.putExtra("customerInfo", roomInfo);
                        intent.putExtra("isSaleOrRent", "出租");
                        intent.putExtra("delegateType", tv_proxy_method.getText().toString());
                        startActivityForResult(intent, GET_ROOM_INFO);
                    } else {
                        intent.setClass(activity, EB_ChooseDaiKan_FangYuanActivity.class);
                        intent.putExtra("customerInfo", houseInfo);
                        intent.putExtra("isSaleOrRent", "出租");
                        intent.putExtra("delegateType", tv_proxy_method.getText().toString());
                        intent.putExtra("whereFrom", "rent_InputOrModifyContract");
                        intent.putExtra("leaseStyle",
                                getIndexByText(tv_contract_type.getText().toString(), map_contract_type));
                        startActivityForResult(intent, GET_HOUSE_INFO);
                    }
                }
                break;
            case R.id.ll_owner_id_type:
                // The three-option list is offered only when both "普通委托" and "电子合同" are active;
                // every other combination gets the two-option list.
                if ("普通委托".equals(tv_proxy_method.getText().toString())
                        && "电子合同".equals(tv_subscribes_type.getText().toString())) {
                    showDialog("证件类型", zhengjianArray, tv_owner_id_type);
                } else {
                    showDialog("证件类型", oldZhengjianArray, tv_owner_id_type);
                }
                break;
            case R.id.ll_pricetype:
                showDialog("租金单位", pricetypeArray, tv_pricetype);
                break;
            case R.id.ll_rent_type:
                showDialog("出租方式", czstyleArray, tv_rent_type);
                break;
            case R.id.ll_pay_type:
                // Same column labels as the payment-cycle dialog but with { 1, 1 } and { 10, 10 }
                // as its int arrays.
                new SolviVoScrollDialog.Builder<String>(mContext, tv_pay_type, "付款方式", new String[] { "押", "付" },
                        new int[] { 1, 1 }, new int[] { 10, 10 }, 1, true).show();
                break;
            case R.id.ll_pay_period:
                showDialog("付款周期", payperiodArray, tv_pay_period);

                break;
            case R.id.ll_due_line:
                new CheckTimeDialog.Builder(mContext, tv_due_line, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
                break;
            case R.id.ll_commission_type:
                showDialog("请选择", yongjinstyleArray, tv_commission_type);
                break;
            case R.id.ll_contract_type:// 合同类型
                // Contract type can be changed only in input mode outside the "daikan" path,
                // matching the arrow that controlViewByAction hides on that path.
                if (StringUtils.equals(action, ACTION_INPUT) && !StringUtils.equals(isFrom, FROM_DAIKAN)) {
                    showDialog("请选择", contractTypeArray, tv_contract_type);
                }
                break;
            case R.id.ll_subscribes_type:// 合同类型
                showDialog("请选择", subscribesTypeArray, tv_subscribes_type);
                break;
            case R.id.ll_contract_date:
                new CheckTimeDialog.Builder(mContext, tv_contract_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd")
                        .show();
                break;
            case R.id.ll_payer_type:
                showDialog("支付方", payerTypeArray, tv_payer_type);// 支付方
                break;
            case R.id.iv_owner_phone_call:
                Tools.getPhoneDialog(activity, et_owner_phone.getText().toString(), true);
                break;
            case R.id.iv_renter_phone_call:
                Tools.getPhoneDialog(activity, et_renter_phone.getText().toString(), true);
                break;
            case R.id.iv_consultant_phone_call:
                Tools.getPhoneDialog(activity, et_consultant_phone.getText().toString(), true);
                break;
            case R.id.ll_proxy_type:
                showDialog("委托方式", weituoArray, tv_proxy_method);
                break;
            case R.id.ll_commission_record:
                // Opens the record editor with the current buffer; in any mode other than input
                // the tap does nothing.
                Intent intent_commission = new Intent();
                intent_commission.setClass(mContext, Eb_Rent_CommissionRecordActivity.class);
                if (StringUtils.equals(action, ACTION_INPUT)) {
                    intent_commission.putExtra("isFrom", ACTION_INPUT);
                    intent_commission.putExtra("buffer", buffer);
                    startActivityForResult(intent_commission, GET_INPUT_LIST);
                }
                break;
            case R.id.ll_commission_elec_record:
                Intent intent_commission_elec = new Intent();
                intent_commission_elec.setClass(mContext, Eb_Rent_CommissionRecordActivity.class);
                if (StringUtils.equals(action, ACTION_INPUT)) {
                    intent_commission_elec.putExtra("isFrom", ACTION_INPUT);
                    intent_commission_elec.putExtra("buffer", buffer);
                    startActivityForResult(intent_commission_elec, GET_DETAIL_ELEC_LIST);
                }
                break;
            case R.id.btn_confirm:
                // readViewData must run before checkInput, which compares the startTime and
                // StopTime fields it fills; reversing the order would compare stale or null
                // values.
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-录入合同", "点击", "保存合同", 1);
                readViewData();
                if (checkInput()) {
                    if (StringUtils.equals(action, ACTION_INPUT)) {
                        saveContract();
                    }
                }
                break;
            case R.id.cb_pay_online:
                // Unchecking clears the receivable amount and hides its row; the paid-up row stays
                // visible in both states.
                if (cb_pay_online.isChecked()) {
                    ll_commission_receivable.setVisibility(View.VISIBLE);
                    ll_commission_paid_up.setVisibility(View.VISIBLE);
                } else {
                    et_commission_receivable.setText("");
                    ll_commission_receivable.setVisibility(View.GONE);
                    ll_commission_paid_up.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }

        }
    };

    protected void clearType() {
        // Setting "整租" fires contractTypeTextWatcher, which clears data again in input mode if the
        // text was different.
        tv_contract_type.setText("整租");
    }

    protected void clearHouseInfo() {
        // purposeId survives on the "daikan" path because the customer there is fixed, although
        // its label tv_customer_no is still emptied below.
        customerInfo = null;
        if (!StringUtils.equals(isFrom, FROM_DAIKAN)) {
            purposeId = "";
        }
        houseInfo = null;
        tv_house_no.setText("");
        tv_house_desc.setText("");
        tv_room_id.setText("");
        tv_room_type.setText("");
        houseId = "";
        roomId = "";
        roomType = "";
        et_building_area.setText("");
        et_usable_area.setText("");
        et_address.setText("");
        et_owner_name.setText("");
        et_owner_phone.setText("");
        et_owner_id_no.setText("");

        tv_commission_elec_record.setText("0");
        tv_commission_record.setText("0");
        buffer = "";

        tv_customer_desc.setText("");
        et_renter_name.setText("");
        et_renter_phone.setText("");
        et_renter_id_no.setText("");
        tv_customer_no.setText("");
        // Defaults are labels found in the maps, so they convert to codes: "身份证" → "0", "元/月" →
        // "2", "季付" → "2", "客户" → "0", "佣金打折" → "2", "甲方" → "1".
        tv_renter_id_type.setText("身份证");
        tv_renter_yongtu_no.setText("居住");
        et_renter_renshu_no.setText("");
        et_renter_maxinum_no.setText("");
        tv_house_no.setText("");
        tv_room_id.setText("");
        tv_room_type.setText("");
        et_building_area.setText("");
        et_usable_area.setText("");
        et_address.setText("");
        tv_house_type.setText("");
        et_owner_name.setText("");
        et_owner_phone.setText("");
        tv_owner_id_type.setText("身份证");
        et_owner_id_no.setText("");
        tv_ownership_type.setText("房屋所有权证");
        et_owner_number_no.setText("");
        et_owner_name_no.setText("");
        tv_diya_type.setText("否");
        tv_relent_type.setText("否");
        et_Monthly_rent_price.setText("");
        // The "押1付3" text matches yaCount "1" and payCount "3" reset further down.
        tv_payment_cycle.setText("押1付3");
        tv_pay_method_type.setText("");
        tv_start_rent_type.setText("");
        tv_start_rent.setText("");
        tv_stop_rent_type.setText("");
        tv_pay_timetype.setText("");
        tv_jiaofangshijian_type.setText("");
        et_deposit_price.setText("");
        tv_chengdanfeiyong_type.setText("");
        tv_commission_rate.setText("");
        tv_commission_pay_type.setText("甲方");
        // 顾问电话
        et_consultant_phone.setText("");
        et_rent_price.setText("");
        tv_pricetype.setText("元/月");
        tv_rent_type.setText("整租");
        tv_pay_type.setText("押1付3");
        tv_pay_period.setText("季付");
        tv_due_line.setText("");
        et_contract_no.setText("");
        tv_contract_date.setText("");
        tv_payer_type.setText("客户");
        tv_commission_type.setText("佣金打折");
        et_commission_receivable.setText("");
        et_commission_paid_up.setText("");
        buildingArea = "";
        usableArea = "";
        address = "";
        ownerName = "";
        ownerPhone = "";
        owneridType = "";
        owneridNo = "";

        // Agent fields are cleared here, so the next visit to the agent screen starts empty.
        yaCount = "1";
        payCount = "3";
        chengzuAgent = "";
        chengzuPhone = "";
        chengzuType = "";
        chengzuID = "";
        chuzuAgent = "";
        chuzuPhone = "";
        chuzuType = "";
        chuzuID = "";
    }

    /**
     * 单选弹出框，选中项为当前文本
     */
    private void showDialog(String title, String[] arr, TextView tv) {
        // Hides the keyboard, then opens the single-choice dialog with the item equal to the
        // current text preselected.
        Utils.hideSoftKeyBoard(this);
        String s = tv.getText().toString();
        int position = Utils.getItemPosition(arr, s);
        showDialog(title, arr, tv, position);

    }

    /**
     * 页面展示类型
     */
    private void controlViewByAction() {
        // Setup applies only in input mode: on the "daikan" path the fixed rows lose their arrows,
        // and the consultant phone is prefilled from the logged-in user.
        if (StringUtils.equals(action, ACTION_INPUT)) {// 录入时处理
            if (StringUtils.equals(isFrom, FROM_DAIKAN)) {
                ll_customer_no.setEnabled(false);
                iv_customer_no_arrow.setVisibility(View.INVISIBLE);
                iv_house_no_arrow.setVisibility(View.INVISIBLE);
                iv_contract_type_arrow.setVisibility(View.INVISIBLE);
                // Same text as initIntentData already wrote, so contractTypeTextWatcher sees no
                // change and clears nothing.
                tv_contract_type.setText("整租");
            }
            Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-录入合同页-租赁");
            et_consultant_phone.setText(mApp.getUserInfo().ecommercemobile);
        }
    }

    /**
     * 读取界面数据
     */
    private void readViewData() {
        // Multi-select texts are comma lists of labels that the converters rewrite into comma
        // lists of codes, e.g. "水费,燃气费" becomes "1,6".
        if ("普通委托".equals(tv_proxy_method.getText().toString())) {
            jujianchengdan = getIndexJiatakecharge(tv_chengdanfeiyong_type.getText().toString());
        } else {
            jujianchengdan = getIndexJiatakecharge13(tv_chengdanfeiyong_type.getText().toString());
        }

        // e.g. "现金,银行汇款" becomes "0,2"; an empty selection stays "".
        zhifufangshi = getIndexPaymentmethod(tv_pay_method_type.getText().toString());
        startTime = tv_start_rent_type.getText().toString();
        startRentTime = tv_start_rent.getText().toString();
        StopTime = tv_stop_rent_type.getText().toString();
        shoucizhifuTime = tv_pay_timetype.getText().toString();
        jiaofangTime = tv_jiaofangshijian_type.getText().toString();
        depositPrice = et_deposit_price.getText().toString();
        monthlyPrice = et_Monthly_rent_price.getText().toString();
        ownerShipName = et_owner_name_no.getText().toString();
        zhengjianNumber = et_owner_number_no.getText().toString();
        HouseType = tv_house_type.getText().toString();
        ruzhurenshu = et_renter_renshu_no.getText().toString();
        maxrenshu = et_renter_maxinum_no.getText().toString();
        agentName = et_agent_name.getText().toString();
        heatingType = tv_heating_type.getText().toString();
        // Each *Index value is the map key for the shown label, or null when the label is empty or
        // not in the map; those values go straight into the request pairs.
        heatingTypeIndex = getIndexByText(heatingType, map_heating);
        ownership_type = tv_ownership_type.getText().toString();
        ownership_typeTypeIndex = getIndexByText(ownership_type, map_suoyouquan);
        renter_yongtu = tv_renter_yongtu_no.getText().toString();
        renter_yongtuTypeIndex = getIndexByText(renter_yongtu, map_yongtu);
        commission_pay_type = tv_commission_pay_type.getText().toString();
        commission_pay_typeTypeIndex = getIndexByText(commission_pay_type, map_jujianzhifufang);
        commission_rate = tv_commission_rate.getText().toString();
        commission_rateTypeIndex = getIndexByText(commission_rate, map_yongjinbili);
        relent_type = tv_relent_type.getText().toString();
        relent_typeTypeIndex = getIndexByText(relent_type, map_diya);
        diya_type = tv_diya_type.getText().toString();
        diya_typeTypeIndex = getIndexByText(diya_type, map_diya);
        payment_cycle = tv_payment_cycle.getText().toString();
        payment_cycleTypeIndex = getIndexByText(payment_cycle, map_yajinyaoqiu);
        weituoType = tv_proxy_method.getText().toString();
        signType = tv_subscribes_type.getText().toString();
        contractType = tv_contract_type.getText().toString();

        renterName = et_renter_name.getText().toString();

        weituoTypeIndex = getIndexByText(weituoType, map_weituo_type);
        signTypeIndex = getIndexByText(signType, map_subscribes_type);
        contractTypeIndex = getIndexByText(contractType, map_contract_type);

        renterPhone = et_renter_phone.getText().toString();
        renteridType = tv_renter_id_type.getText().toString();
        // Both renter ID codes are computed; SaveContractTask picks one by sign type.
        oldRenteridTypeIndex = getIndexByText(renteridType, map_oldzhengjian);
        renteridTypeIndex = getIndexByText(renteridType, map_zhengjian);

        renteridNo = et_renter_id_no.getText().toString();

        buildingArea = et_building_area.getText().toString();
        usableArea = et_usable_area.getText().toString();
        address = et_address.getText().toString();
        ownerName = et_owner_name.getText().toString();
        ownerPhone = et_owner_phone.getText().toString();
        owneridType = tv_owner_id_type.getText().toString();
        owneridTypeIndex = getIndexByText(owneridType, map_zhengjian);
        owneridNo = et_owner_id_no.getText().toString();
        consultantPhone = et_consultant_phone.getText().toString();
        rentPrice = et_rent_price.getText().toString();
        rentType = tv_rent_type.getText().toString();
        rentTypeIndex = getIndexByText(rentType, map_czstyle);
        payType = tv_pay_type.getText().toString();
        payTypeIndex = getIndexByText(payType, map_paystyle);
        rentPriceType = tv_pricetype.getText().toString();
        rentPriceTypeIndex = getIndexByText(rentPriceType, map_pricetype);
        payPeriod = tv_pay_period.getText().toString();
        payPeriodIndex = getIndexByText(payPeriod, map_payperiod);
        dueLine = tv_due_line.getText().toString();
        contractNo = et_contract_no.getText().toString();
        contractDate = tv_contract_date.getText().toString();
        payerType = tv_payer_type.getText().toString();
        payerTypeIndex = getIndexByText(payerType, map_payerType);
        commissionType = tv_commission_type.getText().toString();
        commissionTypeIndex = getIndexByText(commissionType, map_yongjinstyle);
        commissionPaidUp = et_commission_paid_up.getText().toString();

        commissionReceivable = et_commission_receivable.getText().toString();
        // Room id and type are read from their labels, which stay empty when no room was picked.
        roomId = tv_room_id.getText().toString();
        roomType = tv_room_type.getText().toString();
    }

    /**
     * 校验输入
     */
    private boolean checkInput() {
        // Two separate blocks, one per sign type; each stops at the first failing field with a
        // toast, so fields are reported in screen order. If the text matches neither type, nothing
        // is checked and true is returned.
        if ("电子合同".equals(tv_subscribes_type.getText().toString())) {

            if (!checkViewIsInput(tv_proxy_method, "委托方式"))
                return false;
            if (!checkViewIsInput(tv_contract_type, "合同类型"))
                return false;
            // purposeId is set only by the customer result or the "daikan" Intent, so typing a
            // renter name does not satisfy this.
            if (StringUtils.equals(action, ACTION_INPUT) && StringUtils.isNullOrEmpty(purposeId)) {
                Utils.toast(activity, "请选择客源");
                return false;
            }
            if (!checkViewIsInput(et_renter_name, "租客姓名"))
                return false;
            if (!checkViewIsInput(et_renter_phone, "租客电话"))
                return false;
            if (!isMobilePhone(et_renter_phone, "租客电话格式不正确"))
                return false;
            if (!checkViewIsInput(et_renter_id_no, "租客证件号码"))
                return false;

            if (!checkViewIsInput(tv_renter_yongtu_no, "租赁用途"))
                return false;
            // Occupant count is required only for "普通委托", matching the row that is hidden for
            // "房屋银行".
            if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                if (!checkViewIsInput(et_renter_renshu_no, "入住人数"))
                    return false;
            }

            if (!checkViewIsInput(et_renter_maxinum_no, "最多人数"))
                return false;

            // 房源信息
            if (StringUtils.equals(action, ACTION_INPUT) && StringUtils.isNullOrEmpty(houseId)) {
                Utils.toast(activity, "请选择房源");
                return false;
            }
            if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                if (!checkViewIsInput(et_building_area, "建筑面积"))
                    return false;
                try {
                    double buildingArea = Double.parseDouble(et_building_area.getText().toString());
                    // Strict bounds: "2" is rejected and "2.01" accepted; text that fails to parse
                    // gets the same toast.
                    if (buildingArea <= 2.0 || buildingArea >= 10000.0) {
                        Utils.toast(activity, "建筑面积要大于2小于10000");
                        et_building_area.requestFocus();
                        return false;
                    }

                } catch (Exception e) {
                    Utils.toast(activity, "建筑面积要大于2小于10000");
                    et_building_area.requestFocus();
                    return false;
                }
            }
            if (!checkViewIsInput(et_address, "物业地址"))
                return false;

            if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                if (!checkViewIsInput(tv_house_type, "户型"))
                    return false;
                if (!checkViewIsInput(et_owner_name, "房东姓名"))
                    return false;
                if (!checkViewIsInput(et_owner_phone, "房东电话"))
                    return false;
                if (!isMobilePhone(et_owner_phone, "房东电话格式不正确"))
                    return false;
                if (!checkViewIsInput(et_owner_id_no, "房东证件号码"))
                    return false;

            }
            if (!checkViewIsInput(tv_ownership_type, "所有权状况"))
                return false;
            // 所有权状况为“其他”时证件编号非必填
            if (!"其他".equals(tv_ownership_type.getText().toString())) {
                if (!checkViewIsInput(et_owner_number_no, "证件编号"))
                    return false;
            }
            if (!checkViewIsInput(et_owner_name_no, "所有人姓名"))
                return false;
            if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                if (!checkViewIsInput(tv_diya_type, "是否抵押"))
                    return false;
                if (!checkViewIsInput(tv_relent_type, "是否转租"))
                    return false;
            }
            if (!checkViewIsInput(et_Monthly_rent_price, "月租金"))
                return false;
            try {
                // 月租金要大于等于0,小于99999999元
                double buildingArea = Double.parseDouble(et_Monthly_rent_price.getText().toString());
                // MIN_PRICE is 0, so "0" passes while 99999999 itself fails.
                if (buildingArea < MIN_PRICE || buildingArea >= 99999999.0) {
                    Utils.toast(activity, "月租金要大于等于0元小于99999999元");
                    et_Monthly_rent_price.requestFocus();
                    return false;
                }

            } catch (Exception e) {
                Utils.toast(activity, "月租金要大于等于0元小于99999999元");
                et_Monthly_rent_price.requestFocus();
                return false;
            }

            // The return below is the body of this if, despite its indentation.
            if (!checkViewIsInput(tv_payment_cycle, "付款方式"))

            return false;

            if (!checkViewIsInput(tv_pay_method_type, "支付方式"))

            return false;

            if (!checkViewIsInput(tv_start_rent_type, "出租开始时间"))
                return false;
            if (!checkViewIsInput(tv_stop_rent_type, "出租结束时间"))
                return false;
            // Dates are "yyyy-MM-dd" strings, fixed width and zero-padded, so string order equals
            // date order; e.g. month "09" sorts before "10". Equal dates are allowed.
            if (startTime.compareTo(StopTime) > 0) {
                Utils.toast(mContext, "出租开始时间不能晚于出租到期时间");
                return false;
            }
            if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                if (!checkViewIsInput(tv_pay_timetype, "首次支付日期"))

                return false;
                if (!checkViewIsInput(tv_jiaofangshijian_type, "交房时间"))

                return false;
            }
            if (!checkViewIsInput(et_deposit_price, "押金金额"))
                return false;
            try {
                // 押金金额要大于等于0,小于99999999元
                double buildingArea = Double.parseDouble(et_deposit_price.getText().toString());
                if (buildingArea < MIN_PRICE || buildingArea >= 99999999.0) {
                    Utils.toast(activity, "押金金额要大于等于0元小于99999999元");
                    et_deposit_price.requestFocus();
                    return false;
                }

            } catch (Exception e) {
                Utils.toast(activity, "押金金额要大于等于0元小于99999999元");
                et_deposit_price.requestFocus();
                return false;
            }

            // A record count of "0", the value clearHouseInfo writes, means no payment records,
            // which "房屋银行" does not allow.
            if ("房屋银行".equals(tv_proxy_method.getText().toString()))
                if ("0".equals(tv_commission_elec_record.getText().toString())) {
                    Utils.toast(mContext, "请填写收款记录");
                    return false;
                }
            if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                if (!checkViewIsInput(tv_commission_rate, "佣金比例"))

                return false;
                if (!checkViewIsInput(tv_commission_pay_type, "佣金支付方"))

                return false;
            }

        }

        if ("纸质合同".equals(tv_subscribes_type.getText().toString())) {

            if (!checkViewIsInput(tv_proxy_method, "委托方式"))
                return false;
            if (!checkViewIsInput(tv_contract_type, "合同类型"))
                return false;

            if (StringUtils.equals(action, ACTION_INPUT) && StringUtils.isNullOrEmpty(purposeId)) {
                Utils.toast(activity, "请选择客源");
                return false;
            }
            if (!checkViewIsInput(et_renter_name, "租客姓名"))
                return false;

            if (!checkViewIsInput(et_renter_phone, "租客电话"))
                return false;

            if (!checkViewIsInput(et_renter_id_no, "租客证件号码"))
                return false;

            // 证件类型为身份证时验证身份证格式
            if (StringUtils.equals("身份证", tv_renter_id_type.getText().toString())
                    && !isIdentityCardFormat(et_renter_id_no.getText().toString())) {
                Utils.toast(activity, "身份证格式须为18个数字或字母");
                et_renter_id_no.requestFocus();
                return false;
            }

            // 房源信息
            if (StringUtils.equals(action, ACTION_INPUT) && StringUtils.isNullOrEmpty(houseId)) {
                Utils.toast(activity, "请选择房源");
                return false;
            }

            if (!checkViewIsInput(et_building_area, "建筑面积"))
                return false;
            try {
                double buildingArea = Double.parseDouble(et_building_area.getText().toString());
                // Inclusive bounds from MIN_AREA and MAX_AREA, so both 2.00 and 10000.99 pass.
                if (buildingArea < MIN_AREA || buildingArea > MAX_AREA) {
                    Utils.toast(activity, "建筑面积范围为2.00-10000.99");
                    et_building_area.requestFocus();
                    return false;
                }

            } catch (Exception e) {
                Utils.toast(activity, "建筑面积范围为2.00-10000.99");
                et_building_area.requestFocus();
                return false;
            }

            // 使用面积
            if (!checkViewIsInput(et_usable_area, "使用面积"))
                return false;
            try {
                double buildingArea = Double.parseDouble(et_usable_area.getText().toString());
                if (buildingArea < MIN_AREA || buildingArea > MAX_AREA) {
                    Utils.toast(activity, "使用面积范围为2.00-10000.99");
                    et_usable_area.requestFocus();
                    return false;
                }

            } catch (Exception e) {
                Utils.toast(activity, "使用面积范围为2.00-10000.99");
                et_usable_area.requestFocus();
                return false;
            }

            if (!checkViewIsInput(et_address, "物业地址"))
                return false;

            if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                if (!checkViewIsInput(et_owner_name, "房东姓名"))
                    return false;

                if (!checkViewIsInput(et_owner_phone, "房东电话"))
                    return false;

                if (!checkViewIsInput(et_owner_id_no, "房东证件号码"))
                    return false;

                // 证件类型为身份证时验证身份证格式
                if (StringUtils.equals("身份证", tv_owner_id_type.getText().toString())
                        && !isIdentityCardFormat(et_owner_id_no.getText().toString())) {
                    Utils.toast(activity, "身份证格式须为18个数字或字母");
                    et_owner_id_no.requestFocus();
                    return false;
                }

            }

            // 顾问电话
            if (!checkViewIsInput(et_consultant_phone, "顾问电话"))
                return false;
            // 租金
            if (!checkViewIsInput(et_rent_price, "租金"))
                return false;
            try {
                double buildingArea = Double.parseDouble(et_rent_price.getText().toString());
                if (buildingArea < MIN_PRICE || buildingArea > MAX_PRICE) {
                    Utils.toast(activity, "租金范围为0.00~99999999.99");
                    et_rent_price.requestFocus();
                    return false;
                }
            } catch (Exception e) {
                Utils.toast(activity, "租金范围为0.00~99999999.99");
                et_rent_price.requestFocus();
                return false;
            }

            // A missing date also opens its picker so the user can fill it at once.
            if (!checkViewIsInput(tv_start_rent, "出租起始日期")) {

                new CheckTimeDialog.Builder(mContext, tv_start_rent, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
                return false;
            }

            if (!checkViewIsInput(tv_due_line, "出租到期日期")) {

                new CheckTimeDialog.Builder(mContext, tv_due_line, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
                return false;
            }

            if (!checkViewIsInput(et_contract_no, "合同编号"))
                return false;
            if (!checkViewIsInput(tv_contract_date, "签约日期")) {
                new CheckTimeDialog.Builder(mContext, tv_contract_date, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd")
                        .show();
                return false;
            }

            // The paper layout checks tv_commission_record, the row the watcher shows for "房屋银行".
            if ("房屋银行".equals(tv_proxy_method.getText().toString()))
                if ("0".equals(tv_commission_record.getText().toString())) {
                    Utils.toast(mContext, "请填写收款记录");
                    return false;
                }

            if (!checkViewIsInput(et_commission_paid_up, "实收佣金"))
                return false;
            try {
                // 实收佣金要大于等于0,小于等于99999999.99元
                double buildingArea = Double.parseDouble(et_commission_paid_up.getText().toString());
                if (buildingArea < MIN_PRICE || buildingArea > MAX_PRICE) {
                    Utils.toast(activity, "实收佣金范围为0.00~99999999.99");
                    et_commission_paid_up.requestFocus();
                    return false;
                }
            } catch (Exception e) {
                Utils.toast(activity, "实收佣金范围为0.00~99999999.99");
                et_commission_paid_up.requestFocus();
                return false;
            }
        }

        return true;
    }

    private boolean isMobilePhone(View view, String reminder) {
        // Callers pass EditTexts, which are TextView subclasses, so the cast holds.
        String mobiles = ((TextView) view).getText().toString();
        if (!StringUtils.validatePhoneNumber(mobiles)) {
            Utils.toast(mContext, reminder);
            view.requestFocus();
            return false;
        }
        return true;

    }

    private boolean checkViewIsInput(View view, String reminder) {
        boolean isInput = false;
        if (view != null) {
            // Compares the exact runtime class, so a view of any other TextView subclass returns
            // false without a toast. Plain TextViews get "请选择…", EditTexts get "请输入…" plus focus.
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

    // 普通录入
    private void showDialog(String title, String[] arr, TextView tv, int which) {

        // A which of -1 opens the dialog with nothing checked; a tap writes arr[which] into tv and
        // closes. That write fires the watchers when tv is one of the type fields.
        new AlertDialog.Builder(mContext).setTitle(title)
                .setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which > -1) {
                            tv.setText(arr[which]);
                        }
                        dialog.dismiss();
                    }
                }).show().setCanceledOnTouchOutside(true);
    }

    @Override
    public void finishResult(ArrayList<Integer> number, ArrayList<String> stringList) {
        // The scroll dialog's string list is read at indices 0 and 1, so it must hold at least two
        // entries; the numeric list is only logged.
        UtilsLog.e("lihua", number.toString() + " ====  " + stringList.toString());
        yaCount = stringList.get(0);
        payCount = stringList.get(1);
    }

    private class SaveContractTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
            }
        }

        @Override
        protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
            HashMap<String, String> pairs = new HashMap<String, String>();
            // "电子合同" sends AddElectronicContract through getBeanByPullXmlForSubmitQuestion; any
            // other sign type sends AddRentContract through getBeanByPullXml.
            if ("电子合同".equals(tv_subscribes_type.getText().toString())) {
                pairs.put("messagename", "AddElectronicContract");
                pairs.put("City", mApp.getUserInfo().city);
                pairs.put("AgentID", mApp.getUserInfo().agentid);
                pairs.put("verifyCode", mApp.getUserInfo().verifycode);
                // ImportType is "1" with the order id on the "daikan" path, "0" on the "contract"
                // path, and left out otherwise.
                if (StringUtils.equals(isFrom, FROM_DAIKAN)) {
                    pairs.put("OrderID", orderId);
                    pairs.put("ImportType", "1");
                } else if (StringUtils.equals(isFrom, FROM_CONTRACT)) {
                    pairs.put("ImportType", "0");
                }

                pairs.put("HandleDelegationType", weituoTypeIndex);
                pairs.put("TradeType", contractTypeIndex);
                // The electronic request always sends SignType "1", while the paper request sends
                // the looked-up signTypeIndex.
                pairs.put("SignType", "1");
                pairs.put("HouseID", houseId);
                pairs.put("PurposeID", purposeId);
                pairs.put("OwnerShipStatus", ownership_typeTypeIndex);
                pairs.put("PropertyNumber", zhengjianNumber);
                pairs.put("OwnerShipName", ownerShipName);
                pairs.put("PropertyAddress", address);
                pairs.put("CustomerName", renterName);
                pairs.put("CustomerCardType", renteridTypeIndex);
                pairs.put("CustomerCardNumber", renteridNo);
                pairs.put("CustomerPhone", renterPhone);
                pairs.put("LeasePurpose", renter_yongtuTypeIndex);
                pairs.put("MaxPeople", maxrenshu);
                pairs.put("Payment", monthlyPrice);
                pairs.put("StartDate", startTime);
                pairs.put("ExpirationDate", StopTime);
                pairs.put("DepositMoney", depositPrice);
                pairs.put("PaymentMethod", zhifufangshi);
                pairs.put("JiaTakeCharge", jujianchengdan);
                pairs.put("RoomId", roomId);

                pairs.put("YaCount", yaCount);
                pairs.put("PayCount", payCount);

                // "普通委托" adds owner, mortgage, sublet, layout, dates, commission and both agents'
                // details; any other delegation type sends only the agent name, heating code and
                // record buffer.
                if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                    pairs.put("OwnerName", ownerName);
                    pairs.put("OwnerCardType", owneridTypeIndex);
                    pairs.put("OwnerCardNumber", owneridNo);
                    pairs.put("OwnerPhone", ownerPhone);
                    pairs.put("IsMortgage", diya_typeTypeIndex);
                    pairs.put("IsSublet", relent_typeTypeIndex);
                    pairs.put("ElectronicHouseType", HouseType);
                    pairs.put("CheckInCount", ruzhurenshu);
                    pairs.put("BuildArea", buildingArea);
                    pairs.put("FirstPaymentDate", shoucizhifuTime);
                    pairs.put("DeliveryHouseTime", jiaofangTime);
                    pairs.put("CommissionRatio", commission_rateTypeIndex);
                    pairs.put("LeaseProxyName", chengzuAgent);
                    pairs.put("LeaseProxyPhone", chengzuPhone);
                    pairs.put("LeaseProxyCardType", chengzuType);
                    pairs.put("LeaseProxyCardNumber", chengzuID);
                    pairs.put("RentProxyName", chuzuAgent);
                    pairs.put("RentProxyPhone", chuzuPhone);
                    pairs.put("RentProxyType", chuzuType);
                    pairs.put("RentProxyCardNumber", chuzuID);
                    pairs.put("CommissionPayer", commission_pay_typeTypeIndex);
                } else {
                    pairs.put("LeaseProxyName", agentName);
                    pairs.put("HeatingMode", heatingTypeIndex);
                    pairs.put("DeserveInfo", buffer);
                }

                // A failed call prints the exception and falls through to return null, which
                // onPostExecute reports as a network problem.
                try {
                    return AgentApi.getBeanByPullXmlForSubmitQuestion(pairs, com.solvivo.agent.entity.Result.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                pairs.put("messagename", "AddRentContract");
                pairs.put("City", mApp.getUserInfo().city);
                pairs.put("AgentID", mApp.getUserInfo().agentid);
                pairs.put("verifyCode", mApp.getUserInfo().verifycode);

                if (StringUtils.equals(isFrom, FROM_DAIKAN)) {
                    pairs.put("OrderID", orderId);
                    pairs.put("ImportType", "1");
                } else if (StringUtils.equals(isFrom, FROM_CONTRACT)) {
                    pairs.put("ImportType", "0");
                }

                pairs.put("TradeType", contractTypeIndex);
                pairs.put("HouseID", houseId);
                pairs.put("RoomId", roomId);
                pairs.put("RoomType", roomType);
                // The paper request always sends IsSubmit "0".
                pairs.put("IsSubmit", "0");
                pairs.put("SignType", signTypeIndex);
                pairs.put("PurposeID", purposeId);
                if ("普通委托".equals(tv_proxy_method.getText().toString())) {
                    pairs.put("OwnerName", ownerName);
                    pairs.put("OwnerCardType", owneridTypeIndex);
                    pairs.put("OwnerCardNumber", owneridNo);
                    pairs.put("OwnerPhone", ownerPhone);
                }
                pairs.put("CustomerName", renterName);
                pairs.put("CustomerCardType", oldRenteridTypeIndex);
                pairs.put("CustomerCardNumber", renteridNo);
                pairs.put("CustomerPhone", renterPhone);
                pairs.put("LiveArea", usableArea);
                pairs.put("BuildArea", buildingArea);
                pairs.put("PropertyAddress", address);
                pairs.put("UserRealName", mApp.getUserInfo().agentname);
                pairs.put("Phone", consultantPhone);
                pairs.put("Payment", rentPrice);
                pairs.put("Rental", rentPriceTypeIndex);

                pairs.put("YaCount", yaCount);
                pairs.put("PayCount", payCount);

                pairs.put("PaymentCycle", payPeriodIndex);
                pairs.put("ExpirationDate", dueLine);
                pairs.put("StartDate", startRentTime);
                pairs.put("CommissionPayer", payerTypeIndex);
                pairs.put("Commission", commissionPaidUp);
                pairs.put("IsAllCommission", commissionTypeIndex);
                pairs.put("ContractNumber", contractNo);
                pairs.put("ContractDate", contractDate);
                pairs.put("DelegationType", weituoTypeIndex);

                // Record data is sent only for "房屋银行", the case in which checkInput demanded a
                // non-zero record count.
                if ("房屋银行".equals(tv_proxy_method.getText().toString())) {
                    pairs.put("DeserveInfo", buffer);
                }

                try {
                    return AgentApi.getBeanByPullXml(pairs, com.solvivo.agent.entity.Result.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(com.solvivo.agent.entity.Result result) {
            super.onPostExecute(result);
            // Only a result of "1" counts as success: the server message is shown, RESULT_OK
            // returned and the screen closed; any other result shows the message and leaves the
            // form open.
            if (mProcessDialog != null)
                mProcessDialog.dismiss();
            if (result != null) {
                if ("1".equals(result.result)) {
                    Utils.toast(mContext, result.message);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Utils.toast(mContext, result.message);
                }
            } else {
                Utils.toast(mContext, "网络状况不好，请稍后再试！");
            }
        }

    }

    private void saveContract() {
        // A running save is cancelled before a new one starts; a cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so only the newest task acts on its result.
        if (mSaveContractTask != null && mSaveContractTask.getStatus() == AsyncTask.Status.RUNNING) {
            mSaveContractTask.cancel(true);
        }
        mSaveContractTask = new SaveContractTask();
        mSaveContractTask.execute();
    }

    /**
     * 根据value取key
     */
    private String getIndexByText(String text, HashMap<String, String> map) {
        // Linear scan over the entries returning the first key whose value equals text; e.g.
        // "押一付三" in map_paystyle gives "2". Empty text, a null map or an unknown label give null.
        String s = null;
        if (!StringUtils.isNullOrEmpty(text) && map != null) {
            Iterator<?> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
                if (StringUtils.equals(text, entry.getValue())) {
                    s = entry.getKey();
                    break;
                }
            }
        }
        return s;
    }

    /**
     * 根据key取value
     */
    @SuppressWarnings("unused")
    private String getTextByIndex(String index, HashMap<String, String> map) {
        // Inverse lookup by key; null for an empty index, a null map or a missing key.
        return !StringUtils.isNullOrEmpty(index) && map != null ? map.get(index) : null;
    }

    private boolean isIdentityCardFormat(String idNo) {
        // True only for a non-empty 18-character string that StringUtils.isPwdValid accepts.
        return !StringUtils.isNullOrEmpty(idNo) && 18 == idNo.length() && StringUtils.isPwdValid(idNo);
    }

    public boolean[] showMultiChoiceDialog(String[] arr, TextView tv) {
        // Builds the initial check state from the comma list in tv. Position 0, the select-all
        // item, is never matched, so only items 1..n can be pre-checked.
        boolean[] checkedItems = new boolean[arr.length];
        // Empty text splits into one empty string, which checks nothing unless an array item is
        // itself empty.
        String[] items = tv.getText().toString().split(",");
        if (arr != null && items != null) {
            for (int i = 0; i < items.length; i++) {
                for (int j = 1; j < arr.length; j++) {
                    if (items[i].equals(arr[j])) {
                        checkedItems[j] = true;
                        break;
                    }
                }
            }
        }
        return checkedItems;
    }

    /**
     * The open multi-choice dialog's ListView, assigned after create() and before show(), which
     * the item handler uses to change other rows' checks.
     */
    private ListView lv;

    // 多选弹出框
    public void showMultiChoiceDialog(Context context, String title, final String[] arr, final boolean[] flags,
            final TextView tv) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(arr, flags, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                        SparseBooleanArray sb = lv.getCheckedItemPositions();

                        if (which == 0) {
                            for (int i = 0; i < arr.length; i++) {
                                lv.setItemChecked(i, isChecked);
                                flags[i] = isChecked;
                            }

                        } else {
                            flags[which] = isChecked;
                            if (isChecked) {
                                // Counts from 1 to the first unchecked row; reaching arr.length
                                // means all other rows are checked.
                                int i = 1;
                                for (; i < arr.length; i++) {
                                    if (!sb.get(i)) {
                                        break;
                                    }
                                }
                                if (i == arr.length) {
                                    lv.setItemChecked(0, true);
                                    flags[0] = true;

                                }

                            } else {
                                if (sb.get(0)) {
                                    lv.setItemChecked(0, false);
                                    flags[0] = false;
                                }
                            }
                        }

                    }

                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String result = "";
                        // Joins the labels of checked rows 1..n, skipping select-all; e.g. flags
                        // [false, true, false, true] with arr [a, b, c, d] gives "b,d".
                        for (int j = 1; j < flags.length; j++) {
                            if (flags[j]) {
                                result += (arr[j] + ",");
                            }
                        }
                        // Drops the trailing comma; with nothing checked the result stays "" and
                        // the field is cleared. Cancel and the non-cancelable setting leave the
                        // field untouched.
                        if (result.lastIndexOf(",") > 0) {
                            result = result.substring(0, result.lastIndexOf(","));
                        }

                        tv.setText(result);
                    }

                }).setNegativeButton("取消", null).setCancelable(false).create();
        lv = alertDialog.getListView();
        alertDialog.show();
    }

    private String getIndexJiatakecharge(String str) {
        // Plain substring replacement with codes matching map_jiafangchengdan keys 1–12, e.g.
        // "水费,上网费" → "1,10". A label that contains an earlier label in the chain would be garbled,
        // so the order of replace calls matters.
        String indexStr = str.replace("水费", "1").replace("电费", "2").replace("电话费", "3").replace("电视收视费", "4")
                .replace("供暖费", "5").replace("燃气费", "6").replace("物业管理费", "7").replace("房屋租赁税费", "8")
                .replace("卫生费", "9").replace("上网费", "10").replace("车位费", "11").replace("室内设施维修费", "12");
        return indexStr;
    }

    private String getIndexJiatakecharge13(String str) {
        // Same chain plus "公共区域保洁费" → "13", used for any delegation type other than "普通委托".
        String indexStr = str.replace("水费", "1").replace("电费", "2").replace("电话费", "3").replace("电视收视费", "4")
                .replace("供暖费", "5").replace("燃气费", "6").replace("物业管理费", "7").replace("房屋租赁税费", "8")
                .replace("卫生费", "9").replace("上网费", "10").replace("车位费", "11").replace("室内设施维修费", "12")
                .replace("公共区域保洁费", "13");
        return indexStr;
    }

    private String getIndexPaymentmethod(String str) {
        // Handles codes 0–6, beyond the 0–3 in map_zhifufangshi, so either payment array's labels
        // are converted.
        String indexStr = str.replace("现金", "0").replace("转账支票", "1").replace("银行汇款", "2").replace("线上支付", "3")
                .replace("在线支付", "4").replace("银行转账", "5").replace("服务中心", "6");
        return indexStr;
    }

    /**
     * Inclusive bounds used by the paper checks; the electronic checks use MIN_PRICE as their
     * lower bound.
     */
    private final double MIN_AREA = 2.00;
    private final double MAX_AREA = 10000.99;
    private final double MIN_PRICE = 0.00;
    private final double MAX_PRICE = 99999999.99;

    private Dialog alertdialog;

    public boolean isAllTrue(boolean checked[]) {
        // Starts at index 1 to ignore select-all, so an array of length 1 counts as all true.
        boolean flag = true;
        for (int i = 1; i < checked.length; i++) {
            if (!checked[i]) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public void duoxuan(String arr[], TextView tv, String title) {
        // Pre-checks items from the current text and ticks select-all when every other item is
        // already checked, then opens the dialog on that state.
        boolean[] checked = showMultiChoiceDialog(arr, tv);
        boolean flag = isAllTrue(checked);
        if (flag) {
            checked[0] = true;
        }
        // 弹出多选框
        showMultiChoiceDialog(mContext, title, arr, checked, tv);
    }

    @Override
    protected void handleHeaderEventlift() {
        super.handleHeaderEventlift();
        // The header's back action asks for confirmation, like the hardware back key.
        Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-新增房源页", "点击", "返回", 1);
        exitRegisterAlert();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press, not auto-repeats while held, opens the discard prompt and
        // consumes the event; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitRegisterAlert();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitRegisterAlert() {
        // Kept in a field so the button handlers and onDestroy can dismiss it; "放弃" closes the
        // screen without saving.
        alertdialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("是否放弃录入合同？")
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertdialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertdialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing prompt so its window does not outlive the destroyed activity.
        if (alertdialog != null && alertdialog.isShowing())
            alertdialog.dismiss();
    }

}
