/*
 * Shows a push-reminder settings screen with a checkbox for whether reminders are on and a label
 * for the chosen time range. Both values are kept in the PUSH_TIME SharedPreferences file under
 * IS_PUSH and TIME. Tapping the bottom row flips the checkbox at once and sends the opposite of
 * the cached open flag through SetTask. That task stores the new flag on an "ok" reply and flips
 * the checkbox back on any other reply. Tapping the top row opens PushSetTimeActivity, and the
 * range it returns is sent through SetTimeTask, which saves and displays it only after an "ok"
 * reply.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.net.AgentInputStream;
import com.solvivo.agentcloud.net.XmlParserManager;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.net.URLEncoder;
import java.util.HashMap;

public class PushSetActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_time;
    private View rl_top;
    private View rl_bottom;
    private CheckBox cb_push;
    public static final String IS_PUSH = "is_push";
    public static final String TIME = "times";
    public static final String PUSH_TIME = "push_time";
    private SharedPreferences sharedPreferences;
    /**
     * Holds the range read from preferences in onCreate, later replaced by the range returned from
     * the picker; SetTimeTask writes this value to preferences and to tv_time once the server
     * accepts it.
     */
    private String xiugaitime;
    /**
     * Is 1 while reminders are on and 0 while off; it is seeded from IS_PUSH and changed only by
     * SetTask after an "ok" reply, so onClick can send its opposite as the requested state.
     */
    private int open;
    private boolean xiugaiPush;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String isMoreActivity = getIntent().getStringExtra("isMoreActivity");
        // With the extra set to "yes" the layout is placed through setView with a title; any other
        // value, or no extra, shows the layout directly.
        if (isMoreActivity != null && "yes".equals(isMoreActivity)) {
            setView(R.layout.push_set);
            setTitle("发布提醒");
        } else {
            setContentView(R.layout.push_set);
        }
        rl_top = findViewById(R.id.rl_top);
        rl_top.setOnClickListener(this);
        rl_bottom = findViewById(R.id.rl_bottom);
        rl_bottom.setOnClickListener(this);
        cb_push = (CheckBox) this.findViewById(R.id.cb_push);
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        //读取本地保存的时间段
        sharedPreferences = getSharedPreferences(PUSH_TIME, Activity.MODE_PRIVATE);
        String time = sharedPreferences.getString(TIME, null);
        xiugaitime = time;
        if (time != null) {
            tv_time.setText(time);
        } else {
            //保存界面上默认的时间段
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(TIME, tv_time.getText().toString());
            editor.commit();
        }
        //获取当前时间段是否开启推送
        xiugaiPush = sharedPreferences.getBoolean(IS_PUSH, true);
        if (xiugaiPush) {
            open = 1;
        } else {
            open = 0;
        }
        cb_push.setChecked(sharedPreferences.getBoolean(IS_PUSH, true));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.showPageView("搜房帮-5.0.0-A-我的-设置-发布提醒设置");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        HashMap<String, String> hashMap;
        switch (v.getId()) {
            case R.id.rl_top:
                intent = new Intent(this, PushSetTimeActivity.class);
                // onActivityResult checks only the result code, which PushSetTimeActivity sets to
                // 100; it does not check this request code.
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_bottom:
                // The checkbox is flipped before the request so the tap shows at once; SetTask
                // reverts it if the server does not reply "ok".
                if (cb_push.isChecked()) {
                    cb_push.setChecked(false);
                } else {
                    cb_push.setChecked(true);
                }
                //获取当前时间段，并且将时间段的名称分开(参数:time)
                String alltime = tv_time.getText().toString().trim();
                // Only the part before the first dash is sent as the time; a label "A—B" sends
                // "A", and a label without a dash is sent whole.
                String[] split = alltime.split("—");
                if (split != null) {
                    hashMap = new HashMap<String, String>();
                    hashMap.put("time", split[0]);
                    //如果以前是开着的，设置关闭
                    if (open == 1) {
                        hashMap.put("open", String.valueOf(0));
                    } else if (open == 0) {
                        //如果关闭了，设置开启
                        hashMap.put("open", String.valueOf(1));
                    }
                    new SetTask().execute(hashMap);
                }
                break;
            case R.id.ll_header_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A back press leaves a different result code, so nothing is sent and the label keeps its
        // old text.
        if (resultCode == 100) {
            String allTime = data.getStringExtra(PUSH_TIME);
            xiugaitime = allTime;
            // A range is sent only when StringUtils.isAllNumber returns false for it.
            if (!StringUtils.isAllNumber(allTime)) {
                String[] split = allTime.split("—");
                if (split != null) {
                    // This local open shadows the field: it copies the checkbox so changing the
                    // range keeps the current on/off state, and the field is left unchanged.
                    int open = 1;
                    if (!cb_push.isChecked()) {
                        open = 0;
                    }
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("time", split[0]);//需要开启的时间
                    hashMap.put("open", String.valueOf(open));//是否开启该时间段
                    new SetTimeTask().execute(hashMap);
                }
            }
        }
    }

    /***
     * 发布提醒开启关闭
     */
    private class SetTask extends AsyncTask<HashMap<String, String>, Void, Result> {
        /**
         * Receives the reply text parsed by XmlParserManager, or "" after any exception;
         * onPostExecute compares it with "ok".
         */
        private String string;

        @Override
        protected Result doInBackground(HashMap<String, String>... params) {
            try {
                AgentHttpClient httpClient = new AgentHttpClient();
                String path = "http://chat.client.example/HttpupdatetimeByAndroid"
                        + "?username=" + URLEncoder.encode(mApp.getUserInfo().username, "UTF-8")
                        + "&timeflag=" + params[0].get("time") + "&isopen=" + params[0].get("open");
                AgentInputStream stream = httpClient.execute(path);
                string = XmlParserManager.getString(stream.getImpl());
            } catch (Exception e) {
                string = "";
                e.printStackTrace();
            }
            // The Result value is not used; the outcome reaches onPostExecute through the field
            // string.
            return null;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // Any reply other than "ok", including the "" set after an exception, counts as a
            // failure.
            if (!string.equals("ok")) {
                Toast.makeText(PushSetActivity.this, "网络连接异常，推送时间段设置失败，请重试", Toast.LENGTH_SHORT).show();
                // Undoes the flip made in onClick so the checkbox again matches open and the saved
                // IS_PUSH.
                if (cb_push.isChecked()) {
                    cb_push.setChecked(false);
                } else {
                    cb_push.setChecked(true);
                }
            } else {
                //如果以前是开着的，设置关闭
                if (open == 1) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(TIME, tv_time.getText().toString());
                    editor.putBoolean(IS_PUSH, false);
                    editor.commit();
                    open = 0;
                } else if (open == 0) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(IS_PUSH, true);
                    editor.commit();
                    open = 1;
                }
            }
        }
    }

    /***
     * 选择时间断设置
     */
    private class SetTimeTask extends AsyncTask<HashMap<String, String>, Void, Result> {
        private String string;

        @Override
        protected Result doInBackground(HashMap<String, String>... params) {
            try {
                AgentHttpClient httpClient = new AgentHttpClient();
                String path = "http://chat.client.example/HttpupdatetimeByAndroid"
                        + "?username=" + URLEncoder.encode(mApp.getUserInfo().username, "UTF-8")
                        + "&timeflag=" + params[0].get("time") + "&isopen=" + params[0].get("open");
                AgentInputStream stream = httpClient.execute(path);
                string = XmlParserManager.getString(stream.getImpl());
            } catch (Exception e) {
                e.printStackTrace();
                string = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // On failure neither the preferences nor the label change, so the screen keeps showing
            // the last accepted range.
            if (!string.equals("ok")) {
                Toast.makeText(PushSetActivity.this, "网络连接异常，推送时间段设置失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
                // The label and the TIME key are updated together, only after the server accepts
                // the range.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(TIME, xiugaitime);
                editor.commit();
                tv_time.setText(xiugaitime);
            }
        }
    }
}
