package com.zenbevio.secure.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.util.JsonUtils;

import java.util.Date;

public class PayIntro extends BaseActivity
{
  private Button backButton;
  private WebView webView;
  private AlertDialog progressDialog;
  private final Handler handler = new Handler();

  final void goBackOrFinish() {
    if (this.webView.canGoBack())
      this.webView.goBack();
    else {
      setResult(-1, new Intent());
      finish();

      overridePendingTransition(R.anim.qz_comm_stack_pop, R.anim.qz_comm_slide_out_to_right);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ll_stand_webview);
    this.backButton = ((Button)findViewById(R.id.ll_stand_back_btn));
    this.webView = ((WebView)findViewById(R.id.webview));

    WebSettings settings = this.webView.getSettings();
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setJavaScriptEnabled(true);

    String sdkServer = "https://paysdk.example";
    String loadUrl = sdkServer + "/STATIC/paysdk/sdk/about.html" + "?token=" + getToken() + "&oid_userno=" + JsonUtils.getString(getUserInfo(), "oid_userno") + "&t=" + new Date();

    this.webView.loadUrl(loadUrl);
    this.progressDialog = new AlertDialog.Builder(this).create();

    this.webView.setWebViewClient(new PayIntroWebViewClient(this));
    this.webView.setWebChromeClient(new PayIntroChromeClient(this));

    this.backButton.setOnClickListener(new PayIntroBackListener(this));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean res = false;
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      goBackOrFinish();
    } else {
      res = super.onKeyDown(keyCode, event);
    }
    return res;
  }
}
