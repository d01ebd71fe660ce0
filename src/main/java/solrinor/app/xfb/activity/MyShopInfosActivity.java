/*
 * Edits the user's basic profile (sold project, years of experience and a self-evaluation) and
 * submits it with the header's right button. The key field is fixed in onCreate from the user's
 * channel and type, and it decides whether the sold-project row is shown, required and sent. The
 * sold project is picked in MyShopInfosSaleActivity and comes back through onActivityResult, while
 * the other two fields are typed in. Submitting validates the fields in order, then SendMyInfos
 * posts them and shows the shared dialog until the reply arrives.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;

import solrinor.app.xfb.entity.BidResult;
import solrinor.app.xfb.net.HttpApi;

public class MyShopInfosActivity extends BaseActivity {
    Dialog dialog = null;
    private EditText et_experience, et_evaluation;
    private RelativeLayout rl_sales, rl_zhushou;
    private TextView tv_xiaoshou, tv_evaluation_num, tv_putong_pro;
    private String saledhouse, experience, evaluation, putongsale;
    /**
     * A value of 0 hides and skips the sold-project field; 1 shows it and makes it required.
     */
    private int key = 0;
    private View vv_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xfb_my_shop_infos);
        setTitle("基本信息");
        setRight1("提交");
        initview();
        registerListener();
        saledhouse = getIntent().getStringExtra("saledhouse");
        experience = getIntent().getStringExtra("experience");
        evaluation = getIntent().getStringExtra("evaluation");
        putongsale = getIntent().getStringExtra("putongsale");
        // A missing extra leaves its field empty.
        if (!StringUtils.isNullOrEmpty(experience)) {
            et_experience.setText(experience);
        } else {
            et_experience.setText("");
        }
        if (!StringUtils.isNullOrEmpty(evaluation)) {
            et_evaluation.setText(evaluation);
        } else {
            et_evaluation.setText("");
        }
        if (!StringUtils.isNullOrEmpty(saledhouse)) {
            tv_xiaoshou.setText(saledhouse);
        } else {
            tv_xiaoshou.setText("");
        }
        // key becomes 0 only when all three conditions hold: a non-empty channel, a channel other
        // than "dianshang", and xfbUserType "0". A missing user object or any other combination
        // gives 1.
        if (mApp.getUserInfo_Xfb() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().guwen_channel) && !"dianshang".equals(mApp.getUserInfo_Xfb().guwen_channel)
                && "0".equals(mApp.getUserInfo_Xfb().xfbUserType)) {
            key = 0;
            rl_zhushou.setVisibility(View.GONE);
            vv_line.setVisibility(View.GONE);
        } else {
            key = 1;
            rl_zhushou.setVisibility(View.VISIBLE);
            vv_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void handleHeaderEventRight1(View v) {
        super.handleHeaderEventRight1(v);
        // The checks run in order, and the first one that fails shows its toast and stops. The
        // project check applies only when key is 1.
        if (key == 1 && StringUtils.isNullOrEmpty(tv_xiaoshou.getText().toString())) {
            Utils.toast(mContext, "销售楼盘不能为空");
        } else if (StringUtils.isNullOrEmpty(et_experience.getText().toString())) {
            Utils.toast(mContext, "从业经验不能为空");
        } else if (StringUtils.isNullOrEmpty(et_evaluation.getText().toString())) {
            Utils.toast(mContext, "自我评价不能为空");
        } else if (!StringUtils.isNullOrEmpty(et_experience.getText().toString())
                && "0".equals(et_experience.getText().toString())) {
            Utils.toast(mContext, "从业经验不能小于0");
        } else {
            new SendMyInfos().execute();
        }
    }

    View.OnClickListener onClicker = new View.OnClickListener() {

        // One Intent is kept and reused for every click, and each click resets its target class
        // and extra before launching.
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_sales:
                    intent.setClass(mContext, MyShopInfosSaleActivity.class);
                    intent.putExtra("saledhouse", tv_xiaoshou.getText().toString());
                    // onActivityResult does not check this request code 0 and reacts only to the
                    // result code.
                    startActivityForResult(intent, 0);
                    break;

            }
        }
    };

    private void registerListener() {
        rl_sales.setOnClickListener(onClicker);
        et_evaluation.addTextChangedListener(watcher);
    }

    private void initview() {
        et_experience = (EditText) findViewById(R.id.et_experience);
        et_evaluation = (EditText) findViewById(R.id.et_evaluation);
        tv_xiaoshou = (TextView) findViewById(R.id.tv_xiaoshou);
        rl_sales = (RelativeLayout) findViewById(R.id.rl_sales);
        tv_evaluation_num = (TextView) findViewById(R.id.tv_evaluation_num);
        tv_putong_pro = (TextView) findViewById(R.id.tv_putong_pro);
        rl_zhushou = (RelativeLayout) findViewById(R.id.rl_zhushou);
        vv_line = (View) findViewById(R.id.vv_line);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the trimmed length against 50; for example, "  ab " gives "2/50". The count is
            // only displayed here.
            tv_evaluation_num.setText(s.toString().trim().length() + "/50");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // On RESULT_OK the picked project's name replaces the displayed one, and any other
                // result code leaves it unchanged.
                tv_xiaoshou.setText(data.getStringExtra("projname"));
                break;
        }

    }

    private class SendMyInfos extends AsyncTask<String, Void, BidResult> {

        @Override
        protected BidResult doInBackground(String... arg0) {

            HashMap<String, String> urlValues = new HashMap<String, String>();
            BidResult beanByPullXml = null;
            // Values are read from the widgets as they are when the task runs, and favourite_house
            // is added only when key is 1.
            urlValues.put("userid", mApp.getUserInfo_Xfb().userid);
            if (key == 1) {
                urlValues.put("favourite_house", tv_xiaoshou.getText().toString());
            }
            urlValues.put("experience", et_experience.getText().toString());
            urlValues.put("evaluation", et_evaluation.getText().toString());
            try {
                beanByPullXml = HttpApi.getBeanByPullXml("328.aspx",
                        urlValues, BidResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return beanByPullXml;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showProcessDialog_XFB(mContext, "正在提交，请稍等...");
        }

        @Override
        protected void onPostExecute(BidResult result) {
            super.onPostExecute(result);
            // dialog is the activity field set in onPreExecute.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null reply from a failed request only dismisses the dialog. Each of the three
            // handled codes shows the server's message, and only the first also closes the screen;
            // any other code shows nothing.
            if (result != null) {
                if (result.result.equals("17001")) {
                    Utils.toast(mContext, result.message);
                    finish();
                } else if (result.result.equals("17000")) {
                    Utils.toast(mContext, result.message);
                } else if (result.result.equals("17002")) {
                    Utils.toast(mContext, result.message);
                }
            }

        }


    }
}
