/*
 * Shows one contract's interrupt request in two stages: a contract header and delegate-period and
 * payment-record rows built from the BankContractBean passed in the Intent, then fields filled
 * from a background "InterruptDetail" request. onCreate must bind the views before initData fills
 * them, and must read the bean before getData, because the request takes its contractid.
 * GetSFApplyInterruptDetailTask stores its result in queryResult and its files in fileList.
 * onClick reads both, so the reason, amount-detail and picture rows open nothing until a
 * successful response has arrived. The progress dialog is shared between the task and onDestroy.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.BankContractBean;
import com.solvivo.agent.entity.DelegateInfo;
import com.solvivo.agent.entity.FileInfo;
import com.solvivo.agent.entity.PayRecordInfo;
import com.solvivo.agent.entity.QueryResult3;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;

public class EB_Rent_SFApplyInterruptDetailActivity extends BaseActivity {

    private TextView tv_interrupt_id;
    private TextView tv_contract_id;
    private TextView tv_home_name;
    private TextView tv_home_tel;
    private LinearLayout eb_rent_exit_layout_agent;
    private LinearLayout eb_rent_exit_layout_payRemark;
    private View view_line_agent;
    private View view_line_record;
    private TextView tv_dissolved_party;
    private TextView tv_dissolved_way;
    private TextView tv_interrupt_reason;
    private RelativeLayout rl_interrupt_reason;
    private TextView tv_interrupt_time;
    private TextView tv_data;
    private TextView tv_care_data;
    private RelativeLayout rl_care_data;
    private TextView tv_break_data;
    private TextView tv_return_data;
    private TextView tv_picture_data;
    private RelativeLayout rl_picture_data;
    /**
     * Starts as an empty list and is replaced only when the response carries at least one file, so
     * the picture screen never receives null from this field.
     */
    private ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
    private BankContractBean bean;
    /**
     * Set by onPreExecute and cleared after dismissal in onPostExecute; onDestroy also dismisses
     * it so a dialog still showing when the activity closes is not left attached.
     */
    public Dialog dialog;
    Intent intent;
    /**
     * Null until the task finishes; it is assigned even for a null or failed response, and every
     * onClick branch checks it before reading fields.
     */
    QueryResult3<FileInfo> queryResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.eb_rent_sfapply_interrupt_detail);
        setTitle("中退申请");
        initView();
        // If the extra is missing, bean stays null: initData then builds nothing, and the request
        // in doInBackground fails on bean.contractid, ends in the caught exception and leads to
        // the failure toast.
        bean = (BankContractBean) getIntent().getSerializableExtra("bankContractBean");
        initData();
        setOnClick();
        getData();
    }

    /**
     * Fills only what the local bean supplies; a blank text value is shown as "- -" instead of an
     * empty label.
     */
    private void initData() {

        if (bean != null) {
            if (!StringUtils.isNullOrEmpty(bean.contractcode)) {
                tv_contract_id.setText(bean.contractcode);
            } else {
                tv_contract_id.setText("- -");
            }
            if (!StringUtils.isNullOrEmpty(bean.clientname)) {
                tv_home_name.setText(bean.clientname);
            } else {
                tv_home_name.setText("- -");
            }
            if (!StringUtils.isNullOrEmpty(bean.clientphone)) {
                tv_home_tel.setText(bean.clientphone);
            } else {
                tv_home_tel.setText("- -");
            }
            // Each delegate period becomes one inflated row appended to eb_rent_exit_layout_agent;
            // a null list hides the section's divider line instead.
            if (bean.DelegateInfo != null) {
                for (int i = 0; i < bean.DelegateInfo.size(); i++) {
                    // count is the 1-based row number used in the label and passed on as "ID"; it
                    // is a separate final copy because the click listener below cannot capture the
                    // changing loop variable i.
                    final int count = i + 1;
                    DelegateInfo info = bean.DelegateInfo.get(i);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.eb_rent_sfcontract_detail_list_item, null);
                    TextView item = (TextView) view.findViewById(R.id.tv_left);
                    TextView detail = (TextView) view.findViewById(R.id.one_text_agent);
                    ImageView xuxian = (ImageView) view.findViewById(R.id.eb_rent_exit_item_xuxian);
                    if (!StringUtils.isNullOrEmpty(info.id)) {
                        item.setText("代理期" + count + "：");
                    } else {
                        item.setText("- -");
                    }
                    // Joins whatever parts are present. For example, begindate "A", enddate "B"
                    // and price "3000" give "A至B  3000", and only enddate "B" gives "B  ". With no
                    // part present the string stays empty and the row shows "- -".
                    StringBuilder builder = new StringBuilder();
                    if (!StringUtils.isNullOrEmpty(info.begindate)) {
                        builder.append(info.begindate + "至");
                    } else {
                        builder.append("");
                    }
                    if (!StringUtils.isNullOrEmpty(info.enddate)) {
                        builder.append(info.enddate + "  ");
                    } else {
                        builder.append("");
                    }

                    if (!StringUtils.isNullOrEmpty(info.price)) {
                        builder.append(info.price);
                    } else {
                        builder.append("");
                    }
                    if (!StringUtils.isNullOrEmpty(builder.toString())) {
                        detail.setText(builder.toString());
                    } else {
                        detail.setText("- -");
                    }

                    eb_rent_exit_layout_agent.addView(view);
                    // Hides the xuxian separator under the last row only, so separators appear
                    // only between rows.
                    if (i == bean.DelegateInfo.size() - 1) {
                        xuxian.setVisibility(View.GONE);
                    } else {
                        xuxian.setVisibility(View.VISIBLE);
                    }
                    // Each row opens the edit screen with its own DelegateInfo and row number,
                    // tagged "interruptdailiqi" so that screen can tell which list it came from.
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, EB_Rent_SFContractAgentInputOrEditActivity.class);
                            intent.putExtra("isfrom", "interruptdailiqi");
                            intent.putExtra("DelegateInfo", info);
                            intent.putExtra("ID", String.valueOf(count));
                            startActivity(intent);
                        }
                    });
                }

            } else {
                view_line_agent.setVisibility(View.GONE);
            }
            // Builds the payment-record rows the same way as the delegate rows, into
            // eb_rent_exit_layout_payRemark, hiding view_line_record when the list is null.
            if (bean.PayRecordInfo != null) {
                for (int i = 0; i < bean.PayRecordInfo.size(); i++) {
                    final int count = i + 1;
                    final PayRecordInfo info = bean.PayRecordInfo.get(i);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.eb_rent_sfcontract_detail_list_item, null);
                    TextView item = (TextView) view.findViewById(R.id.tv_left);
                    TextView detail = (TextView) view.findViewById(R.id.one_text_agent);
                    ImageView xuxian = (ImageView) view.findViewById(R.id.eb_rent_exit_item_xuxian);
                    if (!StringUtils.isNullOrEmpty(info.id)) {
                        item.setText("付款记录" + count + "：");
                    } else {
                        item.setText("- -");
                    }
                    // Example: paydate "D", payamount "500" and description "E" give "D  500元  E".
                    // Any blank part is skipped.
                    StringBuilder builder1 = new StringBuilder();
                    if (!StringUtils.isNullOrEmpty(info.paydate)) {
                        builder1.append(info.paydate + "  ");
                    } else {
                        builder1.append("");
                    }
                    if (!StringUtils.isNullOrEmpty(info.payamount)) {
                        builder1.append(info.payamount + "元  ");
                    } else {
                        builder1.append("");
                    }
                    if (!StringUtils.isNullOrEmpty(info.description)) {
                        builder1.append(info.description);
                    } else {
                        builder1.append("");
                    }
                    if (!StringUtils.isNullOrEmpty(builder1.toString())) {
                        detail.setText(builder1.toString());
                        // A status of "1" turns the row text red, but only when the row has text;
                        // a "- -" row keeps the default color.
                        if ("1".equals(info.status)) {
                            detail.setTextColor(Color.RED);
                        }
                    } else {
                        detail.setText("- -");
                    }
                    eb_rent_exit_layout_payRemark.addView(view);
                    xuxian.setVisibility(View.VISIBLE);
                    if (i == bean.PayRecordInfo.size() - 1) {
                        xuxian.setVisibility(View.GONE);
                    } else {
                        xuxian.setVisibility(View.VISIBLE);
                    }
                    // The row tag "interruptfukuanjilu" tells the shared edit screen that it
                    // received a PayRecordInfo instead of a DelegateInfo.
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, EB_Rent_SFContractAgentInputOrEditActivity.class);
                            intent.putExtra("isfrom", "interruptfukuanjilu");
                            intent.putExtra("PayRecordInfo", info);
                            intent.putExtra("ID", String.valueOf(count));
                            startActivity(intent);
                        }
                    });
                }
            } else {
                view_line_record.setVisibility(View.GONE);
            }
        }
    }

    private void getData() {
        // Cancels a request that is still running before starting a new one, so only the latest
        // task's onPostExecute is expected to fill the views.
        if (getSFApplyInterruptDetailTask != null && getSFApplyInterruptDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getSFApplyInterruptDetailTask.cancel(true);
        }
        getSFApplyInterruptDetailTask = new GetSFApplyInterruptDetailTask();
        getSFApplyInterruptDetailTask.execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Opens the full reason text read-only ("detail" action), only once loaded data holds a
        // non-blank interruptdetail.
        case R.id.rl_interrupt_reason:
            if (queryResult != null && !StringUtils.isNullOrEmpty(queryResult.interruptdetail)) {
                intent = new Intent(this, EB_Rent_EditOrDetailActivity.class);
                intent.putExtra("title", "中退原因");
                intent.putExtra("action", "detail");
                intent.putExtra("hint", "请输入中退原因");
                intent.putExtra("content", queryResult.interruptdetail);
                startActivity(intent);
            }
            break;
        case R.id.rl_care_data:
            // Same read-only detail screen, here for the already-incurred amount breakdown.
            if (queryResult != null && !StringUtils.isNullOrEmpty(queryResult.hashappenedamountdetail)) {
                intent = new Intent(this, EB_Rent_EditOrDetailActivity.class);
                intent.putExtra("title", "已发生金额明细");
                intent.putExtra("action", "detail");
                intent.putExtra("hint", "请输入已发生金额明细");
                intent.putExtra("content", queryResult.hashappenedamountdetail);
                startActivity(intent);
            }
            break;
        case R.id.rl_picture_data:
            // Needs only a non-null list from the response. When that list was empty, fileList is
            // still the empty initial list, and that empty list is what gets passed.
            if (queryResult != null && queryResult.getList() != null) {
                intent = new Intent(this, EB_Rent_SFApplyInterruptPicActivity.class);
                intent.putExtra("type", "detail");
                intent.putExtra("fileList", fileList);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * All three rows route to this activity's onClick, which dispatches on the view id.
     */
    private void setOnClick() {
        rl_interrupt_reason.setOnClickListener(this);
        rl_care_data.setOnClickListener(this);
        rl_picture_data.setOnClickListener(this);
    }

    private void initView() {
        tv_interrupt_id = (TextView) findViewById(R.id.tv_interrupt_id);
        tv_contract_id = (TextView) findViewById(R.id.tv_contract_id);
        tv_home_name = (TextView) findViewById(R.id.tv_home_name);
        tv_home_tel = (TextView) findViewById(R.id.tv_home_tel);
        eb_rent_exit_layout_agent = (LinearLayout) findViewById(R.id.eb_rent_exit_layout_agent);
        eb_rent_exit_layout_payRemark = (LinearLayout) findViewById(R.id.eb_rent_exit_layout_payRemark);
        view_line_agent = findViewById(R.id.view_line_agent);
        view_line_record = findViewById(R.id.view_line_record);
        tv_dissolved_party = (TextView) findViewById(R.id.tv_dissolved_party);
        tv_dissolved_way = (TextView) findViewById(R.id.tv_dissolved_way);
        tv_interrupt_reason = (TextView) findViewById(R.id.tv_interrupt_reason);
        rl_interrupt_reason = (RelativeLayout) findViewById(R.id.rl_interrupt_reason);
        tv_interrupt_time = (TextView) findViewById(R.id.tv_interrupt_time);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_care_data = (TextView) findViewById(R.id.tv_care_data);
        rl_care_data = (RelativeLayout) findViewById(R.id.rl_care_data);
        tv_break_data = (TextView) findViewById(R.id.tv_break_data);
        tv_return_data = (TextView) findViewById(R.id.tv_return_data);
        tv_picture_data = (TextView) findViewById(R.id.tv_picture_data);
        rl_picture_data = (RelativeLayout) findViewById(R.id.rl_picture_data);
    }

    /**
     * super.onDestroy runs first; the dialog check afterwards still runs because it only touches
     * the field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private GetSFApplyInterruptDetailTask getSFApplyInterruptDetailTask;

    /**
     * An inner, non-static class, so it reads bean, mApp and the view fields of the activity that
     * started it.
     */
    public class GetSFApplyInterruptDetailTask extends AsyncTask<Void, Void, QueryResult3<FileInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the dialog when the activity is already finishing, which keeps dialog null and
            // makes the dismissal in onPostExecute a no-op.
            if (!isFinishing()) {
                dialog = Utils.showProcessDialog(EB_Rent_SFApplyInterruptDetailActivity.this, "获取中退详情信息...");
            }
        }

        @Override
        protected QueryResult3<FileInfo> doInBackground(Void... params) {
            // Shadows the activity's queryResult field; the field is set only in onPostExecute on
            // the UI thread.
            QueryResult3<FileInfo> queryResult = null;
            try {
                // map holds the request parameters: message name, the logged-in user's city, agent
                // id and verify code, and the contract id from the bean. maps names the response
                // fields passed to the parser together with the element name and FileInfo class.
                HashMap<String, String> map = new HashMap<String, String>();
                HashMap<String, Boolean> maps = new HashMap<String, Boolean>();
                map.put("messagename", "InterruptDetail");
                map.put("city", mApp.getUserInfo().city);
                map.put("agentid", mApp.getUserInfo().agentid);
                map.put("verifycode", mApp.getUserInfo().verifycode);
                map.put("contractId", bean.contractid);
                maps.put("id", true);
                maps.put("result", true);
                maps.put("message", true);
                maps.put("contractid", true);
                maps.put("interruptcode", true);
                maps.put("interruptdate", true);
                maps.put("interruptdetail", true);
                maps.put("initiator", true);
                maps.put("normalstatus", true);
                maps.put("hashappenedamount", true);
                maps.put("hashappenedamountdetail", true);
                maps.put("penalty", true);
                maps.put("needbackamount", true);
                maps.put("caneditinterrupt", true);
                maps.put("canviewinterrupt", true);
                maps.put("canauditinterrupt", true);
                // Any exception here, including one from a null bean or user info, is caught and
                // logged, so the method returns null instead of crashing the background thread.
                queryResult = AgentApi.getQueryResultByPullXmlByYxd1(map, "contractinterruptfileinfoapidto", FileInfo.class, maps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return queryResult;
        }

        @Override
        protected void onPostExecute(QueryResult3<FileInfo> result) {
            super.onPostExecute(result);
            // Stored before any check, so a failed request leaves queryResult null or unsuccessful
            // and onClick keeps opening nothing.
            queryResult = result;
            // Dismisses only while the activity is still alive and the dialog is showing; the try
            // keeps a failed dismissal from stopping the view updates below.
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only a result code of "1" fills the views; a null result or any other code shows the
            // network-failure toast and leaves the earlier text in place.
            if (result != null && "1".equals(result.result)) {
                if (!StringUtils.isNullOrEmpty(result.interruptcode)) {
                    tv_interrupt_id.setText(result.interruptcode);
                } else {
                    tv_interrupt_id.setText("- -");
                }
                // initiator "1" and "2" map to the two party labels; any other value, blank
                // included, shows "- -".
                if ( !StringUtils.isNullOrEmpty(result.initiator) && result.initiator.equals("1")) {
                    tv_dissolved_party.setText("公司解约");
                } else if (!StringUtils.isNullOrEmpty(result.initiator) && result.initiator.equals("2")) {
                    tv_dissolved_party.setText("业主解约");
                } else {
                    tv_dissolved_party.setText("- -");
                }
                // normalstatus is decoded the same way: "1" and "2" pick the two ways, and
                // anything else shows "- -".
                if ( !StringUtils.isNullOrEmpty(result.normalstatus) && result.normalstatus.equals("1")) {
                    tv_dissolved_way.setText("正常中退");
                } else if (!StringUtils.isNullOrEmpty(result.normalstatus) && result.normalstatus.equals("2")) {
                    tv_dissolved_way.setText("非正常中退");
                } else {
                    tv_dissolved_way.setText("- -");
                }
                if (!StringUtils.isNullOrEmpty(result.interruptdetail)) {
                    tv_interrupt_reason.setText(result.interruptdetail);
                } else {
                    tv_interrupt_reason.setText("- -");
                    // Disables the reason row when there is no text, which matches the onClick
                    // guard that refuses to open an empty detail.
                    rl_interrupt_reason.setEnabled(false);
                }
                if (!StringUtils.isNullOrEmpty(result.interruptdate)) {
                    tv_interrupt_time.setText(result.interruptdate);
                } else {
                    tv_interrupt_time.setText("- -");
                }
                if (!StringUtils.isNullOrEmpty(result.hashappenedamount)) {
                    tv_data.setText(result.hashappenedamount);
                } else {
                    tv_data.setText("- -");
                }
                if (!StringUtils.isNullOrEmpty(result.hashappenedamountdetail)) {
                    tv_care_data.setText(result.hashappenedamountdetail);
                } else {
                    tv_care_data.setText("- -");
                    // With no amount breakdown the text view shows "- -", and the onClick guard on
                    // hashappenedamountdetail already keeps its row from opening.
                    tv_care_data.setEnabled(false);
                }
                if (!StringUtils.isNullOrEmpty(result.penalty)) {
                    tv_break_data.setText(result.penalty);
                } else {
                    tv_break_data.setText("- -");
                }
                if (!StringUtils.isNullOrEmpty(result.needbackamount)) {
                    tv_return_data.setText(result.needbackamount);
                } else {
                    tv_return_data.setText("- -");
                }
                // Replaces fileList with the response list and shows its size, for example 3 files
                // gives "3图". An empty or null list shows "无附件" and disables the picture row.
                if (result.getList() != null && result.getList().size() > 0) {
                    fileList = (ArrayList<FileInfo>) result.getList();
                    tv_picture_data.setText(result.getList().size() + "图");
                } else {
                    tv_picture_data.setText("无附件");
                    rl_picture_data.setEnabled(false);
                }
            } else {
                Utils.toastFailNet(mContext);
            }
        }
    }

}
