/*
 * Screen for adding a department under a parent department whose name and id arrive as Intent
 * extras. Text watchers cap the name at 15 characters and the type at 2. The save button requires
 * both fields to be non-blank and then starts AddDeptTask. The task posts the values as JSON
 * through AgentApi.getStringPost, parses the reply with Gson and, on code "100", clears the form
 * so another department can be entered. dispatchTouchEvent hides the soft keyboard when a touch
 * lands outside the focused EditText.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.entity.json.AddDeptEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加部门
 */

public class AddDepActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back, tv_fixed;
    private EditText ed_dep, ed_dep_type;
    private ImageView img_next;
    private Button registered;
    /**
     * deptName is only displayed as the parent in tv_fixed. deptID is sent as parentID with every
     * add request.
     */
    private String deptName,deptID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_dep_layout);

        // inintData must run before inintView, because inintView writes deptName into tv_fixed.
        inintData();
        inintView();
        registerListener();

        Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-经纪云添加部门页");

    }
    private void inintData() {
        // Both values are null when the launching Intent lacks the extra.
        deptName = getIntent().getStringExtra("deptName");
        deptID = getIntent().getStringExtra("deptID");
    }

    private void inintView() {

        ed_dep = (EditText) findViewById(R.id.ed_dep);
        ed_dep_type = (EditText) findViewById(R.id.ed_dep_type);
        tv_fixed = (TextView) findViewById(R.id.tv_fixed);
        tv_back = (TextView) findViewById(R.id.tv_back);
        registered = (Button) findViewById(R.id.registered);
        img_next = (ImageView) findViewById(R.id.img_next);
        tv_fixed.setText(deptName);
    }

    private void registerListener() {
        ed_dep.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When a 16th character arrives, a toast shows and the text is cut back to its
                // first 15 characters. The setText call fires this watcher again with length 15,
                // so it does not loop.
                if (s.length() > 15) {
                    Utils.toast(AddDepActivity.this, "部门名称最多显示15个字符！");
                    String str = s.subSequence(0, 15).toString();
                    ed_dep.setText(str);
                    //定位到设置的字符串末尾
                    ed_dep.setSelection(str.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_dep_type.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same cap with a limit of 2: pasting "ABC" leaves "AB" and shows a toast.
                if (s.length() > 2) {
                    Utils.toast(AddDepActivity.this, "部门类型最多显示2个字符");
                    String str = s.subSequence(0, 2).toString();
                    ed_dep_type.setText(str);
                    //定位到设置的字符串末尾
                    ed_dep_type.setSelection(str.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        registered.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云添加部门页", "点击", "保存并继续添加");
                // Both checks use trimmed text, so whitespace alone counts as empty. The name is
                // checked before the type, so only one toast appears.
                if (StringUtils.isNullOrEmpty(ed_dep.getText().toString().trim())) {
                    Utils.toast(AddDepActivity.this, "部门名称不能为空！");
                } else if (StringUtils.isNullOrEmpty(ed_dep_type.getText().toString().trim())) {
                    Utils.toast(AddDepActivity.this, "部门类型不能为空！");
                } else if (StringUtils.isNullOrEmpty(ed_dep.getText().toString().trim()) || StringUtils.isNullOrEmpty(ed_dep_type.getText().toString().trim())) {

                } else {
                    // A new task is created on every click because an AsyncTask instance can run
                    // only once.
                    new AddDeptTask().execute();
                }
            }
        });

        img_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云添加部门页", "点击", "返回按钮");
                finish();
            }
        });

        ed_dep_type.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears the hint and shows the keyboard, and losing focus restores
                // the hint. This lets the hint double as a placeholder.
                if (hasFocus) {
                    ed_dep_type.setHint("");
                    ed_dep_type.setCursorVisible(true);
                    ed_dep_type.setFocusable(true);
                    ed_dep_type.setFocusableInTouchMode(true);
                    ed_dep_type.requestFocus();
                    Utils.showKeyBoardLater(mContext, ed_dep_type);

                } else {
                    ed_dep_type.setHint("门店/区域/城市/商圈");
                }

            }
        });

        ed_dep.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ed_dep.setHint("");
                    ed_dep.setCursorVisible(true);
                    ed_dep.setFocusable(true);
                    ed_dep.setFocusableInTouchMode(true);
                    ed_dep.requestFocus();
                    Utils.showKeyBoardLater(mContext, ed_dep);

                } else {
                    ed_dep.setHint("必填");
                }

            }
        });

    }

    @Override
    public void onClick(View v) {

    }



    /**点击编辑框以外的区域时隐藏软键盘**/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so the touched
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The focused field's bounds come from getLocationInWindow and are compared with the
            // touch point, with edges excluded. For example, a field at (40,200) sized 300x60
            // keeps the keyboard only for x in (40,340) and y in (200,260). A focused view that is
            // not an EditText never hides it.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event
                    .getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // A view that is not attached to a window has no token, and then nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Runs one add request. onPreExecute shows a progress dialog and reads the fields on the UI
     * thread. doInBackground posts and parses. onPostExecute updates the form.
     */
    class AddDeptTask extends AsyncTask<Void, Void, AddDeptEntity> {
        private String depType;
        private Dialog mProcessDialog;
        private String depName;

        @Override
        protected void onPreExecute() {
            // Dismissing the dialog cancels the task.
            mProcessDialog = Utils.showProcessDialog(mContext, "正在提交,请稍后...");
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);

                }
            });
            // Field text is read here so that doInBackground never touches views off the UI
            // thread.
            depName = ed_dep.getText().toString().trim();
            depType = ed_dep_type.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected AddDeptEntity doInBackground(Void... params) {
            Map<String, String> maps = new HashMap<String, String>();
            AddDeptEntity deptEntity = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deptName", depName);
                jsonObject.put("deptPrefix", depType);
                jsonObject.put("parentID", deptID);
                // The request is a form with a message name and a json field holding deptName,
                // deptPrefix and parentID.
                maps.put("messagename", "jjyqg_addDeptJSON");
                maps.put("json", jsonObject.toString());
                String resulet = AgentApi.getStringPost(maps);
                Gson gson = new Gson();
                // Any failure, whether network, JSON or Gson, leaves deptEntity null, which
                // onPostExecute reports as a timeout.
                deptEntity = gson.fromJson(resulet, AddDeptEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return deptEntity;
        }

        @Override
        protected void onPostExecute(AddDeptEntity result) {
            super.onPostExecute(result);
            // The dialog is dismissed only while it is showing and the activity is not finishing.
            if (mProcessDialog != null && mProcessDialog.isShowing() && AddDepActivity.this != null && !AddDepActivity.this.isFinishing()) {
                mProcessDialog.dismiss();
            }
            if (result != null) {
                // Success is the string code "100". Any other code shows the server's message.
                if ("100".equals(result.code)) {
                    Utils.toast(mContext, "添加成功");
                    // Both fields are emptied and their hints restored so the next department can
                    // be typed straight away.
                    if (!String.valueOf(ed_dep_type.getText()).equals("")) {
                        ed_dep_type.setText("");
                        ed_dep_type.setHint("门店/区域/城市/商圈");
                        depType = "";
                    }
                    if (!String.valueOf(ed_dep.getText()).equals("")) {
                        ed_dep.setText("");
                        ed_dep.setHint("必填");
                        depName = "";
                    }
                    // The cursors are hidden until a field gains focus again, which turns them
                    // back on.
                    ed_dep.setCursorVisible(false);
                    ed_dep_type.setCursorVisible(false);
                } else {
                    Utils.toast(mContext, result.message);
                }
            } else {
                // A null result covers every failure in doInBackground, not only timeouts.
                Utils.toast(mContext, "网络连接超时，请稍后再试!");
            }
        }

    }
}
