/*
 * Drives a phone-number sign-up screen that ends either in a new account registration or in a
 * verification-code login. On creation it shows a bottom sheet with the service agreement, which
 * the user must accept or leave. Tapping the code button checks the number and runs
 * QueryPidAndBidTask, which sorts the number into isPassportId and isBId from the server reply.
 * From that it either requests a registration code or asks, through a dialog, whether to close the
 * page or switch to login mode. The shared registerOrLogin flag set on that path decides whether
 * submit runs RegisterTask or LoginAsynTask, while a Timer and timeHandler drive the 60-second
 * resend countdown.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.RegisterEntity;
import com.solvivo.agentcloud.entity.RegisterVerificationCodeEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.GetPidAndBidRoot;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyWebView;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener so registerListener can route the buttons and the eye icon through
 * one onClick switch.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText cellPhoneNumber, verificationCode, userNameNew, passWordNew;
    private TextView getVerificationCode;
    private RelativeLayout rlBack;
    private ImageView iv_eyeImg;
    private Button registered;
    private TextView help;
    private RelativeLayout rl_choose;
    private TextView tv_must1, tv_must2, tv_must3, tv_must4, tvFangProtocol;
    private Dialog mProcessDialog;
    /**
     * Created afresh on each successful code request; the countdown handler cancels it once time
     * drops below zero.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the resend countdown; reset to 60 before each new timer and decremented on
     * the Timer thread.
     */
    private int time = 60;
    private TextView tv_agree, tv_disagree;
    /**
     * Both flags are written only by QueryPidAndBidTask, which reads them right afterwards to pick
     * the next step.
     */
    private int isPassportId = -1;// -1：未查询  0：未注册通行证账户  1：已注册通行证账户
    private int isBId = 0;//0：未注册经纪云账号  1：已注册经纪云账号
    /**
     * "0" makes submit register a new account and "1" makes it log in with the code; it also picks
     * the code type requested. Only QueryPidAndBidTask and the confirm button of
     * showRegisterDialog(String,int) change it.
     */
    private String registerOrLogin = "0";
    /**
     * True when a matching customer entry has customerType "1"; passed on to
     * ChooseIdentityActivity after login.
     */
    private boolean isCustomerType = false;
    /**
     * Content of the agreement dialog, inflated in initView before wapDialog needs it.
     */
    private View view = null;
    private MyWebView webView;


    /**
     * Runs on the main thread, so ticks from the background Timer thread reach the views through
     * it. Message 1 is a countdown tick and message 2 a failed code request.
     */
    private Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With time starting at 60 and the timer firing at once, the first tick shows
                    // 59. Tick 60 shows 0, and tick 61 makes time -1 and ends the countdown, about
                    // 60 seconds after the request.
                    if (time >= 0) {
                        getVerificationCode.setText(time + "秒后重新获取");
                        getVerificationCode.setClickable(false);
                    } else {
                        timer.cancel();
                        getVerificationCode.setText("获取验证码");
                        getVerificationCode.setClickable(true);
                    }
                    break;
                case 2:
                    Utils.toast(mContext, "获取验证码失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.registeractivity_layout);
        // initView must run before registerListener, which attaches listeners to the views it
        // looks up.
        initView();
        registerListener();
        Analytics.showPageView("经纪云-" + UtilsLog.version
                + "-A-经纪云注册页");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        cellPhoneNumber = (EditText) findViewById(R.id.cellPhoneNumber);
        verificationCode = (EditText) findViewById(R.id.verificationCode);
        userNameNew = (EditText) findViewById(R.id.user_name_new);
        passWordNew = (EditText) findViewById(R.id.pass_word_new);

        getVerificationCode = (TextView) findViewById(R.id.getVerificationCode);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back_img);
        rl_choose = (RelativeLayout) findViewById(R.id.rl_choose);
        rl_choose.setVisibility(View.VISIBLE);
        iv_eyeImg = (ImageView) findViewById(R.id.iv_eyeImg);
        help = (TextView) findViewById(R.id.help);
        registered = (Button) findViewById(R.id.registered);
        tv_must1 = (TextView) findViewById(R.id.tv_must1);
        tv_must2 = (TextView) findViewById(R.id.tv_must2);
        tv_must3 = (TextView) findViewById(R.id.tv_must3);
        tv_must4 = (TextView) findViewById(R.id.tv_must4);
        // Inflated with no parent; the dialog built in wapDialog takes it through setView.
        view = LayoutInflater.from(mContext).inflate(R.layout.register_dialog_layout, null);
        tv_disagree = (TextView) view.findViewById(R.id.tv_disagree);
        tv_agree = (TextView) view.findViewById(R.id.tv_agree);
        tvFangProtocol = (TextView) view.findViewById(R.id.tv_fang_protocol);
        // LinkMovementMethod makes the ClickableSpans respond to taps, and highlight color 0
        // removes the tint on a pressed span.
        tvFangProtocol.setText(getClickableSpan());
        tvFangProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvFangProtocol.setHighlightColor(0);
        webView = (MyWebView) view.findViewById(R.id.webview);

        settingWebView();
        // Shows the agreement sheet right away, each time the screen is created.
        wapDialog();
    }

    /**
     * Agreement sheet: not cancelable, so back or outside taps cannot dismiss it. Agreeing only
     * closes it, and declining finishes the activity.
     */
    private void wapDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.register_dialog);
        final AlertDialog myDialog = builder.create();
        Window window = myDialog.getWindow();
        myDialog.setView(view);
        myDialog.setCancelable(false);
        // The window attributes are changed after show(), once the dialog's window has its
        // content.
        myDialog.show();

        window.setGravity(Gravity.BOTTOM);
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // Display.getWidth is the full screen width in pixels, so the sheet spans edge to edge at
        // the bottom.
        p.width = d.getWidth();    //宽度填充屏幕
        window.setAttributes(p);     //设置生效
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads the agreement page into the dialog's web view, choosing the test or live host from
     * UtilsLog.isCeshi, and exposes this activity to page scripts under the name android.
     */
    private void settingWebView() {
        String url = UtilsLog.isCeshi ? "http://test.agentsite.example/html/agreementreview.html" : "http://yun.agentsite.example/html/agreementreview.html";
        webView.loadUrl(url);
        webView.addJavascriptInterface(this, "android");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

    }


    private void registerListener() {
        getVerificationCode.setOnClickListener(this);// 获取验证码
        registered.setOnClickListener(this);//注册
        rlBack.setOnClickListener(this);//返回
        help.setOnClickListener(this);//帮助
        iv_eyeImg.setOnClickListener(this);
        // Only recolors the code button: 11 characters give the active color and any other length
        // gives the muted one. It neither enables nor disables the button, and onClick still
        // validates the number.
        cellPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 11) {
                    getVerificationCode.setTextColor(getResources()
                            .getColor(R.color.textidentity));
                } else {
                    getVerificationCode.setTextColor(getResources().getColor(
                            R.color.tvshowmsg));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then acts on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back_img:
                Analytics.trackEvent("经纪云-" + UtilsLog.version
                        + "-A-经纪云注册页", "点击", "回退");
                backDialog();
                break;
            case R.id.registered://注册按钮
                Analytics.trackEvent("经纪云-" + UtilsLog.version
                        + "-A-经纪云注册页", "点击", "注册");
                // Both number and code must be non-empty, and registerOrLogin then picks the task.
                // Username and password are not checked, matching the help dialog, which calls
                // them optional.
                if (!StringUtils.isNullOrEmpty(cellPhoneNumber.getText().toString()) && !StringUtils.isNullOrEmpty(verificationCode.getText().toString())) {
                    //请求注册任务
                    if ("0".equals(registerOrLogin)) {
                        new RegisterTask().execute();
                    } else if ("1".equals(registerOrLogin)) {
                        new LoginAsynTask().execute();
                    }
                } else if (StringUtils.isNullOrEmpty(cellPhoneNumber.getText().toString())) {
                    Utils.toast(RegisterActivity.this, getString(R.string.srsjh));
                } else if (StringUtils.isNullOrEmpty(verificationCode.getText().toString())) {
                    Utils.toast(RegisterActivity.this, getString(R.string.sryzm));
                }
                break;
            case R.id.help:
                Analytics.trackEvent("经纪云-" + UtilsLog.version
                        + "-A-经纪云注册页", "点击", "帮助");
                // The help dialog only explains the optional fields and changes no state.
                android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(
                                "用户名为选填项，如未填，系统将按照f+手机号的规则自动生成。密码为选填项，如未填，可在我的-设置-重置密码中设置。或者在账号密码登录时重置密码。")
                        .setNegativeButton("我知道了",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                dialog.show();
                break;
            case R.id.getVerificationCode: {
                // Disabled at once so repeated taps cannot start several queries. Each early exit
                // below re-enables it, and QueryPidAndBidTask re-enables it when it finishes.
                getVerificationCode.setEnabled(false);
                Analytics.trackEvent("经纪云-" + UtilsLog.version
                        + "-A-经纪云注册页", "点击", "获取验证码");
                if (StringUtils.isNullOrEmpty(cellPhoneNumber.getText()
                        .toString())) {
                    Utils.toast(RegisterActivity.this, getString(R.string.srsjh));
                    getVerificationCode.setEnabled(true);
                    break;
                }
                if (!StringUtils.validatePhoneNumber(cellPhoneNumber.getText()
                        .toString())) {
                    Utils.toast(RegisterActivity.this, getString(R.string.phoneNumError));
                    getVerificationCode.setEnabled(true);
                    break;
                }

                //先判断是否是通行证用户，是否存在bid
                new QueryPidAndBidTask().execute();
            }
            break;
            case R.id.iv_eyeImg:
                PasswordShowOnClick();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shows the confirm dialog, then still passes the key on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming finishes the activity; cancelling only closes the dialog.
     */
    private void backDialog() {
        new AlertDialog.Builder(mContext).setTitle("注册流程未完成，确定放弃？").setPositiveButton("确定", new DialogInterface.OnClickListener() {//"确定"按钮
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//"取消"按钮
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Builds the agreement sentence with three tappable titles, each opening BangBrowserActivity
     * on its own page with that page's title shown. Offsets are char indexes with exclusive ends.
     * The five-character prefix puts the first bracketed title at 5 to 14, the second at 14 to 25
     * and, after the one-character 和, the third at 26 to 33.
     */
    private SpannableString getClickableSpan() {
        // Chosen the same way as the web view page: the test host when UtilsLog.isCeshi is set.
        final String privacyUrl = UtilsLog.isCeshi ? "http://test.agentsite.example/html/jjyprivacy.html" : "http://yun.agentsite.example/html/jjyprivacy.html";
        //此处是需要显示的内容
        String str = "注册即同意《注册及服务协议》《安家网技术服务协议》和《隐私权政策》";
        SpannableString spInfo = new SpannableString(str);
        //开始对某一段文字操作
        spInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, BangBrowserActivity.class);
                intent.putExtra("wapUrl", "http://img.agentsite.example/esf/agentcloud/agreement/net_service1.html");//注册及服务协议
                intent.putExtra("isUseWapTitle", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //去除下划线
                ds.setUnderlineText(false);
            }
        }, 5, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //每段需要点击响应的文字都要设置各自的ClickableSpan对象
        spInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, BangBrowserActivity.class);
                intent.putExtra("wapUrl", "http://img.agentsite.example/esf/agentcloud/agreement/Product_service_open_platform1.html");//技术服务协议
                intent.putExtra("isUseWapTitle", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //去除下划线
                ds.setUnderlineText(false);
            }
        }, 15, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, BangBrowserActivity.class);
                intent.putExtra("wapUrl", privacyUrl);//隐私权政策
                intent.putExtra("isUseWapTitle", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //去除下划线
                ds.setUnderlineText(false);
            }
        }, 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the three titles the same blue; these ranges are set apart from the click ranges
        // above.
        spInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#0D72FF")), 5, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#0D72FF")), 14, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#0D72FF")), 26, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spInfo;
    }

    private boolean isPassWordShow = false;//默认不显示
    /**
     * Toggles the password field between plain and masked text and swaps the eye icon to match.
     * isPassWordShow holds the state after the toggle.
     */
    public void PasswordShowOnClick() {
        if (!isPassWordShow) {//显示
            // 设置EditText文本为可见的
            passWordNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_eyeImg.setImageResource(R.drawable.openimg);
        } else {
            // 设置EditText文本为隐藏的
            passWordNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_eyeImg.setImageResource(R.drawable.closeimg);
        }

        isPassWordShow = !isPassWordShow;
        passWordNew.postInvalidate();
        // 重新把光标设置到文本末尾，否则光标会跑到文本最前端
        CharSequence charSequence = passWordNew.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * Submits the registration. The field values are read in onPreExecute on the main thread,
     * because views must not be touched from doInBackground. It keeps its own progress dialog,
     * separate from the activity's mProcessDialog.
     */
    class RegisterTask extends AsyncTask<Void, Void, RegisterEntity> {
        private Dialog mProcessDialog;
        private String num, code, newname, newpassword;

        @Override
        protected void onPreExecute() {
            mProcessDialog = Utils.showProcessDialog(mContext,
                    "正在提交,请稍后...");
            // Closing the progress dialog cancels the task, so onPostExecute is skipped if the
            // user dismisses it before the reply arrives.
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
            num = cellPhoneNumber.getText().toString().trim();
            code = verificationCode.getText().toString().trim();
            newname = userNameNew.getText().toString().trim();
            newpassword = passWordNew.getText().toString().trim();
            super.onPreExecute();
        }

        @Override
        protected RegisterEntity doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            RegisterEntity bean = null;
            try {
                map.put("messagename", "jjy_registerNew");
                map.put("mobile", num);
                map.put("verificationCode", code);
                map.put("username", newname);
                // The password is DES-encoded with fixed key strings whether or not it is empty.
                // An exception here or in the request leaves bean null.
                String encodePwd = DES.encodeDES(newpassword, "DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");
                map.put("pwd", encodePwd);
                // Sends the map and parses the reply into RegisterEntity; messagename names the
                // server operation.
                bean = AgentApi.getBeanByPullXml(map, RegisterEntity.class);// 解析服务接口
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        protected void onPostExecute(RegisterEntity result) {
            super.onPostExecute(result);
            // The isShowing and isFinishing checks avoid dismissing a dialog that is already gone
            // or whose activity is closing.
            if (mProcessDialog != null && mProcessDialog.isShowing() && RegisterActivity.this != null && !RegisterActivity.this.isFinishing()) {
                mProcessDialog.dismiss();
            }
            if (result != null) {
                // Code 100 is success. Any other code shows the server's message, and a null
                // result from any exception shows a timeout toast.
                if ("100".equals(result.code)) {
                    if (!RegisterActivity.this.isFinishing()) {
                        // Calls the String overload, whose only button opens LoginNewActivity with
                        // the returned username.
                        showRegisterDialog("安家网账号注册成功，是否登录并激活经纪云账号", result.username);
                    }
                } else {
                    Utils.toast(mContext, result.message);
                }
            } else {
                Utils.toast(mContext, "网络连接超时，请稍后再试!");
            }
        }

    }

    /**
     * Requests an SMS code for the number. The single parameter is registerOrLogin: "0" maps to
     * operatetype 2 (registration) and "1" to operatetype 1 (login). Any other value sends no
     * operatetype.
     */
    class GetRegisterVerificationCodeTask extends AsyncTask<String, Void, RegisterVerificationCodeEntity> {

        private String number;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            number = cellPhoneNumber.getText().toString().trim();
        }

        @Override
        protected RegisterVerificationCodeEntity doInBackground(String... params) {
            RegisterVerificationCodeEntity bean = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "jjy_appSendMobilecode");
            map.put("mobilephone", number);
            if ("0".equals(params[0])) {
                map.put("operatetype", "2");//注册类型的验证码
            } else if ("1".equals(params[0])) {
                map.put("operatetype", "1");//登录类型的验证码
            }
            try {
                bean = AgentApi.getBeanByPullXml(map,
                        RegisterVerificationCodeEntity.class);// 解析服务接口
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        protected void onPostExecute(RegisterVerificationCodeEntity result) {
            super.onPostExecute(result);
            if (null == result) {
                // Null means the request threw; message 2 shows the failure toast through the
                // handler.
                timeHandler.sendEmptyMessage(2);
            } else if ("100".equals(result.result)) {
                // On result 100 the countdown starts: reset to 60, then tick every second,
                // starting now, on the Timer thread.
                time = 60;
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        time--;
                        timeHandler.sendEmptyMessage(1);
                    }
                };
                timer.schedule(timerTask, 0, 1000);
                Utils.toast(mContext, "验证码发送成功");
            } else {
                Utils.toast(mContext, result.message);
            }
        }
    }

    /**
     * Logs in with the phone number and the SMS code. It reuses the activity's mProcessDialog and
     * creates one only when none is showing.
     */
    private class LoginAsynTask extends AsyncTask<Void, Void, QueryResult2<UserInfo>> {
        String num, code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null || !mProcessDialog.isShowing()) {
                mProcessDialog = Utils.showProcessDialog(RegisterActivity.this, "正在提交,请稍后...");
                mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            }
            num = cellPhoneNumber.getText().toString().trim();
            code = verificationCode.getText().toString().trim();

        }

        @Override
        protected QueryResult2<UserInfo> doInBackground(Void... params) {
            QueryResult2<UserInfo> queryResult2 = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("messagename", "jjy_loginNew2");
                map.put("username", num);
                // The verification code goes in the pwd slot, DES-encoded the same way as the
                // registration password, and is sent with isMobileValid 1 and operatetype 1.
                String encodePwd = DES.encodeDES(code, "DES_KEY_PLACEHOLDER", "DES_KEY_PLACEHOLDER");
                map.put("pwd", encodePwd);
                map.put("isMobileValid", "1");
                map.put("jkversion", "1");
                map.put("operatetype", "1");
                // Parses the data list from the reply; the top-level passport fields stay on the
                // result object.
                queryResult2 = AgentApi.getQueryResult2ByPullXml(map, "data", UserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return queryResult2;
        }

        @Override
        protected void onPostExecute(QueryResult2<UserInfo> result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing() && !RegisterActivity.this.isFinishing()) {
                mProcessDialog.dismiss();
            }
            if (result != null) {
                List<UserInfo> userInfoList = new ArrayList<>();
                if ("100".equals(result.result)) { // 返回成功
                    // On success the top-level passport fields are copied onto the first user
                    // before the list goes to ChooseIdentityActivity, which learns the caller from
                    // the from extra.
                    userInfoList = result.getList();
                    if (userInfoList != null) {
                        Intent intent = new Intent(RegisterActivity.this, ChooseIdentityActivity.class);
                        userInfoList.get(0).sfut_cookie = result.sfut_cookie;
                        userInfoList.get(0).passportid = result.passortuserid;
                        userInfoList.get(0).username = result.passortusername;
                        userInfoList.get(0).passortavatar = result.passortavatar;
                        userInfoList.get(0).passortmobilephone = result.passortmobilephone;
                        userInfoList.get(0).passortregisterdate = result.passortregisterdate;
                        // Cast to Serializable to fit the Intent extra; this activity is not
                        // finished and stays underneath.
                        intent.putExtra("UserList", (Serializable) userInfoList);
                        intent.putExtra("from", "registerActivity");
                        intent.putExtra("isCustomerType", isCustomerType);
                        startActivity(intent);
                    }
                } else {
                    Utils.toast(RegisterActivity.this, result.message);
                }
            } else {
                Utils.toast(RegisterActivity.this, "网络请求失败");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Looks up the number's passport and customer ids. The reply is read as a string and parsed
     * with Gson into GetPidAndBidRoot, and any exception leaves the result null.
     */
    class QueryPidAndBidTask extends AsyncTask<Void, Void, GetPidAndBidRoot> {
        private String number;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            number = cellPhoneNumber.getText().toString().trim();
        }

        @Override
        protected GetPidAndBidRoot doInBackground(Void... params) {
            GetPidAndBidRoot bean = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "jjy_getPassportandCustomerIds");
            map.put("phone", number);
            try {
                String responseXml = AgentApi.getString(map);
                bean = new Gson().fromJson(responseXml, GetPidAndBidRoot.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        protected void onPostExecute(GetPidAndBidRoot result) {
            super.onPostExecute(result);
            // Only reply code "1" updates the flags. Otherwise the flags keep their earlier
            // values, and the only effect is re-enabling the button.
            if (null != result && "1".equals(result.code)) {
                if (null != result.data) {
                    if (!StringUtils.isNullOrEmpty(result.data.passportId)) {
                        isPassportId = 1;//已注册通行证账户
                    } else {
                        isPassportId = 0;//未注册通行证账户
                    }
                    // Reset before the scan so the result for an earlier number does not carry
                    // over.
                    isBId = 0;//未注册经纪云账号
                    isCustomerType = false;
                    // A customer counts as an existing account when any of its identity types has
                    // groupFlag ESF and its customerId is non-empty; isCustomerType turns true if
                    // that customer's type is "1". Example: two customers, the second with an ESF
                    // identity, an id and type 1, give isBId 1 and isCustomerType true.
                    if (result.data.customerTypeInfoVos != null && result.data.customerTypeInfoVos.size() > 0) {
                        for (int i = 0; i < result.data.customerTypeInfoVos.size(); i++) {
                            for (int j = 0; j < result.data.customerTypeInfoVos.get(i).identityTypeVos.size(); j++) {
                                if ("ESF".equals(result.data.customerTypeInfoVos.get(i).identityTypeVos.get(j).groupFlag) && !StringUtils.isNullOrEmpty(result.data.customerTypeInfoVos.get(i).customerId)) {
                                    isBId = 1;//已注册经纪云账号
                                    if ("1".equals(result.data.customerTypeInfoVos.get(i).customerType)) {
                                        isCustomerType = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A reply with no data block is treated as a number with neither account.
                    isPassportId = 0;//未注册通行证账户
                    isBId = 0;//未注册经纪云账号
                    isCustomerType = false;
                }

                // Three pairs act: 0/0 requests a registration code, 1/0 offers to leave the page
                // and 1/1 offers to switch to code login. The pair 0/1 matches no branch, so no
                // dialog shows and no code is requested.
                if (isPassportId != -1 && isBId != -1) {
                    if (isPassportId == 0 && isBId == 0) {
                        //未注册通行证账户，需要注册经纪云
                        registerOrLogin = "0";
                        // Registration mode is set before the request, so the next submit runs
                        // RegisterTask.
                        new GetRegisterVerificationCodeTask().execute(registerOrLogin);
                    } else if (isPassportId == 1 && isBId == 0) {
                        //已注册通行证账户，未注册经纪云账号
                        if (!RegisterActivity.this.isFinishing()) {
                            showRegisterDialog("该手机号已注册安家网账号，是否登录并激活经纪云账号", 1);
                        }
                    } else if (isPassportId == 1 && isBId == 1) {
                        //已注册通行证账户和经纪云账号，弹框询问是否改为验证码登录
                        if (!RegisterActivity.this.isFinishing()) {
                            showRegisterDialog("该手机号已注册经纪云账号，是否用该手机号注册新的经纪云账号？", 2);
                        }
                    }
                }
            }
            // Runs on every path, including failed or unmatched replies, restoring the button
            // disabled in onClick.
            getVerificationCode.setEnabled(true);
        }
    }

    private void registeredClickEnable(boolean enable) {
        registered.setEnabled(enable);
        registered.setClickable(enable);
    }

    private void verificationCodeClickEnable(boolean enable) {
        getVerificationCode.setEnabled(enable);
        getVerificationCode.setClickable(enable);
    }
    /**
     * 手机号已注册时的提示框
     * value:   1：确定后关闭注册页  2：确定后隐藏选择框并获取登录类型的验证码
     */
    private void showRegisterDialog(String msg, final int value) {

        // The dismiss-only button sits in the positive slot and the acting button in the negative
        // slot.
        new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(msg).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (value == 1) {
                    finish();
                } else if (value == 2) {
                    //隐藏选择框，改为验证码登录
                    rl_choose.setVisibility(View.GONE);
                    // Switching to login mode hides the choice area and requests a login code; the
                    // next submit runs LoginAsynTask.
                    registerOrLogin = "1";
                    new GetRegisterVerificationCodeTask().execute(registerOrLogin);//获取登录类型的验证码
                }
            }
        }).show();
    }

    /**
     * 注册成功提示，确定后跳转登录页
     */
    private void showRegisterDialog(String msg, final String value) {
        new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(msg).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Passes value as the username extra, then closes this screen so back does not
                // return to it.
                startActivity(new Intent(RegisterActivity.this, LoginNewActivity.class).putExtra("username", value));
                RegisterActivity.this.finish();
            }
        }).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Bounds come from the view's position in the window plus its size, compared with the
        // event's coordinates. Example: a field at left 40, top 200, 600 wide and 100 high keeps
        // the keyboard for x strictly between 40 and 640 and y strictly between 200 and 300. A tap
        // exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        // With no focused view, or a focus that is not an EditText, the keyboard is never hidden.
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // A null token means the view is not attached to a window, so there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
