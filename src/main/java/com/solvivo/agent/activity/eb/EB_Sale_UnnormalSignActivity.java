/*
 * Shows or collects the reason for an abnormal sign-in. If the launching intent carries an
 * "unnormal" reason, the screen shows it read-only; otherwise the text field stays editable and a
 * save button appears. Saving returns the typed text to the caller as "unnormalinfo" with
 * RESULT_OK. The "location" and "time" extras are displayed as received.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;

import java.text.SimpleDateFormat;

public class EB_Sale_UnnormalSignActivity extends BaseActivity  {
    private Dialog dialog;
    private EditText et_unnormalinfo;
    /**
     * Each of these is read from the launching intent and is null when the extra is missing.
     */
    private String unnormal_result=null,location =null,time =null;
    private TextView tv_location01s,tv_my_time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.eb_sale_unnormal);
        initView();
        initData();
    }
    private void initData() {
        unnormal_result=getIntent().getStringExtra("unnormal");
        location=getIntent().getStringExtra("location");
        time=getIntent().getStringExtra("time");
        // A null or empty reason selects entry mode; any other value selects view mode.
        if(StringUtils.isNullOrEmpty(unnormal_result)){
            et_unnormalinfo.setFocusable(true);
            setTitle("异常签到原因");
            setRight1("保存");
        }else {
            et_unnormalinfo.setText(unnormal_result);
            // Making the field not focusable keeps an existing reason from being edited.
            et_unnormalinfo.setFocusable(false);
            setTitle("异常原因明细");
        }
        tv_location01s.setText(location);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        // The time text is shown exactly as the caller sent it.
        tv_my_time.setText(time);

    }
    private void initView() {
        et_unnormalinfo = (EditText) findViewById(R.id.et_unnormalinfo);
        tv_location01s = (TextView) findViewById(R.id.tv_location01s);
        tv_my_time = (TextView) findViewById(R.id.tv_my_time);
    }
    @Override
    protected void handleHeaderEventRight1(View v) {
        super.handleHeaderEventRight1(v);
        // Empty input keeps the screen open and shows a prompt instead of returning.
        if(StringUtils.isNullOrEmpty(et_unnormalinfo.getText().toString())){
            Utils.toast(mContext, "请输入异常原因");
        }else{
            Intent intent = new Intent();
            intent.putExtra("unnormalinfo", et_unnormalinfo.getText().toString());
            // The caller receives the reason in its activity result under the key "unnormalinfo".
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
