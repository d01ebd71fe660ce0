/*
 * Shows the signed-in agent's verification states (account role, ID card, bank card, second-hand
 * and new-home certification) and sends each tap to the screen that handles that item. onResume
 * calls initData every time the screen comes back, so labels are rebuilt from the cached UserInfo
 * on each return. initData also starts two AsyncTasks that fetch bank-card and new-home status
 * through AgentApi and write the results to views and fields on the UI thread. The new-home task
 * stores newStatus and unPassReason, which onClick later reads to choose between a reason dialog
 * and the certification form. Both the back key and the header's left button go through
 * intentToMine.
 */
package com.solvivo.agent.activity;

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
import com.solvivo.agent.entity.Attest;
import com.solvivo.agent.entity.AttestStatus;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class MyOwnAttestationActivity extends BaseActivity {
    TextView tvId, tvCall, tvAgent, tvNew, tvNowId;
    ImageView ivId;
    RelativeLayout rlId, rlSec, rlNew, rlNowId, rlPortNew, rlBankCard;
    private TextView tvBankCardStatus;
    private ImageView ivBankCardStatus;
    /**
     * Last non-empty new-home status from GetAgentIdentityAuthInfoTask. It stays null until a
     * successful reply arrives, so the reason dialog in onClick can only appear after "2" has been
     * received.
     */
    private String newStatus;
    /**
     * Set only when the new-home status is "2", with the rejection prefix already added; otherwise
     * it keeps its previous value or null.
     */
    private String unPassReason;
    private boolean isFromTab = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_own_attestation);
        setTitle("我的认证");
        initView();
        String isTab = getIntent().getStringExtra("from");
        // A missing "from" extra gives null, and "tab".equals(null) is false, so only an explicit
        // "tab" value makes intentToMine reopen the main tab screen.
        isFromTab = "tab".equals(isTab);
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-我的-我的认证");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs here rather than in onCreate so statuses refresh after returning from the
        // certification screens. Each resume starts both network tasks again, each with its own
        // progress dialog.
        initData();
    }

    private void initData() {
        UserInfo userInfo = mApp.getUserInfo();
        if (userInfo == null) {
            Utils.toast(this, "获取用户信息失败！");
        } else {
            //隐藏新房端口认证入口
            rlPortNew.setVisibility(View.GONE);
            // A useridentity other than "0" or "1" leaves tvNowId showing whatever text it already
            // had.
            if ("0".equals(userInfo.useridentity)) {
                tvNowId.setText("经纪人");
            } else if ("1".equals(userInfo.useridentity)) {
                tvNowId.setText("置业顾问");
            }

            // Only "0" (not submitted) and "3" (rejected) make the ID row clickable and show its
            // arrow. initView gives rlId no listener, so the row only becomes tappable once one of
            // these two values is seen. An unmatched status changes nothing.
            if ("0".equals(userInfo.idcardstatus)) {
                tvId.setText("未提交");
                rlId.setOnClickListener(this);
                ivId.setVisibility(View.VISIBLE);
            } else if ("1".equals(userInfo.idcardstatus)) {
                tvId.setText("待审核");
                rlId.setOnClickListener(null);
                ivId.setVisibility(View.INVISIBLE);
            } else if ("2".equals(userInfo.idcardstatus)) {
                tvId.setText("通过审核");
                rlId.setOnClickListener(null);
                ivId.setVisibility(View.INVISIBLE);
            } else if ("3".equals(userInfo.idcardstatus)) {
                tvId.setText("未通过");
                rlId.setOnClickListener(this);
                ivId.setVisibility(View.VISIBLE);
            } else if ("4".equals(userInfo.idcardstatus)) {
                tvId.setText("暂缓审核");
                rlId.setOnClickListener(null);
                ivId.setVisibility(View.INVISIBLE);
            }
            // Only "2" gets the highlighted style; any other value, including null, gets the grey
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
            new GetBankCardMsgTask().execute();
            new GetAgentIdentityAuthInfoTask().execute();
        }
    }

    /**
     * Must run before initData, which writes to these views; onCreate calls it before onResume can
     * run.
     */
    private void initView() {
        rlNowId = (RelativeLayout) findViewById(R.id.rl_identity);
        rlNowId.setOnClickListener(this);
        tvNowId = (TextView) findViewById(R.id.tv_identity);
        rlId = (RelativeLayout) findViewById(R.id.rl_select_id_attest);
        rlBankCard = (RelativeLayout) findViewById(R.id.rl_select_bankcard_attest);
        rlBankCard.setOnClickListener(this);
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

        tvBankCardStatus = (TextView) findViewById(R.id.tv_bankcard_status);
        ivBankCardStatus = (ImageView) findViewById(R.id.iv_bankcard_status);
    }

    @Override
    public void onClick(View v) {
        // Shared by the cases that navigate. The port-new case builds its own Intent instead.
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
                // Request codes 300 and 301 are never checked. onActivityResult reacts to
                // resultCode 300 only.
                startActivityForResult(intent, 300);
                break;
            case R.id.rl_select_bankcard_attest:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-我的认证页", "点击", "银行卡认证");
                intent.setClass(mContext, BankCardIdentityActivity.class);
                startActivityForResult(intent, 301);
                break;
            case R.id.rl_attestation_secondhand:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-我的认证页", "点击", "二手房认证");
                intent.setClass(mContext, AttestStatusActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_attestation_new:
                // "2" is the rejected state, labelled "审核不通过" by the auth task. In that state the
                // tap shows the stored reason with a re-certify button instead of opening the form
                // directly.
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so it fires for whichever started screen
        // returns 300. The cached user may be missing here, as initData also allows.
        switch (resultCode) {
            case 300:
                UserInfo userInfo = mApp.getUserInfo();
                if (userInfo != null) {
                    // Marks the ID as pending in the cached user, so later loads show "待审核" and
                    // detach the row's listener without fetching the user again.
                    userInfo.idcardstatus = "1";
                    mApp.setUserInfo(userInfo);
                }
                // Android delivers onActivityResult before onResume. When a cached user exists,
                // initData runs right after this and replaces this text with "待审核".
                tvId.setText("审核中");
                break;
        }
    }

    /**
     * Green text (opaque ARGB 0xff61CD70) on the checked background, used when a card status is
     * "2".
     */
    public void setTextStyleOn(TextView tv) {
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_my_own_attestation_secondhand));
        tv.setTextColor(0xff61CD70);
    }

    /**
     * Grey text (0xff757575) on the unchecked background, used for every other card status.
     */
    public void setTextStyleOff(TextView tv) {
        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_my_own_attestation_secondhand_unchenked));
        tv.setTextColor(0xff757575);
    }

    /**
     * 新房认证信息提示框
     */
    private void showNewDialog(String message) {
        // Not cancelable, so only "离开" (just closes) or "重新认证" (opens the new-home form) can
        // dismiss it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setCancelable(false).setNegativeButton("离开", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("重新认证", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-我的认证页", "点击", "重新认证");
                Intent intent = new Intent();
                intent.setClass(mContext, XFBNHIdentificationActivity.class);
                startActivity(intent);
            }
        });

        // A custom body view caps the reason at three lines ending in an ellipsis, so a long
        // rejection reason cannot stretch the dialog.
        TextView ms = new TextView(this);
        ms.setMaxLines(3);
        ms.setTextSize(18);
        ms.setTextColor(0xff272727);
        ms.setText(message);
        ms.setEllipsize(TextUtils.TruncateAt.END);
        // Utils.dip2px converts dp to pixels: 5dp of extra spacing between lines and 20dp of
        // padding on every side.
        int space = Utils.dip2px(5);
        ms.setLineSpacing(space, 1);
        int top = Utils.dip2px(20);
        int left = Utils.dip2px(20);
        int right = Utils.dip2px(20);
        int bottom = Utils.dip2px(20);
        ms.setPadding(left, top, right, bottom);
        dialog.setView(ms);
        dialog.show();
    }

    @Override
    protected void handleHeaderEventlift() {
        intentToMine();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. intentToMine then opens
        // MainTabActivity when launched from a tab, and calls finish again.
        super.onBackPressed();
        intentToMine();
    }
    /**
     * Restarts the main tab screen only when this page was opened with from=tab, then closes this
     * page in either case.
     */
    private void intentToMine() {
        if(isFromTab) {
            Intent intent = new Intent(mContext, MainTabActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Asks the server for bound-card info with the cached user's agentid, city and verifycode. Any
     * exception in the request gives a null result, which onPostExecute reports as a network
     * failure.
     */
    class GetBankCardMsgTask extends AsyncTask<Void, Void, Attest> {

        private Dialog mProcessDialog;

        @Override
        protected Attest doInBackground(Void... params) {
            // Stays null if getUserInfo returns null or the request throws, because both land in
            // the catch block below.
            Attest attestStatus = null;
            Map<String, String> pairs = null;
            try {
                pairs = new HashMap<String, String>();
                pairs.put("messagename", "GetBindCardInfo");
                pairs.put("agentid", mApp.getUserInfo().agentid);
                pairs.put("city", mApp.getUserInfo().city);
                pairs.put("verifycode", mApp.getUserInfo().verifycode);
                attestStatus = AgentApi.getBeanByPullXml(pairs, Attest.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return attestStatus;
        }

        @Override
        protected void onPostExecute(Attest result) {
            // A cancelled task skips all UI updates. Its dialog is dismissed in onCancelled
            // instead.
            if (!isCancelled()) {
                mProcessDialog.dismiss();
                if (result != null) {
                    // result "1" means the request succeeded, and msg holds the text to show. Bank
                    // status "0" or "3" leaves the row tappable; any other status, for example
                    // "2", disables it.
                    if ("1".equals(result.result)) {
                        tvBankCardStatus.setText(result.msg);
                        if ("3".equals(result.status) || "0".equals(result.status)) {
                            rlBankCard.setClickable(true);
                        } else {
                            rlBankCard.setClickable(false);
                        }
                    } else {
                        Utils.toast(mContext, result.message);
                    }
                } else {
                    Utils.toast(mContext, "网络连接失败");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
            }
            // Dismissing the progress dialog cancels the task, so onCancelled runs instead of
            // onPostExecute.
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProcessDialog.dismiss();
        }
    }

    /**
     * Fetches new-home certification status and maps the status code to the tvNew label, storing
     * the code and any rejection reason for onClick.
     */
    class GetAgentIdentityAuthInfoTask extends AsyncTask<String, Void, AttestStatus> {
        /**
         * Set in onCancelled and checked both before the request and before updating the UI, so a
         * cancelled fetch changes no labels.
         */
        private boolean isCancel;
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null && !isFinishing()) {
                // Created only if no dialog exists yet and the activity is not finishing.
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
            }
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
            // Cancelling this dialog closes the whole page, not just the request.
            mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProcessDialog.dismiss();
                    finish();
                }
            });
        }

        @Override
        protected AttestStatus doInBackground(String... params) {
            AttestStatus attestStatus = null;
            if (isCancel) {
                return null;
            }
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("messagename", "XfbGetAgentIdentityAuthInfo");
                map.put("City", mApp.getUserInfo().city);
                map.put("AgentID", mApp.getUserInfo().agentid);
                map.put("verifycode", mApp.getUserInfo().verifycode);
                attestStatus = AgentApi.getBeanByPullXml(map, AttestStatus.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return attestStatus;
        }

        @Override
        protected void onPostExecute(AttestStatus result) {
            super.onPostExecute(result);
            // Dismisses only a dialog that is still visible on a live activity. This avoids
            // touching a window whose activity is going away.
            if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
                mProcessDialog.dismiss();
            }
            if (isCancel || isFinishing()) {
                return;
            }
            if (result != null) {
                if ("1".equals(result.result)) {
                    // An empty or null status means nothing has been submitted; newStatus is left
                    // unchanged then. Example: status "2" with unpassreason "X" sets the label to
                    // "审核不通过" and unPassReason to "审核不通过：X".
                    if (!StringUtils.isNullOrEmpty(result.status)) {
                        newStatus = result.status;
                        if ("0".equals(result.status)) {
                            tvNew.setText("审核中");
                        } else if ("1".equals(result.status)) {
                            tvNew.setText("审核通过");
                        }else if ("2".equals(result.status)) {
                            tvNew.setText("审核不通过");
                            unPassReason = "审核不通过："+result.unpassreason;
                        }else if ("3".equals(result.status)) {
                            tvNew.setText("解绑");
                        }
                    } else {
                        tvNew.setText("未提交");
                    }
                } else {
                    // The server answered with something other than "1", so its message is shown
                    // and no label changes.
                    Utils.toast(mContext, result.message);
                }
            } else {
                // A null result covers both a failed request and one skipped because isCancel was
                // already set.
                Utils.toast(mContext, "请求失败");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.cancel(true);
            isCancel = true;
        }
    }

}
