/*
 * Shows the screen where an agent raises the price on an existing bid: it reads the bid details
 * passed in the launching Intent, shows the project, platform, current price and average winning
 * price, and keeps the agent's balance up to date. The balance is loaded again on every resume and
 * whenever the recharge screen returns. As the amount is typed, the text watcher stores it in
 * zhifu_total, shows it as the payment and restyles the submit button together with the agreement
 * checkbox. Submitting asks for confirmation, then CommitTask sends zhifu_total, bidid and the
 * coupon flag set by the last balance load.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.CompetitiveInfo;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.entity.RaisePriceBean;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明   我要加价
 */
public class RaisePriceActivity extends BaseActivity implements View.OnClickListener {
    private TextView fangbi_tv;
    private TextView buy_fangbi_tv;
    private TextView loupan_tv;//楼盘名字
    private TextView pingtai_tv;//平台
    private TextView current_price_tv;//当前出价
    private EditText add_price_ed;//加价金额
    private ImageView clear_img;//清空
    private TextView average_tv;//平均中标价
    private TextView zhifu_price_tv;//支付金额
    private TextView xieyi_tv;
    private TextView commit_tv;
    private CheckBox isRead_cb;//是否同意协议
    private CompetitiveInfo detailInfo;
    private Dialog dialog;
    private String loupanString="";
    private String pingtaiString="";
    /**
     * Stays "0" unless the passed bid has a non-empty platform value.
     */
    private String platform="0";//拿不到，默认为pc
    private String currentPriceString="";
    private String pcHighPriceString="";
    private String appHighPriceString="";
    /**
     * Raise amount parsed from the input field; it is the value sent as "price" when committing.
     */
    private int zhifu_total=0;
    private String cashString="0";
    private String bidid="";
    /**
     * Used as the request code by both recharge launches, so onActivityResult can tell a return
     * from recharge apart from other results.
     */
    private  int RECHARGECALLBACK = 2033;
    private String newcode="";
    private String averageString="";
    private String jingtouquanString="";
    /**
     * Defaults to true, so a commit sent before the first balance load finishes asks to use
     * coupons; each successful balance load sets it again.
     */
    private boolean isSelection=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.layout_activity_raise_price);
        setTitle("我要加价");
        // init must run first, because onClicker attaches listeners to the views that init looks
        // up.
        init();
        onClicker();
    }

    private void init() {
        fangbi_tv=(TextView) findViewById(R.id.raise_price_fangbi_tv);
        buy_fangbi_tv=(TextView) findViewById(R.id.raise_price_goumai_fangbi_tv);
        loupan_tv=(TextView) findViewById(R.id.raise_price_loupan_tv_text);
        pingtai_tv=(TextView) findViewById(R.id.raise_price_pingtai_tv_text);
        current_price_tv=(TextView) findViewById(R.id.raise_price_chujia_tv_text);
        add_price_ed=(EditText) findViewById(R.id.raise_price_jiajia_ed);
        clear_img=(ImageView) findViewById(R.id.raise_price_jiajia_img);
        average_tv=(TextView) findViewById(R.id.raise_price_average_tv);
        zhifu_price_tv=(TextView) findViewById(R.id.raise_price_zhifu_tv_text);
        xieyi_tv=(TextView) findViewById(R.id.raise_price_xieyi_text_tv);
        commit_tv=(TextView) findViewById(R.id.raise_price_commit_tv);
        isRead_cb=(CheckBox) findViewById(R.id.raise_price_xieyi_checkbox);
        isRead_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the current input so that ticking the box also restyles the button; the
                // same check in EditChangedListener handles edits, so the two places must stay in
                // step.
                if(!StringUtils.isNullOrEmpty(add_price_ed.getText().toString())&& isChecked){
                    commit_tv.setTextColor(Color.parseColor("#ffffff"));
                    commit_tv.setBackgroundResource(R.drawable.raise_price_biankuang_blue_bg);
                }else{
                    commit_tv.setTextColor(Color.parseColor("#757575"));
                    commit_tv.setBackgroundResource(R.drawable.raise_price_biankuang_gray_bg);
                }
            }
        });
        // May be null; then bidid, the project and the price stay empty strings, and the empty
        // bidid is what a commit would send.
        detailInfo= (CompetitiveInfo) getIntent().getSerializableExtra("competitiveInfo");//上个页面 传过来的详情 bean
        if(detailInfo!=null){
            bidid=detailInfo.id;//用于加价接口网络请求
            loupanString=detailInfo.projname;
            newcode=detailInfo.newcode;
            // Only "0" and "1" get a platform label; any other non-empty value is still stored in
            // platform but leaves the label empty.
            if(!StringUtils.isNullOrEmpty(detailInfo.platform)){//0:pc;1:移动端
                platform=detailInfo.platform;//系统默认为0，是pc加价，
                if("0".equals(detailInfo.platform)){
                    pingtaiString="房天下PC";
                }else if("1".equals(detailInfo.platform)){
                    pingtaiString="房天下移动端";
                }
            }
            currentPriceString=detailInfo.price;//目前出价
            averageString=detailInfo.averageprice;//本楼盘当前平均中标价
        }
        // An empty average falls back to "--" in the same highlighted markup.
        if(!StringUtils.isNullOrEmpty(averageString)){
            average_tv.setText(Html.fromHtml("本楼盘当前平均中标价<font color='#ff6666'>"+averageString+"元</font>"));
        }else {
            average_tv.setText(Html.fromHtml("本楼盘当前平均中标价<font color='#ff6666'>--元  </font>"));
        }
        loupan_tv.setText(loupanString);
        pingtai_tv.setText(pingtaiString);
        current_price_tv.setText(currentPriceString);
    }

    private void onClicker() {
        xieyi_tv.setOnClickListener(this);
        commit_tv.setOnClickListener(this);
        clear_img.setOnClickListener(this);
        add_price_ed.addTextChangedListener(new EditChangedListener());
        buy_fangbi_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.raise_price_jiajia_img:
                // Clearing the text also fires EditChangedListener, which resets zhifu_total to 0
                // and hides this clear icon.
                add_price_ed.setText("");
                zhifu_price_tv.setText("￥0");
                break;
            case R.id.raise_price_goumai_fangbi_tv:
                Intent intent = new Intent(mContext, FBRechargeActivity.class);
                startActivityForResult(intent, RECHARGECALLBACK);
                break;
            case R.id.raise_price_xieyi_text_tv:
                Intent inten = new Intent(mContext, BangBrowserActivity.class);
                inten.putExtra("isUseWapTitle", true);
                inten.putExtra("wapUrl", "http://wap.example/zt/indexProtocol.html");
                startActivity(inten);
                break;
            case R.id.raise_price_commit_tv:
               // When the input is empty or the box is unticked, the tap does nothing; the grey
               // styling is the only hint.
               if(!StringUtils.isNullOrEmpty(add_price_ed.getText().toString())&& isRead_cb.isChecked()){//非空并且同意协议
                   // The button set through setNegativeButton carries the confirm label and starts
                   // CommitTask; the positive slot only closes the dialog.
                   AlertDialog dialog=new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否确定出价?").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           new CommitTask().execute();
                           dialog.dismiss();
                       }
                   }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                       }
                   }).create();
                    dialog.show();
               }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers a refresh, including a cancelled recharge. onResume also runs
        // after this, so a second balance load starts too.
        if(requestCode==RECHARGECALLBACK){//点击充值返回时，刷新房币余额
            new GetAgentAccountBalance().execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new GetAgentAccountBalance().execute();//获取经纪人余额
    }

    //查询经纪人余额，
    private class GetAgentAccountBalance extends AsyncTask<Void,Void,MyWallet>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When two loads overlap, for example after returning from recharge, the second reuses
            // the progress dialog already showing, and the first to finish dismisses it.
            if (dialog == null || !dialog.isShowing()) {
                // Skips showing a dialog on a finishing activity, whose window may already be
                // gone.
                if(!RaisePriceActivity.this.isFinishing()){
                    dialog = Utils.showProcessDialog(mContext, "正在加载...");
                }
            }
        }
        @Override
        protected MyWallet doInBackground(Void... params) {
            MyWallet result=null;
            try{
                Map<String,String> mPairs=new HashMap<String,String>();
                mPairs.put("messagename","getAgentAccountBalance");
                mPairs.put("agentid",mApp.getUserInfo().agentid);
                mPairs.put("city",mApp.getUserInfo().city);
                mPairs.put("verifyCode",mApp.getUserInfo().verifycode);
                // Any failure is caught and leaves result null, which onPostExecute reports as a
                // network error.
                result=AgentApi.getBeanByPullXml(mPairs,MyWallet.class);
            }catch(Exception e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(MyWallet result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // Cleared so the next task creates a new dialog instead of reusing a dismissed
                // one.
                dialog = null;
            }
            if (result!=null) {
                // Only result "1" updates the balance; any other code shows the server's message
                // and leaves the old balance and coupon flag unchanged.
                if ("1".equals(result.result)) {
                    cashString = result.money_cash;//经纪人房币
                        jingtouquanString=result.money_bgiven;//推广券
                        if(!StringUtils.isNullOrEmpty(cashString)){
                            fangbi_tv.setText("房币余额："+cashString+"元（优先扣除推广币）");
                        }else{
                            fangbi_tv.setText("房币余额：0元（优先扣除推广币）");
                        }
                    // Exact string match: "0.00" turns coupons off, while "0" or "0.0" would leave
                    // isSelection true.
                    if("0.00".equals(jingtouquanString)){//为0.00时，不使用推广券
                        isSelection=false;
                    }else{
                        isSelection=true;//使用推广券
                    }
                } else {
                    Utils.toast(mContext,result.message);
                }
            } else {
                Utils.toast(mContext,"网络连接异常，请稍后再试！");
            }
        }
    }
    //提交加价
    private class CommitTask extends AsyncTask<String,Void,RaisePriceBean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null || !dialog.isShowing()) {
                dialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
            }
            // If the progress dialog is dismissed before the request finishes, the task is
            // cancelled and onPostExecute is not called for it.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }
        @Override
        protected RaisePriceBean doInBackground(String... params) {
            RaisePriceBean result = null;
            Map<String, String> mPairs = new HashMap<String, String>();
            mPairs.put("messagename", "MakeUpPrice");
            mPairs.put("city", mApp.getUserInfo().city);
            mPairs.put("agentId", mApp.getUserInfo().agentid);
            mPairs.put("verifyCode", mApp.getUserInfo().verifycode);
            // The raw integer raise amount, e.g. typing "150" sends price "150".
            mPairs.put("price", ""+zhifu_total);
            mPairs.put("bidid",bidid);
            if(isSelection){
                mPairs.put("IsUseBGiven", "1");//0:不使用用推广券;1：使用推广券
            }else{
                mPairs.put("IsUseBGiven", "0");//0:不使用用推广券;1：使用推广券
            }
            mPairs.put("version", UtilsLog.version);
            try {
                result = AgentApi.getBeanByPullXml(mPairs, RaisePriceBean.class);
            } catch (Exception e) {
            }
            return result;
        }
        @Override
        protected void onPostExecute(RaisePriceBean result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (result!=null) {
                // Success closes the screen, returning to whatever launched it.
                if ("1".equals(result.result)) {
                    Utils.toast(mContext,"加价成功");
                    RaisePriceActivity.this.finish();
                } else if("-402".equals(result.result)){//余额不足
                    AlertDialog mdialog=new AlertDialog.Builder(mContext).setTitle("提示").setMessage("账户余额不足，是否确定充值？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext, FBRechargeActivity.class);
                            // Same request code as the recharge button, so coming back refreshes
                            // the balance before the agent tries again.
                            startActivityForResult(intent, RECHARGECALLBACK);
                            dialog.dismiss();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
                    mdialog.show();
                }
                else {
                    Utils.toast(mContext,result.message);
                }
            } else {
                Utils.toast(mContext,"网络连接异常，请稍后再试！");
            }
        }
    }
    /**
     * Keeps zhifu_total, the payment label, the clear icon and the submit button styling in line
     * with the input text on every edit.
     */
    private class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s ,int start,int before,int count){
            // The button turns blue only when there is text and the agreement box is ticked; the
            // checkbox listener in init applies the same rule.
            if(!StringUtils.isNullOrEmpty(s.toString())&& isRead_cb.isChecked()){
                commit_tv.setTextColor(Color.parseColor("#ffffff"));
                commit_tv.setBackgroundResource(R.drawable.raise_price_biankuang_blue_bg);

            }else{
                commit_tv.setTextColor(Color.parseColor("#757575"));
                commit_tv.setBackgroundResource(R.drawable.raise_price_biankuang_gray_bg);
            }
            if(!StringUtils.isNullOrEmpty(s.toString())){
                // parseInt drops leading zeros, so "0050" becomes 50 and is shown as ￥50.
                zhifu_total=Integer.parseInt(s.toString());
                if(zhifu_total==0){
                    zhifu_price_tv.setText(Html.fromHtml("<font color='#ff7575'>￥0</font>"));//支付金额
                }else{
                    zhifu_price_tv.setText(Html.fromHtml("<font color='#ff7575'>￥"+zhifu_total+"</font>"));//支付金额
                }
                clear_img.setVisibility(View.VISIBLE);
            }else{
                zhifu_price_tv.setText("￥0");//支付金额
                // Reset so that an emptied field is not later submitted with the last typed value.
                zhifu_total=0;
                clear_img.setVisibility(View.GONE);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
