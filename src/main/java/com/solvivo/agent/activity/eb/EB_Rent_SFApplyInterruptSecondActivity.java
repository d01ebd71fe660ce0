/*
 * Second step of applying to end a rental contract early: the user picks who ends it and what kind
 * of exit it is, enters the reason, the end date, the amounts and a breakdown, then moves on to
 * the upload screen. onCreate starts a fresh InterruptContractBean with only the contract id, and
 * the shared click listener fills it through initData once checkText passes. Three amount checks
 * run in a fixed order before the bean and the passed-through BankContractBean go to the next
 * activity. Back, the header button and two broadcast actions can all close the screen.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.BankContractBean;
import com.solvivo.agent.entity.InterruptContractBean;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.SolvivoDialog;

/**
 * 发起申请合同中退页面第二步
 */
public class EB_Rent_SFApplyInterruptSecondActivity extends BaseActivity {
    /**
     * Layout rows act as tap targets that open pickers or editors, and the matching text views
     * hold the chosen values that checkText and initData read back.
     */
    private RelativeLayout rlBreakOwner, rlBreakType, rlReason, rlEndTime, rlPayDetail;
    private TextView tvBreakOwner, tvBreakType, tvReason, tvEndTime, tvPayDetail;
    private EditText etPayMoney, etViolateMoney, etExitMoney;
    private Button btNext;
    /**
     * initData compares the label shown on screen against these exact strings to pick a code, so
     * editing a label here without editing initData leaves Initiator or NormalStatus unset.
     */
    private String[] arrayBreak = {"业主解约", "公司解约"};
    private String[] arrayBreakType = {"正常中退","非正常中退"};
    /**
     * The form state handed to the next step, built from the screen fields only when Next passes
     * validation.
     */
    private InterruptContractBean interruptInfo;
    private BankContractBean contractInfo;
    /**
     * These request codes tell onActivityResult which text view the edited text belongs to.
     */
    private final static int CODE_REASON = 1110;
    private final static int CODE_DETAIL = 1111;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.eb_rent_sf_apply_interrupt_second);
        setTitle("中退申请");
        // The bean must exist before any click, because initData writes into it rather than
        // creating one.
        interruptInfo = new InterruptContractBean();
        interruptInfo.ContractID = getIntent().getStringExtra("contractId");
        // The contract bean is never changed here and is only forwarded to the upload screen.
        contractInfo = (BankContractBean) getIntent().getSerializableExtra("bankContractBean");
        // initView must run before setListener, which calls methods on the views it looks up.
        initView();
        setListener();
    }
    private void initView(){
        rlBreakOwner = (RelativeLayout) findViewById(R.id.eb_rent_exitSecond_layoutBreak);
        rlBreakType = (RelativeLayout) findViewById(R.id.eb_rent_exitSecond_layoutBreakType);
        rlReason = (RelativeLayout) findViewById(R.id.eb_rent_exitSecond_layoutReason);
        rlEndTime = (RelativeLayout) findViewById(R.id.eb_rent_exitSecond_layoutEndTime);
        rlPayDetail = (RelativeLayout) findViewById(R.id.eb_rent_exitSecond_layoutPayDetail);
        tvBreakOwner = (TextView) findViewById(R.id.eb_rent_exitSecond_breakOwner);
        tvBreakType = (TextView) findViewById(R.id.eb_rent_exitSecond_breakType);
        tvReason = (TextView) findViewById(R.id.eb_rent_exitSecond_exitReason);
        tvEndTime = (TextView) findViewById(R.id.eb_rent_exitSecond_endTime);
        tvPayDetail = (TextView) findViewById(R.id.eb_rent_exitSecond_payDetail);
        etPayMoney = (EditText) findViewById(R.id.eb_rent_exitSecond_payMoney);
        etViolateMoney = (EditText) findViewById(R.id.eb_rent_exitSecond_violateMoney);
        etExitMoney = (EditText) findViewById(R.id.eb_rent_exitSecond_exitMoney);
        btNext = (Button) findViewById(R.id.eb_rent_exitSecond_next);
    }
    /**
     * Copies trimmed screen text into the bean, turning the two picker labels into codes, so the
     * text fields are stored as the user typed them.
     */
    private void initData() {
        interruptInfo.InterruptDate = getText(tvEndTime);
        // Company termination maps to "1" and owner termination to "2"; any other text leaves
        // Initiator as the bean already had it.
        if ("公司解约".equals(getText(tvBreakOwner)))
            interruptInfo.Initiator = "1";
        else if ("业主解约".equals(getText(tvBreakOwner)))
            interruptInfo.Initiator = "2";
        // A normal exit maps to "1" and an abnormal exit to "2", following the same pattern as
        // Initiator.
        if ("正常中退".equals(getText(tvBreakType)))
            interruptInfo.NormalStatus = "1";
        else if("非正常中退".equals(getText(tvBreakType)))
            interruptInfo.NormalStatus = "2";
        interruptInfo.HasHappenedAmount = getText(etPayMoney);
        interruptInfo.InterruptDetail = getText(tvReason);
        interruptInfo.HasHappenedAmountDetail = getText(tvPayDetail);
        interruptInfo.Penalty = getText(etViolateMoney);
        interruptInfo.NeedBackAmount = getText(etExitMoney);
    }
    private void setListener() {
        btNext.setOnClickListener(listener);
        rlBreakOwner.setOnClickListener(listener);
        rlBreakType.setOnClickListener(listener);
        rlReason.setOnClickListener(listener);
        rlEndTime.setOnClickListener(listener);
        rlPayDetail.setOnClickListener(listener);
    }
    /**
     * One listener serves every tappable view and chooses the action by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener(){
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.eb_rent_exitSecond_layoutBreak:
                    //解约方
                    showDialog("请选择", arrayBreak, tvBreakOwner);                    
                    break;
                case R.id.eb_rent_exitSecond_layoutBreakType:
                    //中退类型
                    showDialog("请选择", arrayBreakType, tvBreakType);                    
                    break;
                case R.id.eb_rent_exitSecond_layoutReason:
                    //中退原因
                    Intent intent = new Intent(mContext, EB_Rent_EditOrDetailActivity.class);
                    intent.putExtra("title", "中退原因");
                    intent.putExtra("hint", "请填写中退原因");
                    intent.putExtra("action", "edit");
                    intent.putExtra("content", tvReason.getText().toString().trim());
                    startActivityForResult(intent, CODE_REASON);
                    break;
                case R.id.eb_rent_exitSecond_layoutEndTime:
                    //中退时间                    
                    new CheckTimeDialog.Builder(mContext, tvEndTime, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd").show();
                    break;
                case R.id.eb_rent_exitSecond_layoutPayDetail:
                    //已发生金额详情
                    Intent intent2 = new Intent(mContext, EB_Rent_EditOrDetailActivity.class);
                    intent2.putExtra("title", "已发生金额明细");
                    intent2.putExtra("hint", "请填写已发生金额明细");
                    intent2.putExtra("action", "edit");
                    intent2.putExtra("content", tvPayDetail.getText().toString().trim());
                    startActivityForResult(intent2, CODE_DETAIL);
                    break;
                case R.id.eb_rent_exitSecond_next:
                    //下一步
                    if(checkText()){                        
                        initData();
                        // numIsStandard must pass before parseDouble so the string is not parsed
                        // until that check accepts it.
                        if (StringUtils.numIsStandard(interruptInfo.HasHappenedAmount)) {
                            double happenAmmount = Double.parseDouble(interruptInfo.HasHappenedAmount);
                            // Only the upper limit is compared here, so 100000000 is rejected with
                            // the range toast while 99999999 passes.
                            if (happenAmmount <= 99999999) {
                                if (StringUtils.numIsStandard(interruptInfo.Penalty)) {
                                    double penalty = Double.parseDouble(interruptInfo.Penalty);
                                    if (penalty <= 99999999) {
                                        if (StringUtils.numIsStandard(interruptInfo.NeedBackAmount)) {
                                            double needBackAmmount = Double.parseDouble(interruptInfo.NeedBackAmount);
                                            // The refund may be negative: -500 passes, while
                                            // -100000000 and 100000000 both fail.
                                            if (needBackAmmount >= -99999999 && needBackAmmount <= 99999999) {
                                                // The upload screen gets "add" as its type together
                                                // with the filled interrupt bean and the unchanged
                                                // contract bean.
                                                Intent intent3 = new Intent(mContext, EB_Rent_SFApplyInterruptPicUploadActivity.class);
                                                intent3.putExtra("type", "add");
                                                intent3.putExtra("interruptBean", interruptInfo);
                                                intent3.putExtra("bankContractBean", contractInfo);
                                                startActivity(intent3);
                                            } else {
                                                Utils.toast(mContext, "应退款金额必须在-99999999-99999999之间");
                                            }
                                        } else {
                                            Utils.toast(mContext, "应退款金额最多只能输入两位小数");
                                        }
                                    } else {
                                        Utils.toast(mContext, "违约金必须在0-99999999之间");
                                    }
                                } else {
                                    Utils.toast(mContext, "违约金最多只能输入两位小数");
                                }
                            } else {
                                Utils.toast(mContext, "已发生金额必须在0-99999999之间");
                            }
                        } else {
                            Utils.toast(mContext, "已发生金额最多只能输入两位小数");
                        }
                    }else{                        
                        // Shown when any of the eight fields is empty, before anything is copied
                        // into the bean.
                        SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setTitle("提示")
                                .setMessage("请优先完善相关信息").setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Returns true only when every field, trimmed by getText, passes the isNullOrEmpty check, so a
     * field holding only spaces is checked as an empty string.
     */
    private boolean checkText() {
        return !(StringUtils.isNullOrEmpty(getText(tvBreakOwner)) ||
                StringUtils.isNullOrEmpty(getText(tvBreakType)) ||
                StringUtils.isNullOrEmpty(getText(tvReason)) ||
                StringUtils.isNullOrEmpty(getText(tvEndTime)) ||
                StringUtils.isNullOrEmpty(getText(etPayMoney)) ||
                StringUtils.isNullOrEmpty(getText(tvPayDetail)) ||
                StringUtils.isNullOrEmpty(getText(etViolateMoney)) ||
                StringUtils.isNullOrEmpty(getText(etExitMoney)));

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the text view as it was, and an OK result replaces the whole
        // text with the returned content.
        if (resultCode == RESULT_OK) {
            String content = data.getStringExtra("content");
            switch (requestCode) {
                case CODE_REASON:
                    tvReason.setText(content);
                    break;
                case CODE_DETAIL:
                    tvPayDetail.setText(content);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Hides the keyboard so it does not cover the list, then preselects the current value by
     * looking up its index in the options.
     */
    private void showDialog(String title, final String[] arr, final TextView tv) {
        Utils.hideSoftKeyBoard(EB_Rent_SFApplyInterruptSecondActivity.this);
        String s = tv.getText().toString();
        int position = Utils.getItemPosition(arr,s);
        showDialog(title,arr, tv, position);
    }
    private void showDialog(String title,final String[] arr,final TextView tv,int which) {
        new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Guards the array index so arr is only read with a non-negative which.
                if (which > -1) {
                    tv.setText(arr[which]);
                }    
                dialog.dismiss();
            }
        }).show();
    }
    /**
     * Works for both TextView and EditText fields, since EditText is a TextView, and trims so
     * surrounding spaces never reach the bean.
     */
    private String getText(TextView view){
        return view.getText().toString().trim();
    }    
    @Override
    protected void handleHeaderEventlift() {
        super.handleHeaderEventlift();
        SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext).setTitle("提示")
                .setMessage("是否放弃当前操作？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).create();
        subDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        registerBroatcast();
    }
    /**
     * Listens for two actions so a later step in the flow can close this screen by broadcasting
     * either one.
     */
    public void registerBroatcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.partfinish");
        filter.addAction("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.allfinish");
        registerReceiver(MyBroatcastReceiver, filter);
    }    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of the two actions once the screen is destroyed.
        unregisterReceiver(MyBroatcastReceiver);
    }    
    private android.content.BroadcastReceiver MyBroatcastReceiver = new BroadcastReceiver() {      
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same result and simply finish this screen.
            if(intent.getAction().equals("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.partfinish")){
                finish();   
            }else if(intent.getAction().equals("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.allfinish")){
                finish();  
            }          
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the screen closes only when the user confirms in
        // the dialog, and every other key falls through to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext).setTitle("提示")
                    .setMessage("是否放弃当前操作？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                            dialogInterface.dismiss();
                        }
                    }).create();
            subDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }    
}
