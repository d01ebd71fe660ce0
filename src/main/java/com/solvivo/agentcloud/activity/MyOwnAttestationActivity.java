/*
 * Shows the agent's verification status screen. Each time the screen resumes, it fills the
 * identity, ID-check and second-hand card indicators from the cached user info. It then starts
 * GetAgentIdentityAuthInfoTask, which asks the server for the new-home status and writes it to
 * tvNew, newStatus and unPassReason. Row clicks open other screens, except that a rejected
 * new-home status opens a dialog first. A result code of 300 marks the ID check as pending
 * locally. Back and the header's left button leave through intentToMine, which reopens the main
 * tab screen when the activity was started with "from" set to "tab".
 */
package com.solvivo.agentcloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.AttestStatus;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

/**
 * 我的认证
 */
public class MyOwnAttestationActivity extends BaseActivity {

    /**
     * View fields are bound once in initView. onCreate runs it before the first onResume, so
     * initData always finds them set.
     */
    TextView tvNowId, tvId, tvCall, tvAgent, tvNew;
    ImageView ivId;
    RelativeLayout rlNowId, rlId, rlSec, rlNew, rlPortNew;
    /**
     * True only when the "from" extra equals "tab". It decides whether intentToMine reopens
     * MainTabActivity.
     */
    private boolean isFromTab = false;
    /**
     * Only the task's onPostExecute writes these. newStatus stays null until the first successful
     * reply, so the new-home row opens the identification screen directly. unPassReason is set
     * only for status "2".
     */
    private String newStatus, unPassReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById.
        setView(R.layout.activity_my_own_attestation);
        setTitle("我的认证");
        initView();
        String isTab = getIntent().getStringExtra("from");
        // The constant is the receiver, so a missing extra gives false instead of throwing.
        isFromTab = "tab".equals(isTab);
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-我的-我的认证");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume lets changes made in launched screens show up on return, but
        // it also starts one network request each time.
        initData();
    }

    private void initData() {
        UserInfo userInfo = mApp.getUserInfo();
        // With no cached user, the labels keep their previous text and no server request is made.
        if (userInfo == null) {
            Utils.toast(this, "获取用户信息失败！");
            return;
        }
        // The port row is hidden on every refresh, even though initView gave it a click listener.
        rlPortNew.setVisibility(View.GONE);
        // An identity other than "0" or "1" leaves tvNowId unchanged.
        if ("0".equals(userInfo.useridentity)) {
            tvNowId.setText("经纪人");
        } else if ("1".equals(userInfo.useridentity)) {
            tvNowId.setText("置业顾问");
        }
        // A verified user gets a row with no click listener and a hidden arrow. Any other status
        // makes the row clickable again, and the label then depends on idcardstatus: "1" shows
        // under review, anything else shows not verified.
        if ("1".equals(userInfo.status)) {
            rlId.setOnClickListener(null);
            ivId.setVisibility(View.INVISIBLE);
            tvId.setText("认证通过");
        } else {
            rlId.setOnClickListener(this);
            ivId.setVisibility(View.VISIBLE);
            tvId.setText("1".equals(userInfo.idcardstatus) ? "审核中" : "未认证");
        }
        // Only "2" gets the green on style. Any other value, including null, gets the grey off
        // style. The same rule applies to the agent card below.
        if ("2".equals(userInfo.callcardstatus)) {
            setTextStyleOn(tvCall);
        } else {
            setTextStyleOff(tvCall);
        }
        if ("2".equals(userInfo.agentcardstatus)) {
            setTextStyleOn(tvAgent);
        } else {
            setTextStyleOff(tvAgent);
        }
        // 获取新房状态
        new GetAgentIdentityAuthInfoTask().execute();
    }

    private void initView() {
        rlNowId = (RelativeLayout) findViewById(R.id.rl_identity);
        rlNowId.setOnClickListener(this);
        tvNowId = (TextView) findViewById(R.id.tv_identity);

        rlId = (RelativeLayout) findViewById(R.id.rl_select_id_attest);
        tvId = (TextView) findViewById(R.id.tv_select_id_attest);
        ivId = (ImageView) findViewById(R.id.iv_select_id_attest);

        rlSec = (RelativeLayout) findViewById(R.id.rl_attestation_secondhand);
        rlSec.setOnClickListener(this);
        tvCall = (TextView) findViewById(R.id.tv_attestation_secondhand_callcard);
        tvAgent = (TextView) findViewById(R.id.tv_attestation_secondhand_agentcard);
        rlNew = (RelativeLayout) findViewById(R.id.rl_attestation_new);
        rlNew.setOnClickListener(this);
        tvNew = (TextView) findViewById(R.id.tv_attestation_new);
        rlPortNew = (RelativeLayout) findViewById(R.id.rl_port_new);
        rlPortNew.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the cases below. The port case builds its own instead.
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_identity:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-我的认证页", "点击", "账户身份");
                intent.setClass(mContext, IdentityAttestActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_select_id_attest:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-我的认证页", "点击", "身份认证");
                intent.setClass(mContext, IdentificationActivity.class);
                // The screen is started for a result so its returned code reaches
                // onActivityResult.
                startActivityForResult(intent, 300);
                break;
            case R.id.rl_attestation_secondhand:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-我的认证页", "点击", "二手房认证");
                intent.setClass(mContext, AttestStatusActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_attestation_new:
                // "2" is the status the task labels as rejected. Any other value, including null
                // before the first reply, opens the identification screen directly.
                if ("2".equals(newStatus)) {
                    showNewDialog(unPassReason);
                } else {
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-我的认证页", "点击", "新房认证");
                    intent.setClass(mContext, XFBNHIdentificationActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_port_new:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-我的认证页", "点击", "新房端口认证");
                Intent intent1 = new Intent(mContext, NewPortAttestationListActivity.class);
                startActivity(intent1);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so it runs for any launched screen that
        // returns 300. The cached user may be missing here, as initData also allows.
        switch (resultCode) {
            case 300:
                UserInfo userInfo = mApp.getUserInfo();
                // The status is marked locally as under review without a server call; onResume
                // runs after this and redraws tvId from userInfo.status and userInfo.idcardstatus.
                if (userInfo != null) {
                    userInfo.idcardstatus = "1";
                    mApp.setUserInfo(userInfo);
                }
                tvId.setText("审核中");
                break;
        }
    }

    /**
     * The on and off styles differ only in the background drawable and the text colour: green
     * 0xff61cd70 versus grey 0xff757575.
     */
    public void setTextStyleOn(TextView tv) {
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_my_own_attestation_secondhand));
        tv.setTextColor(0xff61cd70);
    }

    public void setTextStyleOff(TextView tv) {
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_my_own_attestation_secondhand_unchenked));
        tv.setTextColor(0xff757575);
    }

    private void showNewDialog(String message) {
        // The dialog cannot be cancelled, so the user must pick leave or re-verify. Re-verify
        // opens the same screen as a normal new-home click.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setCancelable(false)
                .setNegativeButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("重新认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-我的认证页", "点击", "重新认证");
                        // 新房认证
                        Intent intent = new Intent();
                        intent.setClass(mContext, XFBNHIdentificationActivity.class);
                        startActivity(intent);
                    }
                });
        // A custom TextView replaces the standard message so the reason can wrap to at most three
        // lines, end with an ellipsis, and have 20-unit padding on every side.
        TextView ms = new TextView(this);
        ms.setMaxLines(3);
        ms.setTextSize(18);
        ms.setTextColor(0xff272727);
        ms.setText(message);
        ms.setEllipsize(TextUtils.TruncateAt.END);
        // Utils.dip2px converts the extra line spacing and the padding before they are applied.
        int space = Utils.dip2px(5);
        ms.setLineSpacing(space, 1);
        int top = Utils.dip2px(20);
        int left = Utils.dip2px(20);
        int right = Utils.dip2px(20);
        int buttom = Utils.dip2px(20);
        ms.setPadding(left, top, right, buttom);
        dialog.setView(ms);
        dialog.show();
    }

    @Override
    protected void handleHeaderEventlift() {
        intentToMine();
    }

    @Override
    public void onBackPressed() {
        // The base back behaviour runs first, then the same exit path as the header button.
        super.onBackPressed();
        intentToMine();
    }

    private void intentToMine() {
        // When the activity was not opened from the tab, it just finishes and returns to the
        // previous screen.
        if (isFromTab) {
            Intent intent = new Intent(mContext, MainTabActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The task fetches the new-home verification status. Its String params are ignored. A new
     * instance is created on every resume.
     */
    class GetAgentIdentityAuthInfoTask extends AsyncTask<String, Void, AttestStatus> {

        /**
         * Each task owns its own progress dialog, created in onPreExecute unless the activity is
         * finishing.
         */
        private Dialog mProcessDialog;
        private boolean isCancel;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null && !isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
            }
            // Any dismissal of the dialog requests cancellation of this task, including the one
            // onPostExecute performs.
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
            // Cancelling the dialog, for example with the back key, dismisses it and closes the
            // whole activity.
            mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProcessDialog.dismiss();
                    MyOwnAttestationActivity.this.finish();
                }
            });
        }

        @Override
        protected AttestStatus doInBackground(String... params) {
            if (isCancel) {
                return null;
            }

            try {
                // The request is keyed by the message name plus the cached user's city, agent id
                // and verifycode. If the cached user is null, the exception is caught and null is
                // returned, which onPostExecute reports as a failed request.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("messagename", "XfbGetAgentIdentityAuthInfo");
                map.put("City", mApp.getUserInfo().city);
                map.put("AgentID", mApp.getUserInfo().agentid);
                map.put("verifycode", mApp.getUserInfo().verifycode);
                // The XML response is parsed into an AttestStatus.
                return AgentApi.getBeanByPullXml(map, AttestStatus.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(AttestStatus result) {
            super.onPostExecute(result);
            // The dialog is closed before the early returns below so it is not left on screen.
            if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
                mProcessDialog.dismiss();
            }

            if (isCancel) {
                return;
            }

            if (isFinishing()) {
                return;
            }

            if (result != null) {
                // A result of "1" means the call succeeded. Otherwise the server's message is
                // shown as a toast.
                if ("1".equals(result.result)) {
                    // An empty status shows not submitted and leaves newStatus at its previous
                    // value. A status outside 0–3 is stored in newStatus but leaves tvNew
                    // unchanged.
                    if (!StringUtils.isNullOrEmpty(result.status)) {
                        newStatus = result.status;
                        if ("0".equals(result.status)) {
                            tvNew.setText("审核中");
                        } else if ("1".equals(result.status)) {
                            tvNew.setText("审核通过");
                        } else if ("2".equals(result.status)) {
                            tvNew.setText("审核不通过");
                            // The reason is stored with a prefix so showNewDialog can display it
                            // as it is.
                            unPassReason = "审核不通过：" + result.unpassreason;
                        } else if ("3".equals(result.status)) {
                            tvNew.setText("解绑");
                        }
                    } else {
                        tvNew.setText("未提交");
                    }
                } else {
                    Utils.toast(mContext, result.message);
                }
            } else {
                Utils.toast(mContext, "请求失败");
            }
        }

        @Override
        protected void onCancelled() {
            // This sets the flag that makes onPostExecute return early, after the progress dialog
            // has been closed.
            super.onCancelled();
            cancel(true);
            isCancel = true;
        }
    }
}
