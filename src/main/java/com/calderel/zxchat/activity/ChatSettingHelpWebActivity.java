/*
 * Shows a web page from the "chatCommonUrl" extra under the title from "chatTitle", with
 * JavaScript, DOM storage and zoom enabled. onCreate reads the extras, binds views, configures the
 * WebView and then loads the URL; setWebView and callWebView depend on the views and urlString set
 * before them. Page script can close the screen through an object named "settinghelp", and the
 * back key steps back through WebView history before finishing.
 */
package com.calderel.zxchat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.chat.comment.R;

/**
 * 聊天中的网页
 */
public class ChatSettingHelpWebActivity extends BaseActivity {

    public String urlString;
    public WebView commonWebView;
    public String title;
    public LinearLayout ll_back;
    public TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxchat_webview_settinghelp);
        initData();
        initView();
        setWebView();
        callWebView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    private void setWebView() {
        WebSettings ws = commonWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setSaveFormData(true);
        ws.setSavePassword(false);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setSupportZoom(true);

        ws.setSupportMultipleWindows(false);

        // 缩放控件
        ws.setBuiltInZoomControls(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setBlockNetworkImage(false);
        ws.setDisplayZoomControls(false);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ChatWebViewClient mWebClient = new ChatWebViewClient();
        commonWebView.setWebViewClient(mWebClient);
        commonWebView.setWebChromeClient(new WebChromeClient());
        // Exposes AndroidJsInterface to page script as "settinghelp"; only @JavascriptInterface
        // methods such as close can be called.
        commonWebView.addJavascriptInterface(new AndroidJsInterface(), "settinghelp");
    }

    // 处理超链接
    private class ChatWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load http and https links itself; any other scheme
            // returns true, so the WebView does not load it.
            return !(url.startsWith("http:") || url.startsWith("https:"));
        }


    }

    // 加载链接
    private void callWebView() {
        Log.i("mylog", "callWebView");
        String httpUrl;
        if (!urlString.startsWith("http")) {
            if ((urlString.startsWith("www.") && urlString.endsWith(".com")) || urlString.endsWith(".com") || urlString.contains(".com/")) {
                httpUrl = "http://" + urlString;
            } else {
                httpUrl = "http://www" + urlString;
            }
        } else if (!(urlString.endsWith(".com") || urlString.contains(".com/"))) {
            httpUrl = urlString;
        } else {
            httpUrl = urlString;
        }
        commonWebView.loadUrl(httpUrl);
    }

    // 接受intent的传值
    private void initData() {
        Intent intent = getIntent();
        urlString = intent.getStringExtra("chatCommonUrl");
        title = intent.getStringExtra("chatTitle");
    }

    // 初始化本地控件
    private void initView() {
        commonWebView = (WebView) findViewById(R.id.wv_chat_common);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_back.setOnClickListener(this);
        tv_title.setText(title);
    }


    // 获取Webview返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; on the first page it finishes, and the event
        // still goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commonWebView.canGoBack()) {
                commonWebView.goBack();// 执行后退
                return true;
            } else
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Reloads the current page each time the screen pauses.
        if (commonWebView != null)
            commonWebView.reload();
        super.onPause();
    }

    /**
     * Object bound to page script; close finishes the activity.
     */
    public class AndroidJsInterface {
        @JavascriptInterface
        public void close() {
            finish();
        }
    }

}
