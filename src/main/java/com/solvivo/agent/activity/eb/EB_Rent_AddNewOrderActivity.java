/*
 * Builds a screen for creating a viewing order that pairs one client with one listing, a meeting
 * time and notes, for either the rental ("zu") or shop ("dian") flow chosen by the "isfrom" extra.
 * onCreate wires views, registers listeners, then reads the launch extras. A client or listing
 * passed in is shown and its picker row is disabled; otherwise the rows open picker activities
 * whose results (request codes 100 and 101) fill the same shared fields. Saving validates through
 * checkData and runs AddAsy, which builds a request map from those fields and, on result "1",
 * returns RESULT_OK with "isok" and closes.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.SendMsgMultiActivity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.DianshangCZHouseDetailEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.CheckTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新增带看单 搜租房店租带看带看客源客户 房源选取房源保存
 */
public class EB_Rent_AddNewOrderActivity extends BaseActivity {
    /**
     * Holds the launch intent at first, then is reassigned for each picker launch and for the
     * success result, so after a click it no longer holds the launch extras.
     */
    private Intent intent;
    private Button bt_save;// 保存
    private RelativeLayout rl_client, rl_home_detail, rl_detail_time;
    private TextView tv_client_name, tv_client_phone, tv_build_name,
            tv_build_pay, tv_build_detail, tv_time, tv_call_yezhu;// 所选的客户名字，客户的电话/编号/房源等信息,回访时间
    /**
     * iv_ringt1 and iv_ringt2 are hidden when the client or listing, respectively, was passed in
     * at launch.
     */
    private ImageView iv_detail_client_call, iv_ringt1, iv_ringt2;// 拨打电话的图片，图片
    private EditText et_detail_genjin;// 补充跟进相关信息
    /**
     * Both flags gate checkData; they come from launch extras and are set to true again when a
     * picker returns RESULT_OK.
     */
    private boolean hasClient = false, hasHose = false;// hasClient是否拥有客源，hasHose是否拥有房源
    /**
     * isFrom is only ever compared with "zu" and "dian", so any other value skips every
     * flow-specific branch in display and request building; noClientId equal to "1" makes the shop
     * request create a new customer by name and phone.
     */
    private String isFrom, comarea, projname, price, pricetype, area,
            areaunit, room, hall, forward, isKey, houseid, noClientId;// 搜租房或摔搜店商，
    // 房源的小区名字、楼盘名字、价格、价格单位、面积、面积单位、厅室信息、朝向、是否有钥匙、房源编号
    private String clientName = "", clientPhone = "";// 客户名字，电话
    /**
     * purposeid is sent in the shop request for an existing client; customerid is sent in the
     * rental request, shown in brackets for rental clients and put in the SMS list.
     */
    private String purposeid = "", customerid = "";// 搜租房purposeid,编号，搜租房客户编号customerid
    private String sequencenumber = "";// 序列号，摔搜店
    /**
     * These three strings are reset and rebuilt by each setHouseDetail call and then pushed into
     * the listing text views.
     */
    private String houseDetailUp = "";// 房源信息的第一行，
    private String houseDetailDown = "";// 房源信息的第二行
    private String housePrice = "";// 显示房源信息中的价格
    /**
     * Listing currently shown: built from extras when passed in, replaced by the picker result,
     * handed back to the picker as "customerInfo", and read for owner contact when sending an SMS.
     */
    private DianShang_MyFangYuan fangyuan;

    /**
     * Created in AddAsy.onPreExecute, dismissed in onPostExecute, and also handed to the phone
     * dialog helper.
     */
    private Dialog mProcessDialog;// 带看的时候调用接口需要

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.eb_rent_add_new_order);
        setTitle("新增带看单");
        initView();
        // initData must run after registerListener, so that for a client or listing passed in, its
        // null listener replaces the one registered here and that row stops opening the picker.
        registerListener();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        rl_client = (RelativeLayout) findViewById(R.id.rl_client);
        rl_home_detail = (RelativeLayout) findViewById(R.id.rl_home_detail);
        rl_detail_time = (RelativeLayout) findViewById(R.id.rl_detail_time);
        tv_client_name = (TextView) findViewById(R.id.tv_client_name);
        tv_client_phone = (TextView) findViewById(R.id.tv_client_phone);
        tv_build_name = (TextView) findViewById(R.id.tv_build_name);
        tv_build_pay = (TextView) findViewById(R.id.tv_build_pay);
        tv_build_detail = (TextView) findViewById(R.id.tv_build_detail);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_detail_client_call = (ImageView) findViewById(R.id.iv_detail_client_call);
        iv_ringt1 = (ImageView) findViewById(R.id.iv_ringt1);
        iv_ringt2 = (ImageView) findViewById(R.id.iv_ringt2);
        et_detail_genjin = (EditText) findViewById(R.id.et_detail_genjin);
        bt_save = (Button) findViewById(R.id.bt_save);
        tv_call_yezhu = (TextView) findViewById(R.id.tv_call_yezhu);
    }

    /**
     * 初始化数据 数据显示的最后呈现，各种数据的获取
     */
    private void initData() {
        intent = getIntent();
        // Missing extras default to false, so without them the screen starts with both client and
        // listing still to be picked.
        hasClient = intent.getBooleanExtra("hasclient", false);
        hasHose = intent.getBooleanExtra("hashose", false);
        isFrom = intent.getStringExtra("isfrom");
        noClientId = intent.getStringExtra("noid");
        // The button for messaging the owner first is offered only in the shop flow.
        if (!StringUtils.isNullOrEmpty(isFrom) && "dian".equals(isFrom)) {
            tv_call_yezhu.setVisibility(View.VISIBLE);
        }
        // A listing passed in hides its arrow and disables its row, then each non-empty extra is
        // copied into a fresh entity so setHouseDetail formats it the same way as a picked
        // listing.
        if (hasHose) {// 通过初始化试图，为组建添加数据
            iv_ringt2.setVisibility(View.GONE);
            rl_home_detail.setOnClickListener(null);
            fangyuan = new DianShang_MyFangYuan();
            comarea = intent.getStringExtra("comarea");
            projname = intent.getStringExtra("projname");
            houseid = intent.getStringExtra("houseid");
            price = intent.getStringExtra("price");
            pricetype = intent.getStringExtra("pricetype");
            area = intent.getStringExtra("cardarea");
            areaunit = intent.getStringExtra("cardareaunit");
            room = intent.getStringExtra("room");
            hall = intent.getStringExtra("hall");
            forward = intent.getStringExtra("forward");
            isKey = intent.getStringExtra("isKey");
            // 注意如果上一个页面没有值，就取Null值，需要对各个属性进行判断防止空指针异常
            // 将所有从上一个页面获取过来的数据set到实体类中去
            if (!StringUtils.isNullOrEmpty(houseid)) {
                fangyuan.houseid = houseid;
            }
            if (!StringUtils.isNullOrEmpty(comarea)) {
                fangyuan.comarea = comarea;
            }
            if (!StringUtils.isNullOrEmpty(projname)) {
                fangyuan.projname = projname;
            }
            if (!StringUtils.isNullOrEmpty(price)) {
                fangyuan.price = price;
            }
            if (!StringUtils.isNullOrEmpty(pricetype)) {
                fangyuan.pricetype = pricetype;
            }
            // Area and key flag go into differently named fields per flow, matching the field
            // setHouseDetail reads for that flow; for any other isFrom they are dropped.
            if (!StringUtils.isNullOrEmpty(area)) {
                if ("zu".equals(isFrom)) {
                    fangyuan.buildarea = area;
                } else if ("dian".equals(isFrom)) {
                    fangyuan.buildingarea = area;
                }
            }
            if (!StringUtils.isNullOrEmpty(areaunit)) {
                fangyuan.buildareatype = areaunit;
            }
            if (!StringUtils.isNullOrEmpty(room)) {
                fangyuan.room = room;
            }
            if (!StringUtils.isNullOrEmpty(hall)) {
                fangyuan.hall = hall;
            }
            if (!StringUtils.isNullOrEmpty(forward)) {
                fangyuan.forward = forward;
            }
            if (!StringUtils.isNullOrEmpty(isKey)) {
                if ("zu".equals(isFrom)) {
                    fangyuan.haskey = isKey;
                } else if ("dian".equals(isFrom)) {
                    fangyuan.ishavekey = isKey;
                }
            }
            setHouseDetail(fangyuan);
        } else {
            tv_build_name.setText("请选择房源");
        }
        // A client passed in likewise disables its row; name and a bracketed id are shown, and the
        // call icon appears only when a phone number was passed.
        if (hasClient) {
            iv_ringt1.setVisibility(View.GONE);
            rl_client.setOnClickListener(null);
            clientName = intent.getStringExtra("clientname");
            clientPhone = intent.getStringExtra("clientphone");
            purposeid = intent.getStringExtra("purposeid");
            customerid = intent.getStringExtra("customerid");
            sequencenumber = intent.getStringExtra("sequencenumber");
            // 注意如果上一个页面没有值，就取Null值，需要对各个属性进行判断防止空指针异常
            if (!StringUtils.isNullOrEmpty(clientName)) {
                tv_client_name.setText(clientName.trim());
            } else {
                tv_client_name.setText("--");
            }
            // 搜租房和摔搜店
            if ("dian".equals(isFrom)
                    && !StringUtils.isNullOrEmpty(sequencenumber)) {
                // Shop clients show their sequence number and rental clients their customer id,
                // e.g. customerid "123" shows "(123)"; anything else shows "--".
                tv_client_phone.setText("(" + sequencenumber + ")");
            } else if ("zu".equals(isFrom)
                    && !StringUtils.isNullOrEmpty(customerid)) {
                tv_client_phone.setText("(" + customerid + ")");
            } else {
                tv_client_phone.setText("--");
            }
            if (!StringUtils.isNullOrEmpty(clientPhone)) {
                iv_detail_client_call.setVisibility(View.VISIBLE);
            }
        } else {
            tv_client_name.setText("请选择客源");
        }
    }

    /**
     * 设置监听事件---主要对组件各种监听事件的注册绑定
     */
    private void registerListener() {
        // Every clickable view is registered here; initData may later clear the client and listing
        // row listeners.
        rl_detail_time.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        tv_call_yezhu.setOnClickListener(this);
        rl_client.setOnClickListener(this);
        rl_home_detail.setOnClickListener(this);
        iv_detail_client_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_save:// 保存按钮
                // Nothing is sent unless checkData passes, and each passing tap starts a new
                // AddAsy.
                if (checkData()) {
                    new AddAsy().execute();
                }
                break;
            case R.id.rl_client:// 点击进入选择搜租房或摔搜店的客户activity
                // The picker is expected to return a serialized client under "client" with request
                // code 100, handled in onActivityResult.
                intent = new Intent(mContext,
                        EB_SearchClientActivity.class);
                intent.putExtra("isfrom", isFrom);
                startActivityForResult(intent, 100);
                break;
            case R.id.iv_detail_client_call:// 客户电话
                Analytics
                        .trackEvent(
                                "搜房帮-"
                                        + UtilsLog.version
                                        + "-A-列表-新增带看日程页",
                                "点击", "拨打电话");
                // Dials whichever phone came from the launch extras or from the last picked
                // client.
                Utils.showPhoneDialog(clientPhone, mContext, mProcessDialog);
                break;
            case R.id.rl_home_detail:// 点进来选择搜租房或摔搜店的房源
                // Passes the current listing, null if none is chosen yet, and a sale or rent label
                // by flow; the result comes back with request code 101.
                intent = new Intent(mContext,
                        EB_ChooseDaiKan_FangYuanActivity.class);
                intent.putExtra("customerInfo", fangyuan);
                if ("zu".equals(isFrom)) {
                    intent.putExtra("isSaleOrRent", "出租");
                    intent.putExtra("leaseStyle", "");
                } else if ("dian".equals(isFrom)) {
                    intent.putExtra("isSaleOrRent", "出售");
                }
                startActivityForResult(intent, 101);
                break;
            case R.id.rl_detail_time:// 选择时间
                // The dialog writes the chosen date and time into tv_time as yyyy-MM-dd HH:mm;
                // checkData, the SMS list and the save request all read it back from that view.
                new CheckTimeDialog.Builder(mContext, tv_time,
                        CheckTimeDialog.DATE_AND_DTAE, "yyyy-MM-dd HH:mm").show();
                break;
            case R.id.tv_call_yezhu:// 先给业主发短信
                Analytics
                        .trackEvent(
                                "搜房帮-"
                                        + UtilsLog.version
                                        + "-A-列表-新增带看日程页",
                                "点击", "先给业主发个短信");
                // Requires the same complete form as saving; the list order is fixed as house id,
                // customer id, linkman, ownerphone and meeting time, sent under "key" with isfrom
                // 1001.
                if (checkData()) {
                    ArrayList<String> value = new ArrayList<String>();
                    value.add(fangyuan.houseid);
                    value.add(customerid);
                    value.add(fangyuan.linkman);
                    value.add(fangyuan.ownerphone);
                    value.add(tv_time.getText().toString());
                    // This local shadows the intent field, so the field keeps its earlier value
                    // here.
                    Intent intent = new Intent(mContext,
                            SendMsgMultiActivity.class);
                    intent.putStringArrayListExtra("key", value);
                    intent.putExtra("isfrom", 1001);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 检查数据是否完整
     */
    private boolean checkData() {
        // Checks run in a fixed order and only the first failure is toasted: client, listing,
        // non-empty time, non-empty notes. For example, with a client and listing but a blank
        // time, the toast asks for a time and false is returned.
        boolean bl = false;
        if (!hasClient) {
            Utils.toast(mContext, "请选择客源");
        } else if (!hasHose) {
            Utils.toast(mContext, "请选择房源");
        } else if (StringUtils.isNullOrEmpty(tv_time.getText().toString())) {
            Utils.toast(mContext, "请选择时间");
        } else if (StringUtils.isNullOrEmpty(et_detail_genjin.getText()
                .toString())) {
            Utils.toast(mContext, "请输入见面地点，注意事项等信息");
        } else {
            bl = true;
        }
        return bl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Client picker result marks a client as present and refreshes name, call icon, phone and
        // the flow-specific bracketed id. Empty values are reset to "" or "--", except clientName
        // and purposeid, which keep their earlier values when the result has none.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            hasClient = true;
            DianShang_MyKeHu kehu = (DianShang_MyKeHu) data
                    .getSerializableExtra("client");
            if (!StringUtils.isNullOrEmpty(kehu.customername)) {
                tv_client_name.setText(kehu.customername.trim());
                clientName = kehu.customername;
            } else {
                tv_client_name.setText("--");
            }
            if (!StringUtils.isNullOrEmpty(kehu.customerphone)) {
                iv_detail_client_call.setVisibility(View.VISIBLE);
                clientPhone = kehu.customerphone;
            } else {
                iv_detail_client_call.setVisibility(View.GONE);
                clientPhone = "";
            }
            // Rental shows the customer id, while shop shows the sequence number but still stores
            // the customer id for the SMS list.
            if ("zu".equals(isFrom)) {// 搜租房显示ID
                if (!StringUtils.isNullOrEmpty(kehu.customerid)) {
                    customerid = kehu.customerid;
                    tv_client_phone.setText("(" + customerid + ")");
                } else {
                    customerid = "";
                    tv_client_phone.setText("--");
                }
                if (!StringUtils.isNullOrEmpty(kehu.purposeid)) {
                    purposeid = kehu.purposeid;
                }
            } else if ("dian".equals(isFrom)) {// 摔搜店显示序列号
                if (!StringUtils.isNullOrEmpty(kehu.purposeid)) {
                    purposeid = kehu.purposeid;
                }
                if (!StringUtils.isNullOrEmpty(kehu.sequencenumber)) {
                    tv_client_phone.setText("(" + kehu.sequencenumber + ")");
                } else {
                    tv_client_phone.setText("--");
                }
                if (!StringUtils.isNullOrEmpty(kehu.customerid)) {
                    customerid = kehu.customerid;
                } else {
                    customerid = "";
                }
            }
        }
        // Listing picker result replaces fangyuan wholesale with the entity returned under
        // "entity" and redraws both listing lines.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            hasHose = true;
            tv_build_detail.setVisibility(View.VISIBLE);
            fangyuan = (DianShang_MyFangYuan) data
                    .getSerializableExtra("entity");
            setHouseDetail(fangyuan);
        }
    }

    /**
     * 显示房源详情
     *
     * @param fangYuan
     */
    private void setHouseDetail(DianShang_MyFangYuan fangYuan) {
        // Line one is "district-projname"; e.g. district "A" and project "B" give "A-B", and with
        // no district only the project name remains.
        houseDetailUp = "";
        // 显示名字
        if (!StringUtils.isNullOrEmpty(fangYuan.district)) {
            houseDetailUp = fangYuan.district + "-";
        }
        if (!StringUtils.isNullOrEmpty(fangYuan.projname)) {
            houseDetailUp = houseDetailUp + fangYuan.projname.toString().trim();
        }
        tv_build_name.setText(houseDetailUp);
        // 显示价格
        housePrice = "";
        // Price goes in brackets with its unit, or with the flow's default unit, e.g. price 3000
        // in the rental flow gives "(3000元/月)"; with no price but a unit, only the unit and the
        // closing bracket remain.
        if (!StringUtils.isNullOrEmpty(fangYuan.price)) {
            housePrice = "(" + fangYuan.price;
        }
        if (!StringUtils.isNullOrEmpty(fangYuan.pricetype)) {
            housePrice = housePrice + fangYuan.pricetype.toString().trim();
            housePrice = housePrice + ")";
        } else {
            if ("zu".equals(isFrom)) {
                housePrice = housePrice + "元/月)";
            } else if ("dian".equals(isFrom)) {
                housePrice = housePrice + "万元)";
            }
        }
        tv_build_pay.setText(housePrice);
        // 显示具体描述
        houseDetailDown = "";
        // Line two starts with the flow's own area field followed by its unit, or by a default
        // unit.
        if ("zu".equals(isFrom)) {
            if (!StringUtils.isNullOrEmpty(fangYuan.buildarea)) {
                houseDetailDown = fangYuan.buildarea;
            }
        } else if ("dian".equals(isFrom)) {
            if (!StringUtils.isNullOrEmpty(fangYuan.buildingarea)) {
                houseDetailDown = fangYuan.buildingarea;
            }
        }
        if (!StringUtils.isNullOrEmpty(fangYuan.buildareatype)) {
            houseDetailDown = houseDetailDown + fangYuan.buildareatype;
            houseDetailDown = houseDetailDown + "  ";
        } else {
            if ("zu".equals(isFrom)) {
                houseDetailDown = houseDetailDown + "平米 ";
            } else if ("dian".equals(isFrom)) {
                houseDetailDown = houseDetailDown + "㎡    ";
            }
        }
        // An area that parses to zero discards everything built so far on line two, unit included,
        // e.g. "0平米 " becomes ""; a non-numeric area throws, the trace is printed and the text is
        // kept.
        try {
            if ("zu".equals(isFrom)) {
                if (!StringUtils.isNullOrEmpty(fangYuan.buildarea)
                        && Double.parseDouble(fangYuan.buildarea) == 0) {
                    houseDetailDown = "";
                }
            } else if ("dian".equals(isFrom)) {
                if (!StringUtils.isNullOrEmpty(fangYuan.buildingarea)
                        && Double.parseDouble(fangYuan.buildingarea) == 0) {
                    houseDetailDown = "";
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Rooms and halls append as e.g. "2室1厅  "; without a hall, two spaces are still appended.
        if (!StringUtils.isNullOrEmpty(fangYuan.room)) {
            houseDetailDown = houseDetailDown + fangYuan.room;
            houseDetailDown = houseDetailDown + "室";
        }
        if (!StringUtils.isNullOrEmpty(fangYuan.hall)) {
            houseDetailDown = houseDetailDown + fangYuan.hall;
            houseDetailDown = houseDetailDown + "厅  ";
        } else {
            houseDetailDown = houseDetailDown + "  ";
        }
        if (!StringUtils.isNullOrEmpty(fangYuan.forward)) {
            houseDetailDown = houseDetailDown + fangYuan.forward;
            houseDetailDown = houseDetailDown + "  ";
        }
        // A key flag of "1" appends 有钥匙, "0" appends 无钥匙, and any other value adds nothing.
        if ("zu".equals(isFrom)) {
            if (!StringUtils.isNullOrEmpty(fangYuan.haskey)
                    && "1".equals(fangYuan.haskey)) {
                houseDetailDown = houseDetailDown + "有钥匙";
            } else if (!StringUtils.isNullOrEmpty(fangYuan.haskey)
                    && "0".equals(fangYuan.haskey)) {
                houseDetailDown = houseDetailDown + "无钥匙";
            } else {
                houseDetailDown = "" + houseDetailDown;
            }
        } else if ("dian".equals(isFrom)) {
            if (!StringUtils.isNullOrEmpty(fangYuan.ishavekey)
                    && "1".equals(fangYuan.ishavekey)) {
                houseDetailDown = houseDetailDown + "有钥匙";
            } else if (!StringUtils.isNullOrEmpty(fangYuan.ishavekey)
                    && "0".equals(fangYuan.ishavekey)) {
                houseDetailDown = houseDetailDown + "无钥匙";
            } else {
                houseDetailDown = "" + houseDetailDown;
            }
        }
        // houseid is refreshed here, so AddAsy sends the id of the listing shown last.
        houseid = fangYuan.houseid;
        tv_build_detail.setVisibility(View.VISIBLE);
        tv_build_detail.setText(houseDetailDown);
    }

    // 新增带看单
    class AddAsy extends AsyncTask<Void, Void, DianshangCZHouseDetailEntity> {

        /**
         * Shows a progress dialog only if none is already showing and the activity is not
         * finishing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((mProcessDialog == null || !mProcessDialog.isShowing())
                    && !isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext,
                        "正在获取信息...");
            }
        }

        @Override
        protected DianshangCZHouseDetailEntity doInBackground(Void... params) {
            // Every request carries city, agent id and verify code from the logged-in user, then
            // flow-specific keys, with messagename selecting the server operation.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("city", mApp.getUserInfo().city);
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            if ("zu".equals(isFrom)) {// 搜租房
                map.put("messagename", "CreateLeaseOrder");
                map.put("houseId", houseid);
                map.put("customerId", customerid);
                map.put("meetTime", tv_time.getText().toString());
                map.put("meetPlace", et_detail_genjin.getText().toString());
            } else if ("dian".equals(isFrom)) {
                map.put("SeeTime", tv_time.getText().toString());
                map.put("content", et_detail_genjin.getText().toString());
                map.put("HouseId", houseid);
                // In the shop flow, noid "1" creates the order together with a new customer from
                // name and phone; otherwise the existing client's purposeid is sent.
                if (!StringUtils.isNullOrEmpty(noClientId)
                        && "1".equals(noClientId)) {// 如果没有客户点进来的
                    map.put("messagename", "CreateNewCustomerOrder");
                    map.put("CustomerName", clientName);
                    map.put("Phone", clientPhone);
                } else {
                    // 有客源
                    map.put("messagename", "createorder_esfds");
                    map.put("HouseId", houseid);
                    map.put("purposeid", purposeid);
                }
            }
            DianshangCZHouseDetailEntity dianshangCZHouseDetailEntity = null;
            // Any exception from the call is printed and leaves the result null, which
            // onPostExecute reports as a network error.
            try {
                dianshangCZHouseDetailEntity = AgentApi.getBeanByPullXml(map,
                        DianshangCZHouseDetailEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dianshangCZHouseDetailEntity;
        }

        @Override
        protected void onPostExecute(DianshangCZHouseDetailEntity result) {
            super.onPostExecute(result);
            mProcessDialog.dismiss();
            if (result != null) {
                // Only result "1" counts as success: the server message is toasted, the caller
                // receives RESULT_OK with isok true, and the screen closes; other results toast
                // the message and keep the form open.
                if ("1".equals(result.result)) {
                    Utils.toast(mContext, result.message);
                    intent = new Intent();
                    intent.putExtra("isok", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Utils.toast(mContext, result.message);
                }
            } else {
                Utils.toast(mContext, "网络连接异常");
            }
        }

    }

}
